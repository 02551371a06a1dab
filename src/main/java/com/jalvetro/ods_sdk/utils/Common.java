package com.jalvetro.ods_sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvetro.ods_sdk.AppSettings;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Shared helpers: network and server reachability, device time, date formatting and the
 * time-stamp numbers given to documents created on the device.
 */
public class Common {

    private static final int SERVER_TIMEOUT_MS = 5000;
    private static long lastTimeStamp = 0;

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    /**
     * True when a TCP connection to host:port opens within the time-out.
     */
    public static boolean isServerAvailable(String host, String port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), SERVER_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    public static GregorianCalendar getDeviceDateTime() {
        return new GregorianCalendar();
    }

    /**
     * Formats as ConfigManager.DATE_FORMAT (dd-MM-yyyy); "" for a null date.
     */
    public static String getFormattedDate(Date date) {
        if (date == null)
            return "";
        return new SimpleDateFormat(ConfigManager.DATE_FORMAT).format(date);
    }

    /**
     * A number of the given length taken from the current time in milliseconds (its last digits).
     * Within one turn of those digits (10^length ms, about 115 days for 10 digits) later calls give
     * larger numbers and no two calls give the same number; after a turn the numbers start again
     * from small values.
     */
    public static synchronized String getReqTimeStamp(int length) {
        long now = System.currentTimeMillis();
        if (now <= lastTimeStamp)
            now = lastTimeStamp + 1;
        lastTimeStamp = now;
        String stamp = String.valueOf(now);
        return stamp.length() > length ? stamp.substring(stamp.length() - length) : stamp;
    }
}
