// Stand-in for the SAP OData v4 client: a read request, given as the whole URL relative to the service root
// (resource path and query options, e.g. MaterialMasterSet?$filter=Material eq 'M1').
package com.sap.client.odata.v4;

public class DataQuery {
    private EntitySet entitySet;
    private String url;

    public DataQuery from(EntitySet entitySet) {
        this.entitySet = entitySet;
        return this;
    }

    public DataQuery withURL(String url) {
        this.url = url;
        return this;
    }

    /** The app reads singles with getRequiredEntity, which takes the first entity; nothing else to do. */
    public void setExpectSingle(boolean expectSingle) {
    }

    public EntitySet getEntitySet() {
        return entitySet;
    }

    public String getUrl() {
        return url != null ? url : entitySet.getName();
    }
}
