/*
 * Shows an opt-in dialog that asks whether anonymous usage information may be collected, and turns
 * the answer into a status code. The constructor runs a platform-specific helper executable found
 * beside the jar with argument -g, and preselects Yes only when that helper exits with 0. The Yes
 * and No radio buttons keep isAllowed current. OK maps it to STATUS_ALLOWED or STATUS_NOT_ALLOWED,
 * Cancel yields STATUS_UNKNOWN, and both store the result in rCode. With the exit flag set, that
 * code becomes the JVM exit status through System.exit; otherwise the dialog is disposed and the
 * caller reads getStatus.
 */
package com.intel.remmon;

import java.awt.Desktop;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

public class LegalDialog extends javax.swing.JDialog {

    /**
     * Status returned by getStatus. It starts as the preselected answer, so a window closed
     * without OK or Cancel (DISPOSE_ON_CLOSE) reports that preselection rather than
     * STATUS_UNKNOWN.
     */
    private int rCode;

    /**
     * These status values double as process exit codes when shouldExit is set; all three lie
     * within 0 to 255, so they survive as exit statuses on common platforms.
     */
    public static final int STATUS_ALLOWED = 100;
    public static final int STATUS_NOT_ALLOWED = 200;
    public static final int STATUS_UNKNOWN = 2;

    /**
     * When true, OK and Cancel end the JVM with rCode instead of disposing the dialog; main sets
     * it.
     */
    private boolean shouldExit;

    /**
     * Mirrors the selected radio button; it is updated by their action listeners and read only
     * when OK is released.
     */
    private boolean isAllowed;

    public LegalDialog(java.awt.Frame parent, boolean modal, boolean exit) {
        super(parent, modal);
        initComponents();
        // Runs the helper synchronously, so construction (on the event thread in main) blocks
        // until the helper exits. The No button is already selected by initComponents; the else
        // branch sets it again.
        if (isInitialStatusCollect()) {
            isAllowed = true;
            jYesRadioButton.setSelected(isAllowed);
        } else {
            isAllowed = false;
            jNoRadioButton.setSelected(true);
        }
        shouldExit = exit;
        rCode = isAllowed ? STATUS_ALLOWED : STATUS_NOT_ALLOWED;

        // update font
        Font font = UIManager.getFont("Label.font");
        // Makes the HTML pane use the look-and-feel label font; for example a 12 pt Dialog font
        // gives the rule body { font-family:Dialog; font-size: 12pt;}.
        String css = "body { font-family:" + font.getFamily() + "; font-size: " + font.getSize() + "pt;}";
        ((HTMLDocument)jEditorPane1.getDocument()).getStyleSheet().addRule(css);

        // icon
        setIconImage(new ImageIcon(LegalDialog.class.getResource("/com/intel/remmon/app_icon_32x32.png")).getImage());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jTitlePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();
        jQuestionPanel = new javax.swing.JPanel();
        jYesRadioButton = new javax.swing.JRadioButton();
        jNoRadioButton = new javax.swing.JRadioButton();
        jButtonsPanel = new javax.swing.JPanel();
        jOkButton = new javax.swing.JButton();
        jCancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Intel\u00ae Software Improvement Program");
        setMinimumSize(new java.awt.Dimension(400, 200));
        setName("legalDialog"); // NOI18N
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jTitlePanel.setBackground(java.awt.Color.white);
        jTitlePanel.setLayout(new java.awt.BorderLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setText("<html><b>Help improve your experience with Intel&reg; software</b></html>");
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        jTitlePanel.add(jLabel1, java.awt.BorderLayout.NORTH);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jEditorPane1.setBorder(null);
        jEditorPane1.setContentType("text/html");
        jEditorPane1.setEditable(false);
        jEditorPane1.setText("<html>\nParticipate in the design of future Intel software. Click 'Yes' to give us permission to learn about how  you use your Intel software and we will do the rest.<br>\n<ul>\n<li>No personally identifiable information is collected<br>\n<li>There are no additional follow-up emails by opting in<br>\n<li>You can stop participating at any time<br><br>\n<a href=\"http://software.intel.com/en-us/articles/software-improvement-program\">Learn more</a> about the Intel&reg; Software Improvement Program\n</ul>\n<b>With your permission, Intel may automatically receive anonymous information about how you use your current and future Intel&reg; Software Development Products.</b>\n</html>\n");
        jEditorPane1.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
                jEditorPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(jEditorPane1);

        jTitlePanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        getContentPane().add(jTitlePanel, gridBagConstraints);

        jQuestionPanel.setBackground(java.awt.Color.white);
        jQuestionPanel.setLayout(new javax.swing.BoxLayout(jQuestionPanel, javax.swing.BoxLayout.PAGE_AXIS));

        jYesRadioButton.setBackground(java.awt.Color.white);
        // Both radio buttons share buttonGroup1, so selecting one deselects the other and exactly
        // one stays selected after a click.
        buttonGroup1.add(jYesRadioButton);
        jYesRadioButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12)); // NOI18N
        jYesRadioButton.setText("<html>Yes, I am willing to participate and improve Intel software. (Recommended)</html>");
        jYesRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jYesRadioButtonActionPerformed(evt);
            }
        });
        jQuestionPanel.add(jYesRadioButton);

        jNoRadioButton.setBackground(java.awt.Color.white);
        buttonGroup1.add(jNoRadioButton);
        jNoRadioButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12)); // NOI18N
        // Default selection; the constructor replaces it with Yes when the helper check succeeds.
        jNoRadioButton.setSelected(true);
        jNoRadioButton.setText("<html>No, I don't want to participate in the Intel&reg; Software Improvement Program at this time.</html>");
        jNoRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jNoRadioButtonActionPerformed(evt);
            }
        });
        jQuestionPanel.add(jNoRadioButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(jQuestionPanel, gridBagConstraints);

        jButtonsPanel.setBackground(java.awt.Color.white);
        jButtonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jOkButton.setText("OK");
        // OK and Cancel react to mouse release rather than action events, so pressing the button
        // from the keyboard does not run their handlers.
        jOkButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jOkButtonMouseReleased(evt);
            }
        });
        jButtonsPanel.add(jOkButton);

        jCancelButton.setText("Cancel");
        jCancelButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jCancelButtonMouseReleased(evt);
            }
        });
        jButtonsPanel.add(jCancelButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        getContentPane().add(jButtonsPanel, gridBagConstraints);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 566x308 window on the screen; for a 1920x1080 screen the origin is (677, 386).
        setBounds((screenSize.width-566)/2, (screenSize.height-308)/2, 566, 308);
    }// </editor-fold>//GEN-END:initComponents

    private boolean isInitialStatusCollect() {
        String remotemon = "";
        // Directory holding the jar or class folder. URL.getPath keeps percent escapes such as
        // %20, so this undecoded value is only a fallback.
        String path_to_jar = new File(LegalDialog.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
        
        try {
            // Decodes escapes so that paths with spaces resolve; URLDecoder also turns any '+'
            // into a space.
            path_to_jar = new File(URLDecoder.decode(LegalDialog.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8")).getParent();
        } catch (UnsupportedEncodingException ex) {
            // keep the undecoded path
        }
        
        // macOS uses one fixed subdirectory and other systems choose by architecture; an empty
        // remotemon means nothing is launched and the result is false.
        if(Tools.isMac())
            remotemon = path_to_jar + "/universal_mac10/intelremotemon";
        else{
            switch(Tools.getArch()){
                case IA32:
                    remotemon = path_to_jar + "/ia32/intelremotemon";
                    break;
                case INTEL64:
                    remotemon = path_to_jar + "/intel64/intelremotemon";
                    break;
                default:
                    //unknown - don't try to launch anything :)
                    break;
            }
        }
        // Starts non-zero, so a missing helper, an IOException or an interrupted wait all count as
        // not collecting.
        int exit_code = 1;
        if (!remotemon.isEmpty()) {
            try {
                // Only the helper's exit status is used; its output is read and discarded.
                String[] cmd = {remotemon, "-g"};
                Process proc = Runtime.getRuntime().exec(cmd);

                BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                String line = null;

                // Draining stdout keeps the helper from stalling on a full pipe before waitFor
                // returns.
                while ((line = br.readLine()) != null) {
                    // don't do anything here
                }
                br.close();

                try {
                    exit_code = proc.waitFor();
                } catch (InterruptedException ex) {
                    // do nothing
                }
            } catch (IOException ex) {
                // do nothing
            }
        }
        return (exit_code == 0) ? true : false;
    }
    
    /**
     * Maps the current radio selection to a status; it is called only from the OK handler.
     */
    private int getExitCode(){
        if(isAllowed)
            return STATUS_ALLOWED;
        else
            return STATUS_NOT_ALLOWED;
    }
    
    /**
     * For a modal dialog setVisible returns after dispose, so the caller can read the final code
     * here; before any button is used it holds the preselected value.
     */
    public int getStatus() {
        return rCode;
    }

    private void jCancelButtonMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jCancelButtonMouseReleased
        // Cancel discards the radio selection and reports STATUS_UNKNOWN.
        rCode = STATUS_UNKNOWN;
        if(shouldExit)
            System.exit(rCode); // exit code is STATUS_UNKNOWN
        else
            dispose();
    }//GEN-LAST:event_jCancelButtonMouseReleased

    private void jOkButtonMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jOkButtonMouseReleased
        // OK commits the selection; with shouldExit the code becomes the process exit status and
        // nothing after System.exit runs.
        rCode = getExitCode();
        if(shouldExit)
            System.exit(rCode);
        else
            dispose();
    }//GEN-LAST:event_jOkButtonMouseReleased

    private void jYesRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jYesRadioButtonActionPerformed
        // Fires only on user clicks; setSelected in the constructor does not reach this handler,
        // which is why the constructor sets isAllowed itself.
        isAllowed = true;
    }//GEN-LAST:event_jYesRadioButtonActionPerformed

    private void jNoRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jNoRadioButtonActionPerformed
        isAllowed = false;
    }//GEN-LAST:event_jNoRadioButtonActionPerformed

    private void jEditorPane1HyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {//GEN-FIRST:event_jEditorPane1HyperlinkUpdate
        // Only clicks (ACTIVATED) open the link; hover ENTERED and EXITED events are ignored.
        if (evt.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
            if(Desktop.isDesktopSupported()){
                try {
                    // Opens the link in the system default browser; any failure is silently
                    // dropped.
                    Desktop.getDesktop().browse(evt.getURL().toURI());
                } catch (Exception e) {
                    // do nothing
                }
            } else {
                try {
                    // Without Desktop support, starts a named browser command with the URL
                    // appended; exec splits the string on whitespace, and failures are ignored.
                    Runtime.getRuntime().exec("firefox " + evt.getURL().toString());
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }//GEN-LAST:event_jEditorPane1HyperlinkUpdate

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // A fresh hidden JFrame serves as owner; modal and exit are true, so the user's
                // choice becomes this program's exit code.
                LegalDialog dialog = new LegalDialog(new javax.swing.JFrame(), true, true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    // Closing through the title bar exits with STATUS_UNKNOWN, matching Cancel.
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(STATUS_UNKNOWN);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel jButtonsPanel;
    private javax.swing.JButton jCancelButton;
    private javax.swing.JEditorPane jEditorPane1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JRadioButton jNoRadioButton;
    private javax.swing.JButton jOkButton;
    private javax.swing.JPanel jQuestionPanel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel jTitlePanel;
    private javax.swing.JRadioButton jYesRadioButton;
    // End of variables declaration//GEN-END:variables
}
