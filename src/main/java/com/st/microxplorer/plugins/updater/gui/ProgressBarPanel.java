package com.st.microxplorer.plugins.updater.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Small hidden panel with a caption above an indeterminate or 0..100 progress bar, driven by the
 * owner through property-change events.
 */
public class ProgressBarPanel extends JPanel implements GuiConstants, PropertyChangeListener {

    private static final long serialVersionUID = -3955943559496540495L;

    /** "Checking" Panel Width */
    private static final int PROGRESS_BAR_PANEL_WIDTH = 72;
    /** "Checking" Panel Height */
    private static final int PROGRESS_BAR_PANEL_HEIGHT = 24;
    /** "Checking" Panel border width (in pixels) */
    private static final int PROGRESS_BAR_PANEL_border = 4;
    /** "Checking" Progress bar height */
    private static final int PROGRESS_BAR_HEIGHT = 9;
    /** Progress bar basic name */
    private static final String PROGRESS_BAR_name = "Checking ...";

    private JLabel checkingLabel;
    private JProgressBar checkingProgressBar;
    private PropertyChangeSupport callerSignal = new PropertyChangeSupport(this);

    /**
     * Create the progress bar panel. Registers the parent as a listener of
     * this panel's property changes and builds the (initially hidden) progress
     * bar.
     * 
     * @param parent
     *            : parent dialog window.
     */
    public ProgressBarPanel(final Object parent) {
        super();

        // The parent must implement PropertyChangeListener, or this cast throws
        // ClassCastException.
        callerSignal.addPropertyChangeListener((PropertyChangeListener) parent);
        defineWindowsFields();

        // Stays hidden until startProgressBar or a visibility event shows it; transparent so the
        // dialog background shows through.
        setVisible(false);
        setOpaque(false);
    }

    /**
     * Initialize the progress bar title and set it to indeterminate mode.
     * 
     * @param progressTitle
     *            this string is displayed above the progress bar
     */
    public void initProgressBar(final String progressTitle) {
        checkingLabel.setText(progressTitle);
        // The bar stays indeterminate until the first Dialog_SetProgress event switches it to a
        // real value.
        checkingProgressBar.setIndeterminate(true);
    }

    /**
     * Initialize and display the progress bar.
     * 
     * @param parent
     *            : parent dialog window
     * @param progressTitle
     *            : progress bar title
     */
    public void startProgressBar(final Component parent, final String progressTitle) {
        initProgressBar(progressTitle);
        this.setVisible(true);
    }

    /**
     * Listener on the main dialog. Only events whose old value is 0 are
     * handled: they update the progress value, the indeterminate mode or the
     * panel visibility.
     * 
     * @param event
     *            : property event to process
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // -1 means a missing or non-Integer old value never reaches the switch, so only events
        // whose old value is 0 are handled.
        int number = -1;
        if (event.getOldValue() instanceof Integer) {
            number = ((Integer) event.getOldValue()).intValue();
        }
        if (number == 0) {

            switch (event.getPropertyName()) {
            case "Dialog_SetProgress":
                if (event.getNewValue() instanceof Integer) {
                    // An indeterminate bar does not display its value, so the mode is switched off
                    // before the value is set; values outside 0..100 are clamped by the bar's
                    // model.
                    if (checkingProgressBar.isIndeterminate()) {
                        checkingProgressBar.setIndeterminate(false);
                    }
                    checkingProgressBar.setValue(((Integer) event.getNewValue()).intValue());
                }
                break;
            case "Dialog_SetInde":
                if (event.getNewValue() instanceof Boolean) {
                    checkingProgressBar.setIndeterminate(((Boolean) event.getNewValue()).booleanValue());
                }
                break;
            case "Dialog_SetProgressVisible":
            case "Dialog_SetVisible":
                // Both visibility events need a Boolean new value, because it is cast without a
                // type check.
                this.setVisible(((Boolean) event.getNewValue()).booleanValue());
                break;
            default:
                break;
            }
        }
    }

    /*
     * Create & place progress bar window components
     */
    private void defineWindowsFields() {
        // set Panel layout
        setLayout(new BorderLayout(PROGRESS_BAR_PANEL_border / 2, PROGRESS_BAR_PANEL_border / 4));
        // The layout above gives gaps of 2 px horizontally and 1 px vertically (4/2 and 4/4).
        setPreferredSize(new Dimension(PROGRESS_BAR_PANEL_WIDTH, PROGRESS_BAR_PANEL_HEIGHT));
        setMaximumSize(new Dimension(PROGRESS_BAR_PANEL_WIDTH, PROGRESS_BAR_PANEL_HEIGHT));

        // North Area (label ("Checking ...")
        checkingLabel = new JLabel(PROGRESS_BAR_name);
        checkingLabel.setHorizontalAlignment(JLabel.CENTER);
        // The caption font is two points smaller than the panel font, so it fits the 24 px high
        // panel.
        final Font clFont = new Font(getFont().getFontName(),
                getFont().getStyle(), getFont().getSize() - 2);
        checkingLabel.setFont(clFont);
        add(checkingLabel, BorderLayout.NORTH);

        // East Area ( just a empty border)
        final JLabel clEastLabel = new JLabel();
        // Empty 4 px wide labels on east and west act as side margins around the bar.
        clEastLabel.setPreferredSize(new Dimension(PROGRESS_BAR_PANEL_border, PROGRESS_BAR_HEIGHT));
        add(clEastLabel, BorderLayout.EAST);

        // West Area ( just a empty border)
        final JLabel clWestLabel = new JLabel();
        clWestLabel.setPreferredSize(new Dimension(PROGRESS_BAR_PANEL_border, PROGRESS_BAR_HEIGHT));
        add(clWestLabel, BorderLayout.WEST);

        // Center Area (Progress bar)
        checkingProgressBar = new JProgressBar();
        // The 0..100 range makes Dialog_SetProgress values percentages.
        checkingProgressBar.setMinimum(0);
        checkingProgressBar.setMaximum(100);
        // 72 - 2 * 4 = 64 px, so the bar plus both 4 px margins fills the panel width.
        final int width = PROGRESS_BAR_PANEL_WIDTH - 2 * PROGRESS_BAR_PANEL_border;
        checkingProgressBar.setPreferredSize(new Dimension(width, PROGRESS_BAR_HEIGHT));
        add(checkingProgressBar, BorderLayout.CENTER);
    }
}
