/*
 * Loads one transfer requirement, lists its items, and posts the checked items back. A header
 * reaches transferReq through setTransferHearder or through fetchScannedTR, whose single-entity
 * result also sets the online flag. fetchTRItemsList reads that header to build the items query.
 * onFetchEntitiesResult publishes the items through getTRItemList. postListOfCheckedItems sends
 * the header with the staged items through an online or offline async helper and reports the
 * result on transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.util.ArrayList;

/**
 * Holds one transfer requirement header and its items. Staging the checked items posts them, and
 * items are posted unchanged.
 */
public class TransferReqContainerViewModel extends BaseViewModel {
    /**
     * Published item list, replaced on each items result.
     */
    private final MutableLiveData<ArrayList<TRItems>> transferReqListItems = new MutableLiveData<>();
    /**
     * Current header; fetchTRItemsList and postListOfCheckedItems read its value, so one must be
     * set first.
     */
    private final MutableLiveData<TRHeader> transferReq = new MutableLiveData<>();

    private final MutableLiveData<ArrayList<String>> transferReqHeaderList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> trHeaderSet = new MutableLiveData<>();


    private String matDoc;
    /**
     * Items staged for posting; emptied before each staging and again after a successful online
     * post.
     */
    private final ArrayList<TRItems> postedItems = new ArrayList<>();
    private TRItems selectedItem;
    /**
     * Taken from the scanned header's isEntityValue; with ZConfigManager.onlineMode it chooses the
     * online fetch and post paths.
     */
    private boolean online = false;

    public TransferReqContainerViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<TRItems>> getTRItemList() {
        return transferReqListItems;
    }

    /**
     * The offline items query runs only when neither this flag nor the global onlineMode is set.
     */
    public void fetchTRItemsList() {

        if(!online && !ZConfigManager.onlineMode) {
            fetchTRItems();
        }
        else {
            fetchTRItemsOnline();
        }
    }

    public MutableLiveData<TRHeader> getTransferReq() {
        return transferReq;
    }

    public void setTransferHearder(TRHeader transferHearder) {
        this.transferReq.setValue(transferHearder);
    }

    public TRItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(TRItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public LiveData<ArrayList<String>> getTOHeaderText() { return trHeaderSet; }

    private void fetchTRItems() {

        String trNumber = transferReq.getValue().getTRNumber();
        String warehouseNum = transferReq.getValue().getWarehouseNum();
        try {
            // Key predicate addresses the requirement by warehouse and number and navigates to its
            // items, with no ordering applied in either path.
            String query = "TRHeaderSet" +
                    "(WarehouseNum='" + warehouseNum + "'," +
                    "TRNumber='" + trNumber + "')" + "/TRHeaderToTRItems";

            fetchEntitiesOffline(query, "TRHeaderSet");
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void fetchTRItemsOnline() {
        String trNumber = transferReq.getValue().getTRNumber();
        String warehouseNum = transferReq.getValue().getWarehouseNum();
        try {
            String query = "TRHeaderSet" +
                    "(WarehouseNum='" + warehouseNum + "'," +
                    "TRNumber='" + trNumber + "')" + "/TRHeaderToTRItems";
            fetchEntitiesOnline(query, "TRHeaderSet");
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<TRItems> transferReqItemList = new ArrayList<>();
        for (ZODataEntity zoDataEntity : result) {
            transferReqItemList.add(new TRItems(zoDataEntity));
        }
        this.transferReqListItems.setValue(transferReqItemList);
    }

    public void fetchScannedTR(String transferReqNumber) {
        try {
            // The warehouse is the first one the user is assigned; with no assignments the key
            // uses an empty warehouse number.
            String warehouseNumber = "";
            ArrayList<SpinnerItem> warehouses = UserTable.getUserWarehouses();
            if (warehouses.size() > 0) {
                SpinnerItem warehouseNum = warehouses.get(0);
                warehouseNumber = warehouseNum.getId();
            }
            String query = "TRHeaderSet" +
                    "(WarehouseNum='" + warehouseNumber + "'," +
                    "TRNumber='" + transferReqNumber + "')";
            // Numbers longer than 10 characters are rejected with an error response before any
            // lookup; only shorter ones are fetched from the offline store.
            if (transferReqNumber.length() > 10) {
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
            } else {
                fetchEntityOffline(query,"TRHeaderSet",true);

            }

        }catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity result) {
        TRHeader transferReqHeader = new TRHeader(result);
        online = result.isEntityValue();
        transferReq.setValue(transferReqHeader);
    }

    /**
     * Stages the items, unmodified, and posts them with the header.
     */
    public void prepareListOfCheckedItems(ArrayList<TRItems> checkedItems, boolean refresh) {

        postedItems.clear();
        postedItems.addAll(checkedItems);

        postListOfCheckedItems();

    }

    /**
     * Replaces the header's items with the staged items and marks the header for update before the
     * async post.
     */
    public void postListOfCheckedItems() {
        TRHeader transferReqHeader = transferReq.getValue();
        try {
            transferReqHeader.setMode(AppSettings.EntityMode.Update);
            transferReqHeader.items = new ArrayList<>();
            transferReqHeader.items.addAll(postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(),
                    AppSettings.LogLevel.Error,
                    e.getMessage());
        }

        setPosting(true);
        boolean isOnline = online || ZConfigManager.onlineMode;

        // An online post empties postedItems only when the response has no error; the offline path
        // keeps them, and both clear the posting flag before forwarding the response.
        if (isOnline) {
            new OnlineAsyncHelper(transferReqHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    if(!response.isError()) postedItems.clear();

                    transmitResponse.setValue(response);
                }
            }).execute((Void) null);
        } else {
            new OfflineAsyncHelper(transferReqHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);

                    transmitResponse.setValue(response);
                }
            }).execute((Void) null);
        }
    }

}
