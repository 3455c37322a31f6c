/*
 * Lists the already-read tasks of one group, fetching them on each start when the network is
 * connected and opening a detail screen when an item is tapped. onCreateView inflates and caches
 * the view, and initView reads group_id and installs the click listener once. onStart checks
 * connectivity, shows a loading dialog and calls requestreadtasklist. The callbacks share the
 * haveRead field and the loading dialog: success dismisses the dialog, stores the list and
 * installs a new adapter, while failure dismisses it and prepares a dialog that offers the Wi-Fi
 * settings.
 */
package com.weltaren.bipai.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AlertDialog;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.activitys.Job.HaveapprovalDetailActivity;
import com.weltaren.bipai.adapter.MyWithoutHomeWorkAdapter;
import com.weltaren.bipai.model.mechanismModel.ReadTaskListModel;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HaveReadFragment extends BaseFragment{
    public static final String TAG = "HomeFragment";

    private static HaveReadFragment _instance = null;
    private View _thisFragment = null;
    private ListViewForScrollView  listViewForScrollView;
    private Context context;
    private  TextView tv_nothing;
    private  String group_id;
    private  int page;
    /**
     * Only the success callback sets this field. The click listener reads it at tap time rather
     * than keeping its own copy.
     */
    private List<ReadTaskListModel.DataBean> haveRead;

    @Override
    public void onStart() {
        super.onStart();
        // Without a connection, nothing is requested and no loading dialog is shown, so the list
        // keeps whatever it last displayed.
        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)){
            LoadDialog.show(context);
            requestreadtasklist();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _instance = this;
        context = getActivity();
        Log.i(TAG, String.valueOf(context));
        // The view is inflated only once. A reused view is removed from its old parent first,
        // because a View can have only one parent.
        if (_thisFragment == null) {
            _thisFragment = inflater.inflate(R.layout.homework_fragment, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) _thisFragment.getParent();
            if (parent != null) {
                parent.removeView(_thisFragment);
            }
        }
        return _thisFragment;
    }

    private void initView() {
        // group_id must be in the arguments before the view is first created. It is read only
        // once, on first inflation, and later requests reuse the same value.
        group_id = getArguments().getString("group_id");
        listViewForScrollView = (ListViewForScrollView) _thisFragment.findViewById(R.id.listView);
        tv_nothing = (TextView) _thisFragment.findViewById(R.id.tv_nothing);

        // Set once on the reused view. On each tap it looks up haveRead by position and passes
        // that item's id and task_id to HaveapprovalDetailActivity.
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String work_id = haveRead.get(position).getId();
                String task_id = haveRead.get(position).getTask_id();
                Intent homeWorkDetail = new Intent(context, HaveapprovalDetailActivity.class);
                homeWorkDetail.putExtra("id",work_id);
                homeWorkDetail.putExtra("task_id",task_id);
                startActivity(homeWorkDetail);

            }
        });
    }

    private void requestreadtasklist() {
        OkHttpUtils.getInstance();
        // Requests the group's read tasks (is_read 1), 50 rows at a time, using the page field,
        // which defaults to 0. The cache key is the fixed string cacheKey for every group.
        OkHttpUtils
                .get("http://server.example/index.php?m=home&c=content&a=readtasklist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id",group_id)
                .params("is_read", 1)
                .params("page",page)
                .params("rows",50)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        // Dismisses the loading dialog before parsing, so it closes even if the
                        // parsing or the view lookups below throw.
                        LoadDialog.dismiss(context);
                        Gson gson = new Gson();
                        ReadTaskListModel readTaskListModel = gson.fromJson(s,ReadTaskListModel.class);

                        haveRead = readTaskListModel.getData();
                        readTaskListModel.getInfo();
                        int status=readTaskListModel.getStatus();
                        TextView tv_none = (TextView) _thisFragment.findViewById(R.id.tv_none);
                        // A null list shows tv_none. Otherwise tv_none is hidden, and a fresh
                        // adapter is set only when status is 1.
                        if (haveRead!=null){
                            tv_none.setVisibility(View.GONE);
                            if (status==1){
                                MyWithoutHomeWorkAdapter adapter = new MyWithoutHomeWorkAdapter(context,haveRead);
                                listViewForScrollView.setAdapter(adapter);
                            }
                        }else {
                            tv_none.setVisibility(View.VISIBLE);
                        }


                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // Closes the loading dialog that onStart showed, then builds a dialog
                        // titled "network not connected" that asks the user to retry.
                        LoadDialog.dismiss(context);
                        final AlertDialog ad = new AlertDialog(context);
                        ad.setTitle("网络未连接");
                        ad.setMessage("请重试，网络获取失败");
                        // Confirming closes the dialog and opens the system Wi-Fi settings screen.
                        // Cancelling only closes the dialog.
                        ad.setPositiveButton("确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad.dismiss();
                                Intent intent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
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
}
