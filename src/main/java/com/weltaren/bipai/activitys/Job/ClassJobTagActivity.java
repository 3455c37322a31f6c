/*
 * Final step of publishing a class homework: the user picks a tag and then publishes. Title,
 * description, content, class id and deadline arrive as intent extras in onCreate. If the network
 * is available, getTagList fetches the tags and shows them as radio buttons in a GridView through
 * the inner MyAdapter. Tapping a tag stores its id in the shared tag_id field. The right button
 * posts all collected values plus tag_id, falling back to the first tag when none was tapped, and
 * a status of 1 in the reply opens ClassStatusReleaseActivity with a "refresh" flag.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.model.OrgTagModel;

import java.util.List;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Class_name:ClassJobTagActivity
 * @Description:班级作业标签列表
 */

public class ClassJobTagActivity extends BaseActivity {

    private Context context;
    private GridView gv_tag;
    /**
     * Starts empty and is set only by MyAdapter.changeState or by the fallback in createStatus. It
     * is sent even when empty, which happens if the tag list never loaded.
     */
    private String tag_id = "";
    /**
     * Holds the tags from the latest successful fetch, which createStatus reads to choose the
     * default tag. It stays null when the fetch failed or returned a status other than 1.
     */
    private List<OrgTagModel.DataBean> list;
    private MyAdapter mAdapter;

    private String title;
    private String description;
    private String content;
    private String org_id;
    private String group_id;
    /**
     * Defaults to 0 when the "deadline" extra is missing.
     */
    private int deadline;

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
        group_id = intent.getStringExtra("group_id");
        deadline = intent.getIntExtra("deadline", 0);

        initView();

        // Without a connection no request is sent, so the grid stays empty and list stays null for
        // createStatus.
        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
            //标签获取
            getTagList();
        }
    }

    private void initView() {
        gv_tag = (GridView) findViewById(R.id.gv_tag);
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();

        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
            // The dialog opened here is dismissed in both the success and the error callback of
            // createStatus.
            LoadDialog.show(context);
            createStatus();
        }

    }

    public void getTagList() {

        OkHttpUtils.getInstance()
                .get("http://app-server.example/?m=home&c=content&a=getpubtasktag")
                .tag(this)
                .cacheKey("cacheKey")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.DEFAULT)       // 缓存模式
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        OrgTagModel model = gson.fromJson(s, OrgTagModel.class);
                        if (model.getStatus() == 1) {
                            list = model.getData();
                            mAdapter = new MyAdapter(context, list);
                            gv_tag.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        T.showLong(context, "获取数据失败");

                    }
                });
    }

    private void createStatus() {

        // This matches the adapter's initial selection of position 0: if the user never tapped a
        // tag, the tag shown as checked is the one sent.
        if (list != null && list.size() > 0) {
            if (tag_id == null || tag_id.equals("")) {
                // 设置默认标签为列表中的第一个
                tag_id = list.get(0).getId();
            }
        }

        OkHttpUtils.getInstance()// 创建OkHttpUtils
                .post("http://app-server.example/?m=home&c=content&a=pubtask")
                .tag(this)//
                .cacheKey("cacheKey")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.DEFAULT)       // 缓存模式
                .params("title", title)
                .params("description", description)
                .params("content", content)
                .params("group_id", group_id)
                .params("deadline", deadline)
                .params("tag_id", tag_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);

                        Gson gson = new Gson();
                        Model model = gson.fromJson(s, Model.class);
                        // The server's info message is shown for any status. Only status 1 moves
                        // on to the status list screen, and since finish is not called, this
                        // activity stays in the back stack.
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        int status = model.getStatus();

                        if (status == 1){
                            Intent intent=new Intent(context, ClassStatusReleaseActivity.class);
                            intent.putExtra("refresh",true);
                            startActivity(intent);
                        }

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "获取网络数据失败");
                    }
                });
    }


    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<OrgTagModel.DataBean> list;
        private int pos;
        /**
         * Index of the last tapped tag. It is -1 before any tap, when position 0 holds the default
         * selection.
         */
        private int lastPosition = -1;

        //适配器必须传值才能创建的
        public MyAdapter(Context context, List<OrgTagModel.DataBean> list) {
            this.context = context;
            this.list = list;
            //初始化填充器
            inflater = LayoutInflater.from(context);
            // 默认选中第一个标签
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    vector.add(true);
                } else {
                    vector.add(false);
                }
            }
        }

        //返回标签数量
        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        //每个标签的选中状态
        private Vector<Boolean> vector = new Vector<>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            //如果适配器的视图为空
            if (convertView == null) {
                //初始化
                holder = new ViewHolder();
                //填充器用来填充布局的，把item.xml加载出来
                convertView = inflater.inflate(R.layout.item_grid_tag, null);
                holder.rb_tag = (RadioButton) convertView.findViewById(R.id.rb_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //改变每个视图对的值
            holder.demodel = list.get(position);
            if (!"".equals(list.get(position).getName())) {
                holder.rb_tag.setText(list.get(position).getName());
            }

            // The checked state is reapplied on every call because convertView may be a recycled
            // row that was checked for a different tag.
            if (vector.elementAt(position).booleanValue()) {
                holder.rb_tag.setChecked(true);
            } else {
                holder.rb_tag.setChecked(false);
            }


            //设置内容点击以后执行的监听
            holder.rb_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeState(position);
                }
            });
            return convertView;
        }

        public void changeState(int position) {
            // Clears the previous selection before setting the new one, so at most one tag is
            // checked. For example, with no prior tap, tapping position 2 clears index 0, sets
            // index 2 to true and sets lastPosition to 2. Tapping 2 again clears index 2 and the
            // toggle sets it back to true, so a tag cannot be unchecked by tapping it.
            if (lastPosition != -1) {
                vector.setElementAt(false, lastPosition);
            } else {
                vector.setElementAt(false, 0);
            }
            vector.setElementAt(!vector.elementAt(position), position);
            lastPosition = position;
            // Redraws every row so the old radio button shows as unchecked. mAdapter is the outer
            // field, which holds this same adapter instance because getTagList is the only place
            // one is created.
            mAdapter.notifyDataSetChanged();

            // Writes the outer activity's tag_id, which createStatus then sends instead of the
            // first-tag fallback.
            tag_id = list.get(position).getId();
        }

        private class ViewHolder {
            private RadioButton rb_tag;
            private OrgTagModel.DataBean demodel;
        }
    }

}
