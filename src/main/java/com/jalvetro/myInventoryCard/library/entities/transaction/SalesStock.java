package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import java.math.BigDecimal;

/**
 * Sales order stock of a material at a plant and location (SalStockSet, online).
 */
public class SalesStock extends BaseEntity {

    private String Sorder;
    private String Item;
    private String Type;
    private BigDecimal Quantity;

    public SalesStock(ZODataEntity entity) {
        create(entity);
    }

    public String getSorder() {
        return Sorder;
    }

    public void setSorder(String sorder) {
        Sorder = sorder;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }
}
