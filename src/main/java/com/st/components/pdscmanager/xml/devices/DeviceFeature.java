/*
 * Holds one 'feature' element of a device, with its type, optional name and the n and m attributes
 * kept as strings, read from a DOM node, copied from another feature, or built from a type alone.
 * addNode writes it back, toString gives a short label, and getNValue and getMValue parse the
 * stored strings into numbers, falling back to 0 when parsing fails.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DeviceFeature implements PdscXmlConstants
{
    /**
     * An empty type makes addNode write a bare 'feature' element.
     */
    private String m_sTypeFeature = "";
    private String m_sName = "";
    /**
     * n and m are stored exactly as read; numeric access goes through valueInt and valueFloat.
     */
    private String m_sNValue = "";
    private String m_sMValue = "";
    private boolean m_bCompliant = true;

    public DeviceFeature (String sTypeFeature)
    {
        m_sTypeFeature = sTypeFeature;
    }
    
    public DeviceFeature (DeviceFeature clFeature)
    {
        m_sTypeFeature = clFeature.m_sTypeFeature;
        m_sName = clFeature.m_sName;
        m_sNValue = clFeature.m_sNValue;
        m_sMValue = clFeature.m_sMValue;
        m_bCompliant = clFeature.m_bCompliant;
    }
    
    public DeviceFeature (Node clNode)
    {
        // Starts non-compliant and becomes compliant only if a 'type' attribute is present, even
        // with an empty value; n, m and name are read either way, but Device drops the feature
        // when type is absent.
        m_bCompliant = false;
        
        if (clNode.getNodeName ().equals ("feature"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes ();

            if (clNodeMap.getNamedItem ("type") != null)
            {
                m_sTypeFeature = clNodeMap.getNamedItem ("type").getNodeValue ();
                m_bCompliant = true;
            }

            if (clNodeMap.getNamedItem ("n") != null)
            {
            	m_sNValue = clNodeMap.getNamedItem ("n").getNodeValue ();
            }

            if (clNodeMap.getNamedItem ("m") != null)
            {
            	m_sMValue = clNodeMap.getNamedItem ("m").getNodeValue ();
            }

            if (clNodeMap.getNamedItem ("name") != null)
            {
            	m_sName = clNodeMap.getNamedItem ("name").getNodeValue ();
            }
        }
    }
    
    public boolean isCompliant ()
    {
        return m_bCompliant;
    }
    
    public Node addNode (Document clDocument)
    {
    	Element clNodeElement = clDocument.createElement ("feature");
        // Without a type no attribute is written at all, so n, m and name set on such a feature do
        // not appear in the output.
        if (!m_sTypeFeature.isEmpty ())
        {
        	clNodeElement.setAttribute ("type", m_sTypeFeature);
        	if (!m_sNValue.isEmpty ())
	    	{
	    		clNodeElement.setAttribute ("n", m_sNValue);
	    	}
	    	if (!m_sMValue.isEmpty ())
	    	{
	    		clNodeElement.setAttribute ("m", m_sMValue);
	    	}
	    	if (!m_sName.isEmpty ())
	    	{
	    		clNodeElement.setAttribute ("name", m_sName);
	    	}
        }
        Node clNode = clDocument.appendChild (clNodeElement);
    	return clNode;
    }
    
    @Override
    public String toString ()
    {
    	// For example type 'Timer' and name 'T1' give '[Timer] : T1'; with no name the label is
    	// just '[Timer]'.
    	String sDisplayName = "[" + m_sTypeFeature + "]";
    	if (!m_sName.isEmpty ())
    	{
    	    sDisplayName = sDisplayName + " : " + m_sName;
    	}
    	
    	return sDisplayName;
    }

    public String getTypeFeature ()
    {
        return m_sTypeFeature;
    }

    public void setTypeFeature (String sTypeFeature)
    {
        m_sTypeFeature = sTypeFeature;
    }

    public String getName ()
    {
        return m_sName;
    }

    public void setName (String sName)
    {
        m_sName = sName;
    }

    public String getN ()
    {
        return m_sNValue;
    }

    public int getNValue ()
    {
    	// Parses n in base 10, e.g. '8' gives 8 while '' or '0x8' give 0, so a stored 0 cannot be
    	// told apart from a parse failure.
    	return valueInt (m_sNValue);
    }

    public void setN (String sN)
    {
        m_sNValue = sN;
    }
    
    public void setNValue (int iNValue)
    {
    	// Stores the decimal text, e.g. 4 becomes '4'.
    	m_sNValue = String.valueOf (iNValue);
    }

    public String getM ()
    {
        return m_sMValue;
    }

    public float getMValue ()
    {
    	// Parses m as a float, e.g. '1.5' gives 1.5, while empty or malformed text gives 0.
    	return valueFloat (m_sMValue);
    }
    
    public void setM (String sM)
    {
    	m_sMValue = sM;
    }
    
    public void setMValue (float fMValue)
    {
        // String.valueOf uses float form, e.g. 2 becomes '2.0', which addNode then writes as is.
        m_sMValue = String.valueOf (fMValue);
    }
    
    /*******************************************************************************************************************************/
    /**                                            Internal utilities manipulation of values                                      **/
    /*******************************************************************************************************************************/
    /**
    * 
    * Method to convert a String to an integer
    * 
    * @param sValue             String to convert
    * 
    * @return                   Corresponding integer or 0 in case of error
    */
    private int valueInt (String sValue)
    {
        int iResult = 0;
        
        try
        {
            // Text outside the int range, such as '3000000000', or empty or non-decimal text
            // throws NumberFormatException, which is swallowed so 0 is returned.
            iResult = Integer.parseInt (sValue , 10);
        }
        catch (Exception clException)
        {
        }
        return iResult;
    }
    
    
    /**
    * 
    * Method to convert a String to a float
    * 
    * @param sValue             String to convert
    * 
    * @return                   Corresponding float or 0 in case of error
    */
    private float valueFloat (String sValue)
	{
    	float fResult = (float)0;
		try
		{
			// Float.parseFloat throws NumberFormatException on malformed text and
			// NullPointerException on null; both are caught, leaving 0.
			fResult = Float.parseFloat (sValue);
		}
	    catch (Exception clException)
	    {
	    }
		return fResult;
	}
}
