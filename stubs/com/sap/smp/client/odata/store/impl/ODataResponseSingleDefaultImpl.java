// Replacement for the SAP SMP OData SDK: the response of one request.
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataRawValue;
import com.sap.smp.client.odata.store.ODataResponseSingle;

public class ODataResponseSingleDefaultImpl implements ODataResponseSingle {
    private final ODataPayload payload;

    public ODataResponseSingleDefaultImpl(ODataPayload payload) {
        this.payload = payload;
    }

    public ODataPayload.Type getPayloadType() {
        if (payload instanceof ODataEntitySet)
            return ODataPayload.Type.EntitySet;
        if (payload instanceof ODataEntity)
            return ODataPayload.Type.Entity;
        if (payload instanceof ODataRawValue)
            return ODataPayload.Type.Raw;
        return ODataPayload.Type.Error;
    }

    public ODataPayload getPayload() {
        return payload;
    }
}
