/*
 * Shows the items of one material document taken from the offline store. A caller first stores the
 * header with setMaterialHeader and then calls setOtherItemsList. That call reads the header back
 * and follows its MaterialHeaderToItems navigation. onFetchEntitiesResult turns the returned
 * entities into MaterialHeaderItems and publishes them.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class OthersContainerViewModel extends BaseViewModel{
    private final MutableLiveData<ArrayList<MaterialHeaderItems>> materialItemsList;
    private final MutableLiveData<MaterialHeader> materialHeader;

    public OthersContainerViewModel(Application application){
        super(application);
        materialItemsList = new MutableLiveData<>();
        materialHeader = new MutableLiveData<>();
    }

    public MutableLiveData<MaterialHeader> getMaterialHeader() {
        return materialHeader;
    }

    public void setMaterialHeader(MaterialHeader header) {
        materialHeader.setValue(header);
    }

    public void setOtherItemsList() {
        fetchMaterialItems();
    }

    public MutableLiveData<ArrayList<MaterialHeaderItems>> getOtherItemsList() {
        return materialItemsList;
    }

    /**
     * Depends on setMaterialHeader having been called first. With no header set, the resulting
     * exception is caught and logged, and the item list is left unchanged.
     */
    private void fetchMaterialItems(){
        MaterialHeader header = materialHeader.getValue();

        try {
                String entitySetName = "MatHeaderSet";
                // The header is addressed by its two-part key. For document 4900 in year 2023 the
                // path is MatHeaderSet(MatDoc='4900', DocYear='2023')/MaterialHeaderToItems.
                String queryAddr = entitySetName + "(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')/MaterialHeaderToItems";
                // Always reads the offline store, whatever the online mode setting is.
                fetchEntitiesOffline(queryAddr, entitySetName);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        // Each result entity becomes one MaterialHeaderItems, in the order the store returned
        // them.
        ArrayList<MaterialHeaderItems> list = new ArrayList<>();

        for(ZODataEntity item : results){

            MaterialHeaderItems materialHeaderItem = new MaterialHeaderItems(item);
            list.add(materialHeaderItem);
        }

        this.materialItemsList.setValue(list);
    }
}
