// Part of the replacement for the SAP SMP OData offline store: the store engine (model, rows, store file,
// queries, writes, change sets). Plain Java (org.json only), no Android classes, so that the replacement
// server in stubs/ serves the same store files with the same queries.
package com.sap.smp.client.odata.offline.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One OData store: entity types, entity sets and their rows. All public methods are synchronized.
 *
 * <p>Store file (UTF-8 JSON, also the body of GET $metadata without "rows"):
 * <pre>
 * {"service": "myWarehouseTransactionService",                       (optional)
 *  "types": {"NS.PoHeader": {"keys": ["PurchaseOrder"],
 *                            "properties": {"PurchaseOrder": "String", "DocDate": "DateTime", "Quantity": "Decimal"},
 *                            "navigations": {"PoHeaderToItems": {"target": "PoItemsSet", "on": {"PoNumber": "PurchaseOrder"}}}}},
 *  "sets":  {"PoHeaderSet": "NS.PoHeader", "PoItemsSet": "NS.PoItems"},
 *  "rows":  {"PoHeaderSet": [{"PurchaseOrder": "4500001", "DocDate": "2024-01-05T00:00:00", "Quantity": "10.000"}]}}
 * </pre>
 * Property types: String, Decimal, Boolean, DateTime, Time, Int16, Int32, Int64, Byte, Double (with or without
 * "Edm."). Values as in the wire format (backend/ODataServer): decimals as strings ("12.500"), DateTime "yyyy-MM-ddTHH:mm:ss"
 * (UTC wall clock), Time "PT10H30M15S", booleans and integers as JSON literals, null or absent = null.
 * A navigation's "on" maps target property -> source property; without it the target rows are those whose
 * properties named like the source type's keys are equal. "many": false makes a to-one navigation. A row may
 * carry "__etag", "__islocal": true (changed here, not yet refreshed) and "__inErrorState": true.
 * Every store has the set ErrorArchive (type ErrorArchive: RequestID, RequestMethod, RequestURL, RequestBody,
 * Message, HTTPStatusCode, AffectedPath; navigation AffectedEntity to the row at AffectedPath).
 *
 * <p>API:
 * <ul>
 * <li>{@link #load(File)}, {@link #parse(String)}, {@link #save(File)}, {@link #toJson()}, {@link #metadataJson()},
 *     {@link #addMetadata(JSONObject)} - file and model;</li>
 * <li>{@link #read(String)} - "Set", "Set('k')", "Set(K1='a',K2='b')", ".../Nav", ".../$count", options
 *     $filter $orderby $top $skip $select $expand -> {@link Result}; {@link #readJson(String)} gives the wire
 *     JSON (collection {"value":[...]}, entity, or the count as text); bad paths/unknown keys throw
 *     {@link EngineException} (status 400/404);</li>
 * <li>{@link #create(String, Map)} ("Set", "Set(k)/Nav"), {@link #update(String, Map, boolean)} (replace or
 *     merge), {@link #delete(String)}, {@link #applyChangeSet(List)} (atomic, "$id/Nav" references) - return
 *     copies of the rows written; new ETags; rows are flagged local when {@link #trackLocal} is set;
 *     {@link #requireKeys} makes a create without all key values fail (400);</li>
 * <li>{@link #rowsFromJson(String, Object, Map)} + {@link #replaceRows(Map, boolean)} - take a server answer
 *     (expanded children go to their own sets) into the store; {@link #entityJson(Row)} the wire form of a row.</li>
 * </ul>
 */
public final class Store {
    public static final String ERROR_ARCHIVE = "ErrorArchive";

    public final LinkedHashMap<String, EntityType> types = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> sets = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<Row>> rows = new LinkedHashMap<>();
    public String service;
    /** Flag written rows as local (the offline store sets this; the server does not). */
    public boolean trackLocal;
    /** A create must give every key property (the server sets this). */
    public boolean requireKeys;
    private long etagCounter = System.currentTimeMillis();

    public Store() {
        ensureErrorArchive();
    }

    // ---------------------------------------------------------------- file and model

    public static Store load(File file) throws IOException {
        return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static Store parse(String json) {
        try {
            Store s = new Store();
            JSONObject o = new JSONObject(json);
            s.service = o.optString("service", null);
            s.addMetadata(o);
            JSONObject rows = o.optJSONObject("rows");
            if (rows != null) {
                for (Iterator<String> it = rows.keys(); it.hasNext(); ) {
                    String set = it.next();
                    EntityType t = s.typeOfSet(set);
                    if (t == null)
                        throw new EngineException(400, "Rows for unknown set " + set);
                    JSONArray a = rows.getJSONArray(set);
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject r = a.getJSONObject(i);
                        Row row = s.rowFromJson(s.setName(set), t, r);
                        row.etag = r.optString("__etag", null);
                        row.local = r.optBoolean("__islocal", false);
                        row.error = r.optBoolean("__inErrorState", false);
                        s.rows.get(row.set).add(row);
                    }
                }
            }
            return s;
        } catch (JSONException e) {
            throw new EngineException(400, "Bad store file: " + e.getMessage());
        }
    }

    /** Adds the types and sets of a store file or $metadata answer. */
    public synchronized void addMetadata(JSONObject o) {
        try {
            JSONObject ts = o.optJSONObject("types");
            for (Iterator<String> it = ts == null ? new ArrayList<String>().iterator() : ts.keys(); it.hasNext(); ) {
                String name = it.next();
                types.put(name, EntityType.fromJson(name, ts.getJSONObject(name)));
            }
            JSONObject ss = o.optJSONObject("sets");
            for (Iterator<String> it = ss == null ? new ArrayList<String>().iterator() : ss.keys(); it.hasNext(); ) {
                String set = it.next();
                String type = ss.getString(set);
                if (!types.containsKey(type))
                    throw new EngineException(400, "Set " + set + " has unknown type " + type);
                sets.put(set, type);
                if (!rows.containsKey(set))
                    rows.put(set, new ArrayList<>());
            }
        } catch (JSONException e) {
            throw new EngineException(400, "Bad metadata: " + e.getMessage());
        }
    }

    private void ensureErrorArchive() {
        if (sets.containsKey(ERROR_ARCHIVE))
            return;
        EntityType t = new EntityType(ERROR_ARCHIVE);
        t.keys.add("RequestID");
        for (String p : new String[]{"RequestID", "RequestMethod", "RequestURL", "RequestBody", "Message", "AffectedPath"})
            t.properties.put(p, "Edm.String");
        t.properties.put("HTTPStatusCode", "Edm.Int32");
        t.navigations.put("AffectedEntity", new EntityType.Navigation("AffectedEntity", "", false));
        types.put(ERROR_ARCHIVE, t);
        sets.put(ERROR_ARCHIVE, ERROR_ARCHIVE);
        rows.put(ERROR_ARCHIVE, new ArrayList<>());
    }

    public synchronized void save(File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            w.write(toJson());
        }
        if (!tmp.renameTo(file)) {
            Files.copy(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            tmp.delete();
        }
    }

    /** The store file text: one type, set or row per line. */
    public synchronized String toJson() {
        StringBuilder sb = new StringBuilder("{");
        if (service != null)
            sb.append("\"service\": ").append(JSONObject.quote(service)).append(",\n");
        sb.append("\"types\": {");
        String sep = "\n";
        for (EntityType t : types.values()) {
            if (t.name.equals(ERROR_ARCHIVE))
                continue;
            sb.append(sep).append(JSONObject.quote(t.name)).append(": ").append(t.toJson());
            sep = ",\n";
        }
        sb.append("},\n\"sets\": {");
        sep = "\n";
        for (Map.Entry<String, String> e : sets.entrySet()) {
            if (e.getKey().equals(ERROR_ARCHIVE))
                continue;
            sb.append(sep).append(JSONObject.quote(e.getKey())).append(": ").append(JSONObject.quote(e.getValue()));
            sep = ",\n";
        }
        sb.append("},\n\"rows\": {");
        sep = "\n";
        for (Map.Entry<String, List<Row>> e : rows.entrySet()) {
            if (e.getValue().isEmpty())
                continue;
            sb.append(sep).append(JSONObject.quote(e.getKey())).append(": [");
            String rsep = "\n";
            for (Row r : e.getValue()) {
                sb.append(rsep).append(r.toStoreJson());
                rsep = ",\n";
            }
            sb.append("]");
            sep = ",\n";
        }
        return sb.append("}}\n").toString();
    }

    /** {"types":{...},"sets":{...}} as GET $metadata answers it. */
    public synchronized String metadataJson() {
        try {
            JSONObject ts = new JSONObject(), ss = new JSONObject();
            for (EntityType t : types.values())
                if (!t.name.equals(ERROR_ARCHIVE))
                    ts.put(t.name, t.toJson());
            for (Map.Entry<String, String> e : sets.entrySet())
                if (!e.getKey().equals(ERROR_ARCHIVE))
                    ss.put(e.getKey(), e.getValue());
            return new JSONObject().put("types", ts).put("sets", ss).toString();
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    /** The declared name of a set (case-insensitive lookup), or null. */
    public synchronized String setName(String set) {
        if (set == null)
            return null;
        if (sets.containsKey(set))
            return set;
        for (String s : sets.keySet())
            if (s.equalsIgnoreCase(set))
                return s;
        return null;
    }

    public synchronized EntityType typeOfSet(String set) {
        String s = setName(set);
        return s == null ? null : types.get(sets.get(s));
    }

    /**
     * The set of a type given leniently: a qualified or bare type name, or a set name
     * ("ODSMWH_PR_TRANSSTORE_SRV.MatHeader", "MatHeader", "MaintOrderHeaderSet"); null when none fits.
     */
    public synchronized String setForType(String name) {
        if (name == null)
            return null;
        String bare = name.substring(name.lastIndexOf('.') + 1);
        for (Map.Entry<String, String> e : sets.entrySet())
            if (e.getValue().equalsIgnoreCase(name))
                return e.getKey();
        for (Map.Entry<String, String> e : sets.entrySet())
            if (types.get(e.getValue()).bareName().equalsIgnoreCase(bare))
                return e.getKey();
        String s = setName(bare);
        if (s == null && bare.toLowerCase().endsWith("set"))
            s = setForType(bare.substring(0, bare.length() - 3));
        if (s == null)
            s = setName(bare + "Set");
        return s;
    }

    // ---------------------------------------------------------------- reads

    /** Runs a read path (relative to the service root, with query options). */
    public synchronized Result read(String pathAndQuery) {
        return read(Query.parse(pathAndQuery));
    }

    private Result read(Query q) {
        Target t = resolve(q.segments, null);
        if (t.count) {
            return new Result(Result.Kind.COUNT, null, null, filtered(t.rows, q).size());
        }
        if (t.single != null) {
            Result r = new Result(Result.Kind.ENTITY, null, t.single.copy(), 1);
            r.select.addAll(q.select);
            return r;
        }
        List<Row> list = filtered(t.rows, q);
        if (!q.orderby.isEmpty()) {
            for (String[] o : q.orderby)
                if (t.type.property(o[0]) == null)
                    throw new EngineException(400, "Unknown property '" + o[0] + "' in $orderby");
            list.sort(order(q.orderby));
        }
        int from = q.skip == null ? 0 : Math.min(Math.max(q.skip, 0), list.size());
        int to = q.top == null ? list.size() : Math.min(list.size(), from + Math.max(q.top, 0));
        List<Row> out = new ArrayList<>();
        for (Row row : list.subList(from, to))
            out.add(row.copy());
        Result r = new Result(Result.Kind.COLLECTION, out, null, out.size());
        r.select.addAll(q.select);
        return r;
    }

    /** The wire answer of a read: {"value":[...]}, one entity, or the count as text; with $expand and $select. */
    public synchronized String readJson(String pathAndQuery) {
        Query q = Query.parse(pathAndQuery);
        Result r = read(q);
        try {
            if (r.kind == Result.Kind.COUNT)
                return String.valueOf(r.count);
            if (r.kind == Result.Kind.ENTITY)
                return entityJson(r.row, q.expand, q.select).toString();
            JSONArray a = new JSONArray();
            for (Row row : r.rows)
                a.put(entityJson(row, q.expand, q.select));
            return new JSONObject().put("value", a).toString();
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    /** The wire JSON of one row (without expansions). */
    public synchronized JSONObject entityJson(Row row) {
        try {
            return entityJson(row, new ArrayList<>(), new ArrayList<>());
        } catch (JSONException e) {
            throw new EngineException(500, e.getMessage());
        }
    }

    private JSONObject entityJson(Row row, List<String> expand, List<String> select) throws JSONException {
        JSONObject o = row.toJson(true);
        if (!select.isEmpty() && !select.contains("*")) {
            for (String p : row.values.keySet()) {
                boolean keep = false;
                for (String s : select)
                    keep |= s.equalsIgnoreCase(p);
                if (!keep)
                    o.remove(p);
            }
        }
        Map<String, List<String>> next = new LinkedHashMap<>();
        for (String e : expand) {
            int slash = e.indexOf('/');
            String head = slash < 0 ? e : e.substring(0, slash);
            List<String> rest = next.computeIfAbsent(head, k -> new ArrayList<>());
            if (slash >= 0)
                rest.add(e.substring(slash + 1));
        }
        for (Map.Entry<String, List<String>> e : next.entrySet()) {
            EntityType.Navigation nav = row.type.navigation(e.getKey());
            if (nav == null)
                throw new EngineException(400, "Unknown navigation '" + e.getKey() + "' of " + row.type.name);
            JSONArray a = new JSONArray();
            for (Row child : navigate(row, nav))
                a.put(entityJson(child, e.getValue(), new ArrayList<>()));
            o.put(nav.name, a);
        }
        return o;
    }

    private List<Row> filtered(List<Row> in, Query q) {
        List<Row> out = new ArrayList<>();
        for (Row r : in)
            if (q.filter == null || Query.FilterParser.truth(q.filter.eval(r)))
                out.add(r);
        return out;
    }

    private static Comparator<Row> order(List<String[]> keys) {
        return (a, b) -> {
            for (String[] k : keys) {
                Object x = a.get(k[0]), y = b.get(k[0]);
                Integer c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : Values.compare(x, y);
                if (c == null)
                    c = String.valueOf(x).compareTo(String.valueOf(y));
                if (c != 0)
                    return k[1].startsWith("desc") ? -c : c;
            }
            return 0;
        };
    }

    /** Where a path leads: a collection (rows of a set or of a navigation), one row, or a count. */
    private static final class Target {
        String set;
        EntityType type;
        List<Row> rows;
        Row single;
        boolean count;
        Row parent;
        EntityType.Navigation nav;
    }

    private Target resolve(List<Query.Segment> segs, Map<String, Row> ids) {
        Target t = new Target();
        Query.Segment first = segs.get(0);
        if (first.name.startsWith("$") && ids != null && first.keys == null) {
            Row r = ids.get(first.name.substring(1));
            if (r == null)
                throw new EngineException(400, "Unknown content ID reference '" + first.name + "'");
            t.single = r;
            t.set = r.set;
            t.type = r.type;
        } else {
            t.set = setName(first.name);
            if (t.set == null)
                throw new EngineException(404, "Resource not found for segment '" + first.name + "'");
            t.type = types.get(sets.get(t.set));
            t.rows = rows.get(t.set);
            if (first.keys != null)
                t.single = byKey(t, first.keys);
        }
        for (int i = 1; i < segs.size(); i++) {
            Query.Segment s = segs.get(i);
            if (s.name.equalsIgnoreCase("$count") && i == segs.size() - 1 && t.single == null) {
                t.count = true;
                break;
            }
            if (t.single == null)
                throw new EngineException(400, "Segment '" + s.name + "' needs a single entity before it");
            EntityType.Navigation nav = t.type.navigation(s.name);
            if (nav == null)
                throw new EngineException(404, "Resource not found for segment '" + s.name + "'");
            List<Row> children = navigate(t.single, nav);
            t.parent = t.single;
            t.nav = nav;
            t.single = null;
            t.set = children.isEmpty() && nav.target.isEmpty() ? null : nav.target.isEmpty() ? children.get(0).set : setName(nav.target);
            t.type = t.set == null ? null : typeOfSet(t.set);
            t.rows = children;
            if (s.keys != null) {
                t.single = byKey(t, s.keys);
            } else if (!nav.many) {
                if (children.isEmpty())
                    throw new EngineException(404, "No entity at navigation '" + nav.name + "'");
                t.single = children.get(0);
            }
            if (t.type == null)
                throw new EngineException(404, "No entity at navigation '" + nav.name + "'");
        }
        return t;
    }

    private Row byKey(Target t, String keyText) {
        LinkedHashMap<String, Object> given = Query.keys(keyText);
        if (given.isEmpty())
            throw new EngineException(400, "Empty key predicate in " + t.set);
        Map<String, Object> named = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : given.entrySet()) {
            String name = e.getKey();
            if (name.startsWith("#")) {
                if (given.size() != 1 || t.type.keys.size() != 1)
                    throw new EngineException(400, "The key of " + t.set + " has " + t.type.keys.size() + " properties: name them");
                name = t.type.keys.get(0);
            }
            String p = t.type.property(name);
            if (p == null)
                throw new EngineException(400, "Unknown key property '" + name + "' of " + t.set);
            named.put(p, e.getValue());
        }
        for (Row r : t.rows) {
            boolean match = true;
            for (Map.Entry<String, Object> e : named.entrySet()) {
                Object v = r.values.get(e.getKey());
                match &= Values.same(v instanceof String ? ((String) v).trim() : v, e.getValue());
            }
            if (match)
                return r;
        }
        throw new EngineException(404, "Resource not found: no " + t.set + " with key (" + keyText.trim() + ")");
    }

    /** The target property -> source property pairs that link the rows of a navigation. */
    private Map<String, String> links(EntityType source, EntityType.Navigation nav) {
        if (!nav.on.isEmpty())
            return nav.on;
        Map<String, String> on = new LinkedHashMap<>();
        EntityType target = typeOfSet(nav.target);
        if (target != null)
            for (String k : source.keys)
                if (target.property(k) != null)
                    on.put(target.property(k), k);
        return on;
    }

    private List<Row> navigate(Row from, EntityType.Navigation nav) {
        List<Row> out = new ArrayList<>();
        if (nav.target.isEmpty()) {
            Object path = from.values.get("AffectedPath");
            if (path != null && !path.toString().isEmpty()) {
                try {
                    Target t = resolve(Query.parse(path.toString()).segments, null);
                    if (t.single != null)
                        out.add(t.single);
                } catch (EngineException ignored) {
                    // the entity is gone
                }
            }
            return out;
        }
        String set = setName(nav.target);
        if (set == null)
            throw new EngineException(404, "Navigation target set " + nav.target + " is not in this store");
        Map<String, String> on = links(from.type, nav);
        if (on.isEmpty())
            return out;
        for (Row r : rows.get(set)) {
            boolean match = true;
            for (Map.Entry<String, String> e : on.entrySet())
                match &= Values.same(r.get(e.getKey()), from.get(e.getValue()));
            if (match)
                out.add(r);
        }
        return out;
    }

    private Row findByKeys(String set, EntityType type, Map<String, Object> values) {
        List<Row> list = rows.get(set);
        if (list == null)
            return null;
        for (Row r : list) {
            boolean match = true;
            for (String k : type.keys)
                match &= Values.same(r.values.get(k), values.get(k));
            if (match)
                return r;
        }
        return null;
    }

    // ---------------------------------------------------------------- writes

    /** Creates a row at "Set" or "Set(key)/Nav" (linked to that parent). */
    public synchronized Row create(String path, Map<String, Object> body) {
        return create(path, body, null).copy();
    }

    /** Replaces (PUT) or merges (PATCH/MERGE) the values of the row at the path; keys stay. */
    public synchronized Row update(String path, Map<String, Object> body, boolean replace) {
        return update(path, body, replace, null).copy();
    }

    public synchronized void delete(String path) {
        delete(path, null);
    }

    /**
     * Applies a change set atomically: on the first failure every change is undone and the EngineException
     * (its contentId set to the failing request's id) is thrown. Returns copies of the rows written (null for a
     * delete), in request order.
     */
    public synchronized List<Row> applyChangeSet(List<Change> changes) {
        LinkedHashMap<String, List<Row>> saved = new LinkedHashMap<>();
        for (Map.Entry<String, List<Row>> e : rows.entrySet()) {
            List<Row> copy = new ArrayList<>();
            for (Row r : e.getValue())
                copy.add(r.copy());
            saved.put(e.getKey(), copy);
        }
        Map<String, Row> ids = new HashMap<>();
        List<Row> out = new ArrayList<>();
        Change current = null;
        try {
            for (Change c : changes) {
                current = c;
                Row r;
                switch (c.method) {
                    case "POST":
                        r = create(c.url, c.body, ids);
                        break;
                    case "PUT":
                        r = update(c.url, c.body, true, ids);
                        break;
                    case "PATCH":
                    case "MERGE":
                        r = update(c.url, c.body, false, ids);
                        break;
                    case "DELETE":
                        delete(c.url, ids);
                        r = null;
                        break;
                    default:
                        throw new EngineException(400, "Method " + c.method + " is not allowed in a change set");
                }
                if (c.id != null && r != null)
                    ids.put(c.id, r);
                out.add(r);
            }
        } catch (RuntimeException e) {
            rows.clear();
            rows.putAll(saved);
            EngineException ee = e instanceof EngineException ? (EngineException) e : new EngineException(500, String.valueOf(e.getMessage()));
            ee.contentId = current == null ? null : current.id;
            throw ee;
        }
        List<Row> copies = new ArrayList<>();
        for (Row r : out)
            copies.add(r == null ? null : r.copy());
        return copies;
    }

    private Row create(String path, Map<String, Object> body, Map<String, Row> ids) {
        Query q = Query.parse(path);
        Row parent = null;
        EntityType.Navigation nav = null;
        String set;
        if (q.segments.size() == 1 && q.segments.get(0).keys == null && !q.segments.get(0).name.startsWith("$")) {
            set = setName(q.segments.get(0).name);
            if (set == null)
                throw new EngineException(404, "Resource not found for segment '" + q.segments.get(0).name + "'");
        } else {
            Query.Segment last = q.segments.get(q.segments.size() - 1);
            Target t = resolve(q.segments.subList(0, q.segments.size() - 1), ids);
            if (t.single == null || last.keys != null)
                throw new EngineException(400, "Cannot create at '" + path + "'");
            parent = t.single;
            nav = parent.type.navigation(last.name);
            if (nav == null || nav.target.isEmpty())
                throw new EngineException(404, "Resource not found for segment '" + last.name + "'");
            set = setName(nav.target);
            if (set == null)
                throw new EngineException(404, "Navigation target set " + nav.target + " is not in this store");
        }
        EntityType type = typeOfSet(set);
        Row row = new Row(set, type);
        if (body != null)
            for (Map.Entry<String, Object> e : body.entrySet())
                setValue(row, e.getKey(), e.getValue());
        if (parent != null)
            for (Map.Entry<String, String> e : links(parent.type, nav).entrySet())
                row.set(e.getKey(), parent.get(e.getValue()));
        for (String k : type.keys) {
            if (row.values.get(k) == null) {
                if (type.numbered.contains(k)) {
                    row.values.put(k, Values.coerce(type.properties.get(k), nextNumber(set, k)));
                    continue;
                }
                if (requireKeys)
                    throw new EngineException(400, "Key property " + k + " of " + set + " is missing");
                row.values.put(k, Values.coerce(type.properties.get(k), ""));
            }
        }
        if (findByKeys(set, type, row.values) != null)
            throw new EngineException(409, "An entity with key " + row.keyPath() + " already exists");
        row.etag = nextEtag();
        row.local = trackLocal;
        rows.get(set).add(row);
        return row;
    }

    /** The next number of a numbered key: one above the highest number the set holds, ten digits. */
    private String nextNumber(String set, String key) {
        long max = 0;
        for (Row r : rows.get(set)) {
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(r.values.get(key)).trim()));
            } catch (NumberFormatException e) {
                // not a number: it does not count
            }
        }
        return String.format("%010d", max + 1);
    }

    private static void setValue(Row row, String name, Object value) {
        if (name.startsWith("__"))
            return;
        try {
            row.set(name, value);
        } catch (RuntimeException e) {
            throw new EngineException(400, "Bad value for property " + name + " of " + row.type.name + ": " + e.getMessage());
        }
    }

    private Row update(String path, Map<String, Object> body, boolean replace, Map<String, Row> ids) {
        Row row = single(path, ids);
        Map<String, Object> given = new HashMap<>();
        if (body != null)
            for (Map.Entry<String, Object> e : body.entrySet())
                if (row.type.property(e.getKey()) != null)
                    given.put(row.type.property(e.getKey()), e.getValue());
        Row changed = row.copy();
        for (String p : row.type.properties.keySet()) {
            if (row.type.keys.contains(p))
                continue;
            if (given.containsKey(p))
                setValue(changed, p, given.get(p));
            else if (replace)
                changed.values.put(p, null);
        }
        row.values.clear();
        row.values.putAll(changed.values);
        row.etag = nextEtag();
        row.local |= trackLocal;
        return row;
    }

    private void delete(String path, Map<String, Row> ids) {
        Row row = single(path, ids);
        rows.get(row.set).remove(row);
    }

    private Row single(String path, Map<String, Row> ids) {
        Target t = resolve(Query.parse(path).segments, ids);
        if (t.single == null || t.count)
            throw new EngineException(400, "'" + path + "' does not address one entity");
        return t.single;
    }

    private String nextEtag() {
        return "W/\"" + Long.toString(++etagCounter, 36) + "\"";
    }

    // ---------------------------------------------------------------- taking in server data

    /**
     * Turns a wire answer (an entity JSON, {"value":[...]} or a JSON array) read from a set into rows,
     * added to into per set (a set read is in it even when no row came); expanded navigation arrays become
     * rows of their target sets.
     */
    public synchronized void rowsFromJson(String set, Object json, Map<String, List<Row>> into) {
        try {
            String name = setName(set);
            EntityType type = typeOfSet(set);
            if (type == null)
                throw new EngineException(404, "Set " + set + " is not in this store");
            if (json instanceof JSONObject && ((JSONObject) json).has("value"))
                json = ((JSONObject) json).get("value");
            List<Row> out = into.computeIfAbsent(name, k -> new ArrayList<>());
            List<JSONObject> list = new ArrayList<>();
            if (json instanceof JSONArray)
                for (int i = 0; i < ((JSONArray) json).length(); i++)
                    list.add(((JSONArray) json).getJSONObject(i));
            else
                list.add((JSONObject) json);
            for (JSONObject o : list) {
                Row r = rowFromJson(name, type, o);
                r.etag = o.optString("__etag", null);
                out.add(r);
                for (EntityType.Navigation n : type.navigations.values())
                    if (o.opt(n.name) instanceof JSONArray && !n.target.isEmpty())
                        rowsFromJson(n.target, o.get(n.name), into);
            }
        } catch (JSONException e) {
            throw new EngineException(400, "Bad entity JSON: " + e.getMessage());
        }
    }

    private Row rowFromJson(String set, EntityType type, JSONObject o) throws JSONException {
        Row row = new Row(set, type);
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!(o.get(k) instanceof JSONArray))
                setValue(row, k, o.get(k));
        }
        return row;
    }

    /**
     * Replaces the rows of each set in fresh by those rows. Rows in error state, and with keepLocal rows flagged
     * local, stay, also in place of a fresh row of the same key (the server doesn't have their changes yet).
     */
    public synchronized void replaceRows(Map<String, List<Row>> fresh, boolean keepLocal) {
        for (Map.Entry<String, List<Row>> e : fresh.entrySet()) {
            String set = setName(e.getKey());
            List<Row> kept = new ArrayList<>();
            for (Row old : rows.get(set))
                if ((keepLocal && old.local) || old.error)
                    kept.add(old);
            List<Row> next = new ArrayList<>();
            for (Row r : e.getValue()) {
                Row old = findIn(kept, r);
                if (findIn(next, r) == null)
                    next.add(old != null ? old : r);
            }
            for (Row old : kept)
                if (findIn(next, old) == null)
                    next.add(old);
            rows.put(set, next);
        }
    }

    private static Row findIn(List<Row> list, Row r) {
        for (Row x : list) {
            boolean match = true;
            for (String k : r.type.keys)
                match &= Values.same(x.values.get(k), r.values.get(k));
            if (match)
                return x;
        }
        return null;
    }

    /** The live row a path addresses (for flags and the error archive); throws when there is none. */
    public synchronized Row row(String path) {
        return single(path, null);
    }

    /** Adds a row as it is (no checks, no new ETag), e.g. an ErrorArchive entry. */
    public synchronized void addRow(Row row) {
        rows.get(row.set).add(row);
    }

    /** Encodes a write body by a type (properties the type doesn't have are left out). */
    public static JSONObject encodeBody(EntityType type, Map<String, Object> body) throws JSONException {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : body.entrySet()) {
            String p = type.property(e.getKey());
            if (p != null)
                o.put(p, Values.toJson(type.properties.get(p), Values.coerce(type.properties.get(p), e.getValue())));
        }
        return o;
    }
}
