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
 * Model of one "sequence" element. Each Control or Block step is held twice: once in its type list
 * and once in m_clStepList, which keeps the parsed order across both types.
 */
public class Sequence implements PdscXmlConstants
{
	/** Sequence Name */
	private String m_sName = "";
	/** Sequence parameter */
	private String m_sPName = "";
	/** Disable flag ("1" when disabled) */
	private String m_sDisable = "";
	/** Info Sequence String */
	private String m_sInfo = "";
	
	/** Control Sequence List */
	private List<Control> m_clControlList = new ArrayList<Control>();
	/** Block Sequence List */
	private List<Block> m_clBlockList = new ArrayList<Block>();
	/** Control and Block Sequence steps in document order */
	private List<Object> m_clStepList = new ArrayList<Object>();
	
	/** XML compliance of current Sequence */
	private boolean m_bCompliant = true;
	
	public Sequence( String sName )
	{
		m_sName = sName;
	}
	
	/**
	 * Deep copy. Steps come from getOrderedSteps, so the copy keeps the source's interleaving and
	 * also includes steps added to the source's lists after parsing.
	 */
	public Sequence( Sequence clSequence )
	{
		m_sPName = clSequence.m_sPName;
		m_sName = clSequence.m_sName;
		m_sDisable = clSequence.m_sDisable;
		m_sInfo = clSequence.m_sInfo;
		m_bCompliant = clSequence.m_bCompliant;
		
		for( Object clStep : clSequence.getOrderedSteps() )
		{
			if( clStep instanceof Control )
			{
				Control clControl = new Control( (Control) clStep );
				m_clControlList.add( clControl );
				m_clStepList.add( clControl );
			}
			else
			{
				Block clBlock = new Block( (Block) clStep );
				m_clBlockList.add( clBlock );
				m_clStepList.add( clBlock );
			}
		}
	}
	
	/**
	 * Without a non-empty name the Sequence is marked non-compliant, and no other attribute or
	 * child is read. Children other than "control" and "block", such as text nodes, are skipped.
	 * Non-compliant steps are dropped silently.
	 */
	public Sequence( Node clNode )
	{
		String sNodeName = clNode.getNodeName();	
		if( sNodeName.equals( "sequence" ) )
		{	
			NamedNodeMap clNodeMap = clNode.getAttributes();
			
			// Check if name attribute exists
			if( clNodeMap.getNamedItem( "name" ) != null )  
				m_sName = clNodeMap.getNamedItem( "name" ).getNodeValue();
			
			// Check if it is compliant
			if( !m_sName.isEmpty() )
			{
				if( clNodeMap.getNamedItem( "Pname" ) != null )
					m_sPName = clNodeMap.getNamedItem( "Pname" ).getNodeValue();
				
				if( clNodeMap.getNamedItem( "disable" ) != null )
					m_sDisable = clNodeMap.getNamedItem( "disable" ).getNodeValue();
				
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
							{
								m_clControlList.add( clControl );
								m_clStepList.add( clControl );
							}
							break;
						case "block":
							Block clBlock = new Block( clSubNode );
							if( clBlock.isCompliant() )
							{
								m_clBlockList.add( clBlock );
								m_clStepList.add( clBlock );
							}
							break;
						default:
							break;
					}
				}
			}
			else
				m_bCompliant = false;
		}
		else
			m_bCompliant = false;
	}
	
	/**
	 * Checks the XML compliance of current Sequence
	 * 
	 * @return boolean with the compliance of current Sequence
	 */
	public boolean isCompliant()
	{
		return m_bCompliant;
	}
		
	/**
	 * Add Sequence information to the XML document
	 * 
	 * @param clDocument - Document to add the Sequence information
	 * @return Node created and added to the Document
	 */
	public Node addNode( Document clDocument )
	{
		Element clNodeElement = clDocument.createElement( "sequence" );
		// The name is always written, even when empty. The optional attributes below are omitted
		// when empty, so an attribute present with an empty value does not survive a round trip.
		clNodeElement.setAttribute( "name", m_sName );
		
		if( !m_sPName.isEmpty() )
			clNodeElement.setAttribute( "Pname", m_sPName );
		// After setDisable(false) the value is "0", which is non-empty and so is written out as
		// disable="0".
		if( !m_sDisable.isEmpty() )
			clNodeElement.setAttribute( "disable", m_sDisable );
		if( !m_sInfo.isEmpty() )
			clNodeElement.setAttribute( "info", m_sInfo );
	
		for( Object clStep : getOrderedSteps() )
		{
			if( clStep instanceof Control )
				clNodeElement.appendChild( ((Control) clStep).addNode( clDocument ) );
			else
				clNodeElement.appendChild( ((Block) clStep).addNode( clDocument ) );
		}
		
		Node clNode = clDocument.appendChild( clNodeElement );
		return clNode;
	}

	/**
	 * Control and Block steps in document order, followed by those added to their lists since
	 * 
	 * @return Control and Block steps of current Sequence
	 */
	private List<Object> getOrderedSteps()
	{
		// A step-list entry is kept only while it is still in a type list, so removals through
		// getControlList or getBlockList drop it. Steps found only in the type lists follow, all
		// Controls first and then all Blocks. Example: parsing block b1 then control c1, then
		// adding c2 and b2 to the lists, gives b1, c1, c2, b2. Membership is checked with contains
		// inside each pass, so the whole method is quadratic in the number of steps.
		List<Object> clSteps = new ArrayList<Object>();
		for( Object clStep : m_clStepList )
			if( m_clControlList.contains( clStep ) || m_clBlockList.contains( clStep ) )
				clSteps.add( clStep );
		for( Control clControl : m_clControlList )
			if( !clSteps.contains( clControl ) )
				clSteps.add( clControl );
		for( Block clBlock : m_clBlockList )
			if( !clSteps.contains( clBlock ) )
				clSteps.add( clBlock );
		return clSteps;
	}

	/**
	 * getter of Sequence Name
	 * 
	 * @return Name of the current Sequence
	 */
	public String getName()
	{
		return m_sName;
	}
	
	/**
	 * setter of Sequence Name
	 * 
	 * @param sName - Name to set
	 */
	public void setName( String sName )
	{
		m_sName = sName;
	}
	
	/**
	 * getter of Sequence Parameter
	 * 
	 * @return Name Parameter of current Sequence
	 */
	public String getPName()
	{
		return m_sPName;
	}
	
	/**
	 * setter of Sequence Parameter
	 * 
	 * @param sPName - Name Parameter to set
	 */
	public void setPName( String sPName )
	{
		m_sPName = sPName;
	}
	
	/**
	 * getter of Sequence Disable Boolean
	 * 
	 * @return Disable Boolean of current Sequence
	 */
	public boolean isDisable()
	{
		boolean bRet = false;
		// Only the exact string "1" counts as disabled. Empty, "0" or any other text reads as
		// false.
		if( m_sDisable.equals( "1" ) )
			bRet = true;
		return bRet;
	}
	
	/**
	 * setter of Sequence Disable Boolean
	 * 
	 * @param bDisable - Disable Boolean to set
	 */
	public void setDisable( boolean bDisable )
	{
		if( bDisable == true )
			m_sDisable = "1";
		else
			m_sDisable = "0";
	}

	/**
	 * getter of Sequence Information
	 * 
	 * @return Info String of current Sequence
	 */
	public String getInfo()
	{
		return m_sInfo;
	}
	
	/**
	 * setter of Sequence Information
	 * 
	 * @param sInfo - Info String to set
	 */
	public void setInfo( String sInfo )
	{
		m_sInfo = sInfo;
	}

	/**
	 * getter of Sequence Control List
	 * 
	 * @return List of Controls in current Sequence
	 */
	public List<Control> getControlList()
	{
		// Returns the live list. Additions and removals here change what addNode and the copy
		// constructor produce.
		return m_clControlList;
	}
	
	/**
	 * setter of Sequence Control List
	 * 
	 * @param clControlList - List of Controls to associate with current Sequence
	 */
	public void setControlList( List<Control> clControlList )
	{
		// The list is stored as given, not copied. Parsed steps absent from it are no longer
		// written.
		m_clControlList = clControlList;
	}
	
	/**
	 * getter of Sequence Block List
	 * 
	 * @return List of Blocks in current Sequence
	 */
	public List<Block> getBlockList()
	{
		return m_clBlockList;
	}
	
	/**
	 * setter of Sequence Block List
	 * 
	 * @param clBlockList - List of Blocks to associate with current Sequence
	 */
	public void setBlockList( List<Block> clBlockList )
	{
		m_clBlockList = clBlockList;
	}
}
