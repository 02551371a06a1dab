/*
 * Drives goods issue against one maintenance order. The order header arrives either through
 * setMaintOrder or through a lookup by scanned number. Its components are then loaded offline or
 * online, and the checked components become items of a new material document that is saved. The
 * online field, set from each fetched header, works with the global online mode to choose the
 * online or offline path for both loading and saving. prepareListOfCheckedItems must run before
 * postListOfCheckedItems, because it creates the shared document number and the item list the
 * header takes. Separately, adHocAdded asks the backend whether an open maintenance issue document
 * already exists for the order.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValueList;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MaintenanceContainerViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<MaintComponent>> maintenanceOrderComponents = new MutableLiveData<>();
    private final MutableLiveData<MaintOrderHeader> maintOrder = new MutableLiveData<>();
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    /**
     * Document number created by prepareListOfCheckedItems and written into every prepared item
     * and, by setMatHeader, into the header, so both carry the same value.
     */
    private String matDoc;
    private MutableLiveData<MaintOrderHeader> scannedPurchaseOrder = new MutableLiveData<>();
    private MaintComponent selectedItem;
    private MutableLiveData<Boolean> hasMatDoc = new MutableLiveData<>();
    /**
     * Set from the last header delivered to onFetchEntityResult. When true it forces the online
     * path in setMaintenanceOrderComponents and postListOfCheckedItems even outside global online
     * mode.
     */
    private boolean online = false;
    private boolean checkingAdHoc = false;
    /**
     * The header object last prepared and its issued quantity before any component quantities were
     * added. Headers are compared by reference, so a newly set header object starts a fresh
     * baseline.
     */
    private MaintOrderHeader preparedOrder;
    private BigDecimal baseIssuedQty;

    public MaintenanceContainerViewModel(Application application) {
        super(application);
        // Created here so prepareListOfCheckedItems can publish whether the warehouse
        // transfer-order prompt should appear.
        showWMTODialog = new MutableLiveData<>();
    }

    public LiveData<ArrayList<MaintComponent>> getMaintenanceOrderComponents() {
        return maintenanceOrderComponents;
    }

    public void setMaintenanceOrderComponents() {
        // Both branches read the order number from maintOrder, so an order must be set first or
        // the fetch throws.
        if (online || ZConfigManager.onlineMode) {
            fetchComponentsOnline();
        } else {
            fetchProductionOrderComponents();
        }
    }

    public MutableLiveData<Boolean> getHasMatDoc() {
        return hasMatDoc;
    }

    public MaintComponent getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(MaintComponent selectedItem) {
        this.selectedItem = selectedItem;
    }

    public boolean isCheckingAdHoc() {
        return checkingAdHoc;
    }

    public void setCheckingAdHoc(boolean checkingAdHoc) {
        this.checkingAdHoc = checkingAdHoc;
    }

    /**
     * Copies one component into a create-mode document item numbered i. The entry quantity is the
     * locally entered quantity, and the issued quantity is withdrawn plus entered; for example,
     * withdrawn 3 and entered 2 give 5 against the requirement quantity. On any exception the
     * error is logged and the partly filled item is still returned, so the caller adds it anyway.
     */
    public MaterialHeaderItems setMaintOrderItem(MaintOrderHeader maintOrder, MaterialHeaderItems item,
                                                 MaintComponent component, int i) {
        try {
            item.setMode(AppSettings.EntityMode.Create);
            item.setPlant(component.getPlant());
            item.setStgeLoc(component.getStorLocation());
            item.setMaterial(component.getMaterial());
            item.setEntryQnt(component.getLocQty());
            item.setEntryUom(component.getUnitOfMeasure());
            item.setMoveType(ZConfigManager.MaintOrdMvtType);
            item.setOrderId(component.getOrder());
            item.setOrderItno(component.getItem());
            item.setMatDoc(matDoc);
            item.setMatDocItm(String.valueOf(i));
            item.setDocYear(ZCommon.getCurrentYear());
            item.setReservNo(component.getReservation());
            item.setAutoSerialization(component.getAutoSerialization());
            item.setTotalQuantity(component.getRequirementQty());
            item.setIssuedQuantity(component.getWithdrawnQty().add(component.getLocQty()));

            if (component.getLocBatch() != null && !component.getLocBatch().isEmpty()) {
                item.setBatch(component.getLocBatch());
            }


            // Serial entries are taken from the component and stamped with this item's number,
            // year and document so they link to the item. Each entry is cast to
            // MaterialSerialEntity; a failed cast skips the remaining fields through the catch.
            if (component.items != null && component.items.size() > 0) {
                item.items = new ArrayList<>();
                item.items.addAll(component.items);

                for (BaseEntity baseEntity : item.items) {
                    ((MaterialSerialEntity) baseEntity).setDocItem(item.getMatDocItm());
                    ((MaterialSerialEntity) baseEntity).setDocYear(item.getDocYear());
                    ((MaterialSerialEntity) baseEntity).setDoc(item.getMatDoc());
                }
            }


            // Only reserved (non-ad-hoc) components raise the order's issued quantity, and this
            // changes the header object held in maintOrder.
            if (!component.isAdHoc()) {
                maintOrder.setIssuedQty(maintOrder.getIssuedQty().add(component.getLocQty()));
            }


            // Consignment -1, 0 and 1 map to special stock "", "N" and "K". Any other value leaves
            // special stock unset, and only 1 also carries the vendor.
            if (component.getConsignment() == -1)
                item.setSpecStock("");
            else if (component.getConsignment() == 0)
                item.setSpecStock("N");
            else if (component.getConsignment() == 1)
                item.setSpecStock("K");

            if (component.getConsignment() == 1) {
                item.setVendor(component.getVendor());
            }

            // Ad hoc components get no reservation item number; reserved ones reuse their
            // component item.
            if (!component.isAdHoc())
                item.setResItem(component.getItem());
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return item;
    }

    public void prepareListOfCheckedItems(ArrayList<MaintComponent> maintOrderItems) {
        // A fresh timestamp-based number is created on each preparation, and the previous item
        // list is discarded.
        matDoc = ZCommon.getReqTimeStamp(10);
        checkedMaterialItems.clear();
        MaintOrderHeader maintOrder = this.maintOrder.getValue();
        // Start from the order's issued quantity as it was before any preparation of this order.
        if (maintOrder != preparedOrder) {
            preparedOrder = maintOrder;
            // Example: with issued 5 and one checked reserved component of 2, the result is 7.
            // Preparing the same order again first resets the value to 5, so the result is 7 again
            // rather than 9.
            baseIssuedQty = maintOrder.getIssuedQty();
        } else {
            maintOrder.setIssuedQty(baseIssuedQty);
        }

        // Because of ++i, items are numbered from 1 in list order, giving "1", "2" and so on.
        int i = 0;
        boolean isWarehouseManged = false;
        for (MaintComponent component : maintOrderItems) {
            MaterialHeaderItems item = new MaterialHeaderItems();
            checkedMaterialItems.add(setMaintOrderItem(maintOrder, item, component, ++i));

            // Becomes true as soon as any checked component is warehouse managed and then stays
            // true.
            if (!isWarehouseManged && !component.isWarehouseManaged())
                isWarehouseManged = false;
            else
                isWarehouseManged = true;
        }

        // The prompt appears only when automatic transfer-order creation is on, confirmation is
        // required and at least one component is warehouse managed.
        showWMTODialog.setValue(ZConfigManager.ENABLE_AUTO_TO_CREATE
                && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE
                && isWarehouseManged);
    }


    /**
     * On an exception the error is logged and the header is left partly filled, and
     * postListOfCheckedItems still saves it.
     */
    public void setMatHeader(MaterialHeader matDoc, MaintOrderHeader header) {
        try {
            matDoc.setMode(AppSettings.EntityMode.Create);
            matDoc.setMatDoc(this.matDoc);
            matDoc.setPstngDate(ZCommon.getDeviceDateTime());
            matDoc.setDocYear(ZCommon.getCurrentYear());
            matDoc.setRefDocNo(header.getOrder());
            matDoc.setQuantity(header.getQuantity());
            matDoc.setIssuedQuantity(header.getIssuedQty());

            // WMTO is "X" when auto creation is on and either no confirmation is required or
            // postWMTO was accepted; otherwise it is empty.
            if (ZConfigManager.ENABLE_AUTO_TO_CREATE) {
                if (ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE)
                    matDoc.setWMTO(postWMTO ? "X" : "");
                else
                    matDoc.setWMTO("X");
            } else
                matDoc.setWMTO("");


            matDoc.items = new ArrayList<>();
            matDoc.items.addAll(checkedMaterialItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    public void postListOfCheckedItems() {
        MaterialHeader matDoc = new MaterialHeader();
        setMatHeader(matDoc, maintOrder.getValue());
        // Posting state is set before the save so observers can show progress; the flag passed to
        // saveToStore chooses online or offline storage.
        setPosting(true);
        saveToStore(matDoc, online || ZConfigManager.onlineMode);
    }

    public LiveData<MaintOrderHeader> getMaintOrder() {
        return maintOrder;
    }

    public void setMaintOrder(MaintOrderHeader maintOrder) {
        this.maintOrder.setValue(maintOrder);
    }

    private ArrayList<MaintComponent> getDummyData() {
        ArrayList<MaintComponent> mainList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            MaintComponent rl = new MaintComponent();
            mainList.add(rl);
        }
        return mainList;
    }

    /**
     * Reads the components through the header-to-components navigation from the local store, for
     * example MaintOrderHeaderSet('4711')/MaintOrderToComponents.
     */
    private void fetchProductionOrderComponents() {
        String expandEntity = "MaintOrderToComponents";
        String entitySet = "MaintOrderHeaderSet";
        String entityId = "MaintOrderHeaderSet('" + maintOrder.getValue().getOrderNum() + "')";
        entityId += "/" + expandEntity;
        fetchEntitiesOffline(entityId, entitySet);
    }

    /**
     * Uses the same navigation path as the offline read, but against the online service.
     */
    private void fetchComponentsOnline() {
        String expandEntity = "MaintOrderToComponents";
        String entitySet = "MaintOrderHeaderSet";
        String entityId = "MaintOrderHeaderSet('" + maintOrder.getValue().getOrderNum() + "')";
        entityId += "/" + expandEntity;

        fetchEntitiesOnline(entityId, entitySet);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {
        // Replaces the whole component list with one MaintComponent per returned entity; an empty
        // result publishes an empty list.
        ArrayList<MaintComponent> maintOrderList = new ArrayList<>();
        for (ZODataEntity entity : list) {
            MaintComponent m = new MaintComponent(entity);
            maintOrderList.add(m);
        }
        maintenanceOrderComponents.setValue(maintOrderList);
    }


    public void fetchScannedMaintenanceOrder(String maintenancOrder) {

        try {
            String entityId = "MaintOrderHeaderSet('" + maintenancOrder + "')";
            // Numbers longer than the header's maximum length are rejected with an error response
            // and never reach the store. A null number throws, and the error is only logged.
            if (maintenancOrder.length() > MaintOrderHeader.maxLength) {
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
                return;
            }
            fetchEntityOffline(entityId, "MaintOrderHeaderSet", true);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Marks posting as busy while it asks the backend online whether an open goods-issue
     * maintenance document already exists for the current order.
     */
    public void adHocAdded() {
        checkingAdHoc = true;
        setPosting(true);
        String entitySet = "MatHeaderSet";
        String query = "?$filter=(OrderNumber eq '" + maintOrder.getValue().getOrder() + "' and " +
                "DocType eq 'MNT' and " +
                "ProcessId eq 'GI' and " +
                "Open eq 'X')";

        new OnlineAsyncHelper(entitySet + query, entitySet, false, new OnlineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject status) {
                boolean hasDoc = false;
                // An error response counts as no document, so hasMatDoc becomes false rather than
                // staying unset.
                if (!status.isError()) {
                    hasDoc = ((EntityValueList) status.Content()).length() > 0;
                }
                hasMatDoc.setValue(hasDoc);
                // Both flags are cleared only in the callback, so checkingAdHoc stays true for the
                // whole request.
                checkingAdHoc = false;
                setPosting(false);
            }
        }).execute((Void) null);
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        MaintOrderHeader r = new MaintOrderHeader(entity);
        // online is set before the header is published, so observers that load components see the
        // updated flag.
        this.online = entity.isEntityValue();
        maintOrder.setValue(r);
    }
}
