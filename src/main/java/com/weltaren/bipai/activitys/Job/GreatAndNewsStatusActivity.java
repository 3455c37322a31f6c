/*
 * Shows the detail page for one posted item. It fetches the item by the id passed in the launching
 * intent, fills a header, an image list and an optional video player, and loads and posts comments
 * beneath it. getConn and getConnet run together on each start and on each pull-to-refresh;
 * getConn's result sets homestatus and item_id, which the right title button and the comment post
 * then rely on. Once playback has started, rotating to landscape hides the surrounding layout and
 * stretches the video; the fullscreen flag is shared by the rotation handler, the back key and the
 * scroll listener. A periodic handler task keeps the time labels and seek bar current until the
 * activity is destroyed.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.NetworkUtil;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.ClassDetailStatusAdapter;
import com.weltaren.bipai.adapter.LVComentAdapter;
import com.weltaren.bipai.mediacontroller.CustomMediaController;
import com.weltaren.bipai.model.CommentlistModel;
import com.weltaren.bipai.model.HomeStatusDetailModel;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ClearWriteEditText;
import com.weltaren.bipai.view.ListViewDecoration;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.weltaren.bipai.view.MyLinearLayoutManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the play, play/pause, full-screen and send buttons, and as
 * the Vitamio info and buffering listener for the VideoView.
 */
public class GreatAndNewsStatusActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "StatusDateilActivity";
    private CircleImageView imagePersonPoriter;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvTitle;
    private RecyclerView lvDetails;
    private TextView tvCommentNum;
    private ImageView back;
    private ListView lvComment;
    private ImageView image1;
    private VideoView mVideoView;
    /**
     * Id taken from the detail response. The comment post sends this one, so it stays null until
     * getConn succeeds.
     */
    private String item_id;
    private ListViewForScrollView lv_comment;
    private TextView tvSend;

    private Context context;
    /**
     * Screen size in pixels, read once in onCreate in whatever orientation the activity started
     * in. Both video-box sizes divide by height.
     */
    private int height;
    private int width;
    private TextView imageView_comments_count;
    /**
     * Id from the launching intent, sent by the detail, comment-list and delete requests.
     */
    private String id;
    private BitmapUtils bitmapUtils;
    /**
     * Null until the detail request returns a data object; onClickRight returns early while it is
     * null.
     */
    private HomeStatusDetailModel.DataBean homestatus;
    private ClearWriteEditText et_comment;
    private String comment;
    private String result1;

    /**
     * Playback address taken from the value of a VIDEO entry in the detail's picture list; it
     * stays empty when no such entry arrives.
     */
    private String path = "";

    private LVComentAdapter Commentadapter;


    private ProgressBar pb;
    private TextView downloadRateView, loadRateView;
    private RelativeLayout rl_video;
    private ImageButton ib_videoPlay;
    private ImageButton mediacontroller_play_pause2, ib_full_screen;
    private RelativeLayout rl_videoParent;
    private FrameLayout fl_video_pic;
    private Handler mHandler;
    private LinearLayout ll_top, ll_foot, ll_bottom;
    private TextView mediacontroller_time_current;
    private TextView mediacontroller_time_total;
    private ProgressBar mediacontroller_seekbar;
    private LinearLayout ll_seekBar;
    private Uri uri;
    private RelativeLayout llContent;
    private FrameLayout flHead;
    private CustomMediaController mCustomMediaController;
    private ScrollView scrollview;
    /**
     * True while the video fills the screen in landscape. Written by onConfigurationChanged and
     * switchScreen, and read by the back-key handler and the scroll listener.
     */
    private boolean fullscreen = false;

    private List<CommentlistModel.DataBean> commentdata;

    private int page;
    private int rows;
    private BottomMenuDialog bg;
    private ClassDetailStatusAdapter adapter;


    private String videoPic;
    private MediaController mMediaController;
    /**
     * Decides whether the video container is shown after getConn parses the picture list.
     */
    private boolean haveVideo;
    private SwipeRefreshLayout mSwipeRefreshLayout;   //刷新控件

    //刷新监听器
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Waits 500 ms, hides the spinner, then reloads both the detail and the comment list;
            // the requests start after the spinner is already gone.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    getConn();
                    getConnet();
                }
            }, 500);
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The Vitamio initialization check runs before any VideoView is looked up; its boolean
        // result is not used.
        Vitamio.isInitialized(getApplicationContext());

        //获取屏幕宽高
        WindowManager wm = this.getWindowManager();
        // For example, a 1080x1920 portrait screen gives width 1080 and height 1920.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        context = this;
        setTitle("作业详情");
        setRtTitle("删除");
        setRightBtnVisible(true);

        // Read here so the value is ready when onStart fires the requests, all of which send it.
        id = getIntent().getStringExtra("id");
        // onStart runs after onCreate, so these view lookups finish before any network callback
        // can write to the views.
        initView();
        initSeekBar();
    }

    /**
     * Wires the inline controller bar's play/pause and full-screen buttons; playVideo is what
     * makes the bar visible.
     */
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

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to the screen reloads the detail
        // and the comments. With no connection nothing is requested and no message is shown.
        if (NetworkUtil.checkNetworkConnection(context)) {
            getConn();
            getConnet();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_status_details;
    }

    private void initView() {
        // Bottom menu whose confirm action deletes the item and whose cancel action only closes
        // the menu; onClickRight shows it.
        bg = new BottomMenuDialog(context, "删除", "编辑");

        bg.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeteleTask();
            }
        });
        bg.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg.dismiss();
            }
        });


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
        // This controller is attached to the VideoView only in full screen; switchScreen detaches
        // it again in portrait.
        mCustomMediaController = new CustomMediaController(this, mVideoView);
        if (scrollview != null) {
            // Pull-to-refresh is allowed only while the scroll view sits at its very top, so
            // dragging down mid-page scrolls instead of refreshing. In full screen the listener
            // leaves the state alone, because switchScreen has already disabled refreshing.
            scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    //解决SwipeRefreshLayout与scrollView的冲突
                    if (mSwipeRefreshLayout != null && !fullscreen) {
                        if (scrollview.getScrollY() == 0) {
                            mSwipeRefreshLayout.setEnabled(true);
                        } else {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                    }
                }
            });
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        //设置下拉刷新监听器
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_foot = (LinearLayout) findViewById(R.id.ll_foot);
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
        lvDetails.addItemDecoration(new ListViewDecoration());


        lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
        tvCommentNum = (TextView) findViewById(R.id.tv_commentNum);
        imageView_comments_count = (TextView) findViewById(R.id.imageView_comments_count);

        lvComment = (ListView) findViewById(R.id.lv_comment);
        et_comment = (ClearWriteEditText) findViewById(R.id.et_comment);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
    }

    /**
     * Loads the item's detail by id, fills the header, splits a video entry out of the picture
     * list, and sets the right button label from the item's flag.
     */
    private void getConn() {
        OkHttpUtils.getInstance();
        PostRequest postRequest = OkHttpUtils.post("http://203.0.113.10/?m=home&c=content&a=viewcontent")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                HomeStatusDetailModel homeStatusDetailModel = gson.fromJson(s, HomeStatusDetailModel.class);
                homestatus = homeStatusDetailModel.getData();
                // A response without a data object leaves the screen unchanged; the early return
                // also skips the right-label update below.
                if (homestatus == null) {
                    return;
                }
                item_id = homestatus.getId();
                bitmapUtils.display(imagePersonPoriter, homestatus.getAvatar());
                tvName.setText(homestatus.getNickname());
                tvDate.setText(homestatus.getCreate_time());
                tvTitle.setText(homestatus.getTitle());

                List<HomeStatusDetailModel.DataBean.PicBean> pic = homestatus.getPic();
                if (null != pic) {

                    for (int i = 0; i < pic.size(); i++) {
                        HomeStatusDetailModel.DataBean.PicBean picBean = pic.get(i);
                        // A VIDEO entry supplies the cover and playback address and is removed
                        // from the list, so the adapter below shows only the remaining entries. If
                        // several entries match, the later one's values overwrite the earlier
                        // ones.
                        if ("VIDEO".equalsIgnoreCase(picBean.getType())) {
                            videoPic = picBean.getCover_url();
                            path = picBean.getValue();
                            pic.remove(picBean);
                            haveVideo = true;
                        }
                    }


                    if (haveVideo) {
                        //视频封面图
                        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(width, width * width / height);
                        image1.setLayoutParams(mParams);


                        rl_videoParent.setVisibility(View.VISIBLE);
                        bitmapUtils.display(image1, videoPic);
                    } else {
                        rl_videoParent.setVisibility(View.GONE);
                    }


                    // A new adapter is built on each load, so a refresh replaces the list rather
                    // than appending to it.
                    adapter = new ClassDetailStatusAdapter(context, pic);
                    lvDetails.setNestedScrollingEnabled(false);
                    lvDetails.setAdapter(adapter);


                }
                // Values 0 and 1 each set a different label, and any other value keeps the label
                // set in onCreate. Only 1 lets onClickRight open the bottom menu.
                int is_mywork = homestatus.getIs_mywork();
                if (is_mywork == 0) {
                    setRtTitle("已批阅");
                } else if (is_mywork == 1) {
                    setRtTitle("设置");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only the detail request shows an error toast; comment-list and delete failures
                // stay silent.
                Toast.makeText(context, "获取网络数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        // 详情尚未加载时不处理
        if (homestatus == null) {
            return;
        }
        int is_mywork = homestatus.getIs_mywork();
        if (is_mywork == 1) {
            if (bg != null && !bg.isShowing()) {
                bg.show();
            }
        }

    }

    /**
     * Starts inline playback of path in the Vitamio VideoView, hooks up the info and buffering
     * listeners, and starts a once-a-second task that refreshes the time labels and the seek bar.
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

        // Clearing the previous handler's queued task keeps a repeated play from running two
        // update loops at once.
        if (mHandler != null) {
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
                        // Progress is measured in thousandths of the duration: 30000 ms of 120000
                        // ms gives 250. The step is skipped while duration is 0 to avoid dividing
                        // by zero.
                        long pos = 1000L * position / duration;
                        mediacontroller_seekbar.setProgress((int) pos);
                    }
                    int percent = mVideoView.getBufferPercentage();
                    // Buffer percentage is multiplied by ten to reach the same thousandths scale,
                    // so 45 percent becomes 450.
                    mediacontroller_seekbar.setSecondaryProgress(percent * 10);
                }


                // Re-posts itself every second; only onDestroy or the next playVideo call removes
                // it.
                mHandler.postDelayed(this, 1000);

            }
        });
    }


    /**
     * Fetches the comment list for the intent id, passing the page and rows fields, and replaces
     * the list adapter with the result.
     */
    private void getConnet() {
        OkHttpUtils.getInstance();
        GetRequest getRequest = OkHttpUtils.get("http://203.0.113.10/?m=home&c=content&a=commentlist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("page", page)
                .params("rows", rows);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                Gson gson = new Gson();
                CommentlistModel commentlistModel = gson.fromJson(s, CommentlistModel.class);
                commentdata = commentlistModel.getData();

                commentlistModel.getExtra();

                // Because the adapter is replaced rather than updated, the list shows a newly
                // posted comment when getComents calls back here.
                Commentadapter = new LVComentAdapter(context, commentdata);
                lv_comment.setAdapter(Commentadapter);


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_videoPlay:

                fl_video_pic.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                // Sensor rotation is enabled only once playback starts, which is why
                // onConfigurationChanged first checks that the cover frame is hidden.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                playVideo();

                break;
            case R.id.mediacontroller_play_pause2:
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        // The drawable is looked up by name at run time, and the icon shows the
                        // action the next tap will take.
                        mediacontroller_play_pause2.setImageResource(getResources().getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
                    } else {
                        mVideoView.start();
                        mediacontroller_play_pause2.setImageResource(getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
                    }
                }
                break;
            case R.id.ib_full_screen:
                // Forcing landscape triggers onConfigurationChanged, which sets fullscreen and
                // calls switchScreen; this button does not change the layout directly.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

            case R.id.tv_send:
                comment = et_comment.getText().toString();
                // Null or zero-length text is rejected locally; whitespace-only text is still
                // sent, because TextUtils.isEmpty checks only null and length.
                if (TextUtils.isEmpty(comment)) {
                    T.showLong(context, "输入的文字内容不能为空");
                } else {
                    getComents();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts the text in comment against item_id. On status 1 it shows the server's info, reloads
     * the comments, hides the keyboard and clears the input; other statuses do nothing, and an
     * unparsable body only prints a stack trace.
     */
    private void getComents() {
        OkHttpUtils.getInstance();
        PostRequest postRequest = OkHttpUtils.post("http://203.0.113.10/?m=home&c=content&a=pubcomment")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", item_id)
                .params("content", comment);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                try {
                    JSONObject jo = new JSONObject(s);
                    int status = jo.getInt("status");
                    String info = jo.getString("info");
                    if (status == 1) {
                        Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                        getConnet();
                        //收起键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // Using the decor view's window token closes the keyboard whichever
                            // view holds focus.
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
                T.showLong(context, "发布失败");
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout switches only after playback has hidden the cover frame; before that, a
        // rotation leaves the page as it is.
        if (fl_video_pic.getVisibility() == View.GONE) {
            if (mVideoView != null) {
                // The video is laid out again in scale mode before its container size changes.
                mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            }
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
     * Hides or restores the header, footer, bottom bar, seek bar and title bar around the video.
     * In full screen the VideoView fills its RelativeLayout parent and pull-to-refresh is off; in
     * portrait it returns to the width*width/height box.
     */
    public void switchScreen() {
        if (fullscreen) {

            ll_bottom.setVisibility(View.GONE);
            ll_foot.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);

            ll_seekBar.setVisibility(View.GONE);
            getTitleBar().setVisibility(View.GONE);

            // Full screen uses the custom controller and portrait uses the inline seek bar, so
            // only one set of controls is shown at a time.
            mVideoView.setMediaController(mCustomMediaController);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(layoutParams);
            mSwipeRefreshLayout.setEnabled(false);
            fullscreen = true;
        } else {
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_foot.setVisibility(View.VISIBLE);

            ll_seekBar.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);

            mVideoView.setMediaController(null);

            // Uses the width and height captured in onCreate, so this box matches the cover image
            // size, for example 1080x607 on a 1080x1920 screen.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * width / height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mVideoView.setLayoutParams(lp);

            mSwipeRefreshLayout.setEnabled(true);
            fullscreen = false;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The spinner appears only if the video was playing when buffering began;
                // buffering end still calls start in every case.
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
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
            default:
                break;

        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffering percentage in the load label, which is visible only while the
        // buffering indicators are up.
        loadRateView.setText(percent + "%");
    }

    /**
     * Deletes the item by the intent id. On status 1 it shows the server message, stores the id in
     * preferences under DEL_STATUS_ID and closes the screen; any other result leaves the screen
     * open with no message.
     */
    private void DeteleTask() {
        OkHttpUtils.getInstance();
        PostRequest postRequest = OkHttpUtils.post("http://203.0.113.10/index.php?m=home&c=content&a=deletetask")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                try {
                    JSONObject js = new JSONObject(s);
                    int status = js.getInt("status");
                    String info = js.getString("info");

                    if (status == 1) {
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        PreferencesUtils.putString(context, "DEL_STATUS_ID", id);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops any audio the picture adapter is playing once the screen is no longer visible.
        super.onStop();
        if (adapter != null) {
            adapter.stopAudio();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the once-a-second update task so it cannot run against destroyed views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
