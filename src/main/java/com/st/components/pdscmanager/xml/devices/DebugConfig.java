/*
 * Models a debugconfig element whose protocol, clock and swj attributes start from fixed defaults
 * and are overridden by any attribute on the source node. addNode leaves out any value equal to
 * its default, so defaults stay implicit in the written XML. The accessors turn the clock and swj
 * strings into an int and a boolean.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

//! Representation of an debugconfig element in a PDSC xml file.
public class DebugConfig implements PdscXmlConstants {
    
    // defaults values for debugconfig characteristics
    private final static String s_sDefaultProtocol = "swd";
    private final static String s_sDefaultSwj = "1";
    private final static String s_sDefaultClock = "10000000";
    /**
     * Must equal s_sDefaultClock as a number, because it is the fallback getClock returns when the
     * stored string does not decode.
     */
    private final static int s_iDefaultClock = 10000000;

    // fields
    private String m_sDefault = s_sDefaultProtocol;
    private String m_sSwj = s_sDefaultSwj;
    private String m_sClock = s_sDefaultClock;
    private String m_sSdf = "";

    private boolean m_bCompliant = true;

    public DebugConfig(DebugConfig clDebugConfig) {
        m_sDefault = clDebugConfig.m_sDefault;
        m_sClock = clDebugConfig.m_sClock;
        m_sSwj = clDebugConfig.m_sSwj;
        m_sSdf = clDebugConfig.m_sSdf;

        m_bCompliant = clDebugConfig.m_bCompliant;
    }

    /**
     * An attribute that is present but empty replaces the default with an empty string, which
     * addNode then omits, so reading the output again restores the default: an empty default
     * attribute is written as no attribute and read back as swd.
     */
    public DebugConfig(Node clNode) {
        String sNodeName = clNode.getNodeName();

        if (sNodeName.equals("debugconfig")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("default") != null) {
                m_sDefault = clNodeMap.getNamedItem("default").getNodeValue();
            }

            if (clNodeMap.getNamedItem("clock") != null) {
                m_sClock = clNodeMap.getNamedItem("clock").getNodeValue();
            }

            if (clNodeMap.getNamedItem("sdf") != null) {
                m_sSdf = clNodeMap.getNamedItem("sdf").getNodeValue();
            }

            if (clNodeMap.getNamedItem("swj") != null) {
                m_sSwj = clNodeMap.getNamedItem("swj").getNodeValue();
            }
        } else {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("debugconfig");

        // The comparison is on the exact string, so clock=10000000 is dropped but 0x989680, the
        // same number in hex, is written.
        if (!m_sDefault.isEmpty() && !m_sDefault.equals(s_sDefaultProtocol)) {
            clNodeElement.setAttribute("default", m_sDefault);
        }

        if (!m_sClock.isEmpty() && !m_sClock.equals(s_sDefaultClock)) {
            clNodeElement.setAttribute("clock", m_sClock);
        }

        if (!m_sSwj.isEmpty() && !m_sSwj.equals(s_sDefaultSwj)) {
            clNodeElement.setAttribute("swj", m_sSwj);
        }

        if (!m_sSdf.isEmpty()) {
            clNodeElement.setAttribute("sdf", m_sSdf);
        }

        Node clNode = clDocument.appendChild(clNodeElement);
        return clNode;
    }

    // getter and setter methods for private variables
    public String getDefault() {
        return m_sDefault;
    }

    public void setDefault(String sDefault) {
        m_sDefault = sDefault;
    }

    public String getSdf() {
        return m_sSdf;
    }

    public void setSdft(String sSdf) {
        this.m_sSdf = sSdf;
    }

    // Since the clock required is stored as a string retrieve it as integer
    public int getClock() {
        int iClock;
        
        // Integer.decode takes decimal, 0x or # hex and leading-zero octal, so 0x1000 gives 4096
        // and 010 gives 8; text that is not a number or exceeds the int range falls back to
        // 10000000.
        try {
            iClock = Integer.decode(m_sClock);
        } catch (Exception clException) {
            iClock = s_iDefaultClock;
        }
        
        return iClock;
    }

    // Since the clock is stored as a string set it from an integer
    public void setClock(int iClock) {
        m_sClock = String.valueOf(iClock);
    }

    public boolean isSwj() {
        boolean bRet = false;
        
        // The check for 1 is exact, while true is trimmed and compared case-insensitively; any
        // other value, such as 0 or yes, counts as false.
        if(m_sSwj.equals("1") || m_sSwj.trim().equalsIgnoreCase("true")) {
            bRet = true;
        }
        
        return bRet;
    }

    /**
     * Stores 1 or 0, and addNode then omits 1 as the default and writes swj=0.
     */
    public void setSwj(boolean bSwj) {
        if(bSwj) {
            m_sSwj = "1";
        } else {
            m_sSwj = "0";
        }
    }
}
