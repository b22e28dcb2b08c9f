/*
 * JAXB registry for the service's message classes, with one method per class that returns a new,
 * empty instance. It also wraps an AuthHeader as a global XML element in the service namespace. A
 * JAXB context built for this package uses this registry to find its classes and element
 * declarations.
 */
package com.intel.ism.core.IRCWebService;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Built once and shared by every wrapped header. It pairs the service namespace with the local
     * name AuthHeader.
     */
    private final static QName _AuthHeader_QNAME = new QName("http://Intel.com/wsRegCenterTools/112004", "AuthHeader");

    public ObjectFactory() {
    }

    public ActivateLicenseResponse createActivateLicenseResponse() {
        return new ActivateLicenseResponse();
    }

    public ActivateLicense createActivateLicense() {
        return new ActivateLicense();
    }

    public GetSubscriptionEndDatesResponse createGetSubscriptionEndDatesResponse() {
        return new GetSubscriptionEndDatesResponse();
    }

    /**
     * Returns a bare header object, while the overload below wraps an existing header as an XML
     * element.
     */
    public AuthHeader createAuthHeader() {
        return new AuthHeader();
    }

    public ActivateRecordLicense createActivateRecordLicense() {
        return new ActivateRecordLicense();
    }

    public RecordLicenseInstallData2Response createRecordLicenseInstallData2Response() {
        return new RecordLicenseInstallData2Response();
    }

    public ActivateRecordLicenseResponse createActivateRecordLicenseResponse() {
        return new ActivateRecordLicenseResponse();
    }

    public GetSubscriptionEndDates createGetSubscriptionEndDates() {
        return new GetSubscriptionEndDates();
    }

    public RecordLicenseInstallData2 createRecordLicenseInstallData2() {
        return new RecordLicenseInstallData2();
    }

    /**
     * The namespace and name here must match _AuthHeader_QNAME, because JAXB ties this declared
     * element to the JAXBElement type that the method returns.
     */
    @XmlElementDecl(namespace = "http://Intel.com/wsRegCenterTools/112004", name = "AuthHeader")
    public JAXBElement<AuthHeader> createAuthHeader(AuthHeader value) {
        // A null scope makes the element global rather than local to an enclosing type.
        return new JAXBElement<AuthHeader>(_AuthHeader_QNAME, AuthHeader.class, null, value);
    }
}
