package com.base.http;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** A server on 127.0.0.1 that records each request and answers per path (default 200 "ok"). */
public class LocalServer {

    /**
     * Filled by handle: the query is the decoded query string, or null if there is none, and the
     * body is read as UTF-8.
     */
    public static class Hit {
        public String method;
        public String path;
        public String query;
        public String body;
        public com.sun.net.httpserver.Headers headers;
    }

    /**
     * Public so tests can check its size; entries leave only when a test takes them, so the size
     * counts every request since construction.
     */
    public final BlockingQueue<Hit> hits = new LinkedBlockingQueue<>();
    /**
     * Each value is laid out as status, body, then header name and value pairs; the map is
     * concurrent because tests register replies while server threads read them.
     */
    private final Map<String, String[]> replies = new ConcurrentHashMap<>();
    private final HttpServer server;
    /**
     * Non-null only for HTTPS servers; url uses it to pick the scheme, and close uses it to
     * restore the JVM default.
     */
    private SSLSocketFactory clientDefault;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url then reports.
        this(0);
    }

    /**
     * A fixed port lets a test start a server at an address a client was already using.
     */
    public LocalServer(int port) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    private LocalServer(HttpServer server) {
        this.server = server;
        // The single "/" context receives every path; with no executor set, requests are handled
        // one at a time on the server's own thread.
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Serves HTTPS with a new self-signed certificate for 127.0.0.1, which this JVM's HTTPS
     * connections trust until close.
     */
    public static LocalServer https() throws Exception {
        File store = File.createTempFile("localserver", ".p12");
        // createTempFile leaves an empty file behind; deleting it lets keytool create the keystore
        // itself.
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(), "-storepass",
                "password", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1").inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "password".toCharArray());
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "password".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store serves as the trust store, so the self-signed certificate is its own
        // trust anchor.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        LocalServer local = new LocalServer(server);
        // The current default is saved before it is replaced, and it is only restored in close.
        local.clientDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return local;
    }

    public String url() {
        return (clientDefault == null ? "http" : "https") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests to path with status and body; extra header name/value pairs may follow. */
    public void reply(String path, int status, String body, String... headers) {
        // For example, reply("/a", 503, "busy", "H", "v") stores ["503", "busy", "H", "v"].
        String[] reply = new String[headers.length + 2];
        reply[0] = String.valueOf(status);
        reply[1] = body;
        System.arraycopy(headers, 0, reply, 2, headers.length);
        // A later call for the same path replaces the earlier reply, which stays in force until
        // the server stops.
        replies.put(path, reply);
    }

    public Hit take() throws InterruptedException {
        Hit hit = hits.poll(20, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", hit);
        return hit;
    }

    public void close() {
        // Zero delay closes open exchanges at once rather than waiting for them to finish.
        server.stop(0);
        if (clientDefault != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(clientDefault);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Hit hit = new Hit();
        hit.method = exchange.getRequestMethod();
        hit.path = exchange.getRequestURI().getPath();
        hit.query = exchange.getRequestURI().getQuery();
        hit.headers = exchange.getRequestHeaders();
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream is = exchange.getRequestBody();
        // The request body is fully read before the reply is sent.
        is.transferTo(in);
        hit.body = in.toString(StandardCharsets.UTF_8);
        // The hit is queued before the response goes out, so once a client has its answer, the hit
        // is already visible in hits.
        hits.add(hit);
        String[] reply = replies.getOrDefault(hit.path, new String[]{"200", "ok"});
        // The bound i + 1 < length skips a trailing header name that has no value.
        for (int i = 2; i + 1 < reply.length; i += 2) {
            exchange.getResponseHeaders().add(reply[i], reply[i + 1]);
        }
        byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
        // Per HttpExchange, -1 means no body; a length of 0 would instead select chunked encoding.
        exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
