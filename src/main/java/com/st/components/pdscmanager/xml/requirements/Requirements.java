package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 'requirements' element of a pdsc: the packages the pack requires.
 */
public class Requirements implements PdscXmlConstants {

	/**
	 * Required packages
	 */
	private List<Package> packagesList = new ArrayList<>();

	/**
	 * Constructor for the Requirements object. Build it from the XML node
	 * &lt;requirements&gt;&lt;packages&gt;&lt;package .../&gt;...
	 * 
	 * @param requirementsNode
	 *            requirements node
	 */
	public Requirements(Node requirementsNode) {
		if (requirementsNode.getNodeName().equals("requirements")) {
			NodeList sectionList = requirementsNode.getChildNodes();
			for (int i = 0; i < sectionList.getLength(); i++) {
				if (sectionList.item(i).getNodeName().equals("packages")) {
					NodeList packageList = sectionList.item(i).getChildNodes();
					for (int j = 0; j < packageList.getLength(); j++) {
						if (packageList.item(j).getNodeName().equals("package")) {
							Package requiredPackage = new Package(packageList.item(j));
							if (requiredPackage.isCompliant()) {
								packagesList.add(requiredPackage);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds the requirements node as the child of a given document.
	 * 
	 * @param doc
	 *            Document the requirements node is appended to
	 * @return The added child node
	 */
	public Node addNode(Document doc) {
		Element requirementsNode = doc.createElement("requirements");
		if (!packagesList.isEmpty()) {
			Element packagesNode = doc.createElement("packages");
			for (Package requiredPackage : packagesList) {
				packagesNode.appendChild(requiredPackage.addNode(doc));
			}
			requirementsNode.appendChild(packagesNode);
		}
		return doc.appendChild(requirementsNode);
	}

	/**
	 * Gets the required packages
	 * 
	 * @return List of the required packages
	 */
	public List<Package> getPackagesList() {
		return packagesList;
	}
}
