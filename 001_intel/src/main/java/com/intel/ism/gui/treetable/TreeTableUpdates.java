/*
 * Configures the base model with seven download columns read by reflection from each node, from a
 * button panel and update name through to a progress bar and speed. Column 1 is the tree column,
 * so getIndexOfTreeColumn returns 1 here.
 */
package com.intel.ism.gui.treetable;

import com.intel.ism.core.Resources;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class TreeTableUpdates extends DynamicTreeTable {

    private static final String[] colNames = Resources.getInstance().getBundle().getString("tab_downloads_column_names").split(";");
    private static final String[] getterNames = {"getBtnPanel", "getJlbUpdateName", "getJlbPublishedDate", "getJlbDownloadSize", "getJlbDownloadStatus", "getProgressBar", "getJlbDownloadSpeed"};
    private static final String[] setterNames = {"setBtnPanel", "setJlbUpdateName", "setJlbPublishedDate", "setJlbDownloadSize", "setJlbDownloadStatus", "setProgressBar", "setJlbDownloadSpeed"};
    private static final Class[] classes = {JPanel.class, TreeTableInterface.class, JLabel.class, JLabel.class, JLabel.class, JProgressBar.class, JLabel.class};

    public TreeTableUpdates(DataTree.Group root) {
        super(root, colNames, getterNames, setterNames, classes);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        switch (column) {
            case 0:
                // Column 0 is editable on every node, root included, while the tree column
                // excludes the root.
                return true;
            case 1:
                return node != getRoot();
            default:
                return false;
        }
    }
}
