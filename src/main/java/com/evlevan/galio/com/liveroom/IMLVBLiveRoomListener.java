/*
 * Declares the room events MLVBLiveRoomImpl delivers to its listener and the one-shot callbacks
 * its asynchronous operations complete. Failures come through onError with a code and text; the
 * implementation uses -1 for local precondition failures such as not being logged in or not being
 * in a room, and passes service or IM codes otherwise.
 */
package com.evlevan.galio.com.liveroom;

import android.os.Bundle;

import com.evlevan.galio.com.liveroom.roomutil.commondef.AnchorInfo;
import com.evlevan.galio.com.liveroom.roomutil.commondef.AudienceInfo;
import com.evlevan.galio.com.liveroom.roomutil.commondef.RoomInfo;

import java.util.Map;

public interface IMLVBLiveRoomListener {
    /**
     * Raised when a roomDestroy signal arrives on the current room's group, which the creator
     * sends from exitRoom before asking the service to destroy the room.
     */
    void onRoomDestroy(String roomID);

    /**
     * Raised after a pusherChange-driven refresh finds a new pusher, never for the local user or
     * the room creator; only the creator or a joined co-anchor receives it.
     */
    void onAnchorEnter(AnchorInfo anchorInfo);

    /**
     * Counterpart of onAnchorEnter for pushers the room service no longer lists.
     */
    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    /**
     * Delivered only to the room creator, from a C2C joinRequest signal carrying the current room
     * ID; anchorInfo has no accelerateURL at this point.
     */
    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    /**
     * Raised on a C2C kickout signal for the current room; the service entry and local push are
     * left as they are until quitJoinAnchor runs.
     */
    void onKickoutJoinAnchor();

    /**
     * userName and userAvatar come from the custom element sent with the text and are null when
     * that element is missing or lacks them.
     */
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    void onDebugLog(String log);

    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomID);
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetRoomInfoCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(RoomInfo roomInfo);
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetCustomInfoCallback {
        void onError(int errCode, String errInfo);

        void onGetCustomInfo(Map<String, Object> customInfo);
    }

    interface SetCustomInfoCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /**
     * At most one of these methods is called per request, because every path first takes and
     * clears the pending request; a newer request or exitRoom drops an older one with no call at
     * all.
     */
    interface RequestJoinAnchorCallback {
        void onAccept();

        void onReject(String reason);

        void onTimeOut();

        void onError(int errCode, String errInfo);
    }

    interface JoinAnchorCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface QuitAnchorCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface PlayCallback {
        void onBegin();

        void onError(int errCode, String errInfo);

        void onEvent(int event, Bundle param);
    }
}
