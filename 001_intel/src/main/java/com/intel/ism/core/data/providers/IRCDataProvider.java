/*
 * Looks up subscription end dates, support types and package names for products' serial numbers
 * through a SOAP web service and writes them back onto the Product objects. The constructor builds
 * the service proxy and an HMAC-SHA256 Mac once. getSubscriptionEndDate then joins the distinct
 * serials into one request, signs and sends it, and flags products whose serial is absent from the
 * reply. It then parses the reply into SerialNumberInfo records and copies each record onto every
 * product carrying that serial. The proxy and Mac are shared by all calls on one instance.
 */
package com.intel.ism.core.data.providers;

import com.intel.ism.core.IRCWebService.AuthHeader;
import com.intel.ism.core.IRCWebService.WsRegCenter;
import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.ErrorNum;
import com.intel.ism.core.data.Product;

import java.math.BigInteger;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.namespace.QName;

public class IRCDataProvider {

	/**
	 * Stays null when the constructor cannot build the proxy, which makes getSubscriptionEndDate
	 * return UNKNOWN_ERROR without sending anything.
	 */
	WsRegCenter ircProxy = null;
	/**
	 * Set up once with its key in the constructor and reused for every request; doFinal resets it
	 * after each digest, so the next request starts fresh.
	 */
	Mac mac;
	private class SerialNumberInfo {
		public String serialNumber;
		public String subscriptionEndDate;
		public String supportType;
		public String packageName;
		public SerialNumberInfo(String sn, String snEndDate, String snSuppType, String snPackageName) {
			serialNumber = sn;
			subscriptionEndDate = snEndDate;
			supportType = snSuppType;
			packageName = snPackageName;
		}
	}
	
	public IRCDataProvider() {
		try {
			// Any exception here is only logged, leaving ircProxy null rather than failing
			// construction.
			ircProxy = new WsRegCenter(new URL(Settings.defaultSettings.getIRCWebServiceURL()),
					new QName("http://Intel.com/wsRegCenterTools/112004", "wsRegCenter"));
		} catch (Exception e) {
			SumLogger.logger.log(Level.SEVERE, "IRCDataProvider(): Internal error: malformed url: URL = {0}; Error message = {1}", 
					    new Object[]{Settings.defaultSettings.getIRCWebServiceURL(), e.toString()});
		}
		
		try {
			mac = Mac.getInstance("HmacSHA256");
			byte[] sk = "IRC_HMAC_KEY_PLACEHOLDER".getBytes();
			SecretKey s = new SecretKeySpec(sk, "HmacSHA256");
			mac.init(s);
		} catch (NoSuchAlgorithmException e) {
			SumLogger.logger.log(Level.SEVERE, "IRCDataProvider(): Internal error: there is no HmacSHA256 support");
		} catch (InvalidKeyException e) {
			SumLogger.logger.log(Level.SEVERE, "IRCDataProvider(): Internal error: invalid key");
		}
	}
	
	/**
	 * This method tries to get subscription end dates for array of products
	 * @param listProducts Array of products for which dates to retrieve
	 * @return Result of data retrieving process
	 */
	public ErrorNum.EGetDataErrors getSubscriptionEndDate(List<Product> listProducts) {
		
		String request = "";
		String response = "";
		
		// check if we have access to IRC web service
		if (ircProxy == null) {
			return ErrorNum.EGetDataErrors.UNKNOWN_ERROR;
		}
		
		SumLogger.logger.info("Getting subscription end dates...");
			
		// create request string
		request = createRequest(listProducts);
		
		// An empty request means no product has a defined serial number, which counts as success
		// with nothing to fetch.
		if (request.isEmpty()) {
			SumLogger.logger.warning("Request is empty");
			return ErrorNum.EGetDataErrors.SUCCESS;
		} else {
			SumLogger.logger.log(Level.INFO, "Sending request to IRC: {0}", request);
		}
			
		// get string with IRC info
		response = getSubscriptionEndDateFromIRC(request);
	    
	    // An empty reply is treated as a failed connection, and no product is touched.
	    if (response.isEmpty()) {
	    	SumLogger.logger.warning("Response is empty");
	    	return ErrorNum.EGetDataErrors.NO_IRC_SERVER_CONNECTION;
	    } else {
			//Check if any Sns are bad
			for (Product p : listProducts) {
				//Check if product has sn that is not in response from IRC
				if(!p.getSerialNumber().equals(Product.UndefinedProperty))
				{
					// A serial counts as bad when its text appears nowhere in the raw reply, so
					// this check runs before parsing and independently of it.
					if (!response.contains(p.getSerialNumber())) {
						SumLogger.logger.log(Level.WARNING, "getSubscriptionEndDate(): product has bad sn: name = {0}; guid = {1}; sn = {2}", 
												new Object[]{p.getName(), p.getGuid(), p.getSerialNumber()});
						p.setIsBadSn(true);
					}
				}
			}
		}
	    
	    SumLogger.logger.log(Level.INFO, "IRC returned response: {0}", response);
	    
	    // get info for each SN
	    List<SerialNumberInfo> info = parseResponse(response);
	    if (info.isEmpty()) {
	    	SumLogger.logger.warning("Response does not contain SN information");
	    	return ErrorNum.EGetDataErrors.UNKNOWN_ERROR;
	    }
	    
	    // Entries are applied in reply order, so if one serial appears twice, the later entry is
	    // written last.
	    for (SerialNumberInfo serialNumberInfo : info) {
	    	fillSubscriptionEndDateForSerialNumber(listProducts, serialNumberInfo);
		}
	    
	    return ErrorNum.EGetDataErrors.SUCCESS;
	}

	private String getSubscriptionEndDateFromIRC(String request) {
		// create hashed request: hmacSHA256 of the request string
		byte[] h = mac.doFinal(request.getBytes());
		
		// create string from hashed request: 64 upper-case hex digits, leading zeros kept
		BigInteger bint = new BigInteger(1,h);
		// Signum 1 reads the 32 digest bytes as an unsigned number, so a first byte of 0x80 or
		// more never gives a minus sign.
		String hashedRequest = String.format("%064x", bint);
		hashedRequest = hashedRequest.toUpperCase();
		
		// setup native types for properly working
		AuthHeader header = new AuthHeader();
		
		// The header carries the plain request as login and its upper-case MAC as password,
		// pairing each serial list with its digest.
		header.setLogin(request);
		header.setPassword(hashedRequest);
		
		// perform request within IRC
		String response = ircProxy.getWsRegCenterSoap().getSubscriptionEndDates(request, header);
		return response;
	}

	/**
	 * Scans every product instead of stopping at the first match, because several products may
	 * share a serial that the request sent only once.
	 */
	private void fillSubscriptionEndDateForSerialNumber(List<Product> products, SerialNumberInfo serialNumberInfo) {
		for (Product product : products) {
			if (product.getSerialNumber().equals(serialNumberInfo.serialNumber)) {
				SumLogger.logger.log(Level.INFO, "Product is: {0}", product.getName());
				SumLogger.logger.log(Level.INFO, "Setting subscription end date for SN {0}", serialNumberInfo.serialNumber);
				
				//Get Resources bundle to get localized value for support type; a type the bundle
				//does not know is kept as sent
				product.setSupportType(Resources.getInstance().getBundle().containsKey(serialNumberInfo.supportType)
						? Resources.getInstance().getBundle().getString(serialNumberInfo.supportType) : serialNumberInfo.supportType);
				
				// An empty date leaves the product's end date unchanged, and so does an
				// unparseable one, which is only logged.
				if (serialNumberInfo.subscriptionEndDate.isEmpty()) {
					SumLogger.logger.warning("Empty subscription end date");
				} else {
					// Expects month/day/year with a four-digit year; SimpleDateFormat is lenient
					// by default, so a month of 13 rolls over instead of failing.
					DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
					try
					{
						Date date = formatter.parse(serialNumberInfo.subscriptionEndDate);
						Calendar c = Resources.getInstance().getMIN_DATE();
						c.setTime(date);
						product.setSubscriptionEndDate(c);
						SumLogger.logger.log(Level.INFO, "Subscription end date is: {0}", serialNumberInfo.subscriptionEndDate);
					}
					catch(ParseException e) 
					{ 
						SumLogger.logger.log(Level.SEVERE, "Cannot parse date {0}", serialNumberInfo.subscriptionEndDate);
					}
				}
				if(serialNumberInfo.packageName.isEmpty()) {
					SumLogger.logger.warning("Empty package name in IRC response, setting the default one");
					product.setPackageName(product.getName());
				} else {
					product.setPackageName(serialNumberInfo.packageName);
				}
			}
		}
	}

	/**
	 * Joins the distinct defined serials with ';' in list order: serials A, B, A plus one
	 * undefined give "A;B", and no defined serial gives the empty string.
	 */
	private String createRequest(List<Product> products) {
		String request = "";
	    StringBuilder buf = new StringBuilder();
		for (Product p : products)
		{
			//Get sn for every product that has one
			if(!p.getSerialNumber().equals(Product.UndefinedProperty))
			{
				// Skips serials already in the buffer, so each is sent once. Whole entries are
				// compared, so a serial inside a longer one is still sent.
				if (!(";" + buf).contains(";" + p.getSerialNumber() + ";")) {
					buf.append(p.getSerialNumber() + ";"); 
				}
			}
		}
		if (buf.length() != 0) {
			request = buf.substring(0, buf.lastIndexOf(";"));
		}
		
		return request;
	}

	/**
	 * Expects an error-code prefix ending in ']', followed by entries like
	 * "SERIAL=date,supportType,packageName" separated by ';'.
	 */
	private List<SerialNumberInfo> parseResponse(String response) {
		List<SerialNumberInfo> list = new ArrayList<SerialNumberInfo>();
		String r = response;
		
		r = removeErrorCodeFromIRCResponse(r);
    	if(r.isEmpty()) return list;
    	
    	String[] responseData = r.split(";");
    	for (String serialNumberData : responseData) {
			// Only the first two '='-separated parts are used, so anything after a second '=' in
			// an entry is dropped.
			String[] serial = serialNumberData.split("=");
			if(serial.length < 2) {
				SumLogger.logger.log(Level.WARNING, "Wrong serial number data: {0}", serialNumberData);
				continue;
			}
			String[] serialNumberDataDetails = serial[1].split(",");
			// Trailing empty fields vanish in split, so "S=d,t," yields two details and is
			// skipped, while "S=,t,p" keeps an empty date that is later only logged; fields past
			// the third are ignored.
			if(serialNumberDataDetails.length < 3) {
				SumLogger.logger.log(Level.WARNING, "missing support expiration date, support type or packageNumber: {0}", serial[1]);
				continue;
			}
			list.add(new SerialNumberInfo(serial[0].trim(),
					serialNumberDataDetails[0].trim(),
					serialNumberDataDetails[1].trim(),
					serialNumberDataDetails[2].trim()));
		}
		
		return list;
	}
	
	private String removeErrorCodeFromIRCResponse(String response) {
		String r = response;
				
		r = r.trim();
		
		// Everything up to and including the first ']' is cut, so "[0] S=d,t,p" becomes "S=d,t,p";
		// with no ']', indexOf gives -1 and the whole trimmed reply is kept.
		int endOfErrorCodeIndex = r.indexOf(']');
		if(endOfErrorCodeIndex < r.length() + 1) {
			r = r.substring(endOfErrorCodeIndex + 1);
			r = r.trim();
		} else {
			SumLogger.logger.log(Level.WARNING, "Cannot remove error code, code: {0}", r);
			return "";
		}
			
		return r;
	}
	
}
