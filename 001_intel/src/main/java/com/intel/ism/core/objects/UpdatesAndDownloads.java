/*
 * Serves the update entries of products in the shared DataManager: a visible list, pausing active
 * downloads, marking a download complete in history, and finding updates still to be announced.
 * Every method walks the live product list and works on the Update objects themselves.
 */
package com.intel.ism.core.objects;

import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.LocalStoreDataManager;
import com.intel.ism.core.data.Product;
import com.intel.ism.core.data.Update;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class UpdatesAndDownloads {

	public List<Update> getUpdatesAndDownloadsList() {
		
		List<Update> listUpdatesAndDownloadData = new ArrayList<Update>();
		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			// Products without a defined update id are skipped entirely, even if their update list
			// holds entries.
			if (!p.getUpdateId().equals(Product.UndefinedProperty)) {
				
				for(Update u : p.getListUpdates())
				{
					if (!u.getIsRemoved()) {
						// The returned list is new but holds the products' own Update objects, so
						// changes made through it reach the products.
						listUpdatesAndDownloadData.add(u);
					}
				}
			}
		}
		
		return listUpdatesAndDownloadData;
	}
	
	public boolean pauseAllDownloadsByApp() {
		
		SumLogger.logger.log(Level.INFO, "pauseAllDownloadsByApp(): pausing all active downloads");
		boolean needUpdateLocalStore = false;
		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{			
			for(Update u : p.getListUpdates())
			{
				//pause only ACTIVE downloads
				if (u.getUpdateDownloadStatus() == Update.UpdateDownload.Downloading || u.getUpdateDownloadStatus() == Update.UpdateDownload.DownloadingBegin) {
					u.pauseDownloadByApp();
					needUpdateLocalStore = true;
				}
			}
		}
		
		// update local store
		
		if (needUpdateLocalStore) {
			// The local store is written once after the scan, and only if at least one download
			// was paused; the method returns true either way.
			LocalStoreDataManager.defaultLocalStoreDataManager.saveMessages();
		}
		
		SumLogger.logger.log(Level.INFO, "pauseAllDownloadsByApp(): completed");
		
		return true;
	}
	
	/**
	 * Only the first product with the guid is tried, and its setUpdateDownloadedInHistory result
	 * is returned; an unknown guid gives false.
	 */
	public boolean setDownloadCompleteInHistory(String guid, String id)
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			if (p.getGuid().equals(guid)) 
			{
				if (p.setUpdateDownloadedInHistory(id)) {
					return true;
				}
				
				return false;
			}
		}
		
		return false;
	}

	public void setAllUpdatesAsShown() 
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(Update u : p.getListUpdates())
			{
				u.setShowNotification(false);
			}
		}
	}
	
	public int getNewUpdatesAndDownloadsCount() 
	{
		int count = 0;
		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(Update u : p.getListUpdates())
			{
				// New means not removed, still flagged for notification and with download status
				// None; both getFirstNewUpdate overloads use this test.
				if (!u.getIsRemoved() && u.getShowNotification() && u.getUpdateDownloadStatus() == Update.UpdateDownload.None) {					
					count++;
				}
			}
		}
		
		return count;
	}
	
	public Update getFirstNewUpdate()
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(Update u : p.getListUpdates())
			{
				if (!u.getIsRemoved() && u.getShowNotification() && u.getUpdateDownloadStatus() == Update.UpdateDownload.None) {
					return u;
				}
			}
		}
		
		return null;
	}
	
	public Update getFirstNewUpdate(String guid)
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			// Unlike the overload above, only products with this guid are searched, and scanning
			// goes past a matching product that has no new update.
			if(p.getGuid().equals(guid)) {
				for(Update u : p.getListUpdates())
				{
					if (!u.getIsRemoved() && u.getShowNotification() && u.getUpdateDownloadStatus() == Update.UpdateDownload.None) {
						return u;
					}
				}
			}
		}
		
		return null;
	}
}
