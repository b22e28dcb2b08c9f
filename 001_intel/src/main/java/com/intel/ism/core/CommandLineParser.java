/*
 * Joins the raw arguments into one space-separated string, then splits it on "--name" option
 * markers so each value is paired with the marker text just before it and stored in one of four
 * fields. parseArguments must be called before the getters, which otherwise return empty strings;
 * an unknown option is only logged, and a repeated option keeps its last value.
 */
package com.intel.ism.core;

import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.regex.Pattern;

public class CommandLineParser {

    private String args = "";
    private String guid;
    private String action;
    private String responseFile;
    private String inTray;

    /**
     * Each argument gets a trailing space, so the last value keeps one space at its end;
     * setArgValue trims it away.
     */
    public CommandLineParser(String[] args) {
        for (String t : args) {
            this.args += t+" ";
        }
        this.guid = "";
        this.action = "";
        this.responseFile = "";
        this.inTray = "";
    }

    public void parseArguments() {
        SumLogger.logger.log(Level.INFO, "parseArguments(): command line: {0}", this.args);

        Scanner s = new Scanner(this.args);
        // A delimiter needs "--", so a value with inner spaces stays one token: "--intray C:\My
        // Dir " yields the token "C:\My Dir ".
        s.useDelimiter(Pattern.compile("\\s*--[a-zA-Z-_]*\\s*"));
        int pos1 = 0;
        int pos2;
        String cmdopt = "";
        String arg;
        try {
            arg = s.next();
            // match() here spans the token, so pos1..pos2 covers the text between the previous
            // token and this one; for "--action install ", substring(0, 9) is "--action ".
            pos2 = s.match().start();
            cmdopt = this.args.substring(pos1, pos2);
            setArgValue(arg, cmdopt.trim());
            pos1 = s.match().end();
            while (s.hasNext()) {
                arg = s.next();
                pos2 = s.match().start();
                cmdopt = this.args.substring(pos1, pos2);
                setArgValue(arg, cmdopt.trim());
                pos1 = s.match().end();
            }
        } catch (NoSuchElementException e) {
            SumLogger.logger.log(Level.WARNING, "parseArguments(): no such option");
        }
        s.close();
    }


    private void setArgValue(String arg, String cmdopt) {
        if (cmdopt.equals("--product_guid"))
            this.guid = arg.trim();
        else if (cmdopt.equals("--action"))
            this.action = arg.trim();
        else if (cmdopt.equals("--response"))
            this.responseFile = arg.trim();
        else if (cmdopt.equals("--intray"))
            this.inTray = arg.trim();
        else
            SumLogger.logger.log(Level.WARNING, "setArgValue(): invalid option: {0}", cmdopt);
    }


    public String getGuid() {
        return this.guid;
    }

    public String getAction() {
        return this.action;
    }

    public String getResponseFile() {
        return this.responseFile;
    }

    public String getInTray() {
        return this.inTray;
    }

}
