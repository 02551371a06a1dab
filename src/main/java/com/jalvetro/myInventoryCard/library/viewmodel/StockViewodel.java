/*
 * Reads material stock online for one plant, storage location and material, and publishes each
 * returned row as a Stock object. checkStock builds the filtered query; the onFetchEntitiesResult
 * override wraps the entities and sets the LiveData that getStockList exposes.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.transaction.Stock;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class StockViewodel extends BaseViewModel {

    public StockViewodel(Application app) {
        super(app);
    }

    private final MutableLiveData<ArrayList<Stock>> materialStock = new MutableLiveData<>();

    public LiveData<ArrayList<Stock>> getStockList() {
        return materialStock;
    }

    public void checkStock(String plant, String storLoc, String material) {
        try {
            String entitySet = "MaterialStockCollection";
            String query = entitySet;
            // All three conditions must hold, and each value is quote-escaped, e.g. A'1 becomes
            // A''1.
            query += "?$filter=(Material eq '" + escapeLiteral(material) + "' and Plant eq '" + escapeLiteral(plant) + "' and StorLoc eq '" + escapeLiteral(storLoc) + "')";
            fetchEntitiesOnline(query, entitySet);
        } catch (Exception ex) {
            // Failures are only logged, so the last published list stays unchanged.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());

        }
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {

        ArrayList<Stock> result = new ArrayList<>();

        for (ZODataEntity zod : list) {
            Stock detail = new Stock(zod);
            result.add(detail);
        }

        materialStock.setValue(result);
    }

}
