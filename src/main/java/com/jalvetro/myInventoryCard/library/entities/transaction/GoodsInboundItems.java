/*
 * Holds one inbound purchase-order item line and fills it from one of three entity types. It then
 * tags the item with the PoItemsSet entity set, its type and the PurchaseOrder key. The
 * ZODataEntity and ODataEntity paths also assign the field-name variables and call
 * getMaterialItems and setMaterialProperties with values left in the fields by create. Open
 * quantity is ordered minus delivered minus blocked, and updateQuantities refreshes the blocked
 * part from a MaterialHeaderItems. The item crosses Android components as a Parcel, whose field
 * order is shared by writeToParcel, the Parcel constructor and readFromParcel.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class GoodsInboundItems extends BaseItemEntity implements Parcelable{

	/**
	 * Android rebuilds items through createFromParcel, which delegates to the protected Parcel
	 * constructor.
	 */
	public static final Creator<GoodsInboundItems> CREATOR = new Creator<GoodsInboundItems>() {
		public GoodsInboundItems createFromParcel(Parcel in) {
			return new GoodsInboundItems(in);
		}

		public GoodsInboundItems[] newArray(int size) {
			return new GoodsInboundItems[size];
		}
	};
	
	/**
	 * Field initializers run before any constructor body, so these defaults stay unless something
	 * assigns the field; the Parcel constructor replaces every one of them.
	 */
	private String Material= "Test Material";
	private String ShortText= "Test Short Text";
	private String StorageBin;
	private BigDecimal Quantity = new BigDecimal(100);
	private BigDecimal DelivQty = new BigDecimal(Math.random()*100);
	private BigDecimal OpenBlockQty = new BigDecimal(0);
	private String Unit ="KG";
	private String Plant= "plant";
	private String StoreLoc="Test Loc";
	private String PoItem="test PO Item";
	private String PoNumber;
	private String Items= "Test items";
	private boolean isScanned= false;
	private boolean isChecked= false;
	private String StorLocDescription= "test description";
	private GregorianCalendar manufacturingDate = (GregorianCalendar) GregorianCalendar.getInstance();
	
	public GoodsInboundItems(){
		super();
	}
	
	protected GoodsInboundItems(Parcel in) {
		// Superclass state is read first because writeToParcel writes it first. The fields then
		// follow the write order exactly, with PoNumber after StorLocDescription rather than in
		// declaration order.
		super(in);
		Material = in.readString();
		ShortText = in.readString();
		StorageBin = in.readString();
		Quantity = (BigDecimal) in.readSerializable();
		DelivQty = (BigDecimal) in.readSerializable();
		OpenBlockQty = (BigDecimal) in.readSerializable();
		Unit = in.readString();
		Plant = in.readString();
		StoreLoc = in.readString();
		PoItem = in.readString();
		Items = in.readString();
		// Booleans travel as single bytes, and any non-zero byte reads back as true.
		isScanned = (in.readByte() != 0);
		isChecked = (in.readByte() != 0);
		StorLocDescription = in.readString();
		PoNumber = in.readString();
		manufacturingDate = (GregorianCalendar) in.readSerializable();
	}

	public GoodsInboundItems(ZODataEntity ent){
		super();
		// create runs before anything that reads PoNumber, Material, PoItem, Plant or StoreLoc, so
		// the calls below receive whatever values it leaves in those fields.
		create(ent);
		// Only entities that are not EntityValue-backed get the field names and the material item
		// lookup; setMaterialProperties still runs for both kinds.
		if(ent.isEntityValue()==false){
			// These names are in place before getMaterialItems runs.
			QUANTITY_FIELD = "Quantity";
			POST_ITEM_FIELD = "PoItem";
			DOC_NUM_FIELD = "PoNumber";
			RECEIVED_QUANTITY_FIELD = "DelivQty";
			getMaterialItems(PoNumber, Material ,PoItem);
		}
		initializeEntityProperties();
		setMaterialProperties(Material,Plant,StoreLoc);
	}
	
	public GoodsInboundItems(EntityValue ent){
		super();
		create(ent);
		// This constructor sets no field names and calls neither getMaterialItems nor
		// setMaterialProperties.
		initializeEntityProperties();
	}
	
	public GoodsInboundItems(ODataEntity ent){
		super();
		// Here the field names are assigned before create(ent) as well as before getMaterialItems.
		QUANTITY_FIELD = "Quantity";
		RECEIVED_QUANTITY_FIELD = "DelivQty";
		POST_ITEM_FIELD = "PoItem";
		DOC_NUM_FIELD  = "PoNumber";
		create(ent);
		getMaterialItems(PoNumber,Material,PoItem);
		setMaterialProperties(Material,Plant,StoreLoc);
		initializeEntityProperties();
	}
	
	/********************************************
	 * Init Entity Properties
	 ********************************************/
	private void initializeEntityProperties(){
		// Called at the end of each entity constructor but not by the no-argument or Parcel
		// constructors, so items built those ways get no set name, type or key from this class.
		setEntitySetName ( "PoItemsSet" );
	    setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoItems");
	    addKeyFieldNames( "PurchaseOrder" );
	}

	public String getStorLocDescription() {
		return StorLocDescription;
	}

	public void setStorLocDescription(String storLocDescription) {
		StorLocDescription = storLocDescription;
	}

	public String getShortText() {
		return ShortText;
	}

	public void setShortText(String shortText) {
		ShortText = shortText;
	}

	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}

	public BigDecimal getQuantity() {
		return Quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		Quantity = quantity;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getItems() {
		return Items;
	}

	public void setItems(String items) {
		Items = items;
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

	public String getPoItem() {
		return PoItem;
	}

	public void setPoItem(String poItem) {
		PoItem = poItem;
	}

	public String getPlant() {
		return Plant;
	}

	public void setPlant(String plant) {
		Plant = plant;
	}

	public String getStoreLoc() {
		return StoreLoc;
	}

	public void setStoreLoc(String storeLoc) {
		StoreLoc = storeLoc;
	}

	public BigDecimal getDelivQty() {
		return DelivQty;
	}

	public void setDelivQty(BigDecimal delivQty) {
		DelivQty = delivQty;
	}

	public BigDecimal getOpenQuantity() {
		// Quantity 100, DelivQty 30 and OpenBlockQty 10 give 60. The result can go negative, and a
		// null in any of the three throws NullPointerException.
		return Quantity.subtract(DelivQty).subtract(getOpenBlockQty());
	}
	
	public String getPoNumber() {
		return PoNumber;
	}

	public void setPoNumber(String poNumber) {
		PoNumber = poNumber;
	}

	public GregorianCalendar getManufacturingDate() {
		return manufacturingDate;
	}

	public void setManufacturingDate(GregorianCalendar manufacturingDate) {
		this.manufacturingDate = manufacturingDate;
	}

	public String getStorageBin() {
		return StorageBin;
	}

	public void setStorageBin(String storageBin) {
		StorageBin = storageBin;
	}

	public BigDecimal getOpenBlockQty() {
		return OpenBlockQty;
	}

	public void setOpenBlockQty(BigDecimal openBlockQty) {
		OpenBlockQty = openBlockQty;
	}
	
	@Override
	void updateQuantities(MaterialHeaderItems material){
		// The superclass update runs first, then only the blocked quantity is copied from the
		// material header.
		super.updateQuantities(material);
		setOpenBlockQty(material.getOpenBlockQty());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Superclass state goes first, matching super(in) and super.readFromParcel on the read
		// side.
		super.writeToParcel(parcel,flags);
		parcel.writeString(Material);
		parcel.writeString(ShortText);
		parcel.writeString(StorageBin);
		parcel.writeSerializable(Quantity);
		parcel.writeSerializable(DelivQty);
		parcel.writeSerializable(OpenBlockQty);
		parcel.writeString(Unit);
		parcel.writeString(Plant);
		parcel.writeString(StoreLoc);
		parcel.writeString(PoItem);
		parcel.writeString(Items);
		parcel.writeByte((byte) (isScanned ? 1 : 0));
		parcel.writeByte((byte) (isChecked ? 1 : 0));
		parcel.writeString(StorLocDescription);
		parcel.writeString(PoNumber);
		parcel.writeSerializable(manufacturingDate);
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Refills an existing instance in the same order as the Parcel constructor, so any change
		// to writeToParcel must be mirrored in both readers.
		super.readFromParcel(in);
		Material = in.readString();
		ShortText = in.readString();
		StorageBin = in.readString();
		Quantity = (BigDecimal) in.readSerializable();
		DelivQty = (BigDecimal) in.readSerializable();
		OpenBlockQty = (BigDecimal) in.readSerializable();
		Unit = in.readString();
		Plant = in.readString();
		StoreLoc = in.readString();
		PoItem = in.readString();
		Items = in.readString();
		isScanned = (in.readByte() != 0);
		isChecked = (in.readByte() != 0);
		StorLocDescription = in.readString();
		PoNumber = in.readString();
		manufacturingDate = (GregorianCalendar) in.readSerializable();
	}
}
