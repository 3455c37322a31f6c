/*
 * Shows the user's messages in a list where each row can be swiped to delete, loading them from
 * the server when the view is created and on pull-to-refresh. getConn posts the list request and
 * parses the reply with Gson into MsgModel. On status -1 it sends the user to LoginActivity;
 * otherwise it hands the rows to MyAdapter. delMessage and confirmJoinGroup post requests for a
 * single row, and on success they remove that row or reload the list. The fragment's list field is
 * what the adapter shows and what every click handler indexes by position.
 */
package com.weltaren.bipai.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.LoginActivity;
import com.weltaren.bipai.ui.User.Message.SwipeMenu;
import com.weltaren.bipai.ui.User.Message.SwipeMenuCreator;
import com.weltaren.bipai.ui.User.Message.SwipeMenuItem;
import com.weltaren.bipai.ui.User.Message.SwipeMenuListView;
import com.weltaren.bipai.activitys.webview.DiscountActivity;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.model.MsgModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
    /**
     * Host activity cast to MainActivity; it is used for toasts, intents, and finishing the
     * activity when the server returns status -1.
     */
    private static MainActivity _context;
    private static MessageFragment _instance;
    /**
     * Root view kept across onCreateView calls, so initView and its first load run only once per
     * fragment instance.
     */
    private View _thisFragment;
    private SwipeMenuListView listView;
    private MyAdapter mAdapter;
    /**
     * Rows from the last successful list response. Delete, accept and item-click handlers all look
     * rows up here by position, so it must match what the adapter shows.
     */
    private List<MsgModel.DataBean> list;
    private LinearLayout linearlayout;
    private TextView not_message;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String result1;
    /**
     * Raw body of the last accept-invite reply. The network callback writes it and
     * confirmJoinGroup's Handler reads it.
     */
    private String confirmResult;


    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is cleared after a 500 ms delay, before getConn's request starts, so it
            // does not wait for the server's reply.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    getConn();
                }
            }, 500);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _instance = this;
        _context = (MainActivity) getActivity();
        // The first call inflates and wires the layout. Later calls detach the cached view from
        // its old parent, because a view can have only one parent and the container will add it
        // again.
        if (_thisFragment == null) {

            _thisFragment = inflater.inflate(R.layout.fragment_message, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) _thisFragment.getParent();
            if (parent != null) {
                parent.removeView(_thisFragment);
            }
        }
        return _thisFragment;
    }


    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) _thisFragment.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        not_message = (TextView) _thisFragment.findViewById(R.id.not_message);


        listView = (SwipeMenuListView) _thisFragment.findViewById(R.id.rv_msg);
        // Starting the load here ties it to the single inflation of the view rather than to every
        // onCreateView.
        getConn();
        // 第二个步骤：我们必须有一个SwipeMenuItem，它是侧滑菜单的菜单项目。
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only view type 0 gets the delete item; no other case adds items to the menu.
                switch (menu.getViewType()) {
                    // 创建不同的模式
                    case 0:
                        createMenu1(menu);
                        break;
                }
            }

            private void createMenu1(SwipeMenu menu) {
                // 创建item
                int width = getResources().getDimensionPixelSize(R.dimen.item_height);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                SwipeMenuItem item1 = new SwipeMenuItem(getContext().getApplicationContext());
                item1.setBackgroundDrawable(R.color.red);
                item1.setWidth(width);
                item1.setHeight(height);
                item1.setText("删 除");
                item1.setTextColor(Color.WHITE);
                // 设置文字大小
                item1.setTextSize(16);
                menu.addMenuItem(item1);
            }
        };

        // 第三个步骤：为listiew设置菜单创建器。
        listView.setMenuCreator(creator);

        // 步骤 4. 右菜单
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index 0 is the only item, the delete button. This notify runs before the server
                // answers; the row is actually removed only in delMessage's success callback.
                switch (index) {
                    case 0:
                        delMessage(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    private void getConn() {
        OkHttpUtils.post("http://server.example/?m=home&c=message&a=messagelist")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        MsgModel model = gson.fromJson(s, MsgModel.class);
                        List<MsgModel.DataBean> data = model.getData();
                        // The empty-state label depends only on whether data is null, so an empty
                        // but non-null list hides it.
                        if (data == null) {
                            not_message.setVisibility(View.VISIBLE);
                        } else {
                            not_message.setVisibility(View.GONE);
                        }
                        if (s != null && !"".equals(s)) {
                            // Status -1 sends the user to LoginActivity and finishes the host
                            // activity instead of showing rows.
                            if (model.getStatus() == -1) {
                                Intent intent = new Intent(_context, LoginActivity.class);
                                startActivity(intent);
                                _context.finish();
                            } else {
                                // A null data field becomes an empty list, so the adapter and
                                // click handlers always get a non-null list.
                                list = model.getData() == null ? new ArrayList<MsgModel.DataBean>() : model.getData();
                                // The adapter is built once. Later loads swap its list and notify
                                // it.
                                if (mAdapter == null) {
                                    mAdapter = new MyAdapter(list);
                                    listView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setList(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // The listener is replaced on each load and reads the list field
                                // at click time. Only WAP messages react, passing their extra as
                                // the url to DiscountActivity.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        MsgModel.DataBean bean = list.get(position);
                                        if ("WAP".equals(bean.getType())) {
                                            Intent intent = new Intent();
                                            intent.setClass(_context, DiscountActivity.class);
                                            intent.putExtra("url", bean.getExtra());
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * Asks the server to delete the row at position, sending its id as message_id. The server's
     * info text is toasted for every reply. On status 1 the row at that same position is removed
     * from the shared list and the adapter is refreshed.
     */
    private void delMessage(final int position) {
        OkHttpUtils.post("http://server.example/?m=home&c=message&a=deletemessage ")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("message_id", list.get(position).getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        Model model = gson.fromJson(s, Model.class);
                        Toast.makeText(_context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        if (model.getStatus() == 1) {
                            list.remove(position);
                            mAdapter.setList(list);
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a failed request only a long toast appears; the list is left
                        // unchanged.
                        T.showLong(_context, "获取数据失败");

                    }
                });
    }


    /**
     * Adapter over DataBean rows. It keeps its own reference, which setList replaces, and uses
     * each row's position as its item id.
     */
    class MyAdapter extends BaseAdapter {

        private List<MsgModel.DataBean> list;

        public MyAdapter(List list) {
            this.list = list;
        }

        public List<MsgModel.DataBean> getList() {
            return list;
        }

        public void setList(List<MsgModel.DataBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            // Row views are inflated once and their children cached in a MyViewHolder tag.
            // Recycled views reuse that holder, so every field that varies per row must be set on
            // each call.
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_messagefg, null);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
                holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            MsgModel.DataBean bean = list.get(position);
            if (bean != null) {
                Picasso.with(_context).load(bean.getAvatar()).into(holder.image_person_poriter);
                holder.tv_date.setText(bean.getCreate_time());
                holder.tv_msg.setText(bean.getContent());
                final int index = position;
                // Only ADD_GROUP rows show the button. An is_read of "0" gives an enabled accept
                // button and "1" a disabled accepted one. Any other value keeps the text and state
                // left from the recycled row.
                if ("ADD_GROUP".equals(bean.getType())) {
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setTag(bean.getId());
                    if ("0".equals(bean.getIs_read())) {
                        holder.btn1.setText("接  受");
                        holder.btn1.setEnabled(true);
                        holder.btn1.setBackgroundResource(R.drawable.btn_shap_orange);
                    } else if ("1".equals(bean.getIs_read())) {
                        holder.btn1.setText("已接受");
                        holder.btn1.setBackgroundResource(R.drawable.btn_shape_circle_gray);
                        holder.btn1.setEnabled(false);
                    }
                } else {
                    holder.btn1.setVisibility(View.GONE);
                }
                final MyViewHolder finalHolder = holder;
                // A listener is set on every row, even when the button is hidden. It passes the
                // row's position to confirmJoinGroup.
                holder.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmJoinGroup(index, finalHolder);
                    }
                });
            }
            return convertView;
        }

        public class MyViewHolder {
            TextView tv_date;  //时间
            TextView tv_msg;   //消息内容
            CircleImageView image_person_poriter;
            Button btn1;
        }
    }

    /**
     * Sends an accept-invite request from a new thread with the row's member_groupid and message
     * id. The Handler is created on the calling thread, here the click's main thread. It parses
     * status and info from confirmResult: status -1 goes to login, status 1 reloads the list, and
     * info is toasted for any status except -1.
     */
    private void confirmJoinGroup(int index, MyAdapter.MyViewHolder holder) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jo = new JSONObject(confirmResult);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            if (status == -1) {

                                Intent intent = new Intent(_context, LoginActivity.class);
                                startActivity(intent);
                                _context.finish();
                                // This break leaves the switch, so the toast below is skipped when
                                // status is -1.
                                break;

                            } else if (status == 1) {
                                getConn();
                            }
                            Toast.makeText(_context, "" + info, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            // Malformed JSON is only logged, with no toast and no reload.
                            e.printStackTrace();
                        }

                        break;
                }

            }
        };

        // The bean is read on the calling thread before the worker starts, so the request uses the
        // row as it stood at click time.
        final MsgModel.DataBean bean = list.get(index);
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.post("http://server.example/?m=home&c=group&a=confirmjoingroup")//
                        .tag(this)//
                        .cacheKey("cacheKey")//
                        .cacheMode(CacheMode.DEFAULT)
                        .params("member_groupid", bean.getMember_groupid())
                        .params("message_id", bean.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The body travels through the confirmResult field rather than
                                // inside the Message, and the handler reads it when it processes
                                // what 1.
                                confirmResult = s;
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {

                                // A failure posts no message, so the handler never runs and the
                                // button stays as it was.
                                super.onError(call, response, e);
                            }
                        });

            }
        }.start();
    }
}
