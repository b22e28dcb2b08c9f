package com.intel.ism.gui;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * An interface for creating interface for RMI
 */
public interface RemoteInterface extends Remote {

    /**
     * Get info about available updates via ipc
     *
     * @param action specifies which action to perform (get info, view, download
     * updates)
     * @param responseFile path to XML file where to save dowloaded info for
     * action = "get_info"
     * @param flagRemote indicates whether the command was sent from user's
     * command line or from automatic Check For Update
     * @return " true" if no error have occurred , otherwise "false"
     */
    public boolean actionGetInfo(String action, String responseFile, boolean flagRemote) throws RemoteException;

    /**
     * Get info about available updates via ipc
     *
     * @param action specifies which action to perform (get info, view, download
     * updates)
     * @param flagRemote indicates whether the command was sent from user's
     * command line or from automatic Check For Update
     */
    public void actionCheck(String action, boolean flagRemote) throws RemoteException;

    /**
     * Open GUI
     *
     * @param action specifies which action to perform (get info, view, download
     * updates)
     * @param flagRemote indicates whether the command was sent from user's
     * command line or from automatic Check For Update
     */
    public void actionView(String action, boolean flagRemote) throws RemoteException;

    /**
     * Open GUI with content loafing tab and start downloading immidiately
     *
     * @param action specifies which action to perform (get info, view, download
     * updates)
     * @param flagRemote indicates whether the command was sent from user's
     * command line or from automatic Check For Update
     */
    public void actionDownload(String action, boolean flagRemote) throws RemoteException;

    /**
     * Close the application
     */
    public void actionExit() throws RemoteException;
}
