/*
 * Packs a shell script into a real tar.gz as pkg/install.sh and marks an Update as downloaded. It
 * then launches the install and waits for the listener's single callback. The returned string
 * records which callback fired and the download status at that moment.
 */
package com.intel.ism.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intel.ism.FncFixture;
import com.intel.ism.core.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UpdateInstallTest {

    /**
     * The path is made absolute so the marker path written into the script does not depend on the
     * installer's working directory.
     */
    private static final File WORK = new File("target/install-test").getAbsoluteFile();

    /** Packs pkg/install.sh with the given body and installs it; returns how the install ended. */
    private static String install(String scriptBody) throws Exception {
        FncFixture.deleteTree(WORK);
        File pkg = new File(WORK, "src/pkg");
        pkg.mkdirs();
        Files.write(new File(pkg, "install.sh").toPath(), scriptBody.getBytes());
        File archive = new File(WORK, "sample-1.1.tar.gz");
        // Needs tar on the PATH. A non-zero exit fails the test before any install starts.
        assertEquals(0, new ProcessBuilder("tar", "czf", archive.getPath(), "-C", new File(WORK, "src").getPath(), "pkg")
                .start().waitFor());
        File unpack = new File(WORK, "unpack");
        unpack.mkdirs();
        // The unpack directory is set in the shared settings that the install reads.
        Settings.defaultSettings.setTempDirForUnpacking(unpack.getPath());

        // A queue of capacity one passes the single outcome from the listener's thread to the test
        // thread.
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        Update u = new Update();
        u.setDownloadFile(archive.getPath());
        // The status is set by hand, as if the download had already finished.
        u.setUpdateDownloadStatus(Update.UpdateDownload.Downloaded);
        u.addCustomInstallEventListener(new Update.CustomInstallEventListener() {
            public void OnInstallBegin() {
            }

            public void OnInstallComplete() {
                result.add("complete " + u.getUpdateDownloadStatus());
            }

            public void OnInstallNotComplete(String error_msg) {
                result.add("not complete " + u.getUpdateDownloadStatus());
            }
        });
        // launchInstall returns once the install starts, and the outcome arrives later through the
        // listener.
        assertTrue(u.launchInstall());
        // poll returns null after 30 seconds, so a hung install fails the string comparison
        // instead of blocking.
        return result.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void theUnpackedInstallScriptRunsThroughTheInstallWrapper() throws Exception {
        File marker = new File(WORK, "installed");
        // A script that succeeds moves the status to Installed and creates the marker file.
        assertEquals("complete Installed", install("touch " + marker.getPath() + "\n"));
        assertTrue(marker.exists());
    }

    @Test
    public void aFailingInstallScriptLeavesTheUpdateDownloaded() throws Exception {
        // Exit code 3 reports an incomplete install, and the update stays Downloaded.
        assertEquals("not complete Downloaded", install("exit 3\n"));
    }
}
