/*
 * Loads the review status of one class's homework and shows it as a list. The class id arrives as
 * the "group_id" intent extra in onCreate, and initView prepares a vertical RecyclerView. Each
 * time the screen becomes visible, onStart sends a GET request with that id. The JSON reply is
 * parsed with Gson into CheckMarkModel: a null data list reveals the textview, and otherwise a
 * status of 1 fills the list through a CheckMarkAdapter. Tapping an entry opens
 * StatusDetailActivity with that entry's "id" and "task_id".
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.adapter.CheckMarkAdapter;
import com.weltaren.bipai.model.mechanismModel.CheckMarkModel;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Class_name:CheckMarkActivity
 * @Description:查看批阅
 */

/*
* 查看作业（班级的作业状态）批阅
* */

public class CheckMarkActivity extends BaseActivity {


    private static final String TAG = "CheckMarkActivity";
    private RecyclerView recyclerView;
    /**
     * Kept so the adapter, layout manager and intents created inside anonymous callbacks can reach
     * the activity.
     */
    private Context context;
    /**
     * Read once in onCreate, which runs before onStart, so the request always sees the value taken
     * from the intent; it is null if the extra was not supplied.
     */
    private String group_id;
    private TextView textview;

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting here rather than in onCreate reloads the list whenever the activity returns
        // to the foreground, for example after coming back from StatusDetailActivity.
        requestCheckPiyue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("查看批阅");
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        context = this;
        group_id = getIntent().getStringExtra("group_id");
        Logger.i(group_id);

        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.check_mark_activity;
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        textview = (TextView) findViewById(R.id.textview);
        //初始化布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        //设置布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());


    }


    private void requestCheckPiyue() {
        Logger.i(group_id);

        OkHttpUtils.getInstance()// 创建OkHttpUtils
                .get("http://app-server.example/?m=home&c=content&a=viewreadtask")//
                .tag(this)//
                .cacheKey("cacheKey")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.DEFAULT)       // 缓存模式
                .params("group_id", group_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        CheckMarkModel checkMarkModel = gson.fromJson(s, CheckMarkModel.class);
                        final List<CheckMarkModel.DataBean> data = checkMarkModel.getData();

                        Log.i(TAG, "" + data);
                        String info = checkMarkModel.getInfo();
                        final int status = checkMarkModel.getStatus();

                        // Only the data list decides between the textview and the list. When data
                        // is non-null but status is not 1, the textview is hidden and no adapter
                        // is set, so the RecyclerView keeps whatever it showed before.
                        if (data==null){
                            textview.setVisibility(View.VISIBLE);
                        } else {
                            textview.setVisibility(View.GONE);
                            if (status == 1) {

                                // A new adapter is built on every successful reply, replacing the
                                // previous one rather than updating it.
                                CheckMarkAdapter adapter = new CheckMarkAdapter(context, data);

                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new CheckMarkAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {

                                        // The position indexes the same final data list the
                                        // adapter was built from, so the ids belong to the tapped
                                        // row.
                                        String id = data.get(position).getId();
                                        String task_id = data.get(position).getTask_id();

                                        Intent homeworkid = new Intent(context, StatusDetailActivity.class);
                                        homeworkid.putExtra("id", id);
                                        homeworkid.putExtra("task_id", task_id);
                                        startActivity(homeworkid);
                                    }
                                });
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // There is no local handling, so on failure the view is left unchanged.
                        super.onError(call, response, e);
                    }
                });
    }


}
