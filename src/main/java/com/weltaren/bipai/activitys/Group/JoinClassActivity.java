/*
 * Shows two grids of groups for the org_id taken from the launching Intent: groups already joined
 * and groups not yet joined. onCreate reads org_id and the "BIPAI" preferences to decide whether a
 * first-time help overlay replaces the title bar, then initView wires the views and sends the
 * not-joined request; onStart sends the joined request each time the screen becomes visible. The
 * joined list lives in the datas field, which both the Handler and the grid's click listener read,
 * so a click indexes into the latest response. Clicks on the search field, the create icon and the
 * "whole" label open other screens and pass org_id along.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.SearchClassActivity;
import com.weltaren.bipai.adapter.JoinGroupAdapter;
import com.weltaren.bipai.adapter.NotJoinGroupAdapter;
import com.weltaren.bipai.model.JoinGroupModel;
import com.weltaren.bipai.view.ExpGridView;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加入班级界面
 */
public class JoinClassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The activity itself, set in onCreate before any request or click can use it in a callback or
	 * Intent.
	 */
	private Context context;
	private ExpGridView not_join,gridView1;
	private EditText query;
	/**
	 * Each list is replaced whole by the latest response; datas stays null until a joined response
	 * carries data.
	 */
	private List<JoinGroupModel.DataBean> notjoinclass,datas;
	private String org_id;
	/**
	 * Neither value is changed in this class, so the joined request always sends page 0 and rows
	 * 0.
	 */
	private int page=0,rows=0;

	private TextView textview1,textview2,tv_whole;

	/**
	 * Binds the joined grid when it gets message 2 from the joined callback: a non-null datas gets
	 * a JoinGroupAdapter and hides the two placeholder texts, a null one shows them. Other what
	 * values are ignored.
	 */
	public  Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					if (datas!=null) {
						gridView1.setAdapter(new JoinGroupAdapter(context, datas));
						textview1.setVisibility(View.GONE);
						textview2.setVisibility(View.GONE);
					}else {
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	private SharedPreferences sp;
	private ImageButton ib_help;
	private RelativeLayout base_titlebar;

	/**
	 * Runs on every start, including a return from a child screen, so the joined list is fetched
	 * again after those screens close.
	 */
	@Override
	public void onStart() {
		super.onStart();
		OkHttpUtils.getInstance();
		PostRequest post = OkHttpUtils.post("http://api.example/?m=home&c=group&a=myjoinedgroup")
				.tag(this)//
				.cacheKey("cacheKey")
				.cacheMode(CacheMode.DEFAULT)
				.params("page",page)
				.params("rows",rows)
				.params("org_id",org_id);

		post.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				Logger.json(s);
				Gson gson = new Gson();
				JoinGroupModel joinGroupModel = gson.fromJson(s, JoinGroupModel.class);
				datas = joinGroupModel.getData();
				joinGroupModel.getInfo();
				int status = joinGroupModel.getStatus();

				// Data with status 1 goes to the Handler as what 2; data with any other status
				// changes nothing; null data empties the grid and shows the placeholder texts directly.
				if (datas!=null) {
					if (status == 1) {
						Message message=new Message();
						message.what=2;
						mHandler.sendMessage(message);
					}
				}else {
					gridView1.setAdapter(null);
					textview1.setVisibility(View.VISIBLE);
					textview2.setVisibility(View.VISIBLE);
				}
			}

			// Only defers to the base callback, so the grid keeps whatever it showed before.
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	/**
	 * initView registers this listener on the query field and tv_whole; each case starts a screen,
	 * and the create and whole screens get org_id as an extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.query:
				Intent intent = new Intent(context, SearchClassActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_homepage_icon://创建班级
				Intent create_group=new Intent(context, CreateClassActivity.class);
				create_group.putExtra("org_id",org_id);
				startActivity(create_group);
				break;
			case R.id.tv_whole:
				Intent whole=new Intent(this,WholeClassActivity.class);
				whole.putExtra("org_id",org_id);
				startActivity(whole);
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setTitle("加入班级");
		Intent intent=getIntent();
		org_id = intent.getStringExtra("org_id");
		Logger.i(org_id);
		base_titlebar = (RelativeLayout)findViewById(R.id.rl_titlebar);

		// LOGIN_TYPE and LEAD_FIRST_JOIN both default to 0. The help overlay appears only for
		// login type 1 until it is dismissed; for other login types neither branch runs and the
		// views keep their layout visibility.
		sp = context.getSharedPreferences("BIPAI", MODE_PRIVATE);
		int loginType = sp.getInt("LOGIN_TYPE",0);
		int ifFirst = sp.getInt("LEAD_FIRST_JOIN",0);
		ib_help = (ImageButton)findViewById(R.id.ib_help);
		if(loginType == 1){
			if (ifFirst == 0) {
				ib_help.setVisibility(View.VISIBLE);
				getTitleBar().setVisibility(View.GONE);
				base_titlebar.setVisibility(View.VISIBLE);
				ib_help.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ib_help.setVisibility(View.GONE);
						getTitleBar().setVisibility(View.VISIBLE);
						base_titlebar.setVisibility(View.GONE);
						// Storing 1 sends later launches into the else-if branch, so the overlay
						// is shown only until the first tap on ib_help.
						sp.edit().putInt("LEAD_FIRST_JOIN",1).commit();
					}
				});
			}else if(ifFirst ==1 ){
				getTitleBar().setVisibility(View.VISIBLE);
				base_titlebar.setVisibility(View.GONE);
				ib_help.setVisibility(View.GONE);
			}
		}
		// Runs after org_id is read, because NotJoinGroup sends it as a parameter.
		initView();
	}
	@Override
	protected int getContentView() {
		return R.layout.join_class_activity;
	}

	private void initView() {
		query = (EditText) findViewById(R.id.query);
		query.setOnClickListener(this);
		not_join = (ExpGridView) findViewById(R.id.not_join);
		gridView1 = (ExpGridView) findViewById(R.id.gridView1);
		textview1= (TextView) findViewById(R.id.textview1);
		textview2= (TextView) findViewById(R.id.textview2);
		tv_whole = (TextView) findViewById(R.id.tv_whole);
		tv_whole.setOnClickListener(this);



		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes datas, the same list given to JoinGroupAdapter, and the chosen
				// group's id travels as extra "id1", with org_id.
				String classId = datas.get(position).getId();
				Intent join_group=new Intent(context,ClassStatusReleaseActivity.class);
				join_group.putExtra("id1",classId);
				join_group.putExtra("org_id",org_id);
				startActivity(join_group);
			}
		});

		NotJoinGroup();
	}

	/**
	 * Fetches the groups not yet joined for org_id, once per onCreate. Only non-null data with
	 * status 1 binds not_join and shows a toast of the server's info plus a prompt to join; any
	 * other reply leaves the grid untouched.
	 */
	private void NotJoinGroup() {
		OkHttpUtils.getInstance();
		PostRequest post = OkHttpUtils.post("http://api.example/?m=home&c=group&a=groupnotjoined")
				.tag(this)//
				.cacheKey("cacheKey")
				.cacheMode(CacheMode.DEFAULT)
				.params("org_id",org_id);

		post.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				Logger.json(s);
				Logger.i(org_id);
				Gson gson = new Gson();
				JoinGroupModel joinGroupModel = gson.fromJson(s, JoinGroupModel.class);
				notjoinclass = joinGroupModel.getData();
				String info = joinGroupModel.getInfo();
				int status = joinGroupModel.getStatus();

				if (notjoinclass!=null) {
					if (status==1){
						Toast.makeText(context, info+"请加入该班级", Toast.LENGTH_SHORT).show();
						NotJoinGroupAdapter adapter = new NotJoinGroupAdapter(context, notjoinclass);
						not_join.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}
}
