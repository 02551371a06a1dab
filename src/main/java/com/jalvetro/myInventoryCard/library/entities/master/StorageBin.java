package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

/**
 * A storage bin entered for printing its label (NCopy copies).
 */
public class StorageBin extends BaseEntity {

    private String StorageBin;

    public StorageBin() {
    }

    public String getStorageBin() {
        return StorageBin;
    }

    public void setStorageBin(String storageBin) {
        StorageBin = storageBin;
    }
}
