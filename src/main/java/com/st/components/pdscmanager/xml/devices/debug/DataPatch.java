/*
 * Reads a datapatch element's attributes into strings and writes them back as a DOM element, and
 * can copy another DataPatch field by field. An element counts as compliant only when it is named
 * datapatch and gives both address and value. The __dp and __ap attributes start from the default
 * "0", so an absent attribute and an explicit "0" read the same and neither is written back.
 */
package com.st.components.pdscmanager.xml.devices.debug;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'datapatch' element of a debug element: a value the debugger writes over a register or memory value.
 */
public class DataPatch implements PdscXmlConstants {

	/**
	 * These defaults serve both when the attribute is missing on read and when deciding whether to
	 * write it.
	 */
	final private static String DefaultDpStringCte = "0";
	final private static String DefaultApStringCte = "0";

	private String m_sDp 		= DefaultDpStringCte;
	private String m_sAp 		= DefaultApStringCte;
	private String m_sApId		= "";
	private String m_sType		= "";
	private String m_sAddress	= "";
	private String m_sValue		= "";
	private String m_sMask		= "";
	private String m_sInfo		= "";

	private boolean m_bCompliant = true;

	public DataPatch(DataPatch clPatch) {
		m_sDp		= clPatch.m_sDp;
		m_sAp		= clPatch.m_sAp;
		m_sApId		= clPatch.m_sApId;
		m_sType		= clPatch.m_sType;
		m_sAddress	= clPatch.m_sAddress;
		m_sValue	= clPatch.m_sValue;
		m_sMask		= clPatch.m_sMask;
		m_sInfo		= clPatch.m_sInfo;
		m_bCompliant	= clPatch.m_bCompliant;
	}

	public DataPatch(Node clNode) {
		if (clNode.getNodeName().equals("datapatch")) {
			NamedNodeMap clNodeMap = clNode.getAttributes();
			// Each attribute overwrites its field only when present; an explicitly empty __dp or
			// __ap gives "" in place of the default.
			if(clNodeMap.getNamedItem("__dp") != null)m_sDp			= clNodeMap.getNamedItem("__dp").getNodeValue();
			if(clNodeMap.getNamedItem("__ap") != null)m_sAp			= clNodeMap.getNamedItem("__ap").getNodeValue();
			if(clNodeMap.getNamedItem("__apid") != null)m_sApId		= clNodeMap.getNamedItem("__apid").getNodeValue();
			if(clNodeMap.getNamedItem("type") != null)m_sType		= clNodeMap.getNamedItem("type").getNodeValue();
			if(clNodeMap.getNamedItem("address") != null)m_sAddress	= clNodeMap.getNamedItem("address").getNodeValue();
			if(clNodeMap.getNamedItem("value") != null)m_sValue		= clNodeMap.getNamedItem("value").getNodeValue();
			if(clNodeMap.getNamedItem("mask") != null)m_sMask		= clNodeMap.getNamedItem("mask").getNodeValue();
			if(clNodeMap.getNamedItem("info") != null)m_sInfo		= clNodeMap.getNamedItem("info").getNodeValue();
			// Example: address and value given with mask missing gives a compliant patch with
			// m_sMask ""; value missing gives a non-compliant one.
			m_bCompliant = !m_sAddress.isEmpty() && !m_sValue.isEmpty();
		} else {
			m_bCompliant = false;
		}
	}

	public boolean isCompliant() {
		return m_bCompliant;
	}

	public Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("datapatch");

		//Only add these tags if they are different from the default values.
		if(!m_sDp.isEmpty() && !m_sDp.equals(DefaultDpStringCte))clNodeElement.setAttribute("__dp", m_sDp);
		// Example: __ap="1" is written back, while __ap="0" or "" is omitted.
		if(!m_sAp.isEmpty() && !m_sAp.equals(DefaultApStringCte))clNodeElement.setAttribute("__ap", m_sAp);
		if(!m_sApId.isEmpty())clNodeElement.setAttribute("__apid", m_sApId);
		if(!m_sType.isEmpty())clNodeElement.setAttribute("type", m_sType);
		// Address and value are written even when empty, as both are required.
		clNodeElement.setAttribute("address", m_sAddress);
		clNodeElement.setAttribute("value", m_sValue);
		if(!m_sMask.isEmpty())clNodeElement.setAttribute("mask", m_sMask);
		if(!m_sInfo.isEmpty())clNodeElement.setAttribute("info", m_sInfo);

		return clDocument.appendChild(clNodeElement);
	}
}
