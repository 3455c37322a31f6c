/*
 * Shows the detail of one post and its comments, lets the user add a comment, and offers a delete
 * menu when the post is the user's own. onCreate reads the id and task_id extras and binds the
 * views. Each onStart then reloads the detail (homeworkDetail) and the first page of comments
 * (Commentlist). The detail response is kept in data; onClickRight reads its is_mywork flag to
 * decide whether to open the bottom menu, whose confirm listener calls DeteleTask. Sending a
 * comment goes through onClick to getComents, which reloads the comment list on success, and
 * onStop asks the picture adapter to stop audio.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.ClassDetailStatusAdapter;
import com.weltaren.bipai.adapter.LVComentAdapter;
import com.weltaren.bipai.model.CommentlistModel;
import com.weltaren.bipai.model.HomeStatusDetailModel;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ClearWriteEditText;
import com.weltaren.bipai.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：已批阅动态详情
 */

public class HaveapprovalDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail from the last successful homeworkDetail response; it stays null until a response
     * carries data, and until then onClickRight does nothing.
     */
    private HomeStatusDetailModel.DataBean data;
    /**
     * Post id from the "id" intent extra; it is sent as "id" with all four requests, and
     * getStringExtra yields null if the extra is absent.
     */
    private String id;
    private Context context;
    private CircleImageView image_person_poriter;
    private TextView text_name;
    private TextView tv_date;
    private TextView tv_title;
    private SwipeMenuRecyclerView pics;
    private ClassDetailStatusAdapter adapter;
    private ClearWriteEditText et_comment;
    private TextView comments_count;
    private Button tv_send;
    private String comment;
    private int likes;
    private ImageView image1;
    private int width;
    private int height;
    private ListViewForScrollView teacher_heart;
    private LVComentAdapter commentadapter;
    /**
     * Rows of the most recent comment page; Commentlist hands them to the comment adapter.
     */
    private List<CommentlistModel.DataBean> commentdata;
    private ImageButton ib_videoPlay;
    private ScrollView scrollview;
    private RelativeLayout rl_teacher;
    private LinearLayout ll_bottom;
    private LinearLayout ll_top;
    private LinearLayout ll_foot;
    private String content;

    /**
     * Runs on every start, not just the first, so coming back to this screen refreshes both the
     * detail and the comments.
     */
    @Override
    protected void onStart() {
        super.onStart();
        homeworkDetail();
        Commentlist();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnVisible(true);
        setTitle("动态详情");
        setRightBtnVisible(true);
        // Placeholder label; homeworkDetail replaces it once the detail arrives with is_mywork 0
        // or 1.
        setRtTitle("批阅");
        context = this;
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        id = getIntent().getStringExtra("id");
        // Only getComents sends task_id.
        task_id = getIntent().getStringExtra("task_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.work_detail_activity;
    }

    /**
     * Bottom menu built in initView and shown by onClickRight only for the user's own post.
     */
    private BottomMenuDialog bg;

    private void initView() {
        // The confirm listener deletes the post; the cancel listener only dismisses the menu.
        bg = new BottomMenuDialog(context, "删除", "编辑");
        bg.setConfirmListener(new View.OnClickListener() {//删除逻辑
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        pics = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        teacher_heart = (ListViewForScrollView) findViewById(R.id.teacher_heart);
        et_comment = (ClearWriteEditText) findViewById(R.id.et_comment);
        tv_send = (Button) findViewById(R.id.tv_send);
        // Only tv_send is registered with this activity's onClick here.
        tv_send.setOnClickListener(this);
        comments_count = (TextView) findViewById(R.id.comments_count);
        image1 = (ImageView) findViewById(R.id.image1);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_foot = (LinearLayout) findViewById(R.id.ll_foot);
        rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_send:
                comment = et_comment.getText().toString();
                // TextUtils.isEmpty rejects null and "", so blank input shows a toast and sends
                // nothing; text made only of spaces is not empty and is still sent.
                if (TextUtils.isEmpty(comment)) {
                    com.weltaren.bipai.Utils.T.showLong(context, "输入的文字内容不能为空");
                    break;
                }
                getComents();
                break;
        }
    }

    /**
     * 发送一条评论
     */
    private void getComents() {
        // The returned instance is discarded; the request is built through the static post call
        // below.
        OkHttpUtils.getInstance();
        // Sends the post id, the comment text and task_id; tag(this) groups the request under this
        // activity.
        OkHttpUtils.post("http://server.example/?m=home&c=content&a=pubcomment")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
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
                            // Only status 1 counts as success: it toasts the server's info,
                            // reloads comments and hides the keyboard; any other status is
                            // silently ignored.
                            if (status == 1) {
                                Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                                // Commentlist rebuilds the adapter when the server reports status
                                // 1, so the refreshed first page, including the new comment,
                                // replaces the old list.
                                Commentlist();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    // Uses the decor view's window token, so the keyboard is
                                    // hidden no matter which view has focus.
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Runs on network or HTTP failure, which is the only case that shows a
                        // failure toast.
                        Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取动态详情
     */
    private void homeworkDetail() {
        OkHttpUtils.getInstance();
        OkHttpUtils.get("http://server.example/?m=home&c=content&a=viewcontent")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        HomeStatusDetailModel homeStatusDetailModel = gson.fromJson(s, HomeStatusDetailModel.class);
                        data = homeStatusDetailModel.getData();
                        // With no data the views keep their layout defaults and the field stays
                        // null, so the right button remains inert.
                        if (data == null) {
                            return;
                        }
                        content = data.getId();
                        Logger.i(id);
                        String avatar = data.getAvatar();
                        ImageLoader.getInstance().displayImage(avatar, image_person_poriter);
                        String title = data.getTitle();
                        tv_title.setText(title);
                        String nickname = data.getNickname();
                        text_name.setText(nickname);
                        String description = data.getDescription();
                        String create_time = data.getCreate_time();
                        // An empty time leaves the layout text in place; a null time passes this
                        // check and is set, which shows no text.
                        if (!"".equals(create_time)) {
                            tv_date.setText(create_time);
                        }
                        List<HomeStatusDetailModel.DataBean.PicBean> pic = data.getPic();
                        // The picture adapter is only created when the response has a pic list,
                        // and each reload replaces the previous one; if no list ever arrives,
                        // adapter stays null and onStop skips stopAudio.
                        if (pic != null) {
                            adapter = new ClassDetailStatusAdapter(context, pic);
                            pics.setLayoutManager(new LinearLayoutManager(context));
                            pics.setItemAnimator(new DefaultItemAnimator());
                            pics.setNestedScrollingEnabled(false);
                            pics.setAdapter(adapter);
                        }
                        // Same flag onClickRight checks: 0 relabels the right button "已批阅", 1
                        // relabels it "设置", any other value keeps "批阅".
                        int is_mywork = data.getIs_mywork();
                        if (is_mywork == 0) {
                            setRtTitle("已批阅");
                        } else if (is_mywork == 1) {
                            setRtTitle("设置");
                        }
                        likes = data.getIs_like();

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
        int is_mywork = data.getIs_mywork();
        // A post that is not the user's (0) does nothing; for the user's own post (1) the menu is
        // shown unless already visible.
        if (is_mywork == 0) {

        } else if (is_mywork == 1) {
            if (bg != null && (!bg.isShowing())) {
                bg.show();
            }
        }
    }

    /**
     * Task id from the "task_id" intent extra, read in onCreate.
     */
    private String task_id;

    /*获取评论列表*/
    private void Commentlist() {
        OkHttpUtils.getInstance();
        // Always asks for page 1 with 20 rows; this screen never requests later pages, so at most
        // what the server returns for that page is listed.
        OkHttpUtils.get("http://server.example/?m=home&c=content&a=commentlist")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("page", 1)
                .params("rows", 20)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        CommentlistModel commentlistModel = gson.fromJson(s, CommentlistModel.class);
                        commentdata = commentlistModel.getData();
                        CommentlistModel.ExtraBean extra = commentlistModel.getExtra();
                        int status = commentlistModel.getStatus();
                        // A null list leaves whatever comments are already shown.
                        if (commentdata != null) {
                            // Status 1, or the first response, builds a fresh adapter from this
                            // page; otherwise the rows are appended to the existing adapter. For
                            // example, a first response with 5 rows creates an adapter with 5, and
                            // a later non-1 response with 3 rows grows it to 8.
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

    /**
     * 删除动态
     */
    private void DeteleTask() {
        OkHttpUtils.getInstance();
        // Deletes the post by id only.
        OkHttpUtils.post("http://server.example/index.php?m=home&c=content&a=deletetask")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        JSONObject js = null;
                        try {
                            js = new JSONObject(s);
                            int status = js.getInt("status");
                            String info = js.getString("info");
                            // On status 1 it toasts and closes the screen; any other status toasts
                            // the server's info and stays.
                            if (status == 1) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                finish();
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
    protected void onStop() {
        super.onStop();
        // adapter is only set after a detail response with pictures, hence the null check.
        if (adapter != null) {
            adapter.stopAudio();
        }
    }
}
