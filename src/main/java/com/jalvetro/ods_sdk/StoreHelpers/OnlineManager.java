/*
 * Runs online OData reads and writes against the back end. It builds one DataService per service
 * name on first use and caches it, with its OnlineODataProvider, in static maps that all callers
 * share. Each data method first calls openOnlineStore, which unlocks the private data vault, reads
 * the connection id and adds XCSRF request and response filters to the configured conversation
 * manager. Only then is a provider created for a URL built from AppSettings. Responses become
 * Success only when the service call finishes. DataServiceException responses supply the server
 * message when one is present. clearOnlineManager sets the maps to null, so getInstance must run
 * again before any store access.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.ChangeSet;
import com.sap.client.odata.v4.DataQuery;
import com.sap.client.odata.v4.DataService;
import com.sap.client.odata.v4.DataServiceException;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.OnlineODataProvider;
import com.sap.client.odata.v4.RequestOptions;
import com.sap.client.odata.v4.UpdateMode;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sybase.persistence.PrivateDataVault;

import java.util.HashMap;
import java.util.Objects;

public class OnlineManager {
    /**
     * Null after clearOnlineManager until getInstance builds a new instance.
     */
    private static OnlineManager onlineManager;
    /**
     * Data services keyed by service name. The field is static, so the static openOnlineStore and
     * every instance method read the same map.
     */
    private static HashMap<String, DataService> dataServices = new HashMap<>();
    /**
     * Providers keyed by the same service names as dataServices. openOnlineStore checks that both
     * maps hold an entry for a name.
     */
    private static HashMap<String, OnlineODataProvider> onlineProviders = new HashMap<>();


    /**
     * Building an instance replaces both caches with empty maps. This is what restores them after
     * clearOnlineManager has set them to null.
     */
    private OnlineManager() {
        dataServices = new HashMap<>();
        onlineProviders = new HashMap<>();
    }

    public static OnlineManager getInstance() {
        try {
            if (onlineManager == null)
                onlineManager = new OnlineManager();
        } catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return onlineManager;
    }

    /**
     * Every cached service is dropped and rebuilt on next use. Until getInstance runs again,
     * openOnlineStore fails on the null maps and throws OnlineODataStoreException.
     */
    public static void clearOnlineManager() {
        onlineManager = null;
        onlineProviders = null;
        dataServices = null;
    }

    /**
     * Builds and caches the provider and data service for appStore's service name unless a
     * non-null service is already cached. It returns true only when both maps hold non-null
     * entries for that name. A setup failure is logged and rethrown inside
     * OnlineODataStoreException, so callers get an exception rather than false.
     */
    private static boolean openOnlineStore(AppStoreSet appStore) throws OnlineODataStoreException {

        try {
            if (!dataServices.containsKey(appStore.getServiceName()) || dataServices.get(appStore.getServiceName()) == null) {
                Context ctx = AndroidSystem.getContext();
                PrivateDataVault.init(ctx);
                // With SAML auth, the vault is opened for the SAML user and unlocked with that
                // same SAML user value. Otherwise the stored user name and password are used.
                PrivateDataVault vault = PrivateDataVault.getVault(AppSettings.isSAMLAuth ? AppSettings.strSAMLUser : AppSettings.strUser);
                String password = AppSettings.isSAMLAuth ? AppSettings.strSAMLUser : AppSettings.strPassword;
                vault.unlock(password.toCharArray());
                String app_ConnID = vault.getString("APP_CONNECTION_ID");  // get the connection id from store

                // The same password value unlocks the vault and configures the conversation
                // manager.
                HttpConversationManager httpConManager = RegisterHelper.getConfiguredConversationManager(AppSettings.strUser, password, AppSettings.isSAMLAuth);


                // The request filter is built with the connection id from the vault, and the
                // response filter is tied to it. Both are added before the HTTP handler is created
                // from the conversation manager.
                XCSRFTokenRequestFilter requestFilter = XCSRFTokenRequestFilter.getInstance(app_ConnID);
                XCSRFTokenResponseFilter responseFilter = XCSRFTokenResponseFilter.getInstance(ctx, requestFilter);

                httpConManager.addFilter(requestFilter);
                httpConManager.addFilter(responseFilter);

                try {
                    SDKHttpHandler httpHander = new SDKHttpHandler(ctx, httpConManager);
                    String oDataServiceUrl = (AppSettings.isHttps ? "https://" : "http://") + AppSettings.App_IP + ":" + AppSettings.App_Port + "/" + appStore.getServiceName();
                    // The provider is named after the app store, but the maps are keyed by service
                    // name. Stores that share a service therefore reuse whichever provider was
                    // built first.
                    OnlineODataProvider oDataProvider = new OnlineODataProvider(appStore.getAppStoreName(), oDataServiceUrl, httpHander);

                    onlineProviders.put(appStore.getServiceName(), oDataProvider);

                    DataService dataService = new DataService(oDataProvider);

                    dataServices.put(appStore.getServiceName(), dataService);
                } catch (Exception e) {
                    DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
                    throw (new OnlineODataStoreException(e));
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
            throw (new OnlineODataStoreException(e));
        }

        if (onlineProviders.get(appStore.getServiceName()) != null && dataServices.get(appStore.getServiceName()) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns Success with a new ODataEntityDefaultImpl for entityName, whose resource path is
     * setName. The entity is built before the store opens. The result is null when openOnlineStore
     * returns false, and Error with the message when it throws.
     */
    ResponseObject getEntityWithAllocatedProperties(String entityName, String setName, AppStoreSet appStore) {

        // Create the Entity Object
        ODataEntityDefaultImpl defaultImpl = new ODataEntityDefaultImpl(entityName);
        defaultImpl.setResourcePath(setName, setName);

        ResponseObject responseObject = null;
        try {
            // Opens the online store for the service of appStore.
            if (OnlineManager.openOnlineStore(appStore)) {
                responseObject = new ResponseObject(ConfigManager.Status.Success, null, defaultImpl);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }

        return responseObject;
    }

    /**
     * Returns Success with a new EntityValue typed by the entity set setName in the cached
     * service. As in the method above, the result is null when the store does not open and Error
     * with the message on an exception.
     */
    ResponseObject getEntityValueWithAllocatedProperties(String entityName, String setName, AppStoreSet appStore) {
        ResponseObject responseObject = null;

        try {
            // Opens the online store for the service of appStore.
            if (OnlineManager.openOnlineStore(appStore)) {
                DataService dataService = dataServices.get(appStore.getServiceName());
                // A missing service throws here, and the catch below turns it into an Error
                // response.
                Objects.requireNonNull(dataService);
                // Create an entity object
                EntityValue entityValue = EntityValue.ofType(dataService.getEntitySet(setName).getEntityType());

                responseObject = new ResponseObject(ConfigManager.Status.Success, null, entityValue);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }

        return responseObject;
    }

    /**
     * Reads one entity through locResourcePath and returns the value of its Line property as
     * content. appStoreName names the entity set being queried. Status stays Error with no message
     * when the store does not open or no service is cached.
     */
    public ResponseObject downloadMedia(AppStoreSet appSettings, String locResourcePath, String appStoreName) {

        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);

        try {
            // Opens the online store for the service of appSettings.
            if (OnlineManager.openOnlineStore(appSettings)) {
                DataService dataService = dataServices.get(appSettings.getServiceName());


                if (dataService != null) {
                    EntitySet eUserColl = dataService.getEntitySet(appStoreName);
                    DataQuery readQuery = new DataQuery().from(eUserColl).withURL(locResourcePath);
                    // The query is marked to expect one entity, and getRequiredEntity reads that
                    // entity.
                    readQuery.setExpectSingle(true);
                    EntityValue users = dataService.executeQuery(readQuery).getRequiredEntity();
                    response.setContent(users.getEntityType().getProperty("Line").getValue(users));
                    response.setStatus(ConfigManager.Status.Success);
                }
            }
        } catch (DataServiceException ex) {
            // The server's message is preferred. When there is no response, or its message is
            // empty, a fixed text is used instead.
            if (ex.getResponse() != null && !ex.getResponse().getMessage().isEmpty())
                response.setMessage(ex.getResponse().getMessage());
            else {
                response.setMessage("Sorry! Could not process your request ");
            }

            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        } catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
            response.setMessage(e.getMessage());
        }
        return response;

    }

    /**
     * Follows the same query path as downloadMedia, but returns the whole EntityValue as content
     * instead of one property.
     */
    ResponseObject getEntity(AppStoreSet appSettings, String locResourcePath, String appStoreName) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);

        try {
            // Opens the online store for the service of appSettings.
            if (OnlineManager.openOnlineStore(appSettings)) {
                DataService dataService = dataServices.get(appSettings.getServiceName());

                if (dataService != null) {
                    EntitySet eUserColl = dataService.getEntitySet(appStoreName);
                    DataQuery readQuery = new DataQuery().from(eUserColl).withURL(locResourcePath);
                    readQuery.setExpectSingle(true);
                    EntityValue usersodata = dataService.executeQuery(readQuery).getRequiredEntity();
                    response.setContent(usersodata);
                    response.setStatus(ConfigManager.Status.Success);
                }
            }
        }
        catch (DataServiceException ex) {
            if (ex.getResponse() != null && !ex.getResponse().getMessage().isEmpty())
                response.setMessage(ex.getResponse().getMessage());
            else {
                response.setMessage("Sorry! Could not process your request ");
            }

            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        } catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
            response.setMessage(e.getMessage());
        }
        return response;
    }

    /**
     * Returns the full entity list for the query as content. Unlike the single-entity reads, it
     * checks the network first. When the network is down it returns the localized unavailable
     * message without opening the store.
     */
    ResponseObject getEntities(AppStoreSet appSettings, String locResourcePath, String appStoreName) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);

        Context mContext = AndroidSystem.getContext();

        try {

            boolean isNetworkAvailable = Common.isNetworkAvailable(mContext);
            if (isNetworkAvailable) {
                // Opens the online store for the service of appSettings.
                if (OnlineManager.openOnlineStore(appSettings)) {
                    DataService dataService = dataServices.get(appSettings.getServiceName());


                    if (dataService != null) {
                        EntitySet eUserColl = dataService.getEntitySet(appStoreName);
                        DataQuery readQuery = new DataQuery().from(eUserColl).withURL(locResourcePath);
                        response.setContent(dataService.executeQuery(readQuery).getEntityList());
                        response.setStatus(ConfigManager.Status.Success);
                        // The global flag isOpenOnlineAPStore is reset only after a successful
                        // read. Failed reads leave it unchanged.
                        AppSettings.isOpenOnlineAPStore = false;
                    }
                }
            }else {
                String message = mContext.getString(R.string.alertNetworkUnAvailableMsg);
                response.setMessage(message);
            }
        } catch (DataServiceException ex) {
            if (ex.getResponse() != null && !ex.getResponse().getMessage().isEmpty())
                    response.setMessage(ex.getResponse().getMessage());
            else {
                response.setMessage("Sorry! Could not process your request ");
            }

            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        } catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
            response.setMessage(e.getMessage());
        }
        return response;

    }

    /**
     * Sends one create, replace update, merge patch or delete, chosen by mode. Error with no
     * message is returned when openOnlineStore returns false. Success is set only after the chosen
     * call returns without an exception.
     */
    ResponseObject saveUpdateDeleteEntity(EntityValue entityObj, AppStoreSet appStore, AppSettings.EntityMode mode) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);

        try {
            // Opens the online store for the service of appStore.
            if (!OnlineManager.openOnlineStore(appStore)) return response;

            DataService dataService = dataServices.get(appStore.getServiceName());

            try {
                if (dataService != null) {
                    if (mode.equals(AppSettings.EntityMode.Create)) {
                        dataService.createEntity(entityObj);// Create operation
                    } else if (mode.equals(AppSettings.EntityMode.Update)) {
                        // Update uses REPLACE, so the whole entity is written as given. Patch
                        // below uses MERGE, which changes only the properties sent.
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.setUpdateMode(UpdateMode.REPLACE);  // Replace operation
                        dataService.updateEntity(entityObj, new HttpHeaders(), requestOptions);
                    } else if (mode.equals(AppSettings.EntityMode.Patch)) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.setUpdateMode(UpdateMode.MERGE);  // Merge operation
                        dataService.updateEntity(entityObj, new HttpHeaders(), requestOptions);
                    } else if (mode.equals(AppSettings.EntityMode.Delete)) {
                        dataService.deleteEntity(entityObj); // Delete operation
                    }
                    response = new ResponseObject(ConfigManager.Status.Success);
                }
            } catch (DataServiceException ex) {
                // The server's message is used when present, otherwise a fixed posting-failure
                // text. Other exceptions go to the outer catch, which sets their message.
                if (ex.getResponse() != null && !ex.getResponse().getMessage().isEmpty())
                    response.setMessage(ex.getResponse().getMessage());
                else {
                    response.setMessage("Sorry! Could not post the document successfully ");
                }

                DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
            response.setMessage(e.getMessage());
        }

        return response;
    }

    /**
     * Sends the whole change set in one applyChanges call after a network check. When the network
     * is down, Error is returned with the localized unavailable title as message. On success, the
     * change set's entity at index 1 becomes the content.
     */
    ResponseObject applyChanges(ChangeSet entityChnageSet, AppStoreSet appStore) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        Context mContext = AndroidSystem.getContext();

        boolean isNetworkAvailable = Common.isNetworkAvailable(mContext);
        if (!isNetworkAvailable) {
            // This message uses the title string, not the message string that getEntities uses.
            String msg = mContext.getString(R.string.alertNetworkUnAvailableTitle);
            response.setMessage(msg);
        } else {
            try {
                // Opens the online store for the service of appStore.
                if (OnlineManager.openOnlineStore(appStore)) {
                    DataService dataService = dataServices.get(appStore.getServiceName());

                    if (dataService != null) {
                        dataService.applyChanges(entityChnageSet);
                        response.setStatus(ConfigManager.Status.Success);

                        // This is read only after applyChanges returned without an exception and
                        // the status was set to Success.
                        response.setContent(entityChnageSet.getEntity(1));

                    }
                }
            } catch (DataServiceException ex) {
                if (ex.getResponse() != null && !ex.getResponse().getMessage().isEmpty())
                    response.setMessage(ex.getResponse().getMessage());
                else {
                    response.setMessage("Sorry! Could not post the document successfully ");
                }

                DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, ex.getMessage());
            } catch (Exception e) {
                DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
                response.setMessage(e.getMessage());
            }
        }
        return response;
    }
}
