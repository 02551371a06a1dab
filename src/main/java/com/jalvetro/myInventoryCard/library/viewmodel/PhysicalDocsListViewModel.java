/*
 * Loads physical inventory document headers and checks whether a document contains a given
 * material. setPhysicalDocumentsList stores a filter suffix and picks one of three paths. In
 * online mode it queries the service directly. Offline with the online flag set, it rebuilds the
 * local store and then reads it. Otherwise it reads the local store at once. Every path ends in
 * onFetchEntitiesResult, except a failed store rebuild, which posts the error to transmitResponse
 * instead.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhysicalDocsListViewModel extends BaseViewModel{
    private final MutableLiveData<ArrayList<PhyHeader>> physicalDocumentsList;
    /**
     * Raw text appended to the entity set name, for example ?$filter=Plant eq '1000'. It starts
     * empty, meaning no filter.
     */
    private String filterQuery;
    /**
     * Set when the next offline load should first rebuild the local store. It is cleared after a
     * successful rebuild.
     */
    private boolean online;

    public PhysicalDocsListViewModel(Application application) {
        super(application);
        physicalDocumentsList = new MutableLiveData<>();
        filterQuery = "";
        online = false;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean state) {
        online = state;
    }

    private void fetchPhysicalDocuments(){
        try {
            String queryAddress = "PhyHeaderSet" + filterQuery;

            if (ZConfigManager.onlineMode) {
                fetchEntitiesOnline(queryAddress, "PhyHeaderSet");
            }
            else {
                // With no filter this gives PhyHeaderSet?&$expand=PhyHeaderToItems. With
                // ?$filter=Plant eq '1000' it gives that filter followed by
                // &$expand=PhyHeaderToItems.
                queryAddress += (filterQuery.trim().isEmpty() ? "?" : "") + "&$expand=" + "PhyHeaderToItems";

                if (online) {
                    fetchEntityRecreateStore("PhyHeaderSet", queryAddress);
                }
                else {
                    // The local read goes through fetch, which sorts by document number and does
                    // not apply filterQuery.
                    fetch("PhyHeaderSet",  "PhyHeaderSet");
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject respObj) {
        // Recreate store response
        if (respObj.isError()) {
            isError = true;
            errorMessage = respObj.getMessage();
            // On failure the error is pushed to transmitResponse and the online flag stays set, so
            // the next load tries the rebuild again.
            transmitResponse.setValue(respObj);
        }
        else {
            fetch("PhyHeaderSet", "PhyHeaderSet");
            // After a successful rebuild the flag is cleared, so later refreshes read the local
            // store without rebuilding it.
            setOnline(false);
        }
    }

    private void fetch(String queryAddress, String entitySetName) {
        // Whatever address is passed gets this suffix, so PhyHeaderSet becomes
        // PhyHeaderSet?$orderby=PhysInvDoc.
        queryAddress += "?$orderby=PhysInvDoc";
        fetchEntitiesOffline(queryAddress, entitySetName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        ArrayList<PhyHeader> list = new ArrayList<>();

        for (ZODataEntity item : results) {
            PhyHeader container = new PhyHeader(item);
            list.add(container);
        }

        this.physicalDocumentsList.setValue(list);
    }

    public LiveData<ArrayList<PhyHeader>> getPhysicalDocumentsList() {
        return physicalDocumentsList;
    }

    public void setPhysicalDocumentsList(String query) {
        filterQuery = query;
        fetchPhysicalDocuments();
    }

    /**
     * Runs synchronously against the local store through DataHelper and also stores the reply in
     * the inherited response field. It returns true when at least one item of the document has
     * that material. An error reply gives false.
     */
    public boolean checkMaterial(PhyHeader document, String materialNo) {
        List<?> list = new LinkedList<>();
        // The document is addressed by PhysInvDoc, FiscalYear and Plant, and its items are then
        // filtered on Material.
        String query = "PhyHeaderSet(PhysInvDoc='" + document.getPhysInvDoc() + "',FiscalYear='" + document.getFiscalYear() + "',Plant='" + document.getPlant() + "')/PhyHeaderToItems" + "?$filter=(" + "Material" + " eq" + " '" + materialNo + "')";
        response = DataHelper.getInstance().getEntities("PhyHeaderSet", query);

        if (response != null && !response.isError())
            list = BaseEntity.setODataEntityList(response.Content());

        return list.size() > 0;
    }

    /**
     * Builds ten empty PhyHeader objects.
     */
    private ArrayList<PhyHeader> getDummyData() {
        ArrayList<PhyHeader> list = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            list.add(new PhyHeader());
        }

        return list;
    }
}
