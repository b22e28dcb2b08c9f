/*
 * Asks the notification server, through a USAgent, for one product's notifications. It splits them
 * into updates and marketing messages, which are kept in fields that the getters read after
 * retrieveMessages. Each call replaces both lists, points the agent at the product's database
 * directory and server URL, and on non-Mac systems resets permissions of the product's .pf and
 * .properties files. The return value depends only on whether the agent reports a connection, not
 * on whether reading notifications succeeded.
 */
package com.intel.ism.core.data.providers;

import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.ErrorNum;
import com.intel.ism.core.data.MarketingMessage;
import com.intel.ism.core.data.Message;
import com.intel.ism.core.data.Product;
import com.intel.ism.core.data.Update;
import com.intel.ism.gui.Common;

import isus.INotification;
import isus.INotificationCollection;
import isus.Notification;
import isus.NotificationProperty;
import isus.USAgent;
import isus.UpdateServiceException;
import isus.shared.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class FNCDataProvider {

    /**
     * A single agent is reused across calls, and retrieveMessages reconfigures it for each
     * product.
     */
    USAgent agent = new USAgent();
    /**
     * Both lists are null until the first retrieveMessages. Each call assigns new lists, so lists
     * obtained earlier from the getters keep their old contents.
     */
    List<MarketingMessage> marketingMessages;
    List<Update> updates;

    /**
     * Retrieve messages from FNC notification server
     * 
     * @param product
     *            - Product object
     * @param guid
     *            - Product GUID
     * @param dblocation
     *            - DB location
     * @param packageName
     *            - Package name from config file
     * @param shouldBeDownloadable
     *            - if set downloading will be enabled automatically
     * @param isBundle
     *            - if set updates are skipped
     * @param updateId
     *            - update id of the current package
     * @return - error code of operation
     */
    public ErrorNum.EGetDataErrors retrieveMessages(Product product,
                                           String guid,
                                           final String dblocation,
                                           String packageName,
                                           boolean shouldBeDownloadable,
                                           boolean isBundle,
                                           String updateId) {
        // Clean up previous data mess
        marketingMessages = new ArrayList<MarketingMessage>();
        updates = new ArrayList<Update>();

        // The same server URL from settings is used for every product GUID.
        String server = Settings.defaultSettings.getFNCServerURL();
        try {
            agent.setProductBaseDir(dblocation);
            agent.setNotificationServerURL(guid, server);
        } catch (Exception ex) {
            // A failure to configure the agent is only logged. The connection check below still
            // decides the result.
            SumLogger.logger.log(Level.WARNING,
                                 "retrieveMessages(): cannot set Notification Server URL for the product {0} (location = {1})",
                                 new Object[] { guid, dblocation });
        }

        if (agent.isConnectedToNotificationServer(guid)) {
            try {
                INotificationCollection notifications = agent.getNotificationCollection(guid);
                int i;
                // Notifications that are neither an update nor a message are ignored.
                for (i = 0; i < notifications.getCount(); i++) {
                    INotification notification = notifications.item(i);
                    if (notification.isUpdate()) {
                        // Bundle information
                        FNCBundleInfo bundleInfo = new FNCBundleInfo();
                        // If the instructions fail to parse, bundleInfo keeps an empty update id,
                        // so the comparison below does not match a non-empty updateId.
                        bundleInfo.parseXMLBundleInfo(notification.getProperty(NotificationProperty.NP_INSTALL_INSTRUCTIONS));
                        // Income messages/updates contain info avout the current package.
                        // So we skip
                        if (isBundle || updateId.equals(bundleInfo.getUpdateId())) {
                            SumLogger.logger.log(Level.INFO,
                                                 "FNCDataProvider: retrieveMessages(): update is skipped (title = {0}; update_id = {1})",
                                                 new Object[] { notification.getProperty(NotificationProperty.NP_TITLE), updateId });
                            continue;
                        }
                        Update update = new Update();
                        FillMessage(notification, update);
                        update.setProductGuid(guid);
                        update.setDownloadLink(notification.getProperty(NotificationProperty.NP_DOWNLOAD_URL));
                        update.setDownloadSizeStr(notification.getProperty(NotificationProperty.NP_DOWNLOAD_SIZE));
                        // The cast requires items of the collection to be Notification objects.
                        update.setFNCNotification((Notification) notification);
                        update.setPackageName(packageName);
                        // show updates in the Updates area by default
                        update.setShowNotification(true);
                        update.setAllowToDownload(shouldBeDownloadable);
                        update.setFNCBundleInfo(bundleInfo);
                        updates.add(update);
                    } else if (notification.isMessage()) {
                        MarketingMessage message = new MarketingMessage();
                        FillMessage(notification, message);
                        message.setPackageName(packageName);
                        // Marketing messages are hidden by default, whereas updates are shown.
                        message.setShowNotification(false);
                        marketingMessages.add(message);
                    }
                }
            } catch (UpdateServiceException ex) {
                SumLogger.logger.log(Level.WARNING, "FNCDataProvider: exception for product {0}: {1}", new Object[] { guid, ex.toString() });
                // errors 13001 and 13003 mark the product as bad
                if (ex.toString().matches(".*13001.*") || ex.toString().matches(".*13003.*")) {
                    product.setIsBadProduct(true);
                }
            }

            // Runs in both branches. The file names come from the GUID converted by
            // Util.convert2UID, the commands are started without waiting for them to finish, and
            // any exception is only logged.
            if (!Common.isMac()) {
                try {
                    String pfFile = dblocation + System.getProperty("file.separator") + Util.convert2UID(guid) + ".pf";
                    String pFile = dblocation + System.getProperty("file.separator") + Util.convert2UID(guid) + ".properties";
                    Runtime.getRuntime().exec("/bin/chmod 644 " + pfFile);
                    Runtime.getRuntime().exec("/bin/chmod 644 " + pFile);
                } catch (Exception ex) {
                    SumLogger.logger.log(Level.WARNING, "retrieveMessages(): exception when fix permission - {0}", ex.getMessage());
                }
            }

            return ErrorNum.EGetDataErrors.SUCCESS;
        } else {
            if (!Common.isMac()) {
                try {
                    String pfFile = dblocation + System.getProperty("file.separator") + Util.convert2UID(guid) + ".pf";
                    String pFile = dblocation + System.getProperty("file.separator") + Util.convert2UID(guid) + ".properties";
                    Runtime.getRuntime().exec("/bin/chmod 644 " + pfFile);
                    Runtime.getRuntime().exec("/bin/chmod 644 " + pFile);
                } catch (Exception ex) {
                    SumLogger.logger.log(Level.WARNING, "retrieveMessages(): exception when fix permission - {0}", ex.getMessage());
                }
            }
        }

        // Reached only when the agent reports no connection, after the permission step.
        SumLogger.logger.severe("Cannot connect to notification server");
        return ErrorNum.EGetDataErrors.NO_FNC_SERVER_CONNECTION;
    }

    /**
     * Returns Updates list
     * 
     * @return List of Updates
     */
    public List<Update> getUpdates() {
        // Returns null before the first retrieveMessages call.
        return updates;
    }

    /**
     * Returns Marketing messages list
     * 
     * @return List of Marketing messages
     */
    public List<MarketingMessage> getMarketingMessages() {
        return marketingMessages;
    }

    /**
     * Fills message info based on notification data retrieved from FNC
     * 
     * @param notification
     *            - notification retrieved from FNC
     * @param message
     *            - Message
     */
    private void FillMessage(INotification notification, Message message) {
        // Fills the fields shared by updates and marketing messages. Callers then set
        // type-specific fields.
        message.setId(notification.getProperty(NotificationProperty.NP_ID));
        message.setProductName(notification.getProperty(NotificationProperty.NP_PRODUCT_NAME));
        message.setTitle(notification.getProperty(NotificationProperty.NP_TITLE));
        message.setDescription(notification.getProperty(NotificationProperty.NP_DESCRIPTION));
        message.setCategory(notification.getProperty(NotificationProperty.NP_CATEGORY));
        message.setPublishedDateStr(notification.getProperty(NotificationProperty.NP_START_DATE));
        message.setAdditionalInfoLink(notification.getProperty(NotificationProperty.NP_ADDITIONAL_INFO_URL));
    }
}
