// Replacement for the SAP SMP OData offline store: notifications a store sends while open.
package com.sap.smp.client.odata.offline;

public enum ODataOfflineStoreNotification { StoreBuiltFromServer, StoreOpenedFromFile }
