/*
 * Checks how the tray manager turns the default DataManager's products into balloon notifications,
 * and which notifications it skips. checkResult replaces the default DataManager with one product
 * holding the given numbers of updates and expired evaluation licence messages. The first test
 * feeds several such results to one manager in turn, so what it has already announced carries from
 * step to step. The second test builds notifications directly and switches the popup settings,
 * which the @After method turns back on.
 */
package com.intel.ism.gui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.Settings;
import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.LicenseMessage;
import com.intel.ism.core.data.Product;
import com.intel.ism.core.data.Update;
import com.intel.ism.gui.controllers.TrayNotificationManager.ENotificationType;
import com.intel.ism.gui.controllers.TrayNotificationManager.TrayNotification;

import org.junit.After;
import org.junit.Test;

public class TrayNotificationManagerTest {

    /**
     * JUnit 4 creates a new test instance for each test method, so each test starts with a fresh
     * manager.
     */
    private final TrayNotificationManager manager = new TrayNotificationManager();

    /**
     * Update ids run u0, u1 and so on, and every item carries the product name Sample Product,
     * which the first test expects as the balloon title.
     */
    private static Product checkResult(int updates, int expiredLicenses) {
        Product p = new Product("A1");
        p.setGuid("{A1}");
        for (int i = 0; i < updates; i++) {
            Update u = new Update();
            u.setId("u" + i);
            u.setProductName("Sample Product");
            p.getListUpdates().add(u);
        }
        for (int i = 0; i < expiredLicenses; i++) {
            LicenseMessage lm = new LicenseMessage();
            lm.setMessageType(LicenseMessage.EMessageType.Evaluation);
            lm.setMessageStatus(LicenseMessage.EMessageStatus.Expired);
            lm.setProductName("Sample Product");
            p.getListLicenseMessages().add(lm);
        }
        // Replacing defaultDataManager on every call drops the previous step's product, so each
        // step sees only this one.
        DataManager.defaultDataManager = new DataManager();
        DataManager.defaultDataManager.getProductList().add(p);
        return p;
    }

    @After
    public void enablePopups() {
        // Setting 1 disables a kind of popup and 0 enables it. Resetting both after each test
        // keeps a disabled setting in the shared defaultSettings from reaching later tests.
        Settings.defaultSettings.setDisableUpdatePopupNotifications(0);
        Settings.defaultSettings.setDisableLicensePopupNotifications(0);
    }

    @Test
    public void theBalloonNamesWhatIsNewAndTheTabToOpen() {
        checkResult(1, 0);
        // One update gives type UPDATE, the product name as title, and tab index 0.
        TrayNotification ntf = manager.getNewMessagesTrayNotification("EMPTY", false);
        assertEquals(ENotificationType.UPDATE, ntf.type);
        assertEquals("Sample Product", ntf.title);
        // Per these steps, updates point to tab 0 and licences to tab 1; a mix of both points to
        // tab 0.
        assertEquals(0, manager.getTabToShowIndx());
        assertNull("shown items are not announced again", manager.getNewMessagesTrayNotification("EMPTY", false));

        checkResult(0, 1);
        ntf = manager.getNewMessagesTrayNotification("EMPTY", false);
        assertEquals(ENotificationType.LICENSE, ntf.type);
        assertEquals(1, manager.getTabToShowIndx());

        // Two updates plus one expired licence give the type MIX.
        checkResult(2, 1);
        assertEquals(ENotificationType.MIX, manager.getNewMessagesTrayNotification("EMPTY", false).type);
        assertEquals(0, manager.getTabToShowIndx());

        // With no updates or licence messages, the call with the product's own guid and true
        // returns null.
        checkResult(0, 0);
        assertNull(manager.getNewMessagesTrayNotification("{A1}", true));
    }

    @Test
    public void disabledPopupsSkipTheirKindOnly() {
        // TrayNotification is an inner class, so each instance is created through manager.new. mix
        // leaves its type unset and is expected to be skipped only once both update and licence
        // popups are disabled.
        TrayNotification update = manager.new TrayNotification();
        update.type = ENotificationType.UPDATE;
        TrayNotification license = manager.new TrayNotification();
        license.type = ENotificationType.LICENSE;
        TrayNotification mix = manager.new TrayNotification();
        TrayNotification product = manager.new TrayNotification();
        product.type = ENotificationType.OTHER;

        // With only update popups disabled, only the UPDATE notification is skipped.
        Settings.defaultSettings.setDisableUpdatePopupNotifications(1);
        assertTrue(manager.isSkipNotification(update));
        assertFalse(manager.isSkipNotification(license));
        assertFalse(manager.isSkipNotification(mix));
        Settings.defaultSettings.setDisableLicensePopupNotifications(1);
        assertTrue(manager.isSkipNotification(mix));
        // An OTHER notification is kept even with both kinds disabled, while a null notification
        // is skipped.
        assertFalse(manager.isSkipNotification(product));
        assertTrue(manager.isSkipNotification(null));
    }
}
