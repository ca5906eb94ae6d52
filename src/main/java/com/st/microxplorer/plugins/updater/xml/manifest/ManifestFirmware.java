package com.st.microxplorer.plugins.updater.xml.manifest;

import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 
 * @see Manifest
 *
 */
public class ManifestFirmware implements UpdtXmlConstants {

	private String name = "";
	private String version = "";

	/**
	 * Constructor
	 * 
	 * @param name
	 *            firmware name
	 * @param version
	 *            firmware version
	 */
	public ManifestFirmware(String name, String version) {
		setName(name);
		setVersion(version);
	}

	/**
	 * Constructor
	 * 
	 * @param node
	 *            XML node
	 */
	// <Firmware Name="xxx" Version="A.B.C.D"/>
	public ManifestFirmware(Node node) {
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null) {
			setName(nodeMap.getNamedItem("Name")
					.getNodeValue());
		}
		// Version is read only when a non-empty Name was found. A Firmware element without a Name
		// keeps an empty version.
		if (!name.isEmpty()) {
			if (nodeMap.getNamedItem("Version") != null) {
				setVersion(nodeMap.getNamedItem("Version")
						.getNodeValue());
			}
		}
	}

	/**
	 * Build XML node
	 * 
	 * @param document
	 *            document where to build node
	 * @return XML node
	 */
	// <Firmware Name="xxx" Version="A.B.C.D"/>
	public Node addNode(Document document) {

		Element nodeElement = document.createElement("Firmware");
		nodeElement.setAttribute("Name", getName());
		// Name is always written, even when empty. An empty version is left out, and reading the
		// element back yields the same empty version.
		if (!getVersion().isEmpty()) {
			nodeElement.setAttribute("Version", getVersion());
		}
		Node node = document.appendChild(nodeElement);
		return node;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
