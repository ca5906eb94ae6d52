/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

/**
 * The host's installation and database folders, handed to a plug-in.
 */
public interface IPluginDBAccessor {

    String getApplicationInstallationPath();

    String getDataBaseInstallationPath();

    String getOldDataBaseInstallationPath();

    void setDataBaseInstallationPath(String path, boolean update);

    void setDataBaseVersion(String version, boolean update);

    void setDefaultDataBaseVersion(String version);
}
