package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "activateLicenseResult"
})
@XmlRootElement(name = "ActivateLicenseResponse")
public class ActivateLicenseResponse {

    // The element name is capitalized while the field is not. Without this mapping, the server's
    // ActivateLicenseResult element would not fill the field.
    @XmlElement(name = "ActivateLicenseResult")
    protected String activateLicenseResult;

    /**
     * Gets the string which contains the activate license result.
     * 
     * @return
     *     activateLicenseResult
     */
    public String getActivateLicenseResult() {
        return activateLicenseResult;
    }

    /**
     * Sets the value of the activateLicenseResult property.
     * 
     * @param value
     *     Allowed object is {@link String }
     *     
     */
    public void setActivateLicenseResult(String value) {
        this.activateLicenseResult = value;
    }

}
