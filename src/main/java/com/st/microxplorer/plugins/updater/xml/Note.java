package com.st.microxplorer.plugins.updater.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML node that describe a note.
 */
public class Note implements UpdtXmlConstants {
    private String release = "";
    private String patch = "";
    private boolean compliant = true;

    /**
     * Contructor.
     *
     * @param release the release.
     * @param patch   the patch.
     */
    public Note(String release, String patch) {
        this.release = release;
        this.patch = patch;
    }

    /**
     * Contructor.
     *
     * @param node the node to analyze.
     */
    public Note(Node node) {
        NamedNodeMap nodeMap = node.getAttributes();

        // A missing Release attribute leaves the release empty.
        if (nodeMap.getNamedItem("Release") != null) {
            release = nodeMap.getNamedItem("Release").getNodeValue();
        }
        // Patch is read only when Release is present and non-empty. Otherwise the note is marked
        // non-compliant and the patch stays empty.
        if (!"".equals(release)) {
            if (nodeMap.getNamedItem("Patch") != null) {
                patch = nodeMap.getNamedItem("Patch").getNodeValue();
            }
        } else {
            this.compliant = false;
        }
    }

    /**
     * Determine if the node is compliant: it contains the description of the release name.
     *
     * @return true if the node is compliant.
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Return the release number of the note.
     *
     * @return the release number of the note.
     */
    public String getRelease() {
        return this.release;
    }

    /**
     * Set the release number of the note.
     *
     * @param version the release number of the note.
     */
    public void setRelease(String version) {
        this.release = version;
    }

    /**
     * Return the patch number of the note.
     *
     * @return the patch number of the note.
     */
    public String getPatch() {
        return this.patch;
    }

    /**
     * Set the patch number of the note.
     *
     * @param patch the patch number of the note.
     */
    public void setPatch(String patch) {
        this.patch = patch;
    }

    /**
     * Add a node in the document.
     * The method create a node in the document.
     *
     * @param document where the node is added.
     * @return the node added.
     */
    public Node addNode(Document document) {
        Element nodeElement = document.createElement("Note");

        // Release is always written, even when empty, so a note with an empty release reads back
        // as non-compliant.
        nodeElement.setAttribute("Release", this.release);
        // Patch is written only when non-empty. An absent attribute reads back as an empty patch.
        if (!this.patch.isEmpty()) {
            nodeElement.setAttribute("Patch", this.patch);
        }

        Node node = document.appendChild(nodeElement);

        return node;
    }
}
