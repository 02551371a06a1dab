// Stand-in for the SAP OData v4 client: an Edm.Int32 (also Int16/Byte) value.
package com.sap.client.odata.v4;

public class IntValue extends DataValue {
    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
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
