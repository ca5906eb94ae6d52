/*
 * Deletes installed packs selected in the updater, on its own thread, in two passes over shared
 * state. buildFileInfoList checks each selected PackComponent or Firmware against the descriptor
 * files in its install folder, and for third-party packs asks the ThirdParty plugin whether a
 * project uses the pack. Packs that pass are queued in objectToDeleteList with an item count.
 * deleteAllFiles then renames each queued pack's descriptor files, deletes its folder recursively
 * with one retry, renames any leftover folder and removes the pack archive files beside it. Two
 * progress bars are driven through progressBarSignal events, failures are gathered for an error
 * dialog, and the parent is sent a final "DeleteFilesState" event.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.PackageFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Progress bar 0 follows items inside the current pack and bar 1 follows packs. The stopDelete
 * flag is polled by every loop, so a stop ends work at the next item or folder boundary, not in
 * the middle of a file.
 */
public class DeleteFilesThread extends Thread implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener
{
    static final Logger log = Logger.getLogger(DeleteFilesThread.class.getName());
    /** number of progress bar in the progress bar dialog for packages */
    private static final int PACKS_PROGRESS_BAR_NUMBER = 1;
    /** number of progress bar in the progress bar dialog for files */
    private static final int FILES_PROGRESS_BAR_NUMBER = 0;

    /**
     * Receives the "Dialog_..." events that drive the progress dialog. When it is null, every
     * progress and error display step is skipped and deletion still runs.
     */
    private PropertyChangeSupport progressBarSignal = null;
    private UserPreferencesManager userPreferencesMgr = null;

    /**
     * totalFiles and totalFolders are filled in by countRecursiveFolder and must be reset to zero
     * before each pack is counted.
     */
    private int totalFiles = 0;
    private int totalFolders = 0;
    /**
     * Item total for the pack being deleted, used as the divisor in updateFileDeleteCounter. It is
     * set from element 0 of each queued entry.
     */
    private int packObjectsToDelete = 0;
    private int deletedObjectsCounter = 0;
    private int fileCurrProgress = 0;
    private List<Object> selectedObjectsList;
    private PropertyChangeSupport parentSignal = null;
    /**
     * Set by stopDelete() and cleared again at the start of deleteFwPackageFiles.
     */
    private boolean stopDelete = false; 		// stop requested

    /**
     * Each element is a List<Object> holding the item count (Integer), the install folder (File)
     * and the third-party name (String, empty for firmware), followed by up to two archive Files.
     */
    private List<Object> objectToDeleteList = new ArrayList<Object>();	// list of file objects to delete
    private List<ErrorMessage> errorMessageList =  new ArrayList<ErrorMessage>();
    /**
     * Filled only for third-party entries and sent to the parent as the old value of the
     * "DeleteFilesState" event.
     */
    private List<String> tpDeletedList = new ArrayList<String>(); //this list contains the third party packs to unregister
    private int updaterType = 0;
    private PluginView thirdPartyPlugin = null;

    /**
     * The parent must implement PropertyChangeListener, or the cast throws ClassCastException. The
     * software type is read once here and later decides whether the ThirdParty plugin is
     * consulted.
     */
    public DeleteFilesThread(Object parent, UserPreferencesManager userPreferencesManager, List<Object> selectedObjectList, PropertyChangeSupport progressBarSignal)
    {
        this.progressBarSignal = progressBarSignal;
        this.userPreferencesMgr = userPreferencesManager;
        selectedObjectsList = selectedObjectList;

        updaterType = userPreferencesMgr.getSoftwareType();

        parentSignal = new PropertyChangeSupport(this);
        parentSignal.addPropertyChangeListener((PropertyChangeListener)parent);

    }

    public void stopDelete()
    {
        log.debug("stop delete requested.");
        stopDelete = true;
    }

    @Override
    public void run()
    {
        // Any exception is logged and ends the thread, and in that case the parent gets no
        // "DeleteFilesState" event.
        try
        {
            log.info("Start of DeleteFileThread Thread");

            long dateStart = (new Date()).getTime();

            boolean errStatus = deleteFwPackageFiles();
            // The old value is the list of third-party names queued for deletion, and the new
            // value is true only when the run was not stopped.
            parentSignal.firePropertyChange("DeleteFilesState",tpDeletedList, errStatus) ;

            if (log.isDebugEnabled())
            {
                long dateStop = (new Date()).getTime();
                log.debug("DeleteFileThread execution time : " + (dateStop - dateStart) + " ms.");
            }
            log.info("End of DeleteFileThread Thread");

        }
        catch (Exception ex)
        {
            log.error("Unexpected exception DeleteFileThread Thread" + ex.getMessage());
            ex.printStackTrace();
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// Delete PACKAGES PART  /////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////


    private boolean deleteFwPackageFiles()
    {
        // Stays false when a stop was requested, even if some packs were already deleted.
        boolean retStatus = false;
        
        int deletedObjectCount= 0 ;

        // Clears any earlier stop request and empties the three work lists, so each call starts
        // from a clean state.
        stopDelete = false;

        tpDeletedList.clear();
        objectToDeleteList.clear();
        errorMessageList.clear();

        buildFileInfoList();
        

        deletedObjectCount = deleteAllFiles() ;
        log.debug("deleted object count = " + deletedObjectCount);

        // After a stop, no error dialog is shown and false is returned.
        if (!stopDelete)
        {
        	displayResults(deletedObjectCount);
            retStatus = true;
        }
        return retStatus;

    }

    /**
     * Only error codes 1 (pack in use) and 2 (folder still present after retry) produce text, and
     * each is the object name followed by DeleteSentenceListCte at that code. The two dialog
     * events fire only if at least one such line was built.
     */
    private void displayResults(int deletedCount)
    {
        String errorSentence = "";

        if(!errorMessageList.isEmpty())
        {

            for(ErrorMessage err : errorMessageList)
            {
                int errCode = err.getErrorCode() ;
                switch(errCode)
                {
                    case 1: // use errors
                    case 2: // package problem
                        errorSentence+= err.getObjName() + DeleteSentenceListCte[errCode] + "\n" ;
                        break ;
                    default:
                        break ;
                }
            }
            if(!errorSentence.isEmpty())
            {
                errorSentence = "These packages have problem during Delete : \n" + errorSentence ;

                if (progressBarSignal != null)
                {
                    progressBarSignal.firePropertyChange("Dialog_SetErrorText", 1, "Problem during Delete selected Files"  );
                    progressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during Delete selected Files", errorSentence );
                }
            }
        }
    }

    /**
     * Selected objects of other types are only logged, and packs that fail a check are dropped
     * without an entry, apart from in-use third-party packs, which record error 1.
     */
    private void buildFileInfoList()
    {
        List<Object> objList = null ;
    	int curPack = 0;
    	int packProgress = 0;
        int currProgress = 0;
    	int size =selectedObjectsList.size() ;

        boolean logDebug = log.isDebugEnabled();
        if (logDebug)
        	log.debug("build delete file info list");

        // init the progress info for packages:
        if (progressBarSignal != null)
        {
            progressBarSignal.firePropertyChange("Dialog_SetProgressText", FILES_PROGRESS_BAR_NUMBER,"") ;
            progressBarSignal.firePropertyChange("Dialog_SetText", FILES_PROGRESS_BAR_NUMBER, "Preparing to delete selected Files...");
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", FILES_PROGRESS_BAR_NUMBER, true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", FILES_PROGRESS_BAR_NUMBER, currProgress);

            progressBarSignal.firePropertyChange("Dialog_SetProgressText", PACKS_PROGRESS_BAR_NUMBER,"") ;
            progressBarSignal.firePropertyChange("Dialog_SetText", PACKS_PROGRESS_BAR_NUMBER, "Preparing to delete selected Firmware Packs...");
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", PACKS_PROGRESS_BAR_NUMBER, true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", PACKS_PROGRESS_BAR_NUMBER, currProgress);
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton",false, true);
        }

        for(Object obj : selectedObjectsList)
        {
        	// Third-party pack. It is queued only if its folder exists, holds exactly one
        	// pdscpackage.xml, that file reads correctly with a non-empty third-party list, and
        	// the pack is not in use.
        	if (obj instanceof PackComponent)
        	{
        		PackComponent pk =(PackComponent)obj ;
        		String packVendor = pk.getPackVendor();
        		String packName = pk.getPackName();
        		String packVersion = pk.getPatchName();
                // The version uses the patch name and falls back to the release name when the
                // patch name is empty. For example vendor "V", name "P", patch "" and release
                // "2.1.0" give the name "V.P.2.1.0".
                if (packVersion.isEmpty()) packVersion = pk.getReleaseName();
        		String tpName = packVendor+"." + packName + "." + packVersion;
        		if (logDebug)
        		    log.debug("check for deleting third party pack : " + tpName);
        		File targetFolder = new File(pk.getInstallPath());
        		if ((targetFolder.exists()) && targetFolder.isDirectory())
        		{
        			// refuse delete if used by ThirdParty plugin
                	File[] tmpFileList = targetFolder.listFiles(pdscPackageFilter) ;
                	// Zero or several pdscpackage.xml files leave the pack out without any error
                	// message.
                	if ((tmpFileList != null) && (tmpFileList.length == 1))
                	{
                		// read the pdscpackage file to check if valid third party file
                		UpdaterFile updFile = new UpdaterFile() ;

                		if (updFile.readFile(tmpFileList[0].getAbsolutePath()))
                		{
	                    	if (!updFile.getThirdPartyList().isEmpty())
	                    	{
                				boolean packInUse = isThirdPartyInUse(packVendor,packName,packVersion);
                				if (packInUse)
                				{
                	            	if (logDebug)
                	            		log.warn("Pack is in use in project (Cannot be deleted) : "+tpName);

                	            	errorMessageList.add(new ErrorMessage(1,tpName));
                	            }
                        		else
                        		{
                        			if (logDebug)
                        				log.debug("Pack is not in use (OK for delete) : "+tpName);

                        		    // The counters are fields that countRecursiveFolder adds into,
                        		    // so they are zeroed here for each pack. The stored count
                        		    // covers the folder's contents but not the folder itself.
                        		    totalFiles = 0;
                        		    totalFolders = 0;
                        		    countRecursiveFolder(targetFolder, directoryFilter,allFileFilter);
                            		objList = new ArrayList<Object>() ;
                                    objList.add(totalFiles+totalFolders);
                            		objList.add(targetFolder);
                            		objList.add(tpName);
                            		objectToDeleteList.add(objList);
                        		}
	                    	}
                		}
    	                else
    	                {
    	                	log.warn("Error reading updater file: "+tmpFileList[0].getAbsolutePath());
    	                }
                	}
                }
        		else
        		{
                	if (logDebug)
                		log.warn("Pack Component folder does not exist : "+tpName);
                }
	        }
        	else if (obj instanceof Firmware)
        	{
        		Firmware fw =(Firmware)obj ;
        		File targetFolder = new File(fw.getInstallPath());

            	String fwPackPatchFileName = fw.getPatchFileName();
            	String fwPackReleaseFileName = fw.getReleaseFileName();

	        	if (logDebug)
	        		log.debug("check for deleting fw pack : "+fwPackReleaseFileName);

        		if ((targetFolder.exists()) && targetFolder.isDirectory())
        		{
    	            // check that the folder holds a firmware package
    	            File[] tmpFileList = targetFolder.listFiles(packageFilter) ;
    	            if ((tmpFileList != null) && (tmpFileList.length == 1))
    	            {
    	            	PackageFile pack = new PackageFile();
    	            	pack.readFile(tmpFileList[0].getAbsolutePath());
    	            	if (pack.getPackageType().equals("FW")) 
    	            	{
    	            		totalFiles = 0;
    	            		totalFolders = 0;
    	            		countRecursiveFolder(targetFolder, directoryFilter,allFileFilter);
    	            		objList = new ArrayList<Object>() ;
    	            		objList.add(totalFiles+totalFolders);
    	            		objList.add(targetFolder);
    	            		// An empty name keeps the entry the same shape as third-party ones, so
    	            		// deleteAllFiles can read index 2 either way.
    	            		objList.add("");	// no ThirdParty to deregister

    	            		// add patch pack file to remove
    	            		if (!fwPackPatchFileName.isEmpty())
    	            		{
    	                		// Archive files are looked for in the install folder's parent.
    	                		// Each one is added only if it exists as a regular file, so the
    	                		// entry ends up with 3, 4 or 5 elements.
    	                		File targetPackFile = new File(targetFolder.getParent()+File.separator+fwPackPatchFileName);
    	                		if ((targetPackFile.exists()) && targetPackFile.isFile())
    	                		{
    	                			objList.add(targetPackFile);
    	                		}
    	                	}
    	                	// add release pack file to remove
    	                	if (!fwPackReleaseFileName.isEmpty())
    	                	{
    	                		File targetPackFile = new File(targetFolder.getParent()+File.separator+fwPackReleaseFileName);
    	                		if ((targetPackFile.exists()) && targetPackFile.isFile())
    	                		{
    	                			objList.add(targetPackFile);
    	                		}
    	                	}
    	                	objectToDeleteList.add(objList);
    	                }
    	            }
            	}
        	}
        	else
        		log.error("Unsupported component type..") ;

            // A stop leaves the loop before the pack progress update for this object.
            if (stopDelete) break ;
        	
        	if (progressBarSignal != null)
        	{
        		curPack++ ;
        		// Integer percent over all selected objects. For example with 3 objects it goes
        		// 33, 66, 100, and an event fires only when the value changes.
        		packProgress = curPack*100/size ;
                if (packProgress != currProgress)
                {
                    currProgress = packProgress ;
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", PACKS_PROGRESS_BAR_NUMBER, currProgress);
                }
        	}
        }
    }

    /**
     * For each entry it renames the descriptor files, deletes the folder, retries once and records
     * error 2 if the second try also fails, then renames any remaining folder to a "_old_N" name.
     * After that it registers the third-party name and deletes the archive files.
     */
    private int deleteAllFiles() 
    {
        int finalResult = 0 ;
        int packProgress = 0 ;
        List<Object> objList = null ;
        boolean logDebug = log.isDebugEnabled();

        int packToDeleteCount = objectToDeleteList.size() ;

        int curPack = 0 ;
        int currProgress = 0 ;
        boolean deleteStatus = false;

        // init info for packages:
        if (progressBarSignal != null)
        {
            progressBarSignal.firePropertyChange("Dialog_SetText", PACKS_PROGRESS_BAR_NUMBER, "Deleting Firmware Packs.. ");
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", PACKS_PROGRESS_BAR_NUMBER, true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", PACKS_PROGRESS_BAR_NUMBER, currProgress);
            progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", FILES_PROGRESS_BAR_NUMBER, true);
            progressBarSignal.firePropertyChange("Dialog_SetProgress", FILES_PROGRESS_BAR_NUMBER, currProgress);
            progressBarSignal.firePropertyChange("Dialog_SetCancelButton",false, true);
        }
        for(Object obj : objectToDeleteList)
        {
            // The stop is checked only between packs, and deleteRecursiveFolder also stops partway
            // through a pack.
            if (stopDelete) break ;

            objList = (List<Object>)obj ;
            packObjectsToDelete =  (Integer)objList.get(0);
            File folderToDelete = (File) (File)objList.get(1);
            String tpToDelete = (String)(String)objList.get(2);
            File fileToDel1 ;
            // Index 3 holds whichever archive file was found first, so it can be the release file
            // when no patch file was added.
            if (objList.size()>3)
            	fileToDel1 = (File)(File)objList.get(3);
            else fileToDel1 = null;
            File fileToDel2 ;
            if (objList.size()>4)
            	fileToDel2 = (File)(File)objList.get(4);
            else fileToDel2 = null;

            String currPackName = folderToDelete.getName() ;

            
            // Resets the per-pack item counter that updateFileDeleteCounter advances.
            deletedObjectsCounter = 0;
            String message = "Deleting "+ packObjectsToDelete + " items..";
            if (progressBarSignal != null)
            {
                progressBarSignal.firePropertyChange("Dialog_SetText", PACKS_PROGRESS_BAR_NUMBER, "Deleting Firmware  "+currPackName);
                message = "Deleting "+ packObjectsToDelete + " items..";
                progressBarSignal.firePropertyChange("Dialog_SetText", FILES_PROGRESS_BAR_NUMBER,message);
                progressBarSignal.firePropertyChange("Dialog_SetProgress", FILES_PROGRESS_BAR_NUMBER, deletedObjectsCounter);
            }

        	if (logDebug)
        		log.debug("deleting fw pack : "+ currPackName);

        	// rename the package files
        	renamePackFiles(folderToDelete);

        	//now delete all files + folders
        	deleteStatus = deleteRecursiveFolder(folderToDelete, directoryFilter, allFileFilter);
            if (!deleteStatus) 
            {
                log.error("Folder not fully deleted: " + folderToDelete);
                // retry deletion once
                deleteStatus = deleteRecursiveFolder(folderToDelete, directoryFilter, allFileFilter);
                if (!deleteStatus) 
                {
                    log.error("Folder still not fully deleted: " + folderToDelete);
                    // The error names the third-party pack when there is one, otherwise the
                    // folder.
                    if ((tpToDelete != null) && !tpToDelete.isEmpty())
                    	message =   tpToDelete;
                    else
                    	message = folderToDelete.getName();
                    errorMessageList.add(new ErrorMessage(2,message));
                }
            }
        	
        	// Does nothing when the folder was fully deleted, because renameFwPackFolder needs an
        	// existing directory.
        	renameFwPackFolder(folderToDelete);

            // update ThirdParty registry
            if (!tpToDelete.isEmpty())
            	tpDeletedList.add(tpToDelete);

            // clean this additional file
            if (fileToDel1 != null)
            {
            	// The boolean result of delete() and any exception are ignored, so a leftover
            	// archive never creates an error entry.
            	try
            	{
            		fileToDel1.delete();
            	}
            	catch (Exception excp){}
            }
            if (fileToDel2 != null)
            {
            	try
            	{
            		fileToDel2.delete();
            	}
            	catch (Exception excp){}
            }

            curPack++;
            if (progressBarSignal != null)
            {
                // Percent of queued packs finished, sent only when the integer value changes.
                packProgress = curPack*100/packToDeleteCount ;
                if (packProgress != currProgress)
                {
                    currProgress = packProgress ;
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", PACKS_PROGRESS_BAR_NUMBER, currProgress);
                }
            }
        }
        return finalResult  ;
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg0) 
    {
        int i = 0;
    }

    /**
     * Each of the three kinds is renamed only when exactly one file in the folder matches, so
     * several .pdsc files are all left as they are. Returns true if at least one rename succeeded.
     */
    private boolean renamePackFiles(File clFolder)
    {
        boolean retStatus = false ;
        File tmpFileList[] = null ;

        // rename package.xml file
        tmpFileList = clFolder.listFiles(packageFilter) ;
        if ((tmpFileList != null) && (tmpFileList.length == 1))
        {
        	retStatus |= renameFileToTemp( tmpFileList[0]) ;
        }
        // rename .pdsc file
        tmpFileList = clFolder.listFiles(pdscFilter) ;
        if ((tmpFileList != null) && (tmpFileList.length == 1))
        {
            retStatus |= renameFileToTemp( tmpFileList[0]) ;
        }
        // rename pdscpackage.xml file
        tmpFileList = clFolder.listFiles(pdscPackageFilter) ;
        if ((tmpFileList != null) && (tmpFileList.length == 1))
        {
        	retStatus |= renameFileToTemp( tmpFileList[0]) ;
        }
        
        
        return retStatus ;
    }
    /**
     * Tries the suffixes ".tmp1" to ".tmp20" in order, skips names that already exist and stops at
     * the first successful rename. For example, if "package.xml.tmp1" exists the file becomes
     * "package.xml.tmp2". Returns false for a missing or non-regular file or when all 20 attempts
     * fail.
     */
    private boolean renameFileToTemp(File fileToRename)
    {
        boolean retStatus = false ;

        String tmpFileName ;
        File tmpFile;

        int i = 0 ;
        if((fileToRename != null) && fileToRename.exists() && fileToRename.isFile() )
        {
            while((i < 20) && !retStatus)
            {
                i++ ;
                tmpFileName = fileToRename.getAbsolutePath();
                tmpFileName += ".tmp"+i ;
                tmpFile = new File(tmpFileName) ;
                if (!tmpFile.exists())
                {
                    retStatus |= fileToRename.renameTo(tmpFile);
                }
            }
        }

        return retStatus ;
    }
    
    /**
     * Same scheme as renameFileToTemp, with the suffixes "_old_1" to "_old_20" on an existing
     * directory.
     */
    private boolean renameFwPackFolder(File folder)
    {
        boolean retStatus = false;
        String tmpFolderName;
        File tmpFile;

        int i = 0;
        if ((folder.exists()) && folder.isDirectory())
        {
            while ((i < 20) && !retStatus)
            {
                i++;
                tmpFolderName = folder.getAbsolutePath();
                tmpFolderName += "_old_" + i;
                tmpFile = new File(tmpFolderName);
                if (!tmpFile.exists())
                {
                    retStatus |= folder.renameTo(tmpFile);
                }
            }
        }
        return retStatus;
    }

    /**
     * Consulted only for software types 0, 2 and 5, and false is returned for the others. The
     * plugin is looked up once and cached in thirdPartyPlugin. Task 6 gets [vendor, name,
     * version], and a result of 1 means in use. A missing plugin or any exception also gives
     * false, so the pack counts as free.
     */
    private boolean isThirdPartyInUse(String PackVendor,String PackName,String PackVersion)
	{
	    boolean packInUse = false;
		List<String> tpName = null;
	    try
	    {
	        if ((updaterType == 0) ||
	            (updaterType == 2) ||
	            (updaterType == 5))
	        {
	            // try to identify ThirdParty plugin
	            if (thirdPartyPlugin == null)
	                thirdPartyPlugin = PluginManage.getPlugin("ThirdParty");

	            if (thirdPartyPlugin != null)
	            {
	                tpName = new ArrayList<String>();
	                tpName.add(PackVendor);
	                tpName.add(PackName);
	                tpName.add(PackVersion);
	                // check if one TP package on this installation folder is used in the project
	                int retStatus = (Integer)thirdPartyPlugin.getSpecificTask(6, tpName);
	                if (retStatus==1)
	                    packInUse = true;
	            }
	            else
	            {
	                log.error("ThirdParty plugin not available");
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
	return packInUse ;
	}

    


///////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////Recursive Delete Folder PART /////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void countRecursiveFolder(File folder, FileFilter folderFilter, FileFilter fileFilter)
    {
        File[] subForlderList = folder.listFiles(folderFilter);
        if (subForlderList != null)
        {
        	for (File subFolder : subForlderList)
        	{
	        	if (stopDelete)
	        		break;
	        	countRecursiveFolder(subFolder, folderFilter, fileFilter);
        	}
        	
            // All direct subfolders are added even when a stop cut the recursion short.
            totalFolders += subForlderList.length;
        }

        if (!stopDelete)
        {
            File[] filesList =  folder.listFiles(fileFilter) ;
            if (filesList != null)
                totalFiles += filesList.length;
        }
    }
    /**
     * Called once per file or folder deletion attempt, whether it succeeded or not. The percent is
     * deletedObjectsCounter*100/packObjectsToDelete, so with 50 items the 25th call sends 50, and
     * equal values are not sent again.
     */
    private void updateFileDeleteCounter()
    {
            deletedObjectsCounter++ ;
            if (progressBarSignal != null)
            {
                int fileProgress = deletedObjectsCounter*100/packObjectsToDelete;
                if (fileProgress != fileCurrProgress)
                {
                    fileCurrProgress = fileProgress ;
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", FILES_PROGRESS_BAR_NUMBER, fileCurrProgress);
                }
            }
    }
    /**
     * Depth first: subfolders, then this folder's files, then the folder itself. It returns false
     * if any delete() returns false or throws. After a stop the remaining items are left in place,
     * and the status gathered so far is returned.
     */
    private boolean deleteRecursiveFolder(File folder, FileFilter folderFilter, FileFilter fileFilter)
    {
    	boolean delSuccess = true;
    	boolean currentDelStatus = false;
    	boolean logTrace = log.isTraceEnabled();
        if (!stopDelete)
        {
            File[] subForlderList = folder.listFiles(folderFilter);
            if (subForlderList != null)
            {
            	for (File clSubFolder : subForlderList)
            	{
		        	if (stopDelete)
		        		break;
		        	delSuccess &= deleteRecursiveFolder(clSubFolder, folderFilter, fileFilter);
            	}
            }
        }

        // delete files (and count them)
        if (!stopDelete)
        {
            File[] filesList =  folder.listFiles(fileFilter) ;
            if (filesList != null)
            {
            	for (File clSourceFile : filesList)
            	{
		        	if (stopDelete)
		        		break;
		        	try 
		        	{
		        		currentDelStatus = clSourceFile.delete();
		        		delSuccess &= currentDelStatus;
		        		if (logTrace && !currentDelStatus)
		        			log.trace("Unable to delete file "+clSourceFile.getAbsolutePath());
		        	}
		        	catch (Exception excp)
		        	{
		        		if (logTrace)
		        			log.trace("Error deleting file: "+excp.getMessage());
		        		delSuccess = false;
		        	}
		        	finally
		        	{
		        		// Counting in finally advances the file progress even when a delete fails.
		        		updateFileDeleteCounter() ;
		        	}
            	}
            }
        }
        if (!stopDelete)
        {
        	try
        	{
        		currentDelStatus = folder.delete();
        		delSuccess &= currentDelStatus;
        		if (logTrace && !currentDelStatus)
        			log.trace("Unable to delete folder: "+folder.getAbsolutePath());
        	}
        	catch (Exception excp)
        	{
        		if (logTrace)
        			log.trace("Error deleting folder: "+excp.getMessage());
        		delSuccess = false;
        	}
        	finally
        	{
                // The folder itself also counts, so a full pass makes one more call than
                // countRecursiveFolder counted items.
                updateFileDeleteCounter() ;
        	}
        }
        return delSuccess;
    }

    /**
     * Error code 1 marks a third-party pack in use and code 2 marks a folder still present after
     * the retry. Its name is what displayResults shows.
     */
    private class ErrorMessage
    {
        private String objName ;
        private int errorCode ;
        private ErrorMessage(int errorCode,String objName)
        {
            this.errorCode = errorCode ;
            this.objName = objName ;
        }
        String getObjName()
        {
            return objName ;
        }
        int getErrorCode()
        {
            return errorCode ;
        }
    }

    private FileFilter directoryFilter = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
            return (file.isDirectory());
        }
    };
    private FileFilter allFileFilter = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
            return (file.isFile());
        }
    };
    private FilenameFilter packageFilter = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String name)
        {
            // Exact, case-sensitive name match, so only a file named exactly "package.xml" counts.
            return (name.equals("package.xml"));
        }
    };

    private FilenameFilter pdscPackageFilter = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String name)
        {
            return (name.equals("pdscpackage.xml"));
        }
    };
    private FilenameFilter pdscFilter = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String name)
        {
            // Matches any name ending in ".pdsc", so one folder can give several matches.
            return (
                    name.endsWith(".pdsc")
                    );
        }
    };
}
