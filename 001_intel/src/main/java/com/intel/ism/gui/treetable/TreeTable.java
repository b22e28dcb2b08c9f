package com.intel.ism.gui.treetable;

import com.intel.ism.gui.TableCellRendererLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A JTable that uses a JTree as the renderer for the cells of the tree
 * column.
 */

public class TreeTable extends JTable {

    /** A subclass of JTree. */
    private TreeTableCellRenderer tree;
    /**
     * Called after every table selection change. Any exception it throws is ignored.
     */
    private Callable selectionHandlerFunc;

    /**
     * Creates a tree table with the specified model that will call
     * the specified function upon row selection events
     *
     * @param treeTableDataModel the data model for the table
     * @param selectionHandlerFunc the func to be called upon selection events
     */
    public TreeTable(TreeTableInterface treeTableDataModel, Callable<Void> selectionHandlerFunc) {
        super();
        this.selectionHandlerFunc = selectionHandlerFunc;

        // Create the tree. It will be used as a renderer.
        tree = new TreeTableCellRenderer(treeTableDataModel);

        // Leaf and group nodes are drawn from their model labels instead of from toString.
        tree.setCellRenderer(new TreeTableCellRendererLabel(treeTableDataModel));

        // Cells in columns whose class is TreeTableInterface are all painted by the one shared
        // JTree.
        setDefaultRenderer(TreeTableInterface.class, tree);

        setDefaultRenderer(JLabel.class, new TableCellRendererLabel());


        // Install a tableModel representing the visible rows in the tree.
        super.setModel(new TreeToTableLinkerModel(treeTableDataModel, tree));

        // Force the JTable and JTree to share their row selection models.
        TreeTableSelectionModelLinker selectionLinker = new TreeTableSelectionModelLinker();
        // The tree and the table share one selection. The table uses the linker's list selection
        // model, so table row selections are mirrored into tree paths.
        tree.setSelectionModel(selectionLinker);
        setSelectionModel(selectionLinker.getListSelectionModel());

        tree.putClientProperty("JTree.lineStyle", "None");

        // expand all rows
        for (int i = 0; i < tree.getRowCount(); i++) {
            // getRowCount is re-read on every pass. Rows revealed by expanding row i are therefore
            // expanded too, which opens the whole tree.
            tree.expandRow(i);
        }

        // no gaps between table cells and header rows
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 1));

        // Hide the root node.
        tree.setRootVisible(false);

        // syncing TreeTable row height after setting all other parameters(tree and
        // table height must be same)
        syncTreeTableRowHeight();

        setColumnSelectionAllowed(false);
        setFillsViewportHeight(true);
        // Columns keep their set widths instead of stretching to fill the viewport.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        getTableHeader().setReorderingAllowed(false);

        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);

        // The tree's row height must equal the table's, because paint shifts by row times the tree
        // row height. tree may be null when this runs from the JTable constructor, before the
        // field is assigned.
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(getRowHeight());
        }

    }

    /**
     * Syncs TreeTable row height with JTable row height.
     */
    private void syncTreeTableRowHeight() {
        // Read through super so the value is the table's own height, not the tree's.
        int tableRowHeight = super.getRowHeight();
        if (tree != null && tree.getRowHeight() != tableRowHeight) {
            tree.setRowHeight(tableRowHeight);
        }

    }

    /**
     * A single JTree renders every tree-column cell. Each cell paints the whole tree, shifted so
     * that the wanted row lands in the cell.
     */
    public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

        /**
         * Last table/tree row asked to renderer.
         */
        private int rowToShow;

        public TreeTableCellRenderer(TreeTableInterface treeTableDataModel) {
            super(treeTableDataModel);
        }

        @Override
        public void setBounds(int x, int y, int w, int h) {
            // y is pinned to 0 and the height to the full table height so the whole tree is laid
            // out. The row shown is chosen by the translation in paint.
            super.setBounds(x, 0, w, TreeTable.this.getHeight());
        }

        /**
         * Shifts the painting so that only the row being rendered is shown.
         */
        public void paint(Graphics g) {
            // For example, row 3 with 20-pixel rows shifts the drawing up 60 pixels, so row 3
            // appears at the top of the cell.
            g.translate(0, -rowToShow * getRowHeight());
            super.paint(g);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Color background;
            if (isSelected) {
                background = table.getSelectionBackground();
            } else {
                background = table.getBackground();
            }
            // paint reads this value, so the table must ask for the renderer right before painting
            // each row.
            rowToShow = row;
            setBackground(background);
            return this;
        }
    }

    /**
     * Draws a leaf with the text, font, colour and icon of the JLabel the model returns for the
     * tree column. Draws a DataTree.Group with its title label. Everything else uses a default
     * renderer with icons removed.
     */
    public class TreeTableCellRendererLabel extends JLabel implements TreeCellRenderer {

        TreeTableInterface model;
        DefaultTreeCellRenderer defRenderer;

        public TreeTableCellRendererLabel(TreeTableInterface model) {
            super();
            this.model = model;
            this.defRenderer = new DefaultTreeCellRenderer();
            // With all three icons null, nodes draw no folder or leaf icons.
            defRenderer.setOpenIcon(null);
            defRenderer.setClosedIcon(null);
            defRenderer.setLeafIcon(null);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component rendererComponent = defRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (leaf) {
                // getPathForRow returns null for a row outside the visible rows.
                if (tree.getPathForRow(row) != null) {
                    int treeColumnIdx = model.getIndexOfTreeColumn();
                    Object node = tree.getPathForRow(row).getLastPathComponent();
                    Object valueTree = model.getValueAt(node, treeColumnIdx);
                    if (valueTree instanceof JLabel) {
                        this.setText(((JLabel)valueTree).getText());
                        this.setFont(((JLabel)valueTree).getFont());
                        this.setForeground(((JLabel)valueTree).getForeground());
                        this.setIcon(((JLabel)valueTree).getIcon());
                        // This one label is reused for every node, so every property it shows must
                        // be set on each call.
                        rendererComponent = this;
                    }
                }
            }
            else {
                // Non-leaf nodes that are not DataTree.Group keep the default renderer's
                // component.
                if (value instanceof DataTree.Group) {
                    this.setText(((DataTree.Group)value).getJlbTitle().getText());
                    this.setFont(((DataTree.Group)value).getJlbTitle().getFont());
                    this.setForeground(((DataTree.Group)value).getJlbTitle().getForeground());
                    // Cleared explicitly because the reused label may still hold a leaf's icon.
                    this.setIcon(null);
                    rendererComponent = this;

                }

            }
            return rendererComponent;
        }
    }

    /**
     * Return the tree that is being shared between the model and renderer.
     * @return the tree that is being shared between the model and renderer
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Tree selection model that keeps the tree selection in sync with the
     * table's row selection.
     */
    public class TreeTableSelectionModelLinker extends DefaultTreeSelectionModel {

        /**
         * If true, a selection update is in progress and nested updates are
         * ignored.
         */
        protected boolean listSelectionModelUpdated;

        /**
         * Constructs a new linker.
         */
        public TreeTableSelectionModelLinker() {
            super();
            // Updates the tree path selection model when the list selection
            // model changes.
            listSelectionModel.addListSelectionListener(new ListSelectionListener() {

                // Tree paths are updated before the handler runs, so the handler sees the new tree
                // selection.
                public void valueChanged(ListSelectionEvent e) {
                    updateSelectedPathsFromSelectedRows();

                    try {
                        selectionHandlerFunc.call();
                    } catch(Exception ex) {}
                }
            });
        }

        /**
         * Make the List{Row,Selection}Model match that of the TreePath
         * model, unless an update is already in progress.
         */
        public void resetRowSelection() {
            // The flag stops re-entry. Resetting the row selection changes the list model, whose
            // listener would call back into updateSelectedPathsFromSelectedRows.
            if (!listSelectionModelUpdated) {
                listSelectionModelUpdated = true;

                try {
                    super.resetRowSelection();
                } finally {
                    // Cleared in finally so that an exception cannot leave syncing switched off
                    // for good.
                    listSelectionModelUpdated = false;
                }
            }
        }
        /**
         * If <code>listSelectionModelUpdated</code> is false, this will
         * update the selection model based on the indices in the
         * JTable's <code>ListSelectionModel</code>.  If
         * <code>listSelectionModelUpdated</code> is true, this method
         * simply returns.
         */

        protected void updateSelectedPathsFromSelectedRows() {
            if (!listSelectionModelUpdated) {
                listSelectionModelUpdated = true;

                try {
                    // One of the indices could have changed. Reset the selection
                    // of the paths.
                    int minIdx = listSelectionModel.getMinSelectionIndex();
                    int maxIdx = listSelectionModel.getMaxSelectionIndex();

                    // Clearing first drops paths for rows that were deselected. The selection is
                    // then rebuilt from the list indices.
                    clearSelection();

                    // -1 means the list selection is empty.
                    if (minIdx != -1 && maxIdx != -1) {
                        for (int counter = minIdx; counter <= maxIdx; counter++) {
                            if (listSelectionModel.isSelectedIndex(counter)) {
                                TreePath selPath = tree.getPathForRow(counter);

                                // Rows with no visible tree path are skipped.
                                if (selPath != null) {
                                    addSelectionPath(selPath);
                                }
                            }
                        }
                    }
                } finally {
                    listSelectionModelUpdated = false;
                }
            }
        }

        /**
         * listSelectionModel is DefaultTreeSelectionModel's own field. Returning it lets the table
         * share the exact model the tree keeps in sync.
         */
        private ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }
    }
}
