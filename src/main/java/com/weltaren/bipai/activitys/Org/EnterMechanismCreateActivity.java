/*
 * Shows one organisation's page: its header, up to four hot classes, up to four star members, a
 * row of content cards and a paged status list. onCreate loads the first status page once, and
 * onStart reloads the four other sections each time the screen returns. The fields page, haveMore
 * and mechanisamStatus are shared by the scroll listener, the refresh listener, MechanisamStatus
 * and parseJson, and loaded pages pile up in mechanisamStatus. The org-info response fills type
 * and id, which the icon click and the hot-class adapter read later. The hot-class result reaches
 * the views through mHandler with what 1.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.content.Intent;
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
import com.weltaren.bipai.view.MyLinearLayoutManager;
import com.weltaren.bipai.view.widget.MyScrollview;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EnterMechanismCreateActivity extends BaseActivity {

    private TextView textView;
    private RelativeLayout starmemberes;
    /**
     * org_id comes from the launching intent and goes with every request. id is read from the info
     * response and is what the icon click and MechanismClassAdapter receive as the organisation
     * id.
     */
    private String org_id, id;
    private TextView setting, title;
    /**
     * Page size sent with every list request. The content-card and star-member requests also send
     * it, but they always ask for page 1.
     */
    private int rows = 20;
    /**
     * 1-based page of the status list. onCreate and the refresh set it to 1, and the scroll
     * listener raises it by one per bottom-of-list release.
     */
    private int page;
    private MyScrollview scrollView;
    private Context context;
    private List<MechanismHotClassModel.DataBean> mechanismhotclass;
    private SwipeMenuRecyclerView recyclerView;
    private ImageView imageView_moments;
    private ExpGridView hot_class;
    private MechanismInfoModel.DataBean mechanismInfo;
    private SwipeMenuRecyclerView swipe_orgcontent;
    private ExpGridView starmembers;
    private BitmapUtils bitmapUtils;
    /**
     * Role text from the info response. It stays null until parseInfo runs, and the icon click
     * does nothing while it is null.
     */
    private String type;
    private int admin_num;
    /**
     * Created on the first status page that succeeds and reused after that. onStart checks it for
     * null before using it.
     */
    private MechanisimaStatusAdapter statusAdapter;
    private List<StarmemberModel.DataBean> starmember;
    private CircleImageView iv_homepage_icon;
    private android.support.v4.widget.SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView create_groupname;
    /**
     * Every status page loaded so far, in load order. It stays null until some page returns
     * non-null data. After that it is only cleared, never set back to null, so the empty-text
     * branch in MechanisamStatus cannot return after a refresh.
     */
    private List<MechanisamStatusModel.DataBean> mechanisamStatus;
    /**
     * Waits 500 ms, then hides the spinner at once rather than when responses arrive. It resets
     * page and haveMore and empties the loaded statuses before asking for page 1, so page 1
     * replaces the list instead of being appended to the old entries. It then reissues all five
     * requests.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    page = 1;
                    haveMore = true;
                    if (mechanisamStatus != null) {
                        mechanisamStatus.clear();
                    }
                    requestHotClass();
                    getOrgInfo();
                    MechanisamStatus();
                    MechanisamStarmembers();
                    OrgcontentStatus();
                }
            }, 500);
        }
    };
    /**
     * parseJson clears this when a page comes back with null data. Only the refresh sets it back
     * to true. While it is false, reaching the bottom loads nothing.
     */
    private boolean haveMore = true;

    /**
     * Runs on first launch and on every return to this screen. It refreshes only the header-type
     * sections; the status list is not reloaded here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //机构信息
        getOrgInfo();
        //热门班级
        requestHotClass();
        //明星群众
        MechanisamStarmembers();
        OrgcontentStatus();
        //监听删除动态成功
        String item_id = PreferencesUtils.getString(context, "DEL_STATUS_ID");
        // Before the first status page arrives there is nothing to remove. Only the first status
        // whose id matches is dropped, and the adapter then gets the same list back.
        if (mechanisamStatus != null && item_id != null && statusAdapter != null) {
            for (int i = 0; i < mechanisamStatus.size(); i++) {
                if (item_id.equals(mechanisamStatus.get(i).getId())) {
                    mechanisamStatus.remove(i);
                    statusAdapter.setData(mechanisamStatus);
                    break;
                }
            }
        }
        // The key is cleared whether or not a match was found, so a stored id is handled on one
        // start only.
        PreferencesUtils.remove(context, "DEL_STATUS_ID");
    }

    /**
     * Hands the raw body to parseInfo. A network failure only shows a toast, so type and id keep
     * their last values.
     */
    private void getOrgInfo() {
        OkHttpUtils.getInstance()
                .get("http://203.0.113.10/?m=home&c=orgnization&a=orgindexinfo")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        parseInfo(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "网络获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // one card per category, first page only: page belongs to the status list below
    private void OrgcontentStatus() {
        // Page is fixed at 1 and the shared page field is not used. Each success builds a new
        // OrgContentAdapter, which replaces the previous cards.
        OkHttpUtils.getInstance()
                .post("http://203.0.113.10/?m=home&c=orgnization&a=orgcontent")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .params("page", 1)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        MechanisamStatusModel orgtop = gson.fromJson(s, MechanisamStatusModel.class);
                        final List<MechanisamStatusModel.DataBean> orgtopData = orgtop.getData();
                        String info = orgtop.getInfo();
                        final int status = orgtop.getStatus();
                        // The cards change only when data is present and status is 1. In any other
                        // case the old cards stay and no message is shown.
                        if (orgtopData != null) {
                            if (status == 1) {
                                OrgContentAdapter adapter = new OrgContentAdapter(context, orgtopData, org_id);
                                // Turning off nested scrolling lets this list move together with
                                // the enclosing scroll view instead of scrolling on its own.
                                swipe_orgcontent.setNestedScrollingEnabled(false);
                                swipe_orgcontent.setAdapter(adapter);
                                adapter.setOnItemClickListener(new OrgContentAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent statusdetail = new Intent(context, StatusDateilActivity.class);
                                        // Reads from the final list captured for this response, so
                                        // a click always matches the cards this adapter shows.
                                        statusdetail.putExtra("id", orgtopData.get(position).getId());
                                        context.startActivity(statusdetail);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // the first four of the first page
    private void MechanisamStarmembers() {
        OkHttpUtils.getInstance()
                .post("http://203.0.113.10/?m=home&c=orgnization&a=starmember")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .params("page", 1)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        StarmemberModel starmemberModel = gson.fromJson(s, StarmemberModel.class);
                        starmember = starmemberModel.getData();
                        String info = starmemberModel.getInfo();
                        int status = starmemberModel.getStatus();
                        // Null data hides the whole star-member block. With data, status 1 shows
                        // it and status 0 shows the server's info text. Any other status leaves
                        // the block as it was.
                        if (starmember == null) {
                            starmemberes.setVisibility(View.GONE);
                        } else {
                            if (status == 1) {
                                starmemberes.setVisibility(View.VISIBLE);
                                // show at most the first four members
                                List<StarmemberModel.DataBean> list = new ArrayList<>();
                                // Each member is added before the check, so the loop stops after
                                // index 3. With 10 members, indices 0 to 3 are kept (4 members);
                                // with 2 members, both are kept.
                                for (int i = 0; i < starmember.size(); i++) {
                                    list.add(starmember.get(i));
                                    if (i == 3) {
                                        break;
                                    }
                                }
                                StarmemberAdapter adapter = new StarmemberAdapter(context, list);
                                starmembers.setAdapter(adapter);
                            } else if (status == 0) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * GET with the current page. parseJson appends the page before the status is looked at, so
     * data in a response with a non-1 status is still added to the list.
     */
    private void MechanisamStatus() {
        OkHttpUtils.getInstance()
                .get("http://203.0.113.10/?m=home&c=content&a=orgcontentlist")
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
                        MechanisamStatusModel mechanisamStatusModel = gson.fromJson(s, MechanisamStatusModel.class);
                        parseJson(mechanisamStatusModel);
                        String info = mechanisamStatusModel.getInfo();
                        int status = mechanisamStatusModel.getStatus();
                        // A null list means no page has ever returned data, so the header title is
                        // hidden and the empty-state text is shown instead.
                        if (mechanisamStatus == null) {
                            title.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            if (status == 1) {
                                title.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                // After the first page the adapter is given the same accumulated
                                // list again, so it shows every page loaded so far.
                                if (statusAdapter == null) {
                                    statusAdapter = new MechanisimaStatusAdapter(context, mechanisamStatus);
                                    recyclerView.setAdapter(statusAdapter);
                                } else {
                                    statusAdapter.setData(mechanisamStatus);
                                }
                                // The listener is set again for every page. It reads the
                                // accumulated list when clicked, so positions cover all loaded
                                // pages.
                                statusAdapter.setOnItemClickListener(new MechanisimaStatusAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent intent = new Intent(context, StatusDateilActivity.class);
                                        intent.putExtra("id", mechanisamStatus.get(position).getId());
                                        startActivity(intent);
                                    }
                                });

                            } else if (!info.contains("更多")) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * With null data it returns at once, leaving type, id, the background and the title as they
     * were. An empty background URL falls back to the default drawable.
     */
    private void parseInfo(String s) {
        Gson gson = new Gson();
        MechanismInfoModel mechanismInfoModel = gson.fromJson(s, MechanismInfoModel.class);
        mechanismInfo = mechanismInfoModel.getData();
        if (mechanismInfo == null) {
            return;
        }
        String background_url = mechanismInfo.getBackground_url();
        String name = mechanismInfo.getName();
        type = mechanismInfo.getType();
        admin_num = mechanismInfo.getAdmin_num();
        id = mechanismInfo.getId();
        if (TextUtils.isEmpty(background_url)) {
            imageView_moments.setImageResource(R.mipmap.drawable_default);
        } else {
            bitmapUtils.display(imageView_moments, background_url);
        }
        // Replaces the placeholder title set in onCreate with the organisation's name.
        setTitle(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The placeholder title shows until parseInfo renames the page. initView has to run before
        // the first request, because the response callbacks use the views it looks up.
        super.onCreate(savedInstanceState);
        setRightBtnVisible(true);
        setTitle("机构名称");
        context = this;
        org_id = getIntent().getStringExtra("org_id");
        Logger.json(org_id);
        initView();
        // page is set before MechanisamStatus because that method sends it. onStart then issues
        // the remaining requests.
        page = 1;
        MechanisamStatus();
    }

    @Override
    protected int getContentView() {
        return R.layout.enter_mechanism_activity;
    }

    private void initView() {

        bitmapUtils = new BitmapUtils(context);
        imageView_moments = (ImageView) findViewById(R.id.imageView_moments);
        hot_class = (ExpGridView) findViewById(R.id.hot_class);
        iv_homepage_icon = (CircleImageView) findViewById(R.id.iv_homepage_icon);
        create_groupname = (TextView) findViewById(R.id.create_groupname);
        textView = (TextView) findViewById(R.id.textView);

        swipe_orgcontent = (SwipeMenuRecyclerView) findViewById(R.id.swipe_orgcontent);
        // The content-card list uses MyLinearLayoutManager, while the status list below uses the
        // stock LinearLayoutManager.
        swipe_orgcontent.setLayoutManager(new MyLinearLayoutManager(context));
        swipe_orgcontent.setHasFixedSize(true);
        swipe_orgcontent.setItemAnimator(new DefaultItemAnimator());
        swipe_orgcontent.addItemDecoration(new ListViewDecoration());

        starmemberes = (RelativeLayout) findViewById(R.id.starmember);
        starmembers = (ExpGridView) findViewById(R.id.starmembers);
        mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ListViewDecoration());

        scrollView = (MyScrollview) findViewById(R.id.scrollView);

        // load the next page when the finger is lifted at the bottom of the scroll view
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The two sides must be exactly equal. A release a few pixels above the
                        // bottom does not load anything.
                        if (scrollView.getChildAt(0).getMeasuredHeight() == v.getHeight() + v.getScrollY()) {
                            if (haveMore) {
                                Log.d("scroll view", event.getAction() + "bottom" + page);
                                page++;
                                MechanisamStatus();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        title = (TextView) findViewById(R.id.title);
        // OWNER and ADMIN both open the class list with the info id. USER opens the join screen
        // with no extras. Any other role does nothing.
        iv_homepage_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the organisation info has not arrived yet
                if (type == null) {
                    return;
                }
                switch (type) {
                    case "OWNER":
                        Intent moreclass = new Intent(context, CreateClassListActivity.class);
                        moreclass.putExtra("org_id", id);
                        context.startActivity(moreclass);
                        break;
                    case "ADMIN":
                        Intent moreclasses = new Intent(context, CreateClassListActivity.class);
                        moreclasses.putExtra("org_id", id);
                        context.startActivity(moreclasses);
                        break;
                    case "USER":
                        Intent joinclass = new Intent(context, JoinClassActivity.class);
                        context.startActivity(joinclass);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Holds the raw data of the last status page parsed. It is null when that page had none.
     */
    private List<MechanisamStatusModel.DataBean> addList;

    /**
     * Null data turns off further loading and shows a toast, but page is not stepped back.
     * Otherwise each item is appended, and the list is created on the first data. Example: page 1
     * with 20 items and page 2 with 5 items leave 25 entries. A non-null empty page adds nothing
     * and leaves haveMore true.
     */
    private void parseJson(MechanisamStatusModel homeBean) {
        addList = homeBean.getData();
        if (addList == null) {
            haveMore = false;
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            if (mechanisamStatus == null) {
                mechanisamStatus = new ArrayList<>();
            }
            for (MechanisamStatusModel.DataBean bean : addList) {
                mechanisamStatus.add(bean);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The thread only sends the request. On success the view work goes to mHandler through a
     * message with what 1 rather than being done in the callback. Nothing is shown unless status
     * is 1 and the data is non-null.
     */
    private void requestHotClass() {
        //热门班级
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance()
                        .post("http://203.0.113.10/?m=home&c=orgnization&a=activegroup")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("org_id", org_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson = new Gson();
                                MechanismHotClassModel mechanismHotClassModel = gson.fromJson(s, MechanismHotClassModel.class);
                                mechanismhotclass = mechanismHotClassModel.getData();
                                String info = mechanismHotClassModel.getInfo();
                                int status = mechanismHotClassModel.getStatus();
                                if (status == 1 && mechanismhotclass != null) {
                                    if (status == 1) {
                                        Message message = new Message();
                                        message.what = 1;
                                        mHandler.sendMessage(message);
                                    } else if (status == 0) {
                                        Toast.makeText(context, "该机构下暂无班级", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                Toast.makeText(context, "网络获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }).start();
    }

    /**
     * Built when the activity object is created, so it runs on the main thread where the views can
     * be changed. Case 1 expects mechanismhotclass to have been set by the success callback just
     * before the message was sent.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // show at most the first four classes
                    List<MechanismHotClassModel.DataBean> list = new ArrayList<>();
                    // Like the star members, the loop stops after index 3, so 6 classes give 4
                    // tiles and 3 classes give 3.
                    for (int i = 0; i < mechanismhotclass.size(); i++) {
                        list.add(mechanismhotclass.get(i));
                        if (i == 3) {
                            break;
                        }
                    }
                    // type and id come from the info response. If that response has not arrived
                    // yet, the adapter gets null for both.
                    MechanismClassAdapter adapter = new MechanismClassAdapter(context, list, type, id);
                    hot_class.setAdapter(adapter);
                    // Once hot classes arrive, the organisation icon and name are hidden, and they
                    // are not shown again in this class.
                    iv_homepage_icon.setVisibility(View.GONE);
                    create_groupname.setVisibility(View.GONE);
                    hot_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position == list.size()) {
                                return; // the last tile is the add tile; its picture takes the tap
                            }
                            Intent intent = new Intent(context, ClassStatusReleaseActivity.class);
                            // Here position is below list.size(), which is at most 4, so indexing
                            // the full list gives the same class as the trimmed list.
                            String classId = mechanismhotclass.get(position).getId();
                            intent.putExtra("id1", classId);
                            intent.putExtra("org_id", org_id);
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Passes the org_id from the intent, not the id from the info response, to the settings
     * screen.
     */
    @Override
    protected void onClickRight() {
        super.onClickRight();
        Intent setting = new Intent(context, OrgSettingActivity.class);
        setting.putExtra("org_id",org_id);
        startActivity(setting);

    }
}
