package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

/**
 * Stock transport order: a purchase order header of PoHeaderSet (document type UB) whose supplier
 * is a plant (SupplPlnt). Its scanned item is an STOItems.
 */
public class StockTransferOrder extends GoodsInbound {

    public STOItems materialItem;

    public StockTransferOrder() {
        super();
    }

    public StockTransferOrder(ZODataEntity entity) {
        super(entity);
    }

    protected StockTransferOrder(Parcel in) {
        super(in);
    }

    public void setMaterialItem(STOItems materialItem) {
        this.materialItem = materialItem;
    }

    public static final Creator<StockTransferOrder> CREATOR = new Creator<StockTransferOrder>() {
        @Override
        public StockTransferOrder createFromParcel(Parcel in) {
            return new StockTransferOrder(in);
        }

        @Override
        public StockTransferOrder[] newArray(int size) {
            return new StockTransferOrder[size];
        }
    };
}
