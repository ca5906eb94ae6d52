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
 * Eclipse item in a generator element within a PDSC file.<br>
 * Inside a generator tag there can be <b>'eclipse'</b>, <b>'exe'</b> or
 * <b>'web'</b> items.<br>
 * This class contains the one provided by a single valid Eclipse item.
 */
public class Eclipse implements PdscXmlConstants {

    /**
     * Fields start as empty strings, so an attribute missing from the XML reads as "" and fails
     * the compliance check below instead of leaving a null.
     */
    private String plugin = "";
    private String pluginClass = "";
    private String pluginMethod = "";
    private List<Argument> argumentList = new ArrayList<>();
    private boolean compliant = true;

    /**
     * Create a new Eclipse item with new given values.
     *
     * @param plugin Plugin value.
     * @param pluginClass Class value.
     * @param pluginMethod Method value.
     */
    public Eclipse(String plugin, String pluginClass, String pluginMethod) {
        // Nothing is validated here. The item counts as compliant even if any value is empty, and
        // its argument list starts empty.
        this.plugin = plugin;
        this.pluginClass = pluginClass;
        this.pluginMethod = pluginMethod;
    }

    /**
     * Copy the contents of the received Eclipse item into a new instance of
     * that same Eclipse item.
     *
     * @param eclipse The Eclipse item to copy values from.
     *
     */
    public Eclipse(Eclipse eclipse) {
        this.plugin = eclipse.plugin;
        this.pluginClass = eclipse.pluginClass;
        this.pluginMethod = eclipse.pluginMethod;
        this.compliant = eclipse.compliant;

        // Each Argument is rebuilt through its own copy constructor into this item's own list, so
        // adding or removing entries on either item does not reach the other.
        for (Argument argument : eclipse.getPluginArgumentList()) {
            this.argumentList.add(new Argument(argument));
        }
    }

    /**
     * Process the Node that has been received as a parameter, and see if it is
     * a valid Eclipse item.<br>
     * The attributes that are checked are: plugin, class and method. If the
     * received Node is not a valid Eclipse item, the boolean to check
     * compliance is set to false.
     *
     * @param clNode Node to iterate and to check if it is valid.
     */
    public Eclipse(Node clNode) {
        String sNodeName = clNode.getNodeName();

        // The tag name must be exactly "eclipse", case included. Any other node, whitespace text
        // nodes among them, gives a non-compliant item with every value left empty.
        if (sNodeName.equals("eclipse")) {
            Node clSubNode;
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("plugin") != null) {
                this.plugin = clNodeMap.getNamedItem("plugin").getNodeValue();
            }
            if (clNodeMap.getNamedItem("class") != null) {
                this.pluginClass = clNodeMap.getNamedItem("class").getNodeValue();
            }
            if (clNodeMap.getNamedItem("method") != null) {
                this.pluginMethod = clNodeMap.getNamedItem("method").getNodeValue();
            }

            // All three attributes are required, and one that is present with an empty value
            // counts as missing.
            if (this.plugin.isEmpty() || this.pluginClass.isEmpty() || this.pluginMethod.isEmpty()) {
                this.compliant = false;
            }

            // Children are only read for a compliant item, so a non-compliant one always has an
            // empty argument list.
            if (this.compliant) {
                NodeList clSubNodeList = clNode.getChildNodes();
                int iNodeListLength = clSubNodeList.getLength();

                for (int iCount = 0; iCount < iNodeListLength; iCount++) {
                    clSubNode = clSubNodeList.item(iCount);
                    // Only "argument" children are kept; other elements and text nodes fall
                    // through. An argument that fails its own check is dropped and does not affect
                    // this item's compliance.
                    switch (clSubNode.getNodeName()) {
                        case "argument":
                            Argument clArgument = new Argument(clSubNode);
                            if (clArgument.isCompliant()) {
                                this.argumentList.add(clArgument);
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
     * Check the flag that determines if the Eclipse item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Create a Node with the Eclipse item values, and append into the Document
     * received as a parameter.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("eclipse");

        // All three attributes are written even when empty, because items built through the String
        // constructor or the setters are never re-checked.
        clNodeElement.setAttribute("plugin", this.plugin);
        clNodeElement.setAttribute("class", this.pluginClass);
        clNodeElement.setAttribute("method", this.pluginMethod);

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

        // Keys are the XML attribute names, so "class" returns the plugin class. An unknown name
        // returns "".
        switch (sAttributeName) {
            case "plugin":
                value = this.plugin;
                break;
            case "class":
                value = this.pluginClass;
                break;
            case "method":
                value = this.pluginMethod;
                break;
        }

        return value;
    }

    /**
     * Fetch the plugin Class attribute value.
     *
     * @return Attribute value.
     */
    public String getPluginClass() {
        return this.pluginClass;
    }

    /**
     * Set the plugin Class attribute value.
     *
     * @param pluginClass Attribute value.
     */
    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }

    /**
     * Fetch the plugin attribute value.
     *
     * @return Attribute value.
     */
    public String getPlugin() {
        return this.plugin;
    }

    /**
     * Set the plugin attribute value.
     *
     * @param plugin Attribute value.
     */
    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    /**
     * Fetch the method attribute value.
     *
     * @return Attribute value.
     */
    public String getMethod() {
        return this.pluginMethod;
    }

    /**
     * Set the method attribute value.
     *
     * @param pluginMethod Attribute value.
     */
    public void setMethod(String pluginMethod) {
        this.pluginMethod = pluginMethod;
    }

    /**
     * Fetch the list of arguments.
     *
     * @return Arguments list.
     */
    public List<Argument> getPluginArgumentList() {
        // This is the live list, so changes made through it show up in the next addNode and in
        // copies made afterwards.
        return this.argumentList;
    }
}
