// Stand-in for the SAP HTTP conversation SDK (httpc): a filter run on every request of a conversation manager
// before it is sent (the app's XCSRF request filter implements it).
package com.sap.smp.client.httpc.filters;

public interface IRequestFilter {
    /** May read and change the request (e.g. add headers); the return value is ignored. */
    Object filter(IRequest request);

    interface IRequest {
        String getMethod();

        void putHeaderField(String name, String value);
    }
}
