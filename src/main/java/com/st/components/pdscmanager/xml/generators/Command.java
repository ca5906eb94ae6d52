package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 'command' item of an exe element within a generator: the command to run, for a given host.
 */
public class Command implements PdscXmlConstants {

    private String command = "";
    private String host = "";

    private boolean compliant = true;

    /**
     * Copy the contents of the received Command item into a new instance.
     *
     * @param command The Command item to copy values from.
     */
    public Command(Command command) {
        this.command = command.command;
        this.host = command.host;
        this.compliant = command.compliant;
    }

    /**
     * Read a Command item from the received Node.
     *
     * @param clNode Node to check and read.
     */
    public Command(Node clNode) {
        if (clNode.getNodeName().equals("command")) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("host") != null) {
                this.host = clNodeMap.getNamedItem("host").getNodeValue();
            }

            this.command = clNode.getTextContent();
        } else {
            this.compliant = false;
        }
    }

    /**
     * Check the flag that determines if the Command item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Create a Node with the Command item values, and append it into the Document.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("command");

        if (!this.host.isEmpty()) {
            clNodeElement.setAttribute("host", this.host);
        }
        clNodeElement.setTextContent(this.command);

        return clDocument.appendChild(clNodeElement);
    }
}
