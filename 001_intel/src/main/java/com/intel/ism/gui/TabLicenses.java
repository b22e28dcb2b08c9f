/*
 * A singleton Swing panel that lists license messages in a tree table, or shows an HTML status
 * message with clickable links when there are none. refresh() rebuilds a DataTree of
 * LicenseMessageData, puts the leaf count in the tab title, and swaps in one of two layouts; each
 * layout starts with removeAll(). In the table layout, TreeTable is given a callback that runs
 * selectionHandler, which fills the product name, serial number, description and more-info link.
 * Mouse listeners store the pressed license row in selRow, act on clicks in the action and
 * activate columns, and show a hand cursor over clickable cells. selRow and the reused detail
 * components outlive each rebuild, so the details can be restored after a refresh.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.UsageStatisticsManager;
import com.intel.ism.core.data.LicenseMessage;
import com.intel.ism.core.data.Product;
import com.intel.ism.core.objects.LicenseMessageData;
import com.intel.ism.gui.controllers.FontManager;
import com.intel.ism.gui.treetable.DataTree;
import com.intel.ism.gui.treetable.TreeTable;
import com.intel.ism.gui.treetable.TreeTableInterface;
import com.intel.ism.gui.treetable.TreeTableLicenses;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class TabLicenses extends JPanel {

    /*** SINGLETON ***/
    private static TabLicenses tabActivations;
    /*** TREE ***/
    private TreeTable treeTable;
    private DataTree dataModel;
    /**
     * Header above the table in the found layout; its bottom border is set again on every rebuild.
     */
    private final JLabel jlbActivation = new JLabel(Resources.getInstance().getLabelTabActivations(),
            SumImages.imgInfo, SwingConstants.LEFT);
    private final JLabel jlbSN = new JLabel();
    private final JLabel jlbProductName = new JLabel();
    /**
     * Description area kept across rebuilds; it is cleaned or refilled rather than recreated.
     */
    private final OutputPane pane = new OutputPane();

    /**
     * Link label under the description. It is hidden until selectionHandler sees a license item,
     * and a click opens whatever url holds at that moment.
     */
    private final JLabel jlbMoreInfo = new JLabel(Resources.getInstance().getBundle()
            .getString("tab_activation_more_info_label"));
    /**
     * Holds the additional-info link of the last selected license item. selectionHandler edits it
     * in place, and the more-info click listener reads it.
     */
    private StringBuilder url = new StringBuilder();
    /**
     * Row index of the last pressed license row, or -1 for none; tabFoundActivations uses it to
     * refill the details after a refresh.
     */
    private int selRow = -1;

    /**
     * These are compared with view column indexes from getColumnIndexAtX and columnAtPoint.
     */
    private static final int TABLE_PRODUCT_COLUMN_INDEX = 0;
    private static final int TABLE_STATUS_COLUMN_INDEX = 1;
    private static final int TABLE_ACTION_COLUMN_INDEX = 2;
    private static final int TABLE_ACTIVATE_COLUMN_INDEX = 3;

    /**
     * HTML text for the no-licenses layout. Setting it via setCFUStatusStr only changes this
     * field, so new text shows the next time tabNoLicenses runs.
     */
    private String statusCFU = Resources.getInstance().getBundle().getString("tab_activation_no_activation_text");

    private TabLicenses() {

        // Stays hidden until a license item is selected.
        jlbMoreInfo.setVisible(false);
        jlbMoreInfo.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                Common.openBrowser(url.toString());
            }

            @Override
            public void mouseEntered(MouseEvent e) {

                TabLicenses.this.setCursor(new Cursor(Cursor.HAND_CURSOR));

            }

            @Override
            public void mouseExited(MouseEvent e) {

                TabLicenses.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Starts in the no-licenses layout; refresh replaces it once data is loaded.
        tabNoLicenses();
    }

    /**
     * Synchronized so that two first calls made at the same time cannot create two instances.
     */
    public static synchronized TabLicenses getInstance() {

        if (tabActivations == null) {
            tabActivations = new TabLicenses();
        }
        return tabActivations;
    }

    /**
     * Throws so the singleton cannot be copied through clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        throw new CloneNotSupportedException();
    }

    /**
     * Takes effect only when tabNoLicenses next rebuilds the layout, that is, when refresh finds
     * zero messages.
     */
    public void setCFUStatusStr(String status) {
        statusCFU = status;
    }

    public void refresh() {

        // A new model is built on every call; tabFoundActivations reads this field, so it must be
        // set before that method runs.
        dataModel = new DataTree(LicenseMessageData.class);

        // The leaf count becomes the tab title text; three leaves, for example, give the title
        // "3".
        int msgCount = dataModel.getLeafCount();
        TabPanel.getInstance().setActivationsTabTitle(String.valueOf(msgCount));

        if (msgCount > 0) {
            tabFoundActivations();
        } else {
            tabNoLicenses();
        }
        // Resets the panel's UI delegate after its children were replaced.
        updateUI();
    }

    private void tabNoLicenses() {

        // Drops whichever layout was shown before.
        removeAll();

        JLabel jlbImg = new JLabel(SumImages.imgInfo, SwingConstants.LEFT);
        // statusCFU is rendered as HTML, so any links in it become hyperlinks that the listener
        // below handles.
        JEditorPane jepNoLicenses = new JEditorPane("text/html", statusCFU); // NOI18N

        // Makes the HTML pane use the component's own font and colours instead of the HTML
        // defaults.
        jepNoLicenses.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        jepNoLicenses.setEditable(false);
        jepNoLicenses.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent he) {
                // Uses Desktop.browse where the platform supports it and otherwise falls back to
                // Common.openBrowser; in both branches only ACTIVATED events (clicks) act, not
                // hover events.
                if (Desktop.isDesktopSupported()) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        try {
                            Desktop.getDesktop().browse(he.getURL().toURI());
                        } catch (Exception ex) {
                            // browse can throw on a bad URI or an I/O failure; the failure is only
                            // logged and the click does nothing.
                            SumLogger.logger.log(Level.WARNING, "tabNoLicenses(): exception during open default browser {0}", ex.getMessage()); // NOI18N
                        }
                    }
                } else {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())) {
                        Common.openBrowser(he.getURL().toString());
                    }
                }
            }
        });

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // With weighty 1.0 and a NORTHWEST anchor, both cells stay at the top. Only the text pane
        // at gridx 1 gets weightx 1.0, so it takes all extra width while the icon keeps its own
        // size.
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;

        // setConstraints copies gbc, so the same object can be changed for the next component.
        gbag.setConstraints(jlbImg, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;

        gbag.setConstraints(jepNoLicenses, gbc);
        setLayout(gbag);

        add(jlbImg);
        add(jepNoLicenses);
    }

    private void tabFoundActivations() {

        // Built from dataModel, so refresh must assign dataModel first.
        TreeTableInterface treeTableLicensesData
                = new TreeTableLicenses(dataModel.getRoot());

        // TreeTable calls this callback, which forwards to selectionHandler.
        treeTable = new TreeTable(treeTableLicensesData, new Callable< Void>() {

            @Override
            public Void call() throws Exception {

                selectionHandler();
                return null;
            }
        });

        // Row height is the status icon height plus 4 pixels; a 16-pixel icon gives 20-pixel rows.
        treeTable.setRowHeight(SumImages.imgStatusLicense.getIconHeight() + 4);
        setTreeTableMouseListeners();

        int[] columnsToFit = {TABLE_PRODUCT_COLUMN_INDEX,
            TABLE_STATUS_COLUMN_INDEX,
            TABLE_ACTION_COLUMN_INDEX,
            TABLE_ACTIVATE_COLUMN_INDEX};
        Common.fitColumnsWidth(treeTable, columnsToFit);
        // The action and activate columns keep their fitted width.
        treeTable.getColumnModel().getColumn(TABLE_ACTION_COLUMN_INDEX).setResizable(false);
        treeTable.getColumnModel().getColumn(TABLE_ACTIVATE_COLUMN_INDEX).setResizable(false);

        // The old layout is removed only after the new table is fully set up.
        removeAll();

        jlbSN.setFont(FontManager.getBoldFont());
        jlbProductName.setFont(FontManager.getBoldFont());

        // selRow is a row index, not an item. After a rebuild it is checked against the new tree's
        // row count, and whatever license item now sits at that row fills the details. Otherwise
        // (no such row, or a group row) the details are cleared.
        if (selRow < treeTable.getTree().getRowCount() && selRow >= 0
                && treeTable.getTree().getPathForRow(selRow).getLastPathComponent() instanceof DataTree.ItemLicense) {

            // Reads the row through the tree path rather than the table model.
            LicenseMessageData lmdAtRow = ((DataTree.ItemLicense) treeTable.getTree().getPathForRow(selRow).getLastPathComponent()).getLicenseMessageData();

            jlbSN.setText(Resources.getInstance().getBundle().getString("tab_activation_lbl_serial_number") + " " + lmdAtRow.getSerialNumber() + " ");
            jlbProductName.setText(lmdAtRow.getTitle() + " ");

            pane.clean();

            // Only the labels and description are refilled on this path; jlbMoreInfo and url keep
            // their state from the previous selection.
            pane.getOutput().setText(lmdAtRow.getDescription());
            pane.getOutput().setCaretPosition(0);

        } else {
            jlbSN.setText(""); // NOI18N
            jlbProductName.setText(""); // NOI18N
            pane.clean();
            jlbMoreInfo.setVisible(false);
        }

        jlbActivation.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JScrollPane scrollTable = new JScrollPane(treeTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        scrollTable.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        scrollTable.getViewport().setBackground(Color.WHITE);

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // The product name stretches on the left with weightx 1.0, while the serial number sits on
        // the right with weightx 0.
        gbc.insets = new java.awt.Insets(10, 5, 5, 5);

        gbag.setConstraints(jlbProductName, gbc);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.insets = new java.awt.Insets(5, 5, 5, 10);
        gbag.setConstraints(jlbSN, gbc);

        JPanel jpnSN = new JPanel(gbag);
        jpnSN.add(jlbProductName);
        jpnSN.add(jlbSN);

        // Overriding getBackground keeps the scroll pane white whatever background is set on it.
        JScrollPane scrollOutput
                = new JScrollPane(pane.getOutput()) {

            @Override
            public Color getBackground() {
                return Color.WHITE;
            }
        };

        scrollOutput.setBorder(BorderFactory.createEmptyBorder(0, 12, 5, 5));

        JPanel jpnMoreInfo = new JPanel(new BorderLayout());
        jpnMoreInfo.add(jlbMoreInfo, BorderLayout.EAST);

        jpnMoreInfo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

        JPanel jpnOutput = new JPanel(new BorderLayout());
        jpnOutput.add(jpnSN, BorderLayout.NORTH);
        jpnOutput.add(scrollOutput, BorderLayout.CENTER);
        jpnOutput.add(jpnMoreInfo, BorderLayout.SOUTH);
        jpnOutput.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        // Table on top, details below. A resize weight of 0.3 gives the table 30% of any extra
        // height and the details 70%, and the border override removes the split pane's frame.
        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollTable, jpnOutput) {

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
        add(jlbActivation, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
    }

    private void setTreeTableMouseListeners() {

        treeTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                // rowAtPoint returns -1 for points below the last row.
                int row = treeTable.rowAtPoint(e.getPoint());

                if (row == -1) { // no row under the pointer
                    return;
                }

                // Both actions use the tree's last selected node rather than the node at the
                // clicked row.
                switch (treeTable.getColumnModel().getColumnIndexAtX(e.getX())) {

                    case TABLE_ACTIVATE_COLUMN_INDEX:
                        if (row < treeTable.getTree().getRowCount()) {
                            Object tn = treeTable.getTree().getLastSelectedPathComponent();
                            if (tn instanceof DataTree.ItemLicense) {
                                // Counts the activation in usage statistics, then opens the
                                // activation dialog for this license.
                                UsageStatisticsManager.getInstance().increaseActionActivate();
                                ActivationToolDialog.getInstance().refresh(((DataTree.ItemLicense) tn).getLicenseMessageData());
                            }
                        }
                        break;
                    case TABLE_ACTION_COLUMN_INDEX:
                        if (row < treeTable.getTree().getRowCount()) {
                            Object tn = treeTable.getTree().getLastSelectedPathComponent();
                            if (tn instanceof DataTree.ItemLicense) {
                                LicenseMessageData lmd = ((DataTree.ItemLicense) tn).getLicenseMessageData();
                                LicenseMessage.EMessageStatus msgStatus = lmd.getMessageStatus();
                                // OK and Unknown statuses have nothing to renew, so clicks on them
                                // do nothing.
                                boolean shouldDoAnything = !msgStatus.equals(LicenseMessage.EMessageStatus.OK)
                                        && !msgStatus.equals(LicenseMessage.EMessageStatus.Unknown);
                                if (shouldDoAnything) {
                                    UsageStatisticsManager.getInstance().increaseActionRenew();
                                    // Starts from the generic renew link. For a Subscription with
                                    // a defined serial number, String.format puts the serial
                                    // number into the renew-by-serial pattern instead.
                                    String actionURL = Resources.getInstance().getLinkRenewDest();
                                    if (lmd.getMessageType().equals(LicenseMessage.EMessageType.Subscription) && !lmd.getSerialNumber().equals(Product.UndefinedProperty)) {
                                        actionURL
                                                = String.format(Resources.getInstance().getLinkRenewbySNDest(), lmd.getSerialNumber());
                                    }

                                    Common.openBrowser(actionURL);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {

                // A press on a data row with a license selected records the row. A press outside
                // the rows clears the selection, the details and selRow. A press on a group row
                // leaves selRow unchanged.
                int row = treeTable.rowAtPoint(e.getPoint());
                if ((row < treeTable.getTree().getRowCount() && row != -1)) {

                    Object tn = treeTable.getTree().getLastSelectedPathComponent();
                    if (tn instanceof DataTree.ItemLicense) {
                        selRow = row;
                    }
                } else {

                    pane.clean();
                    treeTable.getSelectionModel().clearSelection();
                    jlbSN.setText(""); // NOI18N
                    jlbProductName.setText(""); // NOI18N
                    selRow = -1;
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                TabLicenses.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        treeTable.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                // The hand cursor shows only over a license item in the action or activate column,
                // and in the action column only when the status is neither OK nor Unknown.
                int row = treeTable.rowAtPoint(e.getPoint());
                int column = treeTable.columnAtPoint(e.getPoint());

                boolean isCursorInsideRightColumn
                        = (column == TABLE_ACTION_COLUMN_INDEX || column == TABLE_ACTIVATE_COLUMN_INDEX);
                boolean isCursorInsideData = (row < treeTable.getTree().getRowCount() && row != -1);
                boolean shouldChangeCursor = false;

                if (isCursorInsideData) {
                    Object tn = treeTable.getTree().getPathForRow(row).getLastPathComponent();
                    if (tn instanceof DataTree.ItemLicense) {
                        if (column == TABLE_ACTIVATE_COLUMN_INDEX) {
                            shouldChangeCursor = true;
                        } else {
                            // In the action column the hand cursor shows only for the statuses
                            // a click renews, not OK or Unknown. In the activate column it shows
                            // for every license item.
                            LicenseMessage.EMessageStatus status = ((DataTree.ItemLicense) tn).getLicenseMessageData().getMessageStatus();
                            shouldChangeCursor = !status.equals(LicenseMessage.EMessageStatus.OK)
                                    && !status.equals(LicenseMessage.EMessageStatus.Unknown);
                        }
                    }
                }

                if (isCursorInsideData && isCursorInsideRightColumn && shouldChangeCursor) {
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                }
            }
        });
    }

    public void selectionHandler() {

        // Reads the tree's selection rather than a row index, so it reflects whatever node
        // TreeTable reports as selected.
        Object tn = treeTable.getTree().getLastSelectedPathComponent();

        if (tn instanceof DataTree.ItemLicense) {
            jlbMoreInfo.setVisible(true);
            // Clears and refills the same StringBuilder that the more-info click listener reads,
            // so that listener always sees the latest link.
            url.delete(0, url.length()); // reuse existing buffer with the new info
            url.append(((DataTree.ItemLicense) tn).getLicenseMessageData().getAdditionalInfoLink());
            pane.getOutput().setText(((DataTree.ItemLicense) tn).getLicenseMessageData().getDescription());
            pane.getOutput().setCaretPosition(0);
            // Unlike the restore path in tabFoundActivations, no trailing space is added after the
            // serial number or title.
            jlbSN.setText(Resources.getInstance().getBundle().getString("tab_activation_lbl_serial_number") + " " + ((DataTree.ItemLicense) tn).getLicenseMessageData().getSerialNumber());
            jlbProductName.setText(((DataTree.ItemLicense) tn).getLicenseMessageData().getTitle());
        } else {
            // A group node or no selection clears the details and hides the link.
            clearPane();
            jlbMoreInfo.setVisible(false);
        }

    }

    private void clearPane() {

        treeTable.getSelectionModel().clearSelection();
        // Installs a fresh empty document from the editor kit before pane.clean, dropping the
        // previous description's document; jlbSN is not cleared here.
        pane.getOutput().setDocument(pane.getOutput().getEditorKit().createDefaultDocument());
        pane.clean();
        jlbProductName.setText(""); // NOI18N
    }
}
