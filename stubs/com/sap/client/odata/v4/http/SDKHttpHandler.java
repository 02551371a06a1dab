// Stand-in for the SAP OData v4 client: sends the client's HTTP requests through a conversation manager (so its
// filters and credentials apply).
package com.sap.client.odata.v4.http;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class SDKHttpHandler {
    private final HttpConversationManager conversationManager;

    public SDKHttpHandler(Context context, HttpConversationManager conversationManager) {
        this.conversationManager = conversationManager != null ? conversationManager : new HttpConversationManager(context);
    }

    public HttpConversationManager getConversationManager() {
        return conversationManager;
    }

    public IHttpConversation.Response execute(String method, URL url, Map<String, String> headers, byte[] body) throws IOException {
        IHttpConversation conversation = conversationManager.create(url).setMethod(method);
        for (Map.Entry<String, String> h : headers.entrySet())
            conversation.addHeader(h.getKey(), h.getValue());
        if (body != null)
            conversation.setRequestBody(body);
        return conversation.start();
    }
}
