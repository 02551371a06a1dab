// Replacement for the SAP SMP OData offline store: callbacks of scheduleFlushQueuedRequests.
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

public abstract class AbstractODataOfflineStoreFlushListener {
    public void offlineStoreFlushStarted(ODataOfflineStore store) {
    }

    public void offlineStoreFlushSucceeded(ODataOfflineStore store) {
    }

    public void offlineStoreFlushFailed(ODataOfflineStore store, ODataException exception) {
    }

    public void offlineStoreFlushFinished(ODataOfflineStore store) {
    }
}
