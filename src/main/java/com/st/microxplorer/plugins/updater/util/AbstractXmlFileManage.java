package com.st.microxplorer.plugins.updater.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of the XML files read and written with DOM: a file is either opened for reading
 * (openXml) or created for writing (createXml, setRoot, saveRoot), then closed (closeXml),
 * which writes the created document to its file.
 */
public abstract class AbstractXmlFileManage {
	/** Initialise logger variable */
	static final Logger log = Logger.getLogger(AbstractXmlFileManage.class.getName());

	protected Document document = null;
	protected Element root = null;
	protected boolean writeFile = false;
	private String filePathName = "";

	/**
	 * Parses an existing XML file.
	 *
	 * @param filePathName String
	 * @return true if the file is read
	 */
	public boolean openXml(String filePathName) {
		this.filePathName = filePathName;
		writeFile = false;
		try {
			document = newDocumentBuilder().parse(new File(filePathName));
			root = document.getDocumentElement();
			return true;
		} catch (Exception e) {
			log.warn("Cannot read xml file " + filePathName + " : " + e.getMessage());
			document = null;
			return false;
		}
	}

	/**
	 * Creates an empty document, to be written to the file when closed.
	 *
	 * @param filePathName String
	 * @param xmlVersion String
	 * @return true if the document is created
	 */
	public boolean createXml(String filePathName, String xmlVersion) {
		this.filePathName = filePathName;
		try {
			document = newDocumentBuilder().newDocument();
			document.setXmlVersion(xmlVersion);
			writeFile = true;
			return true;
		} catch (Exception e) {
			log.error("Cannot create xml file " + filePathName + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Creates the root element; it is attached to the document by saveRoot.
	 *
	 * @param rootName String
	 * @param nameSpace String
	 */
	public void setRoot(String rootName, String nameSpace) {
		if (document != null) {
			root = nameSpace.isEmpty() ? document.createElement(rootName) : document.createElementNS(nameSpace, rootName);
		}
	}

	public Document getDocument() {
		return document;
	}

	public Element getRoot() {
		return root;
	}

	/**
	 * Attaches the root element to the document.
	 */
	public void saveRoot() {
		if ((document != null) && (root != null)) {
			document.appendChild(root);
		}
	}

	/**
	 * Writes a created document to its file, then releases the document.
	 *
	 * @return true if the file is written (or was only read)
	 */
	public boolean closeXml() {
		boolean retStatus = true;
		if (writeFile && (document != null)) {
			try {
				File file = new File(filePathName);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.transform(new DOMSource(document), new StreamResult(file));
			} catch (Exception e) {
				log.error("Cannot write xml file " + filePathName + " : " + e.getMessage());
				retStatus = false;
			}
		}
		document = null;
		root = null;
		writeFile = false;
		return retStatus;
	}

	private static DocumentBuilder newDocumentBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
