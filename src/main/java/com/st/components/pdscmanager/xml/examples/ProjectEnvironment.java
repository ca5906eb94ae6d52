package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Model of one "environment" element under an example's "project" element.
 */
public class ProjectEnvironment implements PdscXmlConstants
{	
	/** Example Environment Name */
	private String m_sName = "";
	/** Example Environment Load */
	private String m_sLoad = "";
	
	/** XML compliance of current Project Environment */
	private boolean m_bCompliant = true;
	
	/**
	 * General constructor of ProjectEnvironment
	 * 
	 * @param sName - Name of ProjectEnvironment node
	 * @param sLoad - Load of ProjectEnvironment node
	 */
	public ProjectEnvironment( String sName, String sLoad )
	{
		m_sName = sName;
		m_sLoad = sLoad;
	}
	
	/**
	 * Copy of ProjectEnvironment
	 * 
	 * @param clEnvironment - ProjectEnvironment to copy
	 */
	public ProjectEnvironment( ProjectEnvironment clEnvironment )
	{
		m_sName = clEnvironment.m_sName;
		m_sLoad = clEnvironment.m_sLoad;

		m_bCompliant = clEnvironment.m_bCompliant;
	}
	
	/**
	 * Constructor from ProjectEnvironment node, saves all information in the object
	 * 
	 * @param clNode - ProjectEnvironment node to transform into the object
	 */
	public ProjectEnvironment( Node clNode )
	{
		String sNodeName = clNode.getNodeName();	
		// Compliance depends only on the element name. A missing name or load still leaves it
		// compliant, with empty strings.
		if( sNodeName.equals( "environment" ) )
		{	
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			// Check if Name attribute exists
			if( clNodeMap.getNamedItem( "name" ) != null )  
				m_sName = clNodeMap.getNamedItem( "name" ).getNodeValue();
			// Check if Load attribute exists
			if( clNodeMap.getNamedItem( "load" ) != null )  
				m_sLoad = clNodeMap.getNamedItem( "load" ).getNodeValue();
		}
		else
			m_bCompliant = false;
	}
	
	/**
	 * Checks the XML compliance of current ProjectEnvironment
	 * 
	 * @return boolean with the compliance of current ProjectEnvironment
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}

	
	/**
	 * Add Example ProjectEnvironment information to the XML document
	 * 
	 * @param clDocument - Document to add the Example ProjectEnvironment information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "environment" );
		
		// Empty fields are omitted, so an environment with neither value is written as a bare
		// "environment" element. An attribute present with an empty value is dropped on write.
		if( !m_sName.isEmpty() )
			clNodeElement.setAttribute( "name", m_sName );
		if( !m_sLoad.isEmpty() )
			clNodeElement.setAttribute( "load", m_sLoad );
		
		Node clNode = clDocument.appendChild( clNodeElement );
		return clNode;
	}
	
	/**
	 * getter of Environment Name
	 * 
	 * @return	Name of current Example Environment connection
	 */
	public String getName()
	{
		return m_sName;
	}
	
	/**
	 * setter of Environment Name
	 * 
	 * @param sName - Name of Example Board Environment
	 */
	public void setName( String sName )
	{
		m_sName = sName;
	}
	
	/**
	 * getter of Environment Load
	 * 
	 * @return	Environment Load of current Example Board Environment
	 */
	public String getLoad()
	{
		return m_sLoad;
	}
	
	/**
	 * setter of Environment Load
	 * 
	 * @param sProjectFile - Environment Load of Example Board Environment
	 */
	public void setLoad( String sProjectFile )
	{
		// Sets the load value returned by getLoad.
		m_sLoad = sProjectFile;
	}
}
