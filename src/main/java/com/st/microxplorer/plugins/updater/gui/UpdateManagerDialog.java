package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 
 *      GUI for UPDATE MANAGER
 *      
 * </pre>
 */
public class UpdateManagerDialog extends JDialog implements GuiConstants, EngineConstants, UpdtXmlConstants,
		PropertyChangeListener
{
	/** Allow to log the software flow. */
	static final Logger log = Logger.getLogger(UpdateManagerDialog.class.getName());

	/** Indicates whether colors are used to debug the display or not. */
	private static final boolean COLOR_DEBUG = false;

	/** ID. */
	private static final long serialVersionUID = -3955943559496940495L;

	/** Fixed dialog width. */
	private final static int CHECK_UPDATE_DIALOG_WIDTH = 770;

	/** Fixed dialog height. */
	private final static int CHECK_UPDATE_DIALOG_SMALL_HEIGHT = 480;

	/** Fixed dialog height. */
	private final static int CHECK_UPDATE_DIALOG_DEFAULT_HEIGHT = 580;

	/** Maximum dimension of the screen for the minimal sizing of the windows. */
	private final static int PERCENT_WINDOWS_HEIGHT = 90;

	/** Parent frame. */
	private Frame parentFrame;

	/** Panel for components. */
	private JLayeredPane layerPanel;

	/** Label for icon. */
	private JLabel iconUpdaterLabel;

	/** Label for presentation. */
	private JLabel presentationLabel;

	/** Button for check for updates. */
	private JButton verifyButton;

	/** Button for Installing updates. */
	private JButton installButton;

	/** Button for canceling. */
	private JButton closeButton;

	/** Unique Update Manager panel. */
	private UpdateManagerPanel updateManagerPanel;

	/** List of Update Manager panels */
	private List<UpdateManagerPanel> updatePanelList;

	/** User preference manager for this MicroXplorer instance. */
	private UserPreferencesManager userPreferencesMgr = null;

	/** Property change (caller). */
	private PropertyChangeSupport callerSignal;

	/** Minimum dimension of the windows. */
	private Dimension minimumSize;

	/** Dimension given by the user. */
	private Dimension userDimension;

	/** Updater directory path. */
	private String updaterPathName = "";

	/** First time that is called a request to check for updates? */
	private boolean firstStartCheck;

	/** Boolean for installation in progress */
	private boolean installOngoing = false;

	/** Software type on which the Updater is started */
	private int updaterType = 0;

	/**
	 * Initialize the windows.
	 * 
	 * @param parent
	 *            Parent Object.
	 * @param callerFrame
	 *            Parent frame.
	 * @param windowsIcon
	 *            Icon of the window.
	 */
	public UpdateManagerDialog(Object parent, Frame callerFrame, Image windowsIcon)
	{
		// Modeless, so the caller's frame stays usable while the dialog is shown.
		super(callerFrame, "Check Update Manager", false);
		setIconImage(windowsIcon);
		parentFrame = callerFrame;
		updatePanelList = new ArrayList<>();

		// Default path; replaced by the user preference value on each startCheckUpdate.
		updaterPathName = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/";

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Minimum height follows the screen. A 1080-pixel screen gives 972, which is at least 580,
		// so the default height applies; a 600-pixel screen gives 540, so the smaller 480 height
		// applies.
		double maxScreenHeight = Math.round((screenSize.getHeight() * PERCENT_WINDOWS_HEIGHT) / 100);
		if (maxScreenHeight < CHECK_UPDATE_DIALOG_DEFAULT_HEIGHT) {
			minimumSize = new Dimension(CHECK_UPDATE_DIALOG_WIDTH, CHECK_UPDATE_DIALOG_SMALL_HEIGHT);
		} else {
			minimumSize = new Dimension(CHECK_UPDATE_DIALOG_WIDTH, CHECK_UPDATE_DIALOG_DEFAULT_HEIGHT);
		}

		userDimension = new Dimension(0, 0);
		firstStartCheck = true;

		// Provide a way for the caller to communicate with this window
		callerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener, or this cast throws
		// ClassCastException.
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);

		// Closing goes through windowAdapter, which ignores the close box while the Close button
		// is disabled during a check or an install.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(windowAdapter);

		defineWindowsFields();
		setVisible(false);
	}

	/**
	 * This function is called to actually start the check for update.
	 * 
	 * @param userPreferencesManager
	 *            Persistent user settings that have been previously saved.
	 * @param computerFile
	 *            Description of the software installed on the computer.
	 * @param updaterFile
	 *            Description of the available updates.
	 */
	public void startCheckUpdate(UserPreferencesManager userPreferencesManager, ComputerFile computerFile,
			UpdaterFile updaterFile)
	{
		int upd = 0;
		boolean invalidSize = false;

		userPreferencesMgr = userPreferencesManager;

		updaterPathName = userPreferencesMgr.getUpdaterPath(updaterPathName);
		updaterType = userPreferencesMgr.getSoftwareType();

		// User preference setting reading
		if (firstStartCheck) {
			// Saved size is applied once per dialog lifetime, so later refreshes keep the size the
			// user has since set.
			int width = userPreferencesMgr.getCheckLibWidth();
			int height = userPreferencesMgr.getCheckLibHeight();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double maxScreenHeight = Math.round((screenSize.getHeight() * PERCENT_WINDOWS_HEIGHT) / 100);

			// A saved size is rejected if it is taller than 90% of the screen, shorter than the
			// minimum height, or narrower than the minimum width; the minimum size is then used
			// instead.
			if ((maxScreenHeight < height) || (height < minimumSize.getHeight())) {
				invalidSize = true;
			}

			if (width < minimumSize.getWidth()) {
				invalidSize = true;
			}

			if (invalidSize) {
				// Saved dimension is incoherent with screen size.
				userDimension.setSize(minimumSize);
			} else // Reload previous size.
			{
				userDimension.setSize(width, height);
			}
			// userDimension holds the size applied here; saveWindowSize compares against it to
			// detect a user resize.
			setPreferredSize(userDimension);
			revalidate();
			pack();

			firstStartCheck = false;
		}

		// Enable the buttons, except install until an update is selected
		changeButtonsState(true);
		// Stays disabled until a panel reports an "Update_AtLeastOneSelected" event with true.
		installButton.setEnabled(false);
		// Cleared so propertyChange may enable Install again after a previous refresh or install.
		installOngoing = false;

		for (UpdateManagerPanel clUpdatePanel : updatePanelList) {
			clUpdatePanel.startCheckUpdate(userPreferencesMgr, computerFile, updaterFile);
			// Status bits of all panels are OR-combined; defineWindowsFields adds a single panel
			// to this list.
			upd |= clUpdatePanel.getUpdateStatus();
		}

		// Keep status only for relevant software
		switch (updaterType)
		{
		// Mask 0x6c keeps bits 0x04, 0x08, 0x20 and 0x40, the bits getUpdateTitle maps to MCU
		// packages and software packs.
		case 2:
		case 5:
			// Keep only MCU package and software pack status
			upd &= 0x6c;
			break;
		case 3:
		case 4:
			// Mask 0x11 keeps bits 0x01 and 0x10, the bits getUpdateTitle maps to the application
			// itself.
			upd &= 0x11;
			break;
		default:
			break;
		}

		// HTML lets the label show a bold title and line breaks.
		presentationLabel.setText("<html><b>" + getUpdateTitle(upd) + "</b><br>" + "<br>"
				+ getLastIntervalString() + "</html>");

		setVisible(true);
	}

	/**
	 * Enables the install button when the panel reports whether at least one update is selected.
	 * 
	 * @param event
	 *            The {@link PropertyChangeEvent} sent by the update manager panel.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Ignored while a check or install is running, so selection changes cannot enable Install
		// then.
		if (event.getPropertyName().equals("Update_AtLeastOneSelected")
				&& !installOngoing) {
			// The new value must be a non-null Boolean; any other value fails on the cast or the
			// unboxing.
			installButton.setEnabled((Boolean) event.getNewValue());
		}
	}

	/**
	 * Create the dialog box.
	 */
	private void defineWindowsFields()
	{
		/** Main elements **/
		layerPanel = new JLayeredPane();
		layerPanel.setLayout(new BorderLayout());

		/** Top panel **/
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		// Construct icon
		iconUpdaterLabel = new JLabel(new ImageIcon(UpdateManagerDialog.class.getResource("update_manager.png")));
		northPanel.add(iconUpdaterLabel);

		// Empty Gap
		northPanel.add(Box.createRigidArea(new Dimension(Field_SmallGapCte, 0)));

		presentationLabel = new JLabel();
		northPanel.add(presentationLabel);

		layerPanel.add(northPanel, BorderLayout.NORTH);

		/** Center Panel **/
		// Construct and add updateManagerPanel
		updateManagerPanel = new UpdateManagerPanel(this, "");
		// Registered in updatePanelList so the status and selection loops reach it.
		updatePanelList.add(updateManagerPanel);
		layerPanel.add(updateManagerPanel, BorderLayout.CENTER);

		/** Bottom panel **/
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		southPanel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		JPanel buttonPanel = new JPanel();

		// A grid of 1 row and 3 columns
		buttonPanel.setLayout(new GridLayout(1, 3, 5, 5));

		verifyButton = new JButton();
		verifyButton.setText("Refresh");
		verifyButton.setActionCommand("Refresh");
		verifyButton.setToolTipText("Refresh list with latest available versions");
		verifyButton.addActionListener(checkButtonListener);
		buttonPanel.add(verifyButton);

		installButton = new JButton();
		installButton.setText("Install Now");
		installButton.setActionCommand("Install Now");
		installButton.addActionListener(installButtonListener);
		buttonPanel.add(installButton);

		closeButton = new JButton();
		closeButton.setText("Close");
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(cancelButtonListener);
		buttonPanel.add(closeButton);

		// Add button panel
		southPanel.add(buttonPanel);
		layerPanel.add(southPanel, BorderLayout.SOUTH);

		setContentPane(layerPanel);

		setMinimumSize(minimumSize);
		setLocationRelativeTo(parentFrame);
		validate();
	}

	/**
	 * Compute title to be displayed
	 * 
	 * @return String on upgrades to be displayed
	 */
	private String getUpdateTitle(int upd)
	{
		String title = "";

		// The zero status message depends only on updaterType.
		if (upd == 0) {
			switch (updaterType)
			{
			case 3:
				title = "STMCUFinder is up-to-date.";
				break;
			case 4:
				title = "STM8CubeMX is up-to-date.";
				break;
			default:
				title = "STM32CubeMX ,STM32Cube MCU packages and embedded software packs are up-to-date.";
				break;
			}
		} else {
			// At least one element to updated
			title = "Updates are available for ";
			boolean addComma = false;
			// Each item is named once if either of its two bits is set. For example, upd = 0x05
			// names the application and MCU packages.
			if (((upd & 0x01) == 0x01)
					|| ((upd & 0x10) == 0x10)) {
				switch (updaterType)
				{
				case 3:
					title += "STMCUFinder";
					break;
				case 4:
					title += "STM8CubeMX";
					break;
				default:
					title += "STM32CubeMX";
					break;
				}
				addComma = true;
			}
			if (((upd & 0x04) == 0x04)
					|| ((upd & 0x20) == 0x20)) {
				if (addComma) {
					title += ",";
				}
				title += " STM32Cube MCU Packages";
				addComma = true;
			}
			if (((upd & 0x08) == 0x08)
					|| ((upd & 0x40) == 0x40)) {
				if (addComma) {
					title += ",";
				}
				title += " embedded software packs";
				addComma = true;
			}
			title += ".";
		}
		return title;
	}

	/**
	 * Compute the interval string to be displayed
	 * 
	 * @return String on time elapsed since last check.
	 */
	private String getLastIntervalString()
	{
		String retInterval = "";
		// Time intervals
		Date actualDate = new Date();
		Date lastCheckDate = readCheckDate();
		// The result is a difference in milliseconds, not a calendar date.
		Date intervalDate = new Date(actualDate.getTime() - lastCheckDate.getTime());

		long interval = intervalDate.getTime();
		// 3600000 ms is one hour and 86400000 ms is one day. 7200000 gives "2 hours" and 90000000
		// gives "1 days"; division truncates.
		if (interval < 3600000) {
			retInterval = "less than one hour";
		} else if (interval < 86400000) // Display hours
		{
			retInterval = (interval / 3600000) + " hours";
		} else // Display days
		{
			retInterval = (interval / 86400000) + " days";
		}

		retInterval = "Update Information was last refreshed " + retInterval + " ago.";

		return retInterval;
	}

	/**
	 * Read the latest contact time with Internet.
	 * 
	 * @return Date Latest contact date.
	 */
	private Date readCheckDate()
	{
		// Time 0 is the fallback when the preference cannot be read, so the interval then spans
		// from the epoch.
		Date lastCheckDate = new Date(0);
		Long checkDate;

		try {
			checkDate = userPreferencesMgr.getLastCheckDate();
		} catch (Exception ex) {
			log.error(ex.getMessage());
			checkDate = 0L;
		}
		try {
			lastCheckDate.setTime(checkDate);
		} catch (Exception ex) {
			lastCheckDate.setTime(0);
		}
		return lastCheckDate;
	}

	/**
	 * Change the button states (Enabled/Disabled).
	 * 
	 * @param enable
	 *            Button state.
	 */
	private void changeButtonsState(boolean enable)
	{
		verifyButton.setEnabled(enable);
		installButton.setEnabled(enable);
		closeButton.setEnabled(enable);
	}

	/**
	 * Save window width and height.
	 */
	private void saveWindowSize()
	{
		// Nothing is saved before startCheckUpdate has provided a preference manager.
		if (userPreferencesMgr != null) {
			// Check if dimension have been modified before writing the setting
			int width = getWidth();
			int height = getHeight();

			// Preferences are written only when the current size differs from the size last
			// applied.
			if (((int) userDimension.getWidth() != width) || ((int) userDimension.getHeight() != height)) {
				userPreferencesMgr.setCheckLibWidth(width);
				userPreferencesMgr.setCheckLibHeight(height);

				// Save the parameters
				userPreferencesMgr.save();
			}
		}
	}

	/**
	 * "Check" buttonListener.
	 */
	private ActionListener checkButtonListener = new ActionListener() {

		/**
		 * Start the check update.
		 * 
		 * @param event
		 *            ActionEvent.
		 */
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Size is saved before the caller is signalled, while the preference manager is still
			// set.
			saveWindowSize();
			String updateProperty;
			switch (updaterType)
			{
			case 3:
			case 4:
				// Types 3 and 4 request a description check; all other types request a full check.
				updateProperty = "Updater_CheckUpdateDesc";
				break;
			case 0:
			case 1:
			case 2:
			case 5:
			default:
				updateProperty = "Updater_CheckUpdateFull";
				break;
			}
			// The old and new values differ, so PropertyChangeSupport always delivers this event.
			callerSignal.firePropertyChange(updateProperty, false, true);
			// Disable buttons
			installOngoing = true;
			changeButtonsState(false);

			// Trace tool usage
			if ((updaterType == 0)
					|| (updaterType == 2)) {
				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics != null) {
					analytics.getSpecificTask(0,
							"refreshFromCheckForUpdatesW");
				} else {
					log.error("Analytics plugins is not available...");
				}
			}
		}
	};

	/**
	 * "Install" ActionListener.
	 */
	private ActionListener installButtonListener = new ActionListener() {

		/**
		 * Start the update installation.
		 * 
		 * @param event
		 *            ActionEvent.
		 */
		@Override
		public void actionPerformed(ActionEvent event)
		{
			List<Object> selectedObjectList = new ArrayList<>();

			// Selections from every panel are merged into one list for the caller.
			for (UpdateManagerPanel updatePanel : updatePanelList) {

				selectedObjectList.addAll(updatePanel.getSelectedList());
			}
			if (!selectedObjectList.isEmpty()) {
				saveWindowSize();
				// Pass list to process
				callerSignal.firePropertyChange("Updater_InstallButton", Boolean.valueOf(false),
						selectedObjectList);
				// Disable buttons
				installOngoing = true;
				changeButtonsState(false);
				// Trace tool usage
				if ((updaterType == 0)
						|| (updaterType == 2)) {
					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						List<String> selectedFWPacks = new ArrayList<String>();
						List<String> selectedPacks = new ArrayList<String>();
						String packName = null;
						// Only Firmware and PackComponent entries are traced; other selected
						// objects are left out of the analytics data.
						for (Object o : selectedObjectList) {
							if (o instanceof Firmware) {
								Firmware fw = (Firmware) o;
								packName = fw.getDisplayableName();
								selectedFWPacks.add(packName);
							} else if (o instanceof PackComponent) {
								PackComponent pc = (PackComponent) o;
								packName = pc.getDisplayableName();
								selectedPacks.add(packName);
							}
						}
						// Generate a hash map for the extra_info parameter
						HashMap<String, List<String>> map = new LinkedHashMap<String, List<String>>();
						if (!selectedFWPacks.isEmpty()) {
							map.put("FwDownloaded", selectedFWPacks);
						}
						if (!selectedPacks.isEmpty()) {
							map.put("PackDownloaded", selectedPacks);
						}
						analytics.getSpecificTask(4, map);
						analytics.getSpecificTask(0,
								"installFromCheckForUpdatesW");
					} else {
						log.error("Analytics plugins is not available...");
					}
				}
			} else {
				JOptionPane.showMessageDialog(getParent(), "No update are selected.", "Update Manager",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	};

	/**
	 * "Cancel" ActionListener.
	 */
	private ActionListener cancelButtonListener = new ActionListener() {

		/**
		 * Save the window size, notify the caller and close the dialog.
		 * 
		 * @param event
		 *            ActionEvent.
		 */
		@Override
		public void actionPerformed(ActionEvent event)
		{
			saveWindowSize();
			callerSignal.firePropertyChange("Updater_CloseButton", false, true);
			setVisible(false);
		}
	};

	/**
	 * Window Adapter wrap for windows desc.
	 */
	private WindowAdapter windowAdapter = new WindowAdapter() {

		/**
		 * Close the dialog when the close button is enabled.
		 * 
		 * @param event
		 *            WindowEvent.
		 */
		@Override
		public void windowClosing(WindowEvent event)
		{
			// The close box does nothing while the Close button is disabled.
			if ((closeButton != null) && closeButton.isEnabled()) {
				saveWindowSize();
				callerSignal.firePropertyChange("Updater_CloseButton", false, true);
				setVisible(false);
			}
		}

		/**
		 * Window is becoming active, possibility to get the focus.
		 * 
		 * @param event
		 *            WindowEvent.
		 */
		@Override
		public void windowActivated(WindowEvent event)
		{
			// Fired on every activation, not only the first one.
			callerSignal.firePropertyChange("Updater_GetFocus", false, true);
		}
	};

}
