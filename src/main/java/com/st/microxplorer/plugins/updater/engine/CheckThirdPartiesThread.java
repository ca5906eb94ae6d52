/*
 * Checks a user-supplied third-party URL on a background thread by handing it, with the caller's
 * notification signal, to ThirdPartiesManager. The manager reports normal results itself; this
 * class fires "UserTp_Result" with 0 only when an exception escapes, and only if a signal was
 * given.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;

import java.beans.PropertyChangeSupport;

import org.apache.log4j.Logger;

public class CheckThirdPartiesThread extends Thread implements GuiConstants, EngineConstants {

	static final Logger log = Logger.getLogger(CheckThirdPartiesThread.class.getName());

	private PropertyChangeSupport notificationSignal;
	private String thirdPartyUrl;
	private ThirdPartiesManager thirdPartiesManager;

	public CheckThirdPartiesThread(ThirdPartiesManager thirdPartiesManager, String thirdPartyUrl,
			PropertyChangeSupport notificationSignal) {
		this.notificationSignal = notificationSignal;
		this.thirdPartyUrl = thirdPartyUrl;
		this.thirdPartiesManager = thirdPartiesManager;
	}

	@Override
	public void run() {
		try {
			log.debug("Starting CheckThirdParties Thread");
			thirdPartiesManager.checkUserThirdPartyUrl(thirdPartyUrl, notificationSignal, false);
			log.info("End of CheckThirdParties Thread");
		} catch (Exception ex) {
			if (notificationSignal != null) {
				// The old value "" and the new value 0 differ, so the failure result is always
				// delivered to the listeners.
				notificationSignal.firePropertyChange("UserTp_Result", "", Integer.valueOf(0));
			}
			log.error("Unexpected exception CheckThirdParty Thread" + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
