package com.st.components.pdscmanager.xml;

import java.net.URL;

/**
 * PACK schema versions a pdsc file can be checked against.
 */
public enum PackXsdList
{
    /** Schema version supported by STM32CubeMX */
    MX_SUPPORTED("1.7.2", "PACK.xsd"),
    /** Latest known schema version */
    LATEST("1.7.7", "PACK.xsd");

    private final String m_sSchemaVersion;
    private final String m_sXsdResource;

    PackXsdList(String sSchemaVersion, String sXsdResource)
    {
        m_sSchemaVersion = sSchemaVersion;
        m_sXsdResource = sXsdResource;
    }

    /**
     * @return schema version as x.y.z
     */
    public String getSchemaVersion()
    {
        return m_sSchemaVersion;
    }

    /**
     * @return location of the schema file on the class path
     */
    public URL getXsdResource()
    {
        return PackXsdList.class.getResource(m_sXsdResource);
    }
}
