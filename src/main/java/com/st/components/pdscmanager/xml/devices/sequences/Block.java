package com.st.components.pdscmanager.xml.devices.sequences;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'block' element of a debug sequence: debug access commands, run in one go when atomic.
 */
public class Block implements PdscXmlConstants
{
	/** Debug access commands of the Block */
	private String m_sCommands = "";
	/** Atomic flag ("1" when the commands run without interruption) */
	private String m_sAtomic = "";
	/** Info Block String */
	private String m_sInfo = "";
	
	/** XML compliance of current Block */
	private boolean m_bCompliant = true;
	
	public Block( Block clBlock )
	{
		m_sCommands = clBlock.m_sCommands;
		m_sAtomic = clBlock.m_sAtomic;
		m_sInfo = clBlock.m_sInfo;
		m_bCompliant = clBlock.m_bCompliant;
	}
	
	public Block( Node clNode )
	{
		if( clNode.getNodeName().equals( "block" ) )
		{
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			if( clNodeMap.getNamedItem( "atomic" ) != null )
				m_sAtomic = clNodeMap.getNamedItem( "atomic" ).getNodeValue();
			
			if( clNodeMap.getNamedItem( "info" ) != null )
				m_sInfo = clNodeMap.getNamedItem( "info" ).getNodeValue();
			
			m_sCommands = clNode.getTextContent();
		}
		else
			m_bCompliant = false;
	}
	
	/**
	 * Checks the XML compliance of current Block
	 * 
	 * @return boolean with the compliance of current Block
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
	
	/**
	 * Add Block information to the XML document
	 * 
	 * @param clDocument - Document to add the Block information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "block" );
		
		if( !m_sAtomic.isEmpty() )
			clNodeElement.setAttribute( "atomic", m_sAtomic );
		if( !m_sInfo.isEmpty() )
			clNodeElement.setAttribute( "info", m_sInfo );
		clNodeElement.setTextContent( m_sCommands );
		
		return clDocument.appendChild( clNodeElement );
	}
}
