/* Stand-in for the host's (STM32CubeMX's) plug-in API interface of the same name, which cannot be had. */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

/**
 * The host's menu bar, handed to a plug-in.
 */
public interface IPluginMenuBar {

    /**
     * The host's standard menus.
     */
    enum standardMenu {
        HELP_MENU
    }

    /**
     * @param menu the standard menu wanted
     * @return that menu of the host's menu bar
     */
    JMenu getStandardMenu(standardMenu menu);
}
