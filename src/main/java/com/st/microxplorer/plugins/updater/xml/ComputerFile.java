/*
 * Keeps the record of what is installed on this machine, one software entry plus lists of
 * databases, firmware, snippets and third-party packs, and moves that record between a "Computer"
 * XML file and memory. The lists are filled either by readFile, which parses the XML, or by the
 * checkXxxVersions scans. Each scan clears its list, walks repository folders for package.xml,
 * pdscpackage.xml or .pdsc files, then sorts the list in reverse natural order. createFile writes
 * the current in-memory state back out, and lookup and check methods answer whether a release or
 * patch is present. checkUpdate compares the installed entries with an UpdaterFile of available
 * packages and returns a bit mask; every method shares the four lists and the default and current
 * database fields, so results depend on which read or scan ran last.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Xml file with Computer installed packages status
 *
 */
public class ComputerFile implements UpdtXmlConstants,
										  EngineConstants,
										  PdscXmlConstants {
	/**
	 * Shared by all instances; receives scan diagnostics and the warnings for packs found in an
	 * unexpected folder.
	 */
	static final Logger log = Logger.getLogger(ComputerFile.class.getName());

	/**
	 * Deepest level the third-party scan visits: with the repository root at depth 0, folders at
	 * depths 1 to 3 are also examined, which reaches the version folder of a vendor/pack/version
	 * layout.
	 */
	private static final int MAX_SCAN_DEPTH = 3;

	/**
	 * Null until readFile finds a compliant Software node or setSoftware is called; while null,
	 * getCurrentSoftwareVersion returns an empty string and both createFile and checkUpdate skip
	 * the software part.
	 */
	private Software software=null;

	/**
	 * Only checkDataBaseVersions assigns it, and it is not reset when no default package is found,
	 * so an earlier value survives a later scan or readFile.
	 */
	private DataBase defaultDataBase; // Default installed database
	/**
	 * Starts empty; checkDataBaseVersions copies the default release name into it only while it is
	 * still empty, so a name set earlier through the setter is kept.
	 */
	private String currentDataBaseName; // Current database name

	/**
	 * Each of the four lists is the single store that both the lookup methods read and the
	 * matching addXxxNodes helper writes to the XML file.
	 */
	private List<DataBase> dataBaseList; // List of all installed database.
	private List<Firmware> firmwareList; // List of all installed Firmware.
	private List<PackComponent> snippetList; // List of all installed snippet.
	private List<PackComponent> thirdPartyList; // List of all installed third parties components.

	//-----------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------
	public ComputerFile(){
		// Lists start empty rather than null, so every size, lookup and check method works before
		// any read or scan.
		dataBaseList  = new ArrayList<DataBase>();
		firmwareList  = new ArrayList<Firmware>();
		snippetList   = new ArrayList<PackComponent>();
		thirdPartyList=new ArrayList<PackComponent>();
		software = null;
		defaultDataBase = null;
		currentDataBaseName = "";
	}

	//-----------------------------------------------------------
	// Read an existing "ComputerFile" File
	//-----------------------------------------------------------
	public boolean readFile(final String filePathName){
		boolean retStatus = false;

		// A null or empty path returns false and leaves every list untouched; otherwise the lists
		// are cleared before the open, so a file that fails to open leaves them empty while the
		// default and current database fields keep their values.
		if((null != filePathName) && (false == filePathName.isEmpty())) {
			software = null;
			dataBaseList.clear();
			firmwareList.clear();
			snippetList.clear();
			thirdPartyList.clear();

			XmlFileManage xmlFileManage = new XmlFileManage();
			if(true == xmlFileManage.openXml(filePathName)){
				// readFileInformations always returns true, so the result is false only when the
				// path is rejected or openXml fails.
				retStatus = readFileInformations(xmlFileManage.getDocument());
				xmlFileManage.closeXml();
			}
		}

		return retStatus;
	}

	//-----------------------------------------------------------
	// Create the "ComputerFile" Files
	//-----------------------------------------------------------
	public boolean createFile(final String filePathName){
		boolean retStatus = false;

		// A null or empty path gives false without creating anything on disk.
		if((null != filePathName) && (false == filePathName.isEmpty())){
			XmlFileManage xmlFileManage = new XmlFileManage();

			retStatus = xmlFileManage.createXml(filePathName, "1.0"); // XML file V1.0
			if(true == retStatus){
				// Children go under the root in a fixed order, software then databases, firmware,
				// snippets and third parties, while readFileInformations accepts them in any
				// order.
				xmlFileManage.setRoot("Computer", "");
				xmlFileManage.setRootAttributes("", "", "2.0"); // "No namespace" & "No schema" & "Updater file version"

				if(null != software){
					Node node = software.addNode(xmlFileManage.getDocument());
					xmlFileManage.getRoot().appendChild(node);
				}

				addDatabaseNodes(xmlFileManage);
				addFirmwareNodes(xmlFileManage);
				addSnippetNodes(xmlFileManage);
				addThirdPartyNodes(xmlFileManage);

				xmlFileManage.saveRoot();

				// The result is the createXml status followed by the closeXml status; the save
				// step in between does not change it.
				retStatus = xmlFileManage.closeXml();
			}
		}

		return retStatus;
	}

	//-----------------------------------------------------------
	// Manage PlugIn informations - Software
	//-----------------------------------------------------------
	public Software getSoftware() {
		return software;
	}

	public void setSoftware(Software software) {
		this.software = software;
	}

	public String getCurrentSoftwareVersion() {
		String softVersion;
		// An empty string stands for "no software record".
		if(null != software){
			softVersion=software.getReleaseVersion();
		}
		else{
			softVersion="";
		}

		return softVersion;
	}

	//-----------------------------------------------------------
	// Manage DataBase informations
	//-----------------------------------------------------------
	public String getDefaultDataBaseRelease(){
		// Both this and getDefaultDataBaseName return the default entry's release name, or an
		// empty string when no default database has been found.
		String defRelease="";

		if(null != defaultDataBase){
			defRelease=defaultDataBase.getReleaseName();
		}

		return defRelease;
	}

	public long getDefaultDataBaseReleaseNumber(){
		long defReleaseNumber=0;

		// Zero is returned when no default database is set.
		if(null != defaultDataBase){
			defReleaseNumber=defaultDataBase.getReleaseNumber();
		}

		return defReleaseNumber;
	}

	public void setCurrentDataBaseName(String currentReleaseName){
		currentDataBaseName=currentReleaseName;
	}

	public String getCurrentDataBaseName(){
		return currentDataBaseName;
	}

	public String getDefaultDataBaseName(){
		String defDbName = "";

		if(null != defaultDataBase){
			defDbName=defaultDataBase.getReleaseName();
		}

		return defDbName;
	}

	//-----------------------------------------------------------
	// Manage Firmware informations
	//-----------------------------------------------------------
	public int sizeOfFirmwareList(){
		return firmwareList.size();
	}

	public void sortFirmwareList(){
			// Reverse of Firmware's natural ordering; the scan methods call this last so the list
			// is kept in that order.
			Collections.sort(firmwareList, Collections.reverseOrder());
	}

	public void addFirmware(Firmware clFirmware){
			firmwareList.add(clFirmware);
	}

	public Firmware getFirmware(final int index){
		Firmware  firmware = null;

			// A negative or too large index yields null rather than an exception.
			if((0 <= index) && (index < firmwareList.size())){
				firmware = firmwareList.get(index);
			}

		return firmware;
	}

	public Firmware getFirmwareLegacy(final String release){
		Firmware  firmware = null;

			int index = 0;
			// The earliest entry in list order whose release name or patch name equals the
			// argument is returned; no match gives null.
			while ((index < firmwareList.size()) && (null == firmware)) {
				if(firmwareList.get(index).getReleaseName().equals(release)
					 || firmwareList.get(index).getPatchName().equals(release)){
					firmware = firmwareList.get(index);
				}

				++index;
			}

		return firmware;
	}

	public Firmware getFirmware(final String release){
		Firmware  retFirmware = null;
		int index=0;
		int fwListSize;
		String  releaseName;
		String  patchName;
		String  releaseOnly;
		String  rcSuffix;
		int     stringPos;

		fwListSize = firmwareList.size();

		// An empty release returns null without touching the list.
		if(!release.isEmpty()) {
			// Derives the base release by replacing the last dot-separated field with 0 and
			// keeping any RC suffix: "4.2.3" gives "4.2.0", and "4.2.3RC1" has suffix ".3RC1",
			// whose "RC1" is appended to give "4.2.0RC1".
			stringPos = release.lastIndexOf(".");
			try {
				releaseOnly = release.substring(0, stringPos) + ".0";
				rcSuffix    = release.substring(stringPos);
				stringPos   = rcSuffix.lastIndexOf("RC");
				if(-1 != stringPos) {
					releaseOnly += rcSuffix.substring(stringPos);
				}
			}
			catch (Exception e) {
				// A release without a dot makes substring throw; the base then becomes empty, so
				// only an unpatched entry with exactly this release name can match.
				releaseOnly = "";
			}

			while ((index < fwListSize) && (null == retFirmware)) {
				Firmware loopFirmware = firmwareList.get(index);
				releaseName = loopFirmware.getReleaseName();
				patchName = loopFirmware.getPatchName();

				// Matches an unpatched entry whose release name equals the argument, or a patch of
				// the derived base whose patch name equals it: for "4.2.3", release "4.2.3" with
				// no patch or release "4.2.0" with patch "4.2.3" both match.
				if (((releaseName.equals(release)) && (patchName.isEmpty()))
						|| ((releaseName.equals(releaseOnly)) && (patchName.equals(release)))
						) {
					retFirmware = loopFirmware;
				}

				++index;
			}
		}

		return retFirmware;
	}

	public Firmware getFirmware(final Firmware firmware){
		Firmware  foundFirmware = null;
		int index = 0;

		// Requires an exact match on both release and patch name; a null argument or no match
		// returns null.
		if(null != firmware){
			final String releaseName = firmware.getReleaseName();
			final String patchName   = firmware.getPatchName();

			while ((index < firmwareList.size()) && (null == foundFirmware)) {
				if(firmwareList.get(index).getReleaseName().equals(releaseName)
						&& firmwareList.get(index).getPatchName().equals(patchName)){
					foundFirmware = firmwareList.get(index);
				}

				++index;
			}
		}

		return foundFirmware;
	}

	/**
	 * Returns 1 if searchRelease is installed as an unpatched release or as a patch name, 2 if, in
	 * oldDownloadMode only, an installed patch of the same base release sorts after it, and 0
	 * otherwise.
	 */
	public int checkFirmwareRelease(final String searchRelease, final boolean oldDownloadMode){
		int retValue = 0;
		int index;
		String  releaseOnly;
		String  rcSuffix;
		int     stringPos;

		// Build the release only
		stringPos = searchRelease.lastIndexOf(".");
		// searchRelease must contain a dot, or substring throws StringIndexOutOfBoundsException;
		// the base is derived as in getFirmware(String), so "4.2.3" gives "4.2.0".
		releaseOnly  = searchRelease.substring(0, stringPos) + ".0";
		rcSuffix     = searchRelease.substring(stringPos);
		stringPos    = rcSuffix.lastIndexOf("RC");
		if(-1 != stringPos){
			releaseOnly += rcSuffix.substring(stringPos);
		}

		index = 0;
		final int listSize = firmwareList.size();
		// The loop stops at the first non-zero result, so when an entry giving 2 precedes one
		// giving 1 in list order, the method returns 2.
		while ((index < listSize) && (0 == retValue))
		{
			// Parse the release - check if a patch exist
			Firmware loopFirmware = firmwareList.get(index);
			final String releaseName = loopFirmware.getReleaseName();
			final String patchName   = loopFirmware.getPatchName();

			// Patch names are compared as strings: searching "4.2.3" with an installed "4.2.0"
			// whose patch is "4.2.5" gives 2 in oldDownloadMode, since "4.2.5" sorts after
			// "4.2.3".
			if(((true == patchName.isEmpty()) && (true == releaseName.equals(searchRelease)))
			 ||((true == patchName.equals(searchRelease)))){
				// Release or patch exists => 1
				retValue = 1;
			}
			// Release not found but a newer patch has been found
			else if((true == oldDownloadMode) && (true == releaseName.equals(releaseOnly)) && (0 < patchName.compareTo(searchRelease))){
				// 2
				retValue = 2;
			}
			++index;
		}

		return retValue;
	}

	/**
	 * True when searchRelease is itself a base release, or when its base release is installed
	 * unpatched or with a patch that sorts before searchRelease.
	 */
	public boolean checkFirmwarePrereqRelease(final String searchRelease){
		boolean prerequisiteOk = false;
		int index; 			// Loop index
		String  releaseOnly;// Release number in xx.y.0 format
		String  rcSuffix;
		int     stringPos;

		// Build the release only
		stringPos = searchRelease.lastIndexOf(".");
		// Same dot precondition and base derivation as checkFirmwareRelease, including the RC
		// suffix.
		releaseOnly  = searchRelease.substring(0, stringPos) + ".0";
		rcSuffix     = searchRelease.substring(stringPos);
		stringPos    = rcSuffix.lastIndexOf("RC");
		if(-1 != stringPos){
			releaseOnly += rcSuffix.substring(stringPos);
		}

		// A base release such as "4.2.0" needs no prerequisite, so the list is not consulted.
		if(true == searchRelease.equals(releaseOnly)) {
			prerequisiteOk = true;
		}
		else {
			index = 0;
			final int listSize = firmwareList.size();
			while ((index < listSize) && (false == prerequisiteOk)) {
				// Parse the release - check if a patch exist
				Firmware loopFirmware = firmwareList.get(index);
				// For a search of "4.2.3", release "4.2.0" with no patch or with patch "4.2.1" is
				// enough, while patch "4.2.5" alone is not.
				final String releaseName = loopFirmware.getReleaseName();
				final String patchName   = loopFirmware.getPatchName();

				// Release only exists
				// Or older patch of the same release
				if (((true == releaseName.equals(releaseOnly)) && (true == patchName.isEmpty()))
						|| ((true == releaseName.equals(releaseOnly)) && (0 > patchName.compareTo(searchRelease))))
				{
					// Release or prerequisite exists ok
					prerequisiteOk = true;
				}
				++index;
			}
		}

		return prerequisiteOk;
	}

	public List<Firmware> getFirmwareList() {
		// Returns the internal list itself, so a caller that changes it changes this object's
		// state and what createFile writes.
		return firmwareList;
	}

	public Firmware latestReleaseFirmware(final String familly){
		Firmware firmware = null;
		String release    = "";

			// Keeps the entry of the given family whose release number is strictly greater than
			// the number extracted from the best release name so far; ties keep the earlier entry,
			// and a family with no entries gives null.
			for(Firmware firmwareLoop: firmwareList) {
				if(true ==firmwareLoop.getFamily().equals(familly)){
					if(FileInformation.extractNumber(release) < firmwareLoop.getReleaseNumber()){
						firmware = firmwareLoop;
						release  = firmware.getReleaseName();
					}
				}
			}

		return firmware;
	}

	public void checkFirmwareVersions(final String repositoryPathName){
		File[]         folderList;
		File[]         packageList;
		// One PackageFile is reused for every package.xml, so each readFile replaces the previous
		// content before the type check.
		PackageFile    currPackage = new PackageFile();

		// Save in a list all existing Firmwares.
		firmwareList.clear();

		// Expected layout is repository/folder/package.xml, one level deep; the folder's absolute
		// path becomes the firmware's install path.
		File folderRoot = new File(repositoryPathName);
		if((true == folderRoot.exists()) && (true == folderRoot.isDirectory())){
			folderList = folderRoot.listFiles(directoryFilter);
			if(null != folderList){
				for(File subFolder : folderList){
					final String firmwareInstallPath = subFolder.getAbsolutePath();
					packageList = subFolder.listFiles(packageFilter);
					if(null != packageList){
						for(File clFile : packageList){
							currPackage.readFile(clFile.getAbsolutePath());
							// Only packages of type "FW" are kept; other types in the same
							// repository are skipped.
							if(true == currPackage.getPackageType().equals("FW")){
								PackDescription packDescription = currPackage.getPackDescription();
								final long fwReleaseVersion = packDescription.getReleaseNumber();
								final long fwpatchVersion   = packDescription.getPatchNumber();
								// "Reject" broken base - Don't present it to the user
								if((-1 == fwReleaseVersion) || (-1 == fwpatchVersion)){
									// A value of -1 in either number marks a version that could
									// not be read, so the package is logged and not listed.
									log.debug("Invalid Firmware version.");
								}
								else{
									addFirmware(new Firmware(packDescription, firmwareInstallPath));
								}
							}
						}
					}
				}
			}
		}

		// Sort the Firmware list with newest version (relase & patch) 1st
		sortFirmwareList();
	}

	//-----------------------------------------------------------
	// Manage Snippet informations
	//-----------------------------------------------------------
	public int sizeOfSnippetList(){
		return snippetList.size();
	}

	public void sortSnippetList(){
			// Same reverse natural ordering as the firmware list.
			Collections.sort(snippetList, Collections.reverseOrder());
	}

	public void addSnippet(PackComponent snippet){
			snippetList.add(snippet);
	}

	public PackComponent getSnippet(final int index){
		PackComponent snippet = null;

			if((0 <= index) && (index < snippetList.size())){
				snippet = snippetList.get(index);
			}

		return snippet;
	}

	public PackComponent getSnippet(final String release){
		PackComponent snippet = null;

			int index = 0;
			// Same first-match rule on release or patch name as getFirmwareLegacy.
			while ((index < snippetList.size()) && (null == snippet)) {
				if(snippetList.get(index).getReleaseName().equals(release)
						|| snippetList.get(index).getPatchName().equals(release)){
					snippet = snippetList.get(index);
				}

				++index;
			}

		return snippet;
	}

	/**
	 * Returns 1 when searchRelease is a snippet release or patch name, 2 when a patch of the same
	 * base sorts after it, else 0; there is no mode flag and no RC handling, so "4.2.3RC1" has
	 * base "4.2.0", and a release without a dot throws.
	 */
	public int checkSnippetRelease(final String searchRelease){
		int retValue = 0;
		int index = 0;
		String  releaseOnly;

		// Build the release only
		releaseOnly  = searchRelease.substring(0, searchRelease.lastIndexOf(".")) + ".0";

		// Stops at the first non-zero result, as in checkFirmwareRelease.
		while ((index < snippetList.size()) && (0 == retValue))
		{
			// Parse the release - check if a patch exist
			final String releaseName = snippetList.get(index).getReleaseName();
			final String patchName   = snippetList.get(index).getPatchName();

			if((releaseName.equals(searchRelease)) || (patchName.equals(searchRelease))){
				// Release or patch exists => 1
				retValue = 1;
			}
			// Release not found but a newer patch has been found
			else if((true == releaseName.equals(releaseOnly)) && (0 < patchName.compareTo(searchRelease))){
				// 2
				retValue = 2;
			}
			++index;
		}

		return retValue;
	}

	public List<PackComponent> getSnippetList() {
		return snippetList;
	}

	public PackComponent latestReleaseSnippet(final String familly){
		PackComponent snippet = null;
		String release    = "";

			for(PackComponent snippetLoop: snippetList) {
				if(true ==snippetLoop.getFamily().equals(familly)){
					// Same strictly-greater selection as latestReleaseFirmware, over snippets of
					// the given family.
					if(FileInformation.extractNumber(release) < snippetLoop.getReleaseNumber()){
						snippet = snippetLoop;
						release = snippet.getReleaseName();
					}
				}
			}

		return snippet;
	}

	public void checkSnippetVersions(final String repositoryPathName){
		File[]      folderList;
		File[]      packageList;
		PackageFile currPackage = new PackageFile();

		// Save in a list all existing snippets.
		snippetList.clear();

		File folderRoot = new File(repositoryPathName);
		if((true == folderRoot.exists()) && (true == folderRoot.isDirectory())){
			folderList = folderRoot.listFiles(directoryFilter);
			if(null != folderList){
				for(File subFolder : folderList){
					packageList = subFolder.listFiles(packageFilter);
					if(null != packageList){
						for(File clFile : packageList){
							currPackage.readFile(clFile.getAbsolutePath());
							// Same one-level layout as the firmware scan, keeping only "SP"
							// packages; no version validity check is made and no install path is
							// recorded.
							if(true == currPackage.getPackageType().equals("SP")){
								addSnippet(new PackComponent(currPackage.getPackDescription()));
							}
						}
					}
				}
			}
		}

		// Sort the snippet list with newest version (relase & patch) 1st
		sortSnippetList();
	}

	//-----------------------------------------------------------
	// Manage Third parties informations
	//-----------------------------------------------------------
	public int sizeOfThirdPartyList(){
		return thirdPartyList.size();
	}

	public void sortThirdPartyList(){
			// Same reverse natural ordering as the other lists.
			Collections.sort(thirdPartyList, Collections.reverseOrder());
	}

	public void addThirdParty(PackComponent thirdParty){
			thirdPartyList.add(thirdParty);
	}

	public PackComponent getThirdParty(final int index){
		PackComponent thirdParty = null;

			if((0 <= index) && (index < thirdPartyList.size())){
				thirdParty = thirdPartyList.get(index);
			}

		return thirdParty;
	}

	public PackComponent getThirdParty(PackComponent packComponent){
		PackComponent thirdParty = null;
		String packName;
		String packVendor;
		PackComponent packLoop;

		// A candidate must carry the argument's release name as its own release or patch name; an
		// empty name or vendor on either side acts as a wildcard. A null argument or no match
		// gives null.
		if(null != packComponent){
			int index = 0;
			final String name    = packComponent.getPackName();
			final String vendor  = packComponent.getPackVendor();
			final String release = packComponent.getReleaseName();
			while ((index < thirdPartyList.size()) && (null == thirdParty)) {
				packLoop = thirdPartyList.get(index);
				if(packLoop.getReleaseName().equals(release)
				 ||packLoop.getPatchName().equals(release)){
					packName   = packLoop.getPackName();
					packVendor = packLoop.getPackVendor();
					// For example, an installed pack with an empty vendor matches a query for any
					// vendor as long as the name and release agree.
					if((true == packName.isEmpty())
							||(true == name.isEmpty())
							||(true == packName.equals(name))){
						if((true == packVendor.isEmpty())
							||(true == vendor.isEmpty())
						  ||(true == packVendor.equals(vendor))){
							thirdParty = packLoop;
						}
					}
				}

				++index;
			}
		}

		return thirdParty;
	}

	/**
	 * Returns 1 when a pack of exactly this vendor and name is installed at searchRelease, else 0;
	 * unlike getThirdParty, no wildcard applies.
	 */
	public int checkThirdPartyRelease(final String searchVendor, final String searchName, final String searchRelease){
		int retValue = 0;
		PackComponent packComponent;
		String release;

		final int listSize = thirdPartyList.size();
		int index = 0;
		while ((index < listSize) && (0 == retValue)){

			packComponent = thirdPartyList.get(index);
			if ((true == searchVendor.equals(packComponent.getPackVendor()))
				&& (true == searchName.equals(packComponent.getPackName()))) {
				// The installed version is the patch name when one is present, else the release
				// name.
				release = packComponent.getPatchName();
				if(true == release.isEmpty()) {
					release = packComponent.getReleaseName();
				}
				if(true == searchRelease.equals(release)) {
					retValue = 1;
				}
			}
			++index;
		}

		return retValue;
	}

	public List<PackComponent> getThirdPartyPackList(final String vendor) {
		List<PackComponent> packList = new ArrayList<PackComponent>();
		String packVendor;

		for (PackComponent pack : thirdPartyList) {
			packVendor = pack.getPackVendor();
			// An empty vendor returns every third-party pack; the list is new, but its elements
			// are the installed objects themselves.
			if(vendor.isEmpty() || vendor.equals(packVendor)){
				packList.add(pack);
			}
		}

		return packList;
	}

	public List<String> getThirdPartyNameList() {
		List<String> thirdPartyNameList = new ArrayList<String>();

		for (PackComponent pack:thirdPartyList) {
			// One displayable name per pack in list order, duplicates included.
			thirdPartyNameList.add(pack.getDisplayableName());
		}

		return thirdPartyNameList;
	}

	/**
	 * The list is cleared before the scan so packs removed from disk disappear; the recursive scan
	 * only adds to it.
	 */
	public void checkThirdPartyVersions(final String thirdPartiesRepositoryPathName) {
		// Save in a list all existing third parties.
		thirdPartyList.clear();

		checkThirdPartyVersions(thirdPartiesRepositoryPathName, 0);

		// Sort the third parties list
		sortThirdPartyList();
	}

	/**
	 * Each folder prefers a pdscpackage.xml and falls back to a .pdsc file only when none exists;
	 * if neither yields a pack at the matching vendor/pack/version path, the subfolders are
	 * searched one level deeper.
	 */
	private void checkThirdPartyVersions(final String repositoryPathName, final int depth){
		boolean found = false;
		File[]         fileList;
		UpdaterFile    updaterFile;
		PackComponent  packComponent;

		final File folderRoot = new File(repositoryPathName);
		if((true == folderRoot.exists()) && (true == folderRoot.isDirectory())){
			// Try first to locate internal package file
			fileList = folderRoot.listFiles(pdscPackageFilter);
			if((null != fileList) && (0 != fileList.length)){
				final String tpInstallPath = folderRoot.getAbsolutePath();
				updaterFile = new UpdaterFile();
				// Only the first listed file, and only the first third-party entry read from it,
				// are used.
				if(true == updaterFile.readFile(fileList[0].getAbsolutePath())){
					found = (false == updaterFile.getThirdPartyList().isEmpty());
					if(true == found) {
						packComponent = updaterFile.getThirdPartyList().get(0);
						// Check here that pack being found is installed in right sibirectory
						// This is necessary since repository might contain some residual packs from previous installations in different locations
						// Force the saved installed path
						if(true == checkPackInstallationDirectory(tpInstallPath, packComponent)) {
							// The type and install path read from the descriptor are replaced by
							// "TP" and by the folder actually scanned.
							packComponent.setPackageType("TP");
							packComponent.setInstallPath(tpInstallPath);
							addThirdParty(packComponent);
						}
						else {
							log.warn("Pack skipped since not installed in expected folder : " + tpInstallPath);
						}
					}
				}
			}
			else {
				// Try to identify if current folder contains a pdsc file
				fileList = folderRoot.listFiles(pdscFilter);
				if ((null != fileList) && (0 != fileList.length)) {
					final String tpInstallPath = folderRoot.getAbsolutePath();
					PdscPackages pdscPack = new PdscPackages();
					pdscPack.readFile(fileList[0].getAbsolutePath(), 2);
					// A descriptor that the PackComponent constructor rejects with
					// IllegalArgumentException counts as no pack, so the scan goes on into
					// subfolders.
					try {
						packComponent = new PackComponent(pdscPack, null);
					} catch (IllegalArgumentException ex) {
						packComponent = null;
					}

					if (null != packComponent) {
						// Check here that pack being found is installed in right sibirectory
						// This is necessary since repository might contain some residual packs from previous installations in different locations
						// Force the saved installed path
						if(true == checkPackInstallationDirectory(tpInstallPath, packComponent)) {
							packComponent.setPackageType("TP");
							packComponent.setInstallPath(tpInstallPath);
							addThirdParty(packComponent);
							found = true;

							// Writes a pdscpackage.xml next to the .pdsc so that later scans take
							// the first branch and do not parse the .pdsc again.
							updaterFile = new UpdaterFile();
							updaterFile.addThirdParty(packComponent);
							updaterFile.createFile(fileList[0].getParent()+"/"+"pdscpackage.xml");
						}
						else {
							log.warn("Pack skipped since not installed in expected folder : " + tpInstallPath);
						}
					}
				}
			}
			// Pack not found recurse in sub folders if necessary
			if(false == found) {
				// Once a pack is found in a folder its subfolders are skipped; a folder where a
				// pack was rejected for its path is still descended into.
				if (depth < MAX_SCAN_DEPTH) {
					fileList = folderRoot.listFiles(directoryFilter);
					if (null != fileList) {
						for (File clSubFolder : fileList) {
							checkThirdPartyVersions(clSubFolder.getAbsolutePath(), depth + 1);
						}
					}
				}
			}
		}
	}

	//-----------------------------------------------------------
	// Manage DataBase informations
	//-----------------------------------------------------------
	public int sizeOfDataBaseList(){
		return dataBaseList.size();
	}

	public void sortDataBaseList(){
			Collections.sort(dataBaseList, Collections.reverseOrder());
	}

	public void addDataBase(DataBase dataBase){
			dataBaseList.add(dataBase);
	}

	public DataBase getDataBase(final int index){
		DataBase dataBase = null;

			if((0 <= index) && (index < dataBaseList.size())){
				dataBase = dataBaseList.get(index);
			}

		return dataBase;
	}

	public DataBase getDataBase(final String release){
		DataBase dataBase = null;

			int index = 0;
			while ((index < dataBaseList.size()) && (null == dataBase)){
				// Matches on release name only; there is no patch lookup for databases.
				if(dataBaseList.get(index).getReleaseName().equals(release)){
					dataBase = dataBaseList.get(index);
				}

				++index;
			}

		return dataBase;
	}

	/**
	 * Collects the default database from package.xml directly in defaultPath, then user databases
	 * from userDbRootPath/version/sub/package.xml, exactly two folder levels down, keeping only
	 * "DB" packages.
	 */
	public void checkDataBaseVersions(final String defaultPath, final String userDbRootPath){
		File[]         folderList;
		File[]         subFolderList;
		File[]         packageList;
		PackageFile    currPackage = new PackageFile();

		dataBaseList.clear(); // Save in a list all existing databases.

		final File folderRoot = new File(defaultPath);
		if((true == folderRoot.exists()) && (true == folderRoot.isDirectory())){
			// Look for installed default DB
			packageList=folderRoot.listFiles(packageFilter);
			if(null != packageList){
				for(File clFile: packageList){
					currPackage.readFile(clFile.getAbsolutePath());
					if(true == currPackage.getPackageType().equals("DB")){
						// A folder holds at most one package.xml, so this runs at most once per
						// call; the default entry is also placed in the list.
						defaultDataBase = new DataBase(currPackage.getPackDescription());
						dataBaseList.add(defaultDataBase);
						if(true == currentDataBaseName.isEmpty()){
							currentDataBaseName = defaultDataBase.getReleaseName();
						}
					}
				}
			}
		}

		// Look for installed User DB
		final File folderRoot2 = new File(userDbRootPath);
		if((true == folderRoot2.exists()) && (true == folderRoot2.isDirectory())){
			folderList = folderRoot2.listFiles(directoryFilter);
			if(null != folderList){
				for(File versionFolder : folderList){
					subFolderList = versionFolder.listFiles(directoryFilter);
					if(null != subFolderList){
						for(File subFolder : subFolderList){
							packageList = subFolder.listFiles(packageFilter);
							if(null != packageList){
								for(File currFile: packageList){
									currPackage.readFile(currFile.getAbsolutePath());
									if(true == currPackage.getPackageType().equals("DB")){
										// User databases go into the list only and never become
										// the default.
										dataBaseList.add(new DataBase(currPackage.getPackDescription()));
									}
								}
							}
						}
					}
				}
			}
		}

		// Sort the dataBase list with newest version (relase & patch) 1st
		sortDataBaseList();
	}

	/**
	 * Returns an OR of bit flags: whatever the software check reports, 4 for an available firmware
	 * release not yet installed, 0x20 for an available firmware patch not yet installed, and 8 for
	 * a third-party release update not yet installed.
	 */
	public int checkUpdate(final UpdaterFile packages){
		int retSoft        = 0;
		int retFirmware    = 0;
		int retThirdParties= 0;

		if(null != software){
			// The update flags held by each installed entry are cleared first so results from an
			// earlier call do not carry over.
			software.clearCheckUpdate();
			for(Software softwareLoop : packages.getSoftwareList()){
				retSoft|=software.checkUpdate(softwareLoop);
			}
		}

		for(Firmware firmware : firmwareList){
			firmware.clearCheckUpdate();
			int checkValue = 0;
			for(Firmware firmwareLoop : packages.getFirmwareList()){
				// Every available firmware is compared and the flags are ORed, so one installed
				// entry can raise both bits.
				checkValue |= firmware.checkUpdate(firmwareLoop);
			}

			// Release update found: check it is not already installed
			if(((checkValue & 4) == 4) && (false == searchReleaseFirmware(firmware.getReleaseUpdate()))) {
				retFirmware |= 4;
			}
			// Patch update found: check it is not already installed
			if(((checkValue & 0x20) == 0x20)&& (false == searchPatchFirmware(firmware.getPatchUpdate()))) {
				retFirmware |= 0x20;
			}
		}

		List<PackComponent> updaterTPList = packages.getThirdPartyList();
		final int updaterTPListSize = updaterTPList.size();
		int index;
		PackComponent packLoop;
		for(PackComponent tpPack: thirdPartyList){
			tpPack.clearCheckUpdate();
			int checkValue = 0;
			index=0;
			// Unlike firmware, comparison stops at the first available pack that yields any flag.
			while((index < updaterTPListSize) && (0 == checkValue)){
				packLoop = updaterTPList.get(index);
				checkValue |= tpPack.checkUpdate(packLoop);
				++index;
			}
			// If getReleaseUpdateComponent returns null, getThirdParty returns null too, so the
			// update counts as not installed.
			if(((checkValue & 8) == 8)
				&& (null == getThirdParty(tpPack.getReleaseUpdateComponent()))) {
				retThirdParties |= 8;
			}
		}

		return retSoft | retFirmware | retThirdParties;
	}

	/**
	 * Identify third parties installation path which cannot be matched with a reference third partie
	 * @param packages
	 * @return list of third parties path
	 */
	public List<String> getUndefinedThirdPatiesInstallPathList(final UpdaterFile packages) {
		// A pack counts as undefined when getThirdPartyPackIndex returns -1 for it; its install
		// path is collected in list order.
		List<String> undefinedThirdPartiesPathList = new ArrayList<String>();

		for(PackComponent tpPack: thirdPartyList){
			if(-1 == packages.getThirdPartyPackIndex(tpPack)) {
				undefinedThirdPartiesPathList.add(tpPack.getInstallPath());
				log.debug("Third party pack is installed but not referenced: " + tpPack.getDisplayableName());
			}
		}
		return undefinedThirdPartiesPathList;
	}

	/**
	 * Check pack pathname is matching the proposed pack
	 * The version, pack and vendor folder names must all match the pack - Check only internal folder names not full path !
	 *
	 * Expected directory layout is as following
	 * .		> Third party root
	 * ..\		> Expected vendor	directory
	 * ...\ 	> Expected pack		directory
	 * ....\	> Expected version	directory
	 *
	 * @param installedDir
	 * @param packComponent
	 * @return success/failure
	 */
	private static boolean checkPackInstallationDirectory(final String installedDir, final PackComponent packComponent){
		// Reads the last three names of installedDir, so "root/Vendor/Pack/1.2.0" gives version
		// "1.2.0", pack "Pack" and vendor "Vendor", each compared exactly with the component.
		// Fewer than three levels, an empty name or an exception gives false.
		boolean installOk=false;
		String packName;
		String packVendor;
		String packVersion;

		try {
			File toCheck = new File(installedDir);
			// The folder is compared with the release name, not the patch name.
			packVersion = toCheck.getName();
			toCheck = toCheck.getParentFile();
			if(null != toCheck) {
				packName = toCheck.getName();
				toCheck = toCheck.getParentFile();
				if (null != toCheck) {
					packVendor = toCheck.getName();
					// Compare all packs elements
					if ((false == packVendor.isEmpty())
							&& (false == packName.isEmpty())
							&& (false == packVersion.isEmpty())
							&& (true == packVendor.equals(packComponent.getPackVendor()))
							&& (true == packName.equals(packComponent.getPackName()))
							&& (true == packVersion.equals(packComponent.getReleaseName()))
							) {
						installOk = true;
					}
				}
			}
		}
		catch (Exception ex){
			log.error("error while parsing pack installation directory "+ex.getMessage());
			// The error line is always logged, but the stack trace is printed only when trace
			// logging is on.
			if(true == log.isTraceEnabled()) {
				ex.printStackTrace();
			}
		}

		log.debug("Pack is matching installation directory : " + installOk);

		return installOk;
	}

	/**
	 * Search for a firmware matching release
	 * @param release
	 * @return true if found - false else
	 */
	private boolean searchReleaseFirmware(final String release) {
		boolean retStatus = false;
		int index = 0;

		while((false == retStatus) && (index < firmwareList.size())) {
			// The index advances after every check, so the loop ends at the first match or at the
			// end of the list.
			if(true == release.equals(firmwareList.get(index++).getReleaseName())) {
				retStatus = true;
			}
		}

		return retStatus;
	}

	/**
	 * Search for a firmware matching patch
	 * @param patch
	 * @return true if found - false else
	 */
	private boolean searchPatchFirmware(final String patch) {
		boolean retStatus = false;
		int index = 0;

		while((false == retStatus) && (index < firmwareList.size())) {
			// Compares against patch names only; an empty argument matches an entry whose patch
			// name is empty.
			if(true == patch.equals(firmwareList.get(index++).getPatchName())) {
				retStatus = true;
			}
		}

		return retStatus;
	}

	/**
	 * createFile calls the four node helpers after setRoot, so each entry, in list order, becomes
	 * one child of the Computer root.
	 */
	private void addDatabaseNodes(XmlFileManage xmlFileManage){
			Node node;

			for(DataBase dataBase: dataBaseList){
				node = dataBase.addNode(xmlFileManage.getDocument());
				xmlFileManage.getRoot().appendChild(node);
			}
	}

	private void addFirmwareNodes(XmlFileManage clXmlManage){
			Node node;

			for(Firmware firmware: firmwareList){
				node = firmware.addNode(clXmlManage.getDocument());
				clXmlManage.getRoot().appendChild(node);
			}
	}

	private void addSnippetNodes(XmlFileManage clXmlManage){
			Node node;

			for(PackComponent snippet: snippetList){
				node = snippet.addNode(clXmlManage.getDocument());
				clXmlManage.getRoot().appendChild(node);
			}
	}

	private void addThirdPartyNodes(XmlFileManage clXmlManage){
			Node clNode;

			for(PackComponent thirdParty: thirdPartyList){
				clNode = thirdParty.addNode(clXmlManage.getDocument());
				clXmlManage.getRoot().appendChild(clNode);
			}
	}

	/**
	 * Walks every element named Computer and dispatches each direct child by node name; entries
	 * whose isCompliant is false are dropped, and other names, text nodes included, match no case.
	 * A later compliant Software replaces an earlier one.
	 */
	private boolean readFileInformations(final Document document){
		final NodeList  rootNodeList = document.getElementsByTagName("Computer");
		Node            node;
		NodeList        nodeList;
		Node            subNode;
		String          nodeName;
		Software        currSoftware;
		DataBase        dataBase;
		Firmware        firmware;
		PackComponent   packComponent; // Can be a Snippet or a third party !

		for(int index = 0; index < rootNodeList.getLength(); index++){
			node = rootNodeList.item(index);
			nodeList = node.getChildNodes();
			for(int counter = 0; counter < nodeList.getLength(); counter++){
				subNode = nodeList.item(counter);
				nodeName = subNode.getNodeName();
				switch(nodeName){
					case "Software":
						currSoftware = new Software(subNode);
						if(true == currSoftware.isCompliant()){
							software = currSoftware;
						}
						break;
					case "DataBase":
						dataBase = new DataBase(subNode);
						if(true == dataBase.isCompliant()){
							dataBaseList.add(dataBase);
						}
						break;
					case "Firmware":
						firmware = new Firmware(subNode);
						if(true == firmware.isCompliant()){
							firmwareList.add(firmware);
						}
						break;
					case "Snippet":
						packComponent = new PackComponent(subNode);
						if(true == packComponent.isCompliant()){
							snippetList.add(packComponent);
						}
						break;
					case "ThirdParty":
						packComponent = new PackComponent(subNode);
						if(true == packComponent.isCompliant()){
							thirdPartyList.add(packComponent);
						}
						break;
				}
			}
		}

		// Always true, so a readable file with no usable entries still counts as read.
		return true;
	}

	/**
	 * The filters are instance fields set before the constructor body runs, so they are ready for
	 * any scan.
	 */
	private FilenameFilter packageFilter = new FilenameFilter(){
		public boolean accept(final File dir, final String name){
			return(name.equals("package.xml"));
		}
	};

	private FilenameFilter pdscPackageFilter = new FilenameFilter(){
		public boolean accept(final File dir, final String name){
			return (name.equals("pdscpackage.xml"));
		}
	};

	private FilenameFilter pdscFilter = new FilenameFilter(){
		public boolean accept(final File dir, final String name){
			// Matches any name ending in ".pdsc", case-sensitive, so several files may be
			// returned; the scan uses only the first.
			return (name.endsWith(".pdsc"));
		}
	};

	private FileFilter directoryFilter = new FileFilter(){
		public boolean accept(final File file){
			// Used for every folder walk, so plain files never count as folders.
			return file.isDirectory();
		}
	};
}
