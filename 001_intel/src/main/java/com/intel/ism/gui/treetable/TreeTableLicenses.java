/*
 * Configures the base model with four columns read through getJlbTitle, getJlbStatus, getJlbAction
 * and getJlbActivation on each node, with column 0 as the tree column; column names are split from
 * a resource string on semicolons.
 */
package com.intel.ism.gui.treetable;

import com.intel.ism.core.Resources;

import javax.swing.JLabel;

public class TreeTableLicenses extends DynamicTreeTable {

    private static final String[] colNames = Resources.getInstance().getBundle().getString("tab_activation_column_names").split(";");
    private static final String[] getterNames = {"getJlbTitle", "getJlbStatus", "getJlbAction", "getJlbActivation"};
    private static final String[] setterNames = {"setJlbTitle", "setJlbStatus", "setJlbAction", "setJlbActivation"};
    private static final Class[] classes = {TreeTableInterface.class, JLabel.class, JLabel.class, JLabel.class};

    public TreeTableLicenses(DataTree.Group root) {
        super(root, colNames, getterNames, setterNames, classes);
    }

    @Override
        public boolean isCellEditable(Object node, int column) {
            switch (column) {
                case 0:
                        // Identity check: only the tree column is editable, and only for non-root
                        // nodes.
                        return node != getRoot();
                default:
                    return false;
            }
        }
}
