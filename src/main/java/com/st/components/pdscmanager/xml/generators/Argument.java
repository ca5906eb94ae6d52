package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'argument' item of an exe, web or eclipse element within a generator.
 */
public class Argument implements PdscXmlConstants {

    private static final String[] ATTRIBUTE_NAMES = { "switch", "host", "mode" };

    private String value = "";
    private String[] attributeValues = { "", "", "" };

    private boolean compliant = true;

    /**
     * Copy the contents of the received Argument item into a new instance.
     *
     * @param argument The Argument item to copy values from.
     */
    public Argument(Argument argument) {
        this.value = argument.value;
        this.attributeValues = argument.attributeValues.clone();
        this.compliant = argument.compliant;
    }

    /**
     * Read an Argument item from the received Node.
     *
     * @param clNode Node to check and read.
     */
    public Argument(Node clNode) {
        if (clNode.getNodeName().equals("argument")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            for (int index = 0; index < ATTRIBUTE_NAMES.length; index++) {
                if (clNodeMap.getNamedItem(ATTRIBUTE_NAMES[index]) != null) {
                    this.attributeValues[index] = clNodeMap.getNamedItem(ATTRIBUTE_NAMES[index]).getNodeValue();
                }
            }

            this.value = clNode.getTextContent();
        } else {
            this.compliant = false;
        }
    }

    /**
     * Check the flag that determines if the Argument item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Create a Node with the Argument item values, and append it into the Document.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("argument");

        for (int index = 0; index < ATTRIBUTE_NAMES.length; index++) {
            if (!this.attributeValues[index].isEmpty()) {
                clNodeElement.setAttribute(ATTRIBUTE_NAMES[index], this.attributeValues[index]);
            }
        }
        clNodeElement.setTextContent(this.value);

        return clDocument.appendChild(clNodeElement);
    }
}
