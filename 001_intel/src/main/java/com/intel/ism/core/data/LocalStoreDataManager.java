/*
 * Keeps two data sets as JAXB XML files in a folder built from the install settings: the history
 * object held by this instance, and the product and message tree in the shared
 * DataManager.defaultDataManager. The constructor works out the folder path and tries to create
 * it, and a failure there makes both save methods skip writing. Loading history replaces the held
 * history object outright. Loading messages never replaces the server data; it reads the stored
 * tree on its own and copies client-side flags (removed, new, notification, read, download state)
 * onto server objects that match by product GUID and message id. It can therefore only affect
 * products already present in defaultDataManager, and saveMessages writes that same merged tree
 * back, so the flags last into the next run.
 */
package com.intel.ism.core.data;

import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class LocalStoreDataManager {
     
     /**
      * dbPrefix and canWorkWithLocalStoreDb are static, so each new instance resets them for all
      * instances. Only this class can clear the flag, and nothing here sets it back to true.
      */
     // The flag is initialized before the default instance, whose constructor may clear it.
     private static boolean canWorkWithLocalStoreDb = true;
     public static final LocalStoreDataManager defaultLocalStoreDataManager = new LocalStoreDataManager();
     private static String dbPrefix;
     /**
      * Both names are resolved inside the dbPrefix folder: the first file holds a marshalled
      * DataManager, the second a marshalled LocalHistoryData.
      */
     public static final String productLocalStoreDB = "messages.dat";
     public static final String historyLocalStoreDB = "history.dat";
     
     /**
      * Starts as an empty LocalHistoryData from the constructor, is swapped for the parsed object
      * by loadHistory, and is what saveHistory marshals.
      */
     private LocalHistoryData dsHistory;

	public LocalStoreDataManager()
	{
		// For example, an install location of "/opt/app" and a local DB name of "db" give
		// "/opt/app/db", and the data files then sit at "/opt/app/db/messages.dat" and
		// "/opt/app/db/history.dat".
		dbPrefix = Settings.defaultSettings.getDefaultInstallLocation()+ "/" + Settings.defaultSettings.getFNCLocalDBName();

        //
        // initializing History object in local store
        //
        dsHistory = new LocalHistoryData();

        //
        //Check if we can create LocalStore folder
        //
        File f = new File(dbPrefix);
        // mkdirs also creates any missing parent folders; when the path already exists, nothing is
        // created and the flag keeps its current value.
        if (!f.exists())
        {
            if (!f.mkdirs())
            {                
                System.err.println("WARNING: cannot create directory for storing local db " + f.getAbsolutePath());
                // Once cleared, the flag stays false for the rest of the process, so every later
                // save is skipped; the load methods do not check it and still try to read.
                canWorkWithLocalStoreDb = false;
            }
        }
	}

    public LocalHistoryData getHistory(){
        return dsHistory;
    }

    /**
     * Returns true on every path. A missing file or an unmarshalling error leaves the current
     * dsHistory in place, and a new JAXBContext is built on each call.
     */
    public boolean loadHistory()
	{
        boolean status = true;
        SumLogger.logger.log(Level.INFO, "loadHistory(): start...");

        try {
         JAXBContext jc = JAXBContext.newInstance(LocalHistoryData.class);
         Unmarshaller u = jc.createUnmarshaller();
        
         File f = new File(dbPrefix + "/" + historyLocalStoreDB);
         if (f.exists())
         {
             SumLogger.logger.log(Level.INFO, "loadHistory(): trying to look through local store and find history messages...");
             // unmarshal returns Object; the cast gives it the LocalHistoryData type that this
             // context was built for.
             LocalHistoryData localHistoryData = LocalHistoryData.class.cast(u.unmarshal( f ));
             if (localHistoryData != null){
                 SumLogger.logger.log(Level.INFO, "loadHistory(): history messages are loaded...");
                 // The reference is replaced rather than filled in, so an object got earlier from
                 // getHistory() is not the one that saveHistory will write afterwards.
                 dsHistory = localHistoryData;
             } else{
                 SumLogger.logger.log(Level.INFO, "loadHistory(): cannot load history messages...");                      
             }

         }
         else
         {
            SumLogger.logger.log(Level.INFO, "loadHistory(): file {0} with local history data does not exist... skipping loading history", f.getName());
         }      

        } catch (JAXBException e) {
            SumLogger.logger.log(Level.WARNING, "loadHistory(): unmarshalling error {0}", e.getStackTrace());
        }      
        SumLogger.logger.log(Level.INFO, "loadMessages(): end...");
        return status;
	}

    /**
     * Each successful call truncates and rewrites the whole history file. The method returns true
     * even when writing was skipped or failed, so failures show up only in the log.
     */
    public boolean saveHistory() {
        SumLogger.logger.log(Level.INFO, "saveHistory(): trying to save history in local store...");
        
        if(canWorkWithLocalStoreDb)
        {
            try{
                JAXBContext context = JAXBContext.newInstance(LocalHistoryData.class);
                Marshaller m = context.createMarshaller();    
                // Asks the marshaller for indented, line-broken XML instead of a single line.
                m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                // Write to File
                try (FileOutputStream fos = new FileOutputStream(dbPrefix + "/" + historyLocalStoreDB)) {
                    m.marshal(dsHistory, fos);
                }
            }

            catch (IOException ex) 
            {
                SumLogger.logger.log(Level.WARNING, "saveHistory(): IOException: {0}", ex.getStackTrace());
            }

            catch (JAXBException ex) 
            {
                SumLogger.logger.log(Level.WARNING, "saveHistory(): error during marshalling: {0}", ex.getStackTrace());
            }        

        }
        else
        {
            SumLogger.logger.log(Level.WARNING, "saveHistory(): skipping saving history (cannot write to the directory)");
        }
         SumLogger.logger.log(Level.INFO, "saveHistory(): end...");
         return true;
	}

    /**
     * Returns true on every path. The stored file is unmarshalled into a separate DataManager that
     * is never installed; it serves only as the source of flags to copy onto defaultDataManager.
     */
    public boolean loadMessages()
	{
        boolean status = true;
        SumLogger.logger.log(Level.INFO, "loadMessages(): start...");

        try {
         JAXBContext jc = JAXBContext.newInstance(DataManager.class);
         Unmarshaller u = jc.createUnmarshaller();
        
         File f = new File(dbPrefix + "/" + productLocalStoreDB);
         //
         // Loading MessagesManager and updating current with messages from local storage
         // (additional attributes for messages - isNew, readStatu, isRemmoved)
         //
         if (f.exists())
         {
             DataManager dm = DataManager.class.cast(u.unmarshal( f ));
             SumLogger.logger.log(Level.INFO, "loadMessages(): products count in local store = {0}", dm.getProductList().size());

             // Each stored product is merged on its own; the false result for a product the server
             // no longer sends is ignored, so the loop always goes on to the next one.
             for (Product prd : dm.getProductList())
             {
                 updateMessagesFromLocalStore(prd);                    
             }                                         
         }       
         else
         {
            SumLogger.logger.log(Level.INFO, "loadMessages(): file {0} with local messages does not exist... skipping loading messages", f.getName());
         }
      
        } catch (JAXBException e) {
            SumLogger.logger.log(Level.WARNING, "loadMessages(): unmarshalling error {0}", e.getStackTrace());
        }      
        SumLogger.logger.log(Level.INFO, "loadMessages(): end...");
        return status;
	}

    public boolean saveMessages() {
        SumLogger.logger.log(Level.INFO, "saveMessages(): trying to save messages in local store...");
        
        if(canWorkWithLocalStoreDb)
        {
            try{
                JAXBContext context = JAXBContext.newInstance(DataManager.class);
                Marshaller m = context.createMarshaller();    
                m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                // Write to File
                try (FileOutputStream fos = new FileOutputStream(dbPrefix + "/" + productLocalStoreDB)) {
                    // Writes the shared server tree, which holds the flags merged from the local
                    // store, so stored items that the server no longer returns are left out of the
                    // new file.
                    m.marshal(DataManager.defaultDataManager, fos);
                }
            }

            catch (IOException ex) 
            {
                SumLogger.logger.log(Level.WARNING, "saveMessages(): IOException: {0}", ex.getStackTrace());
            }

            catch (JAXBException ex) 
            {
                SumLogger.logger.log(Level.WARNING, "saveMessages(): error during marshalling: {0}", ex.getStackTrace());
            }        
        }
        else
        {
            SumLogger.logger.log(Level.WARNING, "saveHistory(): skipping saving history (cannot write to the directory)");
        }
         SumLogger.logger.log(Level.INFO, "saveMessages(): end...");
         return true;
	}

    //
    // Merges the locally stored state of a product's messages into the matching server product
    //
    private boolean updateMessagesFromLocalStore(Product localPrd)
    {
        
        // Finds the server product with the same GUID, then makes three passes of the same form
        // over updates, license messages and marketing messages, copying flags from each stored
        // item onto the server item with an equal id.
        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): trying to find local product {0} in server response...", localPrd.getGuid());

        Product serverPrd;
        Update serverUpdate;
        LicenseMessage serverActivationMessage;
        MarketingMessage serverMarketingMessage;

        // The lookup goes through the shared defaultDataManager; false is returned only when the
        // product is missing there, and true otherwise, even when no message matched.
        if ( (serverPrd = DataManager.defaultDataManager.getProductByGuid(localPrd.getGuid())) == null)
        {
            SumLogger.logger.log(Level.WARNING, "updateMessagesFromLocalStore(): Cannot find product {0} from local store in server response (probably it was deleted on server)...", localPrd.getGuid());
            return false;
        }
        else // product is found in server response
        {
            SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): Got it!...");
            SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): looking for messages of this product in local store...", serverPrd.getGuid());

            SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): looking for Updates...");

            // A null list means the stored product had no updates, so nothing is copied for that
            // kind.
            if (localPrd.getListUpdates() != null)
            {
                //check other updates
                for(Update localUpdate : localPrd.getListUpdates())
                {

                    SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): trying to find update (id={0}) in local store...", localUpdate.getId());

                    //TODO: Is there a better way to test if an Id exists in a list of updates?
                    if ( (serverUpdate = serverPrd.getUpdateByID(localUpdate.getId())) != null)
                    {
                        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): such Update IS found in server response; syncing it with local stored object...");
                        syncUpdateObjects(localUpdate, serverUpdate);
                    }
                    else
                    {
                        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): such Update is NOT found in server response - skipping it");
                    }                         
                                              
                }                           
            }
            else
            {
                SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): no Updates to display (it can be expired, etc)");
            }

            SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): looking for ActivationMessages...");

            if (localPrd.getListLicenseMessages() != null)
            {
                //check other messages
                for(LicenseMessage localActivationMessage : localPrd.getListLicenseMessages())
                {
                    SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): trying to find activation message (id={0}) in local store...", localActivationMessage.getId());

                    //TODO: Is there a better way to test if an Id exists in a list of messages?
                    if ( (serverActivationMessage = serverPrd.getActivationMessageByID(localActivationMessage.getId())) != null)
                    {
                        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): such ActivationMessage IS found in server response; syncing it with local stored object...");
                        syncActivationMessageObjects(localActivationMessage, serverActivationMessage);
                    }
                    else
                    {
                        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): such ActivationMessage is NOT found in server response - skipping it");
                    }
                                                                    
                }                           
            }
            else
            {
                SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): no Activation Messages to display");
            }

            SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): looking for MarketingMessages...");

            if (localPrd.getListMarketingMessages() != null)
            {
                //check other messages
                for(MarketingMessage localMarketingMessage : localPrd.getListMarketingMessages())
                {
                    SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): trying to find marketing message (id={0}) in local store...", localMarketingMessage.getId());

                    //TODO: Is there a better way to test if an Id exists in a list of messages?
                    if ((serverMarketingMessage = serverPrd.getMarketingMessageByID(localMarketingMessage.getId())) != null)
                    {
                        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): such MarketingMessage IS found in server response; syncing it with local stored object...");
                        syncMarketingMessageObjects(localMarketingMessage, serverMarketingMessage);
                    }
                    else
                    {
                        SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): such MarketingMessage is NOT found in server response - skipping it");
                    }                          
                                                                    
                }                           
            }
            else
            {
                SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): no Marketing Messages to display");
            }
            
            SumLogger.logger.log(Level.INFO, "updateMessagesFromLocalStore(): finished merging messages from local store for this product...");

        }                
        return true;
    }
   
    /**
     * Copies from the stored object (objFrom) onto the server object (objTo). isNew is always
     * forced to false because the item was already present in the local store; a stored update
     * with no download status gets Update.UpdateDownload.None.
     */
    private void syncUpdateObjects(Update objFrom, Update objTo){
         objTo.setShowNotification(objFrom.getShowNotification());
         objTo.setIsNew(false);
         objTo.setProductGuid(objFrom.getProductGuid());
         objTo.setIsRemoved(objFrom.getIsRemoved());
         objTo.setUpdateDownloadStatus(objFrom.getUpdateDownloadStatus() != null ? objFrom.getUpdateDownloadStatus() : Update.UpdateDownload.None);
         objTo.setDownloadProgress(objFrom.getDownloadProgress());
         objTo.setDownloadFile(objFrom.getDownloadFile());
    }

    /**
     * License messages carry only the shared Message flags, so only notification, new and removed
     * are synced.
     */
    private void syncActivationMessageObjects(LicenseMessage objFrom, LicenseMessage objTo){
         objTo.setShowNotification(objFrom.getShowNotification());
         objTo.setIsNew(false);
         objTo.setIsRemoved(objFrom.getIsRemoved());
    }

    /**
     * Marketing messages also keep a read flag, which is copied along with the shared flags.
     */
    private void syncMarketingMessageObjects(MarketingMessage objFrom, MarketingMessage objTo){
         objTo.setShowNotification(objFrom.getShowNotification());
         objTo.setIsNew(false);
         objTo.setIsRemoved(objFrom.getIsRemoved());
         objTo.setIsRead(objFrom.getIsRead());
    }
}
