/*
 * Holds one code entry of an inspection characteristic, loaded from the InspectionCharSet OData
 * entity set. It is keyed by five fields: inspection lot, InspOper, characteristic, selected set
 * and code. The ZODataEntity constructor passes its source to create and then registers the entity
 * set, entity type and key names. The same eleven strings travel through Android Parcels after the
 * superclass state. They go either into a new object through CREATOR and the Parcel constructor,
 * or into an existing one through readFromParcel, and both read in the order writeToParcel writes.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

public class InspCharAttributes extends BaseItemEntity  {

    // Inspection Lot
    private String InspLot;
    /**
     * Second key field, added between InspLot and InspChar.
     */
    private String InspOper;
    //Inspection Characteristic
    private String InspChar;
    //Selected Set
    private String SelectedSet;
    //Code
    private String Code;
    //Code Group
    private String CodeGrp;
    //Defects classification
    private String DefectClass;
    //Plant
    private String Plant;
    //Codegroup catalog type
    private String Catalog;
    //Code Description
    private String Description;
    //Valuation Code
    private String ValuationCode;

    /**
     * Calls create before the metadata set-up. The other constructor takes a Parcel, so instances
     * come either from a ZODataEntity or from a Parcel.
     */
    public InspCharAttributes(ZODataEntity insCharAtt) {
        create(insCharAtt);
        initializeEntityProperties();
    }

    /**
     * Adds the five key names in the order of the entity key; CodeGrp, DefectClass and the
     * remaining fields are plain properties, not key parts.
     */
    private void initializeEntityProperties() {
        setEntitySetName("InspectionCharSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.InspectionChar");
        addKeyFieldNames("InspLot");
        addKeyFieldNames("InspOper");
        addKeyFieldNames("InspChar");
        addKeyFieldNames("SelectedSet");
        addKeyFieldNames("Code");
    }

    public String getInspLot() {
        return InspLot;
    }

    public void setInspLot(String inspLot) {
        InspLot = inspLot;
    }

    public String getInspOper() {
        return InspOper;
    }

    public void setInspOper(String inspOper) {
        InspOper = inspOper;
    }

    public String getInspChar() {
        return InspChar;
    }

    public void setInspChar(String inspChar) {
        InspChar = inspChar;
    }

    public String getSelectedSet() {
        return SelectedSet;
    }

    public void setSelectedSet(String selectedSet) {
        SelectedSet = selectedSet;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCodeGrp() {
        return CodeGrp;
    }

    public void setCodeGrp(String codeGrp) {
        CodeGrp = codeGrp;
    }

    public String getDefectClass() {
        return DefectClass;
    }

    public void setDefectClass(String defectClass) {
        DefectClass = defectClass;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getCatalog() {
        return Catalog;
    }

    public void setCatalog(String catalog) {
        Catalog = catalog;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getValuationCode() {
        return ValuationCode;
    }

    public void setValuationCode(String valuationCode) {
        ValuationCode = valuationCode;
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match both readFromParcel and the Parcel constructor exactly,
     * because Parcel values are read back by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(InspLot);
        dest.writeString(InspOper);
        dest.writeString(InspChar);
        dest.writeString(SelectedSet);
        dest.writeString(Code);
        dest.writeString(CodeGrp);
        dest.writeString(DefectClass);
        dest.writeString(Plant);
        dest.writeString(Catalog);
        dest.writeString(Description);
        dest.writeString(ValuationCode);
    }

    /**
     * Refills an existing instance rather than creating one. It calls the superclass first so that
     * state is consumed before these eleven strings.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        InspLot = in.readString();
        InspOper = in.readString();
        InspChar = in.readString();
        SelectedSet = in.readString();
        Code = in.readString();
        CodeGrp = in.readString();
        DefectClass = in.readString();
        Plant = in.readString();
        Catalog = in.readString();
        Description = in.readString();
        ValuationCode = in.readString();
    }

    /**
     * Creates new instances through the protected Parcel constructor, not through readFromParcel.
     */
    public static final Parcelable.Creator<InspCharAttributes> CREATOR = new Parcelable.Creator<InspCharAttributes>() {
        @Override
        public InspCharAttributes createFromParcel(Parcel in) {
            return new InspCharAttributes(in);
        }

        @Override
        public InspCharAttributes[] newArray(int size) {
            return new InspCharAttributes[size];
        }
    };

    /**
     * Reads the same sequence as readFromParcel, so any change to the field order must be made
     * here, in readFromParcel and in writeToParcel together.
     */
    protected InspCharAttributes(Parcel in) {
        super(in);
        InspLot = in.readString();
        InspOper = in.readString();
        InspChar = in.readString();
        SelectedSet = in.readString();
        Code = in.readString();
        CodeGrp = in.readString();
        DefectClass = in.readString();
        Plant = in.readString();
        Catalog = in.readString();
        Description = in.readString();
        ValuationCode = in.readString();
    }
}
