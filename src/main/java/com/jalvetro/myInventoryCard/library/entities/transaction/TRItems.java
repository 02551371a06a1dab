/*
 * Holds one item row bound to the OData entity set TRItemsSet, as a Parcelable entity. It carries
 * warehouse, request, material, quantity and source and destination storage fields, plus a locQty
 * quantity and an isChecked flag. Each OData-based constructor hands its source to the base create
 * method first, then registers the entity set, entity type and key names through
 * initializeEntityProperties. The Parcel constructor and writeToParcel carry the same fields in
 * the same order after the base class's own data, so the two must change together.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class TRItems extends BaseItemEntity implements Parcelable {
    private String WarehouseNum;
    private String TRNumber;
    private String TRItem;
    /**
     * No accessor exists for this flag; it is only carried through the parcel.
     */
    private boolean Processed;
    private String Material;
    private String Plant;
    private String Batch;
    /**
     * Starts at zero rather than null, so a freshly built TRItems reports a zero requested
     * quantity until something sets it.
     */
    private BigDecimal TRReqQuantity = new BigDecimal(0);
    private String BaseUnit;
    private String SourceStorageType;
    private String SourceStorageBin;
    private String SourceStorageSection;
    private String DestStorageType;
    private String DestStorageBin;
    private String DestStorageSection;
    /**
     * Unlike TRReqQuantity and locQty, this and TOQuantity have no initializer and start as null.
     */
    private BigDecimal TONumber;
    private BigDecimal TOQuantity;
    private String MatDocItem;
    /**
     * Starts at zero and is exposed through accessors that override the base class.
     */
    private BigDecimal locQty = new BigDecimal(0);
    private boolean isChecked = false;



    public TRItems() {
        initializeEntityProperties();
    }

    /**
     * super(in) consumes the base class's part of the parcel first, then fields are read in
     * exactly the order writeToParcel wrote them; reading one out of place shifts every later
     * field.
     */
    protected TRItems(Parcel in) {
        super(in);
        WarehouseNum = in.readString();
        TRNumber = in.readString();
        TRItem = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        Processed = in.readByte() != 0;
        Material = in.readString();
        Plant = in.readString();
        Batch = in.readString();
        // Parcel has no BigDecimal method, so quantities go through Java serialization and need
        // this cast back.
        TRReqQuantity = (BigDecimal) in.readSerializable();
        BaseUnit = in.readString();
        SourceStorageType = in.readString();
        SourceStorageBin = in.readString();
        SourceStorageSection = in.readString();
        DestStorageType = in.readString();
        DestStorageBin = in.readString();
        DestStorageSection = in.readString();
        TONumber = (BigDecimal) in.readSerializable();
        TOQuantity = (BigDecimal) in.readSerializable();
        MatDocItem = in.readString();
        locQty = (BigDecimal) in.readSerializable();
        isChecked = in.readByte() != 0;

    }

    /**
     * Android finds this static field by name to rebuild a TRItems from a parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<TRItems> CREATOR = new Creator<TRItems>() {
        @Override
        public TRItems createFromParcel(Parcel in) {
            return new TRItems(in);
        }

        @Override
        public TRItems[] newArray(int size) {
            return new TRItems[size];
        }
    };

    /**
     * Same pattern as the EntityValue and ODataEntity constructors below: the base create method
     * fills the object from the source entity, then the entity metadata is registered.
     */
    public TRItems(ZODataEntity d) {
        create(d);
        initializeEntityProperties();
    }

    public TRItems(EntityValue ev) {
        create(ev);
        initializeEntityProperties();
    }

    public TRItems(ODataEntity d) {
        create(d);
        initializeEntityProperties();
    }

    /**
     * Tells the base class which entity this is: set TRItemsSet, type TRItems in the
     * ODSMWH_PR_TRANSSTORE_SRV namespace, and the key field names WarehouseNum then TRNumber;
     * TRItem is not among the keys.
     */
    private void initializeEntityProperties() {
        setEntitySetName("TRItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.TRItems");

        addKeyFieldNames("WarehouseNum");
        addKeyFieldNames("TRNumber");
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getTRNumber() {
        return TRNumber;
    }

    public void setTRNumber(String TRNumber) {
        this.TRNumber = TRNumber;
    }

    public String getTRItem() {
        return TRItem;
    }

    public void setTRItem(String TRItem) {
        this.TRItem = TRItem;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    /**
     * The override means code holding a BaseItemEntity reads and writes this class's Batch field
     * through these methods.
     */
    @Override
    public String getBatch() {
        return Batch;
    }

    @Override
    public void setBatch(String batch) {
        Batch = batch;
    }

    public BigDecimal getTRReqQuantity() {
        return TRReqQuantity;
    }

    public void setTRReqQuantity(BigDecimal TRReqQuantity) {
        this.TRReqQuantity = TRReqQuantity;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public String getSourceStorageType() {
        return SourceStorageType;
    }

    public void setSourceStorageType(String sourceStorageType) {
        SourceStorageType = sourceStorageType;
    }

    public String getSourceStorageBin() {
        return SourceStorageBin;
    }

    public void setSourceStorageBin(String sourceStorageBin) {
        SourceStorageBin = sourceStorageBin;
    }

    public String getSourceStorageSection() {
        return SourceStorageSection;
    }

    public void setSourceStorageSection(String sourceStorageSection) {
        SourceStorageSection = sourceStorageSection;
    }

    public String getDestStorageType() {
        return DestStorageType;
    }

    public void setDestStorageType(String destStorageType) {
        DestStorageType = destStorageType;
    }

    public String getDestStorageBin() {
        return DestStorageBin;
    }

    public void setDestStorageBin(String destStorageBin) {
        DestStorageBin = destStorageBin;
    }

    public String getDestStorageSection() {
        return DestStorageSection;
    }

    public void setDestStorageSection(String destStorageSection) {
        DestStorageSection = destStorageSection;
    }

    public BigDecimal getTONumber() {
        return TONumber;
    }

    public void setTONumber(BigDecimal TONumber) {
        this.TONumber = TONumber;
    }

    public BigDecimal getTOQuantity() {
        return TOQuantity;
    }

    public void setTOQuantity(BigDecimal TOQuantity) {
        this.TOQuantity = TOQuantity;
    }

    public String getMatDocItem() {
        return MatDocItem;
    }

    public void setMatDocItem(String matDocItem) {
        MatDocItem = matDocItem;
    }

    /**
     * Also declared by the base class, so base-typed code reaches locQty here.
     */
    @Override
    public BigDecimal getLocQty() {
        return locQty;
    }

    @Override
    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    /**
     * Only a local flag, kept in memory and in the parcel.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.WarehouseNum);
        dest.writeString(this.TRNumber);
        dest.writeString(this.TRItem);
        dest.writeByte((byte) (this.Processed ? 1 : 0));
        dest.writeString(this.Material);
        dest.writeString(this.Plant);
        dest.writeString(this.Batch);
        dest.writeSerializable(this.TRReqQuantity);
        dest.writeString(this.BaseUnit);
        dest.writeString(this.SourceStorageType);
        dest.writeString(this.SourceStorageBin);
        dest.writeString(this.SourceStorageSection);
        dest.writeString(this.DestStorageType);
        dest.writeString(this.DestStorageBin);
        dest.writeString(this.DestStorageSection);
        dest.writeSerializable(this.TONumber);
        dest.writeSerializable(this.TOQuantity);
        dest.writeString(this.MatDocItem);
        dest.writeSerializable(this.locQty);
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
    }
}
