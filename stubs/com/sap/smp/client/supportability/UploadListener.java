// Stand-in for the SAP supportability SDK: told how a log upload ended.
package com.sap.smp.client.supportability;

public interface UploadListener {
    void onUploadSuccess();

    void onUploadFailure(UploadResult result);
}
