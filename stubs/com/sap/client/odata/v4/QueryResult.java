// Stand-in for the SAP OData v4 client: the result of DataService.executeQuery.
package com.sap.client.odata.v4;

public class QueryResult {
    private final EntityValueList entityList;
    private final long count;

    QueryResult(EntityValueList entityList, long count) {
        this.entityList = entityList;
        this.count = count;
    }

    public EntityValueList getEntityList() {
        return entityList;
    }

    /** The first entity; fails when the server found none. */
    public EntityValue getRequiredEntity() {
        if (entityList.isEmpty())
            throw new DataServiceException("Required entity not found", new DataServiceException.ErrorResponse(404, "NotFound", "Required entity not found"), null);
        return entityList.get(0);
    }

    /** The number of a $count request (else the number of entities). */
    public long getCount() {
        return count;
    }
}
