/*
 * Holds the optional tapindex, idcode and irlen attributes of a cjtag element and writes them back
 * as a new cjtag element in a DOM document.
 */
package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Cjtag implements PdscXmlConstants
{	
	private boolean			m_bCompliant	= true;
	
	private String			m_sTapIndex		= "";
	private String			m_sIdCode		= "";
	private String			m_sIrLen		= "";
	
	//---------------------------------------------------------------//
	public Cjtag(Node clNode)
	{
		// Compliance depends only on the node name; no attribute is required, so an empty cjtag
		// element stays compliant.
		if	(clNode.getNodeName().equals("cjtag"))
		{
			NamedNodeMap nodeMap = clNode.getAttributes(); 
			
			if	(nodeMap.getNamedItem("tapindex") != null)
				m_sTapIndex = nodeMap.getNamedItem("tapindex").getNodeValue();
						
			if	(nodeMap.getNamedItem("idcode") != null)
				m_sIdCode = nodeMap.getNamedItem("idcode").getNodeValue();
			
			if	(nodeMap.getNamedItem("irlen") != null)
				m_sIrLen = nodeMap.getNamedItem("irlen").getNodeValue();
		}
		else
		{
			// Any other element name leaves all three values empty.
			m_bCompliant = false;
		}
	}
	
	//---------------------------------------------------------------//
	public 	boolean	isCompliant()
	{
		return	m_bCompliant;
	}

	//---------------------------------------------------------------//
	public 	Node	addNode(Document clDocument)
	{
		Element clNodeElement = clDocument.createElement("cjtag");
		
		// Each attribute is written only when it held a non-empty value, so absent and empty
		// attributes both disappear on write.
		if	(!m_sTapIndex.isEmpty())
			clNodeElement.setAttribute("tapindex", m_sTapIndex);
		
		if	(!m_sIdCode.isEmpty())
			clNodeElement.setAttribute("idcode", m_sIdCode);
		
		if	(!m_sIrLen.isEmpty())
			clNodeElement.setAttribute("irlen", m_sIrLen);

		return	clDocument.appendChild(clNodeElement);
	}
}
