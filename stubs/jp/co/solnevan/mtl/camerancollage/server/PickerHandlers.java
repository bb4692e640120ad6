/*
 * Stands in for the photo picker's outside services on a LocalApiServer: the web image search
 * (/ajax/services/search/images, 4 results a page from "start") and keyword suggest
 * (/complete/search, toolbar XML) answer from the images in <data>/files/images whose names hold
 * the query; the Facebook graph's FQL photo query (/fql) lists <data>/files/facebook, newest
 * first. searchProperties() points the picker's search tasks at the server; the graph host
 * follows Request.setGraphUrl.
 */
package jp.co.solnevan.mtl.camerancollage.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PickerHandlers {

    public static final String SEARCH_DIR = "files/images";
    public static final String FACEBOOK_DIR = "files/facebook";
    private static final String JSON = "application/json; charset=utf-8";
    private static final int PAGE = 4;

    private final LocalApiServer server;

    private PickerHandlers(LocalApiServer server) {
        this.server = server;
    }

    /** Sets the system properties that send the image search and suggest calls to base. */
    public static void searchProperties(String base) {
        System.setProperty("camerancollage.imageSearchUrl", base + "/ajax/services/search/images");
        System.setProperty("camerancollage.suggestUrl", base + "/complete/search");
    }

    public static PickerHandlers install(LocalApiServer server) {
        final PickerHandlers h = new PickerHandlers(server);
        server.register("/ajax/services/search/images", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                h.search(request.queryForm(), exchange);
            }
        });
        server.register("/complete/search", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                h.suggest(request.queryForm(), exchange);
            }
        });
        server.register("/fql", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                h.fql(exchange);
            }
        });
        return h;
    }

    private void search(Map<String, String> q, HttpExchange exchange) throws IOException {
        List<File> found = matching(q.get("q"));
        int start = 0;
        try {
            start = Integer.parseInt(String.valueOf(q.get("start")));
        } catch (NumberFormatException e) {
        }
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(start, 0); i < found.size() && i < start + PAGE; i++) {
            String url = url(SEARCH_DIR, found.get(i));
            sb.append(sb.length() == 0 ? "" : ",").append("{\"url\":\"").append(url)
                    .append("\",\"tbUrl\":\"").append(url).append("\",\"title\":\"")
                    .append(json(found.get(i).getName())).append("\"}");
        }
        send(exchange, 200, JSON, "{\"responseData\":{\"results\":[" + sb + "]},\"responseStatus\":200}");
    }

    private void suggest(Map<String, String> q, HttpExchange exchange) throws IOException {
        Set<String> words = new LinkedHashSet<String>();
        for (File file : matching(q.get("q"))) {
            words.add(baseName(file));
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        for (String word : words) {
            sb.append("<CompleteSuggestion><suggestion data=\"").append(xml(word)).append("\"/></CompleteSuggestion>");
        }
        send(exchange, 200, "text/xml; charset=utf-8", sb.append("</toplevel>").toString());
    }

    private void fql(HttpExchange exchange) throws IOException {
        File[] files = images(FACEBOOK_DIR);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            String url = url(FACEBOOK_DIR, file);
            sb.append(sb.length() == 0 ? "" : ",").append("{\"pid\":\"").append(json(baseName(file)))
                    .append("\",\"src\":\"").append(url).append("\",\"src_big\":\"").append(url)
                    .append("\",\"modified\":").append(file.lastModified() / 1000).append("}");
        }
        send(exchange, 200, JSON, "{\"data\":[" + sb + "]}");
    }

    /** Images under SEARCH_DIR whose names hold the query, ignoring case, by name. */
    private List<File> matching(String query) {
        List<File> found = new ArrayList<File>();
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.US);
        if (needle.length() == 0) {
            return found;
        }
        File[] files = images(SEARCH_DIR);
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().toLowerCase(Locale.US).contains(needle)) {
                found.add(file);
            }
        }
        return found;
    }

    private File[] images(String dir) {
        File[] files = new File(server.getDataDir(), dir).listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.US);
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    list.add(file);
                }
            }
        }
        return list.toArray(new File[list.size()]);
    }

    private String url(String dir, File file) {
        return server.getBaseUrl() + "/" + dir + "/" + file.getName();
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        LocalApiServer.send(exchange, status, type, body.getBytes("UTF-8"));
    }
}
