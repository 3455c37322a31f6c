/*
 * Edits an existing post. It loads the post's title and content items from JSON passed in the
 * intent, lets the user add or edit text, add pictures, audio and one video, and reorder items by
 * dragging. It then uploads any local pictures to Qiniu and posts the whole list to the edit
 * endpoint. contentList is the shared state: every add or change helper writes to it, and the
 * adapter is re-bound from it. A Qiniu token is fetched in the background at start and kept in
 * tokens for all uploads. picCount and picUpCount decide when createStatus fires, and isUping
 * blocks a second video or a submit while a video is being compressed and uploaded.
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
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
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
import com.weltaren.bipai.ui.User.Class.imageload.GlideImageLoader;
import com.weltaren.bipai.activitys.Group.WriterActivity;
import com.weltaren.bipai.adapter.CreateStatusAdapter;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.HomeStatusDetailModel;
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

/**
 * Implements DelPicListener so the adapter can report a removed picture through delPicItem, which
 * keeps picCount in step with the list.
 */
public class EditClassStatusActivity extends BaseActivity implements View.OnClickListener, CreateStatusAdapter.DelPicListener {
    private TextView textcontent;
    private ImageView iv_picture;
    private ImageView iv_text;
    private ImageView iv_videos;
    private SwipeMenuRecyclerView listview;
    private EditText et_title;
    private TextView confirm;
    private ImageView back;
    private Context context;
    private String contentEt;
    private String datas;
    private File file;
    private List<String> stringResult = new ArrayList<>();
    /**
     * Running log text built up by the compression callbacks in compressVideo.
     */
    private String mStrResult;
    private LoadingDialog loadingDialog;
    public static final int IMAGE_PICKER = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Relative name used both as the File checked in onCreate and as the directory passed to
     * SDCardUtils.
     */
    private static final String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";
    private ArrayList<ImageItem> images;
    private ImageView imageview1;
    private ArrayList<ImageItem> selImageList;
    private ImagePicker imagePicker;
    private CreateStatusAdapter mAdapter;
    /**
     * Ordered content items of the post; this list is what the adapter shows and what createStatus
     * serializes, so its order is the submitted order.
     */
    private ArrayList<ContentBean> contentList;
    private int tag_id;
    private Gson gson;
    private String tokens, tokenReply;
    /**
     * Set when submit is pressed while no token is held; the token reply then carries the submit
     * on, and a failed token request ends it.
     */
    private boolean publishAfterToken;
    private String id;
    private String titles;
    /**
     * Request codes for onActivityResult: VIDEO_CAPTURE0 is camera capture, VIDEO_CAPTURE1 is a
     * gallery pick, RESTWRITER adds new text and RESTWRITER_TWO edits an existing text item;
     * MEDIA_TYPE_VIDEO selects the file kind in getOutputMediaFile.
     */
    private static final int VIDEO_CAPTURE0 = 2;
    private static final int VIDEO_CAPTURE1 = 3;
    private static final int RESTWRITER = 0;
    private static final int RESTWRITER_TWO = 1;
    private static final int MEDIA_TYPE_VIDEO = 4;
    private static final String TAG = "CreateClassStatusActivi";
    private Uri fileUri;
    /**
     * Recomputed on every video-button click by scanning contentList, so deleting the video item
     * lets the user add another one.
     */
    private boolean haveVideo;
    private BottomMenuDialog bmd;
    private String task_id;
    private String group_id;
    private String description = "";
    private ImageView iv_voice;
    /**
     * Number of picture items in contentList, both loaded and newly added; delPicItem decrements
     * it.
     */
    private int picCount;
    public static final int RECORD_PLAYER = 5;
    private UploadManager uploadManager;
    /**
     * True from the moment a video is picked or captured until its compression or upload fails, or
     * qiNiuUpVideo gets a key back or hits a JSON error; while set, the video button and submit
     * are refused.
     */
    private boolean isUping;
    /**
     * Number of picture items already on the CDN; loaded pictures count at once, qiNiuUp recounts
     * the list on every submit, and new ones count as their upload callbacks succeed.
     */
    private int picUpCount;
    private int picUping;//还在上传的图片数

    //获取七牛token
    private void getToken() {
        // The request runs on a new thread, and the callback only stores the raw body in tokenReply
        // and posts message 1, so that Gson parsing and the write to tokens happen on the main
        // thread in mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                OkHttpUtils
                        .post("https://server.example/?m=home&c=index&a=gettoken")//
                        .tag(this)//
                        .cacheKey("cacheKey")            //
                        .cacheMode(CacheMode.DEFAULT)    //
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {


                                // Handed to mHandler through this field instead of the Message, so
                                // it must be written before sendMessage.
                                tokenReply = s;

                                Logger.json(s);
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                T.showLong(context, "获取数据失败");
                                // A submit that was waiting for the token ends here.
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
     * Message 1 parses tokenReply into the upload token; message 3 re-binds contentList to the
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
                    // On an unparsable body or a missing data object, tokens keeps its previous
                    // value, which is null before the first success.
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
     * Uploads every picture whose value is not yet a remote URL (loaded pictures may live on any
     * host), then relies on the counters to call createStatus exactly when all pictures are remote. Each success replaces the item in place
     * with the CDN URL as both value and cover. Text, video and audio items are not uploaded and
     * go out as they are.
     */
    private void qiNiuUp(String tokens) {
        // While the uploads of an earlier press still run, a press starts nothing: their last
        // callback goes on to createStatus.
        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        for (final ContentBean bean : contentList) {
            switch (bean.getType()) {
                case "pic":
                case "PIC":
                    if (!bean.getValue().contains("://")) {
                        final String path = bean.getValue();
                        int[] imageWidthHeight = ImageUtils.getImageWidthHeight(path);  //获取尺寸
                        // The local path must contain a dot; without one, lastIndexOf returns -1
                        // and substring throws.
                        String prefix = path.substring(path.lastIndexOf("."));
                        // The first plus is numeric addition of the long and the int before any
                        // string is involved; for example, time 1000 and hash 5 with a 640 by 480
                        // jpg give "1005/Android_a/640X480.jpg".
                        String fileName = System.currentTimeMillis() + path.hashCode() + "/Android_a/" + imageWidthHeight[0] + "X" + imageWidthHeight[1] + prefix;

                        picUping++;
                        uploadManager.put(bean.getValue(), fileName, tokens, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                picUping--;
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                try {
                                    // A null response means the upload failed; the activity closes
                                    // and nothing is submitted.
                                    if (res == null) {
                                        Toast.makeText(context, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {

                                        // 上传图片成功
                                        String urlKey = res.getString("key");
                                        if (urlKey != null && !"".equals(urlKey) && contentList.contains(bean)) {

                                            // The bean's current index is looked up at callback
                                            // time, so a drag made during the upload still
                                            // replaces the correct slot.
                                            changeContentPic(contentList.indexOf(bean), "http://cdn.example/" + urlKey, "http://cdn.example/" + urlKey);
                                            picUpCount++;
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
                case "txt":
                case "TXT":
                    break;
                case "video":
                case "VIDEO":
                    break;
            }
        }
        // With no pictures, or with every picture already remote, the post is submitted here;
        // otherwise the upload callback that brings picUpCount up to picCount submits it.
        if (picCount == 0) {
            createStatus();
        } else {
            if (picUpCount == picCount) {
                createStatus();
            }

        }


    }

    /**
     * 视频上传到七牛
     *
     * @param key
     * @param path
     */
    private void qiNiuUpVideo(String key, String path) {
        // The loading dialog shown by compressVideo is closed here on every outcome. On success, a
        // VIDEO item is appended to the end of contentList; isUping is cleared on success and on
        // failure.
        uploadManager.put(path, key, tokens, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    if (res == null) {
                        isUping = false;
                        Toast.makeText(context, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // 上传视频成功
                        String urlKey = res.getString("key");
                        if (urlKey != null && !"".equals(urlKey)) {
                            // The cover is the same object URL with a frame-snapshot query
                            // appended, so no separate thumbnail is uploaded.
                            setContentVideo("http://cdn.example/" + urlKey, "http://cdn.example/" + urlKey + "?vframe/png/offset/4/w/300/h/200");//缩略图是需要自己七牛请求网络带这个参数的
                            mAdapter.setData(contentList);
                            isUping = false;
                        }

                    }
                } catch (JSONException e) {
                    Toast.makeText(EditClassStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                    isUping = false;
                }
            }
        }, null);
    }

    /**
     * Audio arrives as a new intent rather than an activity result, because the recorder is
     * started with startActivity. Both extras, the adapter and the list must already exist;
     * otherwise the intent is ignored.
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
     * initView must run before InitData, which writes et_title, and InitData must run before the
     * adapter is built, because it creates contentList. The token is fetched only when a
     * connection exists; otherwise it is fetched later, on submit or on a video result.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setRightBtnVisible(true);
        setTitle("编辑动态");
        setRtTitle("更新");
        uploadManager = new UploadManager();
        //获取照片选择器
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
            getToken();
        }
        selImageList = new ArrayList<>();
        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }
        initView();
        InitData();
        mAdapter = new CreateStatusAdapter(contentList, context);
        listview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CreateStatusAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only text items open the editor; the position is sent along so that the
                // RESTWRITER_TWO result replaces that same slot.
                if ("txt".equalsIgnoreCase(contentList.get(position).getType())) {
                    Intent intent = new Intent(context, WriterActivity.class);

                    intent.putExtra("stringResult", contentList.get(position).getValue());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, RESTWRITER_TWO);

                }
            }
        });
    }

    /**
     * All three bottom-menu buttons report to this activity, so the Photograph,
     * selectImage_from_local and dimiss_dialoag ids are handled in onClick.
     */
    public void initView() {
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);

        textcontent = (TextView) findViewById(R.id.text_content);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_videos = (ImageView) findViewById(R.id.iv_videos);
        listview = (SwipeMenuRecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(context));// 布局管理器
        listview.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能
        listview.setItemAnimator(new DefaultItemAnimator());
        int spacing = getResources().getDimensionPixelSize(R.dimen.thick_line_size);
        listview.addItemDecoration(new SpacingItemDecoration(spacing));
        listview.setLongPressDragEnabled(true); // 长按拖拽
        // Drag moves go through onItemMoveListener, which swaps contentList as well, so the
        // submitted order follows the screen.
        listview.setOnItemMoveListener(onItemMoveListener);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        textcontent.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        iv_text.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
    }

    /**
     * editJson must be present and carry a data object, or this throws. Pictures are turned into
     * ContentBean by a Gson round trip: they are serialized and parsed again as the new type, so
     * fields are matched by JSON name.
     */
    public void InitData() {
        String editJson = getIntent().getStringExtra("editJson");
        gson  = new Gson();
        HomeStatusDetailModel model = gson.fromJson(editJson, HomeStatusDetailModel.class);
        et_title.setText(model.getData().getTitle());
        List<HomeStatusDetailModel.DataBean.PicBean> pic = model.getData().getPic();
        String picJson = gson.toJson(pic);
        contentList = gson.fromJson(picJson, new TypeToken<List<ContentBean>>() {
        }.getType());
        // Loaded pictures are already remote, so they raise both counters and keep them equal.
        for (ContentBean bean : contentList) {
            if (bean.getType().equalsIgnoreCase("pic")) {
                picCount++;
                picUpCount++;
            }
        }
        id = getIntent().getStringExtra("id");
    }

    //移动监听
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {


            // The list is swapped first, then the adapter is told, so that contentList and the
            // rows stay in the same order; returning true accepts the move.
            Collections.swap(contentList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {


        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_create_status;
    }

    @Override
    public void onClick(View v) {
        // The title is captured on every click, and onClickRight reads it again before submitting.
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

            case R.id.iv_voice:
                // No result is awaited here; the recorded audio comes back through onNewIntent.
                Intent intentVoice = new Intent(context, RecordActivity.class);
                intentVoice.putExtra("createType", 4);
                startActivity(intentVoice);
                break;
            case R.id.iv_videos:
                // A video upload in progress and an existing video item both block the menu, so a
                // post holds at most one video.
                if (isUping) {
                    Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                    break;
                }
                haveVideo = false;
                for (ContentBean bean : contentList) {
                    if ("video".equalsIgnoreCase(bean.getType())) {
                        haveVideo = true;
                    }
                }
                if (haveVideo) {
                    Toast.makeText(context, "每次只能上传一部视频", Toast.LENGTH_SHORT).show();
                } else {
                    if (bmd != null && !bmd.isShowing()) {
                        bmd.show();
                    }
                }

                break;

            case R.id.Photograph:
                // The camera writes to fileUri, and the quality extra of 1 asks the camera for
                // high quality.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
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


    //标题栏确认按钮监听

    @Override
    protected void onClickRight() {
        super.onClickRight();
        titles = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(titles)) {
            T.showLong(context, "标题不能为空");
        } else {
            //有图片要上传到七牛
            if (isUping) {
                Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
            } else {
                // Without a token the uploads wait for the reply of getToken, which calls qiNiuUp.
                boolean noToken = "".equals(tokens) || tokens == null;
                if (noToken) {
                    getToken();
                }
                if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
                    LoadDialog.show(context);
                    if (noToken) {
                        publishAfterToken = true;
                    } else {
                        qiNiuUp(tokens);
                    }
                }
            }
        }
    }

    /**
     * 添加文字内容
     *
     * @param value
     */
    private void setContentTxt(String value) {
        // New items use uppercase type names; the rest of the class compares types without regard
        // to case or lists both cases, because loaded items may be lowercase.
        ContentBean bean = new ContentBean();
        bean.setType("TXT");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.add(bean);
    }

    /**
     * 更改文字内容
     *
     * @param position
     * @param value
     */
    private void changeContentTxt(int position, String value) {
        ContentBean bean = new ContentBean();
        bean.setType("TXT");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.set(position, bean);
    }

    /**
     * 添加图片内容
     *
     * @param value
     * @param cover
     */
    private void setContentPic(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("PIC");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
        // Only picCount grows here; picUpCount catches up as each upload finishes in qiNiuUp.
        picCount++;
    }

    /**
     * Replaces the whole bean and leaves both counters untouched; callers handle the counting.
     */
    private void changeContentPic(int positon, String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("PIC");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.set(positon, bean);
    }

    /**
     * 添加视频类型内容
     *
     * @param value
     * @param cover
     */
    private void setContentVideo(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("VIDEO");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
    }

    /**
     * 添加音频内容
     *
     * @param value
     * @param cover
     */
    private void setContentAudio(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("AUDIO");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
    }

    /**
     * 请求接口
     */

    private void createStatus() {
        // description takes the first text item in list order; with no text item it keeps its last
        // value, initially the empty string.
        for (int i = 0; i < contentList.size(); i++) {
            ContentBean bean = contentList.get(i);
            if ("txt".equalsIgnoreCase(bean.getType())) {
                description = bean.getValue();
                break;
            }
        }


        gson = new Gson();
        Map<String, String> map = new HashMap<>();

        map.put("id", id);
        map.put("title", titles);
        map.put("description", description);
        // content is the full ordered list serialized by Gson, including items that were not
        // uploaded, such as text, video and audio.
        if (contentList != null && contentList.size() > 0) {

            String contentSJ = gson.toJson(contentList);
            map.put("content", contentSJ);

        }
        OkHttpUtils.getInstance();
        OkHttpUtils
                .post("http://server.example/index.php?m=home&c=content&a=editcontent")                    //
                .tag(this)                                      //
                .cacheKey("cacheKey")                           //
                .cacheMode(CacheMode.DEFAULT)                   //
                .params(map)                                    //
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Logger.json(s);

                        try {
                            // The dialog is dismissed before parsing, so a JSON error still closes
                            // it. Only status 1 closes the screen, and the server's info text is
                            // shown in every case.
                            LoadDialog.dismiss(context);
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                            if (status == 1) {
                                finish();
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


    @Override
    public void delPicItem() {
        picCount--;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The text editors return their content in the NAME and stringResult extras. For
        // RESTWRITER_TWO, a missing position defaults to 0. Both video cases close the bottom
        // menu, resolve a local path, build an upload key, set isUping and hand the file to
        // compressVideo.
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
                    int position = data.getIntExtra("position", 0);
                    changeContentTxt(position, dataStringExtra);
                    mAdapter.setData(contentList);
                }
                break;
            case VIDEO_CAPTURE0:
                //视频拍摄
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    // A camera that writes to the EXTRA_OUTPUT file may return no URI; the
                    // video is then at fileUri.
                    Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;// 得到视频URI
                    if (uri != null) {

                        String videoPath = null;
                        // The camera result is resolved through its _data column; if the query
                        // returns no row, getFilePathByUri is used instead.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            int index = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            videoPath = cursor.getString(cursor.getColumnIndex("_data")); // 视频路径
                        } else {
                            videoPath = getFilePathByUri(uri);
                        }
                        if (videoPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String prefix = videoPath.substring(videoPath.lastIndexOf("."));
                        // The name is numeric time plus hash followed by the extension; for
                        // example, 1000 + 5 with ".mp4" gives "1005.mp4". The gallery case below
                        // uses the hash alone.
                        String fileName = System.currentTimeMillis() + videoPath.hashCode() + prefix;

                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        // Set before compression starts, so the video button and submit are
                        // refused during the whole compress-then-upload run.
                        isUping = true;
                        compressVideo(fileName, videoPath);

                    }
                }

                break;
            case VIDEO_CAPTURE1:
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        final String videoPath = getFilePathByUri(uri);//视频本地路径
                        if (videoPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String prefix = videoPath.substring(videoPath.lastIndexOf("."));
                        String fileName = videoPath.hashCode() + prefix;

                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        isUping = true;
                        compressVideo(fileName, videoPath);
                    }
                }
                break;
        }
        //加入本地图片

        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Picker results are matched by the picker's own result code rather than
                // RESULT_OK, which is why they are checked outside the switch. Each image is added
                // as a PIC item whose local path is both value and cover.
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
     * For a file URI, the decoded path is looked up in MediaStore images, and the stored path of
     * the last matching row is returned; with no row, the decoded path itself is returned. For a
     * content URI, the DATA column of the first row is returned, or null if there is no row. Any
     * other scheme yields null.
     */
    public String getFilePathByUri(Uri uri) {
        String path = null;
        // 以 file:// 开头的
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The row id is used only to log a content URI; it does not change the returned
                // path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return path;
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {        // content:// 开头的比如 content://media/extenral/images/media/17766
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return path;
        } else {
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    /**
     * 以下是拍摄视频URI
     *
     * @param type
     * @return
     */
    public Uri getOutputMediaFile(int type) {

        Uri uri = null;
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(AppFileUtil.getAppDirForMakeVideo());

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(TAG, "failed to create directory");
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            if (type == MEDIA_TYPE_VIDEO) {
                File mediaFile = new File(AppFileUtil.getAppDirForMakeVideo() + File.separator + "VID_" + timeStamp + ".mp4");
                uri = Uri.fromFile(mediaFile);
            }

        }
        return uri;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the discard-confirmation dialog instead of
        // closing at once.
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
        // Only the confirm callback acts, by closing without saving; the edit and password
        // callbacks of the shared dialog do nothing here.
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
     * 视频压缩
     *
     * @param mInputStr
     */
    private void compressVideo(final String videoName, final String mInputStr) {

        Environment.getExternalStorageDirectory().getAbsolutePath();
        mStrResult = "Compress begin=========\n";
        loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (LoadJNI.getVideokitLibPath(context) == null) {
            // 压缩库不可用时直接上传原视频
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
                        isUping = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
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
                        mStrResult += "Compress progress:" + progress + "%\n";
                        // loadingDialog is assigned at the top of compressVideo, before
                        // compression starts, so it is set when progress arrives.
                        loadingDialog.setText(progress + "%");
                    }
                });
            }
        });
    }


}
