package com.st.microxplorer.plugins.updater.gui;

import java.io.File;

/**
 * Display a license agreement and check if the agreement have been accepted or denied.
 * The dialog popup if the agreement is not already accepted or denied.
 *
 */
public interface ILicenseAgreementAcceptance {
    /**
     * Check if a license agreement have already been accepted or denied for a given package and license content.
     * If the LicenseAgreement is new, ask user agreement (acceptance or denyal)
     * @param licenseFile       - Fully qualified pathname of the local license file.
     * @param packageLicenseID     - ID of the pack containing this agreement.
     * @return true if license have been accepted.
     */
    boolean isLicenseAgreementAccepted(File licenseFile, String packageLicenseID);
}
