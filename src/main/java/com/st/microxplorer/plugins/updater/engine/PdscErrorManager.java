package com.st.microxplorer.plugins.updater.engine;

import com.st.components.pdscmanager.xml.PdscSchemaCheckerResult;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.IPdscErrorDisplay;
import com.st.microxplorer.plugins.updater.util.PacksFileManager;
import com.st.microxplorer.plugins.updater.util.Utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.log4j.Logger;

// - Handle display / choice between PDSC error dialog
//
//==========================================================================

public class PdscErrorManager implements EngineConstants, GuiConstants
{
    /**
     * Checks a pack's PDSC against the schema, shows errors through IPdscErrorDisplay and reports
     * the result as an event.
     */
    private static final Logger LOGGER = Logger.getLogger(PdscErrorManager.class.getName());

    //signal
    private PropertyChangeSupport parentSignal=null;
    private PropertyChangeSupport signalCaller;

    //display GUI
    private IPdscErrorDisplay pdscErrorDisplay;

    /**
     * Instantiate a PdscError manager
     *
     * @param parent property change listener, may be null
     * @param pdscErrorDisplay
     */
    public PdscErrorManager(
            Object parent,
            IPdscErrorDisplay pdscErrorDisplay)
    {
        signalCaller = new PropertyChangeSupport(this);

        // parent is optional, and parentSignal stays null without it. When given, parent must
        // implement PropertyChangeListener.
        if(parent != null){
            parentSignal = new PropertyChangeSupport(this);
            parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
        }
        this.pdscErrorDisplay = pdscErrorDisplay;
    }

    /**
     * Perform check of properly build PDSC with our schema
     *
     * @param fileInfoType fileinfo type to check
     * @param zipPackFile
     * @param listener data listener
     */
    public void pdscErrorCheck(
            int fileInfoType,
            PacksFileManager zipPackFile,
            PropertyChangeListener listener)
    {

        boolean pdscSchemaValid = false;

        // The listener gets exactly one PdscSchemaCheckResult event per call, from "" to the
        // boolean, so it is always delivered. It is removed afterwards.
        signalCaller.addPropertyChangeListener(listener);

        if(zipPackFile != null && zipPackFile.getPdscFile() != null){
            pdscSchemaValid = zipPackFile.isPdscSchemaValid();
            //if fails, display wrong format error
            if(!pdscSchemaValid){
                LOGGER.debug("pdsc schema validation failed.");
                // Returns the previous setting. A failed schema is accepted when the pack is in
                // the exception list or forced validation was already disabled. On that path the
                // setting stays disabled, and it is restored only when errors are displayed.
                boolean savedDisabledForcedValidation = zipPackFile.disableForcedValidation(true);
                String packName = zipPackFile.getFullQualifiedPackName();
                if(Utils.isPackInExceptionList(packName) || savedDisabledForcedValidation){
                    pdscSchemaValid = true;
                    LOGGER.debug("pdsc schema validation skipped. Pack is in exception list"+packName);

                }else{
                    //display pdsc error window for unsupported pdsc pack
                    PdscSchemaCheckerResult pscr = zipPackFile.getPschCheckResult();
                    pdscErrorDisplay.displayPdscErrors(pscr, packName);
                    //restore forced validation
                    zipPackFile.disableForcedValidation(savedDisabledForcedValidation);
                }
            }else{
                LOGGER.debug("pdsc schema validation successful.");
            }

        }else{
            // A null pack or missing PDSC reports false, with the zip name or "" as the pack name.
            LOGGER.error("Invalid pack or no pdsc");
            //display pdsc error window for unsupported pdsc pack
            pdscErrorDisplay.displayPdscErrors("Invalid zip file or missing expected PDSC file within pack.",
                    zipPackFile != null ? zipPackFile.getZipFileName() : "");
        }

        //signal calling function about test result
        signalCaller.firePropertyChange("PdscSchemaCheckResult",
                "",
                pdscSchemaValid);

        signalCaller.removePropertyChangeListener(listener);
    }

}
