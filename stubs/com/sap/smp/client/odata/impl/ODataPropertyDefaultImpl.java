// Replacement for the SAP SMP OData SDK: one property of an entity.
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataProperty;

public class ODataPropertyDefaultImpl implements ODataProperty {
    private final String name;
    private final Object value;

    public ODataPropertyDefaultImpl(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
