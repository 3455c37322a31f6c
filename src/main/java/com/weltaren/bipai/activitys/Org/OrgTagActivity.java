/*
 * Last step of posting an organization status. The post's title, description, content and org_id
 * arrive as Intent extras, onCreate loads the organization's tags into a single-choice grid, and
 * the title bar's right button publishes. getTagList must fill list before a choice means
 * anything, because onClickRight maps the checked grid position back into list to find tag_id.
 * After a successful publish the organization home screen is brought forward with a refresh flag
 * and this screen closes.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.model.OrgTagModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 机构动态：选择标签后发布
 */
public class OrgTagActivity extends BaseActivity {

    private Context context;
    private GridView gv_tag;
    /**
     * Tag beans in the same order as the grid's names; null until the tag request succeeds with
     * status 1.
     */
    private List<OrgTagModel.DataBean> list;

    /**
     * Post fields handed in through the Intent extras and sent unchanged with the publish request.
     */
    private String title;
    private String description;
    private String content;
    private String org_id;

    @Override
    protected int getContentView() {
        return R.layout.activity_orgtag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("选择标签");
        setRightBtnVisible(true);
        setRtTitle("发布");

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        content = intent.getStringExtra("content");
        org_id = intent.getStringExtra("org_id");

        gv_tag = (GridView) findViewById(R.id.gv_tag);
        // Single choice mode lets getCheckedItemPosition report the picked tag when publishing.
        gv_tag.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        getTagList();
    }

    private void getTagList() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.ORG_STATUS_TAG)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        OrgTagModel model = new Gson().fromJson(s, OrgTagModel.class);
                        // On any status other than 1 the server's info text is shown and list
                        // stays unset, so a later publish sends an empty tag_id.
                        if (model.getStatus() != 1) {
                            Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        list = model.getData();
                        // Names are added in list order, so a grid position indexes the same bean
                        // in list; a null data list yields an empty grid with nothing checked.
                        List<String> names = new ArrayList<>();
                        if (list != null) {
                            for (OrgTagModel.DataBean bean : list) {
                                names.add(bean.getName());
                            }
                        }
                        gv_tag.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
                        if (!names.isEmpty()) {
                            // 默认选中第一个标签
                            gv_tag.setItemChecked(0, true);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        // Stays empty when the tags never loaded or nothing is checked (position -1); the bounds
        // check also rejects a position past the end of list.
        String tag_id = "";
        int checked = gv_tag.getCheckedItemPosition();
        if (list != null && checked >= 0 && checked < list.size()) {
            tag_id = list.get(checked).getId();
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.ORG_CREATE_STATUS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("title", title)
                .params("description", description)
                .params("content", content)
                .params("org_id", org_id)
                .params("tag_id", tag_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Model model = new Gson().fromJson(s, Model.class);
                        // The server's info text is shown for success and failure alike.
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        if (model.getStatus() == 1) {
                            // 回到机构主页并刷新，关闭其上的编辑页面
                            Intent intent = new Intent(context, EnterMechanismActivity.class);
                            intent.putExtra("org_id", org_id);
                            intent.putExtra("refresh", true);
                            // With CLEAR_TOP and SINGLE_TOP, an instance of the home screen
                            // already in the task has the screens above it finished and receives
                            // this intent with org_id and refresh instead of a new copy being
                            // created; finish then closes this screen too.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
