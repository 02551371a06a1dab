// Stand-in for the SAP HTTP conversation SDK (httpc auth flows): configures a conversation manager for basic
// auth (the provider's token is sent as an Authorization header) or SAML2 (accepted, not run: sign-in is not rebuilt).
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;

public class CommonAuthFlowsConfigurator {
    private UsernamePasswordProvider basicProvider;

    public CommonAuthFlowsConfigurator(Context context) {
    }

    public CommonAuthFlowsConfigurator supportBasicAuthUsing(UsernamePasswordProvider provider) {
        this.basicProvider = provider;
        return this;
    }

    public CommonAuthFlowsConfigurator supportSaml2AuthUsing(SAML2ConfigProvider provider) {
        return this;
    }

    public HttpConversationManager configure(HttpConversationManager manager) {
        manager.setCredentialsProvider(basicProvider);
        return manager;
    }
}
