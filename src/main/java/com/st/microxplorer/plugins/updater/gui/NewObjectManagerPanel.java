/*
 * Builds a Swing panel that lists installable software, firmware families and third-party packs as
 * a collapsible two-level table, lets the user tick rows for install or removal, and shows the
 * notes of the clicked row in a detail area below. startCheckObjectLibrary takes the installed and
 * available descriptions, rebuilds a flat row list through the SW, FW and TP builders, and hands
 * it to the table model on the event dispatch thread. Each NewLibTableRow links to its header row,
 * and a RowFilter on the sorter hides the items of collapsed headers. Clicks reach the model's
 * isCellEditable, which fills the detail cards, toggles row state and sends property change events
 * to the parent given to the constructor.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Note;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Logger;

/**
 * The propertyChange handler below is empty, so this panel only sends events; the parent given to
 * the constructor is the listener that receives them.
 */
public class NewObjectManagerPanel extends JPanel implements GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener {
	
	static final Logger log = Logger.getLogger(NewObjectManagerPanel.class.getName());
	
	// Debugging colors
	private static final boolean COLOR_DEBUG	= false;
	
	private static final long serialVersionUID = -3955943559496940495L;
	
	// Table
	private static final int TABCOLUMN_ICON				= 0;
	private static final int TABCOLUMN_DESCRIPTION		= 1;
	private static final int TABCOLUMN_ACTUAL_VALUE		= 2;
	private static final int TABCOLUMN_NEW_VALUE		= 3;
	/**
	 * Number of model columns, also the loop bound when renderers are installed; the "TP" view
	 * removes one of them from the view only, not from the model.
	 */
	private static final int TABCOLUMN_WIDTH = 4;
	/**
	 * Indentation levels index every icon array; the builders create headers at level 0 and items
	 * at level 1, and the title icon arrays hold only two entries, so a header row must stay at
	 * level 0 or 1.
	 */
	private static final int TABROW_LEVEL0 = 0;
	private static final int TABROW_LEVEL1 = 1;
	private static final int TABROW_LEVEL2 = 2;
	/**
	 * Return codes of NewLibTableRow.mouseManage: NONE ignores the click, UPDATE repaints the row
	 * and fires selection events, CHANGE_INDENT reapplies the visibility filter after a header is
	 * expanded or collapsed.
	 */
	private static final int ROW_ACTION_NONE = 0;
	private static final int ROW_ACTION_UPDATE = 1;
	private static final int ROW_ACTION_CHANGE_INDENT = 2;
	
	private static final String TABHEADER_EMPTY 				= "";
	private static final String TABHEADER_DESCRIPTION 			= "<html><b><center>" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "Description" + "</center></b></html>";
	private static final String TABHEADER_ACTUAL_VERSION		= "<html><b>" + "Installed Version" + "</b></html>";
	private static final String TABHEADER_NEW_VERSION 			= "<html><b>" + "Available Version" + "</b></html>";
	
	// Text areas
	private static final String TEXTAREA_VIEWTEXT = "TEXT";
	/**
	 * Card names used with cardsPanel: TEXT shows a plain note, HTML shows one note page, TABS
	 * shows separate patch and release note tabs.
	 */
	private static final String TEXTAREA_VIEWHTML = "HTML";
	private static final String TEXTAREA_VIEWTABS = "TABS";
	
	/**
	 * Pixel size written into the body style rule of each HTML note page.
	 */
	private static final int FONTSIZE = STGuiConst.resizeInt(10.0);
	private static final Dimension VIEWSIZE = new Dimension(STGuiConst.resizeInt(100.0), STGuiConst.resizeInt(60.0));
	/**
	 * When false, clicks on rows that are already installed never mark them for deletion, though
	 * the row still reports an update action.
	 */
	private boolean enableRemoveFeature = false;
	
	// Windows fields
	private JLabel descriptionLabel;
	private STScrollPane updateTreeView;
	private STScrollPane updateTextView;
	private STScrollPane updateHtmlView;
	private JTextArea updateTextArea;
	private JEditorPane updateHtmlEditor;
	private JTabbedPane updateTabPanel;
	private STScrollPane updateTabReleaseView;
	private STScrollPane updateTabPatchView;
	private JEditorPane updateTabReleaseEditor;
	private JEditorPane updateTabPatchEditor;
	private JTable newLibTable;
	private NewLibTabModel newLibTableModel;
	private Color selectedColor;
	private JPanel cardsPanel;
	private ImageIcon checkBoxEmptyIcon[];
	private ImageIcon checkBoxFullIcon[];
	private ImageIcon removeVersionIcon[];
	private ImageIcon sameVersionIcon[];
	private ImageIcon deniedVersionIcon[];
	private ImageIcon waitUpdateIcon[];
	private ImageIcon titleAloneIcon[];
	private ImageIcon titleDeployIcon[];
	private ImageIcon smallMade4Stm32Icon;
	private ImageIcon emptyMade4Stm32Icon;
	private ImageIcon smallCubeIcon;
	private ImageIcon cubeMXUnsupported;
	private TableRowSorter<NewLibTabModel> newLibTableSorter;
	/**
	 * Rows produced by the builders in display order, each header followed directly by its items;
	 * the model receives these rows on every rebuild that reports rows.
	 */
	private List<NewLibTableRow> newLibTableRowList;
	
	// Variables
	private ComputerFile computerFile = null;
	private UpdaterFile updaterFile = null;
	private UserPreferencesManager userPreferencesMgr = null;
	private PropertyChangeSupport callerSignal;
	private String updaterPathName = "";
	
	/**
	 * Chooses the builders run by updateTableView: "SW", "FW", "TP", or any other value for all
	 * three; "TP" also removes the installed-version column from the view.
	 */
	private String typeFilter = "";
	/**
	 * Passed to both third-party lookups to narrow the pack names and components they return.
	 */
	private String subFilter = "";
	
	// each string line (new Software, or new FW or new TP family) is displayed by 
	// default on Update list if it was already displayed on last Update
	// At first start this list is empty to manage first start
	private List<String> previousDeployNameList;
	
	/**
	 * Highlighted row as a view index, that is after hidden rows are removed, or -1 for none;
	 * getRowColor compares it with the view row handed to the renderer.
	 */
	private int selectedRow;
	/**
	 * Firmware display mode read in filterStFirmware: 0 lists every active firmware, 1 only those
	 * supported by the default database release, 2 those on that release's list; any other value
	 * lists none.
	 */
	private int displayableFwPacks = 1;
	/**
	 * Bit mask read by isFilteredOut to hide or keep third-party packs by their flags.
	 */
	private int filterMask = 0;
			
	//*****************************************************
	// Constructor
	//*****************************************************
	
	public NewObjectManagerPanel(Object parent, String typeFilter, String subFilter, boolean enableRemoveFeature)
	{
		this.typeFilter         = typeFilter;
		this.subFilter          = subFilter;
		selectedColor           = STGraphicChart.LightBlueForGenericBoxes.getColor();
		selectedRow             = -1;
		this.enableRemoveFeature = enableRemoveFeature;
		newLibTableRowList      = new ArrayList<NewLibTableRow>();
		newLibTableModel        = new NewLibTabModel();
		// Default updater folder under the home directory; startCheckObjectLibrary hands it to the
		// preferences manager and stores the result, and getNotes looks for note files in its html
		// subfolder.
		updaterPathName         = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/";
		previousDeployNameList  = new ArrayList<String>();
		callerSignal            = new PropertyChangeSupport(this);
		// The parent is cast to PropertyChangeListener, so a parent of another type throws
		// ClassCastException here; it receives the selection events fired from isCellEditable.
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
		// Runs last because the table built there needs the model created above.
		defineWindowsFields();
	}
	
	public String getSubFilter()
	{
		return subFilter;
	}
		
	//*****************************************************
	// Public methods
	//*****************************************************
	
	public void startCheckObjectLibrary(UserPreferencesManager userPreferencesManager, ComputerFile compFile, UpdaterFile updFile, int filterMask)
	{
		computerFile    = compFile;
		updaterFile     = updFile;
		userPreferencesMgr = userPreferencesManager;
		this.filterMask    = filterMask;
		
		// Passes the current path as the argument and keeps whatever path the preferences manager
		// returns.
		updaterPathName = userPreferencesMgr.getUpdaterPath(updaterPathName);
		int updaterType = userPreferencesMgr.getSoftwareType();
		// Software type 1 forces mode 0 so every active firmware is listed; any other type takes
		// the display mode from the preferences.
		switch(updaterType)
		{
		    case 1:
			    displayableFwPacks = 0;
			    break;
		    default:
				displayableFwPacks = userPreferencesMgr.getDisplayFWpack();
				break;
		}
		
		// Must be called off the event dispatch thread: the rebuild hands rows to the model
		// through SwingUtilities.invokeAndWait, which throws an Error on that thread, and the
		// catch there handles only Exception.
		updateTableView();
	}
	
	/**
	 * Returns the objects selected for install.
	 * 
	 * @return list of software, firmware, or pack component objects
	 */
	public List<Object> getSelectedList()
	{
		return newLibTableModel.getSelectedList();
	}
	
	public List<Object> getRemoveSelectionList()
	{
		// Returns the installed objects of rows ticked for deletion, not the available ones
		// returned by getSelectedList.
		return newLibTableModel.getRemoveSelectionList();
	}
	
	public List<List<String>> getRemoveSelectionPathNameList() {
	    // One list per row ticked for deletion, holding the display name then the install path of
	    // the installed object; only firmware and pack rows can be ticked for deletion, so each
	    // list holds both strings.
	    return newLibTableModel.getRemoveSelectionNamePathList();
	}

	
	public boolean isAtLeastOneSelectedForUpdate()
	{
		return newLibTableModel.isAtLeastOneSelected();
	}
	
	public boolean isAtLeastOneSelectedForRemove()
	{
		return newLibTableModel.isAtLeastOneRemoved();
	}	
	/**
	 * True as soon as the model holds a row that is not a header, that is any software, firmware
	 * or pack item.
	 */
	public boolean isAtLeastOneActive() {
	    return newLibTableModel.isAtleastOneActive();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {		
	}
	
	public void collapseExpandTable(boolean collapse) {
	    // Applies to every header row at once; see NewLibTabModel.collapseExpandTableView.
	    newLibTableModel.collapseExpandTableView(collapse);
	}
	
	//*****************************************************
	// Private methods
	//*****************************************************

	/**
	 * This method displays icons and new window
	 */
	private void defineWindowsFields()
	{
		setLayout(new GridBagLayout());	
		// Each icon kind has one image per indentation level, so the arrays are read as
		// icons[indentationLevel] in selectionIcon; the three-entry arrays serve item rows and the
		// two-entry title arrays serve header rows.
		checkBoxEmptyIcon = new ImageIcon[3];
		checkBoxEmptyIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkbox_empty_l0.png"));
		checkBoxEmptyIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkbox_empty_l01.png"));
		checkBoxEmptyIcon[TABROW_LEVEL2] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkbox_empty_l2.png"));
		checkBoxFullIcon = new ImageIcon[3];
		checkBoxFullIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkbox_full_l0.png"));
		checkBoxFullIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkbox_full_l01.png"));
		checkBoxFullIcon[TABROW_LEVEL2] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkbox_full_l2.png"));
		sameVersionIcon = new ImageIcon[3];
		sameVersionIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("checksameversion_l0.png"));
		sameVersionIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("checksameversion_l01.png"));
		sameVersionIcon[TABROW_LEVEL2] = new ImageIcon(NewObjectManagerPanel.class.getResource("checksameversion_l2.png"));
		deniedVersionIcon = new ImageIcon[3];
		deniedVersionIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkdeniedversion_l0.png"));
		deniedVersionIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkdeniedversion_l01.png"));
		deniedVersionIcon[TABROW_LEVEL2] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkdeniedversion_l2.png"));
		removeVersionIcon = new ImageIcon[3];
		removeVersionIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkremoveversion_l0.png"));
		removeVersionIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkremoveversion_l01.png"));
		removeVersionIcon[TABROW_LEVEL2] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkremoveversion_l2.png"));
		waitUpdateIcon = new ImageIcon[3];
		waitUpdateIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkwaitnewversion_l0.png"));
		waitUpdateIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkwaitnewversion_l01.png"));
		waitUpdateIcon[TABROW_LEVEL2] = new ImageIcon(NewObjectManagerPanel.class.getResource("checkwaitnewversion_l2.png"));
		titleAloneIcon = new ImageIcon[2];
		titleAloneIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("title2_alone_l0.png"));
		titleAloneIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("title2_alone_l1.png"));
		titleDeployIcon = new ImageIcon[2];
		titleDeployIcon[TABROW_LEVEL0] = new ImageIcon(NewObjectManagerPanel.class.getResource("title2_deploy_l0.png"));
		titleDeployIcon[TABROW_LEVEL1] = new ImageIcon(NewObjectManagerPanel.class.getResource("title2_deploy_l1.png"));
		smallCubeIcon = new ImageIcon(NewObjectManagerPanel.class.getResource("smallcube.png"));
		smallMade4Stm32Icon = new ImageIcon(NewObjectManagerPanel.class.getResource("smallmade4stm32.png"));
		emptyMade4Stm32Icon = new ImageIcon(NewObjectManagerPanel.class.getResource("emptymade4stm32.png"));
		cubeMXUnsupported = new ImageIcon(IconsList.ConfigIssue.getImage(
				STGuiConst.resizeInt(20.0)));
		
		// The table shares the model created in the constructor; headers cannot be resized or
		// reordered, so the column indexes used by the renderer and by the click handling keep
		// matching the columns on screen.
		newLibTable = new JTable(newLibTableModel);
		newLibTable.setShowGrid(false);
		newLibTable.setIntercellSpacing(new Dimension(0, 0));
		newLibTable.setShowVerticalLines(false);
		newLibTable.setRowSelectionAllowed(true);
		newLibTable.setRowHeight(Field_HeightCte * 2);
		newLibTable.getTableHeader().setResizingAllowed(false);
		newLibTable.getTableHeader().setReorderingAllowed(false);
		newLibTable.getTableHeader().setEnabled(false);
		for (int iCount = 0; iCount < TABCOLUMN_WIDTH; iCount++)
		{
			newLibTable.getColumnModel().getColumn(iCount).setCellRenderer(new NewLibCellRenderer());
			newLibTable.getColumnModel().getColumn(iCount).setHeaderRenderer(new HeaderAlignmentCellRenderer(JLabel.CENTER));
		}
		newLibTable.getColumnModel().getColumn(TABCOLUMN_DESCRIPTION).setHeaderRenderer(new HeaderAlignmentCellRenderer(JLabel.LEFT));
		// The sorter is used only to hide rows: no sort keys are set, and hideFilter asks the
		// model whether each row's ancestors are expanded.
		newLibTableSorter = new TableRowSorter<NewLibTabModel>(newLibTableModel);
		newLibTableSorter.setRowFilter(hideFilter);
		newLibTable.setRowSorter(newLibTableSorter);
		updateTreeView = new STScrollPane(newLibTable);
		updateTreeView.setBorder(new EtchedBorder());
		
		// Preferred widths are set in a 4:1:1 ratio from the table's viewport width; a 450 pixel
		// viewport gives 1800, 450 and 450 for description, installed and available, while the
		// icon column gets two icon widths plus one separator.
		int tableSize = (int) newLibTable.getPreferredScrollableViewportSize().getWidth();
		newLibTable.getColumnModel().getColumn(TABCOLUMN_ICON).setPreferredWidth(Icon_WidthCte * 2 + Icon_SeparatorCte);
		newLibTable.getColumnModel().getColumn(TABCOLUMN_ICON).setMinWidth(Icon_WidthCte * 2 + Icon_SeparatorCte);
		newLibTable.getColumnModel().getColumn(TABCOLUMN_DESCRIPTION).setPreferredWidth(tableSize * 4);
		newLibTable.getColumnModel().getColumn(TABCOLUMN_ACTUAL_VALUE).setPreferredWidth(tableSize);
		newLibTable.getColumnModel().getColumn(TABCOLUMN_NEW_VALUE).setPreferredWidth(tableSize);

		// removeColumn only takes the column out of the view; the model still answers four columns
		// and values for index 2.
		if (typeFilter.equals("TP"))
		{
			TableColumn colunm = newLibTable.getColumnModel().getColumn(TABCOLUMN_ACTUAL_VALUE);
			newLibTable.removeColumn(colunm);
		}
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(updateTreeView, BorderLayout.CENTER);
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.insets = new Insets(0, 5, 0, 5);
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 1.0;
		// The vertical weights 70, 0 and 30 give the table 70 percent of the extra height, the
		// "Details" label none and the note cards the remaining 30 percent.
		gridConstraints.weighty = 70.0;
		gridConstraints.anchor = GridBagConstraints.BASELINE;
		add(panel, gridConstraints);
		descriptionLabel = new JLabel("Details");
		panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.add(descriptionLabel);
		gridConstraints.gridy = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.weighty = 0.0;
		add(panel, gridConstraints);
		updateTextArea = new JTextArea();
		updateTextArea.setFont(getFont());
		updateTextArea.setLineWrap(true);
		updateTextArea.setWrapStyleWord(true);
		updateTextArea.setEditable(false);
		// Replaces the whole content with one space so the area starts non-empty before any note
		// is shown.
		updateTextArea.selectAll();
		updateTextArea.replaceSelection(" ");
		updateTextView = new STScrollPane(updateTextArea);
		updateTextView.setBorder(new EtchedBorder());
		updateTextView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateTextView.setPreferredSize(VIEWSIZE);
		updateHtmlEditor = new JEditorPane();
		updateHtmlEditor.setEditable(false);
		updateHtmlView = new STScrollPane(updateHtmlEditor);
		updateHtmlView.setBorder(new EtchedBorder());
		updateHtmlView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateHtmlView.setPreferredSize(VIEWSIZE);

		updateTabReleaseEditor = new JEditorPane();
		updateTabReleaseEditor.setEditable(false);
		updateTabReleaseView = new STScrollPane(updateTabReleaseEditor);
		updateTabReleaseView.setBorder(new EtchedBorder());
		updateTabReleaseView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateTabReleaseView.setPreferredSize(VIEWSIZE);
		updateTabPatchEditor = new JEditorPane();
		updateTabPatchEditor.setEditable(false);
		updateTabPatchView = new STScrollPane(updateTabPatchEditor);
		updateTabPatchView.setBorder(new EtchedBorder());
		updateTabPatchView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateTabPatchView.setPreferredSize(VIEWSIZE);
		updateTabPanel = new JTabbedPane();
		updateTabPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Patch is tab 0 and Release tab 1; isCellEditable selects index 1, so rows with two notes
		// open on the release note.
		updateTabPanel.add("Patch", updateTabPatchView);
		updateTabPanel.add("Release", updateTabReleaseView);
		CardLayout cl = new CardLayout();
		cardsPanel = new JPanel(cl);
		cardsPanel.add(updateTextView,TEXTAREA_VIEWTEXT);
		cardsPanel.add(updateHtmlView,TEXTAREA_VIEWHTML);
		cardsPanel.add(updateTabPanel,  TEXTAREA_VIEWTABS);
		// Starts on the tab card; each rebuild in updateTableView clears the text area and
		// switches to the text card.
		cl.show(cardsPanel, TEXTAREA_VIEWTABS);
		gridConstraints.gridy = 2;
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weighty = 30.0;
		add(cardsPanel, gridConstraints);
		validate();
	}
	
	/**
	 * Rebuilds the table rows according to the type filter.
	 */
	private void updateTableView()
	{
		// Keeps the full path name of every expanded header before the rows are discarded, so a
		// builder that creates a header with the same path name expands it again.
		previousDeployNameList.clear();
		for(NewLibTableRow tableRow : newLibTableRowList)
		{
			if (tableRow.isString() && tableRow.isDeploy())
				previousDeployNameList.add(tableRow.getUniqueComment());
		}
		
		newLibTableRowList.clear();
		
		if (newLibTable.getCellEditor() != null)
			newLibTable.getCellEditor().cancelCellEditing();
		
		boolean status;
		// In the combined case the third-party and firmware headers are merged in name order
		// through getOrderOnTableRowList, then the software rows are inserted at index 0 and 1, so
		// they come first; the status is true there because both pack builders return true.
		switch (typeFilter)
		{
			case "SW":
				status = filterSoftware();
				break;
			case "FW":
				status = filterStFirmware();
				break;
			case "TP":
				status = filterThirdParty();
				break;
			default:
				status  = filterThirdParty();
				status |= filterStFirmware();
				status |= filterSoftware();
				break;
		}

		// The filter is removed while the model contents change and set again afterwards, so the
		// sorter recomputes visibility against the new rows rather than the old ones.
		if (status) {
			newLibTableSorter.setRowFilter(null);
			// remark : newLibTableModel.addAll fires tableDataChanged
			newLibTableModel.addAll(newLibTableRowList);
			newLibTableSorter.setRowFilter(hideFilter);
			// Old selection indexes pointed at rows that no longer exist, so the highlight is
			// dropped.
			selectedRow = -1;
		}
		
		updateTextArea.selectAll();
		updateTextArea.replaceSelection("");
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, TEXTAREA_VIEWTEXT);
	}
	
	/**
	 * Adds the software rows.
	 * @return true if a software row was added
	 */
	private boolean filterSoftware()
	{
		boolean status = false;
		boolean softDownLoadWait = false;
		int index = 0;
		
		// Adds rows only when an installed software entry exists and the update file has an
		// available entry under the same software name; otherwise it returns false and adds
		// nothing.
		Software currentSoftware = computerFile.getSoftware();
		if (currentSoftware != null)
		{
			Software availableSoftware = updaterFile.getFirstSoftware(currentSoftware.getSoftwareName());
			if (availableSoftware != null)
			{
				// software is for CubeMX or for CubeUpdater
				NewLibTableRow previousRow;
				// The header text depends only on whether the installed software is named "MX".
				if (currentSoftware.getSoftwareName().equals("MX"))
					previousRow = new NewLibTableRow(TABROW_LEVEL0, "STM32CubeMX Releases");
				else
					previousRow = new NewLibTableRow(TABROW_LEVEL0, "STM32CubeUpdater Releases");
				
				if (previousDeployNameList.contains(previousRow.getUniqueComment()))
					previousRow.setDeploy(true);
				
				newLibTableRowList.add(index++, previousRow);
				// A copy state of 1 marks the software as waiting: its row counts as the same
				// release, shows the wait icon and ignores icon clicks.
				if (userPreferencesMgr.getSoftCopyState() == 1)
					softDownLoadWait = true;
				
				NewLibTableRow newLibTableRow = new NewLibTableRow(previousRow, TABROW_LEVEL1,
						currentSoftware, availableSoftware, softDownLoadWait);
				newLibTableRowList.add(index, newLibTableRow);
				status = true;
			}
		}
		
		return status;
	}
	
	/**
	 * Adds the ST firmware rows, grouped by family.
	 * @return always true
	 */
	private boolean filterStFirmware()
	{
		String defaultDatabaseRelease = computerFile.getDefaultDataBaseRelease();
		List<String> familyList = updaterFile.getFirmwareFamilyList();
		NewLibTableRow firstRow;
		int index;
		int parentIndex;
		
		// Each family gets the header "STM32" plus the family name; an existing header with that
		// exact text is reused, otherwise a new one is inserted at its name-sorted position.
		for (String sFamilyName : familyList)
		{
			String familyLabelName = "STM32" + sFamilyName;
			index = searchCommentOnTableRowList(familyLabelName);
			if (index != -1)
				firstRow = newLibTableRowList.get(index++);
			else
			{
				firstRow = new NewLibTableRow(TABROW_LEVEL0, familyLabelName);
				if (previousDeployNameList.contains(firstRow.getUniqueComment()))
					firstRow.setDeploy(true);
				index = getOrderOnTableRowList(familyLabelName);
				newLibTableRowList.add(index++, firstRow);
			}
			
			// In both branches index points just past the header, so parentIndex is the header's
			// position, used below to drop a header that gained no firmware.
			parentIndex = index-1;
			int familyFirmwareCount = 0;
			List<Firmware> firmwareList = updaterFile.getFirmwareList(sFamilyName);
			if (!firmwareList.isEmpty())
			{
				for (Firmware clFirmware : firmwareList)
				{
					// Only active firmware passes, then the display mode decides; for example with
					// mode 1 a firmware absent from the supported list of the default database
					// release is skipped.
					if (clFirmware.isStatusActive() &&
					    ((displayableFwPacks == 0) ||
					    ((displayableFwPacks == 1) &&  (clFirmware.isOnSupportedDataBaseList(defaultDatabaseRelease))) ||
						((displayableFwPacks == 2)  &&  (clFirmware.isOnDataBaseList(defaultDatabaseRelease)))))
					{
						// Firmware supported on the "DB.4.0.161" release is matched to the
						// installed firmware by release name through getFirmwareLegacy, other
						// firmware by the firmware object itself; either lookup may give null,
						// which the row constructor checks before patch-only detection.
						boolean oldDownloadMode = clFirmware.isOnSupportedDataBaseList("DB.4.0.161");
						NewLibTableRow newLibTableRow;
						if (oldDownloadMode)
							newLibTableRow = new NewLibTableRow(firstRow, TABROW_LEVEL1,
								computerFile.getFirmwareLegacy(clFirmware.getReleaseName()), clFirmware);
						else
							newLibTableRow = new NewLibTableRow(firstRow, TABROW_LEVEL1,
									computerFile.getFirmware(clFirmware), clFirmware);
						newLibTableRowList.add(index++, newLibTableRow);
						familyFirmwareCount++;
					}
				}
			}
			
			// A family whose firmware were all filtered out loses its header row, so no empty
			// header is shown.
			if (familyFirmwareCount == 0)
				newLibTableRowList.remove(parentIndex);
		}
		return true;
	}
	
	/**
	 * Adds the third party pack rows, grouped by pack name.
	 * @return always true
	 */
	private boolean filterThirdParty()
	{
		List<String> packNameList = updaterFile.getThirdPartyPackNameList(subFilter);
		NewLibTableRow firstRow;
		int index;
		
		for (String packName : packNameList)
		{
			boolean packAddedorExists = false;
			// An empty component list adds nothing, not even a header.
			List<PackComponent> packComponentList = updaterFile.getThirdPartyListByName(subFilter, packName);

			if (!packComponentList.isEmpty())
			{
				String packNameLabel = packName;
				index = searchCommentOnTableRowList(packNameLabel);
				
				if (index != -1)
				{
					firstRow = newLibTableRowList.get(index++);
					packAddedorExists = true;
				}
				else 
				{
					firstRow = new NewLibTableRow(TABROW_LEVEL0, packNameLabel);
					if (previousDeployNameList.contains(firstRow.getUniqueComment()))
						firstRow.setDeploy(true);
					index = getOrderOnTableRowList(packNameLabel);
					newLibTableRowList.add(index++, firstRow);
				}
				
				// The first component of the list, active or not, becomes the header's pack
				// reference, whose label getNotes returns for the header row.
				boolean firstInListDone = false;
				for (PackComponent loopPackComponent : packComponentList)
				{
					if (!firstInListDone) {
						firstInListDone = true;
						firstRow.setPackReference(loopPackComponent);
					}
					
					if (loopPackComponent.isStatusActive())
					{
						// A component that is not installed locally and has the status "Manual" is
						// skipped before the filter mask is even checked.
						PackComponent packComp = computerFile.getThirdParty(loopPackComponent);
						if ((packComp == null) && loopPackComponent.getStatus().equals("Manual"))
							continue;
						if (isFilteredOut(loopPackComponent))
							continue;

						NewLibTableRow newLibTableRow = new NewLibTableRow(firstRow, TABROW_LEVEL1,
								computerFile.getThirdParty(loopPackComponent), loopPackComponent);
						newLibTableRowList.add(index++, newLibTableRow);
						packAddedorExists = true;
					}
				}
				
				// When nothing was added to a new header, index is one past that header, so
				// --index removes exactly the header just created; a header that already existed
				// sets packAddedorExists to true and is never removed here.
				if (!packAddedorExists)
					newLibTableRowList.remove(--index);
			}
		}
		return true;
	}
	
	/**
	 * Returns the filter out result according to the defined filter mask
	 * @param packComponent
	 * @return
	 */
	private boolean isFilteredOut(PackComponent packComponent)
	{
		// Bit 1 set keeps only packs flagged Made4STM32; bits 2, 4 and 8 clear hide denied,
		// incompatible and deprecated packs. With mask 6, for example, denied and incompatible
		// packs stay, deprecated ones are hidden and the Made4STM32 flag is not required.
		boolean filteredOut = false;
		if (!filteredOut &&
			((filterMask & 1) == 1) &&
			!packComponent.isFlagDefined("Made4STM32"))
			filteredOut = true;
		
		if (!filteredOut && packComponent.isFlagDefined("Denied") && 
				((filterMask & 2) == 0))
			filteredOut = true;
		
		if (!filteredOut && !packComponent.isCubeMXCompatible() &&
					((filterMask & 4) == 0))
				filteredOut = true;
		
		if (!filteredOut && !packComponent.getPackDeprecated().isEmpty() &&
				((filterMask & 8) == 0))
			filteredOut = true;
		
		return filteredOut;
	} 
	
	/**
	 * this method converts a value into values with units
	 * @param value : value expressed in number of bytes
	 * @return
	 */
	private static String valueString(float value)
	{
		// Uses decimal units and keeps two decimals: 1234567 bytes gives 123.4567 rounded to 123,
		// then 1.23 and "1.23 MB"; 2500 gives "2.5 KB"; 999 gives "999.0 B" because a float is
		// printed.
		String finalText = "";
		String unit = "B";
		long megaDivider = 1000000L;
		long kiloDivider = 1000L;
		int oneHundred = 100;
		
		if(value >= megaDivider)
		{
			value = Math.round(value * oneHundred / megaDivider) / 100.0f;
			finalText = value + " M" + unit;
		}
		else if (value >= kiloDivider)
		{
			value = Math.round(value * oneHundred / kiloDivider) / 100.0f;
			finalText = value + " K" + unit;
		}
		else
		{
			value = Math.round(value * oneHundred) / 100.0f;
			finalText = value + " " + unit;
		}
		return finalText;
	}
	
	/**
	 * Returns the index of the first row with the given comment, or -1.
	 * @param comment
	 * @return
	 */
	private int searchCommentOnTableRowList(String comment)
	{
		// Returns the first match only; item rows carry an empty comment, so a non-empty comment
		// can only match a header.
		int index = -1;
		for (int count = 0; index == -1; count++) {
			if (count >= newLibTableRowList.size())
				break;
			if (newLibTableRowList.get(count).getComment().equals(comment))
				index = count;
		}
		return index;
	}
	
	/**
	 * Returns the insertion index keeping the rows sorted by comment.
	 * @param comment
	 * @return
	 */
	private int getOrderOnTableRowList(String comment)
	{
		// The loop stops once index is lowered, since count is then no longer below it, so the
		// result is the first row whose comment sorts after the given one, else the list size.
		// With headers "A", "C", "E", inserting "D" returns 2; item rows have empty comments,
		// which sort first and never stop the loop.
		NewLibTableRow tableRow;
		int index = newLibTableRowList.size();
		
		for (int count = 0; count < index; count++) {
			tableRow = newLibTableRowList.get(count);
			if (tableRow.getComment().compareTo(comment) >= 1)
				index = count;
		}
		return index;
	}
	
	/**
     * This filter will hide out all row not visible
	 */
	private RowFilter<NewLibTabModel, Integer> hideFilter = 
		    new RowFilter<NewLibTabModel, Integer>() {		
		@Override
		public boolean include(RowFilter.Entry<? extends NewLibTabModel, ? extends Integer> entry) {
	          // The entry identifier is the model row index, which NewLibTabModel.isVisible
	          // bounds-checks before asking the row.
	          NewLibTabModel tableLibModel = entry.getModel();
	          boolean visible = tableLibModel.isVisible(entry.getIdentifier());
	          return visible;
	        }
	};
	
	/**
	 * Rows past the end of the panel's row list get the very light gray; within it, the stored
	 * selected view row gets the selection color and every other row the panel background.
	 */
	private Color getRowColor(int row) {
		// Selected row is highlighted, other rows use the panel background
		Color color = STGraphicChart.VeryLightGray.getColor();
		if (row < newLibTableRowList.size()) {
			if ((selectedRow != -1) && (row == selectedRow)) {
				color = selectedColor;
			} else {
				color = getBackground();
			}
		}
		return color;

	}
	//*****************************************************
	// Internal class NewLibTableRow 
	//*****************************************************
	private class NewLibTableRow
	{
		/**
		 * A row is a header carrying only comment text, or an item holding the available object
		 * and, when installed, the installed object of the same kind; which of the new* fields is
		 * set decides its kind, and items link to their header through parentRow.
		 */
		private Software actualSoftware = null;
		private Software newSoftware = null;
		private Firmware actualFirmware = null;
		private Firmware newFirmware = null;
		private PackComponent actualComponent = null;
		private PackComponent newComponent = null;
		private PackComponent packReference = null;
		private String commentLine = "";
		private boolean sameRelease = false;
		private boolean softDownloadWait = false;
	
		private boolean selectedForRemove = false;
		private boolean patchOnly = false;
		private List<String> notesList = null;
		private NewLibTableRow parentRow = null;
		/**
		 * labelVersion and labelIcon are the tooltip and icon of the description cell; each
		 * tooltip builder overwrites both.
		 */
		private int indentationLevel = TABROW_LEVEL0;  
		private boolean deployLevel = false;
		private boolean isCubeMXUnsupported = false;
		private boolean isDeprecated = false;
		private boolean isMade4STM32 = false;
		private boolean isDenied = false;
		private String labelVersion = "";
		private ImageIcon labelIcon = emptyMade4Stm32Icon;
		/**
		 * Both labels are created on first render and then reused, so each row owns the components
		 * the table paints.
		 */
		private JLabel rowDescriptionLabel = null;
		private JLabel rowSelectLabel = null;
		
		private NewLibTableRow(NewLibTableRow parent, int indentLevel, Firmware currFirmware, Firmware newerFirmware)
		{
			parentRow = parent;
			indentationLevel = indentLevel;
			actualFirmware = currFirmware;
			newFirmware = newerFirmware;
			// Clearing the selection flag and download type on the available object means a
			// rebuild drops earlier ticks on that object.
			newFirmware.setSelectedForUpdate(false);
			newFirmware.setDownloadType(0);
			// Same release and patch means nothing to download; the same release alone makes a
			// patch-only download (type 2); otherwise the release is downloaded (type 1), or
			// release plus patch (type 3) when a patch name is present.
			sameRelease = newFirmware.isSameReleasePatch(actualFirmware);
			if (!sameRelease) {
				if ((actualFirmware != null) && newFirmware.isSameRelease(actualFirmware)) {
					newFirmware.setDownloadType(2);
					patchOnly = true;
				} else {
					newFirmware.setDownloadType(1);
					if (!newFirmware.getPatchName().isEmpty())
						newFirmware.setDownloadType(3);
				}
			}
		}
		
		private NewLibTableRow(NewLibTableRow parent, int indentLevel, PackComponent actualPackComponent, PackComponent newPackComponent)
		{
			parentRow = parent;
			indentationLevel = indentLevel;
			actualComponent = actualPackComponent;
			newComponent = newPackComponent;
			newComponent.setSelectedForUpdate(false);
			newComponent.setDownloadType(0);
			sameRelease = newComponent.isSameReleasePatch(actualComponent);
			// The tooltip builders run in the order Made4STM32, denied, incompatible, deprecated,
			// and the last one that applies sets the label text and icon.
			if (newComponent.isFlagDefined("Made4STM32")) {
				isMade4STM32 = true;
				buildMade4STM32ToolTip(newComponent.getFlagValue("Made4STM32"));
			}
			if (newComponent.isFlagDefined("Denied")) {
				isDenied = true;
				buildDeniedToolTip();
			}
			if (!newComponent.isCubeMXCompatible()) {
				isCubeMXUnsupported = true;
				buildIncompatibilityToolTip(newComponent.getMxCompatibelMinVersion(), newComponent.getMxCompatibelMaxVersion());
			}
			if (!newComponent.getPackDeprecated().isEmpty()) {
				setDeprecated(newComponent.getPackDeprecated(), newComponent.getPackReplacement());
				// The deprecation is copied to the header so its bold title gets the deprecation
				// note; the parent passed in must therefore be non-null here.
				parentRow.setDeprecated(newComponent.getPackDeprecated(), newComponent.getPackReplacement());
			}
			if (!sameRelease) {
				if ((actualComponent != null) && newComponent.isSameRelease(actualComponent)) {
					newComponent.setDownloadType(2);
					patchOnly = true;
				} else {
					newComponent.setDownloadType(1);
					if (!newComponent.getPatchName().isEmpty()) {
						// For a pack of type "TP" that has a patch the type becomes 2 rather than
						// 3, so commentDescription shows the patch size only.
						if (newComponent.getPackageType().equals("TP"))
							newComponent.setDownloadType(2);
						else
							newComponent.setDownloadType(3);
					}
				}
			}
		}
		
		private NewLibTableRow(NewLibTableRow parent, int indentLevel, Software currSoftware, Software newerSoftware, boolean downloadWait)
		{
			parentRow = parent;
			indentationLevel = indentLevel;
			actualSoftware = currSoftware;
			newSoftware = newerSoftware;
			softDownloadWait = downloadWait;
			newSoftware.setSelectedForUpdate(false);
			newSoftware.setDownloadType(0);
			// A waiting software counts as the same release, so its download type stays 0 and
			// nothing is set for download.
			if (!softDownloadWait)
				sameRelease = newSoftware.isSameReleasePatch(actualSoftware);
			else
				sameRelease = true;
			if (!sameRelease) {
				if ((actualSoftware != null) && newSoftware.isSameRelease(actualSoftware)) {
					newSoftware.setDownloadType(2);
					patchOnly = true;
				} else {
					newSoftware.setDownloadType(1);
				}
			}
		}
		
		private NewLibTableRow(NewLibTableRow parent, int indentLevel, String commentLine)
		{
			parentRow = parent;
			indentationLevel = indentLevel;
			this.commentLine = commentLine;
		}
		
		private NewLibTableRow(int indentLevel, String commentLine)
		{
			indentationLevel = indentLevel;
			this.commentLine = commentLine;
		}
		
		/**
		 * An empty deprecation string clears the flag and keeps the tooltip already built.
		 */
		private void setDeprecated(String deprecated, String replacement) {
			isDeprecated = !deprecated.isEmpty();
			if (isDeprecated)
				buildDeprecatedToolTip(deprecated, replacement);
		}
		     
		private void buildDeprecatedToolTip(String deprecated, String replacement) {
			StringBuilder tooltip = new StringBuilder("<html>This pack is deprecated since: ");
			tooltip.append(deprecated);
			tooltip.append(".");
			if(!replacement.isEmpty()) {
				tooltip.append("<br>It is replaced with the pack : ");
				tooltip.append(replacement);
			}
			tooltip.append(".</html>");
			labelVersion = tooltip.toString();
			labelIcon = cubeMXUnsupported;
		}
				
		/**
		 * Equal bounds give a single version; otherwise each non-empty bound adds a "from" or "up
		 * to" part, so a minimum with an empty maximum yields only the "from" part.
		 */
		private void buildIncompatibilityToolTip(String minMxVersion, String maxMxVersion) {
			StringBuilder tooltip = new StringBuilder("<html>This version of the pack is not compatible with the current version of STM32CubeMX.<br>It is compatible with STM32CubeMX");
			if (minMxVersion.equals(maxMxVersion)) {
				tooltip.append(" " + minMxVersion);
			} else {
				if(!minMxVersion.isEmpty()) {
				tooltip.append(" from ");
				tooltip.append(minMxVersion);
				}
				if(!maxMxVersion.isEmpty()) {
					tooltip.append(" up to ");
					tooltip.append(maxMxVersion);
				}
			}
			tooltip.append(".</html>");
			labelVersion = tooltip.toString();
			labelIcon = cubeMXUnsupported;
		}
		
		/**
		 * An empty value gives the generic label, "V0" in any case gives the expansion label with
		 * the cube icon, and any other value gives "Label" followed by that value.
		 */
		private void buildMade4STM32ToolTip(String made4STM32Version) {
			if (made4STM32Version.isEmpty()) {
				labelVersion = "<html>Label MadeForSTM32</html>";
				labelIcon = smallMade4Stm32Icon;
			} else {
				if(made4STM32Version.equalsIgnoreCase("V0")) {
					labelVersion = "<html>STM32Cube Expansion</html>";
					labelIcon = smallCubeIcon;
				} else{
					StringBuilder tooltip = new StringBuilder("<html>Label ");
					tooltip.append(made4STM32Version);
					tooltip.append(".</html>");
					labelVersion = tooltip.toString();
					labelIcon = smallMade4Stm32Icon;
				}
			}
		}

		/**
		 * Builds the header text in bold, followed by a fuchsia deprecation note when
		 * setDeprecated has marked this header.
		 */
		private String buildStringDescriptionLabel() {
			StringBuilder stringLabel = new StringBuilder("<html><b>");
			stringLabel.append(commentLine);
			stringLabel.append("</b>");
			if (isDeprecated) {
				stringLabel.append("<font color=\"");
				stringLabel.append(STGraphicChart.Fuchsia.getHexaColor());
				stringLabel.append("\">");
				stringLabel.append(" (Pack deprecated)");
				stringLabel.append("</font>");
			}
			stringLabel.append("<br></html>");
			return stringLabel.toString();
		}

		private void buildDeniedToolTip() {
			labelVersion = "<html>This pack is not supported.</html>";
			labelIcon = emptyMade4Stm32Icon;
		}
		
		public boolean isSoftConfig()
		{
			return (newSoftware != null);
		}
		
		public boolean isFirmware()
		{
			return (newFirmware != null);
		}
		
		public boolean isComponent()
		{
			return (newComponent != null);
		}
		
		public boolean isString()
		{
			// A header has no available object of any kind, which is also what the builders rely
			// on when they look for expanded headers.
			return ((newSoftware == null) && (newFirmware == null) && (newComponent == null));
		}
		
		public String getComment()
		{
			return commentLine;
		}

		public boolean isSelectedForUpdate()
		{
			if (isSoftConfig())
				return newSoftware.isSelectedForUpdate();
			
			else if (isFirmware()) 
				return newFirmware.isSelectedForUpdate();
			
			else if (isComponent())
				return newComponent.isSelectedForUpdate();

			else
				return false;
		}
		
		/**
		 * Only firmware and pack rows that are installed at the same release, or differ only by
		 * patch, can be marked for deletion.
		 */
		public boolean isRemovable() {
			return (isFirmware() || isComponent()) && (sameRelease || patchOnly);
		}
		
		public boolean isSelectedForRemove()
		{
			return selectedForRemove;
		}
		
		/**
		 * The flag is written to the shared available object, so the selection lists read it back
		 * through these objects; on a header this does nothing.
		 */
		public void setSelectedForUpdate(boolean selected)
		{
			if (isSoftConfig())
				newSoftware.setSelectedForUpdate(selected);
			
			if (isFirmware()) 
				newFirmware.setSelectedForUpdate(selected);
			
			if (isComponent())
				newComponent.setSelectedForUpdate(selected);
		}
		
		public void setSelectedForRemove(boolean selected) 
		{
			selectedForRemove = selected;
		}
		
		public void setDeploy(boolean deploy)
		{
			deployLevel = deploy;
		}

		public boolean isDeploy()
		{
			return deployLevel;
		}
		
		/**
		 * Visible only when every ancestor is expanded and visible; an item under a collapsed
		 * header is hidden, and a row without a parent is always visible.
		 */
		public boolean isVisible()
		{
			boolean bVisible = true;
			if (parentRow != null)
				bVisible = parentRow.isVisible() && parentRow.isDeploy();
			return bVisible;
		}
		
		public Object getSelectedObjectForInstall()
		{
			Object retObj;
			
			if (isSoftConfig())
				retObj = newSoftware;
			
			else if (isFirmware()) 
				retObj = newFirmware;
			
			else if (isComponent())
				retObj = newComponent;
			
			else
				retObj = null;
			
			return retObj;
		}

		/**
		 * Only header rows keep a pack reference; calls on item rows are ignored.
		 */
		public void setPackReference(PackComponent packComponent) {
			if(isString()) {
				packReference=packComponent;
			}
		}

		public Object getSelectedObjectForRemove()
		{
			Object retObj;

			if (isFirmware())
				retObj = actualFirmware;

			else if (isComponent())
				retObj = actualComponent;

			else
				retObj = null;

			return retObj;
		}
		
		/**
		 * Returns an empty list for headers and software rows, which the deletion tick never
		 * reaches.
		 */
		public List<String> getSelectedObjectNamePathForRemove()
		{
		    List<String> retList = new ArrayList<String>();

			if (isFirmware()) {
				retList.add(actualFirmware.getDisplayableName());
				retList.add(actualFirmware.getInstallPath());
			} else if (isComponent()) {
				retList.add(actualComponent.getDisplayableName());
				retList.add(actualComponent.getInstallPath());
			}
			return retList;
		}
		
		/**
		 * Returns the cell content for the given column.
		 * @param rowIndex
		 * @param columnIndex
		 * @return
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object obj;
			
			switch(columnIndex)
			{
			case TABCOLUMN_ICON:
				obj = selectionIcon(rowIndex);
				break;
			case TABCOLUMN_DESCRIPTION:
				obj = commentDescription(rowIndex);
				break;
			case TABCOLUMN_ACTUAL_VALUE:
			case TABCOLUMN_NEW_VALUE:
				obj = commentVersion(rowIndex, columnIndex);
				break;
			default:
				obj = new String("");
				break;
			}
			return obj;
		}
		
		/**
		 * Prefixes the parent's path name, so a header "X" gives "X" and its items also give "X"
		 * because their own comment is empty.
		 */
		public String getUniqueComment()
		{
			String comment = "";
			if (parentRow != null)
				comment = parentRow.getUniqueComment();
			comment += commentLine;
			return comment;
		}
		
		public List<String> getNotes() {
			Note note = null;
			String noteName = "";
			String finalNote = "";
			
			// Notes are computed once and cached for the row's lifetime, so changes to note files
			// after the first click are not seen.
			if (notesList == null)
			{
				notesList = new ArrayList<String>();
				if (isString()) {
					if(packReference != null) {
						notesList.add(packReference.getPackLabel());
					}
				} else {
					if (isSoftConfig() && (newSoftware != null))
						note = newSoftware.getNote();

					if (isFirmware() && (newFirmware != null))
						note = newFirmware.getNote();

					if (isComponent() && (newComponent != null))
						note = newComponent.getNote();

					if (note != null) {
						if (!note.getRelease().isEmpty())
							notesList.add(note.getRelease());
						if (!note.getPatch().isEmpty())
							notesList.add(note.getPatch());
					}

					if (notesList.isEmpty())
						notesList.add("No Technical Informations available");
					else {
						// Each note name that exists under the html folder becomes a file URL:
						// with updaterPathName "/home/user/upd/" and note "rn.html" the path is
						// "/home/user/upd//html/rn.html" and the entry
						// "file:/home/user/upd//html/rn.html"; missing files keep the bare name
						// and are shown as text.
						for (int index = 0; index < notesList.size(); index++) {
							noteName = notesList.get(index);
							finalNote = updaterPathName + "/html/" + noteName;
							File noteFile = new File(finalNote);
							// Use a file URL when the note exists in the local html folder
							if (noteFile.exists()) {
								if (!finalNote.startsWith("/"))
									finalNote = "/" + finalNote;
								finalNote = "file:" + finalNote;
								notesList.set(index, finalNote);
							}
						}
					}
				}
			}
			return notesList;
		}

		/**
		 * Handles a click on the icon area of the row.
		 * @param point
		 * @param xStartCellPosition
		 * @return
		 */
		public int mouseManage(Point point, int xStartCellPosition)
		{
			// A click counts only inside the icon strip from the cell's left edge plus the offset
			// to that plus one icon width; rows waiting for a software copy and calls without a
			// mouse position report no action.
			int rowAction = ROW_ACTION_NONE;
			if (!softDownloadWait && (point != null))
			{
				int iconStartPos = xStartCellPosition + Icon_OffsetCte;
				if ((point.x >= iconStartPos) && (point.x <= iconStartPos + Icon_WidthCte))
				{
					if (!isString())
					{
						if (!isDenied) {
							if (sameRelease) {
								if(NewObjectManagerPanel.this.enableRemoveFeature && isRemovable())
									setSelectedForRemove(!isSelectedForRemove());
							} else
								setSelectedForUpdate(!isSelectedForUpdate());
							// UPDATE is returned for any item row that is not denied, even when
							// the same-release branch toggled nothing because deletion is disabled
							// or the row is not removable.
							rowAction = ROW_ACTION_UPDATE;
						}
					}
					else
					{
						deployLevel = !deployLevel;
						rowAction = ROW_ACTION_CHANGE_INDENT;
					}
				}
			}
			return rowAction;
		}
			
		/**
		 * This method associates an icon to a column item which is an icon :
		 * - check box full (checked)
		 * - check box empty (unchecked)
		 * - title line
		 */
		private Object selectionIcon(int rowIndex)
		{
			Object obj = new String("");
				
			// Created once with the empty check box and reused; later calls only change its icon
			// and tooltip.
			if (rowSelectLabel == null) {
				rowSelectLabel = new JLabel(checkBoxEmptyIcon[indentationLevel], JLabel.LEFT);
			}

			if (rowSelectLabel != null)
			{
				obj = rowSelectLabel;
				if (isString())
				{
					if (deployLevel)
					{
						rowSelectLabel.setIcon(titleDeployIcon[indentationLevel]);
						rowSelectLabel.setToolTipText("Collapse this item.");
					}
					else
					{
						rowSelectLabel.setIcon(titleAloneIcon[indentationLevel]);
						rowSelectLabel.setToolTipText("Expand this item.");
					}
				}
				else
				{
					if (!isDenied) {
						if (sameRelease) {
							if(isSelectedForRemove()) {
								rowSelectLabel.setIcon(removeVersionIcon[indentationLevel]);
								rowSelectLabel.setToolTipText("Unselect this item from deletion list.");
							}
							else {
								rowSelectLabel.setIcon(sameVersionIcon[indentationLevel]);
								rowSelectLabel.setToolTipText("Select this item for deletion.");
							}
						} else {
							// The wait icon keeps whatever tooltip the label already had.
							if (softDownloadWait)
								rowSelectLabel.setIcon(waitUpdateIcon[indentationLevel]);
							else {
								if (isSelectedForUpdate()) {
									rowSelectLabel.setIcon(checkBoxFullIcon[indentationLevel]);
									rowSelectLabel.setToolTipText("Unselect this item from install list.");
								} else {
									rowSelectLabel.setIcon(checkBoxEmptyIcon[indentationLevel]);
									rowSelectLabel.setToolTipText("Select this item for install.");
								}
							}
						}
					} else {
						rowSelectLabel.setIcon(deniedVersionIcon[indentationLevel]);
						rowSelectLabel.setToolTipText("This pack is not supported.");
					}
				}
			}
			return obj;
		}
		
		/**
		 * This method associates text to a column item which describes
		 * software, firmware or pack component 
		 * @param rowIndex
		 * @return label including icon and description text
		 */
		private JLabel commentDescription(int rowIndex)
		{
			String commentText = "";
			String releaseName = "";
			String detail = "";
			if (isSoftConfig())
			{
				Software softConfig = newSoftware;
				if (softConfig != null) {
					commentText = softConfig.getPackLabel();				
					detail = softConfig.getReleaseSize();
				}
			}
			else if (isFirmware())
			{
				Firmware firmware = newFirmware;
				if (firmware != null)
				{
					releaseName = firmware.getPackLabel();
					if (!sameRelease && (newFirmware != null)) {
						// Bit 1 means the release is downloaded and bit 2 the patch: type 1 shows
						// the release size, type 3 the sum of release and patch bytes formatted by
						// valueString, type 2 only the patch size.
						if ((firmware.getDownLoadType() & 1) == 1) {
							detail = firmware.getReleaseSize();
							if ((firmware.getDownLoadType() & 2) == 2) {
								float compSize = firmware.getReleaseSizeBytes() + firmware.getPatchSizeBytes();
								detail = NewObjectManagerPanel.valueString(compSize);
							}
						} else {
							detail = firmware.getPatchSize();
						}
					}
					if (!detail.isEmpty())
						commentText = releaseName + " (Size : " + detail + ")";
					else
						commentText = releaseName;
				}
			}
			else if (isComponent())
			{
				PackComponent packComponent = newComponent;
				if (packComponent != null)
				{
					releaseName = packComponent.getPackLabel();
					if (!sameRelease && (newComponent != null)) {
						if ((packComponent.getDownLoadType() & 1) == 1) {
							detail = packComponent.getReleaseSize();
							if ((packComponent.getDownLoadType() & 2) == 2) {
								float compSize = packComponent.getReleaseSizeBytes() + packComponent.getPatchSizeBytes();
								// A zero byte sum keeps the release size text instead of showing
								// "0.0 B".
								if(compSize != 0) {
									detail = NewObjectManagerPanel.valueString(compSize);
								}
							}
						} else {
							detail = packComponent.getPatchSize();
						}
					}
					if (!detail.isEmpty())
						commentText = releaseName + " (Size : " + detail + ")";
					else
						commentText = releaseName;
				}
			}
			else if (isString())
			{
				commentText = buildStringDescriptionLabel();
			} else 
			{
				log.error("Unsupported row type");
				commentText = "<html><b>" + commentLine + "</b><br></html>";
			}
			
			// The text is fixed when the label is first created; later calls refresh only icon and
			// tooltip, and no label is made when the text is empty.
			if ((rowDescriptionLabel == null) && !commentText.isEmpty()) {
				rowDescriptionLabel = new JLabel(commentText, JLabel.LEFT);
				rowDescriptionLabel.setIconTextGap(5);
			}
			if (rowDescriptionLabel != null) {
				if (!isString()) {
					if (isComponent()) {
						// JTable shows the tooltip of the returned renderer component, so the flag
						// tooltips built in the pack constructor appear on the description cell.
						rowDescriptionLabel.setToolTipText(labelVersion);
						rowDescriptionLabel.setIcon(labelIcon);
					} else {
						rowDescriptionLabel.setIcon(emptyMade4Stm32Icon);
					}
				}
			}
			return rowDescriptionLabel;
		}

		/**
		 * This method associates text to a column item which describes
		 * actual values or newer available values, of software, firmware 
		 * or pack component 
		 * @param rowIndex
		 * @return
		 */
		private String commentVersion(int rowIndex, int columnIndex)
		{
			String retValue = "";
			String releaseName = "";
			String detail = "";
			
			if (isSoftConfig()) {
				Software softConfig;
				if (columnIndex == TABCOLUMN_ACTUAL_VALUE)
					softConfig = actualSoftware;
				else
					softConfig = newSoftware;
				// The patch version is shown whenever a patch name exists, otherwise the release
				// version; a missing installed object yields an empty cell.
				if (softConfig != null) {
					if (!softConfig.getPatchName().isEmpty())
						retValue = softConfig.getPatchVersion();
					else
						retValue = softConfig.getReleaseVersion();
				}
			}
			else if (isFirmware()) {
				Firmware firmware;
				if (columnIndex == TABCOLUMN_ACTUAL_VALUE)
					firmware = actualFirmware;
				else
					firmware = newFirmware;
				if (firmware != null) {
					if (!firmware.getPatchName().isEmpty())
						releaseName = firmware.getPatchVersion();
					else
						releaseName = firmware.getReleaseVersion();
					if (!detail.isEmpty())
					  retValue = releaseName + " (Size : " + detail + ")";
					else
					  retValue = releaseName;
				}
			}
			else if (isComponent()) {
				PackComponent packComponent;
				if (columnIndex == TABCOLUMN_ACTUAL_VALUE)
					packComponent = actualComponent;
				else
					packComponent = newComponent;
				if (packComponent != null) {
					if (!packComponent.getPatchName().isEmpty())
						releaseName = packComponent.getPatchVersion();
					else
						releaseName = packComponent.getReleaseVersion();
					if (!detail.isEmpty())
						retValue = releaseName + " (Size : " + detail + ")";
					else
						retValue = releaseName;
				}
			}
			return retValue;
		}
	}

	//*****************************************************
	// Internal class NewLibTabModel 
	//*****************************************************

    /**
     * This class is according contents of internal list so it looks like a tree image.
     * Rows are hidden if not visible.
     * A row is not visible if his parent is in collapsed state. 
     */
	private class NewLibTabModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 3617551654209020559L;
		
		/**
		 * Holds the same row objects as the panel's list, copied in by addAll on each rebuild.
		 */
		private List<NewLibTableRow> newLibModelRowList;
		
		// Header for description 
		private String[] columnNames = {
				TABHEADER_EMPTY,
				TABHEADER_DESCRIPTION,
				TABHEADER_ACTUAL_VERSION,
				TABHEADER_NEW_VERSION };
		
		
		private NewLibTabModel()
		{
			newLibModelRowList = new ArrayList<NewLibTableRow>();
		}
		
		@Override
		public int getRowCount() {
			return newLibModelRowList.size();
		}

		@Override
		public int getColumnCount() {
			return TABCOLUMN_WIDTH;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Returns null for indexes past the row list rather than throwing.
			if (rowIndex < newLibModelRowList.size())
				return newLibModelRowList.get(rowIndex).getValueAt(rowIndex, columnIndex);
			else
				return null;
		}
		
	    /**
	     * Add list to model
	     * Invoked in EventDispatching Thread to avoid concurrency and visual problem
	     */
		public void addAll(final List<NewLibTableRow> newLibTableRows)
		{
	        // This "local list" attribute is created to avoid compilation error
			// about "final" variable needed in "run()" method
			final List<NewLibTableRow> localList = newLibTableRows;
	        /*
	         * In case of plugin is a worker thread, you need to:
	         * - block plugin thread
	         * - use invokeAndWait on event dispatching to create collapse/expand list 
	         * - unblock plugin thread  
	         */
			try
			{
				// Blocks the calling thread until the list swap and table notification have run on
				// the event dispatch thread, so the rebuild continues only after the model holds
				// the new rows.
				SwingUtilities.invokeAndWait(new Runnable() {
					// This run method is launched by EventDispatching Thread
					@Override
					public void run() {
						// if parent line is compressed, all sons are not displayed
						// this is managed by RowFilter (method include) 
		    			newLibModelRowList.clear();
						try {
						  newLibModelRowList.addAll(localList);
						} catch (Exception ex) {
							log.error("Unexpected Exception " + ex.getMessage());
						}
						try {
						  // Instructs the table view to redraw its rows
						  fireTableDataChanged();				    	  
						} catch (Exception ex) {
							log.error("Unexpected Exception " + ex.getMessage());
						}
				    }
				});
			}
			catch (Exception ex)
			{
				log.error("Unexpected exception in model addALL" + ex.getMessage());
			}
		}
		
		public List<Object> getSelectedList()
		{
			List<Object> selectedList = new ArrayList<Object>();
			// Returns the available objects of ticked rows; headers never report a selection.
			for (NewLibTableRow loopNewLibTabRow : newLibModelRowList)
			{
					 if (loopNewLibTabRow.isSelectedForUpdate())
					 	selectedList.add(loopNewLibTabRow.getSelectedObjectForInstall());
			}
			return selectedList;
		}

		public List<Object> getRemoveSelectionList() {
			List<Object> selectedObjectList = new ArrayList<Object>();
			for (NewLibTableRow loopNewLibTabRow : newLibModelRowList) {
				if (loopNewLibTabRow.isSelectedForRemove()) {
					Object obj = loopNewLibTabRow.getSelectedObjectForRemove();
					if (obj != null)
						selectedObjectList.add(obj);
				}
			}
			return selectedObjectList;
		}
		
		public List<List<String>> getRemoveSelectionNamePathList()
		{
		    List<List<String>> selectedPathList = new ArrayList<List<String>>();
			for (NewLibTableRow loopNewLibTabRow : newLibModelRowList)
			{
				if(loopNewLibTabRow.isSelectedForRemove())
					selectedPathList.add(loopNewLibTabRow.getSelectedObjectNamePathForRemove());
			}
			return selectedPathList;
		}
		
		public boolean isAtLeastOneSelected()
		{
			boolean found = false;
			int index = 0; 
			int size = newLibModelRowList.size();
			// Stops at the first ticked row instead of scanning the whole list.
			while ((!found) && (index < size))
				found = newLibModelRowList.get(index++).isSelectedForUpdate();
			return found;
		}
		
		public boolean isAtLeastOneRemoved() {
			boolean found = false;
			int index = 0;
			int size = newLibModelRowList.size();
			while ((!found) && (index < size))
				found = newLibModelRowList.get(index++).isSelectedForRemove();
			return found;
		}
		
		public boolean isAtleastOneActive() {
			boolean found = false;
			int index = 0;
			int size = newLibModelRowList.size();
			while ((!found) && (index < size)) {
				found = !newLibModelRowList.get(index++).isString();
			}
		return found;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean retStatus = false;
			// JTable consults this when a cell is clicked, and it serves as the click handler: it
			// shows the row's notes, processes icon clicks, records the highlighted row and always
			// returns false, so no editor is ever opened.
			CardLayout cl = (CardLayout) cardsPanel.getLayout();

			if (rowIndex < newLibModelRowList.size())
			{
				NewLibTableRow libTableRow = newLibModelRowList.get(rowIndex);
				List<String> noteList = libTableRow.getNotes();
				// One note fills a single card, as an HTML page when it is a file URL from
				// getNotes, otherwise as plain text; two notes fill the release and patch tabs;
				// any other count, such as a header without a pack reference, clears the text
				// card.
				switch (noteList.size()) {
				case 1:
					if (noteList.get(0).startsWith("file:/")) {
						try {
							URL noteUrl = new URL(noteList.get(0));
							HTMLEditorKit kit = new HTMLEditorKit();
							updateHtmlEditor.setEditorKit(kit);
						    StyleSheet styleSheet = kit.getStyleSheet();
						    // A new editor kit is installed before each page load so the body
						    // style rule is added to a fresh style sheet.
						    styleSheet.addRule("body {color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-family:dialog; font:" + FONTSIZE +"px}");
							updateHtmlEditor.setPage(noteUrl);
							cl.show(cardsPanel, TEXTAREA_VIEWHTML);
						} catch (IOException clException) {
							log.error("Technical Note display Error : " + clException.getMessage());
							updateTextArea.selectAll();
							updateTextArea.replaceSelection("");
							updateTextArea.setCaretPosition(0);
							cl.show(cardsPanel, TEXTAREA_VIEWTEXT);
						}
					} else {
						updateTextArea.selectAll();
						updateTextArea.replaceSelection(noteList.get(0));
						updateTextArea.setCaretPosition(0);
						cl.show(cardsPanel, TEXTAREA_VIEWTEXT);
					}
					break;
				case 2:
					if (noteList.get(0).startsWith("file:/")) {
						try {
							URL noteUrl = new URL(noteList.get(0));
							HTMLEditorKit kit = new HTMLEditorKit();
							updateTabReleaseEditor.setEditorKit(kit);
						    StyleSheet styleSheet = kit.getStyleSheet();
						    styleSheet.addRule("body {color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-family:dialog; font:" + FONTSIZE +"px}");
							updateTabReleaseEditor.setPage(noteUrl);
						} catch (IOException clException) {
							// On a load failure the tab shows a single space; JEditorPane refuses
							// replaceSelection while not editable, so editing is turned on only
							// around the replacement.
							updateTabReleaseEditor.setEditable(true);
							updateTabReleaseEditor.selectAll();
							updateTabReleaseEditor.replaceSelection(" ");
							updateTabReleaseEditor.setCaretPosition(0);
							updateTabReleaseEditor.setEditable(false);
						}
					} else {
						updateTabReleaseEditor.setEditable(true);
						updateTabReleaseEditor.selectAll();
						updateTabReleaseEditor.replaceSelection(noteList.get(0));
						updateTabReleaseEditor.setCaretPosition(0);
						updateTabReleaseEditor.setEditable(false);
					}
					if (noteList.get(1).startsWith("file:/")) {
						try {
							URL noteUrl = new URL(noteList.get(1));
							HTMLEditorKit kitPatch = new HTMLEditorKit();	
							updateTabPatchEditor.setEditorKit(kitPatch);
						    StyleSheet styleSheetPatch = kitPatch.getStyleSheet();
						    styleSheetPatch.addRule("body {color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-family:dialog; font:" + FONTSIZE +"px}");
							updateTabPatchEditor.setPage(noteUrl);
						} catch (IOException clException) {
							updateTabPatchEditor.setEditable(true);
							updateTabPatchEditor.selectAll();
							updateTabPatchEditor.replaceSelection(" ");
							updateTabPatchEditor.setCaretPosition(0);
							updateTabPatchEditor.setEditable(false);
						}
					} else {
						updateTabPatchEditor.setEditable(true);
						updateTabPatchEditor.selectAll();
						updateTabPatchEditor.replaceSelection(noteList.get(1));
						updateTabPatchEditor.setCaretPosition(0);
						updateTabPatchEditor.setEditable(false);
					}
					// Index 1 is the Release tab, because Patch was added first.
					updateTabPanel.setSelectedIndex(1);
					cl.show(cardsPanel, TEXTAREA_VIEWTABS);
					break;
				default:
					updateTextArea.selectAll();
					updateTextArea.replaceSelection("");
					updateTextArea.setCaretPosition(0);
					cl.show(cardsPanel, TEXTAREA_VIEWTEXT);
					break;
				}
				// A click on the icon column toggles selection or collapse state
				if (columnIndex == TABCOLUMN_ICON) 
				{
					// The cell rectangle gives the icon column's left edge, against which
					// mouseManage tests the current mouse position.
					Rectangle currentCellPos = newLibTable.getCellRect(rowIndex, TABCOLUMN_ICON, false);
					switch (libTableRow.mouseManage(newLibTable.getMousePosition(), currentCellPos.x))
					{
					case ROW_ACTION_UPDATE:
						fireTableRowsUpdated(rowIndex, rowIndex);
						// The old value "" never equals the Boolean new value, so both events are
						// always delivered, even when the state did not change.
						callerSignal.firePropertyChange("NewObject_AtLeastOneSelected", "", newLibTableModel.isAtLeastOneSelected());
						callerSignal.firePropertyChange("NewObject_AtLeastOneRemoveSelected", "", newLibTableModel.isAtLeastOneRemoved());
						break;
					case ROW_ACTION_CHANGE_INDENT:
						// Setting the filter again makes the sorter recompute which items are
						// hidden after a header was toggled; execution then falls through to the
						// empty default.
						newLibTableSorter.setRowFilter(hideFilter);
					default:
						break;
					}
				}
				// Stored as a view index because the renderer compares it with view rows.
				selectedRow = newLibTable.convertRowIndexToView(rowIndex);
				retStatus = false;
			}
			return retStatus;
		}
		
		/**
		 * When non visible elements are not shown in table
		 * @param rowIndex
		 * @return
		 */
		public boolean isVisible(Integer rowIndex)
		{
			// Indexes past the end count as visible, so the filter never fails on a row count that
			// has just changed.
			boolean visible = true;
			if (rowIndex < newLibModelRowList.size())
			  visible = newLibModelRowList.get(rowIndex).isVisible();
		    return visible;
		}
		
		/** 
		 * Expands or collapses the rows of the table before disclosing them.
		 * 
		 * @param collapse : Indicates whether the rows must be collapsed.
		 */
		public void collapseExpandTableView(boolean collapse) {
			// removes potential filters
			newLibTableSorter.setRowFilter(null);
			// collapse/expand all nodes
			for (NewLibTableRow loopNewLibTabRow : newLibModelRowList) {
				// Only headers carry the expanded flag; item visibility follows from their parent
				// through isVisible.
				if (loopNewLibTabRow.isString()) {
					loopNewLibTabRow.setDeploy(!collapse);
				}
			}
			newLibTableSorter.setRowFilter(hideFilter);
		}
	}
	
    /**
     * Renders the table cells with the row background color
     */
	private class NewLibCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
        {
			// The row passed in is a view row, matching the view index held in selectedRow.
			setBackground(getRowColor(row));

			if (value instanceof String)
			{
				setText((String) value);
				if ((column == TABCOLUMN_ACTUAL_VALUE) || (column == TABCOLUMN_NEW_VALUE))
					setHorizontalAlignment(JLabel.CENTER);
			}
			else if (value instanceof JLabel)
			{
				// Label values are returned as the painted component itself, made opaque so the
				// row color shows behind icon and text.
				JLabel label = (JLabel) value;
				label.setOpaque(true);
				label.setBackground(getRowColor(row));
				return label;
			}
            return this;
        }
	}
	
    /**
     * Renders the table header with the given horizontal alignment
     */
	private class HeaderAlignmentCellRenderer implements TableCellRenderer
	{
		private int alignment = JLabel.LEFT;
		
		public HeaderAlignmentCellRenderer(int alignment) {
			this.alignment = alignment;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
            // Delegates to the header's default renderer and only changes its alignment, which is
            // set again on every call because that renderer is shared by all columns.
            TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
            JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            label.setHorizontalAlignment(alignment);
            return label;
		}
	}
}
