/*
 * Static helpers for blocking HTTP over java.net: decoding a bitmap from a URL, sending GET and
 * form POST requests that return the body as text, and downloading to a file with optional
 * progress. The methods open their own stream or connection and close it in finally. They catch
 * I/O failures and report them through the return value, as null, an empty string or false.
 * Android rejects network calls on the main thread, so callers run these elsewhere.
 */
package jp.co.solnevan.mtl.camerancollage.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class NetworkHttp {

    /**
     * Returns null on a bad URL, on an I/O error, or when BitmapFactory cannot decode the stream.
     * If opts has inJustDecodeBounds set, it returns null and only fills in the size fields of
     * opts.
     */
    public static Bitmap decodeBitmapFromUrl(String url, BitmapFactory.Options opts) {
        Bitmap bitmap = null;

        InputStream imageInputStream = null;
        try {
            final URL imageUrl = new URL(url);
            imageInputStream = imageUrl.openStream();
            bitmap = BitmapFactory.decodeStream(imageInputStream, null, opts);
        } catch (MalformedURLException e) {
            // URL解析失敗
        } catch (IOException e) {
            // URLからInputStream取得失敗
        } finally {
            if (imageInputStream != null) {
                try {
                    imageInputStream.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
        }

        return bitmap;
    }

    /**
     * The line terminators are dropped because readLine strips them, so "a\nb" comes back as "ab".
     * A non-200 status, a bad URL or an I/O error gives an empty string, so an empty result can
     * mean failure or an empty body.
     */
    public static String httpGet(String url) {
        HttpURLConnection con = null;
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();
        String line;

        try {
            // URL
            URL baseUrl = new URL(url);
            con = (HttpURLConnection) baseUrl.openConnection();

            // タイムアウトを設定
            con.setRequestMethod("GET");
            // Only the connect timeout is set here, so reads use the connection's default.
            con.setConnectTimeout(10000);
            con.connect();

            // Sends the request if needed and blocks until the status line arrives.
            final int status = con.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return sb.toString();
            }

            // データを取得
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // InputStreamReader decodes with the platform default charset, which is UTF-8 on
            // Android.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } catch (MalformedURLException e) {
            // urlがおかしい場合
        } catch (IOException e) {
            // InputStreamがうまく取得できない場合
        } finally {
            // This runs on the early return as well, so the reader is closed and the connection
            // released in every case.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return sb.toString();
    }

    /**
     * Returns null on a non-200 status or failure. Keys and values are URL-encoded as UTF-8
     * before they are joined.
     */
    public static String httpPost(String url, Map<String, String> values) {
        BufferedReader reader = null;
        HttpURLConnection con = null;
        String line;

        // POSTに使うデータ文字列を作成
        final StringBuilder params = new StringBuilder();
        // Builds "k1=v1&k2=v2" with '&' only between pairs, in the map's iteration order; for
        // example {a: "x y"} gives "a=x+y", and an empty map sends an empty body.
        final Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, String> e = iterator.next();
            params.append(encodeFormValue(e.getKey())).append('=').append(encodeFormValue(e.getValue()));
            if (iterator.hasNext()) {
                params.append('&');
            }
        }
        // After encoding, the string is plain ASCII, so the default charset of getBytes yields the
        // same bytes as UTF-8.
        final byte[] data = params.toString().getBytes();
        try {
            // URL, HttpStream
            URL baseUrl = new URL(url);
            con = (HttpURLConnection) baseUrl.openConnection();
            con.setDoOutput(true);
            con.setUseCaches(false);
            // Fixed-length streaming sends a Content-Length of data.length and requires exactly
            // that many bytes to be written.
            con.setFixedLengthStreamingMode(data.length);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // POSTデータを送信
            final OutputStream os = con.getOutputStream();
            os.write(data);
            os.close();

            // Even on this early null return, the finally block still disconnects.
            final int status = con.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return null;
            }

            final StringBuilder contents = new StringBuilder("");
            // データを取得
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // As in httpGet, the line terminators are dropped.
            while ((line = reader.readLine()) != null) {
                contents.append(line);
            }
            String inputData = contents.toString();
            return inputData;

        } catch (MalformedURLException e) {
            // urlがおかしい場合
        } catch (IOException e) {
            // InputStreamがうまく取得できない場合
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }

        // Reached only after a caught exception.
        return null;
    }

    /**
     * String.valueOf turns a null key or value into the text "null" before encoding. UTF-8 is a
     * charset every Java platform must support, so the catch is not expected to run.
     */
    private static String encodeFormValue(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same as downloadFileWithProgress, but with no progress reports.
     */
    public static boolean downloadFile(String url, File file) {
        return downloadFileWithProgress(url, file, null);
    }

    /**
     * Creates any missing parent directories, then streams the body into the file and overwrites
     * it. Returns false on a non-200 status or an I/O error, and true without copying when the
     * file already has the server's size.
     */
    public static boolean downloadFileWithProgress(String url, File file,
                                                   DownloadProgressListener listener) {
        HttpURLConnection conn = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputSream = null;

        try {
            final File directory = file.getParentFile();
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // URL
            final URL baseUrl = new URL(url);
            conn = (HttpURLConnection) baseUrl.openConnection();

            // タイムアウトを設定
            conn.setReadTimeout(10000);
            // A read that stalls for 10 seconds throws a SocketTimeoutException, which is an
            // IOException, so the method returns false.
            conn.setConnectTimeout(10000);
            conn.connect();

            final int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return false;
            }

            // The value is -1 when the header is missing. The size check then never matches, and
            // the progress values turn negative: after 4096 bytes the listener gets -4096.
            final int contentLength = conn.getContentLength();
            // Only the size is compared, so a file of the same length with different contents is
            // kept.
            if (file.exists() && contentLength > 0
                    && contentLength == file.length()) {
                return true;
            }

            bufferedInputSream = new BufferedInputStream(conn.getInputStream(), 4096);
            // Truncates any existing file, so a failed transfer leaves a partial file; its length
            // then differs from the server's, and the next call downloads it again.
            fileOutputStream = new FileOutputStream(file);
            final byte[] buffer = new byte[4096];
            int readCount;
            int total = 0;

            while ((readCount = bufferedInputSream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readCount);
                total += readCount;
                if (listener != null) {
                    // Reported once per read, e.g. 2048 of 8192 bytes gives 0.25.
                    listener.onProgress((float)total / (float)contentLength);
                }
            }
        } catch (MalformedURLException e) {
            // urlがおかしい場合
            return false;
        } catch (IOException e) {
            // InputStreamがうまく取得できない場合
            return false;
        } finally {
            if (bufferedInputSream != null) {
                try {
                    bufferedInputSream.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached after a complete copy, and true whenever the output file exists.
        return file.exists();

    }
    /**
     * Like decodeBitmapFromUrl without options, but it catches every Exception, so any failure,
     * runtime ones included, returns null.
     */
    public static Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;
        InputStream imageInputStream = null;
        try {
            // URLからInputStreamを開く
            final URL imageUrl = new URL(url);
            imageInputStream = imageUrl.openStream();
            bitmap = BitmapFactory.decodeStream(imageInputStream);
        } catch (Exception e) {
            // ignore.
        } finally {
            if (imageInputStream != null) {
                try {
                    imageInputStream.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
        }
        return bitmap;
    }
}
