// Replacement for the SAP SMP OData SDK: one request.
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

public class ODataRequestParamSingleDefaultImpl implements ODataRequestParamSingle {
    private Mode mode = Mode.Read;
    private String resourcePath;
    private ODataEntity payload;
    private String contentID;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setPayload(ODataEntity payload) {
        this.payload = payload;
    }

    public ODataEntity getPayload() {
        return payload;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentID() {
        return contentID;
    }
}
