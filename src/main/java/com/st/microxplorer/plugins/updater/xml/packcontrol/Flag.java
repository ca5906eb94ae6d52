/*
 * One named flag with an optional string value, read from or written as a Flag element. The name
 * drives lookup through isMatching, and the value is read as a boolean by isTrue. A flag parsed
 * from XML is marked compliant only if it has a name, and FlagList uses that mark to drop nameless
 * flags.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ATTRIBUTE_FLAG_NAME;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ATTRIBUTE_FLAG_VALUE;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_FLAG;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Flag {

	static final Logger log = Logger.getLogger(Flag.class.getName());

	private static final String TRUE_VALUE = "TRUE";
	private String name = "";
	private String value = "";
	/**
	 * Starts true so flags built in code count as compliant; only the Node constructor can set it
	 * to false.
	 */
	private boolean compliant = true;

	public Flag(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Flag(String name) {
		this.name = name;
	}

	public Flag(Flag flag) {
		this.name = flag.name;
		this.value = flag.value;
		this.compliant = flag.compliant;
	}

	// <Flag name="name" value="value" />
	public Flag(Node node) {
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem(ATTRIBUTE_FLAG_NAME) != null) {
			this.name = nodeMap.getNamedItem(ATTRIBUTE_FLAG_NAME).getNodeValue();
		}

		if (nodeMap.getNamedItem(ATTRIBUTE_FLAG_VALUE) != null) {
			this.value = nodeMap.getNamedItem(ATTRIBUTE_FLAG_VALUE).getNodeValue();
		}
		// A Flag element with no name attribute, or an empty one, is marked non-compliant.
		this.compliant = !this.name.isEmpty();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isCompliant() {
		return compliant;
	}

	public boolean isTrue() {
		// An empty value counts as true, so a bare flag element acts as enabled; otherwise only a
		// case-insensitive "TRUE" is true, so "true" gives true and "yes" or "1" give false.
		return this.value.isEmpty() ? true : this.value.equalsIgnoreCase(TRUE_VALUE);
	}

	public boolean isMatching(String matchName, boolean exactMatch) {
		// With exactMatch the comparison is case-sensitive, so "Debug" does not match "debug";
		// without it they match.
		return exactMatch ? this.name.equals(matchName) : this.name.equalsIgnoreCase(matchName);
	}

	public Node addNode(Document document) {
		Node node = null;

		Element nodeElement = document.createElement(ELEMENT_FLAG);

		nodeElement.setAttribute(ATTRIBUTE_FLAG_NAME, this.name);
		// The value attribute is left out when empty, which reads back as an empty value and so
		// still counts as true in isTrue.
		if (!this.value.isEmpty()) {
			nodeElement.setAttribute(ATTRIBUTE_FLAG_VALUE, this.value);
		}
		node = document.appendChild(nodeElement);
		return node;
	}

}
