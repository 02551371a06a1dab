package com.jalvetro.ods_sdk.utils;

import android.os.AsyncTask;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;

/**
 * Runs one offline store call off the main thread: saving an entity (with its items) to its
 * offline store, or reading a query from the store of an entity set. The result comes back on the
 * main thread through Callbacks.onResult.
 */
public class OfflineAsyncHelper extends AsyncTask<Void, Void, ResponseObject> {

    private final Callbacks callbacks;
    protected BaseEntity entity;
    protected String query;
    protected String entitySet;

    public OfflineAsyncHelper(BaseEntity entity, Callbacks callbacks) {
        this.entity = entity;
        this.callbacks = callbacks;
    }

    public OfflineAsyncHelper(String query, String entitySet, Callbacks callbacks) {
        this.query = query;
        this.entitySet = entitySet;
        this.callbacks = callbacks;
    }

    @Override
    protected ResponseObject doInBackground(Void... voids) {
        try {
            return run();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
    }

    /**
     * The call itself, on the background thread; OnlineAsyncHelper and StoreStatusAsyncHelper make
     * theirs.
     */
    protected ResponseObject run() {
        if (entity != null)
            return entity.SaveToStore(false);
        return DataHelper.getInstance().getEntities(entitySet, query);
    }

    @Override
    protected void onPostExecute(ResponseObject result) {
        if (callbacks != null)
            callbacks.onResult(result);
    }

    public interface Callbacks {
        void onResult(ResponseObject result);
    }
}
