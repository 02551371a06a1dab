// Stand-in for the SAP OData v4 client: how an update is sent (REPLACE = PUT of all properties, MERGE = PATCH of
// the changed ones).
package com.sap.client.odata.v4;

public enum UpdateMode {
    REPLACE, MERGE
}
