package com.st.microxplorer.customgui;

/**
 * Scaling of the pixel sizes of the user interface. Sizes are used as given (scale 1).
 */
public final class STGuiConst {

	private STGuiConst() {
	}

	/**
	 * @param size double
	 * @return the size in pixels
	 */
	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}

	/**
	 * @param size double
	 * @return the size in pixels, never smaller than the given one
	 */
	public static int resizeIntMin(double size) {
		return (int) Math.ceil(size);
	}
}
