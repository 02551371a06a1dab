/*
 * Holds one stock row built from a ZODataEntity: plant, material and its description, storage
 * location, stock type, total quantity with its unit, and the sales order quantity. The
 * constructor hands the entity to the inherited create. No query or key setup is here, so
 * instances come only from rows the caller already fetched and are then read through the getters.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import java.math.BigDecimal;

/**
 * Stock of a material at a plant, per storage location and stock type (MatStockSet), with its sales order
 * quantity.
 */
public class MaterialStock extends BaseEntity {

    private String EnteredBy;
    private String Plant;
    private String Material;
    private String Description;
    private String Location;
    private String Type;
    /**
     * TotalQuantity and SoQuantity are BigDecimal, so compare them with compareTo rather than
     * equals: new BigDecimal("2.0").equals(new BigDecimal("2.00")) is false because the scales
     * differ, while compareTo returns 0.
     */
    private BigDecimal TotalQuantity;
    private String TotalQuantityUom;
    /**
     * Stays null unless create or setSoQuantity assigns it, so check for null before arithmetic,
     * as with TotalQuantity.
     */
    private BigDecimal SoQuantity;

    /**
     * The only constructor needs a ZODataEntity, so an empty MaterialStock cannot be created.
     */
    public MaterialStock(ZODataEntity entity) {
        create(entity);
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public BigDecimal getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public String getTotalQuantityUom() {
        return TotalQuantityUom;
    }

    public void setTotalQuantityUom(String totalQuantityUom) {
        TotalQuantityUom = totalQuantityUom;
    }

    public BigDecimal getSoQuantity() {
        return SoQuantity;
    }

    public void setSoQuantity(BigDecimal soQuantity) {
        SoQuantity = soQuantity;
    }
}
