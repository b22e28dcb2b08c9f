package com.intel.ism.core;

import com.intel.ism.core.data.LocalStoreDataManager;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.logging.Level;

/**
 * A class which handles any unplanned application's shutdowns, such as "kill", ctrl+c etc.
 * Should pause any active download, which implies a shutdown call, and will exit gracefully.
 */
public class UnexpectedShutdownHandler implements Runnable {

    /**
     * The automatic pausing of the downloads.
     */
    @Override
    public void run() {
        SumLogger.logger.info("UnexpectedShutdownHandler(): Shutting down... trying to save status");

        // Downloads are paused first, before the registry entry and the lock are released.
        new UpdatesAndDownloads().pauseAllDownloadsByApp();
        Registry reg = ApplicationManager.getInstance().getRegistry();
        if (reg != null) {
            try {
                // The binding name is per user, so only this user's entry is removed. Either
                // failure is only logged, so the lock cleanup below still runs.
                reg.unbind("sumremote_" + System.getProperty("user.name"));
            } catch (RemoteException ex) {
                SumLogger.logger.log(Level.INFO, "UnexpectedShutdownHandler(): exception when trying unbind stub from registry: {0}",
                        ex.getMessage());
            } catch (NotBoundException ex) {
                SumLogger.logger.log(Level.INFO, "UnexpectedShutdownHandler(): exception when trying unbind stub from registry: {0}",
                        ex.getMessage());
            }
        }
        // The stores are saved as on a normal exit, so paused downloads resume on the next start.
        LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
        LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
        // The lock is closed before its file is deleted.
        ApplicationManager.getInstance().closeLock();
        ApplicationManager.getInstance().deleteLockFile();

        SumLogger.logger.info("UnexpectedShutdownHandler(): Shutting down... status saved");
    }
}
