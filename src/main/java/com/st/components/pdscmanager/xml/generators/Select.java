package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'Select' item in a generator element within a PDSC file.<br>
 * This class contains the one provided by a single valid Select item.
 */
public class Select implements PdscXmlConstants {

    /**
     * The fields hold the Dvendor, Dname, Dvariant and Pname attributes, in that order.
     */
    private String m_sVendor = "";
    private String m_sName = "";
    private String m_sVariant = "";
    private String m_sPname = "";

    private boolean m_bCompliant = true;

    /**
     * Create a new Select item with the Dvendor value received.
     *
     * @param sVendor Dvendor value.
     */
    public Select(String sVendor) {
        // Only Dvendor is set, with no check. The item counts as compliant even if the value is
        // empty, and the other three stay "".
        this.m_sVendor = sVendor;
    }

    /**
     * Copy the contents of the received Select item into a new instance of
     * that same Select item.
     *
     * @param clSelect The Select item to copy values from.
     *
     */
    public Select(Select clSelect) {
        this.m_sVendor = clSelect.m_sVendor;
        this.m_sName = clSelect.m_sName;
        this.m_sVariant = clSelect.m_sVariant;
        this.m_sPname = clSelect.m_sPname;
        // All fields are Strings plus a flag, so a field-by-field copy shares no mutable state
        // with the source.
        this.m_bCompliant = clSelect.m_bCompliant;
    }

    /**
     * Process the Node that has been received as a parameter, and see if it is
     * a valid Select item.<br>
     * The attributes that are checked are: Dvendor, Dname, Dvariant and Pname.
     * If the received Node is not a valid Select item, the boolean to check
     * compliance is set to false.
     *
     * @param clNode Node to iterate and to check if it is valid.
     */
    public Select(Node clNode) {
        String sNodeName = clNode.getNodeName();

        if (sNodeName.equals("select")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            // Dvendor is the only required attribute. One that is present with an empty value
            // still counts as compliant.
            if (clNodeMap.getNamedItem("Dvendor") != null) {
                this.m_sVendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
            } else {
                this.m_bCompliant = false;
            }

            // The optional attributes are only read for a compliant item, so a non-compliant one
            // keeps "" for all of them.
            if (this.m_bCompliant) {
                if (clNodeMap.getNamedItem("Dname") != null) {
                    this.m_sName = clNodeMap.getNamedItem("Dname").getNodeValue();
                }

                if (clNodeMap.getNamedItem("Dvariant") != null) {
                    this.m_sVariant = clNodeMap.getNamedItem("Dvariant").getNodeValue();
                }

                if (clNodeMap.getNamedItem("Pname") != null) {
                    this.m_sPname = clNodeMap.getNamedItem("Pname").getNodeValue();
                }
            }
        } else {
            // Any node not named exactly "select" is non-compliant and keeps every value empty.
            this.m_bCompliant = false;
        }

    }

    /**
     * Check the flag that determines if the Select item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.m_bCompliant;
    }

    /**
     * Create a Node with the Select item values, and append into the Document
     * received as a parameter.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("select");

        // Dvendor is always written, even when empty. The other three are written only when
        // non-empty, so an attribute given as "" in the input is not written back.
        clNodeElement.setAttribute("Dvendor", this.m_sVendor);

        if (!(this.m_sName.isEmpty())) {
            clNodeElement.setAttribute("Dname", this.m_sName);
        }

        if (!(this.m_sVariant.isEmpty())) {
            clNodeElement.setAttribute("Dvariant", this.m_sVariant);
        }

        if (!(this.m_sPname.isEmpty())) {
            clNodeElement.setAttribute("Pname", this.m_sPname);
        }

        Node clNode = clDocument.appendChild(clNodeElement);

        return clNode;
    }

    /**
     * Fetch the value of the received attribute name.
     *
     * @param sAttributeName Attribute name to retrieve the value.
     * @return Value of the attribute.
     */
    public String getAttribute(String sAttributeName) {
        String sValue = "";

        // Keys are the XML attribute names, case included. An unknown name, for example "dname",
        // returns "".
        switch (sAttributeName) {
            case "Dvendor":
                sValue = this.m_sVendor;
                break;
            case "Dname":
                sValue = this.m_sName;
                break;
            case "Dvariant":
                sValue = this.m_sVariant;
                break;
            case "Pname":
                sValue = this.m_sPname;
                break;
        }

        return sValue;
    }

    /**
     * Fetch the Dvendor attribute value.
     *
     * @return Attribute value.
     */
    public String getDVendor() {
        return this.m_sVendor;
    }

    /**
     * Set the Dvendor attribute value.
     *
     * @param sDVendor Attribute value.
     */
    public void setDVendor(String sDVendor) {
        m_sVendor = sDVendor;
    }

    /**
     * Fetch the Dname attribute value.
     *
     * @return Attribute value.
     */
    public String getDName() {
        return this.m_sName;
    }

    /**
     * Set the Dname attribute value.
     *
     * @param sDName Attribute value.
     */
    public void setDName(String sDName) {
        m_sName = sDName;
    }

    /**
     * Fetch the Dvariant attribute value.
     *
     * @return Attribute value.
     */
    public String getDVariant() {
        return this.m_sVariant;
    }

    /**
     * Set the Dvariant attribute value.
     *
     * @param sDVariant Attribute value.
     */
    public void setDVariant(String sDVariant) {
        m_sVariant = sDVariant;
    }

    /**
     * Fetch the Pname attribute value.
     *
     * @return Attribute value.
     */
    public String getPname() {
        return this.m_sPname;
    }

    /**
     * Set the Pname attribute value.
     *
     * @param sPname Attribute value.
     */
    public void setPname(String sPname) {
        m_sPname = sPname;
    }
}
