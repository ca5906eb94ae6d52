package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Extend File object functions
 */
public class FileExtend extends File implements GuiConstants, EngineConstants, PropertyChangeListener {
	final static Logger log = Logger.getLogger (FileExtend.class.getName());

	// --------------------------------------------------------------------------------------------
	// --------------------------------------- private data --------------------------------------- 
	// --------------------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	private static final int COMPRESSION_RATE = 5;
	private static final Integer PROGRESS_BAR_NUMBER = 0;

	/**
	 * Cached hex MD5, empty until a computation succeeds.
	 */
	private String fileMD5 = "";
	/**
	 * Set before hashing starts, so a failed computation is not retried and getMD5 keeps returning
	 * an empty string.
	 */
	private boolean md5Computed = false;
	PropertyChangeSupport progressBarSignal = null;
	private ZipFileManager zipFileManager = null;
	private PropertyChangeSupport notifySignal;
	private boolean trustedZip;
	private int lastUnzipError = 0;

	public FileExtend(String fileName) {
		this (fileName, false);
	}
	
	/**
	 * This method extended File class with POJO :
	 * - getMD5 : get File MD5.
	 * @param fileName : String => file name used to create File item
	 * @param trustedZip : True if the zip file is trusted
	 */
	public FileExtend(String fileName, boolean trustedZip) {
		super(fileName);
		this.trustedZip = trustedZip;
		// The object listens to its own notifySignal. ZipFileManager reports through it, and
		// propertyChange forwards those reports to whichever progress bar the current call
		// supplied.
		notifySignal = new PropertyChangeSupport(this);
		notifySignal.addPropertyChangeListener(this);
	}

	/**
	 * This method extend File class :
	 * - Get the MD5 of the file using MessageDigest.
	 * @return String : MD5 value
	 */
	public String getMD5 () {
		// Hashing runs at most once per instance, with no progress bar.
		if (!md5Computed) {
			// Compute the file MD5 code
			computeMD5 (null);
		}
		return fileMD5;
	}
	
	/**
	 * Private computing of the MD5 code of the file
	 * @param progressBarToNotify : progress bar to notify
	 * @return True if MD5 successfully computed
	 */
	private boolean computeMD5 (PropertyChangeSupport progressBarToNotify) {
		byte[] byteBuffer = new byte[524288];
		MessageDigest messageMD5 = null;
		boolean retStatus = false;
		int count = 0;
		int percent = 0, previousPercent = 0;
		float totalSize, totalCount = 0;
		
		// Keep the incoming progress bar
		progressBarSignal = progressBarToNotify;

		// Initialize MD5
		fileMD5 = "";
        // Marked done before reading, so a missing or unreadable file leaves the empty hash
        // cached.
        md5Computed = true;
        if (progressBarSignal != null) {
			progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, Integer.valueOf(percent));
		}

		if(this.exists()){
			try (BufferedInputStream bufferRead = new BufferedInputStream(new FileInputStream(this))) {
				messageMD5 = MessageDigest.getInstance("MD5");
				totalSize = Float.valueOf(this.length());
				do {
					count = bufferRead.read(byteBuffer);
					
					// Process MD5 calculation
					if (count != -1) {
						messageMD5.update(byteBuffer, 0, count);
						if (progressBarSignal != null) {
							totalCount += count;
							// Example: a 1,048,576 byte file gives 50 after the first 524,288 byte
							// chunk and 100 after the second. An empty file never reaches this
							// line, so totalSize zero is not divided by.
							percent = (int)((totalCount * 100)/totalSize);
							// Fires only when the integer percent changes, not once per chunk.
							if (percent != previousPercent) {
								progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, Integer.valueOf(percent));
								previousPercent = percent;
							}
						}
					}							
				} while (count != -1);
				// Set once the whole stream is read. Hex building below cannot fail.
				retStatus = true;
				byte[] byteHashCode = messageMD5.digest();
				for( count = 0; count < byteHashCode.length; count++){
					// toHexString sign-extends negative bytes, so 0xAB gives "ffffffab" and only
					// the last two characters are kept. Values below 16 give one character, so
					// 0x05 becomes "05". The result is 32 lowercase hex characters.
					String hexaCode = Integer.toHexString(byteHashCode[count]);
					if( hexaCode.length() == 1){
						fileMD5 += "0" + hexaCode;
					}
					else{
						fileMD5 += hexaCode.substring(hexaCode.length()-2);
					}
				}
			} catch (NoSuchAlgorithmException clException) {
				log.error("MD5 Calculation is not possible.");
			} catch (Exception clException) {
				log.error("Error during verification of File " + this.getAbsolutePath() + ".");
			}
		}
		// Sent on every path, including a missing file or a failed read.
		if (progressBarSignal != null) {
			progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, Integer.valueOf(100));
		}
		return retStatus;
	}

	/**
	 * unzip a file (.zip, .pack or .tar.bz2) into the given output folder
	 * @param outputPathName : destination folder
	 * @param progressBarToNotify : progress bar to notify
	 * @return True if unzip is a success
	 */
	public boolean unzip (String outputPathName, PropertyChangeSupport progressBarToNotify) {
		Untar clUntar;
		String sentence, errorSentence = "";
		// Reused on failure to set the bar back to 1 after the error text.
		Integer percent = 1;
		File destFolder;
		boolean retStatus = false;
		long dateStart, dateStop;
		
		// Codes kept for getLastError: 0 success, 1 archive or destination missing, 2 other
		// failure. ZipFileManager may also return 3 for an entry outside the destination.
		lastUnzipError = 0;
		
		// Keep the incoming progress bar
		progressBarSignal = progressBarToNotify;
	    dateStart = new Date().getTime();
		
		// Check the existence of the zip file
		retStatus = this.exists();
		
		if (retStatus) {
			sentence = "Unzip File : " + this.getName();
			log.info(sentence);
			if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange("Dialog_SetText", PROGRESS_BAR_NUMBER, sentence);
				progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, percent);
			}

			// Check the existence of destination folder
			destFolder = new File(outputPathName);
			if (!destFolder.exists()) {
				destFolder.mkdirs();
			}
			
			// Unzip
			if (this.getName().endsWith(".zip") || (this.getName().endsWith(".pack"))) {
				
				// .zip or .pack standard
				log.info("Standard Zip Deflate");
				
				// Created on first use and reused by later unzip and deflateEntry calls, with the
				// path and trustedZip of that moment.
				if (zipFileManager == null)
					zipFileManager = new ZipFileManager(this.getAbsolutePath(),trustedZip);
				try {
					// notifySignal is passed, not the caller's bar, so per-entry progress reaches
					// the bar through propertyChange.
					lastUnzipError = zipFileManager.deflateZip(outputPathName, notifySignal);
					switch (lastUnzipError) {
					case 0: 
						break;
					case 3: 
						retStatus = false;
						errorSentence = "Error Unzip attempted beyond top-level directory.";
						break;
					default: 
						retStatus = false;
						errorSentence = "Error during file unzip";
						break;
					}
				} catch (Exception exception) {
					retStatus = false;
					errorSentence = exception.getMessage();
					lastUnzipError = 2;
				}
				// On error the bar is not set to 100. It is reset to percent below.
				if ((progressBarSignal != null) && (errorSentence.isEmpty())) {
					progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, Integer.valueOf(100));
				}
			} else if (this.getName().endsWith(".tar.bz2")) {
				// Tar/BZip2 standard
				if (progressBarSignal != null) {
					// No per-entry progress is reported for tar extraction here, so only this flag
					// and the final 100 reach the bar.
					progressBarSignal.firePropertyChange("Dialog_SetInde", PROGRESS_BAR_NUMBER, true);
				}
				log.info("Tar/BZip2 Deflate");
				clUntar = new Untar(this.getAbsolutePath(), new File(outputPathName));
				try {
					clUntar.untar();
				} catch (Exception exception) {
					// retStatus is not cleared here. The non-empty errorSentence check below makes
					// the call return false.
					errorSentence = exception.getMessage();
					lastUnzipError = 2;
				}
				if (progressBarSignal != null) {
					progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, Integer.valueOf(100));
				}
			} else {
				errorSentence = "File " + this.getAbsolutePath() + " is not a supported compressed file";
				lastUnzipError = 2;
			}
		} else {
			errorSentence = "ZipFile " + this.getAbsolutePath() + " does not exist";
			lastUnzipError = 1;
		}
		
		// Any error text forces a false result, whatever the branch set before.
		if (!errorSentence.isEmpty()) {
			retStatus = false;
			if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange("Dialog_SetErrorText", PROGRESS_BAR_NUMBER, errorSentence);
				progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, percent);
			}
			log.error(errorSentence);
		}
	    dateStop = new Date().getTime();
	    log.debug("Unzip file exec time : " + (dateStop - dateStart) + " ms.");
		return retStatus;
	}

	/**
	 * Deflate a given file in a given destination
	 * @param fileNameToExtract : file to extract
	 * @param destinationDirName : destination dir to extract the file to
	 * @return File : the file id deflated correctly
	 */
	public File deflateEntry (String fileNameToExtract, String destinationDirName) {
		File deflatedFile = null;
		File destinationDir;
		lastUnzipError = 0;
		// A null or empty destination extracts next to the archive.
		if ((destinationDirName == null) || (destinationDirName.isEmpty())) {
			destinationDir = this.getParentFile();
		} else {
			destinationDir = new File(destinationDirName);
		}
		if ((destinationDir != null) && (destinationDir.exists()) && (destinationDir.isDirectory())) {
			if (zipFileManager == null)
				zipFileManager = new ZipFileManager(this.getAbsolutePath(),trustedZip);
			try {
				lastUnzipError = zipFileManager.deflateEntry(destinationDir.getPath(),fileNameToExtract, null);
				switch (lastUnzipError) {
				case 0: 
					// Only the last name element of the entry is looked for, so "dir/sub/a.txt" is
					// expected at destinationDir/a.txt.
					File checkExtratedFile = new File(fileNameToExtract);
					checkExtratedFile = new File(destinationDir, checkExtratedFile.getName());
					if ((checkExtratedFile != null) && 
							(checkExtratedFile.exists()) && 
							(checkExtratedFile.isFile())) {
						deflatedFile = checkExtratedFile;
					} else {
						log.error("File entry not found");
					}
					break;
				case 1: 
					log.error("File entry not found");
					break;
				case 2: 
				case 3: 
					log.error("Error while unzip file entry");
					break;
				default: 
					break;
				}
			} catch (Exception exception) {
				log.error("Error while unzip file entry :" + exception.getMessage());
				lastUnzipError = 2;
			}
		} else {
			// A missing destination reports 1, the same code as a missing entry. The method
			// returns null on every failure, so callers read getLastError to tell them apart.
			lastUnzipError = 1;
		}
		return deflatedFile;
	}
	
	public int getLastError() {
		return lastUnzipError;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		switch (event.getPropertyName()) {
		case "Unzip_ReadProgress":
			// Progress arrives in the event's old value, not its new value.
			if (event.getOldValue() instanceof Integer) {
				int number = (Integer) event.getOldValue();
				if (progressBarSignal != null) {
					progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, Integer.valueOf(number));
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * private routine for copy a file to another location
	 * @param copyFilePathName : target file pathname
	 * @return True if copy is a success
	 */
	public boolean copy (String copyFilePathName, PropertyChangeSupport progressBarToNotify) {
		byte[] buffer = null;
		FileInputStream sourceStream = null;
		FileOutputStream targetStream = null;
		File targetFile = null, targetFolder;
		Integer percent = 0;
		float totalSize, totalCount = 0;
		
		progressBarSignal = progressBarToNotify;
		
		boolean retStatus = this.exists();
		if (retStatus) {
			totalSize = (int)this.length();
			if (progressBarSignal != null) {
				progressBarSignal.firePropertyChange("Dialog_SetText", PROGRESS_BAR_NUMBER, "Copy " + this.getName());
				progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, percent);
			}

			try {
				targetFile = new File(copyFilePathName);

				// If target file already exists, remove it before creating the new one
				if (targetFile.exists()) {
					// If the old target cannot be deleted, nothing is written and false is
					// returned.
					retStatus = targetFile.delete();
				} else {
					// The target file does not yet exist
					// Check and create its parent path if necessary
					targetFolder = new File(targetFile.getParent());
					if (!targetFolder.exists()) {
						retStatus = targetFolder.mkdirs();
					}
				}

				// If previous steps are OK, create the target file
				if (retStatus) {
					// Returns false if the file appeared in the meantime, which also stops the
					// copy.
					retStatus = targetFile.createNewFile();
				}				
				
				// If target file is newly created, extract in it the source file
				if (retStatus) {
					// Cleared so an exception during the copy loop returns false.
					retStatus = false;
					
					// Instanciate input and output streams
					sourceStream = new FileInputStream(this);
					targetStream = new FileOutputStream(targetFile);

					// Allocate the buffer for fast read and write
					buffer = new byte[524288];

					// Read, process and write until buffer length is a maximum
					int size;
					while((size = sourceStream.read(buffer)) != -1) {
						targetStream.write(buffer, 0, size);
						if (progressBarSignal != null) {
							totalCount += size;				
							percent = (int)((totalCount * 100)/totalSize);
							// Unlike computeMD5, an event is sent for every chunk even if the
							// percent is unchanged.
							progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, percent);
						}
					}
					retStatus = true;
					targetStream.flush();
				}
			} catch (FileNotFoundException excep) {
				retStatus = false;
			} catch (IOException excep) {
				retStatus = false;
			} finally {
				// The bar always ends at 100 here, whether the copy succeeded or not.
				if (progressBarSignal != null) {
					percent = 100;
					progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, percent);
				}
				try {
					if (sourceStream != null) {
						sourceStream.close();
					}
				} catch (Exception excep) { }
				try {
					if (targetStream != null) {
						targetStream.close();
					}
				} catch (Exception excep) { }
			}
		} else {
			retStatus = false;
			if (progressBarSignal != null) {
				percent = 0;
				progressBarSignal.firePropertyChange("Dialog_SetErrorText", PROGRESS_BAR_NUMBER, "File " + this.getAbsolutePath() + " does not exist");
				progressBarSignal.firePropertyChange("Dialog_SetProgress", PROGRESS_BAR_NUMBER, percent);
			}
		}
		return retStatus;
	}


	/**
	 * Get the file extension from filename
	 * @return File Extension
	 */
	public String getFileExtension(){
		String s = this.getAbsoluteFile().getName();
		String fileExtension ="";
		int PosPoint = s.lastIndexOf('.');
		// A dot in first position (".project") or last position ("name.") yields "". For example
		// "pack.zip" gives "zip".
		if ((0 < PosPoint) && (PosPoint <= s.length() - 2)) {
			fileExtension = s.substring(PosPoint+1);
		}
		return fileExtension;
	}
		
	/**
	 * Get the file name without extension
	 * @return FileName
	 */
	public String getFileNameWithoutExtension(){
		String filename = this.getAbsoluteFile().getName();
		String result = "";
		// Names with no dot, or only a leading dot, give "", not the name itself. For example
		// "a.b.c.pack" gives "a.b.c".
		if(filename.indexOf(".") > 0){
			filename = filename.substring(0, filename.lastIndexOf("."));
			result = filename;
		}
		return result;
	}

	public String getPackName(){
		String packName = "";
		String filename = this.getFileNameWithoutExtension();
		// Example: "Vendor.Pack.1.2.0.pack" becomes "Vendor.Pack.1.2.0" and splits into Vendor,
		// Pack, 1, 2, 0. Fewer than three parts gives "".
		String[] value = filename.split("\\.");
		if(value.length > 2){
			packName = value[1];
		}
		return packName;
	}

	public String getVendor(){
		String vendor = "";
		String filename = this.getFileNameWithoutExtension();
		String[] value = filename.split("\\.");
		if(value.length > 2){
			vendor = value[0];
		}
		return vendor;
	}

	public String getVersion(){
		String version = "";
		String s = "";
		String filename = this.getFileNameWithoutExtension();
		String[] value = filename.split("\\.");
		if(value.length > 2){
			// Joins every part after the second with dots, so the example gives "1.2.0".
			for(int i = 2; i < value.length ;i++){
				s = value[i];
				if(i + 1 == value.length){
					version += s;
				}
				else{
					version += (s + ".");
				}
			}
			
		}
		
		return version;
	}
}
