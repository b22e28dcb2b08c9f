/*
 * Runs the product flow against local HTTP servers. regtool registers rows into the product db,
 * and FNCLocalDataProvider reads them back as Products. FNCDataProvider then fetches each
 * product's notification list into Updates and MarketingMessages, and Update.download fetches the
 * files. The notification server and a second, slow server are started once for the class and
 * shared by every test. Tests also share the global settings and re-register the db, so each test
 * depends only on the rows it registers itself.
 */
package com.intel.ism.core.data.providers;

import static com.intel.ism.FncFixture.GUID_A;
import static com.intel.ism.FncFixture.GUID_B;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.FncFixture;
import com.intel.ism.core.data.ErrorNum;
import com.intel.ism.core.data.MarketingMessage;
import com.intel.ism.core.data.Product;
import com.intel.ism.core.data.Update;

import com.sun.net.httpserver.HttpServer;

import fncstub.NotificationServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FncProvidersTest {

    /**
     * Relative to the working directory and wiped before the lists are written, so files from
     * earlier runs are removed.
     */
    private static final File DATA = new File("target/fnc-data");
    /**
     * Used only by the cancel test. Its list points its download at the slow server.
     */
    private static final String GUID_SLOW = "{C1B2C3D4-1111-2222-3333-444455556666}";
    private static NotificationServer server;
    /** Serves slow.tar.gz, 8 MB at about 400 KB/s, and counts the bytes it sent. */
    private static HttpServer slowServer;
    /**
     * Atomic because the server thread adds to it while the test thread reads it.
     */
    private static final AtomicLong slowBytesSent = new AtomicLong();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 makes the system pick a free port, which is read back when the list's download
        // URL is built.
        slowServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowServer.createContext("/slow.tar.gz", ex -> {
            // Declares 1000 × 8192 = 8,192,000 bytes up front, so the client expects a long body.
            ex.sendResponseHeaders(200, 1000 * 8192);
            try (OutputStream out = ex.getResponseBody()) {
                // Sends 1000 chunks with a 20 ms pause after each. That is at least 20 seconds in
                // total, or about 409,600 bytes per second, long enough to cancel mid-transfer.
                for (int i = 0; i < 1000; i++) {
                    out.write(new byte[8192]);
                    out.flush();
                    // Counted only after each write and flush succeed, so the total shows what the
                    // server actually sent.
                    slowBytesSent.addAndGet(8192);
                    Thread.sleep(20);
                }
            } catch (InterruptedException ignored) {
            }
        });
        slowServer.start();
        FncFixture.deleteTree(DATA);
        // The slow product's list holds one update whose URL is absolute and points at the slow
        // server.
        FncFixture.writeList(DATA, GUID_SLOW, "1.type=update", "1.id=s2", "1.title=Slow 2",
                "1.download_url=http://127.0.0.1:" + slowServer.getAddress().getPort() + "/slow.tar.gz", "1.download_size=8000",
                "1.install_instructions=<config><update_id>slow_2</update_id></config>");
        // The list has u11 with a relative URL and u10, whose update id sample_1.0 equals the
        // registered product's UpdateID, plus one message, m1.
        FncFixture.writeList(DATA, GUID_A,
                "1.type=update", "1.id=u11", "1.title=Sample 1.1", "1.product_name=Sample", "1.start_date=2026-11-30",
                "1.download_url=sample-1.1.tar.gz",
                "1.install_instructions=<config><update_id>sample_1.1</update_id></config>",
                "2.type=update", "2.id=u10", "2.title=Sample 1.0", "2.download_url=sample-1.0.tar.gz",
                "2.install_instructions=<config><update_id>sample_1.0</update_id></config>",
                "3.type=message", "3.id=m1", "3.title=News", "3.description=Sample 2.0 is coming");
        new File(DATA, "files").mkdirs();
        // The file is 300 × 1024 = 307,200 bytes of zeros. With no download_size line for u11, the
        // reported size is 300, which matches 307,200 / 1024.
        Files.write(new File(DATA, "files/sample-1.1.tar.gz").toPath(), new byte[300 * 1024]);
        // startServer also points the global FNC server URL at this server's port.
        server = FncFixture.startServer(DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        slowServer.stop(0);
    }

    /**
     * The provider fills the list and returns true on success. The order of products is not relied
     * on.
     */
    private static List<Product> registeredProducts() {
        List<Product> products = new ArrayList<>();
        assertTrue(new FNCLocalDataProvider().getListOfProducts(products));
        return products;
    }

    /**
     * Passes the product's own GUID, db location, package name and update id, and fails unless the
     * result is SUCCESS.
     */
    private static FNCDataProvider retrieve(Product p) {
        FNCDataProvider provider = new FNCDataProvider();
        assertEquals(ErrorNum.EGetDataErrors.SUCCESS, provider.retrieveMessages(p, p.getGuid(), p.getProductDbLocation(),
                p.getPackageName(), true, p.getIsEmptyUpdateId(), p.getUpdateId()));
        return provider;
    }

    @Test
    public void regtoolRegistersTheRowsThatTheUpdateManagerAndThePanelList() throws Exception {
        // Standard output is captured so regtool's prompt can be checked. It is restored in
        // finally so a failure does not leave System.out redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The middle row has no GUID, so regtool prints its prompt for one and does not
            // register that row, which leaves two products.
            FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;SN=ABCD-12345678;ProductName=Sample",
                    "VERSION=2.0;URL=http://127.0.0.1/",
                    "GUID=" + GUID_B + ";VERSION=3.1;URL=http://127.0.0.1/;ProductName=Other");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Please input product GUID"));

        List<Product> products = registeredProducts();
        assertEquals(2, products.size());
        // Picks A and B by GUID, because the provider's order is not fixed.
        Product a = products.get(0).getGuid().equals(GUID_A) ? products.get(0) : products.get(1);
        Product b = products.get(0) == a ? products.get(1) : products.get(0);
        assertEquals(GUID_A, a.getGuid());
        assertEquals("Sample", a.getName());
        assertEquals("1.0", a.getVersion());
        assertEquals("ABCD-12345678", a.getSerialNumber());
        assertEquals(GUID_B, b.getGuid());
        // B's row has neither an SN nor an UpdateID, so its serial is the undefined marker and its
        // update id counts as empty.
        assertEquals(Product.UndefinedProperty, b.getSerialNumber());
        assertTrue(b.getIsEmptyUpdateId());

        // Builds the Gui and expects its first scroll pane to show a list with one row for each
        // registered product.
        JList<?> panelList = (JList<?>) ((javax.swing.JScrollPane) findList(new com.intel.lde.Gui())).getViewport().getView();
        assertEquals(2, panelList.getModel().getSize());
    }

    /**
     * Searches depth-first and returns the first JScrollPane found, or null if there is none.
     */
    private static java.awt.Component findList(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JScrollPane) {
                return child;
            }
            if (child instanceof java.awt.Container && findList((java.awt.Container) child) != null) {
                return findList((java.awt.Container) child);
            }
        }
        return null;
    }

    @Test
    public void servedNotificationsBecomeUpdatesAndMessages() throws Exception {
        // Only GUID_A has a list on the server, so retrieving for GUID_B marks that product as
        // bad.
        FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Sample;UpdateID=sample_1.0",
                "GUID=" + GUID_B + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Other;UpdateID=other_1.0");
        Product a = null;
        Product unknown = null;
        for (Product p : registeredProducts()) {
            if (p.getGuid().equals(GUID_A)) {
                a = p;
            } else {
                unknown = p;
            }
        }
        FNCDataProvider provider = retrieve(a);
        // u10 carries the product's own update id, sample_1.0, so it is dropped and only u11
        // remains.
        assertEquals("the product's own update is skipped", 1, provider.getUpdates().size());
        Update u = provider.getUpdates().get(0);
        assertEquals("u11", u.getId());
        assertEquals("Sample 1.1", u.getTitle());
        assertEquals(GUID_A, u.getProductGuid());
        assertEquals(300f, u.getDownloadSize(), 0f);
        // The relative download_url is resolved against the server under its files/ path.
        assertTrue(u.getDownloadLink().endsWith("/files/sample-1.1.tar.gz"));
        assertEquals("sample_1.1", u.getFNCBundleInfo().getUpdateId());
        MarketingMessage m = provider.getMarketingMessages().get(0);
        assertEquals("m1", m.getId());
        assertEquals("Sample 2.0 is coming", m.getDescription());
        assertFalse(m.getIsRead());

        retrieve(unknown);
        assertTrue(unknown.getIsBadProduct());
        assertFalse(a.getIsBadProduct());
    }

    @Test
    public void aDownloadFillsTheFileAndACancelStopsTheAgentAndRemovesIt() throws Exception {
        // Registering only A makes it the first and only product.
        FncFixture.register("GUID=" + GUID_A + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Sample;UpdateID=sample_1.0");
        Product a = registeredProducts().get(0);
        Update u = retrieve(a).getUpdates().get(0);
        // The file is saved in the default download location under the name taken from the URL.
        File target = new File(com.intel.ism.core.Settings.defaultSettings.getDefaultDownloadLocation(), "sample-1.1.tar.gz");
        target.getParentFile().mkdirs();
        // Deleted first so the length check cannot pass on an old file.
        target.delete();

        // download returns once the transfer starts, and waitFor then polls for the Downloaded
        // status.
        assertTrue(u.download(false));
        waitFor(u, Update.UpdateDownload.Downloaded);
        assertEquals(300 * 1024, target.length());
        assertEquals(100, u.getDownloadProgress());

        // Re-registering replaces the db with just the slow product, so it is the first product
        // read.
        FncFixture.register("GUID=" + GUID_SLOW + ";VERSION=1.0;URL=http://127.0.0.1/;ProductName=Slow;UpdateID=slow_1");
        Update slow = retrieve(registeredProducts().get(0)).getUpdates().get(0);
        // Copy-on-write because the listener is called from the download thread while the test
        // reads the list.
        List<String> errors = new CopyOnWriteArrayList<>();
        slow.addCustomDownloadEventListener(new Update.CustomDownloadEventListener() {
            public void OnDownloadBegin(String guid, String id) {
            }

            public void OnDownloadProgress(String guid, String id, int percent, int totalSize, String transferRate) {
            }

            public void OnDownloadComplete(String guid, String id) {
            }

            public void OnDownloadError(String guid, String id, String errorMessage) {
                errors.add(errorMessage);
            }
        });
        File slowTarget = new File(target.getParentFile(), "slow.tar.gz");
        slowTarget.delete();
        assertTrue(slow.download(false));
        // Waits up to about 5 seconds for the first bytes, so the cancel happens mid-transfer.
        for (int i = 0; i < 100 && slowTarget.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("the download is running", slowTarget.length() > 0);
        slow.cancelDownload();
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // A cancel reports exactly one error, "Download Cancelled". It resets the status to None
        // and deletes the partial file.
        assertEquals(List.of("Download Cancelled"), errors);
        assertEquals(Update.UpdateDownload.None, slow.getUpdateDownloadStatus());
        assertFalse(slowTarget.exists());
        // Two readings of the counter 500 ms apart must match. At 20 ms per chunk, a transfer
        // still running would add about 25 chunks, or 204,800 bytes.
        Thread.sleep(500);
        long sent = slowBytesSent.get();
        Thread.sleep(500);
        assertEquals("no more bytes arrive", sent, slowBytesSent.get());
    }

    /**
     * Polls up to 100 times at 100 ms each, about 10 seconds, then asserts, so a timeout reports
     * the last status seen.
     */
    private static void waitFor(Update u, Update.UpdateDownload status) throws InterruptedException {
        for (int i = 0; i < 100 && u.getUpdateDownloadStatus() != status; i++) {
            Thread.sleep(100);
        }
        assertEquals(status, u.getUpdateDownloadStatus());
    }
}
