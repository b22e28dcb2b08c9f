/*
 * Rebuilds a product list through a fixed sequence of provider calls: local products first, then
 * evaluation data, subscription end dates, per-product FNC messages, and finally links between
 * bundle updates and their component updates. A failed step or a cancel request from the
 * application worker stops the sequence with false, leaving the list partly filled. dataStatus
 * starts each run as UNKNOWN_ERROR and becomes SUCCESS only when the run completes or finds no
 * products. The static defaultDataManager's GUIDs are the previous list that decides whether a run
 * may be skipped.
 */
package com.intel.ism.core.data;

import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.providers.EvalTrustedStorageDataProvider;
import com.intel.ism.core.data.providers.FNCBundleInfo;
import com.intel.ism.core.data.providers.FNCLocalDataProvider;
import com.intel.ism.core.data.providers.IRCDataProvider;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "products")
public class DataManager {
    /**
     * Shared instance whose product list is the baseline compared against in step 2 of getAllData;
     * excluded from XML.
     */
    @XmlTransient
    public static DataManager defaultDataManager = new DataManager();

    @XmlElement(name = "product")
    List<Product> listProducts = new ArrayList<>();

    /**
     * Status of the last run, not serialized; it can read SUCCESS while getAllData returned false,
     * for example after a cancel detected just after step 3, so callers should also check the
     * return value.
     */
    @XmlTransient
    ErrorNum.EGetDataErrors dataStatus = ErrorNum.EGetDataErrors.SUCCESS;

    public ErrorNum.EGetDataErrors getStatusofGetAllData() {
        return dataStatus;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this manager's data.
     */
    public List<Product> getProductList() {
        return listProducts;
    }

    /**
     * Linear search returning the first product whose GUID equals the argument, or null when none
     * does; a null argument never matches.
     */
    public Product getProductByGuid(final String guid) {
        for (Product p : listProducts) {
            if (p.getGuid().equals(guid)) {
                return p;
            }
        }
        return null;
    }

    public void clearData() {
        listProducts.clear();
    }

    /**
     * Returns true only on full completion or when local data yields no products; skipCFU lets an
     * unchanged product list end the run early with false.
     */
    public boolean getAllData(final boolean skipCFU) {
        SumLogger.logger.info("getAllData(): beginning requesting data from all data providers and merge it with locally stored data");

        // Drops results of any previous run before the providers fill the list again.
        clearData();

        // Marks the run as failed until a later step sets a real status, so early returns report
        // UNKNOWN_ERROR.
        dataStatus = ErrorNum.EGetDataErrors.UNKNOWN_ERROR;

        // step 1: local data
        FNCLocalDataProvider fncLocalDbProvider = new FNCLocalDataProvider();
        if (!fncLocalDbProvider.getListOfProducts(listProducts)) {
            return false;
        }

        // step 2: compare the packages list. if the list of packages in db is not changed
        //         then update won't happen
        List<String> _orig = new ArrayList<>();
        List<String> _new = new ArrayList<>();

        // The comparison is order-sensitive list equality: baseline [A, B] against new [B, A]
        // differs, so the run continues even when skipCFU is true.
        for (Product p_orig : defaultDataManager.getProductList()) {
            _orig.add(p_orig.getGuid());
        }

        for (Product p_new : listProducts) {
            _new.add(p_new.getGuid());
        }

        // Skips only when both lists match and the caller asked to skip; the result is false with
        // dataStatus still UNKNOWN_ERROR.
        if (_orig.equals(_new) && skipCFU) {
            SumLogger.logger.info("getAllData(): skipping CFU (local db is not changed from last CFU)");
            return false;
        }

        SumLogger.logger.info("getAllData(): CFU is allowed");

        // No products means nothing to query, so the remote steps are bypassed and the run counts
        // as successful.
        if (listProducts.isEmpty()) {
            dataStatus = ErrorNum.EGetDataErrors.SUCCESS;
            return true;
        }

        if (ApplicationManager.getInstance().getWorker().isCancelled()) {
            SumLogger.logger.warning("getAllData(): INTERRUPTED -1 (user pressed cancel)");
            return false;
        }

        // step 2a: get eval product data
        EvalTrustedStorageDataProvider fnc_eval_data_provider = EvalTrustedStorageDataProvider.getDefaultProvider();
        if (!fnc_eval_data_provider.getEvalData(listProducts)) {
            return false;
        }

        if (ApplicationManager.getInstance().getWorker().isCancelled()) {
            SumLogger.logger.warning("getAllData(): INTERRUPTED -2 (user pressed cancel)");
            return false;
        }

        // step 3: retrieve data from IRC
        IRCDataProvider irc_data_provider = new IRCDataProvider();
        // The IRC result becomes the run status directly; any status other than SUCCESS ends the
        // run and remains in dataStatus.
        dataStatus = irc_data_provider.getSubscriptionEndDate(listProducts);

        if (dataStatus != ErrorNum.EGetDataErrors.SUCCESS) {
            return false;
        }

        if (ApplicationManager.getInstance().getWorker().isCancelled()) {
            SumLogger.logger.warning("getAllData(): INTERRUPTED -3 (user pressed cancel)");
            return false;
        }

        // step 4: retrieve data from FNC
        for (Product prd : listProducts) {
            // The first product whose FNC request fails stops the loop, so later products keep
            // only what earlier steps gave them.
            dataStatus = prd.getMessagesFromFNCServer();

            if (dataStatus != ErrorNum.EGetDataErrors.SUCCESS) {
                return false;
            }

            // Clearing updates here also keeps this product out of the bundle linking in step 5,
            // which only walks each product's update list.
            if (prd.getIsBadProduct()) {
                SumLogger.logger.log(Level.WARNING, "getAllData(): skip product not registered in FNC : {0}", prd.getGuid());

                // product is not registered in FNC: drop its messages and updates
                prd.getListLicenseMessages().clear();
                prd.getListMarketingMessages().clear();
                prd.getListUpdates().clear();
            } else {
                if (ApplicationManager.getInstance().getWorker().isCancelled()) {
                    SumLogger.logger.warning("getAllData(): INTERRUPTED -4 (user pressed cancel)");
                    return false;
                }

                if (!prd.getLicenseMessage()) {
                    return false;
                }

                if (ApplicationManager.getInstance().getWorker().isCancelled()) {
                    SumLogger.logger.warning("getAllData(): INTERRUPTED -5 (user pressed cancel)");
                    return false;
                }
            }
        }

        // step 5: go and try to resolve component updates in bundles
        for (Product prd : listProducts) {
            for (Update u : prd.getListUpdates()) {
                // Example: a bundle update in product P listing component (G, U7) makes every
                // update of product G whose FNC update id is U7 take P's package name and the
                // PART_OF_BUNDLE type.
                if (u.getIsBundle()) {
                    u.setUpdateType(Update.EUpdateType.BUNDLE);

                    // find also components in other products / bundles
                    for (FNCBundleInfo.BundleComponent bundleComp : u.getFNCBundleInfo().getComponents()) {
                        for (Product prd_inner : listProducts) {
                            if (prd_inner.getGuid().equals(bundleComp.compGuid)) {
                                for (Update u_inner : prd_inner.getListUpdates()) {
                                    if (u_inner.getFNCBundleInfo().getUpdateId().equals(bundleComp.compUpdateId)) {
                                        u_inner.setPackageName(u.getPackageName());
                                        u_inner.setUpdateType(Update.EUpdateType.PART_OF_BUNDLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after every step passed without cancellation.
        dataStatus = ErrorNum.EGetDataErrors.SUCCESS;
        return true;
    }
}
