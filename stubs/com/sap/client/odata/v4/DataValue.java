// Stand-in for the SAP OData v4 client: a typed property value; String.valueOf(value) gives its plain text.
package com.sap.client.odata.v4;

public abstract class DataValue {
    /** The value as written in the wire format's JSON (String, Boolean, Number). */
    abstract Object toJson();

    /** Reads a JSON value of the given Edm type (null stays null). */
    static DataValue fromJson(String edmType, Object json) {
        if (json == null || json == org.json.JSONObject.NULL)
            return null;
        String t = edmType == null ? "Edm.String" : edmType.startsWith("Edm.") ? edmType : "Edm." + edmType;
        switch (t) {
            case "Edm.Decimal":
            case "Edm.Double":
            case "Edm.Single":
                return new DecimalValue(new java.math.BigDecimal(json.toString()));
            case "Edm.Boolean":
                return new BooleanValue(json instanceof Boolean ? (Boolean) json : Boolean.parseBoolean(json.toString()));
            case "Edm.Int16":
            case "Edm.Int32":
            case "Edm.Byte":
            case "Edm.SByte":
                return new IntValue(json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(json.toString()));
            case "Edm.Int64":
                return new LongValue(json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString()));
            case "Edm.DateTime":
            case "Edm.DateTimeOffset":
            case "Edm.Date":
                return LocalDateTime.parse(json.toString());
            case "Edm.Time":
            case "Edm.TimeOfDay":
                return LocalTime.parse(json.toString());
            default:
                return new StringValue(json.toString());
        }
    }
}
