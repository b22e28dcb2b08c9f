package com.intel.ism.gui;

import static com.intel.ism.FncFixture.GUID_A;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.FncFixture;
import com.intel.ism.core.Settings;
import com.intel.ism.core.data.CheckForUpdatesTest;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingWorker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GetInfoTest {

    @BeforeClass
    public static void start() throws Exception {
        CheckForUpdatesTest.startStandIns();
    }

    @AfterClass
    public static void stop() {
        CheckForUpdatesTest.stop();
    }

    @Test
    public void getInfoChecksForUpdatesAndWritesTheProductsUpdate() throws Exception {
        FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Suite;UpdateID=suite_1");
        File response = new File("target/get_info.xml");
        response.delete();
        File agentLog = new File(System.getenv("HOME"), "intel/remmon/agent.log");
        agentLog.delete();
        Settings.defaultSettings.setLastRMALaunchDate("");
        assertTrue(Gui.getInstance().actionGetInfo(GUID_A, response.getPath(), true));
        String xml = new String(Files.readAllBytes(response.toPath()));
        assertTrue(xml, xml.contains("<Status>SUCCESS</Status>"));
        assertTrue(xml, xml.contains("<Id>bundle-2</Id>"));
        assertTrue("the daily RMA agent ran", agentLog.exists());
    }

    @Test
    public void aRequestsWaitDoesNotPassBeforeTheCheckItStartedIsDone() throws Exception {
        // All ten SwingWorker threads are held, so the check cannot start before the flag is read.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 10; i++) {
            new SwingWorker<Object, Object>() {
                protected Object doInBackground() throws Exception {
                    hold.await();
                    return null;
                }
            }.execute();
        }
        ApplicationManager.getInstance().setAllTabsRefreshed(true);
        PanelBottom.getInstance().btnCheckForUpdatesClick();
        boolean waitPasses = ApplicationManager.getInstance().getAllTabsRefreshed();
        hold.countDown();
        while (!ApplicationManager.getInstance().getAllTabsRefreshed()) {
            Thread.sleep(50);
        }
        assertFalse("a request's wait passes before the check it started is done", waitPasses);
    }
}
