/*
 * Installs one user-selected local file into the repository on a background thread. A file not
 * ending in .pack is identified by its MD5 against the server firmware list and checked against
 * the installed releases and their dependencies. It is then unzipped straight into the repository
 * root. A .pack file goes through a state machine: name parse, denied flag, installed check, PDSC
 * schema check, name-versus-PDSC check and license approval. It is then unzipped into a temporary
 * folder under Packs/.LocalPack and moved to Packs/vendor/name/version. Progress goes to
 * progressBarSignal, and schema checks, license approval and the final result go through
 * parentSignal.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.CmsisPacksFileManager;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.PacksFileManager;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlFlags;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoadLocalFilesThread extends Thread implements GuiConstants, EngineConstants,
											UpdtXmlConstants, PdscXmlConstants, PropertyChangeListener{
	
    static final Logger log = Logger.getLogger(LoadLocalFilesThread.class.getName());
	
	/**
	 * Key looked up first as an environment variable, then as a system property, by isDBGLocal;
	 * when it parses to true, a non-pack file skips the MD5, server lookup and repository checks
	 * and is unzipped directly.
	 */
	private static final String UPDATER_DEBUG_LOCAL = "DBGLOCALFILE";

    // Dialog Text
    private static final String DLG_CONFIRM_NEW_LINE = "\n\r";
    /**
     * Joined after the missing-dependency message to list the required release, giving text such
     * as "Missing dependency for this package.\n\r - <release name>".
     */
    private static final String DLG_CONFIRM_DASH = " - ";
	
	private UserPreferencesManager userPreferencesMgr;
	private PropertyChangeSupport progressBarSignal;
	private PropertyChangeSupport parentSignal;
	private UpdaterFile serverUpdater;
	private ComputerFile computerCheck;
	private PackControlFlags packControlFlags;
	private Firmware selectedFirmware;
	/**
	 * Set by searchMD5: true when the file matched a firmware's patch MD5, false when it matched
	 * the release MD5; verifyRepository uses it to choose the patch or the release name.
	 */
	private boolean patchSelected = false;
	private MessageDigest messageMD5;
	/**
	 * Always ends with "/" so names can be appended directly; non-pack archives are unzipped here
	 * and the pack folder is derived from it.
	 */
	private String repositoryPathName = "";
	private String repositoryTpPathName = "";
	/**
	 * Written by stopLoad from another thread and read in the MD5 read loop, between the non-pack
	 * steps and before the final report; the pack state machine does not read it.
	 */
	private Boolean stopDownLoad = false;
	/**
	 * selectedMD5 is filled by computeFileMD5 as lowercase hex, two characters per digest byte,
	 * and compared as text with the server's patch and release MD5 strings.
	 */
	private String selectedFilePath, selectedMD5;
	private FileExtend zipFile = null;
	
	/**
	 * Start empty and are filled by parseCmsisPack; together they key the denied-flag lookup, the
	 * installed-pack lookup, the PDSC name comparison and the Packs/vendor/name/version install
	 * path.
	 */
	private String packVendor;
	private String packName;
	private String packVersion;
	/**
	 * Written only through propertyChange and reset to false just before each request, so a
	 * request the parent leaves unanswered counts as refused.
	 */
	private boolean licenseAccepted = false;
	private boolean pdscSchemaValid = false;
	
    /**
     * Collects install paths of packs moved into the repository; run inserts the overall status
     * string at index 0 before sending it, so the list is never empty when fired.
     */
    private List<String>	tpPdscFileNameList = new ArrayList<String>();

    // Phase to check local cmsis pack.
	private static final int PARSE_CMSISPACK_NAME = 0;
	/**
	 * Run order is set by the transitions in run, not by these values: 0, 1, 2, 4, 8, 3, 5, 7, and
	 * a successful move ends the loop.
	 */
	private static final int VERIFY_CMSISPACK_DENIED = 1;
	private static final int VERIFY_CMSISPACK_REPOSITORY_STATE = 2;
	private static final int PERFORM_LICENSE_ACCEPTANCE = 3;
	private static final int PERFORM_PDSC_SCHEMA_CHECK = 4;
	private static final int UNZIP_CMSISPACK = 5;
	private static final int MOVE_CMSISPACK_REPOSITORY = 7;
	private static final int PERFORM_PACK_NAME_CHECK = 8;
	

	
	/**
	 * The parent must implement PropertyChangeListener, since the cast throws ClassCastException
	 * otherwise; it receives schema and license requests and the final result. If
	 * getRepositoryPath returns R, packs are installed below R/Packs/ and temporary folders are
	 * created under R/Packs/.LocalPack.
	 */
	public LoadLocalFilesThread(Object parent, UserPreferencesManager userPreferencesManager, 
			ComputerFile computerCheck, UpdaterFile serverUpdater, PackControlFlags packControlFlag,
			String selectedFilePath, PropertyChangeSupport progressBarSignal) 
	{
		this.userPreferencesMgr = userPreferencesManager;
		this.computerCheck = computerCheck;
		this.packControlFlags = packControlFlag;
		this.serverUpdater = serverUpdater;
		this.selectedFilePath = selectedFilePath;
		this.progressBarSignal = progressBarSignal;
		this.repositoryPathName = userPreferencesMgr.getRepositoryPath("")+"/";

		this.repositoryTpPathName = repositoryPathName+"Packs/";
		zipFile = null;
		
		packVendor = "";
		packName = "";
		packVersion = "";
		
		parentSignal = new PropertyChangeSupport(this);
		parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
	}

	/**
	 * Only raises the flag; the running thread notices it at its next check, and run then reports
	 * failure without showing an error dialog.
	 */
	public void stopLoad()
	{
		log.debug("stop local install requested.");
		stopDownLoad = true;
	}
	
    /**
     * Receives the parent's answers to the schema and license requests; since
     * PropertyChangeSupport delivers events on the calling thread, an answer counts only if the
     * parent calls this before its own handler returns. A null or non-Boolean value is treated as
     * refusal or invalid.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) 
	{
    	String propertyName = event.getPropertyName();
    	
    	switch (propertyName)
    	{
			// PropertyName ="LicenseAgreementResult", Object -> Boolean (dialog '''result''')  
    		case "LicenseAgreementResult":
				if (event.getNewValue() instanceof Boolean)
				{
					log.debug("License agreement status : "+event.getNewValue());
					licenseAccepted = (Boolean) event.getNewValue();
				}
				else
				{
					licenseAccepted = false;
				}
    			break;
			// PropertyName ="PdscSchemaCheckResult", Object -> Boolean (check '''result''')  
    		case "PdscSchemaCheckResult":
				if (event.getNewValue() instanceof Boolean)
				{
					log.debug("Pdsc schema check result : "+event.getNewValue());
					pdscSchemaValid = (Boolean) event.getNewValue();
				}
				else
				{
					pdscSchemaValid = false;
				}
    			break;
    		default:
    			log.trace("Unexpected event received "+propertyName);
    			break;
    	}
    }
	

	/**
	 * Nothing at all happens for an empty path, not even a result event; otherwise exactly one of
	 * ManualLoadFilesState or LoadFilesState is sent to the parent at the end, whether the load
	 * succeeded, failed or was stopped.
	 */
	@Override
	public void run() 
	{
    	String tmpPath = "";
		String errorMessage = "";
		Integer progressBarNumber = 1 ;
		boolean errStatus = false;
		boolean isACmsisPack = false;
		
		// Cached once so the many debug calls below skip string building when debug logging is
		// off.
		boolean logDebug = log.isDebugEnabled();

		if(!selectedFilePath.isEmpty())
		{
			if(progressBarSignal!=null)
			{
				// Initialisation.
				progressBarSignal.firePropertyChange("Dialog_SetProgressVisible", progressBarNumber, true);
				progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(0));
				progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Load selected Files");
				// Old and new values differ on each of these calls, so PropertyChangeSupport fires
				// every one of them.
				progressBarSignal.firePropertyChange("Dialog_SetVisible", false, true);
				progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);			
				// Step 1: Compute MD5.
				progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify File Integrity");
			}
			
			zipFile = new FileExtend(selectedFilePath);
			// Only the file name's ending is tested, and case-sensitively, so "X.PACK" takes the
			// MD5 path.
			if (zipFile.getAbsoluteFile().getName().endsWith(".pack"))
			{
				// seems to be a cmsis pack ask for more check.
				isACmsisPack = true;
				// Preset to true, but every pack state either sets it again or ends the loop, so
				// the state machine decides the final value.
				errStatus = true;
				if (logDebug) log.debug("File is a cmsis pack");
			}
			else if (logDebug) log.debug("File is not a cmsis pack");
		
			if (!isACmsisPack)
			{
				// With the debug switch on, the file goes directly to the unzip step below with
				// errStatus true.
				if (isDBGLocal())
				{
					errStatus = true;
				}
				else 
				{
					// Fails when the digest cannot be computed, on a read error or on a stop
					// request; errorMessage stays empty then, so no error dialog is shown later.
					errStatus = computeFileMD5();
	
					// Step 2: Look if associated MD5.
					if(errStatus && !stopDownLoad)
					{
						// The unrecognized-file message covers both forms because any file that is
						// not a .pack that reaches here and has no MD5 match is rejected.
						errStatus = searchMD5();
						if(!errStatus)
						{
							errorMessage = "The given file is not recognized as beeing valid.\n"+
									" It must eitheir be:\n"+
									"- A supported MCU package (ex: stm32cube_fw_f0_v110.zip).\n"+
									"- A CMSIS Pack file which follow naming rules. (pack_vendor.pack_name.pack_version.pack).";						
						}
					}
	
					// Step 3: Look if correponding package is already in repository
					if(errStatus && !stopDownLoad)
					{
						if(progressBarSignal!=null)
						{
							progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify Repository");
						}
	
						// Codes 1, 2 and any other non-zero value except 3 all mean already
						// installed; 3 means missing dependency and 0 lets the unzip proceed.
						int retStatus = verifyRepository();
						switch (retStatus)
						{
							case 0:
								errStatus = true;
								break;
							case 1:
							case 2:
								errStatus = false;
								errorMessage = "This Package version is already available on Current STM32CubeMX Repository.";
								break;
							case 3:
								errStatus = false;
								errorMessage = "Missing dependency for this package.";
	
								// This local variable hides the packName field. It holds the patch
								// name only to test emptiness; when that is non-empty the release
								// name is appended instead, for example "Missing dependency for
								// this package.\n\r - <release fw name>".
								String packName; 
								if (selectedFirmware != null)
									packName = selectedFirmware.getPatchName();
								else
									packName = "";
	
								if(!packName.isEmpty())
								{
									packName = selectedFirmware.getReleaseFwName();
									if(!packName.isEmpty())
									errorMessage += DLG_CONFIRM_NEW_LINE + DLG_CONFIRM_DASH+packName;
								} 
								break;
								
							default:
								errStatus = false;
								errorMessage = "This Package version is already available on Current STM32CubeMX Repository.";
								break;
						}
					}
				}
			}// endif cmsis pack
			else // Handling of CMSIS packs
			{
				// Do specific operation for Cmsis pack.
				boolean thingToDo = true;
				// Each state either moves to the next one or sets thingToDo false with an error
				// message; the loop ends after the move step whether or not it succeeded.
				int state = PARSE_CMSISPACK_NAME;
				PacksFileManager packFileManager = new CmsisPacksFileManager(userPreferencesMgr, zipFile);
				while (thingToDo)
				{
					switch (state)
					{
						case PARSE_CMSISPACK_NAME:
							// Check cmsis pack name.
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify Pack.");
							}
							errStatus =parseCmsisPack();
							if (errStatus)
							{
								state = VERIFY_CMSISPACK_DENIED;
								if(logDebug) log.debug("Cmsis pack name ok");
							}
							else
							{
								errorMessage = "The given file is not recognized as beeing valid.\n"+
										" It must eitheir be:\n"+
										"- A supported MCU package (ex: stm32cube_fw_f0_v110.zip).\n"+
										"- A CMSIS Pack file which follow naming rules. (pack_vendor.pack_name.pack_version.pack).";
								thingToDo = false;
								log.error("Invalid Cmsis pack name");
							}
							break;
						case VERIFY_CMSISPACK_DENIED:
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(5));
							}
							// Inverted because isCmsisPackDenied returns true for a refused pack
							// while errStatus true means continue.
							errStatus = !isCmsisPackDenied();
							if (errStatus)
							{
								state = VERIFY_CMSISPACK_REPOSITORY_STATE;
								if(logDebug) log.debug("Cmsis pack is not in denied list");
							}
							else
							{
								errorMessage = "This Package is not supported by STM32CubeMX.";
								thingToDo = false;
								log.error("Cmsis pack is denied.");
							}
							break;
						case VERIFY_CMSISPACK_REPOSITORY_STATE:
							// Check cmsis pack is already in repository
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(10));
							}
							errStatus = verifyCmsisPackRepository();
							if (!errStatus)
							{
								errorMessage = "This Package version is already available on Current STM32CubeMX Repository.";
								thingToDo = false;
								log.error("Cmsis pack is already in repository");
							}
							else
							{
								// The PDSC schema and name checks run before the license step, so
								// a pack with an invalid PDSC never shows a license dialog.
								state = PERFORM_PDSC_SCHEMA_CHECK;			
								if(logDebug) log.debug("Cmsis pack is not in repository");
							}
							break;
							
						case PERFORM_LICENSE_ACCEPTANCE:
							// check license.
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify Pack license.");
								progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(35));
							}
							errStatus = performLicenseApproval(packFileManager);
							if (!errStatus)
							{
								errorMessage = "License agreement not accepted.";
								thingToDo = false;
								log.info("Cmsis pack license not accepted");
							}
							else
							{
								state = UNZIP_CMSISPACK;			
								if(logDebug) log.debug("Cmsis pack license accepted");
							}		
							break;
							
						case PERFORM_PDSC_SCHEMA_CHECK:
							// check pdsc.
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify Pack Pdsc integrity.");
								progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(15));
							}
							errStatus = performPdscSchemaCheck(packFileManager);
							if (!errStatus)
							{
								errorMessage = "Pack pdsc schema check failed.";
								thingToDo = false;
								log.error("Pdsc schema check failed");
							}
							else
							{
								state = PERFORM_PACK_NAME_CHECK;			
								if(logDebug) log.debug("Pdsc schema checked successfully");
							}		
							break;
							
						case PERFORM_PACK_NAME_CHECK:
							// check pack name.
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Verify Pack Name integrity.");
								progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(25));
							}
							errStatus = verifyCmsisPackNameIntegrity(packFileManager);
							if (!errStatus)
							{
								errorMessage = "Pack name is invalid or not matching the PDSC defined values.\n"+
										"Pack name must follow naming rules. (pack_vendor.pack_name.pack_version.pack).";
								thingToDo = false;
								log.info("Cmsis pack name is invalid or not matching naming PDSC definitions");
							}
							else
							{
								// License approval is asked only after the name in the PDSC
								// matches the file name, so the license shown belongs to the pack
								// being installed.
								state = PERFORM_LICENSE_ACCEPTANCE;			
								if(logDebug) log.debug("Cmsis pack name is valid.");
							}		
							break;
							
						case UNZIP_CMSISPACK:
							// Unzip local file in temporary directory
							if (progressBarSignal!=null)
							{
								progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Unzip Pack.");
								progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(45));
							}
							// An empty result means failure; unzipCmsisPack has already deleted
							// its own partial folder, so tmpPath stays empty and no cleanup runs
							// below.
							tmpPath = unzipCmsisPack();
							if (tmpPath.isEmpty())
							{
								// Error code 3 from FileExtend selects its own message; every
								// other failure gets the generic unzip message.
								if(zipFile.getLastError() == 3)
								{
									errorMessage = "Unzip attempted beyond top-level directory.";
								}
								else
								{
									errorMessage = "Problem during Unzip of File.";
								}
								errStatus = false;
								thingToDo = false;
								log.error("Failure while unzip CMSIS pack.");
							}
							else // unzip succeceeded.
							{
								state = MOVE_CMSISPACK_REPOSITORY;			
								if(logDebug) log.debug("Cmsis pack unzip successfull");
							}
							break;
	
						case MOVE_CMSISPACK_REPOSITORY:
							// Move temporary unzip directory to target location.
							{
								if (progressBarSignal!=null)
								{
									progressBarSignal.firePropertyChange("Dialog_SetText", 0, "Install Pack in repository.");
									progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(90));
								}
								// On success the temporary folder has been renamed to the install
								// path, so the later cleanup of tmpPath finds no folder and
								// deletes nothing.
								String installPath = moveCmsisPackRepository(tmpPath);
								if (!installPath.isEmpty())
								{
									// notify cmsis pack repository is updated.
									tpPdscFileNameList.add(installPath);
									if (logDebug) log.debug("Cmsis pack successfully installed into "+installPath);
								}
								else
								{
									errStatus = false;
									errorMessage = "Pack install failed. Intallation directory maybe write locked.";
									if (logDebug) log.error("Cmsis pack install failed (cannot move installdir)");
								}
								// Ends the loop on both success and failure, since this is the
								// last phase.
								thingToDo = false;
							}
							break;
							
						default:
							log.error("Unexpected install phase: "+state);
							errStatus = false;
							thingToDo = false;
							break;
					}
				}
				// Remove unused files.
				packFileManager.removeTemporaryDirectory();
			}
	
			if(progressBarSignal!=null)
			{
				progressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);			
			}
	
			// Only non-pack files are unzipped here, directly into the repository root; packs were
			// already unzipped and moved inside the state machine.
			if(errStatus && !stopDownLoad && !isACmsisPack)
			{
				// Step 4: Unzip and update internal data
				if(progressBarSignal!=null)
				{
					progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(50));
				}
				// The unzip reports progress itself on the same progressBarSignal, continuing from
				// the 50 set above.
				errStatus = zipFile.unzip(repositoryPathName, progressBarSignal);
				if(!errStatus)
				{
					if(zipFile.getLastError() == 3)
					{
						errorMessage = "Unzip attempted beyond top-level directory.";
					}
					else
					{
						errorMessage = "Problem during Unzip of File.";
					}
				}
			}
			
			// A stop request forces failure and skips both the success text and the error dialog.
			if(!stopDownLoad)
			{
				if(progressBarSignal!=null)
				{
					if(errStatus)
					{
						progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(100));			
						progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Load selected File OK");
					}
					else 
					{
						// Failures with no message, such as an MD5 computation error or an
						// unexpected state, show no error dialog.
						if(!errorMessage.isEmpty()){
							progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber, "Problem during load of selected File");
							progressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during load of selected File", errorMessage);
						}
					}
				}
			}
			else
			{
				// User has requested stop install.
				errStatus = false;
			}
			
			// cleanup:
			if (!tmpPath.isEmpty())
			{
				// Runs only for a pack whose unzip produced a folder; deleteTemporaryUnzipPackPath
				// removes only paths under the .LocalPack root.
				deleteTemporaryUnzipPackPath(tmpPath);

			}
	
			// Send Load result after all steps.
			tpPdscFileNameList.add(0,String.valueOf(errStatus));
			
			// A list longer than one means a pack was installed, and that is reported under a
			// distinct property name.
			if(tpPdscFileNameList.size()>1)
			{
				parentSignal.firePropertyChange("ManualLoadFilesState", tpPdscFileNameList, false);
			}
			else
			{
				parentSignal.firePropertyChange("LoadFilesState", tpPdscFileNameList, false);
			}
		}

    	log.info("End of Local Load Thread");

	}	
	
	
	/**
	 * Reads the file in 2048-byte blocks into the MD5 digest, reporting percent read and firing
	 * only when the whole-number percent changes. It returns true unless a stop request or an
	 * exception occurred. If the file does not exist, nothing is read and the digest of empty
	 * input is formatted.
	 */
	private boolean computeFileMD5()
	{
		byte[] byteBuffer = new byte[2048];
		Integer progressBarNumber = 0 ;
		boolean retStatus = false;
		int count = 0;
		int percent = 0;
		int previousPercent = 0;
		float fTotalSize;
		float fTotalCount = 0;
		if(progressBarSignal!=null)
		{
			progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(percent));
		}
		try
		{
			messageMD5 = MessageDigest.getInstance("MD5");
			File clFile = new File(selectedFilePath);
			if(clFile.exists())
			{
				// The size is read only for the percentage; an empty file returns -1 on its first
				// read, so the division below is never reached with a zero size.
				fTotalSize = Float.valueOf(clFile.length());
				try(BufferedInputStream bufferRead = new BufferedInputStream(new FileInputStream(clFile)))
				{                                        
					do
					{
						// read returns -1 at end of file; the loop also leaves early when a stop
						// is requested, and then no digest is formatted.
						count = bufferRead.read(byteBuffer);
						if(count!=-1)
						{
							messageMD5.update(byteBuffer,0,count);
							// Warn Prograression Bar
							if(progressBarSignal!=null)
							{
								fTotalCount += count;
								// For example, after 1024 of 4096 bytes, percent is 1024 × 100 /
								// 4096 = 25.
								percent = (int)((fTotalCount*100.0f)/fTotalSize);
								if(percent!=previousPercent)
								{
									progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(percent));
									previousPercent = percent;
								}
							}
						}
					}
					while(count!=-1 && !stopDownLoad);
				} 
			}
			if(!stopDownLoad)
			{
				retStatus = true;
				// Recupere Code.
				byte[] byteHashCode = messageMD5.digest();
				// Formate Code Hexa		
				selectedMD5 = "";
				String hexa; 
				for(count=0;count<byteHashCode.length;count++)
				{
					// toHexString sign-extends negative bytes, so byte -128 gives "ffffff80" and
					// the last two characters "80" are kept, while byte 5 gives "5" and is padded
					// to "05".
					hexa = Integer.toHexString((int)byteHashCode[count]);	
					if(hexa.length()==1)
					{
						selectedMD5 += "0"+hexa;
					}
					else
					{
						selectedMD5 += hexa.substring(hexa.length()-2);
					}
				}
				// Warn Prograression Bar
				if(progressBarSignal!=null)
				{
					progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(100));
				}
			}
		}
		catch (NoSuchAlgorithmException clException)
		{
			log.error("MD5 Calculation is not possible.");
		}
		catch (Exception clException)
		{
			log.error("Error during verification of File "+selectedFilePath+".");
		}

		return retStatus;
	}	

    /**
     * Scans the server firmware list in order and stops at the first firmware whose patch MD5 or
     * release MD5 equals selectedMD5. A patch match is checked first for each entry. It sets
     * selectedFirmware and patchSelected and returns whether a match was found.
     */
    private boolean searchMD5()
    {
		boolean found = false;
		int index=0;
		Firmware firmware;
		boolean oldDownloadMode;
		patchSelected = false;
		while(!found && index<serverUpdater.getFirmwareList().size())
		{
			firmware = serverUpdater.getFirmware(index++);
			String patchMD5 = firmware.getPatchMD5();
			if(selectedMD5.equals(patchMD5))
			{
				patchSelected = true;
				selectedFirmware = firmware;
				found = true;
			}
			else
			{
				// No corresponding Patch -> Search in Release (should be a new Package)
				String releaseMD5 = firmware.getReleaseMD5();
				if(selectedMD5.equals(releaseMD5))
				{
					// A firmware listed for this database version is handled in old download mode;
					// there a release match is accepted even when the firmware also has a patch.
					oldDownloadMode = firmware.isOnSupportedDataBaseList("DB.4.0.161");				
					// In the other mode, a release whose firmware offers a patch MD5 is skipped;
					// index was already incremented, so continue moves on to the next firmware.
					if(!oldDownloadMode && !patchMD5.isEmpty())
					{
						// Patch is available -> Ignore Release
						continue;
					}
					patchSelected = false;
					selectedFirmware = firmware;
					found = true;
				}
			}
		}
		return found;
	}
	
	/*
	 * Parse packVendor, packName, and packVersion from cmsis pack name.
	 * 
	 * return true if cmsis pack name parsed and values returned.
	 */
	private boolean parseCmsisPack()
	{
		boolean status = true;
		
		if (zipFile != null)
		{
			packVendor = zipFile.getVendor();
			packName = zipFile.getPackName();
			packVersion = zipFile.getVersion();
		}
		
		// Any empty part rejects the pack; with a null zipFile all three stay empty from the
		// constructor, so the check also fails.
		if (packVendor.isEmpty() || packName.isEmpty() || packVersion.isEmpty())
		{
			status = false;
		}
		
		return status;
	}
	

	
	
	/**
	 * 
	 * @return true if the pack is flagged as denied
	 */
	private boolean isCmsisPackDenied()
	{
		boolean status = false;
		if (packControlFlags != null)
		{
			// With no control flags loaded, no pack is treated as denied.
			status = packControlFlags.isFlagDefined(packVendor, packName, packVersion, "Denied");
		}
		return status;
	}
	
	
	/**
	 * 
	 * @return true if pack is not present in repository
	 */
	private boolean verifyCmsisPackRepository()
	{
		boolean notFound = true;
		// Any non-zero result from the installed-pack lookup is taken to mean this vendor, name
		// and version are already present.
		if (computerCheck.checkThirdPartyRelease(packVendor, packName, packVersion)!= 0)
		{
			notFound = false;
		}
		
		return notFound;
	}
	
	
	/**
	 * Verify pack pdsc schema
	 * 
	 * @return true if the pdsc schema is valid
	 */
	private boolean performPdscSchemaCheck(PacksFileManager packFileManager)
	{
		pdscSchemaValid = false;
		List<Object> pdscToCheck = new ArrayList<Object>();
		pdscToCheck.add(Integer.valueOf(4)); // Set the step.
		pdscToCheck.add(packFileManager);
		// The request carries a step number and the pack manager, with this thread as the new
		// value so the parent can answer through propertyChange before the fire returns.
		parentSignal.firePropertyChange("PdscSchemaCheckRequest", pdscToCheck, this);
		return pdscSchemaValid;
	}
	
	
	/**
	 * Verify pack license
	 * 
	 * @return true if the license is accepted
	 */
	private boolean performLicenseApproval(PacksFileManager packFileManager)
	{
		boolean licenseApproved = true;
		
		licenseAccepted = false;
		List<Object> licenseToCheck = new ArrayList<Object>();
		licenseToCheck.add(Integer.valueOf(4)); // Set the step.
		licenseToCheck.add(packFileManager);
		// Same protocol as the schema request: the answer is read from licenseAccepted as soon as
		// this call returns.
		parentSignal.firePropertyChange("LicenseAgreementRequest", licenseToCheck, this);
		
		if (!licenseAccepted)
		{
			licenseApproved = false;
		}

		return licenseApproved;
	}
	
	
	/**
	 * Creates a uniquely named TMPUPD_ folder under the .LocalPack root and unzips the pack into
	 * it. It returns that folder's path with a trailing "/", or an empty string if the root, the
	 * folder or the unzip failed. A partial folder is removed before returning empty.
	 */
	private  String unzipCmsisPack()
	{
		String tmpDirName = "";
		
		// compute temporary install path.
		String tempRootTpPathName = getTemporaryTPRoot();
		boolean success = !tempRootTpPathName.isEmpty(); 
		if (success)
		{
            Path baseRepositoryPath = FileSystems.getDefault().getPath(tempRootTpPathName);
            try 
            {
                // createTempDirectory picks a name that does not yet exist, so repeated loads
                // never unzip into the same folder.
                Path tmpDir = Files.createTempDirectory(baseRepositoryPath, "TMPUPD_");
                tmpDirName = tmpDir.toString()+"/";
			} catch (IOException e) {
				log.error("Fail to create temp directory : "+e.getMessage());
				if (log.isTraceEnabled()) e.printStackTrace();
				success = false;
			}
		}
		if (success)
		{
			if (zipFile.unzip(tmpDirName, progressBarSignal))
			{
				log.debug("Successfull unzip");
			}
			else
			{
				log.error("Fail to unzip pack file");
				success = false;
				// delete temporary directory in case of failure.
				deleteTemporaryUnzipPackPath(tmpDirName);
			}
		}
		
		if (!success)
		{
			tmpDirName = "";
		}
		return tmpDirName;
	}
	
	
	/**
	 * Needs the PDSC already read by the manager: the vendor and name from the file must equal the
	 * PDSC package values and the version must equal its latest release. For example, file version
	 * 1.2.0 against a latest release of 1.3.0 fails.
	 */
	private boolean verifyCmsisPackNameIntegrity(PacksFileManager packFileManager)
	{
		boolean packOK = false;
		if (packFileManager != null)
		{
			// check pack name ok.
			Release currRelease;
	        PdscPackages pkg = packFileManager.getPdscPakage();
	        if ((pkg != null)&&
	        		(packVendor.contentEquals(pkg.getPackVendor()))&&
	        		(packName.contentEquals(pkg.getPackName())))
	        {
	        	// get latest release 
				currRelease = pkg.getLatestRelease();
				packOK = packVersion.contentEquals(currRelease.getVersion());
	        }
		}
		
		return packOK;
	}
	
	
	/*
	 * Rename temp file to install directory.
	 */
	private String moveCmsisPackRepository(String tmpPath)
	{
		// Builds Packs/vendor/name, creating it if needed, then moves the temporary folder there
		// by rename as the version folder. It returns the version path, or an empty string on any
		// failure.
		boolean success = true;
		String targetPath = repositoryTpPathName + "/" +packVendor + "/"+packName;
		
		try
		{
			File targetDir = new File(targetPath);
			if (!targetDir.exists())
			{
				if (!targetDir.mkdirs())
				{
					log.error("Unable to create pack directory.");
					success = false;
				}
			}

			targetPath = targetPath+"/"+packVersion;
			targetDir = new File(targetPath);
			// case directory exist: should not.
			if (targetDir.exists())
			{
				log.warn("Unexpected pack directory found in repository "+targetPath);
				// rename previous pack directory to *.tmp
				String renamedPath = renameFileToTemp(targetDir);
				if (renamedPath.isEmpty())
				{
					success = false;
				}
				else
				{
					// renamed previous directory.
					log.warn("renamed into : "+renamedPath);
				}
			}

			// directory should not exist.
			if (success)
			{
				File tmpDir = new File(tmpPath);
				if (tmpDir.exists() && tmpDir.isDirectory())
				{
					// File.renameTo is a single move of the whole folder; it returns false instead
					// of throwing when the move is not possible, for example across file systems.
					success = tmpDir.renameTo(targetDir);
					if (!success)
					{
						log.error("Failed to rename temporaty pack directory");
					}
				}
				else
				{
					success = false;
					log.error("Temporary pack directory does not exist : "+tmpPath);
				}
			}
			
		} catch (Exception ex) {
			log.error("Unable to rename pack directory."+ex.getMessage());
			success = false;
			if (log.isTraceEnabled()) ex.printStackTrace();
		}
		
		if (!success)
		{
			targetPath = "";
		}
		
		return targetPath;
	}
	
	   
	/**
	 * Chooses the patch or release name of selectedFirmware and asks the computer state whether it
	 * is installed. A status of 0, meaning not installed, becomes 3 when a dependency is missing.
	 * It requires searchMD5 to have found a firmware first, since selectedFirmware is dereferenced
	 * without a null check.
	 */
	private int verifyRepository()
    {
		String versionName = "";
		boolean isOk = false;
		if(patchSelected)
			versionName = selectedFirmware.getPatchName();
		else
			versionName = selectedFirmware.getReleaseName();			
		boolean oldDownloadMode = selectedFirmware.isOnSupportedDataBaseList("DB.4.0.161");
		
		int retStatus = computerCheck.checkFirmwareRelease (versionName, oldDownloadMode);
		if(retStatus==0)
		{
			// A patch in the new download mode is always reported as missing its base release when
			// the patch itself is not installed.
			if (patchSelected && !oldDownloadMode)
			{
				// Patch is selected: report missing dependencies
				retStatus = 3;
			}
			else
			{
				// Full Package is selected: check dependencies into Server and Computer Cube. (HAL+Patch)
				isOk = computerCheck.checkFirmwarePrereqRelease(versionName);
				if(!isOk)
				{
					retStatus = 3;
				}
			}
		}

		return retStatus;
	}
	
	
	private void deleteTemporaryUnzipPackPath(String tmpCmsisPackPath)
	{
		try
		{
			log.debug("Deleting temporary directory : "+tmpCmsisPackPath);
			String 		tmpRootPathName = getTemporaryTPRoot();
			Path 		tmpRootPath = Paths.get(tmpRootPathName);
			Path 		tmpCmsisPath = Paths.get(tmpCmsisPackPath);
			
			// Deletes only a path inside the .LocalPack root; Path.startsWith compares whole name
			// elements, so a sibling such as ".LocalPackX" does not match.
			if (!tmpRootPathName.isEmpty() && 
					!tmpCmsisPackPath.isEmpty() &&
					tmpCmsisPath.startsWith(tmpRootPath))
			{
				// Delete associated folder
				File tempThirdPartyPack = new File(tmpCmsisPackPath);
				if(tempThirdPartyPack.exists() && tempThirdPartyPack.isDirectory())
				{
					// delete recursively
					deleteRecursiveFolder(tempThirdPartyPack);
					// Delete associated Folder
					tempThirdPartyPack.delete();
				}
			}
			
		} catch (Exception ex) {
			log.error("Failed to cleanup temporary files from repository "+ ex.getMessage());
			if (log.isTraceEnabled()) ex.printStackTrace();
		}
	}
	
	/**
	 * Returns repositoryTpPathName + ".LocalPack", creating it if needed, or an empty string when
	 * it cannot be created or exists as a plain file; callers treat empty as failure.
	 */
	private String getTemporaryTPRoot()
	{
		boolean success = true;

        String tempRootTpPathName = repositoryTpPathName + ".LocalPack";
        
        try {
			File tmpRootPackDir = new File(tempRootTpPathName);
			if (!tmpRootPackDir.exists())
			{
				if (!tmpRootPackDir.mkdirs())
				{
					log.error("Fail to create temp directory ");
					success = false;
				}
			}
			else if (!tmpRootPackDir.isDirectory())
			{
				log.error("Temporary directory is not a directory. ");
				success = false;
			}
		} catch (Exception ex) {
			log.error("Fail to create temp directory : "+ex.getMessage());
			if (log.isTraceEnabled()) ex.printStackTrace();
			success = false;
		}
		
		if (!success)
		{
			tempRootTpPathName = "";
		}

		return tempRootTpPathName;
	}

	/**
	 * Tries the suffixes .tmp1 to .tmp20 and renames to the first name that does not exist. It
	 * returns that path, or an empty string after 20 attempts or on an exception.
	 */
	private String renameFileToTemp(File fileToRename)
	{
		String tmpFileName = "";
		boolean statusOK = false;
		int i=0;
		
		try
		{
			if (fileToRename != null && fileToRename.exists())
			{
				while (i<20 && !statusOK)
				{
					i++;
					tmpFileName = fileToRename.getAbsolutePath();
					tmpFileName +=".tmp"+i;
					File tmpFile = new File(tmpFileName);
					if (!tmpFile.exists())
					{
						statusOK = fileToRename.renameTo(tmpFile);
					}
				}
			}
			
		} catch (Exception ex) {
			log.error("Rename exception : "+ex.getMessage());
			if (log.isTraceEnabled()) ex.printStackTrace();
		}
		
		if (!statusOK)
		{
			log.error("Cannot rename : "+fileToRename);
			tmpFileName = "";
		}
		
		return tmpFileName;
	}
	
    // Accept only pdsc files
    private static final FilenameFilter PDSC_FILTER = new FilenameFilter() 
    {
        @Override
        public boolean accept(File dir, String name) 
        {
        	// The match is case-sensitive, so a name ending in ".PDSC" is not accepted.
        	return name.endsWith(".pdsc");
        }
    };

    // delete all subdirectories and files in a given directory
    private static void deleteRecursiveFolder (File folderToDelete)
    {
    	// Removes subfolders depth first and then plain files, but leaves folderToDelete itself;
    	// listFiles returns null on an I/O error, and that level is then skipped.
    	if (folderToDelete != null)
    	{
    		if(folderToDelete.exists() && folderToDelete.isDirectory())
    		{
    			File [] subForlderList = folderToDelete.listFiles(FOLDER_FILTER);
    			if(subForlderList!=null)
    			{
    				for(File subFolder: subForlderList)
    				{
    					deleteRecursiveFolder(subFolder);
    					subFolder.delete();
    				}
    			}
    			File [] filesList = folderToDelete.listFiles(FILE_FILTER);
    			if(filesList!=null)
    			{
    				for(File sourceFile: filesList)
    				{
    					sourceFile.delete();
    				}
    			}
    		}
    	}
    }

    /**
     * Used by deleteRecursiveFolder; static initializers run when the class loads, so these
     * filters exist before any deletion.
     */
    private static final FileFilter FOLDER_FILTER = new FileFilter() {
        @Override
        public boolean accept(File dir) 
        {
        	return dir.isDirectory();
        }
    };

    private static final FileFilter FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) 
        {
        	return file.isFile();
        }
    };
	
	
	/**
	 * The environment variable takes precedence, and the system property is read only when it is
	 * absent.
	 */
	private static boolean isDBGLocal()
	{
		boolean debugOn = false;

		String value = System.getenv(UPDATER_DEBUG_LOCAL);

		if (value == null)
		{
			// check in properties for debug definitions.
			value = System.getProperty(UPDATER_DEBUG_LOCAL);
		}


		if (value != null)
		{
			// parseBoolean is true only for "true" in any letter case; any other value leaves the
			// debug path off.
			debugOn = Boolean.parseBoolean(value);
		}

		return debugOn;
	}

	   

    
}
