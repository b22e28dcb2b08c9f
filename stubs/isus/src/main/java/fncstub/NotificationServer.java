// Stand-in for the FNC notification server (a server that cannot be had): serves each product's
// notification list and the download files from a data folder, and stores uploaded profiles.
// Data format: see stubs/README.
package fncstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class NotificationServer {

    private final File dataDir;
    private final HttpServer server;

    public NotificationServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String name = parts.length > 2 ? new File(parts[2]).getName() : "";
        try {
            if (parts.length == 0) {
                reply(ex, 200, "notification server".getBytes(StandardCharsets.UTF_8));
            } else if (parts[1].equals("notifications")) {
                File list = new File(dataDir, "products/" + name + ".properties");
                if (!list.isFile()) {
                    reply(ex, 404, "unknown product".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply(ex, 200, notifications(list, "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/"));
            } else if (parts[1].equals("files") && new File(dataDir, "files/" + name).isFile()) {
                reply(ex, 200, Files.readAllBytes(new File(dataDir, "files/" + name).toPath()));
            } else if (parts[1].equals("profiles") && ex.getRequestMethod().equals("POST")) {
                File profiles = new File(dataDir, "profiles");
                profiles.mkdirs();
                try (InputStream in = ex.getRequestBody()) {
                    Files.write(new File(profiles, name + ".pf").toPath(), in.readAllBytes());
                }
                reply(ex, 200, new byte[0]);
            } else {
                reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The product's list with relative download URLs made absolute and missing download sizes (KB)
     * taken from the served files.
     */
    private byte[] notifications(File list, String filesUrl) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(list)) {
            p.load(in);
        }
        for (String key : p.stringPropertyNames()) {
            String n = key.substring(0, key.indexOf('.'));
            if (key.endsWith(".download_url") && !p.getProperty(key).startsWith("http")) {
                File file = new File(dataDir, "files/" + p.getProperty(key));
                if (!p.containsKey(n + ".download_size")) {
                    p.setProperty(n + ".download_size", Long.toString(file.length() / 1024));
                }
                p.setProperty(key, filesUrl + p.getProperty(key));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the data folder, then the port (8090 when left out). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        new NotificationServer(new File(args[0]), port).start();
        System.out.println("Notification server stand-in on http://127.0.0.1:" + port + "/ serving " + args[0]);
    }
}
