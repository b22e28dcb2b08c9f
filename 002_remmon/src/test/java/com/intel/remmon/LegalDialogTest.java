/*
 * Checks that LegalDialog preselects the consent stored on the machine. storeConsent runs the
 * native intelremotemon helper with -sc and a value. A new dialog must then report STATUS_ALLOWED
 * after 1 and STATUS_NOT_ALLOWED after 0.
 */
package com.intel.remmon;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class LegalDialogTest {

    private static void storeConsent(String value) throws Exception {
        // The helper is looked up in the parent of the classes' code-source location, under
        // intel64 or ia32 as Tools reports the architecture. Exit code 0 is required before a
        // dialog is built.
        File helper = new File(new File(LegalDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent(),
                (Tools.getArch() == Tools.EArch.INTEL64 ? "intel64" : "ia32") + "/intelremotemon");
        assertEquals(0, new ProcessBuilder(helper.getPath(), "-sc", value).start().waitFor());
    }

    @Test
    public void theStoredConsentIsPreselected() throws Exception {
        storeConsent("1");
        assertEquals(LegalDialog.STATUS_ALLOWED, new LegalDialog(null, true, false).getStatus());
        storeConsent("0");
        assertEquals(LegalDialog.STATUS_NOT_ALLOWED, new LegalDialog(null, true, false).getStatus());
    }
}
