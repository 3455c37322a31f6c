/*
 * Robolectric tests for the Me tab of MainActivity and the screens it opens: nickname, gender,
 * birthday, signature, avatar, settings and feedback. Each test signs in a fixture account with
 * the inherited helpers, acts on real views and dialogs, and waits for the asynchronous save to
 * finish. It then usually opens a fresh MainActivity through meTab, so the checked values come
 * back from the backend rather than from the first screen's views. avatarIsRed reads the displayed
 * avatar's centre pixel to tell the uploaded picture apart from whatever was shown before.
 */
package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltaren.bipai.activitys.ExitLoginActivity;
import com.weltaren.bipai.activitys.NickNameActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Me tab: profile and its edits. */
public class ProfileTest extends AppTestBase {

    /**
     * NickNameActivity must prefill its field from the "nickname" extra. Waiting for isFinishing
     * ensures the save round trip is done before a new MainActivity loads the profile.
     */
    @Test
    public void nicknameChangedShowsOnTheMeTabAfterReload() throws Exception {
        signIn(TEACHER);
        final NickNameActivity edit = open(NickNameActivity.class, new Intent().putExtra("nickname", "王老师"));
        assertEquals("王老师", ((EditText) edit.findViewById(R.id.text_name)).getText().toString());
        type(edit, R.id.text_name, "王老师二号");
        click(edit, R.id.base_btn_right);
        waitFor("nickname saved", edit::isFinishing);

        final Activity main = open(MainActivity.class);
        // Switching to the Me tab starts an asynchronous profile load, so the name is polled with
        // waitFor instead of asserted at once.
        main.findViewById(R.id.rb_myself).performClick();
        waitFor("profile shown", () -> "王老师二号".equals(text(main, R.id.name)));
    }

    /**
     * The stored profile starts with one gender and an empty birthday, so the later assertions can
     * only pass if each edit was saved and read back.
     */
    @Test
    public void profileShowsWhatIsStoredAndPickedGenderBirthdayAndSignatureSurviveReload() throws Exception {
        signIn(STUDENT);
        final Activity main = meTab();
        assertEquals("男", text(main, R.id.gender));
        assertEquals("", text(main, R.id.tv_date));
        click(main, R.id.rl_accounts3);
        // The gender row's dialog reuses the selectImage_from_local view for its choice; the
        // reload below expects the gender text to have changed to the other value.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        click(main, R.id.rl_accounts4);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month argument 4 is the fifth month and appears
        // as "05" in the tv_date text checked after the reload.
        date.updateDate(2001, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(main, R.id.rl_accounts5);
        // The signature row starts its own editor; follow returns that started activity so it can
        // be typed into and saved.
        final Activity sign = follow(main);
        type(sign, R.id.et_text, "天天向上");
        click(sign, R.id.base_btn_right);
        waitFor("signature saved", sign::isFinishing);

        // A second meTab opens a new MainActivity, so each value below is what the backend
        // returned, not what the first instance displayed.
        final Activity again = meTab();
        waitFor("signature shown", () -> "天天向上".equals(text(again, R.id.nothing_writer)));
        assertEquals("女", text(again, R.id.gender));
        assertEquals("2001-05-06", text(again, R.id.tv_date));
        assertEquals("李同学", text(again, R.id.name));
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixel storage, which avatarIsRed needs to read
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedAndCroppedIsUploadedAndShownAfterReload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn(TEACHER);
        final Activity main = meTab();
        click(main, R.id.circle_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage_from_local).performClick();
        // Choosing the local source starts an ACTION_PICK for result; answering it with a media
        // URI makes the activity ask for a crop next.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A solid red 150x150 bitmap returned as the crop's "data" extra; only this picture can
        // make avatarIsRed true.
        Bitmap head = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
        waitFor("new avatar shown", () -> avatarIsRed(main));
        // Polls the backend's user info until the stored avatar no longer ends in avatar.png,
        // proving the upload reached the server and not just the view.
        waitFor("avatar saved", () -> !call(TEACHER, "c=user&a=getuserinfobyid")
                .getJSONObject("data").getString("avatar").endsWith("avatar.png"));

        final Activity again = meTab();
        waitFor("new avatar after reload", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso delivers in timed batches
            return avatarIsRed(again);
        });
    }

    @Test
    public void settingsClearTheCacheAndShareShowsTheResult() throws Exception {
        signIn(TEACHER);
        Activity main = meTab();
        // 4096 bytes written into the cache directory make the reported cache size non-zero before
        // clearing.
        Files.write(new File(main.getCacheDir(), "pictures.tmp").toPath(), new byte[4096]);
        click(main, R.id.settings);
        Activity settings = follow(main);
        assertNotEquals("0K", text(settings, R.id.tv_cacheSize));
        click(settings, R.id.rl_cache);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear runs after the dialog click; idling the main looper lets the size label update
        // to "0K" before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0K", text(settings, R.id.tv_cacheSize));
        // With nothing left to clear, the same row shows a message dialog instead of the
        // confirmation.
        click(settings, R.id.rl_cache);
        assertEquals("已经没有缓存数据了!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        click(settings, R.id.rl_account1);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 is the third share target in the list; the toast text names that target.
        shadowOf(share).clickOnItem(2);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Three sends in a row: both fields empty, a seven-digit number, and finally TEACHER's account
     * name as the number, which passes the check and lets the screen finish.
     */
    @Test
    public void feedbackNeedsTextAndAMobileNumberThenIsSent() throws Exception {
        signIn(TEACHER);
        Activity settings = open(ExitLoginActivity.class);
        click(settings, R.id.rl_account3);
        final Activity about = follow(settings);
        click(about, R.id.base_btn_right);
        assertEquals("输入框和联系方式不能为空", ShadowToast.getTextOfLatestToast());
        type(about, R.id.et_content, "希望作业能按日期筛选");
        type(about, R.id.et_phone, "1380000");
        click(about, R.id.base_btn_right);
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        type(about, R.id.et_phone, TEACHER);
        click(about, R.id.base_btn_right);
        waitFor("feedback sent", about::isFinishing);
        assertEquals("反馈成功，谢谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a new MainActivity on the Me tab and returns once the name field is non-empty, i.e.
     * once the profile has loaded.
     */
    private Activity meTab() throws Exception {
        final Activity main = open(MainActivity.class);
        main.findViewById(R.id.rb_myself).performClick();
        waitFor("profile shown", () -> !"".equals(text(main, R.id.name)));
        return main;
    }

    /**
     * Returns false while the avatar view holds no BitmapDrawable, so waitFor keeps polling
     * through placeholders. The centre pixel of a pure red bitmap has red 255 and green 0, which
     * passes; the thresholds leave room for scaling and filtering.
     */
    private static boolean avatarIsRed(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.circle_image)).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) > 200 && Color.green(p) < 60;
    }
}
