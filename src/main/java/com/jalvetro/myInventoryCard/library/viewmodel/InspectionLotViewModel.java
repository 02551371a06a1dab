/*
 * Loads inspection lots for a list screen and publishes them as LiveData. fetchInspectionLotList
 * chooses an online read in global online mode, a store recreation with characteristics, their
 * results and attributes expanded when the download flag is set, or else a local read ordered by
 * lot number. After a successful recreation, onRecreateStoreResult reads the local store and
 * clears the download flag. onFetchEntitiesResult wraps each entity as an InspectionLot and
 * replaces the list; checkMaterial asks the base lookup whether a lot's characteristics hold a
 * material.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class InspectionLotViewModel extends BaseViewModel {
    private final MutableLiveData <ArrayList<InspectionLot>> InspectionLotList=new MutableLiveData <> ();
    /**
     * Appended directly after "InspectionLotSet", so it must start the query string, for example
     * with "?", for the "&$expand" part of the download query to join correctly.
     */
    private String filterQuery="";
    private boolean download=false;


    public InspectionLotViewModel(@NonNull Application application) {
        super (application);
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public MutableLiveData<ArrayList <InspectionLot>> getInspectionLotList() {
        return InspectionLotList;
    }

    public void setInspectionLotList(String filterQuery) {
        this.filterQuery = filterQuery;
        fetchInspectionLotList();
    }

    private void fetchInspectionLotList(){

        try {
            String pathToCollection = "InspectionLotSet" + filterQuery;
            if (ZConfigManager.onlineMode){
               fetchEntitiesOnline(pathToCollection,"InspectionLotSet");
            }else {
              String query=pathToCollection+"&$expand=InspectionLotToChar/InspectionCharToResults,InspectionLotToChar/InspectionCharToAttributes";
                if (download){
                    fetchEntityRecreateStore("InspectionLotSet", query);
                }else {
                    // The local read ignores filterQuery and returns all stored lots.
                    fetch("InspectionLotSet", "InspectionLotSet");

                }
            }

        }catch (Exception e){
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
            fetch("InspectionLotSet", "InspectionLotSet");
            // With download cleared, later list loads read the local store until setDownload(true)
            // is called again.
            download = false;
        }
    }
    private void fetch(String pathToCollection, String collection) {

        // Gives "InspectionLotSet?$orderby=InspectionLotNum".
        fetchEntitiesOffline(pathToCollection+"?$orderby=InspectionLotNum", collection);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList <ZODataEntity> entities) {
        ArrayList<InspectionLot> items = new ArrayList <> ();
        for (ZODataEntity entity : entities)
        {
            InspectionLot item = new InspectionLot (entity);
            items.add (item);
        }

        InspectionLotList.setValue(items);

    }
    public boolean checkMaterial(InspectionLot item, String lotNumber, String material){
        List<ODataEntity> headerEntity = checkMaterial("InspectionLotSet","InspectionLotToChar",lotNumber,material);
        // A null lookup result counts as no match, the same as an empty list.
        return headerEntity != null && headerEntity.size() > 0;
    }

}
