/*
 * Edits the user's nickname. onCreate fills the field from the "nickname" intent extra and shows
 * the title bar's right button. Pressing that button posts the trimmed text to the user-update
 * endpoint. The screen closes once the server answers, and stays open with a toast if the request
 * fails.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;

import okhttp3.Call;
import okhttp3.Response;

public class NickNameActivity extends BaseActivity{

    private EditText text_name;
    private String nickname;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        text_name = (EditText) findViewById(R.id.text_name);
        // Null when the extra is absent; setText then shows an empty field.
        nickname = getIntent().getStringExtra("nickname");
        text_name.setText(nickname);
        setTitle("昵称");
        setRightBtnVisible(true);
    }



    @Override
    protected void onClickRight() {
        super.onClickRight();
        // Trimmed before sending, so "  Tom  " is posted as "Tom".
        nickname=text_name.getText().toString().trim();

        changeUser(nickname);


    }

    @Override
    protected int getContentView() {
        return R.layout.activity_nickname;
    }

    private void changeUser(String nickname) {

        OkHttpUtils.getInstance();
        // Only the nickname parameter is posted, and the request is tagged with this activity.
        OkHttpUtils.post("http://backend.example/index.php?m=home&c=user&a=updateuser")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("nickname",nickname)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any reply closes the screen; the body is not read.
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The field keeps its text, so the user can press the button again to
                        // retry.
                        com.weltaren.bipai.Utils.T.showLong(context, "获取数据失败");
                    }


                });
    }

}
