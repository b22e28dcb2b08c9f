/*
 * Modal singleton dialog that lets the user enter a two-part serial number, requests a license for
 * it on a worker thread, and shows the result. A single panel is reused: createDialogActivation,
 * createProgressBarDialog, createDialogError and createDialogOK each clear it and fill it with one
 * view, stripping and re-adding listeners on the shared buttons each time. Activate validates the
 * serial, switches to the progress view and starts a thread whose result is posted back to the
 * event thread. The activationRequest field lets that result be dropped if a fresh entry view was
 * built in the meantime, and Retry returns to the entry view with the last serial halves restored.
 * The inner JLimitedTextField caps length, filters characters and keeps text that overflowed a
 * paste so it can be moved into the second field.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.providers.EvalTrustedStorageDataProvider;
import com.intel.ism.core.objects.LicenseMessageData;
import com.intel.ism.gui.controllers.FontManager;

import isus.USAgent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Dialog for running Service Activation tool
 */
public class ActivationToolDialog extends JDialog {

    /** Singleton instance of activation tool main dialog */
    private static ActivationToolDialog dialog;

    /** Panel to insert dynamic dialogs into */
    private JPanel panel = new JPanel();

    /** <code>LicenseMessageData</code> instance that describes product to be activated */
    private LicenseMessageData lmdItem;

    /** 'Activate' button */
    private final JButton btnActivate = new JButton(Resources.getInstance().getBundle().getString("button_activate"));

    /** 'Cancel' button */
    private final JButton btnCancel = new JButton(Resources.getInstance().getBundle().getString("button_cancel"));

    /** 'Retry' button */
    private final JButton btnRetry = new JButton(Resources.getInstance().getBundle().getString("button_retry"));

    /** 'Close' button */
    private final JButton btnClose = new JButton(Resources.getInstance().getBundle().getString("button_close"));

    /** Left Text Field for Serial Number Editing */
    private JLimitedTextField editSNLeft;

    /** Right Text Field for Serial Number Editing */
    private JLimitedTextField editSNRight;

    /** Last value for Left Text Field for Serial Number */
    private String snLeft;

    /** Last value for Right Text Field for Serial Number */
    private String snRight;

    /** The license request whose result the dialog waits for; a new entry view clears it */
    private Runnable activationRequest;

    /** Activation Dialog width */
    private static final int DIALOG_WIDTH = 450;

    /** Activation Dialog height */
    private static final int DIALOG_HEIGHT = 250;

    /**
     * Private constructor
     */
    private ActivationToolDialog() {
        // The dialog is modal (third argument true) and owned by the main Gui window, so refresh's
        // setVisible(true) blocks its caller until a button hides the dialog.
        super(Gui.getInstance(), Resources.getInstance().getBundle().getString("activation_tool_dialog_title"), true);
        lmdItem = null;
        // panel is the only content component; every view replaces the panel's children rather
        // than the dialog's content.
        this.add(panel, BorderLayout.CENTER);
        // Builds the entry view now so the dialog has content before the first refresh; refresh
        // builds it again, which also clears any pending request.
        createDialogActivation();
        // The size is fixed and not resizable, so each view's grid layout must fit inside 450 by
        // 250.
        this.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        this.setResizable(false);
        // These hold the halves saved on each Activate click and are read back only by
        // retryDialogActivation.
        snLeft = "";
        snRight = "";
    }

    /**
     * Get Singleton instance of ActivationToolDialog
     *
     * @return Singleton instance
     */
    public static synchronized ActivationToolDialog getInstance() {
        // Synchronized around the lazy check so concurrent callers share one instance; the button
        // listeners reach the dialog through this static field.
        if (dialog == null) {
            dialog = new ActivationToolDialog();
        }
        return dialog;
    }

    /**
     * Draws activation tool dialog.
     *
     * @param lmdItem - service for which the dialog is created
     */
    public void refresh(LicenseMessageData lmdItem) {
        // Stored for the success path, which hands its product location and GUID to USAgent; null
        // is allowed, and then that step is skipped.
        this.lmdItem = lmdItem;
        // Rebuilding the entry view also sets activationRequest to null, so a result still
        // arriving from a request started before an earlier cancel is ignored.
        createDialogActivation();

        this.setLocationRelativeTo(getParent());
        // Because the dialog is modal, this call does not return until a button hides the dialog.
        this.setVisible(true);
    }

    /** Remove all listeners from button */
    private void removeBtnListeners(JButton button) {
        // getActionListeners returns an array, so removing listeners inside the loop does not
        // disturb the iteration. Key listeners go too, as every entry view adds its own.
        for (ActionListener listener : button.getActionListeners()) {
            button.removeActionListener(listener);
        }
        for (KeyListener listener : button.getKeyListeners()) {
            button.removeKeyListener(listener);
        }
    }

    /**
     * 'Activation tool' dialog to enter a serial number
     */
    private void createDialogActivation() {
        // Drops the previous view's components; the shared buttons survive and are added again
        // below.
        panel.removeAll();
        // Clearing the token invalidates any request still running, so its result cannot replace
        // this entry view.
        activationRequest = null;

        // Cancel and Activate are shared with other views; without stripping, each rebuild would
        // stack another handler and key listener, and one click would run several times.
        removeBtnListeners(btnCancel);
        removeBtnListeners(btnActivate);

        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }
            });
        // Disabling the default Tab traversal makes Tab arrive as a key event; the key listeners
        // then cycle focus through left field, right field, Activate and Cancel and back, with
        // Shift reversing the direction.
        btnCancel.setFocusTraversalKeysEnabled(false);
        btnCancel.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {}
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        if (e.isShiftDown()) {
                            btnActivate.requestFocusInWindow();
                        } else {
                            // Selecting the field's contents on entry lets the next typed text
                            // replace that part of the serial.
                            editSNLeft.selectAll();
                            editSNLeft.requestFocusInWindow();
                        }
                    }
                }
                public void keyReleased(KeyEvent e) {}
            });

        btnActivate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Both halves are saved before validation, so Retry from the error view
                    // refills the fields with exactly what was submitted.
                    snLeft = editSNLeft.getText();
                    snRight = editSNRight.getText();
                    final String sn = snLeft + "-" + snRight;
                    // The serial needs 4 ASCII letters or digits, a dash, then 8 more;
                    // "AB12-CDEF3456" passes while "AB1-CDEF3456" fails. The fields' filter also
                    // admits other Unicode letters and '-', and these fail here.
                    if (!sn.matches("[a-zA-Z0-9]{4}-[a-zA-Z0-9]{8}")) {
                        String msg = Resources.getInstance().getBundle().getString("activation_tool_dialog_msg_invalid_sn_format");
                        // With both fields empty the joined string is just "-", which gets the
                        // empty-serial message instead of the format message.
                        if (sn.trim().equals("-")) {
                            msg = Resources.getInstance().getBundle().getString("activation_tool_dialog_msg_sn_is_empty");
                        }
                        JOptionPane.showMessageDialog(dialog,
                                                      msg,
                                                      Resources.getInstance().getProductName(),
                                                      JOptionPane.ERROR_MESSAGE);
                        // On invalid input the entry view stays as it is and no request starts.
                        return;
                    }

                    // The progress view replaces the entry view before the thread starts; its
                    // Cancel button only hides the dialog.
                    createProgressBarDialog();

                    // The license request runs on a separate thread so the modal dialog can keep
                    // showing the progress view while the request is in progress. On the event
                    // thread, the result replaces the panel content with the success or error
                    // view, unless the dialog was cancelled and opened anew in the meantime.
                    Runnable r = new Runnable() {
                            public void run() {
                                // This runs on the worker thread, so the blocking
                                // getLicenseFromIRC call does not freeze the event thread.
                                SumLogger.logger.log(Level.INFO, "ActivationToolDialog: calling issalib for SN={0}", sn);
                                final int ircResponse = EvalTrustedStorageDataProvider.getDefaultProvider().getLicenseFromIRC(sn);
                                // Here this is the outer Runnable r, the same object stored in
                                // activationRequest, so it serves as the identity token checked
                                // later on the event thread.
                                final Runnable request = this;
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        // Compared by identity: if a new entry view was built
                                        // after this request started, the field is null or holds a
                                        // newer request, and this stale result is dropped without
                                        // touching the panel.
                                        if (activationRequest != request) {
                                            return;
                                        }
                                        // Response codes map to views: 0 gives the success view,
                                        // -2001 and -3 give the connection-error texts, and every
                                        // other value gives the invalid-serial texts.
                                        switch (ircResponse) {
                                            case 0:
                                                SumLogger.logger.log(Level.INFO, "ActivationToolDialog: license is received!");
                                                if (lmdItem != null) 
                                                {
                                                    // On success with a known product, the serial is
                                                    // passed to USAgent under the key "SN" for the
                                                    // product's GUID, with the product's database
                                                    // location as base directory.
                                                    USAgent agent = new USAgent();
                                                    agent.setProductBaseDir(lmdItem.getProductDbLocation());
                                                    agent.setValue(lmdItem.getGuid(), "SN", sn);
                                                }
                                                createDialogOK();
                                                break;
                                            case -2001:
                                            case -3:
                                                SumLogger.logger.log(Level.WARNING,
                                                                     "ActivationToolDialog: error - ISSA returned #{0} (connection error)", ircResponse);
                                                createDialogError(Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_err_no_connection_short_desc"),
                                                                  Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_err_no_connection_full_desc"));
                                                break;
                                            default:
                                                SumLogger.logger.log(Level.WARNING,
                                                                     "ActivationToolDialog: error - ISSA returned #{0}", ircResponse);
                                                createDialogError(Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_invalid_serial_number_short_desc"),
                                                                  Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_invalid_serial_number_full_desc"));
                                                break;
                                        }
                                    }
                                });
                            }
                        };
                    // The token is set after the progress view is built and before the thread
                    // starts, so it is already in place when any result is posted back.
                    activationRequest = r;
                    // Each valid click starts a new thread; nothing in this class joins or
                    // interrupts it, and cancelling simply leaves it to finish.
                    Thread t = new Thread(r, "ActivationDialog: thread to connect to IRC");
                    t.start();
                }
            });
        // Same Tab override as Cancel: Shift+Tab goes back to the right field with its text
        // selected, while Tab moves on to Cancel.
        btnActivate.setFocusTraversalKeysEnabled(false);
        btnActivate.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {}
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        if (e.isShiftDown()) {
                            editSNRight.selectAll();
                            editSNRight.requestFocusInWindow();
                        } else {
                            btnCancel.requestFocusInWindow();
                        }
                    }
                }
                public void keyReleased(KeyEvent e) {}
            });
        // Only the info label carries an icon; the rows below are indented by that icon's width.
        JLabel jlbInfo = new JLabel(Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_info"),
                                    SumImages.imgInfo, SwingConstants.LEFT);
        JLabel jlbDash = new JLabel("-", SwingConstants.CENTER);
        JLabel jlbEnterSerialNum = new JLabel(Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_enter_serial_number"));

        // The left half holds 4 characters, matching the first group of the serial format; the
        // listener below moves focus and overflow into the right half.
        editSNLeft = new JLimitedTextField(4);
        editSNLeft.setFocusTraversalKeysEnabled(false);
        editSNLeft.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {}
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        if (e.isShiftDown()) {
                            btnCancel.requestFocusInWindow();
                        } else {
                            editSNRight.selectAll();
                            editSNRight.requestFocusInWindow();
                        }
                        // Clearing the selection in the field being left keeps it from still
                        // looking selected after focus moves.
                        editSNLeft.select(0, 0);
                    }
                }
                public void keyReleased(KeyEvent e) {}
            });
        // This listener refers to editSNRight, which is created a few lines later; that works
        // because the listener runs only on later edits.
        editSNLeft.getDocument().addDocumentListener(
            new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    int insertedStrLen = e.getLength();
                    int currentStrLen = e.getDocument().getLength();
                    // An insert of exactly 4 characters is treated as a paste: the overflow the
                    // document kept goes into the right field, and focus follows it. Pasting
                    // "ABCD-EFGHIJKL" into an empty left field leaves "ABCD" on the left and
                    // "EFGHIJKL" on the right. A 4-character paste with no stored overflow sets
                    // the right field to empty.
                    if (insertedStrLen == 4) {
                        editSNRight.setText(editSNLeft.getExtraText());
                        // Clearing the overflow after moving it keeps it from being copied again
                        // on a later 4-character insert.
                        editSNLeft.clearExtraText();
                        editSNRight.requestFocusInWindow();
                    }
                    // Typing the fourth character at the end (offset 3, length now 4) moves focus
                    // to the right field, so the whole serial can be typed straight through.
                    if (currentStrLen == 4 && e.getOffset() == 3) {
                        editSNRight.requestFocusInWindow();
                    }
                }
                public void removeUpdate(DocumentEvent e) {}
                public void changedUpdate(DocumentEvent e) {}
            }
        );
        // The right half holds 8 characters, the second group of the serial format.
        editSNRight = new JLimitedTextField(8);
        editSNRight.setFocusTraversalKeysEnabled(false);
        editSNRight.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {}
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        if (e.isShiftDown()) {
                            editSNLeft.selectAll();
                            editSNLeft.requestFocusInWindow();
                        } else {
                            btnActivate.requestFocusInWindow();
                        }
                        editSNRight.select(0, 0);
                    }
                }
                public void keyReleased(KeyEvent e) {}
            });

        // The label is drawn as a link by overriding the font and colour getters, so any later
        // setFont or setForeground call has no visible effect on it.
        JLabel jlbHowToFind = new JLabel(
            Resources.getInstance().getBundle().getString("activation_tool_dialog_link_how_to_find")) {
            @Override
            public Font getFont() {
                return FontManager.getUnderlinedFont();
            }
            @Override
            public Color getForeground() {
                return Color.BLUE;
            }
        };

        jlbHowToFind.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                    // Clicking opens the address stored under this bundle key in a browser.
                    Common.openBrowser(Resources.getInstance().getBundle().getString("activation_tool_dialog_find_my_serial_number_url_dest"));
                }
                public void mousePressed(MouseEvent e) {}
                public void mouseReleased(MouseEvent e) {}
                public void mouseEntered(MouseEvent e) {
                    // The cursor is changed on the whole dialog while the pointer is over the
                    // label and restored to the default when it leaves.
                    ActivationToolDialog.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
                public void mouseExited(MouseEvent e) {
                    ActivationToolDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });

        // The grid has four columns: row 0 holds the info label across all columns; row 1 holds
        // the prompt, left field, dash and right field; row 2 holds the link under columns 1 to 3;
        // row 3 holds the button strip across all columns.
        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // Set up constraints
        gbc.gridwidth = 4;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 10, 15, 5);
        gbag.setConstraints(jlbInfo, gbc);
        //----------------------------------------
        gbc.gridwidth = 1;
        // Extra width is shared out by weight, so the right field (0.8) grows twice as much as the
        // left field (0.4), and the labels (0.1) hardly at all.
        gbc.weightx = 0.1;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy++;
        // A left inset of 10 plus the icon width lines the prompt up roughly under the info
        // label's text rather than under its icon.
        gbc.insets = new Insets(5, 10 + SumImages.imgInfo.getIconWidth(), 0, 5);
        gbag.setConstraints(jlbEnterSerialNum, gbc);

        gbc.gridx = 1;
        gbc.weightx = 0.4;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbag.setConstraints(editSNLeft, gbc);

        gbc.gridx = 2;
        gbc.weightx = 0.1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbag.setConstraints(jlbDash, gbc);

        gbc.gridx = 3;
        gbc.weightx = 0.8;
        gbc.insets = new Insets(5, 5, 0, 20);
        gbag.setConstraints(editSNRight, gbc);
        //----------------------------------------
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NORTHEAST;
        gbc.gridx = 1;
        gbc.gridy++;
        // weighty 1 on the link row takes the spare height, which pushes the button strip to the
        // bottom.
        gbc.weighty = 1;
        gbag.setConstraints(jlbHowToFind, gbc);
        //----------------------------------------
        GridBagLayout gbagBottomPanel = new GridBagLayout();
        GridBagConstraints gbcBottomPanel = new GridBagConstraints();
        // Only Activate gets weightx 1 and an east anchor, so it absorbs the free width and sits
        // right-aligned next to Cancel.
        gbcBottomPanel.weightx = 1;
        gbcBottomPanel.weighty = 1;
        gbcBottomPanel.anchor = GridBagConstraints.EAST;
        gbcBottomPanel.fill = GridBagConstraints.NORTHEAST;
        gbcBottomPanel.insets = new Insets(5, 0, 5, 5);
        gbagBottomPanel.setConstraints(btnActivate, gbcBottomPanel);
        gbcBottomPanel.weightx = 0;
        gbcBottomPanel.insets = new Insets(5, 5, 5, 5);
        gbagBottomPanel.setConstraints(btnCancel, gbcBottomPanel);

        // The button strip is painted grey by overriding getBackground rather than by calling
        // setBackground.
        JPanel panelBtnClose = new JPanel(gbagBottomPanel) {
            @Override
            public Color getBackground() {
                return Color.LIGHT_GRAY;
            }
        };
        panelBtnClose.add(btnActivate);
        panelBtnClose.add(btnCancel);

        gbc.gridwidth = 4;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 0);
        gbag.setConstraints(panelBtnClose, gbc);
        //----------------------------------------

        panel.setLayout(gbag);
        panel.add(jlbInfo);
        panel.add(jlbEnterSerialNum);
        panel.add(editSNLeft);
        panel.add(jlbDash);
        panel.add(editSNRight);
        panel.add(jlbHowToFind);
        panel.add(panelBtnClose);

        panel.updateUI();
    }

    /** Retry Activation function */
    private void retryDialogActivation() {
        // Rebuilding the entry view also clears activationRequest and creates both fields anew,
        // empty.
        createDialogActivation();
        // Order matters: when the saved left half has 4 characters, setting it fires the left
        // field's insert listener, which overwrites the right field with stored overflow and moves
        // focus there. Setting the right field afterwards restores its saved half.
        editSNLeft.setText(snLeft);
        editSNRight.setText(snRight);
    }

    /**
     * Error occurred message dialog
     */
    private void createDialogError(String errTextShort, String errTextFull) {
        // The error view holds a warning label, a detail label and a Retry/Cancel strip;
        // Activate's listeners are left alone because Activate is not shown.
        panel.removeAll();

        removeBtnListeners(btnCancel);
        // Retry is wired only in this view, so it is stripped and re-added like Cancel.
        removeBtnListeners(btnRetry);

        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }
            });
        btnRetry.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Retry returns to the entry view with the last submitted halves and does not
                    // resend the request by itself.
                    retryDialogActivation();
                }
            });

        // The short text gets the warning icon; the long text sits below it, indented by the info
        // icon's width.
        JLabel jlbInfo = new JLabel(errTextShort, SumImages.imgWarn, SwingConstants.LEFT);
        JLabel jlbInfoDescr = new JLabel(errTextFull);

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // Set up constraints
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 10, 15, 5);
        gbag.setConstraints(jlbInfo, gbc);
        //----------------------------------------
        gbc.weightx = 1;
        // weighty 1 on the description row takes the spare height so the buttons stay at the
        // bottom.
        gbc.weighty = 1;
        gbc.gridy++;
        gbc.insets = new Insets(5, 10 + SumImages.imgInfo.getIconWidth(), 0, 5);
        gbag.setConstraints(jlbInfoDescr, gbc);
        //----------------------------------------
        GridBagLayout gbagBottomPanel = new GridBagLayout();
        GridBagConstraints gbcBottomPanel = new GridBagConstraints();
        gbcBottomPanel.weightx = 1;
        gbcBottomPanel.weighty = 1;
        gbcBottomPanel.anchor = GridBagConstraints.EAST;
        gbcBottomPanel.fill = GridBagConstraints.NORTHEAST;
        gbcBottomPanel.insets = new Insets(5, 0, 5, 5);
        gbagBottomPanel.setConstraints(btnRetry, gbcBottomPanel);

        gbcBottomPanel.weightx = 0;
        gbcBottomPanel.insets = new Insets(5, 5, 5, 5);
        gbagBottomPanel.setConstraints(btnCancel, gbcBottomPanel);

        JPanel panelBtnClose = new JPanel(gbagBottomPanel) {
            @Override
            public Color getBackground() {
                return Color.LIGHT_GRAY;
            }
        };
        panelBtnClose.add(btnRetry);
        panelBtnClose.add(btnCancel);

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 0);
        gbag.setConstraints(panelBtnClose, gbc);
        //----------------------------------------

        panel.setBackground(Color.white);
        panel.setLayout(gbag);
        panel.add(jlbInfo);
        panel.add(jlbInfoDescr);
        panel.add(panelBtnClose);

        panel.updateUI();
    }

    /**
     * OK message dialog
     */
    private void createDialogOK() {
        // The success view holds one message and a Close button.
        panel.removeAll();

        removeBtnListeners(btnClose);
        // Close hides the dialog and then starts the bottom panel's check-for-updates click
        // action.
        btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                    PanelBottom.getInstance().btnCheckForUpdatesClick();
                }
            });

        JLabel jlbInfo = new JLabel(
            Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_congratulations_short_desc"), SumImages.imgInfo, SwingConstants.LEFT);

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // Set up constraints
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(20, 10, 15, 5);
        gbag.setConstraints(jlbInfo, gbc);
        //----------------------------------------
        GridBagLayout gbagBottomPanel = new GridBagLayout();
        GridBagConstraints gbcBottomPanel = new GridBagConstraints();
        gbcBottomPanel.weightx = 1;
        gbcBottomPanel.weighty = 1;
        gbcBottomPanel.anchor = GridBagConstraints.EAST;
        gbcBottomPanel.fill = GridBagConstraints.NORTHEAST;
        gbcBottomPanel.insets = new Insets(5, 5, 5, 5);
        gbagBottomPanel.setConstraints(btnClose, gbcBottomPanel);

        JPanel panelBtnClose = new JPanel(gbagBottomPanel) {
            @Override
            public Color getBackground() {
                return Color.LIGHT_GRAY;
            }
        };
        panelBtnClose.add(btnClose);

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 0);
        gbag.setConstraints(panelBtnClose, gbc);
        //----------------------------------------

        panel.setBackground(Color.white);
        panel.setLayout(gbag);
        panel.add(jlbInfo);
        panel.add(panelBtnClose);

        panel.updateUI();
    }

    /**
     *  Display pause activation progress bar dialog
     */
    private void createProgressBarDialog() {
        // The progress view is shown while the request runs and holds a wait message, an
        // indeterminate bar and a Cancel button.
        panel.removeAll();

        JProgressBar progressBar = new JProgressBar();
        // The bar is indeterminate because the request reports no progress.
        progressBar.setIndeterminate(true);

        // Cancel only hides the dialog and does not stop the running request thread. When that
        // thread finishes, it still rebuilds the panel, unless a new entry view was built since.
        removeBtnListeners(btnCancel);
        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }
            });

        JLabel jlbInfo = new JLabel(Resources.getInstance().getBundle().getString("activation_tool_dialog_lbl_pls_wait"),
                                    SumImages.imgInfo, SwingConstants.LEFT);
        //----------------------------------------

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // Set up constraints
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 10, 15, 5);
        gbag.setConstraints(jlbInfo, gbc);
        //----------------------------------------
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.gridy++;

        // The side insets are equal, 10 plus the icon width on each side, so the bar spans the
        // panel less matching margins.
        gbc.insets = new Insets(10, 10 + SumImages.imgInfo.getIconWidth(), 0,
                                10 + SumImages.imgInfo.getIconWidth());
        gbag.setConstraints(progressBar, gbc);
        //----------------------------------------
        GridBagLayout gbagBottomPanel = new GridBagLayout();
        GridBagConstraints gbcBottomPanel = new GridBagConstraints();
        gbcBottomPanel.weightx = 1;
        gbcBottomPanel.weighty = 1;
        gbcBottomPanel.anchor = GridBagConstraints.EAST;
        gbcBottomPanel.fill = GridBagConstraints.NORTHEAST;
        gbcBottomPanel.insets = new Insets(5, 5, 5, 5);
        gbagBottomPanel.setConstraints(btnCancel, gbcBottomPanel);

        JPanel panelBtnClose = new JPanel(gbagBottomPanel) {
            @Override
            public Color getBackground() {
                return Color.LIGHT_GRAY;
            }
        };
        panelBtnClose.add(btnCancel);

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 0);
        gbag.setConstraints(panelBtnClose, gbc);
        //----------------------------------------

        panel.setBackground(Color.white);
        panel.setLayout(gbag);
        panel.add(jlbInfo);
        panel.add(progressBar);
        panel.add(panelBtnClose);
        panel.updateUI();
    }

    /**
     * A JTextField with a length cap and a character filter; text cut off from a too-long insert
     * is kept as extra text for the caller to fetch and clear.
     */
    public class JLimitedTextField extends JTextField {
        private int limit;
        private String extraText;

        /**
         * The base constructor installs the LimitDocument through createDefaultModel before limit
         * is assigned; the cap still works because limit is read only when text is inserted.
         */
        public JLimitedTextField(int limit) {
            super();
            this.limit = limit;
            // extraText starts empty and keeps whatever was last stored until clearExtraText is
            // called.
            extraText = "";
        }

        @Override
        protected Document createDefaultModel() {
            // Replacing the default model makes every insert, whether typed, pasted or done
            // through setText, pass through LimitDocument.
            return new LimitDocument();
        }

        public String getExtraText() {
            return extraText;
        }

        public void clearExtraText() {
            extraText = "";
        }

        class LimitDocument extends PlainDocument {

            @Override
            public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {

                // A null string inserts nothing.
                if (str == null) {
                    return;
                }
                // The whole string is rejected if any character is not a letter, a digit or '-';
                // pasting "AB 12" inserts nothing rather than "AB12".
                boolean validSNStr = true;
                for (int i = 0; i < str.length(); i++) {
                    if (!(Character.isLetterOrDigit(str.charAt(i)) || str.charAt(i) == '-')) {
                        validSNStr = false;
                    }
                }
                if (validSNStr) {
                    int insertedStrLen = str.length();
                    // Length is checked against the whole document, not the insert position, so
                    // the cap holds wherever the text goes.
                    int resLen = getLength() + insertedStrLen;
                    if (resLen <= limit) {
                        super.insertString(offs, str, a);
                    } else {
                        // When the field is already full the insert is dropped and extraText is
                        // left unchanged.
                        if (getLength() < limit) {
                            // The first limit - getLength() characters are inserted, and the saved
                            // overflow starts one character after them. For an empty field of
                            // limit 4 and "ABCD-EFGHIJKL", 4 characters go in and extraText
                            // becomes substring(5, 13), "EFGHIJKL", leaving out the dash at index
                            // 4.
                            extraText = str.substring(limit - getLength() + 1, insertedStrLen);
                            // extraText is set before this insert so that document listeners,
                            // which run during super.insertString, can already read it.
                            super.insertString(offs, str.substring(0, limit - getLength()), a);
                        }
                    }
                }
            }
        }
    }
}
