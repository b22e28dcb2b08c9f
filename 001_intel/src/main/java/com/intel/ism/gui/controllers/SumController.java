/*
 * Runs as the command-line client. It looks up the running application's remote object in the RMI
 * registry on the configured port, under a label holding the current user name. It then invokes
 * one action (get_info, view, download or check) with the stored guid and, for get_info, the
 * response file. Lookups and calls are retried up to ten times, one second apart. Afterwards the
 * JVM exits with 0, or with 1 when get_info did not report success.
 */
package com.intel.ism.gui.controllers;

import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.gui.RemoteInterface;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;

public class SumController {

    /*
     * Command line arguments
     */
    private String guid;
    /**
     * Matched by exact string against the four supported names. An unknown action still finds the
     * server, invokes nothing and exits with 0.
     */
    private String action;
    /**
     * Passed only to the get_info call.
     */
    private String responseFile;

    /**
     * Constructor
     * @param guid guid
     * @param action running action
     * @param responseFile path to response file
     */
    public SumController(String guid, String action, String responseFile) {
        this.guid = guid;
        this.action = action;
        this.responseFile = responseFile;
    }

    /*
     * Batch mode methods
     */

    /**
     * client - gets stub of remote object, invokes the requested action on it and exits
     * with 1 if get_info failed, 0 otherwise
     */
    public void runClient(boolean shouldRunCheckForUpdates, boolean needExit) {
        /*run remote application instance */
        SumLogger.logger.info("-- running an application agent (call from product) --");
        SumLogger.logger.info("client - looking for specific class in rmiregistry");

        // return result: get_info counts as failed until the server reports success
        int rc = action.equals("get_info") ? 1 : 0;

        // first of two objects to communicate: registry and...
        Registry registry = null;

        // ... server
        RemoteInterface server = null;

        // number of attempts to reach the server
        final int maxInvokationAttempts = 10;
        // Every failed lookup or remote call sleeps one second and retries. A server that is still
        // binding its object therefore gets roughly ten seconds to appear.
        for (int i = 0; i < maxInvokationAttempts; ++i) {
            SumLogger.logger.log(Level.INFO, "client - attempt to invoke remote method #{0}/10", i + 1);
            try {
                // The registry is fetched again on every attempt, so a registry created after an
                // earlier failure is still found.
                registry = LocateRegistry.getRegistry(Settings.defaultSettings.getRemotePort());
                // user name in the label distinguishes instances of different users
                String objLabel = "sumremote_" + System.getProperty("user.name");
                server = (RemoteInterface) registry.lookup(objLabel);
            } catch (NotBoundException ex) {
                SumLogger.logger.log(Level.INFO, "client - cannot lookup bound object in registry: {0}", ex.getMessage());
                try {
                    Thread.sleep(1000);
                    continue;
                } catch (InterruptedException ex1) {
                    SumLogger.logger.log(Level.INFO, "client - cannot make thread to sleep for 1s before next attempt to get registry");
                }
            } catch (RemoteException ex) {
                SumLogger.logger.log(Level.INFO, "client - remote exception: {0} ", ex.getMessage());
                try {
                    Thread.sleep(1000);
                    continue;
                } catch (InterruptedException ex1) {
                    SumLogger.logger.log(Level.INFO, "client - cannot make thread to sleep for 1s before next attempt to get registry");
                }
            }

            // Reached only when a lookup failed and its sleep was interrupted before any server
            // had been found. Retrying stops and the initial exit code is kept.
            if (server == null) {
                break;
            }

            try {
                SumLogger.logger.info("client - found object");
                if (action.equals("get_info")) {
                    SumLogger.logger.info("client - run get_info action");
                    // The server's true result maps to exit code 0. With needExit, the remote
                    // application is also told to exit after answering.
                    rc = server.actionGetInfo(guid, responseFile, shouldRunCheckForUpdates) ? 0 : 1;
                    if (needExit) {
                        SumLogger.logger.info("client - run remote Exit action");
                        server.actionExit();
                    }
                    break;
                } else if (action.equals("view")) {
                    SumLogger.logger.info("client - run view action");
                    server.actionView(guid, shouldRunCheckForUpdates);
                    break;
                } else if (action.equals("download")) {
                    SumLogger.logger.info("client - run download action");
                    server.actionDownload(guid, shouldRunCheckForUpdates);
                    break;
                } else if (action.equals("check")) {
                    SumLogger.logger.info("client - run check action");
                    // check has no break of its own, but the shared break below ends the loop the
                    // same way it does for unmatched actions.
                    server.actionCheck(guid, shouldRunCheckForUpdates);
                }
                break;
            } catch (RemoteException ex) {
                SumLogger.logger.log(Level.INFO, "client - remote exception when running remote method: {0} ", ex.getMessage());
                try {
                    Thread.sleep(1000);
                    continue;
                } catch (InterruptedException ex1) {
                    SumLogger.logger.log(Level.INFO, "client - cannot make thread to sleep for 1s before next attempt to get registry");
                    break;
                }
            }
        }
        // The client process ends here whatever happened above. Actions other than get_info always
        // exit with 0, even when their remote call failed.
        System.exit(rc);
    }
}
