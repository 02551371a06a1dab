// Stand-in for the SAP HTTP conversation SDK (httpc): the event given to a credentials provider before a request is sent.
package com.sap.smp.client.httpc.events;

public interface ISendEvent {
}
