package com.st.components.pdscmanager.xml;

import com.st.microxplorer.plugins.updater.util.AbstractXmlFileManage;

/**
 * Reads and writes a pdsc XML file.
 */
public class XmlFileManage extends AbstractXmlFileManage
{
    /**
     * Sets the schema version and schema location attributes on the root element
     * of a file opened for writing.
     *
     * @param sSchemaVersion schema version written in the pdsc
     */
    public void setSchemaRootAttributes(String sSchemaVersion)
    {
        if ((document != null) && writeFile && (root != null))
        {
            if (!sSchemaVersion.isEmpty())
            {
                root.setAttribute("schemaVersion", sSchemaVersion);
            }
            root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xs:noNamespaceSchemaLocation", "PACK.xsd");
        }
    }
}
