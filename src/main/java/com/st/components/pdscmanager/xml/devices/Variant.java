/*
 * Models a variant element made of a mandatory Dvariant attribute, an optional description text
 * and lists of DeviceBook and DeviceFeature children, built from a DOM node or by copying and
 * written back by addNode. Children are parsed and written by handing off to their own Node
 * constructors, isCompliant checks and addNode methods, so only children that report compliant are
 * ever stored.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Variant implements PdscXmlConstants {

	private String m_sDVariant				= "";
    private String m_sDescription 			= "";
    
    private boolean m_bCompliant			= true;
    
    
    private List<DeviceBook> m_clBookList 			= new ArrayList<DeviceBook>();
    private List<DeviceFeature> m_clFeatureList 	= new ArrayList<DeviceFeature>();
    
    /**
     * Leaves Dvariant empty yet compliant; addNode still writes Dvariant with an empty value in
     * that case.
     */
    public Variant(String sDescription) {
    	m_sDescription = sDescription;
    }
    
    /**
     * Builds new lists holding a new DeviceBook or DeviceFeature made from each entry, so adding
     * or removing entries in the copy does not touch the source lists.
     */
    public Variant(Variant clVariant) {
    	m_sDVariant 	= clVariant.m_sDVariant;
        m_sDescription 	= clVariant.m_sDescription;
        m_bCompliant	= clVariant.m_bCompliant;
		for(DeviceBook clBook: clVariant.m_clBookList) {
			m_clBookList.add(new DeviceBook(clBook));
		}

		for(DeviceFeature clFeature: clVariant.m_clFeatureList) {
			m_clFeatureList.add(new DeviceFeature(clFeature));
		}
    }
    
    
    
    public Variant(Node clNode) {
		String sNodeName = clNode.getNodeName();
		switch (sNodeName) {
			case "variant":   {
				NamedNodeMap clNodeMap = clNode.getAttributes();
				if(clNodeMap.getNamedItem("Dvariant") != null)m_sDVariant		= clNodeMap.getNamedItem("Dvariant").getNodeValue();
				
				// Without a Dvariant the children are not read at all and the variant is marked
				// non-compliant.
				if(!m_sDVariant.isEmpty()) {
					NodeList clSubNodeList = clNode.getChildNodes();
					
					for(int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
						Node clSubNode = clSubNodeList.item(iCount);
						// Any other child, such as whitespace text nodes, matches no case and is
						// ignored; a repeated description replaces the earlier one.
						switch (clSubNode.getNodeName()) {
							case "description":   			m_sDescription = clSubNode.getTextContent(); break;
							case "book":  {
								DeviceBook clBook = new DeviceBook(clSubNode);
								if(clBook.isCompliant())m_clBookList.add(clBook);
								break;
							}
							case "feature":   {
								DeviceFeature clFeature = new DeviceFeature(clSubNode);
								if(clFeature.isCompliant()) {
									m_clFeatureList.add(clFeature);
								}
								break;
							}
						}
					}
				}else m_bCompliant = false;			
				break;
			}
	    
			default : m_bCompliant = false;
		}	
    }    
    
	public boolean isCompliant() {
		return m_bCompliant;
	}
	
	
	/**
	 * Books are appended before the description and features after it, whatever their order in the
	 * parsed node.
	 */
	public Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("variant");
		
		clNodeElement.setAttribute("Dvariant", m_sDVariant);
		
		for(DeviceBook clBook: m_clBookList) {
			clNodeElement.appendChild(clBook.addNode(clDocument));
		}
		
		if(!m_sDescription.isEmpty()) {
			Node clSubNode = clDocument.createElement("description");
			clSubNode.setTextContent(m_sDescription);
			clNodeElement.appendChild(clSubNode);
		}

		for(DeviceFeature clFeature: m_clFeatureList) {
			clNodeElement.appendChild(clFeature.addNode(clDocument));
		}
		
		Node clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}
	
	
	/**
	 * Only Dvariant is recognised; any other name yields the empty string.
	 */
	public String getAttribute(String sAttributeName) {
		String sValue = "";
		switch (sAttributeName) {
			case "Dvariant": sValue = m_sDVariant; break;				
		}
		
		
		return sValue;
	}
	
	
	
	public String getDVariant() {		return m_sDVariant;	}    
	public void setDVariant(String sDVariant) {		m_sDVariant = sDVariant;	}
	public String getDescription() {		return m_sDescription;	}
	public void setDescription(String sDescription) {		m_sDescription = sDescription;	}

	/**
	 * Getters hand out the live lists and setters store the given list itself, so changes made
	 * through either are shared with this variant.
	 */
	public List<DeviceBook> getBookList() {		return m_clBookList;	}
	public void setBookList(List<DeviceBook> clBookList) {		this.m_clBookList = clBookList;	}

	public List<DeviceFeature> getDeviceFeatureList() {		return m_clFeatureList;	}
	public void setDeviceFeatureList(List<DeviceFeature> clFeatureList) {		this.m_clFeatureList = clFeatureList;	}
	
}
