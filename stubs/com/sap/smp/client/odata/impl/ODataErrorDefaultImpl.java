// Replacement for the SAP SMP OData SDK: the Error payload of a failed request (its message).
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPayload;

public class ODataErrorDefaultImpl implements ODataPayload {
    private final String message;

    public ODataErrorDefaultImpl(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
