// Stand-in for the app's HTTP backend (?m=home&c=..&a=..), its upload store and media host:
// a small in-memory server on 127.0.0.1 for tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** One API request: its parameters and the signed-in user (from the session cookie). */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Integer uid;
        String session;
        String setCookie;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    interface Action {
        Object run(Req r);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String SESSION = "BPSESSID";

    final Store store = new Store();
    private final Map<String, Action> actions = new HashMap<>();
    private HttpServer server;

    public BackendServer() {
        store.loadAccounts(System.getProperty("bipai.accounts", "stubs/backend/accounts.properties"));
        store.loadData(System.getProperty("bipai.data", "stubs/backend/data.properties"));
        UserApi.register(this);
        ContentApi.register(this);
        GroupApi.register(this);
        OrgApi.register(this);
    }

    /** Adds a sign-in account (for tests that pass accounts in code). */
    public BackendServer addAccount(String phone, String password, String nickname) {
        store.addUser(phone, password, nickname);
        return this;
    }

    void on(String c, String a, Action action) {
        actions.put(c + "/" + a, action);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = new BackendServer().start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + bound);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null) path = "/";
            Req r = new Req();
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseBody(ex, r);
            }
            if ("/upload".equals(path) && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
                upload(ex, r);
            } else if (r.has("c") && r.has("a")) {
                api(ex, r);
            } else {
                serveFile(ex, URLDecoder.decode(path.substring(1), "UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", ("{\"status\":0,\"info\":\"" + e + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Req r) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && SESSION.equals(kv[0])) {
                    r.session = kv[1];
                    r.uid = store.sessions.get(kv[1]);
                }
            }
        }
        Action action = actions.get(r.s("c") + "/" + r.s("a"));
        Object reply = action == null ? reply(0, "未知接口 " + r.s("c") + "/" + r.s("a"), null) : action.run(r);
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex, Req r) throws IOException {
        byte[] data = r.files.get("file");
        if (!store.uploadTokens.contains(r.s("token")) || data == null) {
            send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash = sha1(data);
        String key = r.s("key").isEmpty() ? hash : r.s("key");
        store.uploads.put(key, data);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("hash", hash);
        send(ex, 200, "application/json", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = store.uploads.get(key);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String k = key.toLowerCase();
        String type = k.endsWith(".png") ? "image/png" : k.endsWith(".mp3") ? "audio/mpeg"
                : k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    // ---- envelope and session helpers shared by the controller classes ----

    static Map<String, Object> reply(int status, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("info", info);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(String info, Object data) {
        return reply(1, info, data);
    }

    static Map<String, Object> fail(String info) {
        return reply(0, info, null);
    }

    static Map<String, Object> signedOut() {
        return reply(-1, "请先登录", null);
    }

    /** A page of a list (rows 0 = all): status 1 with the rows, or status 0 with data null when empty. */
    static Map<String, Object> page(Req r, List<?> rows) {
        int page = Math.max(1, r.i("page"));
        int size = r.i("rows") > 0 ? r.i("rows") : Math.max(1, rows.size());
        int from = (page - 1) * size;
        if (from >= rows.size()) {
            return reply(0, page > 1 ? "没有更多了" : "暂无数据", null);
        }
        return ok("获取成功", rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Whole list: status 1 with the rows, or status 0 with data null when empty. */
    static Map<String, Object> list(List<?> rows, String emptyInfo) {
        return rows.isEmpty() ? reply(0, emptyInfo, null) : ok("获取成功", rows);
    }

    String login(Req r, int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, uid);
        r.setCookie = SESSION + "=" + token + "; Path=/";
        return token;
    }

    void logout(Req r) {
        store.sessions.remove(r.session);
        r.setCookie = SESSION + "=deleted; Path=/; Max-Age=0";
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request parsing: query string, urlencoded and multipart bodies ----

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8").trim(), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void parseMultipart(byte[] body, byte[] delim, Req r) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null || "file".equals(name)) r.files.put(name, data);
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equalsIgnoreCase(key)) return kv[1].replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
