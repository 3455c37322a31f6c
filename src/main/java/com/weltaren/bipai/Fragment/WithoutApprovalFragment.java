/*
 * Shows the read-task list for one group, fetched from the server each time the fragment starts.
 * onCreateView inflates the layout once, keeps it across view recreation and calls initView, which
 * reads group_id from the arguments and sets up the item click handler. onStart then checks the
 * connection, shows the loading dialog and starts the request. On success, Gson parses the reply
 * into ReadTaskListModel and stores its data list in withoutread, which both the adapter and the
 * click handler read. Because the request needs _context and group_id, it depends on onCreateView
 * running before onStart.
 */
package com.weltaren.bipai.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AlertDialog;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.activitys.Job.WithoutapprovalDetailActivity;
import com.weltaren.bipai.adapter.MyWithoutHomeWorkAdapter;
import com.weltaren.bipai.model.mechanismModel.ReadTaskListModel;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WithoutApprovalFragment extends BaseFragment {
    public static final String TAG = "HomeFragment";
    /**
     * Set to the latest instance on every onCreateView.
     */
    private static WithoutApprovalFragment _instance;

    private Context _context;
    private View _thisFragment;
    private String group_id;
    private ListViewForScrollView listViewForScrollView;

    /**
     * Holds the list from the last parsed reply; the click handler indexes it by list position, so
     * it must match the adapter's data.
     */
    private List<ReadTaskListModel.DataBean> withoutread;
    private int page;
    private int rows;

    @Override
    public void onStart() {
        super.onStart();
        // With no connection, no dialog is shown and no request is sent, so the list keeps
        // whatever it showed before.
        if (NetworkStatusManager.getInstance(_context).checkNetworkConnection(_context)) {
            LoadDialog.show(_context);
            requestwithoutreadlist();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _instance = this;
        _context = getActivity();
        Log.i(TAG, String.valueOf(_context));
        // The inflated view is kept and reused; on a later call it is detached from its old
        // parent, because a view with a parent cannot be attached again.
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
        // The caller must supply arguments that contain "group_id"; it is sent as a request
        // parameter.
        group_id = getArguments().getString("group_id");
        listViewForScrollView = (ListViewForScrollView) _thisFragment.findViewById(R.id.listView);
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into withoutread because the adapter was built from that
                // same list.
                String work_id = withoutread.get(position).getId();
                String task_id = withoutread.get(position).getTask_id();
                Intent homeWorkDetail = new Intent(_context, WithoutapprovalDetailActivity.class);
                homeWorkDetail.putExtra("id", work_id);
                homeWorkDetail.putExtra("task_id", task_id);
                startActivity(homeWorkDetail);
            }
        });
    }

    //请求作业列表的方法
    private void requestwithoutreadlist() {
        OkHttpUtils.getInstance();
        // The tag ties the request to this fragment, and the cache key and CacheMode.DEFAULT
        // control the library's response caching.
        OkHttpUtils.get("http://media-app.example/index.php?m=home&c=content&a=readtasklist").tag(this)
                .cacheKey("cacheKey").cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id).params("page", page).params("rows", rows).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                // The loading dialog is dismissed before parsing, so it closes whatever the reply
                // contains.
                LoadDialog.dismiss(_context);
                Gson gson = new Gson();
                ReadTaskListModel readTaskListModel = gson.fromJson(s, ReadTaskListModel.class);
                withoutread = readTaskListModel.getData();
                String info = readTaskListModel.getInfo();
                int status = readTaskListModel.getStatus();
                TextView tv_none = (TextView) _thisFragment.findViewById(R.id.tv_none);
                // A null data list shows the empty-state text. A non-null list with status 1 hides
                // that text and sets a new adapter. Any other status shows info as a toast and
                // leaves the list unchanged.
                if (withoutread != null) {
                    if (status == 1) {
                        tv_none.setVisibility(View.GONE);
                        MyWithoutHomeWorkAdapter adapter = new MyWithoutHomeWorkAdapter(_context, withoutread);
                        listViewForScrollView.setAdapter(adapter);
                    } else {
                        Toast.makeText(_context, info, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tv_none.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadDialog.dismiss(_context);
                // The positive button opens the system Wi-Fi settings and the negative one only
                // closes; each closes the dialog.
                final AlertDialog ad = new AlertDialog(_context);
                ad.setMessage("请重试，网络获取失败");
                ad.setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(
                                Settings.ACTION_WIFI_SETTINGS);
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
}
