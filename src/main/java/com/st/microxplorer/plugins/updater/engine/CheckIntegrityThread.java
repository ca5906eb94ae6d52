/*
 * Checks the local repository on a separate thread and reports the outcome to the parent through
 * property change events. It checks firmware versions under the repository path and third-party
 * pack versions under its "Packs/" folder. It then collects installed third-party entries that the
 * server updater file does not define, and fires either "CheckIntegrityUnknownTP" with that list
 * or "CheckIntegrityResultReset". Afterwards, for updater types 0, 2 and 5, it asks the ThirdParty
 * plugin to run its own integrity check.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CheckIntegrityThread extends Thread implements EngineConstants {
	/******************************************************************************
	 * Declaration zone
	 *******************************************************************************/
	static final Logger log = Logger.getLogger(CheckIntegrityThread.class.getName());

	/** Stop condition */
	@SuppressWarnings("unused")
	private boolean stopCheck = false;
	/** Xml file that contain server function */
	private UpdaterFile serverUpdater;
	/** Xml file that contain computer function */
	private ComputerFile computerCheck;
	/** Manager User preferences */
	private UserPreferencesManager userPreferencesMgr;
	/** Communication link with main interface */
	private PropertyChangeSupport parentSignal;
	/** Type of update */
	private int updaterType;
	/**
	 * Replaced wholesale by checkRepository; once filled, run prepends a "true" string, so
	 * listeners receive that flag as the first element, followed by the entries.
	 */
	private List<String> unknownPdscFileNameList = new ArrayList<String>();

	/*****************************************************************************
	 * Public Method
	 *****************************************************************************/
	/**
	 * Constructor CheckIntegrityThread
	 * 
	 * @param parent: Parent that contain the threads
	 * @param userPreferencesManager
	 * @param computerCheck:       File that contain computer information
	 * @param serverUpdater:       File that contain server information
	 * @param updaterType:         Type of update
	 */
	public CheckIntegrityThread(Object parent, UserPreferencesManager userPreferencesManager, ComputerFile computerCheck,
			UpdaterFile serverUpdater, int updaterType) {
		this.computerCheck = computerCheck;
		this.serverUpdater = serverUpdater;
		this.userPreferencesMgr = userPreferencesManager;
		this.updaterType = updaterType;
		this.parentSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener, otherwise this cast throws
		// ClassCastException and no thread object is built.
		this.parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
	}

	/**
	 * Stop checking server info
	 */
	public void stopCheck() {
		this.stopCheck = true;
	}

	/*****************************************************************************
	 * Override Method
	 *****************************************************************************/

	/**
	 * Start thread
	 */
	public void run() {
		log.debug("Start ChecksIntegrityThread");
		try {
			checkRepository();
			if (unknownPdscFileNameList.size() > 0) {
				log.debug("Discovered installed thirdparty packs.");
				// The list is the old value and false is the new value; because they differ,
				// PropertyChangeSupport always delivers the event.
				unknownPdscFileNameList.add(0, String.valueOf(true));
				parentSignal.firePropertyChange("CheckIntegrityUnknownTP", unknownPdscFileNameList, false);
			} else {
				log.debug("No Unexpected thirdparty packs.");
				parentSignal.firePropertyChange("CheckIntegrityResultReset", false, true);
			}
			// Runs after either result event, but is skipped when checkRepository throws, because
			// control jumps straight to the catch.
			triggerThirdPartyIntegrityCheck();
			log.debug("End ChecksIntegrityThread");
		} catch (Exception ex) {
			log.error("Unexpected exception ChecksIntegrityThread" + ex.getMessage());
			// Any failure in the repository check ends with the same reset event as the case with
			// no unknown packs.
			parentSignal.firePropertyChange("CheckIntegrityResultReset", false, true);
		}
	}

	/*****************************************************************************
	 * Private Method
	 *****************************************************************************/

	private void checkRepository() {
		String repositoryPath = userPreferencesMgr.getRepositoryPath("");
		computerCheck.checkFirmwareVersions(repositoryPath);
		// Third-party packs are expected in a "Packs/" folder directly under the repository path.
		computerCheck.checkThirdPartyVersions(repositoryPath + "/" + "Packs/");
		// Must run after both version checks above, since the comparison with the server
		// definitions relies on the state those checks leave in computerCheck.
		unknownPdscFileNameList = computerCheck.getUndefinedThirdPatiesInstallPathList(serverUpdater);
	}

	/**
	 * Trigger the ThirdParty plug-in to perform a complete integrity check at its level.
	 */
	private void triggerThirdPartyIntegrityCheck() {
		// Failures here are only logged, so run still logs its end and sends no extra reset event.
		try {
			// Every other updater type skips the plugin request entirely.
			if ((updaterType == 0) || (updaterType == 2)
					|| (updaterType == 5)) {
				PluginView thirdPartyPlugin = PluginManage.getPlugin("ThirdParty");
				if (thirdPartyPlugin != null) {
					log.debug("request ThirdParty integrity check.");
					thirdPartyPlugin.getSpecificTask(12, null);
				} else {
					log.error("ThirdParty plugin not available");
				}
			}
		} catch (Exception ex) {
			log.error("Unexpected exception during thirdParty notification: " + ex.getMessage());
		}
	}
}
