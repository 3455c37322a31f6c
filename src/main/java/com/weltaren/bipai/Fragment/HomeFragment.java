/*
 * Shows a home screen with an auto-rotating banner pager above a pull-to-refresh, paged list of
 * status items loaded from the server. initView wires the views, starts a DNS cache for the
 * playback domain, then fires the banner request and the first list request. A list response is
 * parsed into the shared data list inside the network callback, and a message with what 1 then
 * makes handler bind or refresh the adapter and end the refresh animations. Header refresh resets
 * page to 1 and clears data before fetching again, while footer refresh advances page only while
 * haveMore holds. onStart drops one item whose id was stored under DEL_STATUS_ID, and onResume and
 * onPause start and stop the banner timer.
 */
package com.weltaren.bipai.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.adapter.BannerAdapter;
import com.weltaren.bipai.adapter.MechanisimaStatusAdapter;
import com.weltaren.bipai.model.Banner;
import com.weltaren.bipai.model.HomeSlidgerModel;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.weltaren.bipai.view.widget.RefreshItemDecoration;
import com.weltaren.bipai.view.widget.RefreshListView;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.PLNetworkManager;
import com.viewpagerindicator.PageIndicator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers itself as both header and footer refresh listener of the RefreshListView, so both pull
 * gestures arrive at onHeaderRefresh and onFooterRefresh below.
 */
public class HomeFragment extends BaseFragment implements RefreshListView.OnHeaderRefreshListener, RefreshListView.OnFooterRefreshListener {
    /**
     * Page counter starting at 1, sent as the "page" parameter; rows stays 20 and is sent as
     * "rows".
     */
    private int page = 1;
    private int rows = 20;
    private Context context;
    private RefreshListView mSwipeRefreshLayout;
    private ViewPager _bannerViewPager;
    private PageIndicator _bannerIndicator;
    private LayoutInflater _layoutInflater;
    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    /**
     * List built up across pages, null until the first non-empty response; the adapter, the item
     * click handler and onStart all work on this same list.
     */
    public List<MechanisamStatusModel.DataBean> data;
    public MechanisimaStatusAdapter adapter;
    private ScrollView scrollView;
    private BannerAdapter _bannerAdapter;
    /**
     * Filled by the banner response and read by the rotation runnable to wrap the page index.
     */
    private final List<Banner> _banners = new ArrayList<Banner>();
    /**
     * Ends up holding the last element handled in the banner loop.
     */
    private HomeSlidgerModel.DataBean dataBean;
    /**
     * The page that was parsed most recently.
     */
    private List<MechanisamStatusModel.DataBean> addList;
    //是否还有更多数据可加载，true 代表还有，false 代表没有
    private boolean haveMore = true;


    /**
     * Used only to drive the banner timer on the thread that created the fragment.
     */
    private final Handler _handler = new Handler();
    private final Runnable bannerChange = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself first, so the 3000 ms tick continues even before any banners
            // arrive; the chain ends only when onPause removes it.
            _handler.postDelayed(this, 3000);
            if (_banners.size() > 1 && _bannerViewPager != null) {
                // Wraps to the first page, e.g. with 4 banners on item 3, (3 + 1) % 4 = 0; the
                // size check above also avoids a modulo by zero.
                int next = (_bannerViewPager.getCurrentItem() + 1) % _banners.size();
                _bannerViewPager.setCurrentItem(next, true);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Reads a one-shot marker that is removed below whether or not it matched, so an old id is
        // never applied on a later start.
        String item_id = PreferencesUtils.getString(context, "DEL_STATUS_ID");
        if(data!=null&&item_id!=null&&adapter!=null){
            for(int i = 0;i<data.size();i++){
                // Calling equals on item_id avoids a NullPointerException when an item id is null;
                // break stops after the first match, so removing an element never shifts the loop
                // index.
                if(item_id.equals(data.get(i).getId())){
                    data.remove(i);
                    adapter.setData(data);
                    break;
                }
            }

        }
        PreferencesUtils.remove(context,"DEL_STATUS_ID");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts one chain and onPause removes every pending post of bannerChange, so
        // timers do not pile up across resumes.
        _handler.postDelayed(bannerChange, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        _handler.removeCallbacks(bannerChange);
    }

    //播流服务器域名
    private static final String[] DEFAULT_PLAYBACK_DOMAIN_ARRAY = {
            "live.hkstv.hk.lxdns.com"
    };
    //根视图
    private View _thisFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPageName("HomeFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();

        // Keeps the inflated root across view recreation, so initView and its requests run only
        // once; on reuse the root is detached from its old parent, because a view that still has a
        // parent cannot be added to a new one.
        if (_thisFragment == null) {
            _thisFragment = inflater.inflate(R.layout.fragment_home, null);
            initView();
        } else {
            //获取到父容器
            ViewGroup parent = (ViewGroup) _thisFragment.getParent();
            if (parent != null) {
                parent.removeView(_thisFragment);
            }
        }
        return _thisFragment;
    }


    private void initView() {
        try {
            // 放入播流服务器用于使用 DNS 缓存加速
            PLNetworkManager.getInstance().startDnsCacheService(getContext(), DEFAULT_PLAYBACK_DOMAIN_ARRAY);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        scrollView = ((ScrollView) _thisFragment.findViewById(R.id.scrollView));
        mSwipeRefreshLayout = (RefreshListView) _thisFragment.findViewById(R.id.swipe_layout);
        _layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linearLayout = (LinearLayout) _thisFragment.findViewById(R.id.rl);
        _bannerViewPager = (ViewPager) _thisFragment.findViewById(R.id.banner_view_pager);
        _bannerIndicator = (PageIndicator) _thisFragment.findViewById(R.id.indicator);
        recyclerView = (SwipeMenuRecyclerView) _thisFragment.findViewById(R.id.recycleView);
        //layoutmanager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list size itself to its content inside the ScrollView; nested
        // scrolling is turned off later when the adapter is first set.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RefreshItemDecoration decoration = new RefreshItemDecoration(getContext(), 1);
        recyclerView.addItemDecoration(decoration);
        mSwipeRefreshLayout.setOnHeaderRefreshListener(this);
        mSwipeRefreshLayout.setOnFooterRefreshListener(this);
        mSwipeRefreshLayout.setLastUpdated(new Date().toLocaleString());
        CycleViewPagers();
        // Makes sure the first list request asks for page 1.
        page = 1;
        requestClass();

    }

    private void CycleViewPagers() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://api.example/?m=home&c=content&a=topslider").tag(this)
                .cacheKey("topslider")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Logger.json(s);
                        Gson gson = new Gson();
                        HomeSlidgerModel homeSlidgerModel = gson.fromJson(s, HomeSlidgerModel.class);
                        homeSlidgerModel.getInfo();
                        int status = homeSlidgerModel.getStatus();
                        final List<HomeSlidgerModel.DataBean> homebanner = homeSlidgerModel.getData();
                        for (int i = 0; homebanner != null && i < homebanner.size(); i++) {

                            dataBean = homeSlidgerModel.getData().get(i);
                            Banner banner = new Banner();
                            // Integer.valueOf throws NumberFormatException if cover_id is not
                            // numeric.
                            banner.setId(Integer.valueOf(dataBean.getCover_id()));
                            // Spaces in the cover URL are encoded as %20 so the image URL stays
                            // valid.
                            banner.setImagurl(dataBean.getCover_url().replace(" ", "%20"));
                            banner.setType(dataBean.getJump_type());
                            _banners.add(banner);
                        }

                        // The adapter and indicator are attached only when status is 1 and data is
                        // non-null; otherwise _banners is filled but the pager has no adapter.
                        if (homebanner != null && status == 1) {

                            _bannerAdapter = new BannerAdapter(_thisFragment.getContext(), _banners);
                            _bannerViewPager.setAdapter(_bannerAdapter);
                            _bannerIndicator.setViewPager(_bannerViewPager);
                            _bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(final Banner b) {
                                    HomeSlidgerModel.DataBean dataBean = homebanner.get(_banners.indexOf(b));
                                    String type = b.getType();
                                    int typeIndex = Integer.valueOf(type) - 1;
                                    String jump_type = dataBean.getJump_type();
                                    String outlink = dataBean.getOutlink();
                                    // outlink must be at least 8 characters long or substring
                                    // throws StringIndexOutOfBoundsException; the three characters
                                    // at indexes 5 to 7 become the "id" extra.
                                    String substring = outlink.substring(0, 4);
                                    String statusId = outlink.substring(5, 8);
                                    Logger.i(substring);
                                    Logger.i(statusId);
                                    Intent bannerdetail = new Intent(context, StatusDetailActivity.class);
                                    bannerdetail.putExtra("id",statusId);
                                    startActivity(bannerdetail);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                });

    }


    /**
     * Sends the current page and rows. On success the body is parsed in the callback and the UI
     * work is handed to handler; on failure both refresh indicators are stopped and a toast is
     * shown.
     */
    private void requestClass() {

        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://api.example/?m=home&c=content&a=contentlist").tag(this)
                .cacheKey("contentlist" + page)
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        parseJson(s);
                        // Only what 1 is handled; the binding it triggers runs through handler
                        // rather than directly in this callback.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Both completions are called because the failed request may have come
                        // from either gesture.
                        mSwipeRefreshLayout.onHeaderRefreshComplete();
                        mSwipeRefreshLayout.onFooterRefreshComplete();
                        Toast.makeText(context, "数据网络访问失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // The first load builds the adapter around data, and later loads pass the same
                    // list again through setData.
                    if (adapter == null) {
                        adapter = new MechanisimaStatusAdapter(context, data);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(adapter);

                    } else {
                        adapter.setData(data);
                    }
                    mSwipeRefreshLayout.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
                    mSwipeRefreshLayout.onHeaderRefreshComplete();
                    mSwipeRefreshLayout.onFooterRefreshComplete();
                    //设置监听

                    adapter.setOnItemClickListener(new MechanisimaStatusAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            String VideoRoomidId = "";
                            // Takes the room id of the first picture whose type equals "LIVE",
                            // ignoring case; it stays empty when pic is null or no picture
                            // matches.
                            List<MechanisamStatusModel.DataBean.PicBean> pic = data.get(postion).getPic();
                            if (pic != null) {
                                for (int i = 0; i < pic.size(); i++) {
                                    if ("LIVE".equalsIgnoreCase(pic.get(i).getType())) {
                                        VideoRoomidId = pic.get(i).getRoom_id();
                                        break;
                                    }
                                }
                            }
                            //开始时间戳
                            int create_timestamp = data.get(postion).getCreate_timestamp();
                            //结束时间戳
                            int update_timestamp = data.get(postion).getUpdate_timestamp();
                            // Duration in seconds, e.g. create 1000 and update 4725 give 3725,
                            // which becomes "01:02:05"; a negative value leaves liveLength empty.
                            int liveSeconds = update_timestamp - create_timestamp;
                            String liveLength = "";
                            if (liveSeconds < 0) {
                                liveLength = "";
                            } else {
                                liveLength = generateTime(liveSeconds);
                            }
                            Intent intent = new Intent(context, StatusDetailActivity.class);
                            intent.putExtra("id", data.get(postion).getId());
                            intent.putExtra("chatRoomId", VideoRoomidId);
                            intent.putExtra("liveLength", liveLength);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }

        ;
    };

    private void parseJson(String json) {
        Gson gson = new Gson();
        MechanisamStatusModel homeBean = gson.fromJson(json, MechanisamStatusModel.class);
        addList = homeBean.getData();
        // A null or empty page sets haveMore to false, which stops footer refresh from requesting
        // further pages; a non-empty page is appended to data, which is created on first use.
        if (addList == null || addList.size() == 0) {
            haveMore = false;
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            if (data == null) {
                data = new ArrayList<MechanisamStatusModel.DataBean>();
            }
            for (MechanisamStatusModel.DataBean bean : addList) {
                data.add(bean);
            }
        }

    }

    public String generateTime(long time) {
        // The value is treated as whole seconds, e.g. 125 gives "02:05" and 3725 gives "01:02:05";
        // hours are not wrapped, so 90000 gives "25:00:00".
        int totalSeconds = (int) (time / 1);//单位是s
        int seconds = totalSeconds % 60;//秒
        int minutes = (totalSeconds / 60) % 60;//分
        int hours = totalSeconds / 3600; //时
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the DNS cache service that initView started.
        PLNetworkManager.getInstance().stopDnsCacheService(getContext());

    }

    @Override
    public void onHeaderRefresh(RefreshListView view) {
        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After a 1 s delay, paging restarts at 1 and the old items are cleared, and the
                // adapter told so, so the new first page is not appended after them.
                page = 1;
                haveMore = true;
                if (data != null) {
                    data.clear();
                }
                if (adapter != null) {
                    adapter.setData(data);
                }
                requestClass();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(RefreshListView view) {
        //在主线程中执行
        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // page advances and a request is sent only while the last parsed page was
                // non-empty; otherwise the footer refresh ends at once.
                if (haveMore) {
                    page++;
                    requestClass();
                } else {
                    mSwipeRefreshLayout.onFooterRefreshComplete();
                }

            }
        }, 1000);


    }

}
