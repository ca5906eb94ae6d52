/*
 * Shows a modal dialog that reports schema-check issues for a pack description file: an icon and
 * pack-name header, a read-only scrolling text area and an Ok button. The constructors build the
 * layout once through initDialog. Each displayPdscErrors call then replaces the text and the name
 * label, centres the dialog on the stored parent, re-packs and shows it. Because the dialog is
 * modal, that call blocks until Ok or the close box hides it. Hiding rather than disposing lets
 * the same instance be shown again, and a "PDSC_Dialog_SetFocus" property change raises it while
 * it is visible.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.components.pdscmanager.xml.PdscSchemaCheckerResult;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Offers two IPdscErrorDisplay entry points, one for a structured checker result and one for a
 * single message, and both write into the same text area.
 */
public class PdscErrorDialog extends JDialog implements ActionListener, GuiConstants, PropertyChangeListener, IPdscErrorDisplay {

	private static final Logger LOGGER = Logger.getLogger(PdscErrorDialog.class.getName());
	private static final boolean COLOR_DEBUG = false;
	private static final String DLG_PDSC_ERRORS_HEADER = "Pack description file ( pdsc ) contains the following issue(s) : ";
	/**
	 * Ends every report line; a section gets its trailing blank line because this pair is appended
	 * again right after the last entry's own pair.
	 */
	private static final String DLG_PDSC_ERRORS_NEWLINE = "\n\r";
	private static final String DLG_PDSC_ERRORS_FATAL = " Fatals: ";
	private static final String DLG_PDSC_ERRORS_ERROR = " Errors: ";
	private static final String DLG_PDSC_ERRORS_WARNING = " Warnings:";
	private static final String DLG_PDSC_ERRORS_DASH = " - ";
	private static final String DLG_PDSC_NOERRORS_FOUND = " No Pdsc schema issues detected.";
	private static final String DLG_PDSC_TITLE = "Pdsc schema issues";

	private static final String BUTTON_OK = "Ok";
	private JButton okButton;

	/**
	 * Starts as a single space rather than empty so the label still has a text line height when
	 * the first pack() sizes the dialog, before any pack name is set.
	 */
	private JLabel packLabelName = new JLabel(" ");
	/**
	 * Kept only so both display methods can centre the dialog on it; when null, the dialog keeps
	 * the position the window system gives it.
	 */
	Component parentComponent;
	// Displays the messages in record order with multiline and horizontal/vertical scroll bars
	JTextArea listTextArea = new JTextArea();

	public PdscErrorDialog(final JDialog parentDialog, Image windowsIcon) {
		super(parentDialog, DLG_PDSC_TITLE, true);
		initDialog(parentDialog, windowsIcon);
	}

	public PdscErrorDialog(final Frame parentFrame, Image windowsIcon) {
		super(parentFrame, DLG_PDSC_TITLE, true);
		initDialog(parentFrame, windowsIcon);
	}

	/**
	 * The minimum size is set before the panels are built and pack() runs after them, so pack()
	 * never shrinks the dialog below PDSC_ERROR_WIDTH by PDSC_ERROR_HEIGHT.
	 */
	private void initDialog(final Component parent, final Image windowsIcon) {

		if (windowsIcon != null) {
			this.setIconImage(windowsIcon);
		}
		this.parentComponent = parent;
		setMinimumSize(new Dimension(PDSC_ERROR_WIDTH, PDSC_ERROR_HEIGHT));
		defineWindowsFields();
		pack();

		// Prevents the default window closing action
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Specifies an instance of WindowAdapter that encapsulates the window closing
		// process when the close button is clicked.
		addWindowListener(new WindowAdapter() {
			// The close box only hides the dialog, the same as the Ok button, so the instance and
			// its text area stay usable for the next display call.
			@Override
			public void windowClosing(WindowEvent e0) {
				LOGGER.debug("Windows Closed");

				PdscErrorDialog.this.setVisible(false);
			}
		});

	}

	/**
	 * Lays out a small grid: the icon sits in column 0 across rows 0 and 1, the pack name is at
	 * (1,0), the header text at (1,1), and a glue cell at (2,1) takes all extra width so the texts
	 * stay left-aligned.
	 */
	private JPanel buildNorthPanel() {

		// North Panel with an issue icon
		ImageIcon issueIcon = new ImageIcon(IconsList.ConfigIssue.getImage(STGuiConst.resizeInt(40)));
		int xPos = 0, yPos = 0;

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = yPos;
		gridBagConstraints.gridx = xPos;
		gridBagConstraints.gridheight = 2;

		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;

		northPanel.add(new JLabel(issueIcon), gridBagConstraints);

		// Pdsc error message
		xPos++;
		// The constraints object is shared between the cells, so the height must drop back to 1
		// here; otherwise the name label would span both rows and overlap the header.
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridx = xPos;
		gridBagConstraints.gridy = yPos;

		northPanel.add(packLabelName, gridBagConstraints);

		yPos++;
		gridBagConstraints.gridx = xPos;
		gridBagConstraints.gridy = yPos;

		northPanel.add(new JLabel((DLG_PDSC_ERRORS_HEADER)), gridBagConstraints);

		xPos++;
		gridBagConstraints.gridx = xPos;
		gridBagConstraints.gridy = yPos;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		northPanel.add(Box.createHorizontalGlue(), gridBagConstraints);

		return northPanel;
	}

	/**
	 * Build the south panel of the Plugin The south panel contains the Ok button
	 *
	 * @return JPanel south panel
	 */
	private JPanel buildSouthPanel() {
		// Glue in column 0 with weight 1 takes the spare width and pushes the button panel in
		// column 1 to the right edge.
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new GridBagLayout());

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));

		int index = 0;
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridy = 0;
		gridConstraints.gridx = index;

		gridConstraints.insets = new Insets(5, 5, 5, 5);
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;

		southPanel.add(Box.createHorizontalGlue(), gridConstraints);

		okButton = new JButton();
		okButton.setText(BUTTON_OK);
		okButton.setActionCommand(BUTTON_OK);
		okButton.addActionListener(this);
		okButton.setEnabled(true);

		buttonPanel.add(okButton);

		index++;
		gridConstraints.gridx = index;
		// Resets fill and weight on the shared constraints so the button panel keeps its natural
		// size instead of stretching.
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.weightx = 0.0;

		southPanel.add(buttonPanel, gridConstraints);

		return southPanel;
	}

	/**
	 * define all fields for the dialog window
	 */
	private void defineWindowsFields() {
		// Builds the north, centre and south panels into a BorderLayout pane; the centre builder
		// also configures the listTextArea field that the display methods later rewrite.
		JLayeredPane layerPanel = new JLayeredPane();
		layerPanel.setLayout(new BorderLayout());

		layerPanel.add(buildNorthPanel(), BorderLayout.NORTH);
		layerPanel.add(buildPdscErrorPanel(), BorderLayout.CENTER);
		layerPanel.add(buildSouthPanel(), BorderLayout.SOUTH);

		validate();
		// Define JDialog content panel
		setContentPane(layerPanel);
	}

	/**
	 * Create the pdsc message panel
	 *
	 * @return JPanel pdsc error panel
	 */
	private JPanel buildPdscErrorPanel() {
		StringBuilder packErrorList = new StringBuilder();
		STScrollPane scrolledText;
		JPanel pdscErrorPanel = new JPanel();
		pdscErrorPanel.setLayout(new BoxLayout(pdscErrorPanel, BoxLayout.Y_AXIS));
		listTextArea.setFont(this.getFont());
		listTextArea.setLineWrap(false); // horizontal scroll bar displayed
		listTextArea.setWrapStyleWord(false);
		listTextArea.setEditable(false);

		// A fully transparent colour plus setOpaque(false) lets the parent background show
		// through, and a null highlighter means a selection is never drawn.
		listTextArea.setBackground(new Color(0, 0, 0, 0));
		listTextArea.setOpaque(false);
		listTextArea.setHighlighter(null);

		// Select-all then replace swaps the whole content for a single space, the same idiom the
		// display methods use; a caret at 0 keeps the view scrolled to the top.
		listTextArea.selectAll();
		listTextArea.replaceSelection(" ");
		listTextArea.setCaretPosition(0);

		scrolledText = new STScrollPane(listTextArea);
		scrolledText.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrolledText.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrolledText.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Fixes the preferred viewport at 800 by 80 so long reports scroll inside it instead of
		// growing the dialog.
		scrolledText.setPreferredSize(new Dimension(800, 80));
		scrolledText.setAlignmentX(Component.LEFT_ALIGNMENT);

		pdscErrorPanel.add(scrolledText);
		pdscErrorPanel.add(new JLabel(" "));

		return pdscErrorPanel;
	}

	/**
	 *
	 * @param pdscSchemaCheckerResult schema check result of the pack file
	 * @param packName                of the pack pacsDescription
	 *
	 */
	@Override
	public void displayPdscErrors(final PdscSchemaCheckerResult pdscSchemaCheckerResult, final String packName) {
		// Builds one section per non-zero count in the order fatals, errors, warnings. For
		// example, one fatal "A" and warnings "B" and "C" give " Fatals: ", " - A", a blank line,
		// " Warnings:", " - B", " - C" and a blank line, each ending in the newline pair. A null
		// result or a zero total gives only the no-issues line.
		StringBuilder packErrorList = new StringBuilder();

		// if pdsc errors occured display warning
		if ((pdscSchemaCheckerResult != null) && (pdscSchemaCheckerResult.getTotalErrorCount() > 0)) {
			if (pdscSchemaCheckerResult.getfatalErrorCount() > 0) {
				packErrorList.append(DLG_PDSC_ERRORS_FATAL);

				packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);

				// process each fatal error keeping record order
				for (String pdscfatal : pdscSchemaCheckerResult.getFatalErrorList()) {
					packErrorList.append(DLG_PDSC_ERRORS_DASH);
					packErrorList.append(pdscfatal);
					packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
				}
				packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
			}
			if (pdscSchemaCheckerResult.getErrorCount() > 0) {
				packErrorList.append(DLG_PDSC_ERRORS_ERROR);

				packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);

				// process each error keeping record order
				for (String pdscError : pdscSchemaCheckerResult.getErrorList()) {
					packErrorList.append(DLG_PDSC_ERRORS_DASH);
					packErrorList.append(pdscError);
					packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
				}
				packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
			}
			if (pdscSchemaCheckerResult.getWarningCount() > 0) {
				packErrorList.append(DLG_PDSC_ERRORS_WARNING);
				packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);

				// process each warning keeping record order
				for (String pdscError : pdscSchemaCheckerResult.getWarningList()) {
					packErrorList.append(DLG_PDSC_ERRORS_DASH);
					packErrorList.append(pdscError);
					packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
				}
				packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
			}

		} else {
			packErrorList.append(DLG_PDSC_NOERRORS_FOUND);
			packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
		}
		// Replaces the entire previous report rather than appending to it, then moves the caret to
		// 0 so the first line is in view.
		listTextArea.selectAll();
		listTextArea.replaceSelection(packErrorList.toString());
		listTextArea.setCaretPosition(0);
		packLabelName.setText(packName);

		// if parent window is defined then set location to the center of the parent
		// component
		if (parentComponent != null) {
			setLocationRelativeTo(parentComponent);
		}
		// Packs after the new text and name are set so the dialog size follows the content, though
		// never below the minimum set in initDialog.
		pack();
		// Bring to front
		this.toFront();
		// For this modal dialog the call returns only after the dialog is hidden again.
		setVisible(true);
	}

	/**
	 *
	 * @param errorMesage   from the pack file
	 * @param packName      of the pack pacsDescription
	 *
	 */
	@Override
	public void displayPdscErrors(final String errorMesage, final String packName) {
		// Any non-empty message is shown as given, framed by newline pairs; null or empty falls
		// back to the no-issues text. Unlike the result-based variant, both branches start with a
		// leading newline pair.
		StringBuilder packErrorList = new StringBuilder();

		// if pdsc errors occurred display warning
		if ((errorMesage != null) && (!errorMesage.isEmpty())) {

			packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
			packErrorList.append(errorMesage);
			packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
		} else {
			packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
			packErrorList.append(DLG_PDSC_NOERRORS_FOUND);
			packErrorList.append(DLG_PDSC_ERRORS_NEWLINE);
		}
		listTextArea.selectAll();
		listTextArea.replaceSelection(packErrorList.toString());
		listTextArea.setCaretPosition(0);
		packLabelName.setText(packName);

		// if parent window is defined then set location to the center of the parent
		// component
		if (parentComponent != null) {
			setLocationRelativeTo(parentComponent);
		}
		pack();
		// Bring to front
		this.toFront();
		setVisible(true);
	}

	/**
	 * Manage action event on the Ok button
	 *
	 * @param event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String eventAction = event.getActionCommand();
		switch (eventAction) {
		// The Ok button is the only component this class registers itself on, and it hides rather
		// than disposes the dialog.
		case BUTTON_OK:
			setVisible(false);;
			break;
		default:
			LOGGER.debug("Unhandled actionEvent " + eventAction);
			break;
		}
	}

	/**
	 * Response to property change event
	 *
	 * @param event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// Only the "PDSC_Dialog_SetFocus" name has an effect; every other property name is
		// ignored.
		switch (event.getPropertyName()) {
		case "PDSC_Dialog_SetFocus":
			LOGGER.debug("Pdsc error getfocus event");
			// The visibility check keeps a hidden dialog from being raised.
			if (this.isVisible()) {
				this.toFront();
			}
			break;
		default:
			break;
		}
	}

}
