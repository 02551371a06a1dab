/*
 * Builds and posts a goods receipt for one production order. A scanned order number is looked up
 * offline, and the result is wrapped as a ProductionHeader held in live data, along with a flag
 * that later picks the online path. prepareMaterialToPost stamps a document number, builds the
 * single receipt item from the order and raises the order's received quantity. postGRMaterial then
 * wraps that item in a material header and sends it through the online or offline async helper.
 * Both callbacks undo the raise on error and publish the response through the inherited response
 * live data.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;

import java.util.ArrayList;
import java.util.Iterator;

public class ProductionOrderGRDetailsViewModel extends BaseViewModel {
    private final MutableLiveData<ProductionHeader> productionHeader;
    /**
     * Taken from each fetched entity; when true, or when the global online mode is on,
     * postGRMaterial sends through the online helper instead of the offline one.
     */
    private boolean online;
    private final ArrayList<MaterialHeaderItems> selectedMaterialHeaderItem;
    /**
     * Document number stamped by prepareMaterialToPost and copied into the header, the item and
     * every serial, so all of them refer to the same document; it stays null until the first
     * preparation.
     */
    private String matDoc;

    public ProductionOrderGRDetailsViewModel(Application application) {
        super(application);
        this.productionHeader = new MutableLiveData<>();
        this.online = false;
        this.selectedMaterialHeaderItem = new ArrayList<>();
        // The dialog flag is inherited but created here, so it exists before prepareMaterialToPost
        // sets it.
        this.showWMTODialog = new MutableLiveData<>();
    }

    public MutableLiveData<ProductionHeader> getProductionHeader() {
        return this.productionHeader;
    }

    public void setProductionHeader(ProductionHeader productionHeader2) {
        this.productionHeader.setValue(productionHeader2);
    }

    /**
     * Fills the given item as a receipt of the order's own material, with fixed movement type,
     * indicator and item number 001. It also copies the order's serial entries onto the item and
     * stamps each one with the item's document, year and item number. Any exception is logged and
     * the partly filled item is still returned.
     */
    public MaterialHeaderItems setMatItems(ProductionHeader productionHeader2, MaterialHeaderItems materialHeaderItems, String headerText) {
        try {
            materialHeaderItems.setMode(AppSettings.EntityMode.Create);
            materialHeaderItems.setMaterial(productionHeader2.getMaterial());
            materialHeaderItems.setMoveType("101");
            materialHeaderItems.setMvtInd("F");
            materialHeaderItems.setPlant(productionHeader2.getPlanPlant());
            materialHeaderItems.setEntryQnt(productionHeader2.getLocQty());
            materialHeaderItems.setItemText(headerText);
            materialHeaderItems.setStgeLoc(productionHeader2.getStorageLocation());
            materialHeaderItems.setOrderId(productionHeader2.getOrderNumber());
            materialHeaderItems.setDocYear(ZCommon.getCurrentYear());
            // Reads matDoc as it stands, so it must be stamped before this runs, as
            // prepareMaterialToPost does.
            materialHeaderItems.setMatDoc(this.matDoc);
            materialHeaderItems.setMatDocItm("001");
            materialHeaderItems.setBatch(productionHeader2.getLocBatch());
            // This changes the shared header. For example, received 5 plus LocQty 2 becomes 7; a
            // failed post takes it back, so a retry counts it once.
            productionHeader2.setReceivedQty(productionHeader2.getReceivedQty().add(productionHeader2.getLocQty()));
            if (productionHeader2.items != null && productionHeader2.items.size() > 0) {
                materialHeaderItems.items = new ArrayList<>();
                // The list is new but holds the same serial objects as the order, so the stamping
                // below also changes the order's entries.
                materialHeaderItems.items.addAll(productionHeader2.items);
                Iterator iterator = materialHeaderItems.items.iterator();
                while (iterator.hasNext()) {
                    MaterialSerialEntity serialEntity = (MaterialSerialEntity) ((BaseEntity) iterator.next());
                    serialEntity.setDocItem(materialHeaderItems.getMatDocItm());
                    serialEntity.setDocYear(materialHeaderItems.getDocYear());
                    serialEntity.setDoc(materialHeaderItems.getMatDoc());
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return materialHeaderItems;
    }

    /**
     * Must run before postGRMaterial. Clearing keeps the list at one item across repeated calls,
     * and each call raises the received quantity.
     */
    public void prepareMaterialToPost(String headerText) {
        // Stamped before the item is built because setMatItems copies it into the item and its
        // serials, and setMatHeader later reads the same value.
        this.matDoc = ZCommon.getReqTimeStamp(10);
        this.selectedMaterialHeaderItem.clear();
        MaterialHeaderItems headerItems = new MaterialHeaderItems();
        // An order must already be loaded, since its fields are read without a null check.
        ProductionHeader productionHeader2 = this.productionHeader.getValue();
        this.selectedMaterialHeaderItem.add(setMatItems(productionHeader2, headerItems, headerText));
        // The transfer-order dialog is asked for only when auto creation is on, confirmation is
        // required and the order is warehouse managed. For example, with confirmation off it stays
        // false even for a warehouse-managed order.
        this.showWMTODialog.setValue(ZConfigManager.ENABLE_AUTO_TO_CREATE && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE && productionHeader2.isWarehouseManaged());
    }

    /**
     * Fills the document header from the order and the prepared item; the received quantity it
     * copies already includes the raise made during preparation.
     */
    public void setMatHeader(MaterialHeader materialHeader, ProductionHeader productionHeader2, String headerText, String deliveryNote) {
        try {
            materialHeader.setMatDoc(this.matDoc);
            materialHeader.setDeliveryNote(deliveryNote);
            materialHeader.setHeaderTxt(headerText);
            materialHeader.setRefDocNo(productionHeader2.getNumber());
            materialHeader.setDocYear(ZCommon.getCurrentYear());
            materialHeader.setMode(AppSettings.EntityMode.Create);
            materialHeader.setPstngDate(ZCommon.getDeviceDateTime());
            materialHeader.setIssuedQuantity(productionHeader2.getCompIssuedQty());
            materialHeader.setReceivedQuantity(productionHeader2.getReceivedQty());
            // WMTO becomes X when auto creation is on and either no confirmation is required or
            // the inherited postWMTO was set; in every other case it is empty.
            boolean createTO = true;
            if (ZConfigManager.ENABLE_AUTO_TO_CREATE) {
                if (ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE) {
                    if (!this.postWMTO) {
                        createTO = false;
                    }
                    materialHeader.setWMTO(createTO ? "X" : "");
                } else {
                    materialHeader.setWMTO("X");
                }
            } else {
                materialHeader.setWMTO("");
            }
            // A new list holding the same prepared item object, so the header posts exactly what
            // prepareMaterialToPost built.
            materialHeader.items = new ArrayList<>();
            materialHeader.items.addAll(this.selectedMaterialHeaderItem);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Posts whatever selectedMaterialHeaderItem and matDoc hold, so prepareMaterialToPost must run
     * first. The order is captured as a final local, so the callbacks undo the quantity on the
     * order that was posted even if another one is loaded meanwhile.
     */
    public void postGRMaterial(String headerText, String deliveryNote) {
        MaterialHeader materialHeader = new MaterialHeader();
        final ProductionHeader header = this.productionHeader.getValue();
        setMatHeader(materialHeader, header, headerText, deliveryNote);
        setPosting(true);
        if (this.online || ZConfigManager.onlineMode) {
            new OnlineAsyncHelper(materialHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    ProductionOrderGRDetailsViewModel.this.setPosting(false);
                    if (!response.isError()) {
                        // On success the reply content is read as an item, and its document number
                        // replaces the message, so observers receive the posted document number.
                        MaterialHeaderItems matDocument = new MaterialHeaderItems((EntityValue) response.Content());
                        response.setMessage(matDocument.getMatDoc());
                    } else {
                        header.setReceivedQty(header.getReceivedQty().subtract(header.getLocQty()));
                    }
                    ProductionOrderGRDetailsViewModel.this.transmitResponse.setValue(response);
                }
            }).execute((Void) null);
            // Returning here keeps the offline post from also running.
            return;
        }
        new OfflineAsyncHelper(materialHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {
                ProductionOrderGRDetailsViewModel.this.setPosting(false);
                if (responseObject.isError()) {
                    header.setReceivedQty(header.getReceivedQty().subtract(header.getLocQty()));
                }
                ProductionOrderGRDetailsViewModel.this.transmitResponse.setValue(responseObject);
            }
        }).execute((Void) null);
    }

    /**
     * Input longer than ProductionHeader.maxLength gets an error response and no lookup; shorter
     * input is placed as is inside the quoted key of the offline path.
     */
    public void fetchScannedProductionOrder(String scannedDocument) {
        try {
            String navPath = "ProdHeaderSet('" + scannedDocument + "')";
            if (scannedDocument.length() > ProductionHeader.maxLength) {
                ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
                responseObject.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                this.transmitResponse.setValue(responseObject);
                return;
            }
            fetchEntityOffline(navPath, "ProdHeaderSet", true);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        ProductionHeader productionHeader2 = new ProductionHeader(entity);
        // Recorded for postGRMaterial, which goes online when this is true.
        this.online = entity.isEntityValue();
        this.productionHeader.setValue(productionHeader2);
    }
}
