/*
 * Models one board feature that is read from and written back to a "feature" XML element: its
 * type, the optional n, m, u and name attributes, and the nested IP instances and pinouts. A
 * feature is built from a type string, copied from another feature, or parsed from a DOM node.
 * When parsing, the nested "ipInstance" and "pinout" children are handed to the IpInstance and
 * Pinout node constructors, and only those that report compliant are kept. addNode works the other
 * way round: each child builds its own element, and the iTypePdsc value decides which parts are
 * written. Whenever the type is set, a display name and a peripheral flag are looked up in the
 * BoardFeaturesListCte table, and the numeric getters parse the stored strings, giving 0 when
 * parsing fails.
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

public class BoardFeature implements PdscXmlConstants
{
    /**
     * The type is the key that searchTypeInfo looks up in the table; when it is empty, addNode
     * writes a bare element with no attributes or children.
     */
    private String             m_sTypeFeature  = "";
    private String             m_sName         = "";
    private String             m_sNValue       = "";
    private String             m_sMValue       = "";
    private String             m_sUValue       = "";
    /**
     * Display name taken from the second entry of the matching table row; getFeatureName returns
     * this value, not m_sName.
     */
    private String             m_sTypeUserName = "";
    /**
     * True when the matching table row has a non-empty third entry; it stays false when no row has
     * ever matched.
     */
    private boolean            m_bPeripheral;
    private List<IpInstance>   m_clIpInstanceList;
    private List<Pinout>       m_clPinoutList;
    /**
     * False only for a feature parsed from a node that is not "feature" or that has no "type"
     * attribute; the other constructors set it to true or copy it.
     */
    private boolean            m_bCompliant;

    /**
     * Starts with empty attributes and empty lists, then fills the display name and peripheral
     * flag from the given type.
     */
    public BoardFeature(String sTypeFeature)
    {
        m_bCompliant = true;

        m_clIpInstanceList = new ArrayList<>();
        m_clPinoutList = new ArrayList<>();

        m_sTypeFeature = sTypeFeature;
        searchTypeInfo();
    }

    /**
     * Deep copy: each IP instance and pinout is duplicated through its own copy constructor, so
     * editing the copy's children leaves the source unchanged. The type info is copied over rather
     * than looked up again.
     */
    public BoardFeature(BoardFeature clFeature)
    {
        m_bCompliant = true;

        m_clIpInstanceList = new ArrayList<>();
        m_clPinoutList = new ArrayList<>();

        m_sTypeFeature = clFeature.m_sTypeFeature;
        m_sName = clFeature.m_sName;
        m_sNValue = clFeature.m_sNValue;
        m_sMValue = clFeature.m_sMValue;
        m_sUValue = clFeature.m_sUValue;
        m_sTypeUserName = clFeature.m_sTypeUserName;
        m_bPeripheral = clFeature.m_bPeripheral;
        m_bCompliant = clFeature.m_bCompliant;

        for (IpInstance clIpInstance : clFeature.m_clIpInstanceList)
        {
            m_clIpInstanceList.add(new IpInstance(clIpInstance));
        }

        for (Pinout clPinout : clFeature.m_clPinoutList)
        {
            m_clPinoutList.add(new Pinout(clPinout));
        }
    }

    /**
     * Starts non-compliant and becomes compliant only when a "type" attribute is present; n, m, u
     * and name are read either way. A node with any other name leaves every field empty.
     */
    public BoardFeature(Node clNode)
    {
        m_bCompliant  = false;
        m_clIpInstanceList = new ArrayList<>();
        m_clPinoutList = new ArrayList<>();

        if (clNode.getNodeName().equals("feature"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("type") != null)
            {
                m_sTypeFeature = clNodeMap.getNamedItem("type").getNodeValue();
                searchTypeInfo();
                m_bCompliant = true;
            }

            if (clNodeMap.getNamedItem("n") != null)
            {
                m_sNValue = clNodeMap.getNamedItem("n").getNodeValue();
            }

            if (clNodeMap.getNamedItem("m") != null)
            {
                m_sMValue = clNodeMap.getNamedItem("m").getNodeValue();
            }

            if (clNodeMap.getNamedItem("u") != null)
            {
                m_sUValue = clNodeMap.getNamedItem("u").getNodeValue();
            }

            if (clNodeMap.getNamedItem("name") != null)
            {
                    m_sName = clNodeMap.getNamedItem("name").getNodeValue();
            }

            // Only direct children are scanned. Any other node, such as a whitespace text node,
            // matches no case in the switch, and parsed children that report not compliant are
            // dropped.
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                Node    clSubNode;

                clSubNode = clSubNodeList.item(iCount);

                switch (clSubNode.getNodeName())
                {
                    case "ipInstance":
                        IpInstance  clIpInstance;

                        clIpInstance = new IpInstance(clSubNode);
                        if (clIpInstance.isCompliant())
                        {
                            m_clIpInstanceList.add(clIpInstance);
                        }
                        break;

                    case "pinout":
                        Pinout  clPinout;

                        clPinout = new Pinout(clSubNode);
                        if (clPinout.isCompliant())
                        {
                            m_clPinoutList.add(clPinout);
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
     * Optional attributes are written only when non-empty. iTypePdsc decides the rest: "u" is
     * written only when it is non-zero, and direct pinouts only when it is 1. IP instances are
     * always written and receive the same value so they can apply their own rules.
     */
    public Node addNode(Document clDocument, int iTypePdsc)
    {
        Element clNodeElement;
        Node    clNode;

        clNodeElement = clDocument.createElement("feature");

        if (!m_sTypeFeature.isEmpty())
        {
            clNodeElement.setAttribute("type", m_sTypeFeature);

            if (!m_sNValue.isEmpty())
            {
                clNodeElement.setAttribute("n", m_sNValue);
            }

            if (!m_sMValue.isEmpty())
            {
                clNodeElement.setAttribute("m", m_sMValue);
            }

            if (iTypePdsc != 0)
            {
                if (!m_sUValue.isEmpty())
                {
                    clNodeElement.setAttribute("u", m_sUValue);
                }
            }

            if (!m_sName.isEmpty())
            {
                clNodeElement.setAttribute("name", m_sName);
            }

            for (IpInstance clIpInstance : m_clIpInstanceList)
            {
                Node    clSubNode;

                clSubNode = clIpInstance.addNode(clDocument, iTypePdsc);
                clNodeElement.appendChild(clSubNode);
            }

            if (iTypePdsc == 1)
            {
                for (Pinout clPinout : m_clPinoutList)
                {
                    Node    clSubNode;

                    clSubNode = clPinout.addNode(clDocument);
                    clNodeElement.appendChild(clSubNode);
                }
            }
        }

        // The element is appended to clDocument, and the node returned by that call goes back to
        // the caller, which attaches it under its own parent, as this method does with the nodes
        // its children return.
        clNode = clDocument.appendChild(clNodeElement);

        return clNode;
    }

    @Override
    public String toString()
    {
        String      sDisplayName;

        // For example, type "LED" with name "Red" gives "[LED] : Red"; with an empty name only
        // "[LED]" is returned.
        sDisplayName = "[" + m_sTypeFeature + "]";

        if (!m_sName.isEmpty())
        {
            sDisplayName += " : " + m_sName;
        }

        return sDisplayName;
    }

    public String getFeatureType()
    {
        return m_sTypeFeature;
    }

    public String getFeatureName()
    {
        return m_sTypeUserName;
    }

    public boolean isPeripheralFeature()
    {
        return m_bPeripheral;
    }

    public void setFeatureType(String sTypeFeature)
    {
        m_sTypeFeature = sTypeFeature;
        searchTypeInfo();
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    public String getN()
    {
        return m_sNValue;
    }

    /**
     * Parses n in base 10: "4" gives 4, while an empty or non-numeric value gives 0.
     */
    public int getNValue()
    {
        return valueInt(m_sNValue);
    }

    public void setN(String sN)
    {
        m_sNValue = sN;
    }

    public void setNValue(int iNValue)
    {
        m_sNValue = String.valueOf(iNValue);
    }

    public String getM()
    {
        return m_sMValue;
    }

    /**
     * Parses m as a float: "2.5" gives 2.5F, and an unparsable value gives 0.0F.
     */
    public float getMValue()
    {
        return valueFloat(m_sMValue);
    }

    public void setM(String sM)
    {
        m_sMValue = sM;
    }

    /**
     * String.valueOf always writes a float with a decimal point, so 3F is stored as "3.0".
     */
    public void setMValue(float fMValue)
    {
        m_sMValue = String.valueOf(fMValue);
    }

    /**
     * Falls back to n when u is empty, so a feature with n "2" and no u reports "2"; getUValue
     * applies the same fallback.
     */
    public String getU()
    {
        if (!m_sUValue.isEmpty())
        {
            return m_sUValue;
        }

        return m_sNValue;
    }

    public int getUValue()
    {
        if (!m_sUValue.isEmpty())
        {
            return valueInt(m_sUValue);
        }

        return valueInt(m_sNValue);
    }

    public void setU(String sU)
    {
        m_sUValue = sU;
    }

    public void setUValue(int iUValue)
    {
        m_sUValue = String.valueOf(iUValue);
    }

    /**
     * Returns the live list, so changes made by the caller change what addNode writes.
     */
    public List<IpInstance> getIpInstanceList()
    {
        return m_clIpInstanceList;
    }

    public void addIpInstance(IpInstance clIpInstance)
    {
        m_clIpInstanceList.add(clIpInstance);
    }

    /**
     * An index outside the list is ignored rather than throwing.
     */
    public void removeIpInstance(int iIndex)
    {
        if ((iIndex >= 0) && (iIndex < m_clIpInstanceList.size()))
        {
            m_clIpInstanceList.remove(iIndex);
        }
    }

    /**
     * Stores the given list itself, not a copy, so the caller and this feature share it.
     */
    public void setIpInstanceList(List<IpInstance> clIpInstanceList)
    {
        m_clIpInstanceList = clIpInstanceList;
    }

    public List<Pinout> getPinoutList()
    {
        return m_clPinoutList;
    }

    public void addPinout(Pinout clPinout)
    {
        m_clPinoutList.add(clPinout);
    }

    public void removePinout(int iIndex)
    {
        if ((iIndex >= 0) && (iIndex < m_clPinoutList.size()))
        {
            m_clPinoutList.remove(iIndex);
        }
    }

    public void setPinoutList(List<Pinout> clPinoutList)
    {
        m_clPinoutList = clPinoutList;
    }

    /**
     * A row whose first entry equals the type sets the display name from its second entry and the
     * peripheral flag from whether its third entry is non-empty. When no row matches, both fields
     * keep the values they had before.
     */
    private void searchTypeInfo()
    {
        int     iIndex;
        boolean bFound;

        bFound = false;

        for (iIndex = 0; (!bFound) && (iIndex < BoardFeaturesListCte.length); iIndex++)
        {
            String[]    sInfo;

            sInfo = BoardFeaturesListCte[iIndex];

            if (m_sTypeFeature.equals(sInfo[0]))
            {
                m_sTypeUserName = sInfo[1];
                m_bPeripheral = !(sInfo[2].isEmpty());
            }
        }
    }

    /**
     * Any parsing exception, including the one for an empty string, leaves the result at 0, so a
     * stored "0" cannot be told apart from a missing or invalid value.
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

    /**
     * As with valueInt, any exception leaves the default, so "abc" and "" both give 0.0F.
     */
    private float valueFloat(String sValue)
    {
        float fResult;

        fResult = 0.0F;
        try
        {
            fResult = Float.parseFloat(sValue);
        }
        catch (Exception clException)
        {
            // Not a number: keep the default value
        }

        return fResult;
    }
}
