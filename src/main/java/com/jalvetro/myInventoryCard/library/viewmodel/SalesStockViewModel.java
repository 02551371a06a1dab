/*
 * Reads sales stock online for the logged-in user, a plant, a material and a location, and
 * publishes the rows as SalesStock objects. The read runs on the calling thread; a failed response
 * or an exception leaves an empty list and records the message in the inherited isError and
 * errorMessage fields.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.SalesStock;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class SalesStockViewModel extends BaseViewModel {

    public SalesStockViewModel(@NonNull Application application) {
        super(application);
    }

    // region variables
    private final MutableLiveData<ArrayList<SalesStock>> salesStock = new MutableLiveData<>();

    public LiveData<ArrayList<SalesStock>> getSalesStock() {
        return salesStock;
    }

    /**
     * Arguments are forwarded in a different order: plant first, then material. setValue requires
     * the main thread, so the online read also runs there.
     */
    public void setSalesStock(String material, String plant, String soldTo) {
        ArrayList<SalesStock> list = getSalesStock(plant, material, soldTo);
        salesStock.setValue(list);
    }
    //endregion
    private ArrayList<SalesStock> getSalesStock(String plant, String material, String soldTo) {

        ArrayList<SalesStock> result = new ArrayList<>();
        try {
            // soldTo fills the Location condition; every value is quote-escaped and Enteredby
            // comes from the stored user name.
            String query = "SalStockSet?$filter= Enteredby eq '" + escapeLiteral(ZAppSettings.strUser) + "' and Plant eq '" + escapeLiteral(plant) + "' and Material eq '" + escapeLiteral(material) + "' and Location eq '" + escapeLiteral(soldTo) + "'";

            ResponseObject response = DataHelper.getInstance().getEntitiesOnline("SalStockSet", query);
            // A null response sets no error and publishes an empty list.
            if (response != null && !response.isError()) {
                // An online read answers EntityValues, not the offline store's ODataEntities
                for (EntityValue entity : (EntityValueList) response.Content()) {
                    result.add(new SalesStock(new ZODataEntity(entity)));
                }
            } else if (response != null) {
                isError = true;
                errorMessage = response.getMessage();
            }
        } catch (Exception ex) {

            DliteLogger.WriteLog(SalesStock.class, AppSettings.LogLevel.Error, ex.getMessage());
            // An exception also publishes an empty list, since result is returned unchanged.
            isError = true;
            errorMessage = ex.getMessage();
        }


        return result;
    }

    /**
     * Doubles single quotes, e.g. O'Neil becomes O''Neil; null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
