// Replacement for the SAP SMP OData offline store: where a store lives, the server it syncs with, and its defining requests.
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.httpc.HttpConversationManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ODataOfflineStoreOptions {
    public String host;
    public String port;
    public boolean enableHTTPS;
    public HttpConversationManager conversationManager;
    public String storeName;
    public String serviceRoot;
    /** Folder of the store files; null = the app's files folder. */
    public String storePath;
    public Map<String, String> customHeaders = new HashMap<>();
    final LinkedHashMap<String, String> definingRequests = new LinkedHashMap<>();

    /** A request (relative to the service root) whose answer fills the store when it is built or refreshed. */
    public void addDefiningRequest(String name, String request, boolean retrieveStreams) {
        definingRequests.put(name, request);
    }
}
