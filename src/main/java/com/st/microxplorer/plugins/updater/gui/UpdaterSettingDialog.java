package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UpdaterSettingDialog extends JDialog implements GuiConstants, EngineConstants, ActionListener,
		PropertyChangeListener
{
	/** Allow to log the software flow. */
	static final Logger log = Logger.getLogger(UpdaterSettingDialog.class.getName());

	/** ID. */
	private static final long serialVersionUID = -1161200647580096077L;

	/** Title for window. */
	private static final String TITLE_WINDOWS = "Updater Settings";

	/** Parent frame. */
	private Frame parentFrame;

	/** Tab panel. */
	private JTabbedPane tabPanel;

	/** OK button. */
	private JButton okButton;

	/** Cancel button. */
	private JButton cancelButton;

	/** Panel for setting display. */
	private SettingChoiceTab settingChoiceDisplay;

	/** Panel for proxy display. */
	private ProxyChoiceTab proxyChoiceDisplay;
	
	/** Type of Updater (STM32CubeMX, STM8CubeMX...) */
	private int updaterType;

	/** Property change from caller. */
	private PropertyChangeSupport callerSignal;

	/** Property change (internal). */
	private PropertyChangeSupport localSignal;

	/** Inform that an MCU is loaded. */
	private boolean mcuIsLoaded = false;

	/**
	 * Initialize the dialog.
	 * 
	 * @param parent
	 *            Parent Object.
	 * @param parentFrame
	 *            Parent frame.
	 * @param windowsIcon
	 *            Icon of the window.
	 * @param updaterType
	 *            Type of Updater.
	 */
	public UpdaterSettingDialog(Object parent, Frame parentFrame, Image windowsIcon, int updaterType)
	{
		// Modal: setVisible(true) blocks the caller until the dialog is hidden.
		super(parentFrame, TITLE_WINDOWS, true);
		setIconImage(windowsIcon);
		this.parentFrame = parentFrame;
		this.updaterType = updaterType;

		// Internally communication bus
		localSignal = new PropertyChangeSupport(this);
		// The dialog listens to its own internal bus; ProxyChoiceTab is given this bus in
		// defineWindowsFields.
		localSignal.addPropertyChangeListener(this);

		// Provide a way for the caller to communicate with this window
		callerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener, or this cast throws
		// ClassCastException.
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{

			@Override
			public void windowClosing(WindowEvent event)
			{
				// Cancel the operation when the user clicks on the close icon
				callerSignal.firePropertyChange("Updater_CancelButton", false, true);
				setVisible(false);
			}
		});
		// Minimum size of the windows
		setMinimumSize(new Dimension(UpdaterSettings_Width, UpdaterSettings_Height));
		setLocationRelativeTo(this.parentFrame);
		defineWindowsFields();
		pack();
	}

	/**
	 * Called to define a new set of user settings.
	 * 
	 * @param userPreferencesManager
	 *            User preference manger to be used.
	 * @param tabNumber
	 *            Choosen tab.
	 */
	public void newSettings(UserPreferencesManager userPreferencesManager, int tabNumber)
	{
		try {
			// A failed reload is only logged; the tabs are then filled from whatever values the
			// manager holds.
			userPreferencesManager.reload();
		} catch (Exception exception) {
			log.error(exception.getMessage());
		}
		// The MCU state must be set through setMcuLoadedState before this call to reach the
		// settings tab.
		settingChoiceDisplay.updateSettings(userPreferencesManager, mcuIsLoaded);
		proxyChoiceDisplay.updateSettings(userPreferencesManager);

		// An out-of-range tab number leaves the current tab selected.
		if ((tabNumber >= 0) && (tabNumber < tabPanel.getComponentCount())) {
			tabPanel.setSelectedIndex(tabNumber);
		}

		// Blocks here until OK, Cancel or the close box hides the dialog.
		setVisible(true);
	}

	/**
	 * Called to inform that an MCU is loaded or not.
	 * 
	 * @param mcuIsLoaded
	 *            MCU loaded.
	 */
	public void setMcuLoadedState(boolean mcuIsLoaded)
	{
		this.mcuIsLoaded = mcuIsLoaded;
	}

	/**
	 * Called to select a specific tab.
	 * 
	 * @param tabNumber
	 *            Tab number to be displayed.
	 */
	public void displayTab(int tabNumber)
	{
		if ((tabNumber >= 0) && (tabNumber < tabPanel.getTabCount())) {
			tabPanel.setSelectedIndex(tabNumber);
		}
	}

	/**
	 * This method listens to property events sent on the internal bus.
	 * 
	 * @param event
	 *            The event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		String propertyName = event.getPropertyName();
		if (propertyName.equals("Updater_CheckConnection")) {
			// Check connection
			int errStatus = settingChoiceDisplay.save();
			// A non-zero save status is forwarded to the caller; zero only restores the default
			// cursor.
			if (errStatus != 0) {
				// Inform that connection check is finished
				callerSignal.firePropertyChange("Updater_CheckConnection", false, true);
			} else // Restore the default cursor
			{
				SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
			}

		}
	}

	/**
	 * This method listens to events from the displayed interface.
	 * 
	 * @param actionEvent
	 *            The event.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		String actionName = actionEvent.getActionCommand();
		boolean checkRepository = false;

		if (actionName.equals("OK")) {
			/** Screen Validations **/
			int errStatus = settingChoiceDisplay.save();
			// Status 0 keeps the dialog open; status 3 also asks the caller to check the
			// repository.
			if (errStatus != 0) {
				if (errStatus == 3) {
					checkRepository = true;
				}
				// SettingPanel ok, continue.
				if (proxyChoiceDisplay.save()) {
					// Inform that OK has been pressed
					callerSignal.firePropertyChange("Updater_OkButton",
							Integer.valueOf(0), new Boolean(checkRepository));
					setVisible(false);
				}
			}
		} else if (actionName.equals("Cancel")) {
			// Inform that Cancel has been pressed
			callerSignal.firePropertyChange("Updater_CancelButton", false, true);
			setVisible(false);
		} else {
			log.debug("Unhandled actionEvent " + actionName);
		}
	}

	/**
	 * Define/create the windows.
	 */
	private void defineWindowsFields()
	{
		setLayout(new BorderLayout());

		// Create the 'OK' and 'Cancel' buttons
		JPanel bottomButtonPanel = new JPanel();
		bottomButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		okButton = new JButton("OK");
		okButton.setText("OK");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		bottomButtonPanel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		// Cancel stays clickable even when the focused field's InputVerifier rejects its content.
		cancelButton.setVerifyInputWhenFocusTarget(false);
		bottomButtonPanel.add(cancelButton);

		/** Give both buttons the preferred size of the biggest one **/
		if ("Cancel".length() > "OK".length()) {
			okButton.setPreferredSize(cancelButton.getPreferredSize());
		} else {
			cancelButton.setPreferredSize(okButton.getPreferredSize());
		}
		add(bottomButtonPanel, BorderLayout.SOUTH);

		// Create the remaining tab
		tabPanel = new JTabbedPane();
		settingChoiceDisplay = new SettingChoiceTab(updaterType);
		// Tab order fixes the indices used by newSettings and displayTab: settings at 0,
		// connection at 1.
		tabPanel.addTab(TITLE_WINDOWS, settingChoiceDisplay);

		proxyChoiceDisplay = new ProxyChoiceTab(localSignal);
		tabPanel.addTab("Connection Parameters", proxyChoiceDisplay);

		// Add tab panel to the windows.
		add(tabPanel, BorderLayout.CENTER);
	}
}
