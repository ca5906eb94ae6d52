package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 'Exe' item in a generator element within a PDSC file.<br>
 * Inside a generator tag there can be 'eclipse', 'exe' or 'web' items. <br>
 * This class contains the one provided by a single valid Exe item.
 */
public class Exe implements PdscXmlConstants {

    /**
     * Exe carries no attributes. Commands and arguments are kept in separate lists, so their
     * relative order in the source XML is not kept.
     */
    private List<Command> commandList = new ArrayList<>();
    private List<Argument> argumentList = new ArrayList<>();

    private boolean compliant = true;

    /**
     * Default constructor.
     */
    public Exe() {
    }

    /**
     * Copy the contents of the received Exe item into a new instance of that
     * same Exe item.
     *
     * @param exe The Exe item to copy values from.
     *
     */
    public Exe(Exe exe) {
        this.compliant = exe.compliant;

        for (Argument argument : exe.getArgumentList()) {
            this.argumentList.add(new Argument(argument));
        }

        for (Command command : exe.getCommandList()) {
            this.commandList.add(new Command(command));
        }
    }

    /**
     * Process the Node that has been received as a parameter, and see if it is
     * a valid Exe item.<br>
     * If the received Node is not a valid Exe item, the boolean to check
     * compliance is set to false.
     *
     * @param clNode Node to iterate and to check if it is valid.
     */
    public Exe(Node clNode) {
        String sNodeName = clNode.getNodeName();

        // With no required attributes, any element named exactly "exe" is compliant, even one with
        // no children.
        if (sNodeName.equals("exe")) {
            Node clSubNode;

            NodeList clSubNodeList = clNode.getChildNodes();
            int iNodeListLength = clSubNodeList.getLength();

            for (int iCount = 0; iCount < iNodeListLength; iCount++) {
                clSubNode = clSubNodeList.item(iCount);

                switch (clSubNode.getNodeName()) {
                    case "command":
                        Command newCommand = new Command(clSubNode);
                        // A child that fails its own check is dropped without notice, and the Exe
                        // item stays compliant.
                        if (newCommand.isCompliant()) {
                            this.commandList.add(newCommand);
                        }
                        break;
                    case "argument":
                        Argument newArgument = new Argument(clSubNode);
                        if (newArgument.isCompliant()) {
                            this.argumentList.add(newArgument);
                        }
                        break;
                }
            }

        } else {
            this.compliant = false;
        }
    }

    /**
     * Check the flag that determines if the Exe item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Create a Node with the Exe item values, and append into the Document
     * received as a parameter.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("exe");

        // Arguments are always written before commands, whatever the input order. For example,
        // "<command/><argument/>" comes back as "<argument/><command/>".
        for (Argument argument : this.argumentList) {
            clNodeElement.appendChild(argument.addNode(clDocument));
        }

        for (Command command : this.commandList) {
            clNodeElement.appendChild(command.addNode(clDocument));
        }

        Node clNode = clDocument.appendChild(clNodeElement);

        return clNode;

    }

    /**
     * Exe items carry no attributes, so this always returns an empty string.
     *
     * @param sAttributeName Attribute name to retrieve the value.
     * @return Empty string.
     */
    public String getAttribute(String sAttributeName) {
        String value = "";

        return value;
    }

    /**
     * Fetch the list of Argument items contained under the Exe item.
     *
     * @return List of Argument items.
     */
    public List<Argument> getArgumentList() {
        // This is the live list, so changes made through it appear in the next addNode and in
        // later copies.
        return this.argumentList;
    }

    /**
     * Fetch the list of Command items contained under the Exe item.
     *
     * @return List of Command items.
     */
    public List<Command> getCommandList() {
        // This is the live list; see getArgumentList.
        return this.commandList;
    }
}
