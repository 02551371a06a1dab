/*
 * Loads purchase order headers into an observable list and posts a goods receipt for each order in
 * a batch, one order at a time. setPurchaseOrdersList stores a filter fragment and runs
 * fetchPurchaseOrdersList. In online mode that method reads online; otherwise it rebuilds the
 * offline store first when download is set, or reads the store directly, and results come back
 * through onFetchEntitiesResult. post takes the first order of a list and builds a one-item
 * material document from the item that checkMaterial attached to it. It saves that document
 * through OfflineAsyncHelper and, from the save callback, calls itself on the rest until the list
 * is empty.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderListViewModel extends BaseViewModel {
    /**
     * Each fetch result replaces this list as a whole, so observers get a new list object every
     * time.
     */
    private final MutableLiveData<ArrayList<GoodsInbound>> purchaseOrdersList = new MutableLiveData<>();
    /**
     * Inserted verbatim between the entity set name and the fixed condition, which ends with a
     * closing parenthesis, so the fragment must supply the query option and the opening
     * parenthesis; for example "?$filter=(" yields PoHeaderSet?$filter=(DocType eq 'NB' and Status
     * eq 'R').
     */
    private String filterQuery = "";
    /**
     * When true in offline mode, the next fetch rebuilds the offline store before reading; it is
     * cleared only after a successful rebuild, so a failed rebuild is tried again on the next
     * fetch.
     */
    private boolean download = false;

    public PurchaseOrderListViewModel(Application application) {
        super(application);
    }
    public boolean isDownload() {
        return download;
    }
    public void setDownload(boolean download) {
        this.download = download;
    }


    public LiveData<ArrayList<GoodsInbound>> getPurchaseOrdersList() {
        return purchaseOrdersList;
    }

    /**
     * Nothing is returned here; the list reaches getPurchaseOrdersList observers later, when the
     * fetch result arrives.
     */
    public void setPurchaseOrdersList(String query) {
        filterQuery = query;
        fetchPurchaseOrdersList();
    }

    private void getDummyData(){
        ArrayList<GoodsInbound> dummyPurchaseOrder = new ArrayList<>();
        for (int i=0; i<10; i++){
            GoodsInbound purchaseOrder = new GoodsInbound();
            dummyPurchaseOrder.add(purchaseOrder);
        }
        purchaseOrdersList.setValue(dummyPurchaseOrder);
    }

    private void fetchPurchaseOrdersList(){
        try{
            String query = "PoHeaderSet"+filterQuery+"" +
                    "DocType eq 'NB' and Status eq 'R')";
            // Online mode sends the filtered query as is, without expanding items.
            if (ZConfigManager.onlineMode)
                fetchEntitiesOnline(query, "PoHeaderSet");
            else {
                // Only the store rebuild uses this expanded, filtered query, so the items are
                // requested together with each header.
                query += "&$expand=PoHeaderToItems";
                // Without a rebuild, the read uses a fixed DocType filter and ignores both
                // filterQuery and the Status condition.
                if (download)
                    fetchEntityRecreateStore("PoHeaderSet", query);
                else
                   fetch("PoHeaderSet?$filter=(DocType eq 'NB')", "PoHeaderSet");
            }
        }catch (Exception e){
            // A failure is only logged, and the observed list keeps its previous value.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        }
        else{
            fetch("PoHeaderSet?$filter=(DocType eq 'NB')", "PoHeaderSet");
            download = false;
        }
    }

    private void fetch(String query, String entitySet){
        // Joined with & because both callers pass a query that already contains ?$filter=, giving
        // PoHeaderSet?$filter=(DocType eq 'NB')&$orderby=PurchaseOrder.
        query += "&$orderby=PurchaseOrder";
        fetchEntitiesOffline(query, entitySet);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        ArrayList<GoodsInbound> pOList = new ArrayList<>();
        for (ZODataEntity result : results) {
            pOList.add(new GoodsInbound(result));
        }
        purchaseOrdersList.setValue(pOList);
    }

    /**
     * Stores the first matching item of the order's PoHeaderToItems on the order, where post later
     * reads it; post uses materialItem without a null check, so this must have succeeded for every
     * order passed to post.
     */
    public boolean checkMaterial(GoodsInbound order, String poNumber, String material) {
        List<ODataEntity> items = super.checkMaterial("PoHeaderSet", "PoHeaderToItems", poNumber, material);
        if (items.size() > 0) {
            order.setMaterialItem(new GoodsInboundItems(items.get(0)));
            return true;
        }
        return false;
    }

    /**
     * The list is consumed: each order is removed in the save callback, so the caller's list is
     * empty once posting ends.
     */
    public void post(final ArrayList<GoodsInbound> poList){
        // This ends the chain of callbacks, and also handles a first call with an empty list, by
        // clearing the posting flag.
        if (poList.size() == 0){
            setPosting(false);
            return;
        }

        final GoodsInbound purchaseOrder = poList.get(0);
        final GoodsInboundItems item = purchaseOrder.materialItem;
        item.setLocQty(item.getOpenQuantity());

        final MaterialHeader mHeader = new MaterialHeader();
        final MaterialHeaderItems mItem = new MaterialHeaderItems();
        // One request id is written as MatDoc on both the header and its item, which ties them
        // together.
        String requestID = ZCommon.getReqTimeStamp(10);
        mItem.setMode(AppSettings.EntityMode.Create);
        mItem.setPlant(purchaseOrder.getPlant());
        mItem.setStgeLoc(item.getStoreLoc());
        mItem.setPoNumber(purchaseOrder.getPoNumber());
        mItem.setRefDoc(purchaseOrder.getPoNumber());
        mItem.setPoItem(item.getPoItem());
        mItem.setEntryQnt(item.getLocQty());
        mItem.setMoveType(ZConfigManager.PoMovementType);
        mItem.setMvtInd(ZConfigManager.PoMvtIndicator);
        mItem.setDocYear(ZCommon.getCurrentYear());
        mItem.setMatDoc(requestID);
        mItem.setMaterial(item.getMaterial());
        // Each document carries exactly one item, so its item number is fixed.
        mItem.setMatDocItm("001");
        mItem.setTotalQuantity(item.getQuantity());
        // Already delivered plus this posting; with 4 delivered and 6 open, 10 is sent.
        mItem.setReceivedQuantity(item.getDelivQty().add(item.getLocQty()));

        // The running total is changed before the save result is known and is taken back if the
        // save fails.
        purchaseOrder.setReceivedQty(purchaseOrder.getReceivedQty().add(item.getLocQty()));

        mHeader.setRefDocNo(purchaseOrder.getPoNumber());
        mHeader.setMatDoc(requestID);
        mHeader.setMode(AppSettings.EntityMode.Create);
        mHeader.setPstngDate(ZCommon.getDeviceDateTime());
        mHeader.setDocYear(ZCommon.getCurrentYear());
        // Pass the total quantity of this PO to the header.
        mHeader.setQuantity(purchaseOrder.getQuantity());
        // Reads the running total after the increase above, so the header reports the quantity
        // including this posting.
        mHeader.setReceivedQuantity(purchaseOrder.getReceivedQty());
        mHeader.items = new ArrayList<>();
        mHeader.items.add(mItem);
        // The save runs asynchronously, and the next order is posted only from its callback, so
        // the saves of one batch run one after another.
        new OfflineAsyncHelper(mHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                // Removed before recursing so the next call picks the following order; a failed
                // order is dropped as well and is not retried.
                poList.remove(purchaseOrder);
                if (result.isError()) {
                    // Subtracts the same quantity that was added before the save, which restores
                    // the order's received total.
                    purchaseOrder.setReceivedQty(purchaseOrder.getReceivedQty().subtract(item.getLocQty()));
                    transmitUpdateMsg.setValue(purchaseOrder.getPurchaseOrder() + " : " + result.getMessage());
                } else
                    transmitUpdateMsg.setValue(purchaseOrder.getPurchaseOrder() + " : Saved Sucessfully");
                // Post the remaining purchase orders one by one
                post(poList);
            }
        }).execute((Void) null);
    }

}
