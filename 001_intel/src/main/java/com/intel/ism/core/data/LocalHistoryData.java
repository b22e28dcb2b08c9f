/*
 * Holds history entries written by JAXB as a history root with item elements. addItem rejects an
 * entry whose id and status pair already exists, while addAll appends another history's items
 * without that check.
 */
package com.intel.ism.core.data;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "history")
public class LocalHistoryData implements Serializable {
    @XmlElement(name = "item")
    private ArrayList<LocalHistoryItem> listData = new ArrayList<>();

    public ArrayList<LocalHistoryItem> getHistoryData() {
        return listData;
    }

    public int getHistoryDataCount() {
        return listData.size();
    }

    /**
     * Example: with an item (id "7", status "new") present, adding ("7", "new") is ignored but
     * ("7", "done") is added as a second item.
     */
    public void addItem(String id, String title, String description, String date, String status, String type, String importance) {
        boolean isUnique = true;
        for (LocalHistoryItem item : listData) {
            if (item.getId().equals(id) && item.getStatus().equals(status)) {
                isUnique = false;
            }
        }

        if (isUnique) {
            listData.add(new LocalHistoryItem(id, title, description, date, status, type, importance));
        }
    }

    public void addAll(LocalHistoryData data) {
        listData.addAll(data.listData);
    }

    public void removeAll() {
        listData.clear();
    }
}
