/*
 * Loads transfer request headers into observable LiveData from the online service, from the
 * offline store, or from the offline store after it is recreated. setTransferReqList starts
 * fechTranferReqList, which picks the path from ZConfigManager.onlineMode and then from the
 * instance online flag. Results come back through the overridden onRecreateStoreResult and
 * onFetchEntitiesResult hooks. After a successful recreate, online is cleared, so later loads read
 * the local store directly. checkMaterial runs a synchronous query for a material among one
 * request's items.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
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

public class TransferReqListViewModel extends BaseViewModel {

    /**
     * Each completed fetch replaces this list as a whole, so observers always receive a complete
     * new list.
     */
    private final MutableLiveData<ArrayList<TRHeader>> transferReqHeaderList = new MutableLiveData<>();
    private String filterQuery = "";
    /**
     * Used only when onlineMode is off: true makes the next load recreate the offline store before
     * reading it.
     */
    private boolean online = false;
    private String mode = "A";
    private boolean isInternal = false;

    public TransferReqListViewModel(Application application) {
        super(application);
    }

    public LiveData<ArrayList<TRHeader>> getTransferReqList() {
        return transferReqHeaderList;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setMode(String mode, boolean isInternal) {
        this.mode = mode;
        this.isInternal = isInternal;
    }

    /**
     * Returns the same object as getTransferReqList, but with its mutable type, so callers can
     * also set values.
     */
    public MutableLiveData<ArrayList<TRHeader>> getTransferReqHeaderList() {
        return transferReqHeaderList;
    }

    /**
     * The filter is stored and a load starts at once.
     */
    public void setTransferReqList(String filter) {
        filterQuery = filter;
        fechTranferReqList();
    }

    private void getDummyData() {
        ArrayList<TRHeader> headers = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            headers.add(new TRHeader());
        }
        transferReqHeaderList.setValue(headers);
    }

    private void fechTranferReqList() {
        try {
            // The global onlineMode is checked first, so the instance online flag has no effect
            // while it is on; the online read has no $expand.
            if (ZConfigManager.onlineMode) {
                fetchEntitiesOnline("TRHeaderSet", "TRHeaderSet");
            } else {
                String EntitySetName = "TRHeaderSet";
                String entity = EntitySetName;
                // The offline query becomes "TRHeaderSet?$expand=TRHeaderToTRItems", so each
                // header arrives together with its items.
                entity += "?$expand=" + "TRHeaderToTRItems";
                if (this.online) {
                    fetchEntityRecreateStore(EntitySetName, entity);
                }else{
                    fetch(entity, "TRHeaderSet");
                }
            }
        }catch (Exception e) {
            // A failure is only logged; the LiveData keeps its previous list.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        // On error the list is left unchanged and the response is passed to transmitResponse so
        // observers can report the message.
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        } else {
            // Re-reads the recreated store with the same expand query; clearing online stops the
            // next load from recreating the store again.
            fetch("TRHeaderSet" + "?$expand=" + "TRHeaderToTRItems", "TRHeaderSet");
            online=false;
        }
    }

    private void fetch(String entity, String EntitySetName) {
        fetchEntitiesOffline(entity, EntitySetName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        // Headers are wrapped in result order; an empty result posts an empty list.
        ArrayList<TRHeader> list = new ArrayList<>();
            for (ZODataEntity item: result) {
                list.add(new TRHeader(item));
            }
        transferReqHeaderList.setValue(list);
    }

    /**
     * @return true, if material is found in Items else false
     */
    public boolean checkMaterial(TRHeader header, String trNumber, String material) {
        // The header supplies only the warehouse key, and any matching item gives true.
        List<ODataEntity> items = checkMaterial(header.getWarehouseNum(),
                "TRHeaderSet",
                "TRHeaderToTRItems",
                trNumber,
                material);

        return items.size() > 0;

    }

    /**
     * Builds a path such as TRHeaderSet(WarehouseNum='W1',
     * TRNumber='T1')/TRHeaderToTRItems?$filter=(Material eq 'M1'), using trNumber as the TRNumber
     * key. An error response or an exception gives an empty list, never null.
     */
    public List<ODataEntity> checkMaterial(String warehouse, String EntitySetName, String NavigationPropertyName, String trNumber, String material) {
        List<ODataEntity> result = new LinkedList<ODataEntity>();

        try {
            String entity = EntitySetName;
            entity += "(WarehouseNum='" + warehouse + "', TRNumber='" + trNumber + "')";
            entity += "/" + NavigationPropertyName;
            entity += "?$filter=(Material eq '" + material + "')";

            // Synchronous call; the response is also kept in the inherited response field.
            this.response = DataHelper.getInstance().getEntities(EntitySetName, entity);
            if ((response != null) && (!response.isError())) {
                result = BaseEntity.setODataEntityList(response.Content());
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return result;
    }

}
