/*
 * Looks up which special stock indicators a movement type allows by following the
 * MvmntTypeToSpecialStock navigation from one MovementTypeSet entry. Each result is returned as a
 * SpinnerItem of the indicator code and its description.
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
 * Entity implementation of the  SpecialStock Set
 */
public class SpecialStock extends BaseEntity {

    private String MvmtType;
    private String SpecialStoc;

    private String Description;


    private SpecialStock (ODataEntity oDataEntity) {
        create(oDataEntity);
    }


    /*
    * This method returns the available special stocks for a movement type.
    */
    public static ArrayList<SpinnerItem> getSpecialStocks(String mvmtType)
    {
        ArrayList<SpinnerItem> destList = new ArrayList<SpinnerItem>();
        try
        {
            // quotes are doubled to keep the value inside the OData string literal
            String safeMvmtType = String.valueOf(mvmtType).replace("'", "''");
            String path="MovementTypeSet(MvmtType='"+ safeMvmtType +"')/MvmntTypeToSpecialStock";
            // The first argument names MovementTypeSet, the set the path starts from, while the
            // rows read back are wrapped as SpecialStock.
            ResponseObject responseList = DataHelper.getInstance()
                    .getEntities("MovementTypeSet", path);

            // A null or error response, or a type with no linked stocks, yields an empty list.
            // Exceptions are logged at Error level, and the items built so far are returned.
            if ((responseList != null) && (!responseList.isError()))
            {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    SpecialStock item = new SpecialStock(element);

                    SpinnerItem listItem = new SpinnerItem(item.getSpecialStoc(), item.getDescription());
                    destList.add(listItem);
                }

            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(SpecialStock.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getMvmtType() {
        return MvmtType;
    }

    public void setMvmtType(String mvmtType) {
        MvmtType = mvmtType;
    }

    public String getSpecialStoc() {
        return SpecialStoc;
    }

    public void setSpecialStoc(String specialStoc) {
        SpecialStoc = specialStoc;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
