/*
 * Runs PdscPackages against pdsc files on disk. One test reads the sample Full.pdsc and checks one
 * value from each section. One runs the schema check on a valid and an invalid file and reads the
 * collected error counts. Two write a read package back with createFile and reread the output,
 * either through PdscPackages or as raw DOM through XmlFileManage. The round-trip tests call
 * readFile before createFile and expect the written file to hold the same values.
 */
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads, checks and writes small pdsc files through PdscPackages.
 */
public class PdscPackagesTest
{
    /**
     * A relative path, resolved from the working directory, so the tests must run from the project
     * root where src/test/resources exists.
     */
    private static final String FULL = "src/test/resources/pdsc/Full.pdsc";

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so the written.pdsc of
     * two tests never collides.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readFileGivesEverySection()
    {
        PdscPackages pack = new PdscPackages();
        // A false result would leave every following getter empty, so asserting it first separates
        // a parse failure from a wrong value.
        assertTrue(pack.readFile(FULL, 0));

        assertEquals("Acme", pack.getPackVendor());
        assertEquals("Demo_DFP", pack.getPackName());
        assertEquals("https://example.com/packs/", pack.getPackUrl());
        assertEquals("LICENSE.txt", pack.getPackLicense());
        assertEquals("1.1.0", pack.getLatestReleaseVersion());
        assertEquals(2, pack.getReleaseList().size());
        // The expected value ends with a semicolon, which is how searchKeywordFamily reports the
        // single family of Full.pdsc.
        assertEquals("F4;", pack.searchKeywordFamily());
        assertEquals(1, pack.getTaxonomyDescriptionList().size());
        assertEquals("https://example.com/demo.git", pack.getRepositoryUri());
        assertEquals("Demo", pack.getDominateInfo());
        assertEquals("CMSIS", pack.getRequiredPackagesList().get(0).getName());
        assertEquals(1, pack.getApiList().size());
        assertEquals(1, pack.getGeneratorList().get(0).getExe().getCommandList().size());
        assertEquals(1, pack.getConditionList().size());
        assertEquals(1, pack.getComponentList(true).size());

        // Device sections are read from the first family, and each assertion takes the first
        // element of its sublist, so the order of these elements in Full.pdsc matters.
        Device family = pack.getDeviceList().get(0);
        assertEquals("Cortex-M4", family.getProcessorList().get(0).getAttribute("Dcore"));
        // The JTAG id code comes back as an int, while the RAM start address below stays a hex
        // string.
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
        // The result object is read after each call, so it reflects the latest check; a total of
        // zero means the valid file raised no error of any kind.
        assertTrue(pack.checkPdscSchema(FULL));
        assertEquals(0, pack.getPdscCheckerResult().getTotalErrorCount());

        // no vendor, and a release without version
        assertFalse(pack.checkPdscSchema("src/test/resources/pdsc/Invalid.pdsc", PackXsdList.LATEST));
        PdscSchemaCheckerResult result = pack.getPdscCheckerResult();
        // The two faults of Invalid.pdsc are counted as plain errors, not fatal ones, so checking
        // goes on past the first and both are collected.
        assertEquals(2, result.getErrorCount());
        assertEquals(2, result.getErrorList().size());
        assertEquals(0, result.getfatalErrorCount());
    }

    @Test
    public void createFileWritesBackWhatWasRead() throws Exception
    {
        File written = new File(tmp.getRoot(), "written.pdsc");
        PdscPackages pack = new PdscPackages();
        pack.readFile(FULL, 0);
        assertTrue(pack.createFile(written.getPath(), 0));
        // The output is checked against the schema before being reread, so a file that only
        // PdscPackages could read back would still fail.
        assertTrue(pack.checkPdscSchema(written.getPath()));

        PdscPackages reread = new PdscPackages();
        reread.readFile(written.getPath(), 0);
        assertEquals(pack.getPackVendor(), reread.getPackVendor());
        assertEquals(pack.getLatestReleaseVersion(), reread.getLatestReleaseVersion());
        assertEquals(pack.getRepositoryType(), reread.getRepositoryType());
        assertEquals(pack.getDominateInfo(), reread.getDominateInfo());
        assertEquals(pack.getRequiredPackagesList().get(0).getVersion(), reread.getRequiredPackagesList().get(0).getVersion());

        // examples have no getter: the elements of the example's attributes are compared in the two files
        NodeList original = exampleAttributes(FULL);
        NodeList rewritten = exampleAttributes(written.getPath());
        assertEquals(original.getLength(), rewritten.getLength());
        // Elements are paired by position, because getElementsByTagName("*") lists descendants in
        // document order; the writer must keep the order as well as the content.
        for (int i = 0; i < original.getLength(); i++)
        {
            Element element = (Element) original.item(i);
            Element writtenElement = (Element) rewritten.item(i);
            assertEquals(element.getTagName(), writtenElement.getTagName());
            assertEquals(element.getTextContent(), writtenElement.getTextContent());
            assertEquals(element.getAttributes().getLength(), writtenElement.getAttributes().getLength());
            for (int j = 0; j < element.getAttributes().getLength(); j++)
            {
                Node attribute = element.getAttributes().item(j);
                // Attributes are looked up by name in the written element, so a different
                // attribute order in the output does not fail.
                assertEquals(attribute.getNodeValue(), writtenElement.getAttribute(attribute.getNodeName()));
            }
        }
    }

    @Test
    public void createFileKeepsBundlesHeadersAndSequenceOrder() throws Exception
    {
        File read = tmp.newFile("Bundled.pdsc");
        // Built inline to hold exactly the structures under test: a bundle around a component, a
        // comment inside RTE_Components_h, a Pre_Include_Global_h, and a sequence whose block and
        // control steps interleave.
        Files.write(read.toPath(), ("<package schemaVersion=\"1.7.2\"><vendor>Acme</vendor><name>Bundled</name>"
            + "<description>d</description><url>u</url><releases><release version=\"1.0.0\">First</release></releases>"
            + "<devices><family Dfamily=\"STM32F4\" Dvendor=\"STMicroelectronics:13\"><sequences><sequence name=\"Reset\">"
            + "<block>Write32(0, 1);</block><control if=\"1\"/><block>Write32(0, 2);</block></sequence></sequences>"
            + "<device Dname=\"STM32F401\"/></family></devices>"
            + "<components><bundle Cbundle=\"Demo\" Cclass=\"Device\" Cversion=\"1.0.0\"><description>b</description>"
            + "<component Cgroup=\"Startup\"><description>s</description><RTE_Components_h><!-- startup -->#define X</RTE_Components_h>"
            + "<Pre_Include_Global_h>#define G</Pre_Include_Global_h></component></bundle></components></package>").getBytes("UTF-8"));
        File written = new File(tmp.getRoot(), "written.pdsc");
        PdscPackages pack = new PdscPackages();
        assertTrue(pack.readFile(read.getPath(), 0));
        assertTrue(pack.createFile(written.getPath(), 0));

        XmlFileManage xml = new XmlFileManage();
        assertTrue(xml.openXml(written.getPath()));
        assertEquals(1, xml.getDocument().getElementsByTagName("bundle").getLength());
        assertEquals("#define G", xml.getDocument().getElementsByTagName("Pre_Include_Global_h").item(0).getTextContent());
        // getTextContent leaves out comment nodes, so only "#define X" remains; it is trimmed
        // because indenting the output can add whitespace around the comment.
        assertEquals("#define X", xml.getDocument().getElementsByTagName("RTE_Components_h").item(0).getTextContent().trim());
        // The comment is searched for in the raw bytes, since DOM text content never includes
        // comments.
        assertTrue(new String(Files.readAllBytes(written.toPath()), "UTF-8").contains("<!-- startup -->"));
        // The joined names must read block, control, block, proving the control stays between the
        // two blocks instead of the steps being grouped by kind.
        NodeList steps = ((Element) xml.getDocument().getElementsByTagName("sequence").item(0)).getElementsByTagName("*");
        assertEquals("block control block", steps.item(0).getNodeName() + " " + steps.item(1).getNodeName() + " " + steps.item(2).getNodeName());
    }

    /** The elements inside the attributes of the first example of a pdsc file */
    private static NodeList exampleAttributes(String pdscFile)
    {
        XmlFileManage xml = new XmlFileManage();
        assertTrue(xml.openXml(pdscFile));
        // If the file has no attributes element, item(0) returns null and the call on it throws a
        // NullPointerException.
        return ((Element) xml.getDocument().getElementsByTagName("attributes").item(0)).getElementsByTagName("*");
    }
}
