package com.st.microxplorer.plugins.updater.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * Windows registry access (HKEY_LOCAL_MACHINE)
 */
public class WinRegistry {
	private static final String ROOT_KEY = "HKEY_LOCAL_MACHINE\\";
	private static final String MX_UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\STM32CubeMX";

	private WinRegistry() {
	}

	/**
	 * Read a string value
	 * @param key : full key name, starting with HKEY_LOCAL_MACHINE\
	 * @param valueName : the value to read
	 * @return the value
	 */
	public static String readValue(String key, String valueName) {
		return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, key.substring(ROOT_KEY.length()), valueName);
	}

	/**
	 * Write the STM32CubeMX version into its uninstall entry; does nothing off Windows
	 * @param version : the installed version
	 */
	public static void setMXVersion(String version) {
		if (Utils.getOSType() == 1) {
			Advapi32Util.registrySetStringValue(WinReg.HKEY_LOCAL_MACHINE, MX_UNINSTALL_KEY, "DisplayVersion", version);
		}
	}
}
