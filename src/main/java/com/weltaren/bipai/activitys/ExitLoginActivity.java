/*
 * Settings screen reached as the logout page. It shows the cache size and app version, and routes
 * row clicks to sharing, the feedback screen, cache clearing or a confirmed logout. initView binds
 * the views, prepares the share images through initMedia and registers this activity as the click
 * listener, so onClick dispatches by view id. Share outcomes come back through umShareListener,
 * and onActivityResult must forward platform replies to the share API for that to happen.
 */
package com.weltaren.bipai.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.CommonUtils;
import com.weltaren.bipai.Utils.FileSizeUtil;
import com.weltaren.bipai.helper.LoginHelper;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ExitLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_account1;
    private RelativeLayout rl_account3, login_off;
    private Button logout;
    private String result1;
    private Context context;
    private TextView textViewcache;
    private RelativeLayout rl_cache;
    private RelativeLayout rl_update;
    private TextView textview_version;
    /**
     * Built in initMedia; the share action attaches only imagelocal, the bundled icon.
     */
    private UMImage imagelocal,imageurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setTitle("退出登录");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.exit_activity;
    }

    /**
     * @函数功能:初始化当个界面的资源
     */

    private void initView() {
        rl_account1 = (RelativeLayout) findViewById(R.id.rl_account1);
        rl_account3 = (RelativeLayout) findViewById(R.id.rl_account3);
        rl_cache= (RelativeLayout) findViewById(R.id.rl_cache);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        textview_version = (TextView) findViewById(R.id.textview_version);
        logout = (Button) findViewById(R.id.logout);
        initMedia();
        //清除缓存
        textViewcache= (TextView) findViewById(R.id.tv_cacheSize);
        rl_account1.setOnClickListener(this);
        rl_account3.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        // After the listeners are set, the cache size is read once here and is refreshed only
        // after a clear in showClearCacheDialog; the version label gets a V prefix.
        logout.setOnClickListener(this);
        //缓存
        textViewcache.setText(FileSizeUtil.getTotalCacheSize(context));
        //版本名称
        textview_version.setText("V"+CommonUtils.getVersionName(context));
    }

    /**
     * @函数功能:配置分享初始化
     */
    private void initMedia() {
        //分享初始化
        imageurl = new UMImage(this, "http://dev.umeng.com/images/tab2_1.png");//网络图片

        imagelocal = new UMImage(this, R.drawable.umeng_icon);//资源文件
    }

    /**
     * @函数功能:设置按钮的点击事件
     * @参数 v:被点击的组件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account1:
                // Opens the share panel limited to these five platforms, with the bundled icon;
                // results arrive in umShareListener.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA,SHARE_MEDIA.SMS )
                        .withTitle("用户_93邀请你加入比拍大家庭").withText("用户_93邀请你加入比拍大家庭")
                        .withMedia(imagelocal).setCallback(umShareListener)
                        .open();
                break;
            case R.id.rl_account3:
                // This row leads to the feedback screen.
                startActivity(new Intent(context,AboutUsActivity.class));
                break;
            case R.id.rl_cache:
                showClearCacheDialog();
                break;
            case R.id.logout:
                // Logout runs only after the user confirms; the edit and password callbacks of the
                // shared dialog interface are left empty.
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "是否退出登录",
                        new DialogWithYesOrNoUtils.DialogCallBack() {
                            @Override
                            public void executeEvent() {
                                LoginHelper mLoginHelper=new LoginHelper(ExitLoginActivity.this);
                                // A new LoginHelper is built for each confirmation, and its
                                // handler is registered on the base activity before userLogout is
                                // called.
                                setmHandler(mLoginHelper.getmHandler());
                                mLoginHelper.userLogout();
                            }

                            @Override
                            public void executeEditEvent(String editText) {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * @函数功能:清除缓存的对话框
     */
    private void showClearCacheDialog() {
        AlertDialog.Builder builder;
        // Matches the exact label text "0K". Any other size text, even a tiny one, gets the
        // confirm dialog instead.
        if ("0K".equals(textViewcache.getText().toString())){
            builder=new AlertDialog.Builder(this);
            builder.setMessage("已经没有缓存数据了!");
            builder.setNegativeButton("确定",null);
        }else {
            builder=new AlertDialog.Builder(this);
            builder.setTitle("清除");
            builder.setMessage("确定要清除缓存?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears first, then re-reads the size, so the label shows what remains after
                    // clearing.
                    FileSizeUtil.clearAllCache(ExitLoginActivity.this);
                    textViewcache.setText(FileSizeUtil.getTotalCacheSize(context));//再次显示
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消",null);
        }
        builder.create();
        builder.show();
    }


    /**
     * @函数功能:分享回调接口
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Compares the enum name, so only WEIXIN_FAVORITE gets the saved message; every other
            // platform gets the shared message.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(ExitLoginActivity.this,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ExitLoginActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors are only logged, and only when a throwable is present; as with cancel, the
            // user sees no message.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * @函数功能:获得分享的改变状态
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share API, which needs it to complete shares that
        // open another app and then call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result","onActivityResult");

    }

}
