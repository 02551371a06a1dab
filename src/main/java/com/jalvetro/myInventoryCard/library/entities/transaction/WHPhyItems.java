/*
 * Holds one physical-inventory line of a warehouse: its key (warehouse, inventory document, item,
 * quant), the bin, material, plant and storage location, and the counted and available quantities.
 * Each constructor registers the entity set, the entity type and four key field names through
 * initializeEntityProperties. The ZODataEntity and ODataEntity constructors then pass Material,
 * Plant and StorLoc to setMaterialProperties. Instances move between Android components as
 * Parcelables: writeToParcel writes the superclass state and then these fields in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class WHPhyItems extends BaseItemEntity implements Parcelable {
    protected ResponseObject response;
    private String Warehouse;
    private String PhyInvDoc;
    private String PhyInvItem;
    private String Quant;
    private String Status;
    private String StorageBin;
    private GregorianCalendar CountDate;
    private String Material;
    private String MaterialDesc;
    private String Plant;
    private String PlantDesc;
    private String StorUnitType;
    private BigDecimal CountedQty;
    private String BaseUnit;
    private String StorLoc;
    private String StorLocDesc;
    private BigDecimal AvailableQty;
    private boolean ZeroCount;
    private boolean ItemCounted;
    /**
     * LocQty starts at -1 instead of null, so getLocQty returns a number even before any setter
     * runs.
     */
    private BigDecimal LocQty = new BigDecimal(-1);

    /**
     * Selection flag for this item; it is not among the fields written to the parcel.
     */
    private boolean isChecked;

    public WHPhyItems() {
        initializeEntityProperties();
    }

    /**
     * Must read in exactly the order writeToParcel writes: superclass data first, then the
     * strings, the serialized CountDate, CountedQty and AvailableQty, and ZeroCount as a byte.
     * ItemCounted, LocQty and isChecked are not read, so a copy built here keeps their initial
     * values (false, -1 and false).
     */
    protected WHPhyItems(Parcel in) {
        super(in);
        Warehouse = in.readString();
        PhyInvDoc = in.readString();
        PhyInvItem = in.readString();
        Quant = in.readString();
        Status = in.readString();
        StorageBin = in.readString();
        // readSerializable returns Object, so this cast relies on writeToParcel having written a
        // GregorianCalendar, or null, at this position.
        CountDate = (GregorianCalendar) in.readSerializable();
        Material = in.readString();
        MaterialDesc = in.readString();
        Plant = in.readString();
        PlantDesc = in.readString();
        StorUnitType = in.readString();
        CountedQty = (BigDecimal) in.readSerializable();
        BaseUnit = in.readString();
        StorLoc = in.readString();
        StorLocDesc = in.readString();
        AvailableQty = (BigDecimal) in.readSerializable();
        ZeroCount = in.readByte() != 0;
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WHPhyItems> CREATOR = new Creator<WHPhyItems>() {
        @Override
        public WHPhyItems createFromParcel(Parcel in) {
            return new WHPhyItems(in);
        }

        @Override
        public WHPhyItems[] newArray(int size) {
            return new WHPhyItems[size];
        }
    };

    /**
     * create runs first, so setMaterialProperties receives Material, Plant and StorLoc as they
     * stand after create and initializeEntityProperties.
     */
    public WHPhyItems(ZODataEntity odataEntity) {

        create(odataEntity);
        initializeEntityProperties();

        setMaterialProperties(Material, Plant, StorLoc);
    }

    /**
     * Unlike the ZODataEntity and ODataEntity constructors, this one does not call
     * setMaterialProperties.
     */
    public WHPhyItems(EntityValue entity) {
        create(entity);
        initializeEntityProperties();
    }

    public WHPhyItems(ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
        setMaterialProperties(Material, Plant, StorLoc);

    }

    /**
     * Records the entity set WMPhyItemsSet, its type name and the four key fields, added in the
     * order Warehouse, PhyInvDoc, PhyInvItem, Quant.
     */
    private void initializeEntityProperties() {
        this.setEntitySetName("WMPhyItemsSet");
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.WMPhyItems");

        this.addKeyFieldNames("Warehouse");
        this.addKeyFieldNames("PhyInvDoc");
        this.addKeyFieldNames("PhyInvItem");
        this.addKeyFieldNames("Quant");

    }

    @Override
    public String getWarehouse() {
        return Warehouse;
    }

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

    public String getPhyInvItem() {
        return PhyInvItem;
    }

    public void setPhyInvItem(String phyInvItem) {
        PhyInvItem = phyInvItem;
    }


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStorageBin() {
        return StorageBin;
    }

    public void setStorageBin(String storageBin) {
        StorageBin = storageBin;
    }

    public GregorianCalendar getCountDate() {
        return CountDate;
    }

    public void setCountDate(GregorianCalendar countDate) {
        CountDate = countDate;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getMaterialDesc() {
        return MaterialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        MaterialDesc = materialDesc;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getPlantDesc() {
        return PlantDesc;
    }

    public void setPlantDesc(String plantDesc) {
        PlantDesc = plantDesc;
    }

    public String getStorUnitType() {
        return StorUnitType;
    }

    public void setStorUnitType(String storUnitType) {
        StorUnitType = storUnitType;
    }

    public BigDecimal getCountedQty() {
        return CountedQty;
    }

    public void setCountedQty(BigDecimal countedQty) {
        CountedQty = countedQty;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public String getStorLoc() {
        return StorLoc;
    }

    public void setStorLoc(String storLoc) {
        StorLoc = storLoc;
    }

    public String getStorLocDesc() {
        return StorLocDesc;
    }

    public void setStorLocDesc(String storLocDesc) {
        StorLocDesc = storLocDesc;
    }

    public BigDecimal getAvailableQty() {
        return AvailableQty;
    }

    public void setAvailableQty(BigDecimal availableQty) {
        AvailableQty = availableQty;
    }

    public boolean getZeroCount() {
        return ZeroCount;
    }

    public void setZeroCount(boolean zeroCount) {
        ZeroCount = zeroCount;
    }

    public String getQuant() {
        return Quant;
    }

    public void setQuant(String quant) {
        Quant = quant;
    }

    public boolean isItemCounted() {
        return ItemCounted;
    }

    public void setItemCounted(boolean itemCounted) {
        ItemCounted = itemCounted;
    }

    @Override
    public BigDecimal getLocQty() {
        return LocQty;
    }

    @Override
    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Warehouse);
        dest.writeString(PhyInvDoc);
        dest.writeString(PhyInvItem);
        dest.writeString(Quant);
        dest.writeString(Status);
        dest.writeString(StorageBin);
        dest.writeSerializable(CountDate);
        dest.writeString(Material);
        dest.writeString(MaterialDesc);
        dest.writeString(Plant);
        dest.writeString(PlantDesc);
        dest.writeString(StorUnitType);
        dest.writeSerializable(CountedQty);
        dest.writeString(BaseUnit);
        dest.writeString(StorLoc);
        dest.writeString(StorLocDesc);
        dest.writeSerializable(AvailableQty);
        // The boolean is stored as one byte, 1 for true and 0 for false; the Parcel constructor
        // maps any nonzero byte back to true.
        dest.writeByte((byte) (ZeroCount ? 1 : 0));
    }

    /**
     * No file descriptors are written, so the flags value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
