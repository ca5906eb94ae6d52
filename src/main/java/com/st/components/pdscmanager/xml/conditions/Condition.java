/*
 * Models a condition element: the constructors build it from a DOM node, from an id and a
 * description, or as a copy of another condition, and addNode writes it back into a DOM document.
 * Its tests sit in three lists by kind, and each entry is a Test that parses and writes its own
 * element, so both reading and writing go through Test. A compliance flag is set while parsing and
 * read through isCompliant, which can also clear it when the condition has an id but no tests.
 */
package com.st.components.pdscmanager.xml.conditions;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Condition implements PdscXmlConstants {

    /**
     * Stays empty when the source node has no id attribute, and an empty id makes the parsed
     * condition non-compliant.
     */
    private String m_sId = "";
    private String m_sDescription = "";

    /**
     * Tests are kept in three lists by kind, and the node constructor adds only tests whose own
     * parse succeeded.
     */
    private List<Test> m_clAcceptList = new ArrayList<>();
    private List<Test> m_clRequireList = new ArrayList<>();
    private List<Test> m_clDenyList = new ArrayList<>();

    private boolean m_bCompliant = true;

    public Condition(String sId, String sDescription) {
        m_sId = sId;
        m_sDescription = sDescription;
    }

    /**
     * Deep copy: each Test is duplicated through its copy constructor, so editing a test in the
     * copy leaves the source untouched.
     */
    public Condition(Condition clCondition) {
        m_sId = clCondition.m_sId;
        m_sDescription = clCondition.m_sDescription;

        m_bCompliant = clCondition.m_bCompliant;

        for (Test clAccept : clCondition.m_clAcceptList) {
            m_clAcceptList.add(new Test(clAccept));
        }

        for (Test clRequire : clCondition.m_clRequireList) {
            m_clRequireList.add(new Test(clRequire));
        }

        for (Test clDeny : clCondition.m_clDenyList) {
            m_clDenyList.add(new Test(clDeny));
        }
    }

    public Condition(Node clNode) {
        String sNodeName = clNode.getNodeName();

        if (sNodeName.equals("condition")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("id") != null) {
                m_sId = clNodeMap.getNamedItem("id").getNodeValue();
            }

            // id is a required field so we stop construction if no id is found
            m_bCompliant = !m_sId.isEmpty();

            if (m_bCompliant) {
                NodeList clSubNodeList = clNode.getChildNodes();
                for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
                    Node clSubNode = clSubNodeList.item(iCount);
                    // Only children named description, accept, require or deny are read, while
                    // text nodes, comments and other elements fall to the default case; a later
                    // description replaces an earlier one.
                    switch (clSubNode.getNodeName()) {
                        case "description":
                            m_sDescription = clSubNode.getTextContent();
                            break;
                        case "accept": {
                            Test clTest = new Test(clSubNode);
                            if (clTest.isCompliant()) {
                                m_clAcceptList.add(clTest);
                            }
                            break;
                        }
                        case "require": {
                            Test clTest = new Test(clSubNode);
                            if (clTest.isCompliant()) {
                                m_clRequireList.add(clTest);
                            }
                            break;
                        }
                        case "deny": {
                            Test clTest = new Test(clSubNode);
                            if (clTest.isCompliant()) {
                                m_clDenyList.add(clTest);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } else {
            m_bCompliant = false;
        }
    }

    /**
     * Clears the flag for good when there is an id but all three lists are empty, and nothing sets
     * it back, so tests added after such a call do not restore it. A condition made with the id
     * constructor and no tests therefore reports false, while with an empty id the stored flag is
     * returned as is.
     */
    public boolean isCompliant() {
        if (!m_sId.isEmpty() && m_clAcceptList.isEmpty() && m_clRequireList.isEmpty() && m_clDenyList.isEmpty()) {
            m_bCompliant = false;
        }

        return m_bCompliant;
    }

    /**
     * Writes id even when it is empty and description only when it is non-empty. Children are
     * emitted grouped as all accept, then require, then deny, so an interleaved order in the
     * source is not kept. Each Test element is first appended to the document by Test.addNode and
     * then moved under this element by appendChild.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("condition");

        clNodeElement.setAttribute("id", m_sId);

        if (!m_sDescription.isEmpty()) {
            Node clSubNode = clDocument.createElement("description");
            clSubNode.setTextContent(m_sDescription);

            clNodeElement.appendChild(clSubNode);
        }

        for (Test clAccept : this.m_clAcceptList) {
            clNodeElement.appendChild(clAccept.addNode(clDocument));
        }

        for (Test clRequire : this.m_clRequireList) {
            clNodeElement.appendChild(clRequire.addNode(clDocument));
        }

        for (Test clDeny : this.m_clDenyList) {
            clNodeElement.appendChild(clDeny.addNode(clDocument));
        }

        Node clNode = clDocument.appendChild(clNodeElement);
        return clNode;
    }

    
    public String getId() {
        return m_sId;
    }
    
    public void setId(String sId) {
        m_sId = sId;
    }
    
    public String getDescription() {
        return m_sDescription;
    }
    
    public void setDescription(String sDescription) {
        m_sDescription = sDescription;
    }
    
    /**
     * Returns the internal list itself, so a caller's changes alter this condition; the list
     * setters likewise store the given list without copying it.
     */
    public List<Test> getAcceptList() {
        return m_clAcceptList;
    }
    
    public void setAcceptList(List<Test> clAcceptList) {
        m_clAcceptList = clAcceptList;
    }
    
    public List<Test> getRequireList() {
        return m_clRequireList;
    }
    
    public void setRequireList(List<Test> clRequireList){
        m_clRequireList = clRequireList;
    }
    
    public List<Test> getDenyList() {
        return m_clDenyList;
    }
    
    public void setDenyList(List<Test> clDenyList) {
        m_clDenyList = clDenyList;
    }
}
