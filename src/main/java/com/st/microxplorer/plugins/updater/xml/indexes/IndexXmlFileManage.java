package com.st.microxplorer.plugins.updater.xml.indexes;

import com.st.microxplorer.plugins.updater.util.AbstractXmlFileManage;

import org.apache.log4j.Logger;

/**
 * <p>Description :  Parse an PDSC index XML file.
 */
public class IndexXmlFileManage extends AbstractXmlFileManage {

	static final Logger log = Logger.getLogger(IndexXmlFileManage.class.getName());

    /**
     *<pre>
     * Set the schema version and schema location attributes on the root element
     * of a file opened for writing.
     *<pre>
     */
	public void  setRootAttributes(String schemaVersion) {
		// Add namespace
		if ((document != null) && writeFile && (root != null)){
			// This runs only for a document opened for writing with a root set, so setRoot must
			// come first. An empty version adds no attribute.
			if (!schemaVersion.isEmpty()) {
				root.setAttribute("schemaVersion", schemaVersion);
			}
		    // The schema location is always added, bound to the XML Schema instance namespace
		    // under the prefix "xs".
		    root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance","xs:noNamespaceSchemaLocation","PackIndex.xsd");
		}
   }
}
