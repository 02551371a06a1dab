/*
 * Process-wide mutable settings held in static fields: connection target, login state, demo and
 * printing flags and per-store state, plus the LogLevel and EntityMode enums that carry numeric
 * codes. Demo-mode directory paths are computed lazily from the app's internal files directory and
 * cached in static strings. The first call with a non-null Context therefore fixes each path for
 * the rest of the process.
 */
package com.jalvetro.ods_sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSettings {

    public static boolean IS_DEMO_MODE = false;
    public static boolean AUTO_PRINT_ON_GR = false;
    public static boolean SHOW_ALERT_ON_AUTO_PRINT = false;

    public static boolean PUT_AWAY_BIN_CONF = false;

    public static boolean autoMasterDataSyncOnLogin = true;
    public static boolean isLoggedIn = false;
    public static boolean isHttps = true;
    public static boolean onlineMode = false;
    public static ArrayList<String> requests = new ArrayList<String>();
    public static String App_IP = "mobile.example";
    public static int App_Port = 443;
    public static String App_ID = "YOUR_APP_ID";
    public static String App_Name = "InventoryStock";
    public static String App_FCM_Token = "";
    public static String strUser;
    public static String strPassword;
    public static String App_Connection_ID = "";
    public static boolean isOpenOnlineAPStore = true;
    public static HashMap<String,Boolean> store_statesData = new HashMap<>();//Hash Map to set the states of the store
    public static String AppStoreName = "ApplicationStore";

    public static final int Log_Level = 0;
    /**
     * Evaluated once at class load, so the first use of any AppSettings member also reads the
     * external storage directory path.
     */
    public static final String ExternalDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static boolean isSAMLAuth = false;
    public static String strSAMLUser;

    public enum LogLevel {
        /**
         * Lower numbers are more severe: Fatal is 1 and All is 6.
         */
        All(6), Debug(5), Info(4), Warning(3), Error(2), Fatal(1);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum EntityMode {
        Create(1), Update(2), Patch(3), Delete(4);

        private final int value;

        EntityMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * An empty value means the path has not been computed yet; the getters below fill these fields
     * on first use.
     */
    private static String DemoModeFileRootPath = "";
    private static String DemoModeStoresPath = "";
    private static String DemoModeImagesPath = "";

    public Context context = null;

    /**
     * Computes the path only when ctx is non-null and nothing is cached yet; later calls return
     * the cached value even for a different ctx. This root path ends in a separator, while the
     * stores and images paths do not.
     */
    public static String getDemoModeFileRootPath(Context ctx){
        if(ctx != null && DemoModeFileRootPath.isEmpty()){
            File internalStoragePath = ctx.getFilesDir();
            DemoModeFileRootPath = internalStoragePath.getAbsolutePath() + File.separator +"Demo"+File.separator;
        }
        return DemoModeFileRootPath;
    }
    public static String getDemoModeStoresPath(Context ctx){
        if(ctx != null && DemoModeStoresPath.isEmpty()){
            File internalStoragePath = ctx.getFilesDir();
            // Built directly as filesDir/Demo/stores rather than from the root getter, so it does
            // not depend on that cache.
            DemoModeStoresPath = internalStoragePath.getAbsolutePath() + File.separator +"Demo"+ File.separator + "stores";
        }
        return DemoModeStoresPath;
    }
    public static String getDemoModeImagesPath(Context ctx){
        if(ctx != null && DemoModeImagesPath.isEmpty()){
            File internalStoragePath = ctx.getFilesDir();
            DemoModeImagesPath = internalStoragePath.getAbsolutePath() + File.separator +"Demo"+ File.separator + "images";
        }
        return DemoModeImagesPath;
    }


}
