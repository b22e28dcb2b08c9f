package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getSubscriptionEndDatesResult"
})
@XmlRootElement(name = "GetSubscriptionEndDatesResponse")
public class GetSubscriptionEndDatesResponse {

    // Maps the capitalized GetSubscriptionEndDatesResult element. The dates come back as one
    // unparsed string, and the field stays null if the element is absent.
    @XmlElement(name = "GetSubscriptionEndDatesResult")
    protected String getSubscriptionEndDatesResult;

    /**
     * Gets the value of the getSubscriptionEndDatesResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetSubscriptionEndDatesResult() {
        return getSubscriptionEndDatesResult;
    }

    /**
     * Sets the value of the getSubscriptionEndDatesResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetSubscriptionEndDatesResult(String value) {
        this.getSubscriptionEndDatesResult = value;
    }

}
