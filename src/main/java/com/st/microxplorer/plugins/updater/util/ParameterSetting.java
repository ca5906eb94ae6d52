package com.st.microxplorer.plugins.updater.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.ini4j.Config;
import org.ini4j.Ini;

/**
 * Updater settings file (updater.ini): "[Section]" headers followed by "Key=Value" lines.
 * Also keeps session values (never written) and encrypted values (the proxy password).
 */
public class ParameterSetting {
	/** Initialise logger variable */
	static final Logger log = Logger.getLogger(ParameterSetting.class.getName());
	private static final String CRYPT_ALGORITHM = "AES";
	private static final byte[] CRYPT_KEY = "STM32CubeUpdater".getBytes(StandardCharsets.UTF_8);

	private Ini ini = new Ini();
	private final Map<String, String> sessionValues = new HashMap<>();

	/**
	 * Load the settings file; a missing file is a first start (empty settings, created by save)
	 * @param iniPathName : settings file path name
	 * @throws IOException when the existing file cannot be read
	 */
	public void load(String iniPathName) throws IOException {
		ini.setFile(new File(iniPathName));
		reload();
	}

	/**
	 * Re-read the settings file from disk, session values are kept
	 * @throws IOException when the existing file cannot be read
	 */
	public void reload() throws IOException {
		Config config = new Config();
		config.setEscape(false);
		config.setEscapeNewline(false);
		config.setStrictOperator(true);
		config.setEmptyOption(true);
		Ini newIni = new Ini();
		newIni.setConfig(config);
		newIni.setFile(ini.getFile());
		ini = newIni;
		if (isFileExist()) {
			ini.load();
		}
	}

	/**
	 * @return true when the settings file exists on disk
	 */
	public boolean isFileExist() {
		return (ini.getFile() != null) && ini.getFile().isFile();
	}

	/**
	 * Write the settings file, creating its folder if needed
	 * @return true if written
	 */
	public boolean save() {
		boolean retStatus = false;
		File file = ini.getFile();
		if (file != null) {
			try {
				file.getAbsoluteFile().getParentFile().mkdirs();
				ini.store();
				retStatus = true;
			} catch (IOException ex) {
				log.error("Cannot write " + file.getPath() + " : " + ex.getMessage());
			}
		}
		return retStatus;
	}

	public String getProperty(String section, String key) {
		return getProperty(section, key, "");
	}

	public String getProperty(String section, String key, String defaultValue) {
		String value = ini.get(section, key);
		return (value != null) ? value : defaultValue;
	}

	public int getProperty(String section, String key, int defaultValue) {
		return (int) toLong(getProperty(section, key), defaultValue);
	}

	public long getProperty(String section, String key, long defaultValue) {
		return toLong(getProperty(section, key), defaultValue);
	}

	public void setProperty(String section, String key, String value) {
		ini.put(section, key, value);
	}

	public String getSessionProperty(String section, String key) {
		return sessionValues.getOrDefault(section + "/" + key, "");
	}

	public int getSessionProperty(String section, String key, int defaultValue) {
		return (int) toLong(getSessionProperty(section, key), defaultValue);
	}

	public void setSessionProperty(String section, String key, String value) {
		sessionValues.put(section + "/" + key, value);
	}

	/**
	 * @return the decrypted value, "" when absent or undecodable
	 */
	public String getCryptedProperty(String section, String key) {
		String value = "";
		String cryptedValue = getProperty(section, key);
		if (!cryptedValue.isEmpty()) {
			try {
				value = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cryptedValue)), StandardCharsets.UTF_8);
			} catch (Exception ex) {
				log.error("Cannot decrypt [" + section + "] " + key);
			}
		}
		return value;
	}

	public void setCryptedProperty(String section, String key, String value) {
		try {
			setProperty(section, key, Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception ex) {
			log.error("Cannot encrypt [" + section + "] " + key);
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM);
		cipher.init(mode, new SecretKeySpec(CRYPT_KEY, CRYPT_ALGORITHM));
		return cipher;
	}

	private static long toLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}
}
