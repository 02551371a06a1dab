/*
 * Shared base for transaction headers: it holds the header texts, the material flags (serialized,
 * attachment, batch, warehouse) and the post-error state, and parcels them with inherited
 * BaseEntity state and the items list. setMaterialProperties queries MaterialMasterSet and sets
 * those flags from the matching material, subject to the ZConfigManager switches.
 * getMaterialHeader reads the newest MatHeaderSet entry for a reference document. It then either
 * records that entry's error text through getErrors or copies its quantities onto the object by
 * reflection in updateQuantities. writeToParcel and readHeaderFromParcel must keep the same field
 * order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseHeaderEntity extends BaseEntity implements Parcelable {

    protected ResponseObject response;
    /**
     * These are the names of the fields, and of their set-prefixed setters, that updateQuantities
     * fills. They are ordinary instance fields, so a subclass can point them at other names before
     * a material header is applied.
     */
    public String QUANTITY_FIELD = "Quantity";
    public String RECEIVED_QUANTITY_FIELD = "ReceivedQty";
    public String ISSUED_QUANTITY_FIELD = "IssuedQty";
    private boolean isPostError;
    private String errorMsg;
    String HeaderText;
    String DeliveryNote;
    public boolean isSerilizedMat;
    public boolean isAttachment;
    public boolean isBatch;
    public boolean warehouseManaged;
    public String locBatch;
    public String Warehouse;
    private boolean AutoSerialization;

    public BaseHeaderEntity() {

    }

    public String getLocBatch() {
        return locBatch;
    }

    public void setLocBatch(String locBatch) {
        this.locBatch = locBatch;
    }

    public boolean getAutoSerialization() {
        return AutoSerialization;
    }

    public void setAutoSerialization(boolean autoSerialization) {
        AutoSerialization = autoSerialization;
    }

    public void setWarehouse(String warehouse) {
        Warehouse = warehouse;
    }

    public boolean isWarehouseManaged() {
        return warehouseManaged;
    }

    public void setWarehouseManaged(boolean warehouseManaged) {
        this.warehouseManaged = warehouseManaged;
    }

    /**
     * Private overload used by setMaterialProperties. It stores the warehouse and derives the flag
     * from it: an empty string means not warehouse managed, and any other value means managed.
     */
    private void setWarehouseManaged(String warehouse) {
        Warehouse = warehouse;
        if (warehouse.isEmpty()) {
            warehouseManaged = false;
        } else {
            warehouseManaged = true;
        }
    }

    public boolean isPostError() {
        return isPostError;
    }

    public void setPostError(boolean postError) {
        isPostError = postError;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        HeaderText = headerText;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }

    //Material Header
    public void getMaterialHeader(String RefDocNo) {

        // MatDoc desc together with $top=1 keeps only the newest header for the reference
        // document, so the loop below runs at most once. An error response or null content leaves
        // the object unchanged.
        String mUrl = "MatHeaderSet" +
                "?$filter=(RefDocNo eq '" + RefDocNo + "' and sap.islocal())" +
                "&$orderby=MatDoc desc &$top=1";

        ResponseObject response = DataHelper.getInstance().getEntities("MatHeaderSet", mUrl);
        if (!response.isError() && response.Content() != null) {
            List<ODataEntity> entityList = BaseEntity.setODataEntityList(response.Content());
            for (ODataEntity oEntity : entityList) {
                MaterialHeader mMaterialHeader = new MaterialHeader(oEntity);
                if (mMaterialHeader.isError()) {
                    setPostError(true);
                    // The error lookup uses the same RefDocNo, so only errors recorded against
                    // this reference document end up in errorMsg.
                    setErrorMsg(getErrors(RefDocNo));
                } else {
                    updateQuantities(mMaterialHeader);
                }
            }
        }
    }

    public String getErrors(String documentNumber) {

        // Only a response flagged as an error carries the error list here. The messages of every
        // entry whose document equals documentNumber are joined without separators. Any other
        // response yields the fixed text "No Errors", and an entry whose message cannot be read is
        // logged and skipped.
        ResponseObject response = DataHelper.getInstance().getErrors();
        if (response.isError()) {
            List<ErrorObject> errors = (List<ErrorObject>) response.Content();
            StringBuilder errorBuilder = new StringBuilder();
            for (ErrorObject objError : errors) {
                if (objError.getDocument().equals(documentNumber)) {
                    try {
                        errorBuilder.append(objError.getError().getMessage().getValue());
                    } catch (Exception e) {
                        Log.e("Data Helper", "getErrors: ", e);
                    }
                }
            }
            return errorBuilder.toString();
        } else {
            return "No Errors";
        }
    }

    // Sets the quantity fields through their setters, looked up by reflection
    void updateQuantities(MaterialHeader header) {

        // Each of the three quantities is handled in its own try, so a failure on one is logged at
        // debug level and the others still run. A quantity is applied only when the header
        // supplies a non-null value.
        Class cl = this.getClass();
        // Quantity related fields
        try {
            if (header.getQuantity() != null) {
                Field quantityField = null;
                try {
                    // The field is looked up on the runtime class first and then only on its
                    // direct superclass. A field declared higher up is not found, and the block
                    // ends in the outer catch. Example: with QUANTITY_FIELD "Quantity" and a
                    // subclass field Quantity of type String, this calls the public
                    // setQuantity(String) with the header's value.
                    quantityField = cl.getDeclaredField(QUANTITY_FIELD);
                } catch (NoSuchFieldException e) {
                    if (quantityField == null) {
                        quantityField = cl.getSuperclass().getDeclaredField(QUANTITY_FIELD);
                    }
                }
                // The field only supplies the parameter type. The setter must be public because
                // getMethod finds only public methods, and the header value must fit that type or
                // invoke throws.
                Method method = cl.getMethod("set" + QUANTITY_FIELD, quantityField.getType());
                method.invoke(this, header.getQuantity());
            }
        } catch (Exception e) {
            Log.d(cl.getSimpleName(), "updateQuantities: ", e);
        }

        try {
            // ISSUED Quantity related fields
            if (header.getIssuedQuantity() != null) {
                Field quantityField = null;
                try {
                    quantityField = cl.getDeclaredField(ISSUED_QUANTITY_FIELD);
                } catch (NoSuchFieldException e) {
                    if (quantityField == null) {
                        quantityField = cl.getSuperclass().getDeclaredField(ISSUED_QUANTITY_FIELD);
                    }
                }
                Method method = cl.getMethod("set" + ISSUED_QUANTITY_FIELD, quantityField.getType());
                method.invoke(this, header.getIssuedQuantity());
            }
        } catch (Exception e) {
            Log.d(cl.getSimpleName(), "updateQuantities: ", e);
        }

        try {
            // Received Qty related fields
            if (header.getReceivedQuantity() != null) {
                Field quantityField = null;
                try {
                    quantityField = cl.getDeclaredField(RECEIVED_QUANTITY_FIELD);
                } catch (NoSuchFieldException e) {
                    if (quantityField == null) {
                        quantityField = cl.getSuperclass().getDeclaredField(RECEIVED_QUANTITY_FIELD);
                    }
                }
                Method method = cl.getMethod("set" + RECEIVED_QUANTITY_FIELD, quantityField.getType());
                method.invoke(this, header.getReceivedQuantity());
            }
        } catch (Exception e) {
            Log.d(cl.getSimpleName(), "updateQuantities: ", e);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // What is written here is what readHeaderFromParcel consumes, in the same order. Booleans
        // travel as single bytes, 1 for true.
        dest.writeByte(isPostError ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMsg);
        dest.writeString(this.getEntityResourcePath());
        dest.writeString(this.getEntitySetName());
        dest.writeString(this.getEntityType());
        dest.writeString(this.getNavigationPropertyName());
        dest.writeInt(this.getNCopy());
        dest.writeString(this.HeaderText);
        dest.writeString(this.DeliveryNote);
        dest.writeByte((byte) (isSerilizedMat ? 1 : 0));
        dest.writeByte((byte) (isAttachment ? 1 : 0));
        dest.writeByte((byte) (isBatch ? 1 : 0));
        dest.writeByte((byte) (warehouseManaged ? 1 : 0));
        dest.writeString(this.getLocBatch());
        dest.writeString(this.Warehouse);
        dest.writeByte(AutoSerialization ? (byte) 1 : (byte) 0);
        // The mode enum travels as its ordinal, with -1 standing for null, so the writing and
        // reading sides need the same EntityMode constant order.
        dest.writeInt(this.getMode() == null ? -1 : this.getMode().ordinal());
        // The inherited items list is written last, so readers fill it only after all header
        // fields.
        dest.writeList(this.items);
    }

    /**
     * This constructor and readFromParcel both go through readHeaderFromParcel, so a parcel is
     * decoded the same way whether a new object is built or an existing one is refilled.
     */
    protected BaseHeaderEntity(Parcel in) {
        readHeaderFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        readHeaderFromParcel(in);
    }

    private void readHeaderFromParcel(Parcel in) {
        this.isPostError = in.readByte() != 0;
        this.errorMsg = in.readString();
        this.setEntityResourcePath(in.readString());
        this.setEntitySetName(in.readString());
        this.setEntityType(in.readString());
        this.setNavigationPropertyName(in.readString());
        this.setNCopy(in.readInt());
        this.setHeaderText(in.readString());
        this.setDeliveryNote(in.readString());
        isSerilizedMat = in.readByte() != 0;
        isAttachment = in.readByte() != 0;
        isBatch = in.readByte() != 0;
        warehouseManaged = in.readByte() != 0;
        this.setLocBatch(in.readString());
        this.Warehouse = in.readString();
        this.AutoSerialization = in.readByte() != 0;
        int iMode = in.readInt();
        // -1 maps back to a null mode. Any other value indexes the enum constants in declaration
        // order.
        this.setMode(iMode == -1 ? null : AppSettings.EntityMode.values()[iMode]);
        // A fresh list replaces any existing items before readList appends the parcelled entries,
        // so refilling an existing object does not duplicate items.
        this.items = new ArrayList<>();
        in.readList(this.items, BaseEntity.class.getClassLoader());
    }

    /**
     * Builds plain BaseHeaderEntity instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BaseHeaderEntity> CREATOR = new Parcelable.Creator<BaseHeaderEntity>() {
        @Override
        public BaseHeaderEntity createFromParcel(Parcel source) {
            return new BaseHeaderEntity(source);
        }

        @Override
        public BaseHeaderEntity[] newArray(int size) {
            return new BaseHeaderEntity[size];
        }
    };

    /**
     * Without a bin, materials are filtered by material and plant and the first match is used.
     * With a bin, the material is read directly by its key of material, plant and storage
     * location, and only a single-entity response is used. The serial and batch flags change only
     * when their ZConfigManager switch is on; otherwise they keep earlier values. The attachment
     * and warehouse fields are set from the found material, and no match leaves every flag as it
     * was.
     */
    public void setMaterialProperties(String material, String plant, String bin) {
        if (bin == null || bin.isEmpty()) {
            String mUrl = "MaterialMasterSet" +
                    "?$filter=(Material eq '" + material + "' and Plant eq '" + plant + "')";

            response = DataHelper.getInstance().getEntities("MaterialMasterSet", mUrl);
            // The list is built from the response content before the error check below.
            List<ODataEntity> lstEntity = BaseEntity.setODataEntityList(response.Content());
            if (!response.isError() && lstEntity.size() > 0 && lstEntity.get(0) != null) {

                MaterialMaster mMaterialMaster = new MaterialMaster(lstEntity.get(0));

                if (ZConfigManager.SERIALIZED_MAT_ENABLED)
                    this.isMaterialSerial(mMaterialMaster.getSerialProfile());

                this.isMaterialAttachment(mMaterialMaster.getAttachAvailable());

                if (ZConfigManager.BATCH_MANAGED_MAT_ENABLED)
                    this.isMaterialBatchManaged(mMaterialMaster.getBatchManaged());

                this.setWarehouseManaged(mMaterialMaster.getWarehouse());

            }
        } else {
            String mUrl = "MaterialMasterSet" +
                    "(Material='" + material + "',Plant='" + plant + "'," +
                    "StorageLocation='" + bin + "' )";
            response = DataHelper.getInstance().getEntities("MaterialMasterSet", mUrl);
            ODataEntity entity = null;
            // Content that is not a single ODataEntity leaves entity null, so no flag is changed.
            if (response.Content() instanceof ODataEntity) {
                entity = (ODataEntity) response.Content();
            }
            if (entity != null) {
                MaterialMaster mMaterialMaster = new MaterialMaster(entity);
                if (ZConfigManager.SERIALIZED_MAT_ENABLED)
                    this.isMaterialSerial(mMaterialMaster.getSerialProfile());
                this.isMaterialAttachment(mMaterialMaster.getAttachAvailable());
                if (ZConfigManager.BATCH_MANAGED_MAT_ENABLED)
                    this.isMaterialBatchManaged(mMaterialMaster.getBatchManaged());
                this.setWarehouseManaged(mMaterialMaster.getWarehouse());
            }


        }
    }


    protected boolean isMaterialSerial( String materialSerial ) {
        // Any non-empty serial profile, whatever its value, marks the material as serialized.
        isSerilizedMat = !materialSerial.equalsIgnoreCase("");
        return isSerilizedMat;
    }

    protected boolean isMaterialAttachment( String materialAttachment ) {
        // Only the flag "X", in either case, marks an attachment as available.
        isAttachment = materialAttachment.equalsIgnoreCase("X");
        return isAttachment;
    }

    protected boolean isMaterialBatchManaged( boolean materialBatch ) {
        isBatch = materialBatch;
        return isBatch;
    }

}
