package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** 
 * Description element of the XML PDSC file
 */
public class Description implements PdscXmlConstants
{
  /**
   * Fields start as empty strings, which stand for "absent": addNode writes an optional attribute
   * or the text only when its field is non-empty, so these must not be set to null.
   */
  private String m_sDescription = "";
  private String m_sClass       = "";
  private String m_sGroup       = "";
  private String m_sDoc         = "";
  private String m_sGeneratorId = "";
  private String m_sPublic      = "";
  
  private boolean m_bCompliant  = true;
  
  public Description(String sCclass, String sDescription)
  {
    m_sClass       = sCclass;
    m_sDescription = sDescription;
  }
  

  /**
   * The compliance flag is copied too, so a copy of a non-compliant description stays
   * non-compliant.
   */
  public Description(Description clDescription)
  {
    m_sDescription = clDescription.m_sDescription;
    m_sClass       = clDescription.m_sClass;
    m_sGroup       = clDescription.m_sGroup;
    m_sDoc         = clDescription.m_sDoc;
    m_sGeneratorId = clDescription.m_sGeneratorId;
    m_sPublic      = clDescription.m_sPublic;
    m_bCompliant   = clDescription.m_bCompliant;
  }

  /**
  * Constructor of the Description object
  * @param clNode Description object description (XML node)
  */
  public Description(Node clNode)
  {
        // The name check is exact and case-sensitive; any other node leaves every field empty and
        // marks the description non-compliant.
        if(clNode.getNodeName().equals("description"))
        {
          // getTextContent joins the text of all descendants and is not trimmed, so surrounding
          // whitespace is kept.
          m_sDescription = clNode.getTextContent();
          NamedNodeMap clNodeMap = clNode.getAttributes();
          if(clNodeMap.getNamedItem("Cclass") != null){
            m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();
          }
          // Without a non-empty Cclass the description is non-compliant, and Cgroup, doc,
          // generator and public are not read, though the text content is kept.
          if(!m_sClass.isEmpty()){
            if(clNodeMap.getNamedItem("Cgroup") != null){
              m_sGroup = clNodeMap.getNamedItem("Cgroup").getNodeValue();
            }
            if(clNodeMap.getNamedItem("doc") != null){
              m_sDoc = clNodeMap.getNamedItem("doc").getNodeValue();
            }
            if(clNodeMap.getNamedItem("generator") != null){
              m_sGeneratorId = clNodeMap.getNamedItem("generator").getNodeValue();
            }
            if(clNodeMap.getNamedItem("public") != null){
              m_sPublic = clNodeMap.getNamedItem("public").getNodeValue();
            }
          }else{
            m_bCompliant = false;
          }
        }
        else
        {
          m_bCompliant = false;
        }
  }
  
  /**
   * Checks the compliance of the description
   * @return true if the description is compliant.
   */
  public boolean isCompliant()
  {
    return m_bCompliant;
  }
  
  /**
   * Creates the description node, appends it to the document and returns it
   * @param clDocument Reference XML document to be modified
   * @return returns the added node
   */
  public Node addNode(Document clDocument)
  {
    Element clNodeElement = clDocument.createElement("description");
    // Cclass is always written, even when empty, while the other attributes are left out when
    // empty; an element written with an empty class is parsed back as non-compliant.
    clNodeElement.setAttribute("Cclass",m_sClass);
    if( ! m_sDescription.isEmpty() ) {
      clNodeElement.setTextContent(m_sDescription);
    }
    if( ! m_sGroup.isEmpty() ) {
      clNodeElement.setAttribute("Cgroup",m_sGroup);
    }
    if( ! m_sDoc.isEmpty() ) {
      clNodeElement.setAttribute("doc",m_sDoc);
    }
    if( ! m_sGeneratorId.isEmpty() ) {
      clNodeElement.setAttribute("generator",m_sGeneratorId);
    }
    if( ! m_sPublic.isEmpty() ) {
      clNodeElement.setAttribute("public",m_sPublic);
    }
    // The element becomes a direct child of the document, and DOM allows only one document
    // element, so this needs a document that has no root yet.
    Node clNode = clDocument.appendChild(clNodeElement);
    return clNode;
  }
  
  /**
   * Get the class attribute
   * @return Return the attribute class
   */
  public String getCclass(){
    return m_sClass;
  }
  
  /**
   * Set the class attribute
   * @param sClass Class attribute description
   */
  public void setClass(String sClass){
    m_sClass = sClass;
  }

  /**
   * Get the group attribute
   * @return Return the attribute group
   */
  public String getCgroup(){
    return m_sGroup;
  }
  
  /**
   * Set the group attribute
   * @param sCgroup Group attribute description
   */
  public void setCgroup(String sCgroup){
    m_sGroup = sCgroup;
  }

  /**
   * Get the public attribute
   * @return Return the attribute public
   */
  public String getPublic(){
    return m_sPublic;
  }
    /**
   * Set the public attribute
   * @param sPublic Public attribute description
   */
  public void setPublic(String sPublic){
    m_sPublic = sPublic;
  }

  /**
   * Get the text description
   * @return text description
   */
  public String getTextDescription(){
    return m_sDescription;
  }
  
  /**
   * Set the text description
   * @param sText Text description
   */
  public void setTextDescription(String sText){
    m_sDescription = sText;
  }  
  
  /**
   * Get the doc attribute
   * @return doc attribute
   */
  public String getDoc(){
    return m_sDoc;
  }
  
  /**
   * Set the doc attribute
   * @param sDoc Doc attribute description
   */
  public void setDoc(String sDoc){
    m_sDoc = sDoc;
  }

  /**
   * Get the generator attribute
   * @return generator attribute
   */
  public String getGenerator(){
    return m_sGeneratorId;
  }
  
  /**
   * Set the generator attribute
   * @param sGenerator Generator attribute
   */
  public void setGenerator(String sGenerator){
    m_sGeneratorId = sGenerator;
  }  

}
