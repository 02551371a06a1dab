/*
 * Represents one inspection characteristic entity read from an OData store and enriches it at
 * construction with two more store reads. The constructor fills fields through the inherited
 * create, registers the entity set, type, navigation property and three key fields, then looks up
 * a stored result and, for characteristics of type "02", the allowed attribute codes. Both lookups
 * build key-based query strings from InspLot, InspOper and InspChar, and each overwrites the
 * inherited response field. Parcel writing and the two reading paths move 29 string fields in one
 * fixed order; the fetched result, the attribute lists and several other fields are not carried
 * across a parcel.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class InspectionCharacterstics extends BaseItemEntity {

    /**
     * Char type codes that CharType is matched against; in this class only
     * QUALITATIVE_CHARACTERISTICS is compared, and it decides whether attribute codes are fetched.
     */
    public static final String QUANTATIVE_CHARACTERISTICS = "01";
    public static final String QUALITATIVE_CHARACTERISTICS = "02";
    public static final String QUALITATIVE_NON_CONFORMING = "03";
    public static final String QUALITATIVE_DEFECTS = "04";

    /**
     * Rebuilds instances through the Parcel constructor, which only reads stored strings and runs
     * no store queries.
     */
    public static final Parcelable.Creator<InspectionCharacterstics> CREATOR = new Parcelable.Creator<InspectionCharacterstics>() {
        @Override
        public InspectionCharacterstics createFromParcel(Parcel parcel) {
            return new InspectionCharacterstics(parcel);
        }

        @Override
        public InspectionCharacterstics[] newArray(int size) {
            return new InspectionCharacterstics[size];
        }
    };

    /**
     * Set true only when checkResults finds a single result entity; it is not written to the
     * parcel, so it keeps its initial false on an instance built from one.
     */
    private boolean hasResults = false;

    private String InspLot, ChWgtTxt;
    private String SmplUnitt, Status, InfoField1, InfoField2, InfoField3, LwTolLmt;
    private String InspOper;
    private String InspChar;
    private String SmplQuant;
    private String SmplUnit;
    private String SmplUnitc;
    private String StatusDes;
    private String CharDescr;
    private String CharType;
    private String AcceptNo;
    private String RejectNo;
    private String ConfirmNo;
    private String Scope;
    private String Plant;
    private String MethodTxt;
    private String ResOrg;
    private String AddInfo1;
    private String CharAttr;
    private String ErrClass, UpTolLmt, TargetValue, ValidVals;
    private String OriginalInput;
    /**
     * spinnerAttributes and attributes are filled together, one SpinnerItem per InspCharAttributes
     * in the same order, and stay null unless getAttributes gets a non-error response.
     */
    private ArrayList<SpinnerItem> spinnerAttributes;
    private ArrayList<InspCharAttributes> attributes;

    /**
     * Parsed result for this characteristic; null when no single result entity was returned or
     * when the instance was built from a parcel.
     */
    private InspectionResult result;

    private String locCode, locCodeGrp, locNonConf, Defects;
    private String NonConf;

    /**
     * The order matters: checkResults and getAttributes read InspLot, InspOper, InspChar and
     * CharType, so create(entity) must run first, and CharType must be non-null because
     * equalsIgnoreCase is called on it.
     */
    public InspectionCharacterstics(ZODataEntity entity) {
        create(entity);
        initializeEntityProperties();

        checkResults();
        getAttributes();
    }

    /**
     * Builds a key lookup such as
     * InspectionResultSet(InspLot='100',InspOper='0010',InspChar='0020') from the three key fields
     * and asks DataHelper for it. Only when the response content is a single ODataEntity is it
     * treated as a result; any other content leaves hasResults false and result null.
     */
    private void checkResults() {
        String urlQuery = "InspectionResultSet(InspLot='" + InspLot + "',InspOper='" + InspOper + "',InspChar='" + InspChar +
                "')";

        response = DataHelper.getInstance().getEntities("InspectionResultSet", urlQuery);

        ODataEntity entity = null;

        if (response.Content() instanceof ODataEntity) {
            entity = (ODataEntity) response.Content();
        }

        if (entity != null) {
            hasResults = true;
            result = new InspectionResult(new ZODataEntity(entity));
        }

    }

    /**
     * Fetches attribute codes only for qualitative characteristics (CharType "02", case ignored)
     * by following the InspectionCharToAttributes navigation from this characteristic's key, for
     * example
     * InspectionCharSet(InspLot='100',InspOper='0010',InspChar='0020')/InspectionCharToAttributes.
     * Any other type skips the query and leaves both lists null.
     */
    private void getAttributes() {
        if (CharType.equalsIgnoreCase(QUALITATIVE_CHARACTERISTICS)) {

            String urlQuery = "InspectionCharSet(InspLot='" + InspLot + "',InspOper='" + InspOper + "',InspChar='" + InspChar +
                    "')/InspectionCharToAttributes";

            response = DataHelper.getInstance().getEntities("InspectionCharSet", urlQuery);


            // A null or error response leaves both lists null, so callers of getSpinnerAttributes
            // have to handle null.
            if (response != null && !response.isError()) {

                attributes = new ArrayList<>();
                spinnerAttributes = new ArrayList<>();

                // Converts the response content into a list of entities; each becomes an
                // InspCharAttributes and a matching SpinnerItem built from its code, description
                // and code group.
                List<ODataEntity> entityList = BaseEntity.setODataEntityList(response.Content());

                for (ODataEntity data : entityList) {
                    InspCharAttributes attr = new InspCharAttributes(new ZODataEntity(data));
                    attributes.add(attr);
                    spinnerAttributes.add(new SpinnerItem(attr.getCode(), attr.getDescription(), attr.getCodeGrp()));
                }

            }
        }

    }

    /**
     * Registers where this entity lives in the store: the InspectionCharSet set, the fully
     * qualified InspectionChar type, the InspectionCharToResults navigation property, and the same
     * three key fields that form the query strings above.
     */
    private void initializeEntityProperties() {
        setEntitySetName("InspectionCharSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV" + "." + "InspectionChar");
        setNavigationPropertyName("InspectionCharToResults");

        addKeyFieldNames("InspLot");
        addKeyFieldNames("InspOper");
        addKeyFieldNames("InspChar");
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

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusDes() {
        return StatusDes;
    }

    public void setStatusDes(String statusDes) {
        StatusDes = statusDes;
    }

    public String getCharDescr() {
        return CharDescr;
    }

    public void setCharDescr(String charDescr) {
        CharDescr = charDescr;
    }

    public String getConfirmNo() {
        return ConfirmNo;
    }

    public void setConfirmNo(String confirmNo) {
        ConfirmNo = confirmNo;
    }

    public String getScope() {
        return Scope;
    }

    public void setScope(String scope) {
        Scope = scope;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getMethodTxt() {
        return MethodTxt;
    }

    public void setMethodTxt(String methodTxt) {
        MethodTxt = methodTxt;
    }

    public String getSmplQuant() {
        return SmplQuant;
    }

    public void setSmplQuant(String smplQuant) { SmplQuant = smplQuant; }

    public String getSmplUnit() {
        return SmplUnit;
    }

    public void setSmplUnit(String smplUnit) {
        SmplUnit = smplUnit;
    }

    public String getSmplUnitt() {
        return SmplUnitt;
    }

    public void setSmplUnitt(String smplUnitt) {
        SmplUnitt = smplUnitt;
    }

    public String getSmplUnitc() {
        return SmplUnitc;
    }

    public void setSmplUnitc(String smplUnitc) {
        SmplUnitc = smplUnitc;
    }

    public String getChWgtTxt() {
        return ChWgtTxt;
    }

    public void setChWgtTxt(String chWgtTxt) {
        ChWgtTxt = chWgtTxt;
    }

    public String getInfoField1() {
        return InfoField1;
    }

    public void setInfoField1(String infoField1) {
        InfoField1 = infoField1;
    }

    public String getInfoField2() {
        return InfoField2;
    }

    public void setInfoField2(String infoField2) {
        InfoField2 = infoField2;
    }

    public String getInfoField3() {
        return InfoField3;
    }

    public void setInfoField3(String infoField3) {
        InfoField3 = infoField3;
    }

    public String getAcceptNo() {
        return AcceptNo;
    }

    public void setAcceptNo(String acceptNo) {
        AcceptNo = acceptNo;
    }

    public String getRejectNo() {
        return RejectNo;
    }

    public void setRejectNo(String rejectNo) {
        RejectNo = rejectNo;
    }

    public String getResOrg() {
        return ResOrg;
    }

    public void setResOrg(String resOrg) {
        ResOrg = resOrg;
    }

    public String getCharAttr() {
        return CharAttr;
    }

    public void setCharAttr(String charAttr) {
        CharAttr = charAttr;
    }

    public String getErrClass() {
        return ErrClass;
    }

    public void setErrClass(String errClass) {
        ErrClass = errClass;
    }

    public String getValidVals() {
        return ValidVals;
    }

    public void setValidVals(String validVals) {
        ValidVals = validVals;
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

    public String getOriginalInput() {
        return OriginalInput;
    }

    public void setOriginalInput(String originalInput) {
        OriginalInput = originalInput;
    }

    public String getAddInfo1() {
        return AddInfo1;
    }

    public void setAddInfo1(String addInfo1) {
        AddInfo1 = addInfo1;
    }

    public String getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(String targetValue) {
        TargetValue = targetValue;
    }

    public String getUpTolLmt() {
        return UpTolLmt;
    }

    public void setUpTolLmt(String upTolLmt) {
        UpTolLmt = upTolLmt;
    }

    public String getLwTolLmt() {
        return LwTolLmt;
    }

    public void setLwTolLmt(String lwTolLmt) {
        LwTolLmt = lwTolLmt;
    }

    public String getCharType() {
        return CharType;
    }

    public void setCharType(String charType) {
        CharType = charType;
    }

    /**
     * True only if checkResults found a result during the ZODataEntity constructor; false on an
     * instance built by the Parcel constructor.
     */
    public boolean isHasResults() {
        return hasResults;
    }

    public InspectionResult getResult() {
        return result;
    }

    /**
     * May be null; getAttributes decides when the list is built.
     */
    public ArrayList<SpinnerItem> getSpinnerAttributes() {
        return spinnerAttributes;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getLocCodeGrp() {
        return locCodeGrp;
    }

    public void setLocCodeGrp(String locCodeGrp) {
        this.locCodeGrp = locCodeGrp;
    }

    public String getLocNonConf() {
        return locNonConf;
    }

    public void setLocNonConf(String locNonConf) {
        this.locNonConf = locNonConf;
    }

    /**
     * Writes 29 strings after the superclass data. readFromParcel and the Parcel constructor read
     * them back in exactly this order, so adding or moving a field means changing all three places
     * together. hasResults, result, the attribute lists, LwTolLmt, UpTolLmt, TargetValue, locCode,
     * locCodeGrp and locNonConf are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.InspLot);
        dest.writeString(this.InspOper);
        dest.writeString(this.InspChar);
        dest.writeString(this.Status);
        dest.writeString(this.StatusDes);
        dest.writeString(this.CharType);
        dest.writeString(this.CharDescr);
        dest.writeString(this.ConfirmNo);
        dest.writeString(this.Scope);
        dest.writeString(this.Plant);
        dest.writeString(this.MethodTxt);
        dest.writeString(this.SmplQuant);
        dest.writeString(this.SmplUnit);
        dest.writeString(this.SmplUnitt);
        dest.writeString(this.SmplUnitc);
        dest.writeString(this.ChWgtTxt);
        dest.writeString(this.InfoField1);
        dest.writeString(this.InfoField2);
        dest.writeString(this.InfoField3);
        dest.writeString(this.AcceptNo);
        dest.writeString(this.RejectNo);
        dest.writeString(this.ResOrg);
        dest.writeString(this.CharAttr);
        dest.writeString(this.ErrClass);
        dest.writeString(this.ValidVals);
        dest.writeString(this.NonConf);
        dest.writeString(this.Defects);
        dest.writeString(this.OriginalInput);
        dest.writeString(this.AddInfo1);
    }

    /**
     * Reads into an existing instance in the same order writeToParcel uses; fields that are not in
     * the parcel keep whatever value this instance already held.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.InspLot = in.readString();
        this.InspOper = in.readString();
        this.InspChar = in.readString();
        this.Status = in.readString();
        this.StatusDes = in.readString();
        this.CharType = in.readString();
        this.CharDescr = in.readString();
        this.ConfirmNo = in.readString();
        this.Scope = in.readString();
        this.Plant = in.readString();
        this.MethodTxt = in.readString();
        this.SmplQuant = in.readString();
        this.SmplUnit = in.readString();
        this.SmplUnitt = in.readString();
        this.SmplUnitc = in.readString();
        this.ChWgtTxt = in.readString();
        this.InfoField1 = in.readString();
        this.InfoField2 = in.readString();
        this.InfoField3 = in.readString();
        this.AcceptNo = in.readString();
        this.RejectNo = in.readString();
        this.ResOrg = in.readString();
        this.CharAttr = in.readString();
        this.ErrClass = in.readString();
        this.ValidVals = in.readString();
        this.NonConf = in.readString();
        this.Defects = in.readString();
        this.OriginalInput = in.readString();
        this.AddInfo1 = in.readString();
    }

    /**
     * Used by CREATOR. It mirrors readFromParcel field for field and runs no store queries, so
     * result and attributes are not fetched again.
     */
    protected InspectionCharacterstics(Parcel in) {
        super(in);
        this.InspLot = in.readString();
        this.InspOper = in.readString();
        this.InspChar = in.readString();
        this.Status = in.readString();
        this.StatusDes = in.readString();
        this.CharType = in.readString();
        this.CharDescr = in.readString();
        this.ConfirmNo = in.readString();
        this.Scope = in.readString();
        this.Plant = in.readString();
        this.MethodTxt = in.readString();
        this.SmplQuant = in.readString();
        this.SmplUnit = in.readString();
        this.SmplUnitt = in.readString();
        this.SmplUnitc = in.readString();
        this.ChWgtTxt = in.readString();
        this.InfoField1 = in.readString();
        this.InfoField2 = in.readString();
        this.InfoField3 = in.readString();
        this.AcceptNo = in.readString();
        this.RejectNo = in.readString();
        this.ResOrg = in.readString();
        this.CharAttr = in.readString();
        this.ErrClass = in.readString();
        this.ValidVals = in.readString();
        this.NonConf = in.readString();
        this.Defects = in.readString();
        this.OriginalInput = in.readString();
        this.AddInfo1 = in.readString();
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
