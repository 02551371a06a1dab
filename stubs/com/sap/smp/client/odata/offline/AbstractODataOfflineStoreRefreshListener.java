// Replacement for the SAP SMP OData offline store: callbacks of refreshWithListener.
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * Every callback is empty; subclasses override the ones they need.
 */
public abstract class AbstractODataOfflineStoreRefreshListener {
    public void offlineStoreRefreshStarted(ODataOfflineStore store) {
    }

    public void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status) {
    }

    public void offlineStoreRefreshSucceeded(ODataOfflineStore store) {
    }

    public void offlineStoreRefreshFailed(ODataOfflineStore store, ODataException exception) {
    }

    public void offlineStoreRefreshFinished(ODataOfflineStore store) {
    }
}
