/*
 * Holds a manifest's version string and an ordered list of firmware entries, and converts between
 * that model and DOM elements. The Node constructor reads the Version attribute and builds one
 * ManifestFirmware per Firmware child element, and addNode writes the same shape back by asking
 * each firmware entry to build its own child element. getManifestFirmwares flattens the list into
 * a name-to-version map for lookups.
 */
package com.st.microxplorer.plugins.updater.xml.manifest;

import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Manifest implements UpdtXmlConstants {

	static final Logger LOGGER = Logger.getLogger(Manifest.class.getName());

	private String version = "";

	/**
	 * Keeps document order of the Firmware elements, which decides which entry wins in
	 * getManifestFirmwares when names repeat.
	 */
	private List<ManifestFirmware> manifestFirmwareList = new ArrayList<ManifestFirmware>();

	public Manifest(String version) {
		setVersion(version);
	}

	/**
	 * Contructor
	 * 
	 * @param node
	 *            xml node
	 */
	// <Manifest Version=1.0.0">
	public Manifest(Node node) {
		// A missing Version attribute leaves version at its empty default rather than null.
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Version") != null) {
			setVersion(nodeMap.getNamedItem("Version").getNodeValue());
		}

		NodeList subNodeList = node.getChildNodes();
		int listSize = subNodeList.getLength();
		for (int counter = 0; counter < listSize; counter++) {
			Node subNode = subNodeList.item(counter);
			// Only element children named Firmware are read; whitespace text nodes and any other
			// children fall to the default branch and are skipped.
			switch (subNode.getNodeName()) {
			case "Firmware":
				ManifestFirmware manifestFirmware = new ManifestFirmware(
						subNode);
				manifestFirmwareList.add(manifestFirmware);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * add node
	 * 
	 * @param document
	 *            document where to build node
	 * @return xml node
	 */
	// <Manifest Version=1.0.0">
	public Node addNode(Document document) {
		Node node = null;

		Element nodeElement = document.createElement("Manifest");

		// The Version attribute is always written, even when empty, unlike the optional attributes
		// in the sibling release and firmware writers.
		nodeElement.setAttribute("Version", getVersion());
		for (ManifestFirmware mFirmware : manifestFirmwareList) {
			Node subNode = mFirmware.addNode(document);
			nodeElement.appendChild(subNode);
		}

		node = document.appendChild(nodeElement);
		return node;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getFirmwareListSize() {
		return manifestFirmwareList.size();
	}

	public Map<String, String> getManifestFirmwares() {

		// The first entry with a given name wins: for entries (A,1.0) then (A,2.0) the map holds A
		// mapped to 1.0, because later duplicates are skipped by the containsKey test.
		Map<String, String> resultMap = new HashMap<String, String>();
		for (ManifestFirmware manifestFw : manifestFirmwareList) {
			if (!resultMap.containsKey(manifestFw.getName())) {
				resultMap.put(manifestFw.getName(), manifestFw.getVersion());
			}
		}

		return resultMap;
	}

}
