/*
 * Receives goods against a purchase order. A scanned number is looked up offline and held as the
 * order in live data, with a flag from the entity that later chooses online fetching and posting.
 * The order's items and header texts are fetched into their own live data.
 * prepareListOfCheckedItems turns the checked lines into numbered document items and adjusts the
 * order's received and blocked totals by movement type. postListOfCheckedItems wraps those items
 * in a header filled from setters such as bill of lading and slip version, and hands it to the
 * inherited store save.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundText;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class PurchaseOrderContainerViewModel extends BaseViewModel {
    private String billOfLading;
    /**
     * Rebuilt by each preparation and copied into the header by setMatHeader.
     */
    public final ArrayList<MaterialHeaderItems> checkedMaterialItems;
    public String matDoc;
    /**
     * Starts from the configured default; setMatItem changes quantities only for 101, 107 and 109.
     */
    private String movementType;
    private GregorianCalendar prodDate;
    private final MutableLiveData<GoodsInbound> purchaseOrder;
    private final MutableLiveData<ArrayList<GoodsInboundItems>> purchaseOrderItemsList;
    private final MutableLiveData<ArrayList<String>> purchaseOrderHeaderText;
    private GoodsInboundItems selectedItem;
    private String verGRGISlips;
    /**
     * Taken from the fetched order entity; together with the global online mode it picks online
     * item fetching and posting.
     */
    private boolean online=false;
    // Order totals as they were before the first preparation, so repeated preparations start from them.
    private GoodsInbound preparedOrder;
    private BigDecimal baseReceivedQty;
    private BigDecimal baseOpenBlockQty;

    public PurchaseOrderContainerViewModel(Application application) {
        super(application);
        this.purchaseOrderItemsList = new MutableLiveData<>();
        this.purchaseOrder = new MutableLiveData<>();
        this.purchaseOrderHeaderText = new MutableLiveData<>();
        this.checkedMaterialItems = new ArrayList<>();
        this.showWMTODialog=new MutableLiveData<>();
        // Set before any setter runs, so items built without setMovementType use the configured
        // type.
        this.movementType = ZConfigManager.PoMovementType;
    }

    public ArrayList<MaterialHeaderItems> getCheckedMaterialItems() {
        return this.checkedMaterialItems;
    }

    public LiveData<ArrayList<GoodsInboundItems>> getPurchaseOrderItems() {
        return this.purchaseOrderItemsList;
    }

    protected void setItemsList(ArrayList<GoodsInboundItems> items) {
        this.purchaseOrderItemsList.setValue(items);
    }

    public LiveData<GoodsInbound> getPurchaseOrder() {
        return this.purchaseOrder;
    }

    public void setPurchaseOrder(GoodsInbound value) {
        this.purchaseOrder.setValue(value);
    }

    /**
     * Picks the online or offline item fetch using the same rule as posting; the items are
     * published through getPurchaseOrderItems.
     */
    public void setPurchaseOrderItems() {
        if (this.online || ZConfigManager.onlineMode) {
            fetchPurchaseOrderItemsOnline();
        } else {
            fetchPurchaseOrderItems();
        }
    }

    public GoodsInboundItems getSelectedItem() {
        return this.selectedItem;
    }

    public void setSelectedItem(GoodsInboundItems value) {
        this.selectedItem = value;
    }

    public LiveData<ArrayList<String>> getPurchaseOrderHeaderText() {
        return this.purchaseOrderHeaderText;
    }

    /**
     * Only starts the asynchronous text fetch; the texts arrive later through
     * getPurchaseOrderHeaderText.
     */
    public void setPurchaseOrderHeaderText(String docNum) {
        fetchPurchaseOrderHeaderTexts(docNum);
    }

    public void setMovementType(String movementType2) {
        this.movementType = movementType2;
    }

    public void setBillOfLading(String lading) {
        this.billOfLading = lading;
    }

    public void setVerGRGISlips(String slips) {
        this.verGRGISlips = slips;
    }

    public void setProdDate(GregorianCalendar date) {
        this.prodDate = date;
    }

    public void setMatDoc(String doc) {
        this.matDoc = doc;
    }

    /**
     * Lines are collected into a list captured by the callback. A null or error response still
     * publishes the empty list, so observers get a value on each result.
     */
    public void fetchPurchaseOrderHeaderTexts(String docNum) {
        ArrayList<String> headerText = new ArrayList<>();
        new OfflineAsyncHelper("PoHeaderSet('" + docNum + "')/PoHeaderToText", "PoHeaderSet", new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {
                if (responseObject != null && !responseObject.isError()) {
                    for (ODataEntity entity : BaseEntity.setODataEntityList(responseObject.Content()))
                        headerText.add(new GoodsInboundText(entity).getTextLine());
                }
                purchaseOrderHeaderText.setValue(headerText);
            }
        }).execute();
    }

    /**
     * Runs a synchronous online count of the order's texts; an error response, a failing call or a
     * reply that does not parse as an integer all yield 0.
     */
    public int fetchPurchaseOrderHeaderCount(String docNum) {
        int count = 0;
        try {
            String navPath = "PoHeaderSet('" + docNum + "')/PoHeaderToText/$count";
            ResponseObject object = DataHelper.getInstance().getEntitiesOnline("PoHeaderSet", navPath);
            if (object != null && !object.isError()) {
                count = Integer.parseInt(object.toString());
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return count;
    }

    /**
     * Fills one document item from the order and one of its lines, using index as the item number.
     * It also adds the line's local quantity to the order totals chosen by movement type, so the
     * same order object accumulates across lines.
     */
    public MaterialHeaderItems setMatItem(GoodsInbound selectedPoItem, MaterialHeaderItems item, GoodsInboundItems goodsInboundItem, int index) {
        try {
            item.setMode(AppSettings.EntityMode.Create);
            item.setPlant(selectedPoItem.getPlant());
            item.setStgeLoc(goodsInboundItem.getStoreLoc());
            item.setPoNumber(selectedPoItem.getPoNumber());
            item.setRefDoc("");
            item.setPoItem(goodsInboundItem.getPoItem());
            item.setMaterial(goodsInboundItem.getMaterial());
            item.setEntryQnt(goodsInboundItem.getLocQty());
            item.setMoveType(this.movementType);
            item.setMvtInd(ZConfigManager.PoMvtIndicator);
            item.setDocYear(ZCommon.getCurrentYear());
            item.setMatDoc(this.matDoc);
            item.setItemText(goodsInboundItem.getItemText());
            item.setEntryUom(goodsInboundItem.getUnit());
            item.setMatDocItm(String.valueOf(index));
            item.setTotalQuantity(goodsInboundItem.getQuantity());
            // Example with delivered 4 and local 3: 101 gives the item received 7 and raises the
            // order's received total by 3. 107 keeps received 4 and adds the 3 to blocked on both
            // item and order. 109 moves the 3 from blocked to received on both. Other types leave
            // both item quantities unset and the order totals untouched.
            if (this.movementType.equalsIgnoreCase("101")) {
                item.setReceivedQuantity(goodsInboundItem.getDelivQty().add(goodsInboundItem.getLocQty()));
                item.setOpenBlockQty(goodsInboundItem.getOpenBlockQty());
                selectedPoItem.setReceivedQty(selectedPoItem.getReceivedQty().add(goodsInboundItem.getLocQty()));
            } else if (this.movementType.equalsIgnoreCase("107")) {
                item.setReceivedQuantity(goodsInboundItem.getDelivQty());
                item.setOpenBlockQty(goodsInboundItem.getOpenBlockQty().add(goodsInboundItem.getLocQty()));
                selectedPoItem.setOpenBlockQty(selectedPoItem.getOpenBlockQty().add(goodsInboundItem.getLocQty()));
            } else if (this.movementType.equalsIgnoreCase("109")) {
                item.setReceivedQuantity(goodsInboundItem.getDelivQty().add(goodsInboundItem.getLocQty()));
                item.setOpenBlockQty(goodsInboundItem.getOpenBlockQty().subtract(goodsInboundItem.getLocQty()));
                selectedPoItem.setOpenBlockQty(selectedPoItem.getOpenBlockQty().subtract(goodsInboundItem.getLocQty()));
                selectedPoItem.setReceivedQty(selectedPoItem.getReceivedQty().add(goodsInboundItem.getLocQty()));
            }
            item.setAutoSerialization(goodsInboundItem.getAutoSerialization());
            item.setBatch(goodsInboundItem.getLocBatch());
            item.setProdDate(goodsInboundItem.getManufacturingDate());
            if (goodsInboundItem.items != null && goodsInboundItem.items.size() > 0) {
                item.items = new ArrayList<>();
                // The new list holds the line's own serial objects, so the stamping below also
                // changes them on the line.
                item.items.addAll(goodsInboundItem.items);
                Iterator iterator = item.items.iterator();
                while (iterator.hasNext()) {
                    MaterialSerialEntity serial = (MaterialSerialEntity) ((BaseEntity) iterator.next());
                    serial.setDocItem(item.getMatDocItm());
                    serial.setDocYear(item.getDocYear());
                    serial.setDoc(item.getMatDoc());
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return item;
    }

    /**
     * Must run before postListOfCheckedItems. Each call starts the order totals from their values
     * before the first preparation of that order, so calling twice does not count quantities twice.
     */
    public void prepareListOfCheckedItems(ArrayList<GoodsInboundItems> items) {
        // Stamped before any item is built because setMatItem copies it into each item and serial.
        this.matDoc = ZCommon.getReqTimeStamp(10);
        this.checkedMaterialItems.clear();
        GoodsInbound selectedPoItem = this.purchaseOrder.getValue();
        if (selectedPoItem != null) {
            // Compared by identity. Preparing order A with received 10 and one 101 line of 3 gives
            // 13; preparing A again first resets it to 10, so it ends at 13, not 16. A newly
            // loaded order object takes a fresh base even if its number is the same.
            if (selectedPoItem != this.preparedOrder) {
                this.preparedOrder = selectedPoItem;
                this.baseReceivedQty = selectedPoItem.getReceivedQty();
                this.baseOpenBlockQty = selectedPoItem.getOpenBlockQty();
            } else {
                selectedPoItem.setReceivedQty(this.baseReceivedQty);
                selectedPoItem.setOpenBlockQty(this.baseOpenBlockQty);
            }
        }
        boolean isWarehouseManaged=false;
        // Pre-increment numbers the items from 1, so three checked lines become items 1, 2 and 3,
        // and their serials carry the same numbers.
        int index=0;
        for (GoodsInboundItems item : items) {
            this.checkedMaterialItems.add(setMatItem(selectedPoItem, new MaterialHeaderItems(), item, ++index));
            // One warehouse-managed line is enough to ask for the transfer-order dialog.
            if(!isWarehouseManaged && item.isWarehouseManaged())isWarehouseManaged=true;
        }
        // The dialog is needed only when auto creation is on, confirmation is required and some
        // checked line is warehouse managed; an empty list leaves it false.
        this.showWMTODialog.setValue(ZConfigManager.ENABLE_AUTO_TO_CREATE && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE && isWarehouseManaged);
    }

    /**
     * Copies the order totals after preparation has adjusted them, and the header and items share
     * matDoc. WMTO becomes X when auto creation is on and either no confirmation is required or
     * the inherited postWMTO was set; in every other case it is empty.
     */
    public void setMatHeader(MaterialHeader mat, GoodsInbound po, String headerText, String deliveryNote) {
        try {
            mat.setHeaderTxt(headerText);
            mat.setDeliveryNote(deliveryNote);
            mat.setRefDocNo(po.getPoNumber());
            mat.setMatDoc(this.matDoc);
            mat.setMode(AppSettings.EntityMode.Create);
            mat.setPstngDate(ZCommon.getDeviceDateTime());
            mat.setDocYear(ZCommon.getCurrentYear());
            mat.setVerGrGiSlip(this.verGRGISlips);
            mat.setQuantity(po.getQuantity());
            mat.setReceivedQuantity(po.getReceivedQty());
            mat.setBillOfLading(this.billOfLading);
            mat.setOpenBlockQty(po.getOpenBlockQty());
            if(ZConfigManager.ENABLE_AUTO_TO_CREATE){
                if(ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE){
                    mat.setWMTO(postWMTO?"X":"");
                }else{
                    mat.setWMTO("X");
                }
            }else{
                mat.setWMTO("");
            }

            // A new list holding the same prepared item objects, so the header carries exactly
            // what the last preparation built.
            mat.items = new ArrayList<>();
            mat.items.addAll(this.checkedMaterialItems);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Posts what the last prepareListOfCheckedItems built; the inherited saveToStore is told to go
     * online when the fetched entity or the global mode says so.
     */
    public void postListOfCheckedItems(String headerText, String deliveryNote) {
        MaterialHeader mat = new MaterialHeader();
        setMatHeader(mat, this.purchaseOrder.getValue(), headerText, deliveryNote);
        setPosting(true);
        saveToStore(mat, this.online || ZConfigManager.onlineMode);
    }

    private ArrayList<GoodsInboundItems> getDummyData() {
        ArrayList<GoodsInboundItems> dummyData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dummyData.add(new GoodsInboundItems());
        }
        return dummyData;
    }

    private void fetchPurchaseOrderItems() {
        // Needs a loaded order: the number is read before the try, so a missing order throws to
        // the caller instead of being logged.
        String docNum = this.purchaseOrder.getValue().getPoNumber();
        try {
            fetchEntitiesOffline("PoHeaderSet('" + docNum + "')/PoHeaderToItems", "PoHeaderSet");
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void fetchPurchaseOrderItemsOnline() {
        String docNum = this.purchaseOrder.getValue().getPoNumber();
        try {
            fetchEntitiesOnline("PoHeaderSet('" + docNum + "')/PoHeaderToItems", "PoHeaderSet");
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        ArrayList<GoodsInboundItems> poItems = new ArrayList<>();
        Iterator<ZODataEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            poItems.add(new GoodsInboundItems(iterator.next()));
        }
        this.purchaseOrderItemsList.setValue(poItems);
    }

    public void fetchScannedPurchaseOrder(String scannedDocument) {
        try {
            String navPath = "PoHeaderSet('" + scannedDocument + "')";
            // Input longer than GoodsInbound.maxLength gets an error response and no lookup;
            // shorter input is placed as is inside the quoted key.
            if (scannedDocument.length() > GoodsInbound.maxLength) {
                ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
                responseObject.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                this.transmitResponse.setValue(responseObject);
                return;
            }
            fetchEntityOffline(navPath, "PoHeaderSet", true);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        GoodsInbound inbound = new GoodsInbound(entity);
        // Recorded before the order is published, so observers that fetch items in response
        // already see the online choice.
        this.online = entity.isEntityValue();
        this.purchaseOrder.setValue(inbound);
    }
}
