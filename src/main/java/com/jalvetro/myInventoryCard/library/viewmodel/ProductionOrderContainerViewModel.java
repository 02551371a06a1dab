/*
 * Holds one production order and prepares a single material document from the components the user
 * checks. The order comes from setProductionOrder, or from a scanned number via
 * fetchScannedProductionOrder, whose result also sets the online flag. setProductionOrderItems
 * then loads the order's components from the server or from the offline store.
 * prepareListOfCheckedItems must run before postListOfCheckedItems, because it creates the
 * document number and item list that setMatHeader copies into the header passed to saveToStore.
 * The order's issued total is raised during preparation and restored from a saved baseline when
 * the same order is prepared again.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductionOrderContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<ProductionComponents>> productionOrderItemsList = new MutableLiveData<>();
    private final MutableLiveData<ProductionHeader> productionOrder = new MutableLiveData<>();
    private ProductionComponents selectedItem;
    private MutableLiveData<ProductionHeader> scannedPurchaseOrder = new MutableLiveData<>();
    private String matDoc;
    /**
     * Reused across preparations: cleared at the start of each one and filled with one item per
     * checked component.
     */
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    private boolean online = false;
    // Order total as it was before the first preparation, so repeated preparations start from it.
    private ProductionHeader preparedOrder;
    private BigDecimal baseCompIssuedQty;

    public ProductionOrderContainerViewModel(@NonNull Application application) {
        super(application);
        // Created here because prepareListOfCheckedItems publishes to it.
        showWMTODialog = new MutableLiveData<>();
    }


    public LiveData<ArrayList<ProductionComponents>> getProductionOrderComponents() {
        return productionOrderItemsList;
    }

    public void setProductionOrderItems() {
        // Either this instance's flag or the global online mode sends the read to the server.
        if (online || ZConfigManager.onlineMode) {
            fetchComponentsOnline();
        } else {
            fetchProductionOrderComponents();
        }

    }

    public ProductionComponents getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ProductionComponents selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Fills headerItem from the component and returns the same object. If an exception occurs, it
     * is logged and the item is returned as filled so far.
     */
    public MaterialHeaderItems setProdItems(ProductionHeader pHeader,
                                            MaterialHeaderItems headerItem,
                                            ProductionComponents itemToSave, int itemNumber) {
        try {


            headerItem.setMode(AppSettings.EntityMode.Create);
            headerItem.setPlant(itemToSave.getProdPlant());
            headerItem.setStgeLoc(itemToSave.getStorageLocation());
            headerItem.setMaterial(itemToSave.getMaterial());
            headerItem.setEntryQnt(itemToSave.getLocQty());
            headerItem.setMoveType(itemToSave.getMovementType());
            headerItem.setResItem(itemToSave.getReservationItem());
            headerItem.setOrderId(itemToSave.getOrderNumber());
            headerItem.setOrderItno(itemToSave.getReservationItem());
            headerItem.setReservNo(itemToSave.getReservationNumber());
            headerItem.setMatDoc(matDoc);
            // Item numbers start at 1 and are not padded, e.g. "1", "2".
            headerItem.setMatDocItm(String.valueOf(itemNumber));
            headerItem.setDocYear(ZCommon.getCurrentYear());

            headerItem.setTotalQuantity(itemToSave.getReqQuan());
            // Issued quantity after posting. For example, withdrawn 3 plus local 2 gives 5.
            headerItem.setIssuedQuantity(itemToSave.getWithdrawnQuantity().add(itemToSave.getLocQty()));
            headerItem.setAutoSerialization(itemToSave.getAutoSerialization());
            headerItem.setBatch(itemToSave.getLocBatch());

            // Each call adds to the header's issued total. prepareListOfCheckedItems first restores
            // the total from before the order's first preparation, so preparing again adds it once.
            pHeader.setCompIssuedQty(
                    pHeader.getCompIssuedQty()
                            .add(itemToSave.getLocQty()));
            //Add serial numbers to material header
            if(null != itemToSave.items && itemToSave.items.size()>0){
                headerItem.items = new ArrayList<>();
                headerItem.items.addAll(itemToSave.items);
                // Each entry must be a MaterialSerialEntity. It receives the item's document, year
                // and item number so the serials link to this line.
                for (BaseEntity obj : headerItem.items) {
                    ((MaterialSerialEntity) obj).setDocItem(headerItem.getMatDocItm());
                    ((MaterialSerialEntity) obj).setDocYear(headerItem.getDocYear());
                    ((MaterialSerialEntity) obj).setDoc(headerItem.getMatDoc());
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return headerItem;
    }

    public void prepareListOfCheckedItems(ArrayList<ProductionComponents> checkedList) {
        // A new document number is made on each preparation. Every item shares it, as does the
        // header built in setMatHeader.
        matDoc = ZCommon.getReqTimeStamp(10);
        checkedMaterialItems.clear();

        int itemNumber = 0;

        ProductionHeader pHeader = productionOrder.getValue();
        if (pHeader != null) {
            // Compared by identity, so a freshly fetched header object for the same order counts
            // as new and takes its current total as the baseline. Example: total 10 with items of
            // 2 and 3 gives 15; preparing again resets to 10 and gives 15, not 20.
            if (pHeader != preparedOrder) {
                preparedOrder = pHeader;
                baseCompIssuedQty = pHeader.getCompIssuedQty();
            } else {
                pHeader.setCompIssuedQty(baseCompIssuedQty);
            }
        }
        boolean showConfirmation=false;

        for (ProductionComponents itemToSave : checkedList) {
            MaterialHeaderItems headerItem = new MaterialHeaderItems();
            itemNumber++;
            checkedMaterialItems.add(setProdItems(pHeader, headerItem, itemToSave, itemNumber));
            // One warehouse-managed item is enough to request confirmation.
            showConfirmation = showConfirmation || itemToSave.isWarehouseManaged();
        }
        // The dialog is requested only when auto creation and its confirmation are both
        // configured.
        showWMTODialog.setValue(ZConfigManager.ENABLE_AUTO_TO_CREATE
                && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE
                && showConfirmation);
    }

    public void setMatHeader(MaterialHeader materialHeader, ProductionHeader productionOrder) {
        try{
            materialHeader.setMatDoc(matDoc);
            materialHeader.setRefDocNo(productionOrder.getNumber());
            materialHeader.setMode(AppSettings.EntityMode.Create);
            materialHeader.setPstngDate(ZCommon.getDeviceDateTime());
            materialHeader.setDocYear(ZCommon.getCurrentYear());
            materialHeader.setReceivedQuantity(productionOrder.getReceivedQty());
            materialHeader.setIssuedQuantity(productionOrder.getCompIssuedQty());

            // With auto creation off the flag is empty. With it on and no confirmation the flag is
            // always "X". With confirmation it follows postWMTO.
            if(ZConfigManager.ENABLE_AUTO_TO_CREATE){
                if(ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE){
                    materialHeader.setWMTO(postWMTO?"X":"");
                }else{
                    materialHeader.setWMTO("X");
                }
            }else{
                materialHeader.setWMTO("");
            }

            // The items are copied into a new list, so the next preparation's clear does not empty
            // this header.
            materialHeader.items = new ArrayList<>();
            materialHeader.items.addAll(checkedMaterialItems);

        }catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    public void postListOfCheckedItems() {
        MaterialHeader materialHeader = new MaterialHeader();
        ProductionHeader productionOrder = this.productionOrder.getValue();

        setMatHeader(materialHeader, productionOrder);

        // Posting is flagged before the save starts. The save goes to the server when either
        // online source is set.
        setPosting(true);
        saveToStore(materialHeader, online || ZConfigManager.onlineMode);
    }

    public LiveData<ProductionHeader> getProductionOrder() {
        return productionOrder;
    }

    public void setProductionOrder(ProductionHeader productionOrder) {
        this.productionOrder.setValue(productionOrder);
    }


    private ArrayList<ProductionComponents> getDummyData() {
        ArrayList<ProductionComponents> dummy = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dummy.add(new ProductionComponents());
        }

        return dummy;
    }

    private void fetchProductionOrderComponents() {

        // For order "1000" the path is "ProdHeaderSet('1000')/ProdHeaderToComponents". The order
        // must already be set, or this throws.
        String q = "ProdHeaderSet" +
                "('" + productionOrder.getValue().getOrderNumber() + "')/"
                + "ProdHeaderToComponents";


        fetchEntitiesOffline(q, "ProdHeaderSet");
    }
    private void fetchComponentsOnline() {

        String q = "ProdHeaderSet" +
                "('" + productionOrder.getValue().getOrderNumber() + "')/"
                + "ProdHeaderToComponents";


        fetchEntitiesOnline(q, "ProdHeaderSet");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<ProductionComponents> prodComponentList = new ArrayList<>();
        for (ZODataEntity entity : result) {
            prodComponentList.add(new ProductionComponents(entity));
        }

        productionOrderItemsList.setValue(prodComponentList);
    }

    public void fetchScannedProductionOrder(String docNumber) {
        String q;
        try {
            q = "ProdHeaderSet" +
                    "('" + docNumber + "')";

            // Numbers longer than ProductionHeader.maxLength are rejected with an error response,
            // and no lookup is made.
            if (docNumber.length() > ProductionHeader.maxLength) {
                ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
                responseObject.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(responseObject);
                return;
            }

            fetchEntityOffline(q, "ProdHeaderSet", true);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity result) {
        ProductionHeader prodHeader = new ProductionHeader(result);
        // The flag follows the fetched entity and decides whether later component reads and the
        // save go online.
        online = result.isEntityValue();

        productionOrder.setValue(prodHeader);
    }

}
