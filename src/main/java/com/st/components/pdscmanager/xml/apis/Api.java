package com.st.components.pdscmanager.xml.apis;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	This class manages an api element of the PDSC file
 */
public class Api implements PdscXmlConstants
{
//	Private attributes
	private String							m_sClass 						= ""	;
	private String							m_sGroup 						= ""	;
	private String							m_sApiVersion 					= ""	;
	private String							m_sExclusive 					= ""	;
	private	String							m_sCondition					= ""	;
	private String							m_sDescription 					= ""	;
	private List <LibraryFile>				m_clApiFilesList 				= new ArrayList<>()	;
	private boolean 						m_bCompliant 					= true	;

/**
 *	DOM Node constructor
 *	This function reads the Node data and populate the class accordingly
 *
 *	@param   Node  clNode
 *				Reference to a DOM node that has to be used to fetch api data
 */
	public Api(Node clNode)
	{
		if(clNode.getNodeName().equals("api"))
		{
//			Adds the attributes
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if(clNodeMap.getNamedItem("Cclass") != null)
				m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();
			if(clNodeMap.getNamedItem("Cgroup") != null)
				m_sGroup = clNodeMap.getNamedItem("Cgroup").getNodeValue();
			if(m_sClass.isEmpty() || m_sGroup.isEmpty())
				m_bCompliant = false;
			if(m_bCompliant)
			{
				if(clNodeMap.getNamedItem("Capiversion") != null)
					m_sApiVersion = clNodeMap.getNamedItem("Capiversion").getNodeValue();
				if(clNodeMap.getNamedItem("exclusive") != null)
					m_sExclusive = clNodeMap.getNamedItem("exclusive").getNodeValue();
				if(clNodeMap.getNamedItem("condition") != null)
					m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
//				Adds api nodes
				NodeList clSubNodeList = clNode.getChildNodes();
				for(int iCount=0; iCount< clSubNodeList.getLength(); iCount++)
				{
					Node clSubNode = clSubNodeList.item(iCount);
					switch (clSubNode.getNodeName())
					{
						case "description":
							m_sDescription = clSubNode.getTextContent();
							break;
						case "files":
							getAllFiles(clSubNode);
							break;
					}
				}
			}
		}
		else
		{
			m_bCompliant = false;
		}
	}

/**
 *	Compliance status of the api
 *
 *	@return  true if the api element is compliant
 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}

/**
 *	Creates the api node and appends it to the document
 *
 *	@param   Document  clDocument
 *				Reference to the DOM document where to add the node
 *	@return  created node
 */
	public Node addNode(Document clDocument)
	{
		Element clNodeElement = clDocument.createElement("api");
		clNodeElement.setAttribute("Cclass", m_sClass);
		clNodeElement.setAttribute("Cgroup", m_sGroup);
		if(!m_sApiVersion.isEmpty())
			clNodeElement.setAttribute("Capiversion", m_sApiVersion);
		if(!m_sExclusive.isEmpty())
			clNodeElement.setAttribute("exclusive", m_sExclusive);
		if(!m_sCondition.isEmpty())
			clNodeElement.setAttribute("condition", m_sCondition);
		if(!m_sDescription.isEmpty())
		{
			Node clSubNode = clDocument.createElement("description");
			clSubNode.setTextContent(m_sDescription);
			clNodeElement.appendChild(clSubNode);
		}
		if(m_clApiFilesList.size() != 0)
		{
			Node clNode = clDocument.createElement("files");
			for(LibraryFile clApiFile : m_clApiFilesList)
			{
				clNode.appendChild(clApiFile.addNode(clDocument));
			}
			clNodeElement.appendChild(clNode);
		}
		return clDocument.appendChild(clNodeElement);
	}

/**
 *	Gets the list of all files for the api
 *
 *	@param   Node  clNode
 *				Reference to the "files" node
 */
	private void getAllFiles(Node clNode)
	{
		NodeList clSubNodeList = clNode.getChildNodes();
		for(int iCount=0; iCount< clSubNodeList.getLength(); iCount++)
		{
			Node clSubNode = clSubNodeList.item(iCount);
			if(clSubNode.getNodeName().equals("file"))
			{
				LibraryFile clApiFile = new LibraryFile(clSubNode);
				if(clApiFile.isCompliant()) m_clApiFilesList.add(clApiFile);
			}
		}
	}

}	//	End of Api class
