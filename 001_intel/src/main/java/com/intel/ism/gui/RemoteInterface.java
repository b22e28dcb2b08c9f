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
     * @param guid GUID of the product the request is about, as given with
     * --product_guid
     * @param responseFile path to XML file where to save dowloaded info for
     * action = "get_info"
     * @param needRunCheckForUpdates whether a check for updates runs before the
     * action
     * @return " true" if no error have occurred , otherwise "false"
     */
    public boolean actionGetInfo(String guid, String responseFile, boolean needRunCheckForUpdates) throws RemoteException;

    /**
     * Get info about available updates via ipc
     *
     * @param guid GUID of the product the request is about, as given with
     * --product_guid
     * @param needRunCheckForUpdates whether a check for updates runs before the
     * action
     */
    public void actionCheck(String guid, boolean needRunCheckForUpdates) throws RemoteException;

    /**
     * Open GUI
     *
     * @param guid GUID of the product the request is about, as given with
     * --product_guid
     * @param needRunCheckForUpdates whether a check for updates runs before the
     * action
     */
    public void actionView(String guid, boolean needRunCheckForUpdates) throws RemoteException;

    /**
     * Open GUI with content loafing tab and start downloading immidiately
     *
     * @param guid GUID of the product the request is about, as given with
     * --product_guid
     * @param needRunCheckForUpdates whether a check for updates runs before the
     * action
     */
    public void actionDownload(String guid, boolean needRunCheckForUpdates) throws RemoteException;

    /**
     * Close the application
     */
    public void actionExit() throws RemoteException;
}
