/*
 * Holds one accept, require or deny test as an element type plus attribute names and values in two
 * index-aligned lists, where position i in one list pairs with position i in the other. The node
 * constructor fills the lists from the element's attributes, the edit methods keep both lists in
 * step, and addNode turns each pair back into an attribute.
 */
package com.st.components.pdscmanager.xml.conditions;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Test implements PdscXmlConstants {

    private String m_sType = "";
    /**
     * Must stay the same length as m_sValueList, and every method that adds or removes an entry
     * touches both lists at the same index.
     */
    private List<String> m_sAttributeList = new ArrayList<>();
    private List<String> m_sValueList = new ArrayList<>();

    private boolean m_bCompliant = true;

    public Test(String sType, String sAtttribute, String sValue) {
        m_sType = sType;
        m_sAttributeList.add(sAtttribute);
        m_sValueList.add(sValue);
    }

    public Test(Test clTest) {
        m_sType = clTest.m_sType;

        m_sAttributeList.addAll(clTest.m_sAttributeList);
        m_sValueList.addAll(clTest.m_sValueList);

        m_bCompliant = clTest.m_bCompliant;
    }

    public Test(Node clNode) {
        // test is either accept, require or deny: m_sType will save its name
        String sNodeName = clNode.getNodeName();
        if (sNodeName.equals("accept") || sNodeName.equals("require") || sNodeName.equals("deny")) {
            m_sType = sNodeName;

            NamedNodeMap clNodeMap = clNode.getAttributes();
            // Every attribute is copied whatever its name, in the order the NamedNodeMap gives,
            // which DOM does not tie to the source order.
            for (int iIndex = 0; iIndex < clNodeMap.getLength(); iIndex++) {
                Node clSubNode = clNodeMap.item(iIndex);
                m_sAttributeList.add(clSubNode.getNodeName());
                m_sValueList.add(clSubNode.getNodeValue());
            }

            // if the test does not have any attribute we abort its creation
            if (m_sAttributeList.isEmpty()) {
                m_bCompliant = false;
            }
        } else {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement(this.m_sType);

        // Duplicate names collapse to one attribute with the last value winning: after adding
        // Dname A and then Dname B, getValue returns A but the written element carries B.
        for (int iIndex = 0; iIndex < m_sAttributeList.size(); iIndex++) {
            clNodeElement.setAttribute(m_sAttributeList.get(iIndex), m_sValueList.get(iIndex));
        }

        Node clNode = clDocument.appendChild(clNodeElement);
        return clNode;
    }

    public String getType() {
        return m_sType;
    }

    public void setType(String sType) {
        m_sType = sType;
    }

    public List<String> getAttributeList() {
        return m_sAttributeList;
    }

    public String getAttribute(int iIndex) {
        String sAttribute = "";
        
        if((iIndex >= 0) && (iIndex < m_sAttributeList.size())) {
            sAttribute = m_sAttributeList.get(iIndex);
        }
        
        return sAttribute;
    }
    
    /**
     * Looks up the first entry with this name, and returns an empty string both when the name is
     * absent and when its value is empty.
     */
    public String getValue(String sAttribute) {
        String sValue = "";
        
        int iIndex = m_sAttributeList.indexOf(sAttribute);
        
        if(iIndex != -1) {
            sValue = m_sValueList.get(iIndex);
        }
        
        return sValue;
    }
    
    /**
     * Appends without checking for an existing name, so duplicate names are possible.
     */
    public void addAttributeValue(String sAttribute, String sValue) {
        m_sAttributeList.add(sAttribute);
        m_sValueList.add(sValue);
    }
     
    public boolean setAttributeValue(String sAttribute, String sValue) {
        boolean bRet = false;
        
        int iIndex = m_sAttributeList.indexOf(sAttribute);
        if(iIndex != -1) {
            m_sValueList.set(iIndex, sValue);
            bRet = true;
        }
        
        return bRet;
    }
    
    public void removeAttribute(String sAttribute) {
        int iIndex = m_sAttributeList.indexOf(sAttribute);
        if(iIndex != -1) {
            m_sAttributeList.remove(iIndex);
            m_sValueList.remove(iIndex);
        }
    }
    
}
