// Stand-in for the SAP back end (SMP/OData services) the app syncs with and reads online: a small replacement
// OData server on the JDK's HTTP server. It loads the demo store files of src/main/res/raw (the offline store's
// file format) and runs reads and writes with the offline store's own engine
// (com.sap.smp.client.odata.offline.engine), so online and offline answers agree.
//
// Start: java -cp <app classes + android-all> backend.ODataServer <port> [raw folder] [log folder]
//        Besides the store files it serves the rows of stubs/backend/server-rows.json (another user's stores and
//        menu), which the app's shipped demo stores leave out.
//        or mvn -q compile exec:java@server -Dserver.port=<port>; it listens on 127.0.0.1 only.
//
// Wire format (plain JSON over HTTP/1.1):
// Service root: <scheme>://<host>:<port>/<ServiceName> - any ServiceName (YOUR_APP_ID, myWarehouseTransactionService,
//   myWarehouseMasterDataService, ...). The sets of ALL loaded store files are served under any root; a set is
//   looked up by name in every store.
// Entity JSON: {"__set":"<SetName>", "__type":"<TypeName>", "__etag":"<etag or absent>", "<Prop>": <value>, ...,
//   "<NavProp>": [<entity>, ...] (only when expanded)}
// Values: Edm.String -> string; Edm.Decimal -> string of the plain decimal ("12.500"); Edm.Boolean -> true/false;
//   Edm.DateTime -> "yyyy-MM-ddTHH:mm:ss" (UTC wall clock); Edm.Time -> "PT10H30M15S";
//   Edm.Int16/Int32/Int64/Byte -> JSON number; null -> null (the store files' encoding).
// GET  <root>/$metadata               200 {"types":{<TypeName>:<type as in the store file>...},"sets":{<SetName>:<TypeName>...}}
// GET  <root>/<resource path>[?query] 200 {"value":[<entity>...]} | <entity> | $count -> text/plain "<n>"
//   (keys, navigation, $filter, $orderby, $top, $skip, $select, $expand, $count as the offline store reads them)
// POST <root>/<SetName> or <root>/<Set>(<key>)/<NavProp>, body <entity> -> 201 <entity>
// PUT  <root>/<Set>(<key>) body <entity> -> 204 (replace)
// PATCH <root>/<Set>(<key>) body partial entity -> 204 (merge); also POST with X-HTTP-Method: MERGE|PATCH|PUT|DELETE
// DELETE <root>/<Set>(<key>) -> 204
// POST <root>/$batch {"requests":[{"id":"1","method":"POST|PUT|PATCH|DELETE","url":"<path relative to root, may be
//   $<id>/<NavProp>>","body":<entity or null>}, ...]} -> 200 {"responses":[{"id":"1","status":201,"body":<entity or
//   error>}, ...]}: one atomic change set; on the first failure nothing is applied and "responses" holds that failure.
// POST AttachmentSet: the file content "Line" comes in Base64 and is kept and served as hex.
// POST <anything ending in>clientlogs, body = raw log text -> 201; stored in the log folder (default
//   target/clientlogs) as <X-SMP-APPCID>_<time stamp>.log.
// Errors: 400 (bad request, missing key property), 404 (unknown set or key), 500; body
//   {"error":{"code":"<status>","message":"<text>"}}.
// Headers: every answer carries an X-CSRF-Token header; any token (and "Fetch") is accepted.
package backend;

import com.sap.smp.client.odata.offline.engine.Change;
import com.sap.smp.client.odata.offline.engine.EngineException;
import com.sap.smp.client.odata.offline.engine.Query;
import com.sap.smp.client.odata.offline.engine.Row;
import com.sap.smp.client.odata.offline.engine.Store;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class ODataServer {
    /** Rows only the server holds (other users, documents outside a first download): {"rows":{Set:[...]}} */
    static final String SERVER_ROWS = "stubs/backend/server-rows.json";
    private final Data data;
    private final File logFolder;
    private HttpServer server;

    public ODataServer(File rawFolder, File logFolder) throws Exception {
        this.data = new Data(rawFolder);
        data.addServerRows(new File(SERVER_ROWS));
        this.logFolder = logFolder;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ODataServer <port> [raw folder] [log folder]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        File raw = new File(args.length > 1 ? args[1] : "src/main/res/raw");
        File logs = new File(args.length > 2 ? args[2] : "target/clientlogs");
        ODataServer s = new ODataServer(raw, logs);
        s.start(port);
        System.out.println("OData server on http://127.0.0.1:" + port + "/<ServiceName> serving " + raw.getAbsolutePath()
                + "; client logs to " + logs.getAbsolutePath());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            ex.getResponseHeaders().add("X-CSRF-Token", "replacement-server-token");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method");
            if (method.equals("POST") && override != null)
                method = override.toUpperCase(Locale.ROOT).equals("MERGE") ? "PATCH" : override.toUpperCase(Locale.ROOT);
            URI uri = ex.getRequestURI();
            String rawPath = uri.getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (rawPath.endsWith("clientlogs")) {
                saveLogs(ex, body);
                return;
            }
            // strip the service root (the first segment)
            String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            int slash = path.indexOf('/');
            String rawResource = slash < 0 ? "" : path.substring(slash + 1);
            String resource = Query.decode(rawResource);
            String rawQuery = uri.getRawQuery();
            if (method.equals("HEAD") || (method.equals("GET") && resource.isEmpty())) {
                send(ex, 200, "application/json", "{}");
                return;
            }
            if (resource.equals("$metadata")) {
                send(ex, 200, "application/json", data.metadata().toString());
            } else if (resource.equals("$batch") && method.equals("POST")) {
                send(ex, 200, "application/json", data.batch(new JSONObject(utf8(body))).toString());
            } else {
                Answer a = data.execute(method, rawResource + (rawQuery == null ? "" : "?" + rawQuery), resource,
                        body.length == 0 ? null : new JSONObject(utf8(body)));
                send(ex, a.status, a.body instanceof String ? "text/plain" : "application/json", a.body == null ? null : a.body.toString());
            }
        } catch (EngineException e) {
            sendQuietly(ex, e.status, e.toJson());
        } catch (org.json.JSONException e) {
            sendQuietly(ex, 400, new EngineException(400, "Bad JSON: " + e.getMessage()).toJson());
        } catch (Throwable e) {
            sendQuietly(ex, 500, new EngineException(500, String.valueOf(e)).toJson());
        } finally {
            ex.close();
        }
    }

    private void saveLogs(HttpExchange ex, byte[] body) throws Exception {
        String appcid = ex.getRequestHeaders().getFirst("X-SMP-APPCID");
        String name = (appcid == null || appcid.isEmpty() ? "unknown" : appcid.replaceAll("[^A-Za-z0-9._-]", "_"))
                + "_" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".log";
        logFolder.mkdirs();
        Files.write(new File(logFolder, name).toPath(), body);
        send(ex, 201, "text/plain", "stored " + name);
    }

    private static void sendQuietly(HttpExchange ex, int status, String json) {
        try {
            send(ex, status, "application/json", json);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws java.io.IOException {
        if (text == null || status == 204) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    /** An answer: status and body (JSONObject, or String for $count, or null). */
    static class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The served data: the demo store files, each an engine Store; a set is found in whichever store holds it. */
    static class Data {
        private final List<Store> stores = new ArrayList<>();

        Data(File rawFolder) throws Exception {
            File[] files = rawFolder.listFiles();
            if (files == null)
                throw new IllegalArgumentException("No store files in " + rawFolder.getAbsolutePath());
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().replaceFirst("\\.[^.]*$", "");
                if (!f.isFile() || name.endsWith("_rq"))
                    continue;
                try {
                    Store store = Store.load(f);
                    store.requireKeys = true;
                    stores.add(store);
                } catch (Exception e) {
                    System.err.println("Skipped " + f.getName() + ": " + e.getMessage());
                }
            }
        }

        /** Adds the rows of a server-only file to the stores that hold their sets. */
        void addServerRows(File file) throws Exception {
            if (!file.isFile())
                return;
            JSONObject rows = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONObject("rows");
            for (Iterator<String> it = rows.keys(); it.hasNext(); ) {
                String set = it.next();
                Store store = storeOf(set);
                Map<String, List<Row>> read = new LinkedHashMap<>();
                store.rowsFromJson(set, rows.get(set), read);
                for (List<Row> list : read.values())
                    for (Row row : list)
                        store.addRow(row);
            }
        }

        JSONObject metadata() throws Exception {
            JSONObject types = new JSONObject(), sets = new JSONObject();
            for (Store s : stores) {
                JSONObject m = new JSONObject(s.metadataJson());
                for (String part : new String[]{"types", "sets"}) {
                    JSONObject from = m.getJSONObject(part), to = part.equals("types") ? types : sets;
                    for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                        String k = it.next();
                        if (!to.has(k))
                            to.put(k, from.get(k));
                    }
                }
            }
            return new JSONObject().put("types", types).put("sets", sets);
        }

        /** The store that holds a set (one with rows of it first); 404 when none does. */
        Store storeOf(String path) {
            String set = path.split("[(/?]", 2)[0].trim();
            Store found = null;
            for (Store s : stores) {
                String name = s.setName(set);
                if (name == null || name.equals(Store.ERROR_ARCHIVE) && found != null)
                    continue;
                if (!s.rows.get(name).isEmpty())
                    return s;
                if (found == null)
                    found = s;
            }
            if (found == null)
                throw new EngineException(404, "Unknown entity set '" + set + "'");
            return found;
        }

        Answer execute(String method, String rawPathAndQuery, String path, JSONObject body) throws Exception {
            Store store = storeOf(path);
            switch (method) {
                case "GET": {
                    String text = store.readJson(rawPathAndQuery);
                    return new Answer(200, text.startsWith("{") ? new JSONObject(text) : text);
                }
                case "POST":
                    return new Answer(201, store.entityJson(store.create(path, asStored(path, bodyOf(body)))));
                case "PUT":
                case "PATCH":
                    store.update(path, bodyOf(body), method.equals("PUT"));
                    return new Answer(204, null);
                case "DELETE":
                    store.delete(path);
                    return new Answer(204, null);
                default:
                    throw new EngineException(405, "Method " + method + " not allowed");
            }
        }

        /**
         * An attachment comes in as Base64 (the app's upload) and is kept, and served, as hex (what the app's
         * download decodes), as the back end stores file content.
         */
        private static Map<String, Object> asStored(String path, Map<String, Object> body) {
            Object line = body.get("Line");
            if (path.startsWith("AttachmentSet") && line instanceof String) {
                StringBuilder hex = new StringBuilder();
                for (byte b : java.util.Base64.getMimeDecoder().decode((String) line))
                    hex.append(String.format("%02x", b));
                body.put("Line", hex.toString());
            }
            return body;
        }

        private static Map<String, Object> bodyOf(JSONObject body) throws Exception {
            if (body == null)
                throw new EngineException(400, "Missing request body");
            return Change.bodyOf(body);
        }

        /** One atomic change set, applied in the store of its first set. */
        JSONObject batch(JSONObject request) throws Exception {
            JSONArray parts = request.optJSONArray("requests");
            if (parts == null)
                throw new EngineException(400, "No \"requests\" in the $batch body");
            List<Change> changes = new ArrayList<>();
            Store store = null;
            for (int i = 0; i < parts.length(); i++) {
                Change c = Change.fromJson(parts.getJSONObject(i));
                if (c.method.equals("POST") && c.body != null)
                    asStored(c.url, c.body);
                changes.add(c);
                if (store == null && !c.url.startsWith("$"))
                    store = storeOf(Query.decode(c.url));
            }
            JSONArray responses = new JSONArray();
            if (store == null)
                return new JSONObject().put("responses", responses);
            try {
                List<Row> written = store.applyChangeSet(changes);
                for (int i = 0; i < changes.size(); i++) {
                    Change c = changes.get(i);
                    Row r = written.get(i);
                    boolean created = c.method.equals("POST");
                    responses.put(new JSONObject().put("id", c.id).put("status", created ? 201 : 204)
                            .put("body", created && r != null ? store.entityJson(r) : JSONObject.NULL));
                }
            } catch (EngineException e) {
                responses.put(new JSONObject().put("id", e.contentId).put("status", e.status).put("body", new JSONObject(e.toJson())));
            }
            return new JSONObject().put("responses", responses);
        }
    }
}
