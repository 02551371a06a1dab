/*
 * Base for transaction line items that adds material flags (serialized, attachment, batch,
 * warehouse-managed) and local batch, quantity and movement type to BaseEntity.
 * setMaterialProperties reads the material master through DataHelper and sets those flags.
 * getMaterialItems reads the newest local posting for a document item and passes it to
 * updateQuantities, which writes quantities into subclass properties named by the *_FIELD strings,
 * using reflection. Subclasses must assign those strings before either call. The Parcel
 * constructor, writeToParcel and readFromParcel share one field order that must stay in step.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class BaseItemEntity extends BaseEntity implements Parcelable {
    /**
     * Each *_QUANTITY_FIELD names a field on the runtime class or its direct superclass, and also
     * the suffix of that field's public setter; for example "Quantity" makes updateQuantities call
     * setQuantity. If it is left null, getDeclaredField throws, and that quantity is skipped after
     * a debug log.
     */
    public String QUANTITY_FIELD;
    public String RECEIVED_QUANTITY_FIELD;
    public String ISSUED_QUANTITY_FIELD;
    /**
     * POST_ITEM_FIELD and DOC_NUM_FIELD are spliced as property names into the MatPostItemsSet
     * filter in getMaterialItems, so they must match property names of that entity set.
     */
    public String POST_ITEM_FIELD;
    public String DOC_NUM_FIELD;

    String itemText;
    public boolean isSerilizedMat;
    public boolean isAttachment;
    public boolean isBatch;
    /**
     * Starts at zero rather than null, and crosses parcels as a Serializable.
     */
    public BigDecimal LocQty = new BigDecimal(0);
    private boolean AutoSerialization;
    private String Batch;
    private String Warehouse;
    private boolean BatchManaged;

    /**
     * Holds the last MaterialMasterSet response from setMaterialProperties for subclasses;
     * getMaterialItems uses a local of the same name and leaves this field untouched.
     */
    protected ResponseObject response;

    private boolean warehouseManaged;
    private String locBatch;
    private String locMovType;

    public BaseItemEntity(){

    }

    /**
     * Reads the base state first, then each field in exactly the order writeToParcel writes it;
     * booleans travel as one byte each, with nonzero meaning true.
     */
    protected BaseItemEntity(Parcel in) {
        super(in);
        QUANTITY_FIELD = in.readString();
        RECEIVED_QUANTITY_FIELD = in.readString();
        ISSUED_QUANTITY_FIELD = in.readString();
        POST_ITEM_FIELD = in.readString();
        DOC_NUM_FIELD = in.readString();
        itemText = in.readString();
        isSerilizedMat = in.readByte() != 0;
        isAttachment = in.readByte() != 0;
        isBatch = in.readByte() != 0;
        LocQty = (BigDecimal) in.readSerializable();
        AutoSerialization = in.readByte() != 0;
        Batch = in.readString();
        Warehouse = in.readString();
        BatchManaged = in.readByte() != 0;
        warehouseManaged = in.readByte() != 0;
        locBatch = in.readString();
        locMovType = in.readString();
    }

    public String getItemText() {
        return itemText;
    }

    /**
     * Filters local MatPostItemsSet entries by document, material and item, sorts by MatDoc
     * descending and asks for one row, so only the latest local posting drives the quantities.
     */
    public void getMaterialItems(String documentNumber,String material,String item) {
        String filter = "MatPostItemsSet?$filter=(" +DOC_NUM_FIELD+ " eq '" + documentNumber + "' and Material eq '" + material + "' and " +POST_ITEM_FIELD+ " eq '" + item + "' and sap.islocal())&$orderby=MatDoc desc &$top=1";
        ResponseObject response = DataHelper.getInstance().getEntities("MatPostItemsSet", filter);

        // On an error or null content the method returns without changing any quantity.
        if(!response.isError() && response.Content() != null) {
            List<ODataEntity> entities = setODataEntityList(response.Content());
            Iterator<ODataEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                ODataEntity entitySet = iterator.next();
                MaterialHeaderItems items = new MaterialHeaderItems(entitySet);
                updateQuantities(items);
            }
        }
    }

    /*region Material Master */
    public void setMaterialProperties(String material, String plant, String description) {
        // With a non-empty description the material master is read by key, with description used
        // as StorageLocation; otherwise it is filtered by Material and Plant and the first match
        // wins. Serial and batch flags change only when their ZConfigManager switches are on, so
        // otherwise they keep earlier values, while attachment and warehouse are refreshed on
        // every match. No match changes nothing.
        ODataEntity mEntity = null;
        List<ODataEntity> mList = null;

        if(description != null && !description.isEmpty()){
            String filter = "MaterialMasterSet(Material='" + material + "',Plant='"+plant+"',StorageLocation='"+description+"' )";

            this.response = DataHelper.getInstance().getEntities("MaterialMasterSet", filter);
            // A keyed read is expected to return one entity; any other content leaves mEntity null
            // and the flags untouched.
            if (response.Content() instanceof ODataEntity)
                mEntity = (ODataEntity) response.Content();
            if (mEntity != null) {
                MaterialMaster mLocalMaster = new MaterialMaster(mEntity);
                if (ZConfigManager.SERIALIZED_MAT_ENABLED)
                    isMaterialSerial(mLocalMaster.getSerialProfile());
                isMaterialAttachment(mLocalMaster.getAttachAvailable());
                if (ZConfigManager.BATCH_MANAGED_MAT_ENABLED)
                    isMaterialBatchManaged(mLocalMaster.getBatchManaged());
                // Resolves to the private String overload, which also stores the warehouse value.
                this.setWarehouseManaged(mLocalMaster.getWarehouse());
            }
        }else {
            String filter = "MaterialMasterSet?$filter=(Material eq '" + material + "' and Plant eq '" + plant + "')";

            this.response = DataHelper.getInstance().getEntities("MaterialMasterSet", filter);
            mList = setODataEntityList(response.Content());
            if (mList != null && mList.size() > 0) {
                MaterialMaster mLocalMaster = new MaterialMaster(mList.get(0));
                if (ZConfigManager.SERIALIZED_MAT_ENABLED)
                    isMaterialSerial(mLocalMaster.getSerialProfile());
                isMaterialAttachment(mLocalMaster.getAttachAvailable());
                if (ZConfigManager.BATCH_MANAGED_MAT_ENABLED)
                    isMaterialBatchManaged(mLocalMaster.getBatchManaged());
                this.setWarehouseManaged(mLocalMaster.getWarehouse());
            }
        }

    }

    /**
     * Any non-empty serial profile marks the material as serialized; only the empty string clears
     * the flag.
     */
    protected boolean isMaterialSerial(String string) {
        if(string.equalsIgnoreCase(""))
            isSerilizedMat = false;
        else
            isSerilizedMat = true;
        return isSerilizedMat;
    }

    /**
     * Only "X", in either case, marks an attachment as available.
     */
    protected boolean isMaterialAttachment(String string) {
        if(string.equalsIgnoreCase("X"))
            isAttachment = true;
        else
            isAttachment = false;
        return isAttachment;
    }

    /**
     * Both branches store the argument, so isBatch always ends up equal to exists.
     */
    protected boolean isMaterialBatchManaged(boolean exists) {
        if(exists)
            isBatch = true;
        else
            isBatch = exists;
        return isBatch;
    }
    /*endregion*/

    void updateQuantities(MaterialHeaderItems items){
        // Each of the three blocks runs only when its source quantity is non-null. It finds the
        // field named by the matching *_FIELD, then invokes the public set<name> method with that
        // field's type as the parameter type; for a BigDecimal field "Quantity" that is
        // setQuantity(BigDecimal). Separate try blocks mean that if one property fails, the other
        // two are still updated.
        Class<?> cls = this.getClass();

        /* Qty field */
        try {
            if(items.getTotalQuantity() != null) {
                Field field;
                try {
                    field = cls.getDeclaredField(QUANTITY_FIELD);
                } catch (NoSuchFieldException e) {
                    // The fallback looks only one level up, so a field declared higher in the
                    // hierarchy is not found and the failure is logged.
                    field = cls.getSuperclass().getDeclaredField(QUANTITY_FIELD);
                }
                cls.getMethod("set" + QUANTITY_FIELD, field.getType()).invoke(this, items.getTotalQuantity());
            }
        }catch (Exception e){
            Log.d(cls.getSimpleName(), "updateQuantities: ", e);
        }

        /* Received Qty field */
        try {
            if(items.getReceivedQuantity() != null) {
                Field field;
                try {
                    field = cls.getDeclaredField(RECEIVED_QUANTITY_FIELD);
                } catch (NoSuchFieldException e) {
                    field = cls.getSuperclass().getDeclaredField(RECEIVED_QUANTITY_FIELD);
                }
                cls.getMethod("set" + RECEIVED_QUANTITY_FIELD, field.getType()).invoke(this, items.getReceivedQuantity());
            }
        }catch (Exception e){
            Log.d(cls.getSimpleName(), "updateQuantities: ", e);
        }

        /* Issued Qty field */
        try {
            if(items.getIssuedQuantity() != null) {
                Field field;
                try {
                    field = cls.getDeclaredField(ISSUED_QUANTITY_FIELD);
                } catch (NoSuchFieldException e) {
                    field = cls.getSuperclass().getDeclaredField(ISSUED_QUANTITY_FIELD);
                }
                cls.getMethod("set" + ISSUED_QUANTITY_FIELD, field.getType()).invoke(this, items.getIssuedQuantity());
            }
        }catch (Exception e){
            Log.d(cls.getSimpleName(), "updateQuantities: ", e);
        }
    }

    public String getWarehouse(){
        return Warehouse;
    }

    public boolean getAutoSerialization() {
        return AutoSerialization;
    }

    public void setAutoSerialization(boolean autoSerialization) {
        AutoSerialization = autoSerialization;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public String getLocBatch() {
        return locBatch;
    }

    public void setLocBatch(String locBatch) {
        this.locBatch = locBatch;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setWarehouse(String warehouse) {
        Warehouse = warehouse;
    }

    public boolean isWarehouseManaged() {
        return warehouseManaged;
    }

    /**
     * Takes the warehouse from the material master, stores it, and treats an empty string as not
     * warehouse-managed.
     */
    private void setWarehouseManaged(String warehouse) {
        this.Warehouse = warehouse;
        this.warehouseManaged = !this.Warehouse.isEmpty();
    }

    public void setWarehouseManaged(boolean warehouseManaged) {
        this.warehouseManaged = warehouseManaged;
    }

    public String getLocMovType() {
        return locMovType;
    }

    public void setLocMovType(String locMovType) {
        this.locMovType = locMovType;
    }

    public BigDecimal getLocQty() {
        return LocQty;
    }

    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state goes first; the Parcel constructor and readFromParcel read these fields back
        // in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(QUANTITY_FIELD);
        dest.writeString(RECEIVED_QUANTITY_FIELD);
        dest.writeString(ISSUED_QUANTITY_FIELD);
        dest.writeString(POST_ITEM_FIELD);
        dest.writeString(DOC_NUM_FIELD);
        dest.writeString(itemText);
        dest.writeByte(isSerilizedMat ? (byte) 1 : (byte) 0);
        dest.writeByte(isAttachment ? (byte) 1 : (byte) 0);
        dest.writeByte(isBatch ? (byte) 1 : (byte) 0);
        dest.writeSerializable(LocQty);
        dest.writeByte(AutoSerialization ? (byte) 1 : (byte) 0);
        dest.writeString(Batch);
        dest.writeString(Warehouse);
        dest.writeByte(BatchManaged ? (byte) 1 : (byte) 0);
        dest.writeByte(warehouseManaged ? (byte) 1 : (byte) 0);
        dest.writeString(locBatch);
        dest.writeString(locMovType);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Refills an existing instance using the same field order as the Parcel constructor.
        super.readFromParcel(in);
        QUANTITY_FIELD = in.readString();
        RECEIVED_QUANTITY_FIELD = in.readString();
        ISSUED_QUANTITY_FIELD = in.readString();
        POST_ITEM_FIELD = in.readString();
        DOC_NUM_FIELD = in.readString();
        itemText = in.readString();
        isSerilizedMat = in.readByte() != 0;
        isAttachment = in.readByte() != 0;
        isBatch = in.readByte() != 0;
        LocQty = (BigDecimal) in.readSerializable();
        AutoSerialization = in.readByte() != 0;
        Batch = in.readString();
        Warehouse = in.readString();
        BatchManaged = in.readByte() != 0;
        warehouseManaged = in.readByte() != 0;
        locBatch = in.readString();
        locMovType = in.readString();
    }
}
