/*
 * Tests that FileExtend.unzip extracts zip-based packs and .tar.bz2 archives, and that the CMSIS
 * and software-update pack file managers find the right .pdsc. Two helpers build the archives in a
 * JUnit temporary folder, and each entry stores its own name as its content, so reading a file
 * back shows which entry it came from. The last case checks that unzip returns false for entries
 * whose path climbs out of the target folder.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Archives extracted by FileExtend, and the .pdsc found by the PacksFileManager subclasses.
 */
public class ArchiveExtractionTest {
	@Rule
	public TemporaryFolder tempFolder = new TemporaryFolder();

	/** Builds a zip whose entries hold their own name */
	private File zip(String fileName, String... entries) throws Exception {
		File file = new File(tempFolder.getRoot(), fileName);
		try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				zipStream.putNextEntry(new ZipEntry(entry));
				// Each entry's content is its name, so entry Vendor.Name.pdsc holds the text
				// Vendor.Name.pdsc, which the pdsc assertions compare against.
				zipStream.write(entry.getBytes());
			}
		}
		return file;
	}

	/** Builds a .tar.bz2 whose entries hold their own name */
	private File tarBz2(String fileName, String... entries) throws Exception {
		File file = new File(tempFolder.getRoot(), fileName);
		try (TarArchiveOutputStream tarStream = new TarArchiveOutputStream(
				new BZip2CompressorOutputStream(new FileOutputStream(file)))) {
			for (String entry : entries) {
				TarArchiveEntry tarEntry = new TarArchiveEntry(entry);
				// The tar header needs the size before the data; the string length equals the byte
				// count because the entry names are ASCII.
				tarEntry.setSize(entry.length());
				tarStream.putArchiveEntry(tarEntry);
				tarStream.write(entry.getBytes());
				tarStream.closeArchiveEntry();
			}
		}
		return file;
	}

	private UserPreferencesManager preferences() {
		UserPreferencesManager preferences = new UserPreferencesManager(new ParameterSetting(), null);
		// No ini file is loaded; the updater path is the temporary folder with a trailing slash,
		// for the pack file managers.
		preferences.setUpdaterPath(tempFolder.getRoot().getPath() + "/");
		return preferences;
	}

	@Test
	public void tarBz2IsExtracted() throws Exception {
		File out = new File(tempFolder.getRoot(), "out");
		FileExtend archive = new FileExtend(tarBz2("db_6.0.0.tar.bz2", "db/mcu/a.xml").getPath());
		assertTrue(archive.unzip(out.getPath(), null));
		assertEquals("db/mcu/a.xml", new String(Files.readAllBytes(new File(out, "db/mcu/a.xml").toPath())));
	}

	@Test
	public void cmsisPackIsExtractedAndRootPdscFound() throws Exception {
		File out = new File(tempFolder.getRoot(), "out");
		// Two .pdsc files are packed; the expected one is Vendor.Name.pdsc at the archive root,
		// not Files/Other.pdsc.
		FileExtend pack = new FileExtend(zip("Vendor.Name.1.2.0.pack",
				"Files/Other.pdsc", "Vendor.Name.pdsc", "Files/src.c").getPath());
		assertTrue(pack.unzip(out.getPath(), null));
		assertTrue(new File(out, "Files/src.c").isFile());

		CmsisPacksFileManager packFileManager = new CmsisPacksFileManager(preferences(), pack);
		File pdscFile = packFileManager.getPdscFile();
		assertEquals("Vendor.Name.pdsc", new String(Files.readAllBytes(pdscFile.toPath())));
		// The qualified name is the pack file name without .pack: Vendor.Name.1.2.0.pack gives
		// Vendor.Name.1.2.0.
		assertEquals("Vendor.Name.1.2.0", packFileManager.getFullQualifiedPackName());
		packFileManager.removeTemporaryDirectory();
	}

	@Test
	public void packIsExtractedIntoRelativeFolder() throws Exception {
		// This path is relative to the working folder, so unzip is tested with a target that is
		// not absolute.
		Path out = Paths.get("").toAbsolutePath().relativize(tempFolder.getRoot().toPath().resolve("out"));
		FileExtend pack = new FileExtend(zip("Vendor.Name.1.2.0.pack", "Files/src.c").getPath());
		assertTrue(pack.unzip(out.toString(), null));
		assertTrue(out.resolve("Files/src.c").toFile().isFile());
	}

	@Test
	public void softwareUpdatePdscIsFoundInSubFolder() throws Exception {
		FileExtend archive = new FileExtend(zip("update.zip", "bin/tool.jar", "pack/ST.Soft.pdsc").getPath());
		// No unzip call comes first: the manager is given the archive itself and finds the .pdsc
		// under pack/ rather than at the root.
		File pdscFile = new SwUpgPacksFileManager(preferences(), archive).getPdscFile();
		assertEquals("pack/ST.Soft.pdsc", new String(Files.readAllBytes(pdscFile.toPath())));
	}

	@Test
	public void entryOutsideTargetIsRefused() throws Exception {
		File out = new File(tempFolder.getRoot(), "out");
		FileExtend pack = new FileExtend(zip("Vendor.Evil.1.0.0.pack", "../evil.txt").getPath());
		assertFalse(pack.unzip(out.getPath(), null));
		assertEquals(3, pack.getLastError());

		FileExtend tar = new FileExtend(tarBz2("evil.tar.bz2", "../evil.txt").getPath());
		assertFalse(tar.unzip(out.getPath(), null));
		// ../evil.txt would resolve to the temporary folder root, one level above out, so its
		// absence shows nothing was written there.
		assertFalse(new File(tempFolder.getRoot(), "evil.txt").exists());
	}
}
