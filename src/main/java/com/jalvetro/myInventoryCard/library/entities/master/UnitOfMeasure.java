/*
 * Reads unit-of-measure rows from the UnitOfMeasureSet, either all of them sorted by material or
 * only those of one material, and returns each as a SpinnerItem. Each SpinnerItem uses the
 * material number as id and the unit code as display text, so a material with several units yields
 * several items sharing one id. Rows pass through a temporary UnitOfMeasure only so their values
 * can be read through the getters.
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
 * Entity implementation of the  UnitOfMeasure Set
 */
public class UnitOfMeasure extends BaseEntity {

    private String Material;
    private String UnitOfMeas;
    private String UnitText;


    private UnitOfMeasure (ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * The server sorts by Material, which places all units of a material next to each other. A
     * null or error response yields an empty list, and exceptions are logged at Error level with
     * the items built so far returned.
     */
    public static ArrayList<SpinnerItem> getUnits () {

        ArrayList<SpinnerItem> unitOfMeasureItems = new ArrayList<SpinnerItem>();
        ArrayList<SpinnerItem> unitOfMeasureItems2 = new ArrayList<SpinnerItem>();

        try
        {
            String path="UnitOfMeasureSet"+ "?$orderby=Material";
            ResponseObject unitlist = DataHelper.getInstance()
                    .getEntities("UnitOfMeasureSet", path);
            if ((unitlist != null) && (!unitlist.isError()))
            {
                for (ODataEntity oDataEntity : BaseEntity.setODataEntityList(unitlist.Content()))
                {
                    UnitOfMeasure entity = new UnitOfMeasure(oDataEntity);

                    // The display text is the unit code, not its UnitText, e.g. a row with
                    // material M1 and unit KG gives id M1 and text KG.
                    SpinnerItem spinnerItem = new SpinnerItem(entity.getMaterial(), entity.getUnitOfMeas());
                    unitOfMeasureItems2.add(spinnerItem);
                }

            }

        } catch (Exception ex)
        {
            DliteLogger.WriteLog(StorageLocation.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return unitOfMeasureItems2;

    }
    public static ArrayList<SpinnerItem> getUnits (String  material) {

        ArrayList<SpinnerItem> unitOfMeasureItems = new ArrayList<SpinnerItem>();
        ArrayList<SpinnerItem> unitOfMeasureItems2 = new ArrayList<SpinnerItem>();

        try
        {
            // quotes are doubled to keep the value inside the OData string literal
            String safeMaterial = String.valueOf(material).replace("'", "''");
            String path="UnitOfMeasureSet"+ "?$filter=(Material eq '" + safeMaterial + "')";
            ResponseObject unitlist = DataHelper.getInstance()
                    .getEntities("UnitOfMeasureSet", path);
            if ((unitlist != null) && (!unitlist.isError()))
            {
                for (ODataEntity oDataEntity : BaseEntity.setODataEntityList(unitlist.Content()))
                {
                    UnitOfMeasure entity = new UnitOfMeasure(oDataEntity);

                    SpinnerItem spinnerItem = new SpinnerItem(entity.getMaterial(), entity.getUnitOfMeas());
                    unitOfMeasureItems2.add(spinnerItem);
                }

            }

        } catch (Exception ex)
        {
            DliteLogger.WriteLog(StorageLocation.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return unitOfMeasureItems2;

    }


    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getUnitOfMeas() {
        return UnitOfMeas;
    }

    public void setUnitOfMeas(String unitOfMeas) {
        UnitOfMeas = unitOfMeas;
    }

    public String getUnitText() {
        return UnitText;
    }

    public void setUnitText(String unitText) {
        UnitText = unitText;
    }
}
