// Stand-in for the SAP OData v4 client: the result of DataService.executeQuery.
package com.sap.client.odata.v4;

public class QueryResult {
    private final EntityValueList entityList;

    QueryResult(EntityValueList entityList) {
        this.entityList = entityList;
    }

    public EntityValueList getEntityList() {
        return entityList;
    }

    /** The first entity; fails when the server found none. */
    public EntityValue getRequiredEntity() {
        if (entityList.isEmpty())
            throw new DataServiceException("Required entity not found", new DataServiceException.ErrorResponse("Required entity not found"), null);
        return entityList.get(0);
    }
}
