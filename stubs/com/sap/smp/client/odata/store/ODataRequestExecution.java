// Replacement for the SAP SMP OData SDK: what executeRequest gives back (a single or batch response).
package com.sap.smp.client.odata.store;

public interface ODataRequestExecution {
}
