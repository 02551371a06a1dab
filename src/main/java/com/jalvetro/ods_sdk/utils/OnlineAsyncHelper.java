package com.jalvetro.ods_sdk.utils;

import android.os.AsyncTask;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ResponseObject;

/**
 * Runs one call off the main thread and reports it through Callbacks.onResult on the main thread:
 * saving an entity online (SaveToOnlineStore), reading a query online (a list, or a single entity
 * when asked), or running a sync option on the store that holds an entity set.
 */
public class OnlineAsyncHelper extends AsyncTask<Void, Void, ResponseObject> {

    private final Callbacks callbacks;
    private BaseEntity entity;
    private String query;
    private String entitySet;
    private boolean single;
    private StoreSettings.SyncOptions option;

    public OnlineAsyncHelper(BaseEntity entity, Callbacks callbacks) {
        this.entity = entity;
        this.callbacks = callbacks;
    }

    public OnlineAsyncHelper(String entitySet, StoreSettings.SyncOptions option, Callbacks callbacks) {
        this.entitySet = entitySet;
        this.option = option;
        this.callbacks = callbacks;
    }

    public OnlineAsyncHelper(String query, String entitySet, boolean single, Callbacks callbacks) {
        this.query = query;
        this.entitySet = entitySet;
        this.single = single;
        this.callbacks = callbacks;
    }

    @Override
    protected ResponseObject doInBackground(Void... voids) {
        try {
            DataHelper helper = DataHelper.getInstance();
            if (entity != null)
                return entity.SaveToOnlineStore();
            if (option != null)
                return helper.changeStoreStatus(TableConfigSet.getStore(entitySet), option);
            if (single)
                return helper.getOnlineEntity(entitySet, query);
            return helper.getEntitiesOnline(entitySet, query);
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
        void onResult(ResponseObject result);
    }
}
