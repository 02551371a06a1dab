// Part of the stand-in for the SAP OData v4 client: what the plain values (String, Boolean, Int32, Int64, Decimal)
// share - one Java value, written to the wire JSON as it is and shown as its text.
package com.sap.client.odata.v4;

abstract class SimpleValue<T> extends DataValue {
    final T value;

    SimpleValue(T value) {
        this.value = value;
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
