/*
 * Maps one PDSC "file" element to a plain object and back. The Node constructor reads the
 * attributes and sets a compliance flag that callers check with isCompliant. isMatching compares
 * two instances field by field, with empty fields acting as wildcards. addNode and createNode
 * write the fields back out as DOM attributes, omitting empty optional values.
 */
package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class contains the XML attributes of the file element
 */
public class LibraryFile implements PdscXmlConstants
{
  private String m_sName              = "";
  private String m_sCategory          = "";
  private String m_sFileAttr          = "";
  private String m_sSelect            = "";
  private String m_sVersion           = "";
  private String m_sFileSrc           = "";
  private String m_sFilePath          = "";
  private String m_sPublic            = "";
  private String m_sCondition         = "";
  
  /**
   * Set to false when the source node is not a "file" element or lacks a name or category; it
   * stays true for instances built by the String constructor.
   */
  private boolean m_bCompliant = true;
  
  /**
   * Constructor of the class
   * @param sFilePathName file name
   * @param sCategory file category
   */
  public LibraryFile(String sFilePathName, String sCategory)
  {
    m_sName = sFilePathName;
    m_sCategory = sCategory;
  }
  /**
   * Copy constructor of the class
   * @param clComponentFile file to copy
   */
  public LibraryFile(LibraryFile clComponentFile)
  {
    m_sName     = clComponentFile.m_sName;
    m_sCategory = clComponentFile.m_sCategory;
    m_sFileAttr = clComponentFile.m_sFileAttr;
    m_sSelect   = clComponentFile.m_sSelect;
    m_sVersion  = clComponentFile.m_sVersion;
    m_sPublic   = clComponentFile.m_sPublic;
    m_sFileSrc  = clComponentFile.m_sFileSrc;
    m_sFilePath = clComponentFile.m_sFilePath;
    m_sCondition   = clComponentFile.m_sCondition;
    // The compliance flag is copied too, so a copy of a rejected element is still reported as not
    // compliant.
    m_bCompliant = clComponentFile.m_bCompliant;
  }
  
  
  /**
   * Constructor of the class
   * @param clNode XML element description
   */
  public LibraryFile(Node clNode)
  {
    // Every field starts as an empty string, so any attribute missing from the node simply leaves
    // its field at "".
    String sNodeName = clNode.getNodeName();
    
    if(sNodeName.equals("file"))
    {
       
      NamedNodeMap clNodeMap = clNode.getAttributes();
      if(clNodeMap.getNamedItem("name") != null){
         m_sName = clNodeMap.getNamedItem("name").getNodeValue();
      }
      if(clNodeMap.getNamedItem("category") != null){
         m_sCategory = clNodeMap.getNamedItem("category").getNodeValue();
      }
      // name and category are both required. If either is missing or empty, the element is marked
      // not compliant.
      if( m_sName.isEmpty() || m_sCategory.isEmpty())
      {
        m_bCompliant = false;
      }
      // On a non-compliant element the optional attributes are never read, so the object keeps
      // only whatever name or category was found.
      if(m_bCompliant)
      {
        if(clNodeMap.getNamedItem("attr") != null){
          m_sFileAttr = clNodeMap.getNamedItem("attr").getNodeValue();
        }
        if(clNodeMap.getNamedItem("condition") != null){
          m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
        }
        if(clNodeMap.getNamedItem("select") != null){
          m_sSelect = clNodeMap.getNamedItem("select").getNodeValue();
        }
        if(clNodeMap.getNamedItem("src") != null){
          m_sFileSrc = clNodeMap.getNamedItem("src").getNodeValue();
        }
        if(clNodeMap.getNamedItem("path") != null){
          m_sFilePath = clNodeMap.getNamedItem("path").getNodeValue();
        }
        
        if(clNodeMap.getNamedItem("version") != null){
          m_sVersion = clNodeMap.getNamedItem("version").getNodeValue();
        }
        if(clNodeMap.getNamedItem("public") != null){
          m_sPublic = clNodeMap.getNamedItem("public").getNodeValue();
        }
      }
    }
    else
    {
       // Any other element name leaves every field empty and marks the object not compliant.
       m_bCompliant = false;
    }
  }
  
  /**
   * Uses this instance as a pattern: each empty field here matches anything, and each non-empty
   * field must equal the other file's value exactly. Only this side's empty fields are wildcards,
   * so the test is not symmetric. For example, a pattern with name "a.c" and category "source"
   * matches a file with that name and category whatever its version or condition, but that file,
   * used as the pattern, would not match the pattern back if it has a version set.
   */
  public boolean isMatching(LibraryFile clComponentFile){
    
    boolean retVal = false;
    if ( ( (m_sName.isEmpty()) || (m_sName.equals(clComponentFile.m_sName)) ) &&
         ( (m_sCategory.isEmpty()) || (m_sCategory.equals(clComponentFile.m_sCategory)) ) &&
         ( (m_sFileAttr.isEmpty()) || (m_sFileAttr.equals(clComponentFile.m_sFileAttr)) ) &&
         ( (m_sVersion.isEmpty()) || (m_sVersion.equals(clComponentFile.m_sVersion)) ) &&
         ( (m_sSelect.isEmpty()) || (m_sSelect.equals(clComponentFile.m_sSelect)) ) &&
         ( (m_sFileSrc.isEmpty()) || (m_sFileSrc.equals(clComponentFile.m_sFileSrc)) ) &&
         ( (m_sFilePath.isEmpty()) || (m_sFilePath.equals(clComponentFile.m_sFilePath)) ) &&
         ( (m_sPublic.isEmpty()) || (m_sPublic.equals(clComponentFile.m_sPublic)) ) &&
         ( (m_sCondition.isEmpty()) || (m_sCondition.equals(clComponentFile.m_sCondition)) ) )
    {
      retVal = true;
    }
    return retVal;
  }
  /**
   * Indicates that the XML file compliance
   * @return true if the file element is compliant
   */
  public boolean isCompliant()
  {
    return m_bCompliant;
  }
  
  /**
   * Creates a node and appends it to the document
   * @param clDocument current document
   * @return create node
   */
  public Node addNode(Document clDocument)
  {
    
   
    // name and category are always written, even when empty; every other attribute appears only
    // when it has a value.
    Element clNodeElement = clDocument.createElement("file");
    clNodeElement.setAttribute("name",m_sName);
    clNodeElement.setAttribute("category",m_sCategory);
    if( ! m_sFileAttr.isEmpty() ) {
      clNodeElement.setAttribute("attr",m_sFileAttr);
    }
    if( ! m_sCondition.isEmpty() ) {
      clNodeElement.setAttribute("condition",m_sCondition);
    }
    
    if( ! m_sSelect.isEmpty() ) {
      clNodeElement.setAttribute("select",m_sSelect);
    }
    if( ! m_sFileSrc.isEmpty() ) {
      clNodeElement.setAttribute("src",m_sFileSrc);
    }
    if( ! m_sFilePath.isEmpty() ) {
      clNodeElement.setAttribute("path",m_sFilePath);
    }
    if( ! m_sVersion.isEmpty() ) {
      clNodeElement.setAttribute("version",m_sVersion);
    }
    if( ! m_sPublic.isEmpty() ) {
      clNodeElement.setAttribute("public",m_sPublic);
    }
    // The element is attached directly to the Document rather than to a nested element, and the
    // node that appendChild returns is handed back.
    Node clNode = clDocument.appendChild(clNodeElement);
    return clNode;
  }
  
  /**
   * Creates a node
   * @param clDocument current document
   * @return create node
   */
  public Node createNode(Document clDocument)
  {
    // Builds the same element as addNode but leaves it unattached, so the caller decides where to
    // insert it.
    Element clNodeElement = clDocument.createElement("file");
    
    clNodeElement.setAttribute("name",m_sName);
    clNodeElement.setAttribute("category",m_sCategory);
    if( ! m_sFileAttr.isEmpty() ) {
      clNodeElement.setAttribute("attr",m_sFileAttr);
    }
    if( ! m_sCondition.isEmpty() ) {
      clNodeElement.setAttribute("condition",m_sCondition);
    }
    
    if( ! m_sSelect.isEmpty() ) {
      clNodeElement.setAttribute("select",m_sSelect);
    }
    if( ! m_sFileSrc.isEmpty() ) {
      clNodeElement.setAttribute("src",m_sFileSrc);
    }
    if( ! m_sFilePath.isEmpty() ) {
      clNodeElement.setAttribute("path",m_sFilePath);
    }
    if( ! m_sVersion.isEmpty() ) {
      clNodeElement.setAttribute("version",m_sVersion);
    }
    if( ! m_sPublic.isEmpty() ) {
      clNodeElement.setAttribute("public",m_sPublic);
    }
    return clNodeElement;
  }

  /**
   * Get the value of the Attribute named "sAttributeName"
   * @param sAttributeName Name of the attribute to extract
   * @return the value of the extracted attribute
   */
  public String getAttribute(String sAttributeName){
    String sValue = "";
  
    // Only "condition" is recognised; any other name, including other real attribute names,
    // returns an empty string.
    switch (sAttributeName) {
      case "condition":
            sValue = m_sCondition;
        break;
    
    }
    return sValue;
  }
  
  public String getName(){
    return m_sName;
  }
  public void setName(String sFilePathName){
    m_sName = sFilePathName;
  }
  
  public String getCategory(){
    return m_sCategory;
  }
  /**
   * Despite its name, this setter replaces the category that getCategory returns and that addNode
   * writes as the "category" attribute.
   */
  public void setCClass(String sCategory){
    m_sCategory = sCategory;
  }

  public String getVersion(){
    return m_sVersion;
  }
  public String getPublic(){
    return m_sPublic;
  }
  public void setPublic(String sPublic){
    m_sPublic = sPublic;
  }
  public void setVersion(String sVersion){
    m_sVersion = sVersion;
  }
  public String getFileAttr(){
    return m_sFileAttr;
  }
  public void setFileAttr(String sFileAttr){
    m_sFileAttr = sFileAttr;
  }
  
  public String getCondition(){
    return m_sCondition;
  }
  public void setCondition(String sCondition){
    m_sCondition = sCondition;
  }
  
  public String getSelect(){
    return m_sSelect;
  }
  public void setSelect(String sSelect){
    m_sSelect=sSelect;
  }

  public String getFileSrc(){
    return m_sFileSrc;
  }
  public void setFileSrc(String sFileSrc){
    m_sFileSrc = sFileSrc;
  }
  
  public String getFilePath(){
    return m_sFilePath;
  }
  public void setFilePath(String sFilePath){
    m_sFilePath = sFilePath;
  }
}
