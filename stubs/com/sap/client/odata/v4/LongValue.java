// Stand-in for the SAP OData v4 client: an Edm.Int64 value.
package com.sap.client.odata.v4;

public class LongValue extends DataValue {
    private final long value;

    public LongValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    Object toJson() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
