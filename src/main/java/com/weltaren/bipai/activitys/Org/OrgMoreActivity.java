/*
 * Shows a paged list of an organization's content for one tag and lets the user delete an item or
 * pin it to the top. Each page is a POST carrying org_id, tag_id, page and rows. Gson parses the
 * reply into MechanisamStatusModel, and its rows are merged into orgmorecontent, the list the
 * inner adapter draws from. Page 1 replaces the list and later pages are appended. The first load
 * comes from onStart, not onCreate. Reaching the bottom of the list loads the next page, guarded
 * by loading and haveMore. Delete and pin go through a swipe menu on each row, and each sends its
 * own POST.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.ui.User.Message.SwipeMenu;
import com.weltaren.bipai.ui.User.Message.SwipeMenuCreator;
import com.weltaren.bipai.ui.User.Message.SwipeMenuItem;
import com.weltaren.bipai.ui.User.Message.SwipeMenuListView;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgMoreActivity extends BaseActivity {
    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String TAG = "OrgMoreActivity";
    private SwipeMenuListView listView;
    /**
     * The activity and the adapter hold the same list object after construction or setDate.
     * Removing a row here and then notifying the adapter is enough to update the screen. Menu
     * positions and item clicks index straight into this list.
     */
    private List<MechanisamStatusModel.DataBean> orgmorecontent;
    /**
     * Holds only the rows of the most recent page reply, not the whole list.
     */
    private List<MechanisamStatusModel.DataBean> addList;
    private OrgMoreContentsAdapter adapter;
    private int tag_id;
    private String org_id;
    /**
     * page is 1-based and rows is fixed, so page 3 asks for items 41 to 60.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Set to true before each request and back to false in both callbacks. It stops the scroll
     * listener from requesting the same page again while a reply is pending.
     */
    private boolean loading;          //有一页正在加载
    /**
     * Becomes false once a page comes back empty, which stops scroll paging. Any later reply with
     * rows sets it back to true.
     */
    private boolean haveMore = true;  //上一页不为空

    @Override
    protected void onStart() {
        super.onStart();
        /** 当Activity启动的时候，把保存到本地Preference中的id取出来，然后遍历当前的所有数据与之比较
         *  找出被删除的item，然后删掉。
         * */
        String item_id =  PreferencesUtils.getString(context, "DEL_STATUS_ID"); //取出本地的id。
        // On the first start the list and the adapter are still null, so this step is skipped. On
        // later starts, the row whose id matches the stored DEL_STATUS_ID is dropped at once. Only
        // the first match is removed.
        if (orgmorecontent != null && item_id != null && adapter != null){
            for (int i = 0; i < orgmorecontent.size() ; i++){
                String str = orgmorecontent.get(i).getId();
                if (item_id.equals(str)){
                    orgmorecontent.remove(i); //删除数据。
                    adapter.setDate(orgmorecontent); //重新设置数据，adapter刷新。
                    break;
                }
            }
        }
        // The key is cleared every time, so one stored id is acted on only once.
        PreferencesUtils.remove(context, "DEL_STATUS_ID"); //清除本地的id数据。
        // Going back to page 1 makes parseJson clear and refill the list. This same call gives the
        // activity its first data, because onCreate sends no request.
        page = 1;
        requestconnete(); //重新获取最新数据。
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("更多");
        setLeftBtnVisible(true);
        // A missing extra becomes tag 0. A missing org_id extra is sent as null.
        tag_id = getIntent().getIntExtra("tag_id", 0);
        org_id = getIntent().getStringExtra("org_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.org_content_activity;
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        listView = (SwipeMenuListView) findViewById(R.id.org_list_view);

        //创建菜单item。
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the delete and pin buttons; any other type gets an
                // empty menu.
                switch (menu.getViewType()) {
                    case 0: {
                        createMenu1(menu);
                        break;
                    }
                }
            }

            private void createMenu1(SwipeMenu menu) {
                //一个条目的长度。
                int width = getResources().getDimensionPixelSize(R.dimen.item_height);
                int height = -1;
                //----------------第一个item----------------
                SwipeMenuItem item1 = new SwipeMenuItem(context);
                item1.setBackgroundDrawable(R.color.red);
                item1.setWidth(width);
                item1.setHeight(height);
                item1.setText("删 除");
                item1.setTextColor(Color.WHITE);
                item1.setTextSize(16);
                menu.addMenuItem(item1);

                //----------------第二个item----------------
                SwipeMenuItem item2 = new SwipeMenuItem(context);
                item2.setBackgroundDrawable(R.color.gray);
                item2.setWidth(width);
                item2.setHeight(height);
                item2.setText("置 顶");
                item2.setTextColor(Color.WHITE);
                item2.setTextSize(16);
                menu.addMenuItem(item2);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index follows the order the buttons were added in createMenu1: 0 is delete, 1 is
                // pin.
                switch (index) {
                    case 0:
                        // deteleItem is asynchronous and removes the row only in its success
                        // callback. The notify here redraws the list as it still is.
                        deteleItem(position);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        String id = orgmorecontent.get(position).getId();
                        topSort(id);
                        break;
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pages only when the list cannot scroll further down but can scroll up, meaning
                // it is at the bottom of a list longer than the screen. For example, three rows
                // filling half the screen fail both checks, so they never trigger paging.
                if (!listView.canScrollVertically(1) && listView.canScrollVertically(-1)) {
                    // onScroll fires many times during one fling. These guards let only one
                    // request for the next page go out.
                    if (orgmorecontent != null && !loading && haveMore) {
                        page = page + 1;
                        requestconnete();
                    }
                }
            }
        });
    }

    /**
     * Sends the current page and clears loading in both callbacks. On success the body goes to
     * parseJson; on error only a toast is shown.
     */
    private void requestconnete() {
        loading = true;
        // All three requests in this class use the same cache key with CacheMode.DEFAULT.
        OkHttpUtils.getInstance().post("http://media-api.example/?m=home&c=orgnization&a=orgcontent") //
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("org_id", org_id)
                .params("tag_id", tag_id)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        loading = false;
                        parseJson(s);
                    }

                    //请求异常后的回调方法
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loading = false;
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void parseJson(String result) {
        Gson gson = new Gson();
        MechanisamStatusModel homeBean = gson.fromJson(result, MechanisamStatusModel.class);
        addList = homeBean.getData();
        // A null or empty page clears haveMore and returns early. The list and the adapter are
        // left as they were, so an empty page-1 reply keeps the old rows on screen.
        haveMore = addList != null && addList.size() > 0;
        if (addList == null || addList.size() == 0) {
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        if (orgmorecontent == null) {
            orgmorecontent = new ArrayList<>();
        }
        // Clearing on page 1 makes a refresh, a return to the screen or a reload after pinning
        // replace the rows instead of appending duplicates.
        if (page == 1) {
            orgmorecontent.clear();
        }
        for (MechanisamStatusModel.DataBean bean : addList) {
            orgmorecontent.add(bean);
        }
        String info = homeBean.getInfo();
        int status = homeBean.getStatus();
        // The new rows are merged before status is checked; only the adapter update waits for
        // status 1.
        if (orgmorecontent != null && status == 1) {
            // The first good reply creates the adapter and attaches it. Later replies pass the
            // same list back through setDate, which calls notifyDataSetChanged.
            if (adapter == null) {
                adapter = new OrgMoreContentsAdapter(context, orgmorecontent);
                listView.setAdapter(adapter);
            } else {
                adapter.setDate(orgmorecontent);
            }
        }

        // A new listener replaces the old one on each parse. It reads orgmorecontent at click time
        // and passes the row's id to StatusDetailActivity as the "id" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent statusDetail = new Intent(context, StatusDetailActivity.class);
                String content_id = orgmorecontent.get(position).getId();
                statusDetail.putExtra("id", content_id);
                startActivity(statusDetail);
            }
        });
    }

    public class OrgMoreContentsAdapter extends BaseAdapter {
        private Context context;
        private List<MechanisamStatusModel.DataBean> orgmorecontent;

        public OrgMoreContentsAdapter(Context context, List<MechanisamStatusModel.DataBean> orgmorecontent) {
            this.context = context;
            this.orgmorecontent = orgmorecontent;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return orgmorecontent != null ? orgmorecontent.size() : 0;
        }

        /**
         * Swaps in the given list and redraws at once.
         */
        public void setDate(List<MechanisamStatusModel.DataBean> orgmorecontent) {
            this.orgmorecontent = orgmorecontent;
            notifyDataSetChanged();
        }

        /**
         * Rows are never fetched through getItem or getItemId; the activity reads them from its
         * own list by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Inflates and caches the child views only for a new row. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_orgcount_adapter, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.decritiion = (TextView) convertView.findViewById(R.id.decritiion);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.fl_head = (FrameLayout) convertView.findViewById(R.id.fl_head);
                holder.fl_heads = (ImageView) convertView.findViewById(R.id.fl_heads);
                holder.image_btn = (ImageView) convertView.findViewById(R.id.image_btn);
                holder.autio_play = (ImageView) convertView.findViewById(R.id.autio_play);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            if (holder instanceof MyViewHolder) {
                MechanisamStatusModel.DataBean dataBean = orgmorecontent.get(position);

                // Only the first attachment of an item is shown.
                List<MechanisamStatusModel.DataBean.PicBean> pic = dataBean.getPic();
                if (pic != null && !pic.isEmpty()) {
                    MechanisamStatusModel.DataBean.PicBean picBean = pic.get(0);
                    String picStr = picBean.getCover_url();
                    String cover_url;
                    // The "?vframe" suffix is checked before "?imageView2", and either one is cut
                    // off and replaced by a fixed 200x200 suffix. For example,
                    // "a.jpg?imageView2/2/w/800" becomes "a.jpg?imageView2/1/w/200/h/200". A URL
                    // with neither suffix gets the imageView2 one appended.
                    if (picStr != null && picStr.contains("?vframe")) {
                        cover_url = picStr.substring(0, picStr.indexOf("?vframe")) + "?vframe/png/offset/4/w/200/h/200";
                    }else if (picStr != null && picStr.contains("?imageView2")){
                        cover_url = picStr.substring(0, picStr.indexOf("?imageView2")) + "?imageView2/1/w/200/h/200";
                    }else{
                        cover_url = picStr + "?imageView2/1/w/200/h/200";
                    }
                    String type = picBean.getType();
                    String value = picBean.getValue();
                    // PIC shows only the frame, VIDEO adds image_btn and AUDIO adds autio_play. A
                    // type not listed here leaves whatever visibility a recycled row already had.
                    switch (type) {
                        case "PIC":
                            holder.fl_head.setVisibility(View.VISIBLE);
                            holder.autio_play.setVisibility(View.GONE);
                            holder.image_btn.setVisibility(View.GONE);
                            break;
                        case "VIDEO":
                            holder.fl_head.setVisibility(View.VISIBLE);
                            holder.image_btn.setVisibility(View.VISIBLE);
                            holder.autio_play.setVisibility(View.GONE);
                            break;
                        case "AUDIO":
                            holder.fl_head.setVisibility(View.VISIBLE);
                            holder.image_btn.setVisibility(View.GONE);
                            holder.autio_play.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The cover is loaded for every type, so a video or audio row shows its
                    // picture under the icon.
                    Picasso.with(context)
                            .load(cover_url)
                            .into(holder.fl_heads);
                } else {
                    // Rows without attachments hide the whole frame. Each case in the switch sets
                    // it back to VISIBLE, which matters when this view is later recycled for a row
                    // that has an attachment.
                    holder.fl_head.setVisibility(View.GONE);
                }
                String name = dataBean.getTitle();
                holder.name.setText(name);
                String description = dataBean.getDescription();
                // A null or empty description hides the line; otherwise it is shown again, since
                // this view may be recycled from a row that hid it.
                if (TextUtils.isEmpty(description)) {
                    holder.decritiion.setVisibility(View.GONE);
                } else {
                    holder.decritiion.setVisibility(View.VISIBLE);
                    holder.decritiion.setText(description);
                }
                String create_time = dataBean.getCreate_time();
                holder.date.setText("发布于" + create_time);
            }
            return convertView;
        }

        class MyViewHolder {
            public TextView name;
            public TextView decritiion;
            public TextView date;
            public FrameLayout fl_head;
            public ImageView fl_heads; //上图片
            public ImageView image_btn; //视频播放
            public ImageView autio_play; //音频播放
        }
    }


    /**
     * position is captured when the button is pressed, and that same index is removed on success.
     * The id sent is read at press time, before the request goes out.
     */
    private void deteleItem(final int position) {
        String id = orgmorecontent.get(position).getId(); // 内容id
        OkHttpUtils.getInstance().post("http://media-api.example/?m=home&c=orgnization&a=delcontent") //
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("org_id", org_id) //机构 id
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String info = jsonObject.getString("info");
                            int status = jsonObject.getInt("status");
                            // The server's info text is shown whether or not the delete succeeded.
                            // Only status 1 changes the list.
                            if (status == 1) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                orgmorecontent.remove(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //请求异常后的回调方法
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Waits 1000 ms, hides the spinner, then reloads page 1. The spinner is gone before the reply
     * arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    page = 1;
                    requestconnete();
                }
            }, 1000);
        }
    };

    /**
     * 置顶sort
     */
    private void topSort(final String id) {
        // On status 1 the list is reloaded from page 1 so that the server's new order shows. The
        // notify right after it runs before that reload finishes and only redraws the current
        // rows. A reply with any other status changes nothing and shows nothing.
        OkHttpUtils.getInstance().post("http://media-api.example/?m=home&c=orgnization&a=setcontenttop") //
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("org_id", org_id)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        // Logs the organization id and the content id that were sent with the pin
                        // request.
                        Logger.i(org_id);
                        Logger.i(id);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String info = jsonObject.getString("info");
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                page = 1;
                                requestconnete();// 重新获取数据。
                                adapter.notifyDataSetChanged();//置顶后，刷新列表。
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //请求异常后的回调方法
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
