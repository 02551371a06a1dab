package com.jalvetro.myWarehouse.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

/**
 * Started service that only exists to receive onTaskRemoved, so that the sync work stops when the
 * user swipes the app away.
 */
public class OnClearFromRecentTaskService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        // Not recreated after the system kills it.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is only started.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // when the app is removed from recent tasks, the work manager's work is canceled based on the tag.
        Log.e("ClearFromRecentService", "END");
        WorkManager mWorkManager = WorkManager.getInstance(getApplicationContext());
        // The tag must match the one the sync work was enqueued with, or nothing is cancelled.
        mWorkManager.cancelAllWorkByTag("TAG_SYNC_TX_STORES");
        try {
            //get the status of the work request
            LiveData<List<WorkInfo>> workStatuses = mWorkManager.getWorkInfosByTagLiveData("TAG_SYNC_TX_STORES");
            // Without an observer, this LiveData usually has no value yet, so the state is seldom
            // logged. Any exception here is swallowed.
            if(workStatuses.getValue()!=null)
                Log.d("TAG", "onDestroy: "+workStatuses.getValue().get(0).getState()); //getting the status of the work request.
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("ClearRecentService", "Stop periodic tasks");
        stopSelf();
    }
}
