/*
 * Loads the cost center rows through the shared DataHelper and turns each one into a SpinnerItem
 * pair of key and description for a picker. The static getCostCenters is the only public way in.
 * The private constructor is used only inside its loop, so no CostCenter object leaves the class.
 * A failure is logged and does not propagate, so callers always get a list back.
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
 * Cost center master record from CostCenterSet. Callers receive it only as spinner items.
 */
public class CostCenter extends BaseEntity {

    private String CostCenter;
    private String Description;

    /**
     * Private, so an instance exists only while getCostCenters copies its two fields into a
     * SpinnerItem.
     */
    private CostCenter(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns every row as a SpinnerItem of (CostCenter, Description), sorted by CostCenter. An error response
     * gives an empty list.
     */
    public static ArrayList<SpinnerItem> getCostCenters() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            // The first argument names the set and the second is the request path; the list's
            // order comes from its $orderby, since nothing is sorted here.
            ResponseObject responseList = DataHelper.getInstance().getEntities("CostCenterSet", "CostCenterSet?$orderby=CostCenter");
            // A null response counts as an error, so the loop is skipped.
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    CostCenter item = new CostCenter(element);
                    destList.add(new SpinnerItem(item.getCostCenter(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            // Any exception ends up here, including one thrown part-way through the loop; items
            // added before it stay in destList, so a partial list is returned like a complete one.
            DliteLogger.WriteLog(CostCenter.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String costCenter) {
        CostCenter = costCenter;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
