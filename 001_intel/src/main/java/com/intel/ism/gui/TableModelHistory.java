/*
 * Builds a read-only table model by copying each history item's title, status, date and type into
 * a fixed row array, once, at construction. Later changes to the source list do not appear in the
 * table. Column headers come from a semicolon-separated resource string.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.data.LocalHistoryData;
import com.intel.ism.core.data.LocalHistoryItem;

import javax.swing.table.AbstractTableModel;

public final class TableModelHistory extends AbstractTableModel {

    private final String[] columnNames = Resources.getInstance().
            getBundle().getString("tab_history_column_names").split(";");
    private Object[][] data;

    public TableModelHistory(LocalHistoryData listData) {
        // Each row fills indices 0 to 3, so the resource string needs at least four names. Rows
        // are sized by getHistoryDataCount(), which must not be smaller than the number of items
        // the loop walks over.
        data = new Object[listData.getHistoryDataCount()][columnNames.length];
        // needed to translate from List type to two-dimension array to display good info in table
        int i = 0;
        for (LocalHistoryItem historyData : listData.getHistoryData()) {
            data[i][0] = historyData.getTitle();
            data[i][1] = historyData.getStatus();
            data[i][2] = historyData.getDate();
            data[i][3] = historyData.getType();
            ++i; // next row id 
        }
    }

    @Override
    public String getColumnName(int c) {
        return columnNames[c];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Indices out of range give null instead of throwing, so a table asking for a stale row or
        // column gets an empty cell.
        try {
            return data[rowIndex][columnIndex];
        } catch (Exception e){
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
