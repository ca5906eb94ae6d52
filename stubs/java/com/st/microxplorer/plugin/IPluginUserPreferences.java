/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

/**
 * The host's user preferences, handed to a plug-in.
 */
public interface IPluginUserPreferences {

    enum proxyType {
        proxyTypeNone, proxyTypeSystem, proxyTypeManual
    }

    enum dataRefreshType {
        dataRefreshNone, dataRefreshDataOnly, dataRefreshDataAndDocs
    }

    enum checkUpdateType {
        checkUpdateManual, checkUpdateAutomatic
    }

    String getUserLogin();

    String getUserPassword();

    String getProxyHostname();

    String getProxyPort();

    proxyType getProxyType();

    dataRefreshType getDataRefreshType();

    int getDataRefreshInterval();

    checkUpdateType getCheckUpdateType();

    int getCheckUpdateInterval();

    boolean isProxyRequiresAuthentication();

    String getRepositoryPath();

    void setUserPreferenceChangeNotification(IPluginUserPreferencesChange listener);
}
