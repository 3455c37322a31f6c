/*
 * Covers the homework flow across several activities against the backend. A teacher assigns a task
 * with a tag, sees it in the history and today lists and deletes it. A student hands in, the
 * teacher reviews it and leaves a remark, and the student finds the remark. Set-up mostly goes
 * straight to the API through call and PublishTest.classWithStudent, whose second element is used
 * as the class id; the screens are then opened with that id in the Intent extras. Many checks
 * build a fresh row from an adapter instead of reading attached children. Tabs are checked through
 * the fragment manager: which fragment is visible and what its list holds.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltaren.bipai.Fragment.GreateFragment;
import com.weltaren.bipai.Fragment.NewsFragment;
import com.weltaren.bipai.activitys.Job.CheckMarkActivity;
import com.weltaren.bipai.activitys.Job.GreatAndNewsStatusActivity;
import com.weltaren.bipai.activitys.Job.HaveapprovalDetailActivity;
import com.weltaren.bipai.activitys.Job.HistoriyTaskActivity;
import com.weltaren.bipai.activitys.Job.HomeGroupDayActivity;
import com.weltaren.bipai.activitys.Job.HomeWorkDeatailActivity;
import com.weltaren.bipai.activitys.Job.ReadHomeWorkActivity;
import com.weltaren.bipai.activitys.Job.WithoutapprovalDetailActivity;
import com.weltaren.bipai.activitys.status.CreateClassJobActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Homework: assign with a tag, list and delete, hand in, review, see the review. */
public class HomeworkTest extends AppTestBase {

    /**
     * Passes once any toast so far has shown the text, not only the latest, so a later toast
     * cannot hide it.
     */
    private void toast(String text) throws Exception {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The list in the shown fragment of a tabbed screen. */
    private static int shownList(Activity a) {
        // Takes the first fragment that is visible and has a view, and expects it to hold a
        // listView. Returns that list's item count: -1 while the list has no adapter, -2 when no
        // fragment is shown. Polling waits therefore see a negative value until the tab has
        // loaded.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                AdapterView<?> l = (AdapterView<?>) f.getView().findViewById(R.id.listView);
                return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
            }
        }
        return -2;
    }

    /**
     * Depth-first search of a view tree that returns the first TextView whose text equals the
     * given string, or null. It works on rows made by getView, which belong to no window.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void assignedHomeworkWithTagIsListedAndItsCreatorDeletesIt() throws Exception {
        String group = PublishTest.classWithStudent()[1];
        signIn(TEACHER);
        final Activity job = open(CreateClassJobActivity.class, new Intent().putExtra("group_id", group));
        // Submitting with no title must be refused with the "标题不能为空" toast before any screen
        // opens.
        click(job, R.id.base_btn_right);
        toast("标题不能为空");
        type(job, R.id.et_title, "读课文");
        type(job, R.id.et_content, "朗读第三课");
        click(job, R.id.base_btn_right);
        // The tag picker opens only after a valid submit. Peeking leaves the started Intent in
        // place for follow below.
        waitFor("tag screen", () -> shadowOf(job).peekNextStartedActivity() != null);
        final Activity tags = follow(job);
        // The picker offers three tags. The one at index 1 is the tag the API later reports as
        // "阅读打卡".
        waitFor("tags", () -> count(tags, R.id.gv_tag) == 3);
        GridView grid = (GridView) tags.findViewById(R.id.gv_tag);
        // Clicks the radio button in a row freshly built by the adapter for position 1, not a
        // laid-out child of the grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.rb_tag).performClick();
        click(tags, R.id.base_btn_right);
        toast("作业发布成功");

        // The first task in the class's list must carry the chosen tag and the typed content.
        JSONObject task = call(TEACHER, "c=content&a=grouptasklist", "group_id", group).getJSONArray("data").getJSONObject(0);
        assertEquals("阅读打卡", task.getString("tag_name"));
        assertEquals("朗读第三课", task.getString("description"));
        final Activity history = open(HistoriyTaskActivity.class, new Intent().putExtra("group_id", group));
        waitFor("history", () -> count(history, R.id.recycleView) == 1);

        final Activity today = open(HomeGroupDayActivity.class, new Intent().putExtra("group_id", group));
        waitFor("today", () -> count(today, R.id.listView) == 1);
        AdapterView<?> list = (AdapterView<?>) today.findViewById(R.id.listView);
        // Builds the first row of today's list and clicks the view whose text is "删除作业".
        withText(list.getAdapter().getView(0, null, list), "删除作业").performClick();
        toast("删除成功");
        assertEquals(0, count(today, R.id.listView));
        // With its only task gone, the task-list call reports status 0 instead of 1.
        assertEquals(0, call(TEACHER, "c=content&a=grouptasklist", "group_id", group).getInt("status"));
    }

    @Test
    public void handedInHomeworkIsReviewedAndTheStudentSeesTheReview() throws Exception {
        String group = PublishTest.classWithStudent()[1];
        // The task is made through the API with tag 1 and deadline 0, so this test starts at
        // handing in.
        String task = call(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "读课文", "description", "朗读",
                "tag_id", "1", "deadline", "0").getJSONObject("data").getString("id");
        Intent toTask = new Intent().putExtra("group_id", group).putExtra("task_id", task);

        // hand in
        signIn(STUDENT);
        final Activity detail = open(HomeWorkDeatailActivity.class, toTask);
        waitFor("task", () -> "读课文".equals(text(detail, R.id.text_titles)));
        // Opens the hand-in editor. The title typed there is what the teacher's review screen must
        // show below.
        click(detail, R.id.writer_status);
        final Activity editor = follow(detail);
        type(editor, R.id.et_title, "我的朗读");
        click(editor, R.id.base_btn_right);
        // The hand-in counts as sent once the editor starts another screen.
        waitFor("handed in", () -> shadowOf(editor).peekNextStartedActivity() != null);
        final Activity again = open(HomeWorkDeatailActivity.class, toTask);
        // On reopening, the hand-ins tab lists the one hand-in and the hand-in button is gone.
        waitFor("among hand-ins, no second hand-in", () -> shownList(again) == 1
                && again.findViewById(R.id.writer_status).getVisibility() == View.GONE);
        // only the class's creator reviews
        final Activity notMine = open(ReadHomeWorkActivity.class, new Intent().putExtra("group_id", group));
        // A student did not create the class, so the review screen shows its empty view instead of
        // hand-ins.
        waitFor("refused", () -> notMine.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);

        // review
        signIn(TEACHER);
        final Activity read = open(ReadHomeWorkActivity.class, new Intent().putExtra("group_id", group));
        waitFor("unreviewed", () -> shownList(read) == 1);
        // The first fragment in the manager is taken as the unreviewed tab; clicking its first row
        // opens the review screen.
        Fragment without = ((FragmentActivity) read).getSupportFragmentManager().getFragments().get(0);
        AdapterView<?> rows = (AdapterView<?>) without.getView().findViewById(R.id.listView);
        rows.performItemClick(null, 0, 0);
        final Activity review = follow(read);
        assertEquals(WithoutapprovalDetailActivity.class, review.getClass());
        waitFor("hand-in shown", () -> "我的朗读".equals(text(review, R.id.tv_title)));
        // The remark is sent and confirmed by its toast first; the right-hand button then marks
        // the hand-in reviewed.
        type(review, R.id.et_comment, "读得很好");
        click(review, R.id.tv_send);
        toast("评论成功");
        click(review, R.id.base_btn_right);
        toast("批阅成功");
        final Activity reread = open(ReadHomeWorkActivity.class, new Intent().putExtra("group_id", group));
        // Switches to the reviewed tab, where the same hand-in must now appear once.
        reread.findViewById(R.id.rl_have_read).performClick();
        waitFor("reviewed", () -> shownList(reread) == 1);
        // Clicks the first row of whichever fragment is visible, which after the switch is the
        // reviewed list.
        for (Fragment f : ((FragmentActivity) reread).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) ((AdapterView<?>) f.getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        }
        final Activity reviewed = follow(reread);
        // The reviewed screen shows the hand-in's title and one entry in teacher_heart.
        waitFor("reviewed hand-in with remark", () -> "我的朗读".equals(text(reviewed, R.id.tv_title))
                && count(reviewed, R.id.teacher_heart) == 1);

        // the student sees it
        signIn(STUDENT);
        final Activity marks = open(CheckMarkActivity.class, new Intent().putExtra("group_id", group));
        // The student's marks list holds one reviewed hand-in, and its row must be laid out before
        // it can be clicked.
        waitFor("my reviewed homework", () -> count(marks, R.id.recyclerView) == 1);
        RecyclerView reviewedRows = (RecyclerView) marks.findViewById(R.id.recyclerView);
        waitFor("row laid out", () -> reviewedRows.getChildCount() == 1);
        reviewedRows.getChildAt(0).performClick();
        final Activity mine = follow(marks);
        waitFor("the remark", () -> {
            // The last adapter position of the opened status holds the remarks. foot stays -1
            // while there is no adapter, so the wait keeps polling.
            int foot = StatusTest.rows(mine).getAdapter() == null ? -1 : StatusTest.rows(mine).getAdapter().getItemCount() - 1;
            AdapterView<?> remarks = foot < 0 ? null : (AdapterView<?>) StatusTest.part(mine, foot).findViewById(R.id.lv_comment);
            // Exactly one remark, and its row holds the teacher's text.
            return remarks != null && remarks.getAdapter() != null && remarks.getAdapter().getCount() == 1
                    && withText(remarks.getAdapter().getView(0, null, remarks), "读得很好") != null;
        });
    }

    @Test
    public void historyShowsAHandedInTaskWithACoverAsJoined() throws Exception {
        String group = PublishTest.classWithStudent()[1];
        String task = call(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "读课文", "description", "朗读",
                "tag_id", "1", "deadline", "0").getJSONObject("data").getString("id");
        // The student hands in straight through the API, tying the content to the task by task_id.
        call(STUDENT, "c=content&a=pubcontent", "group_id", group, "task_id", task, "title", "我的朗读");
        signIn(STUDENT);
        final Activity history = open(HistoriyTaskActivity.class, new Intent().putExtra("group_id", group));
        final RecyclerView rows = (RecyclerView) history.findViewById(R.id.recycleView);
        waitFor("row laid out", () -> count(history, R.id.recycleView) == 1 && rows.getChildCount() == 1);
        // The history row of a task the student handed in reads "已参加".
        assertEquals("已参加", ((TextView) rows.getChildAt(0).findViewById(R.id.join)).getText().toString());
    }

    @Test
    public void homeworkWithoutHandInsSaysSo() throws Exception {
        String group = PublishTest.classWithStudent()[1];
        String task = call(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "读课文", "description", "朗读",
                "tag_id", "1", "deadline", "0").getJSONObject("data").getString("id");
        signIn(STUDENT);
        final Activity detail = open(HomeWorkDeatailActivity.class, new Intent().putExtra("group_id", group).putExtra("task_id", task));
        waitFor("task", () -> "读课文".equals(text(detail, R.id.text_titles)));
        // With no hand-ins, the detail screen shows its empty view.
        waitFor("no hand-ins yet", () -> detail.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shortHomeworkListsAskForNoFurtherPage() throws Exception {
        String group = PublishTest.classWithStudent()[1];
        call(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "读课文", "description", "朗读", "tag_id", "1", "deadline", "0");
        final Activity history = open(HistoriyTaskActivity.class, new Intent().putExtra("group_id", group));
        final Activity today = open(HomeGroupDayActivity.class, new Intent().putExtra("group_id", group));
        waitFor("lists", () -> count(history, R.id.recycleView) == 1 && count(today, R.id.listView) == 1);
        // The second settle gives any request for a further page, made after the first load, time
        // to return.
        settle();
        settle(); // and a further page, if one was asked for
        // A list shorter than a page must not fetch more, so the "没有更多了" toast must never have
        // shown.
        assertFalse(ShadowToast.showedToast("没有更多了"));
    }

    @Test
    public void reviewScreensOfAGoneHandInStayOpen() throws Exception {
        signIn(TEACHER);
        // Ids of 999 are meant to match no hand-in or task, so all three screens load with nothing
        // to show.
        Intent gone = new Intent().putExtra("id", "999").putExtra("task_id", "999");
        Activity have = open(HaveapprovalDetailActivity.class, gone);
        Activity without = open(WithoutapprovalDetailActivity.class, gone);
        Activity other = open(GreatAndNewsStatusActivity.class, gone);
        settle();
        click(have, R.id.base_btn_right);
        click(without, R.id.base_btn_right);
        click(other, R.id.base_btn_right);
        // Pressing each screen's right-hand button with nothing loaded must leave all three open.
        assertFalse(have.isFinishing() || without.isFinishing() || other.isFinishing());
    }

    @Test
    public void homeworkDetailKeepsItsTabWhenRecreated() throws Exception {
        String group = PublishTest.classWithStudent()[1];
        String task = call(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "读课文", "description", "朗读",
                "tag_id", "1", "deadline", "0").getJSONObject("data").getString("id");
        signIn(STUDENT);
        // Built through a controller so the test can recreate the activity and tear it down.
        ActivityController<HomeWorkDeatailActivity> c = Robolectric.buildActivity(HomeWorkDeatailActivity.class,
                new Intent().putExtra("group_id", group).putExtra("task_id", task)).setup();
        c.get().findViewById(R.id.rl_have_read).performClick();
        settle();
        // Recreation comes after the reviewed tab was chosen and settled, as a configuration
        // change would.
        c.recreate();
        settle();
        FragmentActivity again = c.get();
        assertTrue(((RadioButton) again.findViewById(R.id.rl_have_read)).isChecked());
        // one fragment per tab, the chosen one alone shown
        List<String> tabs = new ArrayList<>();
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            // Records each tab fragment by class name, with a star when it is not hidden. Sorting
            // makes the check independent of the manager's order. Any duplicate fragment left by
            // recreation would add an entry and fail the comparison.
            if (f instanceof GreateFragment || f instanceof NewsFragment) tabs.add(f.getClass().getSimpleName() + (f.isHidden() ? "" : "*"));
        }
        Collections.sort(tabs);
        assertEquals("[GreateFragment, NewsFragment*]", tabs.toString());
        // Tears the activity down so it does not outlive the test.
        c.pause().stop().destroy();
    }
}
