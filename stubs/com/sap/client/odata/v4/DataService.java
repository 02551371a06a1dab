// Stand-in for the SAP OData v4 client: reads and writes one OData service over HTTP (JSON per the project's
// wire format, see the replacement server stubs/backend/ODataServer.java). The entity sets and types
// come from the service's $metadata, read on first use.
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.smp.client.httpc.IHttpConversation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends each read and write as one HTTP request through the provider and maps JSON answers back
 * onto EntityValue objects; any status of 400 or more becomes a DataServiceException carrying the
 * error message. Entity sets load once, lazily and under the instance lock, from $metadata, and
 * each answered entity is typed by its "__set" field, falling back to the query's set.
 */
public class DataService {
    private final OnlineODataProvider provider;
    private Map<String, EntitySet> entitySets;

    public DataService(OnlineODataProvider provider) {
        this.provider = provider;
    }

    public EntitySet getEntitySet(String name) {
        EntitySet set = findEntitySet(name);
        if (set == null)
            throw new DataServiceException("Unknown entity set " + name,
                    new DataServiceException.ErrorResponse("Unknown entity set " + name), null);
        return set;
    }

    synchronized EntitySet findEntitySet(String name) {
        if (entitySets == null)
            loadMetadata();
        return entitySets.get(name);
    }

    private void loadMetadata() {
        // Reads $metadata as a JSON object with "types" and "sets", unlike standard OData, whose
        // $metadata is a CSDL document; a set whose type is missing from "types" still gets an
        // entity type built from an empty object.
        JSONObject meta = json(send("GET", "$metadata", null, null));
        JSONObject types = meta.optJSONObject("types");
        JSONObject sets = meta.optJSONObject("sets");
        Map<String, EntitySet> all = new LinkedHashMap<>();
        if (types != null && sets != null)
            for (Iterator<String> it = sets.keys(); it.hasNext(); ) {
                String set = it.next();
                String type = sets.optString(set);
                JSONObject typeJson = types.optJSONObject(type);
                all.put(set, new EntitySet(set, EntityType.fromJson(type, set, typeJson != null ? typeJson : new JSONObject())));
            }
        entitySets = all;
    }

    public QueryResult executeQuery(DataQuery query) {
        String body = text(send("GET", query.getUrl(), null, null));
        EntityValueList list = new EntityValueList();
        if (!body.trim().startsWith("{"))
            return new QueryResult(list); // a $count answer: no entities
        EntityType fallback = query.getEntitySet() != null ? query.getEntitySet().getEntityType() : null;
        JSONObject json = json(body);
        JSONArray value = json.optJSONArray("value");
        if (value != null) {
            for (int i = 0; i < value.length(); i++)
                list.add(entityFromJson(value.optJSONObject(i), fallback));
        } else {
            list.add(entityFromJson(json, fallback));
        }
        return new QueryResult(list);
    }

    private EntityValue entityFromJson(JSONObject json, EntityType fallback) {
        EntitySet set = findEntitySet(json.optString("__set", ""));
        EntityType type = set != null ? set.getEntityType() : fallback;
        if (type == null)
            throw new DataServiceException("Entity of unknown set in the response", null, null);
        EntityValue entity = new EntityValue(false, type);
        entity.readJson(json, this);
        return entity;
    }

    public void createEntity(EntityValue entity) {
        IHttpConversation.Response r = send("POST", entity.getEntityType().getSetName(), null, entity.toJson(false));
        entity.readJson(json(r), this);
    }

    public void updateEntity(EntityValue entity) {
        updateEntity(entity, new HttpHeaders(), new RequestOptions());
    }

    public void updateEntity(EntityValue entity, HttpHeaders headers, RequestOptions options) {
        boolean merge = options == null || options.getUpdateMode() == UpdateMode.MERGE;
        if (merge && !entity.hasChanges() && (options == null || !options.getSendEmptyUpdate()))
            return;
        send(merge ? "PATCH" : "PUT", entity.getEntityID(), headers, entity.toJson(merge));
    }

    public void deleteEntity(EntityValue entity) {
        send("DELETE", entity.getEntityID(), null, null);
    }

    /** Sends the change set as one $batch; on success each entity takes the server's answer, on the first
     *  failure nothing is applied and the failure is thrown. */
    public void applyChanges(ChangeSet changeSet) {
        JSONArray requests = new JSONArray();
        Map<EntityValue, Integer> ids = new HashMap<>();
        try {
            for (int i = 0; i < changeSet.changes.size(); i++) {
                ChangeSet.Change c = changeSet.changes.get(i);
                JSONObject req = new JSONObject().put("id", String.valueOf(i + 1));
                if (c.parent != null) {
                    Integer parentId = ids.get(c.parent);
                    String parent = parentId != null ? "$" + parentId : c.parent.getEntityID();
                    req.put("method", "POST").put("url", parent + "/" + c.navigation.getName()).put("body", c.entity.toJson(false));
                } else if (c.options == null || c.entity.isNew()) {
                    req.put("method", "POST").put("url", c.entity.getEntityType().getSetName()).put("body", c.entity.toJson(false));
                } else {
                    boolean merge = c.options.getUpdateMode() == UpdateMode.MERGE;
                    req.put("method", merge ? "PATCH" : "PUT").put("url", c.entity.getEntityID()).put("body", c.entity.toJson(merge));
                }
                ids.put(c.entity, i + 1);
                requests.put(req);
            }
        } catch (org.json.JSONException e) {
            throw new DataServiceException(e.getMessage(), null, e);
        }
        JSONObject answer = json(send("POST", "$batch", null, new JSONObject(java.util.Collections.singletonMap("requests", requests))));
        JSONArray responses = answer.optJSONArray("responses");
        if (responses == null)
            throw new DataServiceException("Bad $batch answer", null, null);
        for (int i = 0; i < responses.length(); i++) {
            JSONObject r = responses.optJSONObject(i);
            if (r.optInt("status") >= 400)
                throw error(r.optInt("status"), r.opt("body") == null ? "" : r.opt("body").toString());
        }
        for (int i = 0; i < responses.length(); i++) {
            JSONObject r = responses.optJSONObject(i);
            int index = Integer.parseInt(r.optString("id")) - 1;
            JSONObject body = r.optJSONObject("body");
            if (body != null && index >= 0 && index < changeSet.changes.size())
                changeSet.changes.get(index).entity.readJson(body, this);
        }
    }

    private IHttpConversation.Response send(String method, String url, HttpHeaders headers, JSONObject body) {
        IHttpConversation.Response r;
        try {
            r = provider.send(method, url, headers != null ? headers.toMap() : null,
                    body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DataServiceException("No answer from " + provider.getServiceRoot() + ": " + e.getMessage(), null, e);
        }
        if (r.getStatusCode() >= 400)
            throw error(r.getStatusCode(), text(r));
        return r;
    }

    private static DataServiceException error(int status, String body) {
        String message = body;
        try {
            message = new JSONObject(body).getJSONObject("error").optString("message", body);
        } catch (Exception e) {
            // not the wire format's error body: the text is the message
        }
        return new DataServiceException("HTTP " + status + ": " + message, new DataServiceException.ErrorResponse(message), null);
    }

    private static String text(IHttpConversation.Response r) {
        return new String(r.getBody(), StandardCharsets.UTF_8);
    }

    private static JSONObject json(IHttpConversation.Response r) {
        return json(text(r));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new DataServiceException("Not JSON: " + (text.length() > 200 ? text.substring(0, 200) : text), null, e);
        }
    }
}
