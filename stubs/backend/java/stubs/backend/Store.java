// Stand-in of the app's backend (the real one can't be had here): the in-memory state.
package stubs.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named tables (lists of JsonObject rows), loaded from the seed and changed by handlers. All
 * requests run one at a time (the Backend locks the store), so handlers need no locking.
 */
public class Store {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Uploaded files by name (served at /files/<name>). */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The day the seed was loaded; seed offsets count from it. */
    LocalDate today = LocalDate.now();
    String baseUrl = "";

    /** The live table (created empty when absent). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public synchronized Map<String, List<JsonObject>> tables() {
        return tables;
    }

    /** First row whose field equals value (compared as text, so 5 matches "5"); null if none. */
    public JsonObject find(String table, String key, Object value) {
        String v = String.valueOf(value);
        for (JsonObject row : table(table)) {
            if (Json.str(row, key).equals(v)) {
                return row;
            }
        }
        return null;
    }

    /** Like find, but a missing row is an ApiError (Status 1) with that message. */
    public JsonObject need(String table, String key, Object value, String message) throws ApiError {
        JsonObject row = find(table, key, value);
        if (row == null) {
            throw ApiError.fail(message);
        }
        return row;
    }

    public List<JsonObject> findAll(String table, String key, Object value) {
        String v = String.valueOf(value);
        return where(table, row -> Json.str(row, key).equals(v));
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** max(row[key]) + 1 over the table, at least 1. */
    public int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, Json.num(row, key, 0));
        }
        return max + 1;
    }

    public JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    // ---- dates ----

    public LocalDate today() {
        return today;
    }

    /** today + offset as yyyy-MM-dd. */
    public String day(int offset) {
        return today.plusDays(offset).format(DAY);
    }

    public static LocalDate parseDay(String s) {
        return LocalDate.parse(s.trim().substring(0, 10), DAY);
    }

    public static String now() {
        return LocalDateTime.now().format(SECOND);
    }

    // ---- members / files ----

    public String baseUrl() {
        return baseUrl;
    }

    /** The member row by MemberId, or null. */
    public JsonObject member(Object memberId) {
        return find("members", "MemberId", memberId);
    }

    /** Stores bytes under a new name; returns the public URL. */
    public synchronized String putFile(String ext, byte[] bytes) {
        String name = "upload" + (files.size() + 1) + ext;
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }
}
