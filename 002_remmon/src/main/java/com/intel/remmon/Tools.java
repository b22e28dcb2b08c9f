/*
 * Reports the host OS and CPU architecture from system properties; osName is read and lowercased
 * once at class load, and isLinux and isMac match substrings of it.
 */
package com.intel.remmon;

public final class Tools {
    private static String osName = System.getProperty("os.name").toLowerCase();

    public enum EArch {
        IA32,
        INTEL64,
        UNKNOWN
    }
    
    public static Tools.EArch getArch(){
        Tools.EArch ret;
        // Any os.arch without amd64 or x86_64 is IA32, so getArch never returns UNKNOWN.
        String arch = System.getProperty("os.arch");
        if(arch.contains("amd64") || arch.contains("x86_64")){
            ret = Tools.EArch.INTEL64;
        }else{
            ret = Tools.EArch.IA32;
        }
        return ret;
    }
    
    public static boolean isLinux() {

        if (osName.contains("linux")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMac() {
        if( osName.contains("mac")){
            return true;
        }else{
            return false;
        }           
    }
    
}
