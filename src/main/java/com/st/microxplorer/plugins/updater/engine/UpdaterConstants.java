package com.st.microxplorer.plugins.updater.engine;

/**
 * Constants shared by implementing classes, which can then use the names unqualified. The values
 * are compared as plain ints, so renumbering one changes what callers see.
 */
public interface UpdaterConstants
{
	// Return codes
	
	public static final int Updater_ReturnNotFoundCte         =  0; // Not Found On Server (nothing else)
	public static final int Updater_ReturnFoundCte            =  1; // Found On Server But Not Selecetd (nothing else)
	public static final int Updater_ReturnBusyCte             =  2; // Busy (nothing else)
	public static final int Updater_ReturnNotExistCte         =  3; // Not Exist On Disk (nothing else)
	public static final int Updater_ReturnFoundOldCte         =  4; // New On Server But Selected (nothing else)
	public static final int Updater_ReturnStandAloneBusyCte   =  5; // Busy for Stand Alone Machine Name (new and zip pack)
	public static final int Updater_ReturnFoundSameReleaseCte =  6; // Same Release Number (zip pack)
	public static final int Updater_ReturnSmallSoftVersionCte =  7; // Soft Release Number too Old (nothing else)
	public static final int Updater_ReturnNotFoundButLocalCte =  8; // Not Found On Server But Exist On Disk (nothing else)
	public static final int Updater_ReturnErrorOnOrderCte     =  9; // Error on Xml File (one or several pack are incoherent)
	/**
	 * Success is 10, not 0. Zero means "not found", so a test against zero does not detect
	 * success.
	 */
	public static final int Updater_ReturnSuccessCte          = 10; // No Error (rc parameter used only)
	public static final int Updater_ReturnErrorDownloadCte    = 11; // Error On Download (unexpected exception or Null stream)
	public static final int Updater_ReturnErrorPackUnsupportedCte = 12; // Unsupported application Type
	public static final int Updater_ReturnErrorProxyAuthenticationCte = 13;	// Proxy Authentication failed
	public static final int Updater_ReturnErrorTimeoutCte = 14;	// Connection Timeout
	public static final int Updater_ReturnErrorInvalidUrlCte = 15;	// The specified URL is malformed
	public static final int Updater_ReturnErrorUserCancelCte = 16; // User cancel installation
	public static final int Updater_ReturnErrorAccessForbiddenCte = 17; // Access forbidden
	public static final int Updater_ReturnErrorServiceUnavailableCte = 18; // service unavailable
	public static final int Updater_ReturnErrorBadMD5Cte = 19; // Bad MD5 value
	public static final int Updater_ReturnErrorFileWriteCte = 20; // Fail to write file 
	public static final int Updater_ReturnErrorNotInitializedCte = 21; // factory can't be initialized
	public static final int Updater_ReturnErrorConnectionCte = 22; // error on client connection
	public static final int Updater_ReturnErrorPackUnknownCte = 23; // unknown package
	public static final int Updater_ReturnErrorPackIncompatibleCte = 24; // incompatible pack with this version of the updater
	
	// Data refresh types
	public static final int Updater_DataRefreshType_None            = 0;
	/**
	 * Refresh types are ordered from no refresh up to data plus docs.
	 */
	public static final int Updater_DataRefreshType_DataOnly        = 1;    
	public static final int Updater_DataRefreshType_DataDocs        = 2;

	// Download Methods
	public static final int Updater_LoadUrlFilesForceDownLoadCte = 0;
	public static final int Updater_LoadUrlFilesDownLoadIfNewerCte = 1;
	public static final int Updater_LoadUrlFilesDownLoadIfNotExistsCte = 2;

}
