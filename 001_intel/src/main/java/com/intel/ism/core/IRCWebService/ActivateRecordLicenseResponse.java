package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "activateRecordLicenseResult"
})
@XmlRootElement(name = "ActivateRecordLicenseResponse")
public class ActivateRecordLicenseResponse {

    // Maps the capitalized ActivateRecordLicenseResult element to this field. The value is the
    // server's result as one unparsed string.
    @XmlElement(name = "ActivateRecordLicenseResult")
    protected String activateRecordLicenseResult;

    /**
     * Gets the value of the activateRecordLicenseResult property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getActivateRecordLicenseResult() {
        return activateRecordLicenseResult;
    }

    /**
     * Sets the value of the activateRecordLicenseResult property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setActivateRecordLicenseResult(String value) {
        this.activateRecordLicenseResult = value;
    }

}
