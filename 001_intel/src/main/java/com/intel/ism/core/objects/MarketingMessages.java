/*
 * Serves the marketing messages held by products in the shared DataManager: a display list,
 * removal, read marking and new-message counting. Each call walks the live product list, and
 * setRead is the one method here that calls saveMessages directly.
 */
package com.intel.ism.core.objects;

import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.LocalStoreDataManager;
import com.intel.ism.core.data.MarketingMessage;
import com.intel.ism.core.data.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MarketingMessages {

	public List<MarketingMessageData> getMarketingMessagesList() {
		List<MarketingMessageData> listMarketingMessages = new ArrayList<MarketingMessageData>();
		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			// Products flagged as ISM give no rows here, though the count and first-new lookups
			// below still include their messages.
			if (!p.getIsISM()) {

				for(MarketingMessage m : p.getListMarketingMessages())
				{
					if (!m.getIsRemoved()) {
						MarketingMessageData marketingData = new MarketingMessageData();
						marketingData.setGuid(p.getGuid());
						marketingData.setId(m.getId());
						marketingData.setTitle(m.getTitle());
						marketingData.setDescription(m.getDescription());
						marketingData.setPublishedDate(m.getPublishedDateStr());
						marketingData.setAdditionalInfoLink(m.getAdditionalInfoLink());
						marketingData.setIsRead(m.getIsRead());
						marketingData.setPackageName(m.getPackageName());
						listMarketingMessages.add(marketingData);
					}
				}
			}
		}
		
		return listMarketingMessages;
	}
	
	/**
	 * Only the first product with the guid is tried, and its moveMarketingMessageToHistory result
	 * is returned; an unknown guid gives false.
	 */
	public boolean setRemove(String guid, String id)
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			if (p.getGuid().equals(guid)) 
			{
				if (p.moveMarketingMessageToHistory(id)) {
					return true;
				}
				
				return false;
			}
		}
		
		return false;
	}

	public boolean setRead(String guid, String id, boolean isRead) 
	{
		for(Product p: DataManager.defaultDataManager.getProductList())
		{
			if (p.getGuid().equals(guid)) 
			{
				for(MarketingMessage m : p.getListMarketingMessages())
				{
					// Both the guid and the id must match; if the guid matches but no id does,
					// scanning goes on with later products.
					if (m.getId().equals(id)) {
						SumLogger.logger.log(Level.INFO, "MarketingMessages - setRead(): setting message id={0} with the status \"{1}\"", 
								new Object[]{m.getId(), isRead});
						m.setIsRead(isRead);
						
						// The change is saved at once, one save per successful call.
						LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public int getNewMarketingMessagesCount()
	{
		int count = 0;
		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(MarketingMessage mm : p.getListMarketingMessages())
			{
				// New means not removed and getIsNew; getFirstNewMarketingMessage applies the same
				// test in the same order.
				if (!mm.getIsRemoved() && mm.getIsNew()) {					
					count++;
				}
			}
		}
		
		return count;
	}
	
	public MarketingMessage getFirstNewMarketingMessage()
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(MarketingMessage mm : p.getListMarketingMessages())
			{
				if (!mm.getIsRemoved() && mm.getIsNew()) {
					return mm;
				}
			}
		}
		
		return null;
	}
	
	public void setAllMarketingMessagesAsShown() {
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(MarketingMessage mm : p.getListMarketingMessages())
			{
				mm.setShowNotification(false);
			}
		}
	}
}
