// Stand-in for the SAP OData v4 client: an Edm.String value.
package com.sap.client.odata.v4;

public class StringValue extends SimpleValue<String> {
    public StringValue(String value) {
        super(value);
    }
}
