// Stand-in for the SAP OData v4 client: an Edm.Int32 (also Int16/Byte) value.
package com.sap.client.odata.v4;

public class IntValue extends SimpleValue<Integer> {
    public IntValue(int value) {
        super(value);
    }

    public int getValue() {
        return value;
    }
}
