/*
 * Checks that scheduling the automatic update check twice cancels the first java.util.Timer.
 * pending reads SumTimer's timer field through reflection, and a cancelled Timer is detected
 * because scheduling on it throws IllegalStateException.
 */
package com.intel.ism.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.intel.ism.core.Settings;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

public class SumTimerTest {

    private static Timer pending() throws Exception {
        Field timer = SumTimer.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return (Timer) timer.get(SumTimer.getInstance());
    }

    @Test
    public void aNewAutomaticScheduleDropsThePendingOne() throws Exception {
        Settings.defaultSettings.setCheckingForUpdateMode(Settings.ECFUMode.AUTO);
        SumTimer.getInstance().updateTimer();
        Timer first = pending();
        assertNotNull(first);
        SumTimer.getInstance().updateTimer();
        try {
            // The task is never meant to run; scheduling only probes whether the first timer was
            // cancelled.
            first.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000L);
            fail("the first timer is still pending");
        } catch (IllegalStateException cancelled) {
            // Cancels the second timer so no scheduled check runs after the test.
            pending().cancel();
        }
    }
}
