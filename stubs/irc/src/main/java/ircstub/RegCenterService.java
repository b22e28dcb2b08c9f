// Stand-in for the IRC registration web service (licence machinery that cannot be had): publishes
// the service's SOAP interface on this machine and refuses every request with an error code in
// brackets and no serial-number data. See stubs/README.
package ircstub;

import com.intel.ism.core.IRCWebService.AuthHeader;
import com.intel.ism.core.IRCWebService.WsRegCenterSoap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(serviceName = "wsRegCenter", portName = "wsRegCenterSoap",
            targetNamespace = "http://Intel.com/wsRegCenterTools/112004",
            endpointInterface = "com.intel.ism.core.IRCWebService.WsRegCenterSoap")
public class RegCenterService implements WsRegCenterSoap {

    static final String REFUSED = "[-1] request refused";

    public String activateLicense(String serialNumber, String options, AuthHeader authHeader) {
        return REFUSED;
    }

    public String activateRecordLicense(String serialNumber, String options, String mediaID, String platform,
            String processName, String processCode, String processSpec, String macAddress, String addInfo,
            AuthHeader authHeader) {
        return REFUSED;
    }

    public String recordLicenseInstallData2(String serialNumber, String mediaID, String platform, String processName,
            String processCode, String processSpec, String macAddress, String addInfo, String os, String architecture,
            String fulfillment, String product, String componentList, String msvsList, String productList,
            String licType, String support, String addlSupport, AuthHeader authHeader) {
        return REFUSED;
    }

    public String getSubscriptionEndDates(String request, AuthHeader authHeader) {
        return REFUSED;
    }

    /** Publishes the service at http://127.0.0.1:port/wsregcentertools/wsregcenter.asmx (port 8091 when left out). */
    public static Endpoint publish(int port) {
        return Endpoint.publish("http://127.0.0.1:" + port + "/wsregcentertools/wsregcenter.asmx", new RegCenterService());
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        publish(port);
        System.out.println("IRC service stand-in (refuses every request) on http://127.0.0.1:" + port
                + "/wsregcentertools/wsregcenter.asmx?wsdl");
    }
}
