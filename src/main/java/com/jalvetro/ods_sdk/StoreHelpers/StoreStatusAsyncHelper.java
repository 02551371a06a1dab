package com.jalvetro.ods_sdk.StoreHelpers;

import android.os.AsyncTask;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * Runs DataHelper.changeStoreStatus(option) (open, flush, refresh ... the stores) off the main
 * thread. Callbacks.update gets a progress text on the main thread before the work starts;
 * Callbacks.onResult gets the result.
 */
public class StoreStatusAsyncHelper extends AsyncTask<Void, Void, ResponseObject> {

    private final StoreSettings.SyncOptions option;
    private final Callbacks callbacks;

    public StoreStatusAsyncHelper(StoreSettings.SyncOptions option, Callbacks callbacks) {
        this.option = option;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        if (callbacks != null)
            callbacks.update("Synchronizing the offline stores (" + option + ")...");
    }

    @Override
    protected ResponseObject doInBackground(Void... voids) {
        try {
            return DataHelper.getInstance().changeStoreStatus(option);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
    }

    @Override
    protected void onPostExecute(ResponseObject result) {
        if (callbacks != null)
            callbacks.onResult(result);
    }

    public interface Callbacks {
        void update(String message);

        void onResult(ResponseObject result);
    }
}
