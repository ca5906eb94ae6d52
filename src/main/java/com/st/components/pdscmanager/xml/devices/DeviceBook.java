/*
 * Holds one 'book' element of a device; the node constructor reads its attributes, the copy
 * constructor duplicates every field, and addNode writes it back. A book is compliant only when
 * read from a 'book' node with both a non-empty name and a non-empty title, and Device keeps only
 * compliant books.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DeviceBook implements PdscXmlConstants
{
	/**
	 * name and title are required; Pname and public are optional and written only when non-empty.
	 */
	private String m_sName = "";
	private String m_sTitle = "";
	private String m_sPName = "";
	private String m_sPublic = "";
    private boolean m_bCompliant = true;

    /**
     * Leaves Pname and public empty, so addNode writes only name and title.
     */
    public DeviceBook (String sTitle, String sName)
    {
		m_sTitle = sTitle;
		m_sName = sName;
    }
	
	public DeviceBook (DeviceBook clDeviceBook)
	{
		m_sPName = clDeviceBook.m_sPName;
		m_sName = clDeviceBook.m_sName;
		m_sTitle = clDeviceBook.m_sTitle;
		m_sPublic = clDeviceBook.m_sPublic;
        m_bCompliant = clDeviceBook.m_bCompliant;
	}
	
    public DeviceBook (Node clNode)
    {
        if (clNode.getNodeName ().equals ("book"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes ();

            if (clNodeMap.getNamedItem ("name") != null)
            {
                m_sName = clNodeMap.getNamedItem ("name").getNodeValue ();
            }

            if (clNodeMap.getNamedItem ("title") != null)
            {
                m_sTitle = clNodeMap.getNamedItem ("title").getNodeValue ();
            }
            
            // A missing or empty name or title makes the book non-compliant, and then Pname and
            // public are not read at all; for example a book with only a title is dropped by its
            // parent Device.
            if (m_sName.isEmpty () || m_sTitle.isEmpty ())
            {
                m_bCompliant = false;
            }
            else
            {
                if (clNodeMap.getNamedItem ("Pname") != null)
                {
                    m_sPName = clNodeMap.getNamedItem ("Pname").getNodeValue ();
                }
                
	            if (clNodeMap.getNamedItem ("public") != null)
	            {
	                m_sPublic = clNodeMap.getNamedItem ("public").getNodeValue ();
	            }
            }
        }
        else
        {
            // Any other node name gives a non-compliant book with empty fields.
            m_bCompliant = false;
        }
    }  
    
    public boolean isCompliant ()
    {
        return m_bCompliant;
    }
    
    public Node addNode (Document clDocument)
    {
    	Element clNodeElement = clDocument.createElement ("book");
    	// name and title are always written, even when empty on a book built or edited by hand.
    	clNodeElement.setAttribute ("name", m_sName);
    	clNodeElement.setAttribute ("title", m_sTitle);
    	
    	if (!m_sPName.isEmpty ())
    	{
    		clNodeElement.setAttribute ("Pname", m_sPName);
    	}
    	if (!m_sPublic.isEmpty ())
    	{
    		clNodeElement.setAttribute ("public", m_sPublic);
    	}
    	// Returns the element appendChild added; the parent then appends it under its own element.
    	Node clNode = clDocument.appendChild (clNodeElement);
    	return clNode;
    }
    
    public String getName ()
    {
        return m_sName;
    }

    public void setName (String sName)
    {
        m_sName = sName;
    }

    public String getTitle ()
    {
        return m_sTitle;
    }

    public void setTitle (String sTitle)
    {
        m_sTitle = sTitle;
    }

    public String getPublic ()
    {
        return m_sPublic;
    }

    public void setPublic (String sPublic)
    {
        m_sPublic = sPublic;
    }

    public String getPName ()
    {
        return m_sPName;
    }

    public void setPName (String sPName)
    {
        m_sPName = sPName;
    }
}
