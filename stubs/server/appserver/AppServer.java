/*
 * Stand-in for the app's server https://app-server.example (sign-in and update check), which is
 * not on this machine: an HTTPS server on 127.0.0.1:443 that the tests and the start run. The test
 * JVM resolves app-server.example to it (stubs/server/hosts) and trusts its certificate
 * (stubs/server/app-server.p12). It answers from the request and from its settings, the system
 * properties app-server.version, app-server.url and app-server.beForce (the release it offers)
 * and app-server.files (the folder whose files it serves at other paths).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer implements HttpHandler {

    private static final String KEY_STORE = "stubs/server/app-server.p12";
    private static final char[] PASSWORD = "app-server".toCharArray();

    /** Starts the server once a JVM (test classes may be loaded more than once). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("app-server.running") != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new AppServer());
        server.start();
        System.setProperty("app-server.running", "true");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        try {
            if (path.equals("/app/wxlogin.html")) {
                String code = form(exchange).get("code");
                JSONObject answer = new JSONObject().put("success", code != null && !code.isEmpty());
                reply = (code == null || code.isEmpty() ? answer : answer.put("unionId", unionIdOf(code)))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/app/findAppUpdate.html")) {
                JSONObject appConfig = new JSONObject()
                        .put("version", System.getProperty("app-server.version"))
                        .put("url", System.getProperty("app-server.url"))
                        .put("beForce", Boolean.getBoolean("app-server.beForce"));
                reply = new JSONObject().put("success", true).put("appConfig", appConfig)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(System.getProperty("app-server.files", "."), path);
                status = file.isFile() ? 200 : 404;
                reply = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The same code gives the same id. */
    private static String unionIdOf(String code) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            return "union-" + new BigInteger(1, digest).toString(16).substring(0, 16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
