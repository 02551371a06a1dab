// Stand-in for the SAP supportability SDK: what ClientLogManager.uploadClientLogs sends the log text through
// (com.sap.smp.client.httpc.SupportabilityUploaderImpl implements it).
package com.sap.smp.client.supportability;

public interface Uploader {
    UploadResult upload(String logs);
}
