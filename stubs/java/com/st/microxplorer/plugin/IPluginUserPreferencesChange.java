/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

/**
 * Implemented by a plug-in that wants to hear of changes to the host's user preferences.
 */
public interface IPluginUserPreferencesChange {
}
