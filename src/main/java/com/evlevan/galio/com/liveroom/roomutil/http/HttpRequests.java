/*
 * Sends GET requests carrying a roomID query parameter, and JSON POST bodies, to paths under
 * baseUrl, both through one shared OkHttpClient's async queue. Every outcome reaches the callback
 * through deliver on the main looper. Network failures and unreadable bodies arrive as code -1
 * with a null result; parsed bodies arrive with their own code and message.
 */
package com.evlevan.galio.com.liveroom.roomutil.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the live room service: JSON requests, answers ({"code":0,...}) delivered on the main looper.
 */
public class HttpRequests {
    public interface OnResponse {
        void onResponse(int code, String message, JSONObject res);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String baseUrl;

    public HttpRequests(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void get(String path, String roomID, OnResponse cb) {
        // baseUrl + path must form an absolute http or https URL, or HttpUrl.get throws here on
        // the caller's thread.
        HttpUrl url = HttpUrl.get(baseUrl + path).newBuilder().addQueryParameter("roomID", roomID).build();
        call(new Request.Builder().url(url).build(), cb);
    }

    public void post(String path, JSONObject body, OnResponse cb) {
        call(new Request.Builder().url(baseUrl + path).post(RequestBody.create(JSON, body.toString())).build(), cb);
    }

    private void call(Request request, final OnResponse cb) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(cb, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // Any JSON object body is accepted whatever the HTTP status. A body without
                    // "code" yields -1 yet still passes res; a non-object body lands in the catch
                    // below.
                    JSONObject res = new JSONObject(body.string());
                    deliver(cb, res.optInt("code", -1), res.optString("message"), res);
                } catch (Exception e) {
                    deliver(cb, -1, String.valueOf(e), null);
                }
            }
        });
    }

    private void deliver(OnResponse cb, int code, String message, JSONObject res) {
        handler.post(() -> cb.onResponse(code, message, res));
    }
}
