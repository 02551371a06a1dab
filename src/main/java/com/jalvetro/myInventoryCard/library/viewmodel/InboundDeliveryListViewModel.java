/*
 * Loads pick header records of delivery type 'EL' and publishes them as a LiveData list of
 * GoodsOutbound items. fetchGoodsIssueList picks one of three sources: an online read when
 * ZConfigManager.onlineMode is set, a store recreation with the items expanded when the local
 * online flag is set, or a read from the local store otherwise. After a successful recreation,
 * onRecreateStoreResult reads the local store and clears the flag, so later fetches stay local
 * until setOnline(true) is called again. Whichever read runs, onFetchEntitiesResult replaces the
 * whole list.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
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

public class InboundDeliveryListViewModel extends BaseViewModel {
    private final MutableLiveData <ArrayList<GoodsOutbound>> goodsIssueList =new MutableLiveData<> ();
    /**
     * Inserted between the collection name and the delivery type clause; it must open the filter
     * expression, since the appended text ends with a closing parenthesis.
     */
    private String filterQuery="";
    private boolean online=false;


    public InboundDeliveryListViewModel(@NonNull Application application) {
        super (application);

    }
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

        public void fetchGoodsIssueList(){
            try {
                // With filterQuery "?$filter=(" the path becomes
                // "PickHeaderSet?$filter=(DeliveryType eq 'EL')".
                String pathToCollection = "PickHeaderSet" + filterQuery +"DeliveryType eq 'EL')";

                if (ZConfigManager.onlineMode){
                    fetchEntitiesOnline(pathToCollection,"PickHeaderSet");
                }else {
                    if (online){
                        String onlinePathtoCollection=pathToCollection +"&$expand=PickHeaderToItems";
                        fetchEntityRecreateStore("PickHeaderSet", onlinePathtoCollection);
                    }else {
                        // The local read ignores filterQuery and always uses this fixed filter.
                        fetch("PickHeaderSet?$filter=(DeliveryType eq 'EL')", "PickHeaderSet");

                    }

                }
            }catch (Exception e){
                // Failures are only logged; nothing is posted to observers, so the list keeps its
                // previous value.
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
            }



        }

    @Override
    public void onRecreateStoreResult(ResponseObject responseObject) {
        if (responseObject.isError())
        {
            isError = true;
            errorMessage = responseObject.getMessage();
            transmitResponse.setValue(responseObject);
        }
        else
        {
            fetch("PickHeaderSet?$filter=(DeliveryType eq 'EL')","PickHeaderSet");
            online=false;
        }

    }

    private void fetch(String pathToCollection, String collection) {
        // The "&" assumes the path already holds a query string; both callers pass a "?$filter="
        // path, giving "PickHeaderSet?$filter=(DeliveryType eq 'EL')&$orderby=Delivery".
        fetchEntitiesOffline(pathToCollection+"&$orderby=Delivery", collection);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList <ZODataEntity> entities) {
        ArrayList<GoodsOutbound> items= new ArrayList <> ();
        for (ZODataEntity entity : entities)
        {
            GoodsOutbound item = new GoodsOutbound (entity);
            items.add (item);
        }

        // LiveData.setValue must be called on the main thread; the new list replaces the old one
        // rather than adding to it.
        goodsIssueList.setValue(items);
    }

    public void setGoodsIssueList(String filterQuery) {
            this.filterQuery = filterQuery;
            fetchGoodsIssueList();
        }

    public boolean checkMaterial(BaseEntity delivery, String deliveryNumber, String material){
        return checkMaterial("PickHeaderSet","PickHeaderToItems",deliveryNumber,material).size()>0;
    }

    public LiveData<ArrayList<GoodsOutbound>> getGoodIssueList() {
        return goodsIssueList;
    }

    public void post(ArrayList <GoodsOutbound> items) {

    }


}
