package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in backend's state for one run, in memory: the tables read from seed.json (each a
 * list of plain JSON rows with an "id") plus the rows the app's calls add (users, addresses,
 * orders, comments, wallet logs, uploads...), the SMS codes sent and the login tokens.
 */
final class State {
    static final String BASE = "https://api.backend.example";
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    static final int PER_PAGE = 10;

    final Path dir;
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject constants;
    /** phone -> last code sent to it */
    final Map<String, String> codes = new HashMap<>();
    /** token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** stored uploads: name -> bytes */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private long lastNo;

    State(Path dir) throws IOException {
        this.dir = dir;
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        constants = seed.remove("constants").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
    }

    List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return rows(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject get(String table, int id) {
        for (JsonObject o : rows(table)) {
            if (o.has("id") && o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : rows(table)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** Adds a row with the next id of its table (ids are never reused) and returns it. */
    JsonObject add(String table, JsonObject row) {
        int max = lastIds.getOrDefault(table, 0);
        for (JsonObject o : rows(table)) {
            max = Math.max(max, o.get("id").getAsInt());
        }
        lastIds.put(table, max + 1);
        row.addProperty("id", max + 1);
        rows(table).add(row);
        return row;
    }

    /** Leaves a message for the user (read on /my/Message). */
    void message(int userId, String title, String content) {
        add("messages", obj("user_id", userId, "title", title, "content", content, "is_read", 0, "createtime", now()));
    }

    /** A new order/trade number: time-based digits, unique in the run. */
    String tradeNo() {
        long n = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) * 100;
        lastNo = Math.max(lastNo + 1, n);
        return String.valueOf(lastNo);
    }

    /** Times are Unix seconds, as the screens read them. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Money as the app shows it: a string with two decimals. */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal dec(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? new BigDecimal(o.get(key).getAsString()) : BigDecimal.ZERO;
    }

    /** An image reference as sent by the app (an upload path or a full URL) made a full URL. */
    static String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.startsWith("http")) {
            return pathOrUrl;
        }
        return BASE + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
    }

    static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** One page of rows in the paginated shape the list screens read (data.data). */
    static JsonObject page(List<? extends JsonElement> rows, int page) {
        int from = Math.min((page - 1) * PER_PAGE, rows.size());
        int to = Math.min(from + PER_PAGE, rows.size());
        return obj("current_page", page, "last_page", Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE),
                "per_page", PER_PAGE, "total", rows.size(), "data", new ArrayList<>(rows.subList(from, to)));
    }
}
