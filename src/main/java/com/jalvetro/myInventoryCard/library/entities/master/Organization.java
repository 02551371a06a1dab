/*
 * Fetches purchasing organizations through the shared DataHelper and maps each row to a
 * SpinnerItem of key and description for a picker. Only the static getOrganizations is public.
 * Instances are built privately inside its loop and dropped once their two fields are copied.
 * Errors are logged rather than thrown, so the method always returns a list.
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
 * Purchasing organization from OrganizationSet. Callers receive it only as spinner items.
 */
public class Organization extends BaseEntity {

    private String PurchOrg;
    private String Description;

    /**
     * Private; instances are only a step between the returned entity and the SpinnerItem.
     */
    private Organization(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns every row as a SpinnerItem of (PurchOrg, Description), sorted by PurchOrg. An error response
     * gives an empty list.
     */
    public static ArrayList<SpinnerItem> getOrganizations() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            // The set name goes first and the request path second; the $orderby in that path is
            // the only source of the list's order.
            ResponseObject responseList = DataHelper.getInstance().getEntities("OrganizationSet", "OrganizationSet?$orderby=PurchOrg");
            // A null response takes the same path as an error response, and nothing is added.
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    Organization item = new Organization(element);
                    destList.add(new SpinnerItem(item.getPurchOrg(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            // The catch also covers the loop, so when an exception is thrown after some rows were
            // mapped, those rows are still returned.
            DliteLogger.WriteLog(Organization.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getPurchOrg() {
        return PurchOrg;
    }

    public void setPurchOrg(String purchOrg) {
        PurchOrg = purchOrg;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
