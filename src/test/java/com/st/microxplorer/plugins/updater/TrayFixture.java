/*
 * Sets up each test with a scratch user.home, an older firmware folder in the repository, and an
 * UpdateServer serving the site folder. It then runs the tray program inside the same JVM.
 * setUpTray must run before catalog, seedIni and start, because those write into home and site,
 * and seedIni reads the server port. The program runs on a daemon thread from start. Its exit or
 * thrown error lands in the shared volatile field ended, which menu also fills with failures on
 * the event thread. The helpers poll Swing state on the event dispatch thread through waitFor and
 * onEdt. They then act through doClick, the file chooser or a Robot mouse click, and tearDownTray
 * clears icons, windows and the security manager.
 */
package com.st.microxplorer.plugins.updater;

import static org.junit.Assert.assertNotNull;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.NewObjectManagerPanel;
import com.st.microxplorer.stubs.server.UpdateServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tray program in this JVM against the update-server stand-in: a scratch user.home, a catalog built in a temp
 * folder, windows driven through their buttons. System.exit becomes an {@link Exit} exception.
 */
public abstract class TrayFixture {
    /**
     * Repository folder names: setUpTray seeds FW_OLD, and FW_NEW and FW_L4 are the top folders
     * inside the catalog's two firmware zips.
     */
    static final String FW_OLD = "STM32Cube_FW_F4_V1.26.0";
    static final String FW_NEW = "STM32Cube_FW_F4_V1.27.0";
    static final String FW_L4 = "STM32Cube_FW_L4_V1.18.0";

    static {
        // no name is resolved for real: every host of the catalog is reached through the proxy setting only
        System.setProperty("jdk.net.hosts.file", "/dev/null");
    }

    /** The program asked System.exit */
    static class Exit extends SecurityException {
        private static final long serialVersionUID = 1L;
        /**
         * The value passed to System.exit, also shown in the message as "exit <status>".
         */
        final int status;

        Exit(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /**
     * It is not annotated as a JUnit rule, so setUpTray creates it and tearDownTray deletes it by
     * hand.
     */
    public final TemporaryFolder tmp = new TemporaryFolder();
    File home;
    File site;
    File repository;
    UpdateServer server;
    /**
     * The program thread from start and the listeners queued by menu write it, and the test thread
     * reads it, hence volatile; start resets it to null.
     */
    volatile Throwable ended;

    @Before
    public void setUpTray() throws Exception {
        tmp.create();
        home = tmp.newFolder("home");
        site = tmp.newFolder("site");
        // The repository lies inside the scratch home; seedIni writes this path, with a trailing
        // slash, as RepositoryPath.
        repository = new File(home, "STM32Cube/Repository");
        // Redirects user.home for the whole JVM, so the program's settings and repository land in
        // the scratch folder.
        System.setProperty("user.home", home.getPath());
        // The manager is installed only to intercept exits; the empty checkPermission lets every
        // other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // only System.exit, not the checks of JFrame.setDefaultCloseOperation
                if (StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getClassName().equals("java.lang.Runtime")))) {
                    // This is thrown in the exiting thread instead of ending the JVM; on the
                    // program thread, start keeps it in ended.
                    throw new Exit(status);
                }
            }
        });
        // Writes a package.xml so the program sees release 1.26.0 installed, the one the catalog's
        // 1.27.0 entry is newer than.
        write(new File(repository, FW_OLD + "/package.xml"), "<Package><PackDescription Release=\"FW.F4.1.26.0\"/></Package>");
        // The port argument is 0; seedIni reads the real port back through getPort for the proxy
        // setting.
        server = new UpdateServer(site, 0);
        server.start();
    }

    @After
    public void tearDownTray() throws Exception {
        // The server stops first, then endProgram clears the tray and windows so the next test
        // starts with none.
        server.stop();
        endProgram();
        // Removing the manager lets System.exit end the JVM normally again after the tests.
        System.setSecurityManager(null);
        tmp.delete();
    }

    /** Takes the program's icon out of the tray and closes its windows */
    void endProgram() throws Exception {
        for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) {
            SystemTray.getSystemTray().remove(icon);
        }
        // Windows are disposed on the event thread, and invokeAndWait holds the caller until every
        // one is gone.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /** Writes the catalog: updaters.zip (firmware F4 1.27.0 and L4 1.18.0, software UP.4.7.0), their zips, Acme's packs */
    void catalog(String f4Md5) throws Exception {
        // Each zip goes under site at the path the server serves; FW_NEW's package.xml declares
        // release 1.27.0 to match its catalog entry.
        File fw = zip("updates.local/stm32/firmware/stm32cube_fw_f4_v1270.zip", FW_NEW + "/package.xml",
                "<Package><PackDescription Release=\"FW.F4.1.27.0\"/></Package>");
        File l4 = zip("updates.local/stm32/firmware/stm32cube_fw_l4_v1180.zip", FW_L4 + "/package.xml",
                "<Package><PackDescription Release=\"FW.L4.1.18.0\"/></Package>");
        // The software zip holds an executable entry with plain text content, plus a pdsc for
        // version 4.7.0.
        File sw = zip("updates.local/stm32/software/stm32cube_up_v470.zip", "STM32CubeUpdater.exe", "new updater",
                "STMicroelectronics.STM32CubeUpdater.pdsc", pdsc("STMicroelectronics", "STM32CubeUpdater", "4.7.0", ""));
        // Third-party pack: the .pack and the pdsc sit in the vendor folder that the pidx index
        // points at.
        zip("updates.local/cmsis/Acme/Acme.Demo.1.0.0.pack", "Acme.Demo.pdsc", pdsc("Acme", "Demo", "1.0.0", ""));
        write(new File(site, "updates.local/cmsis/Acme/Acme.Demo.pdsc"), pdsc("Acme", "Demo", "1.0.0", ""));
        write(new File(site, "updates.local/cmsis/Acme.pidx"), "<index><vendor>Acme</vendor><url>http://updates.local/cmsis/</url><pindex>"
                + "<pdsc url=\"http://updates.local/cmsis/Acme/\" vendor=\"Acme\" name=\"Demo\" version=\"1.0.0\"/></pindex></index>");
        // The MD5 values are computed from the zips written above; a non-null f4Md5 replaces the
        // F4 1.27.0 checksum, so a test can feed any value. The 1.26.0 entry gets an empty MD5.
        String xml = "<Packages DBVersion=\"2.0\"><SiteAccess Url=\"http://updates.local\" SiteRoot=\"/stm32/\"/>"
                + "<SoftUpdates SiteSubPath=\"software/\"><Software>" + desc("UP.4.7.0", md5(sw)) + "</Software></SoftUpdates>"
                + "<Firmwares SiteSubPath=\"firmware/\"><Firmware>" + desc("FW.F4.1.27.0", f4Md5 == null ? md5(fw) : f4Md5)
                + "</Firmware><Firmware>" + desc("FW.F4.1.26.0", "") + "</Firmware><Firmware>" + desc("FW.L4.1.18.0", md5(l4))
                + "</Firmware></Firmwares><ThirdPartyIndexes><ThirdPartyIndex Url=\"http://updates.local/cmsis/Acme.pidx\"/>"
                + "</ThirdPartyIndexes></Packages>";
        // The same updaters.zip is also copied under a second host path, so both paths serve one
        // catalog.
        File updaters = zip("sw-center.st.com/packs/resource/utility/updaters.zip", "STMupdaters.xml", xml);
        // mkdirs creates the parent folders Files.copy needs; without a replace option the copy
        // throws if the target exists, so catalog suits one call per test.
        Files.copy(updaters.toPath(), mkdirs(new File(site, "www.test-updates.example/s3/stm_test/software/utility/updaters.zip")).toPath());
    }

    /** Writes updater.ini as a former run left it: manual proxy to the stand-in, connection checked */
    void seedIni(String... more) throws IOException {
        StringBuilder ini = new StringBuilder("[Proxy]\nType=2\nHttpName=127.0.0.1\nHttpPort=" + server.getPort()
                + "\nOneProxy=1\nAuthentification=0\nRememberAuth=1\nTest=2\n[TimeDate]\nCheckType=1\nIntervalDayCheck=5\nLastCheckStamp=0\n"
                + "LastCheckConnectionStamp=" + System.currentTimeMillis() + "\n[Path]\nRepositoryPath=" + repository.getPath() + "/\n");
        // Extra lines are appended after the [Path] section, one per line; a caller adds its own
        // section header to put keys elsewhere.
        for (String line : more) {
            ini.append(line).append('\n');
        }
        // ini() reads back this same file.
        write(new File(home, ".stm32cubeup/updater.ini"), ini.toString());
    }

    String ini() throws IOException {
        return read(new File(home, ".stm32cubeup/updater.ini"));
    }

    /**
     * Builds one PackDescription with a fixed size and Active status. For example,
     * desc("UP.4.7.0", m) carries ReleaseMD5 m and a Note whose Release is "UP.4.7.0 notes".
     */
    static String desc(String release, String md5) {
        return "<PackDescription Release=\"" + release + "\" ReleaseSize=\"1 KB\" Status=\"Active\" ReleaseMD5=\"" + md5 + "\"><Note Release=\""
                + release + " notes\"/></PackDescription>";
    }

    /**
     * Builds a pack description with a single release and one keyword; extra is inserted as raw
     * XML right after the name. The url points at the vendor folder, for example ".../cmsis/Acme/"
     * for vendor Acme.
     */
    static String pdsc(String vendor, String name, String version, String extra) {
        return "<package schemaVersion=\"1.4\"><vendor>" + vendor + "</vendor><name>" + name + "</name>" + extra
                + "<description>" + name + " pack</description><url>http://updates.local/cmsis/" + vendor + "/</url>"
                + "<releases><release version=\"" + version + "\">First</release></releases>"
                + "<keywords><keyword>STM32F4</keyword></keywords></package>";
    }

    /** Zip of name/content pairs under the site folder (or an absolute path) */
    File zip(String path, String... entries) throws IOException {
        // A leading slash marks an absolute path; any other path is resolved under site.
        File file = path.startsWith("/") ? new File(path) : new File(site, path);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mkdirs(file)))) {
            // entries alternate name and content, so i steps by two; an odd count makes entries[i
            // + 1] throw ArrayIndexOutOfBoundsException at the last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    static File mkdirs(File file) {
        file.getParentFile().mkdirs();
        return file;
    }

    static void write(File file, String text) throws IOException {
        Files.write(mkdirs(file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
        // 32-character string, the form desc puts in ReleaseMD5.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Starts the program as its main does, in its own thread; an end (exit, error) is kept in {@link #ended} */
    void start(String... args) {
        // Cleared first, so a value left by an earlier start is not taken for this run's end.
        ended = null;
        Thread thread = new Thread(() -> {
            try {
                // main runs off the test thread; an Exit from System.exit, or any other throwable,
                // ends this thread and is kept in ended.
                StandAloneUpdater.main(args);
            } catch (Throwable t) {
                ended = t;
            }
        });
        // Daemon, so a program still running after the test does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the program after a former run (the connection set): it opens Install New Libraries */
    Window startSeeded() throws Exception {
        // The seeded settings must lead the program to the dialog that window waits for; otherwise
        // waitFor fails after 40 seconds.
        seedIni();
        start();
        return window("Embedded Software Packages Manager");
    }

    /** Runs the listener of a tray menu item on the event thread, as a user's choice does */
    void menu(String label) throws Exception {
        // Polls until the program has added a tray icon, and takes the first one.
        TrayIcon icon = waitFor(() -> SystemTray.getSystemTray().getTrayIcons().length > 0 ? SystemTray.getSystemTray().getTrayIcons()[0] : null);
        // The popup can exist before it is enabled; a null from the lambda makes waitFor retry.
        waitFor(() -> icon.getPopupMenu().isEnabled() ? icon : null);
        for (int i = 0; i < icon.getPopupMenu().getItemCount(); i++) {
            MenuItem item = icon.getPopupMenu().getItem(i);
            if (item.getLabel().equals(label)) {
                for (ActionListener listener : item.getActionListeners()) {
                    // Each listener is queued on the event thread as a real menu choice would be;
                    // a throw there cannot reach the test thread, so it is stored in ended.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
                        } catch (Throwable t) {
                            ended = t;
                        }
                    });
                }
                // Stops at the first item with that label; its listeners may still be pending when
                // menu returns.
                return;
            }
        }
        throw new AssertionError("no menu " + label);
    }

    static <T> T waitFor(Callable<T> condition) throws Exception {
        // Polling gives up with an AssertionError after 40 seconds, checking every 200 ms.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            // The condition always runs on the event thread: directly when already on it,
            // otherwise through onEdt, which blocks for the answer.
            T value = SwingUtilities.isEventDispatchThread() ? condition.call() : onEdt(condition);
            // Both null and Boolean.FALSE count as not met, so a condition may return either an
            // object or a boolean.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timeout");
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        // The list carries the value out of the lambda; invokeAndWait has run it before get(0), so
        // it holds exactly one element.
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                // Any Exception becomes null, which waitFor treats as not yet met, so a condition
                // may throw while the UI is still being built.
                result.add(null);
            }
        });
        return result.get(0);
    }

    /** Waits for a showing dialog whose title starts with the text */
    static Window window(String title) throws Exception {
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Only showing JDialogs count, and frames are ignored; a dialog with a null title
                // makes startsWith throw, which onEdt turns into a retry.
                if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getTitle().startsWith(title)) {
                    return window;
                }
            }
            return null;
        });
    }

    /** Text of the message of a showing option pane, after waiting for it, then closes it by its first button */
    static String message(String title) throws Exception {
        Window dialog = window(title);
        JOptionPane pane = find(dialog, JOptionPane.class, null);
        // String.valueOf gives text even when the message is not a String.
        String text = String.valueOf(pane.getMessage());
        // The first AbstractButton in component order is clicked, and click returns without
        // waiting for the dialog to close.
        click(find(dialog, AbstractButton.class, null));
        return text;
    }

    /** First component of the type (whose text contains the text when given) under the container */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        List<T> all = all(container, type, text);
        // The assertion runs before get(0), so no match fails with the type and text in the
        // message instead of an IndexOutOfBoundsException.
        assertNotNull("no " + type.getSimpleName() + " " + text, all.isEmpty() ? null : all.get(0));
        return all.get(0);
    }

    static <T extends Component> List<T> all(Container container, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        // Depth-first walk: a match is added before the matches nested inside it, so find returns
        // the outermost, earliest one.
        for (Component component : container.getComponents()) {
            // String.valueOf turns a null text into "null", so contains never runs on null.
            if (type.isInstance(component) && (text == null || String.valueOf(text(component)).contains(text))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type, text));
            }
        }
        return found;
    }

    static String text(Component component) {
        // Buttons and labels match by their text; any other component matches by its name.
        return component instanceof AbstractButton ? ((AbstractButton) component).getText()
                : component instanceof JLabel ? ((JLabel) component).getText() : component.getName();
    }

    /** Clicks the button of the window with that text once it is enabled */
    static void click(Window window, String text) throws Exception {
        AbstractButton button = waitFor(() -> {
            for (AbstractButton b : all(window, AbstractButton.class, text)) {
                // Only showing, enabled buttons qualify, so the wait also covers a button that
                // exists but stays disabled while the program works.
                if (b.isShowing() && b.isEnabled()) {
                    return b;
                }
            }
            return null;
        });
        click(button);
    }

    static void click(AbstractButton button) {
        // doClick is queued on the event thread, and click returns at once without waiting for its
        // effect.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Picks the file in the file chooser that the program opened */
    static void choose(File file) throws Exception {
        Window dialog = window("Select a STM32Cube Package File");
        JFileChooser chooser = find(dialog, JFileChooser.class, null);
        // Selecting and approving on the event thread closes the chooser with the file, as a
        // user's pick does.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Text of all the cells of the table's model rows */
    static String rows(JTable table) throws Exception {
        return onEdt(() -> {
            StringBuilder text = new StringBuilder();
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                for (int column = 0; column < table.getModel().getColumnCount(); column++) {
                    Object value = table.getModel().getValueAt(row, column);
                    // A JLabel cell gives its text and any other value its toString, each followed
                    // by a space; each row ends with a newline.
                    text.append(value instanceof JLabel ? ((JLabel) value).getText() : value).append(' ');
                }
                text.append('\n');
            }
            return text.toString();
        });
    }

    /** Clicks with the mouse on the selection icon of the row whose description holds the text, as a user does */
    static void clickRowIcon(JTable table, String text) throws Exception {
        Point point = waitFor(() -> {
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                // Column 1 holds the description label that is searched; the selection icon is in
                // column 0.
                Object value = table.getModel().getValueAt(row, 1);
                if (value instanceof JLabel && ((JLabel) value).getText().contains(text)) {
                    // A negative view index or a table not yet showing leads to the expand below
                    // and another poll.
                    int view = table.convertRowIndexToView(row);
                    if (view < 0 || !table.isShowing()) {
                        // the expand-all button of the panel
                        ((NewObjectManagerPanel) SwingUtilities.getAncestorOfClass(NewObjectManagerPanel.class, table)).collapseExpandTable(false);
                        // Returning null makes waitFor poll again after the expand has taken
                        // effect.
                        return null;
                    }
                    Rectangle cell = table.getCellRect(view, 0, false);
                    table.scrollRectToVisible(cell);
                    // The point sits Icon_OffsetCte plus half of Icon_WidthCte right of the cell's
                    // left edge, at half the row height. It is then turned into screen coordinates
                    // for the Robot.
                    Point at = new Point(cell.x + GuiConstants.Icon_OffsetCte + GuiConstants.Icon_WidthCte / 2, cell.y + cell.height / 2);
                    SwingUtilities.convertPointToScreen(at, table);
                    return at;
                }
            }
            return null;
        });
        // A real mouse press reaches the icon painted inside the cell, which doClick cannot do;
        // Robot needs a display that accepts synthetic input.
        Robot robot = new Robot();
        robot.mouseMove(point.x, point.y);
        robot.delay(300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // waitForIdle returns once the event queue has handled the press and release.
        robot.waitForIdle();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Ticks the check box of the Check for Updates row holding the text */
    static void selectUpdate(JTable table, String text) throws Exception {
        onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Every row whose column 1 text matches is ticked. Editing cell 0 installs its
                // editor, and clicking the editor's button sets the value through it.
                if (String.valueOf(((JLabel) table.getModel().getValueAt(row, 1)).getText()).contains(text)) {
                    table.editCellAt(row, 0);
                    ((AbstractButton) table.getEditorComponent()).doClick();
                }
            }
            // The null only satisfies onEdt's Callable.
            return null;
        });
    }
}
