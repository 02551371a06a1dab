// Replacement for the SAP SMP OData SDK: the Error payload of a failed request (code and message).
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPayload;

public class ODataErrorDefaultImpl implements ODataPayload {
    private final String code;
    private final String message;

    public ODataErrorDefaultImpl(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
