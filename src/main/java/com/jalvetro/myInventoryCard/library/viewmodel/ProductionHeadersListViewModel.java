/*
 * Loads production order headers into LiveData and posts goods movements for a batch of them. A
 * fetch picks among the remote service, a store rebuilt from the server and the local store, based
 * on the global online mode and this instance's online flag. After a successful rebuild the flag
 * is cleared, so later fetches read locally. post chooses receipt or issue by mode and saves the
 * headers one at a time: each save's callback removes the finished header and starts the next, and
 * posting is switched off once the list is empty. In issue mode, checkMaterial must run first for
 * each header, since it attaches the component that postGI posts.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class ProductionHeadersListViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<ProductionHeader>> productionHeaderList = new MutableLiveData<>();
    private String filterQuery = "";
    /**
     * "R" selects receipt posting and any other value posts issues. checkMaterial treats exactly
     * "I" as issue mode.
     */
    private String mode = "R";
    /**
     * When true and the global online mode is off, the next fetch rebuilds the offline store
     * before reading it.
     */
    private boolean online = false;

    public ProductionHeadersListViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public LiveData<ArrayList<ProductionHeader>> getProductionHeaderList() {
        return productionHeaderList;
    }

    /**
     * Stores the filter and refetches at once, so the online flag should be set before this call.
     */
    public void setProductionHeaderList(String filter) {
        filterQuery = filter;
        fetchProductionHeadersList();
    }

    private void getDummyData() {
        ArrayList<ProductionHeader> dummy = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dummy.add(new ProductionHeader());
        }
        productionHeaderList.setValue(dummy);
    }

    private void fetchProductionHeadersList() {

        try {
            // The filter text is appended directly to the entity set name.
            String query = "ProdHeaderSet" + filterQuery;

            if (ZConfigManager.onlineMode) {
                fetchEntitiesOnline(query, "ProdHeaderSet");
            } else {
                // A blank filter gets a "?" so the expand option opens the query: "" gives
                // "ProdHeaderSet?&$expand=ProdHeaderToComponents". A non-blank filter is appended
                // unchanged, so it must already open the query string.
                query = query + (filterQuery.trim().isEmpty() ? "?" : "") + "&$expand=" + "ProdHeaderToComponents";

                if (online) {
                    fetchEntityRecreateStore("ProdHeaderSet", query);
                } else {
                    // The plain offline read uses its own ordered query and does not apply
                    // filterQuery.
                    fetch("ProdHeaderSet", "ProdHeaderSet");
                }
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        // On error the online flag stays set, so the next fetch tries the rebuild again. Observers
        // get the error through transmitResponse.
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
            return;
        } else {
            // After a successful rebuild the headers are read from the local store, and the flag
            // is cleared so later refreshes skip the rebuild.
            fetch("ProdHeaderSet", "ProdHeaderSet");
            online = false;
        }
    }

    private void fetch(String fetchQuery, String entitySet) {
        // For example "ProdHeaderSet" becomes "ProdHeaderSet?$orderby=OrderNumber", which sorts
        // headers by order number.
        fetchEntitiesOffline(fetchQuery + "?$orderby=OrderNumber", entitySet);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        // Replaces the whole list on every result. An empty result publishes an empty list.
        ArrayList<ProductionHeader> productionHeaderArrayList = new ArrayList<>();
        for (ZODataEntity entity : result) {
            productionHeaderArrayList.add(new ProductionHeader(entity));
        }
        productionHeaderList.setValue(productionHeaderArrayList);
    }

    public void post(ArrayList<ProductionHeader> headerList) {
        // The comparison ignores case, so "r" also posts receipts.
        if (mode.equalsIgnoreCase("R")) {
            postGR(headerList);
        } else {
            postGI(headerList);
        }
    }

    /**
     * Consumes headerList: each saved header is removed from the caller's list, so the list is
     * empty when posting ends. The header's material item must be set beforehand by checkMaterial,
     * or reading it here throws.
     */
    private void postGI(ArrayList<ProductionHeader> headerList) {
        if (headerList.size() == 0) {
            setPosting(false);
            return;
        }

        ProductionHeader productionHeader = headerList.get(0);
        ProductionComponents matItem = productionHeader.getMaterialItem();
        // Issues the whole open quantity of the component. For example, open 5 with 3 already
        // withdrawn gives entry 5 and issued 8.
        matItem.setLocQty(matItem.getOpenQty());
        MaterialHeader objToSave = new MaterialHeader();
        MaterialHeaderItems matHeaderItem = new MaterialHeaderItems();
        // The document number comes from a request timestamp via ZCommon, and the header and its
        // item share it.
        String matDoc = ZCommon.getReqTimeStamp(10);

        matHeaderItem.setMode(AppSettings.EntityMode.Create);
        matHeaderItem.setPlant(matItem.getProdPlant());
        matHeaderItem.setStgeLoc(matItem.getStorageLocation());
        matHeaderItem.setMaterial(matItem.getMaterial());
        matHeaderItem.setEntryQnt(matItem.getLocQty());
        matHeaderItem.setMoveType(matItem.getMovementType());
        matHeaderItem.setResItem(matItem.getReservationItem());
        matHeaderItem.setOrderId(matItem.getOrderNumber());
        matHeaderItem.setOrderItno(matItem.getReservationItem());
        matHeaderItem.setReservNo(matItem.getReservationNumber());
        matHeaderItem.setMatDoc(matDoc);
        matHeaderItem.setMatDocItm("001");
        matHeaderItem.setDocYear(ZCommon.getCurrentYear());
        matHeaderItem.setRefDoc(matItem.getNumber());
        matHeaderItem.setTotalQuantity(matItem.getReqQuan());
        matHeaderItem.setIssuedQuantity(matItem.getWithdrawnQuantity().add(matItem.getLocQty()));

        // The in-memory total is raised before saving and taken back if the save fails.
        productionHeader.setCompIssuedQty(productionHeader.getCompIssuedQty().add(matItem.getLocQty()));

        objToSave.setMatDoc(matDoc);
        objToSave.setRefDocNo(productionHeader.getNumber());
        objToSave.setMode(AppSettings.EntityMode.Create);
        objToSave.setPstngDate(ZCommon.getDeviceDateTime());
        objToSave.setDocYear(ZCommon.getCurrentYear());
        objToSave.setReceivedQuantity(productionHeader.getReceivedQty());
        objToSave.setIssuedQuantity(productionHeader.getCompIssuedQty());

        objToSave.items.add(matHeaderItem);

        OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(objToSave, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {
                // The header is removed before the result is checked, so a failed header is not
                // retried and the batch continues with the next one.
                headerList.remove(productionHeader);
                if (responseObject.isError()) {
                    productionHeader.setCompIssuedQty(productionHeader.getCompIssuedQty().subtract(matItem.getLocQty()));
                    transmitUpdateMsg.setValue(productionHeader.getOrderNumber() + " : " + responseObject.getMessage());
                } else {
                    transmitUpdateMsg.setValue(productionHeader.getOrderNumber() + " : " + "Saved Sucessfully");
                }
                // Recursing from the callback serialises the saves, so only one document is in
                // flight at a time.
                postGI(headerList);
            }
        });

        asyncHelper.execute((Void) null);
    }

    /**
     * Uses the same batching as postGI but posts a receipt for the header's own material.
     */
    private void postGR(ArrayList<ProductionHeader> headerList) {
        if (headerList.size() == 0) {
            setPosting(false);
            return;
        }

        ProductionHeader productionHeader = headerList.get(0);
        // Always receives the full open quantity.
        productionHeader.setLocQty(productionHeader.getOpenReceiveQty());
        MaterialHeader objToSave = new MaterialHeader();
        MaterialHeaderItems matHeaderItem = new MaterialHeaderItems();
        String matDoc = ZCommon.getReqTimeStamp(10);

        matHeaderItem.setMode(AppSettings.EntityMode.Create);
        matHeaderItem.setMaterial(productionHeader.getMaterial());
        matHeaderItem.setMoveType("101");
        matHeaderItem.setMvtInd("F");
        matHeaderItem.setPlant(productionHeader.getPlanPlant());
        matHeaderItem.setEntryQnt(productionHeader.getOpenReceiveQty());
        matHeaderItem.setStgeLoc(productionHeader.getStorageLocation());
        matHeaderItem.setOrderId(productionHeader.getOrderNumber());
        matHeaderItem.setDocYear(ZCommon.getCurrentYear());
        matHeaderItem.setMatDoc(matDoc);
        matHeaderItem.setMatDocItm("001");

        // Received grows by the local quantity, which is the open receive quantity, for example
        // 10 + 4 = 14.
        productionHeader.setReceivedQty(productionHeader.getReceivedQty().add(productionHeader.getLocQty()));

        objToSave.setMatDoc(matDoc);
        objToSave.setRefDocNo(productionHeader.getNumber());
        objToSave.setDocYear(ZCommon.getCurrentYear());
        objToSave.setMode(AppSettings.EntityMode.Create);
        objToSave.setPstngDate(ZCommon.getDeviceDateTime());
        objToSave.setIssuedQuantity(productionHeader.getCompIssuedQty());
        objToSave.setReceivedQuantity(productionHeader.getReceivedQty());

        objToSave.items = new ArrayList<>();
        objToSave.items.add(matHeaderItem);

        OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(objToSave, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {
                // As in issue posting, a failed header is dropped from the batch after its
                // received total is rolled back.
                headerList.remove(productionHeader);
                if (responseObject.isError()) {
                    productionHeader.setReceivedQty(productionHeader.getReceivedQty().subtract(productionHeader.getLocQty()));
                    transmitUpdateMsg.setValue(productionHeader.getOrderNumber() + " : " + responseObject.getMessage());
                } else {
                    transmitUpdateMsg.setValue(productionHeader.getOrderNumber() + " : " + "Saved Sucessfully");
                }
                postGR(headerList);
            }
        });
        asyncHelper.execute((Void) null);
    }

    /**
     * In issue mode any component of a production order matching the order number and material is accepted,
     * and the first match is attached to the header. In receipt mode only the header's own
     * material matches.
     */
    public boolean checkMaterial(ProductionHeader pHeader, String orderNumber, String material) {

        /*User can scan any material for GI mode.*/
        if (mode.equals("I")) {

            List<ODataEntity> searchedpHeader = checkMaterial(
                    "ProdHeaderSet", "ProdHeaderToComponents",
                    orderNumber,
                    material);

            // use the first matching component
            if (searchedpHeader.size() > 0) {
                // The attached component is what postGI later reads as the header's material item.
                ProductionComponents pComponent = new ProductionComponents(searchedpHeader.get(0));
                pHeader.setMaterialItem(pComponent);
                return true;
            } else {
                return false;
            }
            /*User can scan only selected material for GR mode.*/
        } else if (pHeader.getMaterial().equals(material)) {
            return true;
        }
        return false;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
