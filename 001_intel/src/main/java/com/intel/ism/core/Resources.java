/*
 * Exposes one shared, eagerly built holder of the localized UI strings and of the widest date
 * range the default calendar allows. The bundle is loaded once for the default locale when the
 * class loads, so a later locale change is not seen. Each string getter looks up a fixed key in
 * it, and a missing key raises MissingResourceException from ResourceBundle.
 */
package com.intel.ism.core;

import com.intel.ism.gui.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class Resources {
    
    /**
     * Built when the class initializes, so getInstance needs no locking and always returns this
     * same object.
     */
    private static final Resources defaultResources = new Resources();
    private final ResourceBundle bundle;
    private final Calendar maxDate;
    private final Calendar minDate;
    
    private Resources() {
        bundle = ResourceBundle.getBundle("com.intel.ism.core.properties.Resources", Locale.getDefault());
        // The year is one below the calendar's maximum, while month and day take their maximum
        // field values; for a Gregorian default that is December (11) and day 31.
        maxDate = new GregorianCalendar(Calendar.getInstance().getMaximum(Calendar.YEAR)-1, Calendar.getInstance().getMaximum(Calendar.MONTH), Calendar.getInstance().getMaximum(Calendar.DAY_OF_MONTH));
        // The year is one above the minimum, while month and day take their minimums; for a
        // Gregorian default that is year 2, January (0), day 1.
        minDate = new GregorianCalendar(Calendar.getInstance().getMinimum(Calendar.YEAR)+1, Calendar.getInstance().getMinimum(Calendar.MONTH), Calendar.getInstance().getMinimum(Calendar.DAY_OF_MONTH));
    }
    
    public static Resources getInstance() {
        return defaultResources;
    }
    
    public ResourceBundle getBundle() {
        return bundle;
    }
    
    /**
     * Returns a copy, so callers that adjust the calendar leave the shared bound unchanged;
     * getMIN_DATE does the same.
     */
    public Calendar getMAX_DATE() {
        return  (Calendar)maxDate.clone();
    }
    
    public Calendar getMIN_DATE() {
        return  (Calendar)minDate.clone();
    }
    
    public String getTabNameSettings(){
       return bundle.getString("left_tab_settings");
    }

    public String getTabNameMessages(){
       return bundle.getString("left_tab_messages");
    }

    public String getTabNameHistory(){
       return bundle.getString("left_tab_history");
    }

    public String getTabNameDownloads(){
       return bundle.getString("left_tab_downloads");
    }

    public String getTabNameActivations(){
       return bundle.getString("left_tab_activations");        
    }
    
    public String getBtnCheckForUpdates(){
        return bundle.getString("button_check_for_updates");
    }

    public String getLabelTabUpdatesAndDownloads(){
        return bundle.getString("label_tab_updates_and_downloads");
    }

    public String getLabelTabActivations(){
        return bundle.getString("label_tab_activations");        
    }
    
    public String getLabelTabMessages() {
        return bundle.getString("label_tab_messages");
    }

    public String getLabelTabHistory() {
        return bundle.getString("label_tab_history");
    }

    public String getLabelTabSettings() {
        return bundle.getString("label_tab_settings");
    }  
    
    public String getLabelWait() {
        return bundle.getString("label_wait");
    }      
    
    public String getBtnCancel() {
        return bundle.getString("button_cancel");
    }
    
    public String getLinkRenew() {
        return bundle.getString("link_renew");
    }
    
    public String getLinkRenewDest() {
        return bundle.getString("link_renew_dest");
    }

    public String getLinkRenewbySNDest() {
        return bundle.getString("link_renew_by_sn_dest");
    }
    
    public String getHistoryStatusDownloaded() {
        return bundle.getString("history_status_downloaded");
    }

    public String getHistoryStatusInstalled() {
        return bundle.getString("history_status_installed");
    }

    /**
     * The key is "history_status_remove", not "history_status_removed", so the getter name and the
     * key differ.
     */
    public String getHistoryStatusRemoved() {
        return bundle.getString("history_status_remove");
    }
    
    public String getMessageTypeUpdate() {
        return bundle.getString("message_type_update");
    }

    public String getMessageTypeMarketing() {
        return bundle.getString("message_type_marketing");
    }

    public String getMessageTypeActivation() {
        return bundle.getString("message_type_activation");
    }
    
    public String getNoEnoughSpaceMessage() {
        return bundle.getString("message_no_enough_space");
    }
    
    /**
     * Formats the current moment with the shared format from Common, so this text follows that
     * format rather than anything in the bundle.
     */
    public String getTodayDateStr() {
        Date date = GregorianCalendar.getInstance().getTime();
        return Common.getDateFormat().format(date);
    }
    
    public String getProductName() {
        return bundle.getString("product_name");
    }
    
    public String getBtnOk() {
        return bundle.getString("button_ok");
    }
}
