// Replacement for the SAP SMP OData SDK: the responses of a batch.
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataResponseBatch;

import java.util.List;

public class ODataResponseBatchDefaultImpl implements ODataResponseBatch {
    private final List<ODataRequestExecution> responses;

    public ODataResponseBatchDefaultImpl(List<ODataRequestExecution> responses) {
        this.responses = responses;
    }

    public List<ODataRequestExecution> getResponses() {
        return responses;
    }
}
