/*
 * Describes one vendor's pack index file by base URL, vendor and optional date. It can be built
 * from explicit values, from a full URL, from a copy or from a pidx DOM element. addNode writes it
 * back as a pidx element, and getFullUrl rebuilds the vendor.pidx URL that the full-URL
 * constructor takes apart. isValidPidxUrl tells whether a URL names such a file.
 */
package com.st.microxplorer.plugins.updater.xml.indexes.vindexes;

import com.st.microxplorer.plugins.updater.util.Utils;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Pidx {
	static final Logger log = Logger.getLogger(Pidx.class.getName());

	private static final String PIDXFILE_EXTENSION = "pidx";
	private static final String PIDXFILE_SEPARATOR = ".";

	/**
	 * The fields start empty, so the isEmpty checks in addNode and getFullUrl need no null test.
	 */
	private String url = "";
	private String vendor = "";
	private String date = "";

	public Pidx(String url, String vendor, String date) {
		this.url = url;
		this.vendor = vendor;
		this.date = date;
	}

	/**
	 * The date stays empty, so addNode leaves it out.
	 */
	public Pidx(String url, String vendor) {
		this.url = url;
		this.vendor = vendor;
	}

	/**
	 * The vendor is the whole base name, and it is set only when that base name contains no dot.
	 * For example, Acme gives vendor Acme, while Acme.Extra leaves the vendor empty, so getFullUrl
	 * then returns an empty string. The date stays empty.
	 */
	public Pidx(String fullUrl) {
		String pidxFileName = Utils.getFilenameFromUrl(fullUrl);
		String pidxBaseUrl = Utils.getFullPathFromUrl(fullUrl);

		setUrl(pidxBaseUrl);

		String baseName = Utils.getBaseName(pidxFileName);
		if (!baseName.isEmpty()) {
			int index = baseName.indexOf('.');
			if (index == -1) {
				setVendor(baseName);
			}
		}
	}

	public Pidx(Pidx pidx) {
		this.url = pidx.url;
		this.vendor = pidx.vendor;
		this.date = pidx.date;
	}

	/**
	 * A missing url or vendor is logged and left empty, while a missing date is treated as
	 * optional. A node not named pidx leaves every field empty.
	 */
	public Pidx(Node node) {
		final String nodeName = node.getNodeName();
		if (nodeName.equals("pidx")) {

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
			if (nodeMap.getNamedItem("date") != null) {
				date = nodeMap.getNamedItem("date").getNodeValue();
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * url and vendor are always written, even when empty; date is written only when set.
	 */
	public Node addNode(Document document) {
		Element nodeElement = document.createElement("pidx");

		nodeElement.setAttribute("url", url);
		nodeElement.setAttribute("vendor", vendor);

		if (!date.isEmpty())
			nodeElement.setAttribute("date", date);

		Node node = document.appendChild(nodeElement);

		return node;
	}

	/**
	 * Needs both url and vendor; for example, url packs with vendor Acme gives packs/Acme.pidx,
	 * and a url already ending in a slash gets no second slash.
	 */
	public String getFullUrl() {
		String fullUrl = "";
		String tmpUrl = getUrl();
		String tmpVendor = getVendor();

		if (!tmpUrl.isEmpty() && !tmpVendor.isEmpty()) {
			StringBuilder sb = new StringBuilder(tmpUrl);
			if (!tmpUrl.endsWith("/"))
				sb.append("/");
			sb.append(tmpVendor);
			sb.append(PIDXFILE_SEPARATOR);
			sb.append(PIDXFILE_EXTENSION);
			fullUrl = sb.toString();
		}
		return fullUrl;
	}

	/**
	 * True only when the URL's file name is non-empty and its extension is exactly pidx.
	 */
	public static boolean isValidPidxUrl(String pidxUrl) {
		boolean retStatus = false;

		String indexFileName = Utils.getFilenameFromUrl(pidxUrl);

		if (!indexFileName.isEmpty()) {
			String indexExtension = Utils.getFileExtension(indexFileName);
			if (indexExtension.equals(PIDXFILE_EXTENSION))	retStatus = true;
		}

		log.debug("isThirdPartyIndexUrl : "+ retStatus);
		return retStatus;
	}

}
