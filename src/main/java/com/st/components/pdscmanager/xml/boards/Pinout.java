/*
 * Models a "pinout" XML element: a pin, a signal, and optional label, mode and condition
 * attributes. It is built from values, copied, or parsed from a DOM node, and parsing marks it
 * non-compliant unless both pin and signal are non-empty. BoardFeature and IpInstance keep only
 * the compliant pinouts they parse, and call addNode to write each one back under their own
 * element.
 */
package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Pinout implements PdscXmlConstants
{
    private String             m_sPin;
    private String             m_sSignal;
    private String             m_sLabel;
    private String             m_sMode;
    /**
     * Optional and not set by the value constructor; it is filled only from a node, by a copy, or
     * through setCondition.
     */
    private String             m_sCondition;
    /**
     * Parsing leaves this true only for a "pinout" element with a non-empty pin and a non-empty
     * signal.
     */
    private boolean            m_bCompliant;

    public Pinout(String sPin, String sSignal, String sLabel, String sMode)
    {
        m_sPin = "";
        m_sSignal = "";
        m_sLabel = "";
        m_sMode = "";
        m_sCondition = "";
        m_bCompliant = true;

        m_sPin = sPin;
        m_sSignal = sSignal;
        m_sLabel = sLabel;
        m_sMode = sMode;
    }

    public Pinout(Pinout clPinout)
    {
        m_sPin = "";
        m_sSignal = "";
        m_sLabel = "";
        m_sMode = "";
        m_sCondition = "";
        m_bCompliant = true;

        m_sPin = clPinout.m_sPin;
        m_sSignal = clPinout.m_sSignal;
        m_sLabel = clPinout.m_sLabel;
        m_sMode = clPinout.m_sMode;
        m_sCondition = clPinout.m_sCondition;
        m_bCompliant = clPinout.m_bCompliant;
    }

    /**
     * Every field starts empty, so any attribute that is absent stays empty rather than null.
     */
    public Pinout(Node clNode)
    {
        m_sPin = "";
        m_sSignal = "";
        m_sLabel = "";
        m_sMode = "";
        m_sCondition = "";
        m_bCompliant = true;

        if (clNode.getNodeName().equals("pinout"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("pin") != null)
            {
                m_sPin = clNodeMap.getNamedItem("pin").getNodeValue();
            }

            if (clNodeMap.getNamedItem("signal") != null)
            {
                m_sSignal = clNodeMap.getNamedItem("signal").getNodeValue();
            }

            // This tests for emptiness rather than presence, so pin="" counts as missing. The
            // label, mode and condition are still read for a non-compliant pinout.
            if (m_sPin.isEmpty() || m_sSignal.isEmpty())
            {
                m_bCompliant = false;
            }

            if (clNodeMap.getNamedItem("label") != null)
            {
                m_sLabel = clNodeMap.getNamedItem("label").getNodeValue();
            }

            if (clNodeMap.getNamedItem("mode") != null)
            {
                m_sMode = clNodeMap.getNamedItem("mode").getNodeValue();
            }

            if (clNodeMap.getNamedItem("condition") != null)
            {
                m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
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
     * Pin and signal are always written, even when they are empty strings; label, mode and
     * condition are written only when non-empty. The node returned by the document's appendChild
     * goes back to the caller to attach.
     */
    public Node addNode(Document clDocument)
    {
        Element clNodeElement;
        Node    clNode;

        clNodeElement = clDocument.createElement("pinout");
        clNodeElement.setAttribute("pin", m_sPin);
        clNodeElement.setAttribute("signal", m_sSignal);

        if (!m_sLabel.isEmpty())
        {
            clNodeElement.setAttribute("label", m_sLabel);
        }

        if (!m_sMode.isEmpty())
        {
            clNodeElement.setAttribute("mode", m_sMode);
        }

        if (!m_sCondition.isEmpty())
        {
            clNodeElement.setAttribute("condition", m_sCondition);
        }

        clNode = clDocument.appendChild(clNodeElement);

        return clNode;
    }

    @Override
    public String toString()
    {
        String      sDisplayName;

        // For example, pin "PA5", signal "GPIO" and label "LED" give "[PA5] GPIO (LED)"; the part
        // in parentheses is left out when the label is empty.
        sDisplayName = "[" + m_sPin + "] " + m_sSignal;

        if (!m_sLabel.isEmpty())
        {
            sDisplayName += " (" + m_sLabel + ")";
        }

        return sDisplayName;
    }

    public String getPin()
    {
        return m_sPin;
    }

    public void setPin(String sPin)
    {
        m_sPin = sPin;
    }

    public String getSignal()
    {
        return m_sSignal;
    }

    public void setSignal(String sSignal)
    {
        m_sSignal = sSignal;
    }

    public String getLabel()
    {
        return m_sLabel;
    }

    public void setLabel(String sLabel)
    {
        m_sLabel = sLabel;
    }

    public String getMode()
    {
        return m_sMode;
    }

    public void setMode(String sMode)
    {
        m_sMode = sMode;
    }

    public String getCondition()
    {
        return m_sCondition;
    }

    public void setCondition(String sCondition)
    {
        m_sCondition = sCondition;
    }
}
