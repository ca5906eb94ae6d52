package com.st.microxplorer.plugins.updater;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The rules the tray program's installs rest on: what is refused, and that nothing is installed then.
 */
public class UpdaterRulesTest extends TrayFixture {

    @Test
    public void downloadWhoseMd5DiffersIsRefused() throws Exception {
        // The catalog's md5 differs from that of the served archive, so the install must stop
        // before anything reaches the repository.
        catalog("0123456789abcdef0123456789abcdef");
        // startSeeded leaves the libraries window open; it is closed here so the Check for Updates
        // window is the one found.
        click(startSeeded(), "Close");
        menu("Check for Updates");
        Window updates = window("Check Update Manager");
        JTable table = find(updates, JTable.class, null);
        selectUpdate(table, "FW.F4.1.27.0");
        click(updates, "Install");
        assertTrue(message("Problem during").contains("stm32cube_fw_f4_v1270.zip"));
        assertFalse(new File(repository, FW_NEW).exists());
    }

    /** Installs the local file with From Local, returns the message of the refusal */
    private String refused(Window libraries, File file) throws Exception {
        click(libraries, "From Local");
        choose(file);
        return message("Problem during");
    }

    @Test
    public void localPacksAndPackagesThatAreRefused() throws Exception {
        catalog(null);
        Window libraries = startSeeded();

        // pdsc failing the schema (no description): its errors are shown, the pack is not installed
        File bad = zip(tmp.getRoot() + "/Acme.Bad.1.0.0.pack", "Acme.Bad.pdsc", pdsc("Acme", "Bad", "1.0.0", "").replaceAll("<description>.*</description>", ""));
        click(libraries, "From Local");
        choose(bad);
        Window errors = window("Pdsc schema issues");
        // The schema errors may be shown in a text area or in labels, so either is accepted.
        assertTrue(all(errors, JTextArea.class, null).stream().anyMatch(area -> area.getText().contains("description"))
                || all(errors, javax.swing.JLabel.class, "description").size() > 0);
        click(errors, "Ok");
        message("Problem during");
        assertFalse(new File(repository, "Packs/Acme/Bad").exists());

        // pack file name differing from its pdsc
        File other = zip(tmp.getRoot() + "/Acme.Other.1.0.0.pack", "Acme.Other.pdsc", pdsc("Acme", "Demo", "1.0.0", ""));
        assertTrue(refused(libraries, other).contains("not matching the PDSC"));
        assertFalse(new File(repository, "Packs/Acme/Other").exists() || new File(repository, "Packs/Acme/Demo").exists());

        // a package already installed is not installed again
        File l4 = new File(site, "updates.local/stm32/firmware/stm32cube_fw_l4_v1180.zip");
        click(libraries, "From Local");
        choose(l4);
        waitFor(() -> new File(repository, FW_L4 + "/package.xml").exists());
        // The install has finished only once Refresh is enabled again; clicking earlier would race
        // it.
        waitFor(() -> find(libraries, AbstractButton.class, "Refresh").isEnabled());
        // The marker outlives the refused second install, so the folder was neither replaced nor
        // deleted.
        File marker = new File(repository, FW_L4 + "/marker");
        write(marker, "kept");
        assertTrue(refused(libraries, l4).contains("already available"));
        assertTrue(marker.exists());
    }
}
