/*
 * Checks the single LicenseMessage that getLicenseMessage puts into a product's list. The message
 * type and status come from the subscription end date, the evaluation days left, the support type
 * and the bad-serial flag. A bundle, or a product whose update id is l_isum_2.0, gets no message.
 */
package com.intel.ism.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.data.LicenseMessage.EMessageStatus;
import com.intel.ism.core.data.LicenseMessage.EMessageType;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ProductLicenseMessageTest {

    /**
     * Gives the product an ordinary update id, so it is neither the bundle case nor the manager
     * case.
     */
    private static Product product() {
        Product p = new Product("A1B2");
        p.setUpdateId("sample_1.0");
        return p;
    }

    /**
     * Sets the end date relative to the current day. Positive days are in the future and negative
     * days are in the past.
     */
    private static Product endingIn(int days) {
        Product p = product();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.DAY_OF_MONTH, days);
        p.setSubscriptionEndDate(end);
        return p;
    }

    private static LicenseMessage licenseOf(Product p) {
        // getLicenseMessage returns true in every case here, even when no message is added. The
        // list size is what shows whether a message was made.
        assertTrue(p.getLicenseMessage());
        assertEquals(1, p.getListLicenseMessages().size());
        return p.getListLicenseMessages().get(0);
    }

    private static void assertLicense(EMessageType type, EMessageStatus status, Product p) {
        LicenseMessage lm = licenseOf(p);
        assertEquals(type, lm.getMessageType());
        assertEquals(status, lm.getMessageStatus());
    }

    @Test
    public void subscriptionStatusFollowsTheEndDate() {
        // With no end date set the status is OK. At 100 days left it is OK, at 5 it is Warning, at
        // 10 days past it is Expired, and at 400 days past it is ExpiredMoreThanAYearAgo.
        assertLicense(EMessageType.Subscription, EMessageStatus.OK, product());
        assertLicense(EMessageType.Subscription, EMessageStatus.OK, endingIn(100));
        assertLicense(EMessageType.Subscription, EMessageStatus.Warning, endingIn(5));
        assertLicense(EMessageType.Subscription, EMessageStatus.Expired, endingIn(-10));
        assertLicense(EMessageType.Subscription, EMessageStatus.ExpiredMoreThanAYearAgo, endingIn(-400));
    }

    @Test
    public void aWarningNotifiesOnlyOnAConfiguredDay() {
        // The default subscription notice days are 30, 7 and 1. So a product with 7 days left
        // shows a notification and one with 8 days does not, though both are Warning.
        assertTrue(licenseOf(endingIn(7)).getShowNotification());
        assertTrue(!licenseOf(endingIn(8)).getShowNotification());
    }

    @Test
    public void evaluationDaysDecideBetweenWarningAndExpired() {
        Product warning = product();
        // With 10 evaluation days left the status is Warning, and with 0 it is Expired. A support
        // type of "Evaluation" with no days set is also Expired.
        warning.setEvalDaysLeft(10);
        assertLicense(EMessageType.Evaluation, EMessageStatus.Warning, warning);
        Product expired = product();
        expired.setEvalDaysLeft(0);
        assertLicense(EMessageType.Evaluation, EMessageStatus.Expired, expired);
        Product evalSupport = product();
        evalSupport.setSupportType("Evaluation");
        assertLicense(EMessageType.Evaluation, EMessageStatus.Expired, evalSupport);
    }

    @Test
    public void aBadSerialWinsOverEverything() {
        Product p = endingIn(100);
        // A bad serial turns an OK 100-day subscription into type and status Unknown, and it also
        // blocks update downloads.
        p.setIsBadSn(true);
        LicenseMessage lm = licenseOf(p);
        assertEquals(EMessageType.Unknown, lm.getMessageType());
        assertEquals(EMessageStatus.Unknown, lm.getMessageStatus());
        assertTrue(!p.isAllowToDownloadUpdates());
    }

    @Test
    public void bundlesAndTheManagerItselfGetNoLicenseMessage() {
        Product bundle = product();
        // Both cases still return true, but neither adds a message, so the summed list size is 0.
        bundle.setIsEmptyUpdateId(true);
        assertTrue(bundle.getLicenseMessage());
        Product manager = product();
        manager.setUpdateId("l_isum_2.0");
        assertTrue(manager.getLicenseMessage());
        assertEquals(0, bundle.getListLicenseMessages().size() + manager.getListLicenseMessages().size());
    }
}
