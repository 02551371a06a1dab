// Replacement for the SAP SMP OData SDK: store constants (which properties allocateProperties adds).
package com.sap.smp.client.odata.store;

public interface ODataStore {
    enum PropMode { All }
}
