/*
 * Sets the schema-location attribute on the root of a pack control file being written, using the
 * document, root and write flag held in the inherited fields.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

import com.st.microxplorer.plugins.updater.util.AbstractXmlFileManage;

import org.apache.log4j.Logger;

public class PackControlXmlFileManage extends AbstractXmlFileManage {

	static final Logger log = Logger.getLogger(PackControlXmlFileManage.class.getName());

	public void setRootAttributes() {
		// The attribute is added only when a document and root exist and the file is open for
		// writing.
		if ((this.document != null) && (writeFile) && (root != null)) {
			root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xs:noNamespaceSchemaLocation",
					"PackControl.xsd");
		}
	}

}
