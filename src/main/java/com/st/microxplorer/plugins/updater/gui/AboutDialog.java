/*
 * Shows a modal about box with an icon, a label holding the given version text, and a Close
 * button, all placed by hand with absolute bounds. The constructor first builds the components in
 * defineWindowsFields, then resize sizes the dialog and positions each component, and only then
 * makes it visible. That order matters, because resize sets bounds on the labels and button and
 * would hit null fields if it ran before they were created. The Close button reports its action
 * back to this same dialog, and actionPerformed disposes the dialog.
 */
package com.st.microxplorer.plugins.updater.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class AboutDialog extends JDialog implements GuiConstants, ActionListener
{
	//--------------------------------------------------------------------------------
	// Constantes
	//--------------------------------------------------------------------------------
	private static final long serialVersionUID = -395953559496940495L;
	private static final int ABOUT_DIALOG_WIDTH = 400;
	private static final int ABOUT_DIALOG_HEIGHT = 200;

	//--------------------------------------------------------------------------------
	// Fields
	//--------------------------------------------------------------------------------

	// Windows Fields
	private Frame parentFrame;
	private JLayeredPane layerPanel;
	private JLabel iconUpdaterLabel;
	private JLabel presentationLabel; 
	private JButton closeButton;

	//--------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------
	/**
	 * Class constructor
	 * @param parent
	 * @param parentFrame
	 * @param versionName
	 */
	public AboutDialog(Object parent, Frame parentFrame, String versionName)
	{
		super(parentFrame, "About STM32Cube Updater", true);
		this.parentFrame = parentFrame;
		defineWindowsFields(versionName);

		// Resize
		resize();
		// The dialog is modal, so this call blocks until the dialog is disposed, and the
		// constructor returns only after the user closes it.
		setVisible(true);
	}

	//--------------------------------------------------------------------------------
	// Resize
	//--------------------------------------------------------------------------------
	/**
	 * Resize windows components
	 */
	public void resize()
	{		
		// Window size
		this.setPreferredSize(new Dimension(ABOUT_DIALOG_WIDTH, ABOUT_DIALOG_HEIGHT));
		this.setSize(ABOUT_DIALOG_WIDTH, ABOUT_DIALOG_HEIGHT);
		this.setLocationRelativeTo(this.parentFrame);
		this.setResizable(false);

		// Client Window Size
		int windowsWidth = ABOUT_DIALOG_WIDTH - (Border_WindowsWidthCte * 2);
		// The client height subtracts the top border and one side-border width, which stands for
		// the bottom edge.
		int windowsHeight = ABOUT_DIALOG_HEIGHT - (Border_WindowsTopCte + Border_WindowsWidthCte);

		// Icon Application
		int x = Border_HMarginCte;
		int y = Border_VMarginCte;
		// The icon is a square whose side is three field heights, and the same value is used for
		// both its width and its height.
		int heigth = Field_HeightCte * 3;
		iconUpdaterLabel.setBounds(new Rectangle(x, y, heigth, heigth));

		// Button Close
		int x2 = (windowsWidth - Button_WidthCte) / 2;
		// Keeps one vertical margin between the button's bottom edge and the bottom of the client
		// area.
		int y2 = windowsHeight - (Border_VMarginCte + Button_HeightCte);
		closeButton.setBounds(x2, y2, Button_WidthCte, Button_HeightCte);

		// Presentation Label
		x += heigth + Border_HMarginCte;
		// The label width is the client width minus both horizontal margins, minus the icon side
		// and the gap after the icon.
		int width = (windowsWidth - (Border_HMarginCte * 2)) - (heigth + (Border_HMarginCte));
		// The heigth variable is reused here, so the label runs from the top margin down to one
		// margin above the button.
		heigth = y2 - (Border_VMarginCte + y);
		presentationLabel.setBounds(new Rectangle(x, y, width, heigth));
	}

	//--------------------------------------------------------------------------------
	// Interface ActionListener
	//--------------------------------------------------------------------------------
	/**
	 * Action performed interface
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		// retrieve the name of the action to perform
		String actionName = actionEvent.getActionCommand();

		// ----------------------------------------------------------------------------
		// Close button
		// ----------------------------------------------------------------------------
		if (actionName.equals("Close"))
		{
			dispose();
		}
	}

	//--------------------------------------------------------------------------------
	// Private Methods	
	//--------------------------------------------------------------------------------
	/**
	 * Define Windows Fields
	 */
	private void defineWindowsFields(String versionName)
	{
		// Layered panel
		layerPanel = new JLayeredPane();
		// With no layout manager, the bounds set in resize alone decide where each component sits.
		layerPanel.setLayout(null);

        // Icon Label
        iconUpdaterLabel = new JLabel(new ImageIcon(AboutDialog.class.getResource("update_manager.png")));
		layerPanel.add(iconUpdaterLabel);

		// Presentation Label
		presentationLabel = new JLabel();
		presentationLabel.setText("<html><b><font size = +2>STM32Cube Updater</font></b>" +
				"<br><br>Version : " + versionName + "<br><br>" +
				"<b>Copyright (c) 2010-2018 Example Company</b></html>");
		layerPanel.add(presentationLabel);

		// Close button
		closeButton = new JButton();
		closeButton.setText("Close");
		// This string must match the check in actionPerformed, or clicking the button will not
		// close the dialog.
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		layerPanel.add(closeButton);

		setContentPane(layerPanel);
	}
}
