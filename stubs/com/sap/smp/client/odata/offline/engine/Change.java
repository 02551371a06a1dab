// Part of the replacement for the SAP SMP OData offline store: one request of a change set (batch part,
// queued request) for the store engine. Plain Java, no Android classes.
package com.sap.smp.client.odata.offline.engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A change request: content id, method (POST, PUT, PATCH or MERGE, DELETE), url relative to the service root
 * (may start with $<id> of an earlier request of the same change set) and body (property name -> value).
 * JSON form as a $batch part of
 * backend/ODataServer's wire format: {"id":"1","method":"POST","url":"MatHeaderSet","body":{...}}.
 */
public final class Change {
    public final String id;
    public final String method;
    public final String url;
    public final Map<String, Object> body;

    public Change(String id, String method, String url, Map<String, Object> body) {
        this.id = id;
        this.method = method == null ? "GET" : method.toUpperCase();
        this.url = url;
        this.body = body;
    }

    public static Change fromJson(JSONObject o) {
        try {
            JSONObject b = o.optJSONObject("body");
            return new Change(o.optString("id", null), o.getString("method"), o.getString("url"), b == null ? null : bodyOf(b));
        } catch (JSONException e) {
            throw new EngineException(400, "Bad batch part: " + e.getMessage());
        }
    }

    /** An entity JSON object as a body map. */
    public static Map<String, Object> bodyOf(JSONObject o) throws JSONException {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, o.isNull(k) ? null : o.get(k));
        }
        return m;
    }

    /** This change in its JSON form; body values are encoded by the given type (the type of the row it changes). */
    public JSONObject toJson(EntityType type) {
        try {
            JSONObject o = new JSONObject();
            if (id != null)
                o.put("id", id);
            o.put("method", method);
            o.put("url", url);
            o.put("body", body == null ? JSONObject.NULL : Store.encodeBody(type, body));
            return o;
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }
}
