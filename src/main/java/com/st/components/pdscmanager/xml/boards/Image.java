/*
 * Holds the small, large and public attributes of an "image" XML element. It can be created from
 * two paths, copied, or parsed from a DOM node, and addNode rebuilds the element. Attributes that
 * are empty are left out when writing, so parsing and then writing drops empty or missing values.
 */
package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Image implements PdscXmlConstants
{
    private String             m_sSmall;
    private String             m_sLarge;
    private String             m_sPublic;
    /**
     * False only when the node constructor is given an element that is not "image"; every
     * attribute is optional.
     */
    private boolean            m_bCompliant;

    /**
     * The public value is not a parameter and stays empty until setPublic is called.
     */
    public Image(String sSmallPath, String sLargePath)
    {
        m_sSmall = "";
        m_sLarge = "";
        m_sPublic = "";
        m_bCompliant = true;

        m_sSmall = sSmallPath;
        m_sLarge = sLargePath;
    }

    public Image(Image clImage)
    {
        m_sSmall = "";
        m_sLarge = "";
        m_sPublic = "";
        m_bCompliant = true;

        m_sSmall = clImage.m_sSmall;
        m_sLarge = clImage.m_sLarge;
        m_sPublic = clImage.m_sPublic;
        m_bCompliant = clImage.m_bCompliant;
    }

    /**
     * Attributes that are absent keep their empty default, so a partly filled "image" element is
     * still compliant.
     */
    public Image(Node clNode)
    {
        m_sSmall = "";
        m_sLarge = "";
        m_sPublic = "";
        m_bCompliant = true;

        if (clNode.getNodeName().equals("image"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("small") != null)
            {
                m_sSmall = clNodeMap.getNamedItem("small").getNodeValue();
            }

            if (clNodeMap.getNamedItem("large") != null)
            {
                m_sLarge = clNodeMap.getNamedItem("large").getNodeValue();
            }

            if (clNodeMap.getNamedItem("public") != null)
            {
                m_sPublic = clNodeMap.getNamedItem("public").getNodeValue();
            }
        }
        else
        {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant()
    {
        return m_bCompliant;
    }

    /**
     * The node returned by the document's appendChild is handed back so the caller can attach it
     * under its own element.
     */
    public Node addNode(Document clDocument)
    {
        Element clNodeElement;
        Node    clNode;

        clNodeElement = clDocument.createElement("image");

        if (!m_sSmall.isEmpty())
        {
            clNodeElement.setAttribute("small", m_sSmall);
        }

        if (!m_sLarge.isEmpty())
        {
            clNodeElement.setAttribute("large", m_sLarge);
        }

        if (!m_sPublic.isEmpty())
        {
            clNodeElement.setAttribute("public", m_sPublic);
        }

        clNode = clDocument.appendChild(clNodeElement);

        return clNode;
    }

    public String getSmallPath()
    {
        return m_sSmall;
    }

    public void setSmallPath(String sSmallPath)
    {
        m_sSmall = sSmallPath;
    }

    public String getLargePath()
    {
        return m_sLarge;
    }

    public void setLargePath(String sLargePath)
    {
        m_sLarge = sLargePath;
    }

    public String getPublic()
    {
        return m_sPublic;
    }

    public void setPublic(String sPublic)
    {
        m_sPublic = sPublic;
    }
}
