/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

import java.awt.Frame;
import java.awt.Image;

/**
 * What the host tells a plug-in about itself.
 */
public interface IPluginApplicationInformation {

    Frame getApplicationMainFrame();

    IPluginDBAccessor getPluginDBAccessor();

    boolean isDebugMode();

    String getApplicationVersion();

    Image getApplicationIcon();
}
