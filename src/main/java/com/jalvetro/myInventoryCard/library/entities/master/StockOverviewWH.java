package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

/**
 * Warehouse stock of a material in one bin (StockOverviewSet).
 */
public class StockOverviewWH extends BaseEntity {

    private String WarehouseNum;
    private String StorageBin;
    private String Batch;

    public StockOverviewWH(ZODataEntity entity) {
        create(entity);
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getStorageBin() {
        return StorageBin;
    }

    public void setStorageBin(String storageBin) {
        StorageBin = storageBin;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }
}
