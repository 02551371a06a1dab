package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

/**
 * A row of the ReasonSet (the same entity as MovementReason), looked up for one movement type
 * (e.g. the scrap reasons of 551).
 */
public class Reason extends MovementReason {

    private Reason(ODataEntity oDataEntity) {
        super(oDataEntity);
    }

    /**
     * The reasons of one movement type as SpinnerItems of (MvmtReason, Text).
     */
    public static ArrayList<SpinnerItem> getPlantReasons(String movementType) {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try {
            String path = "ReasonSet?$filter=(MovementType eq '" + String.valueOf(movementType).replace("'", "''") + "')&$orderby=MvmtReason";
            ResponseObject responseList = DataHelper.getInstance().getEntities("ReasonSet", path);
            if ((responseList != null) && (!responseList.isError())) {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    Reason item = new Reason(element);
                    destList.add(new SpinnerItem(item.getMvmtReason(), item.getText()));
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(Reason.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }
}
