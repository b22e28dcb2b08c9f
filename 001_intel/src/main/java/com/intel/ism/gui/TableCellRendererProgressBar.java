/*
 * Renders a table cell as a progress bar. When the cell value is a JProgressBar, its font and
 * value are copied onto this one shared bar, which then paints its completion string. A null cell
 * shows as an opaque empty label whose background matches the table's selected or normal
 * background.
 */
package com.intel.ism.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class TableCellRendererProgressBar extends JProgressBar
        implements TableCellRenderer {

    JLabel emptyLabel = new JLabel();

    TableCellRendererProgressBar() {
        super();
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Any non-null value is cast to JProgressBar, so this column may hold only progress bars
        // or null.
        if (value != null) {
            this.setFont(((JProgressBar) value).getFont());
            this.setValue(((JProgressBar) value).getValue());
            this.setStringPainted(true);
            return this;
        } else {
            if (isSelected) {
                emptyLabel.setBackground(table.getSelectionBackground());
            } else {
                emptyLabel.setBackground(table.getBackground());
            }
            emptyLabel.setOpaque(true);
            return emptyLabel;
        }
    }
}
