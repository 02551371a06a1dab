// Stand-in for the SAP HTTP conversation SDK (httpc auth flows): gives the SAML2Config for a response that asks
// for SAML2 sign-in (the app passes a lambda).
package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;

public interface SAML2ConfigProvider {
    SAML2Config getSAML2Config(IReceiveEvent event);
}
