/*
 * Shows the organizations the user created and the ones they joined, as two grids. Both lists are
 * fetched over HTTP when the fragment starts and on pull-to-refresh, and each response is parsed
 * with Gson into a shared list field. A message to mHandler then rebuilds that grid's adapter and
 * click handling, and taps open the organization, creation or search screens. A scan button starts
 * a QR capture whose JSON result is forwarded to the join screen. The inflated view is kept and
 * reused across onCreateView calls.
 */
package com.weltaren.bipai.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.activitys.Org.CreateMechanismActivity;
import com.weltaren.bipai.activitys.Org.EnterMechanismActivity;
import com.weltaren.bipai.activitys.Org.SearchMechanismActivity;
import com.weltaren.bipai.activitys.ScanJoinActivity;
import com.weltaren.bipai.model.ScanJoinBean;
import com.weltaren.bipai.model.mechanismModel.JoinMechanisamModel;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ExpGridView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MechanismFragment extends BaseFragment implements View.OnClickListener {

	private MainActivity context ;
	private ImageView iv_homepage_icon;
	private TextView create_groupname;
	private ExpGridView create_grid,gridView;
	/**
	 * Each successful parse replaces these lists; the adapters and item click listeners read
	 * whichever list is current at tap time.
	 */
	private List<JoinMechanisamModel.DataBean> createmechanism;
	private List<JoinMechanisamModel.DataBean> joinMechanisam;
	/**
	 * Receives the parse results: what 1 rebuilds the joined grid and what 2 rebuilds the created
	 * grid. The work runs on the looper of the thread that constructed the fragment, not in the
	 * HTTP callback.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is built on every message, so a refresh always shows the latest
				// joined list.
				JoinMechanisamAdapter joinadapter = new JoinMechanisamAdapter(context, joinMechanisam);
				gridView.setAdapter(joinadapter);
				// Once joined data arrives with status 1, the empty-state placeholder and both
				// hint texts are hidden.
				ll_none.setVisibility(View.GONE);
				textview1.setVisibility(View.GONE);
				textview2.setVisibility(View.GONE);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						String ids = joinMechanisam.get(position).getId();
						int is_admin = joinMechanisam.get(position).getIs_admin();
						// Only entries whose is_admin is 0 open the organization screen; tapping
						// any other entry does nothing.
						if(is_admin == 0){
							Intent intent = new Intent(context,EnterMechanismActivity.class);
							intent.putExtra("org_id",ids);
							startActivity(intent);
							
						}
					}
				});
				break;
			case 2:
				CreateMechanismAdapter adapter = new CreateMechanismAdapter(context, createmechanism);
				create_grid.setAdapter(adapter);
				iv_homepage_icon.setVisibility(View.GONE);
				create_groupname.setVisibility(View.GONE);
				create_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The created grid has one extra trailing cell. For example, with 3
						// organizations, positions 0 to 2 open an organization and position 3 is
						// the add cell, which reuses the icon's click path.
						if(position >= createmechanism.size()){//添加
							onClick(iv_homepage_icon);
						}else{
							//进入机构
							Intent intent = new Intent(context,EnterMechanismActivity.class);
							// Saved in the field as well as the intent, so the create screen
							// opened later from onClick receives the last organization opened
							// here.
							org_id = createmechanism.get(position).getId();
							intent.putExtra("org_id", org_id);
							startActivity(intent);
						}
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private TextView textview1,textview2;
	private View _thisFragment;
	/**
	 * Fade-in duration in milliseconds for grid images.
	 */
	public static final int ANIMATION_TIME = 3000;
	/**
	 * Sent as a request parameter and part of the created-list cache key; only the refresh path
	 * sets it to 1.
	 */
	private int page;
	private int rows;
	private String org_id;
	private RelativeLayout ll_none;
	private ImageButton ib_help;
	private SharedPreferences sp;
	@Override
	public void onStart() {
		super.onStart();
		// Both lists are requested on every start, but only when the connectivity check passes;
		// offline, the grids keep their previous contents.
		if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
			requestMechanism();
			JoinMechanisam();
		}
	}
	
	/**
	 * 我加入的机构
	 */
	private void JoinMechanisam() {
		OkHttpUtils.getInstance();
		GetRequest request = OkHttpUtils.get("http://api.example/?m=home&c=orgnization&a=orgjoined");
		// Joined organizations are cached under one fixed key, with no paging parameters.
		request.tag(this)
		.cacheKey("orgjoined")
		.cacheMode(CacheMode.DEFAULT)
		.execute(new StringCallback() {
			@Override     
			public void onSuccess(String s, Call call, Response response) {
				Logger.json(s);
				Gson gson = new Gson();
				JoinMechanisamModel joinMechanisamModel;
				// Malformed JSON or a null result ends the callback silently, leaving the list and
				// grid unchanged.
				try {
					joinMechanisamModel = gson.fromJson(s, JoinMechanisamModel.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (joinMechanisamModel == null) {
					return;
				}
				// The list is replaced before the status check, so a non-1 status still swaps the
				// data, but the grid is not rebuilt until a later message.
				joinMechanisam = joinMechanisamModel.getData();
				joinMechanisamModel.getInfo();
				int status = joinMechanisamModel.getStatus();
				if(status == 1){
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {

				}
			}
		});
	}   

	
	/**
	 * 我创建的机构
	 */
	private void requestMechanism() {
		OkHttpUtils.getInstance();
		GetRequest request = OkHttpUtils.get("http://api.example/?m=home&c=orgnization&a=myorg");
		request
				.tag(this)
				.cacheKey("myorg" + page)
				.cacheMode(CacheMode.DEFAULT)
				.params("page",page)
				.params("rows", rows)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Logger.json(s);
						Gson gson = new Gson();
						JoinMechanisamModel createMechanismModel;
						try {
							createMechanismModel = gson.fromJson(s, JoinMechanisamModel.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						if (createMechanismModel == null) {
							return;
						}
						// The same model class as the joined list parses this response, so both
						// endpoints share one JSON shape.
						createmechanism = createMechanismModel.getData();
						createMechanismModel.getInfo();
						int status = createMechanismModel.getStatus();
						// Only status 1 triggers a rebuild of the created grid.
						if (status == 1) {
							Message message = new Message();
							message.what = 2;
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {

						}
					}
				});
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The host activity must be MainActivity, or this cast throws ClassCastException.
		context = ((MainActivity)getActivity());
		// The view is inflated and wired once; later calls return the same instance.
		if (_thisFragment == null) {
			_thisFragment = inflater.inflate(R.layout.fragment_mechanism, null);
			sp= context.getSharedPreferences("BIPAI", context.MODE_PRIVATE);
			// The help button is only managed for LOGIN_TYPE 1. Flag 0 shows it, and tapping it
			// hides it and commits 1, so it stays hidden on later visits. For other login types
			// the layout's default visibility stands.
			int loginType = sp.getInt("LOGIN_TYPE", 0);
			int ifFirst = sp.getInt("LEAD_FIRST_ORGFG", 0);
			ib_help = (ImageButton)_thisFragment.findViewById(R.id.ib_help);
			if(loginType == 1){
				if(ifFirst == 0){
					ib_help.setVisibility(View.VISIBLE);
					ib_help.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ib_help.setVisibility(View.GONE);
							sp.edit().putInt("LEAD_FIRST_ORGFG", 1).commit();
						}
					});
					
				}else if(ifFirst == 1 ){
					ib_help.setVisibility(View.GONE);
				}
			}
			initView();
		} else {
			// A reused view is still attached to its previous container; without detaching it,
			// adding it again throws IllegalStateException.
			ViewGroup parent = (ViewGroup) _thisFragment.getParent();
			if (parent != null) {
				parent.removeView(_thisFragment);
			}
		}
		return _thisFragment;
	}

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView iv_scan;
	private void initView() {
		query = (RelativeLayout) _thisFragment.findViewById(R.id.query);
		query.setOnClickListener(this);
		iv_homepage_icon = (ImageView) _thisFragment.findViewById(R.id.iv_homepage_icon);
		iv_scan = (ImageView) _thisFragment.findViewById(R.id.iv_scan);
		create_groupname = (TextView) _thisFragment.findViewById(R.id.create_groupname);
		iv_homepage_icon.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
		create_grid = (ExpGridView) _thisFragment.findViewById(R.id.create_grid);
		gridView = (ExpGridView) _thisFragment.findViewById(R.id.gridView1);
		textview1 = (TextView) _thisFragment.findViewById(R.id.textview1);
		ll_none = (RelativeLayout) _thisFragment.findViewById(R.id.ll_none);
		textview2 = (TextView) _thisFragment.findViewById(R.id.textview2);
		//下拉刷新
		mSwipeRefreshLayout = (SwipeRefreshLayout) _thisFragment.findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		final ScrollView scrollView = (ScrollView) _thisFragment.findViewById(R.id.scrollView);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {	
					@Override
					public void onScrollChanged() {
						if (mSwipeRefreshLayout != null) {
							// Pull-to-refresh is enabled only while the scroll view is at the top,
							// so a downward drag inside scrolled content scrolls instead of
							// refreshing.
							mSwipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
						}
					}
				});
	}
	

	private RelativeLayout query;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query:
			Intent search = new Intent(context,SearchMechanismActivity.class);
			startActivity(search);
			break;
		case R.id.iv_homepage_icon://创建机构
			Intent create_mechanism = new Intent(context,CreateMechanismActivity.class);
			// org_id holds the last organization opened from the created grid, or null if none has
			// been opened yet.
			create_mechanism.putExtra("org_id", org_id);
			startActivity(create_mechanism);
			break;
		case R.id.iv_scan:
			// Request code 0; onActivityResult checks only the result code, not this code.
			startActivityForResult(new Intent(context,CaptureActivity.class), 0);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text arrives under the "result" extra; an empty string is ignored.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String result = bundle.getString("result");
				if(!"".equals(result)){
					Gson gson = new Gson();
					try {
						// The scanned text must be JSON matching ScanJoinBean; the bean is passed
						// whole as an extra, so it must be Serializable or Parcelable for this
						// putExtra to compile.
						ScanJoinBean bean =gson.fromJson(result, ScanJoinBean.class);
						Intent intent =new Intent();
						intent.setClass(context, ScanJoinActivity.class);
						intent.putExtra("result", bean);
						startActivity(intent);
					}catch (JsonSyntaxException e) {
						// Text that is not valid JSON produces a short invalid-code toast instead
						// of navigation.
						Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}
	}
	
	

	/**
	 * Shows one cell per joined organization, and zero cells when the list is null. getItem and
	 * getItemId return placeholders, so click handlers index the fragment's list by position.
	 */
	class JoinMechanisamAdapter extends BaseAdapter{

		private List<JoinMechanisamModel.DataBean> joinMechanisam;
		private Context context;
		public JoinMechanisamAdapter(Context context ,List<JoinMechanisamModel.DataBean> joinMechanisam) {
			this.joinMechanisam = joinMechanisam;
			this.context = context;
		}
		@Override
		public int getCount() {
			return joinMechanisam != null? joinMechanisam.size():0;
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
			// Row views are recycled; the holder caches the child lookups on the view's tag.
			if(convertView==null){
				holder= new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_image, null);
				holder.image_person_poriter = (ImageView) convertView
						.findViewById(R.id.image_person_poriter);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			JoinMechanisamModel.DataBean dataBean = joinMechanisam.get(position);
			// Every bind restarts a fade from 0.1 to full opacity over ANIMATION_TIME, including
			// on recycled rows.
			AlphaAnimation animation = new AlphaAnimation(0.1f,1.0f);
			animation.setDuration(ANIMATION_TIME);
			holder.image_person_poriter.startAnimation(animation);
			// Picasso loads the cover asynchronously into the recycled image view.
			Picasso.with(context)
			.load(dataBean.getCover_url())
			.into(holder.image_person_poriter);
			holder.tv_name.setText(dataBean.getName());
			return convertView;
		}
		class ViewHolder{
			ImageView image_person_poriter;
			TextView tv_name;
		}

	}
	public class CreateMechanismAdapter extends BaseAdapter {

		private Context context;
		private List<JoinMechanisamModel.DataBean> createmechanism;
		public CreateMechanismAdapter(Context context, List<JoinMechanisamModel.DataBean> createmechanism) {
			this.context = context;
			this.createmechanism = createmechanism;
		}
		@Override
		public int getCount() {
			// Adds one for the trailing add cell; a null list gives no cells, not even the add
			// cell.
			return createmechanism != null? createmechanism.size()+1:0;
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
			if(convertView==null){
				holder= new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_image, null);
				holder.image_person_poriter = (CircleImageView) convertView
						.findViewById(R.id.image_person_poriter);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The last position is the add cell; for example, with 2 organizations getCount is 3,
			// so position 2 shows the add icon.
			if (position == getCount() - 1) {
				holder.tv_name.setText("创建机构");
				holder.image_person_poriter.setImageResource(R.drawable.add);
				// Tapping the add icon itself opens the creation screen directly through the
				// adapter's context.
				holder.image_person_poriter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent create_mechanism = new Intent(context,CreateMechanismActivity.class);
						create_mechanism.putExtra("org_id", org_id);
						context.startActivity(create_mechanism);
					}
				});
			} else {
				JoinMechanisamModel.DataBean dataBean = createmechanism.get(position);
				String cover_url = dataBean.getCover_url();
				// An empty or null cover URL shows the default image with no fade or network load.
				if(TextUtils.isEmpty(cover_url)){
					holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
				}else {
					AlphaAnimation animation = new AlphaAnimation(0.1f,1.0f);
					animation.setDuration(ANIMATION_TIME);
					holder.image_person_poriter.startAnimation(animation);
					Picasso.with(context)
					.load(cover_url)
					.into(holder.image_person_poriter);
				}
				holder.tv_name.setText(dataBean.getName());
			}
			return convertView;
		}
		class ViewHolder{
			CircleImageView image_person_poriter;
			TextView tv_name;
		}
	}

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// After a 500 ms delay the spinner is stopped first, then page is reset to 1 and both
			// lists are requested again; results arrive later through mHandler.
			mSwipeRefreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
					page = 1;
					requestMechanism();
					JoinMechanisam();
				}
			}, 500);
		}
	};
}
