/*
 * Obtains the warehouse storage types through the shared DataHelper and maps every row to a
 * SpinnerItem of code and description for a picker. Only the static getStorageTypes is exposed. It
 * builds private instances one per row and keeps just their two fields. Failures go to the log
 * instead of the caller, so a list is always returned.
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
 * Warehouse storage type from WMStorageTypeSet. Callers receive it only as spinner items.
 */
public class WMStorageType extends BaseEntity {

    private String StorageType;
    private String Description;

    /**
     * Private, so the class is only ever used through getStorageTypes.
     */
    private WMStorageType(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns every row as a SpinnerItem of (StorageType, Description), sorted by StorageType. An error response
     * gives an empty list.
     */
    public static ArrayList<SpinnerItem> getStorageTypes() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            // Set name, then request path; the rows keep the order the $orderby in the path gives
            // them.
            ResponseObject responseList = DataHelper.getInstance().getEntities("WMStorageTypeSet", "WMStorageTypeSet?$orderby=StorageType");
            // A null response is treated as a failed one: nothing is added.
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    WMStorageType item = new WMStorageType(element);
                    destList.add(new SpinnerItem(item.getStorageType(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            // This catch also covers failures inside the loop; whatever was added before such a
            // failure is returned as though complete.
            DliteLogger.WriteLog(WMStorageType.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getStorageType() {
        return StorageType;
    }

    public void setStorageType(String storageType) {
        StorageType = storageType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
