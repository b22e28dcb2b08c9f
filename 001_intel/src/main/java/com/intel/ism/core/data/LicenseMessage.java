/*
 * Extends Message with licence details: a serial number, a message type and status, and an end
 * date. With field access JAXB binds fields directly, and only serialNumber among the fields
 * declared here is written; the other three are transient and keep their defaults after
 * unmarshalling.
 */
package com.intel.ism.core.data;

import com.intel.ism.core.Resources;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseMessage extends Message implements Serializable {
    public enum EMessageType {
        Unknown,
        Subscription,
        Evaluation
    }

    public enum EMessageStatus {
        Unknown,
        OK,
        Warning,
        Expired,
        ExpiredMoreThanAYearAgo
    }

    /**
     * Starts empty instead of null; setSerialNumber accepts any value, including null.
     */
    private String serialNumber = "";

    @XmlTransient
    private EMessageType messageType = EMessageType.Unknown;

    @XmlTransient
    private EMessageStatus messageStatus = EMessageStatus.Unknown;

    /**
     * Defaults to MAX_DATE from Resources, read when each message is created; the getter hands out
     * the Calendar itself, so changing it changes this message.
     */
    @XmlTransient
    private Calendar endDate = Resources.getInstance().getMAX_DATE();

    public Calendar getEndDate() {
        return endDate;
    }

    public EMessageType getMessageType() {
        return messageType;
    }

    public EMessageStatus getMessageStatus() {
        return messageStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setMessageType(EMessageType messageType) {
        this.messageType = messageType;
    }

    public void setMessageStatus(EMessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
