/*
 * Holds one stock transfer order and turns its checked items into a material document that adds to
 * the order's received or issued quantities. fetchScannedSTO reads the order header offline, and
 * onFetchEntityResult stores it with an online flag taken from the entity. setStoItemList and
 * fetchSTOHeaderTexts then read the order's items and header texts. prepareListOfCheckedItems
 * converts the checked items through setMatItems, updates the order totals, and decides whether
 * the warehouse transfer order dialog is requested. postListOfCheckedItems builds the header
 * through setMatHeader and saves it, so preparation must come first.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItemText;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class STOContainerViewModel extends BaseViewModel {
    //region Fields
    private final MutableLiveData<ArrayList<STOItems>> stoItemList = new MutableLiveData<>();
    private final MutableLiveData<StockTransferOrder> stockTransferOrder = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> stoHeaderSet = new MutableLiveData<>();
    /**
     * Number shared by the header and every item of the document being prepared, replaced on each
     * preparation.
     */
    private String matDoc;

    private STOItems selectedItem;
    /**
     * "R" selects the branch in setMatItems that adds to received quantities; any other value adds
     * to issued quantities.
     */
    private String mode = "R";
    /**
     * Items built by the last preparation; the posted header takes these same objects.
     */
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    /**
     * Set from the fetched order entity, and used to choose between online and offline for item
     * reads and the save.
     */
    private boolean online = false;
    // Order totals as they were before the first preparation, so repeated preparations start from them.
    private StockTransferOrder preparedOrder;
    private BigDecimal baseReceivedQty;
    private BigDecimal baseIssuedQty;
    //endregion

    //region constructor

    public STOContainerViewModel(@NonNull Application application) {
        super(application);
        // The dialog trigger is created here because prepareListOfCheckedItems writes to it, so it
        // must exist before any preparation.
        this.showWMTODialog = new MutableLiveData<>();
    }
    //endregion

    //region getter and setters
    public MutableLiveData<ArrayList<STOItems>> getStoItemList() {
        return stoItemList;
    }

    public void setStoItemList() {
        // fetch STO Items
        if (online || ZConfigManager.onlineMode) {
            fetchSTOItemsOnline();
        } else {
            fetchSTOItems();
        }
    }

    public STOItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(STOItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public LiveData<ArrayList<String>> getSTOHeaderText() {
        return stoHeaderSet;
    }

    public void setSTOHeaderText(String PoNumber) {
        fetchSTOHeaderTexts(PoNumber);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Reads the order's header texts from the offline store asynchronously and publishes one
     * string per text line; a null or error response still publishes, as an empty list.
     */
    public void fetchSTOHeaderTexts(String poNumber) {
        final ArrayList<String> headerTexts = new ArrayList<>();
        try {
            String entitySetName = "PoHeaderSet";
            // PO number P1 gives PoHeaderSet('P1')/PoHeaderToText.
            String query = entitySetName + "('" + poNumber + "')/PoHeaderToText";

            OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(query, entitySetName, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    if (responseObject != null && !responseObject.isError()) {
                        List<ODataEntity> texts = BaseEntity.setODataEntityList(responseObject.Content());
                        for (ODataEntity entity : texts) {
                            STOItemText item = new STOItemText(entity);
                            headerTexts.add(item.getTextLine());
                        }
                    }
                    stoHeaderSet.setValue(headerTexts);
                }
            });
            asyncHelper.execute();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error,ex.getMessage());
        }
    }
    //endregion

    //region helping functions

    public MaterialHeaderItems setMatItems(@NonNull StockTransferOrder header, @NonNull MaterialHeaderItems materialItems,
                                           @NonNull STOItems stoItem, int index) {
        // Fills one document item from an order item and adds the item's local quantity to the
        // order's received or issued total, so two calls for the same order add twice;
        // prepareListOfCheckedItems restores the base totals to prevent that. index becomes the
        // item number as text. A failure part-way is logged, and the partly filled item is still
        // returned.
        try {
            //material items properties
            materialItems.setMode(AppSettings.EntityMode.Create);
            materialItems.setMaterial(stoItem.getMaterial());
            materialItems.setPoNumber(header.getPoNumber());
            materialItems.setPoItem(stoItem.getPoItem());
            materialItems.setEntryQnt(stoItem.getLocQty());
            materialItems.setItemText(stoItem.getItemText());
            materialItems.setDocYear(ZCommon.getCurrentYear());
            materialItems.setMatDoc(this.matDoc);
            materialItems.setMatDocItm(String.valueOf(index));
            materialItems.setRefDoc("");
            materialItems.setTotalQuantity(stoItem.getQuantity());
            materialItems.setEntryUom(stoItem.getUnit());
            // attach item serial
            if (stoItem.items != null) {
                if (stoItem.items.size() > 0) {
                    materialItems.items = new ArrayList<>();
                    materialItems.items.addAll(stoItem.items);
                    for (BaseEntity temp : materialItems.items) {
                        ((MaterialSerialEntity) temp).setDocItem(materialItems.getMatDocItm());
                        ((MaterialSerialEntity) temp).setDocYear(materialItems.getDocYear());
                        ((MaterialSerialEntity) temp).setDoc(materialItems.getMatDoc());
                    }
                }
            }
            //fields that get changed
            if (this.mode.equals("R")) {
                // Plant comes from the item, and received quantity is delivered plus local.
                // Example: delivered 3 and local 2 with an order total of 10 give an item received
                // quantity of 5 and an order total of 12. The withdrawn quantity is carried over
                // unchanged.
                materialItems.setMoveType(ZConfigManager.PoMovementType);
                materialItems.setMvtInd(ZConfigManager.PoMvtIndicator);
                materialItems.setPlant(stoItem.getPlant());
                materialItems.setStgeLoc(stoItem.getStoreLoc());
                header.setReceivedQty(header.getReceivedQty().add(stoItem.getLocQty()));
                materialItems.setReceivedQuantity(stoItem.getDelivQty().add(stoItem.getLocQty()));
                materialItems.setIssuedQuantity(stoItem.getWithdrQty());
                materialItems.setAutoSerialization(stoItem.getAutoSerialization());
                materialItems.setBatch(stoItem.getLocBatch());
            } else {
                // Plant is the order's supplying plant, and the withdrawn quantity grows by the
                // local quantity instead, e.g. withdrawn 4 and local 1 give 5; the delivered
                // quantity is carried over.
                materialItems.setMoveType(ZConfigManager.STOPOMovementType);
                materialItems.setPlant(header.getSupplPlnt());
                materialItems.setStgeLoc(stoItem.getStoreLoc());
                header.setIssuedQty(header.getIssuedQty().add(stoItem.getLocQty()));
                materialItems.setIssuedQuantity(stoItem.getWithdrQty().add(stoItem.getLocQty()));
                materialItems.setReceivedQuantity(stoItem.getDelivQty());
                materialItems.setAutoSerialization(stoItem.getAutoSerialization());
                materialItems.setBatch(stoItem.getLocBatch());
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return materialItems;
    }


    /**
     * Fills a new header from the order and the prepared items; the order totals it copies already
     * include the local quantities added during preparation. As in setMatItems, a failure is
     * logged and the header stays partly filled.
     */
    public void setMatHeader(@NonNull MaterialHeader header, @NonNull StockTransferOrder order, String headerText, String localDeliveryNote) {

        try {
            header.setDeliveryNote(localDeliveryNote);
            header.setMatDoc(this.matDoc);
            header.setHeaderTxt(headerText);
            header.setRefDocNo(order.getPoNumber());
            header.setMode(AppSettings.EntityMode.Create);
            header.setPstngDate(ZCommon.getDeviceDateTime());
            header.setDocYear(ZCommon.getCurrentYear());
            header.setQuantity(order.getQuantity());
            header.setReceivedQuantity(order.getReceivedQty());
            header.setIssuedQuantity(order.getIssuedQty());
            // With auto creation off the WMTO flag is empty; with it on and no confirmation the
            // flag is always X; with confirmation it follows the inherited postWMTO flag.
            if (ZConfigManager.ENABLE_AUTO_TO_CREATE) {
                if (ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE) {
                    header.setWMTO(this.postWMTO ? "X" : "");
                }
                else {

                    header.setWMTO("X");
                }
            }
            else
                header.setWMTO("");

            // material items
            header.items = new ArrayList<>();
            // The header holds the same item objects as checkedMaterialItems, not copies.
            header.items.addAll(this.checkedMaterialItems);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    public void prepareListOfCheckedItems(ArrayList<STOItems> list) {
        this.matDoc = ZCommon.getReqTimeStamp(10);
        this.checkedMaterialItems.clear();
        int index = 0;
        StockTransferOrder order = this.stockTransferOrder.getValue();
        if (order != null) {
            // For the same order object as last time, the totals recorded at first preparation are
            // restored before items add to them again. Example: received 5 and one item with local
            // 2 end at 7 on the first run; a second run resets to 5 and ends at 7 again, not 9. A
            // different object records new base totals.
            if (order != this.preparedOrder) {
                this.preparedOrder = order;
                this.baseReceivedQty = order.getReceivedQty();
                this.baseIssuedQty = order.getIssuedQty();
            } else {
                order.setReceivedQty(this.baseReceivedQty);
                order.setIssuedQty(this.baseIssuedQty);
            }
        }
        boolean canAutoCreateWM = false;
        for (STOItems stoItem : list) {
            MaterialHeaderItems materialItems = new MaterialHeaderItems();
            // Item numbers start at 1 because index is incremented before use.
            this.checkedMaterialItems.add(setMatItems(order, materialItems, stoItem, ++index));
            // Once an item is warehouse managed the flag stays true, so it ends true when any
            // checked item is warehouse managed.
            if (!canAutoCreateWM) {
                if (!stoItem.isWarehouseManaged())
                    canAutoCreateWM = false;
                else canAutoCreateWM = true;
            }

        }
        // Observers get true only when both auto-creation settings are on and at least one item
        // qualified; otherwise they get false.
        this.showWMTODialog.setValue(ZConfigManager.ENABLE_AUTO_TO_CREATE && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE && canAutoCreateWM);
    }

    public void postListOfCheckedItems(String headerText, String localDeliveryNote) {
        MaterialHeader header = new MaterialHeader();
        StockTransferOrder order = this.stockTransferOrder.getValue();
        // Relies on a prior preparation for the document number and items; the save goes online
        // when the order's flag or the global online mode is set.
        setMatHeader(header, order, headerText, localDeliveryNote);
        setPosting(true);
        saveToStore(header, online || ZConfigManager.onlineMode);
    }

    //endregion

    public LiveData<StockTransferOrder> getStockTransferOrder() {
        return stockTransferOrder;
    }

    public void setStockTransferOrder(StockTransferOrder transferOrder) {
        this.stockTransferOrder.setValue(transferOrder);
    }


    /**
     * Builds ten default-constructed items.
     */
    private ArrayList<STOItems> getDummyData() {
        ArrayList<STOItems> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new STOItems());
        }
        return list;
    }

    private void fetchSTOItems() {
        String poNumber = this.stockTransferOrder.getValue().getPoNumber();
        try {
            String entitySetName = "PoHeaderSet";
            // PO number P1 gives PoHeaderSet('P1')/PoHeaderToItems; the result arrives in
            // onFetchEntitiesResult.
            String query = entitySetName + "('" + poNumber + "')/PoHeaderToItems";

            fetchEntitiesOffline(query,entitySetName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void fetchSTOItemsOnline() {
        String poNumber = this.stockTransferOrder.getValue().getPoNumber();
        try {
            String entitySetName = "PoHeaderSet";
            String query = entitySetName + "('" + poNumber + "')/PoHeaderToItems";
            fetchEntitiesOnline(query, entitySetName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Wraps each entity in STOItems and publishes the list in one update.
     */
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zOdataEntityArrayList) {
        ArrayList<STOItems> stoItems = new ArrayList<>();
        for (ZODataEntity entity : zOdataEntityArrayList) {
            stoItems.add(new STOItems(entity));
        }
        stoItemList.setValue(stoItems);
    }

    public void fetchScannedSTO(String poNumber) {
        try {
            String entitySetName = "PoHeaderSet";
            String query = entitySetName + "('" + poNumber + "')";
            // Numbers longer than GoodsInbound.maxLength are rejected without a read, and an error
            // response with the invalid-number message is published.
            if (poNumber.length() > GoodsInbound.maxLength) {
                ResponseObject obj = new ResponseObject(ConfigManager.Status.Error);
                obj.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(obj);
            } else {
                // Single-entity offline read, whose result arrives in onFetchEntityResult.
                fetchEntityOffline(query, entitySetName, true);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {

        StockTransferOrder odoHeader = new StockTransferOrder(entity);
        // The entity reports whether it came as an online value, and that decides how items are
        // read and how the document is saved afterwards.
        this.online = entity.isEntityValue();
        this.stockTransferOrder.setValue(odoHeader);
    }
}
