package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.math.BigDecimal;

/**
 * Reservation header bound to ResHeaderSet, keyed by Reservation, with its items reached through
 * ResHeaderToItems. Quantity is the reserved and IssuedQty the withdrawn total.
 */
public class ReservationHeader extends BaseHeaderEntity {

    public ReservationItems materialItem;
    private String Reservation;
    private String Recipient;
    private String PoItem;
    private String Order;
    private String MovementType;
    private String CostCenter;
    private String Plant;
    private String Material;
    private BigDecimal Quantity;
    private BigDecimal IssuedQty;

    public ReservationHeader(ZODataEntity entity) {
        super();
        // create must run first, because getMaterialHeader uses the Reservation it fills in.
        create(entity);
        if (!entity.isEntityValue()) {
            getMaterialHeader(Reservation);
        }
        initializeEntityProperties();
    }

    protected ReservationHeader(Parcel in) {
        super(in);
        Reservation = in.readString();
        Recipient = in.readString();
        PoItem = in.readString();
        Order = in.readString();
        MovementType = in.readString();
        CostCenter = in.readString();
        Plant = in.readString();
        Material = in.readString();
        Quantity = (BigDecimal) in.readSerializable();
        IssuedQty = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Reservation);
        dest.writeString(Recipient);
        dest.writeString(PoItem);
        dest.writeString(Order);
        dest.writeString(MovementType);
        dest.writeString(CostCenter);
        dest.writeString(Plant);
        dest.writeString(Material);
        dest.writeSerializable(Quantity);
        dest.writeSerializable(IssuedQty);
    }

    public static final Parcelable.Creator<ReservationHeader> CREATOR = new Parcelable.Creator<ReservationHeader>() {
        @Override
        public ReservationHeader createFromParcel(Parcel in) {
            return new ReservationHeader(in);
        }

        @Override
        public ReservationHeader[] newArray(int size) {
            return new ReservationHeader[size];
        }
    };

    private void initializeEntityProperties() {
        setEntitySetName("ResHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ResHeader");
        addKeyFieldNames("Reservation");
        setNavigationPropertyName("ResHeaderToItems");
    }

    public void setMaterialItem(ReservationItems materialItem) {
        this.materialItem = materialItem;
    }

    public String getReservation() {
        return Reservation;
    }

    public void setReservation(String reservation) {
        Reservation = reservation;
    }

    public String getRecipient() {
        return Recipient;
    }

    public void setRecipient(String recipient) {
        Recipient = recipient;
    }

    public String getPoItem() {
        return PoItem;
    }

    public void setPoItem(String poItem) {
        PoItem = poItem;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        MovementType = movementType;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String costCenter) {
        CostCenter = costCenter;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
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

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public BigDecimal getIssuedQty() {
        return IssuedQty;
    }

    public void setIssuedQty(BigDecimal issuedQty) {
        IssuedQty = issuedQty;
    }
}
