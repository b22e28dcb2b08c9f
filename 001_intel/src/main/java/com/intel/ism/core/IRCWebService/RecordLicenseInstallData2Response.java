/*
 * Holds the single string returned by the RecordLicenseInstallData2 operation, which JAXB binds
 * through the field.
 */
package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "recordLicenseInstallData2Result"
})
@XmlRootElement(name = "RecordLicenseInstallData2Response")
public class RecordLicenseInstallData2Response {

    // The XML element starts with a capital R, unlike the Java field, so this annotation is what
    // makes the names match.
    @XmlElement(name = "RecordLicenseInstallData2Result")
    protected String recordLicenseInstallData2Result;

    public String getRecordLicenseInstallData2Result() {
        return recordLicenseInstallData2Result;
    }

    public void setRecordLicenseInstallData2Result(String value) {
        this.recordLicenseInstallData2Result = value;
    }

}
