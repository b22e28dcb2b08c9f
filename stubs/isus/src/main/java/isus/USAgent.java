// Stand-in for the isus update agent (outside code that cannot be had): keeps the product database
// as <UID>.properties files in the base directory and asks the product's notification server over
// HTTP. See stubs/README.
package isus;

import isus.shared.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class USAgent {

    private String baseDir = Util.getHome();

    public void setProductBaseDir(String dir) {
        baseDir = dir;
        Util.setHome(dir);
    }

    public String getDatabaseDir() {
        return baseDir;
    }

    public void register(String guid, String version, String language, String serverUrl, String collection) {
        Properties p = load(productFile(guid));
        p.setProperty("ProductCode", Util.convert2UID(guid));
        p.setProperty("Version", version);
        p.setProperty("Language", language);
        p.setProperty("NotificationServerURL", serverUrl);
        store(productFile(guid), p);
    }

    public void unRegister(String guid, String collection) {
        productFile(guid).delete();
        new File(baseDir, Util.convert2UID(guid) + ".pf").delete();
    }

    /** Returns "" for a value that is not set. */
    public String getValue(String guid, String name) {
        return load(productFile(guid)).getProperty(name, "");
    }

    public void setValue(String guid, String name, String value) {
        Properties p = load(productFile(guid));
        p.setProperty(name, value);
        store(productFile(guid), p);
    }

    public void setNotificationServerURL(String guid, String url) {
        setValue(guid, "NotificationServerURL", url);
    }

    public boolean isConnectedToNotificationServer(String guid) {
        try {
            return open(serverUrl(guid)).getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Fetches the product's notification list; a product the server does not know raises error
     * 13001.
     */
    public INotificationCollection getNotificationCollection(String guid) throws UpdateServiceException {
        String uid = Util.convert2UID(guid);
        Properties list = new Properties();
        try {
            HttpURLConnection c = open(serverUrl(guid) + "notifications/" + uid);
            if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new UpdateServiceException("13001: product " + guid + " is unknown to the notification server");
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new UpdateServiceException("13002: notification server answered " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                list.load(in);
            }
        } catch (IOException ex) {
            throw new UpdateServiceException("13002: " + ex);
        }
        // keys are "<n>.<property>": one notification per n, in the order of n
        TreeMap<Integer, Map<String, String>> byNumber = new TreeMap<>();
        for (String key : list.stringPropertyNames()) {
            int dot = key.indexOf('.');
            byNumber.computeIfAbsent(Integer.valueOf(key.substring(0, dot)), n -> new HashMap<>())
                    .put(key.substring(dot + 1), list.getProperty(key));
        }
        final List<Notification> notifications = new ArrayList<>();
        for (Map<String, String> values : byNumber.values()) {
            notifications.add(new Notification(values));
        }
        return new INotificationCollection() {
            public int getCount() {
                return notifications.size();
            }

            public INotification item(int index) {
                return notifications.get(index);
            }
        };
    }

    String serverUrl(String guid) {
        String url = getValue(guid, "NotificationServerURL");
        return url.endsWith("/") ? url : url + "/";
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        return c;
    }

    private File productFile(String guid) {
        return new File(baseDir, Util.convert2UID(guid) + ".properties");
    }

    static Properties load(File file) {
        Properties p = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException ex) {
                System.err.println("isus: cannot read " + file + ": " + ex);
            }
        }
        return p;
    }

    static void store(File file, Properties p) {
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException ex) {
            System.err.println("isus: cannot write " + file + ": " + ex);
        }
    }
}
