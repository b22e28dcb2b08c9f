/*
 * Holds the two strings of an ActivateLicense request element. JAXB reads and writes the fields
 * directly because of FIELD access, and the XML puts serialNumber before options.
 */
package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "serialNumber",
    "options"
})
@XmlRootElement(name = "ActivateLicense")
public class ActivateLicense {

    // JAXB names the XML element after the field itself. A field that is never set stays null.
    protected String serialNumber;
    protected String options;

    /**
     * Gets the serial number.
     * 
     * @return The serialNumber.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sets the serial number.
     * 
     * @param value
     *     Allowed object is {@link String }
     *     
     */
    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    // The options string is sent exactly as set, because this class neither checks nor parses it.
    public String getOptions() {
        return options;
    }
    
    public void setOptions(String value) {
        this.options = value;
    }
}
