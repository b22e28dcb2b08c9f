/*
 * Shows one history entry's title, date, status and description in a modal dialog owned by the
 * main window. The dialog is built once, laid out by fillPanel and reused. Each refresh fills in
 * the labels and text, centres the dialog on its owner and makes it visible. Because the dialog is
 * modal, refresh does not return until the user closes it with the close button or the window
 * frame.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.gui.controllers.FontManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabHistoryItemDetails extends JDialog
{
    private static TabHistoryItemDetails dialog;
    private final JPanel panel = new JPanel();
    private final JLabel jlbTitle = new JLabel();
    private final JLabel jlbDate = new JLabel();
    private final JLabel jlbStatus = new JLabel();
    private final OutputPane paneOutput = new OutputPane();
    private final JButton btnClose = new JButton(Resources.getInstance().getBundle().getString("tab_history_item_details_btn_close"));
    /**
     * Label prefixes are read once; refresh joins each with its value, separated by a space.
     */
    private final String strDate =  Resources.getInstance().getBundle().getString("tab_history_item_details_lbl_date");
    private final String strStatus = Resources.getInstance().getBundle().getString("tab_history_item_details_lbl_status");
    
    /**
     * Also used as the minimum size, so the dialog can grow but never shrinks below 500 by 500
     * pixels.
     */
    private final static int DIALOG_WIDTH = 500;
    private final static int DIALOG_HEIGHT = 500;
    
    private TabHistoryItemDetails()
    {
        super(Gui.getInstance(), Resources.getInstance().getProductName(), true);
        fillPanel();
        add(panel, BorderLayout.CENTER);
        setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    }

    public static synchronized TabHistoryItemDetails getInstance()
    {
        if (dialog == null)
        {
            dialog = new TabHistoryItemDetails();
        }
        return dialog;
    }
    
    public void refresh(String title, String date, String status, String content)
    {
        jlbTitle.setText("<html>" + title + "</html>");
        jlbDate.setText(strDate + " " + date);
        jlbStatus.setText(strStatus + " " + status);
        paneOutput.getOutput().setText(content);
        // The caret is moved to the start so a long description opens scrolled to its top rather
        // than its end.
        paneOutput.getOutput().setCaretPosition(0);
        setLocationRelativeTo(this.getParent());
        // For a modal dialog this call blocks until the dialog is hidden again.
        setVisible(true);
    }
    
    private void fillPanel()
    {
        jlbTitle.setFont(FontManager.getBoldFont());
        jlbDate.setFont(FontManager.getBoldFont()); 
        jlbStatus.setFont(FontManager.getBoldFont());
        btnClose.setFocusPainted(false);        
        
        btnClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is only hidden, not disposed, so the next refresh can show it again.
                dialog.setVisible(false);
            }
        });

        JScrollPane scrollOutput = new JScrollPane(paneOutput.getOutput());
        scrollOutput.setBorder(BorderFactory.createEmptyBorder());
        scrollOutput.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is reused for every row, and each row keeps the settings made
        // before it unless changed, so the status row inherits the date row's insets.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        
        //title
        gbc.insets = new Insets(5, 10, 15, 5);
        gbag.setConstraints(jlbTitle, gbc);
        
        //date
        gbc.gridy++;
        gbc.insets = new Insets(5, 10, 0, 5);
        gbag.setConstraints(jlbDate, gbc);                
        
        //status
        gbc.gridy++;
        gbag.setConstraints(jlbStatus, gbc); 

        // Only the text area gets weight, so all extra height from resizing goes to it.
        gbc.weightx = 1;
        gbc.weighty = 1;

        //scroll output
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10, 20, 0, 5);
        gbag.setConstraints(scrollOutput, gbc);
        
        GridBagLayout gbagBottomPanel = new GridBagLayout();        
        GridBagConstraints gbcBottomPanel = new GridBagConstraints();
        // Inside the bottom panel the button has full weight and an east anchor, which pushes it
        // to the right edge.
        gbcBottomPanel.weightx = 1;
        gbcBottomPanel.weighty = 1;
        gbcBottomPanel.anchor = GridBagConstraints.EAST;
        gbcBottomPanel.insets = new Insets(5, 0, 5, 5);        
        gbagBottomPanel.setConstraints(btnClose, gbcBottomPanel);
        
        JPanel panelBtnClose = new JPanel(gbagBottomPanel);        
        panelBtnClose.add(btnClose); 
        
        //bottom panel
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 0);        
        gbag.setConstraints(panelBtnClose, gbc);
        
        panel.setLayout(gbag);
        panel.add(jlbTitle);
        panel.add(jlbDate); 
        panel.add(jlbStatus); 
        panel.add(scrollOutput); 
        panel.add(panelBtnClose); 
    }
}
