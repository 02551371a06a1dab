/*
 * Holds the header of a physical inventory document and binds it to the OData set PhyHeaderSet,
 * with navigation to its items through PhyHeaderToItems. Constructors from an OData source call
 * the inherited create, then set the set name, type, the three key names and the navigation name.
 * The ZODataEntity constructor also copies stored errors into the error message when the base
 * reports an error. The four dates start as the current time and stay so unless create, a setter
 * or unparcelling replaces them. Parcelable support writes inherited state, then the fields in an
 * order that differs from their declaration, and the Parcel constructor mirrors that order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class PhyHeader extends BaseHeaderEntity implements Parcelable {
	
	public static final int maxLength = 10;
	
	private String PlantDescription;
	private String StorLocDescription;
	private String PhysInvDoc;
	private String ItemCount;
	private String FiscalYear;
	private String TransType;
	private String Plant;
	private String StorLocation;
	/**
	 * Each date defaults to a calendar holding the moment the object is built, so a getter returns
	 * that construction time unless something replaces it.
	 */
	private GregorianCalendar DocumentDate = new GregorianCalendar();
	private GregorianCalendar PlanCountDate = new GregorianCalendar();
	private GregorianCalendar CountDate = new GregorianCalendar();
	private GregorianCalendar PostingDate = new GregorianCalendar();
	private String Period;
	private String UserName;
	private String CountStatus;
	private String PhysInvNo;
	private String Description;
	private String PhysInvType;
	/**
	 * Travels through the Parcel as one byte, 1 for true and 0 for false.
	 */
	private boolean isScanned = false;
	public String getPlantDescription() {
		return PlantDescription;
	}


	public void setPlantDescription(String plantDescription) {
		PlantDescription = plantDescription;
	}


	public String getStorLocDescription() {
		return StorLocDescription;
	}


	public void setStorLocDescription(String storLocDescription) {
		StorLocDescription = storLocDescription;
	}


	public PhyHeader() {
		initializeEntityProperties();
	}
	
	
	/**
     * Create a new PhyHeader from a ZODataEntity.
     *
     * @param entity The entity to create the header from.
     */
    public PhyHeader(ZODataEntity entity) {
    	create(entity);
    	// The error check runs right after create and before the set name and keys are configured;
    	// setError reads whatever PhysInvDoc holds at that moment.
    	if (isError()) {
    		setError();
    	} 
    	initializeEntityProperties();
    }
    
    /**
     * Create a new PhyHeader from an existing OData Entity.
     *
     * @param val The OData entity to turn into a PhyHeader
     */
    public PhyHeader(EntityValue val) {
    	create(val);
    	initializeEntityProperties();
    } 
	
	public PhyHeader(ODataEntity entity) {
		create(entity);
		initializeEntityProperties();
	}
	
	  /**
     * Set the error message from our stored errors.
     */
    private void setError() {
        // Stored errors are looked up by the current PhysInvDoc value, and the result becomes the
        // error message.
        setErrorMsg(getErrors(PhysInvDoc));
    }
	
	/**
	 * The key is PhysInvDoc, FiscalYear and Plant; PhyHeaderToItems names the navigation from a
	 * header to its item rows.
	 */
	private void initializeEntityProperties() {
		//set entity name
		setEntitySetName("PhyHeaderSet");
		setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyHeader");
		
		//key properties and sets
		addKeyFieldNames("PhysInvDoc");
		addKeyFieldNames("FiscalYear");
		addKeyFieldNames("Plant");
		
		//navigation property set
		setNavigationPropertyName("PhyHeaderToItems");
	}
	
	public String getPhysInvDoc() {
		return PhysInvDoc;
	}

	public void setPhysInvDoc(String physInvDoc) {
		PhysInvDoc = physInvDoc;
	}
	
	public String getItemCount() {
		return ItemCount;
	}

	public void setItemCount(String itemCount) {
		ItemCount = itemCount;
	}
	
	public String getFiscalYear() {
		return FiscalYear;
	}

	public void setFiscalYear(String fiscalYear) {
		FiscalYear = fiscalYear;
	}
	
	public String getTransType() {
		return TransType;
	}

	public void setTransType(String transType) {
		TransType = transType;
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
	
	public GregorianCalendar getDocumentDate() {
		return DocumentDate;
	}

	public void setDocumentDate(GregorianCalendar documentDate) {
		DocumentDate = documentDate;
	}	
	
	public GregorianCalendar getPlanCountDate() {
		return PlanCountDate;
	}

	public void setPlanCountDate(GregorianCalendar planCountDate) {
		PlanCountDate = planCountDate;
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

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}	

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}	
	
	public String getCountStatus() {
		return CountStatus;
	}

	public void setCountStatus(String countStatus) {
		CountStatus = countStatus;
	}
	
	public String getPhysInvNo() {
		return PhysInvNo;
	}

	public void setPhysInvNo(String physInvNo) {
		PhysInvNo = physInvNo;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	
	public String getPhysInvType() {
		return PhysInvType;
	}

	public void setPhysInvType(String physInvType) {
		PhysInvType = physInvType;
	}


	public boolean isScanned() {
		return isScanned;
	}


	public void setScanned(boolean isScanned) {
		this.isScanned = isScanned;
	}
	/************************
	 * Implementationsm of Parcelable
	 *************************************/
	
		protected PhyHeader(Parcel in){
			// Reads must follow writeToParcel exactly: inherited state, then PhysInvDoc, the two
			// descriptions and so on, with ItemCount last among the strings and isScanned as the
			// final byte.
			super(in);
			PhysInvDoc = in.readString();
			PlantDescription = in.readString();
			StorLocDescription = in.readString();
			FiscalYear = in.readString();
			TransType = in.readString();
			Plant = in.readString();
			StorLocation = in.readString();
			// readSerializable returns the object written by writeSerializable, so the cast holds;
			// a null date written out comes back as null and replaces the default calendar.
			DocumentDate = (GregorianCalendar)in.readSerializable();
			PlanCountDate = (GregorianCalendar)in.readSerializable();
			CountDate = (GregorianCalendar)in.readSerializable();
			PostingDate = (GregorianCalendar)in.readSerializable();
			Period = in.readString();
			UserName = in.readString();
			CountStatus = in.readString();
			PhysInvNo = in.readString();
			Description = in.readString();
			PhysInvType = in.readString();
			ItemCount = in.readString();
			// Any nonzero byte counts as true; writeToParcel only writes 1 or 0.
			isScanned = (in.readByte() != 0);
			
		}

		@Override
	    public void writeToParcel(Parcel parcel, int i) {
	        super.writeToParcel(parcel, i);
	        parcel.writeString(PhysInvDoc);
	        parcel.writeString(PlantDescription);
	        parcel.writeString(StorLocDescription);
	        parcel.writeString(FiscalYear);
	        parcel.writeString(TransType);
	        parcel.writeString(Plant);
	        parcel.writeString(StorLocation);
	        // Dates go through Java serialization, which carries the full calendar including its
	        // time zone rather than only a timestamp.
	        parcel.writeSerializable(DocumentDate);
	        parcel.writeSerializable(PlanCountDate);
	        parcel.writeSerializable(CountDate);
	        parcel.writeSerializable(PostingDate);
	        parcel.writeString(Period);
	        parcel.writeString(UserName);
	        parcel.writeString(CountStatus);
	        parcel.writeString(PhysInvNo);
	        parcel.writeString(Description);
	        parcel.writeString(PhysInvType);
	        parcel.writeString(ItemCount);
	        parcel.writeByte((byte) (isScanned ? 1 : 0));
		}

	    @Override
	    public int describeContents() {
	        return 0;
	    }
	    
	    /**
	     * Uses the protected Parcel constructor, which is reachable here because CREATOR is nested
	     * in the class.
	     */
	    public static final Creator<PhyHeader> CREATOR = new Creator<PhyHeader>() {
	        @Override
	        public PhyHeader createFromParcel(Parcel parcel) {
	            return new PhyHeader(parcel);
	        }

	        @Override
	        public PhyHeader[] newArray(int i) {
	            return new PhyHeader[i];
	        }
	    };
}
