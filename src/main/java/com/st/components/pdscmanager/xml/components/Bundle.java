package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	This class manages the bundle elements of the PDSC file
 */
public class Bundle implements PdscXmlConstants
{
//	Private attributes
	private String						m_sName 					= ""	;
	private String						m_sClass 					= ""	;
	private String						m_sVersion 					= ""	;
	private String						m_sVendor 					= ""	;
	private String						m_sGenerator 				= ""	;
	private String						m_sIsDefaultVariant 		= ""	;
	private String						m_sDescription 				= ""	;
	private String						m_sDoc 						= ""	;
	private List <Component>			m_clComponentList 			= new ArrayList<>()	;
	private boolean 					m_bCompliant 				= true	;
	
//	Constructor
/**
 *	Constructor for Bundle class
 *  Instantiates Bundle object with initialization values as passed to this function
 *	
 *	@param   	String sName
 *				Name of the Bundle
 *				
 *	@param   	String sCClass
 *				Class of the Bundle
 *				
 *	@param   	String sCVersion
 *				Version of the Bundle
 *	
 */
	public Bundle(String sName, String sCClass, String sCVersion)
	{
		m_sName = sName;
		m_sClass = sCClass;
		m_sVersion = sCVersion;
	}
	
/**
 *	Copy Constructor for Bundle class
 *  Creates a copy of Bundle passed to this function
 *	
 *	@param   	Bundle clBundle
 *				Reference to a Bundle object as the master
 *				
 */
	public Bundle(Bundle clBundle)
	{
		m_sName = clBundle.m_sName;
		m_sClass = clBundle.m_sClass;
		m_sVersion = clBundle.m_sVersion;
		m_sVendor = clBundle.m_sVendor;
		m_sGenerator = clBundle.m_sGenerator;
		m_sIsDefaultVariant = clBundle.m_sIsDefaultVariant;
		m_sDescription = clBundle.m_sDescription;
		m_sDoc = clBundle.m_sDoc;
		m_bCompliant = clBundle.m_bCompliant;
		// The copy gets its own list, and each component goes through the Component copy
		// constructor. Adding or removing components on the copy leaves the source list unchanged.
		for(Component clComponent : clBundle.m_clComponentList)
		{
			m_clComponentList.add(new Component(clComponent));
		}
	}
	
/**
 *	Constructor for Bundle class
 *  Instantiates Bundle object with the content of the passed DOM Node
 *	
 *	@param   	Node clNode
 *				Reference to a DOM node where the Bundle data are fetched from
 *				
 *	@param   	String sPackVendor
 *				C vendor versus PDSC vendor (if the bundle vendor attribute is not set,
 *				it corresponds to the PDSC vendor, declared in the PDSC index)
 *				
 */
	public Bundle(Node clNode, String sPackVendor)
	{
		Component		clComponent;
		String 			sNodeName = clNode.getNodeName();
		if(sNodeName.equals("bundle"))
		{
//			Adds the bundle content
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if(clNodeMap.getNamedItem("Cbundle") != null) m_sName = clNodeMap.getNamedItem("Cbundle").getNodeValue();
			if(clNodeMap.getNamedItem("Cclass") != null) m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();
			if(clNodeMap.getNamedItem("Cversion") != null) m_sVersion = clNodeMap.getNamedItem("Cversion").getNodeValue();
			// Cbundle, Cclass and Cversion are required. If any of them is missing or empty, the
			// bundle is marked non-compliant and nothing else is read, not even the vendor.
			// Callers should check isCompliant before using the object.
			if(m_sName.isEmpty() || m_sClass.isEmpty() || m_sVersion.isEmpty()) m_bCompliant = false;
			if(m_bCompliant)
			{
				if(clNodeMap.getNamedItem("Cvendor") != null)
				{
					m_sVendor = clNodeMap.getNamedItem("Cvendor").getNodeValue();
				}
				else
				{
					// An absent Cvendor means the pack vendor. addNode mirrors this by leaving
					// Cvendor out when it equals the pack vendor, so reading and writing back
					// gives the same attributes.
					m_sVendor = sPackVendor;
				}
				if(clNodeMap.getNamedItem("isDefaultVariant") != null) m_sIsDefaultVariant = clNodeMap.getNamedItem("isDefaultVariant").getNodeValue();
				if(clNodeMap.getNamedItem("generator") != null) m_sGenerator = clNodeMap.getNamedItem("generator").getNodeValue();
//				Adds sub nodes
				NodeList clSubNodeList = clNode.getChildNodes();
				for(int iCount=0; iCount< clSubNodeList.getLength(); iCount++)
				{
					Node clSubNode = clSubNodeList.item(iCount);
					// Whitespace text and any other child names fall through and are ignored. If
					// description or doc appears more than once, the last one wins.
					switch (clSubNode.getNodeName())
					{
					case "description":
						m_sDescription = clSubNode.getTextContent();
						break;
					case "doc":
						m_sDoc = clSubNode.getTextContent();
						break;
					case "component":
						// The bundle's class, version, vendor and name are passed in as defaults.
						// A component inside a bundle therefore needs only its own Cgroup to pass
						// the required-attribute check.
						clComponent = new Component(clSubNode, m_sClass, m_sVersion, m_sVendor, m_sName);
						// A component gets only the bundle description and doc read before it,
						// because the children are read in document order. A description or doc
						// element placed after a component element is not passed to that
						// component.
						clComponent.setBundleDescritpion(m_sDescription);
						clComponent.setBundleDoc(m_sDoc);
						// Non-compliant components are dropped without notice. Kept components
						// stay in document order.
						if(clComponent.isCompliant()) m_clComponentList.add(clComponent);
						break;
					}
				}
			}
		}
		else
		{
			// A node that is not a bundle element leaves every field at its default and marks the
			// bundle non-compliant.
			m_bCompliant = false;
		}
	}
	
//	Public methods
/**
 *	Returns the compliance status of that Bundle
 *  
 *	@return  	boolean
 *				Status of the compliance (true if compliant, false otherwise)
 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
	
/**
 *	Adds a Bundle node to the PDSC file
 *	
 *	@param   Document  clDocument
 *				Reference to the DOM document where to add the node
 *	
 *	@param   String  sPackVendor
 *				Name of the Pack vendor
 *	
 *	@return  Node  
 *				Refence to the added element in the DOM Document
 */
	public Node addNode(Document clDocument, String sPackVendor)
	{
		Node			clSubNode; 
		Element clNodeElement = clDocument.createElement("bundle"); 
		clNodeElement.setAttribute("Cbundle", m_sName);
		clNodeElement.setAttribute("Cclass", m_sClass);
		clNodeElement.setAttribute("Cversion", m_sVersion);
		// Left out when empty or equal to the pack vendor, matching the fallback used when
		// reading.
		if(!m_sVendor.isEmpty() && !m_sVendor.equals(sPackVendor)) clNodeElement.setAttribute("Cvendor", m_sVendor);
		if(!m_sGenerator.isEmpty()) clNodeElement.setAttribute("generator", m_sGenerator);
		if(!m_sIsDefaultVariant.isEmpty()) clNodeElement.setAttribute("isDefaultVariant", m_sIsDefaultVariant);
		if(!m_sDescription.isEmpty())
		{
			clSubNode = clDocument.createElement("description"); 
			clSubNode.setTextContent(m_sDescription);
			clNodeElement.appendChild(clSubNode);
		}
		if(!m_sDoc.isEmpty())
		{
			clSubNode = clDocument.createElement("doc"); 
			clSubNode.setTextContent(m_sDoc);
			clNodeElement.appendChild(clSubNode);
		}
		for(Iterator<Component> clIterator = m_clComponentList.iterator() ; clIterator.hasNext() ; )
		{
			// Components are written in bundle mode, which leaves out their Cclass, Cversion and
			// Cvendor. When the file is read back, those values come from this bundle element.
			clNodeElement.appendChild(clIterator.next().addNode(clDocument, true, sPackVendor)); 
		}
		// The returned node is the bundle element built here, including its description, doc and
		// component children.
		Node clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}

//	Public getter/setter
/**
 *	Gets string attribute value
 *  This function returns a String value that is the value of the
 *  attribute name whose string Id is passed as a parameter
 *	
 *	@param   	String sAttributeName
 *				Id of the attribute whose value should be returned
 *	
 *	@return  	String
 *				Value of the requested attribute
 */
	public String getAttribute(String sAttributeName)
	{
		String sValue = "";
		// Unknown attribute names return an empty string, the same result as an attribute that was
		// never set.
		switch(sAttributeName)
		{
		case "Cbundle":						sValue = m_sName;							break;
		case "Cclass":						sValue = m_sClass;							break;
		case "Cversion":					sValue = m_sVersion;						break;
		case "Cvendor":						sValue = m_sVendor;							break;
		default:	break;
		}
		return(sValue);
	}

/**
 *	Returns the name of the generator file
 *  
 *	@return  	String
 *				String value of the generator file path
 */
	public String getGeneratorFile()
	{
		return m_sGenerator;
	}
	
/**
 *	Sets the a new generator file path
 *
 *	@param   	String sGenerator
 *				Path to the new generator file
 */
	public void setGeneratorFile(String sGenerator)
	{
		m_sGenerator = sGenerator;
	}
	
/**
 *	Returns the name of the default component variant
 *  
 *	@return  	String
 *				String value of the default component variant
 */
	public String getDefaultVariant()
	{
		return m_sIsDefaultVariant;
	}
	
/**
 *	Sets the a new name of the default component variant
 *
 *	@param   	String sDefaultVariant
 *				New value of the default component variant
 */
	public void setDefaultVariant(String sDefaultVariant)
	{
		m_sIsDefaultVariant = sDefaultVariant;
	}
	
/**
 *	Returns the name of the bundle
 *  
 *	@return  	String
 *				String value of the bundle name
 */
	public String getName()
	{
		return(m_sName);
	}
	
/**
 *	Sets the a new name of the bundle
 *
 *	@param   	String sName
 *				Bundle name that should be used for the
 *				pack from now on
 */
	public void setName(String sName)
	{
		m_sName = sName;
	}
	
/**
 *	Returns the Class of the bundle
 *  
 *	@return  	String
 *				String value of the bundle Class
 */
	public String getCClass()
	{
		return(m_sClass);
	}
	
/**
 *	Sets the a new Class of the bundle
 *
 *	@param   	String sCClass
 *				Bundle Class that should be used for the
 *				pack from now on
 */
	public void setCClass(String sCClass)
	{
		m_sClass = sCClass;
	}
	
/**
 *	Returns the Version of the bundle
 *  
 *	@return  	String
 *				String value of the bundle Version
 */
	public String getCVersion()
	{
		return(m_sVersion);
	}
	
/**
 *	Sets the a new Version of the bundle
 *
 *	@param   	String sCVersion
 *				Bundle Version that should be used for the
 *				pack from now on
 */
	public void setCVersion(String sCVersion)
	{
		m_sVersion = sCVersion;
	}
	
/**
 *	Returns the Vendor of the bundle
 *  
 *	@return  	String
 *				String value of the bundle Vendor
 */
	public String getCVendor()
	{
		return(m_sVendor);
	}
	
/**
 *	Sets the a new Vendor of the bundle
 *
 *	@param   	String sCVendor
 *				Bundle Vendor that should be used for the
 *				pack from now on
 */
	public void setCVendor(String sCVendor)
	{
		m_sVendor = sCVendor;
	}
	
/**
 *	Returns the Description of the bundle
 *  
 *	@return  	String
 *				String value of the bundle Description
 */
	public String getDescription()
	{
		return m_sDescription;
	}
	
/**
 *	Sets the a new Description of the bundle
 *
 *	@param   	String sDescription
 *				New Bundle Description that should be used
 *				for the pack from now on
 */
	public void setDescription(String sDescription)
	{
		m_sDescription = sDescription;
	}
	
/**
 *	Returns the Documentation of the bundle
 *  
 *	@return  	String
 *				String value of the bundle Documentation
 */
	public String getDocumentation()
	{
		return m_sDoc;
	}
	
/**
 *	Sets the a new Documentation of the bundle
 *
 *	@param   	String sDocumentation
 *				New Bundle Documentation that should be used
 *				for the pack from now on
 */
	public void setDocumentation(String sDocumentation)
	{
		m_sDoc = sDocumentation;
	}
	
/**
 *	Returns the list of components of the bundle
 *  
 *	@return  	List <Component>
 *				Reference to the List of bundle components
 */
	public List <Component> getComponentList()
	{
		// This is the live list. Changes made through it change this bundle and what addNode
		// writes.
		return m_clComponentList;
	}
	
/**
 *	Sets the a new list of the bundle components
 *
 *	@param   	List <Component> clComponentList
 *				Reference to the new list of cpmponents for the Bundle
 */
	public void setComponentList(List <Component> clComponentList)
	{
		// The passed list is stored as is, so later changes by the caller show up in this bundle.
		m_clComponentList = clComponentList;
	}
}
