// Stand-in for the SAP HTTP conversation SDK (httpc auth flows): gives the basic-auth credentials
// (a UsernamePasswordToken) before a request and on a 401 challenge.
package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

public interface UsernamePasswordProvider {
    Object onCredentialsNeededUpfront(ISendEvent event);

    Object onCredentialsNeededForChallenge(IReceiveEvent event);
}
