package com.st.microxplorer.plugins.updater.xml;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class allows third party pack index references management 
 *
 */
public class ThirdPartyIndex implements UpdtXmlConstants  {
	final static Logger log = Logger.getLogger(ThirdPartyIndex.class.getName());
	
	private String indexUrl = "";
	private boolean compliant = true;
	
	//
	// Constructor
	//
	public ThirdPartyIndex( String indexUrl) {
		this.indexUrl = indexUrl;
	}
	
	/* 
	 * Constructor
	 */
	public ThirdPartyIndex( Node node) {
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Url") != null) {
			this.indexUrl = nodeMap.getNamedItem("Url").getNodeValue();
		}
		// Compliant only when a non-empty Url attribute is present. The String constructor leaves
		// compliant true whatever the URL.
		compliant = !this.indexUrl.isEmpty();
	}
	
	/**
	 * Get Index URL
	 * @return The index URL
	 */
	public String getIndexUrl() {
		return this.indexUrl;
	}
	
	/**
	 * Set the index URL
	 * @param indexUrl URL of the index
	 */
	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}
	
	/** 
	 * check compliance of Third party pack index
	 * @return true if this index is compliant
	 */
	public boolean isCompliant() {
		return compliant;
	}
	
	/**
	 * create the node of this index
	 * @param document: document node to be added
	 * @return : node created
	 */
	public Node addNode(Document document) {
		Element nodeElement = document.createElement("ThirdPartyIndex");
		// Url is always written, even when empty. Such a node reads back as not compliant.
		nodeElement.setAttribute("Url", indexUrl);
		Node node = document.appendChild(nodeElement);
		
		return node;
	}

}
