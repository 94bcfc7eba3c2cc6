/*
 * Robolectric tests that drive the live room view managers inside a logged-in MainActivity,
 * against a local server that serves the IM service, the room service and the HTTP API. Each test
 * logs a user in with start and builds a view with open. It then acts as the other users by
 * posting through im/send and reading their inboxes with got and hits. event reads what the view
 * emitted to JS, and field reads MLVBLiveRoomImpl's private players and pushers by reflection.
 * setUp drains every inbox so that checks only see messages from the current test.
 */
package com.evlevan.galio.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.uicomponents.LiveRoom;
import com.evlevan.galio.com.uicomponents.LiveRoomManager;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tencent.imsdk.TIMManager;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Each entry is id, token and display name. Entry 0 is empty so that the index equals the last
     * digit of the id: start(1) is 1001 and start(2) is 1002.
     */
    private static final String[] USERS = {"", "1001,tok-anchor-1001,Lin Anchor", "1002,tok-viewer-1002,Chen Viewer"};
    /**
     * got appends each fetch, so a box holds everything fetched for that user since setUp cleared
     * it.
     */
    private final Map<String, StringBuilder> boxes = new HashMap<>();
    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private MLVBLiveRoomImpl impl;
    private ReactInstanceManager rim;
    private LiveRoomManager vm;
    private LiveRoom room;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ((MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(RuntimeEnvironment.getApplication())).logout(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Fetching every user's inbox and then clearing the boxes throws away messages left over
        // from earlier tests.
        for (String u : new String[]{"1001", "1002", "1003"}) got(u, "");
        boxes.clear();
    }

    @After
    public void tearDown() {
        // Detaching the room view first lets it leave the room and stop pushing or playing before
        // the activity is torn down.
        if (room != null && room.getParent() != null) ((ViewGroup) room.getParent()).removeView(room);
        shadowOf(Looper.getMainLooper()).idle();
        if (ctl != null) ctl.pause().stop().destroy();
        if (impl != null) impl.logout(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Anchor room: preview and room, received likes (9), order ticker, handleBusiness, a join seen by the anchor, danmaku by showLevel. */
    @Test
    public void anchorRoom() throws Exception {
        start(1);
        open("RCTMLVBLiveRoom", "liveDirection", 1, "liveType", 2, "showLevel", 3, "roomID", "5001");
        // The anchor's room creation stores a like key. Waiting for it means setup has reached the
        // room service.
        TestSupport.idleUntil(() -> http("room/custom?roomID=5001", null).optJSONObject("custom").has("like"));
        // A liveType 2 room created by the anchor starts with 0 likes.
        assertEquals(0, http("room/custom?roomID=5001", null).getJSONObject("custom").getInt("like"));
        assertEquals("1001", http("room/info?roomID=5001", null).getJSONObject("room").getString("roomCreator"));
        TXLivePusher pusher = field("mPusher");
        assertSame(room.findViewById(R.id.anchor_video_view), pusher.getPreviewView());
        assertTrue(pusher.getConfig().getFrontCamera());
        assertEquals("rtmp://127.0.0.1/live/5001_1001", pusher.getUrl());
        List<String> orders = new ArrayList<>();
        ((TextView) room.findViewById(R.id.tv_live_order)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            // Records each text the order ticker shows, in order.
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                orders.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        int[] hearts = {0};
        ((TCHeartLayout) room.findViewById(R.id.heart_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Counts the heart views added to the layout while received likes animate.
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Viewer 1002 logs into IM and joins group 5001 so it can post to the room.
        imLogin("1002", "5001");
        say("1002", "5001", msg(2, "2,2,1002,1", "Chen Viewer加入直播"));
        // Level 3 meets showLevel 3, so this type 13 entry becomes the only danmaku item.
        say("1002", "5001", msg(13, "2,3", new JSONObject("{\"type\":2,\"level\":3,\"name\":\"Zhao\",\"msgType\":1,\"id\":\"1003\"}")));
        // A type 9 like. The assertions below expect tv_like to read 1 and 8 hearts to appear
        // after 3.6 s of looper time.
        say("1002", "5001", msg(9, "2,2,1002", ""));
        say("1002", "5001", msg(3, "2,2,1002", "order A"));
        say("1002", "5001", msg(12, "2,2,1002", "order B"));
        say("1002", "5001", msg(4, "2,2,1002", "biz"));
        // handleBusiness comes from the last message sent, so the wait ends once that message has
        // been handled.
        TestSupport.idleUntil(() -> event("handleBusiness") != null);
        assertEquals("2", event("viewersChange").getString("count"));
        assertTrue(event("handleBusiness").getString("msg").contains("\"data\":\"biz\""));
        // Polls until the API reports an audience count of 2 for room 5001.
        TestSupport.idleUntil(() -> http("api/v1/live/audience/count", "{\"roomNo\":5001,\"count\":0}").optJSONObject("data").optInt("count") == 2);
        ListView lv = room.findViewById(R.id.im_msg_listview);
        assertEquals(2, lv.getAdapter().getCount());
        List<String> danmu = ((DanmakuView) room.findViewById(R.id.anchor_danmaku_view)).getItems();
        assertEquals(List.of("Zhao加入直播"), danmu);
        assertEquals("1", text(R.id.tv_like));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(8, hearts[0]);
        // Types 3 and 12 both feed the order ticker, in arrival order.
        assertEquals(List.of("order A", "order B"), orders);
        Object config = pusher.getConfig();
        vm.setProp(room, "showLevel", 2); // a later prop does not start publishing again
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(config, pusher.getConfig());

        ((ViewGroup) room.getParent()).removeView(room);
        // Removing the view destroys the room. The viewer receives roomDestroy, and the room
        // service then answers with code 404.
        TestSupport.idleUntil(() -> got("1002", "{\"cmd\":\"roomDestroy\"}"));
        TestSupport.idleUntil(() -> http("room/info?roomID=5001", null).optInt("code") == 404);
        assertFalse(pusher.isPushing());
    }

    /** Anchor liveType 3: room id to thirdLineIDs by C2C, no like reset; link mic: the anchor accepts, plays the remote view, quitLinkMic kicks out; liveType 2 shows and hides video_player1 each time. */
    @Test
    public void anchorThirdLineAndLinkMic() throws Exception {
        start(1);
        // liveType 3 sends the room id to each thirdLineIDs user by C2C instead of storing a like
        // count, and uses the back camera.
        open("RCTMLVBLiveRoom", "liveDirection", 1, "liveType", 3, "thirdLineIDs", "1002,1003", "roomID", "5002");
        TestSupport.idleUntil(() -> got("1002", "{\"type\":4,\"data\":\"5002\"}"));
        TestSupport.idleUntil(() -> got("1003", "{\"type\":4,\"data\":\"5002\"}"));
        assertFalse(http("room/custom?roomID=5002", null).getJSONObject("custom").has("like"));
        assertFalse(this.<TXLivePusher>field("mPusher").getConfig().getFrontCamera());
        // The chat button is hidden in liveType 3.
        assertEquals(View.GONE, room.findViewById(R.id.tv_chat).getVisibility());

        imLogin("1002", "5002");
        Map<String, ?> pushers = field("mPushers");
        // Three link-mic rounds. From round 2 the room is liveType 2, where video_player1 must
        // also be hidden again after the kick-out.
        for (int n = 1; n <= 3; n++) {
            if (n == 2) vm.setProp(room, "liveType", 2);
            // hits counts every response since setUp, so round n waits for n of them.
            final int requests = n;
            send("1002", "1001", false, null, "{\"cmd\":\"joinRequest\",\"roomID\":\"5002\",\"userID\":\"1002\",\"userName\":\"Chen Viewer\"}");
            TestSupport.idleUntil(() -> hits("1002", "\"cmd\":\"joinResponse\",\"roomID\":\"5002\",\"accept\":true") == requests);
            // The test plays the viewer side itself: it registers 1002 as a pusher and sends
            // pusherChange, so the anchor starts playing 1002's stream.
            http("room/pusher/add", "{\"roomID\":\"5002\",\"userID\":\"1002\",\"userName\":\"Chen Viewer\"}");
            send("1002", "5002", true, null, "{\"cmd\":\"pusherChange\"}");
            TestSupport.idleUntil(() -> event("linkMic") != null && event("linkMic").getBoolean("link"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Map<String, TXLivePlayer> remotes = field("mRemotePlayers");
            assertEquals("rtmp://127.0.0.1/live/5002_1002", remotes.get("1002").getUrl());
            assertSame(room.findViewById(R.id.video_player1), remotes.get("1002").getPlayerView());
            assertEquals(View.VISIBLE, room.findViewById(R.id.video_player1).getVisibility());

            // Command 7 ends the link and sends 1002 a kickout, clearing the remote players.
            command(7);
            TestSupport.idleUntil(() -> hits("1002", "{\"cmd\":\"kickout\",\"roomID\":\"5002\"}") == requests);
            assertFalse(event("linkMic").getBoolean("link"));
            assertTrue(remotes.isEmpty());
            if (n > 1) assertEquals(View.GONE, room.findViewById(R.id.video_player1).getVisibility());
            http("room/pusher/delete", "{\"roomID\":\"5002\",\"userID\":\"1002\"}");
            send("1002", "5002", true, null, "{\"cmd\":\"pusherChange\"}");
            // Waits until the anchor has dropped 1002 from its pushers before the next round
            // starts.
            TestSupport.idleUntil(pushers::isEmpty);
        }
        // A final 7 with no one linked must complete without throwing.
        command(7);
    }

    /** Audience: enter, join message, like count read, detach exits; chat: send, received 1 and 13, selectUser/selectMsg; tap like. */
    @Test
    public void audienceChatAndLikes() throws Exception {
        // Anchor 1001 is in IM, and room 5003 exists with a like count of 5. Both are set up by
        // direct server calls, with no anchor view.
        anchorRoom("5003");
        start(2);
        open("RCTMLVBLiveRoom", "liveDirection", 2, "liveType", 2, "roomID", "5003");
        // Entering sends a type 2 join message to the group. Type and ext arrive as strings.
        TestSupport.idleUntil(() -> got("1001", "{\"type\":\"2\",\"ext\":\"2,2,1002,"));
        assertTrue(got("1001", "\"data\":\"Chen Viewer加入直播\"}"));
        // The like count of 5 set by anchorRoom is read on entry.
        TestSupport.idleUntil(() -> "5".equals(text(R.id.tv_like)));
        TXLivePlayer player = field("mPlayer");
        assertEquals("rtmp://127.0.0.1/live/5003_1001", player.getUrl());
        assertSame(room.findViewById(R.id.anchor_video_view), player.getPlayerView());
        ListView lv = room.findViewById(R.id.im_msg_listview);
        assertEquals(1, lv.getAdapter().getCount());

        room.findViewById(R.id.tv_chat).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The message list is hidden while the input dialog is open and comes back after sending.
        assertEquals(View.GONE, lv.getVisibility());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message)).setText(" hello ");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(2, lv.getAdapter().getCount());
        TestSupport.idleUntil(() -> got("1001", "{\"type\":\"1\",\"ext\":\"2,2,1002,"));
        assertTrue(got("1001", "\"data\":\"hello\"}"));

        // A type 1 chat from the anchor whose ext carries the time 777. The row clicks below
        // report that user and that time.
        say("1001", "5003", msg(1, "2,3,1001,777", "hi"));
        say("1001", "5003", msg(13, "2,3", new JSONObject("{\"type\":2,\"level\":1,\"name\":\"Zhao\",\"msg\":\"yo\",\"msgType\":2,\"id\":\"1003\"}")));
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 4);
        assertEquals("yo", rowText(lv, 3));
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("hi", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        row.findViewById(R.id.iv_head).performClick();
        ReadableMap user = event("selectUser");
        // The ext "2,3,1001,777" gives userType 2, userLevel 3, userId 1001 and time 777. The name
        // comes from the sender's userInfo element.
        assertEquals("Lin Anchor|3|2|1001", user.getString("userName") + "|" + user.getString("userLevel") + "|" + user.getString("userType") + "|" + user.getString("userId"));
        row.findViewById(R.id.tv_msg).performClick();
        assertEquals("1001@777", event("selectMsg").getString("userId") + "@" + event("selectMsg").getString("time"));

        View like = room.findViewById(R.id.like);
        // Three taps in a row move the count from 5 to 7, and a tap one second later moves it to
        // 8. The room's stored count ends at 8, and the anchor receives three type 9 messages.
        for (int i = 0; i < 3; i++) like.performClick();
        assertEquals("7", text(R.id.tv_like));
        assertTrue(((TCHeartLayout) room.findViewById(R.id.heart_layout)).getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        like.performClick();
        assertEquals("8", text(R.id.tv_like));
        TestSupport.idleUntil(() -> http("room/custom?roomID=5003", null).optJSONObject("custom").optInt("like") == 8);
        TestSupport.idleUntil(() -> hits("1001", "\"type\":\"9\"") == 3);

        ((ViewGroup) room.getParent()).removeView(room);
        // Detaching the view stops playback.
        assertFalse(player.isPlaying());
    }

    /** Moderation: commands 6, 8, 9, 10; received 14, 15, 16, 17; talkDisable blocks chat with a toast; handleBusiness, roomDestroy. */
    @Test
    public void audienceModeration() throws Exception {
        anchorRoom("5004");
        start(2);
        open("RCTMLVBLiveRoom", "liveDirection", 2, "liveType", 2, "roomID", "5004");
        TestSupport.idleUntil(() -> got("1001", "{\"type\":\"2\""));
        ListView lv = room.findViewById(R.id.im_msg_listview);
        // A message without ext comes first and must not stop the ones after it from being
        // handled.
        say("1001", "5004", "{\"type\":\"1\",\"data\":\"no ext\"}");
        say("1001", "5004", msg(1, "2,2,1003,991", "m1"));
        say("1001", "5004", msg(1, "2,2,1003,992", "m2"));
        say("1001", "5004", msg(10, "2,3,1001", "biz10"));
        TestSupport.idleUntil(() -> event("handleBusiness") != null);
        assertEquals(3, lv.getAdapter().getCount());

        // Command 10 removes 1003's row with time 991 locally and tells the group with a type 14
        // message carrying userId and time.
        command(10, "1003", "991");
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("m2", rowText(lv, 1));
        TestSupport.idleUntil(() -> got("1001", "{\"type\":\"14\",\"ext\":\"2,2,1002\",\"data\":\"{\\\"userId\\\":\\\"1003\\\",\\\"time\\\":\\\"991\\\"}\"}"));
        // Command 8 is sent without idling. The idle in the next command runs both, and they lead
        // to type 15 and type 16 messages naming 1003.
        vm.receiveCommand(room, 8, JavaOnlyArray.of("1003"));
        command(9, "1003");
        TestSupport.idleUntil(() -> got("1001", "{\"type\":\"15\",\"ext\":\"2,2,1002\",\"data\":\"{\\\"userId\\\":\\\"1003\\\"}\"}"));
        TestSupport.idleUntil(() -> got("1001", "{\"type\":\"16\",\"ext\":\"2,2,1002\",\"data\":\"{\\\"userId\\\":\\\"1003\\\"}\"}"));
        float d = main.getResources().getDisplayMetrics().density;
        // Command 6 sets the list height in dp: true gives 100 and false gives 200. At density 2
        // these are 200 and 400 px.
        command(6, true);
        assertEquals((int) (100 * d), lv.getLayoutParams().height);
        command(6, false);
        assertEquals((int) (200 * d), lv.getLayoutParams().height);

        // A type 15 for another user and a type 14 removing time 992 leave one row, and neither
        // emits userDisableTalk, since neither names 1002.
        say("1001", "5004", msg(15, "2,3,1001", "{\"userId\":\"1003\"}"));
        say("1001", "5004", msg(14, "2,3,1001", "{\"userId\":\"1003\",\"time\":\"992\"}"));
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertNull(event("userDisableTalk"));
        // A type 15 naming this viewer disables talk, so the chat button shows a toast instead of
        // opening the dialog.
        say("1001", "5004", msg(15, "2,3,1001", "{\"userId\":\"1002\"}"));
        TestSupport.idleUntil(() -> event("userDisableTalk") != null);
        assertTrue(event("userDisableTalk").getBoolean("talkDisable"));
        room.findViewById(R.id.tv_chat).performClick();
        assertEquals("你已被禁言，请联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lv.getVisibility());

        // Type 17 then 16 for this viewer: talkDisable becomes false again, and userBlock is
        // emitted with enterDisable true.
        say("1001", "5004", msg(17, "2,3,1001", "{\"userId\":\"1002\"}"));
        say("1001", "5004", msg(16, "2,3,1001", "{\"userId\":\"1002\"}"));
        TestSupport.idleUntil(() -> event("userBlock") != null);
        assertTrue(event("userBlock").getBoolean("enterDisable"));
        assertFalse(event("userDisableTalk").getBoolean("talkDisable"));
        room.findViewById(R.id.tv_chat).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, lv.getVisibility());

        // A group roomDestroy command is passed to JS as a roomDestroy event.
        send("1001", "5004", true, null, "{\"cmd\":\"roomDestroy\"}");
        TestSupport.idleUntil(() -> event("roomDestroy") != null);
    }

    /** Audience link mic: liveType 3 requests at once, accept -> join, pausePush/resumePush, kick-out; invitation (8) only for this user. */
    @Test
    public void audienceLinkMic() throws Exception {
        imLogin("1001", null); // a liveType 3 room keeps no like count
        http("room/create", "{\"roomID\":\"5005\",\"userID\":\"1001\",\"userName\":\"Lin Anchor\"}");
        start(2);
        open("RCTMLVBLiveRoom", "liveDirection", 2, "liveType", 3, "roomID", "5005");
        // In liveType 3 the viewer sends a joinRequest to the anchor as soon as it enters.
        TestSupport.idleUntil(() -> got("1001", "{\"cmd\":\"joinRequest\",\"roomID\":\"5005\",\"userID\":\"1002\""));
        assertEquals(View.GONE, room.findViewById(R.id.tv_chat).getVisibility());
        // Accepting makes the viewer push as 5005_1002 with video_player1 as its preview and
        // announce pusherChange.
        send("1001", "1002", false, null, "{\"cmd\":\"joinResponse\",\"roomID\":\"5005\",\"accept\":true}");
        TestSupport.idleUntil(() -> got("1001", "{\"cmd\":\"pusherChange\"}"));
        assertTrue(event("linkMic").getBoolean("link"));
        TXLivePusher pusher = field("mPusher");
        assertEquals("rtmp://127.0.0.1/live/5005_1002", pusher.getUrl());
        assertSame(room.findViewById(R.id.video_player1), pusher.getPreviewView());
        assertTrue(pusher.getConfig().getFrontCamera());
        assertTrue(http("room/info?roomID=5005", null).toString().contains("5005_1002"));
        // Commands 11 and 12 pause and then resume the viewer's push.
        command(11);
        assertTrue(pusher.isPaused());
        command(12);
        assertFalse(pusher.isPaused());

        // A kickout from the anchor stops the push, removes the stream from the room info and
        // hides video_player1.
        send("1001", "1002", false, null, "{\"cmd\":\"kickout\",\"roomID\":\"5005\"}");
        TestSupport.idleUntil(() -> !event("linkMic").getBoolean("link"));
        assertFalse(pusher.isPushing());
        TestSupport.idleUntil(() -> !http("room/info?roomID=5005", null).toString().contains("5005_1002"));
        assertEquals(View.GONE, room.findViewById(R.id.video_player1).getVisibility());

        vm.setProp(room, "liveType", 2);
        // Back in liveType 2, a type 8 invitation for another member leaves no pending join
        // request, while the one naming 1002 sends a second joinRequest.
        say("1001", "5005", msg(8, "2,3,1001", new JSONObject("{\"memberId\":\"1003\"}")));
        say("1001", "5005", msg(5, "2,3,1001", "biz5"));
        TestSupport.idleUntil(() -> event("handleBusiness") != null);
        assertNull(field("mJoinRequest"));
        say("1001", "5005", msg(8, "2,3,1001", new JSONObject("{\"memberId\":\"1002\"}")));
        TestSupport.idleUntil(() -> hits("1001", "\"cmd\":\"joinRequest\"") == 2);
        // A refusal with a reason shows that reason as a toast.
        send("1001", "1002", false, null, "{\"cmd\":\"joinResponse\",\"roomID\":\"5005\",\"accept\":false,\"reason\":\"busy\"}");
        TestSupport.idleUntil(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** RCTSellerLivePlayView plays room 12345; RCTSellerLivePushView publishes on creation. */
    @Test
    public void sellerViews() throws Exception {
        anchorRoom("12345");
        start(2);
        // RCTSellerLivePlayView takes no props here and plays room 12345, which anchorRoom
        // prepared.
        open("RCTSellerLivePlayView");
        TestSupport.idleUntil(() -> got("1001", "\"data\":\"Chen Viewer加入直播\""));
        TXLivePlayer player = field("mPlayer");
        assertEquals("rtmp://127.0.0.1/live/12345_1001", player.getUrl());
        ((ViewGroup) room.getParent()).removeView(room);
        assertFalse(player.isPlaying());

        // RCTSellerLivePushView starts publishing as soon as it is created, with no props set.
        open("RCTSellerLivePushView");
        TXLivePusher pusher = field("mPusher");
        TestSupport.idleUntil(pusher::isPushing);
        assertSame(room.findViewById(R.id.anchor_video_view), pusher.getPreviewView());
    }

    private void start(int user) {
        String[] u = USERS[user].split(",");
        // Stores the server's user record under user_info_key before MainActivity starts, so that
        // startup logs this user in.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "user_info_key",
                http("app/user/v2/getUser", "{\"token\":\"" + u[1] + "\"}").optJSONObject("data").toString());
        ctl = TestSupport.startMain();
        main = ctl.get();
        impl = (MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(main);
        // Startup is done once the live room has its HTTP requester and IM reports this user as
        // logged in.
        TestSupport.idleUntil(() -> impl.mHttpRequest != null && u[0].equals(TIMManager.getInstance().getLoginUser()));
        rim = TestSupport.reactRoot(main).getReactInstanceManager();
    }

    private void open(String name, Object... props) {
        vm = (LiveRoomManager) rim.getViewManager(name);
        // Builds the view directly with a themed context instead of through JS rendering.
        // Attaching it to the React root lets its attach callbacks run.
        room = vm.createView(new ThemedReactContext((ReactApplicationContext) rim.getCurrentReactContext(), main));
        TestSupport.reactRoot(main).addView(room);
        // Props are name and value pairs applied in the order given; every call here sets roomID
        // last.
        for (int i = 0; i < props.length; i += 2) vm.setProp(room, (String) props[i], props[i + 1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void anchorRoom(String id) throws Exception {
        imLogin("1001", null);
        http("room/create", "{\"roomID\":\"" + id + "\",\"userID\":\"1001\",\"userName\":\"Lin Anchor\"}");
        http("room/custom", "{\"roomID\":\"" + id + "\",\"op\":\"SET\",\"key\":\"like\",\"value\":5}");
    }

    private void command(int id, Object... args) {
        // 600 ms of looper time let the command's delayed UI work run before the caller checks it.
        vm.receiveCommand(room, id, JavaOnlyArray.of(args));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private ReadableMap event(String name) {
        Object[] last = null;
        // Keeps the last emission with that name; each entry holds the name, the payload and the
        // target view id.
        for (Object[] e : rim.getCurrentReactContext().getEmitted()) if (name.equals(e[0])) last = e;
        // An event addressed to another view id fails the test.
        if (last != null) assertEquals(room.getId(), last[2]);
        return last == null ? null : (ReadableMap) last[1];
    }

    private int hits(String user, String part) {
        // Fetches first, so the count includes messages that have just arrived.
        got(user, "");
        // Counts occurrences by splitting with limit -1, which keeps trailing empty parts. For
        // example, a box "xPxP" split on P gives 3 parts, so 2 hits.
        return boxes.get(user).toString().split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_msg)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // Private fields are read by reflection. The cast is unchecked, so a wrong type only fails
        // at the caller's assignment.
        java.lang.reflect.Field f = MLVBLiveRoomImpl.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(impl);
    }

    private static String msg(int type, String ext, Object data) throws Exception {
        // The type is stored as a string. data may be a string or a JSONObject, which nests as an
        // object. For example, msg(9, "2,2,1002", "") gives
        // {"type":"9","ext":"2,2,1002","data":""}.
        return new JSONObject().put("type", "" + type).put("ext", ext).put("data", data).toString();
    }

    private void imLogin(String user, String group) throws Exception {
        // The userSig for im/login is the HMAC-SHA256 of the user id, hex encoded.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("galio-standin-sign-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sig = new StringBuilder();
        // %02x keeps leading zeros, giving 64 hex characters for the 32-byte MAC.
        for (byte b : mac.doFinal(user.getBytes(StandardCharsets.UTF_8))) sig.append(String.format("%02x", b));
        assertEquals(0, http("im/login", "{\"userID\":\"" + user + "\",\"userSig\":\"" + sig + "\"}").getInt("code"));
        // A null group logs in without joining any group.
        if (group != null) http("im/group/join", "{\"userID\":\"" + user + "\",\"groupID\":\"" + group + "\"}");
    }

    private void say(String from, String group, String text) throws Exception {
        // The chat text goes with a userInfo custom element whose name comes from USERS, looked up
        // by the id's fourth character: "1002" maps to entry 2.
        send(from, group, true, text, "{\"cmd\":\"userInfo\",\"userName\":\"" + USERS[from.charAt(3) - '0'].split(",")[2] + "\"}");
    }

    private void send(String from, String to, boolean group, String text, String custom) throws Exception {
        JSONArray elems = new JSONArray();
        if (text != null) elems.put(new JSONObject().put("type", "Text").put("text", text));
        // Custom payloads are sent as Base64 of their UTF-8 bytes, and got decodes them back.
        elems.put(new JSONObject().put("type", "Custom").put("data", Base64.getEncoder().encodeToString(custom.getBytes(StandardCharsets.UTF_8))));
        // convType Group addresses a group id, and C2C addresses a user id.
        JSONObject body = new JSONObject().put("from", from).put("to", to).put("convType", group ? "Group" : "C2C").put("elems", elems);
        assertEquals(0, http("im/send", body.toString()).getInt("code"));
    }

    /** Fetches the raw user's new messages (text and custom JSON) into its box; true once the box holds part. */
    private boolean got(String user, String part) {
        // Creates the box on first use.
        StringBuilder box = boxes.computeIfAbsent(user, k -> new StringBuilder());
        JSONArray msgs = http("im/fetch?userID=" + user, null).optJSONArray("msgs");
        for (int i = 0; i < msgs.length(); i++) {
            JSONArray elems = msgs.optJSONObject(i).optJSONArray("elems");
            for (int j = 0; j < elems.length(); j++) {
                JSONObject e = elems.optJSONObject(j);
                // Text elements are taken as they are, and other elements are decoded from Base64.
                // Each ends with a newline, so a part spanning two elements never matches.
                box.append(e.has("text") ? e.optString("text") : new String(Base64.getDecoder().decode(e.optString("data")), StandardCharsets.UTF_8)).append('\n');
            }
        }
        return box.indexOf(part) >= 0;
    }

    private static JSONObject http(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.PORT + "/" + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            // Error statuses read the error stream, so their JSON bodies are returned instead of
            // throwing.
            return new JSONObject(new String((status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any I/O or JSON failure is rethrown unchecked, so the lambdas passed to idleUntil
            // can call this.
            throw new RuntimeException(e);
        }
    }
}
