// Replacement for the SAP SMP OData SDK: a batch of change sets.
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;

import java.util.ArrayList;
import java.util.List;

public class ODataRequestParamBatchDefaultImpl implements ODataRequestParamBatch {
    private final List<ODataRequestChangeSet> changeSets = new ArrayList<>();

    public void add(ODataRequestChangeSet changeSet) {
        changeSets.add(changeSet);
    }

    public List<ODataRequestChangeSet> getChangeSets() {
        return changeSets;
    }
}
