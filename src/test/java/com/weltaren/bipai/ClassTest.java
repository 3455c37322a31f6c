package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.weltaren.bipai.activitys.Class.ClassCreateSettingActivity;
import com.weltaren.bipai.activitys.Class.ClassJoinSettingActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.Class.InviteFriendsActivity;
import com.weltaren.bipai.activitys.Group.CreateClassListActivity;
import com.weltaren.bipai.activitys.Group.CreateClassMoreActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;

import org.json.JSONObject;
import org.junit.Test;
import com.weltaren.bipai.view.ExpGridView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Classes: browse, create, search and join, the class page, creator's and member's settings, invitations. */
public class ClassTest extends JobTestBase {

    /** Calls the backend stand-in as the given account (test setup); returns the reply's data after checking status 1. */
    private JSONObject api(String phone, String action, String... kv) throws Exception {
        OkHttpClient http = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        String base = System.getProperty("bipai.server") + "/?m=home&";
        String cookie = http.newCall(new Request.Builder().url(base + "c=user&a=login")
                .post(new FormBody.Builder().add("mobile", phone).add("password", PASSWORD).build()).build())
                .execute().header("Set-Cookie").split(";")[0];
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        JSONObject reply = new JSONObject(http.newCall(new Request.Builder().url(base + action)
                .header("Cookie", cookie).post(form.build()).build()).execute().body().string());
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply.optJSONObject("data");
    }

    private String org, group;

    /** TEACHER's organisation with the class 数学一班; with a member, STUDENT asks to join and TEACHER accepts. */
    private void classWith(boolean member) throws Exception {
        org = api(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getString("id");
        group = api(TEACHER, "c=group&a=creategroup", "org_id", org, "group_name", "数学一班").getString("id");
        if (member) {
            api(STUDENT, "c=group&a=joingroup", "group_id", group);
            accept();
        }
    }

    /** TEACHER accepts the newest join request from the messages. */
    private void accept() throws Exception {
        OkHttpClient http = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        String base = System.getProperty("bipai.server") + "/?m=home&";
        String cookie = http.newCall(new Request.Builder().url(base + "c=user&a=login")
                .post(new FormBody.Builder().add("mobile", TEACHER).add("password", PASSWORD).build()).build())
                .execute().header("Set-Cookie").split(";")[0];
        JSONObject msg = new JSONObject(http.newCall(new Request.Builder().url(base + "c=message&a=messagelist")
                .header("Cookie", cookie).build()).execute().body().string()).getJSONArray("data").getJSONObject(0);
        api(TEACHER, "c=group&a=confirmjoingroup", "message_id", msg.getString("id"), "member_groupid", msg.getString("member_groupid"));
    }

    private static int count(Activity a, int id) {
        AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
    }

    private static int rows(Activity a, int id) {
        RecyclerView v = (RecyclerView) a.findViewById(id);
        return v.getAdapter() == null ? -1 : v.getAdapter().getItemCount();
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void toast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createdClassShowsAmongMineAndOpens() throws Exception {
        signIn(TEACHER);
        org = api(TEACHER, "c=orgnization&a=createorg", "name", "实验学校").getString("id");
        Intent toOrg = new Intent().putExtra("org_id", org);
        final CreateClassMoreActivity more = open(CreateClassMoreActivity.class, toOrg);
        waitFor("no class yet", () -> more.findViewById(R.id.iv_homepage_icon).getVisibility() == View.VISIBLE);
        click(more, R.id.iv_homepage_icon);
        final Activity create = follow(more);
        type(create, R.id.et_group_name, "数学一班");
        click(create, R.id.base_btn_right);
        waitFor("created", create::isFinishing);

        final CreateClassMoreActivity again = open(CreateClassMoreActivity.class, toOrg);
        waitFor("mine and all", () -> count(again, R.id.create_grid) == 2 && count(again, R.id.All_class) == 1);
        AdapterView<?> mine = (AdapterView<?>) again.findViewById(R.id.create_grid);
        mine.performItemClick(null, 0, 0);
        final Activity page = follow(again);
        waitFor("class page", () -> "数学一班".equals(ProfileTest.text(page, R.id.group_name)));

        final Activity list = open(CreateClassListActivity.class, toOrg);
        waitFor("class list", () -> count(list, R.id.lv_class) == 1);
        // one name per organisation
        final Activity twice = open(Class.forName("com.weltaren.bipai.activitys.Group.CreateClassActivity").asSubclass(Activity.class), toOrg);
        type(twice, R.id.et_group_name, "数学一班");
        click(twice, R.id.base_btn_right);
        toast("该机构已有同名班级");
    }

    @Test
    public void searchJoinOnceThenAcceptedShowsAmongJoined() throws Exception {
        classWith(false);
        signIn(STUDENT);
        Intent toOrg = new Intent().putExtra("org_id", org);
        final Activity join = open(JoinClassActivity.class, toOrg);
        waitFor("not joined", () -> count(join, R.id.not_join) == 1);
        click(join, R.id.query);
        final Activity search = follow(join);
        type(search, R.id.et_serach, "数学");
        waitFor("found", () -> count(search, R.id.listView) == 1);
        ListView found = (ListView) search.findViewById(R.id.listView);
        View row = found.getAdapter().getView(0, null, found);
        row.findViewById(R.id.btn_join_class).performClick();
        toast("申请已发送，请等待班级创建者审核");
        row.findViewById(R.id.btn_join_class).performClick();
        toast("您已申请加入该班级，请等待审核");
        type(search, R.id.et_serach, "");
        waitFor("empty search shows nothing", () -> count(search, R.id.listView) == 0);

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
        api(TEACHER, "c=content&a=pubtask", "group_id", group, "title", "背诵古诗");
        api(STUDENT, "c=content&a=pubcontent", "group_id", group, "title", "今天练琴", "description", "今天练琴");
        signIn(TEACHER);
        final Activity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group).putExtra("org_id", org));
        waitFor("info, task and statuses", () -> "成员.2".equals(ProfileTest.text(page, R.id.classes))
                && ProfileTest.text(page, R.id.title).endsWith("背诵古诗") && rows(page, R.id.recycler_view_class_status) == 1);
        click(page, R.id.settings);
        final Activity set = follow(page);
        assertTrue(set instanceof ClassCreateSettingActivity);
        waitFor("members", () -> "全部班级成员(2)".equals(ProfileTest.text(set, R.id.tv_memberNum)) && count(set, R.id.gridView_class_member) == 4);
        click(set, R.id.rl_classMember);
        final Activity members = follow(set);
        waitFor("member list", () -> rows(members, R.id.rv_member) == 2);

        click(set, R.id.rl_status);
        final Activity statuses = follow(set);
        waitFor("statuses", () -> rows(statuses, R.id.recycleView) == 1);
        click(set, R.id.rl_qrCode);
        assertEquals("数学一班", ((android.widget.TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_orgName)).getText().toString());

        ExpGridView grid = (ExpGridView) set.findViewById(R.id.gridView_class_member);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_person_poriter).performClick();
        final Activity remove = follow(set);
        waitFor("to remove", () -> rows(remove, R.id.rv_member) == 2);
        RecyclerView rv = (RecyclerView) remove.findViewById(R.id.rv_member);
        rv.getChildAt(0).performClick();
        confirm();
        toast("不能移除班级创建者");
        rv.getChildAt(1).performClick();
        confirm();
        toast("已移除");
        waitFor("removed", () -> rows(remove, R.id.rv_member) == 1);

        click(set, R.id.camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor("background", () -> api(TEACHER, "c=group&a=groupindexinfo", "group_id", group)
                .getString("background_url").equals("http://media.example/" + sha1(new byte[]{1, 2, 3})));

        click(set, R.id.writer);
        final Activity desc = follow(set);
        type(desc, R.id.et_text, "每周一三五练习");
        click(desc, R.id.base_btn_right);
        waitFor("saved", desc::isFinishing);
        assertEquals("每周一三五练习", api(TEACHER, "c=group&a=groupindexinfo", "group_id", group).getString("description"));

        click(set, R.id.class_discuss);
        confirm();
        waitFor("dissolved", () -> set.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberSeesMemberSettingsAndLeaves() throws Exception {
        classWith(true);
        signIn(STUDENT);
        final Activity page = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        waitFor("member", () -> "成员.2".equals(ProfileTest.text(page, R.id.classes)));
        click(page, R.id.settings);
        final Activity set = follow(page);
        assertTrue(set instanceof ClassJoinSettingActivity);
        waitFor("members", () -> count(set, R.id.gridView_class_member) > 0);
        click(set, R.id.rl_qrCode);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        click(set, R.id.rl_check_mark);
        follow(set);
        click(set, R.id.class_discuss);
        confirm();
        waitFor("left", () -> shadowOf(set).peekNextStartedActivity() != null);
        assertTrue(follow(set) instanceof JoinClassActivity);
        final Activity after = open(ClassStatusReleaseActivity.class, new Intent().putExtra("id1", group));
        waitFor("outsider", () -> "成员.1".equals(ProfileTest.text(after, R.id.classes))
                && after.findViewById(R.id.settings).getVisibility() == View.GONE);
    }

    @Test
    public void inviteFriendByPhone() throws Exception {
        classWith(false);
        signIn(TEACHER);
        final Activity invite = open(InviteFriendsActivity.class, new Intent().putExtra("group_id", group));
        type(invite, R.id.et_phone, OTHER);
        click(invite, R.id.btn_search);
        waitFor("found", () -> invite.findViewById(R.id.btn_invite).isEnabled());
        click(invite, R.id.btn_invite);
        toast("邀请已发送");
        click(invite, R.id.btn_invite);
        toast("已邀请过该用户");
        type(invite, R.id.et_phone, "13900000000");
        click(invite, R.id.btn_search);
        waitFor("unknown", () -> "该用户不存在".equals(ProfileTest.text(invite, R.id.tv_user)));
    }

    @Test
    public void otherVersionsOpenOnTheClass() throws Exception {
        classWith(true);
        signIn(TEACHER);
        Intent toClass = new Intent().putExtra("id1", group).putExtra("groupid", group);
        final Activity page = open(com.weltaren.bipai.ui.User.Class.ClassStatusReleaseActivity.class, toClass);
        final Activity create = open(com.weltaren.bipai.ui.User.Class.ClassCreateSettingActivity.class, toClass);
        final Activity join = open(com.weltaren.bipai.ui.User.Class.ClassJoinSettingActivity.class, toClass);
        final Activity search = open(com.weltaren.bipai.ui.User.SearchClassActivity.class);
        type(search, R.id.et_serach, "一班");
        click(search, R.id.tv_serach);
        waitFor("shown", () -> "数学一班".equals(ProfileTest.text(page, R.id.group_name))
                && "数学一班".equals(ProfileTest.text(create, R.id.create_groupname))
                && "数学一班".equals(ProfileTest.text(join, R.id.tv_title)) && count(search, R.id.listView) == 1);
    }
}
