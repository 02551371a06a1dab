/*
 * Holds the header of a material document and carries it between Android components. Every public
 * constructor hands its source entity (ODataEntity, EntityValue or ZODataEntity) to the inherited
 * create and then runs initializeEntityProperties. That call sets the entity set, the entity type,
 * the two key fields MatDoc and DocYear, and the navigation property to the items. The Parcel path
 * is separate: writeToParcel and the protected Parcel constructor move the fields, the mode and
 * the inherited items list in one fixed order. After reading, the Parcel constructor rebuilds the
 * metadata the same way the other constructors do.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class MaterialHeader extends BaseEntity implements Parcelable {

    public static final int maxLength = 10;
    private String MatDoc;
    private String DocYear;
    private String TrEvType;
    private String UserName;
    private String VerGrGiSlip;
    private String ExpimpNo;
    private String RefDocNo;
    private String HeaderTxt;
    private String DeliveryNote;
    private String RefDocNoLong;
    /**
     * The three calendar fields and EntryTime are parcelled with
     * writeSerializable/readSerializable rather than as strings, so they come back as the same
     * types and null stays null.
     */
    private GregorianCalendar DocDate;
    private GregorianCalendar PstngDate;
    private GregorianCalendar EntryDate;
    private Time EntryTime;
    private String ItemCount;
    private String PoNumber;
    private String ProcessId;
    private String ReservNo;
    private String DelivNumb;
    private String DocType;
    private String OrderNumber;
    private String WarehouseNum;
    private String TONum;
    private String BillOfLading;
    private String WMTO;
    /**
     * The quantities are BigDecimal and also go through Serializable in the parcel, so each may be
     * null after construction or after a round trip.
     */
    private BigDecimal Quantity;
    private BigDecimal ReceivedQuantity;
    private BigDecimal IssuedQuantity;
    private BigDecimal OpenBlockQty;

    /**
     * The entity is passed to create before the metadata is set. As a result, the entity set,
     * type, keys and navigation name come out the same whichever constructor is used.
     */
    public MaterialHeader(ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    public MaterialHeader(EntityValue entity) {
        create(entity);
        initializeEntityProperties();
    }

    /**
     * Builds an empty header: every data field stays null and only the entity metadata is set.
     */
    public MaterialHeader() {
        initializeEntityProperties();
    }

    public MaterialHeader(ZODataEntity zodataEntity) {
        create(zodataEntity);
        initializeEntityProperties();
    }

    /**
     * Every constructor calls this, the Parcel one included, because none of this metadata is
     * written to the parcel. The key is composite: a header is identified by MatDoc together with
     * DocYear.
     */
    private void initializeEntityProperties() {
        setEntitySetName("MatHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatHeader");
        addKeyFieldNames("MatDoc");
        addKeyFieldNames("DocYear");

        setNavigationPropertyName("MaterialHeaderToItems");
    }

    public String getMatDoc() {
        return MatDoc;
    }

    public void setMatDoc(String value) {
        this.MatDoc = value;
    }

    public String getDocYear() {
        return DocYear;
    }

    public void setDocYear(String value) {
        this.DocYear = value;
    }

    public String getTrEvType() {
        return TrEvType;
    }

    public void setTrEvType(String value) {
        this.TrEvType = value;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String getVerGrGiSlip() {
        return VerGrGiSlip;
    }

    public void setVerGrGiSlip(String value) {
        this.VerGrGiSlip = value;
    }

    public String getExpimpNo() {
        return ExpimpNo;
    }

    public void setExpimpNo(String value) {
        this.ExpimpNo = value;
    }

    public String getRefDocNo() {
        return RefDocNo;
    }

    public void setRefDocNo(String value) {
        this.RefDocNo = value;
    }

    public String getHeaderTxt() {
        return HeaderTxt;
    }

    public void setHeaderTxt(String value) {
        this.HeaderTxt = value;
    }

    public String getTONum() {
        return TONum;
    }

    public void setTONum(String value) {
        this.TONum = value;
    }

    public String getBillOfLading() {
        return BillOfLading;
    }

    public void setBillOfLading(String value) {
        this.BillOfLading = value;
    }

    /**
     * This reads fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in one method must change in the other at the same position, or every later value is
     * read into the wrong field. It doesn't call create; all values come from the parcel.
     */
    protected MaterialHeader(Parcel in) {

        MatDoc = in.readString();
        DocYear = in.readString();
        TrEvType = in.readString();
        UserName = in.readString();
        VerGrGiSlip = in.readString();
        ExpimpNo = in.readString();
        RefDocNo = in.readString();
        HeaderTxt = in.readString();
        DeliveryNote = in.readString();
        RefDocNoLong = in.readString();
        DocDate = (GregorianCalendar) in.readSerializable();
        PstngDate = (GregorianCalendar) in.readSerializable();
        EntryDate = (GregorianCalendar) in.readSerializable();
        EntryTime = (Time) in.readSerializable();
        ItemCount = in.readString();
        PoNumber = in.readString();
        ProcessId = in.readString();
        ReservNo = in.readString();
        DelivNumb = in.readString();
        DocType = in.readString();
        OrderNumber = in.readString();
        WarehouseNum = in.readString();
        TONum = in.readString();
        BillOfLading = in.readString();
        WMTO = in.readString();
        Quantity = (BigDecimal) in.readSerializable();
        ReceivedQuantity = (BigDecimal) in.readSerializable();
        IssuedQuantity = (BigDecimal) in.readSerializable();
        OpenBlockQty = (BigDecimal) in.readSerializable();
        // The mode travels as an enum ordinal, with -1 standing for null, matching the value
        // written by writeToParcel. For example, 2 becomes AppSettings.EntityMode.values()[2] and
        // -1 becomes null.
        int tmpMode = in.readInt();
        setMode(tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode]);
        // The inherited items list is replaced with a new list before reading. readList then fills
        // it, using the BaseEntity class loader to resolve the element classes written by
        // writeList.
        items = new ArrayList<>();
        in.readList(items, BaseEntity.class.getClassLoader());
        // Metadata is restored last, since the parcel carries only data fields, the mode and the
        // items.
        initializeEntityProperties();
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String value) {
        this.WarehouseNum = value;
    }

    public String getDeliveryNote() {return DeliveryNote;}

    public String getRefDocNoLong () {return RefDocNoLong;}

    public void setRefDocNoLong(String value) {
        this.RefDocNoLong = value;
    }

    public GregorianCalendar getDocDate() {
        return DocDate;
    }

    public void setDocDate(GregorianCalendar value) {
        this.DocDate = value;
    }

    public GregorianCalendar getPstngDate() {
        return PstngDate;
    }

    public void setPstngDate( GregorianCalendar value) {
        this.PstngDate = value;
    }

    public GregorianCalendar getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate( GregorianCalendar value) {
        this.EntryDate = value;
    }

    public Time getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(Time value) {
        this.EntryTime = value;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String value) {
        this.ItemCount = value;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String value) {
        this.PoNumber = value;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String value) {
        this.ProcessId = value;
    }

    public String getReservNo() {
        return ReservNo;
    }

    public void setReservNo(String value) {
        this.ReservNo = value;
    }

    public String getDelivNumb() {
        return DelivNumb;
    }

    public void setDelivNumb(String value) {
        this.DelivNumb = value;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String value) {
        this.DocType = value;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String value) {
        this.OrderNumber = value;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal value) {
        this.Quantity = value;
    }

    public BigDecimal getReceivedQuantity() {
        return ReceivedQuantity;
    }

    public void setReceivedQuantity(BigDecimal value) {
        this.ReceivedQuantity = value;
    }

    public BigDecimal getIssuedQuantity() {
        return IssuedQuantity;
    }

    public void setDeliveryNote(String value) {
        DeliveryNote = value;
    }

    public String getWMTO() {
        return WMTO;
    }

    public void setWMTO(String value) {
        this.WMTO = value;
    }

    public BigDecimal getOpenBlockQty() {
        return OpenBlockQty;
    }

    public void setOpenBlockQty(BigDecimal value) {
        this.OpenBlockQty = value;
    }

    public void setIssuedQuantity(BigDecimal value) {
        this.IssuedQuantity = value;
    }

    /**
     * The write order here is the read order of the Parcel constructor: ten strings, four
     * Serializable date/time values, eleven strings, four BigDecimals, the mode ordinal, then the
     * items list. writeString and writeSerializable both accept null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MatDoc);
        dest.writeString(DocYear);
        dest.writeString(TrEvType);
        dest.writeString(UserName);
        dest.writeString(VerGrGiSlip);
        dest.writeString(ExpimpNo);
        dest.writeString(RefDocNo);
        dest.writeString(HeaderTxt);
        dest.writeString(DeliveryNote);
        dest.writeString(RefDocNoLong);
        dest.writeSerializable(DocDate);
        dest.writeSerializable(PstngDate);
        dest.writeSerializable(EntryDate);
        dest.writeSerializable(EntryTime);
        dest.writeString(ItemCount);
        dest.writeString(PoNumber);
        dest.writeString(ProcessId);
        dest.writeString(ReservNo);
        dest.writeString(DelivNumb);
        dest.writeString(DocType);
        dest.writeString(OrderNumber);
        dest.writeString(WarehouseNum);
        dest.writeString(TONum);
        dest.writeString(BillOfLading);
        dest.writeString(WMTO);
        dest.writeSerializable(Quantity);
        dest.writeSerializable(ReceivedQuantity);
        dest.writeSerializable(IssuedQuantity);
        dest.writeSerializable(OpenBlockQty);
        // A null mode is encoded as -1 so the reader can tell it apart from the ordinal 0.
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        // The items list goes last. Each element must be a type Parcel.writeList can write, or
        // writing fails at runtime.
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR. It rebuilds a header through the
     * protected Parcel constructor and allocates typed arrays.
     */
    public static final Creator<MaterialHeader> CREATOR = new Creator<MaterialHeader>() {
        @Override
        public MaterialHeader createFromParcel(Parcel in) {
            return new MaterialHeader(in);
        }

        @Override
        public MaterialHeader[] newArray(int size) {
            return new MaterialHeader[size];
        }
    };
}
