/*
 * Manages a set of SAP offline OData stores named by app store name: it opens them on demand, runs
 * reads, batches and entity writes against them, and syncs them with the server through blocking
 * flush and refresh calls. One shared instance keeps a static map from store name to store object,
 * where a null value marks a store that is closed or failed to open. Nearly every operation looks
 * the store up in that map and skips it or reports an error when it is absent. Reads open the
 * store first through openOfflineStore, while writes, flush, refresh and close act only on stores
 * already in the map. The instance is also the open listener and request error listener for every
 * store it opens, and a failed open clears that store's map entry and its flag in
 * AppSettings.store_statesData. Results are returned as ResponseObject values carrying a status, a
 * message and optional content.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ClientLogManager;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
import com.sap.smp.client.odata.offline.AbstractODataOfflineStoreFlushListener;
import com.sap.smp.client.odata.offline.AbstractODataOfflineStoreOpenListener;
import com.sap.smp.client.odata.offline.AbstractODataOfflineStoreRefreshListener;
import com.sap.smp.client.odata.offline.ODataOfflineProgressStatus;
import com.sap.smp.client.odata.offline.ODataOfflineStore;
import com.sap.smp.client.odata.offline.ODataOfflineStoreNotification;
import com.sap.smp.client.odata.offline.ODataOfflineStoreOptions;
import com.sap.smp.client.odata.offline.ODataOfflineStoreRequestErrorListener;
import com.sap.smp.client.odata.offline.ODataOfflineStoreState;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.jalvetro.ods_sdk.utils.ConfigManager.Status.Error;
import static com.jalvetro.ods_sdk.utils.ConfigManager.Status.Warning;
import static com.jalvetro.ods_sdk.utils.DliteLogger.WriteLog;

/**
 * Because one object is both the open listener and the request error listener for all stores,
 * callbacks from any store arrive here and are matched back to a store name by comparing store
 * object identity in the map.
 */
class OfflineManager extends AbstractODataOfflineStoreOpenListener implements ODataOfflineStoreRequestErrorListener
{
    /**
     * Tag used for the android Log calls in this class.
     */
    private static final String TAG = "OfflineManager";
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static OfflineManager offlineManager;
    /**
     * Keys are getAppStoreName() values in their original case, not the lowercased storeName given
     * to the library. A key whose value is null means the store was closed or failed to open, and
     * openOfflineStore treats it the same as a missing key. The private constructor creates the
     * map.
     */
    private static HashMap<String, ODataOfflineStore> offlineStores;

    /**
     * Private so that getInstance is the only way to build the object, which keeps one map for all
     * callers.
     */
    private OfflineManager()
    {
        offlineStores = new HashMap<String, ODataOfflineStore>();
    }
    /**
     * Creates the instance on first use. If construction throws, the error is logged and the
     * current field value is returned, which is null when no instance was ever built.
     */
    static OfflineManager getInstance()
    {
        try
        {
            if (offlineManager == null)
                offlineManager = new OfflineManager();
        }
        catch (Exception ex)
        {
            WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return offlineManager;
    }

    /**
     * The int argument is not read. This overload behaves exactly like getInstance().
     */
    @Deprecated
    static OfflineManager getInstance(int OBJGEO)
    {
        try
        {
            if (offlineManager == null)
                offlineManager = new OfflineManager();
        }
        catch (Exception ex)
        {
            WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return offlineManager;
    }

    /**
     * Builds the connection options shared by open and clear. In demo mode only host, port and
     * https are set, and neither globalInit nor credentials are used. Otherwise globalInit runs
     * first and a conversation manager holding the logon credentials is attached. If an exception
     * occurs before the options object exists, it is logged and null is returned, and the caller's
     * next field assignment then throws inside the caller's own catch.
     */
    private ODataOfflineStoreOptions initOptions()
    {
        ODataOfflineStoreOptions options = null;
        try
        {
            if (AppSettings.IS_DEMO_MODE)
            {
                options = new ODataOfflineStoreOptions();
                // Specify the server to sync with. Often this will be the same host
                // and port that was specified for the online store during registration, but
                // not necessarily.
                options.host = AppSettings.App_IP;
                // AppSettings.App_Port is converted to the String form the options field holds, so
                // a port of 8080 becomes "8080".
                options.port = String.valueOf(AppSettings.App_Port);

                // This convenience flag forces all connection attempts to require https.
                options.enableHTTPS = AppSettings.isHttps;
            }
            else
            {
                // Use registered user name & other options for opening offline OData stores.
                // Note: globalInit must be called before any other methods are invoked on the ODataOfflineStore class.
                ODataOfflineStore.globalInit();
                options = new ODataOfflineStoreOptions();
                // Specify the server to sync with. Often this will be the same host
                // and port that was specified for the online store during registration, but
                // not necessarily.
                options.host = AppSettings.App_IP;
                options.port = String.valueOf(AppSettings.App_Port);
                // This convenience flag forces all connection attempts to require https.
                options.enableHTTPS = AppSettings.isHttps;
                // Set up the conversation manager carrying the logon credentials.
                // With SAML authentication the SAML user takes the place of the password.
                String strPassword;
                if (AppSettings.isSAMLAuth)
                    strPassword = AppSettings.strSAMLUser;
                else
                    strPassword = AppSettings.strPassword;
                // The third argument tells the helper whether SAML is in use, and it matches the
                // choice made above between strSAMLUser and strPassword.
                options.conversationManager = RegisterHelper.getConfiguredConversationManager(AppSettings.strUser,
                        strPassword, AppSettings.isSAMLAuth);
            }
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return options;
    }

    /**
     * Returns true when the store is already open or the open call was accepted without an
     * immediate failure callback. Returns false for a null store, for an exception, or when
     * offlineStoreOpenFailed has already nulled the entry by the time openStoreWithListener
     * returns. Every read path calls this method first, so a store is opened lazily on the first
     * read.
     */
    boolean openOfflineStore(AppStoreSet store)
    {
        if (store == null)
            return false;
        try
        {

            // A store that is already open is not opened again.

            if ((offlineStores.containsKey(store.getAppStoreName()))&&
                    (offlineStores.get(store.getAppStoreName())!=null))
            {
                // An entry that exists but holds null, left by a close or a failed open, does not
                // return here. It falls through and the store is opened again, so a caller can
                // retry simply by calling again.
                return true;
            }

            // The application context from AndroidSystem is used both to construct the store and
            // to resolve the demo folder path.
            Context context = AndroidSystem.getContext();
            // Options can be null if initOptions failed. The storeName assignment below then
            // throws, and the catch marks the store as failed.
            ODataOfflineStoreOptions options = initOptions();
            // Specify a unique name for this store.
            options.storeName = store.getAppStoreName().toLowerCase();
            // Store open calls must indicate the name of the OData
            // service to be sync'ed.
            options.serviceRoot = store.getServiceName();
            // Specify language User
            options.customHeaders.put("Accept-Language",Locale.getDefault().getLanguage().toUpperCase());

            // In demo mode, or while demo files are being generated, the store files are placed in
            // a dedicated folder, which is created if it is missing. If mkdir fails, storePath is
            // left unset and the library chooses the location.
            if ((AppSettings.IS_DEMO_MODE)|| (ConfigManager.GENERATE_DEMO_FILES))
            {
                String strOfflinePath = AppSettings.getDemoModeStoresPath(context);
                File folder = new File(strOfflinePath);
                boolean success = true;
                boolean isfoldercreated = folder.exists();
                if (!isfoldercreated)
                    success = folder.mkdir();
                if (success)
                    options.storePath = strOfflinePath;
            }

            // The defining requests can be used to pre-populate the offline store, allowing
            // it to be completely or partially available to the application without having
            // to initially be refreshed by actually communicating with the server.

            if (StoreSettings.definingRequests == null)
                StoreSettings.definingRequests = new HashMap<String, ArrayList<String>>();
            // Defining requests are looked up per store using the original-case store name, the
            // same key as offlineStores.
            ArrayList<String> definingRequests = StoreSettings.definingRequests.get(store.getAppStoreName());
            int i = 0;     // This variable provides a unique key name for each defining request.

            // The counter is 0 only when there is no list, and then the loop body never runs, so
            // keys always start at request1. For example, a list of three requests is registered
            // as request1, request2 and request3, which keeps every key unique within the store.
            if (definingRequests==null)
                definingRequests = new ArrayList<String>();
            else
                i = 1;
            for (String request : definingRequests)
            {
                options.addDefiningRequest("request" + i, request, false);
                i = i + 1;
            }

            // Obtain an instance of the offline store and add an optional listener
            // for handling errors from requests.
            ODataOfflineStore offlineStore = new ODataOfflineStore(context);
            // Routes failures of individual requests on this store to offlineStoreRequestFailed.
            offlineStore.setRequestErrorListener(this);

            // The debug log records the store name together with the offline library version.
            Log.d(TAG, "opening_OfflineStore_" + store.getAppStoreName() + ": library version" + ODataOfflineStore.libraryVersion());
            ClientLogManager.writeLogDebug("Opening Store: " + store.getAppStoreName());
            // Trigger the opening of the offline store.
            offlineStores.put(store.getAppStoreName(),offlineStore);
            // store_statesData follows the outcome of this method: true here, false in the catch
            // or when the listener reports a failed open.
            AppSettings.store_statesData.put(store.getAppStoreName(),true);
            // The map entry and the true state flag are written before this call. This order lets
            // offlineStoreOpenFailed find the store by identity and reset both values. If the put
            // came after the open call, a failure reported during the call would find nothing to
            // clear, and the entry would stay non-null.
            offlineStore.openStoreWithListener(options, this);
            // A failure the listener reported at once has already cleared the entry.
            if (offlineStores.get(store.getAppStoreName()) == null)
                return false;

            // Reached only when the entry is still non-null after the open call, so the store
            // counts as opened.
            Log.d(TAG, "openOfflineStore_" + store.getAppStoreName() + ": library version" + ODataOfflineStore.libraryVersion());
            ClientLogManager.writeLogDebug(store.getAppStoreName() + " store " + "opened");
            return true;
        }
        catch (Exception ex)
        {
            // Any exception marks the store as failed in both the state map and offlineStores,
            // which lets a later call retry the open.
            WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
            AppSettings.store_statesData.put(store.getAppStoreName(),false);
            // A null value is stored instead of removing the key. containsKey then still returns
            // true, but the null check in the open guard treats the store as not open.
            offlineStores.put(store.getAppStoreName(),null);
            ClientLogManager.writeLogError(store.getAppStoreName() + " store " + "opening failed",ex);
            return false;
        }
    }

    /**
     * Closes the store if it is open, then deletes its files through removeStore. The options are
     * built with the same lowercased name and demo folder rule as openOfflineStore, so that the
     * same store on disk is found. The demo folder is used only when it already exists. Every
     * exception is logged and not rethrown.
     */
    void clearOfflineStore(AppStoreSet store)
    {
        try
        {
            // Construct options for specifying the credentials and connection parameters
            // for the store.
            ODataOfflineStoreOptions options = initOptions();
            // Specify a unique name for this store.
            options.storeName = store.getAppStoreName().toLowerCase();
            if ((AppSettings.IS_DEMO_MODE)|| (ConfigManager.GENERATE_DEMO_FILES))
            {
                String strOfflinePath = AppSettings.getDemoModeStoresPath(AndroidSystem.getContext());
                if (new File(strOfflinePath).exists())
                    options.storePath = strOfflinePath;
            }

            // Only a store present in the map is closed first. A failure to close is printed but
            // does not stop the removal, and the map entry is nulled in either case.
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                try
                {
                    offlineStore.closeStore();
                }
                catch (ODataException e)
                {
                    e.printStackTrace();
                }
                offlineStores.put(store.getAppStoreName(),null);
            }
            // This call runs even when no store was open in this session, so a store left on disk
            // from earlier is removed as well.
            ODataOfflineStore.removeStore(AndroidSystem.getContext(), options);
            Log.d(TAG, "closeOfflineStore: library version" + ODataOfflineStore.libraryVersion());
        }
        catch (Exception ex)
        {
            WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Store state changes are only logged. No map or flag is updated here.
     */
    @Override
    public void offlineStoreStateChanged(ODataOfflineStore store, ODataOfflineStoreState state)
    {
        ClientLogManager.writeLogDebug("Store state changed to " + state.name());
    }

    /**
     * Progress updates are logged with the name of the progress state, using the same text as
     * state changes.
     */
    @Override
    public void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status)
    {
        ClientLogManager.writeLogDebug("Store state changed to " + status.getProgressState().name());
    }

    /**
     * Finds every map entry whose value is this exact store object, sets it to null and marks its
     * state false. The entry is already present because openOfflineStore puts it before calling
     * open. Comparing by identity works because each open creates a new store object.
     */
    @Override
    public void offlineStoreOpenFailed(ODataOfflineStore store, ODataException e)
    {
        WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        ClientLogManager.writeLogError("Store opening failed",e);
        for (Map.Entry<String, ODataOfflineStore> entry : offlineStores.entrySet())
        {
            if (entry.getValue() == store)
            {
                entry.setValue(null);
                AppSettings.store_statesData.put(entry.getKey(),false);
            }
        }
    }

    /**
     * Success is only logged. The true state flag was already set in openOfflineStore before the
     * open was triggered.
     */
    @Override
    public void offlineStoreOpenFinished(ODataOfflineStore store)
    {
        ClientLogManager.writeLogDebug("Store opening finished");
    }

    @Override
    public void offlineStoreNotification(ODataOfflineStore store, ODataOfflineStoreNotification notification)
    {
        ClientLogManager.writeLogDebug("Store notification " + notification.name());
    }

    /**
     * Request failures are logged and do not change the map or any state flag.
     */
    @Override
    public void offlineStoreRequestFailed(ODataOfflineStore store, ODataRequestExecution execution, ODataException e)
    {
        WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        ClientLogManager.writeLogError("Request failed due to " + e.getMessage(),e);
    }

    //Execute a single read request for the given resource path
    ResponseObject executeRequest(String strResourcePath, AppStoreSet store)
    {
        // Starts as Error with no message. This default is returned when the store is open but its
        // map entry is null.
        ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
        try
        {

            // The store is opened on demand, so the first read works without a separate open call.
            if (openOfflineStore(store))
            {
                //Set up and execute the read request
                final ODataRequestParamSingle requestParamSingle = new ODataRequestParamSingleDefaultImpl();
                // A single Read request for the given path goes to the local store data.
                requestParamSingle.setMode(ODataRequestParamSingle.Mode.Read);
                requestParamSingle.setResourcePath(strResourcePath);
                ODataOfflineStore offlineStore =offlineStores.get(store.getAppStoreName());
                if (offlineStore!=null)
                {
                    // A single request parameter produces a single response, hence the cast.
                    final ODataResponseSingle responseSingle = (ODataResponseSingle) offlineStore.executeRequest(requestParamSingle);
                    if (responseSingle.getPayloadType() == ODataPayload.Type.Error)
                    {
                        // On an error payload, the message comes from the error. The content is
                        // the request parameter, not the response.
                        ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) responseSingle.getPayload();
                        responseObject = new ResponseObject(ConfigManager.Status.Error, error.getMessage(), requestParamSingle);
                    }
                    else
                    {
                        // On success, the full response is the content, and callers get the
                        // payload from Content().
                        responseObject = new ResponseObject(ConfigManager.Status.Success, "Success", responseSingle);
                    }
                }

            }
            else
            {
                // A store that could not be opened yields an Error naming the store.
                responseObject = new ResponseObject(Error,"Offline Store " +
                        store.getAppStoreName() + " Not open", null);
            }
        }
        catch (Exception ex)
        {
            // An exception only sets the message on the default Error object.
            responseObject.setMessage(ex.getMessage());
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return responseObject;
    }

    /**
     * Runs a batch on the opened store and inspects only the first response. A change set gives
     * Success, and a single response with an error payload gives Error with that error's message.
     */
    ResponseObject executeRequest(ODataRequestParamBatch requestParamBatch, AppStoreSet store)
    {
        ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
        try
        {

            if (openOfflineStore(store))
            {
                try
                {
                    // Holds the raw execution result, which is then cast to a batch response
                    // because a batch request was sent.
                    ODataRequestExecution responseBatch = null;
                    //Execute Batch Requests
                    ODataOfflineStore offlineStore =offlineStores.get(store.getAppStoreName());
                    if(offlineStore!=null)
                    {
                        responseBatch=offlineStore.executeRequest(requestParamBatch);
                        final ODataResponseBatch odataResponseBatch = (ODataResponseBatch) responseBatch;

                        // An empty response list makes get(0) throw. The inner catch logs it and
                        // the result keeps its initial Error status.
                        if (odataResponseBatch.getResponses().get(0) instanceof ODataResponseSingleDefaultImpl)
                        {
                            final ODataResponseSingleDefaultImpl responseSingle = (ODataResponseSingleDefaultImpl) odataResponseBatch.getResponses().get(0);
                            if (responseSingle.getPayloadType() == ODataPayload.Type.Error)
                            {
                                responseObject.setStatus(ConfigManager.Status.Error);
                                ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) responseSingle.getPayload();
                                responseObject.setMessage(error.getMessage());
                            }
                        }
                        else if (odataResponseBatch.getResponses().get(0) instanceof ODataResponseChangeSetDefaultImpl)
                        {
                            responseObject.setStatus(ConfigManager.Status.Success);
                        }
                    }

                }
                catch (Exception ex)
                {
                    // This catch only logs, so the result keeps whatever status it had before the
                    // exception.
                    Log.e(TAG, "executeRequest: ", ex);
                }
            }
            else
            {
                responseObject = new ResponseObject(Error,"Offline Store " +
                        store.getAppStoreName() + " Not open", null);
            }
        }
        catch (Exception ex)
        {
            // The outer catch also handles exceptions thrown before the store lookup, such as a
            // null store, and forces the status to Error.
            Log.e(TAG, "executeRequest: ", ex);
            responseObject.setStatus(ConfigManager.Status.Error);
        }
        return responseObject;
    }

    //Reads the "ErrorArchive" entity set of the store
    private ResponseObject executeReadEntitySet(AppStoreSet store)
    {
        // Returns null when the store is open but missing from the map, or when the read returns
        // no response. ReadErrors then fails on isError() and ends in its catch, where it builds
        // an Error.
        ResponseObject responseObject = null;
        try
        {
            if (openOfflineStore(store))
            {
                ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                if (offlineStore!=null)
                {
                    // The entity set is named ErrorArchive, and the result is classified by
                    // payload type below.
                    ODataResponseSingle responseBatch = offlineStore.executeReadEntitySet("ErrorArchive", null);
                    if (responseBatch!=null)
                    {
                        if (responseBatch.getPayloadType() == ODataPayload.Type.Error)
                        {
                            ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) responseBatch.getPayload();
                            responseObject = new ResponseObject(ConfigManager.Status.Error, error.getMessage(), responseBatch);
                        }
                        else
                        {
                            responseObject = new ResponseObject(ConfigManager.Status.Success, "Success", responseBatch);
                        }
                    }
                }

            }
            else
            {
                // Same message as in executeRequest, except that no space follows "Store".
                responseObject = new ResponseObject(Error,"Offline Store"
                        + store.getAppStoreName() + " Not open", null);
            }
        }
        catch (Exception ex)
        {
            // Any exception is turned into an Error with the exception message and no content.
            responseObject = new ResponseObject(Error, ex.getMessage(), null);
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return responseObject;
    }


    //Flush the store synchronously (blocking call)
    public ResponseObject FlushStores(ArrayList<AppStoreSet> storesList)
    {
        // For each store, it flushes first. Then, only when the flush succeeded and the store asks
        // for transactional refresh, it refreshes and checks the error archive. The first error
        // ends the loop and is returned. Otherwise the last store's result is returned, and an
        // empty list returns this initial Error object. For example, if store A flushes and
        // refreshes but its archive holds 2 entities, "Error Data in Archive" is returned and
        // store B is never flushed.
        ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
        try
        {
            for (AppStoreSet store : storesList)
            {
                // Each flush is a blocking upload of the store's queued requests, and its result
                // replaces the previous one.
                responseObject= Flush(store);
                // The refresh runs only after a successful flush, so locally queued changes reach
                // the server before fresh data is downloaded.
                if (!responseObject.isError() && store.transactionalDataRefresh())
                {
                    responseObject = Refresh(store);
                    if (!responseObject.isError())
                        responseObject = ReadErrors(store);
                }
                // This check covers a failed flush, refresh or archive read alike, because each
                // step stores its result in the same variable.
                if (responseObject.isError())
                {
                    WriteLog(getClass(), AppSettings.LogLevel.Error, responseObject.getMessage());
                    return responseObject;
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions that escape the per-store calls are logged twice and returned as an Error
            // with the exception message.
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            ClientLogManager.writeLogError("background sync of store failed", ex);
            responseObject = new ResponseObject(Error, ex.getMessage(), null);
        }
        return responseObject;
    }

    // Flush in background
    @Deprecated
    void FlushBG(AppStoreSet store)
    {
        // Schedules a non-blocking flush for one store. A shared flag keeps a second flush from
        // being scheduled while one is running, and a store missing from the map is skipped
        // without setting the flag.
        try
        {
            // The flag is set before scheduling and again when the listener reports the start, and
            // cleared on failure, finish or a scheduling exception, so a later call can schedule again.
            if (!DataHelper.isTxFlushInProgress)
            {
                ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                if (offlineStore!=null)
                {
                    // The flag is set before scheduling, so a second call made before the started
                    // callback arrives also sees a flush in progress.
                    DataHelper.isTxFlushInProgress = true;
                    // The anonymous listener reads the method parameter store only to build log
                    // text, and its callbacks receive the flushed store object separately.
                    offlineStore.scheduleFlushQueuedRequests(new AbstractODataOfflineStoreFlushListener()
                    {
                        @Override
                        public void offlineStoreFlushFailed(ODataOfflineStore flushedStore, ODataException exception)
                        {
                            // Each override calls super first, then logs, then updates the shared
                            // flag.
                            super.offlineStoreFlushFailed(flushedStore, exception);
                            ClientLogManager.writeLogError("background sync of " + store.getAppStoreName() + " failed",exception);
                            WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, exception.getMessage());
                            // Clearing the flag on failure lets a later FlushBG call schedule
                            // again.
                            DataHelper.isTxFlushInProgress = false;
                        }

                        @Override
                        public void offlineStoreFlushFinished(ODataOfflineStore flushedStore)
                        {
                            super.offlineStoreFlushFinished(flushedStore);
                            ClientLogManager.writeLogInfo("background sync of " + store.getAppStoreName() + " completed");
                            WriteLog(OfflineManager.class, AppSettings.LogLevel.Debug, "Finished " + store.getAppStoreName() + " background sync");
                            // The finished callback is where the flag is cleared after a
                            // successful flush. The succeeded callback below leaves the flag
                            // unchanged.
                            DataHelper.isTxFlushInProgress = false;
                        }

                        @Override
                        public void offlineStoreFlushStarted(ODataOfflineStore flushedStore)
                        {

                            super.offlineStoreFlushStarted(flushedStore);
                            WriteLog(OfflineManager.class, AppSettings.LogLevel.Debug, "Started " + store.getAppStoreName() + " background sync");
                            // The flag is set again here. Its value is already true from the
                            // scheduling step.
                            DataHelper.isTxFlushInProgress = true;
                        }

                        @Override
                        public void offlineStoreFlushSucceeded(ODataOfflineStore flushedStore)
                        {
                            // Success is only logged. The flag is left for the finished callback
                            // to clear.
                            super.offlineStoreFlushSucceeded(flushedStore);
                            Log.d(TAG, "offlineStoreFlushSucceeded: " + store.getAppStoreName());

                        }
                    });
                }

            }
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            ClientLogManager.writeLogError("background sync of store failed", ex);
            // A scheduling exception clears the flag, since no callback will arrive to do it.
            DataHelper.isTxFlushInProgress = false;
        }
    }


    /**
     * Blocking flush of every store marked for normal transmit that is open in the map. Unlike
     * Flush(store), it does not check whether the queue is empty. It returns Success even when no
     * store was open. The first exception stops the remaining flushes.
     */
    ResponseObject Flush()
    {
        ResponseObject responseObject;
        try
        {
            ArrayList<AppStoreSet> stores = AppStoreSet.getStoresForNormalTransmit();
            // The size check only skips the loop, and the code after it runs for an empty list
            // too.
            if (stores.size() > 0)
            {
                for (AppStoreSet store : stores)
                {
                    ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                    if (offlineStore!=null)
                    {
                        offlineStore.flushQueuedRequests();
                    }
                }
            }
            responseObject = new ResponseObject(ConfigManager.Status.Success, "", null);
            ClientLogManager.writeLogInfo("flushing TransactionStore store completed");
        }
        catch (ODataNetworkException ne)
        {
            // Network failures are reported with NetWorkError status, which is kept apart from
            // Error so that callers can tell a connectivity problem from other failures.
            WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.NetWorkError, ne.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObject = new ResponseObject(Error, ex.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ex);
        }
        return responseObject;
    }

    /**
     * Flushes one store only when it is open and has queued requests. A closed store or an empty
     * queue returns Success without contacting the server. A network failure takes its message
     * from the exception's errorCode, and any other failure returns Error with no message.
     */
    public ResponseObject Flush(AppStoreSet store)
    {
        ResponseObject responseObject;
        try
        {
            WriteLog(getClass(),AppSettings.LogLevel.Debug,"Checking pending requests for " +
                    store.getAppStoreName() + " store before flushing");
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            // The null check comes first because of short-circuit evaluation, so the queue check
            // never runs on a missing store.
            if (offlineStore!=null && !offlineStore.getRequestQueueIsEmpty())
            {
                WriteLog(getClass(), AppSettings.LogLevel.Debug,"Pending requests found for " +
                        store.getAppStoreName() + " store. Starting flush");
                offlineStore.flushQueuedRequests();
                WriteLog(getClass(),AppSettings.LogLevel.Debug,"Flushing " +
                        store.getAppStoreName() + " store completed");
                ClientLogManager.writeLogInfo("flushing " + store.getAppStoreName() + " store completed");
            }
            else
            {
                WriteLog(getClass(),AppSettings.LogLevel.Debug,"No pending requests found for " +
                        store.getAppStoreName() + " store");
            }

            responseObject = new ResponseObject(ConfigManager.Status.Success);
        }
        catch (ODataNetworkException ne)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            // Unlike Flush(), the message here comes from errorCode rather than from the exception
            // itself.
            responseObject = new ResponseObject(ConfigManager.Status.NetWorkError, ne.errorCode.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        }
        catch (Exception ex)
        {
            WriteLog(getClass(),AppSettings.LogLevel.Error,store.getAppStoreName() +
                    " store flush failed. Error: " +ex.getMessage());
            // The failure text appears only in the logs, and the returned object carries just the
            // Error status.
            responseObject = new ResponseObject(Error);
            ClientLogManager.writeLogError("store flush failed", ex);
        }
        return responseObject;
    }

    @Deprecated
    void refreshBG(AppStoreSet store)
    {
        // Starts a non-blocking refresh of a store only if it is in the map.
        ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
        if (offlineStore!=null)
        {
            try
            {
                // Every listener override only delegates to super, so callers receive no result
                // from this refresh.
                offlineStore.refreshWithListener(new AbstractODataOfflineStoreRefreshListener()
                {
                    @Override
                    public void offlineStoreRefreshStarted(ODataOfflineStore store)
                    {
                        super.offlineStoreRefreshStarted(store);
                    }

                    @Override
                    public void offlineStoreRefreshFinished(ODataOfflineStore store)
                    {
                        super.offlineStoreRefreshFinished(store);
                    }

                    @Override
                    public void offlineStoreRefreshSucceeded(ODataOfflineStore store)
                    {
                        super.offlineStoreRefreshSucceeded(store);
                    }

                    @Override
                    public void offlineStoreRefreshFailed(ODataOfflineStore store, ODataException exception)
                    {
                        super.offlineStoreRefreshFailed(store, exception);
                    }

                    @Override
                    public void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status)
                    {
                        super.offlineStoreProgressUpdate(store, status);
                    }
                });
            }
            catch (ODataException e1)
            {
                // A failure to start the refresh is printed only. Nothing is reported back to the
                // caller.
                e1.printStackTrace();
            }
        }

    }

    /**
     * Blocking refresh of each open store in the list, with missing stores skipped. The first
     * exception stops the loop. Network failures return NetWorkError, and any other failure
     * returns Error.
     */
    ResponseObject RefreshStores(ArrayList<AppStoreSet> storesList)
    {
        ResponseObject responseObject;
        try
        {
            for (AppStoreSet store : storesList)
            {
                // Stores missing from the map or holding null are skipped without counting as an
                // error.
                ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                if (offlineStore!=null)
                {
                    offlineStore.refresh();
                }
            }
            Log.i(TAG, "stores refreshed successfully");
            responseObject = new ResponseObject(ConfigManager.Status.Success, "", null);

        }
        catch (ODataNetworkException ne)
        {
            // The log text for this refresh failure reads "store flush failed", the same text used
            // by the flush methods.
            WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.NetWorkError, ne.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObject = new ResponseObject(Error, ex.getMessage(), null);
            ClientLogManager.writeLogError("stores refresh failed", ex);
        }
        return responseObject;
    }

    /**
     * Like RefreshStores, but while AppSettings.onlineMode is on, the store named exactly
     * "TransactionStore" is skipped. For example, with onlineMode true and the list
     * [TransactionStore, MasterStore], only MasterStore is refreshed. With onlineMode false, both
     * are refreshed.
     */
    ResponseObject Refresh(ArrayList<AppStoreSet> storesList)
    {
        ResponseObject responseObject;
        try
        {
            for (AppStoreSet store : storesList)
            {
                ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                // The name comparison is case-sensitive and uses the original-case store name.
                if (offlineStore!=null && (!AppSettings.onlineMode ||
                        (!store.getAppStoreName().equals("TransactionStore"))))
                {
                    offlineStore.refresh();
                }
            }
            ClientLogManager.writeLogInfo("stores refreshed successfully");
            Log.i(TAG, "stores refreshed successfully");
            responseObject = new ResponseObject(ConfigManager.Status.Success, "", null);

        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObject = new ResponseObject(Error, ex.getMessage(), null);
            ClientLogManager.writeLogError("stores refresh failed", ex);
        }
        return responseObject;
    }

    /**
     * Blocking refresh of one store. A store missing from the map still returns Success after a
     * debug log, so callers cannot tell it apart from a completed refresh.
     */
    public ResponseObject Refresh(AppStoreSet store)
    {
        ResponseObject responseObject;
        try
        {
            WriteLog(getClass(),AppSettings.LogLevel.Debug,"Checking " +store.getAppStoreName()
                        + " store available or not");
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                WriteLog(getClass(),AppSettings.LogLevel.Debug,"Store " +store.getAppStoreName() +
                        " available. Starting refresh");
                // This call blocks until the refresh completes or throws. It is called from
                // FlushStores only after a successful flush.
                offlineStore.refresh();
                WriteLog(getClass(),AppSettings.LogLevel.Debug,"Refreshing " + store.getAppStoreName() +
                        " store completed");
                ClientLogManager.writeLogInfo(store.getAppStoreName() + " store refreshed successfully");
            }
            else
            {
                WriteLog(getClass(),AppSettings.LogLevel.Debug,"Store " +store.getAppStoreName() +
                        " not available" );
            }
            responseObject = new ResponseObject(ConfigManager.Status.Success, "", null);
        }
        catch (ODataNetworkException ne)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            // As in Flush(store), the network failure message comes from errorCode.
            responseObject = new ResponseObject(ConfigManager.Status.NetWorkError, ne.errorCode.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        }
        catch (Exception ex)
        {
          // The store name is included in both log lines so that failures in multi-store loops can
          // be traced.
          WriteLog(getClass(),AppSettings.LogLevel.Error, store.getAppStoreName() + " store refresh failed. Error: " +ex.getMessage());
            responseObject = new ResponseObject(Error, ex.getMessage(), null);
            ClientLogManager.writeLogError(store.getAppStoreName() + " store refresh failed", ex);
        }
        return responseObject;
    }

    /**
     * Reads the store's ErrorArchive set and turns a non-empty result into an error. The returned
     * object has isError true, the message "Error Data in Archive" and the entity list as content,
     * which DeleteErrors and DeleteSingleError depend on. In every other case on the normal path,
     * a fresh Success with no content is returned. For example, 2 archived entities give an error
     * result holding those 2 entities.
     */
    ResponseObject ReadErrors(AppStoreSet store)
    {
        ResponseObject responseObject = null;
        try
        {
            responseObject = executeReadEntitySet(store);
            if(!responseObject.isError())
            {
                if (responseObject.Content()!=null)
                {
                    ODataResponseSingle response = (ODataResponseSingle) responseObject.Content();
                    // Only an EntitySet payload is inspected. Any other payload type falls through
                    // to the Success result.
                    if (response.getPayloadType() == ODataPayload.Type.EntitySet)
                    {
                        ODataEntitySet responseValue = (ODataEntitySet) response.getPayload();
                        if (responseValue.getEntities().size() > 0)
                        {
                            // The error flag is set on the object while its status stays as
                            // executeReadEntitySet set it, and callers check isError().
                            responseObject.setError(true);
                            responseObject.setMessage("Error Data in Archive");
                            responseObject.setContent(responseValue.getEntities());
                            return responseObject;
                        }
                    }
                }
            }
            return new ResponseObject(ConfigManager.Status.Success, "", null);
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            // A fresh Error is built only when nothing was assigned before the exception.
            // Otherwise the object from executeReadEntitySet is returned as it is.
            if (responseObject == null)
            {
                responseObject = new ResponseObject(Error, ex.getMessage(), null);
            }
        }
        return responseObject;
    }

    /**
     * For each store, reads the error archive and deletes every archived entity through
     * deleteEntity. The last store's result is then reset to Success with no content. Returns null
     * for an empty list, or when an exception occurs before the first ReadErrors result is
     * assigned.
     */
    public ResponseObject DeleteErrors(ArrayList<AppStoreSet> storeList)
    {
        ResponseObject responseObject = null;
        try
        {
            for (AppStoreSet store : storeList)
            {
                responseObject = ReadErrors(store);
                if (responseObject.isError())
                {
                    // The entity list that ReadErrors placed in Content is what gets iterated
                    // here.
                    for (ODataEntity entity : BaseEntity.setODataEntityList(responseObject.Content()))
                    {
                        // deleteEntity logs its own failures, so one failed delete does not stop
                        // the others.
                        deleteEntity(entity, store);
                    }
                }
            }
            if (responseObject != null)
            {
                // Only the object from the last store is reset, which clears the error flag and
                // the archived list that ReadErrors put on it.
                responseObject.setStatus(ConfigManager.Status.Success);
                responseObject.setError(false);
                responseObject.setContent(null);
            }
        }

        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return responseObject;
    }

    /**
     * Reports Warning when the store is open and its request queue is not empty, and Success
     * otherwise. A store missing from the map counts as having nothing pending. Messages come from
     * the app's string resources.
     */
    ResponseObject PendingRequestExist(AppStoreSet store)
    {
        boolean isPendingRequest = false;
        Context context = AndroidSystem.getContext();
        try
        {
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                isPendingRequest = !offlineStore.getRequestQueueIsEmpty();
            }
            if (isPendingRequest)
            {
                return new ResponseObject(Warning, context.getString(R.string.pendingRequestServer_text), null);
            }
            else
            {
                return new ResponseObject(ConfigManager.Status.Success, context.getString(R.string.no_pendingRequestServer_text), null);
            }
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return new ResponseObject(Error, context.getString(R.string.errorServer_text), null);
        }
    }

    /**
     * Stops at the first open store with a non-empty queue. For example, with stores [A empty, B
     * pending, C], the check finds A false, then B true and breaks, so the result is Warning and C
     * is never checked. Stores missing from the map are skipped.
     */
    public ResponseObject pendingRequestsExist(ArrayList<AppStoreSet> stores)
    {
        boolean isPendingRequest = false;
        Context context=AndroidSystem.getContext();
        try
        {
            for (AppStoreSet store:stores)
            {
                ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                if (offlineStore!=null)
                {
                    // The flag is overwritten for each open store, but the break right after a
                    // true value keeps it true.
                    isPendingRequest = !offlineStore.getRequestQueueIsEmpty();
                    if(isPendingRequest)
                        break;
                }
            }
            if (isPendingRequest)
                return new ResponseObject(ConfigManager.Status.Warning, context.getString(R.string.pendingRequestServer_text), null);
            else
                return new ResponseObject(ConfigManager.Status.Success, context.getString(R.string.no_pendingRequestServer_text), null);
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return new ResponseObject(ConfigManager.Status.Error, context.getString(R.string.errorServer_text), null);
        }
    }

    /**
     * Runs the write that the mode selects against an open store. Create posts to the entity's own
     * resource path, and update, patch and delete address the entity directly. Success carries no
     * content, and an error payload produces an Error prefixed with "Unable to perform requested
     * action as". Null is returned when the store is not in the map, or when the mode is none of
     * the four handled here.
     */
    public ResponseObject createUpdateEntity(ODataEntity entity, AppStoreSet store, AppSettings.EntityMode mode)
    {
        ResponseObject responseObj = null;
        try
        {
            ODataResponseSingle response = null;
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                if (mode == AppSettings.EntityMode.Create)
                {
                    response = offlineStore.executeCreateEntity(entity, entity.getResourcePath(), null);
                }
                else if (mode == AppSettings.EntityMode.Update)
                {
                    response = offlineStore.executeUpdateEntity(entity, null);
                }
                else if (mode == AppSettings.EntityMode.Patch)
                {
                    response = offlineStore.executePatchEntity(entity, null);
                }
                else if (mode == AppSettings.EntityMode.Delete)
                {
                    response = offlineStore.executeDeleteEntity(entity, null);
                }
            }

            // A null response means no write was attempted, and neither branch assigns a result in
            // that case.
            if (response!=null && response.getPayloadType()!= ODataPayload.Type.Error)
            {
                responseObj=new ResponseObject(ConfigManager.Status.Success, "Success", null);
            }
            else if (response!=null)
            {
                ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) response.getPayload();
                responseObj = new ResponseObject(Error,
                        "Unable to perform requested action as " + error.getMessage(), null);
            }
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObj = new ResponseObject(Error, ex.getMessage(), null);
        }
        return responseObj;
    }

    /**
     * Deletes one entity from an open store and only logs a failure. DeleteErrors relies on this
     * to keep looping after a failed delete.
     */
    private void deleteEntity(ODataEntity entity, AppStoreSet store)
    {
        try
        {
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                offlineStore.executeDeleteEntity(entity, null);
            }
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
    /*Method to close store*/
    void CloseStore(AppStoreSet store)
    {
        // If closeStore throws, the map entry keeps its store object and only a warning is logged.
        try
        {
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                offlineStore.closeStore();
                // A null value is stored instead of removing the key, the same way
                // openOfflineStore marks a store as not open.
                offlineStores.put(store.getAppStoreName(),null);
            }
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
    }

    /**
     * Closes every configured store that is open in the map and nulls its entry. The first
     * exception stops the remaining closes and is returned as an Error.
     */
    ResponseObject CloseAllStores()
    {
        try
        {
            // The loop iterates over the configured store list, not the map keys.
            ArrayList<AppStoreSet> stores = AppStoreSet.getAllStores();
            for (AppStoreSet store : stores)
            {
                ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
                if (offlineStore!=null)
                {
                    offlineStore.closeStore();
                    offlineStores.put(store.getAppStoreName(),null);
                }
            }
            return new ResponseObject(ConfigManager.Status.Success, "", null);
        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return new ResponseObject(Error, ex.getMessage(), null);
        }
    }

    /**
     * Builds an empty entity of the given type and lets the open store fill in all of its
     * properties and navigation properties from the service metadata. Success carries the entity
     * with a null message. A store missing from the map returns the initial Error with no message.
     */
    ResponseObject getEntityWithAllocatedProperties(String entityTypeString, String resourcePathString, AppStoreSet store)
    {
        ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
        // Create a new ODataEntity instance for the resource from the ODataEntityDefaultImpl class, noting the specific entity type name provided as a parameter to the method
        final ODataEntityDefaultImpl entity = new ODataEntityDefaultImpl(entityTypeString);
        // The same path string is passed for both resource path arguments.
        entity.setResourcePath(resourcePathString, resourcePathString);
        try
        {
            ODataOfflineStore offlineStore = offlineStores.get(store.getAppStoreName());
            if (offlineStore!=null)
            {
                // PropMode.All requests every property of the type, not just a subset.
                offlineStore.allocateProperties(entity, ODataStore.PropMode.All);
                offlineStore.allocateNavigationProperties(entity);
                responseObject = new ResponseObject(ConfigManager.Status.Success, null, entity);
            }
        }
        catch (ODataException ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObject.setMessage(ex.getMessage());

        }
        return responseObject;
    }

    /**
     * Reads the error archive and deletes, through createUpdateEntity, each archived entity whose
     * resource path equals the given path. The oDataEntity argument is not read. An empty archive
     * returns Success, and after a matching delete the delete's result decides the outcome.
     */
    public ResponseObject DeleteSingleError(AppStoreSet store, String resourcePath, ODataEntity oDataEntity)
    {
        ResponseObject responseObject;
        try
        {
            responseObject = ReadErrors(store);
            if (responseObject.isError())
            {
                for (ODataEntity entity : BaseEntity.setODataEntityList(responseObject.Content()))
                {
                    // The comparison is an exact string match on the resource path, and every
                    // match is deleted, with each delete's result replacing the previous one.
                    if (entity.getResourcePath().equals(resourcePath))
                    {
                        responseObject = createUpdateEntity(entity, store, AppSettings.EntityMode.Delete);

                    }
                }
            }
            // When entries exist but none matches, the object from ReadErrors still has its error
            // flag set, so it is returned at the end with the archived list as content.
            if (!responseObject.isError())
            {
                responseObject.setStatus(ConfigManager.Status.Success);
                responseObject.setError(false);
                responseObject.setContent(null);
                return responseObject;
            }

        }
        catch (Exception ex)
        {
            WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            // Any exception ends the method with an Error carrying the exception message.
            return new ResponseObject(Error, ex.getMessage(), null);
        }
        return responseObject;
    }

}
