/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

/**
 * The host's main panel, parent of a plug-in.
 */
public interface IPluginMainPanel {

    /**
     * @return true if an MCU is loaded in the host
     */
    boolean isMcuLoaded();
}
