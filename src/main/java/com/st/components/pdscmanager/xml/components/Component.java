package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	This class manages all components elements of the PDSC file
 */
public class Component implements PdscXmlConstants
{
//	Private attributes
	private String							m_sVendor 						= ""	;
	private String							m_sClass 						= ""	;
	private String							m_sGroup 						= ""	;
	private String							m_sSub 							= ""	;
	private String							m_sVariant 						= ""	;
	private String							m_sVersion 						= ""	;
	private String							m_sApiVersion 					= ""	;
	private	String							m_sCondition					= ""	;
	private String							m_sMaxInstances 				= ""	;
	private String							m_sGenerator 					= ""	;
	private String							m_sIsDefaultVariant 			= ""	;
	private String							m_sDeprecated 					= ""	;
	private String							m_sDescription 					= ""	;
	private String							m_sRteComponent					= ""	;
	private String							m_sPreIncludeGlobal	 			= ""	;
	private String							m_sPreIncludeLocal	 			= ""	;
	private List <LibraryFile>				m_clComponentFilesList 			= new ArrayList<>()	;
	private boolean 						m_bCompliant 					= true	;
	private	String							m_sBundle						= ""	;
	private	String							m_sBundleDescritpion			= ""	;
	private	String							m_sBundleDoc					= ""	;
	
//	Constructor
/**
 *	Constructor for Component class
 *  Instantiates Component object with initialization values as passed to this function
 *
 *	@param   	String sCclass
 *				Name of the class of the component
 *
 *	@param   	String sCgroup
 *				Gmame of the group of the component
 *
 *	@param   	String sCversion
 *				Version of the component
 *
 */
	public Component(String sCclass, String sCgroup, String sCversion)
	{
		m_sGroup = sCgroup;
		m_sClass = sCclass;
		m_sVersion = sCversion;
	}

/**
 *	Copy Constructor for Component class
 *  Instantiates Component object
 *
 *	@param   	Component clComponent
 *				Reference to a component object that is use as master
 *				for the new object instantiation
 *
 */
	public Component(Component clComponent)
	{
		m_sClass = clComponent.m_sClass;
		m_sGroup = clComponent.m_sGroup;
		m_sSub = clComponent.m_sSub;
		m_sVersion = clComponent.m_sVersion;
		m_sVendor = clComponent.m_sVendor;
		m_sBundle = clComponent.m_sBundle;
		m_sVariant = clComponent.m_sVariant;
		m_sApiVersion = clComponent.m_sApiVersion;
		m_sCondition = clComponent.m_sCondition;
		m_sMaxInstances = clComponent.m_sMaxInstances;
		m_sDeprecated = clComponent.m_sDeprecated;
		m_sDescription = clComponent.m_sDescription;
		m_sRteComponent = clComponent.m_sRteComponent;
		m_sPreIncludeGlobal = clComponent.m_sPreIncludeGlobal;
		m_sPreIncludeLocal = clComponent.m_sPreIncludeLocal;
		m_bCompliant = clComponent.m_bCompliant;
		m_sGenerator = clComponent.m_sGenerator;
		m_sIsDefaultVariant = clComponent.m_sIsDefaultVariant;
		for(LibraryFile clFile : clComponent.m_clComponentFilesList)
		{
			// The copy gets its own list, and each file goes through the LibraryFile copy
			// constructor. Adding or removing files on the copy leaves the source list unchanged.
			m_clComponentFilesList.add(new LibraryFile(clFile));
		}
	}

/**
 *	Constructor for Component class
 *  Instantiates Component object with the content of the passed DOM Node
 *
 *	@param   Node  clNode
 *				Reference to a DOM node that has to be used to fetch component data
 *
 *	@param   String  sPackVendor
 *				Vendor name of the pack that owns the component
 *
 */
	public Component(Node clNode, String sPackVendor)
	{
		// The pack vendor is the default, and a Cvendor attribute on the element overrides it in
		// readNode.
		m_sVendor = sPackVendor;
		readNode(clNode);
	}
//*****************************************************************
/**
 *	Constructor for Bundle component - Hybrid component constructor
 *  Instantiates Component object with the content of the passed DOM Node
 *
 *	@param   Node  clNode
 *				Reference to a DOM node that has to be used to fetch component data
 *
 *	@param   String  sCclass, sCversion, sCvendor, sBundleName
 *				Class, version, vendor and name of the parent bundle
 *
 */
	public Component(Node clNode, String sCclass, String sCversion, String sCvendor, String sBundleName)
	{
		m_sClass = sCclass;
		m_sVersion = sCversion;
		m_sVendor = sCvendor;
		m_sBundle = sBundleName;
		// Class, version and vendor from the bundle are set first. This lets readNode's
		// required-attribute check pass with only Cgroup on the element. Any Cclass, Cversion or
		// Cvendor on the element itself replaces them.
		readNode(clNode);
	}

//*****************************************************************
	public String geBundleDescritpion()
	{
		return m_sBundleDescritpion;
	}

	public void setBundleDescritpion(String m_sBundleDescritpion)
	{
		this.m_sBundleDescritpion = m_sBundleDescritpion;
	}

	public String getBundleDoc()
	{
		return m_sBundleDoc;
	}

	public void setBundleDoc(String m_sBundleDoc)
	{
		this.m_sBundleDoc = m_sBundleDoc;
	}

//	Public methods
/**
 *	Returns the compliance status of that component
 *
 *	@return  	boolean
 *				Status of the component that checks if the component member
 *				data and attributes are comform to the PDSC grammar
 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}

/**
 *	Compares if 2 components are matching
 *  Two components are matching if each attribute of the current component
 *  is either empty or equal in value to the one of the compared component
 *
 *	@param   	Component clComponent
 *				Reference to the component that is compared to the current
 *
 *	@return  	boolean
 *				Status of the comparison (true if matching, false if not)
 */
	public boolean isMatching(Component clComponent)
	{
		boolean retVal = false;
		// The current component acts as a pattern: its empty fields match anything, so the test is
		// not symmetric. Example: a component with only Cclass "X" and Cgroup "Y" set matches
		// every component of that class and group, whatever its version or vendor. maxInstances,
		// description, generator and files are not compared.
		if(	(m_sClass.isEmpty() || m_sClass.equals(clComponent.m_sClass)) &&
				(m_sGroup.isEmpty() || m_sGroup.equals(clComponent.m_sGroup)) &&
				(m_sSub.isEmpty() || m_sSub.equals(clComponent.m_sSub)) &&
				(m_sVersion.isEmpty() || m_sVersion.equals(clComponent.m_sVersion)) &&
				(m_sVendor.isEmpty() || m_sVendor.equals(clComponent.m_sVendor)) &&
				(m_sVariant.isEmpty() || m_sVariant.equals(clComponent.m_sVariant)) &&
				(m_sApiVersion.isEmpty() || m_sApiVersion.equals(clComponent.m_sApiVersion)) &&
				(m_sCondition.isEmpty() || m_sCondition.equals(clComponent.m_sCondition)))
		{
				retVal = true;
		}

		return retVal;
	}

/**
 *	Adds a component node to the PDSC file
 *
 *	@param   Document  clDocument
 *				Reference to the DOM document where to add the node
 *
 *	@param   bIsBundle
 *				flag to tell if the component is used as a bundle
 *
 *	@param   String  sPackVendor
 *				Vendor name of the current pack
 *
 *	@return  Node
 *				Refence to the added element in the DOM Document
 */
	public Node addNode(Document clDocument, boolean bIsBundle, String sPackVendor)
	{
		Node				clSubNode;
		Element 	clNodeElement = clDocument.createElement("component");
		// In bundle mode, Cclass, Cversion and Cvendor are carried by the parent bundle element
		// and are not repeated here. Cgroup is always written, even when empty.
		if(!bIsBundle) clNodeElement.setAttribute("Cclass", m_sClass);
		clNodeElement.setAttribute("Cgroup", m_sGroup);
		if(!bIsBundle) clNodeElement.setAttribute("Cversion", m_sVersion);
		// Left out when empty or equal to the pack vendor, mirroring the pack-vendor default used
		// when reading.
		if(!bIsBundle && !m_sVendor.isEmpty() && !m_sVendor.equals(sPackVendor)) clNodeElement.setAttribute("Cvendor", m_sVendor);
		if(!m_sSub.isEmpty()) clNodeElement.setAttribute("Csub", m_sSub);
		if(!m_sVariant.isEmpty()) clNodeElement.setAttribute("Cvariant", m_sVariant);
		if(!m_sApiVersion.isEmpty()) clNodeElement.setAttribute("Capiversion", m_sApiVersion);
		if(!m_sCondition.isEmpty()) clNodeElement.setAttribute("condition", m_sCondition);
		if(!m_sMaxInstances.isEmpty()) clNodeElement.setAttribute("maxInstances", m_sMaxInstances);
		if(!m_sGenerator.isEmpty()) clNodeElement.setAttribute("generator", m_sGenerator);
		if(!m_sIsDefaultVariant.isEmpty()) clNodeElement.setAttribute("isDefaultVariant", m_sIsDefaultVariant);
		// Child elements are always written in this fixed order, whatever order they were read in:
		// description, deprecated, RTE_Components_h, Pre_Include_Global_h, Pre_Include_Local_h,
		// files. An empty value produces no element.
		if(!m_sDescription.isEmpty()) 
		{
			clSubNode = clDocument.createElement("description");
			clSubNode.setTextContent(m_sDescription);
			clNodeElement.appendChild(clSubNode);
		}
		if(!m_sDeprecated.isEmpty()) 
		{
			clSubNode = clDocument.createElement("deprecated");
			clSubNode.setTextContent(m_sDeprecated);
			clNodeElement.appendChild(clSubNode);
		}
		if(!m_sRteComponent.isEmpty()) 
		{
			clSubNode = clDocument.createElement("RTE_Components_h");
			int iCommentEnd = m_sRteComponent.indexOf("-->");
			// Splits the string built when reading back into a comment node and a text node.
			// Example: "<!--  cfg -->#define X" gives comment " cfg " (from index 5 up to the
			// first "-->") and text "#define X". Once the "<!-- " prefix is present, "-->" cannot
			// start before index 5. So the check only rejects a missing closing marker, and then
			// the whole string is written as plain text.
			if(m_sRteComponent.startsWith("<!-- ") && iCommentEnd >= 5)
			{
				clSubNode.appendChild(clDocument.createComment(m_sRteComponent.substring(5, iCommentEnd)));
				clSubNode.appendChild(clDocument.createTextNode(m_sRteComponent.substring(iCommentEnd + 3)));
			}
			else
				clSubNode.setTextContent(m_sRteComponent);
			clNodeElement.appendChild(clSubNode);
		}
		if(!m_sPreIncludeGlobal.isEmpty()) 
		{
			clSubNode = clDocument.createElement("Pre_Include_Global_h");
			clSubNode.setTextContent(m_sPreIncludeGlobal);
			clNodeElement.appendChild(clSubNode);
		}
		if(!m_sPreIncludeLocal.isEmpty()) 
		{
			clSubNode = clDocument.createElement("Pre_Include_Local_h");
			clSubNode.setTextContent(m_sPreIncludeLocal);
			clNodeElement.appendChild(clSubNode);
		}
		// Files are added last, so the files element always follows the other children.
		addAllFilesNode(clDocument, clNodeElement);
		// The returned node is the component element built here. Bundle.addNode appends it under
		// the bundle element.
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
 *				Id of the attribute (as defined in the PDSC file), whose value should be returned
 *
 *	@return  	String
 *				Value of the requested attribute
 */
	public String getAttribute(String sAttributeName)
	{
		String sValue = "";
		// Unknown names, and attributes without a case here such as maxInstances or generator,
		// return an empty string.
		switch(sAttributeName)
		{
		case "Cclass":			sValue = m_sClass;		break;
		case "Cgroup":			sValue = m_sGroup;		break;
		case "Csub":			sValue = m_sSub;		break;
		case "Cvariant":		sValue = m_sVariant;	break;
		case "Cversion":		sValue = m_sVersion;	break;
		case "Capiversion":		sValue = m_sApiVersion; break;
		case "condition":		sValue = m_sCondition;	break;
		case "Cvendor":			sValue = m_sVendor;		break;
		default:	break;
		}
		return(sValue);
	}

/**
 *	Returns the Class of the component
 *
 *	@return  	String
 *				String value of the component Class
 */
	public String getCClass()
	{
		return(m_sClass);
	}

/**
 *	Sets the a new Class of the component
 *
 *	@param   	String sCClass
 *				Component Class that should be used for the
 *				pack from now on
 */
	public void setCClass(String sCClass)
	{
		m_sClass = sCClass;
	}

/**
 *	Returns the Group of the component
 *
 *	@return  	String
 *				String value of the component Group
 */
	public String getCGroup()
	{
		return(m_sGroup);
	}

/**
 *	Sets the a new Group of the component
 *
 *	@param   	String sCGroup
 *				Component Group that should be used for the
 *				pack from now on
 */
	public void setCGroup(String sCGroup)
	{
		m_sGroup = sCGroup;
	}

/**
 *	Returns the Sub group of the component
 *
 *	@return  	String
 *				String value of the component Sub group
 */
	public String getCSub()
	{
		return(m_sSub);
	}

/**
 *	Sets the a new Sub-group of the component
 *
 *	@param   	String sCSub
 *				Component Sub-group that should be used for the
 *				pack from now on
 */
	public void setCSub(String sCSub)
	{
		m_sSub = sCSub;
	}

/**
 *	Returns the variant of the component
 *
 *	@return  	String
 *				String value of the component variant
 */
	public String getCVariant()
	{
		return(m_sVariant);
	}

/**
 *	Sets the a new Variant of the component
 *
 *	@param   	String sCVariant
 *				Component Variant that should be used for the
 *				pack from now on
 */
	public void setCVariant(String sCVariant)
	{
		m_sVariant = sCVariant;
	}

/**
 *	Returns the Version of the component
 *
 *	@return  	String
 *				String value of the component Version
 */
	public String getCVersion()
	{
		return(m_sVersion);
	}

/**
 *	Sets the a new Version of the component
 *
 *	@param   	String sCVersion
 *				Component Version that should be used for the
 *				pack from now on
 */
	public void setCVersion(String sCVersion)
	{
		m_sVersion = sCVersion;
	}

/**
 *	Returns the API Version of the component
 *
 *	@return  	String
 *				String value of the component API Version
 */
	public String getCApiVersion()
	{
		return(m_sApiVersion);
	}

/**
 *	Sets the a new API Version of the component
 *
 *	@param   	String sCApiVersion
 *				Component API Version that should be used for the
 *				pack from now on
 */
	public void setCApiVersion(String sCApiVersion)
	{
		m_sApiVersion = sCApiVersion;
	}

/**
 *	Returns the condition that is referenced for the component
 *
 *	@return  	String
 *				String Id of the condition reference for the component
 */
	public String getCondition()
	{
		return(m_sCondition);
	}

/**
 *	Sets the a new Condition Id for the component
 *
 *	@param   	String sCondition
 *				Id of the Condition for the component
 */
	public void setCondition(String sCondition)
	{
		m_sCondition = sCondition;
	}

/**
 *	Returns the maximum number of component instances
 *
 *	@return  	int
 *				Number of instances authorized for the component
 */
	public int getMaxInstances()
	{
		if(m_sMaxInstances.isEmpty())
		{
			// An absent maxInstances attribute means one instance.
			return 1;

		}
		else
		{
			// maxInstances text from the file that is not a decimal integer makes Integer.valueOf
			// throw NumberFormatException.
			return(Integer.valueOf(m_sMaxInstances));
		}
	}

/**
 *	Sets the a new maximum number of component instances
 *
 *	@param   	int sMaxInstances
 *				Maximum number of instances for the component
 */
	public void setMaxInstances(int sMaxInstances)
	{
		// The value is stored as text, so any int, including zero or a negative number, is kept
		// and written out as is.
		m_sMaxInstances = Integer.toString(sMaxInstances);
	}

/**
 *	Returns the Vendor of the component
 *
 *	@return  	String
 *				String value of the component Vendor
 */
	public String getCVendor()
	{
		return(m_sVendor);
	}

/**
 *	Sets the a new Vendor of the component
 *
 *	@param   	String sCVendor
 *				Component Vendor that should be used for the
 *				pack from now on
 */
	public void setCVendor(String sCVendor)
	{
		m_sVendor = sCVendor;
	}

/**
 *	Returns the component parent's bundle name
 *
 *	@return  	String
 *				String value of the component parent's bundle name
 */
	public String getParentBundleName()
	{
		return(m_sBundle);
	}

/**
 *	Returns the Description of the component
 *
 *	@return  	String
 *				String value of the component Description
 */
	public String getDescription()
	{
		return(m_sDescription);
	}

/**
 *	Sets the a new Description of the component
 *
 *	@param   	String sDescription
 *				New component Description that should be used
 *				for the pack from now on
 */
	public void setDescription(String sDescription)
	{
		m_sDescription = sDescription;
	}

/**
 *	Returns the Deprecation attribute of the component
 *
 *	@return  	String deprecation value
 *				String value of the component deprecation if any
 */
	public String getDeprecated()
	{
		return(m_sDeprecated);
	}

/**
 *	Sets the a new Deprecation string of the component
 *
 *	@param   	String sDeprecated
 *				New component Deprecation string that should be used
 *				for the pack from now on
 */
	public void setDeprecated(String sDeprecated)
	{
		m_sDeprecated = sDeprecated;
	}

/**
 *	Returns the name of the default component variant
 *
 *	@return  	String
 *				String value of the default component variant
 */
	public String getDefaultVaraint()
	{
		// Returns the raw isDefaultVariant attribute text, or an empty string when the attribute
		// was absent.
		return(m_sIsDefaultVariant);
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
 *	Returns the content of the RTE_Components_h element
 *
 *	@return  	String
 *				String value of the RTE_Components_h element
 */
	public String getRteComponents()
	{
		return(m_sRteComponent);
	}

/**
 *	Sets the a new content of the RTE_Components_h element
 *
 *	@param   	String sRteComponents
 *				New RTE_Components_h content that should be used
 *				for the pack from now on
 */
	public void setRteComponents(String sRteComponents)
	{
		m_sRteComponent = sRteComponents;
	}

/**
 *	Returns the name of the Pre Include Global file
 *
 *	@return  	String
 *				String value of the Pre Include Global file path
 */
	public String getPreIncludeGlobal()
	{
		return(m_sPreIncludeGlobal);
	}

/**
 *	Sets the a new path to the Pre Include Global file
 *
 *	@param   	String sPreIncludeGlobal
 *				New Pre Include Global file path that should be used
 *				for the pack from now on
 */
	public void setPreIncludeGlobal(String sPreIncludeGlobal)
	{
		m_sPreIncludeGlobal = sPreIncludeGlobal;
	}

/**
 *	Returns the name of the Pre Include Local file
 *
 *	@return  	String
 *				String value of the Pre Include Local file path
 */
	public String getPreIncludeLocal()
	{
		return(m_sPreIncludeLocal);
	}

/**
 *	Sets the a new path to the Pre Include Local file
 *
 *	@param   	String sPreIncludeLocal
 *				New Pre Include Local file path that should be used
 *				for the pack from now on
 */
	public void setPreIncludeLocal(String sPreIncludeLocal)
	{
		m_sPreIncludeLocal = sPreIncludeLocal;
	}

/**
 *	Returns the component list of files used by the component
 *
 *	@return  	List <LibraryFile>
 *				Reference to the list of files used by the component
 */
	public List <LibraryFile> getFilesList()
	{
		// This is the live list. Changes made through it change what addNode writes.
		return m_clComponentFilesList;
	}

/**
 *	Sets a new list of files used by the component
 *
 *	@param   List <LibraryFile> clFileList
 *				Reference to the list of files that the
 *				component should use after this call
 */
	public void setFilesList(List <LibraryFile> clFileList)
	{
		// The passed list is stored as is, so later changes by the caller show up here.
		m_clComponentFilesList = clFileList;
	}

//	Private Methods
/**
 *	DOM Node content reader
 *	This function reads the Node data and populate the class accordingly
 *
 *	@param   Node  clNode
 *				Reference to a DOM node that has to be used to fetch cpmponent data
 */
	private void readNode(Node clNode)
	{
		String 					sNodeName = clNode.getNodeName();
		if(sNodeName.equals("component"))
		{
//			Adds the attributes
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if(clNodeMap.getNamedItem("Cclass") != null)
				m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();
			if(clNodeMap.getNamedItem("Cgroup") != null)
				m_sGroup = clNodeMap.getNamedItem("Cgroup").getNodeValue();
			if(clNodeMap.getNamedItem("Cversion") != null)
				m_sVersion = clNodeMap.getNamedItem("Cversion").getNodeValue();
			// Cclass, Cgroup and Cversion are required. If one is missing or empty, no optional
			// attribute or child is read, and the parent drops the component.
			if(m_sClass.isEmpty() || m_sGroup.isEmpty() || m_sVersion.isEmpty())
				m_bCompliant = false;
			if(m_bCompliant)
			{
				if(clNodeMap.getNamedItem("Csub") != null)
					m_sSub = clNodeMap.getNamedItem("Csub").getNodeValue();
				if(clNodeMap.getNamedItem("Cvendor") != null)
					m_sVendor = clNodeMap.getNamedItem("Cvendor").getNodeValue();
				if(clNodeMap.getNamedItem("Cvariant") != null)
					m_sVariant = clNodeMap.getNamedItem("Cvariant").getNodeValue();
				if(clNodeMap.getNamedItem("Capiversion") != null)
					m_sApiVersion = clNodeMap.getNamedItem("Capiversion").getNodeValue();
				if(clNodeMap.getNamedItem("condition") != null)
					m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
				if(clNodeMap.getNamedItem("maxInstances") != null)
					m_sMaxInstances = clNodeMap.getNamedItem("maxInstances").getNodeValue();
				if(clNodeMap.getNamedItem("isDefaultVariant") != null)
					m_sIsDefaultVariant = clNodeMap.getNamedItem("isDefaultVariant").getNodeValue();
				if(clNodeMap.getNamedItem("generator") != null)
					m_sGenerator = clNodeMap.getNamedItem("generator").getNodeValue();
//				Adds component nodes
				NodeList clSubNodeList = clNode.getChildNodes();
				for(int iCount=0; iCount< clSubNodeList.getLength(); iCount++)
				{
					Node clSubNode = clSubNodeList.item(iCount);
					// Whitespace text and unknown child names are ignored. A repeated element
					// keeps the last value read.
					switch (clSubNode.getNodeName())
					{
						case "description":
							m_sDescription = clSubNode.getTextContent();
							break;
						case "deprecated":
							m_sDeprecated = clSubNode.getTextContent();
							break;
						case "RTE_Components_h":
							// Rebuilds the element as one string: the comment wrapped as "<!--
							// data-->", followed by the text content. If there are several
							// comments, only the last one is kept. getTextContent leaves comments
							// out, so the comment is not repeated. Example: comment " cfg " and
							// text "#define X" give "<!--  cfg -->#define X".
							String s1 = "";
							NodeList clist = clSubNode.getChildNodes();
							for (int i=0; i < clist.getLength();++i){
								Node n = clist.item(i);
								int type = n.getNodeType();
								if (type == Node.COMMENT_NODE){
									Comment c = (Comment)n;
									s1 = "<!-- ";
									s1 = s1 + c.getData();
									s1 = s1 + "-->";
								}
							}
							String s = clSubNode.getTextContent();
							m_sRteComponent = s1 + s;
							break;
						case "Pre_Include_Global_h":
							m_sPreIncludeGlobal = clSubNode.getTextContent();
							break;
						case "Pre_Include_Local_h":
							m_sPreIncludeLocal = clSubNode.getTextContent();
							break;
						case "files":
							// getAllFiles appends rather than replaces, so files from earlier
							// reads stay in the list.
							getAllFiles(clSubNode);
							break;
					}
				}
			}
		}
		else
		{
			// A node that is not a component element leaves any preset values (pack vendor or
			// bundle values) in place, but marks the component non-compliant.
			m_bCompliant = false;
		}
	}

/**
 *	Adds all files in the Component "files" node
 *
 *	@param   Document  clDocument
 *				Reference to the DOM document where to add the node
 *
 *	@param   Node  clParentNode
 *				Reference to the Document parent node where to add the
 *				"files" node
 *
 */
	private void addAllFilesNode(Document clDocument, Node clParentNode)
	{
		// No files element is written when the list is empty.
		if(m_clComponentFilesList.size() != 0)
		{
			Node clNode = clDocument.createElement("files");
			for(LibraryFile clComponentFile : m_clComponentFilesList)
			{
				clNode.appendChild(clComponentFile.addNode(clDocument)); 
			}
			clParentNode.appendChild(clNode);
		}
	}

/**
 *	Gets the list of all files for the component
 *
 *	@param   Node  clNode
 *				Reference to the "files" node from which file data have to be extracted to fill
 *				the array of file data
 */
	private void getAllFiles(Node clNode) 
	{
		LibraryFile				clComponentFile;
//		Adds file nodes
		NodeList clSubNodeList = clNode.getChildNodes();
		for(int iCount=0; iCount< clSubNodeList.getLength(); iCount++)
		{
			Node clSubNode = clSubNodeList.item(iCount);
			if(clSubNode.getNodeName().equals("file"))
			{
				clComponentFile = new LibraryFile(clSubNode);
				// Found files are appended to the existing list, so several files elements add to
				// the same list. Only children named "file" are considered, and non-compliant
				// files are dropped.
				if(clComponentFile.isCompliant()) m_clComponentFilesList.add(clComponentFile);
			}
		}
	}
}	//	End of Component class
