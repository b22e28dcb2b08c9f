/*
 * Holds one History tab entry as seven strings. The full constructor sets them all at once, or
 * JAXB fills them through the no-argument constructor. Because access is by field, JAXB reads and
 * writes the fields directly, so only getters are needed.
 */
package com.intel.ism.core.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One entry of the History tab, stored as an "item" element of history.dat.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LocalHistoryItem implements Serializable {

    private String id;
    private String title;
    private String description;
    private String date;
    private String status;
    private String type;
    private String importance;

    /**
     * Used by JAXB.
     */
    public LocalHistoryItem() {
    }

    /**
     * Stores each argument exactly as passed, with no checks, so null or empty strings are kept.
     * All seven parameters are strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public LocalHistoryItem(String id, String title, String description, String date, String status, String type, String importance) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.status = status;
        this.type = type;
        this.importance = importance;
    }

    /**
     * Each getter returns the stored string unchanged; an entry built through the no-argument
     * constructor and never filled returns null.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
