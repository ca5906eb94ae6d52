package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public final class Utils implements EngineConstants {

	// Logger
	static final Logger log = Logger.getLogger(Utils.class.getName());

	/**
	 * Prevent construction of the class with private constructor
	 */
	private Utils() {
		// Throwing here also stops instantiation through reflection.
		throw new AssertionError();
	}

	/*
	 * List of packs which are handled as exceptions
	 */
	private static final List<String> EXCEPTION_PACK_LIST = Arrays.asList(
			"STMicroelectronics.BlueNRG-MS.1.1.0",
			"STMicroelectronics.X-CUBE-AI.3.4.0",
			"STMicroelectronics.X-CUBE-AI.3.3.0",
			"STMicroelectronics.X-CUBE-BLE1.4.4.0",
			"STMicroelectronics.X-CUBE-BLE1.4.3.0",
			"STMicroelectronics.X-CUBE-BLE1.4.2.0",
			"STMicroelectronics.X-CUBE-BLE1.1.1.0",
			"STMicroelectronics.X-CUBE-MEMS1.6.2.0",
			"STMicroelectronics.X-CUBE-MEMS1.6.1.0",
			"STMicroelectronics.X-CUBE-MEMS1.6.0.1",
			"STMicroelectronics.X-CUBE-MEMS1.6.0.0",
			"STMicroelectronics.X-CUBE-MEMS1.5.2.1",
			"STMicroelectronics.X-CUBE-MEMS1.5.2.0",
			"STMicroelectronics.X-CUBE-MEMS1.5.1.0",
			"STMicroelectronics.X-CUBE-NFC4.1.4.0",
			"STMicroelectronics.X-CUBE-NFC4.1.3.0",
			"STMicroelectronics.X-CUBE-GNSS1.3.0.0");

	/*
	 * Patterns to detect OS name in system property "os.name"
	 */
	private static final String UPDATER_OS_STRING_LINUX = "linux";
	private static final String UPDATER_OS_STRING_WINDOWS = "win";
	private static final String UPDATER_OS_STRING_MACOS = "mac.*os.*";

	/**
	 * Determine the OS type
	 *
	 * @return OS type integer: 0 unknown, 1 Windows, 2 Linux, 3 macOS
	 */
	public static int getOSType() {
		// Lowercased so the lowercase patterns below match any casing of the property.
		final String osName = System.getProperty("os.name").toLowerCase();
		int osType = 0;
		// Linux and Windows use substring tests, but matches() on the macOS pattern must cover the
		// whole name: "mac os x" gives 3. Test order decides overlaps, so a name containing both
		// "linux" and "win" reports 2.
		if (osName.contains(UPDATER_OS_STRING_LINUX)) {
			osType = 2;
		} else if (osName.matches(UPDATER_OS_STRING_MACOS)) {
			osType = 3;
		} else if (osName.contains(UPDATER_OS_STRING_WINDOWS)) {
			osType = 1;
		} else {
			osType = 0;
		}

		log.debug("Detected Os type : " + osType);
		return osType;
	}

	/**
	 * Extract the filename from an URL
	 *
	 * @param urlToParse
	 * @return The filename extracted or an empty string if nothing has been
	 *         extracted
	 */
	public static String getFilenameFromUrl(String urlToParse) {
		String filename;
		try {
			// A malformed or null URL lands in the catch and yields "". getPath() excludes the
			// query, so path "/a/b/pkg.zip" with query "x=1" gives "pkg.zip"; a path ending in "/"
			// gives "".
			URL url = new URL(urlToParse);
			filename = FilenameUtils.getName(url.getPath());
		} catch (Exception ex) {
			filename = "";
		}
		return filename;
	}

	/**
	 * Verify whether the provided pack name is included into the exception list
	 *
	 * @param packName
	 * @return true if included or false otherwise
	 */
	public static boolean isPackInExceptionList(String packName) {
		// Exact, case-sensitive match on the full name including its version. The same pack with
		// another version is not matched, and null returns false.
		return EXCEPTION_PACK_LIST.contains(packName);
	}

	/**
	 * Extract the full path (i.e. from protocol to last path element) from an
	 * URL
	 *
	 * @param urlToParse
	 * @return The path extracted or an empty string if nothing has been
	 *         extracted
	 */
	public static String getFullPathFromUrl(String urlToParse) {
		StringBuilder fullPath = new StringBuilder();
		try {
			URL url = new URL(urlToParse);
			fullPath.append(url.getProtocol());
			fullPath.append("://");
			fullPath.append(url.getAuthority());
			// getFullPath keeps the trailing separator and drops the file name: path
			// "/a/b/pkg.zip" appends "/a/b/". The authority carries any port and user info.
			fullPath.append(FilenameUtils.getFullPath(url.getPath()));
		} catch (Exception ex) {
			fullPath = new StringBuilder("");
		}
		return fullPath.toString();
	}

	/**
	 * Get the extension of a filename
	 *
	 * @param filename
	 * @return the extension of the filename or an empty string if the filename
	 *         does not contain an extension
	 */
	public static String getFileExtension(String filename) {
		return FilenameUtils.getExtension(filename);
	}

	/**
	 * Extract the base of the filename without extension.
	 *
	 * @param filename
	 * @return The filename base
	 */
	public static String getBaseName(String filename) {
		return FilenameUtils.getBaseName(filename);
	}

	/**
	 * Remove trailing spaces in a string
	 *
	 * @param stringToTrim
	 *            : The string from which trailing spaces have to be removed
	 * @return :the provided string with no trailing spaces
	 */
	public static String removeTrailingSpaces(String stringToTrim) {
		// null is treated as empty and returns "".
		if (stringToTrim == null) {
			stringToTrim = "";
		}
		int strLen = stringToTrim.length();
		int index = strLen - 1;
		String trimmedString = stringToTrim;

		// Character.isWhitespace also strips tabs and line breaks; leading whitespace stays. "ab
		// \t" (length 4) stops at index 1, giving substring(0, 2) = "ab"; an all-whitespace string
		// gives "".
		while ((index >= 0) && (Character.isWhitespace(stringToTrim.charAt(index)))) {
			index--;
		}
		index++;
		// When nothing is trimmed, the same instance is returned.
		if (index < strLen) {
			trimmedString = stringToTrim.substring(0, index);
		}
		return trimmedString;
	}

	/**
	 * Find the caller stack of classes with class name and without package path
	 *
	 * @return the caller stack of classes (list)
	 */
	public static List<String> getCallerClassesList() {
		// Initialize the list to return
		List<String> callerList = new ArrayList<>();

		// Gets the stack trace
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		// If possible
		if (sts.length > 3) {
			// The elements from index 3 on are the callers (as package and
			// class name)
			for (int index = 3; index < sts.length; index++) {
				// Get the current stack element
				StackTraceElement st = sts[index];

				// Get its class element
				String name = st.getClassName();

				if (!name.isEmpty()) {
					// Get only the class name, without the package path
					int pos = name.lastIndexOf('.');
					// Names with no dot, or ending in a dot, are kept whole; a nested class
					// "p.Outer$Inner" becomes "Outer$Inner".
					if ((pos > 0) && (pos < (name.length() - 1))) {
						name = name.substring(pos + 1);
					}
					callerList.add(name);
				}
			}
		}
		return callerList;
	}

	/**
	 * Get Software name for the given update type
	 *
	 * @param updType
	 *            : Type of Update
	 * @return Software Name
	 */
	public static String getApplicationSoftwareName(int updType) {
		String softwareName = "";

		// Types 0, 2, 5 and any unlisted value share one name, so an unknown type falls back to
		// it.
		switch (updType) {
		case 0:
		case 2:
		case 5:
			softwareName = "STM32CubeMX";
			break;
		case 1:
			softwareName = "STM32CubeUpdater";
			break;
		case 3:
			softwareName = "STMCUFinder";
			break;
		case 4:
			softwareName = "STM8CubeMX";
			break;
		default:
			softwareName = "STM32CubeMX";
			break;
		}
		return softwareName;
	}

	/**
	 * Recursively delete all files/folder present into provided folder
	 *
	 * @param folderToDelete
	 *            : the folder whose content is deleted.
	 */
	public static void deleteRecursiveFolder(File folderToDelete) {
		// Only the contents are removed; the folder passed in stays. Each subfolder is emptied
		// before its own delete() because File.delete() fails on a non-empty directory. Delete
		// results are ignored, so failures pass silently. listFiles returns null for a
		// non-directory, making the call a no-op.
		File[] subForlderList = folderToDelete.listFiles(FOLDER_FILTER);

		if (subForlderList != null) {
			for (File subFolder : subForlderList) {
				deleteRecursiveFolder(subFolder);
				subFolder.delete();
			}
		}

		// An entry that is neither a file nor a directory, such as a broken link, matches neither
		// filter and is left behind.
		File[] filesList = folderToDelete.listFiles(FILE_FILTER);

		if (filesList != null) {
			for (File sourceFile : filesList) {
				sourceFile.delete();
			}
		}
	}

	private static FileFilter FOLDER_FILTER = new FileFilter() {
		@Override
		public boolean accept(File dir) {
			return dir.isDirectory();
		}

	};

	private static FileFilter FILE_FILTER = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.isFile();
		}

	};
}
