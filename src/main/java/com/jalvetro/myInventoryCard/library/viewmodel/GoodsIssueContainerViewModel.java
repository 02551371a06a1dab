/*
 * Loads a delivery header by scanned number, fetches its items, and posts the items the user
 * checked as a goods movement. The flow runs: fetchScannedDeliveryDoc reads the header from the
 * offline store; onFetchEntityResult publishes it in goodsIssue and sets the online flag;
 * fetchOutboundItems reads the items; onFetchEntitiesResult publishes them;
 * prepareListOfCheckedItems records the chosen items; postListOfCheckedItems builds the posting
 * and saves it. The item fetches and the post read goodsIssue, so a header must be set first.
 * Errors are logged, and posting failures are also sent through transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.DeliverySerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class GoodsIssueContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<GoodsOutboundItems>> goodsIssueItems = new MutableLiveData<>();
    private final MutableLiveData<GoodsOutbound> goodsIssue = new MutableLiveData<>();
    /**
     * Replaced as a whole by prepareListOfCheckedItems; its items are changed in place when a post
     * is prepared.
     */
    private final ArrayList<GoodsOutboundItems> checkedMaterialItems = new ArrayList<>();
    private GoodsOutboundItems selectedItem;
    /**
     * Together with ZConfigManager.onlineMode, this chooses between the online and offline paths
     * for item fetches and for saving.
     */
    private boolean online = false;

    public GoodsIssueContainerViewModel(Application application) {
        super(application);
    }

    /* Public getters & setters */
    public MutableLiveData<ArrayList<GoodsOutboundItems>> getGoodsIssueItems() {
        return goodsIssueItems;
    }

    public void setOnline(boolean online) { this.online = online; }

    public MutableLiveData<GoodsOutbound> getGoodsIssue() { return goodsIssue; }
    public void setGoodsIssue(GoodsOutbound goodsIssueToPost) { this.goodsIssue.setValue(goodsIssueToPost); }

    public void fetchOutboundItems() { //Get selected outbound material items, either online or offline
        // The offline store is used only when both this flag and the global onlineMode are false.
        if(!online && !ZConfigManager.onlineMode)
            fetchAllOutboundItems();
        else
            fetchOutboundItemsOnline();
    }

    public GoodsOutboundItems getSelectedItem() {
        return selectedItem;
    }
    public void setSelectedItem(GoodsOutboundItems selected) {
        selectedItem = selected;
    }

    private void fetchAllOutboundItems() { // get Delivery Items
            // Read outside the try, so an empty goodsIssue throws a NullPointerException to the
            // caller instead of being logged.
            String documentNumber = goodsIssue.getValue().getDelivery();
        try {
                String query = "PickHeaderSet('" + documentNumber + "')/PickHeaderToItems";
                String entitySet = "PickHeaderSet";
                fetchEntitiesOffline(query, entitySet);

        } catch (Exception e) { DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage()); }
    }
    private void fetchOutboundItemsOnline() {
        String documentNumber = goodsIssue.getValue().getDelivery();
        try {
            String query = "PickHeaderSet('" + documentNumber + "')/PickHeaderToItems";
            String entitySet = "PickHeaderSet";
            fetchEntitiesOnline(query, entitySet);

        } catch (Exception e) { DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage()); }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zODataEntities) {
        ArrayList<GoodsOutboundItems> goodsIssueItemsList = new ArrayList<>();
        for (ZODataEntity entity : zODataEntities) {
            GoodsOutboundItems goodsOutboundItem = new GoodsOutboundItems(entity);
            goodsIssueItemsList.add(goodsOutboundItem);
        }

        goodsIssueItems.setValue(goodsIssueItemsList);
    }

    public void prepareListOfCheckedItems(ArrayList<GoodsOutboundItems> outboundItems){
        // Clearing first keeps repeated calls from stacking duplicate items.
        checkedMaterialItems.clear(); //Clear before adding
        checkedMaterialItems.addAll(outboundItems);
    }

    /**
     * For each checked item, copies the local batch and quantity into the posting fields and marks
     * the item for update. It adds the local quantity to the item's delivered quantity and to the
     * header's issued quantity, e.g. local 4, delivered 6 and header issued 10 give delivered 10
     * and issued 14. Serial entries are stamped for creation. Items are changed in place, so
     * preparing the same items twice adds their quantities twice.
     */
    public void setGoodsOutbonundHeader(GoodsOutbound outbound) {
        try {
            outbound.items = new ArrayList<>();
            for (int i = 0; i < checkedMaterialItems.size(); i++) {
                checkedMaterialItems.get(i).setBatch(checkedMaterialItems.get(i).getLocBatch());
                checkedMaterialItems.get(i).setPostQty(checkedMaterialItems.get(i).getLocQty());
                checkedMaterialItems.get(i).setDeliveredQty(checkedMaterialItems.get(i).getDeliveredQty().add(checkedMaterialItems.get(i).getLocQty()));
                // The header total accumulates across items, starting from whatever issued
                // quantity the header already held.
                outbound.setIssuedQty(outbound.getIssuedQty().add(checkedMaterialItems.get(i).getLocQty()));
                checkedMaterialItems.get(i).setMode(AppSettings.EntityMode.Update);

                if (checkedMaterialItems.get(i).items != null && checkedMaterialItems.get(i).items.size() > 0) {
                    // Each serial entry is cast to DeliverySerialEntity; any other type throws,
                    // which the catch below turns into an aborted post.
                    for (BaseEntity serialItem : checkedMaterialItems.get(i).items) {
                        ((DeliverySerialEntity) serialItem).setDocItem(checkedMaterialItems.get(i).getItem());
                        ((DeliverySerialEntity) serialItem).setDocYear(ZCommon.getCurrentYear());
                        ((DeliverySerialEntity) serialItem).setDoc(outbound.getDelivery());
                        ((DeliverySerialEntity) serialItem).setMode(AppSettings.EntityMode.Create);
                    }
                }
            }

            outbound.items.addAll(checkedMaterialItems);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            // A null list is the signal postListOfCheckedItems checks to stop. Item changes made
            // before the exception stay in place.
            outbound.items = null;
            ResponseObject resp = new ResponseObject(ConfigManager.Status.Error);
            resp.setMessage(ex.getMessage());
            transmitResponse.setValue(resp);
        }
    }
    public void postListOfCheckedItems(){
        GoodsOutbound outbound = goodsIssue.getValue();
        setGoodsOutbonundHeader(outbound);
        if (outbound.items == null)
            return;
        // A fixed delivery type is written only after the items were prepared without error.
        outbound.setDeliveryType("LF");
        setPosting(true); // only for post goods movement
        outbound.setPostGM(true); // post goods movement
        outbound.setMode(AppSettings.EntityMode.Update);
        // Saved through the online path when either the local flag or the global onlineMode is
        // set; otherwise it is saved to the local store.
        saveToStore(outbound, online || ZConfigManager.onlineMode);
    }

    public void fetchScannedDeliveryDoc(String documentNumber) { // get delivery header data
        try {
            String query = "PickHeaderSet('" + documentNumber + "')";
            String entitySet = "PickHeaderSet";

            // An over-long number gets an error response with the resource message, and no query
            // is run. A null number throws here and is only logged.
            if(documentNumber.length() > GoodsOutbound.maxLength) { // Invalid delivery doc number
                ResponseObject resp = new ResponseObject(ConfigManager.Status.Error);
                resp.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(resp);
                return;
            }

            fetchEntityOffline(query, entitySet , true);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity resultEntity) {
        GoodsOutbound goodsOutbound = new GoodsOutbound(resultEntity);
        // The flag is set before the header is published, so observers reacting to the new header
        // already see the path that later fetches and the save will use.
        online = resultEntity.isEntityValue(); //If IsEntitValue is true, isOnline must be true too
        goodsIssue.setValue(goodsOutbound);
    }
}
