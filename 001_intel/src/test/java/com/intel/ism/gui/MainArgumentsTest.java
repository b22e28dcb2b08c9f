package com.intel.ism.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.CommandLineParser;

import java.lang.reflect.Method;

import org.junit.Test;

public class MainArgumentsTest {

    private static CommandLineParser parse(String... args) {
        CommandLineParser clp = new CommandLineParser(args);
        clp.parseArguments();
        return clp;
    }

    private static boolean valid(String... args) throws Exception {
        Method m = Main.class.getDeclaredMethod("isArgumentsValid", CommandLineParser.class);
        m.setAccessible(true);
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
        assertTrue(valid("--product_guid", "{A-B}", "--action", "check"));
        assertTrue(valid("--product_guid", "{A-B}", "--action", "get_info", "--response", "/tmp/r.xml"));
        assertFalse(valid("--product_guid", "{A-B}", "--action", "get_info"));
        assertFalse(valid("--product_guid", "{A-B}", "--action", "remove"));
        assertFalse(valid("--action", "view"));
        assertFalse(valid("--intray", "yes"));
    }
}
