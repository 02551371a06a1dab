// Stand-in for the SAP OData v4 client: a property (structural, with its Edm type, or navigation) of an entity
// type, reading and setting its value on an EntityValue.
package com.sap.client.odata.v4;

import java.math.BigDecimal;

public class Property {
    private final String name;
    private final String type;

    Property(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** The Edm type name; for a navigation property its target (as the metadata gives it). */
    public String getType() {
        return type;
    }

    public DataValue getValue(EntityValue entity) {
        return entity.getValue(name);
    }

    public void setValue(EntityValue entity, DataValue value) {
        entity.setValue(name, value);
    }

    public void setNullableString(EntityValue entity, String value) {
        setValue(entity, value == null ? null : new StringValue(value));
    }

    public void setNullableDecimal(EntityValue entity, BigDecimal value) {
        setValue(entity, value == null ? null : new DecimalValue(value));
    }

    public void setNullableBoolean(EntityValue entity, Boolean value) {
        setValue(entity, value == null ? null : new BooleanValue(value));
    }

    public void setNullableInt(EntityValue entity, Integer value) {
        setValue(entity, value == null ? null : new IntValue(value));
    }

    public void setNullableLong(EntityValue entity, Long value) {
        setValue(entity, value == null ? null : new LongValue(value));
    }

    /** The value as the wire format writes it for this property's type (converted when set as another type). */
    Object toJson(DataValue value) {
        if (value == null)
            return org.json.JSONObject.NULL;
        Object json = value.toJson();
        if (type == null)
            return json;
        try {
            return DataValue.fromJson(type, json).toJson();
        } catch (RuntimeException e) {
            return json;
        }
    }
}
