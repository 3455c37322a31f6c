/*
 * Shows the splash image while asking the server whether the session is still signed in, then
 * opens the next screen after two seconds. checkLogin stores the answer as LOGIN_TYPE in
 * preferences. For a signed-in user it also starts the IM login, fetching a sig first when none is
 * stored. jumpNextPage reads that preference together with the guide flag. If the answer has not
 * arrived within the two seconds, the value stored earlier decides the screen.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LiveHelper;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.model.MySelfInfo;

import okhttp3.Call;
import okhttp3.Response;

//启动页及判断登陆状态
public class SplashActivity extends BaseActivity {
	 private Handler handler;
	 private LiveHelper mLiveHelper;

	 private Context context;

	@Override
	protected int getContentView() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		getTitleBar().setVisibility(View.GONE);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		mLiveHelper = new LiveHelper(this);
		// The IM SDK is initialised before checkLogin, because checkLogin's success path may log
		// in to IM.
		LiveHelper.initIMsdk(this);//初始化IM SDK
		handler=new Handler();

		checkLogin();
		// A fixed 2000 ms delay; the jump does not wait for checkLogin's reply.
		handler.postDelayed(new Runnable() {

			
			@Override
			public void run() {
				jumpNextPage();
				
			}
		}, 2000);
		
	}

	private void checkLogin() {
		OkHttpUtils.getInstance();
		OkHttpUtils.post("http://backend.example/?m=home&c=user&a=islogin")
				.tag(context)
				.cacheKey("islogin")
				.cacheMode(CacheMode.DEFAULT)
		.execute(new StringCallback(){

			@Override
			public void onSuccess(String s, Call call, Response response) {
				Gson gson = new Gson();
				Model model = gson.fromJson(s, Model.class);
				int status = model.getStatus();
				// Status 1 stores 1; any other status stores 0.
				if (status==1) {//已登录
					PreferencesUtils.putInt(context,"LOGIN_TYPE",1);
					//IM获取sig，
					String sig = PreferencesUtils.getString(context, "USER_SIG");
				    MySelfInfo.getInstance().getCache(context);

					// A stored non-empty sig is used at once, together with the stored USER_ID.
					if (sig!=null&&!sig.equals("")) {
					//IM登录
						mLiveHelper.imLogin(PreferencesUtils.getString(context, "USER_ID"), sig);
					}else {
						//获取sig
						setmHandler(mLiveHelper.getmHandler());
						// setmHandler receives the helper's handler before getSig is called.
						mLiveHelper.getSig();


					}

				}else {
					PreferencesUtils.putInt(context,"LOGIN_TYPE",0);

				}
			
			}
			
			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				super.onError(call, response, e);
                // On failure, LOGIN_TYPE keeps the value it already had.
                Toast.makeText(context,"请求数据失败",Toast.LENGTH_SHORT).show();
			}
			
			
		});
		
	}

    ImageView iv_splash;

	private void jumpNextPage() {
		boolean userGuide =PreferencesUtils.getBoolean(this,"is_user_guide_showed",false);
		int loginType = PreferencesUtils.getInt(this, "LOGIN_TYPE", 0);
		// The guide comes first whenever it has not been shown yet, whatever the login state.
		if(!userGuide){//用户引导页
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		}else {
			if(loginType==0){//未登录
				startActivity(new Intent(this, LoginActivity.class));
			}else if(loginType ==1){//已登录
				startActivity(new Intent(this, MainActivity.class));
			}
			// A LOGIN_TYPE other than 0 or 1 starts no screen, yet the splash still closes.
			finish();

		}
		
	}

}
