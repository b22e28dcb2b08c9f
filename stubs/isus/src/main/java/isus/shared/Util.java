// Stand-in for the helpers of the isus update agent (outside code that cannot be had): see stubs/README.
package isus.shared;

public final class Util {

    private static String home = "";

    private Util() {
    }

    /** The product base directory the agent was last given. */
    public static String getHome() {
        return home;
    }

    public static void setHome(String dir) {
        home = dir;
    }

    /** The product's file name: its GUID without braces and dashes. */
    public static String convert2UID(String guid) {
        return guid.replaceAll("[{}-]", "");
    }
}
