package com.xw.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the company's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * speaks the app's protocol (POST &lt;base&gt;&lt;path&gt; with a JSON body; answers
 * {"code", "message", "data"}). Its data lives in memory, loaded at start from a JSON file
 * ({"collection": [records...], ...}); calls really log in, filter, page, create and change it.
 * Routes.java maps each path to a handler.
 * Run: java -cp &lt;test classes&gt;:&lt;jackson jars&gt; com.xw.stubserver.StubServer
 *      --port 8787 --data stubs/server/data/example
 */
public final class StubServer {
    private final HttpServer http;
    private final Store store;
    private final Routes routes = new Routes();
    private final ObjectMapper mapper = new ObjectMapper();

    private StubServer(int port, File dataFile) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Loads dataFile and serves on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port, File dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FILE_PATH)) {
            serveFile(ex, path.substring(FILE_PATH.length()));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            synchronized (store) {
                Object data = null;
                int code = 0;
                String message = "";
                try {
                    data = dispatch(path, buf.toByteArray(), "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
                } catch (Call.Refusal r) {
                    code = r.code;
                    message = r.getMessage();
                    data = r.data;
                } catch (RuntimeException e) {
                    System.err.println("stub server: " + path + " failed");
                    e.printStackTrace();
                    code = -1;
                    message = "服务器错误: " + e;
                }
                answer.put("code", code);
                answer.put("message", message);
                answer.put("data", data);
                bytes = mapper.writeValueAsBytes(answer);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private Object dispatch(String path, byte[] raw, String base) {
        Routes.Route route = routes.get(path);
        if (route == null) {
            System.err.println("stub server: 未知接口: " + path);
            throw Call.fail("未知接口: " + path);
        }
        Map<String, Object> body;
        try {
            Object parsed = raw.length == 0 ? new LinkedHashMap<>() : mapper.readValue(raw, Object.class);
            if (!(parsed instanceof Map)) {
                throw Call.fail("请求格式错误");
            }
            body = (Map<String, Object>) parsed;
        } catch (IOException e) {
            throw Call.fail("请求格式错误");
        }
        Object userId = store.sessionUser(body.get("sessionId") == null ? null : body.get("sessionId").toString());
        Map<String, Object> account = userId == null ? null : store.find("accounts", "userId", userId);
        Call call = new Call(path, body, store, account);
        call.base = base;
        if (route.needsSession) {
            call.account();
        }
        return route.handler.handle(call);
    }

    /** Where uploaded files are served: GET file/<id> (see Computed.uploadImage). */
    static final String FILE_PATH = "file/";

    /** Answers an uploaded file's bytes, or 404 for an unknown id. */
    private void serveFile(HttpExchange ex, String id) throws IOException {
        byte[] bytes = null;
        synchronized (store) {
            Map<String, Object> file = store.find("files", "id", id);
            if (file != null) {
                bytes = java.util.Base64.getDecoder().decode((String) file.get("data"));
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** --port N (default 8787) --data FILE (default stubs/server/data/example). */
    public static void main(String[] args) {
        int port = 8787;
        String data = "stubs/server/data/example";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = args[i + 1];
            }
        }
        StubServer server = start(port, new File(data));
        System.out.println("stub server listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
