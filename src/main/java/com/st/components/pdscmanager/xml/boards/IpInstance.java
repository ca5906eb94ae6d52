/*
 * Models an "ipInstance" XML element: a name, an optional number and default mode, and nested
 * pinout and authorized-mode children. Parsing a DOM node reads the attributes and hands each
 * matching child to the Pinout or AuthorizedMode node constructor, keeping only the children that
 * report compliant. addNode writes the element back; the iTypePdsc value passed down from
 * BoardFeature.addNode decides whether the default mode and the nested children are included. The
 * copy constructor duplicates both child lists, so a copied instance shares no children with its
 * source.
 */
package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IpInstance implements PdscXmlConstants
{
    private String                m_sName;
    private String                m_sNumber;
    /**
     * Read from the "defaultMode" attribute; addNode writes it only when iTypePdsc is 1.
     */
    private String                m_sDefaultMode;
    private List<Pinout>          m_clPinoutList;
    /**
     * Authorized modes that are built and written through AuthorizedMode's own node constructor
     * and addNode.
     */
    private List<AuthorizedMode>  m_clAuthorizedModeList;
    /**
     * Set only when a "name" attribute is found while parsing; the other constructors set it to
     * true or copy it.
     */
    private boolean               m_bCompliant;

    public IpInstance(String sName, String sNumber)
    {
        m_sName = "";
        m_sNumber = "";
        m_sDefaultMode = "";
        m_clPinoutList = new ArrayList<>();
        m_clAuthorizedModeList = new ArrayList<>();
        m_bCompliant = true;

        m_sName = sName;
        m_sNumber = sNumber;
    }

    /**
     * Deep copy: each pinout and authorized mode is duplicated through its own copy constructor.
     */
    public IpInstance(IpInstance clIpInstance)
    {
        m_sName = "";
        m_sNumber = "";
        m_sDefaultMode = "";
        m_clPinoutList = new ArrayList<>();
        m_clAuthorizedModeList = new ArrayList<>();
        m_bCompliant = true;

        m_sName = clIpInstance.m_sName;
        m_sNumber = clIpInstance.m_sNumber;
        m_sDefaultMode = clIpInstance.m_sDefaultMode;
        m_bCompliant = clIpInstance.m_bCompliant;

        for (Pinout clPinout : clIpInstance.m_clPinoutList)
        {
            m_clPinoutList.add(new Pinout(clPinout));
        }

        for (AuthorizedMode clAuthorizedMode : clIpInstance.m_clAuthorizedModeList)
        {
            m_clAuthorizedModeList.add(new AuthorizedMode(clAuthorizedMode));
        }
    }

    /**
     * Without a "name" attribute the instance stays non-compliant, and BoardFeature drops it, even
     * though its number, default mode and children are still parsed.
     */
    public IpInstance(Node clNode)
    {
        m_sName = "";
        m_sNumber = "";
        m_sDefaultMode = "";
        m_clPinoutList = new ArrayList<>();
        m_clAuthorizedModeList = new ArrayList<>();
        m_bCompliant = false;

        if (clNode.getNodeName().equals("ipInstance"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("name") != null)
            {
                m_sName = clNodeMap.getNamedItem("name").getNodeValue();
                m_bCompliant = true;
            }

            if (clNodeMap.getNamedItem("number") != null)
            {
                m_sNumber = clNodeMap.getNamedItem("number").getNodeValue();
            }

            if (clNodeMap.getNamedItem("defaultMode") != null)
            {
                m_sDefaultMode = clNodeMap.getNamedItem("defaultMode").getNodeValue();
            }

            // Only direct children named "pinout" or "authorizedMode" are used; any other node
            // matches no case, and children that are not compliant are skipped.
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                Node    clSubNode;

                clSubNode = clSubNodeList.item(iCount);

                switch (clSubNode.getNodeName())
                {
                    case "pinout":
                        Pinout  clPinout;

                        clPinout = new Pinout(clSubNode);
                        if (clPinout.isCompliant())
                        {
                            m_clPinoutList.add(clPinout);
                        }
                        break;

                    case "authorizedMode":
                        AuthorizedMode clAuthorizedMode;

                        clAuthorizedMode = new AuthorizedMode(clSubNode);
                        if (clAuthorizedMode.isCompliant())
                        {
                            m_clAuthorizedModeList.add(clAuthorizedMode);
                        }
                        break;
                }
            }
        }
    }

    public boolean isCompliant()
    {
        return m_bCompliant;
    }

    /**
     * An empty name produces a bare element. Otherwise the name is always written, the number is
     * written when non-empty, and the default mode, pinouts and authorized modes are written only
     * when iTypePdsc is 1. Other values therefore give a shorter form with just name and number.
     */
    public Node addNode(Document clDocument, int iTypePdsc)
    {
        Element clNodeElement;
        Node    clNode;

        clNodeElement = clDocument.createElement("ipInstance");

        if (!m_sName.isEmpty())
        {
            clNodeElement.setAttribute("name", m_sName);

            if (!m_sNumber.isEmpty())
            {
                clNodeElement.setAttribute("number", m_sNumber);
            }

            if (iTypePdsc == 1)
            {
                if (!m_sDefaultMode.isEmpty())
                {
                    clNodeElement.setAttribute("defaultMode", m_sDefaultMode);
                }

                for (Pinout clPinout : m_clPinoutList)
                {
                    Node    clSubNode;

                    clSubNode = clPinout.addNode(clDocument);
                    clNodeElement.appendChild(clSubNode);
                }

                for (AuthorizedMode clAuthorizedMode : m_clAuthorizedModeList)
                {
                    Node    clSubNode;

                    clSubNode = clAuthorizedMode.addNode(clDocument);
                    clNodeElement.appendChild(clSubNode);
                }
            }
        }

        clNode = clDocument.appendChild(clNodeElement);

        return clNode;
    }

    @Override
    public String toString()
    {
        String      sDisplayName;

        // Plain concatenation with no separator, so name "SPI" with number "1" gives "SPI1".
        sDisplayName = m_sName + m_sNumber;

        return sDisplayName;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    public String getNumber()
    {
        return m_sNumber;
    }

    /**
     * Parses the number in base 10: "2" gives 2, and an empty or non-numeric number gives 0.
     */
    public int getNumberValue()
    {
        return valueInt(m_sNumber);
    }

    public void setNumber(String sNumber)
    {
        m_sNumber = sNumber;
    }

    /**
     * Despite its name, this sets the number field; for example, 3 is stored as "3".
     */
    public void setNValue(int iNumberValue)
    {
        m_sNumber = String.valueOf(iNumberValue);
    }

    public String getDefaultMode()
    {
        return m_sDefaultMode;
    }

    public void setDefaultMode(String sDefaultMode)
    {
        m_sDefaultMode = sDefaultMode;
    }

    /**
     * Returns the live list; changes made through it show up in addNode.
     */
    public List<Pinout> getPinoutList()
    {
        return m_clPinoutList;
    }

    public void addPinout(Pinout clPinout)
    {
        m_clPinoutList.add(clPinout);
    }

    /**
     * An index outside the list is ignored.
     */
    public void removePinout(int iIndex)
    {
        if ((iIndex >= 0) && (iIndex < m_clPinoutList.size()))
        {
            m_clPinoutList.remove(iIndex);
        }
    }

    /**
     * Stores the given list itself rather than copying it.
     */
    public void setPinoutList(List<Pinout> clPinoutList)
    {
        m_clPinoutList = clPinoutList;
    }

    public List<AuthorizedMode> getAuthorizedModeList()
    {
        return m_clAuthorizedModeList;
    }

    /**
     * Stores the given list itself rather than copying it.
     */
    public void setAuthorizedModeList(List<AuthorizedMode> clAuthorizedModeList)
    {
        m_clAuthorizedModeList = clAuthorizedModeList;
    }

    /**
     * Any parsing exception leaves the result at 0, so "0", "" and "x" all give 0.
     */
    private int valueInt(String sValue)
    {
        int     iResult;

        iResult = 0;
        try
        {
            iResult = Integer.parseInt(sValue, 10);
        }
        catch (Exception clException)
        {
            // Not a number: keep the default value
        }

        return iResult;
    }
}
