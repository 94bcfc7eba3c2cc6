// Stand-in for Tencent IM's TIMGroupManager: group membership kept by the stand-in server's IM relay.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        member("im/group/join", groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        member("im/group/quit", groupId, cb);
    }

    private void member(String path, String groupId, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        if (m.getLoginUser() == null) {
            m.deliver(() -> { if (cb != null) cb.onError(6014, "not logged in"); });
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("userID", m.getLoginUser());
        body.addProperty("groupID", groupId);
        m.post(path, body, cb);
    }
}
