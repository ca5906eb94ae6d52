package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class allows pack file management (read / write)
 *
 */
public class PackageFile implements UpdtXmlConstants {
	/**
	 * Null until a file holding a compliant PackDescription is read, or until one is set.
	 */
	private PackDescription packDescription;
	
	/*
	 * Constructor
	 */
	public PackageFile () {
		super();
		packDescription = null;
	}
	
	//
	// Constructor
	//
	public PackageFile(String filePathName) {
		super();
		// The read result is not kept, so callers must check getPackDescription() for null.
		readFile(filePathName);
	}
	
	/*
	 * Read a file
	 * @param filePathName : file to be read
	 * @return : true if the file is successfully read 
	 */
	public boolean readFile(String filePathName) {
		boolean retStatus = false;
		if ((filePathName != null) && (!filePathName.isEmpty())){
			// Cleared before reading, so a failed read leaves no stale description.
			packDescription = null;
			XmlFileManage xmlFileManage = new XmlFileManage();
			if (xmlFileManage.openXml(filePathName)) {
				retStatus = readFileInformations(xmlFileManage.getDocument());
				xmlFileManage.closeXml();
			}
		}

		return retStatus;
	}
	
	/**
	 * Create an xml pack file
	 * @param filePathName : file path name
	 * @return : true if file is successfully written
	 */
	public boolean createFile(String filePathName) {
		boolean retStatus = false;
		if ((filePathName != null) && (!filePathName.isEmpty())){
			XmlFileManage xmlFileManage = new XmlFileManage();
			retStatus = xmlFileManage.createXml(filePathName, "1.0");
			
			if (retStatus) {
				// The root must be named "Package", because readFileInformations searches for that
				// tag.
				xmlFileManage.setRoot("Package", "");
				xmlFileManage.setRootAttributes("", "", "2.0");
					
				//Add pack description information
				if (packDescription != null) {
					Node node = packDescription.addNode(xmlFileManage.getDocument());
					xmlFileManage.getRoot().appendChild(node);
				}
				xmlFileManage.saveRoot();
				retStatus = xmlFileManage.closeXml();
			
			}
		}

		return retStatus;
	}
	
	public String getPackageType() {
		if (packDescription != null) {
			return packDescription.getPackageType();
		}
		return "";
	}
	
	/**
	 * Get pack description node
	 * @return : pack description node
	 */
	public PackDescription getPackDescription() {
		return packDescription;
	}
	
	/**
	 * Set pack description node
	 * @param packDescription : pack description node
	 */
	public void setPackDescription(PackDescription packDescription) {
		this.packDescription = packDescription;
	}
	
	/*
	 * read file and set main informations
	 */
	private boolean readFileInformations(Document document) {
		// When several compliant PackDescription children exist, the last one wins. This returns
		// true even when none is found, so readFile's result only tells whether the file opened.
		NodeList rootNodeList = document.getElementsByTagName("Package");
		for (int index = 0; index < rootNodeList.getLength();index++) {
			Node node = rootNodeList.item(index);
			NodeList nodeList = node.getChildNodes();
			for (int counter = 0;counter < nodeList.getLength(); counter++) {
				Node subNode = nodeList.item(counter);
				String nodeName = subNode.getNodeName();
				
				if (nodeName.equals("PackDescription")) {
					PackDescription currPackDescription = new PackDescription(subNode);
					if (currPackDescription.isCompliant()) {
						packDescription = currPackDescription;
					}
				}
			}
		}
		return true;
	}


}
