package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.Utils;
import com.st.microxplorer.plugins.updater.util.XmlFileManage;
import com.st.microxplorer.plugins.updater.xml.manifest.Manifest;
import com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to manage the updater xml file.
 */
public class UpdaterFile implements UpdtXmlConstants, EngineConstants, GuiConstants {

  /**
   * Logger for the class
   */
  static final Logger log = Logger.getLogger(UpdaterFile.class.getName());

  private SiteAccess siteAccess = null;
  private List<Software> softwareList = new ArrayList<Software>();
  private List<DataBase> dataBaseList = new ArrayList<DataBase>();
  private List<Firmware> firmwareList = new ArrayList<Firmware>();
  private List<PackComponent> snippetList = new ArrayList<PackComponent>();
  private List<Manifest> manifestList = new ArrayList<Manifest>();
  private String softwareSubPath = "";
  private String dataBaseSubPath = "";
  private String firmwareSubPath = "";
  private String snippetSubPath = "";
  private List<PackComponent> thirdPartyList = new ArrayList<PackComponent>();
  private List<ThirdPartyIndex> thirdPartyIndexList = new ArrayList<ThirdPartyIndex>();
  private String thirdPartyControlUrl = "";

  public UpdaterFile() {
  }

  /**
   * Clear the updater file parsed.
   */
  public void clear() {
    // Sub-paths and the control URL are reset as well, so a later file without SiteSubPath or
    // ThirdPartyControl does not inherit the old values.
    siteAccess = null;
    softwareList.clear();
    dataBaseList.clear();
    firmwareList.clear();
    snippetList.clear();
    manifestList.clear();
    thirdPartyList.clear();
    thirdPartyIndexList.clear();
    thirdPartyControlUrl = "";

    softwareSubPath = "";
    dataBaseSubPath = "";
    firmwareSubPath = "";
    snippetSubPath = "";
  }

  /** Read an updater file and fill all the class internal information.
   * @param filePathName Full name of the file (and path) to read.
   * @return Status result: true if file successfully loaded, false otherwise.
   */
  public boolean readFile(String filePathName) {
    boolean retStatus = false;
    if (filePathName != null && !filePathName.isEmpty()) { // Valid file path given
      // Cleared before opening, so a file that fails to open still leaves this object empty.
      clear();
  
      XmlFileManage xmlFileManage = new XmlFileManage();
      if (xmlFileManage.openXml(filePathName)) {
        retStatus = readFileInformations(xmlFileManage.getDocument());
        
        xmlFileManage.closeXml();
      }
    }

    return retStatus;
  }

  /** Create an updater file with all the class internal information.
   * @param filePathName Full name of the file (and path) to create.
   * @return Status result: true if file successfully created, false otherwise.
   */
  public boolean createFile(String filePathName) {
    boolean retStatus = false;
    if (filePathName != null && !filePathName.isEmpty()) { // Valid file path given
  
      XmlFileManage xmlFileManage = new XmlFileManage();
      retStatus = xmlFileManage.createXml(filePathName, "1.0");     
      if (retStatus) {
        xmlFileManage.setRoot("Packages", ""); // Set the root for the file
        xmlFileManage.setRootAttributes("", "", "2.0");
        if (siteAccess != null) {
          Node node = siteAccess.addNode(xmlFileManage.getDocument());
          xmlFileManage.getRoot().appendChild(node);
        }
        
        // Sections are written in this fixed order. Empty lists and an empty control URL produce
        // no element at all.
        addAllSoftwareNodes(xmlFileManage);
        addAllDataBaseNodes(xmlFileManage);
        addAllFirmwareNodes(xmlFileManage);
        addAllSnippetNodes(xmlFileManage);
        addAllThirdPartyNodes(xmlFileManage);
        addAllThirdPartyIndexNodes(xmlFileManage);
        addAllManifestNodes(xmlFileManage);
        addThirdControlUrlNode(xmlFileManage);
        
        xmlFileManage.saveRoot();
        
        // The result of closing decides the return value, so a save that fails on close reports
        // false.
        retStatus = xmlFileManage.closeXml();
      }      
    }

    return retStatus;
  }

  /**
   * Update all third party package control flag value for the current CubeMx version.
   * @param packControlFlags The flags coming from a ThirdPartyControl file.
   * @param cubeMXVersion The CubeMx version name.
   */
  public void updatePackControlFlags(PackControlFlags packControlFlags, String cubeMXVersion) {
    // A null flag set is only logged; existing flags on the packs are left unchanged.
    if (packControlFlags != null) {
      for (PackComponent packComponent : thirdPartyList) {
        packComponent.initFlagList(packControlFlags, cubeMXVersion);
      }
    } else {
      log.error("Invalid packControlFile");
    }
    
  }
  
  /**
   * Return information about third-party flagged (alert/obsolete) for the specified flag.
   * The key is the third-party formated name and the value is the value of the flag.
   * @param flagName The name of the flag "alert" or "obsolete".
   * @return The map with the third-party information for flagged third-party.
   */
  public HashMap<String, String> getThirdPartyFlaggedList(final String flagName) {
    HashMap<String, String> flagValueMap = new HashMap<String, String>();
    for (PackComponent packComponent : thirdPartyList) {
      // Keyed by displayable name, so a later pack with the same name overwrites the value of an
      // earlier one.
      if (packComponent.isFlagDefined(flagName)) {
        flagValueMap.put(packComponent.getDisplayableName(), packComponent.getFlagValue(flagName));
      }
    }
    return flagValueMap;
  }
  
  /**
   * Check the presence of all softwares and packs defined in the xml file on the computer. Each pack is tagged accordingly
   * @param computerFile Represent the structure of the current computer.
   */
  public void checkPresence(ComputerFile computerFile) {
    // computerFile must not be null.
    boolean retStatus = false;
    int counter = 0;
    int size1 = 0;
    int size2 = 0;
  
    // Software
    resetSoftwarePresence();
    Software currentComputerSoftware = computerFile.getSoftware();
    size1 = softwareList.size();
    // Only the computer's single software entry is checked. The scan stops at the first entry that
    // reports a match.
    while (counter < size1 && retStatus == false) {
      retStatus = softwareList.get(counter++).checkPresence(currentComputerSoftware);
    }
  
    // DataBase
    resetDataBasePresence();
    size1 = computerFile.sizeOfDataBaseList();
    for (int index = 0 ; index < size1 ; index++) {
      counter = 0;
      retStatus = false;
      DataBase currentComputerDatabase = computerFile.getDataBase(index);
      size2 = dataBaseList.size();
      while (counter < size2 && retStatus == false) {
        retStatus = dataBaseList.get(counter++).checkPresence(currentComputerDatabase);
      }
    }
  
    // Firmware
    resetFirmwarePresence();
    size1 = computerFile.sizeOfFirmwareList();
    for (int index = 0 ; index < size1 ; index++) {
      counter = 0;
      retStatus = false;
      Firmware currentComputerFirmware = computerFile.getFirmware(index);
  
      // Each installed firmware is first offered to every database, then matched against the
      // firmware list. Each scan stops at its first match.
      size2 = dataBaseList.size();
      while (counter < size2 && retStatus == false) {
        retStatus = dataBaseList.get(counter++).checkFirmware(currentComputerFirmware);
      }
  
      counter = 0;
      retStatus = false;
      size2 = firmwareList.size();
      while (counter < size2 && retStatus == false) {
        retStatus = firmwareList.get(counter++).checkPresence(currentComputerFirmware);
      }
    }
  
    // Third Parties
    resetThirdPartyPresence();
    size1 = computerFile.sizeOfThirdPartyList();
    size2 = thirdPartyList.size();
    // Each computer pack is matched against the loaded third parties; later candidates are skipped
    // once one reports a match.
    for (int index = 0 ; index < size1 ; index++) {
      PackComponent currentComputerPack = computerFile.getThirdParty(index);
      counter = 0;
      retStatus = false;
      while (counter < size2 && retStatus == false ) {
        retStatus = thirdPartyList.get(counter++).checkPresence(currentComputerPack);
      }
    }
  }
  
  /**
   * @return The Site name and path contained in the updater file.
   */
  public String getSiteName() {
    String siteName = "";

    if (siteAccess != null) {
      siteName = siteAccess.getSiteName();
    }
    
    return siteName;
  }
  
  /** 
   * @return The common path defined in the updater file.
   */
  public String getCommonPath() {
    String commonPath = "";

    if (siteAccess != null) {
      commonPath = siteAccess.getCommonPath();
    }
    
    return commonPath;  
  }

  /**
   * Return the size of the software list class.
   * @return Size of the software list class.
   */
  public int sizeOfSoftwareList() {
    return softwareList.size();
  }

  /**
   * Return the size of the dataBase list class.
   * @return Size of the dataBase list class.
   */
  public int sizeOfDataBaseList() {
    return dataBaseList.size();
  }

  /**
   * Return the size of the firmware list class.
   * @return Size of the firmware list class.
   */
  public int sizeOfFirmwareList() {
    return firmwareList.size();
  }

  /**
   * Return the specific index software class.
   * @param index Software index in the list.
   * @return Software class.
   */
  public Software getSoftware(int index) {
    if (index >= 0 && index < softwareList.size()) {
      return softwareList.get(index);
    }
    return null;
  }

  /** Return the first Software contained in the updater file.
   * @param softwareName Name of the software (UP, MX, SX...)
   * @return The first Software contained in the updater file.
   */
  public Software getFirstSoftware(String softwareName) {
    Software software = null;
    int index = 0;
    // Returns the first match in list order, or null when none has that name.
    while (software == null && index < softwareList.size()) {
      if (softwareList.get(index).getSoftwareName().equals(softwareName)) {
        software = softwareList.get(index);
      }
      index++;
    }
    return software;
  }

  /**
   * Return the specific Software class.
   * @param release The release to find.
   * @return The specific Software class.
   */
  public Software getSoftware(String release) {
    Software software = null;
    int index = 0;
    // Anything from the first '-' on is dropped before matching, so "6.1.0-B2" is looked up as
    // "6.1.0". release must not be null.
    int extendIndex = release.indexOf("-");
    if (extendIndex != -1) {
      release = release.substring(0, extendIndex);
    }
    while (index < softwareList.size() && software == null) {
      if (softwareList.get(index).getReleaseName().equals(release)) {
        software = softwareList.get(index);
      }
      index++;
    }
    return software;
  }

  /**
   * Return the software list.
   * @return Software list.
   */
  public List<Software> getSoftwareList() {
    // Returns the live list, so changes by the caller alter this object.
    return softwareList;
  }

  /**
   * @return Full path to softwares files.
   */
  public String getSoftwarePath() {
    // Without a SiteAccess the common path is "", leaving only the sub-path.
    return getCommonPath() + softwareSubPath;
  }

  /**
   * Reset the software check presence value for all loaded software.
   */
  private void resetSoftwarePresence() {
    for (Software software : softwareList) {
      software.resetCheckPresence();
    }
  }

  /**
   * Return the specific index database class.
   * @param index Pack index in the list.
   * @return Database class.
   */
  public DataBase getDataBase(int index) {
    if (index >= 0 && index < dataBaseList.size()) {
      return dataBaseList.get(index);
    }
    return null;
  }

  /**
   * Return the specific Database class.
   * @param release The release to find.
   * @return The specific Database class.
   */
  public DataBase getDataBase(String release) {
    DataBase dataBase = null;
    int index = 0;
    while (index < dataBaseList.size() && dataBase == null) {
      if (dataBaseList.get(index).getReleaseName().equals(release)) {
        dataBase = dataBaseList.get(index);
      }
      index++;
    }
    return dataBase;
  }

  /**
   * Return the database list.
   * @return Database list.
   */
  public List<DataBase> getDataBaseList() {
    return dataBaseList;
  }

  /**
   * @return Full path to databases files.
   */
  public String getDataBasePath() {
    return getCommonPath() + dataBaseSubPath;
  }

  /**
   * Reset the Database check presence value for all loaded databases.
   */
  private void resetDataBasePresence() {
    for (DataBase dataBase : dataBaseList) {
      dataBase.resetCheckPresence();
    }
  }

  /**
   * Return one MCU based Manifest for a version.
   * @param version The version name.
   * @return The manifest corresponding to the given version.
   */
  public Manifest getManifest(String version) {
    Manifest manifest = null;
    int listSize = manifestList.size();
    // First manifest whose version equals the argument, or null. A null version never matches.
    for (int index = 0; index < listSize && manifest == null; index++) {
      Manifest manifestIdx = manifestList.get(index);
      String manifestVersion = manifestIdx.getVersion();
      if (manifestVersion.equals(version)) {
        manifest = manifestIdx;
      }
    }
    return manifest;
  }

  /**
   * Return one MCU based Manifest version for a specific family and database release.
   * Either we take the current database release of the computer or the default one.
   * @param family The Mcu family.
   * @param computerFile The computerFile data.
   * @param isForDefaultDb True to use the current database name, false to use the default database name.
   * @return The manifest version, empty if not found.
   */
  public String getManifestVersion(String family, ComputerFile computerFile, boolean isForDefaultDb) {
    String manifestVersion = "";
    String databaseVersion;

    // true selects the computer's current database name, false the default one.
    if (isForDefaultDb) {
      databaseVersion = computerFile.getCurrentDataBaseName();
    } else {
      databaseVersion = computerFile.getDefaultDataBaseName();
    }

    manifestVersion = getManifestVersion(family, databaseVersion);
    return manifestVersion;
  }

  /**
   * Return one MCU based Manifest version for a specific family and database release.
   * @param family The Mcu family.
   * @param dataBaseVersion The database version
   * @return The manifest version, empty if not found.
   */
  public String getManifestVersion(String family, String dataBaseVersion) {
    String manifestVersion = "";
    // A null family or database version, or an unknown database release, yields "".
    if (family != null && dataBaseVersion != null) {
      DataBase database = getDataBase(dataBaseVersion);
      if (database != null) {
        manifestVersion = database.getManifestRelease(family);
      }
    }
    return manifestVersion;
  }

  /**
   * Return the specific firmware Pack class.
   * @param index Pack index in the list.
   * @return Firmware Pack.
   */
  public Firmware getFirmware(int index) {
    if (index >= 0 && index < firmwareList.size()) {
      return firmwareList.get(index);
    }
    return null;
  }

  /**
   * Return the specific Firmware Pack class.
   * @param release The release to find.
   * @return The specific Pack class.
   */
  public Firmware getFirmware(String release) {
    Firmware firmware = null;
    int index = 0;
    String patchName;
    String releaseName;
    String releaseOnly ="";
    int stringPos;
    Firmware firmwareTemp;
    int listSize = firmwareList.size();
    while (index < listSize && firmware == null) {
      firmwareTemp = firmwareList.get(index);
      patchName = firmwareTemp.getPatchName();
      // First pass is an exact match. A firmware with a patch name matches only on that patch
      // name; one without matches on its release name.
      if ((patchName.isEmpty() && firmwareTemp.getReleaseName().equals(release)) || patchName.equals(release)) {
        firmware = firmwareTemp;
      }
      index++;
    }
    if (firmware == null) {
      // Fallback for a patch release, for example "X.1.4.2" gives releaseOnly "X.1.4.0", and
      // "X.1.4.2RC1" gives "X.1.4.0RC1". A dot at position 0, or no dot at all, leaves releaseOnly
      // empty, so only an exact release-name match can succeed.
      stringPos = release.lastIndexOf(".");
      if (stringPos > 0) {
        releaseOnly = release.substring(0, stringPos) + ".0";
        String rcSuffix = release.substring(stringPos);
        stringPos = rcSuffix.lastIndexOf("RC");
        if (stringPos != -1) {
          releaseOnly += rcSuffix.substring(stringPos);
        }
      }
      index = 0;
      while (index < listSize && firmware == null) {
        firmwareTemp = firmwareList.get(index);
        patchName = firmwareTemp.getPatchName();
        releaseName = firmwareTemp.getReleaseName();        
        // The patch name is compared as text with String.compareTo, not as numbers, so a firmware
        // on the base release is accepted when its patch name sorts after the requested release.
        if (releaseName.equals(release) || (releaseName.equals(releaseOnly) && (patchName.compareTo(release) > 0))) {
          firmware = firmwareTemp;
        }
        index++;
      }
    }
    return firmware;
  }

  /**
   * Return the firmware list.
   * @return Firmware list.
   */
  public List<Firmware> getFirmwareList() {
    return firmwareList;
  }

  /**
   * Returns the list of firmware families available in the updater file.
   * @return The list of firmware families.
   */
  public List<String> getFirmwareFamilyList() {
    List<String> firmwareFamilyList = new ArrayList<String>();
    for (Firmware firmware : firmwareList) {
      if (!firmwareFamilyList.contains(firmware.getFamily())) {
        firmwareFamilyList.add(firmware.getFamily());
      }
    }
    return firmwareFamilyList;
  }

  /**
   * Reset the firmware check presence value for all loaded firmwares.
   */
  private void resetFirmwarePresence() {
    for (Firmware firmware : firmwareList) {
      firmware.resetCheckPresence();
    }
  }

  /**
   * Return all Firmware available for an MCU family contained in the updater file.
   * @param family Mcu family which level belongs to.
   * @return Firmware available through the family, empty if no firmware found.
   */
  public List<Firmware> getFirmwareList(String family) {
    List<Firmware> resultFirmwareList = new ArrayList<Firmware>();

    for (Firmware firmware : firmwareList) {
      if (firmware.getFamily().equals(family)) {
        resultFirmwareList.add(firmware);
      }
    }

    return resultFirmwareList;
  }

  /**
   * Return all Firmware names available for a DB based version.
   * @param family Mcu family which level belongs to.
   * @param computerFile The computerFile data.
   * @param isForCurrDb True if the search should examine the current DB version of the computer, else it's using the
   *        default DB.
   * @return Firmware names available through the family, empty if no firmware found.
   */
  public List<String> getFirmwareNameList(String family, ComputerFile computerFile, boolean isForCurrDb) {
    List<String> resultFirmwareNameList = new ArrayList<String>();
    String databaseName;
    Firmware computerFirmware;

    if (isForCurrDb) {
      databaseName = computerFile.getCurrentDataBaseName();
    } else {
      databaseName = computerFile.getDefaultDataBaseName();
    }

    // Only firmwares of the family that list the chosen database are returned. Each contributes
    // its patch name when it has one, otherwise its release name.
    for (Firmware firmware : firmwareList) {
      if (firmware.getFamily().equals(family)) {
        if (firmware.isOnDataBaseList(databaseName)) {
          // Firmware also supported by this fixed database release may need the name recorded on
          // the computer as well. That name is added only when a legacy entry exists, and the
          // patch name is skipped when it equals the server one.
          boolean oldDownloadMode = firmware.isOnSupportedDataBaseList("DB.4.0.161");
          
          // if a PatchFwName is defined in the server, then use it
          if (!firmware.getPatchFwName().isEmpty()){
            String patchFwName = firmware.getPatchFwName();
            resultFirmwareNameList.add(patchFwName);
            // if new and old download modes are needed then make sure both are added (if needed)
            if (oldDownloadMode) { 
              computerFirmware = computerFile.getFirmwareLegacy(firmware.getReleaseName());
              if (computerFirmware != null) {
                if (!computerFirmware.getPatchFwName().isEmpty()) {
                  if (!computerFirmware.getPatchFwName().equals(patchFwName)) {
                    resultFirmwareNameList.add(computerFirmware.getPatchFwName());
                  }
                } else {
                  resultFirmwareNameList.add(computerFirmware.getReleaseFwName());
                }
              }
            }
          } else {
            resultFirmwareNameList.add(firmware.getReleaseFwName());
          }
        }
      }
    }

    return resultFirmwareNameList;
  }

  /**
   * @return Full path to firmwares files.
   */
  public String getFirmwarePath() {
    return getCommonPath() + firmwareSubPath;
  }

  /**
   * Return the specific index snippet class.
   * @param index Snippet index in the list.
   * @return Snippet class.
   */
  public PackComponent getSnippet(int index) {
    if (index >= 0 && index < snippetList.size()) {
      return snippetList.get(index);
    }
    return null;
  }
  
  /**
   * Return the specific Snippet class.
   * @param release The release to find.
   * @return The specific Snippet class.
   */
  public PackComponent getSnippet(String release) {
    PackComponent component = null;
    int index = 0;
    PackComponent componentTemp;
    while (index < snippetList.size() && component == null) {
      componentTemp = snippetList.get(index);
      // Matches an exact release or patch name, or a release that sorts strictly between the
      // component's release and patch names. Both comparisons are on the text, not on numbers. The
      // first match in list order wins.
      if (componentTemp.getReleaseName().equals(release) || componentTemp.getPatchName().equals(release) ||
          (componentTemp.getReleaseName().compareTo(release) < 0 && componentTemp.getPatchName().compareTo(release) > 0)) {
        component = snippetList.get(index);
      }
      index++;
    }
    return component;
  }


  /**
   * Return the snippet list.
   * @return Snippet list.
   */
  public List<PackComponent> getSnippetList() {
    return snippetList;
  }

  /**
   * Returns the list of snippet families available in the updater file.
   * @return The list of snippet families.
   */
  public List<String> getSnippetFamilyList() {
    List<String> snippetFamilyList = new ArrayList<String>();
    for (PackComponent snippet : snippetList) {
      if (!snippetFamilyList.contains(snippet.getFamily())) {
        snippetFamilyList.add(snippet.getFamily());
      }
    }
    return snippetFamilyList;
  }

  /**
   * Return all Snippet available for a MCU family contained in the updater file.
   * @param family Mcu family which level belongs to.
   * @return Snippet available through the family, empty if no snippet found.
   */
  public List<PackComponent> getSnippetList(String family) {
    List<PackComponent> resultSnippetList = new ArrayList<PackComponent>();

    for (PackComponent component : snippetList) {
      if (component.getFamily().equals(family)) {
        resultSnippetList.add(component);
      }
    }

    return resultSnippetList;
  }

  /**
   * @return Full path to snippets files.
   */
  public String getSnippetPath() {
    return getCommonPath() + snippetSubPath;
  }

  /**
   * Add a third party for the specified list of third parties.
   * @param thirdParty The third party Pack component to add.
   * @return Status result: true if the third party has been added, false otherwise.
   */
  public boolean addThirdParty(PackComponent thirdParty) {
    boolean retStatus = false;
    if (thirdParty != null && thirdParty.getPackageType().equals("TP")) { // Add the pack component to the full list
      String packName = thirdParty.getPackName();
      String packVendor = thirdParty.getPackVendor();
      String packVersion = thirdParty.getPatchName();
      if (packVersion.isEmpty()) {
        packVersion = thirdParty.getReleaseName();
      }
      // Identity key is vendor + name + version, where version is the patch name when set, else
      // the release name. It must stay in step with getThirdPartyIndex.
      int index = getThirdPartyIndex(packVendor, packName, packVersion);
      if (index == -1) {
        // Returns true only for a newly appended pack. A replacement, a null argument or a
        // non-"TP" package all return false.
        retStatus = thirdPartyList.add(thirdParty); // Add a complete new one
        if (log.isDebugEnabled()) {
          StringBuilder sb = new StringBuilder("Added new thirparty in list: ");
          sb.append(packVendor);
          sb.append(".");
          sb.append(packName);
          sb.append(".");
          sb.append(packVersion);
          log.debug(sb);
        }
      } else { // Replace by the new one
        // Replacing in place keeps the list position of the earlier entry.
        thirdPartyList.set(index, thirdParty); // Replace by the new one
        if (log.isDebugEnabled()) {
          StringBuilder sb = new StringBuilder("Updated existing Thirparty: ");
          sb.append(packVendor);
          sb.append(".");
          sb.append(packName);
          sb.append(".");
          sb.append(packVersion);
          log.debug(sb);
        }
      }
    }
    return retStatus;
  }

  /**
   * Return the specific third party Pack.
   * @param packVendor The pack vendor of the third party to find.
   * @param packName The pack name of the third party to find.
   * @param packVersion The pack version of the third party to find.
   * @return The specific Pack thirdParty class, null if not found.
   */
  public PackComponent getThirdParty(String packVendor, String packName, String packVersion) {
    PackComponent thirdParty = null;
    int index = getThirdPartyIndex(packVendor, packName, packVersion);
    if (index != -1) {
      thirdParty = thirdPartyList.get(index);
    }
    return thirdParty;
  }

  /**
   * Reset the third party check presence value for all loaded third party.
   */
  private void resetThirdPartyPresence() {
    for (PackComponent thirdParty : thirdPartyList) {
      thirdParty.resetCheckPresence();
    }
  }

  /**
   * Return the index of the specific third party Pack Component in the third party list.
   * @param packVendor The pack vendor of the third party to find.
   * @param packName The pack name of the third party to find.
   * @param packVersion The pack version of the third party to find.
   * @return The index of the specific third party Pack Component in the list, -1 if not found.
   */
  private int getThirdPartyIndex(String packVendor, String packName, String packVersion) {
    int foundIndex = -1;
    int listSize = thirdPartyList.size();
    for (int index = 0; index < listSize && foundIndex == -1; index++) {
      PackComponent thirdParty = thirdPartyList.get(index);
      String checkTP = thirdParty.getPackVendor();
      if (checkTP.equals(packVendor)) {
        checkTP = thirdParty.getPackName();
        if (checkTP.equals(packName)) {
          // Version falls back to the release name when there is no patch name, mirroring how
          // addThirdParty builds its key.
          checkTP = thirdParty.getPatchName();
          if (checkTP.isEmpty()) {
            checkTP = thirdParty.getReleaseName();
          }
          if (checkTP.equals(packVersion)) {
            foundIndex = index;
          }
        }
      }
    }
    return foundIndex;
  }

  /**
   * Return the specific third party Pack Component.
   * @param searchedPack The searched third party pack component.
   * @return The specific Pack thirdParty class, null if not found.
   */
  public PackComponent getThirdParty(PackComponent searchedPack) {
    PackComponent thirdParty = null;
    if (searchedPack != null) {
      int index = getThirdPartyPackIndex(searchedPack);
      if (index != -1) {
        thirdParty = thirdPartyList.get(index);
      }
    }
    return thirdParty;
  }

  /**
   * Return the index of the pack component in the global third party list.
   * @param searchedPack the searched third party pack component.
   * @return The index of the specific third party Pack Component in the list, -1 if not found.
   */
  public int getThirdPartyPackIndex(PackComponent searchedPack) {
    int resultIndex = -1;
    PackComponent tempThirdParty = null;
    int listSize = thirdPartyList.size();
    String searchedVendor = searchedPack.getPackVendor();
    String searchedName = searchedPack.getPackName();
    String searchedVersion = searchedPack.getReleaseName();
    for (int index = 0; index < listSize && resultIndex == -1; index++) {
      tempThirdParty = thirdPartyList.get(index);
      String checkTP = tempThirdParty.getPackVendor();
      if (checkTP.equals(searchedVendor)) {
        checkTP = tempThirdParty.getPackName();
        if (checkTP.equals(searchedName)) {
          checkTP = tempThirdParty.getReleaseName();
          if (checkTP.equals(searchedVersion)) {
            resultIndex = index;
          }
        }
      }
    }
    return resultIndex;
  }

  /**
   * Add a list of third party to the global list.
   * @param thirdPartyList The list of Pack Component of third parties to add.
   */
  public void addThirdPartyList(List<PackComponent> thirdPartyList) {
    // The parameter shadows the field. Each element goes through addThirdParty, so duplicates
    // replace earlier entries and non-"TP" packs are dropped.
    for (PackComponent comp : thirdPartyList) {
      addThirdParty(comp);
    }
  }

  /**
   * get the global third party list of the updater file.
   * @return The third party list.
   */
  public List<PackComponent> getThirdPartyList() {
    return thirdPartyList;
  }

  /**
   * Clear the global third party list.
   */
  public void clearThirdPartyList() {
    thirdPartyList.clear();
  }

  /**
   * Fill a list of third party pack component with the third parties of a specified vendor and family.
   * @param vendor The third party vendor.
   * @param family The concerned family.
   * @return The list of third parties for the vendor and family.
   */
  public List<PackComponent> getThirdPartyListByFamily(String vendor, String family){
    List<PackComponent> resultThirdPartyList = new ArrayList<PackComponent>();
    for (PackComponent loopPack : thirdPartyList) {
      if (loopPack.getPackVendor().equals(vendor)) {
        String packFamily = loopPack.getFamily();
        // The family is a substring test on the pack's family text, which may hold several
        // ';'-separated families. An empty family selects only packs with no family. family must
        // not be null.
        if ((family.isEmpty() && packFamily.isEmpty()) || (!family.isEmpty() && packFamily.contains(family))) {
          resultThirdPartyList.add(loopPack);
        }
      }
    }
    return resultThirdPartyList;
  }

  /**
   * Fill a list of third party pack component with the third parties of a specified vendor and pack name.
   * @param vendor The third party vendor.
   * @param name The concerned Pack name (empty for all the names).
   * @return The list of third parties for the vendor and name.
   */
  public List<PackComponent> getThirdPartyListByName(String vendor, String name){
    List<PackComponent> resultThirdPartyList = new ArrayList<PackComponent>();
    for (PackComponent loopPack : thirdPartyList) {
      if (loopPack.getPackVendor().equals(vendor)) {
        String packName = loopPack.getPackName();
        // An empty name selects every pack of the vendor. name must not be null.
        if (name.isEmpty() || name.equals(packName)) {
          resultThirdPartyList.add(loopPack);
        }
      }
    }
    return resultThirdPartyList;
  }

  /**
   * Return the third party vendor list.
   * @return A sorted string list of third party vendor (each vendor only once in the list).
   */
  public List<String> getThirdPartyVendorList() {
    List<String> vendorList = new ArrayList<String>();
    String vendor;
    for (PackComponent pack : thirdPartyList) {
      vendor = pack.getPackVendor();
      if (!vendorList.contains(vendor)) {
        vendorList.add(vendor);
      }
    }
    // Natural String order, so upper-case vendors sort before lower-case ones.
    Collections.sort(vendorList);
    return vendorList;
  }

  /**
   * Return the third party family list.
   * @return A string list of family of third parties.
   */
  public List<String> getThirdPartyFamilyList() {
    List<String> thirdPartyFamilyList = new ArrayList<String>();
    String family;
    for (PackComponent pack : thirdPartyList) {
      family = pack.getFamily();
      if (!family.isEmpty()) {
        // Family text may list several families separated by ';'. Each is kept once, in first-seen
        // order, and the result is not sorted.
        String[] familyList = family.split(";");
        for (String sFamily : familyList) {
          if (!thirdPartyFamilyList.contains(sFamily)) {
            thirdPartyFamilyList.add(sFamily);
          }
        }
      }
    }
    return thirdPartyFamilyList;
  }

  /**
   * Return the third party pack name list.
   * @param vendor The Pack Component vendor name (empty if all the vendors are considered).
   * @return A string list of pack name for third parties (each package name only once in the list).
   */
  public List<String> getThirdPartyPackNameList(String vendor) {
    List<String> packNameList = new ArrayList<String>();
    String packVendor;
    String packName;
    for (PackComponent pack : thirdPartyList) {
      packVendor = pack.getPackVendor();
      if (vendor.isEmpty() || vendor.equals(packVendor)) {
        packName = pack.getPackName();
        if (!packNameList.contains(packName)) {
          packNameList.add(packName);
        }
      }
    }
    return packNameList;
  }

  /**
   * Return a list of third party readable name.
   * @param filterManual Filter the manual third parties.
   * @return A string list of third party readable name.
   */
  public List<String> getThirdPartyNameList(boolean filterManual) {
    List<String> tpNameList = new ArrayList<String>();
    for (PackComponent pack : thirdPartyList) {
      if (filterManual) {
        // Status is compared case-sensitively against "Manual".
        if (pack.getStatus().equals("Manual")) {
          continue;
        }
      }
      tpNameList.add(pack.getDisplayableName());
    }
    return tpNameList;
  }
  /**
   * Add the third party control URL to the updater file.
   * @param thirdPartyControlUrl the third party control URL string to add.
   */
  public void addThirdPartyControlUrl(String thirdPartyControlUrl) {
    this.thirdPartyControlUrl = thirdPartyControlUrl;
  }

  /**
   * Get the third party control URL from the updater file.
   * @return the third party control URL string from the file.
   */
  public String getThirdPartyControlUrl() {
    return thirdPartyControlUrl;
  }

  /**
   * Get the third party control file name from the updater file.
   * @return the third party control file name string from the file.
   */
  public String getThirdPartyControlFileName() {
    // Derived from the stored URL on each call; an empty URL is passed through to the helper as
    // is.
    return Utils.getFilenameFromUrl(thirdPartyControlUrl);
  }

  /**
   * Add a third party index URL to the updater file.
   * @param thirdPartyIndex thirdPartyIndex to add.
   */
  public void addThirdPartyIndex(ThirdPartyIndex thirdPartyIndex) {
    thirdPartyIndexList.add(thirdPartyIndex);
  }

  /**
   * Add all third party indexes to the updater file.
   * @param thirdPartyIndexList ThirdPartyIndex list to add.
   */
  public void addThirdPartyIndexList(List<ThirdPartyIndex> thirdPartyIndexList) {
    this.thirdPartyIndexList.addAll(thirdPartyIndexList);
  }

  /**
   * Clear the loaded third party index list.
   */
  public void clearThirdPartyindexList() {
    thirdPartyIndexList.clear();
  }

  /**
   * get the size of the ThirdPartyIndex list manage by the UpdaterFile class.
   * @return the size of the ThirdPartyIndex list.
   */
  public int getThirdPartyIndexListSize() {
    return thirdPartyIndexList.size();
  }

  /**
   * Return the third party index list.
   * @return A thirdPartyIndex list.
   */
  public List<ThirdPartyIndex> getThirdPartyIndexList() {
    return thirdPartyIndexList;
  }

  /**
   * Return the URLs of the compliant third party indexes.
   * @return A String list with the URLs of the third party index.
   */
  public List<String> getThirdPartyIndexUrlList() {
    List<String> indexUrlList = new ArrayList<String>();
    for (ThirdPartyIndex tpIdx : thirdPartyIndexList) {
      // Entries added through addThirdPartyIndex may be non-compliant and are filtered here. Those
      // read from the file are already compliant.
      if (tpIdx.isCompliant()) {
        indexUrlList.add(tpIdx.getIndexUrl());
      }
    }
    return indexUrlList;
  }

  /**
   * Return a third party index file name from an index number.
   * @param index Index number of the file wanted.
   * @return The string name containing the index name (empty if index overflow).
   */
  public String getThirdPartyindexFileName(int index) {
    String indexFileName = ""; 
    // An index at or past the end returns "". No lower bound is checked.
    if (index < thirdPartyIndexList.size()) {
      ThirdPartyIndex tpIdx = thirdPartyIndexList.get(index);
      indexFileName = Utils.getFilenameFromUrl(tpIdx.getIndexUrl());
    }
    return indexFileName; 
  }
  
  /** Add a software to the updater file.
   * @param software Class to add.
   */
  public void addSoftware(Software software) {
    softwareList.add(software);
  }

  /** Add a database to the updater file.
   * @param dataBase Class to add.
   */
  public void addDataBase(DataBase dataBase) {
    dataBaseList.add(dataBase);
  }

  /**
   * Sort the complete list of third-parties class in reverse order.
   */
  public void sortThirdPartyList() {
    // Relies on PackComponent's natural ordering. Collections.reverseOrder throws
    // ClassCastException if the elements are not Comparable.
    Collections.sort(thirdPartyList, Collections.reverseOrder());
  }
  
  /**
   * Add to the root node of the XML file a node with all the Software informations
   * @param xmlFileManage the XML file management.
   */
  private void addAllSoftwareNodes(XmlFileManage xmlFileManage) {
    if (softwareList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("SoftUpdates");
      // Each sub-path is written back as SiteSubPath, so reading the file again restores it.
      // ThirdParties and Manifests get no such attribute.
      nodeElement.setAttribute("SiteSubPath", softwareSubPath);
      
      for (Software loopSoftware : softwareList) {
        nodeElement.appendChild(loopSoftware.addNode(document));
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }
  
  /**
   * Add to the root node of the XML file a node with all the database informations
   * @param xmlFileManage the XML file management.
   */
  private void addAllDataBaseNodes(XmlFileManage xmlFileManage) {
    if (dataBaseList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("DataBases");
      nodeElement.setAttribute("SiteSubPath", dataBaseSubPath);
      
      for (DataBase clDataBase : dataBaseList) {
        nodeElement.appendChild(clDataBase.addNode(document));
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }
  
  /**
   * Add to the root node of the XML file a node with all the Firmware informations
   * @param xmlFileManage the XML file management.
   */
  private void addAllFirmwareNodes(XmlFileManage xmlFileManage) {
    if (firmwareList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("Firmwares");
      nodeElement.setAttribute("SiteSubPath", firmwareSubPath);
      
      for (Firmware clFirmware : firmwareList) {
        nodeElement.appendChild(clFirmware.addNode(document));
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }

  /**
   * Add to the root node of the XML file a node with all the Snippet informations
   * @param xmlFileManage the XML file management.
   */
  private void addAllSnippetNodes(XmlFileManage xmlFileManage) {
    if (snippetList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("Snippets");
      nodeElement.setAttribute("SiteSubPath", snippetSubPath);
      
      for (PackComponent clSnippet : snippetList) {
        Node subNode = clSnippet.addNode(document);
        // Components that produce no node are skipped rather than appended as null.
        if (subNode != null) {
          nodeElement.appendChild(subNode);
        }
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }
  
  /**
   * Add to the root node of the XML file a node with all the Manifest informations
   * @param xmlFileManage the XML file management.
   */
  private void addAllManifestNodes(XmlFileManage xmlFileManage) {
    if (manifestList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("Manifests");
      
      for (Manifest manifest : manifestList) {
        Node subNode = manifest.addNode(document);
        if (subNode != null) {
          nodeElement.appendChild(subNode);
        }
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }
  
  /**
   * Add to the root node of the XML file a node with all the Third Parties informations
   * @param xmlFileManage the XML file management.
   */
  private void addAllThirdPartyNodes(XmlFileManage xmlFileManage) {
    if (thirdPartyList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("ThirdParties");
      
      for (PackComponent clThirdParty : thirdPartyList) {
        Node subNode = clThirdParty.addNode(document);
        if (subNode != null) {
          nodeElement.appendChild(subNode);         
        }
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }

  /**
   * Add to a node in the application structure XML file with all the ThirdParty indexes.
   * @param xmlFileManage the XML file management.
   */
  private void addAllThirdPartyIndexNodes(XmlFileManage xmlFileManage) {
    if (thirdPartyIndexList.size() != 0) {
      Document document = xmlFileManage.getDocument();
      
      Element nodeElement = document.createElement("ThirdPartyIndexes");
      
      for (ThirdPartyIndex thirdPartyIndex : thirdPartyIndexList) {
        Node subNode = thirdPartyIndex.addNode(document);
        if (subNode != null) {
          nodeElement.appendChild(subNode);         
        }
      }
      
      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }

  /**
   * Add to a node in the application structure XML file with the third party control URL.
   * @param xmlFileManage the class managing the XML file.
   */
  private void addThirdControlUrlNode(XmlFileManage xmlFileManage) {
    if (!thirdPartyControlUrl.isEmpty()) {
      Document document = xmlFileManage.getDocument();

      Element nodeElement = document.createElement("ThirdPartyControl");
      nodeElement.setAttribute("Url", thirdPartyControlUrl);

      xmlFileManage.getRoot().appendChild(nodeElement);
    }
  }
    
  /** Read all element of an updater file.
   * @param document File XML to read.
   * @return Status result: true if file successfully loaded, false otherwise.
   */
  private boolean readFileInformations (Document  document) {
    NodeList rootNodeList = null;
    boolean retStatus = true;
    try {
      rootNodeList = document.getElementsByTagName("Packages");
    } catch (Exception ex) {
      log.error("Error while loading updater file: " + ex.getMessage());
      if (log.isDebugEnabled()) {
        ex.printStackTrace();
      }
      retStatus = false;
    }
    // A document with no Packages element returns true with everything empty. rootNodeList is only
    // null when the lookup threw, and retStatus is false then.
    if (retStatus && rootNodeList.getLength() != 0) {
      for (int index = 0; index < rootNodeList.getLength() ; index++) {
        // A failure in one Packages node is logged and the remaining nodes are still parsed. Lists
        // may therefore be partly filled when false is returned.
        try {
          getPackagesNode (rootNodeList.item (index));
        } catch (Exception ex) {
          log.error("Error while parsing updater file: " + ex.getMessage());
          if (log.isDebugEnabled()) {
            ex.printStackTrace();
          }
          retStatus = false;
        }
      }
      // Correlations run only when every Packages node parsed without exception.
      if (retStatus) {
        correlations();
      }
    }
    return retStatus;
  }

  /** Read the packages node of an updater file.
   * @param node The root node of packages.
   */
  private void getPackagesNode (Node node) {
    boolean traceEnabled = log.isTraceEnabled();

    NodeList nodeList = node.getChildNodes();
    int nodeListLength = nodeList.getLength();
    for (int counter = 0; counter < nodeListLength; counter++) {
      Node subNode = nodeList.item(counter);
      // Text and comment children fall to the default branch. Repeated sections append to the
      // lists rather than replacing them.
      switch (subNode.getNodeName()) {
        case "SiteAccess":
          SiteAccess siteAccessElement = new SiteAccess(subNode);
          // Only a SiteAccess with both Url and SiteRoot replaces the current one. Sections parsed
          // before this node have already built their server URLs from the common path, so
          // SiteAccess must come first among the children of Packages.
          if (siteAccessElement.isCompliant()) {
            siteAccess = siteAccessElement;
          }
          break;
        case "SoftUpdates":
          getAllSoftware(subNode);
          break;
        case "DataBases":
          getAllDataBase(subNode);
          break;
        case "Firmwares":
          getAllFirmware(subNode);
          break;
        case "Manifests":
          getAllManifest(subNode);
          break;
        case "Snippets":
          getAllSnippet(subNode);
          break;
        case "ThirdParties":
          getAllThirdParty(subNode);
          break;
        case "ThirdPartyIndexes":
          getAllThirdPartyIndex(subNode);
          break;
        case "ThirdPartyControl":
          getThirdPartyControl(subNode);
          break;
        default:
          if (traceEnabled) {
            log.trace("Unsupported node : " + subNode.getNodeName());
          }
          break;
      }

    }
  }

  /** Read all sofwares of an updater file.
   * @param node Software root node.
   */
  private void getAllSoftware (Node node) {

    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("SiteSubPath") != null) {
      softwareSubPath = nodeMap.getNamedItem("SiteSubPath").getNodeValue();
    }
    
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("Software")) {
        Software software = new Software (subNode);
        if (software.isCompliant()){
          // The server URL is fixed here from the common path at parse time. If SiteAccess has not
          // been read yet, it is built from the software sub-path alone and is not rebuilt later.
          software.setServerUrl(getSoftwarePath());
          software.setPackVendor("STMicroelectronics");
          software.setPackCategory("SoftUpdate");
          software.setPackName(software.getSoftwareName());
          // Labels are chosen from the software name; an unknown name gets the generic "Software"
          // label.
          switch (software.getPackName()) {
            case "MX":
              software.setPackLabel("Software to configure and manage STM32 MCUs");
              break;
            case "UP":
              software.setPackLabel("Software to load and update Firmware Packages");
              break;
            case "SX":
              software.setPackLabel("Software to configure and manage STM8 MCUs");
              break;
            case "MF":
              software.setPackLabel("Software to browse ST MCUs");
              break;
            default:
              software.setPackLabel("Software");
              break;
          }
          softwareList.add(software);
        }
      }
    }
  }

  /** Read all databases of an updater file.
   * @param node DataBase root node.
   */
  private void getAllDataBase (Node node) {

    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("SiteSubPath") != null) {
      dataBaseSubPath = nodeMap.getNamedItem("SiteSubPath").getNodeValue();
    }
    
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("DataBase")) {
        DataBase dataBase = new DataBase (subNode);
        if (dataBase.isCompliant()){
          dataBase.setServerUrl(getDataBasePath());
          dataBase.setPackVendor("STMicroelectronics");
          dataBase.setPackCategory("DataBase");
          dataBase.setPackName("DB");
          dataBaseList.add(dataBase);
        }
      }
    }
  }

  /** Read all firmwares of an updater file.
   * @param node Firmware root node.
   */
  private void getAllFirmware (Node node) {

    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("SiteSubPath") != null) {
      firmwareSubPath = nodeMap.getNamedItem("SiteSubPath").getNodeValue();
    }
    
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("Firmware")) {
        Firmware firmware = new Firmware(subNode);
        if (firmware.isCompliant()){
          firmware.setServerUrl(getFirmwarePath());
          firmware.setPackVendor("STMicroelectronics");
          firmware.setPackCategory("FirmPack");
          // Pack name and label are derived from the family, so a family "F4" gives pack name
          // "FWF4".
          firmware.setPackName("FW" + firmware.getFamily());
          firmware.setPackLabel("STM32Cube MCU Package for STM32" + firmware.getFamily() + " Series");
          firmwareList.add(firmware);
        }
      }
    }
  }

  /** Read all manifest of an updater file.
   * @param node Manifest root node.
   */
  private void getAllManifest (Node node) {
    
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("Manifest")) {
        // Manifests are kept without any compliance check.
        Manifest manifest = new Manifest (subNode);
        manifestList.add(manifest);
      }
    }
  }

  /** Read all snippets of an updater file.
   * @param node Snippet root node.
   */
  private void getAllSnippet (Node node) {

    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("SiteSubPath") != null) {
      snippetSubPath = nodeMap.getNamedItem("SiteSubPath").getNodeValue();
    }
    
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("Snippet")) {
        PackComponent snippet = new PackComponent (subNode);
        if (snippet.isCompliant()){
          snippet.setServerUrl(getSnippetPath());
          snippet.setPackVendor("STMicroelectronics");
          snippet.setPackCategory("Snippets");
          // Pack name is "SP" followed by the family.
          snippet.setPackName("SP" + snippet.getFamily());
          snippet.setPackLabel("Snippets Package for Family STM32" + snippet.getFamily());
          snippetList.add(snippet);
        }
      }
    }
  }

  /** Read all Third Parties of an updater file.
   * @param node Third Party root node.
   */
  private void getAllThirdParty(Node node) {
    // The third-party sub-path is local to one section and is never stored, so it is not written
    // back by createFile.
    String thirdPartySubPath = "";
    
    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("SiteSubPath") != null) {
      thirdPartySubPath = nodeMap.getNamedItem("SiteSubPath").getNodeValue();
    }
    
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("ThirdParty")) {
        PackComponent thirdParty = new PackComponent (subNode);
        if (thirdParty.isCompliant()){
          // Unlike the other sections, third parties get no server URL at all when no SiteAccess
          // has been read before this node.
          if (siteAccess != null) {
            thirdParty.setServerUrl(getCommonPath() + thirdPartySubPath);
          }
          // Marking the component as "TP" makes it acceptable to addThirdParty, which rejects any
          // other package type.
          thirdParty.setPackageType("TP");
          thirdPartyList.add(thirdParty);
        }
      }
    }
  }

  /**
   * Read all third party index of an updater file.
   * @param node ThirdPartyIndex root node.
   */
  private void getAllThirdPartyIndex(Node node) {
    NodeList subNodeList = node.getChildNodes();
    int listSize = subNodeList.getLength();
    for (int counter = 0; counter < listSize; counter++) {
      Node subNode = subNodeList.item(counter);
      if (subNode.getNodeName().equals("ThirdPartyIndex")) {
        ThirdPartyIndex tpIndex = new ThirdPartyIndex(subNode);
        if (tpIndex.isCompliant()) {
          thirdPartyIndexList.add(tpIndex);
        }
      }
    }
  }

  /**
   * Read the third party control file URL.
   * @param node ThirdPartyControlUrl root node.
   */
  private void getThirdPartyControl(Node node) {
    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("Url") != null) {
      // A ThirdPartyControl node without Url keeps the previous URL.
      thirdPartyControlUrl = nodeMap.getNamedItem("Url").getNodeValue();
    }
  }

  /**
   * Make some correlations between all the xml file entities.
   */
  private void correlations() {
    for (Firmware firmware : firmwareList) {
      // Only firmwares whose file gave no database release are linked. The first compatible
      // database in list order becomes their release, and every compatible database is added to
      // their database list.
      if (firmware.getDataBaseRelease().isEmpty()) {
        boolean found = false;
        DataBase clDataBase;
        for (int index = 0; index < dataBaseList.size() ; index++) {
          clDataBase = dataBaseList.get(index);
          if (clDataBase.checkFirmware(firmware)) {
            if (!found) {
              firmware.setDabaBaseRelease(clDataBase.getReleaseName());
              found = true;
            }            
            firmware.addToDataBaseList(clDataBase.getReleaseName());
          }
        }
      }
    }
  }

  
  
  public class SiteAccess {
    private String urlName  = "";
    private String siteRoot   = "";
    private boolean compliant = true;
    
    private SiteAccess (Node node) {
      // Memorize the attributes
      NamedNodeMap nodeMap = node.getAttributes();
      if (nodeMap.getNamedItem("Url") != null) {
        urlName  = nodeMap.getNamedItem("Url").getNodeValue();
      }
      if (nodeMap.getNamedItem("SiteRoot") != null) {
        siteRoot  = nodeMap.getNamedItem("SiteRoot").getNodeValue();
      }
      // Both attributes are required; a missing or empty one makes the whole SiteAccess ignored.
      if (urlName.isEmpty() || siteRoot.isEmpty()) {
          compliant = false;
      }
    }
    
    private boolean isCompliant() {
      return compliant;
    }
    
    /**
     * @return The site name.
     */
    public String getSiteName() {
      return urlName;
    }

    /**
     * @return The common path.
     */
    public String getCommonPath() {
      // Plain concatenation with no separator added: Url "a/" and SiteRoot "b/" give "a/b/".
      return urlName + siteRoot;
    }

    /**
     * Add to a node in the application structure XML file with all the Site Access informations
     * @param document XML file document
     * @return The site access node
     */
    private Node addNode(Document document) {
      Element nodeElement = document.createElement("SiteAccess");
      nodeElement.setAttribute("Url", urlName);
      nodeElement.setAttribute("SiteRoot", siteRoot);

      Node node = document.appendChild(nodeElement);
      
      return node;
    }
  }  
}
