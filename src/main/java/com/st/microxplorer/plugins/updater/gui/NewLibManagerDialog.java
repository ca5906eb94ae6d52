package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 *
 * <b>New Firmware Package Manager dialog window.</b>
 *
 * The dialog window providing the package manager top level panel.
 *
 * This manager is used to manage STM32Cube packages that are always referenced by Firmware telegram
 * (standard manager)
 *
 * This manager is also used to manage STM32Embedded series packages that are always referenced by Pack telegram (thirdparty manager)
 *
 *
 **/
public class NewLibManagerDialog extends JDialog
                              implements GuiConstants, EngineConstants,UpdtXmlConstants, PropertyChangeListener {

	  static final Logger log = Logger.getLogger(NewLibManagerDialog.class.getName());

	  /** Enable controlled mode in Colors */
	  private static final boolean COLOR_DEBUG = false;
	  /** Enable new Collapse NOde function */
	  private static final boolean ENABLE_COLLAPSE_EXPAND = true;

	  /** Enable label filter by Field */
	  private static final boolean ENABLE_LABEL_FILTER = false;
	  /** Enable deny filter by field */
	  private static final boolean ENABLE_DENIED_FILTER = false;
	  /** Enable compatible filter field */
	  private static final boolean ENABLE_COMPATIBLE_FILTER = false;
	  /** Enable dprecarted filter field */
	  private static final boolean ENABLE_DEPRECATED_FILTER = false;
	  /** Current filter selection (start only) */
	  private static final boolean  LABEL_FILTER_START_CHECKED      = false;
	  /** Current filter selection (start only) */
	  private static final boolean  DENIED_FILTER_START_CHECKED     = true;
	  /** Current filter selection (start only) */
	  private static final boolean  INCOMPATIBLE_FILTER_START_CHECKED   = true;
	  /** Current filter selection (start only) */
	  private static final boolean  DEPRECATED_FILTER_START_CHECKED = true;

	  private static final long serialVersionUID = -3955943559496940495L;

	  private static final int LIBMGR_DIALOG_WIDTH = 800;
	  private static final int LIBMGR_DIALOG_SMALL_HEIGHT = 480;
	  private static final int LIBMGR_DIALOG_DEFAULT_HEIGHT = 580;
	  private static final int PERCENT_WINDOW_HEIGHT = 90;

	  private static final String NEWLIB_DIALOG_LABEL = "STM32Cube MCU Packages and embedded software packs releases";

	  private static final boolean MULTIPLE_PANEL_VIEW = true;

	  // Remove Confirmation Dialog
	  /**Confirmation Title*/
	  private static String DLG_CONFIRM_TITLE   = "Packages Manager";
	  /**Confirmation Header*/
	  private static String DLG_CONFIRM_HEADER  = "You are about to remove the following package(s) : ";
	  /**Confirmation line separator*/
	  private static String DLG_CONFIRM_NEWLINE = "\n\r";
	  /**Confirmation Package separator*/
	  private static String DLG_CONFIRM_DASH    = " - ";
	  /**Confirmation Warning*/
	  private static String DLG_CONFIRM_WARNING = "Please note: Once package will be removed, You will not anymore be able to generate projects that were based on this package."; //$NON-NLS-1$
	  /**Confirmation buttons*/
	  private static String DLG_CONFIRM_FOOTER  = "Please confirm package(s) deletion";

	  // Remove list of objects
	  private boolean enableRemoveFeature = true;

	  private Frame parentFrame;
	  /** Keeps the checks mutually exclusive without holding the dialog's own monitor while they wait for the Swing thread */
	  private final Object checkNewLibraryLock = new Object();
	
	  private JLayeredPane layerPanel;
	  private JLabel iconUpdaterLabel;
	  private JLabel presentationLabel;
	  private JButton verifyButton;
	  private JButton installButton;
	  private JButton closeButton;
	  private JButton localFileButton;
	  private JButton removeButton;
	  private JButton expandAllButton;
	  private JButton collapseAllButton;
	  private JButton manageUserThirdPartyButton;
	
	  private JCheckBox filterMade4STM32TPCheckBox ;
	  private JCheckBox filterDeniedTPCheckBox ;
	  private JCheckBox filterCompatibleTPCheckBox ;
	  private JCheckBox filterDeprecatedTPCheckBox ;


	  List<NewObjectManagerPanel>newObjectPanelList;

	  private UserPreferencesManager userPreferencesMgr = null;

	  /** Signal to Caller */
	  private PropertyChangeSupport callerSignal;

	  /** Dialog size. */
	  private Dimension minimumSize;
	  private Dimension userDimension;
	
	  private String updaterPathName  = "";

	 private boolean firstStartCheck;
	 private boolean installOngoing = false;

	  private JTabbedPane tabPanel;
	  private boolean multiplePanelView;

	  // allow optional view filtering
	  private int filterMask = 0;

	  private UserTpManagerDialog userTpMgr = null;
	  private PropertyChangeSupport userTpMgrSignal = null;
	
	  private Image windowsIcon ;

	  private int updaterType = -1;


/**
 * Constructor.
 * @param parent the callback object.
 * @param frame the parent frame where the user dialog window is offset from.
 * @param windowsIcon for windows parent porposes.
 * @param updaterType the updater type.
 * @param updaterFile the current updater file (needed to prepare possible Tp select tabs)
 */
public NewLibManagerDialog(Object parent, Frame frame, Image windowsIcon, int updaterType, UpdaterFile updaterFile) {
	// Call parent constructor.
	super(frame, "Embedded Software Packages Manager", false);

	  this.windowsIcon = windowsIcon;
	  setIconImage( windowsIcon ); // for proper window icon postion in windows


	parentFrame = frame;

	// Allocate fields.
	this.updaterPathName      = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/"; //$NON-NLS-1$ //$NON-NLS-2$

      this.updaterType = updaterType;


	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// The height is capped at 90% of the screen. For example, a 600-pixel-high screen gives 540,
	// which is below 580, so the smaller 480 minimum height is used.
	double maxScreenHeight = Math.round((screenSize.getHeight()*PERCENT_WINDOW_HEIGHT)/100);

	if (maxScreenHeight < LIBMGR_DIALOG_DEFAULT_HEIGHT) {
		minimumSize = new Dimension(LIBMGR_DIALOG_WIDTH, LIBMGR_DIALOG_SMALL_HEIGHT);
	}else{
		minimumSize = new Dimension(LIBMGR_DIALOG_WIDTH, LIBMGR_DIALOG_DEFAULT_HEIGHT);
	}
	userDimension   = new Dimension(0, 0);

	newObjectPanelList        = new ArrayList<>();

	firstStartCheck           = true;
	multiplePanelView = MULTIPLE_PANEL_VIEW;

	/* Do not filter on label */
	filterMask &= ~1;
	/* Do not show unsupported npk files */
	filterMask |= 2;
	/* Do not show incompatible npk files */
	filterMask |= 4;
	/* Do not show deprecated npk files */
	filterMask |= 8;

	// Define Parent Signal.
	callerSignal = new PropertyChangeSupport(this);
	// parent must implement PropertyChangeListener, or this cast throws ClassCastException. It
	// receives every Updater_* and NewLibManagerRefresh event fired by this dialog.
	callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
	// Closing through the window frame is left entirely to windowAdapter, which refuses while the
	// close button is disabled.
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	  // The listener fields are instance initializers, which run before this constructor body, so
	  // windowAdapter is already set here.
	  addWindowListener(windowAdapter); // my Window Adapter

	// userTpMgr receives results forwarded through userTpMgrSignal from the UserTp_Result case of
	// propertyChange.
	userTpMgr = new UserTpManagerDialog(this, frame, windowsIcon, updaterType, updaterFile);
	userTpMgrSignal = new PropertyChangeSupport(this);
	userTpMgrSignal.addPropertyChangeListener(userTpMgr);

	// Define windows fields.
	defineWindowsFields(updaterFile);
	// The dialog stays hidden after construction; checkNewLibrary makes it visible.
	pack(); // update to minimum size at start
	// Done.
	setVisible(false);
}


/**
 * Start New Object Library Check.
 * 
 * @param userPreferencesManager the user preferences manager
 * @param computerFile the computer file
 * @param updaterFile the updater file
 */
public void startCheckNewLibrary(UserPreferencesManager userPreferencesManager, ComputerFile computerFile, UpdaterFile updaterFile) {
	// A second caller waits here until the running check has finished, including its wait on the
	// Swing thread in updateTabPanel.
	synchronized (checkNewLibraryLock) {
		checkNewLibrary(userPreferencesManager, computerFile, updaterFile);
	}
}

private void checkNewLibrary(UserPreferencesManager userPreferencesManager, ComputerFile computerFile, UpdaterFile updaterFile) {
	boolean invalidSize = false;
	NewObjectManagerPanel newObjectPanel;

	boolean logDebug = log.isDebugEnabled();

	if (logDebug) {
		log.debug("Start CheckNewLib ");
	}

	// Save new user preferences.
	this.userPreferencesMgr = userPreferencesManager;
	updaterPathName = userPreferencesMgr.getUpdaterPath(updaterPathName);

	// Initial Window resize.
	if (this.firstStartCheck) {

		// Update dialog size.
		int width = userPreferencesMgr.getNewLibWidth();
		int heigth = userPreferencesMgr.getNewLibHeight();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double maxScreenHeight = Math.round((screenSize.getHeight()*PERCENT_WINDOW_HEIGHT)/100);

		// A stored size is kept only if its height lies between the minimum and 90% of the screen
		// height, and its width is at least the minimum. For example, on a 1080-pixel-high screen
		// the minimum height is 580, so heights from 580 to 972 are kept and anything else falls
		// back to minimumSize.
		if ( (maxScreenHeight < heigth) || (heigth < minimumSize.getHeight())) {
			invalidSize = true;
		}
		if ( width < minimumSize.getWidth())  {
			invalidSize = true;
		}
		if (invalidSize) {
			userDimension.setSize(minimumSize);
		} else {
			userDimension.setSize(width, heigth);
		}

		setPreferredSize(userDimension);
		revalidate();
		pack();

		// Sizing happens only on the first check, so later checks keep whatever size the user has
		// set in the meantime.
		this.firstStartCheck = false;
	}

	/* Compute last date */
	presentationLabel.setText("<html><b>"+NEWLIB_DIALOG_LABEL+"</b><br><br>" + getLastIntervalString() + "</html>");

	// Change menu button state.
	changeButtonsState(true);

	// Nothing is selected right after a check, so install and remove start disabled. The panels
	// turn them back on through the NewObject_AtLeastOneSelected and
	// NewObject_AtLeastOneRemoveSelected events handled in propertyChange.
	installButton.setEnabled(false);
	removeButton.setEnabled(false);

	// Cleared before the panel checks start, so the selection events they raise are no longer
	// ignored by propertyChange.
	installOngoing = false;

	// Start all objects checks.
	/* 	Check all ST panel */
	newObjectPanel = getNewObjectPanel( "ST");
	if (newObjectPanel != null) {
		newObjectPanel.startCheckObjectLibrary(userPreferencesMgr, computerFile, updaterFile, filterMask);
	}

	/* Get latest registered vendor List */
	List<String> vendorList = updaterFile.getThirdPartyVendorList();

	/* Create dynamic panels */
	if (logDebug) {
		log.debug("Create new Panels for new thirdparty vendors ");
	}
	for ( String vendorName : vendorList) {
		newObjectPanel = getNewObjectPanel(vendorName);
		if (newObjectPanel == null) {
			if (logDebug) {
				log.debug("Add Panel : " +vendorName);
			}
			newObjectPanel = new NewObjectManagerPanel(this, "TP",vendorName, enableRemoveFeature);
			newObjectPanelList.add(newObjectPanel);
		}

		newObjectPanel.startCheckObjectLibrary(userPreferencesMgr, computerFile, updaterFile, filterMask);
	}

	if (logDebug) {
		log.debug("Remove unused panels.");
	}
	/* remove not needed ( not registered by current Updater.xml */
	List<NewObjectManagerPanel>removedObjectPanelList = new ArrayList<>();
		// Panels to drop are only collected here and removed in the next loop. Removing from
		// newObjectPanelList while iterating it would throw ConcurrentModificationException.
		for ( NewObjectManagerPanel Objectpanel : newObjectPanelList) {
		boolean panelValid = true;
		String panelVendorName = Objectpanel.getSubFilter();

		// The "ST" panel is never dropped. A vendor panel stays only while its vendor is still
		// listed and it has at least one active entry.
		if ( !panelVendorName.equals("ST")){
			/* detected to avoid the case where the Thirdparty list is empty => xml file issue */
			if ( vendorList.indexOf(panelVendorName) != -1 ) {
				panelValid = Objectpanel.isAtLeastOneActive();
			}else{
				panelValid = false; // not yet registered ...remove this panel
			}
			if ( !panelValid) { // need to remove this one because nothing active
				if (logDebug) {
					log.debug("Remove Panel : " +panelVendorName);
				}
				removedObjectPanelList.add(Objectpanel);
			}
		}
	}
		/* Update other containers after loop */
	for ( NewObjectManagerPanel loopObjectPanel : removedObjectPanelList) {
		if (logDebug) {
			log.debug("Removing Panel from panel list ("+loopObjectPanel.getSubFilter()+")");
		}
		newObjectPanelList.remove(loopObjectPanel);
	}


	/* Delete clean containers */
	updateTabPanel(vendorList, newObjectPanelList);

	tabPanel.setEnabled(true);
	tabPanel.repaint();
	setVisible(true);

	if (logDebug) {
		log.debug("End CheckNewLib ");
	}

}

/**
 * Here we change all TABs if needed
 * @param vendorList list of enabled panels
 * @param tabList list of TAB to insert
 */
private void updateTabPanel( List<String> vendorList,
		final List<NewObjectManagerPanel> tabList) {
	/* Build a disable tab list */
	final List<NewObjectManagerPanel>toBeRemovedTablList = new ArrayList<>();
	// The calling thread blocks in invokeAndWait below until the tabs are changed. This method
	// must therefore not run on the Swing event thread, where invokeAndWait throws instead of
	// running the task.
	int tabCount = tabPanel.getTabCount();
	for (int index=0; index< tabCount;index++) {
		String tabName = tabPanel.getTitleAt(index);
		NewObjectManagerPanel objectPanel = (NewObjectManagerPanel)tabPanel.getComponentAt(index);
		// Every tab except the first is a candidate for removal. This title must match the one
		// given to the first tab in defineWindowsFields. The cast above assumes every tab holds a
		// NewObjectManagerPanel.
		if (!tabName.equals("STM32Cube MCU Packages")) {
			/* check it contains at least one */
			boolean panelValid = true;
			/* detected to avoid the case where the Thirdparty list is empty => xml file issue */
			if ( vendorList.indexOf(tabName) != -1 ) {
				panelValid = objectPanel.isAtLeastOneActive();
			}else{
				panelValid = false; // not yet registered ...remove this panel
			}
			if ( !panelValid) { // need to remove this one because nothing active
				toBeRemovedTablList.add(objectPanel);
			}
		}
	}

	/* update TAB panel */
	try {
		/* This must be done by the Swing Thread */
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run()  {
				//----------------
				// Remove disabled panels from current view
				for ( NewObjectManagerPanel loopObjectPanel : toBeRemovedTablList) {
					int index = tabPanel.indexOfComponent(loopObjectPanel);
					if (index!=-1) {
						log.debug("Removing TAB from TAB list "+tabPanel.getTitleAt(index));
						tabPanel.remove(index);
					}
				}

				//----------------
				/* check new one for insertion ( panel tab non existing) */
				for ( NewObjectManagerPanel loopObjectPanel : tabList) {
					// tabList no longer holds the panels dropped in checkNewLibrary, so this loop
					// only adds panels created for newly listed vendors. They are appended after
					// the existing tabs.
					int index = tabPanel.indexOfComponent(loopObjectPanel);
					if (index==-1) {
						log.debug("Adding TAB into TAB list "+loopObjectPanel.getSubFilter());
						tabPanel.addTab(loopObjectPanel.getSubFilter(),loopObjectPanel);
					}
				}
			}}
		);


	}catch(Exception ex) {
		// An interruption, or an exception thrown inside run, lands here. The tabs may then be
		// only partly updated, and the check still goes on to show the dialog.
		log.error("Unexpected exception in TABs update"+ex.getMessage());
	}
}

// PropertyChangeListener's interface method.
/** @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
@Override
public void propertyChange(PropertyChangeEvent event) {

	int listSize=0;
	boolean selected=false;
	
	switch (event.getPropertyName()) {

	case  "NewObject_AtLeastOneSelected" :
		// Selection events raised while an operation runs are ignored, so the buttons disabled by
		// changeButtonsState(false) stay off.
		if (installOngoing) {
			return; // for extra time requested for already installed => masking this
		}
		// A non-Boolean value is ignored and leaves the button unchanged.
		if (!(event.getNewValue() instanceof Boolean)) {
			return;
		}
		/* Get the global selected option for all thirdparty */
		selected = ((Boolean)event.getNewValue());


		listSize = newObjectPanelList.size();
		/* at least one TP is selected => full enable */
		if ( !selected && (listSize!=1)   ) {
			int index=0;
			/* check if at least one select => enable install option */
			while (!selected && index < listSize) {
					selected |= newObjectPanelList.get(index++).isAtLeastOneSelectedForUpdate();
			}
		}

		installButton.setEnabled(selected);

		break;

	case  "NewObject_AtLeastOneRemoveSelected" :
		if (installOngoing) {
			return; // for extra time requested for already installed => masking this
		}
		if (!(event.getNewValue() instanceof Boolean)) {
			return;
		}
		/* Get the global remove selected option for all thirdparty */
		selected = ((Boolean)event.getNewValue());


		listSize = newObjectPanelList.size();
		/* at least one TP is selected => full enable */
		if ( !selected && (listSize!=1)   ) {
			int index=0;
			/* check if at least one select => enable remove option */
			while (!selected && (index < listSize)) {
					selected |= newObjectPanelList.get(index++).isAtLeastOneSelectedForRemove();
			}
		}

		removeButton.setEnabled(selected);

		break;	
	
		//----------------------------
		// modify user TP requested
	case "UserTp_Check":
		if (callerSignal != null) {
			// The user URL request is passed on to the caller under its own event name; the answer
			// comes back as UserTp_Result.
			callerSignal.firePropertyChange("Updater_CheckThirdPartyUrl",
					"",  event.getNewValue());
		}
		break;

	case "UserTp_Result":
		if (userTpMgrSignal != null) {
			userTpMgrSignal.firePropertyChange(event);
		}
		break;

	case "UserTp_Modified":
		// modify user TP installed
		// Save window size
		saveWindowSize();

		// false to true always differs, so PropertyChangeSupport never suppresses this event as
		// unchanged.
		callerSignal.firePropertyChange("Updater_CheckUpdateForced",
				false, true);

		// Controls stay disabled until the next checkNewLibrary pass, the only place that turns
		// all of them back on.
		installOngoing = true;
		changeButtonsState(false);
		tabPanel.setEnabled(false);
		break;
	default :
		break;
	}
}
/**
 * Returns the first panel whose sub filter equals vendorName, or null when none matches.
 */
private NewObjectManagerPanel getNewObjectPanel( String vendorName) {
	NewObjectManagerPanel objectManagerPanel = null;


	int listSize = newObjectPanelList.size();
	int index=0;

	/* check if  panel is already implemented */
	while ( (index< listSize)  && (objectManagerPanel == null)){
		NewObjectManagerPanel loopObjPanel = newObjectPanelList.get(index);
		if (loopObjPanel.getSubFilter().equals(vendorName)) {
			objectManagerPanel = loopObjPanel;
		}
		index++;
	}
	/* return the found panel ( maybe null*/
	return objectManagerPanel;
}


	//------------------------------------------------------------------------------
	// Window fields definition.
	//------------------------------------------------------------------------------

	/**
	 * Define buttons and fields.
	 * 
	 * @param updaterFile the updates file.
	 */
	private void defineWindowsFields(UpdaterFile updaterFile) {

		// Create Grid constraints.
		GridBagConstraints gridConstraints = new GridBagConstraints();
		NewObjectManagerPanel newObjectPanel;

		boolean logDebug = log.isDebugEnabled();

		// Define layered panel.
		layerPanel = new JLayeredPane();
		layerPanel.setLayout(new BorderLayout());

		// ---------- North panel : Icon + date + filter options---------

		// Define North panel.
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new GridBagLayout());

		// ---------- Icon Label ----------
		gridConstraints.gridy = 0;
		// gridConstraints is reused for every cell, so each field that differs from the previous
		// cell is set again before adding.
		gridConstraints.gridx = 0;
		gridConstraints.insets = new Insets(5, 5, 5, 5); // top,left,bottom,right
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.weightx = 0.0;
		gridConstraints.anchor = GridBagConstraints.CENTER;

		iconUpdaterLabel = new JLabel(new ImageIcon(
				NewLibManagerDialog.class.getResource("update_newlib.png")));
		northPanel.add(iconUpdaterLabel, gridConstraints);

		// Add horizontal spacing.
		gridConstraints.gridx++;
		northPanel.add(Box.createRigidArea(new Dimension(Field_SmallGapCte, 0)), gridConstraints);

		// ---------- Presentation Label ----------

		gridConstraints.gridx++;
		presentationLabel = new JLabel();
		northPanel.add(presentationLabel, gridConstraints);

		// ---------- Horizontal glue ----------
		gridConstraints.gridx++;
		// Only the glue column takes extra width, which keeps the tools panel pushed to the right
		// edge.
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		northPanel.add(Box.createHorizontalGlue(), gridConstraints);

		// ---------- Tools subpanel

		gridConstraints.gridx++;

		// Reset so the tools panel keeps its own size.
		gridConstraints.weightx = 0.0;
		gridConstraints.fill = GridBagConstraints.NONE;
		northPanel.add(createToolsSubPanel(), gridConstraints);
		layerPanel.add(northPanel, BorderLayout.NORTH);

		// Center panel with subpanels

		if (multiplePanelView) {
			if (logDebug) {
				log.debug("Using tabbed vendor list for thirdparties");
			}
			// Add the main tabbed panel to the default content pane.
			tabPanel = new JTabbedPane();

			layerPanel.add(tabPanel,  BorderLayout.CENTER);

			//---------------------------------
			// add STM32Cube MCU packas tab

			newObjectPanel = new NewObjectManagerPanel(this, "FW", "ST", enableRemoveFeature);
			// The "ST" panel is always first in newObjectPanelList and in the tabs;
			// checkNewLibrary looks it up by that sub filter.
			newObjectPanelList.add(newObjectPanel);

			if (logDebug) {
				log.debug("Add panel (STM32Cube MCU Packages)");
			}
			tabPanel.addTab("STM32Cube MCU Packages", newObjectPanel);

			//---------------------------------

			/* Create dynamic panels */
			List<String> vendorList = updaterFile.getThirdPartyVendorList();
			for ( String vendorName : vendorList) {
				if (logDebug) {
					log.debug("Add panel ("+vendorName+")");
				}
				// One tab is created per vendor listed at construction time. checkNewLibrary later
				// adds or drops tabs as the list changes.
				newObjectPanel = new NewObjectManagerPanel(this, "TP", vendorName, enableRemoveFeature);
				newObjectPanelList.add(newObjectPanel);

				tabPanel.addTab(vendorName,newObjectPanel);
			}
		}else {
			if (logDebug) {
				log.debug("Using Non Tabbed software list");
			}

			/* Open the dialog with ONLY the STM32Cube packages  */

			newObjectPanel = new NewObjectManagerPanel(this, "FW", "ST", enableRemoveFeature);
			newObjectPanelList.add(newObjectPanel);

			layerPanel.add(newObjectPanel,  BorderLayout.CENTER);
		}


		// ---------- South panel, button panel ---------

		layerPanel.add(createSouthButtonPanel(),  BorderLayout.SOUTH);

		DropTarget dropTarget = new DropTarget() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized void drop(DropTargetDropEvent evt) {
				try {
					// A drop is refused while localFileButton is disabled, which is the case while
					// an operation runs.
					if ( localFileButton.isEnabled() ) {
						// The drop must be accepted before getTransferData is called.
						evt.acceptDrop(DnDConstants.ACTION_COPY);
					}else{
						JOptionPane.showMessageDialog(getParent(),"Updater currently busy.", "Select a STM32Cube Package File",JOptionPane.ERROR_MESSAGE);
						evt.acceptDrop(DnDConstants.ACTION_NONE);
						return;
					}

					@SuppressWarnings("unchecked")
					List<File> droppedFiles = (List<File>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					if (droppedFiles != null) {
						if ( droppedFiles.size()>0) {
							// Only the first dropped file is used; any others are ignored.
							File droppedfile = droppedFiles.get(0);
							log.debug("Process dropped file name = " + droppedfile.getCanonicalPath());
							performLoadLocal(droppedfile.getCanonicalPath());
						}
					}
				} catch (Exception ex) {
					// Any failure in the drop, including a flavor other than a file list, is only
					// logged at debug level.
					log.debug("Unsupported Drag/Drop " +ex.getMessage());
				}
			}
		};
		setDropTarget(dropTarget);

		setMinimumSize(minimumSize);
		setLocationRelativeTo( parentFrame);
		validate();
		setContentPane(layerPanel);
	}

/**
 * Create South Panel with buttons
 * @return the south panel
 */
private JPanel createSouthButtonPanel() {
	// Set current position.
	int hPos = 0;

	// Define South panel.
	JPanel southPanel = new JPanel();
	JPanel westButtonPanel = new JPanel();
	JPanel eastButtonPanel = new JPanel();

	southPanel.setLayout(new GridBagLayout());
	westButtonPanel.setLayout(new GridLayout(1, 2, 5, 5));
	if (enableRemoveFeature) {
		// Four columns when the remove button is shown and three otherwise, so no empty cell is
		// left.
		eastButtonPanel.setLayout(new GridLayout(1, 4, 5, 5));
	}else {
		eastButtonPanel.setLayout(new GridLayout(1, 3, 5, 5));
	}

	// Create Grid constraints.
	GridBagConstraints gridConstraints;

	// ----------------------------------------
	// Local file button
	// ----------------------------------------

	localFileButton = new JButton();
	localFileButton.setText("From Local ...");
	localFileButton.setToolTipText("Install software package from local folder");
	localFileButton.addActionListener(localFileButtonListener);
	westButtonPanel.add(localFileButton);

	// ----------------------------------------
	// Manage Thirdparty Url button
	// ----------------------------------------
	manageUserThirdPartyButton = new JButton();
	manageUserThirdPartyButton.setText("From Url ...");
	manageUserThirdPartyButton.setToolTipText("Manage user defined software package urls");
	manageUserThirdPartyButton.addActionListener(manageTpButtonListener);
	westButtonPanel.add(manageUserThirdPartyButton);


	gridConstraints = new GridBagConstraints();

	gridConstraints.gridy = 0;

	gridConstraints.gridx = hPos;
	gridConstraints.insets = new Insets(5, 5, 5, 5); // top,left,bottom,right

	gridConstraints.fill = GridBagConstraints.NONE;
	gridConstraints.weightx = 0.0;
	gridConstraints.anchor = GridBagConstraints.CENTER;
	// Add the button panel to the bottom.
	southPanel.add(westButtonPanel, gridConstraints);

	// ---------- Horizontal glue ----------
	hPos++;
	gridConstraints.gridx = hPos;
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.weightx = 1.0;
	southPanel.add(Box.createHorizontalGlue(), gridConstraints);

	// ----------------------------------------
	// Check button
	// ----------------------------------------

	verifyButton = new JButton();
	verifyButton.setText("Refresh");
	verifyButton.setToolTipText("Refresh list with latest available versions");
	verifyButton.addActionListener(checkButtonListener);
	eastButtonPanel.add(verifyButton);

	// ----------------------------------------
	// Install button
	// ----------------------------------------

	installButton = new JButton();
	installButton.setText("Install Now");
	installButton.setToolTipText("Download and Install Firmware Package from ST Server");
	installButton.addActionListener(installButtonListener);
	eastButtonPanel.add(installButton);

	// ----------------------------------------
	// Remove Locally button
	// ----------------------------------------

	removeButton = new JButton();
	removeButton.setText("Remove Now");
	removeButton.setToolTipText("Remove pack from local repository");
	removeButton.addActionListener(removeButtonListener);
	// removeButton is created even when it is not shown, since changeButtonsState and the
	// selection events use it unconditionally.
	if (enableRemoveFeature)
		eastButtonPanel.add(removeButton);

// ----------------------------------------
	// Cancel button
	// ----------------------------------------

	closeButton = new JButton();
	closeButton.setText("Close");
	closeButton.addActionListener(cancelButtonListener);
	eastButtonPanel.add(closeButton);


	// Column 2 sits after the glue in column 1, so the buttons stay at the right edge.
	gridConstraints.gridx = ++hPos;

	gridConstraints.fill = GridBagConstraints.NONE;
	gridConstraints.weightx = 0.0;
	// Add the button panel to the bottom.
	southPanel.add(eastButtonPanel, gridConstraints);

	return southPanel;
}

/**
 * Create the tool sub panel implementation.
 * 
 * @return The subpanel.
 */
private JPanel createToolsSubPanel() {
	ImageIcon imageIcon;

	JPanel toolsSubPanel = new JPanel();
	toolsSubPanel.setLayout(new BoxLayout(toolsSubPanel, BoxLayout.Y_AXIS));

	toolsSubPanel.add(createFiltersSubPanel());

	JToolBar toolbar = new JToolBar();

	//----------------------------------------
	// Tree Expand button
	//----------------------------------------

	imageIcon = new ImageIcon(ProxyChoiceTab.class.getResource("expand.png")); //$NON-NLS-1$

	// The icons are resolved relative to ProxyChoiceTab, so the image files must sit in that
	// class's package.
	expandAllButton = new JButton(imageIcon);
	expandAllButton.addActionListener(collapseExpandButtonListener);
	expandAllButton.setToolTipText("Expand All");
	toolbar.add(expandAllButton);

	//----------------------------------------
	// Tree Collapse button
	//----------------------------------------

	imageIcon = new ImageIcon(ProxyChoiceTab.class.getResource("collapse.png")); //$NON-NLS-1$

	collapseAllButton = new JButton(imageIcon);
	collapseAllButton.addActionListener(collapseExpandButtonListener);
	collapseAllButton.setToolTipText("Collapse All");
	toolbar.add(collapseAllButton);

	JPanel toolbarPanel = new JPanel();
	toolbarPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	toolbarPanel.add(toolbar, 0);

	toolsSubPanel.add(toolbarPanel);


	return toolsSubPanel;
}

/**
 * Create the filter sub panel implementation.
 * The filter checkboxes are created but not added to the panel.
 * 
 * @return The subpanel.
 */
private JPanel createFiltersSubPanel() {

	JPanel filtersSubPanel = new JPanel();
	filtersSubPanel.setLayout(new BoxLayout(filtersSubPanel, BoxLayout.Y_AXIS));
	filtersSubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

	// ---------- made For STM32 checkbox ----------
	filterMade4STM32TPCheckBox = new JCheckBox();
	filterMade4STM32TPCheckBox.setText("Show Only Packs with Label");
	filterMade4STM32TPCheckBox.setToolTipText("Enable/Disable Labelled Packs filtering");
	filterMade4STM32TPCheckBox.setActionCommand("FilterMade4STM32"); //$NON-NLS-1$
	filterMade4STM32TPCheckBox.addActionListener(made4STM32Listener);
	filterMade4STM32TPCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);

	// ---------- Denied filter checkbox ----------
	filterDeniedTPCheckBox = new JCheckBox();
	filterDeniedTPCheckBox.setText("Show unsupported packs");
	filterDeniedTPCheckBox.setToolTipText("Show/Hide unsupported packs.");
	filterDeniedTPCheckBox.setActionCommand("FilterDenied"); //$NON-NLS-1$
	filterDeniedTPCheckBox.addActionListener(deniedFilterListener);
	filterDeniedTPCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);

	// ---------- Compatible filter checkbox ----------
	filterCompatibleTPCheckBox = new JCheckBox();
	filterCompatibleTPCheckBox.setText("Show incompatible packs");
	filterCompatibleTPCheckBox.setToolTipText("Show/Hide incompatible packs.");
	filterCompatibleTPCheckBox.setActionCommand("FilterCompatible"); //$NON-NLS-1$
	filterCompatibleTPCheckBox.addActionListener(compatibleFilterListener);
	filterCompatibleTPCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);

	// ---------- deprecated filter checkbox ----------
	filterDeprecatedTPCheckBox = new JCheckBox();
	filterDeprecatedTPCheckBox.setText("Show deprecated packs");
	filterDeprecatedTPCheckBox.setToolTipText("Show/Hide deprecated packs.");
	filterDeprecatedTPCheckBox.setActionCommand("FilterDeprecated"); //$NON-NLS-1$
	filterDeprecatedTPCheckBox.addActionListener(deprecatedFilterListener);
	filterDeprecatedTPCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);

	return filtersSubPanel;
}


/**
 * Load a repository item
 * @param filename the file to load
 * @return true if the load was started
 */
private boolean performLoadLocal(String filename) {

	boolean retStatus = false;

	// An empty name returns false without any action.
	if ( !filename.isEmpty()) {
		File selectedFile = new File(filename);
		// Save the new path.
		String currentPathName = selectedFile.getParent().replace("\\", "/");

		String repositoryPathName = "";
		if (userPreferencesMgr != null)
		{
			repositoryPathName = userPreferencesMgr.getRepositoryPath("");
		}
		/* test now only if there is a repository */
		if (!repositoryPathName.isEmpty()) {
			// Both paths use forward slashes so backslash paths compare correctly with startsWith.
			repositoryPathName = repositoryPathName.replace("\\", "/");
			// This matches the trailing slash of the repository path so a file directly inside it
			// is caught. For example, with repository "C:/repo/", folder "C:/repo" becomes
			// "C:/repo/" and matches, while "C:/repo2" becomes "C:/repo2/" and does not.
			if(repositoryPathName.endsWith("/")) {
				currentPathName += "/";
			}
			if ( currentPathName.startsWith(repositoryPathName)){
				JOptionPane.showMessageDialog(getParent(),"You cannot select a file in STM32CubeMx Repository",
						"Select a STM32Cube Package File",JOptionPane.ERROR_MESSAGE);
			}else{
				// Force local file install.
				callerSignal.firePropertyChange("Updater_LocalFileButton",
						false, filename);

				// Marks the operation as running, so selection events are ignored until the next
				// check.
				installOngoing = true;
				changeButtonsState(false);
				tabPanel.setEnabled(false);

				retStatus = true;
			}
		}
	}
	return retStatus;
}

/**
 * Change buttons state depending on ready to run flag.
 * 
 * @param enabled access enabled flag.
 */
private void changeButtonsState(boolean enabled){
	verifyButton.setEnabled(enabled);
	installButton.setEnabled(enabled);
	removeButton.setEnabled(enabled);
	closeButton.setEnabled(enabled);

	expandAllButton.setEnabled(enabled);
	collapseAllButton.setEnabled(enabled);
	localFileButton.setEnabled(enabled);
	manageUserThirdPartyButton.setEnabled(enabled);

	filterMade4STM32TPCheckBox.setEnabled(enabled);
	filterDeniedTPCheckBox.setEnabled(enabled);
	filterCompatibleTPCheckBox.setEnabled(enabled);
	filterDeprecatedTPCheckBox.setEnabled(enabled);
}


	/**
	 * Build the text telling how long ago the releases were last refreshed.
	 */
	private String getLastIntervalString() {
		/* Compute interval string */
		String lastInterval = "";
		Date actualDate = new Date();
		Date lastCheckDate = readCheckDate();
		Date intervalDate = new Date(actualDate.getTime() - lastCheckDate.getTime());

		// Whole units are truncated: 5,400,000 ms (90 minutes) reads "1 hours" and 90,000,000 ms
		// (25 hours) reads "1 days". When no date is available, readCheckDate returns time 0, so
		// the text counts the days since then.
		long interval = intervalDate.getTime();
		// less than one hour
		if ( interval < (3600*1000)) {
			lastInterval = "less than one hour";
		}else if ( interval < (3600*24*1000)){
			lastInterval = (interval/(3600*1000)) + " hours";
		}else {
			lastInterval = (interval/(3600*24*1000)) + " days";
		}
		lastInterval = "Releases Information was last refreshed " + lastInterval + " ago.";
		return lastInterval;
	}

	/**
	 * Read the last check date from user preferences.
	 */
	private Date readCheckDate() {
		Date lastCheckDate = new Date(0);

		Long checkDate;
		try {
			checkDate = userPreferencesMgr.getLastCheckDate();
		}catch(Exception ex) {
			log.error(ex.getMessage());
			// A failing read counts as never checked.
			checkDate = Long.valueOf(0);
		}
		try {
			// A null result makes longValue throw, which also falls back to time 0.
			lastCheckDate.setTime(checkDate.longValue());
		}catch (Exception ex) {
			lastCheckDate.setTime(0);
		}
		return lastCheckDate;
	}

/**
 * Save window size.
 */
private void saveWindowSize() {

	// Check user preferences manager existence.
	if (userPreferencesMgr != null) {

		// Save new window size.
		int width = getWidth();
		int height = getHeight();

		// Preferences are written only when the size differs from the one applied on the first
		// check.
		if (((int) userDimension.getWidth() != width) || ((int) userDimension.getHeight() != height)) {
			userPreferencesMgr.setNewLibWidth(width);
			userPreferencesMgr.setNewLibHeight(height);

			// Save user preferences.
			userPreferencesMgr.save();
		}
	}
}



	//------------------------------------------------------------------------------
	// Internal actions.
	//------------------------------------------------------------------------------


/** Manage Thirdparty button event listener. */
private ActionListener manageTpButtonListener = new ActionListener() {
			/**
       * Button click actions to manage user defined Thirdparty.
       * 
       * @param event action event.
       */
			public void actionPerformed(ActionEvent event) {
				log.debug("Manage user defined Thirdparty");
			    
		        // The analytics task runs only for updater types 0 and 2; the same test guards
		        // every analytics call in this dialog.
		        if (updaterType == 0 || updaterType == 2) {
		          PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		          if (analytics != null) {
		            analytics.getSpecificTask(0, "selectURLFromEmbSwManager");
		          } else {
		            log.error("Analytics plugin is not available...");
		          }
		        }
				// check that proxies are Set
				if ( MainUpdater.checkProxyConnection(userPreferencesMgr)){
					if (userTpMgr != null) {
						userTpMgr.setLocationRelativeTo(NewLibManagerDialog.this);
						userTpMgr.startCheckUserTp();
					}

				}else {
					log.debug("No connection to Manage user defined Thirdparty");
					JOptionPane.showMessageDialog(NewLibManagerDialog.this,
							"Please perform a connection check before defining new embedded software packs.",
							"Embedded Software Packages Manager", JOptionPane.ERROR_MESSAGE);
				}
			}
};

	/** Expand/Collapse button event handler. */
	private ActionListener collapseExpandButtonListener = new ActionListener() {
		/**
		 * Expand/Collapse button click actions.
		 * 
		 * @param event action event.
		 */
		public void actionPerformed(ActionEvent event) {
			// One listener serves both buttons; any source other than expandAllButton collapses.
			boolean collapse = true;
			Object srcEvt = event.getSource();
			if ( srcEvt == expandAllButton) {
				collapse = false;
			}
			if ( newObjectPanelList != null){
				for ( NewObjectManagerPanel loopObjectPanel : newObjectPanelList) {
					loopObjectPanel.collapseExpandTable(collapse);
				}
			}
		}

	};

/** Check update button event listener. */
private ActionListener checkButtonListener = new ActionListener() {
	/**
	 * Button click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		  if ((updaterType == 0) || (updaterType == 2)) {
		        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		        if (analytics != null) {
		          analytics.getSpecificTask(0, "refreshFromEmbSwManager");
		        } else {
		          log.error("Analytics plugin is not available...");
		        }
		      }
		// Save window size
		saveWindowSize();
		// Force Check Update.
		callerSignal.firePropertyChange("Updater_CheckUpdateForced",
				false, true);
		installOngoing = true;
		changeButtonsState(false);
		tabPanel.setEnabled(false);
	}
};

/** Install button event listener. */
private ActionListener installButtonListener = new ActionListener() {
	/**
	 * Button click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		List<Object>selectedObjectList = new ArrayList<>();
		/* get selected list for all panels */
		for (NewObjectManagerPanel newObjectPanel : newObjectPanelList) {
			List<Object> list = newObjectPanel.getSelectedList();

			selectedObjectList.addAll(list);
		}

		// Selections from all panels are merged into one event, so a single install covers every
		// tab.
		if ( !selectedObjectList.isEmpty()) {
			// Save window size
			saveWindowSize();
			// Force Install objects.
			callerSignal.firePropertyChange("Updater_InstallButton",
					false, selectedObjectList);
			installOngoing = true;
			changeButtonsState(false);
			tabPanel.setEnabled(false);
			
			  if ((updaterType == 0) || (updaterType == 2)) {
			        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			        if (analytics != null) {
			          List<String> selectedFWPacks = new ArrayList<>();
			          List<String> selectedPacks = new ArrayList<>();
			          
			          String packName = null;
			          Iterator<Object> iterator = selectedObjectList.iterator(); 
			          while (iterator.hasNext()) {
			        	  Object o = iterator.next();
			        	  if (o instanceof Firmware) {
				            	  Firmware fw = (Firmware)o;
				            	  packName = fw.getDisplayableName();
				                  selectedFWPacks.add(packName);
			        	  }else if( o instanceof PackComponent) {
			        		  PackComponent pc = (PackComponent)o;
			        		  packName = pc.getDisplayableName();
			        		  selectedPacks.add(packName);
			        	  }
			          }
			          // LinkedHashMap keeps FwDownloaded ahead of PackDownloaded, and an empty
			          // list gets no key. Selected objects that are neither Firmware nor
			          // PackComponent are left out of this report.
			          HashMap<String, List<String>> map = new LinkedHashMap<>();
			          if (!selectedFWPacks.isEmpty()) {
			            map.put("FwDownloaded", selectedFWPacks);
			          }
			        
			          if (!selectedPacks.isEmpty()) {
				            map.put("PackDownloaded", selectedPacks);
				          }
			          
			          analytics.getSpecificTask(4, map);
			          analytics.getSpecificTask(0, "installFromEmbSwManager");
			        } else {
			          log.error("Analytics plugin is not available...");
			        }
		     }
		} else {
			JOptionPane.showMessageDialog(getParent(),"No library are selected.",
					"New Library Manager",JOptionPane.ERROR_MESSAGE);
		}
	}
};

/** Remove button event listener. */
private ActionListener removeButtonListener = new ActionListener() {
	/**
	 * Button click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		int retValue = -1;
		List<Object>removeSelectiondObjectList = new ArrayList<>();
		List <List<String>>removeSelectionNamePathList = new ArrayList <List<String>>();

		/* get selected list for all panels */
		for (NewObjectManagerPanel newObjectPanel : newObjectPanelList) {
			removeSelectiondObjectList.addAll(newObjectPanel.getRemoveSelectionList());
			removeSelectionNamePathList.addAll(newObjectPanel.getRemoveSelectionPathNameList());
		}

		if ( removeSelectiondObjectList.size() != 0) {
			
			boolean macos = Utils.getOSType() == 3;

			// A temporary visible frame owns the confirmation so it shows in front of this dialog.
			// The frame is disposed once the user answers.
			if (macos) {
				/* On MAC, the dialog always appears as a 'top level window' => move front of user dialog only  */
				JFrame tmpFrame = new JFrame();
				tmpFrame.setVisible(true);
				tmpFrame.setLocationRelativeTo(NewLibManagerDialog.this);
				tmpFrame.setIconImage( windowsIcon );
				tmpFrame.toFront();

				retValue = JOptionPane.showConfirmDialog( tmpFrame, buildDeleteConfirmationPanel(removeSelectionNamePathList),
						DLG_CONFIRM_TITLE, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);

				tmpFrame.dispose();

			}else {
				// For other OS, the parent ( current tab prevails)
				retValue = JOptionPane.showConfirmDialog( NewLibManagerDialog.this.getParent(), buildDeleteConfirmationPanel(removeSelectionNamePathList),
						DLG_CONFIRM_TITLE, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
			}


			// Only YES starts the removal; NO or closing the confirmation leaves everything as it
			// was.
			if ( retValue == JOptionPane.YES_OPTION) {

				// remove selected item
				// Save window size
				saveWindowSize();
				// Remove objects.
				callerSignal.firePropertyChange("Updater_RemoveButton",
						false, removeSelectiondObjectList);
				installOngoing = true;
				changeButtonsState(false);
				tabPanel.setEnabled(false);
			}
		} else {
			JOptionPane.showMessageDialog(getParent(),"No library are selected.",
					"New Library Manager",JOptionPane.ERROR_MESSAGE);
		}
		
	      if ((updaterType == 0) || (updaterType == 2)) {
	          PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
	          if (analytics != null) {
	            analytics.getSpecificTask(0, "removeFromEmbSwManager");
	          } else {
	            log.error("Analytics plugin is not available...");
	          }
	        }
	}
};

	// ------------------------------------ CONFIRM DIALOG UTIL
	private JPanel buildDeleteConfirmationPanel(List <List<String>>removeSelectionNamePathList ) {

		// Each inner list gives a name at index 0 and an optional second value at index 1. For
		// example, ["PackA", "1.0"] becomes " - PackA (1.0) " followed by the line separator, and
		// an empty inner list adds a blank line.
		JPanel deleteConfirmationPanel     = new JPanel();

		StringBuilder packDeleteList = new StringBuilder();
		deleteConfirmationPanel.setLayout(new BoxLayout(deleteConfirmationPanel, BoxLayout.Y_AXIS));
		deleteConfirmationPanel.add(new JLabel(DLG_CONFIRM_HEADER));
		deleteConfirmationPanel.add(new JLabel(DLG_CONFIRM_WARNING));
		deleteConfirmationPanel.add(new JLabel(" "));


		// delete confirmationPanel
		JTextArea listTextArea = new JTextArea();

		listTextArea.setFont(getFont());
		listTextArea.setLineWrap(false);
		listTextArea.setWrapStyleWord(false);
		listTextArea.setEditable(false);
		// A fully transparent background with setOpaque(false) lets the list blend into the
		// message panel; the null highlighter below removes the selection highlight.
		listTextArea.setBackground(new Color(0,0,0,0));
		listTextArea.setOpaque(false);
		listTextArea.setHighlighter(null);

		// add package list
		if (removeSelectionNamePathList != null ) {
			if ( removeSelectionNamePathList.size() != 0) {
				for (List<String> lstr : removeSelectionNamePathList) {
					if ( lstr.size()> 0){
						packDeleteList.append(DLG_CONFIRM_DASH);
						packDeleteList.append(lstr.get(0));
					}
					if ( lstr.size()> 1){
						packDeleteList.append(" (");
						packDeleteList.append(lstr.get(1) );
						packDeleteList.append(") ");
					}
					packDeleteList.append(DLG_CONFIRM_NEWLINE);

				}
			}
		}

		// update panel 
		listTextArea.selectAll();
		listTextArea.replaceSelection(packDeleteList.toString());
		// Scrolls the list back to its first line after the text was replaced.
		listTextArea.setCaretPosition(0);


		STScrollPane scrolledText = new STScrollPane(listTextArea);
		scrolledText.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Show vertical scrollbar if needed.
		scrolledText.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Show horizontal scrollbar if needed.
		scrolledText.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A fixed 100x80 preferred size keeps a long list from growing the confirmation dialog;
		// the scroll bars show the rest.
		scrolledText.setPreferredSize(new Dimension(100, 80));
		scrolledText.setAlignmentX(Component.LEFT_ALIGNMENT);

		deleteConfirmationPanel.add(scrolledText);

		deleteConfirmationPanel.add(new JLabel(" "));
		deleteConfirmationPanel.add(new JLabel(DLG_CONFIRM_FOOTER));

		return deleteConfirmationPanel;
	}

/** Local File button event listener. */
private ActionListener localFileButtonListener = new ActionListener() {
	/**
	 * Button click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String currentPathFileName="";
		
		  if ((updaterType == 0) || (updaterType == 2)) {
		        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		        if (analytics != null) {
		          analytics.getSpecificTask(0, "selectLocalFromEmbSwManager");
		        } else {
		          log.error("Analytics plugin is not available...");
		        }
		      }
		// Create the file chooser.
		final JFileChooser fileChooser = new JFileChooser();

		fileChooser.setFileView(new STFileView());
		fileChooser.setDialogTitle("Select a STM32Cube Package File");
		fileChooser.setFileFilter(packOrZipFileFilter);

		// load last local path.
		if (userPreferencesMgr != null)
		{
			currentPathFileName = userPreferencesMgr.getLocalPath("");
		}

		File selectedFile = new File(currentPathFileName);
		// Preselects the last directory saved after a successful local load.
		fileChooser.setSelectedFile(selectedFile);

		// Show the chooser in a dialog centered in the middle of the main window.
		int retValue = fileChooser.showOpenDialog(NewLibManagerDialog.this.getParent());

		// If a file has been choose.
		if (retValue == JFileChooser.APPROVE_OPTION) {
			// Retrieve the file chosen.
			selectedFile = fileChooser.getSelectedFile();

			currentPathFileName = selectedFile.getPath();
			/* check this is valid => not in STM32CUBEMx repository */
			if ( performLoadLocal(currentPathFileName)){
				// Save the new path.
				if (userPreferencesMgr != null)
				{
					// The directory is saved only when performLoadLocal started the install, so a
					// rejected repository file never becomes the next start location.
					String currentPathName = selectedFile.getParent().replace("\\", "/");
					userPreferencesMgr.setLocalPath(currentPathName);
				}
				// Save window size
				saveWindowSize();

			}
		}
	}
};

/** Cancel button event listener. */
private ActionListener cancelButtonListener = new ActionListener() {
	/**
	 * Button click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// The caller is told first, then the size is saved and the dialog hidden, not disposed, so
		// the next check can show it again.
		callerSignal.firePropertyChange("Updater_CloseButton", false, true);
		saveWindowSize();
		setVisible(false);
	}
};

/** made For STM32 filter checkbox event listener. */
private ActionListener made4STM32Listener = new ActionListener() {
	/**
	 * Checkbox click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		log.debug("made4STM32Filter checkbox event.");
		// Refresh table filter.
 
		changeButtonsState(false);
		tabPanel.setEnabled(false);
		// Bit 1 is the label filter, 2 hides unsupported packs, 4 hides incompatible packs and 8
		// hides deprecated packs. The constructor starts with 2|4|8 = 14, and each checkbox
		// toggles its own bit with XOR.
		filterMask ^= 1;
		callerSignal.firePropertyChange("NewLibManagerRefresh", false, true);
	}
};
	

/** compatible filter checkbox event listener. */
private ActionListener compatibleFilterListener = new ActionListener() {
	/**
	 * Checkbox click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		log.debug("compatibleFilter checkbox event.");
		// Refresh table filter.
		changeButtonsState(false);
		tabPanel.setEnabled(false);
		filterMask ^= 4;
		callerSignal.firePropertyChange("NewLibManagerRefresh", false, true);
	}
};

/** deprecated filter checkbox event listener. */
private ActionListener deprecatedFilterListener = new ActionListener() {
	/**
	 * Checkbox click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		log.debug("deprecated checkbox event.");
		// Refresh table filter.
		changeButtonsState(false);
		tabPanel.setEnabled(false);
		filterMask ^= 8;
		callerSignal.firePropertyChange("NewLibManagerRefresh", false, true);
	}
};

/** Denied filter checkbox event listener. */
private ActionListener deniedFilterListener = new ActionListener() {
	/**
	 * Checkbox click actions.
	 * 
	 * @param event action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		log.debug("deniedFilter checkbox event.");
		// Refresh table filter.
		changeButtonsState(false);
		tabPanel.setEnabled(false);
		filterMask ^= 2;
		callerSignal.firePropertyChange("NewLibManagerRefresh", false, true);
	}
};




//------------------------------------------------------------------------------
//Window adapter implementation
//------------------------------------------------------------------------------

		/** Window adapter handler. */
private WindowAdapter windowAdapter = new WindowAdapter() {
	/**
	 * Window closing handler.
	 * 
	 * @param event window event.
	 */
	@Override
	public void windowClosing(WindowEvent event) {
		log.debug("Trying to close windows");

		// protect close while not enabled
		if ( (closeButton!=null) && closeButton.isEnabled()) {
			// Update main updater.
			callerSignal.firePropertyChange("Updater_CloseButton",
					false, true);
			saveWindowSize();
			setVisible(false);
		}else {
			log.debug("close windows not authorized while close button not enabled.");
		}
	}
	/**
	 * Window activated handler.
	 * 
	 * @param event window event.
	 */
	@Override
	public void windowActivated(WindowEvent event) {
		// Fired on every activation, including each time the dialog is shown again.
		callerSignal.firePropertyChange("Updater_GetFocus",
				false, true);
	}
};
	//------------------------------------------------------------------------------

	// Local install EXT filter
	/** File filter implementation. */
	private FileFilter packOrZipFileFilter = new FileFilter() {
		//-----------------------------------------------------------------------------
		// FileFilter's abstract methods implementation.
		//-----------------------------------------------------------------------------

		/**
		 * Tells if file is accepted or not.
		 * 
		 * @param file file to test.
		 * 
		 * @return true if file to be accepted.
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File file) {
			boolean retStatus =  false;
			if (file.isFile()) {
				// Lower-cased so ".ZIP" and ".Pack" match too. Directories are always accepted so
				// the chooser can browse into them.
				String fileName = file.getName().toLowerCase();
				retStatus = fileName.endsWith((".zip"))||fileName.endsWith((".pack"));
			}
			return (file.isDirectory() || retStatus);
		}

		/**
		 * Return file type description string.
		 * 
		 * @return file type description string.
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription() {
			return "STM32Cube Packages File (*.zip, *.pack)";
		}
	};



}
