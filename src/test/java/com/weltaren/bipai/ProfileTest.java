package com.weltaren.bipai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.bipai.activitys.NickNameActivity;

import org.junit.Test;

/** Me tab: profile and its edits. */
public class ProfileTest extends JobTestBase {

    @Test
    public void nicknameChangedShowsOnTheMeTabAfterReload() throws Exception {
        signIn(TEACHER);
        final NickNameActivity edit = open(NickNameActivity.class, new Intent().putExtra("nickname", "王老师"));
        assertEquals("王老师", ((EditText) edit.findViewById(R.id.text_name)).getText().toString());
        type(edit, R.id.text_name, "王老师二号");
        click(edit, R.id.base_btn_right);
        waitFor("nickname saved", edit::isFinishing);

        final Activity main = open(MainActivity.class);
        main.findViewById(R.id.rb_myself).performClick();
        waitFor("profile shown", () -> "王老师二号".equals(text(main, R.id.name)));
    }

    static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v == null ? null : v.getText().toString();
    }
}
