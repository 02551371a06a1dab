package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

/**
 * A purchase order found for a vendor or material (PoMaterialSearchSet, online).
 */
public class MaterialSearch extends BaseEntity {

    private String PurchasingDoc;

    public MaterialSearch(ODataEntity entity) {
        create(entity);
    }

    public String getPurchasingDoc() {
        return PurchasingDoc;
    }

    public void setPurchasingDoc(String purchasingDoc) {
        PurchasingDoc = purchasingDoc;
    }
}
