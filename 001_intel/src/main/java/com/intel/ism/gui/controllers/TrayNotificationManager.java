/*
 * Builds the title, description and kind of a tray pop-up from new updates and license messages,
 * and decides whether user settings suppress it. getNewMessagesTrayNotification has two paths: one
 * reports the first new update for a single product guid, and the other, chosen by the literal
 * guid "EMPTY", counts all new updates and license messages. Both paths mark what they report as
 * shown and save messages through the local store. Only the summary path sets tabToShowIndx, which
 * getTabToShowIndx then returns. isSkipNotification takes that method's result, and a null result
 * is skipped.
 */
package com.intel.ism.gui.controllers;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.LicenseMessage;
import com.intel.ism.core.data.LocalStoreDataManager;
import com.intel.ism.core.data.Update;
import com.intel.ism.core.objects.LicenseMessages;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.SumTrayIcon;

import java.util.logging.Level;

public class TrayNotificationManager 
{
    /**
     * Kind of pop-up, compared with the user's disable settings. The summary path produces UPDATE,
     * LICENSE or MIX, and only the single-guid path produces OTHER.
     */
    public enum ENotificationType 
    {
        UPDATE,    
        LICENSE,
        MIX,
        OTHER
    }
    
    /**
     * Inner (non-static) class, so instances need an enclosing manager. A fresh one has empty
     * strings and type MIX until a branch fills it.
     */
    public class TrayNotification 
    {
        public String title = "";
        public String description = "";
        public ENotificationType type = ENotificationType.MIX;
    }
    
    /**
     * Tab to open for the last summary: 0 for updates and mixed, 1 for license messages. The
     * single-guid path leaves the previous value untouched.
     */
    private int tabToShowIndx = 0;
    
    public int getTabToShowIndx() 
    {
        return tabToShowIndx;
    }
    
    public TrayNotification getNewMessagesTrayNotification(String guid, boolean flagRemote)
    {
        TrayNotification ntf = new TrayNotification();
        // guid must not be null, since equals is called on it. Passing "EMPTY" selects the summary
        // over all products.
        boolean callForParticularGuid = !guid.equals("EMPTY");
        
        if(callForParticularGuid) {
            SumLogger.logger.log(Level.INFO, "getNewMessagesTrayNotification(): call from product for particular guid = {0}", guid);
            Update u = new UpdatesAndDownloads().getFirstNewUpdate(guid);
            
            if(u != null) {
                SumLogger.logger.log(Level.INFO, "getNewMessagesTrayNotification(): update IS found");
                
                // The update's show flag is cleared and saved before the text is built, so this
                // update is recorded as notified even if displaying fails later.
                u.setShowNotification(false);
                LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                
                ntf.title = u.getProductName();
                ntf.description = Resources.getInstance().getBundle().getString("notification_description_new_update");
                ntf.type = ENotificationType.OTHER;
                
                // Only this single-guid path calls createTrayIcon. The summary path leaves the
                // tray icon as it is.
                SumTrayIcon.getInstance().createTrayIcon();
            }
            else {
                SumLogger.logger.log(Level.INFO, "getNewMessagesTrayNotification(): NO any new update is found for this guid");
                
                // A remote call gets null, which isSkipNotification treats as "skip". Otherwise
                // the application manager is asked to exit with code 0.
                if(flagRemote) {
                    return null;
                }
                else {
                    ApplicationManager.getInstance().exitAction(0);
                }
            }
            
        }
        else {
            int undCount = new UpdatesAndDownloads().getNewUpdatesAndDownloadsCount();
            int amCount = new LicenseMessages().getNewLicenseMessagesCount();
            SumLogger.logger.log(Level.INFO, "getNewMessagesTrayNotification(): new updates = {0}", undCount);
            SumLogger.logger.log(Level.INFO, "getNewMessagesTrayNotification(): new activation messages = {0}", amCount);

            // Branches by the two counts. For example, 1 update and 0 messages gives the update's
            // product name, UPDATE and tab 0; 3 updates and 2 messages gives the generic title,
            // MIX and tab 0.
            if(undCount > 0 || amCount > 0) {
                if(undCount > 0 && amCount == 0) {
                    if(undCount == 1) {
                        ntf.title = new UpdatesAndDownloads().getFirstNewUpdate().getProductName();
                        ntf.description = Resources.getInstance().getBundle().getString("notification_description_new_update");
                    }
                    else {
                        ntf.title = Resources.getInstance().getBundle().getString("notification_title_new_updates");
                        ntf.description = Resources.getInstance().getBundle().getString("notification_description_default");
                    }

                    ntf.type = ENotificationType.UPDATE;
                    tabToShowIndx = 0;
                }
                else if(undCount == 0 && amCount > 0) {
                    if(amCount == 1) {
                        LicenseMessage am = new LicenseMessages().getFirstNewLicenseMessage();
                        // If no first message is found, title and description stay empty but the
                        // type still becomes LICENSE.
                        if(am != null) {
                            ntf.title = am.getProductName();

                            // Description follows type and status. Pairs not listed, such as an
                            // Evaluation that expired more than a year ago or any OK status, leave
                            // the description empty.
                            switch(am.getMessageType()) {
                                case Evaluation:
                                    switch (am.getMessageStatus()) {
                                        case Expired:
                                            ntf.description = Resources.getInstance().getBundle().getString("notification_title_activation_eval_expired");
                                            break;

                                        case Warning:
                                            ntf.description = Resources.getInstance().getBundle().getString("notification_title_activation_eval_expired_warning");
                                            break;
                                    }
                                    break;

                                case Subscription:
                                    switch (am.getMessageStatus()) {
                                        case Expired:
                                        case ExpiredMoreThanAYearAgo:
                                            ntf.description = Resources.getInstance().getBundle().getString("notification_title_activation_subsc_expired");
                                            break;

                                        case Warning:
                                            ntf.description = Resources.getInstance().getBundle().getString("notification_title_activation_subsc_expired_warning");
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                    else {
                        ntf.title = Resources.getInstance().getBundle().getString("notification_title_new_messages");
                        ntf.description = Resources.getInstance().getBundle().getString("notification_description_default");
                    }

                    ntf.type = ENotificationType.LICENSE;
                    tabToShowIndx = 1;
                }
                else {
                    ntf.title = Resources.getInstance().getBundle().getString("notification_title_some_messages");
                    ntf.description = Resources.getInstance().getBundle().getString("notification_description_default");
                    ntf.type = ENotificationType.MIX;
                    tabToShowIndx = 0;
                }

                // Every new update and license message is marked shown, whichever branch ran, and
                // one save persists both collections.
                new UpdatesAndDownloads().setAllUpdatesAsShown();
                new LicenseMessages().setAllLicenseMessagesAsShown();
                
                LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
            }
            else {
                SumLogger.logger.log(Level.INFO, "getNewMessagesTrayNotification(): no any new messages found");
                return null;
            }
        }
        
        return ntf;
    }
    
    /**
     * OTHER is never skipped, and MIX is skipped only when both kinds of pop-up are disabled. For
     * example, with update pop-ups disabled (1) and license pop-ups enabled (0), UPDATE is skipped
     * but MIX is shown.
     */
    public boolean isSkipNotification(TrayNotification ntf) 
    {
        if(ntf == null) {
            return true;
        }
        
        boolean ret = false;
        
        if(ntf.type.equals(ENotificationType.UPDATE) && (Settings.defaultSettings.getDisableUpdatePopupNotifications() == 1)) {
            ret = true;
        }
        
        if(ntf.type.equals(ENotificationType.LICENSE) && (Settings.defaultSettings.getDisableLicensePopupNotifications() == 1)) {
            ret = true;
        }
        
        if(ntf.type.equals(ENotificationType.MIX) && (Settings.defaultSettings.getDisableLicensePopupNotifications() == 1)
            && (Settings.defaultSettings.getDisableUpdatePopupNotifications() == 1)) {
            ret = true;
        }
        
        return ret;
    }
    
}
