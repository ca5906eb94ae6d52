package com.st.microxplorer.plugins.updater.util;

import com.st.components.pdscmanager.xml.PdscPackages;

/**
 * Manage a software update archive, holding a .pdsc anywhere in the archive
 */
public class SwUpgPacksFileManager extends CmsisPacksFileManager {
	/** A .pdsc anywhere in the archive */
	private static final String PDSC_PATTERN = ".*\\.pdsc";

	public SwUpgPacksFileManager(UserPreferencesManager userPreferencesManager, FileExtend zipPackFile) {
		super(userPreferencesManager, zipPackFile, PDSC_PATTERN);
	}

	/**
	 * @return Vendor.Name.Version of the pdsc, the archive name if the pdsc cannot be loaded
	 */
	@Override
	public String getFullQualifiedPackName() {
		String packName = getZipFileName();
		PdscPackages pdscPackage = getPdscPakage();
		if (pdscPackage != null) {
			packName = pdscPackage.getPackVendor() + "." + pdscPackage.getPackName() + "." + pdscPackage.getLatestReleaseVersion();
		}
		return packName;
	}
}
