/*
 * Routes application log messages to two supportability loggers, one writing to the file system
 * and one to the console, and uploads the stored log to the server. initialize must run first: it
 * fetches the platform log manager, applies the configured level and stores both loggers in static
 * fields. Every write method checks these fields and, until they are set, only emits a debug trace
 * saying logging is not set up. Uploading reads the application connection id from the user's data
 * vault, builds a /clientlogs URL from the app settings, and passes an uploader and a listener
 * that reports back to the UI callbacks.
 */
package com.jalvetro.ods_sdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.utils.logs.TraceLog;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.SupportabilityUploaderImpl;
import com.sap.smp.client.supportability.ClientLogDestination;
import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.PrivateDataVault;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;

public class ClientLogManager {

    /**
     * The file id is reused when reading entries back, so it must match the id that is given the
     * file-system destination.
     */
    private static final String FILE_LOGGER_ID = "LoggerFile";
    private static final String CONSOLE_LOGGER_ID = "LoggerConsole";

    /**
     * Fully qualified because this class has the same simple name.
     */
    private static com.sap.smp.client.supportability.ClientLogManager logMan;
    private static ClientLogger fileLogger;
    private static ClientLogger consoleLogger;

    /**
     * Package-private and called through DliteLogger.init, which catches anything thrown here.
     * Each logger gets a single destination, so writing to both sends a message to the file and to
     * the console once each.
     */
    static void initialize(Context context)  {
        Supportability supportability = Supportability.getInstance();
        logMan = supportability.getClientLogManager(context);
        // The level is read from ConfigManager.DEFAULT_LOG_LEVEL only here, so a later override of
        // that field takes effect only if initialize runs again.
        logMan.setLogLevel(getClientLogLevel());
        fileLogger = logMan.getLogger(FILE_LOGGER_ID);
        logMan.setLogDestination(EnumSet.of(ClientLogDestination.FILESYSTEM), FILE_LOGGER_ID);
        consoleLogger = logMan.getLogger(CONSOLE_LOGGER_ID);
        logMan.setLogDestination(EnumSet.of(ClientLogDestination.CONSOLE), CONSOLE_LOGGER_ID);
    }
    /**
     * Each write method follows this pattern: if either logger is missing, it traces a
     * not-initialized notice instead, and the message itself is not recorded.
     */
    public static void writeLogError(String str, Exception e){
        if (fileLogger == null || consoleLogger == null) {
            TraceLog.d(notInitMessage());
        } else {
            fileLogger.logError(str, e);
            consoleLogger.logError(str, e);
        }
    }

    public static void writeLogError(String str){
        if (fileLogger == null || consoleLogger == null) {
            TraceLog.d(notInitMessage());
        } else {
            fileLogger.logError(str);
            consoleLogger.logError(str);
        }
    }

    public static void writeLogInfo(String str){
        if (fileLogger == null || consoleLogger == null) {
            TraceLog.d(notInitMessage());
        } else {
            fileLogger.logInfo(str);
            consoleLogger.logInfo(str);
        }
    }

    public static void writeLogDebug(String str){
        if (fileLogger == null || consoleLogger == null) {
            TraceLog.d(notInitMessage());
        } else {
            fileLogger.logDebug(str);
            consoleLogger.logDebug(str);
        }
    }

    public static void writeLogFatal(String str){
        if (fileLogger == null || consoleLogger == null) {
            TraceLog.d(notInitMessage());
        } else {
            fileLogger.logFatal(str);
            consoleLogger.logFatal(str);
        }
    }

    public static void writeLogWarning(String str){
        if (fileLogger == null || consoleLogger == null) {
            TraceLog.d(notInitMessage());
        } else {
            fileLogger.logWarning(str);
            consoleLogger.logWarning(str);
        }
    }

    /**
     * Uses the localized string when a platform context is available, and falls back to fixed
     * English text otherwise.
     */
    private static String notInitMessage() {
        Context context = AndroidSystem.getContext();
        return context != null ? context.getString(R.string.toastLoggerNotInit) : "ClientLogManager is not initialized";
    }

    /**
     * Scans the enum for a level whose grade equals the configured integer. ERROR is returned when
     * the configured grade already equals ERROR's grade or when no level matches, so for example
     * an unknown grade yields ERROR.
     */
    private static ClientLogLevel getClientLogLevel() {
        ClientLogLevel[] clientLogLevels;
        ClientLogLevel clientLogLevel = ClientLogLevel.ERROR;
        if(ConfigManager.DEFAULT_LOG_LEVEL !=clientLogLevel.getGrade()) {
            clientLogLevels = ClientLogLevel.values();
            for (ClientLogLevel logLevel : clientLogLevels) {
                if(logLevel.getGrade()==ConfigManager.DEFAULT_LOG_LEVEL) {
                    return logLevel;
                }
            }
        }
        return clientLogLevel;
    }


    /**
     * Joins every file-logger entry at all levels into one string, one entry per line as "Entry n:
     * date-message" with n counting from 1, and returns an empty string when there are no entries.
     * Throws if initialize has not run.
     */
    private static String getAllLevelFileLogs() throws ClientLogException {
        TraceLog.d("getFileLogs");
        int i = 0;
        if (logMan == null) {
            throw new ClientLogException("ClientLogManager is not initialized");
        }
        Iterator<ClientLogEntry> logIt = logMan.getLogEntriesForLogger(FILE_LOGGER_ID, ClientLogLevel.ALL).iterator();
        StringBuilder logs = new StringBuilder();
        while (logIt.hasNext()) {
            ClientLogEntry entry = logIt.next();
            i++;
            logs.append("Entry ");
            logs.append(i);
            logs.append(": ");
            logs.append(entry.getDate());
            logs.append("-");
            logs.append(entry.getMessage());
            logs.append("\n");
        }
        return logs.toString();
    }
    private static URL getUploadURL() {
        String host = AppSettings.App_IP;
        int port = AppSettings.App_Port;
        String protocol = AppSettings.isHttps ? "https" : "http"; //$NON-NLS-1$ //$NON-NLS-2$
        String requestPath = "/clientlogs"; //$NON-NLS-1$
        URL uploadURL = null;
        try {
            uploadURL = new URL(protocol, host, port, requestPath);
        } catch (MalformedURLException e) {
            TraceLog.e( "Failed to create upload URL", e); //$NON-NLS-1$
            throw new RuntimeException("Failed to create upload URL", e); //$NON-NLS-1$
        }
        return uploadURL;
    }

    /**
     * Throws ClientLogException if initialize has not run or if any vault step fails. The upload
     * itself is asynchronous, and its outcome reaches the callbacks through
     * ClientLogUploadListener.
     */
    public static void UploadFileLogs( RegisterHelper.Callbacks callbackUISetter) throws ClientLogException {
        if (logMan == null) {
            throw new ClientLogException("ClientLogger is not initialized");
        }
        PrivateDataVault vault;
        String appcid;
        try {
            vault = PrivateDataVault.getVault(AppSettings.strUser);
            // With SAML authentication the user name serves as the vault passcode, and otherwise
            // the stored password does. A null value throws here and is wrapped like the other
            // vault errors.
            String passcode = AppSettings.isSAMLAuth ? AppSettings.strUser : AppSettings.strPassword;
            vault.unlock(passcode.toCharArray());
            appcid = vault.getString("APP_CONNECTION_ID");
        } catch (Exception e) {
           throw new ClientLogException(e);
        }
        // Without a connection id from registration no upload is attempted and the callbacks are
        // never invoked; only an info entry records this.
        if (appcid != null) {
            URL uploadURL = getUploadURL();
             HttpConversationManager cm = new HttpConversationManager(AndroidSystem.getContext());
             IHttpConversation conversation = cm.create(uploadURL);
            // The connection id header ties the uploaded logs to the registered app connection.
            conversation.addHeader(
                    "X-SMP-APPCID", appcid //$NON-NLS-1$
            );
            SupportabilityUploaderImpl uploader = new SupportabilityUploaderImpl(
                    conversation, AndroidSystem.getContext());

            logMan.uploadClientLogs(uploader, new ClientLogUploadListener(callbackUISetter));
        }
        else
        {
            writeLogInfo("uploadLogs: Log Upload is not initiated: no APPCID from registration");
        }
    }
}
