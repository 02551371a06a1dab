// Stand-in for the SAP OData v4 client: an Edm.String value.
package com.sap.client.odata.v4;

public class StringValue extends DataValue {
    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    Object toJson() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
