/*
 * Element and attribute names for the pack control XML, shared by the reader and writer classes so
 * both use the same spelling.
 */
package com.st.microxplorer.plugins.updater.xml.packcontrol;

public final class PackControlConstants {
	public static final String ELEMENT_PACKS_CONTROL_FLAGS = "PacksControlFlags";
	public static final String ELEMENT_PACKS = "Packs";
	public static final String ELEMENT_PACK = "Pack";
	public static final String ELEMENT_FLAGS = "Flags";
	public static final String ELEMENT_FLAG = "Flag";

	public static final String ATTRIBUTE_PACK_VENDOR = "vendor";
	public static final String ATTRIBUTE_PACK_NAME = "name";
	public static final String ATTRIBUTE_PACK_MIN_VERSION = "versionMin";
	public static final String ATTRIBUTE_PACK_MAX_VERSION = "versionMax";

	/**
	 * Flag and pack name attributes share the same string, but each is read only on its own
	 * element.
	 */
	public static final String ATTRIBUTE_FLAG_NAME = "name";
	public static final String ATTRIBUTE_FLAG_VALUE = "value";

	/**
	 * Throwing here stops even reflective instantiation of this constants holder.
	 */
	private PackControlConstants() {
		throw new AssertionError();

	}
}
