/*
 * Keeps a process-wide, insertion-ordered cache of active app offline stores keyed by AppStoreId.
 * The cache is filled lazily by a query the first time a listing method finds it empty. Each
 * cached entry is built from an OData entity through the inherited create. The listing methods
 * then filter the cache by the Flush or Refresh indicator to pick stores for normal or master-data
 * transmission. getAppStoreByID only reads the cache, so it returns null until getStoreList or a
 * listing method has loaded it.
 */
package com.jalvetro.ods_sdk.entities.appsetting;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.offline.ODataOfflineStoreNotification;
import com.sap.smp.client.odata.offline.ODataOfflineStoreState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AppStoreSet extends BaseEntity
{
    /**
     * These defaults apply only to instances made by the no-argument constructor; for example,
     * Flush "2" keeps such a store out of normal transmit, while Refresh "2" puts it in
     * master-data transmit.
     */
    private String Active = "X";
    private String AppStoreName = AppSettings.AppStoreName;
    private String AppStoreId = "000";
    private String SapStore = "A";
    private String ServiceName = AppSettings.App_ID;
    private String BaseUrl ="";
    private String Flush = "2";
    private String Refresh = "2";
    private String WC_Clear = "1";
    private String SyncSeq = "0";
    private String EnteredBy;
    private String RoleID;

    /**
     * Offline store state and notification are not filled by the loader; callers set them through
     * the setters.
     */
    private ODataOfflineStoreState State;
    private ODataOfflineStoreNotification notification;
    
    /**
     * Shared by every caller and never cleared here; LinkedHashMap keeps query order, and a
     * duplicate AppStoreId replaces the earlier value without moving its position.
     */
    private static final HashMap<String, AppStoreSet> storeList = new LinkedHashMap<>();

    public AppStoreSet()
    {
       // Initialization are on source side
    }

    /**
     * Used only by the loader; field values come from whatever the inherited create copies out of
     * the entity.
     */
    private AppStoreSet(ODataEntity odStore)
    {
        super();
        create(odStore);
    }

    public static void getStoreList(){
        // Loads only when the cache is empty; a failed or empty query leaves it empty, so the next
        // call queries again.
        if (storeList.size()==0) getAppOfflineStores();
    }

    public static ArrayList<AppStoreSet> getAllStores()
    {
        ArrayList<AppStoreSet> appStoreSets = new ArrayList<>();
        HashMap<String, AppStoreSet> appStores = storeList;
        if (appStores.size()==0) getAppOfflineStores();
        // Order follows insertion, which is the AppStoreId order of the query.
        if (appStores.size()>0) appStoreSets.addAll(appStores.values());
        return appStoreSets;
    }

    public static ArrayList<AppStoreSet> getStoresForNormalTransmit()
    {
        ArrayList<AppStoreSet> appStoreSets = new ArrayList<>();
        HashMap<String, AppStoreSet> appStores = storeList;
        if (appStores.size() == 0)
            getAppOfflineStores();
        // Iterates the shared map directly, so the result is also empty if the load above found
        // nothing.
        for (AppStoreSet ost:appStores.values()) {
           // Flush must equal "1" ignoring case, so "1" is kept and the default "2" is skipped;
           // transactionalDataRefresh uses the same test.
           if (!ost.getFlush().isEmpty() && ost.getFlush().equalsIgnoreCase("1")) {
                //Add Store for normal Transmit ....
                appStoreSets.add(ost);
            }
        }
        return appStoreSets;
    }

    public static ArrayList<AppStoreSet> getStoresForMasterDataTransmit()
    {
        ArrayList<AppStoreSet> appStoreSets = new ArrayList<>();
        HashMap<String, AppStoreSet> appStores = storeList;
        if (appStores.size() == 0)
            getAppOfflineStores();
        for (AppStoreSet ost:appStores.values()) {
            // Refresh "2" in any case selects the store, so a store left at the default is
            // included.
            if (!ost.getRefresh().isEmpty() && ost.getRefresh().equalsIgnoreCase("2")) {
                //Add Store for master data Transmit ....
                appStoreSets.add(ost);
            }
        }
        return appStoreSets;
    }

    //Method to verify the refresh indicator for the store
    public boolean transactionalDataRefresh()
    {
        boolean refreshData = false;
        // A null Flush gives false instead of an exception.
        refreshData = this.getFlush() != null && this.getFlush().equalsIgnoreCase("1");
        return refreshData;
    }

    //Method to return the details of a store id

    public static AppStoreSet getAppStoreByID(String AppStoreID)
    {
        try {
            HashMap<String, AppStoreSet> appStores = storeList;
            if (appStores != null && appStores.size() > 0) {
                // Returns null when the ID is absent; the cache is not loaded here, so an empty
                // cache also yields null.
                return appStores.get(AppStoreID);
            }
            return null;
        }catch (Exception ex)
        {
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error,ex.getMessage());
        }
        return null;
    }

    private static void getAppOfflineStores()
    {
        // Used only for its default ServiceName, AppSettings.App_ID.
        AppStoreSet appStoreSet = new AppStoreSet();
        try {
            // Asks for stores with Active eq 'X', ordered by AppStoreId ascending; an error
            // response adds nothing to the cache.
            ResponseObject rs = DataHelper.getInstance().getEntities("AppStoreSet?$filter=(Active%20eq%20%27X%27)&$orderby=AppStoreId asc", new AppStoreSet());
            if (!rs.isError()) {
                List<ODataEntity> appStores = setODataEntityList(rs.Content());
                for (ODataEntity o : appStores) {
                    AppStoreSet app = new AppStoreSet(o);
                    // The store named ConfigManager.USER_STORE_NAME, matched ignoring case, gets
                    // the default service name instead of the one from its entity.
                    if (app.getAppStoreName().equalsIgnoreCase(ConfigManager.USER_STORE_NAME)) app.setServiceName(appStoreSet.getServiceName());
                    storeList.put(app.getAppStoreId(), app);
                }
            }
        }catch (Exception ex)
        {
            // Logs and returns; stores added before the exception stay cached.
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error,ex.getMessage());
        }
    }


    public boolean isActive()
    {
        // A null Active counts as active, as does "X" in any case.
        return Active == null || Active.equalsIgnoreCase("X");
    }
    public String getActive()
    {
        return Active;
    }

    public void setActive(String active)
    {
        this.Active = active;
    }

    public String getAppStoreName() {
        return AppStoreName;
    }

    public void setAppStoreName(String appStoreName) {
        this.AppStoreName = appStoreName;
    }

    public String getAppStoreId() {
        return AppStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        this.AppStoreId = appStoreId;
    }

    public String getSapStore() {
        return SapStore;
    }

    public void setSapStore(String sapStore) {
        this.SapStore = sapStore;
    }

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.BaseUrl = baseUrl;
    }

    public ODataOfflineStoreState getState() {
        return State;
    }

    public void setState(ODataOfflineStoreState state) {
        this.State = state;
    }

    public com.sap.smp.client.odata.offline.ODataOfflineStoreNotification getNotification() {
        return notification;
    }

    public void setNotification(com.sap.smp.client.odata.offline.ODataOfflineStoreNotification notification) {
        this.notification = notification;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        this.ServiceName = serviceName;
    }

    public String getFlush() {
        return Flush;
    }

    public void setFlush(String flush) {
        this.Flush = flush;
    }

    public String getRefresh() {
        return Refresh;
    }

    public void setRefresh(String refresh) {
        this.Refresh = refresh;
    }

    public String getWC_Clear() {
        return WC_Clear;
    }

    public void setWC_Clear(String WC_Clear) {
        this.WC_Clear = WC_Clear;
    }

    public String getSyncSeq() {
        return SyncSeq;
    }

    public void setSyncSeq(String syncSeq) {
        SyncSeq = syncSeq;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        RoleID = roleID;
    }
}
