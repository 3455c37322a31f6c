/*
 * Robolectric tests for the organisation screens. They cover the tab, create, search and join,
 * joining by scanning a saved QR picture, the home page, content lists, settings, and admin and
 * star management. Native graphics mode gives real bitmaps, so QR codes can be saved to PNG and
 * read back by the capture screen, and avatar pictures can be written. Each test builds server
 * state with api as several accounts, signs in as one, and opens a screen with the organisation id
 * as the org_id extra. It then polls adapter counts or toasts until the asynchronous loads and
 * replies arrive. Rows and swipe-menu items are tapped by finding the view that shows a given
 * text.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.weltaren.bipai.activitys.Class.ClassCreateSettingActivity;
import com.weltaren.bipai.activitys.Group.CreateClassMoreActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.activitys.Org.BlockmanagementActivity;
import com.weltaren.bipai.activitys.Org.CreateMechanismActivity;
import com.weltaren.bipai.activitys.Org.EnterMechanismActivity;
import com.weltaren.bipai.activitys.Org.EnterMechanismCreateActivity;
import com.weltaren.bipai.activitys.Org.EnterMechanismJoinActivitys;
import com.weltaren.bipai.activitys.Org.OrgAdminActivity;
import com.weltaren.bipai.activitys.Org.OrgMemberActivity;
import com.weltaren.bipai.activitys.Org.OrgMoreActivity;
import com.weltaren.bipai.activitys.Org.OrgSettingActivity;
import com.weltaren.bipai.activitys.Org.OrgStarActivity;
import com.weltaren.bipai.activitys.Org.SearchMechanismActivity;
import com.weltaren.bipai.activitys.ScanJoinActivity;
import com.weltaren.bipai.activitys.status.CreateOrgStatusActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;


/** Organisations: the 机构 tab, create, search and join, QR join, home, content, settings and management. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganisationTest extends AppTestBase {

    /** Calls the backend stand-in as the given account (test setup); returns the reply's data after checking status 1. */
    private JSONObject api(String phone, String action, String... kv) throws Exception {
        // The full reply is the assertion message, so a failed setup call shows what the server
        // answered.
        JSONObject reply = call(phone, action, kv);
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        // optJSONObject gives null when data is missing or not an object, so callers that chain
        // getString then fail with a NullPointerException.
        return reply.optJSONObject("data");
    }

    private String createOrg(String name) throws Exception {
        // Returns the new organisation's id as the string the screens expect in org_id.
        return api(TEACHER, "c=orgnization&a=createorg", "name", name).getString("id");
    }

    private static Intent org(String id) {
        // Every organisation screen gets its id as a string extra named org_id.
        return new Intent().putExtra("org_id", id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.base_tv_title)).getText().toString();
    }

    /** The view under root that shows the text (a row's button, a swipe-menu item). */
    private static View withText(View root, String text) {
        // A depth-first search that returns the first match in child order, or null. contentEquals
        // compares against the CharSequence, so styled text also matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps row position of a list, or the view in it showing the text (its button, a swipe-menu item). */
    private static void tapInRow(Activity a, int listId, int position, String text) {
        View list = a.findViewById(listId);
        // For a RecyclerView the row must already be bound, or the holder is null and the call
        // throws. For an AdapterView a new row view is built from the adapter.
        View row = list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView
                : ((AdapterView<?>) list).getAdapter().getView(position, null, (ViewGroup) list);
        (text == null ? row : withText(row, text)).performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The scan icon appearing marks that the organisation tab's fragment has been inflated.
     */
    private Activity orgTab(String phone) throws Exception {
        signIn(phone);
        final Activity main = open(MainActivity.class);
        click(main, R.id.rb_menu);
        waitFor("机构 tab", () -> main.findViewById(R.id.iv_scan) != null);
        return main;
    }

    @Test
    public void createdOrganisationShowsAmongMineBesideJoinedOnesWithTheGuide() throws Exception {
        // The student owns a second organisation and the teacher joins it, so the teacher has one
        // joined organisation besides the one created below.
        String other = api(STUDENT, "c=orgnization&a=createorg", "name", "星光艺术").getString("id");
        api(TEACHER, "c=orgnization&a=joinorg", "org_id", other);
        signIn(TEACHER);
        final CreateMechanismActivity create = open(CreateMechanismActivity.class);
        // An empty name is refused with a toast before any request is sent.
        click(create, R.id.base_btn_right);
        assertEquals("请输入机构名称", toast());
        type(create, R.id.et_org_name, "实验学校");
        click(create, R.id.base_btn_right);
        waitFor("created", create::isFinishing);

        final Activity main = orgTab(TEACHER);
        // Polls until both grids have their counts, since created and joined lists load
        // separately.
        waitFor("my organisations", () -> count(main, R.id.create_grid) == 2 && count(main, R.id.gridView1) == 1);
        assertEquals("实验学校", ((TextView) ((AdapterView<?>) main.findViewById(R.id.create_grid)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tv_name)).getText().toString());
        View help = main.findViewById(R.id.ib_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // A tap on the guide button hides it.
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void searchJoinsOnceAndAnEmptySearchShowsNothing() throws Exception {
        createOrg("实验学校");
        signIn(STUDENT);
        final SearchMechanismActivity search = open(SearchMechanismActivity.class);
        // Typing alone starts the search; the results arrive asynchronously.
        type(search, R.id.et_serach, "实验");
        waitFor("results", () -> count(search, R.id.listView) == 1);
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_join_class).performClick();
        waitFor("joined", () -> "成功加入机构「实验学校」".equals(toast()));
        // The same row's button is clicked again, and the server refuses a second join.
        row.findViewById(R.id.btn_join_class).performClick();
        waitFor("refused", () -> "您已经是该机构成员".equals(toast()));
        // An empty query clears the list instead of listing everything.
        type(search, R.id.et_serach, "");
        waitFor("empty search", () -> count(search, R.id.listView) == 0);
    }

    /** Opens the QR dialog of a settings screen once its info is loaded, and saves the code as a picture. */
    private File qr(final Activity settings, final int infoId, int rowId) throws Exception {
        // The dialog's code depends on the loaded info, so the test waits until the given text
        // view is filled.
        waitFor("info", () -> ((TextView) settings.findViewById(infoId)).getText().length() > 0);
        click(settings, rowId);
        ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_erweima);
        // The row id in the name keeps the organisation and class codes in separate files.
        File png = new File(settings.getCacheDir(), "qr" + rowId + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void scanningAnOrganisationOrClassQrJoinsItAndASecondScanOpensIt() throws Exception {
        String id = createOrg("实验学校");
        String group = api(TEACHER, "c=group&a=creategroup", "org_id", id, "group_name", "数学一班").getString("id");
        signIn(TEACHER);
        File orgQr = qr(open(OrgSettingActivity.class, org(id)), R.id.tv_star, R.id.rl_mechanism);
        File classQr = qr(open(ClassCreateSettingActivity.class, new Intent().putExtra("groupid", group).putExtra("org_id", id)),
                R.id.tv_memberNum, R.id.rl_qrCode);

        final Activity main = orgTab(STUDENT);
        StringBuilder replies = new StringBuilder();
        // Each code is scanned twice. The first scan joins or applies, and the second gets the
        // already-member reply and opens the matching screen.
        for (File png : new File[]{orgQr, orgQr, classQr, classQr}) {
            main.findViewById(R.id.iv_scan).performClick();
            // The scan starts the capture screen for a result. The plain start record is also
            // consumed, so follow(main) later returns the join screen.
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).getNextStartedActivity();
            // EXTRA_PATH makes the capture screen decode the saved picture instead of using a
            // camera.
            Activity capture = open(CaptureActivity.class, new Intent(request.intent).putExtra(CaptureActivity.EXTRA_PATH, png.getPath()));
            // Feeds the capture screen's result code and intent back to main as the answer to its
            // request.
            shadowOf(main).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            final Activity join = follow(main);
            assertTrue(join instanceof ScanJoinActivity);
            click(join, R.id.tv_join);
            waitFor("join reply", join::isFinishing);
            Intent next = shadowOf(join).getNextStartedActivity();
            // One line per scan: the last toast, plus the short class name of any screen the join
            // screen opened.
            replies.append(toast()).append(next == null ? "" : " → " + next.getComponent().getShortClassName()).append('\n');
        }
        assertEquals("成功加入机构「实验学校」\n您已经是该机构成员 → .activitys.Org.EnterMechanismActivity\n"
                + "申请已发送，请等待班级创建者审核\n您已申请加入该班级，请等待审核 → .activitys.Class.ClassStatusReleaseActivity\n", replies.toString());
    }

    /** An organisation with a class, the student as a member and a star, and one content card. */
    private String orgWithClassStarAndContent() throws Exception {
        String id = createOrg("实验学校");
        api(TEACHER, "c=group&a=creategroup", "org_id", id, "group_name", "数学一班");
        api(STUDENT, "c=orgnization&a=joinorg", "org_id", id);
        // The star member is the student's uid, as reported by the student's own session.
        api(TEACHER, "c=orgnization&a=addstarmember", "org_id", id, "uid", api(STUDENT, "c=user&a=islogin").getString("uid"));
        api(TEACHER, "c=orgnization&a=puborgcontent", "org_id", id, "tag_id", "2", "title", "春季运动会");
        return id;
    }

    @Test
    public void organisationHomeShowsItsPartsAndItsPlusLeadsByRole() throws Exception {
        String id = orgWithClassStarAndContent();
        String[] roles = {TEACHER, STUDENT};
        Class<?>[] plus = {CreateClassMoreActivity.class, JoinClassActivity.class};
        // The teacher (creator) is checked first, then the student (member). The plus tile leads
        // to a different screen for each.
        for (int i = 0; i < 2; i++) {
            signIn(roles[i]);
            final EnterMechanismActivity home = open(EnterMechanismActivity.class, org(id));
            // The class list holds the class plus a plus tile, so it counts 2.
            waitFor("home", () -> "实验学校".equals(title(home)) && count(home, R.id.hot_class) == 2
                    && count(home, R.id.starmembers) == 1 && count(home, R.id.swipe_orgcontent) == 1 && count(home, R.id.recyclerView) == 1);
            // The right-hand button shows only for the creator.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, home.findViewById(R.id.base_btn_right).getVisibility());
            AdapterView<?> classes = (AdapterView<?>) home.findViewById(R.id.hot_class);
            // Position 1 is the plus tile after the one class.
            classes.getAdapter().getView(1, null, classes).findViewById(R.id.image_person_poriter).performClick();
            assertEquals(plus[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adminDeletesAndPinsContentBySwipingAndAMemberMayNot() throws Exception {
        String id = createOrg("实验学校");
        api(STUDENT, "c=orgnization&a=joinorg", "org_id", id);
        for (String t : new String[]{"甲", "乙"}) api(TEACHER, "c=orgnization&a=puborgcontent", "org_id", id, "tag_id", "2", "title", t);
        Intent more = org(id).putExtra("tag_id", 2);
        signIn(STUDENT);
        final OrgMoreActivity seen = open(OrgMoreActivity.class, more);
        waitFor("list", () -> count(seen, R.id.org_list_view) == 2);
        // The member's delete from the swipe menu is refused, and both rows stay.
        tapInRow(seen, R.id.org_list_view, 0, "删 除");
        waitFor("refused", () -> ShadowToast.showedToast("只有机构创建者或管理员才能操作"));
        assertEquals(2, count(seen, R.id.org_list_view));

        signIn(TEACHER);
        final OrgMoreActivity admin = open(OrgMoreActivity.class, more);
        waitFor("list", () -> count(admin, R.id.org_list_view) == 2);
        final AdapterView<?> list = (AdapterView<?>) admin.findViewById(R.id.org_list_view);
        // Row 1 is the older post 甲, so the list shows newest first. Pinning moves 甲 to the top.
        tapInRow(admin, R.id.org_list_view, 1, "置 顶");
        waitFor("pinned", () -> ShadowToast.showedToast("置顶成功") && ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.name)).getText().toString().equals("甲"));
        // After the pin, row 0 is the pinned post, which is then deleted.
        tapInRow(admin, R.id.org_list_view, 0, "删 除");
        waitFor("deleted", () -> ShadowToast.showedToast("删除成功") && count(admin, R.id.org_list_view) == 1);
    }

    @Test
    public void settingsChangeTheAvatarPostAStatusAndInvite() throws Exception {
        final String id = createOrg("实验学校");
        signIn(TEACHER);
        final OrgSettingActivity settings = open(OrgSettingActivity.class, org(id));
        // The null check comes before startsWith because the text view may not be filled yet.
        waitFor("info", () -> count(settings, R.id.gridView_class_member) == 2 && text(settings, R.id.tv_status) != null
                && text(settings, R.id.tv_status).startsWith("动态"));
        chooseAvatar(settings);
        // Polls the server until the cover URL no longer ends in the default cover name.
        waitFor("avatar saved", () -> !api(TEACHER, "c=orgnization&a=orgindexinfo", "org_id", id).getString("cover_url").endsWith("cover0.png"));

        ((AdapterView<?>) settings.findViewById(R.id.gridView_class_member)).performItemClick(null, 1, 1);
        assertEquals("分享邀请", ((TextView) follow(settings).findViewById(R.id.btn_invite)).getText().toString());

        click(settings, R.id.writer_status);
        Activity editor = follow(settings);
        assertTrue(editor instanceof CreateOrgStatusActivity);
        type(editor, R.id.et_title, "春季运动会");
        click(editor, R.id.base_btn_right);
        final Activity tags = follow(editor);
        // The tag screen loads four tags before publishing.
        waitFor("tags", () -> count(tags, R.id.gv_tag) == 4);
        click(tags, R.id.base_btn_right);
        waitFor("published", tags::isFinishing);
        assertEquals("发布成功", toast());
        assertEquals(EnterMechanismActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
        // Confirms on the server that the post counts as the organisation's only content.
        assertEquals(1, api(TEACHER, "c=orgnization&a=orgindexinfo", "org_id", id).getInt("content_num"));
    }

    @Test
    public void adminsManageMembersAdminsStarsAndCategoriesButMembersMayNot() throws Exception {
        String id = createOrg("实验学校");
        api(STUDENT, "c=orgnization&a=joinorg", "org_id", id);
        api(OTHER, "c=orgnization&a=joinorg", "org_id", id);
        signIn(STUDENT);
        final OrgAdminActivity refused = open(OrgAdminActivity.class, org(id));
        // The list holds the creator and the two members who joined.
        waitFor("members", () -> count(refused, R.id.rv_member) == 3);
        tapInRow(refused, R.id.rv_member, 2, "设为管理员");
        waitFor("refused", () -> "只有机构创建者或管理员才能操作".equals(toast()));

        signIn(TEACHER);
        Class<?>[] screens = {OrgAdminActivity.class, OrgStarActivity.class};
        String[] set = {"设为管理员", "设为明星学员"};
        // Current counts before each change: one admin (the creator) and no stars.
        final int[] before = {1, 0};
        for (int i = 0; i < 2; i++) {
            // Copied into a final local so the waitFor lambdas can read it.
            final int n = before[i];
            @SuppressWarnings("unchecked")
            final Activity screen = open((Class<Activity>) screens[i], org(id));
            waitFor("lists", () -> count(screen, R.id.rv_member) == 3 && count(screen, R.id.rv_current) == n);
            // Row 1 gets the role, the current list grows by one, and the new row at index n is
            // then tapped and confirmed to remove the role again.
            tapInRow(screen, R.id.rv_member, 1, set[i]);
            waitFor("set", () -> count(screen, R.id.rv_current) == n + 1);
            tapInRow(screen, R.id.rv_current, n, null);
            confirm();
            waitFor("unset", () -> count(screen, R.id.rv_current) == n);
        }
        final OrgMemberActivity members = open(OrgMemberActivity.class, org(id));
        waitFor("members", () -> count(members, R.id.rv_member) == 3);
        // Removes the member at row 2 after confirming.
        tapInRow(members, R.id.rv_member, 2, null);
        confirm();
        waitFor("removed", () -> "已移除".equals(toast()) && count(members, R.id.rv_member) == 2);
        final BlockmanagementActivity blocks = open(BlockmanagementActivity.class, org(id));
        // The category screen lists four blocks.
        waitFor("categories", () -> count(blocks, R.id.lv_block) == 4);
    }

    @Test
    public void otherVersionsOfTheHomeAndTheStatusEditorOpenOnAnOrganisation() throws Exception {
        String id = createOrg("实验学校");
        signIn(TEACHER);
        final Activity created = open(EnterMechanismCreateActivity.class, org(id));
        final Activity joined = open(EnterMechanismJoinActivitys.class, org(id));
        waitFor("homes", () -> "实验学校".equals(title(created)) && "实验学校".equals(title(joined)));
        // Fully qualified because the imported CreateOrgStatusActivity is the class in the status
        // package.
        Activity editor = open(com.weltaren.bipai.activitys.Org.CreateOrgStatusActivity.class, org(id));
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void contentCardShowsTheTitleAndTextOfANewerPostAfterOneWithout() throws Exception {
        String id = createOrg("实验学校");
        // A post with an empty title and description on tag 1.
        api(TEACHER, "c=orgnization&a=puborgcontent", "org_id", id, "tag_id", "1", "title", "", "description", "");
        signIn(TEACHER);
        org.robolectric.android.controller.ActivityController<EnterMechanismActivity> c =
                org.robolectric.Robolectric.buildActivity(EnterMechanismActivity.class, org(id)).setup();
        final EnterMechanismActivity home = c.get();
        final RecyclerView cards = (RecyclerView) home.findViewById(R.id.swipe_orgcontent);
        waitFor("card", () -> cards.getChildCount() == 1);
        // An empty title hides the card's title view.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.title).getVisibility());

        api(TEACHER, "c=orgnization&a=puborgcontent", "org_id", id, "tag_id", "1", "title", "开学典礼", "description", "九月一日");
        // A newer post appears only after the lifecycle round trip makes the home reload.
        c.pause().stop().restart().resume();
        waitFor("newer card", () -> cards.getChildCount() == 1
                && "开学典礼".contentEquals(((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText()));
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.tv_content).getVisibility());
        // The controller is destroyed so the activity does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void homeKeepsItsCardsAndStarsAfterLoadingMoreAndATapBesideThePlusOpensNothing() throws Exception {
        String id = orgWithClassStarAndContent();
        signIn(TEACHER);
        ActivityController<EnterMechanismActivity> c = Robolectric.buildActivity(EnterMechanismActivity.class, org(id)).setup();
        final EnterMechanismActivity home = c.get();
        waitFor("home", () -> count(home, R.id.hot_class) == 2 && count(home, R.id.starmembers) == 1
                && count(home, R.id.swipe_orgcontent) == 1 && count(home, R.id.recyclerView) == 1);
        // the label under the "+" tile
        ((AdapterView<?>) home.findViewById(R.id.hot_class)).performItemClick(null, 1, 1);
        // Nothing starts, because the tap missed the plus tile's image.
        assertNull(shadowOf(home).getNextStartedActivity());
        // the user pulls up for more statuses, then leaves the screen and comes back
        home.onFooterRefresh(null);
        // Runs the delayed work that the load-more starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The card count stays 1, so loading more with nothing new does not repeat cards.
        assertEquals(1, count(home, R.id.swipe_orgcontent));
        // Restarting must not duplicate the star or card lists either.
        c.stop().restart().resume();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.starmember).getVisibility());
        assertEquals(1, count(home, R.id.starmembers));
        assertEquals(1, count(home, R.id.swipe_orgcontent));
        c.pause().stop().destroy();
    }

    @Test
    public void homesOfAnOrganisationThatIsGoneStayOpenAndTheirPlusWaits() throws Exception {
        signIn(TEACHER);
        // No organisation with id 999 exists.
        Activity[] homes = {open(EnterMechanismActivity.class, org("999")), open(EnterMechanismCreateActivity.class, org("999")),
                open(EnterMechanismJoinActivitys.class, org("999"))};
        settle();
        for (Activity home : homes) {
            assertFalse(home.isFinishing());
        }
        // While the info is missing, the plus icon starts nothing.
        click(homes[1], R.id.iv_homepage_icon);
        assertNull(shadowOf(homes[1]).getNextStartedActivity());
    }

    @Test
    public void contentListLoadsItsNextPageOnceAtTheEndAndShowsAPinnedItemFirst() throws Exception {
        String id = createOrg("实验学校");
        // 21 posts, one more than the first page's 20.
        for (int i = 1; i <= 21; i++) api(TEACHER, "c=orgnization&a=puborgcontent", "org_id", id, "tag_id", "2", "title", "第" + i + "条");
        signIn(TEACHER);
        final OrgMoreActivity more = open(OrgMoreActivity.class, org(id).putExtra("tag_id", 2));
        waitFor("first page", () -> count(more, R.id.org_list_view) == 20);
        final ListView list = (ListView) more.findViewById(R.id.org_list_view);
        // the user scrolls to the end of each page, and the list keeps laying out at the last one
        int shown = ShadowToast.shownToastCount();
        // Selecting the last item of the first page loads the second page.
        list.setSelection(19);
        waitFor("second page", () -> count(more, R.id.org_list_view) == 21);
        list.setSelection(20);
        // Repeated layouts at the last item must not ask again or repeat the toast.
        for (int i = 0; i < 3; i++) {
            list.requestLayout();
            settle();
        }
        assertEquals("没有更多了", toast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // Row 20 is 第1条, the oldest post. Pinning it puts it first.
        tapInRow(more, R.id.org_list_view, 20, "置 顶");
        waitFor("pinned first", () -> "第1条".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.name)).getText().toString()));
    }

    /** Picks a picture from the album as the avatar on a settings screen and returns it from the crop screen. */
    private void chooseAvatar(Activity settings) throws Exception {
        // The avatar tap opens a chooser dialog, and the local-album option starts a picker for a
        // result.
        click(settings, R.id.iv_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        File picture = new File(settings.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG in the cache directory stands for the chosen picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the file Uri, as an album would.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The app then starts a crop for a result with an EXTRA_OUTPUT Uri. The test writes the
        // picture there itself, acting as the cropper.
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        java.nio.file.Files.copy(picture.toPath(), new File(((Uri) crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The crop result carries no data, so the app must read the picture from the output Uri.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    private static boolean loadDialogClosed(String message) {
        // True once the toast matches and the latest dialog, the loading dialog, is no longer
        // showing.
        return message.equals(toast()) && !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void settingsWaitForTheirInfoAndAFailedAvatarChangeIsToldAndClosesTheLoadingDialog() throws Exception {
        String id = createOrg("实验学校");
        api(STUDENT, "c=orgnization&a=joinorg", "org_id", id);
        signIn(STUDENT);
        final OrgSettingActivity settings = open(OrgSettingActivity.class, org(id));
        waitFor("info", () -> text(settings, R.id.tv_status).startsWith("动态"));
        // a member may not change it
        chooseAvatar(settings);
        waitFor("refused", () -> loadDialogClosed("只有机构创建者或管理员才能操作"));
        // the network goes after the token has come back, before the upload
        chooseAvatar(settings);
        okhttp3.Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Sleeps until the app's shared client has no running or queued calls, so the token reply
        // is in before the server stops.
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
        // server is the inherited test server. Stopping it makes the following upload fail.
        server.stop();
        waitFor("upload failed", () -> loadDialogClosed("网络数据加载失败"));
        // without network: the info never comes, the controls stay usable, the token request fails
        final OrgSettingActivity offline = open(OrgSettingActivity.class, org(id));
        settle();
        // The QR row is clicked before any info has loaded.
        click(offline, R.id.rl_mechanism);
        chooseAvatar(offline);
        waitFor("token failed", () -> loadDialogClosed("网络数据加载失败"));
    }
}
