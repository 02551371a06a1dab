/*
 * Header entity bound to the WMPhyHeadSet entity set, keyed by Warehouse and PhyInvDoc, whose
 * navigation property WMPhyHeadToItems leads to its items. Each OData-based constructor calls
 * create on its source before initializeEntityProperties. The ZODataEntity constructor also issues
 * a $count query through DataHelper to fill OpenItemCount, but only when the wrapped entity is not
 * an EntityValue. The Parcel constructor and writeToParcel share one field order after the base
 * class's data, and the Parcel constructor re-registers the entity metadata itself.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class WHPhyHeader extends BaseHeaderEntity {

    /**
     * Public as well as reachable through its getter and setter, and not written by writeToParcel,
     * so a header rebuilt from a parcel has it null.
     */
    public WHPhyItems materialItem;
    private String Warehouse;
    private String PhyInvDoc;
    private String Status;
    private String StorageType;
    private GregorianCalendar PlanCountDate;
    private String InvReference;
    private boolean Active;
    private String StorageBin;
    private String ItemCount;


    /**
     * Filled only by the ZODataEntity constructor's query or restored from a parcel, since no
     * public setter exists; the other constructors leave it null.
     */
    private String OpenItemCount;

    public WHPhyHeader(ODataEntity odataHeader) {
        create(odataHeader);
        initializeEntityProperties();
    }

    public WHPhyHeader(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    public WHPhyHeader(ZODataEntity zoDataEntity) {
        create(zoDataEntity);
        initializeEntityProperties();

        // The query is built from getWarehouse and getPhyInvDoc, so it has to run after create has
        // filled those two fields.
        if (!zoDataEntity.isEntityValue()) {
            setOpenItemCount();
        }
    }

    public WHPhyHeader() {
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        setEntitySetName("WMPhyHeadSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.WMPhyHead");

        addKeyFieldNames("Warehouse");
        addKeyFieldNames("PhyInvDoc");
        setNavigationPropertyName("WMPhyHeadToItems");
    }

    // Counts the items of this document that are still in status 'N'
    private void setOpenItemCount() {
        // For Warehouse 100 and PhyInvDoc 5 this builds
        // WMPhyHeadSet(Warehouse='100',PhyInvDoc='5')/WMPhyHeadToItems/$count?$filter=(Status eq
        // 'N').
        String query = "WMPhyHeadSet" + "(Warehouse='" + getWarehouse() + "',PhyInvDoc='" + getPhyInvDoc() + "')/WMPhyHeadToItems/$count?$filter=(Status eq 'N')";
        // The count comes back as the response content and is cast straight to String, so any
        // other content type would throw ClassCastException here.
        OpenItemCount = (String) DataHelper.getInstance().getEntities("WMPhyHeadSet", query).Content();
    }

    public String getOpenItemCount() {
        return OpenItemCount;
    }

    /**
     * Restores the fields in writeToParcel's order, then registers the metadata; no count query
     * runs, so OpenItemCount keeps the parcelled value.
     */
    protected WHPhyHeader(Parcel in) {
        super(in);
        Warehouse = in.readString();
        PhyInvDoc = in.readString();
        Status = in.readString();
        StorageType = in.readString();
        // Parcel has no calendar method, so the date goes through Java serialization and is cast
        // back.
        PlanCountDate = (GregorianCalendar) in.readSerializable();
        InvReference = in.readString();
        Active = in.readByte() != 0;
        StorageBin = in.readString();
        ItemCount = in.readString();
        OpenItemCount = in.readString();
        initializeEntityProperties();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data comes first, then these fields in the exact order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(Warehouse);
        dest.writeString(PhyInvDoc);
        dest.writeString(Status);
        dest.writeString(StorageType);
        dest.writeSerializable(PlanCountDate);
        dest.writeString(InvReference);
        dest.writeByte((byte) (Active ? 1 : 0));
        dest.writeString(StorageBin);
        dest.writeString(ItemCount);
        dest.writeString(OpenItemCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild headers from parcels.
     */
    public static final Parcelable.Creator<WHPhyHeader> CREATOR = new Parcelable.Creator<WHPhyHeader>() {
        @Override
        public WHPhyHeader createFromParcel(Parcel in) {
            return new WHPhyHeader(in);
        }

        @Override
        public WHPhyHeader[] newArray(int size) {
            return new WHPhyHeader[size];
        }
    };

    public String getWarehouse() {
        return Warehouse;
    }

    /**
     * Declared by the base class, so base-typed code sets this class's Warehouse through it.
     */
    @Override
    public void setWarehouse(String warehouse) {
        Warehouse = warehouse;
    }

    public String getPhyInvDoc() {
        return PhyInvDoc;
    }

    public void setPhyInvDoc(String phyInvDoc) {
        PhyInvDoc = phyInvDoc;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStorageType() {
        return StorageType;
    }

    public void setStorageType(String storageType) {
        StorageType = storageType;
    }

    public GregorianCalendar getPlanCountDate() {
        return PlanCountDate;
    }

    public void setPlanCountDate(GregorianCalendar planCountDate) {
        PlanCountDate = planCountDate;
    }

    public String getInvReference() {
        return InvReference;
    }

    public void setInvReference(String invReference) {
        InvReference = invReference;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public String getStorageBin() {
        return StorageBin;
    }

    public void setStorageBin(String storageBin) {
        StorageBin = storageBin;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public WHPhyItems getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(WHPhyItems materialItem) {
        this.materialItem = materialItem;
    }

    public final static int maxLength = 10;


}
