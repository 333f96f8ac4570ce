/*
 * Stand-in for the remote connector server (the app's real one can't be had here).
 * Store.java keeps the users, sessions and records loaded from the data file, and does the
 * queries, upserts and deletes of shared/ref/protocol.md §2 on them.
 */
package com.briratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Records by object name, every record also by id; all access is synchronized by the server. */
final class Store {

    static final DateTimeFormatter DATETIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx").withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE = Pattern.compile("^(today|now)((?:[+-]\\d+[dhm])*)$");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");
    private static final String CHECKSUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345";

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> byId = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, String> keyPrefixes = new HashMap<>();
    private final Map<String, String> requestIds = new HashMap<>();
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    final JsonObject describe;
    private long counter = 1000;

    /**
     * The data file: {"users":[{username,password,fieldworkerId,email,url,admin,active}],
     * "sessions":{"id":"username"}, "keyPrefixes":{"Object":"a0W"}, "describe":{"Object":{...}},
     * "records":{"Object":[{...}]}}. String values "today", "now", "today+1d+9h", "now-2h"
     * become datetimes when loaded.
     */
    Store(Path file) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : array(data, "users")) {
            users.put(u.getAsJsonObject().get("username").getAsString().toLowerCase(), u.getAsJsonObject());
        }
        JsonObject s = data.has("sessions") ? data.getAsJsonObject("sessions") : new JsonObject();
        for (String id : s.keySet()) sessions.put(id, users.get(s.get(id).getAsString().toLowerCase()));
        JsonObject kp = data.has("keyPrefixes") ? data.getAsJsonObject("keyPrefixes") : new JsonObject();
        for (String o : kp.keySet()) keyPrefixes.put(o, kp.get(o).getAsString());
        describe = data.has("describe") ? data.getAsJsonObject("describe") : new JsonObject();
        JsonObject records = data.has("records") ? data.getAsJsonObject("records") : new JsonObject();
        String now = now();
        for (String object : records.keySet()) {
            for (JsonElement e : records.getAsJsonArray(object)) {
                JsonObject row = e.getAsJsonObject();
                for (String k : new ArrayList<>(row.keySet())) {
                    JsonElement v = row.get(k);
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                        String when = relative(v.getAsString());
                        if (when != null) row.addProperty(k, when);
                    }
                }
                if (!row.has("Id")) row.addProperty("Id", newId(object));
                if (object.equals("Document")) row.addProperty("fileId", row.get("Id").getAsString());
                if (!row.has("IsDeleted")) row.addProperty("IsDeleted", false);
                if (!row.has("CreatedDate")) row.addProperty("CreatedDate", now);
                if (!row.has("LastModifiedDate")) row.addProperty("LastModifiedDate", now);
                add(object, row);
            }
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String now() {
        return DATETIME.format(Instant.now());
    }

    /** "today+1d+9h" is 09:00 tomorrow (local zone), "now-2h" two hours ago; else null. */
    static String relative(String text) {
        Matcher m = RELATIVE.matcher(text);
        if (!m.matches()) return null;
        Instant t = m.group(1).equals("now") ? Instant.now()
                : LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant();
        Matcher step = STEP.matcher(m.group(2));
        while (step.find()) {
            long n = Long.parseLong(step.group(1));
            t = t.plusSeconds(n * (step.group(2).equals("d") ? 86400 : step.group(2).equals("h") ? 3600 : 60));
        }
        return DATETIME.format(t);
    }

    private static String key(String id) {
        return id.length() >= 15 ? id.substring(0, 15).toLowerCase() : id.toLowerCase();
    }

    private void add(String object, JsonObject row) {
        tables.computeIfAbsent(object, k -> new ArrayList<>()).add(row);
        String id = row.get("Id").getAsString();
        byId.put(key(id), row);
        types.put(key(id), object);
    }

    JsonObject find(String id) {
        return byId.get(key(id));
    }

    String typeOf(String id) {
        return types.get(key(id));
    }

    /** The object's records; soft-deleted ones only when all is true. */
    List<JsonObject> rows(String object, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : tables.getOrDefault(object, new ArrayList<>())) {
            if (all || !r.get("IsDeleted").getAsBoolean()) out.add(r);
        }
        return out;
    }

    /** A new 18-character id: the object's 3-character key prefix, a counter and the checksum. */
    String newId(String object) {
        String prefix = keyPrefixes.computeIfAbsent(object, o -> String.format("z%02d", keyPrefixes.size()));
        while (true) {
            String base = prefix + String.format("%012d", ++counter);
            StringBuilder id = new StringBuilder(base);
            for (int i = 0; i < 3; i++) {
                int flags = 0;
                for (int j = 0; j < 5; j++) {
                    char c = base.charAt(i * 5 + j);
                    if (c >= 'A' && c <= 'Z') flags |= 1 << j;
                }
                id.append(CHECKSUM.charAt(flags));
            }
            if (find(id.toString()) == null) return id.toString();
        }
    }

    // ---- query (api/get) ----

    /**
     * Answers one table entry of a query: the records matching Where (and, for
     * childWhereOnly__sc, having a matching child), in Order, cut to Limit, each with the
     * requested fields, its parents and its children.
     */
    JsonArray query(String object, JsonObject entry, boolean all) {
        List<JsonObject> rows = select(object, entry, all, null);
        boolean childWhereOnly = entry.has("childWhereOnly__sc") && entry.get("childWhereOnly__sc").getAsString().equals("true");
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = output(object, row, entry, all);
            if (childWhereOnly && !hasChild(o, entry)) continue;
            out.add(o);
        }
        return out;
    }

    private static boolean hasChild(JsonObject o, JsonObject entry) {
        for (String k : entry.keySet()) {
            if (entry.get(k).isJsonObject() && o.getAsJsonArray(k).size() > 0) return true;
        }
        return false;
    }

    private List<JsonObject> select(String object, JsonObject entry, boolean all, String linkedTo) {
        Where.Node where = Where.parse(entry.has("Where") ? entry.get("Where").getAsString() : null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rows(object, all)) {
            if ((linkedTo == null || links(r, linkedTo)) && where.test(this, object, r)) rows.add(r);
        }
        if (entry.has("Order")) {
            Comparator<JsonObject> order = null;
            for (String part : entry.get("Order").getAsString().split(",")) {
                String[] p = part.trim().split("\\s+");
                if (p[0].isEmpty()) continue;
                Comparator<JsonObject> c = (a, b) -> Where.order(Where.resolve(this, object, a, p[0]), Where.resolve(this, object, b, p[0]));
                if (p.length > 1 && p[1].equalsIgnoreCase("DESC")) c = c.reversed();
                order = order == null ? c : order.thenComparing(c);
            }
            if (order != null) rows.sort(order);
        }
        if (entry.has("Limit")) {
            try {
                int limit = Integer.parseInt(entry.get("Limit").getAsString().trim());
                if (rows.size() > limit) rows = new ArrayList<>(rows.subList(0, limit));
            } catch (NumberFormatException e) {
                // not a number: no limit
            }
        }
        return rows;
    }

    /** Whether a child record looks up the given parent id in any of its fields. */
    private boolean links(JsonObject child, String parentId) {
        for (Map.Entry<String, JsonElement> e : child.entrySet()) {
            if (!e.getKey().equals("Id") && e.getValue().isJsonPrimitive()
                    && key(e.getValue().getAsString()).equals(key(parentId)) && e.getValue().getAsString().length() >= 15) {
                return true;
            }
        }
        return false;
    }

    private JsonObject fields(JsonObject row, JsonArray fields) {
        JsonObject o = new JsonObject();
        o.add("Id", row.get("Id"));
        if (fields != null) {
            for (JsonElement f : fields) {
                JsonElement v = Where.resolve(this, null, row, f.getAsString());
                o.add(f.getAsString(), v == null ? JsonNull.INSTANCE : v);
            }
        }
        o.add("IsDeleted", row.get("IsDeleted"));
        o.add("LastModifiedDate", row.get("LastModifiedDate"));
        return o;
    }

    private JsonObject output(String object, JsonObject row, JsonObject entry, boolean all) {
        JsonObject o = fields(row, entry.getAsJsonArray("Field"));
        List<String> names = new ArrayList<>();
        for (JsonElement n : entry.has("relationshipName__sc") ? entry.getAsJsonArray("relationshipName__sc") : new JsonArray()) {
            names.add(n.getAsString());
        }
        for (String k : entry.keySet()) {
            JsonElement v = entry.get(k);
            if (v.isJsonArray() && !k.equals("Field") && !k.equals("relationshipName__sc")) {
                o.add(k, parent(object, row, k, v.getAsJsonArray(), names));
            } else if (v.isJsonObject()) {
                JsonArray children = new JsonArray();
                for (JsonObject c : select(k, v.getAsJsonObject(), all, row.get("Id").getAsString())) {
                    children.add(output(k, c, v.getAsJsonObject(), all));
                }
                o.add(k, children);
            }
        }
        return o;
    }

    /**
     * The parent record of the given object that the row looks up, with label__sc naming the
     * relationship as the client matches it; null when the lookup is empty.
     */
    private JsonElement parent(String object, JsonObject row, String parentObject, JsonArray fields, List<String> names) {
        String lookup = null;
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getKey().equals("Id") || !e.getValue().isJsonPrimitive()) continue;
            if (parentObject.equals(typeOf(e.getValue().getAsString()))) {
                if (lookup == null || names.contains(relationship(e.getKey()))) lookup = e.getKey();
            }
        }
        if (lookup == null) return JsonNull.INSTANCE;
        JsonObject p = fields(find(row.get(lookup).getAsString()), fields);
        p.addProperty("label__sc", object.endsWith("__c") ? relationship(lookup) : lookup);
        return p;
    }

    private static String relationship(String lookup) {
        if (lookup.endsWith("__c")) return lookup.substring(0, lookup.length() - 1) + "r";
        return lookup.endsWith("Id") ? lookup.substring(0, lookup.length() - 2) : lookup;
    }

    // ---- upsert and delete (api/addUp, api/doc) ----

    private static JsonObject failure(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject success(String id, boolean created, boolean document) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        if (document && created) {
            r.addProperty("fileId", id);
        } else {
            r.addProperty("Id", id);
            r.addProperty("created", created);
        }
        return r;
    }

    /** Creates or (with Id) updates one record; RequestId__sc makes a repeated create an update. */
    JsonObject upsert(String object, JsonObject container) {
        boolean document = object.equals("Document");
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> e : container.entrySet()) {
            String k = e.getKey();
            if (k.equals("Id") || k.equals("RequestId__sc") || !e.getValue().isJsonPrimitive()) continue;
            values.add(k, decode(e.getValue()));
        }
        String now = now();
        if (container.has("Id")) {
            JsonObject row = find(container.get("Id").getAsString());
            if (row == null || !object.equals(typeOf(container.get("Id").getAsString()))) {
                return failure("invalid record id");
            }
            if (row.get("IsDeleted").getAsBoolean()) return failure("entity is deleted");
            apply(object, row, values, now);
            return success(row.get("Id").getAsString(), false, document);
        }
        String requestId = container.has("RequestId__sc") ? container.get("RequestId__sc").getAsString() : null;
        JsonObject earlier = requestId == null || !requestIds.containsKey(requestId) ? null : find(requestIds.get(requestId));
        if (earlier != null && !earlier.get("IsDeleted").getAsBoolean()) {
            apply(object, earlier, values, now);
            return success(earlier.get("Id").getAsString(), true, document);
        }
        String required = object.equals("Attachment") ? "Body" : document ? "data" : object.equals("ContentVersion") ? "VersionData" : null;
        if (required != null && !values.has(required)) {
            return failure("Required fields are missing: [" + required + "]");
        }
        JsonObject row = new JsonObject();
        String id = newId(object);
        row.addProperty("Id", id);
        if (document) row.addProperty("fileId", id);
        row.addProperty("IsDeleted", false);
        row.addProperty("CreatedDate", now);
        if (object.equals("jbbfc__Workorder__c") && !values.has("Name")) {
            row.addProperty("Name", String.format("WO-%05d", tables.getOrDefault(object, new ArrayList<>()).size() + 1));
        }
        if (object.equals("ContentVersion")) {
            version(row, values, now);
        }
        add(object, row);
        apply(object, row, values, now);
        if (requestId != null) requestIds.put(requestId, id);
        return success(id, true, document);
    }

    /** A new ContentVersion gets its ContentDocument and a link to FirstPublishLocationId. */
    private void version(JsonObject version, JsonObject values, String now) {
        String path = values.has("PathOnClient") ? values.get("PathOnClient").getAsString() : "";
        JsonObject doc = new JsonObject();
        doc.addProperty("Id", newId("ContentDocument"));
        doc.addProperty("IsDeleted", false);
        doc.addProperty("CreatedDate", now);
        doc.addProperty("LastModifiedDate", now);
        doc.add("Title", values.get("Title"));
        doc.add("Description", values.get("Description"));
        doc.addProperty("FileExtension", path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : null);
        doc.addProperty("ContentSize", Base64.getMimeDecoder().decode(values.get("VersionData").getAsString()).length);
        doc.add("LatestPublishedVersionId", version.get("Id"));
        add("ContentDocument", doc);
        version.add("ContentDocumentId", doc.get("Id"));
        version.addProperty("IsLatest", true);
        if (values.has("FirstPublishLocationId")) {
            JsonObject link = new JsonObject();
            link.addProperty("Id", newId("ContentDocumentLink"));
            link.addProperty("IsDeleted", false);
            link.addProperty("CreatedDate", now);
            link.addProperty("LastModifiedDate", now);
            link.add("ContentDocumentId", doc.get("Id"));
            link.add("LinkedEntityId", values.get("FirstPublishLocationId"));
            add("ContentDocumentLink", link);
        }
    }

    private void apply(String object, JsonObject row, JsonObject values, String now) {
        for (Map.Entry<String, JsonElement> e : values.entrySet()) row.add(e.getKey(), e.getValue());
        if (object.equals("Contact")) {
            String first = row.has("FirstName") && !row.get("FirstName").isJsonNull() ? row.get("FirstName").getAsString() : "";
            String last = row.has("LastName") && !row.get("LastName").isJsonNull() ? row.get("LastName").getAsString() : "";
            row.addProperty("Name", (first + " " + last).trim());
        }
        row.addProperty("LastModifiedDate", now);
    }

    /** Client encodings: "...:dateTime", "...:date", "...:base64"; the rest as sent. */
    private static JsonElement decode(JsonElement v) {
        if (!v.getAsJsonPrimitive().isString()) return v;
        String s = v.getAsString();
        if (s.endsWith(":dateTime")) {
            Long t = Where.instant(s.substring(0, s.length() - 9));
            if (t != null) return new JsonPrimitive(DATETIME.format(Instant.ofEpochMilli(t)));
        }
        if (s.endsWith(":date")) return new JsonPrimitive(s.substring(0, s.length() - 5));
        if (s.endsWith(":base64")) return new JsonPrimitive(s.substring(0, s.length() - 7).replaceAll("\\s", ""));
        return v;
    }

    /** Delete__sc: ids and {type, query} entries; the answer is keyed by id. */
    JsonObject delete(JsonArray items) {
        JsonObject out = new JsonObject();
        for (JsonElement item : items) {
            if (item.isJsonObject()) {
                String type = item.getAsJsonObject().get("type").getAsString();
                Where.Node where = Where.parse(item.getAsJsonObject().get("query").getAsString());
                for (JsonObject r : rows(type, false)) {
                    if (where.test(this, type, r)) out.add(r.get("Id").getAsString(), delete(r.get("Id").getAsString()));
                }
            } else if (!out.has(item.getAsString())) {
                out.add(item.getAsString(), delete(item.getAsString()));
            }
        }
        return out;
    }

    /** Soft-deletes one record (a ContentDocument with its versions and links). */
    JsonObject delete(String id) {
        JsonObject row = find(id);
        if (row == null || row.get("IsDeleted").getAsBoolean()) return failure("entity is deleted");
        String now = now();
        row.addProperty("IsDeleted", true);
        row.addProperty("LastModifiedDate", now);
        if ("ContentDocument".equals(typeOf(id))) {
            for (String object : new String[] {"ContentVersion", "ContentDocumentLink"}) {
                for (JsonObject r : rows(object, false)) {
                    if (r.has("ContentDocumentId") && key(r.get("ContentDocumentId").getAsString()).equals(key(id))) {
                        r.addProperty("IsDeleted", true);
                        r.addProperty("LastModifiedDate", now);
                    }
                }
            }
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }

    /** Confirmed request ids no longer guard against a repeated create. */
    void acknowledge(JsonArray ids) {
        for (JsonElement id : ids) requestIds.remove(id.getAsString());
    }

    /** api/doc GET: the documents attached to the object id (or the document with that id). */
    JsonArray documents(String objectId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows("Document", false)) {
            if ((r.has("objectId") && r.get("objectId").getAsString().equalsIgnoreCase(objectId))
                    || r.get("Id").getAsString().equalsIgnoreCase(objectId)) {
                out.add(r.deepCopy());
            }
        }
        return out;
    }
}
