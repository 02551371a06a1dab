// Stand-in for the SAP OData v4 client: extra HTTP headers for one request.
package com.sap.client.odata.v4.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders set(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Map<String, String> toMap() {
        return headers;
    }
}
