/*
 * Loads stock transfer orders of document type 'UB' and posts a goods movement for each selected
 * order, choosing between receiving and issuing. fetchSTOList picks one of three read paths from
 * ZConfigManager.onlineMode and the online flag; the store-recreate path later falls back to the
 * same offline query in onRecreateStoreResult. The onFetchEntitiesResult override wraps delivered
 * entities as StockTransferOrder objects and publishes them through getSTOList. The mode field is
 * shared by the query's Status condition and by post, which sends one order at a time. Each post
 * callback removes the head of the list and calls post again until the list is empty.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class STOListViewModel extends BaseViewModel {

    public STOListViewModel(Application app) {
        super(app);
    }

    // region variables
    private final MutableLiveData<ArrayList<StockTransferOrder>> stockTransferOrder = new MutableLiveData<>();
    /**
     * Spliced as-is between "PoHeaderSet" and the DocType condition, so any separator or opening
     * bracket between them must come from this value; only setSTOList sets it.
     */
    private String filterQuery;

    public LiveData<ArrayList<StockTransferOrder>> getSTOList() {
        return stockTransferOrder;
    }

    /**
     * Stores the plant text as the filter and starts the fetch at once.
     */
    public void setSTOList(String plant) {
        filterQuery = plant;
        fetchSTOList();
    }

    /**
     * post treats "R" as receiving and any other value as issuing; the online query also uses it
     * as the Status value.
     */
    private String mode = "R";
    /**
     * Only consulted when the global online mode is off; onRecreateStoreResult clears it after a
     * successful store recreation, so later fetches read offline.
     */
    private boolean online = false;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    private void getDummyData() {
        ArrayList<StockTransferOrder> stoItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            StockTransferOrder item = new StockTransferOrder();
            stoItems.add(item);
        }
        stockTransferOrder.setValue(stoItems);
    }
    // endregion

    // region fetch data
    private void fetchSTOList() {
        try {

            String query = "PoHeaderSet" + filterQuery + "DocType eq 'UB' and Status eq '" + escapeLiteral(mode) + "')&$expand=PoHeaderToItems";
            // The global online mode wins over this object's online flag.
            if (ZConfigManager.onlineMode) {
                fetchEntitiesOnline(query, "PoHeaderSet");
            } else if (online) {
                fetchEntityRecreateStore("PoHeaderSet", query);
            } else {
                // The offline path drops both the plant text and the Status condition and reads
                // every 'UB' order held in the store.
                query = "PoHeaderSet?$filter=(DocType eq 'UB')";
                fetch(query, "PoHeaderSet");
            }
        } catch (Exception ex) {
            // Failures are only logged, so the LiveData keeps whatever list it held before.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());

        }
    }

    /**
     * Doubling single quotes keeps the value inside an OData string literal, e.g. it's becomes
     * it''s; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // endregion

    // region callbacks

    @Override
    public void onRecreateStoreResult(ResponseObject ro) {
        // On failure, online stays true, so the next fetchSTOList tries the store recreation
        // again.
        if (ro.isError()) {
            isError = true;
            errorMessage = ro.getMessage();
            transmitResponse.setValue(ro);
        } else {
            String query = "PoHeaderSet?$filter=(DocType eq 'UB')";
            fetch(query, "PoHeaderSet");
            online = false;
        }
    }

    private void fetch(String filter, String entityName) {

        // The ordering is appended with "&", so the filter passed in must already carry its "?"
        // part, as both callers' queries do.
        fetchEntitiesOffline(filter + "&$orderby=PurchaseOrder", entityName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {
        // An empty entity list publishes an empty list, not null.
        ArrayList<StockTransferOrder> result = new ArrayList<>();

        for (ZODataEntity zod : list) {
            StockTransferOrder sto = new StockTransferOrder(zod);
            result.add(sto);
        }

        stockTransferOrder.setValue(result);
    }
    // endregion

    // region check material item
    public boolean checkMaterial(StockTransferOrder sto, String poNumber, String material) {
        boolean isMatch = false;

        String entityName = "PoHeaderSet";
        String childName = "PoHeaderToItems";
        List<ODataEntity> oDataEntityList = checkMaterial(entityName, childName, poNumber, material);
        // Only the first matching item is used; it is attached to the order so post can read it as
        // materialItem.
        if (oDataEntityList.size() > 0) {
            STOItems item = new STOItems(oDataEntityList.get(0));
            sto.setMaterialItem(item);
            isMatch = true;
        }

        return isMatch;
    }
    // endregion

    // region save transfer orders
    public void post(final ArrayList<StockTransferOrder> headerList) {
        // Ends the chain once every order has been handled, and also when called with an empty
        // list.
        if (headerList.size() == 0) {
            setPosting(false);
            return;
        }

        // Always works on the head of the caller's list; the callback removes it, so the caller's
        // list is empty when posting ends.
        final StockTransferOrder sto = headerList.get(0);

        STOItems item = sto.materialItem;
        // Posts the whole open quantity: open quantity when receiving, open issue quantity
        // otherwise. Keeping it as LocQty lets the quantity updates and the rollback use the same
        // number.
        BigDecimal bQty = mode.equals("R") ? item.getOpenQuantity() : item.getOpenIssueQty();
        item.setLocQty(bQty);

        final MaterialHeader iheader = new MaterialHeader();
        MaterialHeaderItems iitem = new MaterialHeaderItems();

        // The same number becomes the material document number on both header and item.
        String sDocNo = ZCommon.getReqTimeStamp(10);

        iitem.setMode(AppSettings.EntityMode.Create);
        iitem.setMaterial(item.getMaterial());
        iitem.setPoNumber(sto.getPoNumber());
        iitem.setPoItem(item.getPoItem());
        iitem.setEntryQnt(item.getLocQty());
        iitem.setDocYear(ZCommon.getCurrentYear());
        iitem.setMatDoc(sDocNo);
        // Each document carries exactly one item, so its item number is fixed.
        iitem.setMatDocItm("001");
        iitem.setRefDoc(sto.getPoNumber());
        iitem.setTotalQuantity(item.getQuantity());

        if (mode.equals("R")) {

            iitem.setMoveType(ZConfigManager.PoMovementType);
            iitem.setMvtInd(ZConfigManager.PoMvtIndicator);
            iitem.setPlant(item.getPlant());
            iitem.setStgeLoc(item.getStoreLoc());

            // Receiving adds the posted quantity to the order's received total and to the item's
            // delivered quantity, e.g. 4 delivered plus 6 open gives 10. The order object is
            // changed before the post result is known and taken back if the post fails.
            BigDecimal bRecvQty = sto.getReceivedQty();
            sto.setReceivedQty(bRecvQty.add(item.getLocQty()));
            BigDecimal bReceivedQty = item.getDelivQty();
            iitem.setReceivedQuantity(bReceivedQty.add(item.getLocQty()));
            iitem.setIssuedQuantity(item.getWithdrQty());

        } else {

            iitem.setMoveType(ZConfigManager.STOPOMovementType);
            // Issuing posts against the order's supplying plant rather than the item's plant.
            iitem.setPlant(sto.getSupplPlnt());
            iitem.setStgeLoc(item.getStoreLoc());

            BigDecimal bIssuedQty = sto.getIssuedQty();
            // Issuing mirrors receiving: an order with 3 issued and 7 to post shows 10 issued, and
            // the posted item's withdrawn quantity grows by the same amount.
            sto.setIssuedQty(bIssuedQty.add(item.getLocQty()));
            BigDecimal bWithDQty = item.getWithdrQty();
            iitem.setIssuedQuantity(bWithDQty.add(item.getLocQty()));
            iitem.setReceivedQuantity(item.getDelivQty());

        }

        iheader.setMatDoc(sDocNo);
        iheader.setRefDocNo(sto.getPoNumber());
        iheader.setMode(AppSettings.EntityMode.Create);
        iheader.setPstngDate(ZCommon.getDeviceDateTime());
        iheader.setDocYear(ZCommon.getCurrentYear());
        // The header totals are read after the order's totals were raised, so they already include
        // this posting.
        iheader.setQuantity(sto.getQuantity());
        iheader.setReceivedQuantity(sto.getReceivedQty());
        iheader.setIssuedQuantity(sto.getIssuedQty());

        iheader.items = new ArrayList<>();
        iheader.items.add(iitem);

        new OfflineAsyncHelper(iheader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject ro) {
                // The order is removed before the result is checked, so a failed order is not
                // retried and the chain still moves on.
                headerList.remove(sto);
                if (ro.isError()) {
                    // Subtracts the same LocQty added before posting, restoring the order's total.
                    if (mode.equals("R"))
                        sto.setReceivedQty(sto.getReceivedQty().subtract(item.getLocQty()));
                    else
                        sto.setIssuedQty(sto.getIssuedQty().subtract(item.getLocQty()));
                    transmitUpdateMsg.setValue(sto.getPurchaseOrder() + " : " + ro.getMessage());
                } else {
                    transmitUpdateMsg.setValue(sto.getPurchaseOrder() + " : Saved Sucessfully");
                }

                post(headerList);
            }
        }).execute((Void) null);
    }

    /**
     * Read by both fetchSTOList and post, so it must be set before either runs.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    // endregion
}
