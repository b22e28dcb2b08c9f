package com.intel.ism.gui;

import static com.intel.ism.FncFixture.GUID_A;
import static org.junit.Assert.assertTrue;

import com.intel.ism.FncFixture;
import com.intel.ism.core.Settings;
import com.intel.ism.core.data.CheckForUpdatesTest;

import java.io.File;
import java.nio.file.Files;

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
}
