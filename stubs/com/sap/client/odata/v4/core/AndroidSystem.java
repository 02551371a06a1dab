// Stand-in for the SAP OData v4 client (core): holds the application context for the SDK.
package com.sap.client.odata.v4.core;

import android.content.Context;

public class AndroidSystem {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
