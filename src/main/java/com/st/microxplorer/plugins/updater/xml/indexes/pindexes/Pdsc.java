/*
 * Represents one pack description entry of a pack index: a base URL, vendor, name and version,
 * plus optional date, deprecated, replacement and size strings. An entry can be built from
 * explicit values, from a full URL whose file name is split into vendor and name, from a copy, or
 * from a "pdsc" DOM element, and addNode writes it back as such an element. The version is held as
 * a parsed Semver so that isNewerThan can compare versions, and any version string that fails to
 * parse becomes 0.0.0. getFullUrl and getPdscFilename rebuild the vendor.name.pdsc file name that
 * the URL constructor takes apart.
 */
package com.st.microxplorer.plugins.updater.xml.indexes.pindexes;

import com.st.microxplorer.plugins.updater.util.Utils;
import com.vdurmont.semver4j.Semver;
import com.vdurmont.semver4j.SemverException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Pdsc {
	static final Logger log = Logger.getLogger(Pdsc.class.getName());

	/**
	 * Extension, separator and fallback version used to build and parse vendor.name.pdsc names;
	 * 0.0.0 is used whenever a version is missing or cannot be parsed.
	 */
	private static final String PDSCFILE_EXTENSION = "pdsc";
	private static final String PDSCFILE_SEPARATOR = ".";
	private static final String PDSCFILE_NULL_VERSION = "0.0.0";


	/**
	 * The text fields start as empty strings, so the isEmpty checks in addNode, getFullUrl and
	 * isDeprecated need no null test unless a setter is given null.
	 */
	private String url = "";
	private String vendor = "";
	private String name = "";
	private Semver semVersion = null;
	private String date = "";
	private String deprecated = "";
	private String replacement = "";
	private String size = "";

	/**
	 * The version goes through setVersion, so an invalid string is logged and becomes 0.0.0; url,
	 * date and the other optional fields stay empty.
	 */
	public Pdsc(String vendor, String name, String version) {
		this.vendor = vendor;
		this.name = name;
		setVersion(version);
	}


	/**
	 * Splits the base name of the URL's file name at its first dot into vendor and name. For
	 * example, Acme.MyPack gives vendor Acme and name MyPack, Acme. gives vendor Acme with an
	 * empty name, and a base name with no dot leaves both empty. The version is always 0.0.0
	 * because the URL carries none.
	 */
	public Pdsc (String fullUrl) {
		String pdscFileName = Utils.getFilenameFromUrl(fullUrl);
		String pdscBaseUrl = Utils.getFullPathFromUrl(fullUrl);

		setUrl(pdscBaseUrl);

		String baseName = Utils.getBaseName(pdscFileName);
		if (!baseName.isEmpty()) {
			int index = baseName.indexOf('.');
			if (index != -1) {				
				setVendor(baseName.substring(0, index));

				if ((index+1) < baseName.length())
					setName(baseName.substring(index+1));
			}
		}
		
		setVersion(PDSCFILE_NULL_VERSION);
	}

	/**
	 * Copies every field; the version is parsed again from its original string, so the copy gets
	 * its own Semver object.
	 */
	public Pdsc (Pdsc pdsc) {
		this.url = pdsc.url;
		this.vendor = pdsc.vendor;
		this.name = pdsc.name;
		setVersion(pdsc.getVersion());
		this.date = pdsc.date;
		this.deprecated = pdsc.deprecated;
		this.replacement = pdsc.replacement;
		this.size = pdsc.size;
	}

	/**
	 * Reads the attributes of a pdsc element. A missing url, vendor or name is logged and that
	 * field stays empty. A missing version is logged and set to 0.0.0. Missing optional attributes
	 * are left empty without a log entry. An element with any other name leaves every field at its
	 * default.
	 */
	public Pdsc(Node node) {
		final String nodeName = node.getNodeName();            			
		if (nodeName.equals("pdsc")) {

			NamedNodeMap nodeMap = node.getAttributes();

			if (nodeMap.getNamedItem("url") != null) {
				url = nodeMap.getNamedItem("url").getNodeValue();
			} else {
				log.error("Missing attribute : url");
			}
			if (nodeMap.getNamedItem("vendor") != null) {
				vendor = nodeMap.getNamedItem("vendor").getNodeValue();
			} else {
				log.error("Missing attribute : vendor");
			}
			if (nodeMap.getNamedItem("name") != null) {
				name = nodeMap.getNamedItem("name").getNodeValue();
			} else {
				log.error("Missing attribute : name");
			}
			if (nodeMap.getNamedItem("version") != null) {
				String version = nodeMap.getNamedItem("version").getNodeValue();
				setVersion(version);
			} else {
				log.error("Missing attribute : version");
				setVersion(PDSCFILE_NULL_VERSION);
			}
			if (nodeMap.getNamedItem("date") != null) {
				date = nodeMap.getNamedItem("date").getNodeValue();
			}
			if (nodeMap.getNamedItem("deprecated") != null) {               							
				deprecated = nodeMap.getNamedItem("deprecated").getNodeValue();
			}
			if (nodeMap.getNamedItem("replacement") != null) {               							
				replacement = nodeMap.getNamedItem("replacement").getNodeValue();
			}
			if (nodeMap.getNamedItem("size") != null) {               							
				size = nodeMap.getNamedItem("size").getNodeValue();
			}                    
		}
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the string the version was parsed from, or 0.0.0 after a failed parse, rather than a
	 * normalized form.
	 */
	public String getVersion() {
		return semVersion.getOriginalValue();
	}
	/**
	 * The SemverException is caught here, so callers never see it; the version becomes 0.0.0 and
	 * the error is logged.
	 */
	public void setVersion(String version) {
		try {
			semVersion = new Semver(version);
		}
		catch (SemverException ex) {
			semVersion = new Semver(PDSCFILE_NULL_VERSION);
			log.error("Invalid PDSC version " + ex.getMessage());
		}
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDeprecated() {
		return deprecated;
	}
	public void setDeprecated(String deprecated) {
		this.deprecated = deprecated;
	}
	public String getReplacement() {
		return replacement;
	}
	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * Any non-empty deprecated value counts, whatever its content.
	 */
	public boolean isDeprecated() {
		return !deprecated.isEmpty();
	}

	/**
	 * url, vendor, name and version are written even when empty, while date, deprecated,
	 * replacement and size are left out when empty, matching how the Node constructor treats them
	 * as optional.
	 */
	public Node addNode(Document document) {
		Element nodeElement = document.createElement("pdsc");

		nodeElement.setAttribute("url", url);
		nodeElement.setAttribute("vendor", vendor);
		nodeElement.setAttribute("name", name);
		nodeElement.setAttribute("version", getVersion());
		if (!date.isEmpty()) 	nodeElement.setAttribute("date", date);
		if (!deprecated.isEmpty()) 	nodeElement.setAttribute("deprecated", deprecated);
		if (!replacement.isEmpty()) 	nodeElement.setAttribute("replacement", replacement);
		if (!size.isEmpty()) 	nodeElement.setAttribute("size", size);

		Node node = document.appendChild(nodeElement);

		return node;
	}

	/**
	 * The comparison is strictly greater-than, so equal versions return false. An argument that
	 * fails to parse is logged and compared as 0.0.0; for example, 1.2.0 is newer than an invalid
	 * string, but 0.0.0 is not.
	 */
	public boolean isNewerThan(String compareVersion) {
		boolean newer = true;

		boolean logDebug = log.isDebugEnabled();

		if (logDebug) {
			log.debug("Compare this version (" + getVersion() + ") with (" + compareVersion + ")"); 
		}

		Semver compVersion;
		try {
			compVersion = new Semver(compareVersion);
		}
		catch (SemverException ex) {
			log.error("Invalid cversion compare argument " + ex.getMessage());
			compVersion = new Semver(PDSCFILE_NULL_VERSION);
		}

		newer = semVersion.isGreaterThan(compVersion);

		if (logDebug) {
			log.debug("Compare this version (" + getVersion() + ") with (" + compVersion.getOriginalValue() + ") is newer " + newer); 
		}

		return newer;
	}

	/**
	 * Returns an empty string unless url, vendor and name are all set. Otherwise it joins them
	 * with exactly one slash, so a url of packs/ or of packs, with vendor Acme and name MyPack,
	 * both give packs/Acme.MyPack.pdsc.
	 */
	public String getFullUrl() {
		String fullUrl = "";
		String tmpUrl = getUrl();
		String tmpVendor = getVendor();
		String tmpName = getName();

		if (!tmpUrl.isEmpty() && !tmpName.isEmpty() && !tmpVendor.isEmpty()) {
			StringBuilder sb = new StringBuilder(tmpUrl);
			if (!tmpUrl.endsWith("/"))	sb.append("/");
			sb.append(tmpVendor);
			sb.append(PDSCFILE_SEPARATOR);
			sb.append(tmpName);
			sb.append(PDSCFILE_SEPARATOR);
			sb.append(PDSCFILE_EXTENSION);
			fullUrl = sb.toString();
		}

		return fullUrl;
	}

	/**
	 * Unlike getFullUrl, this builds the name even when vendor or name is empty; for example,
	 * vendor Acme with an empty name gives Acme..pdsc.
	 */
	public String getPdscFilename() {
		StringBuilder sb = new StringBuilder(getVendor());
		sb.append(PDSCFILE_SEPARATOR);
		sb.append(getName());
		sb.append(PDSCFILE_SEPARATOR);
		sb.append(PDSCFILE_EXTENSION);
		String filename = sb.toString();

		return filename;
	}

	/**
	 * Only the extension of the URL's file name is checked, and it must equal pdsc exactly; an
	 * empty file name gives false.
	 */
	public static boolean isValidPdscUrl(String pdscUrl) {
		boolean retStatus = false;

		String pdscFileName = Utils.getFilenameFromUrl(pdscUrl);

		if (!pdscFileName.isEmpty()) {
			String pdscExtension = Utils.getFileExtension(pdscFileName);

			if (pdscExtension.equals(PDSCFILE_EXTENSION))	retStatus = true;
		}

		log.debug("isValidPdscUrl : "+ retStatus);
		return retStatus;
	}
			

}
