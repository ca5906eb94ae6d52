/*
 * Gathers the fixed values shared by the updater's Swing-style dialogs: pixel sizes, the English
 * text for titles, labels, tooltips, progress and error messages, string keys that name dialog
 * actions, and a few small integer codes. The sizes are passed once through STGuiConst.resizeInt
 * or resizeIntMin as the interface is initialized, so every user reads the same frozen numbers.
 * The string constants and plain int literals are compile-time constants, which the compiler
 * copies into each class that reads them. Several messages are fragments with leading or trailing
 * spaces or line breaks, meant to be joined with a name, a count or another fragment.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * Every field here is implicitly public, static and final, so any implementing class sees the
 * names unqualified. The text constants are inlined into callers at compile time, so changing one
 * needs those callers rebuilt; the resized sizes are not inlined and are read at run time.
 */
public interface GuiConstants {

    /**
     * Each size is a base pixel value handed to STGuiConst.resizeInt and narrowed with an (int)
     * cast. Because these are static finals that call a method, the helper runs once, when
     * GuiConstants is first initialized. Any scale it reads later has no effect on these values.
     */
    int UpdaterSettings_Width = (int)STGuiConst.resizeInt(600);
    int UpdaterSettings_Height = (int)STGuiConst.resizeInt(420);

    /**
     * The license agreement pair uses the same base numbers as the settings pair, 600 by 420. They
     * remain separate constants, so one size can change without the other.
     */
    int LICENSEAGREEMENT_WIDTH = (int)STGuiConst.resizeInt(600);
    int LICENSEAGREEMENT_HEIGHT = (int)STGuiConst.resizeInt(420);
    
    /**
     * The PDSC error pair also starts from 600 by 420 and goes through resizeInt like the two
     * sizes above.
     */
    int PDSC_ERROR_WIDTH = (int) STGuiConst.resizeInt(600);
    int PDSC_ERROR_HEIGHT = (int) STGuiConst.resizeInt(420);
    
    /**
     * The border, margin, separator, gap and offset values use resizeIntMin instead of resizeInt.
     * Their results can therefore follow a different rule from the control sizes around them.
     * Before moving a value from one helper to the other, check what each helper returns.
     */
    int Border_WindowsWidthCte = (int)STGuiConst.resizeIntMin( 4);
    int Border_WindowsTopCte = (int)STGuiConst.resizeInt( 30);
    int Border_HMarginCte = (int)STGuiConst.resizeIntMin( 10);
    int Border_VMarginCte = (int)STGuiConst.resizeIntMin( 10);
    /**
     * The button, field, combo, checkbox and icon sizes all go through resizeInt. The remaining
     * small spacing values use resizeIntMin.
     */
    int Button_WidthCte = (int)STGuiConst.resizeInt( 100);
    int Button_HeightCte = (int)STGuiConst.resizeInt( 25);
    int Button_SeparatorCte = (int)STGuiConst.resizeInt( 20);
    int RadioButton_HeightCte = (int)STGuiConst.resizeInt(25);
    int Field_VerySmallWidthCte = (int)STGuiConst.resizeInt( 30);
    int Field_SmallWidthCte = (int)STGuiConst.resizeInt( 60);
    int Field_MiddleWidthCte = (int)STGuiConst.resizeInt( 90);
    int Field_LargeWidthCte = (int)STGuiConst.resizeInt( 150);
    int Field_HeightCte = (int)STGuiConst.resizeInt( 20);
    int Field_SeparatorCte = (int)STGuiConst.resizeIntMin( 5);
    int Field_SmallGapCte = (int)STGuiConst.resizeIntMin( 5);
    int Field_MediumGapCte = (int)STGuiConst.resizeIntMin( 10);
    int Field_BigGapCte = (int)STGuiConst.resizeInt( 20);
    int Combo_WidthCte = (int)STGuiConst.resizeInt( 300);
    int Combo_HeightCte = (int)STGuiConst.resizeInt( 40);
    int CheckBox_WidthCte = (int)STGuiConst.resizeInt( 250);
    int CheckBox_HeightCte = (int)STGuiConst.resizeInt( 25);
    int Icon_WidthCte = (int)STGuiConst.resizeInt( 14);
    int Icon_HeigthCte = (int)STGuiConst.resizeInt( 14);
    int Icon_SeparatorCte = (int)STGuiConst.resizeIntMin( 10);
    int Icon_OffsetCte = (int)STGuiConst.resizeIntMin( 3);

  // Title String
    String Title_CheckForUpdateCte = "Check Firmware & Software";
    /**
     * Each title is a literal and is not scaled or localized here. Literals with the same text
     * become one interned String object.
     */
    String Title_CheckForUpdateNoFWCte = "Check Software";
    String Title_DownloadUpdateCte = "Downloading selected software packages";
    String Title_RemoveUpdateCte = "Remove selected Firmware";
    String Title_LoadLocalFileCte = "Load selected File";
    String Title_MxInstallCte = "STM32CubeMX Update";
    String Title_UpInstallCte = "STM32CubeUpdater Update";
    String Title_MbInstallCte = "mcuFinder Update";
    String Title_ScInstallCte = "STM8CubeMX Update";
    String Title_DbInstallCte = "STM32CubeMX First Launch : Checking Files";
    String Title_SelectLocalFileCte = "Select a STM32Cube Package File";
    String Title_UrlFileDownloadCte = "Download selected Files";

  // Panel Title : header
    String Label_StartCheckingUpdateCte = "Checking for Update ...";
    /**
     * The header labels end in " ..." while the matching titles above do not. For example,
     * Label_StartLocalLoadCte is "Load selected File ..." but Title_LoadLocalFileCte is "Load
     * selected File". The two are not equal strings.
     */
    String Label_StartFileUpdateCte = "Checking for Updated Files ...";
    String Label_StartRemoveUpdateCte = "Removing Files ...";
    String Label_StartLocalLoadCte = "Load selected File ...";
    String Label_StartFileCopyCte = "Copy Files for Update ...";

  // Panel Title : info
    String Label_TechnicalDescriptionCte = "Details";
    String Label_StartFilesCountCte = "Checking Files for upgrade ...";
    String Label_StartFilesDeleteCte = "Deleting old Files ...";
    String Label_StartFilesCopyCte = "Copying new Files ...";

  // Tab name
    String TabName_UpdaterSettingCte = "Updater Settings";
    String TabName_ConnectionParametersCte = "Connection Parameters";

  // Param Panel
    String Label_SettingRepositoryCte = "Firmware Repository";
    String Label_SettingRepoFolderCte = "Repository Folder";
    String Label_CheckUpdateCte = "Check and Update Settings";
    String Label_ManualCheckCte = "Manual Check";
    String Label_AutomaticCheckCte = "Automatic Check";
    String Label_IntervalCheckCte = "Interval between two Checks (days)";
    /**
     * The interval labels name days as the unit. This file does not check any range for the values
     * entered under them.
     */
    String Label_DataRefreshCheckCte = "Interval between two data-refreshs (days)";

    String Label_PatchUpdateCte = "Automaticaly Update for a Patch";
    String Label_StartupPanelCte = "Startup Settings";
    String Label_StartupCheckCte = "Automatically start STM32CubeUpdater at session logon.";
    String Label_KeepAliveCte = "Automatically start STM32CubeUpdater at session logon, and exit if no update available.";
    String Label_DataRefreshTypeCte = "Data Auto-Refresh";
    String Label_NoDataRefreshCte = "No Auto-Refresh at Application start";
    /**
     * The three data-refresh labels each have a tooltip of the same prefix below. The labels and
     * tooltips are separate strings, so a change to one does not update its partner.
     */
    String Label_DataOnlyDataRefreshCte = "Auto-Refresh Data-only at Application start";
    String Label_DataDocDataRefreshCte = "Auto-Refresh Data and Docs at Application start";
    String ToolTip_NoDataRefreshCte = "No refresh data at application start";
    String ToolTip_DataOnlyDataRefreshCte = "Automatically refresh data at application start";
    String ToolTip_DataDocDataRefreshCte = "Automatically refresh data and technical documentation at application start";

  // Param Panel : Proxy
    String Label_ProxyServerTypeCte = "Proxy Server Type";
    String Label_NoProxyCte = "No Proxy";
    String Label_SystemProxyCte = "Use System Proxy Parameters";
    String Label_ManualConfigProxyCte = "Manual Configuration of Proxy Server";
    String Label_ProxyHttpCte = "Proxy HTTP";
    String Label_OneProxySelectCte = "Use this Proxy Server for all Protocols";
    String Label_ProxyFtpCte = "Proxy FTP";
    String Label_ProxyPortCte = "Port";
    String Label_ProxyAuthCte = "Authentication";
    String Label_AuthRequiredCte = "Require Authentication";
    String Label_RememberAuthCte = "Remember my Credentials";
    String Label_AuthLogginCte = "User Login";
    String Label_AuthPasswordCte = "Password";
    String Label_ConfirmPasswordCte = "Confirm Password";

  // LibManager Panel : name
    String Title_LibManagerCte = "Embedded Software Packages Manager";
    // LibManager Panel : pack type
    String Comment_PackTypeDefaultCte          = "Software";
    String Comment_PackTypeMicroXplorerCte     = "Software to configure and manage STM32 MCUs";
    String Comment_PackTypeMicroBrowsergCte    = "Software to browse ST MCUs";
    String Comment_PackTypeSTM8ConfigCte       = "Software to configure and manage STM8 MCUs";
    String Comment_PackTypeUpdaterCte          = "Software to load and update Firmware Packages";
    // LibManager Panel : Fw familly name
    String Comment_PackTypeFwPackageCte        = "Firmware Package for Family STM32";
    /**
     * The leading and trailing pieces are built to wrap a family code. For example, the leading
     * piece + "F4" + " Series" gives "STM32Cube MCU Package for STM32F4 Series". The trailing
     * piece starts with a space so that the family code and "Series" stay apart.
     */
    String Comment_PackTypeFwPackageLeadingCte  = "STM32Cube MCU Package for STM32";
    String Comment_PackTypeFwPackageTrailingCte = " Series";
    // LibManager Panel : SnippetsPack Comment
    String Comment_PackTypeSnippetPackCte      = "Snippets Package for Family STM32";
    // LibManager Panel : Third Party Tab
    String Button_AddThirdpPartyCte = "Add a Third Party";
    String Button_RemoveThirdpPartyCte = "Remove selected Third Parties";

  // Updater information
    String UpdaterAlreadyUsingCte = "Updater is already in use.\nCheck if an Updater window is already open and close it.\nThen, please retry launching the Updater after few seconds.";
    /**
     * These messages hold embedded "\n" breaks, so each one shows on several lines.
     * UpdaterAlreadyUsing2Cte repeats the first two lines of UpdaterAlreadyUsingCte and drops the
     * retry sentence.
     */
    String UpdaterAlreadyCheckCte = "Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.";
    String UpdaterAlreadyUsing2Cte = "Updater is already in use.\nCheck if an Updater window is already open and close it.\n";
    /**
     * Either software name fits in front of UpdaterAndMx_UsingCte, whose text starts with a space.
     * For example, "A 'STM32CubeMX'" + that text gives "A 'STM32CubeMX' software is downloading to
     * the Repository folder." followed by a line break.
     */
    String UpdaterAndMx_MxSoftCte = "A 'STM32CubeMX'";
    String UpdaterAndMx_UpSoftCte = "A 'STM32Cube Updater' (or another 'STM32CubeMX')";
    String UpdaterAndMx_UsingCte = " software is downloading to the Repository folder.\nPlease wait for the download to complete and retry\n";
    String UpdaterInstallCorrupted = "Cannot load database file: updaters.xml.\nCubeMX database is corrupted. Please re-install CubeMX.\n";
    /**
     * Each busy reason ends in "\n", which lets a follow-up fragment start on a new line. For
     * example, UpdaterBusy_SettingCte + UpdaterBusy_CloseCancelCte + UpdaterBusy_BeforeExitCte
     * reads "'Updater Setting' window is open." then "Please close it (or cancel current
     * operation) before exiting STM32CubeMX.".
     */
    String UpdaterBusy_NewLibCte               = "'New Library Manager' window is open.\n";
    String UpdaterBusy_CheckLibCte             = "'Check Update Manager' window is open.\n";
    String UpdaterBusy_SettingCte              = "'Updater Setting' window is open.\n";
    String UpdaterBusy_DirectLoadCte           = "STM32Cube Firmware package download is ongoing.\n";
    String UpdaterBusy_LoadUrlFilesCte         = "STM32Cube Files download is ongoing.\n";
    String UpdaterBusy_UnexpectedCte           = "Unexpected busy status.\n";
    String UpdaterBusy_CloseCancelCte          = "Please close it (or cancel current operation)";
    String UpdaterBusy_CancelCte          	   = "Please cancel download";
    /**
     * This fragment starts with a space and has no capital letter. It only reads correctly after a
     * fragment such as UpdaterBusy_CloseCancelCte or UpdaterBusy_CancelCte.
     */
    String UpdaterBusy_BeforeExitCte           = " before exiting STM32CubeMX.\n";
    String UpdaterBusy_WaitCte                 = "Please wait a few moment";

  // LabMng Panel : label button
    String Button_BrowseCte = "Browse";
    String Button_CancelCte = "Cancel";
    String Button_ExitCte = "Exit";
    String Button_CloseCte = "Close";
    String Button_OkCte = "OK";
    String Button_InstallCte = "Install Now";
    String Button_RemoveCte = "Remove Now";
    String ToolTips_InstallCte = "Download and Install Firmware Package from ST Server";
    String ToolTips_RemoveCte = "Remove pack from local repository";
    String Button_CheckCte = "Check";
    String Button_RefreshCte = "Refresh";
    String ToolTips_RefreshCte = "Refresh list with latest available versions";
    String Button_CheckConnectionCte = "Check Connection";
    String Button_LocalFileCte = "From Local ...";
    String ToolTips_LocalFileCte = "Install software package from local folder";
    String Button_AddThirdParty = "From Url ...";
    String ToolTips_AddThirdParty = "Manage user defined software package urls";

  // UpdaterDialog information
    String USERTP_DLG_TITLE = "User Defined Packs Manager";
    String LABEL_NEWLIB_FILTERS = "Filters";
    String LIC_AGREE_DLG_TITLE = "Licensing Agreement";

    
    /**
     * These four values look like identifiers rather than display text. The visible checkbox
     * captions are the CheckBox_TPShow strings below. Keep the two groups apart when renaming.
     */
    String CHECKBOX_FILTER_MADE4STM32 = "FilterMade4STM32";
    String CHECKBOX_FILTER_DENIED = "FilterDenied";
    String CHECKBOX_FILTER_COMPATIBLE = "FilterCompatible";
    String CHECKBOX_FILTER_DEPRECATED = "FilterDeprecated";
    String CheckBox_TPShowMade4STM32 = "Show Only Packs with Label";
    String Button_TPShowMade4STM32 = "Show Packs with Label";
    String ToolTips_FilterThirdParty = "Enable/Disable Labelled Packs filtering";
    String CheckBox_TPShowDenied = "Show unsupported packs";
    String ToolTips_FilterDenied = "Show/Hide unsupported packs.";
    String CheckBox_TPShowIncompatible = "Show incompatible packs";
    String ToolTips_FilterIncompatible = "Show/Hide incompatible packs.";
    String CheckBox_TPShowdeprecated = "Show deprecated packs";
    String ToolTips_FilterDeprecated = "Show/Hide deprecated packs.";
    
    String Button_RemoveSelected = "Remove";
    String ToolTips_RemoveSelected = "Remove selected ThirdParties definitions";
    String Button_AddTPIndexes = "New";
    String ToolTips_AddTPIndexes = "Create a new ThirdParties definition";

  // Tip to unselect
    String PACK_NOT_SUPPORTED = "This pack is not supported.";
    String CLICK_TO_UNSELECT_DEL = "Unselect this item from deletion list.";
    String CLICK_TO_SELECT_DEL = "Select this item for deletion.";
    String CLICK_TO_COLLAPSE = "Collapse this item.";
    String CLICK_TO_EXPAND = "Expand this item.";
    String CLICK_TO_SELECT_INSTALL = "Select this item for install.";
    String CLICK_TO_UNSELECT_INSTALL = "Unselect this item from install list.";
    String ADD_USER_THIRDPARTY = "Add new Url";

  // Event page name and action name
    // Progress dialog Box
	// 1 - ProgressDialog_setText, ProgressDialog_setErrorText, ProgressDialog_setInfoDialog, ProgressDialog_setErrorDialog
    String ProgressDialog_setText = "Dialog_SetText";
    /**
     * The progress-dialog action names are distinct strings. Some are prefixes of others:
     * "Dialog_SetProgress" begins "Dialog_SetProgressText" and "Dialog_SetProgressVisible".
     * Comparing them with startsWith would confuse them; String.equals tells every one apart.
     */
    String ProgressDialog_setErrorText = "Dialog_SetErrorText";
    String ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
    String ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
	// 2 - ProgressDialog_setIndeterminate
    String ProgressDialog_setIndeterminate = "Dialog_SetInde";
	// 3 - ProgressDialog_setProgress, ProgressDialog_setProgressText, ProgressDialog_setProgressVisible
    String ProgressDialog_setProgress = "Dialog_SetProgress";
    String ProgressDialog_setProgressText = "Dialog_SetProgressText";
    String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";
	// 4 - ProgressDialog_setOkButton, ProgressDialog_pressOkButton
    String ProgressDialog_setOkButton = "Dialog_SetOkButton";
    String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
	// 5 - ProgressDialog_setCancelButton
    String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
	// 6 - ProgressDialog_OkButton, ProgressDialog_CancelButton
    String ProgressDialog_OkButton = "Dialog_OkButton";
    String ProgressDialog_CancelButton = "Dialog_CancelButton";
	// 7 - ProgressDialog_setVisible
    String ProgressDialog_setVisible = "Dialog_SetVisible";
    /**
     * The focus keys for the progress, license and PDSC dialogs differ only by their prefixes,
     * "Dialog_", "Lic_Dialog_" and "PDSC_Dialog_". Each is a separate string.
     */
    String PROGRESSDIALOG_SETFOCUS = "Dialog_SetFocus";

    // Licensing Panel  Dialog box
    String LICENSEDIALOG_SETFOCUS = "Lic_Dialog_SetFocus";

    // PDSC errors Dialog
    String PDSCDIALOG_SETFOCUS = "PDSC_Dialog_SetFocus";
    
    // Updater Dialog Box
    String UpdaterDialog_CheckUpdateForced = "Updater_CheckUpdateForced";
    /**
     * All the updater dialog action names in this block begin with "Updater_" except
     * UserTpDialog_CloseButton, whose value begins "UserTpDialog_". A lookup by prefix would not
     * group them together.
     */
    String UpdaterDialog_CheckUpdateFull = "Updater_CheckUpdateFull";
    String UpdaterDialog_CheckUpdateDesc = "Updater_CheckUpdateDesc";
    String UpdaterDialog_CheckConnection = "Updater_CheckConnection";
    String UpdaterDialog_InstallButton = "Updater_InstallButton";
    String UpdaterDialog_RemoveButton = "Updater_RemoveButton";
    String UpdaterDialog_CloseButton = "Updater_CloseButton";
    String UpdaterDialog_OkButton = "Updater_OkButton";
    String UpdaterDialog_CancelButton = "Updater_CancelButton";
    String UpdaterDialog_LocalFileButton = "Updater_LocalFileButton";
    String UpdaterDialog_Activated = "Updater_GetFocus";
    String UserTpDialog_CheckThirdPartyUrl = "Updater_CheckThirdPartyUrl";
    String UserTpDialog_CloseButton = "UserTpDialog_CloseButton";
    // New Object Manager
    String NewObjectManager_AtLeastOneSelected = "NewObject_AtLeastOneSelected";
    /**
     * The selection-check keys are separate strings for install and remove.
     * NewObject_AtLeastOneSelected is a prefix-free sibling of NewObject_AtLeastOneRemoveSelected,
     * so the two cannot be mixed up by equality.
     */
    String NewObjectManager_AtLeastOneRemoveSelected = "NewObject_AtLeastOneRemoveSelected";
    // Update Manager
    String UpdateManager_AtLeastOneSelected = "Update_AtLeastOneSelected";
    // UserTP manager
    String UserTp_AtLeastOneRemoveSelected = "UserTp_AtLeastOneRemoveSelected";
    String UserTp_AtLeastOneModification = "UserTp_AtLeastOneModification";

  // Updater Info Message
	// ProgressDialog messages
    String Info_UpdaterLoadOnGoingCte = "Download Updater File";
    /**
     * This text is the same literal as Button_CheckConnectionCte. Both names therefore point to
     * one interned String, and comparing a shown string cannot tell which constant produced it.
     */
    String Info_CheckConnectionCte = "Check Connection";
    String Info_CheckOnGoingCte = "Check Server for updates on going ...";
    String Info_CheckPacksOnGoingCte = "Check Server for Packs updates on going ...";
    String Info_ConnectionCheckOnGoingCte = "Connection Check on going ...";

    String Info_DownLoadPackCtrlCte = "Download Updater Control File";
    String Info_UpdaterLoadOkCte = "Download Updater Description File OK";

    String Info_ConnectionCheckOkCte = "Connection Check Ok.";

    String Info_FilesLoadServerConnectionCte = "Connection to HTTP Server ...";
    String Info_CheckSelectedFilesCte = "Checking selected Files for update...";
    
    String Info_PrepareSelectedDeleteCte = "Preparing to delete selected Files...";
    String Info_PrepareSelectedFWPackDeleteCte = "Preparing to delete selected Firmware Packs...";
    
    String Info_FilesLoadOnGoingCte = "Download and Unzip selected Files";
    /**
     * The trailing space lets a file name follow directly. For example, this text + "pack.zip"
     * reads "Download File pack.zip".
     */
    String Info_FileLoadOnGoing2Cte = "Download File ";
    
    /**
     * The two pieces are built to surround a count. For example, "Deleting " + 3 + " items.."
     * gives "Deleting 3 items..".
     */
    String Info_FileDeleteOnGoingCte1 = "Deleting ";
    String Info_FileDeleteOnGoingCte2 = " items..";
    String Info_FileDeletePacksOnGoingCte = "Deleting Firmware Packs.. "; 
    /**
     * The trailing space leaves room for a pack name to be appended.
     * Info_FileDeletePacksOnGoingCte also ends in a space after "..".
     */
    String Info_FileDeletePackOnGoingCte = "Deleting Firmware ";
    String Info_FilesLoadOkCte = "Download and Unzip selected Files OK";

  // LibManager Error Message
    String Error_FilesLoadFail1Cte = "Error downloading the following files: \n";
    String Error_FilesLoadFail2Cte = "Problem during Download and/or Unzip of selected Files";
    
    String Error_FilesdeleteFail2Cte = "Problem during Delete selected Files";    
    /**
     * The message ends with ": " and a line break, so a list of package names can be appended, one
     * per line if each ends in "\n".
     */
    String Error_FilesDeleteFail1Cte = "These packages have problem during Delete : \n";
	    
    String Error_FilesLoadDownloadFailCte = "Problem during Download of File";
    String Error_FilesLoadSaveFailCte = "Cannot save downloaded File";
    String Error_FilesLoadUserCancelCte = "User Cancel Download";
    /**
     * This text ends in ": " so that a detail, such as an exception message, can be appended.
     * Warning_FilesLoadServerConnexionCte just below ends the same way.
     */
    String Error_FilesLoadServerConnexionCte = "Problem during Server Connexion : ";
    String Error_FileHttpNotFoundCte = "Problem, file not found on Server";
    String Error_FileHttpTimeOutCte = "Problem, Http timeout";
    String Error_FileHttpForbiddenCte = "Problem, Http access forbiden";
    String Error_HttpProxyAuthenticationCte = "Proxy authentication required ";

    String Warning_FilesLoadServerConnexionCte = "Warning during Server Connexion : ";
    /**
     * This message has an embedded line break, which puts the proxy-settings path on a second
     * line.
     */
    String Error_FilesLoadServerAccessCte = "Error during Access to HTTP Server.\nPlease check Proxy settings under 'Help > Updater Settings > Connection Parameters'.";

    String Error_HttpConnectionCte = "Error during Access to HTTP Server.";
    String Error_HttpServiceUnavailableCte = "Error HTTP Service temporary unavailable.";

    // LibManager Load File Message
    String Info_LocalLoadOnGoingCte = "Load selected Files";
    String Info_LocalLoadVerifyRepositoryOkCte ="Verify Repository";
    String Info_LocalLoadVerifyMD5OkCte ="Verify File Integrity";
    String Info_LocalLoadVerifyCMSISPackCte = "Verify Pack.";
    String Info_LocalLoadVerifyPackLicenseCte = "Verify Pack license.";
    String Info_LocalLoadVerifyPdscSchemaCte = "Verify Pack Pdsc integrity.";
    String Info_LocalLoadVerifyPackNameCte = "Verify Pack Name integrity.";
    String Info_LocalLoadVerifyPackIntegrityCte = "Verify Pack integrity.";
    String Info_LocalLoadUnzipPackCte = "Unzip Pack.";
    String Info_LocalLoadVerifyPackInstallCte = "Install Pack in repository.";
    String Info_LocalLoadOkCte ="Load selected File OK";
    String Info_FilesCanLocalLoadCte = "\nFor unavailable files, you can load them manually with the 'From Local' button.\n";

    String Error_LocalLoadNotManagedOrInvalidCte = "The given file is not recognized as beeing valid.\n It must eitheir be:\n- A supported MCU package (ex: stm32cube_fw_f0_v110.zip).\n- A CMSIS Pack file which follow naming rules. (pack_vendor.pack_name.pack_version.pack).";
    /**
     * Error_LocalDirectoryAlreadyAvailableCte further down has exactly the same text. Both are one
     * interned String, so the message alone cannot show which condition raised it.
     */
    String Error_LocalLoadAlreadyAvailableCte = "This Package version is already available on Current STM32CubeMX Repository.";
    String Error_LocalLoadLicenseDeniedCte = "License agreement not accepted.";
    String Error_LocalPdscSchemaInvalidCte = "Pack pdsc schema check failed.";
    String Error_LocalPackNameInvalidCte = "Pack name is invalid or not matching the PDSC defined values.\nPack name must follow naming rules. (pack_vendor.pack_name.pack_version.pack).";
    String Error_LocalInvalidNameCte = "Invalid Package Name.";
    String Error_LocalPackDeniedCte = "This Package is not supported by STM32CubeMX.";
    String Error_LocalLoadUnzipFailCte = "Problem during Unzip of File.";
    /**
     * This message covers a zip entry that would unpack outside the target folder. It is one of
     * several distinct unzip-related texts, alongside Error_LocalLoadUnzipFailCte.
     */
    String Error_LocalUnzipWriteOutCte = "Unzip attempted beyond top-level directory.";
    String Error_LocalLoadFailCte = "Problem during load of selected File";
    String Error_LocalLoadMissingDepCte = "Missing dependency for this package.";
    String Error_LocalDirectoryAlreadyAvailableCte = "This Package version is already available on Current STM32CubeMX Repository.";
    String Error_LocalInvalidPackContainsCte = "Pack consistency checks failed.";
    String Error_LocalRenamePackCte = "Pack install failed. Intallation directory maybe write locked.";
    String Error_PdscFileMissingCte = "Invalid zip file or missing expected PDSC file within pack.";


	// Updater Error Message
	String Error_HttpInvalidURLCte = "HTTP Problem, invalid URL.";
	String Error_HttpUnknownHostCte = "Unknown host server name.";
	String Error_HttpUnknownServiceCte = "Unknown or unsuppoorted service.";
	String Error_HttpUnknownProtocolCte = "Unknown or unsuppoorted protocol.";
	
    // CopyFiles Error Message
    String COPYFILES_RETRY_OPTION_BUTTON = "Retry";
    String COPYFILES_CANCEL_OPTION_BUTTON = "Cancel Update";
    String COPYFILES_ERROR_FOLDER_ACCESS = "Software Folder Access Error";
    String COPYFILES_TEXT_PROGRESS = "Progress";
    
  // Updater parameters name
    int Updater_DisplayAllFwPacks = 0;
    /**
     * These three display modes are the int codes 0, 1 and 2.
     */
    int Updater_DisplayMxSupportedFwPacks = 1;
    int Updater_DisplayMxCurrentFwPacks = 2;
    /**
     * The default is bound to the constant, not to the literal 1. Changing
     * Updater_DisplayMxSupportedFwPacks changes the default with it. Both are compile-time
     * constants, so callers hold copied values until they are rebuilt.
     */
    int Updater_DisplayMxFwPacksDefault = Updater_DisplayMxSupportedFwPacks;

  // Vendor name
    String Vendor_STCubeCte = "STM32Cube MCU Packages";
    String Vendor_STShortCte = "ST";


    /**
     * The dotted form looks like a property key, not display text. Renaming it would likely lose
     * values already stored under the old key.
     */
    String PropertyName_FilePathNameCte = "Updater.LocalFilePathName";

    // User TP 
    String USERTP_INVALID_PDSC_SCHEMA = "The specified Pdsc has an unsupported schema.";
    String USERTP_INVALID_URL_ENTRY = "The specified URL is invalid.";
    
    // Clipboard Actions
    String USERTP_COPY = "Copy";
    String USERTP_PASTE = "Paste";

    // Filters
    int NEWOBJMGR_FILTER_NONE = 0x0000;
    /**
     * The filter values are distinct powers of two, 1, 2, 4 and 8. They can be combined with
     * bitwise OR without overlapping. For example, MADE4STM32 | DEPRECATED is 0x0009, and (mask &
     * NEWOBJMGR_FILTER_DENIED) != 0 tests a single flag. NEWOBJMGR_FILTER_NONE, 0, sets no bit.
     */
    int NEWOBJMGR_FILTER_MADE4STM32 = 0x0001;
    int NEWOBJMGR_FILTER_DENIED = 0x0002;
    int NEWOBJMGR_FILTER_INCOMPATIBLE = 0x0004;
    int NEWOBJMGR_FILTER_DEPRECATED = 0x0008;

    // User TP Checker
    String USERTP_CHECK_ENTRY = "UserTp_Check";
    /**
     * These user third-party checker keys are three distinct strings sharing the "UserTp_" prefix.
     * UserTp_Result and UserTp_Modified do not collide with the UserTp_AtLeastOne keys above.
     */
    String USERTP_CHECK_RESULT = "UserTp_Result";
    String USERTP_MODIFIED = "UserTp_Modified";

    // File Extensions
    String FILE_EXT_TXT = ".txt";
    /**
     * Both extensions include the leading dot, so they can be appended straight to a base name.
     * For example, "license" + FILE_EXT_TXT gives "license.txt". String.endsWith is case
     * sensitive, so it would not match "LICENSE.TXT".
     */
    String FILE_EXT_RTF = ".rtf";
    

      // java.awt.Event Mouse management
    int Mouse_LeftButtonCte = 1;
    /**
     * The values 1, 2 and 3 equal java.awt.event.MouseEvent.BUTTON1, BUTTON2 and BUTTON3. They can
     * therefore be compared directly with MouseEvent.getButton().
     */
    int Mouse_MiddleButtonCte = 2;
    int Mouse_RightButtonCte = 3;


}
