/*
 * Loads a delivery header by scanned number, fetches its items, and posts the checked items as a
 * goods receipt. The flow runs: fetchScannedDeliveryDoc reads the header from the offline store;
 * onFetchEntityResult publishes it in goodsIssue and sets the online flag; fetchOutboundItems
 * reads the items; prepareListOfCheckedItems records the chosen ones; postListOfCheckedItems
 * builds and saves the posting. The movement type decides how item and header quantities change.
 * Header values set through the setters are written onto the posting just before it is saved. Item
 * fetches and posting read goodsIssue, so a header must be set first.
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

public class InboundDeliveryContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<GoodsOutboundItems>> goodsIssueItems = new MutableLiveData<>();
    private final MutableLiveData<GoodsOutbound> goodsIssue = new MutableLiveData<>();
    private final ArrayList<GoodsOutboundItems> checkedMaterialItems = new ArrayList<>();
    private GoodsOutboundItems selectedItem;
    private boolean online = false;
    /**
     * Compared case-insensitively against 101, 107 and 109 when a post is prepared; any other
     * value leaves all quantities unchanged.
     */
    private String movementType = ZConfigManager.PoMovementType;
    /**
     * Written as the delivery type on every post unless it is replaced through setLocDelveryType.
     */
    private String locDelveryType = "EL";
    /**
     * This field and the three below are copied onto the header at post time; any left unset are
     * passed to the header setters as null.
     */
    private String headerText;
    private String delivery;
    private String grGiSlip;
    private String delvNote;


    public InboundDeliveryContainerViewModel(Application application) {
        super(application);
    }

    /* Public getters & setters */
    public MutableLiveData<ArrayList<GoodsOutboundItems>> getGoodsIssueItems() {
        return goodsIssueItems;
    }
    public void setOnline(boolean online) { this.online = online; }
    public MutableLiveData<GoodsOutbound> getGoodsIssue() { return goodsIssue; }
    public void setGoodsIssue(GoodsOutbound goodsIssueToPost) { this.goodsIssue.setValue(goodsIssueToPost); }

    public void setMovementType(String movementType) {
        this.movementType = movementType;
    }
    public void setLocDelveryType(String locDelveryType) {
        this.locDelveryType = locDelveryType;
    }
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
    public void setDelivery(String delivery) { this.delivery = delivery; }
    public void setGrGiSlip(String grGiSlip) {
        this.grGiSlip = grGiSlip;
    }
    public void setDelvNote(String delvNote) {
        this.delvNote = delvNote;
    }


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
        // Read outside the try, so an empty goodsIssue throws to the caller instead of being
        // logged.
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
        // Clearing first keeps repeated calls from stacking duplicates.
        checkedMaterialItems.clear(); //Clear before adding
        checkedMaterialItems.addAll(outboundItems);
    }

    /**
     * For each checked item, copies the local batch and quantity into the posting fields and then
     * applies the movement-type rule to the quantities. Serial entries are stamped with item,
     * current year, delivery and create mode. Items are changed in place, so repeating the call
     * applies the quantities again. A null movementType throws inside the try and ends in the
     * error path.
     */
    public void setGoodsOutbonundHeader(GoodsOutbound outbound) {
        try {
            outbound.items = new ArrayList<>();
            for (int i = 0; i < checkedMaterialItems.size(); i++) {

                checkedMaterialItems.get(i).setBatch(checkedMaterialItems.get(i).getLocBatch());
                checkedMaterialItems.get(i).setMovementTyp(checkedMaterialItems.get(i).getMovementTyp());
                checkedMaterialItems.get(i).setMvtInd(checkedMaterialItems.get(i).getMvtInd());
                checkedMaterialItems.get(i).setPostQty(checkedMaterialItems.get(i).getLocQty());

                // Delivered quantity and the header issued quantity both grow by the local
                // quantity. E.g. local 3, delivered 2, issued 5 gives delivered 5, issued 8.
                if (movementType.equalsIgnoreCase("101")) {
                    checkedMaterialItems.get(i).setDeliveredQty(checkedMaterialItems.get(i).getDeliveredQty().add(checkedMaterialItems.get(i).getLocQty()));
                    outbound.setIssuedQty(outbound.getIssuedQty().add(checkedMaterialItems.get(i).getLocQty()));
                }
                else if (movementType.equalsIgnoreCase("107")) {
                    // Only the open block quantity grows, e.g. local 3 and open block 1 give open
                    // block 4; delivered and issued stay unchanged.
                    checkedMaterialItems.get(i).setOpenBlockQty(checkedMaterialItems.get(i).getOpenBlockQty().add(checkedMaterialItems.get(i).getLocQty()));
                }
                else if (movementType.equalsIgnoreCase("109")) {
                    // The quantity moves from blocked to delivered, e.g. local 3, open block 4,
                    // delivered 2 and issued 5 give open block 1, delivered 5 and issued 8.
                    checkedMaterialItems.get(i).setOpenBlockQty(checkedMaterialItems.get(i).getOpenBlockQty().subtract(checkedMaterialItems.get(i).getLocQty()));
                    checkedMaterialItems.get(i).setDeliveredQty(checkedMaterialItems.get(i).getDeliveredQty().add(checkedMaterialItems.get(i).getLocQty()));
                    outbound.setIssuedQty(outbound.getIssuedQty().add(checkedMaterialItems.get(i).getLocQty()));
                }

                if (checkedMaterialItems.get(i).items != null && checkedMaterialItems.get(i).items.size() > 0) {
                    // Any serial entry that is not a DeliverySerialEntity throws, which aborts the
                    // whole preparation.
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
            // A null list tells postListOfCheckedItems to stop. Changes already made to earlier
            // items remain.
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
        // These header values overwrite those loaded with the document, and only after item
        // preparation succeeded.
        outbound.setDelivery(delivery);
        outbound.setDeliveryType(locDelveryType);
        outbound.setVerGrGiSlip(grGiSlip);
        outbound.setDeliveryNote(delvNote);
        outbound.setHeaderTxt(headerText);
        setPosting(true); // only for post goods movement
        outbound.setPostGM(true); // post goods movement
        outbound.setMode(AppSettings.EntityMode.Update);
        // Saved through the online path when either flag is set; otherwise it is saved to the
        // local store.
        saveToStore(outbound, online || ZConfigManager.onlineMode);
    }

    public void fetchScannedDeliveryDoc(String documentNumber) { // get delivery header data
        try {
            String query = "PickHeaderSet('" + documentNumber + "')";
            String entitySet = "PickHeaderSet";

            // An over-long number is reported with the resource message, and no query is made.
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
        // Set before the header is published, so observers see the path the item fetch and the
        // save will take.
        online = resultEntity.isEntityValue(); //If IsEntitValue is true, isOnline must be true too
        goodsIssue.setValue(goodsOutbound);
    }

}
