/*
 * Prepares the header of a handling unit group for an online request. The constructor registers
 * HandlingUnitHeaderSet, its type, Headerguid as the key and a navigation property to the items.
 * Headerguid is the only data field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

/**
 * A group of handling units posted together (HandlingUnitHeaderSet, online); the units are its items.
 */
public class HandlingUnitHeader extends BaseEntity {

    private String Headerguid;

    public HandlingUnitHeader() {
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        setEntitySetName("HandlingUnitHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.HandlingUnitHeader");
        addKeyFieldNames("Headerguid");
        // The navigation property links the header to its HandlingUnitItem rows, whose key also
        // starts with Headerguid.
        setNavigationPropertyName("HandlingUnitHeaderToItems");
    }

    public String getHeaderguid() {
        return Headerguid;
    }

    public void setHeaderguid(String headerguid) {
        Headerguid = headerguid;
    }
}
