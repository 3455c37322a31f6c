/*
 * Lists the status posts of one group, whose id arrives as the "group_id" intent extra, in a
 * RecyclerView with pull-to-refresh. requestGroupStatus fetches a page, parseJson appends the
 * entries to the shared list data, and message 1 to handler either creates ClassReleasesAdapter on
 * that list, with a click listener that opens StatusDetailActivity, or passes the list to the
 * existing adapter. A refresh waits two seconds, clears data, resets page to 1 and fetches again.
 * On each onStart an id stored in preferences under "DEL_STATUS_ID" removes the matching entry,
 * which keeps the list in step with deletions made on another screen.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.adapter.ClassReleasesAdapter;
import com.weltaren.bipai.model.ClassGroupStatusModel;
import com.weltaren.bipai.view.widget.RefreshItemDecoration;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupStatusSettingActivity extends BaseActivity {

    /**
     * Accumulated entries shown by the adapter; null until a response with at least one entry
     * arrives.
     */
    private List<ClassGroupStatusModel.DataBean> data;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Entries of the latest response only, before they are appended to data.
     */
    private List<ClassGroupStatusModel.DataBean> datas;
    private ClassReleasesAdapter classReleaseAdapter;
    private String group_id;
    private int page;
    /**
     * page is 0 until the first refresh sets it to 1; rows is never assigned, so it is sent as 0.
     */
    private int rows;

    @Override
    protected void onStart() {
        super.onStart();

        // On the first start after onCreate, data and the adapter are still null, so a stored id
        // is cleared without being applied.
        String item_id = PreferencesUtils.getString(context, "DEL_STATUS_ID");//获取被删除条目的id
//当有数据被删除之后 数据源中的data清除一个进行局部刷新
//遍历数据源 删除一个元素
        if (data != null && item_id != null && classReleaseAdapter != null) {
            // The loop stops at the first match, so each stored id removes at most one entry.
            for (int i = 0; i < data.size(); i++) {
                String id = data.get(i).getId();
                if (item_id.equals(id)) {
                    data.remove(i);
                    classReleaseAdapter.setData(data);
                    break;
                }
            }

        }
        PreferencesUtils.remove(context, "DEL_STATUS_ID");//防止出现多次删除
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的动态");
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        context = this;
        group_id = getIntent().getStringExtra("group_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.group_status_activity;
    }

    private void initView() {
        // The first page is requested at once, with page still 0.
        requestGroupStatus();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.white, R.color.colorAccent, R.color.bg_toast);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RefreshItemDecoration(context, 1));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and refetching wait 2000 ms; the spinner then stays until the response
                // or error callback stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新后从第一页开始请求
                        page = 1;
                        // Clearing before the fetch matters because parseJson appends, so
                        // refreshed entries would otherwise follow the old ones.
                        if (data != null) {
                            data.clear();
                            if (classReleaseAdapter != null) classReleaseAdapter.setData(data);
                        }
                        requestGroupStatus();
                    }
                }, 2000);


            }
        });
        swipeRefreshLayout.setRefreshing(false);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter is built only on the first message; later messages hand it the
                    // same list. The click listener reads data at the tapped position, so it sees
                    // entries added or removed since.
                    if (classReleaseAdapter == null) {
                        classReleaseAdapter = new ClassReleasesAdapter(context, data);
                        recyclerView.setAdapter(classReleaseAdapter);
                        classReleaseAdapter.setOnItemClickListener(new ClassReleasesAdapter.MyItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                //进入活动详情界面（status_detail_activity）
                                Intent statilDetail = new Intent(context, StatusDetailActivity.class);
                                statilDetail.putExtra("id", data.get(position).getId());//数据源中的id
                                startActivity(statilDetail);
                            }
                        });
                    } else {
                        classReleaseAdapter.setData(data);
                    }

                    break;

            }

        }
    };


    private void requestGroupStatus() {
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://api.example/?m=home&c=content&a=classcontentlist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("rows", rows)
                .params("group_id", group_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Logger.json(s);
                        // The spinner is stopped before parsing, just as the error path stops it.
                        swipeRefreshLayout.setRefreshing(false);
                        parseJson(s);

                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context, "获取网络数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    private void parseJson(String s) {
        Gson gson = new Gson();
        ClassGroupStatusModel classGroupStatusModel = gson.fromJson(s, ClassGroupStatusModel.class);
        datas = classGroupStatusModel.getData();
        // An empty or missing list leaves data unchanged, but the caller still sends the message,
        // so after an empty first reply the adapter is built while data is still null.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // Entries are appended and never replaced; only a refresh clears them.
        for (ClassGroupStatusModel.DataBean dataBean : datas) {
            data.add(dataBean);
        }
    }
}
