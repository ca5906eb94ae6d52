/*
 * Drives the updater's tray program end to end through its Swing windows. Each test seeds a
 * catalog, an ini or repository files with inherited fixture helpers, starts the program, then
 * presses buttons by their labels. It then checks the ini, the repository or the home folder for
 * the result. Components are looked up by type and label and changed inside onEdt, so their state
 * is touched on the event thread. waitFor covers steps that finish later, such as installs,
 * connection checks and exits. Some tests launch a second JVM or hold the lock file themselves to
 * see how a new start reacts to a running one.
 */
package com.st.microxplorer.plugins.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.gui.ProxyChoiceTab;
import com.st.microxplorer.plugins.updater.gui.SettingChoiceTab;

import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The tray program's jobs, each as a user runs it, against the update-server stand-in.
 */
public class StandAloneUpdaterTest extends TrayFixture {

    /** Types the proxy fields of the Connection Parameters tab (manual proxy to the stand-in, or none) */
    private void connection(Window settings, String mode) throws Exception {
        // The tab is looked up first so onEdt can select it. The fields are then taken by
        // position: the first is the proxy host and the second the port, so a reordered tab breaks
        // this helper.
        ProxyChoiceTab tab = find(settings, ProxyChoiceTab.class, null);
        onEdt(() -> {
            find(settings, JTabbedPane.class, null).setSelectedComponent(tab);
            List<JTextField> fields = all(tab, JTextField.class, null);
            fields.get(0).setText("127.0.0.1");
            fields.get(1).setText(String.valueOf(server.getPort()));
            return null;
        });
        // The mode is clicked only after the fields hold the host and port, so a manual proxy
        // choice starts from filled-in values.
        click(settings, mode);
    }

    @Test
    public void firstStartOpensSettingsSavedForNextStartAndSecondStartIsRefused() throws Exception {
        catalog(null);
        start();
        Window settings = window("Updater Settings");
        connection(settings, "Manual Configuration of Proxy Server");
        click(settings, "Check Connection");
        // The connection check writes Test=2 into the ini on success; the second test expects
        // Test=1 after a failure.
        waitFor(() -> ini().contains("Test=2"));
        click(settings, "OK");
        waitFor(() -> !settings.isShowing());
        assertTrue(ini().contains("HttpPort=" + server.getPort()));

        // a second start while this one runs is refused by the lock file, also after a garbage collection in this one
        Thread.sleep(500);
        // A garbage collection runs between two pauses in this process before the second start, so
        // the refusal is checked once collectable objects of the first instance are gone.
        System.gc();
        Thread.sleep(1000);
        // The second JVM gets the same classpath and user.home, so it meets the same lock file.
        // jdk.net.hosts.file points the JDK's name lookup at an empty file.
        Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + home, "-Djdk.net.hosts.file=/dev/null", StandAloneUpdater.class.getName()).start();
        File scan = new File(home, ".stm32cubeup/STMcheckcomputer.xml");
        // The scan file's timestamp is the baseline; lastModified gives 0 for a missing file, and
        // an equal 0 later still means no scan happened.
        long scanned = scan.lastModified();
        try {
            // it waits on its "already running" message and never scans the computer as a started program does
            assertFalse(second.waitFor(8, TimeUnit.SECONDS));
            assertEquals(scanned, scan.lastModified());
            // OK on that message, always on top in the screen's middle, ends it
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Robot robot = new Robot();
            // The click in the screen centre focuses the always-on-top dialog, so the Enter that
            // follows reaches its OK button.
            robot.mouseMove(screen.width / 2, screen.height / 2);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.delay(500);
            robot.keyPress(KeyEvent.VK_ENTER);
            robot.keyRelease(KeyEvent.VK_ENTER);
            assertTrue(second.waitFor(10, TimeUnit.SECONDS));
        } finally {
            // destroy runs in finally, so a failed assertion leaves no second JVM running.
            second.destroy();
        }

        // the next start uses the saved connection: Install New Libraries opens with the stand-in's catalog
        endProgram();
        // The program is built on its own thread, leaving the test thread free to look for its
        // window.
        new Thread(() -> new StandAloneUpdater(new String[0])).start();
        Window libraries = window("Embedded Software Packages Manager");
        assertTrue(rows(find(libraries, JTable.class, null)).contains("1.27.0"));
    }

    @Test
    public void settingsAndConnectionCheck() throws Exception {
        catalog(null);
        click(startSeeded(), "Close");
        menu("Updater Settings");
        Window settings = window("Updater Settings");
        SettingChoiceTab tab = find(settings, SettingChoiceTab.class, null);
        File other = tmp.newFolder("repo2");
        onEdt(() -> {
            List<JTextField> fields = all(tab, JTextField.class, null);
            for (JTextField field : fields) {
                // Only fields whose text starts with the repository path are changed. The new path
                // gets a trailing slash, while the ini is later expected to hold it after
                // RepositoryPath=.
                if (field.getText().startsWith(repository.getPath())) {
                    field.setText(other.getPath() + "/");
                }
            }
            return null;
        });
        // Manual Check is what the final assertion sees as CheckType=0.
        click(settings, "Manual Check");
        connection(settings, "No Proxy");
        // Each proxy mode is clicked in turn, ending on manual configuration with authentication,
        // which the final check reads as Type=2.
        click(settings, "Use System Proxy Parameters");
        click(settings, "Manual Configuration of Proxy Server");
        click(settings, "Require Authentication");
        click(settings, "Check Connection");
        waitFor(() -> ini().contains("Test=2") && ini().contains("Authentification=1"));
        // With the server stopped, the same check must fail and rewrite Test=1.
        server.stop();
        click(settings, "Check Connection");
        assertTrue(message("Check Connection").contains("Problem during Server"));
        waitFor(() -> ini().contains("Test=1"));
        click(settings, "OK");
        waitFor(() -> !settings.isShowing());
        String ini = ini();
        assertTrue(ini, ini.contains("CheckType=0") && ini.contains("RepositoryPath=" + other.getPath()) && ini.contains("Type=2"));
    }

    @Test
    public void checkForUpdatesListsAndInstalls() throws Exception {
        catalog(null);
        click(startSeeded(), "Close");
        menu("Check for Updates");
        Window updates = window("Check Update Manager");
        JTable table = find(updates, JTable.class, null);
        String rows = rows(table);
        assertTrue(rows, rows.contains("FW.F4.1.27.0") && rows.contains("UP.4.7.0"));
        // Only the firmware row is selected, so the install brings just that package into the
        // repository.
        selectUpdate(table, "FW.F4.1.27.0");
        click(updates, "Install");
        waitFor(() -> new File(repository, FW_NEW + "/package.xml").exists());
        // The downloaded archive stays in the repository beside the unpacked package.
        assertTrue(new File(repository, "stm32cube_fw_f4_v1270.zip").exists());
    }


    /** Waits until the packages window is ready again, closing the progress window left with its OK button */
    private void settle(Window libraries) throws Exception {
        // An enabled Refresh button is taken as the sign that the previous operation has finished.
        waitFor(() -> find(libraries, javax.swing.AbstractButton.class, "Refresh").isEnabled());
        // The window list is read on the event thread. Any other showing window with an OK button,
        // such as a progress window, is closed through it.
        for (Window window : onEdt(() -> Window.getWindows())) {
            if (window.isShowing() && window != libraries && !all(window, javax.swing.AbstractButton.class, "OK").isEmpty()) {
                click(window, "OK");
            }
        }
    }

    private JTable tab(Window libraries, String name) throws Exception {
        JTabbedPane tabs = find(libraries, JTabbedPane.class, null);
        return onEdt(() -> {
            // The caller must pass an existing tab title, since indexOfTab answers -1 for an
            // unknown one.
            tabs.setSelectedIndex(tabs.indexOfTab(name));
            return find((java.awt.Container) tabs.getSelectedComponent(), JTable.class, null);
        });
    }

    @Test
    public void installNewLibrariesFromServerAndLocalThenRemove() throws Exception {
        catalog(null);
        // The licensed pack and its pdsc are both served from the site, so the Acme vendor tab
        // lists it.
        String licensed = pdsc("Acme", "Demo", "1.0.0", "<license>license.txt</license>");
        zip("updates.local/cmsis/Acme/Acme.Demo.1.0.0.pack", "Acme.Demo.pdsc", licensed, "license.txt", "Licence terms");
        write(new File(site, "updates.local/cmsis/Acme/Acme.Demo.pdsc"), licensed);
        Window libraries = startSeeded();
        String st = rows(tab(libraries, "STM32Cube MCU Packages"));
        assertTrue(st, st.contains("1.27.0") && st.contains("1.18.0"));
        File demo = new File(repository, "Packs/Acme/Demo/1.0.0");
        // its licence refused, the pack is not installed and still offered; accepted, it is installed
        clickRowIcon(tab(libraries, "Acme"), "Demo pack");
        click(libraries, "Install Now");
        Window licence = window("Licensing Agreement");
        // Refusing and then cancelling must end in a download problem message. The pack must stay
        // uninstalled and listed again with its size.
        click(licence, "I do not accept");
        click(licence, "Cancel");
        assertTrue(message("Problem during Download").contains("License agreement not accepted"));
        settle(libraries);
        assertFalse(new File(demo, "Acme.Demo.pdsc").exists());
        assertTrue(rows(tab(libraries, "Acme")).contains("Demo pack (Size"));
        clickRowIcon(tab(libraries, "Acme"), "Demo pack");
        click(libraries, "Install Now");
        licence = window("Licensing Agreement");
        click(licence, "I accept");
        click(licence, "Finish");
        waitFor(() -> new File(demo, "Acme.Demo.pdsc").exists());
        settle(libraries);

        click(libraries, "From Local");
        // The L4 firmware archive is taken from the site folder instead of being downloaded.
        choose(new File(site, "updates.local/stm32/firmware/stm32cube_fw_l4_v1180.zip"));
        waitFor(() -> new File(repository, FW_L4 + "/package.xml").exists());
        settle(libraries);

        // This pack lies outside the site. Installed from disk, it still shows its licence.
        File pack = zip(tmp.getRoot() + "/Gamma.Lic.1.0.0.pack", "Gamma.Lic.pdsc", pdsc("Gamma", "Lic", "1.0.0", "<license>license.txt</license>"),
                "license.txt", "Licence terms");
        click(libraries, "From Local");
        choose(pack);
        licence = window("Licensing Agreement");
        click(licence, "I accept");
        click(licence, "Finish");
        File lic = new File(repository, "Packs/Gamma/Lic/1.0.0");
        waitFor(() -> new File(lic, "Gamma.Lic.pdsc").exists());
        settle(libraries);

        // the only pack of its vendor: its files and its tab go, and the window answers again
        clickRowIcon(tab(libraries, "Gamma"), "Lic pack");
        click(libraries, "Remove Now");
        // Removal asks for confirmation before deleting the pack folder.
        click(window("Packages Manager"), "Yes");
        waitFor(() -> !lic.exists());
        settle(libraries);
        // Gamma had only this pack, so its tab must disappear.
        waitFor(() -> find(libraries, JTabbedPane.class, null).indexOfTab("Gamma") < 0);
    }

    /** Opens the manager's Add new Url dialog, types the url and checks it */
    private Window checkedUrl(Window manager, String url) throws Exception {
        click(manager, "New");
        Window add = window("Add new Url");
        onEdt(() -> {
            find(add, JTextField.class, null).setText(url);
            return null;
        });
        click(add, "Check");
        // OK becomes enabled only once the check of the url has passed.
        waitFor(() -> find(add, JButton.class, "OK").isEnabled());
        return add;
    }

    @Test
    public void userDefinedPacks() throws Exception {
        catalog(null);
        zip("updates.local/cmsis/Beta/Beta.Tool.1.0.0.pack", "Beta.Tool.pdsc", pdsc("Beta", "Tool", "1.0.0", ""));
        write(new File(site, "updates.local/cmsis/Beta/Beta.Tool.pdsc"), pdsc("Beta", "Tool", "1.0.0", ""));
        Window libraries = startSeeded();
        click(libraries, "From Url");
        Window manager = window("User Defined Packs Manager");
        Window dismissed = checkedUrl(manager, "http://updates.local/cmsis/Beta/Beta.Tool.pdsc");
        // closed by its window button, the checked url is not added
        onEdt(() -> {
            // A closing event is sent instead of pressing a button, so the test exercises the
            // window's close path.
            dismissed.dispatchEvent(new WindowEvent(dismissed, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitFor(() -> !dismissed.isShowing());
        // An empty rows string means the manager table holds no url.
        assertEquals("", rows(find(manager, JTable.class, null)));
        click(checkedUrl(manager, "http://updates.local/cmsis/Beta/Beta.Tool.pdsc"), "OK");
        click(manager, "OK");
        // Confirming the manager writes the url's vendor into the user pack index under the home
        // folder.
        waitFor(() -> read(new File(home, ".stm32cubemx/thirdparties/db/userThirdParties.vidx")).contains("Beta"));
        waitFor(() -> find(libraries, JTabbedPane.class, null).indexOfTab("Beta") >= 0);
        assertTrue(rows(tab(libraries, "Beta")).contains("Tool"));
    }

    @Test
    public void aboutShowsVersionAndExitRefusesWhileAWindowIsOpen() throws Exception {
        catalog(null);
        Window libraries = startSeeded();
        menu("About");
        Window about = window("About STM32Cube Updater");
        // The About window must carry a label with the version text.
        assertTrue(all(about, javax.swing.JLabel.class, "4.6.0").size() > 0);
        click(about, "Close");
        menu("Exit");
        // Exit is refused with a message while the packages window is open, and ended stays null.
        assertTrue(message("STM32Cube Updater").contains("already in use"));
        assertEquals(null, ended);
        click(libraries, "Close");
        waitFor(() -> !libraries.isShowing());
        menu("Exit");
        // With every window closed, Exit ends the program with status 0.
        assertEquals(0, ((Exit) waitFor(() -> ended)).status);
    }

    @Test
    public void startWindowsOpensCheckForUpdatesOnlyWhenAnUpdateExists() throws Exception {
        catalog(null);
        seedIni();
        // With the StartWindows argument, the program opens Check Update Manager when the catalog
        // offers a newer firmware.
        start("StartWindows");
        assertTrue(rows(find(window("Check Update Manager"), JTable.class, null)).contains("FW.F4.1.27.0"));
    }

    @Test
    public void startWindowsEndsWhenNoUpdateExists() throws Exception {
        catalog(null);
        // The installed firmware already has release 1.27.0. The replaced catalog lists only
        // UP.4.6.0 and that firmware release, so nothing newer is offered and the program ends
        // with status 0.
        write(new File(repository, FW_OLD + "/package.xml"), "<Package><PackDescription Release=\"FW.F4.1.27.0\"/></Package>");
        zip("sw-center.st.com/packs/resource/utility/updaters.zip", "STMupdaters.xml", "<Packages><SiteAccess Url=\"http://updates.local\" "
                + "SiteRoot=\"/stm32/\"/><SoftUpdates SiteSubPath=\"software/\"><Software>" + desc("UP.4.6.0", "") + "</Software></SoftUpdates>"
                + "<Firmwares SiteSubPath=\"firmware/\"><Firmware>" + desc("FW.F4.1.27.0", "") + "</Firmware></Firmwares></Packages>");
        seedIni();
        start("StartWindows");
        assertEquals(0, ((Exit) waitFor(() -> ended)).status);
    }

    @Test
    public void softUpdateCopiesTheDownloadedSoftware() throws Exception {
        File install = tmp.newFolder("install");
        write(new File(install, "STM32CubeUpdater"), "old");
        File loaded = new File(home, ".stm32cubeup/loadedSoftware");
        write(new File(loaded, "STM32CubeUpdater.exe"), "new");
        write(new File(loaded, "intInstall/bin/linux/javaLauncher.linux"), "#!/bin/sh\nexit 0\n");
        // The ini points SoftwarePath at the install folder and sets SoftCopy=1 in the ReStart
        // section, which marks a downloaded software awaiting copy.
        seedIni("SoftwarePath=" + install + "/", "[ReStart]", "SoftCopy=1");
        // started by the program as it ends, which still holds its single-instance lock
        try (RandomAccessFile lock = new RandomAccessFile(new File(home, ".stm32cubeup/lockupdater.txt"), "rw")) {
            // The test holds the lock itself, standing in for the ending program.
            // try-with-resources releases it once the run ends.
            lock.getChannel().lock();
            start("SoftUpdate", "UP");
            window("STM32CubeUpdater Update");
            assertEquals(0, ((Exit) waitFor(() -> ended)).status);
        }
        // The installed file must now carry the downloaded content, and the ini must move SoftCopy
        // to 2.
        assertTrue(read(new File(install, "STM32CubeUpdater")).endsWith("new"));
        assertTrue(ini().contains("SoftCopy=2"));
    }

    @Test
    public void startWithADownloadedSoftwareHandsOverToACopyOfTheProgram() throws Exception {
        // The program file is created at the application path and deleted in finally, so other
        // tests do not see it.
        File program = new File(StandAloneUpdater.getApplicationPath(), "STM32CubeUpdater.exe");
        write(program, "program");
        try {
            seedIni("[ReStart]", "SoftCopy=1");
            start();
            assertEquals(0, ((Exit) waitFor(() -> ended)).status);
            // The start copies the program into the plugins folder under the home and exits with
            // status 0.
            assertEquals("program", read(new File(home, ".stm32cubeup/plugins/STM32CubeUpdater.exe")));
        } finally {
            program.delete();
        }
    }
}
