/*
 * Loads a native library once through a lazily created single instance, and uses it to look up
 * remaining evaluation days for products and to fetch a license for a serial number. The
 * constructor tries to load the library and records success in an instance flag. Before each
 * native call, both public methods go through tryIssaInit, which runs the native initialisation at
 * most once successfully and tracks that in a static flag. Every failure is logged and turned into
 * a neutral return value (true, or -1), so callers never see an exception from this class.
 */
package com.intel.ism.core.data.providers;

import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.Product;

import java.util.List;
import java.util.logging.Level;

public class EvalTrustedStorageDataProvider {

    /**
     * Created by the first call to getDefaultProvider and reused by every later call, so the
     * library load is attempted only once.
     */
    private static EvalTrustedStorageDataProvider provider;
    
    //
    // Flag that indicates that the library has been loaded
    private boolean issaLoaded = false;
    //
    // Flag that indicates that ISSA is activated
    private static boolean issaActivated = false;
    
    native int issaSumInit();
    /**
     * getEvalData treats a negative result as "no evaluation information" and anything else as a
     * count of remaining days.
     */
    native int issaSumGetTrialDaysRemaining(String serialNumber, 
                                            String fulfullmentId,
                                            int daysToGetFrom);
    native int issaGetLicenseFromIRC(String serialNumber, String url);

    private EvalTrustedStorageDataProvider() {
        // Throwable is caught because a failed loadLibrary raises UnsatisfiedLinkError, which is
        // an Error. The instance is still built, with issaLoaded left false.
        try {
            SumLogger.logger.info(System.getProperty("java.library.path"));
            System.loadLibrary("issasum");
            issaLoaded = true;
            SumLogger.logger.info("ISSA library loaded");
        } catch (Throwable ex) {
            SumLogger.logger.severe("Cannot load ISSA library");
            SumLogger.logger.severe(ex.getMessage());
        }
    }

    public static EvalTrustedStorageDataProvider getDefaultProvider() {
        if (provider == null) {
            provider = new EvalTrustedStorageDataProvider();
        }
        return provider;
    }
    
    /**
     * Returns true if the library was already activated or issaSumInit returns 0. Returns false if
     * the library is not loaded, init returns nonzero, or init throws an Exception.
     */
    private boolean tryIssaInit() {
        int ret = 0;
        // Initialize the library only once
        if (!EvalTrustedStorageDataProvider.issaActivated) {
            try {
                if (!issaLoaded) {
                    SumLogger.logger.severe("ISSA library is not loaded");
                    return false;
                }
                ret = issaSumInit();
                if (ret != 0) {
                    SumLogger.logger.severe("ISSA library initialization failed");
                    return false;
                }
                EvalTrustedStorageDataProvider.issaActivated = true;
            } catch (Exception ex) {
                SumLogger.logger.severe("ISSA library initialization failed with exception");
                return false;
            }
            SumLogger.logger.info("ISSA library initialized");
        }
        return true;
    }
    

    //
    // The method adds information about evaluation days
    // to Products in listProducts
    //      params:
    //          listProducts - a list of Products 
    // Returns:
    //     always true
    public boolean getEvalData(List<Product> listProducts) {

        int ret;
        if (!tryIssaInit()) {
            return true;     // Java part is working, exception is not needed
        }

        for (Product p : listProducts) {
            // Only products whose serial number equals Product.UndefinedProperty and that are not
            // ISM are queried. Every other product is only logged as not eval.
            if (p.getSerialNumber().equals(Product.UndefinedProperty) && !p.getIsISM()) {
                try {
                    SumLogger.logger.log(Level.INFO,
                                        "getEvalData(): Checking evaluation info for product {0} : {1} : {2}", 
                                        new Object[] {p.getGuid(), p.getProductId(), p.getFulfillmentId()});
                    if (issaLoaded) {
                        int days = 0;
                        // The product id goes in the serialNumber slot, and days is always 0 here.
                        ret = issaSumGetTrialDaysRemaining(p.getProductId(), p.getFulfillmentId(), days);
                        // For example, ret 30 sets evalDaysLeft to 30, while ret -1 leaves the
                        // product unchanged.
                        if (ret >= 0) {
                            SumLogger.logger.log(Level.INFO, "getEvalData(): Remaining days: {0}", ret);
                            p.setEvalDaysLeft(ret);
                        } else {
                            SumLogger.logger.log(Level.INFO, "getEvalData(): No information about eval ({0})", ret);
                        }
                    } else {
                        SumLogger.logger.severe("getEvalData(): ISSA library is not loaded");
                        return true;
                    }
                } catch (Exception ex) {
                    SumLogger.logger.severe("Exception during issa call");
                    // The first failing product ends the loop, so later products are not queried,
                    // yet the caller still gets true.
                    return true;     // Java part is working, exception is not needed
                } 
            } else {
                SumLogger.logger.log(Level.INFO, "getEvalData(): Product {0} is not Eval", p.getGuid());
            }
        }
        return true;
    }
    
    /**
     * Returns -1 when init fails or the native call throws an Exception, otherwise the native
     * result unchanged. The service URL comes from the default settings.
     */
    public int getLicenseFromIRC(String serialNumber) {
        int retvalue = -1;

        if (!tryIssaInit()) {
            return retvalue;
        }

        try
        {
            SumLogger.logger.log(Level.INFO, "getting license for serial number {0}", serialNumber);
            retvalue = issaGetLicenseFromIRC(serialNumber, Settings.defaultSettings.getIRCWebServiceURL());
        } catch (Exception ex) {
            SumLogger.logger.severe("Exception during issa call");
            return -1;     // Java part is working, exception is not needed
        }
        return retvalue;
    }
}
