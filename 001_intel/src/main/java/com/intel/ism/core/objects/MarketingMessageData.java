/*
 * Carries the values for one marketing message as plain strings and a flag, each set and read
 * through its own accessor with no conversion or checks.
 */
package com.intel.ism.core.objects;

/**
 * Flat holder of display-ready values for one marketing message, filled by
 * MarketingMessages.getMarketingMessagesList.
 */
public class MarketingMessageData {

	public String getGuid() {
		return guid;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getPublishedDate() {
		return publishedDate;
	}
	/**
	 * The flag is false until setIsRead is called, because a boolean field starts false.
	 */
	public boolean getIsRead() {
		return isRead;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}
	public void setAdditionalInfoLink(String additionalInfoLink) {
		this.additionalInfoLink = additionalInfoLink;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * The fields have package access, so code in the same package can read or write them directly
	 * and skip the accessors.
	 */
	String guid;
	String id;
	String title;
	String description;
	String publishedDate;
	String additionalInfoLink;
	boolean isRead;
	String packageName;
}
