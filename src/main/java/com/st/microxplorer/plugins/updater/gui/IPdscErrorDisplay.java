package com.st.microxplorer.plugins.updater.gui;

import com.st.components.pdscmanager.xml.PdscSchemaCheckerResult;

/**
 * Display a PDSC schema errorReport into the gui.
 *
 */
public interface IPdscErrorDisplay {
    /**
     * Display PDSC schema errorReport into the gui.
     * @param resultError       - Result of the PDSC schema validation
     * @param packID            - ID of the pack.
     */
    void displayPdscErrors(PdscSchemaCheckerResult resultError, String packID);
    
    /**
     * Display PDSC schema errorReport into the gui.
     * @param errorReport       - Error report.
     * @param packID            - ID of the pack.
     */
    void displayPdscErrors(String errorReport, String packID);
}
