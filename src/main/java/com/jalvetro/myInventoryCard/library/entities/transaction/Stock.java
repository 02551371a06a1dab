/*
 * Holds one stock record for a material: vendor and its description, storage location, plant,
 * batch, and the unrestricted and consignment amounts kept as strings. Every entity constructor
 * fills the fields through the inherited create call. Only the ZODataEntity constructor also sets
 * isConsignment, by parsing the two amounts. The record is written to and rebuilt from an Android
 * Parcel, with writeToParcel and the Parcel constructor sharing one field order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class Stock extends BaseHeaderEntity {
    private String Material;
    private String Vendor;
    private String StorLoc;
    private String Plant;
    private String Batch;
    /**
     * Both stock amounts are strings; only the ZODataEntity constructor parses them as numbers.
     */
    private String UnrestStock;
    private String ConsignStock;
    private String VendorDesc;
    /**
     * Defaults to false when no constructor or setter changes it.
     */
    private boolean isConsignment;

    public Stock(ODataEntity entity) {
        create(entity);
    }

    public Stock(EntityValue properties) {
        create(properties);
    }

    public Stock(ZODataEntity entity) {
        create(entity);
        // ConsignStock and UnrestStock must be numeric strings, since Double.valueOf throws on
        // null or unparsable text. ConsignStock "5" gives true, whatever UnrestStock holds.
        if (Double.valueOf(ConsignStock) > 0) {
            isConsignment = true;
        } else if (Double.valueOf(UnrestStock) > 0) {
            isConsignment = false;
        }
    }


    /* Getters and Setters */

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getStorLoc() {
        return StorLoc;
    }

    public void setStorLoc(String storLoc) {
        StorLoc = storLoc;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public String getUnrestStock() {
        return UnrestStock;
    }

    public void setUnrestStock(String unrestStock) {
        UnrestStock = unrestStock;
    }

    public String getConsignStock() {
        return ConsignStock;
    }

    public void setConsignStock(String consignStock) {
        ConsignStock = consignStock;
    }

    public boolean isConsignment() {
        return isConsignment;
    }

    public void setConsignment(boolean consignment) {
        isConsignment = consignment;
    }

    public String getVendorDesc() {
        return VendorDesc;
    }

    public void setVendorDesc(String vendorDesc) {
        VendorDesc = vendorDesc;
    }

    /**
     * Reads must follow the order of writeToParcel. isConsignment is written last as a byte.
     */
    protected Stock(Parcel in) {
        super(in);
        Material = in.readString();
        Vendor = in.readString();
        StorLoc = in.readString();
        Plant = in.readString();
        Batch = in.readString();
        UnrestStock = in.readString();
        ConsignStock = in.readString();
        VendorDesc = in.readString();
        isConsignment = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class state goes first, then these fields in the same order the Parcel
        // constructor reads them, ending with isConsignment as 1 or 0.
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeString(Vendor);
        dest.writeString(StorLoc);
        dest.writeString(Plant);
        dest.writeString(Batch);
        dest.writeString(UnrestStock);
        dest.writeString(ConsignStock);
        dest.writeString(VendorDesc);
        dest.writeByte((byte) (isConsignment ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds stock records from a parcel through this creator, which hands the parcel to
     * the protected constructor.
     */
    public static final Parcelable.Creator<Stock> CREATOR = new Parcelable.Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel in) {
            return new Stock(in);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };
}
