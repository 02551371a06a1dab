// Stand-in for the SAP supportability SDK: where a logger writes (the file keeps entries for upload; the console
// is android.util.Log).
package com.sap.smp.client.supportability;

public enum ClientLogDestination {
    FILESYSTEM, CONSOLE
}
