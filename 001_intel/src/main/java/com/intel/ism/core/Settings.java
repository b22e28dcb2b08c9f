/*
 * Settings keeps two properties files, one for application settings and one for user settings, in
 * a per-user directory under the home folder, and mirrors each key into a typed field. The
 * constructor creates that directory and loads each file in up to three stages: the existing file,
 * then the bundled default copied over it, then the bundled resource read directly; if all fail it
 * exits the JVM. setAppProperties and setUserProperties copy and check the values, getters convert
 * stored numbers to enums or lists, and each persisted setter updates its field and then rewrites
 * the whole file. A single shared instance, defaultSettings, is built when the class is
 * initialized.
 */
package com.intel.ism.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

// Class for reading and getting and setting ISM (and download) settings.
public class Settings {

    /**
     * Builds both install paths but uses only the private one as the settings location. The
     * application file is loaded before the user file, and each must pass validation before the
     * constructor returns.
     */
    public Settings(){
        installDirPostfix = "ism";
        publicInstallDir = "/opt/intel/" + installDirPostfix;
        // For example, with user.home "/home/u" this gives "/home/u/intel/ism".
        privateInstallDir = System.getProperty("user.home") + "/intel/" + installDirPostfix;

        // Both settings files live here, so every later read and write depends on this directory.
        defaultInstallLocation = privateInstallDir;

        SumLogger.logger.log(Level.INFO, "Settings(): defaultInstallLocation = {0}", defaultInstallLocation);
        File dir = new File(defaultInstallLocation);
        // A failed mkdirs only prints an error and construction continues. The file reads and
        // writes below then fail and are logged, and loading falls through to the bundled
        // resource.
        if(!dir.exists()){
            if(!dir.mkdirs()){
               System.err.println("ERROR: cannot create directory for settings file " + dir.getAbsolutePath());
            }
        }
        else {
            if(!dir.canWrite()){
                // The bundle string is used as a String.format pattern with the absolute directory
                // path as its one argument.
                String msg = String.format(Resources.getInstance().getBundle().getString("message_ism_directory_is_not_writable"), dir.getAbsolutePath());
                System.err.println(msg);
            }
        }

        // For example "/home/u/intel/ism/Settings.properties". setProperty compares against these
        // exact strings to choose which Properties object to write.
        localUserSettingsFile = defaultInstallLocation + "/Settings.properties";
        localAppSettingsFile = defaultInstallLocation + "/Application.properties";

        // These lists are created once and refilled on each call to the notification frequency
        // getters.
        arr_ntfFreqExpirationSubscription = new ArrayList<Integer>();
        arr_ntfFreqExpirationEval = new ArrayList<Integer>();

        appProperties = new Properties();
        // Stage one: the bundled default is extracted only if the local file does not exist yet,
        // so user edits are kept.
        loadPropertiesFromFile(localAppSettingsFile, appProperties, false);
        // setAppProperties overwrites the fields on every attempt, so the values left in place are
        // the ones from the last attempt.
        if (!setAppProperties()){
            SumLogger.logger.warning("Settings(): the existing app property file is absent or corrupted... loading the default properties");
            // Stage two: passing true forces the bundled default to overwrite the local file,
            // which discards any edits in it.
            loadPropertiesFromFile(localAppSettingsFile, appProperties, true);
            if (!setAppProperties()){
                SumLogger.logger.warning("Settings(): cannot load the default app properties from file... loading them directly from jar-stream");
                // Stage three clears the bundle so that no key from the earlier attempts survives
                // before the resource is read straight from the classpath.
                appProperties.clear();
                try (InputStream jarAppSettings = getClass().getResourceAsStream("/com/intel/ism/core/properties/Application.properties")) {
                    appProperties.load(jarAppSettings);
                }
                catch (IOException ex) {
                     SumLogger.logger.log(Level.WARNING, "Settings(): Cannot load file: {0}", ex.toString());
                }

                if (!setAppProperties()){
                    SumLogger.logger.warning("Settings(): fatal error - cannot load the default app properties...");
                    System.err.println("ERROR: cannot load the default application settings");
                    // Exits the whole JVM with status 1, because the rest of the program expects
                    // these fields to be set.
                    System.exit(1);
                }
            }
        }

        // Same three-stage fallback as above, applied to the user settings file and its bundled
        // default.
        userProperties = new Properties();
        loadPropertiesFromFile(localUserSettingsFile, userProperties, false);
        if (!setUserProperties()){
            SumLogger.logger.warning("Settings(): the existing user property file is absent or corrupted... loading the default properties");
            loadPropertiesFromFile(localUserSettingsFile, userProperties, true);
            if (!setUserProperties()){
                SumLogger.logger.warning("Settings(): cannot load the default user properties from file... loading them directly from jar-stream");
                userProperties.clear();
                try (InputStream jarUserSettings = getClass().getResourceAsStream("/com/intel/ism/core/properties/Settings.properties")) {
                    userProperties.load(jarUserSettings);
                }

                catch (IOException ex) {
                    SumLogger.logger.log(Level.WARNING, "Settings(): Cannot load file: {0}", ex.toString());
                }

                if (!setUserProperties()){
                    SumLogger.logger.warning("Settings(): fatal error - cannot load the default user properties...");
                    System.err.println("ERROR: cannot load the default user settings");
                    System.exit(1);
                }
            }
        }
    }

    /**
     * Each constant is stored in the user file as a number: MANUAL 0, AUTO 1, CONTEXT 2, and
     * EVERYDAY 0, EVERYWEEK 1, EVERYMONTH 2. The getters and setters below do this mapping by
     * hand.
     */
    public static enum ECFUMode {MANUAL, AUTO, CONTEXT}
    public static enum ECFUAutoMode {EVERYDAY, EVERYWEEK, EVERYMONTH}

    //Application properties (Application.properties)
    private Properties appProperties;

    //User properties (Settings.properties)
    private Properties userProperties;

    //Application settings
    private String fncLocalDBName;
    private String fncServerURL;
    private String ircWebServiceURL;
    private String activationMessageEvalAdditionalInfoURL;
    private String activationMessageSubscriptionAdditionalInfoURL;
    /**
     * Parsed from the application file. A missing or non-numeric value makes setAppProperties
     * report the file as invalid.
     */
    private int remotePort;

    //Remote commands settings
    private String ntfFreqExpirationSubscription;
    private List<Integer> arr_ntfFreqExpirationSubscription;
    private String ntfFreqExpirationEval;
    private List<Integer> arr_ntfFreqExpirationEval;

    //Licensing settings
    private String lastRMALaunchDate;
    private String renewURL;

    //System info collection settings (sending system info command)
    private int allowCollectingSystemInfo;

    //User settings
    private int maxHistoryRecordsNumber;
    /**
     * Set in the constructor, never read from the properties files.
     */
    private String defaultInstallLocation;
    private String defaultDownloadLocation;

    //Update settings
    private String lastCheckForUpdateDate;
    private String tempDirForUnpacking;
    /**
     * Holds the numeric codes 0 to 2. Any other stored number is still accepted at load time and
     * is mapped to a default by the enum getters.
     */
    private int checkingForUpdateAutoMode;
    private int checkingForUpdateMode;
    private int disableUpdatePopupNotifications;
    private int disableLicensePopupNotifications;

    /**
     * Appended to both the public and the private install paths.
     */
    private String installDirPostfix;
    private String publicInstallDir;
    private String privateInstallDir;

    //Application settings names
    private String propItemFNCLocalDBName = "FNCLocalDBName";
    private String propItemFNCServerURL = "FNCServerURL";
    private String propItemIRCWebServiceURL = "IRCWebServiceURL";
    private String propItemRenewURL = "RenewURL";
    private String propItemActivationMessageEvalAdditionalInfoURL = "ActivationMessageEvalAdditionalInfoURL";
    private String propItemActivationMessageSubscriptionAdditionalInfoURL = "ActivationMessageSubscriptionAdditionalInfoURL";
    private String propItemAllowCollectingSystemInfo = "AllowCollectingSystemInfo";
    private String propItemRemotePort = "RemotePort";

    //User settings names
    private String propItemMaxHistoryRecordsNumber = "MaxHistoryRecordsNumber";
    private String propItemDefaultDownloadLocation = "DefaultDownloadLocation";

    //Update settings names
    private String propItemLastCheckForUpdateDate = "LastCheckForUpdateDate";
    private String propItemCheckingForUpdateAutoMode = "CheckingForUpdateAutoMode";
    private String propItemCheckingForUpdateMode = "CheckingForUpdateMode";
    private String propItemDisableUpdatePopupNotifications = "DisableUpdatePopupNotifications";
    private String propItemDisableLicensePopupNotifications = "DisableLicensePopupNotifications";

    //Remote commands settings names
    private String propItemNtfFreqExpirationSubscription = "SubscriptionExpirationFrequency";
    private String propItemNtfFreqExpirationEval = "EvalExpirationFrequency";

    //Licensing settings names
    private String propItemLastRMALaunchDate = "LastRMALaunchDate";

    private String propItemTempDirForUnpacking = "TempDirForUnpacking";

    //Full paths of the settings files
    private String localUserSettingsFile;//Default installation directory + "/Settings.properties"
    /**
     * setProperty routes a write to appProperties only when its path argument equals this string
     * exactly.
     */
    private String localAppSettingsFile;//Default installation directory + "/Application.properties"

    /**
     * Built during class initialization. The first use of Settings therefore creates the
     * directory, may extract files and may exit the process.
     */
    public static final Settings defaultSettings = new Settings();


    /**
     * Makes sure the file exists, or re-extracts it when useDefaultSettings is true, then clears
     * the bundle and loads it. If the read fails the bundle stays empty, so the validation that
     * follows fails and moves on to the next fallback stage.
     */
    private void loadPropertiesFromFile(String fullFileName, Properties propBundle, boolean useDefaultSettings){
        //Check if the settings file needs to be extracted
        //from the jar-archive at first startup
        initLocalSettingsFile(fullFileName, useDefaultSettings);

        //Load data from the settings file
        propBundle.clear();
        try (FileInputStream fis = new FileInputStream(fullFileName)) {
            // Properties.load(InputStream) reads the file as ISO-8859-1.
            propBundle.load(fis);
        } catch (IOException ex) {
            SumLogger.logger.log(Level.WARNING, "loadPropertiesFromFile(): Cannot load properties from file: {0}", ex.toString());
        }
    }

    /**
     * The classpath resource is found by the local file's name, so the name of each local file
     * must match a bundled resource under com/intel/ism/core/properties.
     */
    private void initLocalSettingsFile(String fullFileName, boolean useDefaultSettings) {
        //Check if the settings file needs to be extracted
        //from the jar-archive at first startup
        File fileSettings = new File(fullFileName);//"Settings.properties" or "Application.properties"

          // Extracts when the file is missing, or always when a reset to defaults is requested.
          if (!fileSettings.exists() || useDefaultSettings) {
            //if needed, extract the settings properties file
            //from the jar-archive into the install folder
            InputStream jarUserSettings = getClass().getResourceAsStream("/com/intel/ism/core/properties/" + fileSettings.getName());
            extractResourceFromJar(jarUserSettings, fileSettings);
          }

    }

    //Copies a resource from the jar-archive to a local file
    private void extractResourceFromJar(InputStream fromStream, File toFile ) {
        // a buffered reader from the input stream and a writer to the destination file, both
        // closed at the end, on error too
        try (BufferedReader br = new BufferedReader(new InputStreamReader(fromStream));
             BufferedWriter out = new BufferedWriter(new FileWriter(toFile.getCanonicalPath()))) {
            String line;
               // copy the input stream to the output file
               while ((line = br.readLine()) != null) {
                out.write(line + "\n");
               }
        } catch (IOException ex) {
            // Only logs. A partly written file can remain and will fail validation on the next
            // load.
            SumLogger.logger.log(Level.WARNING, "extractFileFromJar(): Error during extraction of settings file from jar-archive: {0}", ex.getMessage());

        }
    }

    //Update settings file with new setting
    private void setProperty(String property, String value, String propertiesFile) {
        // the application settings file holds the application properties, the other one the user properties
        Properties props = propertiesFile.equals(localAppSettingsFile) ? appProperties : userProperties;
        // Opening the stream truncates the file first. The whole Properties set is then stored
        // with a timestamp header, so key order and the comments from the bundled file are not
        // kept. If opening fails the Properties object is left unchanged, while the caller's field
        // already holds the new value.
        try (FileOutputStream fos = new FileOutputStream(propertiesFile)) {
            props.setProperty(property, value);
            props.store(fos, null);
        } catch (IOException ex) {
            SumLogger.logger.log(Level.WARNING, "_setProperty({0}, {1}): error during writing into Settings.properties", new Object[]{property, value});
        }
    }

    public String getActivationMessageEvalAdditionalInfoURL() {
        return activationMessageEvalAdditionalInfoURL;
    }

    public String getActivationMessageSubscriptionAdditionalInfoURL(){
        return activationMessageSubscriptionAdditionalInfoURL;
    }

    public String getDefaultInstallLocation(){
        return defaultInstallLocation;
    }

    public String getDefaultDownloadLocation() {
        // The stored value keeps the "{home}" placeholder, which is replaced on each call. For
        // example "{home}/Downloads" becomes "/home/u/Downloads".
        return defaultDownloadLocation.replace("{home}", System.getProperty("user.home"));
    }

    public String getFNCLocalDBName(){
        return fncLocalDBName;
    }

    public String getFNCServerURL() {
            return fncServerURL;
    }

    public String getIRCWebServiceURL(){
        return ircWebServiceURL;
    }

    public int getMaxHistoryRecordsNumber() {
        return maxHistoryRecordsNumber;
    }

    public int getCheckingForUpdateAutoModeInt() {
        return checkingForUpdateAutoMode;
    }

    /**
     * Codes 0 to 2 map to the enum. Any other stored number falls through the switch and yields
     * EVERYDAY.
     */
    public ECFUAutoMode getCheckingForUpdateAutoMode() {
        ECFUAutoMode mode = ECFUAutoMode.EVERYDAY;
        switch (checkingForUpdateAutoMode){
            case 0: {
                mode = ECFUAutoMode.EVERYDAY;
                break;
            }
            case 1: {
                mode = ECFUAutoMode.EVERYWEEK;
                break;
            }
            case 2: {
                mode = ECFUAutoMode.EVERYMONTH;
                break;
            }
        }
        return mode;
    }

    public int getCheckingForUpdateModeInt() {
        return checkingForUpdateMode;
    }

    /**
     * Codes outside 0 to 2 fall through and yield AUTO, the starting value.
     */
    public ECFUMode getCheckingForUpdateMode() {
        ECFUMode mode = ECFUMode.AUTO;
        switch (checkingForUpdateMode) {
            case 0: {
                mode = ECFUMode.MANUAL;
                break;
            }

            case 1: {
                mode = ECFUMode.AUTO;
                break;
            }
            case 2: {
                mode = ECFUMode.CONTEXT;
                break;
            }
        }
        return mode;
    }

    public String getLastCheckForUpdateDate() {
        // An empty stored date is shown as the localized "never" text instead of an empty string.
        if (lastCheckForUpdateDate.isEmpty()) {
            return Resources.getInstance().getBundle().getString("panel_bottom_last_update_date_never");
        }
        return lastCheckForUpdateDate;
    }

    public String getLastRMALaunchDate() {
        // Uses the same "never" text as the update date when no launch date is stored.
        if (lastRMALaunchDate.isEmpty()) {
            return Resources.getInstance().getBundle().getString("panel_bottom_last_update_date_never");
        }
        return lastRMALaunchDate;
    }

    public String getTempDirForUnpacking(){
        return tempDirForUnpacking;
    }

    public String getRenewURL(){
        return renewURL;
    }

    public int getAllowCollectingSystemInfo(){
        return allowCollectingSystemInfo;
    }

    public int getDisableUpdatePopupNotifications(){
        return disableUpdatePopupNotifications;
    }

    public int getDisableLicensePopupNotifications(){
        return disableLicensePopupNotifications;
    }

    public int getRemotePort(){
        return remotePort;
    }

    public String getPublicInstallDir() {
        return publicInstallDir;
    }

    public String getPrivateInstallDir() {
        return privateInstallDir;
    }

    /**
     * Rebuilds the shared list on each call and returns that same list object, so a list a caller
     * holds changes on the next call. For example "30;7;1" gives [30, 7, 1] and "30;7;" gives [30,
     * 7]. Any token that does not parse, including an empty string or an empty middle token as in
     * "30;;7", replaces the whole result with [30].
     */
    public List<Integer> getNtfFreqExpirationEval(){
        arr_ntfFreqExpirationEval.clear();
        String strList[]=ntfFreqExpirationEval.split(";");
        try{
            for (String str : strList) {
                arr_ntfFreqExpirationEval.add(Integer.parseInt(str));
            }
        }
        catch(NumberFormatException ex){
                SumLogger.logger.log(Level.WARNING, "Settings: getNtfFreqExpirationEval(): exception when parsing property, using the default value: {0}", ex.toString());
                arr_ntfFreqExpirationEval.clear();
                arr_ntfFreqExpirationEval.add(30);
        }

        return arr_ntfFreqExpirationEval;
    }

    /**
     * Same parsing and fallback as the evaluation list. A value like "60;30;x" throws at "x" and
     * returns [30].
     */
    public List<Integer> getNtfFreqExpirationSubscription(){
        arr_ntfFreqExpirationSubscription.clear();
        String strList[] = ntfFreqExpirationSubscription.split(";");

        try{
            for(String str : strList){
                arr_ntfFreqExpirationSubscription.add(Integer.parseInt(str));
            }
        }
        catch(NumberFormatException ex){
                SumLogger.logger.log(Level.WARNING, "Settings: getNtfFreqExpirationSubscription(): exception when parsing property, using the default value: {0}", ex.toString());
                arr_ntfFreqExpirationSubscription.clear();
                arr_ntfFreqExpirationSubscription.add(30);
        }

        return arr_ntfFreqExpirationSubscription;
    }

    /**
     * Each persisted setter updates its field first and then writes the key to the file for its
     * group: application keys go to Application.properties and user keys go to
     * Settings.properties.
     */
    public void setActivationMessageEvalAdditionalInfoURL(String url) {
        activationMessageEvalAdditionalInfoURL = url;
        setProperty(propItemActivationMessageEvalAdditionalInfoURL, url, localAppSettingsFile);
    }

    public void setActivationMessageSubscriptionAdditionalInfoURL(String url){
        activationMessageSubscriptionAdditionalInfoURL = url;
        setProperty(propItemActivationMessageSubscriptionAdditionalInfoURL, url, localAppSettingsFile);
    }

    public void setDefaultDownloadLocation(String loc) {
        defaultDownloadLocation = loc;
        setProperty(propItemDefaultDownloadLocation, loc, localUserSettingsFile);
    }
    public void setFNCLocalDBName(String db_name){
        fncLocalDBName = db_name;
        setProperty(propItemFNCLocalDBName, db_name, localAppSettingsFile);
    }

    public void setFNCServerURL(String fncUrl) {
        fncServerURL = fncUrl;
        setProperty(propItemFNCServerURL, fncUrl, localAppSettingsFile);
    }

    public void setIRCWebServiceURL(String ircURL){
        ircWebServiceURL = ircURL;
        setProperty(propItemIRCWebServiceURL, ircURL, localAppSettingsFile);
    }

    public void setMaxHistoryRecordsNumber(int num) {
        maxHistoryRecordsNumber = num;
        setProperty(propItemMaxHistoryRecordsNumber, Integer.toString(num), localUserSettingsFile);
    }

    /**
     * Maps each constant to the code that getCheckingForUpdateAutoMode reads back, so those two
     * switches must stay in step.
     */
    public void setCheckingForUpdateAutoMode(ECFUAutoMode mode) {
        int i_mode = 0;
        switch (mode) {
            case EVERYDAY: {
                i_mode = 0;
                break;
            }
            case EVERYWEEK: {
                i_mode = 1;
                break;
            }
            case EVERYMONTH: {
                i_mode = 2;
                break;
            }
        }
        checkingForUpdateAutoMode = i_mode;
        setProperty(propItemCheckingForUpdateAutoMode, Integer.toString(i_mode), localUserSettingsFile);
    }

    /**
     * The starting value of 1 matches AUTO, the default in getCheckingForUpdateMode.
     */
    public void setCheckingForUpdateMode(ECFUMode mode) {
        int i_mode = 1;
        switch (mode) {
            case MANUAL: {
                i_mode = 0;
                break;
            }
            case AUTO: {
                i_mode = 1;
                break;
            }
            case CONTEXT: {
                i_mode = 2;
                break;
            }
        }
        checkingForUpdateMode = i_mode;
        setProperty(propItemCheckingForUpdateMode, Integer.toString(i_mode), localUserSettingsFile);
    }

    public void setLastCheckForUpdateDate(String date) {
        lastCheckForUpdateDate = date;
        setProperty(propItemLastCheckForUpdateDate, date, localUserSettingsFile);
    }

    public void setLastRMALaunchDate(String date) {
        lastRMALaunchDate = date;
        setProperty(propItemLastRMALaunchDate, date, localUserSettingsFile);
    }

    public void setTempDirForUnpacking(String directory){
        tempDirForUnpacking = directory;
        setProperty(propItemTempDirForUnpacking, directory, localUserSettingsFile);
    }

    public void setRenewURL(String url){
        renewURL = url;
        setProperty(propItemRenewURL, url, localAppSettingsFile);
    }

    public void setAllowCollectingSystemInfo(int mode){
        allowCollectingSystemInfo = mode;
        // Integer.toBinaryString writes the value in base 2. 0 and 1 are stored as "0" and "1" and
        // read back unchanged by the decimal parse in setAppProperties.
        setProperty(propItemAllowCollectingSystemInfo, Integer.toBinaryString(mode), localAppSettingsFile);
    }

    public void setDisableUpdatePopupNotifications(int mode){
        disableUpdatePopupNotifications = mode;
        setProperty(propItemDisableUpdatePopupNotifications, Integer.toBinaryString(mode), localUserSettingsFile);
    }

    public void setDisableLicensePopupNotifications(int mode){
        disableLicensePopupNotifications = mode;
        setProperty(propItemDisableLicensePopupNotifications, Integer.toBinaryString(mode), localUserSettingsFile);
    }

    public void setRemotePort(int port){
        remotePort = port;
        setProperty(propItemRemotePort, Integer.toString(port), localAppSettingsFile);
    }
    /**
     * Only the in-memory string changes. Nothing is written to a file, so the loaded value comes
     * back when the class is next initialized.
     */
    public void setNtfFreqExpirationEval(String ntfFreqExpirationEval) {
        this.ntfFreqExpirationEval = ntfFreqExpirationEval;
    }
    public void setNtfFreqExpirationSubscription(String ntfFreqExpirationSubscription) {
        this.ntfFreqExpirationSubscription = ntfFreqExpirationSubscription;
    }
    //Reads the user properties; returns false if any value is missing or not a number where one is expected
    private boolean setUserProperties(){
        // Assigns each field even when the result turns out invalid. A failed attempt therefore
        // leaves partial values, which the next fallback stage overwrites.
        boolean isUserPropertiesValid = true;
        //Checking property availability
        defaultDownloadLocation = userProperties.getProperty(propItemDefaultDownloadLocation);
        lastCheckForUpdateDate = userProperties.getProperty(propItemLastCheckForUpdateDate);
        ntfFreqExpirationSubscription = userProperties.getProperty(propItemNtfFreqExpirationSubscription);
        ntfFreqExpirationEval = userProperties.getProperty(propItemNtfFreqExpirationEval);
        lastRMALaunchDate = userProperties.getProperty(propItemLastRMALaunchDate);
        tempDirForUnpacking = userProperties.getProperty(propItemTempDirForUnpacking);
        // Only null counts as missing. An empty value passes, which is how the date keys can hold
        // "" to mean "never".
        if(defaultDownloadLocation == null || lastCheckForUpdateDate == null || ntfFreqExpirationSubscription == null ||
           ntfFreqExpirationEval == null || lastRMALaunchDate == null || tempDirForUnpacking == null){
            isUserPropertiesValid = false;
        }
        //Checking property validity
        try{
            // Integer.parseInt throws NumberFormatException for a missing (null) key as well as
            // for non-numeric text. Parsing stops at the first failure, so the fields after it
            // keep their earlier values.
            maxHistoryRecordsNumber = Integer.parseInt(userProperties.getProperty(propItemMaxHistoryRecordsNumber));
            checkingForUpdateAutoMode = Integer.parseInt(userProperties.getProperty(propItemCheckingForUpdateAutoMode));
            checkingForUpdateMode = Integer.parseInt(userProperties.getProperty(propItemCheckingForUpdateMode));
            disableUpdatePopupNotifications = Integer.parseInt(userProperties.getProperty(propItemDisableUpdatePopupNotifications));
            disableLicensePopupNotifications = Integer.parseInt(userProperties.getProperty(propItemDisableLicensePopupNotifications));
        }
        catch(NumberFormatException ex){
            isUserPropertiesValid = false;
        }

        return isUserPropertiesValid;
    }

    //Reads the application properties; returns false if any value is missing or not a number where one is expected
    private boolean setAppProperties(){
        // Same approach as setUserProperties, applied to the application keys.
        boolean isAppPropertiesValid = true;
        //Checking property availability
        fncLocalDBName = appProperties.getProperty(propItemFNCLocalDBName);
        fncServerURL = appProperties.getProperty(propItemFNCServerURL);
        ircWebServiceURL = appProperties.getProperty(propItemIRCWebServiceURL);
        activationMessageEvalAdditionalInfoURL = appProperties.getProperty(propItemActivationMessageEvalAdditionalInfoURL);
        activationMessageSubscriptionAdditionalInfoURL = appProperties.getProperty(propItemActivationMessageSubscriptionAdditionalInfoURL);
        renewURL = appProperties.getProperty(propItemRenewURL);

        // Only null counts as missing, so an empty URL passes validation.
        if(fncLocalDBName == null || fncServerURL == null || ircWebServiceURL == null ||
           activationMessageEvalAdditionalInfoURL == null || activationMessageSubscriptionAdditionalInfoURL == null || renewURL == null){
           isAppPropertiesValid = false;
        }

        //Checking property validity
        try{
            // Both numeric keys must be present and decimal. For example a RemotePort of "abc" or
            // a missing key marks the file invalid.
            remotePort = Integer.parseInt(appProperties.getProperty(propItemRemotePort));
            allowCollectingSystemInfo = Integer.parseInt(appProperties.getProperty(propItemAllowCollectingSystemInfo));
        }
        catch(NumberFormatException ex){
            isAppPropertiesValid = false;
        }

        return isAppPropertiesValid;
    }
}
