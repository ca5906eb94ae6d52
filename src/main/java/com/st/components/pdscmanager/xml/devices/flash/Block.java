/*
 * Reads and writes a flash block item as a MemBlock, keeping count, size and the optional arg as
 * the strings read; clone returns a field-by-field copy made through the copy constructor, so the
 * copy carries the same values and compliance.
 */
package com.st.components.pdscmanager.xml.devices.flash;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'block' item of a flashinfo element: count sectors of the given size, with an optional argument.
 */
public class Block extends MemBlock
{	
	private boolean			compliant		= true;
	
	private String			count			= "";
	private String			size			= "";
	private String			arg				= "";
	
	//---------------------------------------------------------------//
	public Block(Block block)
	{
		this.count		= block.count;
		this.size		= block.size;
		this.arg		= block.arg;
		this.compliant	= block.compliant;
	}

	//---------------------------------------------------------------//
	public Block(Node node)
	{
		if (node.getNodeName().equals("block"))
		{
			NamedNodeMap nodeMap = node.getAttributes(); 
			
			if (nodeMap.getNamedItem("count") != null)
				count = nodeMap.getNamedItem("count").getNodeValue();

			if (nodeMap.getNamedItem("size") != null)
				size = nodeMap.getNamedItem("size").getNodeValue();

			if (nodeMap.getNamedItem("arg") != null)
				arg = nodeMap.getNamedItem("arg").getNodeValue();
			
			// Both count and size are required: count="4" with size missing, or size given with
			// count missing, makes the block non-compliant, though the values read are kept.
			if (count.isEmpty() || size.isEmpty())
				compliant = false;
		}
		else
		{
			compliant = false;
		}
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
		Element nodeElement = document.createElement("block");
		
		// Count and size are always written, empty ones included for a non-compliant block; arg
		// only when non-empty.
		nodeElement.setAttribute("count", count);
		nodeElement.setAttribute("size", size);
		
		if (!arg.isEmpty())
			nodeElement.setAttribute("arg", arg);
		
		return	document.appendChild(nodeElement);
	}

	//---------------------------------------------------------------//
	@Override
	public	MemBlock	clone()
	{
		return	new Block(this);
	}
}
