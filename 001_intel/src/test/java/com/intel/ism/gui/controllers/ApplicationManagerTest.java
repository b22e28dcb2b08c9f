/*
 * Checks checkActionFrequency against timestamps written in Common's date-time format: five
 * minutes ago must not allow a daily action, and twenty-five hours ago must. The @After method
 * resets the default DataManager so the product added here does not reach other tests.
 */
package com.intel.ism.gui.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.Product;
import com.intel.ism.gui.Common;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class ApplicationManagerTest {

    @After
    public void noProducts() {
        DataManager.defaultDataManager = new DataManager();
    }

    @Test
    public void aDailyActionRunsAgainOnlyAfterAFullDay() {
        DataManager.defaultDataManager = new DataManager();
        DataManager.defaultDataManager.getProductList().add(new Product("A1"));
        long now = System.currentTimeMillis();
        // 5 * 60 * 1000L is 300000 ms and 25 * 60 * 60 * 1000L is 90000000 ms, an hour past a full
        // day, so neither case sits on the boundary.
        String minutesAgo = Common.getDateTimeFormat().format(new Date(now - 5 * 60 * 1000L));
        String overADayAgo = Common.getDateTimeFormat().format(new Date(now - 25 * 60 * 60 * 1000L));
        assertFalse(ApplicationManager.getInstance().checkActionFrequency(minutesAgo));
        assertTrue(ApplicationManager.getInstance().checkActionFrequency(overADayAgo));
    }
}
