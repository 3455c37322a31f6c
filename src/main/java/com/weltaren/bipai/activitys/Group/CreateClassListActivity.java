/*
 * Lists the classes of one organisation and opens either a class or the create-class screen.
 * getOrgClasses posts org_id to ORG_CLASSES and fills the ListView with group names. It runs in
 * onStart, so the list reloads each time the screen comes back into view, including after
 * CreateClassActivity finishes. A row tap opens ClassStatusReleaseActivity with the class id as
 * "id1" plus org_id, and the right button opens CreateClassActivity with org_id.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.model.AllClassModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 机构下的班级列表（机构创建者/管理员），可创建班级
 */
public class CreateClassListActivity extends BaseActivity {

    private Context context;
    private String org_id;
    private ListView lv_class;
    /**
     * Reassigned on every load and never left null after a successful reply; row positions index
     * into it.
     */
    private List<AllClassModel.DataBean> classes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        org_id = getIntent().getStringExtra("org_id");
        setTitle("班级");
        setRtTitle("创建班级");
        setRightBtnVisible(true);
        lv_class = (ListView) findViewById(R.id.lv_class);
        // Registered before any data exists. The list has no rows until the first reply, so no tap
        // can arrive early.
        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ClassStatusReleaseActivity.class);
                // A position maps straight into classes because the names were added in the same
                // order.
                intent.putExtra("id1", classes.get(position).getId());
                intent.putExtra("org_id", org_id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here instead of in onCreate refreshes the list whenever the screen is shown
        // again.
        getOrgClasses();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_create_class_list;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        Intent intent = new Intent(context, CreateClassActivity.class);
        intent.putExtra("org_id", org_id);
        startActivity(intent);
    }

    private void getOrgClasses() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.ORG_CLASSES)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        AllClassModel model = new Gson().fromJson(s, AllClassModel.class);
                        classes = model.getData();
                        // Null data becomes an empty list, so the loop below and later row taps
                        // always have a list to read.
                        if (classes == null) {
                            classes = new ArrayList<>();
                        }
                        List<String> names = new ArrayList<>();
                        for (AllClassModel.DataBean bean : classes) {
                            names.add(bean.getGroup_name());
                        }
                        // Uses the platform's one-line list layout, which shows each name as plain
                        // text.
                        lv_class.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failure leaves the previous list and the classes field as they were.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
