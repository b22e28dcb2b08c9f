package com.intel.ism.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell with the text, font, colour and icon of the JLabel the model holds for it.
 */
public final class TableCellRendererLabel extends JLabel implements TableCellRenderer {

    public TableCellRendererLabel() {
        super();
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // This one label is reused for every cell, so every property it shows is set on each call.
        JLabel label = (value instanceof JLabel) ? (JLabel) value : new JLabel();
        setText(label.getText());
        setFont(label.getFont());
        setForeground(label.getForeground());
        setIcon(label.getIcon());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
