package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.ILicenseAgreementAcceptance;
import com.st.microxplorer.plugins.updater.util.PacksFileManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Utility class to manage the link and the coordination between {@link ILicenseAgreementAcceptance} for acceptance
 * requests and the various panel and possibly dialog to display the license agreement
 */
public class LicenseAgreementManager implements EngineConstants {

	private static final Logger LOGGER =Logger.getLogger(LicenseAgreementManager.class.getName());
	/**
	 * Stays null when no parent is given, and LicenseAccepted is then never fired.
	 */
	private PropertyChangeSupport parentSignal = null;
	private PropertyChangeSupport signalCaller = new PropertyChangeSupport(this);
	private ILicenseAgreementAcceptance licenseAgreementAcceptance;

	/**
	 * Constructor of the manager
	 * 
	 * @param parent               the parent
	 * @param licenseAgreementAcceptance object asked for the license acceptance
	 */
	public LicenseAgreementManager(Object parent,ILicenseAgreementAcceptance licenseAgreementAcceptance) {
		this.licenseAgreementAcceptance = licenseAgreementAcceptance;
		if (parent != null) {
			parentSignal = new PropertyChangeSupport(this);
			// The parent must implement PropertyChangeListener, otherwise this cast throws
			// ClassCastException.
			parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
		}
	}


	/***
	 * Function called to control if pack must be copied or not for this case the content of the pdsc is examined to check if exist a matching tag license
	 * 
	 * @param fileInfoType   file type
	 * @param zipPackFile input zip to display if necessary a license agreement
	 */
	public void licenceAcceptanceCheck(int fileInfoType,PacksFileManager zipPackFile,PropertyChangeListener listener) {

			boolean userAcceptedLicense=false;
			String fullPackName="";
			String licenseName="";
			File licenseFile = null;
			
			// The listener is registered only for this call and receives exactly one
			// LicenseAgreementResult event before it is removed.
			signalCaller.addPropertyChangeListener(listener);
			// A null pack or pdsc is only logged, so licenseFile stays null and the result sent
			// below is true.
			if((zipPackFile==null )||zipPackFile.getPdscFile()==null){
				LOGGER.error("Invalid pack or pdsc");
			} else {
				// If the pdsc fails schema validation and forced validation is not disabled,
				// licenseFile stays null and no agreement is shown.
				if(zipPackFile.isPdscSchemaValid() || zipPackFile.isForcedValidationDisabled()) {
					if(zipPackFile.getPdscPakage()!=null) {
						
						licenseFile = zipPackFile.getLicenseFile();
						licenseName=zipPackFile.getFullLicenseName();
						fullPackName = zipPackFile.getDisplayablePackName();
					}
				}
			}
			// without a license file or an acceptance handler, the pack is considered accepted
			if(licenseFile!=null && licenseAgreementAcceptance != null) {
				userAcceptedLicense=licenseAgreementAcceptance.isLicenseAgreementAccepted(licenseFile, fullPackName);
				// The Integer old value never equals the String new value, so
				// PropertyChangeSupport always delivers this event.
				if(userAcceptedLicense&& parentSignal != null )
					this.parentSignal.firePropertyChange(LicenseAccepted, Integer.valueOf(fileInfoType), licenseName);
			}else
				userAcceptedLicense=true;
			// The "" old value never equals a Boolean, so this event is always delivered.
			signalCaller.firePropertyChange(LicenseAgreementResult, "", Boolean.valueOf(userAcceptedLicense));
			signalCaller.removePropertyChangeListener(listener);

	}
}
