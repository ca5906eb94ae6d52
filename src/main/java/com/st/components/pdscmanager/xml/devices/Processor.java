package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
*
*  This class encapsulate the 'processor' element of a 'family', 'subFamily' or 'device'
*
*/
public class Processor implements PdscXmlConstants
{
    /** Attribute names of a processor element, all kept as read */
    private static final String[] s_sAttributeNames = { "Pname", "Punits", "Dcore", "Dfpu", "Dmpu", "Dtz", "Ddsp", "Dmve",
        "Dendian", "Dclock", "DcoreVersion" };

    private String[] m_sAttributeValues = new String[s_sAttributeNames.length];
    private boolean m_bCompliant = true;

    /**
     * constructor creating a processor from another processor, making a clone
     * @param clProcessor       processor to duplicate
     */
    public Processor (Processor clProcessor)
    {
        m_sAttributeValues = clProcessor.m_sAttributeValues.clone ();
        m_bCompliant = clProcessor.m_bCompliant;
    }

    /**
    * constructor creating a processor by reading a pdsc XML node
    * @param clNode       Node representing an element 'processor' in pdsc file
    * @param bFamily      true for the processor of a 'family', which must give the core (Dcore)
    */
    public Processor (Node clNode, boolean bFamily)
    {
        if (clNode.getNodeName ().equals ("processor"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes ();
            for (int iIndex = 0 ; iIndex < s_sAttributeNames.length ; iIndex++)
            {
                Node clAttribute = clNodeMap.getNamedItem (s_sAttributeNames[iIndex]);
                m_sAttributeValues[iIndex] = (clAttribute != null) ? clAttribute.getNodeValue () : "";
            }
            m_bCompliant = !(bFamily && getAttribute ("Dcore").isEmpty ());
        }
        else
        {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant ()
    {
        return m_bCompliant;
    }

    public Node addNode (Document clDocument)
    {
        Element clNodeElement = clDocument.createElement ("processor");
        for (int iIndex = 0 ; iIndex < s_sAttributeNames.length ; iIndex++)
        {
            if (!m_sAttributeValues[iIndex].isEmpty ())
            {
                clNodeElement.setAttribute (s_sAttributeNames[iIndex], m_sAttributeValues[iIndex]);
            }
        }
        return clDocument.appendChild (clNodeElement);
    }

    /**
     * @param sAttributeName       name of a processor attribute (ex: Dcore)
     * @return value of the attribute, "" when not given
     */
    public String getAttribute (String sAttributeName)
    {
        for (int iIndex = 0 ; iIndex < s_sAttributeNames.length ; iIndex++)
        {
            if (s_sAttributeNames[iIndex].equals (sAttributeName))
            {
                return m_sAttributeValues[iIndex];
            }
        }
        return "";
    }
}
