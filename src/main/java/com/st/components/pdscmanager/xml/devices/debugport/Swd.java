/*
 * Holds the optional idcode and targetsel attributes of an swd element and writes them back as a
 * new swd element in a DOM document.
 */
package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Swd implements PdscXmlConstants
{	
	private boolean			m_bCompliant	= true;
	
	private String			m_sIdCode		= "";
	private String			m_sTargetSel	= "";
	
	//---------------------------------------------------------------//
	public Swd(Node clNode)
	{
		// Only the node name decides compliance; a bare swd element with neither attribute is
		// compliant.
		if	(clNode.getNodeName().equals("swd"))
		{
			NamedNodeMap nodeMap = clNode.getAttributes(); 
			
			if	(nodeMap.getNamedItem("idcode") != null)
				m_sIdCode = nodeMap.getNamedItem("idcode").getNodeValue();
			
			if	(nodeMap.getNamedItem("targetsel") != null)
				m_sTargetSel = nodeMap.getNamedItem("targetsel").getNodeValue();
		}
		else
		{
			// Any other element name gives a non-compliant object with both values empty.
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
		Element clNodeElement = clDocument.createElement("swd");
		
		// Attributes that were absent or empty are left out of the written element.
		if	(!m_sIdCode.isEmpty())
			clNodeElement.setAttribute("idcode", m_sIdCode);
		
		if	(!m_sTargetSel.isEmpty())
			clNodeElement.setAttribute("targetsel", m_sTargetSel);

		return	clDocument.appendChild(clNodeElement);
	}
}
