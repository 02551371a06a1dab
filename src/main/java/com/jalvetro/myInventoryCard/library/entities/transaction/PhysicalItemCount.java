/*
 * Represents a count entry for a physical inventory item, bound to the OData set PhyItemCountSet,
 * plus three flags read from the material master. The ODataEntity constructor calls create, then
 * looks up the material by Material with empty plant and storage location, and sets the flags from
 * the first matching row. The default and EntityValue constructors do no lookup and leave the
 * flags false. The lookup goes through the shared DataHelper instance and keeps its raw response
 * in a protected field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class PhysicalItemCount extends BaseEntity {
	
	private String FiscalYear;
	private String Item;
	private String PhysInventory;
	private String Material;
	private BigDecimal EntryQnt;
	private String EntryUom;
	private Boolean ZeroCount;
	public boolean isSerilizedMat;
	public boolean isBatch;
	public boolean isAttachment;
	protected ResponseObject response;
	
	public PhysicalItemCount() {
		initializeEntityProperties();
	}
	
	public PhysicalItemCount(EntityValue val) {
		create(val);
		initializeEntityProperties();
	} 
	
    public PhysicalItemCount(ODataEntity entity) {
    	create(entity);
    	setMaterialProperties(Material, "", "");
    	initializeEntityProperties();
    }
	
	private void initializeEntityProperties() {
		//set entity name
		setEntitySetName("PhyItemCountSet");
		setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyItemCount");
		// The resource path equals the set name; the key is FiscalYear, Item, PhysInventory and
		// Material.
		setEntityResourcePath("PhyItemCountSet");
		
		//key properties and sets
		addKeyFieldNames("FiscalYear");
		addKeyFieldNames("Item");
		addKeyFieldNames("PhysInventory");
		addKeyFieldNames("Material");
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
	
	public String getPhysInventory() {
		return PhysInventory;
	}

	public void setPhysInventory(String physInventory) {
		PhysInventory = physInventory;
	}
	
	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}

	public BigDecimal getEntryQnt() {
		return EntryQnt;
	}

	public void setEntryQnt(BigDecimal entryQnt) {
		EntryQnt = entryQnt;
	}
	
	public String getEntryUom() {
		return EntryUom;
	}

	public void setEntryUom(String entryUom) {
		EntryUom = entryUom;
	}	
	
	
	public Boolean getZeroCount() {
		return ZeroCount;
	}

	public void setZeroCount(Boolean zeroCount) {
		ZeroCount = zeroCount;
	}
	
	/*
	 * Fields from material master
	 */

	public void setMaterialProperties(String Material, String Plant,
			String StorageLocation) {
		List<ODataEntity> collection = new LinkedList<ODataEntity>();
		// Builds a filter over the three values that selects only SerialProfile, BatchManaged and
		// AttachAvailable and returns at most one row; for Material M1 with empty plant and
		// location the filter reads Material eq 'M1' and Plant eq '' and StorageLocation eq ''.
		String QUERY = "MaterialMasterSet?$filter=(Material eq '" + escapeLiteral(Material)
				+ "' and Plant eq '" + escapeLiteral(Plant) + "' and StorageLocation eq '"
				+ escapeLiteral(StorageLocation) + "' )&$select=SerialProfile,BatchManaged,AttachAvailable "
				+ "&$top=1";

		response = DataHelper.getInstance().getEntities("MaterialMasterSet",
				QUERY);

		// The response content becomes a list of entities, and only its first entry is used.
		collection = BaseEntity.setODataEntityList(response.Content());

		// With no row, the flags keep their values.
		if (collection.isEmpty())
			return;
		MaterialMaster material = (new MaterialMaster(collection.get(0)));
		this.isSerilizedMat = isMaterialSerial(material.getSerialProfile());
		this.isAttachment = isMaterialAttachment(material.getAttachAvailable());
		this.isBatch = isMaterialBatchManaged(material.getBatchManaged());
	}

	// Doubles single quotes so the value stays inside an OData string literal
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		// For example AB'C becomes AB''C, which OData reads back as AB'C.
		return value.replace("'", "''");
	}

	// Check if material is serial lot
	protected boolean isMaterialSerial(String serialProfile) {
		boolean result;
		// Any non-empty profile, including whitespace, marks the material as serialized; the field
		// is set here and again by the caller.
		if (serialProfile.equalsIgnoreCase("")) {
			result = false;
		} else {
			result = true;
		}
		isSerilizedMat = result;
		return isSerilizedMat;
	}
	
	// Check if material has attachment
	protected boolean isMaterialAttachment(String attachAvailableCode) {
		boolean result;
		// The comparison ignores case, so both X and x mean an attachment exists; any other code
		// means none.
		if (attachAvailableCode.equalsIgnoreCase("X")) {
			result = true;
		} else {
			result = false;
		}
		isAttachment = result;
		return isAttachment;
	}
	
	// Check if material is batch
	protected boolean isMaterialBatchManaged(boolean batchCode) {
		boolean result;
		if (batchCode) {
			result = true;
		} else {
			result = false;
		}
		isBatch = result;
		return isBatch;
	}

}
