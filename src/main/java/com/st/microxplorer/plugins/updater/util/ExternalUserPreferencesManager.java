/*
 * Caches the updater's user preferences, read from an IPluginUserPreferences object supplied by
 * the host application: repository path, login, password, proxy settings, and the update-check and
 * data-refresh modes and intervals. reload reads each value through a private fetch method and
 * stores it through the matching setter. A fetch returns a default when the preference object is
 * null or the read throws, and enum choices are turned into plain int codes by static switch
 * helpers. Two flags, shared across the fetch methods, keep repeated failures from being logged
 * again until a read succeeds. save writes nothing back.
 */
package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugin.IPluginUserPreferences;

import java.nio.file.FileSystems;
import java.util.Date;

import org.apache.log4j.Logger;

public class ExternalUserPreferencesManager {

	static final Logger LOGGER = Logger.getLogger(ExternalUserPreferencesManager.class.getName());

	/**
	 * When null, every fetch method skips the external read and returns its default.
	 */
	private IPluginUserPreferences userPreference = null;

	// To avoid spamming the log with errors
	private boolean invalidPathFlag = false;
	/**
	 * Shared by all fetch methods except fetchRepositoryPath, so any successful read clears it: if
	 * the login read fails and the password read then succeeds, the next login failure is logged
	 * again.
	 */
	private boolean invalidPrefFlag = false;

	/**
	 * Start empty, and the setters turn null into "", so the string getters never return null.
	 */
	private String userLogin = "";
	private String userPassword = "";
	private String proxyHostName = "";
	private String proxyPort = "";
	private String repositoryPath = "";

	/**
	 * 0 none, 1 system, 2 manual, as mapped by getProxyType(proxyType).
	 */
	private int proxyType;
	/**
	 * 0 means the proxy needs no authentication and 1 means it does.
	 */
	private int proxyAuthentication;

	/**
	 * 0 manual, 1 automatic; the default is 1 when the preference cannot be read.
	 */
	private int checkUpdateType;
	/**
	 * 0 none, 1 data only, 2 data and docs; the default is 1.
	 */
	private int dataRefreshType;
	/**
	 * Defaults to 3 when the preference cannot be read, and to 0 until load runs.
	 */
	private int dataRefreshInterval;
	
	/**
	 * Defaults to 5 when the preference cannot be read.
	 */
	private int checkUpdateInterval;
	
	/**
	 * Stores the reference only; no value is read until load or reload runs, so before that the
	 * getters return "" and 0.
	 */
	public ExternalUserPreferencesManager(IPluginUserPreferences userPreference) {
		this.userPreference = userPreference;
	}

	public int getProxyAuthentication() {
		return proxyAuthentication;
	}

	public void setProxyAuthentication(int proxyAuthentication) {
		this.proxyAuthentication = proxyAuthentication;
	}
	
	public int getCheckUpdateType() {
		return checkUpdateType;
	}

	public void setCheckUpdateType(int checkUpdateType) {
		this.checkUpdateType = checkUpdateType;
	}

	public void setCheckUpdateInterval(int checkUpdateInterval) {
		this.checkUpdateInterval = checkUpdateInterval;
	}
	
	public int getCheckUpdateInterval() {
		return checkUpdateInterval;
	}
	
	public int getDataRefreshType() {
		return dataRefreshType;
	}

	public void setDataRefreshType(int dataRefreshType) {
		this.dataRefreshType = dataRefreshType;
	}

	public int getDataRefreshInterval() {
		return dataRefreshInterval;
	}

	public void setDataRefreshInterval(int dataRefreshInterval) {
		this.dataRefreshInterval = dataRefreshInterval;
	}

	public int getProxyType() {
		return proxyType;
	}

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}

	public void setRepositoryPath(String repositoryPath) {

		// Null becomes "" here, which also covers a null returned by the external object during
		// reload.
		if (repositoryPath == null) {
			repositoryPath = "";
		}

		this.repositoryPath = repositoryPath;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {

		if (proxyPort == null) {
			proxyPort = "";
		}

		this.proxyPort = proxyPort;
	}

	public String getProxyHostName() {
		return proxyHostName;
	}

	public void setProxyHostName(String proxyHostName) {

		if (proxyHostName == null) {
			proxyHostName = "";
		}

		this.proxyHostName = proxyHostName;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {

		if (userLogin == null) {
			userLogin = "";
		}

		this.userLogin = userLogin;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {

		if (userPassword == null) {
			userPassword = "";
		}

		this.userPassword = userPassword;
	}

	/**
	 * Load the user preferences.
	 */
	public void load() {
		// Does all its work through reload, so load can be called again to refresh the cached
		// values.
		reload();
	}

	/**
	 * Reload user preferences.
	 */
	public void reload() {

		// Start time for the debug log that reports how long the reload took.
		long dateStart = (new java.util.Date()).getTime();

		// Repository path
		String tempStr = fetchRepositoryPath();
		// Every value goes through its setter rather than the field, so null strings are
		// normalised to "".
		setRepositoryPath(tempStr);

		tempStr = fetchUserLogin();
		setUserLogin(tempStr);

		tempStr = fetchUserPassword();
		setUserPassword(tempStr);

		tempStr = fetchtProxyHostname();
		setProxyHostName(tempStr);

		tempStr = fetchProxyPort();
		setProxyPort(tempStr);

		// The int fetches return codes already mapped by the static helpers, or their defaults on
		// failure.
		int tempValue = fetchProxyType();
		setProxyType(tempValue);

		tempValue = fetchCheckUpdateType();
		setCheckUpdateType(tempValue);
		
		tempValue = fetchCheckUpdateInterval();
		setCheckUpdateInterval(tempValue);

		tempValue = fetchDataRefreshType();
		setDataRefreshType(tempValue);

		tempValue = fetchDataRefreshInterval();
		setDataRefreshInterval(tempValue);

		tempValue = fetchProxyAuthentication();
		setProxyAuthentication(tempValue);

		
		long dateStop = (new java.util.Date()).getTime();

		LOGGER.debug("Reload external user preference : " + (dateStop - dateStart) + " ms.");
		
	}

	/**
	 * Save user preferences.
	 * @return true if successfully saved
	 */
	public boolean save() {

		/* Nothing to save */
		

		return true;
	}

	private String fetchUserLogin() {

		String userLogin = "";

		if (userPreference != null) {
			try {

				// The value is returned as given, even when null; setUserLogin normalises it.
				userLogin = userPreference.getUserLogin();
				// A success re-arms error logging for the next failure.
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					// Only the first failure in a run of failures is logged, and the stack trace
					// is printed only at trace level.
					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return userLogin;
	}

	private String fetchUserPassword() {

		String userPassword = "";

		if (userPreference != null) {
			try {

				userPassword = userPreference.getUserPassword();
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return userPassword;
	}

	private String fetchtProxyHostname() {

		String proxyHostname = "";

		if (userPreference != null) {
			try {

				proxyHostname = userPreference.getProxyHostname();
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return proxyHostname;
	}

	private String fetchProxyPort() {

		String proxyPort = "";

		if (userPreference != null) {
			try {

				proxyPort = userPreference.getProxyPort();
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return proxyPort;
	}

	private int fetchProxyType() {

		int pType = 0;

		if (userPreference != null) {
			try {

				// A null enum makes the switch in getProxyType throw NullPointerException; it is
				// caught below, and pType stays 0.
				IPluginUserPreferences.proxyType pt = userPreference.getProxyType();
				pType = getProxyType(pt);
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return pType;
	}

	private int fetchDataRefreshType() {

		// Default 1, which means data only.
		int dType = 1;

		if (userPreference != null) {
			try {

				IPluginUserPreferences.dataRefreshType dt = userPreference.getDataRefreshType();
				dType = getDataRefreshType(dt);
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return dType;
	}

	private int fetchDataRefreshInterval() {

		int refreshInterval = 3; // Default value

		if (userPreference != null) {
			try {

				// The value is used as returned, with no range check.
				refreshInterval = userPreference.getDataRefreshInterval();
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return refreshInterval;
	}

	private int fetchCheckUpdateType() {

		// Default 1, which means automatic checking.
		int cType = 1;

		if (userPreference != null) {
			try {

				IPluginUserPreferences.checkUpdateType ct = userPreference.getCheckUpdateType();
				cType = getCheckUpdateType(ct);
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return cType;
	}

	private int fetchCheckUpdateInterval() {

		int updateInterval = 5; // Default value

		if (userPreference != null) {
			try {

				// Kept unchanged, like the refresh interval; only failures fall back to the
				// default of 5.
				updateInterval = userPreference.getCheckUpdateInterval();
				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

			}
		}
		return updateInterval;
	}
	
	private int fetchProxyAuthentication() {

		// default : not required
		int authentication = 0;

		if (userPreference != null) {
			try {

				// false : proxy authentication not required
				// true : proxy authentication required
				boolean authRequired = userPreference.isProxyRequiresAuthentication();

				// Maps the boolean to the int code: true gives 1 and false gives 0.
				if (authRequired) {
					authentication = 1;
				} else {
					authentication = 0;
				}

				invalidPrefFlag = false;

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPrefFlag) {

					LOGGER.error("Error while get preference info from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPrefFlag = true;

				// default : not required
				authentication = 0;

			}
		}
		return authentication;
	}

	private String fetchRepositoryPath() {

		String repositoryPath = "";

		if (userPreference != null) {
			try {

				// If this returns null, isEmpty throws NullPointerException, which the outer catch
				// handles; the method then returns null, and setRepositoryPath turns it into "".
				repositoryPath = userPreference.getRepositoryPath();

				if (!repositoryPath.isEmpty()) {

					// check path format
					try {
						// Called only to check the path; the Path object is discarded, and a
						// malformed string throws, so "" is returned instead.
						FileSystems.getDefault().getPath(repositoryPath);

						// invalidPathFlag is kept apart from invalidPrefFlag, so path errors and
						// other preference errors are each logged once per run of failures.
						invalidPathFlag = false;

					} catch (Exception ex) {

						// to avoid spaming log !
						if (!invalidPathFlag) {

							LOGGER.error("Invalid path returned from external application");
						}

						invalidPathFlag = true;
						repositoryPath = "";

					}

				} else {

					// empty path
					// to avoid spaming log !
					if (!invalidPathFlag) {

						LOGGER.error("Empty path returned from external application");
					}
					// An empty path sets the flag but never clears it; only a non-empty path that
					// parses clears it.
					invalidPathFlag = true;
				}

			} catch (Exception ex) {

				// to avoid spaming log !
				if (!invalidPathFlag) {

					LOGGER.error("Error while get path from external application: " + ex.getMessage());
					if (LOGGER.isTraceEnabled()) {
						ex.printStackTrace();
					}
				}
				invalidPathFlag = true;
			}
		}
		return repositoryPath;
	}

	/**
	 * Maps the enum to the int stored in dataRefreshType: none 0, data only 1, data and docs 2,
	 * and 1 for any other constant.
	 */
	private static int getDataRefreshType(IPluginUserPreferences.dataRefreshType dt) {
		int dtype;

		switch (dt) {
		case dataRefreshNone:
			dtype = 0;
			break;
		case dataRefreshDataOnly:
			dtype = 1;
			break;
		case dataRefreshDataAndDocs:
			dtype = 2;
			break;
		default:
			dtype = 1;
		}
		return dtype;
	}

	private static int getProxyType(IPluginUserPreferences.proxyType pt) {

		int ptype;

		// A null argument throws NullPointerException here, which fetchProxyType catches.
		switch (pt) {
		case proxyTypeNone:
			ptype = 0;
			break;
		case proxyTypeSystem:
			ptype = 1;
			break;
		case proxyTypeManual:
			ptype = 2;
			break;
		default:
			ptype = 0;
		}
		return ptype;
	}

	private static int getCheckUpdateType(IPluginUserPreferences.checkUpdateType ct) {

		// Manual gives 0, and automatic or any other constant gives 1, matching the default in
		// fetchCheckUpdateType.
		int ctype = 0;

		switch (ct) {
		case checkUpdateManual:
			ctype = 0;
			break;
		case checkUpdateAutomatic:
			ctype = 1;
			break;
		default:
			ctype = 1;
		}
		return ctype;
	}

}
