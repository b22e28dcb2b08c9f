/*
 * Checks three things about Settings. Constructing it writes the user properties file when that
 * file is missing. A value it does not accept makes it use the defaults. Values given to setters
 * are seen by the next instance constructed.
 */
package com.intel.ism.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {

    /**
     * Every new Settings reads this file, so deleting it or writing into it controls what the next
     * constructor sees.
     */
    private final File userFile = new File(Settings.defaultSettings.getPrivateInstallDir(), "Settings.properties");

    /**
     * Deleting the file after each test lets later tests start from the defaults again.
     */
    @After
    public void dropUserFile() {
        userFile.delete();
    }

    @Test
    public void loadsDefaultsFallsBackOnACorruptFileAndKeepsSavedValues() throws Exception {
        userFile.delete();
        Settings fresh = new Settings();
        assertTrue(userFile.exists());
        assertEquals(Settings.ECFUMode.AUTO, fresh.getCheckingForUpdateMode());
        assertEquals(System.getProperty("user.home") + "/Downloads", fresh.getDefaultDownloadLocation());
        assertEquals(Arrays.asList(30, 7, 1), fresh.getNtfFreqExpirationSubscription());

        // A mode value that is not accepted makes the whole file fall back to defaults, shown by
        // both the mode and the db name.
        Files.write(userFile.toPath(), "CheckingForUpdateMode=never\n".getBytes());
        Settings fallback = new Settings();
        assertEquals(Settings.ECFUMode.AUTO, fallback.getCheckingForUpdateMode());
        assertEquals("db", fallback.getFNCLocalDBName());

        // The setters persist at once, because the next constructor reads the new values with no
        // explicit save.
        fallback.setCheckingForUpdateMode(Settings.ECFUMode.MANUAL);
        fallback.setDefaultDownloadLocation("{home}/Updates");
        Settings reread = new Settings();
        assertEquals(Settings.ECFUMode.MANUAL, reread.getCheckingForUpdateMode());
        // The stored "{home}/Updates" comes back with {home} replaced by the user.home property.
        assertEquals(System.getProperty("user.home") + "/Updates", reread.getDefaultDownloadLocation());
    }

    @Test
    public void aBadNotificationFrequencyListFallsBackToThirtyDays() {
        Settings s = new Settings();
        // The value "30; 7" is not taken as a list, so the getter returns the single value 30.
        s.setNtfFreqExpirationEval("30; 7");
        assertEquals(Arrays.asList(30), s.getNtfFreqExpirationEval());
    }
}
