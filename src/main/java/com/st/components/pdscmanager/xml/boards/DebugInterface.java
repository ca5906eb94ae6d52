/*
 * Holds the adapter and connector attributes of a "debugInterface" XML element; it is built from
 * values, copied, or parsed from a DOM node, and written back by addNode.
 */
package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DebugInterface implements PdscXmlConstants
{
    private String             m_sAdapter;
    private String             m_sConnector;
    /**
     * False only when the node constructor is given an element with another name; missing
     * attributes do not affect it.
     */
    private boolean            m_bCompliant;

    public DebugInterface(String sAdapter, String sConnector)
    {
        m_sAdapter = "";
        m_sConnector = "";
        m_bCompliant = true;

        m_sAdapter = sAdapter;
        m_sConnector = sConnector;
    }

    /**
     * The empty values and the true flag are overwritten at once with the source's fields.
     */
    public DebugInterface(DebugInterface clDebugInterface)
    {
        m_sAdapter = "";
        m_sConnector = "";
        m_bCompliant = true;

        m_sAdapter = clDebugInterface.m_sAdapter;
        m_sConnector = clDebugInterface.m_sConnector;
        m_bCompliant = clDebugInterface.m_bCompliant;
    }

    /**
     * Both attributes are optional and stay empty when absent.
     */
    public DebugInterface(Node clNode)
    {
        m_sAdapter = "";
        m_sConnector = "";
        m_bCompliant = true;

        if (clNode.getNodeName().equals("debugInterface"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("adapter") != null)
            {
                m_sAdapter = clNodeMap.getNamedItem("adapter").getNodeValue();
            }

            if (clNodeMap.getNamedItem("connector") != null)
            {
                m_sConnector = clNodeMap.getNamedItem("connector").getNodeValue();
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
     * Attributes that are empty are left out, so an interface with neither value produces a bare
     * element; the node returned by the document's appendChild goes back to the caller to place.
     */
    public Node addNode(Document clDocument)
    {
        Element clNodeElement;
        Node    clNode;

        clNodeElement = clDocument.createElement("debugInterface");

        if (!m_sAdapter.isEmpty())
        {
            clNodeElement.setAttribute("adapter", m_sAdapter);
        }

        if (!m_sConnector.isEmpty())
        {
            clNodeElement.setAttribute("connector", m_sConnector);
        }

        clNode = clDocument.appendChild(clNodeElement);

        return clNode;
    }

    public String getAdapater()
    {
        return m_sAdapter;
    }

    /**
     * Sets the adapter value that getAdapater returns and addNode writes.
     */
    public void setSmallPath(String sAdapter)
    {
        m_sAdapter = sAdapter;
    }

    public String getConnector()
    {
        return m_sConnector;
    }

    public void setConnector(String sConnector)
    {
        m_sConnector = sConnector;
    }
}
