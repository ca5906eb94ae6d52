/*
 * An ordered collection of Pack selectors, read from a Packs element and written back through each
 * pack's addNode. Every flag query first finds the first pack whose isMatching accepts the given
 * vendor, name and version, then answers from that pack's flags. When no pack matches, the queries
 * return an empty list, false or an empty string.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_PACK;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_PACKS;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Packs {
	
	static final Logger log = Logger.getLogger(Packs.class.getName());

	private List<Pack> packList = new ArrayList<Pack>();

	public Packs() {
	}

	/**
	 * Each pack is deep copied, including its flags, so the copy can be changed independently.
	 */
	public Packs(Packs packs) {
		for (Pack pack : packs.packList) {
			this.packList.add(new Pack(pack));
		}
	}

	public Packs(Node node) {
		String nodeName = node.getNodeName();
		// A node with any other name yields an empty collection instead of an error.
		if (nodeName.equals(ELEMENT_PACKS)) {
			NodeList subNodeList = node.getChildNodes();
			int subNodeCount = subNodeList.getLength();
			for (int index = 0; index < subNodeCount; index++) {
				Node subNode = subNodeList.item(index);
				switch (subNode.getNodeName()) {
				case ELEMENT_PACK:
					Pack pack = new Pack(subNode);
					if (pack != null) {
						this.packList.add(pack);
					}
					break;

				default:
					break;
				}
			}

		}
	}

	public List<Pack> getPackList() {
		return this.packList;
	}

	public Node addNode(Document document) {
		Node node = null;

		Element packsNodeElement = document.createElement(ELEMENT_PACKS);

		if (this.packList.size() != 0) {
			for (Pack pack : this.packList) {
				Node subNode = pack.addNode(document);
				if (subNode != null) {
					packsNodeElement.appendChild(subNode);
				}
			}
		}

		node = document.appendChild(packsNodeElement);
		return node;
	}

	/**
	 * Returns the matching pack's own FlagList, not a copy, so changes made by the caller alter
	 * this collection; when nothing matches, a new empty list is returned.
	 */
	public FlagList getFlagList(String vendor, String name, String version) {
		FlagList flagList = null;
		Pack pack = getMatchingPack(vendor, name, version);
		if (pack != null) {
			flagList = pack.getFlagList();
		} else {
			flagList = new FlagList();
		}
		return flagList;
	}

	public boolean isFlagDefined(String vendor, String name, String version, String flagName) {
		boolean isDefined = false;
		Pack pack = getMatchingPack(vendor, name, version);
		if (pack != null) {
			isDefined = pack.isFlagDefined(flagName);
		}
		return isDefined;
	}

	public String getFlagValue(String vendor, String name, String version, String flagName) {
		String flagValue = "";
		Pack pack = getMatchingPack(vendor, name, version);
		if (pack != null) {
			flagValue = pack.getFlagValue(flagName);
		}
		return flagValue;
	}

	private Pack getMatchingPack(String vendor, String name, String version) {
		Pack foundPack = null;
		int size = packList.size();
		// List order decides the result: a pack with an empty vendor placed first matches every
		// query and hides more specific packs after it.
		for (int index = 0; (index < size) && (foundPack == null); index++) {
			Pack pack = packList.get(index);
			if (pack.isMatching(vendor, name, version)) {
				foundPack = pack;
			}
		}

		return foundPack;
	}

}
