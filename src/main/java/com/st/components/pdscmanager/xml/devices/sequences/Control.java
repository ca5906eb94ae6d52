package com.st.components.pdscmanager.xml.devices.sequences;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 'control' element of a debug sequence: runs its blocks and controls if / while an expression holds.
 */
public class Control implements PdscXmlConstants
{
	/** If expression */
	private String m_sIf = "";
	/** While expression */
	private String m_sWhile = "";
	/** Timeout of the while loop (us) */
	private String m_sTimeout = "";
	/** Info Control String */
	private String m_sInfo = "";
	
	/** Blocks and Controls of current Control, in execution order */
	private List<Object> m_clItemList = new ArrayList<Object>();
	
	/** XML compliance of current Control */
	private boolean m_bCompliant = true;
	
	public Control( Control clControl )
	{
		m_sIf = clControl.m_sIf;
		m_sWhile = clControl.m_sWhile;
		m_sTimeout = clControl.m_sTimeout;
		m_sInfo = clControl.m_sInfo;
		m_bCompliant = clControl.m_bCompliant;
		
		for( Object clItem : clControl.m_clItemList )
			m_clItemList.add( ( clItem instanceof Block ) ? new Block( (Block) clItem ) : new Control( (Control) clItem ) );
	}
	
	public Control( Node clNode )
	{
		if( clNode.getNodeName().equals( "control" ) )
		{
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			if( clNodeMap.getNamedItem( "if" ) != null )
				m_sIf = clNodeMap.getNamedItem( "if" ).getNodeValue();
			
			if( clNodeMap.getNamedItem( "while" ) != null )
				m_sWhile = clNodeMap.getNamedItem( "while" ).getNodeValue();
			
			if( clNodeMap.getNamedItem( "timeout" ) != null )
				m_sTimeout = clNodeMap.getNamedItem( "timeout" ).getNodeValue();
			
			if( clNodeMap.getNamedItem( "info" ) != null )
				m_sInfo = clNodeMap.getNamedItem( "info" ).getNodeValue();
			
			// For each child node add the information
			NodeList clSubNodeList = clNode.getChildNodes();
			for( int iCount = 0; iCount < clSubNodeList.getLength(); iCount++ )
			{
				Node clSubNode = clSubNodeList.item( iCount );
				
				switch( clSubNode.getNodeName() )
				{
					case "control":
						Control clControl = new Control( clSubNode );
						if( clControl.isCompliant() )
							m_clItemList.add( clControl );
						break;
					case "block":
						Block clBlock = new Block( clSubNode );
						if( clBlock.isCompliant() )
							m_clItemList.add( clBlock );
						break;
					default:
						break;
				}
			}
		}
		else
			m_bCompliant = false;
	}
	
	/**
	 * Checks the XML compliance of current Control
	 * 
	 * @return boolean with the compliance of current Control
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
	
	/**
	 * Add Control information to the XML document
	 * 
	 * @param clDocument - Document to add the Control information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "control" );
		
		if( !m_sIf.isEmpty() )
			clNodeElement.setAttribute( "if", m_sIf );
		if( !m_sWhile.isEmpty() )
			clNodeElement.setAttribute( "while", m_sWhile );
		if( !m_sTimeout.isEmpty() )
			clNodeElement.setAttribute( "timeout", m_sTimeout );
		if( !m_sInfo.isEmpty() )
			clNodeElement.setAttribute( "info", m_sInfo );
		
		for( Object clItem : m_clItemList )
			clNodeElement.appendChild( ( clItem instanceof Block ) ? ( (Block) clItem ).addNode( clDocument ) : ( (Control) clItem ).addNode( clDocument ) );
		
		return clDocument.appendChild( clNodeElement );
	}
}
