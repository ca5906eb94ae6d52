package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Model of a "board" element inside an example. Vendor and name are required.
 */
public class ExampleBoard implements PdscXmlConstants
{	
	/** Example Board Vendor */
	private String m_sVendor = "";
	/** Example Board Name */
	private String m_sName = "";
	/** Example Board Device Vendor */
	private String m_sDVendor = "";
	
	/** XML compliance of current Example Board */
	private boolean m_bCompliant = true;
	
	public ExampleBoard( String sVendor, String sName )
	{
		m_sVendor = sVendor;
		m_sName = sName;
	}
	
	public ExampleBoard( ExampleBoard clExampleBoard )
	{

		// All fields are Strings, which are immutable, so this is a full copy.
		m_sVendor = clExampleBoard.m_sVendor;
		m_sName = clExampleBoard.m_sName;
		m_sDVendor = clExampleBoard.m_sDVendor;
		
		m_bCompliant = clExampleBoard.m_bCompliant;
	}
	
	/**
	 * Vendor and name are kept as read even when one is missing. Dvendor is read only when both
	 * are non-empty.
	 */
	public ExampleBoard( Node clNode )
	{
		String sNodeName = clNode.getNodeName();
		if( sNodeName.equals( "board" ) )
		{	
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			// Check if vendor attribute exists
			if( clNodeMap.getNamedItem( "vendor" ) != null )  
				m_sVendor = clNodeMap.getNamedItem( "vendor" ).getNodeValue();

			// Check if Name attribute exists
			if( clNodeMap.getNamedItem( "name" ) != null )  
				m_sName = clNodeMap.getNamedItem( "name" ).getNodeValue();
			
			// Check if it is compliant
			if( !m_sVendor.isEmpty() && !m_sName.isEmpty() )
			{
				// Check if Board Device Vendor attribute exists
				if( clNodeMap.getNamedItem( "Dvendor" ) != null )
					m_sDVendor = clNodeMap.getNamedItem( "Dvendor" ).getNodeValue();
	
			}
			else
				m_bCompliant = false;
		}
		else
			m_bCompliant = false;
	}
	
	/**
	 * Checks the XML compliance of current Example Board
	 * 
	 * @return boolean with the compliance of current Example Board
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
	
	/**
	 * Add Example Board information to the XML document
	 * 
	 * @param clDocument - Document to add the Example Board information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "board" );
		// Vendor and name are always written, even when empty.
		clNodeElement.setAttribute( "vendor", m_sVendor );
		clNodeElement.setAttribute( "name", m_sName );
		if( !m_sDVendor.isEmpty() )
			clNodeElement.setAttribute( "Dvendor", m_sDVendor );
		
		Node clNode = clDocument.appendChild( clNodeElement );
		return clNode;
	}

	
	/**
	 * getter of Example Board Vendor
	 * 
	 * @return Vendor of the current Example Board
	 */
	public String getVendor()
	{
		return m_sVendor;
	}
	
	/**
	 * setter of Example Board Vendor
	 * 
	 * @param sVendor - Vendor to set
	 */
	public void setCategory( String sVendor )
	{
		// Sets the vendor, the value getVendor returns.
		m_sVendor = sVendor;
	}
	
	/**
	 * getter of Example Board Name
	 * 
	 * @return Name of the current Example Board
	 */
	public String getName()
	{
		return m_sName;
	}
	
	/**
	 * setter of Example Board Name
	 * 
	 * @param sName - Name to set
	 */
	public void setName( String sName )
	{
		m_sName = sName;
	}
	
	/**
	 * getter of Example Board Device Vendor
	 * 
	 * @return Device Vendor of the current Example Board
	 */
	public String getDeviceVendor()
	{
		return m_sDVendor;
	}
	
	/**
	 * setter of Example Board Device Vendor
	 * 
	 * @param sDVendor - Device Vendor to set
	 */
	public void setDeviceVendor( String sDVendor )
	{
		m_sDVendor = sDVendor;
	}
}
