/*
 * Loads material master records for a plant and storage location and publishes them as
 * MaterialMaster lists through materialDetailsList. Each fetch method builds an OData request
 * string and picks one of three paths: an online fetch when ZConfigManager.onlineMode is set, a
 * store recreation when download is true, and otherwise an offline fetch through fetch. Results
 * come back through the base class callbacks. onFetchEntitiesResult wraps every returned entity
 * and sets the LiveData. onRecreateStoreResult either reports an error through transmitResponse
 * or, on success, reads the whole MaterialMasterSet offline and clears download.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class AddMaterialViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<MaterialMaster>> materialDetailsList = new MutableLiveData<>();
    /**
     * Selects the recreate-store path in the fetch methods when online mode is off; cleared again
     * after a successful recreation.
     */
    private boolean download = false;

    public AddMaterialViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<MaterialMaster>> getMaterialDetailsList() {
        return materialDetailsList;
    }

    /**
     * Both public setters route to the same paged, filtered query in getMaterialDetailsByOffset.
     */
    public void setMaterialDetailsList(String plant, String storageLocation, int skip, int top) {
        getMaterialDetailsByOffset(plant,storageLocation,skip,top);
    }

    public void setMaterialDetailsListOffset(String plant, String storageLocation, int skip, int top){
        getMaterialDetailsByOffset(plant,storageLocation,skip,top);
    }

    /**
     * Requests the whole MaterialMasterSet; on the offline path the entity name doubles as the
     * request URL.
     */
    public void fetchMaterials(int skip, int top) {
        try {
            String url = "";
            String EntityName = "MaterialMasterSet";
            try {
                if (ZConfigManager.onlineMode)
                    fetchEntitiesOnline(url, EntityName);
                else if (download)
                    fetchEntityRecreateStore(EntityName, url);
                else fetch(EntityName, EntityName);
            } catch (Exception e) {
                // Failures are only logged; materialDetailsList keeps its previous value, so
                // observers get no update.
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchMaterialsOffset(int skip, int top){
        try {
            // Paging uses $skip and $top, e.g. skip 20 and top 10 ask for the 21st to 30th record.
            String url = "MaterialMasterSet?$skip=" + skip + " &$top=" + top;
            String EntityName = "MaterialMasterSet";
            try {
                if (ZConfigManager.onlineMode)
                    fetchEntitiesOnline(url, EntityName);
                else if (download)
                    fetchEntityRecreateStore(EntityName, url);
                else fetch(url, EntityName);
            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same Plant and StorageLocation filter as getMaterialDetailsByOffset, without the
     * paging parameters.
     */
    private void fetchMaterialDetails(String plant, String storageLocation, int skip, int top) {
        try {
            String userDateQuery = "MaterialMasterSet&$filter=(";
            String filter = "";
            //Plant
            if (plant != null && !plant.isEmpty()) {
                // Single quotes are doubled so the value stays a valid OData string literal, e.g.
                // O'K becomes 'O''K'.
                filter += "Plant eq '" + plant.replace("'", "''") + "'";
            }

            //Storagelocation
            if (storageLocation != null && !storageLocation.isEmpty()) {
                // The and separator is added only when a plant condition is already in the filter.
                filter += !filter.isEmpty() ? " and " : "";
                filter += "StorageLocation eq '" + storageLocation.replace("'", "''") + "'";
            }
            filter += ")";
            userDateQuery += filter;
            try {
                if (ZConfigManager.onlineMode)
                    fetchEntitiesOnline(userDateQuery, "MaterialMasterSet");
                else if (download)
                    fetchEntityRecreateStore("MaterialMasterSet", userDateQuery);
                else fetch(userDateQuery, "MaterialMasterSet");
            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMaterialDetailsByOffset(String plant, String storageLocation, int skip, int top) {
        try {
            // With plant P1, storage location L1, skip 0 and top 50, the query ends in
            // $filter=(Plant eq 'P1' and StorageLocation eq 'L1').
            String userDateQuery = "MaterialMasterSet?$skip=" + skip + " &$top=" + top + "&$filter=(";
            String filter = "";
            //Plant
            if (plant != null && !plant.isEmpty()) {
                filter += "Plant eq '" + plant.replace("'", "''") + "'";
            }

            //Storagelocation
            if (storageLocation != null && !storageLocation.isEmpty()) {
                filter += !filter.isEmpty() ? " and " : "";
                filter += "StorageLocation eq '" + storageLocation.replace("'", "''") + "'";
            }
            filter += ")";
            userDateQuery += filter;
            try {
                if (ZConfigManager.onlineMode)
                    fetchEntitiesOnline(userDateQuery, "MaterialMasterSet");
                else if (download)
                    fetchEntityRecreateStore("MaterialMasterSet", userDateQuery);
                else fetch(userDateQuery, "MaterialMasterSet");
            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Callbacks
    @Override
    public void onRecreateStoreResult(final ResponseObject response) {
        // The error flag and message are stored before the response is published, so observers of
        // transmitResponse can read them.
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        } else {
            // After a successful recreation the full set is read from the offline store, not the
            // filtered query that started it.
            fetch("MaterialMasterSet", "MaterialMasterSet");
            download = false;
        }
    }

    private void fetch(String url, String entity) {
        fetchEntitiesOffline(url, entity);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        // Every entity is wrapped, so an empty result publishes an empty list and replaces the
        // previous one.
        ArrayList<MaterialMaster> materialDetails = new ArrayList<>();
        for (ZODataEntity entity : entities)
            materialDetails.add(new MaterialMaster(entity));
        materialDetailsList.setValue(materialDetails);
    }
    //endregion
}
