/*
 * Holds one pack's release file information, an optional patch, and pack metadata (name, vendor,
 * label, category, family, status, note, install path). It can be built from release and patch
 * names, from a PdscPackages release entry, by copying another description, or by parsing a
 * "PackDescription" XML element. getNode and addNode read and write the same attribute set
 * (Release, InstallPath, ReleaseSize/MD5/Url, Patch with PatchSize/MD5/Url, Family, Status) and a
 * Note child. The compliant flag records whether a usable release was found, so callers check
 * isCompliant before relying on the object. Release and patch comparisons ignore "-SNAPSHOT" in
 * names and rank by the numbers FileInformation reports.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Release;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class present current release description 
 *
 */
public class PackDescription implements UpdtXmlConstants {
	/**
	 * Null after the no-argument constructor, and until a release name is supplied; the release
	 * getters and setters dereference it without a check.
	 */
	private FileInformation release = null;
	/**
	 * A null patch means no patch: the patch getters then return "" or 0, and addNode writes no
	 * patch attributes.
	 */
	private FileInformation patch = null;
	/**
	 * isStatusActive treats only "New", "Active" and "Manual" as active; addNode omits the
	 * attribute when this is empty.
	 */
	private String status = "";
	private Note note = null;
	private String installationPath = "";
	/**
	 * Starts true. It is cleared when a copied source has no release, when a node is not named
	 * "PackDescription", or when getNode finds no non-empty Release attribute.
	 */
	private boolean compliant = true;
	private String category = "";
	private String packName = "";
	private String packVendor = "";
	private String packLabel = "";
	/**
	 * Used by getPackageType only when the release name has no all-uppercase prefix before its
	 * first dot.
	 */
	private String packType = "";
	private String packFamily = "";
	
	
	/**
	 * Constructor 
	 */
	public PackDescription() {
		super();
	}

	/**
	 * Constructor
	 * @param release : release name
	 * @param patch : patch name
	 */
	public PackDescription(String release, String patch) {
		super();
		this.release = new FileInformation(release);
		if (!patch.isEmpty()) this.patch = new FileInformation(patch);
	}

	/**
	 * Constructor
	 * @param release : release name
	 * @param patch : patch name
	 * @param note : related note
	 */
	public PackDescription(String release, String patch, Note note) {
		super();
		this.release = new FileInformation(release);
		if (!patch.isEmpty()) this.patch = new FileInformation(patch);
		this.note = note;
	}

	/**
	 * Constructor 
	 * @param packRelease : release information 
	 */
	public PackDescription(PdscPackages pdscpack, Release packRelease) {
		super();
		Release currRelease = packRelease;
		String releaseNote = "";
		
		// A null packRelease falls back to the pack's latest release; if that is also null, the
		// else branch throws IllegalArgumentException.
		if (currRelease == null) currRelease = pdscpack.getLatestRelease();
		if (currRelease != null) {
			packName = pdscpack.getPackName();
			packVendor = pdscpack.getPackVendor();
			packLabel = pdscpack.getPackDescription();
			status = "New";
			packType = "TP";
			
			// The release's own URL is preferred, with the pack URL used when it is empty. The
			// file name is then appended: base "B/", vendor "V", name "N", version "1.2.0" gives
			// "B/V.N.1.2.0.pack".
			String url = currRelease.getUrl();
			if (url.isEmpty()) url = pdscpack.getPackUrl();
			url = url + packVendor +"." + packName + "." + currRelease.getVersion() + ".pack";
			
			release = new FileInformation(currRelease.getVersion());
			release.setFileUrl(url);
			
			packFamily = pdscpack.searchKeywordFamily();
			
			// The note text is "version : description", or empty when the release has no
			// description; a Note is always created here.
			if (!currRelease.getDescription().isEmpty()) { 
				releaseNote = currRelease.getVersion() + " : " + currRelease.getDescription();
			}
			note = new Note(releaseNote,"");
		} else {
			throw new IllegalArgumentException("Null release value");
		}
	}
	
	/**
	 * Constructor by copy
	 * @param packDescription : pack description to be copied 
	 */
	public PackDescription (PackDescription packDescription) {
		super();
		if (packDescription.release != null) {
			this.release = packDescription.release;
			this.patch = packDescription.patch;
			
			this.packName = packDescription.packName;
			this.packVendor = packDescription.packVendor;
			this.category = packDescription.category;
			this.packLabel = packDescription.packLabel;
			this.status = packDescription.status;
			this.packType = packDescription.packType;
			this.packFamily = packDescription.packFamily;
			this.note = packDescription.note;
			this.compliant = packDescription.compliant;
			this.installationPath = packDescription.installationPath;
		} else {
			compliant = false;
		}
	}
	
	/** 
	 * Constructor
	 */
	public PackDescription (Node node) {
		super();
		if (node.getNodeName().equals("PackDescription")) {
			getNode(node);
		} else {
			compliant = false;
		}
	}
	
	/** 
	 * Constructor 
	 */
	public PackDescription (Node node, String vendor, String category) {
		super();
		if (node.getNodeName().equals("PackDescription")) {
			getNode(node);
			this.packVendor = vendor;
			this.category = category;
		} else {
			compliant = false;
		}
	}
	
	public boolean isCompliant() {
		return compliant;
	}
	
	public void setInstallPath(String installPath) {
		installationPath = installPath;
	}
	
	public String getInstallPath() {
		return installationPath;
	}
	
	public void setReleaseName(String release) {
		this.release.setName(release);
	}
	
	public String getReleaseName() {
		return release.getName();
	}
	
	public String getDisplayableName() {
		return getReleaseName();
	}
	
	public String getReleaseFileUrl() {
		return release.getFileUrl();
	}

	public void setReleaseFileUrl(String fileUrl) {
		release.setFileUrl(fileUrl);
	}

	public String getReleaseSize() {
		return release.getSize();
	}

	public float getReleaseSizeBytes() {
		return release.getSizeBytes();
	}

	public String getReleaseMD5() {
		return release.getMD5();
	}

	public String getReleaseVersion() {
		return release.getVersion();
	}
	
	public long getReleaseNumber() {
		return release.getNumber();
	}
	
	public FileInformation getReleaseFileInformation() {
		return release;
	}
	
	/**
	 * Every "-SNAPSHOT" is removed from both names before comparing, so "1.2.0-SNAPSHOT" matches
	 * "1.2.0". A null argument gives false.
	 */
	public boolean isSameRelease (PackDescription packDescription) {
		String name, packName;
		boolean retStatus = false;
		if (packDescription != null) {
			name = release.getName().replace("-SNAPSHOT", "");
			packName = packDescription.getReleaseName().replace("-SNAPSHOT", "");
			retStatus = name.equals(packName);
		}
		
		return retStatus;
	}
	
	/**
	 * Requires the same release first. Without a local patch, it matches only when the other
	 * description also has no patch name; otherwise it compares the patch names with "-SNAPSHOT"
	 * removed.
	 */
	public boolean isSameReleasePatch (PackDescription packDescription) {
		String name, packName;
		boolean retStatus = false;
		if (packDescription != null) {
			if (isSameRelease(packDescription)) {
				if (patch == null) {
					retStatus = packDescription.getPatchName().isEmpty();			
				} else {
					name = patch.getName().replace("-SNAPSHOT", "");
					packName = packDescription.getPatchName().replace("-SNAPSHOT", "");
					retStatus = name.equals(packName);
				}
			}
		}

		return retStatus;
	}
	
	/**
	 * Returns 0 when release and patch both match. It returns 1 when the release matches and this
	 * patch number is higher, or when the releases differ and this release number is higher.
	 * Everything else gives -1, including equal numbers with different names. Example: same
	 * release, patch numbers 3 versus 2, gives 1; a missing patch counts as number 0.
	 */
	public int compareTo(PackDescription packDescription) {
		int retValue = -1;
		if (isSameRelease(packDescription)) {
			if (isSameReleasePatch(packDescription)) {
				retValue = 0;
			} else if (getPatchNumber() > packDescription.getPatchNumber()) {
				retValue = 1;	
			}
		} else {
			if (getReleaseNumber() > packDescription.getReleaseNumber()) {
				retValue = 1;
			} 
		}
		return retValue;
	}
	
	/**
	 * Creates the patch when absent, so afterwards patch is non-null even for an empty name;
	 * addNode still skips a patch whose name is empty.
	 */
	public void setPatchName(String patchName) {
		if (patch == null) {
			patch = new FileInformation(patchName);
		} else {
			patch.setName(patchName);
		}
	}
	
	public String getPatchName() {
		if (patch != null) {
			return patch.getName();
		}
		return "";
	}
	
	public String getPatchFileUrl() {
		if (patch != null) {
			return patch.getFileUrl();
		}
		return "";
	}

	public String getPatchSize() {
		if (patch != null) {
			return patch.getSize();
		}
		return "";
	}

	public float getPatchSizeBytes() {
		if (patch != null) {
			return patch.getSizeBytes();
		}
		return 0.0f;
	}

	public String getPatchMD5() {
		if (patch != null) {
			return patch.getMD5();
		}
		return "";
	}

	public String getPatchVersion() {
		if (patch != null) {
			return patch.getVersion();
		}
		return "";
	}
	
	public long getPatchNumber() {
		if (patch != null) {
			return patch.getNumber();
		}
		return 0;
	}
	
	public FileInformation getPatchFileInformation() {
		return patch;
	}
	
	/**
	 * Sets the URL on the release and, when present, on the patch; release must already exist.
	 */
	public void setServerUrl(String serverUrl) {
		release.setServerUrl(serverUrl);
		if (patch != null) {
			patch.setServerUrl(serverUrl);
		}
	}
	
	public String getPackName() {
		return packName;
	}
	
	public void setPackName(String name) {
		packName = name;
	}
	
	public String getPackVendor() {
		return packVendor;
	}
	
	public void setPackVendor(String vendor) {
		this.packVendor = vendor;
	}
	
	public String getPackCategory() {
		return category;
	}
	
	public void setPackCategory(String category) {
		this.category = category;
	}
	
	public String getPackLabel() {
		return packLabel;
	}
	
	public void setPackLabel(String label) {
		packLabel = label;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public boolean isStatusActive () {
		return ((status.equals("New")) | (status.equals("Active")) | (status.equals("Manual")));
	}
	
	public void setPackageType(String packType) {
		this.packType = packType;
	}
	
	/**
	 * The prefix before the first dot is kept only when it is non-empty and made only of A-Z.
	 * "MX.6.1.0" gives "MX". "6.1.0" (prefix "6") and "MX" (no dot, empty prefix) both fall back
	 * to packType.
	 */
	public String getPackageType() {
		String typeName = "";
		String releaseName = release.getName();
		int indexStop = releaseName.indexOf(".");
		if (indexStop != -1) {
			typeName = releaseName.substring(0,indexStop);
		}
		
		if (typeName.matches(".*[^A-Z].*") || typeName.isEmpty()){
			typeName = packType;
		}
		return typeName;
	}
	
	public void setFamily(String family) {
		this.packFamily = family;
	}
	
	public String getFamily() {
		return this.packFamily;
	}
	
	public Note getNote() {
		return this.note;
	}
	
	public void setNote(Note note) {
		this.note = note;
	}
	
	/**
	 * Get node of the pack description
	 * @param node : node description
	 */
	public void getNode(Node node) {
		String releaseName = "";
		String patchName = "";
		
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Release") != null) {
			releaseName = nodeMap.getNamedItem("Release").getNodeValue();
			release = new FileInformation(releaseName);
		}
		
		if (! releaseName.isEmpty()) {
			
			if (nodeMap.getNamedItem("InstallPath") != null) {
				installationPath = nodeMap.getNamedItem("InstallPath").getNodeValue();
			}
			
			if(nodeMap.getNamedItem("ReleaseSize") != null) {
				release.setSize(nodeMap.getNamedItem("ReleaseSize").getNodeValue());
			}
			if(nodeMap.getNamedItem("ReleaseMD5") != null) {
				release.setMD5(nodeMap.getNamedItem("ReleaseMD5").getNodeValue());
			}
			if(nodeMap.getNamedItem("ReleaseUrl") != null) {
				release.setFileUrl(nodeMap.getNamedItem("ReleaseUrl").getNodeValue());
			}
			
			if (nodeMap.getNamedItem("Patch") != null) {
				patchName = nodeMap.getNamedItem("Patch").getNodeValue();
			}
			if (!patchName.isEmpty()) {
				patch = new FileInformation(patchName);
				
				if (nodeMap.getNamedItem("PatchSize") != null) {
					patch.setSize(nodeMap.getNamedItem("PatchSize").getNodeValue());
				}
				if (nodeMap.getNamedItem("PatchMD5") != null) {
					patch.setMD5(nodeMap.getNamedItem("PatchMD5").getNodeValue());
				}
				if (nodeMap.getNamedItem("PatchUrl") != null) {
					patch.setFileUrl(nodeMap.getNamedItem("PatchUrl").getNodeValue());
				}
			}
			
			if (nodeMap.getNamedItem("Family") != null) {
				this.packFamily = nodeMap.getNamedItem("Family").getNodeValue();
			}
			
			if(nodeMap.getNamedItem("Status") != null) {
				status = nodeMap.getNamedItem("Status").getNodeValue();
			}
			
			
			NodeList subNodeList = node.getChildNodes();
			for (int counter = 0;counter < subNodeList.getLength(); counter++) {
				Node subNode = subNodeList.item(counter);
				String subNodeName = subNode.getNodeName();
				if (subNodeName.equals("Note")) {
					Note newNote = new Note(subNode);
					if (newNote.isCompliant()) {
						this.note = newNote;
					}
				}	
			}
			// Resets compliance to true even if an earlier parse had cleared it.
			compliant = true;
		} else {
			compliant = false;
		}

	}
	
	/**
	 * add pack description node
	 * @param document : document used to create the node
	 * @return : node created
	 */
	public Node addNode(Document document) {
		
		Element nodeElement = document.createElement("PackDescription");
		
		nodeElement.setAttribute("Release", release.getName());
		if (!installationPath.isEmpty()) nodeElement.setAttribute("InstallPath", installationPath);
		if (!release.getSize().isEmpty()) nodeElement.setAttribute("ReleaseSize", release.getSize());
		if (!release.getMD5().isEmpty()) nodeElement.setAttribute("ReleaseMD5", release.getMD5());
		if (!release.getFileUrl().isEmpty()) nodeElement.setAttribute("ReleaseUrl", release.getFileUrl());
		
		if ((patch != null) && (!patch.getName().isEmpty())) {
			nodeElement.setAttribute("Patch", patch.getName());
			if (!patch.getSize().isEmpty())nodeElement.setAttribute("PatchSize", patch.getSize());
			if (!patch.getMD5().isEmpty())nodeElement.setAttribute("PatchMD5", patch.getMD5());
			if (!patch.getFileUrl().isEmpty())nodeElement.setAttribute("PatchUrl", patch.getFileUrl());
		}
		if (!this.packFamily.isEmpty()) nodeElement.setAttribute("Family", this.packFamily);
		
		if (!status.isEmpty()) nodeElement.setAttribute("Status", status);
		
		if (this.note != null) {
			Node node =  note.addNode(document);
			nodeElement.appendChild(node);
		}
		// The element is appended to the document itself and that result is returned;
		// PackageFile.createFile then appends the returned node under its Package root.
		Node node = document.appendChild(nodeElement);
		
		return node;
	}
	
}
