/*
 * Loads an organisation's tags once on creation and lists their names. getBlockList posts org_id
 * to ORG_TAG. A status other than 1 shows the server message and leaves the list unchanged.
 * Success builds a list of names, empty when data is null, for a plain ArrayAdapter.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.os.Bundle;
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
import com.weltaren.bipai.model.OrgTagModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 动态管理：机构的内容分类
 */
public class BlockmanagementActivity extends BaseActivity {

    private Context context;
    private String org_id;
    private ListView lv_block;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        org_id = getIntent().getStringExtra("org_id");
        setTitle("动态管理");
        lv_block = (ListView) findViewById(R.id.lv_block);
        // The only load; nothing here reloads the list later.
        getBlockList();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_blockmanagement;
    }

    private void getBlockList() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.ORG_TAG)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        OrgTagModel model = new Gson().fromJson(s, OrgTagModel.class);
                        // A refused request returns before any adapter is set, so the list keeps
                        // whatever it showed before.
                        if (model.getStatus() != 1) {
                            Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<String> names = new ArrayList<>();
                        // Null data gives an empty list of names instead of an exception.
                        if (model.getData() != null) {
                            for (OrgTagModel.DataBean bean : model.getData()) {
                                names.add(bean.getName());
                            }
                        }
                        // No item click handler is set, so rows are display only.
                        lv_block.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport failure only shows a toast.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
