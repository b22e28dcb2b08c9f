package com.intel.ism.core;

import java.io.File;
import java.util.Calendar;

/**
 * Supportive class which implements common helpers.
 */
public class Tools {
    /**
     * The enumeration of the Intel 64EM processor's architecture. It can be Intel64 or IA32
     * architecture, or UNKNOWN.
     *
     * @see #getArch()
     */
    public enum EArch {  
        /**
         * The 32-bit architecture.
         */
        IA32,
        
        /**
         * The 64-bit architecture.
         */
        INTEL64,
        
        /**
         * Unknown architecture.
         */
        UNKNOWN;
    }
    
    /**
     * The enumeration of file extensions, which can be supported by an update.
     */
    public enum EFileExtension {
        /**
         * ZIP format.
         */
        ZIP,
        
        /**
         * GZIP compression.
         */
        GZIP,
        
        /**
         * Dmg file extension.
         */
        DMG,
        
        /**
         * The unknown file extensions.
         */
        UNKNOWN;
    }
    
    /**
     * Converts kilobytes to the more readable view, if it is possible.
     *
     * @param bytes size in kilobytes.
     */
    public static String convertKBytesToGMKstring(float bytes) {
        // The input is in kilobytes, so the smallest unit shown is KB. Each unit's format string
        // comes from the resource bundle, so these keys must exist there.
        String label = "";

        // Each branch divides by 1024 once more before formatting. For example, 1536 KB gives 1.5
        // MB, and 3,145,728 KB gives 3.0 GB. Sizes of 1024 GB or more are always shown in
        // terabytes, with no larger unit.
        if (bytes < 1024) {
            label = String.format(Resources.getInstance().getBundle().getString("size_kb"), bytes);
        } else {
            bytes = (float) (bytes / 1024.0);
            if (bytes < 1024) {
                label = String.format(Resources.getInstance().getBundle().getString("size_mb"), bytes);
            } else {
                bytes = (float) (bytes / 1024.0);
                if (bytes < 1024) {
                    label = String.format(Resources.getInstance().getBundle().getString("size_gb"), bytes);
                } else {
                    bytes = (float) (bytes / 1024.0);
                    label = String.format(Resources.getInstance().getBundle().getString("size_tb"), bytes);
                }
            }
        }
        
        return label;
    }
    
    /**
     * Converts a transfer rate to the more readable view, if it is possible.
     *
     * @param rate transfer rate in bytes per second.
     */
    public static String convertTransferSpeedRate(float rate) {
        String label = "";

        // The input is in bytes per second. For example, 2048 gives 2.0 in the KB format. At 1024
        // GB/s or more, no branch matches and the empty label is returned.
        if (rate < 1024.0) {
            label = String.format(Resources.getInstance().getBundle().getString("speed_b"), rate);
        } else {
            rate = (float) (rate / 1024.0);

            if (rate < 1024.0) {
                label = String.format(Resources.getInstance().getBundle().getString("speed_kb"), 
                        rate);
            } else {
                rate = (float) (rate / 1024.0);

                if (rate < 1024.0) {
                    label = String.format(Resources.getInstance().getBundle().getString("speed_mb"),
                            rate);
                } else {
                    rate = (float) (rate / 1024.0);

                    if (rate < 1024.0) {
                        label = String.format(Resources.getInstance().getBundle().getString("speed_gb"),
                                rate);
                    }
                }
            }
        }

        return label;
    }
    
    /**
     * Gets the difference between the start date and the end date in days, rounded up.
     *
     * @param start start date.
     * @param end end date.
     */
    public static int dateDiff(Calendar start, Calendar end) {
        long msDiff = end.getTimeInMillis() - start.getTimeInMillis();
        // 1000 * 60 * 60 * 24 = 86,400,000 ms per day. This fits in int arithmetic before widening
        // to long.
        long msPerDay = 1000 * 60 * 60 * 24;
        // Partial days round up. For example, 36 hours gives 1.5, which becomes 2. A negative span
        // rounds toward zero, so -1.5 days gives -1.
        return (int) Math.ceil((double) msDiff / (double) msPerDay);
    }

    /**
     * Gets the current processor's architecture.
     */
    public static EArch getArch() {
        // Only amd64 and x86_64 count as 64-bit. Every other value, including non-Intel ones,
        // reports IA32, so UNKNOWN is never returned here.
        String arch = System.getProperty("os.arch");
        if (arch.contains("amd64") || arch.contains("x86_64")) {
            return EArch.INTEL64;
        } else {
            return EArch.IA32;
        }
    }
    
    /**
     * Gets extension of the file.
     *
     * @param filepath the given file path.
     */
    public static EFileExtension getFileExtension(String filepath) {
        // Only the file name is tested, not the directory part. Lowercasing makes the match
        // case-insensitive, so "A.ZIP" is ZIP.
        String filename = (new File(filepath)).getName().toLowerCase();
        
        EFileExtension ext = EFileExtension.UNKNOWN;
        // Both .tar.gz and .tgz map to GZIP. Any name matching none of these patterns stays
        // UNKNOWN.
        if (filename.matches("^.*.tar.gz$") || filename.matches("^.*.tgz$")) {
            ext = EFileExtension.GZIP;
        } else if (filename.matches("^.*.zip$")) {
            ext = EFileExtension.ZIP;
        } else if (filename.matches("^.*.dmg$")) {
            ext = EFileExtension.DMG;
        }
        
        return ext;
    }
}
