/*
 * Edits the user's personal signature. onCreate shows the "signature" intent extra in the text
 * field and turns on the title bar's right button. Pressing that button posts the trimmed text to
 * the user-update endpoint. A reply closes the screen, and a failed request leaves it open with a
 * toast.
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

/**
 * 个性签名
 */

public class PersonsignatureActivity extends BaseActivity {
    private Context context;
    private EditText et_name;
    private String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        et_name = (EditText) findViewById(R.id.et_text);
        // Null when the extra is absent, in which case the field starts empty.
        signature = getIntent().getStringExtra("signature");
        setTitle("个性签名");
        et_name.setText(signature);
        setRightBtnVisible(true);
    }


    @Override
    protected int getContentView() {
        return R.layout.person_sign;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        // Surrounding spaces are dropped, so "  hello " is sent as "hello".
        signature = et_name.getText().toString().trim();

        changeUser(signature);

    }

    private void changeUser(String signature) {

        OkHttpUtils.getInstance();
        // Only the signature parameter is posted, with this activity as the request tag.
        OkHttpUtils.post("http://backend.example/index.php?m=home&c=user&a=updateuser")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("signature", signature)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // Any successful reply closes the screen without its body being read.
                        finish();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The edited text stays in the field, so pressing the button again resends
                        // it.
                        com.weltaren.bipai.Utils.T.showLong(context, "获取数据失败");
                    }

                });

    }

}
