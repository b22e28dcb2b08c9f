package com.intel.ism.gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the panel with the row's buttons. As the editor it hands the same panel to the table, so
 * clicks reach the buttons.
 */
public final class TableCellRendererButtons extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    private final JLabel emptyLabel = new JLabel();
    private Object editedValue;

    public TableCellRendererButtons() {
        emptyLabel.setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Rows without a button panel (groups) show an empty cell.
        Component c = (value instanceof JPanel) ? (JPanel) value : emptyLabel;
        c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return c;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editedValue = value;
        return getTableCellRendererComponent(table, value, true, true, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return editedValue;
    }
}
