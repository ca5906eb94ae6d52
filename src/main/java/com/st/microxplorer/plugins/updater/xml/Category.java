/*
 * Models a category read from an XML node: a name, an optional label, a description text and the
 * compliant package entries beneath it. addNode writes the same shape back out. The Node
 * constructor reads the attributes and the children, and it marks the category non-compliant when
 * the name is missing or empty. addNode emits a category element whose attributes and children
 * match what that constructor reads, so a parsed category can be written back.
 */
package com.st.microxplorer.plugins.updater.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Category implements UpdtXmlConstants {
   
    private String name = ""; 
    private String label = "";
    private String description = "";
    /**
     * Only the Node constructor clears this flag, and only when the name attribute is missing or
     * empty.
     */
    private boolean compliant = true;
    private List <PackComponent> thirdPartyList = new ArrayList <PackComponent> (); 

	/*----------------------------------------------------------------------------
	 *     Constructor 
	 *---------------------------------------------------------------------------*/
    public Category(String sName, String sLabel) {
    	name = sName;
    	label = sLabel;
    }
    
    public Category(Node node, String softwareName) {
        int position;
        Node subNode;
        NamedNodeMap attributes;
        NodeList subNodeList; 
        PackComponent packComponent;

		/* Retrieve attributes */
		attributes = node.getAttributes();
		if (attributes.getNamedItem("name") != null) {
			name = attributes.getNamedItem("name").getNodeValue();
		}
		// An empty name stops all further parsing: the label, description and package list keep
		// their defaults and the category is marked non-compliant.
		if (!name.isEmpty()) {
			if (attributes.getNamedItem("label") != null) {
				label = attributes.getNamedItem("label").getNodeValue();
			}

			subNodeList = node.getChildNodes();
			for (position = 0; position < subNodeList.getLength(); position++) {
				subNode = subNodeList.item(position);
				switch (subNode.getNodeName()) {
				case "description":
					// If several description children exist, the last one read wins.
					description = subNode.getTextContent();
					break;
				case "package":
					// Each package receives the software name and this category's name; packages
					// that report themselves non-compliant are dropped without any log.
					packComponent = new PackComponent(subNode,softwareName,name);
					if (packComponent.isCompliant()) {
						thirdPartyList.add(packComponent);
					}
					break;
				default:
					// Do nothing
					break;
				}
			}
        }
        else {
        	compliant = false;
        }
    	
    }
    
    public boolean isCompliant() {
    	return compliant;
    }

	/*----------------------------------------------------------------------------
	 * getter and setter 
	 *---------------------------------------------------------------------------*/
    
    public String getName() {
    	return name;
    }
    public void setName(String sName) {
    	name = sName;
    }

    public String getLabel() {
    	return label;
    }
    public void setLabel(String sLabel) {
    	label = sLabel;
    }
    public String getDescription() {
    	return description;
    }
    public void setDescription(String sDescription) {
    	description = sDescription;
    }

    /**
     * The given list is stored as the same reference rather than copied, so later changes made
     * through it show up in addNode output.
     */
    public void setThirdPartyList(List <PackComponent> list) {
    	thirdPartyList = list;
    }
    /**
     * Returns the live list, so callers that modify it change what addNode writes.
     */
    public List <PackComponent> getThirdPartyList() {
    	return thirdPartyList;
    }

    
    /*----------------------------------------------------------------------------
	 * addNode 
	 * 	add the current object in a document and update the contain of the document
	 * 	parameter : Document which is used to create and update the current element
	 *	return : return the Document nodes 
	 *---------------------------------------------------------------------------*/
	public Node addNode(Document document) {
		Element packComponentElement = document.createElement("category");
			
		packComponentElement.setAttribute("name", name);
		// An empty label is left out as an attribute, which matches the constructor, where an
		// absent label keeps the empty default.
		if (!label.isEmpty()) {
			packComponentElement.setAttribute("label", label);
		}
		
		// description
		Node descriptionElement = document.createElement("description");
		descriptionElement.setTextContent(description);
		packComponentElement.appendChild(descriptionElement);
		
		// thirdPartyList
		for(PackComponent clPackComponent:thirdPartyList) {
			packComponentElement.appendChild(clPackComponent.addNode(document));
		}
		// The category element is appended to the document itself and so becomes its document
		// element; a DOM document accepts only one such root.
		Node docNode = document.appendChild(packComponentElement);
		return(docNode);
	}

}
