package com.intel.ism.core.IRCWebService;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Web service for call of functions to activate licenses at IRC and record entitlement.
 */
@WebService(targetNamespace = "http://Intel.com/wsRegCenterTools/112004", name = "wsRegCenterSoap")
@XmlSeeAlso({ObjectFactory.class})
public interface WsRegCenterSoap {

    /**
     * Function to activate a serial number
     * 
     * @param serialNumber - serial number to be activated
     * @param options - activation options
     * @param authHeader - AuthHeader object with credentials
     * @return a returned value.
     */
    @WebMethod(operationName = "ActivateLicense", action = "http://Intel.com/wsRegCenterTools/112004/ActivateLicense")
    @WebResult(name = "ActivateLicenseResult", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
    @RequestWrapper(localName = "ActivateLicense", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.ActivateLicense")
    @ResponseWrapper(localName = "ActivateLicenseResponse", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.ActivateLicenseResponse")
    public String activateLicense(
        @WebParam(name = "serialNumber", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String serialNumber,
        @WebParam(name = "options", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String options,
        @WebParam(header = true, mode = WebParam.Mode.IN, name = "AuthHeader", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", partName = "AuthHeader")
        AuthHeader authHeader
    );

    /**
     * Function to enable record-only activation of a serial number
     * 
     * @param serialNumber - serial number to be activated
     * @param options - activation options
     * @param mediaID: The identification of the media that this serial number was delivered on
     * @param platform: The OS platform the product is destined to run on
     * @param processName: The name of the process being executed
     * @param processCode: The code representing the process being executed
     * @param processSpec: The specific of the process being executed
     * @param macAddress: The MAC Address
     * @param addInfo: Any other additional information that needs to be retained with the record
     * @param authHeader - AuthHeader object with credentials
     * @return a returned value.
     */
    @WebMethod(operationName = "ActivateRecordLicense", action = "http://Intel.com/wsRegCenterTools/112004/ActivateRecordLicense")
    @WebResult(name = "ActivateRecordLicenseResult", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
    @RequestWrapper(localName = "ActivateRecordLicense", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.ActivateRecordLicense")
    @ResponseWrapper(localName = "ActivateRecordLicenseResponse", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.ActivateRecordLicenseResponse")
    public String activateRecordLicense(
        @WebParam(name = "serialNumber", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String serialNumber,
        @WebParam(name = "options", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String options,
        @WebParam(name = "mediaID", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String mediaID,
        @WebParam(name = "Platform", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String platform,
        @WebParam(name = "processName", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String processName,
        @WebParam(name = "processCode", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String processCode,
        @WebParam(name = "processSpec", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String processSpec,
        @WebParam(name = "macAddress", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String macAddress,
        @WebParam(name = "addInfo", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String addInfo,
        @WebParam(header = true, mode = WebParam.Mode.IN, name = "AuthHeader", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", partName = "AuthHeader")
        AuthHeader authHeader
    );

    /**
     * Upload the information following an installation of entitlement to the IRC.
     * 
     * @param serialNumber: The serial number installed.
     * @param mediaID: The identification of the media that this serial number was delivered on
     * @param platform: The OS platform the product is destined to run on
     * @param processName: The name of the process being executed
     * @param processCode: The code representing the process being executed
     * @param processSpec: The specific of the process being executed
     * @param macAddress: The MAC Address
     * @param addInfo: Any other additional information that needs to be retained with the record
     * @param os: The OS version identifier
     * @param architecture: The architecture of the processor the licensee will install the license on
     * @param fulfillment: The identification of the location/client from where this serial number was delivered
     * @param product: The product/component line item
     * @param componentList: The list of components
     * @param msvsList: The multi-SKU set of licenses
     * @param productList: A list of all the components within this serial number
     * @param licType: The license type of the serial number
     * @param support: The support type for the activation
     * @param addlSupport: The identity of the additional support.
     * @param authHeader - AuthHeader object with credentials
     * @return a returned value.
     */
    @WebMethod(operationName = "RecordLicenseInstallData2", action = "http://Intel.com/wsRegCenterTools/112004/RecordLicenseInstallData2")
    @WebResult(name = "RecordLicenseInstallData2Result", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
    @RequestWrapper(localName = "RecordLicenseInstallData2", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.RecordLicenseInstallData2")
    @ResponseWrapper(localName = "RecordLicenseInstallData2Response", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.RecordLicenseInstallData2Response")
    public String recordLicenseInstallData2(
        @WebParam(name = "serialNumber", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String serialNumber,
        @WebParam(name = "mediaID", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String mediaID,
        @WebParam(name = "Platform", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String platform,
        @WebParam(name = "processName", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String processName,
        @WebParam(name = "processCode", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String processCode,
        @WebParam(name = "processSpec", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String processSpec,
        @WebParam(name = "macAddress", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String macAddress,
        @WebParam(name = "addInfo", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String addInfo,
        @WebParam(name = "os", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String os,
        @WebParam(name = "architecture", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String architecture,
        @WebParam(name = "fulfillment", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String fulfillment,
        @WebParam(name = "product", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String product,
        @WebParam(name = "componentList", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String componentList,
        @WebParam(name = "msvsList", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String msvsList,
        @WebParam(name = "productList", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String productList,
        @WebParam(name = "licType", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String licType,
        @WebParam(name = "support", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String support,
        @WebParam(name = "addlSupport", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String addlSupport,
        @WebParam(header = true, mode = WebParam.Mode.IN, name = "AuthHeader", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", partName = "AuthHeader")
        AuthHeader authHeader
    );

    /**
     * Returns installed serial number end date information
     * 
     * @param request
     * @param authHeader - AuthHeader object with credentials
     * @return a returned value.
     */
    @WebMethod(operationName = "GetSubscriptionEndDates", action = "http://Intel.com/wsRegCenterTools/112004/GetSubscriptionEndDates")
    @WebResult(name = "GetSubscriptionEndDatesResult", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
    @RequestWrapper(localName = "GetSubscriptionEndDates", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.GetSubscriptionEndDates")
    @ResponseWrapper(localName = "GetSubscriptionEndDatesResponse", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", className = "com.intel.ism.core.IRCWebService.GetSubscriptionEndDatesResponse")
    public String getSubscriptionEndDates(
        @WebParam(name = "request", targetNamespace = "http://Intel.com/wsRegCenterTools/112004")
        String request,
        @WebParam(header = true, mode = WebParam.Mode.IN, name = "AuthHeader", targetNamespace = "http://Intel.com/wsRegCenterTools/112004", partName = "AuthHeader")
        AuthHeader authHeader
    );
}
