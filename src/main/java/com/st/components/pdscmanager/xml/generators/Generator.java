package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 'Generator' item within a PDSC file.<br>
 * Inside a generator tag there can be: <br>
 * a 'select' item and 'eclipse', 'exe' or 'web' items.<br>
 * This class contains the one provided by a single valid Generator item.
 */
public class Generator implements PdscXmlConstants {

    private String m_sId = "";

    private String m_sVendor = "";
    private String m_sTool = "";
    private String m_sVersion = "";

    private String m_sDescription = "";
    /**
     * The four child items stay null until a compliant child of that kind is parsed or a setter
     * assigns one. addNode skips any that are null.
     */
    private Select m_clSelect = null;
    private String m_sWorkingDir = "";
    private String m_sCommand = "";
    private String m_sArguments = "";
    private String m_sGpdsc = "";
    private Exe m_clExe = null;
    private Eclipse m_clEclipse = null;
    private Web m_clWeb = null;
    private String m_sExtensions = "";

    private List<LibraryFile> m_clGeneratorFilesList = new ArrayList<>();
    private List<LibraryFile> m_clProjectFilesList = new ArrayList<>();

    private boolean m_bCompliant = true;

    /**
     * Create a new Generator item with the Generator ID received.
     *
     * @param sIdentifier Generator ID.
     */
    public Generator(String sIdentifier) {
        // Only the ID is set, and the item counts as compliant without any check. Every other
        // value keeps its empty default.
        this.m_sId = sIdentifier;
    }

    /**
     * Copy the contents of the received Generator item into a new instance of
     * that same Generator item.
     *
     * @param clGenerator The Generator item to copy values from.
     *
     */
    public Generator(Generator clGenerator) {
        this.m_sId = clGenerator.m_sId;
        this.m_sVendor = clGenerator.m_sVendor;
        this.m_sTool = clGenerator.m_sTool;
        this.m_sVersion = clGenerator.m_sVersion;
        this.m_sDescription = clGenerator.m_sDescription;
        this.m_sWorkingDir = clGenerator.m_sWorkingDir;
        this.m_sCommand = clGenerator.m_sCommand;
        this.m_sArguments = clGenerator.m_sArguments;
        this.m_sGpdsc = clGenerator.m_sGpdsc;
        // Select, Exe, Eclipse and Web are shared by reference, not copied, so changing one of
        // them through either Generator changes it for both. Only the two file lists are rebuilt
        // entry by entry.
        this.m_clSelect = clGenerator.m_clSelect;
        this.m_clExe = clGenerator.m_clExe;
        this.m_clEclipse = clGenerator.m_clEclipse;
        this.m_clWeb = clGenerator.m_clWeb;
        this.m_sExtensions = clGenerator.m_sExtensions;
        this.m_bCompliant = clGenerator.m_bCompliant;

        for (LibraryFile clFile : clGenerator.m_clGeneratorFilesList) {
            this.m_clGeneratorFilesList.add(new LibraryFile(clFile));
        }
        
        for (LibraryFile clFile : clGenerator.m_clProjectFilesList) {
            this.m_clProjectFilesList.add(new LibraryFile(clFile));
        }
    }

    /**
     * Process the Node that has been received as a parameter, and see if it is
     * a valid Generator item.<br>
     * If the received Node is not a valid Generator item, the boolean to check
     * compliance is set to false.
     *
     * @param clNode Node to iterate and to check if it is valid.
     */
    public Generator(Node clNode) {
        String sNodeName = clNode.getNodeName();

        if (sNodeName.equals("generator")) {
            NamedNodeMap clNodeMap;
            NodeList clSubNodeList;
            Node clSubNode;

            clNodeMap = clNode.getAttributes();
            // "id" is the only required attribute, and without it nothing else is read. An id
            // present with an empty value still counts as compliant.
            if (clNodeMap.getNamedItem("id") != null) {
                this.m_sId = clNodeMap.getNamedItem("id").getNodeValue();
            } else {
                this.m_bCompliant = false;
            }

            // The optional attributes are only read for a compliant item, so a non-compliant one
            // keeps "" for all of them.
            if (this.m_bCompliant) {
                if (clNodeMap.getNamedItem("Gvendor") != null) {
                    this.m_sVendor = clNodeMap.getNamedItem("Gvendor").getNodeValue();
                }

                if (clNodeMap.getNamedItem("Gtool") != null) {
                    this.m_sTool = clNodeMap.getNamedItem("Gtool").getNodeValue();
                }

                if (clNodeMap.getNamedItem("Gversion") != null) {
                    this.m_sVersion = clNodeMap.getNamedItem("Gversion").getNodeValue();
                }

                clSubNodeList = clNode.getChildNodes();

                // Children are processed in document order. When an element repeats, the last one
                // wins for the text values and for each compliant select, eclipse, exe or web
                // child. Repeated "files" and "project_files" blocks instead add to their lists.
                for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
                    clSubNode = clSubNodeList.item(iCount);

                    switch (clSubNode.getNodeName()) {
                        case "description":
                            // getTextContent returns all text beneath the element, with
                            // surrounding whitespace and line breaks kept as they are.
                            this.m_sDescription = clSubNode.getTextContent();
                            break;
                        case "workingDir":
                            this.m_sWorkingDir = clSubNode.getTextContent();
                            break;
                        case "command":
                            this.m_sCommand = clSubNode.getTextContent();
                            break;
                        case "arguments":
                            this.m_sArguments = clSubNode.getTextContent();
                            break;
                        case "gpdsc":
                            this.m_sGpdsc = clSubNode.getTextContent();
                            break;
                        case "extensions":
                            this.m_sExtensions = clSubNode.getTextContent();
                            break;
                        case "select":
                            Select clSelect = new Select(clSubNode);

                            // A non-compliant child is ignored and leaves any earlier value in
                            // place. It never makes the Generator itself non-compliant.
                            if (clSelect.isCompliant()) {
                                this.m_clSelect = clSelect;
                            }
                            break;
                        case "eclipse":
                            Eclipse clEclipse = new Eclipse(clSubNode);

                            if (clEclipse.isCompliant()) {
                                this.m_clEclipse = clEclipse;
                            }
                            break;
                        case "exe":
                            Exe clExe = new Exe(clSubNode);

                            if (clExe.isCompliant()) {
                                this.m_clExe = clExe;
                            }
                            break;
                        case "web":
                            Web clWeb = new Web(clSubNode);

                            if (clWeb.isCompliant()) {
                                this.m_clWeb = clWeb;
                            }
                            break;
                        case "files":
                            this.getAllFiles(clSubNode);
                            break;
                        case "project_files":
                            this.getAllProjectFiles(clSubNode);
                            break;
                    }
                }
            }

        } else {
            this.m_bCompliant = false;
        }

    }

    /**
     * Check the flag that determines if the Generator item is valid.
     *
     * @return The boolean value of the flag.
     */
    public boolean isCompliant() {
        return this.m_bCompliant;
    }

    /**
     * Create a Node with the Generator item values, and append into the
     * Document received as a parameter.
     *
     * @param clDocument Document to append the new Node.
     * @return The appended Node.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("generator");
        Node clSubNode;
        Node clNode;

        // "id" is always written, even when empty. The optional attributes and text elements below
        // are left out when empty, so an element present with no text in the input is not written
        // back.
        clNodeElement.setAttribute("id", this.m_sId);

        if (!(this.m_sVendor.isEmpty())) {
            clNodeElement.setAttribute("Gvendor", this.m_sVendor);
        }

        if (!(this.m_sTool.isEmpty())) {
            clNodeElement.setAttribute("Gtool", this.m_sTool);
        }

        if (!(this.m_sVersion.isEmpty())) {
            clNodeElement.setAttribute("Gversion", this.m_sVersion);
        }

        if (!(this.m_sDescription.isEmpty())) {
            clSubNode = clDocument.createElement("description");
            clSubNode.setTextContent(this.m_sDescription);
            clNodeElement.appendChild(clSubNode);
        }

        if (!(this.m_sWorkingDir.isEmpty())) {
            clSubNode = clDocument.createElement("workingDir");
            clSubNode.setTextContent(this.m_sWorkingDir);
            clNodeElement.appendChild(clSubNode);
        }

        if (!(this.m_sCommand.isEmpty())) {
            clSubNode = clDocument.createElement("command");
            clSubNode.setTextContent(this.m_sCommand);
            clNodeElement.appendChild(clSubNode);
        }

        if (!(this.m_sArguments.isEmpty())) {
            clSubNode = clDocument.createElement("arguments");
            clSubNode.setTextContent(this.m_sArguments);
            clNodeElement.appendChild(clSubNode);
        }

        if (!(this.m_sGpdsc.isEmpty())) {
            clSubNode = clDocument.createElement("gpdsc");
            clSubNode.setTextContent(this.m_sGpdsc);
            clNodeElement.appendChild(clSubNode);
        }

        if (!(this.m_sExtensions.isEmpty())) {
            clSubNode = clDocument.createElement("extensions");
            clSubNode.setTextContent(this.m_sExtensions);
            clNodeElement.appendChild(clSubNode);
        }

        // Output order is fixed regardless of input order: the text elements, then select, exe,
        // eclipse, web, project_files and files.
        if (this.m_clSelect != null) {
            clNodeElement.appendChild(this.m_clSelect.addNode(clDocument));
        }

        if (this.m_clExe != null) {
            clNodeElement.appendChild(this.m_clExe.addNode(clDocument));
        }

        if (this.m_clEclipse != null) {
            clNodeElement.appendChild(this.m_clEclipse.addNode(clDocument));
        }

        if (this.m_clWeb != null) {
            clNodeElement.appendChild(this.m_clWeb.addNode(clDocument));
        }

        // project_files is written before files, the reverse of how they are declared in the
        // fields.
        addAllProjectFilesNode(clDocument, clNodeElement);
        addAllFilesNode(clDocument, clNodeElement);

        clNode = clDocument.appendChild(clNodeElement);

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
        switch (sAttributeName) {
            // Keys are the XML attribute names, including the "G" prefix. An unknown name, for
            // example "vendor", returns "".
            case "id":
                sValue = this.m_sId;
                break;
            case "Gvendor":
                sValue = this.m_sVendor;
                break;
            case "Gtool":
                sValue = this.m_sTool;
                break;
            case "Gversion":
                sValue = this.m_sVersion;
                break;
        }

        return sValue;
    }

    /**
     * Fetch the Generator ID attribute value.
     *
     * @return Attribute value.
     */
    public String getId() {
        return this.m_sId;
    }

    /**
     * Set the Generator ID attribute value.
     *
     * @param sId Attribute value.
     */
    public void setId(String sId) {
        m_sId = sId;
    }

    /**
     * Fetch the Gvendor attribute value.
     *
     * @return Attribute value.
     */
    public String getGVendor() {
        return this.m_sVendor;
    }

    /**
     * Set the Gvendor attribute value.
     *
     * @param sGVendor Attribute value.
     */
    public void setGVendor(String sGVendor) {
        m_sVendor = sGVendor;
    }

    /**
     * Fetch the Gtool attribute value.
     *
     * @return Attribute value.
     */
    public String getGTool() {
        return this.m_sTool;
    }

    /**
     * Set the Gtool attribute value.
     *
     * @param sGTool Attribute value.
     */
    public void setGTool(String sGTool) {
        m_sTool = sGTool;
    }

    /**
     * Fetch the Gversion attribute value.
     *
     * @return Attribute value.
     */
    public String getGVersion() {
        return this.m_sVersion;
    }

    /**
     * Set the Gversion attribute value.
     *
     * @param sGVersion Attribute value.
     */
    public void setGVersion(String sGVersion) {
        m_sVersion = sGVersion;
    }

    /**
     * Fetch the Select item linked to the Generator.
     *
     * @return Select item.
     */
    public Select getSelect() {
        return this.m_clSelect;
    }

    /**
     * Set the Select item linked to the Generator.
     *
     * @param clSelect Select item.
     */
    public void setSelect(Select clSelect) {
        this.m_clSelect = clSelect;
    }

    /**
     * Fetch the Web item linked to the Generator.
     *
     * @return Web item.
     */
    public Web getWeb() {
        return this.m_clWeb;
    }

    /**
     * Set the Web item linked to the Generator.
     *
     * @param clWeb Web item.
     */
    public void setWeb(Web clWeb) {
        this.m_clWeb = clWeb;
    }

    /**
     * Fetch the Exe item linked to the Generator.
     *
     * @return Exe item.
     */
    public Exe getExe() {
        return this.m_clExe;
    }

    /**
     * Set the Exe item linked to the Generator.
     *
     * @param clExe Exe item.
     */
    public void setExe(Exe clExe) {
        this.m_clExe = clExe;
    }

    /**
     * Fetch the Eclipse item linked to the Generator.
     *
     * @return Eclipse item.
     */
    public Eclipse getEclipse() {
        return this.m_clEclipse;
    }

    /**
     * Set the Eclipse item linked to the Generator.
     *
     * @param clEclipse Eclipse item.
     */
    public void setEclipse(Eclipse clEclipse) {
        this.m_clEclipse = clEclipse;
    }

    /**
     * Fetch the Description item linked to the Generator.
     *
     * @return Description item.
     */
    public String getDescription() {
        return this.m_sDescription;
    }

    /**
     * Set the Description item linked to the Generator.
     *
     * @param sDescription Description item.
     */
    public void setDescription(String sDescription) {
        this.m_sDescription = sDescription;
    }

    /**
     * Fetch the Working Dir item linked to the Generator.
     *
     * @return Working Dir item.
     */
    public String getWorkingDir() {
        return this.m_sWorkingDir;
    }

    /**
     * Set the Working Dir item linked to the Generator.
     *
     * @param sWorkingDir Working Dir item.
     */
    public void setWorkingDir(String sWorkingDir) {
        this.m_sWorkingDir = sWorkingDir;
    }

    /**
     * Fetch the Command item linked to the Generator.
     *
     * @return Command item.
     */
    @Deprecated
    public String getCommand() {
        return this.m_sCommand;
    }

    /**
     * Set the Command item linked to the Generator.
     *
     * @param sCommand Command item.
     */
    @Deprecated
    public void setCommand(String sCommand) {
        this.m_sCommand = sCommand;
    }

    /**
     * Fetch the Arguments item linked to the Generator.
     *
     * @return Arguments item.
     */
    @Deprecated
    public String getArguments() {
        return this.m_sArguments;
    }

    /**
     * Set the Arguments item linked to the Generator.
     *
     * @param sArguments Arguments item.
     */
    @Deprecated
    public void setArguments(String sArguments) {
        this.m_sArguments = sArguments;
    }

    /**
     * Fetch the Extensions item linked to the Generator.
     *
     * @return Extensions item.
     */
    public String getExtensions() {
        return this.m_sExtensions;
    }

    /**
     * Set the Extensions item linked to the Generator.
     *
     * @param sExtensions Extensions item.
     */
    public void setExtensions(String sExtensions) {
        this.m_sExtensions = sExtensions;
    }

    /**
     * Fetch the Gpdsc item linked to the Generator.
     *
     * @return Gpdsc item.
     */
    public String getGpdsc() {
        return this.m_sGpdsc;
    }

    /**
     * Set the Gpdsc item linked to the Generator.
     *
     * @param sGpdsc Gpdsc item.
     */
    public void setGpdsc(String sGpdsc) {
        this.m_sGpdsc = sGpdsc;
    }

    /**
     * Return the list of files linked to the generator.
     *
     * @return List of files linked to the Generator.
     */
    public List<LibraryFile> getFilesList() {
        // This is the live list, so entries added or removed through it show up in the next
        // addNode.
        return this.m_clGeneratorFilesList;
    }

    /**
     * Set the list of files linked to the generator.
     *
     * @param clFileList List of files to be linked.
     */
    public void setFilesList(List<LibraryFile> clFileList) {
        // The given list is stored without copying, so later changes the caller makes to it show
        // up in this Generator.
        this.m_clGeneratorFilesList = clFileList;
    }

    /**
     * Return the list of project files linked to the generator.
     *
     * @return List of project files linked to the Generator.
     */
    public List<LibraryFile> getProjectFilesList() {
        return this.m_clProjectFilesList;
    }

    /**
     * Set the list of project files linked to the generator.
     *
     * @param clFileList List of project files to be linked.
     */
    public void setProjectFilesList(List<LibraryFile> clFileList) {
        this.m_clProjectFilesList = clFileList;
    }

    private void addAllFilesNode(Document clDocument, Node clParentNode) {
        // An empty list produces no "files" element at all rather than an empty one.
        if (this.m_clGeneratorFilesList.size() != 0) {
            Node clNode = clDocument.createElement("files");

            for (LibraryFile clComponentFile : this.m_clGeneratorFilesList) {
                clNode.appendChild(clComponentFile.addNode(clDocument));
            }

            clParentNode.appendChild(clNode);
        }
    }

    private void addAllProjectFilesNode(Document clDocument, Node clParentNode) {
        // An empty list produces no "project_files" element at all.
        if (this.m_clProjectFilesList.size() != 0) {
            Node clNode = clDocument.createElement("project_files");

            for (LibraryFile clFile : this.m_clProjectFilesList) {
                clNode.appendChild(clFile.addNode(clDocument));
            }

            clParentNode.appendChild(clNode);
        }
    }

    /**
     * Only "file" children are considered, and entries that fail their own check are dropped.
     * Results are appended to the existing list, so several "files" blocks accumulate.
     */
    private void getAllFiles(Node clNode) {
        NodeList clSubNodeList = clNode.getChildNodes();

        for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
            Node clSubNode = clSubNodeList.item(iCount);

            if (clSubNode.getNodeName().equals("file")) {
                LibraryFile clFile = new LibraryFile(clSubNode);

                if (clFile.isCompliant()) {
                    this.m_clGeneratorFilesList.add(clFile);
                }
            }
        }
    }

    /**
     * This works the same as getAllFiles but fills the project files list, so several
     * "project_files" blocks accumulate.
     */
    private void getAllProjectFiles(Node clNode) {
        NodeList clSubNodeList = clNode.getChildNodes();

        for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
            Node clSubNode = clSubNodeList.item(iCount);

            if (clSubNode.getNodeName().equals("file")) {
                LibraryFile clFile = new LibraryFile(clSubNode);

                if (clFile.isCompliant()) {
                    this.m_clProjectFilesList.add(clFile);
                }
            }
        }
    }
}
