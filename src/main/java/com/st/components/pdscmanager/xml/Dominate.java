package com.st.components.pdscmanager.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'dominate' element of a pdsc: the pack takes precedence over other packs, for the reason given in info.
 */
public class Dominate implements PdscXmlConstants
{
    private String m_sInfo = "";

    public Dominate(Node clNode)
    {
        NamedNodeMap clNodeMap = clNode.getAttributes();
        if (clNode.getNodeName().equals("dominate") && (clNodeMap.getNamedItem("info") != null))
        {
            m_sInfo = clNodeMap.getNamedItem("info").getNodeValue();
        }
    }

    public Node addNode(Document clDocument)
    {
        Element clNodeElement = clDocument.createElement("dominate");
        clNodeElement.setAttribute("info", m_sInfo);
        return clDocument.appendChild(clNodeElement);
    }

    public String getInfo()
    {
        return m_sInfo;
    }
}
