package com.weltaren.bipai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.weltaren.bipai.activitys.LoginPhoneActivity;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the backend stand-in for each test and points the app at it; drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Accounts of stubs/backend/accounts.properties. */
    protected static final String TEACHER = "13800000001", STUDENT = "13800000002", OTHER = "13800000003";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        int port = server.start(0);
        System.setProperty("bipai.server", "http://127.0.0.1:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        server.stop();
        System.clearProperty("bipai.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds (the HTTP replies come back on it). */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until no app request is queued or on its way for a few polls in a row, all replies handled. */
    protected void settle() throws Exception {
        final Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        final int[] quiet = {0};
        waitFor("replies", () -> (http.runningCallsCount() + http.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle() ? ++quiet[0] : (quiet[0] = 0)) >= 5);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Opens the screen that the activity asked to start next, with the Intent it gave. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(cls, next);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view to click", v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** Rows a list (RecyclerView or AdapterView) shows; -1 before it has an adapter. */
    protected static int count(Activity a, int id) {
        View v = a.findViewById(id);
        Object ad = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : ((AdapterView<?>) v).getAdapter();
        return ad == null ? -1 : ad instanceof RecyclerView.Adapter ? ((RecyclerView.Adapter<?>) ad).getItemCount() : ((Adapter) ad).getCount();
    }

    /** Signs in through the login form and returns the screen it leads to. */
    protected Activity signIn(String phone) throws Exception {
        final LoginPhoneActivity login = open(LoginPhoneActivity.class);
        type(login, R.id.user_name, phone);
        type(login, R.id.user_pwd, PASSWORD);
        click(login, R.id.de_login_sign);
        waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** Calls the backend stand-in as the given account would (signed in first); returns the whole reply. */
    protected static JSONObject call(String phone, String action, String... kv) throws Exception {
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
}
