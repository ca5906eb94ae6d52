package com.st.microxplorer.plugins.updater.util;

import javax.xml.XMLConstants;

import org.apache.log4j.Logger;

public class XmlFileManage  extends AbstractXmlFileManage {
	/** Initialise logger variable */
	static final Logger log = Logger.getLogger(XmlFileManage.class.getName());

  	/**
     * Sets the non-empty name, version and DB version attributes on the root element
     * when the document is open for writing.
     * 
	 * @param name String
	 * @param version String
	 * @param dbVersion String
     */
	public void setRootAttributes(String name, String version, String dbVersion) {
		// Nothing is written unless a document with a root is open for writing; arguments must be
		// non-null since each is tested with isEmpty.
		if ((document != null) && (writeFile) && (root != null)) {
			
			if (!name.isEmpty()) {
				root.setAttribute("Name", name);
			}
			
			if (!version.isEmpty()) {
				root.setAttribute("Version", version);
			}
			
			if (!dbVersion.isEmpty()) {
				root.setAttribute("DBVersion", dbVersion);
			}

			// Schema location and default namespace are added only together with a non-empty name.
			if (!name.isEmpty()) {
				root.setAttributeNS
				(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "ns0:schemaLocation", "http://schemas.example/modules.php?name=mcu ../../../../../../../doc/V4/Development/Specifications/db/IP_Configs.xsd");
				root.setAttribute("xmlns", "http://schemas.example/modules.php?name=mcu");
			}
		}		
	}


}
