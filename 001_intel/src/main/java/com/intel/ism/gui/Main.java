/*
 * Starts the application and decides from the parsed command line whether this process forwards a
 * request as a client or runs as the GUI server. A guid and action that pass isArgumentsValid
 * select the client path. On that path, a missing lock file makes the process start a separate ism
 * process with --intray options before the client runs. Otherwise the process sets its lock file
 * and asks ApplicationManager whether another copy is running. A non-empty --intray value marks a
 * spawned server, and a plain launch either opens the visible window or reports that one copy
 * already runs. All GUI work is queued with SwingUtilities.invokeLater, so it runs on the event
 * dispatch thread after main returns.
 */
package com.intel.ism.gui;

import com.intel.ism.core.CommandLineParser;
import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.UnexpectedShutdownHandler;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Main {

    public static void main(String[] args) throws RemoteException {
        // Logging is enabled first because every later branch, isArgumentsValid included, writes
        // to SumLogger.logger.
        SumLogger.enableLogging();
        ApplicationManager.getInstance().checkPrerequisites();

        CommandLineParser clp = new CommandLineParser(args);
        clp.parseArguments();

        boolean remoteCall = Main.isArgumentsValid(clp);

        // a valid guid and action means the call is handled as a client request
        if (remoteCall) {
            // In MANUAL mode no client request is forwarded at all, and the process exits with
            // status 0 before the lock file is looked at.
            if (Settings.defaultSettings.getCheckingForUpdateMode() == Settings.ECFUMode.MANUAL) {
                SumLogger.logger.info("main(): context mode is enabled, skipping remote call and exiting ...");
                System.exit(0);
            }

            boolean firstInstance;
            // The lock file's existence is only checked here and nothing is created; a missing
            // file is taken to mean that no server is running yet.
            File lockFile = new File(ApplicationManager.getInstance().getLockFileFullPath());
            if (lockFile.exists()) {
                firstInstance = false;
            } else {
                firstInstance = true;
            }

            if (firstInstance) {
                SumLogger.logger.info("-- first instance of application --");
                // launch the server instance of the application as a separate process
                String path_to_jar = ApplicationManager.getInstance().getPathToJar();
                String cmd_opt = "";

                // Example: action check with guid G gives "--intray yes --product_guid G",
                // get_info gives "--intray yes", and view or download give "--intray no". None of
                // these options carries --action, so the spawned process goes to the --intray
                // branch below.
                if (clp.getAction().equals("get_info")) {
                    cmd_opt = "--intray yes";
                } else if (clp.getAction().equals("check")) {
                    cmd_opt = "--intray yes --product_guid " + clp.getGuid();
                } else {
                    cmd_opt = "--intray no";
                }

                try {
                    // The launcher path stays one argument, spaces and all, and the options
                    // follow it. A launch failure is only logged, and the client below still
                    // runs.
                    String[] opts = cmd_opt.split(" ");
                    String[] cmd = new String[opts.length + 1];
                    cmd[0] = path_to_jar + "/ism";
                    System.arraycopy(opts, 0, cmd, 1, opts.length);
                    Runtime.getRuntime().exec(cmd);
                } catch (IOException ex) {
                    SumLogger.logger.log(Level.INFO, "main(): fail to run jar file as separate instance (cmd = {0}) : {1}", new Object[]{cmd_opt, ex.toString()});
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // This client runs with needCheckForUpdates false and needExit true, the
                        // reverse of the branch below, where an existing lock file means a server
                        // is already there.
                        boolean needCheckForUpdates = false;
                        boolean needExit = true;
                        ApplicationManager.getInstance().runClient(clp, needCheckForUpdates, needExit);
                    }
                });
            } else {
                SumLogger.logger.info("-- second instance of application --");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        boolean needCheckForUpdates = true;
                        boolean needExit = false;
                        ApplicationManager.getInstance().runClient(clp, needCheckForUpdates, needExit);
                    }
                });
            }
        } else {
            // check if the software is already running
            ApplicationManager.getInstance().setLockFile();
            boolean firstInstance = !ApplicationManager.getInstance().isApplicationRunning();

            // Any non-empty --intray value counts as an internal launch, not only yes or no.
            boolean isInternalCallOfServer = !clp.getInTray().equals("");

            if (isInternalCallOfServer) {
                if (firstInstance) {
                    SumLogger.logger.info("Registering shutdown hook...");
                    // The shutdown hook is registered only by a process that goes on to run the
                    // application; processes that exit early never register it.
                    Runtime.getRuntime().addShutdownHook(new Thread(new UnexpectedShutdownHandler()));

                    // for internal calls we launch the server instance
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // --intray yes gives a hidden, tray-only start, and any other value,
                            // such as no, shows the window.
                            final boolean shouldBeVisible = !clp.getInTray().equals("yes");
                            // An empty guid becomes the marker "EMPTY", the same value PanelBottom
                            // passes for a check started from its button.
                            String guid = (clp.getGuid().equals("")) ? "EMPTY" : clp.getGuid();
                            ApplicationManager.getInstance().runApplication(shouldBeVisible, guid);
                        }
                    });
                } else {
                    SumLogger.logger.warning("Multiple run of servers detected, when previous server is still alive - skipping launch...");
                    System.exit(0);
                }
            } else {
                if (firstInstance) {
                    SumLogger.logger.info("-- first instance of application --");
                    SumLogger.logger.info("Registering shutdown hook...");
                    Runtime.getRuntime().addShutdownHook(new Thread(new UnexpectedShutdownHandler()));

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            final boolean shouldBeVisible = true;
                            ApplicationManager.getInstance().runApplication(shouldBeVisible);
                        }
                    });
                } else {
                    SumLogger.logger.info("-- second instance of application --");

                    // The one-instance message goes to stderr, then to a modal error dialog titled
                    // with the product name, and then to the log before the process exits with
                    // status 0.
                    String msg = Resources.getInstance().getBundle().getString("common_error_one_instance");
                    System.err.println(msg);
                    JOptionPane.showMessageDialog(Gui.getInstance(), msg, Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                    SumLogger.logger.severe(msg);
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Helper function to check abnormal values of parameters passed to Gui
     *
     * @param clp command line parser object
     * @return boolean if the input arguments are valid
     */
    private static boolean isArgumentsValid(CommandLineParser clp) {
        // The checks run in order and stop at the first failure, so only one warning is logged.
        // Example: guid G with action view is valid. Guid G with get_info and no response file is
        // not, and any action outside get_info, view, download and check fails.
        boolean result = true;

        String action = clp.getAction();

        if (clp.getGuid().equals("") || action.equals("")) {
            SumLogger.logger.log(Level.WARNING, "isArgumentsValid(): empty values of Guid or Action: guid={0}; action={1}", new Object[]{clp.getGuid(), action});
            result = false;
        } else if (!action.equals("get_info") && !action.equals("view") && !action.equals("download") && !action.equals("check")) {
            SumLogger.logger.log(Level.WARNING, "isArgumentsValid(): non-valid parameter of --action option: {0}", action);
            result = false;
        } else {
            if (action.equals("get_info") && clp.getResponseFile().equals("")) {
                SumLogger.logger.log(Level.WARNING, "isArgumentsValid(): empty value of response file when action = get_info");
                result = false;
            }
        }

        return result;
    }

}
