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
 * Movement reason of ReasonSet, looked up for one movement type (e.g. the scrap reasons of 551).
 */
public class Reason extends BaseEntity {

    private String MovementType;
    private String MvmtReason;
    private String Text;

    private Reason(ODataEntity oDataEntity) {
        create(oDataEntity);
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

    public String getMovementType() {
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
}
