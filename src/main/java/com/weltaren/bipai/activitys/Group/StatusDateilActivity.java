/*
 * Shows one posted item in detail, fetched by the id passed in the launching intent. It renders
 * the author, date, title and media list, plays an attached video inline or full screen, lists
 * comments, and lets the user add a comment or delete the post when it is theirs. onCreate binds
 * the views. onStart, when a network connection exists, shows a loading dialog and fires the
 * detail and comment-list requests; their callbacks fill the views and dismiss the dialog. The
 * detail response supplies item_id, which the comment and delete requests then post. Video state
 * is shared through path, fullscreen and mHandler, and moves between inline and full screen
 * through orientation changes handled in onConfigurationChanged.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkUtil;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.ClassDetailStatusAdapter;
import com.weltaren.bipai.adapter.LVComentAdapter;
import com.weltaren.bipai.mediacontroller.CustomMediaController;
import com.weltaren.bipai.model.CommentlistModel;
import com.weltaren.bipai.model.HomeStatusDetailModel;
import com.weltaren.bipai.model.Model;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.ui.User.utils.OkhttpUtil;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ClearWriteEditText;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.ListViewDecoration;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.weltaren.bipai.view.MyLinearLayoutManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides click handling, this activity is registered on the video view as its info and buffering
 * listener, so buffering spinners and rate texts are driven from onInfo and onBufferingUpdate.
 */
public class StatusDateilActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "StatusDateilActivity";
    private Context context;
    private ImageView back;
    private BitmapUtils bitmapUtils;
    private RelativeLayout llContent;
    private CircleImageView imagePersonPoriter;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvTitle;
    private RecyclerView lvDetails;
    private ListViewForScrollView lv_comment;
    private TextView tvCommentNum;
    private ClassDetailStatusAdapter adapter;
    private LVComentAdapter Commentadapter;
    private FrameLayout flHead;
    private ClearWriteEditText et_comment;
    private TextView tvSend;
    /**
     * page and rows are sent with each comment-list request; nothing in this class assigns them,
     * so they go out as the int defaults.
     */
    private int rows;
    private int page;
    private List<CommentlistModel.DataBean> commentdata;
    private String id;
    /**
     * Id of the loaded post as returned by the detail response; comment posting and deletion use
     * this rather than the intent id.
     */
    private String item_id;
    private ListView lvComment;
    private TextView imageView_comments_count;
    private String comment;
    private ImageButton ib_videoPlay;
    private ProgressBar pb;
    private TextView downloadRateView;
    private TextView loadRateView;
    private VideoView mVideoView;
    private MediaController mMediaController;
    private ImageView image1;
    private Uri uri;
    /**
     * Video source taken from the detail response; it stays empty when the post has no VIDEO
     * entry.
     */
    private String path = "";
    private String videoPic;
    private RelativeLayout rl_video;
    private FrameLayout fl_video_pic;
    private CustomMediaController mCustomMediaController;
    private ImageButton mediacontroller_play_pause2;
    private ImageButton ib_full_screen;
    private ScrollView scrollview;
    /**
     * True while the video fills the screen; the Back key checks it to leave full screen instead
     * of closing the activity.
     */
    private boolean fullscreen = false;
    private int width;
    private int height;
    /**
     * Drives the once-per-second progress refresh started in playVideo; kept as a field so a new
     * playback and onDestroy can cancel pending runs.
     */
    private Handler mHandler;
    private TextView mediacontroller_time_current;
    private TextView mediacontroller_time_total;
    private ProgressBar mediacontroller_seekbar;
    private String time_current;
    private String time_total;
    private LinearLayout ll_seekBar;
    private LinearLayout ll_bottom;
    private LinearLayout ll_top;
    private LinearLayout ll_foot;
    private RelativeLayout rl_videoParent;
    private boolean haveVideo;
    /**
     * 1 when the response marks the post as the user's own, which shows the delete button; stays
     * 0, with the button hidden, until the detail response arrives.
     */
    private int is_mywork=0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Vitamio.isInitialized(getApplicationContext());
        WindowManager wm = getWindowManager();
        // Display size is read once here and not refreshed on rotation, so every later width *
        // width / height sizing uses these values.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        context = this;
        setTitle("动态详情");
        setRtTitle("删除");
        // The delete action is hidden until getConn learns the post belongs to the current user.
        setRightBtnVisible(false);
        // Post id used by both the detail and the comment-list requests.
        id = getIntent().getStringExtra("id");

        initView();
        // Must run after the content view is in place, since it looks up the video control views
        // and attaches click handlers to them.
        initSeekBar();
    }

    private void initSeekBar() {
        ll_seekBar = (LinearLayout) findViewById(R.id.ll_seekBar);
        mediacontroller_play_pause2 = (ImageButton) findViewById(R.id.mediacontroller_play_pause2);
        ib_full_screen = (ImageButton) findViewById(R.id.ib_full_screen);
        mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
        mediacontroller_seekbar = (ProgressBar) findViewById(R.id.mediacontroller_seekbar);
        mediacontroller_play_pause2.setOnClickListener(this);
        ib_full_screen.setOnClickListener(this);
    }

    /**
     * onStart runs each time the activity becomes visible again, so both requests are re-sent on
     * every return and the comment adapter is rebuilt.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (NetworkUtil.checkNetworkConnection(context)) {
            // The dialog opened here is closed by whichever callback of either request fires
            // first.
            LoadDialog.show(context);
            getConn();
            getConnet();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_status_details;
    }

    /**
     * Looks up every view used later and sets up the media RecyclerView; must run before any
     * request callback touches these fields.
     */
    private void initView() {
        pb = (ProgressBar) findViewById(R.id.probar);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);

        mVideoView = (VideoView) findViewById(R.id.buffer);
        image1 = (ImageView) findViewById(R.id.image1);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        ib_videoPlay = (ImageButton) findViewById(R.id.ib_videoPlay);
        ib_videoPlay.setOnClickListener(this);
        rl_videoParent = (RelativeLayout) findViewById(R.id.rl_videoParent);
        fl_video_pic = (FrameLayout) findViewById(R.id.fl_video_pic);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // Controller used only in full screen; switchScreen attaches it there and detaches it
        // inline.
        mCustomMediaController = new CustomMediaController(this, mVideoView);
        if (scrollview != null) {
            scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                }
            });
        }
        ll_bottom= (LinearLayout) findViewById(R.id.ll_bottom);
        ll_top= (LinearLayout) findViewById(R.id.ll_top);
        ll_foot= (LinearLayout) findViewById(R.id.ll_foot);

        bitmapUtils = new BitmapUtils(context);
        llContent = (RelativeLayout) findViewById(R.id.ll_content);
        flHead = (FrameLayout) findViewById(R.id.fl_head);
        imagePersonPoriter = (CircleImageView) findViewById(R.id.image_person_poriter);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvDetails = (RecyclerView) findViewById(R.id.lv_details);
        lvDetails.setLayoutManager(new MyLinearLayoutManager(context));
        lvDetails.setHasFixedSize(true);
        lvDetails.setItemAnimator(new DefaultItemAnimator());
        lvDetails.addItemDecoration(new ListViewDecoration());//添加分割线
        lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
        tvCommentNum = (TextView) findViewById(R.id.tv_commentNum);
        imageView_comments_count = (TextView) findViewById(R.id.imageView_comments_count);
        // Same view id as lv_comment, bound a second time as a plain ListView.
        lvComment = (ListView) findViewById(R.id.lv_comment);
        et_comment = (ClearWriteEditText) findViewById(R.id.et_comment);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
    }


    /**
     * Loads the post detail and fills the header, the video cover and the media list; the
     * comment-list request runs in parallel and does not depend on it.
     */
    private void getConn() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://203.0.113.10/?m=home&c=content&a=viewcontent")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Gson gson = new Gson();
                        HomeStatusDetailModel homeStatusDetailModel = gson.fromJson(s, HomeStatusDetailModel.class);
                        HomeStatusDetailModel.DataBean data = homeStatusDetailModel.getData();
                        // A response without data leaves the screen empty and the delete button
                        // hidden.
                        if (data != null) {
                            is_mywork = data.getIs_mywork();
                            if (is_mywork==1){
                                setRightBtnVisible(true);
                            }else {
                                setRightBtnVisible(false);
                            }
                            // item_id is set only here, so sending a comment or deleting relies on
                            // this response having arrived first.
                            item_id = data.getId();
                            bitmapUtils.display(imagePersonPoriter, data.getAvatar());
                            tvName.setText(data.getNickname());
                            tvDate.setText(data.getCreate_time());
                            tvTitle.setText(data.getTitle());
                            List<HomeStatusDetailModel.DataBean.PicBean> pic = data.getPic();//显示的内容
                            if (pic != null) {
                                for (int i = 0; i < pic.size(); i++) {
                                    HomeStatusDetailModel.DataBean.PicBean picBean = pic.get(i);
                                    // A VIDEO entry is pulled out of the list so the adapter shows
                                    // only the remaining media, and its cover and source feed the
                                    // inline player; a later VIDEO entry overwrites earlier ones.
                                    if ("VIDEO".equalsIgnoreCase(picBean.getType())) {
                                        videoPic = picBean.getCover_url();
                                        path = picBean.getValue();
                                        pic.remove(picBean);
                                        haveVideo = true;
                                    }
                                }
                                if (haveVideo) {
                                    // Height is width * width / height of the screen captured in
                                    // onCreate; for 1080 x 1920 that is 1166400 / 1920 = 607 after
                                    // integer division.
                                    FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(width, width * width / height);
                                    image1.setLayoutParams(mParams);
                                    rl_videoParent.setVisibility(View.VISIBLE);
                                    bitmapUtils.display(image1, videoPic);
                                } else {
                                    rl_videoParent.setVisibility(View.GONE);
                                }
                                // Built whether or not a video was found; the adapter receives the
                                // list with the video entry already removed.
                                adapter = new ClassDetailStatusAdapter(context, pic);
                                lvDetails.setNestedScrollingEnabled(false);
                                //为mRecyclerView设置适配器
                                lvDetails.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        Toast.makeText(context, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Starts inline playback of path and a self-repeating task that updates the time labels and
     * progress bar each second until its callbacks are removed.
     */
    private void playVideo() {
        ll_seekBar.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(path);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
        // 每秒更新一次进度条
        if (mHandler != null) {
            // Clears a loop left by an earlier tap on play so two refresh loops never run at once.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                long position = mVideoView.getCurrentPosition();
                long duration = mVideoView.getDuration();
                mediacontroller_time_current.setText(StringUtils.generateTime(position));
                mediacontroller_time_total.setText(StringUtils.generateTime(duration));
                if (mediacontroller_seekbar != null) {
                    if (duration > 0) {
                        // use long to avoid overflow
                        long pos = 1000L * position / duration;
                        mediacontroller_seekbar.setProgress((int) pos);
                    }
                    int percent = mVideoView.getBufferPercentage();
                    // Buffer percent 0..100 is multiplied by 10 to share the per-mille scale of
                    // the main progress, so 40% becomes 400.
                    mediacontroller_seekbar.setSecondaryProgress(percent * 10);
                }

                // Reposts itself, so the loop only ends when mHandler's callbacks are removed in
                // playVideo or onDestroy.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Fetches the comment list for the intent id and replaces the adapter with a fresh one each
     * call; after a comment is posted it is called again to show the new entry.
     */
    private void getConnet() {
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://203.0.113.10/?m=home&c=content&a=commentlist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Logger.json(s);
                        Gson gson = new Gson();
                        CommentlistModel commentlistModel = gson.fromJson(s, CommentlistModel.class);
                        // The list is assigned straight from the response, so a response without
                        // data hands the adapter whatever getData returns.
                        commentdata = commentlistModel.getData();
                        commentlistModel.getExtra();
                        Commentadapter = new LVComentAdapter(context, commentdata);
                        lv_comment.setAdapter(Commentadapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "请求数据失败");
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the cover image, shows the player and unlocks sensor rotation so turning the
            // device can switch to full screen through onConfigurationChanged.
            case R.id.ib_videoPlay:
                fl_video_pic.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                playVideo();
                break;
            case R.id.mediacontroller_play_pause2:
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        // The icon is looked up by drawable name at runtime, so renaming those
                        // drawables breaks the toggle without a compile error.
                        mediacontroller_play_pause2.setImageResource(getResources().getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
                    } else {
                        mVideoView.start();
                        mediacontroller_play_pause2.setImageResource(getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
                    }
                }
                break;
            case R.id.ib_full_screen:
                // Only forces landscape; the resulting configuration change is what calls
                // switchScreen to enlarge the video.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case R.id.tv_send:
                comment = et_comment.getText().toString();
                // Only an empty string is rejected; input made of spaces is sent.
                if (TextUtils.isEmpty(comment)) {
                    T.showLong(context, "输入的文字内容不能为空");
                } else {
                    getComents();
                }
                break;
        }

    }

    /**
     * Posts the typed comment against item_id; the reply is a JSON object with status and info,
     * and only status 1 counts as success.
     */
    private void getComents() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://203.0.113.10/?m=home&c=content&a=pubcomment")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", item_id)
                .params("content", comment)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Logger.json(s);
                        try {
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            // On success the server's info text is shown, the list reloaded, the
                            // keyboard hidden and the field cleared; any other status does nothing
                            // visible.
                            if (status == 1) {
                                Toast.makeText(context, info + "", Toast.LENGTH_SHORT).show();
                                getConnet();
                                //隐藏输入法
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                }
                                et_comment.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "发布失败");
                    }
                });

    }

    /**
     * Acts only once playback was started, which is when the cover frame is GONE; before that,
     * rotation leaves the layout alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (fl_video_pic.getVisibility() == View.GONE) {
            if (mVideoView != null) {
                mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            }
            // Full screen follows orientation: landscape enters it and anything else leaves it,
            // then switchScreen applies the matching layout.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullscreen = true;
            } else {
                fullscreen = false;
            }
            switchScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Toggles between full screen and inline layout according to fullscreen, which must be set
     * before calling.
     */
    public void switchScreen() {
        if (fullscreen) {
            ll_bottom.setVisibility(View.GONE);
            ll_foot.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
            ll_seekBar.setVisibility(View.GONE);
            // Hides the base activity's title bar so the video can take the whole screen.
            getTitleBar().setVisibility(View.GONE);
            mVideoView.setMediaController(mCustomMediaController);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(layoutParams);
            fullscreen = true;
        } else {
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_foot.setVisibility(View.VISIBLE);
            ll_seekBar.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);
            mVideoView.setMediaController(null);
            // Inline size repeats the cover sizing, width by width * width / height from onCreate,
            // pinned to the top of its parent.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * width / height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mVideoView.setLayoutParams(lp);
            fullscreen = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen Back is consumed and only forces portrait, so the activity stays open and
        // the orientation change restores the inline layout.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true marks every info event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        //这里是播放开始和缓冲时 图片，关闭，播放，以及文字的显示
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses only if playing, so a buffering start during a user pause does not show
                // the spinner.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Playback resumes on buffering end even if the user paused while buffering.
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the download rate, shown with a kb/s suffix.
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    /**
     * Shown only for the user's own post, per is_mywork; confirming the dialog sends the delete
     * request.
     */
    @Override
    protected void onClickRight() {
        super.onClickRight();
        //删除动态 操作
        DialogWithYesOrNoUtils.getInstance().showDialog(context, "是否删除该动态", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                //请求删除动态
                delStatus(true);
            }

            @Override
            public void executeEditEvent(String editText) {

            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {

            }
        });
    }

    /**
     * The handler acts only on messages whose what is 1, the same number passed to postConn; flag
     * is passed through to postConn unchanged.
     */
    private void delStatus(boolean flag) {
        // This local handler shadows the mHandler field, so onDestroy does not clear it.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Gson gson = new Gson();
                    Model model = gson.fromJson((String) msg.obj, Model.class);
                    Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                    int status = model.getStatus();
                    // On success the deleted id is saved under DEL_STATUS_ID and the activity
                    // closes; other statuses only show the server's info text.
                    if (status == 1) {
                        PreferencesUtils.putString(context, "DEL_STATUS_ID", item_id);
                        finish();
                    }
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("id", item_id);
        setmHandler(mHandler);
        OkhttpUtil.postConn(context, "http://203.0.113.10/?m=home&c=content&a=deletecontent", map, 1, flag);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Feeds the percent text shown next to the spinner while buffering.
        loadRateView.setText(percent + "%");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // adapter exists only after a successful detail response, hence the null check before
        // stopping its audio.
        if (adapter != null) {
            adapter.stopAudio();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the once-per-second progress loop so it does not run against a destroyed view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
