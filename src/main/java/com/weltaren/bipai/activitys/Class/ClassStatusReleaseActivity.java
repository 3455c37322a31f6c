/*
 * Shows one class group: a header with the group's details, a card for its newest task, and a
 * paged list of the class's status posts. onCreate reads the group and org ids from the intent and
 * loads page 1 of posts. Every onStart reloads the header and the task card, then removes one post
 * whose id was stored under DEL_STATUS_ID. Each page of posts is appended to statusdetail, which
 * is shared with the adapter. A footer pull loads the next page, and a header pull or a refresh
 * intent resets to page 1. The is_admin value from the group info decides which controls are shown
 * and where the settings and writer buttons lead.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Job.HomeGroupDayActivity;
import com.weltaren.bipai.activitys.Job.HomeWorkDeatailActivity;
import com.weltaren.bipai.activitys.status.CreateClassJobActivity;
import com.weltaren.bipai.activitys.status.CreateClassStatusActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.adapter.MechanisimaStatusAdapter;
import com.weltaren.bipai.adapter.TreadingStatusAdapter;
import com.weltaren.bipai.model.ClassGroupInfoModel;
import com.weltaren.bipai.model.mechanismModel.HomeWorkGroupListModel;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.weltaren.bipai.view.widget.MyScrollview;
import com.weltaren.bipai.view.widget.RefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles clicks from its own views and from the bottom dialog's buttons, and acts as both the
 * header (pull-down) and footer (pull-up) refresh listener of refresh_layout.
 */
public class ClassStatusReleaseActivity extends BaseActivity implements View.OnClickListener,
        RefreshListView.OnHeaderRefreshListener, RefreshListView.OnFooterRefreshListener {

    private static final String TAG = "ClassStatusReleas";
    /**
     * Bottom dialog whose confirm, middle and cancel listeners are this activity, so its buttons
     * reach onClick as the Photograph, selectImage_from_local and dimiss_dialoag cases.
     */
    private BottomMenuDialog bmd;
    private Context context;
    private ImageView back;
    private TextView iv_setting;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView imageView_moments, writer_status, live_status;
    private CircleImageView iv_avatar;
    private TextView group_name, status_details, status_detail;
    private TextView classes, status, descrition, class_status, title;
    private Button invite_friend;
    private SwipeMenuRecyclerView seeding, classstatus;
    private TreadingStatusAdapter treadingStatusAdapter;
    /**
     * Page size sent with every post-list request.
     */
    private int rows = 20;
    /**
     * group_id comes from the intent extra "id1" and goes with every request. task_id is null
     * until requestGroupList succeeds, then holds the newest task's id.
     */
    private String group_id, task_id;
    private RefreshListView refresh_layout;
    /**
     * 1-based page of the post list. The footer refresh increments it, and the header refresh sets
     * it back to 1.
     */
    private int page;
    private ClassGroupInfoModel.DataBean data;
    private ImageView image1;
    private ImageView ib_videoPlay;
    private TextView people, join;
    private TextView rb_tag;
    private List<HomeWorkGroupListModel.DataBean> homeWorkGroup;
    private LinearLayout ll_group_list;
    private TextView tv_not;
    private ListViewForScrollView listView;
    private MyScrollview scrollView;
    /**
     * All posts loaded so far, across pages. It stays null until a page returns at least one item,
     * and the adapter is fed this same list.
     */
    private List<MechanisamStatusModel.DataBean> statusdetail;
    /**
     * Only the items from the latest post-list response, which parseJson then appends to
     * statusdetail.
     */
    private List<MechanisamStatusModel.DataBean> addList;
    private MechanisimaStatusAdapter classReleaseAdapter;
    private List<MechanisamStatusModel.DataBean> orgtopData;
    private RelativeLayout group_day;
    /**
     * Set false when a page comes back empty and reset to true on header refresh.
     */
    private boolean haveMore = true;
    private View _emptyView;
    /**
     * Role value from the group info. It is 0 until that response arrives, so settings and writer
     * clicks do nothing before then. 3 hides the member controls, 1 and 2 pick the settings screen
     * and the writer action.
     */
    private int is_admin;
    private String org_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
        // group_id and org_id must be read before initView, because initView sends the first
        // post-list request with group_id.
        context = this;
        group_id = getIntent().getStringExtra("id1");
        org_id = getIntent().getStringExtra("org_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.class_status_release;
    }

    private void initView() {

        status_detail = (TextView) findViewById(R.id.status_detail);
        status_details = (TextView) findViewById(R.id.status_details);
        // The two labels mean "publish homework" and "publish status". They map to the Photograph
        // and selectImage_from_local cases in onClick.
        bmd = new BottomMenuDialog(context, "发布作业", "发布动态");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);
        back = (ImageView) findViewById(R.id.back);
        iv_setting = (TextView) findViewById(R.id.settings);
        group_name = (TextView) findViewById(R.id.group_name);
        imageView_moments = (ImageView) findViewById(R.id.imageView_moments);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        classes = (TextView) findViewById(R.id.classes);
        status = (TextView) findViewById(R.id.status);
        writer_status = (ImageView) findViewById(R.id.writer_status);
        invite_friend = (Button) findViewById(R.id.invite_friend);
        live_status = (ImageView) findViewById(R.id.live_status);
        live_status.setOnClickListener(this);
        back.setOnClickListener(this);
        writer_status.setOnClickListener(this);
        invite_friend.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        group_day = (RelativeLayout) findViewById(R.id.group_day);
        group_day.setOnClickListener(this);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        class_status = (TextView) findViewById(R.id.class_status);
        title = (TextView) findViewById(R.id.title);
        descrition = (TextView) findViewById(R.id.descrition);
        image1 = (ImageView) findViewById(R.id.image1);
        ib_videoPlay = (ImageView) findViewById(R.id.ib_videoPlay);
        people = (TextView) findViewById(R.id.people);
        join = (TextView) findViewById(R.id.join);
        rb_tag = (TextView) findViewById(R.id.rb_tag);
        ll_group_list = (LinearLayout) findViewById(R.id.ll_group_list);
        ll_group_list.setOnClickListener(this);
        tv_not = (TextView) findViewById(R.id.out);
        _emptyView = getLayoutInflater().inflate(R.layout.no_data_layout, null);
        _emptyView.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        status_detail.setVisibility(View.VISIBLE);
        refresh_layout = (RefreshListView) findViewById(R.id.refresh_layout);//顶部上拉刷新
        refresh_layout.setOnHeaderRefreshListener(this);
        refresh_layout.setOnFooterRefreshListener(this);
        // Stamps the refresh header's last-updated text with the current local time.
        refresh_layout.setLastUpdated(new Date().toLocaleString());
        //发布动态
        classstatus = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view_class_status);
        classstatus.setLayoutManager(new LinearLayoutManager(context));// 布局管理器。
        // Items are assumed not to change the RecyclerView's own size, so adapter updates skip a
        // full relayout.
        classstatus.setHasFixedSize(true);                            // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        classstatus.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        // The first request must use page 1. Later pages come only from onFooterRefresh.
        page = 1;
        requestGroupClassInfo();
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // These run on every return to the screen, not only the first time. This keeps the header
        // counts and the task card current after returning from other screens.
        requestGroupInfo();
        requestGroupList();

        // Another screen may store a deleted post's id here. On the first onStart the list is
        // still null because the request is asynchronous, so the loop is skipped.
        String item_id = PreferencesUtils.getString(context, "DEL_STATUS_ID");
        if (statusdetail != null && item_id != null && classReleaseAdapter != null) {
            for (int i = 0; i < statusdetail.size(); i++) {
                if (item_id.equals(statusdetail.get(i).getId())) {
                    statusdetail.remove(i);
                    classReleaseAdapter.setData(statusdetail);
                    break;
                }
            }
        }
        // The key is removed whether or not a match was found, so a stored id is applied at most
        // once.
        PreferencesUtils.remove(context, "DEL_STATUS_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Launching this activity again with "refresh"=true reloads everything the same way a
        // pull-down does.
        boolean refresh = intent.getBooleanExtra("refresh", false);
        if (refresh) {
            onHeaderRefresh(refresh_layout);
        }
    }

    /**
     * Fetches page 1 with one row, so only the newest task is shown in the card.
     */
    private void requestGroupList() {
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://app-server.example/index.php?m=home&c=content&a=grouptasklist")//首页上部分的内容
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .params("page", 1)
                .params("rows", 1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        // Either header request finishing ends the pull-down indicator.
                        refresh_layout.onHeaderRefreshComplete();
                        Gson gson = new Gson();
                        HomeWorkGroupListModel homeWorkGroupListModel = gson.fromJson(s, HomeWorkGroupListModel.class);
                        homeWorkGroup = homeWorkGroupListModel.getData();
                        homeWorkGroupListModel.getInfo();
                        int status = homeWorkGroupListModel.getStatus();
                        // A null or empty data list shows the "out" text view. A status other than 1
                        // leaves the card as it was.
                        if (homeWorkGroup == null || homeWorkGroup.isEmpty()) {
                            tv_not.setVisibility(View.VISIBLE);
                        } else {
                            if (status == 1) {
                                tv_not.setVisibility(View.GONE);
                                // Uses the first entry as the card's task. task_id is kept for
                                // both the card and the ll_group_list click.
                                final HomeWorkGroupListModel.DataBean dataBean = homeWorkGroup.get(0);
                                task_id = dataBean.getTask_id();
                                String titles = dataBean.getTitle();
                                String tag_name = dataBean.getTag_name();
                                rb_tag.setText(tag_name);
                                if (titles == null) {
                                    rb_tag.setVisibility(View.GONE);
                                    title.setVisibility(View.GONE);
                                } else {
                                    rb_tag.setVisibility(View.VISIBLE);
                                    title.setVisibility(View.VISIBLE);
                                    // The title is prefixed with a run of full-width and plain
                                    // spaces, which indents its first line.
                                    title.setText("　　　 " + titles);
                                }
                                String descriptions = dataBean.getDescription();
                                if (descriptions == null) {
                                    descrition.setVisibility(View.GONE);
                                } else {
                                    descrition.setVisibility(View.VISIBLE);
                                    descrition.setText(descriptions);
                                }
                                String pic_type = dataBean.getPic_type();
                                String picStr = dataBean.getCover_url();
                                String cover_url;
                                // Resizes the cover to a 100x100 thumbnail by rewriting its query.
                                // For example, "v.mp4?vframe/jpg/offset/1" becomes
                                // "v.mp4?vframe/png/offset/4/w/100/h/100", and
                                // "a.jpg?imageView2/2/w/600" becomes
                                // "a.jpg?imageView2/1/w/100/h/100". A URL with neither query, such
                                // as "a.jpg", just gets the imageView2 suffix appended.
                                if (picStr != null && picStr.contains("?vframe")) {
                                    cover_url = picStr.substring(0, picStr.indexOf("?vframe")) + "?vframe/png/offset/4/w/100/h/100";
                                } else if (picStr != null && picStr.contains("?imageView2")) {
                                    cover_url = picStr.substring(0, picStr.indexOf("?imageView2")) + "?imageView2/1/w/100/h/100";
                                } else {
                                    cover_url = picStr + "?imageView2/1/w/100/h/100";
                                }
                                // The type is compared ignoring case. PIC shows the image without
                                // the play icon, VIDEO and AUDIO show the play icon over it, and
                                // any other type hides both and shows the description. When a
                                // cover is shown the description is hidden, and a null type leaves
                                // all visibilities unchanged.
                                if (pic_type != null) {
                                    if (pic_type.equalsIgnoreCase("PIC")) {
                                        if ("".equals(cover_url)) {
                                            image1.setVisibility(View.GONE);
                                            ib_videoPlay.setVisibility(View.GONE);
                                        } else {
                                            ib_videoPlay.setVisibility(View.GONE);
                                            ImageLoader.getInstance().displayImage(cover_url, image1);
                                            descrition.setVisibility(View.GONE);
                                        }

                                    } else if (pic_type.equalsIgnoreCase("VIDEO")) {
                                        if ("".equals(cover_url)) {
                                            image1.setVisibility(View.GONE);
                                            ib_videoPlay.setVisibility(View.GONE);
                                        } else {
                                            ImageLoader.getInstance().displayImage(cover_url, image1);
                                            descrition.setVisibility(View.GONE);
                                            ib_videoPlay.setVisibility(View.VISIBLE);
                                        }
                                    } else if (pic_type.equalsIgnoreCase("AUDIO")) {
                                        if ("".equals(cover_url)) {
                                            image1.setVisibility(View.GONE);
                                            ib_videoPlay.setVisibility(View.GONE);
                                        } else {
                                            ImageLoader.getInstance().displayImage(cover_url, image1);
                                            descrition.setVisibility(View.GONE);
                                            ib_videoPlay.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        image1.setVisibility(View.GONE);
                                        ib_videoPlay.setVisibility(View.GONE);
                                        descrition.setVisibility(View.VISIBLE);
                                    }

                                }
                                int complete_num = dataBean.getComplete_num();
                                people.setText(complete_num + "人");
                                int is_done_task = dataBean.getIs_done_task();
                                int is_end = dataBean.getIs_end();

                                // The label follows is_done_task (1 means joined, 0 means not).
                                // The button turns gray if the task has ended or is already done,
                                // and orange only when both flags are 0. Other values keep the
                                // previous text and background.
                                if (is_done_task == 1) {
                                    join.setText("已参加");
                                } else if (is_done_task == 0) {
                                    join.setText("参加");
                                }
                                if (is_end == 1 || (is_done_task == 1)) {
                                    join.setBackgroundResource(R.drawable.btn_shape_circle_gray);
                                } else if (is_end == 0 && is_done_task == 0) {
                                    join.setBackgroundResource(R.drawable.btn_shap_orange);
                                }
                                // Each successful load replaces this listener. It reads the
                                // task_id field at click time, so it always opens the latest task.
                                join.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent grouplists = new Intent(context, HomeWorkDeatailActivity.class);
                                        grouplists.putExtra("task_id", task_id);
                                        grouplists.putExtra("group_id", group_id);
                                        startActivity(grouplists);
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        refresh_layout.onHeaderRefreshComplete();
                        T.showLong(context, "获取网络数据失败,请检查网络");
                    }
                });
    }

    /**
     * Loads the header: name, avatar, background, member and post counts, and the role that gates
     * the action controls.
     */
    private void requestGroupInfo() {
        Log.i(TAG, group_id);
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://app-server.example/?m=home&c=group&a=groupindexinfo")//班级详情信息
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        refresh_layout.onHeaderRefreshComplete();
                        Gson gson = new Gson();
                        ClassGroupInfoModel calssInfo = gson.fromJson(s, ClassGroupInfoModel.class);
                        data = calssInfo.getData();
                        Logger.i(String.valueOf(data));
                        int status = calssInfo.getStatus();
                        String info = calssInfo.getInfo();
                        if (data != null) {
                            if (status == 1) {
                                group_name.setText(data.getGroup_name());
                                // Picasso refuses an empty path, which a class without a cover or
                                // background gets; the views keep their default images then.
                                if (!TextUtils.isEmpty(data.getCover_url()))
                                    Picasso.with(context).load(data.getCover_url()).into(iv_avatar);
                                if (!TextUtils.isEmpty(data.getBackground_url()))
                                    Picasso.with(context).load(data.getBackground_url()).into(imageView_moments);
                                classes.setText("成员." + data.getMember_num());
                                // Qualified with the activity because the local int status hides
                                // the TextView field.
                                ClassStatusReleaseActivity.this.status.setText("状态." + data.getContent_num());
                                is_admin = data.getIs_admin();
                                // Role 3 hides invite, settings, writer and live. Any other value
                                // shows them all.
                                if (is_admin == 3) {
                                    invite_friend.setVisibility(View.GONE);
                                    iv_setting.setVisibility(View.GONE);
                                    writer_status.setVisibility(View.GONE);
                                    live_status.setVisibility(View.GONE);
                                } else {
                                    invite_friend.setVisibility(View.VISIBLE);
                                    iv_setting.setVisibility(View.VISIBLE);
                                    writer_status.setVisibility(View.VISIBLE);
                                    live_status.setVisibility(View.VISIBLE);

                                }
                                // A post count of 0 shows the two empty-state texts above the
                                // list.
                                if (data.getContent_num() == 0) {
                                    status_detail.setVisibility(View.VISIBLE);
                                    status_details.setVisibility(View.VISIBLE);

                                } else {
                                    status_detail.setVisibility(View.GONE);
                                    status_details.setVisibility(View.GONE);
                                }

                            } else {
                                // A failed status shows the server's info message. Null data is
                                // ignored silently.
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        refresh_layout.onHeaderRefreshComplete();
                        T.showLong(context, "获取网络数据失败,请检查网络");
                    }
                });
    }


    /**
     * Requests the current page. The caller sets page first: 1 on create and refresh, page+1 on
     * footer pull.
     */
    private void requestGroupClassInfo() { //班级详情动态列表
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://app-server.example/?m=home&c=content&a=classcontentlist")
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
                        Gson gson = new Gson();
                        MechanisamStatusModel homeBean = gson.fromJson(s, MechanisamStatusModel.class);
                        addList = homeBean.getData();
                        String info = homeBean.getInfo();
                        int status = homeBean.getStatus();
                        // parseJson works from the addList field, so addList must be assigned
                        // first. Items are appended before the status is checked.
                        parseJson(s);
                        refresh_layout.onFooterRefreshComplete();
                        // Null here means no page has ever returned items, so the post section
                        // header stays hidden.
                        if (statusdetail == null) {
                            class_status.setVisibility(View.GONE);
                        } else {
                            if (status == 1) {
                                class_status.setVisibility(View.VISIBLE);
                                // The adapter is created once, on the first non-empty result.
                                // Later pages and refreshes re-feed the same list through setData.
                                if (classReleaseAdapter == null) {
                                    classReleaseAdapter = new MechanisimaStatusAdapter(context, statusdetail);
                                    classstatus.setAdapter(classReleaseAdapter);
                                } else {
                                    classReleaseAdapter.setData(statusdetail);
                                }
                                classReleaseAdapter.setOnItemClickListener(new MechanisimaStatusAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int postion) {
                                        // Takes the room id of the first LIVE attachment. Posts
                                        // without one pass an empty chatRoomId.
                                        List<MechanisamStatusModel.DataBean.PicBean> list = statusdetail.get(postion).getPic();
                                        String room_id = "";
                                        if (list != null) {
                                            for (int i = 0; i < list.size(); i++) {
                                                if ("LIVE".equalsIgnoreCase(list.get(i).getType())) {
                                                    room_id = list.get(i).getRoom_id();
                                                    break;
                                                }
                                            }
                                        }
                                        int beginTime = statusdetail.get(postion).getCreate_timestamp();
                                        int endTime = statusdetail.get(postion).getUpdate_timestamp();
                                        // For example, create 1000 and update 4725 give 3725
                                        // seconds, shown as "01:02:05". A negative duration passes
                                        // an empty liveLength.
                                        int duration = endTime - beginTime;
                                        String liveLength = duration < 0 ? "" : generateTime(duration);
                                        Intent intent = new Intent(context, StatusDetailActivity.class);
                                        intent.putExtra("id", statusdetail.get(postion).getId());
                                        intent.putExtra("chatRoomId", room_id);
                                        intent.putExtra("liveLength", liveLength);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // Messages containing 更多 ("more") are not toasted. parseJson
                                // already shows its own "no more" toast whenever a page is empty.
                                if (!info.contains("更多"))
                                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        refresh_layout.onFooterRefreshComplete();
                        T.showLong(context, "获取网络数据失败,请检查网络");
                    }
                });
    }

    /**
     * Formats a second count as mm:ss, or hh:mm:ss once it reaches an hour. For example, 59 gives
     * "00:59" and 3600 gives "01:00:00". Hours do not wrap, so 90000 gives "25:00:00".
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Ignores its argument and appends addList to statusdetail, creating the list on the first
     * non-empty page. An empty or null page appends nothing and shows a "no more" toast.
     */
    private void parseJson(String s) {
        if (addList == null || addList.size() == 0) {
            haveMore = false;
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            if (statusdetail == null)
                statusdetail = new ArrayList<>();
            for (MechanisamStatusModel.DataBean bean : addList) {
                statusdetail.add(bean);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings:
                // Role 1 opens the creator settings screen and role 2 the member settings screen,
                // both with the extra key "groupid" rather than "group_id". Other roles do
                // nothing.
                if (is_admin == 1) {
                    Intent group = new Intent(context, ClassCreateSettingActivity.class);
                    group.putExtra("groupid", group_id);
                    group.putExtra("org_id", org_id);
                    startActivity(group);
                } else if (is_admin == 2) {
                    Intent group = new Intent(context, ClassJoinSettingActivity.class);
                    group.putExtra("groupid", group_id);
                    group.putExtra("org_id", org_id);
                    startActivity(group);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.invite_friend:
                Intent invite_friend = new Intent(context, InviteFriendsActivity.class);
                invite_friend.putExtra("group_id", group_id);
                startActivity(invite_friend);
                break;
            case R.id.ll_group_list:
                Intent grouplist = new Intent(context, HomeWorkDeatailActivity.class);
                grouplist.putExtra("task_id", task_id);
                grouplist.putExtra("group_id", group_id);
                startActivity(grouplist);
                break;
            case R.id.group_day://记日记
                Intent group_day = new Intent(context, HomeGroupDayActivity.class);
                group_day.putExtra("group_id", group_id);
                startActivity(group_day);
                break;
            case R.id.writer_status://写状态发作业
                // Role 1 opens the dialog to choose between homework and status. Role 2 goes
                // straight to writing a status, and other roles do nothing.
                if (is_admin == 1) {
                    if (bmd != null && !bmd.isShowing()) {
                        bmd.show();
                    }
                } else if (is_admin == 2) {
                    Intent status_intent = new Intent(context, CreateClassStatusActivity.class);
                    status_intent.putExtra("group_id", group_id);
                    startActivity(status_intent);
                }
                break;
            case R.id.live_status:
                Intent live_intent = new Intent(context, TomLiveStartActivity.class);//直播
                live_intent.putExtra("group_id", group_id);
                startActivity(live_intent);
                break;
            // These three cases are the bottom dialog's buttons, so each one also dismisses it.
            case R.id.Photograph:
                Intent job_intent = new Intent(context, CreateClassJobActivity.class);
                job_intent.putExtra("group_id", group_id);
                job_intent.putExtra("org_id", org_id);
                startActivity(job_intent);
                bmd.dismiss();
                break;
            case R.id.selectImage_from_local://发布状态
                Intent status_intent = new Intent(context, CreateClassStatusActivity.class);
                status_intent.putExtra("group_id", group_id);
                startActivity(status_intent);
                bmd.dismiss();
                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(RefreshListView view) {
        // Waits one second, then requests the next page. The new items are appended to the
        // existing list.
        refresh_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                requestGroupClassInfo();
            }
        }, 1000);

    }


    @Override
    public void onHeaderRefresh(RefreshListView view) {
        refresh_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header, the task card and the post list from page 1 are always reloaded;
                // posts already loaded are cleared first, and the list is told so.
                requestGroupInfo();
                requestGroupList();
                page = 1;
                haveMore = true;
                if (statusdetail != null)
                    statusdetail.clear();
                if (classReleaseAdapter != null)
                    classReleaseAdapter.notifyDataSetChanged();
                requestGroupClassInfo();
                // Ends the pull-down indicator right after sending the requests, not when the
                // responses arrive.
                refresh_layout.onHeaderRefreshComplete();
            }
        }, 1000);
    }
}
