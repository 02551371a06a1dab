/*
 * Builds a new material document that refers back to an existing one, with movement type 109 on
 * each item. A scanned document number is looked up in the local store under the current year. The
 * document's items are then loaded offline or online, depending on how the header was found. The
 * chosen items are copied into new create-mode items under a fresh timestamp number, and the
 * header wrapping them is saved. prepareListOfCheckedItems109 must run before
 * postListOfCheckedItems109, which takes that number and those items.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class MatDoc109ContainerViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<MaterialHeaderItems>> materialItemsList = new MutableLiveData<>();
    private final MutableLiveData<MaterialHeader> materialHeader = new MutableLiveData<>();
    /**
     * Items built by the last preparation. They are replaced on each call and copied into the new
     * header when posting.
     */
    private ArrayList<MaterialHeaderItems> postedItems = new ArrayList<>();
    private String matDoc;
    private MaterialHeaderItems selectedItem;
    /**
     * Set from the fetched header. Together with the global online mode, it sends item loading and
     * saving online.
     */
    private boolean online = false;
    /**
     * Starts as "GR" and is only stored and returned by this class.
     */
    private String mode = "GR";

    public MatDoc109ContainerViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<MaterialHeader> getMaterialHeader() {
        return materialHeader;
    }

    public void setMaterialHeader(MaterialHeader header) {
        this.materialHeader.setValue(header);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public MaterialHeaderItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(MaterialHeaderItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setReversalItemsList() {
        if (online || ZConfigManager.onlineMode) {
            fetchMaterialItemsOnline();
        } else {
            fetchMaterialItems();
        }
    }

    public MutableLiveData<ArrayList<MaterialHeaderItems>> getReversalItemsList() {
        return materialItemsList;
    }

    public void fetchScannedMaterials(String matDoc) {

        MaterialHeader header = materialHeader.getValue();
        try {
            // The key uses the current year rather than a scanned year, so only current-year
            // documents match. Numbers longer than the header's maximum length are rejected before
            // any fetch.
            String entityID = "MatHeaderSet(MatDoc='" + matDoc + "', DocYear='" + ZCommon.getCurrentYear() + "')";
            if (matDoc.length() > MaterialHeader.maxLength) {
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
                return;
            }
            fetchEntityOffline(entityID, "MatHeaderSet", true);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void fetchMaterialItems() {

        MaterialHeader header = materialHeader.getValue();
        try {
            String expandEntity = "MaterialHeaderToItems";
            String entitySet = "MatHeaderSet";

            // Unlike the scan, items are read with the header's own document year through the
            // header-to-items navigation. If no header is set, the exception is logged and nothing
            // is fetched.
            String entityID = entitySet + "(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')";
            entityID += "/" + expandEntity;

            fetchEntitiesOffline(entityID, entitySet);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void fetchMaterialItemsOnline() {

        MaterialHeader header = materialHeader.getValue();
        try {
            String expandEntity = "MaterialHeaderToItems";
            String entitySet = "MatHeaderSet";

            // Uses the same path as the offline read, but against the online service.
            String entityID = entitySet + "(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')";
            entityID += "/" + expandEntity;

            fetchEntitiesOnline(entityID, entitySet);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {
        // Replaces the item list with one item per returned entity; an empty result publishes an
        // empty list.
        ArrayList<MaterialHeaderItems> itemsList = new ArrayList<>();
        for (ZODataEntity entity : list) {
            MaterialHeaderItems item = new MaterialHeaderItems(entity);
            itemsList.add(item);
        }
        materialItemsList.setValue(itemsList);
    }

    public void prepareListOfCheckedItems109(ArrayList<MaterialHeaderItems> items) {
        postedItems.clear();
        // Creates a new number shared by every prepared item and by the header built at posting.
        matDoc = ZCommon.getReqTimeStamp(10);
        MaterialHeader matHeader = materialHeader.getValue();

        for (MaterialHeaderItems item : items) {
            MaterialHeaderItems item1 = new MaterialHeaderItems();
            item1.setMode(AppSettings.EntityMode.Create);
            item1.setMatDoc(matDoc);
            item1.setDocYear(matHeader.getDocYear());
            // Each new line keeps the original line's item number and points to the original
            // document through RefDoc. Its quantity and batch come from the locally entered
            // values, not from the original posting.
            item1.setMatDocItm(item.getMatDocItm());
            item1.setEntryQnt(item.getLocQty());
            item1.setMaterial(item.getMaterial());
            item1.setMoveType("109");
            item1.setMvtInd(item.getMvtInd());
            item1.setPlant(item.getPlant());
            item1.setStgeLoc(item.getStgeLoc());
            item1.setPoItem(item.getPoItem());
            item1.setPoNumber(item.getPoNumber());
            item1.setBatch(item.getLocBatch());
            item1.setRefDoc(item.getMatDoc());
            postedItems.add(item1);
        }

    }


    public void postListOfCheckedItems109() {
        MaterialHeader matDoc = materialHeader.getValue();
        MaterialHeader header = new MaterialHeader();

        try {

            // The year and reference number come from the original document, and the document
            // number comes from the last preparation. If no header is loaded, the exception is
            // logged and the still empty header is saved anyway.
            header.setDocYear(matDoc.getDocYear());
            header.setPstngDate(ZCommon.getDeviceDateTime());
            header.setRefDocNo(matDoc.getMatDoc());
            header.setMatDoc(this.matDoc);
            header.setMode(AppSettings.EntityMode.Create);
            header.items = new ArrayList<>();
            header.items.addAll(postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        setPosting(true);
        saveToStore(header, online || ZConfigManager.onlineMode);
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        MaterialHeader header = new MaterialHeader(entity);
        // A header found as an entity value switches later item loading and saving to the online
        // path; any other result switches them back to offline.
        if (entity.isEntityValue())
            this.online = true;
        else
            this.online = false;

        materialHeader.setValue(header);
    }
}
