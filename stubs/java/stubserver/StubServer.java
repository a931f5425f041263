/*
 * Stand-in for the SDK's servers (map search, traffic, traffic board, broadcast), which can't be
 * reached here. It runs the JDK's HTTP server on 127.0.0.1 at a free port (and its HTTPS server at
 * another, whose address is the setting stubserver.https.url) and answers every path
 * the SDK's requests call, computing each answer from the request and the data table in
 * stubs/data.json. start() runs it once per JVM and points the SDK's address settings at its
 * HTTPS side.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One setting a host: the SDK reads its server addresses from these. */
    public static final String AOS_URL = "traffic.aos.url";
    public static final String FORWARD_URL = "traffic.forward.url";
    public static final String RADAR_URL = "traffic.radar.url";

    /** What the stand-in answers on a path. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> PATHS = new ConcurrentHashMap<String, Handler>();

    private StubServer() {
    }

    /** Registers the answer for a path; a trailing slash does not count. */
    public static void path(String path, Handler handler) {
        PATHS.put(trim(path), handler);
    }

    /**
     * Starts the stand-in once per JVM and sets the address settings to its HTTPS side.
     *
     * @return its address, such as http://127.0.0.1:40123
     */
    public static synchronized String start() throws Exception {
        String base = System.getProperty("stubserver.url");
        if (base != null) {
            return base;
        }
        SearchPaths.register();
        RoutePaths.register();
        LinePaths.register();
        BoardPaths.register();
        RadarPaths.register();
        RestPaths.register();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", StubServer::serve);
        https.setExecutor(server.getExecutor());
        https.start();
        String secure = "https://127.0.0.1:" + https.getAddress().getPort();
        System.setProperty("stubserver.https.url", secure);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(AOS_URL, secure);
        System.setProperty(FORWARD_URL, secure);
        System.setProperty(RADAR_URL, secure);
        System.setProperty("stubserver.url", base);
        return base;
    }

    /**
     * The TLS side: a key and a certificate for 127.0.0.1 made by keytool into a temporary key
     * store, which the run then trusts through the trustStore settings (set before any TLS use).
     */
    private static SSLContext tls() throws Exception {
        File store = new File(Files.createTempDirectory("stubserver").toFile(), "stubserver.p12");
        String pass = "stubserver";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the stand-in's certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", pass);
        return tls;
    }

    private static void serve(HttpExchange ex) {
        Reply reply;
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body.toByteArray());
            Handler handler = PATHS.get(trim(req.path));
            reply = handler == null ? Reply.text("no such path: " + req.path, "text/plain", "UTF-8").status(404)
                    : handler.handle(req);
        } catch (Exception e) {
            reply = Reply.text(String.valueOf(e), "text/plain", "UTF-8").status(500);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
