package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML node that describes a firmware.
 */
public class Firmware extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants {
    private boolean selectedForUpdate = false;
    /**
     * Result of checkPresence: 0 when unchecked or unmatched, 1 when releases match and neither
     * side has a patch, 2 when both release and patch match.
     */
    private int checkPresence = 0;
    /**
     * Bit set built by checkUpdate: 0x20 marks a newer patch and 4 a newer release. Both can be
     * set at once.
     */
    private int checkUpdate = 0;
    private int downloadType = 0;
    private String dataBaseRelease = "";
    private List<String> dataBaseList = new ArrayList<>();
    /**
     * Update candidates recorded by checkUpdate. They are null until then, and null again after
     * clearCheckUpdate.
     */
    private Firmware releaseFirmware = null;
    private Firmware patchFirmware = null;
    /**
     * Prefix and version tag of the package folder name built by getSubPathFolderName.
     */
    private static final String FWPACK_FILENAME_HEADER = "STM32Cube_FW_";
    private static final String FWPACK_VERSION_TAG = "_V";

    /**
     * Contructor.
     *
     * @param releaseEncoded release name of the firmware encoded.
     * @param patchEncoded   patch name of the firmware encoded.
     */
    public Firmware(String releaseEncoded, String patchEncoded) {
        super(releaseEncoded, patchEncoded);
    }

    /**
     * Contructor.
     *
     * @param releaseEncoded release name of the firmware encoded.
     * @param patchEncoded   patch name of the firmware encoded.
     * @param note of the given firmware.
     */

    public Firmware(String releaseEncoded, String patchEncoded, Note note) {
        super(releaseEncoded, patchEncoded, note);
    }

    /**
     * Contructor.
     *
     * @param packDescription the pack description.
     */
    public Firmware(PackDescription packDescription) {
        super(packDescription);
    }

    /**
     * Contructor.
     *
     * @param packDescription the pack description.
     * @param installPath     the path where the firmware is installed.
     */
    public Firmware(PackDescription packDescription, String installPath) {
        super(packDescription);
        setInstallPath(installPath);
    }

    /**
     * Contructor.
     *
     * @param firmware the Firmware to copy.
     */
    public Firmware(Firmware firmware) {
        super(firmware);

        this.selectedForUpdate = firmware.selectedForUpdate;
        this.checkPresence = firmware.checkPresence;
        this.checkUpdate = firmware.checkUpdate;
        this.downloadType = firmware.downloadType;
        this.dataBaseRelease = firmware.dataBaseRelease;
        // Copies the entries into this object's own list, so the two firmwares never share one
        // list.
        this.setDataBaseList(firmware.dataBaseList);

        if (firmware.releaseFirmware != null) {
            // Nested candidates are copied recursively, so later changes to them in the copy do
            // not reach the original.
            this.releaseFirmware = new Firmware(firmware.releaseFirmware);
        }

        if (firmware.patchFirmware != null) {
            this.patchFirmware = new Firmware(firmware.patchFirmware);
        }
    }

    /**
     * Contructor.
     *
     * @param node the node to analyze.
     */
    public Firmware(Node node) {
        // The implicit no-argument superclass constructor runs first. Only direct children named
        // PackDescription are parsed, and every other child is skipped.
        NodeList subNodeList = node.getChildNodes();

        for (int counter = 0; counter < subNodeList.getLength(); counter++) {
            Node subNode = subNodeList.item(counter);
            if (subNode.getNodeName().equals("PackDescription")) {
                super.getNode(subNode);
            }
        }
    }

    /**
     * Check firmware presence.
     *
     * @param fwToCheck firmware to check
     * @return true is firmware is present
     */
    public boolean checkPresence(Firmware fwToCheck) {
        // When no case matches, checkPresence keeps its earlier value. Call resetCheckPresence to
        // clear it.
        boolean retStatus = false;

        // Family and release must both match before the patch is looked at.
        if ((fwToCheck != null) && isSameFamily(fwToCheck) && isSameRelease(fwToCheck)) {
            if (isSameReleasePatch(fwToCheck)) {
                this.checkPresence = 2;
                retStatus = true;
            } else if (this.getPatchName().isEmpty() && fwToCheck.getPatchName().isEmpty()) {
                // Patch are not present.
                // It is a direct comparison between releases
                this.checkPresence = 1;
                retStatus = true;
            }
        }

        return retStatus;
    }

    /**
     * Return a displayable name for the firmware.
     *
     * @return A displayable name for the firmware.
     */
    @Override
    public String getDisplayableName() {
        // The patch name, when present, is preferred over the release name.
        String displayableName = getPatchName();
        if (displayableName.isEmpty()) {
            displayableName = getReleaseName();
        }

        return displayableName;
    }

    /**
     * Return the result of the check presence.
     *
     * @return the result of the check presence.
     */
    public int getCheckPresence() {
        return this.checkPresence;
    }

    /**
     * Reset the result of the check presence.
     */
    public void resetCheckPresence() {
        this.checkPresence = 0;
    }

    /**
     * Compare two firmwares.
     *
     * @param object object to compare with.
     * @return the comparison result; firmwares of different families are
     * ordered by family, and -1 is returned if the object is not a firmware.
     */
    @Override
    public int compareTo(Object object) {
        int retvalue = -1;
        if ((object != null) && object instanceof Firmware) {
            Firmware firmware = (Firmware) object;
            if (getFamily().equals(firmware.getFamily())) {
                retvalue = this.compareTo(firmware);
            } else {
                // Firmwares of different families are ordered by a case-sensitive string
                // comparison of the family.
                retvalue = this.getFamily().compareTo(firmware.getFamily());
            }
        }

        return retvalue;
    }

    /**
     * Check if a firmware is udated by comparing it with a new one.
     *
     * @param firmware firmware to use to check.
     * @return the result of the check update.
     */
    public int checkUpdate(Firmware firmware) {

        if ((firmware != null) && (getFamily().equals(firmware.getFamily()))) {
            if (isSameRelease(firmware)) {
                // Check update in patch
                if (this.patchFirmware == null) {
                    if (firmware.getPatchNumber() > this.getPatchNumber()) {
                        this.checkUpdate |= 0x20;
                        // The candidate is kept by reference, not copied.
                        this.patchFirmware = firmware;
                    }
                }
            } else {
                // Check update in release
                if (this.releaseFirmware == null) {
                    if (firmware.getReleaseNumber() > this.getReleaseNumber()) {
                        this.checkUpdate |= 4;
                        this.releaseFirmware = firmware;
                    }
                }
            }
        }

        // Flags accumulate across calls, so the returned value includes bits set by earlier calls.
        return this.checkUpdate;
    }

    /**
     * Return the result of the check update.
     *
     * @return the result of the check update.
     */
    public int getCheckUpdate() {
        return this.checkUpdate;
    }

    /**
     * Clear the result of the check update.
     */
    public void clearCheckUpdate() {
        // Flags and candidates are cleared together, so no bit stays set without its candidate.
        this.checkUpdate = 0;
        this.releaseFirmware = null;
        this.patchFirmware = null;
    }

    /**
     * Set the selected type of the firmware update.
     *
     * @param downloadType the type of the firmware update.
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * Return the selected type of the firmware update.
     *
     * @return the selected type of the firmware update.
     */
    public int getDownLoadType() {
        return this.downloadType;
    }

    /**
     * Extract the family from the release, if it is possible.
     *
     * @return the family.
     */
    @Override
    public String getFamily() {
        String family = "";
        String release = getReleaseName();

        int indexStart = release.indexOf(".");
        if (indexStart != -1) {
            // indexStart is moved past the first dot, so both the search and the substring start
            // after it.
            int indexStop = release.indexOf(".", ++indexStart);
            if (indexStop != -1) {
                family = release.substring(indexStart, indexStop);
            }
        }

        return family;
    }

    /**
     * Determines if the family is the same.
     *
     * @param firmware the firmware to compare
     * @return true if the family is the same.
     */
    public boolean isSameFamily(Firmware firmware) {
        boolean retStatus = false;
        if (firmware != null) {
            String family = firmware.getFamily();
            // An empty family never matches, even when both sides are empty.
            if (!family.isEmpty()) {
                if (getFamily().equals(family)) {
                    retStatus = true;
                }
            }
        }

        return retStatus;
    }

    /**
     * Return the name of the release file contains in the firmware.
     * Exemple: stm32cube_fw_l0_v180.zip.
     *
     * @return the release file name.
     */
    public String getReleaseFileName() {
        String fileName = "";
        if (!getReleaseName().isEmpty()) {
            // Dots are removed from the version: family L0 and version 1.8.0 give
            // stm32cube_fw_l0_v180.zip. An empty release name gives an empty string.
            fileName = "stm32cube_fw_" + getFamily().toLowerCase() + "_v" + getReleaseVersion().replace(".", "") + ".zip";
        }
        return fileName;
    }

    /**
     * Return the firmware name contains in the release.
     * Exemple: STM32Cube FW_L0 V1.9.0.
     *
     * @return the firmware name contains in the release.
     */
    public String getReleaseFwName() {
        String fwname = "";
        if (!getReleaseName().isEmpty()) {
            fwname = "STM32Cube FW_" + getFamily() + " V" + getReleaseVersion();
        }
        return fwname;
    }

    /**
     * The the firmware name from the release firmware name.
     * Example: "STM32Cube FW_F0 V1.9.2" gives the firmware name FW.F0.1.9.2.
     *
     * @param releaseFwName the release firmware name.
     * @return the firmware name, or an empty string if the name is not recognized.
     */
    static public String getFirmwareName(String releaseFwName) {
        String name = "";

        // The name must start with this prefix exactly. Any leading text gives an empty result.
        int index = releaseFwName.indexOf("STM32Cube FW_");
        if (index == 0) {
            // Example: "STM32Cube FW_F0 V1.9.2" keeps "FW_F0 V1.9.2" from here. Then " V" and "_"
            // become dots, giving FW.F0.1.9.2.
            index = releaseFwName.indexOf("FW");
            if (index != -1) {
                releaseFwName = releaseFwName.substring(index);
                releaseFwName = releaseFwName.replace(" V", ".");
                releaseFwName = releaseFwName.replace("_", ".");
                name = releaseFwName;
            }
        }

        return name;
    }

    /**
     * Return the new release available.
     *
     * @return the new release available.
     */
    public String getReleaseUpdate() {
        // releaseFirmware is non-null only after checkUpdate has recorded a newer release. The
        // other release update getters read it the same way.
        return this.releaseFirmware.getReleaseName();
    }

    /**
     * Return the Size of the firmware release available.
     *
     * @return the size of the firmware release available
     */
    public String getReleaseUpdateSize() {
        return this.releaseFirmware.getReleaseSize();
    }

    /**
     * Return the release available firmware.
     *
     * @return the release available firmware.
     */
    public Firmware getReleaseUpdateFirmware() {
        return this.releaseFirmware;
    }

    /**
     * Return the release available FileInformation.
     *
     * @return the release available FileInformation.
     */
    public FileInformation getReleaseUpdateFileInformation() {
        return this.releaseFirmware.getReleaseFileInformation();
    }

    /**
     * Return the update note firmware.
     *
     * @return the update note firmware.
     */
    public Note getReleaseUpdateNote() {
        return this.releaseFirmware.getNote();
    }

    /**
     * Return the name of the patch file contains in the firmware.
     * Exemple: stm32cube_fw_l0_v181.zip.
     *
     * @return the patch file name.
     */
    public String getPatchFileName() {
        String fileName = "";
        if (!getPatchName().isEmpty()) {
            // Same naming as getReleaseFileName, but built from the patch version. No patch name
            // gives an empty string.
            fileName = "stm32cube_fw_" + getFamily().toLowerCase() + "_v" + getPatchVersion().replace(".", "") + ".zip";
        }
        return fileName;
    }

    /**
     * Return the firmware name contains in the patch.
     * Exemple: STM32Cube FW_L0 V1.9.1.
     *
     * @return the firmware name contains in the patch.
     */
    public String getPatchFwName() {
        String fwname = "";
        if (!getPatchName().isEmpty()) {
            fwname = "STM32Cube FW_" + getFamily() + " V" + getPatchVersion();
        }
        return fwname;
    }

    /**
     * Return the name of the patch available as update.
     * If there is no update available, the return is empty string.
     *
     * @return the name of the patch available as update
     */
    public String getPatchUpdate() {
        String sValue = "";
        if (this.patchFirmware != null) {
            sValue = this.patchFirmware.getPatchName();
        }
        return sValue;
    }

    /**
     * Return the name oh the folder containing the fw package
     * Exemple: STM32Cube_FW_H7_V1.0.0
     *
     * @param   oldNamingMode if true the reelease version is used, otherwise the
     * patch version is used when a patch is present.
     * @return  the sub path folder name.
     */
    public String getSubPathFolderName(boolean oldNamingMode) {
        String subPathName = "";
        String version = "";
        // In old naming mode the patch is ignored and the release version is always used.
        if (!oldNamingMode) {
            version = getPatchName();
        }
        if (version.isEmpty()) {
            version = getReleaseVersion();
        } else {
            version = getPatchVersion();
        }
        // Unlike the zip file names, the dots in the version are kept: family H7 and version 1.0.0
        // give STM32Cube_FW_H7_V1.0.0.
        subPathName = FWPACK_FILENAME_HEADER + getFamily() + FWPACK_VERSION_TAG + version;
        return subPathName;
    }

    /**
     * Return the size of the patch contains in the firmware update.
     * If there is no update available, the return is empty string.
     *
     * @return the size of the patch contains in the firmware update
     */
    public String getPatchUpdateSize() {
        String retValue = "";
        if (this.patchFirmware != null) {
            retValue = this.patchFirmware.getPatchSize();
        }

        return retValue;
    }

    /**
     * Return the patch available firmware.
     *
     * @return the patch available firmware.
     */
    public Firmware getPatchUpdateFirmware() {
        return this.patchFirmware;
    }

    /**
     * Return the patch update note.
     *
     * @return the patch update note.
     */
    public Note getPatchUpdateNote() {
        Note note = null;
        if (this.patchFirmware != null) {
            note = this.patchFirmware.getNote();
        }

        return note;
    }

    /**
     * Return the patch available FileInformation.
     *
     * @return the patch available FileInformation, or null if there is none.
     */
    public FileInformation getPatchUpdateFileInformation() {
        if (this.patchFirmware != null) {
            return this.patchFirmware.getPatchFileInformation();
        }
        return null;
    }

    /**
     * Set the state to know if the firmware is selected for update.
     *
     * @param selectedForUpdate true if the firmware is selected for update.
     */
    public void setSelectedForUpdate(boolean selectedForUpdate) {
        this.selectedForUpdate = selectedForUpdate;
    }

    /**
     * Determine the state to know if the firmware is selected for update.
     *
     * @return true if the firmware is selected for update.
     */
    public boolean isSelectedForUpdate() {
        return selectedForUpdate;
    }

    /**
     * Set the database release of the firmware.
     *
     * @param dataBaseRelease The database release of the firmware.
     */
    public void setDabaBaseRelease(String dataBaseRelease) {
        this.dataBaseRelease = dataBaseRelease;
    }

    /**
     * Return the database release of the firmware.
     *
     * @return the database release of the firmware.
     */
    public String getDataBaseRelease() {
        return dataBaseRelease;
    }

    /**
     * Adds the data base release to the list of data base releases.
     *
     * @param dataBaseReleaseVersion the database release to add
     */
    public void addToDataBaseList(String dataBaseReleaseVersion) {
        this.dataBaseList.add(dataBaseReleaseVersion);
    }

    /**
     * get the list of supported DB releases.
     *
     * @return the list of supported DB releases.
     */
    public List<String> getDataBaseList() {
        // Returns a copy, so callers cannot change this firmware's list through it.
        List<String> retDataBaseList = new ArrayList<>();

        if (this.dataBaseList.size() > 0) {
            retDataBaseList.addAll(dataBaseList);
        }

        return retDataBaseList;
    }

    /**
     * Set up the list of supported DB releases.
     *
     * @param dbList the list of supported DB releases.
     */
    public void setDataBaseList(List<String> dbList) {
        // Existing entries are dropped first, so afterwards the list holds exactly the entries of
        // dbList.
        this.dataBaseList.clear();
        this.dataBaseList.addAll(dbList);
    }

    /**
     * Check if the data base is in the list of the DB.
     *
     * @param dataBaseReleaseVersion The database version to check.
     * @return true if the database exist.
     */
    public boolean isOnDataBaseList(String dataBaseReleaseVersion) {
        return this.dataBaseList.contains(dataBaseReleaseVersion);
    }

    /**
     * Check if the data base is in the list of supported DBs
     * The previous method "isOnDataBaseList" checks for exact DB match in the list
     * this checks for the "supported" version in which any DB version higher than
     * or equal to one of the versions in the list is considered to be supported.
     *
     * @param dataBaseReleaseVersion The database version to check.
     * @return true if the database is supported.
     */
    public boolean isOnSupportedDataBaseList(String dataBaseReleaseVersion) {
        boolean isSupported = false;

        // Check exact DB match in the list
        isSupported = isOnDataBaseList(dataBaseReleaseVersion);
        // An empty list supports nothing, not even by exact match.
        if ((!isSupported) && (this.dataBaseList.size() > 0)) {
            // Check supported DBs:
            // a version at or beyond any version present in the list
            // is considered supported
            DataBase dbToCheck = new DataBase(dataBaseReleaseVersion, "");
            // Versions are compared by DataBase release numbers, not as strings. Matching any
            // entry is enough, so in effect the lowest listed version is the threshold.
            long dbToCheckVer = dbToCheck.getReleaseNumber();
            Iterator iterator = dataBaseList.iterator();

            while (iterator.hasNext()) {
                String currDB = (String) iterator.next();
                DataBase dbLoop = new DataBase(currDB, "");
                long dbLoopVer = dbLoop.getReleaseNumber();

                if (dbToCheckVer >= dbLoopVer) {
                    isSupported = true;
                    break;
                }
            }
        }

        return isSupported;
    }


    /**
     * Add a node in the document.
     * The method create a node in the document.
     *
     * @param document where the node is added.
     * @return the node added.
     */
    @Override
    public Node addNode(Document document) {
        // The Firmware element wraps the PackDescription element built by the superclass.
        Element nodeElement = document.createElement("Firmware");

        Node subNode = super.addNode(document);
        nodeElement.appendChild(subNode);

        Node node = document.appendChild(nodeElement);

        return node;
    }
}
