// Replacement for the SAP SMP OData offline store (ODataOfflineStore): a small working offline OData store over
// the store engine in .offline.engine, kept in plain files, synced with the back end over HTTP.
package com.sap.smp.client.odata.offline;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.odata.ODataDuration;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.impl.ODataDurationDefaultImpl;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataEntitySetDefaultImpl;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.impl.ODataRawValueDefaultImpl;
import com.sap.smp.client.odata.offline.engine.Change;
import com.sap.smp.client.odata.offline.engine.EngineException;
import com.sap.smp.client.odata.offline.engine.EntityType;
import com.sap.smp.client.odata.offline.engine.Query;
import com.sap.smp.client.odata.offline.engine.Result;
import com.sap.smp.client.odata.offline.engine.Row;
import com.sap.smp.client.odata.offline.engine.Store;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataResponseBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An offline OData store. Files: {@code <storePath or the app's files folder>/<storeName>.udb} and its request
 * queue {@code <storeName>.rq.udb}.
 *
 * <p>Store file ({@code .udb}): UTF-8 JSON, written one type/set/row per line, see
 * {@link com.sap.smp.client.odata.offline.engine.Store}:
 * <pre>
 * {"service": "myWarehouseTransactionService",
 *  "types": {"ODSMWH_PR_TRANSSTORE_SRV.TOHeader": {"keys": ["WarehouseNum", "TransferOrder"],
 *              "properties": {"WarehouseNum": "String", "TransferOrder": "String", "CreationDate": "DateTime", "ItemCount": "String"},
 *              "navigations": {"TOHeaderToItems": {"target": "TOItemsSet"}}}, ...},
 *  "sets": {"TOHeaderSet": "ODSMWH_PR_TRANSSTORE_SRV.TOHeader", ...},
 *  "rows": {"TOHeaderSet": [{"WarehouseNum": "WH1", "TransferOrder": "100", "CreationDate": "2024-05-02T00:00:00"}, ...]}}
 * </pre>
 * Property types String, Decimal, Boolean, DateTime, Time, Int32 (also Int16, Int64, Byte, Double); values: decimals
 * as strings "12.500", DateTime "yyyy-MM-ddTHH:mm:ss" (UTC wall clock), Time "PT10H30M15S", booleans and ints as
 * JSON literals. A navigation without "on" links the target rows whose properties named like the source type's keys
 * are equal; "on": {"PoNumber": "PurchaseOrder"} maps target property to source property. A type's "numbered": ["DocID"]
 * names keys the back end numbers: a create that leaves one out gets the next ten-digit number of the set. Rows written here carry
 * "__etag" and "__islocal": true; rows whose queued request the back end refused carry "__inErrorState": true.
 * The set ErrorArchive (RequestID, RequestMethod, RequestURL, RequestBody, Message, HTTPStatusCode, AffectedPath;
 * navigation AffectedEntity) is in every store.
 *
 * <p>Request queue ({@code .rq.udb}, may be empty): {"nextRequestId": 3, "queue": [{"rid": "1", "paths":
 * ["MatHeaderSet(MatDoc='1',DocYear='2024')", ...], "requests": [{"id": "1", "method": "POST", "url":
 * "MatHeaderSet", "body": {...}}, {"id": "2", "method": "POST", "url": "$1/MaterialHeaderToItems", "body":
 * {...}}]}]}: one entry per change set (a single write is a change set of one), sent in order as one $batch.
 *
 * <p>Values come back as String, BigDecimal, Boolean, GregorianCalendar (UTC, fields = the stored wall clock),
 * ODataDuration (Edm.Time), Integer/Long. All methods may be called from any thread.
 */
public class ODataOfflineStore {
    static final String OFFLINE_NS = "com.sap.vocabularies.Offline.v1";

    private final Context context;
    private final Object flushLock = new Object();
    private ODataOfflineStoreRequestErrorListener requestErrorListener;
    private ODataOfflineStoreOptions options;
    private volatile Store store;
    private File file;
    private File queueFile;
    private JSONArray queue = new JSONArray();
    private long nextRequestId = 1;

    public ODataOfflineStore(Context context) {
        this.context = context;
    }

    public static void globalInit() {
    }

    public static String libraryVersion() {
        return "offline-store-replacement 1.0";
    }

    /** Deletes the store's files. */
    public static void removeStore(Context context, ODataOfflineStoreOptions options) throws ODataException {
        File dir = folder(context, options);
        new File(dir, options.storeName + ".udb").delete();
        new File(dir, options.storeName + ".rq.udb").delete();
    }

    private static File folder(Context context, ODataOfflineStoreOptions options) throws ODataException {
        if (options.storePath != null && !options.storePath.isEmpty())
            return new File(options.storePath);
        if (context == null)
            throw new ODataException("No store path and no context for the store " + options.storeName);
        return context.getFilesDir();
    }

    public void setRequestErrorListener(ODataOfflineStoreRequestErrorListener listener) {
        this.requestErrorListener = listener;
    }

    /**
     * Opens the store before it returns: from its file, or, when there is none, built from its defining requests
     * read from the server (GET $metadata, then each request; expanded rows go to their own sets). The listener
     * hears the state changes and offlineStoreOpenFinished, or offlineStoreOpenFailed.
     */
    public void openStoreWithListener(ODataOfflineStoreOptions options, AbstractODataOfflineStoreOpenListener listener)
            throws ODataException {
        listener.offlineStoreStateChanged(this, ODataOfflineStoreState.Opening);
        try {
            synchronized (this) {
                this.options = options;
                File dir = folder(context, options);
                file = new File(dir, options.storeName + ".udb");
                queueFile = new File(dir, options.storeName + ".rq.udb");
                Store s;
                if (file.exists()) {
                    s = Store.load(file);
                    listener.offlineStoreNotification(this, ODataOfflineStoreNotification.StoreOpenedFromFile);
                } else {
                    listener.offlineStoreStateChanged(this, ODataOfflineStoreState.Populating);
                    listener.offlineStoreProgressUpdate(this, new ODataOfflineProgressStatus(
                            ODataOfflineProgressStatus.ProgressState.StoreDownloading));
                    s = new Store();
                    s.service = options.serviceRoot;
                    s.addMetadata(new JSONObject(get("$metadata")));
                    s.replaceRows(fetch(s), false);
                    dir.mkdirs();
                    s.save(file);
                    listener.offlineStoreProgressUpdate(this, new ODataOfflineProgressStatus(
                            ODataOfflineProgressStatus.ProgressState.StoreDownloadComplete));
                    listener.offlineStoreNotification(this, ODataOfflineStoreNotification.StoreBuiltFromServer);
                }
                s.trackLocal = true;
                loadQueue();
                store = s;
            }
            listener.offlineStoreStateChanged(this, ODataOfflineStoreState.Open);
            listener.offlineStoreOpenFinished(this);
        } catch (Exception e) {
            store = null;
            listener.offlineStoreOpenFailed(this, e instanceof ODataException ? (ODataException) e
                    : new ODataException("Opening store " + options.storeName + " failed: " + e.getMessage(), e));
        }
    }

    public synchronized void closeStore() throws ODataException {
        if (store == null)
            return;
        save();
        store = null;
    }

    private Store open() throws ODataException {
        Store s = store;
        if (s == null)
            throw new ODataException("The offline store " + (options == null ? "" : options.storeName) + " is not open");
        return s;
    }

    // ------------------------------------------------------------------------------------------ reads

    public ODataRequestExecution executeRequest(ODataRequestParamSingle request) throws ODataException {
        ODataRequestParamSingle.Mode mode = request.getMode();
        if (mode == ODataRequestParamSingle.Mode.Read)
            return read(request.getResourcePath());
        String path = request.getResourcePath() != null ? request.getResourcePath() : path(request.getPayload());
        return write(method(mode), path, request.getPayload());
    }

    public ODataResponseSingle executeReadEntitySet(String entitySet, Map<String, String> options) throws ODataException {
        return read(entitySet);
    }

    private ODataResponseSingle read(String path) throws ODataException {
        Store s = open();
        try {
            Result r = s.read(path);
            if (r.kind == Result.Kind.COUNT)
                return new ODataResponseSingleDefaultImpl(new ODataRawValueDefaultImpl(String.valueOf(r.count)));
            if (r.kind == Result.Kind.ENTITY)
                return new ODataResponseSingleDefaultImpl(entity(r.row, r.select));
            List<ODataEntity> list = new ArrayList<>();
            for (Row row : r.rows)
                list.add(entity(row, r.select));
            return new ODataResponseSingleDefaultImpl(new ODataEntitySetDefaultImpl(list));
        } catch (RuntimeException e) {
            return error(e);
        }
    }

    private static ODataResponseSingle error(RuntimeException e) {
        return new ODataResponseSingleDefaultImpl(new ODataErrorDefaultImpl(String.valueOf(e.getMessage())));
    }

    private static ODataEntity entity(Row row, List<String> select) {
        ODataEntityDefaultImpl e = new ODataEntityDefaultImpl(row.type.name);
        String path = row.keyPath();
        e.setResourcePath(path, path);
        e.setEtag(row.etag);
        e.setAnnotation(OFFLINE_NS, "islocal", row.local ? "yes" : "no");
        e.setAnnotation(OFFLINE_NS, "inErrorState", row.error ? "yes" : "no");
        for (Map.Entry<String, String> p : row.type.properties.entrySet()) {
            boolean wanted = select.isEmpty() || select.contains("*");
            for (String s : select)
                wanted |= s.equalsIgnoreCase(p.getKey());
            if (!wanted)
                continue;
            Object v = row.values.get(p.getKey());
            if (v instanceof Long && p.getValue().equals("Edm.Time"))
                v = ODataDurationDefaultImpl.ofMillis((Long) v);
            e.getProperties().put(p.getKey(), new ODataPropertyDefaultImpl(p.getKey(), v));
        }
        return e;
    }

    // ------------------------------------------------------------------------------------------ writes

    public ODataResponseSingle executeCreateEntity(ODataEntity entity, String collectionPath, Map<String, String> options)
            throws ODataException {
        return write("POST", collectionPath != null ? collectionPath : entity.getResourcePath(), entity);
    }

    public ODataResponseSingle executeUpdateEntity(ODataEntity entity, Map<String, String> options) throws ODataException {
        return write("PUT", path(entity), entity);
    }

    public ODataResponseSingle executePatchEntity(ODataEntity entity, Map<String, String> options) throws ODataException {
        return write("PATCH", path(entity), entity);
    }

    /** Deletes the entity; for an ErrorArchive entry the entry (and with it the refused request) is dropped. */
    public ODataResponseSingle executeDeleteEntity(ODataEntity entity, Map<String, String> options) throws ODataException {
        Store s = open();
        String path = path(entity);
        if (path != null && path.startsWith(Store.ERROR_ARCHIVE)) {
            synchronized (this) {
                try {
                    Row entry = s.row(path);
                    Object affected = entry.values.get("AffectedPath");
                    s.delete(path);
                    if (affected != null) {
                        try {
                            s.row(affected.toString()).error = false;
                        } catch (EngineException gone) {
                            // the affected entity is not in the store any more
                        }
                    }
                    save();
                    return new ODataResponseSingleDefaultImpl(entity);
                } catch (RuntimeException e) {
                    return error(e);
                }
            }
        }
        return write("DELETE", path, entity);
    }

    private static String path(ODataEntity entity) {
        if (entity == null)
            return null;
        return entity.getEditResourcePath() != null ? entity.getEditResourcePath() : entity.getResourcePath();
    }

    private static String method(ODataRequestParamSingle.Mode mode) {
        switch (mode) {
            case Create:
                return "POST";
            case Update:
                return "PUT";
            default:
                return "PATCH";
        }
    }

    private ODataResponseSingle write(String method, String path, ODataEntity entity) throws ODataException {
        Store s = open();
        if (path == null || path.isEmpty())
            return error(new EngineException(400, "No resource path for " + method));
        List<Change> changes = new ArrayList<>();
        changes.add(new Change("1", method, path, method.equals("DELETE") ? null : body(entity)));
        synchronized (this) {
            try {
                List<Row> rows = s.applyChangeSet(changes);
                enqueue(s, changes, rows);
                save();
                return new ODataResponseSingleDefaultImpl(rows.get(0) == null ? entity : entity(rows.get(0), new ArrayList<>()));
            } catch (RuntimeException e) {
                return error(e);
            }
        }
    }

    /** Runs each change set of the batch atomically; the answer holds per change set its responses or its error. */
    public ODataRequestExecution executeRequest(ODataRequestParamBatch batch) throws ODataException {
        Store s = open();
        List<ODataRequestExecution> responses = new ArrayList<>();
        for (ODataRequestChangeSet cs : batch.getChangeSets()) {
            List<Change> changes = new ArrayList<>();
            for (ODataRequestParamSingle r : cs.getRequests()) {
                String id = r.getContentID() != null ? r.getContentID() : String.valueOf(changes.size() + 1);
                String path = r.getResourcePath() != null ? r.getResourcePath() : path(r.getPayload());
                String m = r.getMode() == ODataRequestParamSingle.Mode.Read ? "GET" : method(r.getMode());
                changes.add(new Change(id, m, path, m.equals("DELETE") ? null : body(r.getPayload())));
            }
            synchronized (this) {
                try {
                    List<Row> rows = s.applyChangeSet(changes);
                    enqueue(s, changes, rows);
                    save();
                    List<ODataResponseSingle> singles = new ArrayList<>();
                    for (int i = 0; i < rows.size(); i++)
                        singles.add(new ODataResponseSingleDefaultImpl(rows.get(i) == null
                                ? cs.getRequests().get(i).getPayload() : entity(rows.get(i), new ArrayList<>())));
                    responses.add(new ODataResponseChangeSetDefaultImpl(singles));
                } catch (EngineException e) {
                    responses.add(error(new EngineException(e.status, (e.contentId == null ? "" : "Request " + e.contentId
                            + " of the change set: ") + e.getMessage())));
                } catch (RuntimeException e) {
                    responses.add(error(e));
                }
            }
        }
        return new ODataResponseBatchDefaultImpl(responses);
    }

    /** The entity's properties as a write body (Edm.Time durations as milliseconds). */
    private static Map<String, Object> body(ODataEntity entity) {
        Map<String, Object> body = new LinkedHashMap<>();
        if (entity == null)
            return body;
        for (ODataProperty p : entity.getProperties().values()) {
            Object v = p.getValue();
            body.put(p.getName(), v instanceof ODataDuration ? (Object) ODataDurationDefaultImpl.toMillis((ODataDuration) v) : v);
        }
        return body;
    }

    private void enqueue(Store s, List<Change> changes, List<Row> rows) {
        try {
            JSONArray requests = new JSONArray(), paths = new JSONArray();
            for (int i = 0; i < changes.size(); i++) {
                Row r = rows.get(i);
                requests.put(changes.get(i).toJson(r == null ? null : r.type));
                paths.put(r == null ? changes.get(i).url : r.keyPath());
            }
            queue.put(new JSONObject().put("rid", String.valueOf(nextRequestId++)).put("paths", paths).put("requests", requests));
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    // ------------------------------------------------------------------------------------------ entity types

    /** Adds every property of the entity's type (value null) that the entity doesn't have yet. */
    public void allocateProperties(ODataEntity entity, ODataStore.PropMode mode) throws ODataException {
        EntityType t = typeOf(entity);
        for (String p : t.properties.keySet()) {
            if (!entity.getProperties().containsKey(p))
                entity.getProperties().put(p, new ODataPropertyDefaultImpl(p, null));
        }
    }

    /** Checks the entity's type; navigation properties are filled only by deep inserts, so nothing is added. */
    public void allocateNavigationProperties(ODataEntity entity) throws ODataException {
        typeOf(entity);
    }

    /** The type of an entity: from its resource path's set, else its type name (qualified, bare or a set name). */
    private EntityType typeOf(ODataEntity entity) throws ODataException {
        Store s = open();
        String path = entity.getResourcePath();
        String set = null;
        if (path != null) {
            String first = path.split("[(/?&]")[0].trim();
            set = s.setName(first);
        }
        if (set == null)
            set = s.setForType(entity.getEntityType());
        if (set == null)
            throw new ODataException("Unknown entity type " + entity.getEntityType() + " in store " + options.storeName);
        return s.typeOfSet(set);
    }

    // ------------------------------------------------------------------------------------------ queue and files

    public synchronized boolean getRequestQueueIsEmpty() {
        return store == null || queue.length() == 0;
    }

    private void loadQueue() throws IOException, JSONException {
        queue = new JSONArray();
        nextRequestId = 1;
        if (queueFile.exists()) {
            String text = new String(Files.readAllBytes(queueFile.toPath()), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JSONObject o = new JSONObject(text);
                queue = o.optJSONArray("queue") == null ? new JSONArray() : o.getJSONArray("queue");
                nextRequestId = o.optLong("nextRequestId", queue.length() + 1);
            }
        }
    }

    private void save() {
        try {
            store.save(file);
            StringBuilder sb = new StringBuilder("{\"nextRequestId\": ").append(nextRequestId).append(",\n\"queue\": [");
            for (int i = 0; i < queue.length(); i++)
                sb.append(i == 0 ? "\n" : ",\n").append(queue.get(i));
            sb.append("]}\n");
            try (Writer w = new OutputStreamWriter(new FileOutputStream(queueFile), StandardCharsets.UTF_8)) {
                w.write(sb.toString());
            }
        } catch (IOException | JSONException e) {
            throw new EngineException(500, "Saving store " + options.storeName + " failed: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------------------------------ sync

    /**
     * Sends the queued change sets in order, each as one $batch to the service root. A change set the server
     * refuses leaves the queue, goes to ErrorArchive and marks its first entity inErrorState (deleting the archive
     * entry clears it again); the request error
     * listener is told. Without a reachable server: ODataNetworkException, and the rest of the queue stays.
     */
    public void flushQueuedRequests() throws ODataException {
        Store s = open();
        synchronized (flushLock) {
            while (true) {
                JSONObject entry;
                synchronized (this) {
                    if (queue.length() == 0)
                        return;
                    entry = queue.optJSONObject(0);
                }
                String failure = null;
                int status = 0;
                try {
                    String[] answer = send("POST", "$batch", new JSONObject().put("requests", entry.getJSONArray("requests")).toString());
                    status = Integer.parseInt(answer[0]);
                    if (status >= 400) {
                        failure = message(answer[1]);
                    } else {
                        JSONArray rs = new JSONObject(answer[1]).optJSONArray("responses");
                        for (int i = 0; rs != null && i < rs.length() && failure == null; i++) {
                            JSONObject r = rs.getJSONObject(i);
                            if (r.optInt("status", 200) >= 400) {
                                status = r.optInt("status");
                                failure = message(String.valueOf(r.opt("body")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    failure = "Bad answer from the server: " + e.getMessage();
                    status = 500;
                }
                synchronized (this) {
                    queue.remove(0);
                    if (failure != null)
                        archive(s, entry, status, failure);
                    save();
                }
                if (failure != null && requestErrorListener != null)
                    requestErrorListener.offlineStoreRequestFailed(this, new ODataResponseSingleDefaultImpl(
                            new ODataErrorDefaultImpl(status + " " + failure)), new ODataException(failure));
            }
        }
    }

    private static String message(String body) {
        try {
            Object m = new JSONObject(body).getJSONObject("error").get("message");
            return m instanceof JSONObject ? ((JSONObject) m).optString("value") : m.toString();
        } catch (JSONException | RuntimeException e) {
            return body;
        }
    }

    private void archive(Store s, JSONObject entry, int status, String message) {
        try {
            JSONObject first = entry.getJSONArray("requests").getJSONObject(0);
            JSONArray paths = entry.optJSONArray("paths");
            Row a = new Row(Store.ERROR_ARCHIVE, s.typeOfSet(Store.ERROR_ARCHIVE));
            a.set("RequestID", entry.optString("rid"));
            a.set("RequestMethod", first.optString("method"));
            a.set("RequestURL", first.optString("url"));
            a.set("RequestBody", first.isNull("body") ? "" : first.get("body").toString());
            a.set("Message", message);
            a.set("HTTPStatusCode", status);
            String affected = paths == null ? first.optString("url") : paths.optString(0);
            a.set("AffectedPath", affected);
            a.etag = "W/\"" + entry.optString("rid") + "\"";
            s.addRow(a);
            try {
                s.row(affected).error = true;
            } catch (EngineException gone) {
                // a deleted entity
            }
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    public void scheduleFlushQueuedRequests(AbstractODataOfflineStoreFlushListener listener) throws ODataException {
        open();
        new Thread(() -> {
            listener.offlineStoreFlushStarted(this);
            try {
                flushQueuedRequests();
                listener.offlineStoreFlushSucceeded(this);
            } catch (ODataException e) {
                listener.offlineStoreFlushFailed(this, e);
            } finally {
                listener.offlineStoreFlushFinished(this);
            }
        }, "offline-flush-" + options.storeName).start();
    }

    /**
     * Re-reads the defining requests from the server and replaces the rows of their sets; local rows stay while
     * requests are queued, rows in error state stay until their archive entry is deleted.
     */
    public void refresh() throws ODataException {
        Store s = open();
        synchronized (flushLock) {
            Map<String, List<Row>> fresh = fetch(s);
            synchronized (this) {
                s.replaceRows(fresh, queue.length() > 0);
                save();
            }
        }
    }

    public void refreshWithListener(AbstractODataOfflineStoreRefreshListener listener) throws ODataException {
        open();
        new Thread(() -> {
            listener.offlineStoreRefreshStarted(this);
            try {
                listener.offlineStoreProgressUpdate(this, new ODataOfflineProgressStatus(
                        ODataOfflineProgressStatus.ProgressState.RefreshDownloading));
                refresh();
                listener.offlineStoreProgressUpdate(this, new ODataOfflineProgressStatus(
                        ODataOfflineProgressStatus.ProgressState.RefreshComplete));
                listener.offlineStoreRefreshSucceeded(this);
            } catch (ODataException e) {
                listener.offlineStoreRefreshFailed(this, e);
            } finally {
                listener.offlineStoreRefreshFinished(this);
            }
        }, "offline-refresh-" + options.storeName).start();
    }

    /** Reads every defining request; the rows by set (a set read, also by $expand, is in the map even when empty). */
    private Map<String, List<Row>> fetch(Store s) throws ODataException {
        Map<String, List<Row>> fresh = new LinkedHashMap<>();
        for (String request : options.definingRequests.values()) {
            String set = request.trim().split("[(/?&]")[0].trim();
            try {
                if (s.setName(set) == null)
                    s.addMetadata(new JSONObject(get("$metadata")));
                if (s.setName(set) == null)
                    throw new ODataException("The server has no entity set " + set);
                s.rowsFromJson(set, new JSONObject(get(request)), fresh);
            } catch (JSONException | EngineException e) {
                throw new ODataException("Defining request " + request + " failed: " + e.getMessage(), e);
            }
        }
        return fresh;
    }

    private String get(String relative) throws ODataException {
        String[] answer = send("GET", relative, null);
        if (Integer.parseInt(answer[0]) >= 400)
            throw new ODataException("GET " + relative + ": " + answer[0] + " " + message(answer[1]));
        return answer[1];
    }

    /** One HTTP request to the service root; {status, body}. Transport failures: ODataNetworkException. */
    private String[] send(String method, String relative, String body) throws ODataException {
        String host = options.host;
        if (host == null || host.isEmpty())
            throw new ODataNetworkException(new ODataNetworkException.ErrorCode(-1, "No server is set for store " + options.storeName), null);
        try {
            String root = options.serviceRoot == null ? "" : options.serviceRoot.replaceAll("^/+|/+$", "");
            URL url = new URL((options.enableHTTPS ? "https" : "http") + "://" + host
                    + (options.port == null || options.port.isEmpty() ? "" : ":" + options.port)
                    + "/" + (root.isEmpty() ? "" : root + "/") + Query.encode(relative));
            HttpConversationManager cm = options.conversationManager != null ? options.conversationManager
                    : new HttpConversationManager(context);
            IHttpConversation c = cm.create(url).setMethod(method);
            for (Map.Entry<String, String> h : options.customHeaders.entrySet())
                c.addHeader(h.getKey(), h.getValue());
            c.addHeader("Accept", "application/json");
            c.addHeader("X-CSRF-Token", "Fetch");
            if (body != null) {
                c.addHeader("Content-Type", "application/json");
                c.setRequestBody(body.getBytes(StandardCharsets.UTF_8));
            }
            IHttpConversation.Response r = c.start();
            return new String[]{String.valueOf(r.getStatusCode()),
                    r.getBody() == null ? "" : new String(r.getBody(), StandardCharsets.UTF_8)};
        } catch (IOException e) {
            throw new ODataNetworkException(new ODataNetworkException.ErrorCode(-1, "The server " + host + ":" + options.port
                    + " can't be reached (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")"), e);
        }
    }
}
