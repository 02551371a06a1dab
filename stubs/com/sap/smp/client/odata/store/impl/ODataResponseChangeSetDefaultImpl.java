// Replacement for the SAP SMP OData SDK: the responses of a change set that was applied.
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.util.List;

public class ODataResponseChangeSetDefaultImpl implements ODataRequestExecution {
    private final List<ODataResponseSingle> responses;

    public ODataResponseChangeSetDefaultImpl(List<ODataResponseSingle> responses) {
        this.responses = responses;
    }

    public List<ODataResponseSingle> getResponses() {
        return responses;
    }
}
