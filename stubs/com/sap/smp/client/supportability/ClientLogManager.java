// Stand-in for the SAP supportability SDK's client log manager: loggers with destinations; FILESYSTEM entries
// are appended to <files dir>/clientlogs/client.log (one line: time, level, logger, message), read back by
// logger and level, and uploaded as text through an Uploader.
package com.sap.smp.client.supportability;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientLogManager {
    private final File logFile;
    private final Map<String, ClientLogger> loggers = new HashMap<>();
    private final Map<String, EnumSet<ClientLogDestination>> destinations = new HashMap<>();
    private ClientLogLevel logLevel = ClientLogLevel.ERROR;

    ClientLogManager(Context context) {
        File dir = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        logFile = new File(new File(dir, "clientlogs"), "client.log");
    }

    public void setLogLevel(ClientLogLevel level) {
        this.logLevel = level;
    }

    public ClientLogLevel getLogLevel() {
        return logLevel;
    }

    public synchronized ClientLogger getLogger(String id) {
        ClientLogger logger = loggers.get(id);
        if (logger == null) {
            logger = new ClientLogger(this, id);
            loggers.put(id, logger);
        }
        return logger;
    }

    public synchronized void setLogDestination(EnumSet<ClientLogDestination> destination, String loggerId) {
        destinations.put(loggerId, EnumSet.copyOf(destination));
    }

    synchronized void write(String loggerId, ClientLogLevel level, String message) {
        if (level.getGrade() < logLevel.getGrade())
            return;
        EnumSet<ClientLogDestination> dest = destinations.get(loggerId);
        if (dest == null || dest.contains(ClientLogDestination.CONSOLE))
            Log.println(level.getGrade() >= ClientLogLevel.ERROR.getGrade() ? Log.ERROR : Log.INFO, loggerId, String.valueOf(message));
        if (dest != null && dest.contains(ClientLogDestination.FILESYSTEM)) {
            logFile.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
                w.write(System.currentTimeMillis() + "\t" + level + "\t" + loggerId + "\t"
                        + String.valueOf(message).replace('\n', ' ').replace('\r', ' ') + "\n");
            } catch (Exception e) {
                Log.e("ClientLogManager", "log file not written", e);
            }
        }
    }

    public synchronized Iterable<ClientLogEntry> getLogEntriesForLogger(String loggerId, ClientLogLevel level) {
        List<ClientLogEntry> entries = new ArrayList<>();
        if (!logFile.exists())
            return entries;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t", 4);
                if (f.length < 4 || !f[2].equals(loggerId))
                    continue;
                ClientLogLevel l = ClientLogLevel.valueOf(f[1]);
                if (l.getGrade() >= level.getGrade())
                    entries.add(new ClientLogEntry(new Date(Long.parseLong(f[0])), l, f[2], f[3]));
            }
        } catch (Exception e) {
            Log.e("ClientLogManager", "log file not read", e);
        }
        return entries;
    }

    /** Sends the whole log file through the uploader (on a background thread) and tells the listener. */
    public void uploadClientLogs(Uploader uploader, UploadListener listener) {
        new Thread(() -> {
            StringBuilder text = new StringBuilder();
            synchronized (this) {
                for (ClientLogEntry e : getAllEntries())
                    text.append(e.getDate()).append(' ').append(e.getLogLevel()).append(' ')
                            .append(e.getLogger()).append(": ").append(e.getMessage()).append('\n');
            }
            UploadResult result = uploader.upload(text.toString());
            if (listener == null)
                return;
            if (result.getResponseStatusCode() >= 200 && result.getResponseStatusCode() < 300)
                listener.onUploadSuccess();
            else
                listener.onUploadFailure(result);
        }, "ClientLogUpload").start();
    }

    private List<ClientLogEntry> getAllEntries() {
        List<ClientLogEntry> all = new ArrayList<>();
        for (String id : new ArrayList<>(destinations.keySet()))
            for (ClientLogEntry e : getLogEntriesForLogger(id, ClientLogLevel.ALL))
                all.add(e);
        return all;
    }
}
