package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 'attributes' element of an example: the components it uses, its categories and keywords.
 */
public class Attributes implements PdscXmlConstants
{
	/** Attribute names of a component element */
	private static final String[] s_sComponentAttributeNames = { "Cvendor", "Cbundle", "Cclass", "Cgroup", "Csub", "Cvariant", "Cversion", "Capiversion" };
	
	/** Used components, one value per name of s_sComponentAttributeNames ("" when not given) */
	private List<String[]> m_clComponentList = new ArrayList<String[]>();
	/** Categories of the example */
	private List<String> m_sCategoryList = new ArrayList<String>();
	/** Keywords of the example */
	private List<String> m_sKeywordList = new ArrayList<String>();
	
	/** XML compliance of current Attributes */
	private boolean m_bCompliant = true;
	
	public Attributes( Node clNode )
	{
		if( clNode.getNodeName().equals( "attributes" ) )
		{
			// For each child node add the information
			NodeList clSubNodeList = clNode.getChildNodes();
			for( int iCount = 0; iCount < clSubNodeList.getLength(); iCount++ )
			{
				Node clSubNode = clSubNodeList.item( iCount );
				
				switch( clSubNode.getNodeName() )
				{
					case "component":
						String[] sComponent = new String[s_sComponentAttributeNames.length];
						for( int iIndex = 0; iIndex < sComponent.length; iIndex++ )
						{
							Node clAttribute = clSubNode.getAttributes().getNamedItem( s_sComponentAttributeNames[iIndex] );
							sComponent[iIndex] = ( clAttribute != null ) ? clAttribute.getNodeValue() : "";
						}
						m_clComponentList.add( sComponent );
						break;
					case "category":
						m_sCategoryList.add( clSubNode.getTextContent() );
						break;
					case "keyword":
						m_sKeywordList.add( clSubNode.getTextContent() );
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
	 * Checks the XML compliance of current Attributes
	 * 
	 * @return boolean with the compliance of current Attributes
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
	
	/**
	 * Add Attributes information to the XML document
	 * 
	 * @param clDocument - Document to add the Attributes information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "attributes" );
		
		for( String[] sComponent : m_clComponentList )
		{
			Element clSubElement = clDocument.createElement( "component" );
			for( int iIndex = 0; iIndex < sComponent.length; iIndex++ )
			{
				if( !sComponent[iIndex].isEmpty() )
					clSubElement.setAttribute( s_sComponentAttributeNames[iIndex], sComponent[iIndex] );
			}
			clNodeElement.appendChild( clSubElement );
		}
		addTextNodes( clDocument, clNodeElement, "category", m_sCategoryList );
		addTextNodes( clDocument, clNodeElement, "keyword", m_sKeywordList );
		
		return clDocument.appendChild( clNodeElement );
	}
	
	private static void addTextNodes( Document clDocument, Element clNodeElement, String sNodeName, List<String> sTextList )
	{
		for( String sText : sTextList )
		{
			Node clSubNode = clDocument.createElement( sNodeName );
			clSubNode.setTextContent( sText );
			clNodeElement.appendChild( clSubNode );
		}
	}
}
