/*
 * Holds the shared names and numbers used to read and write the computer-base XML file and the
 * package index files: element and attribute names, pack type codes, file name prefixes, version
 * suffixes and weights, status words, and numeric result codes. No behaviour lives here. Because
 * this is an interface, every field is implicitly public, static and final, so any class that
 * implements it can use the names without qualifying them. XML names are case-sensitive, so the
 * exact spelling of each value matters, and several constants share the same value.
 */
package com.st.microxplorer.plugins.updater.xml;

/**
 * list of constants for updater manage :
 *  - to read/write computer-base file
 *  - to read/write package index files
 */
public interface UpdtXmlConstants {
    // Pack Data Base version
    static final String PackageDbVersion_Cte = "2.0";
    // XML version
    static final String ComputerDbVersion_Cte = "2.0";
    
    // Pack type & extension
    static final String PackType_MicroXplorerCte = "MX";
    static final String PackType_MicroBrowserCte = "MF";
    static final String PackType_UpdaterCte = "UP";
    static final String PackType_STM8ConfiguratorCte = "SX";
    
    /**
     * PackFile_SoftwareCte and PackFile_BaseCte hold the same text, "stm32cube_". Any name that
     * starts with one also starts with the other, so a prefix test cannot tell them apart.
     */
    static final String PackFile_SoftwareCte = "stm32cube_";
    static final String PackFile_SoftwareSTM8Cte = "stm8cube_";
    static final String PackFile_SoftwareMCUFinderCte = "stmcufinder_";
    
    static final String PackType_DataBaseCte = "DB";
    /**
     * This prefix already ends with "_v", the same text as PackFile_VersionCte. The database file
     * name therefore needs no separate version separator.
     */
    static final String PackFile_DataBaseCte = "stm32cube_db_v";
    static final String PackType_FirmwareCte = "FW";
    static final String PackFile_FirmwareCte = "stm32cube_fw_";
    static final String PackType_SnippetCte = "SP";
    static final String PackType_ThirdPartyCte = "TP";
    static final String PackType_SoftwareCte = "SW";
    static final String PackFile_BaseCte = "stm32cube_";
    static final String PackFile_VersionCte = "_v";
    static final String PackFile_ExtensionCte = ".zip";
    static final String SoftwareVersion_SnapshotCte = "-SNAPSHOT";

    /**
     * Holds "RC" with no leading hyphen, unlike FileVersion_ReleaseExtensionCte "-RC", so an exact
     * comparison against one never equals the other.
     */
    static final String PackFile_ReleaseExtensionCte = "RC";
    //version suffix information
    static final String FileVersion_AlphaExtensionCte = "-A";
    static final String FileVersion_BetaExtensionCte = "-B";
    static final String FileVersion_ReleaseExtensionCte = "-RC";
    // suffix pattern (A or C to Q)
    static final String FileVersion_AlphaVersionExtensionsPattern = "(.*)(-[ACDEFGHIJKLMNOPQ])(.*)";
    /**
     * The three suffix shifts are negative and ordered: alpha -100 is lowest, beta -60 is next and
     * RC -30 is highest. None exceeds the patch step of 100 in size.
     */
    static final int FileVersion_AlphaShiftCte = -100;
    static final int FileVersion_BetaShiftCte = -60;
    static final int FileVersion_ReleaseShiftCte = -30;
    static final long FileVersion_PatchShiftCte = 100;
    /**
     * Derived values: the minor step is 100 * 1000 = 100000 and the major step is 100000 * 100 =
     * 10000000. They are declared long so that the products do not overflow int.
     */
    static final long FileVersion_MinorShiftCte = FileVersion_PatchShiftCte * 1000;
    static final long FileVersion_MajorShiftCte = FileVersion_MinorShiftCte * 100;
    
    // Corporate ID
    static final String Vendor_STCte = "STMicroelectronics";
    
    // XML Computer base file
    static final String Category_SoftwareCte = "SoftUpdate";
    /**
     * Category_DataBaseCte, Element_DataBaseCte and Attribute_DatabaseCte all hold "DataBase".
     * Likewise Category_SnippetPackCte and Element_AllSnippetCte both hold "Snippets". A value
     * seen in the XML does not by itself show which of these constants was meant.
     */
    static final String Category_DataBaseCte = "DataBase";
    static final String Category_FirmwarePackCte = "FirmPack";
    static final String Category_SnippetPackCte = "Snippets";
    
    static final String Element_ComputerRootCte = "Computer";
    static final String Element_AllPackagesRootCte = "Packages";
    static final String Element_PackageRootCte = "Package";
    static final String Element_SiteAccessCte = "SiteAccess";
    
    static final String Element_AllSoftUpdatesCte = "SoftUpdates";
    static final String Element_AllDataBaseCte = "DataBases";
    static final String Element_AllFirmwareCte = "Firmwares";
    static final String Element_AllSnippetCte = "Snippets";
    static final String Element_AllThirdPartyCte = "ThirdParties";
    
    static final String Element_AllManifestCte = "Manifests";
    
    static final String Element_ThirdPartyIndexesCte = "ThirdPartyIndexes";
    static final String Element_ThirdPartyControlCte = "ThirdPartyControl";
    
    static final String Element_SoftwareCte = "Software";
    static final String Element_DataBaseCte = "DataBase";
    static final String Element_FirmwareCte = "Firmware";
    static final String Element_SnippetCte = "Snippet";
    static final String Element_ThirdPartyCte = "ThirdParty";
    static final String Element_ThirdPartyIndexCte = "ThirdPartyIndex";
    
    static final String Element_DataBaseReleaseCte = "DataBaseRelease";
    static final String Element_FirmwareReleaseCte = "FirmwareRelease";
    static final String Element_PackDescriptionCte = "PackDescription";
    
    static final String Element_ShortDescription = "ShortDescription";
    static final String Element_NoteCte = "Note";
    
    /**
     * Element_ManifestFirmwareCte has the same value as Element_FirmwareCte, "Firmware". Which one
     * is meant depends on the parent element being read.
     */
    static final String Element_ManifestFirmwareCte = "Firmware";
    static final String Element_ManifestCte = "Manifest";

    /**
     * Element_ManifestReleaseCte and Element_ManifestCte both hold "Manifest".
     */
    static final String Element_ManifestReleaseCte = "Manifest";
    
    /**
     * These lowercase names differ from capitalised constants such as Attribute_VendorCte
     * "Vendor". Since XML matching is case-sensitive, a lowercase constant never matches the
     * capitalised element or attribute.
     */
    static final String Element_vendorCte = "vendor";
    static final String Element_defaultUrlCte = "defaultUrl";
    static final String Element_categoryCte = "category";
    static final String Element_descriptionCte = "description";
    static final String Element_packageCte = "package";
    
    static final String Attribute_UrlCte = "Url";
    static final String Attribute_SiteRootCte = "SiteRoot";
    static final String Attribute_SiteSubPathCte = "SiteSubPath";
    static final String Attribute_NameCte = "Name";
    
    static final String Attribute_ReleaseCte = "Release";
    static final String Attribute_ReleaseSizeCte = "ReleaseSize";
    static final String Attribute_ReleaseMD5Cte = "ReleaseMD5";
    static final String Attribute_ReleaseUrlCte = "ReleaseUrl";
    
    static final String Attribute_PatchCte = "Patch";
    static final String Attribute_PatchSizeCte = "PatchSize";
    static final String Attribute_PatchMD5Cte = "PatchMD5";
    static final String Attribute_PatchUrlCte = "PatchUrl";
    
    static final String Attribute_FamilyCte = "Family";
    static final String Attribute_StatusCte = "Status";
    static final String Attribute_InstallPath = "InstallPath";
    static final String Attribute_RootCte = "Root";
    static final String Attribute_SoftwareCte = "Software";
    static final String Attribute_DatabaseCte = "DataBase";
    static final String Attribute_FirmwareCte = "Firmware";
    
    static final String Attribute_ReleaseMaxCte = "ReleaseMax";
    static final String Attribute_ReleaseMinCte = "ReleaseMin";
    static final String Attribute_VendorCte = "Vendor";
    
    static final String Attribute_DeprecatedCte = "Deprecated";
    static final String Attribute_ReplacementCte = "Replacement";
    
    /**
     * Lowercase attribute set, kept distinct from Attribute_NameCte "Name" and the other
     * capitalised attributes by case alone.
     */
    static final String Attribute_nameCte = "name";
    static final String Attribute_labelCte = "label";
    static final String Attribute_versionCte = "version";
    static final String Attribute_deviceFamilyCte = "deviceFamily";
    static final String Attribute_urlCte = "url";
    static final String Attribute_md5Cte = "md5";
    static final String Attribute_sizeCte = "size";
    
    /**
     * Attribute_ManifestFWNameCte repeats Attribute_NameCte "Name". The two version constants
     * below share the value "Version".
     */
    static final String Attribute_ManifestFWNameCte = "Name";
    static final String Attribute_ManifestFWVerisonCte = "Version";

    static final String Attribute_ManifestVersionCte = "Version";
    static final String Attribute_ManifestReleaseCte = "Release";    
    static final String Attribute_ManifestFamilyCte = "Family";
    
    /**
     * Status words are compared as exact strings, so "New" and "new" are different statuses.
     */
    static final String Status_NewCte = "New";
    static final String Status_ActiveCte = "Active";
    static final String Status_DeprecatedCte = "Deprecated";
    static final String Status_ObsoleteCte = "Obsolete";
    static final String Status_ManualCte = "Manual";
    // Progression status
    static final int DownloadStatus_NoneCte = 0;
    /**
     * Codes run without gaps from 0 to 22. 0 means nothing has happened yet, 1 means finished, and
     * the following values each name a distinct outcome.
     */
    static final int DownloadStatus_FinishCte = 1;
    
    static final int DownloadStatus_BadUnZipCte = 2;
    static final int DownloadStatus_BadMD5Cte = 3;
    static final int DownloadStatus_BadLoadCte = 4;
    static final int DownloadStatus_CannotAccessCte = 5;
    static final int DownloadStatus_NoDependencyCte = 6;
    static final int DownloadStatus_UnZipOnlyCte = 7;
    static final int DownloadStatus_DownLoadDoneCte = 8;
    static final int DownloadStatus_BadRenameCte = 9;
    static final int DownloadStatus_UserCancelCte = 10;
    static final int DownloadStatus_InvalidUrlCte = 11;
    static final int DownloadStatus_UrlNotFoundCte = 12;

    /**
     * The numbering continues across the blank lines; 13 follows 12 directly.
     */
    static final int DownloadStatus_ProxyAuthCte = 13;
    static final int DownloadStatus_TimeoutCte = 14;

    static final int DownloadStatus_UnavailableCte = 15;
    static final int DownloadStatus_GatewayErrorCte = 16;
    static final int DownloadStatus_WriteErrorCte = 17;
    static final int DownloadStatus_AccessForbiddenCte = 18;
    static final int DownloadStatus_UnknownHostCte = 19;
    static final int DownloadStatus_LicenseAgreementDeniedCte = 20;
    static final int DownloadStatus_UnzipWriteOutCte = 21;
    static final int DownloadStatus_PdscCkeckFailed = 22;

    // Destroy pack
    static final int DELETE_STATUS_OK = 0;
    /**
     * Delete results run from 0 to 2, with 0 as success. These codes are independent of the
     * download codes, so the same number means different things in the two sets.
     */
    static final int DELETE_STATUS_IN_USE = 1;
    static final int DELETE_STATUS_LOCKED = 2;
    
    // download mode
    static final int DownLoadMode_NoDir = 0;
    /**
     * Download mode is a separate 0/1 switch, not drawn from the status codes above.
     */
    static final int DownLoadMode_NewDir = 1;
    
} // UpdtXmlConstants
