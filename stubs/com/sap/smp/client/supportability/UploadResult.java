// Stand-in for the SAP supportability SDK: the outcome of a log upload (HTTP status, or 0 when nothing came back,
// and a hint).
package com.sap.smp.client.supportability;

public class UploadResult {
    private final int responseStatusCode;
    private final String hint;

    public UploadResult(int responseStatusCode, String hint) {
        this.responseStatusCode = responseStatusCode;
        this.hint = hint;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public String getHint() {
        return hint;
    }
}
