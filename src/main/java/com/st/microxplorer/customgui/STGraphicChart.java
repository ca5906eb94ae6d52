package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Colours of the user interface.
 */
public enum STGraphicChart {
	LightBlueForGenericBoxes(0xD9EEF9), VeryLightGray(0xF2F2F2), Fuchsia(0xE6007E), BlackTypo(0x464650), BlackFG(0x000000), LightBlue(
			0x3CB4E6);

	private final Color color;

	private STGraphicChart(int rgb) {
		color = new Color(rgb);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * @return the colour as #RRGGBB, for HTML texts
	 */
	public String getHexaColor() {
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}

	public static Color getWhiteBackgroundColor() {
		return Color.WHITE;
	}
}
