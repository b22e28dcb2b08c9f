package com.intel.ism.core.objects;

import com.intel.ism.core.data.LicenseMessage;

/**
 * Flat holder of display-ready values for one license message, filled by
 * LicenseMessages.getMessagesList. endDate there holds a localized status sentence, not a raw
 * date.
 */
public class LicenseMessageData {

	/**
	 * @return the additionalInfoLink
	 */
	public String getAdditionalInfoLink() {
		return additionalInfoLink;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}
	/**
	 * @return the guid
	 */
	public String getGuid() {
		return guid;
	}
	/**
	 * @return the messageType
	 */
	public LicenseMessage.EMessageType getMessageType() {
		return messageType;
	}
	/**
	 * @return the MessageStatus
	 */
	public LicenseMessage.EMessageStatus getMessageStatus() {
		return messageStatus;
	}
	/**
	 * @return the supportType
	 */
	public String getSupportType() {
		return supportType;
	}
	/**
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @return the productDbLocation
	 */
	public String getProductDbLocation() {
		return productDbLocation;
	}
	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @param additionalInfoLink the additionalInfoLink to set
	 */
	public void setAdditionalInfoLink(String additionalInfoLink) {
		this.additionalInfoLink = additionalInfoLink;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(String endDate) {
		// getMessagesList passes the formatted status text here, which may hold no date at all.
		this.endDate = endDate;
	}
	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(LicenseMessage.EMessageType messageType) {
		this.messageType = messageType;
	}
	/**
	 * @param messageStatus the messageStatus to set
	 */
	public void setMessageStatus(LicenseMessage.EMessageStatus messageStatus) {
		this.messageStatus = messageStatus;
	}
	/**
	 * @param supportType the supportType to set
	 */
	public void setSupportType(String supportType) {
		// For evaluation messages getMessagesList stores the localized EVAL text here instead of
		// the product's support type.
		this.supportType = supportType;
	}
	/**
	 * @param sn - product serial number
	 */
	public void setSerialNumber(String sn) {
		// getMessagesList passes the localized NA text when the message has no serial. Comparing
		// this with Product.UndefinedProperty therefore does not find those messages.
		this.serialNumber = sn;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @param productDbLocation the productDbLocation to set
	 */
	public void setProductDbLocation(String productDbLocation) {
		this.productDbLocation = productDbLocation;
	}
	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Fields are package-private, so classes in this package can bypass the accessors.
	 */
	String guid;
	LicenseMessage.EMessageType messageType;
	LicenseMessage.EMessageStatus messageStatus;
	String title;
	String serialNumber;
	String supportType;
	String endDate;
	String description;
	String additionalInfoLink;
	String productDbLocation;
	String packageName;	
}
