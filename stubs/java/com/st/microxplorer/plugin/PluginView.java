/* Stand-in for the host's (STM32CubeMX's) plug-in API class of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Base class of a plug-in; the host hands it its services through the setters.
 */
public abstract class PluginView implements PluginViewConstants {

    /**
     * Type of the application running the plug-in, set by the host before the plug-in is built.
     */
    protected static int applicationType = STM32CUBEMX;

    protected IPluginApplicationInformation applicationInformation;
    protected IPluginUserPreferences externalUserInterface;
    protected IPluginMainPanel parentPanel;

    public abstract Component getUI();

    public abstract int changeRepositoryNotification();

    public abstract boolean isBusy();

    public abstract String getBusyText();

    public abstract void addToToolBar(IPluginToolBar toolbar);

    public abstract void addToMenuBar(IPluginMenuBar mainMenu);

    public abstract void addToOutputTab(JTabbedPane outputTab);

    public abstract String getName();

    public abstract Object getSpecificTask(int typeTask, Object paramTask);

    public void setParent(IPluginMainPanel parent) {
        parentPanel = parent;
    }

    public void setUserPreferencesHandler(IPluginUserPreferences externalUserInterface) {
        this.externalUserInterface = externalUserInterface;
    }

    public void setApplicationInformation(IPluginApplicationInformation applicationInformation) {
        this.applicationInformation = applicationInformation;
    }
}
