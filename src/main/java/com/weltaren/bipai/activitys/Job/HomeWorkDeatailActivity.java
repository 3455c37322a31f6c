/*
 * Shows one homework task and its two submission pages. onCreate reads group_id and task_id from
 * the Intent and builds two tabbed fragment pages. onStart fetches the task detail over HTTP while
 * the network is up; the success callback stores the parsed data in homedetail and posts message 1
 * to mHandler, which fills in the title, description, deadline, initiator and attachment list.
 * Both pages are added once and afterwards only hidden or shown, and the selected index is kept in
 * position across state saving. The write button opens CreateClassStatusActivity with the same two
 * ids, and onStop stops audio in the attachment adapter.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.weltaren.bipai.Fragment.GreateFragment;
import com.weltaren.bipai.Fragment.NewsFragment;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.status.CreateClassStatusActivity;
import com.weltaren.bipai.adapter.ClassDetailStatusAdapter;
import com.weltaren.bipai.model.HomeStatusDetailModel;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 作业详情
 */

public class HomeWorkDeatailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_commit;
    private FrameLayout layout_content;
    /**
     * The two page fragments; each stays null until showFragment first adds it, or until onCreate
     * recovers it by tag after a recreation.
     */
    private GreateFragment great;
    private NewsFragment have;
    private RadioGroup radioGroup;
    private RadioButton rl_check_mark, rl_have_read;
    /**
     * Page indexes passed to showFragment and stored in position.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    /**
     * Bundle key under which the selected page index is saved and restored.
     */
    public static final String POSITION = "position";
    private String group_id, task_id;
    private TextView rb_tag;
    private Context context;
    private SwipeMenuRecyclerView recyclerview;
    private ImageView image1;
    private ScrollView scrollView;
    private ImageButton mediacontroller_play_pause2;
    private ProgressBar mediacontroller_seekbar;
    private TextView mediacontroller_time_current;
    private TextView mediacontroller_time_total;
    private String time_total;
    private String time_current;
    private FrameLayout fl_video_pic;
    private LinearLayout ll_seekBar;
    private ProgressBar pb;
    private TextView downloadRateView, loadRateView;
    private ImageButton ib_full_screen;
    private ImageButton ib_videoPlay;
    private RelativeLayout rl_video;
    private String path = "";
    private int width;
    private int height;
    private boolean fullscreen = false;
    private boolean haveVideo;
    private RelativeLayout rl_videoParent;
    private String videoPic;
    private LinearLayout ll_top;
    private RelativeLayout rl_top;
    private TextView titles;
    private TextView task;
    private TextView task_detail;
    private RelativeLayout rl_bottom;
    private TextView deadlines;
    private TextView nicknames;
    private Button writer_status;
    private MechanisamStatusModel homeBean;
    /**
     * Last page index passed to showFragment, written to the saved state so the same page comes
     * back after recreation.
     */
    private int position;
    private Handler mHandlers;
    private ClassDetailStatusAdapter adapter;
    private RelativeLayout rl_finish_date;
    /**
     * Written by the network callback just before message 1 is posted, and read only by the
     * handler that handles that message.
     */
    private HomeStatusDetailModel.DataBean homedetail;
    private List<HomeStatusDetailModel.DataBean.PicBean> pic;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fragments were already recovered by tag in onCreate, so showFragment here hides both
        // and shows the saved one instead of adding second copies.
        int position = savedInstanceState.getInt(POSITION);
        showFragment(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The handler is built while the activity object is constructed, so it binds to that thread's
     * looper, and the view updates below run there rather than in the HTTP callback.
     */
    public  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is posted only after homedetail was set to a non-null value, so it
                    // can be read here without a check.
                    String id = homedetail.getId();
                    String tag_name = homedetail.getTag_name();

                    rb_tag.setText(tag_name);
                    String title = homedetail.getTitle();
                    if ("".equals(title)) {
                        setTitle("");
                        titles.setText("");
                    } else {
                        setTitle(title);
                        titles.setText(title);
                    }
                    String description = homedetail.getDescription();
                    // An empty description still leaves the detail text visible, just blank.
                    if ("".equals(description)) {
                        task_detail.setText("");
                        task_detail.setVisibility(View.VISIBLE);
                    } else {
                        task_detail.setText(description);
                    }
                    String deadline = homedetail.getDeadline();
                    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    String create_time = homedetail.getCreate_time();
                    // The deadline string is shown as the server sends it, after the "deadline"
                    // label.
                    deadlines.setText("截止时间："+deadline);

                    String nickname = homedetail.getNickname();
                    nicknames.setText("发起人:"+ nickname);
                    // A value of 1 means the task is done and hides the write button; any other
                    // value shows it.
                    int is_done_task = homedetail.getIs_done_task();//查看是否完成作业：1：完成
                    if (is_done_task==1){
                        writer_status.setVisibility(View.GONE);
                    }else {
                        writer_status.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every message, so each reload from onStart
                    // rebuilds the list; a null pic list leaves whatever adapter was set before.
                    pic = homedetail.getPic();
                    if (pic!=null){
                        adapter = new ClassDetailStatusAdapter(context,pic);
                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                        recyclerview.setItemAnimator(new DefaultItemAnimator());
                        // Nested scrolling is turned off so the list moves with the enclosing
                        // ScrollView instead of scrolling on its own.
                        recyclerview.setNestedScrollingEnabled(false);
                        recyclerview.setAdapter(adapter);
                    }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnVisible(true);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        context = this;
        // The ids must be read before initView, because initView checks the first tab and that
        // builds the first fragment's arguments from these values.
        group_id = getIntent().getStringExtra("group_id");
        task_id = getIntent().getStringExtra("task_id");//获取作业的ID值
        great = (GreateFragment) getSupportFragmentManager().findFragmentByTag("great");//重建时取回保存的页
        have = (NewsFragment) getSupportFragmentManager().findFragmentByTag("have");
        Logger.i(group_id);
        Logger.i(task_id);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from CreateClassStatusActivity, so the done
        // state and write button are refreshed; when offline, neither the dialog nor the request
        // is started.
        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
            LoadDialog.show(context);
            requestTaskDetail();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.homework_detail_activity;
    }

    private void initView() {
        rb_tag = (TextView) findViewById(R.id.rb_tag);
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        image1 = (ImageView) findViewById(R.id.image1);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        titles = (TextView) findViewById(R.id.text_titles);
        task = (TextView) findViewById(R.id.task);
        task_detail = (TextView) findViewById(R.id.task_detail);

        rl_finish_date = (RelativeLayout) findViewById(R.id.rl_finish_date);
        deadlines = (TextView) findViewById(R.id.deadline);
        nicknames = (TextView) findViewById(R.id.nickname);
        writer_status = (Button) findViewById(R.id.writer_status);
        writer_status.setOnClickListener(this);

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        rl_check_mark = (RadioButton) findViewById(R.id.rl_check_mark);
        rl_have_read = (RadioButton) findViewById(R.id.rl_have_read);
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        // Text colors for unselected (half) and selected (green) tabs; the first tab starts
        // unselected until the check below fires the listener.
        int half =getResources().getColor(R.color.text_bg);
        int green = getResources().getColor(R.color.statusbar_bg);
        rl_check_mark.setTextColor(half);
        // Each tab switch recolors both buttons and shows the matching page; tv_commit is hidden
        // on both tabs.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rl_check_mark:
                        rl_check_mark.setTextColor(green);
                        rl_have_read.setTextColor(half);
                        showFragment(FRAGMENT_ONE);
                        tv_commit.setVisibility(View.GONE);
                        break;
                    case R.id.rl_have_read:
                        rl_have_read.setTextColor(green);
                        rl_check_mark.setTextColor(half);
                        showFragment(FRAGMENT_TWO);
                        tv_commit.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Checking the first button fires the listener, which adds the first page when the screen
        // is first built.
        radioGroup.check(R.id.rl_check_mark);
    }

    /**
     * Hides every page that exists, then adds the chosen page on first use, with group_id and
     * task_id as arguments, or shows the one already there; everything commits as a single
     * transaction. For example, choosing tabs 1, 2, 1 adds great, then adds have while hiding
     * great, then hides both and shows great without creating it again.
     */
    private void showFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        this.position = position;
        switch (position) {
            case FRAGMENT_ONE:
                if (great == null) {
                    great = new GreateFragment();
                    Bundle bundle = new Bundle();
//                    传递groupID和作业ID值
                    bundle.putString("group_id", group_id);
                    bundle.putString("task_id", task_id);
                    great.setArguments(bundle);
                    // The tag "great" must match the findFragmentByTag lookup in onCreate for the
                    // page to be reused after recreation.
                    ft.add(R.id.layout_content, great, "great");
                } else {
                    ft.show(great);
                }
                break;

            case FRAGMENT_TWO:
                if (have == null) {
                    have = new NewsFragment();
                    Bundle bundle = new Bundle();
                    //                    传递groupID和作业ID值
                    bundle.putString("group_id", group_id);
                    bundle.putString("task_id", task_id);
                    have.setArguments(bundle);
                    // The tag "have" must match the lookup in onCreate in the same way.
                    ft.add(R.id.layout_content, have, "have");
                } else {
                    ft.show(have);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Hiding only non-null pages lets this run before either page has been created.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (great != null) {
            ft.hide(great);
        }
        if (have != null) {
            ft.hide(have);
        }
    }

    //    作业详情
    private void requestTaskDetail() {
        // The cache key includes task_id, so each task's detail is cached under its own entry; the
        // request is tagged with this activity.
        OkHttpUtils.getInstance();
        GetRequest getRequest = OkHttpUtils.get("http://api.example/index.php?m=home&c=content&a=taskdetail");
        getRequest.tag(this)
                .cacheKey("taskdetail" + task_id)
                .cacheMode(CacheMode.DEFAULT)
                .params("task_id",task_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        LoadDialog.dismiss(context);
                        Gson gson = new Gson();
                        HomeStatusDetailModel homeStatusDetailModel = gson.fromJson(s, HomeStatusDetailModel.class);
                        // The views are filled only when status is 1 and data is present;
                        // otherwise the dialog closes and the screen keeps its previous content.
                        homedetail = homeStatusDetailModel.getData();
                        String info = homeStatusDetailModel.getInfo();
                        int status = homeStatusDetailModel.getStatus();
                        if (homedetail != null && status == 1) {
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        Toast.makeText(context,R.string.failed_network_no_data,Toast.LENGTH_SHORT).show();

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.writer_status:
                // Opens the submission screen for this same group and task.
                Intent status = new Intent(context, CreateClassStatusActivity.class);
                status.putExtra("group_id",group_id);
                status.putExtra("task_id",task_id);//作业的ID值
                startActivity(status);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When fullscreen is set, back switches to portrait and consumes the key instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter exists only after a successful load has shown attachments, hence the null
        // check before stopping its audio.
        if(adapter!=null) {
            adapter.stopAudio();
        }
    }
}
