/*
 * WorkManager worker that refreshes the transactional stores in the background through a
 * BaseViewModel built in its constructor. doWork runs the refresh on WorkManager's background
 * thread. Any thrown exception is logged at Error level and turned into a failure result, so
 * WorkManager does not retry it. onStopped only logs.
 */
package com.jalvetro.myWarehouse.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myWarehouse.LoginPage;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class BackgroundSyncTaskWorkMgr extends Worker {
    BaseViewModel baseViewModel;

    public BackgroundSyncTaskWorkMgr(Context context, WorkerParameters params) {
        super(context, params);
        // The cast requires the supplied context to be an Application; any other Context type
        // makes construction throw ClassCastException.
        baseViewModel = new BaseViewModel((Application) context);
    }

    @Override
    public Result doWork() {
        try {
            //refresh data
            baseViewModel.refreshTransactionalStores();

        } catch (Exception e) {
            e.printStackTrace();
            DliteLogger.WriteLog(LoginPage.class.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.i("BackgroundTasks", "OnStopped called for this worker");
    }
}
