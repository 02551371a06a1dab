/*
 * Loads the warehouse numbers through the shared DataHelper and turns each row into a SpinnerItem
 * of number and description for a picker. The static getWarehouseNumbers is the only public member
 * that loads data. It uses the private constructor per row and keeps only the two copied fields.
 * Exceptions are logged, not thrown, so callers always get a list.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

/**
 * Warehouse number from WarehouseNumberSet. Callers receive it only as spinner items.
 */
public class WarehouseNumberSet extends BaseEntity {

    private String WarehouseNum;
    private String Description;

    /**
     * Private; rows reach callers only as SpinnerItems.
     */
    private WarehouseNumberSet(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns every row as a SpinnerItem of (WarehouseNum, Description), sorted by WarehouseNum. An error response
     * gives an empty list.
     */
    public static ArrayList<SpinnerItem> getWarehouseNumbers() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            // The first argument is the set and the second the request path; the list is ordered
            // by WarehouseNum only because of the $orderby in that path.
            ResponseObject responseList = DataHelper.getInstance().getEntities("WarehouseNumberSet", "WarehouseNumberSet?$orderby=WarehouseNum");
            // If the helper returns null, the method behaves as it does for an error response and
            // adds nothing.
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    WarehouseNumberSet item = new WarehouseNumberSet(element);
                    destList.add(new SpinnerItem(item.getWarehouseNum(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            // An exception thrown inside the loop is caught here as well; the entries collected
            // before it remain in the returned list.
            DliteLogger.WriteLog(WarehouseNumberSet.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
