/*
 * Shows one status post: its author header, a list of its media items with inline and small-window
 * video, and its comments in a list footer, and lets the user comment, or edit or delete their own
 * post. onStart shows a loading dialog and fires two requests, getConn for the post and getConnet
 * for the comments, and both callbacks fill the views that initView built. The visible range saved
 * by the scroll listener is read again by the video callback to decide whether a closed small
 * window should also stop playback. The bottom menu is built from the detail response, and its
 * buttons send clicks back to onClick, which leads to the edit screen or to delStatus.
 */
package com.weltaren.bipai.activitys.status;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.MyApplication;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.adapter.ClassDetailStatusAdapter2;
import com.weltaren.bipai.adapter.LVComentAdapter;
import com.weltaren.bipai.listener.SampleListener;
import com.weltaren.bipai.model.CommentlistModel;
import com.weltaren.bipai.model.HomeStatusDetailModel;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ClearWriteEditText;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.weltaren.bipai.view.MyLinearLayoutManager;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private RecyclerView lvDetails;
    private ImageButton back_btn;
    private MyLinearLayoutManager mLayoutManager;
    private ClassDetailStatusAdapter2 adapter;
    private LinearLayout footViewLayout;
    private RelativeLayout headViewLayout;
    private ImageView menu_btn;
    private TextView tvName,tvDate,tvTitle,tvCommentNum;
    private CircleImageView imagePersonPoriter;
    private ListViewForScrollView lv_comment;
    private ClearWriteEditText et_comment;
    private Context context;
    private BottomMenuDialog bmd;
    /**
     * id comes from the launching intent and is sent when loading the post and its comments;
     * room_id and liveLength are only passed through to the adapter.
     */
    private String id,room_id,liveLength;
    private int rows;
    private int page;
    private List<CommentlistModel.DataBean> commentdata;
    private LVComentAdapter Commentadapter;
    private String comment;
    private TextView tvSend;
    /**
     * Post id as returned by the detail response; publishing a comment and deleting use this value
     * rather than the intent's id, so both need getConn to have succeeded first.
     */
    private String item_id;
    private TextView imageView_comments_count;
    /**
     * Set from the detail response; 1 means the current user owns the post, which makes the menu
     * button visible and builds the edit and delete menu.
     */
    private int is_mywork=0;
    private ScrollView scrollview;
    /**
     * Raw JSON of the last detail response, handed unchanged to the edit screen.
     */
    private String result2;

    RelativeLayout activityListVideo;
    FrameLayout videoFullContainer;
    ListVideoUtil listVideoUtil;
    private FrameLayout flHead;
    /**
     * Both bounds are data indexes, not adapter positions: the scroll listener stores them and
     * onQuitSmallWidget reads them back. firstVisibleItem starts at -1 until the first scroll
     * state change.
     */
    int lastVisibleItem;
    int firstVisibleItem = -1;

    @Override
    public void onCreate(Bundle icicle) {
        // Window features must be requested before super.onCreate and setContentView, so the
        // explode transitions are set up first and only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(icicle);
        setContentView(R.layout.activity_status_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyApplication.getnstance().addActivity(this);
        context=StatusDetailActivity.this;
         id = getIntent().getStringExtra("id");
         room_id=getIntent().getStringExtra("chatRoomId");
        liveLength = getIntent().getStringExtra("liveLength");
        // All views and the video helper are created here, before onStart issues any request whose
        // callback writes into them.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to the front, for example after the
        // edit screen closes, so both the post and its comments are reloaded each time. Without a
        // connection nothing is loaded and no dialog is shown.
        if(NetworkStatusManager.getInstance(context).checkNetworkConnection(context)){
            LoadDialog.show(context);
            getConn();
            getConnet();
        }
    }

    private void initView() {
        menu_btn=(ImageView)findViewById(R.id.menu_btn);
        menu_btn.setOnClickListener(this);
        back_btn=(ImageButton)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        lvDetails=(RecyclerView)findViewById(R.id.lv_details);
        // Header and footer are inflated with no parent because the adapter attaches them as extra
        // rows once the detail response arrives.
        findViewById(R.id.ll_top).setVisibility(View.GONE); // the list's head view shows the author and title
        mLayoutManager=new MyLinearLayoutManager(context);
        lvDetails.setLayoutManager(mLayoutManager);
        lvDetails.setHasFixedSize(true);
        lvDetails.setItemAnimator(new DefaultItemAnimator());
        et_comment=(ClearWriteEditText)findViewById(R.id.et_comment);
        tvSend=(TextView)findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        headViewLayout = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.status_headview, null);
        footViewLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.status_footview, null);
        //头部
        imagePersonPoriter=(CircleImageView)headViewLayout.findViewById(R.id.image_person_poriter);
        tvName=(TextView)headViewLayout.findViewById(R.id.tv_name);
        tvDate=(TextView)headViewLayout.findViewById(R.id.tv_date);
        tvTitle=(TextView)headViewLayout.findViewById(R.id.tv_title);
        //尾部
        lv_comment=(ListViewForScrollView)footViewLayout.findViewById(R.id.lv_comment);
        tvCommentNum=(TextView) footViewLayout.findViewById(R.id.tv_commentNum);
        imageView_comments_count=(TextView)footViewLayout.findViewById(R.id.imageView_comments_count);

        activityListVideo = (RelativeLayout) findViewById(R.id.activity_list_video);
        videoFullContainer = (FrameLayout) findViewById(R.id.video_full_container);

        //定义列表播放的工具类
        listVideoUtil = new ListVideoUtil(this);
        //全屏的容器
        listVideoUtil.setFullViewContainer(videoFullContainer);
        //全屏时隐藏状态栏
        listVideoUtil.setHideStatusBar(true);


        // Moves a playing video into a floating small window when its row scrolls off screen and
        // back when it returns. The check runs only when the scroll state changes, not on each
        // scroll step.
        lvDetails.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // One is subtracted because the header takes adapter position 0, which turns
                    // positions into data indexes: if adapter positions 3 to 5 are visible, the
                    // stored range is 2 to 4 and matches getPlayPosition.
                    firstVisibleItem = linearManager.findFirstVisibleItemPosition()-1;
                    lastVisibleItem = linearManager.findLastVisibleItemPosition()-1;

                    //大于等于0说明有播放
                    if (listVideoUtil.getPlayPosition() >= 0) {
                        //当前播放的位置
                        int position = listVideoUtil.getPlayPosition();
                        //对应的播放列表TAG
                        if (listVideoUtil.getPlayTAG().equals("ClassDetailStatusAdapter")
                                ) {
                            //不可视的是时候
                            if ((position < firstVisibleItem || position > lastVisibleItem)) {
                                //如果是小窗口就不需要处理
                                if (!listVideoUtil.isSmall()) {
                                    // The small window is a square 200 dp on each side, converted
                                    // to pixels for this screen's density.
                                    int temp = CommonUtil.dip2px(context, 200);

                                    //小window的宽高
                                    listVideoUtil.showSmallVideo(new Point(temp, temp), false, true);
                                }
                            } else {
                                // The playing row is visible again, so a small window, if shown,
                                // is put back into the row.
                                if (listVideoUtil.isSmall()) {
                                    listVideoUtil.smallVideoToNormal();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        listVideoUtil.setVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            // When the user closes the small window while its row is still off screen, the player
            // is released and every row rebound; if the row is on screen, playback is left as it
            // is.
            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                //大于等于0说明有播放,对应的播放列表TAG
                if (listVideoUtil.getPlayPosition() >= 0 ) {
                    String tag=listVideoUtil.getPlayTAG();
                    if (tag.equals("ClassDetailStatusAdapter")){
                        int position = listVideoUtil.getPlayPosition();
                        if ((position < firstVisibleItem ||  position > lastVisibleItem)) {
                            //小屏被移除的时候，释放
                            listVideoUtil.releaseVideoPlayer();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
    /**
     * 获取网络数据
     */
    private void getConn() {
        OkHttpUtils.getInstance();
        PostRequest request = OkHttpUtils
                .post("http://api.example/?m=home&c=content&a=viewcontent").tag(this).cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Whichever of the two requests returns first dismisses the shared loading dialog.
                LoadDialog.dismiss(context);
                result2 = s;
                Logger.json(s);
                Gson gson=new Gson();
                final HomeStatusDetailModel homeStatusDetailModel = gson.fromJson(s, HomeStatusDetailModel.class);
                HomeStatusDetailModel.DataBean data = homeStatusDetailModel.getData();
                if (data!=null){
                    // A null data object leaves the screen as it was, with no adapter, menu or
                    // header text.
                    is_mywork = data.getIs_mywork();
                    if (is_mywork==1){
                        menu_btn.setVisibility(View.VISIBLE);
                        // The activity handles all three menu buttons; their view ids come back
                        // through onClick.
                        bmd = new BottomMenuDialog(context,"编辑","删除");
                        bmd.setConfirmListener(StatusDetailActivity.this);
                        bmd.setMiddleListener(StatusDetailActivity.this);
                        bmd.setCancelListener(StatusDetailActivity.this);
                    }else {
                        menu_btn.setVisibility(View.GONE);
                    }
                    item_id = data.getId();
                    String avatar = data.getAvatar();
                    String nickname = data.getNickname();
                    Picasso.with(context)
                            .load(data.getAvatar())
                            .into(imagePersonPoriter);
                    tvName.setText(data.getNickname());
                    tvDate.setText(data.getCreate_time());
                    tvTitle.setText(data.getTitle());
                    List<HomeStatusDetailModel.DataBean.PicBean> pic = data.getPic();
                    // A missing picture list becomes an empty one, so the adapter always gets a
                    // list and only the header and footer rows show.
                    if (pic==null){
                        pic = new ArrayList<>();
                    }
                    for (int i=0;i<pic.size();i++){
                        String type = pic.get(i).getType();
                        // If any item is a live item (type compared case-insensitively) on the
                        // user's own post, the menu is rebuilt with only the delete option and no
                        // confirm listener, so such a post cannot be edited. Example: items of
                        // types IMAGE and live give the one-option menu.
                        if ("LIVE".equalsIgnoreCase(type)&&is_mywork==1){
                            bmd = new BottomMenuDialog(context,"删除");
                            bmd.setMiddleListener(StatusDetailActivity.this);
                            bmd.setCancelListener(StatusDetailActivity.this);
                        }
                    }


                    // A new adapter is made on every successful load; header and footer are
                    // attached after setAdapter, on the same adapter instance.
                    adapter=new ClassDetailStatusAdapter2(context,pic,listVideoUtil,avatar,nickname,room_id,liveLength);
                    lvDetails.setAdapter(adapter);
                    adapter.setHeaderView(headViewLayout);
                    adapter.setFooterView(footViewLayout);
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
     * 获取评论数据
     */
    private void getConnet() {
        OkHttpUtils.getInstance();
        GetRequest getRequest =
                OkHttpUtils
                        .get("http://api.example/?m=home&c=content&a=commentlist")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("id", id).params("page", page)
                        .params("rows", rows);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadDialog.dismiss(context);
                Logger.json(s);
                Gson gson=new Gson();
                CommentlistModel commentlistModel = gson.fromJson(s, CommentlistModel.class);
                commentdata = commentlistModel.getData();
                int status = commentlistModel.getStatus();
                if (commentdata!=null&&status==1){
                    Commentadapter=new LVComentAdapter(context,commentdata);
                    lv_comment.setAdapter(Commentadapter);
                    CommentlistModel.ExtraBean extra = commentlistModel.getExtra();
                    // A positive count shows a heading plus the count in brackets, so a count of 5
                    // reads "(5)"; a missing extra or a count of 0 hides the count view and shows
                    // the empty-state text.
                    if (extra != null && extra.getCount()>0) {
                        tvCommentNum.setText("评论");
                        imageView_comments_count.setVisibility(View.VISIBLE);
                        imageView_comments_count.setText("("+extra.getCount()+")");
                    }else{
                        tvCommentNum.setText("暂无评论");
                        imageView_comments_count.setVisibility(View.GONE);
                    }
                }


            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadDialog.dismiss(context);
                com.weltaren.bipai.Utils.T.showLong(context,"请求数据失败");
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The three cases after tv_send are the menu dialog's buttons, which reach here because
        // this activity was set as the dialog's listeners.
        switch (v.getId()){
            case R.id.menu_btn:
                if(bmd!=null){
                    bmd.show();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_send:
                comment = et_comment.getText().toString();
                // Empty input is rejected here with a message; whitespace-only text is not empty
                // and is sent.
                if (TextUtils.isEmpty(comment)){
                    com.weltaren.bipai.Utils.T.showLong(context, "输入的文字内容不能为空");
                } else {
                    sendComment();
                }
                break;
            case R.id.Photograph:
                // The edit screen gets the raw detail JSON and the intent's id; onStart reloads
                // the post when this screen is shown again.
                bmd.dismiss();
                Intent intent = new Intent(context, EditClassStatusActivity.class);
                intent.putExtra("editJson",result2);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.selectImage_from_local:
                // Deletion first asks for confirmation; only executeEvent starts the request, and
                // the other two callbacks of the shared dialog interface do nothing here.
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "是否删除该动态",
                        new DialogWithYesOrNoUtils.DialogCallBack() {
                            @Override
                            public void executeEvent() {
                                delStatus(true);
                            }

                            @Override
                            public void executeEditEvent(String editText) {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                // The menu is dismissed right away, while the confirmation dialog is still open.
                bmd.dismiss();
                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
        }
    }

    /**
     * 评论
     */
    private void sendComment() {
            OkHttpUtils.getInstance();
            PostRequest request =
                    OkHttpUtils
                            .post("http://api.example/?m=home&c=content&a=pubcomment").tag(this)
                            .cacheKey("cacheKey")
                            .cacheMode(CacheMode.DEFAULT)
                            .params("id", item_id)
                            .params("content", comment);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    LoadDialog.dismiss(context);
                    Logger.json(s);
                    try {
                        JSONObject jo = new JSONObject(s);
                        int status = jo.getInt("status");
                        String info = jo.getString("info");
                        // Only status 1 counts as success: the comment list is reloaded, the
                        // keyboard is hidden and the input cleared. Any other status leaves the
                        // input as it is and shows nothing.
                        if (status == 1) {
                            Toast.makeText(context,""+info,Toast.LENGTH_SHORT).show();
                            getConnet();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getSystemService may return null, so the keyboard is hidden only
                            // when the manager exists.
                            if(imm != null)
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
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
                    com.weltaren.bipai.Utils.T.showLong(context, "发布失败");
                }
            });
    }

    /**
     * 删除
     */
    private void delStatus(final boolean b) {
        OkHttpUtils.getInstance();
        PostRequest request =
                OkHttpUtils
                        .post("http://api.example/?m=home&c=content&a=deletecontent").tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("id", item_id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadDialog.dismiss(context);
                Logger.json(s);
                Gson gson=new Gson();
                Model model = gson.fromJson(s, Model.class);
                // The server's info message is shown for every parsed reply, including failures.
                Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                if(model.getStatus()==1){
                    // After a successful delete the deleted id is stored under DEL_STATUS_ID in
                    // preferences before the screen closes.
                    PreferencesUtils.putString(context,"DEL_STATUS_ID",item_id);
                    finish();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadDialog.dismiss(context);
                com.weltaren.bipai.Utils.T.showLong(context, "发布失败");
            }
        });
    }
    @Override
    public void onBackPressed() {
        // backFromFull returns true when it has left full screen, so that back press only exits
        // full screen and the activity stays open.
        if (listVideoUtil.backFromFull()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this screen's list player and then every player of the video library, so no
        // video keeps playing after the activity is gone.
        if (listVideoUtil != null) {
            listVideoUtil.releaseVideoPlayer();
        }
        GSYVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // adapter is null until the detail request has succeeded, hence the check before stopping
        // its audio.
        if (adapter != null) {
            adapter.stopAudio();
        }
        if (listVideoUtil != null) {
            // The video is paused rather than released, so it can go on when the activity comes
            // back.
            listVideoUtil.getGsyVideoPlayer().onVideoPause();
        }
    }
}
