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
 * A plant the user works in, from UserPlantSet (its defining request holds the user's rows).
 * Callers receive it only as spinner items.
 */
public class Plant extends BaseEntity {

    private String Plant;
    private String Description;

    private Plant(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns the user's plants as SpinnerItems of (Plant, Description), sorted by Plant. An error
     * response gives an empty list.
     */
    public static ArrayList<SpinnerItem> getPlants() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            ResponseObject responseList = DataHelper.getInstance().getEntities("UserPlantSet", "UserPlantSet?$orderby=Plant");
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    Plant item = new Plant(element);
                    destList.add(new SpinnerItem(item.getPlant(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(Plant.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
