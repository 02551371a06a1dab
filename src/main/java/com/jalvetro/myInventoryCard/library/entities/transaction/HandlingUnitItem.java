/*
 * Describes one unit inside a HandlingUnitHeader group for an online request. The constructor
 * registers HandlingUnitItemSet, its type and a two-part key. The caller fills Headerguid, Item
 * and CheckFlag through the setters.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

/**
 * One handling unit of a HandlingUnitHeader (HandlingUnitItemSet, online).
 */
public class HandlingUnitItem extends BaseEntity {

    private String Headerguid;
    private String Item;
    private String CheckFlag;

    public HandlingUnitItem() {
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        setEntitySetName("HandlingUnitItemSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.HandlingUnitItem");
        // Headerguid ties the item to its header and Item tells items of one header apart, so both
        // are needed to address a row; an item belongs to the header whose Headerguid it carries.
        addKeyFieldNames("Headerguid");
        addKeyFieldNames("Item");
    }

    public String getHeaderguid() {
        return Headerguid;
    }

    public void setHeaderguid(String headerguid) {
        Headerguid = headerguid;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getCheckFlag() {
        return CheckFlag;
    }

    public void setCheckFlag(String checkFlag) {
        CheckFlag = checkFlag;
    }
}
