package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;

/** Modal dialog to display the license agreement. */
public class LicenseAgreementDialog extends JDialog implements ActionListener, GuiConstants, ILicenseAgreementAcceptance, PropertyChangeListener,EngineConstants {

    /** default generated serialVersionUID */
    private static final long serialVersionUID = 7687357116674705009L;
    
    /** local logger reference */
    private static final Logger LOGGER = Logger.getLogger(LicenseAgreementDialog.class.getName());
    
    /** color debugging purpose */
    private static final boolean COLOR_DEBUG = false;
    
    private static final String BUTTON_CANCEL = "Cancel";
    
    /**
     * The label text doubles as the Finish button's action command.
     */
    private static final String BUTTON_FINISH = "Finish";
  
    private static final String RADIO_ACCEPT_LABEL = "I accept the terms of this license agreement";
    
    private static final String RADIO_DENY_LABEL = "I do not accept the terms of this license agreement";
    
    /**
     * The command strings identify radio clicks in actionPerformed.
     */
    private static final String RADIO_ACCEPT_CMD = "I_ACCEPT";
    
    private static final String RADIO_DENY_CMD = "I_DENY";
    
    private static final String LICENSE_DIALOG_TITLE_LABEL = "License Agreement";
    
    private static final String LICENSE_READ_CAREFULLY_LABEL = "Please read and accept the following agreement carefully to finish the installation:";
    
    private static final String LICENSE_CLICK_HERE_LABEL = "Click here to open the license agreement";
    
    /**
     * These are the CardLayout card names for the editor view and the link view.
     */
    private static final String LICENSE_VIEW_INTERNAL ="INT";
    
    private static final String LICENSE_VIEW_EXTERNAL ="EXT";
    
    /** choose checkButton to accept the licence */
    private JRadioButton iAcceptRadioButton;
    
    /** choose checkButton to not accept the licence */
    private JRadioButton iDontAcceptRadioButton;
    
    /** label to display the product name and some explanation */
    private JLabel titleLabel;
    
    /** displayed if the licence file cant be loaded. In order to click on it to the license file in an external tool */
    private JLabel externalLinkLabel = new JLabel(" ");
    
    /** rich text format editor kit used to read the rich text license file */
    private RTFEditorKit rtfEditor=new RTFEditorKit();

    /** styled editor kit use to read the text file */
    private StyledEditorKit styledEditor=new StyledEditorKit();
    
    /** default editor kit : text used while nto loading any document  */
    private EditorKit defaultEditor;

    /** finish wizard button */
    private JButton finishButton;

    /** used editor plain or rich text to display the license file */
    private JEditorPane editorPane;
    
    /** show either the panel with the text editor indicating the licence file is loaded correctly or the external link label */
    private JPanel cardsPanel;
    

    
    /** licence file to load */
    private File  licenseFile=null;

 
    /**
     * It may stay null, in which case the dialog is not repositioned relative to a parent.
     */
    private Component parentComponent=null;

    /** Create the license agreement dialog box.
     *
     * @param parentDialog to control the modal flag.
     * @param windowsIcon to display in the taskbar.
     */
    public LicenseAgreementDialog(JDialog parentDialog, Image windowsIcon) {
        // The modal flag (true) is what makes setVisible(true) in isLicenseAgreementAccepted block
        // until the user closes the dialog.
        super(parentDialog, "Licensing Agreement", true);
        initDialog(parentDialog, windowsIcon);
    }
    
    
    /** Create the license agreement dialog box.
     *
     * @param parentFrame to control the modal flag.
     * @param windowsIcon to display in the taskbar.
     */
    public LicenseAgreementDialog(Frame parentFrame, Image windowsIcon) {
        // Modal for the same reason as the JDialog constructor: the caller waits in
        // setVisible(true).
        super(parentFrame, "Licensing Agreement", true);
        initDialog(parentFrame, windowsIcon);
    }

    /** initialise the dialog.
     *
     * @param parent Component to handle the dialogs modal flag.
     * @param iconImage to display in the taskbar.
     */
    private void initDialog(Component parent, Image iconImage) {
        // if icon exists
        if (iconImage != null) {
            // change the windows'icon
            setIconImage(iconImage);
        }

        // Used on every showing to centre the dialog on its parent.
        this.parentComponent=parent;
        
        // Window sizing enforces this minimum, so pack() below cannot shrink the dialog under it.
        setMinimumSize(new Dimension(LICENSEAGREEMENT_WIDTH, LICENSEAGREEMENT_HEIGHT));
        
        defineWindowsFields();
        
        // pack() must follow defineWindowsFields(), otherwise there is no content to size from.
        pack();
 
        // don't quit this window unless there is an event
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // needed to implements a modal window that closing by the window close button
        addWindowListener(new WindowAdapter () {
            // The dialog is only hidden, never disposed, so the same instance can be shown again
            // by a later call. Closing counts as refusal.
            public void windowClosing(WindowEvent e) {
                LOGGER.debug("Windows Closed");
                // assume that window closing = i don't accept the licence agreement
                iDontAcceptRadioButton.setSelected(true);
                // close the dialog
                setVisible(false);
            }
        });
    }
    
    /** Look to a file to find the license agreement
     *
     * @param licenseFile license file to display.
     * @param productName name of the product. (display purpose only)
     * @return true if the user has acepted the license agreement.
     */
    public boolean isLicenseAgreementAccepted(File licenseFile,String productName) 
    {
        boolean  licenseLoaded=false;
        boolean licenseAvailble=false;
        boolean isAccepted=false;
        
        // do not accept by default
        iDontAcceptRadioButton.setSelected(true);            
        // disable finish button until the user will check accepteed checkbutton
        finishButton.setEnabled(false);
        // redefine title 
        titleLabel.setText(getHeaderTitleText(productName));
        
        // Kept in a field because the link label's click handler opens this file later, outside
        // this method.
        this.licenseFile=licenseFile;
        
        // The tooltip is cleared on every call so that a path set for an earlier unsupported file
        // does not stay on the link.
        externalLinkLabel.setToolTipText(null);
        
        // A null, missing or non-regular file shows no dialog at all, and the method then returns
        // true.
        if ((licenseFile == null) || (licenseFile.exists() == false) || (licenseFile.isFile() == false)) {
            // log the error
            LOGGER.error("Invalid license file");
         } 	else
        {
            licenseAvailble=true;
            String licenseFilename=licenseFile.getName().toLowerCase();
            // The check uses the lowercased file name only, so "LICENSE.RTF" is read with the RTF
            // kit. Any other extension goes straight to the external link card.
            if ((licenseFilename.endsWith(".txt") || (licenseFilename.endsWith(".rtf")))) {
                try {
                    try (FileInputStream fis = new FileInputStream(licenseFile);
                            InputStreamReader isr = new InputStreamReader(fis);
                            BufferedReader br = new BufferedReader(isr);) {
                        
                        // The editor kit is chosen on each call before reading, so a .txt file
                        // after an .rtf file is not parsed as RTF.
                        if (licenseFilename.endsWith(".txt"))
                        {
                            editorPane.setEditorKit(styledEditor);
                        }else
                        {
                            editorPane.setEditorKit(rtfEditor);
                        }
                        
                        // read() replaces the pane's document with the file content, decoded from
                        // the platform default charset. The string is stored only as the stream
                        // description.
                        editorPane.read(br, "License file reader");
                        licenseLoaded=true;
                    }
                } catch (Exception ex) {
                    LOGGER.error("Error while loading license file");
                    LOGGER.debug(ex.getMessage());                }
                
            } else
            {
                // no an rtf neither a text file. Use an external viewer 
                LOGGER.debug("Unsupported license file type. Using external viewver tool");
                // Only this branch sets the path tooltip. A load failure also shows the external
                // card, but with no tooltip.
                externalLinkLabel.setToolTipText(licenseFile.getAbsolutePath());
            }
        }
        if (licenseAvailble)
        {
            CardLayout cl=(CardLayout)((CardLayout)cardsPanel.getLayout());
             if (licenseLoaded)
             {
                 // show the card with the edit panel embeddeding on the scrollable and sized area
                 cl.show(cardsPanel, LICENSE_VIEW_INTERNAL);
             } else
             {
                 // unable to show the licence thru the editor pane. Show the card with the external link label
                 cl.show(cardsPanel, LICENSE_VIEW_EXTERNAL);
                 
             }
            
            // if there is a parent compponent we show the current dialog releative to this parent
            if (parentComponent!=null)
               setLocationRelativeTo(parentComponent);
            
            // Brings the dialog in front of its parent before the blocking setVisible(true).
            toFront();
            
            // block until the window will be closed 
            setVisible(true);
            // setVisible(true) on this modal dialog blocks until the dialog is hidden, so the
            // radio state is read only after the user has left. Cancel and window closing both
            // select "deny" before hiding, and Finish is enabled only while "accept" is selected,
            // so only Finish can return true.
            isAccepted= iAcceptRadioButton.isSelected();
            
        } else
        {
            // don't display any licence => always accepted
            isAccepted=true;
        }
        
       
        return isAccepted;
    }

    // detect the focus event
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only the "Lic_Dialog_SetFocus" property is handled. It raises the dialog only while it
        // is shown, and all other properties are ignored.
        switch (evt.getPropertyName()) {
           case "Lic_Dialog_SetFocus": {
                    LOGGER.debug("License getfocus event");
                    if (isVisible()) {
                        toFront();
                    }
                }
                break;
            default:
                break;
        }
    }

     
    /** define dialog box field */
    private void defineWindowsFields() {
        JLayeredPane layerPanel = new JLayeredPane();
        layerPanel.setLayout(new BorderLayout());
        
        // add the top panel with the title displayed
        layerPanel.add(defineNorthPanel(), BorderLayout.NORTH);
        // add agreement center panel
        layerPanel.add(defineLicensePanel(), BorderLayout.CENTER);
        // add button panel at the bottom (south)
        layerPanel.add(defineSouthPanel(), BorderLayout.SOUTH);
        
        // validate the dialog
        validate();
        // and set the layered pane as the contenet pane
        setContentPane(layerPanel);
        
    }
    
    /** creates a sub panel with check boxes to 
     *  select agreeement checkbox. */
     private JPanel createAgreementSelectionSubPanel() {

        JPanel agreementSelectionPanel = new JPanel();

        agreementSelectionPanel.setLayout(new BoxLayout(agreementSelectionPanel, BoxLayout.Y_AXIS));
        agreementSelectionPanel.setBorder(BorderFactory.createEmptyBorder());
        agreementSelectionPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        JPanel tmpPanel;

        FlowLayout fl;

        // create the panel to store the radio buttons
       ButtonGroup buttonGroup = new ButtonGroup();

        // create radio panel with 
        tmpPanel = new JPanel();
        // Left-aligned flow with no vertical gap keeps the two radio rows stacked tightly.
        fl = new FlowLayout(FlowLayout.LEFT);
        // no verical gap
        fl.setVgap(0);
        tmpPanel.setLayout(fl);
        tmpPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        
        // set a rado button to accept the license agreement
        iAcceptRadioButton = new JRadioButton(RADIO_ACCEPT_LABEL);
        // Action commands route radio clicks to actionPerformed, which enables or disables Finish.
        iAcceptRadioButton.setActionCommand(RADIO_ACCEPT_CMD);
        iAcceptRadioButton.addActionListener(this);
        iAcceptRadioButton.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tmpPanel.add(iAcceptRadioButton);
        // The group makes accept and deny mutually exclusive. It is held only through the buttons,
        // not in a field.
        buttonGroup.add(iAcceptRadioButton);
        
        // add agreement subpanel
        agreementSelectionPanel.add(tmpPanel);

        // create radio panel with 
        tmpPanel = new JPanel();
        fl = new FlowLayout(FlowLayout.LEFT);
        // no verical gap
        fl.setVgap(0);
        tmpPanel.setLayout(fl);
        tmpPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        // set a radio button to not accept the agreement
        iDontAcceptRadioButton = new JRadioButton(RADIO_DENY_LABEL);
        iDontAcceptRadioButton.setActionCommand(RADIO_DENY_CMD);
        iDontAcceptRadioButton.addActionListener(this);
        iDontAcceptRadioButton.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tmpPanel.add(iDontAcceptRadioButton);
        buttonGroup.add(iDontAcceptRadioButton);

        // add agreement subpanel
        agreementSelectionPanel.add(tmpPanel);

        return agreementSelectionPanel;
    }


    /** generates the label with the title to display */
    private String getHeaderTitleText(String productName)
    {
        // define dialog title
        String headerTitle="<html><b>"+productName+" "+LICENSE_DIALOG_TITLE_LABEL+"</b>";
        // add empty line
        headerTitle+="<br>";
         // add empty line
        headerTitle+="<br>";
        // add explanation sentence
        headerTitle+=LICENSE_READ_CAREFULLY_LABEL+"</html>";
 
        // For product "X" this yields "<html><b>X License Agreement</b><br><br>Please read
        // ...</html>". A null productName is concatenated as "null".
        return headerTitle;
    }
    /** creating the top panel */
    private JPanel defineNorthPanel() {
        // used to intialise gridbagLayout position
        int xPos = 0;

        // use gridLayout to place items
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = xPos;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        // create dialog title
        xPos++;
        // The title sits in column 1. Column 0 holds nothing.
        gridBagConstraints.gridx = xPos;

        // define label title (store a reference to update it)
        titleLabel = new JLabel();
        // set default title
        titleLabel.setText(getHeaderTitleText(" "));
        
        // and add it to the north panel
        northPanel.add(titleLabel, gridBagConstraints);

        // change fill
        xPos++;
        gridBagConstraints.gridx = xPos;
        // The glue column takes all extra width, so the title keeps its preferred size on the
        // left.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        northPanel.add(Box.createHorizontalGlue(), gridBagConstraints);

        return northPanel;

    }
    
    /** Definee the sub panel to explain where the licence is. 
     * Instead of displaying the license text thry an integrated text panel, this 
     * panel allow to open the license in an external tools paramterized by default by the system and invoquable thru the operating system api.
     * 
     * 
     * @return the panel holding the external link label
     */
    private JPanel defineExternalLicensePanel()
    {
        JPanel externalLicensePanel=new JPanel ();
        
        externalLicensePanel.setLayout(new BoxLayout(externalLicensePanel, BoxLayout.Y_AXIS));
        externalLicensePanel.add(Box.createVerticalGlue());
        // This returns the shared externalLinkLabel field, not a new label, so its tooltip updates
        // in isLicenseAgreementAccepted show up on this card.
        JLabel lbl=getExternalLicenseLinkLabel(); 
        lbl.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        externalLicensePanel.add(lbl);
        externalLicensePanel.add(Box.createVerticalGlue());
        
        return externalLicensePanel;
    }
    
    /** create the link label to invoke to open the license file in en external tool */
    private JLabel getExternalLicenseLinkLabel()
    {
        externalLinkLabel.setText(LICENSE_CLICK_HERE_LABEL);
        externalLinkLabel.setForeground(STGraphicChart.LightBlue.getColor());
        externalLinkLabel.setCursor (Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        // Each call adds another click listener to the shared field, so this method must run only
        // once (from defineExternalLicensePanel).
        externalLinkLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                LOGGER.debug("Display license in external tool thru desktop ");
                // display the licence in external tools
                displayLicenceInExternalTool();
            }
        });
        return externalLinkLabel;
    }
    
    /** display the invoke an external tool to handle the format and display the licence file */
    private void displayLicenceInExternalTool()
    {
        // Nothing happens when the desktop API is unavailable or no file has been set. Otherwise
        // the file URI is passed to the system's default browser.
        if (Desktop.isDesktopSupported() && (licenseFile != null)) {
            try {
                Desktop.getDesktop().browse(licenseFile.toURI());
            } catch (IOException ex) {
                LOGGER.error("Error while trying to display license file: " +ex.getMessage());
                if (LOGGER.isDebugEnabled()) {
                    // dump stack track
                    ex.printStackTrace();
                }
            }
        }        
    }
    
    /** define the panel where the license file must be displayed */
    private JPanel defineLicensePanel() {

        // create the button panel
        JPanel licensePanel = new JPanel();
        licensePanel.setLayout(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();
        // define insets
        gridConstraints.insets = new Insets(5, 5, 5, 5);

        // create the panel thatr containp the scrolled text area
        JPanel licenseTextPanel = new JPanel();
        licenseTextPanel.setLayout(new BoxLayout(licenseTextPanel, BoxLayout.Y_AXIS));
         // define the licence text
        editorPane = new JEditorPane();
        // The pane's initial kit is captured before it is replaced by the RTF kit.
        defaultEditor=editorPane.getEditorKit();
        // use default font
        editorPane.setFont(getFont());
        
        // preparte to read and display the license file
        editorPane.setEditorKit(rtfEditor);
         // remove selection capability
        editorPane.setHighlighter(null);

        // make sur the display is empty at the top
        editorPane.selectAll();
        // The text is replaced before setEditable(false) runs. JEditorPane.replaceSelection does
        // nothing on a non-editable pane, so moving it later would leave the old content in place.
        editorPane.replaceSelection(" ");
        // Keeps the view scrolled to the top of the placeholder text.
        editorPane.setCaretPosition(0);

        editorPane.setEditable(false);

        STScrollPane scrolledText = new STScrollPane(editorPane);
        // create an etched border
        scrolledText.setBorder(BorderFactory.createEtchedBorder());

        // define scrolling policy
        // vertical
        scrolledText.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // horizontal
        scrolledText.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // define a preferred size
        scrolledText.setPreferredSize(new Dimension(100, 80));
        // The small preferred size lets the dialog's minimum size, not the text length, decide the
        // window size.
        scrolledText.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        licenseTextPanel.add(scrolledText);
        
        // use a cardLayout to display either the licence (licenseTextPanel) either the panel that contains the link label
        CardLayout cl=new CardLayout();
        // The card names LICENSE_VIEW_INTERNAL and LICENSE_VIEW_EXTERNAL are the keys used by
        // CardLayout.show() in isLicenseAgreementAccepted.
        cardsPanel=new JPanel (cl);
        cardsPanel.add(licenseTextPanel,LICENSE_VIEW_INTERNAL);
        cardsPanel.add(defineExternalLicensePanel(),LICENSE_VIEW_EXTERNAL);

        // by default show license in tool editor internal
        cl.show(cardsPanel, LICENSE_VIEW_INTERNAL);

        // add the card panel at the left
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;

        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.weightx = 0.5;
        // Weight on both axes gives the card panel all spare space when the dialog is resized.
        gridConstraints.weighty = 0.5;
 
        // as defined by gridConstraints, adds the comp with the specified layout constrains characteristics
        licensePanel.add(cardsPanel, gridConstraints);

        // selection sub panel
        gridConstraints.gridy = 1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 0.5;
        // Zero vertical weight keeps the radio rows at their preferred height.
        gridConstraints.weighty = 0.0;

        licensePanel.add(createAgreementSelectionSubPanel(), gridConstraints);
        
        return licensePanel;
    }
    
    /*
     * buttons used to cancel or finish the wizard
     */
    private JPanel defineSouthPanel() {

        // create the button panel
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new GridBagLayout());

        JPanel buttonPanel = new JPanel();
        // One row with two columns gives Finish and Cancel equal widths.
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        int index = 0;

        // create constraints
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.gridy = 0;
        gridConstraints.gridx = index;
        gridConstraints.insets = new Insets(5, 5, 5, 5);
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 1.0;

        // Weighted glue in column 0 pushes the button panel to the right edge.
        southPanel.add(Box.createHorizontalGlue(), gridConstraints);

        // creaate the finished button
        finishButton = new JButton();
        finishButton.setText(BUTTON_FINISH);
        // this control the wizard panels
        finishButton.setActionCommand(BUTTON_FINISH);
        finishButton.addActionListener(this);
        // Finish starts disabled and is enabled only by the accept radio command.
        finishButton.setEnabled(false);
        buttonPanel.add(finishButton);
        
        // create a cancel button
        JButton button = new JButton();
        button.setText(BUTTON_CANCEL);
        // this control the wizard panels
        button.setActionCommand(BUTTON_CANCEL);
        button.addActionListener(this);
        buttonPanel.add(button);

        // add the bouton panel
        index++;
        gridConstraints.gridx = index;

        gridConstraints.fill = GridBagConstraints.NONE;
        // No fill and no weight keep the button panel at its preferred size.
        gridConstraints.weightx = 0.0;

        southPanel.add(buttonPanel, gridConstraints);

        return southPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
       String eventAction = event.getActionCommand();

        switch (eventAction) {
            case RADIO_ACCEPT_CMD:
                /* accept agreement pressed */
                finishButton.setEnabled(true);
                break;
            case RADIO_DENY_CMD:
                /* don't accept agreement pressed */
                finishButton.setEnabled(false);
                break;
            case BUTTON_FINISH:
                /* finish button pressed */
               
                // close the dialog
                setVisible(false);
                
                break;
            // Cancel forces "deny" so the caller reads false, even if "accept" had been selected.
            case BUTTON_CANCEL:
                /* cancel button pressed */
                
                // assume that cancel = i don't accept the licence agreement
                iDontAcceptRadioButton.setSelected(true);               

                // and exit the dialog
                setVisible(false);

                
                break;
            default:
                // Other commands are only logged.
                LOGGER.debug("Unhandled actionEvent " + eventAction);
        }        
    }
}
