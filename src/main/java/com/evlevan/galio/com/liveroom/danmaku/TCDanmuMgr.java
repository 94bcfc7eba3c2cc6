package com.evlevan.galio.com.liveroom.danmaku;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Hands room messages to the danmaku view: the message JSON's "data" text, or the raw content.
 */
public class TCDanmuMgr {
    private DanmakuView mDanmakuView;

    public TCDanmuMgr(Context context) {
    }

    public void setDanmakuView(DanmakuView view) {
        mDanmakuView = view;
    }

    /**
     * Messages are dropped until a view is set, and null content is dropped too. Content that
     * isn't JSON, or has no "data", is shown as it is.
     */
    public void addDanmu(String nickname, String content) {
        if (mDanmakuView == null || content == null) return;
        String text = content;
        try {
            text = new JSONObject(content).optString("data", content);
        } catch (JSONException ignored) {
        }
        mDanmakuView.addItem(text);
    }
}
