/*
 * Loads every movement reason from the ReasonSet and returns each as a SpinnerItem, with the
 * reason code as id and its Text as display text. Each OData row is wrapped in a temporary
 * MovementReason only to read those two values.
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
 * Entity implementation of the  MvmtReason Set
 */
public class MovementReason extends BaseEntity {
    private String MovementType;

    private String MvmtReason;
    private String Text;

    protected MovementReason( ODataEntity element) {
        create(element);
    }

    private String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        MovementType = movementType;
    }

    public String getMvmtReason() {
        return MvmtReason;
    }

    public void setMvmtReason(String mvmtReason) {
        MvmtReason = mvmtReason;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }


    /*
     * This method returns all available movement reasons of the ReasonSet.
     */
    public static ArrayList<SpinnerItem>  getMovementReasons ()
    {
        // A null or error response returns an empty list, and an exception is logged at Error
        // level with any items added before it still returned. No $orderby is sent, so rows keep
        // the order in which the response lists them.
        ArrayList<SpinnerItem> destList = new ArrayList<>();

        try {
            ResponseObject responseList = DataHelper.getInstance()
                    .getEntities("ReasonSet", "ReasonSet");

            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    MovementReason item = new MovementReason(element);

                    SpinnerItem listItem = new SpinnerItem(item
                            .getMvmtReason(), item.getText());
                    destList.add(listItem);
                }

            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(WarehouseNumberSet.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

}
