/*
 * Models one item line of the PoItemsSet entity set: material, quantities, unit, plant, storage
 * location, order references and two UI flags for scanning and checking. Each entity constructor
 * fills the fields through the inherited create call and then binds the object to PoItemsSet with
 * key field STO. The ODataEntity path, and the ZODataEntity path when the entity is not an entity
 * value, also register which entity fields hold the quantities and document references and then
 * look up material items. Open quantities are worked out on demand from Quantity, and the object
 * is written to and rebuilt from an Android Parcel in one shared field order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class STOItems extends BaseItemEntity implements Parcelable {
    private String Material = "Test Material";
    private String ShortText = "Test Short Text";
    private BigDecimal Quantity = new BigDecimal(100);
    private BigDecimal DelivQty = new BigDecimal(Math.random()*100);
    /**
     * Has no initial value, unlike the other quantities, so it stays null until create, the setter
     * or the parcel supplies it.
     */
    private BigDecimal WithdrQty;
    private String Unit = "KG";
    private String Plant;
    private String StoreLoc = "Test Loc";
    private String PoItem = "test PO Item";
    private String Items = "Test items";
    /**
     * Both flags start false and travel through the parcel as single bytes.
     */
    private boolean isScanned = false;
    private boolean isChecked = false;
    private String StorLocDescription = "test description";
    private String PoNumber;

    public STOItems(){
    }

    public STOItems(EntityValue entityValue){
        create(entityValue);
        initializeEntityProperties();
    }

    public STOItems(ZODataEntity entity) {
        create(entity);
        // Only a non-entity-value source gets the field-name mapping and the material item lookup;
        // here the mapping is assigned after create has already run.
        if(!entity.isEntityValue()) {
            QUANTITY_FIELD = "Quantity";
            RECEIVED_QUANTITY_FIELD = "DelivQty";
            ISSUED_QUANTITY_FIELD = "WithdrQty";
            POST_ITEM_FIELD = "PoItem";
            DOC_NUM_FIELD = "PoNumber";

            // Passes the PoNumber, Material and PoItem values that create has just loaded into
            // this object.
            getMaterialItems(PoNumber, Material, PoItem);
        }
        initializeEntityProperties();
        // Runs for both kinds of ZODataEntity, after the entity set metadata is in place.
        setMaterialProperties(Material, Plant, StoreLoc);
    }

    public STOItems(ODataEntity entity) {
        // In this path the field-name mapping is assigned before create, so it is already set
        // while create fills the fields.
        QUANTITY_FIELD = "Quantity";
        RECEIVED_QUANTITY_FIELD = "DelivQty";
        ISSUED_QUANTITY_FIELD = "WithdrQty";
        POST_ITEM_FIELD = "PoItem";
        DOC_NUM_FIELD = "PoNumber";
        create(entity);
        getMaterialItems(PoNumber, Material, PoItem);
        setMaterialProperties(Material, Plant, StoreLoc);
        initializeEntityProperties();
    }

    /**
     * Fixes the entity set name, the qualified entity type and the key field STO that the
     * inherited entity code works with.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PoItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoItems");
        addKeyFieldNames("STO");
    }

    /* Getters and Setters */

    public String getStorLocDescription() {
        return StorLocDescription;
    }

    public void setStorLocDescription(String storLocDescription) {
        StorLocDescription = storLocDescription;
    }

    public String getShortText() {
        return ShortText;
    }

    public void setShortText(String shortText) {
        ShortText = shortText;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal Quantity) {
        this.Quantity = Quantity;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getItems() {
        return Items;
    }

    public void setItems(String items) {
        Items = items;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean isScanned) {
        this.isScanned = isScanned;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getPoItem() {
        return PoItem;
    }

    public void setPoItem(String poItem) {
        PoItem = poItem;
    }

    public String getStoreLoc() {
        return StoreLoc;
    }

    public void setStoreLoc(String storeLoc) {
        StoreLoc = storeLoc;
    }

    public BigDecimal getDelivQty() {
        return DelivQty;
    }

    public void setDelivQty(BigDecimal delivQty) {
        DelivQty = delivQty;
    }

    /**
     * Result is Quantity minus DelivQty; for example, 100 ordered and 40 delivered gives 60.
     */
    public BigDecimal getOpenQuantity() {
        return Quantity.subtract(DelivQty);
    }

    @Override
    public BigDecimal getLocQty() {
        return LocQty;
    }

    @Override
    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    public BigDecimal getWithdrQty() {
        return WithdrQty;
    }

    public void setWithdrQty(BigDecimal withdrQty) {
        WithdrQty = withdrQty;
    }

    /**
     * Result is Quantity minus WithdrQty; for example, 100 and 25 give 75. WithdrQty must be set
     * first, because a null argument to subtract throws NullPointerException.
     */
    public BigDecimal getOpenIssueQty() {
        return Quantity.subtract(WithdrQty);
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    /*
    * Android Parcelable Functions
    * */
    protected STOItems(Parcel in) {
        // The base class state comes first in the parcel, so it must be read before any field of
        // this class.
        super(in);
        isScanned = false;
        isChecked = false;
        StorLocDescription = "test description";
        // Each read must match writeToParcel in order and type; moving or dropping one call shifts
        // every value that follows it.
        Material = in.readString();
        ShortText = in.readString();
        Quantity = (BigDecimal) in.readSerializable();
        DelivQty = (BigDecimal) in.readSerializable();
        WithdrQty = (BigDecimal) in.readSerializable();
        Unit = in.readString();
        Plant = in.readString();
        StoreLoc = in.readString();
        PoItem = in.readString();
        Items = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for these flags.
        isScanned = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        StorLocDescription = in.readString();
        PoNumber = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base class state first, which the Parcel constructor reads back first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeString(ShortText);
        dest.writeSerializable(Quantity);
        dest.writeSerializable(DelivQty);
        dest.writeSerializable(WithdrQty);
        dest.writeString(Unit);
        dest.writeString(Plant);
        dest.writeString(StoreLoc);
        dest.writeString(PoItem);
        dest.writeString(Items);
        dest.writeByte((byte) (isScanned ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(StorLocDescription);
        dest.writeString(PoNumber);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds items from a parcel through this creator, which hands the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<STOItems> CREATOR = new Parcelable.Creator<STOItems>() {
        @Override
        public STOItems createFromParcel(Parcel in) {
            return new STOItems(in);
        }

        @Override
        public STOItems[] newArray(int size) {
            return new STOItems[size];
        }
    };
}
