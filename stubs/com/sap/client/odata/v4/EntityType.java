// Stand-in for the SAP OData v4 client: an entity type as the server's $metadata gives it (one instance per entity
// set, so an entity made from it knows its set): properties, key properties and navigation properties.
package com.sap.client.odata.v4;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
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

    /** Reads a type as $metadata gives it (the store file's form): "keys" [names], "properties" {name: Edm type},
     *  "navigations" {name: {"target": set, ...}}. */
    static EntityType fromJson(String name, String setName, JSONObject json) {
        EntityType t = new EntityType(name, setName);
        JSONObject props = json.optJSONObject("properties");
        for (Iterator<String> it = props == null ? Collections.emptyIterator() : props.keys(); it.hasNext(); ) {
            String p = it.next();
            t.propertyMap.put(p, new Property(p, props.optString(p)));
        }
        JSONArray keys = json.optJSONArray("keys");
        for (int i = 0; keys != null && i < keys.length(); i++)
            t.keyNames.add(keys.optString(i));
        JSONObject navs = json.optJSONObject("navigations");
        for (Iterator<String> it = navs == null ? Collections.emptyIterator() : navs.keys(); it.hasNext(); ) {
            String n = it.next();
            JSONObject nav = navs.optJSONObject(n);
            t.navigationProperties.put(n, new Property(n, nav == null ? null : nav.optString("target")));
        }
        return t;
    }
}
