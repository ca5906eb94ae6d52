package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the application's views.
 */
public class STScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public STScrollPane(Component view) {
		super(view);
	}
}
