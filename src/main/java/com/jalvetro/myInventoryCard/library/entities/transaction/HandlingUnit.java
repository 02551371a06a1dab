/*
 * Prepares a single handling unit for an online request. The no-argument constructor registers
 * HandlingUnitSet, its type and HandlingUnit as the only key. The caller then fills HandlingUnit
 * and CheckFlag through the setters.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

/**
 * A handling unit confirmed on its own (HandlingUnitSet, online).
 */
public class HandlingUnit extends BaseEntity {

    private String HandlingUnit;
    private String CheckFlag;

    public HandlingUnit() {
        initializeEntityProperties();
    }

    private void initializeEntityProperties() {
        setEntitySetName("HandlingUnitSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.HandlingUnit");
        // The unit number alone is the key here, unlike HandlingUnitItem, whose key also needs
        // Headerguid.
        addKeyFieldNames("HandlingUnit");
    }

    public String getHandlingUnit() {
        return HandlingUnit;
    }

    public void setHandlingUnit(String handlingUnit) {
        HandlingUnit = handlingUnit;
    }

    public String getCheckFlag() {
        return CheckFlag;
    }

    public void setCheckFlag(String checkFlag) {
        CheckFlag = checkFlag;
    }
}
