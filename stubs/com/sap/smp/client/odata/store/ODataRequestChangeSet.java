// Replacement for the SAP SMP OData SDK: the requests of one atomic change set.
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataRequestChangeSet {
    void add(ODataRequestParamSingle request);

    int size();

    List<ODataRequestParamSingle> getRequests();
}
