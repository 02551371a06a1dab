// Replacement for the SAP SMP OData SDK: what a response carries.
package com.sap.smp.client.odata;

public interface ODataPayload {
    enum Type { Error, EntitySet, Entity, Raw }
}
