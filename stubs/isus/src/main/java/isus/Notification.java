// Stand-in for a notification of the isus update agent: an update or a message from the product's
// notification server; an update downloads its file on a background thread. See stubs/README.
package isus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Notification implements INotification {

    private final Map<String, String> values;
    private final List<IUpdateEvents> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean paused;
    private volatile boolean cancelled;
    private volatile boolean running;
    /** Each download() starts a new generation; a thread of an older one stops quietly. */
    private volatile int generation;
    private String file;

    Notification(Map<String, String> values) {
        this.values = values;
    }

    public boolean isUpdate() {
        return "update".equals(values.get("type"));
    }

    public boolean isMessage() {
        return "message".equals(values.get("type"));
    }

    public String getProperty(NotificationProperty property) {
        return values.getOrDefault(property.key, "");
    }

    public void addUpdateListener(IUpdateEvents listener) {
        listeners.add(listener);
    }

    /** Starts copying the download URL into the file; events follow on the download thread. */
    public synchronized boolean download(final String file, boolean resume) {
        final int gen = ++generation;
        this.file = file;
        paused = false;
        cancelled = false;
        running = true;
        Thread t = new Thread(() -> copy(file, gen), "isus-download");
        t.setDaemon(true);
        t.start();
        return true;
    }

    /** Pauses a running download, or resumes a paused one; a download that has stopped starts again. */
    public synchronized void pauseDownload() {
        if (running) {
            paused = !paused;
        } else if (file != null) {
            download(file, true);
        }
    }

    public void cancelDownload() {
        cancelled = true;
    }

    private void copy(String file, int gen) {
        try {
            HttpURLConnection c = USAgent.open(getProperty(NotificationProperty.NP_DOWNLOAD_URL));
            long total = c.getContentLengthLong();
            long start = System.currentTimeMillis();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                for (IUpdateEvents l : listeners) {
                    l.OnDownloadBegin();
                }
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) != -1) {
                    while (paused && !cancelled && gen == generation) {
                        Thread.sleep(100);
                    }
                    if (gen != generation) {
                        return;
                    }
                    if (cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        int rate = (int) (done * 1000 / Math.max(1, System.currentTimeMillis() - start));
                        for (IUpdateEvents l : listeners) {
                            l.OnDownloadProgress(percent, (int) total, rate);
                        }
                    }
                }
            }
            running = false;
            for (IUpdateEvents l : listeners) {
                if (cancelled) {
                    l.OnDownloadError("Download Cancelled");
                } else {
                    l.OnDownloadComplete();
                }
            }
        } catch (IOException | InterruptedException ex) {
            if (gen != generation) {
                return;
            }
            running = false;
            for (IUpdateEvents l : listeners) {
                l.OnDownloadError(ex.toString());
            }
        }
    }
}
