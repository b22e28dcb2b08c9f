package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The 18 names in propOrder set the exact order of the elements in the request. Every field must
 * be listed, or JAXB rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "serialNumber",
    "mediaID",
    "platform",
    "processName",
    "processCode",
    "processSpec",
    "macAddress",
    "addInfo",
    "os",
    "architecture",
    "fulfillment",
    "product",
    "componentList",
    "msvsList",
    "productList",
    "licType",
    "support",
    "addlSupport"
})
@XmlRootElement(name = "RecordLicenseInstallData2")
public class RecordLicenseInstallData2 {

    // All values are plain strings. Like ActivateRecordLicense this class has no options field,
    // and it adds os through addlSupport after addInfo.
    protected String serialNumber;
    protected String mediaID;
    // As in ActivateRecordLicense, the element name is capitalized as "Platform". The other fields
    // use their own names.
    @XmlElement(name = "Platform")
    protected String platform;
    protected String processName;
    protected String processCode;
    protected String processSpec;
    protected String macAddress;
    protected String addInfo;
    // These ten elements come after addInfo in the same order as they appear in propOrder.
    // Reordering these declarations does not change the XML, because propOrder decides the order.
    protected String os;
    protected String architecture;
    protected String fulfillment;
    protected String product;
    protected String componentList;
    protected String msvsList;
    protected String productList;
    protected String licType;
    protected String support;
    protected String addlSupport;

    /**
     * Gets the value of the serialNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSerialNumber() {
        // Every getter here returns the field as stored. The result is null when nothing was set.
        return serialNumber;
    }

    /**
     * Sets the value of the serialNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSerialNumber(String value) {
        // Every setter here stores its value without a check. A null value leaves the element out
        // of the marshalled XML, while an empty string writes an empty element.
        this.serialNumber = value;
    }

    /**
     * Gets the value of the mediaID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMediaID() {
        return mediaID;
    }

    /**
     * Sets the value of the mediaID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMediaID(String value) {
        this.mediaID = value;
    }

    /**
     * Gets the value of the platform property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Sets the value of the platform property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlatform(String value) {
        this.platform = value;
    }

    /**
     * Gets the value of the processName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Sets the value of the processName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessName(String value) {
        this.processName = value;
    }

    /**
     * Gets the value of the processCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessCode() {
        return processCode;
    }

    /**
     * Sets the value of the processCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessCode(String value) {
        this.processCode = value;
    }

    /**
     * Gets the value of the processSpec property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessSpec() {
        return processSpec;
    }

    /**
     * Sets the value of the processSpec property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessSpec(String value) {
        this.processSpec = value;
    }

    /**
     * Gets the value of the macAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Sets the value of the macAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMacAddress(String value) {
        this.macAddress = value;
    }

    /**
     * Gets the value of the addInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddInfo() {
        return addInfo;
    }

    /**
     * Sets the value of the addInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddInfo(String value) {
        this.addInfo = value;
    }

    /**
     * Gets the value of the os property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOs() {
        return os;
    }

    /**
     * Sets the value of the os property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOs(String value) {
        this.os = value;
    }

    /**
     * Gets the value of the architecture property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getArchitecture() {
        return architecture;
    }

    /**
     * Sets the value of the architecture property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setArchitecture(String value) {
        this.architecture = value;
    }

    /**
     * Gets the value of the fulfillment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFulfillment() {
        return fulfillment;
    }

    /**
     * Sets the value of the fulfillment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFulfillment(String value) {
        this.fulfillment = value;
    }

    /**
     * Gets the value of the product property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProduct() {
        return product;
    }

    /**
     * Sets the value of the product property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProduct(String value) {
        this.product = value;
    }

    /**
     * Gets the value of the componentList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComponentList() {
        return componentList;
    }

    /**
     * Sets the value of the componentList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComponentList(String value) {
        this.componentList = value;
    }

    /**
     * Gets the value of the msvsList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsvsList() {
        return msvsList;
    }

    /**
     * Sets the value of the msvsList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsvsList(String value) {
        this.msvsList = value;
    }

    /**
     * Gets the value of the productList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductList() {
        return productList;
    }

    /**
     * Sets the value of the productList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductList(String value) {
        this.productList = value;
    }

    /**
     * Gets the value of the licType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLicType() {
        return licType;
    }

    /**
     * Sets the value of the licType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLicType(String value) {
        this.licType = value;
    }

    /**
     * Gets the value of the support property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSupport() {
        return support;
    }

    /**
     * Sets the value of the support property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSupport(String value) {
        this.support = value;
    }

    /**
     * Gets the value of the addlSupport property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddlSupport() {
        return addlSupport;
    }

    /**
     * Sets the value of the addlSupport property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddlSupport(String value) {
        this.addlSupport = value;
    }

}
