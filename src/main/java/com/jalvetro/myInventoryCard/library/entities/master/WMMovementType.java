/*
 * Reads the warehouse movement types through the shared DataHelper and turns each row into a
 * SpinnerItem of code and description for a picker. The static getMovementTypes is the single
 * public entry. Objects of this class are built privately in its loop and used only to read the
 * two fields. Any failure is logged, never rethrown, and some list, possibly empty, is always
 * returned.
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
 * Warehouse (WM) movement type from WMMovTypeSet. Callers receive it only as spinner items.
 */
public class WMMovementType extends BaseEntity {

    private String MovementType;
    private String Description;

    /**
     * Kept private, so callers work only with the SpinnerItems.
     */
    private WMMovementType(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns every row as a SpinnerItem of (MovementType, Description), sorted by MovementType. An error response
     * gives an empty list.
     */
    public static ArrayList<SpinnerItem> getMovementTypes() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            // The entity set name comes first and the request path second; the order of the result
            // rests entirely on the $orderby in that path.
            ResponseObject responseList = DataHelper.getInstance().getEntities("WMMovTypeSet", "WMMovTypeSet?$orderby=MovementType");
            // A null response is handled like an error: no items are added.
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    WMMovementType item = new WMMovementType(element);
                    destList.add(new SpinnerItem(item.getMovementType(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            // An exception thrown mid-loop also lands here, and the items already added are still
            // returned, with no sign that the list is incomplete.
            DliteLogger.WriteLog(WMMovementType.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        MovementType = movementType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
