// Stand-in for the SAP OData v4 client: a typed property value; String.valueOf(value) gives its plain text.
package com.sap.client.odata.v4;

import com.sap.smp.client.odata.offline.engine.Values;

import java.math.BigDecimal;
import java.util.Calendar;

public abstract class DataValue {
    /** The value as written in the wire format's JSON (String, Boolean, Number). */
    abstract Object toJson();

    /** Reads a JSON value of the given Edm type (null stays null), by the store engine's value rules. */
    static DataValue fromJson(String edmType, Object json) {
        Object v = Values.coerce(edmType, json);
        if (v == null)
            return null;
        switch (Values.edm(edmType)) {
            case "Edm.Decimal":
            case "Edm.Double":
            case "Edm.Single":
                return new DecimalValue((BigDecimal) v);
            case "Edm.Boolean":
                return new BooleanValue((Boolean) v);
            case "Edm.Int16":
            case "Edm.Int32":
            case "Edm.Byte":
                return new IntValue((Integer) v);
            case "Edm.Int64":
                return new LongValue((Long) v);
            case "Edm.DateTime":
            case "Edm.DateTimeOffset":
                return LocalDateTime.ofMillis(((Calendar) v).getTimeInMillis());
            case "Edm.Time":
                long ms = (Long) v;
                return LocalTime.of((int) (ms / 3600000L), (int) (ms / 60000L % 60), (int) (ms / 1000L % 60));
            default:
                return new StringValue((String) v);
        }
    }
}
