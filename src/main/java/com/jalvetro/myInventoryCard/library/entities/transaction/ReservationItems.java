/*
 * Models one reservation line as an OData item entity keyed by Reservation and Item. It carries
 * requirement and withdrawal quantities plus movement, receiving and account data. The
 * ZODataEntity and ODataEntity constructors run create, set the quantity, issued quantity, posting
 * item and document number field names, and call getMaterialItems with reservation, material and
 * item. The ZODataEntity path does those field names and that call only when no EntityValue is
 * wrapped. Both paths also pass material, plant and storage location to setMaterialProperties. The
 * EntityValue path only populates and registers metadata. Unlike the production entities, both UI
 * flags isScanned and isChecked travel in the parcel after every data field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class ReservationItems extends BaseItemEntity  {

    private String Reservation;
    private String Item;
    private String RecordType;
    private String RequirementType;
    private String MatDescription;
    private String ReservStatus;
    /**
     * Boxed Booleans can be null. The parcel uses writeValue and readValue for them, which keep
     * null apart from false.
     */
    private Boolean Deleted;
    private Boolean MvtAllowed;
    private Boolean FinalIssue;
    private String Material;
    private String Plant;
    private String StorLocation;
    private GregorianCalendar ReqmtDate;
    /**
     * Unlike the ProductionComponents quantities, none of these BigDecimals has a default.
     * getOpenQuantity throws NullPointerException while ReqmtQty or WithdrawalQty is null.
     */
    private BigDecimal ReqmtQty;
    private String BaseUnit;
    private BigDecimal WithdrawalQty;
    private BigDecimal WithdrValue;
    private BigDecimal QuantityUnE;
    private String UnitofEntry;
    private String Order;
    private String MovementType;
    private String ReceivingPlant;
    private String ReceivingSLoc;
    private String Text;
    private String GLAccount;

    /**
     * These two flags are parceled, as the last two bytes written, so a rebuilt item keeps its
     * scanned and checked state.
     */
    private boolean isScanned = false;
    private boolean isChecked = false;

    public ReservationItems() {
        super();

        initializeEntityProperties();
    }

    /**
     * Registers Reservation then Item as the composite key, plus the entity set and type. Every
     * non-parcel constructor calls it.
     */
    private void initializeEntityProperties() {
        setEntitySetName("ResItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ResItems");
        addKeyFieldNames("Reservation");
        addKeyFieldNames("Item");
    }

    /**
     * Must read in writeToParcel's exact order: six strings, the three Booleans, the material and
     * location strings, the date, the quantities and remaining strings, then the two flags as
     * bytes. A mismatch misreads every field after it.
     */
    protected ReservationItems(Parcel in) {
        super(in);
        Reservation = in.readString();
        Item = in.readString();
        RecordType = in.readString();
        RequirementType = in.readString();
        MatDescription = in.readString();
        ReservStatus = in.readString();

        // Boolean's class loader is passed so readValue can resolve the written type; a written
        // null comes back as null.
        Deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        MvtAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        FinalIssue = (Boolean) in.readValue(Boolean.class.getClassLoader());

        Material = in.readString();
        Plant = in.readString();
        StorLocation = in.readString();

        ReqmtDate = (GregorianCalendar) in.readSerializable();

        ReqmtQty = (BigDecimal) in.readSerializable();

        BaseUnit = in.readString();

        WithdrawalQty = (BigDecimal) in.readSerializable();
        WithdrValue = (BigDecimal) in.readSerializable();
        QuantityUnE = (BigDecimal) in.readSerializable();
        UnitofEntry = in.readString();
        Order = in.readString();
        MovementType = in.readString();
        ReceivingPlant = in.readString();
        ReceivingSLoc = in.readString();
        Text = in.readString();
        GLAccount = in.readString();


        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        isScanned = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR field to rebuild single items and arrays from a parcel.
     */
    public static final Parcelable.Creator<ReservationItems> CREATOR = new Parcelable.Creator<ReservationItems>() {
        @Override
        public ReservationItems createFromParcel(Parcel in) {
            return new ReservationItems(in);
        }

        @Override
        public ReservationItems[] newArray(int size) {
            return new ReservationItems[size];
        }
    };

    /**
     * Sets four field names, including QUANTITY_FIELD, which the production entities leave
     * untouched. It does so only after create and only when the wrapper holds no EntityValue.
     * setMaterialProperties runs on both branches, after metadata registration.
     */
    public ReservationItems(ZODataEntity responseObject) {
        create(responseObject);

        if (!responseObject.isEntityValue()) {
            this.QUANTITY_FIELD = "ReqmtQty";
            this.ISSUED_QUANTITY_FIELD = "WithdrawalQty";

            this.POST_ITEM_FIELD = "ResItem";
            this.DOC_NUM_FIELD   = "ReservNo";
            getMaterialItems(this.Reservation, this.Material, this.Item);
        }

        initializeEntityProperties();
        setMaterialProperties(this.Material, this.Plant, this.StorLocation);
    }

    /**
     * Populates and registers metadata only, with no field name overrides or material lookups.
     */
    public ReservationItems(EntityValue responseObject) {
        create(responseObject);

        initializeEntityProperties();
    }

    /**
     * The four field names are set before create and getMaterialItems always runs. Here
     * setMaterialProperties runs before initializeEntityProperties, the reverse of the
     * ZODataEntity path.
     */
    public ReservationItems(ODataEntity responseObject) {
        this.QUANTITY_FIELD = "ReqmtQty";
        this.ISSUED_QUANTITY_FIELD = "WithdrawalQty";
        this.POST_ITEM_FIELD = "ResItem";
        this.DOC_NUM_FIELD   = "ReservNo";

        create(responseObject);

        getMaterialItems(this.Reservation, this.Material, this.Item);

        setMaterialProperties(this.Material, this.Plant, this.StorLocation);
        initializeEntityProperties();
    }

    public String getReservation() {
        return Reservation;
    }

    public void setReservation(String reservation) {
        Reservation = reservation;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getRecordType() {
        return RecordType;
    }

    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public String getRequirementType() {
        return RequirementType;
    }

    public void setRequirementType(String requirementType) {
        RequirementType = requirementType;
    }

    public String getReservStatus() {
        return ReservStatus;
    }

    public void setReservStatus(String reservStatus) {
        ReservStatus = reservStatus;
    }

    public Boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(Boolean deleted) {
        Deleted = deleted;
    }

    public Boolean getMvtAllowed() {
        return MvtAllowed;
    }

    public void setMvtAllowed(Boolean mvtAllowed) {
        MvtAllowed = mvtAllowed;
    }

    public Boolean getFinalIssue() {
        return FinalIssue;
    }

    public void setFinalIssue(Boolean finalIssue) {
        FinalIssue = finalIssue;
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

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String storLocation) {
        StorLocation = storLocation;
    }

    public GregorianCalendar getReqmtDate() {
        return ReqmtDate;
    }

    public void setReqmtDate(GregorianCalendar reqmtDate) {
        ReqmtDate = reqmtDate;
    }

    public BigDecimal getReqmtQty() {
        return ReqmtQty;
    }

    public void setReqmtQty(BigDecimal reqmtQty) {
        ReqmtQty = reqmtQty;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public BigDecimal getWithdrawalQty() {
        return WithdrawalQty;
    }

    public void setWithdrawalQty(BigDecimal withdrawalQty) {
        WithdrawalQty = withdrawalQty;
    }

    public BigDecimal getWithdrValue() {
        return WithdrValue;
    }

    public void setWithdrValue(BigDecimal withdrValue) {
        WithdrValue = withdrValue;
    }

    public BigDecimal getQuantityUnE() {
        return QuantityUnE;
    }

    public void setQuantityUnE(BigDecimal quantityUnE) {
        QuantityUnE = quantityUnE;
    }

    public String getUnitofEntry() {
        return UnitofEntry;
    }

    public void setUnitofEntry(String unitofEntry) {
        UnitofEntry = unitofEntry;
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

    public String getReceivingPlant() {
        return ReceivingPlant;
    }

    public void setReceivingPlant(String receivingPlant) {
        ReceivingPlant = receivingPlant;
    }

    public String getReceivingSLoc() {
        return ReceivingSLoc;
    }

    public void setReceivingSLoc(String receivingSLoc) {
        ReceivingSLoc = receivingSLoc;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean scanned) {
        isScanned = scanned;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getGLAccount() {
        return GLAccount;
    }

    public void setGLAccount(String GLAccount) {
        this.GLAccount = GLAccount;
    }

    /**
     * Requirement minus withdrawal: 8 required and 3 withdrawn gives 5, and withdrawing 9 against
     * 8 gives -1.
     */
    public BigDecimal getOpenQuantity() {
        return this.getReqmtQty().subtract(this.getWithdrawalQty());
    }

    public String getMatDescription() {
        return MatDescription;
    }

    public void setMatDescription(String matDescription) {
        MatDescription = matDescription;
    }

    /**
     * The parcel holds no file descriptors, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout the parcel constructor reads. writeSerializable and
        // writeValue both accept null, so unset dates, quantities and Booleans round-trip as null.
        super.writeToParcel(dest, flags);
        dest.writeString(Reservation);
        dest.writeString(Item);
        dest.writeString(RecordType);
        dest.writeString(RequirementType);
        dest.writeString(MatDescription);
        dest.writeString(ReservStatus);
        dest.writeValue(Deleted);
        dest.writeValue(MvtAllowed);
        dest.writeValue(FinalIssue);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(StorLocation);
        dest.writeSerializable(ReqmtDate);
        dest.writeSerializable(ReqmtQty);
        dest.writeString(BaseUnit);
        dest.writeSerializable(WithdrawalQty);
        dest.writeSerializable(WithdrValue);
        dest.writeSerializable(QuantityUnE);
        dest.writeString(UnitofEntry);
        dest.writeString(Order);
        dest.writeString(MovementType);
        dest.writeString(ReceivingPlant);
        dest.writeString(ReceivingSLoc);
        dest.writeString(Text);
        dest.writeString(GLAccount);

        // Each flag is one byte, 1 for true and 0 for false; they must stay last to match the
        // reader.
        dest.writeByte((byte) (isScanned ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
