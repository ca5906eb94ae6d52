/*
 * Holds one 'device', 'family' or 'subFamily' element of a pdsc description, built from a DOM
 * node, as a deep copy of another Device, or from a bare description, and written back as XML by
 * addNode. The node constructor reads the naming attributes, then walks the child elements and
 * hands each known one to its own class, keeping only results whose isCompliant is true. Nested
 * 'device' and 'subFamily' children become Device objects through the same constructor, so a whole
 * family tree is parsed recursively. The three kind flags decide which name attribute is read and
 * written and which nested lists the copy constructor and addNode carry, so they must be set
 * before either of those runs.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.devices.debug.Debug;
import com.st.components.pdscmanager.xml.devices.debugport.DebugPort;
import com.st.components.pdscmanager.xml.devices.flash.FlashInfo;
import com.st.components.pdscmanager.xml.devices.sequences.Sequence;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
*
*  This class encapsulate the 'device', 'family' or 'subFamily' element in a Device
*
*/
public class Device implements PdscXmlConstants
{
    /**
     * Holds the Dfamily, DsubFamily or Dname value, whichever matches the kind; getFamily and
     * setFamily read and write it for every kind.
     */
    private String m_sName = "";
    private String m_sDescription = "";
    private String m_sDeprecated = "";
    /**
     * Each list holds only children whose own isCompliant was true when parsed; the getters hand
     * out these same list objects, so changes made through them change this Device.
     */
    private List<Processor> m_clProcessorList = new ArrayList<> ();
    /**
     * Stays null unless a compliant 'debugconfig' child is read or one is set; when several
     * compliant ones appear the last one read wins, and addNode writes nothing while it is null.
     */
    private DebugConfig m_clDebugConfig = null;
    private List<Compile> m_clCompileList = new ArrayList<> ();
    private List<Memory> m_clMemoryList = new ArrayList<> ();
    private List<Algorithm> m_clAlgorithmList = new ArrayList<> ();
    private List<FlashInfo> m_clFlashInfoList = new ArrayList<> ();
    private List<DeviceBook> m_clBookList = new ArrayList<> ();
    private List<DeviceFeature> m_clFeatureList = new ArrayList<> ();
    private List<DebugPort> m_clDebugPortList = new ArrayList<> ();
    private List<Debug> m_clDebugList = new ArrayList<> ();
    private List<Sequence> m_clSequenceList = new ArrayList<> ();
    /**
     * Nested 'device' children; the node constructor fills this for any kind, but it is copied and
     * written only for a family or subFamily.
     */
    private List<Device> m_clDeviceList = new ArrayList<> ();
    /**
     * Read from Dvendor for every kind, but the copy constructor copies it and addNode writes it
     * only for a family; getAttribute returns it for any kind.
     */
    private String m_sVendor = "";
    /**
     * Nested 'subFamily' children, copied and written only when this object is a family.
     */
    private List<Device> m_clSubFamilyList = new ArrayList<> ();
    /**
     * Variants, copied and written only when this object is a device.
     */
    private List<Variant> m_clVariantList = new ArrayList<> ();
    //// Flags telling which kind of element ('device', 'family' or 'subFamily') this object represents
    private boolean m_bCompliant = true;
    /**
     * At most one flag is true after node parsing; all three stay false for an object made from a
     * description, which addNode then writes as a 'device'.
     */
    private boolean m_bDevice = false;
    private boolean m_bFamily = false;
    private boolean m_bSubFamily = false;
    
    /**
     * constructor creating a device with the given description
     * @param sDescription 
     */
    public Device (String sDescription)
    {
        // Leaves every kind flag false and the object compliant, so addNode writes a 'device'
        // element with an empty Dname and this description, and no variants since m_bDevice is
        // false.
        m_sDescription = sDescription;
    }
    
    
    /**
     * constructor creating a device from another device, making a clone
     * @param clDevice       product to duplicate
     */
    public Device (Device clDevice)
    {
        m_sName = clDevice.m_sName;
        m_sDescription = clDevice.m_sDescription;
        m_sDeprecated = clDevice.m_sDeprecated;

        // The flags are copied before any list so the kind checks further down test the copy's
        // kind, which equals the source's.
        m_bCompliant = clDevice.m_bCompliant;
        m_bDevice = clDevice.m_bDevice;
        m_bFamily = clDevice.m_bFamily;
        m_bSubFamily = clDevice.m_bSubFamily;
        // Each child is rebuilt through its own copy constructor, so the copy holds new child
        // objects rather than references to the source's children.
        for (Processor clProcessor : clDevice.m_clProcessorList)
        {
            m_clProcessorList.add(new Processor (clProcessor));
        }
        
        for (Compile clCompile : clDevice.m_clCompileList)
        {
            m_clCompileList.add(new Compile (clCompile));
        }
        
        // A null debug config in the source stays null in the copy.
        if (clDevice.m_clDebugConfig != null)
        {
        	m_clDebugConfig = new DebugConfig (clDevice.m_clDebugConfig);
        }
        
        for (DebugPort clDebugPort : clDevice.m_clDebugPortList)
        {
            m_clDebugPortList.add(new DebugPort (clDebugPort));
        }
        
        for (Debug clDebug : clDevice.m_clDebugList)
        {
            m_clDebugList.add(new Debug (clDebug));
        }
        
        for (Memory clMemory : clDevice.m_clMemoryList)
        {
            m_clMemoryList.add(new Memory (clMemory));
        }
        
        for (Algorithm clAlgorithm : clDevice.m_clAlgorithmList)
        {
            m_clAlgorithmList.add(new Algorithm (clAlgorithm));
        }
        
        for (FlashInfo clFlashInfo : clDevice.m_clFlashInfoList)
        {
            m_clFlashInfoList.add(new FlashInfo (clFlashInfo));
        }
        
        for (DeviceBook clBook : clDevice.m_clBookList)
        {
            m_clBookList.add(new DeviceBook (clBook));
        }
        
        for (DeviceFeature clFeature : clDevice.m_clFeatureList)
        {
            m_clFeatureList.add(new DeviceFeature (clFeature));
        }
        
        for (Sequence clSequence : clDevice.m_clSequenceList)
        {
            m_clSequenceList.add(new Sequence (clSequence));
        }
        
        // Nested devices are copied recursively, and only for a family or subFamily; for a device
        // the copy's nested list stays empty.
        if ((m_bFamily) || (m_bSubFamily))
        {
        	for (Device clFamilyDevice : clDevice.m_clDeviceList)
        	{
        	    m_clDeviceList.add(new Device (clFamilyDevice));
        	}
        }
// Items specifics to the family
        if (m_bFamily)
        {
            m_sVendor = clDevice.m_sVendor;
            // Each sub-family is copied through this same constructor, which in turn copies its
            // own nested devices.
            for (Device clSubFamily : clDevice.m_clSubFamilyList)
            {
                m_clSubFamilyList.add(new Device (clSubFamily));
            }
        }

// Items specifics to the device
        if (m_bDevice)
        {
            for (Variant clVariant : clDevice.m_clVariantList)
            {
                m_clVariantList.add(new Variant (clVariant));
            }
        }
    }
    
    
    /**
    * constructor creating a device by reading a pdsc XML node
    * @param clNode       Node representing an element 'device', 'family' or 'subFamily' in pdsc file
    */
    public Device (Node clNode)
    {
        String sNodeName = clNode.getNodeName ();

        // Any other node name marks the object non-compliant and leaves every field at its
        // default; the parent that built it checks isCompliant and discards it.
        if ((!sNodeName.equals("device")) && (!sNodeName.equals("family")) && (!sNodeName.equals("subFamily")))
        {
            m_bCompliant = false;
        }
        else
        {
            // Exactly one flag becomes true here, since the name matched one of the three accepted
            // kinds.
            m_bDevice = sNodeName.equals("device");
            m_bFamily = sNodeName.equals("family");
            m_bSubFamily = sNodeName.equals("subFamily");

            NamedNodeMap clNodeMap = clNode.getAttributes ();

            // Dvendor is read whatever the kind.
            if (clNodeMap.getNamedItem ("Dvendor") != null)
            {
                m_sVendor = clNodeMap.getNamedItem ("Dvendor").getNodeValue ();
            }
            
            // Only the name attribute matching the kind is read, so a 'device' node carrying a
            // Dfamily attribute still takes its name from Dname, and m_sName stays empty if that
            // attribute is absent.
            if ((m_bFamily) && (clNodeMap.getNamedItem ("Dfamily") != null))
            {
                m_sName = clNodeMap.getNamedItem ("Dfamily").getNodeValue ();
            }
            
            if ((m_bSubFamily) && (clNodeMap.getNamedItem ("DsubFamily") != null))
            {
            	m_sName = clNodeMap.getNamedItem ("DsubFamily").getNodeValue ();
            }
            
            if ((m_bDevice) && (clNodeMap.getNamedItem ("Dname") != null))
            {
                m_sName = clNodeMap.getNamedItem ("Dname").getNodeValue ();
            }

            NodeList clSubNodeList = clNode.getChildNodes ();

            // Children are visited in document order; text nodes, comments and unknown elements
            // fall to the default branch and are ignored.
            for (int iCount = 0 ; iCount < clSubNodeList.getLength () ; iCount++)
            {
                Node clSubNode = clSubNodeList.item (iCount);
                
                switch (clSubNode.getNodeName())
                {
                    case "description":
                        // A repeated description or deprecated element overwrites the value read
                        // earlier.
                        m_sDescription = clSubNode.getTextContent ();
                        break;
                    case "deprecated":
                        m_sDeprecated = clSubNode.getTextContent ();
                        break;
                    case "processor":
                        // The processor is told whether this object is a family.
                        Processor clProcessor = new Processor (clSubNode, m_bFamily);
                        if (clProcessor.isCompliant ())
                        {
                            m_clProcessorList.add (clProcessor);
                        }
                        break;
                    case "compile":
                        Compile clCompile = new Compile (clSubNode);
                        if (clCompile.isCompliant ())
                        {
                            m_clCompileList.add (clCompile);
                        }
                        break;
                    case "debugconfig":
                        DebugConfig clDebugConfig = new DebugConfig (clSubNode);
                        if (clDebugConfig.isCompliant ())
                        {
                            m_clDebugConfig = clDebugConfig;
                        }
                        break;
                    case "debugport":
                        DebugPort clDebugPort = new DebugPort (clSubNode);
                        if (clDebugPort.isCompliant ())
                        {
                            m_clDebugPortList.add (clDebugPort);
                        }
                        break;
                    case "debug":
                        Debug clDebug = new Debug (clSubNode);
                        if (clDebug.isCompliant ())
                        {
                            m_clDebugList.add (clDebug);
                        }
                        break;
                    case "memory":
                        Memory clMemory = new Memory (clSubNode);
                        if (clMemory.isCompliant ())
                        {
                            m_clMemoryList.add (clMemory);
                        }
                        break;
                    case "algorithm":
                        Algorithm clAlgorithm = new Algorithm (clSubNode);
                        if (clAlgorithm.isCompliant ())
                        {
                            m_clAlgorithmList.add (clAlgorithm);
                        }
                        break;
                    case "flashinfo":
                        FlashInfo clFlashInfo = new FlashInfo (clSubNode);
                        if (clFlashInfo.isCompliant ())
                        {
                            m_clFlashInfoList.add (clFlashInfo);
                        }
                        break;
                    case "book":
                        DeviceBook clBook = new DeviceBook (clSubNode);
                        if (clBook.isCompliant ())
                        {
                            m_clBookList.add (clBook);
                        }
                        break;
                    case "feature":
                        DeviceFeature clFeature = new DeviceFeature (clSubNode);
                        if (clFeature.isCompliant ())
                        {
                            m_clFeatureList.add (clFeature);
                        }
                        break;
                    case "sequences":
                        // Sequences come wrapped in one 'sequences' element; the helper appends
                        // its compliant 'sequence' children to the existing list.
                        getAllSequences (clSubNode);
                        break;
                    case "subFamily":
                        // Parsed recursively through this constructor; the child's own node name
                        // decides its kind.
                        Device clDevice = new Device (clSubNode);
                        if (clDevice.isCompliant ())
                        {
                            m_clSubFamilyList.add (clDevice);
                        }
                        break;
                    case "device":
                        // Stored whatever this object's kind, although only a family or subFamily
                        // copies and writes this list.
                        Device clDeviceList = new Device (clSubNode);
                        if (clDeviceList.isCompliant ())
                        {
                            m_clDeviceList.add (clDeviceList);
                        }
                        break;
                    case "variant":
                        Variant clVariant = new Variant (clSubNode);
                        if (clVariant.isCompliant ())
                        {
                            m_clVariantList.add (clVariant);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }  
    
    
    /**
    * isCompliant
    * Method which returns true if node has been well constructed
    * @return true if node is compliant, false if not 
    */
    public boolean isCompliant ()
    {
        return m_bCompliant;
    }

   
    /**
    * addNode
    * This method creates a node of type 'device',  'family' or 'sub family' and fill its different parts
    * @param clDocument       the document in which the new node is created
    * @return                 a new Node representing an element 'device', 'family' or 'sub family' in a pdsc file
    */
    public Node addNode (Document clDocument)
    {
        Element clNodeElement;
        
        // The element name is chosen family first, then subFamily, otherwise 'device', so an
        // object with no flag set is written as a device; only a family gets a Dvendor attribute,
        // and the name attribute is written even when empty.
        if (m_bFamily)
        {
            clNodeElement = clDocument.createElement ("family");
            clNodeElement.setAttribute ("Dfamily", m_sName);
            clNodeElement.setAttribute ("Dvendor", m_sVendor);
        }
        else if (m_bSubFamily)
        {
        	clNodeElement = clDocument.createElement ("subFamily");
        	clNodeElement.setAttribute ("DsubFamily", m_sName);
        }
        else
        {
        	clNodeElement = clDocument.createElement ("device");
        	clNodeElement.setAttribute ("Dname", m_sName);
        }
        
        // Children are appended in a fixed order (processors, compiles, debug ports, debugs,
        // books, description, deprecated, debug config, memories, algorithms, flash infos,
        // features, sequences, then nested elements), whatever their order in the source file.
        for (Processor clProcessor : m_clProcessorList)
        {
            clNodeElement.appendChild (clProcessor.addNode (clDocument));
        }
        
        for (Compile clCompile : m_clCompileList)
        {
            clNodeElement.appendChild (clCompile.addNode (clDocument));
        }
        
        for (DebugPort clDebugPort : m_clDebugPortList)
        {
            clNodeElement.appendChild (clDebugPort.addNode (clDocument));
        }
        
        for (Debug clDebug : m_clDebugList)
        {
            clNodeElement.appendChild (clDebug.addNode (clDocument));
        }
        
        for (DeviceBook clBook : m_clBookList)
        {
            clNodeElement.appendChild (clBook.addNode (clDocument));
        }
        
        // Empty description or deprecated text produces no element, so an object read without them
        // is written back without empty tags.
        if (!m_sDescription.isEmpty ())
        {
            Node clSubNode = clDocument.createElement ("description");
            clSubNode.setTextContent (m_sDescription);
            clNodeElement.appendChild (clSubNode);
        }

        if (!m_sDeprecated.isEmpty ())
        {
        	Node clSubNode = clDocument.createElement ("deprecated");
        	clSubNode.setTextContent (m_sDeprecated);
        	clNodeElement.appendChild (clSubNode);
        }
        
        if (m_clDebugConfig != null)
        {
            clNodeElement.appendChild (m_clDebugConfig.addNode (clDocument));
        }
        
        for (Memory clMemory : m_clMemoryList)
        {
            clNodeElement.appendChild (clMemory.addNode (clDocument));
        }
        
        for (Algorithm clAlgorithm : m_clAlgorithmList)
        {
            clNodeElement.appendChild (clAlgorithm.addNode (clDocument));
        }
        
        for (FlashInfo clFlashInfo : m_clFlashInfoList)
        {
            clNodeElement.appendChild (clFlashInfo.addNode (clDocument));
        }
        
        for (DeviceFeature clFeature : m_clFeatureList)
        {
        	clNodeElement.appendChild (clFeature.addNode (clDocument));
        }
        
        // The 'sequences' wrapper is written only when at least one sequence exists.
        if (!m_clSequenceList.isEmpty ())
        {
            clNodeElement.appendChild (addAllSequencesNode (clDocument));
        }
        
        // Nested devices, sub-families and variants follow the same kind rules as the copy
        // constructor.
        if ((m_bFamily) || (m_bSubFamily))
        {
        	for (Device clDevice : m_clDeviceList)
        	{
        	    clNodeElement.appendChild (clDevice.addNode (clDocument));
        	}
        }
        
        if (m_bFamily)
        {
            for (Device clSubFamily : m_clSubFamilyList)
            {
                clNodeElement.appendChild (clSubFamily.addNode (clDocument));
            }
        }

        if (m_bDevice)
        {
            for (Variant clVariant : m_clVariantList)
            {
                clNodeElement.appendChild (clVariant.addNode (clDocument));
            }
        }
        
        // appendChild returns the node it added, so the result is the new element itself; the
        // parent appends it under its own element, which in DOM moves it there.
        Node clNode = clDocument.appendChild (clNodeElement);
        return clNode;
    }
    
    /**
    * getAttribute
    * Method to get the value of an attribute of a device
    * @param sAttributeName     String representing the name of the attribute of which the value will be returned 
    * @return                   String representing the value of the attribute
    */
    public String getAttribute (String sAttributeName)
    {
        String sValue = "";
        // The name comes back only under the attribute matching the kind: for a family 'Dfamily'
        // gives the name while 'Dname' gives an empty string; Dvendor is returned for any kind and
        // any other attribute name gives an empty string.
        switch (sAttributeName)
        {
            case "Dfamily":
            	if (m_bFamily)
                {
            		sValue = m_sName;
                }
                break;
            case "DsubFamily":
            	if (m_bSubFamily)
                {
            		sValue = m_sName;
                }
                break;
            case "Dname":
            	if (m_bDevice)
                {
            		sValue = m_sName;
                }
                break;
            case "Dvendor":
            	sValue = m_sVendor;
                break;
            default:
                break;
                
        }
        return sValue;
    }

    public String getVendor ()
    {
        return m_sVendor;
    }

    public void setVendor (String sVendor)
    {
        m_sVendor = sVendor;
    }

    public String getFamily ()
    {
        // Returns the stored name for every kind, so for a device it gives the Dname value.
        return m_sName;
    }

    public void setFamily (String sFamily)
    {
        // Sets the name for every kind; addNode writes it under the attribute of the current kind.
        m_sName = sFamily;
    }

    public DebugConfig getDebugConfig ()
    {
        return m_clDebugConfig;
    }
    
    public void setDebugConfig (DebugConfig clDebugConfig)
    {
        // Passing null removes the debugconfig element from what addNode writes.
        m_clDebugConfig = clDebugConfig;
    }
    
    /**
     * The list getters here and below return the internal list itself, not a copy, and the setters
     * store the caller's list as is, so later changes on either side affect what addNode writes.
     */
    public List<DebugPort> getDebugPortList ()
    {
        return m_clDebugPortList;
    }
    
    public void setDebugPortList (List<DebugPort> clDebugPortList)
    {
        m_clDebugPortList = clDebugPortList;
    }
    
    public List<Debug> getDebugList ()
    {
        return m_clDebugList;
    }
    
    public void setDebugList (List<Debug> clDebugList)
    {
        m_clDebugList = clDebugList;
    }
    
    public String getDescription ()
    {
        return m_sDescription;
    }

    public void setDescription (String sDescription)
    {
        m_sDescription = sDescription;
    }

    public String getDeprecatedDate ()
    {
        // Returns the 'deprecated' element text as read, without parsing; an empty string makes
        // addNode omit the element.
        return m_sDeprecated;
    }

    public void setDeprecatedDate (String sDeprecated)
    {
        m_sDeprecated = sDeprecated;
    }

    public List<Processor> getProcessorList ()
    {
        return m_clProcessorList;
    }

    public void setProcessorList (List<Processor> clProcessorList)
    {
        // A null list here would make addNode and the copy constructor throw when they iterate it.
        m_clProcessorList = clProcessorList;
    }

    public List<Compile> getCompileList ()
    {
        return m_clCompileList;
    }

    public void setCompileList (List<Compile> clCompileList)
    {
        m_clCompileList = clCompileList;
    }

    public List<Memory> getMemoryList ()
    {
        return m_clMemoryList;
    }

    public void setMemoryList (List<Memory> clMemoryList)
    {
        m_clMemoryList = clMemoryList;
    }
    
    public List<DeviceBook> getBookList ()
    {
        return m_clBookList;
    }

    public void setBookList (List<DeviceBook> clBookList)
    {
        m_clBookList = clBookList;
    }
    
    public List<DeviceFeature> getDeviceFeatureList ()
    {
        return m_clFeatureList;
    }

    public void setDeviceFeatureList (List<DeviceFeature> clFeatureList)
    {
        m_clFeatureList = clFeatureList;
    }
    
    public List<Sequence> getSequenceList ()
    {
        return m_clSequenceList;
    }

    public void setSequenceList (List<Sequence> clSequenceList)
    {
        m_clSequenceList = clSequenceList;
    }

    public List<Variant> getVariantList ()
    {
        // Written by addNode only when this object is a device.
        return m_clVariantList;
    }

    public void setVariantList (List<Variant> clVariantList)
    {
        m_clVariantList = clVariantList;
    }
    
    public List<Algorithm> getAlgorithmList ()
    {
        return m_clAlgorithmList;
    }

    public void setAlgorithmList (List<Algorithm> clAlgorithmList)
    {
        m_clAlgorithmList = clAlgorithmList;
    }
    
    public List<FlashInfo> getFlashInfoList ()
    {
        return m_clFlashInfoList;
    }

    public void setFlashInfoList (List<FlashInfo> clFlashInfoList)
    {
        m_clFlashInfoList = clFlashInfoList;
    }

    
    /**
    * getAllSequences
    * This method reads all element 'sequence' in a element sequences in a node element of a 'device' and creates its objects representing a sequence
    * @param clNode           Node representing an element 'sequences'
    */
    private void getAllSequences (Node clNode)
    {
        NodeList clSubNodeList = clNode.getChildNodes ();
        for (int iCount = 0 ; iCount < clSubNodeList.getLength () ; iCount++)
        {
            Node clSubNode = clSubNodeList.item (iCount);
    
            // Only children named 'sequence' are parsed; text nodes and other elements are
            // skipped.
            if (clSubNode.getNodeName().equals ("sequence"))
            {
                Sequence clSequence = new Sequence (clSubNode);
                if (clSequence.isCompliant ())
                {
                    // Appends rather than replaces, so several 'sequences' elements under one node
                    // merge into one list, which addNode writes back as a single wrapper.
                    m_clSequenceList.add (clSequence);
                }
            }
        }
    }
    
    
    /**
    * addAllSequencesNode
    * This method write all elements sequence in an element sequences
    * @param clDocument           document containing the node
    * @return                     Node representing the element 'sequences'
    */
    private Node addAllSequencesNode (Document clDocument)
    {
    	// The wrapper is created but not attached to anything; addNode appends it to the device
    	// element, with the sequences in list order.
    	Node clNode = clDocument.createElement ("sequences");
    	
    	for (Sequence clSequence : m_clSequenceList)
    	{
    		clNode.appendChild (clSequence.addNode (clDocument));
    	}
    	
    	return clNode;
    }
    
}
