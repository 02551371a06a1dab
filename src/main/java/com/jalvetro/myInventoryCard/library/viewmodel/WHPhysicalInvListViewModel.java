/*
 * Loads warehouse physical inventory headers into LiveData from the online service, from the
 * offline store, or from the offline store after it is recreated. setHeadersList stores a filter
 * and starts fetchWMPhyInv, and results arrive through the overridden onRecreateStoreResult and
 * onFetchEntitiesResult. checkMaterial looks for a material in a document's items and attaches the
 * first match to the given header.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class WHPhysicalInvListViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<WHPhyHeader>> headers = new MutableLiveData<>();
    private String filterQuery = "";
    private boolean online = false;

    public WHPhysicalInvListViewModel(Application application) {
        super(application);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public LiveData<ArrayList<WHPhyHeader>> getHeadersList() {
        return headers;
    }

    public void setHeadersList(String filterQuery) {
        this.filterQuery = filterQuery;
        fetchWMPhyInv();
    }

    private void fetchWMPhyInv() {
        try {
            String EntitySetName = "WMPhyHeadSet";
            // The filter is appended to the set name exactly as given; an empty filter leaves the
            // bare set name.
            String entity = EntitySetName.concat(filterQuery);
            if (ZConfigManager.onlineMode){
                fetchEntitiesOnline(entity, "WMPhyHeadSet");
            }else {
                String entitiesName = "WMPhyHeadToItems";
                // With an empty filter this yields "WMPhyHeadSet?&$expand=WMPhyHeadToItems"; with
                // "?$filter=X" it yields "WMPhyHeadSet?$filter=X&$expand=WMPhyHeadToItems".
                entity += filterQuery.trim().isEmpty() ? "?" : "";
                entity += "&$expand=" + entitiesName;
                if(this.online){
                    // Only the recreate path uses the built query; the plain offline read goes
                    // through fetch with just the set name.
                    fetchEntityRecreateStore(EntitySetName,entity);
                }else{
                    fetch(EntitySetName, "WMPhyHeadSet");
                }

            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        } else {
           // Re-reads the recreated store; clearing online keeps the next load from recreating it
           // again.
           fetch("WMPhyHeadSet", "WMPhyHeadSet");
            online=false;
        }
    }

    private void fetch(String entity, String EntitySetName) {
        // Example: "WMPhyHeadSet?$orderby=PhyInvDoc", so offline headers arrive sorted by document
        // number.
        entity += "?$orderby=PhyInvDoc";
        fetchEntitiesOffline(entity, EntitySetName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<WHPhyHeader> list = new ArrayList<>();
        for (ZODataEntity item : result) {
            list.add(new WHPhyHeader(item));
        }
        headers.setValue(list);
    }

    /**
     * @return true, if material is found in Items else false
     */

    public boolean checkMaterial(WHPhyHeader header, String phyInvDoc, String material) {
        // The header is not part of the query; only the document number and the material select
        // the items.
        List<ODataEntity> items = checkMaterial("WMPhyHeadSet","WMPhyHeadToItems",phyInvDoc,material);


        // If several items match, only the first is stored on the header.
        if (items.size() > 0) {
            header.setMaterialItem(new WHPhyItems(items.get(0)));
            return true;
        } else {
            return false;
        }
    }
}
