/*
 * Loads the list of delivery headers filtered to DeliveryType 'LF' and publishes them in
 * goodsIssueList. In global online mode, it queries the backend with the caller's filter and the
 * expanded items. When the local online flag is set, it recreates the store with that query, and
 * onRecreateStoreResult then reads the headers back from the store. Otherwise it reads the store
 * with a fixed filter. The store reads are sorted by Delivery.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.List;

public class GoodsIssueListViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<GoodsOutbound>> goodsIssueList = new MutableLiveData<>();
    /**
     * Spliced between the entity set name and "DeliveryType eq 'LF')", so the caller supplies the
     * opening. For example, "?$filter=(" yields PickHeaderSet?$filter=(DeliveryType eq
     * 'LF')&$expand=PickHeaderToItems.
     */
    private String filterQuery = "";
    private boolean online = false;

    public GoodsIssueListViewModel(Application application) {
        super(application);
    }

    /* Public getters & setters */
    public LiveData<ArrayList<GoodsOutbound>> getGoodIssueList(){ return goodsIssueList; }

    public boolean isOnline() {
        return online;
    }
    public void setOnline(boolean online) { this.online = online; }

    public void fetchGoodsIssueList(){ // get goods issue list
        try {
            String query = "PickHeaderSet" + filterQuery + "DeliveryType eq 'LF')";
            query += "&$expand=PickHeaderToItems";

            if(ZConfigManager.onlineMode) {
                fetchEntitiesOnline(query, "PickHeaderSet");
            } else {
                if(online) {
                    fetchEntityRecreateStore("PickHeaderSet", query);
                } else {
                    // The offline read ignores filterQuery and the item expansion.
                    query = "PickHeaderSet?$filter=(DeliveryType eq 'LF')";
                    fetch(query, "PickHeaderSet");
                }
            }

        } catch(Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    //When online, fetch from store after the store is emptied
    @Override
    public void onRecreateStoreResult(ResponseObject resp)
    {
        // On failure, the error is recorded and forwarded, and the store is not read.
        if(resp.isError()) {
            isError = true;
            errorMessage = resp.getMessage();
            transmitResponse.setValue(resp);
        } else {
            String entitySet = "PickHeaderSet";
            String filter = "PickHeaderSet?$filter=(DeliveryType eq 'LF')";
            fetch(filter, entitySet);
            // Cleared so the next fetchGoodsIssueList reads the refreshed store instead of
            // recreating it again.
            online = false; // Retrieved documents are now in store.
        }
    }
    private void fetch(String filter, String entitySet) {
        // Both store reads go through here and are sorted by Delivery; the online path is not
        // sorted.
        filter += "&$orderby=Delivery";
        fetchEntitiesOffline(filter, entitySet);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zODataEntities) {
        ArrayList<GoodsOutbound> goodIssueList = new ArrayList<>();
        for (ZODataEntity entity : zODataEntities) {
            GoodsOutbound goodsIssue = new GoodsOutbound(entity);
            goodIssueList.add(goodsIssue);
        }

        goodsIssueList.setValue(goodIssueList);
    }

    public void setGoodsIssueList(String filterString){
        filterQuery = filterString;
        fetchGoodsIssueList();
    }

    public boolean checkMaterial(BaseEntity header, String deliveryNumber, String material){
        String entitySet = "PickHeaderSet";
        String navigationProperty = "PickHeaderToItems";
        // True when the inherited lookup returns at least one item.
        List<?> items = checkMaterial(entitySet, navigationProperty, deliveryNumber, material);
        return items.size() > 0;
    }

}
