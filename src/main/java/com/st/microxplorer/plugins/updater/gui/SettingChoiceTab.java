/*
 * Builds a settings panel that loads user preferences into Swing controls, lets the user edit
 * them, and writes them back. The constructor lays out titled sub-panels chosen by an updater type
 * number. updateSettings must then run to bind a UserPreferencesManager, fill the fields and set
 * visibility; only after that can save persist the edits. Clicks reach actionPerformed, which
 * matches the action command string and enables or disables the related interval fields, while two
 * InputVerifiers check the repository path and interval text when focus leaves them. On Windows
 * with updater type 1, save also creates or deletes a startup shortcut file.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.StandAloneUpdater;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.UpdaterConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
* Settings tab for the STM32CubeUpdater GUI.
* 
* Manage settings on check and update.
* 
*/

public class SettingChoiceTab extends JPanel
            implements GuiConstants, EngineConstants, UpdaterConstants, ActionListener{
	// Common constants
	final static Logger log = Logger.getLogger(SettingChoiceTab.class.getName());
	private static final boolean COLOR_DEBUG = false;

	/** Serialization id */
	private static final long serialVersionUID = 4487261399895758673L;

	/**
	 * Shown on both interval fields; the range is the one intervalVerifier enforces when focus
	 * leaves either field.
	 */
	private static final String INTERVAL_TOOLTIP =
            "Interval must be in the range [1..99] days.";
    /**
     * Appended directly to the user.home property in updateSettings to reach the per-user startup
     * folder, which is why it starts and ends with a slash.
     */
    private static final String STARTUP_PATH = "/AppData/Roaming/Microsoft/Windows/Start Menu/" +
                    "Programs/Startup/";
    private static final String SHORTCUT_EXTEND = ".lnk";
    private static final String REPOSITORY_CHANGE_TOOLTIP =
    		"Repository folder could not be changed while a project is open";
    private static final String UPDATER_SETTING_TITLE = "Error in updater settings";

	// Swing components
    private JPanel startupSettingPanel;
    private JPanel dataAutoRefreshPanel;
    private JPanel updateSettingsPanel;
    private JPanel repositoryPathPanel;	
    private JButton repoBrowseButton;
    private JRadioButton manualCheckRadioButton;
    private JRadioButton automaticCheckRadioButton;
    private JRadioButton refreshDataOnlyRadioButton;
    private JRadioButton refreshDataDocRadioButton;
    private JRadioButton refreshDataNoneRadioButton;
    private JCheckBox startupCheckBox;
    // start at session logon, and exit if no update is available
    private JCheckBox noKeepAliveCheckBox;
    private JLabel repositoryFolderLabel;
    private JLabel checkIntervalLabel;
    private JLabel dataRefreshIntervalLabel;
    private JTextField repositoryFolderText, checkIntervalText, dataRefreshIntervalText;
    /**
     * Set only by updateSettings, not by the constructor, so save needs updateSettings to have run
     * first or this is still null.
     */
    private UserPreferencesManager userPreferencesMgr;
    // the symbolic link of STM32CubeUpdater.exe
    // under windows: %USERPROFILE%/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/STM32CubeUpdater.lnk
    private File startupLink;
    /**
     * Holds the inverse of the exit-if-no-update checkbox. It starts true and is reloaded from
     * preferences only when automatic check is the stored mode, and it gates startupCheckBox at
     * load time.
     */
    private boolean keepAlive = true;
    
    
    /**
     * Only builds and lays out the components; every field stays empty and no preference manager
     * is bound until updateSettings is called.
     */
    public SettingChoiceTab(int updaterType) {
    	// Define the window fields
		defineWindowsFields(updaterType);
    }

    /**
	 * Update the field with the new settings 
	 * @param userPreferencesManager
	 * @param mcuIsLoaded
	 */
	public void updateSettings(UserPreferencesManager userPreferencesManager,
			boolean mcuIsLoaded) {
		// Stays false unless the Windows type 1 branch below finds an existing shortcut file.
		boolean startupIsSelected = false;
		
		// The stored repository path is shown when there is one, otherwise a default folder under
		// the user home with backslashes turned into forward slashes.
		userPreferencesMgr = userPreferencesManager;
        
		// Set the repository folder
		repositoryFolderText.
        		setText(userPreferencesMgr.getRepositoryPath(
                		System.getProperty("user.home").replace("\\","/") + 
                		"/STM32Cube/Repository/"));
    	// Can the repository path been changed or not?
		if (mcuIsLoaded) {
			// a MCU configuration is already loaded
			// "Repository folder could not be changed while a project is open"
			repositoryFolderText.setToolTipText(REPOSITORY_CHANGE_TOOLTIP);
			
			// Both the text field and the Browse button are locked, so the path cannot be edited
			// by typing or by the chooser while a configuration is loaded.
			repoBrowseButton.setEnabled(false);
    		repositoryFolderText.setEnabled(false);
		}
		else {
			// no MCU configuration is currently loaded
			// the repository folder can be changed 
			repositoryFolderText.setToolTipText(null);
	
			repoBrowseButton.setEnabled(true);
			repositoryFolderText.setEnabled(true);
		}
		
		// Set the type of automatic check
		Integer checkType = userPreferencesMgr.getCheckUpdateType();
        // Type 0 is manual and 1 automatic; any other value selects neither radio button and
        // leaves the interval field's enabled state as it was. checkIntervalEnable also
        // re-evaluates the startup checkboxes.
        switch (checkType) {
        case 0:
        	manualCheckRadioButton.setSelected(true);
            checkIntervalEnable(false);
        	break;
        case 1:
        	automaticCheckRadioButton.setSelected(true);
            checkIntervalEnable(true);
        	break;
        }
        // Shown as stored; the 1..99 range is only checked later, by the verifier on focus loss.
        Integer value = userPreferencesMgr.getIntervalDayCheck();
        checkIntervalText.setText(value.toString());
        
        // set the type of data refresh
        value = userPreferencesMgr.getDataRefreshType();
        // 0 means no refresh, 1 data only, 2 data and docs. Any other value selects data-only but
        // does not touch the interval field's enabled state.
        switch(value) {
        case 0:
        	refreshDataNoneRadioButton.setSelected(true);
        	dataRefreshIntervalEnable(false);
        	break;
        case 1:
        	refreshDataOnlyRadioButton.setSelected(true);
        	dataRefreshIntervalEnable(true);
        	break;
        case 2:
        	refreshDataDocRadioButton.setSelected(true);
        	dataRefreshIntervalEnable(true);
        	break;
        default:
        	refreshDataOnlyRadioButton.setSelected(true); 
        	break;
        }
        // set the data refresh interval
        value = userPreferencesMgr.getDataRefreshInterval();
        dataRefreshIntervalText.setText(value.toString());
        
        // Hide the check and update settings for updater type 3
        Integer updaterType = userPreferencesMgr.getSoftwareType();
        // Type 3 hides the check and update section, matching the constructor, which does not add
        // that panel for type 3.
        if (updaterType == 3) {
            updateSettingsPanel.setVisible(false);
        } 
        else {
            updateSettingsPanel.setVisible(true);
        }
        // Is it possible to start the application automatically at login?
        if (updaterType == 1 && 
            System.getProperty("os.name").toLowerCase().indexOf("win") != -1)  {
        	// windows platform
            startupSettingPanel.setVisible(true);
            // The file's existence, not a preference value, records whether start at logon is
            // chosen; it is built as user home plus the startup folder plus the shortcut name.
            startupLink = new File(System.getProperty("user.home") + STARTUP_PATH +
                    "STM32CubeUpdater" + SHORTCUT_EXTEND);
            startupIsSelected = startupLink.exists();
            // The exit-if-no-update option only applies with automatic checks, so it is disabled
            // otherwise and keepAlive keeps its previous value, true on first load.
            if (checkType != 1) {
            	// disable the exit-if-no-update option
                noKeepAliveCheckBox.setEnabled(false);
            } 
            else {
            	// Automatic check
                keepAlive = userPreferencesMgr.getKeepAlive(true);
                noKeepAliveCheckBox.setEnabled(true);
                // Checked exactly when the stored keep-alive flag is false.
                noKeepAliveCheckBox.setSelected(!keepAlive);
            }
            // One shortcut file serves both startup choices, so with keepAlive false the file
            // stands for the exit variant. Example: file exists and keepAlive false gives exit box
            // checked, plain box unchecked.
            startupCheckBox.setSelected(startupIsSelected && keepAlive);
        } 
        else {
        	// no windows platform
            startupSettingPanel.setVisible(false);
        }
        
        // data auto-refresh is only shown for updater types 3, 0 and 2
        if (updaterType == 3 || 
        		updaterType == 0 ||
        		updaterType == 2) {
            
        	// Same type set as the constructor uses when deciding whether to add this panel.
        	dataAutoRefreshPanel.setVisible(true);
        } else {
        	dataAutoRefreshPanel.setVisible(false);
        }
	}
	
	/**
	 * Save the GUI settings.
	 * @return int
	 *         0 if an error occurs
	 *         
	 *         1 if the repository folder has not changed
	 *         3 if the repository folder has changed
	 */
	public int save() {
		// 1 means saved with the repository path unchanged, adding 2 gives 3 for a changed path,
		// and 0 means the error dialog was shown and nothing was saved.
		int retValue = 1;
		
		// Empty or non-numeric text falls back to 5 here, so only text that parses to zero, such
		// as "0" or "00", triggers the dialog below.
		int value = getStringValue(checkIntervalText.getText(), 5);

		if (automaticCheckRadioButton.isSelected() && (value == 0)) {
			JOptionPane.showMessageDialog(this,
					"For Automatic Check, Interval Time cannot be 0 day.",
					UPDATER_SETTING_TITLE,
					JOptionPane.ERROR_MESSAGE);
			retValue = 0;
		}
		if (retValue != 0) {
			
			// remove possible trailing spaces
			String trimmedRepoPath = Utils.removeTrailingSpaces(repositoryFolderText.getText());
			
			// The stored path is read with "" as default, so when none is stored any non-empty
			// entry counts as changed and the result becomes 3. Trimming first means trailing
			// spaces alone never count as a change.
			if(!userPreferencesMgr.getRepositoryPath("").equals(trimmedRepoPath)){
				// new repository path
				retValue += 2;
			}
			
			userPreferencesMgr.setRepositoryPath(trimmedRepoPath);

            // Exactly one of the two radio buttons is selected after updateSettings with type 0 or
            // 1, so the else branch stores automatic.
            if (manualCheckRadioButton.isSelected()) {
            	userPreferencesMgr.setCheckUpdateType(0);
            }
            else {
            	userPreferencesMgr.setCheckUpdateType(1);
            }
    		try {
    			// Parsed again rather than reusing the value above; unparseable text is stored as
    			// 3 here, not the 5 used for the zero check.
    			value = Integer.parseInt(checkIntervalText.getText());
    		}
    		catch(NumberFormatException e) {
    			value = 3;
    		}
    		userPreferencesMgr.setIntervalDayCheck(value);
			// backup option deactivated
			userPreferencesMgr.setPatchUpdateType(0);

    		// The button group allows at most one selection, so at most one of these three writes
    		// happens; if none is selected the stored type is left unchanged.
    		if (refreshDataNoneRadioButton.isSelected() == true) {
    			userPreferencesMgr.setDataRefreshType(0);
    		}
    		if (refreshDataOnlyRadioButton.isSelected() == true) {
    			userPreferencesMgr.setDataRefreshType(1);
    		}
    		if (refreshDataDocRadioButton.isSelected() == true) {
    			userPreferencesMgr.setDataRefreshType(2);
    		}
    		try {
    			// Same fallback of 3 as the check interval when the text does not parse.
    			value = Integer.parseInt(dataRefreshIntervalText.getText());
    		}
    		catch(NumberFormatException e) {
    			value = 3;
    		}
    		userPreferencesMgr.setDataRefreshInterval(value);

    		// Written on every save, whatever the platform, even when the startup panel is hidden.
    		keepAlive = !noKeepAliveCheckBox.isSelected();
    		userPreferencesMgr.setKeepAlive(keepAlive);

    		// startupLink is only assigned by updateSettings in the Windows type 1 case that makes
    		// this panel visible. Either checkbox means the shortcut must exist, since both
    		// choices share one file and differ only in the keep-alive preference.
    		if (startupSettingPanel.isVisible()) {
                if (startupCheckBox.isSelected() || noKeepAliveCheckBox.isSelected()) {
                    if (!startupLink.exists()) {
                        // The shortcut is created only if the executable is found under the
                        // application path; otherwise nothing happens and nothing is logged.
                        File originFile = new File(StandAloneUpdater.getApplicationPath() +
                                "STM32CubeUpdater" + ".exe");
                        if (originFile.exists()) {
                            Runtime runtime = Runtime.getRuntime();
                            // Passing an argument array keeps paths containing spaces as single
                            // arguments. The helper tool is looked for in a util folder next to
                            // the executable, and receives the link path plus the executable's
                            // path and folder.
                            String[] arguments = {originFile.getParent() + "/util/Shortcut.exe",
                                    "/F:" + startupLink.getAbsolutePath(),
                                    "/A:C",
                                    "/T:" + originFile.getAbsolutePath(),
                                    "/P:StartWindows",
                                    "/W:" + originFile.getParent(),
                                    "/I:" + originFile.getAbsolutePath(),
                                    "/D:STM32CubeUpdater"};
                            try {
                                // exec starts the tool and returns without waiting, so the link
                                // may not exist yet when save returns, and a failure inside the
                                // tool goes unnoticed; only a failure to start it is logged.
                                runtime.exec(arguments);
                            }
                            catch (IOException clEvent) {
                            	log.error("Error on ShortCut Creation.");
                            }
                        }
                    }
                }
                else {
                    if (startupLink.exists()) {
                        // Unchecking both boxes removes the shortcut; the boolean result of delete
                        // is ignored.
                        startupLink.delete();
                    }
                }
            }
    		
    		// All values set above are persisted together by this single call.
    		userPreferencesMgr.save();
		}
		return retValue;
    }

	/*-------------------------------------------------------
	Event Handling
	-------------------------------------------------------*/
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Commands are compared with the exact strings given to setActionCommand in the panel
		// builders, so a changed command must be changed in both places. The checks are
		// independent ifs, but at most one string can match.
		String actionName = actionEvent.getActionCommand();
		int errStat;

		if(actionName.equals("Browse")) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileView(new STFileView());
			fileChooser.setDialogTitle("Choice Firmware Repository Folder");
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the current field text; an approved choice replaces the text
			// untrimmed, and save trims it later.
			fileChooser.setSelectedFile(new File(repositoryFolderText.getText()));
			errStat = fileChooser.showOpenDialog(this);
			if (errStat == JFileChooser.APPROVE_OPTION) {
				repositoryFolderText.setText(fileChooser.getSelectedFile().getPath());
			}
		}
		if (actionName.equals("Manual Check")) {
			checkIntervalEnable(false);
		}
		if (actionName.equals("Automatic Check")) {
			checkIntervalEnable(true);
		}
		// Each startup checkbox has its own command so checkStartupEnable can tell which one was
		// clicked.
		if (actionName.equals("Automatically start STM32CubeUpdater at session logon.") ||
			actionName.equals("Automatically start STM32CubeUpdater at session logon, and exit if no update available.")) {
			checkStartupEnable(actionName);
		}
		// Disabling only greys out the interval field; its value is still saved.
		if (actionName.equals("No Auto-Refresh at Application start") ) {
			dataRefreshIntervalEnable(false);
		}
		if (actionName.equals("Auto-Refresh Data-only at Application start") ) {
			dataRefreshIntervalEnable(true);
		}
		if (actionName.equals("Auto-Refresh Data and Docs at Application start")) {
			dataRefreshIntervalEnable(true);
		}		
	}

    /*****************************************************************
     * Define all fields within the Window
     * 
     ****************************************************************/
    private void defineWindowsFields(int updaterType) {
        // ------- North Panel -------
        JPanel northPanel = new JPanel();
        // Panels are stacked vertically with small rigid gaps between them.
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
        northPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));

        // Every sub-panel is always built so updateSettings and save find their fields; only
        // adding it depends on the type. Example: type 1 shows repository, update settings and
        // startup panels, while type 3 shows repository and data refresh panels.
        createRepositoryPathPanel();
        // Repository path is not shown for updater type 4
        if (updaterType != 4) {
            northPanel.add(repositoryPathPanel);
            northPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
        }
        createUpdateSettingsPanel();
        if (updaterType != 3) {
            northPanel.add(updateSettingsPanel);
            northPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
        }
        createStandaloneUPDSettingsPanel();
        if (updaterType == 1) {
            northPanel.add(startupSettingPanel);
            northPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
        }

        createDataAutoRefreshSubPanel();
        if (updaterType == 3 || 
        		updaterType == 0 ||
        		updaterType == 2) {
            northPanel.add(dataAutoRefreshPanel);
            northPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
        }
        
        // ------- Add Panels to Main Window -------
        this.setLayout(new BorderLayout());
        // NORTH keeps the stack at its preferred height at the top instead of stretching it to
        // fill the tab.
        this.add(northPanel, BorderLayout.NORTH);

    }

    /**
     * Sub-panel for the Stand Alone Update Settings window
     */
    private void createStandaloneUPDSettingsPanel() {
        // Visibility is decided later by updateSettings, which only shows this panel on Windows
        // for type 1.
        startupSettingPanel = new JPanel();
        startupSettingPanel.setLayout(new BoxLayout(startupSettingPanel, BoxLayout.Y_AXIS));
        startupSettingPanel.setBorder(BorderFactory.createTitledBorder("Startup Settings"));
        startupSettingPanel.setAlignmentX(LEFT_ALIGNMENT);
        startupSettingPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));

        // Start STM32CUBEUPDATER on Windows Startup
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        startupCheckBox = new JCheckBox();
        startupCheckBox.setText("Automatically start STM32CubeUpdater at session logon.");
        startupCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        startupCheckBox.setActionCommand("Automatically start STM32CubeUpdater at session logon.");
        // Clicks on either checkbox go through actionPerformed to checkStartupEnable, which keeps
        // the two mutually exclusive.
        startupCheckBox.addActionListener(this);
        startupCheckBox.setEnabled(true);
        tmpPanel.add(startupCheckBox);
        startupSettingPanel.add(tmpPanel);
        // No keepAlive option (start STM32CubeUpdater on Windows Startup, and exit if no Update Available)
        tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        noKeepAliveCheckBox = new JCheckBox();
        noKeepAliveCheckBox.setText("Automatically start STM32CubeUpdater at session logon, and exit if no update available.");
        noKeepAliveCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        noKeepAliveCheckBox.setActionCommand("Automatically start STM32CubeUpdater at session logon, and exit if no update available.");
        noKeepAliveCheckBox.addActionListener(this);
        noKeepAliveCheckBox.setEnabled(true);
        tmpPanel.add(noKeepAliveCheckBox);
        startupSettingPanel.add(tmpPanel);
        startupSettingPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
    }

    /**
     * Sub-panel for the check and update settings
     */
    private void createUpdateSettingsPanel() {
        updateSettingsPanel = new JPanel();
        updateSettingsPanel.setLayout(new BoxLayout(updateSettingsPanel, BoxLayout.Y_AXIS));
        updateSettingsPanel.setBorder(BorderFactory.createTitledBorder("Check and Update Settings"));
        updateSettingsPanel.setAlignmentX(LEFT_ALIGNMENT);
        updateSettingsPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));

        // The group makes the two radio buttons exclusive; neither is selected until
        // updateSettings runs.
        ButtonGroup buttonGroup = new ButtonGroup();
        // Manual Check
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        manualCheckRadioButton = new JRadioButton("Manual Check");
        manualCheckRadioButton.setActionCommand("Manual Check");
        manualCheckRadioButton.addActionListener(this);
        tmpPanel.add(manualCheckRadioButton);
        buttonGroup.add(manualCheckRadioButton);
        updateSettingsPanel.add(tmpPanel);

        // Automatic Check
        tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        automaticCheckRadioButton = new JRadioButton("Automatic Check");
        automaticCheckRadioButton.setActionCommand("Automatic Check");
        automaticCheckRadioButton.addActionListener(this);
        tmpPanel.add(automaticCheckRadioButton);
        buttonGroup.add(automaticCheckRadioButton);
        tmpPanel.add(Box.createRigidArea(new Dimension(25, 0)));			// Indentation

        checkIntervalLabel  = new JLabel("Interval between two Checks (days)");
        tmpPanel.add(checkIntervalLabel);
        // Three columns fit a two-digit value; the verifier enforces the range when focus leaves
        // the field.
        checkIntervalText = new JTextField("",3);
        checkIntervalText.setInputVerifier(intervalVerifier);
        checkIntervalText.setToolTipText(INTERVAL_TOOLTIP);
        tmpPanel.add(checkIntervalText);
        updateSettingsPanel.add(tmpPanel);
        
        updateSettingsPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
    }

    /**
     *  Sub-panel for the Repository Path
     */
    private void createRepositoryPathPanel() {
        repositoryPathPanel = new JPanel();
        repositoryPathPanel.setLayout(new BoxLayout(repositoryPathPanel, BoxLayout.Y_AXIS));
        repositoryPathPanel.setBorder(BorderFactory.createTitledBorder("Firmware Repository"));
        repositoryPathPanel.setAlignmentX(LEFT_ALIGNMENT);
        repositoryPathPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));

        // Path Name Label
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        repositoryFolderLabel = new JLabel("Repository Folder");
        repositoryFolderLabel.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(repositoryFolderLabel);
        repositoryPathPanel.add(tmpPanel);

        tmpPanel = new JPanel();
        // GridBag lets the path field stretch with weight 0.5 while the Browse button in the next
        // column keeps its natural size.
        tmpPanel.setLayout(new GridBagLayout());
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.insets = new Insets(5,5,5,5); 
        gridConstraints.gridy = 0;
        gridConstraints.gridx = 0;
        // stretch first element horizontally
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 0.5;
        repositoryFolderText = new JTextField();
        repositoryFolderText.setAlignmentX(LEFT_ALIGNMENT);
        // Path syntax is checked on focus loss, before save ever sees the text.
        repositoryFolderText.setInputVerifier(pathVerifier);
        tmpPanel.add(repositoryFolderText,gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0.0;
        repoBrowseButton = new JButton();
        repoBrowseButton.setText("Browse");
        repoBrowseButton.setActionCommand("Browse");
        repoBrowseButton.addActionListener(this);
        repoBrowseButton.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(repoBrowseButton,gridConstraints);

        // end: repository FolderPanel
        repositoryPathPanel.add(tmpPanel);
        repositoryPathPanel.add(Box.createRigidArea(new Dimension(0,Field_SmallGapCte)));
    }

    /**
     * Sub-panel for the data auto refresh parameters
     * are created here
     */
    private void createDataAutoRefreshSubPanel() {
    	JPanel tmpPanel;
    	FlowLayout flowLayout;
        dataAutoRefreshPanel = new JPanel();
        dataAutoRefreshPanel.setLayout(new BoxLayout(dataAutoRefreshPanel, BoxLayout.Y_AXIS));
        dataAutoRefreshPanel.setBorder(BorderFactory.createTitledBorder("Data Auto-Refresh"));
        dataAutoRefreshPanel.setAlignmentX(LEFT_ALIGNMENT);

        // A separate group from the check-type buttons, so each section keeps its own single
        // selection.
        ButtonGroup buttonGroup = new ButtonGroup();
        // No Refresh 
        tmpPanel = new JPanel();
        // Zero vertical gap keeps the radio rows close together inside the titled border.
        flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setVgap(0);
        tmpPanel.setLayout(flowLayout);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        refreshDataNoneRadioButton = new JRadioButton("No Auto-Refresh at Application start");
        refreshDataNoneRadioButton.setActionCommand("No Auto-Refresh at Application start");
        refreshDataNoneRadioButton.addActionListener(this);
        refreshDataNoneRadioButton.setAlignmentX(LEFT_ALIGNMENT);
        refreshDataNoneRadioButton.setToolTipText("No refresh data at application start");
        tmpPanel.add(refreshDataNoneRadioButton);
        buttonGroup.add(refreshDataNoneRadioButton);
        dataAutoRefreshPanel.add(tmpPanel);
        // Refresh Data only
        tmpPanel = new JPanel();
        flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setVgap(0);
        tmpPanel.setLayout(flowLayout);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        refreshDataOnlyRadioButton = new JRadioButton("Auto-Refresh Data-only at Application start");
        refreshDataOnlyRadioButton.setActionCommand("Auto-Refresh Data-only at Application start");
        refreshDataOnlyRadioButton.addActionListener(this);
        refreshDataOnlyRadioButton.setAlignmentX(LEFT_ALIGNMENT);
        refreshDataOnlyRadioButton.setToolTipText("Automatically refresh data at application start");
        tmpPanel.add(refreshDataOnlyRadioButton);
        buttonGroup.add(refreshDataOnlyRadioButton);
        dataAutoRefreshPanel.add(tmpPanel);
        // Refresh Data and Docs
        tmpPanel = new JPanel();
        flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setVgap(0);
        tmpPanel.setLayout(flowLayout);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        refreshDataDocRadioButton = new JRadioButton("Auto-Refresh Data and Docs at Application start");
        refreshDataDocRadioButton.setActionCommand("Auto-Refresh Data and Docs at Application start");
        refreshDataDocRadioButton.addActionListener(this);
        refreshDataDocRadioButton.setToolTipText("Automatically refresh data and technical documentation at application start");
        refreshDataDocRadioButton.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(refreshDataDocRadioButton);
        buttonGroup.add(refreshDataDocRadioButton);
        dataAutoRefreshPanel.add(tmpPanel);
        dataAutoRefreshPanel.add(Box.createRigidArea(new Dimension(0,Field_MediumGapCte)));

        tmpPanel = new JPanel();
        flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setVgap(0);
        tmpPanel.setLayout(flowLayout);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        dataRefreshIntervalLabel  = new JLabel("Interval between two data-refreshs (days)");
        dataRefreshIntervalLabel.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(dataRefreshIntervalLabel);
        dataRefreshIntervalText = new JTextField("",3);
        // Shares the verifier with the check interval field; the verifier tells them apart by
        // identity to pick the reset value.
        dataRefreshIntervalText.setInputVerifier(intervalVerifier);
        dataRefreshIntervalText.setToolTipText(INTERVAL_TOOLTIP);
        tmpPanel.add(dataRefreshIntervalText);
        dataAutoRefreshPanel.add(tmpPanel);
    }

    /**
     * Verify the text of a pathfield component
     */
    private InputVerifier pathVerifier = new InputVerifier() {
        // Empty text is accepted. Otherwise the default file system is asked to build a path,
        // which throws on text it cannot turn into a path, such as one with characters the
        // platform forbids. The folder need not exist. A rejection shows a dialog and returns
        // false, which under the InputVerifier contract keeps focus in the field.
        @Override
        public boolean verify( JComponent input ) {
            boolean accepted = true;
            JTextComponent source = (JTextComponent)input;
            String text =  source.getText();

            if (!text.isEmpty()) {
                try {
                    // not interested in the path itself but in potential errors
                    FileSystems.getDefault().getPath(text);
                } catch (Exception ex) {
                    accepted = false;
                    JOptionPane.showMessageDialog(getParent(), 
                    		"The given repository path is invalid", 
                    		UPDATER_SETTING_TITLE,
                    		JOptionPane.ERROR_MESSAGE);
                }
            }
            return accepted;
        }
    };

    /**
     * Verifies the Interval fields
     */
    private InputVerifier intervalVerifier = new InputVerifier() {
        // Empty text is accepted after filling a default: 3 for the data refresh field, 5 for the
        // check field. Otherwise the text must parse to a value in 1..99. Example: "150", or
        // "abc", which leaves value at -1, fails, shows the dialog, resets the check field to 5
        // and returns false so focus stays.
        @Override
        public boolean verify( JComponent input ) {
            boolean accepted = true;
            JTextComponent source = (JTextComponent)input;
            String text =  source.getText();
            
            if(text.isEmpty()) {
                if (source == dataRefreshIntervalText) {
                    source.setText(new Integer(3).toString()); 
                }
                else {
                    source.setText(new Integer(5).toString()); 
                }
            }
            else {
                int value = -1;
                try { 
                    value = Integer.parseInt(text);
                } 
                catch(NumberFormatException e) { /* ignored */ }

                // The same message is shown for both fields, including the data refresh interval.
                if ( (value < 1) || (value > 99) ){
                    accepted = false;
                    JOptionPane.showMessageDialog(getParent(), 
                    		"For Automatic Check, the interval set must be in the following range: [1..99].",
                            UPDATER_SETTING_TITLE,
                            JOptionPane.ERROR_MESSAGE);
                    if (source == dataRefreshIntervalText) {
                        source.setText(new Integer(3).toString()); 
                    }
                    else {
                    	source.setText(new Integer(5).toString()); 
                    }
                }
            }
            return accepted;
        }
    };
    
	/**
	 * Check or uncheck the interval automatic check related GUI component.
	 */
	private void checkIntervalEnable(boolean enabled) {
		// The label's enabled state doubles as the automatic-mode flag that checkStartupEnable
		// reads.
		checkIntervalLabel.setEnabled(enabled);
		checkIntervalText.setEnabled(enabled);
		// An empty command skips both exclusivity checks, so only the part that ties the exit
		// option to automatic mode runs.
		checkStartupEnable("");
	}
	/**
	 * Check or uncheck the interval automatic data refresh related GUI component.
	 * @param enabled defines the enable flag.
	 */
	private void dataRefreshIntervalEnable(boolean enabled) {
		dataRefreshIntervalLabel.setEnabled(enabled);
		dataRefreshIntervalText.setEnabled(enabled);
	}
	
    /**
     * Clicking the plain startup box clears the exit box when that is enabled, and clicking the
     * exit box clears the plain one. Then, if automatic mode is off and the exit box is checked,
     * logon start is kept as the plain option before the exit box is disabled.
     */
    private void checkStartupEnable(String actionName) {
        if (actionName.equals("Automatically start STM32CubeUpdater at session logon.")
                && noKeepAliveCheckBox.isEnabled())
            noKeepAliveCheckBox.setSelected(false);
        if (actionName.equals("Automatically start STM32CubeUpdater at session logon, and exit if no update available."))
        	startupCheckBox.setSelected(false);
        if (checkIntervalLabel.isEnabled())
            noKeepAliveCheckBox.setEnabled(true);
        else {
            if (noKeepAliveCheckBox.isSelected()) {
                startupCheckBox.setSelected(true);
                noKeepAliveCheckBox.setSelected(false);
            }
            noKeepAliveCheckBox.setEnabled(false);
        }
    }
	
	/**
	 * Get a numeric value from a string
	 * @param str : input string
	 * @param defaultValue : default value if the string format is not suitable
	 * @return corresponding integer value 
	 */
	private int getStringValue(String str, int defaultValue) {
		// The Integer constructor parses like Integer.parseInt, so surrounding spaces or a null
		// string also give the default, for example " 7" returns defaultValue.
		int retValue = defaultValue;
		
		try {
			retValue = new Integer(str);
		} catch (NumberFormatException exception) {
			retValue = defaultValue;
		}
		return retValue;
	}
}
