/*
 * Reads and writes a pack control file whose PacksControlFlags root holds one Packs element.
 * readFile replaces the in-memory Packs with what the file contains, createFile serialises the
 * current Packs, and the query methods pass vendor, name and version through to Packs, which picks
 * the first matching pack. Before any readFile call, the Packs object starts empty, so every query
 * gives the empty or false result.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_PACKS;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_PACKS_CONTROL_FLAGS;

import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackControlFlags {

	static final Logger log = Logger.getLogger(PackControlFlags.class.getName());

	private Packs packs = new Packs();

	public boolean createFile(String filePathName) {
		boolean retStatus = false;

		// A null or empty path returns false without touching the file system.
		if ((filePathName != null) && (!filePathName.isEmpty())) {
			PackControlXmlFileManage xmlControlFileManage = new PackControlXmlFileManage();
			retStatus = xmlControlFileManage.createXml(filePathName, "1.0");
			if (retStatus) {
				// The root must be set before getRoot and saveRoot are used; the success result
				// comes from closeXml, not from building the tree.
				xmlControlFileManage.setRoot(ELEMENT_PACKS_CONTROL_FLAGS, "");
				Document document = xmlControlFileManage.getDocument();
				Element root = xmlControlFileManage.getRoot();
				root.appendChild(this.packs.addNode(document));

				xmlControlFileManage.saveRoot();
				retStatus = xmlControlFileManage.closeXml();
			}
		}
		return retStatus;
	}

	public boolean readFile(String filePathName) {
		boolean retStatus = false;
		if ((filePathName != null) && (!filePathName.isEmpty())) {
			long dateStart = new Date().getTime();
			PackControlXmlFileManage xmlControlFileManage = new PackControlXmlFileManage();
			// If the file cannot be opened, the current packs are kept and false is returned; the
			// time spent is logged at debug level in either case.
			if (xmlControlFileManage.openXml(filePathName)) {
				retStatus = readFileInformations(xmlControlFileManage.getDocument());
				xmlControlFileManage.closeXml();
			}
			long dateStop = new Date().getTime();
			log.debug("Open PackControl File (" + filePathName + ") : " + (dateStop - dateStart) + " ms.");
		}
		return retStatus;
	}

	public FlagList getFlagList(String vendor, String name, String version) {
		return this.packs.getFlagList(vendor, name, version);
	}

	public boolean isFlagDefined(String vendor, String name, String version, String flagName) {
		return this.packs.isFlagDefined(vendor, name, version, flagName);
	}

	public String getFlagValue(String vendor, String name, String version, String flagName) {
		return this.packs.getFlagValue(vendor, name, version, flagName);
	}

	private boolean readFileInformations(Document document) {

		// getElementsByTagName matches root elements at any depth, and each Packs child found
		// replaces the previous one, so the last Packs element in the document wins.
		NodeList rootNodeList = document.getElementsByTagName(ELEMENT_PACKS_CONTROL_FLAGS);

		int rootLength = rootNodeList.getLength();
		int index = 0;
		while (index < rootLength) {
			Node node = rootNodeList.item(index++);

			node.getAttributes();

			NodeList nodeList = node.getChildNodes();
			int childLength = nodeList.getLength();
			int indexChild = 0;
			while (indexChild < childLength) {
				Node subNode = nodeList.item(indexChild++);

				switch (subNode.getNodeName()) {
				case ELEMENT_PACKS:
					this.packs = new Packs(subNode);
					break;
				default:
					break;
				}

			}
		}
		// Returns true whenever the document was opened, even if no Packs element was found.
		return true;
	}

}
