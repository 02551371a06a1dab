/*
 * Models one production order component line as an OData item entity, built empty, from a parcel,
 * or from one of three response wrapper types. Each non-parcel constructor calls
 * initializeEntityProperties, which registers the entity set, the entity type and the composite
 * key OrderNumber plus ReservationItem. The ZODataEntity and ODataEntity paths also set the issued
 * quantity, posting item and document number field names and call getMaterialItems with order,
 * material and reservation item; the ZODataEntity path does this only when no EntityValue is
 * wrapped. Both of those paths then hand material, plant and storage location to
 * setMaterialProperties. Parcel reading and writing mirror each other field for field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class ProductionComponents extends BaseItemEntity implements Parcelable {

    private String Material;
    private String Number;
    private String OrderNumber;
    private String ReservationItem;
    private String ReservationNumber;
    private String ProdPlant;
    private String StorageLocation;
    private String SpecialStock;
    private GregorianCalendar ReqDate;

    /**
     * Starts at zero rather than null so getOpenQty can subtract on a freshly built object;
     * WithdrawnQuantity below has the same default.
     */
    private BigDecimal ReqQuan = new BigDecimal(0);
    private String BaseUom;

    private BigDecimal WithdrawnQuantity = new BigDecimal(0);

    private String MovementType;
    private String ItemCategory;
    private String ValuationSpecStock;

    private String MaterialDescription;
    /**
     * Kept only in memory: writeToParcel and the parcel constructor both skip it, so a copy
     * rebuilt from a parcel starts unchecked.
     */
    private boolean isChecked = false;

    public ProductionComponents() {
        super();
        initializeEntityProperties();
    }

    /**
     * Called by each non-parcel constructor after create; the two addKeyFieldNames calls register
     * OrderNumber and ReservationItem, in that order, as the composite key.
     */
    private void initializeEntityProperties() {
        setEntitySetName("ProdComponentsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ProdComponents");
        addKeyFieldNames("OrderNumber");
        addKeyFieldNames("ReservationItem");

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) has consumed
     * the base data. Adding or moving a field in one method without the other shifts every later
     * read. This constructor does not call initializeEntityProperties.
     */
    protected ProductionComponents(Parcel in) {
        super(in);
        Material = in.readString();
        Number = in.readString();
        OrderNumber = in.readString();
        ReservationItem = in.readString();
        ReservationNumber = in.readString();
        ProdPlant = in.readString();
        StorageLocation = in.readString();
        SpecialStock = in.readString();
        ReqDate = (GregorianCalendar) in.readSerializable();
        ReqQuan = (BigDecimal) in.readSerializable();
        BaseUom = in.readString();
        WithdrawnQuantity = (BigDecimal) in.readSerializable();
        MovementType = in.readString();
        ItemCategory = in.readString();
        ValuationSpecStock = in.readString();
        MaterialDescription = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * parcel.
     */
    public static final Creator<ProductionComponents> CREATOR = new Creator<ProductionComponents>() {
        @Override
        public ProductionComponents createFromParcel(Parcel in) {
            return new ProductionComponents(in);
        }

        @Override
        public ProductionComponents[] newArray(int size) {
            return new ProductionComponents[size];
        }
    };


    /**
     * The three field name overrides and getMaterialItems run only when the wrapper holds no
     * EntityValue. They come after create, so create runs with whatever field names the base class
     * holds. setMaterialProperties runs in both cases, after the entity metadata is registered.
     */
    public ProductionComponents(ZODataEntity responseObject) {
        create(responseObject);

        if (!responseObject.isEntityValue()) {
            this.ISSUED_QUANTITY_FIELD = "WithdrawnQuantity";
            this.POST_ITEM_FIELD = "OrderItno";
            this.DOC_NUM_FIELD   = "OrderId";
            getMaterialItems(this.OrderNumber, this.Material, this.ReservationItem);
        }

        initializeEntityProperties();
        setMaterialProperties(this.Material, this.ProdPlant, this.StorageLocation);
    }

    /**
     * Populates and registers entity metadata only: no field name overrides, no getMaterialItems
     * and no setMaterialProperties.
     */
    public ProductionComponents(EntityValue responseObject) {
        create(responseObject);

        initializeEntityProperties();
    }

    /**
     * Unlike the ZODataEntity path, the three field names are set before create, and
     * getMaterialItems always runs.
     */
    public ProductionComponents(ODataEntity responseObject) {
        this.ISSUED_QUANTITY_FIELD = "WithdrawnQuantity";
        this.POST_ITEM_FIELD = "OrderItno";
        this.DOC_NUM_FIELD   = "OrderId";

        create(responseObject);

        getMaterialItems(this.OrderNumber, this.Material, this.ReservationItem);

        initializeEntityProperties();
        setMaterialProperties(this.Material, this.ProdPlant, this.StorageLocation);
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getReservationItem() {
        return ReservationItem;
    }

    public void setReservationItem(String reservationItem) {
        ReservationItem = reservationItem;
    }

    public String getProdPlant() {
        return ProdPlant;
    }

    public void setProdPlant(String prodPlant) {
        ProdPlant = prodPlant;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        StorageLocation = storageLocation;
    }

    public String getSpecialStock() {
        return SpecialStock;
    }

    public void setSpecialStock(String specialStock) {
        SpecialStock = specialStock;
    }

    public GregorianCalendar getReqDate() {
        return ReqDate;
    }

    public void setReqDate(GregorianCalendar reqDate) {
        ReqDate = reqDate;
    }

    public BigDecimal getReqQuan() {
        return ReqQuan;
    }

    public void setReqQuan(BigDecimal reqQuan) {
        ReqQuan = reqQuan;
    }

    public String getBaseUom() {
        return BaseUom;
    }

    public void setBaseUom(String baseUom) {
        BaseUom = baseUom;
    }

    public BigDecimal getWithdrawnQuantity() {
        return WithdrawnQuantity;
    }

    public void setWithdrawnQuantity(BigDecimal withdrawnQuantity) {
        WithdrawnQuantity = withdrawnQuantity;
    }

    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        MovementType = movementType;
    }

    public String getItemCategory() {
        return ItemCategory;
    }

    public void setItemCategory(String itemCategory) {
        ItemCategory = itemCategory;
    }

    public String getValuationSpecStock() {
        return ValuationSpecStock;
    }

    public void setValuationSpecStock(String valuationSpecStock) {
        ValuationSpecStock = valuationSpecStock;
    }

    /**
     * Required minus withdrawn: for example, 10 required and 4 withdrawn gives 6, and 4 required
     * with 6 withdrawn gives -2. A null passed to either setter makes subtract throw
     * NullPointerException.
     */
    public BigDecimal getOpenQty() {
        return this.getReqQuan().subtract(this.getWithdrawnQuantity());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getMaterialDescription() {
        return MaterialDescription;
    }

    public void setMaterialDescription(String materialDescription) {
        MaterialDescription = materialDescription;
    }

    public String getReservationNumber() {
        return ReservationNumber;
    }

    public void setReservationNumber(String reservationNumber) {
        ReservationNumber = reservationNumber;
    }

    /**
     * Writes after the base data in the order the parcel constructor reads. ReqDate and the two
     * BigDecimal quantities go through writeSerializable, which also carries null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeString(Number);
        dest.writeString(OrderNumber);
        dest.writeString(ReservationItem);
        dest.writeString(ReservationNumber);
        dest.writeString(ProdPlant);
        dest.writeString(StorageLocation);
        dest.writeString(SpecialStock);
        dest.writeSerializable(ReqDate);
        dest.writeSerializable(ReqQuan);
        dest.writeString(BaseUom);
        dest.writeSerializable(WithdrawnQuantity);
        dest.writeString(MovementType);
        dest.writeString(ItemCategory);
        dest.writeString(ValuationSpecStock);
        dest.writeString(MaterialDescription);
    }
}
