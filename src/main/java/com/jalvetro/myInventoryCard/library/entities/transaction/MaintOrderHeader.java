/*
 * Holds a maintenance order header, with its order, type, status, reservation and quantity fields,
 * and an optional single component in materialItem. The ZODataEntity and ODataEntity constructors
 * fill the fields and then call getMaterialHeader with the order number. The ZODataEntity
 * constructor does so only when the entity is not backed by an EntityValue, and the EntityValue
 * constructor never does. getIssueIndicator turns the item count and the issued and required
 * quantities into one of four codes. Eleven fields travel through a Parcel. locQty and isChecked
 * are not among them, so a rebuilt copy gets their initial values of zero and false, and
 * materialItem and response are null.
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

/**
 * Represents the SAP Maintenance Order Header fields and its items.
 */
public class MaintOrderHeader extends BaseHeaderEntity {
    public boolean isSerilizedMat;
    private MaintComponent materialItem;
    protected ResponseObject response;
    private String Order;
    private String OrderType;
    private String EnteredBy;
    /**
     * Initialised to the moment of construction; the Parcel constructor and create(entity) may
     * replace it.
     */
    private GregorianCalendar CreatedOn = new GregorianCalendar();
    private String OrderDescription;
    private String Plant;
    private String SystemStatus;
    private String Reservation;
    private BigDecimal Quantity;
    private BigDecimal IssuedQty;
    private String ItemCount;
    private BigDecimal locQty = new BigDecimal(0);
    private boolean isChecked = false;

    public MaintOrderHeader() {
        initializeEntityProperties();
    }

    /**
     * Reads the eleven fields in writeToParcel's order. Field initialisers still run, so locQty is
     * zero and isChecked false afterwards. initializeEntityProperties is not called here.
     */
    protected MaintOrderHeader(Parcel in) {
        super(in);
        Order = in.readString();
        OrderType = in.readString();
        EnteredBy = in.readString();
        CreatedOn = (GregorianCalendar) in.readSerializable();
        OrderDescription = in.readString();
        Plant = in.readString();
        SystemStatus = in.readString();
        Reservation = in.readString();
        Quantity = (BigDecimal) in.readSerializable();
        IssuedQty = (BigDecimal) in.readSerializable();
        ItemCount = in.readString();
    }

    public static final Parcelable.Creator<MaintOrderHeader> CREATOR = new Parcelable.Creator<MaintOrderHeader>() {
        @Override
        public MaintOrderHeader createFromParcel(Parcel in) {
            return new MaintOrderHeader(in);
        }

        @Override
        public MaintOrderHeader[] newArray(int size) {
            return new MaintOrderHeader[size];
        }
    };

    public MaintOrderHeader(ZODataEntity entity) {
        super();
        create(entity);
        if (!entity.isEntityValue()) {
            // Passes Order as create set it; create must run first or the lookup gets a null
            // order.
            getMaterialHeader(Order);
        }
        initializeEntityProperties();
    }

    public MaintOrderHeader(EntityValue entity) {
        super();
        create(entity);
        initializeEntityProperties();
    }

    /**
     * Creates the header from an ODataEntity
     */
    public MaintOrderHeader(ODataEntity entity) {
        create(entity);
        getMaterialHeader(Order);
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        this.setEntitySetName("MaintOrderHeaderSet");
        this.setEntityType("MaintOrderHeaderSet");
        this.addKeyFieldNames("Order");
        // The header is keyed by Order alone and names MaintOrderToComponents as its navigation
        // property.
        this.setNavigationPropertyName("MaintOrderToComponents");
    }

    /**
     * @return the materialItem
     */
    public MaintComponent getMaterialItem() {
        return materialItem;
    }

    /**
     * @param materialHeader the materialItem to set
     */
    public void setMaterialItem(MaintComponent materialHeader) {
        this.materialItem = materialHeader;
    }

    public String getOrderDescription() {
        return OrderDescription;
    }

    public void setOrderDescription(String OrderDescription) {
        this.OrderDescription = OrderDescription;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String Order) {
        this.Order = Order;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String Plant) {
        this.Plant = Plant;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String EnteredBy) {
        this.EnteredBy = EnteredBy;
    }

    /**
     * Another name for getOrder; both read and write the same Order field, just as getCreatedBy
     * and setCreatedBy share EnteredBy.
     */
    public String getOrderNum() {
        return Order;
    }

    public void setOrderNum(String orderNum) {
        this.Order = orderNum;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        this.OrderType = orderType;
    }

    public String getCreatedBy() {
        return EnteredBy;
    }

    public void setCreatedBy(String createdBy) {
        this.EnteredBy = createdBy;
    }

    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(GregorianCalendar createdOn) {
        this.CreatedOn = createdOn;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String ItemCount) {
        this.ItemCount = ItemCount;
    }

    public BigDecimal getLocQty() {
        return locQty;
    }

    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    public String getSystemStatus() {
        return SystemStatus;
    }

    public void setSystemStatus(String status) {
        this.SystemStatus = status;
    }

    public String getReservation() {
        return Reservation;
    }

    public void setReservation(String reservation) {
        this.Reservation = reservation;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.Quantity = quantity;
    }

    public BigDecimal getIssuedQty() {
        return IssuedQty;
    }

    public void setIssuedQty(BigDecimal withdrawnQty) {
        this.IssuedQty = withdrawnQty;
    }

    /**
     * ItemCount must parse as an integer, and Quantity and IssuedQty must be non-null. compareTo
     * ignores scale, so 5.0 and 5 count as equal. The equality test comes before the zero test, so
     * Quantity 0 with IssuedQty 0 gives -1, not 1. With Quantity 5: issued 5 gives -1, 0 gives 1,
     * 2 gives 0 and 7 gives 2.
     */
    public int getIssueIndicator() {
        if (Integer.valueOf(this.getItemCount()) == 0)
            return -1; // for headers with no items
        else if ((this.getIssuedQty().compareTo(this.getQuantity()) == 0))
            return -1; // closed items
        else if ((this.getIssuedQty().compareTo(new BigDecimal(0))) == 0)
            return 1; // full open items
        else if ((this.getIssuedQty().compareTo(this.getQuantity())) < 0)
            return 0; // partially open items
        else
            // issued quantity exceeds the required quantity
            return 2;

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These eleven writes are the whole subclass state in the parcel; the Parcel constructor
        // reads them back in the same order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(Order);
        dest.writeString(OrderType);
        dest.writeString(EnteredBy);
        dest.writeSerializable(CreatedOn);
        dest.writeString(OrderDescription);
        dest.writeString(Plant);
        dest.writeString(SystemStatus);
        dest.writeString(Reservation);
        dest.writeSerializable(Quantity);
        dest.writeSerializable(IssuedQty);
        dest.writeString(ItemCount);
    }

    public static int getMaxLength() {
        return maxLength;
    }

    /**
     * getMaxLength returns this same constant of 12.
     */
    public static final int maxLength = 12;
    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }
}
