/*
 * Fetches warehouse stock rows for one material and publishes them as StockOverviewWH objects
 * through getMaterialStock. Outside demo mode the read is online and filtered by warehouse and
 * material; in demo mode it reads the whole entity set from the offline store. The
 * onFetchEntitiesResult override performs the wrapping. A separate LiveData holds a material name
 * set directly by the screen.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.master.StockOverviewWH;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class StockOverviewWHViewModel extends BaseViewModel {

    public StockOverviewWHViewModel(Application app) {
        super(app);
    }

    private final MutableLiveData<ArrayList<StockOverviewWH>> materialStock = new MutableLiveData<>();
    private final MutableLiveData<String> materialNumber = new MutableLiveData<>();
    public LiveData<ArrayList<StockOverviewWH>> getMaterialStock() {
        return materialStock;
    }

    public void setMaterialStock(String material, String warehouse) {
        // Arguments are forwarded in reverse order: warehouse first, then material.
        getMaterialStock(warehouse, material);
    }

    public LiveData<String> getMaterialNumber() {
        return materialNumber;
    }

    public void setMaterialNumber(String name) {
        materialNumber.setValue(name);
    }

    // region fetch data
    private void getMaterialStock(String warehouse, String material) {
        try {
            String entity = "StockOverviewSet";
            String query = entity;
            if (!AppSettings.IS_DEMO_MODE) {
                query += "?$filter=WarehouseNum eq '" + escapeLiteral(warehouse) + "' and Material eq '" + escapeLiteral(material) + "'";
                fetchEntitiesOnline(query, entity);
            } else {
                // Demo mode sends the bare set name, so every stored row is returned, whatever the
                // warehouse or material.
                fetchEntitiesOffline(query, entity);
            }
        } catch (Exception ex) {
            // Failures are only logged; the previous stock list stays published.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());

        }
    }

    private static String escapeLiteral(String value) {
        // Doubles single quotes, e.g. W'1 becomes W''1; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    // endregion

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {

        ArrayList<StockOverviewWH> result = new ArrayList<>();

        for (ZODataEntity zod : list) {
            result.add(new StockOverviewWH(zod));
        }

        // An empty entity list publishes an empty list, not null.
        materialStock.setValue(result);
    }
}
