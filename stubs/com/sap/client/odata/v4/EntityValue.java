// Stand-in for the SAP OData v4 client: one entity (its type, values and the resource path it is read,
// updated or deleted at), read from or written to the server as the wire format's entity JSON.
package com.sap.client.odata.v4;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityValue {
    private EntityType entityType;
    private boolean isNew;
    private String entityID;
    private final Map<String, DataValue> values = new LinkedHashMap<>();
    private final Set<String> changed = new HashSet<>();

    public EntityValue(boolean isNew, EntityType entityType) {
        this.isNew = isNew;
        this.entityType = entityType;
    }

    public static EntityValue ofType(EntityType entityType) {
        return new EntityValue(true, entityType);
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public boolean isNew() {
        return isNew;
    }

    /** The resource path relative to the service root, e.g. PoHeaderSet('4500000001'); the set name while new. */
    public String getEntityID() {
        return entityID != null ? entityID : entityType.getSetName();
    }

    DataValue getValue(String name) {
        return values.get(name);
    }

    void setValue(String name, DataValue value) {
        values.put(name, value);
        changed.add(name);
    }

    /** The body of a create (all values) or update (REPLACE: all values; MERGE: the changed ones and the keys). */
    JSONObject toJson(boolean onlyChanged) {
        JSONObject json = new JSONObject();
        try {
            for (Property p : entityType.getPropertyMap().values())
                if (values.containsKey(p.getName()) && (!onlyChanged || changed.contains(p.getName())))
                    json.put(p.getName(), p.toJson(values.get(p.getName())));
            if (onlyChanged)
                for (Property k : entityType.getKeyProperties())
                    if (values.get(k.getName()) != null)
                        json.put(k.getName(), k.toJson(values.get(k.getName())));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    boolean hasChanges() {
        return !changed.isEmpty();
    }

    /** Takes the values of an entity the server sent; the entity is then no longer new. */
    void readJson(JSONObject json, DataService service) {
        String set = json.optString("__set", null);
        if (set != null) {
            EntitySet es = service.findEntitySet(set);
            if (es != null)
                entityType = es.getEntityType();
        }
        for (Property p : entityType.getPropertyMap().values())
            if (json.has(p.getName()))
                values.put(p.getName(), DataValue.fromJson(p.getType(), json.opt(p.getName())));
        changed.clear();
        isNew = false;
        entityID = keyPath();
    }

    private String keyPath() {
        List<Property> keys = entityType.getKeyProperties();
        if (keys.isEmpty())
            return null;
        StringBuilder s = new StringBuilder(entityType.getSetName()).append('(');
        for (int i = 0; i < keys.size(); i++) {
            Property k = keys.get(i);
            DataValue v = values.get(k.getName());
            if (keys.size() > 1)
                s.append(i > 0 ? "," : "").append(k.getName()).append('=');
            if (v instanceof StringValue || v == null)
                s.append('\'').append(v == null ? "" : v.toString().replace("'", "''")).append('\'');
            else if (v instanceof LocalDateTime)
                s.append("datetime'").append(v).append('\'');
            else if (v instanceof LocalTime)
                s.append("time'").append(((LocalTime) v).toJson()).append('\'');
            else
                s.append(v).append(v instanceof DecimalValue ? "M" : "");
        }
        return s.append(')').toString();
    }
}
