package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's backend (the game platform's servers, which can't be had here): an HTTP
 * server on this machine's loopback, at the port of the host the config assets name. Each area's
 * endpoints live in their own class (XxxApi, a static {@code register(BackendStub)}); answers are
 * computed from the request and the state kept here, in the envelope the SDK parses:
 * {@code {"code":0,"desc":"…","result":{"encrypt":"","data":…}}}.
 */
public class BackendStub {
    /** The areas' endpoint classes; those not in this build are skipped. */
    private static final String[] APIS = {"backend.UpdateApi", "backend.ChannelApi", "backend.PolicyApi",
            "backend.ProtocolApi", "backend.PayApi", "backend.DlogApi"};
    private static BackendStub running;

    /** What an endpoint is handed. */
    public static class Call {
        public String method;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String body = "";

        public JSONObject json() {
            try {
                return new JSONObject(body.isEmpty() ? "{}" : body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** A value from the JSON body or the query. */
        public String param(String key) {
            String value = json().optString(key, null);
            return value != null ? value : query.get(key);
        }

        /** The access token of the Authorization header ("type token"), or null. */
        public String token() {
            String auth = headers.get("authorization");
            return auth == null ? null : auth.substring(auth.indexOf(' ') + 1);
        }
    }

    /** What an endpoint answers. */
    public static class Answer {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new HashMap<>();
    }

    public interface Endpoint {
        Answer handle(Call call) throws Exception;
    }

    /** Access token to player id, filled by the login endpoints. */
    public final Map<String, String> players = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer server;
    public final String host;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + port;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        for (String api : APIS) {
            try {
                Class.forName(api).getMethod("register", BackendStub.class).invoke(null, this);
            } catch (ClassNotFoundException ignored) {
            } catch (Exception e) {
                throw new IllegalStateException(api, e);
            }
        }
    }

    /**
     * Starts the stand-in at the port of the given host (e.g. the SDK's coreData/getMsHost), or
     * gives the one already running there.
     */
    public static synchronized BackendStub start(String hostUrl) throws IOException {
        int port = URI.create(hostUrl).getPort();
        if (running != null && running.server.getAddress().getPort() == port) {
            return running;
        }
        stopRunning();
        running = new BackendStub(port);
        running.server.start();
        return running;
    }

    public static synchronized void stopRunning() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The player of the request's token, or null when the token is unknown. */
    public String player(Call call) {
        String token = call.token();
        return token == null ? null : players.get(token);
    }

    public static Answer ok(Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("encrypt", "");
            result.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return envelope(0, "success", result);
    }

    public static Answer fail(int code, String desc) {
        return envelope(code, desc, null);
    }

    private static Answer envelope(int code, String desc, JSONObject result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("desc", desc);
            json.put("result", result == null ? JSONObject.NULL : result);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return raw(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Answer raw(int status, String type, byte[] body) {
        Answer answer = new Answer();
        answer.status = status;
        answer.type = type;
        answer.body = body;
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                call.query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        call.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        calls.add(call);
        Answer answer;
        Endpoint endpoint = endpoints.get(call.path);
        try {
            answer = endpoint == null ? raw(404, "text/plain", ("no endpoint " + call.path).getBytes(StandardCharsets.UTF_8)) : endpoint.handle(call);
        } catch (Exception e) {
            answer = raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
