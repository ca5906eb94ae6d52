/*
 * Tests that values set through UserPreferencesManager are saved to updater.ini and read back by a
 * new ParameterSetting and manager built from that file, as after a restart. The cases are a first
 * start with no file, credentials kept only for the session, and a stored password that cannot be
 * decoded.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * updater.ini settings through UserPreferencesManager, as MainUpdater.openIniFile uses them.
 */
public class ParameterSettingTest {
	@Rule
	public TemporaryFolder tempFolder = new TemporaryFolder();

	private static UserPreferencesManager start(File iniFile) throws Exception {
		ParameterSetting parameterSetting = new ParameterSetting();
		parameterSetting.load(iniFile.getPath());
		return new UserPreferencesManager(parameterSetting, null);
	}

	@Test
	public void firstStartSettingsAreReadBackAfterRestart() throws Exception {
		File iniFile = new File(tempFolder.getRoot(), "plugins/updater/updater.ini");
		ParameterSetting parameterSetting = new ParameterSetting();
		parameterSetting.load(iniFile.getPath());
		// Neither the ini nor its plugins/updater folders exist yet, and the interval reads its
		// default of 5.
		assertFalse(parameterSetting.isFileExist());
		UserPreferencesManager preferences = new UserPreferencesManager(parameterSetting, null);
		assertEquals(5, preferences.getIntervalDayCheck());

		preferences.setRepositoryPath("C:\\Users\\me\\STM32Cube\\Repository\\");
		// The password contains an = sign, which must come back whole from the key=value format;
		// it must also not appear as plain text in the file.
		preferences.setUserPassword("s3cret=pwd");
		preferences.setLastCheckDate(1700000000123L);
		preferences.setSoftCopyState(2);
		assertTrue(preferences.save());
		assertFalse(new String(Files.readAllBytes(iniFile.toPath())).contains("s3cret"));

		preferences = start(iniFile);
		assertEquals("C:\\Users\\me\\STM32Cube\\Repository\\", preferences.getRepositoryPath(""));
		assertEquals("s3cret=pwd", preferences.getUserPassword());
		assertEquals(1700000000123L, preferences.getLastCheckDate());
		assertEquals(2, preferences.getSoftCopyState());
	}

	@Test
	public void credentialsNotRememberedStayInSession() throws Exception {
		File iniFile = new File(tempFolder.getRoot(), "updater.ini");
		UserPreferencesManager preferences = start(iniFile);
		// With remembering off, login and password survive save and reload in this manager, but a
		// manager started from the file reads both as empty strings.
		preferences.setRememberCredentials(0);
		preferences.setUserLogin("me");
		preferences.setUserPassword("pwd");
		preferences.save();
		preferences.reload();
		assertEquals("me", preferences.getUserLogin());
		assertEquals("pwd", preferences.getUserPassword());

		preferences = start(iniFile);
		assertEquals("", preferences.getUserLogin());
		assertEquals("", preferences.getUserPassword());
	}

	@Test
	public void undecodablePasswordReadsEmpty() throws Exception {
		File iniFile = tempFolder.newFile("updater.ini");
		// A hand-written Password value that the manager cannot decode reads as an empty string,
		// not as the raw text.
		Files.write(iniFile.toPath(), "[Proxy]\nPassword=not-crypted\n".getBytes());
		assertEquals("", start(iniFile).getUserPassword());
	}
}
