// Replacement for the SAP SMP OData SDK: the response of one request.
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataPayload;

public interface ODataResponseSingle extends ODataRequestExecution {
    ODataPayload.Type getPayloadType();

    ODataPayload getPayload();
}
