/*
 * Runs one updater job on a background thread, chosen by the update type given at construction,
 * and reports progress and outcome as property-change events. A full update downloads and unzips
 * the updaters archive, checks its version and refreshes the third-party control file. It then
 * walks pack index files, from the updater description and from a user index file, to download
 * newer pdsc descriptions and record their releases in a third-party definition XML file. Other
 * types only check server reachability, refresh the description, or register pdsc files from
 * installed pack folders. The definition file is loaded lazily into thirdPartyDefinitionFile,
 * changed in memory by the index and local-pack steps, and written back sorted at the end of each
 * of those phases.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.plugins.updater.xml.indexes.CmsisPackIndexFile;
import com.st.microxplorer.plugins.updater.xml.indexes.pindexes.Pdsc;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each instance runs one job selected by updateType: start() runs it on its own thread, while
 * performConnectionCheckNoThread() runs a check on the caller's thread.
 */
public class LoadServerUpdatesThread extends Thread implements GuiConstants, EngineConstants,
        UpdtXmlConstants, PdscXmlConstants {
    final static Logger log = Logger.getLogger(LoadServerUpdatesThread.class.getName());

    /**
     * Bar selector passed as the old value of the Dialog_ progress events.
     */
    final static int TOP_PROGRESS_BAR = 0;
    final static int BOTTOM_PROGRESS_BAR = 1;
    final static String ThirdParty_PluginNameCte = "ThirdParty";
    final static int ThirdParty_AddSoftwarePackCte = 0;

    // Managers
    private UserPreferencesManager userPreferencesMgr;
    private ServerAccessManage serverAccess;

    /**
     * Dialog channel supplied by the caller; it may be null, so each direct fire on it is guarded.
     */
    private PropertyChangeSupport progressBarSignal;
    /**
     * Result channel to the parent, created here with this thread as the event source.
     */
    private PropertyChangeSupport parentSignal;

    List<FileInformation> fileInfoList;

    private String updaterPathName;
    private int updateType = 5;
    private Boolean isDebugMode;
    /**
     * pdsc paths downloaded during the current full update; cleared at the start of
     * processThirdParties and sent with the final result event.
     */
    private List<String> tpPdscFileNameList = new ArrayList<String>();
    /**
     * Paths of installed pack folders; index 0 holds a non-path entry, so only entries from index
     * 1 are read as folders.
     */
    private List<String> localPdscFileNameList = null;
    /**
     * Loaded on first need from updaterThirdParties.xml; once read it stays non-null even when the
     * file is missing or unreadable.
     */
    private UpdaterFile thirdPartyDefinitionFile = null;
    private ComputerFile computerFile = null;
    private Boolean stopLoad = false;
    private String tempPathName;
    private String rawPdscPathName;
    private String indexDbPathName;
    private String thirdPartiesDbPathName;

    /**
     * parent must implement PropertyChangeListener, or the cast below throws ClassCastException.
     * The pdsc, index and db folders under the user's home and the temp folder are created here if
     * missing, so later downloads and copies can assume they exist.
     */
    public LoadServerUpdatesThread(Object parent, UserPreferencesManager userPreferencesManager,
            ComputerFile computerFile, int updateType, List<String> localPdscFileNameList, boolean isDebugMode,
            PropertyChangeSupport signal) {
        // Initialization of internal variables
        userPreferencesMgr = userPreferencesManager;
        this.computerFile = computerFile;
        progressBarSignal = signal;
        this.isDebugMode = isDebugMode;
        this.localPdscFileNameList = localPdscFileNameList;
        this.updateType = updateType;
        serverAccess = new ServerAccessManage(userPreferencesMgr);
        updaterPathName = userPreferencesMgr.getUpdaterPath("");
        parentSignal = new PropertyChangeSupport(this);
        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);

        // Backslashes are turned into slashes so the paths built below with '/' separators stay
        // consistent on Windows.
        String homeDir = System.getProperty("user.home").replace("\\", "/");
        rawPdscPathName = homeDir + "/.stm32cubemx/thirdparties/pdsc/";
        File file = new File(rawPdscPathName);
        if (!file.exists()) {
            file.mkdirs();
        }
        indexDbPathName = homeDir + "/.stm32cubemx/thirdparties/index/";
        file = new File(indexDbPathName);
        if (!file.exists()) {
            file.mkdirs();
        }
        thirdPartiesDbPathName = homeDir + "/.stm32cubemx/thirdparties/db/";
        file = new File(thirdPartiesDbPathName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Downloads land in this temp folder first and are copied to their final place only after
        // a successful status.
        tempPathName = updaterPathName + "temp/";
        file = new File(tempPathName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Sets the stop flag and asks the server access object to abort its current HTTP read; it may
     * be called from another thread while run() is downloading.
     */
    public void stopLoad() {
        log.debug("stop download requested.");
        stopLoad = true;
        serverAccess.stopReadHttpFile();
    }

    /**
     * Runs the reachability check on the caller's thread and reports the result as
     * ConnectionCheckResult; with quickCheck both HTTP timeouts are set to 5000 before the check.
     */
    public boolean performConnectionCheckNoThread(boolean quickCheck) {
        long dateStart = new Date().getTime();
        log.debug("Start of PerformConnectionCheckNoThread");

        if (quickCheck) {
            log.debug("Override default http timeouts");
            serverAccess.setHttpTimeOut(5000, 5000);
        }
        String softVersion = userPreferencesMgr.getSoftwareVersion();
        boolean retStatus = performUpdaterHttpAccessCheck(softVersion, true);

        // A release version (no '-') whose production URL failed gets one retry against the test
        // server; a version with '-' already used the test server, because getUpdaterFileUrl
        // ignores the production flag for it.
        if ((!retStatus) && (!softVersion.contains("-"))) {
            retStatus = performUpdaterHttpAccessCheck(softVersion, false);
        }
        // Old and new values are always opposite, so PropertyChangeSupport never suppresses this
        // event as unchanged.
        parentSignal.firePropertyChange("ConnectionCheckResult", !retStatus, retStatus);
        // Execution time trace
        if (log.isDebugEnabled()) {
            long dateStop = new Date().getTime();
            log.debug("PerformConnectionCheckNoThread execution time : " + (dateStop - dateStart)
                      + " ms.");
        }
        log.debug("End of PerformConnectionCheckNoThread");
        return retStatus;
    }

    @Override
    public void run() {
        boolean retStatus = false;
        try {
            if (log.isDebugEnabled()) {
                log.debug("Start of LoadServerUpdate Thread");
            }
            // Execution time
            long dateStart = new Date().getTime();
            String softVersion = userPreferencesMgr.getSoftwareVersion();
            if (log.isDebugEnabled()) {
                log.debug("UpdateType: " + updateType);
            }
            switch (updateType) {
            // Types 1 and 5 both do a full update; type 5 also forces index and pdsc files to be
            // copied even when they are not newer (see updateThirdPartyPidxFile and
            // processPdscEntry).
            case 1:
            case 5:
                retStatus = performFullUpdate(softVersion);
                // The list of downloaded pdsc paths travels as the old value and the status as the
                // new one; a list never equals a Boolean, so the event always fires.
                parentSignal.firePropertyChange("LoadResutState", tpPdscFileNameList, retStatus);
                break;

            case 2:
                retStatus = performUpdaterHttpAccessCheck(softVersion, true);
                if ((!retStatus) && (!softVersion.contains("-"))) {
                    retStatus = performUpdaterHttpAccessCheck(softVersion, false);
                }
                parentSignal.firePropertyChange("LoadResutState", null, retStatus);
                break;

            case 3:
                // A size above 1 means at least one folder path follows the leading non-path
                // entry; otherwise nothing is registered.
                if (localPdscFileNameList.size() > 1) {
                    retStatus = updateLocalThirsPartyInformations();
                }
                parentSignal.firePropertyChange("CheckIntegrityResultReset", true, false);
                break;

            case 4:
                if (localPdscFileNameList.size() > 1) {
                    retStatus = updateLocalThirsPartyInformations();
                }
                parentSignal.firePropertyChange("LoadFilesState", localPdscFileNameList, false);
                break;

            // Type 6 refreshes only the updater description and reports an empty list.
            case 6:
                retStatus = performDescriptionUpdate(softVersion);
                tpPdscFileNameList.clear();
                parentSignal.firePropertyChange("LoadResutState", tpPdscFileNameList, retStatus);
                break;
            default:
                log.error("Unsupported CheckType action : " + updateType);
                parentSignal.firePropertyChange("LoadUpdateResetState", false, true);
                break;
            }

            // Execution time
            if (log.isDebugEnabled()) {
                long dateStop = new Date().getTime();
                log.debug("LoadServerUpdate execution time : " + (dateStop - dateStart) + " ms.");
            }
            log.info("End of LoadServerUpdate Thread");
        } catch (Exception ex) {
            log.error("Unexpected exception LoadServerUpdate Thread" + ex.getMessage());
            parentSignal.firePropertyChange("LoadUpdateResetState", false, true);
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the updater description from the production URL and, for release versions only,
     * falls back to the test server, as the connection check does.
     */
    private boolean performDescriptionUpdate(String softVersion) {
        boolean retStatus = false;

        retStatus = downloadUpdaterFile(softVersion, true);

        if ((retStatus == false) && (!softVersion.contains("-"))) {
            retStatus = downloadUpdaterFile(softVersion, false);
        }
        return retStatus;
    }

    /**
     * Runs the steps in order: description, control file, third-party indexes, then installed
     * packs the definition file does not cover. The server steps read the STMupdaters.xml
     * extracted by the description step, so they run only if it succeeded; the installed-pack step
     * runs regardless and can only lower the status.
     */
    private boolean performFullUpdate(String softVersion) {
        boolean retStatus = false;

        retStatus = performDescriptionUpdate(softVersion);

        if (retStatus) {
            updateThirdPartiesControlFile();
        }
        if (retStatus) {
            retStatus = processThirdParties();
        }

        // Check manually installed files that are not installed
        // use STM32Cube pdsc to detect known ThirdParties pdsc
        // all remaining pdsc will be displayed
        if (computerFile != null) {
            if (log.isDebugEnabled()) {
                log.debug("Check for installed undefined ThirdParty packs ");
            }
            if (thirdPartyDefinitionFile == null) {
                readThirdPartyDefinitionFile();
            }
            // Replaces the constructor's list with installed pack paths not covered by the
            // definition file.
            localPdscFileNameList =
                    computerFile.getUndefinedThirdPatiesInstallPathList(thirdPartyDefinitionFile);

            if ((localPdscFileNameList != null) && (localPdscFileNameList.size() > 0)) {
                if (log.isDebugEnabled()) {
                    log.debug("Adding Manually installed undefined ThirdParty packs ");
                }

                // Inserts a leading placeholder so the list matches the layout
                // updateLocalThirsPartyInformations expects, which skips index 0.
                localPdscFileNameList.add(0, "1");
                retStatus &= updateLocalThirsPartyInformations();
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("No undefined ThirdParty packs detected.");
                }
            }
        }
        return retStatus;
    }

    /**
     * Builds the updaters.zip URL from the version string. Only a version without '-' combined
     * with productionWebServer picks the production root; all others pick a test root whose
     * sub-folder depends on the letter after '-': A or C to Q give one folder, -B another,
     * anything else a third. A version containing .99. adds a Beta folder named after the part
     * before '-', so n.99.m-B1 gets /Beta/n.99.m before the -B folder.
     */
    private String getUpdaterFileUrl(String softVersion, boolean productionWebServer) {
        String servertUrl;
        int iIndex;
        String betaRootName = "";
        String rootName = "";

        if (softVersion.contains(".99.")) {
            iIndex = softVersion.indexOf("-");
            if (iIndex != -1) {
                betaRootName = "/Beta/" + softVersion.substring(0, iIndex);
            } else {
                betaRootName = "/Beta/" + softVersion;
            }
        }

        if (!softVersion.contains("-") && productionWebServer) {
            rootName = "http://sw-center.st.com/packs/resource/utility/";
        } else {
            // Tested before -B, so a version holding both patterns takes this branch.
            if (softVersion.matches("(.*)(-[ACDEFGHIJKLMNOPQ])(.*)")) {
                rootName = "http://www.test-updates.example" + betaRootName + "/sa/stm_test/software/utility/";
            } else if (softVersion.contains("-B")) {
                rootName = "http://www.test-updates.example" + betaRootName + "/sb/stm_test/software/utility/";
            } else {
                rootName = "http://www.test-updates.example" + betaRootName + "/s3/stm_test/software/utility/";
            }
        }
        servertUrl = rootName + "updaters.zip";
        return servertUrl;
    }

    private boolean performUpdaterHttpAccessCheck(String softVersion, boolean productionWebServer) {
        boolean retStatus = false;
        String errorMessage = "";

        String serverFilePathName = getUpdaterFileUrl(softVersion, productionWebServer);

        // Check url exists
        //
        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", TOP_PROGRESS_BAR,
                    true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR, 0);
            progressBarSignal.firePropertyChange("Dialog_SetText", TOP_PROGRESS_BAR,
                    "Connection Check on going ...");
        }

        // Only the remote file size is queried; any result other than -2 counts as reachable, and
        // nothing is downloaded.
        long size = serverAccess.getHttpFileSize(serverFilePathName);
        if (size != -2) {
            retStatus = true;
        }

        // An error is kept only for the last possible attempt: a release version on production is
        // retried on the test server, so its first failure stays silent.
        if ((retStatus == false) && (softVersion.contains("-") || productionWebServer == false)) {
            errorMessage = serverAccess.getErrorMessage();
        }

        if (progressBarSignal != null) {
            if (retStatus) {
                progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR, 100);
                progressBarSignal.firePropertyChange("Dialog_SetText", TOP_PROGRESS_BAR,
                        "Connection Check Ok.");
            } else {
                if (!errorMessage.isEmpty()) {
                    progressBarSignal.firePropertyChange("Dialog_SetErrorDialog",
                            "Check Connection", errorMessage);
                }
            }
        }
        return retStatus;
    }

    /**
     * Downloads updaters.zip into the temp folder, unzips it there, and then lets
     * verifyUpdaterVersion decide whether to unzip it again into the updater folder. A
     * readHttpFile status of 10 is the only one treated as success.
     */
    private boolean downloadUpdaterFile(String softVersion, boolean productionWebServer) {
        String errorMessage = "";
        boolean retStatus = false;
        boolean checkVersion = true;
        String serverFilePathName = getUpdaterFileUrl(softVersion, productionWebServer);

        String updaterFilePathName = tempPathName + "updaters.zip";

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", TOP_PROGRESS_BAR,
                    true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR, 0);
            progressBarSignal.firePropertyChange("Dialog_SetText", TOP_PROGRESS_BAR,
                    "Check Server for updates on going ...");
        }

        int downloadStatus = serverAccess.readHttpFile(serverFilePathName, updaterFilePathName, 0,
                progressBarSignal);
        retStatus = (downloadStatus == 10);

        if (progressBarSignal != null) {
            // The transfer has returned, so the cancel button event is sent with false before
            // unzipping.
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR, 50);
        }
        log.trace("status after download  " + retStatus);
        if (retStatus) {
            FileExtend zipFile = new FileExtend(updaterFilePathName);
            retStatus = zipFile.unzip(tempPathName, progressBarSignal);
        }
        log.trace("status after unzip  " + retStatus);
        if ((retStatus == false) && (softVersion.contains("-") || productionWebServer == false)) {
            errorMessage = serverAccess.getErrorMessage();
        }
        if (retStatus) {

            // Check contract version (other than official)
            if (softVersion.contains("-") || productionWebServer == false) {
                checkVersion = !isDebugMode;
            }
            // Check if Updater file is newer than current version if check update is activated
            log.debug("verify updater version " + checkVersion);
            boolean retVersion = verifyUpdaterVersion(softVersion, tempPathName, checkVersion);
            log.trace("status after verify updater version  " + retVersion);
            // Only official versions on the production server depend on the version check
            if (!softVersion.contains("-") && productionWebServer) {
                retStatus = retVersion;
            }
        }

        if (progressBarSignal != null) {
            if (retStatus) {
                progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR, 100);
                progressBarSignal.firePropertyChange("Dialog_SetText", TOP_PROGRESS_BAR,
                        "Download Updater Description File OK");
            } else {
                if (!errorMessage.isEmpty()) {
                    progressBarSignal.firePropertyChange("Dialog_SetErrorDialog",
                            "Download Updater File", errorMessage);
                }
            }
        }
        return retStatus;
    }

    /**
     * Compares the running release number with that of the first Software entry in the downloaded
     * STMupdaters.xml; an equal or higher downloaded number passes, e.g. current 500 with
     * downloaded 510 passes and current 520 fails. Only on pass, or when checkVersion is false, is
     * updaters.zip unzipped into updaterPathName.
     */
    private boolean verifyUpdaterVersion(String softVersion, String updaterTempPathName,
            boolean checkVersion) {
        boolean retStatus = false;
        long updaterVersion;
        long currentVersion;

        if (checkVersion == true) {
            log.trace("Check version software version : " + softVersion);
            currentVersion = (new Software(softVersion, "")).getReleaseNumber();
            log.trace("Check version current version : " + currentVersion);
            UpdaterFile updater = new UpdaterFile();

            if (updater.readFile(updaterTempPathName + "STMupdaters.xml")) {
                Software software = updater.getSoftware(0);
                if (software != null) {
                    updaterVersion = software.getReleaseNumber();
                    log.trace("Get latest software version from downloaded updater file : "
                            + updaterVersion);
                    if (currentVersion <= updaterVersion) {
                        log.trace("current version < latest software version ==> Replace updater file");
                        retStatus = true;
                    } else {
                        log.trace("current version > latest software version ==> No Overwrite");
                    }
                } else {
                    log.trace("No latest software version ");
                }
            } else {
                log.warn("Error reading file: " + "STMupdaters.xml");
            }
        } else {
            log.trace("Checkversion is off ");
            retStatus = true;
        }
        if (retStatus) {
            log.trace("extracting updaters.zip in target path");
            FileExtend file = new FileExtend(updaterTempPathName + "updaters.zip");
            file.unzip(updaterPathName, null);
        }
        return retStatus;
    }

    /**
     * Always starts from a fresh UpdaterFile, so a missing file leaves an empty one and a failed
     * read clears it; the boolean returned is only the read result.
     */
    private boolean readThirdPartyDefinitionFile() {
        boolean retStatus = false;

        thirdPartyDefinitionFile = new UpdaterFile();
        File file = new File(thirdPartiesDbPathName + "updaterThirdParties.xml");
        if (file.exists() && file.isFile()) {
            retStatus =
                    thirdPartyDefinitionFile.readFile(thirdPartiesDbPathName + "updaterThirdParties.xml");
            if (!retStatus) {
                log.warn("Error reading file: " + "updaterThirdParties.xml");
                thirdPartyDefinitionFile.clear();
            }
        } else {
            log.warn("File does not exist: " + "updaterThirdParties.xml");
        }
        return retStatus;
    }

    /**
     * Sorts the third-party list before writing; thirdPartyDefinitionFile must already be loaded,
     * as each caller ensures.
     */
    private boolean writeThirdPartyDefinitionFile() {
        thirdPartyDefinitionFile.sortThirdPartyList();
        boolean retStatus =
                thirdPartyDefinitionFile.createFile(thirdPartiesDbPathName + "updaterThirdParties.xml");
        return retStatus;
    }

    /**
     * Registers the first .pdsc file found in each listed pack folder as a manually added pack,
     * with only its first release and no server check, then writes the definition file. Folders
     * that are missing, not directories or without a .pdsc are skipped.
     */
    private boolean updateLocalThirsPartyInformations() {
        boolean retStatus = true;

        int size = localPdscFileNameList.size();

        if (log.isDebugEnabled()) {
            log.debug("Updating locally loaded packs ");
        }
        if (thirdPartyDefinitionFile == null) {
            readThirdPartyDefinitionFile();
        }

        // First list entry is not a path
        for (int index = 1; index < size;) {
            String pdscpathName = localPdscFileNameList.get(index++);
            // Read pdsc
            File pdscDir = new File(pdscpathName);
            if ((pdscDir != null) && pdscDir.exists() && pdscDir.isDirectory()) {

                // listFiles gives no guaranteed order, so with several .pdsc files in one folder
                // the one taken is not fixed.
                File[] pdscFileList = pdscDir.listFiles(pdscFilter);
                if (pdscFileList != null && pdscFileList.length != 0) {
                    if (log.isDebugEnabled()) {
                        log.debug("Updating locally loaded pdsc "
                                + pdscFileList[0].getAbsolutePath());
                    }
                    addUpdaterFile(thirdPartyDefinitionFile, pdscFileList[0].getAbsolutePath(), false, true);
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("No pdsc in pack");
                    }
                }
            }
        }
        if (retStatus) {
            writeThirdPartyDefinitionFile();
        }
        return retStatus;
    }

    /**
     * Reads STMupdaters.xml from the updater folder, which must already hold the extracted
     * description; if that read fails nothing is processed or written and false is returned. Index
     * files named in the description are stored in the updater folder, those from
     * userThirdParties.vidx in the index folder.
     */
    private boolean processThirdParties() {
        int progressBarNumber = BOTTOM_PROGRESS_BAR;

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", BOTTOM_PROGRESS_BAR,
                    true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", BOTTOM_PROGRESS_BAR, 0);
            progressBarSignal.firePropertyChange("Dialog_SetText", BOTTOM_PROGRESS_BAR,
                    "Check Server for Packs updates on going ...");
        }
        // Cleared so the result list holds only pdsc files downloaded in this pass.
        tpPdscFileNameList.clear();

        if (thirdPartyDefinitionFile == null) {
            readThirdPartyDefinitionFile();
        }

        UpdaterFile updater = new UpdaterFile();
        boolean retStatus = updater.readFile(updaterPathName + "STMupdaters.xml");
        if (retStatus) {
            processThirdPartyUpdaterIndexUrls(updater);
            processThirdPartyUserDefinedUrls(thirdPartiesDbPathName + "userThirdParties.vidx");
        }
        if (retStatus) {
            writeThirdPartyDefinitionFile();
        }

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, 100);
        }
        return retStatus;
    }

    /**
     * Downloads the control file named in STMupdaters.xml to the temp folder, copies it to the
     * updater folder on success and deletes the temp copy. With no control file name configured it
     * does nothing and returns the read status.
     */
    private boolean updateThirdPartiesControlFile() {

        boolean retStatus = false;
        String tmpFileName;
        String fullControlFileName = "";

        UpdaterFile updater = new UpdaterFile();
        retStatus = updater.readFile(updaterPathName + "STMupdaters.xml");

        if (retStatus) {
            String controlFileUrl = updater.getThirdPartyControlUrl();
            String controlFileName = updater.getThirdPartyControlFileName();
            if (!controlFileName.isEmpty()) {
                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetProgressVisible",
                            TOP_PROGRESS_BAR, true);
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR, 0);
                    progressBarSignal.firePropertyChange("Dialog_SetText", TOP_PROGRESS_BAR,
                            "Download Updater Control File");
                }
                tmpFileName = tempPathName + controlFileName;
                int downloadStatus = serverAccess.readHttpFile(controlFileUrl, tmpFileName, 0,
                        progressBarSignal);

                retStatus = (downloadStatus == 10);
                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
                }

                if (retStatus) {
                    FileExtend tmpFile = new FileExtend(tmpFileName);

                    fullControlFileName = updaterPathName + "/" + controlFileName;
                    File actualFile = new File(fullControlFileName);

                    if (actualFile.exists() && actualFile.isFile()) {
                        retStatus = true;
                    }
                    if (retStatus) {
                        tmpFile.copy(fullControlFileName, null);
                        log.debug("Updated pack control file " + fullControlFileName);
                    }

                    try {
                        tmpFile.delete();
                    } catch (Exception ex) {
                        log.warn("Cannot cleanup tmp control file ");
                    }
                }

                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", TOP_PROGRESS_BAR,
                            100);
                }

            }
        }
        return retStatus;
    }

    /**
     * Handles the user's index file: each pack index URL it lists is refreshed and, when changed,
     * its entries are processed; then the pdsc entries listed directly in the file are processed
     * the same way. If the file cannot be read, both are skipped.
     */
    private void processThirdPartyUserDefinedUrls(String vidxFileName) {

        CmsisPackIndexFile cmsisPackIndexFile = new CmsisPackIndexFile();
        boolean retStatus = false;
        // Process ThirdParty manually defined urls
        boolean logDebug = log.isDebugEnabled();

        retStatus = cmsisPackIndexFile.readFile(vidxFileName, 65535);
        if (retStatus) {

            List<String> indexUrlsList = cmsisPackIndexFile.getPackIndexUrlList();
            for (String packIndexUrl : indexUrlsList) {
                if (logDebug) {
                    log.debug("Processing ThirdParty index url " + packIndexUrl);
                }
                String targetFileName = updateThirdPartyPidxFile(packIndexUrl, indexDbPathName);
                if (!targetFileName.isEmpty()) {
                    if (logDebug) {
                        log.debug("ThirdParty index url requires update");
                    }
                    retStatus = processPackIndexEntries(targetFileName);
                } else {
                    if (logDebug) {
                        log.debug("ThirdParty index url is not requiring update");
                    }
                }
            }

            // now process all pdsc
            List<Pdsc> localpdscList =
                    cmsisPackIndexFile.getPdscIndexList(true);
            // Each pdsc newly downloaded is recorded and added with all its releases, subject to
            // the availability check in addUpdaterFile.
            for (Pdsc pdsc : localpdscList) {
                String updatedPdscFileName = processPdscEntry(pdsc);
                if (!updatedPdscFileName.isEmpty()) {
                    tpPdscFileNameList.add(updatedPdscFileName);
                    addUpdaterFile(thirdPartyDefinitionFile, updatedPdscFileName, true, false);
                }
            }
        }
    }

    /**
     * Downloads a pack index file and installs it in targetPath when there is no stored copy, the
     * stored copy is older, or updateType is 5. Returns the installed path, or an empty string
     * when the folder cannot be prepared, the name or download fails, or the stored copy is not
     * older; callers treat empty as no work.
     */
    private String updateThirdPartyPidxFile(String pidxFileUrl, String targetPath) {

        boolean retStatus = false;
        String tmpFileName;
        String updatedFilename = "";

        if (!targetPath.isEmpty()) {
            File tmpPath = new File(targetPath);
            if (tmpPath != null) {
                if (tmpPath.exists()) {
                    retStatus = tmpPath.isDirectory();
                } else {
                    retStatus = tmpPath.mkdirs();
                }
            }
        }
        String indexFileName = Utils.getFilenameFromUrl(pidxFileUrl);
        if (retStatus && !indexFileName.isEmpty()) {
            tmpFileName = tempPathName + indexFileName;
            int downloadStatus = serverAccess.readHttpFile(pidxFileUrl, tmpFileName, 0,
                    progressBarSignal);

            retStatus = (downloadStatus == 10);

            if (retStatus) {
                FileExtend tmpFile = new FileExtend(tmpFileName);

                updatedFilename = targetPath + "/" + indexFileName;
                File actualFile = new File(updatedFilename);

                // If either the new or the stored file cannot be read, the status stays true from
                // the download and the new file is copied over.
                if (actualFile.exists() && actualFile.isFile()) {
                    // File already exists. Read content and check timestamp
                    CmsisPackIndexFile indexNewFile = new CmsisPackIndexFile();
                    if (indexNewFile.readFile(tmpFileName, 1)) {
                        CmsisPackIndexFile indexOldFile = new CmsisPackIndexFile();
                        if (indexOldFile.readFile(updatedFilename, 1)) {
                            retStatus = indexOldFile.isOlderThan(indexNewFile);
                        }
                    }
                }
                // copy over if new file is newer than existing one or management is forced
                if (retStatus || updateType == 5) {
                    tmpFile.copy(updatedFilename, null);
                    log.debug("Updated index file " + updatedFilename);
                    retStatus = true;
                }

                try {
                    tmpFile.delete();
                } catch (Exception ex) {
                    log.warn("Cannot cleanup tmp index file ");
                }
            } else {
                log.debug("Error downloading index file");
            }
        } else {
            log.error("Invalid URL to download third party index file.");
        }

        if (!retStatus) {
            // Return empty string if something went wrong
            updatedFilename = "";
        }
        return updatedFilename;
    }

    /**
     * Moves the lower progress bar before each URL: with 4 URLs it shows 0, 25, 50 and 75, and
     * processThirdParties sets 100 at the end. The division only happens inside the loop, so an
     * empty list never divides by zero.
     */
    private void processThirdPartyUpdaterIndexUrls(UpdaterFile updaterFile) {
        int index = 0;

        boolean logDebug = log.isDebugEnabled();

        List<String> indexUrlList = updaterFile.getThirdPartyIndexUrlList();
        int maxList = indexUrlList.size();
        for (String indexUrl : indexUrlList) {
            if (progressBarSignal != null) {
                progressBarSignal.firePropertyChange("Dialog_SetProgress", BOTTOM_PROGRESS_BAR,
                        ((index * 100) / maxList));
                index++;
            }
            if (logDebug) {
                log.debug("Processing ThirdParty index url " + indexUrl);
            }

            // Index files from the description go to the updater folder, unlike user-defined ones.
            String targetFileName = updateThirdPartyPidxFile(indexUrl, updaterPathName);

            if (!targetFileName.isEmpty()) {
                if (logDebug) {
                    log.debug("ThirdParty index url requires update");
                }
                processPackIndexEntries(targetFileName);
            } else {
                if (logDebug) {
                    log.debug("ThirdParty index url is not requiring update");
                }
            }
        }
    }

    /**
     * Logs the control file name and sets the lower bar's text; it returns true in every case.
     */
    private boolean processThirdPartiesPackControl(String packControlFileName) {
        boolean retStatus = true;

        boolean logDebug = log.isDebugEnabled();

        if (logDebug) {
            log.debug("Processing pack control file: " + packControlFileName);
        }

        if (retStatus) {
            if (progressBarSignal != null) {

                progressBarSignal.firePropertyChange("Dialog_SetText", 1, "Check control file");
            }
        }
        return retStatus;
    }

    /**
     * Reads a stored index file and, for each pdsc entry, downloads a newer description when
     * needed and adds its releases the server reports available to the definition file and the
     * result list. Returns false only when the index file cannot be read.
     */
    private boolean processPackIndexEntries(String packIndexFileName) {

        boolean retStatus = true;

        boolean logDebug = log.isDebugEnabled();

        if (logDebug) {
            log.debug("Processing pidx index file: " + packIndexFileName);
        }

        CmsisPackIndexFile pidxFile = new CmsisPackIndexFile();
        retStatus = pidxFile.readFile(packIndexFileName, 65535);

        if (retStatus) {
            if (progressBarSignal != null) {
                progressBarSignal.firePropertyChange("Dialog_SetText", 1, "Check index file");
            }

            List<Pdsc> pdscList = pidxFile.getPdscIndexList(true);

            for (Pdsc pdsc : pdscList) {
                // process pdsc entry
                String updatedPdscFileName = processPdscEntry(pdsc);
                if (!updatedPdscFileName.isEmpty()) {
                    tpPdscFileNameList.add(updatedPdscFileName);
                    addUpdaterFile(thirdPartyDefinitionFile, updatedPdscFileName, true, false);
                }
            }
        } else {
            log.error("Error while reading indexfile : " + packIndexFileName);
        }
        return retStatus;
    }

    /**
     * A stored pdsc is kept when it passes the schema check, can be read, and the index entry is
     * not newer than its latest release, unless updateType is 5. Otherwise it is downloaded to
     * temp and copied to the raw pdsc folder, and that path is returned; an empty string means
     * nothing new was stored.
     */
    private String processPdscEntry(Pdsc pdscEntry) {
        String finalPdscFileName = "";
        boolean logDebug = log.isDebugEnabled();

        PdscPackages pdscPackage = new PdscPackages();
        boolean updateRequired = true;

        String pdscFileName = pdscEntry.getPdscFilename();

        if (logDebug) {
            log.debug("Processing pdsc : " + pdscFileName);
        }

        // Check if file exists
        FileExtend previousFile = new FileExtend(rawPdscPathName + pdscFileName);
        if (previousFile.exists() && previousFile.isFile()) {
            // Read file and get version and check file validity
            if (pdscPackage.checkPdscSchema(rawPdscPathName + pdscFileName)
                    && pdscPackage.readFile(rawPdscPathName + pdscFileName, 1)) {
                String pdscVersion = pdscPackage.getLatestReleaseVersion();
                if (!pdscEntry.isNewerThan(pdscVersion)) {
                    if (logDebug) {
                        log.debug("Not a newer pdsc version.");
                    }
                    // Not a newer pdsc version.
                    updateRequired = false;
                }
            } else {
                if (logDebug) {
                    log.debug("Existing pdsc schema invalid or error during pdsc read.");
                }
            }
        } else {
            if (logDebug) {
                log.debug("Pdsc not yet present.");
            }
        }

        if (updateRequired || (updateType == 5)) {
            if (logDebug) {
                log.debug("Pdsc new or modified " + pdscFileName);
            }

            String temporaryPdscFileName = tempPathName + pdscFileName;
            finalPdscFileName = rawPdscPathName + pdscFileName;

            int downloadStatus = serverAccess.readHttpFile(pdscEntry.getFullUrl(),
                    temporaryPdscFileName, 0, progressBarSignal);
            if (downloadStatus == 10) {
                FileExtend loadedFile = new FileExtend(temporaryPdscFileName);
                // The returned path is kept only if the copy into the pdsc folder succeeds.
                updateRequired = loadedFile.copy(finalPdscFileName, null);
                try {
                    loadedFile.delete();
                } catch (Exception ex) {
                    log.warn("Cannot cleanup file " + pdscFileName);
                }
            } else {
                if (logDebug) {
                    log.debug("Error during pdsc index download: " + pdscFileName);
                }
                updateRequired = false;
            }
        }
        if (!updateRequired) {
            // Return empty string if something went wrong
            finalPdscFileName = "";
        }
        return finalPdscFileName;
    }

    /**
     * Reads a pdsc and turns each release into a PackComponent added to updaterFile; a release
     * whose PackComponent constructor throws IllegalArgumentException is skipped. Downloaded packs
     * are added only when the server size query does not return -2, and that size is stored.
     * Manually added packs skip the query and get status Manual, but take the status of a matching
     * pack already in the file.
     */
    private void addUpdaterFile(UpdaterFile updaterFile, String pdscFilePathName,
            boolean createAllReleaseVersion, boolean manuallyAdded) {
        Release release;
        PackComponent thirdPartyPack;
        String fileUrl;
        Integer progressCount = 1;
        Integer progressBarNumber = 0;
        int releaseListSize;
        int counter = 0;
        int index = 0;
        long fileSize;

        boolean logDebug = log.isDebugEnabled();

        if (logDebug) {
            log.debug("Add thirdpaty pack description in updater: " + pdscFilePathName);
        }

        PdscPackages pdscPackage = new PdscPackages();
        pdscPackage.readFile(pdscFilePathName, 1);
        List<Release> releaseList = pdscPackage.getReleaseList();
        releaseListSize = releaseList.size();

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber,
                    "Check Pack Files");
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber,
                    progressCount);
        }

        for (; index < releaseListSize; index++) {

            fileUrl = "";
            fileSize = -1;
            release = releaseList.get(index);
            if (release != null) {
                try {
                    thirdPartyPack = new PackComponent(pdscPackage, release);
                    if (manuallyAdded) {
                        thirdPartyPack.setStatus("Manual");
                    }
                    if (logDebug) {
                        log.debug("Add thirdpaty pack release " + release.getVersion());
                    }

                    // get related information
                    fileUrl = thirdPartyPack.getPatchFileUrl();
                    FileInformation fileInfo;
                    if (fileUrl.isEmpty()) {
                        fileUrl = thirdPartyPack.getReleaseFileUrl();
                        fileInfo = thirdPartyPack.getReleaseFileInformation();
                    } else {
                        fileInfo = thirdPartyPack.getPatchFileInformation();
                    }
                    // check pack availability on the web server
                    if (!manuallyAdded) {
                        fileSize = serverAccess.getHttpFileSize(fileUrl);
                        if (fileSize != -2) {
                            if (logDebug) {
                                log.debug("Pack is available on web server ");
                            }
                            fileInfo.setSizeBytes(fileSize);
                        } else {
                            if (logDebug) {
                                log.debug("Pack is not available on web server ");
                            }
                        }
                    }
                    // add pack in index if requested
                    // Add locally installed pack without any check.
                    if (manuallyAdded || (fileSize != -2)) {
                        // retain previous status of existing pack for manually installed pdsc
                        // files.
                        if (manuallyAdded) {
                            PackComponent existingThirdPartyPack =
                                    updaterFile.getThirdParty(thirdPartyPack);
                            if (existingThirdPartyPack != null) {
                                String existingStatus = existingThirdPartyPack.getStatus();
                                thirdPartyPack.setStatus(existingStatus);
                            }
                        }
                        updaterFile.addThirdParty(thirdPartyPack);
                    }
                } catch (IllegalArgumentException ex) {
                    // That's ok, just skip pdsc...
                }
            }

            if (progressBarSignal != null) {
                counter++;
                // Progress is the share of releases handled, e.g. 1 of 3 gives 33 with integer
                // division; it runs only inside the loop, so an empty release list never reaches
                // it.
                progressCount = (counter * 100) / releaseListSize;
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber,
                        progressCount);
            }
            // Jumping the index to the end stops the loop after the first release, which is the
            // only one used for manually installed packs.
            if (!createAllReleaseVersion) {
                index = releaseListSize;
            }
        }

        if (progressBarSignal != null) {
            progressCount = 100;
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber,
                    progressCount);
        }
    }

    // accepts .pdsc files only
    private FilenameFilter pdscFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // The match is case-sensitive, so a name ending in .PDSC is not accepted.
            return name.endsWith(".pdsc");
        }
    };
}
