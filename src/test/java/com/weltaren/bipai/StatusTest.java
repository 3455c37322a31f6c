/*
 * Exercises the status detail screens against the test backend. Statuses are created through
 * HomeFeedTest.Api as a chosen user, and the screens are opened with the status id in the "id"
 * extra. Each screen is then checked through its views, toasts, dialogs and the media shadows. The
 * helpers here find the detail RecyclerView and its rows by adapter position, idling the main
 * looper first so the rows exist. Tests that play media first register durations with
 * ShadowMediaPlayer. Tests that hold an ActivityController drive it through pause, stop and
 * destroy so that what happens on closing can be asserted.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.weltaren.bipai.HomeFeedTest.Api;
import com.weltaren.bipai.activitys.Group.StatusDateilActivity;
import com.weltaren.bipai.activitys.Job.GreatAndNewsStatusActivity;
import com.weltaren.bipai.activitys.Job.WithoutapprovalDetailActivity;
import com.weltaren.bipai.activitys.status.EditClassStatusActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.activitys.tomlive.PLVideoViewsActivity;
import com.weltaren.bipai.view.CenterMenuDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** A status's detail screen: what it shows, comments, the author's edit and delete, playback. */
public class StatusTest extends AppTestBase {

    /**
     * Registered with ShadowMediaPlayer in two tests so the shadow player knows this source. Also
     * posted as the value of the audio entries.
     */
    static final String AUDIO = "http://media.example/a.mp3";

    /**
     * Opens the classic detail screen for a status id and returns once its list has an adapter,
     * meaning the status has loaded.
     */
    private StatusDetailActivity detail(String id) throws Exception {
        final StatusDetailActivity d = open(StatusDetailActivity.class, new Intent().putExtra("id", id));
        // Checks for the list view before its adapter, so the wait keeps polling while the view is
        // not there yet instead of throwing.
        waitFor("status shown", () -> rows(d) != null && rows(d).getAdapter() != null);
        return d;
    }

    /**
     * Used for StatusDateilActivity as well, which has a list with the same id.
     */
    static RecyclerView rows(Activity d) {
        return (RecyclerView) d.findViewById(R.id.lv_details);
    }

    /**
     * Throws if the view is absent (NullPointerException) or is not a TextView
     * (ClassCastException). A wrong id fails the test loudly.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The head and foot views of the detail list (author and title, comments). */
    static View part(Activity d, int position) {
        // Idling runs the pending layout so the row at that position has a view holder.
        // findViewHolderForAdapterPosition gives null for a row not laid out, and itemView would
        // then throw.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rows(d).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void openFromTheFeedAndComment() throws Exception {
        new Api(TEACHER).withClass().post("春游", "pic", HomeFeedTest.PIC, "");
        // The student is not the author, so the detail screen below must hide the author's menu.
        signIn(STUDENT);
        final Activity main = open(MainActivity.class);
        // Waits for exactly one row, so the single teacher post is the only status in the feed.
        waitFor("list", () -> HomeFeedTest.list(main).getAdapter() != null && HomeFeedTest.list(main).getAdapter().getItemCount() == 1);
        HomeFeedTest.row(main, "春游").performClick();
        // Returns the activity started by the row's click, which is the detail screen.
        final Activity d = follow(main);
        waitFor("status shown", () -> rows(d).getAdapter() != null);
        // head, text, picture, foot
        assertEquals(4, rows(d).getAdapter().getItemCount());
        assertEquals("王老师", text(part(d, 0), R.id.tv_name));
        assertEquals("春游", text(part(d, 0), R.id.tv_title));
        assertEquals("春游的正文", text(part(d, 1), R.id.tv1));
        assertEquals(View.GONE, d.findViewById(R.id.menu_btn).getVisibility());

        // Sending with an empty comment field must only show the toast and post nothing.
        click(d, R.id.tv_send);
        assertEquals("输入的文字内容不能为空", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_comment, "真好玩");
        click(d, R.id.tv_send);
        // Comments live in the foot row, the fourth of the four rows.
        final ListView comments = (ListView) part(d, 3).findViewById(R.id.lv_comment);
        waitFor("comment listed", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // The count label shows the number in parentheses, here one comment as "(1)".
        assertEquals("(1)", text(part(d, 3), R.id.imageView_comments_count));
    }

    @Test
    public void authorEditsAndDeletesOwnStatus() throws Exception {
        Api teacher = new Api(TEACHER).withClass();
        String id = teacher.post("旧标题", "pic", HomeFeedTest.PIC, "");
        signIn(TEACHER);
        // Built by hand rather than through open, so the test keeps the controller and can later
        // bring the same home screen back.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final Activity main = home.get();
        waitFor("list", () -> HomeFeedTest.list(main).getAdapter() != null && HomeFeedTest.list(main).getAdapter().getItemCount() == 1);
        // Pausing and stopping puts the home screen in the background, as if the detail screen had
        // opened over it.
        home.pause().stop();

        StatusDetailActivity d = detail(id);
        assertEquals(View.VISIBLE, d.findViewById(R.id.menu_btn).getVisibility());
        click(d, R.id.menu_btn);
        Dialog menu = ShadowDialog.getLatestDialog();
        // In this menu the Photograph entry leads to the edit screen.
        menu.findViewById(R.id.Photograph).performClick();
        final Activity edit = follow(d);
        assertEquals(EditClassStatusActivity.class, edit.getClass());
        type(edit, R.id.et_title, "新标题");
        // base_btn_right saves the edit, and the edit screen finishes once the save succeeds.
        click(edit, R.id.base_btn_right);
        waitFor("edited", edit::isFinishing);
        // A fresh detail screen reloads the status from the backend, so the title shown is the
        // stored one.
        final StatusDetailActivity again = detail(id);
        assertEquals("新标题", text(part(again, 0), R.id.tv_title));

        click(again, R.id.menu_btn);
        // In the same menu the selectImage_from_local entry asks for confirmation in an
        // AlertDialog, and its positive button deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", again::isFinishing);
        // the home list it came from drops it when it shows again
        home.restart().resume();
        // There is no waitFor here, so the row must already be gone when resume returns.
        assertEquals(0, HomeFeedTest.list(main).getAdapter().getItemCount());
        // Destroyed so the home screen does not outlive this test.
        home.pause().stop().destroy();
    }

    @Test
    public void playsAudioVideoAndLiveReplayOfAStatus() throws Exception {
        // MediaInfo(3000, 0) gives the audio a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Api teacher = new Api(TEACHER).withClass();
        String audio = teacher.post("录音", "audio", AUDIO, "http://media.example/cover2.png");
        String video = teacher.post("视频", "video", "http://media.example/v.mp4", "http://media.example/cover3.png");
        // A live that has ended, whose status offers a replay. Its replay URL is checked below.
        String live = teacher.endedLive();

        StatusDetailActivity d = detail(audio);
        // Row 2 holds the media entry, audio here and video in the next status.
        View cover = part(d, 2).findViewById(R.id.iv_cover);
        // not on WiFi: the app asks first
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that have since been dismissed, so only a
            // CenterMenuDialog still showing is confirmed.
            if (dialog instanceof CenterMenuDialog && dialog.isShowing()) dialog.findViewById(R.id.confirmBtn).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        cover.performClick();
        final ImageView button = (ImageView) part(d, 2).findViewById(R.id.ib_audioPlay);
        // Tapping the cover has switched the play button to the pause image.
        assertEquals(R.mipmap.audio_pause, shadowOf(button.getBackground()).getCreatedFromResId());

        StatusDetailActivity v = detail(video);
        // The row's button starts the video, and the list's player takes over the row's container.
        part(v, 2).findViewById(R.id.list_item_btn).performClick();
        // the list's player takes the row's place and plays the video
        GSYVideoPlayer player = (GSYVideoPlayer) ((ViewGroup) part(v, 2).findViewById(R.id.list_item_container)).getChildAt(0);
        // Gives null unless the player is playing, so one assert checks both that it plays and
        // that it plays this URL.
        assertEquals("http://media.example/v.mp4", player.isPlaying() ? player.getUrl() : null);

        StatusDetailActivity l = detail(live);
        // In the live status the replay entry sits in row 1.
        part(l, 1).findViewById(R.id.image1).performClick();
        Activity replay = follow(l);
        assertEquals(PLVideoViewsActivity.class, replay.getClass());
        // The replay screen receives the recorded stream's URL in the videoPath extra.
        assertEquals("http://media.example/replay.mp4", replay.getIntent().getStringExtra("videoPath"));
        // another user's status offers no menu
        assertEquals(View.GONE, l.findViewById(R.id.menu_btn).getVisibility());
    }

    @Test
    public void otherDetailVersionsShowTheStatus() throws Exception {
        // Both screens receive the same "id" extra as the classic detail screen. Each wait passes
        // once that screen's title view shows the status title.
        String id = new Api(TEACHER).withClass().post("春游", "pic", HomeFeedTest.PIC, "");
        final Activity group = open(StatusDateilActivity.class, new Intent().putExtra("id", id));
        waitFor("group version", () -> "春游".equals(text(group.getWindow().getDecorView(), R.id.tv_title)));
        final Activity job = open(GreatAndNewsStatusActivity.class, new Intent().putExtra("id", id));
        waitFor("job version", () -> "春游".equals(text(job.getWindow().getDecorView(), R.id.tv_title)));
    }

    @Test
    public void liveRowsOfTheOtherDetailVersionAndTheClassStatusListShowTheReplayLength() throws Exception {
        // 65000 ms is 65 seconds, which both screens must format as one minute five seconds,
        // "01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/replay.mp4"), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Api teacher = new Api(TEACHER).withClass();
        String live = teacher.endedLive();
        final Activity group = open(StatusDateilActivity.class, new Intent().putExtra("id", live));
        // The live status shows as a single row here.
        waitFor("detail replay length", () -> rows(group).getAdapter() != null && rows(group).getAdapter().getItemCount() == 1
                && "01:05".equals(text(part(group, 0), R.id.avdio_time)));
        final Activity list = open(com.weltaren.bipai.activitys.Group.GroupStatusSettingActivity.class,
                new Intent().putExtra("group_id", "" + teacher.group));
        final RecyclerView statuses = (RecyclerView) list.findViewById(R.id.recycleView);
        // Polls until the first row is laid out, since the view holder is null before then.
        waitFor("list replay length", () -> statuses.findViewHolderForAdapterPosition(0) != null
                && "01:05".equals(text(statuses.findViewHolderForAdapterPosition(0).itemView, R.id.avdio_time)));
    }

    /** Running timer threads (the audio rows' progress timers among them). */
    private static int timers() {
        int n = 0;
        // java.util.Timer names its threads "Timer-" plus a number, so this counts live timers
        // whatever code started them.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) n++;
        }
        return n;
    }

    /**
     * Confirms any WiFi prompt still showing, then idles so the confirm's follow-up work runs.
     */
    private static void confirmWifi() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CenterMenuDialog && dialog.isShowing()) dialog.findViewById(R.id.confirmBtn).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void audioProgressTimersEndWhenTheDetailScreensClose() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Api teacher = new Api(TEACHER).withClass();
        // Posted through the raw content/pubcontent call so one status carries both an audio and a
        // video entry. The new id is read from data.id.
        String both = teacher.call("content", "pubcontent", "group_id", "" + teacher.group, "title", "录音和视频", "description", "",
                "content", "[{\"type\":\"audio\",\"value\":\"" + AUDIO + "\",\"cover_url\":\"http://media.example/cover2.png\"},"
                        + "{\"type\":\"video\",\"value\":\"http://media.example/v.mp4\",\"cover_url\":\"http://media.example/cover3.png\"}]")
                .getJSONObject("data").getString("id");
        // Timers running before the screen opens are the baseline. The waits below pass once the
        // count falls back to it or lower.
        final int before = timers();
        ActivityController<StatusDetailActivity> shown = Robolectric.buildActivity(StatusDetailActivity.class, new Intent().putExtra("id", both)).setup();
        final StatusDetailActivity d = shown.get();
        waitFor("status shown", () -> rows(d).getAdapter() != null && rows(d).getAdapter().getItemCount() == 4);
        // Laying out row 1 brings up the audio entry, and confirming the prompt lets it prepare
        // and start its progress timer.
        part(d, 1);
        confirmWifi();
        // playing the video redraws every row, and the audio row is prepared again
        part(d, 2).findViewById(R.id.list_item_btn).performClick();
        // After the video redraw, row 1 is laid out and confirmed again. The second preparation's
        // timer must also end with the screen.
        part(d, 1);
        confirmWifi();
        // The full teardown is what must stop every audio timer this screen started.
        shown.pause().stop().destroy();
        waitFor("timers of the detail ended", () -> timers() <= before);

        ActivityController<StatusDateilActivity> other = Robolectric.buildActivity(StatusDateilActivity.class,
                new Intent().putExtra("id", teacher.post("录音", "audio", AUDIO, "http://media.example/cover2.png"))).setup();
        final Activity g = other.get();
        // This status has only an audio entry, so this screen shows two rows.
        waitFor("other version shown", () -> rows(g).getAdapter() != null && rows(g).getAdapter().getItemCount() == 2);
        part(g, 1);
        confirmWifi();
        other.pause().stop().destroy();
        waitFor("timers of the other version ended", () -> timers() <= before);
    }

    @Test
    public void videoClockOfTheOtherVersionsStopsWithTheirScreen() throws Exception {
        String video = new Api(TEACHER).withClass().post("视频", "video", "http://media.example/v.mp4", "http://media.example/cover3.png");
        // Each screen class runs the same check, and its simple name labels a failed assert.
        for (Class<? extends Activity> cls : Arrays.asList(StatusDateilActivity.class, GreatAndNewsStatusActivity.class,
                WithoutapprovalDetailActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent().putExtra("id", video)).setup();
            final Activity a = c.get();
            // Waits until the status has loaded and its video area is showing.
            waitFor("video", () -> a.findViewById(R.id.rl_videoParent).getVisibility() == View.VISIBLE);
            click(a, R.id.ib_videoPlay);
            click(a, R.id.ib_videoPlay);
            // The clock view is read after destroy, so any update still scheduled would write into
            // it.
            c.pause().stop().destroy();
            TextView clock = (TextView) a.findViewById(R.id.mediacontroller_time_current);
            // Clearing the clock and then running three seconds of main-looper time shows whether
            // any update task is still alive. The text stays empty only if the screen's clock
            // stopped.
            clock.setText("");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(cls.getSimpleName(), "", clock.getText().toString());
        }
    }
}
