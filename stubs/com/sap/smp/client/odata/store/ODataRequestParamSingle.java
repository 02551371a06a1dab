// Replacement for the SAP SMP OData SDK: one request (mode, resource path, payload, content ID in a change set).
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataEntity;

public interface ODataRequestParamSingle {
    enum Mode { Read, Create, Update, Patch }

    void setMode(Mode mode);

    Mode getMode();

    void setResourcePath(String resourcePath);

    String getResourcePath();

    void setPayload(ODataEntity payload);

    ODataEntity getPayload();

    void setContentID(String contentID);

    String getContentID();
}
