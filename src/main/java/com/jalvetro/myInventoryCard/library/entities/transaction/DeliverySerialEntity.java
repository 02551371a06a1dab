/*
 * Item entity for PickSerialNumberSet serial numbers, carrying document, year, item, a from/to
 * serial pair, a range indicator and a material. Each non-parcel constructor fills the base
 * through create and then registers the entity set, the type and the four key fields. Parceling
 * appends its seven strings after the base item fields.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class DeliverySerialEntity extends BaseItemEntity implements Parcelable {

    private String Doc;
    private String DocYear;
    private String DocItem;
    private String FromSerialNo;
    private String ToSerialNo;
    private String IsSerialNoRange;
    private String Material;

    public DeliverySerialEntity(){ initializeEntityProperties();}

    /**
     * create runs before the set name and keys are registered, so it cannot rely on them.
     */
    public DeliverySerialEntity(EntityValue value){
        create(value);
        initializeEntityProperties();
    }

    public DeliverySerialEntity(ODataEntity value){
        create(value);
        initializeEntityProperties();
    }

    public DeliverySerialEntity(ZODataEntity value){
        create(value);
        initializeEntityProperties();
    }

    /**
     * Only Doc, DocYear, DocItem and FromSerialNo form the key, so two entries for one item that
     * start at the same serial share a key.
     */
    private void initializeEntityProperties(){
        setEntitySetName("PickSerialNumberSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PickSerialNumber");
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These seven strings follow the base item fields, and the Parcel constructor must read
        // them back in the same order.
        dest.writeString(Doc);
        dest.writeString(DocYear);
        dest.writeString(DocItem);
        dest.writeString(FromSerialNo);
        dest.writeString(ToSerialNo);
        dest.writeString(IsSerialNoRange);
        dest.writeString(Material);
    }

    /**
     * Unlike the other constructors, this one does not call initializeEntityProperties.
     */
    public DeliverySerialEntity(Parcel in) {
        super(in);
        Doc = in.readString();
        DocYear = in.readString();
        DocItem = in.readString();
        FromSerialNo = in.readString();
        ToSerialNo = in.readString();
        IsSerialNoRange = in.readString();
        Material = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeliverySerialEntity> CREATOR = new Creator<DeliverySerialEntity>() {
        @Override
        public DeliverySerialEntity createFromParcel(Parcel in) {
            return new DeliverySerialEntity(in);
        }

        @Override
        public DeliverySerialEntity[] newArray(int size) {
            return new DeliverySerialEntity[size];
        }
    };
}
