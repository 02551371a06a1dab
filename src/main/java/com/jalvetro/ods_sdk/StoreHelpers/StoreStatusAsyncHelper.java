package com.jalvetro.ods_sdk.StoreHelpers;

import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;

import java.util.concurrent.CountDownLatch;

/**
 * An OfflineAsyncHelper that runs DataHelper.changeStoreStatus(option) (open, flush, refresh ...
 * the stores). Callbacks.update gets a progress text on the main thread before the stores are
 * changed (for InitStores once the application store is open, so its table details are known);
 * Callbacks.onResult gets the result.
 */
public class StoreStatusAsyncHelper extends OfflineAsyncHelper {

    private final StoreSettings.SyncOptions option;
    private final Callbacks callbacks;
    private final CountDownLatch updated = new CountDownLatch(1);

    public StoreStatusAsyncHelper(StoreSettings.SyncOptions option, Callbacks callbacks) {
        super(null, null, callbacks);
        this.option = option;
        this.callbacks = callbacks;
    }

    @Override
    protected ResponseObject run() {
        if (option == StoreSettings.SyncOptions.InitStores) {
            // InitStores iterates the store list the application store holds, so that store opens
            // first, as InitDemoMode does it
            ResponseObject appStore = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.InitAppStore);
            if (appStore.isError())
                return appStore;
        }
        publishProgress();
        try {
            updated.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return DataHelper.getInstance().changeStoreStatus(option);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (callbacks != null)
            callbacks.update("Synchronizing the offline stores (" + option + ")...");
        updated.countDown();
    }

    public interface Callbacks extends OfflineAsyncHelper.Callbacks {
        void update(String message);
    }
}
