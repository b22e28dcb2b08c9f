/*
 * Presents the tree's currently visible rows as table rows. The JTree turns each row index into a
 * TreePath, and the path's last node, together with the column, is passed to the tree-table model
 * for values, editability and writes. Column metadata is forwarded unchanged. Any change reported
 * by the tree model triggers a full table refresh, deferred to the Swing event queue.
 */
package com.intel.ism.gui.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

    /**
     * This is a wrapper class that takes a TreeTableInterface model and implements
     * the table model interface over the visible rows of the tree.
     * Event dispatching support is provided by the superclass:
     * the AbstractTableModel.
     */

    public class TreeToTableLinkerModel extends AbstractTableModel {

        TreeTableInterface treeTableDataModel;
        /**
         * Row layout comes from this JTree, so the row count and the row-to-node mapping follow
         * its current expansion state.
         */
        JTree tree;

        public TreeToTableLinkerModel(TreeTableInterface treeTableDataModel, JTree tree) {
            super();
            this.treeTableDataModel = treeTableDataModel;
            this.tree = tree;
            this.treeTableDataModel.addTreeModelListener(new TreeModelListener() {

                public void treeNodesChanged(TreeModelEvent e) {
                    lazyFireTableDataChanged();
                }

                public void treeNodesInserted(TreeModelEvent e) {
                    lazyFireTableDataChanged();
                }

                public void treeNodesRemoved(TreeModelEvent e) {
                    lazyFireTableDataChanged();
                }

                public void treeStructureChanged(TreeModelEvent e) {
                    lazyFireTableDataChanged();
                }
            });
        }

        @Override
        public int getColumnCount() {
            return treeTableDataModel.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return treeTableDataModel.getColumnName(column);
        }

        @Override
        public Class getColumnClass(int column) {
            return treeTableDataModel.getColumnClass(column);
        }

        public int getRowCount() {
            return tree.getRowCount();
        }



        protected Object nodeForRow(int row) {
            // Precondition: row must lie within 0 to getRowCount()-1. Outside that range the JTree
            // returns a null path and this line throws NullPointerException.
            return tree.getPathForRow(row).getLastPathComponent();
        }

        public Object getValueAt(int row, int column) {
            return treeTableDataModel.getValueAt(nodeForRow(row), column);
        }

        public boolean isCellEditable(int row, int column) {
            return treeTableDataModel.isCellEditable(nodeForRow(row), column);
        }

        public void setValueAt(Object value, int row, int column) {
            treeTableDataModel.setValueAt(value, nodeForRow(row), column);
        }

        protected void lazyFireTableDataChanged() {
            // Deferring with invokeLater lets the JTree finish handling the same model event,
            // which updates its rows, before the table re-reads them; each event posts its own
            // refresh.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    fireTableDataChanged();
                }
            });
        }
    }
