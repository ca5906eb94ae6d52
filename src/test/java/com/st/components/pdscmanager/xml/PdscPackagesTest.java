package com.st.components.pdscmanager.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.pdscmanager.xml.devices.Device;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads, checks and writes small pdsc files through PdscPackages.
 */
public class PdscPackagesTest
{
    private static final String FULL = "src/test/resources/pdsc/Full.pdsc";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readFileGivesEverySection()
    {
        PdscPackages pack = new PdscPackages();
        assertTrue(pack.readFile(FULL, 0));

        assertEquals("Acme", pack.getPackVendor());
        assertEquals("Demo_DFP", pack.getPackName());
        assertEquals("https://example.com/packs/", pack.getPackUrl());
        assertEquals("LICENSE.txt", pack.getPackLicense());
        assertEquals("1.1.0", pack.getLatestReleaseVersion());
        assertEquals(2, pack.getReleaseList().size());
        assertEquals("F4;", pack.searchKeywordFamily());
        assertEquals(1, pack.getTaxonomyDescriptionList().size());
        assertEquals("https://example.com/demo.git", pack.getRepositoryUri());
        assertEquals("Demo", pack.getDominateInfo());
        assertEquals("CMSIS", pack.getRequiredPackagesList().get(0).getName());
        assertEquals(1, pack.getApiList().size());
        assertEquals(1, pack.getGeneratorList().get(0).getExe().getCommandList().size());
        assertEquals(1, pack.getConditionList().size());
        assertEquals(1, pack.getComponentList(true).size());

        Device family = pack.getDeviceList().get(0);
        assertEquals("Cortex-M4", family.getProcessorList().get(0).getAttribute("Dcore"));
        assertEquals(0x4BA00477, family.getDebugPortList().get(0).getJtag().getIdCode());
        assertEquals("1", family.getDebugList().get(0).getPUnit());
        assertEquals("0x20000000", family.getAlgorithmList().get(0).getRamStartAddress());
        assertEquals(1, family.getSequenceList().get(0).getControlList().size());

        // the mountedDevice without Dvendor is not compliant
        assertEquals(1, pack.getBoardList().get(0).getMountedDeviceList().size());
    }

    @Test
    public void checkPdscSchemaCollectsErrors()
    {
        PdscPackages pack = new PdscPackages();
        assertTrue(pack.checkPdscSchema(FULL));
        assertEquals(0, pack.getPdscCheckerResult().getTotalErrorCount());

        // no vendor, and a release without version
        assertFalse(pack.checkPdscSchema("src/test/resources/pdsc/Invalid.pdsc", PackXsdList.LATEST));
        PdscSchemaCheckerResult result = pack.getPdscCheckerResult();
        assertEquals(2, result.getErrorCount());
        assertEquals(2, result.getErrorList().size());
        assertEquals(0, result.getfatalErrorCount());
    }

    @Test
    public void createFileWritesBackWhatWasRead() throws Exception
    {
        File written = new File(tmp.getRoot(), "written.pdsc");
        File rewritten = new File(tmp.getRoot(), "rewritten.pdsc");
        PdscPackages pack = new PdscPackages();
        pack.readFile(FULL, 0);
        assertTrue(pack.createFile(written.getPath(), 0));
        assertTrue(pack.checkPdscSchema(written.getPath()));

        PdscPackages reread = new PdscPackages();
        reread.readFile(written.getPath(), 0);
        assertEquals("Acme", reread.getPackVendor());
        assertEquals("1.1.0", reread.getLatestReleaseVersion());
        assertEquals("git", reread.getRepositoryType());
        assertEquals("Demo", reread.getDominateInfo());
        assertEquals("5.9.0", reread.getRequiredPackagesList().get(0).getVersion());

        // examples have no getter: their content is seen in the file
        String writtenText = new String(Files.readAllBytes(written.toPath()), "UTF-8");
        assertTrue(writtenText.contains("<keyword>Blinky</keyword>"));

        // every section written is read back to the same content
        assertTrue(reread.createFile(rewritten.getPath(), 0));
        assertEquals(writtenText, new String(Files.readAllBytes(rewritten.toPath()), "UTF-8"));
    }
}
