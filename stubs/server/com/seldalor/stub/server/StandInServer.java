package com.seldalor.stub.server;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's backend servers (member, sdk-api, portal, elog, game ... hosts), which are not here.
 * stubs/hosts (named by -Djdk.net.hosts.file) maps every host the code calls to 127.0.0.1; this server answers
 * them over TLS on :443 with a certificate naming those hosts (made by {@link StandInCertificate}).
 * Each answer is computed from the request and the state kept in {@link Backend}.
 */
public final class StandInServer {

    /** One route: computes the answer's JSON from the request. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A request as the server received it. */
    public static final class Call {
        public final String host;
        public final String path;
        public final JSONObject params;
        public final String body;

        Call(String host, String path, JSONObject params, String body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static StandInServer sInstance;

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final MockWebServer https = new MockWebServer();
    /** wss://server.platform.example:18310 (the user centre's push socket); same routes as :443 */
    private final MockWebServer wss = new MockWebServer();
    private final Map<String, okhttp3.WebSocketListener> socketRoutes = new ConcurrentHashMap<>();
    private final HandshakeCertificates certificates;

    public static synchronized StandInServer get() {
        if (sInstance == null) {
            try {
                sInstance = new StandInServer();
                Backend.install(sInstance);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return sInstance;
    }

    private StandInServer() throws Exception {
        // certificate and trust store made by StandInCertificate before the tests (see pom.xml)
        String pem = new String(Files.readAllBytes(Paths.get(System.getProperty("stand-in.certificate"))), StandardCharsets.US_ASCII);
        certificates = new HandshakeCertificates.Builder().heldCertificate(HeldCertificate.decode(pem)).build();
        https.useHttps(certificates.sslSocketFactory(), false);
        // HTTP/1.1 keeps the Host header, by which one server tells the SDK's hosts apart
        https.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        https.start(InetAddress.getByName("127.0.0.1"), 443);
        wss.useHttps(certificates.sslSocketFactory(), false);
        wss.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
        wss.setDispatcher(https.getDispatcher());
        wss.start(InetAddress.getByName("127.0.0.1"), 18310);
    }

    /** The host names of stubs/hosts (the file -Djdk.net.hosts.file names). */
    static List<String> hosts(String file) throws Exception {
        List<String> names = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            for (int i = 1; i < parts.length; i++) names.add(parts[i]);
        }
        return names;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A WebSocket route: an upgrade request to the path is answered by the listener. */
    public void socketRoute(String path, okhttp3.WebSocketListener listener) {
        socketRoutes.put(path, listener);
    }

    /** The calls made to a path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> out = new java.util.ArrayList<>();
        for (Call c : calls) if (c.path.equals(path)) out.add(c);
        return out;
    }

    private MockResponse answer(RecordedRequest request) {
        String host = request.getHeader("Host");
        String full = request.getPath();
        int q = full.indexOf('?');
        String path = q < 0 ? full : full.substring(0, q);
        String body;
        try {
            // a gzip body (Content-Encoding: gzip) is read as the server's decoder would
            body = "gzip".equalsIgnoreCase(request.getHeader("Content-Encoding"))
                    ? okio.Okio.buffer(new okio.GzipSource(request.getBody())).readUtf8() : request.getBody().readUtf8();
        } catch (java.io.IOException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
        JSONObject params = parse(body);
        if (q >= 0) merge(params, full.substring(q + 1));
        Call call = new Call(host == null ? "" : host.replaceAll(":\\d+$", ""), path, params, body);
        calls.add(call);
        if (socketRoutes.containsKey(path)) return new MockResponse().withWebSocketUpgrade(socketRoutes.get(path));
        Handler handler = routes.get(path);
        if (handler == null) {
            // as a web server does for a path it does not serve: a plain page, not the API's JSON
            return new MockResponse().setResponseCode(404).setBody("404 Not Found: " + path);
        }
        try {
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(handler.handle(call).toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** A JSON body, or a form-encoded one. */
    private static JSONObject parse(String body) {
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                return new JSONObject(trimmed);
            } catch (Exception ignored) {
                // fall through: not JSON
            }
        }
        JSONObject params = new JSONObject();
        merge(params, trimmed);
        return params;
    }

    private static void merge(JSONObject params, String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is left out
            }
        }
    }

    /** The answer shape the SDK reads: {ret, msg, content}. */
    public static JSONObject ok(Object content) throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "success").put("content", content == null ? "" : content);
    }

    public static JSONObject fail(int ret, String msg) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }
}
