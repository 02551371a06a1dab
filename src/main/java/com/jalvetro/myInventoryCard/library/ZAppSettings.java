/*
 * Extends the SDK settings with a Module enum; each constant carries a short code,
 * InventoryManagement "MM" and WarehouseManagement "WM".
 */
package com.jalvetro.myInventoryCard.library;

import com.jalvetro.ods_sdk.AppSettings;

public class ZAppSettings extends AppSettings {

    public enum Module {

        InventoryManagement("MM"),
        WarehouseManagement("WM");
        private final String moduleCode;

        Module(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public String getModuleCode() {
            return moduleCode;
        }
    }
}
