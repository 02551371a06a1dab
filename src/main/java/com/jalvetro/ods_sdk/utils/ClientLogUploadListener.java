/*
 * Adapts upload outcomes to the UI callbacks given at upload time: success calls onSuccess, and
 * failure calls setError with the response status code and hint. A null callbacks object makes
 * both events do nothing.
 */
package com.jalvetro.ods_sdk.utils;

import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.sap.smp.client.supportability.UploadListener;
import com.sap.smp.client.supportability.UploadResult;

class ClientLogUploadListener implements UploadListener {
    private RegisterHelper.Callbacks uiCallBacks ;

    public ClientLogUploadListener(RegisterHelper.Callbacks callbackUISetter) {
        uiCallBacks=callbackUISetter;
    }

    @Override
    public void onUploadSuccess() {
        if(uiCallBacks!=null)
        uiCallBacks.onSuccess();
    }

    @Override
    public void onUploadFailure(UploadResult uploadResult) {
        // For example, status 500 with hint h gives "Log Upload Failed: 500, h".
        if(uiCallBacks!=null)
        uiCallBacks.setError("Log Upload Failed: " + uploadResult.getResponseStatusCode() + ", " + uploadResult.getHint());
    }
}
