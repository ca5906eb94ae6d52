/* Stand-in for the host's (STM32CubeMX's) plug-in API class of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

/**
 * Application types the host runs a plug-in in.
 */
public interface PluginViewConstants {

    int STM32CUBEMX = 0;
    int STANDALONEUPDATER = 1;
    int ECLIPSEPLUGIN = 2;
    int STANDALONEMCUFINDER = 3;
    int STM8CUBEMX = 4;
    int CUBEIDEPLUGIN = 5;
}
