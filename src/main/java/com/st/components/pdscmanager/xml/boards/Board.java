package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Board description read from and written to a PDSC board element. Lists keep document order. The
 * copy constructor copies them entry by entry, while the list getters and setters share the list
 * itself.
 */
public class Board implements PdscXmlConstants
{
   private String m_sVendor = "";
   private String m_sName = "";
   private String m_sType = "";
   private String m_sRevision = "";
   private String m_sSaleContact = "";
   private String m_sOrderForm = "";
   private String m_sDescription = "";
   private String m_sMxFile = "";
   private String m_sArmMbed = "";

   private Image m_clImage = null;
   private List<BoardBook> m_clBookList = new ArrayList<BoardBook>();
   private List<BoardDevice> m_clMountedDeviceList = new ArrayList<BoardDevice>();
   private List<BoardDevice> m_clCompatibleDeviceList = new ArrayList<BoardDevice>();
   private List<BoardFeature> m_clFeatureList = new ArrayList<BoardFeature>();
   private List<DebugInterface> m_clDebugInterfaceList = new ArrayList<DebugInterface>();

   private boolean m_bCompliant = true;

   /** Simple Constructor
    * @param sDescription Description
    */
   public Board(String sDescription)
   {
      m_sDescription = sDescription;
   }

   /** Copy constructor
    * @param clBoard board to copy
    */
   public Board(Board clBoard)
   {
      m_sVendor = clBoard.m_sVendor;
      m_sName = clBoard.m_sName;
      m_sType = clBoard.m_sType;
      m_sRevision = clBoard.m_sRevision;
      m_sSaleContact = clBoard.m_sSaleContact;
      m_sOrderForm = clBoard.m_sOrderForm;
      m_sDescription = clBoard.m_sDescription;
      m_sMxFile = clBoard.m_sMxFile;
      m_bCompliant = clBoard.m_bCompliant;
      m_sArmMbed = clBoard.m_sArmMbed;

      // The image is optional, so it is copied only when set.
      m_clImage = clBoard.m_clImage == null ? null : new Image(clBoard.m_clImage);

      // Each entry is copied through its own copy constructor, so edits on the copy do not reach
      // the source board.
      for (BoardBook clBook : clBoard.m_clBookList)
      {
         m_clBookList.add(new BoardBook(clBook));
      }
      for (BoardDevice clMountedDevice : clBoard.m_clMountedDeviceList)
      {
         m_clMountedDeviceList.add(new BoardDevice(clMountedDevice));
      }
      for (BoardDevice clCompatibleDevice : clBoard.m_clCompatibleDeviceList)
      {
         m_clCompatibleDeviceList.add(new BoardDevice(clCompatibleDevice));
      }
      for (BoardFeature clFeature : clBoard.m_clFeatureList)
      {
         m_clFeatureList.add(new BoardFeature(clFeature));
      }
      for (DebugInterface clDebugInterface : clBoard.m_clDebugInterfaceList)
      {
         m_clDebugInterfaceList.add(new DebugInterface(clDebugInterface));
      }
   }

   /** Constructor that compute the board information from an xml node
    * @param clNode node of kind "board" or "kit"
    */
   public Board(Node clNode)
   {
      // A "kit" element is read like a "board", but addNode always writes a "board" element.
      if ((clNode.getNodeName().equals("board")) || (clNode.getNodeName().equals("kit")))
      {

         NamedNodeMap clNodeMap = clNode.getAttributes();
         if (clNodeMap.getNamedItem("vendor") != null)
         {
            m_sVendor = clNodeMap.getNamedItem("vendor").getNodeValue();
         }
         if (clNodeMap.getNamedItem("name") != null)
         {
            m_sName = clNodeMap.getNamedItem("name").getNodeValue();
         }
         if (clNodeMap.getNamedItem("revision") != null)
         {
            m_sRevision = clNodeMap.getNamedItem("revision").getNodeValue();
         }
         if (clNodeMap.getNamedItem("salesContact") != null)
         {
            m_sSaleContact = clNodeMap.getNamedItem("salesContact").getNodeValue();
         }
         if (clNodeMap.getNamedItem("orderForm") != null)
         {
            m_sOrderForm = clNodeMap.getNamedItem("orderForm").getNodeValue();
         }
         if (clNodeMap.getNamedItem("mxFile") != null)
         {
            m_sMxFile = clNodeMap.getNamedItem("mxFile").getNodeValue();
         }
         if (clNodeMap.getNamedItem("ARMmbed") != null)
         {
            m_sArmMbed = clNodeMap.getNamedItem("ARMmbed").getNodeValue();
         }
         if (clNodeMap.getNamedItem("type") != null)
         {
            m_sType = clNodeMap.getNamedItem("type").getNodeValue();
         }

         // Child nodes also include text and comment nodes. Their names match no case and fall to
         // default.
         NodeList clSubNodeList = clNode.getChildNodes();
         for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
         {
            Node clSubNode = clSubNodeList.item(iCount);
            switch (clSubNode.getNodeName())
            {
               case "description":
                  // A repeated description replaces the earlier one, so the last one wins.
                  m_sDescription = clSubNode.getTextContent();
                  break;
               case "book":
               {
                  BoardBook clBook = new BoardBook(clSubNode);
                  // A child whose own constructor marks it not compliant is dropped without
                  // notice. The board itself stays compliant.
                  if (clBook.isCompliant() == true)
                  {
                     m_clBookList.add(clBook);
                  }
                  break;
               }
               case "mountedDevice":
               {
                  BoardDevice clBoardDevice = new BoardDevice(clSubNode);
                  if (clBoardDevice.isCompliant() == true)
                  {
                     m_clMountedDeviceList.add(clBoardDevice);
                  }
                  break;
               }
               case "compatibleDevice":
               {
                  BoardDevice clBoardDevice = new BoardDevice(clSubNode);
                  if (clBoardDevice.isCompliant() == true)
                  {
                     m_clCompatibleDeviceList.add(clBoardDevice);
                  }
                  break;
               }
               case "image":
               {
                  // Only one image is kept, so a later compliant image replaces an earlier one.
                  Image clImage = new Image(clSubNode);
                  if (clImage.isCompliant() == true)
                  {
                     m_clImage = clImage;
                  }
                  break;
               }
               case "feature":
               {
                  BoardFeature clFeature = new BoardFeature(clSubNode);
                  if (clFeature.isCompliant() == true)
                  {
                     m_clFeatureList.add(clFeature);
                  }
                  break;
               }
               case "debugInterface":
               {
                  DebugInterface clDebugInterface = new DebugInterface(clSubNode);
                  if (clDebugInterface.isCompliant() == true)
                  {
                     m_clDebugInterfaceList.add(clDebugInterface);
                  }
                  break;
               }
               default:
                  break;
            }
         }
      }
      else
      {
         // With a wrong element name, all fields keep their defaults.
         m_bCompliant = false;
      }
   }

   /** Fill the information of the board into the xml document
    * @param clDocument Document
    * @param iTypePdsc PDSC type, optional attributes are written only when not 0
    * @return Node
    */
   public Node addNode(Document clDocument, int iTypePdsc)
   {
      // Vendor, name, salesContact and orderForm are always written, even when empty. Children are
      // written in a fixed order whatever the read order was: description, image, books, mounted
      // devices, compatible devices, features, debug interfaces.
      Element clNodeElement = clDocument.createElement("board");
      clNodeElement.setAttribute("vendor", m_sVendor);
      clNodeElement.setAttribute("name", m_sName);
      clNodeElement.setAttribute("salesContact", m_sSaleContact);
      clNodeElement.setAttribute("orderForm", m_sOrderForm);
      // add optional attributes
      if ((iTypePdsc != 0) && (!m_sMxFile.isEmpty()))
      {
         clNodeElement.setAttribute("mxFile", m_sMxFile);
      }
      if ((iTypePdsc != 0) && (!m_sArmMbed.isEmpty()))
      {
         clNodeElement.setAttribute("ARMmbed", m_sArmMbed);
      }
      if ((iTypePdsc != 0) && (!m_sType.isEmpty()))
      {
         clNodeElement.setAttribute("type", m_sType);
      }
      if (!m_sRevision.isEmpty())
      {
         clNodeElement.setAttribute("revision", m_sRevision);
      }
      // Add description
      Node clSubNode = clDocument.createElement("description");
      // The description element is always written, with empty text when there is no description.
      clSubNode.setTextContent(m_sDescription);
      clNodeElement.appendChild(clSubNode);
      // Add image
      if (m_clImage != null)
      {
         clSubNode = m_clImage.addNode(clDocument);
         clNodeElement.appendChild(clSubNode);
      }
      // generate the books
      for (BoardBook clBook : m_clBookList)
      {
         clSubNode = clBook.addNode(clDocument);
         clNodeElement.appendChild(clSubNode);
      }
      for (BoardDevice clBoardDevice : m_clMountedDeviceList)
      {
         clSubNode = clBoardDevice.addNode(clDocument, "mountedDevice");
         clNodeElement.appendChild(clSubNode);
      }
      for (BoardDevice clBoardDevice : m_clCompatibleDeviceList)
      {
         clSubNode = clBoardDevice.addNode(clDocument, "compatibleDevice");
         clNodeElement.appendChild(clSubNode);
      }
      for (BoardFeature clFeature : m_clFeatureList)
      {
         // iTypePdsc is passed on so each feature gets the same PDSC type.
         clSubNode = clFeature.addNode(clDocument, iTypePdsc);
         clNodeElement.appendChild(clSubNode);
      }
      for (DebugInterface clDebugInterface : m_clDebugInterfaceList)
      {
         clSubNode = clDebugInterface.addNode(clDocument);
         clNodeElement.appendChild(clSubNode);
      }

      Node clNode = clDocument.appendChild(clNodeElement);
      return clNode;
   }

   /** Get the vendor of the board
    * @return Vendor
    */
   public String getVendor()
   {
      return m_sVendor;
   }

   /** Set the vendor of the board
    * @param sVendor Vendor name
    */
   public void setVendor(String sVendor)
   {
      m_sVendor = sVendor;
   }

   /** Get the board name
    * @return Board name
    */
   public String getName()
   {
      return m_sName;
   }

   /** Set the board name
    * @param sName Board name
    */
   public void setName(String sName)
   {
      m_sName = sName;
   }

   /** Get the type of the board. If the type name is empty, the type is deduced from the board name
    * @return Returns the board type
    */
   public String getType()
   {
      // When no type is set, the first entry of DBoard_TypeListCte found in the name selects the
      // entry at the same index of DBoard_TypeNameListCte. List order therefore decides between
      // overlapping entries, and the two arrays must line up. The result is stored in m_sType, so
      // later calls skip the search, a later setName does not change it, and addNode writes it as
      // the type attribute when iTypePdsc is not 0.
      boolean bFound = false;
      int iIndex = 0;
      if (m_sType.isEmpty())
      {
         String m_sNameLowerCase = m_sName.toLowerCase();
         while ((!bFound) && (iIndex < DBoard_TypeListCte.length))
         {
            // The search runs on the lowercased name, so only entries written in lowercase can
            // match.
            if (m_sNameLowerCase.contains(DBoard_TypeListCte[iIndex]))
            {
               m_sType = DBoard_TypeNameListCte[iIndex];
               bFound = true;
            }
            iIndex++;
         }
         if (!bFound)
         {
            // With no match, a name starting with "b-" in any case gives "Discovery". Any other
            // name gives "Unknown".
            if (m_sNameLowerCase.startsWith("b-"))
            {
               m_sType = "Discovery";
            }
            else
            {
               m_sType = "Unknown";
            }
         }
      }
      return m_sType;
   }

   /** Set the board type
    * @param sType Board type
    */
   public void setType(String sType)
   {
      m_sType = sType;
   }


   /** Get the board revision
    * @return Board revision
    */
   public String getRevision()
   {
      return m_sRevision;
   }

   /** Set the board revision
    * @param sRevision Board revision
    */
   public void setRevision(String sRevision)
   {
      m_sRevision = sRevision;
   }

   /** Get the sale contact 
    * @return sale contact
    */
   public String getSaleContact()
   {
      return m_sSaleContact;
   }

   /** Set the sale contact
    * @param sSaleContact Sale contact
    */
   public void setSaleContact(String sSaleContact)
   {
      m_sSaleContact = sSaleContact;
   }

   /** Get the order form
    * @return Order form
    */
   public String getOrderForm()
   {
      return m_sOrderForm;
   }

   /** Set the order form
    * @param sOrderForm Order form
    */
   public void setOrderForm(String sOrderForm)
   {
      m_sOrderForm = sOrderForm;
   }


   /** Get the MX file of the board
    * @return MX file
    */
   public String getMxFile()
   {
      return m_sMxFile;
   }

   /** Set the MX file of the board
    * @param sMxFile MX file
    */
   public void setMxFile(String sMxFile)
   {
      m_sMxFile = sMxFile;
   }

   /** Get the ARM mbed link
    * @return ARM mbed link
    */
   public String getArmMbedLink()
   {
      return m_sArmMbed;
   }

   /** Get the description of the board
    * @return board description
    */
   public String getDescription()
   {
      return m_sDescription;
   }

   /** Set the description of the board
    * @param sDescription board description
    */
   public void setDescription(String sDescription)
   {
      m_sDescription = sDescription;
   }

   /** Get the image of the board
    * @return image of the board
    */
   public Image getImage()
   {
      return m_clImage;
   }

   /** Set the image of the board
    * @param clImage image of the board
    */
   public void setImage(Image clImage)
   {
      m_clImage = clImage;
   }

   /** Get the list of hardware resources
    * @return list of hardware resources
    */
   public List<BoardBook> getBookList()
   {
      // The live list is returned, so changes made through it are seen by addNode.
      return m_clBookList;
   }

   /** Get the first hardware resource of the given category
    * @param sCategory Hardware resource category
    * @return hardware resource, or null if none matches
    */
   public BoardBook getBook(String sCategory)
   {
      // The first book in list order whose category equals sCategory exactly, case included, is
      // returned. The result is null when none matches, which includes a null sCategory.
      BoardBook clBook = null;
      if (m_clBookList.isEmpty() == false)
      {
         int iIndex = 0;
         while ((iIndex < m_clBookList.size()) && (clBook == null))
         {
            if (m_clBookList.get(iIndex).getCategory().equals(sCategory))
            {
               clBook = m_clBookList.get(iIndex);
            }
            iIndex++;
         }
      }
      return clBook;
   }

   /** Set the list of hardware resources
    * @param clBookList list of hardware resources
    */
   public void setBookList(List<BoardBook> clBookList)
   {
      // The given list itself is kept, not a copy.
      m_clBookList = clBookList;
   }

   /** Get the list of mounted devices
    * @return list mounted devices
    */
   public List<BoardDevice> getMountedDeviceList()
   {
      return m_clMountedDeviceList;
   }
   
   /** Get the first mounted device
    * @return first mounted device, or null if there is none
    */
   public BoardDevice getDefaultMountedDevice()
   {
      // The first mounted device in document order is the default one.
      BoardDevice clBoardDevice = null;
      if (m_clMountedDeviceList.isEmpty() == false)
      {
         clBoardDevice = m_clMountedDeviceList.get(0);
      }
      return clBoardDevice;
   }

   /** Set the list of mounted devices
    * @param clMountedDeviceList list mounted devices
    */
   public void setMountedDeviceList(List<BoardDevice> clMountedDeviceList)
   {
      m_clMountedDeviceList = clMountedDeviceList;
   }

   /** Get the list of compatible devices
    * @return list of compatible devices
    */
   public List<BoardDevice> getCompatibleDeviceList()
   {
      return m_clCompatibleDeviceList;
   }

   /** Set the list of compatible devices
    * @param clCompatibleDeviceList list of compatible devices
    */
   public void setCompatibleDeviceList(List<BoardDevice> clCompatibleDeviceList)
   {
      m_clCompatibleDeviceList = clCompatibleDeviceList;
   }

   /** Get the list of board features
    * @return list of board features
    */
   public List<BoardFeature> getFeatureList()
   {
      return m_clFeatureList;
   }


   /** Return feature whose type is searched
    * @param sType Feature type
    * @return board feature 
    */
   public BoardFeature searchFeatureWithType(String sType)
   {
      // sType must not be null, as it is the receiver of equals. The first match in list order is
      // returned, or null.
      BoardFeature clFeature = null;
      int iIndex = 0;
      while ((clFeature == null) && (iIndex < m_clFeatureList.size()))
      {
         if (sType.equals(m_clFeatureList.get(iIndex).getFeatureType()))
         {
            clFeature = m_clFeatureList.get(iIndex);
         }
         iIndex++;
      }
      return clFeature;
   }

   /** Return feature whose type is searched
    * @param sType Feature type
    * @param next Index of the wanted item among the features of that type
    * @return board feature 
    */
   public BoardFeature searchNextFeatureWithType(String sType, int next)
   {
      BoardFeature clFeature = null;
      // next counts from 0 among features of type sType only. With types A, B, A and sType A, next
      // 1 gives the third feature. Next 0 gives the same result as searchFeatureWithType, and a
      // negative or too large next gives null.
      int iIndex = 0,iFirst=0;
      while ((clFeature == null) && (iIndex < m_clFeatureList.size()))
      {
         if (sType.equals(m_clFeatureList.get(iIndex).getFeatureType()))
         {
        	 if (iFirst==next)
        		 clFeature = m_clFeatureList.get(iIndex);
        	 iFirst+=1;
         }
         iIndex++;
      }
      return clFeature;
   }

   
   
   
   /** Return feature whose user name is searched
    * @param sType Feature user name
    * @return board feature 
    */
   public BoardFeature searchFeatureWithUserName(String sType)
   {
      BoardFeature clFeature = null;
      int iIndex = 0;
      while ((clFeature == null) && (iIndex < m_clFeatureList.size()))
      {
         // This compares getFeatureName; searchFeatureWithName compares getName instead.
         if (sType.equals(m_clFeatureList.get(iIndex).getFeatureName()))
         {
            clFeature = m_clFeatureList.get(iIndex);
         }
         iIndex++;
      }
      return clFeature;
   }


   /** Return feature whose name is searched
    * @param sType Feature name
    * @return board feature 
    */
   public BoardFeature searchFeatureWithName(String sType)
   {
      BoardFeature clFeature = null;
      int iIndex = 0;
      while ((clFeature == null) && (iIndex < m_clFeatureList.size()))
      {
         if (sType.equals(m_clFeatureList.get(iIndex).getName()))
         {
            clFeature = m_clFeatureList.get(iIndex);
         }
         iIndex++;
      }
      return clFeature;
   }

   /** Add a feature to the list of board feature
    * @param clFeature feature to add
    */
   public void addFeature(BoardFeature clFeature)
   {
      m_clFeatureList.add(clFeature);
   }

   /** Remove a feature from the list of board features
    * @param index Index of the feature to remove
    */
   public void removeFeature(int index)
   {
      // An index out of range is ignored and no exception is thrown.
      if ((index >= 0) && (index < m_clFeatureList.size()))
      {
         m_clFeatureList.remove(index);
      } 
   }

   /** Set the list of features
    * @param clFeatureList list of features
    */
   public void setFeatureList(List<BoardFeature> clFeatureList)
   {
      m_clFeatureList = clFeatureList;
   }

   /** Get the list of debug interfaces
    * @return list of debug interfaces
    */
   public List<DebugInterface> getDebugInterfaceList()
   {
      return m_clDebugInterfaceList;
   }

   /** Set the list of debug interfaces
    * @param clDebugInterface list of debug interfaces to define
    */
   public void setDebugInterfaceList(List<DebugInterface> clDebugInterface)
   {
      m_clDebugInterfaceList = clDebugInterface;
   }

   /** Get the compliant status
    * @return compliant status
    */
   public boolean isCompliant()
   {
      return m_bCompliant;
   }

}
