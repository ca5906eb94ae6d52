/*
 * Extends a pack description into an updater entry: it wraps a PackDescription element, plus an
 * optional DataBaseRelease version range, inside a "Software" XML element. It also keeps the
 * results of comparisons against other Software objects. checkPresence records a same-release
 * match (1 for the release only, 2 for release and patch). checkUpdate accumulates flag bits (1
 * for a newer release, 0x10 for a newer patch) and keeps the candidate, which the release and
 * patch update accessors then read until clearCheckUpdate resets them. Download file names are
 * built from the package type and the version with its dots removed.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class allows software description management (release, patch...)
 *
 */
public class Software extends PackDescription implements UpdtXmlConstants, EngineConstants {
	private boolean selectedForUpdate = false;
	/**
	 * 0 means no match recorded, 1 the same release only, 2 the same release and patch; it is set
	 * only by checkPresence.
	 */
	private int checkPresence = 0 ;
	/**
	 * Bit flags from checkUpdate: 1 means releaseSoftware holds a newer release, 0x10 means
	 * patchSoftware holds a newer patch.
	 */
	private int checkUpdate = 0;
	private int downloadType = 0;
	
	private DataBaseRelease dataBaseRelease = null;
	
	/**
	 * getReleaseUpdate, getReleaseUpdateSize, getReleaseUpdateFileInformation and
	 * getReleaseUpdateNote dereference this without a check, so they need bit 1 set first.
	 */
	private Software releaseSoftware = null;
	private Software patchSoftware = null;
	
	//
	// Constructor
	//
	public Software(String release, String patch) {
		super(release,patch);
	}

	//
	// Constructor
	//
	public Software(PackDescription packDescription) {
		super (packDescription);
	}
	
	//
	// Constructor
	//
	public Software(Node node) {
		// The parent's no-argument constructor runs implicitly, so release stays null unless a
		// PackDescription child is parsed. The node's own name is not checked, and only a
		// compliant DataBaseRelease is kept.
		NodeList subNodeList = node.getChildNodes();
		
		for (int counter = 0;counter < subNodeList.getLength(); counter++) {
			Node subNode = subNodeList.item(counter);
			String subNodeName = subNode.getNodeName();
			
			if (subNodeName.equals("PackDescription")) {
				super.getNode(subNode);
			}
			if (subNodeName.equals("DataBaseRelease")) {
				DataBaseRelease dataBaseRel = new DataBaseRelease(subNode);
				if (dataBaseRel.isCompliant()) {
					dataBaseRelease = dataBaseRel;
				}
			}
		}
	}
	
	/**
	 * Because it takes a Software parameter, this overloads Object.equals; it is true exactly when
	 * isSameReleasePatch holds.
	 */
	public boolean equals(Software software) {
		boolean retStatus = false;
		if (software != null) {
			if (isSameReleasePatch(software)) {
				retStatus = true;
			}
		}
		return retStatus;
	}

	/*
	 * compare to another software
	 * @param software: software to be compared
	 * @return : true if software has the same release
	 */
	public boolean checkPresence (Software software) {
		boolean retStatus = false;
		if (software != null) {
			if (isSameRelease(software)) {
				if (isSameReleasePatch(software)) {
					checkPresence = 2;
				} else {
					checkPresence = 1;
				}
				retStatus = true;
			}
		}
		
		return retStatus;
	}
	
	public int getCheckPresence() {
		return checkPresence;
	}
	
	public void resetCheckPresence() {
		checkPresence = 0;
	}
	

	/*
	 * compare to another software
	 * @param object : object to be compared
	 * @return : -1 if software release is less than the object release
	 *            0 if software release is equal to the object release
	 *            1 if software release is greater than the object release
	 */
	public int compareTo(Object object) {
		int retValue = -1;
		if (object != null) {
			if (object instanceof Software) {
				Software software = (Software) object;
				retValue = compareTo(software);
			}
		}
		
		return retValue;
	}
	
	/*
	 * Check if an update is available
	 * @param software: software to be compared
	 */
	
	public int checkUpdate(Software software) {
		
		if (software != null) {
			// Only candidates with the same package type are considered. For the same release, a
			// patch is offered only when this entry has no patch name and the candidate's patch
			// number is higher; each qualifying candidate replaces the last.
			if (this.getPackageType().equals(software.getPackageType())) {
				if (isSameRelease(software)) {
					if (getPatchName().isEmpty() && (software.getPatchNumber() > getPatchNumber())) {
						checkUpdate |= 0x10;
						patchSoftware = software;
					}
				} else if (releaseSoftware == null){
					if (software.getReleaseNumber() > getReleaseNumber()) {
						checkUpdate |= 1;
						releaseSoftware = software;
					}
				}
			}
		}
		
		return checkUpdate;
	}
	
	/*
	 * Get the type of update available
	 * @return : update flags
	 */
	public int getCheckUpdate() {
		return checkUpdate;
	}
	
	/**
	 * Clear Check update
	 */
	public void clearCheckUpdate() {
		checkUpdate = 0;
		releaseSoftware = null;
		patchSoftware = null;
	}
	
	/**
	 * Set Download type 
	 * @param downloadType
	 */
	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	
	/**
	 * Get download type
	 * @return
	 */
	public int getDownLoadType() {
		return downloadType;
	}
	
	public String getSoftwareName() {
		return super.getPackageType();
	}
	
	/**
	 * Dots are removed from the version: package type "MX" with version "6.1.0" ends in
	 * "mx_v610.zip".
	 */
	public String getReleaseFileName() {
		String releaseFileName = getFileNameHeader();
		releaseFileName += getReleaseVersion().replace(".", "") + ".zip";
		return releaseFileName;
	}
	
	public String getReleaseUpdate() {
		return releaseSoftware.getReleaseName();
	}
	
	public String getReleaseUpdateSize() {
		return releaseSoftware.getReleaseSize();
	}
	
	public Software getReleaseUpdateSoftware() {
		return releaseSoftware;
	}
	
	public FileInformation getReleaseUpdateFileInformation() {
		return releaseSoftware.getReleaseFileInformation();
	}
	
	public Note getReleaseUpdateNote() {
		return releaseSoftware.getNote();
	}
	
	/**
	 * With no patch the version is "", so the result is just the header followed by ".zip".
	 */
	public String getPatchFileName() {
		String patchFileName = getFileNameHeader();
		patchFileName += getPatchVersion().replace(".", "") + ".zip";
		return patchFileName;
	}
	
	public String getPatchUpdate() {
		String retValue = "";
		if (patchSoftware != null) {
			retValue = patchSoftware.getPatchName();
		}
		return retValue;
	}
	
	public String getPatchUpdateSize() {
		String retValue = "";
		if (patchSoftware != null) {
			retValue = patchSoftware.getPatchSize(); 
		}
		return retValue;
	}
	
	public Software getPatchUpdateSoftware() {
		return patchSoftware;
	}
	
	public Note getPatchUpdateNote() {
		Note note = null;
		if (patchSoftware != null) {
			note = patchSoftware.getNote();
		}
		return note;
	}
	
	/**
	 * Unlike getPatchUpdate, this requires a prior checkUpdate that set bit 0x10.
	 */
	public FileInformation getPatchUpdateFileInformation() {
		return patchSoftware.getPatchFileInformation();
	}
	
	public void setSelectedForUpdate(boolean selectedForUpdate) {
		this.selectedForUpdate = selectedForUpdate;
	}
	
	public boolean isSelectedForUpdate() {
		return this.selectedForUpdate;
	}
	
	public void setDataBase(DataBaseRelease dataBaseRelease) {
		this.dataBaseRelease = dataBaseRelease;
	}
	
	public DataBaseRelease getDataBase() {
		return this.dataBaseRelease;
	}
	
	public String getDataBaseMaxVersion() {
		if (this.dataBaseRelease != null) {
			return this.dataBaseRelease.getMaxVersion();
		}
		return "";
	}
	
	/**
	 * The Software element always contains the PackDescription element, and the DataBaseRelease
	 * element only when one is set. The Software element is attached to the document like the
	 * parent's element.
	 */
	@Override
	public Node addNode(Document document) {
		Element nodeElement = document.createElement("Software");
		Node subNode = super.addNode(document);
		nodeElement.appendChild(subNode);
		if (dataBaseRelease != null) {
			subNode = dataBaseRelease.addNode(document);
			nodeElement.appendChild(subNode);
		}
		Node node = document.appendChild(nodeElement);
		
		return node;
	}
	
	/**
	 * An empty or null type becomes "MX". "SX" and "MF" get their own prefixes, and every other
	 * type gets the default prefix. The lower-cased type and "_v" follow, so "SX" ends in "sx_v".
	 */
	private String getFileNameHeader() {
		String fileNameHeader = "";
		String packType = getSoftwareName();
		if ((packType == null) || (packType.isEmpty())) packType = "MX";
		
		switch (packType) {
			case "MX": 
			case "UP":	
			default:
				fileNameHeader = "stm32cube_";
				break;
				
			case "SX" : 
				fileNameHeader = "stm8cube_";
				break;
			case "MF" : 
				fileNameHeader = "stmcufinder_";
				break;
				
		}
		fileNameHeader += packType.toLowerCase() + "_v";
		
		return fileNameHeader;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing Software. It is compliant
	 * only when ReleaseMax is non-empty, and ReleaseMin is read only in that case.
	 */
	public class DataBaseRelease implements UpdtXmlConstants {
		private String maxVersion = "";
		private String minVersion = "";
		private boolean compliant = true;
		
		//
		// Constructor
		//
		public DataBaseRelease(String maxVersion, String minVersion) {
			this.maxVersion = maxVersion;
			this.minVersion = minVersion;
		}
		
		
		//
		// Constructor
		//
		public DataBaseRelease(Node node) {
			NamedNodeMap nodeMap = node.getAttributes();
			if (nodeMap.getNamedItem("ReleaseMax") != null) {
				this.maxVersion = nodeMap.getNamedItem("ReleaseMax").getNodeValue();
			}
			if (this.maxVersion != null && !this.maxVersion.isEmpty()) {
				if (nodeMap.getNamedItem("ReleaseMin") != null) {
					this.minVersion = nodeMap.getNamedItem("ReleaseMin").getNodeValue();
				}
			} else {
				compliant = false;
			}
		}
		
		public boolean isCompliant() {
			return compliant;
		}
		
		public String getMaxVersion() {
			return this.maxVersion;
		}
		public void setMaxVersion(String maxVersion) {
			this.maxVersion = maxVersion;
		}
		public String getMinVersion() {
			return this.minVersion;
		}
		public void setMinVersion(String minVersion) {
			this.minVersion = minVersion;
		}
	
		/**
		 * ReleaseMax is always written; ReleaseMin is written only when non-empty.
		 */
		public Node addNode(Document document) {
			Element nodeElement = document.createElement("DataBaseRelease");
			nodeElement.setAttribute("ReleaseMax", this.maxVersion);
			if (!this.minVersion.isEmpty()) nodeElement.setAttribute("ReleaseMin", this.minVersion);
		
			Node node = document.appendChild(nodeElement);
			return node;
		}
	}
}
