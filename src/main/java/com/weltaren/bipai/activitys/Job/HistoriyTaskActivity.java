/*
 * Lists a group's tasks page by page. Every start and every pull-to-refresh reloads from page 1,
 * and scrolling to the bottom requests the next page. parseJson merges each response into
 * historywork, clearing it first for page 1, then creates or updates the adapter. Tapping a row
 * opens HomeWorkDeatailActivity with the group id and that row's task id. The loading flag is set
 * before each request and cleared in both callbacks, so the scroll listener cannot start a second
 * request while one is pending.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AlertDialog;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.HomeWorkGroupAdapter;
import com.weltaren.bipai.listener.OnItemClickListener;
import com.weltaren.bipai.model.mechanismModel.HomeWorkGroupListModel;
import com.weltaren.bipai.view.ListViewDecoration;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HistoriyTaskActivity extends BaseActivity {
    private Context context;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Group id from the launching intent; it is sent with every page request and passed on to the
     * adapter and the detail screen.
     */
    private String group_id;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeWorkGroupAdapter adapter;
    private List<HomeWorkGroupListModel.DataBean> historywork;
    /**
     * One-based page number sent to the server; reset to 1 by onStart and refresh, raised by one
     * for each bottom scroll.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Rows from the latest response only; historywork holds the accumulated list.
     */
    private List<HomeWorkGroupListModel.DataBean> addList;
    /**
     * Cleared in both onSuccess and onError; only the scroll listener checks it, so onStart and
     * refresh request regardless.
     */
    private boolean loading;//请求中，不再加载更多

    @Override
    protected void onStart() {
        super.onStart();
        // Resetting to page 1 makes parseJson clear the old rows, so the list restarts from the
        // top on each start.
        page = 1;
        requestHistoryTask();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("作业");
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        group_id = getIntent().getStringExtra("group_id");
        context = this;
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.history_task_activity;
    }

    private void initView() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ListViewDecoration());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    /*数据刷新*/
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Waits 500 ms, then hides the spinner and clears the shown rows before requesting
            // page 1 again.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    page = 1;
                    // historywork and adapter are both created in the same parseJson call, so
                    // adapter is non-null whenever historywork is.
                    if (historywork != null) {
                        historywork.clear();
                        adapter.notifyDataSetChanged();
                    }
                    requestHistoryTask();
                }
            }, 500);
        }
    };
    /*加载更多*/
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) false means the bottom is reached, and
            // canScrollVertically(-1) true means the list can still scroll up; a list shorter than
            // the screen therefore never triggers paging.
            if (!recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1) && !loading) {//滑到底部
                page++;
                requestHistoryTask();
            }
        }
    };

    private void requestHistoryTask() {
        loading = true;
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://server.example/index.php?m=home&c=content&a=grouptasklist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loading = false;
                        Logger.json(s);
                        Gson gson = new Gson();
                        HomeWorkGroupListModel homeWorkGroupListModel = gson.fromJson(s, HomeWorkGroupListModel.class);
                        parseJson(homeWorkGroupListModel);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loading = false;
                        // Builds a dialog whose positive button opens the Wi-Fi settings screen
                        // and whose negative button dismisses it.
                        final AlertDialog ad = new AlertDialog(context);
                        ad.setTitle("网络未连接");
                        ad.setMessage("请重试，网络获取失败");
                        ad.setPositiveButton("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                                ad.dismiss();
                            }
                        });
                        ad.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad.dismiss();
                            }
                        });

                    }
                });
    }

    private void parseJson(HomeWorkGroupListModel homeBean) {
        addList = homeBean.getData();
        // A null data list is taken as the end of the pages: the user gets a toast and the shown
        // rows stay as they are.
        if (addList == null) {
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            if (historywork == null) {
                historywork = new ArrayList<HomeWorkGroupListModel.DataBean>();
            }
            // Page 1 replaces the list and later pages append to it. For example, a first page of
            // 20 rows followed by a second page of 20 leaves 40 rows.
            if (page == 1) {
                historywork.clear();
            }
            for (HomeWorkGroupListModel.DataBean bean : addList) {
                historywork.add(bean);
            }
            // The first response creates and attaches the adapter; later responses pass the same
            // list through setData.
            if (adapter == null) {
                adapter = new HomeWorkGroupAdapter(context, historywork, group_id);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(historywork);
            }
            // The listener is set again after each response; it indexes historywork at click time,
            // so a position counts across all loaded pages.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Log.e("HomeGroupDayActivity", position + "-----");
                    Log.e("HomeGroupDayActivity", historywork.size() + "+++++");
                    String task_id = historywork.get(position).getTask_id();
                    Intent detail = new Intent(context, HomeWorkDeatailActivity.class);
                    detail.putExtra("group_id", group_id);
                    detail.putExtra("task_id", task_id);
                    startActivity(detail);
                }
            });
        }
    }
}
