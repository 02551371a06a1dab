/*
 * Holds one selectable choice as a code (Id), a display text (Description) and an optional plant.
 * The master-data lookups build lists of these from OData rows, and getTruncatedId gives the code
 * without leading zeros when it is numeric.
 */
package com.jalvetro.myInventoryCard.library.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * Generic Spinner Item
 */
public class SpinnerItem {

    private String Id;
    private String Description;
    private String PlantId;
    /*
        Class constructor to set the Id and Description read from entity
     */
    public SpinnerItem(String id, String description) {
        this.Id = id;
        this.Description = description;
    }

    /*
        Class constructor to set the Id and Description, and PlantId read from entity
     */
    public SpinnerItem (String id, String description, String plantId){
        this.Id = id;
        this.Description = description;
        this.PlantId=plantId;
    }

    public SpinnerItem () {
    }


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Round-trips Id through int parsing to drop leading zeros, e.g. "000123" gives "123" and
     * "-007" gives "-7". An Id that is non-numeric, null or outside the int range fails to parse,
     * is logged as a warning and is returned unchanged.
     */
    public String getTruncatedId()
    {
        String truncId =  Id;
        try {
            int  conv =  Integer.parseInt(truncId);
            return  String.valueOf(conv);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
        return truncId ;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPlantId() {
        return PlantId;
    }

    public void setPlantId(String plantId) {
        PlantId = plantId;
    }
}
