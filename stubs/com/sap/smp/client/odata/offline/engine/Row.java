// Part of the replacement for the SAP SMP OData offline store: one entity (row) of the store engine.
// Plain Java, no Android classes.
package com.sap.smp.client.odata.offline.engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of an entity set: its values by declared property name (engine Java values, see {@link Values}),
 * its ETag and the offline flags (changed locally and not yet refreshed; refused by the back end).
 */
public final class Row {
    public final String set;
    public final EntityType type;
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    public String etag;
    public boolean local;
    public boolean error;

    public Row(String set, EntityType type) {
        this.set = set;
        this.type = type;
    }

    public Object get(String property) {
        String p = type.property(property);
        return p == null ? null : values.get(p);
    }

    /** Sets a declared property (coerced to its Edm type); unknown properties are ignored. Returns whether it was set. */
    public boolean set(String property, Object value) {
        String p = type.property(property);
        if (p == null)
            return false;
        values.put(p, Values.coerce(type.properties.get(p), value));
        return true;
    }

    public Row copy() {
        Row r = new Row(set, type);
        for (Map.Entry<String, Object> e : values.entrySet())
            r.values.put(e.getKey(), Values.copy(e.getValue()));
        r.etag = etag;
        r.local = local;
        r.error = error;
        return r;
    }

    /** The row's key path, e.g. PoHeaderSet('4500001') or TOHeaderSet(WarehouseNum='W1',TransferOrder='7'). */
    public String keyPath() {
        StringBuilder sb = new StringBuilder(set).append('(');
        for (int i = 0; i < type.keys.size(); i++) {
            String k = type.keys.get(i);
            if (i > 0)
                sb.append(',');
            if (type.keys.size() > 1)
                sb.append(k).append('=');
            sb.append(literal(type.properties.get(k), values.get(k)));
        }
        return sb.append(')').toString();
    }

    static String literal(String edmType, Object v) {
        if (v == null)
            return "null";
        switch (Values.edm(edmType)) {
            case "Edm.String":
                return "'" + v.toString().replace("'", "''") + "'";
            case "Edm.DateTime":
                return "datetime'" + Values.formatDate(Values.toCalendar(v)) + "'";
            case "Edm.Time":
                return "time'" + Values.formatTime(Values.toTime(v)) + "'";
            case "Edm.Decimal":
                return Values.toJson(edmType, v) + "M";
            default:
                return String.valueOf(Values.toJson(edmType, v));
        }
    }

    /** The row as stored in the store file: declared properties plus __etag, __islocal, __inErrorState when set. */
    public JSONObject toStoreJson() {
        try {
            return toJson(false);
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    JSONObject toJson(boolean wire) throws JSONException {
        JSONObject o = new JSONObject();
        if (wire) {
            o.put("__set", set);
            o.put("__type", type.name);
        }
        if (etag != null)
            o.put("__etag", etag);
        if (local && !wire)
            o.put("__islocal", true);
        if (error && !wire)
            o.put("__inErrorState", true);
        for (Map.Entry<String, Object> e : values.entrySet())
            o.put(e.getKey(), Values.toJson(type.properties.get(e.getKey()), e.getValue()));
        return o;
    }
}
