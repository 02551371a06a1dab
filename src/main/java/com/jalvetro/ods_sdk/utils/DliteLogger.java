/*
 * Front end for application logging. init sets up the client log manager, and WriteLog tags a
 * message with the caller's class name and routes it to the write method for its level. Both
 * methods catch every exception and report it to the Android log, so logging failures never reach
 * callers.
 */
package com.jalvetro.ods_sdk.utils;

import android.content.Context;
import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;

/*
* Helper class to handle logging
* */
public class DliteLogger {

    public static void init(Context context)  {
        try {
        ClientLogManager.initialize(context);
    }
    catch (Exception e){
        Log.e("ClientLogger", "Error occurred while init / configure logger", e);
    }
    }

    /**
     * Produces "class: Name, message: text", so ConfigManager with "x" gives "class:
     * ConfigManager, message: x". A null class or level throws inside the try and ends in the
     * Android log.
     */
    public static void WriteLog(Class fileName, AppSettings.LogLevel logLevel, String logMessage)
    {
        try {
            String message = "class: " + fileName.getSimpleName() + ", " +
                    "message: " + logMessage;
            switch (logLevel) {
                case Fatal:
                    ClientLogManager.writeLogFatal(message);
                    break;
                case Debug:
                // All is written at debug level, and unlisted levels fall through to info.
                case All:
                    ClientLogManager.writeLogDebug(message);
                    break;

                case Info:
                    ClientLogManager.writeLogInfo(message);
                    break;

                case Warning:
                    ClientLogManager.writeLogWarning(message);
                    break;

                case Error:
                    ClientLogManager.writeLogError(message);
                    break;
                default:
                    ClientLogManager.writeLogInfo(message);
                    break;
            }
        }
        catch (Exception e) {
            Log.e("Client Logger", "Error occurred while writing log", e);
        }
    }
}
