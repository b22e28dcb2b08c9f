/*
 * Shows the locally stored update history in a table inside a singleton panel. The panel stays
 * empty until refresh loads the history from LocalStoreDataManager, installs a new table model,
 * fixes the widths of the status, date and type columns and rebuilds the layout. Double clicking a
 * row or choosing the popup's details item opens TabHistoryItemDetails for that entry. The
 * remove-all button clears the history, saves it and refreshes. Table rows are looked up in
 * listData by index, so listData must be the list the current model was built from.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.data.LocalHistoryData;
import com.intel.ism.core.data.LocalHistoryItem;
import com.intel.ism.core.data.LocalStoreDataManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

public final class TabHistory extends JPanel
{
    private static TabHistory tabHistory;
    private final JTable table;
    private final JLabel jlbHistory = new JLabel(Resources.getInstance().getLabelTabHistory(), SumImages.imgInfo, JLabel.LEFT);
    /**
     * Replaced on each refresh; until the first refresh it is an empty list of its own.
     */
    private LocalHistoryData listData = new LocalHistoryData();
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final JMenuItem itemViewDetails = new JMenuItem(Resources.getInstance().getBundle().getString("tab_history_popup_item_view_details"));
    private final JButton btnRemoveAll = new JButton(Resources.getInstance().getBundle().getString("tab_history_remove_all_btn"));
    
    //Table columns, starting from Zero
    private final static int TABLE_TITLE_COLUMN_INDEX = 0;
    /**
     * Indexes into the columns of the TableModelHistory that refresh installs.
     */
    private final static int TABLE_STATUS_COLUMN_INDEX = 1;
    private final static int TABLE_ACTION_DATE_COLUMN_INDEX = 2;
    private final static int TABLE_TYPE_COLUMN_INDEX = 3;
    
    public static synchronized TabHistory getInstance()
    {
        if (tabHistory == null)
        {
            tabHistory = new TabHistory();
        }
        return tabHistory;
    }
    
    private TabHistory()
    {
        table = new JTable()
        {
            @Override
                public String getToolTipText(MouseEvent e)
                {
                    // Returning null means this cell shows no tooltip.
                    String tip = null;
                    Point p = e.getPoint();
                    int rowIdx = rowAtPoint(p);
                    int columnIdx = columnAtPoint(p);

                    //only the first(Title) column has tooltip text
                    if ((columnIdx == TABLE_TITLE_COLUMN_INDEX) && rowIdx < table.getRowCount() && rowIdx != -1)
                    {
                        // View rows map one to one onto history entries, because no sorter is
                        // installed on the table.
                        tip = listData.getHistoryData().get(rowIdx).getTitle();
                    }

                    return tip;
                }
        };
        
        table.setShowGrid(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        
        table.setFillsViewportHeight(true);
        
        popupMenu.add(itemViewDetails);
        
        itemViewDetails.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Acts on the selected row, which the mouse handlers below set to the row under
                // the cursor before the popup opens.
                int row = table.getSelectedRow();
                if (row != -1)
                {
                    showItemDetailsDialog(row);
                }
            }
        });
        
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int row = table.rowAtPoint(e.getPoint());
                if ((e.getClickCount() == 2) && (row != -1))
                {
                    showItemDetailsDialog(row);
                }
            }

            // The popup trigger arrives on press on some platforms and on release on others, so
            // both events are checked.
            @Override
            public void mousePressed(MouseEvent e)
            {
                int row = table.rowAtPoint(e.getPoint());
                // The row under the cursor is selected before the popup shows, so the details item
                // later reads that row through getSelectedRow.
                table.changeSelection(row, 0, false, false);
                //a click in the empty space below the table body must not open the popup,
                //so only rows that exist and are selected are handled
                if ((row < listData.getHistoryDataCount()) && (table.isCellSelected(row, 0)))
                {
                    showPopup(e);
                }                
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                int row = table.rowAtPoint(e.getPoint());
                table.changeSelection(row, 0, false, false);
                //a click in the empty space below the table body must not open the popup,
                //so only rows that exist and are selected are handled
                if ((row < listData.getHistoryDataCount()) && (table.isCellSelected(row, 0)))
                {
                    showPopup(e);
                }                
            }
            
            public void showPopup(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
 
        });
        
        btnRemoveAll.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clears the list that refresh last took from the store, then saves the history
                // and rebuilds the table.
                listData.removeAll();
                LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
                refresh();
            }
        });
        
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
    
    /**
     * Must run before the panel shows anything, since the constructor adds no components; each
     * call rebuilds the layout from scratch.
     */
    public void refresh()
    {
        listData = LocalStoreDataManager.defaultLocalStoreDataManager.getHistory();
        table.setModel(new TableModelHistory(listData));
        
        int row = 0;
        int width = 10;
        int maxWidth = 50;
        int rowCount = listData.getHistoryDataCount();
        
        int[] columnsToFit = {TABLE_STATUS_COLUMN_INDEX, TABLE_ACTION_DATE_COLUMN_INDEX, TABLE_TYPE_COLUMN_INDEX};
        
        // Each fitted column starts from a floor of 50 pixels, takes its widest rendered cell and
        // is then fixed at that width plus 10: a widest cell of 72 gives 82, an empty table gives
        // 60, and the title column takes the rest.
        for (int col : columnsToFit)
        {
            width = 10;
            maxWidth = 50;
            for (row = 0; row < rowCount; ++row)
            {
                TableCellRenderer r = table.getCellRenderer(row, col);
                Component c = r.getTableCellRendererComponent(table,
                        table.getValueAt(row, col), false, false, row, col);
                width = c.getPreferredSize().width;
                if (width > maxWidth)
                {
                    maxWidth = width;
                }
            }
            table.getColumnModel().getColumn(col).setMinWidth(maxWidth + 10); //plus margins
            table.getColumnModel().getColumn(col).setMaxWidth(maxWidth + 10); //plus margins
        }
        
        // Users cannot drag column widths; the title column still grows and shrinks with the
        // panel.
        for (int i = 0; i < table.getColumnCount(); ++i)
        {
            table.getColumnModel().getColumn(i).setResizable(false);
        }
        
        // Components from an earlier refresh are dropped first, so the panel does not collect
        // duplicate scroll panes.
        removeAll();
        jlbHistory.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        
        JScrollPane scrollPaneTable = new JScrollPane(table);
        scrollPaneTable.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        scrollPaneTable.getViewport().setBackground(Color.WHITE);
        
        JPanel jpnRemoveAll = new JPanel(new BorderLayout());
        jpnRemoveAll.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
        jpnRemoveAll.add(btnRemoveAll, BorderLayout.EAST);

        setLayout(new BorderLayout());
        add(jlbHistory, BorderLayout.NORTH);
        add(scrollPaneTable, BorderLayout.CENTER);
        add(jpnRemoveAll, BorderLayout.SOUTH);
        
        updateUI();
    }
    
    private void showItemDetailsDialog(int row)
    {
        LocalHistoryItem historyItem = listData.getHistoryData().get(row);
        // The details dialog is modal and its refresh shows it, so this call returns only after
        // the user closes it.
        TabHistoryItemDetails.getInstance().refresh(historyItem.getTitle(), historyItem.getDate(), historyItem.getStatus(), historyItem.getDescription());
    }
}
