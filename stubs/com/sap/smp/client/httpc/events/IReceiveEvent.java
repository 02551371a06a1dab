// Stand-in for the SAP HTTP conversation SDK (httpc): the event given when a response (a challenge) has come back.
package com.sap.smp.client.httpc.events;

import java.net.URL;

public interface IReceiveEvent {
    URL getResponseURL();

    int getResponseStatusCode();
}
