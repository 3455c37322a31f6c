/*
 * Lets the user assemble a post as an ordered, draggable list of text, picture, video and audio
 * entries, then publish it with a title. Every entry is a ContentBean in contentList, which
 * CreateStatusAdapter displays and the drag listener reorders. Text comes back from
 * WriterActivity, pictures from the image picker, videos from the camera or gallery, and audio
 * through onNewIntent. One upload token, fetched by getToken, is shared by all Qiniu uploads. A
 * video is compressed and uploaded as soon as it is chosen, but local pictures are uploaded only
 * when the publish button is pressed; once every picture has a CDN address, createStatus posts the
 * title, the first text and the whole list as JSON.
 */
package com.weltaren.bipai.activitys.status;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AppFileUtil;
import com.weltaren.bipai.Utils.ImageUtils;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.Utils.SDCardUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.Utils.videoCompress.SGLog;
import com.weltaren.bipai.Utils.videoCompress.Worker;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.ui.User.Class.imageload.GlideImageLoader;
import com.weltaren.bipai.activitys.Group.WriterActivity;
import com.weltaren.bipai.adapter.CreateStatusAdapter;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.TokenModel;
import com.weltaren.bipai.video.VideoCompressListener;
import com.weltaren.bipai.video.VideoCompressor;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.LoadingDialog;
import com.weltaren.bipai.view.SpacingItemDecoration;
import com.netcompss.loader.LoadJNI;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClassStatusActivity extends BaseActivity implements View.OnClickListener, CreateStatusAdapter.DelPicListener {

    public static final int REQUEST_CODE_SELECT = 100;//选择图片请求参数
    public static final int REQUEST_CODE_PREVIEW = 101;//预览图片请求参数
    public static final int RECORD_PLAYER = 5;
    /**
     * Request code for recording with the camera; VIDEO_CAPTURE1 below is for picking a video from
     * the gallery, and onActivityResult handles the two with slightly different naming of the
     * upload key.
     */
    private static final int VIDEO_CAPTURE0 = 2;//录制视频请求参数
    private static final int VIDEO_CAPTURE1 = 3;
    /**
     * getOutputMediaFile builds a file only for this type and returns null for any other value.
     */
    private static final int MEDIA_TYPE_VIDEO = 4;
    /**
     * Used in onCreate as a relative path for a directory that is created when it does not exist.
     */
    private static final String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";
    private static final String TAG = "CreateClassStatusActivi";
    private List<String> stringResult = new ArrayList<String>();
    /**
     * Set by createStatus to the value of the first text entry; it starts empty, so a first post
     * with no text sends an empty description.
     */
    private String description = "";
    /**
     * Qiniu upload token, assigned on the handler's thread from tokenReply; it stays null until the
     * first token request answers.
     */
    private String tokens;
    /**
     * Set when publish is pressed while no token is held; the token reply then carries the
     * publish on, and a failed token request ends it.
     */
    private boolean publishAfterToken = false;
    private String titles;
    private String contentEt;
    public static final int IMAGE_PICKER = -1;
    private Context context;
    private File file;
    private TextView textcontent;
    private ImageView iv_picture;
    private ImageView iv_text;
    private ImageView iv_voice;
    private ImageView iv_videos;
    private ImageView back;
    private TextView confirm;
    private ImageView imageview1;
    private ArrayList<ImageItem> images;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ArrayList<ContentBean> contentList;
    private EditText et_title;
    private SwipeMenuRecyclerView listview;
    private CreateStatusAdapter mAdapter;
    /**
     * picCount is raised for every picture added and lowered by delPicItem, while picUpCount
     * counts the pictures in the list that hold a CDN address: qiNiuUp recounts it on every press
     * and each upload that returns a key raises it; publishing starts when the two are equal.
     */
    private int picCount = 0;
    private int picUpCount = 0;
    private int picUping;//还在上传的图片数
    private Gson gson;
    private UploadManager uploadManager;
    /**
     * RESTWRITER asks WriterActivity for a new text entry, while RESTWRITER_TWO edits the existing
     * entry at the position sent with the request.
     */
    private static final int RESTWRITER = 0;
    private static final int RESTWRITER_TWO = 1;
    private ImagePicker imagePicker;
    private String tokenReply;
    private String datas;
    private BottomMenuDialog bmd;
    private Uri fileUri;
    /**
     * Recomputed from contentList on every tap of the video button, so removing a video entry
     * allows another one.
     */
    private boolean haveVideo = false;//当前视图里是否有视频
    /**
     * True from the moment a video is chosen until its compression fails, or its upload fails,
     * returns a key or gives a reply that cannot be parsed; while set, both publishing and adding
     * a second video are refused.
     */
    private boolean isUping = false;
    private String mStrResult;
    private String group_id;
    private LoadingDialog loadingDialog;
    /**
     * -1 is the default when the extra is missing, and createStatus then leaves tag_id out of the
     * request.
     */
    private int tag_id;
    private String task_id;

    /**
     * Created while the activity is constructed, so messages run on the main thread: what 1 turns
     * the raw token reply in tokenReply into tokens, and what 3 pushes contentList back to the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Gson gson = new Gson();
                    TokenModel tokenModel = gson.fromJson(tokenReply, TokenModel.class);
                    // If the reply has no data, tokens keeps whatever value it had before.
                    if (tokenModel != null && tokenModel.getData() != null) {
                        tokens = tokenModel.getData().getToken();
                    }
                    if (publishAfterToken) {
                        publishAfterToken = false;
                        if (TextUtils.isEmpty(tokens)) {
                            LoadDialog.dismiss(context);
                            T.showLong(context, "获取数据失败");
                        } else {
                            qiNiuUp(tokens);
                        }
                    }
                    break;
                case 3:
                    mAdapter.setData(contentList);
                    break;

            }
        }
    };

    /**
     * Sends the token request from a new thread and returns at once; the callback stores the body
     * in tokenReply and then sends message 1, so tokenReply is always written before the handler reads
     * it, and callers cannot rely on tokens being set when this returns.
     */
    private void getToken() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils
                        .post("https://api.example/?m=home&c=index&a=gettoken")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                tokenReply = s;
                                Logger.json(s);
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // A failed request shows a toast, leaving tokens unchanged, and
                                // ends a publish that was waiting for it.
                                T.showLong(context, "获取数据失败");
                                if (publishAfterToken) {
                                    publishAfterToken = false;
                                    LoadDialog.dismiss(context);
                                }
                            }
                        });
            }
        }.start();
    }


    /**
     * Walks contentList and starts one asynchronous Qiniu upload, with token s, for each picture
     * whose value is still a local path. Each successful completion swaps that entry for its CDN
     * address and raises picUpCount, and the completion that makes picUpCount equal to picCount
     * calls createStatus. Text and video entries are skipped because videos were uploaded when
     * they were chosen.
     */
    private void qiNiuUp(String s) {
        // While the uploads of an earlier press still run, a press starts nothing: their last
        // callback goes on to createStatus.
        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        for (ContentBean bean : contentList) {

            switch (bean.getType()) {
                case "PIC":
                case "pic":
                    // Entries that already hold a CDN address were uploaded on an earlier press
                    // and are not sent again, only counted.
                    if (!bean.getValue().contains("http://cdn.example/")) {
                        String path = bean.getValue();
                        int[] imageWidthHeight = ImageUtils.getImageWidthHeight(path);
                        // The path must contain a dot; the suffix keeps it, so "/sd/a.jpg" gives
                        // ".jpg".
                        String prefix = path.substring(path.lastIndexOf("."));
                        // currentTimeMillis is a long and hashCode an int, so they are summed as
                        // numbers before the string is joined: 1000 + 23 for a 640 by 480 ".jpg"
                        // gives "1023/Android_a/640X480.jpg".
                        String fileName = System.currentTimeMillis() + path.hashCode() + "/Android_a/" + imageWidthHeight[0] + "X" + imageWidthHeight[1] + prefix;
                        picUping++;
                        uploadManager.put(bean.getValue(), fileName, s,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        picUping--;
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            // A null reply means the upload failed, and the whole
                                            // activity is closed.
                                            if (res == null) {
                                                Toast.makeText(context, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                String urlKey = res.getString("key");
                                                if (urlKey != null && !"".equals(urlKey) && contentList.contains(bean)) {
                                                    // indexOf is evaluated when the upload completes, so
                                                    // the right entry is replaced even if items were
                                                    // dragged in the meantime; the new bean uses the CDN
                                                    // address for both value and cover, which makes the
                                                    // check above skip it next time.
                                                    changeContentPic(contentList.indexOf(bean), "http://cdn.example/" + urlKey, "http://cdn.example/" + urlKey);
                                                    picUpCount++;

                                                    // Completions arrive one by one, and only the one
                                                    // that brings the count up to picCount sends the
                                                    // post.
                                                    if (picCount == picUpCount) {
                                                        createStatus();
                                                    }
                                                }
                                            }

                                        } catch (JSONException e) {
                                            Toast.makeText(context, "七牛解析异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, null);
                    } else {
                        picUpCount++;
                    }
                    break;
                case "video":
                case "VIDEO":
                    break;
                case "txt":
                case "TXT":
                    break;
            }

        }
        // With no pictures the post goes out at once; with pictures, it goes out here only when
        // every upload already finished earlier, for example 2 of 2 uploaded on a previous press,
        // and otherwise the last upload completion sends it.
        if (picCount == 0) {
            createStatus();
        } else {
            if (picUpCount == picCount) {
                createStatus();
            }
        }
    }


    /**
     * Uploads the file at s under key videoName with the current token, then appends a VIDEO entry
     * pointing at the CDN copy and refreshes the list; the loading dialog opened by compressVideo
     * is closed here.
     */
    private void qiNiuUpVideo(String videoName, String s) {
        uploadManager.put(s, videoName, tokens, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info,
                                 JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置。
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                // The dialog is dismissed whatever the result, before the reply is examined.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                try {
                    if (res == null) {
                        isUping = false;
                        Toast.makeText(context, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                    } else {
                        String urlKey = res.getString("key");
                        if (urlKey != null && !"".equals(urlKey)) {
                            // The cover is the same CDN address with a query string asking for a
                            // still frame of the video, so the adapter can show a preview image.
                            setContentVideo("http://cdn.example/" + urlKey, "http://cdn.example/" + urlKey + "?vframe/png/offset/4/w/300/h/200");
                            mAdapter.setData(contentList);
                            isUping = false;
                        }
                    }
                } catch (JSONException e) {
                    isUping = false;
                    Toast.makeText(CreateClassStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }


    /**
     * An intent that carries both mp3Path and imageUrl adds an AUDIO entry; the adapter and list
     * checks skip the update when the activity has not finished building them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String imageUrl = intent.getStringExtra("imageUrl");
        String mp3Path = intent.getStringExtra("mp3Path");
        if (mp3Path != null && imageUrl != null && mAdapter != null && contentList != null) {
            setContentAudio(mp3Path, imageUrl);
            mAdapter.setData(contentList);
        }
    }


    /**
     * Reads group_id, tag_id and task_id from the starting intent for createStatus, starts a token
     * request only when the network is up, and wires the draggable list to an adapter that shares
     * contentList.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setRightBtnVisible(true);
        setTitle("发布动态");
        setRtTitle("发布");
        // The dialog's buttons use this activity as their listener, so their ids Photograph,
        // selectImage_from_local and dimiss_dialoag reach onClick.
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);

        group_id = getIntent().getStringExtra("group_id");
        tag_id = getIntent().getIntExtra("tag_id", -1);
        task_id = getIntent().getStringExtra("task_id");

        uploadManager = new UploadManager();

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器

        // Without a connection no token is fetched here; onClickRight and the video results
        // request one again while tokens is still empty.
        boolean isConntection = NetworkStatusManager.getInstance(context).checkNetworkConnection(context);
        if (isConntection) {
            getToken();
        }
        selImageList = new ArrayList<>();
        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }
        textcontent = (TextView) findViewById(R.id.text_content);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_videos = (ImageView) findViewById(R.id.iv_videos);
        listview = (SwipeMenuRecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(context));
        listview.setHasFixedSize(true);

        //设置条目动画
        listview.setItemAnimator(new DefaultItemAnimator());
        int dimension = getResources().getDimensionPixelSize(R.dimen.thick_line_size);
        listview.addItemDecoration(new SpacingItemDecoration(dimension));
        //长按拖拽开关
        listview.setLongPressDragEnabled(true);
        listview.setOnItemMoveListener(onItemMoveListener);

        iv_voice = (ImageView) findViewById(R.id.iv_voice);

        textcontent.setOnClickListener(this);
        iv_picture.setOnClickListener(this);

        iv_text.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        iv_voice.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);

        contentList = new ArrayList<>();
        // The adapter and the activity hold the same list, so every builder below only has to call
        // setData after changing it.
        mAdapter = new CreateStatusAdapter(contentList, this);
        listview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CreateStatusAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                // Only text entries open the editor, and the position is sent so the result
                // replaces that entry instead of adding a new one.
                if ("txt".equalsIgnoreCase(contentList.get(position).getType())) {
                    Intent intent = new Intent(context, WriterActivity.class);
                    intent.putExtra("stringResult", contentList.get(position).getValue());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, RESTWRITER_TWO);
                }
            }
        });
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_create_status;
    }

    /**
     * Handles the toolbar icons and the bottom dialog's buttons; the title is reread on every
     * click.
     */
    @Override
    public void onClick(View v) {
        titles = et_title.getText().toString().trim();
        switch (v.getId()) {
            case R.id.text_content:
            case R.id.iv_text:
                Intent writer = new Intent(context, WriterActivity.class);
                startActivityForResult(writer, RESTWRITER);
                break;
            case R.id.iv_picture:
                Intent imageIntent = new Intent(context, ImageGridActivity.class);
                startActivityForResult(imageIntent, REQUEST_CODE_SELECT);
                break;
            case R.id.iv_videos:
                if (isUping) {
                    Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A post may hold only one video, so the list is scanned each time before the
                // capture choice is offered.
                haveVideo = false;
                for (ContentBean bean : contentList) {
                    if ("video".equalsIgnoreCase(bean.getType())) {
                        haveVideo = true;
                    }
                }

                if (haveVideo) {
                    Toast.makeText(context, "每次只能上传一部视频", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (bmd != null && !bmd.isShowing()) {
                    bmd.show();
                }
                break;

            case R.id.iv_voice:
                Intent intentVoice = new Intent(context, RecordActivity.class);
                intentVoice.putExtra("createType", 1);
                startActivity(intentVoice);
                break;

            case R.id.Photograph:
                // The camera writes to a new file from getOutputMediaFile, and a quality extra of
                // 1 asks MediaStore for high quality.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // 开启摄像机
                startActivityForResult(intent, VIDEO_CAPTURE0);
                break;
            case R.id.selectImage_from_local:
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                intentFromGallery.setType("video/*");
                startActivityForResult(intentFromGallery, VIDEO_CAPTURE1);
                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
        }
    }

    /**
     * Publish button: requires a non-empty title and no video upload in progress, then uploads
     * pending pictures and posts.
     */
    @Override
    protected void onClickRight() {
        super.onClickRight();
        titles = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(titles)) {
            T.showLong(context, "标题不能为空");
        } else {
            if (isUping) {
                Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                return;
            }
            // getToken is asynchronous, so without a token the uploads wait for its reply, which
            // calls qiNiuUp.
            boolean noToken = "".equals(tokens) || tokens == null;
            if (noToken) {
                getToken();
            }
            boolean connection = NetworkStatusManager.getInstance(context).checkNetworkConnection(context);
            if (connection) {
                // The loading dialog is closed in createStatus's success and error callbacks, or
                // when the token request fails.
                LoadDialog.show(context);
                if (noToken) {
                    publishAfterToken = true;
                } else {
                    qiNiuUp(tokens);
                }
            }
        }
    }

    /**
     * Builders for list entries write upper-case type names, while qiNiuUp and createStatus accept
     * either case.
     */
    private void setContentTxt(String s) {
        ContentBean bean = new ContentBean();
        bean.setType("TXT");
        bean.setValue(s);
        bean.setCover_url("");
        contentList.add(bean);
    }

    /**
     * Replaces the entry at position, which must exist in contentList.
     */
    private void changeContentTxt(int position, String s) {
        ContentBean bean = new ContentBean();
        bean.setType("TXT");
        bean.setValue(s);
        bean.setCover_url("");
        contentList.set(position, bean);
    }

    /**
     * Only this builder raises picCount; changeContentPic replaces an entry already counted, so it
     * leaves the count alone.
     */
    private void setContentPic(String s, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("PIC");
        bean.setValue(s);
        bean.setCover_url(cover);
        contentList.add(bean);
        picCount++;
    }

    private void changeContentPic(int position, String s, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("PIC");
        bean.setValue(s);
        bean.setCover_url(cover);
        contentList.set(position, bean);
    }


    private void setContentVideo(String s, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("VIDEO");
        bean.setValue(s);
        bean.setCover_url(cover);
        contentList.add(bean);
    }

    private void setContentAudio(String s, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("AUDIO");
        bean.setValue(s);
        bean.setCover_url(cover);
        contentList.add(bean);
    }


    /**
     * Builds the form fields and posts the finished list: the title, the first text entry as
     * description, the group, the optional tag and task, and the whole list as JSON in its current
     * on-screen order.
     */
    private void createStatus() {

        // If there is no text entry, description keeps its earlier value, which is empty on the
        // first call.
        for (int i = 0; i < contentList.size(); i++) {
            ContentBean bean = contentList.get(i);
            if ("txt".equalsIgnoreCase(bean.getType())) {
                description = bean.getValue();
                break;
            }
        }
        gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", titles);
        params.put("description", description);//取出文本的那一部分
        params.put("group_id", group_id);
        if (tag_id != -1) {
            params.put("tag_id", tag_id + "");
        }
        if (task_id != null) {
            params.put("task_id", task_id);
        }

        // With an empty list the content field is left out entirely rather than sent as an empty
        // array.
        if (contentList != null && contentList.size() > 0) {
            String content = gson.toJson(contentList);
            params.put("content", content);
        }

        OkHttpUtils
                .post("http://api.example/?m=home&c=content&a=pubcontent")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //1,加载网络数据
                        Logger.json(s);
                        try {

                            // Dismissed before parsing so the dialog closes even when the reply is
                            // not valid JSON.
                            LoadDialog.dismiss(context);
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            Toast.makeText(context, info + "", Toast.LENGTH_SHORT).show();
                            // Status 1 means the post was accepted; the release screen is opened
                            // with refresh set so it reloads, and the server's info text is shown
                            // in either case.
                            if (status == 1) {
                                Intent intent = new Intent(context, ClassStatusReleaseActivity.class);
                                intent.putExtra("refresh", true);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "获取网络数据失败");
                    }
                });
    }

    /**
     * Called when a picture entry is removed, keeping picCount equal to the number of pictures
     * still in the list so the upload count can reach it.
     */
    @Override
    public void delPicItem() {
        picCount--;
    }

    /**
     * Request codes for text and video are handled in the switch; picker results are recognised
     * afterwards by the picker's own result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RESTWRITER:
                if (data != null) {
                    datas = data.getStringExtra("NAME");
                    setContentTxt(datas);
                    mAdapter.setData(contentList);
                }
                break;

            case RESTWRITER_TWO:
                if (data != null) {
                    String dataStringExtra = data.getStringExtra("stringResult");
                    // A missing position falls back to 0, replacing the first entry.
                    int position = data.getIntExtra("position", 0);
                    changeContentTxt(position, dataStringExtra);
                    mAdapter.setData(contentList);
                }

                break;

            case VIDEO_CAPTURE0:
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // A camera that writes to the EXTRA_OUTPUT file may return no URI; the
                    // video is then at fileUri.
                    Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;
                    if (uri != null) {

                        // The camera's result URI is first looked up in the content provider for
                        // its DATA path; when that gives no row, getFilePathByUri resolves it
                        // instead.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        String videoPath = null;
                        if (cursor != null && cursor.moveToNext()) {
                            cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        } else { // 如果图片不是照相的，则根据获取其路径名
                            videoPath = getFilePathByUri(uri);
                        }
                        if (videoPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The path must contain a dot; prefix keeps it, such as ".mp4".
                        String prefix = videoPath.substring(videoPath.lastIndexOf("."));
                        // Same numeric sum as for pictures: time 1000 plus hash 23 with ".mp4"
                        // gives "1023.mp4".
                        String videoName = System.currentTimeMillis() + videoPath.hashCode() + prefix;

                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        // Set before compression starts so publishing and a second video are
                        // refused until the upload finishes.
                        isUping = true;
                        compressVideo(videoName, videoPath);
                    }
                }
                break;
            case VIDEO_CAPTURE1:
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                if (resultCode == android.app.Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        String videoPath = getFilePathByUri(uri);
                        if (videoPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String prefix = videoPath.substring(videoPath.lastIndexOf("."));
                        // The gallery key is only the path's hash and suffix, so hash 23 with
                        // ".mp4" gives "23.mp4", and picking the same file again gives the same
                        // key.
                        String videoName = videoPath.hashCode() + prefix;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        isUping = true;
                        compressVideo(videoName, videoPath);
                    }
                }
        }

        // Every selected image becomes a PIC entry whose value and cover are its local path,
        // raising picCount; qiNiuUp later swaps these paths for CDN addresses.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (ImageItem img : images) {
                    selImageList.add(img);
                    setContentPic(img.path, img.path);
                }
                mAdapter.setData(contentList);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 拖拽条目时交换位置。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swapping keeps contentList in the order shown on screen, so the JSON that
            // createStatus sends follows the user's drag order.
            Collections.swap(contentList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    };


    /**
     * Try to return the absolute file path from the given Uri
     *
     * @param uri
     * @return the file path or null
     */
    public String getFilePathByUri(Uri uri) {
        String path = null;
        // 以 file:// 开头的
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                // The lookup asks for rows whose DATA equals the decoded path, so a match returns
                // the same path.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The rebuilt content URI is only printed and does not change the returned path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    System.out.println("temp uri is :" + u);
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }

        return path;
    }

    /**
     * Create a file Uri for saving an image or video
     */
    public Uri getOutputMediaFile(int type) {
        Uri sharedUri = null;

        if (Environment.getExternalStorageState() == null) {
            return sharedUri;
        }

        File mediaStorageDir = new File(AppFileUtil.getAppDirForMakeVideo());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return sharedUri;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_VIDEO) {

            mediaFile = new File(AppFileUtil.getAppDirForMakeVideo() + File.separator + "VID_" + timeStamp + ".mp4");
            sharedUri = Uri.fromFile(mediaFile);
        } else {
            return null;
        }

        return sharedUri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same confirmation as the title bar's left
        // button, so the activity closes only when the user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClickLeft() {
        showDialogForOFF();
    }

    private void showDialogForOFF() {
        // Only executeEvent is used; confirming discards the draft by finishing the activity.
        DialogWithYesOrNoUtils.getInstance().showDialog(context, " 是否放弃本次编辑", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                finish();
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
     * Shows a loading dialog, then either uploads the original file straight away when the video
     * kit library path is unavailable, or compresses it first and uploads the output. Compressor
     * callbacks are posted to the main thread before they touch the dialog or the list. The upload
     * key is always videoName, worked out from the original path.
     */
    private void compressVideo(final String videoName, String mInputStr) {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        // mStrResult collects a text log of the compression steps that the callbacks below append
        // to.
        mStrResult = "Compress begin=========\n";

        loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        String videokitPath = LoadJNI.getVideokitLibPath(context); //就是一个路径
        if (videokitPath == null) {
            qiNiuUpVideo(videoName, mInputStr);
            Toast.makeText(context, "视频压缩失败，正在上传至云服务器", Toast.LENGTH_SHORT).show();
            return;
        }
        VideoCompressor.compress(this, mInputStr, new VideoCompressListener() {
            @Override
            public void onSuccess(final String outputFile, final String filename, final long duration) {
                Worker.postMain(new Runnable() {
                    @Override
                    public void run() {
                        SGLog.e("video compress success:" + outputFile);
                        mStrResult += "Compress end=========" + "onSuccess" + "\n";
                        // The compressed file is uploaded, and qiNiuUpVideo closes the loading
                        // dialog when it finishes.
                        qiNiuUpVideo(videoName, outputFile);
                    }
                });
            }

            @Override
            public void onFail(final String reason) {
                Worker.postMain(new Runnable() {
                    @Override
                    public void run() {
                        SGLog.e("video compress failed:" + reason);
                        mStrResult += "Compress end=========" + "onFail" + "\n";
                        // On failure the dialog is closed and the reason shown; nothing is
                        // uploaded, and another video may be chosen.
                        isUping = false;
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        Toast.makeText(context, "视频压缩失败，失败原因：" + reason, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                Worker.postMain(new Runnable() {
                    @Override
                    public void run() {
                        SGLog.e("video compress progress:" + progress);
                        mStrResult += "Compress progress:" + progress + "%" + "\n";
                        // Progress is shown as a percentage in the dialog, for example 42 becomes
                        // "42%".
                        loadingDialog.setText(progress + "%");
                    }
                });
            }
        });
    }

}
