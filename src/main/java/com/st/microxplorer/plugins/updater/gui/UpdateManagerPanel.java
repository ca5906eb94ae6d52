/*
 * Builds a Swing panel that lists available updates: a software release, firmware package releases
 * and patches, and third-party pack releases. They appear in a headerless two-column table, a
 * checkbox beside a description, with a details area below that shows the notes of the clicked row
 * as plain text, an HTML page or release/patch tabs. startCheckUpdate stores the computer and
 * updater file models and the user preferences, then updateTableView rebuilds the rows group by
 * group, adding a header string row and dropping it again when its filter added nothing. Checkbox
 * edits write through UpdaterTableRow to the selected-for-update flag of the wrapped Software,
 * Firmware or PackComponent. Each rebuild and each toggle fires "Update_AtLeastOneSelected" to the
 * parent listener, and getSelectedList hands back the release or patch objects of the ticked rows.
 */
package com.st.microxplorer.plugins.updater.gui;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Logger;

public class UpdateManagerPanel extends JPanel implements GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener{

	static final Logger log = Logger.getLogger(UpdateManagerPanel.class.getName());
	
	static final private boolean COLOR_DEBUG=false;

	private static final long serialVersionUID = -3965943559496940495L;

	// Column indices
	private static final int TAB_COLUMN_CHECKBOX = 0;
	/**
	 * Column 0 receives the row object itself, read by the checkbox renderer and editor; column 1
	 * receives the JLabel built by UpdaterTableRow.commentVersion.
	 */
	private static final int TAB_COLUMN_VALUE = 1;
	@SuppressWarnings("unused")
	private static final int TAB_COLUMN_WIDTH = 2;

	/**
	 * Texts of the string-only header rows. updateTableView picks one of the first four by
	 * updaterType, and the third-party header is followed by the vendor name.
	 */
	private static final String TAB_SW_DEF_RELEASE = "new STM32CubeMX Release";
	private static final String TAB_SW_UPD_RELEASE = "new STM32CubeUpdater Release";
	private static final String TAB_SW_STM8_RELEASE = "new STM8CubeMX Release";
	private static final String TAB_SW_FINDER_RELEASE = "new STMCUFinder Release" ;
	private static final String TAB_FW_RELEASE = "new STM32Cube MCU Package releases";
	private static final String TAB_FW_PATCHES = "new STM32Cube MCU Package patches";
	private static final String TAB_TP_RELEASE = "new Releases for ";
	
	/**
	 * Keys of the three cards in the details area; the same strings must be used when adding to
	 * the CardLayout and when showing a card.
	 */
	private static final String TEXTAREA_VIEWTEXT = "TEXT";
	private static final String TEXTAREA_VIEWHTML = "HTML";
	private static final String TEXTAREA_VIEWTABS = "TABS";

	/**
	 * Both sizes go through STGuiConst.resizeInt. FONTSIZE is written as pixels into the body rule
	 * of each HTML stylesheet, and VIEWSIZE is the preferred size of every details view.
	 */
	private static final int FONTSIZE = STGuiConst.resizeInt(10.0);
	private static final Dimension VIEWSIZE = new Dimension(STGuiConst.resizeInt(100.0), STGuiConst.resizeInt(60.0));
	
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
	private JTable updateTable;
	/**
	 * The model keeps its own list of rows, filled by addAll from updaterTableRowList at the end
	 * of each rebuild.
	 */
	private UpdateTabModel updateTableModel;
	
	private Color selectedColor;
	private JPanel cards;

	/**
	 * Working list rebuilt by updateTableView. getRowColor indexes it with table row numbers,
	 * which match the model only because addAll copies it in the same order.
	 */
	private List<UpdaterTableRow> updaterTableRowList;
	
	private ComputerFile computerFile=null;
	private UpdaterFile updaterFile=null;
	private UserPreferencesManager userPreferencesMgr=null;
	
	private PropertyChangeSupport callerSignal;
	/**
	 * Starts under the user home folder and is replaced by the preference value in
	 * startCheckUpdate; getNotes looks for note files in its "html" subfolder.
	 */
	private String updaterPathName="";
	/**
	 * Row for which JTable last asked isCellEditable, or -1 after a rebuild; getRowColor paints
	 * that row with selectedColor when it is an item row.
	 */
	private int selectedRow;
	/**
	 * Bit set of what the last rebuild added: 1 a software row, 4 a firmware release row, 0x20 a
	 * firmware patch row, 8 a third-party pack row. It is reset to 0 in startCheckUpdate and
	 * exposed by getUpdateStatus.
	 */
	private int updateStatus;
	/**
	 * Rule for firmware release rows. 0 shows every release update, 1 only those whose supported
	 * database list holds the default database release, 2 those on its database list, and any
	 * other value shows none.
	 */
	private int displayFwPacks=1;

	private ImageIcon smallMade4Stm32Icon;
	private ImageIcon emptyMade4Stm32Icon;
	private ImageIcon smallCubeIcon;


	/**
	 * parent is cast to PropertyChangeListener, so a parent that does not implement it fails here
	 * with ClassCastException. The table is built empty and is filled only by startCheckUpdate.
	 */
	public UpdateManagerPanel(Object parent, String familyFilter) {
		updaterTableRowList=new ArrayList<>();
		updateTableModel=new UpdateTabModel(); 
		updaterPathName=System.getProperty("user.home")+"/.stm32cubemx/plugins/updater/";
		selectedColor = STGraphicChart.LightBlueForGenericBoxes.getColor();
		selectedRow=-1;
		updateStatus=0;
		callerSignal = new PropertyChangeSupport(this);
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
		defineWindowsFields(); // Define all windows fields
	}
	
	/**
	 * Must run before any rebuild, because the filter methods dereference computerFile,
	 * updaterFile and userPreferencesMgr. updateStatus is cleared first so that the header checks
	 * in updateTableView see only this run's bits.
	 */
	public void startCheckUpdate(UserPreferencesManager userPreferencesManager, ComputerFile compFile, UpdaterFile updFile){		
		computerFile=compFile;
		updaterFile=updFile;
		userPreferencesMgr = userPreferencesManager;
		updateStatus=0;
		// Set updater install path
		updaterPathName = userPreferencesMgr.getUpdaterPath(updaterPathName);
		int updaterType=userPreferencesMgr.getSoftwareType();
		// Software type 1 forces displayFwPacks to 0, so every firmware release update passes the
		// database check; every other type takes the stored display preference.
		switch (updaterType){
		case 1 :
			displayFwPacks=0;
			break;
		default:
			displayFwPacks=userPreferencesMgr.getDisplayFWpack();
			break;
		}
		// Rebuild the updater table view
		updateTableView(updaterType);
		
	}
	
	/**
	 * Order follows the table; header rows are never selected, so they never contribute a null
	 * entry.
	 */
	public List<Object> getSelectedList(){
		return updateTableModel.getSelectedList();
	}
	
	public boolean isAtLeastOneSelected(){
		return updateTableModel.isAtLeastOneSelected();
	}
	
	/**
	 * Holds the bits described on the updateStatus field after the last startCheckUpdate.
	 */
	public int getUpdateStatus(){
		return updateStatus;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {

	}
	
	/**
	 * Lays out three GridBag rows: the table scroll pane, the fixed-height "Details" label and the
	 * card panel with the text, HTML and tab views. The weighty values 70 and 25 share extra
	 * height between the table and the details area, and the label row gets none.
	 */
	private void defineWindowsFields( ){
		setLayout(new GridBagLayout());
		smallMade4Stm32Icon = new ImageIcon(UpdateManagerPanel.class.getResource("smallmade4stm32.png"));
		emptyMade4Stm32Icon = new ImageIcon(UpdateManagerPanel.class.getResource("emptymade4stm32.png"));
		// NewObjectManagerPanel is named without an import, so it is in this same package, and its
		// relative getResource resolves in the same folder as the other two icons.
		smallCubeIcon = new ImageIcon(NewObjectManagerPanel.class.getResource("smallcube.png"));
    	// Define Label description
    	descriptionLabel = new JLabel("Details");
 	
    	// Define the updateTable
        updateTable = new JTable(updateTableModel); 
        
    	updateTable.setShowGrid(false);
    	// With no header the empty column names from getColumnName are never shown; the doubled
    	// row height fits the two-line HTML labels from commentVersion.
    	updateTable.setTableHeader(null);
    	updateTable.setIntercellSpacing(new Dimension(0,0));
    	updateTable.setShowVerticalLines(false);
    	updateTable.setRowSelectionAllowed(true);
    	updateTable.setRowHeight(Field_HeightCte*2);
        
    	// create renderer for column 0 and 1
        for (int iCount=0;iCount<2;iCount++){
        	// Both columns get UpdaterCellRenderer first, but column 0 is then overridden by the
        	// checkbox renderer and editor, so only the value column keeps it.
        	updateTable.getColumnModel().getColumn(iCount).setCellRenderer(new UpdaterCellRenderer());
        }

        // set checkBox renderer on first column
    	updateTable.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer());
    	// set checkBox editor on first column
    	updateTable.getColumnModel().getColumn(0).setCellEditor(new CheckBoxCellEditor());
        // Define columns size
    	int tableSize = (int)updateTable.getPreferredScrollableViewportSize().getWidth();
        // The checkbox column is set to the width of six "W" in the label font. The value column
        // asks for four times the table's preferred viewport width, so nearly all spare width goes
        // to it.
        int col1Width=descriptionLabel.getFontMetrics(descriptionLabel.getFont()).stringWidth("WWWWWW");
    	updateTable.getColumnModel().getColumn(TAB_COLUMN_CHECKBOX).setPreferredWidth(col1Width);
    	updateTable.getColumnModel().getColumn(TAB_COLUMN_VALUE).setPreferredWidth(tableSize*4);
    	
    	
        // Add table in scroll pane
        updateTreeView=new STScrollPane(updateTable);
        updateTreeView.setBorder(new EtchedBorder());
        // define layout
  		GridBagConstraints gridConstraints= new GridBagConstraints();
		// Row 0 holds the table; gridConstraints is reused and only its changed fields are set for
		// rows 1 and 2.
		gridConstraints.gridx=0;
		gridConstraints.gridy=0;
		gridConstraints.insets=new Insets(0,5,0,5);
		gridConstraints.fill=GridBagConstraints.BOTH;
		gridConstraints.weightx=1;
		gridConstraints.weighty=70;
		gridConstraints.anchor=GridBagConstraints.NORTH;
    	JPanel panel =new JPanel(new BorderLayout());
    	panel.add(updateTreeView,BorderLayout.CENTER);
		add(panel,gridConstraints);
    	gridConstraints.gridy=1;
    	gridConstraints.fill=GridBagConstraints.HORIZONTAL;
    	gridConstraints.weightx=1;
    	gridConstraints.weighty=0;
    	panel=new JPanel(new FlowLayout(FlowLayout.LEADING));
    	panel.add(descriptionLabel);
		add(panel,gridConstraints);
		
        // TextArea Panel
		updateTextArea = new JTextArea();
		updateTextArea.setFont(this.getFont());
		updateTextArea.setLineWrap(true);
		updateTextArea.setWrapStyleWord(true); 
		updateTextArea.setEditable(false);
		// Replaces all text with a single space; updateTableView later empties it when the table
		// is rebuilt.
		updateTextArea.selectAll();
		updateTextArea.replaceSelection(" ");
		updateTextView= new STScrollPane(updateTextArea);
		updateTextView.setBorder(new EtchedBorder());
		updateTextView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateTextView.setPreferredSize(VIEWSIZE);

		//HTML View
		updateHtmlEditor=new JEditorPane();
		updateHtmlEditor.setEditable(false);
		updateHtmlView = new STScrollPane(updateHtmlEditor);
		updateHtmlView.setBorder(new EtchedBorder());		
		updateHtmlView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateHtmlView.setPreferredSize(VIEWSIZE);
		
		// Two panels for release and patch
		updateTabReleaseEditor=new JEditorPane();
		updateTabReleaseEditor.setEditable(false);
		updateTabReleaseView = new STScrollPane(updateTabReleaseEditor);
		updateTabReleaseView.setBorder(new EtchedBorder());		
		updateTabReleaseView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateTabReleaseView.setPreferredSize(VIEWSIZE);
		updateTabPatchEditor=new JEditorPane();
		updateTabPatchEditor.setEditable(false);
		updateTabPatchView = new STScrollPane(updateTabPatchEditor);
		updateTabPatchView.setBorder(new EtchedBorder());		
		updateTabPatchView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		updateTabPatchView.setPreferredSize(VIEWSIZE);
		updateTabPanel = new JTabbedPane();
		// The Patch tab is added first (index 0) and Release second (index 1); isCellEditable
		// selects index 1, so the release note is shown first.
		updateTabPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		updateTabPanel.add("Patch", updateTabPatchView);
		updateTabPanel.add("Release", updateTabReleaseView);		
				
		// Create cards with the text, html and tabs views
		CardLayout cl;
		// Kept as a local only; later code gets the layout back with cards.getLayout() and a cast.
		cl = new CardLayout();
		cards=new JPanel(cl);
		cards.add(updateTextView, TEXTAREA_VIEWTEXT);
		cards.add(updateHtmlView, TEXTAREA_VIEWHTML);		
		cards.add(updateTabPanel, TEXTAREA_VIEWTABS);
		
		// Select the text view
		cl.show(cards, TEXTAREA_VIEWTEXT);
		
		gridConstraints.gridy=2;
		gridConstraints.weightx=1;
		gridConstraints.fill=GridBagConstraints.BOTH;
		gridConstraints.weighty=25;
		add(cards,gridConstraints);
		
		validate();

	}
	
	/**
	 * Rebuilds every row from computerFile and updaterFile in a fixed order: software, firmware
	 * releases, firmware patches, then third-party vendors. Each group's header is added before
	 * its filter and removed when the filter's updateStatus bit is unset. Any active cell edit is
	 * cancelled first, so a pending checkbox value is discarded instead of being written to a row
	 * index of the new list.
	 */
	private void updateTableView(int updaterType){
		updaterTableRowList.clear();
		if (updateTable.getCellEditor()!=null){
			updateTable.getCellEditor().cancelCellEditing();
		}
		String typeLine;
		// Types 1, 3 and 4 get their own software header text; any other type, including 2 and 5,
		// uses the default one.
		switch (updaterType){
		case 1 :
			typeLine=TAB_SW_UPD_RELEASE;
			break;
		case 3 :
			typeLine=TAB_SW_FINDER_RELEASE;
			break;
		case 4 :
			typeLine=TAB_SW_STM8_RELEASE;
			break;
		default:
			typeLine=TAB_SW_DEF_RELEASE;
		}

		updaterTableRowList.add(new UpdaterTableRow(typeLine));
		filterSoftware(updaterType);
        // The software filter adds at most one row after the header, so an unset bit means the
        // last element is the header itself; for example the list [header] becomes empty again.
        if ((updateStatus & 1)==0){
        	updaterTableRowList.remove(updaterTableRowList.size()-1);
		}
		updaterTableRowList.add(new UpdaterTableRow(TAB_FW_RELEASE));
		filterStFirmwareReleases(updaterType);
        // Bit 4 may already be set only by this filter in the current run, since startCheckUpdate
        // cleared updateStatus before the rebuild.
        if ((updateStatus & 4)==0){
        	updaterTableRowList.remove(updaterTableRowList.size()-1);
		}
		// Build Tab structure
		updaterTableRowList.add(new UpdaterTableRow(TAB_FW_PATCHES));
		filterStFirmwarePatches(updaterType);
        if ((updateStatus & 0x20)==0){
        	updaterTableRowList.remove(updaterTableRowList.size()-1);
		}
        // add third parties sfw package
		filterThirdPartiesReleases(updaterType);
        
        // Add all elements in table
		updateTableModel.addAll(updaterTableRowList);


		// The rebuilt rows start unselected in the view, the details text is emptied and the text
		// card is shown again.
		selectedRow=-1;
		updateTextArea.selectAll();
		updateTextArea.replaceSelection("");

		// select the text view
		CardLayout cl = (CardLayout) cards.getLayout();
		cl.show(cards, TEXTAREA_VIEWTEXT);

		// The old value "" never equals a Boolean, so PropertyChangeSupport always delivers this
		// event, even when the state did not change.
		callerSignal.firePropertyChange("Update_AtLeastOneSelected", "", Boolean.valueOf(updateTableModel.isAtLeastOneSelected()));

	}
	
	/**
	 * Skipped for updater types 2 and 5. It adds one row when bit 1 of the software's checkUpdate
	 * is set. A soft copy state of 1 marks the row as waiting, which shows the wait icon instead
	 * of a checkbox and blocks editing in isCellEditable.
	 */
	private void filterSoftware(int updaterType){
		boolean softDownLoadWait=false;
		
		if (updaterType!=2 && 
			updaterType!=5){
			// Check Software
			Software softConfig=computerFile.getSoftware();
			if (softConfig!=null && (softConfig.getCheckUpdate() & 1)==1){
				if (userPreferencesMgr.getSoftCopyState()==1){
					softDownLoadWait=true;
				}
				UpdaterTableRow updaterTableRow = new UpdaterTableRow(softConfig,false, softDownLoadWait);
				updaterTableRowList.add(updaterTableRow);			
				updateStatus|=1;			
			}
		}
	}
	
	/**
	 * Skipped for types 3 and 4. For each family only the first firmware in list order is
	 * examined; with families A, A, B only the first A entry and B are checked, even if the second
	 * A entry has bit 4. A qualifying entry first gets the database release and list of the
	 * updater-file firmware that matches its patch name, or its release name when the patch name
	 * is empty.
	 */
	private void filterStFirmwareReleases(int updaterType){
		List<String> familyList;
		String family;
		boolean patch=false;
		Firmware loopFirmware;
		
		String defaultDatabaseRelease=computerFile.getDefaultDataBaseRelease();
		
		if (updaterType!=3 && updaterType!=4){
			familyList=new ArrayList<>();
			boolean asOne;
			// Check Firmware Releases
			for (Iterator<Firmware> firmIter=computerFile.getFirmwareList().iterator(); firmIter.hasNext();){
				// Same Family for multi CPU root so check only one CPU for root Family
				loopFirmware=firmIter.next();
				family=loopFirmware.getFamily();
				if (!familyList.contains(family)){
					familyList.add(family);
					if ((loopFirmware.getCheckUpdate() & 4)==4){
						String releaseToFind=loopFirmware.getPatchName();
						if (releaseToFind.isEmpty()) releaseToFind=loopFirmware.getReleaseName();
						Firmware tmpFirmware=updaterFile.getFirmware(releaseToFind);
						if (tmpFirmware!=null){
							loopFirmware.setDabaBaseRelease(tmpFirmware.getDataBaseRelease());
							loopFirmware.setDataBaseList(tmpFirmware.getDataBaseList());
						}
						Firmware fwPackUpdate=loopFirmware.getReleaseUpdateFirmware();
						// verify if fw pack is compatible with the default DB according to the display option
						asOne=false;
						// No release update object means asOne stays false and no row is added,
						// whatever displayFwPacks holds.
						if (fwPackUpdate!=null){
							switch (displayFwPacks){
							case 0:
								asOne=true;
								break;
							case 1:
								asOne=fwPackUpdate.isOnSupportedDataBaseList(defaultDatabaseRelease);
								break;
							case 2:
								asOne=fwPackUpdate.isOnDataBaseList(defaultDatabaseRelease);
								break;
							default:
								asOne=false;
							}
						}
						// patch stays false throughout, so these rows are always release rows
						// without the wait flag.
						if (asOne){
							UpdaterTableRow updaterTableRow = new UpdaterTableRow(loopFirmware,patch, false);
							updaterTableRowList.add(updaterTableRow);
							updateStatus|=4;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Skipped for types 3 and 4, and deduplicated by release name. A patch is offered only when
	 * checkUpdate bit 0x20 is set, the patch name is non-empty and computerFile holds no firmware
	 * under that name. The download type becomes 3 when the fixed database string is missing from
	 * the release's supported list, otherwise 2.
	 */
	private void filterStFirmwarePatches(int updaterType){
		List<String> releaseList;
		
		// Check STM32Cube Firmware Patches
		releaseList = new ArrayList<>();
		if (updaterType!=3 && updaterType!=4){
			for (Iterator<Firmware> firmIter=computerFile.getFirmwareList().iterator(); firmIter.hasNext();){
				Firmware loopFirmware=firmIter.next();
				if ((loopFirmware.getCheckUpdate() & 0x20)==32){
					String releaseName=loopFirmware.getReleaseName();
					if (!releaseList.contains(releaseName)){
						releaseList.add(releaseName);
						String patchToFind=loopFirmware.getPatchUpdate();
						if (!patchToFind.isEmpty()){
							Firmware searchFirmware=computerFile.getFirmware(patchToFind);
							if (searchFirmware==null){
								// Patch not installed yet so it can be proposed
								// Add Release installation if patch is not allowed separately
								boolean installReleaseWithPatch=!loopFirmware.isOnSupportedDataBaseList("DB.4.0.161");
								// Add firmware in table
								UpdaterTableRow updaterTableRow = new UpdaterTableRow(new Firmware(loopFirmware),true, installReleaseWithPatch);
								updaterTableRowList.add(updaterTableRow);
								updateStatus|=0x20;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * One header per vendor name from updaterFile, removed again when no pack of that vendor
	 * qualified; skipped for types 3 and 4.
	 */
	private void filterThirdPartiesReleases(int updaterType){
		if (updaterType!=3 && updaterType!=4){
			// Check if third parties vendor names
			List<String> vendorList= updaterFile.getThirdPartyVendorList();
			for (String vendorName : vendorList) {
				// Add third parties vendor name in the list
				updaterTableRowList.add(new UpdaterTableRow(TAB_TP_RELEASE+vendorName));
				// Add all releases for the corresponding vendor name
				if (filterThirdPartyVendorReleases(vendorName)==false){
		        	updaterTableRowList.remove(updaterTableRowList.size()-1);					
				}
			}
		}
	}
	
	/**
	 * For a Third Parties, filter pack releases
	 * @param vendorName
	 * @return true if at least one pack release was added
	 */
	private boolean filterThirdPartyVendorReleases(String vendorName){
		boolean found=false;

		// Scan all available pack and components
		List<String> packNameList=new ArrayList<>();
		List<PackComponent> packComponentList=computerFile.getThirdPartyPackList(vendorName);
		for (Iterator<PackComponent> firmIter=packComponentList.iterator(); firmIter.hasNext(); ){
			PackComponent packLoop=firmIter.next();
			// Only the first component of each pack name is examined; later components with the
			// same name are ignored even if their check state differs.
			if (!packNameList.contains(packLoop.getPackName())){
				packNameList.add(packLoop.getPackName());
				// Select one pack per unique name
				if (packLoop.getCheckUpdate()==8){
					// new version on the packs server
					PackComponent packToUpdate=packLoop.getReleaseUpdateComponent();
					// Here checkUpdate must equal exactly 8, not merely have bit 8 set. The
					// release update must exist and must not carry the "Denied" flag; the row
					// constructor relies on that update being non-null when it reads the flag
					// stored in isMade4STM32.
					if (packToUpdate!=null && packToUpdate.isFlagDefined("Denied")==false) {
						UpdaterTableRow updaterTableRow = new UpdaterTableRow(packLoop,false);
						updaterTableRowList.add(updaterTableRow);
						updateStatus|=8;
						found=true;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Header rows and rows past the list end get the light gray; item rows get selectedColor when
	 * they are selectedRow, otherwise the panel background. The renderers and the editor all take
	 * their colors from here, so JTable's own selection highlight is never used.
	 */
	private Color getRowColor(int row) {
		Color color = STGraphicChart.VeryLightGray.getColor();
		UpdaterTableRow updaterTableRow;
		
		if (row<updaterTableRowList.size()){
			updaterTableRow=updaterTableRowList.get(row);
			if (updaterTableRow.isSoftConfig() || updaterTableRow.isFirmware() || updaterTableRow.isPackComponent()){
				if (selectedRow!=-1 && row==selectedRow){
					color = selectedColor;
				}
				else{
					color = getBackground();
				}
			} 
		}
		return color;
	}


	/****************************************************************************************
	 *  INNER AREA : INNER CLASS DECLARATION
	 ****************************************************************************************/
	
	/****************************************************************************************
	 *  UpdateTabModel : updater table model
	 ****************************************************************************************/
	protected class UpdateTabModel extends AbstractTableModel{
		private static final long serialVersionUID = 3617551654209020559L;

		/**
		 * Rows in display order; each one answers for both columns of its table row.
		 */
		private List<UpdaterTableRow> updaterModelRowList;

		public UpdateTabModel() {
			updaterModelRowList = new ArrayList<>();
		}

		@Override
		public int getRowCount() {
			return updaterModelRowList.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return "";
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// An index past the list returns null instead of throwing.
			if (rowIndex<updaterModelRowList.size())
				return updaterModelRowList.get(rowIndex).getValueAt(rowIndex, columnIndex);
			else return null;
		}

		/**
		 * Clears and copies the given list, then fires one insert event covering rows 0 to size-1.
		 */
		public void addAll(List<UpdaterTableRow> updaterTableRowList) {
			updaterModelRowList.clear();
			updaterModelRowList.addAll(updaterTableRowList);
			fireTableRowsInserted(0, updaterModelRowList.size() - 1);
		}
		
		public List<Object> getSelectedList(){
			List<Object> selectedList=new ArrayList<>();
			
			for (UpdaterTableRow loopUpdaterTableRow : updaterModelRowList) {
				if (loopUpdaterTableRow.isSelectedForUpdate()) {
					selectedList.add(loopUpdaterTableRow.getSelectedObject());
				}
			}
			return selectedList;
		}
		
		/**
		 * Stops at the first selected row; an empty model returns false.
		 */
		public boolean isAtLeastOneSelected(){
			boolean found=false;				
			int index=0;
			while (!found && index < updaterModelRowList.size()){
				found=updaterModelRowList.get(index++).isSelectedForUpdate();
			}	
			return found;
		}
		

		/**
		 * JTable calls this when the user tries to edit a cell, so it also acts as the row-click
		 * hook. Item rows load their notes into the details area: one note starting with "file:/"
		 * goes to the HTML card, one other note to the text card, and two notes (release URL then
		 * patch URL) to the tab card. Header rows leave the details unchanged, but any in-range
		 * row still becomes selectedRow.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean retStatus=false;
			
			// Display the notes of the selected row
			CardLayout cl;
			cl = (CardLayout) (cards.getLayout());
			if (rowIndex<updaterModelRowList.size()){
				if (!updaterModelRowList.get(rowIndex).isString()){
					List<String> sNoteList=updaterTableRowList.get(rowIndex).getNotes();
			    	if (sNoteList.size()==1){
					    if (sNoteList.get(0).startsWith("file:/")){
							try{
								URL sNoteUrl = new URL(sNoteList.get(0));
	
								HTMLEditorKit kit = new HTMLEditorKit();
								updateHtmlEditor.setEditorKit(kit);
							
								// add some styles to the html
								StyleSheet styleSheet = kit.getStyleSheet();
								// The style rule goes into the kit's stylesheet before setPage
								// loads the note, giving the body the panel's text color, the
								// dialog font and FONTSIZE.
								styleSheet.addRule("body {color:"+STGraphicChart.BlackTypo.getHexaColor()+"; font-family:dialog; font:"+FONTSIZE+"px}");						
					
								updateHtmlEditor.setPage(sNoteUrl);

				
							}
							catch (IOException clException) {
								log.error("Technical Note display Error : "+clException.getMessage());
							}
							// The HTML card is shown even when loading failed; the failure is only
							// logged.
							cl.show(cards, TEXTAREA_VIEWHTML);
					    }
					    else{
					    	updateTextArea.selectAll();
							// Replacing the selection swaps out all previous text, and the caret
							// is put back at 0 so the note is shown from its start.
							updateTextArea.replaceSelection(sNoteList.get(0));
					    	updateTextArea.setCaretPosition(0);
	
							// select the text view
					    	cl.show(cards, TEXTAREA_VIEWTEXT);
					    }
			    	}
			    	else{
						try {
							// A note that is not a valid URL throws MalformedURLException, an
							// IOException, so it is logged here and the tab card is still shown.
							URL sReleaseNoteUrl = new URL(sNoteList.get(0));
							HTMLEditorKit kit = new HTMLEditorKit();
							updateTabReleaseEditor.setEditorKit(kit);
						
							// add some styles to the html
							StyleSheet styleSheet = kit.getStyleSheet();
							styleSheet.addRule("body {color:"+STGraphicChart.BlackTypo.getHexaColor()+"; font-family:dialog; font:"+FONTSIZE+"px}");						
				
							updateTabReleaseEditor.setPage(sReleaseNoteUrl);
							URL sPatchNoteUrl = new URL(sNoteList.get(1));
							HTMLEditorKit kitPatch = new HTMLEditorKit();
							updateTabPatchEditor.setEditorKit(kitPatch);
						
							// add some styles to the html
							StyleSheet styleSheetPatch = kitPatch.getStyleSheet();
							styleSheetPatch.addRule("body {color:"+STGraphicChart.BlackTypo.getHexaColor()+"; font-family:dialog; font:"+FONTSIZE+"px}");						
				
							updateTabPatchEditor.setPage(sPatchNoteUrl);

			
						} catch (IOException exception) {
							log.error("Technical Note display Error : "+exception.getMessage());
						}
						// Index 1 is the Release tab, as added in defineWindowsFields.
						updateTabPanel.setSelectedIndex(1);
				    	cl.show(cards, TEXTAREA_VIEWTABS);	
			    	}
				}

				if (columnIndex == TAB_COLUMN_CHECKBOX){
					// Only the checkbox of an item row that is not waiting for a download can be
					// edited; the value column is never editable.
					if (!updaterModelRowList.get(rowIndex).isString() && !updaterModelRowList.get(rowIndex).isNewDownloadWait()){
						retStatus = true; 
					}
				}
	            selectedRow=rowIndex;
			}
			return retStatus;
		}
		
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Ignores null values and other columns; a non-null value is cast to Boolean, as
			// supplied by CheckBoxCellEditor.
			if (value!=null && rowIndex<updaterModelRowList.size() && columnIndex == TAB_COLUMN_CHECKBOX)
				updaterModelRowList.get(rowIndex).setSelectedForUpdate((Boolean)value);
		}
	}	
	
	/****************************************************************************************
	 *  UpdaterTableRow : updater table row
	 ****************************************************************************************/
	private class UpdaterTableRow{

		/**
		 * An item row wraps exactly one of these three objects, and a header row wraps none, which
		 * is what isString tests.
		 */
		private Software newSoftware=null;
		private Firmware newFirmware=null;
		private PackComponent newPackCompoment=null;
		private String comment="";
		private boolean patch=false;
		/**
		 * Set only by the Software constructor; when true the checkbox is replaced by a wait icon
		 * and editing is refused.
		 */
		private boolean softDownloadWait=false;
		/**
		 * Filled by the PackComponent constructor from the release update's flag, together with
		 * its value in labelVersion; commentVersion uses both to pick the row icon.
		 */
		private boolean isMade4STM32=false;
		private String labelVersion="";
		/**
		 * Cache filled on the first getNotes call; later calls return the same list untouched.
		 */
		private List<String> noteList = new ArrayList<>();

		/**
		 * Release rows start unticked and patch rows ticked, because the selection is set to
		 * isPatch. Download type is 2 for a patch and 1 for a release. getReleaseUpdateComponent
		 * must not return null here, which filterThirdPartyVendorReleases checks before creating
		 * the row.
		 */
		private UpdaterTableRow(PackComponent packComponent, boolean isPatch) {
			newPackCompoment=packComponent;
			newPackCompoment.setSelectedForUpdate(isPatch);
			patch=isPatch;

			if (patch){
				newPackCompoment.setDownloadType(2);
			}
			else{
				newPackCompoment.setDownloadType(1);
			}
			// Verify the MadeSTM32 Flag.
			PackComponent releasePack=newPackCompoment.getReleaseUpdateComponent();
			if (releasePack.isFlagDefined("Made4STM32")){
				isMade4STM32=true;
				labelVersion=releasePack.getFlagValue("Made4STM32");
			}	

		}
			
			
		/**
		 * A patch row gets download type 3 when installPatchWithRelease is true, else 2. A release
		 * row starts at 1 and moves to 3 when its release update carries a non-empty patch name;
		 * commentVersion and getNotes both treat type 3 as a release shipped with its latest
		 * patch.
		 */
		private UpdaterTableRow(Firmware firmware, boolean isPatch, boolean installPatchWithRelease) {
			newFirmware=firmware;
			newFirmware.setSelectedForUpdate(isPatch);
			patch=isPatch;
			if (patch){
				if (installPatchWithRelease) newFirmware.setDownloadType(3);
				else newFirmware.setDownloadType(2);
			}
			else{
				newFirmware.setDownloadType(1);
				if (!newFirmware.getReleaseUpdateFirmware().getPatchName().isEmpty()){
					newFirmware.setDownloadType(3);
				}
			}
		}

		/**
		 * Same selection and download-type rule as the other constructors; isDownloadWait comes
		 * from the soft copy state read in filterSoftware.
		 */
		private UpdaterTableRow(Software newSoftConfig, boolean isPatch, boolean isDownloadWait) {
			newSoftware=newSoftConfig;
			newSoftware.setSelectedForUpdate(isPatch);
			patch=isPatch;
			softDownloadWait=isDownloadWait;
			if (patch) newSoftware.setDownloadType(2);
			else newSoftware.setDownloadType(1);			
		}


		/**
		 * A simple String row (not used for checkbox operation)
		 * @param comment
		 */
		private UpdaterTableRow(String comment) {
			this.comment=comment;
		}
		
		public boolean isSoftConfig(){
			return newSoftware!=null;
		}
		public boolean isPackComponent(){
			return newPackCompoment!=null;
		}
		public boolean isFirmware(){
			return newFirmware!=null;
		}
		public boolean isString(){
			return newSoftware==null && newFirmware==null && newPackCompoment==null;
		}

		public boolean isNewDownloadWait(){
			return softDownloadWait;
		}
				
		/**
		 * Header rows always answer false, so getSelectedList and isAtLeastOneSelected skip them.
		 */
		public boolean isSelectedForUpdate(){
			if (isSoftConfig()) return newSoftware.isSelectedForUpdate();
			else if (isFirmware()) return newFirmware.isSelectedForUpdate();
			else if (isPackComponent()) return newPackCompoment.isSelectedForUpdate();
			else return false;
		}
		
		public void setSelectedForUpdate(boolean selected){
			if (isSoftConfig()) newSoftware.setSelectedForUpdate(selected);
			if (isFirmware()) newFirmware.setSelectedForUpdate(selected);
			if (isPackComponent()) newPackCompoment.setSelectedForUpdate(selected);

		}
		
		/**
		 * Picks the patch or the release update object of the wrapped item and copies the row's
		 * download type onto it before returning it. A header row returns null.
		 */
		public Object getSelectedObject(){
			Object obj=null;
			if (isSoftConfig()){
				Software software;
				if (patch){
					software=newSoftware.getPatchUpdateSoftware();
				}
				else{
					software=newSoftware.getReleaseUpdateSoftware();
				}
				software.setDownloadType(newSoftware.getDownLoadType());
				obj=software;
			}
			else if (isFirmware()){
				Firmware firmware;
				if (patch){
					firmware=newFirmware.getPatchUpdateFirmware();
				}
				else{
					firmware=newFirmware.getReleaseUpdateFirmware();
				}
				firmware.setDownloadType(newFirmware.getDownLoadType());
				obj=firmware;
			}
			else if (isPackComponent()){
				PackComponent pack;
				if (patch){
					pack=newPackCompoment.getPatchUpdateComponent();
				}
				else{
					pack=newPackCompoment.getReleaseUpdateComponent();
				}
				pack.setDownloadType(newPackCompoment.getDownLoadType());
				obj=pack;
			}
			return obj;
		}
		
		/**
		 * Column 0 returns the row itself for item rows and "" for headers. Column 1 builds a new
		 * JLabel on every call, so each repaint creates new labels.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			switch (columnIndex) {
			case TAB_COLUMN_CHECKBOX:
				if (!isString()) return this;
				break;
			case TAB_COLUMN_VALUE:
				return commentVersion(rowIndex, columnIndex);
			default:
				break;
			}
			return "";
		}

		/**
		 * Collects the release and/or patch note names from the wrapped item's checkUpdate bits
		 * and the patch flag; a firmware release of download type 3 adds both notes. An existing
		 * file under updaterPathName/html becomes a file URL: with path /h/x/ and note a.html it
		 * gives file:/h/x//html/a.html. A Windows path such as C:\x gets a leading slash, giving
		 * file:/C:\x//html/a.html. When the first file is missing and a second note exists, both
		 * are joined into one text entry, "first.\nsecond.".
		 */
		public List<String> getNotes(){
			Note note=null;
			String noteText="";
			String finalNote="";
			boolean previousHtml=true;
			
			// Calculate option flags once
			if (noteList.isEmpty()){
				if (isSoftConfig()){
					if ((newSoftware.getCheckUpdate() & 0x10)==16 && patch){
						note=newSoftware.getPatchUpdateNote();
						if (note!=null) noteList.add(note.getRelease());					
					}
					if ((newSoftware.getCheckUpdate() & 1)==1 &&patch==false){
						note=newSoftware.getReleaseUpdateNote();
						if (note!=null) noteList.add(note.getRelease());
					}
				}
				else if (isFirmware()){
					if ((newFirmware.getCheckUpdate() & 4)==4 && patch==false){
						note=newFirmware.getReleaseUpdateNote();
						if (note!=null){
							noteList.add(note.getRelease());
							if (newFirmware.getDownLoadType()==3) noteList.add(note.getPatch());
						}
					}
					if ((newFirmware.getCheckUpdate() & 0x20)==32 && patch){
						note=newFirmware.getPatchUpdateNote();
						if (note!=null) noteList.add(note.getPatch());
					}

				}
				else if (isPackComponent()){
					if ((newPackCompoment.getCheckUpdate() & 8)==8 && patch==false){
						note=newPackCompoment.getReleaseUpdateNote();
						if (note!=null) noteList.add(note.getRelease());
					}
				}
				// The placeholder keeps the list non-empty, so isCellEditable can always read the
				// first entry.
				if (noteList.isEmpty()==true) noteList.add("No Technical Informations available");
				else{
					noteText=noteList.get(0);
					finalNote=updaterPathName+"/html/"+noteText;
					File file=new File(finalNote);
					if (file.exists()){
						// Build an url in reading mode
						if (!finalNote.startsWith("/")) finalNote="/"+finalNote;
						finalNote="file:"+finalNote;
						noteList.set(0, finalNote);
						
					}
					else{
						// With a single missing note the entry keeps the raw note name, and
						// finalNote is used only if a second note follows.
						previousHtml=false;
						finalNote=noteText+".\n";
					}

					if (noteList.size()==2){
						noteText=noteList.get(1);
						if (previousHtml){
							finalNote=updaterPathName+"/html/"+noteText;
							file=new File(finalNote);
							if (file.exists()){
								// Build an url in reading mode
								if (!finalNote.startsWith("/")) finalNote="/"+finalNote;
								finalNote="file:"+finalNote;
								noteList.set(1, finalNote);
								
							}
						}
						else{
							finalNote+=noteText+".";
							noteList.clear();
							noteList.add(finalNote);
						}
					}
				}
			}
			return noteList;
		}
		
		/**
		 * Builds a two-line HTML label: the release name in bold, then a detail sentence with the
		 * size in brackets when one is known. Software names map to a display name, and an unknown
		 * name uses the default one. The icon depends on the row: the "V0" label value (any case)
		 * gives the cube icon, other flagged packs the small label icon, header rows none, and
		 * other item rows emptyMade4Stm32Icon.
		 */
		private JLabel commentVersion(int rowIndex, int columnIndex){
			String release="";
			String retComment="";
			String detail="";
			String size="";
			JLabel commentLabel;
			
			if (isSoftConfig()){
				Software softConfig=newSoftware;
				switch (softConfig.getSoftwareName()){
				case "MX":
					detail="STM32CubeMX";
					break;
				case "SX":
					detail="STM8CubeMX";
					break;
				case "UP":
					detail="STM32CubeUpdater";
					break;
				case "MF":
					detail="STMCUFinder";
					break;
				default:
					detail="STM32CubeMX";
					break;
				}
				if ((softConfig.getCheckUpdate() & 1)==1 && patch==false){
					release=softConfig.getReleaseUpdate();
					detail="New version of "+detail+" Software";
					size=softConfig.getReleaseUpdateSize();
				}
				if ((softConfig.getCheckUpdate() & 0x10)==16 && patch==true){
					release=softConfig.getPatchUpdate();
					detail="Patch for the "+detail+" Software version "+softConfig.getReleaseVersion()+".";
					size=softConfig.getPatchUpdateSize();
				}
				if (size.isEmpty() == true)
					retComment="<html><b>"+release+"</b><br>"+detail+"</html>";
				else
					retComment="<html><b>"+release+"</b><br>"+detail+" (Size : "+size+").</html>";
			}
			else if (isFirmware()){
				Firmware firmware=newFirmware;
				if ((firmware.getCheckUpdate() & 4)==4 && patch==false){
					if (firmware.getDownLoadType()==3){
						release=firmware.getReleaseUpdateFirmware().getPatchName();
						detail="STM32Cube MCU Package (with latest Patch)";
					}
					else{
						release=firmware.getReleaseUpdate();
						detail="STM32Cube MCU Package";
					}
					size=firmware.getReleaseUpdateSize();
				}
				if ((firmware.getCheckUpdate() & 0x20)==32 && patch==true){
					release=firmware.getPatchUpdate();
					detail="STM32Cube MCU Patch Package version "+firmware.getReleaseVersion();
					size=firmware.getPatchUpdateSize();
				}
				// Appended whichever branch ran, so the family text follows the release or patch
				// detail.
				detail+=" for STM32"+ firmware.getFamily()+"xx Series.";
				if (size.isEmpty() == true)
					retComment="<html><b>"+release+"</b><br>"+detail+".</html>";
				else
					retComment="<html><b>"+release+"</b><br>"+detail+" (Size : "+size+").</html>";
			}
			else if (isPackComponent()){
				PackComponent packComponent=newPackCompoment;
				if ((packComponent.getCheckUpdate() & 8)==8 && patch==false){
					release=packComponent.getPackName();
					release+=" "+packComponent.getReleaseUpdate();
					detail="New release version ";
					size=packComponent.getReleaseUpdateSize();
				}
				if (size.isEmpty() == true)
					retComment="<html><b>"+release+"</b><br>"+detail+".</html>";
				else
					retComment="<html><b>"+release+"</b><br>"+detail+" (Size : "+size+").</html>";
			}
			else if (isString()){
				retComment="<html><b><font size=+1><font color=gray>"+comment+"</color></font></b><br></html>";
			}
			else{
				log.error("unsupported table entry");
			}
			if (isMade4STM32){
				if (labelVersion.isEmpty()){
					commentLabel = new JLabel(retComment,smallMade4Stm32Icon,JLabel.LEFT);
					commentLabel.setIconTextGap(10);
					commentLabel.setToolTipText("Label MadeForSTM32");			
				}
				else if (labelVersion.equalsIgnoreCase("V0")){
					commentLabel = new JLabel(retComment,smallCubeIcon,JLabel.LEFT);
					commentLabel.setIconTextGap(10);
					commentLabel.setToolTipText("STM32Cube Expansion");			
				}
				else{
					commentLabel = new JLabel(retComment,smallMade4Stm32Icon,JLabel.LEFT);
					commentLabel.setIconTextGap(10);
					commentLabel.setToolTipText("Label "+labelVersion);			
				}
			}
			else if (isString()) commentLabel = new JLabel(retComment,JLabel.LEFT);
			else{
				commentLabel = new JLabel(retComment,emptyMade4Stm32Icon,JLabel.LEFT);
			}

			
			return commentLabel;
		}		
	}
	
	// -------------------------------------------------------------------------------------
	// Renderer for checkbox
	 // -------------------------------------------------------------------------------------
	private class CheckBoxCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 3026494949217224423L;
		
		/**
		 * One instance of each component is reused for every cell; each call reconfigures and
		 * returns one of them.
		 */
		private JCheckBox checkBox;
		private JLabel labelForDownLoad;
		private JLabel noCheckBox;
		
		public CheckBoxCellRenderer(){
			checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox.setBorder(BorderFactory.createEmptyBorder());
			checkBox.setOpaque(true);
			checkBox.setSelected(false);

			noCheckBox= new JLabel();
			noCheckBox.setOpaque(true);
			
			// NewLibManagerDialog is named without an import, so the icon resolves in this
			// package's resource folder.
			labelForDownLoad=new JLabel(new ImageIcon(NewLibManagerDialog.class.getResource("checkwaitnewversion.png")));
			labelForDownLoad.setHorizontalAlignment(JLabel.CENTER);
			labelForDownLoad.setOpaque(true);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int objRow, int objColumn){
			// Item rows show the wait icon or a checkbox mirroring the wrapped object's selection;
			// headers, whose column-0 value is "", get a blank opaque label in the row color.
			if (value instanceof UpdaterTableRow){
				UpdaterTableRow clUpdaterTabRow=(UpdaterTableRow)value; 
				if (clUpdaterTabRow.isNewDownloadWait()){
					labelForDownLoad.setBackground(getRowColor(objRow));
					return labelForDownLoad;
				}
				else{
					checkBox.setBackground(getRowColor(objRow));				
					checkBox.setSelected(clUpdaterTabRow.isSelectedForUpdate());
					return checkBox;
				}
			
			}
			else{
				noCheckBox.setBackground(getRowColor(objRow));
				return noCheckBox;
			}
		}
	}
	
	// -------------------------------------------------------------------------------------
	// Cell editor for checkbox.
	// -------------------------------------------------------------------------------------
	private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener{
		private static final long serialVersionUID = 1L;
		
		private JCheckBox checkBox;
		/**
		 * Row captured when editing starts, so actionPerformed writes the new state back to the
		 * same row.
		 */
		private int row=0;

		public CheckBoxCellEditor(){
			checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox.setBorder(BorderFactory.createEmptyBorder());
			checkBox.setOpaque(true);
			checkBox.setActionCommand("CheckBoxUpdateCell");
			checkBox.addActionListener(this);
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int objRow, int objColumn){
			this.row=objRow;
			checkBox.setBackground(getRowColor(this.row));
			if (value instanceof UpdaterTableRow){
				UpdaterTableRow updaterEntry=(UpdaterTableRow)value;
				checkBox.setSelected(updaterEntry.isSelectedForUpdate());
			}
			return checkBox; 
		}
		
		@Override
		public Object getCellEditorValue(){
			// The Boolean that JTable hands to setValueAt when editing stops; setValueAt sets the
			// same value actionPerformed has already written.
			return checkBox.isSelected();
		}
		
		@Override
		public void actionPerformed(ActionEvent actionEvent){
		    // Writes the new state on each click instead of waiting for editing to stop, then
		    // fires the selection signal so listeners see the new state at once.
		    if (actionEvent.getActionCommand().equals("CheckBoxUpdateCell")){
		    	// update value
		    	updateTableModel.setValueAt(checkBox.isSelected(), this.row, TAB_COLUMN_CHECKBOX);
				callerSignal.firePropertyChange("Update_AtLeastOneSelected", "", Boolean.valueOf(updateTableModel.isAtLeastOneSelected()));

		    }				
		}
	}	

	// -------------------------------------------------------------------------------------
	// Renderer for table cells.
	// -------------------------------------------------------------------------------------
	private class UpdaterCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;

		/**
		 * String values are drawn by this renderer with its own text. JLabel values from column 1
		 * are made opaque, colored and returned as they are. isSelected is ignored, so only
		 * getRowColor decides the background.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int objRow, int objColumn){
			JLabel label;
			setBackground(getRowColor(objRow));
			if (value instanceof String){
				setText((String)value);
			}
			else if (value instanceof JLabel){
				label=(JLabel)value;
				label.setOpaque(true);
				label.setBackground(getRowColor(objRow));
				return label;
			}
			
			return this;
		}
		
	}
}
