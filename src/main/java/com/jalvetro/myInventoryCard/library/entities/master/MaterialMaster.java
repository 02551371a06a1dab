/*
 * Carries material master data for one material, built empty, from one of three OData entity types
 * through create, or from a Parcel. writeToParcel and the Parcel constructor let the object travel
 * between Android components. In both, the base class fields come first, followed by this class's
 * fields in a fixed order.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.myInventoryCard.library.entities.transaction.BaseHeaderEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

/*
 * Entity implementation of the MaterialSet
 */
public class MaterialMaster extends BaseHeaderEntity {

	private String Material;
	private String Plant;
	private String StorageLocation;
	private String MaterialType;
	private String OldMaterialNumber;
	private String BaseUnit;
	private String Description;
	private String SerialProfile;
    private String AttachAvailable;
    private String Warehouse;
    private boolean BatchManaged;

    public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}

	public MaterialMaster() {
    }

    /**
     * The three entity constructors differ only in the source type they pass to the matching
     * inherited create overload.
     */
    public MaterialMaster(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    public MaterialMaster(ZODataEntity oDataEntity) {
        create(oDataEntity);
    }

    public MaterialMaster(EntityValue entityValue) {
        create(entityValue);
    }

    /**
     * Reads must mirror writeToParcel exactly: super first, then ten strings in the same order,
     * then one byte for BatchManaged, where any non-zero value means true. Swapping two reads
     * would put values into the wrong fields without any error.
     */
    protected MaterialMaster(Parcel in) {
        super(in);
        Material = in.readString();
        Plant = in.readString();
        StorageLocation = in.readString();
        MaterialType = in.readString();
        OldMaterialNumber = in.readString();
        BaseUnit = in.readString();
        Description = in.readString();
        SerialProfile = in.readString();
        AttachAvailable = in.readString();
        Warehouse = in.readString();
        BatchManaged = in.readByte() != 0;
    }

    /**
     * Android rebuilds a Parcelable through this public static CREATOR field, calling
     * createFromParcel for one object and newArray for an array of the given size.
     */
    public static final Parcelable.Creator<MaterialMaster> CREATOR = new Parcelable.Creator<MaterialMaster>() {
        @Override
        public MaterialMaster createFromParcel(Parcel in) {
            return new MaterialMaster(in);
        }

        @Override
        public MaterialMaster[] newArray(int size) {
            return new MaterialMaster[size];
        }
    };

    public String getPlant() {
		return Plant;
	}

	public void setPlant(String plant) {
		Plant = plant;
	}

	public String getStorageLocation() {
		return StorageLocation;
	}

	public void setStorageLocation(String storageLocation) {
		StorageLocation = storageLocation;
	}

	public String getMaterialType() {
		return MaterialType;
	}

	public void setMaterialType(String materialType) {
		MaterialType = materialType;
	}

	public String getOldMaterialNumber() {
		return OldMaterialNumber;
	}

	public void setOldMaterialNumber(String oldMaterialNumber) {
		OldMaterialNumber = oldMaterialNumber;
	}

	public String getBaseUnit() {
		return BaseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		BaseUnit = baseUnit;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getSerialProfile() {
		return SerialProfile;
	}

	public void setSerialProfile(String serialProfile) {
		SerialProfile = serialProfile;
	}

	public String getAttachAvailable() {
		return AttachAvailable;
	}

	public void setAttachAvailable(String attachAvailable) {
		AttachAvailable = attachAvailable;
	}

	public boolean getBatchManaged() {
		return BatchManaged;
	}

	public void setBatchManaged(boolean batchManaged) {
		BatchManaged = batchManaged;
	}

	public String getWarehouse() { return Warehouse;  }

	@Override
	public void setWarehouse(String warehouse) { Warehouse = warehouse; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
		dest.writeString(Material);
		dest.writeString(Plant);
		dest.writeString(StorageLocation);
		dest.writeString(MaterialType);
		dest.writeString(OldMaterialNumber);
		dest.writeString(BaseUnit);
		dest.writeString(Description);
		dest.writeString(SerialProfile);
		dest.writeString(AttachAvailable);
        dest.writeString(Warehouse);
        // The flag is stored as byte 1 or 0, matching the != 0 test in the Parcel constructor.
        dest.writeByte((byte) (BatchManaged ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
