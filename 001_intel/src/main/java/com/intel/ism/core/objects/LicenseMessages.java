/*
 * Turns the license messages held by the products in the shared DataManager into display rows and
 * tracks which of them still need a notification. getMessagesList builds one LicenseMessageData
 * for each message not yet removed and picks a localized end-date text from its type and status.
 * The count and first-new lookups apply one common filter, and setAllLicenseMessagesAsShown clears
 * the notification flag that filter tests. setRemove hands removal to the owning Product.
 */
package com.intel.ism.core.objects;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Tools;
import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.LicenseMessage;
import com.intel.ism.core.data.Product;
import com.intel.ism.gui.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class LicenseMessages {

	
	public LicenseMessages() {
	}
	
	/**
	 * @return the license messages of all products that are not removed
	 */
	public List<LicenseMessageData>  getMessagesList() {
		
		List<LicenseMessageData> listLicenseMessages = new ArrayList<LicenseMessageData>();
 		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(LicenseMessage lm : p.getListLicenseMessages())
			{
				if (!lm.getIsRemoved()) {
					
					// endDate starts as the formatted date and is replaced below by a localized
					// sentence; any status the inner switches do not list keeps the plain date.
					String endDate = Common.getDateFormat().format(lm.getEndDate().getTime());										
					int dayLeft = Tools.dateDiff(GregorianCalendar.getInstance(), lm.getEndDate());
					// An end date equal to MAX_DATE selects the variant without a date in every
					// branch below.
					Calendar maxDate = Resources.getInstance().getMAX_DATE();
					
					switch(lm.getMessageType())
					{
						case Evaluation:
						{
							switch(lm.getMessageStatus())
							{
								case Expired:
								{
									endDate = (!lm.getEndDate().equals(maxDate)) ? Resources.getInstance().getBundle().getString("activation_msg_eval_expired_at").replace("<0>", endDate) : Resources.getInstance().getBundle().getString("activation_msg_eval_expired");
								} break;
								
								case Warning:
								{
									// <0> takes the days left and <1> the formatted date, so with
									// 10 days left the expires_at text gets "10" and that date
									// filled in.
									endDate = (!lm.getEndDate().equals(maxDate)) ? Resources.getInstance().getBundle().getString("activation_msg_eval_expires_at").replace("<0>", Integer.toString(dayLeft)).replace("<1>", endDate) : Resources.getInstance().getBundle().getString("activation_msg_eval_expires");
								} break;
								
								case OK:
								{
									endDate = (!lm.getEndDate().equals(maxDate)) ? Resources.getInstance().getBundle().getString("activation_msg_eval_valid_till").replace("<0>", endDate) : Resources.getInstance().getBundle().getString("activation_msg_eval_valid");
								} break;
							}
						} break;
						
						case Subscription:
						{
							switch(lm.getMessageStatus())
							{
								case Expired:
								// For subscriptions, expiry more than a year back shares the plain
								// expired text.
								case ExpiredMoreThanAYearAgo:
								{
									endDate = (!lm.getEndDate().equals(maxDate)) ? Resources.getInstance().getBundle().getString("activation_msg_subscription_expired_at").replace("<0>", endDate) : Resources.getInstance().getBundle().getString("activation_msg_subscription_expired");
								} break;
								
								case Warning:
								{
									endDate = (!lm.getEndDate().equals(maxDate)) ? Resources.getInstance().getBundle().getString("activation_msg_subscription_expires_at").replace("<0>", Integer.toString(dayLeft)).replace("<1>", endDate) : Resources.getInstance().getBundle().getString("activation_msg_subscription_expires");
								} break;
								
								case OK:
								{
									endDate = (!lm.getEndDate().equals(maxDate)) ? Resources.getInstance().getBundle().getString("activation_msg_subscription_valid_till").replace("<0>", endDate) : Resources.getInstance().getBundle().getString("activation_msg_subscription_valid");
								} break;
							}
						} break;
						
						// The Unknown type ignores both status and date.
						case Unknown:
						{
							endDate = Resources.getInstance().getBundle().getString("activation_msg_subscription_unknown");
						} break;
					}
					
					String sType = p.getSupportType();
					// Evaluation rows show the localized EVAL label instead of the product's
					// support type.
					if (lm.getMessageType().equals(LicenseMessage.EMessageType.Evaluation)) {
						sType = Resources.getInstance().getBundle().getString("EVAL");
					}
					
					// An undefined serial shows as the localized NA text rather than the raw
					// marker.
					String sn = lm.getSerialNumber().equals(Product.UndefinedProperty) ? Resources.getInstance().getBundle().getString("NA") : lm.getSerialNumber();
					
					LicenseMessageData lmData = new LicenseMessageData();
					lmData.setGuid(p.getGuid());
					lmData.setMessageType(lm.getMessageType());					
					lmData.setMessageStatus(lm.getMessageStatus());
					lmData.setTitle(lm.getTitle());
					lmData.setSerialNumber(sn);
					lmData.setSupportType(sType);
					lmData.setEndDate(endDate);
					lmData.setDescription(lm.getDescription());
					lmData.setAdditionalInfoLink(lm.getAdditionalInfoLink());
					lmData.setProductDbLocation(p.getProductDbLocation());
					lmData.setPackageName(lm.getPackageName());
					
					listLicenseMessages.add(lmData);
				}
			}
		}
		
		return listLicenseMessages;
	}
	
	/**
	 * Acts only on the first product with the given guid and returns whether its
	 * moveLicenseMessageToHistory succeeded; an unknown guid gives false.
	 */
	public boolean setRemove(String guid, LicenseMessage.EMessageType type)
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			if (p.getGuid().equals(guid)) 
			{
				if (p.moveLicenseMessageToHistory(type)) {
					return true;
				}
				
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Clears showNotification on every message, removed or not, which takes all of them out of the
	 * new-message count and lookup.
	 */
	public void setAllLicenseMessagesAsShown()
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(LicenseMessage lm : p.getListLicenseMessages())
			{
				lm.setShowNotification(false);
			}
		}
	}
	
	/**
	 * Counts messages that are not removed, still flagged for notification and not in OK status;
	 * getFirstNewLicenseMessage uses the same test in the same order, so on an unchanged product
	 * list it returns null exactly when this is 0.
	 */
	public int getNewLicenseMessagesCount()
	{
		int count = 0;
		
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(LicenseMessage lm : p.getListLicenseMessages())
			{
				if (!lm.getIsRemoved() && lm.getShowNotification() && lm.getMessageStatus() != LicenseMessage.EMessageStatus.OK) {					
					count++;
				}
			}
		}
		
		return count;
	}
	
	public LicenseMessage getFirstNewLicenseMessage()
	{
		for(Product p : DataManager.defaultDataManager.getProductList())
		{
			for(LicenseMessage lm : p.getListLicenseMessages())
			{
				if (!lm.getIsRemoved() && lm.getShowNotification() && lm.getMessageStatus() != LicenseMessage.EMessageStatus.OK) {
					return lm;
				}
			}
		}
		
		return null;
	}
}
