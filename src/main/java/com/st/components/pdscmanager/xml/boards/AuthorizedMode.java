package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds one authorizedMode entry. A node with any other name leaves the mode empty and marks the
 * instance not compliant, so callers can drop it.
 */
public class AuthorizedMode implements PdscXmlConstants
{
   private String m_sMode = "";
   private boolean m_bCompliant = true;

   /** Simple constructor
    * @param sMode mode
    */
   public AuthorizedMode(String sMode)
   {
      m_sMode = sMode;
   }

   /** Copy constructor
    * @param clAuthorizedMode AuthorizedMode instance to copy
    */
   public AuthorizedMode(AuthorizedMode clAuthorizedMode)
   {
      m_sMode = clAuthorizedMode.m_sMode;
      m_bCompliant = clAuthorizedMode.m_bCompliant;
   }

   /** Constructor that compute the AuthorizedMode from an DOM element
    * @param clNode DOM node of the authorized mode
    */
   public AuthorizedMode(Node clNode)
   {
      // Only the element name is checked. The mode attribute is optional and stays empty when it
      // is absent.
      if (clNode.getNodeName().equals("authorizedMode"))
      {
         NamedNodeMap clNodeMap = clNode.getAttributes();
         if (clNodeMap.getNamedItem("mode") != null)
         {
            m_sMode = clNodeMap.getNamedItem("mode").getNodeValue();
         }
      }
      else
      {
         m_bCompliant = false;
      }
   }

   /** Fill the information of the AuthorizedMode into the xml document
    * @param clDocument Document
    * @return Node
    */
   public Node addNode(Document clDocument)
   {
      Element clNodeElement = clDocument.createElement("authorizedMode");
      // add optional attributes
      if (!m_sMode.isEmpty())
      {
         clNodeElement.setAttribute("mode", m_sMode);
      }
      Node clNode = clDocument.appendChild(clNodeElement);
      return clNode;
   }

   /** Get mode
    * @return mode
    */
   public String getMode()
   {
      return m_sMode;
   }

   /** Set the mode
    * @param sMode mode to define
    */
   public void setSmallPath(String sMode)
   {
      // Only the mode changes; the compliant flag keeps its value.
      m_sMode = sMode;
   }

   /** Get the compliant status
    * @return compliant status
    */
   public boolean isCompliant()
   {
      return m_bCompliant;
   }

}
