/*
 * Lists maintenance orders and posts a goods issue for each selected order. In global online mode
 * loading reads the online service. Otherwise it either rebuilds the local store with the filter
 * and components expanded (when the online flag is set) or reads the local store directly; after a
 * rebuild, onRecreateStoreResult reads the store and clears the flag. post issues orders one after
 * another, each as its own material document built from the order's material component, and
 * reports each result through transmitUpdateMsg.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;

import java.util.ArrayList;

public class MaintenanceOrderListViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<MaintOrderHeader>> maintenanceOrderList = new MutableLiveData<>();
    private String filterQuery = "";
    /**
     * When true, the next offline load refreshes the local store from the backend first; the flag
     * is cleared only after a successful refresh.
     */
    private boolean online = false;

    public MaintenanceOrderListViewModel(Application application) {
        super(application);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public MutableLiveData<ArrayList<MaintOrderHeader>> getMaintenanceOrderList() {
        return maintenanceOrderList;
    }

    /**
     * The filter is appended to the entity set unchanged, so it is expected to be an OData query
     * string or empty.
     */
    public void setMaintenanceOrderList(String filter) {
        filterQuery = filter;
        fetchMaintenanceOrderList();
    }

    private void getDummyData() {
        ArrayList<MaintOrderHeader> mainList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            MaintOrderHeader rl = new MaintOrderHeader();
            mainList.add(rl);
        }

        maintenanceOrderList.setValue(mainList);
    }

    private void fetchMaintenanceOrderList() {
        try {
            String entitySet = "MaintOrderHeaderSet";
            String entityId = entitySet + filterQuery;
            if (ZConfigManager.onlineMode) {
                fetchEntitiesOnline(entityId, entitySet);
            } else {
                String expandEntity = "MaintOrderToComponents";
                String query = entityId;

                // With no filter, "?" is added so the expand forms a query, as in
                // MaintOrderHeaderSet?&$expand=MaintOrderToComponents. With a filter, the expand
                // is joined on with "&".
                query += filterQuery.trim().isEmpty() ? "?" : "";
                query += "&$expand=" + expandEntity;
                // Only the refresh uses the built query. A plain offline read ignores the filter
                // and returns every stored order sorted by Order.
                if (online)
                    fetchEntityRecreateStore(entitySet, query);
                else
                    fetch(entitySet, entitySet);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        // On failure the error is recorded and sent to observers, and online stays true, so the
        // next load tries the refresh again.
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        } else {
            String entitySet = "MaintOrderHeaderSet";
            // Reads the refreshed store, which gives MaintOrderHeaderSet?$orderby=Order.
            fetch(entitySet, entitySet);
            online = false;
        }
    }

    private void fetch(String entitySet, String table) {
        String query = "";
        String entityID = entitySet + query + "?$orderby=Order";
        fetchEntitiesOffline(entityID, table);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {
        // Publishes one header per returned entity, replacing the previous list.
        ArrayList<MaintOrderHeader> maintOrderList = new ArrayList<>();
        for (ZODataEntity entity : list) {
            MaintOrderHeader m = new MaintOrderHeader(entity);
            maintOrderList.add(m);
        }
        maintenanceOrderList.setValue(maintOrderList);
    }

    public void post(ArrayList<MaintOrderHeader> list) {
        postGI(list);
    }

    private void postGI(ArrayList<MaintOrderHeader> list) {
        // The list itself is the work queue, so an empty list ends the run and clears posting
        // state.
        if (list.size() == 0) {
            setPosting(false);
            return;
        }

        MaintOrderHeader maintOrderHeader = list.get(0);
        MaintComponent component = maintOrderHeader.getMaterialItem();
        // The entry quantity is the full open quantity, so issued becomes withdrawn plus open; for
        // example, withdrawn 4 and open 6 give 10.
        component.setLocQty(component.getOpenQty());
        MaterialHeader matDoc = new MaterialHeader();
        MaterialHeaderItems item = new MaterialHeaderItems();
        // Each order gets its own timestamp-based document number holding a single item "001".
        String matDocNum = ZCommon.getReqTimeStamp(10);

        item.setMode(AppSettings.EntityMode.Create);
        item.setPlant(component.getPlant());
        item.setStgeLoc(component.getStorLocation());
        item.setMaterial(component.getMaterial());
        item.setEntryQnt(component.getOpenQty());
        item.setMoveType("261");
        item.setOrderId(component.getOrder());
        item.setOrderItno(component.getItem());
        item.setMatDoc(matDocNum);
        item.setMatDocItm("001");
        item.setDocYear(ZCommon.getCurrentYear());
        item.setTotalQuantity(component.getRequirementQty());
        item.setIssuedQuantity(component.getWithdrawnQty().add(component.getLocQty()));

        matDoc.setMatDoc(matDocNum);
        matDoc.setMode(AppSettings.EntityMode.Create);
        matDoc.setPstngDate(ZCommon.getDeviceDateTime());
        matDoc.setDocYear(ZCommon.getCurrentYear());
        matDoc.setIssuedQuantity(maintOrderHeader.getIssuedQty());
        matDoc.items.add(item);
        // Posts one order at a time, then continues with the remaining orders
        new OfflineAsyncHelper(matDoc, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject status) {
                // The order is removed from the caller's list before the next call, so the list is
                // empty when posting ends. A failure for one order is reported and does not stop
                // the rest.
                list.remove(maintOrderHeader);

                if (status.isError()) {
                    transmitUpdateMsg.setValue(maintOrderHeader.getOrderNum() + " : " + status.getMessage());
                } else {
                    transmitUpdateMsg.setValue(maintOrderHeader.getOrderNum() + " : Saved Sucessfully");
                }
                postGI(list);
            }
        }).execute((Void) null);

    }


    /**
     * Returns true only when the order number equals orderNumber.
     */
    public boolean checkMaterial(MaintOrderHeader maintOrderHeader, String material, String orderNumber) {

        if (!maintOrderHeader.getOrderNum().equals(orderNumber)) {
            return false;
        } else {
            return true;
        }

    }
}
