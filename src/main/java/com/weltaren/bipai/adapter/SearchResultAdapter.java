/*
 * Lists group search results, each row with a cover, name, post and member counts, the owner's
 * nickname and a join button. getView recycles rows through a ViewHolder stored in the view tag;
 * its fill method binds one SearchData and attaches a join listener. A tap starts a thread that
 * posts the group id to the join-group endpoint. On success the reply body is stored in the shared
 * result field and a message with what=1 goes to mHandler, which parses the JSON and shows its
 * info in a toast. setData replaces the list, addData appends a page, and both trigger a redraw.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.model.SearchListModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    //数据源
    private List<SearchListModel.SearchData> _data;

    /**
     * addData appends to the list passed here, so that list must be non-null and modifiable before
     * addData is called.
     */
    public SearchResultAdapter(Context context, List<SearchListModel.SearchData> _data) {
        this.context = context;
        this._data = _data;
    }

    //刷新数据
    public void setData(List<SearchListModel.SearchData> _data) {
        this._data = _data;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (_data != null && _data.size() > 0) {
            return _data.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    //加载更多
    public void addData(List<SearchListModel.SearchData> data) {
        //添加数据
        _data.addAll(data);
        //通知刷新
        notifyDataSetChanged();
    }

    /**
     * position is final but is only passed on to fill, which reads _data at bind time.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        //填充组件
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_serach, null);
            holder.image_person_poriter = convertView.findViewById(R.id.image_person_poriter);       //圈子头像
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);                 //圈子名称
            holder.status = (TextView) convertView.findViewById(R.id.status);                       //动态
            holder.classes = (TextView) convertView.findViewById(R.id.classes);                     //成员
            holder.Headmaster = (TextView) convertView.findViewById(R.id.Headmaster);               //版主任
            holder.btn_join_class = (Button) convertView.findViewById(R.id.btn_join_class);         //加入班级
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //给View设置数据
        holder.fill(position, holder);
        return convertView;
    }

    //创建内部类用于保存组件
    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView text_name;
        TextView status;
        TextView classes;
        TextView Headmaster;
        Button btn_join_class;

        //设置组件的值
        public void fill(int position, ViewHolder holder) {
            // The item is read at bind time, and getCount keeps position inside the current list.
            final SearchListModel.SearchData searchData = _data.get(position);
            //图片
            Picasso.with(context).load(searchData.getCover_url()).into(image_person_poriter);
            //标题
            text_name.setText(searchData.getGroup_name());
            //动态
            status.setText("动态" + searchData.getWork_num());
            //成员
            classes.setText("成员" + searchData.getMember_num());
            //版主任
            Headmaster.setText("版主任" + searchData.getNickname());

            //加入班级 按钮的点击
            holder.btn_join_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //子线程发送数据到服务器
                    new Thread() {
                        @Override
                        public void run() {
                            // The request is started from a new thread; its reply returns through
                            // mHandler instead of touching views here.
                            super.run();
                            OkHttpUtils.getInstance();
                            // group_id comes from the row this listener was attached to; tag(this)
                            // tags the request with the Thread instance.
                            OkHttpUtils.post("http://backend.example/?m=home&c=group&a=joingroup").tag(this)
                                    .cacheKey("cacheKey")
                                    .cacheMode(CacheMode.DEFAULT)
                                    .params("group_id", searchData.getId())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            // This is stored in a field shared by all rows; when
                                            // the handler runs, it parses whichever body was
                                            // stored most recently.
                                            result = s;
                                            // what=1 is the only code handleMessage acts on.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            // On failure nothing is stored and no message is sent,
                                            // so no toast appears.
                                            super.onError(call, response, e);
                                        }
                                    });
                        }
                    }.start();
                }
            });
        }
    }

    private String result;

    /**
     * Created with no looper argument, so it is tied to the thread that builds the adapter, and
     * handleMessage and its Toast run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jo = new JSONObject(result);
                        // status is read, and a missing key throws here, but only info decides
                        // what is shown.
                        int status = jo.getInt("status");
                        String info = jo.getString("info");
                        //提示加入班级的结果
                        Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // Bad JSON is only printed, and the user gets no toast.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
