/*
 * Purchase-order header entity for PoHeaderSet, keyed by PurchaseOrder with PoHeaderToItems as its
 * navigation property. It holds vendor, organisation, plant and storage data along with ordered,
 * received, blocked and issued quantities. getOpenQuantity derives the open amount from three of
 * those quantities, and getIndicator turns that result into a status code. updateQuantities
 * extends the base header refresh with the blocked quantity, and the parcel methods append this
 * class's fields after the base header's.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class GoodsInbound extends BaseHeaderEntity implements Parcelable {



    private String           PurchaseOrder;
    private String           PoNumber;
    private String           CoCode;
    private String           VendName;
    private String           DocCat;
    private String           DocType;
    private String           CreatedBy;
    private String           Vendor;
    private String           PurchOrg;
    private String           PurGroup;
    private String           Plant;
    private String           StoreLoc;
    private String           PlantDescription;
    private String           StorLocDescription;
    private String ItemCount;
    /**
     * Both dates start at the current time when the field is initialised; the no-arg constructor
     * sets them to now again.
     */
    private GregorianCalendar CreatedOn = new GregorianCalendar();
    private GregorianCalendar DocDate = new GregorianCalendar();
    /**
     * These three start null, and getOpenQuantity and getIndicator need all of them set.
     */
    private BigDecimal ReceivedQty;
    private BigDecimal Quantity;
    private BigDecimal OpenBlockQty;

    private boolean isChecked = false;
    private String Material;
    private String Customer;
    private String SupplVend;
    private String SupplPlnt;
    private BigDecimal IssuedQty;

    private String Status;

    /**
     * Public, and also reachable through its accessors; it is not written to the parcel.
     */
    public GoodsInboundItems materialItem;

    public static final int maxLength = 10;




    /**
     * Builds a new header locally, so no material header lookup runs.
     */
    public GoodsInbound(){
        initializeEntityProperties();
        //set created and Document date
        CreatedOn.setTimeInMillis(System.currentTimeMillis());
        DocDate.setTimeInMillis(System.currentTimeMillis());
    }



    public GoodsInbound(ZODataEntity entity){
        create(entity);
        // getMaterialHeader runs only when isEntityValue() is false. It runs before
        // initializeEntityProperties, so the entity set name and key are not yet registered at
        // that point.
        if(!entity.isEntityValue())
            getMaterialHeader(PurchaseOrder);
        initializeEntityProperties();
    }


    /**
     * The EntityValue path never looks up the material header.
     */
    public GoodsInbound(EntityValue entity){
        create(entity);
        initializeEntityProperties();
    }

    public GoodsInbound(ODataEntity entity){
        create(entity);
        // Always looks up the material header with whatever PurchaseOrder create left.
        getMaterialHeader(PurchaseOrder);
        initializeEntityProperties();
    }



    private void initializeEntityProperties(){
        setEntitySetName("PoHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoHeader");
        addKeyFieldNames("PurchaseOrder");
        setNavigationPropertyName("PoHeaderToItems");
    }



    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getStorLocDescription() {
        return StorLocDescription;
    }

    public void setStorLocDescription(String storLocDescription) {
        StorLocDescription = storLocDescription;
    }

    public String getVendName() {
        return VendName;
    }

    public void setVendName(String vendName) {
        VendName = vendName;
    }

    public String getPlantDescription() {
        return PlantDescription;
    }

    public void setPlantDescription(String plantDescription) {
        PlantDescription = plantDescription;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStoreLoc() {
        return StoreLoc;
    }

    public void setStoreLoc(String storeLoc) {
        StoreLoc = storeLoc;
    }


    public String getPurchaseOrder() {
        return PurchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        PurchaseOrder = purchaseOrder;
    }


    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getCoCode() {
        return CoCode;
    }

    public void setCoCode(String coCode) {
        CoCode = coCode;
    }


    public String getDocCat() {
        return DocCat;
    }

    public void setDocCat(String docCat) {
        DocCat = docCat;
    }


    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }


    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }


    public String getVendor() {
        return Vendor;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }


    public String getPurchOrg() {
        return PurchOrg;
    }

    public void setPurchOrg(String purchOrg) {
        PurchOrg = purchOrg;
    }


    public String getPurGroup() {
        return PurGroup;
    }

    public void setPurGroup(String purGroup) {
        PurGroup = purGroup;
    }


    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(GregorianCalendar createdOn) {
        CreatedOn = createdOn;
    }


    public GregorianCalendar getDocDate() {
        return DocDate;
    }

    public void setDocDate(GregorianCalendar docDate) {
        DocDate = docDate;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public String getSupplVend() {
        return SupplVend;
    }

    public void setSupplVend(String supplVend) {
        SupplVend = supplVend;
    }

    public String getSupplPlnt() {
        return SupplPlnt;
    }

    public void setSupplPlnt(String supplPlnt) {
        SupplPlnt = supplPlnt;
    }

    public BigDecimal getIssuedQty() {
        return IssuedQty;
    }

    public void setIssuedQty(BigDecimal issuedQty) {
        IssuedQty = issuedQty;
    }

    public BigDecimal getOpenBlockQty() {
        return OpenBlockQty;
    }

    public void setOpenBlockQty(BigDecimal openBlockQty) {
        OpenBlockQty = openBlockQty;
    }

    public BigDecimal getReceivedQty() {
        return ReceivedQty;
    }

    public void setReceivedQty(BigDecimal receivedQty) {
        ReceivedQty = receivedQty;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    /**
     * Open is ordered minus received minus blocked; for example 10 - 4 - 1 gives 5.
     */
    public BigDecimal getOpenQuantity() {
        return  Quantity.subtract(ReceivedQty).subtract(OpenBlockQty);
    }

    //Material
    public GoodsInboundItems getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(GoodsInboundItems materialItem) {
        this.materialItem = materialItem;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * The codes work as follows, with examples given as ordered, received, blocked. It returns 1
     * when open and blocked are both zero, such as 10, 10, 0. It returns -1 when open equals
     * ordered and nothing is blocked, such as 10, 0, 0. It returns 2 when open exceeds ordered,
     * which needs a negative received value, such as 10, -2, 0 giving open 12. Any other mix
     * returns 0, such as 10, 4, 0 or 10, 9, 1. compareTo ignores scale, so 0.00 counts as zero.
     */
    public int getIndicator(){
        if(getOpenQuantity().compareTo(new BigDecimal(0)) == 0 && getOpenBlockQty().compareTo(new BigDecimal(0)) == 0){
            return 1;
        }
        else if(getOpenQuantity().compareTo(getQuantity()) >= 0 && getOpenBlockQty().intValue() <= 0){
            if(getOpenQuantity().compareTo(getQuantity()) == 0)
                return -1;
            else
            return 2;
        }
        else {
            return 0;
        }
    }

    @Override
    void updateQuantities(MaterialHeader header) {
        // The base header quantities are refreshed first; then the blocked quantity is copied from
        // the header as it is, null included.
        super.updateQuantities(header);

        this.setOpenBlockQty(header.getOpenBlockQty());
    }








    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // materialItem is not written and comes back as null after unparcelling.
        super.writeToParcel(dest, flags);
        // The field order here must match the Parcel constructor exactly.
        dest.writeString(PurchaseOrder);
        dest.writeString(PoNumber);
        dest.writeString(CoCode);
        dest.writeString(VendName);
        dest.writeString(DocCat);
        dest.writeString(DocType);
        dest.writeString(CreatedBy);
        dest.writeString(Vendor);
        dest.writeString(PurchOrg);
        dest.writeString(PurGroup);
        dest.writeString(Plant);
        dest.writeString(StoreLoc);
        dest.writeString(PlantDescription);
        dest.writeString(StorLocDescription);
        dest.writeString(ItemCount);
        // Calendars and decimals travel as Serializable, so a null value comes back as null.
        dest.writeSerializable(CreatedOn);
        dest.writeSerializable(DocDate);
        dest.writeSerializable(ReceivedQty);
        dest.writeSerializable(Quantity);
        dest.writeSerializable(OpenBlockQty);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(Material);
        dest.writeString(Customer);
        dest.writeString(SupplVend);
        dest.writeString(SupplPlnt);
        dest.writeSerializable(IssuedQty);
        dest.writeString(Status);
    }

    /**
     * Reads fields in writeToParcel order; it does not call initializeEntityProperties, and
     * materialItem stays null.
     */
    protected GoodsInbound(Parcel in) {
        super(in);
        PurchaseOrder = in.readString();
        PoNumber = in.readString();
        CoCode = in.readString();
        VendName = in.readString();
        DocCat = in.readString();
        DocType = in.readString();
        CreatedBy = in.readString();
        Vendor = in.readString();
        PurchOrg = in.readString();
        PurGroup = in.readString();
        Plant = in.readString();
        StoreLoc = in.readString();
        PlantDescription = in.readString();
        StorLocDescription = in.readString();
        ItemCount = in.readString();
        CreatedOn = (GregorianCalendar) in.readSerializable();
        DocDate = (GregorianCalendar) in.readSerializable();
        ReceivedQty = (BigDecimal) in.readSerializable();
        Quantity = (BigDecimal) in.readSerializable();
        OpenBlockQty = (BigDecimal) in.readSerializable();
        isChecked = in.readByte() != 0;
        Material = in.readString();
        Customer = in.readString();
        SupplVend = in.readString();
        SupplPlnt = in.readString();
        IssuedQty = (BigDecimal) in.readSerializable();
        Status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GoodsInbound> CREATOR = new Creator<GoodsInbound>() {
        @Override
        public GoodsInbound createFromParcel(Parcel in) {
            return new GoodsInbound(in);
        }

        @Override
        public GoodsInbound[] newArray(int size) {
            return new GoodsInbound[size];
        }
    };
}
