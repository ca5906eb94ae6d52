package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One book entry of a board. Every attribute is optional and kept as read text; the public value
 * is never parsed.
 */
public class BoardBook implements PdscXmlConstants
{
   private String m_sCategory = "";
   private String m_sName = "";
   private String m_sTitle = "";
   private String m_sPublic = "";
   private boolean m_bCompliant = true;

   /** Simple constructor
    * @param sCategory Hardware resource category
    * @param sTitle Hardware resource title
    * @param sName Hardware resource name
    */
   public BoardBook(String sCategory, String sTitle, String sName)
   {
      m_sCategory = sCategory;
      m_sTitle = sTitle;
      m_sName = sName;
   }

   /** Copy constructor
    * @param clBoardBook board book to copy
    */
   public BoardBook(BoardBook clBoardBook)
   {
      m_sCategory = clBoardBook.m_sCategory;
      m_sName = clBoardBook.m_sName;
      m_sTitle = clBoardBook.m_sTitle;
      m_sPublic = clBoardBook.m_sPublic;
      // The compliant flag is copied too, so a copy of a rejected book stays rejected.
      m_bCompliant = clBoardBook.m_bCompliant;
   }

   /** Constructor that compute the board book from an DOM element
    * @param clNode DOM Node containing board book info
    */
   public BoardBook(Node clNode)
   {
      // Only the element name decides compliance. Board drops a book that is not compliant when
      // reading.
      if (clNode.getNodeName().equals("book"))
      {
         NamedNodeMap clNodeMap = clNode.getAttributes();
         if (clNodeMap.getNamedItem("category") != null)
         {
            m_sCategory = clNodeMap.getNamedItem("category").getNodeValue();
         }
         if (clNodeMap.getNamedItem("name") != null)
         {
            m_sName = clNodeMap.getNamedItem("name").getNodeValue();
         }
         if (clNodeMap.getNamedItem("title") != null)
         {
            m_sTitle = clNodeMap.getNamedItem("title").getNodeValue();
         }
         if (clNodeMap.getNamedItem("public") != null)
         {
            m_sPublic = clNodeMap.getNamedItem("public").getNodeValue();
         }
      }
      else
      {
         m_bCompliant = false;
      }
   }

   /** Fill the information of the board book into the xml document
    * @param clDocument Document (information will be filled inside)
    * @return Node (return the node where the information has been added)
    */
   public Node addNode(Document clDocument)
   {
      Element clNodeElement = clDocument.createElement("book");
      // add optional attributes
      if (!m_sCategory.isEmpty())
      {
         clNodeElement.setAttribute("category", m_sCategory);
      }
      if (!m_sName.isEmpty())
      {
         clNodeElement.setAttribute("name", m_sName);
      }
      if (!m_sTitle.isEmpty())
      {
         clNodeElement.setAttribute("title", m_sTitle);
      }
      if (!m_sPublic.isEmpty())
      {
         clNodeElement.setAttribute("public", m_sPublic);
      }
      Node clNode = clDocument.appendChild(clNodeElement);
      return clNode;
   }

   /** Get the hardware resource category
    * @return Hardware resource category
    */
   public String getCategory()
   {
      return m_sCategory;
   }

   /** Set the hardware resource category
    * @param sCategory Hardware resource category
    */
   public void setCategory(String sCategory)
   {
      m_sCategory = sCategory;
   }

   /** Get the hardware resource name
    * @return Hardware resource name
    */
   public String getName()
   {
      return m_sName;
   }

   /** Set the hardware resource name
    * @param sName Hardware resource name
    */
   public void setName(String sName)
   {
      m_sName = sName;
   }

   /** Get the hardware resource title
    * @return Hardware resource title
    */
   public String getTitle()
   {
      return m_sTitle;
   }

   /** Set the hardware resource title
    * @param sTitle Hardware resource title
    */
   public void setTitle(String sTitle)
   {
      m_sTitle = sTitle;
   }

   /** Get the public attribute of this resource
    * @return Public attribute value
    */
   public String getPublic()
   {
      return m_sPublic;
   }

   /** Set the public attribute of this resource
    * @param sPublic Public attribute value
    */
   public void setPublic(String sPublic)
   {
      m_sPublic = sPublic;
   }

   /** Get the compliant status
    * @return compliant status
    */
   public boolean isCompliant()
   {
      return m_bCompliant;
   }
}
