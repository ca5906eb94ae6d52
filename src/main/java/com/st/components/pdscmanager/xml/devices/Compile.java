/*
 * Models a compile element with four optional string attributes: header, define, Pdefine and
 * Pname. The node constructor copies whichever of them are present, and addNode writes back only
 * those that are non-empty. Compliance depends only on the element name, since no attribute is
 * required.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

//! Representation of an compile element in a PDSC xml file.
public class Compile implements PdscXmlConstants {

    // fields
    private String m_sHeader = "";
    private String m_sPDefine = "";
    private String m_sDefine = "";
    private String m_sPName = "";

    private boolean m_bCompliant = true;

    /**
     * Leaves Pdefine and Pname empty, so addNode omits them until the setters fill them.
     */
    public Compile(String sHeader, String sDefine) {
        m_sHeader = sHeader;
        m_sDefine = sDefine;
    }

    public Compile(Compile clCompile) {
        m_sHeader = clCompile.m_sHeader;
        m_sDefine = clCompile.m_sDefine;
        m_sPDefine = clCompile.m_sPDefine;
        m_sPName = clCompile.m_sPName;

        m_bCompliant = clCompile.m_bCompliant;
    }

    public Compile(Node clNode) {
        // Any element named compile is compliant even with no attributes, and such an element is
        // written back as a bare compile element.
        if (clNode.getNodeName().equals("compile")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("header") != null) {
                m_sHeader = clNodeMap.getNamedItem("header").getNodeValue();
            }

            if (clNodeMap.getNamedItem("define") != null) {
                m_sDefine = clNodeMap.getNamedItem("define").getNodeValue();
            }

            if (clNodeMap.getNamedItem("Pdefine") != null) {
                m_sPDefine = clNodeMap.getNamedItem("Pdefine").getNodeValue();
            }

            if (clNodeMap.getNamedItem("Pname") != null) {
                m_sPName = clNodeMap.getNamedItem("Pname").getNodeValue();
            }
        } else {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    /**
     * Empty and missing are treated the same, so a header attribute that is empty in the source is
     * read and then left out on output.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("compile");

        if (!m_sHeader.isEmpty()) {
            clNodeElement.setAttribute("header", m_sHeader);
        }

        if (!m_sDefine.isEmpty()) {
            clNodeElement.setAttribute("define", m_sDefine);
        }

        if (!m_sPDefine.isEmpty()) {
            clNodeElement.setAttribute("Pdefine", m_sPDefine);
        }

        if (!m_sPName.isEmpty()) {
            clNodeElement.setAttribute("Pname", m_sPName);
        }

        // The element is attached directly to the document, and the node from that call is
        // returned for the caller to place elsewhere.
        Node clNode = clDocument.appendChild(clNodeElement);
        return clNode;
    }

    // getter and setter methods for private variables
    public String getHeaderFile() {
        return m_sHeader;
    }

    public void setsHeaderFile(String sHeaderFile) {
        m_sHeader = sHeaderFile;
    }

    public String getDefine() {
        return m_sDefine;
    }

    public void setDefine(String sDefineFile) {
        m_sDefine = sDefineFile;
    }

    public String getPDefine() {
        return m_sPDefine;
    }

    public void setPDefine(String sPDefineFile) {
        m_sPDefine = sPDefineFile;
    }

    /**
     * Name refers to the Pname attribute.
     */
    public String getName() {
        return m_sPName;
    }

    public void setName(String sName) {
        m_sPName = sName;
    }
}
