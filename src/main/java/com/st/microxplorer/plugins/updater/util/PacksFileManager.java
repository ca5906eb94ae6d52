/*
 * Wraps one pack archive: the constructor creates a unique temporary folder under the updater
 * path's "temp/" directory, and the archive's PDSC file is obtained through the subclass's
 * getPdscFile. Schema validation and PDSC loading each run once and cache their result in fields.
 * Loading needs a passed validation, unless forced validation is disabled and a PDSC file is
 * already set. The license is deflated from the archive on first request, and
 * removeTemporaryDirectory deletes the temporary folder, also from finalize.
 */
package com.st.microxplorer.plugins.updater.util;

import com.st.components.pdscmanager.xml.PackXsdList;
import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.PdscSchemaCheckerResult;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

/**
 * Manage a file of a Pack
 */
public abstract class PacksFileManager implements EngineConstants {
	private static final Logger LOGGER = Logger.getLogger(PacksFileManager.class.getName());
	private static final String TEMP_SUFFIX_DIR = "TMP_PCK";
	private Path updatertempPath;
	
	protected FileExtend zipPackFile = null;
	protected String tempDirPathName = null;
	protected boolean pdscFileExtracted = false;
	protected File pdscFile = null;
	protected File licenseFile = null;
	private boolean pdscValid = false;
	private boolean pdscValidated = false;
	private boolean disableForcedValidation = false;
	private PdscPackages pdscChecker = new PdscPackages();
	private PdscPackages pdscPackage = null;


	/**
	 * PacksFileManager object constructor
	 * @param userPreferencesManager : provides the updater path
	 * @param zipPackFile : associated zipped file
	 */
	public PacksFileManager(UserPreferencesManager userPreferencesManager, FileExtend zipPackFile) {
		String updaterTempDirPathName = userPreferencesManager.getUpdaterPath("");
		// The suffix is appended directly to the returned string, so the temporary root is the
		// updater path followed by "temp/".
		updaterTempDirPathName += "temp/";
		File file = new File(updaterTempDirPathName);
		if ((file != null) && (!file.exists())) {
			file.mkdirs();
		}
		updatertempPath = FileSystems.getDefault().getPath(updaterTempDirPathName);
		this.zipPackFile = zipPackFile;
		this.createTempDirectory();
	}

	public FileExtend getZipFile() {
		return zipPackFile;
	}
	
	public String getZipFileName() {
		String zipFileName = "";
		if (zipPackFile != null) {
			zipFileName = zipPackFile.getName();
		}
		return zipFileName;
	}
	
	public abstract File getPdscFile();
	public abstract String getFullQualifiedPackName();
	public abstract String getDisplayablePackName();
	public abstract String getFullLicenseName();
	
	public File getLicenseFile () {
		if (licenseFile == null) {
			PdscPackages pdscPack = getPdscPakage();
			if (pdscPack != null) {
				String pdscLicensePath = pdscPack.getPackLicense();
				if ((pdscLicensePath != null) && (!pdscLicensePath.isEmpty())) {
					// deflateEntry returns null when the entry is not extracted, so licenseFile
					// stays null and the next call tries again; if tempDirPathName is null, the
					// entry goes to the archive's parent folder instead.
					licenseFile = zipPackFile.deflateEntry(pdscLicensePath, tempDirPathName);
				}
			}
		}
		return licenseFile;
	}
	
	public boolean disableForcedValidation (boolean disableForcedValidation) {
		// Returns the previous setting so a caller can restore it after a temporary change.
		boolean retStatus = this.disableForcedValidation;
		this.disableForcedValidation = disableForcedValidation;
		return retStatus;
	}

	public boolean isForcedValidationDisabled () {
		return disableForcedValidation;
	}
	
	/**
	 * Validate a Pdsc Schema
	 * @return result
	 */
	public boolean isPdscSchemaValid() {
		return isPdscSchemaValid(PackXsdList.MX_SUPPORTED);
	}

	public boolean isPdscSchemaValid(PackXsdList packXsdVersion) {
		// Once pdscValidated is set, later calls return the cached result even if a different
		// packXsdVersion is passed.
		if (!pdscValidated) {
			if (!pdscFileExtracted) {
				getPdscFile();
			}
			if ((pdscFile != null) && (pdscFile.exists()) && (pdscFile.isFile())) {
				pdscValid = pdscChecker.checkPdscSchema(pdscFile.getAbsolutePath(),packXsdVersion);
				pdscValidated = true;
			} else {
				// A missing PDSC file is still marked as validated, with pdscValid left false, so
				// the check is not repeated.
				LOGGER.error("Invalid or unknown CMSIS pack PDSC file");
				pdscValidated = true;
			}
		}
		return pdscValid;
	}

	public PdscSchemaCheckerResult getPschCheckResult() {
		PdscSchemaCheckerResult checkResult = null;
		// Before any validation has run, no checker result exists and null is returned.
		if (pdscValidated) {
			checkResult = pdscChecker.getPdscCheckerResult();
		}
		return checkResult;
	}
	
	/**
	 * Get the pdsc package from PDSC file
	 * @return the loaded pdsc package, or null if it cannot be loaded
	 */
	public PdscPackages getPdscPakage() {
		if (pdscPackage == null) {
			// pdscValid is only set by isPdscSchemaValid, so unless forced validation is disabled,
			// that method must be called first or loading is refused.
			if (pdscValid || 
				(disableForcedValidation && (pdscFile != null))) {
				// Load and return the PDSC file
				pdscPackage = new PdscPackages();
				if (pdscPackage.readFile(pdscFile.getAbsolutePath(),1) == true ) {
					LOGGER.debug("pdsc file successully loaded.");
				} else {		
					LOGGER.error("Error reading CMSIS pack PDSC file");
					// Resetting to null lets a later call retry the read instead of keeping a
					// half-loaded package.
					pdscPackage = null;	
				}
			} else {
				LOGGER.error("Invalid or unknown CMSIS pack PDSC file");
				pdscPackage = null;
			}
		}
		return pdscPackage;
	}

	/**
	 * Create a temporary directory
	 */
	private void createTempDirectory() {
		try {
			// Create temporary directory where all Zip Pack files are temporary deflated
			Path tmpDir;
			// Files.createTempDirectory picks a unique name starting with the prefix; on
			// IOException, tempDirPathName stays null and removal later does nothing.
			tmpDir = Files.createTempDirectory(updatertempPath, TEMP_SUFFIX_DIR);
			tempDirPathName = tmpDir.toString() + "/";
		} catch (IOException e) {
			LOGGER.error("Fail to create temp directory");
		}
	}

	/**
	 * remove temporary directory where all files of zip are temporary deflated
	 */
	public synchronized void removeTemporaryDirectory() {
		if ((tempDirPathName != null) && (!tempDirPathName.isEmpty())) {
			File folderToDelete = new File(tempDirPathName);
			if ((folderToDelete != null) && (folderToDelete.exists()) && (folderToDelete.isDirectory()))
			{
				Utils.deleteRecursiveFolder(folderToDelete);
				folderToDelete.delete();
			}
		}
		// Clearing the name makes a second call, such as the one from finalize after an explicit
		// removal, a no-op.
		tempDirPathName = null;
	}

	@Override
	protected void finalize() {
		removeTemporaryDirectory();
	}
}
