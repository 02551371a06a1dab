/*
 * Lists open material document headers for one process code and checks whether a header has items
 * that match a plant, storage location or material. setReversalsList stores a filter prefix and
 * builds the query. The read goes online when ZConfigManager.onlineMode is set, through a store
 * rebuild when the online flag is set, and to the offline store otherwise. After a rebuild,
 * onRecreateStoreResult rereads the local store and clears the online flag, so later reads stay
 * offline until setOnline is called again. Successful reads end in onFetchEntitiesResult, which
 * publishes the headers.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.LinkedList;

public class ReversalsListViewModel extends BaseViewModel {

    //region Variables
    private final MutableLiveData<ArrayList<MaterialHeader>> reversalsList = new MutableLiveData<>();
    /**
     * Text placed directly after the entity set name; it must open the filter, because
     * fetchReversalsList appends conditions and a closing parenthesis.
     */
    private String filterQuery = "";
    private boolean online = false;
    private String mode = "GR";
    /**
     * When set, the list is limited to headers that have a warehouse number and no transfer order
     * number.
     */
    private boolean isTOCreate = false;
    //endregion


    //region getters and setters
    public LiveData<ArrayList<MaterialHeader>> getReversalsList() {
        return reversalsList;
    }

    public void setReversalsList(String filterQuery) {
        this.filterQuery = filterQuery;
        fetchReversalsList();
    }

    public boolean isTOCreate() {
        return isTOCreate;
    }

    public void setTOCreate(boolean TOCreate) {
        isTOCreate = TOCreate;
    }


    public boolean isOnline() {
        return online;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    //endregion

    //region constructor
    public ReversalsListViewModel(Application application) {
        super(application);
    }
    //endregion

    private void fetchReversalsList() {
        try {
            String selectList = "MatHeaderSet";
            // Example: filterQuery ?$filter=( with mode GR and isTOCreate set yields
            // MatHeaderSet?$filter=(ProcessId eq 'GR' and Open eq 'X' and WarehouseNum ne '' and
            // TONum eq '').
            String query = selectList + filterQuery + "ProcessId eq '" + mode + "' and Open eq 'X'";

            if (this.isTOCreate) {
                query += " and WarehouseNum ne '' and TONum eq ''";
            } else {
                // Without isTOCreate, the online flag adds TONum eq 'X'; the offline read adds no
                // condition here.
                if (online) query += " and TONum eq 'X'";
            }

            query += ")";
            // The store rebuild adds an expand option, so each header's items are fetched along
            // with it.
            if (ZConfigManager.onlineMode) fetchEntitiesOnline(query, selectList);
            else if (online) fetchEntityRecreateStore(selectList, query + "&$expand=MaterialHeaderToItems");
            else  fetch(query,selectList);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject responseObject) {
        // A failed rebuild is published as an error and leaves the online flag set.
        if (responseObject.isError()) {
            isError = true;
            errorMessage = responseObject.getMessage();
            transmitResponse.setValue(responseObject);
        }
        else {
            String selectList = "MatHeaderSet";
            // The reread uses a fixed filter instead of filterQuery and sorts by MatDoc.
            String query = selectList + "?$filter=(ProcessId eq '" + mode + "' and Open eq 'X'";
            if(this.isTOCreate)
            {
                query += " and WarehouseNum ne '' and TONum eq ''";
            }
            query += ")&$orderby=MatDoc";
            fetch(query,selectList);
            // Cleared so the next setReversalsList reads the rebuilt local store instead of
            // rebuilding again.
            this.online = false;
        }
    }

    private void fetch(String query, String selectList)
    {
        fetchEntitiesOffline(query, selectList);
    }

    public boolean filterOnItems(MaterialHeader item, String plant, String storeLoc, String material) {
        final LinkedList<MaterialHeaderItems> lstMovements = new LinkedList<>();
        try {
            String selectList = "MatHeaderSet";
            // Each non-null criterion adds a condition followed by " and "; when storeLoc is null,
            // the last five characters are cut. Example: material MAT1 with plant and storeLoc
            // null gives .../MaterialHeaderToItems?$filter=(Material eq 'MAT1').
            String query = selectList + "(MatDoc='" + item.getMatDoc() + "', DocYear='" + item.getDocYear() + "')/MaterialHeaderToItems?$filter=(";
            if (material != null)
                query += "Material eq '" + material + "' and ";
            if (plant != null)
                query += "Plant eq '" + plant + "' and ";
            if (storeLoc != null)
                query += "StgeLoc eq '" + storeLoc + "'";
            else query = query.substring(0, query.length() - 5);
            query += ")";
            // Synchronous read whose response is kept in the inherited response field; true comes
            // back only for a non-error response with at least one item.
            this.response = DataHelper.getInstance().getEntities("MatHeaderSet", query);
            if (response != null) {
                if (!response.isError()) {
                    if (BaseEntity.setODataEntityList(response.Content()).size() > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return false;
    }


    /**
     * Wraps each entity in a MaterialHeader and publishes the list in one update.
     */
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zOdataEntityArrayList) {
        ArrayList<MaterialHeader> reversals = new ArrayList<>();
        for (ZODataEntity entity : zOdataEntityArrayList) {
            reversals.add(new MaterialHeader(entity));
        }
        reversalsList.setValue(reversals);
    }
}
