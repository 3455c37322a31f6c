/*
 * Walks the app screen by screen in one Robolectric test. Each pass runs the main looper, taps
 * away the main screen's help overlay, and saves a picture of the screen. It then taps whatever
 * moves that screen on and builds the activity that the screen started, using that same Intent.
 * save shares the shots counter, and settle runs after each tap so server replies arrive before
 * the next check. The loop stops when a screen starts nothing or after twelve screens. The main
 * screen gets one exception: the first time it starts nothing, the loop restarts from the splash
 * screen instead of stopping.
 */
package com.weltaren.bipai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.TIMManager;
import com.weltaren.bipai.activitys.GuideActivity;
import com.weltaren.bipai.activitys.LoginActivity;
import com.weltaren.bipai.activitys.LoginPhoneActivity;
import com.weltaren.bipai.activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the README's start command (start.sh): launches the launcher screen under
 * Robolectric against the backend named by -Dbipai.server, follows where it leads, types the phone
 * and password given as -Dphone/-Dpassword into the login form, and saves a PNG of each screen.
 * Once signed in it starts the app a second time, which skips the login form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory, so the pictures land under the directory the tests run
     * from. It is created at the start of the test.
     */
    private final File dir = new File("target/screens");
    /**
     * Numbers the pictures in the order taken so their file names sort that way. For example, the
     * third save, on a LoginActivity, writes 03-LoginActivity.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        // Both default to empty. With no phone the LoginActivity branch is skipped, so the walk
        // stops at the login screen unless it forwards on its own.
        String phone = System.getProperty("phone", ""), password = System.getProperty("password", "");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Set on the first time the main screen starts nothing. The second time, the loop breaks
        // instead of restarting.
        boolean again = false;
        // The cap of twelve screens ends the walk even if the screens keep forwarding to each
        // other.
        for (int i = 0; i < 12 && screen != null; i++) {
            // Read before idling. A screen that only finishes later, for example on a delayed task
            // run by the idle below, still gets its picture.
            boolean shown = !screen.isFinishing(); // a screen that forwards in onCreate shows nothing
            // Advances the paused main looper's clock by three seconds and runs every task that
            // falls due, such as delayed forwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            View help = screen.findViewById(R.id.ib_help);
            // The instanceof test comes first, so help is only dereferenced on MainActivity. On
            // other screens the lookup may give null.
            if (screen instanceof MainActivity && help.getVisibility() == View.VISIBLE) {
                help.performClick(); // the user taps the first-time help overlay away
            }
            if (shown) {
                save(screen);
            }
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.btn_guide_start).performClick();
            } else if (screen instanceof LoginActivity && !phone.isEmpty() && !screen.isFinishing()) {
                screen.findViewById(R.id.btn_login_phone).performClick();
            } else if (screen instanceof LoginPhoneActivity) {
                ((android.widget.EditText) screen.findViewById(R.id.user_name)).setText(phone);
                ((android.widget.EditText) screen.findViewById(R.id.user_pwd)).setText(password);
                // Submits the login form. settle lets the reply come back, and the second save
                // captures the screen after the answer.
                screen.findViewById(R.id.de_login_sign).performClick();
                settle();
                save(screen);
            }
            // Takes the Intent the screen last started, if any. Null means the screen stayed where
            // it is.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null && screen instanceof MainActivity && !again) {
                again = true;
                System.out.println("IM user " + TIMManager.getInstance().getLoginUser() + "; starting the app again");
                // Starting from the splash screen again checks that a stored login skips the login
                // form.
                next = new Intent(screen, SplashActivity.class);
            } else if (next == null) {
                break;
            }
            System.out.println("screen " + screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("IM user " + TIMManager.getInstance().getLoginUser());
    }

    /** Lets the HTTP replies come back and be handled. */
    private void settle() throws InterruptedException {
        // Forty rounds of 50 ms give background HTTP threads about two seconds of real time. Each
        // idle runs the callbacks they have posted to the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Ends pending state animations so the picture shows drawables in their final state.
        root.jumpDrawablesToCurrentState();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gives a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
