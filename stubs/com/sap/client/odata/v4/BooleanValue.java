// Stand-in for the SAP OData v4 client: an Edm.Boolean value.
package com.sap.client.odata.v4;

public class BooleanValue extends SimpleValue<Boolean> {
    public BooleanValue(boolean value) {
        super(value);
    }

    public boolean getValue() {
        return value;
    }
}
