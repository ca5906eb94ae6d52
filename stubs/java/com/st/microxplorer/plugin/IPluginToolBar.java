/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

/**
 * The host's tool bar, handed to a plug-in.
 */
public interface IPluginToolBar {
}
