/*
 * Represents one line item of a material document: entity set MatPostItemsSet, with a key of
 * MatDoc, DocYear and MatDocItm, and navigation to serial numbers. Items are built from a
 * ZODataEntity, an EntityValue or an ODataEntity through the inherited create. The ODataEntity
 * constructor, and the ZODataEntity constructor when the entity isn't EntityValue-backed, also run
 * a synchronous server query. That query marks the item reversed ("X") when a later posting refers
 * to it. Parcelling writes the BaseItemEntity part first and then this class's fields in a fixed
 * order that the Parcel constructor must mirror. getOpenQuantity derives the still-open amount
 * from the total and issued quantities.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class MaterialHeaderItems extends BaseItemEntity implements Parcelable {
    private String MatDoc;
    private String DocYear;
    private String Material;
    private String Plant;
    private String StgeLoc;
    private String MoveType;
    private String CostCenter;
    private String WbsElem;
    private BigDecimal EntryQnt;
    private String MvtInd;
    private String PoNumber;
    private String PoItem;
    private String SalesOrd;
    private String SOrdItem;
    private String DelivNumb;
    private String DelivItem;
    private String ReservNo;
    private String ResItem;
    private String GlAccount;
    private String MovePlant;
    private String MoveStloc;
    private String MoveMat;
    private String MoveBatch;
    private String ValWbsElem;
    private String OrderId;
    private String OrderItno;
    private String MatDocItm;
    private String RefDoc;
    private String EntryUom;
    private String Vendor;
    private BigDecimal IssuedQuantity;
    private BigDecimal ReceivedQuantity;
    private BigDecimal TotalQuantity;
    /**
     * LocQty starts at zero, while the other quantities start null. The Parcel constructor
     * overwrites it with whatever value was parcelled.
     */
    private BigDecimal LocQty = new BigDecimal(0);
    private GregorianCalendar ProdDate;
    private String ItemText;
    private String Reversed;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean AutoSerialization;
    private String SpecStock;
    private String Batch;
    private String MoveReas;
    private BigDecimal OpenBlockQty;
    /**
     * This flag is neither written nor read in the parcel, so a copy rebuilt from a Parcel always
     * reports false.
     */
    private boolean isChecked;


    /**
     * Builds an empty item with only the entity metadata set; no server query runs.
     */
    public MaterialHeaderItems() {
        initializeEntityProperties();
    }

    /**
     * super(in) must come first because writeToParcel writes the BaseItemEntity part before this
     * class's fields. The reads below then follow writeToParcel's order exactly. A mismatch in
     * either method shifts every later field.
     */
    protected MaterialHeaderItems(Parcel in) {
        super(in);
        MatDoc = in.readString();
        DocYear = in.readString();
        Material = in.readString();
        Plant = in.readString();
        StgeLoc = in.readString();
        MoveType = in.readString();
        CostCenter = in.readString();
        WbsElem = in.readString();
        EntryQnt = (BigDecimal) in.readSerializable();
        MvtInd = in.readString();
        PoNumber = in.readString();
        PoItem = in.readString();
        SalesOrd = in.readString();
        SOrdItem = in.readString();
        DelivNumb = in.readString();
        DelivItem = in.readString();
        ReservNo = in.readString();
        ResItem = in.readString();
        GlAccount = in.readString();
        MovePlant = in.readString();
        MoveStloc = in.readString();
        MoveMat = in.readString();
        MoveBatch = in.readString();
        ValWbsElem = in.readString();
        OrderId = in.readString();
        OrderItno = in.readString();
        MatDocItm = in.readString();
        RefDoc = in.readString();
        EntryUom = in.readString();
        Vendor = in.readString();
        IssuedQuantity = (BigDecimal) in.readSerializable();
        ReceivedQuantity = (BigDecimal) in.readSerializable();
        TotalQuantity = (BigDecimal) in.readSerializable();
        ItemText = in.readString();
        Reversed = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 written by writeToParcel.
        AutoSerialization = in.readByte() != 0;
        SpecStock = in.readString();
        Batch = in.readString();
        MoveReas = in.readString();
        // LocQty, ProdDate and OpenBlockQty come after MoveReas here because that is where
        // writeToParcel puts them, not where they are declared.
        LocQty = (BigDecimal) in.readSerializable();
        ProdDate = (GregorianCalendar) in.readSerializable();
        OpenBlockQty = (BigDecimal) in.readSerializable();
        initializeEntityProperties();
    }

    /**
     * getMaterialItems reads MatDoc and MatDocItm after create, so it sees whatever create left in
     * them. A null value is concatenated into the filter as the text "null". setMaterialProperties
     * runs for every ZODataEntity, whether or not the lookup ran.
     */
    public MaterialHeaderItems(ZODataEntity zodataEntity) {
        create(zodataEntity);
        // EntityValue-backed entities skip the reversal lookup, so their Reversed value is
        // whatever create set.
        if(!zodataEntity.isEntityValue())
            getMaterialItems(MatDoc, MatDocItm);
        setMaterialProperties(Material, Plant, StgeLoc);
        initializeEntityProperties();
    }

    /**
     * Unlike the ODataEntity constructor, this one runs no reversal lookup and doesn't call
     * setMaterialProperties.
     */
    public MaterialHeaderItems(EntityValue entity){
        create(entity);
        initializeEntityProperties();
    }

    /**
     * The reversal lookup always runs here, so building a list of items this way makes one server
     * request per item. setMaterialProperties isn't called.
     */
    public MaterialHeaderItems(ODataEntity entity) {
        create(entity);
        getMaterialItems(MatDoc, MatDocItm);
        initializeEntityProperties();
    }

    /**
     * The resource path is the same as the entity set name. The key has three parts, so an item is
     * identified by document, year and item number together.
     */
    private void initializeEntityProperties() {
        setEntitySetName("MatPostItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatPostItems");
        setEntityResourcePath("MatPostItemsSet");

        setNavigationPropertyName("MatItemsToSerialNumber");

        addKeyFieldNames("MatDoc");
        addKeyFieldNames("DocYear");
        addKeyFieldNames("MatDocItm");
    }

    // Marks this item as reversed when another posting refers to it.
    public void getMaterialItems(String matDoc, String matDocItm) {
        // The query asks for postings whose RefDoc is this document and whose MatDocItm is this
        // item, sorted by MatDoc descending and capped at one result, because existence alone
        // decides the outcome. For example, matDoc "4900000123" and item "0001" give
        // "MatPostItemsSet?$filter=(RefDoc eq '4900000123' and MatDocItm eq
        // '0001')&$orderby=MatDoc desc &$top=1".
        String asmPickUrlPrefix = "MatPostItemsSet?$filter=(RefDoc eq '" +
                matDoc + "' and MatDocItm eq '" + matDocItm + "')&$orderby=MatDoc desc &$top=1";

        // The call goes through the DataHelper singleton and returns its ResponseObject to this
        // method, which runs on the constructing thread.
        ResponseObject responseObject = DataHelper.getInstance().getEntities("MatPostItemsSet", asmPickUrlPrefix);

        // On an error, null content or an empty result, nothing changes. Reversed is only ever set
        // to "X" here, never cleared.
        if (!responseObject.isError()) {
            if(responseObject.Content() != null) {
                if(BaseEntity.setODataEntityList(responseObject.Content()).size() > 0) {
                    setReversed("X");
                }
            }
        }
    }

    @Override
    public String getItemText() {
        return ItemText;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String value) {
        this.PoNumber = value;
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

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String value) {
        this.Material = value;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String value) {
        this.Plant = value;
    }

    public String getOrderItno() {
        return OrderItno;
    }

    public void setOrderItno(String value) {
        this.OrderItno = value;
    }

    public String getStgeLoc() {
        return StgeLoc;
    }

    public void setStgeLoc(String value) {
        this.StgeLoc = value;
    }

    public String getMoveType() {
        return MoveType;
    }

    public void setMoveType(String value) {
        this.MoveType = value;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String value) {
        this.CostCenter = value;
    }

    public String getWbsElem() {
        return WbsElem;
    }

    public void setWbsElem(String value) {
        this.WbsElem = value;
    }

    public BigDecimal getEntryQnt() {
        return  EntryQnt;
    }

    public void setEntryQnt(BigDecimal value) {
        this.EntryQnt = value;
    }

    public String getMvtInd() {
        return MvtInd;
    }

    public void setMvtInd(String value) {
        this.MvtInd = value;
    }

    public String getPoItem() {
        return PoItem;
    }

    public void setPoItem(String value) {
        this.PoItem = value;
    }

    public String getSalesOrd() {
        return SalesOrd;
    }

    public void setSalesOrd(String value) {
        this.SalesOrd = value;
    }

    public String getSOrdItem() {
        return SOrdItem;
    }

    public void setSOrdItem(String value) {
        this.SOrdItem = value;
    }

    public String getReservNo() {
        return ReservNo;
    }
    public String getMatDocItm() {
        return MatDocItm;
    }
    public void setMatDocItm(String value) {
        this.MatDocItm = value;
    }
    public void setReservNo(String value) {
        this.ReservNo = value;
    }

    public String getResItem() {
        return ResItem;
    }

    public void setResItem(String value) {
        this.ResItem = value;
    }

    public String getDelivNumb() {
        return DelivNumb;
    }

    public void setDelivNumb(String value) {
        this.DelivNumb = value;
    }

    public String getDelivItem() {
        return DelivItem;
    }

    public void setDelivItem(String value) {
        this.DelivItem = value;
    }

    public String getGlAccount() {
        return GlAccount;
    }

    public void setGlAccount(String value) {
        this.GlAccount = value;
    }

    public String getMovePlant() {
        return MovePlant;
    }

    public void setMovePlant(String value) {
        this.MovePlant = value;
    }

    public String getMoveStloc() {
        return MoveStloc;
    }

    public void setMoveStloc(String value) {
        this.MoveStloc = value;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String value) {
        this.OrderId = value;
    }

    public String getRefDoc() {
        return RefDoc;
    }

    public void setRefDoc(String value) {
        this.RefDoc = value;
    }

    public BigDecimal getIssuedQuantity() {
        return IssuedQuantity;
    }

    public void setIssuedQuantity(BigDecimal value) {
        this.IssuedQuantity = value;
    }

    public BigDecimal getReceivedQuantity() {
        return ReceivedQuantity;
    }

    public void setReceivedQuantity(BigDecimal value) {
        this.ReceivedQuantity = value;
    }

    public BigDecimal getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(BigDecimal value) {
        this.TotalQuantity = value;
    }

    public String getEntryUom() {
        return EntryUom;
    }

    public void setEntryUom(String value) {
        this.EntryUom = value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean value) {
        this.isChecked = value;
    }

    @Override
    public void setItemText(String value) {
        this.ItemText = value;
    }

    public String getVendor() {
        return Vendor;
    }

    /**
     * getMaterialItems sets this to "X" when a referencing posting exists. Otherwise it holds what
     * create or the parcel supplied.
     */
    public String getReversed() { return Reversed; }

    public void setReversed(String value) {
        this.Reversed = value;
    }

    public String getSpecStock() {
        return SpecStock;
    }

    public void setSpecStock(String value) {
        this.SpecStock = value;
    }

    @Override
    public String getBatch() {
        return Batch;
    }
    @Override
    public void setBatch(String value) {
        this.Batch = value;
    }

    public GregorianCalendar getProdDate() {
        return ProdDate;
    }

    public void setProdDate(GregorianCalendar value) {
        this.ProdDate = value;
    }

    public BigDecimal getOpenBlockQty() {
        return OpenBlockQty;
    }

    public void setOpenBlockQty(BigDecimal value) {
        this.OpenBlockQty = value;
    }

    public void setVendor(String value) {
        this.Vendor = value;
    }

    @Override
    public boolean getAutoSerialization() {
        return AutoSerialization;
    }

    @Override
    public void setAutoSerialization(boolean value) {
        this.AutoSerialization = value;
    }

    public String getMoveMat() {
        return MoveMat;
    }

    public void setMoveMat(String value) {
        this.MoveMat = value;
    }

    public String getMoveBatch() {
        return MoveBatch;
    }

    public void setMoveBatch(String value) {
        this.MoveBatch = value;
    }

    public String getValWbsElem() {
        return ValWbsElem;
    }

    public void setValWbsElem(String value) {
        this.ValWbsElem = value;
    }

    /**
     * LocQty overrides the BaseItemEntity accessors.
     */
    @Override
    public BigDecimal getLocQty() {
        return LocQty;
    }

    @Override
    public void setLocQty(BigDecimal value) {
        this.LocQty = value;
    }

    /**
     * The open quantity is TotalQuantity minus IssuedQuantity; for example, a total of 10 with 4
     * issued gives 6. Both must be non-null: a null TotalQuantity, or a null argument to subtract,
     * throws NullPointerException.
     */
    public BigDecimal getOpenQuantity() { return TotalQuantity.subtract(getIssuedQuantity()); }

    public String getMoveReas() {
        return MoveReas;
    }

    public void setMoveReas(String value) {
        this.MoveReas = value;
    }

    /**
     * The BaseItemEntity fields are written first, then this class's fields in the exact order the
     * Parcel constructor reads them. isChecked is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(MatDoc);
        dest.writeString(DocYear);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(StgeLoc);
        dest.writeString(MoveType);
        dest.writeString(CostCenter);
        dest.writeString(WbsElem);
        dest.writeSerializable(EntryQnt);
        dest.writeString(MvtInd);
        dest.writeString(PoNumber);
        dest.writeString(PoItem);
        dest.writeString(SalesOrd);
        dest.writeString(SOrdItem);
        dest.writeString(DelivNumb);
        dest.writeString(DelivItem);
        dest.writeString(ReservNo);
        dest.writeString(ResItem);
        dest.writeString(GlAccount);
        dest.writeString(MovePlant);
        dest.writeString(MoveStloc);
        dest.writeString(MoveMat);
        dest.writeString(MoveBatch);
        dest.writeString(ValWbsElem);
        dest.writeString(OrderId);
        dest.writeString(OrderItno);
        dest.writeString(MatDocItm);
        dest.writeString(RefDoc);
        dest.writeString(EntryUom);
        dest.writeString(Vendor);
        dest.writeSerializable(IssuedQuantity);
        dest.writeSerializable(ReceivedQuantity);
        dest.writeSerializable(TotalQuantity);
        dest.writeString(ItemText);
        dest.writeString(Reversed);
        // Parcel has no boolean writer used here, so the flag is stored as the byte 1 or 0.
        dest.writeByte((byte) (AutoSerialization ? 1 : 0));
        dest.writeString(SpecStock);
        dest.writeString(Batch);
        dest.writeString(MoveReas);
        dest.writeSerializable(LocQty);
        dest.writeSerializable(ProdDate);
        dest.writeSerializable(OpenBlockQty);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR. It rebuilds an item through the
     * protected Parcel constructor and allocates typed arrays.
     */
    public static final Creator<MaterialHeaderItems> CREATOR = new Creator<MaterialHeaderItems>() {
        @Override
        public MaterialHeaderItems createFromParcel(Parcel in) {
            return new MaterialHeaderItems(in);
        }

        @Override
        public MaterialHeaderItems[] newArray(int size) {
            return new MaterialHeaderItems[size];
        }
    };
}
