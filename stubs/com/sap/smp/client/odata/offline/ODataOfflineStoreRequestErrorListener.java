// Replacement for the SAP SMP OData offline store: told about each queued request the back end refused during a flush.
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.store.ODataRequestExecution;

public interface ODataOfflineStoreRequestErrorListener {
    void offlineStoreRequestFailed(ODataOfflineStore store, ODataRequestExecution execution, ODataException e);
}
