/*
 * Downloads a caller-chosen list of http(s) files into one local directory, optionally unpacking
 * .zip and .tar.bz2 archives, either on its own thread through run or synchronously through
 * runNoThread. Both paths go through downloadUrlFiles, which first turns the selected entries into
 * FileInformation records with buildFileInfoList, choosing per overwrite mode which ones to skip.
 * It then downloads, hash-checks and unpacks the pending ones in loadAllFiles, and lets
 * displayResult report the outcome. Progress, texts and error dialogs go out as property-change
 * events on the optional progress-bar signal, while run sends the final code and per-file results
 * to the parent listener. stopLoad, called from another thread, sets the shared stop flag and
 * aborts the current HTTP read.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

//==============================================================
// Thread class for Load urls files
//==============================================================
public class LoadUrlFilesThread extends Thread
implements GuiConstants, EngineConstants, UpdtXmlConstants, PluginViewConstants
{
    final static Logger log = Logger.getLogger(LoadUrlFilesThread.class.getName());

    private UserPreferencesManager userPreferencesMgr;
    private ServerAccessManage serverAccessMgr ;

    private UpdaterFile serverUpdater;
    private PropertyChangeSupport progressBarSignal;
    private PropertyChangeSupport parentSignal;

    /**
     * Rebuilt on each pass by buildFileInfoList with one entry per selected entry, in the same
     * order; loadAllFiles updates each entry's download status in place.
     */
    private List<FileInformation> fileInfoList;
    /**
     * Each inner list holds the source URL at index 0 and an optional rename name at index 1; a
     * missing item is read as an empty string.
     */
    private List<List<String>>selectedFilesList;
    /**
     * Stays empty after a fully successful pass; otherwise it holds one translated status per file
     * entry.
     */
    private List<Integer> resultsList;

    private String commonPathName;

    /**
     * Set by stopLoad from another thread and polled between steps; downloadUrlFiles and
     * buildFileInfoList clear it when they start.
     */
    private boolean stopDownLoad=false;
    private boolean doUnzipFile;
    /**
     * 0 always downloads, 1 downloads only when local and remote sizes differ, 2 keeps any
     * existing file.
     */
    private int overWriteMode;

    /**
     * parent must implement PropertyChangeListener or the cast below throws ClassCastException;
     * signal may be null, in which case this class sends no progress events itself.
     */
    public LoadUrlFilesThread(
            Object parent,
            UserPreferencesManager userPreferencesManager,
            UpdaterFile serverUpdater,
            List<List<String>> selectedFilesList,
            String destPathName,
            boolean doUnzipFile,
            int writeMode,
            PropertyChangeSupport signal)
    {
        userPreferencesMgr = userPreferencesManager;
        this.serverUpdater = serverUpdater;
        this.selectedFilesList = selectedFilesList;
        commonPathName = destPathName;
        this.doUnzipFile = doUnzipFile;
        this.progressBarSignal = signal;
        resultsList = new ArrayList<>();

        // limit overwrite values to known values (0: always overwrite, 1: overwrite if newer, 2: keep existing)
        switch(writeMode)
        {
        case 0:
        case 1:
        case 2:
            overWriteMode = writeMode;
            break;
        default:
            // Any other value, for example 5 or -1, falls back to mode 0.
            overWriteMode= 0;
        }

        // init common objects
        serverAccessMgr = new ServerAccessManage(userPreferencesMgr);

        // An empty destination falls back to the repository path; a null destination would throw
        // here.
        if (commonPathName.isEmpty()) commonPathName=userPreferencesMgr.getRepositoryPath("");
        // The trailing slash is guaranteed because every entry receives this directory as its
        // computer path.
        if (!commonPathName.endsWith("/")) commonPathName+="/";

        // init thread parent comm.
        parentSignal=new PropertyChangeSupport(this);
        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
    }


    /**
     * Can be called from another thread while a pass runs; loadAllFiles checks the flag after each
     * entry.
     */
    public void stopLoad() {
        log.debug("stop download requested.");

        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
        }
        stopDownLoad=true;
        // Aborting the HTTP read in progress gives control back to loadAllFiles so it can see the
        // flag.
        serverAccessMgr.stopReadHttpFile();
    }


    /**
     * If the download pass throws, the exception is logged and the parent gets
     * LoadUrlFilesResetState instead of the state event.
     */
    @Override
    public void run() {
        log.debug("Start of LoadUrlFiles Thread");
        long dateStart = new Date().getTime();

        // The state event carries the return code (1 or 0) as old value and resultsList as new
        // value; since an Integer never equals a List, the parent always receives it.
        try {
            // perform complete Load of list of Files
            int errStatus=downloadUrlFiles();

            //Send errStatus to parent
            parentSignal.firePropertyChange("LoadUrlFilesState",errStatus,resultsList);

            if(log.isDebugEnabled()) {
                long dateStop = new Date().getTime();
                log.debug("LoadUrlFiles execution time : "+(dateStop-dateStart)+" ms.");
            }
            log.info("End of LoadUrlFiles Thread");
        } catch (Exception ex) {
            log.error("Unexpected exception LoadUrlFiles Thread"+ex.getMessage());
            parentSignal.firePropertyChange("LoadUrlFilesResetState",false,true);
            ex.printStackTrace();
        }
    }


    // Execute loadurlfile without thread
    public int runNoThread() {
        // perform complete Load of list of Files
        int errStatus=downloadUrlFiles();

        // Unlike run, this sends nothing to the parent; callers use the returned code and read
        // per-file codes through getResultList.
        log.info("End of LoadServerUrlFiles without Thread");

        return errStatus;
    }

    /**
     * Returns the live list, which the next pass clears and refills.
     */
    public List<Integer> getResultList() {
        return resultsList;
    }

    /**
     * Returns 1 only when displayResult reports every entry successful; a failure or a stop yields
     * 0 and fills resultsList with one translated code per entry, for example internal 12 becomes
     * 0 and internal 2 becomes 11.
     */
    private int downloadUrlFiles() {
        boolean errStatus=true;

        int successCounter=0;
        // 1: all files OK, 0: error
        int retStatus=1;

        // Because the flag is reset here, only a stopLoad arriving after this point affects the
        // pass.
        stopDownLoad=false;

        resultsList.clear();

        // pre-build the files list depending on overwrite mode and file consistency
        buildFileInfoList();

        // here we load all files present in the selected list
        if (!stopDownLoad) { successCounter=loadAllFiles();}

        // check the result and display it
        errStatus=displayResult(successCounter);
        if(!errStatus){
            retStatus=0;
            for (FileInformation fileInfo : fileInfoList){
                resultsList.add(translateDownloadStatus(fileInfo.getDownloadStatus()));
            }
        }

        return retStatus;
    }


    // map internal download status to the status reported to the caller
    private static int translateDownloadStatus(int internalDownloadStatus){
        // Codes with no case, such as 0 (still pending after a stop), 2 (unpack failed), 4, 5 or
        // 21, become 11. An HTTP status 6, for example, is first mapped to 19 by checkHTTPStatus
        // and then reported here as 15.
        int result;
        switch (internalDownloadStatus) {
        case 1:
            result =1;
            break;
        case 3:
            result =19;
            break;
        case 10:
            result =10;
            break;
        case 11:
        case 19:
            result =15;
            break;
        case 12:
            result =0;
            break;
        case 13:
            result =13;
            break;
        case 14:
            result =14;
            break;
        case 15:
        case 16:
            result =18;
            break;
        case 17:
            result =20;
            break;
        case 18:
            result =17;
            break;
        default:
            result =11;
        }
        return result;
    }
    
    
    /**
     * Creates a FileInformation for every selected entry, rejected URLs included, so fileInfoList
     * lines up with selectedFilesList. Status 0 marks a file to download and 1 a file to skip. In
     * modes 1 and 2 the method reads the local disk, and in mode 1 it also asks the server for the
     * remote size.
     */
    private void buildFileInfoList() {
        int progress=0;
        int currProgress=0;
        int current=0;
        int size=0;
        int progressBarNumber=1;

        boolean debugmode= log.isDebugEnabled();

        // utils
        stopDownLoad=false;

        size = selectedFilesList.size();
        if (debugmode) {log.debug("Build download list (size="+size+")");}
        // The dialog text and cancel button appear only for more than one entry, but the progress
        // updates below are sent whenever the signal exists.
        if ((size>1) && (progressBarSignal != null)) {
            // show progress dialog
            progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Checking selected Files for update...");
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber, true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, progress);
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton", false,true);
        }

        // create file info list
        fileInfoList = new ArrayList<>();

        // Verify files
        for (List<String> selectedFileEntry : selectedFilesList) {
            String urlFile = "";
            String renameFile = "";

            // put selected file from List into URL and RENAME strings
            if(selectedFileEntry.size()>0) {
                urlFile=selectedFileEntry.get(0);
            }
            if(selectedFileEntry.size()>1) {
                renameFile=selectedFileEntry.get(1);
            }

            // build fileinfo entry
            FileInformation fileInfo = new FileInformation("");

            // initialize fileinfo
            fileInfo.setMD5("");
            fileInfo.setDependencyFileInfo(null);

            // check url validity
            if (urlFile.startsWith("http://")||urlFile.startsWith("https://")) {
                // For a URL ending in /dir/a.zip, the server URL is everything before the last
                // slash, the file name is a.zip, and the rename name is carried along unchanged.
                int index=urlFile.lastIndexOf("/");
                if (index==-1) index=urlFile.lastIndexOf("\\");
                if (index != -1) {
                    fileInfo.setServerUrl(urlFile.substring(0,index));
                    fileInfo.setFileName(urlFile.substring(index+1));
                    // always download to the common path
                    fileInfo.setComputerPath(commonPathName);
                    // status 0: file needs download
                    fileInfo.setDownloadStatus(0);
                    fileInfo.setRenameFileName(renameFile);
                } else {
                    // status 11: unsupported url
                    fileInfo.setDownloadStatus(11);
                    if (debugmode) {log.debug("Unsupported url : "+urlFile);}
                }
            } else {
                fileInfo.setDownloadStatus(11);
                if (debugmode) {log.debug("Unsupported url : "+urlFile);}
            }

            // check consistency if necessary
            if (!stopDownLoad) {
                // check consistency if enabled
                if ((overWriteMode != 0)
                        && (fileInfo.getDownloadStatus()==0)) {
                    // Only pending entries are checked, and only when a regular file already
                    // exists at the target path; a directory with that name counts as missing.
                    File file=new File(fileInfo.getComputerPathFileName());
                    if (file.exists() && file.isFile()) {
                        // result status to be determined
                        if (overWriteMode==1) {
                            long fileSize=file.length();
                            long urlSize=serverAccessMgr.getHttpFileSize(fileInfo.getServerUrlFileName());
                            // Equal byte counts are treated as the same version; the content is
                            // not compared.
                            if (fileSize==urlSize) { // same file size -> skip
                                if (debugmode) {log.debug("File already downloaded no newer version detected ");}
                                fileInfo.setDownloadStatus(1);
                            } else
                                if (urlSize==-2L) { // server error
                                    if (debugmode) {log.debug("File already downloaded but check size got server error ");}
                                    // Only this exact error text keeps the local copy; any other
                                    // server error leaves status 0, so the download is attempted.
                                    String errmsg=serverAccessMgr.getErrorMessage();
                                    // file missing on server: keep the local copy
                                    if (errmsg.equals("Problem, file not found on Server")) {
                                        fileInfo.setDownloadStatus(1);
                                    }
                                } else {
                                    // else keep to download status
                                    if (debugmode) {log.debug("File already downloaded but a newer version is available ");}
                                }
                        } else if (overWriteMode==2) {
                            // keep existing file
                            if (debugmode) {log.debug("File already downloaded (no check for newer version) ");}
                            fileInfo.setDownloadStatus(1);
                        }
                    } else { // missing file // keep to download status
                        if (debugmode) {log.debug("File is not present. ");}
                    }

                } else {

                    if (debugmode) {log.debug(" Overwrite existing file if any...");}
                    // keep to download status due to overwrite set
                }
            } else {
                // status 10: cancelled by user
                fileInfo.setDownloadStatus(10);
            }

            // update progress
            if (progressBarSignal != null) {
                current+=1;
                // With 3 entries the bar goes to 33, 66 and 100; an event is fired only when the
                // integer percentage changes.
                progress=current*100/size;
                if (progress!=currProgress) {
                    currProgress=progress;
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, currProgress);
                }
            }

            // add into list
            fileInfoList.add(fileInfo);
        }
    }


    /**
     * Returns how many entries end with status 1, whether freshly downloaded or kept by the
     * overwrite check. Entries with an empty file name are skipped by continue and never counted,
     * so any such entry keeps the count below the list size and displayResult reports a failure.
     */
    private int loadAllFiles() {
        String filePath="";
        boolean errstatus=true;
        int step=50;
        Integer progress=0;
        Integer progressBarNumber=1;
        Integer finalResult=0;

        int currProgress=0;
        int current=0;
        int size=0;

        boolean debugmode=log.isDebugEnabled();

        size = fileInfoList.size();
        if (debugmode) {log.debug("Perform download list (size="+size+").");}
        // Each entry moves current forward by two, so the bar is scaled over twice the entry
        // count; with 4 entries each finished entry adds 25 percent.
        size = size*2;

        if(fileInfoList.size()!=0){
            step=(int)100/fileInfoList.size()/2;
        }

        //set jProgressBar Visible(true) and at start
        if (progressBarSignal != null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber, true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, progress);
            progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber,"Download and Unzip selected Files");
            progressBarSignal.firePropertyChange("Dialog_SetVisible",false,true);
        }

        for (FileInformation fileInfoLoop : fileInfoList) {
            if(fileInfoLoop.getFileName().isEmpty()) continue;

            errstatus=true;
            // Starting value 5 survives only when the download succeeded but a stop arrived before
            // the checks below, because those checks are skipped after a stop.
            Integer result=5;

            int currentStatus=fileInfoLoop.getDownloadStatus();	//check the download status

            if (currentStatus==0){
                if (errstatus){
                    if (progressBarSignal != null)
                        progressBarSignal.firePropertyChange("Dialog_SetCancelButton", false,true);
                    File computerPathTest = new File(fileInfoLoop.getComputerPath());
                    if(computerPathTest != null ){
                        if(!computerPathTest.exists()){
                            // If mkdirs fails, the entry gets status 17 and the download is
                            // skipped.
                            errstatus = computerPathTest.mkdirs();
                            if(!errstatus){
                                result=17;
                                log.error("Error while trying to create target download path");
                            }
                        }
                    }
                }
                if (errstatus) {
                    int downloadStatus=serverAccessMgr.readHttpFile(fileInfoLoop.getServerUrlFileName(),fileInfoLoop.getComputerPathFileName(),fileInfoLoop.getSizeBytes(),progressBarSignal);
                    // 10: download OK
                    if (downloadStatus!=10) {
                        // Any code other than 10 is mapped by checkHTTPStatus, for example 11
                        // becomes 5 and 9 becomes 10.
                        errstatus=false;
                        serverAccessMgr.getErrorMessage();
                        result=checkHTTPStatus(downloadStatus);
                    }
                }

                progress=progress+step;
                current+=1;

                //get progressbar cursor to next step
                if (progressBarSignal != null) {
                    int compProgress=current*100/size;
                    if (compProgress!=currProgress) {
                        currProgress=compProgress;
                        progressBarSignal.firePropertyChange("Dialog_SetProgress", 1, currProgress);
                    }
                    // The cancel button is disabled after each download and enabled again before
                    // the next one starts.
                    progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true,false);
                }

                // check consistency
                if (!stopDownLoad && errstatus) {
                    // Result 3 marks a hash mismatch. The comparison runs only when an expected
                    // MD5 is set and the server access manager reports that a hash could be
                    // computed; a mismatching file is deleted.
                    result=3;
                    if (!fileInfoLoop.getMD5().isEmpty() && serverAccessMgr.getHashPossible()) {
                        errstatus=fileInfoLoop.getMD5().equals(serverAccessMgr.getLastMD5());
                        if (!errstatus) {
                            // delete the file as it is not OK
                            File file=new File(fileInfoLoop.getComputerPathFileName());
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }

                //	File Unzipping here...
                if (!stopDownLoad && errstatus){ //If error occurs still download and unzip of next file continued.
                    // Result 2 marks an unpack failure, raised to 21 when the unpacker's last
                    // error is 3. Files that are not .zip or .tar.bz2, and every file when
                    // unpacking is off, go straight to 1. Archives are unpacked into their own
                    // download directory.
                    result=2;
                    String fileName=fileInfoLoop.getFileName();
                    filePath=fileInfoLoop.getComputerPath();
                    if (doUnzipFile && (fileName.endsWith(".zip") || fileName.endsWith(".tar.bz2")))
                    {
                        FileExtend zipFile=new FileExtend(fileInfoLoop.getComputerPathFileName());
                        errstatus=zipFile.unzip(filePath,progressBarSignal);
                        if (!errstatus && zipFile.getLastError()==3) {
                            result=21;
                        }
                    }
                    if (errstatus) {
                        result=1;
                    }
                }

                fileInfoLoop.setDownloadStatus(result);

            }
            else{	// no download needed
                if (debugmode) {log.debug("Download not required for : "+fileInfoLoop.getServerUrlFileName());}
                // Entries that needed no download keep their status; only 1 counts as success, so
                // 10 or 11 make the pass fail.
                result=currentStatus;
                current+=1;
            }

            if(result==1){
                finalResult = finalResult + 1;
            }

            progress=progress+step;
            current+=1;

            if (progressBarSignal != null) {
                int	compProgress=current*100/size;
                if (compProgress!=currProgress) {
                    currProgress=compProgress;
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", 1, currProgress);
                }
            }
            // A stop ends the loop after the current entry, and later entries keep the status
            // buildFileInfoList gave them.
            if(stopDownLoad) { break; }
        } //end of for loop  for downloading and unzipping

        return finalResult;
    } //end of loadAllFiles



    /**
     * Returns true only when no stop was requested and every entry ended with status 1. An empty
     * list counts as success because 0 equals its size, which also keeps get(0) below from being
     * reached on an empty list.
     */
    private boolean displayResult(int finalResult) {
        String sentence="";
        boolean retStatus=true;
        Integer progressBarNumber=1;

        if (!stopDownLoad) {
            if (finalResult == fileInfoList.size()) {
                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Download and Unzip selected Files OK");
                }
                retStatus=true;
            } else { // error
                // Problem during loading of one of selected Files

                if ((finalResult == 0)&&(fileInfoList.get(0).getDownloadStatus()==5)) {
                    //access to updaters.zip pack to check if server is available even if UpdaterPath is requiring authentification
                    if (progressBarSignal != null) {
                        progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(0));
                    }
                    // When nothing succeeded and the first entry got status 5, the server's error
                    // message becomes the whole report. If a probe of a reference file returns
                    // anything but -2, the message is cleared and the per-file list is built
                    // instead.
                    sentence=serverAccessMgr.getErrorMessage();
                    // keep the server message only if the reference file cannot be reached either
                    if (serverAccessMgr.getHttpFileSize("http://downloads.example/packs/resource/utility/updaters.zip")!=-2L) {
                        sentence="";
                    }
                    if (progressBarSignal != null) {
                        progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(100));
                    }
                }

                // if error, we display filenames, not OK
                if (sentence.isEmpty()) {
                    for (FileInformation fileInfoLoop : fileInfoList) {
                        Integer result=fileInfoLoop.getDownloadStatus();
                        // Every entry above 1 is listed under its rename name if one is set,
                        // otherwise under its file name, followed by the message
                        // DownLoadSentenceListCte holds at that status index; entries at 0 or 1
                        // are left out.
                        if (result>1) {
                            if (fileInfoLoop.getRenameFileName() != null && !fileInfoLoop.getRenameFileName().equals(""))
                                sentence+=fileInfoLoop.getRenameFileName() + DownLoadSentenceListCte[result] + "\n";
                            else {
                                sentence+=fileInfoLoop.getFileName() + DownLoadSentenceListCte[result] + "\n";
                            }
                        }
                    }
                    sentence="Error downloading the following files: \n"+sentence;
                }
                if (progressBarSignal != null) {
                    progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber, "Problem during Download and/or Unzip of selected Files");
                    progressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during Download and/or Unzip of selected Files", sentence);

                }
                retStatus=false;
            }
        } else {
            // After a stop the method returns false without showing any dialog.
            retStatus=false;
        }
        return retStatus;
    }



    // map http access status to internal download status
    private static int checkHTTPStatus(int httpStatus) {
        // Maps readHttpFile codes to internal download statuses. Unlisted codes such as 3 become
        // 4, which translateDownloadStatus then reports as 11.
        int result;
        switch (httpStatus) {
        case 1 :
            result=12;
            break;
        case 2 :
            result=13;
            break;
        case 4 :
        case 5 :
        case 7 :
            result=11;
            break;
        case 6 :
            result=19;
            break;
        case 8 :
        case 15 :
        case 16 :
            result=14;
            break;
        case 9:
            result=10;
            break;
        case 11:
            result=5;
            break;
        case 12 :
            result=17;
            break;
        case 13 :
            result=15;
            break;
        case 14:
            result=16;
            break;
        case 17:
            result=18;
            break;
        default:
            result=4;
        }
        return result;
    }

}
