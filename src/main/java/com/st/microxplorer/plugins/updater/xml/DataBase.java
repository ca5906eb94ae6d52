/*
 * Represents a database package: the release data held by its parent class, plus the firmware
 * release names and manifest entries tied to it, read from and written to the same XML shape. It
 * also carries update-check state. checkPresence sets a presence flag when a target has the same
 * release. checkUpdate records the first strictly newer target until clearCheckUpdate resets both
 * that target and the flag. Lookups by index or by family return empty strings rather than null
 * when nothing matches.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.xml.manifest.ManifestRelease;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataBase extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants {

	static final Logger log = Logger.getLogger(DataBase.class.getName());

	private boolean selectedForUpdate = false;
	/**
	 * Set to 0x01 by checkPresence on a match, and back to zero only by resetCheckPresence.
	 */
	private int checkPresence = 0;
	/**
	 * Bit flags: checkUpdate ORs in 0x02, and only clearCheckUpdate zeroes them.
	 */
	private int checkUpdate = 0;
	private int downloadType = 0;
	private List <String>  firmwareReleaseList;
	private List <ManifestRelease> manifestReleaseList;

	/* Newer release found by checkUpdate */
	private DataBase releaseDataBase = null;

	/*----------------------------------------------------------------------------
	 *     Constructor 
	 *---------------------------------------------------------------------------*/
	public DataBase(String sName, String sVersion) {
		super(sName,sVersion);
		firmwareReleaseList = new ArrayList <String> ();
		manifestReleaseList = new ArrayList <ManifestRelease> ();
	}

	public DataBase(PackDescription packDescription) {
		super(packDescription);
		firmwareReleaseList = new ArrayList <String> ();
		manifestReleaseList = new ArrayList <ManifestRelease> ();
	}

	public DataBase(Node dbNode) {
		super();
		firmwareReleaseList = new ArrayList <String> ();
		manifestReleaseList = new ArrayList <ManifestRelease> ();
		int position;

		NamedNodeMap subAttributes;
		Node subNode;
		NodeList subNodeList = dbNode.getChildNodes();

		for (position = 0; position <subNodeList.getLength(); position++) {
			subNode = subNodeList.item(position);
			String subNodeName = subNode.getNodeName();
			// Children are matched by name, so their order in the XML does not matter and unknown
			// children are skipped; the PackDescription child fills the inherited fields through
			// the parent's getNode.
			if (subNodeName.equals("PackDescription")) {
				super.getNode(subNode);
			}
			if (subNodeName.equals("FirmwareRelease")) {
				// Retrieve the release name 
				subAttributes = subNode.getAttributes();
				if (subAttributes.getNamedItem("Release") != null) {
					String name = subAttributes.getNamedItem("Release").getNodeValue();
					// A FirmwareRelease without a Release attribute, or with an empty one, is
					// skipped.
					if (!name.isEmpty()) {
						firmwareReleaseList.add(name);
					}
				}
			}

			if (subNodeName.equals("Manifest")) {
				ManifestRelease clManifest = new ManifestRelease(subNode);
				// Invalid manifest entries are logged at debug level and not kept.
				if (clManifest.isValid()) {
					manifestReleaseList.add(clManifest);
				} else {
					log.debug("Database manifest entry rejected as invalid");
				}
			}

		}

	}
	
	/*----------------------------------------------------------------------------
	 * checkPresence 
	 * 	Check if the current data base has the same release as the target
	 * 	parameter : target data base which is used to compare
	 *	return : the current result of comparison 
	 *---------------------------------------------------------------------------*/
	public boolean checkPresence(DataBase target) {
		boolean retStatus = false;
		// A null target or a different release leaves the flag untouched rather than clearing it,
		// so a match found earlier survives later mismatches until resetCheckPresence.
		if ((target != null) && (isSameRelease(target))) {
			checkPresence = 0x01;
			retStatus = true;
		}
		return(retStatus);
	}
	public int getCheckPresence() {
		return(checkPresence);
	}
	public void resetCheckPresence() {
		checkPresence = 0x00;
	}
	
	
	/*----------------------------------------------------------------------------
	 * compareTo 
	 *---------------------------------------------------------------------------*/
	@Override
	public int compareTo(Object obj) {
		int retValue = -1;
		if ((obj != null) && ( obj instanceof DataBase)) {
			DataBase object = (DataBase)obj;
			retValue = this.compareTo(object);
		}
		return(retValue);
	}

	/*----------------------------------------------------------------------------
	 * checkUpdate 
	 * 	Record the target as available update if it is a newer release
	 * 	and no update has been recorded yet
	 * 	parameter : target data base which is used to compare
	 *	return : the current update flags 
	 *---------------------------------------------------------------------------*/
	public int checkUpdate(DataBase target) {
		if ((target != null) && (!isSameRelease(target))) {
			// Only the first newer target is recorded; once releaseDataBase is set, later targets
			// are ignored even if newer, until clearCheckUpdate. Example: at release number 5, a
			// target at 7 sets bit 0x02 and is kept, and a later target at 9 changes nothing.
			// Equal or lower numbers never count.
			if (releaseDataBase == null) {
				if (target.getReleaseNumber() > getReleaseNumber()) {
					checkUpdate |= 0x02;
					releaseDataBase = target;
				}
			}
		}
		return(checkUpdate);
	}
	public int getCheckUpdate() {
		return checkUpdate;
	}
	public void clearCheckUpdate() {
		checkUpdate = 0x00;
		releaseDataBase = null;
	}


	/*----------------------------------------------------------------------------
	 * selectedForUpdate 
	 *---------------------------------------------------------------------------*/
	public void setSelectedForUpdate(boolean selectedForUpdate) {
		this.selectedForUpdate = selectedForUpdate;
	}

	public boolean isSelectedForUpdate() {
		return selectedForUpdate;
	}
	public boolean checkFirmware(Firmware target) {
		// Matches by exact string equality of the target's release name against the names listed
		// for this database.
		return (firmwareReleaseList.contains(target.getReleaseName()));
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	public int getDownLoadType() {
		return downloadType;
	}

	public String getReleaseFileName() {
		String fileName = "";
		// The release name only decides whether a name is built at all; the name itself comes from
		// the release version with its dots removed, so version 6.1.0 gives v610 inside it. An
		// empty release name yields an empty string.
		if (!getReleaseName().isEmpty()) {
			fileName = "stm32cube_db_v"+getReleaseVersion().replace(".", "")+".zip";
		}
		return (fileName);
	}
	
	public int sizeOfFirmwareList() {
		return (firmwareReleaseList.size());
	}
	public String getFirmwareName(int indexFile) {
		String sFile = "";
		// Out-of-range indices, negatives included, return an empty string instead of throwing.
		if ((indexFile >= 0) && (indexFile < firmwareReleaseList.size())) {
			sFile = firmwareReleaseList.get(indexFile);
		}
		return(sFile);
	}
	public List <String> getFirmwareNameList() {
		// Returns the live list, so callers that add to it change what addNode writes.
		return(firmwareReleaseList);
	}
	public boolean addFirmwareName(String firmwareName) {
		return (firmwareReleaseList.add(firmwareName));
	}
	public int indexOfFirmwareName(String firmwareName) {
		return(firmwareReleaseList.indexOf(firmwareName));
	}

	/*----------------------------------------------------------------------------
	 * getManifestRelease 
	 * 	Get the version of the Manifest file among the firmware
	 * 	of the selected family
	 * 	param: familyName
	 *	return : The version of the firmware selected
	 *---------------------------------------------------------------------------*/
	public String getManifestRelease(String familyName) {
		String manifestRelease = "";

		int nbManifestReleases = manifestReleaseList.size();
		// Stops at the first entry for the family whose release is non-empty; if no family
		// matches, the empty string is returned.
		for (int releaseIndex = 0; (releaseIndex < nbManifestReleases) && (manifestRelease.isEmpty()); releaseIndex++) {
			if (manifestReleaseList.get(releaseIndex).getFamily().equals(familyName)) {
				manifestRelease = manifestReleaseList.get(releaseIndex).getRelease();
			}
		}

		log.debug("Searched manifest release: " + manifestRelease);
		return(manifestRelease);
	}

	/*----------------------------------------------------------------------------
	 * addNode 
	 * 	add the current object in a document and update the contain of the document
	 * 	parameter : Document which is used to create and update the current element
	 *	return : return the Document nodes 
	 *---------------------------------------------------------------------------*/
	@Override
	public Node addNode(Document document) {
		// database
		Element dataBaseElement = document.createElement("DataBase");

		// packdescription
		Node packDescription = super.addNode(document);
		
		// Children are written in the order and with the names the Node constructor reads:
		// PackDescription, then the FirmwareRelease entries, then the manifests.
		dataBaseElement.appendChild(packDescription);
		
		// Firmware Release
		for(String sName:firmwareReleaseList) {
			Element packComponentElement = document.createElement("FirmwareRelease");
			packComponentElement.setAttribute("Release", sName);
			dataBaseElement.appendChild(packComponentElement);
		}

		for (ManifestRelease clManifest: manifestReleaseList) {
			dataBaseElement.appendChild(clManifest.addNode(document));
		}
		// Appended straight to the document, so it becomes the document element; a DOM document
		// holds only one.
		Node docNode = document.appendChild(dataBaseElement);
		return(docNode);
	}	

}
