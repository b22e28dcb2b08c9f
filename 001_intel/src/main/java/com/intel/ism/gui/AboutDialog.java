package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class AboutDialog extends JDialog {
    private static JPanel panel = new JPanel();
    private static AboutDialog dialog;
    private static String productName = Resources.getInstance().getProductName();

    /**
     * Synchronized so two threads calling at once cannot both see null and build two dialogs.
     */
    public static synchronized AboutDialog getInstance() {
        if (dialog == null)
            dialog = new AboutDialog();
        return dialog;
    }

    private AboutDialog() {
        super(Gui.getInstance(), Resources.getInstance().getBundle().getString("about_dlg_about")+" "+productName,true);
        createPanel();
        add(panel, BorderLayout.CENTER);
        setSize(400, 175);
        setResizable(false);
    }

    /**
     * Refusing to clone keeps the getInstance dialog the only instance.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
                                
    /**
     * Captures the screen position, then hides and re-shows the dialog there. getLocationOnScreen
     * throws if the dialog is not showing, so call this only while it is visible.
     */
    public static void refresh() {
        Point location = dialog.getLocationOnScreen();
        dialog.setVisible(false);
        dialog.setLocation(location);
        dialog.setVisible(true);
    }

    private static void createPanel() {
        JButton btn = new JButton(Resources.getInstance().getBtnOk());
        btn.setFocusPainted(false);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides rather than disposes, so a later getInstance returns the same dialog ready
                // to show again.
                dialog.setVisible(false);
            }
        });
        JLabel jlbAppName = new JLabel(productName, SumImages.imgAppIcon32x32, SwingConstants.LEFT);
        JLabel jlbAppVersion = new JLabel(String.format(Resources.getInstance().getBundle().getString("about_dlg_version"), ApplicationManager.getInstance().getAppVersion()));
        JLabel jlbCopyright = new JLabel(Resources.getInstance().getBundle().getString("about_dlg_copyright"));

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        int offset = SumImages.imgAppIcon32x32.getIconWidth()+10;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 0, 0);
        gbag.setConstraints(jlbAppName, gbc);
        gbc.gridy++;
        gbc.insets = new Insets(0, offset, 0, 0);
        gbag.setConstraints(jlbAppVersion, gbc);
        gbc.gridy++;
        gbc.insets = new Insets(10, offset, 0, 0);
        gbag.setConstraints(jlbCopyright, gbc);
        gbc.gridy++;
        // Only the button row takes the spare height, so the SOUTHEAST anchor pins the button to
        // the bottom right, and fill NONE keeps it at its natural size.
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10, 0, 5, 5);
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbag.setConstraints(btn, gbc);

        panel.setLayout(gbag);
        panel.add(jlbAppName);
        panel.add(jlbAppVersion);
        panel.add(jlbCopyright);
        panel.add(btn);
    }
}
