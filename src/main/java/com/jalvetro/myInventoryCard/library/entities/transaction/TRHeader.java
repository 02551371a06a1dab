/*
 * Holds one header record of the TRHeaderSet entity set as a mutable bean, built empty, from one
 * of three OData entity forms, or from an Android Parcel. Every constructor applies
 * initializeEntityProperties, which fixes the entity set and type, registers WarehouseNum and
 * TRNumber as keys and sets a navigation property name. Unlike TOItems, its parcel format also
 * carries the entity resource path, set name, type, navigation name and mode. These are written
 * after the business fields and read back in the same order. The error message and check flag are
 * kept alongside the service fields and are carried through parceling.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/**
 * writeToParcel overrides a superclass version and calls it first, and the Parcel constructor
 * calls super(in) first to match.
 */
public class TRHeader extends BaseHeaderEntity {

    private String WarehouseNum;
    private String TRNumber;
    private String HeaderStatus;
    private String ShipmentType;
    private String Material;
    private String StorageLocation;
    private String Plant;
    private String MaterialDoc;
    private String MatDocYear;
    /**
     * ItemNumber starts at zero, and CreatedOn and PlannedDate start as calendars set to the
     * moment of construction. A new header therefore returns non-null values for these until a
     * setter or a parcel replaces them.
     */
    private BigDecimal ItemNumber = new BigDecimal(0);
    private GregorianCalendar CreatedOn = new GregorianCalendar();
    private String RequirementType;
    private String RequirementNum;
    private String MovementType;
    private String SourceStorageType;
    private String SourceStorageBin;
    private String DestStorageType;
    private String DestStorageBin;
    private GregorianCalendar PlannedDate = new GregorianCalendar();
    private String errorMsg;
    private boolean isChecked;

    /**
     * Rebuilds headers through the protected Parcel constructor; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<TRHeader> CREATOR = new Parcelable.Creator<TRHeader>() {
        @Override
        public TRHeader createFromParcel(Parcel parcel) {
            return new TRHeader(parcel);
        }

        @Override
        public TRHeader[] newArray(int i) {
            return new TRHeader[i];
        }
    };

    public TRHeader() {
        super();
        initializeEntityProperties();
    }

    /**
     * Hands the entity to the inherited create method and then applies the fixed metadata, so
     * these values come after anything create sets.
     */
    public TRHeader(ZODataEntity Entity) {
        create(Entity);
        initializeEntityProperties();
    }

    public TRHeader(EntityValue Entity) {
        create(Entity);
        initializeEntityProperties();
    }

    public TRHeader(ODataEntity Entity) {
        create(Entity);
        initializeEntityProperties();
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a swapped or missing read would
     * shift every later value.
     */
    protected TRHeader(Parcel in) {
        super(in);
        this.WarehouseNum = in.readString();
        this.TRNumber = in.readString();
        this.HeaderStatus = in.readString();
        this.ShipmentType = in.readString();
        this.Material = in.readString();
        this.StorageLocation = in.readString();
        this.Plant = in.readString();
        this.MaterialDoc = in.readString();
        this.MatDocYear = in.readString();
        // ItemNumber, CreatedOn and PlannedDate are read with readSerializable and cast, so the
        // written objects must remain BigDecimal and GregorianCalendar.
        this.ItemNumber = (BigDecimal) in.readSerializable();
        this.CreatedOn = (GregorianCalendar) in.readSerializable();
        this.RequirementType = in.readString();
        this.RequirementNum = in.readString();
        this.MovementType = in.readString();
        this.SourceStorageType = in.readString();
        this.SourceStorageBin = in.readString();
        this.DestStorageType = in.readString();
        this.DestStorageBin = in.readString();
        this.PlannedDate = (GregorianCalendar) in.readSerializable();
        this.errorMsg = in.readString();
        this.isChecked = in.readByte() != 0;
        // The four metadata strings and the mode come after the business fields and match the last
        // five writes in writeToParcel.
        this.setEntityResourcePath(in.readString());
        this.setEntitySetName(in.readString());
        this.setEntityType(in.readString());
        this.setNavigationPropertyName(in.readString());
        int tmpMode = in.readInt();
        // A value of -1 stands for no mode, and any other value is taken as an ordinal; for
        // example, 1 becomes the second EntityMode constant. Reordering the enum therefore changes
        // what a parceled mode reads back as.
        this.setMode(tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode]);
        // Runs after the metadata reads, so the set name, type and navigation property are set
        // again to their fixed values on top of what the parcel held. The resource path and mode
        // read above are not touched here.
        initializeEntityProperties();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.WarehouseNum);
        dest.writeString(this.TRNumber);
        dest.writeString(this.HeaderStatus);
        dest.writeString(this.ShipmentType);
        dest.writeString(this.Material);
        dest.writeString(this.StorageLocation);
        dest.writeString(this.Plant);
        dest.writeString(this.MaterialDoc);
        dest.writeString(this.MatDocYear);
        dest.writeSerializable(this.ItemNumber);
        dest.writeSerializable(this.CreatedOn);
        dest.writeString(this.RequirementType);
        dest.writeString(this.RequirementNum);
        dest.writeString(this.MovementType);
        dest.writeString(this.SourceStorageType);
        dest.writeString(this.SourceStorageBin);
        dest.writeString(this.DestStorageType);
        dest.writeString(this.DestStorageBin);
        dest.writeSerializable(this.PlannedDate);
        dest.writeString(this.errorMsg);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(this.getEntityResourcePath());
        dest.writeString(this.getEntitySetName());
        dest.writeString(this.getEntityType());
        dest.writeString(this.getNavigationPropertyName());
        // A null mode is written as -1 and any other mode as its ordinal, which the Parcel
        // constructor maps back through EntityMode.values().
        dest.writeInt(this.getMode() == null ? -1 : this.getMode().ordinal());
    }

    /**
     * Keys are WarehouseNum and TRNumber only, whereas TOItems also uses an item number. The
     * navigation property name is fixed here as well.
     */
    private void initializeEntityProperties() {
        this.setEntitySetName("TRHeaderSet");
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.TRHeader");
        this.addKeyFieldNames("WarehouseNum");
        this.addKeyFieldNames("TRNumber");
        this.setNavigationPropertyName("TRHeaderToTRItems");
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        this.WarehouseNum = warehouseNum;
    }

    public String getTRNumber() {
        return TRNumber;
    }

    public void setTRNumber(String TRNumber) {
        this.TRNumber = TRNumber;
    }

    public String getHeaderStatus() {
        return HeaderStatus;
    }

    public void setHeaderStatus(String headerStatus) {
        this.HeaderStatus = headerStatus;
    }

    public String getShipmentType() {
        return ShipmentType;
    }

    public void setShipmentType(String shipmentType) {
        this.ShipmentType = shipmentType;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        this.StorageLocation = storageLocation;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        this.Plant = plant;
    }

    public String getMaterialDoc() {
        return MaterialDoc;
    }

    public void setMaterialDoc(String materialDoc) {
        this.MaterialDoc = materialDoc;
    }

    public String getMatDocYear() {
        return MatDocYear;
    }

    public void setMatDocYear(String matDocYear) {
        this.MatDocYear = matDocYear;
    }

    public BigDecimal getItemNumber() {
        return ItemNumber;
    }

    public void setItemNumber(BigDecimal itemNumber) {
        this.ItemNumber = itemNumber;
    }

    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(GregorianCalendar createdOn) {
        this.CreatedOn = createdOn;
    }

    public String getRequirementType() {
        return RequirementType;
    }

    public void setRequirementType(String requirementType) {
        this.RequirementType = requirementType;
    }

    public String getRequirementNum() {
        return RequirementNum;
    }

    public void setRequirementNum(String requirementNum) {
        this.RequirementNum = requirementNum;
    }

    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        this.MovementType = movementType;
    }

    public String getSourceStorageType() {
        return SourceStorageType;
    }

    public void setSourceStorageType(String sourceStorageType) {
        this.SourceStorageType = sourceStorageType;
    }

    public String getSourceStorageBin() {
        return SourceStorageBin;
    }

    public void setSourceStorageBin(String sourceStorageBin) {
        this.SourceStorageBin = sourceStorageBin;
    }

    public String getDestStorageType() {
        return DestStorageType;
    }

    public void setDestStorageType(String destStorageType) {
        this.DestStorageType = destStorageType;
    }

    public String getDestStorageBin() {
        return DestStorageBin;
    }

    public void setDestStorageBin(String destStorageBin) {
        this.DestStorageBin = destStorageBin;
    }

    public GregorianCalendar getPlannedDate() {
        return PlannedDate;
    }

    public void setPlannedDate(GregorianCalendar plannedDate) {
        this.PlannedDate = plannedDate;
    }

    /**
     * Overrides the base header accessor, so code holding the base type reads and writes this
     * errorMsg, which is parceled like the other strings.
     */
    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Defaults to false and travels through the parcel as one byte, 1 or 0.
     */
    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
