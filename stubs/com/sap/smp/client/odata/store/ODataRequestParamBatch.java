// Replacement for the SAP SMP OData SDK: a batch of change sets.
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataRequestParamBatch {
    void add(ODataRequestChangeSet changeSet);

    List<ODataRequestChangeSet> getChangeSets();
}
