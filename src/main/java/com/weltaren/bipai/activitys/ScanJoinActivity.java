/*
 * Lets a user join a class or an organisation taken from a scanned code. The ScanJoinBean passed
 * as the "result" extra supplies the member count and image. initView also picks the endpoint, the
 * parameter name and the id from that bean. Tapping join posts that single parameter, and the
 * reply's status decides whether the screen simply closes or first opens the matching review page.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.Org.EnterMechanismActivity;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.model.ScanJoinBean;
import com.weltaren.bipai.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扫码加入页面Activity
 */
public class ScanJoinActivity extends BaseActivity implements View.OnClickListener{
	
	private ScanJoinBean bean;
	CircleImageView civClass;
	TextView tvClassNumber;
	TextView tvJoin;
	private Context context;
	private String url;
	private String paramKey;
	private String paramValue;
	/**
	 * Set in initView: 1 when the bean has a class id, 2 when it has only an organisation id, and
	 * left at 0 otherwise.
	 */
	private int beanType=0;//1进班级2进机构
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setTitle("扫码加入");
		bean = (ScanJoinBean) getIntent().getSerializableExtra("result");
		// With no bean there is nothing to show, so the screen closes before any view is bound.
		if (bean==null) {
			finish();
		}else{//绑定控件
			initView();
		}

	}
	@Override
	protected int getContentView() {
		return R.layout.activity_scanjoin;
	}
	private void initView() {
		tvJoin = (TextView) findViewById(R.id.tv_join);
		tvClassNumber = (TextView) findViewById(R.id.tv_classNumber);
		civClass = (CircleImageView) findViewById(R.id.civ_class);
		tvJoin.setOnClickListener(this);
		
		
		// A count of 30 is shown as "(共30人)".
		tvClassNumber.setText("(共"+bean.getClassNumber()+"人)");
		ImageLoader.getInstance().displayImage(bean.getClassImgStr(), civClass);
		// A non-empty class id takes priority, so a bean that holds both ids joins the class.
		if (bean.getClassId()!=null&&!"".equals(bean.getClassId())) {//班级
			beanType=1;
			url="http://backend.example/?m=home&c=group&a=joingroup";
			paramKey="group_id";
			paramValue=bean.getClassId();
		}else
		if (bean.getOrgid()!=null&&!"".equals(bean.getOrgid())) {//机构
			beanType=2;
			url="http://backend.example/?m=home&c=orgnization&a=joinorg";
			paramKey="org_id";
			paramValue=bean.getOrgid();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_join://加入班级
			OkHttpUtils.getInstance();
			OkHttpUtils.post(url)
					.tag(this)
					.cacheKey("cacheKey")
					.cacheMode(CacheMode.DEFAULT)
					.params(paramKey, paramValue)
			.execute(new StringCallback(){

				@Override
				public void onSuccess(String s, Call call, Response response) {
					Gson gson=new Gson();
					Model model = gson.fromJson(s, Model.class);
					// The server's info message is shown whatever the status is.
					Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
					// Status 1 closes the screen. Status 0 opens the review page for the id that
					// was used and then closes. Any other status leaves the screen open with only
					// the toast.
					int status=model.getStatus();
					if (status==1) {
						finish();//请求成功关闭此页面
					}else if(status==0){//跳到审核页面
						Intent intent=new Intent();
						// When beanType is 0, no page is opened, but the screen still closes
						// below.
						if (beanType==1) {//班级
							intent.setClass(context,ClassStatusReleaseActivity.class);
							intent.putExtra("id1", bean.getClassId());
							startActivity(intent);
						}else if(beanType==2){//机构
							intent.setClass(context,EnterMechanismActivity.class);
							intent.putExtra("org_id",bean.getOrgid());
							startActivity(intent);
						}
						
						finish();
					}
				}
				
				@Override
				public void onError(Call call, okhttp3.Response response, Exception e) {
					super.onError(call, response, e);
					com.weltaren.bipai.Utils.T.showLong(context, "获取数据失败");
				}
			});
			break;

		default:
			break;
		}
		
	}

	

}
