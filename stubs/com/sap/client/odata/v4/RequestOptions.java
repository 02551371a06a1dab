// Stand-in for the SAP OData v4 client: options of one write request.
package com.sap.client.odata.v4;

public class RequestOptions {
    private boolean sendEmptyUpdate;
    private UpdateMode updateMode = UpdateMode.MERGE;

    public boolean getSendEmptyUpdate() {
        return sendEmptyUpdate;
    }

    public void setSendEmptyUpdate(boolean sendEmptyUpdate) {
        this.sendEmptyUpdate = sendEmptyUpdate;
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }
}
