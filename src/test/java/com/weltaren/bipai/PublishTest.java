package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.status.CreateClassStatusActivity;
import com.weltaren.bipai.activitys.status.EditClassStatusActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Status editors: text, pictures, video, recorded audio, editing, and the other editor versions. */
public class PublishTest extends JobTestBase {

    /** Calls the backend stand-in as the given account (test setup and checks); returns the whole reply. */
    static JSONObject api(String phone, String action, String... kv) throws Exception {
        OkHttpClient http = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        String base = System.getProperty("bipai.server") + "/?m=home&";
        String cookie = http.newCall(new Request.Builder().url(base + "c=user&a=login")
                .post(new FormBody.Builder().add("mobile", phone).add("password", PASSWORD).build()).build())
                .execute().header("Set-Cookie").split(";")[0];
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return new JSONObject(http.newCall(new Request.Builder().url(base + action)
                .header("Cookie", cookie).post(form.build()).build()).execute().body().string());
    }

    /** TEACHER's organisation and class, STUDENT a member of it; returns {org_id, group_id}. */
    static String[] classWithStudent() throws Exception {
        String org = api(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getJSONObject("data").getString("id");
        String group = api(TEACHER, "c=group&a=creategroup", "org_id", org, "group_name", "数学一班").getJSONObject("data").getString("id");
        api(STUDENT, "c=group&a=joingroup", "group_id", group);
        JSONObject msg = api(TEACHER, "c=message&a=messagelist").getJSONArray("data").getJSONObject(0);
        api(TEACHER, "c=group&a=confirmjoingroup", "message_id", msg.getString("id"), "member_groupid", msg.getString("member_groupid"));
        return new String[]{org, group};
    }

    /** The class's statuses as the backend lists them. */
    static JSONArray classFeed(String group) throws Exception {
        JSONObject r = api(TEACHER, "c=content&a=classcontentlist", "group_id", group);
        return r.optJSONArray("data") == null ? new JSONArray() : r.getJSONArray("data");
    }

    static int count(Activity a, int id) {
        View v = a.findViewById(id);
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> ad = ((RecyclerView) v).getAdapter();
            return ad == null ? -1 : ad.getItemCount();
        }
        AdapterView<?> av = (AdapterView<?>) v;
        return av.getAdapter() == null ? -1 : av.getAdapter().getCount();
    }

    void toast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the activity asked for with a result request, lets the user act, and hands its result back. */
    interface Step {
        void on(Activity child) throws Exception;
    }

    void forResult(Activity from, Step step) throws Exception {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = follow(from);
        step.on(child);
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a text entry through WriterActivity. */
    void write(Activity editor, int button, String text) throws Exception {
        click(editor, button);
        forResult(editor, w -> {
            type(w, R.id.edittext, text);
            click(w, R.id.base_btn_right);
        });
    }

    /** Puts n small PNGs in the pictures folder and picks them all in the picker. */
    void pickPictures(Activity editor, int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            Files.copy(Paths.get("stubs/backend/cover" + i + ".png"), new File(dir, "p" + i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        click(editor, R.id.iv_picture);
        forResult(editor, picker -> {
            AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.lzy_picker_grid);
            for (int i = 0; i < n; i++) grid.performItemClick(null, i, i);
            click(picker, R.id.lzy_picker_done);
        });
    }

    @Test
    public void statusWithTextAndPicturesShowsInClassAndHomeFeeds() throws Exception {
        String group = classWithStudent()[1];
        signIn(TEACHER);
        final Activity editor = open(CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        click(editor, R.id.base_btn_right);
        toast("标题不能为空");

        write(editor, R.id.iv_text, "今天学了分数");
        pickPictures(editor, 3);
        assertEquals(4, count(editor, R.id.listview));
        // delete the second picture
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        confirm();
        assertEquals(3, count(editor, R.id.listview));

        type(editor, R.id.et_title, "分数课");
        click(editor, R.id.base_btn_right);
        waitFor("published", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClassStatusReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("refresh", false));

        JSONObject post = classFeed(group).getJSONObject(0);
        assertEquals("分数课", post.getString("title"));
        assertEquals("今天学了分数", post.getString("description"));
        assertEquals(2, post.getJSONArray("pic").length());
        final Activity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        waitFor("class feed", () -> count(page, R.id.recycler_view_class_status) == 1);
        final Activity main = open(MainActivity.class);
        waitFor("home feed", () -> main.findViewById(R.id.recycleView) != null && count(main, R.id.recycleView) == 1);
    }
}
