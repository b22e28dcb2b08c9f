package com.intel.ism.core.data;

import static com.intel.ism.FncFixture.GUID_A;
import static com.intel.ism.FncFixture.GUID_B;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.FncFixture;
import com.intel.ism.core.Settings;
import com.intel.ism.gui.controllers.ApplicationManager;

import fncstub.NotificationServer;

import com.intel.ism.core.IRCWebService.AuthHeader;

import ircstub.RegCenterService;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.jws.WebService;
import javax.swing.SwingWorker;
import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A check for updates as the update manager runs it, against both server stand-ins on loopback. */
public class CheckForUpdatesTest {

    private static NotificationServer fnc;
    private static Endpoint irc;

    /** Starts the stand-ins with a bundle of product A that holds the update of product B. */
    public static void startStandIns() throws Exception {
        File data = new File("target/fnc-data");
        FncFixture.deleteTree(data);
        FncFixture.writeList(data, GUID_A, "1.type=update", "1.id=bundle-2", "1.title=Suite 2", "1.download_url=suite-2.tar.gz",
                "1.download_size=10",
                "1.install_instructions=<config><update_id>suite_2</update_id><bundle_component_update><product_guid>"
                        + GUID_B + "</product_guid><update_id>other_2</update_id></bundle_component_update></config>");
        FncFixture.writeList(data, GUID_B, "1.type=update", "1.id=other-2", "1.title=Other 2", "1.download_url=other-2.tar.gz",
                "1.download_size=10", "1.install_instructions=<config><update_id>other_2</update_id></config>");
        fnc = FncFixture.startServer(data);
        int port = freePort();
        irc = RegCenterService.publish(port);
        Settings.defaultSettings.setIRCWebServiceURL("http://127.0.0.1:" + port + "/wsregcentertools/wsregcenter.asmx?wsdl");
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        startStandIns();
    }

    @AfterClass
    public static void stop() {
        fnc.stop();
        irc.stop();
    }

    @Before
    public void runningCheck() {
        ApplicationManager.getInstance().setWorker(new SwingWorker<Object, Object>() {
            protected Object doInBackground() {
                return null;
            }
        });
    }

    @Test
    public void productsWithoutASerialAreCheckedWithoutTheLicenceServerAndBundlesResolved() throws Exception {
        FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Suite;UpdateID=suite_1",
                "GUID=" + GUID_B + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Other;UpdateID=other_1");
        DataManager dm = new DataManager();
        assertTrue(dm.getAllData(false));
        assertEquals(ErrorNum.EGetDataErrors.SUCCESS, dm.getStatusofGetAllData());
        Update bundle = dm.getProductByGuid(GUID_A).getUpdateByID("bundle-2");
        Update component = dm.getProductByGuid(GUID_B).getUpdateByID("other-2");
        assertEquals(Update.EUpdateType.BUNDLE, bundle.getUpdateType());
        assertEquals(Update.EUpdateType.PART_OF_BUNDLE, component.getUpdateType());
        assertEquals("Suite", component.getPackageName());
    }

    @Test
    public void theLicenceServerRefusesAProductWithASerial() throws Exception {
        FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;SN=ABCD-12345678;ProductName=Suite;UpdateID=suite_1",
                "GUID=" + GUID_B + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Other;UpdateID=other_1");
        DataManager dm = new DataManager();
        assertFalse(dm.getAllData(false));
        assertEquals(ErrorNum.EGetDataErrors.UNKNOWN_ERROR, dm.getStatusofGetAllData());
        assertTrue(dm.getProductByGuid(GUID_A).getBadSn());
        assertFalse(dm.getProductByGuid(GUID_B).getBadSn());
    }

    /** Keeps the password of the last subscription request and refuses it. */
    @WebService(serviceName = "wsRegCenter", portName = "wsRegCenterSoap", targetNamespace = "http://Intel.com/wsRegCenterTools/112004",
            endpointInterface = "com.intel.ism.core.IRCWebService.WsRegCenterSoap")
    public static class PasswordKeeper extends RegCenterService {
        static String password;

        public String getSubscriptionEndDates(String request, AuthHeader authHeader) {
            password = authHeader.getPassword();
            return "[-1] request refused";
        }
    }

    @Test
    public void theRequestIsSignedWithAllSixtyFourUpperCaseHexDigits() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("IRC_HMAC_KEY_PLACEHOLDER".getBytes(), "HmacSHA256"));
        String sn = null;
        byte[] h = null;
        for (int i = 0; h == null || (h[0] & 0xff) >= 0x10; i++) {
            sn = String.format("ABCD-%08d", i);
            h = mac.doFinal(sn.getBytes());
        }
        FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;SN=" + sn + ";ProductName=Suite;UpdateID=suite_1");
        String refusing = Settings.defaultSettings.getIRCWebServiceURL();
        int port = freePort();
        Endpoint keeper = Endpoint.publish("http://127.0.0.1:" + port + "/wsregcentertools/wsregcenter.asmx", new PasswordKeeper());
        try {
            Settings.defaultSettings.setIRCWebServiceURL("http://127.0.0.1:" + port + "/wsregcentertools/wsregcenter.asmx?wsdl");
            new DataManager().getAllData(false);
        } finally {
            keeper.stop();
            Settings.defaultSettings.setIRCWebServiceURL(refusing);
        }
        assertEquals(String.format("%064X", new BigInteger(1, h)), PasswordKeeper.password);
    }

    @Test
    public void anUnchangedProductListSkipsARemoteCheck() throws Exception {
        FncFixture.register("GUID=" + GUID_B + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Other;UpdateID=other_1");
        DataManager.defaultDataManager = new DataManager();
        assertTrue(DataManager.defaultDataManager.getAllData(false));
        assertFalse(new DataManager().getAllData(true));
    }
}
