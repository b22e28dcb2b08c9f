/*
 * Wraps a read-only JTextPane that renders HTML at a default preferred size of 650 by 270, which
 * callers fill through getOutput. An activated hyperlink opens through Desktop when Desktop is
 * supported and through Common.openBrowser otherwise. clean resets the pane between outputs.
 */
package com.intel.ism.gui;

import com.intel.ism.core.SumLogger;

import java.awt.Desktop;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * Read-only HTML output pane in GUI
 */
public final class OutputPane {

    private final JTextPane jtpOutput;
    private StyledDocument doc;

    private Dimension size = new Dimension(650, 270);

    public OutputPane() {
        jtpOutput = new JTextPane();
        jtpOutput.getAccessibleContext().setAccessibleName("outputPane");

        // HONOR_DISPLAY_PROPERTIES makes the HTML text use the component's own font and foreground
        // color instead of the HTML defaults.
        jtpOutput.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        jtpOutput.setPreferredSize(size);
        jtpOutput.setContentType("text/html;charset=UTF-8");

        doc = jtpOutput.getStyledDocument();

        // A JEditorPane fires hyperlink events only while it is not editable, so this call is what
        // lets the listener below receive clicks.
        jtpOutput.setEditable(false);
        jtpOutput.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent he) {
                // Only clicks (ACTIVATED) open the link, not the mouse entering or leaving it.
                if (Desktop.isDesktopSupported()) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        try {
                            // A failure here, such as a URL that cannot be converted to a URI, is
                            // only logged.
                            Desktop.getDesktop().browse(he.getURL().toURI());
                        } catch (Exception ex) {
                            SumLogger.logger.log(Level.WARNING, "tabNoLicenses(): exception during open default browser {0}", ex.getMessage());
                        }
                    }
                } else if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                    Common.openBrowser(he.getURL().toString());
                }
            }
        });
    }

    /**
     * Get output text pane
     *
     * @return output text pane
     */
    public JTextPane getOutput() {
        return jtpOutput;
    }

    /**
     * Clean content of the output pane
     */
    public void clean() {
        // Clears the text, empties the StyledDocument captured in the constructor, and then
        // installs a new default document from the current editor kit, so the next content starts
        // from an empty HTML document. A BadLocationException from remove is only logged.
        try {
            jtpOutput.setText("");
            jtpOutput.setCaretPosition(0);
            doc.remove(0, doc.getLength());
            jtpOutput.setDocument(jtpOutput.getEditorKit().createDefaultDocument());
        } catch (BadLocationException ex) {
            SumLogger.logger.log(Level.SEVERE, "Exception: {0}\nStacktrace:\n{1}", new Object[]{ex, Arrays.toString(ex.getStackTrace())});
        }
    }
}
