package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One mountedDevice or compatibleDevice entry. The element name is not stored, so addNode takes it
 * as a parameter.
 */
public class BoardDevice implements PdscXmlConstants
{
   private String m_sDeviceIndex = "";
   private String m_sVendor = "";
   private String m_sFamily = "";
   private String m_sSubFamily = "";
   private String m_sDeviceName = "";
   private String m_sVariant = "";
   private boolean m_bCompliant = true;

   /**Simple constructor 
    * @param m_sDVendor Device vendor
    */
   public BoardDevice(String m_sDVendor )
   {
      m_sVendor = m_sDVendor;
   }

   /** Copy constructor
    * @param clBoardDevice BoardDevice instance to copy
    */
   public BoardDevice(BoardDevice clBoardDevice)
   {
      m_sDeviceIndex = clBoardDevice.m_sDeviceIndex;
      m_sVendor = clBoardDevice.m_sVendor;
      m_sFamily = clBoardDevice.m_sFamily;
      m_sSubFamily = clBoardDevice.m_sSubFamily;
      m_sDeviceName = clBoardDevice.m_sDeviceName;
      m_sVariant = clBoardDevice.m_sVariant;
      // Every field is copied, including compliance.
      m_bCompliant = clBoardDevice.m_bCompliant;
   }

   /** Constructor that compute the board device from an DOM element
    * @param clNode DOM Node containing the board device info
    */
   public BoardDevice(Node clNode)
   {
      String sNodeName = clNode.getNodeName();
      if (sNodeName.equals("mountedDevice") || sNodeName.equals("compatibleDevice"))
      {
         NamedNodeMap clNodeMap = clNode.getAttributes();
         if (clNodeMap.getNamedItem("Dvendor") != null)
         {
            m_sVendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
         }

         // a mountedDevice node requires a Dvendor
         if (m_sVendor.isEmpty() && sNodeName.equals("mountedDevice"))
         {
            m_bCompliant = false;
         }

         // A rejected mountedDevice reads no other attribute, so all of them stay empty.
         if (m_bCompliant)
         {
            if (clNodeMap.getNamedItem("deviceIndex") != null)
            {
               m_sDeviceIndex = clNodeMap.getNamedItem("deviceIndex").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Dfamily") != null)
            {
               m_sFamily = clNodeMap.getNamedItem("Dfamily").getNodeValue();
            }
            if (clNodeMap.getNamedItem("DsubFamily") != null)
            {
               m_sSubFamily = clNodeMap.getNamedItem("DsubFamily").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Dname") != null)
            {
               m_sDeviceName = clNodeMap.getNamedItem("Dname").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Dvariant") != null)
            {
               m_sVariant = clNodeMap.getNamedItem("Dvariant").getNodeValue();
            }
         }
      }
      else
      {
         m_bCompliant = false;
      }
   }

   /** Fill the information of the board device into the xml document
    * @param clDocument Document
    * @param sNodeName "mountedDevice" or "compatibleDevice"
    * @return Node
    */
   public Node addNode(Document clDocument, String sNodeName)
   {
      Element clNodeElement = clDocument.createElement(sNodeName);
      // A device that is not compliant is written as an empty element with no attributes. A
      // compliant one always gets Dvendor, even when empty, and other attributes only when set.
      if (m_bCompliant)
      {
         clNodeElement.setAttribute("Dvendor", m_sVendor);
         if (!m_sDeviceIndex.isEmpty())
         {
            clNodeElement.setAttribute("deviceIndex", m_sDeviceIndex);
         }
         if (!m_sFamily.isEmpty())
         {
            clNodeElement.setAttribute("Dfamily", m_sFamily);
         }
         if (!m_sSubFamily.isEmpty())
         {
            clNodeElement.setAttribute("DsubFamily", m_sSubFamily);
         }
         if (!m_sDeviceName.isEmpty())
         {
            clNodeElement.setAttribute("Dname", m_sDeviceName);
         }
         if (!m_sVariant.isEmpty())
         {
            clNodeElement.setAttribute("Dvariant", m_sVariant);
         }
      }
      Node clNode = clDocument.appendChild(clNodeElement);
      return clNode;
   }

   /** Get the compliant status
    * @return compliant status
    */
   public boolean isCompliant()
   {
      return m_bCompliant;
   }

   /** Get the device index
    * @return Device index
    */
   public String getDeviceIndex()
   {
      return m_sDeviceIndex;
   }

   /** Set the device index 
    * @param sDeviceIndex Device index
    */
   public void setDeviceIndex(String sDeviceIndex)
   {
      m_sDeviceIndex = sDeviceIndex;
   }

   /** Get the device vendor
    * @return Device vendor
    */
   public String getDvendor()
   {
      return m_sVendor;
   }

   /** Set the device vendor
    * @param sDvendor Device vendor
    */
   public void setDvendor(String sDvendor)
   {
      m_sVendor = sDvendor;
   }

   /** Get the device family, deduced from the device name for STM32 devices when empty
    * @return Device family
    */
   public String getDfamily()
   {
      // When no family is set, the first 7 characters of an "STM32" name are used: "STM32F401RE"
      // gives "STM32F4". The result is stored, so later calls return it and addNode writes it as
      // Dfamily. Other names keep an empty family.
      if (m_sFamily.isEmpty())
      {
         if (m_sDeviceName.startsWith("STM32"))
         {
            m_sFamily = m_sDeviceName.substring(0, 7);
         }
      }
      return m_sFamily;
   }

   /** Set the device family
    * @param sDfamily Device family
    */
   public void setDfamily(String sDfamily)
   {
      m_sFamily = sDfamily;
   }

   /** Get the device sub family
    * @return Device sub family
    */
   public String getDsubFamily()
   {
      return m_sSubFamily;
   }

   /** Set the device sub family
    * @param sDsubFamily Device sub family
    */
   public void setDsubFamily(String sDsubFamily)
   {
      m_sSubFamily = sDsubFamily;
   }

   /** Get the device name (ex: STM324xxIGxxx)
    * @return Device name
    */
   public String getDname()
   {
      return m_sDeviceName;
   }

   /** Set the device name
    * @param sDname Device name
    */
   public void setDname(String sDname)
   {
      m_sDeviceName = sDname;
   }

   /** Get the device variant (ex: STM32F401RET6)
    * @return Device variant
    */
   public String getDvariant()
   {
      return m_sVariant;
   }

   /** Set the device variant
    * @param sDvariant Device variant
    */
   public void setDvariant(String sDvariant)
   {
      m_sVariant = sDvariant;
   }

}
