/*
 * request, requestWithHeaders and requestArrayWithHeaders all lead into send, which starts a new
 * thread per call, runs fetch there and posts one callback to the main looper. The array flag
 * decides only how the text is parsed and which success method is called. setServerUrl must be
 * called before relative urls are used: with the default empty string, a bare path is not a valid
 * URL and ends in onErrorResponse.
 */
package com.wellerex.android.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellerex.android.interfaces.IRestCallback;
import com.wellerex.android.interfaces.IRestService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON over HTTP off the main thread: GET without a body, POST with one. A url without a scheme
 * is taken against the server url. Answers and failures (also a non-2xx answer or bad JSON) come
 * back on the main thread.
 */
public class RestService implements IRestService {

    private static final int TIMEOUT_MS = 15000;

    private Context context;
    private String serverUrl = "";

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void request(String url, JSONObject body, IRestCallback callback) {
        // An empty header map lets fetch loop over the headers without a null check.
        send(url, body, callback, new HashMap<String, String>(), false);
    }

    @Override
    public void requestArrayWithHeaders(String url, JSONObject body, IRestCallback callback, HashMap<String, String> headerParams) {
        send(url, body, callback, headerParams, true);
    }

    @Override
    public void requestWithHeaders(String url, JSONObject body, IRestCallback callback, HashMap<String, String> headerParams) {
        send(url, body, callback, headerParams, false);
    }

    private void send(final String url, final JSONObject body, final IRestCallback callback,
                      final HashMap<String, String> headers, final boolean array) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                // Parsing happens on the worker thread, so bad JSON throws here and becomes an
                // error callback, just like a failed connection.
                try {
                    // A url containing :// is used as given; any other url is appended to
                    // serverUrl, so a server url S and /session.json give S/session.json.
                    String text = fetch(url.contains("://") ? url : serverUrl + url, body, headers);
                    final Object json = array ? new JSONArray(text) : new JSONObject(text);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            if (array) {
                                callback.onResponseArray((JSONArray) json);
                            } else {
                                callback.onResponse((JSONObject) json);
                            }
                        }
                    };
                } catch (Exception e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onErrorResponse();
                        }
                    };
                }
                // The callback itself runs after the try, on the main thread, so an exception
                // thrown by it is not turned into onErrorResponse.
                mainHandler.post(answer);
            }
        }).start();
    }

    private static String fetch(String url, JSONObject body, HashMap<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Set before the caller's headers, so a caller can replace Accept. Content-Type below
            // is set after them, so for a body it overrides any Content-Type the caller passed.
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a body switches to POST; without one, HttpURLConnection keeps its default GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // A status outside 200 to 299 is thrown before the body is read, so for example 404
            // becomes an error callback.
            if (status < 200 || status >= 300) {
                throw new JSONException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, read);
            }
            in.close();
            // All bytes are collected first and decoded as UTF-8 once, so a character split across
            // two 8192-byte reads is not broken.
            return text.toString("UTF-8");
        } finally {
            // disconnect also runs when the request or the read throws.
            connection.disconnect();
        }
    }
}
