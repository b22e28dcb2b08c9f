package com.intel.ism;

import com.intel.ism.core.Settings;

import fncstub.NotificationServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test set-up: the product db under the test home, rows registered with regtool, and the
 * notification server stand-in on a free loopback port with the settings pointed at it.
 */
public final class FncFixture {

    public static final String GUID_A = "{A1B2C3D4-1111-2222-3333-444455556666}";
    public static final String GUID_B = "{B1B2C3D4-1111-2222-3333-444455556666}";

    private FncFixture() {
    }

    public static File dbDir() {
        return new File(Settings.defaultSettings.getPrivateInstallDir(), Settings.defaultSettings.getFNCLocalDBName());
    }

    /** Empties the product db and registers the given regtool rows into it. */
    public static void register(String... rows) throws IOException {
        deleteTree(dbDir());
        File db = File.createTempFile("products", ".db");
        Files.write(db.toPath(), String.join("\n", rows).getBytes());
        com.intel.regtool.Main.main(new String[]{"-isroot", "no", "-db", db.getPath()});
    }

    /** Starts the server over data, which holds products/UID.properties lists and files/. */
    public static NotificationServer startServer(File data) throws IOException {
        NotificationServer server = new NotificationServer(data, 0);
        server.start();
        Settings.defaultSettings.setFNCServerURL("http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** Writes the notification list of one product, one "n.key=value" line each. */
    public static void writeList(File data, String guid, String... lines) throws IOException {
        File list = new File(data, "products/" + guid.replaceAll("[{}-]", "") + ".properties");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), String.join("\n", lines).getBytes());
    }

    public static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
