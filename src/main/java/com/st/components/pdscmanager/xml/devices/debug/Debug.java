/*
 * Models a debug element with port, address, reset-sequence and SVD file attributes plus a list of
 * DataPatch children, read from a DOM node, copied, or started from an SVD file name, and written
 * back by addNode. dp and ap are kept as strings that default to "0"; addNode omits them at that
 * default and the int getters decode them, so a parse, edit and write cycle adds no default
 * attributes. A node is non-compliant only when its name is not debug, since no attribute is
 * mandatory.
 */
package com.st.components.pdscmanager.xml.devices.debug;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Debug implements PdscXmlConstants {

	/**
	 * Default dp and ap text, used both to initialise the fields and, in addNode, to decide
	 * whether the attribute is written.
	 */
	final private static String DefaultDpStringCte = "0";
	final private static String DefaultApStringCte = "0";

	private String m_sDp 						= DefaultDpStringCte;
	private String m_sAp 						= DefaultApStringCte;
	private String m_sAddress					= "";
	private String m_sSvdFile					= "";
	private String m_sPName						= "";
	private String m_sPUnit						= "";
	private String	m_sDefaultResetSequence 	= "" ;	

	
    private List<DataPatch> m_clDataPatchList = new ArrayList<DataPatch>();

    private boolean m_bCompliant = true;
	
	public Debug(String sSvdFile) {
		m_sSvdFile = sSvdFile;
	}
	
    /**
     * Copies every string and the compliance flag, and builds a new list holding a new DataPatch
     * made from each source entry.
     */
    public Debug(Debug clDebug) {
		m_sPName					= clDebug.m_sPName;
    	m_sDp 						= clDebug.m_sDp;
    	m_sAp 						= clDebug.m_sAp;
    	m_sAddress 					= clDebug.m_sAddress;
    	m_sPUnit 					= clDebug.m_sPUnit;
    	m_sDefaultResetSequence 	= clDebug.m_sDefaultResetSequence;
    	m_sSvdFile 					= clDebug.m_sSvdFile;
    	m_bCompliant				= clDebug.m_bCompliant;
		
		for(DataPatch clPatch: clDebug.m_clDataPatchList) {
			m_clDataPatchList.add(new DataPatch(clPatch));
		}
	}

	

	public Debug(Node clNode) {
		String sNodeName = clNode.getNodeName();
		switch (sNodeName) {
			case "debug": {
				NamedNodeMap clNodeMap = clNode.getAttributes();
				if(clNodeMap.getNamedItem("Pname") != null)m_sPName	= clNodeMap.getNamedItem("Pname").getNodeValue();
				if(clNodeMap.getNamedItem("Punit") != null)m_sPUnit			= clNodeMap.getNamedItem("Punit").getNodeValue();
				if(clNodeMap.getNamedItem("defaultResetSequence") != null) m_sDefaultResetSequence			= clNodeMap.getNamedItem("defaultResetSequence").getNodeValue();
				if(clNodeMap.getNamedItem("address") != null)m_sAddress			= clNodeMap.getNamedItem("address").getNodeValue();
				// An absent __dp or __ap keeps the "0" default; the text is stored as given, so
				// "0x1" stays in hex form until getDp or getAp decodes it.
				if(clNodeMap.getNamedItem("__dp") != null)m_sDp			= clNodeMap.getNamedItem("__dp").getNodeValue();
				if(clNodeMap.getNamedItem("__ap") != null)m_sAp			= clNodeMap.getNamedItem("__ap").getNodeValue();
				if(clNodeMap.getNamedItem("svd") != null)m_sSvdFile			= clNodeMap.getNamedItem("svd").getNodeValue();
				
				NodeList clSubNodeList = clNode.getChildNodes();					
				for(int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
					Node clSubNode = clSubNodeList.item(iCount);
					// Only datapatch children are read; non-compliant patches and every other
					// child are dropped.
					switch (clSubNode.getNodeName()) {
						case "datapatch": {
							DataPatch clPatch = new DataPatch(clSubNode);
							if(clPatch.isCompliant() ) {
								m_clDataPatchList.add(clPatch);
							}
							break;
						}
					}
				}
				break;
			}
			
			default :
				m_bCompliant = false;
					
		}
	}
	
	
	public boolean isCompliant() {
		return m_bCompliant;
	}
	
	
	
	public Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("debug");
		
		if(!m_sPName.isEmpty())clNodeElement.setAttribute("Pname", m_sPName);
		if(!m_sPUnit	.isEmpty())clNodeElement.setAttribute("Punit", m_sPUnit);
		if(!m_sDefaultResetSequence.isEmpty())clNodeElement.setAttribute("defaultResetSequence", m_sDefaultResetSequence);
		if(!m_sAddress.isEmpty())clNodeElement.setAttribute("address", m_sAddress);			

		//Only add these tags if they are different from the default values.
		if(!m_sDp.isEmpty() && !m_sDp.equals(DefaultDpStringCte))clNodeElement.setAttribute("__dp", m_sDp);			
		// As with __dp just above, the test compares text, so "0" is omitted while "0x0" or "00",
		// which decode to the same port, are still written.
		if(!m_sAp.isEmpty() && !m_sAp.equals(DefaultApStringCte))clNodeElement.setAttribute("__ap", m_sAp);			
		if(!m_sSvdFile.isEmpty() )clNodeElement.setAttribute("svd", m_sSvdFile);			
	
		for(DataPatch clPatch: m_clDataPatchList) {
			clNodeElement.appendChild(clPatch.addNode(clDocument));
		}
		
		// The element is appended to clDocument itself, and the node that appendChild returns is
		// given back.
		Node clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}
	
	
	
	public String getPName() {		return m_sPName;	}
	public void setPName(String sPName) {		m_sPName = sPName;	}

	public String getPUnit() {		return m_sPUnit;	}
	public void setPUnit(String sPUnit) {		m_sPUnit = sPUnit;	}
	
	public String getdefaultResetSequence() {		return m_sDefaultResetSequence;	}
	public void setdefaultResetSequence(String m_sDefaultResetSequence) {		this.m_sDefaultResetSequence = m_sDefaultResetSequence;	}
	
	
	public String getAddress() {		return m_sAddress;	}
	public void setAddress(String sAddress) {		m_sAddress = sAddress;	} 
	
	
	/**
	 * Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x10" gives 16 and
	 * "010" gives 8; empty or unparsable text falls back to 0 through the catch.
	 */
	public int getDp() {
		int iPortId;
		try {
			iPortId = Integer.decode(m_sDp);
		}catch(Exception clException) {
			iPortId = 0;
		}
		return iPortId;
	}
	/**
	 * Stores the decimal form, so setDp(16) gives "16" and a later addNode emits __dp="16", while
	 * setDp(0) makes the attribute disappear.
	 */
	public void setDp(int iPortId) {		m_sDp = String.valueOf(iPortId);	} 
	
	
	public int getAp() {
		int iPortId;
		try {
			iPortId = Integer.decode(m_sAp);
		}catch(Exception clException) {
			iPortId = 0;
		}
		return iPortId;
	}
	public void setAp(int iPortId) {		m_sAp = String.valueOf(iPortId);	} 
	
	
	public String getSvdFile() {		return m_sSvdFile;	} 
	public void setSvdFile(String sSvdFile) {		m_sSvdFile = sSvdFile;	} 
	
	
    /**
     * The getter returns the live list and setProcessorList stores the given list itself, so both
     * share state with this object.
     */
    public List<DataPatch> getDataPatchList() {		return m_clDataPatchList;	}
	public void setProcessorList(List<DataPatch> clDataPatchList) {		this.m_clDataPatchList = clDataPatchList;	}
	
}
