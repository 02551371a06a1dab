/*
 * Runs the sync between the device stores and the back end off the UI thread, and also holds small
 * helpers for class lookup, random and year strings, and copying the bundled demo stores.
 * showTransmitProgress checks the network and any background flush first. Its AsyncTask then
 * flushes pending transactions when offline, downloads with the current refreshOption, and reports
 * each step through TransmitProgressCallback. When the task finishes it reloads the store list,
 * table details and app configurations, and posts a status notification. The refresh option is
 * shared static state, so setting it before a call changes every later sync until it is set again.
 */
package com.jalvetro.myInventoryCard.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ZCommon extends Common {

    /**
     * Read only when the download step runs, so a setter called while a task is running affects
     * that task's download if it has not started yet.
     */
    private static StoreSettings.SyncOptions refreshOption = StoreSettings.SyncOptions.Refresh_All;

    public static void setRefreshOptionForTxStores() {
        refreshOption = StoreSettings.SyncOptions.Refresh_All_Trans_Stores;
    }

    public static void setRefreshOptionForMasterStores() {
        refreshOption = StoreSettings.SyncOptions.Refresh_All_Master_Stores;
    }

    /**
     * Outcomes: no network gives noNetworkError, a flush already running gives errorCallback with
     * a Warning before any task starts, and otherwise the AsyncTask result ends in errorCallback
     * or onSuccess; the first and last of these also post a notification.
     */
    public static void showTransmitProgress(final Context context, final TransmitProgressCallback callback) {
        try {
            if (isNetworkAvailable(context)) {
                if (DataHelper.isTxFlushInProgress) {
                    ResponseObject resp = new ResponseObject(ConfigManager.Status.Warning);
                    resp.setMessage("Background sync in progress");
                    callback.errorCallback(resp);
                    return;
                }
                new AsyncTask<Void, String, ResponseObject>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected ResponseObject doInBackground(Void... data) {
                        try {
                            ResponseObject resp = null;
                            // Offline, pending transactions are uploaded first; resp stays
                            // whatever PendingRequestExists returned when it reports nothing
                            // pending.
                            if(!ZAppSettings.onlineMode) {
                                resp =  DataHelper.getInstance().PendingRequestExists();
                                if (resp != null && resp.getStatus() == ConfigManager.Status.Warning) {
                                    publishProgress(context.getString(R.string.msg_uploading));
                                    resp = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.Flush_Tx_Only);
                                }
                            }
                            // The download runs when the upload step gave a non-error response, or
                            // always in online mode, where resp is still null at this point.
                            if(resp != null && !resp.isError() || ZAppSettings.onlineMode) {
                                publishProgress(context.getString(R.string.msg_downloading));
                                resp = DataHelper.getInstance().changeStoreStatus(refreshOption);
                                if (!resp.isError()) {
                                    publishProgress(context.getString(R.string.msg_sync_complete));
                                    // Pauses the worker thread for one second, so the last
                                    // progress text is delivered before the result reaches
                                    // onPostExecute.
                                    Thread.sleep(1000);
                                    // Mode 0 is a private preferences file; the timestamp is
                                    // stored only after a successful download and only if the
                                    // device date could be read.
                                    SharedPreferences.Editor editor = context.getSharedPreferences("ServerDetails_SP", 0).edit();
                                    GregorianCalendar today = getDeviceDateTime();
                                    if (today != null) {

                                        editor.putLong("LastMasterDataSync", today.getTimeInMillis());
                                        editor.apply();
                                    }
                                } else {
                                    publishProgress(context.getString(R.string.msg_something_went_wrong_downloading));
                                    Thread.sleep(1000);
                                }
                            }
                            else {
                                publishProgress(context.getString(R.string.msg_something_went_wrong_uploading));
                                Thread.sleep(1000);
                            }
                            // A null resp only happens offline when PendingRequestExists returned
                            // null, and it is turned into an Error response so onPostExecute
                            // always gets an object.
                            return resp != null ? resp : new ResponseObject(ConfigManager.Status.Error, context.getString(R.string.msg_something_went_wrong_uploading), null);
                        } catch (Exception ex) {
                            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
                            return new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
                        }
                    }

                    @Override
                    protected void onProgressUpdate(String... values) {
                        super.onProgressUpdate(values);
                        // Runs on the UI thread, so the callback may touch views; only the first
                        // published string is passed on.
                        callback.update(values[0]);
                    }

                    @Override
                    protected void onPostExecute(ResponseObject resp) {
                        super.onPostExecute(resp);
                        try {
                            boolean isErrorOccurred = false;
                            if (resp.isError()) {
                                ArrayList<ErrorObject> errInfo = BaseEntity.setErrorObjectList(resp);
                                if (errInfo != null && errInfo.size() > 0) {
                                    StringBuilder messages = new StringBuilder();
                                    int index = 1;
                                    for (ErrorObject info : errInfo) {
                                        if (info.getError() != null) {
                                            messages.append(info.getError().getMessage().getValue());
                                            // The separator goes after every entry except the
                                            // last, counted by position: with three entries,
                                            // separators follow the first and second.
                                            messages.append(index == errInfo.size() ? "" : "\n---------------------------------\n");
                                            // Each parsed error is logged with its request method
                                            // and body, so a failed batch can be traced to the
                                            // request that caused it.
                                            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, String.format("%s\n[Request Method] %s\n[Request Body] %s", info.getError().getMessage().getValue(), info.getRequestMethod(), info.getRequestBody()));
                                        }
                                        index++;
                                    }
                                }
                                // Any error response fails, also one without parsable entries
                                // (a flush or download that threw).
                                callback.errorCallback(resp);
                                sendNotification(context.getApplicationContext(),"Auto data refresh","Last auto data refresh failed");
                                isErrorOccurred = true;
                            }

                            // Cached store and table metadata and the app configuration are
                            // reloaded after every finished task, even a failed one, because a
                            // flush or download may have changed them.
                            AppStoreSet.getStoreList();
                            TableConfigSet.getTableDetails();

                            ConfigManager.setAppConfigurations();
                            if (!isErrorOccurred) {
                                callback.onSuccess(resp);
                                sendNotification(context.getApplicationContext(),"Auto data refresh","Data is successfully refreshed");
                            }
                        } catch (Exception ex) {
                            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
                        }
                    }
                }.execute((Void) null, (Void) null, (Void) null);
            } else {
                callback.noNetworkError();
                sendNotification(context.getApplicationContext(),"Auto data refresh","Last auto data refresh failed");
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
            sendNotification(context.getApplicationContext(),"Auto data refresh","Last auto data refresh failed");
        }
    }


    /**
     * All notifications use channel "1" and ID 0, so each new status replaces the previous one
     * instead of stacking up.
     */
    private static void sendNotification(Context context,String text, String desc) {

        // Create A Notification Manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Create a Notification Channel if Version >= 26
        String NOTIFICATION_CHANNEL_ID = "1";
        // Channels exist only from API 26; creating an existing channel again leaves it as it is,
        // so calling this on every sync is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Sync", importance);
            notificationChannel.setDescription("myWarehouse");
            // Add the notification channel to the notification manager
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // Build the Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(text)
                .setContentText(desc)
                .setAutoCancel(true);

        //Pending Intent that gets called when user taps the notification
        Intent intent = new Intent();
        // The empty intent gives the notification a tap target, and autoCancel dismisses it when
        // tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        //Send the notification
        int NOTIFICATION_ID = 0;
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * errorCallback can be called directly from showTransmitProgress before any background work,
     * or later from onPostExecute; update is always delivered on the UI thread.
     */
    public interface TransmitProgressCallback {
        void onSuccess(ResponseObject response);

        void errorCallback(ResponseObject objResp);

        void update(String text);

        void noNetworkError();
    }

    /**
     * Returns null when the name cannot be resolved; the failure is only logged, so callers must
     * check the result.
     */
    public static Class getNextClass(String className) {
        Class activityClass = null;
        try {
            activityClass = Class.forName(className);
        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return activityClass;
    }

    /**
     * Gives Math.random as text, a value in [0, 1) such as "0.4172...".
     */
    public static String getRandomMatDoc() {
        return String.valueOf(Math.random());
    }

    /**
     * Uses the device clock and default time zone, so the year is the device's local year.
     */
    public static String getCurrentYear() {
        GregorianCalendar today = new GregorianCalendar();
        return String.valueOf(today.get(Calendar.YEAR));
    }

    /**
     * Returns true only when the stores directory exists or was created and no exception occurred;
     * errors are logged, not thrown.
     */
    public static boolean copyRAWtoSDCard(Context context) throws IOException {
        boolean isRAWtoSDCardCopySuccess = false;
        try {
            // The resource IDs and file_name are parallel arrays: index i pairs a raw resource
            // with its target name, so both must keep the same order and length of twelve.
            int id[] = new int[]{R.raw.applicationstore, R.raw.applicationstore_rq, R.raw.transactionstore,
                    R.raw.transactionstore_rq, R.raw.transactionstore01, R.raw.transactionstore01_rq,
                    R.raw.transactionstore02, R.raw.transactionstore02_rq, R.raw.transactionstore03,
                    R.raw.transactionstore03_rq, R.raw.masterstore, R.raw.masterstore_rq};
            String demoStorePath = AppSettings.getDemoModeStoresPath(context);
            // Creates the Demo/stores folders under the app's files directory, while the copy
            // itself writes to the path returned by getDemoModeStoresPath.
            File demoModeDirectory = new File(context.getFilesDir().getAbsolutePath(), "Demo");
            if (!demoModeDirectory.exists()) {
                demoModeDirectory.mkdir();
            }
            String[] file_name = new String[]{"applicationstore", "applicationstore_rq",
                    "transactionstore", "transactionstore_rq", "transactionstore01", "transactionstore01_rq",
                    "transactionstore02", "transactionstore02_rq", "transactionstore03", "transactionstore03_rq",
                    "masterstore", "masterstore_rq"};

            File demoModeStoresDirectory = new File(demoModeDirectory.getAbsolutePath(), "stores");
            boolean isDemoDirectoryExists = demoModeStoresDirectory.exists();
            if (!isDemoDirectoryExists) {
                isDemoDirectoryExists = demoModeStoresDirectory.mkdir();
            }
            if (isDemoDirectoryExists) {

                for (int i = 0; i < id.length; i++) {
                    InputStream is = context.getResources().openRawResource(id[i]);
                    String filePath = demoStorePath + File.separator + file_name[i] + ".udb";
                    FileOutputStream fos = null;
                    byte[] buff = new byte[1024];
                    int len = 0;
                    try {
                        fos = new FileOutputStream(filePath);
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // resource.
                        while ((len = is.read(buff)) > 0) {
                            fos.write(buff, 0, len);
                        }
                    } finally {
                        is.close();
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
                File demoFolder = new File(demoStorePath);
                File[] demoStoreFiles = demoFolder.listFiles();
                // Gives "_rq" names their ".rq" form, e.g. masterstore_rq.udb becomes
                // masterstore.rq.udb; names without "_rq" are renamed to themselves.
                for (File demoStore : demoStoreFiles) {
                    String storeName = demoStore.getName();
                    storeName = storeName.replace("_rq", ".rq");
                    File saveStore = new File(demoStorePath + File.separator + storeName);
                    demoStore.renameTo(saveStore);
                }
                isRAWtoSDCardCopySuccess = true;
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(ZCommon.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return isRAWtoSDCardCopySuccess;
    }
}
