/*
 * Shows an organization's home page: a background image and title, up to four hot classes, up to
 * four star members, a list of content cards and a paged list of status posts. onCreate reads the
 * org_id extra, sets up the help overlay and the views, then loads page 1 of the statuses. onStart
 * repeats the hot class, info, content card and star member requests each time the screen becomes
 * visible. Each request is an OkHttpUtils call whose callback parses JSON with Gson into a model;
 * hot classes and star members are passed to mHandler as messages 1 and 2 to fill their grids.
 * Reaching the bottom of the scroll view appends the next page of statuses, and pull-to-refresh
 * resets paging and reruns every request.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.weltaren.bipai.activitys.Group.CreateClassListActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.activitys.Group.StatusDateilActivity;
import com.weltaren.bipai.adapter.MechanisimaStatusAdapter;
import com.weltaren.bipai.adapter.MechanismClassAdapter;
import com.weltaren.bipai.adapter.OrgContentAdapter;
import com.weltaren.bipai.adapter.StarmemberAdapter;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.weltaren.bipai.model.mechanismModel.MechanismHotClassModel;
import com.weltaren.bipai.model.mechanismModel.MechanismInfoModel;
import com.weltaren.bipai.model.mechanismModel.StarmemberModel;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.ui.User.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ExpGridView;
import com.weltaren.bipai.view.ListViewDecoration;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.weltaren.bipai.view.MyLinearLayoutManager;
import com.weltaren.bipai.view.widget.MyScrollview;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fields are filled in stages: views in initView, org_id in onCreate, and type, admin_num and id
 * only once parseInfo has run. Code that reads those three must allow for null or zero until the
 * info response arrives.
 */
public class EnterMechanismJoinActivitys extends BaseActivity {

    /**
     * Preferences file BIPAI: onCreate reads the login type and whether the help overlay was
     * already dismissed from it, and the overlay's click handler writes to it.
     */
    private SharedPreferences sp;
        private Context context;
        private MechanisimaStatusAdapter statusAdapter;
        /**
         * Last parsed organization info; it stays null until getOrgInfo succeeds with a data
         * object.
         */
        private MechanismInfoModel.DataBean mechanismInfo;
        private BitmapUtils bitmapUtils;
        private String org_id;
        /**
         * type picks the screen the plus icon opens (OWNER, ADMIN or USER), and together with id
         * it is passed to MechanismClassAdapter; both are null until parseInfo sets them.
         */
        private int admin_num;
        private String type,id;
        private TextView create_groupname,setting,title,textView;
        private RelativeLayout starmemberes,base_titlebar;
        private CircleImageView iv_homepage_icon;
        private ExpGridView hot_class,starmembers;
        private ListViewForScrollView listview;
        private ImageView imageView_moments;
        private SwipeMenuRecyclerView swipe_orgcontent,org_status;
        private SwipeRefreshLayout mSwipeRefreshLayout;
        /**
         * Current page of the status list: set to 1 in onCreate and on refresh, and raised by one
         * each time the scroll view reaches its bottom.
         */
        private int page;
        private ImageButton ib_help;
        /**
         * Page size sent with the list requests.
         */
        private int rows=20;
        /**
         * Cleared when a status page comes back without data, which stops the scroll-to-bottom
         * trigger until a refresh sets it again.
         */
        private boolean haveMore=true;
        private MyScrollview scrollView;
        private List<StarmemberModel.DataBean> starmember;
        private List<MechanismHotClassModel.DataBean> mechanismhotclass;
        /**
         * mechanisamStatus accumulates every loaded status page, while addList holds only the
         * latest page.
         */
        private List<MechanisamStatusModel.DataBean> mechanisamStatus,addList;
        @Override
        protected void onStart() {
            super.onStart();
            requestHotClass();//显示主页热门班级和加了权限管理
            getOrgInfo();//显示主页简介
            OrgcontentStatus();
            MechanisamStarmembers();//显示机构明星社员
            // Another screen may store the id of a deleted status under DEL_STATUS_ID; matching it
            // here removes that row without a refetch. Example: an id that matches the third
            // loaded status removes index 2, and the shortened list is pushed to the adapter.
            String item_id= PreferencesUtils.getString(context,"DEL_STATUS_ID");
            if (mechanisamStatus!=null&&item_id!=null&&statusAdapter!=null) {
                for (int i=0;i<mechanisamStatus.size();i++) {
                    if (item_id.equals(mechanisamStatus.get(i).getId())) {
                        mechanisamStatus.remove(i);
                        statusAdapter.setData(mechanisamStatus);
                        // Ids are treated as unique, so the loop stops at the first match; this
                        // also avoids index shifts from removing entries while iterating.
                        break;
                    }
                }
            }
            // The key is removed whether or not a row matched, so the same deletion is not applied
            // again on the next onStart.
            PreferencesUtils.remove(context, "DEL_STATUS_ID");
        }

        /**
         * Fetches the organization's content cards and builds a new OrgContentAdapter on each
         * success; only page 1 is requested, so this list never pages.
         */
        private void OrgcontentStatus() {
            OkHttpUtils.getInstance();
            OkHttpUtils
                    .post("http://203.0.113.10/?m=home&c=orgnization&a=orgcontent")//
                    .tag(this)//
                    .cacheKey("cacheKey")//
                    .cacheMode(CacheMode.DEFAULT)//
                    .params("org_id", org_id)
                    .params("page", 1) // 每个分类一张卡片，只取第一页
                    .params("rows", rows)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.json(s);
                            Gson gson=new Gson();
                            final MechanisamStatusModel orgtop=gson.fromJson(s, MechanisamStatusModel.class);
                            final List<MechanisamStatusModel.DataBean> orgtopData=orgtop.getData();
                            String info=orgtop.getInfo();
                            int status=orgtop.getStatus();
                            // When status is not 1 or data is missing, nothing on screen changes
                            // and the previous cards stay.
                            if (orgtopData!=null&&status==1){
                                OrgContentAdapter orgContentAdapter=new OrgContentAdapter(context,orgtopData,org_id);

                                // Nested scrolling is turned off so the list moves with the
                                // enclosing scroll view instead of scrolling on its own.
                                swipe_orgcontent.setNestedScrollingEnabled(false);

                                swipe_orgcontent.setAdapter(orgContentAdapter);

                                // 详情
                                orgContentAdapter.setOnItemClickListener(new OrgContentAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent statusdetail=new Intent(context, StatusDateilActivity.class);
                                        // The click reads from orgtopData captured by this
                                        // callback, so positions match the adapter that was built
                                        // from the same list.
                                        statusdetail.putExtra("id",orgtopData.get(position).getId());
                                        context.startActivity(statusdetail);
                                    }

                                });

                            }
                        }


                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(context,"获取网络数据失败",Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        /**
         * Loads the organization's info; parsing and view updates happen in parseInfo.
         */
        private void getOrgInfo() {
            OkHttpUtils.getInstance();
            OkHttpUtils.get("http://203.0.113.10/?m=home&c=orgnization&a=orgindexinfo")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.DEFAULT)
                    .params("org_id",org_id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.json(s);
                            parseInfo(s);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            T.showLong(context, "获取数据失败");
                        }
                    });
        }

        /**
         * Loads star members into the starmember field. A null list hides the whole section.
         * Status 1 shows the section and posts message 2 so that mHandler fills the grid. Status 0
         * shows the server's info text.
         */
        private void MechanisamStarmembers(){
            OkHttpUtils.getInstance();
            OkHttpUtils
                    .post("http://203.0.113.10/?m=home&c=orgnization&a=starmember")//
                    .tag(this)//
                    .cacheKey("cacheKey")//
                    .cacheMode(CacheMode.DEFAULT)//
                    .params("org_id",org_id)
                    .params("page",1) // 只显示第一页的前 4 个
                    .params("rows",rows)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.json(s);
                            Gson gson =new Gson();
                            StarmemberModel starmemberModel=gson.fromJson(s,StarmemberModel.class);
                            starmember=starmemberModel.getData();
                            String info=starmemberModel.getInfo();
                            int status=starmemberModel.getStatus();
                            if (starmember==null){
                                starmemberes.setVisibility(View.GONE);
                            }else if (status==1){
                                starmemberes.setVisibility(View.VISIBLE);
                                Message message=new Message();
                                message.what=2;
                                mHandler.sendMessage(message);
                            }else if (status==0){
                                Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            T.showLong(context, "获取数据失败");
                        }
                    });
        }

        /**
         * Loads one page of status posts for the current page value and appends it to
         * mechanisamStatus, so callers must set page first: 1 for a fresh list, or page plus one
         * for the next page.
         */
        private void MechanisamStatus(){

            OkHttpUtils.getInstance();
            OkHttpUtils.get("http://203.0.113.10/?m=home&c=content&a=orgcontentlist")//
                    .tag(this)//
                    .cacheKey("cacheKey")//
                    .cacheMode(CacheMode.DEFAULT)//
                    .params("org_id",org_id)
                    .params("page",page)
                    .params("rows",rows)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            Logger.json(s);
                            Gson gson=new Gson();
                            MechanisamStatusModel mechanisamStatusModel=gson.fromJson(s, MechanisamStatusModel.class);

                            addList=mechanisamStatusModel.getData();
                            // A page without data is taken as the end of the list; haveMore turns
                            // false so the scroll listener stops requesting.
                            if (addList==null){
                                haveMore=false;
                                Toast.makeText(context,"没有更多了",Toast.LENGTH_SHORT).show();
                            }else{
                                // The list is created on the first page only; later pages and
                                // refreshes reuse it, and a refresh empties it first.
                                if (mechanisamStatus==null){
                                    mechanisamStatus=new ArrayList<MechanisamStatusModel.DataBean>();
                                }
                                // Rows are appended in response order. Example: with rows 20,
                                // after pages 1 and 2 the list holds up to 40 items, and positions
                                // 20 to 39 come from page 2.
                                for (MechanisamStatusModel.DataBean dataBean: addList) {
                                    mechanisamStatus.add(dataBean);
                                }
                                String info=mechanisamStatusModel.getInfo();
                                int status=mechanisamStatusModel.getStatus();
                                if (mechanisamStatus==null){
                                    title.setVisibility(View.GONE);
                                    textView.setVisibility(View.VISIBLE);
                                }else if (status==1){
                                    title.setVisibility(View.VISIBLE);
                                    textView.setVisibility(View.GONE);
                                    // The adapter is created once and afterwards only receives the
                                    // grown list, so the RecyclerView keeps the same adapter
                                    // across pages.
                                    if (statusAdapter==null) {
                                        statusAdapter = new MechanisimaStatusAdapter(context, mechanisamStatus);
                                        org_status.setNestedScrollingEnabled(false);
                                        org_status.setAdapter(statusAdapter);
                                    }else{
                                        statusAdapter.setData(mechanisamStatus);
                                    }
                                    //详情
                                    statusAdapter.setOnItemClickListener(new MechanisimaStatusAdapter.MyItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Intent intent = new Intent(context, StatusDateilActivity.class);
                                            intent.putExtra("id", mechanisamStatus.get(position).getId());
                                            startActivity(intent);
                                        }
                                    });
                                }else{
                                    Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            T.showLong(context, "获取数据失败");
                        }

                    });
        }

        /**
         * Parses the info response; if data is absent it returns before touching type, admin_num
         * or id, so those keep their previous values.
         */
        private void parseInfo(String s) {
            Gson gson=new Gson();
            MechanismInfoModel mechanismInfoModel=gson.fromJson(s,MechanismInfoModel.class);
            mechanismInfo=mechanismInfoModel.getData();
            if (mechanismInfo==null){
                return;
            }
            String background_url=mechanismInfo.getBackground_url();
            String name= mechanismInfo.getName();
            // The organization's name becomes the activity title.
            setTitle(name);
            type=mechanismInfo.getType();
            admin_num=mechanismInfo.getAdmin_num();
            id=mechanismInfo.getId();
            // An empty or null background URL falls back to the bundled default image; otherwise
            // BitmapUtils loads the URL into the header image.
            if (TextUtils.isEmpty(background_url)){
                imageView_moments.setImageResource(R.mipmap.drawable_default);
            }else{
                bitmapUtils.display(imageView_moments,background_url);
            }
        }

        /**
         * org_id must be in the launching intent, because every request sends it as it is.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context=this;
            org_id=getIntent().getStringExtra("org_id");
            base_titlebar=(RelativeLayout)findViewById(R.id.rl_titlebar);
            sp=context.getSharedPreferences("BIPAI",MODE_PRIVATE);
            // LOGIN_TYPE and LEAD_FIRST_ORG default to 0. Only login type 1 takes part in the help
            // overlay: with LEAD_FIRST_ORG 0 the overlay and alternate title bar show until
            // tapped, and with 1 they stay hidden. For other login types neither branch runs, and
            // the views keep their layout state.
            int logintype=sp.getInt("LOGIN_TYPE",0);
            int if_first=sp.getInt("LEAD_FIRST_ORG",0);
            ib_help=(ImageButton)findViewById(R.id.ib_help);
            if(logintype==1){
                if(if_first==0){
                    ib_help.setVisibility(View.VISIBLE);
                    getTitleBar().setVisibility(View.GONE);
                    base_titlebar.setVisibility(View.VISIBLE);
                    ib_help.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ib_help.setVisibility(View.GONE);
                            getTitleBar().setVisibility(View.VISIBLE);
                            base_titlebar.setVisibility(View.GONE);
                            // Writing 1 makes the overlay show only until its first tap; commit
                            // writes the change synchronously.
                            sp.edit().putInt("LEAD_FIRST_ORG",1).commit();
                        }
                    });
                }
                else if (if_first==1){
                    ib_help.setVisibility(View.GONE);
                    getTitleBar().setVisibility(View.VISIBLE);
                    base_titlebar.setVisibility(View.GONE);
                }
            }
            // Views must be found before MechanisamStatus runs, because its callback uses title,
            // textView and org_status.
            initView();
            // Starts the status list at page 1; onStart, which follows onCreate, loads the other
            // sections.
            page=1;
            MechanisamStatus();

        }

        /**
         * Layout id handed to BaseActivity; the findViewById calls in onCreate and initView expect
         * its ids to exist.
         */
        @Override
        protected int getContentView() {
          return   R.layout.enter_mechanism_activitys;
        }

        private void initView() {

            // Used by parseInfo to load the background image from its URL.
            bitmapUtils= new BitmapUtils(context);
            //获取背景图
            imageView_moments=(ImageView)findViewById(R.id.imageView_moments);
            //热门班级
            hot_class=(ExpGridView)findViewById(R.id.hot_class);
            //加号全部班级
            iv_homepage_icon=(CircleImageView)findViewById(R.id.iv_homepage_icon);
            //创建
            create_groupname=(TextView)findViewById(R.id.create_groupname);
            textView=(TextView)findViewById(R.id.textView);
            //明星社员
            starmemberes=(RelativeLayout) findViewById(R.id.starmember);
            starmembers=(ExpGridView)findViewById(R.id.starmembers);
            //机构状态
            swipe_orgcontent=(SwipeMenuRecyclerView)findViewById(R.id.swipe_orgcontent);
            // Each recycler view needs a layout manager before an adapter is set. The content list
            // uses MyLinearLayoutManager and the status list a plain LinearLayoutManager.
            swipe_orgcontent.setLayoutManager(new MyLinearLayoutManager(context));
            swipe_orgcontent.setHasFixedSize(true);
            swipe_orgcontent.setItemAnimator(new DefaultItemAnimator());
            swipe_orgcontent.addItemDecoration(new ListViewDecoration()); // 添加分割线
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
            // 发起刷新任务
            mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
            org_status=(SwipeMenuRecyclerView)findViewById(R.id.org_status);
            org_status.setLayoutManager(new LinearLayoutManager(context));
            org_status.setHasFixedSize(true);
            org_status.setItemAnimator(new DefaultItemAnimator());
            org_status.addItemDecoration(new ListViewDecoration()); // 添加分割线

            scrollView=(MyScrollview)findViewById(R.id.scrollView);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_UP:
                            // The child's measured height equals the visible height plus the
                            // scroll offset only when the view is scrolled fully down. Example:
                            // with content 2000, view 800 and scrollY 1200 the sum is 2000, so the
                            // next page loads; scrollY 1199 does not. The check runs only when the
                            // finger lifts, and only while haveMore is true.
                            if (scrollView.getChildAt(0).getMeasuredHeight() == v.getHeight() + v.getScrollY() && haveMore) {
                                // 加载数据
                                Log.d("scroll view",event.getAction()+"bottom"+page);
                                // page is raised before the request, so the callback appends the
                                // following page.
                                page++;
                                MechanisamStatus();
                            }
                            break;
                    }
                    // Returning false leaves the touch to the scroll view, so it still scrolls
                    // normally.
                    return false;
                }
            });
            title=(TextView)findViewById(R.id.title);
            iv_homepage_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 机构信息尚未加载
                    if (type == null) {
                        return;
                    }
                    // OWNER and ADMIN open the class list with org_id, and USER opens the join
                    // screen; any other value matches no case and does nothing.
                    switch (type) {
                        case "OWNER": {
                            Intent moreclass = new Intent(context, CreateClassListActivity.class);
                            moreclass.putExtra("org_id", org_id);
                            context.startActivity(moreclass);
                        }break;
                        case "ADMIN": {Intent moreclasses = new Intent(context, CreateClassListActivity.class);
                            moreclasses.putExtra("org_id", org_id);
                            context.startActivity(moreclasses);}
                            break;
                        case "USER":
                            Intent joinclass=new Intent(context, JoinClassActivity.class);
                            joinclass.putExtra("org_id",org_id);
                            context.startActivity(joinclass);
                           break;
           }
        }
    });
    }

    /**
     * Loads the organization's active classes from a new thread. On success with status 1 and
     * data, it stores them in mechanismhotclass and posts message 1 so that mHandler builds the
     * grid.
     */
    private void requestHotClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpUtils.getInstance();
                OkHttpUtils
                        .post("http://203.0.113.10/?m=home&c=orgnization&a=activegroup")//
                        .tag(this)//
                        .cacheKey("cacheKey")//
                        .cacheMode(CacheMode.DEFAULT)//
                        .params("org_id",org_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson=new Gson();
                                MechanismHotClassModel mechanismHotClassModel =gson.fromJson(s,MechanismHotClassModel.class);
                                mechanismhotclass=mechanismHotClassModel.getData();

                                String info=mechanismHotClassModel.getInfo();
                                int status=mechanismHotClassModel.getStatus();
                                // Responses with another status or with no data leave the grid as
                                // it was.
                                if (status==1&&mechanismhotclass!=null){
                                    if (status==1){
                                        Message message=new Message();
                                        message.what=1;
                                        mHandler.sendMessage(message);
                                    }else if (status==0){
                                        Toast.makeText(context,"该机构下暂无班级",Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                T.showLong(context, "获取数据失败");
                            }
                        });
            }
        }).start();
    }

    /**
     * After a 500 ms delay it stops the spinner and reloads everything, starting the status list
     * again from page 1.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {// 刷新被触发
            org_status.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spinner is stopped before the requests start, so it does not wait for
                    // them to finish.
                    mSwipeRefreshLayout.setRefreshing(false); // 停止刷新
                    page=1;
                    haveMore=true;
                    // Clearing the list rather than replacing it keeps the reference the adapter
                    // holds; MechanisamStatus then refills it from page 1.
                    if (mechanisamStatus!=null)
                        mechanisamStatus.clear();
                    requestHotClass();//显示主页热门班级和加了权限管理
                    getOrgInfo();//显示主页简介
                    OrgcontentStatus();
                    MechanisamStatus();//显示机构下状态
                    MechanisamStarmembers();//显示机构明星社员

                }
            }, 500);
        }
    };

    /**
     * Created as an activity field, so its default looper is the main thread's. Messages 1 and 2
     * build the hot class and star member grids from the fields that their requests filled.
     */
    public Handler mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        // Copies at most four hot classes, because the loop breaks after index 3.
                        // Example: six classes give indexes 0 to 3, while two classes give both.
                        ArrayList<MechanismHotClassModel.DataBean>  hotClasses=new ArrayList<>();
                        for (int i=0;i<mechanismhotclass.size();i++){
                            hotClasses.add(mechanismhotclass.get(i));
                            if (i==3){
                                break;
                            }
                        }
                        // type and id come from parseInfo; if the info response has not arrived
                        // yet, they are passed as null.
                        MechanismClassAdapter adapter=new MechanismClassAdapter(context,hotClasses,type,id);
                        hot_class.setAdapter(adapter);
                        // Once the grid exists, the separate plus icon and create label are
                        // hidden.
                        iv_homepage_icon.setVisibility(View.GONE);
                        create_groupname.setVisibility(View.GONE);
                        hot_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // With four copied classes, position 4 returns here, so only
                                // positions 0 to 3 reach the lookup below.
                                if (position == hotClasses.size()) {
                                    return; // 最后一格是加号，由它的图片处理
                                }

                                    Intent intent = new Intent(context, ClassStatusReleaseActivity.class);
                                    // Looks up by position in the full mechanismhotclass list;
                                    // positions 0 to 3 match because the copy keeps the first four
                                    // in order.
                                    String classId = mechanismhotclass.get(position).getId();
                                    intent.putExtra("id1", classId);
                                    context.startActivity(intent);
                            }
                        });break;
                    case 2:
                        // Star members get the same four-item cap as hot classes: at most members
                        // 0 to 3 are shown.
                        ArrayList<StarmemberModel.DataBean>  starMembers=new ArrayList<>();
                        for (int i=0;i<starmember.size();i++){
                            starMembers.add(starmember.get(i));
                            if (i==3){
                                break;
                            }
                        }
                        StarmemberAdapter adapters=new StarmemberAdapter(context,starMembers);
                        starmembers.setAdapter(adapters);break;
                }
                super.handleMessage(msg);
            }
        };

}
