/*
 * Robolectric tests for the status, homework and organisation editors: text, pictures, picked and
 * camera videos, recorded audio with covers, editing an own status, and failures such as no
 * network, no upload token, no media path, failed compression and a stopped server. Backend
 * fixtures are built with call, mainly through classWithStudent, and results are checked on the
 * backend with classFeed or direct calls. Shared helpers drive the app: forResult runs a child
 * screen and hands its result back, token waits for an upload token held in a private field,
 * pickPictures and pickVideo feed the gallery, and network and mediaStore change the device's
 * connectivity and media provider between steps.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.weltaren.bipai.activitys.status.RecordPlayActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;


/** Status editors: text, pictures, video, recorded audio, editing, and the other editor versions. */
public class PublishTest extends AppTestBase {

    /** Calls the backend stand-in as the given account (test setup and checks); returns the whole reply. */
    /** TEACHER's organisation and class, STUDENT a member of it; returns {org_id, group_id}. */
    static String[] classWithStudent() throws Exception {
        // TEACHER creates an organisation, then a class inside it; the returned ids are what the
        // other calls refer to.
        String org = call(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getJSONObject("data").getString("id");
        String group = call(TEACHER, "c=group&a=creategroup", "org_id", org, "group_name", "数学一班").getJSONObject("data").getString("id");
        call(STUDENT, "c=group&a=joingroup", "group_id", group);
        // The first message in TEACHER's list is taken as the student's join request; confirming
        // it with its id and member_groupid makes STUDENT a member.
        JSONObject msg = call(TEACHER, "c=message&a=messagelist").getJSONArray("data").getJSONObject(0);
        call(TEACHER, "c=group&a=confirmjoingroup", "message_id", msg.getString("id"), "member_groupid", msg.getString("member_groupid"));
        return new String[]{org, group};
    }

    /** The class's statuses as the backend lists them. */
    static JSONArray classFeed(String group) throws Exception {
        JSONObject r = call(TEACHER, "c=content&a=classcontentlist", "group_id", group);
        // An absent or null "data" becomes an empty array, so callers can test length() on a class
        // with no statuses.
        return r.optJSONArray("data") == null ? new JSONArray() : r.getJSONArray("data");
    }

    void toast(String text) throws Exception {
        // Polls the most recent toast, so a toast shown earlier with the same text would also
        // satisfy it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the activity asked for with a result request, lets the user act, and hands its result back. */
    interface Step {
        /**
         * Acts on the started child screen; it must leave the child finishing, which forResult
         * asserts.
         */
        void on(Activity child) throws Exception;
    }

    /**
     * Peeks, not takes, the pending request so its intent can be passed back to receiveResult,
     * while follow opens the child screen it describes.
     */
    void forResult(Activity from, Step step) throws Exception {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = follow(from);
        step.on(child);
        assertTrue(child.isFinishing());
        // Delivers the child's own result code and data as the parent's onActivityResult, then
        // idles so the parent's handling finishes.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen holds the upload token it asked for. */
    void token(Activity a, String field) throws Exception {
        // getDeclaredField only sees fields declared in the activity's own class, so the name must
        // match a field there or NoSuchFieldException is thrown.
        java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
        f.setAccessible(true);
        waitFor("upload token", () -> f.get(a) != null);
    }

    /** Records; the stop button stays hidden for most of the minimum length, then shows. */
    void recordUntilStopShows(Activity record, int minSeconds) {
        // First idles 80% of the minimum length, for example 8000 ms when minSeconds is 10, during
        // which stop must still be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minSeconds * 800L));
        assertTrue(record.findViewById(R.id.record_stop).getVisibility() != View.VISIBLE);
        // Then advances in 100 ms steps, at most minSeconds*10 of them (another 10 s for 10),
        // leaving as soon as the stop button shows.
        for (int i = 0; i < minSeconds * 10 && record.findViewById(R.id.record_stop).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, record.findViewById(R.id.record_stop).getVisibility());
    }

    /** The device's permission screen, where the user allows what the screen asked for; returns the names asked. */
    static List<String> allowMicrophone(Activity a) {
        // The permission request shows up as a started activity for result with
        // ACTION_REQUEST_PERMISSIONS.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        shadowOf(a).getNextStartedActivity(); // the same request, so that only later screens are waited for
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting in the application first means any later permission check by the screen also
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(request.requestCode, asked, new int[asked.length]); // all PERMISSION_GRANTED
        shadowOf(Looper.getMainLooper()).idle();
        return Arrays.asList(asked);
    }

    /** Writes a text entry through WriterActivity. */
    void write(Activity editor, int button, String text) throws Exception {
        // The text button opens the writer for result; the typed text comes back to the editor as
        // a new entry.
        click(editor, button);
        forResult(editor, w -> {
            type(w, R.id.edittext, text);
            click(w, R.id.base_btn_right);
        });
    }

    /** Puts n small PNGs in the pictures folder and picks them all in the picker. */
    void pickPictures(Activity editor, int n) throws Exception {
        // Copies cover1.png to p1.png and so on; REPLACE_EXISTING lets a second call in the same
        // test, such as picking one more picture after two, overwrite p1.png.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            Files.copy(Paths.get("stubs/backend/cover" + i + ".png"), new File(dir, "p" + i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        click(editor, R.id.iv_picture);
        forResult(editor, picker -> {
            AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.lzy_picker_grid);
            // Taps grid positions 0 to n-1, selecting the first n pictures the picker lists.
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
        // Publishing with an empty title is refused before anything is uploaded.
        toast("标题不能为空");

        write(editor, R.id.iv_text, "今天学了分数");
        pickPictures(editor, 3);
        // Four rows: the text entry plus three pictures.
        assertEquals(4, count(editor, R.id.listview));
        // delete the second picture
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.listview);
        // The RecyclerView is measured and laid out by hand so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Position 0 is the text entry, so position 2 is the second picture.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        confirm();
        assertEquals(3, count(editor, R.id.listview));

        type(editor, R.id.et_title, "分数课");
        click(editor, R.id.base_btn_right);
        waitFor("published", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClassStatusReleaseActivity.class.getName(), next.getComponent().getClassName());
        // A successful publish opens the class status screen with "refresh" set.
        assertTrue(next.getBooleanExtra("refresh", false));

        JSONObject post = classFeed(group).getJSONObject(0);
        assertEquals("分数课", post.getString("title"));
        assertEquals("今天学了分数", post.getString("description"));
        // Two pictures remain after the delete; the text is checked as the description, not as a
        // picture entry.
        assertEquals(2, post.getJSONArray("pic").length());
        final Activity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        waitFor("class feed", () -> count(page, R.id.recycler_view_class_status) == 1);
        final Activity main = open(MainActivity.class);
        // The home feed view may not exist yet when the first polls run, so it is null-checked
        // before counting.
        waitFor("home feed", () -> main.findViewById(R.id.recycleView) != null && count(main, R.id.recycleView) == 1);
    }

    @Test
    public void videoIsCompressedUploadedAndPublished() throws Exception {
        String group = classWithStudent()[1];
        signIn(STUDENT);
        final File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "v.mp4");
        video.getParentFile().mkdirs();
        // A tiny eight-byte file is enough for the editor to find a file at the picked path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // the device's media store answers the picked video's path
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
                c.addRow(new Object[]{1, video.getPath()});
                return c;
            }
            public String getType(Uri u) { return "video/mp4"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        final Activity editor = open(CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        // The upload token must be present before the pick, or the video upload is refused.
        token(editor, "tokens");
        click(editor, R.id.iv_videos);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        // The list gains its row only after the upload finishes, so the poll waits for the whole
        // upload.
        waitFor("video uploaded", () -> count(editor, R.id.listview) == 1);
        click(editor, R.id.iv_videos);
        // A second video pick is refused while one video is already in the list.
        toast("每次只能上传一部视频");

        type(editor, R.id.et_title, "实验视频");
        click(editor, R.id.base_btn_right);
        waitFor("published", () -> classFeed(group).length() > 0);
        JSONObject pic = classFeed(group).getJSONObject(0).getJSONArray("pic").getJSONObject(0);
        // The published status's first content entry is the uploaded video.
        assertEquals("VIDEO", pic.getString("type"));
    }

    @Test
    public void recordedAudioWithChosenCoverGoesBackToTheEditorAndIsPublished() throws Exception {
        String group = classWithStudent()[1];
        signIn(STUDENT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CreateClassStatusActivity> ec = Robolectric.buildActivity(CreateClassStatusActivity.class,
                new Intent().putExtra("group_id", group)).setup();
        final Activity editor = ec.get();
        click(editor, R.id.iv_voice);
        final Activity record = follow(editor);
        // The recorder needs its own upload token before recording starts.
        token(record, "recordtoken");
        click(record, R.id.record_img_start);
        allowMicrophone(record);
        // Ten seconds as the minimum length, timed on the paused main looper.
        recordUntilStopShows(record, 10);
        click(record, R.id.record_stop);
        // After stopping, the recording uploads and the recorder starts the play screen when done.
        waitFor("uploaded", () -> shadowOf(record).peekNextStartedActivity() != null);
        // the device's player knows the recorded file
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                shadowOf(record).peekNextStartedActivity().getStringExtra("mp3Path")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        // The play screen lists cover choices once its data arrives.
        final Activity play = follow(record);
        waitFor("covers", () -> count(play, R.id.record_play_llayout) > 0);
        RecyclerView covers = (RecyclerView) play.findViewById(R.id.record_play_llayout);
        covers.measure(0, 0);
        // A 2000-pixel-wide layout makes holders exist for at least the first three covers.
        covers.layout(0, 0, 2000, 200);
        // Position 0 is the photo slot used by pickCoverPhoto; the cover at position 2 is the one
        // the final assertion expects to end in cover2.png.
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(play, R.id.base_btn_right);
        Intent back = shadowOf(play).getNextStartedActivity();
        assertEquals(CreateClassStatusActivity.class.getName(), back.getComponent().getClassName());
        // newIntent delivers the play screen's intent through onNewIntent to the existing editor,
        // whose list then holds the audio entry.
        ec.newIntent(back);
        assertEquals(1, count(editor, R.id.listview));

        type(editor, R.id.et_title, "朗读");
        click(editor, R.id.base_btn_right);
        waitFor("published", () -> classFeed(group).length() > 0);
        JSONObject pic = classFeed(group).getJSONObject(0).getJSONArray("pic").getJSONObject(0);
        assertEquals("AUDIO", pic.getString("type"));
        // The assertion message shows the actual value if it does not end in .mp3.
        assertTrue(pic.getString("value"), pic.getString("value").endsWith(".mp3"));
        assertTrue(pic.getString("cover_url"), pic.getString("cover_url").endsWith("cover2.png"));
    }

    @Test
    public void ownStatusIsEditedFromItsDetail() throws Exception {
        String group = classWithStudent()[1];
        // The status is created directly through the backend as STUDENT, so the detail screen
        // treats it as the user's own.
        String id = call(STUDENT, "c=content&a=pubcontent", "group_id", group, "title", "初稿", "description", "a",
                "content", "[{\"type\":\"TXT\",\"value\":\"a\",\"cover_url\":\"\"}]").getJSONObject("data").getString("id");
        signIn(STUDENT);
        final Activity detail = open(StatusDetailActivity.class, new Intent().putExtra("id", id));
        // The menu button only becomes visible once the detail has loaded for an own status.
        waitFor("detail", () -> detail.findViewById(R.id.menu_btn).getVisibility() == View.VISIBLE);
        click(detail, R.id.menu_btn);
        // The Photograph view in the menu dialog is the edit option here, and it opens
        // EditClassStatusActivity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Photograph).performClick();
        final Activity edit = follow(detail);
        assertEquals(EditClassStatusActivity.class, edit.getClass());
        type(edit, R.id.et_title, "定稿");
        click(edit, R.id.base_btn_right);
        toast("修改成功");
        // The backend now holds the new title for the same status.
        assertEquals("定稿", classFeed(group).getJSONObject(0).getString("title"));
    }

    @Test
    public void otherEditorVersionsOpenAndPublish() throws Exception {
        String[] ids = classWithStudent();
        signIn(TEACHER);
        // The editor classes are loaded by full name because several share simple names across
        // packages.
        Class<? extends Activity> group = Class.forName("com.weltaren.bipai.activitys.Group.CreateClassStatusActivity").asSubclass(Activity.class);
        final Activity g = open(group, new Intent().putExtra("group_id", ids[1]));
        write(g, R.id.iv_text, "旧版正文");
        type(g, R.id.et_title, "旧版动态");
        click(g, R.id.base_btn_right);
        // This editor finishes itself after publishing instead of opening the class screen.
        waitFor("published", g::isFinishing);
        assertEquals("旧版正文", classFeed(ids[1]).getJSONObject(0).getString("description"));

        Class<? extends Activity> job = Class.forName("com.weltaren.bipai.activitys.Job.CreateClassJobActivity").asSubclass(Activity.class);
        final Activity j = open(job, new Intent().putExtra("group_id", ids[1]));
        type(j, R.id.et_title, "旧版作业");
        click(j, R.id.base_btn_right);
        waitFor("assigned", j::isFinishing);
        assertEquals("旧版作业", call(TEACHER, "c=content&a=grouptasklist", "group_id", ids[1])
                .getJSONArray("data").getJSONObject(0).getString("title"));

        // Both organisation editors go on to a tag screen instead of publishing, carrying the
        // title, org_id and description as extras.
        for (String name : new String[]{"Org.CreateOrgStatusActivity", "status.CreateOrgStatusActivity"}) {
            Class<? extends Activity> org = Class.forName("com.weltaren.bipai.activitys." + name).asSubclass(Activity.class);
            final Activity o = open(org, new Intent().putExtra("org_id", ids[0]));
            write(o, R.id.iv_text, "机构正文");
            type(o, R.id.et_title, "机构动态");
            click(o, R.id.base_btn_right);
            waitFor("tag screen", () -> shadowOf(o).peekNextStartedActivity() != null);
            Intent tags = shadowOf(o).getNextStartedActivity();
            assertEquals("机构动态", tags.getStringExtra("title"));
            assertEquals(ids[0], tags.getStringExtra("org_id"));
            assertEquals("机构正文", tags.getStringExtra("description"));
        }

        Class<? extends Activity> rec = Class.forName("com.weltaren.bipai.activitys.Org.RecordActivity").asSubclass(Activity.class);
        // createType is passed through: the screen started after the upload must carry the same
        // value, 1.
        final Activity r = open(rec, new Intent().putExtra("createType", 1));
        token(r, "recordtoken");
        click(r, R.id.record_img_start);
        allowMicrophone(r);
        recordUntilStopShows(r, 3);
        click(r, R.id.record_stop);
        waitFor("uploaded", () -> shadowOf(r).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(r).getNextStartedActivity().getIntExtra("createType", 0));
    }

    /** The recorded file stops growing: the recorder has let the microphone go. */
    static void notRecording(File mp3) throws Exception {
        // Compares the size across a real 300 ms sleep, not looper time, so any writer still
        // appending to the file would change it.
        long size = mp3.length();
        Thread.sleep(300);
        assertEquals(size, mp3.length());
    }

    @Test
    public void recorderWaitsForTheMicrophoneAndShowsAFailedUpload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Activity record = open(com.weltaren.bipai.activitys.status.RecordActivity.class, new Intent().putExtra("createType", 1));
        token(record, "recordtoken");
        click(record, R.id.record_img_start);
        // Before the permissions are granted, the start-recording toast must not have appeared.
        assertNotEquals("开始录音请说话！", ShadowToast.getTextOfLatestToast());
        // The recorder asks for exactly these two permissions, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), allowMicrophone(record));
        toast("开始录音请说话！");
        recordUntilStopShows(record, 10);
        server.stop(); // the network drops
        click(record, R.id.record_stop);
        toast("录音上传到云服务器失败");
        // The upload failure must also dismiss the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherRecorderStopsOnDeleteAndOnLeavingAndShowsAFailedUpload() throws Exception {
        Class<? extends Activity> rec = Class.forName("com.weltaren.bipai.activitys.Org.RecordActivity").asSubclass(Activity.class);
        ActivityController<? extends Activity> rc = Robolectric.buildActivity(rec, new Intent().putExtra("createType", 1)).setup();
        final Activity r = rc.get();
        // The file name the recorder writes its MP3 to in the app's files directory.
        File mp3 = new File(r.getFilesDir(), "test_audio_recorder_for_mp3.mp3");
        token(r, "recordtoken");
        click(r, R.id.record_img_start);
        allowMicrophone(r);
        recordUntilStopShows(r, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past the 3 s that count as no recording
        // Deleting while recording asks for confirmation; the positive button is pressed.
        click(r, R.id.record_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
        // The recorder must have stopped writing after the delete.
        notRecording(mp3);

        click(r, R.id.record_img_start);
        recordUntilStopShows(r, 3);
        server.stop(); // the network drops
        click(r, R.id.record_stop);
        toast("录音上传到云服务器失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Recording starts again, and the activity is then taken through pause, stop and destroy.
        click(r, R.id.record_img_start);
        Thread.sleep(100);
        rc.pause().stop().destroy(); // the user leaves while recording
        notRecording(mp3);
    }

    /** Opens the photo choice from the first cover slot, picks an album picture; the cropper returns without writing one. */
    static void pickCoverPhoto(Activity play) {
        RecyclerView covers = (RecyclerView) play.findViewById(R.id.record_play_llayout);
        covers.measure(0, 0);
        covers.layout(0, 0, 2000, 200);
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        Intent pick = shadowOf(play).getNextStartedActivityForResult().intent;
        shadowOf(play).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(play).getNextStartedActivityForResult().intent;
        shadowOf(play).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void failedCoverPhotoUploadOrTokenClosesTheLoadingDialog() throws Exception {
        // No file is created at this path; the MediaInfo registered for it (10000 ms duration, no
        // preparation delay) lets the player treat it as playable.
        String mp3 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "r.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final Activity play = open(RecordPlayActivity.class, new Intent().putExtra("voiceLength", "10000")
                .putExtra("mp3Path", mp3).putExtra("recordUrl", "http://media.example/r.mp3"));
        waitFor("covers", () -> count(play, R.id.record_play_llayout) > 0);
        // With the server running, the first cover photo still fails to upload, and the error
        // toast must appear.
        pickCoverPhoto(play);
        toast("请求数据失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, fetching the upload token fails, so a different error toast is
        // expected.
        server.stop(); // the network drops before the upload token comes
        pickCoverPhoto(play);
        toast("获取数据失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The device drops off the network (or comes back, given the connection it had). */
    static NetworkInfo network(NetworkInfo info) {
        // Returns the previously active network so the caller can restore it; passing null leaves
        // no active network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    /** Deletes the picture row at the position in the editor's drag list. */
    static void deleteRow(Activity editor, int position) {
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // The picture's imageView child is what opens the delete confirmation.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        confirm();
    }

    /** Waits for the one screen the editor goes on to, and for no second one; returns its content's pictures. */
    JSONArray nextScreenPictures(Activity editor, Class<?> next, String host) throws Exception {
        // Takes the first started screen, then checks that nothing else starts and the editor
        // stays open.
        waitFor("next screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Idles 500 ms of looper time, sleeps 300 ms for background threads, then idles again to
        // run what they posted; a duplicate start would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertFalse(editor.isFinishing());
        // Every content value must start with the host, i.e. be an uploaded URL rather than a
        // local path.
        JSONArray content = new JSONArray(intent.getStringExtra("content"));
        for (int i = 0; i < content.length(); i++) {
            assertTrue(content.getJSONObject(i).getString("value"), content.getJSONObject(i).getString("value").startsWith(host));
        }
        return content;
    }

    @Test
    public void orgStatusWaitsForItsTokenAndRecountsUploadedPicturesAfterADelete() throws Exception {
        String org = classWithStudent()[0];
        signIn(TEACHER);
        // Offline at open, so the editor's first token request fails; it must fetch one later
        // before uploading.
        NetworkInfo online = network(null);
        final Activity editor = open(com.weltaren.bipai.activitys.status.CreateOrgStatusActivity.class, new Intent().putExtra("org_id", org));
        network(online);
        pickPictures(editor, 2);
        type(editor, R.id.et_title, "开学");
        click(editor, R.id.base_btn_right);
        // Both pictures were uploaded and handed to the tag screen.
        assertEquals(2, nextScreenPictures(editor, com.weltaren.bipai.activitys.Org.OrgTagActivity.class, "http://media-cdn.example/").length());

        // back from the tag screen: one uploaded picture out, a new one in, publish pressed twice
        deleteRow(editor, 0);
        pickPictures(editor, 1);
        click(editor, R.id.base_btn_right);
        click(editor, R.id.base_btn_right);
        // One picture deleted and one added gives two again, and two presses start only one tag
        // screen.
        assertEquals(2, nextScreenPictures(editor, com.weltaren.bipai.activitys.Org.OrgTagActivity.class, "http://media-cdn.example/").length());
    }

    @Test
    public void homeworkWaitsForItsTokenAndGoesOnAfterAnUploadedPictureIsDeleted() throws Exception {
        String[] ids = classWithStudent();
        signIn(TEACHER);
        // The homework editor is opened offline like the organisation editor, then put back online
        // before picking.
        NetworkInfo online = network(null);
        final Activity editor = open(com.weltaren.bipai.activitys.status.CreateClassJobActivity.class,
                new Intent().putExtra("group_id", ids[1]).putExtra("org_id", ids[0]));
        network(online);
        pickPictures(editor, 2);
        type(editor, R.id.et_title, "口算");
        click(editor, R.id.base_btn_right);
        assertEquals(2, nextScreenPictures(editor, com.weltaren.bipai.activitys.Job.ClassJobTagActivity.class, "http://vod.example/").length());

        deleteRow(editor, 1);
        click(editor, R.id.base_btn_right);
        // After deleting the second row only one uploaded picture remains in the content.
        assertEquals(1, nextScreenPictures(editor, com.weltaren.bipai.activitys.Job.ClassJobTagActivity.class, "http://vod.example/").length());
    }

    @Test
    public void videoWithoutPathNotUploadedOrRecordedWithoutDataLeavesEachEditorUsable() throws Exception {
        String[] ids = classWithStudent();
        signIn(TEACHER);
        // CAMERA is granted so the camera option starts its capture request without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        Files.write(new File(movies, "v.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        for (String name : new String[]{"status.CreateOrgStatusActivity", "status.CreateClassJobActivity", "Org.CreateOrgStatusActivity", "Job.CreateClassJobActivity"}) {
            Class<? extends Activity> cls = Class.forName("com.weltaren.bipai.activitys." + name).asSubclass(Activity.class);
            // Each editor is opened offline, so it holds no upload token until the network
            // returns.
            NetworkInfo online = network(null);
            final Activity editor = open(cls, new Intent().putExtra("org_id", ids[0]).putExtra("group_id", ids[1]));
            // the media store knows no file path for the picked video
            mediaStore(null);
            ShadowToast.reset();
            pickVideo(editor);
            // A media store row without a path is refused with a toast instead of an upload.
            waitFor(name + " no path", () -> ShadowToast.showedToast("没有数据"));
            // no upload token yet: the upload is refused
            mediaStore(new File(movies, "v.mp4").getPath());
            ShadowToast.reset();
            pickVideo(editor);
            waitFor(name + " upload refused", () -> ShadowToast.showedToast("视频上传到云服务器失败"));
            network(online);
            // Back online, the editor gets its token before the remaining cases.
            token(editor, "tokens");
            if (name.startsWith("status.")) {
                // the device compresses videos; the picked file is gone
                RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = movies.getPath();
                mediaStore(new File(movies, "gone.mp4").getPath());
                pickVideo(editor);
                waitFor(name + " compression failed", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频压缩失败"));
                // Reset so the next editors in the loop do not see this folder.
                RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = null;
            }
            // the camera records into the file it was given and hands no data back
            click(editor, R.id.iv_videos);
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Photograph).performClick();
            Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
            // The camera is given a file URI; the test writes the recording there itself.
            File recorded = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.write(recorded.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            mediaStore(recorded.getPath());
            // A null result intent makes the editor fall back to the file it passed to the camera.
            shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
            waitFor(name + " recorded video", () -> count(editor, R.id.listview) == 1);
        }
    }

    /** The editor of the student's own text status. */
    Activity openEdit(String group) throws Exception {
        // Publishes a one-entry text status as STUDENT and passes the whole viewcontent reply as
        // editJson.
        String id = call(STUDENT, "c=content&a=pubcontent", "group_id", group, "title", "初稿", "description", "a",
                "content", "[{\"type\":\"TXT\",\"value\":\"a\",\"cover_url\":\"\"}]").getJSONObject("data").getString("id");
        return open(EditClassStatusActivity.class, new Intent().putExtra("id", id)
                .putExtra("editJson", call(STUDENT, "c=content&a=viewcontent", "id", id).toString()));
    }

    @Test
    public void pictureDeletedAfterARejectedPublishDoesNotStopTheNextOne() throws Exception {
        // STUDENT asks to join but is not yet confirmed, so publishing is refused by the backend.
        String org = call(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getJSONObject("data").getString("id");
        String group = call(TEACHER, "c=group&a=creategroup", "org_id", org, "group_name", "数学一班").getJSONObject("data").getString("id");
        call(STUDENT, "c=group&a=joingroup", "group_id", group);
        signIn(STUDENT);
        final Activity live = open(CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        final Activity old = open(com.weltaren.bipai.activitys.Group.CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        // the pictures go up, but the class has not taken the student in yet
        for (Activity editor : new Activity[]{live, old}) {
            token(editor, "tokens");
            pickPictures(editor, 2);
            type(editor, R.id.et_title, "分数课");
            ShadowToast.reset();
            click(editor, R.id.base_btn_right);
            click(editor, R.id.base_btn_right); // pressed again while the pictures go up
            toast("您还不是该班级成员");
        }
        // Confirming the join now lets the same editors publish.
        JSONObject msg = call(TEACHER, "c=message&a=messagelist").getJSONArray("data").getJSONObject(0);
        call(TEACHER, "c=group&a=confirmjoingroup", "message_id", msg.getString("id"), "member_groupid", msg.getString("member_groupid"));

        // No text entry here, so row 0 is the first picture.
        deleteRow(live, 0);
        click(live, R.id.base_btn_right);
        waitFor("published", () -> shadowOf(live).peekNextStartedActivity() != null);
        // This editor uses a ListView; getView builds row 0 directly, without layout.
        android.widget.ListView oldList = (android.widget.ListView) old.findViewById(R.id.listview);
        oldList.getAdapter().getView(0, null, oldList).findViewById(R.id.imageView).performClick();
        confirm();
        click(old, R.id.base_btn_right);
        waitFor("published", old::isFinishing);
        JSONArray feed = classFeed(group);
        // Both statuses went out, each with the one picture that was left.
        assertEquals(2, feed.length());
        assertEquals(1, feed.getJSONObject(0).getJSONArray("pic").length());
        assertEquals(1, feed.getJSONObject(1).getJSONArray("pic").length());

        // a picture of the status being edited is taken out
        String id = call(STUDENT, "c=content&a=pubcontent", "group_id", group, "title", "两张图", "content",
                "[{\"type\":\"PIC\",\"value\":\"http://cdn.example/a.png\"},{\"type\":\"PIC\",\"value\":\"http://cdn.example/b.png\"}]")
                .getJSONObject("data").getString("id");
        final Activity edit = open(EditClassStatusActivity.class, new Intent().putExtra("id", id)
                .putExtra("editJson", call(STUDENT, "c=content&a=viewcontent", "id", id).toString()));
        deleteRow(edit, 0);
        click(edit, R.id.base_btn_right);
        toast("修改成功");
        JSONArray pics = call(STUDENT, "c=content&a=viewcontent", "id", id).getJSONObject("data").getJSONArray("pic");
        assertEquals(1, pics.length());
        // Deleting row 0 removes the first picture, so only b.png remains.
        assertEquals("http://cdn.example/b.png", pics.getJSONObject(0).getString("value"));
    }

    @Test
    public void editorsStartedOfflineWaitForTheTokenBeforeUploadingPictures() throws Exception {
        String group = classWithStudent()[1];
        signIn(STUDENT);
        // All three editors open offline, so none of them has a token when the network comes back.
        NetworkInfo online = network(null);
        final Activity live = open(CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        final Activity edit = openEdit(group);
        final Activity old = open(com.weltaren.bipai.activitys.Group.CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        network(online);
        for (Activity editor : new Activity[]{live, edit, old}) {
            pickPictures(editor, 1);
            type(editor, R.id.et_title, "离线后发布");
            click(editor, R.id.base_btn_right);
        }
        waitFor("published", () -> shadowOf(live).peekNextStartedActivity() != null);
        assertEquals(ClassStatusReleaseActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        waitFor("edited and published", () -> edit.isFinishing() && old.isFinishing());
        JSONArray feed = classFeed(group);
        assertEquals(3, feed.length());
        for (int i = 0; i < 3; i++) {
            assertEquals("离线后发布", feed.getJSONObject(i).getString("title"));
            JSONArray pic = feed.getJSONObject(i).getJSONArray("pic");
            // Feed order is not fixed, so each status's last entry is checked; in the edited one
            // the text comes first and the new picture last.
            assertTrue(pic.toString(), pic.getJSONObject(pic.length() - 1).getString("value").startsWith("http://"));
        }
    }

    /** The device's media store: every query answers one row with the given file path, or no row. */
    static void mediaStore(final String path) {
        // Registering again for "media" replaces the provider; a null path answers an empty
        // cursor.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
                if (path != null) c.addRow(new Object[]{1, path});
                return c;
            }
            public String getType(Uri u) { return "video/mp4"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Opens the video menu, which must be offered, and picks the media store's video from the gallery. */
    void pickVideo(Activity editor) {
        click(editor, R.id.iv_videos);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The menu must be showing and offer the local source, or the message names the failure.
        assertTrue("video menu offered", menu.isShowing() && menu.findViewById(R.id.selectImage_from_local) != null);
        menu.findViewById(R.id.selectImage_from_local).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        // Idles so the editor's handling of the result has run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedVideoCompressionOrUploadLetsTheUserChooseAgain() throws Exception {
        String group = classWithStudent()[1];
        signIn(STUDENT);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File empty = new File(movies, "empty.mp4");
        Files.write(empty.toPath(), new byte[0]);
        File video = new File(movies, "v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // the device has the video compression library
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = movies.getParent();
        final Activity live = open(CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        final Activity edit = openEdit(group);
        final Activity old = open(com.weltaren.bipai.activitys.Group.CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        // A zero-length video makes compression fail with a toast for both editors that compress.
        mediaStore(empty.getPath());
        for (Activity editor : new Activity[]{live, edit}) {
            token(editor, "tokens");
            pickVideo(editor);
            toast("视频压缩失败，失败原因：压缩后的文件不存在");
        }
        token(old, "tokens");
        // the network is gone while the video goes up
        server.stop();
        mediaStore(video.getPath());
        for (Activity editor : new Activity[]{live, edit, old}) {
            // Each editor gets two picks after the failure, so a failed upload must leave the
            // video option usable.
            for (int pick = 0; pick < 2; pick++) {
                ShadowToast.reset();
                pickVideo(editor);
                toast("视频上传到云服务器失败");
            }
        }
    }

    @Test
    public void cameraVideoWithoutResultDataIsTakenFromItsFileAndAPickWithoutPathIsRefused() throws Exception {
        String group = classWithStudent()[1];
        signIn(STUDENT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Activity live = open(CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        final Activity edit = openEdit(group);
        final Activity old = open(com.weltaren.bipai.activitys.Group.CreateClassStatusActivity.class, new Intent().putExtra("group_id", group));
        // the gallery's provider knows no file path for its videos
        mediaStore(null);
        for (final Activity editor : new Activity[]{live, edit, old}) {
            token(editor, "tokens");
            // The row count before the pick; a refused pick must leave it unchanged.
            final int rows = count(editor, R.id.listview);
            ShadowToast.reset();
            pickVideo(editor);
            toast("没有数据");
            assertEquals(rows, count(editor, R.id.listview));

            // the camera writes the file it was given and hands back no data
            click(editor, R.id.iv_videos);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Photograph).performClick();
            Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
            Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The parent directory may not exist yet, so it is created before writing.
            new File(out.getPath()).getParentFile().mkdirs();
            Files.write(Paths.get(out.getPath()), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            // No data in the result: the editor must take the video from the file it passed to the
            // camera.
            shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
            // One new row for each editor, counted from its own starting number.
            waitFor("video uploaded", () -> count(editor, R.id.listview) == rows + 1);
        }
    }
}
