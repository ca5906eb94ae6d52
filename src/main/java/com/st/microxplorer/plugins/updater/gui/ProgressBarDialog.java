package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Dialog showing up to two labelled progress bars with OK and Cancel buttons
 *
 */
public class ProgressBarDialog extends JDialog implements GuiConstants, ActionListener, PropertyChangeListener {

	/** Logger instantiation for ProgressBarDialog using log4j. */
	static final Logger log = Logger.getLogger(ProgressBarDialog.class.getName());

	private static final long serialVersionUID = -3955943559496940495L;

	// Signals button events to the caller
	private PropertyChangeSupport callerSignal;

	/**
	 * Scaled once when the class loads. resize() lays everything out inside this fixed size.
	 */
	private static final int PROGRESS_BAR_DIALOG_WIDTH = STGuiConst.resizeInt(400);
	private static final int PROGRESS_BAR_DIALOG_HEIGHT = STGuiConst.resizeInt(200);

	private Frame parentFrame;
	// Window fields
	private JLayeredPane layerPanel;
	private ArrayList<JLabel> checkingLabelList;
	private ArrayList<JProgressBar> checkingProgressBarList;
	private JButton cancelButton;
	private JButton okButton;

	/**
	 * Windows constructor definition
	 *
	 * @param caller      Caller entity listening for dialog returned informations
	 * @param parentFrame Page windows associated to this dialog windows
	 * @param icon        Icon of the dialog window
	 */
	public ProgressBarDialog(Object caller, Frame parentFrame, Image icon) {
		// Non-modal with an empty title. initProgressBar sets the title, and
		// startProgressBar(parent, modal) can switch the dialog to modal.
		super(parentFrame, "", false);
		setIconImage(icon);

		// Initiate all dialog fields ( display progress bar to default state )
		this.parentFrame = parentFrame;
		checkingLabelList = new ArrayList<JLabel>();
		checkingProgressBarList = new ArrayList<JProgressBar>();
		// The caller must implement PropertyChangeListener, or the cast below throws
		// ClassCastException. It receives Dialog_OkButton and Dialog_CancelButton, both fired with
		// old false and new true, so PropertyChangeSupport always delivers them.
		callerSignal = new PropertyChangeSupport(this);
		// Link caller parent entity to this dialog instance
		this.callerSignal.addPropertyChangeListener((PropertyChangeListener) caller);

		// Assign default close operation ( predefined button at the right )
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// closeWindow is set by an instance field initializer, which runs before this constructor
		// body, so it is not null here.
		addWindowListener(closeWindow);

		// Must run before resize(), which reads both rows and both buttons created here.
		defineWindowsFields();
		resize();
	}

	/**
	 * Initiate this windows environment
	 *
	 * @param title
	 * @param step
	 */
	public void initProgressBar(String title, String step) {

		// Needs the two rows made by defineWindowsFields. Leaves row 0 indeterminate, row 1 hidden
		// and both buttons disabled, so the close button is ignored until Cancel is enabled.
		setTitle(title);

		this.setBackground(STGraphicChart.getWhiteBackgroundColor());

		checkingLabelList.get(0).setText(step);
		checkingProgressBarList.get(0).setIndeterminate(true);

		checkingLabelList.get(1).setVisible(false);
		checkingProgressBarList.get(1).setVisible(false);

		okButton.setEnabled(false);
		cancelButton.setEnabled(false);

	}

	/**
	 * Initiate this windows environment and show it
	 *
	 * @param parent
	 * @param title
	 * @param sentences text of the first progress label
	 */
	public void startProgressBar(Component parent, String title, String sentences) {

		initProgressBar(title, sentences);

		if (parent != null) {
			this.setLocationRelativeTo(parent);
		}

		// The dialog is non-modal unless set otherwise, so this returns at once and the caller
		// drives it through propertyChange events.
		this.setVisible(true);
		this.toFront();

	}

	public void startProgressBar(Component parent, boolean modal) {

		if (parent != null) {
			this.setLocationRelativeTo(parent);
		}
		// Does not reset rows or buttons. When modal is true, show blocks until the dialog is
		// hidden.
		this.setModal(modal);
		this.show();
	}

	/**
	 * Hide/show the windows and change modal property in order to block/unblock the
	 * parent windows associated to the dialog windows
	 *
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean show) {

		// If mode was modal and windows must be set to unexposed then unset modal
		if ((!show) && (this.isModal())) {
			// Hiding always leaves the dialog non-modal and not on top, so a later show is
			// non-modal unless modal is set again.
			this.setModal(false);
		}

		// If windows was always on top and must be set to unexposed then unset it
		if ((!show) && (this.isAlwaysOnTop())) {
			this.setAlwaysOnTop(false);
		}
		super.setVisible(show);
	}

	/**
	 * Resize windows components
	 */
	public void resize() {

		// Configure windows size and disable change
		this.setPreferredSize(new Dimension(PROGRESS_BAR_DIALOG_WIDTH, PROGRESS_BAR_DIALOG_HEIGHT));
		// With a null layout, this fixed size is the only frame for the absolute bounds computed
		// below.
		this.setSize(PROGRESS_BAR_DIALOG_WIDTH, PROGRESS_BAR_DIALOG_HEIGHT);

		// A null parentFrame centres the dialog on the screen.
		this.setLocationRelativeTo(parentFrame);
		this.setResizable(false);

		// Set base reference coordinates for label and field position
		int windowsWidth = PROGRESS_BAR_DIALOG_WIDTH - (Border_WindowsWidthCte * 2);
		// Usable area inside the window borders and title bar. Buttons are placed from its
		// bottom-right corner.
		int windowsHeight = PROGRESS_BAR_DIALOG_HEIGHT - (Border_WindowsTopCte + Border_WindowsWidthCte);

		// Set base reference coordinates for label and field position
		int x = Border_HMarginCte;
		// Row n label y = Border_VMarginCte + n * (2 * Field_HeightCte + Border_VMarginCte), and
		// its bar sits one Field_HeightCte lower. With margin 10 and field height 20: label 0 at
		// 10, bar 0 at 30, label 1 at 60, bar 1 at 80.
		int y = Border_VMarginCte;
		int width = windowsWidth - (Border_HMarginCte * 2);
		JLabel checkLabel;
		JProgressBar progressBar;
		Rectangle rect = new Rectangle();

		// Reset field position and size
		for (int counter = 0; counter < 2; counter++) {

			// Bounds the checking label to windows
			checkLabel = checkingLabelList.get(counter);
			rect.setBounds(x, y, width, Field_HeightCte);
			checkLabel.setBounds(rect);
			y += Field_HeightCte;

			// Bounds the checking progress bar to label
			progressBar = checkingProgressBarList.get(counter);
			rect.setBounds(x, y, width, Field_HeightCte);
			progressBar.setBounds(rect);
			y += Field_HeightCte + Border_VMarginCte;
		}

		// Resize Cancel button ( at right )
		x = windowsWidth - (Border_HMarginCte + Button_WidthCte);
		// Cancel sits Border_HMarginCte from the right and Border_VMarginCte from the bottom of
		// the usable area.
		y = windowsHeight - (Border_VMarginCte + Button_HeightCte);
		rect.setBounds(x, y, Button_WidthCte, Button_HeightCte);
		cancelButton.setBounds(rect);

		// Resize OK button ( left of Cancel button )
		x -= (Button_SeparatorCte + Button_WidthCte);
		rect.setBounds(x, y, Button_WidthCte, Button_HeightCte);
		okButton.setBounds(rect);
	}

	/**
	 * Response to property change event
	 *
	 * @param event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// oldValue carries the row index (0 or 1) for row events. Anything that is not an Integer
		// selects row 0. For the two message-box events oldValue is the title instead, so those
		// always pass the index check.
		int number = 0;
		String title = "";
		String sentence = "";
		JLabel checkLabel;
		JProgressBar progressBar;

		// Retrieve which progress field the event targets
		if (event.getOldValue() instanceof Integer) {

			number = ((Integer) event.getOldValue()).intValue();
		}

		// If index number is out of the field list then we abort
		if (number >= checkingLabelList.size()) {

			// An index of 2 or more drops the event, whatever its name.
			return;
		}

		// Switch on event name to process
		switch (event.getPropertyName()) {

		// ---- General Dialog events

		// Set label text to indicate to the user what is processed
		case "Dialog_SetText":
			if (event.getNewValue() instanceof String) {
				checkLabel = checkingLabelList.get(number);
				// The text is inserted into HTML unescaped, so tags inside it are rendered.
				checkLabel.setText("<html><font color=" + STGraphicChart.BlackFG.getHexaColor() + ">"
						+ (String) event.getNewValue() + "</font></html>");
			}
			break;

		// Set label text in red to indicate an error to the user
		case "Dialog_SetErrorText":
			if (event.getNewValue() instanceof String) {
				checkLabel = checkingLabelList.get(number);
				checkLabel.setText("<html>" + "<font color=red>" + (String) event.getNewValue() + "</font>" + "</html>");
			}
			break;

		// Error dialog event
		case "Dialog_SetErrorDialog":
			if (event.getOldValue() instanceof String) {
				title = (String) event.getOldValue();
			}
			if (event.getNewValue() instanceof String) {
				sentence = (String) event.getNewValue();
			}
			// A missing title or text shows as empty. The message box is modal and blocks this
			// handler until dismissed.
			JOptionPane.showMessageDialog(this, sentence, title, JOptionPane.ERROR_MESSAGE);
			break;

		// Info dialog event
		case "Dialog_SetInfoDialog":
			if (event.getOldValue() instanceof String) {
				title = (String) event.getOldValue();
			}
			if (event.getNewValue() instanceof String) {
				sentence = (String) event.getNewValue();
			}
			JOptionPane.showMessageDialog(this, sentence, title, JOptionPane.INFORMATION_MESSAGE);
			break;

		// IF newValue = true, set a progress bar is active
		case "Dialog_SetInde":
			if (event.getNewValue() instanceof Boolean) {

				progressBar = checkingProgressBarList.get(number);
				progressBar.setIndeterminate(((Boolean)event.getNewValue()).booleanValue());
			}
			break;

		// Set value to the progress bar indicated by oldValue
		case "Dialog_SetProgress":
			if (event.getNewValue() instanceof Integer) {

				progressBar = checkingProgressBarList.get(number);

				// If progress bar was indeterminate then disable indetermination
				if (progressBar.isIndeterminate()) {

					progressBar.setIndeterminate(false);
				}

				// The range is 0 to 100, set in defineWindowsFields. The bar's model clamps, so
				// 150 shows as 100 and -5 as 0.
				progressBar.setValue(((Integer)event.getNewValue()).intValue());
			}
			break;

		// newValue contains string which could be displayed on the IN progress bar
		case "Dialog_SetProgressText":
			if (event.getNewValue() instanceof String) {

				progressBar = checkingProgressBarList.get(number);
				sentence = (String) event.getNewValue();
				if (!sentence.isEmpty()) {

					if (!progressBar.isStringPainted()) {

						progressBar.setStringPainted(true);
					}
					progressBar.setString(sentence);

					// newValue contains an empty string so disable string paiting
				} else {

					progressBar.setStringPainted(false);
				}
			}
			break;


		// swap a progress bar and its used label between visible and invisible state
		case "Dialog_SetProgressVisible":
			if (event.getNewValue() instanceof Boolean) {

				checkingLabelList.get(number).setVisible(((Boolean)event.getNewValue()).booleanValue());
				checkingProgressBarList.get(number).setVisible(((Boolean)event.getNewValue()).booleanValue());
			}
			break;

		// ---- Plugins dedicated events

		// Windows OK button swap between enable/disable state
		case "Dialog_SetOkButton":
			if (event.getNewValue() instanceof Boolean) {

				boolean setting = ((Boolean)event.getNewValue()).booleanValue();
				// Enabling OK disables Cancel, which also makes the close button ignored.
				// Disabling OK leaves Cancel as it was.
				okButton.setEnabled(setting);

				if (setting) {

					// We only want ok or cancel button to be enabled ( not the both )
					cancelButton.setEnabled(false);
					this.toFront();
				}
			}
			break;

		// simulate a click on the OK button
		case "Dialog_PressOkButton":
			if (event.getNewValue() instanceof Boolean) {

				// Sends the same notification as a real click, even while the OK button is
				// disabled. A false value does nothing.
				if (((Boolean)event.getNewValue()).booleanValue()) {

					// New value is not setting than it simulate just a click on the button
					callerSignal.firePropertyChange("Dialog_OkButton", false, true);
					setVisible(false);
				}
			}
			break;

		// Windows Cancel button swap between enable/disable state
		case "Dialog_SetCancelButton":
			if (event.getNewValue() instanceof Boolean) {
				cancelButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
			}
			break;

		// ---- Dialog events
		case "Dialog_SetVisible":
			if (event.getNewValue() instanceof Boolean) {

				// Hiding through this event also clears modal and always-on-top.
				setVisible(((Boolean)event.getNewValue()).booleanValue());
			}
			break;

		case "Dialog_SetFocus":
			if (this.isVisible()) {
				this.toFront();
			}
			break;

		default:

			break;
		}
	}

	/**
	 * Window listener called when this dialog box is closed by "x" button
	 * at the right of the tittle bar
	 */
	private WindowAdapter closeWindow = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e0) {
			// The close button acts only while Cancel is enabled, and then behaves exactly like
			// Cancel. Otherwise the window stays open.
			if ((cancelButton != null) && (cancelButton.isEnabled())) {
				callerSignal.firePropertyChange("Dialog_CancelButton", false, true);
				setVisible(false);;
			}
		}
	};

	/**
	 * Manage pressed button actions
	 *
	 * @param event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		// The cases match the action commands set in defineWindowsFields. Renaming a command needs
		// its case changed too.
		String actionName = event.getActionCommand();
		log.debug("Action performed : " + actionName);

		// Depend on which button was pressed
		switch (actionName) {

		// Just notify that the user have cancel the check
		case "Cancel":
			callerSignal.firePropertyChange("Dialog_CancelButton", false, true);
			setVisible(false);;
			break;

		// Just notify that the user have pressed the OK button
		case "OK":
			callerSignal.firePropertyChange("Dialog_OkButton", false, true);
			setVisible(false);;
			break;

		// Unknown button pressed
		default:
			break;
		}
	}

	/**
	 * define all fields for the dialog window
	 */
	private void defineWindowsFields() {

		// Create new layered panel
		layerPanel = new JLayeredPane();
		// With no layout manager, resize() alone positions every component. A new component needs
		// bounds there, or it stays at zero size and never shows.
		layerPanel.setLayout(null);

		// Exactly two rows. initProgressBar, resize and propertyChange all rely on indexes 0 and
		// 1.
		for (int counter = 0; counter < 2; counter++) {

			// Create a label object
			JLabel label = new JLabel();
			layerPanel.add(label);
			checkingLabelList.add(label);

			// Create and define progress bar ( range from 0 to 100 )
			JProgressBar progressBar = new JProgressBar();
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			layerPanel.add(progressBar);
			checkingProgressBarList.add(progressBar);
		}

		// Add a Cancel button. ( disable to begin )
		cancelButton = new JButton();
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setEnabled(false);
		layerPanel.add(cancelButton);

		// Add a ok button. ( disable to begin )
		okButton = new JButton();
		okButton.setText("OK");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(false);
		layerPanel.add(okButton);

		// Define JDialog content panel
		setContentPane(layerPanel);

		// Only row 0 shows until a Dialog_SetProgressVisible event targets row 1.
		checkingLabelList.get(1).setVisible(false);
		checkingProgressBarList.get(1).setVisible(false);
	}
}
