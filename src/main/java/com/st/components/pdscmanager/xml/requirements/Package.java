package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A package is compliant only if its tag is "package" and neither vendor nor name has been set to
 * an empty string; the version never affects compliance.
 */
public class Package implements PdscXmlConstants {

	/**
	 * Vendor name for the required package
	 */
	private String vendor = "";

	/**
	 * Package name for the required package
	 */
	private String name = "";

	/**
	 * Version for the required package
	 */
	private String version = "";

	/**
	 * Compliancy flag that states whether the node is compliant to the correct
	 * requirements.
	 */
	private boolean isCompliant = true;

	/**
	 * Constructor for the Package object. Sets the vendor, name and version.
	 * 
	 * @param vendor
	 *            Vendor name for the requirement
	 * @param componentName
	 *            Package name for the requirement
	 * @param componentVersion
	 *            Version for the requirement
	 */
	public Package(String vendor, String componentName, String componentVersion) {
		setVendor(vendor);
		setName(componentName);
		setVersion(componentVersion);
	}

	/**
	 * Constructor for the Package object. Sets the vendor and name attributes.
	 * The version is set as an empty string.
	 * 
	 * @param vendor
	 *            Vendor name for the required package
	 * @param componentName
	 *            Package name for the required package
	 */
	public Package(String vendor, String componentName) {
		this(vendor, componentName, "");
	}

	/**
	 * Copy constructor for the Package object. Copies the name, vendor and
	 * version from another object.
	 * 
	 * @param copy
	 *            Package object to be copied
	 */
	public Package(Package copy) {
		// The setters run again, so compliance is recomputed from the copied values rather than
		// copied, and a source with an empty vendor or name yields a non-compliant copy.
		this(copy.getVendor(), copy.getName(), copy.getVersion());
	}

	/**
	 * Constructor for the Package object. Build the Package object from the XML
	 * node.
	 * 
	 * @param packageNode
	 *            Applied Software_pack node, e.g. &lt;package vendor="ARM"
	 *            name="CMSIS" version=""&gt;
	 */
	public Package(Node packageNode) {
		String tagName = packageNode.getNodeName();

		if (tagName.equals("package")) {
			NamedNodeMap packageNodeAttributes = packageNode.getAttributes();

			// An absent attribute skips the setter, so the field keeps its empty default and
			// compliance is untouched; only an attribute present with an empty value clears it.
			if (packageNodeAttributes.getNamedItem("vendor") != null)
				setVendor(packageNodeAttributes.getNamedItem("vendor")
						.getNodeValue());

			if (packageNodeAttributes.getNamedItem("name") != null)
				setName(packageNodeAttributes.getNamedItem("name").getNodeValue());

			if (packageNodeAttributes.getNamedItem("version") != null)
				setVersion(packageNodeAttributes.getNamedItem("version")
						.getNodeValue());
		} else {
			isCompliant = false;
		}
	}

	/**
	 * Adds the current package node as the child of a given document.
	 * 
	 * @param doc
	 *            Document the package node is appended to
	 * @return The added child node
	 */
	public Node addNode(Document doc) {
		Element packageNode = doc.createElement("package");
		packageNode.setAttribute("vendor", this.getVendor());
		packageNode.setAttribute("name", this.getName());
		// An empty version is left out, and reading the node back with Package(Node) gives the
		// empty string again.
		if (!this.getVersion().isEmpty()) {
			packageNode.setAttribute("version", this.getVersion());
		}

		// This appends to the document itself, making the element its root; the DOM allows one
		// root element, so the document must not have one yet.
		Node newNode = doc.appendChild(packageNode);

		return newNode;
	}

	/**
	 * Sets the vendor name for the required package
	 * 
	 * @param vendor
	 *            Vendor name for the required package
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
		// The flag is only ever cleared, never restored, so an empty vendor keeps the package
		// non-compliant even if a later call sets a non-empty one. A null vendor is stored and
		// then throws NullPointerException at isEmpty.
		isCompliant &= !vendor.isEmpty();
	}

	/**
	 * Gets the vendor name for the required package
	 * 
	 * @return Vendor name for the required package
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * Sets the package name for the required package
	 * 
	 * @param name
	 *            Package name for the required package
	 */
	public void setName(String name) {
		this.name = name;
		isCompliant &= !name.isEmpty();
	}

	/**
	 * Gets the package name for the required package
	 * 
	 * @return Package name for the required package
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the version for the required package
	 * 
	 * @param version
	 *            Version for the required package
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Gets the version for the required package
	 * 
	 * @return Version for the required package
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Gets the compliancy of the requirement.
	 * 
	 * @return The compliancy of the requirement
	 */
	public boolean isCompliant() {
		return isCompliant;
	}

}
