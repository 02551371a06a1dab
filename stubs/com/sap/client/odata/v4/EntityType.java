// Stand-in for the SAP OData v4 client: an entity type as the server's $metadata gives it (one instance per entity
// set, so an entity made from it knows its set): properties, key properties and navigation properties.
package com.sap.client.odata.v4;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityType {
    private final String name;
    private final String setName;
    private final PropertyMap propertyMap = new PropertyMap();
    private final Map<String, Property> navigationProperties = new LinkedHashMap<>();
    private final List<String> keyNames = new ArrayList<>();

    EntityType(String name, String setName) {
        this.name = name;
        this.setName = setName;
    }

    public String getName() {
        return name;
    }

    String getSetName() {
        return setName;
    }

    public PropertyMap getPropertyMap() {
        return propertyMap;
    }

    /** A structural or navigation property by name (null when the type has none of that name). */
    public Property getProperty(String name) {
        Property p = propertyMap.get(name);
        return p != null ? p : navigationProperties.get(name);
    }

    public List<Property> getKeyProperties() {
        List<Property> keys = new ArrayList<>();
        for (String k : keyNames)
            if (propertyMap.containsKey(k))
                keys.add(propertyMap.get(k));
        return keys;
    }

    /** Reads a type of the store file format: "properties" (name -> Edm type, or objects with "name"/"type"),
     *  "keys" and "navigation" (name -> target). */
    static EntityType fromJson(String name, String setName, JSONObject json) {
        EntityType t = new EntityType(name, setName);
        for (Map.Entry<String, String> p : namedEntries(first(json, "properties", "props", "fields"), "type").entrySet())
            t.propertyMap.put(p.getKey(), new Property(p.getKey(), p.getValue(), false));
        Object keys = first(json, "keys", "key");
        if (keys instanceof JSONArray)
            for (int i = 0; i < ((JSONArray) keys).length(); i++)
                t.keyNames.add(((JSONArray) keys).optString(i));
        else if (keys instanceof String)
            t.keyNames.add((String) keys);
        for (Map.Entry<String, String> n : namedEntries(first(json, "navigation", "navigations", "navigationProperties", "nav"), "target").entrySet())
            t.navigationProperties.put(n.getKey(), new Property(n.getKey(), n.getValue(), true));
        return t;
    }

    private static Object first(JSONObject json, String... names) {
        for (String n : names)
            if (json.has(n))
                return json.opt(n);
        return null;
    }

    private static Map<String, String> namedEntries(Object o, String valueField) {
        Map<String, String> out = new LinkedHashMap<>();
        if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = obj.opt(k);
                out.put(k, v instanceof JSONObject ? describe((JSONObject) v, valueField) : String.valueOf(v));
            }
        } else if (o instanceof JSONArray) {
            JSONArray arr = (JSONArray) o;
            for (int i = 0; i < arr.length(); i++) {
                Object v = arr.opt(i);
                if (v instanceof JSONObject)
                    out.put(((JSONObject) v).optString("name"), describe((JSONObject) v, valueField));
                else
                    out.put(String.valueOf(v), null);
            }
        }
        return out;
    }

    private static String describe(JSONObject v, String valueField) {
        for (String f : new String[]{valueField, "type", "target", "toSet", "set", "entitySet", "targetSet"})
            if (v.has(f))
                return v.optString(f);
        return null;
    }
}
