// Stand-in for the SAP HTTP conversation SDK (httpc): a filter run on every response of a conversation manager
// (the app's XCSRF response filter implements it).
package com.sap.smp.client.httpc.filters;

public interface IResponseFilter {
    /** May read the response's headers; the return value is ignored. */
    Object filter(IResponse response);

    interface IResponse {
        String getHeaderField(String name);
    }
}
