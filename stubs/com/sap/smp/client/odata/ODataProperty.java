// Replacement for the SAP SMP OData SDK: one property of an entity (name and Java value).
package com.sap.smp.client.odata;

public interface ODataProperty {
    String getName();

    Object getValue();
}
