/*
 * Hosts the app's main screen, where a bottom radio group swaps a fragment into layout_content for
 * each tab. onCreate reads the login state and a first-run flag from the "BIPAI" preferences
 * before initView attaches the tab listener, because the listener depends on that login state.
 * When the user is signed out (LOGIN_TYPE 0), picking any tab other than home closes this activity
 * and opens LoginActivity. When the user is signed in, the back key has to be pressed twice within
 * two seconds to exit.
 */
package com.weltaren.bipai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.weltaren.bipai.Fragment.HomeFragment;
import com.weltaren.bipai.Fragment.MechanismFragment;
import com.weltaren.bipai.Fragment.MessageFragment;
import com.weltaren.bipai.Fragment.PersonalFragments;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    /**
     * Controls whether the three non-home tabs are handled; the listener sets it back to true
     * after every tab change.
     */
    private boolean isFinger = true;
    private Context context;
    private FrameLayout layout_content;
    private RadioGroup radioGroup;
    private RadioButton rb_home, rb_menu, rb_message, rb_myself;

    private ImageButton ib_help;

    /**
     * Static, so every instance shares it; it stays true for the two-second window after the first
     * back press until MainTimerTask clears it.
     */
    private static boolean isExit = false;
    private Timer tExit = new Timer();
    /**
     * Holds the last scheduled reset so that a new first press can cancel it before scheduling
     * another.
     */
    private MainTimerTask task;
    class MainTimerTask extends TimerTask {
        @Override
        public void run() {
            isExit = false;
        }
    }
    private SharedPreferences sp;
    /**
     * 0 means signed out and 1 means signed in; with any other value the gated tabs do nothing and
     * the back key gets the default handling.
     */
    private int loginType;



    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar supplied by BaseActivity is hidden on this screen.
        getTitleBar().setVisibility(View.GONE);
        context=this;
        sp = getSharedPreferences("BIPAI", Context.MODE_PRIVATE);
        loginType = sp.getInt("LOGIN_TYPE",0);
        // Stays 0 until the user dismisses the help button, then becomes 1.
        int ifFirst = sp.getInt("LEAD_FIRST_MAIN",0);
        ib_help = (ImageButton) findViewById(R.id.ib_help);
        // For users who are not signed in, the help button keeps whatever visibility the layout
        // gives it.
        if(loginType==1){//登录用户
            if(ifFirst==0){//是第一次
                ib_help.setVisibility(View.VISIBLE);//显示
                ib_help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ib_help.setVisibility(View.GONE);//使引导消失
                        // commit() writes synchronously, so the flag is stored and the help button
                        // is not shown on later launches.
                        sp.edit().putInt("LEAD_FIRST_MAIN",1).commit();
                    }
                });
            }else if(ifFirst==1){//不是第一次
                ib_help.setVisibility(View.GONE);//不显示
            }
        }
        // Must run after loginType is read, because the tab listener reads that field.
        initView();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_menu = (RadioButton) findViewById(R.id.rb_menu);
        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_myself = (RadioButton) findViewById(R.id.rb_myself);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case builds a new fragment and replaces the current content, so a
                // fragment's state is lost on every tab switch.
                switch (checkedId) {
                    case R.id.rb_home:
                        HomeFragment homeFragment = new HomeFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,homeFragment).commit();
                        break;
                    case R.id.rb_menu:
                        if (isFinger){
                            if(loginType==0){//未登录用户，讲跳转到登录界面
                                // Finishing first means the user does not come back to this
                                // instance after leaving the login screen.
                                finish();
                                startActivity(new Intent(context,LoginActivity.class));
                            }else if(loginType==1){//登录用户，正常使用
                                MechanismFragment mechanismFragment = new MechanismFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,mechanismFragment).commit();
                            }
                        }
                        break;
                    case R.id.rb_message:
                        if (isFinger){
                            if(loginType==0){//未登录用户，讲跳转到登录界面
                                finish();
                                startActivity(new Intent(context,LoginActivity.class));
                            }else if(loginType==1){//登录用户，正常使用
                                MessageFragment messageFragment = new MessageFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,messageFragment).commit();
                            }
                        }
                        break;
                    case R.id.rb_myself:
                        if (isFinger){
                            if(loginType==0){//未登录用户，讲跳转到登录界面
                                finish();
                                startActivity(new Intent(context,LoginActivity.class));
                            }else if(loginType==1){//登录用户，正常使用
                                PersonalFragments personalFragments = new PersonalFragments();
                                getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,personalFragments).commit();
                            }
                        }
                        break;
                }
                isFinger =true;
            }
        });
        // Checking home fires the listener, which loads HomeFragment as the first page; this call
        // must come after the listener is set.
        radioGroup.check(R.id.rb_home);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only signed-in users get the double-press exit; for everyone else the key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && loginType==1) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(context,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                if (task != null) {
                    task.cancel();
                }
                task = new MainTimerTask();
                // For example, a press at 0 ms sets isExit, and a second press before 2000 ms
                // exits the app; after 2000 ms the task clears isExit, so the next press starts a
                // new window.
                tExit.schedule(task, 2000);
            } else {
                // Every activity is closed first, and then this process is killed.
                MyApplication.getnstance().exit();//结束所有activity
                android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
            }
            // Returning true consumes the key, so the superclass does not close the activity on
            // the first press.
            return true;//提前return，不再执行父类中的
        }
        return super.onKeyDown(keyCode, event);
    }
}
