/*
 * Creates a class under an organisation. When the right title-bar button is tapped, the org_id
 * extra and the trimmed name are posted to CREATE_GROUP. The screen closes when the reply status
 * is 1 and otherwise stays open with the server's message shown.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.model.Model;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创建班级
 */
public class CreateClassActivity extends BaseActivity {

    private Context context;
    private String org_id;
    private EditText et_group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // CreateClassListActivity passes this extra; if it is absent, null is posted as org_id.
        org_id = getIntent().getStringExtra("org_id");
        setTitle("创建班级");
        setRtTitle("创建");
        setRightBtnVisible(true);
        et_group_name = (EditText) findViewById(R.id.et_group_name);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_create_class;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        // Trimming makes a name of only spaces count as empty, so it is rejected below.
        String name = et_group_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入班级名称", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.CREATE_GROUP)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .params("name", name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Model model = new Gson().fromJson(s, Model.class);
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        // Finishing returns to the class list, whose onStart reloads it so the new
                        // class appears.
                        if (model.getStatus() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a transport failure the typed name is kept for another try.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
