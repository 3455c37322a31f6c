/*
 * Robolectric tests that drive the app's real login screens against the test server and check what
 * each step leaves behind. The steps covered are the splash timing and guide, guest browsing,
 * phone login, password reset, a restored session, a forced logout, a logout from settings and the
 * double-back exit. The steps share state through the BIPAI shared preferences, the MySelfInfo
 * singleton and the IM manager's login user. Each test reads these after the flow to prove what
 * was stored or cleared. Inherited helpers open activities, tap views, poll with waitFor and
 * follow the intent an activity started.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.weltaren.bipai.Fragment.HomeFragment;
import com.weltaren.bipai.activitys.ExitLoginActivity;
import com.weltaren.bipai.activitys.GuideActivity;
import com.weltaren.bipai.activitys.LoginActivity;
import com.weltaren.bipai.activitys.LoginPhoneActivity;
import com.weltaren.bipai.activitys.SplashActivity;
import com.weltaren.bipai.model.MySelfInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, log in, reset a password, stay signed in, log out, leave. */
public class LoginTest extends AppTestBase {

    /**
     * Mode 0 is private mode. The assertions read LOGIN_TYPE, USER_ID, USER_SIG and the guide flag
     * from this file to see what the app stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BIPAI", 0);
    }

    private static void splashTimeUp() {
        // Moves the main looper's clock forward two seconds so the splash screen's delayed work
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void firstStartShowsGuideThenLoginScreenWhereGuestTabsLeadBackToLogin() throws Exception {
        // On a first start the guide has not been seen, so the splash screen leads to the guide
        // and not to login.
        Activity splash = open(SplashActivity.class);
        splashTimeUp();
        Activity guide = follow(splash);
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.btn_guide_start);
        assertTrue(follow(guide) instanceof LoginActivity);

        // A second splash start goes straight to login, so the guide's start button must have
        // recorded that the guide was seen.
        Activity again = open(SplashActivity.class);
        splashTimeUp();
        Activity login = follow(again);
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.btn_browse);
        Activity main = follow(login);
        assertFalse(main.isFinishing());
        // A guest has no session, so the messages tab finishes the main screen and sends the user
        // back to login.
        click(main, R.id.rb_message);
        assertTrue(main.isFinishing());
        assertTrue(follow(main) instanceof LoginActivity);
    }

    @Test
    public void phoneLoginStoresUserLogsIntoImAndOpensHome() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.btn_login_phone);
        final Activity form = follow(login);
        type(form, R.id.user_name, TEACHER);
        type(form, R.id.user_pwd, PASSWORD);
        click(form, R.id.de_login_sign);
        // Login replies over the network, so the test polls until a start is queued. Peek leaves
        // the intent in place for follow to use.
        waitFor("home", () -> shadowOf(form).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) follow(form);
        // The form and the login chooser both finish, so pressing back on home cannot return to
        // either of them.
        assertTrue(form.isFinishing() && login.isFinishing());
        assertTrue(ShadowToast.showedToast("登录成功"));
        // A default of 0 means a missing key would fail here, so the app must have written 1.
        assertEquals(1, prefs().getInt("LOGIN_TYPE", 0));
        assertEquals("王老师", MySelfInfo.getInstance().getNickName());
        final String uid = MySelfInfo.getInstance().getId();
        assertEquals(uid, prefs().getString("USER_ID", null));
        // The IM login finishes after home has opened, so it needs a separate wait.
        waitFor("IM login", () -> uid.equals(TIMManager.getInstance().getLoginUser()));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof HomeFragment);
    }

    @Test
    public void loginFormChecksAndWrongPasswordStayOnTheForm() throws Exception {
        final LoginPhoneActivity form = open(LoginPhoneActivity.class);
        click(form, R.id.de_login_sign);
        assertEquals(form.getString(R.string.phone_number_is_null), ShadowToast.getTextOfLatestToast());
        type(form, R.id.user_name, TEACHER);
        click(form, R.id.de_login_sign);
        assertEquals(form.getString(R.string.password_number_is_null), ShadowToast.getTextOfLatestToast());
        EditText phone = (EditText) form.findViewById(R.id.user_name);
        // The cursor goes after the 11th character so the appended digit would be the 12th. The
        // limit rejects it, shows a toast and leaves the text equal to TEACHER.
        phone.setSelection(11);
        phone.getText().append("9");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(TEACHER, phone.getText().toString());

        type(form, R.id.user_pwd, "654321");
        click(form, R.id.de_login_sign);
        // A wrong password comes back as a server toast. Nothing is started, finished or saved.
        waitFor("reply", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        assertEquals(0, prefs().getInt("LOGIN_TYPE", 0));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        final LoginPhoneActivity form = open(LoginPhoneActivity.class);
        click(form, R.id.forgetpwd_text);
        final Activity reset = follow(form);
        type(reset, R.id.et_phone, STUDENT);
        type(reset, R.id.et_password, "abc789");
        click(reset, R.id.base_btn_right);
        // The reset screen closes itself on success, and the form under it is then reused to log
        // in with the new password.
        waitFor("reset", reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(form, R.id.user_name, STUDENT);
        type(form, R.id.user_pwd, "abc789");
        click(form, R.id.de_login_sign);
        waitFor("home", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(follow(form) instanceof MainActivity);
    }

    @Test
    public void secondStartSkipsLoginFetchesImSignatureAndForcedOfflineLogsOut() throws Exception {
        signIn(TEACHER);
        final String uid = MySelfInfo.getInstance().getId();
        // a later start (guide seen) on a phone that kept the session but no IM signature
        prefs().edit().putBoolean("is_user_guide_showed", true).remove("USER_SIG").commit();
        // Logs out of IM with no-op callbacks, so the splash screen itself must fetch a signature
        // and log in again.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override public void onError(int code, String desc) { }
            @Override public void onSuccess() { }
        });
        Activity splash = open(SplashActivity.class);
        // Both conditions are polled before the clock is advanced. This shows the signature fetch
        // and IM login happen during the splash delay.
        waitFor("signature and IM login", () -> prefs().getString("USER_SIG", null) != null
                && uid.equals(TIMManager.getInstance().getLoginUser()));
        splashTimeUp();
        final Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);

        // Calls the listener the app registered with the IM manager directly, as if the server had
        // pushed a forced offline.
        TIMManager.getInstance().getUserStatusListener().onForceOffline();
        assertEquals("您的帐号已在其它地方登陆", ShadowToast.getTextOfLatestToast());
        waitFor("login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // The default here is 1, so a removed key would fail. The app must have written 0.
        assertEquals(0, prefs().getInt("LOGIN_TYPE", 1));
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void logoutFromSettingsEndsSessionAndImAndShowsLoginScreen() throws Exception {
        final Activity main = signIn(TEACHER);
        click(main, R.id.rb_myself);
        // Idling lets the tab switch attach the personal fragment before its settings view is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.settings);
        final Activity settings = follow(main);
        assertTrue(settings instanceof ExitLoginActivity);
        click(settings, R.id.logout);
        // Logout asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(follow(settings) instanceof LoginActivity);
        assertTrue(main.isFinishing() && settings.isFinishing());
        // The default is 1 for the same reason as in the forced-offline test: only an explicit 0
        // passes.
        assertEquals(0, prefs().getInt("LOGIN_TYPE", 1));
        assertNull(TIMManager.getInstance().getLoginUser());
        assertNull(prefs().getString("USER_ID", null));
    }

    @Test
    public void backTwiceOnHomeExits() throws Exception {
        Activity main = signIn(TEACHER);
        // The first back press is consumed (true), shows the hint toast and keeps home open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The Robolectric clock does not move between the presses, so the second one falls inside
        // any time window. It finishes home, and ShadowProcess records the process kill.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
