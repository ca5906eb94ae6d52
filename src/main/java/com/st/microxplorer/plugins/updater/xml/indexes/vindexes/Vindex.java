/*
 * Holds the pack index entries of a vendor index. Entries are read from the pidx children of a
 * vindex DOM element or added one at a time, and addNode writes them back. getPackIndexUrlList
 * turns the entries into the full URLs of the vendors' pack index files.
 */
package com.st.microxplorer.plugins.updater.xml.indexes.vindexes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Vindex {
	static final Logger log = Logger.getLogger(Vindex.class.getName());

	private List<Pidx> pidxList = new ArrayList<Pidx>();


	public Vindex() {

	}

	/**
	 * Deep copy: each entry is copied through the Pidx copy constructor.
	 */
	public Vindex(Vindex vindex) {
		for (Pidx pidx : vindex.pidxList) {
			pidxList.add(new Pidx(pidx));
        }
	}

	/**
	 * Only direct children named pidx are read; a node with any other name leaves the list empty.
	 */
	public Vindex(Node node) {
		final String nodeName = node.getNodeName();
		if (nodeName.equals("vindex")) {			
			NodeList subNodeList = node.getChildNodes();
			final int subNodeCount  = subNodeList.getLength();
			for(int index = 0; index < subNodeCount; index++){
				Node subNode = subNodeList.item(index);
				switch (subNode.getNodeName()) {
					case "pidx":
						Pidx pidx = new Pidx(subNode);
						if (pidx != null)  {
							pidxList.add(pidx);
						} break;
					default:
						break;
				}
			}        		
		}    
	}

	/**
	 * Returns the internal list itself, so changes made by the caller change this index, unlike
	 * Pindex.getPdscList, which returns a new list.
	 */
	public List<Pidx> getPidxList() {
		return pidxList;
	}

	/**
	 * Entries lacking url or vendor give an empty URL and are skipped.
	 */
	public List<String> getPackIndexUrlList() {
		List<String> packIndexList = new ArrayList<String>();

		for (Pidx pidx : pidxList) {
			String fullUrl = pidx.getFullUrl();
			if (!fullUrl.isEmpty()) {
				packIndexList.add(fullUrl);
			}
		}

		return packIndexList;
	}

	public Node addNode(Document document) {
		Element nodeElement = document.createElement("vindex");
		for (Pidx pidx : pidxList) {
			Node subNode = pidx.addNode(document);
			nodeElement.appendChild(subNode);
		}

		Node node = document.appendChild(nodeElement);

		return node;
	}

	/**
	 * A null argument is ignored.
	 */
	public void addPidx(Pidx pidx) {
		if (pidx != null)
			pidxList.add(pidx);
	}

}
