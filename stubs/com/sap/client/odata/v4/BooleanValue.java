// Stand-in for the SAP OData v4 client: an Edm.Boolean value.
package com.sap.client.odata.v4;

public class BooleanValue extends DataValue {
    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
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
