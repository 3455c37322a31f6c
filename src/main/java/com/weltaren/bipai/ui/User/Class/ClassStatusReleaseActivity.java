/*
 * Shows one small-class group's home screen: a header with group details, a card for the group's
 * latest task, and a paged feed of status posts. Taps are routed to other screens. onCreate reads
 * the group and org ids from the intent, and initView starts loading feed page 1. onStart
 * re-fetches the header and the latest task each time the screen becomes visible, and drops a post
 * whose id was left under the DEL_STATUS_ID preference. Feed and task results reach mHandler as
 * message codes 2 and 3, which bind them to views. The fields datas, page and haveMore are shared
 * by scroll paging, pull-to-refresh and the handler, and is_admin from the header response decides
 * what the settings and posting buttons open.
 */
package com.weltaren.bipai.ui.User.Class;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Group.CreateClassStatusActivity;
import com.weltaren.bipai.activitys.Group.StatusDateilActivity;
import com.weltaren.bipai.activitys.Job.CreateClassJobActivity;
import com.weltaren.bipai.activitys.Job.HomeGroupDayActivity;
import com.weltaren.bipai.activitys.Job.HomeWorkDeatailActivity;
import com.weltaren.bipai.adapter.ClassReleaseAdapter;
import com.weltaren.bipai.adapter.MechanisimaStatusAdapter;
import com.weltaren.bipai.model.ClassGroupInfoModel;
import com.weltaren.bipai.model.mechanismModel.HomeWorkGroupListModel;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ListViewDecoration;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.weltaren.bipai.view.widget.MyScrollview;
import com.weltaren.bipai.activitys.Class.InviteFriendsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**小班发布动态
 */

public class ClassStatusReleaseActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout group_day;
    private Context context;
    private ImageView back ;
    private TextView group_name ,title,descrition;
    private CircleImageView iv_avatar;
    private TextView classes ,status ,status_detail,status_details,people,join ,rb_tag,tv_finish;
    private ListViewForScrollView listView;
    private TextView iv_setting;
    private ImageView imageView_moments ,writer_status,image1,ib_videoPlay;
    /**
     * Filled from the intent extras "id1" and "org_id". group_id is sent with every request here
     * and passed on to each screen this activity starts.
     */
    private String group_id,org_id;
    private Button invite_friend;
    /**
     * Bottom menu whose confirm, middle and cancel clicks are delivered to this activity's
     * onClick, where the Photograph, selectImage_from_local and dimiss_dialoag cases handle them.
     */
    private BottomMenuDialog bmd;
    /**
     * One-based feed page number. It is incremented before each load-more request and reset to 1
     * on refresh. rows is the page size sent with it.
     */
    private int page;
    private int rows = 20;
    private String cover_url;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeMenuRecyclerView pull_refresh_list;
    private BitmapUtils bitmapUtils;
    private MechanisimaStatusAdapter classReleaseAdapter;
    /**
     * Set to false when a page comes back empty, which stops the scroll view from requesting
     * further pages. Refresh sets it back to true.
     */
    private boolean haveMore = true;
    /**
     * Role code taken from the header response and 0 until that arrives. A value of 3 hides the
     * invite, settings and post buttons. A value of 1 selects the creator settings and the posting
     * menu. Any other value selects the join settings and direct status posting.
     */
    private int is_admin;
    private ClassGroupInfoModel.DataBean data;
    private TextView tv_not;
    /**
     * datas is the feed accumulated across all loaded pages and stays null until the first
     * non-empty page arrives. addList holds only the most recently parsed page.
     */
    private List<MechanisamStatusModel.DataBean> datas ,addList;
    private MyScrollview scrollView;
    private LinearLayout ll_group_list;
    private String group_name_create;
    /**
     * Result of the latest-task request. Only its first element is ever read.
     */
    private List<HomeWorkGroupListModel.DataBean> homeWorkGroup;
    /**
     * Id of the latest task, set when message 3 binds one. It stays null if no task has been
     * bound, and is passed unchanged to the task detail screen.
     */
    private String task_id;
    private ClassReleaseAdapter adapter;

    private View _emptyView;
    private static final String TAG = "ClassStatusReleas";

    @Override
    protected int getContentView() {
        return R.layout.class_status_release;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title bar is hidden; the layout supplies its own back and settings controls.
        getTitleBar().setVisibility(View.GONE);
        context = this;
        group_id=getIntent().getStringExtra("id1");
        org_id=getIntent().getStringExtra("org_id");
        initView();

    }

    private void initView() {
        // page must be 1 before the first feed request, because requestGroupClassInfo reads the
        // field when it builds its parameters.
        page=1;
        requestGroupClassInfo();
        bitmapUtils=new BitmapUtils(context);
        status_detail= (TextView) findViewById(R.id.status_detail);
        status_details= (TextView) findViewById(R.id.status_details);
        // The two labels mean "publish homework" and "publish status". The dialog's buttons map to
        // the Photograph and selectImage_from_local cases in onClick.
        bmd=new BottomMenuDialog(context,"发布作业","发布动态");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);
        back= (ImageView) findViewById(R.id.back);
        iv_setting= (TextView) findViewById(R.id.settings);
        group_name= (TextView) findViewById(R.id.group_name);
        imageView_moments= (ImageView) findViewById(R.id.imageView_moments);
        iv_avatar= (CircleImageView) findViewById(R.id.iv_avatar);
        classes= (TextView) findViewById(R.id.classes);
        status= (TextView) findViewById(R.id.status);
        writer_status= (ImageView) findViewById(R.id.writer_status);
        invite_friend= (Button) findViewById(R.id.invite_friend);
        back.setOnClickListener(this);
        writer_status.setOnClickListener(this);
        invite_friend.setOnClickListener(this);
        iv_setting.setOnClickListener(this);

        group_day= (RelativeLayout) findViewById(R.id.group_day);
        group_day.setOnClickListener(this);
        listView= (ListViewForScrollView) findViewById(R.id.listView);

        title= (TextView)findViewById(R.id.title);
        descrition= (TextView)findViewById(R.id.descrition);
        image1= (ImageView)findViewById(R.id.image1);//作业图片
        ib_videoPlay= (ImageView)findViewById(R.id.ib_videoPlay);//播放按键
        people= (TextView)findViewById(R.id.people);//已完成作业人数
        join= (TextView)findViewById(R.id.join);//我要加入
        rb_tag= (TextView)findViewById(R.id.rb_tag);//小班作业标
        tv_finish= (TextView)findViewById(R.id.tv_finish);//是否完成
        ll_group_list= (LinearLayout) findViewById(R.id.ll_group_list);
        ll_group_list.setOnClickListener(this);
        tv_not = (TextView)findViewById(R.id.out);//没有标

        _emptyView = getLayoutInflater().inflate(R.layout.no_data_layout,null);
        _emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty-feed hint is shown from the start and hidden later by requestGroupInfo once
        // the content count is known to be non-zero.
        status_detail.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Pull-to-refresh resets paging and reloads all three data sources, as handled in
        // mOnRefreshListener.
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        pull_refresh_list = (SwipeMenuRecyclerView) findViewById(R.id.list_View);

        pull_refresh_list.setLayoutManager(new LinearLayoutManager(context));
        pull_refresh_list.setHasFixedSize(true);
        pull_refresh_list.setItemAnimator(new DefaultItemAnimator());
        pull_refresh_list.addItemDecoration(new ListViewDecoration());
        scrollView = (MyScrollview) findViewById(R.id.scrollView);

        // On finger lift, the scroll view is at its bottom when the content height equals the
        // visible height plus the scroll offset. Example: content 2000, view 800, scrollY 1200
        // gives 2000 == 2000, so the next page is requested. Returning false lets the scroll view
        // still process the touch normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 判断是否滚动到底部
                        if (scrollView.getChildAt(0).getMeasuredHeight() == v.getHeight() + v.getScrollY()) {
                            // Once an empty page has set haveMore to false, further bottom touches
                            // do nothing until a refresh.
                            if (haveMore) {
                                Log.d("scroll view", event.getAction() + "bottom" + page);
                                page++;
                                requestGroupClassInfo();
                            }
                        }
                        break;
                }
                return false;
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestGroupInfo();
        requestGroupList();
        String item_id = PreferencesUtils.getString(context, "DEL_STATUS_ID");
        // If a post id is stored under DEL_STATUS_ID, the matching post is removed from the loaded
        // feed without refetching. Only the first match is removed. Before the first feed page
        // arrives, datas and the adapter are null and nothing is removed.
        if(datas != null && item_id != null && classReleaseAdapter != null){
        for (int i = 0; i < datas.size(); i++) {
            if (item_id.equals(datas.get(i).getId())) {
                datas.remove(i);
                classReleaseAdapter.setData(datas);
                break;
            }
        }

        }

        // The key is cleared whether or not a match was found, so a stored id is applied at most
        // once.
        PreferencesUtils.remove(context,"DEL_STATUS_ID");
    }

    /**
     * Requests page 1 with one row, i.e. only the group's most recent task. On status 1 with
     * non-null data it sends message 3 to mHandler. Otherwise it toasts the server's info text.
     * Errors are only passed to the base callback.
     */
    private void requestGroupList() {
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://203.0.113.1/index.php?m=home&c=content&a=grouptasklist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id",group_id)
                .params("page",1)
                .params("rows",1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        HomeWorkGroupListModel homeWorkGroupListModel = gson.fromJson(s, HomeWorkGroupListModel.class);
                        // Stored in a field because the handler, not this callback, reads the list
                        // when message 3 arrives.
                        homeWorkGroup=homeWorkGroupListModel.getData();
                        String info = homeWorkGroupListModel.getInfo();
                        int status = homeWorkGroupListModel.getStatus();

                        if (homeWorkGroup != null) {
                            if (status == 1) {
                                //将获取的值传入到handler中
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);

                            } else {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    /**
     * Loads the group header and binds it directly inside the success callback: name, avatar,
     * background image, member count and status count. It also records is_admin for onClick.
     */
    private void requestGroupInfo() {
        Log.i(TAG, group_id);
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://203.0.113.1/?m=home&c=group&a=groupindexinfo")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id",group_id)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        ClassGroupInfoModel classGroupInfoModel = gson.fromJson(s, ClassGroupInfoModel.class);
                        data = classGroupInfoModel.getData();
                        Logger.i(String.valueOf(data));
                        int status = classGroupInfoModel.getStatus();

                        String info = classGroupInfoModel.getInfo();

                        if (data != null) {
                            if (status == 1) {

                                group_name.setText(data.getGroup_name());
                                bitmapUtils.display(iv_avatar,data.getCover_url());
                                bitmapUtils.display(imageView_moments,data.getBackground_url());
                                classes.setText("成员."+data.getMember_num());
                                // Qualified with the outer instance because the local int named
                                // status above shadows the TextView field.
                                ClassStatusReleaseActivity.this.status.setText("状态."+data.getContent_num());
                                is_admin = data.getIs_admin();
                                // A value of 3 hides the invite, settings and post buttons. Any
                                // other value makes invite and settings visible.
                                if(is_admin == 3){
                                    invite_friend.setVisibility(View.GONE);
                                    iv_setting.setVisibility(View.GONE);
                                    writer_status.setVisibility(View.GONE);
                                }else {
                                    invite_friend.setVisibility(View.VISIBLE);
                                    iv_setting.setVisibility(View.VISIBLE);
                                }
                                // With zero posts the two empty-feed hint texts are shown;
                                // otherwise they are hidden.
                                if(data.getContent_num()==0){
                                    status_detail.setVisibility(View.VISIBLE);
                                    status_details.setVisibility(View.VISIBLE);
                                }else{
                                    status_detail.setVisibility(View.GONE);
                                    status_details.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });

    }
    /**
     * Builds the feed request for the current page and rows from a new thread. On success,
     * parseJson appends the page to datas, and message 2 asks the handler to redraw the list. If
     * datas is still null after parsing, meaning no page has returned data yet, the task card's
     * image and play icon are hidden. A failure shows a long toast asking the user to check the
     * network.
     */
    private void requestGroupClassInfo() {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance();
                OkHttpUtils.get("http://203.0.113.1/?m=home&c=content&a=classcontentlist")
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
                                parseJson(s);
                                if (datas != null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    mHandler.sendMessage(msg);
                                } else {

                                    image1.setVisibility(View.GONE);
                                    ib_videoPlay.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                T.showLong(context, "获取网络数据失败,请检查网络");
                            }
                        });
            }
        });
        thread.start();

    }
    /*
   * 解析json
   * */
    private void parseJson(String s) {
        Gson gson = new Gson();
        MechanisamStatusModel homeBean = gson.fromJson(s, MechanisamStatusModel.class);

        addList = homeBean.getData();
        //如果获取下来没有网络数据，表示没有更多了
        if (addList == null || addList.size() == 0) {
            haveMore = false;
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        } else {

            if (datas == null) {
                datas = new ArrayList<>();
            }
            for (MechanisamStatusModel.DataBean bean : addList) {
                datas.add(bean);
            }
        }
    }

    /**
     * Binds network results on the main thread. Code 2 redraws the feed from datas and code 3
     * fills the latest-task card from homeWorkGroup. Other codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (datas != null) {
                        // The adapter is created and attached only for the first message. Later
                        // messages hand it the same datas list through setData.
                        if (classReleaseAdapter == null) {
                            classReleaseAdapter = new MechanisimaStatusAdapter(context, datas);
                            pull_refresh_list.setAdapter(classReleaseAdapter);

                        } else {
                            classReleaseAdapter.setData(datas);
                        }
                        // The click listener is registered again on every code 2 message. It looks
                        // up the tapped position in datas when the click happens and opens the
                        // post detail screen with that post's id.
                        classReleaseAdapter.setOnItemClickListener(new MechanisimaStatusAdapter.MyItemClickListener() {
                            @Override
                            public void onItemClick(View view, int postion) {
                                Intent intent = new Intent(context, StatusDateilActivity.class);
                                intent.putExtra("id", datas.get(postion).getId());

                                startActivity(intent);
                            }

                        });
                    }
                    break;
                case 3:
                    // Only the first task is shown. Without one, the "none" marker is made visible
                    // and the card's fields keep whatever they showed before.
                    if(homeWorkGroup != null && !homeWorkGroup.isEmpty()){
                        HomeWorkGroupListModel.DataBean dataBean = homeWorkGroup.get(0);
                            tv_not.setVisibility(View.GONE);
                            task_id = dataBean.getTask_id();
                            String titles = dataBean.getTitle();
                            // A null title or description hides its TextView instead of showing
                            // empty text.
                            if(titles == null){
                                title.setVisibility(View.GONE);
                            }else {
                                title.setVisibility(View.VISIBLE);
                                title.setText(titles);
                            }
                            String descriptions = dataBean.getDescription();
                        if(descriptions == null){
                            descrition.setVisibility(View.GONE);
                        }else {
                            descrition.setVisibility(View.VISIBLE);
                            descrition.setText(descriptions);
                        }
                        String tag_name = dataBean.getTag_name();
                        rb_tag.setText(tag_name);
                        int is_end = dataBean.getIs_end();
                        // An is_end of 1 shows "finished" and 0 shows "unfinished". Any other
                        // value leaves the previous text.
                        if(is_end == 1){
                            tv_finish.setText("已完成");
                        }else if(is_end == 0){
                            tv_finish.setText("未完成");
                        }
                        String pic_type = dataBean.getPic_type();
                        String picStr=dataBean.getCover_url();
                        // Replaces any existing processing query on the cover URL with a 100x100
                        // thumbnail request. Example: "a.jpg?imageView2/2/w/600" becomes
                        // "a.jpg?imageView2/1/w/100/h/100", and "b.mp4?vframe/jpg/offset/1"
                        // becomes "b.mp4?vframe/png/offset/4/w/100/h/100". A URL with neither
                        // query gets the image suffix appended.
                        if (picStr != null && picStr.contains("?vframe")){
                            int vframeIndex = picStr.indexOf("?vframe");
                            cover_url = picStr.substring(0,vframeIndex)+"?vframe/png/offset/4/w/100/h/100";
                        }else if (picStr != null && picStr.contains("?imageView2")){
                            int imageViewIndex = picStr.indexOf("?imageView2");
                            cover_url = picStr.substring(0,imageViewIndex)+"?imageView2/1/w/100/h/100";
                        }else{
                            cover_url = picStr + "?imageView2/1/w/100/h/100";
                        }
                        // PIC shows the thumbnail without the play icon, VIDEO shows it with the
                        // play icon, and any other type hides both. A null pic_type leaves both
                        // views unchanged.
                        if(pic_type != null){
                            if(pic_type.equals("PIC")){
                                if("".equals(cover_url)){
                                    image1.setVisibility(View.GONE);
                                    ib_videoPlay.setVisibility(View.GONE);
                                }else {
                                    ib_videoPlay.setVisibility(View.GONE);
                                    ImageLoader.getInstance().displayImage(cover_url, image1);
                                }

                            }else if(pic_type.equals("VIDEO")){
                                if("".equals(cover_url)){
                                    image1.setVisibility(View.GONE);
                                    ib_videoPlay.setVisibility(View.GONE);
                                }else {
                                    ImageLoader.getInstance().displayImage(cover_url, image1);
                                    ib_videoPlay.setVisibility(View.VISIBLE);
                                }

                            }else {
                                image1.setVisibility(View.GONE);
                                ib_videoPlay.setVisibility(View.GONE);
                            }
                        }

                        // Completion count shown with the "人" (people) suffix. Zero is shown as
                        // "0人".
                        int complete_num = dataBean.getComplete_num();
                        if(complete_num == 0){
                            people.setText("0人");
                        }else {
                            people.setText(complete_num+"人");
                        }
                        int is_done_task = dataBean.getIs_done_task();
                        // An is_done_task of 1 uses the no_join background and 0 uses the join
                        // background. Any other value keeps the current background.
                        if(is_done_task == 1){
                            join.setBackgroundResource(R.mipmap.no_join);
                        }else if(is_done_task == 0){
                            join.setBackgroundResource(R.mipmap.join);
                        }

                    }else {
                        tv_not.setVisibility(View.VISIBLE);
                    }
                    //我要加入跳到小班当天作业界面
                    join.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent grouplists = new Intent(context, HomeWorkDeatailActivity.class);
                            grouplists.putExtra("task_id",task_id);
                            grouplists.putExtra("group_id",group_id);
                            startActivity(grouplists);
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 向上加载更多
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) {
                page++;
                requestGroupClassInfo();
            }
        }
    };

    /**
     * 刷新页面
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pull_refresh_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    requestGroupInfo();
                    requestGroupList();
                    page = 1;
                    haveMore = true;
                    if(datas != null)
                        datas.clear();
                    if(classReleaseAdapter != null)
                        classReleaseAdapter.notifyDataSetChanged();
                    requestGroupClassInfo();
                }
            }, 500);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.settings:
                // A role of 1 opens the creator settings and any other role opens the join
                // settings. Both receive the group id under the key "groupid" rather than
                // "group_id".
                if (is_admin == 1) {
                    Intent group = new Intent(context, ClassCreateSettingActivity.class);
                    group.putExtra("groupid", group_id);
                    group.putExtra("org_id", org_id);
                    startActivity(group);
                } else {
                    Intent group = new Intent(context, ClassJoinSettingActivity.class);
                    group.putExtra("groupid", group_id);
                    group.putExtra("org_id", org_id);

                    startActivity(group);
                }
                break;
            case R.id.invite_friend:
                Intent invite_friend = new Intent(context, InviteFriendsActivity.class);

                invite_friend.putExtra("group_id",group_id);
                startActivity(invite_friend);
                break;

            case R.id.ll_group_list:
                Intent grouplist = new Intent(context, HomeWorkDeatailActivity.class);
                grouplist.putExtra("task_id",task_id);
                grouplist.putExtra("group_id",group_id);
                startActivity(grouplist);
                break;
            case R.id.group_day:
                Intent group_day = new Intent(context, HomeGroupDayActivity.class);
                    group_day.putExtra("group_id",group_id);

                startActivity(group_day);
                break;
            case R.id.writer_status:
                // Admins (role 1) get the publish menu, which opens only if not already showing.
                // Everyone else goes straight to status creation.
                if (is_admin == 1) {
                    if (bmd != null){
                        if(!bmd.isShowing()){
                            bmd.show();
                        }
                    }
                } else {
                    Intent status_intent = new Intent(context, CreateClassStatusActivity.class);
                    status_intent.putExtra("group_id",group_id);
                    startActivity(status_intent);
                }
                break;
            // Dialog button for publishing homework. It starts job creation for this group, then
            // dismisses the menu.
            case R.id.Photograph:
                Intent job_intent = new Intent(context, CreateClassJobActivity.class);
                job_intent.putExtra("group_id", group_id);

                startActivity(job_intent);
                bmd.dismiss();

                break;
            // Dialog button for publishing a status. It starts status creation, then dismisses the
            // menu.
            case R.id.selectImage_from_local:
                Intent status_intent = new Intent(context, CreateClassStatusActivity.class);
                status_intent.putExtra("group_id",group_id);
                startActivity(status_intent);
                bmd.dismiss();

                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
        }
    }
}
