/*
 * Stands in for the share screen's and the present follow's outside services on a LocalApiServer:
 * Twitter's OAuth 1.0a PIN flow and REST 1.1 (verify_credentials, friendships show/create,
 * update_with_media), Instagram's OAuth and users API (search, relationship, follow) and the
 * Facebook graph's me/photos. It keeps what is posted and who is followed. twitterProperties()
 * points twitter4j at the server; the Instagram and graph hosts follow ApiUrls / Request.setGraphUrl.
 */
package jp.co.solnevan.mtl.camerancollage.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareHandlers {

    public static final String SCREEN_NAME = "collage_user";
    private static final String CREATED_AT = "Wed Aug 27 13:08:45 +0000 2008";
    private static final String JSON = "application/json; charset=utf-8";

    /** Posted tweets and Facebook photos: their form parts by name (a file part as text). */
    public final List<Map<String, String>> tweets = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> facebookPhotos = new CopyOnWriteArrayList<Map<String, String>>();
    /** Screen names followed on Twitter, user names followed on Instagram. */
    public final Set<String> twitterFollows = ConcurrentHashMap.newKeySet();
    public final Set<String> instagramFollows = ConcurrentHashMap.newKeySet();

    private final LocalApiServer server;
    private final AtomicInteger counter = new AtomicInteger();
    /** request token -> PIN, once the authorize page has given it out. */
    private final Map<String, String> pins = new ConcurrentHashMap<String, String>();
    private final Set<String> requestTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> twitterTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> instagramCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> instagramTokens = ConcurrentHashMap.newKeySet();

    private ShareHandlers(LocalApiServer server) {
        this.server = server;
    }

    /** Sets the twitter4j system properties that send its calls to base, e.g. getBaseUrl(). */
    public static void twitterProperties(String base) {
        System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
    }

    public static ShareHandlers install(LocalApiServer server) {
        final ShareHandlers h = new ShareHandlers(server);
        server.register("/oauth/request_token", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                String token = "rt" + h.counter.incrementAndGet();
                h.requestTokens.add(token);
                text(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + token
                        + "s&oauth_callback_confirmed=true");
            }
        });
        server.register("/oauth/authorize", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                h.authorize(request, exchange);
            }
        });
        server.register("/oauth/access_token", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                h.accessToken(request, exchange);
            }
        });
        server.register("/1.1/account/verify_credentials.json", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                if (h.twitterAuthorized(exchange)) {
                    json(exchange, 200, user(1, SCREEN_NAME));
                }
            }
        });
        server.register("/1.1/friendships/show.json", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                if (h.twitterAuthorized(exchange)) {
                    String target = request.queryForm().get("target_screen_name");
                    boolean following = h.twitterFollows.contains(target);
                    json(exchange, 200, "{\"relationship\":{\"source\":{\"id\":1,\"screen_name\":\""
                            + SCREEN_NAME + "\",\"following\":" + following + ",\"followed_by\":false},"
                            + "\"target\":{\"id\":2,\"screen_name\":\"" + target + "\",\"following\":false,"
                            + "\"followed_by\":" + following + "}}}");
                }
            }
        });
        server.register("/1.1/friendships/create.json", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                if (h.twitterAuthorized(exchange)) {
                    String name = params(request).get("screen_name");
                    h.twitterFollows.add(name);
                    json(exchange, 200, user(2, name));
                }
            }
        });
        server.register("/1.1/statuses/update_with_media.json", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                if (h.twitterAuthorized(exchange)) {
                    Map<String, String> parts = multipart(request, exchange);
                    h.tweets.add(parts);
                    json(exchange, 200, "{\"id\":" + h.counter.incrementAndGet() + ",\"text\":"
                            + quote(parts.get("status")) + ",\"created_at\":\"" + CREATED_AT
                            + "\",\"user\":" + user(1, SCREEN_NAME) + "}");
                }
            }
        });
        server.register("/oauth/authorize/", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                // Signed in and approved at once: back to the redirect address with a code.
                String code = "code" + h.counter.incrementAndGet();
                h.instagramCodes.add(code);
                exchange.getResponseHeaders().set("Location", request.queryForm().get("redirect_uri") + "code=" + code);
                LocalApiServer.send(exchange, 302, "text/plain", new byte[0]);
            }
        });
        server.register("/v1/users/search", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                Map<String, String> q = request.queryForm();
                if (!h.instagramTokens.contains(q.get("access_token"))) {
                    json(exchange, 400, "{\"meta\":{\"error_type\":\"OAuthAccessTokenException\"}}");
                    return;
                }
                String name = q.get("q");
                h.registerRelationship(name);
                json(exchange, 200, "{\"data\":[{\"id\":\"id-" + name + "\",\"username\":\"" + name + "\"}]}");
            }
        });
        server.register("/me/photos", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                h.facebookPhotos.add(multipart(request, exchange));
                json(exchange, 200, "{\"id\":\"" + h.counter.incrementAndGet() + "\"}");
            }
        });
        return h;
    }

    /** Lets a token stored beforehand through (as if issued by an earlier sign-in). */
    public void acceptTwitterToken(String token) {
        twitterTokens.add(token);
    }

    public void acceptInstagramToken(String token) {
        instagramTokens.add(token);
    }

    private void authorize(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
        if ("POST".equals(request.method)) {
            String token = request.form().get("oauth_token");
            if (!requestTokens.contains(token)) {
                text(exchange, 403, "unknown request token");
                return;
            }
            String pin = String.valueOf(1000000 + counter.incrementAndGet());
            pins.put(token, pin);
            html(exchange, "<p>Enter this PIN in the app:</p><kbd aria-labelledby=\"code-desc\"><code>"
                    + pin + "</code></kbd>");
        } else {
            String token = request.queryForm().get("oauth_token");
            html(exchange, "<form action=\"authorize\" method=\"post\"><input type=\"hidden\""
                    + " name=\"oauth_token\" value=\"" + token + "\"/><input type=\"submit\""
                    + " value=\"Authorize app\"/></form>");
        }
    }

    private void accessToken(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
        Map<String, String> form = params(request);
        if (form.containsKey("code")) {
            if (!instagramCodes.remove(form.get("code"))) {
                json(exchange, 400, "{\"error_type\":\"OAuthException\",\"code\":400}");
                return;
            }
            String token = "ig" + counter.incrementAndGet();
            instagramTokens.add(token);
            json(exchange, 200, "{\"access_token\":\"" + token + "\",\"user\":{\"id\":\"1\",\"username\":\""
                    + SCREEN_NAME + "\"}}");
            return;
        }
        Map<String, String> oauth = oauthHeader(exchange);
        oauth.putAll(form);
        String pin = pins.remove(String.valueOf(oauth.get("oauth_token")));
        if (pin == null || !pin.equals(oauth.get("oauth_verifier"))) {
            text(exchange, 401, "Invalid request token or verifier");
            return;
        }
        String token = "at" + counter.incrementAndGet();
        twitterTokens.add(token);
        text(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + token + "s&user_id=1&screen_name="
                + SCREEN_NAME);
    }

    private boolean twitterAuthorized(HttpExchange exchange) throws IOException {
        if (twitterTokens.contains(oauthHeader(exchange).get("oauth_token"))) {
            return true;
        }
        json(exchange, 401, "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
        return false;
    }

    private void registerRelationship(final String name) {
        server.register("/v1/users/id-" + name + "/relationship/", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                if (!instagramTokens.contains(request.queryForm().get("access_token"))) {
                    json(exchange, 400, "{\"meta\":{\"error_type\":\"OAuthAccessTokenException\"}}");
                    return;
                }
                if ("POST".equals(request.method) && "follow".equals(request.form().get("action"))) {
                    instagramFollows.add(name);
                }
                json(exchange, 200, "{\"data\":{\"outgoing_status\":\""
                        + (instagramFollows.contains(name) ? "follows" : "none") + "\"}}");
            }
        });
    }

    private static Map<String, String> oauthHeader(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                map.put(m.group(1), decode(m.group(2)));
            }
        }
        return map;
    }

    /** Query and form parameters together. */
    private static Map<String, String> params(LocalApiServer.Request request) {
        Map<String, String> map = request.queryForm();
        map.putAll(request.form());
        return map;
    }

    /** The parts of a multipart/form-data body by name; a file part's bytes come as text. */
    private static Map<String, String> multipart(LocalApiServer.Request request, HttpExchange exchange) {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            parts.putAll(request.form());
            return parts;
        }
        for (String part : request.body.split("--" + Pattern.quote(type.substring(b + 9)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end >= 0 && m.find()) {
                String content = part.substring(end + 4);
                parts.put(m.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            }
        }
        return parts;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String user(long id, String screenName) {
        return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"name\":\"" + screenName + "\",\"screen_name\":\""
                + screenName + "\",\"created_at\":\"" + CREATED_AT + "\"}";
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        LocalApiServer.send(exchange, status, JSON, body.getBytes("UTF-8"));
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        LocalApiServer.send(exchange, status, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        LocalApiServer.send(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes("UTF-8"));
    }
}
