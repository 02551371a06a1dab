// Stand-in for the SAP HTTP conversation SDK's log uploader: posts the client log text through the given
// conversation (its URL and headers, e.g. X-SMP-APPCID) and reports the HTTP status.
package com.sap.smp.client.httpc;

import android.content.Context;

import com.sap.smp.client.supportability.UploadResult;
import com.sap.smp.client.supportability.Uploader;

import java.nio.charset.StandardCharsets;

public class SupportabilityUploaderImpl implements Uploader {
    private final IHttpConversation conversation;

    public SupportabilityUploaderImpl(IHttpConversation conversation, Context context) {
        this.conversation = conversation;
    }

    @Override
    public UploadResult upload(String logs) {
        try {
            IHttpConversation.Response response = conversation.setMethod("POST")
                    .addHeader("Content-Type", "text/plain; charset=utf-8")
                    .setRequestBody(logs.getBytes(StandardCharsets.UTF_8)).start();
            return new UploadResult(response.getStatusCode(), new String(response.getBody(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new UploadResult(0, e.toString());
        }
    }
}
