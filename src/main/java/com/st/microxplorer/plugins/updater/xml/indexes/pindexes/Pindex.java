/*
 * Holds the pack description entries of a pack index and converts them to and from a pindex DOM
 * element, where each pdsc child becomes one Pdsc. Callers can read the entries filtered by
 * deprecation, as full pack description URLs or as distinct vendors, and can add entries one at a
 * time.
 */
package com.st.microxplorer.plugins.updater.xml.indexes.pindexes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Pindex {
	static final Logger log = Logger.getLogger(Pindex.class.getName());

	/**
	 * Keeps entries in document or insertion order and does not remove duplicates.
	 */
	private List<Pdsc> pdscList = new ArrayList<Pdsc>();


	public Pindex() {	
		
	}
	
	/**
	 * Deep copy: each entry is copied with the Pdsc copy constructor, so changing the copy's
	 * entries leaves the source unchanged.
	 */
	public Pindex(Pindex pindex) {
		for (Pdsc pdsc : pindex.pdscList) {
    		pdscList.add(new Pdsc(pdsc));
        }
	}
	
	/**
	 * Only direct children named pdsc are read; whitespace text nodes and other elements are
	 * skipped, and a node not named pindex gives an empty list.
	 */
	public Pindex(Node node) {
		final String nodeName = node.getNodeName();

		if (nodeName.equals("pindex")) {
			NodeList subNodeList = node.getChildNodes();
			final int subNodeCount  = subNodeList.getLength();
			for(int index = 0; index < subNodeCount; index++){
				Node subNode = subNodeList.item(index);
				switch (subNode.getNodeName()) {
					case "pdsc":
						log.trace("Found pdsc element");
						Pdsc pdsc = new Pdsc(subNode);
						if (pdsc != null)  pdscList.add(pdsc);
						break;
					default:
						break;
				}
			}        		
		}    
	}
	
	/**
	 * Returns a new list holding the same Pdsc objects. With noDeprecated true, entries whose
	 * deprecated value is non-empty are dropped; with false, every entry is kept.
	 */
	public List<Pdsc> getPdscList(boolean noDeprecated) {
		List<Pdsc> resPdscList = new ArrayList<Pdsc>();
		
		for (Pdsc pdsc : pdscList) {
    		if (!noDeprecated || !pdsc.isDeprecated()) resPdscList.add(pdsc);
        }
		
		return resPdscList;
	}
	
	/**
	 * Entries missing url, vendor or name give an empty full URL and are left out.
	 */
	public List<String> getPdscUrlList() {
		List<String> pdscUrlList = new ArrayList<String>();
		
		for (Pdsc pdsc : pdscList) {
    		String fullUrl = pdsc.getFullUrl();
    		if (!fullUrl.isEmpty()) pdscUrlList.add(pdsc.getFullUrl());
        }
		
		return pdscUrlList;
	}

	/**
	 * Lists distinct non-empty vendors in the order they are first seen.
	 */
	public List<String> getPdscVendorList() {
		List<String> pdscVendorList = new ArrayList<String>();
		
		for (Pdsc pdsc : pdscList) {
    		String vendor = pdsc.getVendor();
    		if (!vendor.isEmpty() && !pdscVendorList.contains(vendor)) pdscVendorList.add(vendor);
        }
		
		return pdscVendorList;
	}

    public Node addNode(Document document) {
        Element nodeElement = document.createElement("pindex");
        
        for (Pdsc pdsc : pdscList) {
        	Node subNode = pdsc.addNode(document);
        	nodeElement.appendChild(subNode);
        }

        Node node = document.appendChild(nodeElement);

        return node;
    }
    
	/**
	 * A null argument is ignored.
	 */
	public void addPdsc(Pdsc pdsc) {
		if (pdsc != null)
			pdscList.add(pdsc);
	}

}
