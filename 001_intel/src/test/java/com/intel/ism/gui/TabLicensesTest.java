/*
 * Checks that the licences tab clears its details when the stored selected row becomes a group
 * heading after a refresh. Two licensed products go into a new default DataManager, and the tab is
 * refreshed. selRow is set through reflection, and the second product then moves to another
 * package. After a second refresh, the serial-number label must be empty.
 */
package com.intel.ism.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.Product;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TabLicensesTest {

    /**
     * The assertion fails the test early if getLicenseMessage is false for the new product.
     */
    private static Product licensed(String guid, String packageName) {
        Product p = new Product(guid);
        p.setUpdateId("update_" + guid);
        p.setPackageName(packageName);
        assertTrue(p.getLicenseMessage());
        return p;
    }

    @Test
    public void aSelectedRowThatIsAGroupAfterARefreshShowsNoDetails() throws Exception {
        DataManager.defaultDataManager = new DataManager();
        List<Product> products = DataManager.defaultDataManager.getProductList();
        products.add(licensed("A1", "Suite"));
        products.add(licensed("A2", "Suite"));
        // invokeAndWait runs refresh on the Swing event thread and waits for it, so the rows exist
        // before selRow is set.
        SwingUtilities.invokeAndWait(TabLicenses.getInstance()::refresh);
        Field selRow = TabLicenses.class.getDeclaredField("selRow");
        selRow.setAccessible(true);
        selRow.setInt(TabLicenses.getInstance(), 2); // the licence of A2, under Suite
        products.set(1, licensed("A2", "Other")); // row 2 is now the group Other
        SwingUtilities.invokeAndWait(TabLicenses.getInstance()::refresh);
        Field sn = TabLicenses.class.getDeclaredField("jlbSN");
        sn.setAccessible(true);
        assertEquals("", ((JLabel) sn.get(TabLicenses.getInstance())).getText());
    }
}
