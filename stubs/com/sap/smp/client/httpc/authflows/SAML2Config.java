// Stand-in for the SAP HTTP conversation SDK (httpc auth flows): SAML2 settings. Sign-in is not rebuilt: the
// values are not used.
package com.sap.smp.client.httpc.authflows;

public class SAML2Config {
    public SAML2Config(String responseHeaderName, String finishEndpoint, String finishEndpointParam) {
    }
}
