/*
 * Checks how the client reads its command line. parse builds a CommandLineParser and runs
 * parseArguments. valid passes that parser to Main's isArgumentsValid through reflection. The
 * tests then compare the option getters and the validity results. The last test starts the client
 * as a separate JVM and expects exit code 1 from a get_info request that no server answers.
 */
package com.intel.ism.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.CommandLineParser;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;

public class MainArgumentsTest {

    /**
     * Returns the parser only after parseArguments has run; each call builds a new parser, so no
     * state carries over between calls.
     */
    private static CommandLineParser parse(String... args) {
        CommandLineParser clp = new CommandLineParser(args);
        clp.parseArguments();
        return clp;
    }

    private static boolean valid(String... args) throws Exception {
        Method m = Main.class.getDeclaredMethod("isArgumentsValid", CommandLineParser.class);
        // setAccessible lets the call go through whatever access isArgumentsValid declares, and
        // invoke with a null target works because the method is static.
        m.setAccessible(true);
        // invoke returns an Object, so the boolean result comes back boxed and is cast to Boolean.
        return (Boolean) m.invoke(null, parse(args));
    }

    @Test
    public void parsesTheOptionsOfAClientRequest() {
        CommandLineParser clp = parse("--product_guid", "{A-B}", "--action", "get_info", "--response", "/tmp/r.xml", "--intray", "yes");
        assertEquals("{A-B}", clp.getGuid());
        assertEquals("get_info", clp.getAction());
        assertEquals("/tmp/r.xml", clp.getResponseFile());
        assertEquals("yes", clp.getInTray());
    }

    @Test
    public void onlyAGuidWithAKnownActionMakesAClientRequest() throws Exception {
        // By these cases a request needs a guid and a known action. check alone is enough,
        // get_info also needs --response, and remove is rejected. Neither an action without a guid
        // nor --intray alone is valid.
        assertTrue(valid("--product_guid", "{A-B}", "--action", "check"));
        assertTrue(valid("--product_guid", "{A-B}", "--action", "get_info", "--response", "/tmp/r.xml"));
        assertFalse(valid("--product_guid", "{A-B}", "--action", "get_info"));
        assertFalse(valid("--product_guid", "{A-B}", "--action", "remove"));
        assertFalse(valid("--action", "view"));
        assertFalse(valid("--intray", "yes"));
    }

    @Test
    public void getInfoFailsWhenNoServerAnswers() throws Exception {
        // the lock file makes the client take the server as running, so it starts none
        File lock = new File(ApplicationManager.getInstance().getLockFileFullPath());
        // createNewFile throws IOException when the parent folder is missing, so the folder is
        // made first.
        lock.getParentFile().mkdirs();
        // created is false when the file was already there; the finally then leaves that existing
        // lock in place.
        boolean created = lock.createNewFile();
        try {
            // The child runs this JVM's java binary and class path, and gets this JVM's user.home
            // explicitly, so both processes use the same home directory.
            Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + System.getProperty("user.home"),
                    "-cp", System.getProperty("java.class.path"), Main.class.getName(),
                    "--product_guid", "{A-B}", "--action", "get_info", "--response", "target/none.xml").inheritIO().start();
            // waitFor blocks until the child exits.
            assertEquals(1, client.waitFor());
        } finally {
            if (created) {
                lock.delete();
            }
        }
    }
}
