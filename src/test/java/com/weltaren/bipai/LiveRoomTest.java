/*
 * Drives class live broadcasts through their screens against the backend. countdownIntent signs
 * in, creates an organisation and class, registers a back and a front camera and walks from the
 * class page through the title screen, returning the countdown screen's Intent. startLive then
 * runs that countdown until the streaming room opens. groupId holds the class made by the latest
 * countdownIntent call and is read by openClass and the API checks, so after a second broadcast
 * starts, both refer to its class. Rooms are checked through their chat ListView, heart layout,
 * join banner and toasts. Viewers open from live cards in the class feed or the home feed.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.Class.TomLiveActivity;
import com.weltaren.bipai.activitys.Class.TomLiveStartActivity;
import com.weltaren.bipai.activitys.tomlive.PLVideoViewsActivity;
import com.weltaren.bipai.activitys.tomlive.SWCameraStreamingActivity;
import com.weltaren.bipai.activitys.tomlive.uiview.HeartLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Request;

/** Class live rooms: start a broadcast, chat and hearts, end it, watch it or its replay. */
public class LiveRoomTest extends AppTestBase {

    /**
     * Set by each countdownIntent call and read by openClass and the classcontentlist query.
     */
    private String groupId;

    @Test
    public void teacherStartsAClassBroadcastThatTheClassCanWatch() throws Exception {
        SWCameraStreamingActivity room = startLive(TEACHER, "第一课");
        // The room's host name is the teacher's display name on the server.
        assertEquals("王老师", text(room, R.id.live_anchor_name));
        final ClassStatusReleaseActivity feed = openClass();
        // While the broadcast runs, the class feed's first card shows "直播中". cardText returns null
        // until a row is laid out.
        waitFor("live card", () -> "直播中".equals(cardText(feed, R.id.avdio_time)));
        assertEquals("第一课", cardText(feed, R.id.tv_title));
        PLVideoViewsActivity player = watch(feed);
        assertEquals("直播中", text(player, R.id.tv_live_state));
    }

    @Test
    public void chatHeartsAndClassmatesShowInTheLiveRoom() throws Exception {
        final SWCameraStreamingActivity room = startLive(TEACHER, "第二课");
        // A chat row reads sender name, a full-width colon, then the text, as in "王老师：老师好".
        final ListView chat = (ListView) room.findViewById(R.id.lvmessage);
        send(room, "老师好");
        waitFor("chat row", () -> chat.getAdapter().getCount() == 1);
        assertEquals("王老师：老师好", row(chat, 0));
        // another class's broadcast, whose host opened no viewer of this room
        final SWCameraStreamingActivity other = startLive(OTHER, "别的课");

        // a classmate on another phone opens the live card from the home feed and joins the room
        signIn(STUDENT);
        final Activity main = open(MainActivity.class);
        // The student's home feed must show two live cards here.
        waitFor("live cards", () -> HomeFeedTest.list(main).getAdapter() != null && HomeFeedTest.list(main).getChildCount() == 2);
        HomeFeedTest.row(main, "第二课").findViewById(R.id.image1).performClick();
        // The viewer gets its own controller, built from the started Intent, so the test can later
        // pause, stop and destroy it as closing the screen would.
        ActivityController<PLVideoViewsActivity> viewer = Robolectric.buildActivity(PLVideoViewsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Once the viewer joins, the host's join banner ends with " 进入了直播间".
        waitFor("join banner", () -> text(room, R.id.member_join).endsWith(" 进入了直播间"));

        // the host's chat line and heart reach the viewer (a heart floats away within the next frames)
        final int[] hearts = {0};
        ((HeartLayout) viewer.get().findViewById(R.id.heart_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        send(room, "同学们好");
        click(room, R.id.tvSend_heart); // a heart starts floating up
        // The host's own heart layout holds one child at once, before the heart floats off.
        assertEquals(1, ((HeartLayout) room.findViewById(R.id.heart_layout)).getChildCount());
        final ListView seen = (ListView) viewer.get().findViewById(R.id.lvmessage);
        // The viewer shows one chat row, ending in the host's line after the sender name.
        waitFor("chat on the viewer", () -> seen.getAdapter().getCount() == 1 && row(seen, 0).endsWith("：同学们好"));
        waitFor("heart on the viewer", () -> hearts[0] == 1);

        // closing the viewer leaves the room; nothing reached the other room
        viewer.pause().stop().destroy();
        // Destroying the viewer adds a third row to the host's chat, after the two sent lines,
        // ending in "：退出直播间".
        waitFor("quit row", () -> chat.getAdapter().getCount() == 3 && row(chat, 2).endsWith("：退出直播间"));
        // The other room got neither a chat row nor a join banner.
        assertEquals(0, ((ListView) other.findViewById(R.id.lvmessage)).getAdapter().getCount());
        assertEquals("", text(other, R.id.member_join));
    }

    @Test
    public void emptyChatIsRefusedAndRowsArriveInBatches() throws Exception {
        final SWCameraStreamingActivity room = startLive(TEACHER, "第三课");
        final ListView chat = (ListView) room.findViewById(R.id.lvmessage);
        // An empty message is refused with the "请输入内容" toast and the input dialog stays open, so
        // the test dismisses it itself.
        Dialog input = send(room, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        input.dismiss();

        send(room, "一");
        send(room, "二");
        send(room, "三");
        // Idling runs only work that is due now, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
        // the first row shows at once, the next ones wait for the 500 ms refresh
        assertEquals(1, chat.getAdapter().getCount());
        // The other two rows appear only during the wait, with the newest last.
        waitFor("batched rows", () -> chat.getAdapter().getCount() == 3);
        assertEquals("王老师：三", row(chat, 2));
    }

    @Test
    public void endedBroadcastShowsInTheClassFeedAsAReplay() throws Exception {
        final SWCameraStreamingActivity room = startLive(TEACHER, "第四课");
        // The cover must have uploaded before ending, since the API check below compares the
        // stored cover with the room's imageUrl.
        waitFor("cover uploaded", () -> coverOf(room) != null);
        click(room, R.id.toggleRecording_button);
        // Confirms the end-broadcast dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("end", () -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        final ClassStatusReleaseActivity feed = (ClassStatusReleaseActivity) follow(room);
        waitFor("replay card", () -> cardText(feed, R.id.avdio_time) != null);
        // After ending, the card shows two two-digit numbers joined by a colon, such as "03:25",
        // instead of "直播中".
        assertTrue(cardText(feed, R.id.avdio_time).matches("\\d\\d:\\d\\d"));
        // The class content list's first item is the ended live, and its first picture entry
        // stores the cover the room uploaded.
        JSONObject live = api("c=content&a=classcontentlist&page=1&rows=10&group_id=" + groupId)
                .getJSONArray("data").getJSONObject(0).getJSONArray("pic").getJSONObject(0);
        assertEquals(coverOf(room), live.getString("cover_url"));
        PLVideoViewsActivity player = watch(feed);
        assertEquals("回放", text(player, R.id.tv_live_state));
    }

    private SWCameraStreamingActivity startLive(String phone, String title) throws Exception {
        // Grants camera, microphone and storage permissions up front, so neither the countdown nor
        // the room has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        final TomLiveActivity countdown = open(TomLiveActivity.class, countdownIntent(phone, title));
        runCountdown(countdown);
        // The countdown starts the room itself; follow opens that started Intent.
        return (SWCameraStreamingActivity) follow(countdown);
    }

    /**
     * Granted by startLive and by the missing-address test. The pause test leaves them ungranted
     * so the countdown must request them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Signs in, makes a class and starts its broadcast on the class page: the Intent of the countdown screen. */
    private Intent countdownIntent(String phone, String title) throws Exception {
        signIn(phone);
        // The reply keys here are org_id and group_id. The phone is part of the organisation name,
        // so each account gets its own.
        String org = api("c=orgnization&a=createorg&name=Org" + phone).getJSONObject("data").getString("org_id");
        groupId = api("c=group&a=creategroup&name=Class1&org_id=" + org).getJSONObject("data").getString("group_id");
        // Camera 0 keeps a default CameraInfo, whose facing is back; camera 1 faces front. The
        // streaming screens thus find both.
        Camera.CameraInfo front = new Camera.CameraInfo(); // the phone's cameras
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        final ClassStatusReleaseActivity cls = openClass();
        // The class page's live button is shown only once the class details have loaded.
        waitFor("class info", () -> cls.findViewById(R.id.live_status).isShown());
        click(cls, R.id.live_status);
        final TomLiveStartActivity start = (TomLiveStartActivity) follow(cls);
        type(start, R.id.et_live_title, title);
        click(start, R.id.base_btn_right);
        waitFor("stream", () -> shadowOf(start).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the Intent, so the caller must open the countdown
        // itself.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Runs the countdown's clock until it starts the next screen, or for 50 s. */
    private static void runCountdown(Activity countdown) throws Exception {
        // Each round moves the looper clock on 500 ms and stops once a next screen has started,
        // for at most 100 rounds, or 50 s. The 20 ms of real sleep lets background threads, such
        // as network replies, finish.
        for (int i = 0; i < 100 && shadowOf(countdown).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    private Dialog send(Activity room, String text) {
        // tvChat opens an input dialog, taken to be the latest dialog shown. It is returned so the
        // caller can check that it stayed open.
        click(room, R.id.tvChat);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.base_input_message)).setText(text);
        input.findViewById(R.id.base_input_send).performClick();
        return input;
    }

    private static String row(ListView chat, int i) {
        // Builds the row at position i from the adapter, so rows that are not laid out can be read
        // too.
        return ((TextView) chat.getAdapter().getView(i, null, chat).findViewById(R.id.tv_chat_msg)).getText().toString();
    }

    private PLVideoViewsActivity watch(Activity feed) throws Exception {
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view_class_status);
        // Clicks the cover of the first card in the class feed, which opens the player for that
        // broadcast.
        list.getChildAt(0).findViewById(R.id.image1).performClick();
        return (PLVideoViewsActivity) follow(feed);
    }

    private static String coverOf(Activity room) throws Exception {
        // imageUrl is declared on the room's direct superclass, so the field is looked up there.
        // The replay test waits until it is no longer null.
        java.lang.reflect.Field f = room.getClass().getSuperclass().getDeclaredField("imageUrl");
        f.setAccessible(true);
        return (String) f.get(room);
    }

    private ClassStatusReleaseActivity openClass() {
        return open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", groupId));
    }

    private static String cardText(Activity feed, int id) {
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view_class_status);
        // Null while no card is laid out, so waits keep polling.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private JSONObject api(String query) throws Exception {
        // Sends a blocking GET on the test thread through the app's own OkHttp client, to the
        // address in the bipai.server system property.
        Request req = new Request.Builder().url(System.getProperty("bipai.server") + "/?m=home&" + query).build();
        return new JSONObject(OkHttpUtils.getInstance().getOkHttpClient().newCall(req).execute().body().string());
    }

    @Test
    public void countdownWithoutAPublishAddressShowsAnError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent toCountdown = countdownIntent(TEACHER, "第五课");
        // Set after the class was made, so only the countdown's later requests go to a local port
        // where no connection is expected to succeed.
        System.setProperty("bipai.server", "http://127.0.0.1:1"); // the network drops: no publish address comes
        final TomLiveActivity countdown = open(TomLiveActivity.class, toCountdown);
        runCountdown(countdown);
        waitFor("error", () -> "发布地址Url失败!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the countdown must not start the room.
        assertNull(shadowOf(countdown).peekNextStartedActivity());
    }

    @Test
    public void countdownOutlivesAPauseAndStreamsOnceTheCameraIsAllowed() throws Exception {
        // No permissions are granted here, so the countdown must request them once it ends.
        ActivityController<TomLiveActivity> c = Robolectric.buildActivity(TomLiveActivity.class,
                countdownIntent(TEACHER, "第六课")).setup();
        final TomLiveActivity countdown = c.get();
        // another app comes over it and goes; the surface comes back with the screen
        c.pause().resume();
        countdown.surfaceCreated(((SurfaceView) countdown.findViewById(R.id.tom_live_surfaceView)).getHolder());
        runCountdown(countdown);
        // Confirms the dialog shown when the countdown ends; the permission request it leads to is
        // read below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(countdown).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zero-filled array reports every requested permission as granted, and the result is
        // delivered by calling the callback directly.
        int[] granted = new int[asked.requestedPermissions.length]; // PERMISSION_GRANTED is 0
        countdown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        waitFor("streaming", () -> {
            // The permission request can also be recorded as a started Intent without a component,
            // hence the null checks before comparing class names.
            Intent next = shadowOf(countdown).peekNextStartedActivity(); // the newest; before it, the permission request
            return next != null && next.getComponent() != null
                    && SWCameraStreamingActivity.class.getName().equals(next.getComponent().getClassName());
        });
        c.pause().stop().destroy();
    }

    @Test
    public void barrageButtonHidesAndShowsTheChat() throws Exception {
        SWCameraStreamingActivity room = startLive(TEACHER, "第七课");
        // tvSendthree toggles the chat list: the first click hides it and relabels the button
        // "显示", the second shows it and relabels it "隐藏".
        click(room, R.id.tvSendthree);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("显示", text(room, R.id.tvSendthree));
        assertFalse(room.findViewById(R.id.lvmessage).isShown());
        click(room, R.id.tvSendthree);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("隐藏", text(room, R.id.tvSendthree));
        assertTrue(room.findViewById(R.id.lvmessage).isShown());
    }
}
