/*
 * Holds one warehouse stock row built from a ZODataEntity: warehouse number, storage bin, storage
 * type, batch, quantity and unit. The public constructor passes the entity to the inherited
 * create, and the accessors read and change the fields afterwards. No loading method is here, so
 * the caller fetches the rows and builds one instance per row.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.math.BigDecimal;

/**
 * Warehouse stock of a material in one bin (StockOverviewSet).
 */
public class StockOverviewWH extends BaseEntity {

    private String WarehouseNum;
    private String StorageBin;
    private String Batch;
    private String StorageType;
    /**
     * BigDecimal keeps the quantity exact; the field stays null unless create or setQuantity
     * assigns it, so check for null before doing arithmetic.
     */
    private BigDecimal Quantity;
    private String Unit;

    /**
     * Public and taking a ZODataEntity, unlike the private ODataEntity constructors of the lookup
     * classes in this package.
     */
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

    public String getStorageType() {
        return StorageType;
    }

    public void setStorageType(String storageType) {
        StorageType = storageType;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}
