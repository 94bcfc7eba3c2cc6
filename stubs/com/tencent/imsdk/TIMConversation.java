// Stand-in for Tencent IM's TIMConversation: sends through the stand-in server's IM relay.
package com.tencent.imsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager m = TIMManager.getInstance();
        String from = m.getLoginUser();
        if (from == null) {
            m.deliver(() -> { if (cb != null) cb.onError(6014, "not logged in"); });
            return;
        }
        JsonArray elems = new JsonArray();
        for (TIMElem e : msg.elems) {
            JsonObject o = new JsonObject();
            o.addProperty("type", e.getType().name());
            if (e instanceof TIMTextElem) o.addProperty("text", ((TIMTextElem) e).getText());
            if (e instanceof TIMCustomElem) o.addProperty("data", Base64.getEncoder().encodeToString(((TIMCustomElem) e).getData()));
            elems.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("convType", type == TIMConversationType.Group ? "Group" : "C2C");
        body.addProperty("to", peer);
        body.add("elems", elems);
        msg.sender = from;
        msg.conversation = this;
        m.post("im/send", body, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(msg);
            }
        });
    }

    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        sendMessage(msg, cb);
    }
}
