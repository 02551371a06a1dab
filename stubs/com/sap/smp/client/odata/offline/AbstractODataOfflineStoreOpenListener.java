// Replacement for the SAP SMP OData offline store: callbacks of openStoreWithListener.
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * Every callback has an empty body; subclasses override the ones they need.
 */
public abstract class AbstractODataOfflineStoreOpenListener {
    public void offlineStoreStateChanged(ODataOfflineStore store, ODataOfflineStoreState state) {
    }

    public void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status) {
    }

    public void offlineStoreOpenFailed(ODataOfflineStore store, ODataException e) {
    }

    public void offlineStoreOpenFinished(ODataOfflineStore store) {
    }

    public void offlineStoreNotification(ODataOfflineStore store, ODataOfflineStoreNotification notification) {
    }
}
