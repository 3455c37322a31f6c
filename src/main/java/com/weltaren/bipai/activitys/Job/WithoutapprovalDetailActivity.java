/*
 * Shows the detail page for one posted item: its author, title, text, date, an optional video and
 * images, plus its comment list. The item and task ids come from the launching Intent, and every
 * onStart fetches the detail and the comments again. The detail response sets the shared data and
 * id fields, which decide the right title-bar button. When the poster is the current user, that
 * button opens a delete menu; otherwise it marks the item as reviewed. Video playback uses an
 * inline player with a custom seek bar that a Handler refreshes every second, and rotating the
 * screen switches between inline and full-screen layouts.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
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
import com.weltaren.bipai.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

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
 * Acts as its own click handler for the play, pause, full-screen and send buttons. It is also the
 * Vitamio info and buffering listener for the video view, so buffering events arrive in onInfo and
 * onBufferingUpdate.
 */
public class WithoutapprovalDetailActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {


    private SwipeMenuRecyclerView pics;
    private Context context;
    private RelativeLayout rl_teacher;
    private CircleImageView image_person_poriter;
    private TextView text_name, tv_date, tv_like;
    private ImageView imageView;
    private TextView tv_title;
    private TextView tv_content;
    private ListViewForScrollView teacher_heart;
    private ClearWriteEditText et_comment;
    private Button tv_send;
    private ScrollView scrollview;
    private VideoView mVideoView;
    private FrameLayout fl_video_pic;
    private RelativeLayout rl_video;
    private ProgressBar pb;
    private TextView downloadRateView, loadRateView;
    private ImageView image1;
    private RelativeLayout rl_videoParent;
    private ImageButton ib_videoPlay;
    private TextView comments_count;
    /**
     * Created by the first comment response, then either replaced or appended to by later
     * responses, depending on the returned status.
     */
    private LVComentAdapter commentadapter;
    /**
     * Holds the delete and edit menu shown from the right title button, only for the user's own
     * posts.
     */
    private BottomMenuDialog bg;
    private LinearLayout ll_bottom;
    private LinearLayout ll_top;
    private LinearLayout ll_foot;
    private LinearLayout ll_seekBar;
    private ImageButton mediacontroller_play_pause2;
    private ImageButton ib_full_screen;
    private TextView mediacontroller_time_current;
    private TextView mediacontroller_time_total;
    private ProgressBar mediacontroller_seekbar;
    /**
     * Attached to the video view only in full-screen mode; switchScreen removes it again when
     * returning to portrait.
     */
    private CustomMediaController mCustomMediaController;

    private Uri uri;
    /**
     * Cover image URL of the video entry found in the detail response, shown in image1 before
     * playback starts.
     */
    private String videoPic;
    /**
     * Screen size captured once in onCreate and used to compute the inline video height.
     */
    private int width, height;
    /**
     * Video source taken from the VIDEO entry's value; it stays empty when the detail has no
     * video.
     */
    private String path = "";
    /**
     * Drives the once-a-second refresh of the time labels and seek bar; it is recreated on each
     * playVideo call and cleared in onDestroy.
     */
    private Handler mHandler;
    /**
     * Text captured from the input box just before getComents sends it.
     */
    private String comment;
    /**
     * Tracks whether the full-screen layout is active, so the back key can leave full screen
     * instead of closing the page.
     */
    private boolean fullscreen = false;
    private MediaController mMediaController;
    /**
     * Latest page of comments from the server, handed straight to the adapter.
     */
    private List<CommentlistModel.DataBean> commentdata;
    /**
     * Detail of the shown item. It stays null until homeworkDetail succeeds, and onClickRight does
     * nothing while it is null.
     */
    private HomeStatusDetailModel.DataBean data;
    /**
     * Server id from the detail response, used as the id for the delete request.
     */
    private String id;
    /**
     * Set to true once a VIDEO entry appears in the picture list; it decides whether the video
     * area is shown.
     */
    private boolean haveVideo;
    private String time_current;
    private String time_total;
    /**
     * Item id from the Intent extra "id", sent as the id or content_id of the detail, comment,
     * publish and review requests.
     */
    private String work_id;
    /**
     * Task id from the Intent extra "task_id", sent with comment publishing and review marking.
     */
    private String task_id;


    /**
     * Sets the title, shows the right button with the default review label, reads the screen size
     * and Intent ids, and then binds the views. The network loading itself happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("动态详情");
        setRightBtnVisible(true);
        setRtTitle("批阅");
        Vitamio.isInitialized(getApplicationContext());
        WindowManager wm = getWindowManager();
        // Example: a 1080×1920 portrait screen gives width 1080 and height 1920, which playVideo
        // turns into an inline video height of 607.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        // context must be assigned before initView, because the bottom menu dialog is built with
        // it there.
        context = this;
        work_id = getIntent().getStringExtra("id");
        task_id = getIntent().getStringExtra("task_id");
        initView();
        initSeekBar();

    }

    @Override
    protected int getContentView() {
        return R.layout.work_detail_activity;
    }

    //初始化btn
    private void initSeekBar() {
        // Binds the inline controls under the video; only the play/pause and full-screen buttons
        // take clicks, and the time labels and bar are updated by playVideo's handler.
        ll_seekBar = (LinearLayout) findViewById(R.id.ll_seekBar);

        mediacontroller_play_pause2 = (ImageButton) findViewById(R.id.mediacontroller_play_pause2);
        ib_full_screen = (ImageButton) findViewById(R.id.ib_full_screen);
        mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
        mediacontroller_seekbar = (ProgressBar) findViewById(R.id.mediacontroller_seekbar);

        mediacontroller_play_pause2.setOnClickListener(this);
        ib_full_screen.setOnClickListener(this);
    }

    private void initView() {


        // The confirm button of this menu triggers the delete request, and the cancel button just
        // dismisses the dialog.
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
        image_person_poriter = (CircleImageView) findViewById(R.id.image_person_poriter);
        text_name = (TextView) findViewById(R.id.text_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_like = (TextView) findViewById(R.id.tv_like);
        imageView = (ImageView) findViewById(R.id.imageView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        pics = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        teacher_heart = (ListViewForScrollView) findViewById(R.id.teacher_heart);
        et_comment = (ClearWriteEditText) findViewById(R.id.et_comment);
        tv_send = (Button) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        comments_count = (TextView) findViewById(R.id.comments_count);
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


        // Built here once, but the video view only uses it after switchScreen enters full screen.
        mCustomMediaController = new CustomMediaController(this, mVideoView);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_foot = (LinearLayout) findViewById(R.id.ll_foot);

        rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);

    }

    //请求动态详情
    private void homeworkDetail() {
        // Loads the item detail with the id from the Intent and fills the header, text, video
        // cover and image list. It also relabels the right button according to who posted the
        // item.
        OkHttpUtils.getInstance().get("http://203.0.113.1/?m=home&c=content&a=viewcontent").tag(this)//
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", work_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        HomeStatusDetailModel homeStatusDetailModel = gson.fromJson(s, HomeStatusDetailModel.class);
                        data = homeStatusDetailModel.getData();
                        // When the response has no data object, nothing is filled in and data
                        // stays null, so the right button keeps doing nothing.
                        if (data == null) {
                            return;
                        }
                        // Kept so that DeteleTask can send it; the delete menu is only reachable
                        // after this point.
                        id = data.getId();
                        Logger.i(id);
                        //设置头像
                        String avatar = data.getAvatar();
                        ImageLoader.getInstance().displayImage(avatar, image_person_poriter);
                        //设置标题
                        String title = data.getTitle();
                        tv_title.setText(title);
                        //设置名字
                        String nickname = data.getNickname();
                        text_name.setText(nickname);
                        //设置内容content
                        String description = data.getDescription();
                        // An empty description hides the text view entirely instead of leaving a
                        // blank gap.
                        if ("".equals(description)) {
                            tv_content.setText("");
                            tv_content.setVisibility(View.GONE);
                        } else {
                            tv_content.setText(description);
                        }

                        String create_time = data.getCreate_time();
                        // An empty create time leaves the date view as it was laid out.
                        if (!"".equals(create_time)) {
                            tv_date.setText(create_time);
                        }
                        //图片
                        List<HomeStatusDetailModel.DataBean.PicBean> pic = data.getPic();
                        // The VIDEO entry supplies the cover and the path and is then removed from
                        // the list, so the image adapter below receives the list without it.
                        if (pic != null) {
                            for (int i = 0; i < pic.size(); i++) {
                                HomeStatusDetailModel.DataBean.PicBean picBean = pic.get(i);
                                if ("VIDEO".equalsIgnoreCase(picBean.getType())) {
                                    videoPic = picBean.getCover_url();
                                    path = picBean.getValue();
                                    pic.remove(picBean);
                                    haveVideo = true;
                                }
                            }
                            // With a video, the video area is shown with its cover; without one,
                            // the area is hidden. If pic is null, this block is skipped and the
                            // area keeps its layout visibility.
                            if (haveVideo) {
                                rl_videoParent.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(videoPic, image1);
                            } else {
                                rl_videoParent.setVisibility(View.GONE);
                            }
                        }
                        // Nested scrolling is turned off so that the list scrolls together with
                        // the surrounding ScrollView.
                        if (pic != null) {
                            //设置图片
                            ClassDetailStatusAdapter adapter = new ClassDetailStatusAdapter(context, pic);
                            pics.setLayoutManager(new LinearLayoutManager(context));
                            pics.setItemAnimator(new DefaultItemAnimator());
                            pics.setNestedScrollingEnabled(false);
                            pics.setAdapter(adapter);
                        }

                        //如果是自己发布的就是“设置”不是自己发布的就是“批阅”
                        int is_mywork = data.getIs_mywork();
                        if (is_mywork == 0) {
                            setRtTitle("批阅");
                        } else if (is_mywork == 1) {
                            setRtTitle("设置");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    @Override
    protected void onClickRight() {
        super.onClickRight();
        if (data == null) {
            return;
        }
        //先判断是否是自己发布的，自己发布的就是设置
        int is_mywork = data.getIs_mywork();
        if (is_mywork == 0) {
            requestCheckMark();
        } else if (is_mywork == 1) {
            if (bg != null && !bg.isShowing()) {
                bg.show();
            }
        }

    }

    //评论列表
    private void Commentlist() {
        // Always requests page 1 with 20 rows, so each call reloads the first page and does not
        // fetch further pages.
        OkHttpUtils.getInstance().get("http://203.0.113.1/?m=home&c=content&a=commentlist").tag(this)//
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", work_id)
                .params("page", 1)
                .params("rows", 20)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        CommentlistModel commentlistModel = gson.fromJson(s, CommentlistModel.class);
                        commentdata = commentlistModel.getData();
                        commentlistModel.getExtra();


                        int status = commentlistModel.getStatus();
                        if (commentdata != null) {
                            // Status 1, or having no adapter yet, builds a new adapter, which
                            // replaces the list shown. Any other status appends the data to the
                            // existing adapter and refreshes it.
                            if (status == 1 || commentadapter == null) {
                                commentadapter = new LVComentAdapter(context, commentdata);
                                teacher_heart.setAdapter(commentadapter);
                            } else {
                                commentadapter.addData(commentdata);

                                commentadapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, so coming back to this page reloads both the
        // detail and the comments.
        super.onStart();
        //请求动态详情
        homeworkDetail();
        //请求评论列表
        Commentlist();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the cover with the player and allows sensor rotation, so that turning the
            // device switches to full screen through onConfigurationChanged.
            case R.id.ib_videoPlay:
                fl_video_pic.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                playVideo();
                break;
            // Toggles playback and swaps the icon, which is looked up by drawable name at run
            // time.
            case R.id.mediacontroller_play_pause2:
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mediacontroller_play_pause2.setImageResource(getResources().getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
                    } else {
                        mVideoView.start();
                        mediacontroller_play_pause2.setImageResource(getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
                    }
                }
                break;
            case R.id.ib_full_screen:
                // Forcing landscape triggers a configuration change, and that change enters the
                // full-screen layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case R.id.tv_send:
                //发送请求，然后把评论去掉
                comment = et_comment.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    T.showLong(context, "输入的文字内容不能为空");
                } else {
                    getComents();
                }
                break;
            default:

        }

    }

    private void getComents() {
        // Posts the typed comment for this item and task. On status 1 it shows the server message,
        // reloads the comments, hides the keyboard and clears the input. Other statuses show
        // nothing, and a body that cannot be parsed is only logged.
        OkHttpUtils.getInstance().post("http://203.0.113.1/?m=home&c=content&a=pubcomment").tag(this)//
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", work_id)
                .params("content", comment)
                .params("task_id", task_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        try {
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            // The keyboard is closed using the decor view's window token, which
                            // belongs to the activity window.
                            if (status == 1) {
                                Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                                Commentlist();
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
                        // The failure toast is shown only for request errors, not for a reply that
                        // has a non-1 status.
                        Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //删除动态请求
    private void DeteleTask() {
        // Deletes the item using the server id from the detail response and closes the page when
        // the status is 1. Otherwise it shows the server message.
        OkHttpUtils.getInstance().post("http://203.0.113.1/index.php?m=home&c=content&a=deletetask")//
                .tag(this)//
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        try {
                            JSONObject js = new JSONObject(s);
                            int status = js.getInt("status");
                            String info = js.getString("info");
                            if (status == 1) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                //删除成功后关闭页面
                                WithoutapprovalDetailActivity.this.finish();

                            } else {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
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


    private void playVideo() {
        ll_seekBar.setVisibility(View.VISIBLE);
        // Keeps the width and scales the height by width/height. For 1080×1920 that is
        // 1080*1080/1920, which is 607 after integer division, and the view is pinned to the top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * width / height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mVideoView.setLayoutParams(lp);
        mVideoView.setVideoPath(path);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);//设置质量
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
        //每秒刷新播放时间和进度条
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler();
        mHandler.post(new Runnable() {

            @Override

            public void run() {

                // Runs on the main thread, reading the position and duration in milliseconds and
                // formatting both for the labels.
                long position = mVideoView.getCurrentPosition();

                long duration = mVideoView.getDuration();
                mediacontroller_time_current.setText(StringUtils.generateTime(position));
                mediacontroller_time_total.setText(StringUtils.generateTime(duration));
                if (mediacontroller_seekbar != null) {

                    if (duration > 0) {

                        // Progress is in thousandths of the duration. For example, 30000 ms into a
                        // 120000 ms video gives 250. The duration > 0 check avoids dividing by
                        // zero before the video is prepared.
                        long pos = 1000L * position / duration;

                        mediacontroller_seekbar.setProgress((int) pos);

                    }

                    int percent = mVideoView.getBufferPercentage();
                    // Buffer percent is multiplied by 10 to match the same thousandths scale, so
                    // 40% becomes 400.
                    mediacontroller_seekbar.setSecondaryProgress(percent * 10);

                }


                // Reposts itself every second until onDestroy or the next playVideo clears the
                // handler.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    //监听视频播放的状态
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // Pauses playback while the stream buffers and shows the spinner with empty rate labels,
        // then resumes and hides them when buffering ends. Returning true marks each event as
        // handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The pause and the spinner happen only if the video was playing when buffering
                // began.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            // Restarts playback whenever buffering ends, even if the user had not paused before.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            //网络流传的时候获取网络下载的速度
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the download rate, which is shown in kb/s next to the buffer
                // percentage.
                downloadRateView.setText(extra + "kb/s" + "  ");
                break;
            default:
                break;
        }
        return true;
    }

    //当百分比缓存数变化时调用
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffered percentage set by the info handler's visibility rules.
        loadRateView.setText(percent + "%");
    }

    //当屏幕方向发生改变的时候就会调用这个方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //只在视频播放界面显示时切换
        if (fl_video_pic.getVisibility() == View.GONE) {
            // Reached only after the cover has been hidden by pressing play. VIDEO_LAYOUT_SCALE
            // scales the video to the new view size.
            if (mVideoView != null) {
                // 有几种屏幕模式，（全屏，原始大小，等比例缩放，等比例缩放填充全屏）
                mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            }
            // The new orientation decides the mode, and switchScreen then applies the matching
            // layout.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换到横屏
                fullscreen = true;
            } else {//切换到竖屏
                fullscreen = false;
            }
            switchScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 全屏切换
     */
    public void switchScreen() {
        // Full screen hides the title bar, header, footer, bottom bar and inline seek bar. The
        // video then fills the parent, and the custom controller is attached.
        if (fullscreen) {
            ll_bottom.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
            ll_foot.setVisibility(View.GONE);
            ll_seekBar.setVisibility(View.GONE);
            getTitleBar().setVisibility(View.GONE);
            mVideoView.setMediaController(mCustomMediaController);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(layoutParams);
            fullscreen = true;
        } else {
            // Portrait restores the hidden sections and the inline seek bar and detaches the
            // controller. It also resizes the video with the same width*width/height rule that
            // playVideo uses.
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_foot.setVisibility(View.VISIBLE);
            ll_seekBar.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);

            mVideoView.setMediaController(null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * width / height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mVideoView.setLayoutParams(lp);
            fullscreen = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While in full screen, back forces portrait and consumes the key. The resulting
        // configuration change restores the inline layout instead of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {//监听返回键
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //请求批阅接口
    private void requestCheckMark() {
        // Marks the item as reviewed for this task. On status 1 the right button is relabelled as
        // done and the server message is shown; any other status only shows the message.
        OkHttpUtils.getInstance().post("http://203.0.113.1/?m=home&c=content&a=readtask")//
                .tag(this)//
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("task_id", task_id)
                .params("content_id", work_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Logger.i(task_id);
                        Logger.i(work_id);
                        try {
                            JSONObject js = new JSONObject(s);
                            String info = js.getString("info");
                            int status = js.getInt("status");
                            if (status == 1) {
                                setRtTitle("已批阅");
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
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
    protected void onDestroy() {
        // Stops the per-second refresh loop so that it does not keep touching views after the
        // activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
