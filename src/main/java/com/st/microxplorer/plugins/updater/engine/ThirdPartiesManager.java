/*
 * Checks whether a user-supplied third-party URL points to a usable pack index (Pidx) or pack
 * description (Pdsc) by downloading the file into a temp folder under the updater path and parsing
 * it. checkUserThirdPartyUrl either hands the work to a CheckThirdPartiesThread or, without a
 * thread, runs getUserThirdPartyUrlType itself and fires the resulting type code to the caller's
 * signal.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.xml.indexes.CmsisPackIndexFile;
import com.st.microxplorer.plugins.updater.xml.indexes.pindexes.Pdsc;
import com.st.microxplorer.plugins.updater.xml.indexes.vindexes.Pidx;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.apache.log4j.Logger;

//==================================================================================
//
// ThirdParties tasks
//
//==================================================================================
public class ThirdPartiesManager implements EngineConstants, GuiConstants, PdscXmlConstants
{
    final static Logger log = Logger.getLogger(ThirdPartiesManager.class.getName());

    private UserPreferencesManager userPreferencesMgr;
    private PropertyChangeSupport progressBarSignal;
    private PropertyChangeSupport parentSignal;

    private String updaterPathName;
    private String tempPathName;

    public ThirdPartiesManager(
            Object parent,
            UserPreferencesManager userPreferencesManager,
            PropertyChangeSupport signal)
    {
        // parent must implement PropertyChangeListener, or the cast below throws
        // ClassCastException.
        userPreferencesMgr = userPreferencesManager;
        progressBarSignal = signal;
        updaterPathName = userPreferencesMgr.getUpdaterPath("");
        // init thread parent comm.
        parentSignal=new PropertyChangeSupport(this);
        parentSignal.addPropertyChangeListener((PropertyChangeListener) parent);
        // set temp path and create it if needed
        tempPathName=updaterPathName+"temp/";
        File file=new File(tempPathName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // check user third party url

    public void checkUserThirdPartyUrl(String thirdPartyUrl, PropertyChangeSupport clientSignal, boolean useThread) {
        // The threaded path passes this manager to CheckThirdPartiesThread and returns at once.
        // The direct path fires UserTp_Result with an empty string as old value and the type code
        // as new value, so the event fires even for type 0.
        if (useThread) {
            // start get thirdparties list Thread
            CheckThirdPartiesThread checkTp = new CheckThirdPartiesThread(this,thirdPartyUrl,clientSignal);
            checkTp.start();
        } else {
            // get it directly without thread
            ServerAccessManage serverAccess = new ServerAccessManage(userPreferencesMgr);
            int tpType=getUserThirdPartyUrlType(thirdPartyUrl,serverAccess);
            clientSignal.firePropertyChange("UserTp_Result", "", tpType);
        }
    }


    // returns 0: none, 1: pidx, 2: pdsc, 3: pdsc with unsupported schema
    private int getUserThirdPartyUrlType(String thirdPartyUrl, ServerAccessManage serverAccess) {
        // A URL that neither the Pidx nor the Pdsc check accepts, or a download returning any code
        // but 10, yields 0.
        int urlType=0;
        if (Pidx.isValidPidxUrl(thirdPartyUrl) || Pdsc.isValidPdscUrl(thirdPartyUrl)) {
            String indexFileName=Utils.getFilenameFromUrl(thirdPartyUrl);
            String baseName=Utils.getBaseName(indexFileName);
            String tmpFileName=tempPathName+indexFileName;
            int downloadStatus=serverAccess.readHttpFile(thirdPartyUrl,tmpFileName,0,progressBarSignal);
            // 10: download OK
            if (downloadStatus==10) {
                // A URL accepted by both checks is handled as an index.
                if (Pidx.isValidPidxUrl(thirdPartyUrl)) {
                    CmsisPackIndexFile indexFile = new CmsisPackIndexFile();
                    if (indexFile.readFile(tmpFileName, 1)) {
                        String vendorName=indexFile.getVendor();
                        // The index is accepted only when its vendor equals the URL's base name,
                        // ignoring case; otherwise the result stays 0.
                        if (vendorName.equalsIgnoreCase(baseName)) {
                            urlType=1;
                        }
                    }
                } else if (Pdsc.isValidPdscUrl(thirdPartyUrl)) {
                    PdscPackages pdscPackage=new PdscPackages();
                    // A pdsc that fails the schema check or cannot be read gives 3. A valid one
                    // gives 2 only when vendor, a dot and pack name together equal the base name,
                    // ignoring case; for example vendor V and pack P need base name V.P, and a
                    // mismatch leaves 0.
                    if(pdscPackage.checkPdscSchema(tmpFileName) && pdscPackage.readFile(tmpFileName, 1)){
                        StringBuilder sb=new StringBuilder(pdscPackage.getPackVendor());
                        sb.append(".");
                        sb.append(pdscPackage.getPackName());
                        if (sb.toString().equalsIgnoreCase(baseName)) {
                            urlType=2;
                        }
                    } else
                    {
                        log.warn("Downloaded pdsc has an unsupported schema: " + thirdPartyUrl);
                        urlType = 3;
                    }

                }
            } else {
                log.debug("Invalid url");
            }
        }
        return urlType;
    }
}
