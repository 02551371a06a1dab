// Stand-in for the SAP HTTP conversation SDK (httpc): one HTTP request/response made through a
// HttpConversationManager (its filters and credentials apply).
package com.sap.smp.client.httpc;

import java.io.IOException;

public interface IHttpConversation {
    IHttpConversation addHeader(String name, String value);

    IHttpConversation setMethod(String method);

    IHttpConversation setRequestBody(byte[] body);

    /** Sends the request and reads the whole response (any status). */
    Response start() throws IOException;

    interface Response {
        int getStatusCode();

        byte[] getBody();
    }
}
