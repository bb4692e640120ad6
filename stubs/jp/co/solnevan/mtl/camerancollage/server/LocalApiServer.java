/*
 * Stands in for the app's servers (brands, presents, critical-version, fonts and device APIs, the
 * crash-report server and the image hosts): a loopback HTTP server that answers from a data folder
 * and records every request. GET /files/<p> serves <data>/files/<p>; any other path serves
 * <data>/api/<path>.json; a POST with no such file gets {"status":"1","error":null}. "{{base}}" in
 * served JSON becomes getBaseUrl(). Handlers registered for a path take precedence.
 */
package jp.co.solnevan.mtl.camerancollage.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalApiServer {

    private static final String BASE_PLACEHOLDER = "{{base}}";

    /** One received request; the body is read in full before any handler runs. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body read as a form, "a=1&b=2". */
        public Map<String, String> form() {
            return pairs(body);
        }

        /** The query string read the same way. */
        public Map<String, String> queryForm() {
            return pairs(query);
        }

        private static Map<String, String> pairs(String text) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (text == null || text.length() == 0) {
                return map;
            }
            try {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return map;
        }
    }

    public interface Handler {
        void handle(Request request, HttpExchange exchange) throws IOException;
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private HttpServer server;
    private ExecutorService executor;
    private File dataDir;

    /** Port 0 picks a free port. */
    public void start(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Replaces the answer for one exact path, e.g. "/criticals/a/get/v1". */
    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Answers a path with a fixed status and body; "{{base}}" is replaced. */
    public void respond(String path, final int status, final String body) {
        register(path, new Handler() {
            @Override
            public void handle(Request request, HttpExchange exchange) throws IOException {
                send(exchange, status, "application/json; charset=utf-8", withBase(body).getBytes("UTF-8"));
            }
        });
    }

    public List<Request> getRequests(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    private String withBase(String text) {
        return text.replace(BASE_PLACEHOLDER, getBaseUrl());
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(),
                new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        requests.add(request);

        Handler handler = handlers.get(path);
        if (handler != null) {
            handler.handle(request, exchange);
            return;
        }
        File file = path.startsWith("/files/") ? new File(dataDir, path) : new File(dataDir, "api" + path + ".json");
        if (file.isFile()) {
            sendFile(exchange, file);
        } else if ("POST".equals(method)) {
            send(exchange, 200, "application/json; charset=utf-8", "{\"status\":\"1\",\"error\":null}".getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        String type;
        if (name.endsWith(".json")) {
            type = "application/json; charset=utf-8";
            body = withBase(new String(body, "UTF-8")).getBytes("UTF-8");
        } else if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        } else {
            type = "application/octet-stream";
        }
        send(exchange, 200, type, body);
    }
}
