package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugin.IPluginUserPreferences;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.LicenseAgreementDialog;
import com.st.microxplorer.plugins.updater.gui.NewLibManagerDialog;
import com.st.microxplorer.plugins.updater.gui.PdscErrorDialog;
import com.st.microxplorer.plugins.updater.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.updater.gui.ProgressBarPanel;
import com.st.microxplorer.plugins.updater.gui.UpdateManagerDialog;
import com.st.microxplorer.plugins.updater.gui.UpdaterSettingDialog;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.PacksFileManager;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.util.WinRegistry;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.DataBase;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.plugins.updater.xml.manifest.Manifest;
import com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlFlags;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

//--------------------------------------------------------------------------------------------
//Main Updater Manager Class
//--------------------------------------------------------------------------------------------
public class MainUpdater implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener, UpdaterConstants
{
    static final Logger log = Logger.getLogger(MainUpdater.class.getName());
    /**
     * Registry key prefix read by getApplicationInstallPath: the application executable name plus
     * ".exe" is appended and the "Path" value under the resulting key is read.
     */
    private static final String ROOT_REGISTRY_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\";

    /**
     * Created by openIniFile during construction from updater.ini and the optional external
     * preferences object; most methods use it without a null check, so it must be set before any
     * of them runs.
     */
    private UserPreferencesManager userPreferencesMgr = null;

    private Frame mainWindowFrame;
    /**
     * Server catalogue, created empty in the constructor and handed to every worker thread and
     * dialog; firmware, database, software, third-party pack and manifest lookups all go through
     * it.
     */
    private UpdaterFile serverPackages;
    /**
     * Per-pack flag table, queried here for the "Denied" and "Made4STM32" flags and passed to the
     * check and local-load threads.
     */
    private PackControlFlags packControlFlags;
    /**
     * Scan of the local installation, created lazily by checkComputerVersions, which first runs
     * from checkUserFiles during construction; later rescans refresh it in place.
     */
    private ComputerFile computerCheck;
    /**
     * Both dates hold milliseconds and are compared as durations: lastCheckDate is the time of the
     * last successful server load, intervalCheckDate the allowed gap (5 days is stored as
     * 432000000 ms since the epoch).
     */
    private Date lastCheckDate;
    private Date intervalCheckDate;
    private Image windowsIcon;
    /**
     * The three lock fields are set together by isDownloadLockDone and cleared by
     * removeDownloadLock; a non-null downLoadLockFileLock means this instance currently holds the
     * cross-process download lock.
     */
    private File downloadLockFile = null;
    private RandomAccessFile downloadLockRandomFile = null;
    private FileLock downLoadLockFileLock = null;
    /**
     * Database release currently selected, set by setSelectedDataBase, setDefaultDataBase, or by
     * checkComputerVersions when still null; isDefaultDataBase and getSelectedDataBase read it.
     */
    private DataBase currentDataBase = null;
    /**
     * Host component shown whenever the last check result shares a bit with the mask for this
     * updater type.
     */
    private Component updaterIcon = null;
    // Dialogs references
    private ProgressBarDialog progressBarDialog;
    private ProgressBarPanel progressBarPanel;
    /**
     * The manager, library and settings dialogs are created lazily the first time their result is
     * shown, each with its own signal, and then reused and only repositioned on later calls.
     */
    private UpdateManagerDialog updateManagerDialog;
    private NewLibManagerDialog newLibManagerDialog;
    private UpdaterSettingDialog settingDisplay;

    /**
     * Each PropertyChangeSupport uses this object as source and carries one dialog as listener, so
     * firing a named property on it drives that dialog only; the licence and PDSC signals gain
     * their listener only for the duration of one request.
     */
    private PropertyChangeSupport progressBarDialogSignal = null;
    private PropertyChangeSupport progressBarPanelSignal = null;
    private PropertyChangeSupport updateManagerSignal;
    private PropertyChangeSupport newLibManagerSignal;
    private PropertyChangeSupport settingSignal;
    private PropertyChangeSupport licenseDialogSignal = null;
    private PropertyChangeSupport pdscErrorDialogSignal = null;

    // internal threads
    private LoadServerUpdatesThread loadUpdaterThread;
    /**
     * Thread references are kept so a Dialog_CancelButton event can ask whichever of them exists
     * to stop; each field holds the most recently started thread of its kind.
     */
    private LoadServerPackagesThread loadPackagesThread;
    private DeleteFilesThread deleteFilesThread;
    private CheckServerUpdateThread checkUpdateThread;
    private LoadLocalFilesThread loadLocalFileThread;
    private LoadUrlFilesThread loadUrlFilesThread = null;

    // internal user parameters
    private String  softVersion;
    /**
     * Install location of the host application, stored in preferences and used by
     * softwarePostInstall to find files to delete.
     */
    private String softwarePath;
    private String dataBasePath;
    private String userHomePath;
    private String updaterPath;
    private String userRootFolder;
    private String oldDatabasePath = "";


    /**
     * One list instance reused by every loadUrlFiles call: it is cleared at the start of each call
     * and filled either synchronously or later by eventLoadUrlFilesResult, so callers must read it
     * before the next call.
     */
    private List<Object> returnDownloadUrlList = null;
    // internal state
    private boolean softwareDownLoaded;
    /**
     * Set only by checkForUpdate; true selects the embedded progress panel instead of popup
     * dialogs in searchUpdaterFile and eventCheckserverUpdateResult.
     */
    private boolean firstStart;
    private boolean iniFileCreated;
    private boolean fileUpToDate;
    private boolean isDebugMode;
    private boolean softwarePostInstall;
    /**
     * Ensures the "database is corrupted" error dialog in checkUserFiles is shown at most once per
     * instance.
     */
    private boolean missingUpdaterXML = false;
    /**
     * Forwarded to the settings dialog each time it is shown or refocused.
     */
    private boolean mcuIsLoaded = false;
    /**
     * Busy state, 0 when idle. Values 1 to 5 match the messages in getWorkingText (manager,
     * library manager, settings, firmware download, file download); the short synchronous
     * operations claim 6 (proxy), 7 (SSL), 8 (firmware scan), 9 (manifest), 10 (third-party) and
     * 11 (connection check). All access goes through the synchronized helpers below.
     */
    private volatile int mainStatus;
    /**
     * Bit field returned by the last server check, also loaded from and saved to preferences; it
     * is ANDed with getCheckUpdateMask to decide whether the updater icon shows.
     */
    private int startResult;
    /**
     * Selects the user folders, database path, pack type, icon mask and which plugin notifications
     * run; types 0, 2 and 5 share one user folder, 1, 3 and 4 each have their own.
     */
    private int updaterType;
    /**
     * Both counters are static, so they are shared by every MainUpdater in the JVM;
     * unlockStateOnRetries uses them to count repeated busy queries on the same status.
     */
    static int defaultExitCounter=3;
    static int defaultLockingStatus=-1;

    //--------------------------------------------------------------------------------------------
    // Main Updater Manager class constructor
    //--------------------------------------------------------------------------------------------
    public MainUpdater(Frame mainFrame, int updaterType, String softVersion, String softwarePath, String dataBasePath, boolean isDebugMode, Image windowsIcon)
    {
        // Delegates with no old-database archive folder and no external preferences.
        this(mainFrame, updaterType, softVersion, softwarePath, dataBasePath, isDebugMode, windowsIcon, "", null);
    }

    /**
     * Full constructor; oldDatabasePath names a folder searched for archived database releases by
     * setSelectedDataBase, and extUserPreferences is handed straight to the
     * UserPreferencesManager.
     */
    public MainUpdater(Frame mainFrame, int updaterType, String softVersion, String softwarePath, String dataBasePath, boolean isDebugMode,
            Image windowsIcon, String oldDatabasePath, IPluginUserPreferences extUserPreferences)
    {
        // Backslashes are turned into forward slashes because every path below is built by
        // appending "/"-separated strings to this value.
        userHomePath = System.getProperty("user.home").replace("\\", "/"); // Get the userHome auto and compatible with Windows and linux.

        // stored parameter values
        mainWindowFrame = mainFrame;
        this.updaterType = updaterType;
        this.softVersion = softVersion;
        this.softwarePath = softwarePath;
        this.windowsIcon = windowsIcon;
        this.isDebugMode = isDebugMode;
        missingUpdaterXML = false;
        this.oldDatabasePath  = oldDatabasePath;
        // Must be computed before openIniFile, which loads updater.ini from this folder.
        updaterPath = getUpdaterPath(this.updaterType);
        this.dataBasePath = dataBasePath;

        // Versions containing "-" then get "/testserver/" appended to updaterPath, so they keep a
        // separate ini and catalogue copy.
        userRootFolder = getUserRootPath(this.updaterType);

        // test server versions use their own updater folder
        if(this.softVersion.contains("-"))
            updaterPath += "/testserver/";

        // init local values
        lastCheckDate = new Date(0);
        // Both dates start at the epoch; readCheckDate replaces them when updater.ini already
        // exists, and the new-file branch of openIniFile sets the 5-day interval.
        intervalCheckDate = new Date(0);
        resetMainStatus();
        startResult = 0;
        softwareDownLoaded = false;
        softwarePostInstall = false;
        fileUpToDate = true;

        // openIniFile sets softwareDownLoaded and softwarePostInstall from the stored soft-copy
        // state, which is why the two checks below must follow it.
        iniFileCreated = openIniFile(extUserPreferences);
        // A software update downloaded in an earlier session: softwareRestart(true) copies the
        // updater plugin and launches it, and calls System.exit(0) once that copy succeeds, so the
        // rest of construction does not run in that case.
        if(softwareDownLoaded)
        {
            softwareRestart(true);
        }

        // State 2 stored by a previous update means installation finished; clean-up and the stored
        // version run once, then the state is cleared.
        if(softwarePostInstall)
        {
            softwarePostInstall(this.updaterType, this.softVersion);
        }

        // The popup dialog and the embedded panel each get their own signal so a result can be
        // routed to one or the other.
        progressBarDialog = new ProgressBarDialog(this, mainWindowFrame, this.windowsIcon);
        progressBarDialogSignal = new PropertyChangeSupport(this);
        progressBarDialogSignal.addPropertyChangeListener(progressBarDialog);

        progressBarPanel = new ProgressBarPanel(this);
        progressBarPanelSignal = new PropertyChangeSupport(this);
        progressBarPanelSignal.addPropertyChangeListener(progressBarPanel);

        // No listener yet; propertyChange adds a freshly built licence or PDSC dialog around each
        // request and removes it afterwards.
        licenseDialogSignal = new PropertyChangeSupport(this);
        pdscErrorDialogSignal = new PropertyChangeSupport(this);

        // 3- Create intial Updater object
        serverPackages = new UpdaterFile();
        // The catalogue and flags must exist before checkUserFiles, the connection check and
        // checkForUpdate hand them to worker threads; performConnectionCheck(true) only probes the
        // server when the last check is more than six hours old, and checkForUpdate(..., true)
        // runs without popups.
        packControlFlags = new PackControlFlags();

        // if necessary copy files.
        checkUserFiles();

        //Trigger connection check as soon as possible
        performConnectionCheck(true);

        // 4- Check version of updater & Data Base File
        checkForUpdate(mainWindowFrame, true);
        log.info("Updater Check For Update Now.");
    }

    public void setMainWindowFrame(Frame mainFrame)
    {
        mainWindowFrame = mainFrame;
    }

    /**
     * Visibility follows the stored result: with type 0 (mask 0x7D), a startResult of 0x02 gives
     * 0x02 & 0x7D = 0 and hides the icon, while 0x04 gives 4 and shows it.
     * eventCheckserverUpdateResult repeats this test after each check.
     */
    public void setUpdaterIcon(Component updaterIcon)
    {
        this.updaterIcon = updaterIcon;
        this.updaterIcon.setVisible((startResult & getCheckUpdateMask(updaterType)) != 0);
    }

    // Main Updater Manager - return the progress bar panel
    public Component getProgressBar()
    {
        // The panel is the target of progressBarPanelSignal, used for the silent check at startup.
        return progressBarPanel;
    }

    // Main Updater Manager - add an image to show as the main window icon
    public void setIconImage(Image windowsIcon)
    {
        // Only affects dialogs created after this call; a null icon is rejected.
        if(windowsIcon == null)
        {
            throw new IllegalArgumentException("Null icon.");
        }
        else
        {
            this.windowsIcon = windowsIcon;
        }
    }

    // Main Updater Manager - return current image used as main window icon
    public Image getIconImage()
    {
        return windowsIcon;
    }

    // Main Updater Manager - return True if iniFile has been created (First start-up of Updater)
    public boolean isIniFileCreated()
    {
        return iniFileCreated;
    }

    /**
     * Any non-zero status counts, including the short synchronous ones (6 to 11), not only open
     * windows or downloads.
     */
    public boolean isWorking(){
        // any sub-processing is going on...
        boolean retStatus = false;
        if(getMainStatus()!=0)
        {
            retStatus = true;
        }

        return retStatus;
    }

    //Lazy UI, a way to avoid hunging until the timeout.
    private void unlockStateOnRetries(int currentStatus){
        // Counts consecutive calls seeing the same status and forces idle on the fourth. Example:
        // status 4 when the stored status is -1 sets it to 4 and the counter to 3; the next calls
        // drop the counter to 2, then 1, then 0, and at 0 resetMainStatus runs. A different status
        // restarts the count at 3.
        if (defaultLockingStatus== currentStatus){
            defaultExitCounter--;
            if (defaultExitCounter<1){
                this.resetMainStatus();
            }
        }else{
            defaultLockingStatus=currentStatus;
            defaultExitCounter=3;
        }
    }

    /**
     * Returns null when idle, otherwise a message naming what keeps the updater busy; each call
     * also advances the retry counter in unlockStateOnRetries, so repeated calls can clear a stuck
     * status.
     */
    public String getWorkingText()
    {
        String retStr;
        switch (getMainStatus())
        {
            case 0:
                retStr = null;
                break;
            case 1:
                retStr = "'Check Update Manager' window is open.\nPlease close it (or cancel current operation)";
                break;
            case 2:
                retStr = "'New Library Manager' window is open.\nPlease close it (or cancel current operation)";
                break;
            case 3:
                retStr = "'Updater Setting' window is open.\nPlease close it (or cancel current operation)";
                break;
            case 4:
                retStr = "STM32Cube Firmware package download is ongoing.\nPlease cancel download";
                break;
            case 5:
                retStr = "STM32Cube Files download is ongoing.\nPlease cancel download";
                break;
            default:
                retStr = "Unexpected busy status.\nPlease wait a few moment";
                break;
        }
        // Runs after the text is chosen, so the returned message still describes the status seen
        // before a possible forced reset.
        unlockStateOnRetries(getMainStatus());
        if (retStr != null)
         {
            retStr+=" before exiting STM32CubeMX.\n";
            log.debug("Busy state :"+getMainStatus());
         }
        return retStr;
    }

    // Main Updater Manager - indicate if an update is available or not
    public boolean isUpdateAvailable()
    {
        // Returns false whenever fileUpToDate is true, that is when the last checkForUpdate found
        // no need to reload the catalogue; only when a reload was started does the
        // local-versus-server comparison run.
        boolean retStatus = false;
        if(fileUpToDate == false)
        {
            if(computerCheck.checkUpdate(serverPackages) != 0)
            {
                retStatus = true;
            }
        }
        return retStatus;
    }

    public boolean isStartupKeepAlive(){
        // Reads the keep-alive preference with false as default; fails if preferences were not
        // created.
        return userPreferencesMgr.getKeepAlive(false);
    }

    // Main Updater Manager - external function to launch check files
    private void checkUserFiles()
    {
        // Seeds the updater folder from the database install. For every type but 1 it keeps the
        // existing STMupdaters.xml only if it parses and matches the current default database
        // release; otherwise it copies the shipped one and zeroes the check dates. For types 0, 2
        // and 5 it then copies any missing third-party control, index and database files.
        boolean errStatus = false;

        // copy MX database file if it's not existing or database are not the same version
        checkComputerVersions();
        // Type 1 has no bundled database, so none of the copying applies.
        if(updaterType != 1)
        {
            File updaterTargetFile = new File(updaterPath + "STMupdaters.xml");
            String defaultDataBaseVersion = computerCheck.getDefaultDataBaseRelease();
            String lastUsedDataBaseVersion = userPreferencesMgr.getDabaseVersion("");
            // The existing file is trusted only when it exists, a last-used database version was
            // recorded and that version equals the installed default; any mismatch forces a fresh
            // copy.
            if(updaterTargetFile.exists() && !lastUsedDataBaseVersion.isEmpty() && lastUsedDataBaseVersion.equals(defaultDataBaseVersion))
            {
                if(updaterTargetFile.exists())
                {
                    UpdaterFile updaterToCheck = new UpdaterFile();
                    if(updaterToCheck != null)
                        errStatus = updaterToCheck.readFile(updaterPath + "STMupdaters.xml");

                    // A file that parses but lacks an entry for the default database release is
                    // also replaced.
                    if(errStatus)
                    {
                        // ensure MX database release is present.
                        if(updaterToCheck.getDataBase(defaultDataBaseVersion) == null)
                            errStatus = false;
                    }
                }
            }
            else
            {
                errStatus = false;
            }

            // errStatus is false here when the file is missing, stale, unreadable or lacks the
            // default release.
            if(errStatus == false)
            {
                File sourceFile = new File(dataBasePath + "/plugins/updater/" + "STMupdaters.xml");
                if(sourceFile.exists() == true)
                {
                    log.info("Copy updater definitions from MX database");
                    copyFile(sourceFile, updaterTargetFile);

                    // if copy is OK : forced a serverCheck all the pages
                    userPreferencesMgr.setDatabaseVersion(defaultDataBaseVersion);
                    // Zeroing the check dates makes the elapsed time since the last check
                    // enormous, so the next searchUpdaterFile treats the catalogue as due and the
                    // next quick connection check really probes the server.
                    userPreferencesMgr.setLastCheckDate(0L);
                    userPreferencesMgr.setLastCheckConnectionDate(0L);
                    userPreferencesMgr.save();
                }
                else
                {
                    log.warn("Missing db file: " + dataBasePath + "/plugins/updater/" + "STMupdaters.xml");
                    // The error dialog appears once; later calls only log the missing file.
                    if (missingUpdaterXML == false){
                        JOptionPane.showMessageDialog(mainWindowFrame, "Cannot load database file: updaters.xml.\n" +
                                "CubeMX database is corrupted. Please re-install CubeMX.\n", "Updater", JOptionPane.ERROR_MESSAGE);
                        missingUpdaterXML = true;
                    }
                }
            }

            // copy specific flag file for MX or Stand Alone
            if((updaterType == 0) || (updaterType == 2) || (updaterType == 5))
            {
                // The target file is read again, possibly just copied, to learn which third-party
                // file names the catalogue expects.
                if(updaterTargetFile.exists() == true)
                {
                    /// Search & copy third party files
                    UpdaterFile updaterToCheck = new UpdaterFile();
                    errStatus = updaterToCheck.readFile(updaterPath + "STMupdaters.xml");
                    if(errStatus == true)
                    {
                        // The target name comes from the catalogue but the content always comes
                        // from PacksControlFlags.xml; the copy happens only when the target is
                        // missing, so an existing file is never overwritten here.
                        String fileNameToCheck = updaterToCheck.getThirdPartyControlFileName();
                        if(!fileNameToCheck.isEmpty())
                        {
                            File targetFile = new File(updaterPath + fileNameToCheck);
                            if(targetFile.exists() == false)
                            {
                                File sourceFile = new File(dataBasePath + "/plugins/updater/" + "PacksControlFlags.xml");
                                if(sourceFile.exists() == true)
                                {
                                    log.info("Copy flag file definitions from MX database");
                                    copyFile(sourceFile, targetFile);
                                }
                                else
                                {
                                    log.error("Missing default flag file definitions in MX database");
                                }
                            }
                        }

                       // Only the first index file name (index 0) is seeded.
                       fileNameToCheck = updaterToCheck.getThirdPartyindexFileName(0);
                       if(!fileNameToCheck.isEmpty())
                       {
                            File targetFile = new File(updaterPath + fileNameToCheck);
                            if(targetFile.exists() == false)
                            {
                               File sourceFile = new File(dataBasePath + "/plugins/updater/" + "cubemx.pidx");
                               if(sourceFile.exists() == true)
                               {
                                   log.info("Copy thirdparty index definitions from MX database");
                                   copyFile(sourceFile, targetFile);
                               }
                               else
                               {
                                   log.error("Missing default thirdparty index file definitions in MX database");
                               }
                           }
                       }


                       // This database file lives in a fixed folder under the user home,
                       // independent of updaterPath, so it is shared by types 0, 2 and 5.
                       File targetFile = new File(userHomePath + "/.stm32cubemx/thirdparties/db/" + "updaterThirdParties.xml");
                       if(targetFile.exists() == false)
                       {
                           File sourceFile = new File(dataBasePath + "/plugins/updater/" + "updaterThirdParties.xml");
                           if(sourceFile.exists() == true)
                           {
                                // Ensure path exists
                                File targetDir = new File(userHomePath + "/.stm32cubemx/thirdparties/db/");
                                // The folder is created first because Files.copy fails when the
                                // target's parent directory does not exist.
                                if (targetDir.exists() == false)
                                {
                                    targetDir.mkdirs();
                                }

                                log.info("Copy default thirdparty db definitions from MX database");
                                copyFile(sourceFile, targetFile);
                           }
                           else
                           {
                               log.error("Missing default thirdparty db file definitions in MX database");
                           }
                       }
                    }
                }
            }
        }
    }

    /**
     * Claims status 1 and either reuses the local catalogue or reloads it. searchUpdaterFile
     * starts the reload thread itself when the catalogue is due; when it is not, a
     * CheckServerUpdateThread compares server and local state right away. The status stays held
     * until eventCheckserverUpdateResult or a dialog button releases it.
     */
    public void checkForUpdate(Frame mainFrame, boolean initialStart)
    {
        // manage busy satus for all update type
        if(checkAndSetMainStatus(1))
        {
            //If valid frame given, update refs
            if(mainFrame != null){
                mainWindowFrame = mainFrame;
                if (updateManagerDialog != null) updateManagerDialog.setLocationRelativeTo(mainWindowFrame);
            }
            // At startup the scan was just done by checkUserFiles, so it is skipped.
            if(initialStart == false)
                checkComputerVersions();
            // firstStart must be set before searchUpdaterFile, which uses it to pick the panel or
            // popup progress signal.
            startResult = 0;
            firstStart = initialStart;
            fileUpToDate = searchUpdaterFile();
            // An explicit check shows the popup progress dialog and clears the persisted start
            // result; the startup check shows nothing and keeps it.
            if(initialStart == false){
                if(fileUpToDate == false)
                    progressBarDialog.startProgressBar(mainWindowFrame, "Check Firmware & Software", "Checking for Update ...");
                else
                {
                    checkUpdateThread = new CheckServerUpdateThread(this, serverPackages, computerCheck, packControlFlags, updaterPath, 2, progressBarDialogSignal);
                    checkUpdateThread.start();
                }
                userPreferencesMgr.setStartResultStatus(0);
                userPreferencesMgr.save();
            }
            else{
                //No popups => no Dialog
                if(fileUpToDate == true){
                  // No progress dialog is shown at startup; the check thread reports to the
                  // embedded panel.
                  checkUpdateThread = new CheckServerUpdateThread(this, serverPackages, computerCheck, packControlFlags, updaterPath, 2, progressBarPanelSignal);
                  checkUpdateThread.start();
               }
            }
        }
        else
        {
            // Exit with error messsage or put the working dialog on top
            log.info("Updater currently busy");
            // Status 1 means a check is already running: bring its dialog forward if it exists,
            // otherwise tell the user to retry.
            if(getMainStatus()==1)
            {
                if(updateManagerDialog != null){
                    updateManagerDialog.requestFocus();}//Instead spam the user, try to set focus on the working dialog.
                else{
                    JOptionPane.showMessageDialog(mainWindowFrame,
                                                  "Updater is already in use and checking Server.\n"+
                                                  "Then, please retry launching the Updater after few seconds.",
                                                  "Updater",
                                                  JOptionPane.ERROR_MESSAGE);
                    }
              }

            else
                JOptionPane.showMessageDialog(mainWindowFrame,
                                              "Updater is already in use.\n"+
                                              "Check if an Updater window is already open and close it.\n"+
                                              "Then, please retry launching the Updater after few seconds.",
                                              "Updater",
                                              JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same flow as a manual checkForUpdate, but under status 2, so the check result opens the New
     * Library Manager instead of the update manager.
     */
    public void installNewLibraries(Frame mainFrame)
    {
        // manage busy status for all update type
        if(checkAndSetMainStatus(2))
        {
            // Always rescans local firmware, packs and databases before comparing with the server.
            checkComputerVersions();
            if(mainFrame != null){
                mainWindowFrame = mainFrame;
                if (newLibManagerDialog!=null){
                    newLibManagerDialog.setLocationRelativeTo(mainWindowFrame);
                }
            }
            userPreferencesMgr.setStartResultStatus(0);
            userPreferencesMgr.save();
            // Starts a catalogue reload when due; in that case the load thread's result event
            // continues with the server check.
            boolean available = searchUpdaterFile();
            if(available == false)
                progressBarDialog.startProgressBar(mainWindowFrame, "Check Firmware & Software", "Checking for Update ...");
            else
            {
                checkUpdateThread = new CheckServerUpdateThread(this, serverPackages, computerCheck, packControlFlags, updaterPath, 2, progressBarDialogSignal);
                checkUpdateThread.start();
            }
        }
        else
        {
            // Exit with error messsage or put the working dialog on top
            String message;
            // Status 2 means the library manager is already open and only gets focus; other busy
            // states get an error dialog.
            switch (getMainStatus())
            {
                case 1:
                    message = "Updater is already in use and checking Server.\n";
                    message+= "Then, please retry launching the Updater after few seconds.";
                    JOptionPane.showMessageDialog(mainWindowFrame, message, "Updater", JOptionPane.ERROR_MESSAGE);
                  break;
                case 2:
                    //Update focus
                    if(newLibManagerDialog != null)
                        newLibManagerDialog.requestFocus();
                    break;
                 default:
                    message = "Updater is already in use.\n";
                    message+= "Check if an Updater window is already open and close it.\n";
                    message+= "Then, please retry launching the Updater after few seconds.";
                    JOptionPane.showMessageDialog(mainWindowFrame, message, "Updater", JOptionPane.ERROR_MESSAGE);
                    break;
            }
        }
    }

    public void setMcuLoadedState(boolean mcuLoaded)
    {
        this.mcuIsLoaded = mcuLoaded;
    }

    /**
     * Claims status 3 and shows the settings dialog on the requested tab; the status is released
     * when the dialog sends Updater_OkButton, Updater_CloseButton or Updater_CancelButton.
     */
    public void settingDisplay(Frame mainFrame, int tabNumber)
    {
        // manage busy status for Setting type
        if(checkAndSetMainStatus(3))
        {
            if(mainFrame != null)
            {
                mainWindowFrame = mainFrame;
            }

            // The dialog and its signal are created once and reused on later calls.
            if(settingDisplay == null){
                settingDisplay = new UpdaterSettingDialog(this, mainWindowFrame, windowsIcon, updaterType);
                settingSignal = new PropertyChangeSupport(this);
                settingSignal.addPropertyChangeListener(settingDisplay);
            }
            else
            {
                settingDisplay.setLocationRelativeTo(mainWindowFrame);
            }
                // The MCU state and current preferences are pushed every time the dialog is shown.
                settingDisplay.setMcuLoadedState(mcuIsLoaded);
                settingDisplay.newSettings(userPreferencesMgr, tabNumber);
        }
        else
        {
            // Exit with error messsage or put the working dialog on top
            String message;
            switch(getMainStatus())
            {
                case 1:
                    message = "Updater is already in use and checking Server.\n";
                    message+= "Then, please retry launching the Updater after few seconds.";
                    JOptionPane.showMessageDialog(mainWindowFrame, message, "Updater", JOptionPane.ERROR_MESSAGE);
                    break;
                case 3:
                    //Focus on own window
                    if (settingDisplay != null) {
                        settingDisplay.setMcuLoadedState(mcuIsLoaded);      //Update status in case of MCU change.
                        settingDisplay.requestFocus();
                    }
                    break;
                default:
                    message  = "Updater is already in use.\n";
                    message += "Check if an Updater window is already open and close it.\n";
                    message += "Then, please retry launching the Updater after few seconds.";
                    JOptionPane.showMessageDialog(mainWindowFrame, message, "Updater", JOptionPane.ERROR_MESSAGE);
                    break;
            }

        }
    }

    public Frame getMainFrame(){
        return mainWindowFrame;
    }

    // Main Updater return manifest description list
    public List<Object> getManifestDescription(String manifestVersion)
    {
        // Result list: [1, firmware list of the manifest] when found, [0] when not, [2] when busy.
        // The finally block releases status 9 even if the lookup throws.
        List<Object> retList = new ArrayList<Object>();
        if(checkAndSetMainStatus(9))
        {
           try
           {
                log.debug("getManifestDescription");
                Manifest manifest = serverPackages.getManifest(manifestVersion);
                if(manifest != null)
                {
                    log.debug("Found tManifestDescription");
                    retList.add(1);
                    retList.add(manifest.getManifestFirmwares());
                }
                else
                {
                    log.warn("Cannot find getManifestDescription");
                    retList.add(0);
                }
            }
            finally
            {
                resetMainStatus();
            }
        }
        else
        {
            log.warn("Updater busy. Cannot search getManifestDescription");
            retList.add(2);
        }
        return retList;
    }

    // Main Updater return manifest version list for a given family
    public List<Object> getManifestVersion(String family, boolean defaultDB)
    {
        // Result list: [1, version] when serverPackages finds a manifest version for the family,
        // [0] for an empty result, [2] when busy. defaultDB is passed through to the lookup
        // together with the local scan.
        List<Object> retList = new ArrayList<Object>();
        if(checkAndSetMainStatus(9))
        {
           try
           {
                log.debug("search getManifestVersion for family : " + family);
                String manifestVersion = serverPackages.getManifestVersion(family, computerCheck, defaultDB);
                if(manifestVersion.isEmpty())
                {
                    retList.add(0);
                    log.debug("Manifest Version not found");
                }
                else
                {
                    log.debug("Manifest Version found");
                    retList.add(1);
                    retList.add(manifestVersion);

                }
            }
            finally
            {
                resetMainStatus();
            }
        }
        else
        {
            log.warn("Updater busy. Cannot search getManifestVersion");
            retList.add(2);
        }
        return retList;
    }

    // Main Updater return manifest version list
    public List<Object> getManifestVersion(String family, String databaseVersion)
    {
        // Same result layout as the other overload, but the manifest is looked up for an explicit
        // database release instead of the local scan.
        List<Object> retList = new ArrayList<Object>();
        if(checkAndSetMainStatus(9))
        {
           try
           {
                log.debug("search getManifestVersion for family/version : " + family + " " + databaseVersion);
                String manifestVersion = serverPackages.getManifestVersion(family, databaseVersion);
                if(manifestVersion.isEmpty())
                {
                    retList.add(0);
                    log.debug("Manifest Version not found");
                }
                else
                {
                    log.debug("Manifest Version found");
                    retList.add(1);
                    retList.add(manifestVersion);

                }
            }
            finally
            {
                resetMainStatus();
            }
        }
        else
        {
            log.warn("Updater busy. Cannot search getManifestVersion");
            retList.add(2);
        }
        return retList;
    }

    /**
     * Does not claim the busy status; reads the catalogue directly.
     */
    public List<String> getFirmwareNameList(String sFamily, boolean bIsForCurrDb)
    {
        return serverPackages.getFirmwareNameList(sFamily, computerCheck, bIsForCurrDb);
    }

    public String getUserRootFolder()
    {
        return userRootFolder;
    }

    /**
     * Falls back to <home>/STM32Cube/Repository/ when preferences are missing or hold no
     * repository path.
     */
    public String getRepositoryFolder()
    {
       String retFolder =  userHomePath + "/STM32Cube/Repository/";
       if(userPreferencesMgr != null)
       {
           retFolder = userPreferencesMgr.getRepositoryPath(retFolder);
       }
       return retFolder;
    }

    /**
     * Finds where another application type is installed: when Utils.getOSType() returns 1 the
     * registry App Paths entry is tried first, then the "SoftwarePath" setting in that type's
     * updater.ini, then the one in its testserver sub-folder. Returns "" when none gives a usable
     * value.
     */
    public String getApplicationInstallPath(int applicationType)
    {
        String applicationPath = "";
        String updaterIniFileDir;

        if(Utils.getOSType() == 1)
        {
            String registryKey = ROOT_REGISTRY_KEY + Utils.getApplicationSoftwareName(applicationType) + ".exe";
            try
            {
                applicationPath = WinRegistry.readValue(registryKey, "Path");
                if(applicationPath == null)
                    applicationPath = "";
            }
            catch(Exception ex)
            {
                applicationPath = "";
                log.warn("Cannot retrieve install path from registry");
                log.debug(ex.getMessage());
            }
        }

        // A null registry value or any exception leaves the path empty, which falls through to the
        // ini files.
        if(applicationPath.isEmpty())
        {
            updaterIniFileDir = getUpdaterPath(applicationType);
            if(!updaterIniFileDir.isEmpty())
            {
                log.debug("Search applicationPath in updater.ini");
                applicationPath = getApplicationPathFromIniFile(updaterIniFileDir + "updater.ini");
                if(applicationPath.isEmpty())
                {
                    log.debug("Search applicationPath in testserver updater.ini");
                    applicationPath = getApplicationPathFromIniFile(updaterIniFileDir + "/testserver/" + "updater.ini");
                }
            }
        }

        log.debug("getApplicationInstallPath=(" + applicationPath + ")");
        return applicationPath;
    }


    /**
     * Returns "" when the file is missing or cannot be loaded, as load errors are only logged.
     */
    private static String getApplicationPathFromIniFile(String iniFilename)
    {
        String applicationPath = "";
        ParameterSetting iniFile;

        if(!iniFilename.isEmpty())
        {
            iniFile = new ParameterSetting();
            try
            {
                iniFile.load(iniFilename);
            }
            catch(Exception exception)
            {
                log.error(exception.getMessage());
            }
            if(iniFile != null)
            {
                if(iniFile.isFileExist())
                {
                    // A value containing "com.st." is treated as not set, so the caller tries the
                    // next source.
                    applicationPath = iniFile.getProperty("Path", "SoftwarePath", "");
                    // don't accept a default setting: com.st.mxtool
                    if(!applicationPath.isEmpty() && applicationPath.contains("com.st."))
                        applicationPath = "";
                }
            }
        }
        log.debug("getApplicationInstallPath=(" + applicationPath + ")");
        return applicationPath;
    }

    /**
     * Accepts refresh types 0 to 2 and returns 10, or 9 for any other value or a save failure.
     * With no preferences object an accepted type still returns 10 without being stored.
     */
    public int setDataRefreshType(int dataRefreshType){

        int retStatus = 10;
        // only allow on type
        switch(dataRefreshType){
            case 0:
            case 1:
            case 2:
                if(userPreferencesMgr != null){
                    userPreferencesMgr.setDataRefreshType(dataRefreshType);
                    try
                    {
                        userPreferencesMgr.save();
                    }
                    catch(Exception ex)
                    {
                        log.error("Unexpected errror during preferences sav: " + ex.getMessage());
                        retStatus = 9;
                    }
                }
                break;
            default:
                retStatus = 9;
                break;
        }

        return retStatus;
    }

    /**
     * Default is 1 when preferences are missing.
     */
    public int getDataRefreshType(){
        int refreshType = 1;
        if(userPreferencesMgr != null)
        {
            refreshType = userPreferencesMgr.getDataRefreshType();
        }
        return refreshType;
    }
    /**
     * getRepositoryFolder already ends with "/", so the result contains a doubled separator before
     * "Packs/", which the file system accepts.
     */
    public String getThirdPartiesRepositoryFolder()
    {
        return getRepositoryFolder() + "/" +  "Packs/";
    }

    /**
     * Maps "Vendor.Pack.1.2.0" to <repo>/Packs/Vendor/Pack/1.2.0 and returns it only if that
     * folder exists; otherwise, or for a name with fewer than three parts, returns "".
     */
    public String getThirdPartyRepositoryFolder(String packageName)
    {
        String folderName = "";
        String[] packName = decodeThirdPartyName(packageName);
        if((packName != null) && (packName.length == 3))
        {
            folderName = getThirdPartiesRepositoryFolder() + packName[0] + "/" + packName[1] + "/" + packName[2];
            File folder = new File(folderName);
            if((folder.exists() == false) || (folder.isDirectory() == false))
                folderName = "";
        }
        else
        {
            log.info("Invalid parameter");
        }

        return folderName;
    }

    /**
     * Returns a List<String>, or the Integer 2 when busy. allPossible lists every pack in the
     * server catalogue, otherwise only packs found locally; the catalogue call passes true through
     * unchanged.
     */
    public Object getThirdPartyNameList(boolean allPossible, boolean filterDenied)
    {
        List<String> packNameList = null;
        Object retObject = null;
        if (checkAndSetMainStatus(10))
        {
           try
           {
                log.debug("getThirdPartyNameList: " + allPossible);
                if(allPossible)
                {
                    packNameList = serverPackages.getThirdPartyNameList(true);
                }
                else
                {
                    packNameList = computerCheck.getThirdPartyNameList();
                }

                // Filtering splits each name into at most three parts, so dots inside the version
                // stay together ("A.B.1.0.0" gives "A", "B", "1.0.0"); names with fewer than two
                // dots are dropped from the filtered list but kept when no filtering is requested.
                if(filterDenied)
                {
                    List<String> fileteredPackList = new ArrayList<String>();
                    for (String packName : packNameList)
                    {
                        String[] parsedPackName = packName.split("\\.", 3);
                        if ((parsedPackName != null) && (parsedPackName.length == 3))
                        {
                            if (!packControlFlags.isFlagDefined(parsedPackName[0], parsedPackName[1], parsedPackName[2], "Denied"))
                            {
                                fileteredPackList.add(packName);
                            }
                        }
                    }
                    retObject = fileteredPackList;
                }
                else
                {
                    retObject = packNameList;
                }
            }
            finally
            {
                resetMainStatus();
            }
        }
        else
        {
            log.warn("Updater busy. Cannot search thirdparties");
            retObject = 2;
        }
        return retObject;
    }

    /**
     * Returns the subset of the given names flagged "Denied", or the Integer 2 when busy.
     */
    public Object getThirdPartyDeniedPacksFromList(List<String> packNameList)
    {
        Object retObject = null;
        if (checkAndSetMainStatus(10))
        {
           try
           {
                log.debug("getThirdPartyDeniedPacksFromList");
                retObject = buildDeniedPackList(packNameList);
            }
            finally
            {
                resetMainStatus();
            }
        }
        else
        {
            log.warn("Updater busy. Cannot search getThirdPartyDeniedPacksFromList");
            retObject = 2;
        }
        return retObject;
    }

    /**
     * Returns a map from pack name to its "Made4STM32" flag value, or the Integer 2 when busy.
     */
    public Object getThirdPartyLabelValueFromList(List<String> packNameList)
    {
        Object retObject = null;
        if (checkAndSetMainStatus(10))
        {
           try
           {
                retObject = buildLabelledPackMap(packNameList);
            }
            finally
            {
                resetMainStatus();
            }
        }
        else
        {
            log.warn("Updater busy. Cannot search getThirdPartyDeniedPacksFromList");
            retObject = 2;
        }
        return retObject;
    }

    /**
     * Result list: [10, min, max] when the server pack is marked compatible, [24, min, max] when
     * not, [23] when the server does not know the pack, [9] when the name does not decode into
     * three parts. No busy status is taken.
     */
    public List<Object> getThirdPartyPackCompatibility(String packageName)
    {
        List<Object> returnList = new ArrayList<Object>();
        PackComponent packComponent;

        String[] packName = decodeThirdPartyName(packageName);
        if((packName != null) && (packName.length == 3))
        {
           packComponent = serverPackages.getThirdParty(packName[0], packName[1], packName[2]);
           if(packComponent != null)
           {
               if(packComponent.isCubeMXCompatible())
               {
                   returnList.add(10);
               }
               else
               {
                   returnList.add(24);
               }
               returnList.add(packComponent.getMxCompatibelMinVersion());
               returnList.add(packComponent.getMxCompatibelMaxVersion());
           }
           else
           {
               log.debug("Requested pack is unknown");
               returnList.add(23);
           }
        }
        else
        {
            log.info("Invalid parameter");
            returnList.add(9);
        }

        return returnList;
    }

    /**
     * Rescans the repository's Packs folder when the status is free, then maps the local release
     * check: 0 with a known server pack gives 0 (or 2 if the rescan was skipped as busy), 0 with
     * an unknown server pack gives 23, 1 gives 1, any other value 9. downloadThirdPartyPack treats
     * 1 from here as the pack being found.
     */
    public int verifyThirdPartyPack(String packageName)
    {
        boolean updaterWasBusy = false;
        int retValue = 9;
        String[] packName = decodeThirdPartyName(packageName);
        if((packName != null) && (packName.length == 3))
        {
            // When busy the rescan is skipped but the check below still runs on the last scan
            // result.
            if(checkAndSetMainStatus(10))
            {
               try
               {
                    // rescan pack to get updated packs list...
                    String repositoryPath = userPreferencesMgr.getRepositoryPath("");
                    if(!repositoryPath.isEmpty())
                        computerCheck.checkThirdPartyVersions(repositoryPath + "/" + "Packs/");
                }
                finally
                {
                   resetMainStatus();
                }
            }
            else
            {
                updaterWasBusy = true;
            }

            switch(computerCheck.checkThirdPartyRelease(packName[0], packName[1], packName[2]))
            {
                case 0: // All packs is installed
                    if(serverPackages.getThirdParty(packName[0], packName[1], packName[2])!= null)
                    {
                        if(updaterWasBusy)
                        {
                            retValue = 2;
                        }
                        else
                        {
                            retValue = 0;
                        }
                    }
                    else
                    {
                        retValue = 23;
                    }
                    break;
                case 1: // One or more Pack are missing.
                    retValue = 1;
                    break;
                default:
                    break;
            }
        }
        else
        {
            log.info("Invalid parameter");
            retValue = 9;
        }
        return retValue;
    }


    // Main Updater : External function to download a third party pack
    public int downloadThirdPartyPack(String packageName)
    {

        // Downloads one pack by name. Returns 12 when the server marks it denied, 1 when already
        // installed, 3 when unknown, 9 for an undecodable name, 2 when the status is busy, and
        // after a download 10 if verifyThirdPartyPack then reports 1, otherwise 11.
        List<Object> selectedObjectList = new ArrayList<Object>();
        int retValue = 9;
        log.debug("Checking for download pack candidate: " + packageName);
        PackComponent computerPackComp;
        PackComponent serverPackComp;

        String[] packName = decodeThirdPartyName(packageName);
        if((packName != null) && (packName.length == 3))
        {
            serverPackComp = serverPackages.getThirdParty(packName[0], packName[1], packName[2]);
            if(serverPackComp != null)
            {
                // A denied pack is never queued, whatever the local state.
                if(serverPackComp.isFlagDefined("Denied"))
                {
                    retValue = 12;
                    log.debug("Pack is not supported (Denied)");
                }
                else
                {
                    // Only packs with no local copy are queued; download type 2 fetches the patch
                    // named by the server entry, type 1 the full pack.
                    computerPackComp = computerCheck.getThirdParty(serverPackComp);
                    if(computerPackComp == null)
                    {
                        log.debug("Adding Pack in download candidate list ");
                        // download a patch when one is defined, the full pack otherwise
                        if(serverPackComp.getPatchName().isEmpty())
                            serverPackComp.setDownloadType(1);
                        else
                            serverPackComp.setDownloadType(2);

                        selectedObjectList.add(serverPackComp);
                    }
                    else
                    {
                        // file is already in repository
                        retValue = 1;
                        log.debug("Pack is already in repository");
                    }
                }
            }
            else
            {
                retValue = 3;
                log.info("Unknown pack: " + packageName);
            }
        }
        else
        {
            retValue = 9;
            log.warn("Invalid pack component download request: " + packageName);
        }

        // The busy status is claimed only once there is something to download, so the refusals
        // above do not need to release it.
        if(selectedObjectList.size()>0)
        {
            log.debug("Start Third party pack direct download");
            if(!checkAndSetMainStatus(4))
            {
                log.warn("Updater busy ");
                retValue = 2;
            }
            else
            {
                // start specific Threads with a waiting dialog
                progressBarDialog.initProgressBar("Downloading selected software packages", "Checking for Updated Files ...");
                // The thread reports through progressBarDialogSignal; the status claimed as 4 is
                // released by its result or reset event (eventLoadFilesResult with status 4 also
                // starts a silent checkForUpdate).
                loadPackagesThread  = new LoadServerPackagesThread(this, userPreferencesMgr, computerCheck, serverPackages, getUserDbPath(updaterType), selectedObjectList, progressBarDialogSignal, oldDatabasePath);
                loadPackagesThread.start();
                progressBarDialog.startProgressBar(mainWindowFrame,  true);

                log.info("ProgressBar Return now");
                // check installation of the download Pack
                retValue = verifyThirdPartyPack(packageName);
                // The installation is checked right after startProgressBar returns; if the status
                // is still held at that point, verifyThirdPartyPack skips its rescan.
                if(retValue != 1)
                {
                    log.debug("Pack still not found (Download error)");
                    retValue = 11;
                }
                else
                {
                    log.debug("Pack found (Download success)");
                    retValue = 10;
                }
            }
        }
        else
        {
            log.debug("No candidate to be downloaded");
        }

        return retValue;
    }

    // External function to launch the proxy setting
    public int applyProxySettings()
    {
        // Returns 10 on success, 9 when applying the settings throws or preferences are missing, 2
        // when busy; status 6 is held only while the settings are applied.
        int retValue = 10;
        if(checkAndSetMainStatus(6))
        {
            if(userPreferencesMgr != null)
            {
                try
                {
                    ServerAccessManage serverAccess = new ServerAccessManage(userPreferencesMgr);
                    serverAccess.applyProxySettingsAndAuthentication();
                }
                catch(Exception ex)
                {
                    log.error("Error during apply proxy settings" + ex.getMessage());
                    retValue = 9;
                }
            }
            else
            {
                retValue = 9;
            }
            // Reached after both the success and the caught-exception paths, so status 6 never
            // stays set.
            resetMainStatus();
        }
        else
        {
            retValue = 2;
        }
        return retValue;
    }

    /**
     * Atomic test-and-set on the instance monitor: succeeds only from idle (0). A failed claim is
     * not queued; callers report busy or fall back.
     */
    private synchronized boolean checkAndSetMainStatus(int newState)
    {
        boolean done = false;
        if(mainStatus == 0)
        {
            log.debug("mainStatus changed to " + newState);
            mainStatus = newState;
            done = true;
        }
        else
        {
            log.debug("FailToSetMainStatus to : " + newState);
        }
        return done;
    }


    /**
     * Releases whatever status is held; called from result events as well as from the synchronous
     * methods.
     */
    private synchronized void resetMainStatus()
    {
        log.debug("mainStatus changed to MainStatus_NoneCte from : " + mainStatus);
        mainStatus = 0;
    }

    /**
     * Synchronized like the setters so readers see the value written by worker threads' callbacks.
     */
    private synchronized int getMainStatus()
    {
        return mainStatus;
    }

    /**
     * Overwrites the status without requiring idle; loadDatabaseName and loadFirmwareName use it
     * after taking the file lock, so an existing status is replaced and a warning is logged.
     */
    private synchronized void setMainStatus(int newState)
    {
        log.debug("mainStatus forced to " + newState);
        if(mainStatus != 0)
        {
            log.warn("Main Status was forced from : " + newState);
        }
        mainStatus = newState;
    }

    // External function to retrieve the firmware sub Path
    public String getFirmwareSubPath(String firmwareName)
    {
        // Returns the folder name of the locally installed firmware when its install path is an
        // existing directory, for example "/repo/FW_A" gives "FW_A"; otherwise falls back to the
        // server entry's sub-path name, and returns "" when neither knows the firmware.
        String firmwareSubPath = "";
        Firmware firmware = null;
        boolean oldDownloadMode;

        // The local firmware rescan runs only when idle; otherwise the last scan is used.
        if(checkAndSetMainStatus(8))
        {
            try
            {
                computerCheck.checkFirmwareVersions(userPreferencesMgr.getRepositoryPath(""));
            }
            finally
            {
                resetMainStatus();
            }
        }

        String firmwareVersion = Firmware.getFirmwareName(firmwareName);
        firmware = computerCheck.getFirmware(firmwareVersion);
        if(firmware != null)
        {
            firmwareSubPath = firmware.getInstallPath();
            File firmwareFile = new File(firmwareSubPath);
            if(firmwareFile != null)
            {
                if(firmwareFile.exists() && firmwareFile.isDirectory())
                {
                    firmwareSubPath = firmwareFile.getName();
                }
                else
                {
                    firmwareSubPath = "";
                }
            }
        }

        if(firmwareSubPath.isEmpty())
        {
            firmware = serverPackages.getFirmware(firmwareVersion);
            if(firmware != null)
            {
                // The fixed release "DB.4.0.161" being on the firmware's supported database list
                // selects the old naming mode for the sub-path.
                oldDownloadMode = firmware.isOnSupportedDataBaseList("DB.4.0.161");
                firmwareSubPath = firmware.getSubPathFolderName(oldDownloadMode);
            }
        }

        return firmwareSubPath;
    }

    // External function to launch a firmware installation check
    public int checkFirmwareName(String firmwareName)
    {
        // Returns 0 when the firmware is unknown to the server or installed and the lock is free,
        // 2 when installed but the updater is busy, 5 when installed but another process holds the
        // download lock, 1 or 6 for local check results 1 and 2. loadFirmwareName treats 1 and 6
        // as success.
        int retValue = 0;
        boolean oldDownloadMode;
        // avoid forced checkComputerVersion for performance.
        if(checkAndSetMainStatus(8))
        {
            try
            {
                computerCheck.checkFirmwareVersions(userPreferencesMgr.getRepositoryPath(""));
            }
            finally
            {
                resetMainStatus();
            }
        }

        String firmwareVersion = Firmware.getFirmwareName(firmwareName);
        Firmware firmware = serverPackages.getFirmware(firmwareVersion);
        if(firmware != null)
        {
            oldDownloadMode = firmware.isOnSupportedDataBaseList("DB.4.0.161");
            // The release check uses the same old-mode switch as getFirmwareSubPath so both agree
            // on the folder naming.
            switch(computerCheck.checkFirmwareRelease(firmwareVersion, oldDownloadMode))
            {
                case 0: // All packs is installed
                    if (this.getMainStatus() != 0)
                    {
                        retValue = 2;
                    }
                    else
                    {
                        // The lock is taken only as a probe and released at once, so this check
                        // leaves no lock held.
                        if (!isDownloadLockDone(false))
                        {
                            retValue = 5;
                        }
                        else
                        {
                            removeDownloadLock();
                        }
                    }
                    break;
                case 1: // One or more Pack are missing.
                    retValue = 1;
                    break;
                case 2: // Locked pack find
                    retValue = 6;
                    break;
                default:
                    break;
            }
        }
        return retValue;
    }

    // External function to launch a database installation
    public boolean loadDatabaseName(String databaseName)
    {
        // Installs a database release by name. Takes the download lock first and returns false
        // without a dialog if another process holds it. An unknown release or one already
        // installed releases the lock and returns false or true; otherwise the download thread
        // runs and the result is whether the release is present after a rescan.
        DataBase dataBase = null;
        boolean retStatus = false;
        List<Object> selectedObjectList;

        retStatus = isDownloadLockDone(false);
        if(retStatus)
        {
            retStatus = false;
            dataBase = serverPackages.getDataBase(databaseName);
            if(dataBase != null)
            {
                if(computerCheck.getDataBase(databaseName) == null)
                {
                    selectedObjectList = new ArrayList<Object>();
                    selectedObjectList.add(dataBase);
                    // The status is forced to 4 rather than claimed, so this download proceeds
                    // even if another status is set; the lock stays held until a result or reset
                    // event releases it.
                    setMainStatus(4);
                    // start specific Threads with a waiting dialog
                    progressBarDialog.initProgressBar("Downloading selected software packages", "Checking for Updated Files ...");
                    loadPackagesThread  = new LoadServerPackagesThread(this, userPreferencesMgr, computerCheck, serverPackages, getUserDbPath(updaterType), selectedObjectList, progressBarDialogSignal, oldDatabasePath);
                    loadPackagesThread.start();
                    progressBarDialog.startProgressBar(mainWindowFrame,  true);
                    log.debug("loadDatabaseName : ProgressBar Return now");
                    // The rescan is what makes a just-downloaded database visible to the
                    // getDataBase check below.
                    computerCheck.checkDataBaseVersions(dataBasePath, getUserDbPath(updaterType));
                    if(computerCheck.getDataBase(databaseName) != null)
                    {
                        retStatus = true;
                    }
                }
                else
                {
                    log.debug("Database already present: " + databaseName);
                    retStatus = true;
                    removeDownloadLock();
                }
            }
            else
            {
                retStatus = false;
                log.debug("Unknown Database: " + databaseName);
                removeDownloadLock();
            }
        }
        return retStatus;
    }

    // External function to launch a firmware installation
    public boolean loadFirmwareName(String firmwareName, boolean dataBaseOnly)
    {
        // Installs a firmware, or only its database release when dataBaseOnly is true. Returns
        // false without a dialog when the lock is taken, true at once when both firmware and its
        // database are installed. Otherwise it downloads and reports success by a rescan (database
        // only) or by checkFirmwareName returning 1 or 6.
        Firmware firmware = null;
        boolean retStatus = false;
        List<Object> selectedObjectList;
        int downloadState = 0;
        int errValue;
        String dbRelease;

        retStatus = isDownloadLockDone(false);
        if(retStatus)
        {
            String release = Firmware.getFirmwareName(firmwareName);
            firmware = serverPackages.getFirmware(release);
            if(firmware != null)
            {
                dbRelease = firmware.getDataBaseRelease();
                // Both must be present; a firmware installed without its database release is
                // downloaded again.
                if((computerCheck.getFirmware(release) != null) && (computerCheck.getDataBase(dbRelease) != null))
                {
                    retStatus = true;
                    removeDownloadLock();
                    log.debug("Firmware already present:" + release);
                }
                else
                {
                    retStatus = false;
                    // compatibility page
                    computerCheck.checkDataBaseVersions(dataBasePath, getUserDbPath(updaterType));
                    // compatibility Firmware
                    serverPackages.checkPresence(computerCheck);

                    // build download type directive
                    selectedObjectList = new ArrayList<Object>();
                    // The two rescans above update presence flags so getCheckPresence reflects the
                    // disk. With dataBaseOnly the download type stays 0; otherwise presence 0
                    // gives type 3, 1 gives type 2, and any other value keeps 0.
                    if(dataBaseOnly == false)
                    {
                        errValue = firmware.getCheckPresence();
                        switch(errValue)
                        {
                            case 0:
                                downloadState = 3;
                                break;
                            case 1:
                                downloadState = 2;
                                break;
                            default:
                                log.debug("Unexpected checkpresense status : " + errValue);
                                break;
                        }
                    }
                    firmware.setDownloadType(downloadState);
                    selectedObjectList.add(firmware);

                    setMainStatus(4);
                    // start specific Threads with a waiting dialog
                    progressBarDialog.initProgressBar("Downloading selected software packages", "Checking for Updated Files ...");
                    loadPackagesThread  = new LoadServerPackagesThread(this, userPreferencesMgr, computerCheck, serverPackages, getUserDbPath(updaterType), selectedObjectList, progressBarDialogSignal, oldDatabasePath);
                    loadPackagesThread.start();
                    progressBarDialog.startProgressBar(mainWindowFrame,  true);
                    log.debug("loadFirmwareName : ProgressBar Return now");

                    // Resolve User Dialog entry
                    if(dataBaseOnly == true)
                    {
                        // check if data base exists.
                        computerCheck.checkDataBaseVersions(dataBasePath, getUserDbPath(updaterType));
                        if(computerCheck.getDataBase(dbRelease) != null)
                        {
                            retStatus = true;
                        }
                    }
                    else
                    {
                        // checkFirmwareName may probe the lock again; it returns 5 only if another
                        // process took it in the meantime.
                        errValue = checkFirmwareName(firmwareName);
                        if((errValue == 1) || (errValue == 6))
                        {
                            retStatus = true;
                        }
                    }
                }
            }
            else
            {
                log.error("Unknown firmware:" + release);
                retStatus = false;
                removeDownloadLock();
            }
        }
        return retStatus;
    }

    // External function to download additional file from URL : listUrlFile( urlString list, fileName, relativePathFromRepository, override is file exists)
    public List<Object> loadUrlFiles(List<List<String>> listUrlFile, String pathName, boolean doUnzip, boolean enableProgressBar, int overwriteMode)
    {
        // Result list: first element 2 when busy; otherwise, without the progress bar, the
        // thread's runNoThread code followed by its result list unless the code is 1. With the
        // progress bar the list is filled by eventLoadUrlFilesResult when the thread reports.
        if(returnDownloadUrlList == null)
            returnDownloadUrlList = new ArrayList<Object>();

        returnDownloadUrlList.clear();
        if(checkAndSetMainStatus(5))
        {
            // The threaded path leaves status 5 to eventLoadUrlFilesResult or the
            // LoadUrlFilesResetState event.
            if(enableProgressBar)
            {
                progressBarDialog.initProgressBar("Download selected Files", "Checking for Updated Files ...");
                loadUrlFilesThread  = new LoadUrlFilesThread(this, userPreferencesMgr, serverPackages, listUrlFile, pathName, doUnzip, overwriteMode, progressBarDialogSignal);
                loadUrlFilesThread.start();
                progressBarDialog.startProgressBar(mainWindowFrame,  true);
                log.debug("loadUrlFile : ProgressBar Return now");
            }
            else
            {
                // no thread case for sub case
                loadUrlFilesThread = new LoadUrlFilesThread(this, userPreferencesMgr, serverPackages, listUrlFile, pathName, doUnzip, overwriteMode, null);

                // Runs in the caller's thread with no progress signal, then releases status 5
                // itself.
                int resValue = loadUrlFilesThread.runNoThread();
                returnDownloadUrlList.add(resValue);
                if(resValue != 1)
                    returnDownloadUrlList.add(loadUrlFilesThread.getResultList());
                log.debug("loadUrlFile : No Thread End now");
                resetMainStatus();
             }
        }
        else
        {
            log.debug("Updater is currently busy...");
            returnDownloadUrlList.add(2);
        }

        return returnDownloadUrlList;
    }

    // Main Updater Manager : External function to select the database matching a firmware
    public List<String> setSelectedDataBase(String firmwareName, String databaseName, String softwareName)
    {
        // Chooses the database for a firmware and returns [code, path, release]. Codes: 1 the
        // default database, 4 another installed release with its db path, 0 not installed and no
        // archive, 8 an archive of it found in oldDatabasePath, 7 newer than this software allows,
        // 3 firmware unknown or release not supported by the firmware.
        DataBase defaultDatabase = null;
        DataBase databaseToSet = null;
        String defaultDBRelease;
        String maxDbRelease;
        String dbRelease = "";
        List<String> returnList = new ArrayList<String>();
        defaultDBRelease = computerCheck.getDefaultDataBaseRelease();
        defaultDatabase = computerCheck.getDataBase(defaultDBRelease);

        // Firmware check
        String fwRelease = Firmware.getFirmwareName(firmwareName);
        Firmware firmware = serverPackages.getFirmware(fwRelease);
        if(firmware != null)
        {
            // The ceiling is the maximum database version of this software's catalogue entry, or
            // the installed default when the entry is missing.
            Software software = serverPackages.getSoftware(softVersion);
            if(software != null)
            {
                maxDbRelease = software.getDataBaseMaxVersion();
            }
            else
            {
                maxDbRelease = defaultDBRelease;
            }

            // Priority: an explicit database name, then the maximum database of the project's
            // software version, then the firmware's own release.
            if(databaseName.isEmpty() == false) // priority the databaseName.
            {
                databaseToSet = serverPackages.getDataBase(databaseName);
                if(databaseToSet != null)
                {
                    dbRelease = databaseToSet.getReleaseName();
                }
            }
            else
            {
                if(softwareName.isEmpty() == false) // ioc case
                {
                    // A version without the "MX" prefix is looked up as "MX." plus the value, so
                    // "6.0.0" becomes "MX.6.0.0"; any value already starting with "MX" is used
                    // unchanged.
                    if(!softwareName.startsWith("MX"))
                    {
                        softwareName = "MX." + softwareName;
                    }

                    Software iocSoftware = serverPackages.getSoftware(softwareName);
                    if(iocSoftware != null)
                    {
                        dbRelease = iocSoftware.getDataBaseMaxVersion();
                    }
                }

                if(dbRelease.isEmpty()) // at last the level is the old one.
                {
                    dbRelease = firmware.getDataBaseRelease();
                }
            }

            if(!dbRelease.isEmpty())
            {
                if(firmware.isOnDataBaseList(dbRelease))
                {
                    // Releases are compared as numbers via FileInformation.extractNumber, not as
                    // strings.
                    if(FileInformation.extractNumber(dbRelease) <= FileInformation.extractNumber(maxDbRelease))
                    {
                        if(FileInformation.extractNumber(dbRelease) == FileInformation.extractNumber(maxDbRelease))
                        {
                            // An equal number selects the installed default database and reports
                            // its release, even if the requested name was written differently.
                            currentDataBase = defaultDatabase;
                            returnList.add(String.valueOf(1));
                            returnList.add("");
                            returnList.add(defaultDBRelease);
                            computerCheck.setCurrentDataBaseName(defaultDBRelease);
                        }
                        else
                        {
                            // A rescan first, so a release installed since the last scan is found.
                            computerCheck.checkDataBaseVersions(dataBasePath, getUserDbPath(updaterType));
                            DataBase dataBase = computerCheck.getDataBase(dbRelease);
                            if((dataBase != null))
                            {
                                currentDataBase = dataBase;

                                // Gives <user root>/databases/<release>/db/, for example under
                                // type 0 the databases folder of that type's user root.
                                String currDataBasePath = getUserDbPath(updaterType) + currentDataBase.getReleaseName() + "/db/";
                                returnList.add(String.valueOf(4));
                                returnList.add(currDataBasePath);
                                returnList.add(dbRelease);
                                computerCheck.setCurrentDataBaseName(dbRelease);
                            }
                            else
                            {
                                int index = -1;
                                File[] dataBaseFileList;
                                // Archives are looked for by exact name, "<release>.tar.bz2" first
                                // and then "<release>.zip", among the .tar.bz2 and .zip files of
                                // that folder.
                                if(oldDatabasePath.isEmpty())
                                    dataBaseFileList = null;
                                else
                                    dataBaseFileList = new File(oldDatabasePath).listFiles(zippedFileFilter);

                                if(dataBaseFileList != null)
                                {
                                    List<String> dataBaseFileNameList = new ArrayList<String>();
                                    for (File loopFile : dataBaseFileList)
                                    {
                                        dataBaseFileNameList.add(loopFile.getName());
                                    }
                                    if(!dataBaseFileNameList.isEmpty())
                                    {
                                        index = dataBaseFileNameList.indexOf(dbRelease + ".tar.bz2");
                                        if(index == -1)
                                        {
                                            index = dataBaseFileNameList.indexOf(dbRelease + ".zip");
                                        }
                                    }
                                }

                                if(index == -1)
                                {
                                    returnList.add(String.valueOf(0));
                                    returnList.add("");
                                    returnList.add(dbRelease);
                                }
                                else
                                {
                                    returnList.add(String.valueOf(8));
                                    returnList.add("");
                                    returnList.add(dbRelease);
                                }
                            }
                        }
                    }
                    else
                    {
                        // The release exceeds what this software accepts.
                        returnList.add(String.valueOf(7));
                        returnList.add("");
                        returnList.add(dbRelease);
                    }
                }
                else
                {
                    // The firmware does not list the release as supported.
                    returnList.add(String.valueOf(3));
                    returnList.add("");
                    returnList.add("");
                }
            }
            else
            {
                returnList.add(String.valueOf(3));
                returnList.add("");
                returnList.add("");
            }
        }
        else
        {
            returnList.add(String.valueOf(3));
            returnList.add("");
            returnList.add("");
        }

        return returnList;
    }

    /**
     * Selects the installed default release both here and in the local scan.
     */
    public void setDefaultDataBase()
    {
        String dbRelease = computerCheck.getDefaultDataBaseRelease();
        currentDataBase = computerCheck.getDataBase(dbRelease);
        computerCheck.setCurrentDataBaseName(dbRelease);
    }

    /**
     * Stores the time as milliseconds and saves at once; a null date is ignored and a save error
     * is only logged.
     */
    public void setDataRefreshDate(Date refreshDate){

        if(refreshDate != null){
            try{
                Long dateMilsec = refreshDate.getTime();
                userPreferencesMgr.setDataRefreshLastCheckDate(dateMilsec);
                userPreferencesMgr.save();
                log.debug("Last datarefresh date set to : " + refreshDate);
            }
            catch(Exception ex){
                log.error(ex.getMessage());
            }
        }
    }

    /**
     * True when the time since the last data refresh is strictly longer than the configured number
     * of days. Example: 7 days is 604800000 ms; a stored last refresh of 0 makes the elapsed time
     * decades, so a refresh is due. Any exception, such as a missing interval, leaves the result
     * false.
     */
    public boolean isDataRefreshRequired(){
        boolean retStatus = false;
        Date userInterval = new Date(0);
        Date computedInterval;
        Date actualDate    = new Date();
        Integer intervalDays;

        if(userPreferencesMgr != null)
        {
            intervalDays   = userPreferencesMgr.getDataRefreshInterval();
            Date lastDataRefresh = readDataLastCheckDate();
            try     // date and time are transformed into ms.
            {
                // The long factor keeps the product from overflowing an int: 30 days is 2592000000
                // ms, above the int maximum.
                userInterval.setTime(intervalDays.intValue()*(long)24*3600*1000);

                computedInterval = new Date(actualDate.getTime()- lastDataRefresh.getTime());
                if(computedInterval.after(userInterval))
                {
                    retStatus = true;
                }
            }
            catch(Exception ex)
            {
                log.error(ex.getMessage());
            }
        }
        log.debug("Data refresh required: " + retStatus);

        return retStatus;
    }

    /**
     * False when no database is selected yet.
     */
    public boolean isDefaultDataBase()
    {
        boolean retStatus = false;
        if(currentDataBase != null)
            retStatus = computerCheck.getDefaultDataBaseRelease().equals(currentDataBase.getReleaseName());

        return retStatus;
    }

    public String getSelectedDataBase()
    {
        String retValue = "";
        if(currentDataBase != null)
            retValue = currentDataBase.getReleaseName();

        return retValue;
    }

    public boolean checkProxyConnection()
    {
        return checkProxyConnection(userPreferencesMgr);
    }

    /**
     * Returns 10 when the connection is considered good, 22 when not, 2 when busy. A quick check
     * made within six hours of the last successful check only reads the stored proxy status;
     * otherwise status 11 is claimed and a server probe runs synchronously in the caller's thread.
     */
    public int performConnectionCheck(boolean quickCheck)
    {
        int retStatus = 10;
        log.debug("Active connection check in progress...");
        // isConnectionCheckTime compares against the time stored on the last successful check, so
        // after a failure the next quick check probes again.
        if(quickCheck && !isConnectionCheckTime())
        {
            // Minimize check when not necessary
            log.debug("Last quickCheck was done too recently..");
            if(!checkProxyConnection(userPreferencesMgr))
                retStatus = 22;
        }
        else
        {
            if(checkAndSetMainStatus(11))
            {
               try
               {
                   // The thread object is only used for its synchronous probe; start() is never
                   // called on it.
                   LoadServerUpdatesThread checkProxyConnection = new LoadServerUpdatesThread(this, userPreferencesMgr, computerCheck, 2,
                                                                                                null, isDebugMode, null);
                   if(checkProxyConnection.performConnectionCheckNoThread(quickCheck) == false)
                      retStatus = 22;
                }
                finally
                {
                     resetMainStatus();
                }
            }
            else
            {
               log.warn("Active connection check updater busy");
               retStatus = 2;
            }
        }
        log.info("connection check result : " + retStatus);

        return retStatus;
    }

    // static-method to deal with no updater context.
    public static boolean checkProxyConnection(UserPreferencesManager userPrefs)
    {
        // Valid only when the stored connection status is 2, which is written after a successful
        // load or connection check; 1 is written after a failure and 0 at ini creation.
        boolean retStatus = false;

        log.debug("Check proxy in progress...");
        if(userPrefs != null)
        {
            int proxyValid = userPrefs.getProxyConnectionStatus();
            if(proxyValid == 2) // valid
                retStatus = true;
        }
        else
        {
            log.debug("Parameter file is null");
        }

        log.debug("Check proxy is " + retStatus);
        return retStatus;
    }

    // Main Updater : Handle Internal event listener
    @SuppressWarnings(value={"unchecked"})
    public void propertyChange(PropertyChangeEvent event)
    {
        // Dispatches on the event name; each branch matches one distinct name, so one event runs
        // at most one branch. PropertyChangeSupport delivers events synchronously, so every branch
        // runs on the thread that fired the event, often a worker thread.
        String propertyName = event.getPropertyName();

        // The old value carries the names of the third-party packs that were removed.
        if(propertyName.equals("DeleteFilesState")&& (event.getNewValue() instanceof Boolean))
        {
            List<String> tpList = (List<String>)event.getOldValue();
            eventDeleteFilesResult((Boolean)event.getNewValue(), tpList);
        }
        // The old value is the licence type number and the new value the licence name.
        if(propertyName.equals("LicenseAccepted")&& (event.getNewValue() instanceof String) && (event.getOldValue() instanceof Integer))
        {
            eventLicenseAcceptedNotification((Integer)event.getOldValue(), (String)event.getNewValue());
        }
        // A failed load here counts as a failed server access, so the stored connection status
        // becomes 1.
        if(propertyName.equals("LoadResutState") && (event.getNewValue() instanceof Boolean))
        {
            eventLoadUpdateResult(event, true);
        }
        if(propertyName.equals("ConnectionCheckResult")  && (event.getNewValue() instanceof Boolean))
        {
            eventConnectionCkeckResult((Boolean)event.getNewValue());
        }
        // The reset events release both the status and any download lock, but only when something
        // is busy.
        if(propertyName.equals("LoadUpdateResetState") && (event.getNewValue() instanceof Boolean) && (getMainStatus() != 0))
        {
            log.debug("LoadServerUpdate Reset status after error ");
            resetStatusAndLock();
        }
        // After a manual local file load, a refresh of type 4 re-reads the catalogue with the new
        // pack file names.
        if(propertyName.equals("ManualLoadFilesState")&& (event.getNewValue() instanceof Boolean))
        {
            List<String> tpPdscFileNameList = (List<String>)event.getOldValue();
            eventLocalLoadFilesResult(tpPdscFileNameList);
        }
        if(propertyName.equals("CheckIntegrityUnknownTP") && (event.getNewValue() instanceof Boolean))
        {
            List<String> tpPdscFileNameList = (List<String>)event.getOldValue();
            eventCheckIntegrityResult(tpPdscFileNameList);
        }
        // The old value must be a two-element list [Integer file-info type, PacksFileManager] and
        // the new value the listener to answer; if either is missing the request is only logged.
        if(propertyName.equals("PdscSchemaCheckRequest"))
        {
            PropertyChangeListener pcl = null;
            PacksFileManager pfm = null;
            int fileInfoType = 0;

            if((event.getOldValue() != null) && (event.getOldValue() instanceof List))
            {
                List<Object> objList = (List<Object>)event.getOldValue();
                if((objList.size() == 2) && (objList.get(0) instanceof Integer) && (objList.get(1) instanceof PacksFileManager))
                {
                    pfm = (PacksFileManager)objList.get(1);
                    fileInfoType = (Integer)objList.get(0);
                }
            }
            else
            {
                log.debug("PDSC Schema check Invalid parameter for oldvalue");
            }
            if((event.getNewValue() != null) && (event.getNewValue() instanceof PropertyChangeListener))
            {
                pcl = (PropertyChangeListener)event.getNewValue();
            }
            else
            {
                log.debug("PDSC Schema check Invalid parameter for newvalue");
            }

            if((pcl != null) && (pfm != null))
            {
                // The dialog's parent is the progress dialog when visible, so it stacks above it.
                PdscErrorDialog pdscErrorDialog = getPdscErrorDialog();
                pdscErrorDialogSignal.addPropertyChangeListener(pdscErrorDialog);

                PdscErrorManager pem = new PdscErrorManager(this, pdscErrorDialog);
                pem.pdscErrorCheck(fileInfoType, pfm, pcl);

                // Removing the listener afterwards keeps later focus events from reaching a dialog
                // that is no longer in use.
                pdscErrorDialogSignal.removePropertyChangeListener(pdscErrorDialog);
            }
        }
        // Same request layout and listener lifetime as the PDSC check, with a licence dialog and
        // manager instead.
        if(propertyName.equals("LicenseAgreementRequest"))
        {
            PropertyChangeListener pcl = null;
            PacksFileManager pfm = null;
            int fileInfoType = 0;

            if((event.getOldValue() != null) && (event.getOldValue() instanceof List))
            {
                List<Object> objList = (List<Object>)event.getOldValue();
                if((objList.size() == 2) && (objList.get(0) instanceof Integer) && (objList.get(1) instanceof PacksFileManager))
                {
                    pfm = (PacksFileManager)objList.get(1);
                    fileInfoType = (Integer)objList.get(0);
                }
            }
            else
            {
                log.debug("LicenseAgreementRequest Invalid parameter for oldvalue");
            }
            if((event.getNewValue() != null) && (event.getNewValue() instanceof PropertyChangeListener))
            {
                pcl = (PropertyChangeListener)event.getNewValue();
            }
            else
            {
                log.debug("LicenseAgreementRequest Invalid parameter for newvalue");
            }

            if((pcl != null) && (pfm != null))
            {
                LicenseAgreementDialog licenseDialog = getLicenseAgreementDialog();
                licenseDialogSignal.addPropertyChangeListener(licenseDialog);

                LicenseAgreementManager lam = new LicenseAgreementManager(this, licenseDialog);
                lam.licenceAcceptanceCheck(fileInfoType, pfm, pcl);

                licenseDialogSignal.removePropertyChangeListener(licenseDialog);
            }
        }
        // The first element of the old value is the overall result as the text "true" or "false"
        // and is removed before the rest is treated as pack file names: ["true", "a.pdsc"] gives
        // result true and list ["a.pdsc"]. The Boolean new value reports whether software was
        // downloaded.
        if(propertyName.equals("LoadFilesState")&& (event.getNewValue() instanceof Boolean))
        {
            List<String> tpPdscFileNameList = (List<String>)event.getOldValue();
            boolean resStatus = Boolean.parseBoolean(tpPdscFileNameList.get(0));
            tpPdscFileNameList.remove(0);
            eventLoadFilesResult(resStatus,(Boolean)event.getNewValue(), tpPdscFileNameList, true);
        }
        // The old value is the result code and the new value the per-file result list.
        if(propertyName.equals("LoadUrlFilesState") && (event.getOldValue() instanceof Integer))
        {
            eventLoadUrlFilesResult((Integer)event.getOldValue(), (List<Integer>)event.getNewValue());
        }
        // The integer is the check result bit field, or -1 on error.
        if(propertyName.equals("CheckResutState") && (event.getNewValue() instanceof Integer))
        {
            eventCheckserverUpdateResult((Integer)event.getNewValue());
        }
        if(propertyName.equals("CheckServerResetState") && (event.getNewValue() instanceof Boolean) && (getMainStatus() != 0))
        {
            log.debug("CheckServerUpdate Reset status after error ");
            resetStatusAndLock();
        }
        if(propertyName.equals("LoadUrlFilesResetState") && (event.getNewValue() instanceof Boolean) && (getMainStatus() != 0))
        {
            log.debug("LoadUrlFiles Reset status after error ");
            resetStatusAndLock();
        }
        if(propertyName.equals("LoarServerPackagesResetState") && (event.getNewValue() instanceof Boolean) && (getMainStatus() != 0))
        {
            log.debug("LoadServerPackages Reset status after error ");
            resetStatusAndLock();
        }
        // During checks, library management and downloads every known thread is asked to stop, and
        // their own reset or result events release the status; in other states the status is
        // released here.
        if(propertyName.equals("Dialog_CancelButton"))
        {
            switch (getMainStatus())
            {
                case 1: case 2:
                case 4: case 5:
                    if(loadUpdaterThread != null)
                    {
                        loadUpdaterThread.stopLoad();
                    }
                    if(loadPackagesThread != null)
                    {
                        loadPackagesThread.stopLoad();
                    }
                    if(loadLocalFileThread != null)
                    {
                        loadLocalFileThread.stopLoad();
                    }
                    if(loadUrlFilesThread != null)
                    {
                        loadUrlFilesThread.stopLoad();
                    }
                    if(deleteFilesThread != null)
                    {
                        deleteFilesThread.stopDelete();
                    }
                    // stop will be installed in each thread class and not here.
                    break;
                // A cancel while a software update is pending still shows the restart notice.
                default:
                    resetMainStatus();
                    // manage the case of soft update
                    if(softwareDownLoaded)
                    {
                        softwareRestart(false);
                    }
                    break;
            }
        }
        // Closing the progress dialog with OK releases the status and, if software was downloaded,
        // shows the restart notice.
        if(propertyName.equals("Dialog_OkButton"))
        {
            resetMainStatus();
            // manage the case of soft update
            if(softwareDownLoaded)
            {
                softwareRestart(false);
            }
        }
        // Forced refresh uses load type 5, full refresh 1, description-only 6 and connection check
        // 2; types 1 and 5 rescan the computer first.
        if(propertyName.equals("Updater_CheckUpdateForced"))
        {
            eventLoadSeverUpdateStart(5);
        }
        if(propertyName.equals("Updater_CheckUpdateFull"))
        {
            eventLoadSeverUpdateStart(1);
        }
        if(propertyName.equals("Updater_CheckUpdateDesc"))
        {
            eventLoadSeverUpdateStart(6);
        }
        // Brings whichever of the progress, licence and PDSC dialogs are listening to the front.
        if(propertyName.equals("Updater_GetFocus"))
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetFocus", true, false);
            licenseDialogSignal.firePropertyChange("Lic_Dialog_SetFocus", true, false);
            pdscErrorDialogSignal.firePropertyChange("PDSC_Dialog_SetFocus", true, false);
        }
        if(propertyName.equals("Updater_CheckConnection"))
        {
            eventLoadSeverUpdateStart(2);
        }
        if(propertyName.equals("Updater_RemoveButton"))
        {
            eventDeleteFilesStart((List<Object>)event.getNewValue());
        }
        if(propertyName.equals("Updater_InstallButton") )
        {
            eventLoadFilesStart((List<Object>)event.getNewValue());
        }
        if(propertyName.equals("Updater_LocalFileButton") )
        {
            eventLoadLocalFileStart((String)event.getNewValue());
        }
        if(propertyName.equals("NewLibManagerRefresh"))
        {
            eventRefreshNewLibManager();
        }
        if(propertyName.equals("NewLibManagerRefreshResult"))
        {
            eventRefreshNewLibManagerResult();
        }
        // A Boolean payload from the settings dialog starts a repository integrity check when
        // true; the status is released by CheckIntegrityResultReset, or immediately when false or
        // when the payload is not Boolean.
        if(propertyName.equals("Updater_OkButton") )
        {
            if(event.getNewValue() instanceof Boolean)
            {
                eventSettingsRepositoryChanged((Boolean)event.getNewValue());
            }
            else
            {
                resetMainStatus();
            }
        }
        if(propertyName.equals("CheckIntegrityResultReset"))
        {
            log.debug("End of integrity check: reset status.");
            resetMainStatus();
        }
        if(propertyName.equals("Updater_CloseButton") || propertyName.equals("Updater_CancelButton"))
        {
            resetMainStatus();
        }
        // The URL check reports through newLibManagerSignal, which exists only after the New
        // Library Manager dialog has been created by eventCheckserverUpdateResult.
        if(propertyName.equals("Updater_CheckThirdPartyUrl") && (event.getNewValue() instanceof String))
        {
            String url = (String)event.getNewValue();
            ThirdPartiesManager tpManager = new ThirdPartiesManager(this, userPreferencesMgr, progressBarDialogSignal);
            tpManager.checkUserThirdPartyUrl(url, newLibManagerSignal, true);
        }
    }

    //Main Updater Manager : return true if ini file was created
    private boolean openIniFile(IPluginUserPreferences extUserPreferences)
    {
        // Loads updater.ini and wraps it in the preferences manager. For an existing file it keeps
        // stored values, fills an empty repository path, restores the soft-copy state, start
        // result and check dates, and records the current software type, version and path; for a
        // new file it writes defaults and returns true.
        Long dateMilsec;
        boolean fileCreated = false;
        ParameterSetting iniParametersFile = new ParameterSetting();
        try
        {
            // A load failure is only logged; the file is then treated as missing and defaults are
            // written.
            iniParametersFile.load(updaterPath + "updater.ini");
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage());
        }
        // pass directly the plugins User prefs object
        userPreferencesMgr = new UserPreferencesManager(iniParametersFile, extUserPreferences);
        if(iniParametersFile != null)
        {
            if(iniParametersFile.isFileExist())
            {
                // avoid overwrite values in all case
                userPreferencesMgr.setUpdaterPath(updaterPath);
                // Only an empty repository path is replaced; a user-chosen path is kept.
                if(userPreferencesMgr.getRepositoryPath("").isEmpty())
                    userPreferencesMgr.setRepositoryPath (userHomePath + "/STM32Cube/Repository/");

                // Check for ongoing software copy update
                int softStatus = userPreferencesMgr.getSoftCopyState();
                // Soft-copy state 1 means new software was downloaded and the updater must be
                // relaunched; 2 means that relaunch installed it and post-install steps remain.
                switch(softStatus)
                {
                    case 1:
                        softwareDownLoaded = true;
                        break;
                    case 2:
                        softwarePostInstall = true;
                        break;
                    default:
                        break;
                }
                // The stored start result lets setUpdaterIcon show the icon before any check of
                // this session finishes.
                startResult = userPreferencesMgr.getStartResultStatus();

                readCheckDate();

                // These three values are rewritten on every start so preferences always describe
                // the running software.
                userPreferencesMgr.setSoftwareType(updaterType);
                userPreferencesMgr.setSoftwareVersion(softVersion);
                userPreferencesMgr.setSoftwarePath(softwarePath);
                userPreferencesMgr.save();
            }
            else
            {
                // set default values into the user preferences manager
                userPreferencesMgr.setUpdaterPath(updaterPath);
                // Defaults: repository under the user home, automatic checks (type 1) every 5
                // days, last check at the epoch so the first check is due at once, proxy settings
                // and connection status 0, no pending soft copy.
                userPreferencesMgr.setRepositoryPath(userHomePath + "/STM32Cube/Repository/");
                // Type 1 does not record a software path when the file is first created.
                if(updaterType != 1)
                    userPreferencesMgr.setSoftwarePath(softwarePath);
                // 5 days is 432000000 ms.
                Long defaultInterval = (long)5*24*3600*1000;
                intervalCheckDate.setTime(defaultInterval);

                dateMilsec = lastCheckDate.getTime();
                dateMilsec.toString();

                userPreferencesMgr.setCheckUpdateType(1);
                userPreferencesMgr.setLastCheckDate(dateMilsec);
                userPreferencesMgr.setIntervalDayCheck(5);
                userPreferencesMgr.setDataRefreshLastCheckDate(0L);   //Reset at init, considered as the LastDRdate = 1970 ~> always do data refresh.
                userPreferencesMgr.setProxyType(0);
                userPreferencesMgr.setProxyAuthentication(0);
                userPreferencesMgr.setProxyConnectionStatus(0);
                userPreferencesMgr.setSoftCopyState(0);
                userPreferencesMgr.setSoftwareType(updaterType);
                userPreferencesMgr.setSoftwareVersion(softVersion);
                fileCreated = true;
                userPreferencesMgr.save();
            }
        }

        return fileCreated;
    }


    //Main Updater Manager : read all parameters internally stored
    private void readCheckDate()
    {
        // Refreshes lastCheckDate and intervalCheckDate from preferences; a read failure falls
        // back to a 5-day interval and an epoch check date, which makes a check due.
        Long checkDate;
        Integer intervalCheck;

        try
        {
            intervalCheck = userPreferencesMgr.getIntervalDayCheck();
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage());
            intervalCheck = 5;
        }
        try
        {
            // The long factor avoids int overflow for long intervals: 30 days gives 2592000000 ms.
            intervalCheckDate.setTime((intervalCheck.intValue())*(long)24*3600*1000);
        }
        catch(Exception ex)
        {
            Long defaultInterval = (long)5*24*3600*1000;
            intervalCheckDate.setTime(defaultInterval);
        }

        try
        {
            checkDate = userPreferencesMgr.getLastCheckDate();
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage());
            checkDate = (long)0;
        }
        try
        {
            lastCheckDate.setTime(checkDate);
        }
        catch(Exception ex)
        {
            lastCheckDate.setTime(0);
        }
    }

    //Main Updater Manager : read parameter file last check data value
    private Date readDataLastCheckDate(){
        // Returns a new Date each call; a read failure gives the epoch, so isDataRefreshRequired
        // reports a refresh as due.
        Long checkDate;
        Date dataLastCheckDate = new Date(0);

        try
        {
            checkDate = userPreferencesMgr.getDataRefreshLastCheckDate();
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage());
            checkDate = (long)0;
        }
        try
        {
            dataLastCheckDate.setTime(checkDate);
        }
        catch(Exception ex)
        {
            dataLastCheckDate.setTime(0);
        }
        return dataLastCheckDate;
    }

    //Main Updater Manager : checkProxy is proposed function if time is not elapsed for checking
    private boolean isConnectionCheckTime()
    {
        boolean retStatus = false;
        // time to recheck connection status
        Date intervalBetweenCheckConnectionDate = new Date(6*60*60*1000);
        // The fixed gap is six hours, 21600000 ms; a last successful check seven hours ago makes
        // the elapsed time larger and returns true, one five hours ago returns false.
        Date intervalDate;
        Date actualDate = new Date();
        Long lastConnectionCheck;

        try
        {
            lastConnectionCheck = userPreferencesMgr.getLastCheckConnectionDate();
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage());
            lastConnectionCheck = (long)0;
        }

        // Compute interval between last check date and actual date
        intervalDate = new Date(actualDate.getTime()- lastConnectionCheck);
        // Compare the interval between last check and interval between check connection
        if(intervalDate.after(intervalBetweenCheckConnectionDate))
        {
            retStatus = true;
        }

        return retStatus;
    }

    //private searchUpdaterFile : function to detect if a Server check is necessary
    private boolean searchUpdaterFile()
    {
        // Returns true when no catalogue reload is needed: the file exists and automatic checking
        // is off, the last connection failed (stored status 1), or the interval has not elapsed.
        // Example: 5-day interval and last check 3 days ago stays up to date, 6 days ago reloads.
        // When a reload is due it starts the load thread and returns false.
        boolean isUpToDate = false;
        Date intervalDate;
        Date actualDate;
        boolean intervalCheckNow;
        boolean errStatus;
        PropertyChangeSupport pcs;
        int typeOfUpdate;

        File file = new File(updaterPath + "STMupdaters.xml");
        if(file.exists())
        {
            // Only automatic-check type 1 with a non-failed connection compares dates; any other
            // combination keeps the local file.
            if((userPreferencesMgr.getCheckUpdateType() == 1) &&
               (userPreferencesMgr.getProxyConnectionStatus() != 1))
            {
                // test if Check request is regular
                readCheckDate();
                actualDate = new Date();

                // Compute interval between last check date and actual date
                intervalDate = new Date(actualDate.getTime()- lastCheckDate.getTime());
                // Compare the interval between last check and interval between check
                intervalCheckNow = intervalDate.after(intervalCheckDate);
                if(!intervalCheckNow)
                {
                    isUpToDate = true;
                }
            }
            else
            {
                isUpToDate = true;
            }
        }

        // A missing STMupdaters.xml always leads here, whatever the preferences say.
        if(isUpToDate == false)
        {
           log.info("Updater definition file requires update");
            // check External lock before starting a new Update
            errStatus = isDownloadLockDone(true);
            // The lock taken here stays held by this instance until the load result or a reset
            // event releases it; the error dialog is shown when another process holds it.
            if(errStatus)
            {
                // At startup progress goes to the embedded panel so no popup appears.
                if(firstStart) // no popup window in case of check in progress at Updater launching
                {
                    log.debug("Using progressbar in Panel");
                    pcs = progressBarPanelSignal;
                }
                else
                {
                    log.debug("Using progressbar in Popup dialog");
                    pcs = progressBarDialogSignal;
                }

                // Types 3 and 4 load only the updater description (load type 6); all others do a
                // full load (type 1).
                switch(updaterType)
                {
                    // Updater group
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        log.debug("Update type : full_update");
                        typeOfUpdate = 1;
                    break;
                    case 3:
                    case 4:
                        log.debug("Update type : updater_descritption");
                        typeOfUpdate = 6;
                        break;
                    default:
                        typeOfUpdate = 1;
                        log.debug("Default Update type : full_update");
                        break;
                }
                loadUpdaterThread = new LoadServerUpdatesThread(this, userPreferencesMgr, computerCheck, typeOfUpdate, null, isDebugMode, pcs);
                loadUpdaterThread.start();
            }
            else
            {
               log.debug("update not allowed (already locked)");
                // Without the lock a failed result is fed straight to eventLoadUpdateResult;
                // afterServerAccess is false so the stored connection status is left unchanged.
                PropertyChangeEvent event = new PropertyChangeEvent(this, "", null, false);
                eventLoadUpdateResult(event, false);
            }
        }
        return isUpToDate;
    }

    /**
     * Used by the reset events; the lock is released only if this instance holds it.
     */
    private void resetStatusAndLock()
    {
        resetMainStatus();
        if(downLoadLockFileLock != null)
            removeDownloadLock();
    }

    /**
     * Creates the local scan on first use and registers the running software, except for type 2;
     * then rescans firmware and packs under the repository and, for every type but 1, the
     * databases, selecting the default release if none is selected yet. Writes the result to
     * STMcheckcomputer.xml and returns true.
     */
    private boolean checkComputerVersions()
    {
        boolean retStatus = true;
        if(computerCheck == null)
        {
            // 1- create the XML File Manager and fill it out for computer Check
            computerCheck = new ComputerFile();
            if(updaterType != 2)
            {
                computerCheck.setSoftware(new Software(softVersion, ""));
            }
        }

        // 2- check installation of the computer
        // check firmwares & data base versions
        String repositoryPath = userPreferencesMgr.getRepositoryPath("");
        computerCheck.checkFirmwareVersions(repositoryPath);
        computerCheck.checkThirdPartyVersions(repositoryPath + "/" +  "Packs/");

        if(updaterType != 1)
        {
            computerCheck.checkDataBaseVersions(dataBasePath, getUserDbPath(updaterType));
            // retrieve the New MapDataBaseVersion value
            if(currentDataBase == null)
            {
                String dbRelease = computerCheck.getDefaultDataBaseRelease();
                currentDataBase = computerCheck.getDataBase(dbRelease);
            }
        }
        //3- create the XML File Manager local copy (debug only)
        computerCheck.createFile(updaterPath + "STMcheckcomputer.xml");

        return retStatus;
    }

    //--------------------------------------------------------------------------------------------
    // Main Updater event listener
    // properties handling External events
    //--------------------------------------------------------------------------------------------
    // Function to launch All Download (updater file + complete & XML consistency check)
    private void eventLoadSeverUpdateStart(int updateType)
    {
        // Starts a catalogue reload requested from a dialog. The lock is taken with an error
        // dialog; without it a failed result is simulated. The progress dialog is parented on the
        // update manager for status 1 or the library manager for status 2, with a shorter title
        // for types 3 and 4.
        boolean errstatus = false;

        errstatus = isDownloadLockDone(true);
        if(errstatus)
        {
            if(getMainStatus()== 1)
            {
                switch (updaterType)
                {
                    case 4:
                    case 3:
                        progressBarDialog.startProgressBar(updateManagerDialog, "Check Software", "Checking for Updated Files ...");
                        break;
                    default:
                        progressBarDialog.startProgressBar(updateManagerDialog, "Check Firmware & Software", "Checking for Updated Files ...");
                        break;
                }
            }

            if(getMainStatus()== 2)
            {
                progressBarDialog.startProgressBar(newLibManagerDialog, "Check Firmware & Software", "Checking for Updated Files ...");
            }
            // Full (1) and forced (5) reloads rescan the computer first so the later comparison
            // uses current local state.
            switch(updateType)
            {
                case 1:
                case 5:
                    //3- Synchronize update of ComputerCheckFile
                    checkComputerVersions();
                    break;
                default:
                    break;
            }
            // The thread's LoadResutState event continues in eventLoadUpdateResult.
            loadUpdaterThread = new LoadServerUpdatesThread(this, userPreferencesMgr, computerCheck, updateType, null, isDebugMode, progressBarDialogSignal);
            loadUpdaterThread.start();
        }
        else
        {
            // merge a return
            PropertyChangeEvent event = new PropertyChangeEvent(this, "", null, false);
            eventLoadUpdateResult(event, false);
        }
    }


    /**
     * Maps the licence type to an analytics task number, 1 to 5, 2 to 7 and 4 to 6 (any other type
     * gives -1), and passes it with the licence name to the plugin registered as
     * "AnalyticsPlugin", only for updater types 0 and 2.
     */
    private void eventLicenseAcceptedNotification(int licenseType, String licenseName)
    {
        PluginView analyticsPlugin = null;
        int taskId;

        switch(licenseType)
        {
            case 1:
                taskId = 5;
                break;
            case 2:
                taskId = 7;
                break;
            case 4:
                taskId = 6;
                break;
            default:
                log.debug("Unsupported license notification type");
                taskId = -1;
                break;
        }

        try
        {
            // Notify analytics plugin for license acceptance
            if((updaterType == 0) || (updaterType == 2))
            {
                // Any exception from the plugin lookup or call is caught below and only logged.
                analyticsPlugin = PluginManage.getPlugin("AnalyticsPlugin");
                if(analyticsPlugin != null)
                {
                    log.debug("Notifying Analytics plugin for License Acceptance");
                    analyticsPlugin.getSpecificTask(taskId, licenseName);
                }
                else
                {
                    log.error("Analytics plugin not available");
                }
            }
            else
            {
                log.debug("Analytics not called when not in mx mode");
            }
        }
        catch(Exception ex)
        {
            log.error("Unexpected exception during License acceptance notification : " + ex.getMessage());
            if(log.isDebugEnabled() == true)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * On success stores the check time and status 2, on failure status 1; the time is stored only
     * on success, so a failure lets the next quick check probe again. Releases the download lock
     * if held.
     */
    private void eventConnectionCkeckResult(boolean connectionStatus)
    {
        if(connectionStatus == true)
        {
            Date    connectionlastCheckDate = new Date();
            Long    dateMilsec;

            dateMilsec = connectionlastCheckDate.getTime();
            dateMilsec.toString();

            userPreferencesMgr.setLastCheckConnectionDate(dateMilsec);
            userPreferencesMgr.setProxyConnectionStatus(2);
        }
        else
        {
            userPreferencesMgr.setProxyConnectionStatus(1);
        }

        userPreferencesMgr.save();
        if(downLoadLockFileLock != null)
            removeDownloadLock();
    }

    /**
     * Handles the end of a catalogue load. Success stores the time and a valid connection; failure
     * may restore the shipped catalogue. With a usable catalogue a server check starts; otherwise
     * the progress display is hidden and the status released, or the settings dialog refreshed for
     * status 3. Pack file names in the old value go to the ThirdParty plugin on success.
     */
    @SuppressWarnings(value={"unchecked"})
    private void eventLoadUpdateResult(PropertyChangeEvent event, boolean afterServerAccess)
    {
        Object obj;
        List<String> tpPdscFileNameList;
        PluginView thirdPartyPlugin = null;
        boolean retStatus = (Boolean)event.getNewValue();

        if(retStatus)
        {
            lastCheckDate = new Date();
            Long dateMilsec = lastCheckDate.getTime();
            dateMilsec.toString();
            // store the lastcheck date immediately in case of software restart

            userPreferencesMgr.setLastCheckDate(dateMilsec);
            userPreferencesMgr.setLastCheckConnectionDate(dateMilsec);
            userPreferencesMgr.setProxyConnectionStatus(2);
            userPreferencesMgr.save();       //Shall be persisted.
        }
        else
        {
            if(afterServerAccess)
            {
                userPreferencesMgr.setProxyConnectionStatus(1);
                userPreferencesMgr.save();
            }
            // copy MX database file if it's not existing
            File file = new File(updaterPath + "STMupdaters.xml");
            retStatus = file.exists();
            // The shipped catalogue is copied only when no file exists and this instance holds no
            // lock; retStatus then becomes whether the copy worked.
            if((retStatus == false) && (downLoadLockFileLock == null))
            {
                File sourceFile = new File(dataBasePath + "/plugins/updater/" + "STMupdaters.xml");
                if(sourceFile.exists() == true)
                {
                    retStatus = copyFile(sourceFile, file);
                }
                else
                {
                    log.error("Missing file db: updaters.xml file.");
                }
            }
        }

        // upload of updaters is complete, move to check server updates
        if(downLoadLockFileLock != null)
            removeDownloadLock();

        // The check thread always reports through the popup progress signal here, and its
        // CheckResutState event continues in eventCheckserverUpdateResult.
        if(retStatus)
        {
            // updater definitions available: check server updates
            checkUpdateThread = new CheckServerUpdateThread(this, serverPackages, computerCheck, packControlFlags, updaterPath, 2,  progressBarDialogSignal);
            checkUpdateThread.start();
        }
        else
        {
            // set on top of the other windows the ProgBar.
            progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
            // Hiding both progress displays lets the next window come to the front.
            progressBarPanelSignal.firePropertyChange("Dialog_SetVisible", true, false);
            if(getMainStatus() == 3)
            {
                settingDisplay.setMcuLoadedState(mcuIsLoaded);
                settingDisplay.newSettings(userPreferencesMgr, -1);
            }
            else // if error reset mainstatus
            {
                resetMainStatus();
            }
        }

        // Only the successful path with a pack list notifies the ThirdParty plugin (task 3), and
        // only for types 0, 2 and 5 with a non-empty list.
        if((retStatus == true) && (event.getOldValue() != null))
        {
            obj = event.getOldValue();
            tpPdscFileNameList = (List<String>)obj;
            try
            {
                // Notify thirdparty plugin for new installed packs
                if((updaterType == 0) || (updaterType == 2) || (updaterType == 5))
                {
                    if(!tpPdscFileNameList.isEmpty())
                    {
                        thirdPartyPlugin = PluginManage.getPlugin("ThirdParty");
                        if(thirdPartyPlugin != null)
                        {
                            thirdPartyPlugin.getSpecificTask(3, tpPdscFileNameList);
                        }
                        else
                        {
                            log.error("ThirdParty plugin not available");
                        }
                    }
                }
                else
                {
                    log.debug("ThirdParty not called when not in mx mode");
                }
            }
            catch(Exception ex)
            {
                log.error("Unexpected exception : " + ex.getMessage());
            }
        }
    }

    /**
     * Starts removal of the selected items after taking the lock (with an error dialog); the
     * progress dialog is parented on the window matching the status, and the thread reports
     * through DeleteFilesState.
     */
    private void  eventDeleteFilesStart(List<Object> selectedObjectList)
    {
        boolean retStatus = false;
        log.debug("Objects to be deleted :  " + selectedObjectList);

        retStatus = isDownloadLockDone(true);
        if(retStatus)
        {
            switch(getMainStatus())
            {
                case 1:
                    progressBarDialog.startProgressBar(updateManagerDialog, "Remove selected Firmware", "Removing Files ...");
                    break;
                case 2:
                    progressBarDialog.startProgressBar(newLibManagerDialog, "Remove selected Firmware", "Removing Files ...");
                    break;
                default:
                    break;
            }
            deleteFilesThread = new DeleteFilesThread(this, userPreferencesMgr, selectedObjectList, progressBarDialogSignal);
            deleteFilesThread.start();
        }
        retStatus = true;
    }

    /**
     * Shows OK after a successful removal or hides the progress dialog on failure, releases the
     * lock, tells the ThirdParty plugin about each removed pack for types 0, 2 and 5, and reopens
     * the library manager when status is 2.
     */
    private void eventDeleteFilesResult(boolean result, List<String> tpNameList)
    {
        PluginView thirdPartyPlugin = null;
        PackComponent serverPackComp;
        boolean manualPack = false;
        log.debug("DeleteFilesResult");
        if(result)
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", false, true);
            progressBarDialogSignal.firePropertyChange("Dialog_SetOkButton", false, true);
        }
        else
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
        }

        // removal is complete, release the download lock
        removeDownloadLock();

        try
        {
             if((updaterType == 0) || (updaterType == 2) || (updaterType == 5))
             {
                 if((tpNameList != null) && (!tpNameList.isEmpty()))
                 {
                   thirdPartyPlugin = PluginManage.getPlugin("ThirdParty");
                         if(thirdPartyPlugin != null)
                         {
                             log.debug("Inform ThirdPartyPlugin");
                             for(String tpName : tpNameList)
                             {
                                   log.debug("Request thirdparty remove : " + tpName);
                                  String[] packName = decodeThirdPartyName(tpName);
                                   if((serverPackages != null) && (packName != null) && (packName.length == 3) )
                                   {
                                       serverPackComp = serverPackages.getThirdParty(packName[0], packName[1], packName[2]);
                                       if(serverPackComp != null)
                                       {
                                           // The server entry's status text "Manual" decides the
                                           // plugin task; a pack unknown to the server leaves the
                                           // flag as set by the previous name in the list.
                                           manualPack = serverPackComp.getStatus().equals("Manual");
                                       }
                                   }
                                   log.debug("Pack is Manual : " + manualPack);
                                   // The task number is 7 while manualPack is true and 1
                                   // otherwise.
                                   if(manualPack)
                                   {
                                        thirdPartyPlugin.getSpecificTask(7, tpName);
                                   }
                                   else
                                    {
                                        thirdPartyPlugin.getSpecificTask(1, tpName);
                                    }

                             }
                         }
                         else
                         {
                             log.error("ThirdParty plugin not available");
                         }
                 }
             }
             else
             {
                 log.debug("ThirdParty not called when not in mx mode");
             }
        }
        catch(Exception ex)
        {
              log.error("Unexpected exception : " + ex.getMessage());
        }

        // Status 2 is released and immediately reclaimed by installNewLibraries, which rescans and
        // reopens the library manager; other states keep their status.
        switch(getMainStatus())
        {
            case 2:
                resetMainStatus();
                installNewLibraries(null);
                break;
            default:
                log.info("Unexpected mainStatus expecting MainStatus_NewLibraryCte");
                break;
        }
    }


    /**
     * Starts the download of the selected items after taking the lock (with an error dialog);
     * without the lock the failure path of eventLoadFilesResult runs immediately so the status is
     * still routed.
     */
    private void  eventLoadFilesStart(List<Object> selectedObjectList)
    {
        boolean retstatus = isDownloadLockDone(true);
        if(retstatus)
        {
            switch(getMainStatus())
            {
                case 1:
                    progressBarDialog.startProgressBar(updateManagerDialog, "Downloading selected software packages", "Checking for Updated Files ...");
                    break;
                case 2:
                    progressBarDialog.startProgressBar(newLibManagerDialog, "Downloading selected software packages", "Checking for Updated Files ...");
                    break;
                default:
                    break;
            }
            loadPackagesThread  = new LoadServerPackagesThread(this, userPreferencesMgr, computerCheck, serverPackages, getUserDbPath(updaterType), selectedObjectList, progressBarDialogSignal, oldDatabasePath);
            loadPackagesThread.start();
       }
        else
        {
            eventLoadFilesResult(false, softwareDownLoaded,  null, false);
        }
    }

    // External function could be used to modify the repository path
    public int updateRepositoryPath()
    {
        // Reloads preferences and starts a repository integrity check under status 3, returning
        // 10; if the reload throws the status is released and 9 returned. If the status cannot be
        // claimed, 10 is returned and nothing runs.
        int retStatus = 10;
        if(checkAndSetMainStatus(3))
        {
            try
            {
                userPreferencesMgr.reload();
                eventSettingsRepositoryChanged(true);
            }
            catch(Exception exception)
            {
                log.error(exception.getMessage());
                resetMainStatus();
                retStatus = 9;
            }
        }
        return retStatus;
    }

    /**
     * true starts an integrity check whose CheckIntegrityUnknownTP and CheckIntegrityResultReset
     * events follow; false only releases the status.
     */
    private void eventSettingsRepositoryChanged(boolean checkRepository)
    {
        if(checkRepository)
        {
            // force update the Repository information
            CheckIntegrityThread checkIntegrity = new CheckIntegrityThread(this, userPreferencesMgr, computerCheck, serverPackages, updaterType);
            checkIntegrity.start();
        }
        else
        {
            resetMainStatus();
        }
    }

    /**
     * Loads a pack from a local file after taking the lock; only status 2 shows a progress dialog,
     * and a missing lock goes through the failure path of eventLoadFilesResult.
     */
    private void  eventLoadLocalFileStart(String selectedPathFileName)
    {
        boolean retStatus = isDownloadLockDone(true);
        if(retStatus)
        {
            switch(getMainStatus())
            {
                case 2:
                    progressBarDialog.startProgressBar(newLibManagerDialog, "Load selected File", "Load selected File ...");
                    break;
                default:
                    break;
            }
            loadLocalFileThread  = new LoadLocalFilesThread(this, userPreferencesMgr, computerCheck, serverPackages, packControlFlags, selectedPathFileName, progressBarDialogSignal);
            loadLocalFileThread.start();
       }
        else
        {
            eventLoadFilesResult(false, softwareDownLoaded,  null, false);
        }
    }

    /**
     * Refresh type 4 with the new pack file names; its load result is handled by
     * eventLoadUpdateResult like any other.
     */
    private void eventLocalLoadFilesResult(List<String> tpPdscFileNameList)
    {
        // update done start checkUpdate with a simple 'refresh'
        loadUpdaterThread = new LoadServerUpdatesThread(this, userPreferencesMgr, computerCheck, 4, tpPdscFileNameList, isDebugMode, progressBarDialogSignal);
        loadUpdaterThread.start();
    }


    /**
     * Refresh type 3 with the pack file names the integrity check did not recognise.
     */
    private void eventCheckIntegrityResult(List<String> unknownPdscFileNameList)
    {
        // integrity check done: refresh with the unknown packs list
        loadUpdaterThread = new LoadServerUpdatesThread(this, userPreferencesMgr, computerCheck, 3, unknownPdscFileNameList, isDebugMode, progressBarDialogSignal);
        loadUpdaterThread.start();
    }

    /**
     * Closes out a download or local load: shows OK or hides the progress dialog, records whether
     * software was downloaded, releases the lock, notifies the ThirdParty plugin (task 0) for
     * types 0, 2 and 5, then continues according to the status that started the work.
     */
    private void eventLoadFilesResult(boolean result, boolean softwareResult, List<String> tpPdscFileNameList, boolean afterAccess)
    {
        PluginView thirdPartyPlugin = null;
        if(result)
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", false, true);
            progressBarDialogSignal.firePropertyChange("Dialog_SetOkButton", false, true);
        }
        else
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
        }
        softwareDownLoaded = softwareResult;
        // The restart notice is shown only for results that came from an actual access; lock
        // failures pass false and keep it silent.
        if((afterAccess) && softwareDownLoaded)
        {
            softwareRestart(false);
        }
        // upload of updaters is complete, move to next step
        removeDownloadLock();

        if((updaterType == 0) || (updaterType == 2) || (updaterType == 5))
        {
                // Notify thirdparty plugin for new installed packs
                if((tpPdscFileNameList != null) && (!tpPdscFileNameList.isEmpty()))
                {
                    try
                    {
                        thirdPartyPlugin = PluginManage.getPlugin("ThirdParty");
                        if(thirdPartyPlugin != null)
                        {
                            log.debug("Notify thirdParty pluggin with newly added packs");
                            thirdPartyPlugin.getSpecificTask(0, tpPdscFileNameList);
                        }
                        else
                        {
                            log.error("ThirdParty plugin not available");
                        }
                    }
                    catch(Exception ex)
                    {
                        log.error("Unexpected exception : " + ex.getMessage());
                    }
                }
        }
        else
        {
            log.debug("ThirdParty not called when not in mx mode");
        }

        // Status 1 and 2 are released and the matching window reopened with a fresh check; status
        // 3 keeps the settings dialog open; status 4, from the direct download methods, is
        // released and followed by a silent startup-style check.
        switch(getMainStatus())
        {
            case 1:
                resetMainStatus();
                checkForUpdate(null,false);
                break;
            case 2:
                resetMainStatus();
                installNewLibraries(null);
                break;
            case 3:
                settingDisplay.setMcuLoadedState(mcuIsLoaded);
                settingDisplay.newSettings(userPreferencesMgr, -1);
                break;
            case 4:
                resetMainStatus();
                checkForUpdate(null, true);
                break;
            default:
                log.debug("unexpected mainStatus " + getMainStatus());
                break;
        }
    }

    /**
     * Fills the shared result list only if loadUrlFiles left it empty, so a synchronous result is
     * never overwritten; the layout matches the synchronous path (code, then the result list
     * unless the code is 1). Then hides the progress dialog and releases status 5.
     */
    private void eventLoadUrlFilesResult(int result, List<Integer> resultList)
    {
        if((returnDownloadUrlList != null) && (returnDownloadUrlList.size() == 0))
        {
            returnDownloadUrlList.add(result);
            if(result != 1)
                returnDownloadUrlList.add(resultList);
        }
        progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
        resetMainStatus();
    }

    /**
     * Only status 2 restarts the library check display; other states are logged and ignored.
     */
    private void eventRefreshNewLibManagerResult()
    {
        switch(getMainStatus())
        {
            case 2:
                if (newLibManagerDialog!=null) newLibManagerDialog.startCheckNewLibrary(userPreferencesMgr, computerCheck, serverPackages);
                break;

            default:
                log.debug("Unsupported State..");
                break;
        }
    }

    /**
     * A check of type 1 re-runs the server comparison for the library manager while status 2 is
     * held; its result arrives as CheckResutState.
     */
    private void eventRefreshNewLibManager()
    {
        CheckServerUpdateThread checkUpdate ;
        switch(getMainStatus())
        {
            case 2:
                checkUpdate = new CheckServerUpdateThread(this, serverPackages, computerCheck, packControlFlags, updaterPath, 1, progressBarDialogSignal);
                checkUpdate.start();
                break;
            default:
                log.debug("Unsupported MainStatus..");
                break;
        }
    }

    /**
     * The parent is the progress dialog when visible so the new dialog stacks above it, otherwise
     * the main frame.
     */
    private synchronized LicenseAgreementDialog getLicenseAgreementDialog()
    {
        LicenseAgreementDialog licDialog;
        if(progressBarDialog != null && progressBarDialog.isVisible())
        {
            licDialog = new LicenseAgreementDialog(progressBarDialog, windowsIcon);
        }
        else
        {
            licDialog = new LicenseAgreementDialog(mainWindowFrame, windowsIcon);
        }
        return licDialog;
    }

    private synchronized PdscErrorDialog getPdscErrorDialog()
    {
        PdscErrorDialog pdscDialog;
        if(progressBarDialog != null && progressBarDialog.isVisible())
        {
            pdscDialog= new PdscErrorDialog(progressBarDialog, windowsIcon);
        }
        else
        {
            pdscDialog= new PdscErrorDialog(mainWindowFrame, windowsIcon);
        }
        return pdscDialog;
    }

    private void eventCheckserverUpdateResult(int result)
    {
        // The OK button is enabled before the result is handled, for both the error and success
        // paths.
        progressBarDialogSignal.firePropertyChange("Dialog_SetOkButton", false, true);

        // -1 reports a failed check: the settings dialog is refreshed for status 3 and the status
        // is released in every case.
        if(result == -1)
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetText", false, "Error during Check Update");
            if(getMainStatus() == 3)
            {
                log.debug("Display settings after check error");
                settingDisplay.setMcuLoadedState(mcuIsLoaded);
                settingDisplay.newSettings(userPreferencesMgr, -1);
            }
            resetMainStatus();
        }
        else
        {
            // set on top of the other windows the ProgBar.
            progressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
            progressBarPanelSignal.firePropertyChange("Dialog_SetVisible", true, false);
            // Status 1 opens or refreshes the update manager, except at startup where the status
            // is released and the start result saved; status 2 opens the library manager; status 3
            // refreshes settings. The status stays held while a manager window is open.
            switch(getMainStatus())
            {
                case 1:

                    //No pop-pup for MainPanel request
                    if (!firstStart) {
                        if(updateManagerDialog == null){
                            updateManagerDialog = new UpdateManagerDialog(this, mainWindowFrame, windowsIcon);
                            updateManagerSignal = new PropertyChangeSupport(this);
                            updateManagerSignal.addPropertyChangeListener(updateManagerDialog);
                        }
                        log.debug("Display checkUpdate after check/refresh success");
                        updateManagerDialog.startCheckUpdate(userPreferencesMgr, computerCheck, serverPackages);
                    }
                    else
                    {
                        // The startup check ends here without any window, and the panel's progress
                        // indicator is hidden.
                        resetMainStatus();
                        progressBarPanelSignal.firePropertyChange("Dialog_SetProgressVisible", 0, false);
                        userPreferencesMgr.setStartResultStatus(startResult);

                        //Force iniFile Saving.
                        userPreferencesMgr.save();
                    }
                    break;
                case 2:
                    if(newLibManagerDialog == null){
                        newLibManagerDialog = new NewLibManagerDialog(this, mainWindowFrame, windowsIcon, updaterType, serverPackages);
                        newLibManagerSignal = new PropertyChangeSupport(this);
                        newLibManagerSignal.addPropertyChangeListener(newLibManagerDialog);
                    }

                    log.debug("Display newLibMgr after check/refresh success");
                    newLibManagerDialog.startCheckNewLibrary(userPreferencesMgr, computerCheck, serverPackages);
                    break;

                case 3:
                    log.debug("Display settings after check success");
                    settingDisplay.setMcuLoadedState(mcuIsLoaded);
                    settingDisplay.newSettings(userPreferencesMgr, -1);
                    break;
                default:
                    log.debug("Unexpected MainStatus.");
                    break;
            }
        }
        // Stored after the dialogs are handled, so the icon test below and later setUpdaterIcon
        // calls use this result, including -1.
        startResult = result;
        // show the updater icon when an update is available
        if(updaterIcon != null)
            updaterIcon.setVisible((startResult & this.getCheckUpdateMask(updaterType)) != 0);
    }

    /**
     * Only names with at least two dots and a defined "Made4STM32" flag appear, mapped to the
     * flag's value; a null list or missing flag table gives an empty map.
     */
    private HashMap<String, String> buildLabelledPackMap(List<String> packNameList)
    {
        HashMap<String, String> labeledPacks = new HashMap<String, String> ();
        if((packNameList != null) && (packControlFlags != null))
        {
            for (String packName : packNameList)
            {
                String[] parsedPackName = packName.split("\\.", 3);
                if ((parsedPackName != null) && (parsedPackName.length == 3))
                {
                    if (packControlFlags.isFlagDefined(parsedPackName[0], parsedPackName[1], parsedPackName[2], "Made4STM32"))
                    {
                        String flagValue = packControlFlags.getFlagValue(parsedPackName[0], parsedPackName[1], parsedPackName[2], "Made4STM32");
                        labeledPacks.put(packName, flagValue);
                    }
                }
            }
        }
        return labeledPacks;
    }

    /**
     * Same parsing as the filtered name list; a null list or missing flag table gives an empty
     * list.
     */
    private List<String> buildDeniedPackList(List<String> packNameList)
    {
        List<String> deniedPacks = new ArrayList<String>();
        if((packNameList != null) && (packControlFlags != null))
        {
            for (String packName : packNameList)
            {
                String[] parsedPackName = packName.split("\\.", 3);
                if ((parsedPackName != null) && (parsedPackName.length == 3))
                {
                    if (packControlFlags.isFlagDefined(parsedPackName[0], parsedPackName[1], parsedPackName[2], "Denied"))
                    {
                        deniedPacks.add(packName);
                    }
                }
            }
        }
        return deniedPacks;
    }

    /**
     * Returns the bit mask ANDed with a check result to decide whether the updater icon shows:
     * 0x7D for type 0, 0x6C for types 2 and 5, and 0x11 for types 1, 3, 4 and any other.
     */
    private int getCheckUpdateMask(int updType)
    {
        int updMask = 0;
        switch(updType)
        {
            case 0:
                updMask = 0x7D; // 01111101
                break;
            case 1:
                updMask = 0x00000011;
                break;
            case 2:
            case 5:
                updMask = 0x0000006C;
                break;
            case 3:
                updMask = 0x00000011;
                break;
            case 4:
                updMask = 0x00000011;
                break;
            default:
                updMask = 0x00000011;
                break;
        }
        return updMask;
    }

    // User/Installation path depending on the updater Type
    private String getUserRootPath(int updType)
    {
        // Gives the per-type folder under the user home, for example type 1 with home "/home/u"
        // gives "/home/u/.stm32cubeup/"; types 0, 2 and 5 share one folder and an unknown type
        // gives "".
        String userRootPath = "";

        switch(updType)
        {
            case 0:
            case 2:
            case 5:
                userRootPath = userHomePath + "/.stm32cubemx/";
                break;
            case 1:
                userRootPath = userHomePath + "/.stm32cubeup/";
                break;
            case 3:
                userRootPath = userHomePath + "/.stmcufinder/";
                break;
            case 4:
                userRootPath = userHomePath + "/.stm8cubemx/";
                break;
            default:
                log.error("Unsupported updater type");
                userRootPath = "";
                break;
        }

        log.debug("getUserRootPath=(" + userRootPath + ")");
        return userRootPath;
    }

    // User/Installation path depending on the updater Type
    private String getUpdaterPath(int updType)
    {
        // Type 1 keeps updater files directly in its user root; every other known type uses the
        // plugins/updater/ sub-folder, and an unknown type gives "".
        String updPath = "";

        switch(updType)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                updPath = getUserRootPath(updType) + "plugins/updater/";
                break;
            case 1:
                updPath = getUserRootPath(updType);
                break;
            default:
                updPath = "";
                break;
        }
        log.debug("getUpdaterPath=(" + updPath + ")");
        return updPath;
    }

    // User/Updater database path depending on the updater Type
    private String getUserDbPath(int updType)
    {
        // Every known type keeps downloaded databases in a databases/ sub-folder of its user root.
        String dbPath = "";

        switch(updType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                dbPath = getUserRootPath(updType) + "databases/";
                break;
            default:
                dbPath = "";
                break;
        }
        return dbPath;
    }

    /**
     * The returned code is passed to the relaunched updater in softwareRestart and used as a log
     * prefix there.
     */
    private String getPackType(int updType)
    {
        String retPackTYpe = "UNDEF";
        switch(updType)
        {
            case 0:
            case 2:
            case 5:
                retPackTYpe = "MX";
                break;
            case 1:
                retPackTYpe = "UP";
                break;
            case 3:
                retPackTYpe = "MF";
                break;
            case 4:
                retPackTYpe = "SX";
                break;
            default:
                break;
        }
        return retPackTYpe;
    }


    /**
     * Every type but 1 needs the lock. Type 1 needs it only when the shared updater folder used by
     * types 0, 2 and 5 exists and its updater.ini names the same repository path, so two tools
     * writing to one repository exclude each other.
     */
    private boolean isDownloadLockNeeded()
    {
        boolean retStatus = true;
        File   fileDir;
        String standardUseDir = "";
        String standAloneRepository = "";
        String standardUseRepository = "";
        ParameterSetting standardIniFileInfo;

        // for StandAlone Application only
        if(updaterType == 1)
        {
            standardUseDir = userHomePath + "/.stm32cubemx/plugins/updater/";

            // test if other Standard STM32CubeMX are present
            fileDir = new File(standardUseDir);
            retStatus = fileDir.exists();
            // compare repository of both tools
            if(retStatus == true)
            {
                // An unreadable or missing ini in that folder means no shared repository, so no
                // lock.
                retStatus = false;
                // retrieve the repository path from standard cubemx
                standardIniFileInfo = new ParameterSetting();
                try
                {
                    standardIniFileInfo.load(standardUseDir + "updater.ini");
                }
                catch(Exception ex)
                {
                    log.error(ex.getMessage());
                }
                if(standardIniFileInfo != null && standardIniFileInfo.isFileExist())
                {
                    standAloneRepository = userPreferencesMgr.getRepositoryPath("");
                    standardUseRepository = standardIniFileInfo.getProperty("Path", "RepositoryPath", "");
                    if(standAloneRepository.equals(standardUseRepository))
                        retStatus = true;
                }
            }
        }
        return retStatus;
    }

    // Lock mechanism so that only one Updater or STM32CubeMXUpdater can be launched at a time
    private boolean isDownloadLockDone(boolean displayError)
    {
        // Takes the cross-process download lock; returns true at once when none is needed. Within
        // one JVM a second attempt while this lock is held throws OverlappingFileLockException,
        // which the catch below turns into false as well. With displayError set, a failure shows a
        // dialog naming the other tool.
        boolean retStatus = true;
        String errorMessage = "";

        if(isDownloadLockNeeded())
        {
            retStatus = false;
            try
            {
                // check if subdir exists for lock file
                File subPath = new File(userHomePath + "/.stm32cubemx/plugins/updater/");
                if(subPath.exists() == false)
                    subPath.mkdirs();

                // One fixed lock file in the shared updater folder is used by every updater type,
                // so all of them contend for the same lock.
                downloadLockFile = new File(userHomePath + "/.stm32cubemx/plugins/updater/" + "lockdownload.txt");
                // The file is deleted when the JVM exits, in case removeDownloadLock never runs.
                downloadLockFile.deleteOnExit();
                downloadLockRandomFile = new RandomAccessFile(downloadLockFile, "rw");
                // tryLock does not wait: it returns null when another process holds the lock, and
                // the file is then closed so no handle leaks.
                downLoadLockFileLock = downloadLockRandomFile.getChannel().tryLock();
                if(downLoadLockFileLock != null)
                {
                    retStatus = true;
                }
                else
                {
                    downloadLockRandomFile.close();
                }
            }
            catch(Exception ex)
            {
                log.error("Open DownLoadLock File Error " + ex.getMessage());
            }

            // Only failures to obtain the lock are shown, never the success case.
            if(displayError)
            {
                if(retStatus == false)
                {
                    if(updaterType == 1)
                    {
                        errorMessage = "A 'STM32CubeMX'";
                    }
                    else
                    {
                        errorMessage = "A 'STM32Cube Updater' (or another 'STM32CubeMX')";
                    }
                    errorMessage += " software is downloading to the Repository folder.\nPlease wait for the download to complete and retry\n";
                    JOptionPane.showMessageDialog(mainWindowFrame, errorMessage, "Download Files", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        return retStatus;
    }

    /**
     * Closing the RandomAccessFile closes its channel, which releases the lock, and the file is
     * deleted; the lock reference is cleared even if closing fails, so later calls do nothing.
     */
    private void removeDownloadLock()
    {
        if(downLoadLockFileLock != null)
        {
            if(downloadLockFile != null && downloadLockRandomFile != null)
            {
                try
                {
                    // close() releases any FileLockobjects held on the file by the program
                    downloadLockRandomFile.close();
                    // Deleting the file while no lock is held lets the next isDownloadLockDone
                    // create it anew.
                    downloadLockFile.delete();
                }
                catch (IOException ex)
                {
                    // couldn't close the file or the file is already closed.
                    log.error("Close Download Lock file error. " + ex.getMessage());
                }
            }

            downLoadLockFileLock = null;
        }
    }

    /**
     * Copies with replacement of an existing target; returns false and logs the file name on an
     * I/O error instead of throwing.
     */
    private static boolean copyFile(File sourceFile, File targetFile)
    {
        boolean copyOk = true;
        // Absolute paths make the copy independent of the working directory.
        Path sourcePath = FileSystems.getDefault().getPath(sourceFile.getAbsolutePath());
        Path targetPath = FileSystems.getDefault().getPath(targetFile.getAbsolutePath());
        try
        {
            // copy source to target using Files Class
            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException ex)
        {
            log.error("Problem during Copy of File " + sourceFile.getName() + "[" + ex.getMessage() + "].");
            copyOk = false;
        }
        return copyOk;
    }

    /**
     * Runs once after an installed update. For type 0 it stores the version number in the
     * registry, deletes the intInstall helper folder and, when the OS type is not 3, the .icns
     * file; every type then clears the soft-copy state so it does not run again.
     */
    private void softwarePostInstall(int updtType, String version)
    {
        String folderNameToDelete;
        String fileNameToDelete;
        File fileToDelete;
        boolean errstatus = true;

        int localOSType = Utils.getOSType();

        log.info("Updater Post install action on OS: " + localOSType);
        log.debug("Updater Post install on type : " + updtType);

        switch(updtType)
        {
            case 0:
                // EntryPoint for MX cube
                if(!version.isEmpty())
                {
                    // Cuts at the first "-" after position 0 and then drops leading non-digits:
                    // "v6.1.0-RC2" becomes "v6.1.0" and then "6.1.0". A string starting with "-"
                    // is not cut, so "-1.0" only loses the dash and gives "1.0".
                    String localVersion = version;
                    int ind = localVersion.indexOf("-");
                    if(ind > 0)
                        localVersion = version.substring(0, ind);
                    // remove all char until first digit
                    while((localVersion.length() > 1) && (localVersion.matches("^\\d.*") == false))
                        localVersion = localVersion.substring(1);
                    if((localVersion.matches("^\\d.*")))
                    {
                        log.info("Updater Post install step update uninstall version in registry.");
                        try
                        {
                                    WinRegistry.setMXVersion(localVersion);
                        }
                        catch(Exception e)
                        {
                            log.error("Updater Post install error while modifying the new installed version.");
                            log.debug(e.getMessage());
                        }
                    }
                    else
                    {
                        log.debug("Version String is invalid.");
                    }
                }
                else
                {
                    log.debug("Version string is empty");
                }

                //delete intInstall
                folderNameToDelete = softwarePath + "/intInstall";
                // deleteRecursiveFolder removes only the contents, so the folder itself is deleted
                // afterwards.
                fileToDelete = new File(folderNameToDelete);
                if(fileToDelete.exists() && fileToDelete.isDirectory())
                {
                    log.info("Updater Post install remove Installation helper directory.");
                    try
                    {
                        deleteRecursiveFolder(fileToDelete);
                        fileToDelete.delete();
                    }
                    catch(Exception e)
                    {
                        log.error("Updater Post install del install dirs unexpected exception catched.");
                    }
                }

                // delete stm32cubemx.icns when not on mac
                if(localOSType != 3)
                {
                    log.info("Updater Post install try to remove un-necessary files.");
                    fileNameToDelete = softwarePath + "/stm32cubemx.icns";
                    fileToDelete = new File(fileNameToDelete);
                    if(fileToDelete.exists() && fileToDelete.isFile())
                    {
                        log.info("Updater Post install removing un-necessary files.");
                        try
                        {
                            fileToDelete.delete();
                        }
                        catch(Exception e)
                        {
                            log.error("Updater Post install delete un-necessary files unexpected exception catched: "+e.getMessage());
                        }
                    }
                }
                break;

            default:
                break;
        }

        // clean backup data
        if(errstatus)
        {
            // Saving state 0 stops the constructor from calling this again on the next start.
            userPreferencesMgr.setSoftCopyState(0);
            userPreferencesMgr.save();
            softwarePostInstall = false;
        }
    }

    /**
     * With false, shows the restart notice and stores soft-copy state 1 so the next start
     * relaunches. With true, used by the constructor, copies the updater plugin (an .exe for type
     * 1, updater.jar otherwise) from the install path into updaterPath/plugins, starts it with
     * java -jar, "SoftUpdate" and the pack type, then exits.
     */
    private void softwareRestart(boolean initialStart)
    {
        boolean errStatus;
        String softwareName = Utils.getApplicationSoftwareName(updaterType);

        if(initialStart == false)
        {
            progressBarDialogSignal.firePropertyChange("Dialog_SetInfoDialog", softwareName + " Software Update",
                                               "New " + softwareName +" Software has been downloaded.\n" +
                                               "You need to restart " + softwareName + " with Administrator privileges to terminate installation.\n");
            userPreferencesMgr.setSoftCopyState(1);
            userPreferencesMgr.save();
        }
        else
        {
            log.info("Software Update Detected: " + softwareName);
            // check environment
            String applInstallPath = userPreferencesMgr.getSoftwarePath("");

            // The pack type tells the relaunched updater which tool it updates.
            String packType = getPackType(updaterType);
            String sourceFileName;
            FileExtend sourceUpdaterJava;
            String targetFileName;
            if(updaterType == 1)
            {
                sourceFileName = applInstallPath + "STM32CubeUpdater" + ".exe";
                sourceUpdaterJava = new FileExtend(sourceFileName);
                targetFileName = updaterPath + "/plugins/" + "STM32CubeUpdater" + ".exe";
            }
            else
            {
                sourceFileName = applInstallPath + "/plugins/updater.jar";
                sourceUpdaterJava = new FileExtend(sourceFileName);
                targetFileName = updaterPath + "/plugins/updater.jar";
            }
            // If the plugin cannot be found or copied the method only logs and construction
            // continues normally.
            if((sourceUpdaterJava != null) && (sourceUpdaterJava.exists() ))
            {
                // copy the executable/jar in temp folder
                errStatus = sourceUpdaterJava.copy(targetFileName, null);
                if(errStatus)
                {
                    String javaPath = "";
                    int osType = Utils.getOSType();
                    // OS type 2 runs java from the running JVM's java.home; other systems rely on
                    // "java" being on the search path.
                    switch(osType)
                    {
                        case 2:
                            javaPath = System.getProperty("java.home") + "/bin/";
                            break;
                        default:
                            javaPath = "";
                            break;
                    }
                    javaPath += "java";
                    log.debug("Java path is " + javaPath);

                    Runtime runtime = Runtime.getRuntime();
                    try
                    {
                        // exec passes the arguments as separate array elements, so paths
                        // containing spaces are not split.
                        runtime.exec(new String[]{javaPath, "-jar", targetFileName, "SoftUpdate", packType} );
                    }
                    catch(Exception ex)
                    {
                        log.error(packType + " Exception during updater startup.");
                        ex.printStackTrace();
                        errStatus = false;
                    }

                    if(errStatus)
                    {
                        log.info(packType + " Software Update Start Now");
                    }
                    // force exit even if hidden threads are still running
			        System.exit(0);

                }
                else
                {
                    log.error(packType + " Update cannot copy updater plugin to temp folder");
                }
            }
            else
            {
                log.error(packType + " Update cannot find updater plugin");
            }
        }
    }

   /**
    * Splits "Vendor.Pack.1.2.0" into {"Vendor", "Pack", "1.2.0"}: the first two dots separate the
    * parts and the rest is the version. Returns null when there are fewer than two dots or any
    * part is empty, as in "Vendor..1.0".
    */
   static private     String[] decodeThirdPartyName(String packName)
    {
        int start = 0;
        int stop;
        String vendor;
        String name;
        String version;
        String[] packNameTab = null;

        stop = packName.indexOf(".");
        if(stop != -1)
        {
            vendor = packName.substring(start, stop);
            start = stop + 1;
            stop = packName.indexOf(".", start);
            if(stop != -1)
            {
                name = packName.substring(start, stop);
                start = stop + 1;
                version = packName.substring(start);
                if((!vendor.isEmpty()) && (!name.isEmpty()) && (!version.isEmpty()))
                {
                    packNameTab = new String[3];
                    packNameTab[0] = vendor;
                    packNameTab[1] = name;
                    packNameTab[2] = version;
                }
            }
        }

        return packNameTab;
    }

    /**
     * Depth-first: each sub-folder is emptied before it is deleted, then the files of this folder
     * are deleted; the folder itself is left for the caller. A null listing from an unreadable
     * folder is skipped.
     */
    private void deleteRecursiveFolder(File folder)
    {
        File[] subForlderList = folder.listFiles(allFolderFilter);
        if(subForlderList != null)
        {
            for(File subFolder:subForlderList)
            {
                deleteRecursiveFolder(subFolder);
                subFolder.delete();
            }
        }
        File[] filesList = folder.listFiles(allFileFilter);
        if(filesList != null)
        {
            for(File sourceFile:filesList)
                sourceFile.delete();
        }
    }

    /**
     * Returns the absolute path only when the folder holds exactly one .pdsc file; none or several
     * give "".
     */
    static private String getPdscFileName(String thirdPartyPath)
    {
        String pdscFileName = "";
        // Search Pdsc file
        File[] pdscFileList = new File(thirdPartyPath).listFiles(pdscFileFilter);
        if((pdscFileList != null) && (pdscFileList.length == 1))
            pdscFileName = pdscFileList[0].getAbsolutePath();

       return pdscFileName;
    }

    /**
     * Accepts regular files ending in ".pdsc".
     */
    private static FileFilter pdscFileFilter = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
             return (file.isFile() && file.getName().endsWith(".pdsc"));
        }
    };

    /**
     * Accepts database archives ending in ".tar.bz2" or ".zip", as searched by
     * setSelectedDataBase.
     */
    private static FileFilter zippedFileFilter = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
             return (file.isFile() && ((file.getName().endsWith(".tar.bz2"))||(file.getName().endsWith(".zip"))));
        }
    };

    /**
     * The two filters split a folder listing into directories and regular files for
     * deleteRecursiveFolder.
     */
    private static FileFilter allFolderFilter = new FileFilter()
    {
        @Override
        public boolean accept(File  dir)
        {
             return (dir.isDirectory() == true);
        }
    };

    private static FileFilter allFileFilter = new FileFilter()
    {
        @Override
        public boolean accept(File  file)
        {
             return (file.isFile() == true);
        }
    };

    // External function to launch the ssl context setting
    public int setSSLContext()
    {
        // Same pattern as applyProxySettings under status 7: 10 on success, 9 on an exception or
        // missing preferences, 2 when busy.
        int retValue = 10;
        if(checkAndSetMainStatus(7))
        {
            if(userPreferencesMgr != null)
            {
                try
                {
                    ServerAccessManage serverAccess = new ServerAccessManage(userPreferencesMgr);
                    serverAccess.setSSLContext();
                }
                catch(Exception ex)
                {
                    log.error("Error during set SSL Context" + ex.getMessage());
                    retValue = 9;
                }
            }
            else
            {
                retValue = 9;
            }
            // Reached on both the success and the caught-exception paths, so status 7 is always
            // released here.
            resetMainStatus();
        }
        else
        {
            retValue = 2;
        }
        return retValue;
    }
}
