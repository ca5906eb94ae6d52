/*
 * Holds one memory region as string and flag attributes, filled directly, by copying another
 * instance, or from a DOM element named memory, and written back as a new memory element by
 * addNode. The Node constructor and isCompliant work as a pair: a wrong element name or a missing
 * start or size marks the object non-compliant, so callers check isCompliant before keeping it.
 * When writing, empty strings and false flags are treated as absent.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Memory implements PdscXmlConstants{
	
	private String	m_sPName		= "";
	private String	m_sIndex		= "";
	private String	m_sName			= "";	
	private String	m_sAccess 		= "";
	private String	m_sAlias		= "";
	private String	m_sStartAddress = "";
	private String	m_sSize			= "";
	private boolean m_bDefault		= false;
	private boolean m_bInit			= false;
	private boolean m_bStartup		= false;
		
	/**
	 * Starts true and is only cleared by the Node constructor; the other constructors keep it true
	 * or copy it from the source.
	 */
	private boolean m_bCompliant	= true;
		
	
	
	/**
	 * Delegates with an empty index, so addNode will later leave out the id attribute.
	 */
	public Memory(String sStartAddres, String sSize) {
		this("", sStartAddres, sSize);
	}
	
	public Memory(String sIndex, String sStartAddres, String sSize) {
		m_sIndex 		= sIndex;
		m_sStartAddress = sStartAddres;
		m_sSize 		= sSize;
	}
	
	
	/**
	 * Copies every field, including the compliance flag; all fields are strings or booleans, so
	 * the copy shares no mutable state with the source.
	 */
	public Memory(Memory clMemory) {
		m_sIndex 		= clMemory.m_sIndex;
		m_sStartAddress = clMemory.m_sStartAddress;
		m_sSize 		= clMemory.m_sSize;
		m_sPName 		= clMemory.m_sPName;
		m_sName 		= clMemory.m_sName;
		m_sAlias 		= clMemory.m_sAlias;
		m_sAccess 		= clMemory.m_sAccess;
		m_bDefault 		= clMemory.m_bDefault;
		m_bInit 		= clMemory.m_bInit;
		m_bStartup 		= clMemory.m_bStartup;
		m_bCompliant	= clMemory.m_bCompliant;
	}
	
	
	public Memory(Node clNode) {
		if(clNode.getNodeName().equals("memory")) {
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			// start and size are read first because they decide compliance; an empty attribute
			// value counts as missing, the same as an absent one.
			if(clNodeMap.getNamedItem("start") != null)m_sStartAddress	= clNodeMap.getNamedItem("start").getNodeValue();
			if(clNodeMap.getNamedItem("size") != null)m_sSize		= clNodeMap.getNamedItem("size").getNodeValue();
			
			//verify mandatory fields
			if(!m_sStartAddress.isEmpty() && !m_sSize.isEmpty()) {
				
				// Reached only when both start and size are non-empty; otherwise every optional
				// field keeps its empty or false default.
				if(clNodeMap.getNamedItem("id") != null)m_sIndex		= clNodeMap.getNamedItem("id").getNodeValue();
				if(clNodeMap.getNamedItem("Pname") != null)m_sPName		= clNodeMap.getNamedItem("Pname").getNodeValue();
				if(clNodeMap.getNamedItem("name") != null)m_sName		= clNodeMap.getNamedItem("name").getNodeValue();
				if(clNodeMap.getNamedItem("alias") != null)m_sAlias		= clNodeMap.getNamedItem("alias").getNodeValue();
				if(clNodeMap.getNamedItem("access") != null)m_sAccess		= clNodeMap.getNamedItem("access").getNodeValue();
				
				// Only the exact value "1" sets a flag; "true", "0" or any other text leaves it
				// false, which matches addNode, since addNode only ever writes "1".
				if(clNodeMap.getNamedItem("default") != null) {
					if(clNodeMap.getNamedItem("default").getNodeValue().equals("1"))m_bDefault = true;
				}
				
				
				if(clNodeMap.getNamedItem("init") != null) {
					if(clNodeMap.getNamedItem("init").getNodeValue().equals("1"))m_bInit = true;
				}
				
				if(clNodeMap.getNamedItem("startup") != null) {
					if(clNodeMap.getNamedItem("startup").getNodeValue().equals("1"))m_bStartup = true;
				}
			}else m_bCompliant = false;
		}else m_bCompliant = false;
				
	}
	
	
	public boolean isCompliant() {
		return m_bCompliant;
	}
	
	
	
	
	/**
	 * start and size are always written, even when empty, while the optional strings and flags are
	 * written only when non-empty or true, so a memory element parsed with default="0" comes back
	 * without a default attribute. The new element is appended to clDocument itself, and the node
	 * returned by appendChild is given back.
	 */
	public Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("memory");
		
		clNodeElement.setAttribute("start", m_sStartAddress);
		clNodeElement.setAttribute("size", m_sSize);
	
		if(!m_sIndex.isEmpty())clNodeElement.setAttribute("id", m_sIndex);			
		if(!m_sPName.isEmpty())clNodeElement.setAttribute("Pname", m_sPName);			
		if(!m_sName.isEmpty())clNodeElement.setAttribute("name", m_sName);									
		if(!m_sAlias.isEmpty())clNodeElement.setAttribute("alias", m_sAlias);									
		if(!m_sAccess.isEmpty())clNodeElement.setAttribute("access", m_sAccess);									
		if(m_bDefault)clNodeElement.setAttribute("default", "1");									
		if(m_bInit)clNodeElement.setAttribute("init", "1");									
		if(m_bStartup)clNodeElement.setAttribute("startup", "1");									
		
		Node clNode = clDocument.appendChild(clNodeElement);
		
		return clNode;
	}
	
	
	public String getIndex() {
		return m_sIndex;
	}
	public void setIndex(String sIndex) {
		m_sIndex = sIndex;
	}
	public String getStartAddress() {
		return m_sStartAddress;
	}
	public void setStartAddress(String sStartAddress) {
		m_sStartAddress = sStartAddress;
	}
	public String getSize() {
		return m_sSize;
	}
	public void setSize(String sSize) {
		m_sSize = sSize;
	}
	public String getPName() {
		return m_sPName;
	}
	public void setPName(String sPName) {
		m_sPName = sPName;
	}
	public String getName() {
		return m_sName;
	}
	public void setName(String sName) {
		m_sName = sName;
	}
	public String getAlias() {
		return m_sAlias;
	}
	public void setAlias(String sAlias) {
		m_sAlias = sAlias;
	}
	public String getAccess() {
		return m_sAccess;
	}
	public void setAccess(String sAccess) {
		m_sAccess = sAccess;
	}
	public boolean isDefault() {
		return m_bDefault;
	}
	public void setDefault(boolean bDefault) {
		this.m_bDefault = bDefault;
	}
	public boolean isInit() {
		return m_bInit;
	}
	public void setInit(boolean bInit) {
		this.m_bInit = bInit;
	}
	public boolean isStartup() {
		return m_bStartup;
	}
	public void setStartup(boolean bStartup) {
		this.m_bStartup = bStartup;
	}

}
