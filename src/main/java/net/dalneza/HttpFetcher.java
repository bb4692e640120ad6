/*
 * Fetches URLs over Apache HttpClient into streams, byte arrays or strings, and can serve or fill
 * a cache chosen by URL pattern. Every fetch path leads into fetchToStream. It builds the request
 * through a ResponseHandler and looks up matching cache rules for GET requests. On a miss it
 * executes the request on the thread's client or on a lazily built shared client, then copies the
 * body to the caller's stream. A 200 response that matches a rule is buffered whole so it can be
 * both written out and stored. The status code is recorded per thread. Exceptions inside
 * fetchToStream surface as CacheException, thrown without a throws clause.
 */
package net.dalneza;

import android.annotation.TargetApi;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import net.dalneza.error.CacheException;
import net.dalneza.error.HttpStatusException;

/**
 * HTTP アクセスを簡単にするためのユーティリティ。
 */
@TargetApi(4)
public class HttpFetcher {

    /**
     * Volatile so that a thread reading it outside the lock in getClient sees a client that
     * initClient has fully built.
     */
    private static volatile HttpClient sharedClient;

    //Http-client for the current thread; used instead of the shared one, if set.
    private static final ThreadLocal<HttpClient> threadClient = new ThreadLocal<HttpClient>();

    //Rules that decide which GET-requests are cached.
    private static final ArrayList<CacheRule> cacheRules = new ArrayList<CacheRule>();

    //Contains the http-status-Code after fetchXxx.
    private static final ThreadLocal<Integer> threadStatus = new ThreadLocal<Integer>();


    /**
     * Cuts the URL at its first '?', so "a/b?k=v" becomes "a/b". With debugging on, or for a null
     * URL, it is returned unchanged. Used to build exception messages.
     */
    static String stripQuery(String url) {
        //Don't expose the query-part when not in debug.
        if (!DebugConfig.isEnabled() && url != null) {
            int qPos = url.indexOf('?');
            if (qPos >= 0) url = url.substring(0, qPos);
        }
        return url;
    }

    /**
     * 指定した URL を文字列として取得します。
     */
    public static String fetchString(String url, String encoding) throws CacheException {
        return fetchString(url, encoding, null);
    }

    /**
     * 指定した URL を文字列として取得します。
     */
    public static String fetchString(String url, String encoding, ResponseHandler handler) throws CacheException {
        // Passes dontCache as false, so matching cache rules apply.
        return fetchString(url, encoding, handler, false);
    }

    /**
     * An unknown charset name becomes a CacheException, but only after the body has been fetched
     * and possibly stored in the cache.
     */
    public static String fetchString(String url, String encoding, ResponseHandler handler, boolean dontCache) throws CacheException {

        byte[] bytes = fetchBytes(url, handler, dontCache);

        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new CacheException("Unsupported encoding: " + encoding, e);
        }
    }


    /**
     * A client bound to the current thread takes precedence; otherwise the shared client is built
     * on first use.
     */
    public static HttpClient getClient() {

        //Use http-client from ThreadLocal, if set.
        HttpClient c = threadClient.get();
        if (c != null) {
            if (DebugConfig.isEnabled()) Log.d("r2core", "Used httpClient in ThreadLocal.");
            return c;
        }
        // This unlocked null check is repeated under the class lock in initClient, so only one
        // shared client is built.
        if (sharedClient == null) initClient();
        return sharedClient;
    }


    /**
     * 指定した URL をアクセスした内容を、指定した出力ストリームにそのまま書き込みます。
     */
    static void fetchToStream(String url, OutputStream out, ResponseHandler handler, ProgressCopier copier,
                              boolean dontCache) {

        // Declared before the try so that the catch blocks can abort the request and the finally
        // block can close the body stream.
        HttpUriRequest request = null;
        CacheRule cacheRule = null;
        InputStream input = null;

        // Reset to 0 so that a failure before any response leaves 0 rather than an earlier call's
        // status.
        threadStatus.set(0);

        //Default-handler
        if (handler == null) handler = new DefaultResponseHandler();


        try {
            //Create the request.
            request = handler.createRequest(url);

            //Can this request be cached?
            if (!dontCache && !(cacheRules.isEmpty()) && "GET".equals(request.getMethod())) {
                // The first rule whose pattern matches the whole URL wins, so rule order matters.
                for (CacheRule rule : cacheRules) {
                    if (rule.urlPattern.matcher(url).matches()) {
                        cacheRule = rule;
                        break;
                    }
                }

                if (cacheRule != null) {
                    // A null result is a miss, and the request goes on to the network.
                    byte[] bytes = cacheRule.store.get(url);
                    if (null != bytes) {
                        ByteArrayInputStream inCache = null;
                        try {
                            inCache = new ByteArrayInputStream(bytes);

                            // A hit is written to out and reported as status 200 without any
                            // network access.
                            IoUtils.copyStream(inCache, out);
                            threadStatus.set(200);
                            if (DebugConfig.isEnabled())
                                Log.d("r2core", "Request URL: Return from cache. url= " + url);
                            return;
                        } catch (Exception e) {
                            //Could not read from cache.
                            if (DebugConfig.isEnabled()) Log.w("r2core", e);
                            // On a failed read, the store's entries are evicted and the method
                            // falls through to the network fetch.
                            cacheRule.store.evict();
                            //continue
                        } finally {
                            IoUtils.closeQuietly(inCache);
                        }
                    }
                }
            }

            //Fetch from network.
            if (DebugConfig.isEnabled()) Log.d("r2core", "Request URL: url= " + url);
            // Runs on the thread-local client if one is set, else on the shared one.
            HttpResponse response = getClient().execute(request);
            int status = response.getStatusLine().getStatusCode();
            // Stored before the success check so the code stays recorded for this thread even when
            // that check throws.
            threadStatus.set(status);

            //Check http-response.
            if (!handler.isSuccessful(response.getStatusLine())) {
                throw new HttpStatusException(url, status, response.getStatusLine().getReasonPhrase());
            }

            // Gives the copier the entity's declared length before any bytes are copied.
            if (copier != null) copier.readContentLength(response);
            input = handler.getStream(response);

            //Maybe we need to cache the result.
            if (cacheRule != null && !dontCache && status == 200) {
                ByteArrayOutputStream bytesOut = null;
                ByteArrayInputStream bytesIn = null;
                try {
                    bytesOut = new ByteArrayOutputStream();

                    //Copy the response-content into 'bytesOut'.
                    if (copier == null) {
                        IoUtils.copyStream(input, bytesOut);
                    } else {
                        // The copier counts bytes while the body is buffered, not while it is
                        // later written to out.
                        copier.copyStream(input, bytesOut);
                    }
                    // Finishes reading the entity so the connection manager can reuse its
                    // connection.
                    response.getEntity().consumeContent();

                    //Copy from 'bytesOut' to 'out'
                    byte[] bytes = bytesOut.toByteArray();
                    bytesIn = new ByteArrayInputStream(bytes);
                    IoUtils.copyStream(bytesIn, out);

                    //If successful, put it into the cache.
                    cacheRule.store.put(url, bytes, cacheRule.maxAgeMillis);
                    return;
                } catch (Exception e) {
                    // Errors while caching or writing are logged and passed on to the caller.
                    if (DebugConfig.isEnabled()) Log.w("r2core", e);
                    // Goes on to the outer catch blocks, which abort the request and wrap it
                    // unless it is already a CacheException.
                    throw e;
                } finally {
                    IoUtils.closeQuietly(bytesOut);
                    IoUtils.closeQuietly(bytesIn);
                }
            }

            //No cache, just fetch and output.
            if (copier == null) {
                IoUtils.copyStream(input, out);
            } else {
                copier.copyStream(input, out);
            }
            response.getEntity().consumeContent();

        } catch (CacheException e) {
            if (request != null) request.abort();
            // Thrown unchecked because fetchToStream declares no checked exceptions.
            throw sneakyThrow(e);
        } catch (ClientProtocolException e) {
            if (request != null) request.abort();
            throw sneakyThrow(new CacheException("Failed to access " + stripQuery(url), e));
        } catch (Exception e) {
            if (request != null) request.abort();
            throw sneakyThrow(new CacheException("Failed to access " + stripQuery(url), e));
        } finally {
            // Runs on every path, including cache hits, where input is still null.
            IoUtils.closeQuietly(input);
        }
    }

    public static byte[] fetchBytes(String url, ResponseHandler handler) {
        return fetchBytes(url, handler, false);
    }

    /**
     * Holds the whole body in memory; 4096 is only the starting capacity.
     */
    public static byte[] fetchBytes(String url, ResponseHandler handler, boolean dontCache) {

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream(4096);

            fetchToStream(url, out, handler, null, dontCache);

            return out.toByteArray();

        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Initialize the Shared (non-thread-local) httpClient (only once).
     */
    synchronized private static void initClient() {

        // Checked again under the lock because another thread may have built the client while this
        // one waited.
        if (sharedClient == null) {

            HttpParams p = new BasicHttpParams();

            HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(p, HTTP.UTF_8);

            // With stale checking off, a pooled connection that the server has closed is found
            // only when it is used.
            HttpConnectionParams.setStaleCheckingEnabled(p, false);
            // Allows 7 s to connect, and 30 s of silence while reading.
            HttpConnectionParams.setConnectionTimeout(p, 7000);
            HttpConnectionParams.setSoTimeout(p, 30000);
            HttpConnectionParams.setSocketBufferSize(p, 8192);
            HttpConnectionParams.setTcpNoDelay(p, true);

            HttpClientParams.setRedirecting(p, true);

            SchemeRegistry s = new SchemeRegistry();
            s.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            s.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // A thread-safe connection manager lets the one shared client serve many threads at
            // once.
            ClientConnectionManager mgr = new ThreadSafeClientConnManager(p, s);

            // Assigned last, after the client is fully built, so readers of the volatile field
            // never see a partial setup.
            sharedClient = new DefaultHttpClient(mgr, p);
            return;
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
