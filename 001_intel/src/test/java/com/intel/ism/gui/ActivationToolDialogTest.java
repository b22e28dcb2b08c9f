/*
 * Drives the activation dialog through its components. It fills the two serial fields, clicks
 * Activate and reads what appears. An empty serial and a badly formed one each bring up a message
 * pane. A well-formed serial goes to the licence check, which shows a refusal label and a Retry
 * button instead.
 */
package com.intel.ism.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ActivationToolDialogTest {

    /**
     * Walks the tree depth-first in getComponents order, so the first two text fields come back in
     * layout order.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * Matches the exact button text and returns null when nothing matches. The final assertion
     * uses that to check that Retry is present.
     */
    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** Types the serial number, presses Activate and returns the message shown, closing it. */
    private static String activate(ActivationToolDialog dialog, String left, String right) throws Exception {
        List<JTextField> fields = find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>());
        fields.get(0).setText(left);
        fields.get(1).setText(right);
        // The label comes from the resource bundle, so the lookup follows whatever locale the
        // dialog uses.
        final AbstractButton activate = button(dialog.getContentPane(), Resources.getInstance().getBundle().getString("button_activate"));
        // invokeLater is used because the message pane is modal. doClick blocks the event thread
        // until the pane closes, so waiting on it here would never return.
        SwingUtilities.invokeLater(activate::doClick);
        // Polls up to 100 times at 50 ms each, about 5 seconds, for a showing JDialog that
        // contains a JOptionPane.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = find(((JDialog) w).getContentPane(), JOptionPane.class, new ArrayList<JOptionPane>());
                    if (!panes.isEmpty()) {
                        // String.valueOf accepts a message object that is not a String.
                        String msg = String.valueOf(panes.get(0).getMessage());
                        // Disposing the pane on the event thread ends the modal wait, so the
                        // pending doClick can return.
                        SwingUtilities.invokeAndWait(w::dispose);
                        return msg;
                    }
                }
            }
            Thread.sleep(50);
        }
        // A timeout returns null, so the caller's equality check fails.
        return null;
    }

    @Test
    public void onlyAWellFormedSerialReachesTheLicenceCheckWhichRefusesIt() throws Exception {
        ActivationToolDialog dialog = ActivationToolDialog.getInstance();
        // Two empty fields give the empty-serial message, and "AB" with "12345678" gives the
        // invalid-format message.
        assertEquals(Resources.getInstance().getBundle().getString("activation_tool_dialog_msg_sn_is_empty"), activate(dialog, "", ""));
        assertEquals(Resources.getInstance().getBundle().getString("activation_tool_dialog_msg_invalid_sn_format"), activate(dialog, "AB", "12345678"));

        // a well-formed serial goes to the licence check, which refuses it here
        List<JTextField> fields = find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>());
        // "ABCD" with "12345678" is a well-formed serial here, so it passes the format check and
        // reaches the licence check.
        fields.get(0).setText("ABCD");
        fields.get(1).setText("12345678");
        // This path is expected to show its result inside the dialog rather than in a modal pane,
        // so invokeAndWait can return.
        SwingUtilities.invokeAndWait(button(dialog.getContentPane(), Resources.getInstance().getBundle().getString("button_activate"))::doClick);
        String refused = Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_invalid_serial_number_short_desc");
        boolean shown = false;
        // Polls up to about 5 seconds, because the refusal label may appear only after the check
        // finishes.
        for (int i = 0; i < 100 && !shown; i++) {
            Thread.sleep(50);
            for (JLabel l : find(dialog.getContentPane(), JLabel.class, new ArrayList<JLabel>())) {
                // The OR-assignment keeps the flag true once any label matches.
                shown |= refused.equals(l.getText());
            }
        }
        assertTrue(shown);
        // After the refusal the dialog offers a Retry button.
        assertNotNull(button(dialog.getContentPane(), Resources.getInstance().getBundle().getString("button_retry")));
    }
}
