package com.st.microxplorer.plugins.updater.engine;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.CmsisPacksFileManager;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.PacksFileManager;
import com.st.microxplorer.plugins.updater.util.SwUpgPacksFileManager;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.DataBase;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Download selected firmware packages automatically from remote server in a
 * specific folder And verify if each file is correctly downloaded.
 * <p>
 * Notifies interested parties about download completion through property change
 * events.
 *
 */

public class LoadServerPackagesThread extends Thread implements GuiConstants, EngineConstants, UpdtXmlConstants, PdscXmlConstants, PropertyChangeListener {

    // Trace management
    static final Logger log = Logger.getLogger(LoadServerPackagesThread.class.getName());

    static final String THIRDPARTY_PKUGIN_NAME = "ThirdParty";
    static final int THIRDPARTY_ADD_SOFTWARE_PACK = 0x0;


    // Local parameters
    private UserPreferencesManager userPreferencesMgr;
    private ServerAccessManage serverAccess;
    private PropertyChangeSupport progressBarSignal;
    private PropertyChangeSupport parentSignal;
    private UpdaterFile serverUpdater;
    private ComputerFile computerCheck;
    private List<Object> selectedObjectsList;
    List<FileInformation> fileInfoList;
    /**
     * Written by propertyChange and read by the download thread, hence volatile.
     */
    private volatile boolean licenseAccepted = false;
    private volatile boolean pdscSchemaValid = false;

    // To know if a new software is downloaded
    private Boolean softwareDownLoaded = false;

    // To stop download and unzip a file:
    private Boolean stopDownLoad = false;

    // Type of the updater
    private int updaterType = 0;

    ///////////////////////////////////////////////////////////////////////////////////////
    // When download files,
    // Repository Path
    private File repositoryFolder = null;
    private String repositoryPathName = "";

    // Database Path
    private String userDbPath;
    private String oldDatabasePath = "";

    // To store the package files downloaded Path/FileName
    private List<String> tpPdscFileNameList = new ArrayList<String>();
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     *
     * @param parent                 : Instance that created the thread
     * @param userPreferencesManager : User preferences handler
     * @param computerCheck          : Software information available on the computer
     * @param serverUpdater          : Software information available on server
     * @param userDbPath             : Path of Database folder  (To download FW updaters DataBase)
     * @param selectedObjectsList    : list of server revisions to load
     * @param signal                 : signal from GUI
     * @param oldDatabasePath        : Path of the backed up database files
     */
    public LoadServerPackagesThread(Object parent, UserPreferencesManager userPreferencesManager, ComputerFile computerCheck, UpdaterFile serverUpdater, String userDbPath,
            List<Object> selectedObjectsList, PropertyChangeSupport signal, String oldDatabasePath) {

        // Save the parameters into local ones
        this.userPreferencesMgr = userPreferencesManager;
        this.computerCheck = computerCheck;
        this.serverUpdater = serverUpdater;
        this.selectedObjectsList = selectedObjectsList;

        this.progressBarSignal = signal;
        this.userDbPath = userDbPath;
        this.oldDatabasePath = oldDatabasePath;

        serverAccess = new ServerAccessManage(userPreferencesMgr);

        updaterType = userPreferencesMgr.getSoftwareType();

        repositoryPathName = this.userPreferencesMgr.getRepositoryPath("");
        // repositoryFolder stays null for an empty preference. repositoryPathName always ends with
        // "/" because every path below is built by plain concatenation.
        if (!(repositoryPathName.isEmpty())) {
            repositoryFolder = new File(repositoryPathName);
        }

        // Prepare Repository path "...\"
        this.repositoryPathName = this.repositoryPathName + "/";

        parentSignal = new PropertyChangeSupport(this);
        // parent must implement PropertyChangeListener, or construction fails with
        // ClassCastException.
        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
    }

    /**
     * Request to stop the current download.
     */
    public void stopLoad() {
        log.debug("stop download requested.");
        // The flag is checked between phases and after each file. The HTTP read is also
        // interrupted so the current download returns early.
        stopDownLoad = true;
        serverAccess.stopReadHttpFile();
    }

    /**
     * Run of the Thread : Download files selected by user from remote server into
     * local repository Sent results to Parent using firePropertyChange methodes.
     */
    @Override
    public void run() {
        long dateStart;
        long dateStop;
        try {
            log.debug("Start of LoadServerPackages Thread");

            // Get the date to count execution time
            dateStart = new Date().getTime();

            ///////////////////////////////////////////////////////////////////////////
            // Download files from server, unzip them and delete the ZIP files
            boolean errStatus = downloadPackageFiles();

            // Web download is done, get result
            tpPdscFileNameList.add(0, String.valueOf(errStatus));
            // The first element is the overall result as the text "true" or "false", and any
            // further elements are pack folders. The old and new values are of different types, so
            // the event is always delivered.
            parentSignal.firePropertyChange("LoadFilesState", tpPdscFileNameList, softwareDownLoaded);
            if (log.isDebugEnabled()) {
                dateStop = new Date().getTime();
                log.debug("LoadServerPackages execution time : " + (dateStop - dateStart) + " ms.");
            }
            log.info("End of LoadServerPackages Thread");
        } catch (Exception ex) {
            // report exception somewhere.
            log.error("Unexpected exception LoadServerPackages Thread: " + ex.getMessage());
            // On an unexpected exception only this reset event is sent. LoadFilesState is not
            // fired.
            parentSignal.firePropertyChange("LoarServerPackagesResetState", false, true);
            ex.printStackTrace();
        }
    }

    /**
     * Receives the parent's answers to the check requests fired from loadAllFiles. A non-Boolean
     * answer counts as a refusal.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {

        String propertyName = event.getPropertyName();

        switch (propertyName) {
            case "PdscSchemaCheckResult" :
                if (event.getNewValue() instanceof Boolean ) {
                    log.debug("Pdsc schema check result : " + event.getNewValue());
                    pdscSchemaValid = (Boolean) event.getNewValue();
                }
                else {
                    pdscSchemaValid = false;
                }
                break;
            case "LicenseAgreementResult" :
                if (event.getNewValue() instanceof Boolean) {
                    log.debug("License agreement status : " + event.getNewValue());
                    licenseAccepted = (Boolean) event.getNewValue();
                }
                else {
                    licenseAccepted = false;
                }
                break;
            default :
                // Should not occur
                log.trace("Unexpected event received " + propertyName);
                break;
        }
    }

    /**
     * Returns true only when every entry reaches status 1. An empty list counts as success because
     * 0 equals the size. It returns false after a stop request. Temporary unzip folders are
     * removed on every path before returning.
     */
    private boolean downloadPackageFiles() {

        // Intermediate variable
        String sentence = "";
        boolean retStatus = true;
        boolean localFileSentence = false;
        Integer finalResult;
        Integer progressBarNumber = 1;

        softwareDownLoaded = false;
        stopDownLoad = false;

        // Prepare the list of files (files to load in subfolders!!)
        buildFileInfoList();

        // Load all required files
        finalResult = loadAllFiles();

        if (!stopDownLoad) {
            // Check download status
            if (finalResult == fileInfoList.size()) {
                if (this.progressBarSignal != null) this.progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Download and Unzip selected Files OK");
                retStatus = true;
            } else {
                // Prepare error message...
                if (finalResult == 0 && fileInfoList.get(0).getDownloadStatus() == 5) {
                    // This path is taken only when nothing loaded and the first entry ended with
                    // status 5. The server's own error message is then shown instead of the
                    // per-file list.
                    if (this.progressBarSignal != null) this.progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(0));
                    sentence = serverAccess.getErrorMessage();

                    // Check if the url of file is OK too
                    String fileName = "http://sw-center.st.com/packs/resource/utility/updaters.zip";
                    // If the reference file's size can be read, the server is reachable. The
                    // generic message is then dropped in favour of the per-file list below.
                    if (serverAccess.getHttpFileSize(fileName) != -1) {
                        sentence = "";
                    }
                    if (this.progressBarSignal != null) this.progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, new Integer(100));
                }
                if (sentence.isEmpty()) {
                    for (FileInformation fileInfoLoop : fileInfoList) {
                        Integer result = fileInfoLoop.getDownloadStatus();
                        // Status 1 is success, so any higher value is a failure and also indexes
                        // the message table.
                        if (result > 1) {
                            sentence += fileInfoLoop.getFileName() + DownLoadSentenceListCte[result] + "\n";
                            // A failed entry whose name contains "MX" withdraws the new-software
                            // notice sent to the parent.
                            if (this.softwareDownLoaded && fileInfoLoop.getName().contains("MX")) {
                                this.softwareDownLoaded = false;
                            }
                            // Status 5 entries add the hint about loading files manually.
                            if (result == 5) {
                                localFileSentence = true;
                            }
                        }
                    }
                    sentence = "Error downloading the following files: \n" + sentence;
                    if (localFileSentence) {
                        sentence = sentence
                                + "\nFor unavailable files, you can load them manually with the 'From Local' button.\n";
                    }
                }
                if (this.progressBarSignal != null) {
                    this.progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber,
                            "Problem during Download and/or Unzip of selected Files");
                    this.progressBarSignal.firePropertyChange("Dialog_SetErrorDialog",
                            "Problem during Download and/or Unzip of selected Files", sentence);
                }
                retStatus = false;
            }
        } else {
            retStatus = false;
        }

        // Clean up any tmp directory that remains
        cleanupTmpDirectories();
        return retStatus;
    }

    /**
     * Build the list of File info taking into account Dependency between objects
     * (Database set as parent of Firmware)
     */
    private void buildFileInfoList() {
        FileInformation previousFileInfo;
        String dataBaseRelease;
        DataBase dataBase;
        List<String> dataBaseFileNameList;
        String tmpDirName;
        Path tmpDir;
        String tempPath = "";

        boolean oldDownloadMode = false;
        String repositoryTpPathName = "";

        // Save local path (without updaters)
        String updateSoftPathName = (this.userPreferencesMgr.getUpdaterPath("") + "/loadedSoftware/");
        tmpDirName = "";
        tmpDir = null;
        dataBaseRelease = "";
        dataBaseFileNameList = new ArrayList<String>();
        softwareDownLoaded = false;
        stopDownLoad = false;

        // This is to check if the Repository folder is already available (or to
        // create it if not available):
        File baseRepository = new File(this.repositoryPathName);
        // Created up front so temporary folders can be made inside it.
        if (baseRepository != null && baseRepository.exists() == false) {
            baseRepository.mkdirs();
        }


        // Define here Packs path because we need it several times.
        repositoryTpPathName = this.repositoryPathName + "Packs/" + "/";

        // Get Base path as Path for doing unzip in temporary folder under checking
        Path baseRepositoryPath = FileSystems.getDefault().getPath(this.repositoryPathName);

        // Updater type 1 ignores backed-up databases, so no status 7 entries are created.
        if (updaterType != 1) {
            File[] dataBaseFileList;
            // Backup existing dataBase (Preserve old data base even if the server won't
            // propose them)
            if (oldDatabasePath.isEmpty()) {
                dataBaseFileList = null;
            } else {
                dataBaseFileList = new File(oldDatabasePath).listFiles(zippedFileFilter);
            }
            // listFiles returns null when the backup path is not a readable directory.
            if (dataBaseFileList != null) {
                for (File loopFile : dataBaseFileList) {
                    dataBaseFileNameList.add(loopFile.getName());
                }
            }
        }

        // Prepare the list of file info for files to load
        fileInfoList = new ArrayList<>();
        previousFileInfo = null;
        for (Object loopObj : selectedObjectsList) {
            // In this case the element is a firmware
            previousFileInfo = null;
            if (loopObj instanceof Firmware) {
                Firmware firmware = (Firmware) loopObj;
                // Ensure the use of / separator only
                // Define name of temporary unzip folder in root of the repository
                try {
                    // Each firmware gets its own folder, prefixed TMPUPD_, under the repository
                    // root so the later rename stays on the same file system. If creation fails
                    // the name is empty and the files unzip directly into computerPath.
                    tmpDir = Files.createTempDirectory(baseRepositoryPath, "TMPUPD_");
                    tmpDirName = tmpDir.toString() + "/";
                } catch (IOException e) {
                    tmpDirName = "";
                    log.error("Fail to create temp directory");
                }
                // Is dataBase is already available
                // Force the default DB Release: (not the last one!)
                if (computerCheck.sizeOfDataBaseList() != 0) {
                    // The database dependency is considered only when at least one database is
                    // installed. A firmware that supports the default database gets no database
                    // entry and no dependency.
                    dataBaseRelease = computerCheck.getDefaultDataBaseRelease();
                    // Is dataBase present for the current FW Release: (to set dependency)
                    if (!(firmware.isOnDataBaseList(dataBaseRelease))) {
                        // dataBase not available yet, check if there is a file to download
                        dataBaseRelease = firmware.getDataBaseRelease();
                        dataBase = computerCheck.getDataBase(dataBaseRelease);
                        if (dataBase == null) {
                            int index = -1;
                            if (!dataBaseFileNameList.isEmpty()) {
                                // A .tar.bz2 backup is preferred over a .zip of the same release.
                                index = dataBaseFileNameList.indexOf(dataBaseRelease + ".tar.bz2");
                                if (index == -1) {
                                    index = dataBaseFileNameList.indexOf(dataBaseRelease + ".zip");
                                }
                            }
                            if (index != -1) {
                                // File not available, check if backup exist for this file
                                FileInformation fileInfo = new FileInformation(dataBaseRelease);
                                fileInfo.setServerUrl(this.oldDatabasePath + dataBaseFileNameList.get(index));
                                fileInfo.setFileName(dataBaseFileNameList.get(index));
                                fileInfo.setComputerPath(this.userDbPath + dataBaseRelease + "/");
                                // Status 7 marks a backed-up archive. loadAllFiles skips the
                                // download and reads the file from serverUrl.
                                fileInfo.setDownloadStatus(7);
                                fileInfo.setDependencyFileInfo(null);
                                fileInfo.setFileInfoType(3);
                                fileInfoList.add(fileInfo);
                                previousFileInfo = fileInfo;
                            } else {
                                dataBase = this.serverUpdater.getDataBase(dataBaseRelease);
                                if (dataBase != null) {
                                    // File not available, find the Location on server
                                    FileInformation fileInfo = dataBase.getReleaseFileInformation();
                                    fileInfo.setServerUrl(this.serverUpdater.getDataBasePath());
                                    fileInfo.setFileName(dataBase.getReleaseFileName());
                                    fileInfo.setComputerPath(this.userDbPath + dataBase.getReleaseName() + "/");
                                    fileInfo.setDownloadStatus(0);
                                    fileInfo.setDependencyFileInfo(null);
                                    fileInfo.setFileInfoType(3);
                                    fileInfoList.add(fileInfo);
                                    previousFileInfo = fileInfo;
                                }
                            }
                        }
                    }
                }
                // Get firmware download information
                if ((firmware.getDownLoadType() & 1) == 1) {
                    // Bit 1 of the download type requests the release and bit 2 the patch, so type
                    // 3 loads both.
                    FileInformation fileInfo = firmware.getReleaseFileInformation();
                    fileInfo.setServerUrl(this.serverUpdater.getFirmwarePath());
                    fileInfo.setFileName(firmware.getReleaseFileName());
                    fileInfo.setComputerPath(this.repositoryPathName);
                    fileInfo.setDownloadStatus(0);
                    // The release depends on the database entry added above, if any, and is
                    // skipped when that entry fails.
                    fileInfo.setDependencyFileInfo(previousFileInfo);
                    fileInfo.setUnzipFolderName(tmpDirName);

                    // See if already support the new download method (not setup firmware)
                    oldDownloadMode = firmware.isOnSupportedDataBaseList("DB.4.0.161");
                    // The same check picks mode 0, which unzips in place, or mode 1, which unzips
                    // into the temporary folder and then moves it.
                    fileInfo.setRootFolderName(firmware.getSubPathFolderName(oldDownloadMode));
                    if (oldDownloadMode) {
                        fileInfo.setDownloadMode(0);
                    } else {
                        fileInfo.setDownloadMode(1);
                    }
                    fileInfo.setFileInfoType(2);
                    fileInfoList.add(fileInfo);
                    if (previousFileInfo != null) {
                        // The child link makes only the last entry of the chain perform the move.
                        previousFileInfo.setChildFileInfo(fileInfo);
                    }
                    previousFileInfo = fileInfo;
                }
                if ((firmware.getDownLoadType() & 2) == 2) {
                    FileInformation fileInfo = firmware.getPatchFileInformation();

                    // Check if a patch is available
                    if (fileInfo == null) {
                        // No patch available, it's not an error
                    } else {
                        fileInfo.setServerUrl(this.serverUpdater.getFirmwarePath());
                        fileInfo.setFileName(firmware.getPatchFileName());
                        fileInfo.setComputerPath(this.repositoryPathName);
                        fileInfo.setDownloadStatus(0);
                        // The patch depends on the release when the release is requested.
                        // Otherwise it depends on the database entry, or on nothing.
                        fileInfo.setDependencyFileInfo(previousFileInfo);
                        fileInfo.setFileInfoType(2);
                        fileInfoList.add(fileInfo);

                        // Unzip file in temporaray folder, then move it into main Repository
                        fileInfo.setUnzipFolderName(tmpDirName);
                        // The patch shares the release's temporary folder so both contents merge
                        // before the move.
                        if (previousFileInfo != null) {
                            previousFileInfo.setChildFileInfo(fileInfo);
                        }

                        // See if already support the new download method (not setup firmware)
                        oldDownloadMode = firmware.isOnSupportedDataBaseList("DB.4.0.161");
                        fileInfo.setRootFolderName(firmware.getSubPathFolderName(oldDownloadMode));
                        if (oldDownloadMode) {
                            fileInfo.setDownloadMode(0);
                        } else {
                            fileInfo.setDownloadMode(1);
                        }
                    }
                }
            }


            if (loopObj instanceof PackComponent) {
                PackComponent packComponent = (PackComponent) loopObj;

                // Browse each pack, if a TP pack is detected, prepare a dedicated structure
                // (Packs / Vendor / Pack_Name)
                if (packComponent.getPackageType().equals("TP")) {
                    // Only set for third-party packs. Packs are unzipped into
                    // Packs/vendor/name/version/. Vendor "V", name "N" and version "1.0.0" give
                    // <repository>/Packs//V/N/1.0.0/.
                    tempPath = repositoryTpPathName + packComponent.getPackVendor() + "/"
                            + packComponent.getPackName() + "/";
                }

                // Get PACK snippet download information
                if ((packComponent.getDownLoadType() & 1) == 1) {
                    FileInformation fileInfo = packComponent.getReleaseFileInformation();
                    fileInfo.setServerUrl(this.serverUpdater.getSnippetPath());
                    fileInfo.setFileName(packComponent.getReleaseFileName());


                    // Other packs unzip into the repository root as type 5. Third-party packs are
                    // type 4 and get the PDSC check.
                    if (!(packComponent.getPackageType().equals("TP"))) {
                        fileInfo.setComputerPath(this.repositoryPathName);
                        fileInfo.setFileInfoType(5);
                    } else {
                        fileInfo.setComputerPath(tempPath + packComponent.getReleaseVersion() + "/");
                        fileInfo.setFileInfoType(4);
                    }

                    fileInfo.setDownloadStatus(0);
                    fileInfo.setDependencyFileInfo(previousFileInfo);
                    fileInfoList.add(fileInfo);
                    previousFileInfo = fileInfo;
                }

                // Get PACK snippet patch information
                if ((packComponent.getDownLoadType() & 2) == 2) {
                    FileInformation fileInfo = packComponent.getPatchFileInformation();
                    // Check if a patch is available
                    if (fileInfo == null) {
                        // No patch available, it's not an error
                    } else {
                        fileInfo.setServerUrl(this.serverUpdater.getSnippetPath());
                        fileInfo.setFileName(packComponent.getPatchFileName());
                        if (!(packComponent.getPackageType().equals("TP"))) {
                            fileInfo.setComputerPath(this.repositoryPathName);
                            fileInfo.setFileInfoType(5);
                        } else {
                            fileInfo.setComputerPath(tempPath + packComponent.getPatchVersion() + "/");
                            fileInfo.setFileInfoType(4);
                        }

                        fileInfo.setDownloadStatus(0);
                        fileInfo.setDependencyFileInfo(previousFileInfo);
                        fileInfoList.add(fileInfo);
                    }
                }
            }

            // In this case the element is a software
            if (loopObj instanceof Software) {
                Software softConfig = (Software) loopObj;

                // Get software download information
                if ((softConfig.getDownLoadType() & 1) == 1) {
                    FileInformation fileInfo = softConfig.getReleaseFileInformation();
                    fileInfo.setServerUrl(this.serverUpdater.getSoftwarePath());
                    fileInfo.setFileName(softConfig.getReleaseFileName());
                    fileInfo.setComputerPath(updateSoftPathName);
                    fileInfo.setDownloadStatus(0);
                    // Software never depends on an earlier entry, even one from the same loop
                    // pass.
                    fileInfo.setDependencyFileInfo(null);
                    fileInfo.setSoftwareFile(true);
                    fileInfo.setFileInfoType(1);
                    fileInfoList.add(fileInfo);
                    previousFileInfo = fileInfo;
                }

                // Get software patch information
                if ((softConfig.getDownLoadType() & 2) == 2) {
                    FileInformation fileInfo = softConfig.getPatchFileInformation();
                    // Check if a patch is available
                    if (fileInfo == null) {
                        // No patch available, it's not an error
                    } else {
                        fileInfo.setServerUrl(this.serverUpdater.getSoftwarePath());
                        fileInfo.setFileName(softConfig.getPatchFileName());
                        fileInfo.setComputerPath(updateSoftPathName);
                        fileInfo.setDownloadStatus(0);
                        fileInfo.setDependencyFileInfo(previousFileInfo);
                        fileInfo.setSoftwareFile(true);
                        fileInfo.setFileInfoType(1);
                        fileInfoList.add(fileInfo);
                    }
                }
            }

            // In this case the element is a database, get download information
            if (loopObj instanceof DataBase) {
                // Databases selected directly have no dependency and do not become
                // previousFileInfo.
                dataBase = (DataBase) loopObj;
                dataBaseRelease = dataBase.getReleaseName();
                // dataBase already available??
                if (computerCheck.getDataBase(dataBaseRelease) == null) {
                    // Databases already installed are skipped entirely.
                    FileInformation fileInfo = dataBase.getReleaseFileInformation();
                    int index = -1;
                    if (!dataBaseFileNameList.isEmpty()) {
                        index = dataBaseFileNameList.indexOf(dataBaseRelease + ".tar.bz2");
                        if (index == -1) {
                            index = dataBaseFileNameList.indexOf(dataBaseRelease + ".zip");
                        }
                    }
                    // A backup of the release is used instead of a server download.
                    if (index != -1) {
                        // File not available, check if backup exist for this file.
                        fileInfo = new FileInformation(dataBaseRelease);
                        fileInfo.setServerUrl(oldDatabasePath + dataBaseFileNameList.get(index));
                        fileInfo.setFileName(dataBaseFileNameList.get(index));
                        fileInfo.setComputerPath(this.userDbPath + dataBaseRelease + "/");
                        fileInfo.setDownloadStatus(7);
                        // No dependency!
                        fileInfo.setDependencyFileInfo(null);
                        fileInfo.setFileInfoType(3);
                        fileInfoList.add(fileInfo);
                    } else {
                        // File not available, find the Location on server
                        dataBase = this.serverUpdater.getDataBase(dataBaseRelease);
                        if (dataBase != null) {
                            fileInfo = dataBase.getReleaseFileInformation();
                            fileInfo.setServerUrl(this.serverUpdater.getDataBasePath());
                            fileInfo.setFileName(dataBase.getReleaseFileName());
                            fileInfo.setComputerPath(this.userDbPath + dataBase.getReleaseName() + "/");
                            fileInfo.setDownloadStatus(0);
                            // No dependency!
                            fileInfo.setDependencyFileInfo(null);
                            fileInfo.setFileInfoType(3);
                            fileInfoList.add(fileInfo);
                        }
                    }
                }
            }
        }

    }

    /**
     * Load the required files to the right directory and notify if errors occur
     *
     * @return number of files successfully loaded
     */
    private int loadAllFiles() {
        boolean errstatus;
        int step;
        Integer progress;
        String tmpUnzipFolderName;
        File tmpUnzipFolder;
        int currentStatus;
        Integer progressBarNumber;
        Integer finalResult;
        boolean isTrusted;
        Integer result;
        String fileName;
        String filePath;
        FileExtend zipFile;

        List<Object> packChecker = new ArrayList<Object>();
        PacksFileManager packFileManager= null;

        filePath = "";
        errstatus = true;
        step = 50;
        progress = 0;
        result = 0;
        progressBarNumber = 1;
        finalResult = 0;

        if (fileInfoList.size() != 0) {
            // Each file moves the bar twice, once after the download step and once after unzip, so
            // the step is half of each file's share, rounded down. With 3 files it is 100 / 3 / 2
            // = 16 and the bar ends at 96, not 100. With more than 50 files the step is 0 and the
            // bar does not move.
            step = 100 / fileInfoList.size() / 2;
        }

        if (this.progressBarSignal != null) {
            this.progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber,
                    Boolean.valueOf(true));
            this.progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, progress);
            this.progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber,
                    "Download and Unzip selected Files");
            this.progressBarSignal.firePropertyChange("Dialog_SetVisible", false, true);
        }

        for (FileInformation fileInfoLoop : fileInfoList) {
            // Skip files that has empty name (can occurs if a rev doesn't have a patch
            // available)
            if (fileInfoLoop.getFileName().isEmpty()) {
                // An empty file name keeps the status set when the list was built, and such an
                // entry is not counted as loaded.
                continue;
            }

            tmpUnzipFolderName = "";
            tmpUnzipFolder = null;
            errstatus = true;
            isTrusted = false;
            packChecker.clear();
            filePath = "";
            fileName = "";            
            packFileManager = null;

            // Each phase overwrites this code before it runs, so the value left when a phase fails
            // tells which phase failed. Only a file that passes every phase gets 1.
            result = 6;

            // An entry whose dependency did not end with status 1 in this same pass is skipped and
            // keeps result 6. This relies on buildFileInfoList adding every dependency before the
            // entries that point to it.
            currentStatus = fileInfoLoop.getDownloadStatus();

            // Check if dependencies are missing
            if (fileInfoLoop.getDependencyFileInfo() != null
                    && fileInfoLoop.getDependencyFileInfo().getDownloadStatus() != 1) {
                errstatus = false;
            }
            // Check if the Path folder is already available (or create it)
            if (errstatus && currentStatus == 0) {
                if (this.progressBarSignal != null) {
                    this.progressBarSignal.firePropertyChange("Dialog_SetCancelButton", false, true);
                }
                File computerPathTest = new File(fileInfoLoop.getComputerPath());
                if (computerPathTest != null && computerPathTest.exists() == false) {
                    // Create the path or at least the first folder
                    computerPathTest.mkdirs();
                }
            }
            // Check if there is no need to download (because the file is here and OK)
            if (errstatus && currentStatus == 0) {
                FileExtend fileToCheck = new FileExtend(fileInfoLoop.getComputerPathFileName());
                if (fileToCheck != null && fileToCheck.exists() == true && fileToCheck.isFile()) {
                    // If a MD5 checksum available for this object, launch verification
                    String expectedMD5 = fileInfoLoop.getMD5();
                    if (!expectedMD5.isEmpty()) {
                        String computedMd5 = fileToCheck.getMD5();
                        if (computedMd5.equals(expectedMD5)) {
                            // A local copy whose MD5 matches is reused. Status 8 skips the
                            // download and the hash check, but the file still goes through the
                            // PDSC, license and unzip phases from its computer path. Without an
                            // expected MD5, an existing file is always downloaded again.
                            currentStatus = 8;
                        }
                    }
                }
            }
            // Download requested File
            if (errstatus && currentStatus == 0) {
                result = 5;

                int downloadStatus = serverAccess.readHttpFile(fileInfoLoop.getServerUrlFileName(),
                        fileInfoLoop.getComputerPathFileName(),
                        fileInfoLoop.getSizeBytes(),
                        this.progressBarSignal);
                // readHttpFile reports success with 10. Any other value is turned into a result
                // code by checkHTTPStatus.
                if (downloadStatus != 10) {
                    errstatus = false;
                    serverAccess.getErrorMessage();
                    result = checkHTTPStatus(downloadStatus);
                }
            }
            progress += step;
            if (this.progressBarSignal != null) {
                this.progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, progress);
                this.progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
            }
            // if File download is OK, try MD5checksum if available.
            if (!stopDownLoad && errstatus && currentStatus == 0) {
                result = 3;
                if ((fileInfoLoop.getMD5().isEmpty()) == false && serverAccess.getHashPossible()) {
                    errstatus = fileInfoLoop.getMD5().equals(serverAccess.getLastMD5());
                    if (!errstatus) {
                        log.error("Invalid MD5 verification.");
                        File file = new File(fileInfoLoop.getComputerPathFileName());
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                }
            }
            // Check if pdsc schema is valid
            if (!stopDownLoad && errstatus) {
                result = 22;
                isTrusted = isTrustedZipType(fileInfoLoop.getFileInfoType());
                fileName = fileInfoLoop.getFileName();
                filePath = fileInfoLoop.getComputerPath();

                // By default reject the PDSC until the check result is received
                pdscSchemaValid = false;

                log.debug("PDSC validation phase");

                // The parent must deliver PdscSchemaCheckResult through propertyChange before
                // firePropertyChange returns, because the flag is read right after the call. The
                // flag is reset to false just above, so a missing reply rejects the file. Entries
                // already holding status 1 skip this phase, the license phase and the unzip phase.
                if(currentStatus != 1) {

                    // Possible usable file are already downloaded or available to local repo
                    if(currentStatus == 0 || currentStatus == 8) {
                        zipFile = new FileExtend(fileInfoLoop.getComputerPathFileName(),isTrusted);
                    }
                    else {
                        // Entries not downloaded here, such as status 7 backup databases, are read
                        // directly from serverUrl, which holds the full local backup path.
                        zipFile = new FileExtend(fileInfoLoop.getServerUrl(),isTrusted);
                    }
                    // Create a file manager to check the PDSC file
                    switch(fileInfoLoop.getFileInfoType()) {
                    case 0x01 :
                        packFileManager = new SwUpgPacksFileManager(userPreferencesMgr, zipFile);
						packFileManager.disableForcedValidation(true);
                        break;

                    case 0x04 :
                        packFileManager = new CmsisPacksFileManager(userPreferencesMgr, zipFile);
                        break;

                    default :
                        log.debug("Unsupported pack file type.");
                        packFileManager = null;
                    }



                    if(packFileManager != null) {
                        // Send request to main thread to get the status
                        packChecker.add(fileInfoLoop.getFileInfoType());
                        packChecker.add(packFileManager);
                        // The request carries the file type followed by the manager, and this
                        // thread as the new value so the parent can answer it. packChecker is
                        // cleared for every file, and the same list is sent again for the license
                        // request.
                        parentSignal.firePropertyChange("PdscSchemaCheckRequest", packChecker , this);
                    }
                    else {
                        pdscSchemaValid = true;
                    }

                    // Now the pdsc validation result is available. Update the final result
                    if(!pdscSchemaValid) {
                        errstatus = false;
                    }
                }
            }

			// Request the license acceptance
			if (!stopDownLoad && errstatus)
            {
                result = 20;
                isTrusted = isTrustedZipType(fileInfoLoop.getFileInfoType());
                fileName = fileInfoLoop.getFileName();
                filePath = fileInfoLoop.getComputerPath();

                log.debug("License acceptance phase");

                if(currentStatus != 1) {
                    if(packFileManager != null) {
                        parentSignal.firePropertyChange("LicenseAgreementRequest", packChecker , this);
                    }
                    else {
                        licenseAccepted = true;
                    }

                    // As with the PDSC check, the answer must arrive synchronously through
                    // propertyChange during the request above. When no pack manager was created
                    // there is nothing to accept and the file passes.
                    if(!licenseAccepted) {
                        errstatus = false;
                    }
                }
            }

            if (!stopDownLoad && errstatus) {
                result = 2;
                isTrusted = isTrustedZipType(fileInfoLoop.getFileInfoType());
                fileName = fileInfoLoop.getFileName();
                filePath = fileInfoLoop.getComputerPath();

                if(currentStatus != 1) {

                    // The file is unzipped from wherever the PDSC check read it.
                    if(currentStatus != 0 && currentStatus != 8) {
                        // File copied from serverUrl, destination in computerPath
                        zipFile = new FileExtend(fileInfoLoop.getServerUrl(),isTrusted);
                    }
                    else {
                        //File already downloaded or available from local repo, now unzip it.
                        zipFile = new FileExtend(fileInfoLoop.getComputerPathFileName(),isTrusted);
                    }
                    // See if files to unzip are from NEW firmware to unzip in a temporary folder (change here the unzipped path)
                    tmpUnzipFolderName = fileInfoLoop.getUnzipFolderName();
                    if (!tmpUnzipFolderName.isEmpty()) {
                        tmpUnzipFolder = new File(tmpUnzipFolderName);
                    }

                    // Mode 0 unzips straight into computerPath even when a temporary folder
                    // exists. tmpUnzipFolder stays set so the unused folder is still deleted
                    // below.
                    if (fileInfoLoop.getDownLoadMode() == 0) {
                        tmpUnzipFolderName = "";
                    }
                    if (tmpUnzipFolderName.isEmpty()) {
                        // Request unzip contents in the destination folder
                        errstatus = zipFile.unzip(filePath,progressBarSignal);
                    } else {
                        // request unzip contents in the temporary folder (to rename folder)
                        errstatus = zipFile.unzip(tmpUnzipFolderName,progressBarSignal);
                    }

                    // Code 3 from the unzip is reported as result 21 instead of the generic unzip
                    // failure 2.
                    if (!errstatus && zipFile.getLastError() == 3) {
                        // Enough space please!
                        result = 21;
                    }
                }
                if (errstatus) {
                    if (fileInfoLoop.getFileInfoType() == 1) {
                        this.softwareDownLoaded = true;
                    }
                    // Check if PACK, so we need to stored Path To this File
                    if(updaterType != 1) {
                        // Only pack archives are recorded, together with their unzip folder. run
                        // sends this list to the parent. Updater type 1 never records them.
                        if (fileName.endsWith(".pack")) {
                            tpPdscFileNameList.add(filePath);
                        }
                    }
                }
                // Final folder names are set, move the firmwares/packages in the right folder
                if (fileInfoLoop.getChildFileInfo() == null) {
                    // The move into the repository happens only on the last entry of a chain. A
                    // firmware release and its patch therefore both unzip into the same temporary
                    // folder before that folder's single subfolder is renamed.
                    if (errstatus) {
                        if (!tmpUnzipFolderName.isEmpty() && fileInfoLoop.getDownLoadMode() == 1) {
                            String nameInRepository = fileInfoLoop.getRootFolderName();
                            if (tmpUnzipFolder != null && tmpUnzipFolder.exists() && tmpUnzipFolder.isDirectory()) {
                                File[] tmpUnzipFoldersList = tmpUnzipFolder.listFiles(folderFilter);
                                // The rename happens only when the temporary folder holds exactly
                                // one subfolder. Otherwise errstatus stays true and
                                // cleanupTmpDirectories later removes the folder.
                                if (tmpUnzipFoldersList != null && tmpUnzipFoldersList.length == 1) {
                                    // Move SubFolder to its final name
                                    errstatus = moveFwPackFolderInRepository(tmpUnzipFoldersList[0], nameInRepository);
                                    if (errstatus) {
                                        // File.delete removes only empty directories. It succeeds
                                        // here because the single subfolder has just been moved
                                        // out.
                                        tmpUnzipFolder.delete();
                                    } else {
                                        result = 9;
                                    }
                                }
                            }
                        } else {
                            // Delete the temporary folder used for unzip during this process
                            if (tmpUnzipFolder != null) {
                                tmpUnzipFolder.delete();
                            }
                        }
                    } else {
                        // On failure the partial unzip output is removed. deleteRecursiveFolder
                        // empties the folder and delete removes the folder itself.
                        if (tmpUnzipFolder != null) {
                            // Failure: remove the temporary unzip folder and its contents
                            this.deleteRecursiveFolder(tmpUnzipFolder);
                            tmpUnzipFolder.delete();
                        }
                    }
                }
                if (errstatus) {
                    result = 1;
                    finalResult++;
                }
            }
            progress += step;
            if (this.progressBarSignal != null) {
                this.progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, progress);
            }

            // Later entries read this status as their dependency result, and downloadPackageFiles
            // reads it to build the error text.
            fileInfoLoop.setDownloadStatus(result);

            // Remove PacksFileManager temporary directory
            if(packFileManager != null) {
                // The manager's temporary directory is removed after each file, whatever the
                // outcome.
                packFileManager.removeTemporaryDirectory();
            }

            // A stop request ends the loop after the current file's status is saved. Remaining
            // entries keep their initial status.
            if (stopDownLoad) {
                break;
            }
        }

        // Only entries that reached result 1 are counted. Entries skipped for an empty name are
        // never counted.
        return finalResult;
    }

    /*
     * Clean up temporary directories that may remain in Repository
     */
    private void cleanupTmpDirectories() {

        File tmpUnzipFolder;
        String tmpUnzipFolderName;
        // Removes every temporary unzip folder still present, including those left after a stop or
        // a skipped move.
        for (FileInformation fileInfoLoop : fileInfoList) {
            tmpUnzipFolderName = fileInfoLoop.getUnzipFolderName();
            if (tmpUnzipFolderName.isEmpty() == false) {
                tmpUnzipFolder = new File(tmpUnzipFolderName);
                if (tmpUnzipFolder != null && tmpUnzipFolder.exists() == true && tmpUnzipFolder.isDirectory()) {
                    this.deleteRecursiveFolder(tmpUnzipFolder);
                    tmpUnzipFolder.delete();
                }
            }
        }
    }

    /**
     * Create the folder with a name to be consistent for unzip operation
     *
     * @param version
     * @return
     */
    private String generatetFirmwarePackageSubPath(String version) {
        int subPathIndex;
        String pathRC;
        String subPath;

        pathRC = "";
        subPath = version;
        subPathIndex = version.indexOf("-RC");
        if (subPathIndex == -1) {
            subPathIndex = version.indexOf("RC");
        }
        if (subPathIndex != -1) {
            pathRC = version.substring(subPathIndex);
        } else {
            subPathIndex = version.length();
        }

        // Make sure character before RC is a 0
        subPathIndex--; // refer to last character of sub string to be extracted
        // The character before "RC", or the last character when there is no RC, becomes '0'.
        // "1.5.1-RC2" gives "1.5.0-RC2" and "V1.2.3" gives "V1.2.0". An empty version throws
        // StringIndexOutOfBoundsException.
        if (version.charAt(subPathIndex) != '0') {
            subPath = version.substring(0, subPathIndex) + "0" + pathRC;
        }
        return subPath;
    }

    /**
     * Move the accurate firmware folder from temporary folder to repository folder
     * with correct name.
     *
     * @param folder
     * @param nameInRepository
     * @return Operation status
     */
    private boolean moveFwPackFolderInRepository(File folder, String nameInRepository) {
        boolean retStatus;
        File tmpFile;
        String tmpFolderName;

        retStatus = false;
        if (folder.exists() && folder.isDirectory()) {
            tmpFolderName = this.repositoryPathName + nameInRepository;
            tmpFile = new File(tmpFolderName);
            if (tmpFile.exists() == false) {
                // An existing target is never overwritten. The method then returns false and the
                // caller records result 9.
                retStatus = folder.renameTo(tmpFile);
            } else {
                log.info("An existing file/foder with this name already exists in Repository.");
            }
        }
        return retStatus;
    }

    /**
     * Delete the content of a folder recursively.
     *
     * @param folderToDelete
     */
    private void deleteRecursiveFolder(File folderToDelete) {
        // Only the contents are removed. The caller deletes the folder itself.
        File[] filesList;
        // Delete sequentially folders then empty files remaining
        File[] subForlderList = folderToDelete.listFiles(folderFilter);
        if (subForlderList != null) {
            for (File subFolder : subForlderList) {
                deleteRecursiveFolder(subFolder);
                subFolder.delete();
            }
        }
        // Delete files in this folder
        filesList = folderToDelete.listFiles(fileFilter);
        if (filesList != null) {
            for (File sourceFile : filesList) {
                sourceFile.delete();
            }

        }
    }

    private FileFilter zippedFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && (file.getName().endsWith(".tar.bz2") || file.getName().endsWith(".zip"));
        }
    };

    private FileFilter folderFilter = new FileFilter() {
        @Override
        public boolean accept(File dir) {
            return dir.isDirectory();
        }
    };

    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile();
        }
    };

    /**
     * Types 1, 2 and 3 (software, firmware and database entries) are opened as trusted archives.
     * Pack types 4 and 5 are not.
     */
    private static boolean isTrustedZipType(int fileInfoType) {
        boolean isTrusted;

        switch (fileInfoType) {
            case 1 :
            case 2 :
            case 3 :
                isTrusted = true;
                break;

            default :
                isTrusted = false;
                break;
        }
        return isTrusted;
    }

    /**
     * Returns a code depending on the HTTP status code
     *
     * @param httpStatus : HTTP status returned by the download
     * @return Needed action to manage
     */
    private static int checkHTTPStatus(int httpStatus) {
        int result;

        // Maps a failed readHttpFile status to a result code. Success, 10, never reaches this
        // method.
        switch (httpStatus) {
        case 1: {
            result = 12; // Url And File name not available Sub Error, Stop Thread
        }
            break;

        case 2: {
            // Local Path Error
            result = 13;
        }
            break;

        case 4:
        case 5:
        case 7: {
            result = 11; // Url Not Found Sub Error, Stop Thread
        }
            break;

        case 6: {
            result = 19;
        }
            break;

        case 8:
        case 15:
        case 16: {
            // File Opening Error
            result = 14;
        }
            break;

        case 9: {
            // File Error
            result = 10;
        }
            break;

        case 11: {
            result = 5;
        }
            break;

        case 12: {
            // Update scheme File Error
            result = 17;
        }
            break;

        case 13: {
            // LOAD VALUE OUT OF BAND LENGTH
            result = 15;
        }
            break;

        case 14: {
            // Unzip Path Error
            result = 16;
        }
            break;

        case 17: {
            result = 18;
        }
            break;

        // Any unlisted status gives result 4.
        default : {
            result = 4;
        }
        break;
        }
        return result;
    }

}
