/*
 * Models one outbound delivery header with sales, shipping, address, date and quantity fields,
 * filled from a ZODataEntity, EntityValue or ODataEntity. It is tagged with the PickHeaderSet
 * entity set, its type, the Delivery key and the PickHeaderToItems navigation property. When
 * isError() holds, the ZODataEntity and ODataEntity constructors fetch a message from the
 * DataHelper singleton keyed by the delivery number. getOpenQuantity and getIndicator classify how
 * much of the quantity has been issued. Instances cross Android components as a Parcel, and the
 * Parcel constructor must read values in the order writeToParcel writes them.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/********************************************
 * Entity and Business Model definitions 
 ********************************************/
public class GoodsOutbound extends BaseEntity implements Parcelable {

	/**
	 * Not written to the Parcel, so it is null on any instance rebuilt through CREATOR.
	 */
	public GoodsOutboundItems materialItem;
	/**
	 * Also left out of the Parcel, so a rebuilt instance starts unchecked whatever the sender's
	 * state was.
	 */
	private boolean isChecked = false;
	public static final int maxLength = 10;

	/**
	 * Rebuilds headers through the protected Parcel constructor.
	 */
	public static final Creator<GoodsOutbound> CREATOR = new Creator<GoodsOutbound>() {
		public GoodsOutbound createFromParcel(Parcel in) {
			return new GoodsOutbound(in);
		}

		public GoodsOutbound[] newArray(int size) {
			return new GoodsOutbound[size];
		}
	};

	/********************************************
	 *	Fields present in the Entity
	 ********************************************/
	private String SalesOrg;
	private String Plant;
	private String DeliveryType;
	private String ShippingCond;
	private String Delivery;
	private String VerGrGiSlip;
	private String DeliveryNote;
	private String HeaderTxt;
	private String ShippingPoint;
	private String Route;
	private GregorianCalendar PickDate;
	private GregorianCalendar LoadingDate;
	private String Title;
	private String Name;
	private String Name2;
	private String Name3;
	private String Name4;
	private String Street;
	private String POBox;
	private String POBoxCity;
	private String POBoxPCode;
	private String Country;
	private String PostalCode;
	private String City;
	private String District;
	private String Region;
	private String ShipToParty;
	private String Vendor;
	private GregorianCalendar DeliveryDate;
	private String DocCategory;
	private String StorLocation;
	private String ItemCount;
	private boolean PostGM;
	private BigDecimal Quantity;
	private BigDecimal IssuedQty;
	private String errorMsg;

	/******************************************** 
	 *	Constructors for Entity and Datahelpers 
	 ********************************************/
	public GoodsOutbound(){
		super();
		initializeEntityProperties();
	}

	/**
	 * The superclass is built with its no-argument constructor, and initializeEntityProperties is
	 * not called here. Entity metadata therefore comes only from the four strings read at the end.
	 */
	protected GoodsOutbound(Parcel in) {
		SalesOrg = in.readString();
		Plant = in.readString();
		DeliveryType = in.readString();
		ShippingCond = in.readString();
		Delivery = in.readString();
		VerGrGiSlip = in.readString();
		DeliveryNote = in.readString();
		HeaderTxt = in.readString();
		ShippingPoint = in.readString();
		Route = in.readString();
		PickDate = (GregorianCalendar) in.readSerializable();
		LoadingDate = (GregorianCalendar) in.readSerializable();
		Title = in.readString();
		Name = in.readString();
		Name2 = in.readString();
		Name3 = in.readString();
		Name4 = in.readString();
		Street = in.readString();
		POBox = in.readString();
		POBoxCity = in.readString();
		POBoxPCode = in.readString();
		Country = in.readString();
		PostalCode = in.readString();
		City = in.readString();
		District = in.readString();
		Region = in.readString();
		ShipToParty = in.readString();
		Vendor = in.readString();
		DeliveryDate = (GregorianCalendar) in.readSerializable();
		DocCategory = in.readString();
		StorLocation = in.readString();
		ItemCount = in.readString();
		// PostGM travels as one byte, and any non-zero value reads back as true.
		PostGM = (in.readByte() != 0);
		Quantity = (BigDecimal) in.readSerializable();
		IssuedQty = (BigDecimal) in.readSerializable();
		errorMsg = in.readString();
		// These trailing strings restore what writeToParcel appends after errorMsg, so they must
		// stay last and in this order on both sides.
		setEntityResourcePath(in.readString());
		setEntitySetName(in.readString());
		setEntityType(in.readString());
		setNavigationPropertyName(in.readString());
	}

	public GoodsOutbound(ZODataEntity ent){
		super();
		isChecked = false;
		// create(ent) runs first so that Delivery already holds the key passed to getErrors.
		create(ent);
		// The && short-circuits, so isError() is consulted only for entities that are not
		// EntityValue-backed; the ODataEntity constructor checks isError() unconditionally.
		if(ent.isEntityValue()==false && isError())
			setErrorMsg(DataHelper.getInstance().getErrors(Delivery));
		initializeEntityProperties();
	}

	public GoodsOutbound(EntityValue ent){
		super();
		isChecked = false;
		// This constructor never calls setErrorMsg, so EntityValue-backed headers skip the error
		// lookup.
		create(ent);
		initializeEntityProperties();
	}

	public GoodsOutbound(ODataEntity ent){
		super();
		isChecked = false;
		create(ent);
		if(isError())
			setErrorMsg(DataHelper.getInstance().getErrors(Delivery));
		initializeEntityProperties();
	}

	/********************************************
	 * Init Entity Properties
	 ********************************************/
	private void initializeEntityProperties(){
		// Runs in the no-argument constructor and after create in each entity constructor. Every
		// header built those ways gets the same set name, type, Delivery key and items navigation
		// property.
		setEntitySetName ( "PickHeaderSet" );
		setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PickHeader");
		addKeyFieldNames( "Delivery" );
		setNavigationPropertyName("PickHeaderToItems");
	}

	/********************************************
	 *	Header Specific Attributes
	 ********************************************/
	public String getSalesOrg() {
		return SalesOrg;
	}

	public void setSalesOrg(String salesOrg) {
		SalesOrg = salesOrg;
	}

	public String getPlant() {
		return Plant;
	}

	public void setPlant(String plant) {
		Plant = plant;
	}

	public String getDeliveryType() {
		return DeliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		DeliveryType = deliveryType;
	}

	public String getShippingCond() {
		return ShippingCond;
	}

	public void setShippingCond(String shippingCond) {
		ShippingCond = shippingCond;
	}

	public String getDelivery() {
		return Delivery;
	}

	public String getItemCount() {
		return ItemCount;
	}

	public void setItemCount(String itemCount) {
		ItemCount = itemCount;
	}

	public void setDelivery(String delivery) {
		Delivery = delivery;
	}

	public String getVerGrGiSlip() {
		return VerGrGiSlip;
	}

	public void setVerGrGiSlip(String verGrGiSlip) {
		VerGrGiSlip = verGrGiSlip;
	}

	public String getDeliveryNote() {
		return DeliveryNote;
	}

	public void setDeliveryNote(String deliveryNote) {
		DeliveryNote = deliveryNote;
	}

	public String getHeaderTxt() {
		return HeaderTxt;
	}

	public void setHeaderTxt(String headerTxt) {
		HeaderTxt = headerTxt;
	}

	public String getShippingPoint() {
		return ShippingPoint;
	}

	public void setShippingPoint(String shippingPoint) {
		ShippingPoint = shippingPoint;
	}

	public String getRoute() {
		return Route;
	}

	public void setRoute(String route) {
		Route = route;
	}

	public GregorianCalendar getPickDate() {
		return PickDate;
	}

	public void setPickDate(GregorianCalendar pickDate) {
		PickDate = pickDate;
	}

	public GregorianCalendar getLoadingDate() {
		return LoadingDate;
	}

	public void setLoadingDate(GregorianCalendar loadingDate) {
		LoadingDate = loadingDate;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getName2() {
		return Name2;
	}

	public void setName2(String name2) {
		Name2 = name2;
	}

	public String getName3() {
		return Name3;
	}

	public void setName3(String name3) {
		Name3 = name3;
	}

	public String getName4() {
		return Name4;
	}

	public void setName4(String name4) {
		Name4 = name4;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getPOBox() {
		return POBox;
	}

	public void setPOBox(String pOBox) {
		POBox = pOBox;
	}

	public String getPOBoxCity() {
		return POBoxCity;
	}

	public void setPOBoxCity(String pOBoxCity) {
		POBoxCity = pOBoxCity;
	}

	public String getPOBoxPCode() {
		return POBoxPCode;
	}

	public void setPOBoxPCode(String pOBoxPCode) {
		POBoxPCode = pOBoxPCode;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getPostalCode() {
		return PostalCode;
	}

	public void setPostalCode(String postalCode) {
		PostalCode = postalCode;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getRegion() {
		return Region;
	}

	public void setRegion(String region) {
		Region = region;
	}

	public String getShipToParty() {
		return ShipToParty;
	}

	public void setShipToParty(String shipToParty) {
		ShipToParty = shipToParty;
	}

	public String getVendor() {
		return Vendor;
	}

	public void setVendor(String vendor) {
		Vendor = vendor;
	}

	public GregorianCalendar getDeliveryDate() {
		return DeliveryDate;
	}

	public void setDeliveryDate(GregorianCalendar deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public String getDocCategory() {
		return DocCategory;
	}

	public void setDocCategory(String docCategory) {
		DocCategory = docCategory;
	}

	public String getStorLocation() {
		return StorLocation;
	}

	public void setStorLocation(String storLocation) {
		StorLocation = storLocation;
	}


	public boolean getPostGM() {
		return PostGM;
	}

	public void setPostGM(boolean postGM) {
		PostGM = postGM;
	}

	public GoodsOutboundItems getMaterialItem() {
		return materialItem;
	}

	public void setMaterialItem(GoodsOutboundItems materialItem) {
		this.materialItem = materialItem;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public BigDecimal getQuantity() {
		return Quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		Quantity = quantity;
	}

	public BigDecimal getIssuedQty() {
		return IssuedQty;
	}

	public void setIssuedQty(BigDecimal issuedQty) {
		IssuedQty = issuedQty;
	}

	public BigDecimal getOpenQuantity(){
		// Quantity 10 and IssuedQty 4 give 6, an over-issue of 12 gives -2, and a null in either
		// field throws NullPointerException.
		return Quantity.subtract(IssuedQty);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Private, so errorMsg is assigned only through the constructors' DataHelper lookup or
	 * directly by the Parcel constructor.
	 */
	private void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/************************************************************************
	 * 1: nothing open
	 * 0: open quantity below the quantity
	 * -1: open quantity equals the quantity (nothing issued)
	 * 2: open quantity above the quantity
	 ************************************************************************/
	public int getIndicator(){
		// The zero check comes first, so Quantity 0 with IssuedQty 0 returns 1 rather than -1, and
		// compareTo ignores scale, so 0.00 counts as zero. With Quantity 10, IssuedQty 10 returns
		// 1, IssuedQty 4 returns 0 and IssuedQty 0 returns -1. An over-issue of 12 gives open -2,
		// which is also below the quantity and returns 0. The result 2 is reached only when
		// IssuedQty is negative.
		if(getOpenQuantity().compareTo(new BigDecimal(0)) == 0)
			return 1;
		else if(getOpenQuantity().compareTo(getQuantity()) < 0)
			return 0;
		else if(getOpenQuantity().compareTo(getQuantity()) == 0)
			return -1;
		else
			return 2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// No superclass state is written; the header's own fields come first and the entity
		// metadata last, mirroring the Parcel constructor.
		parcel.writeString(SalesOrg);
		parcel.writeString(Plant);
		parcel.writeString(DeliveryType);
		parcel.writeString(ShippingCond);
		parcel.writeString(Delivery);
		parcel.writeString(VerGrGiSlip);
		parcel.writeString(DeliveryNote);
		parcel.writeString(HeaderTxt);
		parcel.writeString(ShippingPoint);
		parcel.writeString(Route);
		// Dates and quantities go through Java serialization and must be cast back to their types
		// on reading.
		parcel.writeSerializable(PickDate);
		parcel.writeSerializable(LoadingDate);
		parcel.writeString(Title);
		parcel.writeString(Name);
		parcel.writeString(Name2);
		parcel.writeString(Name3);
		parcel.writeString(Name4);
		parcel.writeString(Street);
		parcel.writeString(POBox);
		parcel.writeString(POBoxCity);
		parcel.writeString(POBoxPCode);
		parcel.writeString(Country);
		parcel.writeString(PostalCode);
		parcel.writeString(City);
		parcel.writeString(District);
		parcel.writeString(Region);
		parcel.writeString(ShipToParty);
		parcel.writeString(Vendor);
		parcel.writeSerializable(DeliveryDate);
		parcel.writeString(DocCategory);
		parcel.writeString(StorLocation);
		parcel.writeString(ItemCount);
		// The flag is stored as one byte, 1 for true and 0 for false.
		parcel.writeByte((byte) (PostGM ? 1 : 0));
		parcel.writeSerializable(Quantity);
		parcel.writeSerializable(IssuedQty);
		parcel.writeString(errorMsg);
		// Metadata goes last so the Parcel constructor reads every business field before restoring
		// it through setters.
		parcel.writeString(getEntityResourcePath());
		parcel.writeString(getEntitySetName());
		parcel.writeString(getEntityType());
		parcel.writeString(getNavigationPropertyName());
	}	
}
