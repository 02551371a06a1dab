/*
 * Base view model that screens extend to work with the offline and online OData stores: saving
 * entities, reading one entity or a set, rebuilding a store, refreshing, logging out and reporting
 * errors. Results come back on three LiveData channels: transmitResponse carries ResponseObject
 * outcomes, transmitUpdateMsg carries text signals such as "logoutPopup", "loggedOut" or progress
 * text, and logUpdateMsg carries log-upload results. The posting flag tracks busy state. Async
 * helpers do the store work, and their callbacks either publish to LiveData or call empty hooks
 * (onFetchEntitiesResult, onFetchEntityResult, onRecreateStoreResult) that subclasses override.
 * resetDefiningRequests registers the query that defines each store set.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.StoreStatusAsyncHelper;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ClientLogManager;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.smp.client.odata.ODataEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements TransmitProgressCallback so that refreshStores and its variants can pass this object
 * to ZCommon.showTransmitProgress; the four callback methods at the end route that progress into
 * the LiveData fields.
 */
public class BaseViewModel extends AndroidViewModel implements ZCommon.TransmitProgressCallback {
    /**
     * The time part is quoted literal text, so every formatted value reads midnight whatever hour
     * the Calendar holds; resetDefiningRequests uses it for the datetime'' bounds of its filters.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Holds the outcome of the last fetch callback: reset to false on success, or set to true with
     * errorMessage copied from the failed ResponseObject.
     */
    public boolean isError = false;
    public String errorMessage;
    protected MutableLiveData<ResponseObject> transmitResponse;
    protected MutableLiveData<String> transmitUpdateMsg;
    protected MutableLiveData<ResponseObject> logUpdateMsg;
    /**
     * Shared scratch slot overwritten by pendingRequestsExist, closeStoresGoToLoginScreen,
     * isSerializedMaterial, checkMaterial and fetchEntityRecreateStore, so its value only belongs
     * to the most recent of those calls.
     */
    protected ResponseObject response;
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;
    MutableLiveData<Boolean> showWMTODialog;
    boolean postWMTO;
    /**
     * Busy flag that the saveToStore and sendLogs callbacks reset to false once their work has
     * finished.
     */
    private MutableLiveData<Boolean> posting = new MutableLiveData<>();
    private String TAG = BaseViewModel.class.getSimpleName();
    private boolean isSerialized;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // This preference file holds the IS_LOGGED_IN key that closeStoresGoToLoginScreen removes.
        preferences = application.getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE);
        transmitResponse = new MutableLiveData<>();
        transmitUpdateMsg = new MutableLiveData<>();
        logUpdateMsg = new MutableLiveData<>();
    }

    public MutableLiveData<Boolean> getPosting() {
        return posting;
    }

    public void setPosting(Boolean posting) {
        // Uses setValue, which LiveData allows only on the main thread; the sendLogs callbacks use
        // posting.postValue instead.
        this.posting.setValue(posting);
    }

    public MutableLiveData<Boolean> getShowWMTODialog() {
        return showWMTODialog;
    }

    public void setPostWMTO(boolean postWMTO) {
        this.postWMTO = postWMTO;
    }

    /**
     * Logout.
     *   1.If there are any pending requests, user cannot logout,
     *   2.If there are no pending requests, user will get a pop up
     */
    public final void logoutUser() {
        try {
            // pendingRequestsExist has already published the warning text, so the method simply
            // returns without offering logout.
            if (pendingRequestsExist()) return;
            // Observers react to the exact string "logoutPopup"; after the user confirms, logout
            // is the follow-up call.
            transmitUpdateMsg.setValue("logoutPopup");
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    public final void logout() {
        // Non-SAML sessions close every store and clear the stored login flag. SAML sessions only
        // receive the "loggedOut" signal, and no stores are closed on this path.
        if (!ZAppSettings.isSAMLAuth)
            closeStoresGoToLoginScreen();
        else
            transmitUpdateMsg.setValue("loggedOut");
    }

    public void sendLogs() {
        try {
            // Only onSuccess and setError do any work; the other registration callbacks are left
            // empty. Both build a ResponseObject for logUpdateMsg and clear posting, using
            // postValue, which LiveData accepts from any thread.
            ClientLogManager.UploadFileLogs(new RegisterHelper.Callbacks() {
                @Override
                public void updateUI(String Msg) {
                }

                @Override
                public void onRegisterSuccess() {
                }

                @Override
                public void onDeregisterSuccess() {
                }

                @Override
                public void onUserChangeDeletePushSubscription() {
                }

                @Override
                public void onSuccess() {
                    ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Success);
                    responseObject.setMessage(getApplication().getString(R.string.errorlogs_upload_success));
                    logUpdateMsg.postValue(responseObject);
                    posting.postValue(false);
                }

                @Override
                public void setError(String message) {
                    ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
                    responseObject.setMessage(message);
                    logUpdateMsg.postValue(responseObject);
                    posting.postValue(false);
                }

                @Override
                public void putSharedPreferences(String key, Boolean value) {
                }

                @Override
                public void putSharedPreferences(String key, Long value) {
                }

                @Override
                public void putSharedPreferences(String key, String value) {
                }

                @Override
                public void setSAML2UserName(String userName) {
                }
            });
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    public boolean pendingRequestsExist() {
        //Checking for pending requests
        response = DataHelper.getInstance().PendingRequestExists();
        if (response.getStatus() == ConfigManager.Status.Warning) {
            transmitUpdateMsg.setValue("Pending requests exist. " + response.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Saves the entity online when isTxEnabled is true, otherwise to the offline store,
     * which is then flushed when the network is available.
     *
     * @param entity       Each record corresponds to a BaseEntity
     * @param isTxEnabled is true to save online
     */
    public void saveToStore(BaseEntity entity, boolean isTxEnabled) {

        // The online path sends the entity straight away and only publishes the result. The
        // offline path queues it and then tries to flush.
        if (isTxEnabled) {
            new OnlineAsyncHelper(entity, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject res) {
                    setPosting(false);
                    transmitResponse.setValue(res);
                }
            }).execute((Void) null);
        } else {
            new OfflineAsyncHelper(entity, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    setPosting(false);
                    transmitResponse.setValue(result);
                    // Flushes only after the offline write has completed, and only when a network
                    // is available; otherwise the entity stays queued. executeOnExecutor with
                    // THREAD_POOL_EXECUTOR lets the flush run in parallel instead of waiting
                    // behind the serial AsyncTask queue.
                    if (ZCommon.isNetworkAvailable(getApplication()))
                        //pushing data to backend
                        new StoreStatusAsyncHelper(StoreSettings.SyncOptions.Flush_Tx_Only,
                                new StoreStatusAsyncHelper.Callbacks() {
                                    @Override
                                    public void onResult(ResponseObject result) {
                                        // The flush result itself is not examined. The error
                                        // archive is read instead, and any archived error raises
                                        // the generic notification.
                                        ResponseObject responseObject = DataHelper.getInstance().getErrors();
                                        if (responseObject.isError()) {
                                            ArrayList<ErrorObject> errorObjects = (ArrayList<ErrorObject>) responseObject.Content();
                                            showErrorNotifications(errorObjects);
                                        }
                                    }

                                    @Override
                                    public void update(String message) {

                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }).execute((Void) null);
        }
    }

    private void closeStoresGoToLoginScreen() {

        try {
            response = DataHelper.getInstance().CloseAllStores();

            // The login flag is removed, and isLoggedIn cleared, only when all stores close
            // without error. "loggedOut" is still sent when closing reports an error, but not when
            // an exception is thrown.
            if (!response.isError()) {
                if (preferences.contains("IS_LOGGED_IN")) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("IS_LOGGED_IN");
                    editor.apply();
                }
                ZAppSettings.isLoggedIn = false;
            }
            transmitUpdateMsg.setValue("loggedOut");
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    public void refreshStores() {
        // Unlike the two methods below, no refresh option is set before the transmit starts.
        ZCommon.showTransmitProgress(getApplication(), this);
    }

    public void refreshTransactionalStores() {
        // The option has to be set before showTransmitProgress starts; progress then arrives
        // through update, onSuccess, errorCallback or noNetworkError.
        ZCommon.setRefreshOptionForTxStores();
        ZCommon.showTransmitProgress(getApplication(), this);
    }

    public void refreshMasterStores() {
        ZCommon.setRefreshOptionForMasterStores();
        ZCommon.showTransmitProgress(getApplication(), this);
    }

    public String getErrors() {
        // Builds one "document : message" block per archived error, separated by blank lines; for
        // example, two errors give "D1 : m1\n\nD2 : m2\n\n". An entry whose nested getters throw
        // is logged and skipped. A failed cast returns "Error fetching errors", and an empty
        // archive returns "No Errors".
        ResponseObject result = DataHelper.getInstance().getErrors();
        if (result.isError()) {
            try {
                ArrayList<ErrorObject> errors = (ArrayList<ErrorObject>) result.Content();
                StringBuilder errorMessage = new StringBuilder();
                for (ErrorObject i : errors) {
                    try {
                        errorMessage.append(i.getDocument()).append(" : ").append(
                                i.getError().getMessage().getValue()).append("\n\n");
                    } catch (Exception e) {
                        Log.e(TAG, "getErrors: ", e);
                    }
                }
                return errorMessage.toString();
            } catch (Exception e) {
                Log.e(TAG, "getErrors: ", e);
                return "Error fetching errors";
            }

        } else return "No Errors";
    }

    public void clearErrors() {
        DataHelper.getInstance().clearErrors();
    }

    public MutableLiveData<ResponseObject> getLogUpdateMsg() {
        return logUpdateMsg;
    }

    public void setLogUpdateMsg(MutableLiveData<ResponseObject> logUpdateMsg) {
        this.logUpdateMsg = logUpdateMsg;
    }

    public LiveData<ResponseObject> getTransmitResponse() {
        return transmitResponse;
    }

    public LiveData<String> getTransmitUpdateMsg() {
        return transmitUpdateMsg;
    }

    protected void saveTxSets() {
        // Mode 0 is MODE_PRIVATE. The name of every TxStoreSets constant is written under
        // "TxEntitySets", replacing any earlier set; apply writes asynchronously.
        SharedPreferences def_req = getApplication().getSharedPreferences("DefReq", 0);
        SharedPreferences.Editor editor = def_req.edit();
        HashSet<String> sets = new HashSet<>();
        for (TxStoreSets setName : TxStoreSets.values()) {
            sets.add(setName.toString());
        }
        editor.putStringSet("TxEntitySets", sets);
        editor.apply();
    }

    // Doubles single quotes so a value can be placed inside an OData string literal
    private static String escapeODataLiteral(String value) {
        // For example, ab'c becomes ab''c. A null value passes through, and string concatenation
        // in the callers then turns it into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public boolean isSerializedMaterial(String Material) {

        // The material is escaped so that a quote inside it cannot close the filter's string
        // literal early.
        String query = "MaterialMasterSet?$filter=(Material eq '" + escapeODataLiteral(Material) + "')";
        List<MaterialMaster> materialMasters = new ArrayList<>();
        // Reset first, so that a failed query or an exception returns false.
        isSerialized = false;
        response = DataHelper.getInstance().getEntities("MaterialMasterSet", query);
        try {
            response = DataHelper.getInstance().getEntities("MaterialMasterSet", query);
            if (response != null && !response.isError()) {
                List<ODataEntity> Entity = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity entity : Entity) {
                    materialMasters.add(new MaterialMaster(entity));
                }
                for (int i = 0; i < materialMasters.size(); i++) {
                    // Each record overwrites the flag, so the result reflects the last record
                    // returned; an empty result leaves it false.
                    if (!materialMasters.get(i).getSerialProfile().isEmpty()) {
                        isSerialized = true;
                    } else
                        isSerialized = false;
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return isSerialized;
    }

    protected void resetDefiningRequests() {
        // Builds a date window: d1 is today and d2 is DEFAULT_PAST_DAYS_DATA days earlier, both
        // set to hour 23. Because the format prints midnight, a setting of 30 gives filters from
        // 30 days ago to today, inclusive through ge and le.
        Calendar d1, d2;
        d1 = Calendar.getInstance();
        d2 = Calendar.getInstance();
        d1.set(Calendar.HOUR_OF_DAY, 23);
        d2.set(Calendar.HOUR_OF_DAY, 23);
        d2.add(Calendar.DAY_OF_MONTH, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
        SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
        String endDate = sdf.format(new Date(d1.getTimeInMillis()));
        String startDate = sdf.format(new Date(d2.getTimeInMillis()));

        try {
            // UserInfoSet is registered unconditionally, filtered by the upper-cased user name.
            TableConfigSet.addDefiningReq("UserInfoSet", "UserInfoSet" + "?$filter=EnteredBy eq '"
                    + AppSettings.strUser.toUpperCase() + "'");
            // Each transactional set is registered only when checkIfActive approves it. Its filter
            // uses the set's own date field, and $expand pulls the item navigation so items arrive
            // together with their headers.
            if (checkIfActive("PickHeaderSet"))
                TableConfigSet.addDefiningReq("PickHeaderSet", "PickHeaderSet" +
                        "?$filter=(PickDate ge datetime'" + startDate + "' and PickDate le datetime'" + endDate + "')&$expand=PickHeaderToItems");
            if (checkIfActive("PoHeaderSet"))
                TableConfigSet.addDefiningReq("PoHeaderSet", "PoHeaderSet" +
                        "?$filter=(DocDate ge datetime'" + startDate + "' and DocDate le datetime'" + endDate + "')&$expand=PoHeaderToItems");
            if (checkIfActive("ResHeaderSet"))
                TableConfigSet.addDefiningReq("ResHeaderSet", "ResHeaderSet" +
                        "?$filter=(BaseDate ge datetime'" + startDate + "' and BaseDate le datetime'" + endDate
                        + "')&$expand=ResHeaderToItems");
            if (checkIfActive("PhyHeaderSet"))
                TableConfigSet.addDefiningReq("PhyHeaderSet", "PhyHeaderSet" +
                        "?$filter=(DocumentDate ge datetime'" + startDate + "' and DocumentDate le datetime'" + endDate
                        + "')&$expand=PhyHeaderToItems");
            if (checkIfActive("WMPhyHeadSet"))
                TableConfigSet.addDefiningReq("WMPhyHeadSet", "WMPhyHeadSet" +
                        "?$filter=(PlanCountDate ge datetime'" + startDate + "' and PlanCountDate le datetime'"
                        + endDate + "')&$expand=WMPhyHeadToItems");
            if (checkIfActive("ProdHeaderSet"))
                TableConfigSet.addDefiningReq("ProdHeaderSet", "ProdHeaderSet" +
                        "?$filter=(EnterDate ge datetime'" + startDate + "' and EnterDate le datetime'"
                        + endDate + "')&$expand=ProdHeaderToComponents");
            if (checkIfActive("MaintOrderHeaderSet"))
                TableConfigSet.addDefiningReq("MaintOrderHeaderSet", "MaintOrderHeaderSet" +
                        "?$filter=(CreatedOn ge datetime'" + startDate + "' and CreatedOn le datetime'"
                        + endDate + "')&$expand=MaintOrderToComponents");
            if (checkIfActive("TOHeaderSet"))
                TableConfigSet.addDefiningReq("TOHeaderSet", "TOHeaderSet" +
                        "?$filter=(CreationDate ge datetime'" + startDate + "' and CreationDate le datetime'" + endDate + "')&$expand=TOHeaderToItems");

            // Goods-receipt headers are further limited to ProcessId 'GR' with Open 'X'.
            if (checkIfActive("MatHeaderSet"))
                TableConfigSet.addDefiningReq("MatHeaderSet", "MatHeaderSet" +
                        "?$filter=(PstngDate ge datetime'" +
                        startDate + "' and PstngDate le datetime'" + endDate + "' and ProcessId eq 'GR' and " +
                        "Open eq 'X')&$expand=MaterialHeaderToItems");

            // Demo builds add a stock query with fixed filter values.
            if (ZConfigManager.GENERATE_DEMO_FILES)
                TableConfigSet.addDefiningReq("MatStockSet", "MatStockSet" +
                        "?$filter=EnteredBy eq '" + "DEMOUSER" + "' and Plant eq '" + "PLNT" + "' and Material eq '" + "213" + "'");
            // Master requests are registered after the transactional ones; an exception in an
            // earlier step skips them and is only logged.
            resetMasterDataRequests();
        } catch (Exception e) {
            Log.e(TAG, "resetDefiningRequests: ", e);
        }
    }

    /**
     * Returns true only when the set has a non-null config entry whose Active flag is "x" or "X"
     * and whose service URL is non-empty; an unknown set gives false.
     */
    private boolean checkIfActive(String entitySet) {
        HashMap<String, TableConfigSet> entityList = TableConfigSet.getEntityList();
        if (entityList.containsKey(entitySet)) {
            TableConfigSet t = entityList.get(entitySet);
            if (t != null) {
                return t.getActive().equalsIgnoreCase("x") && !t.getServiceURL().isEmpty();
            }
        }
        return false;
    }

    private void resetMasterDataRequests() {
        // Master sets are not gated by checkIfActive. Most load their whole set; UserPlantSet and
        // FrameWrkSet are scoped to the upper-cased user.
        addDefiningRequest("UserPlantSet", "UserPlantSet" + "?$filter=EnteredBy eq '" + AppSettings.strUser.toUpperCase() + "'");

        addDefiningRequest("StorageLocationSet", "StorageLocationSet");
        addDefiningRequest("VendorSet", "VendorSet");
        addDefiningRequest("CostCenterSet", "CostCenterSet");
        addDefiningRequest("OrganizationSet", "OrganizationSet");
        addDefiningRequest("FrameWrkSet", "FrameWrkSet" + "?$filter=UserId eq '" + AppSettings.strUser.toUpperCase() + "'");
        addDefiningRequest("WarehouseNumberSet", "WarehouseNumberSet");
        addDefiningRequest("MovementTypeSet", "MovementTypeSet");
        addDefiningRequest("WMShipmentTypeSet", "WMShipmentTypeSet");
        addDefiningRequest("WMStorageTypeSet", "WMStorageTypeSet");
        addDefiningRequest("UnitOfMeasureSet", "UnitOfMeasureSet");
        addDefiningRequest("WMMovTypeSet", "WMMovTypeSet");
        addDefiningRequest("PrinterTemplateSet", "PrinterTemplateSet");
        addDefiningRequest("TemplateFieldSet", "TemplateFieldSet");
        addDefiningRequest("MaterialMasterSet", "MaterialMasterSet");
        addDefiningRequest("DifferenceIndicatorSet", "DifferenceIndicatorSet");
        addDefiningRequest("ReasonSet", "ReasonSet");

        if (ZConfigManager.GENERATE_DEMO_FILES)
            addDefiningRequest("StockOverviewSet", "StockOverviewSet" +
                    "?$filter=WarehouseNum eq '" + "WH1" + "' and Material eq '" + "213" + "'");
    }

    /**
     * Protected so subclasses can register their own defining requests through the same path.
     */
    protected void addDefiningRequest(String entitySet, String definingReq) {

        TableConfigSet.addDefiningReq(entitySet, definingReq);
    }

    private boolean checkIfNewReq(String entitySet, String newReq) {
        return TableConfigSet.isNewRequest(entitySet, newReq);
    }

    public void fetchEntityRecreateStore(String entitySet, String baseQuery) {
        // In demo mode the error is delivered to onRecreateStoreResult synchronously, before any
        // store work starts.
        if (ZAppSettings.IS_DEMO_MODE) {
            response = new ResponseObject(ConfigManager.Status.Error);
            response.setMessage("This functionality is not available in Demo Mode");
            onRecreateStoreResult(response);
            return;
        }
        // TableConfigSet.isNewRequest decides whether baseQuery differs from what is registered
        // for the set, and that choice selects between the two branches below.
        boolean isNewReq = checkIfNewReq(entitySet, baseQuery);
        DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Info, baseQuery);
        DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Info, "Is new request: " + isNewReq);

        // The query is unchanged, so a refresh alone is enough.
        if (!isNewReq)
            new OnlineAsyncHelper(entitySet, StoreSettings.SyncOptions.Refresh_Only, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject res) {
                    onRecreateStoreResult(res);
                }
            }).execute((Void) null);
        else {
            // The query has changed. Read errors are flushed first; a failure is reported, with
            // the archive message reworded. On success, the new defining request is registered
            // before the store is reopened, so the reopen uses the new query.
            new OnlineAsyncHelper(entitySet, StoreSettings.SyncOptions.Flush_ReadErrors,
                    new OnlineAsyncHelper.Callbacks() {
                        @Override
                        public void onResult(ResponseObject result) {
                            if (result.isError()) {
                                if (result.getMessage().equalsIgnoreCase("Errors exist in archive"))
                                    result.setMessage("Clear errors in archive and try again");
                                onRecreateStoreResult(result);
                            } else {
                                addDefiningRequest(entitySet, baseQuery);
                                new OnlineAsyncHelper(entitySet, StoreSettings.SyncOptions.reopen,
                                        new OnlineAsyncHelper.Callbacks() {
                                            @Override
                                            public void onResult(ResponseObject res) {
                                                onRecreateStoreResult(res);
                                            }
                                        }).execute((Void) null);
                            }
                        }
                    }).execute((Void) null);
        }
    }

    protected void fetchEntitiesOffline(String baseQuery, String entitySet) {
        // The parameter order here is baseQuery then entitySet, the reverse of
        // fetchEntitiesOnline.
        new OfflineAsyncHelper(baseQuery, entitySet, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                ArrayList<ZODataEntity> entityList = new ArrayList<>();
                // A successful but empty result still calls onFetchEntitiesResult, with an empty
                // list. A failure publishes to transmitResponse and skips the hook.
                if (result != null && !result.isError()) {
                    isError = false;
                    List<ODataEntity> entities = BaseEntity.setODataEntityList(result.Content());
                    for (ODataEntity entity : entities) {
                        entityList.add(new ZODataEntity(entity));
                    }
                    onFetchEntitiesResult(entityList);
                } else {
                    isError = true;
                    errorMessage = result.getMessage();
                    transmitResponse.setValue(result);
                }
            }
        }).execute((Void) null);
    }

    protected void fetchEntitiesOnline(String entitySet, String baseQuery) {
        try {
            new OnlineAsyncHelper(entitySet, baseQuery, false, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    ArrayList<ZODataEntity> entityList = new ArrayList<>();
                    if (result != null && !result.isError()) {
                        isError = false;
                        // Online content is a v4 EntityValueList, while the offline path yields
                        // ODataEntity objects; both are wrapped in ZODataEntity so the hook deals
                        // with one type.
                        EntityValueList entityValues = (EntityValueList) result.Content();
                        for (EntityValue value : entityValues) {
                            entityList.add(new ZODataEntity(value));
                        }
                        onFetchEntitiesResult(entityList);
                    } else {
                        isError = true;
                        errorMessage = result.getMessage();
                        transmitResponse.setValue(result);
                    }
                }
            }).execute((Void) null);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Empty hook that subclasses override to receive the list from either fetch path.
     */
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entityList) {
    }

    protected void fetchEntityOffline(String baseQuery, String entitySet, boolean fetchOnline) {
        new OfflineAsyncHelper(baseQuery, entitySet, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                if (result != null && !result.isError()) {
                    ODataEntity oDataEntity = (ODataEntity) result.Content();
                    // A successful result whose content is null calls nothing at all.
                    if (oDataEntity != null) {
                        ZODataEntity entity = new ZODataEntity(oDataEntity);
                        isError = false;
                        onFetchEntityResult(entity);
                    }
                } else if (result.isError()) {
                    // With fetchOnline set, an offline miss shows "Looking Online..." through
                    // update and retries with fetchEntityOnline; otherwise the error is published.
                    if (fetchOnline) {
                        update("Looking Online...");
                        fetchEntityOnline(baseQuery, entitySet);
                    } else {
                        isError = true;
                        errorMessage = result.getMessage();
                        transmitResponse.setValue(result);
                    }
                }
            }
        }).execute((Void) null);
    }

    protected void fetchEntityOnline(String baseQuery, String entitySet) {
        // The third argument is true here for a single entity and false in fetchEntitiesOnline.
        new OnlineAsyncHelper(baseQuery, entitySet, true, new OnlineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                if (result != null && !result.isError()) {
                    EntityValue value = (EntityValue) result.Content();
                    if (value != null) {
                        ZODataEntity entity = new ZODataEntity(value);
                        isError = false;
                        onFetchEntityResult(entity);
                    }
                } else if (result.isError()) {
                    isError = true;
                    errorMessage = result.getMessage();
                    transmitResponse.setValue(result);
                }
            }
        }).execute((Void) null);
    }

    public void onFetchEntityResult(ZODataEntity entity) {
    }

    public void onRecreateStoreResult(ResponseObject res) {
    }

    public List<ODataEntity> checkMaterial(String entitySet, String navigationProperty, String documentNumber, String Material) {
        List<ODataEntity> Entity = new LinkedList<>();
        try {
            // For example, PoHeaderSet, PoHeaderToItems, document 45 and material M1 give
            // "PoHeaderSet('45')/PoHeaderToItems?$filter=(Material eq 'M1')". On an error or an
            // exception, the empty list is returned.
            String query = entitySet + "('" + escapeODataLiteral(documentNumber) + "')/" + navigationProperty
                    + "?$filter=(Material eq '" + escapeODataLiteral(Material) + "')";
            response = DataHelper.getInstance().getEntities(entitySet, query);
            if (response != null && !response.isError()) {
                Entity = BaseEntity.setODataEntityList(response.Content());
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return Entity;
    }

    public void showErrorNotifications(ArrayList<ErrorObject> errors) {
        Context context = getApplication();
        int notificationId = 0;
        String notificationChannelId = "2";
        String channelName = "Errors";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later require a channel before notifying; creating a channel with an id
        // that already exists does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("myWarehouse");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);
        builder.setContentTitle("Errors in archive");
        builder.setContentText("Please check the Error Archive for errors");
        builder.setSmallIcon(R.drawable.app_icon);
        // Because the notification id is fixed at 0, each call replaces the previous notification
        // instead of adding another.
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void update(String message) {
        // Progress text from the transmit goes to transmitUpdateMsg, while success and error
        // results both go to transmitResponse, where observers tell them apart by status.
        transmitUpdateMsg.setValue(message);
    }

    @Override
    public void errorCallback(ResponseObject result) {
        transmitResponse.setValue(result);
    }

    @Override
    public void onSuccess(ResponseObject result) {
        transmitResponse.setValue(result);
    }

    @Override
    public void noNetworkError() {
        // The missing network is turned into an Error ResponseObject, so observers handle it like
        // any other failed result.
        ResponseObject result = new ResponseObject(ConfigManager.Status.Error);
        result.setMessage("No Network");
        transmitResponse.setValue(result);
    }

    /**
     * saveTxSets stores these constant names as strings, so renaming a constant changes what is
     * saved under "TxEntitySets".
     */
    public enum TxStoreSets {
        PoHeaderSet, PickHeaderSet, ResHeaderSet, PhyHeaderSet, WMPhyHeadSet, ProdHeaderSet, TOHeaderSet,
        MatHeaderSet, UserInfoSet
    }
}
