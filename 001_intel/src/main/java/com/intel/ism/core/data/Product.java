package com.intel.ism.core.data;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.Tools;
import com.intel.ism.core.data.providers.FNCDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 *
 * <code>Product</code> class stores properties of products supported by SUM
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Product implements Serializable {

    private String guid;
    @XmlTransient
    private String guid_db_filename;
    @XmlTransient
    private String productDbLocation;
    @XmlTransient
    private String version;
    @XmlTransient
    private String name;
    @XmlTransient
    private String serialNumber;
    @XmlTransient
    private String mediaId;
    @XmlTransient
    private String updateId;
    @XmlTransient
    private String productId;
    @XmlTransient
    private String fulfillmentId;
    @XmlTransient
    private int evalDaysLeft;
    @XmlTransient
    private String packageName;
    @XmlTransient
    private Calendar subscriptionEndDate;
    @XmlTransient
    private String supportType;
    @XmlTransient
    private boolean badSn;
    @XmlTransient
    private boolean emptyUpdateId;
    @XmlTransient
    private boolean badProduct;
    @XmlElement(name = "update")
    private List<Update> listUpdates; // list of updates retrieved from FNC
    @XmlElement(name = "marketing_message")
    private List<MarketingMessage> listMarketingMessages; // list of marketing messages retrieved from FNC
    @XmlElement(name = "activation_message")
    private List<LicenseMessage> listLicenseMessages;
    
    /**
     * Localized text read once when the class loads. It is both shown as the serial number and
     * used as the undefined marker, so compare it with equals.
     */
    public final static String UndefinedProperty = Resources.getInstance().getBundle().getString("serial_number_undefined_property");

    public Product() {
    }

    /**
     * Fields start at values other code compares against: serialNumber is UndefinedProperty,
     * subscriptionEndDate is MAX_DATE, and evalDaysLeft is -1. The three lists start empty.
     */
    public Product(String guid_db_filename) {
        this.guid_db_filename = guid_db_filename;
        guid = "";
        productDbLocation = "";
        version = "";
        name = "";
        serialNumber = UndefinedProperty;
        mediaId = "";
        updateId = "";
        productId = "";
        fulfillmentId = "";
        evalDaysLeft = -1;
        subscriptionEndDate = Resources.getInstance().getMAX_DATE();
        supportType = "";
        packageName = "";
        badSn = false;
        emptyUpdateId = false;
        badProduct = false;
        listUpdates = new ArrayList<>();
        listMarketingMessages = new ArrayList<>();
        listLicenseMessages = new ArrayList<>();
    }

    /**
     *
     * @return Evaluation time for product
     */
    public int getEvalDaysLeft() {
        return evalDaysLeft;
    }

    /**
     *
     * @return fulfilment id for the product
     */
    public String getFulfillmentId() {
        return fulfillmentId;
    }

    /**
     * Returns the GUID.
     *
     * @return GUID of the product
     */
    public String getGuid() {

        return guid;
    }

    /**
     *
     * @return guid_db_filename
     */
    public String getGuidDbFilename() {
        return guid_db_filename;
    }

    /**
     *
     * @return Uniques ID assigned by SUM
     */
    public String getMediaId() {
        return mediaId;
    }

    /**
     *
     * @return Product name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return Product ID used for FNC
     */
    public String getProductId() {
        return productId;
    }

    /**
     *
     * @return Product Serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the subscriptionEndDate.
     *
     * @return subscription end date
     */
    public Calendar getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    /**
     * Returns the supportType.
     *
     * @return supportType
     */
    public String getSupportType() {
        return supportType;
    }

    /**
     * Returns the TOC of the product.
     *
     * @return TOC id
     */
    public String getUpdateId() {
        return updateId;
    }

    /**
     * Returns the product's version.
     *
     * @return product version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns the product's package.
     *
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the location of product database (.plg-file) which has been used
     * for Product detection.
     *
     * @return product database location
     */
    public String getProductDbLocation() {
        return productDbLocation;
    }

    /**
     * Return bad SN flag
     *
     * @return true if SN is wrong, otherwise false
     */
    public boolean getBadSn() {
        return badSn;
    }

    /**
     * Return the value of EmptyUpdateId
     * @return true if the product has no update id
     */
    public boolean getIsEmptyUpdateId() {
        return emptyUpdateId;
    }

    /**
     * Return the value of BadProduct
     * @return true if the product is marked as bad
     */
    public boolean getIsBadProduct() {
        return badProduct;
    }

    public boolean getIsISM() {
        // matches() must cover the whole update id, so the trailing .* is what lets any suffix
        // follow the prefix.
        return updateId.matches("^[l|m]_isum_.*");
    }

    /**
     * Sets the evalDaysLeft
     *
     * @param eval_days_left days left for evaluation
     */
    public void setEvalDaysLeft(int eval_days_left) {
        this.evalDaysLeft = eval_days_left;
    }

    /**
     * Sets the fulfillmentId.
     *
     * @param fulfillment_id fulfilment id which is usedfor FNC
     */
    public void setFulfillmentId(String fulfillment_id) {
        this.fulfillmentId = fulfillment_id;
    }

    /**
     * Sets the GUID.
     *
     * @param guid product's GUID
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Sets the mediaId.
     *
     * @param media_id ID of product assigned by SUM
     */
    public void setMediaId(String media_id) {
        this.mediaId = media_id;
    }

    /**
     * Sets the product's name.
     *
     * @param name name of the product
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the product's ID.
     *
     * @param product_id Id of the product used for FNC
     */
    public void setProductId(String product_id) {
        this.productId = product_id;
    }

    /**
     * Sets the product's serial number.
     *
     * @param serial_number Serial number for the product
     */
    public void setSerialNumber(String serial_number) {
        this.serialNumber = serial_number;
    }

    /**
     * Sets the product's subscriptionEndDate.
     *
     * @param subscription_end_date end date for the subscription
     */
    public void setSubscriptionEndDate(Calendar subscription_end_date) {
        this.subscriptionEndDate = subscription_end_date;
    }

    /**
     * Sets the product's supportType.
     *
     * @param support_type support type for the product
     */
    public void setSupportType(String support_type) {
        this.supportType = support_type;
    }

    /**
     * Sets the product's TOC.
     *
     * @param update_id TOC id for the product
     */
    public void setUpdateId(String update_id) {
        this.updateId = update_id;
    }

    /**
     * Sets the product's version.
     *
     * @param version version of the product
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Sets the product database location (.plg-file)
     *
     * @param productDbLocation the productDbLocation to set
     */
    public void setProductDbLocation(String productDbLocation) {
        this.productDbLocation = productDbLocation;
    }

    /**
     * Sets the product's package name.
     *
     * @param name name of package
     */
    public void setPackageName(String name) {
        this.packageName = name;
    }

    public void setIsBadSn(boolean flag) {
        this.badSn = flag;
    }

    public void setIsEmptyUpdateId(boolean flag) {
        this.emptyUpdateId = flag;
    }

    public void setIsBadProduct(boolean flag) {
        this.badProduct = flag;
    }

    /**
     *
     * @return list of Activation Messages for the product
     */
    public List<LicenseMessage> getListLicenseMessages() {
        return listLicenseMessages;
    }

    /**
     *
     * @return list of Marketing Messages for the product
     */
    public List<MarketingMessage> getListMarketingMessages() {
        return listMarketingMessages;
    }

    /**
     *
     * @return list of updates for the product
     */
    public List<Update> getListUpdates() {
        return listUpdates;
    }

    /**
     *
     * @return true if product is entitle
     */
    public boolean isEntitle() {
        // Entitlement needs the current moment to be strictly before the end date and evalDaysLeft
        // to be anything but zero. The default of -1 still counts as entitled, so a product with
        // both constructor defaults is entitled while now is before MAX_DATE.
        Calendar d = new GregorianCalendar();
        return (d.before(subscriptionEndDate) && this.evalDaysLeft != 0);
    }

    /**
     *
     * @return true if downloading of updates is available for this product
     */
    public boolean isAllowToDownloadUpdates() {
        // A bad serial number blocks downloads even for an entitled product.
        return isEntitle() && !badSn;
    }

    /**
     * Moves the license messages of the given type to the "History"
     *
     * @param type Message type
     * @return always false
     */
    public boolean moveLicenseMessageToHistory(LicenseMessage.EMessageType type) {
        // Every message of the given type is moved, not just the first, and history and messages
        // are saved once per match. The result is false whether or not anything matched.
        for (LicenseMessage lm : listLicenseMessages) {
            if (lm.getMessageType() == type) {
                // add to the history
                LocalStoreDataManager.defaultLocalStoreDataManager.getHistory().addItem(lm.getId(),
                        lm.getTitle(),
                        lm.getDescription(),
                        Resources.getInstance().getTodayDateStr(),
                        Resources.getInstance().getHistoryStatusRemoved(),
                        Resources.getInstance().getMessageTypeActivation(), "");
                LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
                // mark message as removed
                lm.setIsRemoved(true);
                LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
            }
        }
        return false;
    }

    /**
     * Moves the marketing message to the "History"
     *
     * @param id Message ID
     * @return true in the case of success, otherwise false
     */
    public boolean moveMarketingMessageToHistory(String id) {
        // Only the first message with a matching id is handled; true means a match was found and
        // both stores were saved.
        for (MarketingMessage mm : listMarketingMessages) {
            if (mm.getId().equals(id)) {
                // add to the history
                LocalStoreDataManager.defaultLocalStoreDataManager.getHistory().addItem(mm.getId(),
                        mm.getTitle(),
                        mm.getDescription(),
                        Resources.getInstance().getTodayDateStr(),
                        Resources.getInstance().getHistoryStatusRemoved(),
                        Resources.getInstance().getMessageTypeMarketing(), "");
                SumLogger.logger.log(Level.INFO, "moveMarketingMessageToHistory(): moving marketing message id={0} to history", mm.getId());
                LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
                // mark message as removed
                mm.setIsRemoved(true);
                LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                return true;
            }
        }
        return false;

    }

    /**
     * Records the update as downloaded in the History
     *
     * @param id update ID
     * @return true in the case of success, otherwise false
     */
    public boolean setUpdateDownloadedInHistory(String id) {
        // The update itself is not changed; only a history entry is added, and messages are saved
        // along with the history.
        for (Update u : listUpdates) {
            if (u.getId().equals(id)) {
                // add to the history
                LocalStoreDataManager.defaultLocalStoreDataManager.getHistory().addItem(u.getId(),
                        u.getTitle(),
                        u.getDescription(),
                        Resources.getInstance().getTodayDateStr(),
                        Resources.getInstance().getHistoryStatusDownloaded(),
                        Resources.getInstance().getMessageTypeUpdate(), "");
                LocalStoreDataManager.defaultLocalStoreDataManager.saveHistory();
                LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves messages (updates and marketing messages) from the FNC-server
     *
     * @return Error description in the case of failure, otherwise return SUCCESS
     * @see ErrorNum.EGetDataErrors
     */
    public ErrorNum.EGetDataErrors getMessagesFromFNCServer() {
        FNCDataProvider provider;
        ErrorNum.EGetDataErrors ret;

        provider = new FNCDataProvider();
        // This only logs; the fetch still runs and the same flag is handed to the provider.
        if (!isAllowToDownloadUpdates()) {
            SumLogger.logger.log(Level.INFO, "getMessagesFromFNCServer(): downloading of updates is not available for this product: guid = {0}", this.getGuid());
        }
        // The lists are replaced only on SUCCESS; on any other result the updates and marketing
        // messages from the previous fetch are kept. License messages are never touched here.
        if ((ret = provider.retrieveMessages(this, this.guid, this.productDbLocation, this.packageName, isAllowToDownloadUpdates(), getIsEmptyUpdateId(), getUpdateId())) == ErrorNum.EGetDataErrors.SUCCESS) {
            listUpdates = provider.getUpdates();
            listMarketingMessages = provider.getMarketingMessages();
        }
        return ret;
    }

    /**
     * Forms the list of Activation Messages for the product
     *
     * @return true
     */
    public boolean getLicenseMessage() {
        //create list of Activation Messages

        SumLogger.logger.log(Level.INFO, "getActivationMessages(): getting list of Activation Messages for the product {0}", this.getGuid());

        // skip products without update id
        if (getIsEmptyUpdateId()) {
            // Products flagged with an empty update id get no activation message at all; the
            // method still returns true.
            SumLogger.logger.log(Level.INFO, "getActivationMessages(): product is bundle... skipping");
            return true;
        }

        // Products for which getIsISM is true are skipped the same way.
        if(getIsISM()) {
            SumLogger.logger.log(Level.INFO, "getActivationMessages(): product is ISM... skipping");
            return true;
        }

        // The type is chosen in priority order. A bad serial number wins over everything. A
        // negative evalDaysLeft (the constructor default is -1) together with a support type other
        // than the localized EVAL string means a subscription. Every other case is an evaluation.
        // The EVAL check compares against bundle text, so it depends on the active resource
        // bundle.
        LicenseMessage.EMessageType type = LicenseMessage.EMessageType.Unknown;
        LicenseMessage.EMessageStatus status = LicenseMessage.EMessageStatus.Unknown;

        // Checking Serial Number
        if (badSn) {
            // Wrong Serial Number
            type = LicenseMessage.EMessageType.Unknown;
        } else if (getEvalDaysLeft() < 0 && !getSupportType().equals(Resources.getInstance().getBundle().getString("EVAL"))) {
            // product subscription message
            type = LicenseMessage.EMessageType.Subscription;
            SumLogger.logger.log(Level.INFO, "getActivationMessages(): message type is Subscription");
        } else {
            // product evaluation message
            type = LicenseMessage.EMessageType.Evaluation;
            SumLogger.logger.log(Level.INFO, "getActivationMessages(): message type is EVAL");
        }
        // OK survives only for a subscription with at least the first notification value of days
        // left; an evaluation always ends as Warning or Expired.
        status = LicenseMessage.EMessageStatus.OK;

        // Starts one day past the first configured notification value, so a product whose end date
        // is still MAX_DATE lands in neither the expired nor the warning branch below. With a
        // first value of 30, dayLeft is 31, which is not below 30, so a subscription stays OK. The
        // list must hold at least one value, since get(0) throws on an empty list.
        int dayLeft = Settings.defaultSettings.getNtfFreqExpirationSubscription().get(0) + 1;
        // Checking days left
        if (!this.getSubscriptionEndDate().equals(Resources.getInstance().getMAX_DATE())) {
            dayLeft = Tools.dateDiff(GregorianCalendar.getInstance(), this.getSubscriptionEndDate());
            SumLogger.logger.log(Level.INFO,
                    "getActivationMessages(): days left till subscription/evaluation expiration is {0}", dayLeft);
        } else {
            SumLogger.logger.log(Level.INFO, "getActivationMessages(): valid subscription/evaluation");
        }

        switch (type) {
            case Subscription:
                // Zero days left already counts as expired. A dayLeft of -400 gives
                // ExpiredMoreThanAYearAgo, -10 gives Expired, and 5 with a first notification
                // value of 30 gives Warning.
                if (dayLeft <= 0) {
                    // Subscription expired
                    status = LicenseMessage.EMessageStatus.Expired;
                    if (Math.abs(dayLeft) >= 365) {
                        status = LicenseMessage.EMessageStatus.ExpiredMoreThanAYearAgo;
                    }
                    SumLogger.logger.log(Level.INFO, "getActivationMessages(): product subscription is Expired");
                } else if (dayLeft < Settings.defaultSettings.getNtfFreqExpirationSubscription().get(0)) {
                    // Subscription is going to expire
                    SumLogger.logger.log(Level.INFO, "getActivationMessages(): product subscription is Going to Expire");
                    status = LicenseMessage.EMessageStatus.Warning;
                }
                break;
            case Evaluation:
                status = LicenseMessage.EMessageStatus.Warning;
                // products with a defined SN take the days left from the end date
                if (!getSerialNumber().equals(Product.UndefinedProperty)) {
                    SumLogger.logger.log(Level.INFO, "getActivationMessages(): eval SN");
                    // This overwrites the product's own evalDaysLeft, so fillLicenseMessage and
                    // later callers see the end-date count instead of the stored one. When the end
                    // date is still MAX_DATE, the value written is the settings-based default from
                    // above, not a real day count.
                    setEvalDaysLeft(dayLeft);
                }
                // An evaluation with an undefined serial number keeps its stored count here, so
                // the constructor default of -1 makes it Expired.
                if (getEvalDaysLeft() <= 0) {
                    // Evaluation product is expired
                    SumLogger.logger.log(Level.INFO, "getActivationMessages(): product evaluation is expired");
                    status = LicenseMessage.EMessageStatus.Expired;
                }
                break;
            case Unknown:
                status = LicenseMessage.EMessageStatus.Unknown;
            default:
                SumLogger.logger.log(Level.WARNING, "getActivationMessages(): wrong activation message type: {0}", type.toString());
                break;
        }
        LicenseMessage lm = new LicenseMessage();
        fillLicenseMessage(lm, type, status);
        // Each call appends one more message and nothing here clears the list, so calling this
        // twice for the same product leaves two activation messages.
        listLicenseMessages.add(lm);
        SumLogger.logger.log(Level.INFO, "getActivationMessages(): number of Activation messages: {0}", listLicenseMessages.size());

        return true;
    }

    /**
     * Fill Activation Message
     *
     * @param lm Activation Message
     * @param type Message Type
     * @param status Message Status
     */
    private void fillLicenseMessage(LicenseMessage lm, LicenseMessage.EMessageType type, LicenseMessage.EMessageStatus status) {
        lm.setTitle(this.getName());
        lm.setMessageType(type);
        lm.setMessageStatus(status);
        lm.setSerialNumber(this.getSerialNumber());
        lm.setProductName(this.getName());
        lm.setPackageName(this.getPackageName());
        // Notifications are off unless a status below turns them on; the expired statuses always
        // notify.
        lm.setShowNotification(false);

        switch (type) {
            case Subscription:
                lm.setEndDate(this.getSubscriptionEndDate());
                int dayLeft;
                lm.setAdditionalInfoLink(Settings.defaultSettings.getActivationMessageSubscriptionAdditionalInfoURL());
                switch (status) {
                    case OK:
                        lm.setDescription(Resources.getInstance().getBundle().getString("subscription_ok_desc"));
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Subscription - OK status");
                        break;
                    case Warning:
                        // Days left are taken again from the message's end date. A notification is
                        // shown only when that count equals one of the configured values exactly,
                        // so with values 30, 7 and 1 a subscription with 8 days left shows none.
                        dayLeft = Tools.dateDiff(GregorianCalendar.getInstance(), lm.getEndDate());
                        lm.setDescription(Resources.getInstance().getBundle().getString("subscription_expired_warning_desc"));
                        lm.setShowNotification(Settings.defaultSettings.getNtfFreqExpirationSubscription().contains(dayLeft));
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Subscription - Warning status ({0} days left)", dayLeft);
                        break;
                    case Expired:
                        lm.setDescription(Resources.getInstance().getBundle().getString("subscription_expired_desc"));
                        lm.setShowNotification(true);
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Subscription - Expired status");
                        break;
                    case ExpiredMoreThanAYearAgo:
                        lm.setDescription(Resources.getInstance().getBundle().getString("subscription_expired_more_than_a_year_ago_desc"));
                        lm.setShowNotification(true);
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Subscription - Expired status (more than a year ago)");
                        break;
                }
                break;
            case Evaluation:
                lm.setAdditionalInfoLink(Settings.defaultSettings.getActivationMessageEvalAdditionalInfoURL());
                // set end date
                if (!this.getSubscriptionEndDate().equals(Resources.getInstance().getMAX_DATE())) {
                    lm.setEndDate(this.getSubscriptionEndDate());
                } else if (this.getEvalDaysLeft() > 0) {
                    Calendar endDate = new GregorianCalendar();
                    endDate.add(Calendar.DAY_OF_MONTH, this.getEvalDaysLeft());
                    lm.setEndDate(endDate);
                }
                SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Eval - end date = {0}", lm.getEndDate());
                switch (status) {
                    case OK:
                        lm.setDescription(Resources.getInstance().getBundle().getString("eval_ok_desc"));
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Eval - OK status");
                        break;
                    case Warning:
                        lm.setDescription(Resources.getInstance().getBundle().getString("eval_expired_warning_desc"));
                        // days of evaluation left until expiration equal to the one from settings for notification
                        lm.setShowNotification(Settings.defaultSettings.getNtfFreqExpirationEval().contains(this.getEvalDaysLeft()));
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Eval - Warning status ({0} days left)", this.getEvalDaysLeft());
                        break;
                    case Expired:
                        lm.setDescription(Resources.getInstance().getBundle().getString("eval_expired_desc"));
                        lm.setShowNotification(true);
                        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): Eval - Expired status");
                        break;
                }
                break;
            case Unknown:
                lm.setDescription(Resources.getInstance().getBundle().getString("invalid_serial_number_desc"));
                break;
            default:
                SumLogger.logger.log(Level.WARNING, "fillActivationMessages(): wrong activation message type: {0}", type.toString());
                break;
        }
        SumLogger.logger.log(Level.INFO, "fillActivationMessage(): add activation message: Title={0} ; Type={1}", new Object[]{lm.getTitle(), lm.getMessageType()});
    }

    /**
     * Gets the Update by ID
     *
     * @param id update ID
     * @return Update instance or null if not found
     */
    public Update getUpdateByID(String id) {
        // The first match wins; null when no update has this id.
        for (Update u : this.listUpdates) {
            if (u.getId().equals(id)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Gets the Activation Message by ID
     *
     * @param id Message ID
     * @return LicenseMessage instance or null if not found
     */
    public LicenseMessage getActivationMessageByID(String id) {
        for (LicenseMessage am : this.listLicenseMessages) {
            if (am.getId().equals(id)) {
                return am;
            }
        }
        return null;
    }

    /**
     * Gets the Marketing Message by ID
     *
     * @param id Message ID
     * @return marketingMessage instance or null if not found
     */
    public MarketingMessage getMarketingMessageByID(String id) {
        for (MarketingMessage mm : this.listMarketingMessages) {
            if (mm.getId().equals(id)) {
                return mm;
            }
        }
        return null;
    }
}
