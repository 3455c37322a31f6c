/*
 * Lets the user write a class description and saves it. The class id comes from the "group_id"
 * intent extra. Tapping the right title-bar button reads the trimmed EditText text and posts it
 * together with the id. The "status" and "info" fields of the JSON reply decide the outcome: 1
 * shows info and closes the screen, while 0 shows info and keeps the screen open for another try.
 * The empty-text and 200-character checks live in onClick and only show toasts.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class_name:ClassDescriptionActivity
 * @Description:书写班级简介 限制200字
 */

public class ClassDescriptionActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private Context context;
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setLeftBtnVisible(true);
        setTitle("书写班级简介");
        setRtTitle("完成");
        setRightBtnVisible(true);

        group_id = getIntent().getStringExtra("group_id");
        et_name = (EditText) findViewById(R.id.et_text);

    }

    @Override
    protected int getContentView() {
        return R.layout.class_description_activity;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();

        // Trimming means leading and trailing spaces are neither saved nor counted. The text is
        // sent as it is, without the checks in onClick, so an empty string or one longer than 200
        // characters still goes to the server.
        String description = et_name.getText().toString().trim();

        saveDescription(group_id, description);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_text:
                // 判断输入的内容是否为空
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(this, R.string.et_edit_null,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 判断字数是否超过200字
                    if (et_name.getText().toString().length() > 200) {
                        Toast.makeText(this, R.string.et_edit_number_null,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:

        }

    }

    private void saveDescription(String group_id, String description) {
        OkHttpUtils.getInstance()// 创建OkHttpUtils
                .post("http://app-server.example/?m=home&c=group&a=editgroup")
                .tag(this)//
                .cacheKey("cacheKey")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.DEFAULT)       // 缓存模式
                .params("group_id", group_id)
                .params("description", description)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Logger.i(s);
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            int status=jsonObject.getInt("status");
                            String info=jsonObject.getString("info");
                            // Any status other than 1 or 0 shows nothing and leaves the screen
                            // open.
                            if(status==1){
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                finish();
                            }else if(status==0){
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or server errors show a long toast and keep the typed text, so
                        // it can be submitted again.
                        T.showLong(context, "获取数据失败");
                    }
                });

    }

}
