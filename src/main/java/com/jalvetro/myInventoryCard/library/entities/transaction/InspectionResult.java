/*
 * Holds one inspection result record and builds one from an inspection characteristic. makeResult
 * either reuses the characteristic's existing result in update mode or starts a new one in create
 * mode, keyed by lot, operation and characteristic. It then copies the remark and one value chosen
 * by the characteristic type. Both public constructors end by setting the entity set name, the
 * entity type and the three key field names. The Parcelable methods handle the superclass state
 * first and then the twenty-five fields in one fixed order, which writeToParcel, readFromParcel
 * and the Parcel constructor all share.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.sql.Time;
import java.util.GregorianCalendar;

/**
 * Inspection result entity that represents the SAP inspection result fields. It stores values like InspLot, InspOper, InspChar,...
 */
public class InspectionResult extends BaseItemEntity{

    private String InspLot;
    private String InspOper;
    private String InspChar;
    private String ResNo;
    /**
     * Held as a GregorianCalendar and InspTime as a java.sql.Time, so both go through the parcel
     * as Serializable values and may be null there.
     */
    private GregorianCalendar InspDate;
    private Time InspTime;
    private String ResValue;
    private String ResValuat;
    private String ResAttr;
    private String Remark;
    private String OriginalValue;
    private String Accept;
    private String Reject;
    /**
     * Code1 to Code5 pair with CodeGrp1 to CodeGrp5; makeResult only ever fills Code1 and
     * CodeGrp1, and the other pairs are set only through their setters or the parcel.
     */
    private String Code1;
    private String Code2;
    private String Code3;
    private String Code4;
    private String Code5;
    private String CodeGrp1;
    private String CodeGrp2;
    private String CodeGrp3;
    private String CodeGrp4;
    private String CodeGrp5;
    private String NonConf;
    private String Defects;


    /**
     * Returns the characteristic's own result object when it already has one, so changes here also
     * show through insChar.getResult(); otherwise it returns a fresh object that nothing else
     * holds yet.
     */
    public static InspectionResult makeResult(InspectionCharacterstics insChar) {

        InspectionResult newEntity;
        // On the update path the lot, operation, characteristic and ResNo already on the stored
        // result stay as they are; only the remark and the type-dependent value below are
        // overwritten.
        if (insChar.isHasResults()) {
            newEntity = insChar.getResult();
            newEntity.setMode(AppSettings.EntityMode.Update); //Existing result entity is updated
        } else {
            newEntity = new InspectionResult();
            newEntity.setMode(AppSettings.EntityMode.Create);
            newEntity.setInspLot(insChar.getInspLot());
            newEntity.setInspOper(insChar.getInspOper());
            newEntity.setInspChar(insChar.getInspChar());
            // Every newly created result starts with ResNo "0000", whatever the characteristic
            // holds.
            newEntity.setResNo("0000");
        }
        // The remark is copied on both paths, so an update always replaces the stored remark with
        // the characteristic's current item text, even when that text is null.
        newEntity.setRemark(insChar.getItemText());
        // getCharType() must not return null, because equalsIgnoreCase is called on it. A type
        // matching none of "02", "01", "03" or "04" adds no value, and the result carries only the
        // keys and the remark.
        if (insChar.getCharType().equalsIgnoreCase("02")) {
            newEntity.Code1 = insChar.getLocCode();
            newEntity.CodeGrp1 = insChar.getLocCodeGrp();
        } else if (insChar.getCharType().equalsIgnoreCase("01")){
            // For type "01" the quantity is stored as its toString() text, so getLocQty() must be
            // non-null here; a quantity of 12.50 would be stored as "12.50".
            String minValue = insChar.getLocQty().toString();
            newEntity.setResValue(minValue);
        } else if (insChar.getCharType().equalsIgnoreCase("03")){
            newEntity.setNonConf(insChar.getLocNonConf());
        } else if(insChar.getCharType().equalsIgnoreCase("04")){
            newEntity.setDefects(insChar.getDefects());
        }
        return newEntity;
    }

    public InspectionResult() {
        super();
        // Runs after super(), so the entity set name, type and key names are in place as soon as
        // the object exists.
        initializeEntityProperties();
    }

    public InspectionResult(ZODataEntity item) {
        super();
        // create(item) runs before the entity set name, type and key names are set, so the values
        // it applies are the ones later steps see.
        create(item);
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        this.setEntitySetName("InspectionResultSet");
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.InspectionResult");
        // The key is InspLot, InspOper and InspChar together; ResNo is not one of the key fields.
        this.addKeyFieldNames("InspLot");
        this.addKeyFieldNames("InspOper");
        this.addKeyFieldNames("InspChar");

    }

    // region Getters/Setters for the Attributes

    public String getInspLot() {
        return InspLot;
    }

    public void setInspLot(String InspLot) {
        this.InspLot = InspLot;
    }

    public String getInspOper() {
        return InspOper;
    }

    public void setInspOper(String InspOper) {
        this.InspOper = InspOper;
    }

    public String getInspChar() {
        return InspChar;
    }

    public void setInspChar(String InspChar) {
        this.InspChar = InspChar;
    }

    public String getResNo() {
        return ResNo;
    }

    public void setResNo(String ResNo) {
        this.ResNo = ResNo;
    }

    public GregorianCalendar getInspDate() {
        return InspDate;
    }

    public void setInspDate(GregorianCalendar InspDate) {
        this.InspDate = InspDate;
    }

    public Time getInspTime() {
        return InspTime;
    }

    public void setInspTime(Time InspTime) {
        this.InspTime = InspTime;
    }

    public String getResValue() {
        return ResValue;
    }

    public void setResValue(String ResValue) {
        this.ResValue = ResValue;
    }

    public String getResValuat() {
        return ResValuat;
    }

    public void setResValuat(String ResValuat) {
        this.ResValuat = ResValuat;
    }

    public String getResAttr() {
        return ResAttr;
    }

    public void setResAttr(String ResAttr) {
        this.ResAttr = ResAttr;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getOriginalValue() {
        return OriginalValue;
    }

    public void setOriginalValue(String OriginalValue) {
        this.OriginalValue = OriginalValue;
    }

    public String getAccept() {
        return Accept;
    }

    public void setAccept(String Accept) {
        this.Accept = Accept;
    }

    public String getReject() {
        return Reject;
    }

    public void setReject(String Reject) {
        this.Reject = Reject;
    }

    public String getCode1() {
        return Code1;
    }

    public void setCode1(String Code1) {
        this.Code1 = Code1;
    }

    public String getCode2() {
        return Code2;
    }

    public void setCode2(String Code2) {
        this.Code2 = Code2;
    }

    public String getCode3() {
        return Code3;
    }

    public void setCode3(String Code3) {
        this.Code3 = Code3;
    }

    public String getCode4() {
        return Code4;
    }

    public void setCode4(String Code4) {
        this.Code4 = Code4;
    }

    public String getCode5() {
        return Code5;
    }

    public void setCode5(String Code5) {
        this.Code5 = Code5;
    }

    public String getCodeGrp1() {
        return CodeGrp1;
    }

    public void setCodeGrp1(String CodeGrp1) {
        this.CodeGrp1 = CodeGrp1;
    }

    public String getCodeGrp2() {
        return CodeGrp2;
    }

    public void setCodeGrp2(String CodeGrp2) {
        this.CodeGrp2 = CodeGrp2;
    }

    public String getCodeGrp3() {
        return CodeGrp3;
    }

    public void setCodeGrp3(String CodeGrp3) {
        this.CodeGrp3 = CodeGrp3;
    }

    public String getCodeGrp4() {
        return CodeGrp4;
    }

    public void setCodeGrp4(String CodeGrp4) {
        this.CodeGrp4 = CodeGrp4;
    }

    public String getCodeGrp5() {
        return CodeGrp5;
    }

    public void setCodeGrp5(String CodeGrp5) {
        this.CodeGrp5 = CodeGrp5;
    }

    public String getNonConf() {
        return NonConf;
    }

    public void setNonConf(String nonConf) {
        NonConf = nonConf;
    }

    public String getDefects() {
        return Defects;
    }

    public void setDefects(String defects) {
        Defects = defects;
    }
// endregion

    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first and each field follows in a fixed order; readFromParcel
        // and the Parcel constructor read back in exactly this order, so adding or moving a field
        // means changing all three places in the same way.
        super.writeToParcel(dest, flags);
        dest.writeString(InspLot);
        dest.writeString(InspOper);
        dest.writeString(InspChar);
        dest.writeString(ResNo);
        // writeSerializable accepts null, and the readers cast the value back to GregorianCalendar
        // and Time, so the types here must match those casts.
        dest.writeSerializable(InspDate);
        dest.writeSerializable(InspTime);
        dest.writeString(ResValue);
        dest.writeString(ResValuat);
        dest.writeString(ResAttr);
        dest.writeString(Remark);
        dest.writeString(OriginalValue);
        dest.writeString(Accept);
        dest.writeString(Reject);
        dest.writeString(Code1);
        dest.writeString(Code2);
        dest.writeString(Code3);
        dest.writeString(Code4);
        dest.writeString(Code5);
        dest.writeString(CodeGrp1);
        dest.writeString(CodeGrp2);
        dest.writeString(CodeGrp3);
        dest.writeString(CodeGrp4);
        dest.writeString(CodeGrp5);
        dest.writeString(NonConf);
        dest.writeString(Defects);
    }


    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads in the same order writeToParcel wrote, after super.readFromParcel has taken the
        // superclass part from the same Parcel.
        InspLot = in.readString();
        InspOper = in.readString();
        InspChar = in.readString();
        ResNo = in.readString();
        InspDate = (GregorianCalendar) in.readSerializable();
        InspTime = (Time) in.readSerializable();
        ResValue = in.readString();
        ResValuat = in.readString();
        ResAttr = in.readString();
        Remark = in.readString();
        OriginalValue = in.readString();
        Accept = in.readString();
        Reject = in.readString();
        Code1 = in.readString();
        Code2 = in.readString();
        Code3 = in.readString();
        Code4 = in.readString();
        Code5 = in.readString();
        CodeGrp1 = in.readString();
        CodeGrp2 = in.readString();
        CodeGrp3 = in.readString();
        CodeGrp4 = in.readString();
        CodeGrp5 = in.readString();
        NonConf = in.readString();
        Defects = in.readString();
    }

    /**
     * Runs the same reads as readFromParcel, but while constructing the object.
     * initializeEntityProperties is not called here, so the set name, type and keys come only from
     * whatever super(in) restores.
     */
    protected InspectionResult(Parcel in) {
        super(in);
        InspLot = in.readString();
        InspOper = in.readString();
        InspChar = in.readString();
        ResNo = in.readString();
        InspDate = (GregorianCalendar) in.readSerializable();
        InspTime = (Time) in.readSerializable();
        ResValue = in.readString();
        ResValuat = in.readString();
        ResAttr = in.readString();
        Remark = in.readString();
        OriginalValue = in.readString();
        Accept = in.readString();
        Reject = in.readString();
        Code1 = in.readString();
        Code2 = in.readString();
        Code3 = in.readString();
        Code4 = in.readString();
        Code5 = in.readString();
        CodeGrp1 = in.readString();
        CodeGrp2 = in.readString();
        CodeGrp3 = in.readString();
        CodeGrp4 = in.readString();
        CodeGrp5 = in.readString();
        NonConf = in.readString();
        Defects = in.readString();
    }

    /**
     * Android uses this to rebuild instances; createFromParcel hands the Parcel to the protected
     * constructor, and newArray only sizes an array of nulls.
     */
    public static final Parcelable.Creator<InspectionResult> CREATOR = new Parcelable.Creator<InspectionResult>() {
        @Override
        public InspectionResult createFromParcel(Parcel in) {
            return new InspectionResult(in);
        }

        @Override
        public InspectionResult[] newArray(int size) {
            return new InspectionResult[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    // endregion
}
