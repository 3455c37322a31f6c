/*
 * Shows a paged list of homework tasks for the group whose id arrives in the "group_id" intent
 * extra, with swipe-to-delete and pull-to-refresh. onCreate reads that id and calls initView,
 * which fetches page 1 through groupListWork and wires the swipe menu, the scroll-to-bottom paging
 * and the refresh listener. Each response is parsed by Gson and handed to parseJson, which clears
 * the shared homeWorkGroup list on page 1, appends the new rows, and creates or refreshes the
 * inner adapter that holds that same list. The loading flag is set by each list request and
 * cleared by its callbacks; the scroll listener checks it so scrolling does not start a second
 * page request while one is pending.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AlertDialog;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.ui.User.Message.SwipeMenu;
import com.weltaren.bipai.ui.User.Message.SwipeMenuCreator;
import com.weltaren.bipai.ui.User.Message.SwipeMenuItem;
import com.weltaren.bipai.ui.User.Message.SwipeMenuListView;
import com.weltaren.bipai.model.mechanismModel.HomeWorkGroupListModel;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeGroupDayActivity extends BaseActivity {

    /**
     * Group id from the intent; it is sent with every list request and passed on to the adapter
     * and to the detail screen.
     */
    private String group_id;
    private SwipeMenuListView listView;
    /**
     * Rows gathered across all loaded pages. It stays null until the first response with non-null
     * data, and the scroll listener does not page while it is null.
     */
    private List<HomeWorkGroupListModel.DataBean> homeWorkGroup;
    private HomeGroupsAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number sent with the list request. 1 means parseJson replaces the list instead of
     * appending to it; the scroll listener increments it and refresh resets it.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Id of the row most recently passed to deleteHomework, set before the delete request is sent.
     */
    private String id;
    /**
     * Rows of the latest response only; null data is taken as "no more".
     */
    private List<HomeWorkGroupListModel.DataBean> addList;
    private Context context;
    /**
     * True from the start of a list request until its success or error callback runs.
     */
    private boolean loading;//请求中，不再加载更多

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("作业");
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        context = this;
        group_id = getIntent().getStringExtra("group_id");

        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.group_day_activity;
    }

    /**
     * Resets paging, requests the first page, then installs the swipe menu, the menu click handler
     * and the paging scroll listener.
     */
    private void initView() {

        listView = (SwipeMenuListView) findViewById(R.id.listView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        page = 1;
        groupListWork();


        // set creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only view type 0 gets the delete item. BaseAdapter reports type 0 for every row
                // unless overridden, and the adapter here does not override it.
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;

                }

            }

            // create menu for view type 0
            private void createMenu1(SwipeMenu menu) {
                // create "delete" item
                int width = getResources().getDimensionPixelSize(R.dimen.item_height);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackgroundDrawable(R.color.red);
                deleteItem.setWidth(width);
                deleteItem.setHeight(height);
                deleteItem.setText("删除作业");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(16);
                menu.addMenuItem(deleteItem);

            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // Index 0 is the single delete item added in createMenu1.
                switch (index) {
                    case 0:
                        // The delete request is asynchronous and removes the row only in its
                        // success callback, so this redraw still shows the row until then.
                        deleteHomework(position);
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        //加入ListView 底部自动刷新
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pages only when the list cannot scroll further down but can scroll up, meaning
                // its end has been reached on a list taller than the screen. A list that fits on
                // screen therefore never asks for page 2. For example, 20 rows scrolled to the
                // bottom with no request pending move page from 1 to 2.
                if (listView.canScrollVertically(1) == false && listView.canScrollVertically(-1) && !loading) {
                    if (null != homeWorkGroup) {
                        page++;
                        groupListWork();
                    }
                }
            }
        });
    }

    private void groupListWork() {
        // Set before sending so bottom-of-list scroll events during the request do not increment
        // page again.
        loading = true;
        OkHttpUtils.get("http://media-server.example/index.php?m=home&c=content&a=grouptasklist")
                .tag(this)
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loading = false;
                        Logger.json(s);
                        Gson gson = new Gson();
                        // A response whose data is null makes parseJson show the "no more" toast.
                        HomeWorkGroupListModel homeWorkGroupListModel = gson.fromJson(s, HomeWorkGroupListModel.class);
                        parseJson(homeWorkGroupListModel);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loading = false;
                        AlertDialog ad = new AlertDialog(context);
                        ad.setTitle("网络未连接");
                        ad.setMessage("请重试，网络获取失败");
                        ad.setPositiveButton("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system Wi-Fi settings screen.
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                                ad.dismiss();
                            }
                        });
                        ad.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Merges one page of results into homeWorkGroup and binds the list to the adapter.
     */
    private void parseJson(HomeWorkGroupListModel homeBean) {

        addList = homeBean.getData();

        if (null != addList) {


            if (null == homeWorkGroup) {
                homeWorkGroup = new ArrayList<>();
            }
            // Both the first load and pull-to-refresh use page 1, so they replace the list rather
            // than append to it.
            if (page==1) {
                homeWorkGroup.clear();
            }

            // Appends in response order. Page 1 with 20 rows followed by page 2 with 20 rows gives
            // 40 rows.
            for (HomeWorkGroupListModel.DataBean bean : addList) {
                homeWorkGroup.add(bean);
            }
            // The adapter is created once with the same list object. Later pages call setData with
            // that same reference so the adapter redraws.
            if (null == adapter) {
                adapter = new HomeGroupsAdapter(context, homeWorkGroup,group_id);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(homeWorkGroup);
            }


            // OnItemClickListener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String task_id = homeWorkGroup.get(position).getTask_id();
                    Intent detail = new Intent(context, HomeWorkDeatailActivity.class);
                    detail.putExtra("group_id",group_id);
                    detail.putExtra("task_id",task_id);
                    startActivity(detail);
                }
            });

        } else {
            // Shown whenever data is null, whether the first page is empty or a later page is
            // empty. The existing rows are left untouched.
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Binds each task to the item_grouplists_adapter layout and opens the task detail screen when
     * the row's join button is tapped.
     */
    public class HomeGroupsAdapter extends BaseAdapter {
        private final int TYPE_NONE = 0;
        private final int TYPE_PIC = 1;

        private Context context;
        private LayoutInflater mLayoutInflater;
        /**
         * The same list object the activity mutates, so the activity's changes show up after a
         * notify call.
         */
        private List<HomeWorkGroupListModel.DataBean> homeWorkGroup;
        private String group_id;

        public HomeGroupsAdapter(Context context, List<HomeWorkGroupListModel.DataBean> homeWorkGroup,String group_id) {
            super();
            this.context = context;
            this.homeWorkGroup = homeWorkGroup;
            this.group_id = group_id;
        }

        public void setData(List<HomeWorkGroupListModel.DataBean> homeWorkGroup) {
            this.homeWorkGroup = homeWorkGroup;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows before any list is set.
            return null != homeWorkGroup ? homeWorkGroup.size() : 0;

        }

        @Override
        public Object getItem(int position) {

            return homeWorkGroup.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the row id.
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mLayoutInflater = LayoutInflater.from(context);
            getItemViewType(position);
            MyViewHolder holder;
            if (convertView == null) {
                holder = new MyViewHolder();


                // Inflated without a parent, so the layout's root parameters are not applied by a
                // parent view.
                convertView = mLayoutInflater.inflate(R.layout.item_grouplists_adapter, null);
                holder.fl_heads = (ImageView) convertView.findViewById(R.id.fl_heads);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.join = (Button) convertView.findViewById(R.id.join);
                holder.image_btn = (ImageView) convertView.findViewById(R.id.image_btn);
                holder.autio_play = (ImageView) convertView.findViewById(R.id.autio_play);
                holder.top = (TextView) convertView.findViewById(R.id.top);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // fill sets the cover image and the media icons, then the text fields are set below.
            HomeWorkGroupListModel.DataBean dataBean = homeWorkGroup.get(position);
            fill(dataBean, holder);

            String title = dataBean.getTitle();
            if ("".equals(title)) {
                holder.name.setText("");
            } else {
                holder.name.setText(title);
            }

            String groupName = dataBean.getGroup_name();
            holder.from.setText("来自于" + groupName);

            String deadline = dataBean.getDeadline();
            holder.tv_date.setText("结束时间" + deadline);
            // 1 shows the grey "已参加" (joined) state and 0 shows the orange "参加" (join) state. Any
            // other value leaves the text and background from the row this view was last used for.
            int is_done_task = dataBean.getIs_done_task();
            if (is_done_task == 1) {
                holder.join.setText("已参加");
                holder.join.setBackgroundResource(R.drawable.btn_shape_circle_gray);
            } else if (is_done_task == 0) {
                holder.join.setText("参加");
                holder.join.setBackgroundResource(R.drawable.btn_shap_orange);
            }
            String tagName = dataBean.getTag_name();

            holder.top.setText(tagName);
            // The listener is replaced on every bind so a recycled view uses its current position.
            holder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String task_id = homeWorkGroup.get(position).getTask_id();
                    Intent detail = new Intent(context, HomeWorkDeatailActivity.class);
                    detail.putExtra("group_id", group_id);
                    detail.putExtra("task_id", task_id);
                    context.startActivity(detail);
                }
            });


            return convertView;
        }


        /**
         * Caches the row's child views on the convertView tag so recycled rows skip findViewById.
         */
        class MyViewHolder {
            public ImageView fl_heads;
            public TextView name;
            public TextView from;
            public TextView top;
            public TextView tv_date;
            public Button join;
            public ImageView image_btn;
            public ImageView autio_play;
        }

    }

    /**
     * After a 500 ms delay it hides the spinner, resets to page 1 and refetches. The spinner is
     * hidden before the response arrives, and the loading flag is not checked here.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    page = 1;
                    groupListWork();
                }
            }, 500);
        }
    };

    /**
     * Sends the delete request for the row at the given position. On success it removes whatever
     * row occupies that index in homeWorkGroup when the response arrives.
     */
    private void deleteHomework(final int position) {

        id = homeWorkGroup.get(position).getId();
        Logger.i(id);
        OkHttpUtils.post("http://media-server.example/index.php?m=home&c=content&a=deletetask")
                .tag(this)
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing status or info key throws JSONException, which is caught,
                            // so nothing is removed. A status other than 1 also leaves the list
                            // and screen unchanged.
                            int status = jsonObject.getInt("status");
                            String info = jsonObject.getString("info");
                            if (status == 1) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                homeWorkGroup.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 填充控件
     *
     * @param dataBean
     * @param holder
     */
    private void fill(HomeWorkGroupListModel.DataBean dataBean, HomeGroupsAdapter.MyViewHolder holder) {
        String cover_url;

        //封面
        String picStr = dataBean.getCover_url();

        if (null != picStr) {
            if (null != picStr && picStr.contains("?vframe")) {
                // Swaps any existing frame-grab query for a fixed 200x200 one. For example,
                // "a.mp4?vframe/jpg/offset/1" becomes "a.mp4?vframe/png/offset/4/w/200/h/200".
                cover_url = picStr.substring(0, picStr.indexOf("?vframe")) + "?vframe/png/offset/4/w/200/h/200";

            } else if (null != picStr && picStr.contains("?imageView2")) {
                // "b.jpg?imageView2/2/w/800" becomes "b.jpg?imageView2/1/w/200/h/200".
                cover_url = picStr.substring(0, picStr.indexOf("?imageView2")) + "?imageView2/1/w/200/h/200";

            } else {
                // A plain URL such as "c.jpg" becomes "c.jpg?imageView2/1/w/200/h/200".
                cover_url = picStr + "?imageView2/1/w/200/h/200";
            }

            Picasso.with(context).load(cover_url).into(holder.fl_heads);
            String pic_type = dataBean.getPic_type();
            // Accepts all-upper or all-lower case type names. A null or other value leaves both
            // badges as the recycled view had them.
            if (pic_type != null) {
                switch (pic_type) {
                    case "PIC":
                    case "pic":
                        holder.image_btn.setVisibility(View.GONE);
                        holder.autio_play.setVisibility(View.GONE);
                        break;
                    case "VIDEO":
                    case "video":
                        holder.image_btn.setVisibility(View.VISIBLE);
                        holder.autio_play.setVisibility(View.GONE);
                        break;
                    case "AUDIO":
                    case "audio":
                        holder.image_btn.setVisibility(View.GONE);
                        holder.autio_play.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // With no cover, the pending load for this reused view is cancelled so an earlier
            // image cannot land in it. The image is then cleared and both badges are hidden.
            Picasso.with(context).cancelRequest(holder.fl_heads);
            holder.fl_heads.setImageDrawable(null);
            holder.image_btn.setVisibility(View.GONE);
            holder.autio_play.setVisibility(View.GONE);
        }

    }
}
