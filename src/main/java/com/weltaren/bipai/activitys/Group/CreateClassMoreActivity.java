/*
 * Shows two grids for one organisation, whose id arrives as the "org_id" intent extra. The first
 * holds the groups from the mygroup request, drawn by CreateGroupAdapter with an extra trailing
 * "create class" cell. The second holds every class of the organisation from the orgclasses
 * request, drawn by AllClassAdapter. Each onStart fires both POST requests; their success
 * callbacks store the parsed lists in createclass and allclass and send message 1 or 2 to
 * mHandler, which builds the matching adapter. Tapping a cell in either grid opens
 * ClassStatusReleaseActivity with the chosen id, while the search field and the top icon open
 * SearchClassActivity and CreateClassActivity. org_id is read in onCreate, which the lifecycle
 * runs before onStart sends it.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.SearchClassActivity;
import com.weltaren.bipai.adapter.AllClassAdapter;
import com.weltaren.bipai.model.AllClassModel;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ExpGridView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 此类对应 (更多班级)
 */

public class CreateClassMoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private Context context;

    private ImageView iv_homepage_icon; //顶端创建班级按钮
    private ExpGridView create_grid;    //创建的班级
    private TextView create_groupname;//创建班级名称
    private String org_id;
    /**
     * Groups from the mygroup response; null until that request succeeds, and its size is the
     * position of the trailing create cell in create_grid.
     */
    private List<AllClassModel.DataBean> createclass;
    /**
     * Id of the data row most recently bound by CreateGroupAdapter.getView; it is sent as
     * "group_id" when the create cell is tapped.
     */
    private String id;
    private ExpGridView All_class; //所有班级
    private EditText query;

    private String group_id;
    /**
     * Classes from the orgclasses response, indexed by position in the All_class grid.
     */
    private List<AllClassModel.DataBean> allclass;
    private static final String TAG = "ClassRoomFragment";
    private static final int CREATE_GROUP = 0;
    /**
     * page and rows are never assigned in this class, so the orgclasses request sends both as 0.
     */
    private int page;
    private int rows;

    /**
     * Created while the activity is constructed, so messages run on that thread's looper; message
     * 1 rebuilds the created-groups grid from createclass, message 2 rebuilds the all-classes grid
     * from allclass.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A non-null list, even an empty one, gets an adapter that still shows the
                    // create cell, so the separate top icon and its label are hidden; only a null
                    // list empties the grid and shows them. E.g. 3 groups give 4 cells, the fourth
                    // being create.
                    if (createclass != null) {
                        CreateGroupAdapter createGroupAdapter = new CreateGroupAdapter(context, createclass);//创建班级隐藏
                        create_grid.setAdapter(createGroupAdapter);
                        iv_homepage_icon.setVisibility(View.GONE);
                        create_groupname.setVisibility(View.GONE);

                    } else {
                        create_grid.setAdapter(null);
                        iv_homepage_icon.setVisibility(View.VISIBLE);
                        create_groupname.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    AllClassAdapter alladapter = new AllClassAdapter(context, allclass);
                    All_class.setAdapter(alladapter);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 启动这个Activity时候，启动一个线程请求网络，获取数据
     */
    @Override
    public void onStart() {
        // Both requests rerun on every onStart, so returning from a create or detail screen
        // refetches both grids; the mygroup request is issued from a new thread, the orgclasses
        // one from the calling thread.
        super.onStart();


        //网络请求（返回我所在分组列表的信息）
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://api.example/?m=home&c=group&a=mygroup")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("org_id", org_id)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson = new Gson();
                                AllClassModel allClassModel = gson.fromJson(s, AllClassModel.class);
                                // The list is stored before the message is sent, so the handler
                                // reads the new value when it runs.
                                createclass = allClassModel.getData();
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // On failure only a toast is shown; createclass and the grid keep
                                // their previous state.
                                T.showLong(context, "获取活络数据失败");
                            }

                        });


            }
        });
        thread.start();
//请求网络（获取机构下所有班级）
        OrgClassOrignize();
    }

    //请求网络（获取机构下所有班级）
    private void OrgClassOrignize() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://api.example/?m=home&c=orgnization&a=orgclasses")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        AllClassModel allClassModel = gson.fromJson(s, AllClassModel.class);
                        allclass = allClassModel.getData();
                        int status = allClassModel.getStatus();
                        String info = allClassModel.getInfo();
                        if (status == 1) {
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);

                        } else {
                            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Nothing beyond the base callback runs on failure, so the user sees no
                        // message for this request.
                        super.onError(call, response, e);

                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler, the request callbacks and both adapters use this context.
        context = this;

        setTitle("更多班级");
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        // Null if the caller did not put the extra.
        org_id = getIntent().getStringExtra("org_id");//机构id
        Logger.json(org_id);
        initView();

    }

    @Override
    protected int getContentView() {
        return R.layout.create_class_activity;
    }

    private void initView() {
        //软键盘已显示时将其隐藏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only a window set to show the keyboard is switched to hidden, both on the window and in
        // the local params copy.
        if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }

        iv_homepage_icon = (ImageView) findViewById(R.id.iv_homepage_icon);
        iv_homepage_icon.setOnClickListener(this);

        query = (EditText) findViewById(R.id.query);
        // A tap on the field opens the search screen instead of editing text here.
        query.setOnClickListener(this);
//创建班级
        create_grid = (ExpGridView) findViewById(R.id.create_grid);
        create_groupname = (TextView) findViewById(R.id.create_groupname);

        All_class = (ExpGridView) findViewById(R.id.All_class);//所有班级

        create_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//分组跳转
                // The trailing create cell sits at index createclass.size(); e.g. with 3 groups
                // position 3 returns here, while positions 0 to 2 open that group.
                if (position == createclass.size()) {
                    return;//末尾的"创建班级"格子由其图标处理
                }
                group_id = createclass.get(position).getId();//通过创建班级信息获取分组id
                Logger.i(group_id);

                Intent create_group = new Intent(context, ClassStatusReleaseActivity.class);
                // The group id goes out as "id1", together with org_id.
                create_group.putExtra("id1", group_id);
                create_group.putExtra("org_id", org_id);
                startActivity(create_group);
            }
        });

        All_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//所有班级跳转
                // Unlike the created-groups grid, only "id1" is sent here, without org_id.
                String classId = allclass.get(position).getId();//通过班级信息获取分组id
                Intent hot_group = new Intent(context, ClassStatusReleaseActivity.class);
                hot_group.putExtra("id1", classId);
                startActivity(hot_group);

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.query:
                Intent search = new Intent(context, SearchClassActivity.class);
                startActivity(search);
                break;

            case R.id.iv_homepage_icon:
                // The top icon, visible only while createclass is null, opens the create screen
                // with org_id.
                Intent create_group = new Intent(context, CreateClassActivity.class);
                create_group.putExtra("org_id", org_id);

                startActivity(create_group);

                break;
        }

    }

    /*
创建的班级
*/
    class CreateGroupAdapter extends BaseAdapter {

        /**
         * May be null; getCount then reports no cells, otherwise one more than the list size for
         * the create cell.
         */
        private List<AllClassModel.DataBean> data;
        private Context context;

        public CreateGroupAdapter(Context context, List<AllClassModel.DataBean> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {

            // E.g. 2 groups give 3 cells; a null list gives none, so not even the create cell is
            // shown.
            return data != null ? data.size() + 1 : 0;

        }

        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Each row is inflated once and its looked-up views cached in the tag; a recycled view
            // reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter, null);
                holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
                holder.tv_homepage_lable = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last position is the create cell; its click listener is set on the image,
            // because the grid's item listener ignores that position.
            if (position == getCount() - 1) {
                holder.tv_homepage_lable.setText("创建班级");
                holder.image_person_poriter.setImageResource(R.drawable.add);//创建班级图标

                holder.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CreateClassActivity.class);
                        intent.putExtra("org_id", org_id);
                        // id holds whichever data row getView bound most recently, so its value
                        // depends on the order in which cells were drawn.
                        intent.putExtra("group_id", id);

                        startActivity(intent);

                    }
                });


            } else {
                AllClassModel.DataBean dataBean = data.get(position);
                String cover_url = dataBean.getCover_url();
                id = data.get(position).getId();
                // An empty or null cover URL falls back to the default image; otherwise Picasso
                // loads it into the reused image view.
                if (TextUtils.isEmpty(cover_url)) {
                    holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
                } else {
                    Picasso.with(context).load(dataBean.getCover_url()).into(holder.image_person_poriter);

                }
                holder.tv_homepage_lable.setText(dataBean.getGroup_name());


            }


            return convertView;
        }

        class ViewHolder {
            CircleImageView image_person_poriter;
            TextView tv_homepage_lable;
        }

    }
}
