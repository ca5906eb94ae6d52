/*
 * Holds one debugport element of a device description: a port identifier kept as text, plus
 * optional jtag, cjtag and swd sub-elements. The Node constructor reads the element and its
 * children, keeping only the children that report compliant. addNode writes the same structure
 * back into a DOM document, and getDp and setDp convert between the stored text and an int.
 */
package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DebugPort implements PdscXmlConstants
{	
	/**
	 * Value the port identifier takes when the element has no __dp attribute; addNode leaves the
	 * attribute out when the identifier equals it, so a default port round-trips without one.
	 */
	private static final String DefaultDpStringCte	= "0";
	
	/**
	 * Cleared when the node is not a debugport element or carries an empty __dp value.
	 */
	private boolean			m_bCompliant	= true;
	
	private String			m_sDp			= DefaultDpStringCte;

	/**
	 * Each stays null when the element has no matching compliant child, and addNode skips null
	 * ones.
	 */
	private Jtag			m_clJtag		= null;
	private Swd				m_clSwd			= null;
	private Cjtag			m_clCjtag		= null;
	
	//---------------------------------------------------------------//
	public DebugPort(String sDp)
	{
		m_sDp	= sDp;
	}

	//---------------------------------------------------------------//
	public DebugPort(DebugPort clDebugPort)
	{
		// The copy shares the same Jtag, Cjtag and Swd objects with the source, so a change made
		// through one DebugPort's getters shows in the other.
		m_sDp			= clDebugPort.m_sDp;
		
		m_clJtag		= clDebugPort.m_clJtag;
		m_clCjtag		= clDebugPort.m_clCjtag;
		m_clSwd			= clDebugPort.m_clSwd;
		
		m_bCompliant	= clDebugPort.m_bCompliant;
	}

	//---------------------------------------------------------------//
	public DebugPort(Node clNode)
	{
		String sNodeName = clNode.getNodeName();
		
		if	(sNodeName.equals("debugport"))
		{
			NamedNodeMap clNodeMap = clNode.getAttributes(); 
			
			// An absent __dp keeps the default "0"; a present but empty one makes the port
			// non-compliant below.
			if	(clNodeMap.getNamedItem("__dp") != null)
				m_sDp = clNodeMap.getNamedItem("__dp").getNodeValue();

			if	(!m_sDp.isEmpty())
			{
				NodeList	clSubNodeList	= clNode.getChildNodes();
				Node		clSubNode;
				
				// Children are scanned in document order; a later compliant child of the same kind
				// replaces an earlier one, and unrecognised nodes such as whitespace text are
				// ignored.
				for	(int iCount = 0 ; iCount < clSubNodeList.getLength() ; iCount++)
				{
					clSubNode = clSubNodeList.item(iCount);
					
					switch (clSubNode.getNodeName()) 
					{
					case "jtag":

						Jtag clJTag	= new Jtag(clSubNode);
						if	(clJTag.isCompliant())
							m_clJtag = clJTag;
						break;

					case "swd":

						Swd clSwd = new Swd(clSubNode);
						if	(clSwd.isCompliant())
							m_clSwd = clSwd;
						break;

					case "cjtag":
						
						Cjtag clCjTag = new Cjtag(clSubNode);
						if	(clCjTag.isCompliant())
							m_clCjtag = clCjTag;
						
					default:
						
						// Do nothing
						break;
					}
				}
			}
			else
				m_bCompliant = false;  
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
		Element clNodeElement = clDocument.createElement("debugport");
		
		// Example: "1" is written as __dp="1", while "0" and "" are left out; "0x0" is still
		// written, since only the exact text is compared.
		if	(!m_sDp.isEmpty() && !m_sDp.equals(DefaultDpStringCte))
			clNodeElement.setAttribute("__dp", m_sDp);
		
		// Children are always written in the order jtag, cjtag, swd, whatever order they were read
		// in.
		if (m_clJtag != null)
			clNodeElement.appendChild(m_clJtag.addNode(clDocument));
		
		if (m_clCjtag != null)
			clNodeElement.appendChild(m_clCjtag.addNode(clDocument));
		
		if (m_clSwd != null)
			clNodeElement.appendChild(m_clSwd.addNode(clDocument));
		
		Node clNode = clDocument.appendChild(clNodeElement);
			
		return	clNode;
	}

	//---------------------------------------------------------------//
	public	int	getDp()
	{
		int	iPortId;
		
		try
		{
			// Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "0x2" gives 2
			// and "010" gives 8; text that does not parse, such as "", yields 0.
			iPortId = Integer.decode(m_sDp);
		}
		catch (Exception clException)
		{
			iPortId = 0;
		}
		
		return	iPortId;
	}

	//---------------------------------------------------------------//
	public	void	setDp(int	iPortId)
	{
		// Stores decimal text, so setDp(0) makes addNode omit the attribute again.
		m_sDp= String.valueOf(iPortId);
	}

	//---------------------------------------------------------------//
	public	Jtag	getJtag()
	{
		return	m_clJtag;
	}

	//---------------------------------------------------------------//
	public	void	setJtag(Jtag clJtag)
	{
		m_clJtag = clJtag;
	}

	//---------------------------------------------------------------//
	public	Cjtag	getCjtag()
	{
		return	m_clCjtag;
	}

	//---------------------------------------------------------------//
	public	void	setJtag(Cjtag clCjtag)
	{
		// Replaces the cjtag child written by addNode; null removes it from the output.
		m_clCjtag = clCjtag;
	}

	//---------------------------------------------------------------//
	public	Swd	getSwd()
	{
		return	m_clSwd;
	}

	//---------------------------------------------------------------//
	public	void	setJtag(Swd clSwd)
	{
		// Replaces the swd child written by addNode; null removes it from the output.
		m_clSwd = clSwd;
	}
}
