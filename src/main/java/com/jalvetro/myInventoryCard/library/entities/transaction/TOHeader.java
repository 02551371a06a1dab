/*
 * Models one transfer order header in the TOHeaderSet entity set, keyed by WarehouseNum and
 * TransferOrder, with TOHeaderToItems as the navigation to its items. Constructors fill the fields
 * through the inherited create call and then fix the entity set, type, keys and navigation
 * property. A ZODataEntity that is not an entity value also triggers a count query through
 * DataHelper for items whose actual quantity is still below target, with ShipmentTyp choosing
 * between source and destination quantities. The header is written to and rebuilt from an Android
 * Parcel together with its entity metadata and mode.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class TOHeader extends BaseHeaderEntity {
    private String WarehouseNum;
    private String TransferOrder;
    private String InvMovType;
    private String WhMovType;
    private String ShipmentTyp;
    /**
     * Both dates start at the moment of construction; create or the parcel can replace them.
     */
    private GregorianCalendar CreationDate = new GregorianCalendar();
    private GregorianCalendar DocDate = new GregorianCalendar();
    private String MatDocNum;
    private String MatDocYear;
    private String ReqType;
    private String Queue;
    private String ReqNum;
    private String Material;
    private String Plant;
    private String StorLocation;
    private String ItemCount;
    private boolean Confirmation;
    /**
     * Only setOpenItemCount assigns this, and it is not written to the parcel, so a header rebuilt
     * from a parcel has it null.
     */
    private String OpenItemCount;
    private String SeperateConf;
    private String errorMsg;

    public static final int maxLength = 10;
    public TOHeader(){
        initializeEntityProperties();
    }

    /**
     * A UI selection flag that is not written to the parcel, so rebuilt headers start with it
     * false.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Registers the two key fields and the TOHeaderToItems navigation that the item path in
     * setOpenItemCount also uses.
     */
    private void initializeEntityProperties() {
        setEntitySetName("TOHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.TOHeader");
        addKeyFieldNames("WarehouseNum");
        addKeyFieldNames("TransferOrder");
        setNavigationPropertyName("TOHeaderToItems");
    }

    public TOHeader(ZODataEntity entity) {
        create(entity);
        initializeEntityProperties();
        // The count query runs only after create and initializeEntityProperties, because it needs
        // WarehouseNum, TransferOrder and ShipmentTyp to be filled.
        if(!entity.isEntityValue()){
            setOpenItemCount();
        }
    }

    public TOHeader(EntityValue entity) {
        create(entity);
        initializeEntityProperties();
    }

    public TOHeader(ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    /**
     * Builds a count URL for the items of this header. With WarehouseNum "100", TransferOrder "42"
     * and ShipmentTyp "E" the path is
     * TOHeaderSet(WarehouseNum='100',TransferOrder='42')/TOHeaderToItems/$count?$filter=(SourceActQty
     * lt SourceTargQty).
     */
    private void setOpenItemCount(){
        String itemPath = "TOHeaderSet"
                + "(WarehouseNum='" + getWarehouseNum() + "',"
                + "TransferOrder='" + getTransferOrder() + "')"
                + "/TOHeaderToItems";
        // ShipmentTyp must not be null here, since equalsIgnoreCase is called on it; "E" counts
        // items by source quantities.
        if(ShipmentTyp.equalsIgnoreCase("E")) {
            itemPath += "/$count?$filter=(SourceActQty lt SourceTargQty)";
        }else if(ShipmentTyp.equalsIgnoreCase("A")){
            itemPath += "/$count?$filter=(DestActQty lt DestTargQty)";
        } else {
            // Any other shipment type falls back to the same destination filter as "A".
            itemPath += "/$count?$filter=(DestActQty lt DestTargQty)";
        }

        DataHelper dh = DataHelper.getInstance();
        // The content of the result is cast to String, so the count arrives as text such as "3",
        // not as a number.
        OpenItemCount = (String) dh.getEntities("TOHeaderSet", itemPath).Content();

    }

    public String getOpenItemCount() {
        return OpenItemCount;
    }

    public boolean getConfirmation() {
        return Confirmation;
    }

    public void setConfirmation(boolean confirmation) {
        Confirmation = confirmation;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }


    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getTransferOrder() {
        return TransferOrder;
    }

    public void setTransferOrder(String transferOrder) {
        TransferOrder = transferOrder;
    }

    public String getInvMovType() {
        return InvMovType;
    }

    public void setInvMovType(String invMovType) {
        InvMovType = invMovType;
    }

    public String getWhMovType() {
        return WhMovType;
    }

    public void setWhMovType(String whMovType) {
        WhMovType = whMovType;
    }

    public String getShipmentTyp() {
        return ShipmentTyp;
    }

    public void setShipmentTyp(String shipmentTyp) {
        ShipmentTyp = shipmentTyp;
    }

    public String getMatDocNum() {
        return MatDocNum;
    }

    public void setMatDocNum(String matDocNum) {
        MatDocNum = matDocNum;
    }

    public String getMatDocYear() {
        return MatDocYear;
    }

    public void setMatDocYear(String matDocYear) {
        MatDocYear = matDocYear;
    }

    public String getReqType() {
        return ReqType;
    }

    public void setReqType(String reqType) {
        ReqType = reqType;
    }

    public String getQueue() {
        return Queue;
    }

    public void setQueue(String queue) {
        Queue = queue;
    }

    public String getReqNum() {
        return ReqNum;
    }

    public void setReqNum(String reqNum) {
        ReqNum = reqNum;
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

    public GregorianCalendar getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(GregorianCalendar creationDate) {
        CreationDate = creationDate;
    }

    public GregorianCalendar getDocDate() {
        return DocDate;
    }

    public void setDocDate(GregorianCalendar docDate) {
        DocDate = docDate;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSeperateConf() {
        return SeperateConf;
    }

    public void setSeperateConf(String seperateConf) {
        SeperateConf = seperateConf;
    }

    /**
     * Reads must match writeToParcel field for field. DocDate travels in the parcel right after
     * CreationDate.
     */
    protected TOHeader(Parcel in) {
        super(in);
        WarehouseNum = in.readString();
        TransferOrder = in.readString();
        InvMovType = in.readString();
        WhMovType = in.readString();
        ShipmentTyp = in.readString();
        CreationDate = (GregorianCalendar) in.readSerializable();
        DocDate = (GregorianCalendar) in.readSerializable();
        MatDocNum = in.readString();
        MatDocYear = in.readString();
        ReqType = in.readString();
        Queue = in.readString();
        ReqNum = in.readString();
        Material = in.readString();
        Plant = in.readString();
        StorLocation = in.readString();
        ItemCount = in.readString();
        Confirmation = in.readByte() != 0;
        errorMsg = in.readString();
        SeperateConf = in.readString();
        // The entity metadata travels after this class's own fields, in the order writeToParcel
        // writes them.
        setEntityResourcePath(in.readString());
        setEntitySetName(in.readString());
        setEntityType(in.readString());
        setNavigationPropertyName(in.readString());
        // The mode is sent as its ordinal, with -1 for null, so reordering the EntityMode
        // constants changes how stored parcels are read.
        int tmpMode = in.readInt();
        setMode((tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode]));
        // Runs after the reads, so the entity set name, type and navigation property end up as the
        // fixed TOHeader values.
        initializeEntityProperties();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(WarehouseNum);
        dest.writeString(TransferOrder);
        dest.writeString(InvMovType);
        dest.writeString(WhMovType);
        dest.writeString(ShipmentTyp);
        dest.writeSerializable(CreationDate);
        dest.writeSerializable(DocDate);
        dest.writeString(MatDocNum);
        dest.writeString(MatDocYear);
        dest.writeString(ReqType);
        dest.writeString(Queue);
        dest.writeString(ReqNum);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(StorLocation);
        dest.writeString(ItemCount);
        dest.writeByte((byte) (Confirmation ? 1 : 0));
        dest.writeString(errorMsg);
        dest.writeString(SeperateConf);
        dest.writeString(getEntityResourcePath());
        dest.writeString(getEntitySetName());
        dest.writeString(getEntityType());
        dest.writeString(getNavigationPropertyName());
        // Sends -1 when no mode is set, which the Parcel constructor maps back to null.
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds headers from a parcel through this creator, which hands the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<TOHeader> CREATOR = new Parcelable.Creator<TOHeader>() {
        @Override
        public TOHeader createFromParcel(Parcel in) {
            return new TOHeader(in);
        }

        @Override
        public TOHeader[] newArray(int size) {
            return new TOHeader[size];
        }
    };
}
