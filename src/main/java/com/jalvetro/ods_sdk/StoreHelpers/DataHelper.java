/*
 * Routes saves, reads, flush, refresh and error reporting for entity objects between an offline
 * store manager and an online manager, and wraps each outcome in a ResponseObject. Online saves
 * turn a BaseEntity and its nested items into EntityValue objects and send them either as one
 * ChangeSet or as a single save, update or delete. Offline saves build ODataEntity payloads and,
 * when child items exist, an OData batch change set where children address their parent through
 * content IDs such as "$1/Nav". Stores are found through TableConfigSet by entity set or store
 * name. Both change-set builders consume the entity's items list by removing its head on each
 * step, so that list is empty once a save with children has been built. The two changeStoreStatus
 * methods map SyncOptions values onto open, flush, refresh, init and error-reading sequences.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.AppSettings.EntityMode;
import com.jalvetro.ods_sdk.AppSettings.LogLevel;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings.SyncOptions;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.ConfigManager.Status;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.ChangeSet;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.RequestOptions;
import com.sap.client.odata.v4.UpdateMode;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataRawValue;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.impl.ODataRequestChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton entry point: one instance is created lazily by getInstance, and the two manager
 * references it holds are fetched once in the constructor and reused by every call.
 */
public class DataHelper {
    private static final String TAG = "Data Helper";
    /**
     * Public static flag that no method in this class reads or writes.
     */
    public static boolean isTxFlushInProgress = false;
    public static final boolean isFEngFlushInProgress = false;
    private static DataHelper dataHelper;
    private final OfflineManager offlineManager;
    private final OnlineManager onlineManager;

    /**
     * Private so that callers go through getInstance; the managers are obtained from their own
     * getInstance methods.
     */
    private DataHelper() {
        this.offlineManager = OfflineManager.getInstance();
        this.onlineManager = OnlineManager.getInstance();
    }

    public static DataHelper getInstance() {
        if (dataHelper == null) {
            dataHelper = new DataHelper();
        }
        return dataHelper;
    }

    /**
     * Delegates to saveToOnlineStore and returns its response whenever that response is non-null;
     * a null response gives a plain Error response, and any exception is logged and returned as an
     * Error carrying its message.
     */
    ResponseObject saveOnlineEntity(BaseEntity entity) {
        ResponseObject flag = new ResponseObject(Status.Error);

        try {
            ResponseObject responseObject = saveToOnlineStore(entity);

            if (responseObject != null) {
                return responseObject;
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
            return new ResponseObject(Status.Error, ex.getMessage(), null);
        }

        return flag;
    }

    /**
     * Looks up the store, converts the entity, and picks between a ChangeSet with related items
     * and a single save, update or delete. Any exception is logged and returned as an Error
     * response, and a failed conversion leaves the initial Error response.
     */
    private ResponseObject saveToOnlineStore(BaseEntity entity) {
        ResponseObject response = new ResponseObject(Status.Error);

        try {
            // With no store mapping for the entity set, the method returns before any conversion
            // or network work.
            AppStoreSet store = TableConfigSet.getStore(entity.getEntitySetName());

            if (store == null) {
                return new ResponseObject(Status.Error, "Entity to store mapping missing", null);
            }

            // Fills navigationItemsValues with one converted value per item; below, only the size
            // of that list is read, and createChangeSet converts entity.items again on its own.
            entity = getObjWithEntityValues(entity);
            // Null here means the Create template could not be fetched, and the method then
            // returns the initial Error response.
            EntityValue entityValue = getEntityValueFromObj(entity);

            if (entityValue != null) {
                // The ChangeSet path needs both a navigation property name and at least one
                // converted child value; otherwise the parent is sent alone.
                if (entity.getNavigationPropertyName() != null && entity.navigationItemsValues != null && entity.navigationItemsValues.size() > 0) {

                    ChangeSet changeSet = new ChangeSet();
                    RequestOptions requestOptions = null;

                    // Update maps to UpdateMode.REPLACE and Patch to UpdateMode.MERGE, and
                    // setSendEmptyUpdate(true) asks the client to send the request even when no
                    // property changed. These options are passed down so that existing children
                    // use the same mode.
                    if (entity.getMode() == EntityMode.Update || entity.getMode() == EntityMode.Patch) {
                        requestOptions = new RequestOptions();
                        requestOptions.setSendEmptyUpdate(true);
                        requestOptions.setUpdateMode((entity.getMode() == EntityMode.Update) ? UpdateMode.REPLACE : UpdateMode.MERGE);
                        changeSet.saveEntity(entityValue, new HttpHeaders(), requestOptions);
                    } else {
                        // For any other mode the parent is created inside the change set, and
                        // requestOptions stays null.
                        changeSet.createEntity(entityValue);
                    }

                    // The property is found by name on the parent's entity type and links each new
                    // child to the parent in createRelatedEntity.
                    Property navigationProperty = entityValue.getEntityType().getProperty(entity.getNavigationPropertyName());

                    // Adds every item, with its nested items, to the same ChangeSet; entity.items
                    // is emptied during this call.
                    createChangeSet(changeSet, entity.items, entityValue, requestOptions, navigationProperty);
                    response = onlineManager.applyChanges(changeSet, store);
                } else {
                    // Without items, the entity's mode alone decides whether the online manager
                    // saves, updates or deletes it.
                    response = onlineManager.saveUpdateDeleteEntity(entityValue, store, entity.getMode());
                }
            }
            return response;
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
            return new ResponseObject(Status.Error, ex.getMessage(), null);
        }
    }

    /**
     * Recursively adds the head of items to the change set, then its own children, then the
     * remaining siblings. For example, with items [A, B] where A holds [A1], the order is A, A1
     * under A, then B. Recursion depth grows with the number of items plus the nesting depth.
     */
    private void createChangeSet(ChangeSet changeSet, ArrayList<BaseEntity> items, EntityValue mainEntity, RequestOptions requestOptions, Property navigationProperty) {
        if (items.size() == 0)
            return;

        BaseEntity item = items.get(0);
        EntityValue entityValue = getEntityValueFromObj(item);

        // A new value is created under mainEntity through the navigation property; an existing
        // value is saved in place.
        if (entityValue.isNew()) {
            changeSet.createRelatedEntity(entityValue, mainEntity, navigationProperty);
        } else {

            // When the parent was a Create, no options were passed down, so existing children
            // default to REPLACE with empty updates sent. The options built here are then also
            // passed to deeper levels and later siblings.
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
                requestOptions.setSendEmptyUpdate(true);
                requestOptions.setUpdateMode(UpdateMode.REPLACE);
            }

            changeSet.saveEntity(entityValue, new HttpHeaders(), requestOptions);
        }

        // Children of this item use the item as their parent and the item's own navigation
        // property.
        if (item.items != null && item.items.size() > 0) {
            createChangeSet(changeSet, item.items, entityValue, requestOptions, entityValue.getEntityType().getProperty(item.getNavigationPropertyName()));
        }

        // Removing the head shrinks the caller's list, so the recursion ends once it is empty.
        items.remove(0);

        createChangeSet(changeSet, items, mainEntity, requestOptions, navigationProperty);
    }

    /**
     * Builds the offline ODataEntity for an item. Create mode asks the offline manager for a
     * template with allocated properties; any other mode reads the existing entity at the item's
     * resource path. For Delete the read entity is returned unchanged. Returns null when no store
     * is mapped or the fetch fails.
     */
    private ODataEntity getEntityFromObj(BaseEntity item) {
        ODataEntity entity = null;
        ResponseObject response;
        AppStoreSet store = TableConfigSet.getStore(item.getEntitySetName());

        if (store != null) {
            String entityPath = item.getEntityResourcePath();
            if (item.getMode() == EntityMode.Create)
                response = offlineManager.getEntityWithAllocatedProperties(item.getEntityType(), item.getEntitySetName(), store);
            else
                response = getEntities(entityPath, store);

            if (!response.isError()) {
                entity = (ODataEntity) response.Content();

                // toEntity copies the item's values onto the entity; if it fails, the fetched
                // entity is returned without them.
                if (item.getMode() != EntityMode.Delete) {
                    response = item.toEntity(entity);
                    if (!response.isError()) {
                        entity = (ODataEntity) response.Content();
                        // The item's resource path is set as both edit and read path, so later
                        // Update or Patch requests can use getResourcePath.
                        entity.setResourcePath(entityPath, entityPath);
                    }
                }
            }
        } else {
            return null;
        }
        return entity;
    }

    /**
     * Rebuilds navigationItems with one ODataEntity per item, null entries included, so the list
     * reaches items' size whenever no exception is thrown. An exception resets it to empty, which
     * the size check in saveEntity turns into an error.
     */
    private BaseEntity getObjWithEntities(BaseEntity entity) {
        try {
            entity.navigationItems = new ArrayList<>();

            for (BaseEntity item : entity.items) {
                entity.navigationItems.add(getEntityFromObj(item));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getObjWithEntities: ", ex);
            entity.navigationItems = new ArrayList<>();
        }

        return entity;
    }

    /**
     * Same as getObjWithEntities but for online EntityValue objects; an exception leaves
     * navigationItemsValues empty, which sends saveToOnlineStore down the single-entity path.
     */
    private BaseEntity getObjWithEntityValues(BaseEntity entity) {
        try {
            entity.navigationItemsValues = new ArrayList<>();

            for (BaseEntity item : entity.items) {
                entity.navigationItemsValues.add(getEntityValueFromObj(item));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getObjWithEntities: ", ex);
            entity.navigationItemsValues = new ArrayList<>();
        }

        return entity;
    }

    /**
     * Create mode fetches a template with allocated properties from the online manager; other
     * modes wrap the item's own EntityValue in a Success response. For non-Delete modes
     * toEntityValue then applies the item's fields, and if that fails the unmodified value is
     * returned. Null comes back only when the first step reports an error.
     */
    private EntityValue getEntityValueFromObj(BaseEntity item) {
        EntityValue entityValue = null;
        ResponseObject response;
        AppStoreSet store = TableConfigSet.getStore(item.getEntitySetName());
        item.getEntityResourcePath();

        if (item.getMode() == EntityMode.Create)
            response = onlineManager.getEntityValueWithAllocatedProperties(item.getEntityType(), item.getEntitySetName(), store);
        else
            response = new ResponseObject(Status.Success, "", item.getEntityValue());

        if (!response.isError()) {
            entityValue = (EntityValue) response.Content();

            if (item.getMode() != EntityMode.Delete) {
                response = item.toEntityValue(entityValue);
                if (!response.isError()) {
                    entityValue = (EntityValue) response.Content();
                }
            }
        }
        return entityValue;
    }

    /**
     * Saves an entity to the offline store found by nextEntitySetName, as one batch change set
     * when it has items, otherwise as a single create or update. Exceptions are logged and
     * returned as an Error response.
     */
    ResponseObject saveEntity(BaseEntity entity, String nextEntitySetName, String entityType, String entityName) {
        try {
            AppStoreSet store = TableConfigSet.getStore(nextEntitySetName);
            ResponseObject response;

            if (store == null) {
                return new ResponseObject(Status.Error, "Entity to store mapping missing", null);
            }

            if (entity.items != null && entity.items.size() > 0) {
                entity = getObjWithEntities(entity);

                // Fewer converted entries than items means getObjWithEntities hit an exception, so
                // nothing is sent.
                if (entity.navigationItems.size() < entity.items.size()) {
                    return new ResponseObject(Status.Error, "Error converting item to ODATA", null);
                }

                ODataRequestChangeSet requestChangeSet = new ODataRequestChangeSetDefaultImpl();
                ODataRequestParamSingle requestParamSingle = new ODataRequestParamSingleDefaultImpl();
                // Create maps to Create and Update to Update; every other mode, Patch and Delete
                // included, maps to Patch.
                requestParamSingle.setMode(entity.getMode() == EntityMode.Create ? ODataRequestParamSingle.Mode.Create : entity.getMode() == EntityMode.Update ? ODataRequestParamSingle.Mode.Update : ODataRequestParamSingle.Mode.Patch);

                // A Create is posted to the entity set name, while Update and Patch address the
                // entity's own resource path.
                if (requestParamSingle.getMode() == ODataRequestParamSingle.Mode.Create) {
                    requestParamSingle.setResourcePath(nextEntitySetName);
                } else if (requestParamSingle.getMode() == ODataRequestParamSingle.Mode.Update || requestParamSingle.getMode() == ODataRequestParamSingle.Mode.Patch) {
                    requestParamSingle.setResourcePath(entity.getEntityResourcePath());
                }

                requestParamSingle.setPayload(getEntityFromObj(entity));
                // The parent always takes content ID 1, so children created under it can refer to
                // it as "$1".
                requestParamSingle.setContentID(Integer.toString(1));
                requestChangeSet.add(requestParamSingle);

                // Children start at content ID 2 and reference the parent through entityRefId 1.
                requestChangeSet = createChangeSet(requestChangeSet, entity, 1, 2, entity.getNavigationPropertyName());
                ODataRequestParamBatch requestParamBatch = new ODataRequestParamBatchDefaultImpl();
                requestParamBatch.add(requestChangeSet);

                response = OfflineManager.getInstance().executeRequest(requestParamBatch, store);
            } else {
                // Without items the converted entity is passed with its mode to a single offline
                // create or update.
                response = offlineManager.createUpdateEntity(getEntityFromObj(entity), store, entity.getMode());
            }
            return response;
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
            return new ResponseObject(Status.Error, ex.getMessage(), null);
        }
    }

    /**
     * Adds each item of entity as one request and numbers content IDs in the order the requests
     * are added. For a parent with ID 1 and items [A with child A1, B]: A gets 2 at "$1/Nav", A1
     * gets 3 at "$2/NavA", and B gets size 3 + 1 = 4 at "$1/Nav". Consumes entity.items and
     * returns the same change set.
     */
    private ODataRequestChangeSet createChangeSet(ODataRequestChangeSet requestChangeSet, BaseEntity entity, int entityRefId, int contentId, String navigationPropertyName) throws ODataException {
        ODataRequestParamSingle requestParamSingle;
        ArrayList<BaseEntity> items = entity.items;
        if (items.size() == 0)
            return requestChangeSet;

        BaseEntity item = items.get(0);

        requestParamSingle = new ODataRequestParamSingleDefaultImpl();
        ODataEntity oDataEntity = getEntityFromObj(item);
        requestParamSingle.setPayload(oDataEntity);
        // Same mode mapping as in saveEntity: anything other than Create or Update is sent as
        // Patch.
        requestParamSingle.setMode(item.getMode() == EntityMode.Create ? ODataRequestParamSingle.Mode.Create : item.getMode() == EntityMode.Update ? ODataRequestParamSingle.Mode.Update : ODataRequestParamSingle.Mode.Patch);
        requestParamSingle.setContentID(Integer.toString(contentId));

        // A created child needs a parent URL: an existing parent (Update or Patch) is addressed by
        // its real resource path, while a parent created in this batch is addressed by its
        // content-ID reference.
        if (requestParamSingle.getMode() == ODataRequestParamSingle.Mode.Create) {
            if (entity.getMode() == EntityMode.Update || entity.getMode() == EntityMode.Patch) {
                requestParamSingle.setResourcePath(entity.getEntityResourcePath() + "/" + navigationPropertyName);
            } else {
                requestParamSingle.setResourcePath("$" + entityRefId + "/" + navigationPropertyName);
            }
        } else if (requestParamSingle.getMode() == ODataRequestParamSingle.Mode.Update || requestParamSingle.getMode() == ODataRequestParamSingle.Mode.Patch) {
            requestParamSingle.setResourcePath(oDataEntity.getResourcePath());
        }

        requestChangeSet.add(requestParamSingle);

        // The first grandchild takes the ID right after this item, and the item's own contentId
        // becomes its parent reference.
        int hierarchyLevel = contentId + 1;

        if (item.items != null && item.items.size() > 0) {
            createChangeSet(requestChangeSet, item, contentId, hierarchyLevel, item.getNavigationPropertyName());
        }

        // Removing the head mutates the shared list, and the assignment keeps entity.items
        // pointing at the same list.
        items.remove(0);
        entity.items = items;

        // The next sibling takes the next free ID after every request added so far, including
        // those of the nested children.
        return createChangeSet(requestChangeSet, entity, entityRefId, requestChangeSet.size() + 1, navigationPropertyName);
    }

    /**
     * Flushes through the offline manager; an exception becomes an Error response that carries the
     * exception as content.
     */
    public ResponseObject Flush() {
        ResponseObject flushResult;
        try {
            flushResult = offlineManager.Flush();
        } catch (Exception ex) {
            flushResult = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return flushResult;
    }

    /**
     * Returns Success unless FlushBG throws; whatever FlushBG reports is not part of the response.
     */
    @Deprecated
    public ResponseObject FlushBG(AppStoreSet appStore) {
        ResponseObject responseObject;
        responseObject = new ResponseObject(Status.Success);
        try {
            offlineManager.FlushBG(appStore);
        } catch (Exception ex) {
            responseObject = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return responseObject;
    }

    /**
     * Flushes the given store and, as in FlushBG, returns Success unless the call throws.
     */
    public ResponseObject FlushPushSub_App(AppStoreSet appStore) {
        ResponseObject responseObject;
        responseObject = new ResponseObject(Status.Success);
        try {
            offlineManager.Flush(appStore);
        } catch (Exception ex) {
            responseObject = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return responseObject;
    }

    /**
     * Flushes only the stores that AppStoreSet lists for normal transmit.
     */
    public ResponseObject FlushStores() {
        ResponseObject flushResult;
        try {
            ArrayList<AppStoreSet> stores = AppStoreSet.getStoresForNormalTransmit();
            flushResult = offlineManager.FlushStores(stores);
        } catch (Exception ex) {
            flushResult = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return flushResult;
    }

    public ResponseObject RefreshStores(ArrayList<AppStoreSet> appStoreList) {
        ResponseObject refreshResult;
        try {
            refreshResult = offlineManager.RefreshStores(appStoreList);
        } catch (Exception ex) {
            refreshResult = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return refreshResult;
    }

    /**
     * Refreshes the stores, then reads each store's error archive, where an error status means
     * error entities were returned. Without collected errors, the ReadErrors response of the last
     * store is returned; with errors, that last response is rewritten to Error holding every
     * ErrorObject. A failed refresh, or an empty list, returns the refresh response itself.
     */
    public ResponseObject Refresh(ArrayList<AppStoreSet> appStoreList) {
        ResponseObject refreshResult;
        try {
            refreshResult = offlineManager.Refresh(appStoreList);

            if (refreshResult != null && !refreshResult.isError()) {
                ArrayList<ErrorObject> errors = new ArrayList<>();
                for (AppStoreSet store : appStoreList) {
                    refreshResult = offlineManager.ReadErrors(store);
                    if (refreshResult != null && refreshResult.isError()) {

                        List<ODataEntity> oDataEntities = BaseEntity.setODataEntityList(refreshResult.Content());
                        for (ODataEntity entity : oDataEntities) {
                            errors.add(new ErrorObject(entity));
                        }
                    }
                }
                if (refreshResult != null && errors.size() > 0) {
                    refreshResult.setContent(errors);
                    refreshResult.setStatus(Status.Error);
                    refreshResult.setError(true);
                }
            }
        } catch (Exception ex) {
            refreshResult = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return refreshResult;
    }

    /**
     * Checks each normal-transmit store and stops at the first Warning, which the Flush_ReadErrors
     * case reads as pending requests present. Otherwise the last store's response is returned, or
     * Success when there are no stores.
     */
    public ResponseObject PendingRequestExists() {
        ResponseObject result;
        result = new ResponseObject(Status.Success);
        try {
            ArrayList<AppStoreSet> stores = AppStoreSet.getStoresForNormalTransmit();
            for (AppStoreSet store : stores) {
                result = offlineManager.PendingRequestExist(store);
                if (result != null && result.getStatus() == Status.Warning) {
                    break;
                }
            }

        } catch (Exception ex) {
            result = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * Delegates the whole list to the offline manager in a single call.
     */
    public ResponseObject PendingRequestExists(ArrayList<AppStoreSet> appStoreList) {
        ResponseObject result;

        try {

            result = offlineManager.pendingRequestsExist(appStoreList);

        } catch (Exception ex) {
            result = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }
        return result;
    }

    public ResponseObject CloseAllStores() {
        ResponseObject result;

        try {

            result = offlineManager.CloseAllStores();

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
            result = new ResponseObject(Status.Error, ex.getMessage(), null);
        }
        return result;
    }


    /**
     * Runs a read against the offline store and unwraps the payload by type: an entity set becomes
     * a list of entities, an entity becomes that entity, and a non-empty raw value becomes a new
     * Success response holding the string. An empty or null raw value gives an Error naming the
     * store. Other payload types keep the raw response object as content. Callers check
     * resourcePath for null first.
     */
    private ResponseObject executeRequest(String resourcePath, AppStoreSet store) {
        ResponseObject response;
        if (!resourcePath.isEmpty()) {
            response = offlineManager.executeRequest(resourcePath, store);
            if (!response.isError()) {
                ODataResponseSingle oDataResponseSingle = (ODataResponseSingle) response.Content();

                if (oDataResponseSingle.getPayloadType() == ODataPayload.Type.EntitySet) {
                    ODataEntitySet oDataEntitySet = (ODataEntitySet) oDataResponseSingle.getPayload();

                    response.setContent(oDataEntitySet.getEntities());

                } else if (oDataResponseSingle.getPayloadType() == ODataPayload.Type.Raw) {
                    ODataRawValue oDataRawValue = (ODataRawValue) oDataResponseSingle.getPayload();

                    if (oDataRawValue != null && oDataRawValue.getValue() != null && oDataRawValue.getValue().length() > 0) {
                        String oDataResult = oDataRawValue.getValue();
                        response = new ResponseObject(Status.Success, "Success", oDataResult);
                    } else {
                        response = new ResponseObject(Status.Error, "Invalid data received from the OfflineStore: " + store.getAppStoreName(), null);
                    }
                } else if (oDataResponseSingle.getPayloadType() == ODataPayload.Type.Entity) {
                    ODataEntity oDataEntity = (ODataEntity) oDataResponseSingle.getPayload();
                    response.setContent(oDataEntity);
                }
            }
        } else {
            response = new ResponseObject(Status.Error, "Resource path can't be empty!", null);
        }

        return response;
    }

    /**
     * Looks up the store by name and reads the collection; a null or empty collection, a caught
     * exception, or a null read result all end in a plain Error response.
     */
    public ResponseObject getEntities(String appStoreName, String collection) {
        ResponseObject response = null;

        try {
            if (collection != null && !collection.isEmpty()) {
                AppStoreSet store = TableConfigSet.getStore(appStoreName);

                if (store != null) {
                    response = executeRequest(collection, store);
                } else {
                    return new ResponseObject(Status.Error, "Entitiy set to Store mapping missing", null);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }

        if (response != null) {
            return response;
        }

        return new ResponseObject(Status.Error);
    }

    /**
     * Same read with the store given directly; getEntityFromObj and DeleteErrorEntity use it to
     * fetch a single entity by its path.
     */
    public ResponseObject getEntities(String collection, AppStoreSet store) {
        ResponseObject response = new ResponseObject(Status.Error);

        try {
            if (collection != null && !collection.isEmpty()) {

                response = executeRequest(collection, store);

            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }

        return response;
    }

    /**
     * Reads a collection online; with a null or empty collection the online manager is not called
     * and Error is returned.
     */
    public ResponseObject getEntitiesOnline(String appStoreName, String collection) {
        ResponseObject response = new ResponseObject(Status.Error);

        try {
            if (collection != null && !collection.isEmpty()) {
                AppStoreSet store = TableConfigSet.getStore(appStoreName);
                response = onlineManager.getEntities(store, collection, appStoreName);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }

        return response;
    }

    /**
     * Passes straight through with no exception handling.
     */
    public ResponseObject ReadErrors(AppStoreSet store) {
        return offlineManager.ReadErrors(store);
    }

    /**
     * Collects ErrorObjects from every normal-transmit store, treating an error status from
     * ReadErrors as error entities present. When any are found, the last store's response is
     * reused as the carrier; otherwise a fresh Success is returned. Exceptions from ReadErrors are
     * not caught here.
     */
    public ResponseObject getErrors() {
        ArrayList<AppStoreSet> storesForNormalTransmit = AppStoreSet.getStoresForNormalTransmit();

        ArrayList<ErrorObject> errors = new ArrayList<>();
        ResponseObject responseObject = new ResponseObject(Status.Error);

        for (AppStoreSet store : storesForNormalTransmit) {
            responseObject = OfflineManager.getInstance().ReadErrors(store);

            if (responseObject.isError()) {
                List<ODataEntity> oDataEntities = BaseEntity.setODataEntityList(responseObject.Content());

                for (ODataEntity entity : oDataEntities) {
                    errors.add(new ErrorObject(entity));
                }
            }
        }
        if (errors.size() > 0) {
            responseObject.setContent(errors);
            responseObject.setStatus(Status.Error);
            responseObject.setError(true);
            return responseObject;
        } else {
            return new ResponseObject(Status.Success);
        }
    }

    /**
     * Joins the messages of errors whose document equals uniqueID, each followed by a blank line.
     * The result is an empty string when errors exist but none match, and "No Errors" when no
     * store reports any.
     */
    public String getErrors(String uniqueID) {
        ResponseObject errorResult = getErrors();

        if (errorResult.isError()) {
            List<ErrorObject> errors = BaseEntity.setErrorObjectList(errorResult.Content());

            StringBuilder sb = new StringBuilder();

            for (ErrorObject e : errors) {
                if (e.getDocument().equals(uniqueID)) {
                    try {
                        sb.append(e.getMessage());
                        sb.append("\n");
                        sb.append("\n");
                    } catch (Exception ex) {
                        Log.e(TAG, "getErrors: ", ex);
                    }
                }
            }
            return sb.toString();
        } else return "No Errors";
    }

    /**
     * Deletes errors in all stores and discards the result.
     */
    public void clearErrors() {
        OfflineManager.getInstance().DeleteErrors(AppStoreSet.getAllStores());
    }

    /**
     * Same as getEntitiesOnline but with the store given by the caller instead of looked up.
     */
    public ResponseObject getEntitiesOnline(String collection, String appStoreName, AppStoreSet store) {
        ResponseObject response = new ResponseObject(Status.Error);

        try {
            if (collection != null && !collection.isEmpty()) {
                response = onlineManager.getEntities(store, collection, appStoreName);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }

        return response;
    }

    /**
     * Looks up the store by name and reads one entity online; exceptions are logged and leave an
     * Error response.
     */
    public ResponseObject getOnlineEntity(String appStoreName, String entityPath) {
        ResponseObject response = new ResponseObject(Status.Error);
        try {
            AppStoreSet store = TableConfigSet.getStore(appStoreName);
            response = onlineManager.getEntity(store, entityPath, appStoreName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }
        return response;
    }

    public ResponseObject getOnlineEntity(String entityPath, String appStoreName, AppStoreSet store) {
        ResponseObject response = new ResponseObject(Status.Error);
        try {
            response = onlineManager.getEntity(store, entityPath, appStoreName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }
        return response;
    }

    /**
     * Downloads media online for the entity path; the store is looked up by name and exceptions
     * are logged.
     */
    public ResponseObject downloadMedia(String appStoreName, String entityPath) {
        ResponseObject response = new ResponseObject(Status.Error);
        try {
            AppStoreSet store = TableConfigSet.getStore(appStoreName);
            response = onlineManager.downloadMedia(store, entityPath, appStoreName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
        }
        return response;
    }

    /**
     * Runs one sync action; some options act on the given store only, while
     * Flush_OnSuccess_Refresh and the flush inside Flush_ReadErrors cover every normal-transmit
     * store. Options not listed here fall through to an Error response.
     */
    public ResponseObject changeStoreStatus(AppStoreSet store, SyncOptions option) {
        switch (option) {
            // Clears the store's local data and rebuilds the defining requests before opening, so
            // the store is set up again from scratch; the open result becomes Success or Error.
            case reopen:
                OfflineStoreHelper.getInstance().clearStore(store);
                StoreSettings.initDefiningReq();
                return new ResponseObject(offlineManager.openOfflineStore(store) ? Status.Success : Status.Error);
            case Open:
                StoreSettings.initDefiningReq();
                return new ResponseObject(offlineManager.openOfflineStore(store) ? Status.Success : Status.Error);

            case Flush_OnSuccess_Refresh:

                return FlushStores();

            // Flushes only when the store reports pending requests (Warning); otherwise that
            // check's response is returned as is. After a successful flush the archived errors of
            // all normal-transmit stores are read, and the message marks which step failed.
            case Flush_ReadErrors:

                ResponseObject responseObject;
                responseObject = OfflineManager.getInstance().PendingRequestExist(store);

                if (responseObject.getStatus() == Status.Warning) {
                    responseObject = Flush();
                    if (!responseObject.isError()) {
                        responseObject = getErrors();
                        if (responseObject.isError())
                            responseObject.setMessage("Errors exist in archive");
                    } else responseObject.setMessage("Something went wrong while flushing");
                }
                return responseObject;

            // Wraps the single store in a list so that Refresh also reads its error archive.
            case Refresh_Only:
                ResponseObject refreshResultResponse = null;
                ArrayList<AppStoreSet> storeList = new ArrayList<>();
                storeList.add(store);
                refreshResultResponse = Refresh(storeList);
                return refreshResultResponse;
            case Read_Tx_Errors:
                return ReadErrors(store);
        }
        return new ResponseObject(Status.Error);
    }


    /**
     * Runs app-wide sync actions that are not tied to one store; options not listed here return
     * Error.
     */
    public ResponseObject changeStoreStatus(SyncOptions selectedQuickButton) {

        switch (selectedQuickButton) {
            // Initialises the application store first and the other stores only if that succeeded;
            // an exception is returned inside an Error response.
            case InitDemoMode:
                ResponseObject responseObject = new ResponseObject(Status.Error);
                try {
                    ResponseObject appStoreResponse = changeStoreStatus(SyncOptions.InitAppStore);
                    if (!appStoreResponse.isError()) {
                        return changeStoreStatus(SyncOptions.InitStores);
                    }
                    return appStoreResponse;
                } catch (Exception e) {
                    responseObject.setMessage(e.getMessage());
                    responseObject.setContent(e);
                }
                return responseObject;

            case Refresh_All_Trans_Stores:
                return RefreshStores(AppStoreSet.getStoresForNormalTransmit());

            case Refresh_All_Master_Stores:
                return RefreshStores(AppStoreSet.getStoresForMasterDataTransmit());

            case Refresh_All:
                return Refresh(AppStoreSet.getAllStores());

            // The transaction stores are refreshed only after a successful flush, and the flush
            // error is returned otherwise.
            case Flush_Tx_Only:

                ResponseObject txFlushResponse = Flush();

                if (!txFlushResponse.isError()) {
                    txFlushResponse = changeStoreStatus(SyncOptions.Refresh_All_Trans_Stores);
                }
                return txFlushResponse;

            // A default AppStoreSet supplies the key for the defining-request lookup and the store
            // to initialise. Initialisation runs for an offline-only setup, in demo mode, or when
            // defining requests exist; otherwise Error is returned. Only after a successful init
            // are the store list, table details and app configurations loaded.
            case InitAppStore:
                ResponseObject response = new ResponseObject(Status.Error);
                AppStoreSet store = new AppStoreSet();
                if (AppSettings.isOpenOnlineAPStore && !AppSettings.IS_DEMO_MODE) {
                    StoreSettings.initAppStoreDefReq();
                }

                ArrayList<String> definingRequests = StoreSettings.definingRequests.get(store.getAppStoreName());

                if (!AppSettings.isOpenOnlineAPStore || AppSettings.IS_DEMO_MODE || (definingRequests != null && !definingRequests.isEmpty())) {
                    response = OfflineStoreHelper.getInstance().initStore(store, AndroidSystem.getContext());
                    if (!response.isError()) {
                        AppStoreSet.getStoreList();
                        TableConfigSet.getTableDetails();
                        ConfigManager.setAppConfigurations();
                    }
                }

                return response;

            case InitStores:
                response = new ResponseObject(Status.Error);
                // Iterates over a copy of the store list and rebuilds defining requests before any
                // store is initialised.
                ArrayList<AppStoreSet> listStoreSet = new ArrayList<>(AppStoreSet.getAllStores());
                StoreSettings.initDefiningReq();

                for (AppStoreSet appStore : listStoreSet) {
                    try {
                        // Skips "ApplicationStore" (any case), and skips "TransactionStore" in
                        // online mode. The response is the result of the last store initialised,
                        // or Error if none was; a failure in one store is logged and the loop
                        // continues.
                        if (!appStore.getAppStoreName().equalsIgnoreCase("ApplicationStore") && !(AppSettings.onlineMode && appStore.getAppStoreName().equals("TransactionStore"))) {
                            response = OfflineStoreHelper.getInstance().initStore(appStore, AndroidSystem.getContext());
                        }
                    } catch (Exception ex) {
                        DliteLogger.WriteLog(getClass(), LogLevel.Error, ex.getMessage());
                    }
                }

                return response;
            // The default store is initialised first, and its result is ignored; only the clear
            // result for the current user is returned.
            case Clear_All:
                AppStoreSet targetStore = new AppStoreSet();
                OfflineStoreHelper.getInstance().initStore(targetStore, AndroidSystem.getContext());

                return OfflineStoreHelper.getInstance().clearAllStores(AppSettings.strUser);
            // The subscription is deleted only after the default store initialises; the init
            // response is returned, not the deletion result.
            case DeletePushSubScription:
                AppStoreSet Store = new AppStoreSet();
                ResponseObject response1 = OfflineStoreHelper.getInstance().initStore(Store, AndroidSystem.getContext());
                if (!response1.isError()) {
                    OfflineStoreHelper.getInstance().deleteSubscription(AppSettings.strUser);
                }
                return response1;
        }
        return new ResponseObject(Status.Error);
    }

    /**
     * Like getErrors but for the given stores, adding to each ErrorObject the affected entity and
     * the store's ID. With no errors the last ReadErrors response is returned, and with an empty
     * list the result is null.
     */
    public ResponseObject getErrorLogs(ArrayList<AppStoreSet> storesForNormalTransmit) {
        ResponseObject responseObject = null;

        try {
            ArrayList<ErrorObject> errors = new ArrayList<>();

            for (AppStoreSet store : storesForNormalTransmit) {
                responseObject = offlineManager.ReadErrors(store);

                if (responseObject != null && responseObject.isError()) {
                    List<ODataEntity> oDataEntities = BaseEntity.setODataEntityList(responseObject.Content());

                    for (ODataEntity entity : oDataEntities) {
                        BaseEntity errorClassEntity = ErrorObject.getAffectedEntityObject(entity, store);
                        ErrorObject errorObject = new ErrorObject(entity);
                        errorObject.setObjectDetails(errorClassEntity);
                        errorObject.setAppStoreId(store.getAppStoreId());
                        errors.add(errorObject);
                    }
                }
            }

            if (responseObject != null && errors.size() > 0) {
                responseObject.setContent(errors);
                responseObject.setStatus(Status.Error);
                responseObject.setError(true);
            }

        } catch (Exception ex) {
            responseObject = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }

        return responseObject;
    }

    /**
     * Deletes the error archives of the given stores; an exception becomes an Error response.
     */
    public ResponseObject DeleteErrors(ArrayList<AppStoreSet> stores) {
        ResponseObject responseObject;
        responseObject = new ResponseObject(Status.Success);

        try {
            responseObject = offlineManager.DeleteErrors(stores);
        } catch (Exception ex) {
            responseObject = new ResponseObject(Status.Error, ex.getMessage(), ex);
        }

        return responseObject;
    }

    /**
     * Reads the error entity at entityPath from the store with that ID, then deletes that single
     * error; a failed read is returned unchanged without deleting anything.
     */
    public ResponseObject DeleteErrorEntity(String appStoreId, String entityPath) {
        ResponseObject responseObject;
        try {
            AppStoreSet store = AppStoreSet.getAppStoreByID(appStoreId);
            responseObject = getEntities(entityPath, store);

            if (responseObject != null && !responseObject.isError()) {

                ODataEntity entity = (ODataEntity) responseObject.Content();
                responseObject = offlineManager.DeleteSingleError(store, entityPath, entity);
            }
        } catch (Exception ex) {
            return new ResponseObject(Status.Error, ex.getMessage(), ex);
        }

        return responseObject;
    }
}
