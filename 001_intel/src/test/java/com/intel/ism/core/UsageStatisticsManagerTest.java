/*
 * Bumps one refresh counter and dumps the statistics. The test then expects the counter in a
 * per-user file under /tmp, and later in a copy under HOME that appears after the dump returns.
 */
package com.intel.ism.core;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UsageStatisticsManagerTest {

    @Test
    public void statisticsAreWrittenAndHandedToTheHelperOnExit() throws Exception {
        // Both files are deleted first, so leftovers from an earlier run cannot satisfy the
        // checks.
        File copy = new File(System.getenv("HOME"), "intel/remmon/ism-1.0.usage_info");
        copy.delete();
        File stat = new File("/tmp/intel.ism.usagestat." + System.getProperty("user.name"));
        stat.delete();
        UsageStatisticsManager.getInstance().increaseActionRefresh();
        UsageStatisticsManager.getInstance().dumpCollectedStatistics();
        assertTrue(new String(Files.readAllBytes(stat.toPath())).contains("ism.refresh=1"));
        // Polls up to 100 times at 50 ms each, about 5 seconds, because the copy is written after
        // the dump returns.
        for (int i = 0; i < 100 && !copy.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new String(Files.readAllBytes(copy.toPath())).contains("ism.refresh=1"));
    }
}
