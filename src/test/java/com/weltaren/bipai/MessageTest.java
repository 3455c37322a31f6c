/*
 * Robolectric tests for the messages tab of MainActivity. Each test builds its data over HTTP as
 * the acting accounts with call, signs in as the account under test and reads the list adapter.
 * The data covers join requests, invitations and a link message. The tests check row text and
 * buttons, accepting a request, deleting by swipe and the signed-out redirect. Row views are built
 * straight from the adapter, except in the swipe test, which needs the list's real laid-out
 * children for touch positions.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.weltaren.bipai.activitys.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Request;


/** Messages tab: join requests, invitations and link messages; accept, delete, signed out. */
public class MessageTest extends AppTestBase {

    @Test
    public void invitationAndLinkMessagesAreListedAndTheLinkOpens() throws Exception {
        // Creates the teacher's organisation and class, so the invitation and request texts can
        // name the class.
        teachersClass();
        // The invitation only shows for OTHER if uid 3 is that account.
        call(TEACHER, "c=group&a=joingroup", "group_id", "1", "uid", "3");
        signIn(OTHER);
        final Activity main = messagesTab();
        ListView list = main.findViewById(R.id.rv_msg);
        // This test creates only the invitation. The link message must already exist on the server
        // for OTHER.
        assertEquals(2, list.getAdapter().getCount());
        View invitation = row(list, 0), link = row(list, 1);
        assertEquals("王老师 邀请你加入班级「一年级」", ((TextView) invitation.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("接  受", ((Button) invitation.findViewById(R.id.btn1)).getText().toString());
        assertEquals("本周优惠：报名暑期班立减百元", ((TextView) link.findViewById(R.id.tv_msg)).getText().toString());
        // Link rows hide the action button; only the invitation row offers accept.
        assertEquals(View.GONE, link.findViewById(R.id.btn1).getVisibility());

        // Clicking position 1 (the link row) opens a screen whose web view loads the message's
        // URL.
        list.performItemClick(link, 1, 1);
        Activity page = follow(main);
        assertEquals("http://media.example/discount.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void acceptingAJoinRequestMakesTheStudentAMemberAndSettlesTheMessage() throws Exception {
        teachersClass();
        call(STUDENT, "c=group&a=joingroup", "group_id", "1");
        signIn(TEACHER);
        final Activity main = messagesTab();
        final ListView list = main.findViewById(R.id.rv_msg);
        assertEquals("李同学 申请加入班级「一年级」", ((TextView) row(list, 0).findViewById(R.id.tv_msg)).getText().toString());
        // The click works on a view built outside the list because the adapter wires the button's
        // listener in getView.
        row(list, 0).findViewById(R.id.btn1).performClick();
        waitFor("request accepted", () -> "已同意加入申请".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh main screen reloads from the server, so the settled button proves the accept was
        // stored and not only shown locally.
        final ListView again = messagesTab().findViewById(R.id.rv_msg);
        Button settled = row(again, 0).findViewById(R.id.btn1);
        assertEquals("已接受", settled.getText().toString());
        assertFalse(settled.isEnabled());
        JSONArray members = call(TEACHER, "c=group&a=groupmembers", "group_id", "1").getJSONArray("data");
        // The creator is the first member, so the accepted student is at index 1.
        assertEquals(2, members.length());
        assertEquals("李同学", members.getJSONObject(1).getString("nickname"));
    }

    @Test
    public void swipingAMessageAwayDeletesItForGood() throws Exception {
        signIn(OTHER);
        final Activity main = messagesTab();
        final ListView list = main.findViewById(R.id.rv_msg);
        // Lets the list lay out, so the first child and its top and height are real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(0);
        // Touches the middle of the first row, 10 pixels inside the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        // Drags left in two steps, first 30 then 250 pixels from the start, and lifts there to
        // open the row's swipe menu.
        touch(list, MotionEvent.ACTION_MOVE, right - 30, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 250, y);
        touch(list, MotionEvent.ACTION_UP, right - 250, y);
        // Lets the menu settle before the tap at the starting point, where the revealed delete
        // item now lies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        waitFor("message deleted", () -> list.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        final Activity again = messagesTab();
        assertEquals(0, ((ListView) again.findViewById(R.id.rv_msg)).getAdapter().getCount());
        // The empty-state view shows when the reloaded list has no rows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.not_message).getVisibility());
    }

    @Test
    public void signedOutTheTabSendsTheUserToLogin() throws Exception {
        signIn(TEACHER);
        // Uses the app's own client instance, so the request shares its cookies and ends that
        // server session while local prefs still say signed in.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder() // the app's session ends
                .url(System.getProperty("bipai.server") + "/?m=home&c=user&a=logout").build()).execute().close();
        final MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_message).performClick();
        waitFor("sent to login", () -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that the earlier peek only looked at.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Calls the backend stand-in over HTTP as the signed-in account would (test setup and checks). */
    /** The teacher's organisation with the class 一年级 (id 1). */
    private static void teachersClass() throws Exception {
        // Organisation id 1 and class id 1 are assumed by the callers, which needs a server whose
        // ids start fresh for each test.
        call(TEACHER, "c=orgnization&a=createorg", "name", "阳光艺术");
        call(TEACHER, "c=group&a=creategroup", "org_id", "1", "group_name", "一年级");
    }

    /**
     * Opens a new main screen each time. A non-null adapter marks that the message list has
     * loaded.
     */
    private Activity messagesTab() throws Exception {
        final Activity main = open(MainActivity.class);
        main.findViewById(R.id.rb_message).performClick();
        waitFor("messages shown", () -> ((ListView) main.findViewById(R.id.rv_msg)).getAdapter() != null);
        return main;
    }

    /**
     * A null convertView makes the adapter build a new row that is not attached to the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0. The event is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
