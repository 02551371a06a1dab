/*
 * Handles one physical inventory document: loading its items, recording counted items, and
 * submitting the count. setDocumentDetails must come first, because the item query, addCheckedItem
 * and submitPhyCountDoc all read the stored header. setPhysicalDocumentItems loads the items
 * online or offline according to ZConfigManager.onlineMode. addCheckedItem turns the chosen items
 * into the header's update payload. submitPhyCountDoc sets the header's count status from how many
 * loaded items are counted, then saves it.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class PhysicalInventoryContainerViewmodel extends BaseViewModel {

    private final MutableLiveData<ArrayList<PhyHeaderItems>> physicalDocumentItems;
    private final MutableLiveData<PhyHeader> physicalDocument;
    /**
     * Plain field with no LiveData, so changing it does not notify observers.
     */
    private PhyHeaderItems selectedItem;
    /**
     * Holds the items from the last addCheckedItem call, replaced in full each time.
     */
    private ArrayList<PhyHeaderItems> postedItems;

    public PhysicalInventoryContainerViewmodel(Application application) {
        super(application);

        physicalDocumentItems = new MutableLiveData<>();
        physicalDocument = new MutableLiveData<>();
        postedItems = new ArrayList<>();
    }

    public LiveData<PhyHeader> getDocumentDetails() {
        return physicalDocument;
    }

    public PhyHeaderItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(PhyHeaderItems item) {
        selectedItem = item;
    }

    public void setDocumentDetails(PhyHeader document) {
        physicalDocument.setValue(document);
    }

    private void fetchPhysicalDocumentItems(){
        PhyHeader document = physicalDocument.getValue();

        try {
            // The header's three-part key picks the document, and the navigation returns its
            // items.
            String queryAddress = "PhyHeaderSet(PhysInvDoc='" + document.getPhysInvDoc() + "',FiscalYear='" + document.getFiscalYear() + "',Plant='" + document.getPlant() + "')/PhyHeaderToItems";

            if (ZConfigManager.onlineMode)
                fetchEntitiesOnline(queryAddress, "PhyHeaderSet");
            else
                fetchEntitiesOffline(queryAddress, "PhyHeaderSet");
        }
        catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        ArrayList<PhyHeaderItems> list = new ArrayList<>();

        for (ZODataEntity item : results) {
            PhyHeaderItems container = new PhyHeaderItems(item);
            list.add(container);
        }

        this.physicalDocumentItems.setValue(list);
    }

    public LiveData<ArrayList<PhyHeaderItems>> getPhysicalDocumentItems() {
        return physicalDocumentItems;
    }

    public void setPhysicalDocumentItems() {
        fetchPhysicalDocumentItems();
    }

    /**
     * Replaces any earlier selection. The header's items list is rebuilt from scratch, so only the
     * items passed in this call are sent when the header is saved.
     */
    public void addCheckedItem(ArrayList<PhyHeaderItems> list){
        postedItems.clear();
        postedItems.addAll(list);

        PhyHeader value = physicalDocument.getValue();
        value.items = new ArrayList<>();

        for(PhyHeaderItems item : list){
            // Each item is marked as an update and as counted. The located quantity becomes the
            // entered quantity, and the located batch becomes the batch.
            item.setMode(AppSettings.EntityMode.Update);
            item.setItemCounted(true);
            item.setQtyinUnE(item.getLocQty());
            item.setMaterial(item.getMaterial());
            item.setBatch(item.getLocBatch());
            value.items.add(item);
        }

    }

    /**
     * Needs both the header and the loaded item list. The status compares counted items with all
     * loaded items, not with the items passed to addCheckedItem.
     */
    public void submitPhyCountDoc(){
        int fullCountFlag=0;
        PhyHeader value = physicalDocument.getValue();
        value.setMode(AppSettings.EntityMode.Update);
        ArrayList<PhyHeaderItems> itemsLis = physicalDocumentItems.getValue();

        for(PhyHeaderItems item:itemsLis){
            if (item.getItemCounted())
                fullCountFlag++;
        }

        // With 5 of 5 items counted the status is X, and with 3 of 5 it is A. An empty item list
        // gives 0 equals 0, so the status is X.
        if (fullCountFlag == this.physicalDocumentItems.getValue().size()) {
            value.setCountStatus("X");
        }
        else {
            value.setCountStatus("A");
        }

        // The posting flag is raised before the save, so the base class can tell this save is a
        // posting.
        setPosting(true);
        saveToStore(value, ZConfigManager.onlineMode);
    }

    /**
     * Builds ten empty PhyHeaderItems objects.
     */
    private ArrayList<PhyHeaderItems> getDummyData() {
        ArrayList<PhyHeaderItems> list = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            list.add(new PhyHeaderItems());
        }

        return list;
    }
}
