// Part of the replacement for the SAP SMP OData offline store: an entity type of the store engine
// (key properties, property types, navigation properties). Plain Java, no Android classes.
package com.sap.smp.client.odata.offline.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity type. Store file / $metadata form:
 * {"keys":["K1",...], "properties":{"P":"Edm.String"|"String"|"Decimal"|...}, "navigations":{"Nav":
 * {"target":"<SetName>", "on":{"<target property>":"<this type's property>"}, "many":true}}}.
 * Without "on", a navigation links the rows whose properties of the same names as this type's keys are equal.
 * "numbered":["K"] names the keys the back end numbers when a create leaves them out.
 */
public final class EntityType {
    public final String name;
    public final List<String> keys = new ArrayList<>();
    public final LinkedHashMap<String, String> properties = new LinkedHashMap<>();
    public final LinkedHashMap<String, Navigation> navigations = new LinkedHashMap<>();
    /** Keys the back end gives the next number when a create leaves them out (e.g. an attachment's DocID). */
    public final List<String> numbered = new ArrayList<>();

    public static final class Navigation {
        public final String name;
        public final String target;
        public final LinkedHashMap<String, String> on = new LinkedHashMap<>();
        public final boolean many;

        public Navigation(String name, String target, boolean many) {
            this.name = name;
            this.target = target;
            this.many = many;
        }
    }

    public EntityType(String name) {
        this.name = name;
    }

    /** The type name without its namespace. */
    public String bareName() {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The declared name of a property, looked up without regard to case; null when unknown. */
    public String property(String name) {
        if (name == null)
            return null;
        if (properties.containsKey(name))
            return name;
        for (String p : properties.keySet()) {
            if (p.equalsIgnoreCase(name))
                return p;
        }
        return null;
    }

    public Navigation navigation(String name) {
        if (navigations.containsKey(name))
            return navigations.get(name);
        for (Navigation n : navigations.values()) {
            if (n.name.equalsIgnoreCase(name))
                return n;
        }
        return null;
    }

    public static EntityType fromJson(String name, JSONObject o) {
        try {
            return parse(name, o);
        } catch (JSONException e) {
            throw new EngineException(400, "Bad entity type " + name + ": " + e.getMessage());
        }
    }

    private static EntityType parse(String name, JSONObject o) throws JSONException {
        EntityType t = new EntityType(name);
        JSONArray keys = o.optJSONArray("keys");
        for (int i = 0; keys != null && i < keys.length(); i++)
            t.keys.add(keys.getString(i));
        JSONArray numbered = o.optJSONArray("numbered");
        for (int i = 0; numbered != null && i < numbered.length(); i++)
            t.numbered.add(numbered.getString(i));
        JSONObject p = o.optJSONObject("properties");
        for (Iterator<String> it = p == null ? Collections.emptyIterator() : p.keys(); it.hasNext(); ) {
            String k = it.next();
            t.properties.put(k, Values.edm(p.getString(k)));
        }
        for (String k : t.keys) {
            if (!t.properties.containsKey(k))
                t.properties.put(k, "Edm.String");
        }
        JSONObject navs = o.optJSONObject("navigations");
        if (navs != null) {
            for (Iterator<String> it = navs.keys(); it.hasNext(); ) {
                String k = it.next();
                JSONObject n = navs.getJSONObject(k);
                Navigation nav = new Navigation(k, n.getString("target"), n.optBoolean("many", true));
                JSONObject on = n.optJSONObject("on");
                if (on != null) {
                    for (Iterator<String> i2 = on.keys(); i2.hasNext(); ) {
                        String tp = i2.next();
                        nav.on.put(tp, on.getString(tp));
                    }
                }
                t.navigations.put(k, nav);
            }
        }
        return t;
    }

    public JSONObject toJson() {
        try {
            return write();
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    private JSONObject write() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("keys", new JSONArray(keys));
        if (!numbered.isEmpty())
            o.put("numbered", new JSONArray(numbered));
        JSONObject p = new JSONObject();
        for (Map.Entry<String, String> e : properties.entrySet())
            p.put(e.getKey(), e.getValue());
        o.put("properties", p);
        if (!navigations.isEmpty()) {
            JSONObject ns = new JSONObject();
            for (Navigation n : navigations.values()) {
                JSONObject j = new JSONObject().put("target", n.target);
                if (!n.on.isEmpty())
                    j.put("on", new JSONObject(n.on));
                if (!n.many)
                    j.put("many", false);
                ns.put(n.name, j);
            }
            o.put("navigations", ns);
        }
        return o;
    }
}
