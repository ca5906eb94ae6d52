package com.st.microxplorer.plugins.updater.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.log4j.Logger;

/**
 * Extract a .tar.bz2 archive into a folder
 */
public class Untar {
	/** Initialise logger variable */
	static final Logger log = Logger.getLogger(Untar.class.getName());

	private final String archivePathName;
	private final File destinationDir;

	/**
	 * @param archivePathName : the .tar.bz2 archive
	 * @param destinationDir : folder to extract the archive into
	 */
	public Untar(String archivePathName, File destinationDir) {
		this.archivePathName = archivePathName;
		this.destinationDir = destinationDir;
	}

	/**
	 * Extract all entries, refusing any entry that would land outside the destination folder
	 * @throws IOException on read/write error or invalid entry location
	 */
	public void untar() throws IOException {
		Path rootPath = destinationDir.toPath().toAbsolutePath().normalize();
		try (TarArchiveInputStream tarInputStream = new TarArchiveInputStream(new BZip2CompressorInputStream(
				new BufferedInputStream(new FileInputStream(archivePathName))))) {
			TarArchiveEntry tarEntry;
			while ((tarEntry = tarInputStream.getNextEntry()) != null) {
				Path targetPath = rootPath.resolve(tarEntry.getName()).normalize();
				if (!targetPath.startsWith(rootPath)) {
					log.fatal("Invalid untar location : " + targetPath.toString());
					throw new IOException("Error Untar attempted beyond top-level directory.");
				}
				if (tarEntry.isDirectory()) {
					Files.createDirectories(targetPath);
				} else {
					Files.createDirectories(targetPath.getParent());
					Files.copy(tarInputStream, targetPath, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
