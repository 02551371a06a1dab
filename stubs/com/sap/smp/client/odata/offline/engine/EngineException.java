// Part of the replacement for the SAP SMP OData offline store: an error of the store engine with the
// HTTP status it stands for (400 bad request, 404 not found, 409 conflict, 500). Plain Java.
package com.sap.smp.client.odata.offline.engine;

public class EngineException extends RuntimeException {
    public final int status;
    /** In a change set: the content id of the request that failed. */
    public String contentId;

    public EngineException(int status, String message) {
        super(message);
        this.status = status;
    }

    /** The OData error JSON of the wire format: {"error":{"code":"<status>","message":"<text>"}}. */
    public String toJson() {
        return "{\"error\":{\"code\":\"" + status + "\",\"message\":" + org.json.JSONObject.quote(getMessage()) + "}}";
    }
}
