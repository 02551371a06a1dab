// Replacement for the SAP SMP OData SDK: the requests of one change set.
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

import java.util.ArrayList;
import java.util.List;

public class ODataRequestChangeSetDefaultImpl implements ODataRequestChangeSet {
    private final List<ODataRequestParamSingle> requests = new ArrayList<>();

    public void add(ODataRequestParamSingle request) {
        requests.add(request);
    }

    public int size() {
        return requests.size();
    }

    public List<ODataRequestParamSingle> getRequests() {
        return requests;
    }
}
