// Stand-in for the SAP OData v4 client: an Edm.Int64 value.
package com.sap.client.odata.v4;

public class LongValue extends SimpleValue<Long> {
    public LongValue(long value) {
        super(value);
    }

    public long getValue() {
        return value;
    }
}
