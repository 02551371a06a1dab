/*
 * Holds one line item of a warehouse transfer order as a mutable bean. It can be built empty, from
 * one of three OData entity forms, or from an Android Parcel. Every constructor except the Parcel
 * one ends with initializeEntityProperties, which gives the object its fixed entity set, entity
 * type and three key field names. The Parcel constructor and writeToParcel mirror each other field
 * by field, with the superclass state first, so the two must always be edited together. The scan
 * flag, check flag and location quantities are kept alongside the service fields and are carried
 * through parceling.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

/**
 * Extends the base item entity and implements Parcelable itself, so instances can be handed
 * between Android components through the CREATOR below.
 */
public class TOItems extends BaseItemEntity implements Parcelable {

    private String WarehouseNum;
    private String TransferOrder;
    private String TransOrdItem;
    private String Material;
    private String Plant;
    private String StorLocation;
    private String Batch;
    private String StockCategory;
    private String SpecialStock;
    private String SourceStorTyp;
    private String SourceStorSec;
    private String SourceStorBin;
    private String DestStorTyp;
    private String DestStorSec;
    private String DestStorBin;
    /**
     * Quantities are BigDecimal so decimal amounts keep their exact scale. They are parceled with
     * writeSerializable, so a null quantity goes through and comes back as null.
     */
    private BigDecimal ActualQty;
    private BigDecimal DifferenceQty;
    private BigDecimal SourceActQty;

    private BigDecimal SourceTargQty;
    private BigDecimal DestActQty;
    private BigDecimal DestTargQty;
    private BigDecimal RequestedQty;

    private String StorUnitType;
    private String UnitOfMeasure;
    private String DifferenceInd;
    private String PickConfirmation;
    private BigDecimal pickLocQty;
    /**
     * Starts at zero rather than null, so a newly built item reports a zero location quantity
     * until setLocQty is called or a parcel supplies a value.
     */
    private BigDecimal locQty = new BigDecimal(0);
    /**
     * Both flags start false and are carried through parceling as one byte each.
     */
    private boolean isScanned = false;
    private boolean isChecked = false;

    /**
     * Android uses this to rebuild items from a Parcel. createFromParcel delegates to the
     * protected Parcel constructor, and newArray only allocates an empty typed array of the
     * requested size.
     */
    public static final Creator<TOItems> CREATOR = new Creator<TOItems>() {
        @Override
        public TOItems createFromParcel(Parcel parcel) {
            return new TOItems(parcel);
        }

        @Override
        public TOItems[] newArray(int i) {
            return new TOItems[i];
        }
    };

    public TOItems() {
        super();
        initializeEntityProperties();
    }

    /**
     * Passes the entity to the inherited create method first and only then applies this class's
     * entity metadata. As a result, the set name, type and key names written here come after
     * anything create sets.
     */
    public TOItems(ZODataEntity Entity) {
        create(Entity);
        initializeEntityProperties();
    }

    public TOItems(EntityValue Entity) {
        create(Entity);
        initializeEntityProperties();
    }

    public TOItems(ODataEntity Entity) {
        create(Entity);
        initializeEntityProperties();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * one swapped or missing read shifts every later value; for example, a String could be read
     * where a BigDecimal was written. Unlike the other constructors, this one does not call
     * initializeEntityProperties.
     */
    protected TOItems(Parcel in) {
        super(in);
        this.WarehouseNum = in.readString();
        this.TransferOrder = in.readString();
        this.TransOrdItem = in.readString();
        this.Material = in.readString();
        this.Plant = in.readString();
        this.StorLocation = in.readString();
        this.Batch = in.readString();
        this.StockCategory = in.readString();
        this.SpecialStock = in.readString();
        this.SourceStorTyp = in.readString();
        this.SourceStorSec = in.readString();
        this.SourceStorBin = in.readString();
        this.DestStorTyp = in.readString();
        this.DestStorSec = in.readString();
        this.DestStorBin = in.readString();
        this.ActualQty = (BigDecimal) in.readSerializable();
        this.DifferenceQty = (BigDecimal) in.readSerializable();
        this.SourceActQty = (BigDecimal) in.readSerializable();
        this.SourceTargQty = (BigDecimal) in.readSerializable();
        this.DestActQty = (BigDecimal) in.readSerializable();
        this.DestTargQty = (BigDecimal) in.readSerializable();
        // Here and in writeToParcel, locQty sits between DestTargQty and RequestedQty rather than
        // in declaration order. If it moves, both sides must move together.
        this.locQty = (BigDecimal) in.readSerializable();
        this.RequestedQty = (BigDecimal) in.readSerializable();
        this.StorUnitType = in.readString();
        this.UnitOfMeasure = in.readString();
        this.DifferenceInd = in.readString();
        this.PickConfirmation = in.readString();
        this.pickLocQty = (BigDecimal) in.readSerializable();
        // Any non-zero byte reads as true, which matches the 1/0 encoding used in writeToParcel.
        this.isScanned = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Writes the superclass state first, because the Parcel constructor calls super(in) before it
     * reads this class's own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.WarehouseNum);
        dest.writeString(this.TransferOrder);
        dest.writeString(this.TransOrdItem);
        dest.writeString(this.Material);
        dest.writeString(this.Plant);
        dest.writeString(this.StorLocation);
        dest.writeString(this.Batch);
        dest.writeString(this.StockCategory);
        dest.writeString(this.SpecialStock);
        dest.writeString(this.SourceStorTyp);
        dest.writeString(this.SourceStorSec);
        dest.writeString(this.SourceStorBin);
        dest.writeString(this.DestStorTyp);
        dest.writeString(this.DestStorSec);
        dest.writeString(this.DestStorBin);
        dest.writeSerializable(this.ActualQty);
        dest.writeSerializable(this.DifferenceQty);
        dest.writeSerializable(this.SourceActQty);
        dest.writeSerializable(this.SourceTargQty);
        dest.writeSerializable(this.DestActQty);
        dest.writeSerializable(this.DestTargQty);
        dest.writeSerializable(this.locQty);
        dest.writeSerializable(this.RequestedQty);
        dest.writeString(this.StorUnitType);
        dest.writeString(this.UnitOfMeasure);
        dest.writeString(this.DifferenceInd);
        dest.writeString(this.PickConfirmation);
        dest.writeSerializable(this.pickLocQty);
        // Each boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isScanned ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Fixes the entity set and entity type names and registers WarehouseNum, TransferOrder and
     * TransOrdItem as key fields, so all three together address one item.
     */
    private void initializeEntityProperties() {
        this.setEntitySetName("TOItemsSet");
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.TOItems");

        this.addKeyFieldNames("WarehouseNum");
        this.addKeyFieldNames("TransferOrder");
        this.addKeyFieldNames("TransOrdItem");
    }

    /**
     * Returns 0 because the flattened data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overrides the base item accessor, so code holding the base type reads this item's locQty,
     * which is zero unless it has been set.
     */
    @Override
    public BigDecimal getLocQty() {
        return this.locQty;
    }

    @Override
    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    public BigDecimal getSourceTargQty() {
        return SourceTargQty;
    }

    public void setSourceTargQty(BigDecimal sourceTargQty) {
        this.SourceTargQty = sourceTargQty;
    }

    public BigDecimal getSourceActQty() {
        return SourceActQty;
    }

    public void setSourceActQty(BigDecimal sourceActQty) {
        this.SourceActQty = sourceActQty;
    }

    public BigDecimal getRequestedQty() {
        return RequestedQty;
    }

    public void setRequestedQty(BigDecimal requestedQty) {
        this.RequestedQty = requestedQty;
    }

    public String getDestStorTyp() {
        return DestStorTyp;
    }

    public void setDestStorTyp(String destStorTyp) {
        this.DestStorTyp = destStorTyp;
    }

    public String getDestStorSec() {
        return DestStorSec;
    }

    public void setDestStorSec(String destStorSec) {
        this.DestStorSec = destStorSec;
    }

    public String getDestStorBin() {
        return DestStorBin;
    }

    public void setDestStorBin(String destStorBin) {
        this.DestStorBin = destStorBin;
    }

    public BigDecimal getDestTargQty() {
        return DestTargQty;
    }

    public void setDestTargQty(BigDecimal destTargQty) {
        this.DestTargQty = destTargQty;
    }

    public BigDecimal getDestActQty() {
        return DestActQty;
    }

    public void setDestActQty(BigDecimal destActQty) {
        this.DestActQty = destActQty;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        this.WarehouseNum = warehouseNum;
    }

    public String getTransferOrder() {
        return TransferOrder;
    }

    public void setTransferOrder(String transferOrder) {
        this.TransferOrder = transferOrder;
    }

    public String getTransOrdItem() {
        return TransOrdItem;
    }

    public void setTransOrdItem(String transOrdItem) {
        this.TransOrdItem = transOrdItem;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        this.Plant = plant;
    }

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String storLocation) {
        this.StorLocation = storLocation;
    }

    /**
     * Overrides the base item batch accessor, so callers holding the base type see this item's
     * Batch field.
     */
    @Override
    public String getBatch() {
        return Batch;
    }

    @Override
    public void setBatch(String batch) {
        this.Batch = batch;
    }

    public String getStockCategory() {
        return StockCategory;
    }

    public void setStockCategory(String stockCategory) {
        this.StockCategory = stockCategory;
    }

    public String getSpecialStock() {
        return SpecialStock;
    }

    public void setSpecialStock(String specialStock) {
        this.SpecialStock = specialStock;
    }

    public String getSourceStorTyp() {
        return SourceStorTyp;
    }

    public void setSourceStorTyp(String sourceStorTyp) {
        this.SourceStorTyp = sourceStorTyp;
    }

    public String getSourceStorSec() {
        return SourceStorSec;
    }

    public void setSourceStorSec(String sourceStorSec) {
        this.SourceStorSec = sourceStorSec;
    }

    public String getSourceStorBin() {
        return SourceStorBin;
    }

    public void setSourceStorBin(String sourceStorBin) {
        this.SourceStorBin = sourceStorBin;
    }

    public String getUnitOfMeasure() {
        return UnitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.UnitOfMeasure = unitOfMeasure;
    }

    /**
     * In this class the flag is not tied to any key or entity property; it is only kept through
     * the accessors and parceling.
     */
    public boolean isScanned() {
        return this.isScanned;
    }

    public void setScanned(boolean isScanned) {
        this.isScanned = isScanned;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getStorUnitType() {
        return StorUnitType;
    }

    public void setStorUnitType(String storUnitType) {
        this.StorUnitType = storUnitType;
    }

    public BigDecimal getActualQty() {
        return ActualQty;
    }

    public void setActualQty(BigDecimal actualQty) {
        this.ActualQty = actualQty;
    }

    public BigDecimal getDifferenceQty() {
        return DifferenceQty;
    }

    public void setDifferenceQty(BigDecimal differenceQty) {
        this.DifferenceQty = differenceQty;
    }

    public String getDifferenceInd() {
        return DifferenceInd;
    }

    public void setDifferenceInd(String differenceInd) {
        this.DifferenceInd = differenceInd;
    }

    public String getPickConfirmation() {
        return PickConfirmation;
    }

    public void setPickConfirmation(String pickConfirmation) {
        this.PickConfirmation = pickConfirmation;
    }

    /**
     * pickLocQty has no default, so this returns null until it is set or restored from a parcel
     * that holds a value.
     */
    public BigDecimal getPickLocQty() {
        return this.pickLocQty;
    }

    public void setPickLocQty(BigDecimal pickLocQty) {
        this.pickLocQty = pickLocQty;
    }
}
