// Stand-in for the SAP supportability SDK: one log entry as read back from the log file.
package com.sap.smp.client.supportability;

import java.util.Date;

public class ClientLogEntry {
    private final Date date;
    private final ClientLogLevel level;
    private final String logger;
    private final String message;

    ClientLogEntry(Date date, ClientLogLevel level, String logger, String message) {
        this.date = date;
        this.level = level;
        this.logger = logger;
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public ClientLogLevel getLogLevel() {
        return level;
    }

    public String getLogger() {
        return logger;
    }

    public String getMessage() {
        return message;
    }
}
