/*
 * Keeps one session's state: login info and the HTTP client set by login, the current room,
 * creator and co-anchor flag set by enter, and the known co-anchors in mPushers. Each operation
 * goes to the room service first, then joins or quits the IM group, then drives the pusher or
 * players. Incoming IM messages pass through onNewMessages to handle, which settles join requests,
 * refreshes co-anchors and then tells the listener. login must succeed before any room call, and a
 * room must be created or entered before messaging, co-anchor or custom-info calls do anything.
 */
package com.evlevan.galio.com.liveroom;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evlevan.galio.com.config.EnvConfig;
import com.evlevan.galio.com.liveroom.roomutil.commondef.AnchorInfo;
import com.evlevan.galio.com.liveroom.roomutil.commondef.LoginInfo;
import com.evlevan.galio.com.liveroom.roomutil.commondef.MLVBCommonDef;
import com.evlevan.galio.com.liveroom.roomutil.commondef.RoomInfo;
import com.evlevan.galio.com.liveroom.roomutil.http.HttpRequests;
import com.evlevan.galio.com.uicomponents.LiveRoom;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live room over the room service (mHttpRequest) and IM: room text goes to the room's group as a
 * text element plus a custom element with the sender's name; signalling goes as custom JSON elements.
 */
public class MLVBLiveRoomImpl extends MLVBLiveRoom implements TIMMessageListener {
    /**
     * How long a join request waits for a joinResponse before mJoinTimeout reports onTimeOut:
     * 10000 ms, that is 10 seconds.
     */
    private static final long JOIN_TIMEOUT_MS = 10000;

    /**
     * Null until login succeeds and again after logout; room methods test it to decide whether the
     * user is logged in.
     */
    public HttpRequests mHttpRequest;
    private final Context mContext;
    /**
     * Bound to the main looper, so the join timeout runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXLivePusher mPusher;
    private final TXLivePlayer mPlayer;
    /**
     * Players for co-anchors' streams keyed by user ID, kept apart from mPlayer, which plays the
     * creator's stream for the audience.
     */
    private final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();
    /**
     * Co-anchors already reported to the listener, keyed by user ID; insertion order keeps exit
     * events in a stable order, and enter clears it for each room.
     */
    private final Map<String, AnchorInfo> mPushers = new LinkedHashMap<>();
    private IMLVBLiveRoomListener mListener;
    private LoginInfo mSelf;
    private String mHost;
    private String mRoomID;
    private String mCreator;
    /**
     * True only after room/pusher/add succeeded for this user in the current room; exitRoom reads
     * it to decide whether to delete the pusher entry before quitting the group.
     */
    private boolean mJoined;
    /**
     * At most one pending join request, always cleared through takeJoinRequest so the timeout, the
     * response and a send error cannot all report it.
     */
    private IMLVBLiveRoomListener.RequestJoinAnchorCallback mJoinRequest;
    /**
     * takeJoinRequest gives null when a response or error already settled the request, so a late
     * timeout does nothing.
     */
    private final Runnable mJoinTimeout = () -> {
        IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = takeJoinRequest();
        if (cb != null) cb.onTimeOut();
    };

    MLVBLiveRoomImpl(Context context) {
        mContext = context;
        // One pusher is shared by preview, room creation and joinAnchor, so stopping it in one
        // flow stops it for all of them.
        mPusher = new TXLivePusher(context);
        mPlayer = new TXLivePlayer(context);
    }

    /**
     * Checks the user with room/login on a fresh HttpRequests, then initialises and logs into IM;
     * session fields are stored only after both succeed, so a failed login leaves the previous
     * state untouched.
     */
    public void login(final LoginInfo info, final IMLVBLiveRoomListener.LoginCallback cb) {
        final String baseUrl = EnvConfig.get().common.baseUrl;
        final HttpRequests http = new HttpRequests(baseUrl);
        http.post("room/login", json("userID", info.userID, "userSig", info.userSig), (code, msg, res) -> {
            if (code != 0) {
                cb.onError(code, msg);
                return;
            }
            // The cast keeps only the low 32 bits of sdkAppID.
            TIMSdkConfig config = new TIMSdkConfig((int) info.sdkAppID);
            config.setServerUrl(baseUrl);
            final TIMManager tim = TIMManager.getInstance();
            tim.init(mContext, config);
            tim.login(info.userID, info.userSig, new TIMCallBack() {
                @Override
                public void onError(int c, String desc) {
                    cb.onError(c, desc);
                }

                @Override
                public void onSuccess() {
                    // Removing first keeps a repeated login from adding this listener a second
                    // time, which would handle each message twice.
                    tim.removeMessageListener(MLVBLiveRoomImpl.this);
                    tim.addMessageListener(MLVBLiveRoomImpl.this);
                    mSelf = info;
                    // The RTMP host for pushUrl is the host part of baseUrl, so the configured
                    // service address also decides where streams are pushed.
                    mHost = Uri.parse(baseUrl).getHost();
                    mHttpRequest = http;
                    cb.onSuccess();
                }
            });
        });
    }

    /**
     * Clears the session whether IM logout succeeds or fails, so the callback always runs;
     * mRoomID, the pusher and the players are left as they are.
     */
    public void logout(final LoginOutCallBack cb) {
        final Runnable done = () -> {
            mHttpRequest = null;
            mSelf = null;
            if (cb != null) cb.loginoutcallback();
        };
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                done.run();
            }

            @Override
            public void onSuccess() {
                done.run();
            }
        });
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    /** Rooms are addressed by ID here; the view needs no keeping. */
    public void setLiveRoom(LiveRoom liveRoom) {
    }

    /**
     * A new push config is built on each call, so only the camera choice is set and any earlier
     * config on the pusher is replaced.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        TXLivePushConfig config = new TXLivePushConfig();
        config.setFrontCamera(frontCamera);
        mPusher.setConfig(config);
        mPusher.startCameraPreview(view);
    }

    public void stopLocalPreview() {
        mPusher.stopCameraPreview(true);
    }

    public void pausePush() {
        mPusher.pausePusher();
    }

    public void resumePush() {
        mPusher.resumePusher();
    }

    /**
     * Registers the room with the service, joins its IM group, then records this user as creator
     * through enter and starts pushing before reporting success.
     */
    public void createRoom(final String roomID, String roomInfo, final IMLVBLiveRoomListener.CreateRoomCallback cb) {
        if (mHttpRequest == null) {
            cb.onError(-1, "not logged in");
            return;
        }
        // mSelf is non-null here because login sets it together with mHttpRequest and logout
        // clears both.
        mHttpRequest.post("room/create", json("roomID", roomID, "userID", mSelf.userID, "userName", mSelf.userName,
                "userAvatar", mSelf.userAvatar, "roomInfo", roomInfo), (code, msg, res) -> {
            if (code != 0) {
                cb.onError(code, msg);
                return;
            }
            TIMGroupManager.getInstance().applyJoinGroup(roomID, "", new TIMCallBack() {
                @Override
                public void onError(int c, String desc) {
                    cb.onError(c, desc);
                }

                @Override
                public void onSuccess() {
                    enter(roomID, mSelf.userID);
                    mPusher.startPusher(pushUrl());
                    cb.onSuccess(roomID);
                }
            });
        });
    }

    /**
     * Fetches the room and maps its fields into RoomInfo; absent or JSON-null string fields become
     * null through str.
     */
    public void getRoomInfo(String roomID, final IMLVBLiveRoomListener.GetRoomInfoCallback cb) {
        if (mHttpRequest == null) {
            cb.onError(-1, "not logged in");
            return;
        }
        mHttpRequest.get("room/info", roomID, (code, msg, res) -> {
            if (code != 0) {
                cb.onError(code, msg);
                return;
            }
            JSONObject o = res.optJSONObject("room");
            RoomInfo info = new RoomInfo();
            info.roomID = str(o, "roomID");
            info.roomInfo = str(o, "roomInfo");
            info.roomCreator = str(o, "roomCreator");
            JSONArray pushers = o.optJSONArray("pushers");
            // The null test sits in the loop condition, so a room without a pushers array gives an
            // empty pusher list.
            for (int i = 0; pushers != null && i < pushers.length(); i++) {
                JSONObject p = pushers.optJSONObject(i);
                AnchorInfo anchor = new AnchorInfo();
                anchor.userID = str(p, "userID");
                anchor.userName = str(p, "userName");
                anchor.userAvatar = str(p, "userAvatar");
                anchor.accelerateURL = str(p, "accelerateURL");
                info.pushers.add(anchor);
            }
            cb.onSuccess(info);
        });
    }

    /**
     * Audience entry: fetches the room, joins its group, records the creator and plays the
     * creator's stream in view; other pushers are not played here.
     */
    public void enterRoom(final String roomID, final TXCloudVideoView view, final IMLVBLiveRoomListener.EnterRoomCallback cb) {
        getRoomInfo(roomID, new IMLVBLiveRoomListener.GetRoomInfoCallback() {
            @Override
            public void onError(int code, String msg) {
                cb.onError(code, msg);
            }

            @Override
            public void onSuccess(final RoomInfo info) {
                TIMGroupManager.getInstance().applyJoinGroup(roomID, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        cb.onError(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                        enter(roomID, info.roomCreator);
                        // Only the entry whose userID equals the creator is played; if the creator
                        // has no pusher entry nothing plays, yet onSuccess still fires.
                        for (AnchorInfo anchor : info.pushers) {
                            if (anchor.userID != null && anchor.userID.equals(info.roomCreator)) {
                                mPlayer.setPlayerView(view);
                                mPlayer.startPlay(anchor.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                            }
                        }
                        cb.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Takes room, creator role and join state before enter(null, null) wipes them, because the
     * network steps that follow need the old values.
     */
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback cb) {
        final String roomID = mRoomID;
        final boolean creator = isCreator();
        final boolean joined = mJoined;
        // Local media and any pending join request are torn down first, so the user is out locally
        // even when the network steps fail; a pending request is dropped with no callback.
        mPusher.stopPusher();
        mPusher.stopCameraPreview(true);
        mPlayer.stopPlay(true);
        stopRemotePlayers();
        takeJoinRequest();
        enter(null, null);
        // Not in a room or not logged in: there is nothing to tell the service, so success is
        // reported at once.
        if (roomID == null || mHttpRequest == null) {
            cb.onSuccess();
        } else if (creator) {
            // The creator tells the group the room is gone before asking the service to destroy
            // it; members receive roomDestroy through handle.
            signal(TIMConversationType.Group, roomID, json("cmd", "roomDestroy"), null);
            mHttpRequest.post("room/destroy", json("roomID", roomID, "userID", mSelf.userID), (code, msg, res) -> {
                if (code == 0) cb.onSuccess(); else cb.onError(code, msg);
            });
        } else {
            Runnable quit = () -> TIMGroupManager.getInstance().quitGroup(roomID, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    cb.onError(code, desc);
                }

                @Override
                public void onSuccess() {
                    cb.onSuccess();
                }
            });
            // A co-anchor first removes its pusher entry and announces pusherChange, then quits
            // the group; a plain audience member only quits.
            if (joined) leavePushers(roomID, quit); else quit.run();
        }
    }

    /**
     * Receivers read the sender's name and avatar from the custom element added here, since the
     * text element carries neither.
     */
    public void sendRoomTextMsg(String text, IMLVBLiveRoomListener.SendRoomTextMsgCallback cb) {
        if (mRoomID == null || mSelf == null) {
            if (cb != null) cb.onError(-1, "not in a room");
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        msg.addElement(custom(json("cmd", "userInfo", "userName", mSelf.userName, "userAvatar", mSelf.userAvatar)));
        send(TIMConversationType.Group, mRoomID, msg, cb);
    }

    /**
     * op is sent by its enum name; json swallows JSONException, so a value JSONObject rejects,
     * such as a NaN double, leaves value out of the request.
     */
    public void setCustomInfo(MLVBCommonDef.CustomFieldOp op, String key, Object value, final IMLVBLiveRoomListener.SetCustomInfoCallback cb) {
        if (mRoomID == null || mHttpRequest == null) {
            if (cb != null) cb.onError(-1, "not in a room");
            return;
        }
        mHttpRequest.post("room/custom", json("roomID", mRoomID, "op", op.name(), "key", key, "value", value), (code, msg, res) -> {
            if (cb == null) return;
            if (code == 0) cb.onSuccess(); else cb.onError(code, msg);
        });
    }

    public void getCustomInfo(final IMLVBLiveRoomListener.GetCustomInfoCallback cb) {
        if (mRoomID == null || mHttpRequest == null) {
            cb.onError(-1, "not in a room");
            return;
        }
        mHttpRequest.get("room/custom", mRoomID, (code, msg, res) -> {
            if (code != 0) {
                cb.onError(code, msg);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            JSONObject custom = res.optJSONObject("custom");
            // An absent custom object gives an empty iterator, so the callback receives an empty
            // map.
            for (Iterator<String> it = custom != null ? custom.keys() : new ArrayList<String>().iterator(); it.hasNext(); ) {
                String key = it.next();
                Object v = custom.opt(key);
                // Numbers with no fractional part become Integer, so 5.0 gives 5 while 2.5 stays
                // as parsed; a whole number outside int range fails the test and also stays as
                // parsed.
                if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).intValue()) {
                    v = ((Number) v).intValue();
                }
                map.put(key, v);
            }
            cb.onGetCustomInfo(map);
        });
    }

    /**
     * Any earlier pending request is dropped with no callback, then the new one is stored and its
     * 10 second timeout armed before the C2C joinRequest goes to the creator.
     */
    public void requestJoinAnchor(String reason, final IMLVBLiveRoomListener.RequestJoinAnchorCallback cb) {
        if (mRoomID == null || mSelf == null) {
            cb.onError(-1, "not in a room");
            return;
        }
        takeJoinRequest();
        mJoinRequest = cb;
        mHandler.postDelayed(mJoinTimeout, JOIN_TIMEOUT_MS);
        signal(TIMConversationType.C2C, mCreator, json("cmd", "joinRequest", "roomID", mRoomID, "userID", mSelf.userID,
                "userName", mSelf.userName, "userAvatar", mSelf.userAvatar, "reason", reason),
                new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        // A send failure settles the request with onError; if a response or the
                        // timeout already took it, pending is null and nothing fires.
                        IMLVBLiveRoomListener.RequestJoinAnchorCallback pending = takeJoinRequest();
                        if (pending != null) pending.onError(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * Sent C2C with the current room ID, which handle on the receiving side checks before it
     * settles the request.
     */
    public void responseJoinAnchor(String userID, boolean agree, String reason) {
        signal(TIMConversationType.C2C, userID, json("cmd", "joinResponse", "roomID", mRoomID, "accept", agree, "reason", reason), null);
    }

    public void kickoutJoinAnchor(String userID) {
        signal(TIMConversationType.C2C, userID, json("cmd", "kickout", "roomID", mRoomID), null);
    }

    /**
     * Pushing starts before room/pusher/add and is stopped again if that call fails, so a rejected
     * join leaves no stream running.
     */
    public void joinAnchor(final IMLVBLiveRoomListener.JoinAnchorCallback cb) {
        final String roomID = mRoomID;
        if (roomID == null || mHttpRequest == null) {
            cb.onError(-1, "not in a room");
            return;
        }
        mPusher.startPusher(pushUrl());
        mHttpRequest.post("room/pusher/add", json("roomID", roomID, "userID", mSelf.userID, "userName", mSelf.userName,
                "userAvatar", mSelf.userAvatar), (code, msg, res) -> {
            if (code != 0) {
                mPusher.stopPusher();
                cb.onError(code, msg);
                return;
            }
            // Set before refreshPushers, which returns at once unless this user is joined or is
            // the creator.
            mJoined = true;
            // pusherChange makes the creator and the other joined co-anchors refresh their
            // co-anchor lists.
            signal(TIMConversationType.Group, roomID, json("cmd", "pusherChange"), null);
            refreshPushers();
            cb.onSuccess();
        });
    }

    /**
     * Stops local push and all co-anchor players at once; only a joined user also removes its
     * service entry and announces the change, and the callback succeeds either way because
     * leavePushers does not check the delete result.
     */
    public void quitJoinAnchor(final IMLVBLiveRoomListener.QuitAnchorCallback cb) {
        mPusher.stopPusher();
        stopRemotePlayers();
        if (!mJoined || mRoomID == null || mHttpRequest == null) {
            cb.onSuccess();
            return;
        }
        mJoined = false;
        leavePushers(mRoomID, cb::onSuccess);
    }

    /**
     * Any player already showing this anchor is stopped first, so each user ID maps to one player;
     * play events below zero are reported as errors carrying the event code.
     */
    public void startRemoteView(AnchorInfo anchor, TXCloudVideoView view, final IMLVBLiveRoomListener.PlayCallback cb) {
        stopRemoteView(anchor);
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        player.setPlayListener((event, param) -> {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) cb.onBegin();
            else if (event < 0) cb.onError(event, "play error");
            else cb.onEvent(event, param);
        });
        mRemotePlayers.put(anchor.userID, player);
        // A non-zero startPlay result is reported as an error, but the player stays in
        // mRemotePlayers until stopRemoteView or a stop of all remote players.
        if (player.startPlay(anchor.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC) != 0) {
            cb.onError(-1, "no stream url");
        }
    }

    public void stopRemoteView(AnchorInfo anchor) {
        TXLivePlayer player = mRemotePlayers.remove(anchor.userID);
        if (player != null) player.stopPlay(true);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Each message is handled on its own, in list order.
        for (TIMMessage msg : msgs) {
            handle(msg);
        }
        return false;
    }

    /**
     * Accepts group messages only from the current room's group, and C2C messages only when their
     * custom JSON names the current room. Signalling side effects run before the listener check,
     * so a join response is settled and co-anchors are refreshed even with no listener set.
     */
    private void handle(TIMMessage msg) {
        TIMConversation conv = msg.getConversation();
        boolean group = conv.getType() == TIMConversationType.Group;
        if (mRoomID == null || group && !mRoomID.equals(conv.getPeer())) return;
        String text = null;
        // Starts empty so a message without a parsable custom element gives an empty cmd and null
        // name fields; with several custom elements the last parsable one wins.
        JSONObject sig = new JSONObject();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            // With several text elements only the last one is kept.
            if (elem.getType() == TIMElemType.Text) {
                text = ((TIMTextElem) elem).getText();
            } else if (elem.getType() == TIMElemType.Custom) {
                try {
                    sig = new JSONObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
                } catch (JSONException ignored) {
                }
            }
        }
        if (!group && !mRoomID.equals(sig.optString("roomID"))) return;
        String cmd = sig.optString("cmd");
        if ("joinResponse".equals(cmd)) {
            IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = takeJoinRequest();
            // A missing or non-boolean accept counts as a rejection.
            if (cb != null && sig.optBoolean("accept")) cb.onAccept();
            else if (cb != null) cb.onReject(sig.optString("reason"));
        } else if ("pusherChange".equals(cmd)) {
            refreshPushers();
        }
        IMLVBLiveRoomListener l = mListener;
        if (l == null) return;
        // The branches exclude each other: a group message with text is delivered as chat even
        // when its custom element also carries a command.
        if (group && text != null) {
            l.onRecvRoomTextMsg(mRoomID, msg.getSender(), str(sig, "userName"), str(sig, "userAvatar"), text);
        } else if (group && "roomDestroy".equals(cmd)) {
            l.onRoomDestroy(mRoomID);
        } else if (!group && "joinRequest".equals(cmd) && isCreator()) {
            AnchorInfo anchor = new AnchorInfo();
            anchor.userID = msg.getSender();
            anchor.userName = str(sig, "userName");
            anchor.userAvatar = str(sig, "userAvatar");
            l.onRequestJoinAnchor(anchor, sig.optString("reason"));
        } else if (!group && "kickout".equals(cmd)) {
            l.onKickoutJoinAnchor();
        }
    }

    /** Compares the room's pushers (minus this user and the creator) with the known ones and reports the changes. */
    private void refreshPushers() {
        // Only the creator or a joined co-anchor tracks co-anchors; a plain audience member
        // returns here without a request.
        final String roomID = mRoomID;
        if (roomID == null || mSelf == null || !mJoined && !isCreator()) return;
        final String self = mSelf.userID;
        getRoomInfo(roomID, new IMLVBLiveRoomListener.GetRoomInfoCallback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(RoomInfo info) {
                // Drops the answer if the user left or switched rooms while the request was in
                // flight.
                if (!roomID.equals(mRoomID)) return;
                Map<String, AnchorInfo> now = new LinkedHashMap<>();
                for (AnchorInfo a : info.pushers) {
                    // Example: pushers creator, u1 and u2 with self u1 give now = {u2}; if
                    // mPushers held u3, onAnchorExit(u3) fires and then onAnchorEnter(u2).
                    if (!self.equals(a.userID) && !a.userID.equals(info.roomCreator)) now.put(a.userID, a);
                }
                // Iterates over a copy because entries are removed from mPushers inside the loop.
                for (AnchorInfo a : new ArrayList<>(mPushers.values())) {
                    if (now.containsKey(a.userID)) continue;
                    mPushers.remove(a.userID);
                    if (mListener != null) mListener.onAnchorExit(a);
                }
                for (AnchorInfo a : now.values()) {
                    if (mPushers.containsKey(a.userID)) continue;
                    mPushers.put(a.userID, a);
                    if (mListener != null) mListener.onAnchorEnter(a);
                }
            }
        });
    }

    /**
     * The group is told of the change and then runs whether or not the delete succeeded, since
     * code is not checked.
     */
    private void leavePushers(String roomID, Runnable then) {
        mHttpRequest.post("room/pusher/delete", json("roomID", roomID, "userID", mSelf.userID), (code, msg, res) -> {
            signal(TIMConversationType.Group, roomID, json("cmd", "pusherChange"), null);
            then.run();
        });
    }

    /**
     * Resets all per-room state in one place; enter(null, null) marks the user as outside any room
     * and clears the co-anchor list.
     */
    private void enter(String roomID, String creator) {
        mRoomID = roomID;
        mCreator = creator;
        mJoined = false;
        mPushers.clear();
    }

    /**
     * False when logged out or outside a room, since both mSelf and mCreator must be set.
     */
    private boolean isCreator() {
        return mSelf != null && mCreator != null && mCreator.equals(mSelf.userID);
    }

    private String pushUrl() {
        return "rtmp://" + mHost + "/live/" + mRoomID + "_" + mSelf.userID;
    }

    private void stopRemotePlayers() {
        for (TXLivePlayer player : mRemotePlayers.values()) {
            player.stopPlay(true);
        }
        mRemotePlayers.clear();
    }

    /**
     * Single exit for a pending join request: clears it, cancels the timeout and returns what was
     * pending, so only one caller can deliver its result.
     */
    private IMLVBLiveRoomListener.RequestJoinAnchorCallback takeJoinRequest() {
        IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = mJoinRequest;
        mJoinRequest = null;
        mHandler.removeCallbacks(mJoinTimeout);
        return cb;
    }

    /**
     * A signal is a message with one custom JSON element and no text element, which is how handle
     * tells it apart from chat.
     */
    private void signal(TIMConversationType type, String peer, JSONObject data, IMLVBLiveRoomListener.SendRoomTextMsgCallback cb) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(custom(data));
        send(type, peer, msg, cb);
    }

    /**
     * cb may be null for sends whose outcome nobody waits for.
     */
    private void send(TIMConversationType type, String peer, TIMMessage msg, final IMLVBLiveRoomListener.SendRoomTextMsgCallback cb) {
        TIMManager.getInstance().getConversation(type, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage m) {
                if (cb != null) cb.onSuccess();
            }
        });
    }

    private static TIMCustomElem custom(JSONObject data) {
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded as UTF-8, the charset handle uses to decode it.
        elem.setData(data.toString().getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key ClassCastException, a null value leaves its key out, and a JSONException
     * stops filling and returns the pairs added so far.
     */
    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return o;
    }

    /**
     * A missing key or JSON null gives null, where optString alone would return a non-null
     * fallback string.
     */
    private static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.optString(key);
    }
}
