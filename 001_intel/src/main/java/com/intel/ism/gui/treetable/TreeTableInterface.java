package com.intel.ism.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableInterface is the model used by a TreeTable. It extends TreeModel
 * to add methods for getting inforamtion about the set of columns each
 * node in the model may have. Each column, like a column in
 * a TableModel, has a name and a type associated with it. Each node in
 * the model can return a value for each of the columns and
 * set that value if isCellEditable() returns true. 
 */
public interface TreeTableInterface extends TreeModel {
    /**
     * Returns the number of columns.
     */
    public int getColumnCount();
 
   /**
     * Returns the name for column <code>column</code>.
     */
    public java.lang.String getColumnName(int column);
 
    /**
     * Returns the type for column <code>column</code>.
     */
    public Class getColumnClass(int column);
 
    /**
     * Returns the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>.
     */
    public Object getValueAt(Object node, int column);

    /**
     * Indicates whether the value for node <code>node</code>, 
     * at column number <code>column</code> is 
     * editable.
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for node <code>node</code>, 
     * at column number <code>column</code>.
     */
    public void setValueAt(Object aValue, Object node, int column);

    /**
     * Returns the column whose cells are drawn by the tree, or -1 if there is none. TreeTable's
     * leaf renderer reads that column's value for each leaf, so it must be a valid column for the
     * tree renderer to work.
     */
    public int getIndexOfTreeColumn();
}
