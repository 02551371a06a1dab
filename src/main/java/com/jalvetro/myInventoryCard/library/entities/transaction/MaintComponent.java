/*
 * Holds one material component of an order, with its quantities, location and selection flags.
 * Every constructor first sets the defaults: both quantities zero, unchecked, not ad hoc, and
 * consignment -1. The Parcel constructor then overwrites all of these from the parcel. The
 * ZODataEntity and ODataEntity constructors also name the quantity, item and document fields and
 * look up material items using Order, Material and Item. The EntityValue constructor skips that
 * lookup. The entity is keyed by Order and Item, and getOpenQty derives what is still open from
 * the two quantities.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

/**
 * Order Mat Component
 */
public class MaintComponent extends BaseItemEntity implements Parcelable {

    private String Material;
    private String Vendor;
    private String Item;
    private String Order;
    private String Reservation;
    private String WarehouseNum;
    private String MaterialDescription;
    private String Plant;
    private String StorLocation;
    private String UnitOfMeasure;
    private String OperationNum;
    private BigDecimal RequirementQty;
    private BigDecimal WithdrawnQty;
    private boolean isChecked;
    private  boolean isAdHoc;
    /**
     * An int rather than a boolean; -1 is the value every constructor starts with before any
     * source sets it.
     */
    private int isConsignment;

    public MaintComponent() {
        RequirementQty = new BigDecimal(0);
        WithdrawnQty = new BigDecimal(0);
        isChecked = false;
        isAdHoc = false;
        isConsignment = -1;
        initializeEntityProperties();
    }

    /**
     * The defaults are assigned before the reads, but every field they cover is overwritten from
     * the parcel. The reads must follow writeToParcel's order exactly. initializeEntityProperties
     * is not called on this path.
     */
    protected MaintComponent(Parcel in) {
        super(in);
        RequirementQty = new BigDecimal(0);
        WithdrawnQty = new BigDecimal(0);
        isChecked = false;
        isAdHoc = false;
        isConsignment = -1;
        Material = in.readString();
        Vendor = in.readString();
        Item = in.readString();
        Order = in.readString();
        Reservation = in.readString();
        WarehouseNum = in.readString();
        MaterialDescription = in.readString();
        Plant = in.readString();
        StorLocation = in.readString();
        UnitOfMeasure = in.readString();
        OperationNum = in.readString();
        RequirementQty = (BigDecimal) in.readSerializable();
        WithdrawnQty = (BigDecimal) in.readSerializable();
        isChecked = in.readByte() != 0;
        isAdHoc = in.readByte() != 0;
        isConsignment = in.readInt();
    }


    public MaintComponent(ZODataEntity item) {
        RequirementQty = new BigDecimal(0);
        WithdrawnQty = new BigDecimal(0);
        isChecked = false;
        isAdHoc = false;
        isConsignment = -1;
        // create(item) must come first, because the lookup below passes the Order, Material and
        // Item values as they stand after it.
        create(item);
        // Material items are only looked up for entities not backed by an EntityValue
        if(!item.isEntityValue()){
            ISSUED_QUANTITY_FIELD ="WithdrawnQty";
            QUANTITY_FIELD = "RequirementQty";
            POST_ITEM_FIELD = "OrderItno";
            DOC_NUM_FIELD = "OrderId";
            getMaterialItems(Order, Material, Item);
        }
        initializeEntityProperties();
        // Runs on both branches, after the entity properties, using the Material, Plant and
        // StorLocation values present at that point.
        setMaterialProperties(Material, Plant, StorLocation);
    }

    /**
     * Creates the component from an EntityValue
     */
    public MaintComponent(EntityValue item) {
        RequirementQty = new BigDecimal(0);
        WithdrawnQty = new BigDecimal(0);
        isChecked = false;
        isAdHoc = false;
        isConsignment = -1;
        // Unlike the other entity constructors, this one sets no field names, does no material
        // lookup and does not call setMaterialProperties.
        create(item);
        initializeEntityProperties();
    }

    /**
     * Creates the component from an ODataEntity
     */
    public MaintComponent(ODataEntity entity) {
        RequirementQty = new BigDecimal(0);
        WithdrawnQty = new BigDecimal(0);
        isChecked = false;
        isAdHoc = false;
        isConsignment = -1;
        // Always does the field-name setup and the material lookup, with no EntityValue check, but
        // does not call setMaterialProperties.
        create(entity);
        ISSUED_QUANTITY_FIELD ="WithdrawnQty";
        QUANTITY_FIELD = "RequirementQty";
        POST_ITEM_FIELD = "OrderItno";
        DOC_NUM_FIELD = "OrderId";
        getMaterialItems(Order, Material, Item);
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        setEntitySetName("MaintComponentSet");
        // The entity type is given the same string as the entity set name.
        setEntityType("MaintComponentSet");
        addKeyFieldNames("Order");
        addKeyFieldNames("Item");
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getOpenQty() {
        // Requirement minus withdrawn, with no floor at zero: 10 required and 4 withdrawn gives 6,
        // while 3 required and 5 withdrawn gives -2. Both quantities must be non-null, which the
        // constructors ensure unless a setter or the parcel supplies null.
        return this.getRequirementQty().subtract(this.getWithdrawnQty());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getItem() {
        return Item;
    }

    public void setItem(String itemNum) {
        this.Item = itemNum;
    }


    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        this.WarehouseNum = warehouseNum;
    }

    public String getMaterialDescription() {
        return MaterialDescription;
    }

    public void setMaterialDescription(String materialDescription) {
        this.MaterialDescription = materialDescription;
    }


    public String getOperationNum() {
        return OperationNum;
    }

    public void setOperationNum(String operationNum) {
        this.OperationNum = operationNum;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        this.Order = order;
    }

    public String getReservation() {
        return Reservation;
    }

    public void setReservation(String reservation) {
        this.Reservation = reservation;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String Plant) {
        this.Plant = Plant;
    }

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String StorLoc) {
        this.StorLocation = StorLoc;
    }

    public String getUnitOfMeasure() {
        return UnitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.UnitOfMeasure = unitOfMeasure;
    }

    public BigDecimal getRequirementQty() {
        return RequirementQty;
    }

    public void setRequirementQty(BigDecimal requirementQty) {
        this.RequirementQty = requirementQty;
    }

    public BigDecimal getWithdrawnQty() {
        return WithdrawnQty;
    }

    public void setWithdrawnQty(BigDecimal withdrawnQty) {
        this.WithdrawnQty = withdrawnQty;
    }

    public boolean isAdHoc() {
        return isAdHoc;
    }

    public void setAdHoc(boolean adHoc) {
        isAdHoc = adHoc;
    }

    public int getConsignment() {
        return isConsignment;
    }

    public void setConsignment(int consignment) {
        isConsignment = consignment;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as bytes 1 or 0 and read back as "!= 0". The order here must match
        // the Parcel constructor field for field.
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeString(Vendor);
        dest.writeString(Item);
        dest.writeString(Order);
        dest.writeString(Reservation);
        dest.writeString(WarehouseNum);
        dest.writeString(MaterialDescription);
        dest.writeString(Plant);
        dest.writeString(StorLocation);
        dest.writeString(UnitOfMeasure);
        dest.writeString(OperationNum);
        dest.writeSerializable(RequirementQty);
        dest.writeSerializable(WithdrawnQty);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isAdHoc ? 1 : 0));
        dest.writeInt(isConsignment);
    }

    /**
     * Rebuilds components through the protected Parcel constructor; newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<MaintComponent> CREATOR = new Parcelable.Creator<MaintComponent>() {
        @Override
        public MaintComponent createFromParcel(Parcel in) {
            return new MaintComponent(in);
        }

        @Override
        public MaintComponent[] newArray(int size) {
            return new MaintComponent[size];
        }
    };

    //endregion
}
