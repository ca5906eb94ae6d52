/*
 * Models an algorithm element with file name, start address and size as required attributes and
 * seven optional ones, all kept as strings except a default flag. The node constructor reads
 * attributes into the fields and sets the compliance flag, the copy constructor duplicates every
 * field, and addNode writes the fields back as attributes of a new element. Values are never
 * parsed as numbers here, so addresses and sizes go out exactly as they came in.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Algorithm implements PdscXmlConstants {

    private String m_sFileName = "";
    private String m_sPName = "";
    private String m_sStartAddress = "";
    private String m_sSize = "";
    private String m_sRamStartAddress = "";
    private String m_sRamSize = "";
    private String m_sStyle = "";
    private String m_sParameter = "";
    private String m_sEndian = "";

    /**
     * True only when the source attribute is exactly 1, and addNode writes default=1 only when
     * true, so a source value of true or 0 is read as false and not written back.
     */
    private boolean m_bDefault = false;

    /**
     * Cleared when the node is not named algorithm, or when any of name, start or size is missing
     * or empty.
     */
    private boolean m_bCompliant = true;

    /**
     * Makes no check, so the flag stays true even if the given strings are empty.
     */
    public Algorithm(String sFileName, String sStartAddres, String sSize) {
        m_sFileName = sFileName;
        m_sStartAddress = sStartAddres;
        m_sSize = sSize;
    }

    /**
     * Copies every field including the compliance flag, so a copy of a rejected algorithm is
     * rejected too.
     */
    public Algorithm(Algorithm clAlgorithm) {
        m_sFileName = clAlgorithm.m_sFileName;
        m_sPName = clAlgorithm.m_sPName;
        m_sStartAddress = clAlgorithm.m_sStartAddress;
        m_sSize = clAlgorithm.m_sSize;
        m_sStyle = clAlgorithm.m_sStyle;
        m_sParameter = clAlgorithm.m_sParameter;
        m_sEndian = clAlgorithm.m_sEndian;
        m_sRamStartAddress = clAlgorithm.m_sRamStartAddress;
        m_sRamSize = clAlgorithm.m_sRamSize;
        m_bDefault = clAlgorithm.m_bDefault;
        m_bCompliant = clAlgorithm.m_bCompliant;
    }

    public Algorithm(Node clNode) {
        String sNodeName = clNode.getNodeName();
        if (sNodeName.equals("algorithm")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("name") != null) {
                m_sFileName = clNodeMap.getNamedItem("name").getNodeValue();
            }

            if (clNodeMap.getNamedItem("start") != null) {
                m_sStartAddress = clNodeMap.getNamedItem("start").getNodeValue();
            }

            if (clNodeMap.getNamedItem("size") != null) {
                m_sSize = clNodeMap.getNamedItem("size").getNodeValue();
            }

            // sFileName, sSize and sStartAddress are mandatory so if they are not
            // specified we stop construction of the algorithm
            if (m_sFileName.isEmpty() || m_sStartAddress.isEmpty() || m_sSize.isEmpty()) {
                m_bCompliant = false;
            } else {
                // The optional attributes are read only in this branch, so a non-compliant
                // algorithm keeps all of them empty and default false.
                if (clNodeMap.getNamedItem("Pname") != null) {
                    m_sPName = clNodeMap.getNamedItem("Pname").getNodeValue();
                }

                if (clNodeMap.getNamedItem("default") != null) {
                    // only the value "1" results in true
                    if (clNodeMap.getNamedItem("default").getNodeValue().equals("1")) {
                        m_bDefault = true;
                    }
                }

                // Attribute names are matched case-sensitively as written, so RAMstart, RAMsize
                // and Pname must appear with exactly this casing.
                if (clNodeMap.getNamedItem("RAMstart") != null) {
                    m_sRamStartAddress = clNodeMap.getNamedItem("RAMstart").getNodeValue();
                }

                if (clNodeMap.getNamedItem("RAMsize") != null) {
                    m_sRamSize = clNodeMap.getNamedItem("RAMsize").getNodeValue();
                }

                if (clNodeMap.getNamedItem("style") != null) {
                    m_sStyle = clNodeMap.getNamedItem("style").getNodeValue();
                }

                if (clNodeMap.getNamedItem("parameter") != null) {
                    m_sParameter = clNodeMap.getNamedItem("parameter").getNodeValue();
                }

                if (clNodeMap.getNamedItem("endian") != null) {
                    m_sEndian = clNodeMap.getNamedItem("endian").getNodeValue();
                }
            }
        } else {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    /**
     * Each optional attribute is written only when non-empty, so an attribute present but empty in
     * the source is dropped on output; the compliance flag is not consulted, so non-compliant
     * objects are written too.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("algorithm");

        // sFileName, sSize and sStartAddress are mandatory so we insert them
        // even if they are empty
        clNodeElement.setAttribute("name", m_sFileName);
        clNodeElement.setAttribute("start", m_sStartAddress);
        clNodeElement.setAttribute("size", m_sSize);

        if (!m_sPName.isEmpty()) {
            clNodeElement.setAttribute("Pname", m_sPName);
        }

        if (m_bDefault) {
            clNodeElement.setAttribute("default", "1");
        }

        if (!m_sRamStartAddress.isEmpty()) {
            clNodeElement.setAttribute("RAMstart", m_sRamStartAddress);
        }

        if (!m_sRamSize.isEmpty()) {
            clNodeElement.setAttribute("RAMsize", m_sRamSize);
        }

        if (!m_sStyle.isEmpty()) {
            clNodeElement.setAttribute("style", m_sStyle);
        }

        if (!m_sParameter.isEmpty()) {
            clNodeElement.setAttribute("parameter", m_sParameter);
        }

        if (!m_sEndian.isEmpty()) {
            clNodeElement.setAttribute("endian", m_sEndian);
        }

        // The element is appended to the document itself, and the node returned by that call is
        // passed back for the caller to place.
        Node clNode = clDocument.appendChild(clNodeElement);
        return clNode;
    }

    // getter and setter methods for private variables    
    public String getFileName() {
        return m_sFileName;
    }

    public void setFileName(String sFileName) {
        m_sFileName = sFileName;
    }

    public String getStartAddress() {
        return m_sStartAddress;
    }

    public void setStartAddress(String sStartAddress) {
        m_sStartAddress = sStartAddress;
    }

    public String getSize() {
        return m_sSize;
    }

    public void setSize(String sSize) {
        m_sSize = sSize;
    }

    /**
     * Name here means the Pname attribute, not the file name returned by getFileName.
     */
    public String getName() {
        return m_sPName;
    }

    public void setName(String sName) {
        m_sPName = sName;
    }

    public boolean isDefault() {
        return m_bDefault;
    }

    public void setDefault(boolean bDefault) {
        m_bDefault = bDefault;
    }

    public String getRamStartAddress() {
        return m_sRamStartAddress;
    }

    public void setRamStartAddress(String sStartAddress) {
        m_sRamStartAddress = sStartAddress;
    }

    public String getRamSize() {
        return m_sRamSize;
    }

    public void setRamSize(String sSize) {
        m_sRamSize = sSize;
    }

    public String getStyle() {
        return m_sStyle;
    }

    public void setStyle(String sStyle) {
        m_sStyle = sStyle;
    }

    public String getParameter() {
        return m_sParameter;
    }

    public void setParameter(String sParameter) {
        m_sParameter = sParameter;
    }

    public String getEndian() {
        return m_sEndian;
    }

    public void setEndian(String sEndian) {
        m_sEndian = sEndian;
    }
}
