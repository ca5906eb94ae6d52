/*
 * Models one flashinfo element: required name, start and pagesize attributes, optional blankval,
 * filler, ptime, etime and Pname attributes, all kept as text, and an ordered list of gap and
 * block children. The Node constructor checks the required attributes before reading anything
 * else, and addNode writes the attributes and each listed child back into a DOM document.
 * getAttribute gives lookup by XML attribute name alongside the plain getters and setters.
 */
package com.st.components.pdscmanager.xml.devices.flash;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlashInfo implements PdscXmlConstants
{	
	/**
	 * Cleared when the node is not a flashinfo element or lacks any of name, start or pagesize;
	 * nothing in the class sets it back to true.
	 */
	private boolean			compliant		= true;
	/**
	 * Gap and Block entries in document order, which addNode writes in the same order; the field
	 * is package-private, so classes in this package can edit it directly.
	 */
	List<MemBlock>			memBlockList	= new ArrayList<>();
	
	/**
	 * An empty string stands for an absent attribute; addNode skips only the optional ones when
	 * empty.
	 */
	private String			name			= "";
	private String			start			= "";
	private String 			pagesize 		= "";
	private String			blankval		= "";
	private String			filler			= "";
	private String 			ptime 			= "";
	private String			etime 			= "";
	private String			pname			= "";
	
	//---------------------------------------------------------------//
	public FlashInfo(String name, String start, String pagesize)
	{
		// No check is made here, so the object stays compliant even when given empty values.
		this.name		= name;
		this.start		= start;
		this.pagesize	= pagesize;
	}

	//---------------------------------------------------------------//
	public FlashInfo(FlashInfo flashinfo)
	{
		this.name		= flashinfo.name;
		this.start		= flashinfo.start;
		this.pagesize	= flashinfo.pagesize;
		this.blankval	= flashinfo.blankval;
		this.filler		= flashinfo.filler;
		this.ptime		= flashinfo.ptime;
		this.etime		= flashinfo.etime;
		this.pname		= flashinfo.pname;
		this.compliant	= flashinfo.compliant;
		
		// A new list is filled with memBlock.clone() results, so adding or removing entries in the
		// copy leaves the source's list unchanged.
		for (MemBlock memBlock : flashinfo.memBlockList)
		{
			memBlockList.add(memBlock.clone());
		}
	}

	//---------------------------------------------------------------//
	public FlashInfo(Node node)
	{
		String nodeName = node.getNodeName();
		
		if (nodeName.equals("flashinfo"))
		{
			NamedNodeMap nodeMap = node.getAttributes(); 
			
			if (nodeMap.getNamedItem("name") != null)
				name = nodeMap.getNamedItem("name").getNodeValue();

			if (nodeMap.getNamedItem("start") != null)
				start = nodeMap.getNamedItem("start").getNodeValue();

			if (nodeMap.getNamedItem("pagesize") != null)
				pagesize = nodeMap.getNamedItem("pagesize").getNodeValue();
			
			// An attribute present with an empty value counts as missing; for example, start=""
			// makes the element non-compliant.
			if (name.isEmpty() || start.isEmpty() || pagesize.isEmpty())
				compliant = false;
			
			// A non-compliant element skips the optional attributes and children, leaving them
			// empty.
			if (compliant)
			{			
				if (nodeMap.getNamedItem("blankval") != null)
					blankval = nodeMap.getNamedItem("blankval").getNodeValue();
				
				if (nodeMap.getNamedItem("filler") != null)
					filler = nodeMap.getNamedItem("filler").getNodeValue();
				
				if (nodeMap.getNamedItem("ptime") != null)
					ptime = nodeMap.getNamedItem("ptime").getNodeValue();
				
				if (nodeMap.getNamedItem("etime") != null)
					etime = nodeMap.getNamedItem("etime").getNodeValue();
				
				// The lookup is case-sensitive and uses a capital P here, in addNode and in
				// getAttribute alike.
				if (nodeMap.getNamedItem("Pname") != null)
					pname = nodeMap.getNamedItem("Pname").getNodeValue();
				
				NodeList 	nodeList	= node.getChildNodes();
				int			tagCount	= nodeList.getLength();
				
				// Gap or block children that are not compliant are dropped silently; other nodes,
				// including whitespace text, are ignored.
				for	(int index = 0 ; index < tagCount ;  index++)
				{
					Node nodeTag = nodeList.item(index);

					switch	(nodeTag.getNodeName())
					{
						case "gap":
							Gap gap = new Gap(nodeTag);
							if (gap.isCompliant())
								memBlockList.add(gap);
							break;
							
						case "block":
							Block block = new Block(nodeTag);
							if (block.isCompliant())
								memBlockList.add(block);
							break;
		
						default:
							// do nothing
							break;
					}
				}
			}
		}
		else
		{
			compliant = false;
		}
	}
	
	//---------------------------------------------------------------//
	public 	boolean	isCompliant()
	{
		return	compliant;
	}

	//---------------------------------------------------------------//
	public 	Node	addNode(Document document)
	{
		Element nodeElement = document.createElement("flashinfo");
		
		// The required attributes are always written, even if empty, as after the three-argument
		// constructor is given "".
		nodeElement.setAttribute("name", name);
		nodeElement.setAttribute("start", start);
		nodeElement.setAttribute("pagesize", pagesize);
		
		if (!blankval.isEmpty())
			nodeElement.setAttribute("blankval", blankval);
		
		if (!filler.isEmpty())
			nodeElement.setAttribute("filler", filler);
		
		if (!ptime.isEmpty())
			nodeElement.setAttribute("ptime", ptime);
		
		if (!etime.isEmpty())
			nodeElement.setAttribute("etime", etime);
		
		if (!pname.isEmpty())
			nodeElement.setAttribute("Pname", pname);
		
		// Each MemBlock builds its own element, which is then appended under this one.
		for (MemBlock memBlock : memBlockList)
		{
			nodeElement.appendChild(memBlock.addNode(document));
		}
		
		Node node = document.appendChild(nodeElement);
			
		return	node;
	}

	//---------------------------------------------------------------//
	public String getAttribute(String attributeName)
	{
		String value = "";
		
		// Keys are the XML attribute names, so "Pname" matches but "pname" does not; an unknown
		// name returns "".
		switch (attributeName)
		{
		case	"name":		value = name;		break;
		case	"start":	value = start;		break;
		case	"pagesize":	value = pagesize;	break;
		case	"blankval":	value = blankval;	break;
		case	"filler":	value = filler;		break;
		case	"ptime":	value = ptime;		break;
		case	"etime":	value = etime;		break;
		case	"Pname":	value = pname;		break;
		}
		
		return	value;
	}
	
	//---------------------------------------------------------------//
	public String getName()
	{
		return name;
	}

	//---------------------------------------------------------------//
	public void seName(String name)
	{
		// Sets the name attribute, which addNode writes even when empty.
		this.name = name;
	}

	//---------------------------------------------------------------//
	public String getStart()
	{
		return start;
	}

	//---------------------------------------------------------------//
	public void setStart(String start)
	{
		this.start = start;
	}

	//---------------------------------------------------------------//
	public String getPagesize()
	{
		return pagesize;
	}

	//---------------------------------------------------------------//
	public void setPagesize(String pagesize)
	{
		this.pagesize = pagesize;
	}

	//---------------------------------------------------------------//
	public String getBlankval()
	{
		return blankval;
	}

	//---------------------------------------------------------------//
	public void setBlankval(String blankval)
	{
		this.blankval = blankval;
	}

	//---------------------------------------------------------------//
	public String getFiller()
	{
		return filler;
	}

	//---------------------------------------------------------------//
	public void setFiller(String filler)
	{
		this.filler = filler;
	}

	//---------------------------------------------------------------//
	public String getPtime()
	{
		return ptime;
	}

	//---------------------------------------------------------------//
	public void setPtime(String ptime)
	{
		this.ptime = ptime;
	}

	//---------------------------------------------------------------//
	public String getEtime()
	{
		return etime;
	}

	//---------------------------------------------------------------//
	public void setEtime(String etime)
	{
		this.etime = etime;
	}

	//---------------------------------------------------------------//
	public String getPname()
	{
		return pname;
	}

	//---------------------------------------------------------------//
	public void setPname(String pname)
	{
		this.pname = pname;
	}
}
