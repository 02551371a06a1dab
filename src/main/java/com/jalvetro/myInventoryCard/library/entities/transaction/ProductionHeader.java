/*
 * Models a production order header as an OData header entity with key Number and a navigation
 * property named ProdHeaderToComponents. The ZODataEntity and ODataEntity constructors set the
 * issued quantity field name and call create, then getMaterialHeader with Number; for a
 * ZODataEntity that call happens only when no EntityValue is wrapped. They then register entity
 * metadata and pass material, production plant and storage location to setMaterialProperties. The
 * EntityValue path only populates and registers. Derived values compare required against issued
 * component quantities and target against received quantities, and the two indicator methods turn
 * those differences into small integer status codes.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class ProductionHeader extends BaseHeaderEntity {
    protected ResponseObject response;
    private String Number;
    private String OrderNumber;
    private String ProductionPlant;
    private String StorageLocation;
    private String Material;
    /**
     * Defaults to zero, but ReceivedQty, CompReqQty and CompIssuedQty have no default. The open
     * quantity and indicator methods therefore throw NullPointerException until those fields hold
     * values.
     */
    private BigDecimal TargetQuantity = new BigDecimal(0);
    private BigDecimal ReceivedQty;
    private String PlanPlant;
    private String ItemCount;
    private String Batch;

    private BigDecimal CompReqQty;
    private BigDecimal CompIssuedQty;

    /**
     * Held only in memory, like isChecked and response; writeToParcel skips all three, so a
     * rebuilt header has them at null, false and null.
     */
    private ProductionComponents materialItem;

    private BigDecimal locQty = new BigDecimal(0);

    private boolean isChecked = false;
    private boolean ComponentsObj;


    public ProductionHeader() {
        super();
        initializeEntityProperties();
    }


    private void initializeEntityProperties() {
        setEntitySetName("ProdHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ProdHeader");
        addKeyFieldNames("Number");
        setNavigationPropertyName("ProdHeaderToComponents");
    }

    /**
     * Reads the ComponentsObj flag as a byte first, then the fields in writeToParcel's order. That
     * order differs from the field declarations, so both methods must change together.
     */
    protected ProductionHeader(Parcel in) {
        super(in);
        ComponentsObj = in.readByte() != 0;
        Number = in.readString();
        StorageLocation = in.readString();
        OrderNumber = in.readString();
        ProductionPlant = in.readString();
        Material = in.readString();
        TargetQuantity = (BigDecimal) in.readSerializable();
        ReceivedQty = (BigDecimal) in.readSerializable();
        locQty = (BigDecimal) in.readSerializable();
        PlanPlant = in.readString();
        ItemCount = in.readString();
        Batch = in.readString();
        CompReqQty = (BigDecimal) in.readSerializable();
        CompIssuedQty = (BigDecimal) in.readSerializable();
    }

    /**
     * Android locates this field by the name CREATOR to recreate headers and header arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<ProductionHeader> CREATOR = new Parcelable.Creator<ProductionHeader>() {
        @Override
        public ProductionHeader createFromParcel(Parcel in) {
            return new ProductionHeader(in);
        }

        @Override
        public ProductionHeader[] newArray(int size) {
            return new ProductionHeader[size];
        }
    };

    /**
     * ISSUED_QUANTITY_FIELD is set before create on both paths here. getMaterialHeader runs only
     * when the wrapper holds no EntityValue.
     */
    public ProductionHeader(ZODataEntity responseObject) {
        this.ISSUED_QUANTITY_FIELD = "CompIssuedQty";

        create(responseObject);

        if (!responseObject.isEntityValue()) {
            getMaterialHeader(this.Number);
        }

        initializeEntityProperties();
        setMaterialProperties(this.Material, this.ProductionPlant, this.StorageLocation);
    }

    /**
     * Sets no field name override and makes no material lookups.
     */
    public ProductionHeader(EntityValue responseObject) {
        create(responseObject);

        initializeEntityProperties();
    }

    /**
     * Same as the ZODataEntity path, except getMaterialHeader always runs.
     */
    public ProductionHeader(ODataEntity responseObject) {
        this.ISSUED_QUANTITY_FIELD = "CompIssuedQty";

        create(responseObject);

        getMaterialHeader(this.Number);

        initializeEntityProperties();
        setMaterialProperties(this.Material, this.ProductionPlant, this.StorageLocation);

    }

    public BigDecimal getLocQty() {
        return locQty;
    }

    public boolean isComponentsObj() {
        return ComponentsObj;
    }

    public void setComponentsObj(boolean componentsObj) {
        ComponentsObj = componentsObj;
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

    public String getProductionPlant() {
        return ProductionPlant;
    }

    public void setProductionPlant(String productionPlant) {
        ProductionPlant = productionPlant;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getTargetQuantity() {
        return TargetQuantity;
    }

    public void setTargetQuantity(BigDecimal targetQuantity) {
        TargetQuantity = targetQuantity;
    }

    public String getPlanPlant() {
        return PlanPlant;
    }

    public void setPlanPlant(String planPlant) {
        PlanPlant = planPlant;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        StorageLocation = storageLocation;
    }

    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    public BigDecimal getReceivedQty() {
        return ReceivedQty;
    }

    public void setReceivedQty(BigDecimal receivedQty) {
        ReceivedQty = receivedQty;
    }

    public BigDecimal getCompReqQty() {
        return CompReqQty;
    }

    public void setCompReqQty(BigDecimal compReqQty) {
        CompReqQty = compReqQty;
    }

    /**
     * Component required minus issued: 10 and 4 give 6.
     */
    public BigDecimal getOpenIssueQty() {
        return CompReqQty.subtract(CompIssuedQty);
    }

    public BigDecimal getOpenReceiveQty() {
        return TargetQuantity.subtract(ReceivedQty);
    }

    // 1: nothing open, 0: partly done, -1: nothing done, 2: otherwise
    public int getIssueIndicator() {
        // With CompReqQty 10: issuing 10 leaves 0 and returns 1; issuing 4 leaves 6, below 10, and
        // returns 0; issuing 0 leaves 10 and returns -1. Issuing 12 leaves -2, which is below 10,
        // so it returns 0. Only an open amount above the requirement, such as 12 after issuing -2,
        // reaches 2. Checking zero first makes a requirement of 0 return 1 rather than -1.
        if (this.getOpenIssueQty().compareTo(new BigDecimal(0)) == 0) return 1;
        if (this.getOpenIssueQty().compareTo(this.getCompReqQty()) < 0) return 0;
        if (this.getOpenIssueQty().compareTo(this.getCompReqQty()) == 0) return -1;
        return 2;
    }

    public int getReceiveIndicator() {
        // Same scheme on TargetQuantity and ReceivedQty. For a target of 5: receiving 5 returns 1,
        // receiving 2 leaves 3 and returns 0, and receiving none leaves 5 and returns -1.
        if (this.getOpenReceiveQty().compareTo(new BigDecimal(0)) == 0) return 1;
        if (this.getOpenReceiveQty().compareTo(this.getTargetQuantity()) < 0) return 0;
        if (this.getOpenReceiveQty().compareTo(this.getTargetQuantity()) == 0) return -1;
        return 2;
    }

    public BigDecimal getCompIssuedQty() {
        return CompIssuedQty;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ProductionComponents getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(ProductionComponents materialItem) {
        this.materialItem = materialItem;
    }

    public void setCompIssuedQty(BigDecimal compIssuedQty) {
        CompIssuedQty = compIssuedQty;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ComponentsObj goes first after the base data as a single byte, 1 for true, and the
        // reader treats any nonzero byte as true.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (ComponentsObj ? 1 : 0));
        dest.writeString(Number);
        dest.writeString(StorageLocation);
        dest.writeString(OrderNumber);
        dest.writeString(ProductionPlant);
        dest.writeString(Material);
        dest.writeSerializable(TargetQuantity);
        dest.writeSerializable(ReceivedQty);
        dest.writeSerializable(locQty);
        dest.writeString(PlanPlant);
        dest.writeString(ItemCount);
        dest.writeString(Batch);
        dest.writeSerializable(CompReqQty);
        dest.writeSerializable(CompIssuedQty);
    }
    public final static int maxLength = 12;

}
