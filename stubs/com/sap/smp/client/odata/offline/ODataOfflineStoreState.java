// Replacement for the SAP SMP OData offline store: the states a store goes through.
package com.sap.smp.client.odata.offline;

public enum ODataOfflineStoreState { Opening, Populating, Open }
