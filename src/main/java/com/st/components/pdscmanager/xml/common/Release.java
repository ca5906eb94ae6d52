/*
 * Maps one PDSC "release" element to a plain object and back. The Node constructor copies the text
 * and any of six attributes, and isDeprecated and isreplaced report whether the related fields are
 * non-empty. addNode writes only the fields that have values.
 */
package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Release element of the XML PDSC file
 */
public class Release implements PdscXmlConstants
{
  private String m_sVersion     = "";
  private String m_sDate        = "";
  private String m_sTag         = "";
  private String m_sUrl         = "";
  private String m_sDeprecated  = "";
  private String m_sReplacement = "";
  private String m_sDescription = "";
  
  /**
   * Only an unexpected element name clears this flag, because no attribute of a release is treated
   * as required.
   */
  private boolean m_bCompliant = true;
 
  public Release(String sVersion)
  {
    m_sVersion = sVersion;
  }
  
  public Release(Release clRelease){
    m_sVersion     = clRelease.m_sVersion;
    m_sDate        = clRelease.m_sDate;
    m_sTag         = clRelease.m_sTag;
    m_sUrl         = clRelease.m_sUrl;
    m_sDeprecated  = clRelease.m_sDeprecated;
    m_sReplacement = clRelease.m_sReplacement;
    m_sDescription = clRelease.m_sDescription;
    m_bCompliant   = clRelease.m_bCompliant;
  }
  
  public Release(Node clNode)
  {
    if(clNode.getNodeName().equals("release"))
    {
        // getTextContent joins the text of all descendant nodes, so any nested markup is flattened
        // into one description string.
        if( ! clNode.getTextContent().isEmpty()) {
          m_sDescription = clNode.getTextContent();
      }
      
      NamedNodeMap clNodeMap = clNode.getAttributes();
      if(clNodeMap.getNamedItem("version") != null){
        m_sVersion = clNodeMap.getNamedItem("version").getNodeValue();
      }
      if(clNodeMap.getNamedItem("date") != null){
        m_sDate = clNodeMap.getNamedItem("date").getNodeValue();
      }
      if(clNodeMap.getNamedItem("tag") != null){
        m_sTag = clNodeMap.getNamedItem("tag").getNodeValue();
      }
      if(clNodeMap.getNamedItem("url") != null){
        m_sUrl = clNodeMap.getNamedItem("url").getNodeValue();
      }
      if(clNodeMap.getNamedItem("deprecated") != null){
        m_sDeprecated = clNodeMap.getNamedItem("deprecated").getNodeValue();
      }
      if(clNodeMap.getNamedItem("replacement") != null){
        m_sReplacement = clNodeMap.getNamedItem("replacement").getNodeValue();
      }
    }
    else
    {
      m_bCompliant = false;
    }
  }
  
  public boolean isCompliant()
  {
    return m_bCompliant;
  }
  
  /**
   * Any non-empty deprecated value counts, and its content is not parsed. The same holds for the
   * replacement value in isreplaced.
   */
  public boolean isDeprecated()
  {
    boolean bRet = false;
    
    if(! m_sDeprecated.isEmpty())
    {
      bRet = true;
    }
    return bRet;
  }
  
  public boolean isreplaced()
  {
    boolean bRet = false;
    
    if(! m_sReplacement.isEmpty())
    {
      bRet = true;
    }
    return bRet;
  }
  
  public Node addNode(Document clDocument)
  {
    Element clNodeElement = clDocument.createElement("release");
    
    if( ! m_sDescription.isEmpty() ) {
      clNodeElement.setTextContent(m_sDescription);
    }
    // Unlike LibraryFile, even the main identifying value is optional here: an empty version
    // produces a release element with no version attribute.
    if( ! m_sVersion.isEmpty() ) {
      clNodeElement.setAttribute("version",m_sVersion);
    }
    if( ! m_sDate.isEmpty() ) {
      clNodeElement.setAttribute("date",m_sDate);
    }
    if( ! m_sTag.isEmpty() ) {
      clNodeElement.setAttribute("tag",m_sTag);
    }
    if( ! m_sUrl.isEmpty() ) {
      clNodeElement.setAttribute("url",m_sUrl);
    }
    if( ! m_sDeprecated.isEmpty() ) {
      clNodeElement.setAttribute("deprecated",m_sDeprecated);
    }
    if( ! m_sReplacement.isEmpty() ) {
      clNodeElement.setAttribute("replacement",m_sReplacement);
    }
    
    // The new element is added as a child of the Document itself, and the node returned by
    // appendChild is passed back to the caller.
    Node clNode = clDocument.appendChild(clNodeElement);
    
    return clNode;
  }
  
  public String getVersion(){
    return m_sVersion;
  }
  public void setVersion(String sVersion){
    m_sVersion = sVersion;
  }
  
  public String getDate(){
    return m_sDate;
  }
  
  public void setDate(String sDate){
    m_sDate=sDate;
  }

  public String getTag(){
    return m_sTag;
  }
  public void setTag(String sTag){
    m_sTag = sTag;
  }
  
  public String getUrl(){
    return m_sUrl;
  }
  public void setUrl(String sUrl){
    m_sUrl = sUrl;
  }
  public String getDeprecated(){
    return m_sDeprecated;
  }
  
  public void setDeprecated(String sDeprecated){
    m_sDeprecated = sDeprecated;
  }
  
  public String getReplacement(){
    return m_sReplacement;
  }
  
  public void setReplacement(String sReplacement){
    m_sReplacement = sReplacement;
  }
  public String getDescription(){
    return m_sDescription;
  }
  
  public void setDescription(String sDescription){
    m_sDescription = sDescription;
  }
}
