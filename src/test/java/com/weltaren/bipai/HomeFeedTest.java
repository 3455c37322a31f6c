/*
 * Drives the home tab of MainActivity against a live backend. Each test first seeds the server
 * through the Api helper. It then opens the screen, waits for the slider or list adapters to fill,
 * and acts on laid-out rows as a finger would. Rows are found by the text in tv_title, so every
 * status a test creates needs a distinct title. Paging is driven both by real drag gestures
 * through the decor view and by calling the fragment's header and footer callbacks directly; after
 * each, the main looper's clock is moved on so the delayed pull actions run.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.bipai.Fragment.HomeFragment;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.activitys.tomlive.PLVideoViewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home tab: top slider, the paged status list, likes and live replays from the list. */
public class HomeFeedTest extends AppTestBase {

    /** Set-up through the backend's HTTP API, as a signed-in user of the app posts. */
    static class Api {
        /**
         * Phone number of the account this helper sends every request as; org and group hold the
         * ids that withClass creates.
         */
        final String phone;
        int group, org;

        Api(String phone) {
            this.phone = phone;
        }

        /**
         * Adds the controller and action pair to the query and fails the test unless the reply's
         * status is 1. The whole reply becomes the failure message, so a rejected set-up call
         * shows its cause.
         */
        JSONObject call(String c, String a, String... kv) throws Exception {
            JSONObject jo = AppTestBase.call(phone, "c=" + c + "&a=" + a, kv);
            assertEquals(jo.toString(), 1, jo.getInt("status"));
            return jo;
        }

        /**
         * Must run before post, endedLive or pinned, which read org and group. It creates an
         * organisation, then a class inside it, taking each id from the reply's data object.
         */
        Api withClass() throws Exception {
            org = call("orgnization", "createorg", "name", "测试机构").getJSONObject("data").getInt("id");
            group = call("group", "creategroup", "org_id", "" + org, "group_name", "一班").getJSONObject("data").getInt("id");
            return this;
        }

        /** A status in my class: its text and one entry. */
        String post(String title, String type, String value, String cover) throws Exception {
            // Builds a two-entry content array: a text entry whose value is the title plus "的正文",
            // then the requested entry. The arguments go into the JSON text as they are, so title
            // "图片" gives the text "图片的正文". Returns the new status id.
            String content = "[{\"type\":\"txt\",\"value\":\"" + title + "的正文\",\"cover_url\":\"\"},"
                    + "{\"type\":\"" + type + "\",\"value\":\"" + value + "\",\"cover_url\":\"" + cover + "\"}]";
            return call("content", "pubcontent", "group_id", "" + group, "title", title,
                    "description", title + "的正文", "content", content).getJSONObject("data").getString("id");
        }

        String endedLive() throws Exception {
            // Creates a class live session with fixed replay and cover addresses and ends it
            // straight away, so the feed lists it as a replay rather than a running broadcast.
            String id = call("live", "creategrouplivecontent", "group_id", "" + group, "title", "直播课",
                    "play", "http://media.example/replay.mp4", "cover_url", "http://media.example/cover2.png",
                    "room_id", "@TGS#room", "publish", "rtmp://publish.example/x", "stream_key", "x")
                    .getJSONObject("data").getString("id");
            call("live", "endgrouplive", "id", id);
            return id;
        }

        /** An organisation post pinned to the top (the slider shows these). */
        String pinned(String title, String pic) throws Exception {
            // Publishes an organisation post with one picture entry and tag 2, then pins it with a
            // second call. The slider check in the first test expects one banner per post pinned
            // here.
            String id = call("orgnization", "puborgcontent", "org_id", "" + org, "tag_id", "2", "title", title,
                    "description", "", "content", "[{\"type\":\"pic\",\"value\":\"" + pic + "\",\"cover_url\":\"\"}]")
                    .getJSONObject("data").getString("id");
            call("orgnization", "setcontenttop", "org_id", "" + org, "id", id);
            return id;
        }
    }

    static final String PIC = "http://media.example/cover1.png";

    static HomeFragment home(Activity main) {
        // Reaches the fragment held in layout_content; the casts fail if the activity is not a
        // MainActivity or the slot holds another fragment type.
        return (HomeFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.recycleView);
    }

    /** The row view of the status with this title (laid out by the list). */
    static View row(final Activity main, String title) {
        // Looks only at rows the RecyclerView has attached now, so a status scrolled out of view
        // is not found and the lookup throws an AssertionError naming the title.
        RecyclerView rv = list(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_title);
            if (title.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    static String likes(Activity main, String title) {
        return ((TextView) row(main, title).findViewById(R.id.tv_like)).getText().toString();
    }

    static int likeIcon(Activity main, String title) {
        // Reads the resource id Robolectric recorded for the like icon's drawable, so tests
        // compare against R.mipmap.like and like_f instead of pixels.
        return shadowOf(((ImageView) row(main, title).findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }

    /** A user's finger drags the screen up by half its height. */
    static void dragUp(Activity a) {
        View screen = a.getWindow().getDecorView();
        // The finger starts at three quarters of the height and ends at one quarter. On an 800 px
        // tall screen it goes from 600 to 200, moving 40 px in each of ten MOVE events sent 50 ms
        // apart, with UP at 600 ms.
        int x = screen.getWidth() / 2, from = screen.getHeight() * 3 / 4, to = screen.getHeight() / 4;
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        // Runs the work the gesture posted to the main thread before the caller looks at the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list's pull gestures act after a second. */
    static void pull() {
        // Advances the paused main looper's clock by one second, running posted work that falls
        // due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void guestSeesSliderAndEachKindOfStatusAndPagesThroughTheList() throws Exception {
        Api teacher = new Api(TEACHER).withClass();
        teacher.pinned("置顶一", "http://media.example/cover3.png");
        String second = teacher.pinned("置顶二", "http://media.example/cover4.png");
        // With the three entry posts, the replay and the two pinned posts, this makes 23 statuses.
        // The waits below expect them as a first page of 20 and a second of 3.
        for (int i = 0; i < 17; i++) teacher.post("旧动态" + i, "pic", PIC, "");
        teacher.post("图片", "pic", PIC, "");
        teacher.post("录音", "audio", "http://media.example/a.mp3", "http://media.example/cover2.png");
        teacher.post("视频", "video", "http://media.example/v.mp4", "http://media.example/cover3.png");
        teacher.endedLive();

        final Activity main = open(MainActivity.class);
        final ViewPager slider = (ViewPager) main.findViewById(R.id.banner_view_pager);
        // One banner per pinned post.
        waitFor("slider", () -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);
        waitFor("first page", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 20);
        // newest first: the live card, then video, audio and picture posts with their entries
        assertEquals(1, ((android.widget.GridView) row(main, "录音").findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, ((TextView) row(main, "图片").findViewById(R.id.tv_content)).getVisibility());

        // each banner opens the status it stands for (the newest pinned post is the first banner)
        slider.getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), banner.getComponent().getClassName());
        // Leading zeros are stripped from the extra, so a zero-padded id still equals the id the
        // API returned.
        assertEquals(second, banner.getStringExtra("id").replaceFirst("^0+", ""));

        // the live card opens its replay
        row(main, "直播课").findViewById(R.id.image1).performClick();
        Activity replay = follow(main);
        assertEquals(PLVideoViewsActivity.class, replay.getClass());
        assertEquals("回放", ((TextView) replay.findViewById(R.id.tv_live_state)).getText().toString());

        // the user drags up through the first page to its last row; only there a drag loads the next page
        final HomeFragment home = home(main);
        // Drags at most 40 times and stops once the count leaves 20. A list that never loads more
        // then fails in the wait below instead of looping.
        for (int i = 0; i < 40 && list(main).getAdapter().getItemCount() == 20; i++) {
            dragUp(main);
            pull();
        }
        waitFor("second page", () -> list(main).getAdapter().getItemCount() == 23);
        // Position 19, the last row of the first page, must still be on screen; position 22, the
        // last row of the second page, must be laid out with a height.
        assertTrue(list(main).findViewHolderForAdapterPosition(19).itemView.getGlobalVisibleRect(new Rect()));
        assertTrue(list(main).findViewHolderForAdapterPosition(22).itemView.getHeight() > 0);
        // load more, to the end; pull to refresh starts again and load more works again
        home.onFooterRefresh(null);
        pull();
        waitFor("end of list", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        // Refreshing cuts the list back to the first page, and load more must then fetch the
        // second page again.
        home.onHeaderRefresh(null);
        pull();
        waitFor("refreshed", () -> list(main).getAdapter().getItemCount() == 20);
        home.onFooterRefresh(null);
        pull();
        waitFor("second page again", () -> list(main).getAdapter().getItemCount() == 23);
    }

    @Test
    public void likeAndUnlikeFromTheListStayAfterReload() throws Exception {
        // Only the teacher's single status exists, so the student's list expects exactly one row.
        new Api(TEACHER).withClass().post("图片", "pic", PIC, "");
        signIn(STUDENT);
        final Activity main = open(MainActivity.class);
        waitFor("list", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 1);
        // No likes yet: count "0" and the unfilled icon.
        assertEquals("0", likes(main, "图片"));
        assertEquals(R.mipmap.like, likeIcon(main, "图片"));

        row(main, "图片").findViewById(R.id.ll_like).performClick();
        waitFor("liked", () -> "1".equals(likes(main, "图片")));
        assertEquals(R.mipmap.like_f, likeIcon(main, "图片"));

        // A fresh MainActivity reloads the list from the server, so the count and the filled icon
        // here prove the like was stored, not only drawn.
        final Activity again = open(MainActivity.class);
        waitFor("reloaded", () -> list(again).getAdapter() != null && list(again).getAdapter().getItemCount() == 1);
        assertEquals("1", likes(again, "图片"));
        assertEquals(R.mipmap.like_f, likeIcon(again, "图片"));

        // Clicking the same control again takes the like back, restoring both the count and the
        // icon.
        row(again, "图片").findViewById(R.id.ll_like).performClick();
        waitFor("unliked", () -> "0".equals(likes(again, "图片")));
        assertEquals(R.mipmap.like, likeIcon(again, "图片"));
    }

    @Test
    public void aFailedPullToRefreshLeavesNoStaleRows() throws Exception {
        new Api(TEACHER).withClass().post("文字", "txt", "只有文字", "");
        final Activity main = open(MainActivity.class);
        waitFor("list", () -> list(main).getAdapter() != null && list(main).getChildCount() == 1);
        // Once the test server stops, the refresh request has nothing to reach.
        server.stop(); // the network is gone when the user pulls to refresh
        home(main).onHeaderRefresh(null);
        pull();
        // Lets 100 ms of posted work run so the list is drawn in the state it holds during the
        // refresh.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame is drawn
        // the user taps whatever row the list still shows
        for (int i = 0; i < list(main).getChildCount(); i++) list(main).getChildAt(i).performClick();
        waitFor("refresh failed", () -> "数据网络访问失败".equals(ShadowToast.getTextOfLatestToast()));
        // No old row may be left once the failure toast has shown.
        assertEquals(0, list(main).getChildCount());
    }
}
