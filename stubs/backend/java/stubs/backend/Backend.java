// Stand-in of the app's backend (the real one can't be had here): the HTTP server.
package stubs.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, on 127.0.0.1:
 * - POST /API/APIRequest.ashx: form params (urlencoded or multipart); "Type" picks the handler;
 * - POST /API/Stream.ashx: the raw body is an image; answers Data{FileURL};
 * - GET /files/<name>: an uploaded file, or the class-path resource files/<name>.
 * Every API reply is HTTP 200 {"Status":int,"Data":...,"Message":string}.
 * Run alone: java -cp <test classes + gson> stubs.backend.Backend [port] (default 8080).
 */
public class Backend {
    private static volatile Backend current;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Registry registry = new Registry();
    private volatile Store store;
    private final String baseUrl;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AccountApi.register(registry);
        MessageApi.register(registry);
        ContentApi.register(registry);
        // backend-rest modules
        LessonApi.register(registry);
        OrderApi.register(registry);
        AdjustApi.register(registry);
        RollCallApi.register(registry);
        WorkTimeApi.register(registry);
        store = newStore();
        server.createContext("/API/APIRequest.ashx", this::api);
        server.createContext("/API/Stream.ashx", this::upload);
        server.createContext("/files/", this::file);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
    }

    /** Starts a server on port (0 = a free port), loaded with the seed. */
    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            current = b;
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in backend", e);
        }
    }

    /** The last started (and not stopped) instance, or null. */
    public static Backend current() {
        return current;
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live state (tables, files). */
    public Store store() {
        return store;
    }

    public Registry registry() {
        return registry;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (current == this) {
            current = null;
        }
    }

    /** Back to the seed (uploads and sessions dropped; dates recomputed from today). */
    public void reset() {
        synchronized (this) {
            store = newStore();
        }
    }

    private Store newStore() {
        Store s = new Store();
        s.baseUrl = baseUrl;
        Seed.load(s);
        return s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println(b.baseUrl());
    }

    static void log(String line) {
        System.out.println("[stub-backend] " + line);
    }

    // ---- API ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Set<String> repeated = new HashSet<>();
        try {
            readParams(ex, params, repeated);
        } catch (RuntimeException e) {
            reply(ex, 1, "", "请求格式错误");
            return;
        }
        String code = params.getOrDefault("Type", "");
        Registry.Entry entry = registry.get(code);
        if (entry == null) {
            log(code + " → unknown code");
            reply(ex, 1, "", code.isEmpty() ? "缺少请求类型" : "未知的请求类型 " + code);
            return;
        }
        Object data;
        int status = 0;
        String message = "操作成功";
        synchronized (this) {
            Req req = new Req(this, code, params, repeated);
            String token = params.get("MemberToken");
            if (token != null && !token.isEmpty()) {
                JsonObject session = store.find("sessions", "MemberToken", token);
                if (session != null) {
                    req.member = store.member(Json.str(session, "MemberId"));
                }
            }
            try {
                if (entry.login && req.member == null) {
                    throw ApiError.auth();
                }
                Object result = entry.handler.handle(req);
                if (result instanceof Reply) {
                    data = ((Reply) result).data;
                    message = ((Reply) result).message;
                } else {
                    data = result;
                }
            } catch (ApiError e) {
                status = e.status;
                data = "";
                message = e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 1;
                data = "";
                message = "服务器错误";
            }
            log(code + " → " + status + (status == 0 ? "" : " " + message));
            reply(ex, status, data, message);
        }
    }

    private void reply(HttpExchange ex, int status, Object data, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("Status", status);
        body.add("Data", Json.tree(data == null ? "" : data));
        body.addProperty("Message", message == null ? "" : message);
        send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /**
     * Query string + body; a repeated key keeps its last value (the app sends equal values) and is
     * noted in repeated.
     */
    private static void readParams(HttpExchange ex, Map<String, String> params, Set<String> repeated) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params, repeated);
        }
        byte[] body = body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            for (Multipart.Part p : Multipart.parse(type, body)) {
                if (p.fileName == null && params.put(p.name, new String(p.data, StandardCharsets.UTF_8)) != null) {
                    repeated.add(p.name);
                }
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params, repeated);
        }
    }

    private static void parseForm(String s, Map<String, String> params, Set<String> repeated) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            String key = URLDecoder.decode(k, StandardCharsets.UTF_8);
            if (params.put(key, URLDecoder.decode(v, StandardCharsets.UTF_8)) != null) {
                repeated.add(key);
            }
        }
    }

    // ---- upload and files ----

    private void upload(HttpExchange ex) throws IOException {
        byte[] bytes = body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            for (Multipart.Part p : Multipart.parse(type, bytes)) {
                if (p.fileName != null) {
                    bytes = p.data;
                    break;
                }
            }
        }
        if (bytes.length == 0) {
            reply(ex, 1, "", "上传文件为空");
            return;
        }
        String url;
        synchronized (this) {
            url = store.putFile(extension(bytes), bytes);
        }
        log("upload " + bytes.length + " bytes → " + url);
        reply(ex, 0, Json.obj("FileURL", url), "上传成功");
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return ".png";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return ".gif";
        }
        return ".jpg";
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = name.contains("/") || name.contains("..") ? null : store.file(name);
        if (bytes == null && !name.contains("/") && !name.contains("..") && !name.isEmpty()) {
            bytes = Seed.readBytes("files/" + name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
        send(ex, 200, type, bytes);
    }
}
