/*
 * Carries the nine strings of an ActivateRecordLicense request element, each with a plain getter
 * and setter, and JAXB reads and writes them directly through the fields. The propOrder list fixes
 * their order in the XML, from serialNumber to addInfo. Nothing here checks, derives or defaults a
 * value, so whatever a caller sets is sent as given. By JAXB's default a field left null is left
 * out of the XML.
 */
package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder must name every mapped field. A field added to the class but not to this list makes
 * JAXB reject the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "serialNumber",
    "options",
    "mediaID",
    "platform",
    "processName",
    "processCode",
    "processSpec",
    "macAddress",
    "addInfo"
})
@XmlRootElement(name = "ActivateRecordLicense")
public class ActivateRecordLicense {

    protected String serialNumber;
    protected String options;
    protected String mediaID;
    // Only this field needs an explicit element name, because the XML uses "Platform" with a
    // capital P. Every other field maps to an element spelled like the field.
    @XmlElement(name = "Platform")
    protected String platform;
    protected String processName;
    protected String processCode;
    protected String processSpec;
    protected String macAddress;
    // addInfo is the last entry in propOrder, so it is written after macAddress.
    protected String addInfo;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }
    
    public String getOptions() {
        return options;
    }
    
    public void setOptions(String value) {
        this.options = value;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String value) {
        this.mediaID = value;
    }

    /**
     * Used in ActivateRecordLicense method
     *
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String value) {
        this.platform = value;
    }

    /**
     * Used in ActivateRecordLicense method
     *
     */
    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String value) {
        this.processName = value;
    }

    /**
     * Used in ActivateRecordLicense method
     *
     */
    public String getProcessCode() {
        return processCode;
    }

    public void setProcessCode(String value) {
        this.processCode = value;
    }

    /**
     * Used in ActivateRecordLicense method
     *
     */
    public String getProcessSpec() {
        return processSpec;
    }

    public void setProcessSpec(String value) {
        this.processSpec = value;
    }

    /**
     * Used in ActivateRecordLicense method
     *
     */
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String value) {
        this.macAddress = value;
    }
    
    public String getAddInfo() {
        return addInfo;
    }
    
    public void setAddInfo(String value) {
        this.addInfo = value;
    }

}
