/*
 * Holds the serial-number fields of a document item and binds them to the OData entity set
 * MatSerialNumberSet and its entity type. Each constructor that takes a source entity hands it to
 * the inherited create first, and only then sets the set name, type and key names. Parcelable
 * support writes the inherited state, then the seven string fields in a fixed order that the
 * Parcel constructor reads back in the same order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class MaterialSerialEntity extends BaseItemEntity implements Parcelable {
	
	private String Doc;
	private String DocYear;
	private String DocItem;
	private String FromSerialNo;
	private String ToSerialNo;
	private String IsSerialNoRange;
	private String Material;
	
	public MaterialSerialEntity() {
		initializeEntityProperties();
	}
	
	public MaterialSerialEntity(EntityValue val) {
		create(val);
		initializeEntityProperties();
	}
	
	public MaterialSerialEntity(ODataEntity entity) {
		create(entity);
		initializeEntityProperties();
	}
	
	public MaterialSerialEntity(ZODataEntity entity) {
		create(entity);
		initializeEntityProperties();
	}
	
	/**
	 * Registers the four key properties in the order Doc, DocYear, DocItem, FromSerialNo;
	 * ToSerialNo, IsSerialNoRange and Material are plain properties outside the key.
	 */
	private void initializeEntityProperties() {
		setEntitySetName("MatSerialNumberSet");
		setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatSerialNumber");
		
		addKeyFieldNames("Doc");
		addKeyFieldNames("DocYear");
		addKeyFieldNames("DocItem");
		addKeyFieldNames("FromSerialNo");
	}

	public String getDoc() {
		return Doc;
	}

	public void setDoc(String doc) {
		Doc = doc;
	}

	public String getDocItem() {
		return DocItem;
	}

	public void setDocItem(String docItem) {
		DocItem = docItem;
	}

	public String getDocYear() {
		return DocYear;
	}

	public void setDocYear(String docYear) {
		DocYear = docYear;
	}

	public String getFromSerialNo() {
		return FromSerialNo;
	}

	public void setFromSerialNo(String fromSerialNo) {
		FromSerialNo = fromSerialNo;
	}

	public String getToSerialNo() {
		return ToSerialNo;
	}

	public void setToSerialNo(String toSerialNo) {
		ToSerialNo = toSerialNo;
	}

	public String getIsSerialNoRange() {
		return IsSerialNoRange;
	}

	public void setIsSerialNoRange(String isSerialNoRange) {
		IsSerialNoRange = isSerialNoRange;
	}

	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}
/************************
 * Implementationsm of Parcelable
 *************************************/
	
	public MaterialSerialEntity(Parcel in){
		// The inherited state must be read first because writeToParcel writes it first; each
		// following readString must match a writeString position, or every later field shifts by
		// one.
		super(in);
		Doc = in.readString();
		DocYear = in.readString();
		DocItem = in.readString();
		FromSerialNo = in.readString();
		ToSerialNo = in.readString();
		IsSerialNoRange = in.readString();
		Material = in.readString();
	}
	
	
	@Override
    public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(Doc);
        parcel.writeString(DocYear);
        parcel.writeString(DocItem);
        parcel.writeString(FromSerialNo);
        parcel.writeString(ToSerialNo);
        parcel.writeString(IsSerialNoRange);
        parcel.writeString(Material);
	}

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }
    
    /**
     * Android finds this static CREATOR field by name when unparcelling; createFromParcel
     * delegates to the Parcel constructor and newArray sizes typed arrays.
     */
    public static final Creator<MaterialSerialEntity> CREATOR = new Creator<MaterialSerialEntity>() {
        @Override
        public MaterialSerialEntity createFromParcel(Parcel parcel) {
            return new MaterialSerialEntity(parcel);
        }

        @Override
        public MaterialSerialEntity[] newArray(int i) {
            return new MaterialSerialEntity[i];
        }
    };

}
