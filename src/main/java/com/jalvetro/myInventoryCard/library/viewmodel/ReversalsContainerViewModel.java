/*
 * Loads the items of one material document and builds, from a chosen subset, either a new material
 * document that references them or a transfer order that references the source document. A caller
 * first stores the source header with setMaterialHeader. setReversalItemsList then reads its items
 * through the base class, online when the local flag or ZConfigManager.onlineMode is set, and
 * onFetchEntitiesResult publishes them. prepareListOfCheckedItems must run before
 * postListOfCheckedItems, because it assigns the new document number and fills postedItems, which
 * the post reads. Posting results reach observers through the inherited posting state and
 * transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.util.ArrayList;

public class ReversalsContainerViewModel extends BaseViewModel {
    /**
     * Items of the source document, replaced as a whole list on each fetch result.
     */
    private final MutableLiveData<ArrayList<MaterialHeaderItems>> materialItemsList = new MutableLiveData<>();
    /**
     * Number of the document being built, assigned in prepareListOfCheckedItems and reused by
     * postListOfCheckedItems so the header and its items share it.
     */
    private String matDoc;

    //region Variables
    private final MutableLiveData<MaterialHeader> materialHeader = new MutableLiveData<>();
    private MaterialHeaderItems selectedItem;
    /**
     * Copies of the checked items prepared for posting, cleared and refilled on each preparation.
     */
    private ArrayList<MaterialHeaderItems> postedItems = new ArrayList<>();
    private boolean online = false;
    /**
     * Only a case-insensitive "GI" changes the shipment type in createTOWithRefDoc; every other
     * value, including the default "GR", gives "E".
     */
    private String mode = "GR";
    //endregion

    //region getter and setters

    public MutableLiveData<MaterialHeader> getMaterialHeader() {
        return materialHeader;
    }

    public void setMaterialHeader(MaterialHeader materialHeader) {
        this.materialHeader.setValue(materialHeader);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public MaterialHeaderItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(MaterialHeaderItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setReversalItemsList() {
        // Either flag routes to the online read; with both false the offline store is read.
        if (online || ZConfigManager.onlineMode) fetchMaterialItemsOnline();
        else fetchMaterialItems();
    }

    public MutableLiveData<ArrayList<MaterialHeaderItems>> getReversalItemsList() {
        return materialItemsList;
    }

    //endregion


    //region constructor
    public ReversalsContainerViewModel(Application application) {
        super(application);
    }
    //endregion

    private void fetchMaterialItems() {
        // The header must have been set beforehand; if it is null, the dereference below throws,
        // the exception is only logged, and no list is published.
        MaterialHeader header = this.materialHeader.getValue();
        try {
            String entitySetName = "MatHeaderSet";
            // Navigates from one header to its items, e.g. MatDoc M1 and DocYear Y give
            // MatHeaderSet(MatDoc='M1', DocYear='Y')/MaterialHeaderToItems.
            String query = entitySetName + "(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')/MaterialHeaderToItems";
            fetchEntitiesOffline(query,entitySetName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void fetchMaterialItemsOnline() {
        MaterialHeader header = this.materialHeader.getValue();
        try {
            String entitySetName = "MatHeaderSet";
            String query = entitySetName + "(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')/MaterialHeaderToItems";
            // Same query as the offline read; only the transport differs.
            fetchEntitiesOnline(query,entitySetName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    /**
     * Asks the data helper synchronously for transfer order headers whose MatDocNum equals the
     * given document and returns true only for a non-error response with at least one entity; a
     * null or error response, or an empty result, gives false.
     */
    public boolean checkTO(String matDoc1) {
        {
            String query = "TOHeaderSet?$filter=(MatDocNum eq '" + matDoc1 + "')";
            ResponseObject entities = DataHelper.getInstance().getEntities("TOHeaderSet", query);
            if (entities != null) {
                if (!entities.isError()) {
                    isError = false;
                    if (BaseEntity.setODataEntityList(entities.Content()).size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Callback for the base class fetches: wraps each entity in MaterialHeaderItems and publishes
     * the list in one setValue, so an empty result publishes an empty list.
     */
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zOdataEntityArrayList) {
        ArrayList<MaterialHeaderItems> materialHeaderItems = new ArrayList<>();
        for (ZODataEntity entity : zOdataEntityArrayList) {
            materialHeaderItems.add(new MaterialHeaderItems(entity));
        }
        materialItemsList.setValue(materialHeaderItems);
    }

    public void prepareListOfCheckedItems(ArrayList<MaterialHeaderItems> checkedMaterialItems) {
        // Initialize
        postedItems.clear();
        // Each preparation gets a fresh number from the timestamp helper, so preparing again
        // replaces the number of the previous preparation.
        this.matDoc = ZCommon.getReqTimeStamp(10);
        MaterialHeader materialHeader = this.materialHeader.getValue();
        for (MaterialHeaderItems item : checkedMaterialItems) {
            MaterialHeaderItems materialHeaderItems = new MaterialHeaderItems();
            materialHeaderItems.setMode(AppSettings.EntityMode.Create);
            materialHeaderItems.setMatDoc(this.matDoc);
            materialHeaderItems.setDocYear(materialHeader.getDocYear());
            // Each copy carries only the document year and item number, plus a reference to the
            // source document, under the new number.
            materialHeaderItems.setMatDocItm(item.getMatDocItm());
            materialHeaderItems.setRefDoc(item.getMatDoc());
            postedItems.add(materialHeaderItems);
        }
    }

    public void postListOfCheckedItems() {
        MaterialHeader header = this.materialHeader.getValue();
        // A fresh header is built rather than changing the observed one, so the displayed source
        // header stays as it is; RefDocNo links the new header to the source document.
        MaterialHeader _header = new MaterialHeader();

        try {
            _header.setDocYear(header.getDocYear());
            _header.setPstngDate(ZCommon.getDeviceDateTime());
            _header.setRefDocNo(header.getMatDoc());
            _header.setMatDoc(this.matDoc);
            _header.setMode(AppSettings.EntityMode.Create);
            _header.items = new ArrayList<>();
            _header.items.addAll(this.postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error,e.getMessage());
        }
        setPosting(true);
        // The posting flag is raised before the save, and the save uses the same two flags as the
        // fetch to choose online or offline.
        saveToStore(_header, online || ZConfigManager.onlineMode);
    }


    public void createTOWithRefDoc() {
        TOHeader header = new TOHeader();
        ArrayList<SpinnerItem> list = UserTable.getUserWarehouses();
        // Uses the user's first warehouse, or an empty number when the user has none.
        header.setWarehouseNum(list.size() > 0 ? list.get(0).getId() : "");
        // The order number comes from the same timestamp helper as document numbers, and the
        // single item reuses it with item number 0000.
        header.setTransferOrder(ZCommon.getReqTimeStamp(10));
        header.setMatDocNum(materialHeader.getValue().getMatDoc());
        header.setMode(AppSettings.EntityMode.Create);
        TOItems toItem = new TOItems();
        toItem.setWarehouseNum(header.getWarehouseNum());
        toItem.setTransferOrder(header.getTransferOrder());
        toItem.setTransOrdItem("0000");
        header.setShipmentTyp(this.mode.equalsIgnoreCase("GI") ? "A" : "E");
        toItem.setMode(AppSettings.EntityMode.Create);
        header.items = new ArrayList<>();
        header.items.add(toItem);
        // region post

        setPosting(true);
        // Both branches clear the posting flag and forward the response to transmitResponse from
        // the callback; only the helper that performs the save differs.
        if (online || ZConfigManager.onlineMode) {
            OnlineAsyncHelper asyncHelper = new OnlineAsyncHelper(header, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            });
            asyncHelper.execute();
        } else {
            OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(header, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            });
            asyncHelper.execute();
        }
        // endregion
    }
}
