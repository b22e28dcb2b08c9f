/*
 * Builds the single Swing panel that lists pending updates in a tree table, lets the user start,
 * pause, resume, cancel and install them, and shows the selected update's description below the
 * table. refresh rebuilds the DataTree from stored Update records, sets the tab title to its leaf
 * count, and lays out either the table view or an HTML no-updates message. For each update row,
 * setItemButtonsListeners wires the row's buttons and download listeners, and the popup items and
 * rmi_startDownload forward to those same buttons through doClick, so every action runs one
 * listener. updateBtnPanelButtons rebuilds a row's button panel from the update's download status,
 * and an application-wide installing flag disables Install while another install runs. The rmi_
 * methods find an update by guid: two of them defer their work to the event thread, while
 * rmi_serializeUpdateToFile writes an XML summary on the caller's thread.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.UsageStatisticsManager;
import com.intel.ism.core.data.LocalStoreDataManager;
import com.intel.ism.core.data.Update;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.controllers.ApplicationManager;
import com.intel.ism.gui.controllers.FontManager;
import com.intel.ism.gui.treetable.DataTree;
import com.intel.ism.gui.treetable.TreeTable;
import com.intel.ism.gui.treetable.TreeTableInterface;
import com.intel.ism.gui.treetable.TreeTableUpdates;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Only one instance exists, reached through getInstance. The private constructor sets up the
 * download-location field and the More info label, and the visible content is built later by
 * refresh.
 */
public class TabUpdatesAndDownloads extends JPanel
{

    /**
     * Singleton pattern to hide the default constructor.
     *
     * @return the singleton.
     */
    public static synchronized TabUpdatesAndDownloads getInstance()
    {
        // Creates the panel lazily under the class lock. The first caller builds it and every
        // later call returns the same object, since the private constructor is called only here.
        if (tabUpdatesAndDownloads == null) {
            tabUpdatesAndDownloads = new TabUpdatesAndDownloads();
        }
        return tabUpdatesAndDownloads;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Always refuses, so the singleton cannot be duplicated through clone.
        throw new CloneNotSupportedException();
    }

    /**
     * Set content for Updates and Downloads tab to the state when there are no
     * new updates.
     *
     * @param status is the header of the page "Updates and Downloads".
     */
    public void setCFUStatusStr(final String status)
    {
        // Only stores the HTML text. It takes effect the next time tabNoUpdatesAndDownloads runs,
        // that is, on a refresh that finds zero leaves.
        statusCFU = status;
    }

    /**
     * Get a new list of updates from the local database, update tab's title
     * with information about the number of updates and reset tab's content.
     */
    public void refresh()
    {
        //<editor-fold defaultstate="collapsed" desc="refresh body">
        dataModel = new DataTree(Update.class);
        // dataModel is rebuilt on every call, and its leaf count becomes the tab title text; for
        // example, a tree with 3 leaves sets the title to "3".
        int msgCount = dataModel.getLeafCount();
        TabPanel.getInstance().setUpdatesAndDownloadsTabTitle(String.valueOf(msgCount));

        // Zero leaves switch the tab to the message view. Any positive count builds the table
        // view, which replaces whatever layout was there before.
        if (msgCount > 0) {
            tabFoundUpdatesAndDownloads();
        }
        else {
            tabNoUpdatesAndDownloads();
        }
        // updateUI resets the panel's UI delegate, which revalidates and repaints it after the
        // removeAll and the new adds.
        updateUI();
        //</editor-fold>
    }

    /**
     * Tab is filled if there are updates.
     */
    private void tabFoundUpdatesAndDownloads()
    {
        //<editor-fold defaultstate="collapsed" desc="tabFoundUpdatesAndDownloads body">
        // Resume downloads paused by the application and reset unfinished installs.
        for (final Update u : dataModel.getListOfUpdates())
        {
            // Runs before the table is built, so each row is drawn from the corrected status. A
            // download marked PausedByApp is restarted with download(true). An update still marked
            // Installing is put back to Downloaded, so its row gets the Downloaded buttons instead
            // of the disabled Install that Installing shows.
            switch (u.getUpdateDownloadStatus())
            {
                case PausedByApp:
                    u.download(true);
                    break;
                case Installing:
                    u.setUpdateDownloadStatus(Update.UpdateDownload.Downloaded);
                    break;
                default:
                    break;
            }
        }

        // Fill tree table.
        TreeTableInterface treeTableUpdatesData = new TreeTableUpdates(dataModel.getRoot());
        // selectionHandler is handed to the TreeTable as a Callable to be called back. It reads
        // the tree's current selection to fill the lower pane.
        treeTable = new TreeTable(treeTableUpdatesData, new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                selectionHandler();
                return null;
            }
        });

        // Renderer of panel with buttons working with updates.
        treeTable.setDefaultRenderer(JPanel.class, new TableCellRendererButtons());
        // The same class serves as renderer and editor for JPanel cells, so the button panel is
        // painted when idle and becomes a live component when the cell is edited; mouseMoved below
        // starts that editing on hover.
        treeTable.setDefaultEditor(JPanel.class, new TableCellRendererButtons());

        // Renderer for downloading and installing status.
        treeTable.setDefaultRenderer(JProgressBar.class, new TableCellRendererProgressBar());

        // Set higher row height to reduce panels' height.
        final int marginY = 2;
        // Rows are the resume icon's height plus a 2-pixel margin above and below. For example, a
        // 16-pixel icon gives 20-pixel rows, so the buttons fit without clipping.
        treeTable.setRowHeight(SumImages.imgResumeButton.getIconHeight() + 2 * marginY);

        //it is to properly update button panel when the download occurs
        setItemButtonsListeners();
        //it is to set the private listeners if the "refresh" occurs
        setTreeTableMouseListeners();

        // Set popup menu to the table.
        popupMenu = new JPopupMenu();
        // Listeners are wired only after treeTable exists, since they walk its rows and read its
        // selection. setupPopupMenu creates new menu items, so the item fields point at the menu
        // just built.
        setupPopupMenu(popupMenu);

        // The button column is capped at two icon widths plus 4 pixels, enough for the two-button
        // states (Pause with Cancel, Resume with Cancel). With a 16-pixel icon that is 36 pixels,
        // and the column cannot be resized.
        treeTable.getColumnModel().getColumn(TABLE_BUTTONS_COLUMN_INDEX).setMaxWidth(2 * SumImages.imgResumeButton.getIconWidth() + 2 * marginY);
        treeTable.getColumnModel().getColumn(TABLE_BUTTONS_COLUMN_INDEX).setResizable(false);
        // Progress gets a preferred 100 pixels, while the title, date, size and status columns are
        // sized by Common.fitColumnsWidth.
        treeTable.getColumnModel().getColumn(TABLE_PROGRESS_COLUMN_INDEX).setPreferredWidth(100);
        int[] columnsToFit = {TABLE_TITLE_COLUMN_INDEX, TABLE_RELEASE_DATE_COLUMN_INDEX, TABLE_SIZE_COLUMN_INDEX, TABLE_STATUS_COLUMN_INDEX};
        Common.fitColumnsWidth(treeTable, columnsToFit);

        // removeAll runs only after the table is ready, dropping either the message view or an
        // earlier table view. The layout is set again below because the message view uses
        // GridBagLayout.
        removeAll(); //clear the whole tab

        // Top of the page.
        jlbSelect.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // Split top side.
        JScrollPane scrollTable = new JScrollPane(treeTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The viewport is painted white, so the area below the last row matches the white rows.
        scrollTable.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        scrollTable.getViewport().setBackground(Color.WHITE);

        // Split bottom side.
        jlbProductName.setFont(FontManager.getBoldFont());
        // The bold product title sits at the top left of the description area. selectionHandler
        // sets its text, and clearPane or a press below the last row clears it.
        JPanel jpnProductName = new JPanel(new BorderLayout());
        jpnProductName.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 0));
        jpnProductName.add(jlbProductName, BorderLayout.WEST);

        //Product description
        JScrollPane scrollOutput = new JScrollPane(pane.getOutput())
        {
            // Overriding getBackground keeps the description scroll pane white whatever the look
            // and feel assigns.
            @Override
            public Color getBackground()
            {
                return Color.WHITE;
            }
        };
        scrollOutput.setBorder(BorderFactory.createEmptyBorder(0, 12, 5, 5));

        // "More info".
        jpnMoreInfo = new JPanel(new BorderLayout());
        // The More info label sits at the right. It stays hidden until selectionHandler finds an
        // update with a non-empty link.
        jpnMoreInfo.add(jlbMoreInfo, BorderLayout.EAST);
        jpnMoreInfo.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 5));

        // This is the lower half of the split: the title on top, the description in the middle and
        // the More info link at the bottom, framed by a light gray line.
        final JPanel jpnOutput = new JPanel(new BorderLayout());
        jpnOutput.add(jpnProductName, BorderLayout.NORTH);
        jpnOutput.add(scrollOutput, BorderLayout.CENTER);
        jpnOutput.add(jpnMoreInfo, BorderLayout.SOUTH);
        jpnOutput.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        // Split in center.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollTable, jpnOutput)
        {
            @Override
            public double getResizeWeight()
            {
                // A resize weight of 0.3 gives the table 30 percent of any extra height and the
                // description 70 percent; for example, 100 more pixels add 30 to the table and 70
                // below it.
                return 0.3;
            }

            @Override
            public Border getBorder()
            {
                // A fresh empty border on each call keeps the split pane borderless. The two
                // halves carry their own light gray lines.
                return BorderFactory.createEmptyBorder();
            }
        };

        JPanel jpnJlbDownload = new JPanel();
        // Fills the download-location field before it is added, so its maximum width already
        // matches the current path text.
        updateDownloadToLabel();
        // LINE_AXIS places the static label and the path field in one row. The capped maximum
        // width keeps the field from stretching across the rest of that row.
        jpnJlbDownload.setLayout(new BoxLayout(jpnJlbDownload, BoxLayout.LINE_AXIS));

        jpnJlbDownload.add(jlbDownloadStatic);
        jpnJlbDownload.add(jtfDownloadDynamic);

        jpnJlbDownload.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        // The layout is set on every rebuild because tabNoUpdatesAndDownloads may have switched
        // the panel to GridBagLayout.
        setLayout(new BorderLayout());
        add(jlbSelect, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        add(jpnJlbDownload, BorderLayout.SOUTH);

        //</editor-fold>
    }

    /**
     * Tab is filled if there are no updates.
     */
    private void tabNoUpdatesAndDownloads()
    {
        //<editor-fold defaultstate="collapsed" desc="tabNoUpdatesAndDownloads body">
        removeAll(); //clear the whole tab

        JLabel jlbImg = new JLabel(SumImages.imgInfo, JLabel.LEFT);

        // Add a hyperlink to check for updates.
        JEditorPane jepNoUpdates = new JEditorPane("text/html", statusCFU); //NOI18N
        // With honorDisplayProperties, the HTML text uses the component's own font and colors
        // rather than HTML defaults, so it matches the rest of the tab.
        jepNoUpdates.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        // Read-only is required for links to work, because JEditorPane fires hyperlink events only
        // when it is not editable.
        jepNoUpdates.setEditable(false);

        // Add listener to check for updates via the hyperlink.
        jepNoUpdates.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent he)
            {
                // Only ACTIVATED events (clicks) open a page, while hover ENTERED and EXITED
                // events fall through. Desktop.browse is used when supported, and
                // Common.openBrowser is the fallback; a browse failure is only logged.
                if (Desktop.isDesktopSupported()) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        try {
                            Desktop.getDesktop().browse(he.getURL().toURI());

                        }
                        catch (Exception ex) {
                            SumLogger.logger.log(Level.WARNING, "tabNoUpdatesAndDownloads(): exception during open default browser {0}", ex.getMessage());
                        }
                    }
                }
                else {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        Common.openBrowser(he.getURL().toString());
                    }
                }
            }
        });

        // Add elements to the compound layout.
        GridBagLayout gbag = new GridBagLayout();
        // One GridBagConstraints object is reused for both cells. setConstraints stores a copy, so
        // changing gridx and weightx afterwards affects only the text cell.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.0;
        // weighty 1.0 with a NORTHWEST anchor hands all spare height to the single row while both
        // cells stay at its top, so the message sits at the upper left instead of the vertical
        // center.
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The image always has its own size.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbag.setConstraints(jlbImg, gbc);
        // The text fills all free space.
        gbc.gridx = 1;
        // Only the text cell has horizontal weight, so it takes all the extra width while the
        // image keeps its preferred size.
        gbc.weightx = 1.0;
        gbag.setConstraints(jepNoUpdates, gbc);
        // Set layout and add elements.
        setLayout(gbag);
        add(jlbImg);
        add(jepNoUpdates);
        //</editor-fold>
    }

    /**
     * Set tree table mouse listeners.
     */
    private void setTreeTableMouseListeners()
    {
        //<editor-fold defaultstate="collapsed" desc="setTreeTableMouseListeners body">
        for (final MouseListener ml : treeTable.getMouseListeners()) {
            // Every mouse listener on the table is removed first, whatever added it. Repeated
            // refreshes therefore never stack handlers, and the adapter below alone decides
            // selection and popups on press.
            treeTable.removeMouseListener(ml);
        }
        // Add mouse listener to select rows and show pop-up menu by right click.
        treeTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mousePressed body">
                int row = treeTable.rowAtPoint(e.getPoint());
                //if row is empty or there is no rows
                if (row >= treeTable.getTree().getRowCount() || row == -1) //-1 means no row is under the point
                {
                    // A press below the last row, or outside any row (rowAtPoint returns -1),
                    // clears the selection, the description and the product title.
                    treeTable.getSelectionModel().clearSelection();
                    pane.clean();
                    jlbProductName.setText("");
                }
                else {
                    // Selects the row at column 0 directly, since the earlier listeners were
                    // removed. The popup is considered only for update leaves, not for other tree
                    // nodes.
                    treeTable.changeSelection(row, 0, false, false);
                    Object tn = treeTable.getTree().getLastSelectedPathComponent();
                    if (tn instanceof DataTree.ItemUpdate) {
                        // showPopup runs on both press and release because isPopupTrigger is true
                        // on press on some platforms and on release on others.
                        showPopup(e);
                    }
                }
                //</editor-fold>
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseReleased body">
                int row = treeTable.rowAtPoint(e.getPoint());
                //if row is empty or there is no rows
                if (row >= treeTable.getTree().getRowCount() || row == -1)
                    return;
                // Release does not change the selection; it relies on the row picked on press.
                Object tn = treeTable.getTree().getLastSelectedPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    showPopup(e);
                }
                //</editor-fold>
            }

            /**
             * Show pop-up menu.
             */
            public void showPopup(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="showPopup body">
                if (e.isPopupTrigger()) {
                    // The menu opens at the mouse position inside the table. Its items are enabled
                    // or disabled in popupMenuWillBecomeVisible just before it shows.
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
                //</editor-fold>
            }
        });


        // If mouse is over the button, start editing.
        for (final MouseMotionListener mml : treeTable.getMouseMotionListeners()) {
            // Motion listeners are replaced on each rebuild in the same way, so only one hover
            // handler exists.
            treeTable.removeMouseMotionListener(mml);
        }
        treeTable.addMouseMotionListener(new MouseMotionAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseMoved body">
                int column = treeTable.columnAtPoint(e.getPoint());
                // Hovering the button column starts editing that cell, swapping the painted
                // buttons for the editor component so that a single click reaches a button. Off
                // any row, rowAtPoint gives -1 and editCellAt does nothing.
                if (column == TABLE_BUTTONS_COLUMN_INDEX) {
                    int row = treeTable.rowAtPoint(e.getPoint());
                    treeTable.editCellAt(row, column);
                }
                //</editor-fold>
            }
        });
        //</editor-fold>
    }

    /**
     * Remove all action listeners for the defined menu item @param item.
     */
    private void removePopupMenuItemListeners(JMenuItem item)
    {
        //<editor-fold defaultstate="collapsed" desc="removePopupMenuItemListeners body">
        ActionListener[] actionListeners = item.getActionListeners();
        // Removes every registered listener, including ones added elsewhere.
        for (ActionListener i : actionListeners) {
            item.removeActionListener(i);
        }
        //</editor-fold>
    }

    /**
     * Create popup menu items for downloads and updates table's rows.
     */
    private void setupPopupMenu(JPopupMenu popupMenu)
    {
        //<editor-fold defaultstate="collapsed" desc="setupPopupMenu body">
        itemStart = new JMenuItem(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_start"),
                SumImages.imgStartButton);
        // Each call builds six new items, labelled from the resource bundle with matching icons,
        // so nothing carries over from an earlier rebuild.
        itemResume = new JMenuItem(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_resume"),
                SumImages.imgResumeButton);
        itemPause = new JMenuItem(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_pause"),
                SumImages.imgPauseButton);
        itemCancel = new JMenuItem(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_stop"),
                SumImages.imgCancelButton);
        itemInstall = new JMenuItem(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_install"),
                SumImages.imgInstallButton);
        itemInfo = new JMenuItem(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_info"),
                SumImages.imgInfoButton);

        removePopupMenuItemListeners(itemStart);
        removePopupMenuItemListeners(itemResume);
        removePopupMenuItemListeners(itemPause);
        removePopupMenuItemListeners(itemCancel);
        removePopupMenuItemListeners(itemInstall);
        removePopupMenuItemListeners(itemInfo);

        // Each menu action reads the selected tree path and clicks the matching button of that
        // row. The popup and the in-row buttons therefore run the same listener from
        // setItemButtonsListeners.
        itemStart.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    ((DataTree.ItemUpdate) tn).getBtnStartResume().doClick();
                }
            }
        });


        // Resume clicks the same start/resume button as Start. That button's listener chooses a
        // fresh download or a resume from the update's status.
        itemResume.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    ((DataTree.ItemUpdate) tn).getBtnStartResume().doClick();
                }
            }
        });

        itemPause.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    ((DataTree.ItemUpdate) tn).getBtnPause().doClick();
                }
            }
        });

        itemCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    ((DataTree.ItemUpdate) tn).getBtnCancel().doClick();
                }
            }
        });


        itemInstall.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    ((DataTree.ItemUpdate) tn).getBtnInstall().doClick();
                }
            }
        });

        // Info forwards to the row's info button, which opens the InfoDialog.
        itemInfo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                if (tn instanceof DataTree.ItemUpdate) {
                    ((DataTree.ItemUpdate) tn).getBtnInfo().doClick();
                }
            }
        });


        // The insertion order fixes the component indices used below: 0 Start, 1 Resume, 2 Pause,
        // 3 Cancel, 4 separator, 5 Install, 6 separator, 7 Info.
        popupMenu.add(itemStart);
        popupMenu.add(itemResume);
        popupMenu.add(itemPause);
        popupMenu.add(itemCancel);
        popupMenu.addSeparator();
        popupMenu.add(itemInstall);
        popupMenu.addSeparator();
        popupMenu.add(itemInfo);

        //TODO separators should be placed dynamically

        popupMenu.addPopupMenuListener(new PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="popupMenuWillBecomeVisible body">
                Object tn = treeTable.getTree().getSelectionPath().getLastPathComponent();
                // The menu state is recomputed each time the menu is about to show, from the
                // selected update's download status and from whether it may be downloaded at all.
                if (tn instanceof DataTree.ItemUpdate) {
                    Update.UpdateDownload status = ((DataTree.ItemUpdate) tn).getUpdate().getUpdateDownloadStatus();
                    boolean allowToDownload = ((DataTree.ItemUpdate) tn).getUpdate().getIsAllowToDownload();

                    if (allowToDownload)
                    {
                        switch (status)
                        {
                            // Installing and Installed leave every action disabled. In all
                            // downloadable cases, component 6 (the second separator) and component
                            // 7 (Info) are hidden.
                            case Installing: //show disabled Install button
                            case Installed: //show disabled Install button
                                itemStart.setEnabled(false);
                                itemResume.setEnabled(false);
                                itemPause.setEnabled(false);
                                itemCancel.setEnabled(false);
                                itemInstall.setEnabled(false);
                                popupMenu.getComponent(6).setVisible(false);
                                popupMenu.getComponent(7).setVisible(false);
                                break;
                            // While downloading, only Pause and Cancel are usable.
                            case Downloading: //show disabled Start, Resume, Install buttons
                            case DownloadingBegin:
                                itemStart.setEnabled(false);
                                itemResume.setEnabled(false);
                                itemPause.setEnabled(true);
                                itemCancel.setEnabled(true);
                                itemInstall.setEnabled(false);
                                popupMenu.getComponent(6).setVisible(false);
                                popupMenu.getComponent(7).setVisible(false);
                                break;
                            // Paused offers Resume and Cancel.
                            case Paused: //show disabled Start, Pause, Install buttons
                                itemStart.setEnabled(false);
                                itemResume.setEnabled(true);
                                itemPause.setEnabled(false);
                                itemCancel.setEnabled(true);
                                itemInstall.setEnabled(false);
                                popupMenu.getComponent(6).setVisible(false);
                                popupMenu.getComponent(7).setVisible(false);
                                break;
                            // Downloaded offers only Install, which the check after the switch may
                            // still disable.
                            case Downloaded: //show disabled Start, Resume, Pause buttons
                                itemStart.setEnabled(false);
                                itemResume.setEnabled(false);
                                itemPause.setEnabled(false);
                                itemCancel.setEnabled(false);
                                itemInstall.setEnabled(true);
                                popupMenu.getComponent(6).setVisible(false);
                                popupMenu.getComponent(7).setVisible(false);
                                break;
                            // After an error, Start restarts the download and Cancel stays
                            // available.
                            case Error: //show disabled Pause and Install buttons
                                itemStart.setEnabled(true);
                                itemResume.setEnabled(false);
                                itemPause.setEnabled(false);
                                itemCancel.setEnabled(true);
                                itemInstall.setEnabled(false);
                                popupMenu.getComponent(6).setVisible(false);
                                popupMenu.getComponent(7).setVisible(false);
                                break;
                            // default covers None and every status not named above, such as
                            // PausedByApp; only Start is enabled.
                            default: //normal download mode
                                itemStart.setEnabled(true);
                                itemResume.setEnabled(false);
                                itemPause.setEnabled(false);
                                itemCancel.setEnabled(false);
                                itemInstall.setEnabled(false);
                                popupMenu.getComponent(6).setVisible(false);
                                popupMenu.getComponent(7).setVisible(false);
                                break;
                        }
                        // An install already running anywhere in the application disables Install
                        // here too, so the menu cannot launch a second install at the same time.
                        if (ApplicationManager.getInstance().getIsSomethingIsInstalling()) {
                            itemInstall.setEnabled(false);
                        }
                    }
                    else {
                        //disable action button for this type of update
                        itemStart.setEnabled(false);
                        // Updates that may not be downloaded get no action items. The separator
                        // and Info are shown instead, matching the single info button their row
                        // panel holds.
                        itemResume.setEnabled(false);
                        itemPause.setEnabled(false);
                        itemCancel.setEnabled(false);
                        itemInstall.setEnabled(false);
                        //show special menu item - information
                        popupMenu.getComponent(6).setVisible(true);
                        popupMenu.getComponent(7).setVisible(true);
                    }
                }
                //</editor-fold>
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });
        //</editor-fold>
    }

    /**
     * Put action listeners for the "Start", "Resume", "Pause", "Cancel" and
     * "Install" buttons.
     */
    private void setItemButtonsListeners()
    {
        //<editor-fold defaultstate="collapsed" desc="setItemButtonsListeners body">
        int rowCount = treeTable.getTree().getRowCount();
        // Walks the rows the tree currently shows; JTree counts only rows of visible paths, so
        // nodes under collapsed parents get no listeners here. Each update row's index is captured
        // in row, which every listener below uses to select the row and to fire cell updates.
        for (int i = 0; i < rowCount; i++) {
            Object node = treeTable.getTree().getPathForRow(i).getLastPathComponent();
            final int row = i;
            if (node instanceof DataTree.ItemUpdate) {
                final DataTree.ItemUpdate item = (DataTree.ItemUpdate) node;
                //remove old listeners
                removeBtnListeners(item.getBtnPause());
                removeBtnListeners(item.getBtnCancel());
                removeBtnListeners(item.getBtnStartResume());
                removeBtnListeners(item.getBtnInstall());
                removeBtnListeners(item.getBtnInfo());
                //set up new listeners
                item.getBtnPause().addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        //<editor-fold defaultstate="collapsed" desc="actionPerformed body">
                        if (row != -1) {
                            // Pause selects the row, counts the action, pauses the download, shows
                            // the new status, clears the speed text, saves the message store and
                            // redraws the row's buttons for the new status.
                            treeTable.changeSelection(row, 0, false, false);
                            UsageStatisticsManager.getInstance().increaseActionPause();
                            item.getUpdate().pauseDownload(false);
                            item.setDownloadStatusText(item.getUpdate().getUpdateDownloadStatusString());
                            item.setDownloadSpeedText("");
                            LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                            updateBtnPanelButtons(item, row);
                        }
                        //</editor-fold>
                    }
                });

                item.getBtnCancel().addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        //<editor-fold defaultstate="collapsed" desc="actionPerformed body">
                        if (row != -1) {
                            // Cancel also sets the progress bar to whatever progress the cancelled
                            // update now reports, then saves and redraws the row's buttons.
                            treeTable.changeSelection(row, 0, false, false);
                            UsageStatisticsManager.getInstance().increaseActionCancelDownload();
                            item.getUpdate().cancelDownload();
                            item.setDownloadStatusText(item.getUpdate().getUpdateDownloadStatusString());
                            item.getProgressBar().setValue(item.getUpdate().getDownloadProgress());
                            item.setDownloadSpeedText("");
                            LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                            updateBtnPanelButtons(item, row);
                        }
                        //</editor-fold>
                    }
                });

                item.getBtnStartResume().addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        //<editor-fold defaultstate="collapsed" desc="actionPerformed body">
                        if (row != -1) {
                            treeTable.changeSelection(row, 0, false, false);

                            // If checkDownloadDirectory reports anything but ERR_OK for the
                            // update's size, nothing happens, and the status text and buttons stay
                            // as they were.
                            if (Common.checkDownloadDirectory(item.getUpdate().getDownloadSize()) == Common.EFileSystemError.ERR_OK)
                            {
                                // Status None means a first download, started with
                                // download(false). Any other status counts as a resume:
                                // pauseDownload(true) when getDownloadingHasBeenStarted is true,
                                // otherwise download(true).
                                if (item.getUpdate().getUpdateDownloadStatus() == Update.UpdateDownload.None)
                                {
                                    UsageStatisticsManager.getInstance().increaseActionDownload();
                                    item.getUpdate().download(false); //true means true resume, false means to start normal downloading
                                }
                                else
                                {
                                    UsageStatisticsManager.getInstance().increaseActionResume();
                                    if (item.getUpdate().getDownloadingHasBeenStarted())
                                        item.getUpdate().pauseDownload(true);
                                    else
                                        item.getUpdate().download(true);
                                }
                                // Status and buttons are refreshed right away. Later changes
                                // arrive through the download listener registered at the end of
                                // this loop.
                                item.setDownloadStatusText(item.getUpdate().getUpdateDownloadStatusString());
                                updateBtnPanelButtons(item, row);
                            }
                        }
                        //</editor-fold>
                    }
                });

                item.getBtnInstall().addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        //<editor-fold defaultstate="collapsed" desc="actionPerformed body">
                        if (row != -1)
                        {
                            treeTable.changeSelection(row, 0, false, false);
                            UsageStatisticsManager.getInstance().increaseActionInstall();
                            // Install listeners are cleared before a new one is added, so repeated
                            // clicks do not fire several sets of callbacks for one install.
                            final Update u = item.getUpdate();
                            //remove old listeners
                            u.removeAllCustomInstallEventListeners();
                            //add new listeners
                            u.addCustomInstallEventListener(
                                    new Update.CustomInstallEventListener()
                                    {
                                        @Override
                                        public void OnInstallBegin()
                                        {
                                            //<editor-fold defaultstate="collapsed" desc="OnInstallBegin body">
                                            ApplicationManager.getInstance().setIsSomethingIsInstalling(true, u.getTitle());
                                            PanelBottom.getInstance().disableRefreshButton();
                                            updateAllBtnPanels();
                                            item.setDownloadStatusText(u.getUpdateDownloadStatusString());
                                            ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_STATUS_COLUMN_INDEX);
                                            // Saves the message data after the status change, and
                                            // marks the status cell as changed so the table
                                            // repaints it.
                                            LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                                            //</editor-fold>
                                        }

                                        @Override
                                        public void OnInstallComplete()
                                        {
                                            //<editor-fold defaultstate="collapsed" desc="OnInstallComplete body">
                                            ApplicationManager.getInstance().setIsSomethingIsInstalling(false);
                                            // On success, the flag is cleared and refresh is
                                            // enabled again. A history entry with today's date,
                                            // installed status and update type is written and
                                            // saved, and the update is flagged removed before the
                                            // messages are saved.
                                            PanelBottom.getInstance().enableRefreshButton();
                                            item.setDownloadStatusText(u.getUpdateDownloadStatusString());
                                            LocalStoreDataManager.defaultLocalStoreDataManager.getHistory().addItem(
                                                    u.getId(),
                                                    u.getTitle(),
                                                    u.getDescription(),
                                                    Resources.getInstance().getTodayDateStr(),
                                                    Resources.getInstance().getHistoryStatusInstalled(),
                                                    Resources.getInstance().getMessageTypeUpdate(),
                                                    "");

                                            LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
                                            u.setIsRemoved(true);
                                            LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                                            // Both tabs are rebuilt rather than redrawn row by
                                            // row. refresh creates a new DataTree with new
                                            // listeners, and the history tab picks up the new
                                            // entry.
                                            TabUpdatesAndDownloads.getInstance().refresh();
                                            TabHistory.getInstance().refresh();
                                            //</editor-fold>
                                        }

                                        @Override
                                        public void OnInstallNotComplete(String errorMessage)
                                        {
                                            //<editor-fold defaultstate="collapsed" desc="OnInstallNotComplete body">
                                            ApplicationManager.getInstance().setIsSomethingIsInstalling(false);
                                            // On failure, the flag is cleared and all rows are
                                            // redrawn, so other Downloaded updates can be
                                            // installed again.
                                            PanelBottom.getInstance().enableRefreshButton();
                                            updateAllBtnPanels();
                                            item.setDownloadStatusText(u.getUpdateDownloadStatusString());
                                            ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_STATUS_COLUMN_INDEX);
                                            // When the failed install left the update at None, the
                                            // progress bar goes back to 0, matching an update that
                                            // is not yet downloaded.
                                            if (u.getUpdateDownloadStatus() == Update.UpdateDownload.None) {
                                                item.getProgressBar().setValue(0);
                                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_PROGRESS_COLUMN_INDEX);
                                            }
                                            LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                                            //</editor-fold>
                                        }
                                    }
                                    );
                            // The listener is registered before launchInstall, so OnInstallBegin
                            // cannot be missed.
                            u.launchInstall();
                        }
                        //</editor-fold>
                    }
                });

                item.getBtnInfo().addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        //<editor-fold defaultstate="collapsed" desc="actionPerformed body">
                        if (row != -1) {
                            // Selects the row and shows the shared InfoDialog centered on the main
                            // window when it is visible, otherwise on the screen. For example, an
                            // 800x600 window at (100, 50) and a 300x200 dialog give x = 100 + 400
                            // - 150 = 350 and y = 50 + 300 - 100 = 250.
                            treeTable.changeSelection(row, 0, false, false);
                            //show the info dialog centered over the main window or the screen
                            Dialog dialog = InfoDialog.getInstance();
                            int x, y;
                            if (Gui.getInstance().isVisible()) {
                                Point p = Gui.getInstance().getLocationOnScreen();
                                x = p.x + Gui.getInstance().getWidth() / 2 - dialog.getWidth() / 2;
                                y = p.y + Gui.getInstance().getHeight() / 2 - dialog.getHeight() / 2;
                            }
                            else {
                                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                                x = d.width / 2 - dialog.getWidth() / 2;
                                y = d.height / 2 - dialog.getHeight() / 2;
                            }
                            dialog.setLocation(x, y);
                            dialog.setVisible(true);
                        }
                        //</editor-fold>
                    }
                });

                // The initial buttons are drawn for the update's current status before the
                // download listener is attached.
                updateBtnPanelButtons(item, row);
                // Download listeners are cleared first, so an update wired by an earlier refresh
                // reports only to the current table.
                item.getUpdate().removeAllCustomDownloadEventListeners();
                item.getUpdate().addCustomDownloadEventListener(
                        new Update.CustomDownloadEventListener()
                        {
                            @Override
                            public void OnDownloadBegin(String guid, String id)
                            {
                                //<editor-fold defaultstate="collapsed" desc="OnDownloadBegin body">
                                item.setDownloadStatusText(item.getUpdate().getUpdateDownloadStatusString());
                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_STATUS_COLUMN_INDEX);
                                // OnDownloadBegin refreshes the status cell and swaps the row's
                                // buttons. For DownloadingBegin the panel stays empty until the
                                // status moves on.
                                updateBtnPanelButtons(item, row);
                                //</editor-fold>
                            }

                            @Override
                            public void OnDownloadProgress(String guid, String id, int percent, int totalSize, String transferRate)
                            {
                                //<editor-fold defaultstate="collapsed" desc="OnDownloadProgress body">
                                item.getProgressBar().setValue(percent);
                                // Progress events set the bar to the reported percent and the
                                // speed text to the reported rate, then redraw only the progress
                                // and speed cells of the captured row.
                                item.setDownloadSpeedText(String.valueOf(transferRate));
                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_PROGRESS_COLUMN_INDEX);
                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_SPEED_COLUMN_INDEX);
                                //</editor-fold>
                            }

                            @Override
                            public void OnDownloadComplete(String guid, String id)
                            {
                                //<editor-fold defaultstate="collapsed" desc="OnDownloadComplete body">
                                item.setDownloadStatusText(item.getUpdate().getUpdateDownloadStatusString());
                                item.setDownloadSpeedText("");
                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_STATUS_COLUMN_INDEX);
                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_SPEED_COLUMN_INDEX);
                                // On completion, the speed is cleared, the status and speed cells
                                // and the buttons are redrawn (Install for a Downloaded update),
                                // the download is recorded in history, the messages are saved and
                                // the history tab is refreshed.
                                updateBtnPanelButtons(item, row);
                                new UpdatesAndDownloads().setDownloadCompleteInHistory(item.getUpdate().getProductGuid(), item.getUpdate().getId());
                                LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                                TabHistory.getInstance().refresh();
                                //</editor-fold>
                            }

                            @Override
                            public void OnDownloadError(String guid, String id, String errorMessage)
                            {
                                //<editor-fold defaultstate="collapsed" desc="OnDownloadError body">
                                item.setDownloadStatusText(item.getUpdate().getUpdateDownloadStatusString());
                                ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_STATUS_COLUMN_INDEX);
                                // An error only updates the status cell and the buttons, which for
                                // Error show Resume and Cancel.
                                updateBtnPanelButtons(item, row);
                                //</editor-fold>
                            }
                        }
                        );
            }
        }
        //</editor-fold>
    }

    /**
     * This method should be called each time one item is installing.
     */
    private void updateAllBtnPanels()
    {
        //<editor-fold defaultstate="collapsed" desc="updateAllBtnPanels body">
        int tableSize = treeTable.getTree().getRowCount();
        // Runs when an install begins or fails, so every update row's buttons reflect the
        // installing flag. Rows are walked the same way as in setItemButtonsListeners, visible
        // rows only.
        for (int row = 0; row < tableSize; row++) {
            Object node = treeTable.getTree().getPathForRow(row).getLastPathComponent();
            if (node instanceof DataTree.ItemUpdate) {
                updateBtnPanelButtons((DataTree.ItemUpdate) node, row);
            }
        }
        //</editor-fold>
    }

    /**
     * Update panel with action buttons from scratch depending on the status.
     *
     * @param item is the tree item whose buttons are updated
     * @param row is row in the table
     */
    private void updateBtnPanelButtons(DataTree.ItemUpdate item, int row)
    {
        //<editor-fold defaultstate="collapsed" desc="updateBtnPanelButtons body">
        JPanel panel = item.getBtnPanel();
        JButton btnPause = item.getBtnPause();
        JButton btnResume = item.getBtnStartResume();
        JButton btnCancel = item.getBtnCancel();
        JButton btnInstall = item.getBtnInstall();
        JButton btnInfo = item.getBtnInfo();

        // The panel is emptied and refilled on each call, so a button appears only where the
        // current status puts it. The final cell update event makes the table repaint the button
        // column for this row.
        panel.removeAll(); //remove all elements on the panel
        panel.setOpaque(true);

        Update.UpdateDownload status = item.getUpdate().getUpdateDownloadStatus();
        boolean isAllowToDownload = item.getUpdate().getIsAllowToDownload();

        // Rows that may not be downloaded only ever get the Info button.
        if (isAllowToDownload)
        {
            switch (status)
            {
                // Installing shows the Install button disabled.
                case Installing: //show disabled Install button
                    btnInstall.setEnabled(false);
                    panel.add(btnInstall);
                    break;
                // Downloading shows Pause and Cancel side by side, the two-button width the column
                // was sized for.
                case Downloading:
                    panel.add(btnPause);
                    panel.add(btnCancel);
                    break;
                // DownloadingBegin shows no buttons at all.
                case DownloadingBegin:
                    break;
                case Paused: //show Resume button
                    // The same start/resume button is reused with the resume icon and tooltip. Its
                    // listener treats any status other than None as a resume.
                    btnResume.setIcon(SumImages.imgResumeButton);
                    btnResume.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_resume"));
                    panel.add(btnResume);
                    panel.add(btnCancel);
                    break;
                case Downloaded: //show enabled Install button
                    // Downloaded shows Install, enabled only when no install is running anywhere.
                    if (!ApplicationManager.getInstance().getIsSomethingIsInstalling())
                        btnInstall.setEnabled(true);
                    else //disable button to avoid simultaneous installing of several updates
                    {
                        btnInstall.setEnabled(false);
                    }
                    panel.add(btnInstall);
                    break;
                case Error: //show Resume and Cancel buttons
                    // Error shows Resume and Cancel, the same as Paused.
                    btnResume.setIcon(SumImages.imgResumeButton);
                    btnResume.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_resume"));
                    panel.add(btnResume);
                    panel.add(btnCancel);
                    break;
                default: //normal download mode - enabled Download button
                    // default covers None and every unlisted status: the shared button gets the
                    // start icon and tooltip.
                    btnResume.setIcon(SumImages.imgStartButton);
                    btnResume.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_start"));
                    panel.add(btnResume);
                    break;
            }
        }
        else
        {
            panel.add(btnInfo);
        }

        ((AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(row, TABLE_BUTTONS_COLUMN_INDEX);
        //</editor-fold>
    }

    /**
     * Remove action listeners from the button.
     *
     * @param button is the button to remove listeners.
     */
    private void removeBtnListeners(JButton button)
    {
        //<editor-fold defaultstate="collapsed" desc="removeBtnListeners body">
        ActionListener[] actionListeners = button.getActionListeners();
        // Empties the button's listener list so setItemButtonsListeners can attach a fresh set.
        for (ActionListener i : actionListeners) {
            button.removeActionListener(i);
        }
        //</editor-fold>
    }

    /**
     * Caps the field's maximum width at the pixel width of its current text and keeps its
     * preferred height, so a BoxLayout row does not stretch it past the text. For example, a path
     * 250 pixels wide gives a maximum width of 250.
     */
    private void setTextFieldMaximumWidthByTextWidth(final JTextField field)
    {
        //<editor-fold defaultstate="collapsed" desc="setTextFieldMaximumWidthByTextWidth body">
        FontMetrics fm = field.getFontMetrics(field.getFont());
        int fieldWidth = fm.stringWidth(field.getText());
        field.setMaximumSize(new Dimension(fieldWidth, field.getPreferredSize().height));
        //</editor-fold>
    }

    /**
     * Re-reads the default download location from settings and caps the width again. The caret
     * moves to 0 so the start of a long path is what shows.
     */
    public void updateDownloadToLabel()
    {
        //<editor-fold defaultstate="collapsed" desc="updateDownloadToLabel body">
        jtfDownloadDynamic.setText(Settings.defaultSettings.getDefaultDownloadLocation());
        setTextFieldMaximumWidthByTextWidth(jtfDownloadDynamic);
        jtfDownloadDynamic.setCaretPosition(0);
        //</editor-fold>
    }

    /**
     * Can be called from any thread, because the lookup and selection run later on the event
     * thread. A guid not found in the tree is only logged.
     */
    public void rmi_highlightUpdate(final String guid)
    {
        //<editor-fold defaultstate="collapsed" desc="rmi_highlightUpdate body">
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                //search for package to highlight
                TreePath path = dataModel.getTreePathForUpdateByGuid(guid);
                // Scrolling first brings the row into view, and the selection then marks it.
                if (path != null) {
                    treeTable.getTree().scrollPathToVisible(path);
                    treeTable.getTree().setSelectionPath(path);
                    SumLogger.logger.log(Level.INFO, "rmi_highlightUpdate(): highlighted path = {0}", path.toString());
                }
                else {
                    SumLogger.logger.log(Level.INFO, "rmi_highlightUpdate(): no such guid found in the data tree");
                }

            }
        };
        SwingUtilities.invokeLater(runnable);
        //</editor-fold>
    }

    public void rmi_startDownload(final String guid)
    {
        //<editor-fold defaultstate="collapsed" desc="rmi_startDownload body">
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Starts out downloadable. Only status Downloading turns it off; every other
                // status, None included, keeps it on.
                boolean isUpdateCanBeDownloaded = true;
                Update.UpdateDownload status = Update.UpdateDownload.None;
                //search for package to highlight
                TreePath path = dataModel.getTreePathForUpdateByGuid(guid);
                // Without a path, nothing is selected or started; the miss is only logged.
                if (path != null)
                {
                    Object path_obj = path.getLastPathComponent();
                    if (path_obj instanceof DataTree.ItemUpdate)
                    {
                        status = ((DataTree.ItemUpdate) path_obj).getUpdate().getUpdateDownloadStatus();

                        switch (status)
                        {
                            case Downloading: //can't download this update
                                isUpdateCanBeDownloaded = false;
                                break;
                            case None:
                            case Downloaded:
                            case Installed:
                            case Paused:
                            case Error:
                            case Installing:
                            case DownloadingBegin:
                            default:
                                break;
                        }

                        treeTable.getTree().scrollPathToVisible(path);
                        treeTable.getTree().setSelectionPath(path);
                        SumLogger.logger.log(Level.INFO, "rmi_startDownload(): highlighted path = {0}", path.toString());
                    }

                    // The action needs a selected row, because itemStart reads the selected path.
                    // When a row is selected and the update is not downloading, clicking itemStart
                    // runs the row's start/resume button listener.
                    if (treeTable.getSelectedRow() != -1) {
                        if (isUpdateCanBeDownloaded) {
                            itemStart.doClick();
                            SumLogger.logger.log(Level.INFO, "rmi_startDownload(): download for the highlighted row is started");
                        }
                        else {
                            // The doubled apostrophe is MessageFormat's escape for a single one,
                            // so the log reads "it's".
                            SumLogger.logger.log(Level.INFO, "rmi_startDownload(): downloading of such update cannot be started due to it''s status: {0}", status);
                        }
                    }
                    else {
                        SumLogger.logger.log(Level.INFO, "rmi_startDownload(): internal error: no any row is selected... do nothing");
                    }


                }
                else {
                    SumLogger.logger.log(Level.INFO, "rmi_startDownload(): no such guid found in the data tree");
                }

            }
        };
        // Deferred to the event thread like rmi_highlightUpdate, so callers on other threads do
        // not touch Swing state directly.
        SwingUtilities.invokeLater(runnable);
        //</editor-fold>
    }

    /**
     * Runs on the calling thread, unlike the other rmi_ methods. Writes an XML summary of the
     * update found by guid, with Status SUCCESS when retValue is true and FAIL otherwise. Only an
     * IOException makes the result false; a guid not in the tree or a non-update node is logged
     * and still returns true.
     */
    public boolean rmi_serializeUpdateToFile(String guid, String file, final boolean retValue)
    {
        boolean ret = true;
        SumLogger.logger.log(Level.WARNING, "rmi_serializeUpdateToFile(): start");
        TreePath path = dataModel.getTreePathForUpdateByGuid(guid);
        if (path != null) {
            Object path_obj = path.getLastPathComponent();
            if (path_obj instanceof DataTree.ItemUpdate) {
                Update u = ((DataTree.ItemUpdate) path_obj).getUpdate();

                try {
                    File f = new File(file);
                    // getParent is null for a bare file name, and then no directories are created;
                    // otherwise mkdirs creates any missing parent folders.
                    if (f.getParent() != null)
                    {
                        new File(f.getParent()).mkdirs();
                    }
                    // createNewFile does nothing for an existing file, and FileWriter then
                    // truncates it, so each call replaces the earlier content.
                    f.createNewFile();
                    // Written in UTF-8, the encoding the XML declaration names.
                    FileWriter fw = new FileWriter(file, StandardCharsets.UTF_8);
                    BufferedWriter out = new BufferedWriter(fw);
                    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
                    out.write("<ism>\n");
                    String rv = (!retValue) ? "FAIL" : "SUCCESS";
                    out.write("    <Status>" + rv + "</Status>\n");
                    out.write("    <Update>\n");
                    // Text values pass through escapeXml, so characters such as & or < in a title
                    // cannot break the document. IsNew is written as it is.
                    out.write("        <Id>" + escapeXml(u.getId()) + "</Id>\n");
                    out.write("        <Title>" + escapeXml(u.getTitle()) + "</Title>\n");
                    out.write("        <DownloadSize>" + escapeXml(u.getDownloadSizeStr()) + "</DownloadSize>\n");
                    out.write("        <DownloadURL>" + escapeXml(u.getDownloadLink()) + "</DownloadURL>\n");
                    out.write("        <IsNew>" + u.getIsNew() + "</IsNew>\n");
                    out.write("    </Update>\n");
                    out.write("</ism>\n");
                    // Closing the BufferedWriter flushes it and closes the FileWriter as well, so
                    // the second close has no further effect.
                    out.close();
                    fw.close();
                }
                catch (IOException ex) {
                    ret = false;
                    // In the pattern, '' renders as one apostrophe, so the file name appears in
                    // quotes.
                    SumLogger.logger.log(Level.INFO, "rmi_serializeUpdateToFile(): cannot create output file for product ''{0}'': {1}", new Object[] { file, ex.toString() });
                }
            }
            else {
                SumLogger.logger.log(Level.INFO, "rmi_serializeUpdateToFile(): internal error: last path object is not object of Update: {0}", path_obj.getClass().toString());
            }
        }
        else {
            SumLogger.logger.log(Level.INFO, "rmi_serializeUpdateToFile(): no such guid found in the data tree");
        }
        SumLogger.logger.log(Level.WARNING, "rmi_serializeUpdateToFile(): end");
        return ret;
    }

    /**
     * Escapes the five XML special characters, e.g. a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
     * A null value becomes the text "null".
     */
    private static String escapeXml(Object value)
    {
        // String.valueOf turns null into "null" and any other object into its toString. Each of
        // the five characters expands to its entity, for example "x" becomes &quot;x&quot;, and
        // other characters are copied unchanged.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    //change the description, product name and status of more info button
    private void selectionHandler()
    {
        // Fills the lower pane from the last selected node. An update leaf gets its description,
        // title and optional More info link; anything else empties the pane.
        Object tn = treeTable.getTree().getLastSelectedPathComponent();
        if (tn instanceof DataTree.ItemUpdate)
        {
            // A new default document is installed before setText, so text and styles from the
            // previous selection do not carry over. Setting the caret to 0 scrolls the description
            // to its top.
            pane.getOutput().setDocument(pane.getOutput().getEditorKit().createDefaultDocument());
            pane.getOutput().setText(((DataTree.ItemUpdate) tn).getUpdate().getDescription());
            pane.getOutput().setCaretPosition(0);

            String link = ((DataTree.ItemUpdate) tn).getUpdate().getAdditionalInfoLink();
            // More info shows only for an update with a link of its own.
            jlbMoreInfo.setVisible(!link.isEmpty());
            // The shared url builder is overwritten in place, and the More info click listener
            // reads it. When the link is empty the label is hidden, so the old value cannot be
            // opened.
            if (!link.isEmpty()) {
                url.delete(0, url.length());
                url.append(link);
            }
            jlbProductName.setText(((DataTree.ItemUpdate) tn).getUpdate().getTitle());
        }
        else
        {
            // Any non-update node, or no selection at all, clears the pane and hides More info.
            clearPane();
            jlbMoreInfo.setVisible(false);
        }
    }

    private void clearPane()
    {
        // Clears the selection, the document and the title together, so the pane never shows text
        // for a row that is not selected.
        treeTable.getSelectionModel().clearSelection();
        pane.getOutput().setDocument(pane.getOutput().getEditorKit().createDefaultDocument());
        pane.clean();
        jlbProductName.setText("");
    }

    /**
     * Holds the single instance created by getInstance.
     */
    private static TabUpdatesAndDownloads tabUpdatesAndDownloads = null;
    //data
    private TreeTable treeTable;
    /**
     * Rebuilt by every refresh; the rmi_ methods look up updates by guid in this model.
     */
    private DataTree dataModel;
    //layout
    private JLabel jlbSelect = new JLabel(Resources.getInstance().getLabelTabUpdatesAndDownloads(), SumImages.imgInfo, JLabel.LEFT);
    /**
     * Holds the description editor; pane.getOutput() is the component placed in the lower scroll
     * pane.
     */
    private final OutputPane pane = new OutputPane();
    //more info
    private StringBuilder url = new StringBuilder();
    private final JLabel jlbProductName = new JLabel();
    private JPanel jpnMoreInfo;
    /**
     * Hidden until an update with a link is selected; clicking it opens url.
     */
    private final JLabel jlbMoreInfo = new JLabel(Resources.getInstance().getBundle().getString("tab_downloads_lbl_more_info"));

    private JLabel jlbDownloadStatic = new JLabel(Resources.getInstance().getBundle().getString("tab_downloads_lbl_download_to"));
    /**
     * Assigned in the constructor as an anonymous subclass styled like a link.
     */
    private JTextField jtfDownloadDynamic;

    /**
     * The default no-updates HTML from the bundle, replaced through setCFUStatusStr.
     */
    private String statusCFU = Resources.getInstance().getBundle().getString("tab_downloads_lbl_no_updates");

    private JPopupMenu popupMenu;
    /**
     * Recreated by setupPopupMenu on each table rebuild; rmi_startDownload clicks itemStart.
     */
    private JMenuItem itemStart;
    private JMenuItem itemResume;
    private JMenuItem itemPause;
    private JMenuItem itemCancel;
    private JMenuItem itemInstall;
    private JMenuItem itemInfo;
    /**
     * Column positions in the tree table model. They drive renderers, widths and cell update
     * events, so they must follow the order of the columns the model defines.
     */
    private static final int TABLE_BUTTONS_COLUMN_INDEX = 0;
    private static final int TABLE_TITLE_COLUMN_INDEX = 1;
    private static final int TABLE_RELEASE_DATE_COLUMN_INDEX = 2;
    private static final int TABLE_SIZE_COLUMN_INDEX = 3;
    private static final int TABLE_STATUS_COLUMN_INDEX = 4;
    private static final int TABLE_PROGRESS_COLUMN_INDEX = 5;
    private static final int TABLE_SPEED_COLUMN_INDEX = 6;

    /**
     * Builds only the download-location field and the More info label with their listeners. The
     * tab's content appears once refresh is called.
     */
    private TabUpdatesAndDownloads()
    {
        //<editor-fold defaultstate="collapsed" desc="constructor body">
        jtfDownloadDynamic = new JTextField(Settings.defaultSettings.getDefaultDownloadLocation())
        {
            // The overrides make the field look like a link, underlined and blue, and keep it
            // read-only whatever setEditable is given.
            @Override
            public Font getFont()
            {
                return FontManager.getUnderlinedFont();
            }

            @Override
            public Color getForeground()
            {
                return Color.BLUE;
            }

            @Override
            public boolean isEditable()
            {
                return false;
            }
        };

        // Without its border, the field reads as plain link text next to the static label.
        jtfDownloadDynamic.setBorder(null); //remove default border
        //--------------------------------------------------------------------
        //                        MOUSE LISTENERS
        //--------------------------------------------------------------------
        //<editor-fold defaultstate="collapsed" desc="Mouse Listeners">
        jtfDownloadDynamic.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseClicked body">
                if (Desktop.isDesktopSupported()) {
                    // A click opens the download folder in the system file manager, but only if
                    // the trimmed path exists and canExecute is true. A failure to open is only
                    // logged.
                    Desktop desktop = Desktop.getDesktop();
                    try {
                        File dir = new File(jtfDownloadDynamic.getText().trim());
                        if (dir.exists() && dir.canExecute())
                            desktop.open(dir);
                    }
                    catch (IOException ex) {
                        SumLogger.logger.log(Level.WARNING, "tabUpdatesAndDownloads(): jtfDownloadDynamic: {0}", ex.toString());
                    }
                }
                //</editor-fold>
            }

            // setCursor here is the tab's own method, since the adapter has none. The field
            // inherits the hand cursor while it has no cursor of its own, and mouseExited restores
            // the default.
            @Override
            public void mouseEntered(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseEntered body">
                setCursor(new Cursor(Cursor.HAND_CURSOR)); //set cursor to hand state
                // The tooltip check runs later on the event thread. The full path becomes the
                // tooltip only when its pixel width reaches the tab width minus the static label's
                // width; for example, a 600-pixel tab and a 120-pixel label show it from 480
                // pixels on.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //get the jtextfield text
                        String fieldText = jtfDownloadDynamic.getText();
                        //convert this text to real text length
                        FontMetrics fm = jtfDownloadDynamic.getFontMetrics(jtfDownloadDynamic.getFont());
                        int fieldTextWidth = fm.stringWidth(fieldText);
                        //show the text as a tooltip if it is wider than the free space of TabUpdatesAndDownloads
                        if (fieldTextWidth >= getWidth() - jlbDownloadStatic.getPreferredSize().width)
                            jtfDownloadDynamic.setToolTipText(fieldText);
                        else
                            jtfDownloadDynamic.setToolTipText(null);
                    }
                });
                //</editor-fold>
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseExited body">
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); //returns cursor to default state
                //</editor-fold>
            }
        }
        );

        // Hidden until selectionHandler finds an update with a link.
        jlbMoreInfo.setVisible(false);
        // A click opens whatever url holds, which is the link of the last selected update that had
        // one.
        jlbMoreInfo.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseClicked body">
                Common.openBrowser(url.toString());
                //</editor-fold>
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseEntered body">
                setCursor(new Cursor(Cursor.HAND_CURSOR)); //set cursor to hand state
                //</editor-fold>
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                //<editor-fold defaultstate="collapsed" desc="mouseExited body">
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); //returns cursor to default state
                //</editor-fold>
            }
        });
        //</editor-fold>
        //--------------------------------------------------------------------
        //                        END OF MOUSE LISTENERS
        //--------------------------------------------------------------------

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The whole tab gets a 5-pixel empty margin and a white background.
        setBackground(Color.WHITE);
        //</editor-fold>
    }
}
