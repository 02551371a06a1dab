// Replacement for the SAP SMP OData SDK: a raw text payload.
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataRawValue;

public class ODataRawValueDefaultImpl implements ODataRawValue {
    private final String value;

    public ODataRawValueDefaultImpl(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
