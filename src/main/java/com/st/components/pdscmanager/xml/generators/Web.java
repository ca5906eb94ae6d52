package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web item in a generator element within a PDSC file.<br>
 * Inside a generator tag there can be <b>'eclipse'</b>, <b>'exe'</b> or
 * <b>'web'</b> items.<br>
 * This class contains the one provided by a single valid Web item.
 */
public class Web implements PdscXmlConstants {

    /**
     * url defaults to "", so a missing attribute fails the check below instead of leaving a null.
     */
    private String url = "";
    private List<Argument> argumentList = new ArrayList<>();

    private boolean compliant = true;

    /**
     * Create a new Web item with new given values.
     *
     * @param url Web url.
     */
    public Web(String url) {
        // Nothing is validated here. The item counts as compliant even for an empty url, and its
        // argument list starts empty.
        this.url = url;
    }

    /**
     * Copy the contents of the received Web item into a new instance of that
     * same Web item.
     *
     * @param web The Web item to copy values from.
     *
     */
    public Web(Web web) {
        this.url = web.url;
        this.compliant = web.compliant;

        // Each Argument is rebuilt into this item's own list, so list changes on either item do
        // not reach the other.
        for (Argument argument : web.getArgumentList()) {
            this.argumentList.add(new Argument(argument));
        }
    }

    /**
     * Process the Node that has been received as a parameter, and see if it is
     * a valid Web item.<br>
     * If the received Node is not a valid Web item, the boolean to check
     * compliance is set to false.
     *
     * @param clNode Node to iterate and to check if it is valid.
     */
    public Web(Node clNode) {
        String sNodeName = clNode.getNodeName();

        if (sNodeName.equals("web")) {
            Node clSubNode;
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("url") != null) {
                this.url = clNodeMap.getNamedItem("url").getNodeValue();
            }

            // url is required, and one that is present with an empty value counts as missing.
            if (this.url.isEmpty()) {
                this.compliant = false;
            }

            // Arguments are only read for a compliant item, so a non-compliant one always has an
            // empty list.
            if (this.compliant) {
                NodeList clSubNodeList = clNode.getChildNodes();
                int iNodeListLength = clSubNodeList.getLength();

                for (int iCount = 0; iCount < iNodeListLength; iCount++) {
                    clSubNode = clSubNodeList.item(iCount);

                    // Only "argument" children are kept. An argument that fails its own check is
                    // dropped and leaves this item compliant.
                    switch (clSubNode.getNodeName()) {
                        case "argument":
                            Argument newArgument = new Argument(clSubNode);
                            if (newArgument.isCompliant()) {
                                this.argumentList.add(newArgument);
                            }
                            break;
                    }
                }
            }
        } else {
            this.compliant = false;
        }
    }

    /**
     * Check the flag that determines if the Web item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Create a Node with the Web item values, and append into the Document
     * received as a parameter.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("web");

        // url is always written, even when empty, because items built through the String
        // constructor or setUrl are never re-checked.
        clNodeElement.setAttribute("url", this.url);

        for (Argument argument : this.argumentList) {
            clNodeElement.appendChild(argument.addNode(clDocument));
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
        String value = "";

        // "url" is the only key recognised; any other name returns "".
        switch (sAttributeName) {
            case "url":
                value = this.url;
                break;
        }

        return value;
    }

    /**
     * Fetch the Url attribute value.
     *
     * @return Attribute value.
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Set the Url attribute value.
     *
     * @param url Attribute value.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Fetch the list of arguments.
     *
     * @return Arguments list.
     */
    public List<Argument> getArgumentList() {
        // This is the live list, so changes made through it appear in the next addNode and in
        // later copies.
        return this.argumentList;
    }
}
