/* Replacement for the app's backend server: a small working server on the JDK's HTTP server. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves POST /api/NAME, one API call each, answered as {state, other, command, msg}; POST
 * /api/upload stores a picture under /upload/files/; GET /page/KEY serves the app's texts.
 * A session cookie ties requests to the login and to the codes sent. Start: java
 * stubserver.TelriLiaServer [port] (default 8080).
 */
public class TelriLiaServer {
    /** An answer of state "error" with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** One request: its parameters and its session. */
    public static class Req {
        public final Map<String, String> params;
        public final Session session;
        public final byte[] file;
        /** The server's address as the client reached it. */
        public final String base;

        Req(Map<String, String> params, Session session, byte[] file, String base) {
            this.params = params;
            this.session = session;
            this.file = file;
            this.base = base;
        }

        public String s(String key) {
            String v = params.get(key);
            if (v == null) {
                throw new Fail("缺少参数" + key);
            }
            return v;
        }

        public String opt(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        public double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int i(String key) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** What the server keeps for one client. */
    public static class Session {
        public String userId;
        public String picCode;
        public String smsPhone;
        public String smsCode;
        public String smsType;
        public String checkedPhone;
    }

    private final HttpServer http;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    public final Api api;
    private final File uploadDir;

    public TelriLiaServer(int port) throws IOException {
        uploadDir = Files.createTempDirectory("telrilia-upload").toFile();
        api = new Api(new Store(), uploadDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app is to be pointed at. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        TelriLiaServer server = new TelriLiaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("TelriLia server at " + server.getAddress());
    }

    private synchronized Session session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        String sid = UUID.randomUUID().toString();
        Session session = new Session();
        sessions.put(sid, session);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        return session;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                answerApi(ex, path.substring(5));
            } else if (path.startsWith("/upload/files/")) {
                File file = new File(uploadDir, new File(path).getName());
                if (file.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/page/")) {
                String text = Store.PAGES.get(path.substring(6));
                send(ex, text == null ? 404 : 200, "text/html; charset=utf-8",
                        ("<html><body>" + (text == null ? "没有此页" : text) + "</body></html>")
                                .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/content/logo.png")) {
                send(ex, 200, "image/png", Pictures.solid(0x38bbf9));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void answerApi(HttpExchange ex, String name) throws IOException {
        Session session = session(ex);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<String, String>();
        byte[] file = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            file = Multipart.parse(body, type, params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (ex.getRequestURI().getRawQuery() != null) {
            parseForm(ex.getRequestURI().getRawQuery(), params);
        }
        Req req = new Req(params, session, file, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
        if (name.equals("GetRandPic")) {
            send(ex, 200, "image/png", api.GetRandPic(req));
            return;
        }
        if (name.equals("upload")) {
            send(ex, 200, "text/plain", api.upload(req).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object reply;
        Method method;
        try {
            method = Api.class.getMethod(name, Req.class);
        } catch (NoSuchMethodException e) {
            send(ex, 404, "text/plain", ("no API " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            synchronized (api) {
                reply = method.invoke(api, req);
            }
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Fail)) {
                e.getCause().printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e.getCause()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String message = e.getCause().getMessage();
            sendJson(ex, packet("error", message, name, message));
            return;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        sendJson(ex, name.equals("login") ? reply : packet("ok", reply, name, "成功"));
    }

    private static JSONObject packet(String state, Object other, String command, String msg) {
        JSONObject json = new JSONObject(true);
        json.put("state", state);
        json.put("other", other == null ? "" : other);
        json.put("command", command);
        json.put("msg", msg);
        return json;
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(json, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
