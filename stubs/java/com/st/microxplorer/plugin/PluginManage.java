/*
 * Stand-in for the host's (STM32CubeMX's) plug-in API class of the same name, which cannot be had.
 * It does the host's part for one plug-in and no more: a main frame with a Help menu, and the host's services
 * handed to the plug-in. Folders come from the system properties host.installPath (default ~/STM32CubeMX) and
 * host.dbPath (default stubs/host/db under the working folder), the version from host.version (default 4.6.0).
 */
package com.st.microxplorer.plugin;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The host's plug-in manager.
 */
public final class PluginManage {

    private PluginManage() {
    }

    /**
     * @param name name of a plug-in
     * @return the plug-in; null here, the host stand-in runs no other plug-in
     */
    public static PluginView getPlugin(String name) {
        return null;
    }

    /**
     * Runs a plug-in under the host stand-in: builds the main frame and hands the plug-in the host's services.
     *
     * @param plugin the plug-in, already built
     */
    public static void addDebugPluginView(PluginView plugin) {
        final JFrame frame = new JFrame("STM32CubeMX (host stand-in)");
        final JMenu helpMenu = new JMenu("Help");
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(helpMenu);
        frame.setJMenuBar(menuBar);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        final Image icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = icon.getGraphics();
        graphics.setColor(new Color(0x03234B));
        graphics.fillRect(0, 0, 32, 32);
        graphics.dispose();
        frame.setIconImage(icon);

        final String installPath = System.getProperty("host.installPath", System.getProperty("user.home") + "/STM32CubeMX");
        final String dbPath = new File(System.getProperty("host.dbPath", "stubs/host/db")).getAbsolutePath();
        final String version = System.getProperty("host.version", "4.6.0");
        // the host stand-in has a single database: the plug-in's database choices are not applied to it
        final IPluginDBAccessor dbAccessor = new IPluginDBAccessor() {
            public String getApplicationInstallationPath() {
                return installPath;
            }

            public String getDataBaseInstallationPath() {
                return dbPath;
            }

            public String getOldDataBaseInstallationPath() {
                return "";
            }

            public void setDataBaseInstallationPath(String path, boolean update) {
            }

            public void setDataBaseVersion(String version, boolean update) {
            }

            public void setDefaultDataBaseVersion(String version) {
            }
        };
        IPluginApplicationInformation applicationInformation = new IPluginApplicationInformation() {
            public Frame getApplicationMainFrame() {
                return frame;
            }

            public IPluginDBAccessor getPluginDBAccessor() {
                return dbAccessor;
            }

            public boolean isDebugMode() {
                return false;
            }

            public String getApplicationVersion() {
                return version;
            }

            public Image getApplicationIcon() {
                return icon;
            }
        };

        plugin.setParent(() -> false);
        // no host preferences: the plug-in keeps its own settings (updater.ini); handed before the application
        // information, which starts the plug-in's second initialisation phase
        plugin.setUserPreferencesHandler(null);
        plugin.setApplicationInformation(applicationInformation);
        plugin.addToMenuBar(menu -> helpMenu);
        frame.setSize(640, 480);
        frame.setVisible(true);
    }
}
