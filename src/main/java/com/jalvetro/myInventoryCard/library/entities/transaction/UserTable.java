package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

/**
 * The signed-in user's defaults from UserInfoSet (its defining request holds the user's rows):
 * one row per plant, storage location, warehouse and cost center the user works with. The first
 * row gives the default plant and cost center.
 */
public class UserTable extends BaseEntity {

    private String Plant;
    private String StorLocation;
    private String WarehouseNum;
    private String CostCenter;

    private UserTable(ODataEntity entity) {
        create(entity);
    }

    private static ArrayList<UserTable> getUserRows() {
        ArrayList<UserTable> rows = new ArrayList<>();
        try {
            ResponseObject response = DataHelper.getInstance().getEntities("UserInfoSet", "UserInfoSet");
            if (response != null && !response.isError()) {
                for (ODataEntity entity : setODataEntityList(response.Content()))
                    rows.add(new UserTable(entity));
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(UserTable.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return rows;
    }

    public static String getUserPlant() {
        ArrayList<UserTable> rows = getUserRows();
        return rows.size() > 0 ? rows.get(0).getPlant() : "";
    }

    public static String getUserCostCenter() {
        ArrayList<UserTable> rows = getUserRows();
        return rows.size() > 0 ? rows.get(0).getCostCenter() : "";
    }

    /**
     * The user's storage locations, each once, in row order, as SpinnerItems of (location, "",
     * plant).
     */
    public static ArrayList<SpinnerItem> getUserStorageLocations() {
        ArrayList<SpinnerItem> list = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        for (UserTable row : getUserRows()) {
            if (row.getStorLocation() != null && !row.getStorLocation().isEmpty() && !seen.contains(row.getStorLocation())) {
                seen.add(row.getStorLocation());
                list.add(new SpinnerItem(row.getStorLocation(), "", row.getPlant()));
            }
        }
        return list;
    }

    /**
     * The user's warehouse numbers, each once, in row order.
     */
    public static ArrayList<SpinnerItem> getUserWarehouses() {
        ArrayList<SpinnerItem> list = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        for (UserTable row : getUserRows()) {
            if (row.getWarehouseNum() != null && !row.getWarehouseNum().isEmpty() && !seen.contains(row.getWarehouseNum())) {
                seen.add(row.getWarehouseNum());
                list.add(new SpinnerItem(row.getWarehouseNum(), ""));
            }
        }
        return list;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String storLocation) {
        StorLocation = storLocation;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String costCenter) {
        CostCenter = costCenter;
    }
}
