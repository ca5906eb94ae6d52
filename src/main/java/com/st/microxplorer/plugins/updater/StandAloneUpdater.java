/*
 * Runs a desktop updater in one of two modes chosen by the first command-line argument. In tray
 * mode, main takes an exclusive file lock in the user's updater folder so only one instance runs,
 * then the constructor puts an icon and popup menu in the system tray and hands every menu action
 * to a MainUpdater. In software-update mode the lock is skipped; the constructor starts a
 * CopyFilesThread that reports through a PropertyChangeSupport to a ProgressBarDialog, and exits
 * when the dialog returns. Static helpers supply the install folder, the version string, the
 * test-server flag and log4j setup, which main runs first.
 */
package com.st.microxplorer.plugins.updater;

import com.st.microxplorer.plugins.updater.engine.CopyFilesThread;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.gui.AboutDialog;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The frame is never shown; it is the owner and event source for the tray icon, the progress
 * dialog and the updater engine, and implements the constant interfaces so their names can be used
 * unqualified.
 */
public class StandAloneUpdater extends JFrame implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener {
    static final Logger log = Logger.getLogger(StandAloneUpdater.class.getName());
    private static final long serialVersionUID = 996283535826721346L;
    private static final String SOFT_NAME = "Updater for STM32Cube";
    private static final String MENU_CHEKCUPDATE = "Check for Updates";
    private static final String MENU_NEWINSTALL = "Install New Libraries...";
    private static final String MENU_SETTINGS = "Updater Settings";
    private static final String MENU_ABOUT = "About";
    private static final String MENU_EXIT = "Exit";
    private static final String UPDATER_TESTSERVER = "TESTSERVER";
    private static final String SNAPSHOT_VERSION_EXTENSION = "-SNAPSHOT";
    // held for the program's whole life: a lock only held by locals of main goes with the next garbage collection
    private static FileLock fileLock = null;

    private TrayIcon trayIcon;
    private SystemTray systemTray;
    private MenuItem checkUpdateMenu;
    private MenuItem newLibMenu;
    private MenuItem settingMenu;
    private Font normalFont;
    private Font boldFont;
    private Image iconImage;

    private MainUpdater mainUpdater = null;
    private CopyFilesThread mxCopyFiles = null;
    private ProgressBarDialog progressBarDialog = null;
    /**
     * Created only in software-update mode, with this frame as source and the progress dialog as
     * its listener; the copy thread fires its events through it.
     */
    private PropertyChangeSupport progressBarSignal;

    /**
     * Constructor
     *
     * @param argumentsList -
     */
    public StandAloneUpdater(String[] argumentsList) {
        // The first argument selects the path: "SoftUpdate" runs the file copy and exits,
        // "StartWindows" runs a quiet check, and anything else, including no argument, runs the
        // interactive tray flow.
        super(SOFT_NAME);
        boolean invalidParam = false;
        String argumentName = "";

        // With no arguments argumentName stays empty, which matches neither keyword and so takes
        // the interactive branch below.
        if (argumentsList.length != 0) {
            argumentName = argumentsList[0];
        }

        if (!argumentName.equals("SoftUpdate")) {
            if (SystemTray.isSupported()) {
                iconImage = Toolkit.getDefaultToolkit().getImage(StandAloneUpdater.class.getResource("gui/update_manager.png"));
                // prepare updater
                if (mainUpdater == null) {
                    // The updater is tagged with "UP." plus the trimmed version, so a version of
                    // 1.2.0 gives "UP.1.2.0"; it also gets the install folder with a trailing
                    // slash.
                    mainUpdater = new MainUpdater(this, 1, "UP." + getVersion(), getApplicationPath(), "", false, iconImage);
                }
                systemTray = SystemTray.getSystemTray();

                // create menu
                PopupMenu popupMenu = new PopupMenu();
                updatePopupMenu(popupMenu);

                // create tray icon
                trayIcon = new TrayIcon(iconImage, SOFT_NAME, popupMenu);
                trayIcon.setImageAutoSize(true);
                trayIcon.addMouseListener(trayIconListener);
                try {
                    systemTray.add(trayIcon);
                    // The frame stays hidden; the tray icon is the only visible UI. If adding the
                    // icon fails, the error is only logged and the startup flow below still runs.
                    setVisible(false);

                } catch (AWTException ex) {
                    log.error("unable to add to tray");
                }
                // Bring up the updater setting when necessary
                popupMenu.setEnabled(false);
                // Polls every 100 ms while the engine reports it is working, with the menu
                // disabled so no menu action can start a second operation meanwhile.
                while (mainUpdater.isWorking()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                popupMenu.setEnabled(true);

                // When the engine reports its ini file was created, the settings dialog opens with
                // -1, the same argument the settings menu item passes, and the menu fonts are
                // refreshed afterwards.
                if (mainUpdater.isIniFileCreated()) {
                    mainUpdater.settingDisplay(null, -1);
                    checkFont();
                } else {
                    if (argumentName.equals("StartWindows")) {
                        // When starting the PC, do the updates quietly only if a new
                        // update exists
                        if (mainUpdater.checkProxyConnection() && mainUpdater.isUpdateAvailable()) {
                            mainUpdater.checkForUpdate(null, false);
                            checkFont();
                        } else {
                            if (!mainUpdater.isStartupKeepAlive()) {
                                System.exit(0);
                            }
                        }
                    } else {
                        if (!mainUpdater.checkProxyConnection()) {
                            mainUpdater.settingDisplay(null, 1);
                        }
                        // The connection is checked again because the settings dialog opened just
                        // before may have set it; only then are new libraries offered.
                        if (mainUpdater.checkProxyConnection()) {
                            mainUpdater.installNewLibraries(null);
                            checkFont();
                        }
                    }
                }
            } else {
                log.error("System tray not supported");
                // Without tray support there is no UI to host the menu, so the user is told and
                // the process ends.
                showMessageDialog("STM32Cube Updater is not supported on your System", "STM32Cube Updater", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }

        } else {
            if (argumentName.equals("SoftUpdate")) {
                // Defaults to "MX" when no second argument is given; the type is also passed on to
                // the copy thread.
                String argumentType = "MX";

                if (argumentsList.length > 1) {
                    argumentType = argumentsList[1];
                }
                log.info("Start Software Updater type (" + argumentType + ")");

                // Start upgrade
                progressBarDialog = new ProgressBarDialog(this, this, iconImage);
                progressBarSignal = new PropertyChangeSupport(this);
                progressBarSignal.addPropertyChangeListener(progressBarDialog);

                // Only MX, UP, MF and SX are accepted, each giving its own dialog title; any other
                // type sets invalidParam, no copy thread starts, and the dialog is still disposed
                // before exit.
                if (argumentType.equals("MX")) {
                    progressBarDialog.initProgressBar("STM32CubeMX Update", "Checking Files for upgrade ...");
                } else if (argumentType.equals("UP")) {
                    progressBarDialog.initProgressBar("STM32CubeUpdater Update", "Checking Files for upgrade ...");
                } else if (argumentType.equals("MF")) {
                    progressBarDialog.initProgressBar("mcuFinder Update", "Checking Files for upgrade ...");
                } else if (argumentType.equals("SX")) {
                    progressBarDialog.initProgressBar("STM8CubeMX Update", "Checking Files for upgrade ...");
                } else {
                    invalidParam = true;
                }

                if (!invalidParam) {
                    // The thread is started before startProgressBar so its events reach the dialog
                    // that is about to be shown; the code moves on to dispose and exit only once
                    // startProgressBar returns.
                    mxCopyFiles = new CopyFilesThread(progressBarSignal, argumentType, getVersion());
                    mxCopyFiles.start();
                    progressBarDialog.startProgressBar(this, true);
                    log.debug("Software update : ProgressBar Return now");
                } else {
                    log.error("Invalid upgrade parameter");
                }
                progressBarDialog.dispose();
                System.exit(0);
            }
        }

        // Reached only on the paths that did not call System.exit, that is when the tray icon is
        // kept.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Does nothing now
     *
     * @param evt Contains the state of the copy file thread
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Return the directory containing the application
     *
     * @return the application directory path, ending with '/'
     */
    public static String getApplicationPath() {
        // Starts from the code-source location of this class, e.g. a jar at /opt/app/updater.jar
        // gives /opt/app, while a classes directory is used as it is.
        String path = "";
        URL url = StandAloneUpdater.class.getProtectionDomain().getCodeSource().getLocation();
        URI uri = null;

        try {
            File file = null;
            try {
                // A location that is not a valid URI falls back to the raw URL path, which keeps
                // escapes such as %20 undecoded.
                uri = url.toURI();
                file = new File(uri);
            } catch (Exception e) {
                file = new File(url.getPath());
            }
            if (file.isDirectory()) {
                path = file.getPath();
            } else {
                path = file.getParentFile().getPath();
            }
        } catch (IllegalArgumentException ex) {
            // Can arrive for network path
            log.error(uri.getPath() + " URI could not be loaded (Network path,...) ?: " + ex.getMessage());
            // default value to avoid setting null
            path = System.getProperty("user.dir").replace("\\", "/");
        } finally {
            log.info("Using Application install path:" + path);
        }
        // The trailing slash lets callers append file names directly.
        return path + "/";
    }

    /**
     * Return the flag that indicates if we are working with test server
     */
    protected static boolean isTestServerDebug() {
        boolean debugOn = false;
        // The environment variable wins over the system property: an environment value of "false"
        // hides a property of "true". Only a case-insensitive "true" turns the flag on; any other
        // value or none gives false.
        String value = System.getenv(UPDATER_TESTSERVER);
        if (value == null) {
            value = System.getProperty(UPDATER_TESTSERVER);
        }
        if (value != null) {
            debugOn = Boolean.parseBoolean(value);
        }
        return debugOn;
    }

    /**
     * Get the version of Application
     *
     * @return the version string
     */
    protected static String getVersion() {
        InputStream inputStream;
        Properties properties;
        String versionNumber;

        try {
            // Reads the version from the properties packed in the jar; if this fails, the build
            // output file is tried, and finally a fixed version is used.
            inputStream = StandAloneUpdater.class.getClassLoader().getResourceAsStream("META-INF/maven/com.st.microxplorer/updater/pom.properties");
            properties = new Properties();
            properties.load(inputStream);
            versionNumber = properties.getProperty("version");

        } catch (Exception ex) {
            try {
                inputStream = new FileInputStream("target/maven-archiver/pom.properties");
                properties = new Properties();
                properties.load(inputStream);
                versionNumber = properties.getProperty("version");

            } catch (Exception excep) {
                versionNumber = "4.6.0-RC1";
            }
        }
        // strip snapshot extension
        int index = versionNumber.lastIndexOf(SNAPSHOT_VERSION_EXTENSION);
        if (index != -1) {
            versionNumber = versionNumber.substring(0, index);
        }
        // Strip the RC version unless testing server
        index = versionNumber.lastIndexOf("-RC");
        if ((index != -1) && (!isTestServerDebug())) {
            versionNumber = versionNumber.substring(0, index);
        }
        // add -RC1 to the version when testing server
        if (!versionNumber.contains("-")) {
            if (isTestServerDebug()) {
                versionNumber += "-RC" + 1;
            }
        }
        return versionNumber;
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    /**
     * Prepare menu
     *
     * @param popupMenu - Attached popup menu
     */
    private void updatePopupMenu(PopupMenu popupMenu) {
        // The three update-related items are kept in fields so checkFont can restyle them later;
        // About and Exit are local because they never change.
        checkUpdateMenu = new MenuItem(MENU_CHEKCUPDATE);
        checkUpdateMenu.addActionListener(checkForUpdateListener);
        popupMenu.add(checkUpdateMenu);

        newLibMenu = new MenuItem(MENU_NEWINSTALL);
        newLibMenu.addActionListener(newLibrariesListener);
        popupMenu.add(newLibMenu);

        settingMenu = new MenuItem(MENU_SETTINGS);
        settingMenu.addActionListener(updaterSettingListener);
        popupMenu.add(settingMenu);

        popupMenu.addSeparator();

        MenuItem menuItem = new MenuItem(MENU_ABOUT);
        menuItem.addActionListener(aboutDialogListener);
        popupMenu.add(menuItem);

        menuItem = new MenuItem(MENU_EXIT);
        menuItem.addActionListener(exitListener);
        popupMenu.add(menuItem);
    }

    /**
     * Change the font used to represent what need to be done
     */
    private void checkFont() {
        // The font is read lazily from the frame; while getFont returns null, nothing is restyled
        // and the next call tries again.
        if (normalFont == null) {
            normalFont = getFont();
            if (normalFont != null) {
                boldFont = normalFont.deriveFont(Font.BOLD);
            }
        }
        // Bold marks the next step: settings while no connection is configured, new libraries once
        // it is.
        if (normalFont != null) {
            if (!mainUpdater.checkProxyConnection()) {
                newLibMenu.setFont(normalFont);
                settingMenu.setFont(boldFont);
            } else {
                newLibMenu.setFont(boldFont);
                settingMenu.setFont(normalFont);
            }
        }
    }

    /**
     * Display message dialog
     *
     * @param message     - dialog message
     * @param title       - dialog title
     * @param messageType - message type
     */
    private static void showMessageDialog(String message, String title, int messageType) {
        // The dialog has no parent and stays on top so it is visible even though the frame is
        // hidden; JOptionPane dialogs are modal, so setVisible blocks until the user closes it.
        JOptionPane optionpane = new JOptionPane(message, messageType);
        JDialog dialog = optionpane.createDialog(null, title);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Action listener for 'check for updates' button.
     */
    private ActionListener checkForUpdateListener = new ActionListener() {
        /**
         * {@inheritDoc}
         *
         * @see ActionListener#actionPerformed(ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Without connection settings the user is warned and sent to the settings dialog; the
            // second check then runs the update only if those settings were saved.
            if (!mainUpdater.checkProxyConnection()) {
                showMessageDialog("You need to set 'Connection Parameters' before using Check for Updates", "STM32Cube Updater", JOptionPane.WARNING_MESSAGE);
                mainUpdater.settingDisplay(null, 1);
                checkFont();
            }

            if (mainUpdater.checkProxyConnection()) {
                mainUpdater.checkForUpdate(null, false);
            }
        }
    };

    /**
     * Action listener for 'Install new libraries' button.
     */
    private ActionListener newLibrariesListener = new ActionListener() {
        /**
         * {@inheritDoc}
         *
         * @see ActionListener#actionPerformed(ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Same two-step check as the update item: prompt for settings first, then install only
            // if a connection now exists.
            if (!mainUpdater.checkProxyConnection()) {
                showMessageDialog("You need to set 'Connection Parameters' before Install New Libraries", "STM32Cube Updater", JOptionPane.WARNING_MESSAGE);
                mainUpdater.settingDisplay(null, 1);
                checkFont();
            }

            if (mainUpdater.checkProxyConnection()) {
                mainUpdater.installNewLibraries(null);
            }
        }
    };

    /**
     * Action listener for 'updater settings' button.
     */
    private ActionListener updaterSettingListener = new ActionListener() {
        /**
         * {@inheritDoc}
         *
         * @see ActionListener#actionPerformed(ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Opens settings with -1, unlike the connection prompts elsewhere that pass 1, and
            // restyles the menu afterwards because the connection state may have changed.
            mainUpdater.settingDisplay(null, -1);
            checkFont();
        }
    };

    /**
     * Action listener for 'about' dialog.
     */
    private ActionListener aboutDialogListener = new ActionListener() {
        /**
         * {@inheritDoc}
         *
         * @see ActionListener#actionPerformed(ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            new AboutDialog(this, null, getVersion());
        }
    };

    /**
     * Action listener for 'exit' button.
     */
    private ActionListener exitListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Exit is refused while the engine is working, so an open updater window is not cut
            // off mid-operation.
            if (!mainUpdater.isWorking()) {
                System.exit(0);
            } else {
                showMessageDialog("Updater is already in use.\n" + "Check if an Updater window is already open and close it.\n", "STM32Cube Updater",
                        JOptionPane.WARNING_MESSAGE);
            }
        }
    };

    /**
     * Action listener for 'mouse click' in tray
     */
    private MouseListener trayIconListener = new MouseAdapter() {
        /**
         * {@inheritDoc}
         *
         * @see MouseListener#mouseClicked(MouseEvent)
         */
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // A left click opens settings when no connection exists, otherwise the library
            // installer; other buttons only refresh the menu fonts.
            if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
                if (!mainUpdater.checkProxyConnection()) {
                    mainUpdater.settingDisplay(null, 1);
                    checkFont();
                } else {
                    mainUpdater.installNewLibraries(null);
                }
            } else {
                checkFont();
            }
        }
    };

    private static void setup_log4j() {
        // Three sources are tried in order, and each stage checks the log4j.configuration property
        // so the first source that sets it stops the later ones: an existing property, then the
        // user file, then the bundled resource.
        if (System.getProperty("log4j.configuration") == null) {
            String config_file = System.getProperty("user.home") + "/.stm32cubeup/log4j.properties";
            if (new File(config_file).exists()) {
                System.out.println("Configure log4j with user file: " + config_file);

                // Setting the property records that configuration succeeded, which makes the next
                // stage skip the bundled defaults.
                System.setProperty("log4j.configuration", "file:" + config_file);
                PropertyConfigurator.configure(config_file);
            } else {
                System.out.println("log4j user configuration file not found: " + config_file);
            }
        } else {
            System.out.println("Configure log4j with defined file: " + System.getProperty("log4j.configuration"));
        }

        if (System.getProperty("log4j.configuration") == null) {
            // configure with internal resources
            URL config_file = ClassLoader.getSystemResource("log4j/log4j.stm32cubeup.properties");
            if (config_file != null) {
                System.out.println("Configure log4j with default settings from " + config_file);
                System.setProperty("log4j.configuration", config_file.toString());
                PropertyConfigurator.configure(config_file);
            } else {
                // cannot configure log4j
                System.out.println("log4j default configuration file not found");
            }
        }

        if (System.getProperty("log4j.configuration") == null) {
            System.out.println("log4j is not configured!");
        }
    }

    /**
     * @param args - program arguments
     */
    public static void main(String[] args) {
        boolean errstatus = false;
        RandomAccessFile randomFile = null;
        FileChannel fileChannel;
        File fileDir;

        // Configure log4j should be done for all
        setup_log4j();

        // set up look and feel
        String systemLAF = UIManager.getSystemLookAndFeelClassName();
        // The GTK look and feel is swapped for the cross-platform one; any failure to apply the
        // chosen one falls back to Nimbus if it is installed.
        if (systemLAF.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel")) {
            systemLAF = UIManager.getCrossPlatformLookAndFeelClassName();
        }
        try {
            UIManager.setLookAndFeel(systemLAF);
        } catch (Exception e) {
            // fall back to Nimbus
            for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
                if (laf.getName().equals("Nimbus")) {
                    try {
                        UIManager.setLookAndFeel(laf.getClassName());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // create userDir if not aready created
        String updaterUserDir = System.getProperty("user.home") + "/.stm32cubeup/";
        // The folder must exist before the lock file is created inside it.
        fileDir = new File(updaterUserDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Checked before the lock is taken, so the updater can be restarted in this mode even
        // while another instance holds the lock.
        if (args.length != 0 && args[0].equals(Arg_SoftUpdateCte)) {
            // started by the program as it ends, and starting it again: a software update takes no lock
            new StandAloneUpdater(args);
            return;
        }
        // Create lock file
        try {
            // randomFile is never closed: closing it would close its channel and release the lock.
            // tryLock returns null rather than waiting when another process holds the lock.
            randomFile = new RandomAccessFile(updaterUserDir + "lockupdater.txt", "rw");
            fileChannel = randomFile.getChannel();
            fileLock = fileChannel.tryLock();
            if (fileLock == null) {
                showMessageDialog("STM32Cube Updater is already running and is on Tray.", "STM32Cube Updater", JOptionPane.ERROR_MESSAGE);
            } else {
                // The file is locked therefore continue ...
                errstatus = true;
            }
        } catch (IOException ex) {
            // On an I/O error errstatus stays false, so no frame is created and main ends with
            // only the log entry.
            log.error(ex.getMessage());
        }

        // Continue to execute if file is locked ...
        if (errstatus) {
            // The static fileLock keeps the lock until the process exits, which releases it.
            new StandAloneUpdater(args);
        }
    }
}
