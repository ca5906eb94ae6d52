package com.st.microxplorer.plugins.updater.xml;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.xml.packcontrol.FlagList;
import com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlFlags;
import com.vdurmont.semver4j.Semver;
import com.vdurmont.semver4j.SemverException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manage the Component XML entity in the Updater XML
 */
public class PackComponent extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants {

/* Private variables ---------------------------------------------------------*/

    // select for update status
    private boolean selectedForUpdate = false;
    // Check version status
    private int checkPresence = 0;
    // Check update status
    private int checkUpdate = 0;
    // Download type
    private int downloadType = 0;
    // Update component
    private PackComponent releaseComponent = null;
    private PackComponent patchComponent = null;

    // MX compatibility informations
    private String mxCompatibleMinVersion = "";
    private String mxCompatibleMaxVersion = "";
    private boolean mxCompatible = false;

    // List of Pack Control flags
    private FlagList flagList = null;
    // Deprecated flag
    private String deprecated = "";
    // Replacement
    private String replacement = "";

/* Constructors --------------------------------------------------------------*/

    /**
     * Constructor
     * @param release : Release Name.
     * @param patch : Patch Name.
     */
    public PackComponent(String release, String patch) {
        // setFamily reads the release name, so it must run after super() has stored it. Only this
        // constructor derives the family this way.
        super(release, patch);
        setFamily();
    }

    /**
     * Constructor
     * @param release : Release Name.
     * @param patch : Patch Name.
     * @param note : Note
     */
    public PackComponent(String release, String patch, Note note) {
        super(release, patch, note);
    }

    /**
     * Constructor
     * @param packDescription : PackDescription to copy.
     */
    public PackComponent(PackDescription packDescription) {
        super(packDescription);
    }

    /**
     * Constructor
     * @param pdscpack : pdsc packages component
     * @param release : pdsc third party release component
     */
    public PackComponent(PdscPackages pdscpack, Release release) {
        super(pdscpack, release);
        // The deprecation data comes from the package's latest release, which may differ from the
        // release passed in.
        Release lastRelease = pdscpack.getLatestRelease();

        // In the pdsc the deprecated and replacement attributes are carried by
        // the latest release
        if (lastRelease != null) {
            deprecated = lastRelease.getDeprecated();
            replacement = lastRelease.getReplacement();
        }
    }

    /**
     * Constructor
     * @param component : PackComponent to copy.
     */
    public PackComponent(PackComponent component) {
        super(component);

        // Status variables setup
        selectedForUpdate = component.selectedForUpdate;
        checkPresence = component.checkPresence;
        checkUpdate = component.checkUpdate;
        // Status fields are copied by value. The flag list below is assigned by reference, so the
        // copy and the source share one FlagList.
        downloadType = component.downloadType;

        // Management of flags
        flagList = component.flagList;

        // Get the deprecated & replacement
        deprecated = component.deprecated;
        replacement = component.replacement;

        // MX compatibility information's
        mxCompatible = component.mxCompatible;
        mxCompatibleMaxVersion = component.mxCompatibleMaxVersion;
        mxCompatibleMinVersion = component.mxCompatibleMinVersion;

        // Setup of child component if any
        if (component.releaseComponent != null) {
            // Update candidates are copied recursively, so changing a child of the copy does not
            // touch the source's child.
            releaseComponent = new PackComponent(component.releaseComponent);
        }
        if (component.patchComponent != null) {
            patchComponent = new PackComponent(component.patchComponent);
        }
    }

    /**
     * Constructor
     * @param node : Component node.
     */
    public PackComponent(Node node) {

        // Per DOM, getAttributes() returns null for non-element nodes, so the node must be an
        // Element. Each attribute is optional, and a missing one leaves the field at its default.
        NamedNodeMap nodeMap = node.getAttributes();

        if (nodeMap.getNamedItem("Name") != null) {
            setPackName(nodeMap.getNamedItem("Name").getNodeValue());
        }
        if (nodeMap.getNamedItem("Vendor") != null) {
            setPackVendor(nodeMap.getNamedItem("Vendor").getNodeValue());
        }
        if (nodeMap.getNamedItem("Deprecated") != null) {
            setPackDeprecated(nodeMap.getNamedItem("Deprecated").getNodeValue());
        }
        if (nodeMap.getNamedItem("Replacement") != null) {
            setPackReplacement(nodeMap.getNamedItem("Replacement").getNodeValue());
        }

        // Go through all the subnodes of the node(Component) */
        NodeList subNodeList = node.getChildNodes();

        int listSize = subNodeList.getLength();
        for (int counter = 0; counter < listSize; counter++) {

            Node subNode = subNodeList.item(counter);

            // Child lists also hold text and whitespace nodes such as "#text". The default branch
            // ignores them.
            switch (subNode.getNodeName()) {

                case "PackDescription":
                    super.getNode(subNode);
                    break;

                case "ShortDescription": 
                    super.setPackLabel(subNode.getTextContent());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Constructor
     * @param node : Component node.
     * @param vendor : Component vendor.
     * @param category : Component category.
     */
    public PackComponent(Node node, String vendor, String category) {
        // This variant reads only the PackDescription child. Name, Vendor, Deprecated, Replacement
        // and ShortDescription are not read here.
        super(node, vendor, category);
        // Go through all the sub nodes of the node(Component) */
        NodeList subNodeList = node.getChildNodes();

        int listSize = subNodeList.getLength();
        for (int counter = 0; counter < listSize; counter++) {

            Node subNode = subNodeList.item(counter);

            switch (subNode.getNodeName()) {

                case "PackDescription":
                    super.getNode(subNode);
                    break;
                    
                default:
                    break;
            }
        } 
    }

/* Getters-setters for getting components data -------------------------------*/

    /**
     * Get the Release Version
     * @return String : The Release Version
     */
    @Override
    public String getReleaseVersion() {
        // For TP the version is the raw release name. Other types use the version derived by the
        // parent.
        if (getPackageType().equals("TP") == true) {
            return getReleaseName();
        } else {
            return super.getReleaseVersion();
        }
    }

    /**
     * Get the Patch Version
     * @return String : The Patch Version
     */
    @Override
    public String getPatchVersion() {
        // Same rule as the release version: TP returns the raw patch name.
        if (getPackageType().equals("TP") == true) {
            return getPatchName();
        } else {
            return super.getPatchVersion();
        }
    }

    /**
     * Check the cube mx compatibility
     * @param cubeMXVersion : cube mx version
     */
    private void checkCubeMXCompatibility(String cubeMXVersion) {
        // Flag is defines as "[min][:[max]]", with min and max as semantic versions
        String flagValue = getFlagValue("MXVersion");
        // The MXVersion flag is split on the first ':' only, so anything after a second ':' stays
        // in the max part. "6.2.0:6.5.0" gives min 6.2.0 and max 6.5.0. ":6.5.0" leaves min empty,
        // and "6.2.0" leaves max empty.
        Semver compMinVersion = null, compMaxVersion = null;
        
        // The raw bounds are cleared so that the getters reflect only the current flag.
        mxCompatibleMinVersion = "";
        mxCompatibleMaxVersion = "";

        // Without an MXVersion flag, including when there is no flag list, the component counts as
        // compatible.
        if (flagValue.isEmpty() == true) {
            mxCompatible = true;
        } else {
            // Splitting the string
            String [] versionSplit = flagValue.split(":", 2);
            
            if (versionSplit != null) {
                if (versionSplit.length > 0) {
                    mxCompatibleMinVersion = versionSplit[0];
                }
                if (versionSplit.length > 1) {
                    mxCompatibleMaxVersion = versionSplit[1];
                }
            }

            // Check min version
            if (mxCompatibleMinVersion.isEmpty() == true) {
                compMinVersion = new Semver("0.0.0");
            } else {
                try {
                    compMinVersion = new Semver(mxCompatibleMinVersion);
                } catch (SemverException ex) {
                    // An unparsable bound is treated as open rather than rejecting the component.
                    compMinVersion = new Semver("0.0.0");
                }
            }
            
            // Check max version
            if (mxCompatibleMaxVersion.isEmpty() == true) {
                // An open upper bound lets through any Cube MX version up to 99.99.99.
                compMaxVersion = new Semver("99.99.99");
            } else {
                try {
                    compMaxVersion = new Semver(mxCompatibleMaxVersion);
                } catch (SemverException ex) {
                    compMaxVersion = new Semver("99.99.99");
                }
            }
            
            // Now check our Cube mx compatibility
            Semver semCubeMxVersion;
            if (cubeMXVersion.isEmpty() == true) {
                // An empty or unparsable Cube MX version becomes 0.0.0. It then passes only when
                // the min bound is absent or unparsable.
                semCubeMxVersion = new Semver("0.0.0");
            } else {
                try {
                    // Anything from the first '-' on is dropped: "6.5.0-RC1" becomes "6.5.0".
                    // Because of ind > 0, a leading '-' is kept and the string is parsed as is.
                    int ind = cubeMXVersion.indexOf("-");
                    if (ind > 0)
                        cubeMXVersion = cubeMXVersion.substring(0, ind);
                    
                    // The default Semver parsing needs major.minor.patch, so "6.5" throws and
                    // falls back to 0.0.0.
                    semCubeMxVersion = new Semver(cubeMXVersion);
                } catch (SemverException ex) {
                    semCubeMxVersion = new Semver("0.0.0");
                }
            }

            // Check if we are in the min-max range
            if ((semCubeMxVersion.isLowerThan(compMinVersion) == false) 
                    && (semCubeMxVersion.isGreaterThan(compMaxVersion) == false)) {
                mxCompatible = true;
            }
        }
    }
    
    /**
     * Check the cube mx compatibility
     * @return boolean : true if component is compatible with cube mx
     */
    public boolean isCubeMXCompatible() {
        return mxCompatible;
    }
    
    /**
     * Get min compatible cube mx version (from flag)
     * @return String : The mx min compatible version
     */    
    public String getMxCompatibelMinVersion() {
        return mxCompatibleMinVersion;
    }
    
    /**
     * Get max compatible cube mx version (from flag)
     * @return String : The mx max compatible version
     */    
    public String getMxCompatibelMaxVersion() {
        return mxCompatibleMaxVersion;
    }

    /**
     * Check if the package is locally present. 
     * 1. Prepare the check presence status to "not present"
     * 2. Check if the package is locally present.
     * 
     * Note : Can be used with only one version of SP, for TP need to have both .
     * @param component : The package to compare with.
     * @return boolean : the component is in the component local list
     */
    public boolean checkPresence(PackComponent component) {

        // Presence status: 1 means the release matches, and 2 means an SP also matches the patch.
        // A mismatch leaves the previous status as it was, so the caller resets it with
        // resetCheckPresence. A null component or a different package type returns false.
        boolean retStatus = false;
        int compValue = -1;
        String packType = getPackageType();
        
        // Check the given parameters
        if ((component != null) && (packType.equals(component.getPackageType()) == true)) {

            if (packType.equals("TP") == true) {
                // Here we can run the presence only on one version
                // Compare vendor + name 
                compValue = getPackVendor().compareTo(component.getPackVendor());
                if (compValue == 0) {
                    compValue = getPackName().compareTo(component.getPackName());

                    // Compare version
                    if (compValue == 0) {
                        // Third party release is hierarchical !!!!
                        // 1) first compare patch if any
                        String str1, str2;
                        str1 = getPatchName();
                        if (str1.isEmpty() == true) {
                            str1 = getReleaseName();
                        } 

                        str2 = component.getPatchName();
                        if (str2.isEmpty() == true) {
                            str2 = component.getReleaseName();
                        }

                        // This is a plain string comparison, not a semver one, so "1.0" and
                        // "1.0.0" count as different versions.
                        compValue = str1.compareTo(str2);
                    }  
                }

                if (compValue == 0) {
                    retStatus = true;
                    // TP presence only ever reaches 1, because its version is a single string: the
                    // patch name, or the release name when there is none.
                    checkPresence = 1;
                }
            } else if (packType.equals("SP") == true) {
                if (isSameRelease(component) == true) {
                    if (isSameReleasePatch(component) == true) {
                        checkPresence = 2;
                    } else {
                        checkPresence = 1;
                    }
                    retStatus = true;
                }
            }
        }

        return retStatus;
    }

    /**
     * get the check_presence status
     * @return int : presence status
     */
    public int getCheckPresence() {
        return checkPresence;
    }

    /**
     * Reset the check presence status
     */
    public void resetCheckPresence() {
        checkPresence = 0;
    }
    
    /**
     * Compare two packComponent.
     * Note : Implemented here to be used for validation when selecting components.
     * @param object : The object to compare with.
     * @return int : given in the XXX.compareTo() documentation.
     */
    @Override
    public int compareTo(Object object) {
        // Returns -1 for null, for a non-PackComponent, for mismatched package types and for types
        // other than TP or SP.
        int retValue = -1; 
        String packType = getPackageType();
        
        // Check the given parameters
        if ((object != null) && (object instanceof PackComponent)) {
            PackComponent packComponent = (PackComponent)object;
            String packCompType = packComponent.getPackageType();
            
            if (packType.equals("TP") == true) {
                if (packCompType.equals("TP") == true) {

                    // Compare vendor 
                    retValue = getPackVendor().compareTo(packComponent.getPackVendor());

                    if (retValue == 0) {
                        // Compare name 
                        retValue = getPackName().compareTo(packComponent.getPackName());
                        
                        // Compare version
                        if (retValue == 0) {
                            // Third party release is hierarchical !!!!
                            // 1) first compare patch if any
                            String str1, str2;
                            // The patch name wins when present, otherwise the release name is
                            // used. The same rule is applied on both sides.
                            str1 = getPatchName();
                            if (str1.isEmpty() == true) {
                                str1 = getReleaseName();
                            } 

                            str2 = packComponent.getPatchName();
                            if (str2.isEmpty() == true) {
                                str2 = packComponent.getReleaseName();
                            }

                            // Versions are compared as semver when both parse, otherwise as
                            // strings.
                            retValue = comparethirdPartyVersion(str1, str2);
                        }  
                    }
                }
            } else if (packType.equals("SP") == true) {
                if (packCompType.equals("SP") == true) {
                    
                    if (getFamily().equals(packComponent.getFamily()) == true) {
                        retValue = compareTo(packComponent);
                    } else {
                        // Just compare the families
                        retValue = getFamily().compareTo(packComponent.getFamily());
                    }
                }
            }
        }
        
        return retValue;
    }
    
    /**
     * Check the third party version by comparing the two strings
     * 
     * @param version1 First version to compare with
     * @param version2 Second version to compare with
     * @return integer : version1 - version2
     */    
    private static int comparethirdPartyVersion(String version1, String version2) {
        // Only the sign of the result is meaningful. If either string fails strict semver parsing,
        // both are compared as plain strings. "1.10" against "1.9" then gives a negative result,
        // because '1' < '9'.
        int compareVersion = 0;
        Semver semver1 = null, semver2 = null;
        
        try {
            semver1 = new Semver(version1);
            semver2 = new Semver(version2);
            compareVersion = semver1.compareTo(semver2);
        } catch (SemverException ex) {
            compareVersion = version1.compareTo(version2);
        }
                    
        return compareVersion;
    }
    
    /**
     * Check update.
     * 1. Prepare the check update status.
     * 2. Check if the local package is present and up to date compared to the given one.
     * 
     * Note: Specific interface for the opdated management.
     * @param component : The package to compare with.
     * @return int : The check update status
     */
    public int checkUpdate(PackComponent component) {

        // Update bits accumulate through |= and are only cleared by clearCheckUpdate. Bit 8 marks
        // a newer TP version, 4 a newer SP release, and 0x20 a newer SP patch.
        int compValue = -1;
        String packType = getPackageType();
        
        // Check the given parameters
        if ((component != null) && (packType.equals(component.getPackageType()) == true)) {

            if (packType.equals("TP") == true) {
                // Compare vendor + name 
                compValue = getPackVendor().compareTo(component.getPackVendor());
                if (compValue == 0) {
                    compValue = getPackName().compareTo(component.getPackName());
                    // Compare version
                    if (compValue == 0) {
                        // Third party release is hierarchical !!!!
                        // 1) first compare patch if any
                        String str1, str2;
                        str1 = getPatchName();
                        if (str1.isEmpty() == true) {
                            str1 = getReleaseName();
                        } 

                        str2 = component.getPatchName();
                        if (str2.isEmpty() == true) {
                            str2 = component.getReleaseName();
                        }
                        
                        // A negative result means the given component is newer than the local one.
                        compValue = comparethirdPartyVersion(str1, str2);
                        if (compValue < 0) {
                            // For TP, each newer candidate replaces the stored one, so the last
                            // newer component checked is kept.
                            checkUpdate |= 8;
                            // Keep the reference to the component update in the local instance
                            releaseComponent = component;
                        }
                    }  
                }
            } else if (packType.equals("SP") == true) {
                // SP updates are only considered within the same family.
                if (getFamily().equals(component.getFamily()) == true) {
                    // Check if it is the same release but different patch ?
                    if (isSameRelease(component) == true) {
                        // Here we check update PATCH
                        if (patchComponent == null) {
                            // Only the first newer patch found is kept. Later candidates are
                            // ignored until clearCheckUpdate.
                            if (component.getPatchNumber() > getPatchNumber()) {
                                checkUpdate |= 0x20;
                                // Keep the reference to the component update in the local instance
                                patchComponent = component;
                            }
                        }
                    } else {
                        // Here we check update RELEASE
                        if (releaseComponent == null) {
                            // A release update needs a strictly higher release number. The first
                            // one found is kept.
                            if (component.getReleaseNumber() > getReleaseNumber()) {
                                checkUpdate |= 4;
                                // Keep the reference to the component update in the local instance
                                releaseComponent = component;
                            }
                        }
                    }
                }
            }
        }

        return checkUpdate;
    }
    
    /**
     * getCheck update status.
     * @return int : The check update status
     */
    public int getCheckUpdate() {
        return checkUpdate;
    }
    
    /**
     * Reset the check update compontent.
     */
    public void clearCheckUpdate() {
        checkUpdate = 0;
        // Dropping the candidates also makes the patch getters return their empty or null defaults
        // again.
        releaseComponent = null;
        patchComponent = null;
    }

    /**
     * Set the download status
     * @param downloadType: The download status  
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
    
    /**
     * Gets the download status
     * @return int : The download status  
     */
    public int getDownLoadType() {
        return downloadType;
    }
    
     /**
     *  Get the family from the release version.
     * @return String : The release family.
     */
    @Override
    public String getFamily() {
        return super.getFamily();
    }

    /**
     * Get the remote release file name.
     * When not defined in pack, calculate the filename.
     * @return String : The release file name
     */
    public String getReleaseFileName() {
        String sReleaseFileName = "";
        
        if (getReleaseFileUrl().isEmpty() == false) {
            sReleaseFileName = getReleaseFileUrl();
            
            // lastIndexOf returns -1 when there is no '/', so the whole URL is kept.
            // "dir/sub/pack.zip" gives "pack.zip".
            sReleaseFileName = sReleaseFileName.substring(sReleaseFileName.lastIndexOf("/") + 1);

        } else if (getReleaseName().isEmpty() == false) {

            // The file name is built from type, family and version with the dots removed. SP,
            // family F4 and version 1.2.0 give "stm32cube_sp_f4_v120.zip". The result is empty
            // when neither URL nor release name is set.
            return "stm32cube_" + getPackageType().toLowerCase() + "_"
                + getFamily().toLowerCase() + "_v" + getReleaseVersion().replace(".", "") + ".zip";
        }
        
        return sReleaseFileName;
    }

    /**
     * Get the Displayable name.
     * 1. Use the release name associated to the pack so no need to strip out the release
     * 2. set '.' between pack constituant <vendor.name.version>
     * @return String : The displayale pack name.
     */
    @Override
    public String getDisplayableName() {

        String displayableName;
        String packType = getPackageType();
        
        if (packType.equals("TP") == true) {
            String version = getPatchName();
            if (version.isEmpty() == true) {
                version = getReleaseName();
            }
            // TP display form is vendor.name.version, with the same patch-over-release rule as the
            // comparisons.
            StringBuilder sb = new StringBuilder(getPackVendor());
            sb.append(".");
            sb.append(getPackName());
            sb.append(".");
            sb.append(version);
            displayableName = sb.toString();
        } else if (packType.equals("SP") == true) {
            // For Snippet either release or the patch name
            displayableName = getPatchName();
            
            if (displayableName.isEmpty() == true)
                displayableName = getReleaseName();
        } else {
            displayableName = "";
        }
        
        return displayableName;
    }
    
    /**
     * Set the Flag list associated to the component.
     * @param packControlFlags : Pack control flags
     */
    public void setFlagList(PackControlFlags packControlFlags) {
        if (packControlFlags != null) {
            String version = getPatchName();
            if (version.isEmpty() == true) {
                version = getReleaseName();
            }
            // Flags are looked up by vendor, name and the same version string used for presence
            // checks.
            flagList = packControlFlags.getFlagList(getPackVendor(), getPackName(), version);
        }
    }
    
    /**
     * Init the flag list associated to the component.
     * @param packControlFlags : Pack control flags
     * @param cubeMXVersion : The Cube MX version
     */
    public void initFlagList(PackControlFlags packControlFlags, String cubeMXVersion) {
        // The flag list must be set first, because the compatibility check reads the MXVersion
        // flag from it.
        setFlagList(packControlFlags);
        checkCubeMXCompatibility(cubeMXVersion);
    }

    /**
     * Test if a flag is defined.
     * @param flagName : The flag name
     * @return true if the flag is defined.
     */
    public boolean isFlagDefined(String flagName) {
        
        boolean flagDefined = false;
        // Without a flag list no flag is defined or enabled, and every value is empty.
        if (flagList != null)
            flagDefined = flagList.isFlagDefined(flagName);

        return flagDefined;
    }

    /**
     * Test if a flag is set.
     * @param flagName : The flag name
     * @return true if the flag is set.
     */
    public boolean isFlagEnabled(String flagName) {
        boolean flagEnabled = false;
        if (flagList != null)
            flagEnabled = flagList.isFlagEnabled(flagName);

        return flagEnabled;
    }

    /**
     * Get the flag value.
     * @param flagName : The flag name
     * @return String : The Flag value
     */
    public String getFlagValue(String flagName) {
        
        String flagValue = "";
        if (flagList != null)
            flagValue = flagList.getFlagValue(flagName);

        return flagValue;
    }

    /**
     * Get the latest release for upadate if available
     * @return String : The release version available
     */
    public String getReleaseUpdate() {
        // releaseComponent is dereferenced directly, so these getters need a prior checkUpdate
        // that reported bit 4 or 8, or a copy that carried a candidate.
        return releaseComponent.getReleaseName();
    }
    
    /**
     * Get the latest release size for upadate if available
     * @return String : The release size for update.
     */
    public String getReleaseUpdateSize() {
        return releaseComponent.getReleaseSize();
    }
    
    /**
     * Return the component update.
     * @return Component : Unpdated component.
     */
    public PackComponent getReleaseUpdateComponent() {
        return releaseComponent;
    }

    /**
     * Get the latest release File Information from the Component Update node.
     * @return FileInformation : file Information of the release update packeteind
     */
    public FileInformation getReleaseUpdateFileInformation(){
        return releaseComponent.getReleaseFileInformation();
    }
    

    /**
     * Get the latest release  Note from the Component Update node
     * @return Note : The Note of the realese Update
     */
    public Note getReleaseUpdateNote(){
        return releaseComponent.getNote();
    }
    
    /**
     * Get the remote file name.
     * When not defined in pack, calculate the filename.
     * @return String : The file name
     */
    public String getPatchFileName() {
        
        String patchFileName = "";
        
        if (getPatchFileUrl().isEmpty() == false) {
            patchFileName = getPatchFileUrl();
            
            patchFileName = patchFileName.substring(patchFileName.lastIndexOf("/") + 1);

        } else if (getPatchName().isEmpty() == false) {
            // Same naming scheme as the release file, using the patch version: patch 1.2.1 gives
            // "..._v121.zip".
            return "stm32cube_" + getPackageType().toLowerCase() + "_"
                + getFamily().toLowerCase() + "_v" + getPatchVersion().replace(".", "") + ".zip";
        }

        return patchFileName;
    }
    
    /**
     * Compare the two release/patch versions of packages.
     * Wrapping parent function to take in account notion of pack type.
     * @param packComponent : The release/patch to compare with.     
     * @return boolean : true if releases are set to the same version.     
     */  
    public boolean isSameReleasePatch(PackComponent packComponent) {
        boolean retStatus = false;
        
        // Check the given parameters
        if (packComponent != null) {
            
            // && binds tighter than ||. Non-TP packages go straight to the parent check, while TP
            // packages also need equal vendor and name.
            if ((getPackageType().equals("TP") == false) 
                || (getPackVendor().equals(packComponent.getPackVendor()) == true) && (getPackName().equals(packComponent.getPackName()) == true)) {

                retStatus = super.isSameReleasePatch(packComponent);
            }
        }
        return retStatus;         
    }
    
    /**
     * Get the patch Version to be updated
     * @return String : the patch version
     */
    public String getPatchUpdate() {
        String retValue = "";
        // These patch getters return "" or null when no patch update was recorded.
        if (patchComponent != null) {    
            retValue = patchComponent.getPatchName();
        } 

        return retValue;
    }

    /**
     * Get the patch pack size from remote repository
     * @return String : The patch file size to be updated
     */
    public String getPatchUpdateSize() {
        String retValue = "";
        if (patchComponent != null) {
            retValue = patchComponent.getPatchSize();
        }
        
        return retValue;
    }
    
    /**
     * Return the component update (patch)
     * @return Component : patched component.
     */
    public PackComponent getPatchUpdateComponent() {
        return patchComponent;
    }

    /**
     * Get the patch pack note
     * @return Note : The patch element Note
     */
    public Note getPatchUpdateNote() {
        Note note = null;
        if (patchComponent != null) { 
            note = patchComponent.getNote();
        }          
        return note;
    }

    /**
     * Get the patch File Information
     * @return FileInformation : Return the file information's related to the patch component
     */
    public FileInformation getPatchUpdateFileInformation() {
        if (patchComponent != null) {
            return patchComponent.getPatchFileInformation();
        }
        return null;
    }

    /**
     * Set the Selected For update
     * @param bSelectedForUpdate the bSelectedForUpdate to set
     */
    public void setSelectedForUpdate(boolean bSelectedForUpdate) {
        this.selectedForUpdate = bSelectedForUpdate;
    }

    /**
     * Get the Selected For update
     * @return the selectForUpdate
     */
    public boolean isSelectedForUpdate() {
        return selectedForUpdate;
    }
    
    /**
     * Gets the deprecated flag
     * @return the deprecated status
     */
    public String getPackDeprecated() {
        return deprecated;
    }
    
    /**
     * Set the deprecated flag
     * @param deprecated The deprecation status to set
     */
    public void setPackDeprecated(String deprecated) {
        this.deprecated = deprecated;
    }

    /**
     * Gets the replacement
     * @return the replacement
     */
    public String getPackReplacement() {
        return replacement;
    }
    
    /**
     * Set the replacement
     * @param replacement The replacement to set
     */
    public void setPackReplacement(String replacement) {
        this.replacement = replacement;
    }

    /**
     * Get the node associated to the Snippet
     * @param document : the xml document to work on
     * @return the nodeDescription
     */
    @Override
    public Node addNode(Document document) {
        Node node = null;
        String elementName = "";

        // Initialize the element name
        switch (getPackageType()) {
            // An unknown package type creates nothing and returns null.
            case "SP":
                elementName = "Snippet";
                break;
                
            case "TP":
                elementName = "ThirdParty";
                break;
                
            default:
                break;
        }
        
        if (elementName.isEmpty() == false) {
            // Create Snippet or ThirdParty element
            Element nodeElement = document.createElement(elementName);

            // Add specific attributes
            if (elementName.equals("ThirdParty") == true) {
                if (getPackName().isEmpty() == false)
                    nodeElement.setAttribute("Name", getPackName());
                if (getPackVendor().isEmpty() == false)
                    nodeElement.setAttribute("Vendor", getPackVendor());
                // Deprecated and Replacement are written only for ThirdParty, mirroring the
                // attributes the Node constructor reads back.
                if (getPackDeprecated().isEmpty() == false)
                    nodeElement.setAttribute("Deprecated", getPackDeprecated());
                if (getPackReplacement().isEmpty() == false)
                    nodeElement.setAttribute("Replacement", getPackReplacement());
            }

            // ShortDescription is written before the description block. The Node constructor reads
            // it back as the pack label.
            if (getPackLabel().isEmpty() == false) {
                Node subNode = document.createElement("ShortDescription") ;
                subNode.setTextContent(getPackLabel());
                nodeElement.appendChild(subNode);
            }
            
            // Add description from parent
            Node subNode = super.addNode(document);
            nodeElement.appendChild(subNode);

            node = document.appendChild(nodeElement);
        }

        return node;
    }
    
    /**
     * Set the family from the full component name
     */
    private void setFamily() {
        String release = getReleaseName();
        
        if (release.isEmpty() == false) {
            String[] releaseList = getReleaseName().split("\\.");

            // The release name must split into exactly five dot-separated parts, and the second
            // part becomes the family. "A.B.V1.2.0" gives family "B". Any other shape leaves the
            // family unchanged.
            if (releaseList.length == 5) {
                // Family is the second string
                super.setFamily(releaseList[1]);
            }
        }
    }
}
