/*
 * Registers or unregisters products with the update agent according to the command-line options.
 * parseCmdLine fills static fields that all methods share, and main then resolves the database
 * directory when -isroot was not given. In -unreg mode, each comma-separated GUID is unregistered
 * and the process exits without touching the file. Otherwise setDataBaseDir prepares the base
 * directory, and each row of the file becomes a key/value map that addAttrsInfoToDataBase
 * validates and then stores. It stores the product fields, OS properties, CPU text and a MAC
 * fragment through the agent, and profile attributes through ProfileMgr.
 */
package com.intel.regtool;

import com.intel.ism.gui.Common;

import isus.ProfileMgr;
import isus.USAgent;
import isus.shared.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Main {
    private static final String profileGroup = "Public";
    private static final String undefinedProperty = "NONE";
    /**
     * Both delimiters are regular expressions for String.split, so the backslash makes ';' and '='
     * match literally.
     */
    private static final String infoDelimiter = "\\;";
    private static final String valueDelimiter = "\\=";
    /**
     * One agent instance serves both unregistration and registration, so the base directory set on
     * it applies to every later call.
     */
    private static final USAgent agt = new USAgent ();
    private static String ismDBFile = "/tmp/intel.ism.db";
    /**
     * Empty means -isroot was not given, and main then picks a default from the user name.
     */
    private static String databaseDir = "";
    /**
     * The sentinel marks that -guid was not given; the same text is stored for absent optional
     * attributes.
     */
    private static String productGuid = undefinedProperty;
    private static boolean unregMode = false;

    /**
     * Scanning stops at the first argument without a leading '-', and unknown dash options are
     * skipped. For example, "-db f.txt -unreg -guid a,b" sets ismDBFile to f.txt, sets unregMode
     * and sets productGuid to "a,b".
     */
    private static void parseCmdLine (String [] args)
    {
        // There is no increment in the header because each branch advances i past the values it
        // consumes.
        for (int i = 0; i < args.length; ) {
            if (!args[i].startsWith("-")) break;

            String arg = args[i++];
            if (arg.equals("-isroot")) {
                // Any value other than "yes" selects the home directory; a missing value leaves
                // databaseDir empty, so main's default applies.
                if (i < args.length)
                    if (args[i++].equals("yes")) databaseDir = "/opt/intel/ism/db";
                    else databaseDir = System.getProperty("user.home") + "/intel/ism/db";
                else
                    System.err.println("regtool(): -isroot parameter requires value: yes or no ");
            } else if (arg.equals("-db")) {
                if (i < args.length)
                    ismDBFile = args [i++];
                else
                    System.err.println("regtool(): -db requires a filename, trying to use a default one (" + ismDBFile + ")");
            } else if (arg.equals("-unreg")) {
                unregMode = true;
            } else if (arg.equals("-guid")) {
                if (i < args.length)
                    productGuid = args [i++];
                else
                    System.err.println("regtool(): -guid option requires a value");
            }
        }
    }

    /**
     *  Main function of this tool. Registers the products described in the database file
     * (or unregisters the given GUIDs in -unreg mode).
     * The format of the file:
     * o	The file has an unlimited number of rows. Each row is a continuous set of inputs.
     * o	A semicolon (;) separates variables within a row.
     * o	An equals sign (=) separates a variable and its value.
     * Examples:
     * GUID=<GUID>;VERSION=<value>;URL=<value>;<...>
     * Key=Value;
     * <...>
     * @param args String array containing options like -isroot, -db, -unreg and -guid.
     */
    public static void main(String[] args) {
        System.out.print("regtool(): command line: ");
        for (String arg: args) System.out.print(arg + " ");
        System.out.println();
        parseCmdLine(args);

        // This runs only when -isroot was absent: the root user gets the system directory and
        // everyone else gets a directory under home.
        if (databaseDir.isEmpty())
            if ( System.getProperty("user.name").equals("root") ) databaseDir = "/opt/intel/ism/db"; else
                databaseDir = System.getProperty("user.home") + "/intel/ism/db";

        // Unregistration exits before the file is read, with status 0 on success, 1 on an
        // exception and 2 when -guid is missing.
        if (unregMode) {
            int ret = 0;
            if (!productGuid.equals(undefinedProperty)) {
                agt.setProductBaseDir(databaseDir);
                try {
                    // The first exception ends the loop, so the remaining GUIDs in the list are
                    // not processed.
                    for (String guid: productGuid.split(",")) {
                        System.out.println("regtool(): unregistering " + guid + " from " + databaseDir);
                        agt.unRegister(guid, "Default");
                    }
                } catch (Exception ex) {
                    ret = 1;
                    System.err.println("regtool(): exception during unregistration: " + ex.toString());
                }
            } else {
                System.err.println("regtool(): -unregister option requires -guid option");
                ret = 2;
            }
            System.exit(ret);
        }
        // This must precede the first register call so the agent already has its base directory
        // and the directory exists.
        setDataBaseDir();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(ismDBFile)));
            while (in.ready()) {
                String info_str = in.readLine();
                // Only zero-length rows are skipped; a row of spaces still gets parsed and then
                // rejected for lacking a GUID.
                if (info_str.isEmpty()) continue;
                String [] info = info_str.split(infoDelimiter);
                HashMap attrs = new HashMap();
                for (int i = 0; i < info.length; i ++) {
                    String assignment_str = info[i];
                    String [] assignment = assignment_str.split(valueDelimiter, 2);
                    if ( assignment.length < 2 ) attrs.put(assignment[0], ""); else attrs.put(assignment[0], assignment[1]);
                }
                addAttrsInfoToDataBase(attrs);
            }
            in.close();
        } catch (IOException ioe) {
            System.err.println("regtool(): " + ioe.toString());
            // Rows processed before the failure stay registered, and the process exits with status
            // 1.
            System.exit(1);
        }
    }

    /**
     * A null value, meaning the key was absent from the row, is stored as the sentinel in the
     * Public group.
     */
    private static void setProfileMgrAttr(ProfileMgr prf, String guid, String attr, String value) {
        if (value == null) prf.setValue(guid, profileGroup, attr, undefinedProperty);
        else prf.setValue(guid, profileGroup, attr, value);
    }

    /**
     * A row missing GUID, VERSION or URL, or with any of them empty, is reported and skipped with
     * nothing stored for it. The checks run in that order, so only the first missing field is
     * named.
     */
    private static void addAttrsInfoToDataBase(HashMap attrs) {
        String guid = (String)attrs.get("GUID");
        if (guid == null || guid.equals("")) {
            System.out.println("regtool(): Please input product GUID");
            return;
        }

        String version = (String)attrs.get("VERSION");
        if (version == null || version.equals("")) {
            System.out.println("regtool(): Please input product version");
            return;
        }

        String url = (String)attrs.get("URL");
        if (url == null || url.equals("")) {
            System.out.println("regtool(): Please input FNC server URL");
            return;
        }

        // register runs before the setValue calls, which address the product by the same GUID.
        agt.register(guid, version, "1033", url, "Default");
        agt.setNotificationServerURL(guid, url);
        String sn = (String)attrs.get("SN");
        if (sn == null || sn.equals("")) agt.setValue(guid, "SN", undefinedProperty);
        else agt.setValue(guid, "SN", sn);
        agt.setValue(guid, "OSName", System.getProperty("os.name"));
        agt.setValue(guid, "OSVersion", System.getProperty("os.version"));
        agt.setValue(guid, "Arch", System.getProperty("os.arch"));

        String proc_info_str;
        {
            // The output is the last 'model name' value followed by "Family:" and "Model:" with
            // the last matching values from /proc/cpuinfo.
            String[] cmd_get_cpu_info = {
                "/bin/bash",
                "-c",
                "echo $(cat /proc/cpuinfo | grep 'model name' | tail -1 | cut -d':' -f2) Family:$(cat /proc/cpuinfo | grep family | tail -1 | cut -d':' -f2) Model:$(cat /proc/cpuinfo | grep '^model[[:space:]]*:' | tail -1 | cut -d':' -f2)"
            };
            proc_info_str = "";
            Process proc;
            try {
                proc = Runtime.getRuntime().exec(cmd_get_cpu_info);
                BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                String line = null;
                StringBuilder strbuf = new StringBuilder();
                // Output lines are joined with spaces and trimmed, so several lines collapse into
                // one value.
                while ((line = br.readLine()) != null){
                    strbuf.append(line).append(" ");
                }
                br.close();
                proc.waitFor();
                proc_info_str = strbuf.toString().trim();
            } catch (Throwable t) {
                System.out.println("regtool(): cannot obtain CPU info");
            }
            if (proc_info_str.isEmpty()) proc_info_str = "Unknown";
        }

        String mac_addr;
        {
            String[] cmd_get_mac_addr = {
                "/bin/bash",
                "-c",
                "/sbin/ifconfig | grep HWaddr | head -1 | sed 's/^.*HWaddr[[:space:]]*\\(.*\\)/\\1/g' | cut -d':' -f5-6"
            };
            mac_addr = "";
            Process proc;
            try {
                proc = Runtime.getRuntime().exec(cmd_get_mac_addr);
                BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                String line = null;
                StringBuilder strbuf = new StringBuilder();
                while ((line = br.readLine()) != null){
                    strbuf.append(line).append(" ");
                }
                br.close();
                proc.waitFor();
                mac_addr = strbuf.toString().trim();
            } catch (Throwable t) {
                System.out.println("regtool(): cannot obtain MAC address");
            }
            if (mac_addr.isEmpty()) mac_addr = "Unknown";
        }

        agt.setValue(guid, "CPU", proc_info_str);
        agt.setValue(guid, "MACLast4", mac_addr);
        agt.setValue(guid, "Locale", System.getProperty("user.language"));
        agt.setValue(guid, "RecordDemographics", "false");
        // The group must exist before setProfileMgrAttr writes values into it.
        ProfileMgr prf = new ProfileMgr();
        prf.addGroup(guid, profileGroup);
        // VERSION is non-empty here because the checks above passed.
        setProfileMgrAttr(prf, guid, "Version", (String)attrs.get("VERSION"));
        setProfileMgrAttr(prf, guid, "ProductName", (String)attrs.get("ProductName"));
        setProfileMgrAttr(prf, guid, "MediaID", (String)attrs.get("MediaID"));
        setProfileMgrAttr(prf, guid, "UpdateID", (String)attrs.get("UpdateID"));

        String productID = (String)attrs.get("ProductID");
        // An absent or empty ProductID or FulfillmentID gets a fixed default, unlike other
        // optional fields, which get the sentinel.
        if (productID == null || productID.equals("")) productID = "Intel(R) Software Product";
        setProfileMgrAttr(prf, guid, "ProductID", productID);

        String fulfillmentID = (String)attrs.get("FulfillmentID");
        if (fulfillmentID == null || fulfillmentID.equals("")) fulfillmentID = "FID-8888888888";
        setProfileMgrAttr(prf, guid, "FulfillmentID", fulfillmentID);

        // Mode 644 gives the owner read-write access and everyone else read access. The exec calls
        // are not awaited, and any exception is printed without stopping the tool.
        if ( !Common.isMac() ) { // make the registered files readable by everyone
            try {
                String pfFile = Util.getHome() + System.getProperty("file.separator") + Util.convert2UID(guid) + ".pf";
                String pFile = Util.getHome() + System.getProperty("file.separator") + Util.convert2UID(guid) + ".properties";
                Runtime.getRuntime().exec("/bin/chmod 644 " + pfFile);
                Runtime.getRuntime().exec("/bin/chmod 644 " + pFile);
            } catch (Exception ex) {
                System.out.println("regtool(): exception " + ex.getMessage());
            }
        }
    }

    /**
     * mkdirs also creates missing parent directories; if that fails the tool exits with status 1
     * before any row is read.
     */
    private static void setDataBaseDir() {
        if (!(new File(databaseDir)).exists()) {
            if (!((new File(databaseDir)).mkdirs())) {
                System.err.println("regtool(): ERROR: Cannot create dir " + databaseDir);
                System.exit(1);
            }
        }
        agt.setProductBaseDir(databaseDir);
    }
}
