/*
 * Holds one jtag element: tap index, ID code and IR length, each kept as the attribute text read
 * from the DOM node. The Node constructor only checks the element name, every attribute being
 * optional, and addNode writes back only the attributes that are non-empty. The int getters parse
 * that text on demand and return 0 when it cannot be parsed, while the int setters replace it with
 * decimal text.
 */
package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Jtag implements PdscXmlConstants
{	
	private boolean			m_bCompliant	= true;
	
	/**
	 * An empty string means the attribute was absent; addNode omits empty attributes.
	 */
	private String			m_sTapIndex		= "";
	private String			m_sIdCode		= "";
	private String			m_sIrLen		= "";
	
	//---------------------------------------------------------------//
	public Jtag(Jtag clJTap)
	{
		m_sTapIndex		= clJTap.m_sTapIndex;
		m_sIdCode		= clJTap.m_sIdCode;
		m_sIrLen		= clJTap.m_sIrLen;
		m_bCompliant	= clJTap.m_bCompliant;
	}

	//---------------------------------------------------------------//
	public Jtag(Node clNode)
	{
		String sNodeName = clNode.getNodeName();
		
		// Any other element name only clears compliance; the attributes stay empty.
		if	(sNodeName.equals("jtag"))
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
		Element clNodeElement = clDocument.createElement("jtag");
		
		if	(!m_sTapIndex.isEmpty())
			clNodeElement.setAttribute("tapindex", m_sTapIndex);
		
		if	(!m_sIdCode.isEmpty())
			clNodeElement.setAttribute("idcode", m_sIdCode);
		
		if	(!m_sIrLen.isEmpty())
			clNodeElement.setAttribute("irlen", m_sIrLen);

		Node clNode = clDocument.appendChild(clNodeElement);
			
		return	clNode;
	}

	//---------------------------------------------------------------//
	public	int	getTapIndex()
	{
		int	iTapIndex;
		
		try
		{
			// Parses decimal only, so "1" gives 1, but "0x1" or "" throws and falls back to 0.
			iTapIndex = new Integer(m_sTapIndex);
		}
		catch (Exception clException)
		{
			iTapIndex = 0;
		}
		
		return	iTapIndex;
	}

	//---------------------------------------------------------------//
	public	void	setDp(int	iTapIndex)
	{
		// Sets the tap index, stored as decimal text.
		m_sTapIndex = String.valueOf(iTapIndex);
	}

	//---------------------------------------------------------------//
	public	int	getIdCode()
	{
		int	iIdCode;
		
		try
		{
			// Decoded as a long so that hex codes with the top bit set still parse; intValue then
			// keeps the low 32 bits, so "0xFFFFFFFF" gives -1. Unparseable text gives 0.
			iIdCode = Long.decode(m_sIdCode).intValue();
		}
		catch (Exception clException)
		{
			iIdCode = 0;
		}
		
		return	iIdCode;
	}

	//---------------------------------------------------------------//
	public	void	setIdCode(int iIdCode)
	{
		// Writes signed decimal, so an ID with the top bit set is stored as a negative number such
		// as "-1", which getIdCode decodes back to the same int.
		m_sIdCode = String.valueOf(iIdCode);
	}

	//---------------------------------------------------------------//
	public	int	getIrLen()
	{
		int	iIrLen;
		
		try
		{
			// Decimal only, as in getTapIndex: "0x5" falls back to 0.
			iIrLen = new Integer(m_sIrLen);
		}
		catch (Exception clException)
		{
			iIrLen = 0;
		}
		
		return	iIrLen;
	}

	//---------------------------------------------------------------//
	public	void	setJtag(int iIrLen)
	{
		// Sets the IR length, stored as decimal text.
		m_sIrLen = String.valueOf(iIrLen);
	}
}
