/*
 * Configures the base model as a two-column table read through getJlbTitle and getJlbDate, with
 * column 0 as the tree column and names split from a resource string on semicolons.
 */
package com.intel.ism.gui.treetable;

import com.intel.ism.core.Resources;

import javax.swing.JLabel;

public class TreeTableNews extends DynamicTreeTable {

    private static final String[] colNames = Resources.getInstance().getBundle().getString("tab_messages_column_names").split(";");
    private static final String[] getterNames = {"getJlbTitle", "getJlbDate"};
    private static final String[] setterNames = {"setJlbTitle", "setJlbDate"};
    private static final Class[] classes = {TreeTableInterface.class, JLabel.class};

    public TreeTableNews(DataTree.Group root) {
        super(root, colNames, getterNames, setterNames, classes);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        switch (column) {
            case 0:
                // Every node except the root is editable here.
                return node != getRoot();
            default:
                return false;
        }
    }
}
