/*
 * Fetches the warehouse shipment types through the shared DataHelper and converts each row into a
 * SpinnerItem of code and description for a picker. getShipmentTypes is the only public static
 * entry. The private constructor serves just its loop, so no WMShipmentType object reaches a
 * caller. Errors are logged and swallowed, and the method returns a list in every case.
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
 * Warehouse shipment type (A = stock removal, E = putaway) from WMShipmentTypeSet. Callers receive it only as spinner items.
 */
public class WMShipmentType extends BaseEntity {

    private String ShipmentType;
    private String Description;

    /**
     * Private; an instance lives only long enough to feed one SpinnerItem.
     */
    private WMShipmentType(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    /**
     * Returns every row as a SpinnerItem of (ShipmentType, Description), sorted by ShipmentType. An error response
     * gives an empty list.
     */
    public static ArrayList<SpinnerItem> getShipmentTypes() {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            // The first argument is the set and the second is the path. Sorting by ShipmentType
            // happens on the server through $orderby, not in this code.
            ResponseObject responseList = DataHelper.getInstance().getEntities("WMShipmentTypeSet", "WMShipmentTypeSet?$orderby=ShipmentType");
            // No response at all (null) is treated like an error response, and the loop is
            // skipped.
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    WMShipmentType item = new WMShipmentType(element);
                    destList.add(new SpinnerItem(item.getShipmentType(), item.getDescription()));
                }
            }
        } catch (Exception ex) {
            // Because the whole loop sits inside the try, a failure on a later row still returns
            // the rows mapped before it.
            DliteLogger.WriteLog(WMShipmentType.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public String getShipmentType() {
        return ShipmentType;
    }

    public void setShipmentType(String shipmentType) {
        ShipmentType = shipmentType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
