// Replacement for the SAP SMP OData offline store: progress of an open or refresh.
package com.sap.smp.client.odata.offline;

public class ODataOfflineProgressStatus {
    public enum ProgressState { StoreDownloading, StoreDownloadComplete, RefreshDownloading, RefreshComplete }

    private final ProgressState state;

    public ODataOfflineProgressStatus(ProgressState state) {
        this.state = state;
    }

    public ProgressState getProgressState() {
        return state;
    }
}
