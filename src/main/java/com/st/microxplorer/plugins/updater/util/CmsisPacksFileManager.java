package com.st.microxplorer.plugins.updater.util;

import java.io.File;

/**
 * Manage a CMSIS pack file (Vendor.Name.Version.pack, holding its .pdsc at the archive root)
 */
public class CmsisPacksFileManager extends PacksFileManager {
	/** A .pdsc at the archive root */
	private static final String ROOT_PDSC_PATTERN = "[^/\\\\]+\\.pdsc";
	/** Regular expression of the pdsc entry path */
	private final String pdscPattern;

	public CmsisPacksFileManager(UserPreferencesManager userPreferencesManager, FileExtend zipPackFile) {
		this(userPreferencesManager, zipPackFile, ROOT_PDSC_PATTERN);
	}

	protected CmsisPacksFileManager(UserPreferencesManager userPreferencesManager, FileExtend zipPackFile, String pdscPattern) {
		super(userPreferencesManager, zipPackFile);
		this.pdscPattern = pdscPattern;
	}

	/**
	 * Extract (once) the first archive entry matching the pdsc pattern into the temporary directory
	 * @return the extracted pdsc file, null if none
	 */
	@Override
	public File getPdscFile() {
		if (!pdscFileExtracted) {
			pdscFileExtracted = true;
			for (String entryName : new ZipFileManager(zipPackFile.getAbsolutePath()).getZipFileList()) {
				if (entryName.matches(pdscPattern)) {
					pdscFile = zipPackFile.deflateEntry(entryName, tempDirPathName);
					break;
				}
			}
		}
		return pdscFile;
	}

	/**
	 * @return Vendor.Name.Version, as in the pack exception list
	 */
	@Override
	public String getFullQualifiedPackName() {
		return zipPackFile.getVendor() + "." + zipPackFile.getPackName() + "." + zipPackFile.getVersion();
	}

	@Override
	public String getDisplayablePackName() {
		return getFullQualifiedPackName();
	}

	@Override
	public String getFullLicenseName() {
		return getFullQualifiedPackName();
	}
}
