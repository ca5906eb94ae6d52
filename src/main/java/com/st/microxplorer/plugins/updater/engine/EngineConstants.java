/*
 * Shared constants for the updater engine. They cover file names, directory fragments, server path
 * roots, property-change event names, ini-file section and key names, and integer status, type and
 * flag codes. Several path constants are built by joining smaller fragments, so one edited
 * fragment changes every path made from it. The integer codes come in separate families, and only
 * the CheckUpdate change and patch values are bit flags that can be combined. All values are
 * compile-time constants, so classes that use them pick up a changed value only after they are
 * rebuilt.
 */
package com.st.microxplorer.plugins.updater.engine;

/**
 * Classes can implement this interface to use the names without qualification.
 * LicenseAgreementManager does this when it fires LicenseAccepted and LicenseAgreementResult.
 */
public interface EngineConstants {

	/***
	 * minimal DB version to run in forced 'ZIP in new dir mode', version is <label>.<VMajor>.<VMinor>
	 */
	public static final String MinDBVersionForNewDirMode = "DB.4.0.161";
	
	/***
	 * Software update file on server
	 */
	public static final String UpdaterZipFileNameCte = "updaters.zip";

    /**
     * Each of these home-folder fragments starts and ends with a slash, so it can be joined
     * directly with a relative fragment. For example, Stm32UserDirCte plus UserUpdaterPluginDirCte
     * gives "/.stm32cubemx/plugins/updater/".
     */
    public static final String Stm32UserDirCte = "/.stm32cubemx/";
    public static final String StandAloneUserDirCte = "/.stm32cubeup/";
    public static final String MicroBrowserUserDirCte = "/.stmcufinder/";
    public static final String STM8ConfiguratorUserDirCte = "/.stm8cubemx/";
    
    /***
     * updater's files
     */
    public static final String IniFileNameCte = "updater.ini";
    /**
     * These are bare file names with no directory part; the caller supplies the folder they are
     * looked up in.
     */
    public static final String UpdaterFileNameCte = "STMupdaters.xml";
    public static final String UpdaterUserSiteFileNameCte = "updaterUserSites.xml";
    public static final String UpdaterThirdPartyFileNameCte = "updaterThirdParties.xml";
    public static final String UpdaterThirdPartyUserFileNameCte = "userThirdParties.vidx";
    public static final String CheckFileNameCte = "STMcheckcomputer.xml";
    public static final String LockSoftFileNameCte = "lockupdater.txt";
    public static final String LockDownloadFileNameCte = "lockdownload.txt";
    public static final String PackageFileNameCte = "package.xml";// pour le Repository local
    public static final String PdscPackagesFileNameCte = "pdscpackage.xml";
    public static final String SiteFileNameCte = "site.xml"; // to download on server
    public static final String DefaultFlagFileNameCte = "PacksControlFlags.xml";
    public static final String DefaultTPindexFileNameCte = "cubemx.pidx";
    
    /**
     * Each extension includes its leading dot, so base name plus FileExtension_ZipCte gives
     * "name.zip". The bz2 form has two dots, so it only matches as the whole ".tar.bz2" suffix.
     */
    public static final String FileExtension_ZipCte = ".zip";
    public static final String FileExtension_TarBz2Cte = ".tar.bz2";
    public static final String FileExtension_PackCte = ".pack";
    public static final String FileExtension_PdscCte = ".pdsc";
    /**
     * This separator is the same dot character that opens the extensions above.
     */
    public static final String PACK_NAME_SEPARATOR = ".";
    
    /**
     * URL begin
     *  */
    public static final String Url_HttpsStartCte = "https://";
    /**
     * These URL prefixes include the "://" part, so a host name can be appended directly after
     * them.
     */
    public static final String Url_HttpStartCte = "http://";
    public static final String Url_FtpStartCte = "ftp://";    
    /**
     * relative directorys (for user and for ftp server)
     */
    public static final String UserUpdaterPluginDirCte = "plugins/updater/";
    /**
     * These are joined from the home-folder fragments and the relative plugin folder. For example,
     * STM8 gives "/.stm8cubemx/plugins/updater/" and the finder gives
     * "/.stmcufinder/plugins/updater/".
     */
    public static final String STM8UpdaterUserDirCte = STM8ConfiguratorUserDirCte+UserUpdaterPluginDirCte;
    public static final String MBUpdaterUserDirCte = MicroBrowserUserDirCte+UserUpdaterPluginDirCte;
    public static final String UpdaterUserDirCte = Stm32UserDirCte+UserUpdaterPluginDirCte;
    /**
     * This one has no leading slash, unlike most directory constants here, so it is meant to be
     * joined after a fragment that already ends with a slash.
     */
    public static final String UpdaterDataBasePathCte = "databases/";

	/**
	 * The third-party tree sits under the STM32 home fragment. Its three subfolders are
	 * "/.stm32cubemx/thirdparties/" plus "db/", "pdsc/" or "index/".
	 */
	public static final String UpdaterUserThirdPartiesCte = Stm32UserDirCte+"thirdparties/";
	public static final String UpdaterUserThirdPartiesDbCte = UpdaterUserThirdPartiesCte+"db/";
	public static final String UpdaterUserThirdPartiesPdscCte = UpdaterUserThirdPartiesCte+"pdsc/";
	public static final String UpdaterUserThirdPartiesIndexCte = UpdaterUserThirdPartiesCte+"index/";

    /**
     * This folder has a leading and a trailing slash, so it can sit between a base path and a
     * relative sub-directory such as ThirdPartiesRepositorySubDirCte.
     */
    public static final String DefaultRepositoryDirCte =  "/STM32Cube/Repository/";
    public static final String ThirdPartiesRepositorySubDirCte = "Packs/";
    /**
     * This sub-directory has no trailing slash, so a separator must be added before anything is
     * appended to it.
     */
    public static final String ThirdPartiesTempLocalSubDirCte = ".LocalPack";
	public static final String TEMPDIR_PREFIX="TMPUPD_";

    /**
     * UpdaterDbDirCte holds the same text as UserUpdaterPluginDirCte with a leading slash added,
     * so changing one does not change the other.
     */
    public static final String GenericDbDirCte =  "/db/";
    public static final String UpdaterDbDirCte = "/plugins/updater/";
    public static final String UpdaterLoadedSoftDirCte =  "/loadedSoftware/";
    /**
     * Display names are paired with class names. The STM32CubeMX and STM8CubeMX pairs are
     * identical, while the standalone updater and finder pairs differ, so the two must not be
     * swapped.
     */
    public static final String UpdaterMxSoftNameCte =  "STM32CubeMX";
	public static final String UpdaterMxClassNameCte = "STM32CubeMX"; //to use in "software".update
    public static final String UpdaterUpSoftNameCte =  "STM32CubeUpdater";
    public static final String UpdaterUpClassNameCte = "StandAloneUpdater"; //to use in "software".update
    public static final String UpdaterMbSoftNameCte =  "STMCUFinder";
    public static final String UpdaterMbClassNameCte = "StandaloneMcuFinder"; //to use in "software".update
    public static final String UpdaterSTM8SoftNameCte = "STM8CubeMX";
    public static final String UpdaterSTM8ClassNameCte = "STM8CubeMX"; //to use in "software".update
    public static final String UpdaterEclipseClassNameCte = "AppletMainFrame"; //to use in "software".update
    public static final String UpdaterCubeIDEClassNameCte = "AppletMainFrameCubeIde"; //to use in "software".update

    /**
     * Each of these folders except the temp suffix is wrapped in slashes. UpdaterTempDirSuffixCte
     * only has a trailing slash, so it is appended after a folder name.
     */
    public static final String UpdaterHtmlNoteDirCte =  "/html/";
    public static final String UpdaterServerTestDirCte =  "/testserver/";
    public static final String UpdaterTempDirSuffixCte =  "temp/";
    public static final String ZipOldDbDirCte =  "/olddb/";

    /**
     * These are argument tokens passed by name, so the exact spelling matters.
     */
    public static final String Arg_SoftUpdateCte = "SoftUpdate";
    public static final String Arg_StartWindowsCte = "StartWindows";

    /**
     * Server part
     */
    public static final String Server_UtilityFolderName = "utility/";
    public static final String Server_FtpServerName = "ftp.updates.example";
    public static final String Server_HttpServerName = "http://packs.updates.example";
    public static final String Server_UtilityRootName = "/packs/resource/"+Server_UtilityFolderName;
    public static final String TestServer_HttpServerName = "http://www.testhost.example";
    public static final String TestServer_UtilityRootName = "/s3/stm_test/software/"+Server_UtilityFolderName;
	public static final String TestServer_BetaRootName = "/Beta/";
	public static final String TestServer_AnyVersionExtension = "-";
	public static final String TestServer_AlphaUtilityRootName = "/sa/stm_test/software/"+Server_UtilityFolderName;
	public static final String TestServer_BetaUtilityRootName = "/sb/stm_test/software/"+Server_UtilityFolderName;
    
    /**
     * Download Attempt
     */
    public static final String[] DownLoadSentenceListCte = { "None", "Ok",
    	" (Cannot unzipped)", 
    	" (MD5 file checksum is not good)", 
    	" (Problem during download)", 
    	" (Not available)",
    	" (Dependency, no loaded)", "","",
    	" (Target directory already exists)",
    	" (Download cancelled) ",
    	" (Invalid Url)",
    	" (Not available)",
    	" (Proxy authentication required)",
    	" (Timeout during download)",
    	" (HTTP Service Unavailable)",
    	" (HTTP Service Unavailable)",
    	" (Cannot write on disk)",
    	" (HTTP Access Forbidden)",
    	" (HTTP or Proxy host unknown)",
    	" (License agreement not accepted)",
    	" (Unzip attempted beyond top-level directory.)",  
    	" (PDSC schema validation error.)" };
    /**
     * Each delete message starts with a space so it can be appended right after an item name.
     */
    public static final String[] DeleteSentenceListCte = { " None", " Is in use in current project",
    	" Some file(s) may be locked by another process"};
    
    // addressing type
    public static final int Updater_undefinedCte=-1;
    /**
     * These addressing-type codes run from 0 to 5, with -1 for undefined. Default_SoftTypeCte
     * picks the standard value, 0.
     */
    public static final int Updater_StandardCte = 0;
    public static final int Updater_StandAloneCte = 1;
    public static final int Updater_EclipsePluginCte = 2;
    public static final int Updater_MicroBrowserCte = 3;
    public static final int Updater_STM8ConfiguratorCte = 4;
	public static final int Updater_CubeIdePluginCte = 5;
    /**
     * Error (-1) and NoChange (0) are plain values, not bits. Since -1 has every bit set, test for
     * it with equality before masking, or every flag test would succeed.
     */
    public static final int CheckUpdate_Error = -1;
    public static final int CheckUpdate_NoChange =(int) 0;
    public static final int CheckUpdate_SWChange =(int)1;
    /**
     * The cast applies to the literal before the shift, so each value is a single bit: DB is 2, FW
     * is 4 and TP is 8. For example, an SW plus FW result is 1|4 = 5, and 5 & CheckUpdate_FWChange
     * is non-zero.
     */
    public static final int CheckUpdate_DBChange =(int) 1<<1;
    public static final int CheckUpdate_FWChange = (int)1<<2;
    public static final int CheckUpdate_TPChange =(int) 1<<3;

    /**
     * The patch bits are 16, 32 and 64, which do not overlap the change bits. One result can
     * therefore report both kinds, for example SWChange|SWPatch = 17.
     */
    public static final int CheckUpdate_SWPatch =(int)1<<4;
    public static final int CheckUpdate_FWPatch = (int)1<<5;
    public static final int CheckUpdate_TPPatch = (int)1<<6;
   
	/**
     * property description source communication
     */
    public static final String LoadServerUpdateResult = "LoadResutState";
	public static final String LoadServerUpdateResetState = "LoadUpdateResetState";
    public static final String LoadFilesResult_SetState = "LoadFilesState";
    public static final String LoadLocalFilesResult = "ManualLoadFilesState";
    public static final String DeleteFilesResult = "DeleteFilesState";
    public static final String CheckServerUpdateResult =  "CheckResutState";
    public static final String CheckServerUpdateResetState = "CheckServerResetState";
    public static final String LoadUrlFilesResult = "LoadUrlFilesState";
	public static final String loarUrlFilesResetState = "LoadUrlFilesResetState";
	public static final String loarServerPackagesResetState = "LoarServerPackagesResetState";
	public static final String CheckIntegrityResetState = "CheckIntegrityResultReset";
	public static final String CheckIntegrityUnknownTP = "CheckIntegrityUnknownTP";
	public static final String NewLibManagerRefresh = "NewLibManagerRefresh";
	public static final String NewLibManagerRefreshResult = "NewLibManagerRefreshResult";
	public static final String LicenseAgreementRequest = "LicenseAgreementRequest";//request to have license agreement
	/**
	 * LicenseAgreementManager fires this with an old value of "" and a Boolean new value. Because
	 * the two can never be equal, the event is always delivered.
	 */
	public static final String LicenseAgreementResult = "LicenseAgreementResult";//result of license agreement
	/**
	 * This is fired to the parent only after the user accepts, with the file-info type Integer as
	 * the old value and the license name as the new value. An Integer never equals a String, so
	 * the event is never suppressed.
	 */
	public static final String LicenseAccepted = "LicenseAccepted";//signal to other panels from New lib manager
	public static final String ConnectionCheckResult = "ConnectionCheckResult";
	public static final String PdscSchemaCheckResult = "PdscSchemaCheckResult";
	public static final String PdscSchemaCheckRequest = "PdscSchemaCheckRequest";

	/**
	 * The presence codes run from 0 to 3. The download types below reuse 0, 1 and 2 with the same
	 * None, Release and Patch meaning but have no NoDep value.
	 */
	public static final int CheckPresence_None = 0; 
	public static final int CheckPresence_Release = 1; 
	public static final int CheckPresence_Patch = 2; 
	public static final int CheckPresence_NoDep = 3; 

	public static final int DownLoadType_None = 0; 
	public static final int DownLoadType_Release = 1; 
	public static final int DownLoadType_Patch = 2; 

	/**
     * main status
     */
	public static final int MainStatus_NoneCte = 0;
	public static final int MainStatus_UpdateCte = 1;
	public static final int MainStatus_NewLibraryCte = 2;
	public static final int MainStatus_SettingCte = 3;
	public static final int MainStatus_DirectLoadCte =4;
	public static final int MainStatus_LoadUrlFilesCte =5;
    public static final int MainStatus_ApplyProyxSettingsCte = 6;
    public static final int MainStatus_setSSLContextCte = 7;
    public static final int MainStatus_checkFWCte = 8;
	public static final int MainStatus_getManifestCte = 9;
	public static final int MainStatus_getThirdPartiesCte = 10;
	public static final int MainStatus_checkConnectionCte = 11;
    
    /**
     * initialization file section and key
     */
	public static final String Section_TimeDateCte = "TimeDate";
	public static final String Key_CheckTypeCte = "CheckType";
    public static final String Key_IntervalDayCheckCte = "IntervalDayCheck";
    /**
     * Both keys name time stamps, one for the last update check and one for the last connection
     * test.
     */
    public static final String Key_LastCheckCte = "LastCheckStamp";
	public static final String Key_LastConnectionTestCte =  "LastCheckConnectionStamp";
    public static final String Key_PatchUpdateCte = "PatchUpdate";
    public static final String Key_KeepAliveCte = "KeepAlive";
	
    public static final String Section_ProxyCte = "Proxy";
    public static final String Key_ProxyTypeCte = "Type";
    public static final String Key_HttpProxyNameCte = "HttpName";
    public static final String Key_HttpProxyPortCte = "HttpPort";
    public static final String Key_ProxyUseCte = "OneProxy";
    public static final String Key_FtpProxyNameCte = "FtpName";
    public static final String Key_FtpProxyPortCte = "FtpPort";
    public static final String Key_ProxyAuthCte = "Authentification";
    public static final String Key_RememberAuthCte =  "RememberAuth";
    public static final String Key_UserLogginCte =  "User";
    public static final String Key_UserPasswordCte =  "Password";
    public static final String Key_ProxyTestCte =  "Test";
	
    public static final String Section_VersionCte =  "Version";
    public static final String Key_DataBaseVersionCte =  "DbVersion";
    public static final String Key_SoftwareTypeCte =  "SoftType";
    public static final String Key_SoftwareVersionCte =  "SoftVersion";
	
    public static final String Section_PathCte =  "Path";
    public static final String Key_RepositoryPathCte =  "RepositoryPath";
    public static final String Key_UpdaterPathCte =  "UpdaterPath";
    public static final String Key_SoftwarePathCte =  "SoftwarePath";
    public static final String Key_LocalFilePathCte =  "LocalFilePath";
	
    public static final String Section_ReStartCte = "ReStart";
    public static final String Key_SoftCopyCte =  "SoftCopy";
    public static final String Key_StartResultCte =  "StartResult";
    
    public static final String Section_WindowSizeCte = "WindowSize";
    public static final String Key_NewLibWidthCte =  "NewLibWidth";
    public static final String Key_NewLibHeightCte =  "NewLibHeight";
    public static final String Key_CheckLibWidthCte =  "CheckLibWidth";
    public static final String Key_CheckLibHeightCte =  "CheckLibHeight";

    public static final String Section_OptionsCte = "Options";
    public static final String Key_DisplayFwPacksCte =  "DisplayFwPacks";
    
    /**
     * databases section and key
     */
	public static final String Section_DataCte = "Data";
    public static final String Key_DataRefresh = "DataRefresh";
    public static final String Key_DataIntervalDayCte = "DataIntervalDay";
    public static final String Key_DataLastCheckCte = "DataLastStamp";

    /**
     * These option codes are what the ini keys above hold, and the Default_ constants below take
     * their values from them.
     */
    public static final int CheckType_ManualCte = 0;
    public static final int CheckType_AutomaticCte = 1;

    public static final int PatchUpdate_ManualCte = 0;
    public static final int PatchUpdate_AutomaticCte = 1;

    public static final int ProxyType_NoProxyCte = 0;
    public static final int ProxyType_SystemProxyCte = 1;
    public static final int ProxyType_ManualProxyCte = 2;

    public static final int ProxyUse_AllUseCte = 0;
    public static final int ProxyUse_OnlyHttpCte =1;

    public static final int ProxyAuth_NoAuthCte = 0;
    public static final int ProxyAuth_UserAuthCte = 1;
    
    public static final int RememberAuth_NoCte = 0;
    public static final int RememberAuth_YesCte = 1;
    
    public static final int ProxyTest_NoneCte = 0;
    public static final int ProxyTest_FailCte = 1;
    public static final int ProxyTest_ValidCte = 2;
    
    
    public static final String FtpServer_Login = ""; // public
    public static final String FtpServer_Password  = ""; // public

    public static final int  SoftCopy_NoCopyCte = 0;
    public static final int  SoftCopy_CopyCte = 1;
    public static final int  SoftCopy_PostCopyCte = 2;

    public static final int Updater_OsTypeUnknownCte = 0;
    public static final int Updater_OsTypeWindowsCte = 1;
    public static final int Updater_OsTypeLinuxCte = 2;
	public static final int Updater_OsTypeMacOSCte = 3;

    public static final int Default_CheckTypeCte = CheckType_AutomaticCte;
    /**
     * A 5-day interval is 5 × Time_DayMillisecondsCte = 432,000,000 ms.
     */
    public static final int Default_IntervalDayCheckCte = 5;
    public static final int Default_PatchUpdateCte = PatchUpdate_ManualCte;
	public static final int Default_DataRefreshIntervalCte = 3;
	public static final int Default_DataRefreshTypeCte = CheckType_AutomaticCte;	
    public static final int Default_ProxyTypeCte = ProxyType_NoProxyCte;
    public static final String Default_ProxyNameCte = "";
    /**
     * The default port is text rather than an int, matching the string form of the other proxy
     * fields such as Default_ProxyNameCte.
     */
    public static final String Default_ProxyPortCte = "8080";
    public static final int Default_ProxyUseCte = ProxyUse_OnlyHttpCte;
    public static final int Default_ProxyAuthCte = ProxyAuth_NoAuthCte;
    public static final int Default_ProxyTestCte = ProxyTest_NoneCte;
    public static final int Default_RememberAuthCte = RememberAuth_YesCte;
    public static final int Default_SoftCopyCte = SoftCopy_NoCopyCte;
    public static final int Default_SoftTypeCte = Updater_StandardCte;

	/**
	 * The products are computed in int and then widened to long. 86,400,000 fits below
	 * 2,147,483,647, but a 25-day product (2,160,000,000) computed the same way would overflow
	 * before widening.
	 */
	public static final long Time_HourMillisecondsCte = 60 * 60 * 1000;
	public static final long Time_DayMillisecondsCte = 24 * 60 * 60 * 1000;

	//URL Contents
	public static final int THIRD_PARTY_URL_INVALID=0;
	public static final int THIRD_PARTY_URL_INDEX=1;
	public static final int THIRD_PARTY_URL_PDSC=2;
	public static final int THIRD_PARTY_URL_PDSC_SCHEMA = 3;

	/**
	 * The connect and read results run from 0 to 17, with -1 for no result yet.
	 */
	public static final int HTTP_CONNECT_NONE=-1;
	public static final int HTTP_CONNECT_SUCCESS=0;
	public static final int HTTP_CONNECT_NOT_FOUND=1;
    public static final int HTTP_CONNECT_PROXYAUTH=2;
    public static final int HTTP_CONNECT_ERROR=3;
    public static final int HTTP_CONNECT_INV_URL=4;
    public static final int HTTP_CONNECT_INV_PROT=5;
    public static final int HTTP_CONNECT_UNK_HOST=6;
    public static final int HTTP_CONNECT_INV_SERVICE=7;
	public static final int HTTP_CONNECT_TIMEOUT=8;
	public static final int HTTP_USER_CANCEL=9;
	public static final int HTTP_READ_SUCCESS=10;
	public static final int HTTP_READ_ERROR=11;
	public static final int HTTP_FILE_WRITE_ERROR=12;
	public static final int HTTP_UNAVAILABLE_ERROR=13;
	public static final int HTTP_GATEWAY_ERROR=14;
	public static final int HTTP_CLIENT_TIMEOUT_ERROR=15;
	public static final int HTTP_READ_TIMEOUT=16;
	public static final int HTTP_CONNECT_FORBIDDEN = 17;
	/**
	 * The size codes are negative so they cannot be mistaken for a real size of zero or more.
	 * HTTP_GET_SIZE_UNAVAILABLE equals HTTP_CONNECT_NONE (-1), so the two families must not be
	 * mixed in one variable.
	 */
	public static final int HTTP_GET_SIZE_ERROR=-2;
	public static final int HTTP_GET_SIZE_UNAVAILABLE=-1;
    
    /**
     * The update types start at 1, so 0 is never a valid update type.
     */
    public static final int UPDATE_TYPE_FULL_UPDATE = 1;
    public static final int UPDATE_TYPE_CONNECTION_CHECK = 2;
    public static final int UPDATE_TYPE_LOCAL_INTEGRITY = 3;
	public static final int UPDATE_TYPE_LOCAL_UPDATE = 4;
	public static final int UPDATE_TYPE_FULL_UPDATE_FORCED = 5;
	public static final int UPDATE_TYPE_UPDATER_DESCRITION = 6;
	
	public static final int CHECK_TYPE_REFRESH= 1;
	public static final int CHECK_TYPE_RELOAD= 2;
	
	/**
	 * These two flags select the test and production utility servers and currently hold opposite
	 * values.
	 */
	public static final boolean CHECK_TESTWEB_SERVER = false; //!!!!!!!Utility server
	public static final boolean CHECK_PRODWEB_SERVER = true; //!!!!!!!Utility server
	
	/**
	 * These two values are complements, so a single boolean argument chooses between a complete
	 * check and a connection-only check.
	 */
	public static final boolean COMPLETE_CHECK=true;
	public static final boolean CONNECTION_CHECK=false;
	
	/**
	 * device and classification requirement
	 */
	public static final String FLAG_MADE4STM32="Made4STM32";
	public static final String FLAG_DENIED="Denied";
	
	public static final String FLAG_CUBEMXVERSION="MXVersion";

	/**
	 * This is an event name like the ones above, used to report unzip read progress.
	 */
	public static final String UNZIP_READPROGRESS="Unzip_ReadProgress";
	/**
	 * utility
	 */
	public static final int UNZIP_STATUS_OK = 0;
	public static final int UNZIP_STATUS_NOTFOUND = 1;
	public static final int UNZIP_STATUS_ERROR = 2;
    public static final int UNZIP_STATUS_WRITE_OUTSIDE = 3;

	/**
	 * File info type
	 */
	public static final int FILEINFOTYPE_UNDEF = 0;
	public static final int FILEINFOTYPE_SOFTWARE = 1;
	public static final int FILEINFOTYPE_FIRMWARE = 2;
	public static final int FILEINFOTYPE_DATABASE = 3;
	public static final int FILEINFOTYPE_PACK = 4;
	public static final int FILEINFOTYPE_SNIPPET = 5;

}
