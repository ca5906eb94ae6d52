/*
 * Tests the updater plug-in inside a host frame opened by PluginManage.addDebugPluginView. All
 * tests of the class share one Updater, one UpdateServer and one temp home. startPlugin writes the
 * plug-in's settings with the server as proxy, a third-party database and an installed firmware
 * folder. It then waits for the host frame and for the Updater to be idle. The tests call
 * getSpecificTask with numeric codes and compare the returned values, lists and maps, and they
 * drive the Help menu items, checking that the item opens a window and sets a busy text until it
 * is closed.
 */
package com.st.microxplorer.plugins.updater;

import static com.st.microxplorer.plugins.updater.TrayFixture.onEdt;
import static com.st.microxplorer.plugins.updater.TrayFixture.read;
import static com.st.microxplorer.plugins.updater.TrayFixture.waitFor;
import static com.st.microxplorer.plugins.updater.TrayFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.stubs.server.UpdateServer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in as the host stand-in joins it (Updater.main's path): its Help menu and the host's queries through
 * getSpecificTask, with the host's database folder stubs/host/db and the update-server stand-in as proxy.
 */
public class UpdaterPluginTest {
    /**
     * Display name of the firmware installed in startPlugin, as tasks 1 and 2 return it and as
     * task 13 maps back to its folder name.
     */
    private static final String FW = "STM32Cube FW_F4 V1.27.0";
    private static File home;
    private static UpdateServer server;
    private static Updater updater;
    private static JFrame hostFrame;

    @BeforeClass
    public static void startPlugin() throws Exception {
        // Created once for the static state every test of the class shares.
        home = Files.createTempDirectory("updater-plugin").toFile();
        System.setProperty("user.home", home.getPath());
        File site = new File(home, "site");
        // The file at the catalog path holds plain text, not a zip.
        write(new File(site, "sw-center.st.com/packs/resource/utility/updaters.zip"), "reachable");
        // Served for the download test, which expects exactly this content.
        write(new File(site, "updates.local/files/notes.txt"), "stand-in notes");
        server = new UpdateServer(site, 0);
        server.start();
        // the plug-in's own settings: manual proxy to the stand-in, no automatic check
        write(new File(home, ".stm32cubemx/plugins/updater/updater.ini"), "[TimeDate]\nCheckType=0\n[Proxy]\nType=2\n"
                + "HttpName=127.0.0.1\nHttpPort=" + server.getPort() + "\nAuthentification=0\n");
        // One third-party pack, Demo 1.0.0 from vendor Acme, which thirdPartyPacks expects task 22
        // to list.
        write(new File(home, ".stm32cubemx/thirdparties/db/updaterThirdParties.xml"), "<Packages><ThirdParties>"
                + "<ThirdParty Name=\"Demo\" Vendor=\"Acme\"><PackDescription Release=\"1.0.0\" Status=\"Active\""
                + " ReleaseUrl=\"http://updates.local/cmsis/Acme/Acme.Demo.1.0.0.pack\"/></ThirdParty></ThirdParties></Packages>");
        // The only firmware folder present, so task 1 lists it for F4 and returns nothing for L4.
        write(new File(home, "STM32Cube/Repository/STM32Cube_FW_F4_V1.27.0/package.xml"),
                "<Package><PackDescription Release=\"FW.F4.1.27.0\"/></Package>");
        updater = new Updater();
        // Joining the plug-in opens the host frame, found below by its title prefix.
        PluginManage.addDebugPluginView(updater);
        hostFrame = (JFrame) waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().startsWith("STM32CubeMX")).findFirst().orElse(null));
        // Tests start only once the plug-in is idle and already lists the F4 firmware.
        waitFor(() -> !updater.isBusy() && !((List<?>) updater.getSpecificTask(1, "F4")).isEmpty());
    }

    @AfterClass
    public static void stopPlugin() throws Exception {
        server.stop();
        // The host frame is disposed on the event thread, and invokeAndWait blocks until that is
        // done.
        SwingUtilities.invokeAndWait(hostFrame::dispose);
    }

    /** Runs the action on the event thread, waits for the window it opens, checks the busy text, closes the window */
    private static void opensWindow(Runnable action, String busyText) throws Exception {
        // The action is queued, so a modal window it opens does not block the test thread.
        SwingUtilities.invokeLater(action);
        Window window = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Any showing window other than the host frame counts as the one the action
                // opened.
                if (w != hostFrame && w.isShowing()) {
                    return w;
                }
            }
            return null;
        });
        assertTrue(updater.isBusy());
        String text = updater.getBusyText();
        // The busy text is asserted while the window is still open, with the actual text as the
        // failure message.
        assertTrue(text, text.contains(busyText));
        onEdt(() -> {
            // A WINDOW_CLOSING event closes it as the title-bar button does, so the window's own
            // close handling runs.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // Waits until the window is hidden and busy is cleared, so the next opensWindow call
        // starts idle.
        waitFor(() -> !window.isShowing() && !updater.isBusy());
    }

    @Test
    public void helpMenuItemsOpenTheirWindows() throws Exception {
        // Help is the first menu; items 1 to 3 are taken by position.
        JMenu help = hostFrame.getJMenuBar().getMenu(0);
        assertEquals("Help", help.getText());
        JMenuItem check = (JMenuItem) help.getMenuComponent(1);
        JMenuItem packs = (JMenuItem) help.getMenuComponent(2);
        JMenuItem settings = (JMenuItem) help.getMenuComponent(3);
        assertEquals("Check for Updates", check.getText());
        // The expected label ends with a space, and the comparison includes it.
        assertEquals("Manage embedded software packages ", packs.getText());
        assertEquals("Updater Settings ...", settings.getText());
        opensWindow(check::doClick, "'Check Update Manager' window is open");
        opensWindow(packs::doClick, "'New Library Manager' window is open");
        opensWindow(settings::doClick, "'Updater Setting' window is open");
    }

    @Test
    public void tasksOpenTheMenuWindows() throws Exception {
        // Codes 18, 29, 14 and 6 each open a window; 14 and 6 reach the same settings window.
        opensWindow(() -> updater.getSpecificTask(18, null), "'Check Update Manager'");
        opensWindow(() -> updater.getSpecificTask(29, null), "'New Library Manager'");
        opensWindow(() -> updater.getSpecificTask(14, null), "'Updater Setting'");
        opensWindow(() -> updater.getSpecificTask(6, null), "'Updater Setting'");
    }

    @Test
    public void firmwareListsNamesAndPaths() throws Exception {
        String repository = home.getPath() + "/STM32Cube/Repository/";
        assertEquals(Collections.singletonList(FW), updater.getSpecificTask(1, "F4"));
        assertEquals(Collections.singletonList(FW), updater.getSpecificTask(2, "F4"));
        assertEquals(Collections.emptyList(), updater.getSpecificTask(1, "L4"));
        assertEquals(repository, updater.getSpecificTask(3, null));
        // Task 4 answers 1 for the installed release and 0 for a release not on disk.
        assertEquals(1, updater.getSpecificTask(4, FW));
        assertEquals(0, updater.getSpecificTask(4, "STM32Cube FW_F4 V1.99.0"));
        assertEquals(true, updater.getSpecificTask(5, FW));
        assertEquals("STM32Cube_FW_F4_V1.27.0", updater.getSpecificTask(13, FW));
        assertEquals(home.getPath() + "/.stm32cubemx/", updater.getSpecificTask(15, null));
        // Task 17 takes an integer argument rather than a name.
        assertEquals(home.getPath() + "/STM32CubeMX", updater.getSpecificTask(17, 0));
        // The expected path holds a double slash, because repository already ends in a slash
        // before "/Packs/" is added.
        assertEquals(repository + "/Packs/", updater.getSpecificTask(23, null));
        assertEquals("", updater.getSpecificTask(24, "Acme.Demo.1.0.0"));
    }

    @Test
    public void databaseSelection() throws Exception {
        // DB.6.0.100 is not written by startPlugin; task 9 reports it and task 10 accepts only
        // that value.
        assertEquals("DB.6.0.100", updater.getSpecificTask(9, null));
        assertEquals(true, updater.getSpecificTask(11, null));
        // Task 7 gives the same reply for a list naming the firmware and for a list of empty
        // strings.
        assertEquals(Arrays.asList(1, "DB.6.0.100"), updater.getSpecificTask(7, new ArrayList<>(Arrays.asList(FW, "", ""))));
        assertEquals(Arrays.asList(1, "DB.6.0.100"), updater.getSpecificTask(7, new ArrayList<>(Arrays.asList("", "", ""))));
        assertEquals(true, updater.getSpecificTask(10, "DB.6.0.100"));
        assertEquals(false, updater.getSpecificTask(10, "DB.9.0.0"));
    }

    @Test
    public void settingsAndConnection() throws Exception {
        // Calls here depend on their order because several change the plug-in's state. After task
        // 32 with 2, task 16 reads 2. After task 32 with 3 returns 9, the ini file still holds
        // DataRefresh=2.
        assertEquals(10, updater.getSpecificTask(31, null));
        assertEquals(true, updater.getSpecificTask(8, null));
        assertEquals(10, updater.getSpecificTask(28, null));
        // Task 28 leaves the settings' proxy host in the JVM-wide http.proxyHost.
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals(10, updater.getSpecificTask(30, null));
        assertEquals(10, updater.getSpecificTask(32, 2));
        assertEquals(2, updater.getSpecificTask(16, null));
        assertEquals(9, updater.getSpecificTask(32, 3));
        assertTrue(read(new File(home, ".stm32cubemx/plugins/updater/updater.ini")).contains("DataRefresh=2"));
        // With the date given to task 20 at the epoch, task 19 answers true; with the current
        // time, it answers false.
        assertEquals(true, updater.getSpecificTask(20, new Date(0)));
        assertEquals(true, updater.getSpecificTask(19, null));
        assertEquals(true, updater.getSpecificTask(20, new Date()));
        assertEquals(false, updater.getSpecificTask(19, null));
    }

    @Test
    public void thirdPartyPacks() throws Exception {
        List<String> demo = Collections.singletonList("Acme.Demo.1.0.0");
        assertEquals(demo, updater.getSpecificTask(22, true));
        // Task 21 answers 0 for the known pack, 23 for an unknown pack name and 9 for a bare
        // vendor.
        assertEquals(0, updater.getSpecificTask(21, "Acme.Demo.1.0.0"));
        assertEquals(23, updater.getSpecificTask(21, "Acme.Other.1.0.0"));
        assertEquals(9, updater.getSpecificTask(21, "Acme"));
        // Task 38 returns a three-element list for the known pack and a one-element list for an
        // unknown one.
        assertEquals(Arrays.asList(10, "", ""), updater.getSpecificTask(38, "Acme.Demo.1.0.0"));
        assertEquals(Collections.singletonList(23), updater.getSpecificTask(38, "Acme.Other.1.0.0"));
        assertEquals(Collections.emptyList(), updater.getSpecificTask(26, new ArrayList<>(demo)));
        assertEquals(Collections.emptyMap(), updater.getSpecificTask(27, new ArrayList<>(demo)));
        assertEquals(3, updater.getSpecificTask(25, "Acme.Other.1.0.0"));
    }

    @Test
    public void manifests() throws Exception {
        // Reply expected for F4: 1 followed by 1.0.0; for L4 the reply is the single value 0.
        List<Object> found = Arrays.asList(1, "1.0.0");
        assertEquals(found, updater.getSpecificTask(33, "F4"));
        assertEquals(found, updater.getSpecificTask(34, "F4"));
        assertEquals(Collections.singletonList(0), updater.getSpecificTask(33, "L4"));
        assertEquals(found, updater.getSpecificTask(36, new ArrayList<>(Arrays.asList("F4", "DB.6.0.100"))));
        // Only the first element of task 35's reply is checked for 1.0.0.
        List<?> description = (List<?>) updater.getSpecificTask(35, "1.0.0");
        assertEquals(1, description.get(0));
        assertEquals(Collections.singletonList(0), updater.getSpecificTask(35, "9.9.9"));
    }

    @Test
    public void downloadOfUrlListIntoFolderAndProgressBar() throws Exception {
        File folder = new File(home, "downloads");
        // Positional parameters: two booleans, an integer, the target folder ending in a slash,
        // and a list of pairs each holding a URL and a second string.
        List<Object> param = Arrays.asList(false, false, 0, folder.getPath() + "/",
                Collections.singletonList(Arrays.asList("http://updates.local/files/notes.txt", "")));
        // The reply is the one-element list [1], and the file lands in the folder under the last
        // segment of its URL.
        assertEquals(Collections.singletonList(1), updater.getSpecificTask(12, param));
        assertEquals("stand-in notes", read(new File(folder, "notes.txt")));
        // Task 37 returns a Swing component, checked only by its type.
        assertTrue(updater.getSpecificTask(37, null) instanceof Component);
    }
}
