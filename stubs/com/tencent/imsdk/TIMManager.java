// Stand-in for Tencent IM's TIMManager: logs in to the stand-in server's IM relay and polls it for messages.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tim-io");
        t.setDaemon(true);
        return t;
    });
    private TIMSdkConfig config = new TIMSdkConfig(0);
    private volatile String loginUser;
    private volatile int session;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public int init(Context context, TIMSdkConfig config) {
        this.config = config;
        return 0;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        JsonObject body = new JsonObject();
        body.addProperty("userID", identifier);
        body.addProperty("userSig", userSig);
        post("im/login", body, cb, () -> startPolling(identifier));
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        session++;
        deliver(() -> { if (cb != null) cb.onSuccess(); });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    private void startPolling(String user) {
        loginUser = user;
        int s = ++session;
        Thread t = new Thread(() -> {
            while (session == s) {
                try {
                    JsonArray msgs = call("im/fetch?userID=" + URLEncoder.encode(user, "UTF-8"), null).getAsJsonArray("msgs");
                    if (msgs != null && msgs.size() > 0 && session == s) {
                        List<TIMMessage> list = new ArrayList<>();
                        for (JsonElement e : msgs) list.add(toMessage(e.getAsJsonObject()));
                        deliver(() -> {
                            for (TIMMessageListener l : listeners) {
                                if (l.onNewMessages(list)) break;
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "tim-poll");
        t.setDaemon(true);
        t.start();
    }

    private static TIMMessage toMessage(JsonObject o) {
        TIMMessage m = new TIMMessage();
        m.sender = o.get("from").getAsString();
        TIMConversationType type = "Group".equals(o.get("convType").getAsString()) ? TIMConversationType.Group : TIMConversationType.C2C;
        m.conversation = new TIMConversation(type, o.get("peer").getAsString());
        for (JsonElement e : o.getAsJsonArray("elems")) {
            JsonObject j = e.getAsJsonObject();
            String t = j.has("type") ? j.get("type").getAsString() : "";
            if ("Text".equals(t)) {
                TIMTextElem text = new TIMTextElem();
                text.setText(j.get("text").getAsString());
                m.addElement(text);
            } else if ("Custom".equals(t)) {
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(Base64.getDecoder().decode(j.get("data").getAsString()));
                m.addElement(custom);
            } else {
                m.addElement(new TIMElem());
            }
        }
        return m;
    }

    void post(String path, JsonObject body, TIMCallBack cb) {
        post(path, body, cb, null);
    }

    private void post(String path, JsonObject body, TIMCallBack cb, Runnable onOk) {
        io.execute(() -> {
            int code;
            String desc;
            try {
                JsonObject r = call(path, body);
                code = r.get("code").getAsInt();
                desc = r.has("message") ? r.get("message").getAsString() : "";
            } catch (Exception e) {
                code = 6012;
                desc = String.valueOf(e);
            }
            if (code == 0 && onOk != null) onOk.run();
            int c = code;
            String d = desc;
            deliver(() -> {
                if (cb == null) return;
                if (c == 0) cb.onSuccess(); else cb.onError(c, d);
            });
        });
    }

    private JsonObject call(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(config.serverUrl + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            int status = c.getResponseCode();
            byte[] bytes = (status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }

    void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
