package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

/**
 * File view of the application's file choosers: the look and feel's names and icons.
 */
public class STFileView extends FileView {
}
