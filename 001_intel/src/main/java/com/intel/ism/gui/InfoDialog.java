/*
 * A modal information dialog, owned by the main window, that shows a message with an icon, a
 * hyperlink-style label and an OK button. One instance is created lazily; its constructor fills a
 * static panel once and sizes the dialog to a fixed 380 by 200. The link opens the renew URL from
 * the default settings in a browser through Common.openBrowser. OK only hides the dialog, so the
 * same instance can be shown again with refresh.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.gui.controllers.FontManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Window with important information messages.
 *
 */
public final class InfoDialog extends JDialog
{

    /**
     * Static and filled only by the single constructor call, so its children are added once.
     */
    private static JPanel panel = new JPanel();
    private static InfoDialog dialog;
    public static final int DIALOG_WIDTH = 380;
    public static final int DIALOG_HEIGHT = 200;

    /**
     * Returns instance of Class InfoDialog.
     *
     * @return dialog object
     */
    public synchronized static InfoDialog getInstance()
    {
        if (dialog == null)
        {
            dialog = new InfoDialog();
        }
        return dialog;
    }

    // Constructor
    private InfoDialog()
    {
        // The last argument makes the dialog modal, so showing it blocks input to the main window
        // until it is hidden.
        super(Gui.getInstance(), Resources.getInstance().getProductName(), true);
        fillPanel();
        add(panel, BorderLayout.CENTER);
        setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        setResizable(false);
    }

    /**
     * Prevent cloning
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public static void refresh()
    {
        // Requires getInstance to have been called, because dialog is null until then. Hiding it
        // first lets setLocationRelativeTo centre it again over the main window before it is
        // shown. Because the dialog is modal, setVisible(true) does not return until OK hides it.
        dialog.setVisible(false);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    private void fillPanel()
    {

        JButton btnOK = new JButton(Resources.getInstance().getBtnOk());
        btnOK.setFocusPainted(false);
        btnOK.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Only hides the dialog and keeps the instance for the next refresh.
                dialog.setVisible(false);
            }
        });

        //jlbText
        JLabel jlbText = new JLabel(Resources.getInstance().getBundle().getString("info_dlg_text"), SumImages.imgInfo, SwingConstants.LEFT);

        //jlbLink
        final JLabel jlbLink = new JLabel(Resources.getInstance().getBundle().getString("info_dlg_lbl_purchase_opts"))
        {
            // Always drawn underlined and blue so the label reads as a link.
            @Override
            public Font getFont()
            {
                return FontManager.getUnderlinedFont();
            }

            @Override
            public Color getForeground()
            {
                return java.awt.Color.BLUE;
            }
        };

        jlbLink.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                Common.openBrowser(Settings.defaultSettings.getRenewURL());
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                // The hand cursor is set on the whole dialog while the pointer is over the link.
                InfoDialog.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                InfoDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        //Construct Gui
        GridBagLayout gbag = new GridBagLayout();
        // One constraints object is reused for every component; setConstraints stores a copy, so
        // later edits do not change components already set.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10, 10, 0, 10);
        gbag.setConstraints(jlbText, gbc);

        gbc.weightx = 0.2;
        gbc.weighty = 0.2;
        gbc.gridy++;
        // The left inset is the icon width plus 15 pixels, so the link sits roughly under the
        // message text rather than under the icon.
        gbc.insets = new Insets(0, SumImages.imgInfo.getIconWidth() + 15, 15, 10);
        gbc.fill = GridBagConstraints.WEST;
        gbag.setConstraints(jlbLink, gbc);

        GridBagLayout gbagBottomPanel = new GridBagLayout();
        GridBagConstraints gbcBottomPanel = new GridBagConstraints();

        gbcBottomPanel.weightx = 1.0;
        gbcBottomPanel.weighty = 1.0;
        // Inside its own full-width panel, the OK button is pushed to the right edge.
        gbcBottomPanel.anchor = GridBagConstraints.EAST;
        gbcBottomPanel.insets = new Insets(5, 0, 5, 5);
        gbagBottomPanel.setConstraints(btnOK, gbcBottomPanel);

        JPanel panelBtnClose = new JPanel(gbagBottomPanel);
        panelBtnClose.add(btnOK);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // Row 2 has no weight, so the button row keeps its preferred height and the text rows take
        // the extra space.
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 0);
        gbag.setConstraints(panelBtnClose, gbc);

        //Construct panel
        panel.setBackground(Color.white);
        panel.setLayout(gbag);
        panel.add(jlbText);
        panel.add(jlbLink);
        panel.add(panelBtnClose);

    }

}
