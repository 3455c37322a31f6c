/*
 * Lists member submissions for one task in one group, taking group_id and task_id from the
 * fragment's arguments. Tapping an entry opens StatusDetailActivity. Each onStart first drops any
 * entry whose id is stored under the DEL_STATUS_ID preference, then clears that key and reloads
 * from the server. A successful load replaces taskdatas and builds a new ClassReleaseAdapter over
 * it.
 */
package com.weltaren.bipai.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.lzy.okhttputils.request.GetRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.adapter.ClassReleaseAdapter;
import com.weltaren.bipai.model.ClassGroupStatusModel;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//作业

public class NewsFragment extends Fragment {
    public static final String TAG = "HomeFragment";
    public ClassReleaseAdapter classReleaseAdapter;
    private View _thisFragment;
    private Context context;
    private ListViewForScrollView listView;

    private String group_id;
    private String task_id;
    /**
     * Rows from the last load; both the onStart removal and the item click handler index into this
     * list.
     */
    private List<ClassGroupStatusModel.DataBean> taskdatas;



    private static NewsFragment _instance;

    @Override
    public void onStart() {
        super.onStart();
        // Removes only the first entry with a matching id, so the visible list changes before the
        // reload answers.
        String item_id = PreferencesUtils.getString(context, "DEL_STATUS_ID");
        if (taskdatas != null && item_id != null &&  classReleaseAdapter != null) {
            for (int i = 0; i < taskdatas.size(); i++) {
                if (item_id.equals(taskdatas.get(i).getId())) {
                    taskdatas.remove(i);
                    classReleaseAdapter.setData(taskdatas);
                    break;
                }
            }
        }

        // The key is cleared on every start, so a pending deletion is applied at most once.
        PreferencesUtils.remove(context, "DEL_STATUS_ID");
        requestreadtasklist();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _instance = this;
        context = getActivity();
        Log.i(TAG, String.valueOf(context));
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

         // Arguments are required; a fragment created without them fails here.
         group_id = getArguments().getString("group_id");
         task_id = getArguments().getString("task_id");

        Logger.i(group_id);
        Logger.i(task_id);

        listView = (ListViewForScrollView) _thisFragment.findViewById(R.id.listView);

    }

    //获取成员作业列表
    private void requestreadtasklist() {

        // Always requests page 1 with rows set to 30; no later pages are fetched.
        OkHttpUtils.get("http://server.example/index.php?m=home&c=content&a=membertasklist")
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id",group_id)
                .params("task_id",task_id)
                .params("page",1)
                .params("rows",30)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        ClassGroupStatusModel classGroupStatusModel = gson.fromJson(s, ClassGroupStatusModel.class);
                        taskdatas = classGroupStatusModel.getData();
                        String info = classGroupStatusModel.getInfo();
                        int status = classGroupStatusModel.getStatus();
                        TextView tv_none = (TextView) _thisFragment.findViewById(R.id.tv_none);
                        // The empty label depends only on data being null. A non-null reply whose
                        // status is not 1 hides the label but keeps the previous adapter.
                        if (taskdatas != null) {
                            tv_none.setVisibility(View.GONE);

                            if (status == 1) {

                                classReleaseAdapter = new ClassReleaseAdapter(context, taskdatas);
                                listView.setAdapter(classReleaseAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent statusdetail = new Intent(context, StatusDetailActivity.class);

                                        // The id comes from taskdatas at click time, the same list
                                        // the current adapter was built from.
                                        String ids = taskdatas.get(position).getId();
                                        statusdetail.putExtra("id", ids);
                                        statusdetail.putExtra("task_id", task_id);

                                        context.startActivity(statusdetail);
                                    }
                                });

                            }

                        } else {
                            tv_none.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors leave the list and the empty label as they were.
                        super.onError(call, response, e);
                    }
                });
    }



}
