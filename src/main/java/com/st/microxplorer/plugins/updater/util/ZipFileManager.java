/*
 * Extracts a ZIP archive into a directory, either whole or one entry at a time, and lists its file
 * entries; the class is itself a File, so the archive is its own path. Each extraction first calls
 * isValid, which checks the first four bytes once and caches the answer. It then opens a fresh
 * ZipInputStream and walks the entries in order, and the private deflateEntry copies the bytes of
 * whichever entry the stream is on. Unless the archive is marked trusted, each target path is
 * normalised and must stay inside the output directory. Errors inside the stream loop are caught
 * and returned as integer status codes.
 */
package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Create to handle zip operation
 *
 */
public class ZipFileManager extends File implements EngineConstants {
	/** Initialise logger variable */
	static final Logger log = Logger.getLogger(ZipFileManager.class.getName());
    /**
     * Assumed ratio of uncompressed to compressed size, used only to estimate progress when an
     * entry's compressed size is unknown.
     */
    private static final int COMPRESSION_RATE = 5;
    /**
     * Compared with the first four bytes of the file, read big-endian, to accept it as a ZIP
     * archive.
     */
    private static final int ZIP_MAGIC_NUMBER = 0x504b0304;
    private static final int EMPTY_ZIP_MAGIC_NUMBER = 0x504b0506;
    private static final int SPANNEDZIP_MAGIC_NUMBER = 0x504b0708;
    /**
     * The status codes are aliases of the engine's unzip statuses, so callers can compare returned
     * values against those constants.
     */
    private static final int SUCCESS = UNZIP_STATUS_OK;
    private static final int ENTRY_1_IOEXCEPTION = UNZIP_STATUS_NOTFOUND;
    private static final int ENTRY_2_EXCEPTION = UNZIP_STATUS_ERROR;
    private static final int ENTRY_3_UNZIP_INVALID_FILE = UNZIP_STATUS_WRITE_OUTSIDE;
    /**
     * Cached result of isZipFile, meaningful only once checkedValidity is true.
     */
    private boolean isValid = false;
    private boolean checkedValidity = false;
    /**
     * When true, entry target paths are not checked against the output directory.
     */
    private boolean trustedZip;

    /**
     * Archives opened this way are untrusted, so every extracted path is confined to the output
     * directory.
     */
    public ZipFileManager(final String zipFileName) {
    	this(zipFileName, false);
	}

    public ZipFileManager(final String zipFileName, boolean trustedZip) {
		super(zipFileName);
		this.trustedZip = trustedZip;
	}

	/**
	 * Checks the header only on the first call; later calls return the cached answer even if the
	 * file has since changed.
	 */
	public boolean isValid() {
    	if (!checkedValidity) {
    		isValid = isZipFile();
    		checkedValidity = true;
    	}
    	return isValid;		
	}
    
    private boolean isZipFile(){
        boolean isZip = false;
        try {
            // The length must exceed four bytes, so a four-byte file is rejected. A missing,
            // unreadable or directory path yields false without being opened.
            if (this.exists() && this.isFile() && this.canRead()
                    && this.length() > 4) {
                // Test the magic number of the file.
                // It should be 0x504b0304
                try (	FileInputStream fis = new FileInputStream(this);
                		BufferedInputStream bis = new BufferedInputStream(fis);
                		DataInputStream dis = new DataInputStream(bis);) {
                    int magicBytes = dis.readInt();
                    isZip = (magicBytes == ZIP_MAGIC_NUMBER);
                } 
                catch (Exception e) { isZip = false; }
            }
        }
        catch (Exception e) {
            isZip = false;
        }
        return isZip;
    }

    /**
     * Deflate the current file to the given dir
     *
     * @param outputPathName Output directory
     * @param progressSignal progress indicator
     * @return  Deflating status
     * <br>  - SUCCESS: 0
     * <br>  - ENTRY_2_EXCEPTION: 2
     * <br>  - ENTRY_3_UNZIP_INVALID_FILE: 3
     */
    public  int deflateZip(final String outputPathName, PropertyChangeSupport progressSignal) throws Exception {
    	int retValue = 0; 
    	// Archive size on disk, the denominator for progress; it is a float so the percent
    	// division keeps fractions.
    	float totalSize = Float.valueOf(length());
    	float readSize = 0;
    	int percent = 0;
    	int previousPercent = 0;
    	// Absolute and normalised so that the startsWith test below compares paths in the same
    	// form.
    	Path rootPath = Paths.get(outputPathName).toAbsolutePath();
    	rootPath = rootPath.normalize();
    	if (isValid()) {
			try (FileInputStream fileInputStream = new FileInputStream(this);
					ZipInputStream zipInputStream = new ZipInputStream(
							new BufferedInputStream(fileInputStream));) {
				ZipEntry zipEntry = zipInputStream.getNextEntry();

				// Extraction stops after the first entry that fails to write, and that entry's
				// status becomes the result.
				while ((zipEntry != null) && (retValue == SUCCESS)) {
					// Entry names may contain directories and dot-dot segments, which are resolved
					// against the output directory.
					File fileToDeflate = new File(outputPathName, zipEntry.getName());
					if (!trustedZip) {
						Path targetPath = Paths
								.get(fileToDeflate.toURI());
						// Normalising collapses dot-dot segments. For example, output dir out and
						// entry ../x resolve beside out, not under it, so startsWith fails and
						// extraction aborts. Path.startsWith compares whole components, so out2
						// does not count as inside out.
						targetPath = targetPath.normalize();
						if (!targetPath.startsWith(rootPath)) {
							log.fatal(
									"Invalid unzip location : " + targetPath.toString());
							retValue = ENTRY_3_UNZIP_INVALID_FILE;
							// Thrown inside the try so the UnzipException handler below turns it
							// into the invalid-location status.
							throw new UnzipException("Invalid unzip location");
						}
					}
					
					if (zipEntry.isDirectory()) {
						if (!fileToDeflate.exists()) {
							fileToDeflate.mkdirs();
						}
					} else {
						// Parents are created because an archive need not list directory entries
						// before the files inside them.
						File parentFile = fileToDeflate.getParentFile();
						if (parentFile != null) {
							if (!parentFile.exists()) {
								parentFile.mkdirs();
							}
						}
						long entrySize;
						if ((entrySize = deflateEntry(zipInputStream, fileToDeflate)) == -1) {
							retValue = ENTRY_2_EXCEPTION;
						}
						if (progressSignal != null) {
							// Progress compares compressed bytes consumed with the archive length;
							// for example, a 250-byte compressed entry in a 1000-byte archive adds
							// 25 percent.
							float currentEntrydSize = zipEntry.getCompressedSize();
							if (currentEntrydSize != -1) {
								readSize += currentEntrydSize;
								percent = (int) ((readSize * 100f) / totalSize);
							} else {
								// Compressed size unknown: estimate it from the uncompressed size
								readSize += entrySize;
								// Uncompressed bytes are divided by the assumed ratio of 5, so 500
								// bytes written in a 1000-byte archive give 500 * 20 / 1000 = 10
								// percent.
								percent = (int) ((readSize * (100f / COMPRESSION_RATE)) / totalSize);
							}
							// Events fire only when the integer percent changes, so small entries
							// do not flood listeners.
							if (percent != previousPercent) {
								// The percent is sent as the old value and false as the new one,
								// so the two values always differ and PropertyChangeSupport does
								// not suppress the event.
								progressSignal.firePropertyChange("Unzip_ReadProgress",
										percent, false);
								previousPercent = percent;
							}
						}
					}
					zipEntry = zipInputStream.getNextEntry();
				}
			} catch (UnzipException e) {
				retValue = ENTRY_3_UNZIP_INVALID_FILE;				
			} catch (Exception ex) {
				retValue = ENTRY_2_EXCEPTION;
				log.error("Exception during unzip "+ex.getMessage());
			}
		} else {
			retValue = ENTRY_2_EXCEPTION;
		}
    	return retValue;
    }
    
    /**
     * Deflate the one file entry of the current zip file
     *
     * @param outputPathName Output directory
     * @param filenameInZip Path for the searched entry name
     * @param progressSignal deflate progress 
     * @return  deflated entry status
     * <br>  - SUCCESS: 0
     * <br>  - ENTRY_1_IOEXCEPTION: 1
     * <br>  - ENTRY_2_EXCEPTION: 2
     * <br>  - ENTRY_3_UNZIP_INVALID_FILE: 3
     */
    public  int deflateEntry(final String outputPathName, final String filenameInZip, PropertyChangeSupport progressSignal) {
    	int retValue = 0; 
    	Path rootPath = Paths.get(outputPathName).toAbsolutePath();
    	rootPath = rootPath.normalize();
    	if (isValid()) {
    		try (FileInputStream fileInputStream = new FileInputStream(this);
    				ZipInputStream zipInputStream = new ZipInputStream(
    						new BufferedInputStream(fileInputStream));) {
    			// On success the stream is left positioned on the matching entry, so the read
    			// below copies that entry's bytes.
    			if (searchFileEntry(zipInputStream, filenameInZip)) {
    				File fileNameToDeflate = new File(filenameInZip);
    				File fileToDeflate = new File(outputPathName, fileNameToDeflate.getName());
    				if (!trustedZip) {						
						Path targetPath = Paths
								.get(fileToDeflate.toURI());
						targetPath = targetPath.normalize();
						if (!targetPath.startsWith(rootPath)) {
							log.fatal(
									"Invalid unzip location : " + targetPath.toString());
							throw new UnzipException("Invalid unzip location");
						}
					}
				    if (deflateEntry(zipInputStream, fileToDeflate) == -1) {
				    	retValue = ENTRY_2_EXCEPTION;
				    }
    			} else {
    				// No file entry matched the requested path.
    				retValue = ENTRY_1_IOEXCEPTION;
    			}
    	 	} catch (UnzipException e) {
    	 		retValue = ENTRY_3_UNZIP_INVALID_FILE;
    	 	} catch (Exception ex) {
    			retValue = ENTRY_2_EXCEPTION;
    		}
    	 } else {
    	 	retValue = ENTRY_2_EXCEPTION;
    	}
    	return retValue;
    }

    
   /**
     * Get the list of zip file entries
     *
     * @return  List of entries of the current zip file
     */
    public  List<String> getZipFileList() {
    	List<String> fileEntryList = new ArrayList<String>();
        ZipEntry zipEntry = null;
        String zipEntryName = null;
        try {
	         try (FileInputStream fileInputStream = new FileInputStream(this);
	        		 ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));) {
	        	 // Directory entries are skipped, so only file paths are returned.
	        	 while ((zipEntry = zipInputStream.getNextEntry()) != null) {
	        		 zipEntryName = zipEntry.getName();
	        		 if (!zipEntry.isDirectory()) {
	        			 fileEntryList.add(zipEntryName);
	        		 }
	        	 }
	         }
         } catch (Exception ex) {
        	 // On any read error the caller gets an empty list rather than a partial one.
        	 fileEntryList.clear();
         } 
         return fileEntryList;
    }

    /**
     * Writes the current entry of the zip stream to the given file.
     * 
     * @param zipInputStream stream positioned on the entry to write
     * @param deflatedFile target file
     * @return number of bytes written, or -1 on failure
     */
    private static long deflateEntry(final ZipInputStream zipInputStream, final File deflatedFile) {
    	boolean writeOK = true;
    	long entrySize = 0;
    	int readSize = 0;
    	// A 512 KiB buffer, also used as the output buffer size.
    	byte[] buffer = new byte[512*1024];
    	try {
			// A read-only existing file is made writable first so FileOutputStream can overwrite
			// it.
			if (deflatedFile.exists()) {
				if (!deflatedFile.canWrite()) {
					writeOK = deflatedFile.setWritable(true);
				}
			}
			if (writeOK) {
				try (FileOutputStream fileOutputStream = new FileOutputStream(deflatedFile);
						BufferedOutputStream bufferOutputStream = new BufferedOutputStream(
								fileOutputStream, buffer.length);) {
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// archive, so only this entry is copied.
					while ((readSize = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
						bufferOutputStream.write(buffer, 0, readSize);
						entrySize += readSize;
					}
					bufferOutputStream.flush();
					bufferOutputStream.close();
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (Exception ex) {
					// A value of -1 tells callers the write failed; any partly written file is
					// left in place.
					entrySize = -1;
				}
			} 
		} catch (Exception ex) {
			entrySize = -1;
		} 
    	return entrySize;
    }
    
    /**
     * Advances the stream entry by entry until a file entry's path equals filePathName, compared
     * as Path objects rather than strings. On a match the stream stays on that entry. A null or
     * empty name, the end of the archive or a read error returns false.
     */
    private boolean searchFileEntry(ZipInputStream zipInputStream, String filePathName) {
    	boolean found = false;
    	if (zipInputStream != null) {
    		if ((filePathName != null) && (!filePathName.isEmpty())) {
    			Path searchedFilePath = Paths.get(filePathName);
    			try {
    				ZipEntry zipEntry = zipInputStream.getNextEntry();
    				while (!found && (zipEntry != null)) {
    					if (!zipEntry.isDirectory()) {
    						String entryName = zipEntry.getName();
    						Path entryPath = Paths.get(zipEntry.getName());
    						found = searchedFilePath.equals(entryPath);
    					}
    					if (!found) {
    						zipEntry = zipInputStream.getNextEntry();
    					}
    				}
    			} catch (Exception ex) {

    			}
    		}
    	}
    	return found;
    }
    
    /**
     * Works like searchFileEntry, but matches each file entry's path string against a regular
     * expression, which must match the whole string as String.matches requires.
     */
    private boolean searchFilePatternEntry(ZipInputStream zipInputStream, String filePattern) {
    	boolean found = false;
    	if (zipInputStream != null) {
    		if ((filePattern != null) && (!filePattern.isEmpty())) {
    			try {
    				ZipEntry zipEntry = zipInputStream.getNextEntry();
    				while (!found && (zipEntry != null)) {
    					if (!zipEntry.isDirectory()) {
    						String entryName = zipEntry.getName();
    						Path entryPath = Paths.get(zipEntry.getName());
    						int namecount = entryPath.getNameCount();
    						String resPath = entryPath.toString();
    						found = resPath.matches(filePattern);
    					}
    					if (!found) {
    						zipEntry = zipInputStream.getNextEntry();
    					}
    				}
    			} catch (Exception ex) {

    			}
    		}
    	}
    	return found;
    }
    
    /**
     * Checked exception used to leave the try block when an entry would land outside the output
     * directory.
     */
    private class UnzipException extends Exception {
		
		public UnzipException(String str) {
			super(str);
		}
	}
    
}
