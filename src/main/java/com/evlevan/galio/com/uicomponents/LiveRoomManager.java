/*
 * Builds the native live-room view for React Native and connects it to one shared MLVB live room,
 * which either pushes a stream (liveDirection 1) or plays one. Each prop setter calls startRoom,
 * and the first call that sees a roomID posts HANDLER_FRESH_VIEW so the main-thread handler starts
 * publishing or playing. Room text messages are JSON envelopes with type, ext and data fields.
 * onRecvRoomTextMsg routes them by type to chat, join, like, order banner, link-mic and moderation
 * handlers, and passes some types to JS as events. JS commands go through receiveCommand, wait 500
 * ms on the handler, then run in comand. Views, lists and counters are fields of this manager, so
 * createViewInstance resets them for each new view.
 */
package com.evlevan.galio.com.uicomponents;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.evlevan.galio.com.MainActivity;
import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.R;
import com.evlevan.galio.com.bean.PostLiveCountData;
import com.evlevan.galio.com.bean.SignData;
import com.evlevan.galio.com.bean.TCChatEntity;
import com.evlevan.galio.com.bean.TCSimpleUserInfo;
import com.evlevan.galio.com.bean.UserData;
import com.evlevan.galio.com.liveroom.IMLVBLiveRoomListener;
import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.liveroom.TCInputTextMsgDialog;
import com.evlevan.galio.com.liveroom.danmaku.TCDanmuMgr;
import com.evlevan.galio.com.liveroom.roomutil.TCFrequeControl;
import com.evlevan.galio.com.liveroom.roomutil.commondef.AnchorInfo;
import com.evlevan.galio.com.liveroom.roomutil.commondef.AudienceInfo;
import com.evlevan.galio.com.liveroom.roomutil.commondef.MLVBCommonDef;
import com.evlevan.galio.com.liveroom.roomutil.commondef.RoomInfo;
import com.evlevan.galio.com.liveroom.roomutil.ui.TCChatMsgListAdapter;
import com.evlevan.galio.com.rnModule.APPCommonMoudle;
import com.evlevan.galio.com.updater.GradeImgManager;
import com.evlevan.galio.com.updater.UpdateLiveCountManager;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.TXLog;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view manager, as the room's event listener and as the click handler for the like and
 * chat buttons. Its fields point at the most recently created LiveRoom, so every callback works on
 * that view.
 */
public class LiveRoomManager extends ViewGroupManager<LiveRoom> implements IMLVBLiveRoomListener, View.OnClickListener {
    private MLVBLiveRoomImpl mLiveRoom;
    private Context mContext;
    /**
     * Number of HANDLER_LIKE ticks in the current heart burst. A tap or a received like sets it
     * back to 0.
     */
    private int like_count;
    /**
     * commandId and args are copied out of a HANDLER_COMMAND_FRASH message just before comand
     * reads them. Because comand runs on the handler thread, each queued command sees its own
     * values.
     */
    private int commandId;
    private ReadableArray args;
    /**
     * The player view that onAnchorEnter picked for the latest co-anchor. switchAnchor lays it out
     * again, and the delayed startRemoteView call renders into it.
     */
    private MyTXCloudVideoView txCloudVideoView;
    /**
     * Message built in onCreateRoomSuccess. send2msg resends the same object to the second id, so
     * send2msg depends on this having been built first.
     */
    private TIMMessage message;
    private LiveRoom liveRoom;
    /**
     * Second id taken from thirdLineIDs, or "" when that prop holds no comma. When empty, the
     * second send is skipped.
     */
    private String id2;
    private Toast mNoticeToast;
    /**
     * Component name returned by getName. The JS side must use the same name to mount this view.
     */
    public static final String REACT_CLASS = "RCTMLVBLiveRoom";
    private static final String CHAT_LIST_VIEW_HALF = "chatListViewHalf";
    private static final String QUIT_LINK_MIC = "quitLinkMic";
    /**
     * Caps one heart burst. The tap adds 1 heart, then ticks with like_count 1 to 7 add 7 more at
     * 150, 400, 650 … 1650 ms. The tick that reaches 8 stops the burst, for 8 hearts in total.
     */
    private static final int MAX_LIKE_COUNT = 8;
    /**
     * what codes for mHandler. The order-banner pair chains itself. FRESH_VIEW starts streaming,
     * LIKE drives heart bursts, COMMAND_FRASH carries JS commands, and REFRESH_VIEW restores the
     * chat UI and sends pending text.
     */
    private static final int HANDLER_ORDER_ANIMATOR = 0x01;
    private static final int HANDLER_END_ANIMATOR = 0x02;
    private static final int HANDLER_FRESH_VIEW = 0x03;
    private static final int HANDLER_LIKE = 0x04;
    private static final int HANDLER_COMMAND_FRASH = 0x05;
    private static final int REFRESH_VIEW = 0x06;
    /**
     * Layout params of the main video view and of player1 as read at the last swap. switchAnchor
     * exchanges them so the two views trade places.
     */
    private RelativeLayout.LayoutParams anchorParams;
    private RelativeLayout.LayoutParams customerParams;
    /**
     * Timer that re-shows mNoticeToast every 3 s. hideNoticeToast cancels it and sets it to null,
     * and showNoticeToast creates it again on demand.
     */
    private Timer mNoticeTimer;
    private String mPusherId;
    private DanmakuView danmakuView;
    private TextView tvLike;
    private TextView tvChat;
    private MyListView mLvMessage;
    private ImageView img;
    private TCInputTextMsgDialog mInputTextMsgDialog;
    private TCHeartLayout mHeartLayout;
    /**
     * Created on the first like tap with init(2, 1). Only taps it allows raise the counter and
     * broadcast a like; every tap still animates hearts.
     */
    private TCFrequeControl mLikeFrequeControl;
    /**
     * Like total shown in tvLike. It is seeded from the room's "like" custom field on entry, then
     * raised by local allowed taps and by every received type 9 message.
     */
    protected long mHeartCount = 0;
    private MyTXCloudVideoView mTXCloudVideoView, mTXCloudVideoView1, mTXCloudVideoView2;
    private TextView tvLiveOrder;
    private TCChatMsgListAdapter mChatMsgListAdapter;
    /**
     * Last state applied by switchAnchor. It lets repeated calls with the same value skip swapping
     * the layout params again.
     */
    private boolean isJoin;
    /**
     * Whether the chat list is in the 100 dp half-height layout (command 6) or the 200 dp default.
     */
    private boolean halfHeight;
    private TCDanmuMgr mDanmuMgr;
    /**
     * Bound to the main looper, so streaming start, animations, commands and view refreshes all
     * run on the UI thread in the order they were queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cancels whatever banner animation is running, plays the one for the head of
                // orderList, and ends it after 3500 ms. That is the full animation: 1000 ms slide,
                // 2000 ms hold, 500 ms fade.
                case HANDLER_ORDER_ANIMATOR:
                    stopAnimator();
                    playViewAnimator();
                    mHandler.sendEmptyMessageDelayed(HANDLER_END_ANIMATOR, 3500);
                    break;
                case HANDLER_END_ANIMATOR:
                    // Drops the entry that was just shown. If more orders are queued, the next one
                    // goes into the banner and the cycle restarts, so orders play one at a time,
                    // 3.5 s each.
                    orderList.removeFirst();
                    if (orderList.size() > 0) {
                        tvLiveOrder.setText(orderList.getFirst());
                        mHandler.sendEmptyMessage(HANDLER_ORDER_ANIMATOR);
                    }
                    break;
                case HANDLER_FRESH_VIEW:
                    // Publishing is called with empty title, cover and location, so the room is
                    // created with those three fields empty in its JSON info.
                    if (liveRoom.liveDirection == 1){
                        startPublish("","","");
                    }else {
                        startPlay("" + liveRoom.roomID);
                    }

                    break;
                case HANDLER_LIKE:
                    // Each tick adds one heart and schedules the next 250 ms later until
                    // like_count reaches MAX_LIKE_COUNT.
                    like_count++;
                    if (like_count < MAX_LIKE_COUNT) {
                        mHeartLayout.addFavor();
                        mHandler.sendEmptyMessageDelayed(HANDLER_LIKE, 250);
                    }
                    break;
              case HANDLER_COMMAND_FRASH:
                  // Command id arrives in arg1 and the JS argument array in obj, as packed by
                  // receiveCommand.
                  commandId = msg.arg1;
                  args = (ReadableArray) msg.obj;
                  comand();
                  break;
                case REFRESH_VIEW:
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Co-anchors currently linked, in the order they entered. Index 0 is the one the quit-link-mic
     * paths stop and kick out.
     */
    private List<AnchorInfo> mPusherList = new ArrayList<>();
    private String mUserId = "";
    private final String TAG = LiveRoomManager.class.getSimpleName();
    /**
     * Counts startRoom calls made after roomID was set. Only the call that finds it at 0 starts
     * the stream, so each view starts once.
     */
    private int count = 0;
    /**
     * Raised by every join message and reported to JS as viewersChange "count". No shown path
     * lowers it.
     */
    private long mCurrentAudienceCount = 0;
    /**
     * Set when startPlay begins entering a room. It blocks a second startPlay and lets stopPlay
     * know there is a room to exit.
     */
    private boolean mPlaying ;
    /**
     * True only after joinAnchor succeeds. startLinkMic refuses to run while it is set, and
     * stopLinkMic does nothing while it is clear.
     */
    private boolean mIsBeingLinkMic ;
    private View viewLike;

    public LiveRoomManager() {
        mPusherList = new ArrayList<>();
        count = 0;
        mPlaying = false;
        mIsBeingLinkMic = false;
    }

    @NonNull
    @Override
    protected LiveRoom createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Resets the shared fields so a new view does not inherit the previous view's lists,
        // counters, start gate or link-mic state.
        count = 0;
        mPlaying = false;
        mIsBeingLinkMic = false;
        mPusherList = new ArrayList<>();
        mAnimatorSetList = new LinkedList<>();
        mUserAvatarList = new LinkedList<>();
        orderList = new LinkedList<>();
        chats = new ArrayList<>();
        this.mContext = reactContext;
        liveRoom = new LiveRoom(mContext);

        // When the view leaves the window, the room is closed the same way it was opened: the
        // pusher exits its room, the viewer stops playing.
        liveRoom.setOnDetached(new LiveRoom.onDetached() {
            @Override
            public void onDetached() {
                if (liveRoom.liveDirection == 1) {
                    stopPublish();
                } else {
                    stopPlay();
                }
            }
        });
        mHeartLayout = liveRoom.findViewById(R.id.heart_layout);
        tvLike = liveRoom.findViewById(R.id.tv_like);
        mLvMessage = liveRoom.findViewById(R.id.im_msg_listview);
        danmakuView = liveRoom.findViewById(R.id.anchor_danmaku_view);
        img = liveRoom.findViewById(R.id.iv_img);
        // Tapping the root area schedules refreshView after 500 ms. This brings back the chat list
        // and sends any pending text.
        liveRoom.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessageDelayed(REFRESH_VIEW, 500);
            }
        });

        // Stored user JSON gives the grade for the initial icon. With no stored data Gson yields
        // null and the grade stays 1.
        String userData = PrefsUtils.getString(mContext, mContext.getString(R.string.USER_DATA_KEY), "");
        Gson gson = new Gson();
        UserData userResultData = gson.fromJson(userData, UserData.class);
        int grade = 1;
        if (userResultData != null){
            grade = userResultData.getGrade();
        }

        img.setImageDrawable(GradeImgManager.getGradeImgManager().getMap().get(grade));
        img.bringToFront();
        // Drawables the heart layout picks from for each floating heart.
        int[] ids = new int[]{
                R.mipmap.live_icon_like1,
                R.mipmap.live_icon_like2,
                R.mipmap.live_icon_like3,
                R.mipmap.live_icon_like4,
                R.mipmap.live_icon_like5,
                R.mipmap.live_icon_like6,
                R.mipmap.live_icon_like7,
                R.mipmap.live_icon_like8,
                R.mipmap.live_icon_like9,
                R.mipmap.live_icon_like10,
                R.mipmap.live_icon_like11,
                R.mipmap.live_icon_like12,
                R.mipmap.live_icon_like13,
                R.mipmap.live_icon_like14,};
        mHeartLayout.setDrawableIds(ids);

        mChatMsgListAdapter = new TCChatMsgListAdapter(mContext, mLvMessage, chats);
        // Head tap reads the entry's ext, laid out as getExt builds it: userType, grade, userId,
        // time. For ext "2,5,1001,42" JS gets userType "2", userLevel "5", userId "1001", plus the
        // icon URL for level 5. userId is added only when a third part exists. Only JSONException
        // is caught here.
        mChatMsgListAdapter.setOnClickHeadView(position -> {
            TCChatEntity entity = chats.get(position);
            WritableMap map = Arguments.createMap();
            String jsonString = entity.getContent();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String ext = jsonObject.optString("ext");
                String type = jsonObject.optString("type");
                map.putString("userName", entity.getSenderName());
                map.putString("userAvatar", entity.getHeadUrl());
                map.putString("content",entity.getContent());
                String[] splits = ext.split(",");
                Log.e(TAG, "split.length"+ splits.length);
                String userType = splits [0];
                String userLevel =  splits [1];
                map.putString("userLevel",userLevel);
                map.putString("userType",userType);
                map.putString("type",type);
                String iconUrl = GradeImgManager.getGradeImgManager().getUrlMap().get(Integer.valueOf(userLevel));
                Log.i(TAG,iconUrl);
                map.putString("iconUrl",iconUrl);
                if (splits.length > 2){
                    String userId = splits[2];
                    map.putString("userId",userId);
                }
                selectUser(map);
            } catch (JSONException e) {

            }
        });
        // Message tap sends JS the sender id, user type and, when present, the send time. These
        // two values later identify the entry for the removeMsg command. For ext "2,5,1001,42" the
        // map holds userType "2", userId "1001", time "42". A one-part ext leaves userType null.
        mChatMsgListAdapter.setOnClickMsgView(msg -> {
            TCChatEntity entity = chats.get(msg);
            String jsonString = entity.getContent();
            WritableMap map = Arguments.createMap();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String ext = jsonObject.optString("ext");
                String[] splits = ext.split(",");
                String userType,userId,time;
                userType = null;
                userId = null;
                time = null;
                if (splits.length > 1){
                    userType = splits[0];
                }
                if (splits.length > 2){
                    userId = splits[2];
                }
                if (splits.length > 3){
                    time = splits[3];
                    map.putString("time",time);
                }
                map.putString("userId",userId);
                map.putString("userType",userType);
                selectMsg(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        mLvMessage.setAdapter(mChatMsgListAdapter);
        mLvMessage.bringToFront();
        mDanmuMgr = new TCDanmuMgr(mContext);
        mDanmuMgr.setDanmakuView(danmakuView);
        // 获取MLVBLiveRoom实例对象
        mLiveRoom = (MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(mContext);
        // 设置MLVBLiveRoom代理接口，所有事件回调均通过该接口获通知
        mLiveRoom.setListener(this);
        mLiveRoom.setLiveRoom(liveRoom);
        mTXCloudVideoView = liveRoom.findViewById(R.id.anchor_video_view);
        mTXCloudVideoView1 = liveRoom.findViewById(R.id.video_player1);
        mTXCloudVideoView2 = liveRoom.findViewById(R.id.video_player2);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);
        tvLiveOrder = liveRoom.findViewById(R.id.tv_live_order);
        tvChat = liveRoom.findViewById(R.id.tv_chat);
        mInputTextMsgDialog = new TCInputTextMsgDialog(mContext, R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(new TCInputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                if (liveRoom.talkDisable){
                    Toast.makeText(mContext, "你已被禁言，请联系客服", Toast.LENGTH_LONG).show();
                    return;
                }
                // The text is only stored. refreshView sends it 500 ms later, after the dialog has
                // closed, on the same delayed path the cancel listener uses.
                LiveRoomManager.this.msg = msg;
                mHandler.sendEmptyMessageDelayed(REFRESH_VIEW, 500);
            }
        });
        mInputTextMsgDialog.setMyOnCancelListener(new TCInputTextMsgDialog.onCancelListener() {
            @Override
            public void onCancel() {
                mHandler.sendEmptyMessageDelayed(REFRESH_VIEW, 500);
            }
        });
        // Shrinks the chat button when the free width is under 160 dp. At density 3 on a 1080 px
        // screen: 1080 − 649 = 431 px, which is below 480 px, so the width becomes 431.
        RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) tvChat.getLayoutParams();
        int chatWidth = (MainActivity.width - dp2px(216.5f));
        if (chatWidth < dp2px(160.f)){
            chatParams.width = chatWidth;
            tvChat.setLayoutParams(chatParams);
        }
        // Default chat list layout: 200 dp tall, 15 dp from the left, 12 dp above the bottom.
        // Command 6 with false restores exactly these values.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLvMessage.getLayoutParams();
        layoutParams.setMargins(dp2px(15f),0,0,dp2px(12));
        layoutParams.height =  (dp2px(200f));
        mLvMessage.setLayoutParams(layoutParams);
        mLvMessage.requestLayout();
        mLvMessage.bringToFront();
        halfHeight = false;
        liveRoom.requestLayout();

        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
        // keyboard opens.
        MainActivity activity = (MainActivity) MainApplication.getApplication().getMainActivity().get();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
       setListener(liveRoom);


        return liveRoom;


    }

    /**
     * Pending outgoing chat text. The input dialog sets it, refreshView sends it and clears it so
     * a later refresh does not send it again.
     */
    private String msg;

    /**
     * Always restores the window mode and shows the chat list that showInputMsgDialog hid. Sending
     * happens only when text is pending. The sender's own message is added to the list first, then
     * broadcast, and the sender does not rely on the room echoing it back.
     */
    private void refreshView() {
        MainActivity activity = (MainActivity) MainApplication.getApplication().getMainActivity().get();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mLvMessage.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UserData userData = APPCommonMoudle.userData;
        SignData signData = APPCommonMoudle.signData;
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(signData.getId() + "", signData.getNickname(), userData.getHeadImgUri());
        long relativeTime = Calendar.getInstance().getTimeInMillis();

        // ext is "userType,grade,userId,time". userType is "1" when the user has no phone and "2"
        // otherwise. The millisecond time lets removeMsg find this exact entry later.
        String extra = getExt(APPCommonMoudle.userData.getPhone() == null ? "1" : "2", "" + APPCommonMoudle.userData.getGrade(), "" + APPCommonMoudle.signData.getId(), relativeTime + "");
        String data = textMsg(String.valueOf(1), extra, msg);
        handleTextMsg(userInfo, data);
        mLiveRoom.sendRoomTextMsg(data, null);
        msg = "";
    }

    /**
     * Wraps a message in the envelope every receiver parses, holding type, ext and data. For
     * example ("1", "2,5,1001,42", "hi") gives a JSON string with type "1", ext "2,5,1001,42" and
     * data "hi". type is stored as a string, and receivers turn it back into a number with
     * Integer.valueOf.
     */
    public String textMsg(String type, String ext, String data) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("type", type);
            msgJson.put("ext", ext);
            msgJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgJson.toString();
    }

    /**
     * Wires the like button and the chat button to onClick.
     */
    private void setListener(View view) {
        viewLike = view.findViewById(R.id.like);
        viewLike.setOnClickListener(this);
        tvChat.setOnClickListener(this);
    }

    /**
     * Multiplies by screen density and truncates toward zero. At density 3, 12 dp gives 36 px and
     * 216.5 dp gives 649 px.
     */
    private static int dp2px(float dpValue) {
        final float scale = MainApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }


    /**
     * Every prop setter stores its value on the view and then calls startRoom. The start is posted
     * to the handler, so props set in the same batch are already in place when it runs.
     */
    @ReactProp(name = "liveType")
    public void setLiveType(LiveRoom view, int type) {
        view.liveType = type;
        startRoom();
    }

    /**
     * Hides the chat list while typing; refreshView shows it again on send or cancel. The dialog
     * spans the display width and opens with the keyboard visible. Clearing focus and then
     * requesting it again moves focus into the text field.
     */
    private void showInputMsgDialog() {
        mLvMessage.setVisibility(View.GONE);
        MainActivity activity = (MainActivity) MainApplication.getApplication().getMainActivity().get();
        if (activity == null) return;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp;
        lp = mInputTextMsgDialog.getWindow().getAttributes();
        lp.width = display.getWidth();//设置宽度
        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
        mInputTextMsgDialog.messageTextView.clearFocus();
        mInputTextMsgDialog.messageTextView.requestFocus();
    }

    @ReactProp(name = "liveDirection")
    public void setLiveDirection(LiveRoom view, int direction) {
        view.liveDirection = direction;
        startRoom();
    }

    @ReactProp(name = "roomID")
    public void setRoomID(LiveRoom view, String id) {
        view.roomID = id;
        startRoom();
    }

    @ReactProp(name = "showLevel")
    public void setShowLevel(LiveRoom view, int showLevel) {
        view.showLevel = showLevel;
        startRoom();
    }

    @ReactProp(name = "thirdLineIDs")
    public void setthirdLineIDs(LiveRoom view, String thirdLineIDs) {
        view.thirdLineIDs = thirdLineIDs;
        startRoom();
    }

    @ReactProp(name = "talkDisable")
    public void setTalkDisable(LiveRoom view, boolean talkDisable) {
        view.talkDisable = talkDisable;
        startRoom();
    }

    /**
     * With a null roomID the check stops before count++, so props that arrive earlier do not use
     * up the single start.
     */
    void startRoom() {
        if (liveRoom.roomID == null || count++ > 0) return;
        // 本批属性设置完后开播：liveDirection为1时作为推流端开播，否则拉流观看
        mHandler.sendEmptyMessage(HANDLER_FRESH_VIEW);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The heart burst plays on every tap. Only taps allowed by the frequency control raise
            // the counter, increment the room's "like" field and broadcast type 9. Receivers run
            // handlePraiseMsg for that message.
            case R.id.like:
                if (mHeartLayout != null) {
                    mHeartLayout.addFavor();
                    like_count = 0;
                    mHandler.removeMessages(HANDLER_LIKE);
                    mHandler.sendEmptyMessageDelayed(HANDLER_LIKE, 150);
                }
                if (mLikeFrequeControl == null) {
                    mLikeFrequeControl = new TCFrequeControl();
                    mLikeFrequeControl.init(2, 1);
                }
                if (mLikeFrequeControl.canTrigger()) {
                    mHeartCount++;
                    tvLike.setText(mHeartCount + "");

                    mLiveRoom.setCustomInfo(MLVBCommonDef.CustomFieldOp.INC, "like", 1, null);
                    String praiseData = "";
                    // Like messages carry a three-part ext with no time and an empty data field.
                    String extra = getExt(APPCommonMoudle.userData.getPhone() == null ? "1" : "2", "" + APPCommonMoudle.userData.getGrade(), "" + APPCommonMoudle.signData.getId());
                    String data = textMsg(String.valueOf(9), extra, praiseData);
                    mLiveRoom.sendRoomTextMsg(data, null);
                }
                break;
            case R.id.tv_chat:
                // A muted user gets a toast instead of the input dialog.
                if (liveRoom.talkDisable){
                    Toast.makeText(mContext, "你已被禁言，请联系客服", Toast.LENGTH_LONG).show();
                    return;
                }
                showInputMsgDialog();
                break;

        }
    }

    /**
     * Slides the banner in from its own width off the left edge over 1 s. It then holds for 2 s,
     * using an alpha animation from 1 to 1 as a delay, and fades out over 0.5 s. The set is kept
     * in the list for stopAnimator and as the view tag for stopViewAnimator.
     */
    private void playViewAnimator() {
        tvLiveOrder.setVisibility(View.VISIBLE);
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(tvLiveOrder, "translationX", -tvLiveOrder.getWidth(), 0f);
        moveIn.setDuration(1 * 1000);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(tvLiveOrder, "alpha", 1.f, 1f);
        alpha1.setDuration(2 * 1000);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(tvLiveOrder, "alpha", 1.f, 0f);
        alpha2.setDuration(500);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(moveIn);
        animSet.play(alpha1).after(moveIn);
        animSet.play(alpha2).after(alpha1);
        mAnimatorSetList.add(animSet);
        animSet.start();
        tvLiveOrder.setTag(animSet);
    }

    /**
     * Hides the banner and cancels every running banner animation before the next one starts.
     */
    private void stopAnimator() {
        tvLiveOrder.setVisibility(View.GONE);
        for (AnimatorSet animatorSet : mAnimatorSetList) {
            animatorSet.cancel();
        }
        mAnimatorSetList.clear();
    }

    /**
     * Cancels only the animation stored in the banner's tag and drops it from the list.
     */
    private void stopViewAnimator() {
        AnimatorSet animatorSet = (AnimatorSet) tvLiveOrder.getTag();
        if (animatorSet != null) {
            animatorSet.cancel();
            mAnimatorSetList.remove(animatorSet);
        }
    }

    /**
     * Entries whose content is not JSON are dropped without display. The list is trimmed once it
     * passes 1000 entries: 1001 entries lose the 101 oldest, leaving 900, and the new one makes
     * 901. The shared grade icon changes to the sender's grade, which is read only when ext's
     * first field is above 1 and is 1 otherwise.
     */
    private void notifyMsg(final TCChatEntity entity) {
        try {
            JSONObject jsonObject = new JSONObject(entity.getContent());
            if (chats.size() > 1000) {
                while (chats.size() > 900) {
                    chats.remove(0);
                }
            }
            String ext = jsonObject.optString("ext");
            int grade = 1;
            if (!TextUtils.isEmpty(ext)) {
                String[] splits = ext.split(",");
                Integer userType = Integer.valueOf(splits[0]);
                if (userType > 1){
                    grade = Integer.valueOf(splits[1]);
                }
            }
            img.setImageDrawable(GradeImgManager.getGradeImgManager().getMap().get(grade));
            chats.add(entity);
            mChatMsgListAdapter.notifyDataSetChanged();
            mLvMessage.requestLayout();
            liveRoom.requestLayout();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始直播(角色切换成主播并开始直播流程)
     */
    protected void startPublish(String mTitle, String mCoverPicUrl, String mLocation) {
        // Posted to the handler so the view changes and preview start run on the UI thread. In
        // liveType 3 the preview starts with false and every chat, like, banner and danmaku view
        // is hidden. liveType 1 passes false, and all other types pass true.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveRoom.setListener(LiveRoomManager.this);
                viewLike.setVisibility(View.GONE);
                mTXCloudVideoView.setVisibility(View.VISIBLE);
                if (liveRoom.liveType == 3){
                    mLiveRoom.startLocalPreview(false, mTXCloudVideoView);
                    viewLike.setVisibility(View.GONE);
                    tvChat.setVisibility(View.GONE);
                    tvLiveOrder.setVisibility(View.GONE);
                    danmakuView.setVisibility(View.GONE);
                    mLvMessage.setVisibility(View.GONE);
                } else if (liveRoom.liveType == 1){
                    mLiveRoom.startLocalPreview(false, mTXCloudVideoView);
                } else {
                    mLiveRoom.startLocalPreview(true, mTXCloudVideoView);
                }
                // If the JSON cannot be built, the raw title is sent as the room info instead.
                String data = mTitle;
                try {
                    JSONObject jsonObject = new JSONObject().put("title", mTitle).put("frontcover", mCoverPicUrl).put("location", mLocation);
                    data = jsonObject.toString();
                } catch (JSONException e) {

                }
                // Creates the room under the JS-supplied roomID. Success continues in
                // onCreateRoomSuccess; failure is only logged.
                mLiveRoom.createRoom(liveRoom.roomID + "", data, new CreateRoomCallback() {
                    @Override
                    public void onSuccess(String userID) {
                        Log.w(TAG, String.format("创建直播间%s成功", userID));
                        onCreateRoomSuccess();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.w(TAG, String.format("创建直播间错误, code=%s,error=%s", errorCode, errorMsg));
                    }
                });
            }
        });

    }

    /**
     * Returns false for the pusher's own id or for a user already in the list. New users go to the
     * front, so the list runs newest first.
     */
    public boolean addItem(final TCSimpleUserInfo userInfo) {
        boolean ret = true;
        if (userInfo.userid.equals(mPusherId)) {
            ret = false;
            return ret;
        }
        for (TCSimpleUserInfo existUser : mUserAvatarList) {
            if (existUser.userid.equals(userInfo.userid)) {
                ret = false;
                break;
            }
        }
        if (ret) mUserAvatarList.add(0, userInfo);
        return ret;
    }

    /**
     * In liveType 3 the pusher notifies the users in thirdLineIDs by a one-to-one online message
     * carrying type 4 and the roomID. "a,b" sends to "a" and then, after that send succeeds, to
     * "b". "a" sends to "a" only. Parts after the second are not used. Other live types instead
     * reset the room's "like" field to 0.
     */
    protected void onCreateRoomSuccess() {

        if (liveRoom.liveType == 3){
            message = new TIMMessage();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type",4);
                jsonObject.put("data",liveRoom.roomID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TIMTextElem im_msg = new TIMTextElem();
            im_msg.setText(jsonObject.toString());
            // A non-zero result means the text element was not attached, so nothing is sent.
            if (message.addElement(im_msg) != 0) {
                Log.d(TAG, "addElement failed");
                return;
            }

            id2 = "";
            String id;
            if (liveRoom.thirdLineIDs.indexOf(",") != -1){
                String[] ids = liveRoom.thirdLineIDs.split(",");
                id = ids[0];
                id2 = ids[1];
            } else {
                id = liveRoom.thirdLineIDs;
            }

            TIMConversation conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.C2C,    //会话类型：单聊
                    id);                      //会话对方用户帐号
            conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    Log.d(TAG, "SendMsg ok");
                    if (!TextUtils.isEmpty(id2))send2msg();
                }
            });
        } else {
            //初始化点赞数
            mLiveRoom.setCustomInfo(MLVBCommonDef.CustomFieldOp.SET, "like", 0, null);
        }
    }

    /**
     * Sends the same message object to id2. It must run after onCreateRoomSuccess has built
     * message and set id2.
     */
    public void send2msg(){
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                id2);                      //会话对方用户帐号
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.d(TAG, "SendMsg ok");
            }
        });
    }

    /**
     * 关闭直播
     */
    protected void stopPublish() {
        //不管主播是否在创建房间，直接退出房间就对了。
        mLiveRoom.exitRoom(new ExitRoomCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "exitRoom Success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "exitRoom failed, errorCode = " + errorCode + " errMessage = " + errorMsg);
            }
        });
        // Clearing the listener right after asking to exit stops further room events from reaching
        // this manager.
        mLiveRoom.setListener(null);
    }


    /**
     * Plays as a viewer. It fetches room info, enters the room with the anchor stream in the main
     * view, posts a type 2 join message locally and to the room, and loads the like total.
     * liveType 3 hides the chat UI and asks to link mic once inside. mPlaying is set as soon as
     * the request is issued and reset only if getRoomInfo fails.
     */
    protected void startPlay(String id) {
        if (mPlaying) {
            return;
        }
        mLiveRoom.setListener(this);
        final String groupId = id;
        if (liveRoom.liveType == 3){
            viewLike.setVisibility(View.GONE);
            tvChat.setVisibility(View.GONE);
            tvLiveOrder.setVisibility(View.GONE);
            danmakuView.setVisibility(View.GONE);
            mLvMessage.setVisibility(View.GONE);
        }
        mLiveRoom.getRoomInfo(groupId, new IMLVBLiveRoomListener.GetRoomInfoCallback() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                mLiveRoom.enterRoom(groupId, mTXCloudVideoView, new IMLVBLiveRoomListener.EnterRoomCallback() {
                    @Override
                    public void onSuccess() {
                        String joinText;
                        String text;
                        // Without a nickname the numeric user id stands in for the name in the
                        // join text.
                        if (TextUtils.isEmpty(APPCommonMoudle.userData.getNickname())){
                            text = "加入直播";
                            joinText = APPCommonMoudle.signData.getId() + text;
                        } else {
                            text = "加入直播";
                            joinText = APPCommonMoudle.userData.getNickname() + text;
                        }
                        long relativeTime = Calendar.getInstance().getTimeInMillis();
                        String ext = getExt(APPCommonMoudle.userData.getPhone() == null ? "1" : "2", "" + APPCommonMoudle.userData.getGrade(), "" + APPCommonMoudle.signData.getId(), relativeTime + "");
                        String data = textMsg(String.valueOf(2), ext, joinText);
                        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(APPCommonMoudle.signData.getId() + "", APPCommonMoudle.userData.getNickname(), APPCommonMoudle.userData.getHeadImgUri());
                        handleAudienceJoinMsg(userInfo, data, APPCommonMoudle.userData.getGrade());
                        mLiveRoom.sendRoomTextMsg(data, null);
                        mLiveRoom.getCustomInfo(new IMLVBLiveRoomListener.GetCustomInfoCallback() {
                            @Override
                            public void onGetCustomInfo(Map<String, Object> customInfo) {
                                // A room with no "like" field shows 0. Otherwise the value is read
                                // as an Integer.
                                mHeartCount = customInfo.get("like") == null ? 0 : (Integer) customInfo.get("like");
                                tvLike.setText(mHeartCount+"");
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {

                            }
                        });

                        if (liveRoom.liveType == 3){
                            startLinkMic();
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e(TAG, "enterRoom failed, errorCode = " + errorCode + " errMessage = " + errorMsg);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "getRoomInfo failed, errorCode = " + errorCode + " errMessage = " + errorMsg);
                mPlaying = false;
            }
        });
        mPlaying = true;
    }

    /**
     * Exits only if startPlay had begun. It clears mPlaying and the listener right away, without
     * waiting for the exit result.
     */
    protected void stopPlay() {
        if (mPlaying) {
            if (mLiveRoom != null) {
                mLiveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                    @Override
                    public void onSuccess() {
                        TXLog.d(TAG, "exit room success ");
                    }

                    @Override
                    public void onError(int errCode, String errInfo) {
                        TXLog.w(TAG, "exit room error : " + errInfo);
                    }
                });
                mPlaying = false;
                mLiveRoom.setListener(null);
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        //注册JS端可调用的命令及其命令ID
        Map<String, Integer> commands = new HashMap<>();
        // These ids must match the cases in comand. 8 broadcasts a mute (type 15), 9 a block (type
        // 16), 10 a message removal (type 14), and 11/12 pause and resume pushing.
        commands.put(CHAT_LIST_VIEW_HALF, 6);
        commands.put(QUIT_LINK_MIC, 7);
        commands.put("talkDisable",8);
        commands.put("block",9);
        commands.put("removeMsg",10);
        commands.put("pausePush",11);
        commands.put("resumePush",12);
        return commands;
    }

    @Override
    public void receiveCommand(LiveRoom root, int commandId, @Nullable ReadableArray args) {
        // Commands are queued 500 ms ahead on the main handler instead of running on the caller's
        // thread. The handler copies id and args into fields before calling comand.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_COMMAND_FRASH, commandId, 0, args), 500);
    }

    private void comand(){
        RelativeLayout.LayoutParams layoutParams ;
        switch (commandId) {
            case 6:
                // Half mode makes the list 100 dp tall with a 112 dp bottom margin; full mode
                // makes it 200 dp with 12 dp. Both put the top edge 212 dp above the bottom, so
                // only the lower part moves.
                layoutParams = (RelativeLayout.LayoutParams) mLvMessage.getLayoutParams();
                halfHeight = args.getBoolean(0);
                if (halfHeight) {
                    layoutParams.height =  (dp2px(100f));
                    layoutParams.setMargins(dp2px(15f),0,0,dp2px(112));
                } else {
                    layoutParams.setMargins(dp2px(15f),0,0,dp2px(12));
                    layoutParams.height =  (dp2px(200f));
                }
                mLvMessage.setLayoutParams(layoutParams);
                mLvMessage.requestLayout();
                mLvMessage.bringToFront();
                break;
            case 7:
                // On the pusher side this drops the first co-anchor: it kicks them, stops their
                // stream, clears the list, swaps the layout back and tells JS. On the viewer side
                // it ends the viewer's own link and hides player1.
                if (liveRoom.liveDirection == 1){
                    if (mPusherList.isEmpty()) break;
                    mLiveRoom.kickoutJoinAnchor(mPusherList.get(0).userID);
                    mLiveRoom.stopRemoteView(mPusherList.get(0));
                    mPusherList.clear();
                    switchAnchor(false);
                    linkMic(false);
                }else {
                    //关闭自己本地的连麦
                    linkMic(false);
                    stopLinkMic();
                    mTXCloudVideoView1.setVisibility(View.GONE);
                }
                break;
            case 8:
                // Broadcasts a type 15 mute whose data names the target user. Every client checks
                // the id and the matching one disables talking locally.
                String userId = args.getString(0);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId",userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String muteText = textMsg(String.valueOf(15), getExt(APPCommonMoudle.userData.getPhone() == null ? "1" : "2", "" + APPCommonMoudle.userData.getGrade(), "" + APPCommonMoudle.signData.getId()), jsonObject.toString());
                mLiveRoom.sendRoomTextMsg(muteText,null);
                break;
            case 9:
                // Broadcasts a type 16 block for the given user. The matching client raises
                // userBlock to JS.
                String id = args.getString(0);
                JSONObject jsonObjectBlock = new JSONObject();
                try {
                    jsonObjectBlock.put("userId",id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String blockText = textMsg(String.valueOf(16), getExt(APPCommonMoudle.userData.getPhone() == null ? "1" : "2", "" + APPCommonMoudle.userData.getGrade(), "" + APPCommonMoudle.signData.getId()), jsonObjectBlock.toString());
                mLiveRoom.sendRoomTextMsg(blockText,null);
                break;
            case 10:
                // Removes the matching entry here first, then broadcasts type 14 with the same
                // userId and time so other clients remove their copy.
                String msgUserId = args.getString(0);
                String msgTime = args.getString(1);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("userId",msgUserId);
                    jsonObj.put("time",msgTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                removeMsg(msgUserId,msgTime);
                String removeText = textMsg(String.valueOf(14), getExt(APPCommonMoudle.userData.getPhone() == null ? "1" : "2", "" + APPCommonMoudle.userData.getGrade(), "" + APPCommonMoudle.signData.getId()), jsonObj.toString());
                mLiveRoom.sendRoomTextMsg(removeText,null);
                break;
            case 11:
                // Pause and resume act on the local push and do nothing if the room instance is
                // missing.
                if (mLiveRoom != null) {
                    mLiveRoom.pausePush();
                }
                break;
            case 12:
                if (mLiveRoom != null) {
                    mLiveRoom.resumePush();
                }
                break;
        }
        liveRoom.requestLayout();
    }

    /**
     * Returns null for a null view. It reuses the view's MarginLayoutParams, or wraps its params
     * in new ones. With isDp, a 15 margin at density 2 becomes 30 px.
     */
    public static ViewGroup.LayoutParams setViewMargin(View view, boolean isDp, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        if (view == null) return null;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            marginLp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            marginLp = new ViewGroup.MarginLayoutParams(lp);
        }
        if (isDp) {
            leftMargin = dp2px(leftMargin);
            topMargin = dp2px(topMargin);
            rightMargin = dp2px(rightMargin);
            bottomMargin = dp2px(bottomMargin);
        }
        marginLp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        view.setLayoutParams(marginLp);
        return marginLp;
    }

    /**
     * Joins the parts with commas and no trailing comma: ("2","5","1001") gives "2,5,1001", and no
     * parts give "". Readers index the parts by position, so a part that contains a comma shifts
     * every later field.
     */
    public String getExt(String... parts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
            if (i != parts.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    // 开始连麦时调用
    private void startLinkMic() {
        // A viewer already linked does not send a second request.
        if (mIsBeingLinkMic) {
            return;
        }
        // The waiting toast is re-shown every 3 s until one of the four outcomes hides it.
        showNoticeToast("等待主播接受......");
        mLiveRoom.requestJoinAnchor("",new IMLVBLiveRoomListener.RequestJoinAnchorCallback() {
            @Override
            public void onAccept() {
                // On acceptance the viewer starts its own preview and joins, tells JS the link is
                // on, and swaps the views.
                hideNoticeToast();
                Toast.makeText(mContext, "主播接受了您的连麦请求，开始连麦", Toast.LENGTH_SHORT).show();
                joinPusher();
                linkMic(true);
                switchAnchor(true);
            }

            @Override
            public void onReject(String reason) {
                hideNoticeToast();
                Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                // Rejection clears the link flag. Timeout and error only hide the toast and show a
                // message.
                mIsBeingLinkMic = false;
            }

            @Override
            public void onTimeOut() {
                hideNoticeToast();
                Toast.makeText(mContext, "连麦请求超时，主播没有做出回应", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(mContext, "连麦请求发生错误，" + errorMsg, Toast.LENGTH_SHORT).show();
                hideNoticeToast();
            }
        });
    }

    //重新布局连麦视图
    private void switchAnchor(boolean isJoin) {
        // The current co-anchor view and the room are laid out again even when no swap follows.
        if (txCloudVideoView != null) txCloudVideoView.requestLayout();
        liveRoom.requestLayout();
        // liveType 3 keeps its fixed layout with separate player views and never swaps.
        if (liveRoom.liveType == 3) return;
        if (isJoin == this.isJoin) return;
        this.isJoin = isJoin;
        // The main view and player1 trade layout params. Joining brings the main view forward;
        // leaving brings player1 forward and hides it. The overlay views are then raised in this
        // order so chat, banner, danmaku, list, hearts and the like button stay above the video.
        anchorParams = (RelativeLayout.LayoutParams) mTXCloudVideoView.getLayoutParams();
        customerParams = (RelativeLayout.LayoutParams) mTXCloudVideoView1.getLayoutParams();
        mTXCloudVideoView.setLayoutParams(customerParams);
        mTXCloudVideoView1.setLayoutParams(anchorParams);
        if (isJoin) {
            mTXCloudVideoView.bringToFront();
        } else {
            mTXCloudVideoView1.bringToFront();
            mTXCloudVideoView1.setVisibility(View.GONE);
        }
        tvChat.bringToFront();
        tvLiveOrder.bringToFront();
        danmakuView.bringToFront();
        mLvMessage.bringToFront();
        mHeartLayout.bringToFront();
        viewLike.bringToFront();
        MainActivity activity = (MainActivity) MainApplication.getApplication().getMainActivity().get();
        // Each call replaces the whole soft-input mode, and the last one leaves the window in
        // adjust-pan.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Shows player1 with the viewer's own preview; liveType 3 passes true and the others false. It
     * then joins as co-anchor. The link flag is set only when the join succeeds.
     */
    private void joinPusher() {
        mTXCloudVideoView1.setVisibility(View.VISIBLE);
        if (liveRoom.liveType == 3){
            mLiveRoom.startLocalPreview(true, mTXCloudVideoView1);
        } else {
            mLiveRoom.startLocalPreview(false, mTXCloudVideoView1);
        }

        mLiveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onSuccess() {
                mIsBeingLinkMic = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                stopLinkMic();
                mIsBeingLinkMic = false;
                Toast.makeText(mContext, "连麦失败：" + errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 结束连麦时调用
    private void stopLinkMic() {
        // Clearing the flag before the calls means a second call returns at once.
        if (!mIsBeingLinkMic) {
            return;
        }
        mIsBeingLinkMic = false;
        mLiveRoom.stopLocalPreview();
        mLiveRoom.quitJoinAnchor(new IMLVBLiveRoomListener.QuitAnchorCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        // Stops the first co-anchor's stream, tells JS the link is off, empties the list and swaps
        // the layout back.
        if(mPusherList.size() > 0){
            mLiveRoom.stopRemoteView(mPusherList.get(0));
        }

        linkMic(false);
        mPusherList.clear();
        switchAnchor(false);
    }

    /**
     * One toast and one timer are reused. The toast is shown at once and again every 3000 ms,
     * slightly sooner than a long toast ends, so it stays up. Each call schedules another
     * repeating task on the same timer.
     */
    private void showNoticeToast(String str) {
        if (mNoticeToast == null) {
            mNoticeToast = Toast.makeText(mContext.getApplicationContext(), str, Toast.LENGTH_LONG);
        }
        if (mNoticeTimer == null)
            mNoticeTimer = new Timer();
        mNoticeToast.setText(str);
        final Toast toast = mNoticeToast;
        mNoticeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        },0,3000);
    }

    /**
     * Cancelling the timer discards its pending shows. Nulling both fields makes the next
     * showNoticeToast build fresh ones.
     */
    private void hideNoticeToast() {
        if (mNoticeToast != null) {
            mNoticeToast.cancel();
            mNoticeToast = null;
        }
        if (mNoticeTimer != null) {
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    /**
     * Chat messages are added as entity type 0, with the raw JSON envelope as content for the
     * adapter to render.
     */
    protected void handleTextMsg(TCSimpleUserInfo userInfo, String content) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent(content);
        entity.setType(0);
        entity.setHeadUrl(userInfo.avatar);
        notifyMsg(entity);
    }

    /**
     * 加入用户
     */
    public void handleAudienceJoinMsg(TCSimpleUserInfo userInfo, String msg,int grade) {

        // Each join raises the viewer count sent to JS. On the pusher side it also posts +1 for
        // this room, so roomID must parse as a Long.
        mCurrentAudienceCount++;
        viewersChange("count",mCurrentAudienceCount+"");
        if (liveRoom.liveDirection == 1){
            PostLiveCountData updateLiveCountData = new PostLiveCountData();
            updateLiveCountData.setCount(1L);
            updateLiveCountData.setRoomNo(Long.valueOf(liveRoom.roomID));
            UpdateLiveCountManager.getUpdateManager().postLiveCount(updateLiveCountData);
        }

        img.setImageDrawable(GradeImgManager.getGradeImgManager().getMap().get(grade));


        // Joins go into the list as entity type 1. They also appear as danmaku when the joiner's
        // grade is at least showLevel: with showLevel 3, grade 2 is skipped and grade 3 is shown.
        TCChatEntity entity = new TCChatEntity();
        entity.setType(1);
        entity.setContent(msg);
        entity.setHeadUrl(userInfo.avatar);
        entity.setSenderName(userInfo.nickname);
        notifyMsg(entity);
        if (grade >= liveRoom.showLevel) {
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(userInfo.nickname, entity.getContent());
            }
        }
    }


    /**
     * 用户点赞
     */
    protected void handlePraiseMsg() {
        // Plays the same 8-heart burst as a local tap and raises the counter, but sends nothing
        // back to the room.
        mHeartLayout.addFavor();
        like_count = 0;
        mHandler.removeMessages(HANDLER_LIKE);
        mHandler.sendEmptyMessageDelayed(HANDLER_LIKE, 150);

        mHeartCount++;
        tvLike.setText(mHeartCount + "");
    }

    /**
     * Queues banner text. Only the first entry of an empty queue starts playback; later ones wait
     * for HANDLER_END_ANIMATOR. Three orders arriving together play at 0, 3.5 and 7 s.
     */
    protected void handlePlaceOrder(String content){
        if (orderList.size() == 0){
            orderList.add(content);
            tvLiveOrder.setText(orderList.getFirst());
            mHandler.sendEmptyMessage(HANDLER_ORDER_ANIMATOR);
        } else {
            orderList.add(content);
        }
    }

    /**
     * 发送消息到直播间
     */
    protected void sendJsonToIm(String jsonString, int type) {
            // Sends the string to the room unchanged.
            mLiveRoom.sendRoomTextMsg(jsonString, null);
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it reaches a ReactContext. If
     * none is found, the event is dropped. Each JS event method below uses the same lookup and
     * sends to this view's id.
     */
    private  void handleJsonToRn (String msg){
        WritableMap prams = Arguments.createMap();
        prams.putString("msg",msg);
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "handleBusiness",
                    prams);

    }

    /**
     * Sends a one-entry map under the given key; it is used for the "count" of joined viewers.
     */
    private void viewersChange (String key,String value){
        WritableMap prams = Arguments.createMap();
        prams.putString(key,value);
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "viewersChange",
                    prams);

    }

    /**
     * Tells JS whether the local user is now muted, after setTalkDisable has already gated the
     * chat input.
     */
    private void userDisableTalk (boolean state){
        WritableMap prams = Arguments.createMap();
        prams.putBoolean("talkDisable",state);
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "userDisableTalk",
                    prams);

    }

    /**
     * Tells JS the local user may no longer enter, with enterDisable set to true.
     */
    private void userBlock (){
        WritableMap prams = Arguments.createMap();
        prams.putBoolean("enterDisable",true);
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "userBlock",
                    prams);

    }

    /**
     * Passes the map built by the message-tap listener, with userId, userType and optional time.
     */
    private void selectMsg (WritableMap map){
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "selectMsg",
                    map);

    }

    /**
     * Passes the map built by the head-tap listener, with name, avatar, content, level, type, icon
     * URL and optional userId.
     */
    private void selectUser (WritableMap map){
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "selectUser",
                    map);

    }

    /**
     * Reports link-mic on or off to JS whenever co-anchors enter or leave or the local link ends.
     */
    private void linkMic (boolean state){
        WritableMap prams = Arguments.createMap();
        prams.putBoolean("link",state);
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "linkMic",
                    prams);

    }

    /**
     * Sends an empty map; the destroyed room's id is not passed on.
     */
    private void roomDestroy (){
        WritableMap prams = Arguments.createMap();
        ReactContext reactContext = null;
        Context context = liveRoom.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof ReactContext) {
                reactContext = (ReactContext) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (reactContext != null)
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    liveRoom.getId(),
                    "roomDestroy",
                    prams);

    }

    @Override
    public @Nullable
    Map getExportedCustomBubblingEventTypeConstants() {
        // Maps each native event name used above to the JS prop that receives it as a bubbling
        // event. A name missing here cannot reach JS.
        return MapBuilder.builder()
                .put(
                        "viewersChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onViewersChange")))
                .put(
                        "handleBusiness",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onHandleBusiness")))
                .put(
                        "selectUser",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSelectUser")))
                .put(
                        "selectMsg",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSelectMsg")))
                .put(
                        "userDisableTalk",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onUserDisableTalk")))
                .put(
                        "userBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onUserBlock")))
                .put(
                        "linkMic",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onLinkMic")))
                .put(
                        "roomDestroy",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRoomDestroy")))
                .build();
    }


    //IM消息相关
    @Override
    public void onRoomDestroy(String roomID) {
        // The room is closed on the server side. JS is told and decides what to do.
        roomDestroy();
    }

    @Override
    public void onAnchorEnter(AnchorInfo pusherInfo) {
        // Entries without a userID are ignored. Ids are compared without regard to case, so a
        // repeat entry changes no list and sends no JS event.
        if (pusherInfo == null || pusherInfo.userID == null) {
            return;
        }
        // 主播或者小主播加入，追加显示
        boolean hasPusher = false;
        if (mPusherList != null) {
            for (AnchorInfo item : mPusherList) {
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    hasPusher = true;
                    break;
                }
            }
            if (!hasPusher) {
                mPusherList.add(pusherInfo);
                linkMic(true);
            }
        }
        Log.d(TAG, "liveRoom.liveType="+liveRoom.liveType+",liveRoom.liveDirection="+liveRoom.liveDirection+",mPusherList.size()"+mPusherList.size());
        // Picks the player view. In liveType 3 the pusher puts the first co-anchor in player1 and
        // later ones in player2, and viewers use player2. Other types always use player1.
        if (liveRoom.liveType == 3){
            if (liveRoom.liveDirection == 1){
                if (mPusherList.size() == 1){
                    txCloudVideoView = mTXCloudVideoView1;
                    txCloudVideoView.setVisibility(View.VISIBLE);
                    txCloudVideoView.bringToFront();
                } else {
                    txCloudVideoView = mTXCloudVideoView2;
                    txCloudVideoView.setVisibility(View.VISIBLE);
                    txCloudVideoView.bringToFront();
                }
            }else {
                txCloudVideoView = mTXCloudVideoView2;
                txCloudVideoView.setVisibility(View.VISIBLE);
                txCloudVideoView.bringToFront();
            }


        } else {
            txCloudVideoView = mTXCloudVideoView1;
            txCloudVideoView.setVisibility(View.VISIBLE);
            txCloudVideoView.bringToFront();
        }


        txCloudVideoView.requestLayout();
        liveRoom.requestLayout();
//开始播放远端音视频流
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLiveRoom.startRemoteView(pusherInfo, txCloudVideoView, new IMLVBLiveRoomListener.PlayCallback() {
                    @Override
                    public void onBegin() {
                        switchAnchor(true);
                    }

                    @Override
                    public void onError(int errCode, String errInfo) {
                        LiveRoomManager.this.onDoAnchorExit(pusherInfo);
                    }

                    @Override
                    public void onEvent(int event, Bundle extras) {
                    }
                });
            }
        }, 1000);

    }

    /**
     * Removes the first co-anchor with this id, ignoring case, and tells JS only if one was found.
     * It always stops that stream and swaps the layout back.
     */
    private void onDoAnchorExit(AnchorInfo pusherInfo) {
        // 列表中移除anchor
        boolean hasAnchor = false;
        if (mPusherList != null) {
            for (Iterator<AnchorInfo> iterator = mPusherList.iterator(); iterator.hasNext(); ) {
                AnchorInfo item = iterator.next();
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    iterator.remove();
                    hasAnchor = true;
                    break;
                }
            }
            if (hasAnchor) {
                linkMic(false);
            }
        }
        mLiveRoom.stopRemoteView(pusherInfo);
        switchAnchor(false);
    }


    /**
     * Handles an anchor leaving the same way as a failed remote play: list removal, JS notice if
     * listed, stream stop, layout restore.
     */
    @Override
    public void onAnchorExit(AnchorInfo pusherInfo) {
        // 列表中移除anchor
        boolean hasAnchor = false;
        if (mPusherList != null) {
            for (Iterator<AnchorInfo> iterator = mPusherList.iterator(); iterator.hasNext(); ) {
                AnchorInfo item = iterator.next();
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    iterator.remove();
                    hasAnchor = true;
                    break;
                }
            }
            if (hasAnchor) {
                linkMic(false);
            }
        }
        mLiveRoom.stopRemoteView(pusherInfo);
        switchAnchor(false);
    }

    /**
     * Banner animations still running, so stopAnimator can cancel them all.
     */
    private LinkedList<AnimatorSet> mAnimatorSetList = new LinkedList<>();

    @Override
    public void onAudienceEnter(AudienceInfo userInfo) {
    }

    @Override
    public void onAudienceExit(AudienceInfo userInfo) {
    }

    @Override
    public void onRequestRoomPK(AnchorInfo userInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo userInfo) {

    }

    /**
     * Every request is accepted at once with an empty reason.
     */
    @Override
    public void onRequestJoinAnchor(AnchorInfo pusherInfo, String reason) {
        // 收到连麦请求，直接同意
        mLiveRoom.responseJoinAnchor(pusherInfo.userID, true, "");
    }

    @Override
    public void onKickoutJoinAnchor() {
        // Being kicked ends the local link: JS is told, the preview and join are torn down, and
        // player1 is hidden.
        linkMic(false);
        //关闭自己本地的连麦
        stopLinkMic();
        mTXCloudVideoView1.setVisibility(View.GONE);
    }

    /**
     * Users added through addItem, newest first.
     */
    LinkedList<TCSimpleUserInfo> mUserAvatarList = new LinkedList<>();
    /**
     * Pending banner texts. The head is the one on screen while the animation runs.
     */
    private LinkedList<String> orderList =  new LinkedList<>();
    /**
     * Backs the chat adapter. Click positions from the adapter index directly into it, so entries
     * must only change on the UI thread.
     */
    private ArrayList<TCChatEntity> chats = new ArrayList<>();

    /**
     * Reads grade from ext only when the first field is above 1 and a second exists: "1,7" keeps
     * grade 1, "2,7" gives grade 7. If the JSON or the first ext field fails to parse, type is
     * never read and stays 0, so no case matches and nothing is forwarded.
     */
    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String content) {
        String nickname = userName;
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userID, nickname, userAvatar);
        int grade = 1;
        int type = 0;
                String data = "";
                            JSONObject itemData = null;
                            try {
                                itemData = new JSONObject(content);
                                String ext = itemData.optString("ext");
                                String[] split = ext.split(",");
                                Integer userType = Integer.valueOf(split[0]);
                                if (userType > 1){
                                    if (split.length > 1){
                                        grade = Integer.valueOf(split[1]);
                                    }
                                }
                                type = Integer.valueOf(itemData.optString("type"));
                                if (!TextUtils.isEmpty(itemData.optString("data"))){
                                    data = itemData.optString("data");
                                }

                            } catch (JSONException | NumberFormatException e) {

                            }

                            switch (type){
                                case 1:
                                    handleTextMsg(userInfo, content);
                                    break;
                                // The join text is rebuilt from the sender's nickname, or from
                                // their user id when the nickname is empty, before being shown.
                                case 2:
                                    try {
                                        if (TextUtils.isEmpty(nickname)){
                                            itemData.put("data",userID+"加入直播");
                                        } else {
                                            itemData.put("data",nickname+"加入直播");
                                        }

                                        handleAudienceJoinMsg(userInfo, itemData.toString(), grade);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                // Types 3 and 12 both put the data text into the order banner
                                // queue.
                                case 3:
                                    handlePlaceOrder(data);
                                    break;
                                // A link-mic invite is acted on only by a viewer (direction 2) in
                                // liveType 2 whose own id equals data.memberId.
                                case 8:
                                    // 主播邀请当前用户连麦
                                    if (liveRoom.liveDirection == 2 && liveRoom.liveType == 2
                                            && TextUtils.equals(itemData.optJSONObject("data").optString("memberId"),
                                            "" + APPCommonMoudle.signData.getId())) {
                                        startLinkMic();
                                    }
                                    break;
                                case 9:
                                    handlePraiseMsg();
                                    break;
                                case 12:
                                    handlePlaceOrder(data);
                                    break;
                                case 13:
                                    try {
                                        // Relays a message described by the data object. Its ext
                                        // becomes "type,level" with no user id or time, so relayed
                                        // entries cannot be removed by removeMsg. msgType 1 shows
                                        // a join at the given level, msgType 2 shows chat, and
                                        // other values are ignored.
                                        JSONObject jsonObject = new JSONObject(content);
                                        JSONObject relayedMsg = new JSONObject();
                                        JSONObject objct = jsonObject.optJSONObject("data");
                                        int liveType = objct.optInt("type");
                                        int levelStatus = objct.optInt("level");
                                        String nickName = objct.optString("name");
                                        String msg = objct.optString("msg");
                                        String senderAvatar = objct.optString("userPath");
                                        int msgType = objct.optInt("msgType");
                                        String id = objct.optString("id");
                                        TCSimpleUserInfo senderInfo = new TCSimpleUserInfo(id, nickName, senderAvatar);
                                        relayedMsg.put("ext",liveType + "," + levelStatus);
                                        switch (msgType){
                                            case 1:
                                                if (TextUtils.isEmpty(nickName)){
                                                    relayedMsg.put("data",id+"加入直播");
                                                } else {
                                                    relayedMsg.put("data",nickName+"加入直播");
                                                }
                                                handleAudienceJoinMsg(senderInfo, relayedMsg.toString(), levelStatus);
                                                break;
                                            case 2:
                                                relayedMsg.put("data",msg);
                                                handleTextMsg(senderInfo, relayedMsg.toString());
                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (JSONException e) {

                                    }
                                    break;
                                case 14:
                                    String msgUserId = null;
                                    String msgTime;
                                    try {
                                        // data holds the userId and time of the entry to delete.
                                        // Removal runs only when the sender id and the time are
                                        // both non-empty.
                                        JSONObject json = new JSONObject(data);
                                        msgUserId = json.optString("userId");
                                        msgTime = json.optString("time");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        msgTime = null;
                                    }
                                    if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(msgTime)){
                                        removeMsg(msgUserId, msgTime);
                                    }
                                    break;
                                case 15:
                                    String userId = null;
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        userId = obj.optString("userId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // A mute applies only when the target id equals the local
                                    // user's id. The view then blocks the chat input and JS is
                                    // told.
                                    if (APPCommonMoudle.userData.getPhone() == null){
                                        if (TextUtils.equals(APPCommonMoudle.signData.getId(),userId)){
                                            liveRoom.setTalkDisable(true);
                                            userDisableTalk(true);
                                        }
                                    }else {
                                        if (TextUtils.equals(APPCommonMoudle.signData.getId(),userId)){
                                            liveRoom.setTalkDisable(true);
                                            userDisableTalk(true);
                                        }
                                    }
                                    break;
                                case 16:
                                    // A block applies only to the user whose id matches, and only
                                    // raises userBlock to JS.
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String blockedUserId = jsonObject.optString("userId");
                                        if (APPCommonMoudle.userData.getPhone() == null){
                                            if (TextUtils.equals(APPCommonMoudle.signData.getId(),blockedUserId)){
                                                userBlock();
                                            }
                                        }else {
                                            if (TextUtils.equals(APPCommonMoudle.signData.getId(),blockedUserId)){
                                                userBlock();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                case 17:
                                    // Type 17 undoes a mute for the matching user and re-enables
                                    // the chat input.
                                    String unmutedUserId = null;
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        unmutedUserId = obj.optString("userId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (APPCommonMoudle.userData.getPhone() == null){
                                        if (TextUtils.equals(APPCommonMoudle.signData.getId(),unmutedUserId)){
                                            liveRoom.setTalkDisable(false);
                                            userDisableTalk(false);
                                        }
                                    }else {
                                        if (TextUtils.equals(APPCommonMoudle.signData.getId(),unmutedUserId)){
                                            liveRoom.setTalkDisable(false);
                                            userDisableTalk(false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }


        // 其余业务消息交给RN层处理
        if (type >= 4 && type <= 7
                || type == 10
                || type == 11){handleJsonToRn(content);}

    }

    /**
     * Scans for the first entry whose ext holds this userId in position 2 and this time in
     * position 3, removes only that entry and refreshes the list. Entries whose content does not
     * parse are skipped.
     */
    private void removeMsg(String userId, String time) {
        for (int i = 0; i < chats.size(); i++) {
            TCChatEntity entity = chats.get(i);
            String jsonString = entity.getContent();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
                String ext = jsonObject.optString("ext");
                if (!TextUtils.isEmpty(ext)){
                    String[] splits = ext.split(",");
                    String entryUserId,entryTime;
                    entryUserId = null;
                    entryTime = null;
                    if (splits.length > 2){
                        entryUserId = splits[2];
                    }
                    if (splits.length > 3){
                        entryTime = splits[3];
                    }
                    if (TextUtils.equals(userId,entryUserId) && TextUtils.equals(time,entryTime)){
                        chats.remove(i);
                        mChatMsgListAdapter.notifyDataSetChanged();
                        mLvMessage.requestLayout();
                        liveRoom.requestLayout();
                        break;
                    }
                }

            } catch (JSONException e) {
            }

        }
    }

    /**
     * Custom commands and room errors, warnings and debug lines are received but ignored.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {

    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {

    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onDebugLog(String line) {

    }

    /**
     * React Native looks up the component by this name, REACT_CLASS.
     */
    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }


}
