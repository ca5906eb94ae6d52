package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlFlags;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * checkType 1 only asks for a library manager refresh. Type 2 reads the definition files and
 * reports a check result. Any other value sends a reset event.
 */
public class CheckServerUpdateThread extends Thread implements GuiConstants, EngineConstants {

	/******************************************************************************
	 * Declaration zone
	 *******************************************************************************/
	static final Logger log = Logger.getLogger(CheckServerUpdateThread.class.getName());

	/** Xml file that contain server function */
	private UpdaterFile serverPackages;
	/** Xml file that contain computer function */
	private ComputerFile computerCheck;
	/** Xml file to manage pack control */
	private PackControlFlags packControlFlags = null;
	/** Path of the updater definition files */
	private String updaterPath;
	/** Type of check to do */
	private int checkType;
	/** Progress bar link with main interface */
	private PropertyChangeSupport progressBarSignal;
	/** Communication link with main interface */
	private PropertyChangeSupport parentSignal;

	/******************************************************************************
	 * Public Method
	 *******************************************************************************/

	/**
	 * Constructor CheckServerUpdateThread
	 * 
	 * @param parent:           Parent that contain the threads
	 * @param serverUpdate:     XML file that contain all server info
	 * @param computerCheck:    XML file that contain computer info
	 * @param packcontrolFlags: Pack control flags
	 * @param updaterPath:      Path of XML file definition
	 * @param checkType:        Type of checking
	 * @param signal:           Progress bar notification link
	 */
	public CheckServerUpdateThread(Object parent, UpdaterFile serverUpdate, ComputerFile computerCheck,
			PackControlFlags packcontrolFlags, String updaterPath, int checkType, PropertyChangeSupport signal) {
		this.serverPackages = serverUpdate;
		this.computerCheck = computerCheck;
		this.packControlFlags = packcontrolFlags;
		this.updaterPath = updaterPath;
		this.progressBarSignal = signal;
		this.checkType = checkType;
		this.parentSignal = new PropertyChangeSupport(this);
		this.parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
	}

	/********************************
	 * Override Method
	 *******************************/

	/**
	 * Start thread
	 */
	public void run() {
		// Stays -1 if any definition file fails to load. This value is then reported.
		Integer resultValue = -1;
		log.debug("Start of CheckServer Thread: " + this.checkType);

		// Performance analysis
		long dateStart = new Date().getTime();
		try {
			switch (checkType) {
			// Check New Lib manager
			case 1:
				parentSignal.firePropertyChange("NewLibManagerRefreshResult", false, true);
				break;

			// Check Updater File
			case 2:
				boolean errStatus = readUpdaterFiles();
				// Check Stm updater file
				if (errStatus) {
					updateProgressBar("Open Updater definition File OK", 40);
					// Open pack control file
					if (!readPackControlFlags()) {
						log.warn("Open Updater Control File Fail");
					} else
						updateProgressBar("Open Updater Control File OK", 60);

					// Open STMcheckcomputer.xml
					if (computerCheck == null) {
						computerCheck = new ComputerFile();
						errStatus = computerCheck.readFile(updaterPath + "STMcheckcomputer.xml");
					}
					if (errStatus) {
						updateProgressBar("Open Computer definition File OK", 70);
						// Check xml files
						resultValue = checkXmlFile();
						updateProgressBar("", 100);
					} else {
						log.error("Open Computer File Fail");
					}

				} else {
					log.error("Open Updater Definition File Fail");
				}
				// Case 2 always sends this event, on success or failure. Listeners must use this
				// exact property name.
				parentSignal.firePropertyChange("CheckResutState", false, new Integer(resultValue));
				break;

			default:
				log.debug("Unsupport check update");
				parentSignal.firePropertyChange("CheckServerResetState", false, true);
				break;
			}

			// Performance analysis
			if (log.isDebugEnabled()) {
				// dateStart is always taken, but the time is only logged at debug level.
				long dateStop = new Date().getTime();
				log.debug("CheckServer execution time : " + (dateStop - dateStart) + " ms.");
			}
			log.info("End of CheckServer Thread");
		} catch (Exception ex) {
			log.error("Unexpected exception CheckServer Thread" + ex.getMessage());
			parentSignal.firePropertyChange("CheckServerResetState", false, true);
			ex.printStackTrace();
		}
	}

	/*****************************************************************************
	 * Private Method
	 *****************************************************************************/

	private void updateProgressBar(String message, Integer percent) {
		// 0 is the old value, so a percent of 0 would not fire an event. The callers pass 40, 60,
		// 70 and 100.
		Integer progressBarNumber = 0;
		if (progressBarSignal != null) {
			progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
			// An empty message updates only the percent, so the earlier text stays shown.
			if (!message.isEmpty()) {
				progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, message);
			}
		}
	}

	/**
	 * Read Updater Files
	 * 
	 * @return True if succeeded. False if failed.
	 */
	private boolean readUpdaterFiles() {
		boolean errStatus = false;
		String thirdPartiesDbPathName = System.getProperty("user.home").replace("\\", "/")
				+ "/.stm32cubemx/thirdparties/db/";

		// Open STMupdaters.xml
		errStatus = serverPackages.readFile(updaterPath + "STMupdaters.xml");
		if (errStatus) {
			// Supplement with local definition files.
			UpdaterFile thirdPartiesUpdater = new UpdaterFile();
			// Local third-party definitions are merged only after the server file loads. If they
			// are missing, a warning is logged and the result is still true.
			if (thirdPartiesUpdater.readFile(thirdPartiesDbPathName + "updaterThirdParties.xml")) {
				serverPackages.addThirdPartyList(thirdPartiesUpdater.getThirdPartyList());
			} else {
				log.warn("Error reading file: updaterThirdParties.xml");
			}
		} else {
			log.warn("Error reading file: STMupdaters.xml");
			// On failure the server data is cleared and false stops case 2 before any other file
			// is read.
			serverPackages.clear();
		}
		return errStatus;
	}

	/**
	 * Read PackControl Flags.
	 * 
	 * @return True if succeeded. False if failed.
	 */
	private boolean readPackControlFlags() {
		boolean errStatus = true;

		// An empty name returns true and reads nothing, so flags from the constructor are kept.
		String packControlFileName = serverPackages.getThirdPartyControlFileName();
		if (!packControlFileName.isEmpty()) {
			if (packControlFlags == null) {
				packControlFlags = new PackControlFlags();
			}
			errStatus = packControlFlags.readFile(updaterPath + packControlFileName);

		}
		return errStatus;
	}

	/**
	 * Check XML files content.
	 * 
	 * @return The appropriate checkUpdate return value.
	 */
	private int checkXmlFile() {
		int retValue = 0;
		// checkUpdate receives serverPackages only after both calls above have run on it.
		serverPackages.checkPresence(computerCheck);
		String currSoftVersion = computerCheck.getCurrentSoftwareVersion();
		serverPackages.updatePackControlFlags(packControlFlags, currSoftVersion);
		retValue = computerCheck.checkUpdate(serverPackages);

		return retValue;
	}

}
