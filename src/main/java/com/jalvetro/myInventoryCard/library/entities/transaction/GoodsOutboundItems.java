/*
 * Holds one item of an outbound delivery loaded from OData and keyed by Delivery and Item. It
 * keeps getters and setters for the item's document, material, location and quantity fields. Each
 * of the three entity constructors passes its source to create and then registers the entity set,
 * entity type, navigation property and key fields. The ZODataEntity and ODataEntity paths also
 * call setMaterialProperties with the material, plant and storage location. The open quantity is
 * computed on each call from the delivery, delivered and blocked quantities rather than read from
 * a field. Some of the fields travel through Android Parcels, written and read in one fixed order
 * after the superclass state.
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

public class GoodsOutboundItems extends BaseItemEntity implements Parcelable {

    private String Delivery;
    private String Item;
    private String PoNumber;
    private String PoItem;
    private String ItemCat;
    private String CreatedBy;
    private String Time;
    private GregorianCalendar CreatedOn;
    private GregorianCalendar ProdDate;
    private String Material;
    private String Plant;
    private String StorgeLoc;
    private String Batch;
    private String VendorBatch;
    private String CustMaterial;
    private BigDecimal DeliveredQty;
    private BigDecimal OpenBlockQty;
    private BigDecimal DeliveryQty;
    private BigDecimal PostQty;
    private String BaseUnit;
    private String StorageTyp;
    private String StorgaeBin;
    private String MovementTyp;
    private String MvtInd;
    /**
     * Declared protected so subclasses can reach it directly; nothing in this class reads or
     * writes it.
     */
    protected ResponseObject response;

    /**
     * Changed only through setChecked, and not written to the Parcel, so after a Parcel round trip
     * it is back to false.
     */
    private boolean isChecked = false;

    private boolean isScanned = false;
    private String MatDescription;

    /**
     * Starts at zero so getLocQty returns a number rather than null until something sets it; the
     * Parcel constructor replaces it with whatever value was written.
     */
    private BigDecimal LocQty = new BigDecimal(0);

    /**
     * Assigned only by the Parcel constructor; getOpenQty does not read it and computes its value
     * instead.
     */
    private BigDecimal OpenQty;

    public GoodsOutboundItems() {
        super();
    }

    /**
     * Reads the superclass state first, then this class's fields in exactly the order
     * writeToParcel writes them; reordering either side shifts every later value. Fields that
     * writeToParcel does not write, such as CreatedBy, PostQty, StorageTyp and the check and scan
     * flags, keep their defaults.
     */
    protected GoodsOutboundItems(Parcel in) {
        super(in);
        Delivery = in.readString();
        Item = in.readString();
        PoNumber = in.readString();
        PoItem = in.readString();
        ProdDate = (GregorianCalendar) in.readSerializable();
        ItemCat = in.readString();
        Material = in.readString();
        Plant = in.readString();
        StorgeLoc = in.readString();
        Batch = in.readString();
        BaseUnit = in.readString();
        DeliveredQty = (BigDecimal) in.readSerializable();
        OpenBlockQty = (BigDecimal) in.readSerializable();
        DeliveryQty = (BigDecimal) in.readSerializable();
        MatDescription = in.readString();
        LocQty = (BigDecimal)in.readSerializable();
        OpenQty = (BigDecimal)in.readSerializable();
    }

    /**
     * Runs create on the source entity, then sets the OData metadata. It then calls
     * setMaterialProperties with the Material, Plant and StorgeLoc values as they stand at that
     * point.
     */
    public GoodsOutboundItems(ZODataEntity goodsIssueItems) {
        create(goodsIssueItems);
        initializeEntityProperties();
        setMaterialProperties(Material, Plant, StorgeLoc);
    }

    /**
     * Follows the same steps as the ZODataEntity constructor, except that setMaterialProperties is
     * not called here.
     */
    public GoodsOutboundItems(EntityValue goodsIssueItems) {
        create(goodsIssueItems);
        initializeEntityProperties();
    }

    public GoodsOutboundItems(ODataEntity odataEntity) {
        create(odataEntity);
        initializeEntityProperties();
        setMaterialProperties(Material, Plant, StorgeLoc);
    }

    /**
     * Registers the metadata for the PickItemsSet entity set and its PickItemsToSerialNumber
     * navigation. Delivery and Item together form the key and are added in that order.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PickItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PickItems");
        setNavigationPropertyName("PickItemsToSerialNumber");
        addKeyFieldNames("Delivery");
        addKeyFieldNames("Item");
    }

    public String getDelivery() {
        return Delivery;
    }

    public void setDelivery(String delivery) {
        Delivery = delivery;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getPoItem() {
        return PoItem;
    }

    public void setPoItem(String poItem) {
        PoItem = poItem;
    }

    public String getItemCat() {
        return ItemCat;
    }

    public void setItemCat(String itemCat) {
        ItemCat = itemCat;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(GregorianCalendar createdOn) {
        CreatedOn = createdOn;
    }

    public GregorianCalendar getProdDate() {
        return ProdDate;
    }

    public void setProdDate(GregorianCalendar prodDate) {
        ProdDate = prodDate;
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

    public String getStorgeLoc() {
        return StorgeLoc;
    }

    public void setStorgeLoc(String storgeLoc) {
        StorgeLoc = storgeLoc;
    }

    @Override
    public String getBatch() {
        return Batch;
    }

    @Override
    public void setBatch(String batch) {
        Batch = batch;
    }

    public String getVendorBatch() {
        return VendorBatch;
    }

    public void setVendorBatch(String vendorBatch) {
        VendorBatch = vendorBatch;
    }

    public String getCustMaterial() {
        return CustMaterial;
    }

    public void setCustMaterial(String custMaterial) {
        CustMaterial = custMaterial;
    }

    public BigDecimal getDeliveredQty() {
        return DeliveredQty;
    }

    public void setDeliveredQty(BigDecimal deliveredQty) {
        DeliveredQty = deliveredQty;
    }

    public BigDecimal getOpenBlockQty() {
        return OpenBlockQty;
    }

    public void setOpenBlockQty(BigDecimal openBlockQty) {
        OpenBlockQty = openBlockQty;
    }

    public BigDecimal getDeliveryQty() {
        return DeliveryQty;
    }

    public void setDeliveryQty(BigDecimal deliveryQty) {
        DeliveryQty = deliveryQty;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public String getStorageTyp() {
        return StorageTyp;
    }

    public void setStorageTyp(String storageTyp) {
        StorageTyp = storageTyp;
    }

    public String getStorgaeBin() {
        return StorgaeBin;
    }

    public void setStorgaeBin(String storgaeBin) {
        StorgaeBin = storgaeBin;
    }

    public String getMovementTyp() {
        return MovementTyp;
    }

    public void setMovementTyp(String movementTyp) {
        MovementTyp = movementTyp;
    }

    public String getMvtInd() {
        return MvtInd;
    }

    public void setMvtInd(String mvtInd) {
        MvtInd = mvtInd;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean scanned) {
        isScanned = scanned;
    }
    @Override
    public BigDecimal getLocQty() {
        return LocQty;
    }

    @Override
    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }
    /**
     * Computed on every call as DeliveryQty minus DeliveredQty minus OpenBlockQty; for example, 10
     * - 4 - 1 gives 5. The result can be negative, and a null in any of the three quantities makes
     * the call throw NullPointerException.
     */
    public BigDecimal getOpenQty() {
        return DeliveryQty.subtract(DeliveredQty).subtract(getOpenBlockQty());
    }

    public String getMatDescription() {
        return MatDescription;
    }

    public void setMatDescription(String matDescription) {
        MatDescription = matDescription;
    }

    public BigDecimal getPostQty() {
        return PostQty;
    }

    public void setPostQty(BigDecimal postQty) {
        PostQty = postQty;
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass state first, then this class's fields in the order the Parcel
     * constructor reads them. BigDecimal and GregorianCalendar values go through
     * writeSerializable, matching the readSerializable casts on the read side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Delivery);
        dest.writeString(Item);
        dest.writeString(PoNumber);
        dest.writeString(PoItem);
        dest.writeSerializable(ProdDate);
        dest.writeString(ItemCat);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(StorgeLoc);
        dest.writeString(Batch);
        dest.writeString(BaseUnit);
        dest.writeSerializable(DeliveredQty);
        dest.writeSerializable(OpenBlockQty);
        dest.writeSerializable(DeliveryQty);
        dest.writeString(MatDescription);
        dest.writeSerializable(LocQty);
        dest.writeSerializable(OpenQty);
    }

    /**
     * Parcelable requires this creator; it rebuilds each instance through the protected Parcel
     * constructor.
     */
    public static final Creator<GoodsOutboundItems> CREATOR = new Creator<GoodsOutboundItems>() {
        @Override
        public GoodsOutboundItems createFromParcel(Parcel in) {
            return new GoodsOutboundItems(in);
        }

        @Override
        public GoodsOutboundItems[] newArray(int size) {
            return new GoodsOutboundItems[size];
        }
    };

}
