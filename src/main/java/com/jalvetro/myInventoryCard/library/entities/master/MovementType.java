/*
 * Reads movement types from the MovementTypeSet and returns them as SpinnerItems holding the type
 * code and its text, sorted by the server through $orderby=MvmtType. One lookup takes every type.
 * The other narrows the query to one process id with an OData $filter built into the path, quoting
 * the value as a string literal. Both follow the same pattern: query, check for null or error,
 * wrap each row, and copy two values out.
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
 * Entity implementation of the  MovementType Set
 */
public class MovementType extends BaseEntity {

    private String ProcessId;
    private String MvmtType;
    private String MvmtTypeText;


    private MovementType (ODataEntity oDataEntity) {
        create(oDataEntity);
    }


    /*
     * This method returns all available movement types, ordered by movement type.
     */

    public static ArrayList<SpinnerItem> getMovementTypes()
    {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try
        {
            // A null or error response yields an empty list, and exceptions are logged at Error
            // level with the items built so far returned.
            String path="MovementTypeSet"+ "?$orderby=MvmtType";

            ResponseObject responseList = DataHelper.getInstance().getEntities("MovementTypeSet", path);
            if ((responseList != null) && (!responseList.isError()))
            {
                for (ODataEntity element : setODataEntityList(responseList.Content())) {
                    MovementType item = new MovementType(element);

                    SpinnerItem listItem = new SpinnerItem(item
                            .getMvmtType(), item.getMvmtTypeText());
                    destList.add(listItem);
                }

            }

        } catch (Exception ex)
        {
            DliteLogger.WriteLog(MovementReason.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return destList;
    }

    public static ArrayList<SpinnerItem> getMovementTypesByProcessId(String processId)
    {
        ArrayList<SpinnerItem> destList = new ArrayList<>();
        try
        {

            String path="MovementTypeSet";
            // quotes are doubled to keep the value inside the OData string literal
            String safeProcessId = String.valueOf(processId).replace("'", "''");
            // The & joins the filter and the ordering option, so results are both narrowed and
            // sorted.
            path = path+"?$filter=(ProcessId eq  '"+ safeProcessId +"')&$orderby=MvmtType";

            ResponseObject responseList = DataHelper.getInstance()
                    .getEntities("MovementTypeSet", path);
            if ((responseList != null) && (!responseList.isError()))
            {
                for (ODataEntity element : setODataEntityList(responseList.Content()))
                {
                    MovementType item = new MovementType(element);

                    SpinnerItem listItem = new SpinnerItem(item.getMvmtType(), item.getMvmtTypeText());
                    destList.add(listItem);
                }

            }

        } catch (Exception ex)
        {
            DliteLogger.WriteLog(MovementReason.class,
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

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getMvmtTypeText() {
        return MvmtTypeText;
    }

    public void setMvmtTypeText(String mvmtTypeText) {
        MvmtTypeText = mvmtTypeText;
    }
}
