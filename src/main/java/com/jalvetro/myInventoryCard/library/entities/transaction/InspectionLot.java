/*
 * Represents one inspection lot header read from the OData store. The constructor fills fields
 * through the inherited create and then registers the InspectionLotSet entity set, its fully
 * qualified type, the single key field InspectionLotNum and the InspectionLotToChar navigation
 * property; no further store queries run. The rest is plain accessors plus Parcelable support:
 * writeToParcel, readFromParcel and the Parcel constructor move eleven strings followed by four
 * serializable values in one fixed order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class InspectionLot extends BaseHeaderEntity {

    /**
     * Rebuilds lots through the Parcel constructor, which reads the parcel in the same order
     * writeToParcel writes it.
     */
    public static final Parcelable.Creator<InspectionLot> CREATOR = new Parcelable.Creator<InspectionLot>() {
        @Override
        public InspectionLot createFromParcel(Parcel parcel) {
            return new InspectionLot(parcel);
        }

        @Override
        public InspectionLot[] newArray(int size) {
            return new InspectionLot[size];
        }
    };

    /**
     * Static and not final, so every instance shares one value and any code can change it; nothing
     * in this class reads it.
     */
    public static int maxLength = 12;

    private String InspectionLotNum;
    private String Plant;
    private String InspLotOrigin;
    private String Vendor;
    private String Material;
    private String MaterialShortText;
    private String Batch;
    private String PoNumber;
    private String MaterialDocument;
    private String BaseUnit;
    private String SystemStatus;
    /**
     * The quantity and the three dates are objects rather than strings, so they travel through the
     * parcel as serializable values.
     */
    private BigDecimal LotQuantity;

    private GregorianCalendar LotCreatedOn;
    private GregorianCalendar InspectionStartDate;
    private GregorianCalendar EndOfInspection;

    /**
     * create(entity) runs before the entity properties are registered; unlike an inspection
     * characteristic, building a lot makes no further store queries.
     */
    public InspectionLot(ZODataEntity entity)
    {
        create(entity);
        initializeEntityProperties();
    }

    /**
     * InspectionLotNum is the only key field, and InspectionLotToChar is the navigation property
     * set for this entity.
     */
    private void initializeEntityProperties() {

        setEntitySetName("InspectionLotSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV" + "." + "InspectionLot");

        addKeyFieldNames("InspectionLotNum");
        setNavigationPropertyName("InspectionLotToChar");
    }

    public String getInspectionLotNum() {
        return InspectionLotNum;
    }

    public void setInspectionLotNum(String inspectionLotNum) {
        InspectionLotNum = inspectionLotNum;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getInspLotOrigin() {
        return InspLotOrigin;
    }

    public void setInspLotOrigin(String inspLotOrigin) {
        InspLotOrigin = inspLotOrigin;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getMaterialShortText() {
        return MaterialShortText;
    }

    public void setMaterialShortText(String materialShortText) {
        MaterialShortText = materialShortText;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getMaterialDocument() {
        return MaterialDocument;
    }

    public void setMaterialDocument(String materialDocument) {
        MaterialDocument = materialDocument;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public String getSystemStatus() {
        return SystemStatus;
    }

    public void setSystemStatus(String systemStatus) {
        SystemStatus = systemStatus;
    }

    public BigDecimal getLotQuantity() {
        return LotQuantity;
    }

    public void setLotQuantity(BigDecimal lotQuantity) {
        LotQuantity = lotQuantity;
    }

    public GregorianCalendar getLotCreatedOn() {
        return LotCreatedOn;
    }

    public void setLotCreatedOn(GregorianCalendar lotCreatedOn) {
        LotCreatedOn = lotCreatedOn;
    }

    public GregorianCalendar getInspectionStartDate() {
        return InspectionStartDate;
    }

    public void setInspectionStartDate(GregorianCalendar inspectionStartDate) {
        InspectionStartDate = inspectionStartDate;
    }

    public GregorianCalendar getEndOfInspection() {
        return EndOfInspection;
    }

    public void setEndOfInspection(GregorianCalendar endOfInspection) {
        EndOfInspection = endOfInspection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the superclass data, writes eleven strings and then LotQuantity and the three
     * calendars as serializable values. Both readers depend on this exact order, so any change
     * here must be repeated in readFromParcel and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.InspectionLotNum);
        dest.writeString(this.Plant);
        dest.writeString(this.InspLotOrigin);
        dest.writeString(this.Vendor);
        dest.writeString(this.Material);
        dest.writeString(this.MaterialShortText);
        dest.writeString(this.Batch);
        dest.writeString(this.PoNumber);
        dest.writeString(this.MaterialDocument);
        dest.writeString(this.BaseUnit);
        dest.writeString(this.SystemStatus);
        dest.writeSerializable(this.LotQuantity);
        dest.writeSerializable(this.LotCreatedOn);
        dest.writeSerializable(this.InspectionStartDate);
        dest.writeSerializable(this.EndOfInspection);
    }

    /**
     * Casts each serializable back to the type it was written as; reading out of order would put a
     * value in the wrong field or make the cast fail.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.InspectionLotNum = in.readString();
        this.Plant = in.readString();
        this.InspLotOrigin = in.readString();
        this.Vendor = in.readString();
        this.Material = in.readString();
        this.MaterialShortText = in.readString();
        this.Batch = in.readString();
        this.PoNumber = in.readString();
        this.MaterialDocument = in.readString();
        this.BaseUnit = in.readString();
        this.SystemStatus = in.readString();
        this.LotQuantity = (BigDecimal) in.readSerializable();
        this.LotCreatedOn = (GregorianCalendar) in.readSerializable();
        this.InspectionStartDate = (GregorianCalendar) in.readSerializable();
        this.EndOfInspection = (GregorianCalendar) in.readSerializable();
    }

    /**
     * Used by CREATOR; it duplicates readFromParcel step for step, so the two must be kept
     * identical.
     */
    protected InspectionLot(Parcel in) {
        super(in);
        this.InspectionLotNum = in.readString();
        this.Plant = in.readString();
        this.InspLotOrigin = in.readString();
        this.Vendor = in.readString();
        this.Material = in.readString();
        this.MaterialShortText = in.readString();
        this.Batch = in.readString();
        this.PoNumber = in.readString();
        this.MaterialDocument = in.readString();
        this.BaseUnit = in.readString();
        this.SystemStatus = in.readString();
        this.LotQuantity = (BigDecimal) in.readSerializable();
        this.LotCreatedOn = (GregorianCalendar) in.readSerializable();
        this.InspectionStartDate = (GregorianCalendar) in.readSerializable();
        this.EndOfInspection = (GregorianCalendar) in.readSerializable();
    }


}
