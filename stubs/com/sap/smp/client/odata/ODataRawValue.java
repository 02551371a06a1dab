// Replacement for the SAP SMP OData SDK: a raw text payload (the answer of a $count read).
package com.sap.smp.client.odata;

public interface ODataRawValue extends ODataPayload {
    String getValue();
}
