/*
 * Each named request posts to one fixed Url endpoint through post. post turns the params into a
 * JSON body on the caller's thread and sends it on a single background thread. It then reads code,
 * msg and data from the answer and posts the callback to the main thread. Requests run one at a
 * time, in the order they are submitted.
 */
package com.velvonex.base.network;

import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.utils.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the SDK's endpoints off the main thread and hands the answer (code, msg, data)
 * back on the main thread. A network or parse error gives code -1 with the error as msg.
 */
public class HttpRequest {
    public interface Callback {
        void onResult(int code, String msg, JSONObject data);
    }

    /**
     * One thread, so a slow request can hold up every request behind it for up to 10 s to connect
     * and 10 s to read.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void init(Map<String, Object> params, Callback callback) {
        post(Url.BY_INIT, params, callback);
    }

    public static void quickLogin(Map<String, Object> params, Callback callback) {
        post(Url.BY_QUICK_LOGIN, params, callback);
    }

    public static void placeOrder(Map<String, Object> params, Callback callback) {
        post(Url.BY_ORDER, params, callback);
    }

    public static void queryOrder(Map<String, Object> params, Callback callback) {
        post(Url.BY_ORDER_QUERY, params, callback);
    }

    public static void uploadRole(Map<String, Object> params, Callback callback) {
        post(Url.BY_ROLE_LOG, params, callback);
    }

    public static void post(final String url, Map<String, Object> params, final Callback callback) {
        // Serialized before the handoff, so later changes to params do not reach this request.
        final byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code = -1;
            String msg;
            JSONObject data = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // getInputStream throws on an HTTP error status such as 404 or 500, so those
                // answers arrive as code -1 with the exception text.
                try (InputStream in = connection.getInputStream()) {
                    JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    // A missing or non-numeric code also gives -1.
                    code = answer.optInt("code", -1);
                    msg = answer.optString("msg");
                    data = answer.optJSONObject("data");
                }
            } catch (Exception e) {
                msg = e.toString();
                Log.e("post " + url + " failed: " + msg);
            }
            final int finalCode = code;
            final String finalMsg = msg;
            // Never null for the callback, so callers can use the opt methods without a check.
            final JSONObject finalData = data != null ? data : new JSONObject();
            main.post(() -> callback.onResult(finalCode, finalMsg, finalData));
        });
    }
}
