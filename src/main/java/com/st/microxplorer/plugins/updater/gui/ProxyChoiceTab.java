/*
 * Swing tab that edits the updater's proxy settings: proxy type (none, system or manual), manual
 * host and port, and optional login credentials. updateSettings copies values from a
 * UserPreferencesManager into the widgets and keeps a snapshot of them; save writes the widget
 * state back and persists it. save uses userPreferenceMgr, which only updateSettings assigns, so
 * updateSettings has to run before save or a Check Connection click. Check Connection saves, shows
 * a wait cursor and fires "Updater_CheckConnection" on the caller's PropertyChangeSupport; a later
 * updateSettings call restores the cursor. The connection status shown as the button icon is kept
 * in proxyTest: 2 shows the OK icon, and any edit resets it to 1.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ProxyChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener {
    static final Logger log = Logger.getLogger(ProxyChoiceTab.class.getName());

    private static final boolean COLOR_DEBUG = false;

    private static final long serialVersionUID = 4487261399895758673L;

    private JPanel manualSettingPanel;
    private JPanel proxyAuthPanel;
    private JRadioButton noProxyRadioButton;
    private JRadioButton systemProxyRadioButton;
    private JRadioButton manualProxyRadioButton;
    private JButton checkServerButton;
    private JCheckBox authSelectCheckBox;
    private JCheckBox rememberAuthSettingsCheckBox;
    private JLabel httpProxyNameLabel;
    private JLabel httpProxyPortLabel;
    private JLabel authLogginLabel;
    private JLabel authPasswordLabel;
    private JTextField httpProxyNameText;
    private JTextField httpProxyPortText;
    private JTextField authLogginText;
    private JPasswordField authPasswordField;
    private ImageIcon checkOkIcon;
    private ImageIcon checkFailIcon;
    /**
     * Supplied by the owner of the tab; used only to fire "Updater_CheckConnection" when the check
     * button is pressed.
     */
    private PropertyChangeSupport callerSignal;
    private UserPreferencesManager userPreferenceMgr;
    /**
     * The four strings below hold the values loaded by updateSettings; proxyChangeListener
     * compares the typed text against them to decide whether the saved connection status still
     * applies.
     */
    private String authLogin = "";
    private String authPassword = "";
    private String proxyName = "";
    private String proxyPort = "";
    /**
     * Connection status currently shown on the check button and written by save; 2 means the
     * connection was confirmed OK, and every edit sets it to 1.
     */
    private int proxyTest;
    /**
     * Status read from preferences in updateSettings, restored when the text fields are edited
     * back to their loaded values.
     */
    private int startProxyCheck = 0;

    public ProxyChoiceTab(final PropertyChangeSupport csignal) {
        super();

        callerSignal = csignal;
        checkOkIcon = new ImageIcon(IconsList.ConfigOK.getImage(STGuiConst.resizeInt(16.0)));
        checkFailIcon = new ImageIcon(IconsList.ConfigIssue.getImage(STGuiConst.resizeInt(16.0)));
        // Starts at -1 so that the first updateCheckButtonStatus call with a status of 0, 1 or 2
        // differs from it and sets an icon; until then the button has no icon.
        proxyTest = -1;
        defineWindowsFields();
    }

    /**
     * Mirrors the stored preferences into the widgets and the snapshot fields, then refreshes the
     * check icon and ends the wait cursor.
     */
    public void updateSettings(final UserPreferencesManager userPreferencesManager) {

        // GET user preference manager
        userPreferenceMgr = userPreferencesManager;

        // Update Radio buttons (proxy type: 0 = none, 1 = system, 2 = manual)
        Integer value = userPreferenceMgr.getProxyType();
        // Unboxing switch: a null Integer throws NullPointerException here, and an unknown value
        // leaves every radio button and enable state unchanged.
        switch (value) {
        case 0:
            noProxyRadioButton.setSelected(true);
            manualSettingPanelEnable(false);
            authSettingPanelEnable(false);
            break;
        case 1:
            systemProxyRadioButton.setSelected(true);
            manualSettingPanelEnable(false);
            // With system proxy only the authentication area is enabled; its fields follow the
            // checkbox as it stands now, and the authentication switch below sets them again from
            // the stored flag.
            authSettingPanelEnable(true);
            break;
        case 2:
            manualProxyRadioButton.setSelected(true);
            manualSettingPanelEnable(true);
            authSettingPanelEnable(true);
            break;
        default:
            break;
        }
        this.proxyName = userPreferenceMgr.getProxyHostname();
        this.proxyPort = userPreferenceMgr.getProxyPort();
        httpProxyNameText.setText(this.proxyName);
        httpProxyPortText.setText(this.proxyPort);

        // Get user proxy preferences (authentication?)
        value = userPreferencesManager.getProxyAuthentication();
        switch (value) {
        case 1:
            authSelectCheckBox.setSelected(true);
            // The checkbox was just selected, so this always enables the login fields; the stored
            // flag decides them regardless of the proxy type handled above.
            authSettingFieldEnable(authSelectCheckBox.isSelected());
            break;
        case 0:
            authSelectCheckBox.setSelected(false);
            authSettingFieldEnable(false);
            break;
        default:
            break;
        }

        // Remember auth information?
        value = userPreferencesManager.getRememberCredentials();
        switch (value) {
        case 1:
            rememberAuthSettingsCheckBox.setSelected(true);
            break;
        case 0:
            rememberAuthSettingsCheckBox.setSelected(false);
            break;
        default:
            break;
        }

        // User login & password
        this.authLogin = userPreferencesManager.getUserLogin();
        this.authPassword = userPreferencesManager.getUserPassword();
        // Kept so proxyChangeListener can put this status back when the user's edits return to the
        // loaded values.
        this.startProxyCheck = userPreferencesManager.getProxyConnectionStatus();
        authLogginText.setText(this.authLogin);
        authPasswordField.setText(this.authPassword);

        // Update Connection check status
        updateCheckButtonStatus(startProxyCheck);

        // Undoes the wait cursor set by the Check Connection branch of actionPerformed;
        // getRootPane returns null when the tab is not inside a root pane, so the tab has to be in
        // a window by now.
        SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Writes the widget state to the preferences and persists it; it always returns true.
     */
    public boolean save() {
        // The buttons share a ButtonGroup, so at most one of these three tests passes; with none
        // selected the stored proxy type is left as it was.
        if (noProxyRadioButton.isSelected()) {
            userPreferenceMgr.setProxyType(0);
        }
        if (systemProxyRadioButton.isSelected()) {
            userPreferenceMgr.setProxyType(1);
        }
        if (manualProxyRadioButton.isSelected()) {
            userPreferenceMgr.setProxyType(2);
        }
        userPreferenceMgr.setProxyHostName(httpProxyNameText.getText());
        userPreferenceMgr.setProxyPort(httpProxyPortText.getText());
        userPreferenceMgr.setProxyUse(1);

        String pwd;
        // proxyAuthPanel is enabled only for the system and manual proxy types, so credentials are
        // stored only when one of those is chosen and authentication is ticked.
        if (proxyAuthPanel.isEnabled() && authSelectCheckBox.isSelected()) {
            userPreferenceMgr.setProxyAuthentication(1);
            try {
                // getPassword returns a char array, which is turned into a String for the
                // preferences.
                pwd = new String(authPasswordField.getPassword());
            } catch (final Exception ex) {
                pwd = "";
            }
            if (!rememberAuthSettingsCheckBox.isSelected()) {
                userPreferenceMgr.setRememberCredentials(0);
            } else {
                userPreferenceMgr.setRememberCredentials(1);
            }
            userPreferenceMgr.setUserLogin(authLogginText.getText());
            userPreferenceMgr.setUserPassword(pwd);
            userPreferenceMgr.setProxyConnectionStatus(proxyTest);
        } else {
            userPreferenceMgr.setProxyAuthentication(0);
            userPreferenceMgr.setRememberCredentials(1);
            userPreferenceMgr.setUserLogin("");
            userPreferenceMgr.setUserPassword("");
            userPreferenceMgr.setProxyConnectionStatus(proxyTest);
        }
        userPreferenceMgr.save();
        return true;
    }

    /**
     * Listener for this tab. Handles the proxy type radio buttons, the
     * authentication checkbox and the "Check Connection" button.
     * 
     * @param actionEvent
     *            : the event to be processed
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Each action command is set to the same string as its widget's label in the create
        // methods, so changing one of those strings means changing the matching test here.
        final String actionName = actionEvent.getActionCommand();

        /* PROXY radio buttons */
        if (actionName.equals("No Proxy")) {
            manualSettingPanelEnable(false);
            authSettingPanelEnable(false);
            // Changing the proxy type invalidates any earlier check, so the status drops to 1 and
            // the button shows the issue icon.
            updateCheckButtonStatus(1);
        } else if (actionName.equals("Use System Proxy Parameters")) {
            manualSettingPanelEnable(false);
            authSettingPanelEnable(true);
            updateCheckButtonStatus(1);
        } else if (actionName.equals("Manual Configuration of Proxy Server")) {
            manualSettingPanelEnable(true);
            authSettingPanelEnable(true);
            updateCheckButtonStatus(1);
        }
        /* PROXY AUTH checkbox */
        else if (actionName.equals("Require Authentication")) {
            // authSettingPanelEnable(true) reads the checkbox after the click: unticking it gives
            // isSelected false and disables the login fields, ticking it enables them.
            authSettingPanelEnable(true);
            updateCheckButtonStatus(1);
        }
        /* CHECK SERVER button */
        else if (actionName.equals("Check Connection")) {
            // Saving first makes the check run against the settings on screen.
            // PropertyChangeSupport fires only when old and new values differ, which false and
            // true always do.
            this.save();
            SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            callerSignal.firePropertyChange("Updater_CheckConnection", false, true);
            /* Unknown event/command */
        } else {
            // The "Remember my Credentials" checkbox also reaches this branch, because no test
            // above matches its command.
            log.debug("Unhandled actionEvent " + actionName);
        }
    }

    /*
     * Create & place window components & lay them out
     */
    private void defineWindowsFields() {
        // Builds a vertical stack of the type, manual and authentication panels plus a
        // right-aligned button row, separated by fixed Field_SmallGapCte gaps; placed in the NORTH
        // area so it keeps its preferred height at the top.
        JPanel northPanel;
        JPanel tmpPanel;

        /* North area */
        northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));

        northPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));
        northPanel.add(createProxyTypeSubPanel());

        northPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));
        // Kept in fields because the enable methods toggle them and save reads
        // proxyAuthPanel.isEnabled.
        manualSettingPanel = createProxySettingsSubPanel();
        northPanel.add(manualSettingPanel);

        northPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));
        proxyAuthPanel = createProxyAuthSubPanel();
        northPanel.add(proxyAuthPanel);

        // - Line with "Check Connection" botton, aligned to the right
        tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        checkServerButton = new JButton("Check Connection");
        checkServerButton.setActionCommand("Check Connection");
        checkServerButton.addActionListener(this);
        checkServerButton.setAlignmentX(RIGHT_ALIGNMENT);
        tmpPanel.add(checkServerButton);

        northPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));
        northPanel.add(tmpPanel);
        northPanel.add(Box.createRigidArea(new Dimension(0, Field_SmallGapCte)));

        /* Main dialog area */
        setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
    }

    /**
     * Enable proxy manual settings panel (server, port)
     * 
     * @param panelEnable
     *            : state of the proxy manual settings state, true = enable
     */
    private void manualSettingPanelEnable(final boolean panelEnable) {
        // JComponent.setEnabled does not reach child components, so each label and text field is
        // switched on its own.
        manualSettingPanel.setEnabled(panelEnable);
        httpProxyNameLabel.setEnabled(panelEnable);
        httpProxyNameText.setEnabled(panelEnable);
        httpProxyPortLabel.setEnabled(panelEnable);
        httpProxyPortText.setEnabled(panelEnable);
    }

    /**
     * The panel and checkbox follow panelEnable, while the login fields are enabled only when both
     * panelEnable is true and the checkbox is ticked; save relies on the panel's enabled flag.
     */
    private void authSettingPanelEnable(final boolean panelEnable) {
        boolean enabled = false;
        proxyAuthPanel.setEnabled(panelEnable);
        authSelectCheckBox.setEnabled(panelEnable);
        if (panelEnable) {
            enabled = authSelectCheckBox.isSelected();
        }
        authSettingFieldEnable(enabled);
    }

    /**
     * The remember checkbox is switched together with the login and password widgets.
     */
    private void authSettingFieldEnable(final boolean enabled) {
        authLogginLabel.setEnabled(enabled);
        authLogginText.setEnabled(enabled);
        authPasswordLabel.setEnabled(enabled);
        authPasswordField.setEnabled(enabled);
        rememberAuthSettingsCheckBox.setEnabled(enabled);
    }

    /*
     * Keep track of the connection test result and update the check button
     * icon (2 = connection OK)
     */
    private void updateCheckButtonStatus(int testProxy) {
        // Passing the status already held changes nothing, so repeated calls with the same value
        // leave the icon alone.
        if (testProxy != proxyTest) {
            proxyTest = testProxy;

            // Only status 2 shows the OK icon; 0, 1 or any other value shows the issue icon.
            if (proxyTest == 2) {
                checkServerButton.setIcon(checkOkIcon);
            } else {
                checkServerButton.setIcon(checkFailIcon);
            }
        }
    }

    /* Proxy Settings panel : server name and port */
    private JPanel createProxySettingsSubPanel() {
        JPanel panel;
        JPanel tmpPanel;
        GridBagConstraints gridConstraints;

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("Manual Configuration of Proxy Server"));
        panel.setAlignmentX(LEFT_ALIGNMENT);

        // - First sub-line "Proxy Name" "Port"
        tmpPanel = new JPanel();
        tmpPanel.setLayout(new GridBagLayout());
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        gridConstraints = new GridBagConstraints();

        // GridBagLayout copies the constraints at each add, so changing these fields between add
        // calls affects only components added afterwards.
        gridConstraints.insets = new Insets(5, 5, 5, 5);
        // Proxy name - line Y = 0, Column 0
        // Only the proxy name text field grows when resizing
        gridConstraints.gridy = 0;
        gridConstraints.gridx = 0;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0.0f;
        httpProxyNameLabel = new JLabel("Proxy HTTP");
        tmpPanel.add(httpProxyNameLabel, gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the host field has a non-zero weightx, so it alone absorbs extra width when the
        // panel grows.
        gridConstraints.weightx = 0.5f;
        httpProxyNameText = new JTextField();
        // proxyChangeListener is set by its field initializer, which runs before the constructor
        // body calls defineWindowsFields, so it is not null here.
        httpProxyNameText.addKeyListener(proxyChangeListener);
        tmpPanel.add(httpProxyNameText, gridConstraints);
        // Port - line Y = 0, Columns 2 and 3
        gridConstraints.gridx = 2;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0.0f;
        httpProxyPortLabel = new JLabel("Port");
        tmpPanel.add(httpProxyPortLabel, gridConstraints);
        gridConstraints.gridx = 3;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0.0f;
        httpProxyPortText = new JTextField("", 4);
        // GridBagLayout falls back to minimum sizes when space is short; making the minimum equal
        // the preferred size keeps the four-column port field from collapsing.
        httpProxyPortText.setMinimumSize(httpProxyPortText.getPreferredSize());
        httpProxyPortText.addKeyListener(proxyChangeListener);
        tmpPanel.add(httpProxyPortText, gridConstraints);
        panel.add(tmpPanel);

        return panel;
    }

    /**
     * Builds the authentication box: a row with the two checkboxes, then a grid holding the login
     * and password lines.
     */
    private JPanel createProxyAuthSubPanel() {
        JPanel panel;
        JPanel tmpPanel;
        JPanel intAuthPanel;
        GridBagConstraints gridConstraints;

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("Authentication"));
        panel.setAlignmentX(LEFT_ALIGNMENT);

        tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        authSelectCheckBox = new JCheckBox();
        authSelectCheckBox.setText("Require Authentication");
        authSelectCheckBox.setActionCommand("Require Authentication");
        authSelectCheckBox.addActionListener(this);
        authSelectCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(authSelectCheckBox);
        rememberAuthSettingsCheckBox = new JCheckBox();
        rememberAuthSettingsCheckBox.setText("Remember my Credentials");
        rememberAuthSettingsCheckBox.setActionCommand("Remember my Credentials");
        rememberAuthSettingsCheckBox.addActionListener(this);
        rememberAuthSettingsCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(rememberAuthSettingsCheckBox);
        panel.add(tmpPanel);

        tmpPanel = new JPanel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);

        intAuthPanel = new JPanel();
        intAuthPanel.setLayout(new GridBagLayout());
        intAuthPanel.setAlignmentX(LEFT_ALIGNMENT);
        gridConstraints = new GridBagConstraints();
        gridConstraints.anchor = GridBagConstraints.LINE_START;
        gridConstraints.insets = new Insets(5, 5, 0, 5);
        // User Login - label then text field filling the rest of the line
        // Only the text fields grow when resizing
        gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0.0f;
        authLogginLabel = new JLabel("User Login");
        intAuthPanel.add(authLogginLabel, gridConstraints);
        // REMAINDER ends the grid row after this field, so the password label that follows starts
        // a new row; RELATIVE before it places the label as the next-to-last cell.
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 1.0f;
        authLogginText = new JTextField();
        authLogginText.addKeyListener(proxyChangeListener);
        intAuthPanel.add(authLogginText, gridConstraints);
        // Password - label then password field filling the rest of the line
        gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0.0f;
        authPasswordLabel = new JLabel("Password");
        intAuthPanel.add(authPasswordLabel, gridConstraints);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 1.0f;
        authPasswordField = new JPasswordField();
        authPasswordField.addKeyListener(proxyChangeListener);
        intAuthPanel.add(authPasswordField, gridConstraints);
        panel.add(intAuthPanel);

        return panel;
    }

    /**
     * Builds the three proxy type radio buttons, each in its own left-aligned row with no vertical
     * gap; none is selected until updateSettings runs.
     */
    private JPanel createProxyTypeSubPanel() {
        JPanel panel;
        JPanel tmpPanel;
        ButtonGroup buttonGroup;
        FlowLayout fl;

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("Proxy Server Type"));
        panel.setAlignmentX(LEFT_ALIGNMENT);

        // Grouping makes the radio buttons mutually exclusive, which save's three independent
        // tests depend on.
        buttonGroup = new ButtonGroup();

        tmpPanel = new JPanel();
        fl = new FlowLayout(FlowLayout.LEFT);
        fl.setVgap(0);
        tmpPanel.setLayout(fl);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        noProxyRadioButton = new JRadioButton("No Proxy");
        noProxyRadioButton.setActionCommand("No Proxy");
        noProxyRadioButton.addActionListener(this);
        noProxyRadioButton.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(noProxyRadioButton);
        buttonGroup.add(noProxyRadioButton);
        panel.add(tmpPanel);

        tmpPanel = new JPanel();
        fl = new FlowLayout(FlowLayout.LEFT);
        fl.setVgap(0);
        tmpPanel.setLayout(fl);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        systemProxyRadioButton = new JRadioButton("Use System Proxy Parameters");
        systemProxyRadioButton.setActionCommand("Use System Proxy Parameters");
        systemProxyRadioButton.addActionListener(this);
        systemProxyRadioButton.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(systemProxyRadioButton);
        buttonGroup.add(systemProxyRadioButton);
        panel.add(tmpPanel);

        tmpPanel = new JPanel();
        fl = new FlowLayout(FlowLayout.LEFT);
        fl.setVgap(0);
        tmpPanel.setLayout(fl);
        tmpPanel.setAlignmentX(LEFT_ALIGNMENT);
        manualProxyRadioButton = new JRadioButton("Manual Configuration of Proxy Server");
        manualProxyRadioButton.setActionCommand("Manual Configuration of Proxy Server");
        manualProxyRadioButton.addActionListener(this);
        manualProxyRadioButton.setAlignmentX(LEFT_ALIGNMENT);
        tmpPanel.add(manualProxyRadioButton);
        buttonGroup.add(manualProxyRadioButton);
        panel.add(tmpPanel);

        return panel;
    }

    /*
     * Listener on the proxy and authentication text fields. If the values are
     * back to the saved ones, the saved connection status is restored,
     * otherwise the connection is marked as not checked.
     */
    private KeyListener proxyChangeListener = new KeyListener() {

        @Override
        public void keyTyped(final KeyEvent keyEvent) {
            // not used
        }

        @Override
        public void keyReleased(final KeyEvent keyEvent) {
            String sAuthPassword = new String(authPasswordField.getPassword());
            // All four values must equal the loaded snapshot to restore the saved status; for
            // example, with host "proxy" loaded at status 2, typing "proxyx" gives status 1 and
            // the issue icon, and deleting the "x" brings back 2 and the OK icon.
            if (ProxyChoiceTab.this.authLogin.equals(authLogginText.getText()) && ProxyChoiceTab.this.authPassword.equals(sAuthPassword)
                    && ProxyChoiceTab.this.proxyName.equals(httpProxyNameText.getText()) && ProxyChoiceTab.this.proxyPort.equals(httpProxyPortText.getText())) {
                updateCheckButtonStatus(startProxyCheck);
            } else {
                updateCheckButtonStatus(1);
            }
        }

        @Override
        public void keyPressed(final KeyEvent keyEvent) {
            // not used
        }
    };

}
