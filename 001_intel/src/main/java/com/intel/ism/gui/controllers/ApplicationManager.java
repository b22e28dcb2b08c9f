package com.intel.ism.gui.controllers;

import com.intel.ism.core.CommandLineParser;
import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.Tools;
import com.intel.ism.core.UsageStatisticsManager;
import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.ErrorNum;
import com.intel.ism.core.data.LocalStoreDataManager;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.Common;
import com.intel.ism.gui.Gui;
import com.intel.ism.gui.PanelBottom;
import com.intel.ism.gui.RemoteInterface;
import com.intel.ism.gui.SumTrayIcon;
import com.intel.ism.osxgui.OSXGui;

import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class ApplicationManager {

    /*
     * Application Version
     */
    private final String appVersion = "1.0";

    /**
     * Get application version. First read version from support.txt file. If this
     * file not exists or it's broken - use default version.
     * @return Application version.
     */
    public String getAppVersion() {
        try {
            final String versionFile = pathToJar + System.getProperty("file.separator") + "support.txt";
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)));
            while (in.ready()) {
                String info_str = in.readLine();
                if (info_str.isEmpty()) {
                    continue;
                }
                String[] info = info_str.split("=");
                if (info[0].equals("VERSION")) {
                    in.close();
                    return info[1];
                }
            }
            in.close();
        } catch (IOException ioe) {
            SumLogger.logger.log(Level.WARNING, "getAppVersion(): {0}", ioe.toString());
        }

        return appVersion;
    }
    /*
     * JAR path
     */
    private final String jarName = new File(System.getProperty("java.class.path")).getName().toLowerCase();
    // The location is a URL, so it is read back as a file to turn e.g. %20 into a space.
    private final String pathToJar = new File(URI.create(ApplicationManager.class.getProtectionDomain().getCodeSource().getLocation().toString())).getParent();

    /**
     * Get jar name
     * @return jar name
     */
    public String getJarName() {
        return jarName;
    }

    /**
     * Get path to jar
     * @return path to jar
     */
    public String getPathToJar() {
        return pathToJar;
    }
    /*
     * Worker running check for updates
     */
    private SwingWorker workerCheckForUpdates = null;

    /*
     * Tray notification manager
     */
    private TrayNotificationManager trayManager = new TrayNotificationManager();

    /**
     * Get instance to tray notification
     * @return reference to TrayNotificationManager
     */
    public TrayNotificationManager getTrayNotificationManager() {
        return trayManager;
    }
    /*
     * RMI registry the remote server is bound in
     */
    private Registry registry = null;

    /**
     * Get RMI registry
     * @return registry, or null if the remote server is not initialized
     */
    public Registry getRegistry() {
        return registry;
    }

    /*
     * Flags related to Readiness listener purposes
     */
    private volatile boolean allTabsRefreshed = false;
    private volatile boolean smthIsInstalling = false;
    private volatile String installingUpdateTitle = ""; // Title of the update currently being installed

    /**
     * Set available updates and history tabs are refreshed
     * @param allTabsRefreshed new state of variable
     */
    public void setAllTabsRefreshed(boolean allTabsRefreshed) {
        this.allTabsRefreshed = allTabsRefreshed;
    }

    /**
     * Set smthIsInstalling flag
     * @param smthIsInstalling new state of variable
     */
    public void setIsSomethingIsInstalling(boolean smthIsInstalling) {
        setIsSomethingIsInstalling(smthIsInstalling, "");
    }

    public void setIsSomethingIsInstalling(boolean smthIsInstalling, String title) {
        this.smthIsInstalling = smthIsInstalling;
        installingUpdateTitle = title;
    }

    /**
     * Get worker thread
     * @return worker thread
     */
    public SwingWorker getWorker() {
        return workerCheckForUpdates;
    }

    /**
     * Set worker thread
     * @param worker worker running check for updates
     */
    public void setWorker(SwingWorker worker) {
        workerCheckForUpdates = worker;
    }

    /*
     * Lock file
     */
    private FileChannel fchn;
    private FileLock flck;
    private File lockFile;
    private String lockFileFullPath = Settings.defaultSettings.getPrivateInstallDir() + "/intel.ism.lock";
    private boolean firstInstance = true;

    /*
     * Getters
     */
    /**
     * Get allTabsRefreshed flag
     * @return current value
     */
    public boolean getAllTabsRefreshed() {
        return allTabsRefreshed;
    }

    /**
     * Get lock file full path (with file name)
     * @return lock file full path (with file name)
     */
    public String getLockFileFullPath() {
        return lockFileFullPath;
    }

    /**
     * Get if something is installing now
     * @return if something is installing now
     */
    public boolean getIsSomethingIsInstalling() {
        return smthIsInstalling;
    }

    /**
     * Get title of update that is currently running
     * @return title of update that is currently running
     */
    public String getInstallingUpdateTitle() {
        return installingUpdateTitle;
    }

    /**
     * Check various prerequisites to enable run
     */
    public void checkPrerequisites() {
        // warn about OpenJDK on Linux or a non-Apple JRE on Mac
        if ((Common.isLinux() && isOpenJDK())
                || (Common.isMac() && !System.getProperty("java.vendor").toLowerCase().matches(".*apple.*"))) {
            String msg = "";
            if (Common.isLinux()) {
                msg = Resources.getInstance().getBundle().getString("common_error_openjdk_detected")
                        + System.getProperty("line.separator") + Resources.getInstance().getBundle().
                        getString("common_error_incorrect_jre_cont");
            } else {
                msg = String.format(Resources.getInstance().getBundle().getString("common_error_incorrect_jre"),
                        "vendor " + System.getProperty("java.vendor"))
                        + System.getProperty("line.separator") + Resources.getInstance().getBundle().
                        getString("common_error_incorrect_jre_cont");
            }
            System.err.println(msg);
            SumLogger.logger.warning(msg);
        }

        // Need to check java version
        try {
            // "1.x.y" names version x, newer releases start with the version itself
            String[] versionParts = System.getProperty("java.version").split("[^0-9]+");
            int majorVersion = Integer.parseInt(versionParts[0]);
            if (majorVersion == 1) {
                majorVersion = Integer.parseInt(versionParts[1]);
            }
            if (majorVersion < 6) {
                String msg = String.format(Resources.getInstance().getBundle().
                        getString("common_error_incorrect_jre"), "version " + System.getProperty("java.version"))
                        + System.getProperty("line.separator") + Resources.getInstance().getBundle().
                        getString("common_error_incorrect_jre_cont") ;
                System.err.println(msg);
                SumLogger.logger.severe(msg);
                System.exit(1);
            }
        } catch (Exception e) {
            System.err.println("Exception in checking JRE version: " + e
                    + System.getProperty("line.separator") + "StackTrace:"
                    + System.getProperty("line.separator") + Arrays.toString(e.getStackTrace()));
            System.exit(1);
        }


        // Need to check OS
        if (!Common.isLinux() && !Common.isMac()) {
            String msg = Resources.getInstance().getBundle().getString("common_error_unsupported_os");
            System.err.println(msg);
            JOptionPane.showMessageDialog(null, msg, Resources.getInstance().getBundle().getString("common_error_error"), JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        if (GraphicsEnvironment.isHeadless()) {
            final String msg = Resources.getInstance().getBundle().getString("common_error_x11_not_found");
            System.err.println(msg);
            SumLogger.logger.severe(msg);
            System.exit(1);
        }
    }

    /**
     * Check if current JRE is OpenJDK
     * @return true if OpenJDK; false otherwise
     */
    private boolean isOpenJDK() {
        SumLogger.logger.info("isOpenJDK(): checking if current JRE is OpenJDK");
        // The java that runs this application is asked, passed to the shell as $0.
        final String[] cmd_get_java_version = {"/bin/bash", "-c", "echo $(\"$0\" -version 2>&1) | tr [:upper:] [:lower:] | grep -e 'open[ ]*jdk'",
                System.getProperty("java.home") + "/bin/java"};
        String output_str = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd_get_java_version);
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            StringBuilder strbuf = new StringBuilder();
            while ((line = br.readLine()) != null) {
                strbuf.append(line).append(" ");
            }
            br.close();
            output_str = strbuf.toString().trim();
            SumLogger.logger.log(Level.INFO, "isOpenJDK(): output str = {0}", output_str);
            int exitVal = proc.waitFor();
            if (exitVal != 0) { // means nothing found - no OpenJDK can be detected
                return false;
            } else {
                return true;
            }
        } catch (Throwable t) {
            System.out.println("isOpenJDK(): error while detection... assuming it's not OpenJDK");
            return false;
        }
    }

    /**
     * server - exports the GUI as remote object and binds its stub in the registry
     */
    private boolean initRemoteServer() {
        try {
            /* run (attach) a server to the GUI object implementing RemoteInterface */
            SumLogger.logger.log(Level.INFO, "initRemoteServer() - initializing server accepting remote calls...");
            SumLogger.logger.log(Level.INFO, "initRemoteServer() - ... initializing server stub");
            RemoteInterface stub = (RemoteInterface) UnicastRemoteObject.exportObject(Gui.getInstance(), 0);


            /* Bind the remote object's stub in the registry */
            int remotePort = Settings.defaultSettings.getRemotePort();
            SumLogger.logger.log(Level.INFO, "initRemoteServer() - ... trying to get reference to registry on port {0}");
            registry = LocateRegistry.getRegistry(remotePort);
            try {
                SumLogger.logger.log(Level.INFO, "initRemoteServer() - ... trying to run a rmiregistry");
                registry = LocateRegistry.createRegistry(remotePort);
            } catch (RemoteException ex) {
                SumLogger.logger.log(Level.INFO, "initRemoteServer() - cannot run a rmiregistry - it's already bounded to the port {0}", remotePort);
            }
            // user name in the label distinguishes instances of different users
            String objLabel = "sumremote_" + System.getProperty("user.name");
            try {
                SumLogger.logger.log(Level.INFO, "initRemoteServer() - ... binding stub to registry");
                registry.rebind(objLabel, stub);
                SumLogger.logger.log(Level.INFO, "initRemoteServer() - server is initialized");
            } catch (AccessException ex) {
                SumLogger.logger.log(Level.INFO, "initRemoteServer() - AccessException: cannot rebind the object (string label = {0}) in the registry: {1}", new Object[]{objLabel, ex.getMessage()});
                return false;
            }
        } catch (RemoteException ex) {
            SumLogger.logger.log(Level.INFO, "initRemoteServer() - RemoteException: {0}", ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * set lock and check if another instance is running
     */
    public void setLockFile() {
        try {
            // create non-existing folders to be able to create there a file
            File ismHomeDir = new File(Settings.defaultSettings.getPrivateInstallDir());
            if (!ismHomeDir.exists()) {
                if (!ismHomeDir.mkdirs()) {
                    SumLogger.logger.log(Level.WARNING, "setLockFile(): cannot create {0} directory for lock file!", ismHomeDir.getPath());
                    String msg = String.format(Resources.getInstance().getBundle().getString("common_error_cannot_create_intel_dir"), ismHomeDir.getPath());
                    System.err.println(msg);
                    SumLogger.logger.severe(msg);
                    JOptionPane.showMessageDialog(null,
                            msg,
                            Resources.getInstance().getProductName(),
                            JOptionPane.ERROR_MESSAGE);
                    getInstance().exitAction(1);
                }
            }

            // check for lock itself
            lockFile = new File(lockFileFullPath);
            fchn = new RandomAccessFile(lockFile, "rw").getChannel();
            try {
                SumLogger.logger.warning("setLockFile: trying to obtain lock file");
                flck = fchn.tryLock();
            } catch (OverlappingFileLockException e) {
                // already locked
                SumLogger.logger.warning("setLockFile: this JVM or another thread already blocked the lock");
                firstInstance = false; //already locked
            }
            if (flck == null) {
                SumLogger.logger.warning("setLockFile: another instance already blocked the lock");
                firstInstance = false; //already locked
            } else {
                SumLogger.logger.warning("setLockFile: lock has been obtained");
            }
        } catch (Exception e) {
            SumLogger.logger.warning("setLockFile: exception when obtaining lock file ");
            firstInstance = true;
        }
    }

    /**
     * Determines whether another instance of the application already holds the lock
     * @return true if another instance is running
     */
    public boolean isApplicationRunning() {
        return !firstInstance;
    }

    /**
     * Close lock
     */
    public void closeLock() {
        try {
            flck.release();
        } catch (Exception e) {
        }
        try {
            fchn.close();
        } catch (Exception e) {
        }
    }

    /**
     * Delete lock
     */
    public void deleteLockFile() {
        try {
            lockFile.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Run in batch mode
     * @param clp parameters
     */
    public void runClient(CommandLineParser clp, boolean shouldRunCheckForUpdates, boolean needExit) {
        new SumController(clp.getGuid(), clp.getAction(), clp.getResponseFile()).runClient(shouldRunCheckForUpdates, needExit);
    }

    /*
     * Run application
     */

    /**
     * Run application
     * @param shouldBeVisible is application should be visible
     */
    public void runApplication(boolean shouldBeVisible) {
        runApplication(shouldBeVisible, "EMPTY");
    }

    /**
     * Run application
     * @param shouldBeVisible is application should be visible
     * @param guid guid
     */
    public void runApplication(boolean shouldBeVisible, String guid){
        // macOS application menu: About, Preferences and Quit
        if (Common.isMac()) {
            new OSXGui().registerHandlers();
        }

        // start remote server
        SwingWorker w = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                return initRemoteServer();
            }
        };
        w.execute();

        // resize listener
        Gui.getInstance().addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {
                Gui.getInstance().getTopPanel().resized(e);
                Gui.getInstance().resized(e);
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });

        // run check for updates and show GUI
        Gui.getInstance().setVisible(shouldBeVisible);
        PanelBottom.getInstance().btnCheckForUpdatesClick(guid, false);

        if (shouldBeVisible) {
            SumTrayIcon.getInstance().createTrayIcon();
        }
    }

    /*
     * Get all data
     */

    /**
     * Get all data
     * @param skipCFU skip check for updates
     * @return errorcode
     */
    public ErrorNum.EGetDataErrors runGetAllData(boolean skipCFU) {
        /*
         * Pause all downloads before getting new data
         */
        new UpdatesAndDownloads().pauseAllDownloadsByApp();
        DataManager tmpDm = new DataManager();
        if (tmpDm.getAllData(skipCFU)) {
            DataManager.defaultDataManager.clearData();
            DataManager.defaultDataManager = tmpDm;
            // Reloading local messages and history
            LocalStoreDataManager.defaultLocalStoreDataManager.loadMessages();
            LocalStoreDataManager.defaultLocalStoreDataManager.loadHistory();
            // Saving data to disk
            LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
            LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
        }
        return tmpDm.getStatusofGetAllData();
    }

    /*
     * Interruption & is running
     */

    /**
     * Cancel worker
     */
    public void interruptCheckForUpdates(){
        if (workerCheckForUpdates != null) {
            SumLogger.logger.info("interruptCheckForUpdates(): check for updates is being cancelled...");
            workerCheckForUpdates.cancel(true);
        }
    }

    /**
     * Check is worker running
     * @return true if running
     */
    public boolean isCheckForUpdatesRunning(){
        if (workerCheckForUpdates != null) {
            return !workerCheckForUpdates.isDone();
        }
        return false;
    }

    /**
     * Check if an action can be fired (disable some actions that was run frequently than some period of time)
     *
     * @param lastActionDateStr last action date
     * @return if try to run Check For Updates (CFU) or not
     */
    public boolean checkActionFrequency(String lastActionDateStr) {
        int freqAction = 1; // how often we need to CFU everytime? unit of measurement is day; 1 = once per day

        SumLogger.logger.log(Level.INFO, "checkLaunchFrequency(): checking if we should run action (freqCFU = {0})", freqAction);

        if (!lastActionDateStr.equals(Resources.getInstance().
                getBundle().getString("panel_bottom_last_update_date_never")) /* is tried to run CFU already once */) {

            try {
                Calendar lastActionDate = Calendar.getInstance();
                lastActionDate.setTime(Common.getDateTimeFormat().parse(lastActionDateStr));
                Calendar curDate = Calendar.getInstance();
                final int daysFromLastAction = Tools.dateDiff(lastActionDate, curDate);
                SumLogger.logger.log(Level.INFO, "checkLaunchFrequency(): days from last action = {0}", daysFromLastAction);
                // dateDiff rounds a part of a day up, so freqAction full days have passed only above it
                if (daysFromLastAction > freqAction) {
                    SumLogger.logger.log(Level.INFO, "checkLaunchFrequency(): action is allowed");
                    return true;
                } else {
                    if (DataManager.defaultDataManager.getProductList().isEmpty()) { // if there is no products (get all data isn't success)
                        SumLogger.logger.log(Level.INFO, "checkLaunchFrequency(): action is allowed");
                        return true;
                    }
                    SumLogger.logger.log(Level.INFO, "checkLaunchFrequency(): action is going to be cancelled...");
                    return false;
                }
            } catch (ParseException ex) {
                SumLogger.logger.log(Level.SEVERE, "Exception in set label: {0}{1}StackTrace:{2}{3}", new Object[]{ex, System.getProperty("line.separator"), System.getProperty("line.separator"), Arrays.toString(ex.getStackTrace())});
                return true;
            }
        } else {
            SumLogger.logger.log(Level.INFO, "checkLaunchFrequency(): action was never run before, runAction = true");
            return true;
        }
    }

    /**
     * Exit/close SUM
     * @param rc error code
     */
    public void exitAction(int rc) {
        SumLogger.logger.info("exitAction(): exiting action start...");
        // 1. pause all downloads
        new UpdatesAndDownloads().pauseAllDownloadsByApp();
        // 2. unbound remote port binding
        final Registry reg = getInstance().getRegistry();
        if (reg != null) {
            try {
                reg.unbind("sumremote_" + System.getProperty("user.name"));
            } catch (RemoteException ex) {
                SumLogger.logger.log(Level.INFO, "exitAction(): exception when trying unbind stub from registry: {0}", ex.getMessage());
            } catch (NotBoundException ex) {
                SumLogger.logger.log(Level.INFO, "exitAction(): exception when trying unbind stub from registry: {0}", ex.getMessage());
            }
        }
        // 3. write collected statistics to internal file storage
        UsageStatisticsManager.getInstance().dumpCollectedStatistics();
        // 4. save  data messages to disk
        LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
        LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
        // 5. release lock on lock file, close lock file and delete it
        getInstance().closeLock();
        getInstance().deleteLockFile();
        SumLogger.logger.info("exitAction(): exiting action end...");
        System.exit(rc);
    }

    /*
     * Singleton related: lazy holder
     */
    private static class InstanceHolder {

        public static final ApplicationManager instance = new ApplicationManager();
    }

    public static ApplicationManager getInstance() {
        return InstanceHolder.instance;
    }

    private ApplicationManager() {
    }
}
