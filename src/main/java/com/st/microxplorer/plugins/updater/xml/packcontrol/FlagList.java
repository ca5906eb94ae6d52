/*
 * An ordered list of Flag objects, built from the Flag children of a Flags element, copied from
 * another list, or filled through addFlag. Lookups all go through getFlag, which returns the first
 * case-sensitive name match, and the enabled, defined and value queries build on it. addNode
 * writes the list back as a Flags element with one Flag child per entry.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_FLAG;
import static com.st.microxplorer.plugins.updater.xml.packcontrol.PackControlConstants.ELEMENT_FLAGS;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlagList {
	
	static final Logger log = Logger.getLogger(FlagList.class.getName());

	private List<Flag> flagList = new ArrayList<Flag>();

	public FlagList() {
	}

	/**
	 * Makes a deep copy by copying each Flag, so later changes to either list do not affect the
	 * other; a null source gives an empty list.
	 */
	public FlagList(FlagList fl) {
		if (fl != null) {
			for (Flag flag : fl.flagList) {
				this.flagList.add(new Flag(flag));
			}
		}
	}

	public FlagList(Node node) {
		NodeList subNodeList = node.getChildNodes();
		int listSize = subNodeList.getLength();
		for (int counter = 0; counter < listSize; counter++) {
			Node subNode = subNodeList.item(counter);
			if (subNode.getNodeName().equals(ELEMENT_FLAG)) {
				Flag flag = new Flag(subNode);
				// Nameless flags are dropped here, so every flag read from XML has a non-empty
				// name.
				if (flag.isCompliant()) {
					this.flagList.add(flag);
				}
			}
		}
	}

	public Flag getFlag(String flagName) {
		Flag flag = null;
		// A null name returns null without scanning, so the queries below treat it as an undefined
		// flag.
		if (flagName != null) {
			for (Flag flagLoop : flagList) {
				// Uses exact case-sensitive matching and stops at the first hit, so with duplicate
				// names the earliest entry shadows later ones.
				if (flagLoop.isMatching(flagName, true)) {
					flag = flagLoop;
					break;
				}
			}
		}
		return flag;
	}

	public boolean isFlagEnabled(String flagName) {
		boolean flagEnabled = false;
		Flag flag = getFlag(flagName);
		if (flag != null) {
			// An undefined flag is reported as disabled, while a defined flag with no value is
			// enabled, because isTrue treats an empty value as true.
			flagEnabled = flag.isTrue();
		}
		return flagEnabled;
	}

	public boolean isFlagDefined(String flagName) {
		Flag flag = getFlag(flagName);
		return flag != null;
	}

	public String getFlagValue(String flagName) {
		String flagValue = "";
		Flag flag = getFlag(flagName);
		if (flag != null) {
			// Returns an empty string both for an undefined flag and for a flag with no value;
			// isFlagDefined tells the two cases apart.
			flagValue = flag.getValue();
		}
		return flagValue;
	}

	public void addFlag(Flag flag) {
		if (flag != null) {
			this.flagList.add(flag);
		}
	}

	public Node addNode(Document document) {
		Node node = null;

		Element nodeElement = document.createElement(ELEMENT_FLAGS);

		for (Flag flag : this.flagList) {
			Node subNode = flag.addNode(document);
			if (subNode != null) {
				nodeElement.appendChild(subNode);
			}
		}

		node = document.appendChild(nodeElement);
		return node;
	}

	public int getFlagCount() {
		return this.flagList.size();
	}

}
