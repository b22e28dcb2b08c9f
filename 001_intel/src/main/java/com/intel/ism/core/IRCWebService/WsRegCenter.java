/*
 * JAX-WS client for the wsRegCenter service. A static block builds the WSDL URL once, and the
 * no-argument constructor passes it to Service together with the service QName. The port getters
 * return proxies typed as WsRegCenterSoap for either the SOAP port or the SOAP 1.2 port. Callers
 * pick a port and invoke the service's operations on the proxy they get back.
 */
package com.intel.ism.core.IRCWebService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "wsRegCenter",
                  targetNamespace = "http://Intel.com/wsRegCenterTools/112004",
                  wsdlLocation = "https://registration.example/wsregcentertools/wsregcenter.asmx?wsdl")
public class WsRegCenter extends Service 
{

    private static final URL WSREGCENTER_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.intel.ism.core.IRCWebService.WsRegCenter.class.getName());

    static 
    {
        URL url = null;

        try 
        {
            URL baseUrl;
            // getResource(".") can return null. The next line still works, because an absolute
            // spec does not need a base.
            baseUrl = com.intel.ism.core.IRCWebService.WsRegCenter.class
                    .getResource(".");
            // The spec is an absolute https address, so the base URL is ignored and the result is
            // the remote WSDL address.
            url = new URL(baseUrl, "https://registration.example/wsregcentertools/wsregcenter.asmx?wsdl");
        } 
        catch (MalformedURLException e) 
        {
            logger.warning("Failed to create URL for the wsdl Location: 'https://registration.example/wsregcentertools/wsregcenter.asmx?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }

        // The field is assigned only here. It is null when the URL could not be built.
        WSREGCENTER_WSDL_LOCATION = url;
    }

    /**
     * Lets a caller supply another WSDL location or service name instead of the built-in ones.
     */
    public WsRegCenter(URL wsdlLocation, QName serviceName) 
    {
        super(wsdlLocation, serviceName);
    }

    public WsRegCenter() 
    {
        super(WSREGCENTER_WSDL_LOCATION, new QName("http://Intel.com/wsRegCenterTools/112004", "wsRegCenter"));
    }

    @WebEndpoint(name = "wsRegCenterSoap")
    public WsRegCenterSoap getWsRegCenterSoap() 
    {
        // The port QName must name a port in the WSDL, otherwise getPort throws a
        // WebServiceException.
        return super.getPort(new QName("http://Intel.com/wsRegCenterTools/112004", "wsRegCenterSoap"), WsRegCenterSoap.class);
    }

    @WebEndpoint(name = "wsRegCenterSoap")
    public WsRegCenterSoap getWsRegCenterSoap(WebServiceFeature... features) 
    {
        return super.getPort(new QName("http://Intel.com/wsRegCenterTools/112004", "wsRegCenterSoap"), WsRegCenterSoap.class, features);
    }

    @WebEndpoint(name = "wsRegCenterSoap12")
    public WsRegCenterSoap getWsRegCenterSoap12() {
        // Both ports return the same interface, so calling code is identical whichever binding it
        // picks.
        return super.getPort(new QName("http://Intel.com/wsRegCenterTools/112004", "wsRegCenterSoap12"), WsRegCenterSoap.class);
    }

    @WebEndpoint(name = "wsRegCenterSoap12")
    public WsRegCenterSoap getWsRegCenterSoap12(WebServiceFeature... features) 
    {
        return super.getPort(new QName("http://Intel.com/wsRegCenterTools/112004", "wsRegCenterSoap12"), WsRegCenterSoap.class, features);
    }
}
