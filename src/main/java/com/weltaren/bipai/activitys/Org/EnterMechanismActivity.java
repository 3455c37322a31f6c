/*
 * Builds an organization's home screen from several independent HTTP requests, all keyed by the
 * org_id passed in the launching intent. The header, role and icon action come from the info
 * reply, and that reply then triggers the hot-class request. The hot-class reply is handed to a
 * main-thread Handler that fills the class grid. Star members, the content cards and a paged
 * status list are fetched separately and bound to their own adapters. onStart refetches most
 * sections and drops a status deleted elsewhere. Pull-down resets paging and reloads every
 * section, while pull-up requests the next page of the status list.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.Group.CreateClassMoreActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.adapter.MechanisimaStatusAdapter;
import com.weltaren.bipai.adapter.MechanismClassAdapter;
import com.weltaren.bipai.adapter.OrgContentAdapter;
import com.weltaren.bipai.adapter.StarmemberAdapter;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.weltaren.bipai.model.mechanismModel.MechanismHotClassModel;
import com.weltaren.bipai.model.mechanismModel.MechanismInfoModel;
import com.weltaren.bipai.model.mechanismModel.StarmemberModel;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ExpGridView;
import com.weltaren.bipai.view.ListViewDecoration;
import com.weltaren.bipai.view.MyLinearLayoutManager;
import com.weltaren.bipai.view.widget.MyScrollview;
import com.weltaren.bipai.view.widget.RefreshListView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 进入机构
* 点击创建班级拉起创建班级操作页面
*/
public class EnterMechanismActivity extends BaseActivity implements
        RefreshListView.OnHeaderRefreshListener,
        RefreshListView.OnFooterRefreshListener {
    private ImageView imageView_moments;
    private ExpGridView hot_class;
    private CircleImageView iv_homepage_icon;
    private TextView create_groupname, textView;
    private Context context;
    /**
     * org_id is the id received in the intent and is sent with every request; id is the
     * organization id read back from the info reply and is passed to the class screens; type is
     * the caller's role taken from that same reply.
     */
    private String org_id, id, type;
    private SwipeMenuRecyclerView recyclerView, swipe_orgcontent;
    /**
     * Accumulated status list across pages; it stays null until the first non-null page arrives,
     * and the status callback uses that null to show the empty-state text.
     */
    private List<MechanisamStatusModel.DataBean> mechanisamStatus;
    private List<MechanismHotClassModel.DataBean> mechanismhotclass;
    private MechanismInfoModel.DataBean mechanismInfo;
    private MechanisimaStatusAdapter statusAdapter;
    private OrgContentAdapter orgContentAdapter;
    private RefreshListView mSwipeRefreshLayout;
    /**
     * Page size sent with every paged request; pages are numbered from 1.
     */
    private int rows = 20;
    /**
     * Current page of the status list; it is set to 1 on create and on pull-down, and advanced by
     * one on each pull-up.
     */
    private int page;
    private MyScrollview scrollView;
    /**
     * addList holds only the latest page of the status list, before it is merged; orgtopData holds
     * the content cards that the content adapter's click handler indexes into.
     */
    private List<MechanisamStatusModel.DataBean> addList, orgtopData;
    private boolean haveMore = true;
    private TextView title;
    private RelativeLayout starmemberes;
    private ExpGridView starmembers;
    private List<StarmemberModel.DataBean> starmember;


    @Override
    protected void onStart() {
        super.onStart();
        // Any status whose id is stored under this key is removed locally, so the list reflects
        // the deletion without being reloaded from page 1.
        String item_id =  PreferencesUtils.getString(context,"DEL_STATUS_ID");
        if (mechanisamStatus != null && item_id != null&&statusAdapter!=null){
            for (int i = 0; i < mechanisamStatus.size(); i++) {
                if (item_id.equals(mechanisamStatus.get(i).getId())){
                    mechanisamStatus.remove(i);
                    statusAdapter.setData(mechanisamStatus);
                    break;
                }
            }
        }
        // The key is cleared after use so the same removal is not repeated on a later onStart.
        PreferencesUtils.remove(context,"DEL_STATUS_ID");
        // These three sections are reloaded each time the screen becomes visible; the paged status
        // list is loaded only from onCreate and the refresh callbacks, so its scroll position and
        // pages survive.
        getOrgInfo();
        MechanisamStarmembers();
        OrgcontentStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that carries refresh=true does the same full reload as a pull-down gesture.
        boolean refresh = intent.getBooleanExtra("refresh",false);
        if (refresh) {
            onHeaderRefresh(mSwipeRefreshLayout);
        }
    }

    private void getOrgInfo() {
        OkHttpUtils.get("http://media-api.example/?m=home&c=orgnization&a=orgindexinfo")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        // parseInfo then starts the hot-class request, so the class grid always
                        // loads after the role and org id are known.
                        parseInfo(s);
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "网络获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //内容（每个分类一张卡片，只取第一页；page 属于下面的动态列表）
    private void OrgcontentStatus() {
        OkHttpUtils.post("http://media-api.example/?m=home&c=orgnization&a=orgcontent")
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
                        orgtopData = orgtop.getData();
                        String info = orgtop.getInfo();
                        int status = orgtop.getStatus();
                        if (orgtopData != null) {
                            if (status == 1) {
                                // The adapter is created once; later replies only swap its data,
                                // and nested scrolling is turned off so the list scrolls together
                                // with its outer container.
                                if (orgContentAdapter == null) {
                                    orgContentAdapter = new OrgContentAdapter(context, orgtopData,org_id);
                                    swipe_orgcontent.setNestedScrollingEnabled(false);
                                    swipe_orgcontent.setAdapter(orgContentAdapter);
                                } else {
                                    orgContentAdapter.setData(orgtopData);
                                }
                                // The listener is attached again on every reply; it reads
                                // orgtopData when a card is clicked, so a position refers to the
                                // newest reply.
                                orgContentAdapter.setOnItemClickListener(new OrgContentAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The room id stays empty unless one of the card's
                                        // pictures has type LIVE (case-insensitive); only the
                                        // first such picture is used.
                                        String room_id="";
                                        List<MechanisamStatusModel.DataBean.PicBean> pic = orgtopData.get(position).getPic();
                                        if (pic!=null) {
                                            for (int i = 0; i < pic.size(); i++) {
                                                if ("LIVE".equalsIgnoreCase(pic.get(i).getType())){
                                                    room_id = pic.get(i).getRoom_id();
                                                    break;
                                                }
                                            }
                                        }
                                        int create_timestamp= orgtopData.get(position).getCreate_timestamp();//动态创建时间
                                        int update_timestamp= orgtopData.get(position).getUpdate_timestamp();//直播结束时间
                                        String liveLength=null;
                                        // Length is the end timestamp minus the creation timestamp
                                        // in seconds, for example 4725 - 1000 = 3725, which
                                        // becomes "01:02:05"; a negative difference gives an empty
                                        // string.
                                        int time=update_timestamp-create_timestamp;
                                        if (time>=0){
                                            liveLength = generateTime(time);//直播时长
                                        }else {
                                            liveLength = "";
                                        }
                                        Intent intent =new Intent(context,StatusDetailActivity.class);
                                        intent.putExtra("id",orgtopData.get(position).getId());
                                        intent.putExtra("chatRoomId",room_id);
                                        intent.putExtra("liveLength",liveLength);
                                        startActivity(intent);
                                    }
                                });

                            }
                        } else {
                            // A reply with no data clears the existing cards instead of leaving
                            // stale ones on screen.
                            if (orgContentAdapter!=null) {
                                orgContentAdapter.setData(new ArrayList<MechanisamStatusModel.DataBean>());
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

    /*时间转换*/
    public String generateTime(long time) {
        // Input is a count of seconds. For 3725: seconds = 3725 % 60 = 5, minutes = 62 % 60 = 2,
        // hours = 1, giving "01:02:05". For 125 the hour is 0, so the shorter form "02:05" is
        // returned.
        int totalSeconds = (int) (time / 1);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /*明星成员（只显示第一页的前 4 个）*/
    private void MechanisamStarmembers() {
        OkHttpUtils.post("http://media-api.example/?m=home&c=orgnization&a=starmember")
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
                        // A null list hides the whole star-member block; an empty list with status
                        // 1 still shows it, with no tiles.
                        if (starmember == null) {
                              starmemberes.setVisibility(View.GONE);
                        } else {
                            if (status == 1) {
                                starmemberes.setVisibility(View.VISIBLE);
                                ArrayList<StarmemberModel.DataBean> list = new ArrayList<>();
                                // Copies at most the first four members: the break runs right
                                // after index 3 is added, so 10 members give indices 0 to 3, and 2
                                // members give both.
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

    /*内容*/
    private void MechanisamStatus() {
        OkHttpUtils.get("http://media-api.example/?m=home&c=content&a=orgcontentlist")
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
                        // Ends the footer spinner whatever the reply contains, so a failed or
                        // empty page still stops the loading state.
                        mSwipeRefreshLayout.onFooterRefreshComplete();
                        String info = mechanisamStatusModel.getInfo();
                        int status = mechanisamStatusModel.getStatus();
                        // mechanisamStatus is still null only if no page has ever returned data,
                        // and in that case the empty-state text replaces the title.
                        if (mechanisamStatus == null) {
                            title.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            if (status == 1) {
                                title.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                // The adapter holds the same list object that parseJson grows, so
                                // setData after each page shows the merged list.
                                if (statusAdapter == null) {
                                    statusAdapter = new MechanisimaStatusAdapter(context, mechanisamStatus);
                                    recyclerView.setAdapter(statusAdapter);
                                } else {
                                    statusAdapter.setData(mechanisamStatus);
                                }
                                statusAdapter.setOnItemClickListener(new MechanisimaStatusAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent intent = new Intent(context, StatusDetailActivity.class);
                                        // The clicked position indexes the merged list, which
                                        // matches the adapter's data because the adapter is given
                                        // that list.
                                        intent.putExtra("id", mechanisamStatus.get(position).getId());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // For a non-success status the server message is shown, except a
                                // message containing "更多" (more), so reaching the end does not
                                // also show this toast.
                                if (!info.contains("更多")) {
                                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                }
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
     * Parses the organization info, sets the role and title, and chooses where the round icon
     * leads; a reply without data leaves the screen unchanged and skips the hot-class request.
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
        // Only OWNER and ADMIN see the settings button; every other role or a missing type hides
        // it.
        if ("OWNER".equals(type) || "ADMIN".equals(type)) {
            setRightBtnVisible(true);
        } else {
            setRightBtnVisible(false);
        }

        // The click handler reads type and id when it runs, not when it is attached, so assigning
        // id a few lines later still takes effect.
        iv_homepage_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Owners and admins go to class creation; other users go to joining a class; both
                // screens get the id from the info reply.
                if ("OWNER".equals(type) || "ADMIN".equals(type)) {
                    Intent moreclass = new Intent(context, CreateClassMoreActivity.class);
                    moreclass.putExtra("org_id", id);
                    context.startActivity(moreclass);
                } else {
                    Intent joinclass = new Intent(context, JoinClassActivity.class);
                    joinclass.putExtra("org_id", id);
                    context.startActivity(joinclass);
                }

            }
        });
        id = mechanismInfo.getId();
        // An empty or null background URL falls back to the bundled default image.
        if (TextUtils.isEmpty(background_url)) {
            imageView_moments.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(background_url).into(imageView_moments);
        }
        setTitle(name);
        requestHotClass(); // its "+" tile takes type and id from this reply
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings button starts visible and the title is a placeholder; parseInfo replaces
        // both once the info reply arrives.
        setRightBtnVisible(true);
        setRtTitle("设置");
        setTitle("机构名称");
        context = this;
        org_id = getIntent().getStringExtra("org_id");
        Logger.json(org_id);
        initView();
        // The first page of the status list is requested here; onStart, which runs next, requests
        // the other sections.
        page = 1;
        MechanisamStatus();
    }

    @Override
    protected int getContentView() {
        return R.layout.enter_mechanism_activity;
    }

    private void initView() {
        imageView_moments = (ImageView) findViewById(R.id.imageView_moments);
        hot_class = (ExpGridView) findViewById(R.id.hot_class);
        iv_homepage_icon = (CircleImageView) findViewById(R.id.iv_homepage_icon);
        create_groupname = (TextView) findViewById(R.id.create_groupname);
        textView = (TextView) findViewById(R.id.textView);

        swipe_orgcontent = (SwipeMenuRecyclerView) findViewById(R.id.swipe_orgcontent);
        // The content list uses the project's own layout manager, while the status list below uses
        // the standard LinearLayoutManager with a divider decoration.
        swipe_orgcontent.setLayoutManager(new MyLinearLayoutManager(context));
        swipe_orgcontent.setHasFixedSize(true);
        //设置默认动画
        swipe_orgcontent.setItemAnimator(new DefaultItemAnimator());


        starmemberes = (RelativeLayout) findViewById(R.id.starmember);
        starmembers=(ExpGridView)findViewById(R.id.starmembers);
        mSwipeRefreshLayout = (RefreshListView) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnHeaderRefreshListener(this);
        mSwipeRefreshLayout.setOnFooterRefreshListener(this);
        // The pull-down header shows the time the view was set up, formatted for the device
        // locale.
        mSwipeRefreshLayout.setLastUpdated(
                new Date().toLocaleString());


        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        //设置默认动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ListViewDecoration());

        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        title = (TextView) findViewById(R.id.title);
    }

    /**
     * Merges one page of statuses: page 1 clears the accumulated list first, and any other page
     * appends to it. For example, 20 rows on page 1 followed by 20 on page 2 leave 40 items. A
     * null page sets haveMore to false, shows a toast and leaves the list unchanged.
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
            if (page == 1) {
                mechanisamStatus.clear();
            }
            for (MechanisamStatusModel.DataBean bean : addList) {
                mechanisamStatus.add(bean);
            }
        }
    }

    /**
     * Fetches the organization's active classes; it is called from parseInfo and from pull-down,
     * and the grid is built in the Handler rather than in this callback.
     */
    private void requestHotClass() {
        OkHttpUtils.post("http://media-api.example/?m=home&c=orgnization&a=activegroup")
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

                        // Only a successful reply that has data is passed on; the data itself
                        // travels through the mechanismhotclass field, not through the message.
                        if (status == 1 && mechanismhotclass != null) {
                            if (status == 1) {
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);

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

    @Override
    protected void onClickRight() {
        super.onClickRight();

        Intent setting = new Intent(context, OrgSettingActivity.class);
        setting.putExtra("org_id", org_id);
        startActivity(setting);
    }

    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there
     * and may touch views. It reads mechanismhotclass, type and id from the fields at the time the
     * message is handled.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ArrayList<MechanismHotClassModel.DataBean> list = new ArrayList<>();
                    // As with star members, the loop keeps at most the first four classes, for
                    // example indices 0 to 3 out of 10.
                    for (int i = 0; i < mechanismhotclass.size(); i++) {
                        list.add(mechanismhotclass.get(i));
                        if (i == 3) {
                            break;
                        }
                    }
                    // The adapter receives the role and org id so it can decide what the extra
                    // tile does. Once the grid has data, the standalone icon and its label are
                    // hidden.
                    MechanismClassAdapter adapter = new MechanismClassAdapter(context, list, type, id);
                    hot_class.setAdapter(adapter);
                    iv_homepage_icon.setVisibility(View.GONE);
                    create_groupname.setVisibility(View.GONE);

                    hot_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Because list copies the first entries of mechanismhotclass in order,
                            // each position below list.size() refers to the same index in the full
                            // list.
                            if (position == list.size()) {
                                return; // 最后一格是加号，由它的图片处理
                            }
                            Intent intent = new Intent(context, ClassStatusReleaseActivity.class);
                            // The lambda parameter named id shadows the id field here; the class
                            // id is read from the hot-class list instead.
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

    @Override
    public void onFooterRefresh(final RefreshListView view) {
        // The work is delayed by one second. Both branches raise page by one, so page 1 becomes 2
        // and page 2 becomes 3.
        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (page==1){
                    page+=1;
                }else {
                    page ++;
                }
                MechanisamStatus();
                // Only the status list follows page; the content request always asks for page 1
                // again, so its cards are replaced rather than extended.
                OrgcontentStatus();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final RefreshListView view) {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paging is reset and the merged list is cleared before the requests start, so the
                // page 1 reply in parseJson rebuilds the list from scratch.
                page=1;
                haveMore=true;
              if (mechanisamStatus!=null){
                  mechanisamStatus.clear();
              }
                requestHotClass();
                getOrgInfo();
                MechanisamStatus();
                MechanisamStarmembers();
                OrgcontentStatus();
                // The header spinner is closed as soon as the requests are sent, not when their
                // replies arrive.
                mSwipeRefreshLayout.onHeaderRefreshComplete();
            }
        }, 1000);

    }

}
