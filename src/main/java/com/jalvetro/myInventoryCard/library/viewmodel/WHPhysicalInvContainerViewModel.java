/*
 * Drives the counting of one warehouse physical inventory document: it loads the header, loads its
 * items, marks the checked items as counted and saves the header together with them. The usual
 * order is fetchScannedWH or setPhysicalHeader, then setItems, whose result lands in
 * onFetchEntitiesResult, then addCheckedItem, which runs submitPhyCountDoc and saveToStore. The
 * header has to be set before setItems or addCheckedItem, because both read its value directly.
 * The online flag is taken from the fetched header and decides whether items are read and saves
 * are written online or offline.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class WHPhysicalInvContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<WHPhyItems>> physicalDocumentItems = new MutableLiveData<>();
    private final MutableLiveData<WHPhyHeader> physicalDocument = new MutableLiveData<>();
    private WHPhyItems selectedItem;
    /**
     * Replaced with the checked items on each addCheckedItem call.
     */
    private ArrayList<WHPhyItems> postedItems = new ArrayList<>();
    /**
     * Set from the fetched header entity; together with onlineMode it routes item loading and
     * saving to the online store.
     */
    private boolean online = false;

    public WHPhysicalInvContainerViewModel(Application application) {
        super(application);
    }

    public LiveData<WHPhyHeader> getHeader() {
        return physicalDocument;
    }

    public void setPhysicalHeader(WHPhyHeader header) {
        physicalDocument.setValue(header);
    }

    public LiveData<ArrayList<WHPhyItems>> getItems() {
        return physicalDocumentItems;
    }

    public WHPhyItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(WHPhyItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItems() {
        // If either flag is on, items are read online without sorting.
        if (this.online || ZConfigManager.onlineMode ) {
          fetchWHPhyItemsOnline();
        }else{
          fetchPhysicalDocumentItems();
        }

    }

    private void fetchPhysicalDocumentItems() {
        WHPhyHeader physicalDocument = this.physicalDocument.getValue();
        try {
            String entityName = "WMPhyHeadSet";
            String keyPredicate = "(Warehouse='" + physicalDocument.getWarehouse() + "',PhyInvDoc='" + physicalDocument.getPhyInvDoc() + "')";
            String EntitySetName = entityName + keyPredicate +
                    "/" + "WMPhyHeadToItems";

            // Example path:
            // WMPhyHeadSet(Warehouse='W1',PhyInvDoc='D1')/WMPhyHeadToItems?$orderby=Material,Batch,
            // which sorts the items by material and then by batch.
            EntitySetName += "?$orderby=Material,Batch";
                // When this is called from setItems, onlineMode is already off, so the offline
                // branch runs.
                if(ZConfigManager.onlineMode){
                    fetchEntitiesOnline(EntitySetName, "WMPhyHeadSet");
                }else {
                    fetchEntitiesOffline(EntitySetName, "WMPhyHeadSet");
                }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void fetchWHPhyItemsOnline() {
         // These are read before the try, so a header that was never set is not caught by the
         // handler below.
         String selectedHeader       =  this.physicalDocument.getValue().getPhyInvDoc();
         String selectedhWarehouse   =  this.physicalDocument.getValue().getWarehouse();
        try {
            String entityName = "WMPhyHeadSet";
            String keyPredicate = "(Warehouse='" + selectedhWarehouse + "',PhyInvDoc='" + selectedHeader + "')";
            String EntitySetName = entityName + keyPredicate +
                    "/" + "WMPhyHeadToItems";
                    fetchEntitiesOnline(EntitySetName, "WMPhyHeadSet");

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<WHPhyItems> list = new ArrayList<>();
        for (ZODataEntity item : result) {
            list.add(new WHPhyItems(item));
        }

        // Replaces the whole item list that submitPhyCountDoc later counts.
        physicalDocumentItems.setValue(list);
    }

    public void fetchScannedWH(String doc,String wh) {

        try {

            String entityName = "WMPhyHeadSet";
            String keyPredicate = "(Warehouse='" + wh + "',PhyInvDoc='" + doc + "')";
            String EntitySetName = entityName + keyPredicate;

            // A document number longer than WHPhyHeader.maxLength is rejected without a store
            // read, and an error response is sent through transmitResponse.
            if(doc.length() <= WHPhyHeader.maxLength)
                fetchEntityOffline(EntitySetName, "WMPhyHeadSet",true);
            else {
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        WHPhyHeader result = new WHPhyHeader(entity);
        // Later item loads and the save follow the source that the header came from.
        online = entity.isEntityValue();
        physicalDocument.setValue(result);
    }

    public void addCheckedItem(ArrayList<WHPhyItems> checkItem) {
        postedItems.clear();
        postedItems.addAll(checkItem);
        WHPhyHeader physicalDocument = this.physicalDocument.getValue();
        // The header's items are replaced with only the checked ones, so the save sends just
        // these.
        physicalDocument.items = new ArrayList<>();

        for (WHPhyItems item : checkItem) {
            item.setMode(AppSettings.EntityMode.Update);
            item.setItemCounted(true);
            // Status "Z" marks an item as counted; submitPhyCountDoc compares items against it.
            item.setStatus("Z");
            item.setMaterial(item.getMaterial());
            item.setBatch(item.getLocBatch());
            // Items flagged as zero count keep their own counted quantity; the others take LocQty.
            if(!item.getZeroCount())
                item.setCountedQty(item.getLocQty());

            physicalDocument.items.add(item);
        }

        submitPhyCountDoc();
    }


    private void submitPhyCountDoc() {
        int statusCount = 0;

        WHPhyHeader physicalDocument = this.physicalDocument.getValue();
        physicalDocument.setMode(AppSettings.EntityMode.Update);

        // Counts across the whole loaded list, not just the checked items; with 5 of 5 marked "Z"
        // the header becomes "Z", with 3 of 5 it becomes "A", and an empty list gives 0 == 0, so
        // "Z".
        for (WHPhyItems item : this.physicalDocumentItems.getValue()) {
            if(item.getStatus().equalsIgnoreCase("Z"))
                statusCount++;
        }

        if(statusCount == this.physicalDocumentItems.getValue().size())
            physicalDocument.setStatus("Z");
        else
            physicalDocument.setStatus("A");

        setPosting(true);
        // Saves online if the header was fetched online or if onlineMode is on.
        saveToStore(physicalDocument, online || ZConfigManager.onlineMode );

    }


}
