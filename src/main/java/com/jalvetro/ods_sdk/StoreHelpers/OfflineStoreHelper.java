/*
 * Opens, clears and closes offline stores through one lazily created helper that keeps an
 * OfflineManager reference, fetched from OfflineManager.getInstance() where needed. initAllStores
 * records the defining request and opens the app-setting store first, then refreshes the store
 * list, table details and app configuration before opening every other listed store. A failure in
 * one store is logged and skipped so the rest still open. Results come back as ResponseObject
 * status values, not as exceptions. deleteSubscription finds a user's subscription entity, deletes
 * it and flushes the subscription store.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ClientLogManager;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

class OfflineStoreHelper {

    /**
     * Created on the first getInstance call and never reset within this class.
     */
    private static OfflineStoreHelper offlineStoreHelper=null;

    /**
     * Cached manager; initAllStores and both initStore methods always overwrite it, while the
     * other methods fill it only when it is still null.
     */
    private OfflineManager offlineManager = null;

    private OfflineStoreHelper() {

    }

    /**
     * Every call after the first returns the same helper.
     */
    static OfflineStoreHelper getInstance() {
        if (offlineStoreHelper == null)
            offlineStoreHelper = new OfflineStoreHelper();

        return offlineStoreHelper;
    }

    /**
     * Returns Success once the loop ends, even if some stores failed to open, because those errors
     * are only logged. Error, carrying the exception message, comes back only when a step outside
     * the per-store try throws.
     */
    ResponseObject initAllStores(String definingReq) {
        ResponseObject responseObj;

        try {
            // Initialize the static block to hold the client defining request
            StoreSettings.initDefiningReq(definingReq);

            // Get ODataOffline Manager instance
            offlineManager = OfflineManager.getInstance();

            // A new default AppStoreSet stands for the app-setting store. It is opened before the
            // store list is refreshed, because that list is read from this store.
            AppStoreSet appStore = new AppStoreSet();
            initStore(appStore);
            AppStoreSet.getStoreList();  // refresh the Stores List from App Setting Store;
            TableConfigSet.getTableDetails();

            // Table details and app configurations are loaded here, before the loop, so they are
            // in place when the remaining stores open.
            ConfigManager.setAppConfigurations();

            // iterate all the stores and open them
            for (AppStoreSet appStoreSet : AppStoreSet.getAllStores()) {
                // This inner try keeps one failing store from ending the loop. Its error is logged
                // and the next store is tried. The app-setting store is skipped, since it is
                // already open, and TransactionStore is skipped in online mode.
                try {
                    // No need to initialize App Setting Store
                    if (!appStoreSet.getAppStoreName().equals(appStore.getAppStoreName())) {

                        // NO need to open Transaction store on Online mode
                        if(AppSettings.onlineMode && appStoreSet.getAppStoreName().equals("TransactionStore")) continue;
                        else
                         initStore(appStoreSet);

                    }
                }
                catch(Exception ex)
                {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }

            responseObj = new ResponseObject(ConfigManager.Status.Success);
        } catch (Exception e) {
            responseObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

        return responseObj;
    }

    /**
     * Opens one store and reports nothing. The boolean from openOfflineStore is not read, and any
     * exception is only logged.
     */
    void initStore(AppStoreSet appStore) {
        try {

            offlineManager = OfflineManager.getInstance();

            offlineManager.openOfflineStore(appStore);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Reports the outcome of opening one store. It returns Success with the store name as message
     * when openOfflineStore returns true, Error with that name when it returns false, and Error
     * with the exception message if it throws.
     */
    public ResponseObject initStore(AppStoreSet appStore, Context context) {
        ResponseObject responseObj;
        try {

            offlineManager = OfflineManager.getInstance();

            boolean status = offlineManager.openOfflineStore(appStore);
            ConfigManager.Status configStatus = ConfigManager.Status.Error;
            if (status)
                configStatus = ConfigManager.Status.Success;

            responseObj = new ResponseObject(configStatus, appStore.getAppStoreName(), null);
        } catch (Exception e) {
            responseObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

        return responseObj;
    }

    /**
     * Failures are logged here, not thrown, so a caller such as clearAllStores never sees them.
     */
    void clearStore(AppStoreSet appStore) {
        try {

            if (offlineManager == null)
                offlineManager = OfflineManager.getInstance();

            offlineManager.clearOfflineStore(appStore);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Closes the store described by a new default AppStoreSet, the same object initAllStores uses
     * as the app-setting store.
     */
    void closeAppSettingsStore() {
        try {

            if (offlineManager == null)
                offlineManager = OfflineManager.getInstance();

            offlineManager.CloseStore(new AppStoreSet());
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Clears each listed store in turn. Because clearStore catches its own exceptions, the result
     * is Success unless getAllStores or the manager lookup throws.
     */
    ResponseObject clearAllStores(String password) {
        ResponseObject responseObj;

        try {

            if (offlineManager == null)
                offlineManager = OfflineManager.getInstance();

            // iterate all the stores and clear them
            for (AppStoreSet appStore : AppStoreSet.getAllStores()) {
                try {
                    clearStore(appStore);
                } catch (Exception e) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
                }
            }

            responseObj = new ResponseObject(ConfigManager.Status.Success);
        } catch (Exception e) {
            responseObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

        return responseObj;
    }

    /**
     * The response starts as Error, so Error is returned when the subscription store does not
     * open. Otherwise the caller gets the response of the last step reached: the query, the
     * delete, or an exception.
     */
    public ResponseObject deleteSubscription(String user) {
        ResponseObject subResponse=new ResponseObject(ConfigManager.Status.Error);
        try {

            if (offlineManager == null)
                offlineManager = OfflineManager.getInstance();

            // The store that holds SubscriptionCollection is looked up from the table
            // configuration.
            AppStoreSet subscriptionStore = TableConfigSet.getStore("SubscriptionCollection");

            // If the SubscriptionCollection store is not already open, open it
            boolean status = offlineManager.openOfflineStore(subscriptionStore);

            // Both sides are lower-cased so the match ignores case. For example, user O'Neil gives
            // the filter tolower(user) eq 'o''neil'.
            if(status) {

                // quotes are doubled so the user name stays inside the OData string literal
                String locResourcePath = "SubscriptionCollection?$filter=tolower(user) eq '" + user.toLowerCase().replace("'", "''") + "'";

                subResponse = DataHelper.getInstance().getEntities("SubscriptionCollection", locResourcePath);

                if (subResponse != null && !subResponse.isError()) {

                    // Only the first matching entity is deleted.
                    ODataEntity existingSubscription = (ODataEntity) BaseEntity.setODataEntityList(subResponse.Content()).get(0);

                    subResponse = offlineManager.createUpdateEntity(existingSubscription, subscriptionStore, AppSettings.EntityMode.Delete);

                    if (subResponse != null && !subResponse.isError()) {
                        ClientLogManager.writeLogDebug("Push subscription for user " + user + " is deleted");
                        // Flush runs only after the delete succeeded, and its result does not
                        // change the returned response.
                        offlineManager.Flush(subscriptionStore);
                    }
                }
            }
        }catch (Exception ex)
        {
            // Any exception replaces the response with Error and the exception message.
            subResponse = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return subResponse;
    }
}
