// Stand-in for the SAP OData v4 client: the HTTP endpoint of one OData service (its root URL and the handler the
// requests go through); DataService sends its requests with send().
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.odata.offline.engine.Query;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnlineODataProvider {
    private final String serviceRoot;
    private final NetworkOptions networkOptions = new NetworkOptions();
    private final ServiceOptions serviceOptions = new ServiceOptions();

    public OnlineODataProvider(String serviceName, String serviceRoot) {
        this.serviceRoot = serviceRoot.endsWith("/") ? serviceRoot.substring(0, serviceRoot.length() - 1) : serviceRoot;
    }

    public OnlineODataProvider(String serviceName, String serviceRoot, SDKHttpHandler handler) {
        this(serviceName, serviceRoot);
        networkOptions.setHttpHandler(handler);
    }

    public String getServiceRoot() {
        return serviceRoot;
    }

    public NetworkOptions getNetworkOptions() {
        return networkOptions;
    }

    public ServiceOptions getServiceOptions() {
        return serviceOptions;
    }

    /** Sends one request to serviceRoot + "/" + relativeUrl. */
    public IHttpConversation.Response send(String method, String relativeUrl, Map<String, String> headers, byte[] body) throws IOException {
        SDKHttpHandler handler = networkOptions.getHttpHandler();
        // Without a handler, one is made with no context and its own conversation manager, and it
        // is stored so later sends reuse it.
        if (handler == null) {
            handler = new SDKHttpHandler(null, null);
            networkOptions.setHttpHandler(handler);
        }
        Map<String, String> all = new LinkedHashMap<>();
        all.put("Accept", "application/json");
        if (body != null)
            all.put("Content-Type", "application/json; charset=utf-8");
        // Caller headers are added last, so they replace the default Accept and Content-Type of
        // the same name.
        if (headers != null)
            all.putAll(headers);
        String rel = relativeUrl.startsWith("/") ? relativeUrl.substring(1) : relativeUrl;
        return handler.execute(method, new URL(serviceRoot + "/" + Query.encode(rel)), all, body);
    }

    public static class NetworkOptions {
        private SDKHttpHandler httpHandler;

        public SDKHttpHandler getHttpHandler() {
            return httpHandler;
        }

        public void setHttpHandler(SDKHttpHandler httpHandler) {
            this.httpHandler = httpHandler;
        }
    }

    /** The replacement server has no versions to check. */
    public static class ServiceOptions {
        public void setCheckVersion(boolean checkVersion) {
        }
    }
}
