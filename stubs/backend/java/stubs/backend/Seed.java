// Stand-in of the app's backend (the real one can't be had here): loads the seed tables.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the class-path resource seed/index.txt (one seed file name a line, '#' comments), then
 * each seed/<file>: a JSON object whose keys are table names and whose values are arrays of
 * rows (an object value is a one-row table). Tables of the same name are joined.
 * While loading, every row is rewritten:
 * - a numeric "DayOffset" field adds "Date" = today + DayOffset (yyyy-MM-dd), unless Date is set;
 * - inside strings, "{base}" → the base URL, "{today}", "{today+N}", "{today-N}" → yyyy-MM-dd,
 *   "{now+N}", "{now-N}" → now + N minutes as yyyy-MM-dd HH:mm:ss.
 */
final class Seed {
    private static final Pattern TOKEN = Pattern.compile("\\{(base|today|now)([+-]\\d+)?\\}");

    private Seed() {
    }

    static void load(Store store) {
        for (String file : readLines("seed/index.txt")) {
            String text = readResource("seed/" + file);
            if (text == null) {
                throw new IllegalStateException("seed file missing from the class path: seed/" + file);
            }
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonElement value = rewrite(e.getValue(), store);
                if (value.isJsonArray()) {
                    for (JsonElement row : value.getAsJsonArray()) {
                        store.table(e.getKey()).add(row.getAsJsonObject());
                    }
                } else if (value.isJsonObject()) {
                    store.table(e.getKey()).add(value.getAsJsonObject());
                }
            }
        }
    }

    private static JsonElement rewrite(JsonElement e, Store store) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(rewrite(item, store));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                out.add(f.getKey(), rewrite(f.getValue(), store));
            }
            JsonElement off = out.get("DayOffset");
            if (off != null && off.isJsonPrimitive() && off.getAsJsonPrimitive().isNumber()
                    && !out.has("Date")) {
                out.addProperty("Date", store.day(off.getAsInt()));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.indexOf('{') >= 0) {
                return new JsonPrimitive(expand(s, store));
            }
        }
        return e;
    }

    static String expand(String s, Store store) {
        Matcher m = TOKEN.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
            String r;
            switch (m.group(1)) {
                case "base":
                    r = store.baseUrl;
                    break;
                case "today":
                    r = store.day(n);
                    break;
                default:
                    r = LocalDateTime.now().plusMinutes(n).format(Store.SECOND);
                    break;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static java.util.List<String> readLines(String resource) {
        java.util.List<String> out = new java.util.ArrayList<>();
        String text = readResource(resource);
        if (text == null) {
            throw new IllegalStateException("missing class-path resource " + resource);
        }
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                out.add(line);
            }
        }
        return out;
    }

    static String readResource(String name) {
        byte[] b = readBytes(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    static byte[] readBytes(String name) {
        try (InputStream in = Seed.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }
}
