package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model of one "example" element with its board, attributes and project environments.
 */
public class Example implements PdscXmlConstants
{
	/** Example Name */
	private String m_sName = "";
	/** Example Folder */
	private String m_sFolder = "";
	/** Example Documentation */
	private String m_sDoc = "";
	/** Example Version */
	private String m_sVersion = "";
	/** Example Archive */
	private String m_sArchive = "";
	/** Example Description */
	private String m_sDescription = "";
	/** Example Public */
	private String m_sPublic = "";
	
	/** Example Board object */
	private ExampleBoard m_clBoard;
	/** Example Attributes */
	private Attributes m_clAttributes;
	
	/** Associated Project environment List */
	private List<ProjectEnvironment> m_clEnvironmentList = new ArrayList<ProjectEnvironment>();
	
	/** XML compliance of current Example */
	private boolean m_bCompliant = true;
	
	public Example( String sName, String sFolder, String sDoc )
	{
		m_sName = sName;
		m_sFolder = sFolder;
		m_sDoc = sDoc;
	}
	
	/**
	 * Strings and environments are copied. The board and attributes are the same objects as in the
	 * source, so a change made through one Example shows in the other.
	 */
	public Example( Example clExample )
	{
		m_sName = clExample.m_sName;
		m_sFolder = clExample.m_sFolder;
		m_sDoc = clExample.m_sDoc;
		m_sVersion = clExample.m_sVersion;
		m_sArchive = clExample.m_sArchive;
		m_sDescription = clExample.m_sDescription;
		m_sPublic = clExample.m_sPublic;
		
		m_clBoard = clExample.m_clBoard;
		m_clAttributes = clExample.m_clAttributes;
		
		m_bCompliant = clExample.m_bCompliant;
		
		for( ProjectEnvironment clProject : clExample.m_clEnvironmentList )
			m_clEnvironmentList.add( new ProjectEnvironment( clProject ) );
	}
	
	/**
	 * Name, folder and doc are required. When any is missing or empty, the values read so far are
	 * kept, the Example is marked non-compliant, and no optional attribute or child is read.
	 */
	public Example( Node clNode )
	{
		String sNodeName = clNode.getNodeName();	
		if( sNodeName.equals( "example" ) )
		{	
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			// Check if Name attribute exists
			if( clNodeMap.getNamedItem( "name" ) != null )  
				m_sName = clNodeMap.getNamedItem( "name" ).getNodeValue();
			
			// Check if Folder attribute exists
			if( clNodeMap.getNamedItem( "folder" ) != null )
				m_sFolder = clNodeMap.getNamedItem( "folder" ).getNodeValue();
			
			// Check if Doc attribute exists
			if( clNodeMap.getNamedItem( "doc" ) != null )
				m_sDoc = clNodeMap.getNamedItem( "doc" ).getNodeValue();
			
			// Check if it is compliant
			if( m_sName.isEmpty() || m_sFolder.isEmpty() || m_sDoc.isEmpty() )
			{
				m_bCompliant = false;
			}
			
			if( m_bCompliant )
			{
				// Check if Version attribute exists
				if( clNodeMap.getNamedItem( "version" ) != null )
					m_sVersion = clNodeMap.getNamedItem( "version" ).getNodeValue();
				
				// Check if Archive attribute exists
				if( clNodeMap.getNamedItem( "archive" ) != null )
					m_sArchive = clNodeMap.getNamedItem( "archive" ).getNodeValue();
	
				// Check if Public attribute exists
				if( clNodeMap.getNamedItem( "public" ) != null )
					m_sPublic = clNodeMap.getNamedItem( "public" ).getNodeValue();
				
				// For each child node add the information
				NodeList clSubNodeList = clNode.getChildNodes();
				// Child order in the input does not matter. A later compliant "board" or
				// "attributes" replaces an earlier one, while a non-compliant one leaves the
				// earlier value in place. Environments from several "project" elements are merged
				// into one list.
				for( int iCount = 0; iCount < clSubNodeList.getLength(); iCount++ )
				{
					Node clSubNode = clSubNodeList.item( iCount );
	
					switch( clSubNode.getNodeName() )
					{
						case "description":
							// The description comes from the child element's text, not from an
							// attribute.
							m_sDescription = clSubNode.getTextContent();
							break;
							
						case "board":
							ExampleBoard clExampleBoard = new ExampleBoard( clSubNode );
							if( clExampleBoard.isCompliant() )
								m_clBoard = clExampleBoard;
							break;
							
						case "attributes":
							Attributes clExampleAttributes = new Attributes( clSubNode );
							if( clExampleAttributes.isCompliant() )
								m_clAttributes = clExampleAttributes;
							break;
							
						case "project":
							getProject( clSubNode );
							break;
							
						default:
							break;
					}
				}
			}
		}
		else
			m_bCompliant = false;
	}
	
	/**
	 * Checks the XML compliance of current Example
	 * 
	 * @return boolean with the compliance of current Example
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
	
	/**
	 * Add Example information to the XML document
	 * 
	 * @param clDocument - Document to add the Example information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "example" );
		// Name, folder and doc are always written, even when empty, as for an Example built with
		// the String constructor.
		clNodeElement.setAttribute( "name", m_sName );
		clNodeElement.setAttribute( "folder", m_sFolder );
		clNodeElement.setAttribute( "doc", m_sDoc );
		
		if( !m_sVersion.isEmpty() )
			clNodeElement.setAttribute( "version", m_sVersion );
		if( !m_sArchive.isEmpty() )
			clNodeElement.setAttribute( "archive", m_sArchive );
		if( !m_sPublic.isEmpty() )
			clNodeElement.setAttribute( "public", m_sPublic );
		
		// Children are written in a fixed order: description, board, project, attributes. This
		// holds whatever order they were read in.
		if( !m_sDescription.isEmpty() )
		{
			Node clSubNode = clDocument.createElement( "description" );
			clSubNode.setTextContent( m_sDescription );
			clNodeElement.appendChild( clSubNode );
		}
		
		if( m_clBoard != null )
		{
			Node clSubNode = m_clBoard.addNode( clDocument );
			clNodeElement.appendChild( clSubNode );			
		}
		
		// All environments go under a single "project" element, and none is written when the list
		// is empty.
		if( !m_clEnvironmentList.isEmpty() )
			clNodeElement.appendChild( addProjectNode( clDocument ) );
		
		if( m_clAttributes != null )
		{
			Node clSubNode = m_clAttributes.addNode( clDocument );
			clNodeElement.appendChild( clSubNode );	
		}
			
		Node clNode = clDocument.appendChild( clNodeElement );
		return clNode;
	}
	
	/**
	 * getter of XML node attribute value
	 * 
	 * @param sAttributeName - attribute name to check the value
	 * @return	Attribute value string
	 */
	public String getAttribute( String sAttributeName )
	{
		// Unknown names return an empty string. So does "description", which is held as a child
		// element rather than an attribute.
		String sValue = "";
		
		switch( sAttributeName )
		{
			case "name":
				sValue = m_sName;
				break;
			case "folder":
				sValue = m_sFolder;
				break;
			case "doc":
				sValue =  m_sDoc;
				break;
			case "version":
				sValue = m_sVersion;
				break;
			case "archive":
				sValue = m_sArchive;
				break;
			case "public":
				sValue = m_sPublic;
				break;
			default:
				break;
		}
		
		return sValue;
	}

	
	/**
	 * getter of Example Name
	 * 
	 * @return Name of the current Example
	 */
	public String getName()
	{
		return m_sName;
	}
	
	/**
	 * setter of Example Name
	 * 
	 * @param sName - Name to set
	 */
	public void setCClass( String sName )
	{
		// Sets the same field that getName returns.
		m_sName = sName;
	}
	
	/**
	 * getter of Example Folder
	 * 
	 * @return Folder of the current Example
	 */
	public String getFolder()
	{
		return m_sFolder;
	}
	
	/**
	 * setter of Example Folder
	 * 
	 * @param sFolder - Folder to set
	 */
	public void setFolder( String sFolder )
	{
		m_sFolder = sFolder;
	}
	
	/**
	 * getter of Example Documentation
	 * 
	 * @return Documentation of the current Example
	 */
	public String getDocumentation()
	{
		return m_sDoc;
	}
	
	/**
	 * setter of Example Documentation
	 * 
	 * @param sDocumentation - Documentation to set
	 */
	public void setDocumentation( String sDocumentation )
	{
		m_sDoc = sDocumentation;
	}
	
	/**
	 * getter of Example Archive
	 * 
	 * @return Archive of the current Example
	 */
	public String getArchive()
	{
		return m_sArchive;
	}
	
	/**
	 * setter of Example Archive
	 * 
	 * @param sArchive - Archive to set
	 */
	public void setArchive( String sArchive )
	{
		m_sArchive = sArchive;
	}
	
	/**
	 * getter of Example Public
	 * 
	 * @return Public of the current Example
	 */
	public String getPublic()
	{
		return m_sPublic;
	}

	
	/**
	 * setter of Example Public
	 * 
	 * @param sPublic - Public to set
	 */
	public void setPublic( String sPublic )
	{
		m_sPublic = sPublic;
	}
	
	/**
	 * getter of Example Version
	 * 
	 * @return Version of the current Example
	 */
	public String getVersion()
	{
		return m_sVersion;
	}

	
	/**
	 * setter of Example Version
	 * 
	 * @param sVersion - Version to set
	 */
	public void setVersion( String sVersion )
	{
		m_sVersion = sVersion;
	}
	
	/**
	 * getter of Example Description
	 * 
	 * @return Description of the current Example
	 */
	public String getDescription()
	{
		return m_sDescription;
	}
	
	/**
	 * setter of Example Description
	 * 
	 * @param sDescription - Description to set
	 */
	public void setDescription( String sDescription )
	{
		m_sDescription = sDescription;
	}
	
	/**
	 * getter of Board
	 * 
	 * @return Board object of the current Example
	 */
	public ExampleBoard getBoard()
	{
		return m_clBoard;
	}
	
	/**
	 * setter of Board
	 * 
	 * @param clBoard - Board to set
	 */
	public void setBoard( ExampleBoard clBoard )
	{
		m_clBoard = clBoard;
	}
	
	/**
	 * getter of Attributes
	 * 
	 * @return Attributes of the current Example
	 */
	public Attributes getAttributes()
	{
		return m_clAttributes;
	}
	
	/**
	 * setter of Attributes
	 * 
	 * @param clAttributes - Attributes to set
	 */
	public void setAttributes( Attributes clAttributes )
	{
		m_clAttributes = clAttributes;
	}
	
	/**
	 * getter of Project Environment List
	 * 
	 * @return List of Project Environment in current Example
	 */
	public List<ProjectEnvironment> getProjectList()
	{
		// Returns the live list. Changes made through it are what addNode writes.
		return m_clEnvironmentList;
	}
	
	/**
	 * setter of Project Environment List
	 * 
	 * @param clProjectList - List of Project Environment to associate with current Example
	 */
	public void setProjectList( List<ProjectEnvironment> clProjectList )
	{
		// The list is stored as given, not copied.
		m_clEnvironmentList = clProjectList;
	}
	
	/**
	 * Get Project Node information
	 * 
	 * @param clNode - Node to extract the information
	 */
	private void getProject( Node clNode )
	{
		// Only "environment" children are read. ProjectEnvironment marks itself non-compliant only
		// for a wrong element name, so every environment child is kept.
		NodeList clSubNodeList = clNode.getChildNodes();
		for( int iCount = 0; iCount < clSubNodeList.getLength(); iCount++ )
		{
			Node clSubNode = clSubNodeList.item( iCount );
			
			if( clSubNode.getNodeName().equals( "environment" ) )
			{
				ProjectEnvironment clEnvironment = new ProjectEnvironment( clSubNode );
				if( clEnvironment.isCompliant() )
					m_clEnvironmentList.add( clEnvironment );
			}
		}
	}
	
	/**
	 * Add Project Node information
	 * 
	 * @param clDocument - Document to add the Project information
	 * @return Node created and added to the current Node
	 */
	private Node addProjectNode( Document clDocument )
	{
		Node clNode = null;
		clNode = clDocument.createElement( "project" );
		
		for( ProjectEnvironment clEnvironment : m_clEnvironmentList )
			clNode.appendChild( clEnvironment.addNode( clDocument ) );
		
		return clNode;
	}

	
}
