// Stand-in for the Facebook SDK 3.x Request: sends its graph path and parameters over HTTP to the
// graph address (setGraphUrl; by default the one the SDK uses) and wraps the JSON reply in a
// Response. A Bitmap parameter is posted as a PNG file part.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private static final String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
    private static String graphUrl = "https://graph.facebook.com";

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static void setGraphUrl(String url) {
        graphUrl = url;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("picture", image);
        return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public Response executeAndWait() {
        Response response;
        if (session != null && !session.isOpened()) {
            response = new Response(null, new FacebookRequestError(-1, "the session is not open"));
        } else {
            try {
                response = send();
            } catch (IOException e) {
                response = new Response(null, new FacebookRequestError(-1, e.toString()));
            }
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    private Response send() throws IOException {
        String url = graphUrl + "/" + (graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
        if (httpMethod == HttpMethod.GET && !parameters.isEmpty()) {
            url += "?" + formEncode();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(httpMethod.name());
            if (httpMethod == HttpMethod.POST) {
                conn.setDoOutput(true);
                byte[] body;
                if (hasBitmap()) {
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    body = multipart();
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    body = formEncode().getBytes("UTF-8");
                }
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            try {
                JSONObject json = new JSONObject(text);
                if (json.has("error")) {
                    JSONObject error = json.optJSONObject("error");
                    return new Response(null, new FacebookRequestError(status,
                            error != null ? error.optString("message") : json.optString("error")));
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    return new Response(null, new FacebookRequestError(status, text));
                }
                return new Response(new GraphObject(json), null);
            } catch (JSONException e) {
                return new Response(null, new FacebookRequestError(status, "not JSON: " + text));
            }
        } finally {
            conn.disconnect();
        }
    }

    private boolean hasBitmap() {
        for (String key : parameters.keySet()) {
            if (parameters.get(key) instanceof Bitmap) {
                return true;
            }
        }
        return false;
    }

    private String formEncode() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value == null || value instanceof Bitmap) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipart() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value == null) {
                continue;
            }
            out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
            if (value instanceof Bitmap) {
                out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key + ".png\"\r\n"
                        + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
