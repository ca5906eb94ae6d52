package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.plugins.updater.xml.indexes.CmsisPackIndexFile;
import com.st.microxplorer.plugins.updater.xml.indexes.pindexes.Pdsc;
import com.st.microxplorer.plugins.updater.xml.indexes.vindexes.Pidx;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;

/**
 * Panel used to add new url or remove items in the user third parties table.
 * 
 */

public class UserTpManagerPanel extends JPanel
implements GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener {
	/**
	 * Logger istance
	 */
	final static Logger log = Logger.getLogger(UserTpManagerPanel.class.getName());
	/**
	 * Display on/off debug info
	 */
	private static final boolean COLOR_DEBUG = false;
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -3955943559496940495L;
	/**
	 * Table column definition
	 */
	private static final int TABCOLUMN_CHECKBOX = 0;
	private static final int TABCOLUMN_VENDOR = 1;
	private static final int TABCOLUMN_NAME = 2;
	private static final int TABCOLUMN_URL = 3;
	private static final int TABCOLUMN_WIDTH = 4;
	/**
	 * Table header definition
	 */
	private static final String TABHEADER_CHECKBOX = " ";
	private static final String TABHEADER_VENDOR = "<html><b><center>Vendor</center></b></html>";
	private static final String TABHEADER_NAME = "<html><b><center>Name</center></b></html>";
	private static final String TABHEADER_URL =  "<html><b>URL</b></html>";
	/**
	 * Parent dialog
	 */
	private JDialog parent;	
	/**
	 * Scrollable panel used to display user third parties 
	 */
	private STScrollPane updateTreeView;
	/**
	 * User third parties display table
	 */
	private JTable userTpTable;
	/**
	 * User third parties element list 
	 */
	private UserTpTabModel userTpTableModel;
	/**
	 * Background color to use for the selected row
	 */
	private Color selectedColor;
	/**
	 * List of Pdsc or Pidx elements view in the table
	 */
	private List<UserTpTableRow> userTpTableRowList;
	/**
	 * Signal to use when a new Pdsc/Pidx information is require  
	 */
	private PropertyChangeSupport addUserTpEntrySignal = null;
	/**
	 * Signal to use to return info to parent panel
	 */
	private PropertyChangeSupport callerSignal;
	/**
	 * User pack list
	 */
	private CmsisPackIndexFile userDefinedPackIndex;
	/**
	 * the directory used to store the user pack list
	 */
	private String thirdPartiesDbPathName;
	/**
	 * the row selected in the view
	 */
	private int selectedRow;
	/**
	 * true when the user as modified the list. 
	 */
	private boolean modified = false;
	
	/**
	 * Constructor 
	 * 
	 * @param parent the parent
	 */
	public UserTpManagerPanel(Object parent) {
		// Save parent
		this.parent = (JDialog) parent;
		// init variables
		userTpTableRowList = new ArrayList<>();
		userTpTableModel = new UserTpTabModel();
		// define row selection color
		selectedColor = STGraphicChart.LightBlueForGenericBoxes.getColor();
		// define the selected row
		selectedRow = -1;
		// define signal to the parent
		callerSignal = new PropertyChangeSupport(this);
		// Add listener
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
		// define the directory where Pack list is stored
		String homeDir = System.getProperty("user.home").replace("\\", "/");
		thirdPartiesDbPathName = homeDir + "/.stm32cubemx/thirdparties/db/";
		File file = new File(thirdPartiesDbPathName);
		if (!file.exists()) {
			file.mkdirs();
		}
		// define the fields
		defineWindowsFields();
	}

	/** 
	 * create the user's pack list and initialize the view 
	 */
	public void startCheckUserTp() {
		userDefinedPackIndex = new CmsisPackIndexFile();
		userDefinedPackIndex.readFile(thirdPartiesDbPathName + "userThirdParties.vidx", 65535);
		initTableView();
		modified = false;
	}

	/** 
	 * Save user's pack list when required 
	 * @return true when the operation succeed
	 */
	public boolean save() {
		boolean retStatus = true;
		if (modified) {
			// create the file
			CmsisPackIndexFile saveFile = new CmsisPackIndexFile();
			// set default values
			saveFile.setVendor("STM32CubeMX");
			saveFile.setUrl("file://");
			// add pdsc/pidx in the appropriate list
			for (UserTpTableRow userTpTableRow : userTpTableRowList) { 
				if (userTpTableRow.isPdsc()) {
					saveFile.addPdscEntry(userTpTableRow.getPdsc());
				} else if (userTpTableRow.isPidx()) {
					saveFile.addPidxEntry(userTpTableRow.getPidx());				
				}
			}
			retStatus = saveFile.createFile(thirdPartiesDbPathName + "userThirdParties.vidx", true);
		} else {
			log.debug("No pending modifications");
		}
		return retStatus;
	}

	/**
	 * @return true when a modification was done.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Deal with signal from children window
	 * 
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		switch (propertyName) {
		case "UserTp_Check": {
			// When check is required => forward to top
			callerSignal.firePropertyChange(event);
			break;
		}
		case "UserTp_Result": {
			// Result received => forward to the child
			if (addUserTpEntrySignal != null) {
				addUserTpEntrySignal.firePropertyChange(event);
			}
			break;
		}
		}
	}

	/**
	 * Defines window's fields with appropriate layout
	 */
	private void defineWindowsFields() {
		setLayout(new BorderLayout());
		// Create table view
		userTpTable = new JTable(userTpTableModel);
		userTpTable.setShowGrid(false);
		userTpTable.setIntercellSpacing(new Dimension(0, 0));
		userTpTable.setShowVerticalLines(false);
		userTpTable.setRowSelectionAllowed(true);
		userTpTable.setRowHeight(Field_HeightCte*2);
		userTpTable.getTableHeader().setResizingAllowed(false);
		userTpTable.getTableHeader().setReorderingAllowed(false);
		userTpTable.getTableHeader().setEnabled(false);
		for(int iCount = 0; iCount < TABCOLUMN_CHECKBOX+TABCOLUMN_WIDTH; iCount++) {
			userTpTable.getColumnModel().getColumn(iCount).setCellRenderer(new UserTPCellRenderer());
		}
		userTpTable.getColumnModel().getColumn(TABCOLUMN_CHECKBOX).setCellRenderer(new CheckBoxCellRenderer());
		userTpTable.getColumnModel().getColumn(TABCOLUMN_CHECKBOX).setCellEditor(new CheckBoxCellEditor());

		TableCellRenderer rendererFromHeader = userTpTable.getTableHeader().getDefaultRenderer();
		JLabel headerLabel = (JLabel) rendererFromHeader;
		headerLabel.setHorizontalAlignment(JLabel.CENTER);

		int tableSize = (int) userTpTable.getPreferredScrollableViewportSize().getWidth();
		int colWidth = headerLabel.getFontMetrics(headerLabel.getFont()).stringWidth("WWWWWW");
		userTpTable.getColumnModel().getColumn(TABCOLUMN_CHECKBOX).setPreferredWidth(colWidth);
		userTpTable.getColumnModel().getColumn(TABCOLUMN_VENDOR).setPreferredWidth(tableSize*2);
		userTpTable.getColumnModel().getColumn(TABCOLUMN_NAME).setPreferredWidth(tableSize*2);
		userTpTable.getColumnModel().getColumn(TABCOLUMN_URL).setPreferredWidth(tableSize*6);
		// Create scroll panel
		updateTreeView = new STScrollPane(userTpTable);
		updateTreeView.setBorder(new EtchedBorder());
		add(updateTreeView, java.awt.BorderLayout.CENTER);
	}

	/** 
	 * initialize the table view with user's associated packs 
	 */
	private void initTableView() {
		// clear the table view
		userTpTableRowList.clear();
		// add all Pdsc
		for (Pdsc pdsc : userDefinedPackIndex.getPdscIndexList(false)) {
			UserTpTableRow userTpTableRow = new UserTpTableRow(pdsc);
			userTpTableRowList.add(userTpTableRow);
		}
		// add all Pidx
		for (Pidx pidx : userDefinedPackIndex.getPidxIndexList()) {
			UserTpTableRow userTpTableRow = new UserTpTableRow(pidx);
			userTpTableRowList.add(userTpTableRow);
		}
		// Update the table View
		updateTableView();
		// set the select pack signal
		callerSignal.firePropertyChange("UserTp_AtLeastOneModification", "", false);
	}

	/**
	 * Remove selected packs
	 */
	public void removeSelectedItems() {
		if (userTpTableModel.isAtLeastOneSelected()) {
			// remove selected items from the tab
			userTpTableRowList.clear();
			// add all Pidx marked as no selected
			for (Pidx pidx : userTpTableModel.getUnSelectedPidxList()) {
				UserTpTableRow userTpTableRow = new UserTpTableRow(pidx);
				userTpTableRowList.add(userTpTableRow);
			}
			// add all Pdsc marked as no selected
			for (Pdsc pdsc : userTpTableModel.getUnSelectedPdscList()) {
				UserTpTableRow userTpTableRow = new UserTpTableRow(pdsc);
				userTpTableRowList.add(userTpTableRow);
			}
			// there is at least one change
			callerSignal.firePropertyChange("UserTp_AtLeastOneModification", "", true);
			// set modified to true
			modified = true;
			// Update the table View
			updateTableView();
		}
	}

	/**
	 * refresh the table view
	 */
	private void updateTableView() {
		// reset edition
		if (userTpTable.getCellEditor() != null) {
			userTpTable.getCellEditor().cancelCellEditing();
		}
		userTpTableModel.addAll(userTpTableRowList);
		// set no row selected
		selectedRow = -1;
		// set whether at least one remove can be done
		callerSignal.firePropertyChange("UserTp_AtLeastOneRemoveSelected", "", userTpTableModel.isAtLeastOneSelected());
	}
	
	/**
	 * @return the row color
	 */
	private Color getRowColor(int row) {
		Color color = STGraphicChart.VeryLightGray.getColor();

		if (row < userTpTableRowList.size()) {
			if ((selectedRow != -1) && (row == selectedRow)) {
				color = selectedColor;
			} else {
				color = getBackground();
			}
		}
		return color;
	}
	
	/**
	 * Return whether the specified row is already in the table.
	 * 
	 * @param userTpTableRow the row to be checked
	 * 
	 * @return true when the row is already present, false otherwise
	 */
	private boolean isPresent(UserTpTableRow userTpTableRow) {
		boolean isPresent = false;
		int index = 0;
		int size = userTpTableRowList.size();
		UserTpTableRow loopTpTableRow;
		while ((index < size) && (!isPresent)) {
			loopTpTableRow = userTpTableRowList.get(index++);
			isPresent = userTpTableRow.isSame(loopTpTableRow);
		}
		return isPresent;
	}

	/**
	 * add a new url to the list
	 */
	public void addNewTpEntry() {
		// create a new reference table row (set to null)
		UserTpTableRow userTpTableRow = null;
		// Create dialog
		AddUserTpEntryDialog addUserTpEntryDialog = new AddUserTpEntryDialog(parent);
		// define signal toward pack info dialog
		addUserTpEntrySignal = new PropertyChangeSupport(this);
		addUserTpEntrySignal.addPropertyChangeListener(addUserTpEntryDialog);
		// Open the dialog
		addUserTpEntryDialog.setVisible(true);
		// id of no more used
		addUserTpEntrySignal = null;
		// get the result
		int newUrlType = addUserTpEntryDialog.getUrlType();
		switch (newUrlType) {
		case 1: {
			// Create a table row with the new value
			Pidx pidx = new Pidx(addUserTpEntryDialog.getUrlValue());
			userTpTableRow = new UserTpTableRow(pidx);
			break;
		}
		case 2: {
			// Create the new Pack Repository
			Pdsc pdsc = new Pdsc(addUserTpEntryDialog.getUrlValue());
			// create the table row
			userTpTableRow = new UserTpTableRow(pdsc);
			break;
		}
		}
		// update the table only if a modification was done
		if ((userTpTableRow != null) && (!isPresent(userTpTableRow))) {
			userTpTableRowList.add(userTpTableRow);
			// store that a modification was done
			callerSignal.firePropertyChange("UserTp_AtLeastOneModification", "", true);
			// set modified to true
			modified = true;
			// update the table view
			updateTableView();
		}
	}	
	
	/*-
	 **********************************************************************************************
	 * Class/Interface used to define items displayed in the view
	 **********************************************************************************************
	 */
	private class UserTpTableRow {
		/** Element vendor */
		private String vendor;
		/** Element url */
		private String url;
		/** Element name */
		private String name;
		/** Associated Pdsc information (name, vendor and url). Precedence field over PIDX. */
		private Pdsc pdsc;
		/** Associated Pidx information (vendor and url, name empty). */
		private Pidx pidx;
		/** define whether item is checked */
		private boolean selected;

		/**
		 * Constructor
		 * 
		 * @param pidx
		 *            the PIDX information. Mandatory field.
		 */
		private UserTpTableRow(Pidx pidx) {
			vendor = pidx.getVendor();
			url = pidx.getFullUrl();
			name = new String("");
			pdsc = null;
			selected = false;
			this.pidx = pidx;
		}

		/**
		 * Constructor
		 * 
		 * @param pdsc
		 *            the PDSC information. Mandatory field.
		 */
		private UserTpTableRow(Pdsc pdsc) {
			vendor = pdsc.getVendor();
			name = pdsc.getName();
			url = pdsc.getFullUrl();
			pidx = null;
			selected = false;
			this.pdsc = pdsc;
		}

		/**
		 * @return the selected
		 */
		public boolean isSelected() {
			return selected;
		}

		/**
		 * @param selected
		 *            the selected to set
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * @return the pdsc
		 */
		public Pdsc getPdsc() {
			return pdsc;
		}

		/**
		 * @return the pidx
		 */
		public Pidx getPidx() {
			return pidx;
		}

		/**
		 * @return true when the row holds a Pidx element
		 */
		public boolean isPidx() {
			return pidx != null;
		}

		/**
		 * @return true when the row holds a Pdsc element
		 */
		public boolean isPdsc() {
			return pdsc != null;
		}

		/**
		 * Return the content of the Cell
		 * 
		 * @param rowIndex
		 * @param columnIndex
		 * 
		 * @return the string associated to the cell
		 * 
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj;
			switch (columnIndex) {
			case TABCOLUMN_CHECKBOX: {
				obj = (Object) this;
				break;
			}
			case TABCOLUMN_VENDOR: {
				obj = (Object) vendor;
				break;
			}
			case TABCOLUMN_NAME: {
				obj = (Object) name;
				break;
			}
			case TABCOLUMN_URL: {
				obj = (Object) url;
				break;
			}
			default:
				obj = (Object) (new String(""));
				break;
			}
			return obj;
		}

		/**
		 * Used to compare element
		 * 
		 * @param userTpTableRow
		 * 
		 * @return true when element are equivalent
		 */
		public boolean isSame(UserTpTableRow userTpTableRow) {
			boolean same = false;
			if (isPdsc() && userTpTableRow.isPdsc()) {
				// compare vendor/name
				if (vendor.equals(userTpTableRow.vendor) && name.equals(userTpTableRow.name) ) {
					same = true;
				}
			} else if (isPidx() && userTpTableRow.isPidx()) {
				if (vendor.equals(userTpTableRow.vendor)) {
					same = true;
				}
			}
			return same;
		}
	}	
	
	/*-
	 **********************************************************************************************
	 * Class/Interface used to define Model table view
	 **********************************************************************************************
	 */
	private class UserTpTabModel extends AbstractTableModel {
		private static final long serialVersionUID = 3617551654209020559L;

		/** rows displayed in the table */
		private List<UserTpTableRow> userTpModelRowList;
		/** column names */
		private String[] columnNames = { TABHEADER_CHECKBOX, TABHEADER_VENDOR, TABHEADER_NAME, TABHEADER_URL };

		/**
		 * Default constructor
		 */
		private UserTpTabModel() {

			userTpModelRowList = new ArrayList<>();
		}

		/**
		 * Return the number of row in the table  
		 * 
		 * @return the number of item to display
		 * 
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		@Override
		public int getRowCount() {
			return userTpModelRowList.size();
		}

		/**
		 * Return the number of columns in the table  
		 * 
		 * @return the number of column to display
		 * 
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount() {
			return TABCOLUMN_WIDTH;
		}

		/**
		 * Return the column name
		 * 
		 * @param columnIndex 
		 * 
		 * @return the column nane
		 * 
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj = null;
			if (rowIndex < userTpModelRowList.size()) {
				obj = userTpModelRowList.get(rowIndex).getValueAt(rowIndex, columnIndex);
			}
			return obj;
		}

		/**
		 * Initialize the table content with the specified list
		 * @param userTpTableRowList
		 */
		public void addAll(List<UserTpTableRow> userTpTableRowList) {
			userTpModelRowList.clear();
			userTpModelRowList.addAll(userTpTableRowList);
			fireTableRowsInserted(0, userTpModelRowList.size() - 1);
		}

		/**
		 * @return the list of selected Pdsc elements
		 */
		public List<Pdsc> getSelectedPdscList() {
			return getPdscList(true);
		}

		/**
		 * @return the list of no selected Pdsc elements
		 */
		public List<Pdsc> getUnSelectedPdscList() {
			return getPdscList(false);
		}

		/**
		 * @param selected true for selected elements, false for no selected elements 
		 * 
		 * @return the list of Pdsc elements based on the selected condition
		 */
		private List<Pdsc> getPdscList(boolean selected) {
			List<Pdsc> pdscList = new ArrayList<>();
			for (UserTpTableRow userTpTabRow : userTpModelRowList) {
				if ((userTpTabRow.isSelected() == selected) && userTpTabRow.isPdsc()) {
					pdscList.add(userTpTabRow.getPdsc());
				}
			}
			return pdscList;
		}

		/**
		 * @return the list of selected Pidx elements
		 */
		public List<Pidx> getSelectedPidxList() {
			return getPidxList(true);
		}

		/**
		 * @return the list of no selected Pidx elements
		 */
		public List<Pidx> getUnSelectedPidxList() {
			return getPidxList(false);
		}

		/**
		 * @param selected true for selected elements, false for no selected elements 
		 * 
		 * @return the list of Pidx elements based on the selected condition
		 */
		private List<Pidx> getPidxList(boolean selected) {
			List<Pidx> pidxList = new ArrayList<>();
			for (UserTpTableRow userTpTabRow : userTpModelRowList) {
				if ((userTpTabRow.isSelected() == selected) && userTpTabRow.isPidx()) {
					pidxList.add(userTpTabRow.getPidx());
				}
			}
			return pidxList;
		}

		/**
		 * @return true when at least one element is selected 
		 */
		public boolean isAtLeastOneSelected() {
			boolean found = false;
			int index = 0;
			while ((!found) && (index < userTpModelRowList.size())) {
				found = userTpModelRowList.get(index++).isSelected();
			}
			return found;
		}

		/*
		 * Only the check box column is editable; also records the row as selected.
		 * 
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean retStatus = false;
			if (rowIndex < userTpModelRowList.size()) {
				if (columnIndex == TABCOLUMN_CHECKBOX) {
					retStatus = true;
				}
				selectedRow = rowIndex;
			}
			return retStatus;
		}

		/**
		 * @param value 
		 * @param rowIndex
		 * @param columnIndex
		 * 
		 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
		 */
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (value != null) {
				if ((rowIndex < userTpModelRowList.size()) && (columnIndex == TABCOLUMN_CHECKBOX)) {
					userTpModelRowList.get(rowIndex).setSelected((boolean) value);
				}
			}
		}
	}

	/*-
	 **********************************************************************************************
	 * Class/Interface used to define component used in the table view
	 **********************************************************************************************
	 */
	// CheckBox cell editor for user's third parties files to delete.
	private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private static final long serialVersionUID = 1L;
		// the associated check box 
		private JCheckBox checkBox;
		// the current row
		private int cellRow = 0;

		// Constructor
		private CheckBoxCellEditor() {
			// Create the check box
			checkBox = new JCheckBox();
			// define the check box look
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.setBorder(BorderFactory.createEmptyBorder());
			checkBox.setOpaque(true);
			// set the command to be associated with the tab tree check box
			checkBox.setActionCommand("CheckBoxCell");
			// define action listener
			checkBox.addActionListener(this);
		}

		// method used to get cell value
		@Override
		public Component getTableCellEditorComponent(JTable table,  Object value, boolean selected,  int row,  int column) {
			// save the row
			cellRow = row;
			// define the color of the checkBox
			checkBox.setBackground(getRowColor(cellRow));
			if (value instanceof UserTpTableRow) {
				// Set the value
				checkBox.setSelected(((UserTpTableRow) value).isSelected());
			}
			return checkBox;
		}

		// method used to get the value of a cell
		@Override
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}

		// callback on the check box change state
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Check action Name
			if(actionEvent.getActionCommand().equals("CheckBoxCell")){
				// set the check box value to the table row
				userTpTableModel.setValueAt(checkBox.isSelected(), cellRow, TABCOLUMN_CHECKBOX);
				callerSignal.firePropertyChange("UserTp_AtLeastOneRemoveSelected", "", userTpTableModel.isAtLeastOneSelected());
			}
		}
	}

	// Cell Renderer for editable table (displays a check box in the cell)
	private class CheckBoxCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 6069375721938273252L;
		private JCheckBox checkBox;
		private JLabel noCheckBox;
		private CheckBoxCellRenderer() {
			// Create the check box
			checkBox = new JCheckBox();
			// define the check box look
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.setBorder(BorderFactory.createEmptyBorder());
			checkBox.setOpaque(true);
			checkBox.setSelected(false);
			// Create the no check box
			noCheckBox = new JLabel();
			noCheckBox.setOpaque(true);
		}
		@Override
		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			if (obj instanceof UserTpTableRow) {
				// Get information
				UserTpTableRow clNewTabRow = (UserTpTableRow) obj;
				// set the color
				checkBox.setBackground(getRowColor(row));
				checkBox.setSelected(clNewTabRow.isSelected());
				return checkBox;
			} else {
				noCheckBox.setBackground(getRowColor(row));
				return noCheckBox;
			}
		}
	}

	// Renderer for the Cube MX user's third parties table view
	private class UserTPCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		@Override
		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			setBackground(getRowColor(row));
			if (obj instanceof String) {
				setText((String) obj);
			}
			return this;
		}
	}

	/**
	 *===============================================================================================
	 * Class: AddUserTpEntryDialog
	 * This dialog is used to add a new url (Pdsc or Pidx) to the update list.
	 *===============================================================================================
	 */
	private class AddUserTpEntryDialog extends JDialog implements ActionListener, PropertyChangeListener {
		/**
		 * Serial Version ID 
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Display on/off debug info
		 */
		@SuppressWarnings("unused")
		private static final boolean COLOR_DEBUG = false;
		/** Minimum width of dialog */
		private static final int MINIMUM_WIDTH = 460;
		/** Minimum height of dialog */
		private static final int MINIMUM_HEIGHT = 190;

		// Field within the window
		/** Url label associated to the url text field */
		private JLabel urlLabel;
		/** text field to add the url */
		private JTextField urlTextField;
		/** Button to add the url to the list */
		private JButton okButton;
		/** Cancel button to cancel adding the pack */
		private JButton cancelButton;
		/** Check button */
		private JButton checkButton;
		/** Check ok label */
		private JLabel checkOkLabelIcon;
		/** Check fail label */
		private JLabel checkFailLabelIcon;
		/** Signal to return info to the caller */
		private PropertyChangeSupport callerSignal;

		/** the checked url */
		private String urlValue = "";
		/** the checked url type: 0 invalid, 1 pidx, 2 pdsc */
		private int urlType = 0;

		/**
		 * Builds the Dialog pane
		 * 
		 * @param parent
		 *            referenced parent.
		 */
		public AddUserTpEntryDialog(JDialog parent) {
			// building modal dialog
			super(parent, "Add new Url", true);
			// Build signal to top
			callerSignal = new PropertyChangeSupport(this);
			callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
			// set default close operation
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			// closing the window invalidates the url, as Cancel does
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent event) {
					urlType = 0;
				}
			});
			// place the dialog relative to the parent
			setLocationRelativeTo(parent);
			setMinimumSize(new Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));
			// Launch GUI
			defineWindowsFields();
			okButton.setEnabled(false);
			checkOkLabelIcon.setVisible(false);
			checkFailLabelIcon.setVisible(false);
			pack();
		}

		/*-
		 **********************************************************************************************
		 * The call back method
		 **********************************************************************************************
		 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			String errMessage = "";
			switch (event.getPropertyName()){
			// When result URL is ready 
			case "UserTp_Result": {
				if (event.getNewValue()instanceof Integer) {
					// set cursor to normal
					SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));  
					// Retrieve the check status
					int retValue = (int) event.getNewValue();
					switch (retValue) {
					case 2: 
					case 1: {
						// enable OK button
						okButton.setEnabled(true);
						urlValue = urlTextField.getText();
						// update icon and status
						checkOkLabelIcon.setVisible(true);
						checkFailLabelIcon.setVisible(false);
						urlType = retValue;
						break;
					}

					case 0: {
						// Get potential exceptions 
						if (event.getOldValue() instanceof String) {
							errMessage = (String)event.getOldValue();
						}
						// exception is empty==> set default message
						if (errMessage.isEmpty()) {
							errMessage = "The specified URL is invalid.";
						}
						checkFailLabelIcon.setVisible(true);
						JOptionPane.showMessageDialog(this, errMessage);
						break;
					}	

					case 3: {
						// Get potential exceptions 
						if (event.getOldValue() instanceof String) {
							errMessage = (String)event.getOldValue();
						}
						// exception is empty==> set default message
						if (errMessage.isEmpty()) {
							errMessage = "The specified Pdsc has an unsupported schema.";
						}
						checkFailLabelIcon.setVisible(true);
						JOptionPane.showMessageDialog(this, errMessage);
						break;
					}
					}
				}
				break;
			}
			}
		}

		public int getUrlType() {
			return urlType;
		}

		public String getUrlValue() {
			return urlValue;
		}

		/**
		 * Handles the events of pressing the buttons
		 * 
		 * @param actionEvent
		 *            action event of pressing a button
		 */
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Retrieve the action name
			String actionName = actionEvent.getActionCommand();
			switch (actionName) {
			// When OK is pressed just close the pane
			case "OK": {
				// do nothing
				setVisible(false);
				break;
			}
			// When cancel is pressed, invalidate the url and close the pane
			case "Cancel": {
				// set type to invalid
				urlType = 0;
				// close the window
				setVisible(false);
				break;
			}
			// check the new url
			case "Check": {
				// set url type to invalid
				urlType = 0;
				// get the URL
				urlValue = urlTextField.getText();
				// check whether it is empty
				if (!urlValue.isEmpty()) {
					// disable okButton and check Button
					okButton.setEnabled(false);
					checkButton.setEnabled(false);
					// Reset icon
					checkOkLabelIcon.setVisible(false);
					checkFailLabelIcon.setVisible(false);
					// set cursor to blocked
					SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  
					// send signal to parent
					callerSignal.firePropertyChange("UserTp_Check", "", urlValue);
				}
				break;
			}
			}
		}

		/**
		 * Builds the dialog content: the url panel and the button bar.
		 * 
		 */
		private void defineWindowsFields() {
			setLayout(new BorderLayout());
			// create fields within window
			add(createUrlPanel(), BorderLayout.NORTH);
			add(createButtonBarPanel(), BorderLayout.SOUTH);
		}

		/**
		 * Builds a panel holding the Check, OK and Cancel buttons
		 * 
		 * @return the desired panel
		 */
		private JPanel createButtonBarPanel() {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridConstraints = new GridBagConstraints();
			gridConstraints.gridy = 0;
			gridConstraints.gridx = 0;
			gridConstraints.insets = new Insets(5, 5, 5, 5);
			gridConstraints.anchor = GridBagConstraints.CENTER;
			gridConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridConstraints.weightx = 1;
			buttonPanel.add(Box.createHorizontalGlue(), gridConstraints);

			JPanel tmpPanel = new JPanel();
			tmpPanel.setLayout(new GridLayout(1, 3, 5, 5));
			checkButton = new JButton("Check");
			checkButton.setText("Check");
			checkButton.setActionCommand("Check");
			checkButton.addActionListener(this);
			tmpPanel.add(checkButton);
			// define OK button
			okButton = new JButton("OK");
			okButton.setText("OK");
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);
			tmpPanel.add(okButton);
			// define Cancel button
			cancelButton = new JButton("Cancel");
			cancelButton.setText("Cancel");
			cancelButton.setActionCommand("Cancel");
			cancelButton.addActionListener(this);
			tmpPanel.add(cancelButton);

			gridConstraints.gridx = 1;
			gridConstraints.fill = GridBagConstraints.NONE;
			gridConstraints.weightx = 0;
			buttonPanel.add(tmpPanel, gridConstraints);
			return buttonPanel;
		}

		/**
		 * Builds a panel with a label and a text field.
		 * 
		 */
		private JPanel createUrlPanel() {
			// Local constants
			final String LABEL_EXPLAIN = "<html>To add packs, please enter url to either one of the following:<br>" +
					"- A valid pdsc ( Ex: http://www.vendor.com/pack/Vendor.PackName.pdsc)<br>" +
					"- A valid pack index ( Ex: http://www.vendor.com/pack/Vendor.pidx)<br>" +
					"</html>";
			// define variables
			JPanel urlPanel = new JPanel();
			urlPanel.setLayout(new BoxLayout(urlPanel, BoxLayout.Y_AXIS));
			urlPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			urlPanel.setAlignmentX(LEFT_ALIGNMENT);	
			urlPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));

			// and a label explain how to add a pack
			JPanel tmpPanel = new JPanel();
			tmpPanel.setLayout(new GridBagLayout());
			tmpPanel.setAlignmentX(CENTER_ALIGNMENT);
			GridBagConstraints gridConstraints = new GridBagConstraints();
			gridConstraints.gridy = 0;
			gridConstraints.gridx = 0;
			gridConstraints.insets = new Insets(5, 5, 5, 5);
			gridConstraints.anchor = GridBagConstraints.CENTER;
			gridConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridConstraints.weightx = 0.5;
			tmpPanel.add(Box.createHorizontalGlue(), gridConstraints);
			// then the explanation label
			urlLabel = new JLabel(LABEL_EXPLAIN, null, JLabel.CENTER);
			urlLabel.setBorder(BorderFactory.createEtchedBorder());
			gridConstraints.gridx = 1;
			gridConstraints.fill = GridBagConstraints.NONE;
			gridConstraints.weightx = 0;
			tmpPanel.add(urlLabel, gridConstraints);
			// follow by a glue
			gridConstraints.gridx = 2;
			gridConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridConstraints.weightx = 0.5;
			tmpPanel.add(Box.createHorizontalGlue(), gridConstraints);
			// add the sub panel
			urlPanel.add(tmpPanel);

			// now add URL field
			tmpPanel = new JPanel();
			tmpPanel.setLayout(new GridBagLayout());
			tmpPanel.setAlignmentX(CENTER_ALIGNMENT);
			gridConstraints = new GridBagConstraints();
			gridConstraints.insets = new Insets(5, 5, 5, 5);
			gridConstraints.gridy = 0;
			gridConstraints.gridx = 0;
			gridConstraints.fill = GridBagConstraints.NONE;
			gridConstraints.weightx = 0;
			// Add a glue
			tmpPanel.add(Box.createHorizontalGlue(), gridConstraints);
			// define URL
			gridConstraints.gridx = 1;
			gridConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridConstraints.weightx = 1;
			urlTextField = new JTextField();
			urlTextField.setText("");
			urlTextField.setAlignmentX(LEFT_ALIGNMENT);
			tmpPanel.add(urlTextField, gridConstraints);
			// define popup menu and add it to the text field
			JPopupMenu copyPastePopup = new JPopupMenu();
			JMenuItem item = new JMenuItem(new DefaultEditorKit.CopyAction());
			item.setText("Copy");
			copyPastePopup.add(item);
			item = new JMenuItem(new DefaultEditorKit.PasteAction());
			item.setText("Paste");
			copyPastePopup.add(item);
			urlTextField.setComponentPopupMenu(copyPastePopup);
			// define Document listener on URL field  
			urlTextField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					updateButtons();
				}
				@Override
				public void removeUpdate(DocumentEvent e) {
					updateButtons();
				}
				@Override
				public void changedUpdate(DocumentEvent e) {
					updateButtons();
				}
				// update buttons status 
				private void updateButtons() {
					// disable OK but enable check
					okButton.setEnabled(false);
					checkButton.setEnabled(true);
					// hide icon ok/fail
					checkOkLabelIcon.setVisible(false);
					checkFailLabelIcon.setVisible(false);
					// invalid url type
					urlType = 0;
				}
			});
			// follow by a glue
			gridConstraints.gridx = 2;
			gridConstraints.fill = GridBagConstraints.NONE;
			gridConstraints.weightx = 0;
			tmpPanel.add(Box.createHorizontalGlue(), gridConstraints);
			// then the check status icons
			checkOkLabelIcon = new JLabel(new ImageIcon(IconsList.ConfigOK.getImage(STGuiConst.resizeInt(16.0))));
			checkFailLabelIcon = new JLabel(new ImageIcon(IconsList.ConfigIssue.getImage(STGuiConst.resizeInt(16.0))));
			gridConstraints.gridx = 3;
			gridConstraints.fill = GridBagConstraints.NONE;
			gridConstraints.weightx = 0;
			tmpPanel.add(checkOkLabelIcon, gridConstraints);
			tmpPanel.add(checkFailLabelIcon, gridConstraints);
			// follow by a glue
			gridConstraints.gridx = 4;
			gridConstraints.fill = GridBagConstraints.NONE;
			gridConstraints.weightx = 0;
			tmpPanel.add(Box.createHorizontalGlue(), gridConstraints);
			// add the sub panel
			urlPanel.add(tmpPanel);

			// End by a gap
			urlPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));
			return urlPanel;		
		}
	}
}
