/*
 * Describes a pack selector made of vendor, name and an inclusive version range, plus the flags
 * that apply to matching packs. Versions are stored as Semver objects, and missing or unparseable
 * bounds are replaced by fixed defaults that cover every version. The getters turn those defaults
 * back into empty strings so addNode leaves them out. isMatching decides whether a given vendor,
 * name and version falls under this selector; Packs uses it to choose which flag list answers a
 * query.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ATTRIBUTE_PACK_MAX_VERSION;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ATTRIBUTE_PACK_MIN_VERSION;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ATTRIBUTE_PACK_NAME;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ATTRIBUTE_PACK_VENDOR;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_FLAGS;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_PACK;

import com.vdurmont.semver4j.Semver;
import com.vdurmont.semver4j.SemverException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Pack {
	static final Logger log = Logger.getLogger(Pack.class.getName());

	/**
	 * Lower bound used when versionMin is absent or rejected by Semver; getVersionMin reports it
	 * as empty.
	 */
	private static final String PACK_DEFAULT_MIN_VERSION = "0.0.0";
	/**
	 * Upper bound used when versionMax is absent or rejected; getVersionMax reports it as empty,
	 * so a written file never contains it.
	 */
	private static final String PACK_DEFAULT_MAX_VERSION = "9999.99999.9999";
	private String vendor = "";
	private String name = "";
	/**
	 * Null only while a constructor runs; every constructor calls the setter, which always assigns
	 * a Semver, using the default when parsing fails.
	 */
	private Semver versionMin = null;
	private Semver versionMax = null;

	private FlagList flagList = new FlagList();

	public Pack(String vendor, String name, String versionMin, String versionMax) {
		this.vendor = vendor;
		this.name = name;
		setVersionMin(versionMin);
		setVersionMax(versionMax);
	}

	public Pack(Pack pack) {
		this.vendor = pack.getVendor();
		this.name = pack.getName();
		// The getters return an empty string for a default bound, so the copy passes each bound
		// through the setters and relies on their fallback to rebuild it.
		setVersionMin(pack.getVersionMin());
		setVersionMax(pack.getVersionMax());
		// Deep copies the flags so the two packs do not share Flag objects.
		this.flagList = new FlagList(pack.getFlagList());
	}

	public Pack(Node node) {
		NamedNodeMap nodeMap = node.getAttributes();

		if (nodeMap.getNamedItem(ATTRIBUTE_PACK_VENDOR) != null) {
			this.vendor = nodeMap.getNamedItem(ATTRIBUTE_PACK_VENDOR).getNodeValue();
		} else {
			this.vendor = "";
		}

		if (nodeMap.getNamedItem(ATTRIBUTE_PACK_NAME) != null) {
			this.name = nodeMap.getNamedItem(ATTRIBUTE_PACK_NAME).getNodeValue();
		} else {
			this.name = "";
		}

		// Attributes present but unparseable are handled the same way as absent ones, because
		// setVersionMin and setVersionMax fall back to the defaults.
		if (nodeMap.getNamedItem(ATTRIBUTE_PACK_MIN_VERSION) != null) {
			setVersionMin(nodeMap.getNamedItem(ATTRIBUTE_PACK_MIN_VERSION).getNodeValue());
		} else {
			setVersionMin(PACK_DEFAULT_MIN_VERSION);
		}

		if (nodeMap.getNamedItem(ATTRIBUTE_PACK_MAX_VERSION) != null) {
			setVersionMax(nodeMap.getNamedItem(ATTRIBUTE_PACK_MAX_VERSION).getNodeValue());
		} else {
			setVersionMax(PACK_DEFAULT_MAX_VERSION);
		}

		NodeList nodeList = node.getChildNodes();
		for (int counter = 0; counter < nodeList.getLength(); counter++) {
			Node subNode = nodeList.item(counter);
			switch (subNode.getNodeName()) {
			// Each Flags child replaces the list, so if several appear only the last one's flags
			// are kept.
			case ELEMENT_FLAGS:
				this.flagList = new FlagList(subNode);
				break;

			default:
				break;
			}
		}

	}

	public Flag getFlag(String flagName) {
		return this.flagList.getFlag(flagName);
	}

	public boolean isFlagEnabled(String flagName) {
		return this.flagList.isFlagEnabled(flagName);
	}

	boolean isFlagDefined(String flagName) {
		return this.flagList.isFlagDefined(flagName);
	}

	public String getFlagValue(String flagName) {
		return this.flagList.getFlagValue(flagName);
	}

	public void addFlag(Flag flag) {
		this.flagList.addFlag(flag);
	}

	public Node addNode(Document document) {
		Node node = null;

		Element nodeElement = document.createElement(ELEMENT_PACK);

		// The attributes are nested: name is written only with a vendor, and the version bounds
		// only with both vendor and name, matching how isMatching ignores name and versions when
		// the level above is empty.
		if (!this.vendor.isEmpty()) {
			nodeElement.setAttribute(ATTRIBUTE_PACK_VENDOR, this.vendor);
			if (!this.name.isEmpty()) {
				nodeElement.setAttribute(ATTRIBUTE_PACK_NAME, this.name);
				if (!this.getVersionMin().isEmpty()) {
					nodeElement.setAttribute(ATTRIBUTE_PACK_MIN_VERSION, this.getVersionMin());
				}

				if (!this.getVersionMax().isEmpty()) {
					nodeElement.setAttribute(ATTRIBUTE_PACK_MAX_VERSION, this.getVersionMax());
				}
			}
		}

		// An empty flag list writes no Flags child at all.
		if (this.flagList.getFlagCount() != 0) {
			Node subNode = this.flagList.addNode(document);
			nodeElement.appendChild(subNode);
		}
		node = document.appendChild(nodeElement);
		return node;
	}

	public FlagList getFlagList() {
		return flagList;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersionMin() {
		String versionStr = "";
		if (versionMin != null) {
			versionStr = versionMin.getOriginalValue();
			// Hides the default lower bound so callers and addNode see it as unset.
			if (versionStr.equals(PACK_DEFAULT_MIN_VERSION)) {
				versionStr = "";
			}
		}
		return versionStr;

	}

	public void setVersionMin(String versionMin) {
		try {
			// Semver's default strict parsing is used; a rejected string is logged at debug level
			// and replaced by the default, so the field never stays null.
			this.versionMin = new Semver(versionMin);
		} catch (SemverException ex) {
			log.debug("Invalid versionMin " + ex.getMessage());
			this.versionMin = new Semver(PACK_DEFAULT_MIN_VERSION);
		}
	}

	public String getVersionMax() {
		String versionStr = "";
		if (versionMax != null) {
			versionStr = versionMax.getOriginalValue();
			if (versionStr.equals(PACK_DEFAULT_MAX_VERSION)) {
				versionStr = "";
			}
		}
		return versionStr;
	}

	public void setVersionMax(String versionMax) {
		try {
			this.versionMax = new Semver(versionMax);
		} catch (SemverException ex) {
			log.debug("Invalid versionMax " + ex.getMessage());
			this.versionMax = new Semver(PACK_DEFAULT_MAX_VERSION);
		}
	}

	/**
	 * Returns true for every query when vendor is empty, and for every pack of that vendor when
	 * name is empty; vendor and name are compared without regard to case.
	 */
	public boolean isMatching(String matchVendor, String matchName, String matchVersion) {
		boolean match = false;

		if (this.vendor.isEmpty()) {
			match = true;
		} else {
			if (this.vendor.equalsIgnoreCase(matchVendor)) {
				if (this.name.isEmpty()) {
					match = true;
				} else {
					if (this.name.equalsIgnoreCase(matchName)) {
						Semver checkVersion;
						try {
							checkVersion = new Semver(matchVersion);
						} catch (SemverException ex) {
							// A query version Semver cannot parse is treated as 0.0.0, so it
							// matches only when versionMin is the default or 0.0.0.
							checkVersion = new Semver("0.0.0");
						}
						// Both bounds are inclusive: with versionMin 1.2.0 and the default max,
						// 1.2.0 and 1.5.0 match while 1.1.9 is lower and does not.
						if ((checkVersion.isLowerThan(versionMin)) || (checkVersion.isGreaterThan(versionMax))) {
							match = false;
						} else {
							match = true;
						}

					}
				}
			}
		}

		return match;
	}

}
