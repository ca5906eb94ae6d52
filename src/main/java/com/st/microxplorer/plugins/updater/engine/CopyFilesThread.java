package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 *  Thread copying a downloaded software or data base into its install folder
 **/
public class CopyFilesThread 
		extends Thread 
		implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener {
	
	// log4J logger
	static final Logger log = Logger.getLogger(CopyFilesThread.class.getName());
	
	/* variables for debug output to a file */
	private static final boolean debugEnabled = false;
	/**
	 * Stays null unless createDebug runs. writeDebug and closeDebug do nothing while it is null.
	 */
	FileWriter writer = null;
	
	private static final String JAVALAUNCHER_LINUX = "javaLauncher.linux";
	private static final String JAVALAUNCHER_MACOS = "javaLauncher.macos";
	
	private static final String JAVALAUNCHER_SRC_DIR_LINUX = "bin/linux/";
	private static final String JAVALAUNCHER_SRC_DIR_MACOS = "bin/macos/";
	
	/**
	 * Appended to the source root, so it supplies both slashes.
	 */
	private static final String INTERNAL_INSTALLSRCDIR = "/intInstall/";
	
	private PropertyChangeSupport progressBarSignal;

	private String targetPath;
	private String sourcePath;
	private String userHomePath;
	private String typeSoft;
	private String versionSoft;
	private boolean softCopy;
	
	private int totalFiles = 0;
	private int countFiles = 0;
	private int osType = 0;
	// --------------------------------------------------------------------- 
	/**
	 *  Constructor for create CopyFiles Thread to perform Software Upgrade
	 *  softwareVersion : a version containing '-' uses the test server folder
	 *  typeSoft : 
	 *     MX= SoftwareCubeMX
	 *     UP= SoftwareCubeUpdater
	 *     MF= SoftwareCubeFinder
	 *     SX= SoftwareCubeSTM8
	 **/	
    public CopyFilesThread(PropertyChangeSupport progressBarSignal, String softwareType, String softwareVersion)
    {
       // User home folder
       userHomePath = System.getProperty("user.home");
       // Store progress signal
       this.progressBarSignal = progressBarSignal;
       // In software mode, source and target paths are read later from updater.ini.
       softCopy       = true;
       this.typeSoft  = softwareType;
       this.versionSoft = softwareVersion;
       this.osType = Utils.getOSType();
    }
    // --------------------------------------------------------------------- 
	/**
	 *  Constructor for create CopyFiles Thread to perform Data Base Update
	 **/	
    public CopyFilesThread(String sourcePath, String targetPath, PropertyChangeSupport progressBarSignal)
    {
       userHomePath = System.getProperty("user.home");
       // Set Source and Target Path
       this.sourcePath = sourcePath;
       this.targetPath = targetPath;
       // Store progress signal
       this.progressBarSignal = progressBarSignal;
       // softCopy false makes run() take the database path. typeSoft is set empty so it is never
       // null.
       softCopy = false;
       this.typeSoft  = "";
       this.osType = Utils.getOSType();
    }
    
    // --------------------------------------------------------------------- 
	/**
	 *  Copy SourcePath Folder and all his son to TargetPath Folder 
	 **/	
	@Override
	public void run() 
	{
	/*  Software Update gui-less */
		if (softCopy) {
			copyMxSofware();
		}
		else {
	/*  MXDB Update */
			copyMxDataBase();
		}
	}
    // --------------------------------------------------------------------- 
	/**
	 *  Perform Internal Thread OS Independent Update
	 **/	
	public void copyMxSofware()
	{
        // MX is the default filter. Each known type overrides it below.
        FilenameFilter softwareFilter = mxSoftwareFilter;
		Object[] updateOptions = new Object[] { "Retry", "Cancel Update" };
        String userUpdaterFolder  = "";
        // binary that need execution right
        String applicationFileName = "STM32CubeMX";
        
		Integer progressBar  = 0;
		Integer stateBar  = 1;
		
        boolean statusOk = true;
        
	// If specific Software -> Set Correct File Extension and Folder    
        if (typeSoft.equals("UP")) {
           userUpdaterFolder = "/.stm32cubeup/";
           softwareFilter    = upSoftwareFilter;
           applicationFileName = "STM32CubeUpdater";
        }
        else if (typeSoft.equals("MX")) {
           userUpdaterFolder = "/.stm32cubemx/plugins/updater/";
           softwareFilter    = mxSoftwareFilter;
           applicationFileName = "STM32CubeMX";
        }
        else if (typeSoft.equals("MF")) {
           userUpdaterFolder = "/.stmcufinder/plugins/updater/";
           softwareFilter    = mbSoftwareFilter;
           applicationFileName = "STMCUFinder";
        }
        else if (typeSoft.equals("SX")) {
        	userUpdaterFolder = "/.stm8cubemx/plugins/updater/";
            softwareFilter    = scSoftwareFilter;
            applicationFileName = "STM8CubeMX";
        }
        else {
           log.info("Software Missing");
           statusOk = false;
        }
        
        if (statusOk)
        {
        	// A version containing '-' reads its ini and downloads from a testserver subfolder.
        	// For MX this gives "/.stm32cubemx/plugins/updater//testserver/".
        	if (versionSoft.contains("-")) {
        		userUpdaterFolder = userUpdaterFolder+"/testserver/";
        	}
	        // Wait for 500 ms
	        try {
	           Thread.sleep(500);
	        } catch (InterruptedException x) {}
	
	//  Search for updater.ini in current User Home Folder
	   	    // read ini file to find out software location.
	   	    ParameterSetting iniFile = new ParameterSetting();
	   	    
	   	    try {
	   	      iniFile.load(userHomePath+userUpdaterFolder+"updater.ini");
	   	    }
	   	    catch (Exception exception) {
	   	      log.error("Unexpected exception: " + exception.getMessage());
	   	    }
	        // iniFile was just constructed and cannot be null. isFileExist is the check that
	        // decides.
	        if ( (iniFile != null) && (iniFile.isFileExist()) ) {
	        	sourcePath = userHomePath+userUpdaterFolder+"/loadedSoftware/";
		  		targetPath = iniFile.getProperty("Path","SoftwarePath");
	            log.debug("SourcePath : "+sourcePath);
	            log.debug("TargetPath : "+targetPath);
	      
	            File softwareFolder = new File(targetPath);
	            File rootFolder     = new File(sourcePath);
	      
	            if ( (rootFolder != null) && (rootFolder.exists()) ) {
	               // listFiles returns null when the folder cannot be listed. Both null and empty
	               // end in "Software Missing".
	               File[] filesList = rootFolder.listFiles(softwareFilter);
	               if (filesList != null && filesList.length != 0 ) {
	
	               	// Modify the progress Bar
	               	if (progressBarSignal != null) {
	                  // The old-value slot carries the bar index: 0 is the text bar and 1 is the
	                  // state bar. It differs in type from the new value, so every event is
	                  // delivered.
	                  progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Checking Files for upgrade ...");
	                  progressBarSignal.firePropertyChange("Dialog_SetInde", progressBar, Boolean.valueOf(true));
	               	  progressBarSignal.firePropertyChange("Dialog_SetText", stateBar, "Progress");
	                  progressBarSignal.firePropertyChange("Dialog_SetInde", stateBar, Boolean.valueOf(true));
	                  progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", stateBar, Boolean.valueOf(true));
	               	}
	    
	                  // verify target folder can be write, and software is shut
					statusOk = testWrite(softwareFolder);
					
					// The running check needs a matching file in the target folder. An empty or
					// new folder passes on the write test alone.
					File[] targetFilesList = softwareFolder.listFiles(softwareFilter);
					if (statusOk && targetFilesList != null && targetFilesList.length != 0 ) {
						statusOk = testNotRunning(targetFilesList[0]);
					}

					if (statusOk) {	
						// Count Files to copy. Only used for progress bar
						countRecursiveFolder(rootFolder, allFolderFilter, noPointFileFilter);
						log.debug("Count Files OK : "+totalFiles+" files.");
						
		                File tmpFile;
		                
						if (progressBarSignal != null) {
							progressBarSignal.firePropertyChange("Dialog_SetProgress", stateBar, Integer.valueOf(25));
							progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Deleting old Files ...");
						}
						// Delete Target Folder
						deleteRecursiveFolder(softwareFolder, folderToDeleteFilter, noPointFileFilter);
						log.info("Delete Files OK");
	
						if (progressBarSignal != null) {
							progressBarSignal.firePropertyChange("Dialog_SetProgress", stateBar, Integer.valueOf(50));
							progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Copying new Files ...");
						}
						// Recursive Copy Files Folder 
						copyRecursiveFolder(rootFolder, "", installNoCopyFolderFilter, noZipFileFilter);
						log.info("Copy Files OK");
		            	
						//check we need to do specific processing to operate the new software
						switch (osType) {
							case 1:
								log.debug("Perform windows specific installation tasks");
								//here we do nothing
								break;
								
							case 2:
								log.debug("Perform Linux specific installation tasks");
		            			//Copy launcher file and concat with current install file
		            			if (!concatWithLauncher(rootFolder, softwareFolder, applicationFileName, applicationFileName)) {
		            				log.error("Launcher concatenation failed");
		            				break;
		            			}
		                		//delete the Exe after concatenation between launcher and launched exe
		                		tmpFile = new File(softwareFolder+"/"+applicationFileName+".exe");
		                		if(tmpFile.exists())
		                			tmpFile.delete();
		        				break;
		                        
							case 3:
								log.debug("Perform MACOS specific installation tasks");
		            			//Copy launcher file and concat with current install file
								    if (!concatWithLauncher(rootFolder, softwareFolder, applicationFileName, applicationFileName)) {
								    	log.error("Launcher concatenation failed");
								    	break;
								    }
		        				  //delete the Exe after concatenation between launcher and launched exe
		                		tmpFile = new File(softwareFolder+"/"+applicationFileName+".exe");
		                		if(tmpFile.exists())
		                			tmpFile.delete();
		        				break;
		        				
							default:
								log.error("unknown OS..");
								break;
						}
		            	
						// Perform cleaning job
						if (progressBarSignal != null) {
							progressBarSignal.firePropertyChange("Dialog_SetProgress", stateBar, Integer.valueOf(75));
							progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Deleting old Files ...");
						}
		                // Delete Downloaded files
						deleteRecursiveFolder(rootFolder, allFolderFilter, allFileFilter);
						log.info("Delete Downloaded Files OK");
		            	
						// SoftCopy is set to 2 after a completed copy and to 0 when the user
						// cancels the update.
						iniFile.setProperty("ReStart", "SoftCopy", String.valueOf(2));
		                iniFile.save();
		                
						// Rerun Software
		                filesList = softwareFolder.listFiles(softwareFilter);
		                if (filesList != null && filesList.length != 0 ) {
		        
		                   String fileName = filesList[0].getAbsolutePath();
			                String baseName = filesList[0].getName();
		    			
		                   Runtime runtime = Runtime.getRuntime();
		        
		                   try {
			                   // On Windows the filters need a "Name." prefix. On Linux and macOS
			                   // only the exact extension-less name, produced by the launcher
			                   // step, is run.
			                   if (fileName.endsWith(".exe") && osType == 1) {
			                	   log.info("Windows Software ReStart");
		                         // Launch Application Again
			                	   runtime.exec(new String[] {fileName});
			                   }
			                   else if (baseName.equals(applicationFileName) && osType == 2) {
			                	   log.info("linux Software ReStart");
		                         String env = System.getenv("PATH");
		                         // ReStart Software
		                         runtime.exec(new String[] {fileName});
		                      }
			                   else if (baseName.equals(applicationFileName) && osType == 3) {
			                	   log.info("MACOS Software ReStart");
		                         String env = System.getenv("PATH");
		                         // ReStart Software
		                         runtime.exec(new String[] {fileName});
		                      }
							  else if (fileName.endsWith(".jar")) {
								   log.info("Java Software ReStart");
								   runtime.exec(new String[] { "java", "-jar" , fileName });
							  }
		                     else {
		                    	 log.error("Unsupported software upgrade");
		                    	 statusOk = false;
		                     }
		                   }
		                   catch (Exception clEvente) {
		                      // Error
		                   	statusOk = false;
		                   }
		                   if (statusOk) {
		                   	// Correctly launched
		                   	log.info("Software ReStart Now");
		                   }
		           		}
		                else {
		                  	// Error
		            		log.error("Unexpected error during upgrade...");
		                }
					}
					else {
						// Cannot write on target Folder or Software still runnings
						log.error("Cannot Write on Software Folder or current software is busy");
						String errorMessage = "Updater cannot write on Software Folder. It's pobably due to a bad Acces Privilege.\n" +
								"Or another instance of software is currently running.\n"+
								"Click on '"+updateOptions[0]+"' button to exit. You need to relaunch software with Administrator privilege to update it.\n" +
								"Or click on '"+updateOptions[1]+"' button to abort update and software run normally after relaunch.\n";
	              	    // The dialog returns the option index: 0 for Retry, 1 for Cancel Update
	              	    // and -1 if closed. Only Cancel Update rewrites the ini. Every other
	              	    // answer leaves SoftCopy as it was.
	              	    int errStatus = JOptionPane.showOptionDialog(null, errorMessage, 
	          	    		"Software Folder Access Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
	          	    		null, updateOptions, updateOptions[0]);
	              	    if (errStatus==1) {
	              	    	// Cancel Update -> no copy at next start
		            	    iniFile.setProperty("ReStart", "SoftCopy", String.valueOf(0));
		            	    iniFile.save();
	              	    }
	              	    // Else Exit
					}
	            }
	            else {
	              // Software Missing
	           	   log.error("Software Missing");
	            }
	         }
	         else {
	          // Repository Folder Missing
	           log.error("Repository Folder Missing");
	         }
	       }
	       else {
	          // File Information Missing
	          log.error("File Information Missing");
		}	
	   
            // For any known software type this is sent whatever the copy outcome, so the progress
            // dialog is released.
            if (progressBarSignal != null) {
   				// Press the Ok Button
                   progressBarSignal.firePropertyChange("Dialog_PressOkButton", false, true);
               }
	        log.info("Software Update Finished");
        }
	}
    // --------------------------------------------------------------------- 
	/**
	 *  Perform Internal Thread
	 **/	
	public void copyMxDataBase()
	{
		Integer progressBar  = 0;
		Integer stateBar  = 1;
		
		File sourceFolder = new File(sourcePath);
	
	    if ( (sourceFolder != null) && (sourceFolder.exists()) ) {
	      // The database target is created if missing, then fully emptied and refilled from the
	      // source. Nothing in it is kept.
	      File dataBaseFolder = new File(targetPath);
	      if (!dataBaseFolder.exists()) {
	        // Create Folder
	        dataBaseFolder.mkdirs();
	      }
	      if (dataBaseFolder.exists()) {
	
	        if (progressBarSignal != null) {
	           progressBarSignal.firePropertyChange("Dialog_SetInde", progressBar, Boolean.valueOf(true));
	           progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Checking Files for upgrade ...");
	           progressBarSignal.firePropertyChange("Dialog_SetInde", stateBar, Boolean.valueOf(true));
	           progressBarSignal.firePropertyChange("Dialog_SetText", stateBar, "Progress");
	           progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", stateBar, Boolean.valueOf(true));
	        }
	    
	    
	        // Count Files to copy. Only used for progress bar
	        countRecursiveFolder(sourceFolder, allFolderFilter, allFileFilter);
	        log.debug("Count Files OK : "+totalFiles+" files.");
	        
	        if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange("Dialog_SetProgress", stateBar, Integer.valueOf(33));
				progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Deleting old Files ...");
	        }
	        // Delete Target Folder
	        deleteRecursiveFolder(dataBaseFolder, allFolderFilter, allFileFilter);
	        log.info("Delete Files OK");
	
	        if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange("Dialog_SetProgress", stateBar, Integer.valueOf(66));
				progressBarSignal.firePropertyChange("Dialog_SetText", progressBar, "Copying new Files ...");
	        }
	        // Recursive Copy Files Folder
	        copyRecursiveFolder(sourceFolder, "", allFolderFilter, allFileFilter);
	        log.info("Copy Files OK");
	      }
	      else {
	          // New Data Base Folder Missing
		      log.error("New DataBase Folder Missing"); 
	      }   
	    }
	    else {
	        // Software DataBase Folder Missing
	      	log.error("Software DataBase Folder Missing");
		}
        if (progressBarSignal != null) {
				// Press the Ok Button
                progressBarSignal.firePropertyChange("Dialog_PressOkButton", false, true);
            }	
		log.info("MX DB update Finish");
	}
    // --------------------------------------------------------------------- 
	/**
	 *  Private Function for concat internal application exe with its java launcher 
	 **/
    private boolean concatWithLauncher(File srcRootFolder, File dstRootFolder, String destFileName, String srcFileName) {
    	boolean retStat = true;
    	/* dest file to write in */
    	String fullDestFilePath = dstRootFolder+"/"+ destFileName;
    	/* Path to launcher form within this plugin */
    	String launcherFileName = srcRootFolder+INTERNAL_INSTALLSRCDIR;
    	/* Path to source application  */
        String fullSrcFilePath = srcRootFolder+"/"+ srcFileName+ ".exe";
        
        /* Handle under file housekeeping */
        File launcher = null;
    	File destEXE = new File(fullDestFilePath);
    	File srcEXE  = new File(fullSrcFilePath);
    	
    	/* First we need to identify the file depending on the target OS type */
    	switch  (osType) {
	    	case 2:
	    		/* specialize the name of the launcher file for Linux */
	    		launcherFileName += JAVALAUNCHER_SRC_DIR_LINUX+JAVALAUNCHER_LINUX;
	            launcher = new File(launcherFileName);
	    		break;
	    		
	    	case 3:
	    		/* specialize the name of the launcher file for MacOS */
	    		launcherFileName += JAVALAUNCHER_SRC_DIR_MACOS+JAVALAUNCHER_MACOS;
	    		launcher = new File(launcherFileName);
	    		break;
	    		
	    	default:
	    		/* Not supported OS */
	    		log.error("Launcher Unsupported os: " + osType);
	    		retStat = false;
	    }
    	
    	/* we need both file to processed */
    	if (retStat  && (!srcEXE.exists()) ) {
    		 log.error("Missing src file to concat with");
    		 retStat = false;
    	}
    	// launcher is null for an unsupported OS, and retStat is already false then. This
    	// short-circuit keeps the call from being made.
    	if (retStat  && (!launcher.exists()) ) {
   		 log.error("Missing launcher file to concat with");
   		 retStat = false;
    	}

    	/* in case destination file is present we delete it before writing */
    	if (retStat && destEXE.exists() && destEXE.isFile() ) {
    		retStat = destEXE.delete();
    	}
    	
    	if (retStat) {
    		try (FileOutputStream outStream = new FileOutputStream(destEXE)){
    			
	    		Files.copy(launcher.toPath(), outStream);
	    		Files.copy(srcEXE.toPath(), outStream);
	    		/* set executable rights */
	    		destEXE.setReadable(true, false);
	    		destEXE.setExecutable(true, false);
	    			
    		}catch (Exception e) {
    			e.printStackTrace();
    			retStat = false;
    		}
    	}
    	return retStat;
    }
    
    // --------------------------------------------------------------------- 
	/**
	 *  Private Function testing the software file can be replaced (not in use)
	 **/
    private boolean testNotRunning(File software) {
        boolean notRunning = false;
        boolean missingPrivs = false;
        Path oldPath = software.toPath();
        //save current file by coping to another file
        File newFile = new File(software.getAbsolutePath()+"_tmp");
        Path newpath = newFile.toPath();
        try {
			Files.copy(oldPath, newpath,StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
        	missingPrivs = true;
		}
        if(!missingPrivs) {
	        try {
	        	// first delete the file then move back the temporary file
				if(software.delete()) {
					Files.move(newpath, oldPath ,StandardCopyOption.REPLACE_EXISTING);
					notRunning = true;
				}else {
					newFile.delete();
				}
			} catch (Exception e) {
			}    	
        }
        return notRunning;
	}
    // --------------------------------------------------------------------- 
	/**
	 *  Private Function for testWrite on a Folder 
	 **/
    private boolean testWrite(File softwareFolder) {
		
		boolean retStatus = false;
		
		if (softwareFolder.exists() && softwareFolder.isDirectory()) {
	         File testFile = new File(softwareFolder.getAbsolutePath()+"/TestWrite.txt");
	         if (testFile.exists()) {
	            retStatus = testFile.delete();
	         }
 			 if (!testFile.exists()) {
 				 try {
					retStatus = testFile.createNewFile();
				} catch (IOException e) {
					retStatus = false;
				}
 				 if (retStatus) {
 					 retStatus = testFile.delete();
 				 }
 			 }
		}
	   
	   return retStatus;
    }
    // --------------------------------------------------------------------- 
	/**
	 *  Private Function for count files in a recursive way
	 **/
	private void countRecursiveFolder(File folder, FileFilter folderFilter, FileFilter fileFilter) {
	    // Recursive for sub directories
		File[] subForlderList = folder.listFiles(folderFilter);
		if (subForlderList != null) {
	        for(File subFolder : subForlderList) {
	            countRecursiveFolder(subFolder, folderFilter, fileFilter);
	        }
		}
  	    // Else Treat Files of current Folder
		File[] filesList = folder.listFiles(fileFilter);
  	    if (filesList != null)
  	       totalFiles = totalFiles+filesList.length;
	}
    // --------------------------------------------------------------------- 
	/**
	 *  Private Function for delete object (files and folder) in a recursive way
	 **/	
	private void deleteRecursiveFolder(File folder, FileFilter folderFilter, FileFilter fileFilter) {
	    // Recursive for sub directories
		File[] subForlderList = folder.listFiles(folderFilter);
		// Children are removed first so the folder is empty when its own delete runs. Delete
		// results are ignored.
		if (subForlderList != null) {
	        for(File subFolder : subForlderList) {
	            deleteRecursiveFolder(subFolder, folderFilter, fileFilter);
	            subFolder.delete();
	        }
		}
  	    // Else Treat Files of current Folder
		File[] filesList = folder.listFiles(fileFilter);
  	    if (filesList != null) {
  	       for(File sourceFile : filesList) {
  	    	   sourceFile.delete();
  	       }
  	    }
	}
    // --------------------------------------------------------------------- 
	/**
	 *  Private Function for copy object (files and folder) in a recursive way
	 **/	
	private void copyRecursiveFolder(File folder, String pathName, FileFilter folderFilter, FileFilter fileFilter) {
	    // Recursive for sub directories
		File[] subForlderList = folder.listFiles(folderFilter);
		if (subForlderList != null) {
	        for(File subFolder : subForlderList) {
	  	      String subFolderPathName = pathName+"/"+subFolder.getName();
	  	      // mkdir, not mkdirs, is enough here because each parent folder is created before its
	  	      // children in this recursion. If creation fails, that whole subtree is skipped.
	  	      File targetFolder = new File(targetPath+subFolderPathName);
	  	      boolean errStatus = targetFolder.exists();
	  	      if (!errStatus)
	  	         errStatus = targetFolder.mkdir();
	  	      if (errStatus)
	              copyRecursiveFolder(subFolder, subFolderPathName,folderFilter, fileFilter);
	        }
		}
		
  	    // Else Treat Files of current Folder
		File[] filesList = folder.listFiles(fileFilter);
  	    if (filesList != null) {
  	       for(File sourceFile : filesList) {
  	    	   FileExtend sourceExtendFile = new FileExtend(sourceFile.getAbsolutePath());
  	    	   // pathName starts with "/", so the path holds doubled separators, such as target +
  	    	   // "//sub/file". java.io.File collapses these.
  	    	   sourceExtendFile.copy(targetPath+"/"+pathName+"/"+sourceFile.getName(), null);
           	 
  	    	   countFiles++;
               if (progressBarSignal != null) {
                 // Integer percentage of files copied so far. For example, 37 of 200 files gives
                 // 18.
                 Integer percent = (countFiles*100)/totalFiles;
                 // The old value is Boolean false and the new value is an Integer. They are never
                 // equal, so PropertyChangeSupport always fires the event.
                 progressBarSignal.firePropertyChange("Dialog_SetProgress", Boolean.valueOf(false), percent);
               }
  	       }
  	    }
	}
	// --------------------------------------------------------------------- 
	/**
	 *  Receive the internal Signal from progressBar Thread
	 **/
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	
	}
	
	/**
	 * osType 1 accepts only names with a dot suffix, while 2 and 3 also accept the bare name. Any
	 * other osType matches nothing, so the update finds no software.
	 */
	private FilenameFilter scSoftwareFilter  = new FilenameFilter() {
		public boolean accept(File file, String fileName) {
			boolean ret = false;
	    	switch  (osType) {
		    	case 1:
		    		ret = ( fileName.startsWith("STM8CubeMX."));
		    		break;
		    	case 2 :
		    		ret = ( (fileName.equals("STM8CubeMX")) || fileName.startsWith("STM8CubeMX.") );
		    		break;
		    	case 3 :
		    		ret = ( (fileName.equals("STM8CubeMX")) || fileName.startsWith("STM8CubeMX.") );
		    		break;
	    	}
	    	return ret;
		}
	};
	
	private FilenameFilter mbSoftwareFilter  = new FilenameFilter() {
		public boolean accept(File file, String fileName) {
			boolean ret = false;
	    	switch  (osType) {
		    	case 1:
		    		ret = ( fileName.startsWith("STMCUFinder."));
		    		break;
		    	case 2 :
		    		ret = ( (fileName.equals("STMCUFinder")) || fileName.startsWith("STMCUFinder.") );
		    		break;
		    	case 3 :
		    		ret = ( (fileName.equals("STMCUFinder")) || fileName.startsWith("STMCUFinder.") );
		    		break;
	    	}
	    	return ret;
		}
	};
	
	private FilenameFilter mxSoftwareFilter  = new FilenameFilter() {
		public boolean accept(File file, String fileName) {
			boolean ret = false;
	    	switch  (osType) {
	    	 	case 1:
	    	 		ret = ( fileName.startsWith("STM32CubeMX."));
	    		break;
	    		
	    	 	case 2 :
	    	 		ret = ( (fileName.equals("STM32CubeMX")) || fileName.startsWith("STM32CubeMX.") );
	    		break;
	    	 	
	    	 	case 3 :
	    	 		ret = ( (fileName.equals("STM32CubeMX")) || fileName.startsWith("STM32CubeMX.") );
	    	 	break;
	    	}
	    	return ret;
		}
	};

	private FilenameFilter upSoftwareFilter = new FilenameFilter() {
		public boolean accept(File file, String fileName) {
			boolean ret = false;
	    	switch  (osType) {
	    	case 1:
	    		ret = ( fileName.startsWith("STM32CubeUpdater."));
	    		break;
	    	case 2 :
	    		ret = ( (fileName.equals("STM32CubeUpdater")) || fileName.startsWith("STM32CubeUpdater.") );
	    		break;
	    	case 3 :
	    		ret = ( (fileName.equals("STM32CubeUpdater")) || fileName.startsWith("STM32CubeUpdater.") );
	    		break;
	    	}
	    	return ret;
		}
	};

  // Folder can be delete
  private FileFilter folderToDeleteFilter = new FileFilter() {
	 //  Create a list of folder that MUST not be delete
	 private final List<String> deniedFolders = Arrays.asList("olddb", "extra_templates", "help", "uninstaller");
  	public boolean accept(File file) {
  		boolean ret = false;
  		if( file.isDirectory() ) {
  			String fname = file.getName().toLowerCase();
  			if( (!deniedFolders.contains(fname)) ) {
				// Not in denied list -> Delete Folder
				ret = true;
  			}
  		}
  	   return (ret);
  	}
  };
  /**
   * FileFilter dedicated for internal launcher software installation
   * We deny here directory required for installation but out of installed file list
   */
  private FileFilter installNoCopyFolderFilter = new FileFilter() {
	  //  Create a list of folder that MUST not be copied
	private final List<String> deniedFolders = Arrays.asList("intinstall");
	public boolean accept(File file) {
		boolean ret = false;
		if( file.isDirectory() ) {
			String fname = file.getName().toLowerCase();
			if( (!deniedFolders.contains(fname)) ) {
				// Not in denied list -> Copy Folder
				ret = true;
			}
		}
	   return (ret);
	}
  };

  // All folders
  private FileFilter allFolderFilter = new FileFilter() {
    public boolean accept(File file) {
      return (file.isDirectory());
    }
  };
  
  // All files
  private FileFilter allFileFilter = new FileFilter() {
     public boolean accept(File file) {
       return (file.isFile());
     }
  };

  // Files not starting with a point
  private FileFilter noPointFileFilter = new FileFilter() {
     public boolean accept(File file) {
       return ( (file.isFile()) && (!file.getName().startsWith(".")) );
     }
  };
  
  // Files other than zip archives
  private FileFilter noZipFileFilter = new FileFilter() {
     public boolean accept(File file) {
       return ( (file.isFile()) && (!file.getName().endsWith(".zip")) );
     }
  };
  
  private void writeDebug(String message) {
	  if(writer != null && message != null) {
		  try {
			writer.write(message);
			writer.write("\n");
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}  
	  }
  }
  
  private void closeDebug() {
	  if(writer != null) {
		  try {
			writer.write("Closing standalone updater.");
			writer.flush();
			writer.close();
  		} catch (Exception e) {
  			e.printStackTrace();
  		}  
	  }
  }

  private void createDebug() {
	File file = new File("DEBUGUPDATER.txt");
	  if(writer == null) {
		  try {
			file.createNewFile();
			writer = new FileWriter(file);
			writer.write("Start standalone updater.");
			writer.flush();
	  } catch (Exception e) {
		  e.printStackTrace();
	  }  
  }
}
}
