// Stand-in for the SAP HTTP conversation SDK (httpc auth flows): SAML2 settings. Sign-in is not rebuilt: the
// values are only kept.
package com.sap.smp.client.httpc.authflows;

public class SAML2Config {
    private final String responseHeaderName;
    private final String finishEndpoint;
    private final String finishEndpointParam;

    public SAML2Config(String responseHeaderName, String finishEndpoint, String finishEndpointParam) {
        this.responseHeaderName = responseHeaderName;
        this.finishEndpoint = finishEndpoint;
        this.finishEndpointParam = finishEndpointParam;
    }

    public String getResponseHeaderName() {
        return responseHeaderName;
    }

    public String getFinishEndpoint() {
        return finishEndpoint;
    }

    public String getFinishEndpointParam() {
        return finishEndpointParam;
    }
}
