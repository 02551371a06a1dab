/*
 * Loads stock rows for one material and plant and publishes them as a list of MaterialStock
 * objects. Normally it runs a filtered online query. In demo mode it reads the whole MatStockSet
 * from the offline store instead. Either path ends in onFetchEntitiesResult, which wraps each
 * returned entity. The chosen material number is also kept in its own LiveData for screens that
 * share this view model.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class MaterialStockViewModel extends BaseViewModel{

    private final MutableLiveData<String> materialNumber = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<MaterialStock>> materialStock = new MutableLiveData<>();

    public MaterialStockViewModel(Application application) {
        super(application);
    }

    public LiveData<ArrayList<MaterialStock>> getMaterialStock() {
        return materialStock;
    }

    /**
     * The public signature takes the material first, while the private loader takes the plant
     * first, so the arguments are swapped on purpose here.
     */
    public void setMaterialStock(String materialNo ,String plantNo) {
        getMaterialStock(plantNo , materialNo);
    }

    public LiveData<String> getMaterialNumber() {
        return materialNumber;
    }

    public void setMaterialNumber(String materialNo) {
        this.materialNumber.setValue(materialNo);
    }

    private void getMaterialStock(String plantNo, String materialNo) {
        try {
            if (!AppSettings.IS_DEMO_MODE) {
                // The query filters on the current user from ZAppSettings.strUser as well as the
                // plant and material. For plant 1000 and material 100 it ends in Plant eq '1000'
                // and Material eq '100'.
                String queryAddress = "MatStockSet?$filter=EnteredBy" + " eq " + "'" + ZAppSettings.strUser + "'" + " and Plant" + " eq " + "'" +
                        plantNo + "'"+ " and Material" + " eq " + "'" +
                        materialNo + "'"  ;
                fetchEntitiesOnline(queryAddress,  "MatStockSet");
            } else {
                String entitySetName = "MatStockSet";
                // In demo mode no filter is applied, so every cached stock row is returned
                // whatever plant or material was asked for.
                fetchEntitiesOffline(entitySetName, entitySetName);
            }
        } catch (Exception e) {
            // Failures are only logged, so the stock LiveData keeps its previous list.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        // A fresh list is posted on every result, so an empty result clears what observers show.
        ArrayList<MaterialStock> list = new ArrayList<>();

        for (ZODataEntity item : results) {
            MaterialStock materialStock = new MaterialStock(item);
            list.add(materialStock);
        }

        this.materialStock.setValue(list);
    }
}
