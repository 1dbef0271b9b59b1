/*
 * Stand-in for the app's backend (https://backend.example:39407/index.php?c=…&m=…), which this machine
 * cannot reach. A small HTTPS server on the loopback address (JDK HttpServer + Gson) that serves every
 * endpoint ApiRequestUtils names, with real state in memory (see Api) and its catalogue read from
 * stubs/backend/catalog.json. The hosts file stubs/backend/hosts points the host names at 127.0.0.1.
 *
 * Start: BackendServer.ensureStarted() (tests, once per JVM) or `java backend.BackendServer` (standalone).
 * Debug: GET /debug/sms?phone=… answers the last SMS code sent to that phone (codes are also printed);
 * POST /debug/catalog?key=… with a JSON value replaces that catalogue entry (tests of other catalogues).
 * Other hosts' stand-ins (the xiaomi log on port 80, OSS and the other HTTPS hosts on 443) are further contexts through context().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    public static final int PORT = 39407;
    private static final String STARTED = "backend.started";
    private static final String STOPPER = "backend.stop";
    private static final String TLS_PASSWORD = "stubs-tls";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Map<Integer, HttpServer> servers = new LinkedHashMap<>();

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("[backend] listening on backend.example:" + PORT);
        Thread.currentThread().join();   // the server's threads are daemons: keep this JVM serving
    }

    /**
     * Starts the server once per JVM. Robolectric loads test classes in several class loaders, so the
     * server always runs in the system class loader's copy of this class, guarded by a system property.
     */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            ClassLoader system = ClassLoader.getSystemClassLoader();
            if (BackendServer.class.getClassLoader() != system) {
                try {
                    Class.forName(BackendServer.class.getName(), true, system).getMethod("ensureStarted").invoke(null);
                    return;
                } catch (ClassNotFoundException e) {
                    // not on the system class path: start in this loader
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            start();
            System.setProperty(STARTED, "true");
            Runnable stopper = BackendServer::stopServers;
            System.getProperties().put(STOPPER, stopper);
            Runtime.getRuntime().addShutdownHook(new Thread(stopper));
        }
    }

    /** Stops every port this JVM's backend listens on. */
    public static void stop() {
        synchronized (System.getProperties()) {
            Object stopper = System.getProperties().get(STOPPER);
            if (stopper instanceof Runnable) {
                ((Runnable) stopper).run();
            }
            System.getProperties().remove(STOPPER);
            System.clearProperty(STARTED);
        }
    }

    /** The last SMS code the backend sent to a phone (login or bank card), read over the debug endpoint. */
    public static String lastSmsCode(String phone) {
        try {
            URL url = new URL("https://backend.example:" + PORT + "/debug/sms?phone=" + URLEncoder.encode(phone, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement data = o.get("data");
                return data != null && data.isJsonObject() ? data.getAsJsonObject().get("code").getAsString() : null;
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces one catalogue entry with a JSON value over the debug endpoint and answers the old value. */
    public static String setCatalog(String key, String json) {
        try {
            URL url = new URL("https://backend.example:" + PORT + "/debug/catalog?key=" + URLEncoder.encode(key, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void start() {
        String path = System.getProperty("backend.catalog",
                new File(System.getProperty("user.dir"), "stubs/backend/catalog.json").getPath());
        JsonObject catalog;
        try {
            catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("backend catalog not readable: " + path, e);
        }
        Api api = new Api(catalog);
        context(PORT, "/index.php", ex -> {
            Req req = Req.read(ex);
            String key = req.query.getOrDefault("c", "") + "." + req.query.getOrDefault("m", "");
            if (System.getProperty("backend.verbose") != null) {
                System.out.println("[backend] " + ex.getRequestMethod() + " " + key + " " + req.params);
            }
            Object answer = api.handle(key, req);
            send(ex, answer == null ? 404 : 200, answer == null ? Api.fail(0, "接口不存在") : answer);
        });
        FaceApiStandIn.register();
        AdStandIns.register();
        OssStandIn.register();
        context(PORT, "/debug/sms", ex -> {
            String phone = Req.read(ex).param("phone");
            String code = api.lastSms(phone);
            send(ex, 200, code == null ? Api.fail(0, "没有验证码") : Api.ok("", Api.map("phone", phone, "code", code)));
        });
        context(PORT, "/debug/catalog", ex -> {
            Req req = Req.read(ex);
            send(ex, 200, api.setCatalog(req.query.get("key"), JsonParser.parseString(req.body)));
        });
    }

    /** Registers a handler for a path on a port of the loopback address, creating that port's server once. */
    static synchronized void context(int port, String path, HttpHandler handler) {
        HttpServer server = servers.get(port);
        if (server == null) {
            try {
                InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
                server = port != 80 ? https(address) : HttpServer.create(address, 0);
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("backend cannot listen on port " + port, e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-" + port);
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so the dispatcher thread is a daemon too and never holds the JVM open
            Thread starter = new Thread(server::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            servers.put(port, server);
        }
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, Api.fail(0, "服务器错误"));
            } finally {
                ex.close();
            }
        });
    }

    /** HTTPS on the key the build makes with keytool (pom: target/stubs-tls.jks, also the JVM's trust store). */
    private static HttpsServer https(InetSocketAddress address) throws IOException, GeneralSecurityException {
        char[] password = TLS_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("backend.tls", "target/stubs-tls.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    private static synchronized void stopServers() {
        for (HttpServer server : servers.values()) {
            server.stop(0);
        }
        servers.clear();
    }

    static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** What a request carries: query, form or JSON-body params (empty names kept as ""), headers, raw body. */
    static class Req {
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        HttpExchange ex;
        String body;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.ex = ex;
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.params.putAll(r.query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            r.body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") || r.body.trim().startsWith("{")) {
                try {
                    JsonElement json = JsonParser.parseString(r.body);
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) {
                                r.params.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all; the raw body stays in body
                }
            } else {
                parseForm(r.body, r.params);
            }
            return r;
        }

        private static void parseForm(String s, Map<String, String> into) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }
    }
}
