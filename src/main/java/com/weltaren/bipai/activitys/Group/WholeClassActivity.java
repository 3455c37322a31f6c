/*
 * Lists all groups for the org_id passed by the caller in a ListView. onCreate sets up the title
 * bar and reads org_id, then initView finds the list and posts to the joined-groups endpoint with
 * page and rows fixed at 0. A reply with data and status 1 both toasts the server's info and binds
 * a WholeClassAdapter. The adapter fills one row per DataBean with activity and member counts,
 * cover image, group name and nickname, reusing row views through ViewHolder tags.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.model.JoinGroupModel;
import com.weltaren.bipai.view.CircleImageView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *全部班级界面
 */
public class WholeClassActivity extends BaseActivity {
	private Context context;
	private ListView listView;

	private String org_id;

	@Override
	protected int getContentView() {
		return R.layout.whole_class_activity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("全部班级");
		setLeftBtnVisible(true);
		setRightBtnVisible(false);
		context = this;
		org_id = getIntent().getStringExtra("org_id");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		requestwhole();
	}

	/**
	 * Sends the same endpoint and parameters as JoinClassActivity's onStart, whose page and rows
	 * are also 0.
	 */
	private void requestwhole() {
		OkHttpUtils.getInstance();
		PostRequest post = OkHttpUtils.post("http://api.example/?m=home&c=group&a=myjoinedgroup")
				.tag(this)//
				.cacheKey("cacheKey")
				.cacheMode(CacheMode.DEFAULT)
				.params("page",0)
				.params("rows",0)
				.params("org_id",org_id);

		post.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				Logger.json(s);
				Gson gson = new Gson();
				JoinGroupModel joinGroupModel = gson.fromJson(s, JoinGroupModel.class);
				List<JoinGroupModel.DataBean> data = joinGroupModel.getData();
				String info = joinGroupModel.getInfo();
				int status = joinGroupModel.getStatus();

				// Null data or a status other than 1 leaves the list empty and shows no message.
				if (data!=null) {
					if (status == 1) {
						Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
						WholeClassAdapter adapter = new WholeClassAdapter(context, data);
						listView.setAdapter(adapter);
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
	 * Rows read data by position directly; getItem and getItemId return fixed values and are not
	 * used for binding.
	 */
	class WholeClassAdapter extends BaseAdapter {
		private List<JoinGroupModel.DataBean> data;
		private Context context;

		public WholeClassAdapter(Context context, List<JoinGroupModel.DataBean> data) {
			this.data = data;
			this.context = context;
		}
		@Override
		public int getCount() {
			// A null list yields zero rows, so getView is never asked for a position in it.
			return data!=null ? data.size():0;
		}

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
			ViewHolder holder;
			// A new row view gets its ViewHolder stored as the tag; a recycled one reuses it, so
			// findViewById runs once per row view, not once per bind.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_whole,null);
				holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
				holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.classes = (TextView) convertView.findViewById(R.id.classes);
				holder.Headmaster = (TextView) convertView.findViewById(R.id.Headmaster);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			//动态
			int work_num = data.get(position).getWork_num();
			// For example, work_num 5 shows "动态:5"; member_num 12 below shows "成员:12".
			holder.status.setText("动态:" + work_num);
			//成员
			int member_num = data.get(position).getMember_num();
			holder.classes.setText("成员:" + member_num);

			JoinGroupModel.DataBean dataBean = data.get(position);
			//图片
			String cover_url = dataBean.getCover_url();
			// An empty cover_url shows the bundled drawable aa; any other value is loaded by
			// Picasso. Both branches set the image, so a recycled row never keeps an earlier
			// cover.
			if("".equals(cover_url)){
				holder.image_person_poriter.setImageResource(R.drawable.aa);
			}else{
				Picasso.with(context).load(cover_url).into(holder.image_person_poriter);
			}
			//名字
			String group_name = dataBean.getGroup_name();
			holder.text_name.setText(group_name);
			//班长
			String nickname = dataBean.getNickname();
			// Both branches set the text, so a recycled row never keeps the previous row's
			// nickname.
			if (("").equals(nickname)){
				holder.Headmaster.setText("");
			}else {
				holder.Headmaster.setText(nickname);
			}
			return convertView;
		}
	}
	/**
	 * Caches a row's five views so getView can rebind them without looking them up again.
	 */
	class ViewHolder{
		CircleImageView image_person_poriter;
		TextView text_name,Headmaster;

		TextView status,classes;
	}
}
