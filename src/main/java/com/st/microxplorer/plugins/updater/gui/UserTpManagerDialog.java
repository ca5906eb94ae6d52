package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.xml.UpdaterFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * "User Defined Packs Manager" dialog: hosts the user third parties panel and routes its events.
 */
public class UserTpManagerDialog extends JDialog implements ActionListener, GuiConstants, PropertyChangeListener {
	/**
	 * Logger instance
	 */
	static final Logger log = Logger.getLogger(UserTpManagerDialog.class.getName());
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The user third parties panel
	 */
	private UserTpManagerPanel userTpPanel;
	/**
	 * Signal to the parent (NewLibManagerDialog)
	 */
	private PropertyChangeSupport callerSignal;
	private JButton removeButton;
	private JButton okButton;

	/**
	 * Constructor
	 * 
	 * @param parent the parent, notified of url checks and of saved modifications
	 * @param frame the owner frame
	 * @param windowsIcon the window icon
	 * @param updaterType the updater type
	 * @param updaterFile the current updater file
	 */
	public UserTpManagerDialog(Object parent, Frame frame, Image windowsIcon, int updaterType, UpdaterFile updaterFile) {
		super(frame, USERTP_DLG_TITLE, true);
		if (windowsIcon != null) {
			setIconImage(windowsIcon);
		}
		callerSignal = new PropertyChangeSupport(this);
		callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setMinimumSize(new Dimension(UpdaterSettings_Width, UpdaterSettings_Height));
		userTpPanel = new UserTpManagerPanel(this);
		defineWindowsFields();
		pack();
	}

	/**
	 * Load the user packs list and show the dialog
	 */
	public void startCheckUserTp() {
		userTpPanel.startCheckUserTp();
		setVisible(true);
	}

	/**
	 * Defines window's fields: the panel and the button bar
	 */
	private void defineWindowsFields() {
		setLayout(new BorderLayout());
		add(userTpPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel westButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		westButtonPanel.add(createButton(Button_AddTPIndexes, ToolTips_AddTPIndexes));
		removeButton = createButton(Button_RemoveSelected, ToolTips_RemoveSelected);
		westButtonPanel.add(removeButton);
		JPanel eastButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = createButton(Button_OkCte, null);
		eastButtonPanel.add(okButton);
		eastButtonPanel.add(createButton(Button_CancelCte, null));
		buttonPanel.add(westButtonPanel, BorderLayout.WEST);
		buttonPanel.add(eastButtonPanel, BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private JButton createButton(String text, String toolTip) {
		JButton button = new JButton(text);
		button.setToolTipText(toolTip);
		button.addActionListener(this);
		return button;
	}

	/**
	 * Handles the buttons
	 * 
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		switch (actionEvent.getActionCommand()) {
		case Button_AddTPIndexes:
			userTpPanel.addNewTpEntry();
			break;
		case Button_RemoveSelected:
			userTpPanel.removeSelectedItems();
			break;
		case Button_OkCte:
			// save() writes the list only when modified
			if (userTpPanel.save()) {
				setVisible(false);
				if (userTpPanel.isModified()) {
					callerSignal.firePropertyChange(USERTP_MODIFIED, false, true);
				}
			} else {
				log.error("Cannot save the user defined packs");
				JOptionPane.showMessageDialog(this, "Cannot save the user defined packs.");
			}
			break;
		default:
			setVisible(false);
			break;
		}
	}

	/**
	 * Routes the signals of the panel, of its url dialog and of the parent
	 * 
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		switch (event.getPropertyName()) {
		case UserTp_AtLeastOneModification:
			okButton.setEnabled((Boolean) event.getNewValue());
			break;
		case UserTp_AtLeastOneRemoveSelected:
			removeButton.setEnabled((Boolean) event.getNewValue());
			break;
		case USERTP_CHECK_ENTRY:
			// url check requested by the url dialog => forward to the parent
			callerSignal.firePropertyChange(event);
			break;
		case USERTP_CHECK_RESULT:
			// url check result => forward to the url dialog through the panel
			userTpPanel.propertyChange(event);
			break;
		default:
			break;
		}
	}
}
