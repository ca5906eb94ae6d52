/*
 * Routes the updater's settings to one of two stores: an external preferences object handed in by
 * the host, which is loaded once at construction, or a ParameterSetting store addressed by section
 * and key names. Repository path, proxy, credential, check-update and data-refresh settings use
 * the external store when it exists and ParameterSetting otherwise, while paths, versions,
 * timestamps, window sizes and restart state always use ParameterSetting. Without an external
 * store, credentials are further split between session and permanent properties by the
 * RememberAuth value. Every accessor is synchronized on the instance, and reload and save drive
 * ParameterSetting first, then the external store.
 */
package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugin.IPluginUserPreferences;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import org.apache.log4j.Logger;

public class UserPreferencesManager implements EngineConstants {

	// The Logger
	final static Logger LOGGER = Logger.getLogger(UserPreferencesManager.class.getName());

	/**
	 * Null when no external preferences were given; it is set only in the constructor, and a null
	 * here selects the ParameterSetting branch in every method that checks it.
	 */
	private ExternalUserPreferencesManager externalUserPreferencesManager = null;
	/**
	 * Every method dereferences this without a null check, so the caller must pass a non-null
	 * store.
	 */
	private ParameterSetting parameterSetting = null;

	/**
	 * The external manager is loaded immediately so that its first getter call already sees stored
	 * values.
	 */
	public UserPreferencesManager(ParameterSetting parameterSetting, IPluginUserPreferences extUserPreferences) {
		if (extUserPreferences != null) {
			this.externalUserPreferencesManager = new ExternalUserPreferencesManager(extUserPreferences);
			this.externalUserPreferencesManager.load();
		} else {
			LOGGER.debug("No external user preferences specified.");
		}
		this.parameterSetting = parameterSetting;
	}

	public synchronized String getRepositoryPath(String defaultRepositoryPath) {
		String repositoryPath;
		// An empty external path falls back to the caller's default, e.g. "" becomes
		// defaultRepositoryPath; the ParameterSetting branch gets the same fallback by passing the
		// default to getProperty.
		if (externalUserPreferencesManager != null) {
			repositoryPath = externalUserPreferencesManager.getRepositoryPath();
			// Check if provided repository path is empty
			if (repositoryPath.isEmpty()) {
				// Then take default one
				repositoryPath = defaultRepositoryPath;
			}
		} else {
			repositoryPath = parameterSetting.getProperty("Path", "RepositoryPath", defaultRepositoryPath);
		}

		return repositoryPath;
	}

	public synchronized void setRepositoryPath(String repositoryPath) {
		if (externalUserPreferencesManager != null) {
			externalUserPreferencesManager.setRepositoryPath(repositoryPath);
		} else {
			parameterSetting.setProperty("Path", "RepositoryPath", repositoryPath);
		}
	}

	public synchronized String getLocalPath(String defaultLocalPath) {
		// The default is used only when ParameterSetting has no LocalFilePath value; this setting
		// never consults the external store.
		String localFilePath = parameterSetting.getProperty("Path", "LocalFilePath", defaultLocalPath);
		return localFilePath;

	}

	public synchronized void setLocalPath(String localPath) {
		parameterSetting.setProperty("Path", "LocalFilePath", localPath);
	}

	public synchronized String getUpdaterPath(String defaultPath) {
		String updaterPathName = parameterSetting.getProperty("Path", "UpdaterPath", defaultPath);
		return updaterPathName;
	}

	public synchronized void setUpdaterPath(String updaterPathName) {
		parameterSetting.setProperty("Path", "UpdaterPath", updaterPathName);
	}

	public synchronized String getSoftwarePath(String defaultPath) {
		String softwarePathName = parameterSetting.getProperty("Path", "SoftwarePath", defaultPath);
		return softwarePathName;
	}

	public synchronized void setSoftwarePath(String softwarePath) {
		parameterSetting.setProperty("Path", "SoftwarePath", softwarePath);
	}

	public synchronized String getUserLogin() {
		String userLogin = "";
		if (externalUserPreferencesManager != null) {
			userLogin = externalUserPreferencesManager.getUserLogin();
		} else {
			// A RememberAuth of 0 reads the session copy; any other value, including the default 1
			// when the key is absent, reads the permanent copy.
			int rememberCredential = getRememberCredentials();
			switch (rememberCredential) {
			case 0:
				userLogin = parameterSetting.getSessionProperty("Proxy", "User");
				break;
			default:
				userLogin = parameterSetting.getProperty("Proxy", "User");
				break;
			}
		}
		return userLogin;
	}

	public synchronized void setUserLogin(String userLogin) {
		if (externalUserPreferencesManager != null) {
			externalUserPreferencesManager.setUserLogin(userLogin);
		} else {
			// Both copies are written each time, and the unused one is blanked, so only one copy
			// holds the login. If RememberAuth changes later without a new write, the getter reads
			// the blank copy.
			int rememberCredential = getRememberCredentials();
			switch (rememberCredential) {
			case 0:
				// session preference
				parameterSetting.setSessionProperty("Proxy", "User", userLogin);
				// Permanent preference
				parameterSetting.setProperty("Proxy", "User", "");
				break;
			default:
				// Session preference
				parameterSetting.setSessionProperty("Proxy", "User", "");
				// Permanent preference
				parameterSetting.setProperty("Proxy", "User", userLogin);
				break;
			}
		}
	}

	public synchronized String getUserPassword() {
		String userPassword = "";

		if (externalUserPreferencesManager != null) {
			userPassword = externalUserPreferencesManager.getUserPassword();
		} else {
			// Same split as the login: 0 reads the session value, any other number reads the
			// permanent value through getCryptedProperty, the counterpart of the
			// setCryptedProperty used by the setter.
			int rememberCredential = getRememberCredentials();
			switch (rememberCredential) {
			case 0:
				// Session preference
				userPassword = parameterSetting.getSessionProperty("Proxy", "Password");
				break;
			default:
				// Permanent preference
				userPassword = parameterSetting.getCryptedProperty("Proxy", "Password");
				break;
			}
		}
		return userPassword;
	}

	public synchronized void setUserPassword(String userPassword) {
		if (externalUserPreferencesManager != null) {
			externalUserPreferencesManager.setUserPassword(userPassword);
		} else {
			// In session mode the permanent password is blanked, so a remembered password does not
			// remain on disk after the user chooses not to remember it.
			int rememberCredential = getRememberCredentials();
			switch (rememberCredential) {
			case 0:
				// Session preference
				parameterSetting.setSessionProperty("Proxy", "Password", userPassword);
				// Permanent preference
				parameterSetting.setProperty("Proxy", "Password", "");

				break;
			default:
				// Session preference
				parameterSetting.setSessionProperty("Proxy", "Password", "");
				// Permanent preference, an empty password is stored unencrypted
				if (userPassword.isEmpty()) {
					parameterSetting.setProperty("Proxy", "Password", "");
				} else {
					parameterSetting.setCryptedProperty("Proxy", "Password", userPassword);
				}
				break;
			}
		}
	}

	public synchronized String getSoftwareVersion() {
		// No default is passed, so the result for a missing key is whatever the two-argument
		// getProperty returns.
		String softwareVersion = parameterSetting.getProperty("Version", "SoftVersion");
		return softwareVersion;
	}

	public synchronized void setSoftwareVersion(String softwareVersion) {
		parameterSetting.setProperty("Version", "SoftVersion", softwareVersion);
	}

	public synchronized String getDabaseVersion(String defaultVersion) {
		// The key DbVersion sits in the same Version section as SoftVersion and SoftType.
		String dbVersion = parameterSetting.getProperty("Version", "DbVersion", defaultVersion);
		return dbVersion;
	}

	public synchronized void setDatabaseVersion(String databaseVersion) {
		parameterSetting.setProperty("Version", "DbVersion", databaseVersion);
	}

	public synchronized int getProxyAuthentication() {
		int authentication;
		if (externalUserPreferencesManager != null) {
			authentication = externalUserPreferencesManager.getProxyAuthentication();
		} else {
			// The key keeps the spelling "Authentification"; changing it would stop previously
			// saved values from being read. The default is 0 when the key is absent.
			authentication = parameterSetting.getProperty("Proxy", "Authentification", 0);
		}
		return authentication;
	}

	public synchronized void setProxyAuthentication(int authentication) {
		if (externalUserPreferencesManager != null) {
			externalUserPreferencesManager.setProxyAuthentication(authentication);
		} else {
			// Integers are stored as strings and read back through the int overload of
			// getProperty.
			parameterSetting.setProperty("Proxy", "Authentification", String.valueOf(authentication));
		}
	}

	public synchronized int getRememberCredentials() {
		int rememberCredential;
		// With an external store the value is fixed at 1, so getProxyConnectionStatus and
		// setProxyConnectionStatus always take their permanent branch in that mode.
		if (externalUserPreferencesManager == null) {
			rememberCredential = parameterSetting.getProperty("Proxy", "RememberAuth", 1);
		} else {
			rememberCredential = 1;
		}

		return rememberCredential;
	}

	public synchronized void setRememberCredentials(int rememberCredential) {
		// The external store has no RememberAuth value, so the argument is only logged and
		// dropped.
		if (externalUserPreferencesManager != null) {
			LOGGER.debug("Not supported by external preferences");
		} else {
			parameterSetting.setProperty("Proxy", "RememberAuth", String.valueOf(rememberCredential));
		}
	}

	public synchronized int getProxyType() {
		int proxyType;
		if (externalUserPreferencesManager != null) {
			proxyType = externalUserPreferencesManager.getProxyType();
		} else {
			proxyType = parameterSetting.getProperty("Proxy", "Type", 0);
		}
		return proxyType;
	}

	public synchronized void setProxyType(int proxyType) {
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setProxyType(proxyType);
		} else {
			parameterSetting.setProperty("Proxy", "Type", String.valueOf(proxyType));
		}
	}

	public synchronized String getProxyHostname() {
		String proxyHostname;

		if (externalUserPreferencesManager != null) {
			proxyHostname = externalUserPreferencesManager.getProxyHostName();
		} else {
			// No default is given here, unlike the port getter, which passes "".
			proxyHostname = parameterSetting.getProperty("Proxy", "HttpName");
		}
		return proxyHostname;
	}

	public synchronized void setProxyHostName(String proxyHostname) {
		LOGGER.debug("Set proxyHostName preference");
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setProxyHostName(proxyHostname);
		} else {
			parameterSetting.setProperty("Proxy", "HttpName", proxyHostname);
		}

	}

	public synchronized String getProxyPort() {
		String proxyPort;
		if (externalUserPreferencesManager != null) {
			proxyPort = externalUserPreferencesManager.getProxyPort();
		} else {
			proxyPort = parameterSetting.getProperty("Proxy", "HttpPort", "");
		}
		return proxyPort;
	}

	public synchronized void setProxyPort(String proxyPort) {
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setProxyPort(proxyPort);
		} else {
			parameterSetting.setProperty("Proxy", "HttpPort", proxyPort);
		}
	}

	public synchronized int getProxyConnectionStatus() {
		int connectionStatus;

		// The status always lives in ParameterSetting, even with an external store. Only the
		// session-or-permanent choice depends on RememberAuth.
		int rememberCredential = getRememberCredentials();
		switch (rememberCredential) {
		case 0:
			// Session preference
			connectionStatus = parameterSetting.getSessionProperty("Proxy", "Test", 0);

			break;
		default:
			// Permanent preference
			connectionStatus = parameterSetting.getProperty("Proxy", "Test", 0);

			break;
		}

		return connectionStatus;
	}

	public synchronized void setProxyConnectionStatus(int proxyConnectionStatus) {

		// Handle session credential
		int rememberCredential = getRememberCredentials();
		// The session copy always gets the real status. In session mode the permanent copy is
		// forced to 1, e.g. status 3 with RememberAuth 0 stores 3 in the session and 1
		// permanently. Otherwise both copies get 3.
		switch (rememberCredential) {
		case 0:
			// Session preference
			parameterSetting.setSessionProperty("Proxy", "Test", String.valueOf(proxyConnectionStatus));
			// Permanent preference
			parameterSetting.setProperty("Proxy", "Test", String.valueOf(1));
			break;
		default:
			// Session preference
			parameterSetting.setSessionProperty("Proxy", "Test", String.valueOf(proxyConnectionStatus));
			// Permanent preference
			parameterSetting.setProperty("Proxy", "Test", String.valueOf(proxyConnectionStatus));
			break;
		}

		// With an external store the status is only logged; nothing is passed to the external
		// manager.
		if (externalUserPreferencesManager != null) {

			LOGGER.debug("Notify proxy connection status");
		}
	}

	public synchronized int getProxyUsage() {
		// Defaults to 1 when OneProxy has never been written; the setter for this key is named
		// setProxyUse.
		int proxyUse = parameterSetting.getProperty("Proxy", "OneProxy", 1);
		return proxyUse;
	}

	public synchronized void setProxyUse(int proxyUse) {
		parameterSetting.setProperty("Proxy", "OneProxy", String.valueOf(proxyUse));
	}

	/**
	 * The FTP proxy host and port only have getters here, so these keys are written elsewhere or
	 * not at all.
	 */
	public synchronized String getFtpProxyHostname() {
		String ftpProxyHostname = parameterSetting.getProperty("Proxy", "FtpName", "");
		return ftpProxyHostname;
	}

	public synchronized String getFtpProxyPort() {
		String ftpProxyPort = parameterSetting.getProperty("Proxy", "FtpPort", "");
		return ftpProxyPort;
	}

	public synchronized int getCheckUpdateType() {
		int checkType;
		if (externalUserPreferencesManager != null) {
			checkType = externalUserPreferencesManager.getCheckUpdateType();
		} else {
			// The TimeDate section holds this type along with IntervalDayCheck, PatchUpdate,
			// KeepAlive and the check timestamps.
			checkType = parameterSetting.getProperty("TimeDate", "CheckType", 1);
		}
		return checkType;
	}

	public synchronized void setCheckUpdateType(int chekType) {
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setCheckUpdateType(chekType);
		} else {
			parameterSetting.setProperty("TimeDate", "CheckType", String.valueOf(chekType));
		}
	}

	public synchronized int getDataRefreshType() {
		int dataRefereshType;
		if (externalUserPreferencesManager != null) {
			dataRefereshType = externalUserPreferencesManager.getDataRefreshType();
		} else {
			// Defaults to 1 when DataRefresh is absent and no external store exists.
			dataRefereshType = parameterSetting.getProperty("Data", "DataRefresh", 1);
		}
		return dataRefereshType;
	}

	public synchronized void setDataRefreshType(int dataRefreshType) {
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setDataRefreshType(dataRefreshType);
		} else {
			parameterSetting.setProperty("Data", "DataRefresh", String.valueOf(dataRefreshType));
		}
	}

	public synchronized int getDataRefreshInterval() {
		int dataRefreshInterval;
		if (externalUserPreferencesManager != null) {

			dataRefreshInterval = externalUserPreferencesManager.getDataRefreshInterval();
		} else {
			// Defaults to 3 when DataIntervalDay is absent.
			dataRefreshInterval = parameterSetting.getProperty("Data", "DataIntervalDay", 3);
		}
		return dataRefreshInterval;
	}

	public synchronized void setDataRefreshInterval(int dataRefreshInterval) {
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setDataRefreshInterval(dataRefreshInterval);
		} else {
			parameterSetting.setProperty("Data", "DataIntervalDay", String.valueOf(dataRefreshInterval));
		}
	}

	public synchronized long getDataRefreshLastCheckDate() {
		// 0 is returned when no refresh has been recorded. Callers comparing against the current
		// time will then see the largest possible elapsed span.
		long lasCheckDate = parameterSetting.getProperty("Data", "DataLastStamp", 0L);
		return lasCheckDate;
	}

	public synchronized void setDataRefreshLastCheckDate(long lastCheckDate) {
		parameterSetting.setProperty("Data", "DataLastStamp", String.valueOf(lastCheckDate));
	}

	public synchronized int getSoftwareType() {
		int softwareType = parameterSetting.getProperty("Version", "SoftType", 0);
		return softwareType;
	}

	public synchronized void setSoftwareType(int softwareType) {
		parameterSetting.setProperty("Version", "SoftType", String.valueOf(softwareType));
	}

	public synchronized long getLastCheckConnectionDate() {
		// Kept separately from LastCheckStamp, so recording a connection check does not move the
		// last update-check time.
		long lasCheckConnectionDate = parameterSetting.getProperty("TimeDate", "LastCheckConnectionStamp", 0L);
		return lasCheckConnectionDate;
	}

	public synchronized void setLastCheckConnectionDate(long lastCheckConnectionDate) {
		parameterSetting.setProperty("TimeDate", "LastCheckConnectionStamp", String.valueOf(lastCheckConnectionDate));
	}

	public synchronized long getLastCheckDate() {
		long lasCheckDate = parameterSetting.getProperty("TimeDate", "LastCheckStamp", 0L);
		return lasCheckDate;
	}

	public synchronized void setLastCheckDate(long lastCheckDate) {
		parameterSetting.setProperty("TimeDate", "LastCheckStamp", String.valueOf(lastCheckDate));
	}

	public synchronized int getDisplayFWpack() {
		// Section and key are both named "Options"; the default is 1.
		int displayMode = parameterSetting.getProperty("Options", "Options", 1);
		return displayMode;
	}

	public synchronized void setDisplayFWpack(int displayMode) {
		parameterSetting.setProperty("Options", "Options", String.valueOf(displayMode));
	}

	public synchronized int getSoftCopyState() {
		// The ReStart section holds copy state and start result, both defaulting to 0; these never
		// consult the external store.
		int softCopyState = parameterSetting.getProperty("ReStart", "SoftCopy", 0);
		return softCopyState;
	}

	public synchronized void setSoftCopyState(int softCopyState) {
		parameterSetting.setProperty("ReStart", "SoftCopy", String.valueOf(softCopyState));
	}

	public synchronized int getStartResultStatus() {
		int startResult = parameterSetting.getProperty("ReStart", "StartResult", 0);
		return startResult;
	}

	public synchronized void setStartResultStatus(int startResultStatus) {
		parameterSetting.setProperty("ReStart", "StartResult", String.valueOf(startResultStatus));
	}

	public synchronized int getNewLibWidth() {
		// A width or height of 0 is the value returned when no size has been saved.
		int width = parameterSetting.getProperty("WindowSize", "NewLibWidth", 0);
		return width;
	}

	public synchronized int getCheckLibWidth() {
		int width = parameterSetting.getProperty("WindowSize", "CheckLibWidth", 0);
		return width;
	}

	public synchronized int getNewLibHeight() {
		int height = parameterSetting.getProperty("WindowSize", "NewLibHeight", 0);
		return height;
	}

	public synchronized int getCheckLibHeight() {
		int height = parameterSetting.getProperty("WindowSize", "CheckLibHeight", 0);
		return height;
	}

	public synchronized void setNewLibWidth(int width) {
		parameterSetting.setProperty("WindowSize", "NewLibWidth", String.valueOf(width));
	}

	public synchronized void setCheckLibWidth(int width) {
		parameterSetting.setProperty("WindowSize", "CheckLibWidth", String.valueOf(width));
	}

	public synchronized void setNewLibHeight(int height) {
		parameterSetting.setProperty("WindowSize", "NewLibHeight", String.valueOf(height));
	}

	public synchronized void setCheckLibHeight(int height) {
		parameterSetting.setProperty("WindowSize", "CheckLibHeight", String.valueOf(height));
	}

	public synchronized boolean getKeepAlive(boolean defaultKeepAlive) {
		// The default is stored as its string form and parsed back. new Boolean(String) yields
		// true only for "true" in any letter case, so any other stored text reads as false.
		boolean keepAlive = new Boolean(parameterSetting.getProperty("TimeDate", "KeepAlive", String.valueOf(defaultKeepAlive)));
		return keepAlive;
	}

	public synchronized void setKeepAlive(boolean keepAlive) {
		parameterSetting.setProperty("TimeDate", "KeepAlive", String.valueOf(keepAlive));
	}

	public synchronized int getIntervalDayCheck() {
		int intervalDay;
		if (externalUserPreferencesManager != null) {

			intervalDay = externalUserPreferencesManager.getCheckUpdateInterval();
		} else {
			// Defaults to 5 days when IntervalDayCheck is absent; with an external store, the
			// value comes from its check-update interval instead.
			intervalDay = parameterSetting.getProperty("TimeDate", "IntervalDayCheck", 5);
		}
		return intervalDay;
	}

	public synchronized void setIntervalDayCheck(int intervalDay) {
		if (externalUserPreferencesManager != null) {

			externalUserPreferencesManager.setCheckUpdateInterval(intervalDay);
		} else {
			parameterSetting.setProperty("TimeDate", "IntervalDayCheck", String.valueOf(intervalDay));
		}
	}

	public synchronized int getPathUpdateType() {
		// Reads the same PatchUpdate key that setPatchUpdateType writes, with 0 when absent.
		int patchUpdateType = parameterSetting.getProperty("TimeDate", "PatchUpdate", 0);

		return patchUpdateType;

	}

	public synchronized void setPatchUpdateType(int patchUPdateType) {
		parameterSetting.setProperty("TimeDate", "PatchUpdate", String.valueOf(patchUPdateType));
	}


	public synchronized void reload() {
		try {
			// ParameterSetting is reloaded first. If it throws, the external reload is skipped,
			// and only the exception message is logged, so the caller gets no failure signal.
			parameterSetting.reload();
			if (externalUserPreferencesManager != null) {

				externalUserPreferencesManager.reload();
			}
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage());
		}
	}

	public synchronized boolean save() {
		boolean retStatus;
		try {
			// The return value is the result of ParameterSetting's save alone; the external save's
			// outcome only matters if it throws, which turns the result to false. If
			// ParameterSetting throws, the external store is not saved.
			retStatus = parameterSetting.save();
			if (externalUserPreferencesManager != null) {

				externalUserPreferencesManager.save();
			}
		} catch (Exception ex) {
			retStatus = false;
			LOGGER.error(ex.getMessage());
		}

		return retStatus;
	}

}
