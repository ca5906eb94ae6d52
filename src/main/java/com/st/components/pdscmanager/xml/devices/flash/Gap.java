/*
 * Reads and writes a flash gap item as a MemBlock holding only its size string; clone makes a new
 * Gap with the same size and compliance through the copy constructor.
 */
package com.st.components.pdscmanager.xml.devices.flash;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'gap' item of a flashinfo element: a memory range of the given size without sectors.
 */
public class Gap extends MemBlock
{	
	private boolean			compliant		= true;
	
	private String			size			= "";
	
	//---------------------------------------------------------------//
	public Gap(Gap gap)
	{
		this.size		= gap.size;
		this.compliant	= gap.compliant;
	}

	//---------------------------------------------------------------//
	public Gap(Node node)
	{
		// Attributes are fetched before the name check, so any node is read here; only a gap
		// element that gives size is compliant, and otherwise size stays empty.
		NamedNodeMap nodeMap = node.getAttributes(); 
		
		if (node.getNodeName().equals("gap") && (nodeMap.getNamedItem("size") != null))
			size = nodeMap.getNamedItem("size").getNodeValue();
		else
			compliant = false;
	}
	
	//---------------------------------------------------------------//
	@Override
	public 	boolean	isCompliant()
	{
		return	compliant;
	}

	//---------------------------------------------------------------//
	@Override
	public 	Node	addNode(Document document)
	{
		Element nodeElement = document.createElement("gap");
		
		// Size is always written, so a non-compliant gap writes size="".
		nodeElement.setAttribute("size", size);
		
		return	document.appendChild(nodeElement);
	}

	//---------------------------------------------------------------//
	@Override
	public	MemBlock	clone()
	{
		return	new Gap(this);
	}
}
