/*
 * Holds one item row of a physical inventory document, bound to the OData set PhyItemsSet with a
 * four-part key. Besides the counted values it carries isScanned, isChecked and LocQty, the last
 * starting at -1 in the default and every OData constructor. Each OData constructor sets LocQty,
 * then calls the inherited create, then sets the set name, type and keys. Batch and LocQty
 * override accessors declared by the base class, so code working on the base type reaches these
 * fields. Parcelable support writes inherited state and then twenty fields, ending with isScanned,
 * isChecked and LocQty, which the Parcel constructor reads back in the same order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class PhyHeaderItems extends BaseItemEntity implements Parcelable {
	
	private String PhysInvDoc;
	private String FiscalYear;
	private String Item;
	private String Description;
	private String Material;
	private String Plant;
	private String StorLocation;
	private String CountedBy;
	private GregorianCalendar CountDate;
	private GregorianCalendar PostingDate;
	private boolean ItemCounted;
	private boolean ZeroCount;
	private BigDecimal Quantity;
	private String BaseUnit;
	private String Batch;
	private BigDecimal QtyinUnE;
	private String UnitofEntry;

	/**
	 * isScanned and isChecked start false, and no constructor here changes them except
	 * unparcelling.
	 */
	private boolean isScanned = false;
	private BigDecimal LocQty;
	private boolean isChecked = false;
	
	public PhyHeaderItems() {
		// LocQty gets -1 before anything else; in the OData constructors it is set before create,
		// so a value that create assigns through setLocQty would win over the -1.
		LocQty = new BigDecimal(-1);
		initializeEntityProperties();
	}

    public PhyHeaderItems(ZODataEntity m) {
    	LocQty = new BigDecimal(-1);
    	create(m);
    	initializeEntityProperties();
    }
    
    public PhyHeaderItems(EntityValue val) {
    	LocQty = new BigDecimal(-1);
    	create(val);
    	initializeEntityProperties();
    } 
	
	public PhyHeaderItems(ODataEntity entity) {
		LocQty = new BigDecimal(-1);
		create(entity);
		initializeEntityProperties();
	}
	
    /**
     * The key is PhysInvDoc, FiscalYear, Item and Plant, so the same item number can appear under
     * different documents, years or plants.
     */
    private void initializeEntityProperties() {
		//set entity name
		setEntitySetName("PhyItemsSet");
		setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyItems");
		
		//key properties and sets
		addKeyFieldNames("PhysInvDoc");
		addKeyFieldNames("FiscalYear");
		addKeyFieldNames("Item");
		addKeyFieldNames("Plant");
	}
    
    
	public String getPhysInvDoc() {
		return PhysInvDoc;
	}

	public void setPhysInvDoc(String physInvDoc) {
		PhysInvDoc = physInvDoc;
	}
	
	public String getFiscalYear() {
		return FiscalYear;
	}

	public void setFiscalYear(String fiscalYear) {
		FiscalYear = fiscalYear;
	}
	
	public String getItem() {
		return Item;
	}

	public void setItem(String item) {
		Item = item;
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
	
	public String getCountedBy() {
		return CountedBy;
	}

	public void setCountedBy(String countedBy) {
		CountedBy = countedBy;
	}	
	
	public GregorianCalendar getCountDate() {
		return CountDate;
	}

	public void setCountDate(GregorianCalendar countDate) {
		CountDate = countDate;
	}

	public GregorianCalendar getPostingDate() {
		return PostingDate;
	}

	public void setPostingDate(GregorianCalendar postingDate) {
		PostingDate = postingDate;
	}

	/**
	 * ItemCounted and ZeroCount are primitive booleans, so they read false until set and cannot
	 * hold null.
	 */
	public boolean getItemCounted() {
		return ItemCounted;
	}

	public void setItemCounted(boolean itemCounted) {
		ItemCounted = itemCounted;
	}	
	
	public boolean getZeroCount() {
		return ZeroCount;
	}

	public BigDecimal getQuantity() {
		return Quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		Quantity = quantity;
	}
	
	public String getBaseUnit() {
		return BaseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		BaseUnit = baseUnit;
	}	
	
	public BigDecimal getQtyinUnE() {
		return QtyinUnE;
	}

	public void setQtyinUnE(BigDecimal qtyinUnE) {
		QtyinUnE = qtyinUnE;
	}

	public String getUnitofEntry() {
		return UnitofEntry;
	}

	public void setUnitofEntry(String unitofEntry) {
		UnitofEntry = unitofEntry;
	}


	public boolean isScanned() {
		return isScanned;
	}


	public void setScanned(boolean isScanned) {
		this.isScanned = isScanned;
	}


	public boolean isChecked() {
		return isChecked;
	}


	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	public String getDescription() {
		return Description;
	}


	public void setDescription(String description) {
		Description = description;
	}


	/**
	 * Overrides a base accessor; before anything sets it, the value is the -1 placed by the
	 * constructors, or whatever the Parcel held.
	 */
	@Override
	public BigDecimal getLocQty() {
		return LocQty;
	}


	@Override
	public void setLocQty(BigDecimal locQty) {
		LocQty = locQty;
	}


	public void setZeroCount(boolean zeroCount) {
		ZeroCount = zeroCount;
	}
	
	/************************
	 * Implementationsm of Parcelable
	 *************************************/
	
		protected PhyHeaderItems(Parcel in){
			// Reads mirror writeToParcel field for field; adding a field means adding it at the
			// same position in both methods.
			super(in);
			PhysInvDoc = in.readString();
			FiscalYear = in.readString();
			Item = in.readString();
			Description = in.readString();
			Material = in.readString();
			Plant = in.readString();
			StorLocation = in.readString();
			CountedBy = in.readString();
			CountDate = (GregorianCalendar)in.readSerializable();
			PostingDate = (GregorianCalendar)in.readSerializable();
			// Booleans come back as bytes: any nonzero value is true, and writeToParcel writes
			// only 1 or 0.
			ItemCounted = in.readByte() != 0;
			ZeroCount = in.readByte() != 0;
			// BigDecimal is Serializable, so scale and unscaled value travel together; for example
			// 2.50 comes back as 2.50, not 2.5.
			Quantity = (BigDecimal)in.readSerializable();
			BaseUnit = in.readString();
			Batch = in.readString();
			QtyinUnE = (BigDecimal)in.readSerializable();
			UnitofEntry = in.readString();
			isScanned = (in.readByte() != 0);
			isChecked = (in.readByte() != 0);
			LocQty = (BigDecimal)in.readSerializable();
		}

		@Override
	    public void writeToParcel(Parcel parcel, int i) {
	        super.writeToParcel(parcel, i);
	        parcel.writeString(PhysInvDoc);
	        parcel.writeString(FiscalYear);
	        parcel.writeString(Item);
	        parcel.writeString(Description);
	        parcel.writeString(Material);
	        parcel.writeString(Plant);
	        parcel.writeString(StorLocation);
	        parcel.writeString(CountedBy);
	        parcel.writeSerializable(CountDate);
	        parcel.writeSerializable(PostingDate);
	        parcel.writeByte((byte) (ItemCounted ? 1 : 0));
	        parcel.writeByte((byte) (ZeroCount ? 1 : 0));
	        parcel.writeSerializable(Quantity); 
	        parcel.writeString(BaseUnit);
	        parcel.writeString(Batch);
	        parcel.writeSerializable(QtyinUnE); 
	        parcel.writeString(UnitofEntry);
	        parcel.writeByte((byte) (isScanned ? 1 : 0));
	        parcel.writeByte((byte) (isChecked ? 1 : 0));
	        parcel.writeSerializable(LocQty); 
		}

	    @Override
	    public int describeContents() {
	        return 0;
	    }
		
		/**
		 * Overrides the base accessor so code holding the base type can read and write this row's
		 * Batch.
		 */
		@Override
		public String getBatch() {
			return Batch;
		}
	    
		@Override
		public void setBatch(String batch) {
			Batch = batch;
		}
	    
	    /**
	     * Android looks this field up by name to rebuild rows from a Parcel.
	     */
	    public static final Creator<PhyHeaderItems> CREATOR = new Creator<PhyHeaderItems>() {
	        @Override
	        public PhyHeaderItems createFromParcel(Parcel parcel) {
	            return new PhyHeaderItems(parcel);
	        }

	        @Override
	        public PhyHeaderItems[] newArray(int i) {
	            return new PhyHeaderItems[i];
	        }
	    };
}
