package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.objects.MarketingMessageData;
import com.intel.ism.core.objects.MarketingMessages;
import com.intel.ism.gui.controllers.FontManager;
import com.intel.ism.gui.treetable.DataTree;
import com.intel.ism.gui.treetable.DataTree.ItemNews;
import com.intel.ism.gui.treetable.TreeTable;
import com.intel.ism.gui.treetable.TreeTableInterface;
import com.intel.ism.gui.treetable.TreeTableNews;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings({"ClassWithoutLogger", "unchecked"})
public final class TabMessages extends JPanel {
   
    private static TabMessages tabMessages;   
    private TreeTable treeTable;
    private DataTree dataModel;
    private final JLabel jlbMessages = new JLabel(
            Resources.getInstance().getLabelTabMessages(),
            SumImages.imgInfo, SwingConstants.LEFT);
    private final OutputPane pane = new OutputPane();
    private final JLabel jlbProductName = new JLabel();
    private JPopupMenu popupMenu;
    private JMenuItem itemMarkAsRead;
    private JMenuItem itemMarkAsUnread;
    private JMenuItem itemMoveToHistory;
    private String statusCFU =
            Resources.getInstance().getBundle().getString("label_tab_no_messages");    
    private static final int TABLE_MESSAGE_NAME_COLUMN_INDEX = 0;
    private static final int TABLE_POSTED_DATE_COLUMN_INDEX = 1;

    public static synchronized TabMessages getInstance() {
        if (tabMessages == null) {
            tabMessages = new TabMessages();
        }
        return tabMessages;
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    private TabMessages() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tabNoMessages();
    }

    public void refresh() {
        dataModel = new DataTree(MarketingMessageData.class);
        int msgCount = dataModel.getLeafCount();
        TabPanel.getInstance().setMessagesTabTitle(String.valueOf(msgCount));

        if (msgCount > 0) {
            tabFoundMessages();
        } else {
            tabNoMessages();
        }
        updateUI();
    }

    private void tabNoMessages() {
        removeAll();
        JLabel jlbImg = new JLabel(SumImages.imgInfo, SwingConstants.LEFT);
        JEditorPane jepNoUpdates = new JEditorPane("text/html", statusCFU);
        jepNoUpdates.putClientProperty(
                "JEditorPane.honorDisplayProperties", Boolean.TRUE);
        jepNoUpdates.setEditable(false);
        jepNoUpdates.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent he) {
                if (Desktop.isDesktopSupported()) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        try {
                            Desktop.getDesktop().browse(he.getURL().toURI());
                        } catch (Exception ex) {
                            SumLogger.logger.log(Level.WARNING, "tabNoMessages(): "
                                    + "exception during open default browser {0}",
                                    ex.getMessage());
                        }
                    }
                } else {
                    // no desktop integration available, use fallback launcher
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        Common.openBrowser(he.getURL().toString());
                    }
                }
            }
        });

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbag.setConstraints(jlbImg, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbag.setConstraints(jepNoUpdates, gbc);

        setLayout(gbag);
        add(jlbImg);
        add(jepNoUpdates);
    }

    private void tabFoundMessages() {
        TreeTableInterface treeTableNewsData = new TreeTableNews(dataModel.getRoot());

        treeTable = new TreeTable(treeTableNewsData, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                selectionHandler();
                return null;
            }
        });
        treeTable.setRowHeight(SumImages.imgStatusMsgRead.getIconHeight() + 4);
        setTreeTableMouseListeners();
        popupMenu = new JPopupMenu();
        setupPopupMenu(popupMenu);
        int[] columnsToFit = {TABLE_MESSAGE_NAME_COLUMN_INDEX,
            TABLE_POSTED_DATE_COLUMN_INDEX};
        Common.fitColumnsWidth(treeTable, columnsToFit);
        treeTable.getColumnModel().getColumn(TABLE_POSTED_DATE_COLUMN_INDEX).setResizable(false);
        removeAll();

        jlbMessages.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        JScrollPane scrollTable = new JScrollPane(treeTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollTable.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        scrollTable.getViewport().setBackground(Color.WHITE);

        jlbProductName.setFont(FontManager.getBoldFont());

        JPanel jpnProductName = new JPanel(new BorderLayout());
        jpnProductName.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 0));
        jpnProductName.add(jlbProductName, BorderLayout.WEST);

        JScrollPane scrollOutput = new JScrollPane(pane.getOutput()) {
            @Override
            public Color getBackground() {
                return Color.WHITE;
            }
        };
        scrollOutput.setBorder(BorderFactory.createEmptyBorder(0, 12, 5, 5));
        JPanel jpnOutput = new JPanel(new BorderLayout());
        jpnOutput.add(jpnProductName, BorderLayout.NORTH);
        jpnOutput.add(scrollOutput, BorderLayout.CENTER);
        jpnOutput.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        JSplitPane splitPane =
                new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollTable, jpnOutput) {

            @Override
            public double getResizeWeight() {
                return 0.3;
            }

            @Override
            public Border getBorder() {
                return BorderFactory.createEmptyBorder();
            }
        };
        setLayout(new BorderLayout());
        add(jlbMessages, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
    }

    private void setupPopupMenu(JPopupMenu popupMenu) {
        itemMarkAsRead = new JMenuItem(Resources.getInstance().getBundle().getString("tab_messages_popup_menu_item_mark_as_read"), SumImages.imgMarkAsRead);
        itemMarkAsUnread = new JMenuItem(Resources.getInstance().getBundle().getString("tab_messages_popup_menu_item_mark_as_unread"), SumImages.imgMarkAsUnread);
        itemMoveToHistory = new JMenuItem(Resources.getInstance().getBundle().getString("tab_messages_popup_menu_item_move_to_history"), SumImages.imgMoveToHistory);
        removePopupMenuItemListeners(itemMarkAsRead);
        removePopupMenuItemListeners(itemMarkAsUnread);
        removePopupMenuItemListeners(itemMoveToHistory);
        itemMarkAsRead.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {                
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof ItemNews) {
                    MarketingMessageData mm = ((ItemNews) tn).getMarketingMessageData();
                    MarketingMessages m = new MarketingMessages();
                    m.setRead(mm.getGuid(), mm.getId(), true);
                    refresh();
                }
            }
        });
        itemMarkAsUnread.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof ItemNews) {
                    MarketingMessageData mm = ((ItemNews) tn).getMarketingMessageData();
                    MarketingMessages m = new MarketingMessages();
                    m.setRead(mm.getGuid(), mm.getId(), false);
                    refresh();
                }
            }
        });
        itemMoveToHistory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof ItemNews) {
                    MarketingMessageData mm = ((ItemNews) tn).getMarketingMessageData();
                    MarketingMessages m = new MarketingMessages();
                    m.setRemove(mm.getGuid(), mm.getId());
                    pane.clean();
                    refresh();
                    TabHistory.getInstance().refresh();
                }
            }
        });
        popupMenu.add(itemMarkAsRead);
        popupMenu.add(itemMarkAsUnread);
        popupMenu.addSeparator();
        popupMenu.add(itemMoveToHistory);
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof ItemNews) {
                    MarketingMessageData mm = ((ItemNews) tn).getMarketingMessageData();
                    boolean isRead = mm.getIsRead();
                    if (isRead) {
                        itemMarkAsRead.setEnabled(false);
                        itemMarkAsUnread.setEnabled(true);
                    } else {
                        itemMarkAsRead.setEnabled(true);
                        itemMarkAsUnread.setEnabled(false);
                    }
                }
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    private void removePopupMenuItemListeners(JMenuItem item) {
        for (ActionListener i : item.getActionListeners()) {
            item.removeActionListener(i);
        }

    }

    private void setTreeTableMouseListeners() {
        treeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = treeTable.rowAtPoint(e.getPoint());
                if (row < treeTable.getTree().getRowCount() && row != -1) {
                    treeTable.changeSelection(row, TABLE_MESSAGE_NAME_COLUMN_INDEX, false, false);
                    Object tn = treeTable.getTree().getLastSelectedPathComponent();
                    if (tn instanceof ItemNews) {
                        showPopup(e);
                    }
                } else {
                    treeTable.getSelectionModel().clearSelection();
                    pane.clean();
                    jlbProductName.setText("");
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                int row = treeTable.rowAtPoint(e.getPoint());
                if (row < treeTable.getTree().getRowCount() && row != -1) {
                    Object tn = treeTable.getTree().getLastSelectedPathComponent();
                    if (tn instanceof ItemNews) {
                        showPopup(e);
                    }
                }
            }

            public void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    public void setCFUStatusStr(String status) {
        statusCFU = status;
    }

    private void selectionHandler() {
        Object tn = treeTable.getTree().getLastSelectedPathComponent();
        if (tn instanceof ItemNews) {
            pane.getOutput().setText(((ItemNews) tn).getMarketingMessageData().
                    getDescription());
            pane.getOutput().setCaretPosition(0);
            jlbProductName.setText(((ItemNews) tn).getMarketingMessageData().
                    getTitle());
        } else {
            treeTable.getSelectionModel().clearSelection();
            pane.getOutput().setDocument(pane.getOutput().getEditorKit().
                    createDefaultDocument());
            pane.clean();
            jlbProductName.setText("");
        }
    }
}
