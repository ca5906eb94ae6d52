/*
 * Models a manifest element carrying a release string and a family string, read from or written to
 * a DOM node. Both values default to empty, and absent attributes on read or empty values on write
 * are simply skipped, so isValid is how callers learn whether both values were supplied.
 */
package com.st.microxplorer.plugins.updater.xml.manifest;

import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Manifest Release Class
 *
 */
public class ManifestRelease implements UpdtXmlConstants {

	private String release = "";
	private String family = "";

	/**
	 * Contructor
	 * 
	 * @param release
	 *            release
	 * @param family
	 *            family
	 */
	public ManifestRelease(String release, String family) {
		setFamily(family);
		setRelease(release);
	}

	/**
	 * Constructor
	 * 
	 * @param node
	 *            XML node
	 */
	// <Manifest Release="A.B.C.D" Family="xF">
	public ManifestRelease(Node node) {
		NamedNodeMap nodeMap = node.getAttributes();
		// Each attribute is read independently, so a node with only Release set yields a release
		// value and an empty family.
		if (nodeMap.getNamedItem("Release") != null) {
			setRelease(nodeMap.getNamedItem("Release")
					.getNodeValue());
		}
		if (nodeMap.getNamedItem("Family") != null) {
			setFamily(nodeMap.getNamedItem("Family")
					.getNodeValue());
		}
	}

	/**
	 * Build XML node
	 * 
	 * @param document
	 *            document where to build node
	 * @return XML node
	 */
	// <Manifest Release="A.B.C.D" Family="xF">
	public Node addNode(Document document) {

		Element nodeElement = document.createElement("Manifest");
		// Empty values produce no attribute at all, so writing then reading back keeps both values
		// empty rather than turning them into empty attributes.
		if (!getRelease().isEmpty()) {
			nodeElement.setAttribute("Release", getRelease());
		}
		if (!getFamily().isEmpty()) {
			nodeElement.setAttribute("Family", getFamily());
		}

		Node node = document.appendChild(nodeElement);
		return node;
	}

	public boolean isValid() {
		boolean valid = true;
		// Valid only when both release and family are non-empty; one empty value is enough to make
		// it invalid.
		if (release.isEmpty() || family.isEmpty()) {
			valid = false;
		}

		return valid;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

}
