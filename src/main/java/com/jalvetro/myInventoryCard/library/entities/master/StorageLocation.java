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
 * Storage location of a plant, from StorageLocationSet. The lookups give spinner items; the
 * locations of the last lookup stay available, in the same order, for printing.
 */
public class StorageLocation extends BaseEntity {

    private static ArrayList<StorageLocation> lastLocations = new ArrayList<>();

    private String Plant;
    private String StorageLoc;
    private String Description;

    private StorageLocation(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Every storage location as a SpinnerItem of (StorageLoc, Description, Plant), sorted by
     * plant and location.
     */
    public static ArrayList<SpinnerItem> getStorageLocs() {
        return getStorageLocs(null);
    }

    /**
     * The storage locations of one plant, sorted by location; all of them for a null plant.
     */
    public static ArrayList<SpinnerItem> getStorageLocs(String plant) {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        ArrayList<StorageLocation> locations = new ArrayList<>();
        try {
            String path = "StorageLocationSet";
            if (plant != null)
                path += "?$filter=(Plant eq '" + plant.replace("'", "''") + "')&$orderby=StorageLoc";
            else
                path += "?$orderby=Plant,StorageLoc";
            ResponseObject responseList = DataHelper.getInstance().getEntities("StorageLocationSet", path);
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    StorageLocation item = new StorageLocation(element);
                    locations.add(item);
                    destList.add(new SpinnerItem(item.getStorageLoc(), item.getDescription(), item.getPlant()));
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(StorageLocation.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        lastLocations = locations;
        return destList;
    }

    /**
     * The locations of the last getStorageLocs call, in its order.
     */
    public static ArrayList<StorageLocation> getStorageLocations() {
        return lastLocations;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStorageLoc() {
        return StorageLoc;
    }

    public void setStorageLoc(String storageLoc) {
        StorageLoc = storageLoc;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
