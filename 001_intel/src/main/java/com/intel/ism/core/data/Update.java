/*
 * Represents one update received from the server and carries it through download and installation,
 * keeping its current status, progress and local file name. Once setFNCNotification has been
 * called, the notification's download callbacks arrive at the On* methods, which update the status
 * and forward each event to the registered download listeners. download, pauseDownload,
 * pauseDownloadByApp and cancelDownload act through that notification and do nothing while it is
 * null. launchInstall needs the file chosen by download: it checks disk space, unpacks the archive
 * in one SwingWorker, then runs the install script in a second one and reports the result to the
 * install listeners. updateDownloadStatus is written by the public methods, by the callbacks and
 * by both workers alike.
 */
package com.intel.ism.core.data;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.Tools;
import com.intel.ism.core.data.providers.FNCBundleInfo;
import com.intel.ism.gui.Gui;
import com.intel.ism.gui.controllers.ApplicationManager;

import isus.IUpdateEvents;
import isus.Notification;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.EventListener;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Update info (that receives from server)
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Update extends Message implements Serializable, IUpdateEvents {
    
    /**
     * Only the constructor and setUpdateType set this; getIsBundle looks at bundleInfo's
     * components rather than at this value.
     */
    public enum EUpdateType { UNKNOWN, BUNDLE, PART_OF_BUNDLE };

    private String productGuid = "";
    /**
     * Set only through setDownloadSizeStr, together with downloadSize, as a human-readable form of
     * that size.
     */
    @XmlTransient
    private String downloadSizeStr = "";
    /**
     * Treated as kilobytes: launchInstall compares it with the temp directory's usable bytes
     * divided by 1024.
     */
    @XmlTransient
    private float downloadSize = 0;

    /**
     * Its last path segment becomes the local file name in getDownloadFileFromServer.
     */
    @XmlTransient
    private String downloadLink = "";

    /**
     * Null until setFNCNotification; while null, the download, pause and cancel methods skip all
     * their work.
     */
    @XmlTransient
    private Notification fncNtf = null;
    /**
     * Set true only after the notification accepts a download; nothing in this class sets it back
     * to false.
     */
    @XmlTransient
    private boolean isDownloadingHasBeenStarted;
    
    /**
     * Persisted by JAXB. Usual path: None, DownloadingBegin, Downloading, Downloaded, Installing,
     * then Installed or back to Downloaded; a failed start or an error event gives Error, and a
     * cancel gives None.
     */
    private UpdateDownload updateDownloadStatus = UpdateDownload.None;
    /**
     * Percent from 0 to 100, persisted; OnDownloadComplete forces it to 100, while download and
     * cancelDownload reset it to 0.
     */
    private int downloadProgress = 0;
    /**
     * Persisted, so a resumed download can reuse the same target; an empty string means no target
     * has been chosen yet.
     */
    private String downloadFile = "";
    
    /**
     * When false, download() only logs a warning and returns true without starting anything.
     */
    @XmlTransient
    private boolean allowToDownload;
    /**
     * Replaced wholesale by setFNCBundleInfo; getIsBundle reads its component list.
     */
    @XmlTransient
    private FNCBundleInfo bundleInfo;
    @XmlTransient
    private EUpdateType updateType;
    
    /**
     * Custom events that will be fired when downloading update is started via this program
     *
     */
    @XmlTransient
    private CopyOnWriteArrayList<CustomDownloadEventListener> customDownloadEventListenerList;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed from other threads while the event
     * loops below are delivering events.
     */
    @XmlTransient
    private CopyOnWriteArrayList<CustomInstallEventListener> customInstallEventListenerList;

    /**
     * Download status of the update
     *
     */
    public enum UpdateDownload {
        /**
         * Paused means paused by the user through pauseDownload, and PausedByApp means paused
         * through pauseDownloadByApp; both show the same status text.
         */
        None, DownloadingBegin, Downloading, Paused, PausedByApp, Downloaded, Error, Installing, Installed
    }

    /**
     * Listener for update download events received from FNC
     *
     */
    public interface CustomDownloadEventListener extends EventListener {

        /**
         * guid is the update's product GUID and id is the message id from getId().
         */
        public void OnDownloadBegin(String guid, String id);
        
        /**
         * transferRate arrives already formatted by Tools.convertTransferSpeedRate, while percent
         * and totalSize are passed through unchanged.
         */
        public void OnDownloadProgress(String guid, String id, int percent, int totalSize, String transferRate);

        public void OnDownloadComplete(String guid, String id);

        /**
         * Also called for the exact message "Download Cancelled", after the status has been reset
         * to None instead of Error.
         */
        public void OnDownloadError(String guid, String id, String error_msg);
    }

    /**
     * Listener for update install events
     *
     */
    public interface CustomInstallEventListener extends EventListener {
        /**
         * Fired on the unpack worker's background thread, after the status becomes Installing and
         * before the progress dialog is shown.
         */
        public void OnInstallBegin();
        /**
         * Fired from the install worker's done(), on the Swing event thread, when the status ended
         * as Installed.
         */
        public void OnInstallComplete();
        /**
         * The message is empty for unpack or install failures and for a closed progress dialog,
         * and "File not found" when the downloaded file is missing.
         */
        public void OnInstallNotComplete(String error_msg);
    }

    /**
     * Default constructor, also used by JAXB
     *
     */
    public Update() {
        // JAXB also runs this constructor, so unmarshalled updates start with empty listener
        // lists, and the add/remove methods can use them without null checks.
        this.customDownloadEventListenerList = new CopyOnWriteArrayList<CustomDownloadEventListener>();
        this.customInstallEventListenerList = new CopyOnWriteArrayList<CustomInstallEventListener>();
        
        this.isDownloadingHasBeenStarted = false;
        this.allowToDownload = true;
        
        // An empty bundle info makes getIsBundle return false until real bundle data is set.
        this.bundleInfo = new FNCBundleInfo();
        this.updateType = EUpdateType.UNKNOWN;
    }
    
    //getters
    public String getProductGuid() {
        return productGuid;
    }

    public String getDownloadSizeStr() {
        return downloadSizeStr;
    }

    public float getDownloadSize() {
        return downloadSize;
    }
        
    public String getDownloadLink() {
        return downloadLink;
    }

    @XmlTransient
    public Notification getFNCNotification() {
        return fncNtf;
    }
        
    public String getDownloadFile() {
        return downloadFile;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public UpdateDownload getUpdateDownloadStatus() {
        return updateDownloadStatus;
    }

    /**
     * Maps the status to a localized resource string, and each of the nine enum values has a
     * branch.
     */
    public String getUpdateDownloadStatusString() {
        if(updateDownloadStatus == UpdateDownload.Downloaded)
            return Resources.getInstance().getBundle().getString("status_downloaded");
        else if(updateDownloadStatus == UpdateDownload.Downloading)
            return Resources.getInstance().getBundle().getString("status_downloading");
        else if(updateDownloadStatus == UpdateDownload.DownloadingBegin)
            return Resources.getInstance().getBundle().getString("status_download_begin");
        else if(updateDownloadStatus == UpdateDownload.Error)
            return Resources.getInstance().getBundle().getString("status_error");
        else if(updateDownloadStatus == UpdateDownload.Installed)
            return Resources.getInstance().getBundle().getString("status_installed");
        else if(updateDownloadStatus == UpdateDownload.Installing)
            return Resources.getInstance().getBundle().getString("status_installing");
        else if(updateDownloadStatus == UpdateDownload.None)
            return Resources.getInstance().getBundle().getString("status_ready_for_download");
        else if(updateDownloadStatus == UpdateDownload.Paused)
            return Resources.getInstance().getBundle().getString("status_paused");
        else if(updateDownloadStatus == UpdateDownload.PausedByApp)
            return Resources.getInstance().getBundle().getString("status_paused");
        // Reached only when the status is null, because every enum value returns above.
        return "";
    }

    /**
     * Keeps the text after the last '/' of the link and places it in the default download folder,
     * e.g. link "a/b/pkg.zip" gives "<download folder>/pkg.zip"; a link without '/' is used whole,
     * because lastIndexOf returns -1.
     */
    private String getDownloadFileFromServer() {
        String fileName = getDownloadLink();
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        fileName = Settings.defaultSettings.getDefaultDownloadLocation() + "/" + fileName;
        return fileName;
    }
    
    public boolean getDownloadingHasBeenStarted() {
        return isDownloadingHasBeenStarted;
    }

    public boolean getIsAllowToDownload() {
        return allowToDownload;
    }
    
    public FNCBundleInfo getFNCBundleInfo()
    {
        return this.bundleInfo;
    }

    public EUpdateType getUpdateType() {
        return updateType;
    }

    /**
     * True once bundleInfo lists at least one component, whatever updateType says.
     */
    public boolean getIsBundle() {
        return !this.bundleInfo.getComponents().isEmpty();
    }

    //setters
    public void setProductGuid(String product_guid) {
        this.productGuid = product_guid;
    }

    public void setDownloadSizeStr(String dSize) {
        // Float.parseFloat throws NumberFormatException on non-numeric text, leaving both size
        // fields unchanged; e.g. "2048" stores 2048.0 KB and its formatted string.
        this.downloadSize = Float.parseFloat(dSize);
        this.downloadSizeStr = Tools.convertKBytesToGMKstring(this.downloadSize);
    }

    public void setDownloadLink(String download_link) {
        this.downloadLink = download_link;
    }

    public void setFNCNotification(Notification fnc_ntf) {
        this.fncNtf = fnc_ntf;
        // Registering this object is what routes the notification's download callbacks to the On*
        // methods below.
        this.fncNtf.addUpdateListener(this);
    }
    
    public void setDownloadFile(String fileName) {
        this.downloadFile = fileName;
    }

    public void setDownloadProgress(int download_progress) {
        this.downloadProgress = download_progress;
    }

    public void setUpdateDownloadStatus(UpdateDownload update_download_status) {
        this.updateDownloadStatus = update_download_status;
    }

    public void setAllowToDownload(boolean allowToDownload) {
        this.allowToDownload = allowToDownload;
    }

    public void setFNCBundleInfo(FNCBundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }
    
    public void setUpdateType(EUpdateType updateType) {
        this.updateType = updateType;
    }
    
    //FNC update listeners
    @Override
    public boolean OnInstallStart() {
        // Install events from the notification are acknowledged without any state change;
        // installation status is tracked by launchInstall instead.
        return true;
    }

    @Override
    public boolean OnInstallEnd(int rc) {
        return true;
    }

    /**
     * Moves the status to Downloading and tells each download listener that the download began;
     * always returns true.
     */
    @Override
    public boolean OnDownloadBegin() {
        SumLogger.logger.log(Level.INFO, "OnDownloadBegin() FNC event: guid = {0} ; id = {1}", 
                new Object[]{getProductGuid(), getId()});

        // Replaces the DownloadingBegin status that download() set before starting the agent.
        setUpdateDownloadStatus(UpdateDownload.Downloading);

        if (customDownloadEventListenerList != null) {
            for (int i = 0; i < customDownloadEventListenerList.size(); i++) {  
                customDownloadEventListenerList.get(i).OnDownloadBegin(this.getProductGuid(), this.getId());  
            } 
        } else
            SumLogger.logger.log(Level.SEVERE, "OnDownloadBegin(): internal error: customListener is not set, but is tried to be used!");
        return true;
    }

    @Override
    public boolean OnDownloadProgress(int percent, int totalsize, int transferRate) {
        // Only the percentage is stored; the status is left as it is, so progress events during a
        // pause do not change it.
        setDownloadProgress(percent);

        if (customDownloadEventListenerList != null) {
            for (int i = 0; i < customDownloadEventListenerList.size(); i++) {  
                // The integer rate is formatted once per listener call before being handed on.
                customDownloadEventListenerList.get(i).OnDownloadProgress(this.getProductGuid(), this.getId(), percent, totalsize, 
                        Tools.convertTransferSpeedRate(transferRate)); 
                
            }
        } else
            SumLogger.logger.log(Level.SEVERE, "OnDownloadProgress() FNC event: internal error: customListener is not set, but is tried to be used!");
        return true;
    }

    /**
     * Marks the update Downloaded and sets progress to 100 whatever the last progress event
     * reported, then notifies the download listeners.
     */
    @Override
    public boolean OnDownloadComplete() {
        SumLogger.logger.log(Level.INFO, "OnDownloadComplete() FNC event: guid = {0} ; id = {1}", 
                new Object[]{getProductGuid(), getId()});

        setUpdateDownloadStatus(UpdateDownload.Downloaded);
        setDownloadProgress(100);

        if (customDownloadEventListenerList != null) {
            for (int i = 0; i < customDownloadEventListenerList.size(); i++) {  
                customDownloadEventListenerList.get(i).OnDownloadComplete(this.getProductGuid(), this.getId());  
            } 
        } else
            SumLogger.logger.log(Level.SEVERE, "OnDownloadComplete() FNC event: internal error: customListener is not set, but is tried to be used!");
        return true;
    }

    /**
     * An exact "Download Cancelled" message resets the status to None, matching cancelDownload;
     * any other message gives Error.
     */
    @Override
    public boolean OnDownloadError(String errorMessage) {
        SumLogger.logger.log(Level.INFO, "OnDownloadError() FNC event: guid = {0} ; id = {1}; message = {2}", 
                new Object[]{getProductGuid(), getId(), errorMessage});
        
        if(errorMessage.equals("Download Cancelled"))
            setUpdateDownloadStatus(UpdateDownload.None);
        else
            setUpdateDownloadStatus(UpdateDownload.Error);
 
            // The listener loop sits outside the if/else, so listeners hear about cancellations as
            // well as real errors.
            if (customDownloadEventListenerList != null) {
                for (int i = 0; i < customDownloadEventListenerList.size(); i++) {  
                    customDownloadEventListenerList.get(i).OnDownloadError(this.getProductGuid(), this.getId(), errorMessage);  
                } 
            } else
                SumLogger.logger.log(Level.SEVERE, "OnDownloadError() FNC event: internal error: customListener is not set, but is tried to be used!");

        return true;
    }

    /**
     * Add custom listener that is called when update download via FNC is called 
     *
     */
    public void addCustomDownloadEventListener(CustomDownloadEventListener l) {
        // Duplicates are kept, so a listener added twice receives every event twice.
        customDownloadEventListenerList.add(l);  
    }

    /**
     * Remove custom listener that is called when update download via FNC is called 
     *
     */
    public void removeCustomDownloadEventListener(CustomDownloadEventListener l) {
        // Removes only the first occurrence of the listener.
        customDownloadEventListenerList.remove(l);
    }

    /**
     * Remove all custom listeners that are called when update download via FNC is called 
     *
     */
    public void removeAllCustomDownloadEventListeners() {
        if(customDownloadEventListenerList != null) 
            this.customDownloadEventListenerList.clear();
    }

    /**
     * Add custom listener that is called when update install via this programm is called 
     *
     */
    public void addCustomInstallEventListener(CustomInstallEventListener l) {
        customInstallEventListenerList.add(l);  
    }

    /**
     * Remove custom listener that is called when update install via this programm is called 
     *
     */
    public void removeCustomInstallEventListener(CustomInstallEventListener l) {
        customInstallEventListenerList.remove(l);
    }

    /**
     * Remove all custom listeners that are called when update install via this programm is called 
     *
     */
    public void removeAllCustomInstallEventListeners() {
        if(customInstallEventListenerList != null) 
            this.customInstallEventListenerList.clear();
    }

    /**
     * Start update download via FNC or resume it 
     *
     */
    public boolean download(boolean needResume) {
        // Returns true when the notification accepted the download, and also when downloading is
        // not allowed; returns false when there is no notification or the notification refuses to
        // start.
        if(this.allowToDownload) {
            if (fncNtf != null) {            
                SumLogger.logger.log(Level.INFO, "download(): beginning downloading update (resume = {0}): {1} ; Product={2} ; ID={3}", 
                        new Object[]{needResume, getTitle(), getProductGuid(), getId()});

                // A fresh download always targets the name derived from the link.
                String fileName = getDownloadFileFromServer();

                // On resume the stored target is reused so the partial file keeps its name, e.g. a
                // stored "dl/pkg.zip" wins over a recomputed name; an empty stored name falls back
                // to the derived one.
                if(needResume && !getDownloadFile().equals(""))
                    fileName = getDownloadFile();

                setDownloadFile(fileName);

                SumLogger.logger.log(Level.INFO, "download(): download target: {0}", fileName);

                // Progress restarts at 0 even on resume; later progress events correct it.
                setDownloadProgress(0);
                // set before the agent starts, whose events may come before download() returns
                setUpdateDownloadStatus(UpdateDownload.DownloadingBegin);
                
                if(fncNtf.download(fileName, true)) {
                    // Set only after the notification accepts the request.
                    this.isDownloadingHasBeenStarted = true;
                    
                    SumLogger.logger.log(Level.INFO, "download(): download has been successfully started...");

                    // On resume the calling thread is blocked for one second before returning.
                    if(needResume) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            SumLogger.logger.log(Level.SEVERE, "download(): cannot make thread to sleep 1000ms (in case of resume)");
                        }
                    }
                    return true;
                } else {
                    // A refused start leaves the status at Error and leads to the false return
                    // below.
                    setUpdateDownloadStatus(UpdateDownload.Error);
                    SumLogger.logger.log(Level.WARNING, "download(): could not start download...");
                }
            }
        } else {
            SumLogger.logger.log(Level.WARNING, "download(): downloading of update is not allowed: id = {0}; title = {1}; guid = {2}",
                    new Object[] {getId(), getTitle(), getProductGuid()});
            // The same true as a started download, so callers cannot tell the two cases apart by
            // the return value.
            return true;
        }
        return false;
    }
    
    /**
     * Always returns true; with no notification nothing is cancelled and the status is left
     * unchanged.
     */
    public boolean cancelDownload() {
        if (fncNtf != null) {            
            SumLogger.logger.log(Level.INFO, "cancelDownload(): cancelling download: {0} ; Product={1} ; ID={2}", 
                    new Object[]{getTitle(), getProductGuid(), getId()});
            
            fncNtf.cancelDownload();
            
            String fileName =  "";

            // Prefers the target chosen by download(), and otherwise derives the name from the
            // link.
            if(!getDownloadFile().equals(""))
                fileName = getDownloadFile();
            else
                fileName = getDownloadFileFromServer();

            //Let's wait a little and remove the file (FNC downloader continues to download for a while)
            for(int i = 0; i < 5000; i += 500) {
                // Runs at most ten passes (i = 0, 500, ..., 4500), about five seconds in all: each
                // pass deletes the file if it exists and then sleeps 500 ms, so a file written
                // again by the still-running downloader is deleted again; the loop stops as soon
                // as the file is absent.
                File file = new File(fileName);
                if(file.exists()) {
                    if(file.delete())
                        SumLogger.logger.log(Level.INFO, "cancelDownload(): removed file: {0}", fileName);
                    else
                        SumLogger.logger.log(Level.WARNING, "cancelDownload(): problems removing file: {0}", fileName);
                } else
                    break;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                   SumLogger.logger.log(Level.SEVERE, "cancelDownload(): cannot make thread to sleep 500ms");
                }
            }
            
            // Resets progress and status whether or not the file could be removed.
            setDownloadProgress(0);
            setUpdateDownloadStatus(UpdateDownload.None);
        }
        return true;
    }

    /**
     * Pause or resume update download
     *
     */
    public boolean pauseDownload(boolean resume) {
        // The same pauseDownload() call on the notification is made for both pause and resume;
        // only the status set first differs. The caller is then blocked for one second.
        if (fncNtf != null) {
            if(resume) {
                SumLogger.logger.log(Level.INFO, "pauseDownload(): resuming download...{0} ; Product={1} ; ID={2}", 
                        new Object[]{getTitle(), getProductGuid(), getId()});
                setUpdateDownloadStatus(UpdateDownload.Downloading);
            } else {
                SumLogger.logger.log(Level.INFO, "pauseDownload(): pausing download...{0} ; Product={1} ; ID={2}", 
                    new Object[]{getTitle(), getProductGuid(), getId()});  
                setUpdateDownloadStatus(UpdateDownload.Paused);
            }
            
            fncNtf.pauseDownload();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
               SumLogger.logger.log(Level.SEVERE, "pauseDownload(): cannot make thread to sleep 500ms");
            }
        }
        return true;
    }
    
    /** 
     * Pause update download (called from application) 
     *
     */
    public boolean pauseDownloadByApp() {
        // Unlike pauseDownload, the status is set after the notification call and there is no
        // wait.
        if (fncNtf != null) {
            SumLogger.logger.log(Level.INFO, "pauseDownload(): pausing download by app... {0} ; Product={1} ; ID={2}", 
                new Object[]{getTitle(), getProductGuid(), getId()});
            
            fncNtf.pauseDownload();
            
            setUpdateDownloadStatus(UpdateDownload.PausedByApp);
        }
        return true;
    }
    
    /**
     * Unpack downloaded archive and start install program 
     *
     */
    public boolean launchInstall() {
        // Returns false when the file is missing, the temp directory is not writable and
        // executable, or space is short; true only means the unpack worker was started, and the
        // real outcome goes to the install listeners.
        SumLogger.logger.log(Level.INFO, "launchInstall(): launching installation of {0}", getDownloadFile());
        File file =  new File(getDownloadFile());
        if(file.exists()) {
            
            String tmp_dir_to_extract = Settings.defaultSettings.getTempDirForUnpacking(); 
            File tmpdir = new File(tmp_dir_to_extract);
            // Creating files needs both write and execute permission on the directory; a directory
            // that does not exist fails both checks.
            if(tmpdir.canWrite() && tmpdir.canExecute()) {
                float neededSpace = getDownloadSize();
                // Usable bytes divided by 1024 gives kilobytes, to match downloadSize; e.g.
                // 524,288,000 free bytes is 512,000 KB, so a 600,000 KB download is refused with
                // an 88,000 KB shortfall. The archive's size is compared, not its unpacked size.
                float freeSpace = tmpdir.getUsableSpace() / 1024f;                
                if(neededSpace > freeSpace) {
                    String msg = String.format(Resources.getInstance().getBundle().getString("install_progress_no_enough_space_to_unpack"), tmp_dir_to_extract, Tools.convertKBytesToGMKstring(neededSpace-freeSpace));
                    SumLogger.logger.log(Level.WARNING, "launchInstall(): temp directory ({0}) has lack of disk space (current = {1}, needed = {2})", new Object[]{tmp_dir_to_extract, freeSpace, neededSpace});
                    JOptionPane.showMessageDialog(Gui.getInstance(), msg, 
                            Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            
                // Created with an owner and title only, so the dialog is modeless and the rest of
                // the window stays usable.
                final JDialog progressDialog = new JDialog(Gui.getInstance(), Resources.getInstance().getBundle().getString("install_progress_please_wait_text")); 
                final JProgressBar progressBar = new JProgressBar();
                // Indeterminate, because the external commands give no progress information.
                progressBar.setIndeterminate(true);
                progressDialog.setResizable(false);
                progressDialog.add(progressBar);
                progressDialog.setSize(300, 50);
                progressDialog.setLocationRelativeTo(Gui.getInstance());

                /**
                 * Worker that extracts the archive and, when done, launches the installation
                 * in a separate worker
                 *
                 */
                final SwingWorker swUnpackAndInstall = new SwingWorker() {
                    
                    // Chooses commands by file extension, finds the install script, unpacks, and
                    // returns the script path relative to the temp directory, or "" on any
                    // failure; the status is left Installing on success or Downloaded on failure.
                    @Override
                    protected String doInBackground() throws Exception
                    {
                        String path_to_install_script = "";
                        String[] cmd_unpack = null;
                        String[] cmd_get_install_script = null;
                        
                        Tools.EFileExtension ext = Tools.getFileExtension(getDownloadFile());
                        switch(ext) {
                            // tar -xzf unpacks into the temp directory, and tar -tzf lists the
                            // archive's entries so the install script can be found.
                            case GZIP:
                                cmd_unpack = new String[]{"tar", "-xzf", getDownloadFile(), "-C", tmp_dir_to_extract};
                                cmd_get_install_script = new String[]{"tar", "-tzf", getDownloadFile()};
                                break;
                            case ZIP:
                                // unzip -qq -o unpacks quietly and overwrites existing files;
                                // zipinfo -1 prints one entry per line for the script search.
                                cmd_unpack = new String[]{"unzip", "-qq", "-o", getDownloadFile(), "-d", tmp_dir_to_extract};
                                cmd_get_install_script = new String[]{"zipinfo", "-1", getDownloadFile()};
                                break;
                            case DMG:
                                // hdiutil attach mounts the image under the temp directory; there
                                // is no listing, so the script path is built from the file name.
                                cmd_unpack = new String[]{"hdiutil", "attach", getDownloadFile(), "-mountroot", tmp_dir_to_extract};
                                int sepIndex = getDownloadFile().lastIndexOf('/');
                                int dotIndex = getDownloadFile().lastIndexOf('.');
                                // E.g. "/dl/Tool-1.dmg" gives "Tool-1", so the script path becomes
                                // "Tool-1/Tool-1.mpkg".
                                String filename = getDownloadFile().substring(sepIndex+1, dotIndex);
                                path_to_install_script = filename +"/"+ filename +".mpkg";
                                break;
                            case UNKNOWN:
                                // The status goes back to Downloaded without Installing or
                                // OnInstallBegin, and the "" return makes the install worker skip
                                // running anything, so its done() reports the install as not
                                // complete.
                                updateDownloadStatus = UpdateDownload.Downloaded;
                                String msg = Resources.getInstance().getBundle().getString("install_progress_unknown_archive_format");
                                SumLogger.logger.log(Level.WARNING, "launchInstall(): @workerUnpackAndInstall: unknown archive format");
                                JOptionPane.showMessageDialog(Gui.getInstance(), msg, 
                                        Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                                return "";
                        }
                        SumLogger.logger.log(Level.INFO, "launchInstall(): @workerUnpackAndInstall: archive format = {0}", ext.toString());
                        
                        Process procUnpack;
                            
                        try
                        {
                            // Set before the listeners fire, so they can already see Installing.
                            updateDownloadStatus = UpdateDownload.Installing;
                            
                            for (int i = 0; i < customInstallEventListenerList.size(); i++) {  
                                customInstallEventListenerList.get(i).OnInstallBegin();  
                            } 
                            
                            progressDialog.setVisible(true);
                            
                            // Listing runs before unpacking, so an archive without an install
                            // script is rejected before anything is extracted.
                            if(cmd_get_install_script != null) {
                                Process procGetInstallScript = Runtime.getRuntime().exec(cmd_get_install_script);
                                path_to_install_script = processInputErrorStreams(procGetInstallScript);
                            }
                            
                            SumLogger.logger.log(Level.INFO, "launchInstall(): @workerUnpackAndInstall: install script name = {0}", path_to_install_script);
                            
                            // An empty path means no listed entry matched, or a DMG name produced
                            // one; installation is abandoned with the status back at Downloaded.
                            if(path_to_install_script.isEmpty()) {
                                updateDownloadStatus = UpdateDownload.Downloaded;
                                String msg = Resources.getInstance().getBundle().getString("install_progress_install_script_not_found");
                                SumLogger.logger.log(Level.INFO, "launchInstall(): @workerUnpackAndInstall: cannot find path to install script... skipping the installation");
                                JOptionPane.showMessageDialog(Gui.getInstance(), msg, 
                                        Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                                return "";
                            }
                        
                            SumLogger.logger.log(Level.INFO, "launchInstall(): @workerUnpackAndInstall: unpacking archive ...");
                            procUnpack = Runtime.getRuntime().exec(cmd_unpack);
                            // Both output pipes are drained before waitFor, so the child process
                            // cannot stall on a full pipe; its output is not used here.
                            processInputErrorStreams(procUnpack);
                            try {
                                int exitCode = procUnpack.waitFor();
                                SumLogger.logger.log(Level.INFO, "launchInstall(): @workerUnpackAndInstall: unpacking done ... (exit code = {0})", exitCode);
                                // Exit code 0 hands the script path to done(); any other code
                                // restores Downloaded and shows an error.
                                if(exitCode == 0)
                                    return path_to_install_script;
                                updateDownloadStatus = UpdateDownload.Downloaded;
                                String msg = Resources.getInstance().getBundle().getString("install_progress_error_during_unpacking");
                                SumLogger.logger.warning("launchInstall(): @workerUnpackAndInstall: error during extraction");
                                JOptionPane.showMessageDialog(Gui.getInstance(), msg, 
                                        Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                                return "";
                            } catch (InterruptedException ex) {
                                // Interruption can come from cancel(true) when the progress dialog
                                // is closed; done() then takes its cancelled branch.
                                updateDownloadStatus = UpdateDownload.Downloaded;
                                SumLogger.logger.log(Level.WARNING, "launchInstall(): @workerUnpackAndInstall: exception during unpacking: {0}", ex.toString());
                                return "";
                            }
                        } catch (IOException ex) {
                            // exec throws IOException when a command cannot be started, and this
                            // path then falls through to return "".
                            updateDownloadStatus = UpdateDownload.Downloaded;
                            SumLogger.logger.log(Level.WARNING, "launchInstall(): exception {0}", ex.toString());
                            // Nothing was unpacked, so no install script is run.
                            path_to_install_script = "";
                        }
                        
                        return path_to_install_script;
                    }
                    
                    // Runs on the Swing event thread. If the worker was not cancelled, it hides
                    // the dialog, reads the script path and starts the install worker.
                    @Override
                    public void done() {
                        try {
                            if(!isCancelled()) {
                                progressDialog.setVisible(false);

                                // get() wraps any unchecked exception from doInBackground in
                                // ExecutionException; that is only logged below and no install
                                // listener is notified.
                                final String path_to_install_script = (String)get();
                                final SwingWorker swInstall = new SwingWorker()
                                {
                                    @Override
                                    protected Object doInBackground() throws Exception 
                                    {
                                        // An empty path runs nothing and leaves the status at
                                        // Downloaded, so done() reports the install as not
                                        // complete.
                                        if(!path_to_install_script.isEmpty()) {
                                            String[] cmd_run_install = new String[2];
                                            // The installer is run through the wrapper shell
                                            // script bundled next to the jar, with the absolute
                                            // script path as its only argument, e.g. "/tmp/unpack"
                                            // plus "pkg/install.sh" gives
                                            // "/tmp/unpack/pkg/install.sh".
                                            cmd_run_install[0] = ApplicationManager.getInstance().getPathToJar() + "/bin/installwrapper.sh";
                                            cmd_run_install[1] = tmp_dir_to_extract + "/"+ path_to_install_script;

                                            Process proc;
                                            try
                                            {
                                                SumLogger.logger.log(Level.INFO, "launchInstall(): @workerInstall: launching installation ...");
                                                proc = Runtime.getRuntime().exec(cmd_run_install);
                                                try {
                                                    int exitCode = proc.waitFor();
                                                    SumLogger.logger.log(Level.INFO, "launchInstall(): @workerInstall: installation finished (exit code = {0})", exitCode);
                                                    // The installer's exit code alone decides between
                                                    // Installed and Downloaded.
                                                    if(exitCode == 0)
                                                        updateDownloadStatus = UpdateDownload.Installed;
                                                    else
                                                        updateDownloadStatus = UpdateDownload.Downloaded;
                                                } catch (InterruptedException ex) {
                                                    updateDownloadStatus = UpdateDownload.Downloaded;
                                                    SumLogger.logger.log(Level.WARNING, "launchInstall(): @workerInstall: exception during launching install: {0}", ex.toString());
                                                }
                                            } catch (IOException ex) {
                                                updateDownloadStatus = UpdateDownload.Downloaded;
                                                SumLogger.logger.log(Level.WARNING, "launchInstall(): @workerInstall: {0}", ex.toString());
                                            }
                                        } 

                                        return true;
                                    }                                     
                                    @Override
                                    public void done() {
                                        // Only Installed and Downloaded notify listeners; any
                                        // other status reaching this point notifies no listener.
                                        switch(updateDownloadStatus) {
                                            case Installed:
                                                for (int i = 0; i < customInstallEventListenerList.size(); i++) {  
                                                    customInstallEventListenerList.get(i).OnInstallComplete();  
                                                }
                                                break;
                                            case Downloaded:
                                                for (int i = 0; i < customInstallEventListenerList.size(); i++) {  
                                                    customInstallEventListenerList.get(i).OnInstallNotComplete("");  
                                                }
                                                break;
                                        }
                                    }};
                                swInstall.execute();                            
                            } else {
                                // Taken when closing the dialog cancelled the unpack worker: the
                                // status returns to Downloaded and listeners hear that
                                // installation did not complete.
                                SumLogger.logger.log(Level.WARNING, "launchInstall(): @workerUnpackAndInstall: @done: progress bar dialog has been closed - cancelling the install");
                                updateDownloadStatus = UpdateDownload.Downloaded;
                                for (int i = 0; i < customInstallEventListenerList.size(); i++) {  
                                    customInstallEventListenerList.get(i).OnInstallNotComplete("");  
                                }
                            }
                        } catch (InterruptedException ex)
                        {
                            SumLogger.logger.log(Level.WARNING, "launchInstall(): @done(): {0}", ex.toString());
                        } catch (ExecutionException ex)
                        {
                            SumLogger.logger.log(Level.WARNING, "launchInstall(): @done(): {0}", ex.toString());
                        }
                    }
                    
                    // Reads all of stdout first and keeps the last line matching one directory
                    // level followed by install.sh, e.g. "pkg/install.sh" matches while
                    // "install.sh" and "a/b/install.sh" do not; stderr is then read and each line
                    // logged.
                    private String processInputErrorStreams(Process process) throws IOException {
                        String ret = "";

                        BufferedReader brInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        BufferedReader brError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                        String line;
                        while((line = brInput.readLine()) != null)
                        {
                            if(line.matches("^[^/]*/install.sh$"))
                                ret = line;
                        }
                        brInput.close();

                        while((line = brError.readLine()) != null)
                            SumLogger.logger.log(Level.WARNING, "launchInstall(): processInputErrorStreams: {0}", line);
                        brError.close();

                        return ret;
                    }
                };
                // Closing the dialog cancels the worker with interruption, which sends done() into
                // its cancelled branch.
                progressDialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent we) {
                        swUnpackAndInstall.cancel(true);
                    }
                });

                // execute() returns at once; the work continues on the worker threads.
                swUnpackAndInstall.execute();
                return true;
            } else {
                // The status returns to Downloaded so the update can still be installed once the
                // directory is usable.
                updateDownloadStatus = UpdateDownload.Downloaded;
                String msg = String.format(Resources.getInstance().getBundle().getString("install_progress_tmp_directory_is_not_writable"), tmp_dir_to_extract);
                SumLogger.logger.log(Level.WARNING, "launchInstall(): temp directory ({0}) is not writable", tmp_dir_to_extract);                
                JOptionPane.showMessageDialog(Gui.getInstance(), msg, 
                        Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        else {
            // A missing file resets the update to None with 0 progress, so it shows as ready to
            // download again; listeners are told before the dialog appears.
            updateDownloadStatus = UpdateDownload.None;
            downloadProgress = 0;
            for(int i = 0; i < customInstallEventListenerList.size(); i++) {  
                customInstallEventListenerList.get(i).OnInstallNotComplete("File not found");  
            }
            
            String msg;
            try {
                msg = String.format(Resources.getInstance().getBundle().getString("install_progress_file_does_not_exist"), Resources.getInstance().getProductName(), getTitle(), file.getCanonicalPath());
            } catch (IOException ex) {
                // getCanonicalPath can throw IOException, and then a plain message with the stored
                // path is shown instead.
                msg = "File " + getDownloadFile() + " does not exist";
            }
            JOptionPane.showMessageDialog(Gui.getInstance(), msg, 
                    Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
            SumLogger.logger.log(Level.INFO, "launchInstall(): file {0} does not exist", getDownloadFile());
            return false;
        }
    }
}
