package com.intel.ism.core;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

// Simple class to handle logging for ISM
public class SumLogger {

    /**
     * Until enableLogging runs, records go to the parent handlers at their default levels.
     */
    public static final Logger logger = Logger.getLogger("ism");

    private static boolean isEnabled = false;

    // name of log file
    private static final String defaultLogFile = getLogFile();

    private static String getLogFile() {
        // Stays empty if the host lookup fails; the file name is still built without it.
        String hostname = "";
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
             System.err.println("Exception in getting hostname: " + ex + System.getProperty("line.separator") + "StackTrace: "
             + System.getProperty("line.separator") + Arrays.toString(ex.getStackTrace()));
        }
        // The pattern is month first and year last, down to seconds.
        DateFormat dateFormat = new SimpleDateFormat("MM.dd.HH.mm.ss.yyyy");
        Date date = new Date();
        String strDate = dateFormat.format(date);
        return "/tmp/intel.ism." + System.getProperty("user.name") + "." + hostname + "_" + strDate + ".log";
    }

    public static void enableLogging() {
        enableLogging(defaultLogFile);
    }

    // enable logger to file "logFile"
    private static void enableLogging(String file) {
        // A second call does not attach another handler; it only logs a warning.
        if ( isEnabled ) {
            logger.warning("logger already enabled");
            return;
        }
        // create the parent directories of the log file
        if(!(new File(new File(file).getParent())).exists() && !(new File(new File(file).getParent())).mkdirs()) {
            System.err.println("cannot create path: " + new File(file).getParent());
            System.exit(1);
        }
        try {
            // Create FileHandler that logs to given file and appends
            FileHandler handler = new FileHandler(file, true);

            // Our format that we abuse the class Formatter to create
            Formatter formatter = new Formatter() {

                @Override
                public String format(LogRecord rec) {
                    String date;
                    String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                    // The timestamp is taken when the record is formatted, not from the record's
                    // own time.
                    Calendar calendar = Calendar.getInstance(); // creates calendar
                    int minInt = calendar.get(Calendar.MINUTE);
                    String minStr = "";
                    // Pads minutes to two digits, e.g. 5 becomes "05". Day and hour are not padded
                    // and the year is omitted, giving e.g. "7 Mar 9:05".
                    if((minInt >= 0) && (minInt <= 9)) {
                        minStr = "0" + minInt;
                    }
                    else {
                        minStr = Integer.toString(minInt);
                    }
                    // Calendar.MONTH is zero-based, so it indexes the months array directly.
                    date = calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + minStr;
                    // Allocate buffer to hold string representation
                    StringBuilder buf = new StringBuilder(1000);
                    // append the date
                    buf.append("[").append(date).append("]");
                    // A separator
                    buf.append(' ');
                    // the Level
                    buf.append(rec.getLevel());
                    // A separator
                    buf.append(' ');
                    // the message
                    buf.append(formatMessage(rec));
                    // A line termination
                    buf.append(System.getProperty("line.separator"));
                    // Return the buffer
                    return buf.toString();

                }
            };
            // Apply the formatter
            handler.setFormatter(formatter);

            // Loggers controles levels themself and handlers are let pass what they get
            handler.setLevel(Level.ALL);
            // Apply handler
            logger.addHandler(handler);
            // This logger controls the level
            logger.setLevel(Level.ALL);
            // Do not use standard handler
            logger.setUseParentHandlers(false);

            isEnabled = true;
        } catch (Exception e) {
             System.err.println("Exception in enabling logging: " + e + System.getProperty("line.separator") + "StackTrace: "
             + System.getProperty("line.separator") + Arrays.toString(e.getStackTrace()));
            // Any failure while setting up the handler ends the process.
            System.exit(1);
        }
    }

    /**
     * Handlers are closed but stay attached to the logger. A later enableLogging adds a new
     * handler next to them.
     */
    static void disableLogging() {
        // Close the handlers and thus flush all handlers "cached" log records to file.
        Handler[] handlers = logger.getHandlers();
        for ( Handler handler : handlers ) {
            handler.close();
        }
        // Set flag to false
        isEnabled = false;
    }
}
