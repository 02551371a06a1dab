/*
 * Lists transfer order headers for one shipment type and checks whether a transfer order contains
 * a given material. A filter string set through setTransferOrderList triggers
 * fetchTransferOrdersList. That method asks the service directly in global online mode, rebuilds
 * the offline store first when the online flag is set, and otherwise reads the offline store.
 * Fetched entities come back through onFetchEntitiesResult as TOHeader objects on
 * transferOrderList. checkMaterial queries a header's items synchronously through DataHelper.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TransferOrderViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<TOHeader>> transferOrderList = new MutableLiveData<>();
    /**
     * Text placed directly after the entity set name in the list query; it is used in the online
     * and store-rebuild paths, not in the plain offline read.
     */
    private String filterQuery = "";
    private boolean online = false;
    /**
     * Shipment type put into every list filter; the default is "A".
     */
    private String mode = "A";


    public TransferOrderViewModel(Application application) {
        super(application);
    }

    public LiveData<ArrayList<TOHeader>> getSTOList() {
        return transferOrderList;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    private boolean isInternal = false;




    public void setMode(String mode, boolean isInternal) {

        this.mode = mode;
        this.isInternal = isInternal;
    }

    public MutableLiveData<ArrayList<TOHeader>> getTransferOrderList() {
        return transferOrderList;
    }

    /**
     * Stores the filter and starts the fetch at once, so each call refreshes the list.
     */
    public void setTransferOrderList(String filterQuery) {
        this.filterQuery = filterQuery;
        fetchTransferOrdersList();
    }
    private void getDummyData() {
        ArrayList<TOHeader> dummy = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TOHeader transferOrder= new TOHeader();
            dummy.add(transferOrder);
        }
        transferOrderList.setValue(dummy);
    }
    private void fetchTransferOrdersList() {
        try {
            // The fragment appended here ends with a closing parenthesis and carries no $filter
            // prefix, so filterQuery must supply the option prefix and the opening parenthesis it
            // closes.
            String query = "TOHeaderSet" + filterQuery + "ShipmentTyp eq '" +mode+ "')";

            if(ZConfigManager.onlineMode) {
                fetchEntitiesOnline(query, "TOHeaderSet");
            }

            else {
                // When not in global online mode, the headers are requested with their items
                // expanded.
                query += "&$expand=TOHeaderToItems";
                if(online) {
                    // When the online flag is set, the offline store is rebuilt from the query and
                    // the list is read later in onRecreateStoreResult.
                    fetchEntityRecreateStore("TOHeaderSet",query);

                }
                else {
                    // The plain offline read filters on shipment type only, e.g.
                    // TOHeaderSet?$filter=(ShipmentTyp eq 'A').
                    fetch("TOHeaderSet?$filter=(ShipmentTyp eq '" +mode+ "')", "TOHeaderSet");
                }

            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(),
                    AppSettings.LogLevel.Error,
                    e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();

            transmitResponse.setValue(response);
        } else {
            fetch("TOHeaderSet?$filter=(ShipmentTyp eq '" +mode+ "')", "TOHeaderSet");

            online = false;
        }
    }

    private void fetch(String entitySetName, String tableName) {
        // The options start with "&", so the set name must already contain a "?":
        // TOHeaderSet?$filter=(ShipmentTyp eq 'A') becomes TOHeaderSet?$filter=(ShipmentTyp eq
        // 'A')&$orderby=TransferOrder.
        String options = "&$orderby=TransferOrder";

        fetchEntitiesOffline(entitySetName + options, tableName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<TOHeader> transferOrderHeaderArrayList = new ArrayList<>();

        for (ZODataEntity zoDataEntity : result) {
            transferOrderHeaderArrayList.add(new TOHeader(zoDataEntity));
        }

        transferOrderList.setValue(transferOrderHeaderArrayList);
    }

    /**
     * True when at least one item of the order in the given header's warehouse carries the
     * material.
     */
    public boolean checkMaterial (TOHeader to,  String docNumber, String material) {
        String warehouseNumber = to.getWarehouseNum();
        return checkMaterial(warehouseNumber, "TOHeaderSet", "TOHeaderToItems", docNumber, material).size() > 0;
    }

    /**
     * Returns an empty list when the response is null, an error, or the query throws, so callers
     * can test the size without a null check.
     */
    public List<ODataEntity> checkMaterial(String warehouseNumber, String parentEntitySetName, String childEntitySetName, String docNumber, String material) {
        List<ODataEntity> result = new LinkedList<>();

        try {
            String query = parentEntitySetName + "(WarehouseNum='" + warehouseNumber + "', TransferOrder='" + docNumber + "')/" +
                    childEntitySetName + "?$filter=(Material eq '" + material + "')";

            response = DataHelper.getInstance().getEntities(parentEntitySetName, query);

            if (response == null || response.isError()) return result;

            result = BaseEntity.setODataEntityList(response.Content());
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(),
                    AppSettings.LogLevel.Error,
                    e.getMessage());
        }

        return result;
    }


}
