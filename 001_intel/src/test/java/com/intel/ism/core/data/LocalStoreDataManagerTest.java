/*
 * Checks that state set on a product survives a fresh server answer. That state is a downloaded
 * update, a read message and a removed message, and loadMessages reapplies it from the local
 * store. The test also checks that removing a message writes a history item that a separate
 * manager can load. Last, it checks that LocalHistoryData keeps only one item for a repeated id
 * and status.
 */
package com.intel.ism.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.ism.core.Resources;
import com.intel.ism.core.objects.MarketingMessages;

import org.junit.Test;

public class LocalStoreDataManagerTest {

    private static final String GUID = "{A1B2C3D4-1111-2222-3333-444455556666}";

    /** A product as a check for updates hands it over: one update and two marketing messages. */
    private static DataManager serverAnswer() {
        Product p = new Product("A1B2C3D4111122223333444455556666");
        p.setGuid(GUID);
        Update u = new Update();
        u.setId("u1");
        u.setProductGuid(GUID);
        p.getListUpdates().add(u);
        for (String id : new String[]{"m1", "m2"}) {
            MarketingMessage m = new MarketingMessage();
            m.setId(id);
            m.setTitle("title " + id);
            p.getListMarketingMessages().add(m);
        }
        DataManager dm = new DataManager();
        dm.getProductList().add(p);
        return dm;
    }

    @Test
    public void readRemovedAndDownloadStatesSurviveTheNextCheck() {
        LocalStoreDataManager store = LocalStoreDataManager.defaultLocalStoreDataManager;
        // The shared history is cleared so that the single item counted later comes only from this
        // test.
        store.getHistory().removeAll();
        // MarketingMessages is created with no arguments, so it finds the product through this
        // shared manager.
        DataManager.defaultDataManager = serverAnswer();
        Product p = DataManager.defaultDataManager.getProductByGuid(GUID);
        p.getUpdateByID("u1").setUpdateDownloadStatus(Update.UpdateDownload.Downloaded);
        assertTrue(new MarketingMessages().setRead(GUID, "m1", true));
        assertTrue(new MarketingMessages().setRemove(GUID, "m2"));

        // Replacing the manager with a fresh answer means any flag found afterwards must have come
        // from the local store.
        DataManager.defaultDataManager = serverAnswer();
        store.loadMessages();
        Product reloaded = DataManager.defaultDataManager.getProductByGuid(GUID);
        assertEquals(Update.UpdateDownload.Downloaded, reloaded.getUpdateByID("u1").getUpdateDownloadStatus());
        // An update restored as downloaded is no longer marked new.
        assertFalse(reloaded.getUpdateByID("u1").getIsNew());
        assertTrue(reloaded.getMarketingMessageByID("m1").getIsRead());
        assertFalse(reloaded.getMarketingMessageByID("m1").getIsRemoved());
        assertTrue(reloaded.getMarketingMessageByID("m2").getIsRemoved());
        // Only m1 is listed, because the removed m2 is left out.
        assertEquals(1, new MarketingMessages().getMarketingMessagesList().size());

        // A separate manager that loads the history from storage shows that the item was saved,
        // not just kept in memory.
        LocalStoreDataManager other = new LocalStoreDataManager();
        other.loadHistory();
        assertEquals(1, other.getHistory().getHistoryDataCount());
        LocalHistoryItem item = other.getHistory().getHistoryData().get(0);
        assertEquals("m2", item.getId());
        assertEquals("title m2", item.getTitle());
        assertEquals(Resources.getInstance().getHistoryStatusRemoved(), item.getStatus());
        assertEquals(Resources.getInstance().getMessageTypeMarketing(), item.getType());
    }

    @Test
    public void historyKeepsOneItemPerIdAndStatus() {
        LocalHistoryData history = new LocalHistoryData();
        // The second call repeats id u1 and status Downloaded, so it is not added. Installed is a
        // new status for u1, so the count is 2.
        history.addItem("u1", "t", "d", "today", "Downloaded", "Update", "");
        history.addItem("u1", "t", "d", "today", "Downloaded", "Update", "");
        history.addItem("u1", "t", "d", "today", "Installed", "Update", "");
        assertEquals(2, history.getHistoryDataCount());
    }
}
