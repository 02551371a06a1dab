// Stand-in for the SAP supportability SDK: a named logger of a ClientLogManager.
package com.sap.smp.client.supportability;

public class ClientLogger {
    private final ClientLogManager manager;
    private final String id;

    ClientLogger(ClientLogManager manager, String id) {
        this.manager = manager;
        this.id = id;
    }

    public void logError(String message, Exception e) {
        manager.write(id, ClientLogLevel.ERROR, e == null ? message : message + ": " + e);
    }

    public void logError(String message) {
        manager.write(id, ClientLogLevel.ERROR, message);
    }

    public void logInfo(String message) {
        manager.write(id, ClientLogLevel.INFO, message);
    }

    public void logDebug(String message) {
        manager.write(id, ClientLogLevel.DEBUG, message);
    }

    public void logFatal(String message) {
        manager.write(id, ClientLogLevel.FATAL, message);
    }

    public void logWarning(String message) {
        manager.write(id, ClientLogLevel.WARNING, message);
    }
}
