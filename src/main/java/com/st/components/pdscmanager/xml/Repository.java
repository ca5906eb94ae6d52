/*
 * Reads a repository element into its type attribute and its text, the URI, and writes the same
 * element back into a DOM document; a node with another name leaves both values empty.
 */
package com.st.components.pdscmanager.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'repository' element of a pdsc: the URI of the pack repository, with an optional type.
 */
public class Repository implements PdscXmlConstants
{
    private String m_sType = "";
    private String m_sRepositoryUri = "";

    public Repository(Node clNode)
    {
        if (clNode.getNodeName().equals("repository"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();
            if (clNodeMap.getNamedItem("type") != null)
            {
                m_sType = clNodeMap.getNamedItem("type").getNodeValue();
            }
            // The whole text content is kept as it is, including any surrounding whitespace.
            m_sRepositoryUri = clNode.getTextContent();
        }
    }

    public Node addNode(Document clDocument)
    {
        Element clNodeElement = clDocument.createElement("repository");
        // An empty type, whether absent or empty in the source, is left out of the written
        // element.
        if (!m_sType.isEmpty())
        {
            clNodeElement.setAttribute("type", m_sType);
        }
        clNodeElement.setTextContent(m_sRepositoryUri);
        return clDocument.appendChild(clNodeElement);
    }

    public String getType()
    {
        return m_sType;
    }

    public String getRepositoryUri()
    {
        return m_sRepositoryUri;
    }
}
