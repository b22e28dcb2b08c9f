/*
 * Builds Product objects from the local notification profile databases, scanning the private
 * install directory first and then the public one. Each .properties file in a database directory
 * is one product. A file name already present in the list is skipped, so a product in the private
 * database hides the same one in the public database. getProductDetails reads the Public profile
 * group and agent values into a Product, writes system values back into the Public group, and
 * deletes the Private group unless system info collection is allowed.
 */
package com.intel.ism.core.data.providers;

import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.Product;

import isus.Profile;
import isus.ProfileCollection;
import isus.ProfileMgr;
import isus.USAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.logging.Level;

/**
 * Provide data from local FNCdb 
 * 
 */
public class FNCLocalDataProvider {
    /**
     * Reads profile collections and, as a side effect of reading a product, writes values and
     * deletes the Private group.
     */
    ProfileMgr fncProfileMng;
    /**
     * Its base directory is switched to the private and then the public database just before each
     * scan.
     */
    USAgent agent = new USAgent();

    // Provate and public profiles names
    public static final String profileGroupPrivate = "Private";
    public static final String profileGroupPublic = "Public";
    /**
     * Names up to FulfillmentID are matched against Public profile entries. SN, ProductCode and
     * Version are read through the agent. The OS, CPU, locale and MAC names are copied into the
     * profile.
     */
    public static final String profileItemProductName = "ProductName";
    public static final String profileItemMediaID = "MediaID";
    public static final String profileItemUpdateID = "UpdateID";
    public static final String profileItemProductID = "ProductID";
    public static final String profileItemFulfillmentID = "FulfillmentID";
    public static final String profileItemGUID = "ProductCode";
    public static final String profileItemVERSION = "Version";
    public static final String profileItemSN = "SN";
    public static final String profileItemOSName = "OSName";
    public static final String profileItemOSVersion = "OSVersion";
    public static final String profileItemArch = "Arch";
    public static final String profileItemLocale = "Locale";
    public static final String profileItemCPU = "CPU";
    public static final String profileItemMACAddr = "MACLast4";

    /**
     * Constructor
     */
    public FNCLocalDataProvider() {
        fncProfileMng = new ProfileMgr();
    }

    /**
     * Get the list of products from local FNCdb
     * 
     * @param productList
     * @return - true in success
     */
    public boolean getListOfProducts(List<Product> productList) {
        SumLogger.logger.info("getListOfProducts(): getting list of products from a local FNC db");
        // Errors inside a scan are logged there and do not reach this catch. Only agent or
        // settings failures here return false, and products added before the failure stay in the
        // list.
        try {
            // Private DB
            agent.setProductBaseDir(Settings.defaultSettings.getPrivateInstallDir() + "/" + Settings.defaultSettings.getFNCLocalDBName());
            // Scanning private first means its products win when the same database file also
            // exists in the public directory.
            scanFNCdbDirectory(productList, agent.getDatabaseDir());

            // Public DB
            agent.setProductBaseDir(Settings.defaultSettings.getPublicInstallDir() + "/" + Settings.defaultSettings.getFNCLocalDBName());
            scanFNCdbDirectory(productList, agent.getDatabaseDir());

            return true;
        } catch (Exception e) {
            SumLogger.logger.log(Level.WARNING, "getListOfProducts(): exception: {0}", e.getMessage());
        }
        return false;
    }

    /**
     * Scan FNC dir in a loop for products
     * 
     * @param productList
     * @param fncLocalDbDir
     */
    private void scanFNCdbDirectory(List<Product> productList, String fncLocalDbDir) {
        try {
            SumLogger.logger.log(Level.INFO, "scanFNCdbDirectory(): Scanning FNC Local DB dir => {0}", fncLocalDbDir);
            File dir = new File(fncLocalDbDir);

            // A missing directory adds nothing. If list() returns null, the loop throws and the
            // outer catch logs it.
            if (dir.exists()) {
                FilenameFilter filter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".properties");
                    }
                };
                String[] products = dir.list(filter);
                for (String product : products) {
                    // split takes a regular expression and keeps the text before the first match.
                    // For example, "ABC.properties" gives "ABC".
                    String product_db_filename = product.split(".properties")[0];
                    // Duplicates are detected by comparing this stem with each product's
                    // getGuidDbFilename.
                    if (!isProductAdded(productList, product_db_filename)) {
                        Product prd;
                        try {
                            prd = getProductDetails(product_db_filename);
                            prd.setProductDbLocation(fncLocalDbDir);
                            productList.add(prd);
                            SumLogger.logger.log(Level.INFO,
                                                 "scanFNCdbDirectory(): product added:GUID={0}name={1}version={2}sn={3}media_id={4}update_id={5}product_id={6}fulfillment_id={7}",
                                                 new Object[] { prd.getGuid(), prd.getName(), prd.getVersion(), prd.getSerialNumber(),
                                                         prd.getMediaId(), prd.getUpdateId(), prd.getProductId(), prd.getFulfillmentId() });
                        } catch (NoSuchFieldException e) {
                            // Only a NoSuchFieldException skips just this file. Any other
                            // exception from getProductDetails ends the scan of the whole
                            // directory.
                            SumLogger.logger.warning("scanFNCdbDirectory(): bad product, there's no one of the fields in Profile Collection");
                        }
                    } else {
                        SumLogger.logger.log(Level.WARNING, "scanFNCdbDirectory(): this product already exists in another db");
                    }
                }
            }
        } catch (Exception e) {
            SumLogger.logger.log(Level.WARNING, "scanFNCdbDirectory(): exception: {0}", e.getMessage());
        }
    }

    /**
     * Verify if the product with this db file is already added
     * 
     * @param productList
     * @param product_db_filename
     * @return true if the product is already in the list
     */
    private boolean isProductAdded(List<Product> productList, String product_db_filename) {
        // Linear search over the products collected so far, from both databases.
        for (Product prd : productList) {
            if (prd.getGuidDbFilename().equals(product_db_filename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convert bad GUID returned from local FNCdb to a normal GUID
     * 
     * @param badGuid
     * @return GUID
     */
    private String convertDbFileNametoGuid(String badGuid) {
        // Example: bad = 1061E8D72B6D4b37B33F9A79B4DD4L8MP ; good =
        // {1061E8D7-2B6D-4b37-B33F-9A79B4DD4L8MP}
        return "{" + badGuid.substring(0, 8) + "-" + badGuid.substring(8, 12) + "-" + badGuid.substring(12, 16) + "-"
            + badGuid.substring(16, 20) + "-" + badGuid.substring(20)
            + "}";
    }

    /**
     * Get product details from a product db
     * 
     * @param productDbFilename
     * @return Product
     * @throws NoSuchFieldException
     */
    private Product getProductDetails(String productDbFilename) throws NoSuchFieldException {
        Product prd = new Product(productDbFilename);
        Profile prf;
        ProfileCollection pc = (ProfileCollection) fncProfileMng.getCollection(productDbFilename);
        // An empty profile collection is reported as NoSuchFieldException, so the caller skips the
        // file.
        if (pc.getCount() == 0) {
            throw new NoSuchFieldException("No such field in Product details");
        }

        for (int i = 0; i < pc.getCount(); i++) {
            prf = (Profile) pc.item(i);
            // Entries outside the Public group, or with other names, are ignored. ProductName also
            // becomes the package name.
            if (prf.getGroupName().equals(profileGroupPublic)) {
                if (prf.getName().equals(profileItemProductName)) {
                    prd.setName(prf.getValue());
                    prd.setPackageName(prd.getName());
                } else if (prf.getName().equals(profileItemMediaID)) {
                    prd.setMediaId(prf.getValue());
                } else if (prf.getName().equals(profileItemUpdateID)) {
                    prd.setUpdateId(prf.getValue());
                } else if (prf.getName().equals(profileItemProductID)) {
                    prd.setProductId(prf.getValue());
                } else if (prf.getName().equals(profileItemFulfillmentID)) {
                    prd.setFulfillmentId(prf.getValue());
                }
            }
        }

        // An empty SN keeps the Product's default serial number. A non-empty one is stored
        // trimmed.
        String SN = agent.getValue(productDbFilename, profileItemSN);
        if (!SN.isEmpty()) {
            prd.setSerialNumber(SN.trim());
        }
        String GUID = agent.getValue(productDbFilename, profileItemGUID);
        if (!GUID.isEmpty()) {
            // The value is cut at positions 8, 12, 16 and 20, with hyphens and braces added. A
            // value shorter than 20 characters throws StringIndexOutOfBoundsException, which ends
            // the directory scan.
            prd.setGuid(convertDbFileNametoGuid(GUID));
        }
        String VERSION = agent.getValue(productDbFilename, profileItemVERSION);
        if (!VERSION.isEmpty()) {
            prd.setVersion(VERSION);
        }

        // for product update_id detection purposes
        if (prd.getUpdateId().equals(Product.UndefinedProperty)) {
            prd.setIsEmptyUpdateId(true);     // real empty update_id
        }

        // Add system info into profile
        addValueToProfile(productDbFilename, profileGroupPublic, profileItemOSName, agent.getValue(productDbFilename, profileItemOSName));
        // Each system value read through the agent is written into the Public group. Empty values
        // are stored as Product.UndefinedProperty by addValueToProfile.
        addValueToProfile(productDbFilename, profileGroupPublic, profileItemOSVersion, agent.getValue(productDbFilename, profileItemOSVersion));
        addValueToProfile(productDbFilename, profileGroupPublic, profileItemArch, agent.getValue(productDbFilename, profileItemArch));
        addValueToProfile(productDbFilename, profileGroupPublic, profileItemLocale, agent.getValue(productDbFilename, profileItemLocale));
        addValueToProfile(productDbFilename, profileGroupPublic, profileItemCPU, agent.getValue(productDbFilename, profileItemCPU));
        addValueToProfile(productDbFilename, profileGroupPublic, profileItemMACAddr, agent.getValue(productDbFilename, profileItemMACAddr));

        // Any setting other than 1, for example 0, removes the Private group from this product's
        // profile after it has been read.
        if (Settings.defaultSettings.getAllowCollectingSystemInfo() != 1) {
            fncProfileMng.deleteGroup(productDbFilename, profileGroupPrivate);
        }

        return prd;
    }

    /**
     * Add a value to the profile; an empty value is stored as UndefinedProperty
     * 
     * @param profileFileName
     * @param profileGroup
     * @param vName
     * @param vValue
     */
    private void addValueToProfile(String profileFileName, String profileGroup, String vName, String vValue) {
        // This means the key always exists after the call. For example, an empty MAC value is
        // stored as Product.UndefinedProperty rather than omitted.
        if (!vValue.isEmpty()) {
            fncProfileMng.setValue(profileFileName, profileGroup, vName, vValue);
        } else {
            fncProfileMng.setValue(profileFileName, profileGroup, vName, Product.UndefinedProperty);
        }

    }
}
