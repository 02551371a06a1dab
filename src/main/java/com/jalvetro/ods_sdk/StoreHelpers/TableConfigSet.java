package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of the application store's ServiceConfigSet: which offline store (AppStoreId) holds an
 * entity set, whether the set is active, and its defining request (ServiceURL; empty when the set
 * is filled through another set's expand). The rows are cached by entity set name. A defining
 * request registered with addDefiningReq replaces the configured one and is kept in the "DefReq"
 * preferences, where StoreSettings also reads it.
 */
public class TableConfigSet extends BaseEntity {

    private static final String DEF_REQ_PREFS = "DefReq";
    private static final HashMap<String, TableConfigSet> entityList = new HashMap<>();
    private static final HashMap<String, String> definingReqs = new HashMap<>();

    private String EntitySet;
    private String AppStoreId = ConfigManager.INVALID_STORE_ID;
    private String ServiceURL = "";
    private String Active = "";

    private TableConfigSet(ODataEntity entity) {
        create(entity);
    }

    /**
     * (Re)loads the rows from ServiceConfigSet of the application store. A failed read keeps the
     * rows already cached.
     */
    public static void getTableDetails() {
        try {
            ResponseObject rs = DataHelper.getInstance().getEntities("ServiceConfigSet", new AppStoreSet());
            if (!rs.isError()) {
                HashMap<String, TableConfigSet> rows = new HashMap<>();
                for (ODataEntity entity : setODataEntityList(rs.Content())) {
                    TableConfigSet row = new TableConfigSet(entity);
                    if (row.getEntitySet() != null)
                        rows.put(row.getEntitySet(), row);
                }
                synchronized (entityList) {
                    entityList.clear();
                    entityList.putAll(rows);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(TableConfigSet.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    public static HashMap<String, TableConfigSet> getEntityList() {
        return entityList;
    }

    /**
     * The store that holds the entity set, or null when the set has no row or its store is not in
     * the store list.
     */
    public static AppStoreSet getStore(String entitySet) {
        TableConfigSet row = entityList.get(entitySet);
        if (row == null)
            return null;
        AppStoreSet.getStoreList();
        return AppStoreSet.getAppStoreByID(row.getAppStoreId());
    }

    /**
     * The active defining requests of the sets held in the given store.
     */
    public static ArrayList<String> getDefiningRequests(String appStoreId) {
        ArrayList<String> requests = new ArrayList<>();
        for (TableConfigSet row : new ArrayList<>(entityList.values())) {
            if (row.getAppStoreId().equals(appStoreId) && row.isActive()) {
                String request = getDefiningReq(row.getEntitySet());
                if (!request.isEmpty())
                    requests.add(request);
            }
        }
        return requests;
    }

    /**
     * The application store's own sets, its store list limited to the user's rows.
     */
    public static ArrayList<String> getOnlineAppSettingsDefiningReq(String appStoreId, String user) {
        ArrayList<String> requests = new ArrayList<>();
        requests.add("ApplicationConfigSet");
        requests.add("AppStoreSet?$filter=EnteredBy eq '" + String.valueOf(user).toUpperCase().replace("'", "''") + "'");
        requests.add("ServiceConfigSet");
        return requests;
    }

    /**
     * The defining request in force for the set: the registered one, else the configured one,
     * else "".
     */
    public static String getDefiningReq(String entitySet) {
        String request = definingReqs.get(entitySet);
        if (request == null) {
            SharedPreferences prefs = getPreferences();
            if (prefs != null)
                request = prefs.getString(entitySet, null);
        }
        if (request == null) {
            TableConfigSet row = entityList.get(entitySet);
            request = row == null ? "" : row.getServiceURL();
        }
        return request;
    }

    public static void addDefiningReq(String entitySet, String definingReq) {
        definingReqs.put(entitySet, definingReq);
        SharedPreferences prefs = getPreferences();
        if (prefs != null)
            prefs.edit().putString(entitySet, definingReq).apply();
    }

    public static boolean isNewRequest(String entitySet, String request) {
        return !getDefiningReq(entitySet).equals(request);
    }

    private static SharedPreferences getPreferences() {
        Context context = AndroidSystem.getContext();
        return context == null ? null : context.getSharedPreferences(DEF_REQ_PREFS, Context.MODE_PRIVATE);
    }

    private boolean isActive() {
        return Active != null && Active.equalsIgnoreCase("X") && ServiceURL != null && !ServiceURL.isEmpty();
    }

    public String getEntitySet() {
        return EntitySet;
    }

    public void setEntitySet(String entitySet) {
        EntitySet = entitySet;
    }

    public String getAppStoreId() {
        return AppStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        AppStoreId = appStoreId;
    }

    public String getServiceURL() {
        return ServiceURL;
    }

    public void setServiceURL(String serviceURL) {
        ServiceURL = serviceURL;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }
}
