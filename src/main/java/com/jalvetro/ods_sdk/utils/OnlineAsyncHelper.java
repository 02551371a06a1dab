package com.jalvetro.ods_sdk.utils;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ResponseObject;

/**
 * An OfflineAsyncHelper whose call goes online: saving an entity online (SaveToOnlineStore),
 * reading a query online (a list, or a single entity when asked), or running a sync option on the
 * store that holds an entity set.
 */
public class OnlineAsyncHelper extends OfflineAsyncHelper {

    private boolean single;
    private StoreSettings.SyncOptions option;

    public OnlineAsyncHelper(BaseEntity entity, Callbacks callbacks) {
        super(entity, callbacks);
    }

    public OnlineAsyncHelper(String entitySet, StoreSettings.SyncOptions option, Callbacks callbacks) {
        super(null, entitySet, callbacks);
        this.option = option;
    }

    public OnlineAsyncHelper(String query, String entitySet, boolean single, Callbacks callbacks) {
        super(query, entitySet, callbacks);
        this.single = single;
    }

    @Override
    protected ResponseObject run() {
        DataHelper helper = DataHelper.getInstance();
        if (entity != null)
            return entity.SaveToOnlineStore();
        if (option != null)
            return helper.changeStoreStatus(TableConfigSet.getStore(entitySet), option);
        if (single)
            return helper.getOnlineEntity(entitySet, query);
        return helper.getEntitiesOnline(entitySet, query);
    }
}
