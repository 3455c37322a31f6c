/*
 * Tests the class screens end to end under Robolectric. Each test first builds server state with
 * direct HTTP calls through api, then signs in through the login screen and drives activities by
 * view ids, waiting on the main looper for replies. classWith and accept create an organisation
 * with one class and can admit STUDENT. toast, confirm, pickBackground and pullUp wrap gestures
 * that several tests repeat. The org and group fields carry ids from setup to the screens opened
 * afterwards.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.bipai.activitys.Class.ClassCreateSettingActivity;
import com.weltaren.bipai.activitys.Class.ClassJoinSettingActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.Class.InviteFriendsActivity;
import com.weltaren.bipai.activitys.Group.CreateClassActivity;
import com.weltaren.bipai.activitys.Group.CreateClassListActivity;
import com.weltaren.bipai.activitys.Group.CreateClassMoreActivity;
import com.weltaren.bipai.activitys.Group.GroupStatusSettingActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.activitys.status.CreateClassJobActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;

import com.weltaren.bipai.view.ExpGridView;
import com.weltaren.bipai.view.widget.RefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Classes: browse, create, search and join, the class page, creator's and member's settings, invitations. */
public class ClassTest extends AppTestBase {

    /** Test setup through the backend stand-in as the given account: the reply, after checking status 1. */
    private JSONObject api(String phone, String action, String... kv) throws Exception {
        JSONObject reply = call(phone, action, kv);
        // The whole reply is used as the failure message, so a refused setup call shows the
        // server's own answer; status 1 counts as success.
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply;
    }

    /**
     * Filled by classWith, or directly by a test, before any screen that needs them is opened.
     */
    private String org, group;

    /** TEACHER's organisation with the class 数学一班; with a member, STUDENT asks to join and TEACHER accepts. */
    private void classWith(boolean member) throws Exception {
        // Both calls run as TEACHER, so TEACHER is the creator of both the organisation and the
        // class; the returned ids feed the Intent extras.
        org = api(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getJSONObject("data").getString("id");
        group = api(TEACHER, "c=group&a=creategroup", "org_id", org, "group_name", "数学一班").getJSONObject("data").getString("id");
        if (member) {
            // Joining only files a request; STUDENT becomes a member once accept answers it.
            api(STUDENT, "c=group&a=joingroup", "group_id", group);
            accept();
        }
    }

    /** TEACHER accepts the newest join request among the messages. */
    private void accept() throws Exception {
        // Takes the entry at index 0 of TEACHER's messages and sends back both its id and its
        // member_groupid, so it must run right after the join request it answers.
        JSONObject msg = api(TEACHER, "c=message&a=messagelist").getJSONArray("data").getJSONObject(0);
        api(TEACHER, "c=group&a=confirmjoingroup", "message_id", msg.getString("id"), "member_groupid", msg.getString("member_groupid"));
    }

    private JSONObject info() throws Exception {
        // Reads the class as the server stores it, so tests can check what a screen saved.
        return api(TEACHER, "c=group&a=groupindexinfo", "group_id", group).getJSONObject("data");
    }

    private void toast(String text) throws Exception {
        // Polls only the latest toast, so an earlier toast with the same text would also satisfy
        // it; tests reset ShadowToast where a repeat must be told apart.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        // button1 is the positive button of a platform AlertDialog, so this confirms the newest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void createdClassShowsAmongMineAndOpens() throws Exception {
        signIn(TEACHER);
        org = api(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getJSONObject("data").getString("id");
        Intent toOrg = new Intent().putExtra("org_id", org);
        final CreateClassMoreActivity more = open(CreateClassMoreActivity.class, toOrg);
        // The wait only ends once the first load of the empty organisation has finished and the
        // create icon is shown.
        waitFor("no class yet", () -> more.findViewById(R.id.iv_homepage_icon).getVisibility() == View.VISIBLE);
        click(more, R.id.iv_homepage_icon);
        final Activity create = follow(more);
        type(create, R.id.et_group_name, "数学一班");
        click(create, R.id.base_btn_right);
        // The create screen closes itself once the server has accepted the class.
        waitFor("created", create::isFinishing);

        final CreateClassMoreActivity again = open(CreateClassMoreActivity.class, toOrg);
        // A fresh screen reloads: create_grid holds the class plus the trailing create cell, and
        // All_class holds the class alone.
        waitFor("mine and all", () -> count(again, R.id.create_grid) == 2 && count(again, R.id.All_class) == 1);
        ((AdapterView<?>) again.findViewById(R.id.create_grid)).performItemClick(null, 0, 0);
        final Activity page = follow(again);
        waitFor("class page", () -> "数学一班".equals(text(page, R.id.group_name)));

        final Activity list = open(CreateClassListActivity.class, toOrg);
        // The list screen of the same organisation shows the single class.
        waitFor("class list", () -> count(list, R.id.lv_class) == 1);
        // one name per organisation
        final Activity twice = open(CreateClassActivity.class, toOrg);
        type(twice, R.id.et_group_name, "数学一班");
        click(twice, R.id.base_btn_right);
        // The server refuses the duplicate name, and the screen reports it in a toast.
        toast("该机构已有同名班级");
    }

    @Test
    public void searchJoinOnceThenAcceptedShowsAmongJoined() throws Exception {
        // The class exists but STUDENT has not asked to join, so it appears only among the classes
        // not joined.
        classWith(false);
        signIn(STUDENT);
        Intent toOrg = new Intent().putExtra("org_id", org);
        final Activity join = open(JoinClassActivity.class, toOrg);
        waitFor("not joined", () -> count(join, R.id.not_join) == 1);
        click(join, R.id.query);
        final Activity search = follow(join);
        type(search, R.id.et_serach, "数学");
        // No button is clicked, so the search must start from typing alone.
        waitFor("found", () -> count(search, R.id.listView) == 1);
        ListView found = (ListView) search.findViewById(R.id.listView);
        // The row is built straight from the adapter for position 0, so the button clicked belongs
        // to the one result.
        View row = found.getAdapter().getView(0, null, found);
        row.findViewById(R.id.btn_join_class).performClick();
        toast("申请已发送，请等待班级创建者审核");
        // A second tap on the same row must be answered as a pending request instead of sending
        // another.
        row.findViewById(R.id.btn_join_class).performClick();
        toast("您已申请加入该班级，请等待审核");
        type(search, R.id.et_serach, "");
        // Clearing the box empties the results instead of listing every class.
        waitFor("empty search shows nothing", () -> count(search, R.id.listView) == 0);

        // Once TEACHER accepts, a newly opened join screen must list the class among the joined
        // ones.
        accept();
        final Activity joined = open(JoinClassActivity.class, toOrg);
        waitFor("joined", () -> count(joined, R.id.gridView1) == 1);
        click(joined, R.id.tv_whole);
        final Activity whole = follow(joined);
        waitFor("whole", () -> count(whole, R.id.listView) == 1);
    }

    @Test
    public void creatorManagesTheClass() throws Exception {
        classWith(true);
        // One task from the creator and one status from the member give the page a task title and
        // exactly one status.
        api(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "背诵古诗");
        api(STUDENT, "c=content&a=pubcontent", "group_id", group, "title", "今天练琴", "description", "今天练琴");
        signIn(TEACHER);
        final Activity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group).putExtra("org_id", org));
        // 成员.2 counts TEACHER and STUDENT; the task line may carry text before the title, hence
        // endsWith.
        waitFor("info, task and statuses", () -> "成员.2".equals(text(page, R.id.classes))
                && text(page, R.id.title).endsWith("背诵古诗") && count(page, R.id.recycler_view_class_status) == 1);
        click(page, R.id.invite_friend);
        assertTrue(follow(page) instanceof InviteFriendsActivity);
        click(page, R.id.writer_status);
        ShadowDialog.getLatestDialog().findViewById(R.id.Photograph).performClick(); // 发布作业
        // Only the started Intent is checked; the job screen itself is not opened.
        assertEquals(CreateClassJobActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        click(page, R.id.settings);
        final Activity set = follow(page);
        assertTrue(set instanceof ClassCreateSettingActivity);
        // The grid holds four cells for two members, so two cells follow the members; cell 2 is
        // used below.
        waitFor("members", () -> "全部班级成员(2)".equals(text(set, R.id.tv_memberNum)) && count(set, R.id.gridView_class_member) == 4);
        click(set, R.id.rl_classMember);
        final Activity members = follow(set);
        waitFor("member list", () -> count(members, R.id.rv_member) == 2);

        click(set, R.id.rl_status);
        final Activity statuses = follow(set);
        waitFor("statuses", () -> count(statuses, R.id.recycleView) == 1);
        click(set, R.id.rl_qrCode);
        assertEquals("数学一班", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_orgName)).getText().toString());

        ExpGridView grid = (ExpGridView) set.findViewById(R.id.gridView_class_member);
        // Cell 2 is the first cell after the two members; following its avatar's click leads to
        // the screen used for removal.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_person_poriter).performClick();
        final Activity remove = follow(set);
        waitFor("to remove", () -> count(remove, R.id.rv_member) == 2);
        RecyclerView rv = (RecyclerView) remove.findViewById(R.id.rv_member);
        // Row 0 is the creator, whom the server will not remove; row 1 is STUDENT.
        rv.getChildAt(0).performClick();
        confirm();
        toast("不能移除班级创建者");
        rv.getChildAt(1).performClick();
        confirm();
        toast("已移除");
        waitFor("removed", () -> count(remove, R.id.rv_member) == 1);

        // The old URL is kept so that the wait below can see the server store a new one.
        final String cover = info().getString("background_url");
        pickBackground(set);
        waitFor("background", () -> !info().getString("background_url").equals(cover));
        byte[] shown = new OkHttpClient().newCall(new Request.Builder().url(info().getString("background_url")).build())
                .execute().body().bytes(); // as the image loaders fetch it
        // The three bytes that pickBackground wrote as the crop output must come back unchanged
        // from the stored URL.
        assertArrayEquals(new byte[]{1, 2, 3}, shown);

        click(set, R.id.writer);
        final Activity desc = follow(set);
        type(desc, R.id.et_text, "每周一三五练习");
        click(desc, R.id.base_btn_right);
        waitFor("saved", desc::isFinishing);
        // The server's copy is checked, not the screen's.
        assertEquals("每周一三五练习", info().getString("description"));

        click(set, R.id.class_discuss);
        confirm();
        // After confirmation, dissolving the class closes the settings and starts MainActivity.
        waitFor("dissolved", () -> set.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberSeesMemberSettingsAndLeaves() throws Exception {
        classWith(true);
        // A task, STUDENT's answer to it and TEACHER marking that answer read give STUDENT exactly
        // one mark to list.
        String task = api(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "背诵古诗").getJSONObject("data").getString("id");
        String done = api(STUDENT, "c=content&a=pubcontent", "group_id", group, "task_id", task, "title", "已背").getJSONObject("data").getString("id");
        api(TEACHER, "c=content&a=readtask", "content_id", done, "task_id", task);
        signIn(STUDENT);
        final Activity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        waitFor("member", () -> "成员.2".equals(text(page, R.id.classes)));
        click(page, R.id.settings);
        final Activity set = follow(page);
        // A member gets the member settings screen, not the creator's.
        assertTrue(set instanceof ClassJoinSettingActivity);
        waitFor("members and info", () -> count(set, R.id.gridView_class_member) > 0 && "数学一班".equals(text(set, R.id.tv_title)));
        click(set, R.id.rl_qrCode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(set, R.id.rl_check_mark);
        final Activity marks = follow(set);
        waitFor("my review marks", () -> count(marks, R.id.recyclerView) == 1);
        click(set, R.id.class_discuss);
        confirm();
        // Leaving starts a new screen, so the wait ends once an Intent is queued; follow then
        // opens it.
        waitFor("left", () -> shadowOf(set).peekNextStartedActivity() != null);
        assertTrue(follow(set) instanceof JoinClassActivity);
        final Activity after = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        // After leaving, only TEACHER is counted and the settings button is hidden.
        waitFor("outsider", () -> "成员.1".equals(text(after, R.id.classes))
                && after.findViewById(R.id.settings).getVisibility() == View.GONE);
    }

    @Test
    public void inviteFriendByPhone() throws Exception {
        classWith(false);
        signIn(TEACHER);
        final Activity invite = open(InviteFriendsActivity.class, new Intent().putExtra("group_id", group));
        type(invite, R.id.et_phone, OTHER);
        click(invite, R.id.btn_search);
        // The invite button is enabled only after a search finds a user, so its state marks the
        // reply.
        waitFor("found", () -> invite.findViewById(R.id.btn_invite).isEnabled());
        click(invite, R.id.btn_invite);
        toast("邀请已发送");
        click(invite, R.id.btn_invite);
        // A second invitation to the same user is refused.
        toast("已邀请过该用户");
        type(invite, R.id.et_phone, "13900000000");
        click(invite, R.id.btn_search);
        // An unregistered number is reported in tv_user instead of enabling the invite.
        waitFor("unknown", () -> "该用户不存在".equals(text(invite, R.id.tv_user)));
    }

    @Test
    public void otherVersionsOpenOnTheClass() throws Exception {
        classWith(true);
        signIn(TEACHER);
        // The class id goes in under both id1 and groupid, so each of these screens finds it under
        // the key it reads.
        Intent toClass = new Intent().putExtra("id1", group).putExtra("groupid", group);
        final Activity page = open(com.weltaren.bipai.ui.User.Class.ClassStatusReleaseActivity.class, toClass);
        final Activity create = open(com.weltaren.bipai.ui.User.Class.ClassCreateSettingActivity.class, toClass);
        final Activity join = open(com.weltaren.bipai.ui.User.Class.ClassJoinSettingActivity.class, toClass);
        final Activity search = open(com.weltaren.bipai.ui.User.SearchClassActivity.class);
        type(search, R.id.et_serach, "一班");
        // This search is started by clicking tv_serach after typing.
        click(search, R.id.tv_serach);
        // All four screens are checked in one wait because their requests are answered in any
        // order on the same looper.
        waitFor("shown", () -> "数学一班".equals(text(page, R.id.group_name))
                && "数学一班".equals(text(create, R.id.create_groupname))
                && "数学一班".equals(text(join, R.id.tv_title)) && count(search, R.id.listView) == 1);
    }

    @Test
    public void settingsOfADissolvedClassStillClose() throws Exception {
        classWith(false);
        // The class is deleted before any screen opens, so every info and member request finds no
        // class.
        api(TEACHER, "c=group&a=deletegroup", "group_id", group);
        signIn(TEACHER);
        Intent toClass = new Intent().putExtra("groupid", group).putExtra("org_id", org);
        Class<?>[] screens = {ClassCreateSettingActivity.class, ClassJoinSettingActivity.class,
                com.weltaren.bipai.ui.User.Class.ClassCreateSettingActivity.class,
                com.weltaren.bipai.ui.User.Class.ClassJoinSettingActivity.class};
        for (Class<?> cls : screens) {
            final Activity set = open(cls.asSubclass(Activity.class), toClass);
            settle(); // no class info, no members
            click(set, R.id.rl_qrCode); // no code to show
            click(set, R.id.iv_back);
            // Back must still finish each screen; the class name in the message shows which one
            // failed.
            assertTrue(cls.getName(), set.isFinishing());
        }
    }

    @Test
    public void backgroundThatCannotBeSavedClosesTheLoadingDialog() throws Exception {
        classWith(false);
        signIn(TEACHER);
        Intent toClass = new Intent().putExtra("groupid", group).putExtra("org_id", org);
        final Activity set = open(ClassCreateSettingActivity.class, toClass);
        final Activity other = open(com.weltaren.bipai.ui.User.Class.ClassCreateSettingActivity.class, toClass);
        // Both creator settings screens stay open; each goes through pickBackground below.
        waitFor("info", () -> "数学一班".equals(text(set, R.id.create_groupname)) && "数学一班".equals(text(other, R.id.create_groupname)));
        // the other version: cancelling the photo choice closes the choice alone
        click(other, R.id.camera);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dimiss_dialoag).performClick();
        assertFalse(choice.isShowing());
        assertFalse(other.isFinishing());

        String server = System.getProperty("bipai.server");
        // Only the app's server property changes, and api calls read it too, so the real address
        // is restored before the next api call.
        System.setProperty("bipai.server", "http://127.0.0.1:1"); // the network is down
        for (Activity a : new Activity[]{set, other}) {
            // Reset for each screen, so the previous screen's toast cannot end this wait.
            ShadowToast.reset();
            pickBackground(a);
            toast("获取数据失败");
            // The loading dialog opened for the upload must be closed after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        System.setProperty("bipai.server", server);
        api(TEACHER, "c=group&a=deletegroup", "group_id", group); // from another phone
        pickBackground(set);
        // With the class gone on the server, the save is refused with a toast and the dialog is
        // closed again.
        toast("班级不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void classPageLoadsStatusesAgainAfterAnEmptyOrFailedLoad() throws Exception {
        classWith(false);
        signIn(TEACHER);
        final ClassStatusReleaseActivity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        // A class with no statuses reports that there are no more on its first load.
        toast("没有更多了");
        api(TEACHER, "c=content&a=pubcontent", "group_id", group, "title", "第一条", "description", "第一条");
        RefreshListView refresh = (RefreshListView) page.findViewById(R.id.refresh_layout);
        // Calls the page's refresh handler directly in place of a pull-down gesture.
        page.onHeaderRefresh(refresh); // pull down
        // Advances the looper clock by one second so that delayed loads run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the new status", () -> count(page, R.id.recycler_view_class_status) == 1);

        String server = System.getProperty("bipai.server");
        System.setProperty("bipai.server", "http://127.0.0.1:1"); // the network is down
        pullUp(page);
        toast("获取网络数据失败,请检查网络");
        System.setProperty("bipai.server", server);
        ShadowToast.reset();
        // This only reaches the server again if the page ended the failed footer load, clearing
        // RefreshListView's pending flag.
        pullUp(page); // a next try is taken
        toast("没有更多了");
    }

    /** Picks a new class background from the phone's pictures, as creatorManagesTheClass does. */
    private static void pickBackground(Activity set) throws Exception {
        click(set, R.id.camera);
        // Chooses the local picture source in the photo dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        // The gallery result hands back a content Uri, after which the screen starts a crop for
        // it.
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
        // The crop screen never runs, so the test writes the cropped bytes itself to the file
        // named by the crop Intent's EXTRA_OUTPUT Uri, which the screen then uploads on RESULT_OK.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** Scrolls the class page to its end and drags upwards there; the next page is asked a second later. */
    private static void pullUp(Activity page) {
        // Scrolling far past the end stops at the bottom, so the content can no longer scroll
        // down.
        page.findViewById(R.id.scrollView).scrollTo(0, 100000);
        View refresh = page.findViewById(R.id.refresh_layout);
        // Down at y=400 and up at y=100, 10 ms apart, make a 300 px upward drag, well over the
        // touch slop, so RefreshListView calls its footer listener on release.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapsOnClassListsMatchTheRowsShownAfterTheListsChange() throws Exception {
        classWith(true);
        String first = api(TEACHER, "c=content&a=pubcontent", "group_id", group, "title", "春游", "description", "春游").getJSONObject("data").getString("id");
        String second = api(TEACHER, "c=content&a=pubcontent", "group_id", group, "title", "秋游", "description", "秋游").getJSONObject("data").getString("id");
        signIn(TEACHER);
        // the trailing 创建班级 cell, tapped beside its icon
        final CreateClassMoreActivity more = open(CreateClassMoreActivity.class, new Intent().putExtra("org_id", org));
        waitFor("mine", () -> count(more, R.id.create_grid) == 2);
        ((AdapterView<?>) more.findViewById(R.id.create_grid)).performItemClick(null, 1, 1);
        // No started Intent means that a tap beside the icon of the create cell does nothing.
        assertNull(shadowOf(more).getNextStartedActivity());

        // the newest status, deleted from its detail screen, leaves the class's statuses
        ActivityController<GroupStatusSettingActivity> mine = Robolectric.buildActivity(GroupStatusSettingActivity.class,
                new Intent().putExtra("group_id", group)).setup();
        // Built with its own controller instead of open, so the test can stop and restart it
        // around the deletion.
        waitFor("statuses", () -> count(mine.get(), R.id.recycleView) == 2);
        // Stopped while the detail screen is in front, as when the user opens a status.
        mine.pause().stop();
        final Activity detail = open(StatusDetailActivity.class, new Intent().putExtra("id", second));
        waitFor("own status", () -> detail.findViewById(R.id.menu_btn).getVisibility() == View.VISIBLE);
        click(detail, R.id.menu_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        confirm();
        // The detail screen closes itself once the deletion is done.
        waitFor("deleted", detail::isFinishing);
        mine.restart().resume();
        RecyclerView rows = (RecyclerView) mine.get().findViewById(R.id.recycleView);
        // Checking the child count as well as the adapter count ensures the one row on screen is
        // rebound before it is tapped.
        waitFor("one left", () -> count(mine.get(), R.id.recycleView) == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The remaining row must open the first status, so taps follow the current rows and not
        // the old list.
        assertEquals(first, shadowOf(mine.get()).getNextStartedActivity().getStringExtra("id"));
        // Destroyed here because controllers built directly are not in the list that AppTestBase
        // tears down.
        mine.pause().stop().destroy();

        // a member who left keeps no joined class to tap
        signIn(STUDENT);
        ActivityController<JoinClassActivity> join = Robolectric.buildActivity(JoinClassActivity.class,
                new Intent().putExtra("org_id", org)).setup();
        waitFor("joined", () -> count(join.get(), R.id.gridView1) == 1);
        join.pause().stop();
        // STUDENT quits through the server while the screen is stopped.
        api(STUDENT, "c=group&a=quitgroup", "group_id", group);
        join.restart().resume();
        waitFor("none joined", () -> join.get().findViewById(R.id.textview1).getVisibility() == View.VISIBLE);
        // -1 means the joined grid has no adapter at all, so no stale class cell is left to tap.
        assertEquals(-1, count(join.get(), R.id.gridView1));
        // Destroyed by hand like the one above, since this controller was also built directly.
        join.pause().stop().destroy();
    }
}
