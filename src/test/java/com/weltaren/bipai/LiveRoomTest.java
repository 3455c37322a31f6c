package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Request;

/** Class live rooms: start a broadcast, chat and hearts, end it, watch it or its replay. */
public class LiveRoomTest extends JobTestBase {

    private String groupId;

    @Test
    public void teacherStartsAClassBroadcastFromTheClassScreen() throws Exception {
        SWCameraStreamingActivity room = startLive("第一课");
        assertEquals("王老师", ProfileTest.text(room, R.id.live_anchor_name));
        final ClassStatusReleaseActivity feed = openClass();
        waitFor("live card", () -> "直播中".equals(cardText(feed, R.id.avdio_time)));
        assertEquals("第一课", cardText(feed, R.id.tv_title));
    }

    private SWCameraStreamingActivity startLive(String title) throws Exception {
        signIn(TEACHER);
        JSONObject org = api("c=orgnization&a=createorg&name=Org1").getJSONObject("data");
        groupId = api("c=group&a=creategroup&name=Class1&org_id=" + org.getString("org_id"))
                .getJSONObject("data").getString("group_id");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo(); // the phone's cameras
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        final ClassStatusReleaseActivity cls = openClass();
        waitFor("class info", () -> cls.findViewById(R.id.live_status).isShown());
        click(cls, R.id.live_status);
        final TomLiveStartActivity start = (TomLiveStartActivity) follow(cls);
        type(start, R.id.et_live_title, title);
        click(start, R.id.base_btn_right);
        waitFor("stream", () -> shadowOf(start).peekNextStartedActivity() != null);
        final TomLiveActivity countdown = (TomLiveActivity) follow(start);
        for (int i = 0; i < 100 && shadowOf(countdown).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        final SWCameraStreamingActivity room = (SWCameraStreamingActivity) follow(countdown);
        return room;
    }

    private ClassStatusReleaseActivity openClass() {
        return open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", groupId));
    }

    private static String cardText(Activity feed, int id) {
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view_class_status);
        if (list.getChildCount() == 0) return null;
        TextView v = (TextView) list.getChildAt(0).findViewById(id);
        return v.getText().toString();
    }

    private JSONObject api(String query) throws Exception {
        Request req = new Request.Builder().url(System.getProperty("bipai.server") + "/?m=home&" + query).build();
        return new JSONObject(OkHttpUtils.getInstance().getOkHttpClient().newCall(req).execute().body().string());
    }
}
