/*
 * Lists material documents made on this device that carry no reference document. It queries the
 * offline MatHeaderSet with a local-only filter. onFetchEntitiesResult wraps each returned entity
 * as a MaterialHeader and publishes the list for observers.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.util.ArrayList;

public class OthersListViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<MaterialHeader>> otherDocsList = new MutableLiveData<>();

    public OthersListViewModel(Application application) {
        super(application);
    }

    public void setOtherDocsList() {
        fetchAllOtherDocs();
    }

    private void fetchAllOtherDocs() {
        String entitySetName = "MatHeaderSet";
        // The escaped quotes produce two single quotes, so the filter compares RefDocNo with an
        // empty string.
        String queryAddress = entitySetName + "?$filter="+ "(sap.islocal() and RefDocNo eq \'\')" ; // only locally created records without a reference document

        // Reads only the offline store, since sap.islocal() describes records that exist in the
        // local store.
        fetchEntitiesOffline(queryAddress,entitySetName);

    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        // A new list is posted every time, so an empty result clears the screen's list.
        ArrayList<MaterialHeader> list = new ArrayList<>();

        for (ZODataEntity item : results) {
            MaterialHeader container = new MaterialHeader(item);
            list.add(container);
        }

        this.otherDocsList.setValue(list);
    }

    public LiveData<ArrayList<MaterialHeader>> getOtherDocsList() {
        return otherDocsList;
    }


}
