// Stand-in for the SAP supportability SDK: the entry point giving the one client log manager.
package com.sap.smp.client.supportability;

import android.content.Context;

public class Supportability {
    private static final Supportability instance = new Supportability();
    private ClientLogManager clientLogManager;

    public static Supportability getInstance() {
        return instance;
    }

    public synchronized ClientLogManager getClientLogManager(Context context) {
        if (clientLogManager == null)
            clientLogManager = new ClientLogManager(context);
        return clientLogManager;
    }
}
