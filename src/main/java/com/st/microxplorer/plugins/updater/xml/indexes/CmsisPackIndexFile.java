package com.st.microxplorer.plugins.updater.xml.indexes;

import com.st.microxplorer.plugins.updater.xml.indexes.pindexes.Pdsc;
import com.st.microxplorer.plugins.updater.xml.indexes.pindexes.Pindex;
import com.st.microxplorer.plugins.updater.xml.indexes.vindexes.Pidx;
import com.st.microxplorer.plugins.updater.xml.indexes.vindexes.Vindex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Description :  Manage PDSC index files
 * ----------------
 * 	vendor
 * 	url
 * 	timestamp
 * 	vindex
 * 	pindex
 */
public class CmsisPackIndexFile {

	static final Logger log = Logger.getLogger(CmsisPackIndexFile.class.getName());

	// Vindex and/or pindex
	private Vindex vindex = null;
	private Pindex pindex = null;


	// informations of 'index' element
	private String schemaVersion 	= "";
	private String vendor 			= "";
	private String url				= "";
	/**
	 * This stays in step with tsDate only when set through setTimestamp.
	 */
	private String timestamp		= "";
	//
	// contains the parsed timestamp String in a Date object
	// Don't forget to initialise it or use the setter
    private Date   tsDate  			= new Date(0);
    // 0xffff : complete file, 1 : index only
    private int readType = 0xffff;

    /**
     * Timestamps are parsed with milliseconds first, then without them. Generated timestamps are
     * always written with milliseconds.
     */
    static final private DateTimeFormatter XML_TIMESTAMP_FORMATTER1 = ISODateTimeFormat.dateTime();
    static final private DateTimeFormatter XML_TIMESTAMP_FORMATTER2 = ISODateTimeFormat.dateTimeNoMillis();

    /**
     *<pre>
     * Read an index file and manage it into node structure
     *<pre>
     * @param filePathName full path of the file to be read
     * @param readType
     * 	- 1		: only version pack information (small)
     * 	- 0xffff	: complete file
     * @return return status
     */
    public boolean  readFile(String filePathName,int readType) {
		boolean retStatus = false;

		// Clean internal parameters
		url = "";
		schemaVersion 	= "";
		vendor 			= "";
		timestamp		= "";
	    tsDate			= new Date(0);
		vindex = null;
		pindex = null;

		// Any value other than 1 is treated as a complete read.
		if (readType==1) {
			this.readType = readType;
		} else {
			this.readType = 0xffff;
		}
	    // A null or empty path returns false without touching any file.
	    if ((filePathName != null) && (! filePathName.isEmpty())) {
		    long dateStart = new Date().getTime();
	    	IndexXmlFileManage indexFileManage = new IndexXmlFileManage();
	    	if (indexFileManage.openXml(filePathName)) {
	    		// readFileInformations always returns true, so the result is true whenever the
	    		// file opens. The close status is not used.
	    		retStatus = readFileInformations(indexFileManage.getDocument());
	    		indexFileManage.closeXml();
	    	}
			long dateStop = new Date().getTime();
			log.debug("Open index File ("+filePathName+") : "+  (dateStop - dateStart) + " ms.");
	    }
		return retStatus;
   }

    /**
     * Writes the current fields as a new index file, in the order vendor, url, timestamp, vindex,
     * pindex. An empty vendor or url is left out. Returns false for a null or empty path or when
     * creation fails; otherwise returns the close status.
     */
    public boolean createFile(String filePathName, boolean generateTimeStamp) {
		boolean retStatus = false;

	    if ((filePathName != null) && (! filePathName.isEmpty())) {
	    	IndexXmlFileManage indexFileManage = new IndexXmlFileManage();
	    	retStatus = indexFileManage.createXml(filePathName,"1.0");
	    	if (retStatus) {
	    		indexFileManage.setRoot("index", "");
	    		// The version written is fixed and does not come from the schemaVersion field.
	    		indexFileManage.setRootAttributes("1.1.0");
	    		Document document = indexFileManage.getDocument();
	    		Element root = indexFileManage.getRoot();
		    	// add the 'vendor' node
		    	if ((vendor != null) && (! vendor.isEmpty())) {
					Element nodeElement = document.createElement("vendor");
					nodeElement.setTextContent(vendor);
					root.appendChild(nodeElement);
		    	}
		    	// add the 'url' node
		    	if ((url != null) && (! url.isEmpty())) {
					Element nodeElement = document.createElement("url");
					nodeElement.setTextContent(url);
					root.appendChild(nodeElement);
		    	}
		    	// add the 'timestamp' node
		    	if (generateTimeStamp) {
		    		// This goes through setTimestamp so tsDate matches the written text.
		    		DateTime dateTime = DateTime.now();
		    		String generatedTimeStamp  = dateTime.toString(XML_TIMESTAMP_FORMATTER1);
		    		setTimestamp(generatedTimeStamp);
		    	}
				// The timestamp element is always written, with empty text if none was set or
				// generated.
				Element nodeElement = document.createElement("timestamp");
				nodeElement.setTextContent(timestamp);
				root.appendChild(nodeElement);
		    	// add the 'Vindex' node
		    	if (vindex != null) {
				root.appendChild(vindex.addNode(document));
		    	}
				// add the 'Pindex' node
		    	if (pindex != null) {
				root.appendChild(pindex.addNode(document));
		    	}
	    		// save the root document
	    		indexFileManage.saveRoot();
	    		// close the file
	    		retStatus = indexFileManage.closeXml();
	    	}
	    }

		return retStatus;
	}

	/**
	 * Always returns true. Elements that are missing keep the values set by readFile's reset.
	 */
	private boolean readFileInformations(Document document) {
		boolean retStatus = false;

		// This finds "index" elements at any depth. Every one found is processed, and later values
		// replace earlier ones.
		NodeList rootNodeList = document.getElementsByTagName("index");
		// Manage the root elements
		int rootLength = rootNodeList.getLength();
		int index = 0;
		while (index<rootLength && !retStatus) {
			Node node = rootNodeList.item(index++);
			// Manage root attribute
			NamedNodeMap nodeMap = node.getAttributes();
    		if (nodeMap.getNamedItem("schemaVersion") != null) {
    			schemaVersion = nodeMap.getNamedItem("schemaVersion").getNodeValue();
    		} else  {
    			// Parsing continues without it, and schemaVersion stays empty.
    			log.error("Missing attribute : schemaVersion");
    		}
		    // Manage the node elements
			NodeList nodeList = node.getChildNodes();
		    int childLength =  nodeList.getLength();
		    int indexChild = 0;
		    while (indexChild<childLength && !retStatus) {
				Node subNode = nodeList.item(indexChild++);
				// Text and comment nodes have names starting with '#'. Like unknown elements, they
				// match no case and are skipped.
				switch (subNode.getNodeName()) {
				case "vendor" 		:
					vendor = subNode.getTextContent();
					break;
				case "timestamp" 	:
					setTimestamp(subNode.getTextContent());
					break;
				case "vindex" 		:
					// In an index-only read, vindex and pindex stay null, so their list getters
					// return empty lists.
					if (readType==0xffff) {
						// Manage the vindex //Keep the pointer on the group
						vindex = new Vindex(subNode);
					}
					break;
				case "pindex" 		:
					if (readType==0xffff) {
							// Manage the pindex //Keep the pointer on the packageList
							pindex = new Pindex(subNode);
							}
					break;
				case "url"			:
					// Unlike vendor, url goes through setUrl, so it ends with '/'.
					setUrl(subNode.getTextContent());
                    break;
				}

		    } // while nodeList

		} // while rootNodeList
		return true;
	}

	/**
	 *<pre>
	 * compare older file than another one
	 *<pre>
	 * @param indexFile index file to compare with
	 * @return true if this file is older, or if a timestamp is missing
	 */
	public boolean isOlderThan(CmsisPackIndexFile indexFile) {
		// Example: this file at 10:00 against another at 11:00 gives a negative difference, so
		// true. Equal times give false.
		boolean retStatus = true;
		// A non-empty timestamp that could not be parsed has tsDate at time 0, so it counts as
		// oldest.
		if ((!this.timestamp.isEmpty()) && (!indexFile.timestamp.isEmpty())) {
			Long timeDiff = this.tsDate.getTime()-indexFile.tsDate.getTime();
			retStatus = timeDiff < 0;
		}
		return retStatus;

	}

	/**
	 *<pre>
	 * @return VIndex
	 *<pre>
	 */
	public Vindex getVindex() {
		return vindex;
	}
	public void setVindex(Vindex vindex) {
		this.vindex = vindex;
	}



	/**
	 *<pre>
	 * @return List of PDSC Index list
	 *<pre>
	 */
	public List<Pdsc>  getPdscIndexList(boolean noDeprecated) {
	   List<Pdsc> pdscList;
		// Without a pindex, a fresh empty list is returned, and adding to it does not change this
		// file.
		if (pindex != null) {
			pdscList = pindex.getPdscList(noDeprecated);
		} else {
			pdscList = new ArrayList<Pdsc>();
		}
		return pdscList;
	}

	public List<String> getPdscUrlList() {
	   List<String> pdscUrlList = new ArrayList<String>();
	   if (pindex != null) {
		   pdscUrlList = pindex.getPdscUrlList();
	   }
	   return pdscUrlList;
	}


	public List<String> getPdscVendorList() {
	   List<String> pdscVendorList = new ArrayList<String>();
	   if (pindex != null) {
		   pdscVendorList = pindex.getPdscVendorList();
	   }
	   return pdscVendorList;
	}


	/**
	 *<pre>
	 * Add a new entry in the PDSC list : create a default one if not exist
	 *
	 *<pre>
	 * @param pdsc a new Pdsc entry
	 */
	public void addPdscEntry(Pdsc pdsc) {
		// Creating the pindex here means a later createFile writes a pindex element.
		if (pindex == null) {
			pindex = new Pindex();
		}
		pindex.addPdsc(pdsc);
	}

	/**
	 *<pre>
	 * Add a new entry in the Pack list : create a default one if not exist
	 *
	 *<pre>
	 * @param pidx a new Pidx entry
	 */
	public void addPidxEntry(Pidx pidx) {
		// Creating the vindex here means a later createFile writes a vindex element.
		if (vindex == null) {
			vindex = new Vindex();
		}
		vindex.addPidx(pidx);
	}

	/**
	 *<pre>
	 * @return Vindex attached list
	 *         if (vndex not present) create a default list as result
	 *<pre>
	 */
	public List<Pidx>  getPidxIndexList() {
	   List<Pidx> pidxList;
		if (vindex != null) {
			pidxList = vindex.getPidxList();
		} else {
			pidxList = new ArrayList<Pidx>();
		}
		return pidxList;
	}

	public List<String> getPackIndexUrlList() {
	   List<String> packIndexUrlList = new ArrayList<String>();
	   if (vindex != null) {
		   packIndexUrlList = vindex.getPackIndexUrlList();
	   }
	   return packIndexUrlList;
	}

	/**
	 *<pre>
	 * @return schemaVersion
	 *<pre>
	 */
	public String getSchemaVersion() {
		return schemaVersion;
	}

	public void setSchemaVersion(String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}
	/**
	 *<pre>
	 * @return vendor
	 *<pre>
	 */
	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	/**
	 *<pre>
	 * @return url
	 *<pre>
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		// The url must not be null, since isEmpty is called on it. Example: "packs" is stored as
		// "packs/". An empty url stays empty, so createFile leaves it out.
		if ((url.isEmpty()) || (url.endsWith("/"))) {
			this.url =url;
		} else {
			this.url =url+"/";
		}
	}
	/**
	 *<pre>
	 * @return timestamp in string format
	 *<pre>
	 */
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		// The text is stored as given even when it cannot be parsed. In that case tsDate falls
		// back to time 0.
		this.timestamp = timestamp;
		try {
			DateTime readDate = XML_TIMESTAMP_FORMATTER1.parseDateTime(timestamp);
			tsDate = readDate.toDate();
		} catch (IllegalArgumentException e1) {
			// fall back to the ISO format without milliseconds
			try {
				DateTime readDate = XML_TIMESTAMP_FORMATTER2.parseDateTime(timestamp);
				tsDate = readDate.toDate();
			} catch (IllegalArgumentException e2) {
				log.error("Cannot parse timestamp");
				tsDate = new Date(0);
			}
		}
	}



}
