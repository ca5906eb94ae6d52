package com.st.components.pdscmanager.xml.devices.flash;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An item of a flashinfo element: a 'gap' or a 'block' of sectors.
 */
public abstract class MemBlock implements PdscXmlConstants
{
	//---------------------------------------------------------------//
	public abstract	boolean	isCompliant();

	//---------------------------------------------------------------//
	public abstract	Node	addNode(Document document);

	//---------------------------------------------------------------//
	@Override
	public abstract	MemBlock	clone();
}
