/*
 * Builds the defining requests, which are OData entity-set paths (some filtered by user) that say
 * what each store loads. initAppStoreDefReq and the no-argument initDefiningReq fill
 * definingRequests, keyed by store name, from TableConfigSet. initDefiningReq(String) rebuilds
 * requests, keyed by the private Stores enum, from fixed lists plus entity sets saved in the
 * DefReq shared preferences. Both maps are package-wide static state, and RegisterHelper sets
 * definingRequests to null on deregistration.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.core.AndroidSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * this class to specify tables (entities) in the store
 */
public class StoreSettings {

    static HashMap<String, ArrayList<String>> definingRequests = new HashMap<>();
    static HashMap<Stores, ArrayList<String>> requests;

    /**
     * Recreates the map after RegisterHelper has nulled it.
     */
    static void initAppStoreDefReq(){
        if(definingRequests == null)
            definingRequests = new HashMap<>();

        AppStoreSet appStoreSet = new AppStoreSet();
        // The app store request is filtered for AppSettings.strUser, so that field must be set
        // first.
        definingRequests.put(appStoreSet.getAppStoreName(), TableConfigSet.getOnlineAppSettingsDefiningReq(appStoreSet.getAppStoreId(), AppSettings.strUser));
    }
    /**
     * Initialize store with its defining request
     */
    static void initDefiningReq() {

        // Stores with id "000" are left out. This method expects definingRequests to be non-null.
        for (AppStoreSet store : AppStoreSet.getAllStores()) {
            if (!store.getAppStoreId().equalsIgnoreCase("000"))
                definingRequests.put(store.getAppStoreName(), TableConfigSet.getDefiningRequests(store.getAppStoreId()));
        }
    }

    /**
     * Escapes single quotes so the value can be used inside an OData string literal
     */
    private static String escapeFilterValue(String value) {
        // Doubling quotes keeps a value from closing the literal early, so A'B becomes A''B; null
        // passes through.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Initialize store with its defining request
     */
    static void initDefiningReq(String User) {
        // A new map each call drops earlier entries. A null User makes toUpperCase throw in the
        // AppSettings and Master blocks, so only Tx is added, with the filter value 'null'.
        requests = new HashMap<>();
        /*
            Store: AppSettings
          */
        try {
            User = User.toUpperCase();

            ArrayList<String> list = new ArrayList<>();
            list.add("AppConfigSet");
            list.add("AppStoreSet");
            list.add("ServiceConfigSet");

            requests.put(Stores.AppSettings, list);
        } catch (Exception e) {
            DliteLogger.WriteLog(StoreSettings.class, AppSettings.LogLevel.Error, e.getMessage());
        }

        /*
          Store: TX
        */
        try {
            String filter;

            ArrayList<String> list = new ArrayList<>();
            // For user "ab" this gives UserInfoSet?$filter=EnteredBy eq 'AB'.
            filter = "UserInfoSet?$filter=EnteredBy eq '" + escapeFilterValue(User) + "'";
            list.add(filter);

            SharedPreferences prefEntitySets = AndroidSystem.getContext().getSharedPreferences("DefReq", Context.MODE_PRIVATE);
            HashSet<String> entitySets = (HashSet<String>) prefEntitySets.getStringSet("TxEntitySets", new HashSet<String>());
            // Each name in TxEntitySets points to its own request string in the same preferences;
            // names with no stored string are skipped.
            for (String entitySet : entitySets) {
                if (prefEntitySets.contains(entitySet)) {
                    list.add(prefEntitySets.getString(entitySet, ""));
                }
            }

            requests.put(Stores.Tx, list);
        } catch (Exception e) {
            DliteLogger.WriteLog(StoreSettings.class, AppSettings.LogLevel.Error, e.getMessage());
        }

        /*
         Store: Master
       */
        try {

            String filter;
            ArrayList<String> list = new ArrayList<String>();
            filter = "UserPlantSet?$filter=EnteredBy eq '" + escapeFilterValue(User.toUpperCase()) + "'";
            list.add(filter);
            list.add("StorageLocationSet");
            list.add("VendorSet");
            list.add("CostCenterSet");
            list.add("OrganizationSet");
            // Unlike the other filters, this one matches on UserId rather than EnteredBy.
            list.add("FrameWrkSet?$filter=UserId eq '" + escapeFilterValue(User.toUpperCase()) + "'");
            list.add("WarehouseNumberSet");
            list.add("MovementTypeSet");
            list.add("WMShipmentTypeSet");
            list.add("WMStorageTypeSet");
            list.add("UnitOfMeasureSet");
            list.add("WMMovTypeSet");
            list.add("PrinterTemplateSet");
            list.add("TemplateFieldSet");

            requests.put(Stores.MdHV, list);
        } catch (Exception e) {
            DliteLogger.WriteLog(StoreSettings.class, AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    // --- Enums region ------------------------------------------------------------------------------
    public static int NumOfStores() {
        // Returns 3 for the three constants declared below.
        return Stores.values().length;
    }

    /**
     * Passed to DataHelper.changeStoreStatus, for example Clear_All when a different user
     * registers.
     */
    public enum SyncOptions {
        Flush_Only,
        Refresh_Only,
        Flush_OnSuccess_Refresh,
        Flush_ReadErrors,
        Flush_OnSuccess_Or_OnWarning_Refresh,
        Flush_Refresh,
        Flush_OnSuccess_ClearStore_Refresh,
        Flush_OnSuccess_Or_OnWarning_ClearStore_Refresh,
        Flush_ClearStore_Refresh,
        Skip,
        reopen,
        Flush_Tx_Only,
        Refresh_Tx_Only,
        Read_Tx_Errors,
        Refresh_All,
        Clear_All,
        Open,
        InitStores,
        InitAppStore,
        InitDemoMode,
        Refresh_All_Trans_Stores,
        Refresh_All_Master_Stores,
        DeletePushSubScription
    }

    private enum Stores {
        /**
         * Ids run 0 to 2 in declaration order.
         */
        AppSettings (0,"application_settings", ConfigManager.APP_SETTINGS_SERVICE_NAME),
        Tx (1,"transaction", "myWarehouseTransactionService"),
        MdHV (2,"master_data", "myWarehouseMasterDataService");

        private final int id;
        private final String name;
        private final String serviceName;
        private final boolean clearOnChangeUser ;

        Stores(int id, String name, String serviceName) {
            this.id = id;
            this.name = name;
            this.serviceName = serviceName;
            // Every constant is cleared when the user changes.
            this.clearOnChangeUser = true;
        }

        public int ID() {
            return id;
        }

        public String StringID() {
            return String.valueOf(this.ID());
        }

        public String Name() {
            return name;
        }

        public String ServiceRootName() {
            // The AppSettings store resolves its root from AppSettings.App_ID at call time, which
            // registration sets to the app name, instead of from its configured service name.
            switch (this){
                case AppSettings:
                    return com.jalvetro.ods_sdk.AppSettings.App_ID;
                case Tx:
                case MdHV:
                    return serviceName;
                default:
                    return serviceName;
            }
        }

        public boolean isClearOnChangeUser() {
            return clearOnChangeUser;
        }
    }

}
