package com.intel.ism.core.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Marketing message from the FNC server. Unlike the other messages it has a read flag, which is
 * kept in the local store.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MarketingMessage extends Message implements Serializable {

    private boolean isRead = false;

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
